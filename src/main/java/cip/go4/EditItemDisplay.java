/*
 * Draws one menu row that shows a label and its value as "label: value", or "value :label" in
 * reversed layout, on a bubble image. onSetLocation creates the text, number and icon widgets
 * lazily. onDraw picks the icon, bubble and colours from state and focus, then positions and
 * renders the widgets. drawBubble renders the bubble and records the hit rect used by contains.
 * getDrawCompleteInformation moves the layout rect down using the same height rule, so the next
 * row starts below this one. onFeatureChanged notifies the GUI listeners and refreshes value from
 * the feature's String data.
 */
package cip.go4;

import cip.app.Feature;
import cip.app.IApplicationGuiListener;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.ScrollTextWidget;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;
import cip.l10n.PhraseTags;
import cip.sys.Interface;
import cip.sys.SystemManager;

public class EditItemDisplay extends MenuItemDisplay {
    /**
     * Set by onFeatureChanged: the feature's data when it is a String, otherwise "".
     */
    protected String value;

    protected TextWidget itemRef;

    protected ScrollTextWidget itemName;

    protected GraphicWidget itemIcon;

    protected BackgroundIF icon;

    private BackgroundIF bubble;

    protected Rect iconRect = new Rect(Skin.RECT_MENU_ITEM_ICON);

    /**
     * Replaced by each drawBubble call; until the first draw it is empty, so contains matches no
     * point.
     */
    private Rect hitLocation = new Rect(0, 0, 0, 0);

    /**
     * Both colours are reassigned on every onDraw according to focus.
     */
    protected PaletteEntry forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;

    protected PaletteEntry disabledColor = Skin.COLOR_UNSELECTED_DISABLED;

    /**
     * Constructor
     */
    public EditItemDisplay(String label, ItemDrawFactoryIF factory,
            Feature feature) {
        super(label, factory, feature);
    }

    /**
     * Uses itemName, and itemRef when item numbers are shown, without null checks, so
     * onSetLocation must have created them first.
     */
    public void onDraw() {
        // Get item location from the draw information.
        DrawInformation drawInfo = getDrawInformation();
        Rect dest = (Rect) drawInfo.location;
        WidgetWindow window = (WidgetWindow) drawInfo.window;

        // Initialize the name rect with the default item,
        // we will move it down as necessary further down.
        Rect nameRect = new Rect(verifyRect(Skin.RECT_MENU_ITEM_NAME));
        nameRect.setHeight(0);
        // A non-zero state gives an icon from getIcon; state 0 disposes any icon widget so the row
        // is laid out without one.
        if (getState() != 0) {
            hasIcon = true;
            icon = (BackgroundIF) getIcon(getState());
            if (itemIcon == null) {
                itemIcon = new GraphicWidget(this, null,
                        verifyRect(iconRect), null, icon, Point.ORIGIN);
                itemIcon.hide(false);
            }
            itemIcon.setParent(window);
        } else {
            hasIcon = false;
            if (itemIcon != null) {
                itemIcon.dispose();
                itemIcon = null;
            }
            icon = null;
        }

        itemName.setRect(verifyRect(Skin.RECT_MENU_ITEM_NAME));
        if (showItemNumber()) {
            itemRef.setParent(window);
        } else {
            // Without item numbers, the bubble images are loaded from resources on each draw; with
            // them, the existing itemBubble and selectedBubble are reused.
            itemBubble = new Resource(
                    "/images/ModeBubble.png",
                    8192);

            bubble = new Resource(
                    "/images/ModeBubble.png",
                    8192);

            selectedBubble = new Resource(
                    "/images/ModeBubbleSelected.png",
                    8192);
        }
        itemName.setParent(window);

        // Focus picks the selected bubble and selected colours; otherwise the normal bubble and
        // unselected colours are used.
        if (haveFocus()) {
            bubble = selectedBubble;
            forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_SELECTED_DISABLED;
        } else {
            bubble = itemBubble;
            forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
        }

        // The bubble is drawn before the text so the text renders on top of it; the returned rect
        // bounds the repaint.
        Rect dirtyRect = drawBubble(new Rect(dest), bubble, window);

        // Show all of the components
        Point pos = new Point(reverseUI ? 0 : dest.getX(), dest.getY());
        Size n = itemName.getExtent();

        if (n.getY() != 0) {
            nameRect.setHeight(Skin.RECT_MENU_ITEM_NAME.getHeight());
        } else {
            nameRect.setHeight(0);
        }

        if (n.getY() > nameRect.getHeight()) {
            nameRect.setHeight(n.getY());
        }

        if (showItemNumber()) {
            itemRef.setText(Integer.toString(itemNumber));
            itemRef.setRelativeLocation(pos);
            itemRef.hide();
        }

        String str;
        // A non-empty value is shown as is; three particular labels show nothing after them, and
        // any other label shows a placeholder phrase.
        if (value.length() > 0) {
            str = value;
        } else if (PhraseTags.getPhraseText(218).equals(getLabel())
                || PhraseTags.getPhraseText(217).equals(getLabel())
                || PhraseTags.getPhraseText(834).equals(getLabel())) {
            str = "";
        } else {
            str = PhraseTags.getPhraseText(862);
        }

        itemName.setText(reverseUI ? str + " :" + getLabel() :
            getLabel() + ": " + str);
        itemName.setRelativeLocation(pos);

        if (reverseUI) {
        }

        if (itemIcon != null) {
            itemIcon.setGraphic(icon);
            itemIcon.setRelativeLocation(pos);
            itemIcon.show();
            itemIcon.render(false);
        }
        if (showItemNumber()) {
            itemRef.setTextColor(PaletteEntry.WHITE);
            itemRef.show();
            itemRef.render(false);
        }

        itemName.setTextColor(feature.getEnabled() ? forgroundColor :
            disabledColor);
        itemName.setBackground(bubble);

        // Text scrolls only when the row has focus and the settings application is in focus.
        if (haveFocus() && isSettingsMenuInFocus()) {
            itemName.setScrollEnabled(true);
        } else {
            itemName.setScrollEnabled(false);
        }
        itemName.setTextColor(feature.getEnabled() ? forgroundColor :
            disabledColor);
        itemName.show();
        itemName.render(false);
        // Only the bubble's area is repainted, not the whole window.
        window.invalidate(dirtyRect);

        if ((dirtyRect.getTop() + dirtyRect.getHeight()) >=
            window.getClientRect().getHeight()) {
        }

    }

