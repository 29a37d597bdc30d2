package cip.callui.model;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallPrecedence;
import cip.callui.CallComponentFeature;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.ScrollTextWidget;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.Widget;
import cip.g3.r2d.WidgetWindow;
import cip.go4.ExtMenuItemDisplay;
import cip.setg.CallerItem;
import cip.util.BooleanValue;

/**
 * This is how we define our menu item's which we use for our CIP menus.
 */
public class RemoteCallListItemDisplay extends ExtMenuItemDisplay {

	/** The item ref. */
	protected TextWidget itemRef = null;

	/** The item name. */
	protected ScrollTextWidget itemName = null;

	/** The menu window. */
	private WidgetWindow menuWindow;

	/** The icon rectangle. */
	private Rect iconRect = new Rect( (drawArrow() ? Skin.RECT_MENU_ITEM_ICON_NO_REF : Skin.RECT_MENU_ITEM_ICON_LEFT));

	/** The icon precedence rectangle. */
	private Rect iconPrecedenceRect = new Rect( (drawArrow() ? Skin.RECT_MENU_ITEM_ICON : Skin.RECT_MENU_ITEM_ICON_NO_REF));

	/** The has precedence icon. */
	protected boolean hasPrecedenceIcon = false;

	/** The icon precedence widget. */
	protected Widget iconPrecedence = null;

	/** The item precedence icon. */
	protected Object precedenceObject = null;

	/** The icon widget. */
	private Widget iconWidget = null;

	/** The item icon. */
	protected Object iconObject = null;

	/** The rectangle where we draw wide text which scrolls across the screen. */
	protected Rect menuItemName;

	/** The text color of forground. */
	private PaletteEntry forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;

	/** The disable color. */
	private PaletteEntry disabledColor = Skin.COLOR_UNSELECTED_DISABLED;

	/** The call feature. */
	protected Feature callFeature = null;

	/** The is precedence list. */
	protected BooleanValue isPrecedenceList = new BooleanValue(false);

	/**
	 * Instantiates a new remote call list item display.
	 * 
	 * @param dataType
	 *            the data type
	 * @param itemDrawFactory
	 *            the item draw factory
	 * @param rc
	 *            the rc
	 */
	public RemoteCallListItemDisplay(String dataType, ItemDrawFactoryIF itemDrawFactory, Feature rc) {

		super(dataType, itemDrawFactory, rc);
		selectedBubble = new Resource(drawArrow() ? "/images/ModeBubbleSelectedArrow.png" : "/images/ModeBubbleSelected.png", 8192);
		// Pick up the call feature and its precedence list flag
		if (null != getFeature()) {
			Object objData = getFeature().getData();
			if (null != objData) {
				if (objData instanceof CallControlFeature) {
					// A CallControlFeature is itself checked against the five precedence features.
					callFeature = (CallControlFeature) objData;
					isPrecedenceList.set(isPrecedenceList(callFeature));
				}
				// if instance of CallcomponentFeature
				if (objData instanceof CallComponentFeature) {
					// Sharing the same BooleanValue instance means a later set() on either side is
					// seen by both.
					callFeature = (CallComponentFeature) objData;
					// Share the feature's precedence flag if it has one
					if (null != ((CallComponentFeature) callFeature).isPrecedenceList) {
						isPrecedenceList = ((CallComponentFeature) callFeature).isPrecedenceList;
					}
				} else if (objData instanceof CallerItem.MyData) {
					// MyData carries the call feature in a field instead of being the feature
					// itself.
					callFeature = ((CallerItem.MyData) objData).callFeature;
					// Share the feature's precedence flag if it has one
					if (null != ((CallComponentFeature) callFeature).isPrecedenceList) {
						isPrecedenceList = ((CallComponentFeature) callFeature).isPrecedenceList;
					}
				}
			}
		}
	}

