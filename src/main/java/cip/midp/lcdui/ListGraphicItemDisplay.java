/*
 * Draws one list entry into a shared widget window: a bubble background, a number label, the item
 * text, and optionally a state icon and an image. itemInitialize creates the widgets once.
 * layoutItem then recomputes the text and image rectangles and bubbleHeight from the feature's
 * ListItemDataIF data each time the item is drawn or measured. onDraw renders the bubble and the
 * widgets, and drawBubble records the bubble area that contains() tests points against. When the
 * skin reports a reversed interface, rectangles pass through verifyRect and are mirrored
 * horizontally.
 */
package cip.midp.lcdui;

import cip.app.Feature;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;

public class ListGraphicItemDisplay extends ListItemDisplay {
	/**
	 * Background drawn when the item does not have focus.
	 */
	protected BackgroundIF itemBubble;

	/**
	 * Background drawn when the item has focus.
	 */
	protected BackgroundIF selectedBubble;

	protected BackgroundIF display;

	/**
	 * Background chosen for the current draw; it starts as selectedBubble until onDraw picks one
	 * by focus.
	 */
	protected BackgroundIF bubble;

	// The reference graphic (not text!) to the image, if there is one.
	private BackgroundIF image = null;

	// The reference graphic to the icon, if there is one.
	private BackgroundIF icon;

	// The 'ref number' is the number for use by the user for input purposes.
	private TextWidget itemRef = null;

	// The display text.
	private TextWidget itemText = null;

	// Holds the image, if there is one.
	private GraphicWidget itemImage = null;

	// Holds the icon
	private GraphicWidget itemIcon = null;

	// The text rectangle.
	private Rect textRect;

	// The image rectangle.
	private Rect imageRect;

	// The icon rectangle.
	private final Rect iconRect = new Rect(Skin.RECT_MENU_ITEM_ICON);

	/**
	 * Area covered by the last bubble drawn; drawBubble replaces it on every draw.
	 */
	private Rect hitLocation = new Rect(0, 0, 0, 0);

	// The bubbles height.
	private int bubbleHeight;

	// Whether this item has an icon visible.
	protected boolean hasIcon = false;

	// Whether the image is 'wide' (meaning that it takes up more than
	// 70% of the width of its rectangle).
	private boolean wideImage = false;

	// The window this item draws into, cached here.
	private WidgetWindow menuWindow;

	/**
	 * Source of the ListItemDataIF data read by layoutItem and itemInitialize; its data must
	 * implement that interface or the casts fail.
	 */
	private final Feature feature;

	/**
	 * Read once at construction, so a later change to the skin's direction is not seen by this
	 * item.
	 */
	private final boolean reverseUI;

	public ListGraphicItemDisplay(String name, ItemDrawFactoryIF drawFactory,
			Feature feature) {
		super(name, drawFactory, feature);
		this.reverseUI = Skin.isUserInterfaceReversed();
		this.feature = feature;
		// resourceBundle is inherited and must be a ResourceBundle.ModeBundle, or these casts
		// throw ClassCastException.
		itemBubble = ((ResourceBundle.ModeBundle) resourceBundle).bubble;
		selectedBubble = ((ResourceBundle.ModeBundle) resourceBundle).selected;
		display = ((ResourceBundle.ModeBundle) resourceBundle).display;
		bubble = selectedBubble;

		// post-condition: itemBubble, selectedBubble, bubble, display is set.
	}

	/**
	 * Lays the item out against its current draw information and advances that location by the
	 * bubble height.
	 */
	public DrawInformation getDrawCompleteInformation() {
		return getDrawCompleteInformation(getDrawInformation());
	}

	// Mirrors rect horizontally across the mode data area.
	protected Rect mirrorRect(Rect r) {
        // Uses the mode data area's width minus one as the right edge; only X changes, and Y,
        // width and height are kept.
        int screenWidth = Skin.RECT_MODE_DATA.getWidth()-1;
        int newX = Skin.mirrorX(r.getX(), r.getWidth(), screenWidth, 11);
        return new Rect(newX, r.getY(), r.getWidth(), r.getHeight());
    }

