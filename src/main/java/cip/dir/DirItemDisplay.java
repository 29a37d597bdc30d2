/*
 * Draws one directory list entry: a bubble background, the entry's label, an optional item number
 * and, when the feature carries a non-empty DirData value, a second text line placed under the
 * label. onFeatureChanged copies that value in, onSetLocation creates the text widgets, and onDraw
 * then positions, colours and renders them on the window taken from the draw information. The
 * value field is read by all of these and decides on each call whether the telephone widget is
 * touched, so onSetLocation must have run with a non-empty value before onDraw uses it.
 * itemDispose releases the widgets and nulls them so onSetLocation can build them again.
 */
package cip.dir;

import cip.app.Feature;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.ScrollTextWidget;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;
import cip.go4.ExtMenuItemDisplay;

public class DirItemDisplay extends ExtMenuItemDisplay {

    /**
     * Decides whether onDraw sets up and renders the itemRef number widget; defaults to true and
     * changes only through the four-argument constructor.
     */
    private boolean showItemNumber = true;
    /**
     * Set by load, cleared by unLoad and reported by isLoaded; drawing does not depend on it.
     */
    private boolean loaded = false;
    /**
     * Text of the second line, copied from DirData in onFeatureChanged; an empty string means
     * there is no second line, and each use of telephone is guarded by this check.
     */
    protected String value = "";
    /**
     * Second text widget, created in onSetLocation only when value is non-empty, and disposed and
     * nulled in itemDispose.
     */
    protected ScrollTextWidget telephone = null;
    /**
     * Window from the latest draw information, refreshed on each onDraw and used both as the
     * widgets' parent and as the repaint target.
     */
    private WidgetWindow menuWindow;
    /**
     * Current text colours, switched between the selected and unselected skin colours on each
     * onDraw by focus; the feature's enabled state then picks which of the pair is applied.
     */
    protected PaletteEntry forgroundColor = cip.g3.r2d.Skin.COLOR_UNSELECTED_FOREGROUND;
    protected PaletteEntry disabledColor = cip.g3.r2d.Skin.COLOR_UNSELECTED_DISABLED;

    public DirItemDisplay(String labelName, ItemDrawFactoryIF drawFactory, Feature feat) {
        super(labelName, drawFactory, feat);
    }

    public DirItemDisplay(String labelName, ItemDrawFactoryIF drawFactory, Feature feat, boolean showItemNumber) {
        this(labelName, drawFactory, feat);
        this.showItemNumber = showItemNumber;
    }