	/**
	 * Draws our menu items.
	 */
	public void onDraw() {
		DrawInformation dinfo = getDrawInformation();
		Rect location = (Rect) dinfo.location;
		menuWindow = (WidgetWindow) dinfo.window;
		// Refresh iconObject from the call state and focus before any widget is built, so the
		// selected or unselected variant follows focus.
		getIconOrTailIcon();
		// Initialize the icon if we have one
		if (hasIcon && null == iconWidget) {
			if (isIconAnimatedIcon()) {
				iconWidget = new AnimatedGraphicWidget(this, (WidgetWindow) getDrawInformation().window, verifyRect(iconRect).getUpperLeft(), (AnimatedGraphic) iconObject, bubble, 0);
			} else {
				iconWidget = new GraphicWidget(this, (WidgetWindow) getDrawInformation().window, verifyRect(iconRect), (Resource) iconObject, bubble, Point.ORIGIN);
			}
		}
		// Create the precedence icon widget if we have one, otherwise dispose it
		if (hasPrecedenceIcon && hasIcon && !showItemNumber()) {
			if (null == iconPrecedence) {

				if (isPrecedenceIconAnimatedIcon()) {
					iconPrecedence = new AnimatedGraphicWidget(this, (WidgetWindow) getDrawInformation().window, verifyRect(iconPrecedenceRect).getUpperLeft(),
							(AnimatedGraphic) precedenceObject, bubble, 0);
				} else {
					iconPrecedence = new GraphicWidget(this, (WidgetWindow) getDrawInformation().window, verifyRect(iconPrecedenceRect), (Resource) precedenceObject, bubble,
							Point.ORIGIN);
				}
			}
		} else {
			if (null != iconPrecedence) {
				iconPrecedence.dispose();
				iconPrecedence = null;
			}

		}
		// Work on a copy so that growing the height below leaves menuItemName as onSetLocation
		// built it.
		Rect nameRect = new Rect(menuItemName);
		if (showItemNumber()) {
			itemRef.setParent(menuWindow);
		} else {
			bubble = new Resource("/images/ModeBubble.png", 8192);
			itemBubble = new Resource("/images/ModeBubble.png", 8192);
			selectedBubble = new Resource(drawArrow() ? "/images/ModeBubbleSelectedArrow.png" : "/images/ModeBubbleSelected.png", 8192);
		}
		itemName.setParent(menuWindow);

		// Set bubble background colors
		if (haveFocus()) {
			bubble = selectedBubble;
			forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
			disabledColor = Skin.COLOR_SELECTED_DISABLED;
		} else {
			bubble = itemBubble;
			forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
			disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
		}

		// Set the menu item name
		itemName.setText(getLabel());
		// This must follow setText, because drawBubble measures itemName's extent to size the
		// bubble.
		Rect entireRect = drawBubble(new Rect(location), bubble, menuWindow);

		Point namePoint = new Point(location.getX(), location.getY());
		Size nameSize = itemName.getExtent();
		// The name rect grows to the label's extent height but never shrinks below the skin
		// height.
		if (nameSize.getY() > nameRect.getHeight()) {
			nameRect.setHeight((nameSize.getY() + 0));
		} else {
			nameRect.setHeight(nameRect.getHeight() + 0);
		}
		itemName.setRect(verifyRect(nameRect));
		itemName.setRelativeLocation(namePoint);
		if (showItemNumber()) {
			itemRef.setText(Integer.toString(itemNumber));
			itemRef.setRelativeLocation(namePoint);
			itemRef.setTextColor(PaletteEntry.WHITE);
			itemRef.show();
			itemRef.render(false);
		}
		if (hasIcon && null != iconWidget) {
			iconWidget.setParent(menuWindow);
			// This centres the icon vertically in the bubble, with integer division and the extra
			// -1 biasing it up. For example, a bubble 40 high and an icon 20 high give (40 - 20 -
			// 1) / 2 = 9 pixels below the name point.
			int menuItemY = namePoint.getY() + (((entireRect.getHeight() - iconWidget.getSize().getY()) - 1) / 2);
			iconWidget.setRelativeLocation(new Point(namePoint.getX(), menuItemY));
			if (isIconAnimatedWidget()) {
				((AnimatedGraphicWidget) iconWidget).setAG((AnimatedGraphic) iconObject);
				((AnimatedGraphicWidget) iconWidget).setBackgroundRelativeRect(iconWidget.getRelativeRect());
				((AnimatedGraphicWidget) iconWidget).setBackground(bubble);
			} else {
				((GraphicWidget) iconWidget).setGraphic((Resource) iconObject);
			}
			iconWidget.show();
			iconWidget.render(false);
		}
		if (hasPrecedenceIcon && null != iconPrecedence) {
			iconPrecedence.setParent(menuWindow);
			// The precedence icon is centred the same way as the main icon.
			int menuItemY = namePoint.getY() + (((entireRect.getHeight() - iconPrecedence.getSize().getY()) - 1) / 2);
			iconPrecedence.setRelativeLocation(new Point(namePoint.getX(), menuItemY));
			if (isPrecedenceIconAnimatedWidget()) {
				((AnimatedGraphicWidget) iconPrecedence).setAG((AnimatedGraphic) precedenceObject);
				((AnimatedGraphicWidget) iconPrecedence).setBackgroundRelativeRect(iconPrecedence.getRelativeRect());
				((AnimatedGraphicWidget) iconPrecedence).setBackground(bubble);
			} else {
				((GraphicWidget) iconPrecedence).setGraphic((Resource) precedenceObject);
			}
			iconPrecedence.show();
			iconPrecedence.render(false);
		}
		// This must follow the focus block above, which picks the two colors.
		itemName.setTextColor( (feature.getEnabled() ? forgroundColor : disabledColor));
		itemName.setBackground(bubble);
		// Only the focused item scrolls a long label.
		if (haveFocus()) {
			itemName.setScrollEnabled(true);
		} else {
			itemName.setScrollEnabled(false);
		}
		itemName.show();
		itemName.render(false);
		// Only the bubble's area is repainted.
		menuWindow.invalidate(entireRect);
	}

