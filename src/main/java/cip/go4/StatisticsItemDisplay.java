package cip.go4;

import cip.app.Feature;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.WidgetWindow;

/**
 * The <code>StatisticsItemDisplay.java</code> represents the specific display
 * characteristics for statistics menu items.
 */

public class StatisticsItemDisplay extends ExtMenuItemDisplay {

	private WidgetWindow menuWindow;
	private PaletteEntry forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
	private PaletteEntry disabledColor = Skin.COLOR_UNSELECTED_DISABLED;

	/**
	 * Creates a menu interface component item display.
	 * 
	 * @param name
	 *            name of component to display
	 * @param dFactory
	 *            drawing factory
	 * @param theFeature
	 *            recipient feature
	 */

	public StatisticsItemDisplay(
		String name,
		ItemDrawFactoryIF dFactory,
		Feature theFeature) {
		super(name, dFactory, theFeature);
	}

	/**
	 * Performs the window repaint, updating all the menu properties for this
	 * instance.
	 */
	public void onDraw() {
		// Render the menu's background.

		DrawInformation dInfo = getDrawInformation();
		Rect location = (Rect) dInfo.location;
		menuWindow = (WidgetWindow) dInfo.window;


		// itemName and menuItemName are dereferenced without a check, so both must exist before
		// onDraw.
		Rect iconRectTemp = new Rect(menuItemName);

		// When the item number is shown, the bubble resources are not reloaded and the ones
		// already held are used.
		if (showItemNumber())
		// if it has itemref
		{
			itemRef.setParent(menuWindow);

		} else // dont display the itemref
		{
			bubble =
				new Resource("/images/ModeBubble.png", 8192);
			itemBubble =
				new Resource("/images/ModeBubble.png", 8192);
			selectedBubble =
				new Resource("/images/ModeBubbleSelectedArrow.png", 8192);
		}

		itemName.setParent(menuWindow);
		// Focus selects both the arrow bubble and the selected colour pair.
		if (haveFocus()) {
			bubble = selectedBubble;
			forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
			disabledColor = Skin.COLOR_SELECTED_DISABLED;
		} else {
			bubble = itemBubble;
			forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
			disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
		}

		// To make static UTF-8 strings conditionally display LTR/RTL
		if (reverseUI) {
			// U+202B opens a right-to-left embedding and U+202C closes it, so the direction does
			// not leak past the label.
			itemName.setText('\u202b' + getLabel() + '\u202c');
		} else {
			itemName.setText(getLabel());
		}

		// Works on a copy, because drawBubble moves the rect's Y.
		Rect bubbledraw = new Rect(location);
		bubbledraw = drawBubble(bubbledraw, bubble, menuWindow);
		// If we are running in Bidi, need to offset x for itemName/itemRef location
		// by the same amount as the bubble return rect.
		Point loc = new Point(reverseUI ? 0 : location.getX(), location.getY());
		int footroom = 0;

					Size size = itemName.getExtent();
					// The height becomes the larger of the text height and the rect height, since
					// footroom is 0.
					if (size.getY() > iconRectTemp.getHeight()) {
						iconRectTemp.setHeight(size.getY() + footroom);
					} else {
						iconRectTemp.setHeight(
							iconRectTemp.getHeight() + footroom);
	
		}
		itemName.setRect(verifyRect(iconRectTemp));
		// There is no headroom offset here, because this item has no icon.
		itemName.setRelativeLocation(loc);

		itemName.setTextColor(
			feature.getEnabled() ? forgroundColor : disabledColor);
		itemName.setBackground(bubble);
		// Text scrolls only when the item has focus and scrolling is enabled for it.
		if (haveFocus() && this.isScrollEnable()) {
			itemName.setScrollEnabled(true);
		} else {
			itemName.setScrollEnabled(false);
		}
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
        Size itemNameSize = itemName.getExtent();

		Size drawSize = new Size( itemNameSize.getX() , itemNameSize.getY() + subr_y );
		// The band height is the larger of the text height and the no-icon name height. For
		// example, a 24-high rect with 18-high text gives 24.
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
}
