package cip.go4;

import cip.app.Feature;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.ScrollTextWidget;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.WidgetWindow;

/**
 * The <code>StatusMsgItemDisplay.java</code> class represents
 * the item for the status messages list view.
 */

public class StatusMsgItemDisplay extends MenuItemDisplay {
    /**
     *  Used to display the text information for the menu item.
     */
    protected ScrollTextWidget itemName = null;

    private WidgetWindow menuWindow;
    /**
     * Every status line has this fixed size. It matches the width StatusModel wraps messages to,
     * so each line fits.
     */
    protected Rect menuItemName = new Rect(Skin.RECT_MENU_ITEM_NAME_NO_ICON);
    private PaletteEntry forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
    private PaletteEntry disabledColor =  Skin.COLOR_UNSELECTED_DISABLED;

    /**
     * Creates a menu interface component item display.
     * 
     * @param name name of component to display
     * @param dFactory drawing factory
     * @param theFeature recipient feature
     */

    public StatusMsgItemDisplay(String name,
			      ItemDrawFactoryIF dFactory,
			      Feature theFeature) {
      super(name, dFactory, theFeature);
    }

    /**
     * Performs the window repaint, updating all the menu properties
     * for this instance.
     */
    public void onDraw() {
	// Render the menu's background.

	DrawInformation dInfo = getDrawInformation();
	Rect location = (Rect)dInfo.location;
	menuWindow = (WidgetWindow)dInfo.window;
	Rect iconRectTemp  = new Rect( menuItemName );

    // The bubble images are reloaded on every draw.
    bubble = new Resource("/images/ModeBubble.png", 8192);
      	itemBubble = new Resource("/images/ModeBubble.png", 8192);
    selectedBubble = new Resource("/images/ModeBubbleSelectedArrow.png", 8192);

	itemName.setParent(menuWindow);
	// Focus selects both the arrow bubble and the selected colour pair.
	if(haveFocus())
	{
   	    bubble = selectedBubble;
            forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_SELECTED_DISABLED;
	}
	else
	{
	    bubble = itemBubble;
            forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
	}
        itemName.setText(getLabel());

        // Works on a copy, because drawBubble moves the rect's Y.
        Rect bubbledraw = new Rect(location);
         bubbledraw = drawBubble( bubbledraw, bubble, menuWindow );

        // If we are running in Bidi, need to offset x for itemName/itemRef location
        // by the same amount as the bubble return rect.
        Point loc = new Point( reverseUI ? 0 : location.getX(), location.getY());

	// Unlike the other item displays, the rect is not grown to fit the text; its height stays
	// fixed.
	itemName.setRect( verifyRect(iconRectTemp) );
 	 itemName.setRelativeLocation(loc);

	itemName.setTextColor( feature.getEnabled() ? forgroundColor : disabledColor );

	itemName.setBackground(bubble);
	if(haveFocus() && this.isScrollEnable())
	    itemName.setScrollEnabled(true);
	else
	    itemName.setScrollEnabled(false);
	itemName.show();
	itemName.render(false);

         menuWindow.invalidate(bubbledraw);

    }

    /**
	 * Draw bubble in a region 
	 */
	private Rect drawBubble( Rect r, BackgroundIF bubble, WidgetWindow w )
	{
		int subr_x = 0;
		int subr_y = 0;

		int drawHeight = r.getHeight();
		int drawWidth = bubble.getSize().getX();

		int x = reverseUI ? 22 :subr_x;
        int y = r.getTop();
        // This uses menuItemName's size, not the text's. While that rect is still the no-icon
        // copy, both sides of the comparison below are equal and the band is always that height.
        Size itemNameSize = menuItemName.getSize();

		Size drawSize = new Size( itemNameSize.getX() , itemNameSize.getY() + subr_y );
		r.setY( r.getY() +
				( ( drawSize.getY() > ( Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() + subr_y ) )
				? drawSize.getY()
				: Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() + subr_y ) );

        int height = r.getTop()-y;

		Rect subRect = new Rect( x, y, drawWidth, height );

		Rect rectReturn = new Rect(x,y,drawWidth,height);

		// Now draw the bubble.
        Rect renderFrom = new Rect( Point.ORIGIN, subRect.getSize() );
        bubble.render( renderFrom,
		   w.getSurface(),
		   subRect.getUpperLeft(),
		   Point.ORIGIN,
           reverseUI ? 2 : 0,
            0);

		subRect.setY( subRect.getY() + renderFrom.getHeight() - subr_y );
        renderFrom.setHeight( subr_y );
		renderFrom.setY( bubble.getSize().getY() - subr_y );

        if ( y + height < w.getClientRect().getHeight() ) {
            bubble.render( renderFrom,
						   w.getSurface(),
						   subRect.getUpperLeft(),
						   Point.ORIGIN,
						   reverseUI ? 2 : 0,
						   0);
        }

		return rectReturn;
	}

    public DrawInformation getDrawCompleteInformation(DrawInformation dInfo)
    {
        Rect location = (Rect)dInfo.location;
        // Advances by the same fixed height that drawBubble uses, keeping the items evenly spaced.
        Size size = menuItemName.getSize();

        location.setY(location.getY() + size.getY());
        return dInfo;
    }

  /**
     * Disposes of any resources being linked to this item.
     * @see cip.comp.ListItemDisplay#itemDispose()
     */
    protected void itemDispose(){
		if( itemName != null )
		{
       	    itemName.dispose();
            itemName = null;
		}

    }

    /**
     * Stops the tickers when the component is hidden.
     * @see cip.comp.ListItemDisplay#itemHide()
     */
    protected void itemHide() {
		if ( itemName != null ) {
            itemName.hide(false);
		}
    }

    /**
     * Shows the item widget again.
     * @see cip.comp.ListItemDisplay#itemShow()
     */
    protected void itemShow() {
		if ( itemName != null ) {
            itemName.show();
		}
    }

    /**
     * Redraws the menu item when other components' setLocation is
     * called.
     * @see cip.comp.ListItemDisplay#onSetLocation()
     */
    protected void onSetLocation(){
		// Created only once and hidden until onDraw shows it.
		if( itemName == null )
		{
			  itemName = new ScrollTextWidget(this, null,
				menuItemName,
				"",
				reverseUI ? 0 : 1,
				2,
				feature.getEnabled() ? forgroundColor : disabledColor,
				Skin.FONT_MENUITEM);
			   itemName.hide(false);
		}
    }
}
