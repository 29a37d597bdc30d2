package javax.microedition.lcdui;

import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.midp.lcdui.FormItemDisplay;
import cip.midp.lcdui.ISpacerListener;
import cip.midp.lcdui.ItemData;
import cip.midp.lcdui.SpacerItemDisplay;
import cip.midp.midletsuite.FinalizeObject;

/**
  * Spacer class is a blank (invisible) item
  * used to serve two purposes:
  * <UL>
  * <li>dead space (in terms of user interaction)
  * <li>padding between other Items on a Form
  * </UL>
  */
public class Spacer extends Item                     
    { 

    public Spacer(int minWidth, int minHeight)
        { 
        // itemData must be set before initialize(); the Item constructor does not call it.
        itemData = new SpacerItemData();
        initialize();
        // Goes through the proxy, so the same checks apply as for later calls.
        setMinimumSize(minWidth, minHeight);
        }

    public void setMinimumSize(int minWidth, int minHeight)
        { 

        // Zero is allowed; only negative sizes are rejected.
        if ( (minWidth < 0) || (minHeight < 0) )
            {
            throw new IllegalArgumentException("Invalid minimum width or height");
            }
        theSpacerProxy.setMinimumSize_sync(minWidth, minHeight);
        }
        
    
    private void setMinimumSizeImpl(int minWidth, int minHeight)
        { 

        /* The lock flags stay the same.  The minimum is also
         reflected in the preferred size if that dimension
         is not locked, and not reflected if it is locked */
        itemData.minWidth = minWidth;
        // A locked preferred width keeps the value given to setPreferredSize.
        if ( itemData.widthLocked == false)
           itemData.prefWidth = minWidth;

        itemData.minHeight = minHeight;
        if ( itemData.heightLocked == false)
           itemData.prefHeight = minHeight;
        itemDataChanged();

        }
    
    /**
      * Label methods
      */
    public void setLabel(String label)
        { 
        // This throws whether or not the Spacer has a parent; its label stays null from
        // SpacerItemData.
        throw new IllegalStateException("Spacers cannot have labels");
        }

    /*
     * Listeners and Proxies
     */

    private ISpacerListener theSpacerListener;


	final void createListeners()
		{
		super.createListeners();
		theSpacerListener = new ISpacerListener()
		    { 

            public void setMinimumSize_sync(int minWidth, int minHeight)
                { 
                setMinimumSizeImpl(minWidth, minHeight);
                }

            };

		}

	final void createProxies()
		{ 
		super.createProxies();
		ISpacerListener.Dispatcher 
			dispatcher = new ISpacerListener.Dispatcher(theSpacerListener);
		theSpacerProxy = 
			(ISpacerListener.Proxy)midletInfo.messageQueue.
				createProxy(dispatcher, ISpacerListener.FAMILY);
        		theSpacerProxy.setSynchronousTarget(dispatcher, midletInfo.messageQueueThread);
		new FinalizeObject(this, midletInfo.messageQueue, theSpacerProxy);
		}

    void dispose()
        {
        super.dispose();
        midletInfo.messageQueue.removeProxy(theSpacerProxy);
        }

    private ISpacerListener.Proxy theSpacerProxy;
    
    private class SpacerItemData extends ItemData
        {
        public SpacerItemData()
            {
            // A null second argument gives the Spacer no label.
            super(Spacer.this, null);
            // Not traversable, so the Spacer is never given focus.
            isTraverseable = false;
            }

        public FormItemDisplay createItemDisplay(DrawFactoryIF argDrawFactory)
            {
            return new SpacerItemDisplay(
                    createItemName("SpacerItem"),
                    argDrawFactory,
                    new ComponentFeature(label, true, 0, this)
                    );
            }
        }
    }
