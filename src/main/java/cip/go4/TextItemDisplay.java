/*
 * Draws one line of a text list inside a WidgetWindow. onDraw builds its TextWidget on first use
 * and paints the skin's display background for the row. It then paints a bubble sized by
 * drawBubble, renders the label and moves the location below the row. The bubble mode chosen at
 * construction decides the focused bubble image and whether focus changes the text colour.
 * itemDispose drops the widget so the next onDraw rebuilds it.
 */
package cip.go4;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;

public class TextItemDisplay extends ListItemDisplay
{  
	/**
	 * Bubble images for unfocused and focused rows; bubble holds whichever onDraw picked last.
	 */
	protected BackgroundIF itemBubble;
	protected BackgroundIF selectedBubble;
	protected BackgroundIF bubble;
	protected BackgroundIF display;
	
	private TextWidget itemName; 
	private WidgetWindow menuWindow;
	
	private boolean menuIteminitialized = false;
	private int textHeight = Skin.MODE_TEXT_HEIGHT;

	Rect highlight;
	/**
	 * Text colour, chosen again on each draw from focus and bubble mode.
	 */
	private PaletteEntry forgroundColor = 
			Skin.COLOR_UNSELECTED_FOREGROUND;	
	private boolean reverseUI = false;
	
	private boolean withBubble = false;
	
	/**
	 * Both bubble images are the plain one. The resourceBundle must be a
	 * ResourceBundle.ModeBundle, or the cast throws ClassCastException.
	 */
	public TextItemDisplay(String initName, ItemDrawFactoryIF initDrawFactory, 
			Feature initFeature)
	{              
		super(initName, initDrawFactory, initFeature);
		
		withBubble = false;	

		itemBubble = new Resource("/images/ModeBubble.png",
				8192);
		selectedBubble = 
				new Resource("/images/ModeBubble.png",
					8192);

		display = ((ResourceBundle.ModeBundle)resourceBundle).display;
		reverseUI = Skin.isUserInterfaceReversed();
	}
	
	public TextItemDisplay(String initName, ItemDrawFactoryIF initDrawFactory, 
			Feature initFeature, boolean isWithBubble)
	{              
		super(initName, initDrawFactory, initFeature);
       
		withBubble = isWithBubble;
      
		itemBubble = 
				new Resource("/images/ModeBubble.png",
						8192);
      
		// Only bubble mode uses the arrow image for the focused state.
		selectedBubble = 
				(withBubble==true)?new Resource("/images/ModeBubbleSelectedArrow.png",
						8192):
				new Resource("/images/ModeBubble.png",
						8192);

		display = ((ResourceBundle.ModeBundle)resourceBundle).display;
		
		reverseUI = Skin.isUserInterfaceReversed();
	}
	
    public void onDraw() 
    {
		DrawInformation theDI = getDrawInformation();
		Rect location = (Rect)theDI.location;
		menuWindow = (WidgetWindow)theDI.window;
		
		// The text widget is created once and recreated only after itemDispose clears the flag.
		if(!menuIteminitialized)
		{
			Rect rect = new Rect((withBubble==true)?Skin.RECT_MENU_ITEM_NAME_NO_ICON
					:Skin.RECT_MODE_TEXT);
			
			rect.setHeight(textHeight);
			
			itemName = new TextWidget(this, null, rect, "", reverseUI?
					0:1, 2, 
					forgroundColor, Skin.FONT_TEXT);
			itemName.hide(false);
			
			menuIteminitialized = true;
		}
		
		itemName.setParent(menuWindow);
    	
		Rect drawRect = new Rect(location);
		
		Point textPoint = new Point(0, drawRect.getY());
		Point startPoint = new Point(11, drawRect.getY());
		
		drawRect.setHeight(textHeight);
		
		// clip the row to the window's client area
		if (drawRect.getBottom() > 
			menuWindow.getClientRect().getHeight())	
		{
			// E.g. a client height of 100 and a row at Y 90 with height 20 gives a height of 10.
			drawRect.setHeight(menuWindow.getClientRect().getHeight() - 
				drawRect.getY());
		}

		display.render(drawRect, menuWindow.getSurface(), startPoint, 
						0);
		
		if (haveFocus())
		{
			bubble = selectedBubble;
			// Focus gives the selected colour only in bubble mode; plain rows keep the unselected
			// colour.
			forgroundColor = (withBubble==true)?
					   Skin.COLOR_SELECTED_FOREGROUND:
			    		   Skin.COLOR_UNSELECTED_FOREGROUND;
		}
		else
		{
			bubble = itemBubble;
			forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
		}
		Rect bubbleRect = drawBubble(new Rect(location), bubble, menuWindow);

		itemName.setTextColor(forgroundColor);
		itemName.setText(getLabel());
		itemName.setRelativeLocation(textPoint);
		
		itemName.show();
		itemName.render(false);
		
		// Only the bubble area is invalidated, not the whole row.
		menuWindow.invalidate(bubbleRect);
		
		// Moves the location's Y just past the clipped row, leaving a one-pixel gap.
		location.setY(drawRect.getBottom()+1);//offset a pixel
    }
    