	/**
	 * Returns the same object when the interface is not reversed, and a new mirrored rectangle
	 * when it is.
	 */
	protected Rect verifyRect(Rect rect) {
		return reverseUI ? mirrorRect(rect) : rect;
	}

	/**
	 * layoutItem must run before the widgets are placed and before drawBubble, because it sets
	 * textRect, imageRect and bubbleHeight. itemRef and itemText must already exist from
	 * itemInitialize.
	 */
	public void onDraw() {
		DrawInformation mInfo = getDrawInformation();
		final Rect drawRect = (Rect) mInfo.location;
		// Cached before layoutItem, which parents the icon widget to this window.
		menuWindow = (WidgetWindow) mInfo.window;
		layoutItem();
		Rect logicalDrawRect = new Rect(textRect);
		// Update ref number and text.
		itemRef.setParent(menuWindow);
		itemText.setParent(menuWindow);
		if (itemImage != null) {
			itemImage.setParent(menuWindow);
		}
		if (haveFocus()) {
			bubble = selectedBubble;
		} else {
			bubble = itemBubble;
		}
		// The bubble's top edge comes from the draw rectangle, and its height comes from
		// bubbleHeight.
		Rect rect = drawBubble(
				new Rect(drawRect), bubble, menuWindow);
		// Every widget gets the same offset: X 0 and the top of the draw rectangle.
		Point location = new Point(0, drawRect.getY());
		itemText.setRelativeLocation(location);
		itemRef.setText(Integer.toString(itemNumber));
		itemRef.setRelativeLocation(location);
		if (itemIcon != null) {
			itemIcon.setGraphic(icon);
			// Center the icon vertically inside the bubble.
			itemIcon.setRelativeLocation(new Point(location.getX(), location
					.getY()
					+ (rect.getHeight() - itemIcon.getSize().getY() - 2) / 2));
			itemIcon.show();
			itemIcon.render(false);
		}
		itemRef.show();
		itemRef.render(false);
		// Empty text is not rendered, and layoutItem also counts it as zero height.
		if (!itemText.getText().equals("")) {
			itemText.show();
			itemText.render(false);
		}
		if (itemImage != null) {
			itemImage.setRelativeLocation(new Point(location.getX(),
					location.getY()));
			itemImage.show();
			itemImage.render(false);
		}
		// Only the bubble's rectangle is invalidated, not the whole window.
		menuWindow.invalidate(rect);
	}

