/*
 * Draws one menu item: a background bubble, an optional state icon, an optional item number, the
 * label and, while focused with the play icon shown, an animated ring tone bar. onSetLocation
 * creates the child widgets on first use and picks the icon for the current state, so it must run
 * before onDraw, which uses itemName, ringToneWidget and, with an icon, iconWidget without null
 * checks. onDraw swaps bubble and colours by focus, lays the children out at the item's offset and
 * stores the drawn area in hitLocation for contains. The RingTone callbacks record a play status
 * and pass this item to theComponent.set.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.comp.RingToneWidget2DisplayIF;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.RingToneBarWidget;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.Widget;
import cip.g3.r2d.WidgetWindow;

/**
 * Menu item display with an embedded Feature and a ring tone bar.
 */
public class RingMenuItemDisplay extends MenuItemDisplay
	implements RingToneWidget2DisplayIF
{

	/**
	 * bubble is the background drawn now; onDraw sets it to selectedBubble or itemBubble by focus,
	 * and the icon and ring tone widgets use it as their backdrop.
	 */
	protected BackgroundIF itemBubble, selectedBubble, display, bubble;
	private TextWidget itemRef = null, itemName = null;
	private WidgetWindow menuWindow;
	private Widget iconWidget = null;
	private Object iconObject = null;
	protected boolean hasIcon = false;
	/**
	 * Icon slots in skin coordinates: iconRectRight is used for checkbox states and iconRect for
	 * every other state, both passed through verifyRect so reversed layouts get mirrored
	 * positions.
	 */
	private Rect iconRect = new Rect(Skin.RECT_MENU_ITEM_ICON), iconRectRight = new Rect(
		Skin.RECT_MENU_ITEM_ICON_RIGHT);
	protected Feature feature;
	/**
	 * hitLocation is the bubble area from the latest drawBubble call and is what contains tests;
	 * it stays empty until the first draw. menuItemName is reset in onSetLocation and replaced by
	 * the wide-icon rect in onDraw.
	 */
	private Rect hitLocation = new Rect(0, 0, 0, 0), menuItemName;
	private boolean wideIcon = false;
	private PaletteEntry forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND,
		disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
	protected boolean reverseUI = false;
	private RingToneBarWidget ringToneWidget = null;
	/**
	 * Starts at 3, the same value RingToneStop sets; RingToneStart sets 1 and RingTonePlaying sets
	 * 2.
	 */
	private int ringTonePlayStatus = 3;

	/**
	 * Create a display for a menu item with an embedded feature. This is
	 * responsible for drawing the item, its icon and the ring tone bar.
	 */
	public RingMenuItemDisplay(String caption,
							   ItemDrawFactoryIF idf, Feature feature)
	{
		super(caption, idf, feature);
		this.feature = feature;
		itemBubble = ((ResourceBundle.ModeBundle)resourceBundle).bubble;
		bubble = ((ResourceBundle.ModeBundle)resourceBundle).bubble;
		selectedBubble = ((ResourceBundle.ModeBundle)resourceBundle).selected;
		display = ((ResourceBundle.ModeBundle)resourceBundle).display;
		reverseUI = Skin.isUserInterfaceReversed();
	}

	public boolean isDisposed()
	{
		return false;
	}

	/**
	 * Do the actual drawing here.
	 */
	public void onDraw()
	{
		DrawInformation di = getDrawInformation();
		Rect rect = (Rect)di.location;
		menuWindow = (WidgetWindow)di.window;
		if (hasIcon)
		{
			// Checkbox states use fixed skin icons: the white check or black blank while focused,
			// the plain check or blank icon otherwise.
			if ((getState() == CheckBoxFeature.CHECKED_STATE.getId() || getState() == CheckBoxFeature.UNCHECKED_STATE
				.getId()))
			{
				if (haveFocus())
					if (getState() == CheckBoxFeature.CHECKED_STATE.getId())
						iconObject = Skin.RESOURCE_ICON_CHECKED_WHITE;
					else
						iconObject = Skin.RESOURCE_ICON_BLANK_BLACK;
				else if (getState() == CheckBoxFeature.CHECKED_STATE.getId())
					iconObject = Skin.RESOURCE_ICON_CHECKED;
				else
					iconObject = Skin.RESOURCE_BLANK_ICON;
			}
			else
			{
				// Other states look up their own icon and fall back to the current bubble when
				// there is none.
				iconObject = getIcon(getState());
				if (iconObject == null)
					iconObject = bubble;
			}
			int iconWidth = (isAnimatedIcon()) ? ((AnimatedGraphic)iconObject)
				.getWidth() : ((Resource)iconObject).getWidth();
			// An icon wider than the widget's current rect moves the widget to the wide-icon rect
			// and sets wideIcon, which narrows the label below. Example: a 40-pixel icon in a
			// 30-pixel slot sets wideIcon.
			if (iconWidget.getRect().getWidth() < iconWidth)
			{
				wideIcon = true;
				if (isAnimatedIcon())
					iconWidget
						.setRect(verifyRect(Skin.RECT_MENU_ITEM_WIDE_ICON));
				else
					((GraphicWidget)iconWidget).setRect(
						verifyRect(Skin.RECT_MENU_ITEM_WIDE_ICON), false);
			}
			else
				wideIcon = false;
		}
		if (wideIcon)
		{ // reset the coordinates of TextWidget
			// Only the width changes; the label keeps its x, y and height.
			menuItemName = new Rect(Skin.RECT_MENU_ITEM_NAME_WIDE_ICON);
			Rect r = itemName.getRect();
			itemName.setRect(verifyRect(new Rect(r.getX(), r.getY(), menuItemName
				.getWidth(), r.getHeight())));
		}
		Rect itemRect = new Rect(menuItemName);
		// Without item numbers the three bubble resources are reloaded from image paths on each
		// draw, replacing those from the resource bundle.
		if (showItemNumber())
			itemRef.setParent(menuWindow);
		else
		{
			bubble = new Resource("/images/ModeBubble.png",
				8192);
			itemBubble = new Resource("/images/ModeBubble.png",
				8192);
			selectedBubble = new Resource("/images/ModeBubbleSelected.png",
				8192);
		}
		itemName.setParent(menuWindow);
		// Focus chooses both the bubble and the colour pair; the enabled state of the feature
		// picks between the pair further down.
		if (haveFocus())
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
		// drawBubble renders the background, updates hitLocation and returns the drawn area, later
		// used to centre the icon and for the final invalidate.
		Rect bubbleRect = drawBubble(new Rect(rect), bubble, menuWindow);
		// Children are placed relative to this offset; in reversed layouts the x part is 0 and
		// only the item's y applies.
		Point itemOffset = new Point((reverseUI) ? 0 : rect.getX(), rect.getY());
		Size textExtent = itemName.getExtent();
		// The label rect grows to the measured text height when the text is taller than the skin
		// rect and otherwise keeps its height.
		if (textExtent.getY() > itemRect.getHeight())
			itemRect.setHeight(textExtent.getY() + 0);
		else
			itemRect.setHeight(itemRect.getHeight() + 0);
		itemName.setRect(verifyRect(itemRect));
		itemName.setRelativeLocation(itemOffset);
		if (showItemNumber())
		{
			itemRef.setText(Integer.toString(itemNumber));
			itemRef.setRelativeLocation(itemOffset);
			itemRef.setTextColor(PaletteEntry.WHITE);
			itemRef.show();
			itemRef.render(false);
		}
		// The bar is set up on each focused draw with a max of 4, an interval of 500 and current
		// 2, then started; without focus or the play icon a running bar is stopped.
		if (haveFocus() && showPlayIcon()) {
			ringToneWidget.setRelativeLocation(new Point(
				itemOffset.getX(), itemOffset.getY()));
			ringToneWidget.setParent(menuWindow);
			ringToneWidget.setBackground(bubble);
			ringToneWidget.setMax(4);
			ringToneWidget
				.setTimeInterval(500L);
			ringToneWidget.setCurrent(2);
			ringToneWidget.show();
			ringToneWidget.startRender();
		}
		else
			if (ringToneWidget.isRendering())
				ringToneWidget.stopRender();
		if (iconWidget != null)
		{
			int iconOffsetX = itemOffset.getX();
			// The icon is centred vertically in the bubble, using the checked-white icon's height
			// as the reference. Example: a 40-pixel bubble and a 20-pixel icon put it 10 pixels
			// below the item's y.
			int iconOffsetY = itemOffset.getY()	+ (bubbleRect.getHeight() - Skin.RESOURCE_ICON_CHECKED_WHITE.getHeight()) / 2;
			iconWidget
				.setRelativeLocation(new Point(iconOffsetX, iconOffsetY));
			// An animated widget gets the animation plus the bubble as background for its own
			// area; a static widget just takes the resource.
			if (isAnimatedWidget())
			{
				((AnimatedGraphicWidget)iconWidget)
					.setAG((AnimatedGraphic)iconObject);
				((AnimatedGraphicWidget)iconWidget)
					.setBackgroundRelativeRect(iconWidget.getRelativeRect());
				((AnimatedGraphicWidget)iconWidget).setBackground(bubble);
			}
			else
				((GraphicWidget)iconWidget).setGraphic((Resource)iconObject);
			iconWidget.show();
			iconWidget.render(false);
		}
		itemName
			.setTextColor((feature.getEnabled()) ? forgroundColor : disabledColor);
		itemName.show();
		itemName.render(false);
		// Only the bubble area is invalidated, not the whole window.
		menuWindow.invalidate(bubbleRect);
	}

	/**
	 * Exact class comparison, so a subclass of AnimatedGraphicWidget counts as not animated.
	 */
	private boolean isAnimatedWidget()
	{
		return iconWidget != null
			&& iconWidget.getClass() == AnimatedGraphicWidget.class;
	}

	/**
	 * Exact class comparison, so a subclass of AnimatedGraphic counts as not animated.
	 */
	private boolean isAnimatedIcon()
	{
		return iconObject != null
			&& iconObject.getClass() == AnimatedGraphic.class;
	}

	/**
	 * The height is the larger of the measured label height and the no-icon name rect height; the
	 * width is the background's own width, and x is 22 in reversed layouts. Example: item y 100,
	 * text 30 tall, rect 24 gives a bubble from y 100 to 130. The rect argument is moved down by
	 * that height, which is why onDraw passes a copy.
	 */
	private Rect drawBubble(Rect rect, BackgroundIF bg, WidgetWindow menuWindow)
	{
		rect.getHeight();
		int rectWidth = bg.getSize().getX();
		int rectHeight = 0;
		int rectXPos = (reverseUI) ? 22 : 0;
		int rectYPos = rect.getTop();
		Size textExtent = itemName.getExtent();
		Size textExt = new Size(textExtent.getX(), textExtent.getY()
			+ 0);

		rect.setY(rect.getY()
			+ ((textExt.getY() > (Skin.RECT_MENU_ITEM_NAME_NO_ICON
				.getHeight() + 0)) ? textExt.getY()
				: (Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() + 0)));
		rectHeight = rect.getTop() - rectYPos;
		Rect bgRect = new Rect(rectXPos, rectYPos, rectWidth, rectHeight);
		Rect retVal = new Rect(rectXPos, rectYPos, rectWidth, rectHeight);
		this.hitLocation = new Rect(rectXPos, rectYPos, rectWidth, rectHeight);
		Rect itemRect = new Rect(Point.ORIGIN, bgRect.getSize());
		int renderFlags = (reverseUI) ? 2 : 0;
		bg.render(itemRect, menuWindow.getSurface(), bgRect.getUpperLeft(),
			Point.ORIGIN, renderFlags, 0);
		bgRect.setY(bgRect.getY() + itemRect.getHeight()
			- 0);
		itemRect.setHeight(0);
		itemRect.setY(bg.getSize().getY() - 0);
		if (rectYPos + rectHeight < menuWindow.getClientRect().getHeight())
			bg.render(itemRect, menuWindow.getSurface(), bgRect.getUpperLeft(),
				Point.ORIGIN, renderFlags, 0);
		return retVal;
	}

	/**
	 * Advances the location in the draw information by the height this item
	 * needs.
	 */
	public DrawInformation getDrawCompleteInformation(DrawInformation di)
	{
		Rect rect = (Rect)di.location;
		Size textExtent;
		// Before onSetLocation has created itemName, the label is measured with the menu font at
		// the name width that matches whether the item has an icon.
		if (itemName != null)
		{
			textExtent = itemName.getExtent();
			textExtent = new Size(textExtent.getX(), textExtent.getY()
				+ 0);
		}
		else
			textExtent = Skin.FONT_MENUITEM
				.getExtent(
					getLabel(),
					(hasIcon) ? Skin.RECT_MENU_ITEM_NAME.getWidth()
						: Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth());
		// Heights below the standard name rect are raised to it. Example: a 16-pixel label with a
		// 24-pixel rect moves y by 24.
		if (textExtent.getY() < (Skin.RECT_MENU_ITEM_NAME.getHeight() + 0))
			textExtent = (hasIcon) ? new Size(Skin.RECT_MENU_ITEM_NAME
				.getWidth(), Skin.RECT_MENU_ITEM_NAME.getHeight()
				+ 0) : new Size(
				Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(),
				Skin.RECT_MENU_ITEM_NAME.getHeight() + 0);
		int menuHeight = textExtent.getY();
		// The given DrawInformation is changed in place and also returned.
		rect.setY(rect.getY() + menuHeight);
		return di;
	}

	protected void onFeatureChanged(Feature feature)
	{
	}

	protected void itemInitialize()
	{
	}

	protected void itemDispose()
	{
		// Each child is disposed and set to null, so a later onSetLocation builds it again.
		if (itemRef != null)
		{ // dispose TextWidget
			itemRef.dispose();
			itemRef = null;
		}
		if (itemName != null)
		{
			itemName.dispose();
			itemName = null;
		}
		if (iconWidget != null)
		{
			iconWidget.dispose();
			iconWidget = null;
		}
		if (ringToneWidget != null) {
			ringToneWidget.dispose();
			ringToneWidget = null;
		}
	}

	public void itemGainFocus()
	{
	}

	public void itemLoseFocus()
	{
	}

	public void invoke()
	{
		theComponent.activate();
	}

	/* subclasses override-optional */
	protected void itemHide()
	{
		if (itemRef != null)
			itemRef.hide(false);
		if (itemName != null)
			itemName.hide(false);
		// The hide argument is true only for an animated widget whose animation is enabled.
		if (iconWidget != null)
			iconWidget.hide(isAnimatedWidget()
				&& ((AnimatedGraphicWidget)iconWidget).isAnimationEnabled());
		if (ringToneWidget != null)
			ringToneWidget.hide(false);
	}

	/* subclasses override-optional */
	protected void itemShow()
	{
		if (itemRef != null)
			itemRef.show();
		if (itemName != null)
			itemName.show();
		if (iconWidget != null)
			iconWidget.show();
		if (ringToneWidget != null)
			ringToneWidget.show();
	}

	protected Rect mirrorRect(Rect rect)
	{
		int width = Skin.RECT_MODE_DATA.getWidth();
		// Reflects x across the mode data width and keeps y and size.
		int mirrorX = Skin.mirrorX(rect.getX(), rect.getWidth(), width, 0);
		return new Rect(mirrorX, rect.getY(), rect.getWidth(), rect
			.getHeight());
	}

	protected Rect verifyRect(Rect rect)
	{
		return (reverseUI) ? mirrorRect(rect) : rect;
	}

	/*
	 * we override this fn to allow our own widgets to be set up the first time
	 * and to refresh the icon for the current state
	 */
	protected void onSetLocation()
	{
		// itemRef is created once and hidden; onDraw uses it only when item numbers are shown.
		if (itemRef == null)
		{
			itemRef = new TextWidget(this, null, verifyRect(Skin.RECT_MENU_ITEM_REF),
				"", 2, 2, PaletteEntry.WHITE,
				Skin.FONT_MENUITEMNUMBER);
			itemRef.hide(false);
		}
		// A nonzero state marks the item as having an icon; this class never clears hasIcon again.
		if (getState() != 0)
		{ // this feature has an icon
			this.hasIcon = true;
			iconObject = getIcon(getState());
			if (iconObject == null)
				iconObject = bubble;
		}
		// need to check if the previous icon (if present) is the same type Widget
		if (isAnimatedWidget() != isAnimatedIcon() && iconWidget != null)
		{
			// A widget of the wrong kind for the new icon is dropped so the block below builds a
			// matching one.
			iconWidget.dispose();
			iconWidget = null;
		}
		if (hasIcon)
		{
			// Animated icons are placed at the icon slot's upper-left; checkbox states use the
			// right-hand slot.
			if (iconWidget == null)
			{
				if (isAnimatedIcon())
					iconWidget = new AnimatedGraphicWidget(this,
						(WidgetWindow)getDrawInformation().window,	verifyRect(iconRect).getUpperLeft(),
						(AnimatedGraphic)iconObject, bubble, 0);
				else
					if (getState() == CheckBoxFeature.CHECKED_STATE.getId()
						|| getState() == CheckBoxFeature.UNCHECKED_STATE
							.getId())
						iconWidget = new GraphicWidget(this,
							(WidgetWindow)getDrawInformation().window,
							verifyRect(iconRectRight), (Resource)iconObject,
							bubble, Point.ORIGIN);
					else
						iconWidget = new GraphicWidget(this,
							(WidgetWindow)getDrawInformation().window,
							verifyRect(iconRect), (Resource)iconObject, bubble,
							Point.ORIGIN);
			}
			else
				if (isAnimatedIcon())
					// animation stays off until it is started explicitly
					((AnimatedGraphicWidget)iconWidget)
						.setAnimationEnabled(false);
			// Whether new or reused, the icon widget stays hidden until onDraw shows it.
			iconWidget.hide(false);
		}
		menuItemName = new Rect(Skin.RECT_MENU_ITEM_NAME);
		if (itemName == null)
		{
			// Created once; its colour is set again on each onDraw.
			itemName = new TextWidget(this, null, Skin.RECT_MENU_ITEM_NAME, "",
				(reverseUI) ? 0 : 1,
				2,
				(feature.getEnabled()) ? forgroundColor : disabledColor,
				Skin.FONT_MENUITEM);
			itemName.hide(false);
		}
		if (ringToneWidget == null) {
			// Created once with a fixed rect and hidden; onDraw decides when it shows and renders.
			ringToneWidget = new RingToneBarWidget(this, null,
				verifyRect(new Rect(201, 15, 129, 5)),
				Skin.RESOURCE_RINGTONE_BAR_DYN, Point.ORIGIN);
			ringToneWidget.hide(false);
		}
	}

    public DrawInformation getDrawCompleteInformation() {
        return getDrawCompleteInformation(getDrawInformation());
    }

	public boolean contains(Object params)
	{
		// Only points inside the last drawn bubble count, and params must be a Point.
		return hitLocation.contains((Point)params);
	}

	public void stopIconAnimationRender()
	{
		if (isAnimatedWidget())
			((AnimatedGraphicWidget)iconWidget).setAnimationEnabled(false);
	}

	public void startIconAnimationRender()
	{
		if (isAnimatedWidget()) {
			((AnimatedGraphicWidget)iconWidget).setAnimationEnabled(true);
		}
	}

	public int ringTonePlayStatus()
	{
		return ringTonePlayStatus;
	}

	public void RingToneStop()
	{
		ringTonePlayStatus = 3;
		// Each status change hands this item to theComponent.set.
		theComponent.set(this);
	}

	public void RingToneStart()
	{
		ringTonePlayStatus = 1;
		theComponent.set(this);
	}

	public void RingTonePlaying()
	{
		ringTonePlayStatus = 2;
		// While playing, the component is told only when this item has no focus.
		if (!haveFocus())
			theComponent.set(this);
	}
}