	/**
	 * Draw bubble.
	 * 
	 * @param rect
	 *            the rect
	 * @param backgroundBubble
	 *            the background bubble
	 * @param window
	 *            the window
	 * @return the rect
	 */
	private Rect drawBubble(Rect rect, BackgroundIF backgroundBubble, WidgetWindow window) {
		int _top = 0;
		int _height = 0;
		int _height_adj = 0;
		int _midTop = 0;
		int _topHeight = 0;
		int _midHeight = 0;
		int _left = 0;
		int _width = 0;
		// Initiallize our height
		_height = rect.getHeight();
		// The width is the bubble width
		_width = backgroundBubble.getSize().getX();
		// Set the left position of our rect
		_left = 0;
		// Set the top position of our rect
		_top = rect.getTop();
		Size nameSize = itemName.getExtent();
		_height_adj = (nameSize.getY() + 0);
		// If bubble smaller get default bubble size
		Size defaultSize = new Size(nameSize.getX(), _height_adj);
		// The height is now the top of the menu item
		rect.setY( (rect.getY() + (defaultSize.getY() > (Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() + 0) ? defaultSize.getY()
				: (Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() + 0))));
		// This is the item height: the advanced top minus the original top.
		_midHeight = rect.getTop() - _top;
		// Set the rect for the entire item
		Rect entireRect = new Rect(_left, _top, _width, _midHeight);
		Rect destRect = new Rect(_left, _top, _width, _midHeight);
		Rect partialRect = new Rect(Point.ORIGIN, entireRect.getSize());
		backgroundBubble.render(partialRect, window.getSurface(), entireRect.getUpperLeft(), Point.ORIGIN, reverseUI ? 2 : 0,
				0);
		// The height is now the top of the menu item
		_midTop = entireRect.getY() + (partialRect.getHeight() - 0);
		entireRect.setY(_midTop);
		_topHeight = 0;
		partialRect.setHeight(_topHeight);
		partialRect.setY(backgroundBubble.getSize().getY() - 0);
		// The second pass starts at the bottom edge of the bubble image with zero height, and it
		// is drawn only when the item ends above the bottom of the window's client area.
		if (_midHeight + _top < window.getClientRect().getHeight())
			backgroundBubble.render(partialRect, window.getSurface(), entireRect.getUpperLeft(), Point.ORIGIN, reverseUI ? 2 : 0,
					0);
		// This returns the full item area from the original top, not the shifted rect, and onDraw
		// uses it for icon centering and invalidation.
		return destRect;
	}

