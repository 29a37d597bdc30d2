/*
 * Form item that shows a label and text in a chosen font and appearance mode, with its state kept
 * in a StringItemData. setText and setFont call a proxy from the MIDlet's message queue, whose
 * dispatcher runs setTextImpl or setFontImpl. Both end with itemDataChanged so that an owning Form
 * or Alert learns of the change. The constructor calls initialize after setting itemData, building
 * the listener first and then the proxy.
 */
package javax.microedition.lcdui;

import cip.midp.lcdui.IStringItemListener;
import cip.midp.lcdui.StringItemData;
import cip.midp.midletsuite.FinalizeObject;

public class StringItem extends Item
    { 
    
    public StringItem(String label, String text)
        { 
        this(label, text, PLAIN);
        }


    public StringItem(String label, String text, int appearanceMode)
        { 
        // The mode is checked before any data or proxy is created, so an invalid value throws
        // IllegalArgumentException before any proxy is registered.
        if ( (appearanceMode != PLAIN) &&
            (appearanceMode != HYPERLINK) &&
            (appearanceMode != BUTTON) )
            throw new IllegalArgumentException("Invalid appearance mode value");

        // The font and its theR2dFont are stored side by side, and setFontImpl keeps the two in
        // step.
        itemData = new StringItemData(label, text, Font.getDefaultFont(), 
                Font.getDefaultFont().theR2dFont, appearanceMode, this);

        initialize();
        }
    
    public void setFont(Font font)
        { 
        theStringItemProxy.setFont_sync(font);
        }
    
    private void setFontImpl(Font font)
        { 
        // A null font restores the default font instead of failing.
        if (font == null)
           font = Font.getDefaultFont();

        ((StringItemData)itemData).theFont = font;
        ((StringItemData)itemData).theR2dFont = font.theR2dFont;
        itemDataChanged();
        }
    
    public Font getFont()
        { 
        return ((StringItemData)itemData).theFont;
        }
    
    public void setText(String text)
        { 
        theStringItemProxy.setText_sync(text);
        }
        
    private void setTextImpl(String text)
        {
        ((StringItemData)itemData).text = text;
        // The new text is also passed to the parent as extra data, whereas the other setters pass
        // null.
        itemDataChanged(text);
        }
    
    public String getText()
        { 
        return ((StringItemData)itemData).text;
        }
    
    public int getAppearanceMode()
        { 
        return ((StringItemData)itemData).appearanceMode;
        }

    private IStringItemListener theStringItemListener;
    
	final void createListeners()
	    { 
	    super.createListeners();
	    
	    theStringItemListener = new IStringItemListener()
	        { 

            public void setText_sync(String text)
                { 
                setTextImpl(text);
                }

            public void setFont_sync(Font font)
                { 
                setFontImpl(font);
                }

            };

	    }

	final void createProxies()
		{ 
		super.createProxies();
		IStringItemListener.Dispatcher 
		dispatcher = new IStringItemListener.Dispatcher(theStringItemListener);
		theStringItemProxy = 
			(IStringItemListener.Proxy)midletInfo.messageQueue.
				createProxy(dispatcher, IStringItemListener.FAMILY);
        		theStringItemProxy.setSynchronousTarget(dispatcher, midletInfo.messageQueueThread);
		new FinalizeObject(this, midletInfo.messageQueue, theStringItemProxy);
		}

    void dispose()
        {
        super.dispose();
        // Removes the StringItem proxy after super.dispose has removed the base Item proxy.
        midletInfo.messageQueue.removeProxy(theStringItemProxy);
        }
    private IStringItemListener.Proxy theStringItemProxy;


    }
