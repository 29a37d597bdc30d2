/*
 * Draws one line of a text list without focus styling: every onDraw paints the plain bubble and
 * uses the unselected text colour. onDraw builds its TextWidget on first use and reloads both
 * bubble images. It sets the label, paints the bubble through drawBubble and places the text at
 * the item location. The text sits in a name rect that grows to the text height and is mirrored by
 * verifyRect in a reversed UI. onDraw leaves the location unchanged.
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

public class UnselTextItemDisplay extends ListItemDisplay
{  
	protected BackgroundIF itemBubble;
	protected BackgroundIF selectedBubble;
	protected BackgroundIF bubble;
	protected BackgroundIF display;
	
	private TextWidget itemName; 
	private WidgetWindow menuWindow;
	
	private boolean menuIteminitialized = false;
	private int textHeight = Skin.MODE_TEXT_HEIGHT;

	Rect highlight;
	private PaletteEntry forgroundColor = 
			Skin.COLOR_UNSELECTED_FOREGROUND;	
	private boolean reverseUI = false;
	
	/**
	 * Name rect at RECT_MENU_ITEM_REF's corner with the menu name size; rebuilt the same way on
	 * the first onDraw.
	 */
	protected Rect menuItemName = new Rect(Skin.RECT_MENU_ITEM_REF.getX(),
			Skin.RECT_MENU_ITEM_REF.getY(), 
			Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(),
			Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight());

	/**
	 * Takes the ModeBundle's bubble, selected and display resources; the cast throws
	 * ClassCastException for any other bundle.
	 */
	public UnselTextItemDisplay(String initName, ItemDrawFactoryIF initDrawFactory, 
			Feature initFeature)
	{              
		super(initName, initDrawFactory, initFeature);
       
		itemBubble = ((ResourceBundle.ModeBundle)resourceBundle).bubble;
		selectedBubble = ((ResourceBundle.ModeBundle)resourceBundle).selected;
		display = ((ResourceBundle.ModeBundle)resourceBundle).display;
		
		reverseUI = Skin.isUserInterfaceReversed();
	}
	
    public void onDraw() 
    {
		DrawInformation theDI = getDrawInformation();
		Rect location = (Rect)theDI.location;
		menuWindow = (WidgetWindow)theDI.window;
		
		if(!menuIteminitialized)
		{
			menuItemName = new Rect(Skin.RECT_MENU_ITEM_REF.getX(),
					Skin.RECT_MENU_ITEM_REF.getY(), 
					Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(),
					Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight());			
			
			itemName = new TextWidget(this, null, menuItemName, "", reverseUI?
					0:1, 2, 
					forgroundColor, Skin.FONT_TEXT);
			itemName.hide(false);
			
			menuIteminitialized = true;
		}
		
		itemName.setParent(menuWindow);
    	
		// Both bubble images are replaced with new Resource objects on every draw, overriding the
		// bundle images set in the constructor.
		itemBubble = 
			new Resource("/images/ModeBubble.png",
					8192);
      
		selectedBubble = 
			new Resource("/images/ModeBubbleSelectedArrow.png",
					8192);
		
		// Focus is not checked: the plain bubble and unselected colour are used every time.
		bubble = itemBubble;
		
		forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;

		// Label and colour are set before drawBubble, because drawBubble sizes the bubble from
		// this text's extent.
		itemName.setTextColor(forgroundColor);
		itemName.setText(getLabel());
		
		Rect theRect = drawBubble(new Rect(location), bubble, menuWindow);

		Point namePoint = new Point(location.getX(), location.getY());
		
		Size extent = itemName.getExtent();
		Rect nameRect = new Rect(this.menuItemName);
		
		// The name rect grows to the text extent height, e.g. from 24 to 30; otherwise it keeps
		// its height.
		if (extent.getY() > nameRect.getHeight())
       	{
			nameRect.setHeight(extent.getY() + 0);
       	}
		else
		{
			nameRect.setHeight(nameRect.getHeight() + 0);
		}

		// In a reversed UI the rect is mirrored before use.
		itemName.setRect(verifyRect(nameRect));
		itemName.setRelativeLocation(namePoint);
		itemName.show();
		itemName.render(false);
		
		menuWindow.invalidate(theRect);
    }

    /**
     * The height is the larger of the text extent height and the menu name height. The bubble is
     * drawn from X 0, or 22 when reversed, and the painted rect is returned for invalidation.
     */
    private Rect drawBubble(Rect drawRect, BackgroundIF dataBubble, 
    		WidgetWindow theWindow)
    {
        int itemHeight = drawRect.getHeight();
        int bubbleWidth = dataBubble.getSize().getX();
        int startX = reverseUI?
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

        // The zero-height bottom slice is drawn only when the row ends above the client area's
        // bottom.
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
     * Moves the info location's Y down by textHeight in place and returns the same object; no
     * other method in this class moves the location.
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
     * Clearing the flag makes the next onDraw rebuild the widget and the name rect.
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
     * Null-guarded because the widget exists only between the first onDraw and itemDispose.
     */
    protected void itemHide()
    {
		if (itemName != null)
		{
		    itemName.hide(false);
		}
    }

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
    
	/**
	 * Keeps Y and size and takes X from Skin.mirrorX over the mode data width less 22.
	 */
	private Rect mirrorRect(Rect dest)
	{
		int x = Skin.mirrorX(dest.getX(), dest.getWidth(), 
				Skin.RECT_MODE_DATA.getWidth()-22, 0);
		
		return new Rect(x, dest.getY(), dest.getWidth(), dest.getHeight());
	}	
	
	/**
	 * Returns the same rect when the UI is not reversed and a mirrored copy when it is.
	 */
	protected Rect verifyRect(Rect dest)
	{
		if (reverseUI)
		{
			dest = mirrorRect(dest);
		}
		
		return dest;
	}    
}