	// This function handles layout of the item, similar to a layout()
	// function.
	private void layoutItem() {
		ListItemDataIF data = (ListItemDataIF) feature.getData();

		// The text area starts from one of two skin rectangles, depending on whether an icon is
		// shown; getIcon(getState()) refreshes the icon graphic for the current state.
		if (hasIcon) {
			icon = (BackgroundIF) getIcon(getState());
			itemIcon.setParent(menuWindow);
			textRect = new Rect(Skin.RECT_MENU_ITEM_NAME);
		} else {
			textRect = new Rect(Skin.RECT_MENU_ITEM_NAME_NO_ICON);
		}

		wideImage = false;
		if (data.getImageResource() != null) {
			image = data.getImageResource();
		} else {
			image = null;
		}
		// The image widget is created lazily and disposed when the data no longer has an image, so
		// an image can appear or vanish between draws.
		if (image == null) {
			if (itemImage != null) {
				itemImage.dispose();
				itemImage = null;
			}
		} else {
			if (itemImage == null) {
				itemImage = new GraphicWidget(this, null,
						Skin.RECT_MENU_ITEM_NAME, null, image, Point.ORIGIN);
				itemImage.hide(false);
			}
		}
		if (itemImage != null) {
			itemImage.setGraphic(image);
			// The image sits at the text rectangle's left edge, 3 pixels lower, at the image's own
			// size.
			imageRect = new Rect(textRect.getPosition().getX(), textRect
					.getPosition().getY() + 3, image.getSize().getX(), image
					.getSize().getY());
			// Worked example: with a text width of 200, a 150-wide image (above 140) counts as
			// wide and the text moves below it. A 100-wide image instead narrows the text to 100
			// and shifts it right by 100.
			if (imageRect.getWidth() > textRect.getWidth() * 0.7) {
				wideImage = true;
				textRect.setY(textRect.getY() + imageRect.getHeight() + 0);
			} else {
				textRect.setWidth(textRect.getWidth() - imageRect.getWidth()
						- 0);
				textRect.setX(textRect.getX() + imageRect.getWidth() + 0);
			}
		}

		if (data.getR2dFont() != null) {
			if (itemText.getFont() == data.getR2dFont()) {
				itemText.setFont(data.getR2dFont());
			} else {
				itemText.setFont(data.getR2dFont(), true);
			}
		}
		itemText.setRect(verifyRect(textRect));
		itemText.setText(data.getText() == null ? "" : data.getText());
		int maxTextHeight = 0;
		ListData listData = data.getListData();

		// When there is no ListData or fitPolicy is not 2, the height is the full text extent with
		// no flags. When fitPolicy is 2, the text is limited to one font height and ends in the
		// default ellipsis.
		if (listData == null || listData.fitPolicy != 2) {
			maxTextHeight = itemText.getExtent().getY();
			itemText.setTextFlags(0);
		} else //Clip the text.
		{
			maxTextHeight = itemText.getFont().getHeight();
			itemText.setTextFlags(R2d.getDefaultEllipsis());
		}
		textRect.setHeight(maxTextHeight);
		// Starts as the text height; it is recomputed below when an image is present.
		bubbleHeight = 0 + maxTextHeight + 0;

		// Empty text means itemText is not displayed.
		int textHeight = itemText.getText().equals("") ? 0 : textRect.getHeight();
		if (itemImage == null) {
			textRect.setY(textRect.getY() + 0);
		} else {
			// A wide image stacks image and text, so their heights add. Otherwise the taller of
			// the two sets the height and both are centred. Example: text 20 and image 32 give a
			// bubble of 32, text moved down 6, image down 0.
			if (wideImage) {
				bubbleHeight = textHeight + imageRect.getHeight()
						+ 3 * 0;
			} else {
				bubbleHeight = textHeight > imageRect.getHeight() ? textHeight
						: imageRect.getHeight();
				bubbleHeight += 0 + 0;
				textRect.setY(textRect.getY() + (bubbleHeight - textHeight) / 2);
				imageRect.setY(imageRect.getY()
						+ (bubbleHeight - imageRect.getHeight() - 0) / 2);
			}
			itemImage.setRect(verifyRect(imageRect), false);
		}
		// Applied again because the text's Y and height changed after the first setRect.
		itemText.setRect(verifyRect(textRect));
	}

	// Draws the bubble into the window surface, which is
	// later drawn to the parent's window.
	private Rect drawBubble(Rect rect, final BackgroundIF bubble,
			WidgetWindow menuWindow) {
		// The slat runs from rect's X to the client area's right edge. Example: client width 240
		// and X 10 give x = 230, with the slat at 10 and 230 wide.
		int ht = bubbleHeight;
		int x = menuWindow.getClientRect().getWidth() - rect.getX();

		Point dpos = new Point(menuWindow.getClientRect().getWidth() - x,
				rect.getTop());
		Rect slatRect = new Rect(dpos.getX(), dpos.getY(), x, ht);

		// Updated on every draw, so hit testing follows the last position drawn.
		hitLocation = new Rect(dpos.getX(), dpos.getY(), x, ht);

		Rect logicalRect = new Rect(dpos.getX(), dpos.getY(), x, ht);
		Rect sourceRect = new Rect(Point.ORIGIN, slatRect.getSize());
		// The render flag passed depends on reverseUI.
		bubble.render(sourceRect, menuWindow.getSurface(), slatRect
				.getUpperLeft(), Point.ORIGIN,
				reverseUI == true ? 2 : 0, 0);
		slatRect.setY(slatRect.getY() + sourceRect.getHeight()
				- 0);
		sourceRect.setHeight(0);
		sourceRect.setY(bubble.getSize().getY() - 0);
		// The second render is skipped when the bubble reaches or passes the bottom of the client
		// area.
		if (ht + dpos.getY() < menuWindow.getClientRect().getHeight()) {
			bubble.render(sourceRect, menuWindow.getSurface(), slatRect
					.getUpperLeft(), Point.ORIGIN,
				reverseUI == true ? 2 : 0, 0);
		}
		// Same values as hitLocation, in a separate object.
		return logicalRect;
	}

