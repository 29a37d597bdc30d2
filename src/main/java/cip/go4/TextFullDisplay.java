/*
 * Shows a piece of text full-screen as a list of line items. setFullData reads the text from a
 * TextAreaIF and wraps it to a skin width. It drops lines of two characters or fewer, and
 * createItems keeps one TextItemDisplay per remaining line in textDisplayItems and hands that
 * array to a TextAreaWidget. isXsiText picks the wrap width and is passed to each item as its
 * bubble mode. A window named ModeWindowFull is shown by drawContent and hidden by fullHide and
 * fullDispose.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.comp.ListWidget;
import cip.comp.TextAreaWidget;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;

public class TextFullDisplay extends FireboxFullDisplay
{
    protected String text = "";
    /**
     * Number of live entries in textDisplayItems; fullDispose loops over exactly this many.
     */
    private int itemCount = 0;
    /**
     * Kept so drawTitle can add the encrypted icon when the feature is in
     * LockFeature.SECURED_STATE.
     */
    private Feature feature;
    private boolean isXsiText = false;
    TextItemDisplay [] textDisplayItems;
	
    public TextFullDisplay(DrawFactoryIF initDrawFactory, 
    		Feature feat)
    {
         super(initDrawFactory, feat);
    	 feature = feat;
    	 
    	 theWidget = new TextAreaWidget(this);
    	 backGroundResource = fullDisplayResource;
    }
    
    /**
     * Also sets isXsiText, which switches the wrap width and gives every line item the bubble
     * style.
     */
    public TextFullDisplay(DrawFactoryIF initDrawFactory, 
    		Feature feat, boolean isXsi)
    {
    	super(initDrawFactory, feat);
    	feature = feat;
    	
    	theWidget = new TextAreaWidget(this);
    	backGroundResource = fullDisplayResource;
    	isXsiText = isXsi;
    }
	
	protected boolean showTitle()
	{
		return true;
	}
	
	protected boolean showIcon()
	{
		return true;
	}
	
	protected boolean showPrompt()
	{	 		
		// promptStr must be non-null here; an empty string means no prompt.
		return !promptStr.equals("");
	}

	protected void drawTitle() 
    {
        if (showTitle())
        {
            title.get();
            
            titleWidget.setText(getTitle());
            titleWidget.show();
            titleWidget.render();
            
            if (feature != null && feature.getState() == LockFeature.SECURED_STATE.getId()) 
            {
                iconWidget.setRelativeLocation(new Point(372, 0));
                iconWidget.setGraphic(Skin.RESOURCE_ICON_ENCRYPTED);
                iconWidget.show();
                iconWidget.render();
            }
        }
    }
	
	protected void drawBackground()
	{
		Point topLeft = Point.ORIGIN;
		fullDisplayResource.render(windowSurface, topLeft);
		window.invalidate();
	}
    
    public void drawContent()
    {		
		// Items are laid out from getStartingLocation only when a prompt text is set; otherwise
		// this method draws no items.
		if(!promptStr.equals(""))
		{	
			Rect localRect = this.getStartingLocation();
			DrawInformation theDI = new DrawInformation(localRect, window);
			theWidget.showElements(theDI, theWidget.getFirstDisplayed(), 
						ListWidget.LIST_WITH_PROMPT);
		}
		
		// The mode window is raised, shown and owned by this display, and Skin.WINDOW_MODE is
		// hidden.
		if(window.getName().equals("ModeWindowFull"))
		{
			window.setZOrder(true);
			window.show();
			window.setOwner(this);   
	        Skin.WINDOW_MODE.hide();
		}
	}
	
	public String getText()
	{
		return text;
	}
	
    public void setTitle(String newTitle)
    {
    	title.set(newTitle);

        // Redraws only for a non-null title that differs from the widget's current text; the
        // widget gets the title with one leading space.
        if (newTitle != null && !newTitle.equals(titleWidget.getText()))
        {
            String centeredTitle = " " + newTitle;
            
            titleWidget.setText(centeredTitle);
            draw();
        }
    }
    
    protected void setFullData(Object data)
	{
		text = ((TextAreaIF)data).getText();
		String [] texts;
		
		// Lines are wrapped to the menu name width for XSI text and to the mode text width
		// otherwise.
		texts = Skin.FONT_TEXT.textParse(text,isXsiText?
				Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth():
				Skin.RECT_MODE_TEXT.getWidth());
		
		createItems( texts);
	}
	
	private String getName(int i)
    {
        return "Text-" + (i);
    }
    
    /**
     * Keeps only entries longer than two characters, in order; e.g. {"ab", "hello", "", "abc"}
     * gives {"hello", "abc"}.
     */
    protected String [] deleteEmptyString(String [] fullText)
    {
        int count = 0;
        int j = 0;
		String [] retString = new String[fullText.length];
		
        for (int i = 0; i < fullText.length; i++)
        {
        	if(fullText[i].length()<=2)
        	{
        		count++;
        	}
        	else
        	{
        		retString[j] = fullText[i];
        		j++;
        	}
        }
        
        if(count>0)
        {
        	String [] tmpString = new String[j];
        	for (int i = 0; i < j; i++)
        	{
                tmpString[i] = retString[i];
        	}
        	retString =tmpString;
        }
         
		return retString;
    }
    
    protected void createItems(String [] texts)
    {
    	createItems(deleteEmptyString(texts), isXsiText);
    }
    
    /**
     * Reuses textDisplayItems where it can. With the same length and isXSIText false, only labels
     * change. Otherwise old items are copied into a new array of the new length. Going from 5
     * lines to 3 keeps items 0-2 and disposes 3-4. Going from 3 to 5 keeps 0-2 and builds 3-4.
     * With equal length and XSI, every item is disposed and rebuilt.
     */
    protected void createItems(String [] texts, boolean isXSIText)
	{
		setTitleIconBackground(fullDisplayResource);
		
		int KK;
		
		if (textDisplayItems != null)
		{
			if (textDisplayItems.length != texts.length || isXSIText == true)
			{
				TextItemDisplay [] newItems = new TextItemDisplay[texts.length];
				System.arraycopy(textDisplayItems, 0, newItems, 0, 
					(textDisplayItems.length < newItems.length ? textDisplayItems.length: 
						newItems.length));		
				
				if(textDisplayItems.length > texts.length)
				{
					for (int J = texts.length; J < textDisplayItems.length; J++)
					{
						textDisplayItems[J].dispose();
					}	
				}
				
				else if(textDisplayItems.length == texts.length)
				{
					for (int I = 0; I <  texts.length ; I++)
					{
						textDisplayItems[I].dispose();
						newItems[I] = new TextItemDisplay(getName(I), 
								(ItemDrawFactoryIF)drawInfoFactory, 
								new ComponentFeature(texts[I], true, 0, null), isXSIText);

						// New items are registered with theComponent and initialized before the
						// widget receives them.
						newItems[I].register(theComponent);
						newItems[I].initialize();
					}
				}
				else
				{
					for (KK = textDisplayItems.length; KK < 
						 texts.length ; KK++)
					{
						newItems[KK] = new TextItemDisplay(getName(KK), 
							(ItemDrawFactoryIF)drawInfoFactory, 
							new ComponentFeature(texts[KK], true, 0, null), isXSIText);

						newItems[KK].register(theComponent);
						newItems[KK].initialize();
					}	
				}
				
				textDisplayItems = newItems;  
				itemCount = texts.length;
			}
			
			// Relabels surviving items whose text changed, so reused items show the new lines.
			for (int I = 0; I < itemCount; I++)
			{
				Feature dsItemFeature = textDisplayItems[I].getFeature();
            
				if (!dsItemFeature.getLabel().equals(texts[I]))
				{
					dsItemFeature.setLabel(texts[I]);
				}
			}
		}
		else
		{    
			itemCount = texts.length;
			textDisplayItems = new TextItemDisplay[texts.length];
    
			for (int i = 0; i < itemCount; i++)
			{
				textDisplayItems[i] = new TextItemDisplay(getName(i), 
						(ItemDrawFactoryIF)drawInfoFactory, 
						new ComponentFeature(texts[i], true, 0, null), isXSIText);

				textDisplayItems[i].register(theComponent);
				textDisplayItems[i].initialize();
			}	
		}
        
		theWidget.set(
			(Object[])textDisplayItems, isVisible);
        listChanged = true;
	}
	
	protected void fullInitialize()
	{
	}
	
	/**
	 * Disposes every live item and resets itemCount, so the next createItems builds a fresh array.
	 */
	protected void fullDispose()
	{
		for (int I = 0; I < itemCount; I++)
		{
			textDisplayItems[I].dispose();
			textDisplayItems[I] = null;       
		}
		textDisplayItems = null;
		itemCount = 0;

		if(window.getName().equals("ModeWindowFull"))
		{
			window.hide();
		}
	}
 	
	protected void fullOpen()
	{
		theComponent.receiveKeypadEvents(true);
		theComponent.receiveNavigationEvents(true);
		theComponent.receiveFeatureEvents(true);
	}
	
	/**
	 * Keypad, navigation and feature events stop until fullOpen turns them on again.
	 */
	protected void fullClose()
	{
		theComponent.receiveKeypadEvents(false);
		theComponent.receiveNavigationEvents(false);
		theComponent.receiveFeatureEvents(false);
	}

    protected boolean showList()
    {
        return true;
    }
    
    protected void fullHide()
	{
		if(window.getName().equals("ModeWindowFull"))
		{
			window.hide(this);   
		}
	}
	
	protected void fullShow()
	{
	}

	public boolean supportsTouch()
	{
		return false;
	}    	
}