    /**
     * Paints the bubble from X 0, or 22 when the UI is reversed, starting at the row top. Its
     * height is the larger of the text extent height and the menu name rect height; e.g. an extent
     * of 30 against 24 gives 30. Returns the painted area for invalidation.
     */
    private Rect drawBubble(Rect drawRect, BackgroundIF dataBubble, 
    		WidgetWindow theWindow)
    {
        int itemHeight = drawRect.getHeight();
        int bubbleWidth = dataBubble.getSize().getX();
        int startX = Skin.isUserInterfaceReversed()?
        		22:0;
        int startY = drawRect.getTop();

        Size extent = itemName.getExtent();
        Size lowerSize = new Size(extent.getX(), extent.getY() + 0);

		itemHeight = (lowerSize.getY() > Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight()
			+ 0)? lowerSize.getY() :
				 Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight()
				+ 0;
		drawRect.setY(drawRect.getY() + itemHeight);
		
        itemHeight = drawRect.getTop() - startY;

        Rect notPainted = new Rect(startX, startY, bubbleWidth, itemHeight);
        Rect returnRect = new Rect(startX, startY, bubbleWidth, itemHeight);
        
        Rect sourceRect = new Rect(Point.ORIGIN, notPainted.getSize());

        dataBubble.render(sourceRect, theWindow.getSurface(), notPainted.getUpperLeft(),
            Point.ORIGIN, (reverseUI?2
            		:0), 
            0);

        notPainted.setY(notPainted.getY() + sourceRect.getHeight() - 
        		0);        		

        sourceRect.setHeight(0);
        sourceRect.setY(dataBubble.getSize().getY() - 
            0);

        // The second render takes a zero-height slice at the image bottom and is skipped when the
        // row reaches the client area's bottom.
        if(itemHeight + startY < theWindow.getClientRect().getHeight())
        {
	        dataBubble.render(sourceRect, theWindow.getSurface(), notPainted.getUpperLeft(),
	            Point.ORIGIN, (reverseUI?2
	        			:0), 
	            0);
        }

        return returnRect;
    }

    /**
     * Adds textHeight to the info's location Y in place and returns the same object.
     */
    public DrawInformation getDrawCompleteInformation(DrawInformation info)
    {
		Rect infoRect = (Rect)info.location;
	    
		infoRect.setY(infoRect.getY() + textHeight);
	    
		return info;
    }

    protected void onFeatureChanged(Feature newFeatureValue)
    {
    }

    public final Feature getFeature()
    {
    	return this.feature;
    }

    protected void itemInitialize()
    {
    }

    /**
     * Clearing the flag makes the next onDraw build a new TextWidget.
     */
    protected void itemDispose()
    {
		if (itemName != null)
		{
		    itemName.dispose();
		    itemName = null;
		}
		menuIteminitialized = false;
    }

    public void itemGainFocus()
    {
    }

    public void itemLoseFocus()
    {
    }

    public void invoke()
    {
    }

    public void processKeyUp(KeypadKey key)
    {
    }

    public void processKeyDown(KeypadKey key)
    {
    }

    /**
     * Null check needed because the widget exists only between the first onDraw and itemDispose.
     */
    protected void itemHide()
    {
		if (itemName != null)
		{
		    itemName.hide(false);
		}
    }

    /**
     * Always reports that no other display item is contained.
     */
    public boolean contains(Object displayItem)
    {
		return false;
    }

    protected void itemShow()
    {
		if (itemName != null)
		{
			itemName.show();
		}
    }

    protected void onSetLocation()
    {
    }

    public DrawInformation getDrawCompleteInformation()
    {
            return getDrawCompleteInformation(getDrawInformation());
    }

    public void stopIconAnimationRender()
    {
    }    

    public void startIconAnimationRender()
    {
    }    
}
