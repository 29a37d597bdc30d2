/*
 * Base display for one form item in a list-based form. Subclasses supply widgets, layout, sizing
 * and drawing through the abstract on* hooks, while the item's geometry (locX, locY, actualWidth,
 * actualHeight) lives in the feature's ItemData. Layout is cached behind layoutValid: layoutItem
 * runs onLayoutItem once, until itemDataChanged clears the flag and asks the parent to lay out
 * again. The widgets from formItemInitialize are kept in one array and follow the item's clip
 * rect, hide, show and dispose calls.
 */
package cip.midp.lcdui;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.Font;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;
import cip.g3.r2d.Widget;
import cip.g3.r2d.WidgetWindow;
import cip.midp.midlet.MIDletManager;

public abstract class FormItemDisplay extends ListItemDisplay {

    protected static final int TEXT_MARGIN = 1;
    protected static final int ITEM_MARGIN = 0;
    /**
     * Label and body text both use the skin's text font.
     */
    protected static final Font labelFont = Skin.FONT_TEXT;
    protected static final Font textFont = Skin.FONT_TEXT;
    protected static final int NONE = 0;
    protected static final Rect NILL_RECT = new Rect(0, 0, 0, 0);
    protected static final boolean HAS_FULL_NAVIGATION = DeviceInputCapabilities.hasNavLeftRightButtons();
    /**
     * Focused and unfocused item backgrounds, read from the mode bundle when the class loads.
     */
    protected static final BackgroundIF selectedBubble = ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle()).res_MIDP_BUTTON_FOCUS;
    protected static final BackgroundIF itemBubble = ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle()).res_MIDP_BUTTON_DEFAULT;
    protected BackgroundIF fullDisplay;
    protected BackgroundIF bubble;
    protected boolean isDisplayed;

    public FormItemDisplay(String name, ItemDrawFactoryIF theDrawFactory,
            Feature theFeature) {
        super(name, theDrawFactory, theFeature);
    }
    /**
     * Set by layoutItem after onLayoutItem runs and cleared by onItemDataChanged; while true,
     * layoutItem does nothing.
     */
    protected boolean layoutValid = false;
    /**
     * When true, drawGraphic collapses its two bottom edge pieces to zero size.
     */
    protected boolean renderBubble = true;

    /**
     * Paints bg over area in bands, each at most bg's height, with a right edge strip after each
     * band, then bottom edge pieces; every render is limited by clipRect. Example: an area 50 high
     * over a 20-high bg gives bands of 20, 20 and 10 pixels.
     */
    protected final void drawGraphic(Rect area, BackgroundIF bg, WidgetWindow window) {
        int margin = ITEM_MARGIN;
        int bottom = bg.getHeight() - margin;

        Point startPos = new Point(area.getPosition());
        Rect newRect = new Rect(Point.ORIGIN, area.getSize());

        // Stops at the area's bottom, or once the next band would start below the window's client
        // height.
        while (startPos.getY() < area.getBottom() && startPos.getY() < window.getClientRect().getHeight()) {
            Rect newRect2 = new Rect(Point.ORIGIN, area.getSize());
            startPos.setX(area.getX());
            // A source taller than the bg image is cut to the image height minus the margin.
            if (newRect2.getHeight() > bg.getHeight()) {
                newRect2.setHeight(bottom);
            }
            newRect2.setWidth(area.getSize().getX());

            if (startPos.getY() > area.getY()) {
                newRect2.setY(0);
                newRect2.deltaBottom(0);
            }
            // The last band is clamped to what is left of the area, e.g. 10 of 50 after two
            // 20-pixel bands.
            if (newRect2.getHeight() > area.getBottom() - startPos.getY()) {
                newRect2.setHeight(area.getBottom() - startPos.getY());
            }
            bg.render(newRect2, window.getSurface(), startPos,
                    Point.ORIGIN, clipRect, 0);
            // Right edge strip: margin-wide, taken from bg's right edge and drawn at the area's
            // right edge.
            startPos.setX(area.getX() + area.getWidth() - margin);
            newRect2.setWidth(margin);
            newRect2.setX(bg.getSize().getX()
                    - margin);
            bg.render(newRect2, window.getSurface(), startPos,
                    Point.ORIGIN, clipRect, 0);
            startPos.deltaY(newRect2.getHeight());
        }
        // The bottom edge is drawn only if the bands ended above the window's client height.
        if (startPos.getY() < window.getClientRect().getHeight()) {
            startPos = new Point(area.getPosition());
            newRect = new Rect(Point.ORIGIN, area.getSize());
            startPos.setY(startPos.getY()
                    + newRect.getHeight() - margin);
            // newRect is reused, so the zero height set here also holds for the second bottom
            // piece.
            if (renderBubble) {
                newRect.setHeight(0);
            }
            newRect.setY(bg.getSize().getY()
                    - margin);
            bg.render(newRect, window.getSurface(), startPos,
                    Point.ORIGIN, clipRect, 0);
            startPos.setX(startPos.getX() + area.getWidth()
                    - margin);
            newRect.setX(bg.getSize().getX()
                    - margin);
            if (renderBubble) {
                newRect.setWidth(0);
            }
            bg.render(newRect, window.getSurface(), startPos, Point.ORIGIN,
                    clipRect, 0);
        }
    }

    protected boolean traverse(int dir, int viewportWidth, int viewportHeight,
            int[] visRect) {
        return false;
    }

    protected void traverseOut() {
    }

    /**
     * Navigation select and touch release both run the default command; press, move and key events
     * do nothing here.
     */
    protected void processNavSelect() {
        invokeDefaultItemCommand();
    }

    protected void processKeyDown(KeypadKey key) {
    }

    protected void processKeyUp(KeypadKey key) {
    }

    protected void processKeyRepeat(KeypadKey key) {
    }

    protected void processTouchDown(Point point, boolean notify) {
    }

    protected void processTouchUp(Point point) {
        invokeDefaultItemCommand();
    }

    protected void processTouchMove(Point point, boolean notify) {
    }

    public final DrawInformation getDrawCompleteInformation(
            DrawInformation incompleteInfo) {
        // Moves the location down by the item's actual height, changing the passed object in place
        // and returning that same object.
        Rect location = (Rect) incompleteInfo.location;
        location.setY(location.getY()
                + ((ItemData) getFeature().getData()).actualHeight);
        return incompleteInfo;
    }

    public final DrawInformation getDrawCompleteInformation() {
        return getDrawCompleteInformation(getDrawInformation());
    }

    /**
     * The argument must be a Point; it is tested against the item's rect stored in ItemData.
     */
    public final boolean contains(Object theCoords) {
        ItemData iData = (ItemData) getFeature().getData();
        return new Rect(iData.locX, iData.locY, iData.actualWidth, iData.actualHeight).contains((Point) theCoords);
    }

    /**
     * Initializes the item on first use and returns true only when layout actually ran.
     */
    protected final boolean layoutItem(int visibleWidth, int visibleHeight) {
        if (!this.isInitialized()) {
            initialize();
        }
        if (!layoutValid) {
            onLayoutItem(visibleWidth, visibleHeight);
            layoutValid = true;
            return true;
        } else {
            return false;
        }
    }

    protected final void sizeChanged() {
        ItemData iData = (ItemData) getFeature().getData();
        onSizeChanged(new Rect(iData.locX, iData.locY, iData.actualWidth,
                iData.actualHeight));
    }

    protected final void notifyItemDataChanged() {
        ((ItemData) getFeature().getData()).theItem.notifyStateChanged();
    }

    public final void itemDataChanged() {
        itemDataChanged(null);
    }

    /**
     * The hook runs first so that it can clear layoutValid; only then, and only if the item has a
     * parent, is the parent asked to invalidate layout.
     */
    public final void itemDataChanged(Object value) {
        ItemData iData = (ItemData) getFeature().getData();
        onItemDataChanged(value);
        if (!layoutValid) {
            if (iData.theParent != null) {
                iData.theParent.invalidateLayout(this, true);
            }
        }
    }

    /**
     * By default any data change forces a new layout.
     */
    protected void onItemDataChanged(Object value) {
        layoutValid = false;
    }

    /**
     * Fills visRect as x, y, width, height relative to the item, covering the whole item.
     */
    protected final void setVisRectToItemRect(int[] visRect) {
        ItemData iData = (ItemData) getFeature().getData();
        visRect[0] = 0;
        visRect[1] = 0;
        visRect[2] = iData.actualWidth;
        visRect[3] = iData.actualHeight;
    }

    /**
     * Empty before itemInitialize and again after itemDispose, so the widget loops do nothing
     * then.
     */
    private Widget[] myWidgets = new Widget[0];

    /**
     * New widgets start hidden and take the current clip rect; setClipRect updates them later.
     */
    protected final void itemInitialize() {
        myWidgets = formItemInitialize();
        for (int i = 0;
                i < myWidgets.length;
                i++) {
            myWidgets[i].hide(false);
            myWidgets[i].setClipRect(clipRect);
        }
    }

    /**
     * Returns true whenever a default command exists, even with no listener or when the listener
     * throws; exceptions go to MIDletManager.handleException, not to the caller.
     */
    protected final boolean invokeDefaultItemCommand() {
        boolean ret;
        ItemData iData = (ItemData) getFeature().getData();
        if (iData.defaultCommand == null) {
            ret = false;
        } else {
            try {
                if (iData.cmdListener != null) {
                    iData.cmdListener.commandAction(iData.defaultCommand,
                            iData.theItem);
                }
            } catch (Throwable ex) {
                MIDletManager.handleException(ex);
            }
            ret = true;
        }
        return ret;
    }

    protected final void onSetLocation() {
    }

    public boolean isHighlited() {
        return haveFocus();
    }

    /**
     * Requires theParent to be set, as FormModel does before it creates the display.
     */
    void invalidateTraversalState() {
        ((ItemData) getFeature().getData()).theParent.invalidateTraversalState();
    }
    /**
     * Null until setClipRect runs; drawGraphic, onDraw and the widgets all use it.
     */
    private Rect clipRect;

    /**
     * Stores the given rect itself and hands it to each current widget before the subclass hook
     * runs.
     */
    public final void setClipRect(Rect rect) {
        clipRect = rect;
        for (int i = 0;
                i < myWidgets.length;
                i++) {
            myWidgets[i].setClipRect(clipRect);
        }
        onItemSetClipRect();
    }

    public final void itemHide() {
        for (int i = 0;
                i < myWidgets.length;
                i++) {
            myWidgets[i].hide(false);
        }
        onItemHide();
    }

    public final void itemShow() {
        for (int i = 0;
                i < myWidgets.length;
                i++) {
            myWidgets[i].show();
        }
        onItemShow();
    }

    /**
     * Hides, disposes and drops every widget, then resets the array so later calls find none; the
     * subclass hook runs last.
     */
    public final void itemDispose() {
        itemHide();
        for (int i = 0;
                i < myWidgets.length;
                i++) {
            myWidgets[i].dispose();
            myWidgets[i] = null;
        }
        myWidgets = new Widget[0];
        onItemDispose();
    }

    /**
     * Builds the item's rect from ItemData moved by the draw location, reparents and repositions
     * the widgets, lets the subclass draw, then invalidates only the part of that rect inside the
     * clip rect.
     */
    public final void onDraw() {
        DrawInformation drawInfo = getDrawInformation();
        Rect drawLocation = (Rect) drawInfo.location;
        WidgetWindow window = (WidgetWindow) drawInfo.window;
        ItemData iData = (ItemData) getFeature().getData();

        Rect dirtyRect = new Rect(iData.locX, iData.locY, iData.actualWidth,
                iData.actualHeight);
        dirtyRect.moveX(drawLocation.getX());
        dirtyRect.moveY(drawLocation.getY());

        for (int i = 0;
                i < myWidgets.length;
                i++) {
            myWidgets[i].setParent(window);
            myWidgets[i].setRelativeLocation(drawLocation.getPosition());
        }
        onItemDraw(window, dirtyRect, clipRect);

        // The intersection is taken on a copy, so dirtyRect itself stays whole.
        Rect clipDirty = new Rect(dirtyRect);
        clipDirty.intersectWith(clipRect);
        window.invalidate(clipDirty);
    }

    public void stopIconAnimationRender() {
    }

    public void startIconAnimationRender() {
    }

    protected abstract Widget[] formItemInitialize();

    protected abstract void onLayoutItem(int width, int height);

    protected abstract int getActualHeight(int width);

    protected abstract void onSizeChanged(Rect rect);

    protected abstract void onItemDraw(WidgetWindow window, Rect rect,
            Rect clipRect);

    protected void onItemSetClipRect() {
    }

    protected void onItemDispose() {
    }

    protected void onItemShow() {
    }

    protected void onItemHide() {
    }

    protected void onFeatureChanged(Feature changedFeature) {
    }

    public void itemGainFocus() {
    }

    public void itemLoseFocus() {
    }

    public void invoke() {
    }

    /**
     * Returns false by default; FormModel refreshes the soft-key commands only when this returns
     * true.
     */
    protected boolean featureInvoked(Feature aFeature) {
        boolean ret;
        ret = false;
        return ret;
    }

    /**
     * Null by default, so no item-specific system features reach FormModel's setDynamicFeatures.
     */
    protected Feature[] getSystemFeatureSet() {
        return null;
    }
}