    /**
     * The bubble is as wide as its image, starts at x 22 in reversed layout or 0 otherwise, and is
     * as tall as the text: 0 with no text, otherwise the default name height or the text height,
     * whichever is larger.
     */
    private Rect drawBubble(Rect rect, BackgroundIF bubbleLocal,
            WidgetWindow windowLocal) {
        int height = rect.getHeight();

        int w = bubbleLocal.getSize().getX();
        int x = reverseUI ? 22 : 0;
        int y = rect.getTop();

        Size n = itemName.getExtent();

        if (n.getY() != 0) {

            n = new Size(hasIcon ? Skin.RECT_MENU_ITEM_NAME.getWidth()
                    : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(),
                    (n.getY() < Skin.RECT_MENU_ITEM_NAME.getHeight()) ?
                    Skin.RECT_MENU_ITEM_NAME.getHeight() : n.getY() + 0);
        } else {

            n = new Size(hasIcon ? Skin.RECT_MENU_ITEM_NAME.getWidth()
                    : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(), 0);
        }
        // Bubble height is the name height, as far as getDrawCompleteInformation moves the next
        // row down. With a rect height of 30 and text 45 high, h is 45; with no text, h is 0.
        rect.setY(rect.getY() + n.getY());
        int h = rect.getTop() - y;

        Rect dest = new Rect(x, y, w, h);

        // The hit area matches exactly the bubble area that was drawn.
        hitLocation = new Rect(x, y, w, h);
        Rect dirtyRect = new Rect(x, y, w, h);

        Rect srcRect = new Rect(Point.ORIGIN, dest.getSize());

        // Renders the top-left w by h part of the bubble image at the row's position, with a
        // different mode argument in reversed layout.
        bubbleLocal.render(srcRect, windowLocal.getSurface(),
                dest.getUpperLeft(), Point.ORIGIN,
                (!reverseUI) ? 0 : 2,
                0);

        dest.setY(dest.getY() + srcRect.getHeight() - 0);

        srcRect.setHeight(0);
        srcRect.setY(bubbleLocal.getSize().getY() - 0);

        return dirtyRect;

    }

    /**
     * Measures the height with the same rule as drawBubble so rows stack without gaps; before
     * itemName exists, it measures the value in the menu font at the name width instead.
     */
    public DrawInformation getDrawCompleteInformation(DrawInformation di) {
        Rect dest = (Rect) di.location;

        Size n;
        if (itemName != null) {
            n = itemName.getExtent();
        } else {
            n = Skin.FONT_MENUITEM.getExtent(getValue(), hasIcon
                    ? Skin.RECT_MENU_ITEM_NAME.getWidth()
                    : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth());
        }

        if (n.getY() != 0) {
            n = new Size(hasIcon ? Skin.RECT_MENU_ITEM_NAME.getWidth()
                    : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(),
                    (n.getY() < Skin.RECT_MENU_ITEM_NAME.getHeight()) ?
                    Skin.RECT_MENU_ITEM_NAME.getHeight() : n.getY() + 0);
        } else {
            n = new Size(hasIcon ? Skin.RECT_MENU_ITEM_NAME.getWidth()
                    : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(), 0);
        }

        // Changes di.location in place and returns the same object.
        dest.setY(dest.getY() + n.getY());

        return di;
    }