	/**
	 * Gets the draw complete information.
	 * 
	 * @param dinfo
	 *            the dinfo
	 * @return the draw complete information
	 */
	public DrawInformation getDrawCompleteInformation(DrawInformation dinfo) {
		// This returns the same DrawInformation with its location's Y advanced by this item's
		// height, so the next item is placed below it. Before itemName exists, the height is
		// measured from the label in the skin font at the name-rect width. The height is never
		// less than the RECT_MENU_ITEM_NAME height; for example, an extent of 18 against 24
		// advances Y by 24.
		DrawInformation result = dinfo;
		Rect location = (Rect) dinfo.location;
		Size wideSize = null;
		if (null != itemName) {
			Size nameSize = itemName.getExtent();
			wideSize = new Size(nameSize.getX(), (nameSize.getY() + 0));
		} else {
			wideSize = Skin.FONT_MENUITEM.getExtent(getLabel(), (drawArrow() ? Skin.RECT_MENU_ITEM_NAME.getWidth() : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth()));
		}
		// Now we need to get the height of the wideSize item
		if (wideSize.getY() < Skin.RECT_MENU_ITEM_NAME.getHeight() + 0) {
			wideSize = new Size((drawArrow() ? Skin.RECT_MENU_ITEM_NAME.getWidth() : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth()),
					Skin.RECT_MENU_ITEM_NAME.getHeight() + 0);
		}
		location.setY(location.getY() + wideSize.getY());
		return result;
	}

	/**
	 * Item dispose.
	 */
	protected void itemDispose() {
		if (itemRef != null) {
			itemRef.dispose();
			itemRef = null;
		}
		if (iconWidget != null) {
			iconWidget.dispose();
			iconWidget = null;
		}
		if (itemName != null) {
			itemName.dispose();
			itemName = null;
		}
		if (iconPrecedence != null) {
			iconPrecedence.dispose();
			iconPrecedence = null;
		}
	}

	/**
	 * Item hide.
	 */
	protected void itemHide() {
		if (itemRef != null) {
			itemRef.hide(false);
		}
		if (iconWidget != null) {
			iconWidget.hide(isIconAnimatedWidget() && ((AnimatedGraphicWidget) iconWidget).isAnimationEnabled());
		}
		if (itemName != null) {
			itemName.hide(false);
		}
		if (iconPrecedence != null) {
			iconPrecedence.hide( (isPrecedenceIconAnimatedWidget() && ((AnimatedGraphicWidget) iconPrecedence).isAnimationEnabled()));
		}
	}

	/**
	 * Item show.
	 */
	protected void itemShow() {
		if (itemRef != null) {
			itemRef.show();
		}
		if (iconWidget != null) {
			iconWidget.show();
		}
		if (itemName != null) {
			itemName.show();
		}
		if (iconPrecedence != null) {
			iconPrecedence.show();
		}
	}

