package cip.go4;

import cip.app.Feature;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.AnimatedGraphicWidget;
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
 * The <code>SeamlessUpgradeItemDisplay.java</code> represents
 * the specific display characteristics for the seamless upgrade item
 * in the menu.
 */

public class SeamlessUpgradeItemDisplay extends ExtMenuItemDisplay {
	/**
	 * Used to display the text information for the menu item.
	 */
	protected ScrollTextWidget itemName = null;

	/**
	 * Set again from the draw information on every onDraw, so it always points at the window of
	 * the latest draw.
	 */
	private WidgetWindow menuWindow;
	private boolean hasTailIcon = false;
	private Rect iconRectRight = new Rect(Skin.RECT_MENU_ITEM_ICON_RIGHT);
	protected Rect menuItemName;
	private PaletteEntry forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
	private PaletteEntry disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
	/**
	 * Private and never changed in this class, so onDraw and onSetLocation always create the
	 * download icon widget.
	 */
	private boolean hasdownloadIcon = true;
	/**
	 * Stays null until getState returns 40, 41, 43 or 44; any other state keeps the previous
	 * graphic.
	 */
	private Object downloadIconObject = null;
	private AnimatedGraphicWidget downloadIconWidget;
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

	public SeamlessUpgradeItemDisplay(String name, ItemDrawFactoryIF dFactory, Feature theFeature) {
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
		// The graphic is chosen first so that a widget created just below starts with the current
		// state's graphic.
		getDownloadStatusIcon();
		// The widget is built only once; later draws reuse it and swap its graphic through setAG.
		if (hasdownloadIcon && downloadIconWidget == null) {
			// On the first draw this receives the bubble held before the reload below;
			// setBackground further down replaces it on every draw.
			downloadIconWidget =
				new AnimatedGraphicWidget(
					this,
					(WidgetWindow) getDrawInformation().window,
					verifyRect(Skin.RECT_MENU_ITEM_ICON_DOWNLOAD).getUpperLeft(), (AnimatedGraphic) downloadIconObject, bubble, 0);
		}

		// menuItemName and itemName are assigned only in onSetLocation, so that must run before
		// the first onDraw.
		Rect iconRectTemp = new Rect(menuItemName);

		bubble = new Resource("/images/ModeBubble.png", 8192);
		itemBubble =
			new Resource("/images/ModeBubble.png", 8192);
		selectedBubble =
			new Resource("/images/ModeBubbleSelectedArrow.png", 8192);

		itemName.setParent(menuWindow);
		// Focus does not change the bubble or colours here; only the scrolling below depends on
		// focus.
		bubble = itemBubble; // All items are displayed in unselected state
		forgroundColor =   Skin.COLOR_UNSELECTED_FOREGROUND;
		disabledColor = Skin.COLOR_UNSELECTED_DISABLED;

		itemName.setText(getLabel());

		// Works on a copy, because drawBubble moves the rect's Y and location is still needed for
		// loc.
		Rect bubbledraw = new Rect(location);
		bubbledraw = drawBubble(bubbledraw, bubble, menuWindow);

		Point loc = new Point(reverseUI ? 0 : location.getX(), location.getY());

		// Headroom and footroom are the decreases in width and height
		// for the element, which does not have an icon
		int headroom=20;
		int footroom=0;

		// Add footroom and adjust item name accordingly
		Size size = itemName.getExtent();
		// With footroom 0, the height becomes the larger of the text height and the rect height.
		if ( size.getY() > iconRectTemp.getHeight()) { 
			iconRectTemp.setHeight( size.getY()+footroom);
			} else {

			iconRectTemp.setHeight( iconRectTemp.getHeight()+footroom );	
		}

		itemName.setRect( verifyRect(new Rect(iconRectTemp.getX(), iconRectTemp.getY(), iconRectTemp.getWidth()-headroom, iconRectTemp.getHeight() )) );
		if(reverseUI)
		{
			// In reverse layout loc.getX() is 0, so the name is placed at x -20.
			itemName.setRelativeLocation(new Point(loc.getX()-headroom , loc.getY() ) );
		}
		else
		{
			itemName.setRelativeLocation(new Point(loc.getX()+headroom , loc.getY() ) );
		}

		itemName.setTextColor( feature.getEnabled() ? forgroundColor : disabledColor );
		itemName.setBackground(bubble);

		// Only the focused item scrolls its text.
		if(haveFocus())
			itemName.setScrollEnabled(true);
		else
			itemName.setScrollEnabled(false);

		itemName.show();
		itemName.render(false);
		
		if( downloadIconWidget != null )
		{
				downloadIconWidget.setParent( menuWindow );
				int downXpos = loc.getX();
				// Centres the icon in the bubble and lifts it 2 pixels. For a 30-high bubble and a
				// 16-high icon: (30 - 16 - 1) / 2 - 2 = 4, so the icon sits 4 pixels below the
				// item top.
				int downYpos = 
					loc.getY() + 
					((bubbledraw.getHeight()-downloadIconWidget.getSize().getY()-1)/2)-2;
				downloadIconWidget.setRelativeLocation( new Point(downXpos,downYpos) );
				
				// Set on every draw so that a change of state shows without recreating the widget.
				downloadIconWidget.setAG((AnimatedGraphic) downloadIconObject );
				// The background area is the widget's own rect, so the part of the bubble behind
				// the icon is repainted under it.
				downloadIconWidget.setBackgroundRelativeRect(downloadIconWidget.getRelativeRect());
				downloadIconWidget.setBackground(bubble);
				downloadIconWidget.show();
				downloadIconWidget.render(false);
		}
		
			// Only the rect returned by drawBubble is invalidated.
			menuWindow.invalidate(bubbledraw);
	}
	/**
	 * Draw bubble in a region 
	 */
	private Rect drawBubble( Rect r, BackgroundIF bubble, WidgetWindow w )
	{
		// Moves r down by the item height and draws the bubble over that band. The height is the
		// larger of the text height and the no-icon name height. For example, r.y 40 with 18-high
		// text and a 24-high rect gives r.y 64 and a 24-high band.
		int subr_x = 0;
		int subr_y = 0;
		
		int drawHeight = r.getHeight();
		int drawWidth = bubble.getSize().getX();
		
		// The bubble starts at x 22 in reverse layout and at 0 otherwise. Its width is always the
		// bubble image's width.
		int x = reverseUI ? 22 :subr_x;
        int y = r.getTop();
        Size itemNameSize = itemName.getExtent();

		Size drawSize = new Size( itemNameSize.getX() , itemNameSize.getY() + subr_y );
		r.setY( r.getY() +
			( ( drawSize.getY() > ( Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() + subr_y ) )
			? drawSize.getY()
			: Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() + subr_y ) );

        int height = r.getTop()-y;

		Rect subRect = new Rect( x, y, drawWidth, height );

		Rect onLocation = new Rect(x,y,drawWidth,height);

		Rect rectReturn = new Rect(x,y,drawWidth,height);

		// Now draw the bubble.
        Rect renderFrom = new Rect( Point.ORIGIN, subRect.getSize() );
 
        bubble.render( renderFrom,
					   w.getSurface(),
					   subRect.getUpperLeft(),
					   Point.ORIGIN,
					   reverseUI ? 2 : 0,
					   0);

		// The second pass copies the bottom subr_y rows of the image just below the first. With
		// subr_y 0 that strip has no height.
		subRect.setY( subRect.getY() + renderFrom.getHeight() - subr_y );
        renderFrom.setHeight( subr_y );
		renderFrom.setY( bubble.getSize().getY() - subr_y );

		// The strip is drawn only when the item ends above the bottom of the window's client area.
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

	/**
	 * Gets information about this set of drawn item renderings when
	 * ultimately complete.
	 * 
	 * @param dInfo
	 *            The drawing information
	 * @return The updated DrawInformation object, representing the bottom-most
	 *         (Y value) item display.
	 * @see cip.comp.DrawInformation
	 */
	public DrawInformation getDrawCompleteInformation(DrawInformation dInfo) {
		// Changes the rect inside dInfo in place, moving its Y down by this item's height.
		Rect location = (Rect) dInfo.location;
		Size size = null;
		Size itemNamewidgSize = null;
		if (itemName != null) { // itemName is null once the item display is disposed
			itemNamewidgSize = itemName.getExtent();
			size = new Size( itemNamewidgSize.getX() , itemNamewidgSize.getY() + 0 );
		} else {

		// After disposal the height comes from the font, wrapping the label at the name width that
		// itemName would use.
		size = Skin.FONT_MENUITEM.getExtent(getLabel(),  ( hasIcon ) ? Skin.RECT_MENU_ITEM_NAME.getWidth() : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth() );
			}
		// Items are never shorter than RECT_MENU_ITEM_NAME's height.
		if( ( size.getY() < ( Skin.RECT_MENU_ITEM_NAME.getHeight() + 0 ) ) ) {
			size = hasIcon ? new Size( Skin.RECT_MENU_ITEM_NAME.getWidth(),	Skin.RECT_MENU_ITEM_NAME.getHeight() + 0 ) : new Size( Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(),	Skin.RECT_MENU_ITEM_NAME.getHeight() + 0 );
		}

		location.setY(location.getY() + size.getY());
		return dInfo;
	}

	/**
	 * Disposes of any resources being linked to this item.
	 * 
	 * @see cip.comp.ListItemDisplay#itemDispose()
	 */
	protected void itemDispose() {
		if (itemName != null) {
			itemName.dispose();
			// Nulling the fields lets onSetLocation create fresh widgets and keeps later hide,
			// show or measure calls off disposed widgets.
			itemName = null;
		}
		if( downloadIconWidget != null )
		{
			downloadIconWidget.dispose();
			downloadIconWidget = null;
		}
	}

	/**
	 * Stops the tickers when the component is hidden.
	 * 
	 * @see cip.comp.ListItemDisplay#itemHide()
	 */
	protected void itemHide() {
		if (itemName != null) {
			itemName.hide(false);
		}
		if (downloadIconWidget != null) {
			downloadIconWidget.hide(false);
		}		

	}

	/**
	 * Shows the item widgets again.
	 * 
	 * @see cip.comp.ListItemDisplay#itemShow()
	 */
	protected void itemShow() {
		if (itemName != null) {
			itemName.show();
		}
		if (downloadIconWidget != null) {
			downloadIconWidget.show();
		}		
	}

	/**
	 * Redraws the menu item when other components' setLocation is called.
	 * 
	 * @see cip.comp.ListItemDisplay#onSetLocation()
	 */
	protected void onSetLocation() {
		getDownloadStatusIcon();
		if(hasdownloadIcon)
		{
			if( downloadIconWidget == null )
			{
				downloadIconWidget =
					new AnimatedGraphicWidget(
					this,
					(WidgetWindow) getDrawInformation().window,
					verifyRect(Skin.RECT_MENU_ITEM_ICON_DOWNLOAD).getUpperLeft(), (AnimatedGraphic) downloadIconObject, bubble, 0);
			}
			// The icon is hidden whenever the location changes; onDraw shows it again.
			downloadIconWidget.hide(false);
		}
		// When the item number is shown, the name takes the skin's own rect. Otherwise the name
		// gets the name size at the RECT_MENU_ITEM_REF origin.
		if ( showItemNumber() ) {
			if (hasIcon) {
				menuItemName = new Rect(Skin.RECT_MENU_ITEM_NAME_WIDE_ICON);
			} else {
				menuItemName = new Rect(Skin.RECT_MENU_ITEM_NAME);
			}
		} else {
			if (hasIcon) {
				menuItemName =
					new Rect(
						Skin.RECT_MENU_ITEM_REF.getX(),
						Skin.RECT_MENU_ITEM_REF.getY(),
						Skin.RECT_MENU_ITEM_NAME.getWidth(),
						Skin.RECT_MENU_ITEM_NAME.getHeight());
			} else {
				menuItemName =	new Rect( Skin.RECT_MENU_ITEM_REF.getX(), Skin.RECT_MENU_ITEM_REF.getY(), Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(), Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() );
			}

		}
		if( hasTailIcon )
		{
				menuItemName = new Rect( menuItemName.getX(), menuItemName.getY(), menuItemName.getWidth()-iconRectRight.getWidth(), menuItemName.getHeight() );
		}
		if (itemName == null) {
            
            // Created only once. The rect and colour given here are replaced by setRect and
            // setTextColor in onDraw.
            itemName = new ScrollTextWidget(this,null, Skin.RECT_MENU_ITEM_NAME,"",(reverseUI ? 0 : 1),2,
            feature.getEnabled() ? forgroundColor : disabledColor , Skin.FONT_MENUITEM);
			itemName.hide(false);
		}
	}
			/**
	 * Sets the download icon according to the state. 
	 */
	protected void getDownloadStatusIcon() {
		// Each listed state code selects a download graphic; any other code leaves
		// downloadIconObject unchanged.
		if( getState() == 41 )
		{
			downloadIconObject = this.haveFocus() ? Skin.AG_DOWNLOAD : Skin.AG_DOWNLOAD;
		}
		else if( getState() == 44 )
		{
			downloadIconObject = Skin.AG_DOWNLOAD_FAIL;			
		}
		else if( getState() == 43 )
		{
			downloadIconObject = Skin.AG_DOWNLOAD_SUCCESS;			
		}			
		else if( getState() == 40 )
		{
			downloadIconObject = Skin.AG_DOWNLOAD_NA;			
		}			
	}
}