    /**
     * Notifies the GUI listeners when the shown value differs from the
     * feature's data, then takes the feature's string data as the value.
     */
    protected void onFeatureChanged(Feature feature) {
        // Listeners are told only when a non-empty current value differs from the new data; the
        // first value taken while value is still "" triggers no notice.
        if ((value != null) && (feature != null) && (!value.equals("")) &&
                (!value.equals(feature.getData()))) {
            Interface rez[] = SystemManager.getApplicationManager()
                    .getAppGuiLstnrs();
            for (int i = 0; i < rez.length; i++) {
                ((IApplicationGuiListener) rez[i]).inFocusItemDataChanged();
            }
        }
        // Only data whose class is exactly String is taken; anything else, or null, leaves value
        // as "".
        if (feature != null && feature.getData() != null
                && feature.getData().getClass() == (stringClass ==
            null ? (stringClass =
            loadClass("java.lang.String")) : stringClass)) {
            value = (String) feature.getData();
        } else {
            value = "";
        }
    }

    protected void itemInitialize() {
    }

    /**
     * References are cleared so onSetLocation creates fresh widgets afterwards.
     */
    protected void itemDispose() {
        if (itemRef != null) {
            itemRef.dispose();
            itemRef = null;
        }
        if (itemName != null) {
            itemName.dispose();
            itemName = null;
        }
        if (itemIcon != null) {
            itemIcon.dispose();
            itemIcon = null;
        }
    }

    public void itemGainFocus() {
    }

    public void itemLoseFocus() {
    }

    protected void itemHide() {
        if (itemRef != null) {
            itemRef.hide(false);
        }
        if (itemName != null) {
            itemName.hide(false);
        }
        if (itemIcon != null) {
            itemIcon.hide(false);
        }
    }

    protected void itemShow() {
        if (itemRef != null) {
            itemRef.show();
        }
        if (itemName != null) {
            itemName.show();
        }
        if (itemIcon != null) {
            itemIcon.show();
        }
    }

    public boolean contains(Object point) {
        // The argument must be a Point, and it is tested against the bubble drawn last.
        return hitLocation.contains((Point) point);
    }

    protected void onSetLocation() {
        // The icon widget may start with a null graphic here; onDraw sets the real icon before
        // showing it.
        if (getState() != 0) {
            hasIcon = true;
            if (itemIcon == null) {
                itemIcon = new GraphicWidget(this, null,
                        verifyRect(iconRect), null, icon, Point.ORIGIN);
                itemIcon.hide(false);
            }
        }
        if ((itemRef == null) && showItemNumber()) {
            itemRef = new TextWidget(this, null,
                    verifyRect(Skin.RECT_MENU_ITEM_REF), "", 2, 2,
                    PaletteEntry.WHITE, Skin.FONT_MENUITEMNUMBER);
            itemRef.hide(false);
        }
        if (itemName == null) {
            itemName = new ScrollTextWidget(
                    this,
                    null,
                    verifyRect(Skin.RECT_MENU_ITEM_NAME),
                    "", reverseUI ? 0 : 1,2, feature.getEnabled()
                    ? forgroundColor : disabledColor,
                    Skin.FONT_MENUITEM);
            itemName.setTextFlags(R2d.getDefaultEllipsis());
            itemName.hide(false);
        }
        // In reversed layout the widgets' background rects are set relative to the skin rects.
        if (reverseUI) {
            if (itemRef != null) {
                itemRef.setBackgroundRelativeRect(Skin.RECT_MENU_ITEM_REF);
            }

            itemName.setBackgroundRelativeRect(Skin.RECT_MENU_ITEM_NAME);
        }
    }

    /**
     * Returns value of menu item
     *
     * @return String value
     */
    public String getValue() {
        return value;
    }

    // begin isSettingsMenuInFocus
    private boolean isSettingsMenuInFocus() {
        // The check compares the focused application's short name with "settings".
        if (SystemManager.getApplicationManager().getApplicationInFocus()
                .getShortName().equals("settings")) {

            return true;
        }

        return false;
    }

    static Class stringClass;

    /**
     * ClassNotFoundException is rethrown as NoClassDefFoundError with the cause attached.
     */
    static Class loadClass(String _className) {
        try {
            return Class.forName(_className);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            throw (NoClassDefFoundError) error.initCause(e);
        }
    }
}
