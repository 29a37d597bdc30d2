/*
 * Adapts a form custom item to a widget window and forwards its painting, sizing and input to the
 * item's customItemAccessor. Layout works out minimum and preferred sizes from the label height
 * and the accessor's content sizes, and onSizeChanged places the content below the label.
 * onItemDraw stores the window, rect and clip, then draws the background, the label and the
 * content. Key and touch events reach the accessor, with touch points made relative to the
 * content. formItemInitialize must run before layout or drawing because it creates itemLabel, and
 * drawContent uses the window and clip stored by the last onItemDraw.
 */
package cip.midp.lcdui;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.Widget;
import cip.g3.r2d.WidgetWindow;

public class CustomItemDisplay extends FormItemDisplay {

    /**
     * Stays null until formItemInitialize creates it. Its text is empty when the item has no
     * label, and several methods test for that empty text to decide whether the label takes up
     * space.
     */
    private TextWidget itemLabel = null;
    private Rect       itemRect;
    /**
     * Clip and window from the most recent onItemDraw. drawContent reads both, so content can only
     * be repainted after the item has been drawn once.
     */
    private Rect       clipRect;
    private WidgetWindow widgetWindow;

    public CustomItemDisplay( String label,
                              ItemDrawFactoryIF itemDrawFactory, Feature feat) {

        super(label, itemDrawFactory, feat);
        // fullDisplay is the inherited background resource, taken from the resource bundle cast to
        // a ModeBundle.
        fullDisplay =  ((ResourceBundle.ModeBundle)resourceBundle).display;
    }

    public final void onItemDraw (WidgetWindow window, Rect rect, Rect clip) {

        itemRect     = rect;
        clipRect     = clip;
        widgetWindow = window;

        // Paints the item background over the whole item rect on the window surface, limited by
        // the clip.
        fullDisplay.render( rect, window.getSurface(), rect.getPosition(),
                            Point.ORIGIN, clip, 0);
        // An empty label is not rendered, so no label text is painted over the background.
        if ( ! itemLabel.getText().equals(""))
            itemLabel.render(false);

        // A null dirty rect makes drawContent repaint the whole content area.
        drawContent(null);
    }

    public final void drawContent(Rect dirty) {
        CustomItemData ci = getCustomItemData();
        int locX, locY;
        // Built in content-local coordinates, with its origin at 0,0 and the content's current
        // size.
        Rect contentRect  = new Rect(0, 0, ci.contentWidth, ci.contentHeight);
        Rect dirtyRect    = new Rect(contentRect);
        Rect realClipRect = null;

        // The dirty rect is in content coordinates and is cut down to the content area. For
        // example, with content 100x40 a dirty rect (90,30,20,20) becomes (90,30,10,10). If
        // nothing is left, nothing is painted.
        if (dirty != null) {
            dirtyRect.intersectWith(dirty);
            if (dirtyRect.getWidth() < 1 || dirtyRect.getHeight() < 1)
                return;
        }

        Rect display = (Rect)getDrawInformation().location;
        // Converts to window coordinates by adding the display origin, the item position and the
        // content offset below the label. For example, display x 0, locX 10 and contentX 0 give
        // locX 10.
        locX = display.getX() + ci.locX + ci.contentX;
        locY = display.getY() + ci.locY + ci.contentY;

        dirtyRect.moveX(locX);
        dirtyRect.moveY(locY);
        contentRect.moveX(locX);
        contentRect.moveY(locY);

        // Painting is limited to the part of the content that lies inside the clip from the last
        // onItemDraw.
        realClipRect = Rect.intersectRects(clipRect, contentRect);
        getCustomItemData().customItemAccessor.paint(contentRect, dirtyRect,
                                          realClipRect, widgetWindow);

        // Invalidates the painted region so the window shows the accessor's new drawing.
        widgetWindow.invalidate(realClipRect);
    }