	/**
	 * This method is called from the setLocation method after based Widget code has executed.
	 */
	protected void onSetLocation() {
		// itemRef is created once with no parent window and stays hidden until onDraw attaches it
		// when item numbers are shown.
		if (null == itemRef) {
			itemRef = new TextWidget(this, null, verifyRect(Skin.RECT_MENU_ITEM_REF), "", 2, 2, PaletteEntry.WHITE, Skin.FONT_MENUITEMNUMBER);
			itemRef.hide(false);
		}
		getIconOrTailIcon();
		// If the icon's animation type no longer matches its widget, we need to reinitialize the widget
		if (isIconAnimatedWidget() != isIconAnimatedIcon() && null != iconWidget) {
			iconWidget.dispose();
			iconWidget = null;
		}
		if (hasIcon) {
			if (null == iconWidget) {
				if (isIconAnimatedIcon()) {
					iconWidget = new AnimatedGraphicWidget(this, (WidgetWindow) getDrawInformation().window, verifyRect(iconRect).getUpperLeft(), (AnimatedGraphic) iconObject, bubble,
							0);
				} else {
					iconWidget = new GraphicWidget(this, (WidgetWindow) getDrawInformation().window, verifyRect(iconRect), (Resource) iconObject, bubble, Point.ORIGIN);
				}
			} else {
				// A reused animated widget has its animation stopped here, and
				// startIconAnimationRender turns it back on.
				if (isIconAnimatedIcon()) {
					((AnimatedGraphicWidget) iconWidget).setAnimationEnabled(false);
				}
			}
			iconWidget.hide(false);
		}
		if (!showItemNumber() && hasIcon) {
			// The same rebuild rule applies to the precedence widget.
			if (isPrecedenceIconAnimatedIcon() != isPrecedenceIconAnimatedWidget() && null != iconPrecedence) {
				iconPrecedence.dispose();
				iconPrecedence = null;
			}
			// Create the precedence icon widget if needed
			if (hasPrecedenceIcon) {
				if (null == iconPrecedence) {
					if (isPrecedenceIconAnimatedIcon()) {
						iconPrecedence = new AnimatedGraphicWidget(this, (WidgetWindow) getDrawInformation().window, verifyRect(iconPrecedenceRect).getUpperLeft(),
								(AnimatedGraphic) precedenceObject, bubble, 0);
					} else {
						iconPrecedence = new GraphicWidget(this, (WidgetWindow) getDrawInformation().window, verifyRect(iconPrecedenceRect), (Resource) precedenceObject, bubble,
								Point.ORIGIN);
					}
				} else {
					if (isPrecedenceIconAnimatedIcon()) {
						((AnimatedGraphicWidget) iconPrecedence).setAnimationEnabled(false);
					}
				}
				iconPrecedence.hide(false);
			}
		}
		if (showItemNumber()) {
			menuItemName = new Rect(Skin.RECT_MENU_ITEM_NAME);
		} else {
			// The name rect shifts right by the precedence icon width plus a 5-pixel gap and
			// narrows by the same amount; for example, a 16-wide icon shifts it 21.
			int precedenceIconSize = 0;
			if (hasPrecedenceIcon) {
				precedenceIconSize = iconPrecedence.getRect().getWidth() + 5;
			}
			menuItemName = new Rect( (drawArrow() ? Skin.RECT_MENU_ITEM_ICON.getX() : Skin.RECT_MENU_ITEM_REF.getX()) + precedenceIconSize,
					(drawArrow() ? Skin.RECT_MENU_ITEM_ICON.getY() : Skin.RECT_MENU_ITEM_REF.getY()),
					(drawArrow() ? Skin.RECT_MENU_ITEM_NAME.getWidth() : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth()) - precedenceIconSize,
					(drawArrow() ? Skin.RECT_MENU_ITEM_NAME.getHeight() : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight()));
		}
		if (null == itemName) {
			// itemName starts with no parent and the default name rect, and onDraw later sets its
			// parent and rect.
			itemName = new ScrollTextWidget(this, null, Skin.RECT_MENU_ITEM_NAME, "", reverseUI ? 0 : 1, 2,
					(feature.getEnabled() ? forgroundColor : disabledColor), Skin.FONT_MENUITEM);
			itemName.hide(false);
		}
	}

	/**
	 * Sets the icon for the current call state.
	 */
	protected void getIconOrTailIcon() {
		// hasIcon is always true. For states other than REMOTEINUSE and REMOTEHOLD, iconObject
		// keeps whatever value it had before, which may be null.
		hasIcon = true;
		CallControlState state = CallControlState.getState(getState());
		if (state == CallControlState.REMOTEINUSE) {
			iconObject = haveFocus() ? Skin.AG_INUSE_ITEM_SELECTED : Skin.AG_INUSE;
		} else if (state == CallControlState.REMOTEHOLD) {
			iconObject = haveFocus() ? Skin.AG_REMOTE_HOLD_SELECTED : Skin.AG_REMOTE_HOLD;
		}
	}