    /**
     * Lays out and renders the entry at the current draw location; refBubble records whether the
     * top-position bubble images were loaded, and only then is the telephone line shown at the
     * end.
     */
    public void onDraw() {
        int refBubble = 0;
        DrawInformation drawInformation = getDrawInformation();
        Rect rect = (Rect) drawInformation.location;
        menuWindow = (WidgetWindow) (drawInformation.window);
        Rect refRect = new Rect(menuItemName);
        Rect telRect = new Rect(menuItemName);
        if (showItemNumber()) {
            itemRef.setParent(menuWindow);
            if (!value.equals("")) {
                // An entry whose Y is at most the title height plus one item-name height plus 2
                // loads its bubbles from image resources. For example, with a title 20 high and an
                // item 30 high, Y of 52 or less takes this branch, while lower entries reuse the
                // mode bundle's bubbles.
                if (rect.getY() <= Skin.RECT_MODE_TITLE.getHeight() + Skin.RECT_MENU_ITEM_NAME.getHeight() + 2 + 0) {
                    bubble = new Resource("/images/ModeDirBubbleRef.png", 8192);
                    itemBubble = new Resource("/images/ModeDirBubbleRef.png", 8192);
                    selectedBubble = new Resource("/images/ModeDirBubbleSelectedArrow.png", 8192);
                    refBubble = 1;
                } else {
                    bubble = ((ResourceBundle.ModeBundle) resourceBundle).bubble;
                    itemBubble = ((ResourceBundle.ModeBundle) resourceBundle).bubble;
                    selectedBubble = ((ResourceBundle.ModeBundle) resourceBundle).selected;
                    refBubble = 0;
                }
            }
        }
        itemName.setParent(menuWindow);
        if (!value.equals("")) {
            telephone.setParent(menuWindow);
        }
        // Runs after the images are chosen, so it replaces the bubble assigned above with the
        // selected or the plain image, and picks the matching colour pair.
        if (haveFocus()) {
            bubble = selectedBubble;
            forgroundColor = cip.g3.r2d.Skin.COLOR_SELECTED_FOREGROUND;
            disabledColor = cip.g3.r2d.Skin.COLOR_SELECTED_DISABLED;
        } else {
            bubble = itemBubble;
            forgroundColor = cip.g3.r2d.Skin.COLOR_UNSELECTED_FOREGROUND;
            disabledColor = cip.g3.r2d.Skin.COLOR_UNSELECTED_DISABLED;
        }

        itemName.setText(getLabel());
        if (!value.equals("")) {
            telephone.setText(value);
        }
        // The bubble is painted before the text so the widgets draw over it; the returned rect is
        // kept for the repaint at the end.
        Rect inv = drawBubble(new Rect(rect), bubble, menuWindow);
        // In reverse layout both texts anchor at X 0; otherwise at the entry's X. The second line
        // sits 35 pixels lower, so an entry at Y 100 puts it at 135.
        Point refReloc = new Point(
                (reverseUI) ? 0 : rect.getX(),
                (rect.getY()));
        Point telReloc = new Point(
                (reverseUI) ? 0 : rect.getX(),
                (rect.getY() + 35));

        // The label rect grows to the widget's reported text extent when that is taller than the
        // skin's item-name height, and otherwise keeps its height.
        Size newrectsize = itemName.getExtent();
        if (newrectsize.getY() > refRect.getHeight()) {
            refRect.setHeight(newrectsize.getY() + 0);
        } else {
            refRect.setHeight(refRect.getHeight()+ 0);
        }


        if (!value.equals("")) {
            Size newrectsize2 = telephone.getExtent();
            if (newrectsize2.getY() > telRect.getHeight()) {
                telRect.setHeight(newrectsize2.getY() + 0);
            } else {
                telRect.setHeight(telRect.getHeight() + 0);
            }
        }

        // Both widgets get a rect checked by verifyRect; they differ only in their anchor points.
        itemName.setRect(verifyRect(refRect));
        itemName.setRelativeLocation(refReloc);

        if (!value.equals("")) {
            telephone.setRect(verifyRect(telRect));
            telephone.setRelativeLocation(telReloc);
        }
        // The number reuses the label's anchor and is always white, whatever the focus or enabled
        // state.
        if (showItemNumber()) {
            itemRef.setText(Integer.toString(itemNumber));
            itemRef.setRelativeLocation(refReloc);
            itemRef.setTextColor(PaletteEntry.WHITE);
            itemRef.show();
            itemRef.render(false);
        }
        // A disabled feature draws in the disabled colour of the current focus state; the bubble
        // also becomes the text background.
        itemName.setTextColor((feature.getEnabled()) ? forgroundColor : disabledColor);
        itemName.setBackground(bubble);
        if (!value.equals("")) {
            telephone.setTextColor((feature.getEnabled()) ? forgroundColor : disabledColor);
            telephone.setBackground(bubble);
        }

        // Text scrolls only while this entry has focus and scrolling is enabled; scrolling is
        // switched off again when either no longer holds.
        if (haveFocus() && isScrollEnable()) {
            itemName.setScrollEnabled(true);
            if (!value.equals("")) {
                telephone.setScrollEnabled(true);
            }
        } else {
            itemName.setScrollEnabled(false);
            if (!value.equals("")) {
                telephone.setScrollEnabled(false);
            }
        }
        itemName.show();
        itemName.render(false);
        // The second line is shown only when value is non-empty and refBubble is set, that is, for
        // an entry in the top position.
        if (!value.equals("") && refBubble != 0) {
            telephone.show();
            telephone.render(false);
        }

        // Only the bubble's area is marked for repaint.
        menuWindow.invalidate(inv);
    }

