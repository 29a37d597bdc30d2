package cip.go4;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;

/**
 * Full display showing a confirmation text with optional icons.
 *
 */
public class ConfirmFullDisplay extends FireboxFullDisplay {


    //title
    private String title;
    //Input value to display
    private TextWidget showWidget;
    private AnimatedGraphicWidget contentIconWidget;
    //My Resource to be used when rendering
    private BackgroundIF myResource;

    /**
     * Constructor
     * @param dfif the draw factory
     * @param f the feature
     */
    public ConfirmFullDisplay(DrawFactoryIF dfif, Feature f) {
        super(dfif, f);
    }

    /**
     * This method is called to draw the title
     */
    protected void drawTitle() {
        if (showTitle()) {
            this.setHeader(this.title, this.getData().titleLeftIcon,
                           0);
            this.setHeader(null, (Resource) this.getData().titleRightIcon,
                           1);
        }
    }

    /**
     * This method is called to draw the background
     */
    protected void drawBackground() {
        if (showTitle()) {
            this.fullDisplayResource.render(windowSurface, Point.ORIGIN);
        } else {
            this.backGroundResource.render(windowSurface, Point.ORIGIN);
        }
        // force the redraw of all the widgets
        window.invalidate();
    }

    /**
     * Draws specific content in the current SSI.
     * This must be called during full.open.
     */
    public void drawContent() {

        if (showContentGraphic()) {
            this.contentIconWidget.setAnimationEnabled(true);
            this.contentIconWidget.show();
            this.contentIconWidget.render(false);
        }

        //Set the data to displayed
        showWidget.show();
        showWidget.render(false);

        // force the redraw of all the widgets
        window.invalidate();
    }

    protected boolean showList() {
        return false;
    }

    protected boolean showIcon() {
        return true;
    }

    protected boolean showTitle() {
        return true;
    }

    private boolean showContentGraphic() {

        // Decided only by the feature data, so fullInitialize and drawContent agree on whether the
        // icon widget exists.
        if (this.getData().contentIcon != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing; the data comes from the feature.
     * @param data ignored
     */
    public void setFullData(Object data) {

    }

    /**
     * fullOpen()
     *
     * Called when the display becomes active.
     **/
    protected void fullOpen() {

        theComponent.set(this);
        theComponent.receiveFeatureEvents(true);

    }

    /**
     * fullClose()
     *
     * Called when the display becomes inactive.
     **/
    protected void fullClose() {

        // The animation is stopped while the display is not visible, and fullShow starts it again.
        if (this.contentIconWidget != null) {
            this.contentIconWidget.setAnimationEnabled(false);
            this.contentIconWidget.hide(false);
        }

        if (this.showWidget != null) {
            showWidget.hide(false);
        }
        theComponent.receiveFeatureEvents(false);

    }

    /**
     * fullHide()
     *
     * Called just prior to hiding a full in response to a hide event.
     **/
    protected void fullHide() {

        if (this.contentIconWidget != null) {
            this.contentIconWidget.setAnimationEnabled(false);
            this.contentIconWidget.hide(false);
        }

        if (this.showWidget != null) {
            showWidget.hide(false);
        }

    }

    /**
     * fullShow()
     *
     * Called just prior to displaying a full in response to a show event.
     **/
    protected void fullShow() {

        if (this.contentIconWidget != null) {
            this.contentIconWidget.setAnimationEnabled(true);
            this.contentIconWidget.show();
        }

        if (this.showWidget != null) {
            showWidget.show();
        }

    }

    /**
     * fullDispose()
     *
     * Called when the feature becomes inactive.
     **/
    protected void fullDispose() {

        // Animation is stopped before the widget is disposed.
        if (this.contentIconWidget != null) {
            this.contentIconWidget.setAnimationEnabled(false);
            this.contentIconWidget.dispose();
            this.contentIconWidget = null;
        }

        if (this.showWidget != null) {
            this.showWidget.dispose();
            this.showWidget = null;
        }

    }

    /**
     * fullInitialize()
     *
     * Called when the feature becomes active.
     **/
    protected void fullInitialize() {
        Rect titleRect;
        if (showTitle()) {
            myResource = this.fullDisplayResource;
            titleRect = new Rect(Skin.RECT_MODE_TITLE);
            // Make it like the icon rect line
            titleRect.setY(titleRect.getHeight());
        } else {
            myResource = this.backGroundResource;
            titleRect = new Rect(this.window.getClientRect());
        }
        titleRect.setX(1);
        titleRect.setY(titleRect.getY() + 2);

        if (showContentGraphic()) {
            // In a reversed UI the icon is mirrored to x = 396 - x - 20, so a title x of 1 puts it
            // at 375.
            Point loc = reverseUI ? new Point(396 -
                                              titleRect.getX() - 20,
                                              titleRect.getY()) :
                        new Point(titleRect.getUpperLeft());

            this.contentIconWidget = new AnimatedGraphicWidget(
                this,
                this.window,
                loc,
                this.getData().contentIcon,
                this.myResource,
                0);

            this.contentIconWidget.hide(false);
            // The text moves 20 pixels right so it does not overlap the content icon.
            titleRect.deltaLeft(20);
        }

        // create show value widget
        // move to below w/ a little spacing...account for the height of the text
        Rect showRect = new Rect(Skin.RECT_MODE_TEXT,
                                 titleRect.getUpperLeft());
        // Keeps 22 pixels clear on the right beyond the left offset.
        showRect.setWidth(showRect.getWidth() -
                          titleRect.getUpperLeft().getX() - 22);
        // Room for two more text lines under the first.
        showRect.setHeight(showRect.getHeight() +
                           (2 * Skin.RECT_MODE_TEXT.getHeight()));
        showWidget = new TextWidget(this,
                                    window,
                                    this.verifyRect(showRect),
                                    this.getData().showValue,
                                    this.getData().isShowValueAlignCenter ?
                                    2 : reverseUI ? 0 : 1, 0,
                                    PaletteEntry.BLACK,
                                    Skin.FONT_TEXT);
        showWidget.setBackground(this.myResource);
        showWidget.hide(false);
        title = new String(getFeature().getLabel());

    }

    /**
     * The feature's data must be a Confirmer.MyData, or every drawing method fails with
     * ClassCastException.
     */
    private Confirmer.MyData getData() {
        return (Confirmer.MyData) this.getFeature().getData();
    }
}