	/**
	 * Checks if is icon animated icon.
	 * 
	 * @return true, if is icon animated icon
	 */
	private boolean isIconAnimatedIcon() {
		// This compares the exact runtime class, so a subclass of AnimatedGraphic counts as static
		// and gets a GraphicWidget. The Class is looked up once and then cached in the static
		// field.
		return iconObject != null && iconObject.getClass().equals(((animatedGraphicClass != null) ? animatedGraphicClass : (animatedGraphicClass = loadClass("cip.g3.r2d.AnimatedGraphic"))));
	}

	/**
	 * Checks if is icon animated widget.
	 * 
	 * @return true, if is icon animated widget
	 */
	private boolean isIconAnimatedWidget() {
		// This also matches the exact class only, so the AnimatedGraphicWidget casts in onDraw,
		// itemHide and the animation methods are skipped for any subclass.
		return iconWidget != null
				&& iconWidget.getClass().equals(((animatedGraphicWidgetClass != null) ? animatedGraphicWidgetClass : (animatedGraphicWidgetClass = loadClass("cip.g3.r2d.AnimatedGraphicWidget"))));
	}

	/**
	 * Stop icon animation render.
	 * 
	 * @see cip.go4.ExtMenuItemDisplay#stopIconAnimationRender()
	 */
	public void stopIconAnimationRender() {
		// The superclass runs first; after it, only widgets whose exact type is
		// AnimatedGraphicWidget are toggled.
		super.stopIconAnimationRender();
		if (isIconAnimatedWidget()) {
			((AnimatedGraphicWidget) iconWidget).setAnimationEnabled(false);
		}
		if (isPrecedenceIconAnimatedWidget()) {
			((AnimatedGraphicWidget) iconPrecedence).setAnimationEnabled(false);
		}
	}

	/**
	 * Start icon animation render.
	 * 
	 * @see cip.go4.ExtMenuItemDisplay#startIconAnimationRender()
	 */
	public void startIconAnimationRender() {
		super.startIconAnimationRender();
		if (isIconAnimatedWidget()) {
			((AnimatedGraphicWidget) iconWidget).setAnimationEnabled(true);
		}
		if (isPrecedenceIconAnimatedWidget()) {
			((AnimatedGraphicWidget) iconPrecedence).setAnimationEnabled(true);
		}
	}

	/**
	 * Checks if is precedence icon animated icon.
	 * 
	 * @return true, if is precedence icon animated icon
	 */
	private boolean isPrecedenceIconAnimatedIcon() {
		return precedenceObject != null && precedenceObject.getClass().equals(((animatedGraphicClass != null) ? animatedGraphicClass : (animatedGraphicClass = loadClass("cip.g3.r2d.AnimatedGraphic"))));
	}

	/**
	 * Checks if is precedence icon animated widget.
	 * 
	 * @return true, if is precedence icon animated widget
	 */
	private boolean isPrecedenceIconAnimatedWidget() {
		return iconPrecedence != null
				&& iconPrecedence.getClass().equals(((animatedGraphicWidgetClass != null) ? animatedGraphicWidgetClass : (animatedGraphicWidgetClass = loadClass("cip.g3.r2d.AnimatedGraphicWidget"))));
	}

	/**
	 * Draw arrow.
	 * 
	 * @return true, if successful
	 */
	protected boolean drawArrow() {
		// This is called from field initializers and from the constructor, before any subclass
		// fields are set, so an override must return a value that does not depend on subclass
		// state. Returning false selects the no-arrow rects and bubble images.
		return false;
	}