    protected final void onLayoutItem(int prefWidth, int labelWidth) {
        int minWidth, contentWidth, contentHeight;
        int labelHeight;
        Rect entireRect = new Rect(0, 0, 0, 0);
        CustomItemData ci = getCustomItemData();

        // Appends a colon to a non-null label. A null label leaves the text empty, so the label
        // height can drop out of the layout.
        itemLabel.setText(ci.label == null ? "": (ci.label + ":"));
        minWidth  = itemLabel.getUnboundedExtentWidth();
        // The prefWidth argument is the available width, and both the label width and the content
        // minimum are capped to it.
        minWidth  = minWidth > prefWidth ? prefWidth : minWidth;
        // The labelWidth parameter is reused here to hold the content's minimum width.
        labelWidth = ci.customItemAccessor.getMinContentWidth() > prefWidth ?
                     prefWidth : ci.customItemAccessor.getMinContentWidth();
        // The minimum width is the wider of label and content. For example, label 60, content 80
        // and available 120 give a minimum of 80.
        ci.minWidth  = labelWidth > minWidth ? labelWidth : minWidth;

        // The label is given the minimum width so its extent gives the height it needs at that
        // width, which the content is then placed under.
        entireRect.setWidth(minWidth);
        itemLabel.setRect(entireRect);
        labelHeight  = itemLabel.getExtent().getY();
        ci.minHeight = ci.customItemAccessor.getMinContentHeight() + labelHeight;
        ci.contentY  = labelHeight;

        // The item's preferred width is held between its minimum and the available width. Both
        // bounds are capped to the available width, so the range is never empty.
        if (ci.prefWidth < ci.minWidth)
            ci.prefWidth = ci.minWidth;
        if (ci.prefWidth > prefWidth)
            ci.prefWidth = prefWidth;

        if (ci.prefHeight < ci.minHeight)
            ci.prefHeight = ci.minHeight;

        // When the height is locked, the content width is asked for the locked height minus the
        // label. Otherwise -1 is passed, which in the CustomItem sizing methods means no
        // constraint on the other dimension.
        contentWidth = ci.heightLocked ?
                       ci.customItemAccessor.getPrefContentWidth
                            (ci.prefHeight - labelHeight) :
                       ci.customItemAccessor.getPrefContentWidth(-1);

        contentHeight = ci.widthLocked ?
                        ci.customItemAccessor.getPrefContentHeight(ci.prefWidth) :
                        ci.customItemAccessor.getPrefContentHeight(-1);

        // The content width is raised to at least the minimum width. It only becomes the preferred
        // width when the width is not locked, and a locked height likewise keeps the preferred
        // height.
        contentWidth = contentWidth < ci.minWidth ? ci.minWidth : contentWidth;
        ci.prefWidth  = ci.widthLocked ? ci.prefWidth : contentWidth;
        ci.prefHeight = ci.heightLocked ? ci.prefHeight :
                        contentHeight + labelHeight;
    }

    /**
     * The width is ignored. The height is the label height plus the content's minimum height.
     */
    protected final int getActualHeight(int width) {

        CustomItemData ci =  (CustomItemData)feature.getData();
        return (itemLabel.getExtent().getY() +
               ci.customItemAccessor.getMinContentHeight());
    }

    protected final void onSizeChanged(Rect rect) {
        CustomItemData ci = getCustomItemData();
        Rect       labelRect     = new Rect(rect);
        Rect       contentRect   = new Rect(rect);

        // The content rect starts below the label only when the label has text, and contentY
        // records that offset for coordinate conversion.
        if (!itemLabel.getText().equals("")) {
            contentRect.moveY(itemLabel.getExtent().getY());
            contentRect.setHeight(contentRect.getHeight() -
                                  itemLabel.getExtent().getY());
            ci.contentY = (itemLabel.getExtent().getY());
        } else
            ci.contentY = (0);

        // The label gets the full rect, and its own extent decides how much of it the label uses.
        itemLabel.setRect(labelRect);

        // The accessor's sizeChanged is called only when the content size has really changed, and
        // contentX is reset to 0 at the same time.
        if (ci.contentWidth != contentRect.getWidth() ||
            ci.contentHeight != contentRect.getHeight()) {
            ci.contentWidth  = contentRect.getWidth();
            ci.contentHeight = contentRect.getHeight();
            ci.contentX      = 0;
            getCustomItemData().customItemAccessor.
                                 sizeChanged(ci.contentWidth, ci.contentHeight);
        }
    }