    /**
     * Paints the bubble at the left edge (X 22 in reverse layout), as wide as the image and as
     * tall as the entry, and returns that area. The first render copies the top of the image; the
     * second uses a zero-height source rect starting at the image's bottom row and runs only when
     * the entry's bottom lies above the client height, so Y 200 plus height 40 against a client
     * height of 240 skips it.
     */
    private Rect drawBubble(Rect newRect, BackgroundIF bubble, WidgetWindow menuWindow) {

        int h = newRect.getHeight();
        int w = bubble.getSize().getX();
        int x = (reverseUI) ? 22 : 0;
        int y = newRect.getTop();

        Rect bubbleRect = new Rect(x, y, w, h);
        Rect inv = new Rect(x, y, w, h);
        Rect r = new Rect(Point.ORIGIN, bubbleRect.getSize());
        bubble.render(r, menuWindow.getSurface(), bubbleRect.getUpperLeft(), Point.ORIGIN, (reverseUI) ? 2 : 0, 0);
        bubbleRect.setY(bubbleRect.getY() + r.getHeight()- 0);
        r.setHeight(0);
        r.setY(bubble.getSize().getY() - 0);
        if (h + y < menuWindow.getClientRect().getHeight()) {
            bubble.render(r, menuWindow.getSurface(), bubbleRect.getUpperLeft(), Point.ORIGIN, (reverseUI) ? 2 : 0, 0);
        }
        return inv;
    }

    /**
     * Creates the widgets lazily, so repeated location changes keep existing ones, while
     * menuItemName is rebuilt from the skin each time as the base rect onDraw copies. New widgets
     * take whatever colour fields hold at that moment.
     */
    protected void onSetLocation() {

        if (itemRef == null) {
            itemRef = new TextWidget(this, null, verifyRect(Skin.RECT_MENU_ITEM_REF), "",
                    2,
                    2,
                    PaletteEntry.WHITE, Skin.FONT_MENUITEMNUMBER);
            itemRef.hide(false);
        }
        menuItemName = new Rect(Skin.RECT_MENU_ITEM_NAME);

        if (itemName == null) {
            itemName = new ScrollTextWidget(this, null, Skin.RECT_MENU_ITEM_NAME, "",
                    (reverseUI) ? 0 : 1,
                    2,
                    (feature.getEnabled()) ? forgroundColor : disabledColor,
                    Skin.FONT_MENUITEM);
            itemName.hide(false);
        }

        // The telephone widget is made only if a value is already known when this runs; otherwise
        // it stays null until a later call finds one.
        if (telephone == null && !value.equals("")) {
            telephone = new ScrollTextWidget(this, null, Skin.RECT_MENU_ITEM_NAME, "",
                    (reverseUI) ? 0 : 1,
                    2,
                    (feature.getEnabled()) ? forgroundColor : disabledColor,
                    Skin.FONT_MENUITEM);
            telephone.hide(false);
        }

        // In reverse layout each existing widget takes its background offset from the skin rects.
        if (reverseUI) {
            if (itemRef != null) {
                itemRef.setBackgroundRelativeRect(cip.g3.r2d.Skin.RECT_MENU_ITEM_REF);
            }
            if (telephone != null) {
                telephone.setBackgroundRelativeRect(menuItemName);
            }
            itemName.setBackgroundRelativeRect(menuItemName);
        }
    }

    /**
     * Each widget is nulled after disposal so a later onSetLocation recreates it and hide and show
     * skip it.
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
        if (telephone != null) {
            telephone.dispose();
            telephone = null;
        }
    }

    protected void itemHide() {

        if (itemRef != null) {
            itemRef.hide(false);
        }
        if (itemName != null) {
            itemName.hide(false);
        }
        if (telephone != null) {
            telephone.hide(false);
        }

    }

    protected void itemShow() {

        if (itemRef != null) {
            itemRef.show();
        }
        if (itemName != null) {
            itemName.show();
        }
        if (telephone != null) {
            telephone.show();
        }

    }

    /**
     * Only DirData payloads update value; any other data keeps the previous value.
     */
    protected void onFeatureChanged(Feature currentFeature) {
        if (currentFeature.getData() instanceof DirData) {
            value = ((DirData) currentFeature.getData()).value;
        }
    }

    public boolean showItemNumber() {
        return showItemNumber;
    }

    /**
     * Selecting the entry activates its component.
     */
    public void invoke() {
        theComponent.activate();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load() {
        loaded = true;
    }

    public boolean unLoad() {
        loaded = false;
        return true;
    }
}