	/**
	 * Checks if is precedence list.
	 * 
	 * @param call
	 *            the call
	 * @return true, if is precedence list
	 */
	protected boolean isPrecedenceList(Feature call) {
		// This is true only for a CallControlFeature equal to one of the five precedence features,
		// and null gives false.
		if (null == call) {
			return false;
		}
		if (call instanceof CallControlFeature) {
			// Is this a precedence feature
			if (call.equals(CallControlFeature.PRECEDENCE_PRIORITY_FEAT) || call.equals(CallControlFeature.PRECEDENCE_OVERRIDE_FEAT) || call.equals(CallControlFeature.PRECEDENCE_FLASH_FEAT)
					|| call.equals(CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT) || call.equals(CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the precedence icon.
	 * 
	 * @param call
	 *            the call
	 * @return the precedence icon
	 */
	protected AnimatedGraphic getPrecedenceIcon(Feature call) {
		// The not-available icon is returned for null, for other feature types, and for a
		// CallComponentFeature with no call data or no precedence.
		AnimatedGraphic precedenceIcon = (haveFocus() ? Skin.AG_PRIORITY_NA : Skin.AG_PRIORITY_NA_WHITE);
		if (null == call) {
			return precedenceIcon;
		}
		if (call instanceof CallControlFeature) {
			// Is this a precedence feature
			if (call.equals(CallControlFeature.PRECEDENCE_PRIORITY_FEAT)) {
				precedenceIcon = (haveFocus() ? Skin.AG_PRIORITY_1_WHITE : Skin.AG_PRIORITY_1);
			} else if (call.equals(CallControlFeature.PRECEDENCE_OVERRIDE_FEAT)) {
				precedenceIcon = (haveFocus() ? Skin.AG_PRIORITY_2_WHITE : Skin.AG_PRIORITY_2);
			} else if (call.equals(CallControlFeature.PRECEDENCE_FLASH_FEAT)) {
				precedenceIcon = (haveFocus() ? Skin.AG_PRIORITY_3_WHITE : Skin.AG_PRIORITY_3);
			} else if (call.equals(CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT)) {
				precedenceIcon = (haveFocus() ? Skin.AG_PRIORITY_4_WHITE : Skin.AG_PRIORITY_4);
			} else if (call.equals(CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT)) {
				precedenceIcon = (haveFocus() ? Skin.AG_PRIORITY_5_WHITE : Skin.AG_PRIORITY_5);
			}
		} else if (call instanceof CallComponentFeature) {
			CallFeature feature = ((CallFeature) ((CallComponentFeature) call).getData());
			if (null == feature) {
				return precedenceIcon;
			}
			CallPrecedence cp = feature.getCallPrecedence();
			if (null == cp) {
				return precedenceIcon;
			}
			if (cp.equals(CallPrecedence.PRIORITY)) {
				precedenceIcon = (haveFocus() ? Skin.AG_PRIORITY_1_WHITE : Skin.AG_PRIORITY_1);
			} else if (cp.equals(CallPrecedence.OVERRIDE)) {
				precedenceIcon = (haveFocus() ? Skin.AG_PRIORITY_2_WHITE : Skin.AG_PRIORITY_2);
			} else if (cp.equals(CallPrecedence.FLASH)) {
				precedenceIcon = (haveFocus() ? Skin.AG_PRIORITY_3_WHITE : Skin.AG_PRIORITY_3);
			} else if (cp.equals(CallPrecedence.FLASH_OVERRIDE)) {
				precedenceIcon = (haveFocus() ? Skin.AG_PRIORITY_4_WHITE : Skin.AG_PRIORITY_4);
			} else if (cp.equals(CallPrecedence.EXEC_OVERRIDE)) {
				precedenceIcon = (haveFocus() ? Skin.AG_PRIORITY_5_WHITE : Skin.AG_PRIORITY_5);
			}
		}
		return precedenceIcon;
	}

	/** The animated graphic class. */
	static Class animatedGraphicClass;

	/** The animated graphic widget class. */
	static Class animatedGraphicWidgetClass;

	/**
	 * Load class.
	 * 
	 * @param pClassName
	 *            the class name
	 * @return the class
	 */
	static Class loadClass(String pClassName) {

		try {
			return Class.forName(pClassName);
		} catch (ClassNotFoundException localClassNotFoundException) {
			// The checked exception is rethrown as an unchecked NoClassDefFoundError carrying the
			// original as its cause, so callers need no checked handling.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(localClassNotFoundException);
		}
	}

}