    protected final void onFeatureChanged(Feature feat) {
        // does nothing
    }

    /**
     * Creates the label, the only child widget. This must happen before layout, drawing or
     * resizing use itemLabel.
     */
    protected final Widget[] formItemInitialize() {

        itemLabel = new TextWidget(this,
                                   null,
                                   Skin.RECT_MENU_ITEM_NAME,
                                   "",
                                   1,
                                   0,
                                   new PaletteEntry(255, 50, 50, 50),
                                   labelFont);

        return new Widget[] { itemLabel };
    }

    protected final void onItemHide() {
        getCustomItemData().customItemAccessor.hideNotify();
    }

    protected final void onItemShow() {
        getCustomItemData().customItemAccessor.showNotify();
    }

    /**
     * Keypad keys are converted through KeyCodeMap into the key codes the accessor expects. Key-up
     * and repeat events are forwarded the same way.
     */
    protected final void processKeyDown(KeypadKey code) {
        getCustomItemData().customItemAccessor
                           .keyPressed(KeyCodeMap.getKeyCode(code));
    }

    protected final void processKeyUp(KeypadKey code) {
        getCustomItemData().customItemAccessor
                           .keyReleased(KeyCodeMap.getKeyCode(code));
    }

    protected final void processKeyRepeat(KeypadKey code) {
        getCustomItemData().customItemAccessor
                           .keyRepeated(KeyCodeMap.getKeyCode(code));
    }

    /**
     * Points outside the content area give null from getContentPoint and are dropped. The notify
     * flag is not used.
     */
    protected final void processTouchDown(Point pt, boolean notify) {

        Point point  = getContentPoint(pt);
        if (point != null)
            getCustomItemData().customItemAccessor
                               .pointerPressed(point.getX(), point.getY());
    }

    protected final void processTouchUp(Point pt) {

        Point point  = getContentPoint(pt);
        if (point != null)
            getCustomItemData().customItemAccessor
                               .pointerReleased(point.getX(), point.getY());
    }

    protected void processTouchMove(Point pt, boolean notify){

        Point point  = getContentPoint(pt);

        if (point != null)
            getCustomItemData().customItemAccessor
                               .pointerDragged(point.getX(), point.getY());
    }

    /**
     * The accessor decides whether focus stays in the item and may update visRect_inout in place.
     */
    protected final boolean traverse(final int dir, final int viewportWidth,
                                     final int viewportHeight,
                                     final int[] visRect_inout) {

        return getCustomItemData().customItemAccessor
              .traverse(dir, viewportWidth, viewportHeight, visRect_inout);
    }

    protected final void traverseOut() {
        getCustomItemData().customItemAccessor.traverseOut();
    }

    protected final void processNavSelect() {

        // no default command: forward the select key to the item
        if (!invokeDefaultItemCommand()) {
            getCustomItemData().customItemAccessor.
                                keyPressed(-5);
        }
        return;
    }


    private final CustomItemData getCustomItemData() {
        return (CustomItemData)getFeature().getData();
    }

    /**
     * Makes a touch point relative to the content by removing the item position and the content
     * offset. For example, point (50,70) with locX 10, locY 20, contentX 0 and contentY 30 gives
     * (40,20). The bounds include contentWidth and contentHeight themselves.
     */
    private final Point getContentPoint(Point pt) {
        CustomItemData    ci = getCustomItemData();
        Point              point = null;
        int                x =  pt.getX() - ci.locX - ci.contentX;
        int                y =  pt.getY() - ci.locY - ci.contentY;

        if (x >= 0 && y >= 0 &&
            x <= ci.contentWidth && y <= ci.contentHeight)
            point = new Point(x, y);

        return point;
    }
}