	/**
	 * Changes the passed location in place. Example: Y 50 with a bubble height of 32 becomes 82.
	 */
	public DrawInformation getDrawCompleteInformation(DrawInformation dInfo) {
		final Rect updateRect = (Rect) dInfo.location;
		layoutItem();
		updateRect.setY(updateRect.getY()+ bubbleHeight);
		return dInfo;
	}

	protected void onFeatureChanged(Feature feature) {
	}

	/**
	 * Each widget is created only while its field is null, so repeated calls keep existing
	 * widgets. The icon is created only when the feature state is non-zero.
	 */
	protected void itemInitialize() {
		// Objects shared accross the components have been initialized, here
		// are a set of objects used for each item.
		if (itemRef == null) {
			itemRef = new TextWidget(this, null, verifyRect(Skin.RECT_MENU_ITEM_REF),
					"", 2, 2,
					PaletteEntry.WHITE, Skin.FONT_MENUITEMNUMBER);

			itemRef.hide(false);
		}

		if (getState() != 0) {
			hasIcon = true;
			if (itemIcon == null) {
				// Starts with a fixed checked icon graphic; onDraw replaces it with the icon
				// layoutItem picked for the current state.
				itemIcon = new GraphicWidget(this, null, verifyRect(iconRect), null,
						Skin.RESOURCE_ICON_CB_CHECKED, Point.ORIGIN);
				itemIcon.hide(false);
			}
		}
		if (itemImage == null) {
			ListItemDataIF data = (ListItemDataIF) feature.getData();
			if (data.getImageResource() != null) {
				image = data.getImageResource();
				itemImage = new GraphicWidget(this, null,
						Skin.RECT_MENU_ITEM_NAME, null, image, Point.ORIGIN);
				itemImage.hide(false);
			}
		}
		if (hasIcon) {
			textRect = new Rect(Skin.RECT_MENU_ITEM_NAME);
		} else {
			textRect = new Rect(Skin.RECT_MENU_ITEM_NAME_NO_ICON);
		}

		if (itemText == null) {
			// The text alignment argument depends on reverseUI.
			itemText = new TextWidget(this, null,
					hasIcon ? Skin.RECT_MENU_ITEM_NAME : Skin.RECT_MENU_ITEM_NAME_NO_ICON,
					"", reverseUI ? 0 : 1, 2, PaletteEntry.BLACK,
					Skin.FONT_MENUITEM);
			itemText.hide(false);
		}
	}

	/**
	 * Fields are nulled after dispose so itemInitialize can build new widgets later.
	 */
	protected void itemDispose() {
		if (itemRef != null) {
			itemRef.dispose();
			itemRef = null;
		}
		if (itemText != null) {
			itemText.dispose();
			itemText = null;
		}
		if (itemIcon != null) {
			itemIcon.dispose();
			itemIcon = null;
		}
		if (itemImage != null) {
			itemImage.dispose();
			itemImage = null;
		}
	}

	public void itemGainFocus() {
	}

	public void itemLoseFocus() {
	}

	public void invoke() {
	}

	/**
	 * Null checks are needed because the icon and image widgets exist only for some items.
	 */
	protected void itemHide() {
		if (itemRef != null)
			itemRef.hide(false);
		if (itemText != null)
			itemText.hide(false);
		if (itemIcon != null)
			itemIcon.hide(false);
		if (itemImage != null) {
			itemImage.hide();
		}
	}

	protected void itemShow() {
		if (itemRef != null)
			itemRef.show();
		if (itemText != null)
			itemText.show();
		if (itemIcon != null)
			itemIcon.show();
		if (itemImage != null) {
			itemImage.show();
		}
	}

	public void startIconAnimationRender() {
	}

	public void stopIconAnimationRender() {
	}

	protected void onSetLocation() {
	}

	/**
	 * displayItem must be a Point. Before the first draw, hitLocation is an empty rect at the origin.
	 */
	public boolean contains(Object displayItem) {
		return hitLocation.contains((Point) displayItem);
	}
}
