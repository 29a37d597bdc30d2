/*
 * Draws a settings menu item as one row: a bubble background, an optional state icon, a name
 * widget and an optional value widget to its right. onFeatureChanged caches the feature's String
 * data in value, and onDraw, both renderExtendText variants and renderOriginText each repeat the
 * same setup from getDrawInformation: window parent, icon chosen by state, and bubble and colors
 * chosen by focus. Each then lays out its texts inside menuItemRect and invalidates the area
 * returned by drawBubble. The value is shown only when the name's pixel width is below
 * menuItemRect's width and the value is non-empty; otherwise the name takes the full width. In
 * reverse UI, onDraw and renderOriginText wrap their texts in Unicode embedding marks, and every
 * draw method passes its rects as background-relative rects.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.Skin;
import cip.g3.r2d.WidgetWindow;

public class NetWorkStatisticsItemDisplay extends SettingItemDisplay {

    public NetWorkStatisticsItemDisplay(String itemText, ItemDrawFactoryIF dfif, Feature feature) {
        super(itemText, dfif, feature);
        // Origin comes from RECT_MENU_ITEM_REF and size from RECT_MENU_ITEM_NAME_NO_ICON; every
        // name, value and extend-text rect below is cut from this rectangle.
        menuItemRect = new Rect(Skin.RECT_MENU_ITEM_REF.getX(),
                Skin.RECT_MENU_ITEM_REF.getY(),
                Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(),
                Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight());
    }

    public boolean showItemNumber(){
        return false;
    }

    protected void onFeatureChanged(Feature f) {
        // Missing feature, null data and non-String data all reset value to "", so value is never
        // null after this call and the draw methods treat "" as no value.
        if (f == null || f.getData() == null || !(f.getData() instanceof String)) {
            value = "";
        }
        else {
            value = (String) f.getData();
        }
    }

    public void onDraw() {
        DrawInformation di = getDrawInformation();
        Rect location = (Rect) di.location;

        menuWindow = (WidgetWindow) di.window;

        // State 0 means no icon: the icon widget is created lazily on the first nonzero state and
        // disposed and cleared when the state returns to 0, so a later nonzero state builds a new
        // one.
        if (getState() != 0) {
            hasIcon = true;
            icon = (BackgroundIF) getIcon(getState());

            if (itemIcon == null) {
                // Created hidden; it is shown only after its graphic and location are set further
                // down.
                itemIcon = new GraphicWidget(this, null, verifyRect(iconRect), null, icon, Point.ORIGIN);
                itemIcon.hide(false);
            }
            itemIcon.setParent(menuWindow);
        }
        else {
            hasIcon = false;
            if (itemIcon != null) {
                itemIcon.dispose();
                itemIcon = null;
            }
            icon = null;
        }
        bubble = new Resource("/images/ModeBubble.png", 8192);
        itemBubble = new Resource("/images/ModeBubble.png", 8192);
        selectedBubble = new Resource("/images/ModeBubbleSelectedArrow.png", 8192);
        itemName.setRect(verifyRect(menuItemRect));
        itemName.setParent(menuWindow);
        itemValue.setParent(menuWindow);

        // Focus selects the arrow bubble and the selected colors; these fields then supply the
        // background and text color of every widget rendered in this pass.
        if (haveFocus()) {
            bubble = selectedBubble;
            forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_SELECTED_DISABLED;
        }
        else {
            bubble = itemBubble;
            forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
        }

        // The returned rect is kept and invalidated once at the end, after all widgets have
        // rendered.
        Rect invalidRect = drawBubble(new Rect(location), bubble, menuWindow);

        // In reverse UI the x offset is 0 and the name and value rects are passed as
        // background-relative rects below instead; otherwise the widgets shift by the item's x.
        offset = new Point(reverseUI ? 0 : location.getX(), location.getY());

        if (itemIcon != null) {
            itemIcon.setGraphic(icon);
            itemIcon.setRelativeLocation(offset);
            itemIcon.show();
            itemIcon.render(false);
        }
        String label;
        if (reverseUI) {
            // U+202B (right-to-left embedding) and U+202C (pop directional formatting) make the
            // label lay out right-to-left; the trailing space separates it from the value.
            label = "\u202b" + getLabel() + " " + "\u202c";
        } else {
            label = getLabel() + " ";
        }

        String valueRTL = "";
        // An empty value stays "" with no embedding marks around it.
        if (!value.equals("")) {
            if (reverseUI) {
                valueRTL = '\u202b' + value + '\u202c';
            }
            else {
                valueRTL = value;
            }
        }

        itemName.setText(label);
        itemValue.setText(valueRTL);
        // extendText is hidden because this draw shows the name and value widgets instead.
        extendText.hide(false);

        // Example: with menuItemRect width 200, a label 120 px wide and value "Connected",
        // showValue is true and labelWidth is 120, so the value gets the remaining 80 px. With a
        // 230 px label, showValue is false and the name takes all 200 px.
        boolean showValue = Skin.FONT_MENUITEM.getExtent(label).getX() < menuItemRect.getWidth() && !value.equals("");
        int labelWidth = showValue == false ? menuItemRect.getWidth() : Skin.FONT_MENUITEM.getExtent(label).getX();

        // label too wide: cut it down to the longest prefix that still fits together with the ellipsis
        if(Skin.FONT_MENUITEM.getExtent(label).getX() > menuItemRect.getWidth()) {
            // In reverse UI the ellipsis and " :" are wrapped in the same embedding marks as the
            // label.
            String suffix;
            if(reverseUI) {
                suffix = "\u202b" + ELLIPSIS + " :" + "\u202c";
            } else {
                suffix = ELLIPSIS + " :";
            }
            String newLabel = "", label2="";
            int len = 0;
            // Measures "... :" plus the first i characters and stops at the first i whose width
            // reaches the rect width; len keeps the last i that fit. If prefixes up to 7
            // characters fit and 8 does not, the name becomes the first 7 characters plus suffix;
            // if even i=0 does not fit, len stays 0 and only the suffix is shown.
            for(int i=0; i < label.length(); i++) {
                newLabel = "..." + " :" + label.substring(0,i);
                if(Skin.FONT_MENUITEM.getExtent(newLabel).getX() >= menuItemRect.getWidth()) {
                    break;
                }
                len = i;
            }
            label2 = label.substring(0,len);
            label2 = label2 + suffix;
            // Only the displayed text changes; showValue is already false here because the label
            // is wider than the rect, so the shortened name keeps the full width.
            itemName.setText(label2);
        }

        // The value rect starts where the name ends and takes the remaining width, which is 0 when
        // showValue is false.
        Rect nameRect = new Rect(menuItemRect.getX(), menuItemRect.getY(), labelWidth, menuItemRect.getHeight());
        Rect valueRect = new Rect(menuItemRect.getX() + nameRect.getWidth(), menuItemRect.getY(),
                menuItemRect.getWidth() - nameRect.getWidth(), menuItemRect.getHeight());

        itemName.setRect(verifyRect(nameRect));
        itemValue.setRect(verifyRect(valueRect));

        // Reverse UI gives each widget its rect as a background-relative rect; the other direction
        // clears it with null.
        if (reverseUI) {
            itemName.setBackgroundRelativeRect(nameRect);
            itemValue.setBackgroundRelativeRect(valueRect);
        } else {
            itemName.setBackgroundRelativeRect(null);
            itemValue.setBackgroundRelativeRect(null);
        }
        itemName.setRelativeLocation(offset);
        itemValue.setRelativeLocation(offset);

        // Scrolling is switched on only for this render, and only when the item and the settings
        // menu both have focus, then switched off again so later renders start without it.
        if (haveFocus() && isSettingsMenuInFocus()) {
            itemName.setScrollEnabled(true);
            itemName.setBackground(bubble);
            // A disabled feature draws in the disabled color chosen above.
            itemName.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
            itemName.show();
            itemName.render(false);
            itemName.setScrollEnabled(false);
        }
        else {
            itemName.setScrollEnabled(false);
            itemName.setBackground(bubble);
            itemName.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
            itemName.show();
            itemName.render(false);
        }

        // When the value is not shown, the widget is hidden so text from an earlier draw does not
        // stay visible.
        if (showValue) {
            if (haveFocus() && isSettingsMenuInFocus()) {
                itemValue.setScrollEnabled(true);
                itemValue.setBackground(bubble);
                itemValue.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
                itemValue.show();
                itemValue.render(false);
                itemValue.setScrollEnabled(false);
            }
            else {
                itemValue.setScrollEnabled(false);
                itemValue.setBackground(bubble);
                itemValue.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
                itemValue.show();
                itemValue.render(false);
            }
        }
        else {
            itemValue.hide(false);
        }
        menuWindow.invalidate(invalidRect);
    }

    /**
     * Uses the same bubble, icon and focus setup as onDraw but shows the given text in extendText
     * across the whole menuItemRect; the name and value widgets are re-parented here but neither
     * given text nor rendered.
     */
    protected void renderExtendText(String text) {
        DrawInformation di = getDrawInformation();
        Rect location = (Rect) di.location;

        menuWindow = (WidgetWindow) di.window;

        if (getState() != 0) {
            hasIcon = true;
            icon = (BackgroundIF) getIcon(getState());

            if (itemIcon == null) {
                itemIcon = new GraphicWidget(this, null, verifyRect(iconRect), null, icon, Point.ORIGIN);
                itemIcon.hide(false);
            }
            itemIcon.setParent(menuWindow);
        }
        else {
            hasIcon = false;
            if (itemIcon != null) {
                itemIcon.dispose();
                itemIcon = null;
            }
            icon = null;
        }
        itemName.setRect(verifyRect(menuItemRect));
        bubble = new Resource("/images/ModeBubble.png", 8192);
        itemBubble = new Resource("/images/ModeBubble.png", 8192);
        selectedBubble = new Resource("/images/ModeBubbleSelectedArrow.png", 8192);
        itemName.setParent(menuWindow);
        itemValue.setParent(menuWindow);

        if (haveFocus()) {
            bubble = selectedBubble;
            forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_SELECTED_DISABLED;
        }
        else {
            bubble = itemBubble;
            forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
        }

        Rect invalidRect = drawBubble(new Rect(location), bubble, menuWindow);

        offset = new Point(reverseUI ? 0 : location.getX(), location.getY());

        if (itemIcon != null) {
            itemIcon.setGraphic(icon);
            itemIcon.setRelativeLocation(offset);
            itemIcon.show();
            itemIcon.render(false);
        }
        extendText.setParent(menuWindow);
        // The text is used as given, with no embedding marks added and no truncation.
        extendText.setText(text);
        extendText.setRect(verifyRect(menuItemRect));
        if (reverseUI) {
            extendText.setBackgroundRelativeRect(menuItemRect);
        } else {
            extendText.setBackgroundRelativeRect(null);
        }
        extendText.setRelativeLocation(offset);

        extendText.setBackground(bubble);
        extendText.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
        extendText.show();
        extendText.render(false);

        menuWindow.invalidate(invalidRect);
    }

    /**
     * Lays out name and value as onDraw does, but with the caller's text and value used verbatim,
     * with no truncation or embedding marks, and with scrolling enabled during render whatever the
     * focus.
     */
    protected void renderExtendText(String text, String value) {
        DrawInformation di = getDrawInformation();
        Rect location = (Rect) di.location;

        menuWindow = (WidgetWindow) di.window;

        if (getState() != 0) {
            hasIcon = true;
            icon = (BackgroundIF) getIcon(getState());

            if (itemIcon == null) {
                itemIcon = new GraphicWidget(this, null, verifyRect(iconRect), null, icon, Point.ORIGIN);
                itemIcon.hide(false);
            }
            itemIcon.setParent(menuWindow);
        }
        else {
            hasIcon = false;
            if (itemIcon != null) {
                itemIcon.dispose();
                itemIcon = null;
            }
            icon = null;
        }
        itemName.setRect(verifyRect(menuItemRect));
        bubble = new Resource("/images/ModeBubble.png", 8192);
        itemBubble = new Resource("/images/ModeBubble.png", 8192);
        selectedBubble = new Resource("/images/ModeBubbleSelectedArrow.png", 8192);
        itemName.setParent(menuWindow);
        itemValue.setParent(menuWindow);

        if (haveFocus()) {
            bubble = selectedBubble;
            forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_SELECTED_DISABLED;
        }
        else {
            bubble = itemBubble;
            forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
        }

        Rect invalidRect = drawBubble(new Rect(location), bubble, menuWindow);

        offset = new Point(reverseUI ? 0 : location.getX(), location.getY());

        if (itemIcon != null) {
            itemIcon.setGraphic(icon);
            itemIcon.setRelativeLocation(offset);
            itemIcon.show();
            itemIcon.render(false);
        }
        itemName.setText(text);
        itemValue.setText(value);

        // Same rule as in onDraw; value must not be null because equals is called on it.
        boolean showValue = Skin.FONT_MENUITEM.getExtent(text).getX() < menuItemRect.getWidth() && !value.equals("");
        int textWidth = showValue == false ? menuItemRect.getWidth() : Skin.FONT_MENUITEM.getExtent(text).getX();

        Rect nameRect = new Rect(menuItemRect.getX(), menuItemRect.getY(), textWidth, menuItemRect.getHeight());
        Rect valueRect = new Rect(menuItemRect.getX() + nameRect.getWidth(), menuItemRect.getY(),
                menuItemRect.getWidth() - nameRect.getWidth(), menuItemRect.getHeight());

        itemName.setRect(verifyRect(nameRect));
        itemValue.setRect(verifyRect(valueRect));

        if (reverseUI) {
            itemName.setBackgroundRelativeRect(nameRect);
            itemValue.setBackgroundRelativeRect(valueRect);
        } else {
            itemName.setBackgroundRelativeRect(null);
            itemValue.setBackgroundRelativeRect(null);
        }
        itemName.setRelativeLocation(offset);
        itemValue.setRelativeLocation(offset);

        itemName.setScrollEnabled(true);
        itemName.setBackground(bubble);
        itemName.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
        itemName.show();
        itemName.render(false);
        itemName.setScrollEnabled(false);

        if (showValue) {
            itemValue.setScrollEnabled(true);
            itemValue.setBackground(bubble);
            itemValue.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
            itemValue.show();
            itemValue.render(false);
            itemValue.setScrollEnabled(false);
        }
        else {
            itemValue.hide(false);
        }
        menuWindow.invalidate(invalidRect);
    }

    /**
     * Redraws from the current label and cached value as onDraw does, but without truncation and
     * with scrolling enabled during render whatever the focus. In reverse UI the embedding marks
     * are added to the value even when it is empty.
     */
    protected void renderOriginText() {
        DrawInformation di = getDrawInformation();
        Rect location = (Rect) di.location;

        menuWindow = (WidgetWindow) di.window;

        if (getState() != 0) {
            hasIcon = true;
            icon = (BackgroundIF) getIcon(getState());

            if (itemIcon == null) {
                itemIcon = new GraphicWidget(this, null, verifyRect(iconRect), null, icon, Point.ORIGIN);
                itemIcon.hide(false);
            }
            itemIcon.setParent(menuWindow);
        }
        else {
            hasIcon = false;
            if (itemIcon != null) {
                itemIcon.dispose();
                itemIcon = null;
            }
            icon = null;
        }
        itemName.setRect(verifyRect(menuItemRect));
        bubble = new Resource("/images/ModeBubble.png", 8192);
        itemBubble = new Resource("/images/ModeBubble.png", 8192);
        selectedBubble = new Resource("/images/ModeBubbleSelectedArrow.png", 8192);
        itemName.setParent(menuWindow);
        itemValue.setParent(menuWindow);

        if (haveFocus()) {
            bubble = selectedBubble;
            forgroundColor = Skin.COLOR_SELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_SELECTED_DISABLED;
        }
        else {
            bubble = itemBubble;
            forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
            disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
        }

        Rect invalidRect = drawBubble(new Rect(location), bubble, menuWindow);
        offset = new Point(reverseUI ? 0 : location.getX(), location.getY());

        String valueRTL;
        String label;
        if (reverseUI) {
            label = "\u202b" + getLabel() + " " + "\u202c";
            valueRTL = '\u202b' + value + '\u202c';
        } else {
            label = getLabel() + " ";
            valueRTL = value;
        }
        itemName.setText(label);
        itemValue.setText(valueRTL);

        if (itemIcon != null) {
            itemIcon.setGraphic(icon);
            itemIcon.setRelativeLocation(offset);
            itemIcon.show();
            itemIcon.render(false);
        }

        // showValue still tests the raw value, so an empty value hides the value widget even
        // though valueRTL holds marks in reverse UI.
        boolean showValue = Skin.FONT_MENUITEM.getExtent(label).getX() < menuItemRect.getWidth() && !value.equals("");
        int textWidth = showValue == false ? menuItemRect.getWidth() : Skin.FONT_MENUITEM.getExtent(label).getX();

        Rect nameRect = new Rect(menuItemRect.getX(), menuItemRect.getY(), textWidth, menuItemRect.getHeight());
        Rect valueRect = new Rect(menuItemRect.getX() + nameRect.getWidth(), menuItemRect.getY(),
                menuItemRect.getWidth() - nameRect.getWidth(), menuItemRect.getHeight());

        itemName.setRect(verifyRect(nameRect));
        itemValue.setRect(verifyRect(valueRect));

        if (reverseUI) {
            itemName.setBackgroundRelativeRect(nameRect);
            itemValue.setBackgroundRelativeRect(valueRect);
        } else {
            itemName.setBackgroundRelativeRect(null);
            itemValue.setBackgroundRelativeRect(null);
        }
        itemName.setRelativeLocation(offset);
        itemValue.setRelativeLocation(offset);

        itemName.setScrollEnabled(true);
        itemName.setBackground(bubble);
        itemName.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
        itemName.show();
        itemName.render(false);
        itemName.setScrollEnabled(false);

        if (showValue) {
            itemValue.setScrollEnabled(true);
            itemValue.setBackground(bubble);
            itemValue.setTextColor(feature.getEnabled() ? forgroundColor : disabledColor);
            itemValue.show();
            itemValue.render(false);
            itemValue.setScrollEnabled(false);
        }
        else {
            itemValue.hide(false);
        }

        menuWindow.invalidate(invalidRect);
    }

    private final String SPACECOLON = " :";
    /**
     * Forms the suffix onDraw appends to a shortened label.
     */
    private static final String ELLIPSIS = "...";
}
