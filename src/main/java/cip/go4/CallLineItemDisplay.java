/*
 * Draws one call history row: a scrolling name label over a bubble, an optional item-number label
 * and, for entries whose MyData lineIndex is nonzero, a missed-call icon with a "(count)" label.
 * onSetLocation creates the widgets hidden and picks the name rectangle from showItemNumber and
 * hasIcon. onDraw then attaches them to the current window, picks bubble and colours by focus,
 * paints the bubble through drawBubble, lays out and renders each widget, and invalidates only the
 * bubble area. onDraw dereferences menuItemName and itemName, so onSetLocation must run before it.
 * itemHide, itemShow and itemDispose act on whichever widgets currently exist.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.dir.CallHistoryMenu;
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

public class CallLineItemDisplay extends MenuItemDisplay {
    /**
     * Number label; created in onSetLocation but only given a parent and rendered when
     * showItemNumber is true.
     */
    private TextWidget itemRef = null;
    /**
     * Name label; it scrolls only while the row has focus and isScrollEnable allows it.
     */
    private ScrollTextWidget itemName = null;
    /**
     * Fixed at construction, so a row never gains or loses its missed-call widgets later.
     */
    private boolean hasMissedIcon = false;
    private TextWidget missedText = null;
    private Widget missedIconWidget = null;
    /**
     * Resource for the missed-call icon: onSetLocation resets it to the normal icon, and onDraw
     * swaps it for the selected one while focused.
     */
    private Object missedIconObject = null;
    private WidgetWindow menuWindow;
    /**
     * Both colours are overwritten on every onDraw according to focus; widgets created earlier
     * pick up the initial unselected values.
     */
    private PaletteEntry forgroundColor = Skin.COLOR_UNSELECTED_FOREGROUND;
    private PaletteEntry disabledColor = Skin.COLOR_UNSELECTED_DISABLED;
    /**
     * Recomputed on every onSetLocation; onDraw copies it, so layout changes never alter the
     * stored rectangle.
     */
    private Rect menuItemName;

    public CallLineItemDisplay(String name, ItemDrawFactoryIF factory, Feature feature) {
        super(name, factory, feature);
        // Rows without data get no missed-call widgets; any non-null data must be a
        // CallHistoryMenu.MyData because of the cast.
        if (feature.getData() != null) {
            if (((CallHistoryMenu.MyData)feature.getData()).lineIndex != 0) {
                hasMissedIcon = true;
            }
        }

    }

    public void onDraw() {

        DrawInformation drawInfo = getDrawInformation();
        Rect rect = (Rect)drawInfo.location;

        menuWindow = (WidgetWindow)drawInfo.window;
        if (hasMissedIcon) {
            // Creates the icon widget lazily if onSetLocation has not; its graphic is replaced
            // further down, so the resource passed at construction here is not what is shown.
            if (missedIconWidget == null) {
                missedIconWidget = new GraphicWidget(this, (WidgetWindow)this.getDrawInformation().window, verifyRect(Skin.RECT_MENU_ITEM_MISSED_ICON),
                        (Resource)missedIconObject, bubble, Point.ORIGIN);
                missedIconWidget.hide(false);
            }
            // Chosen before the icon is rendered so the icon matches the row's focus state.
            if (haveFocus()) {
                missedIconObject = Skin.RESOURCE_ICON_MISSEDCALL_SELECTED;
            }
            else {
                missedIconObject = Skin.RESOURCE_ICON_MISSEDCALL;
            }

            if (missedText == null) {
                missedText = new TextWidget(this, null, verifyRect(Skin.RECT_MENU_ITEM_MISSED_NUM), "",
                        reverseUI ? 0 : 1,
                        2, (feature.getEnabled()) ? forgroundColor : disabledColor,
                                Skin.FONT_MENUITEM);
                missedText.hide(false);
            }
        }

        Rect tmpName = new Rect(menuItemName);
        // With item numbers the existing number label is reattached; without them, all three
        // bubble resources are reloaded from the ModeBubble images on every draw, replacing any
        // set elsewhere.
        if (showItemNumber()) {
            itemRef.setParent(menuWindow);
        }
        else {
            bubble = new Resource("/images/ModeBubble.png", 8192);
            itemBubble = new Resource("/images/ModeBubble.png", 8192);
            selectedBubble = new Resource("/images/ModeBubbleSelected.png", 8192);
        }

        itemName.setParent(menuWindow);

        // Focus decides bubble and colours; this has to come before drawBubble and the
        // setTextColor calls that read them.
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

        // The label text is set before drawBubble because drawBubble sizes the bubble from
        // itemName.getExtent.
        itemName.setText(getLabel());
        Rect bubbleRegion = drawBubble(new Rect(rect), bubble, menuWindow);

        Point labelLocation = new Point(reverseUI ? 0 : rect.getX(), rect.getY());
        Size labelSize = itemName.getExtent();

        // The name height becomes the larger of the measured text height and the chosen
        // rectangle's height.
        if (labelSize.getY() > tmpName.getHeight()) {
            tmpName.setHeight(labelSize.getY() + 0);
        }
        else {
            tmpName.setHeight(tmpName.getHeight() + 0);
        }

        if (hasMissedIcon) {
            // With a missed-call icon the name is cut to end where the icon starts; for example, a
            // name at x 20 and an icon at x 180 gives width 160.
            tmpName.setWidth(Skin.RECT_MENU_ITEM_MISSED_ICON.getX() - tmpName.getX());
        }
        itemName.setRect(verifyRect(tmpName));
        if (reverseUI) {
            // In reverseUI the background offset is also set so the bubble under the text lines up
            // with the resized rectangle.
            itemName.setBackgroundRelativeRect(tmpName);
        }
        itemName.setRelativeLocation(labelLocation);

        if (showItemNumber()) {
            // Shows the row's itemNumber as plain decimal text in white, whatever the focus.
            itemRef.setText(Integer.toString(itemNumber));
            itemRef.setRelativeLocation(labelLocation);
            itemRef.setTextColor(PaletteEntry.WHITE);
            itemRef.show();
            itemRef.render(false);
        }

        if (hasMissedIcon) {
            if (missedIconWidget != null) {
                missedIconWidget.setParent(menuWindow);
                // Centres the icon in the bubble: labelY + (bubbleHeight - iconHeight - 1) / 2 +
                // 1. For example, label y 10, bubble 30 and icon 16 give 10 + 13/2 + 1 = 10 + 6 +
                // 1 = 17.
                int iconYLocation = labelLocation.getY() + (bubbleRegion.getHeight() - missedIconWidget.getSize().getY() - 1) / 2 + 1;
                Point missedIconPos = new Point(labelLocation.getX(), iconYLocation);
                missedIconWidget.setRelativeLocation(missedIconPos);
                ((GraphicWidget)missedIconWidget).setGraphic((Resource)missedIconObject);
                missedIconWidget.show();
                missedIconWidget.render(false);
            }
            if (missedText != null) {
                missedText.setParent(menuWindow);
                String str;
                // The count comes from the entry's data; for example, missedNum 3 is shown as
                // "(3)".
                str = "(" + ((CallHistoryMenu.MyData)feature.getData()).missedNum + ")";
                missedText.setText(str);
                missedText.setRelativeLocation(labelLocation);
                missedText.setTextColor((feature.getEnabled()) ? forgroundColor : disabledColor);
                missedText.show();
                missedText.render(false);
            }

        }

        // Enabled rows use the focus-dependent foreground and disabled rows use the
        // focus-dependent disabled colour.
        itemName.setTextColor((feature.getEnabled()) ? forgroundColor : disabledColor);
        itemName.setBackground(bubble);

        // Scrolling is turned off explicitly when focus is lost, so a previously focused long name
        // stops scrolling.
        if (haveFocus() && this.isScrollEnable()) {
            itemName.setScrollEnabled(true);

        }
        else {
            itemName.setScrollEnabled(false);
        }
        itemName.show();
        itemName.render(false);

        // Only the bubble area returned by drawBubble is invalidated, not the whole window.
        menuWindow.invalidate(bubbleRegion);
    }

    /**
     * Moves rect down by the larger of the name's text height and the NO_ICON name height, then
     * copies the top of the image from its origin into a bubble-wide strip at x 22 (reverseUI) or
     * 0, starting at the original top. For example, y 40, text height 20 and name height 30 give
     * the strip (0,40,w,30), which is returned for invalidation and icon centring.
     */
    private Rect drawBubble(Rect rect, BackgroundIF bubble, WidgetWindow win) {

        //local variables
        int h = rect.getHeight();
        int w = bubble.getSize().getX();
        int y = rect.getTop();
        int x = reverseUI ? 22 : 0;

        //Sizes
        Size size = itemName.getExtent();
        Size bottomSize = new Size(size.getX(), size.getY() + 0);
        int widgetHeight = (bottomSize.getY() > Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() + 0) ? bottomSize
                .getY() : Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight() + 0;

        //Draw
        rect.setY(rect.getY() + widgetHeight);

        //Paste the background image on to its parent
        int height = rect.getTop() - y;
        Rect pasteArea = new Rect(x, y, w, height);
        Rect area = new Rect(x, y, w, height);
        Rect targetRect = new Rect(x, y, w, height);
        Rect srcRect = new Rect(Point.ORIGIN, pasteArea.getSize());
        bubble.render(srcRect, win.getSurface(), pasteArea.getUpperLeft(), Point.ORIGIN, reverseUI ? 2
                : 0, 0);

        //Draw Bottom part of bubble
        pasteArea.setY(pasteArea.getY() + srcRect.getHeight() - 0);
        // The second pass takes a zero-height slice from the last row of the image and places it
        // directly under the strip.
        srcRect.setHeight(0);
        //push srcY to point before PasteArea in src texture.
        srcRect.setY(bubble.getSize().getY() - 0);

        //Prevent "Rect.render" from drawing off the edge of the screen.
        if ((height + y) < win.getClientRect().getHeight()) {
            // Skipped when the strip reaches the window's client height, so nothing is drawn past
            // the bottom.
            bubble.render(srcRect, win.getSurface(), pasteArea.getUpperLeft(), Point.ORIGIN, reverseUI
                    ? 2 : 0, 0);
        }
        return targetRect;
    }

    /**
     * Each widget is disposed and nulled, so a later onSetLocation builds fresh ones through its
     * null checks.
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
        if (missedIconWidget != null) {
            missedIconWidget.dispose();
            missedIconWidget = null;
        }
        if (missedText != null) {
            missedText.dispose();
            missedText = null;
        }
    }

    /**
     * Only widgets that exist are hidden; the missed-call widgets may never have been created.
     */
    protected void itemHide() {
        if (itemRef != null) {
            itemRef.hide(false);
        }
        if (itemName != null) {
            itemName.hide(false);
        }

        if (missedIconWidget != null) {
            missedIconWidget.hide(false);
        }
        if (missedText != null) {
            missedText.hide(false);
        }
    }

    /**
     * Shows whichever widgets exist, matching itemHide.
     */
    protected void itemShow() {
        if (itemRef != null) {
            itemRef.show();
        }
        if (itemName != null) {
            itemName.show();
        }
        if (missedIconWidget != null) {
            missedIconWidget.show();
        }
        if (missedText != null) {
            missedText.show();
        }
    }

    /**
     * Widget creation is guarded by null checks, so repeated location changes reuse the widgets;
     * the name rectangle is recomputed every time.
     */
    protected void onSetLocation() {
        if (itemRef == null) {
            itemRef = new TextWidget(this, null, verifyRect(Skin.RECT_MENU_ITEM_REF), "", 2,
                    2, PaletteEntry.WHITE, Skin.FONT_MENUITEMNUMBER);
            itemRef.hide(false);
        }
        if (hasMissedIcon) {
            // Resets the icon to the unfocused variant; onDraw picks the focused one when needed.
            missedIconObject = Skin.RESOURCE_ICON_MISSEDCALL;
            if (missedIconWidget == null) {
                missedIconWidget = new GraphicWidget(this, (WidgetWindow)this.getDrawInformation().window, verifyRect(Skin.RECT_MENU_ITEM_MISSED_ICON),
                        (Resource)missedIconObject, bubble, Point.ORIGIN);
                missedIconWidget.hide(false);
            }

            if (missedText == null) {
                missedText = new TextWidget(this, null, verifyRect(Skin.RECT_MENU_ITEM_MISSED_NUM), "",
                        reverseUI ? 0 : 1,
                        2, (feature.getEnabled()) ? forgroundColor : disabledColor,
                                Skin.FONT_MENUITEM);
                missedText.hide(false);
            }
        }

        // With item numbers the name uses the WIDE_ICON or NAME rectangle; without them it starts
        // at the number column's position, sized like NAME when there is an icon and like
        // NAME_NO_ICON when there is not.
        if (showItemNumber()) {
            if (hasIcon) {
                menuItemName = new Rect(Skin.RECT_MENU_ITEM_NAME_WIDE_ICON);
            }
            else {
                menuItemName = new Rect(Skin.RECT_MENU_ITEM_NAME);
            }
        }
        else if (hasIcon) {
            menuItemName = new Rect(Skin.RECT_MENU_ITEM_REF.getX(), Skin.RECT_MENU_ITEM_REF.getY(),
                    Skin.RECT_MENU_ITEM_NAME.getWidth(), Skin.RECT_MENU_ITEM_NAME.getHeight());
        }
        else {
            menuItemName = new Rect(Skin.RECT_MENU_ITEM_REF.getX(), Skin.RECT_MENU_ITEM_REF.getY(),
                    Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth(), Skin.RECT_MENU_ITEM_NAME_NO_ICON.getHeight());
        }

        if (itemName == null) {
            // Created with RECT_MENU_ITEM_NAME; onDraw later replaces its rectangle with the
            // computed one.
            itemName = new ScrollTextWidget(this, null, Skin.RECT_MENU_ITEM_NAME, "",
                    reverseUI ? 0 : 1,
                    2, (feature.getEnabled()) ? forgroundColor : disabledColor,
                    Skin.FONT_MENUITEM);
            itemName.hide(false);
        }
    }
}
