/*
 * Draws the call-ended screen for one line: a line icon plus two text labels, the first showing
 * the line label from the feature's data and the second a fixed phrase. fullInitialize binds the
 * shared line window from the draw information and creates the three widgets. drawContent then
 * places them through setWidgetCoordinate, clears the window to white, renders the widgets,
 * invalidates the window and switches the volume bar property off. fullClose and fullHide only
 * hide the widgets, while fullDispose also disposes and nulls them, so drawContent needs
 * fullInitialize to have run first.
 */
package cip.callui.model;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;
import cip.l10n.PhraseTags;
import cip.msui.VolumebarProperty;
import cip.sys.SystemManager;

public class CallEndedFullDisplay extends FireboxFullDisplay {
    protected TextWidget lineLabelWidget = null;
    protected TextWidget lineLabelWidget2 = null;
    protected AnimatedGraphicWidget lineIconAGW = null;

    /**
     * Static, so every instance shares the window last bound in fullInitialize;
     * setWidgetCoordinate may move it to the rect of the current line.
     */
    private static WidgetWindow lineWindow;

    public CallEndedFullDisplay(DrawFactoryIF dfif, Feature f) {
        super(dfif, f);
    }

    protected void drawContent(){
        // Nothing is drawn without draw information or a line label, so a null label in the
        // feature's data leaves the window as it was.
        if ((getDrawInformation() == null) || (getLabel() == null)) {
            return;
        }

        // Layout runs before the fill and renders so the widgets, and on most models the window
        // itself, are placed for the current line first.
        this.setWidgetCoordinate();

        // Clean the surface.
        lineWindow.getSurface().fill(PaletteEntry.WHITE);

        // Set label.
        lineLabelWidget.setText(getLabel());
        // The second label is set on every draw to the same phrase it was created with in
        // fullInitialize.
        lineLabelWidget2.setText(PhraseTags.getPhraseText(1424));

        lineIconAGW.show();
        lineLabelWidget.show();
        lineLabelWidget2.show();

        lineIconAGW.render(false);
        lineLabelWidget.render(false);
        lineLabelWidget2.render(false);

        // Marks the window for redraw once all three widgets have rendered into its surface.
        lineWindow.invalidate();

        // Turn off the volumbar.
        VolumebarProperty volumebarProperty = (VolumebarProperty)SystemManager.getPropertyManager().getProperty("device.settings.volumebar");
        // The cast assumes the property manager returns a VolumebarProperty for this key; every
        // draw turns it off.
        volumebarProperty.setState(false);
    }

    protected void fullOpen(){
        // noop
    }

    protected void setWidgetCoordinate() {
        // The skin's model value picks one of three layouts; this first branch keeps the window
        // where it is, while the other two move it to the current line's rect.
        if (Skin.SNOOPY_MODEL == 6162) {
            // Alignment is 0 with reverseUI and 1 otherwise; verifyRect adjusts the left rects,
            // and the icon's width is passed because the icon is placed by a point.
            lineLabelWidget.setHorizontalAlignment(reverseUI ? 0 : 1);
            lineLabelWidget.setRect(verifyRect(Skin.RECT_CALL_END_LEFT_LINE1));
            lineLabelWidget2.setHorizontalAlignment(reverseUI ? 0 : 1);
            lineLabelWidget2.setRect(verifyRect(Skin.RECT_CALL_END_LEFT_LINE2));
            lineIconAGW.setPoint(verifyRect(Skin.LINE_ICON, lineIconAGW.getRect().getWidth()));
        } else if ((Skin.SNOOPY_MODEL == 2122) || Skin.MODEL_XX4X_SHOW_XX2X) {

            // getLineInstance is 1-based, so instance 1 reads index 0 of the skin's line
            // locations.
            Rect r = (Skin.getLineLocations()[getLineInstance() - 1]);
            lineWindow.setRect(r);

            lineLabelWidget.setHorizontalAlignment(reverseUI ? 0 : 1);
            lineLabelWidget.setRect(verifyRect(Skin.RECT_CALL_END_LEFT_LINE1));
            lineLabelWidget2.setHorizontalAlignment(reverseUI ? 0 : 1);
            lineLabelWidget2.setRect(verifyRect(Skin.RECT_CALL_END_LEFT_LINE2));

            lineIconAGW.setPoint(verifyRect(Skin.LINE_ICON, lineIconAGW.getRect().getWidth()));

        } else {
            //Work on the correct label location.
            Rect r = (Skin.getLineLocations()[getLineInstance() - 1]);
            lineWindow.setRect(r);

            // Instances 1 and 2 use the left rects with alignment 1 and the normal icon point;
            // instance 3 and above use the right rects with alignment 0 and the reversed icon
            // point, all without verifyRect.
            if (getLineInstance() < 3) {
                lineLabelWidget.setHorizontalAlignment(1);
                lineLabelWidget.setRect(Skin.RECT_CALL_END_LEFT_LINE1);
                lineLabelWidget2.setHorizontalAlignment(1);
                lineLabelWidget2.setRect(Skin.RECT_CALL_END_LEFT_LINE2);
                lineIconAGW.setPoint(Skin.LINE_ICON);
            } else {
                lineLabelWidget.setHorizontalAlignment(0);
                lineLabelWidget.setRect(Skin.RECT_CALL_END_RIGHT_LINE1);
                lineLabelWidget2.setHorizontalAlignment(0);
                lineLabelWidget2.setRect(Skin.RECT_CALL_END_RIGHT_LINE2);
                lineIconAGW.setPoint(Skin.LINE_REVERSE_ICON);
            }
        }
    }

    /**
     * Hides without disposing, so the widgets stay available for a later drawContent.
     */
    protected void fullClose()
    {
        if (lineLabelWidget != null) {
            lineLabelWidget.hide(false);
        }
        if (lineLabelWidget2 != null) {
            lineLabelWidget2.hide(false);
        }
        if (lineIconAGW != null) {
            lineIconAGW.hide(false);
        }
    }

    protected void fullHide()
    {
        if (lineLabelWidget != null) {
            lineLabelWidget.hide(false);
        }
        if (lineLabelWidget2 != null) {
            lineLabelWidget2.hide(false);
        }
        if (lineIconAGW != null) {
            lineIconAGW.hide(false);
        }
    }

    protected void fullShow()
    {
        //no-op
    }

    protected void fullInitialize()
    {
        // Without draw information no widget is created and the fields stay null, which the close,
        // hide and dispose methods allow for through their null checks.
        if (getDrawInformation() == null){ 
            return;
        }
        // ******************** Create line window widget ***********************
        lineWindow = (WidgetWindow)(getDrawInformation().window);

        // ********* Create first line label widget ********************************
        lineLabelWidget = new TextWidget(this, lineWindow,
                Skin.RECT_LINE_LABEL_AT_TWOLINE_MODE, "",
                1, 2, Skin.COLOR_LINE_FOREGROUND,
                    Skin.FONT_OVERVIEW);
        // Adds R2d's default ellipsis text flag; the initial rect given above is replaced in
        // setWidgetCoordinate.
        lineLabelWidget.addTextFlags(R2d.getDefaultEllipsis());
        // *****************************************************************************

        // ********** Create second line label widget ***************************
        lineLabelWidget2 = new TextWidget(this, lineWindow,
                Skin.RECT_LINE_SECOND_LABEL, PhraseTags.getPhraseText(1424),
                1, 2, Skin.COLOR_LINE_FOREGROUND,
                    Skin.FONT_OVERVIEW);
        lineLabelWidget2.addTextFlags(R2d.getDefaultEllipsis());
        // *****************************************************************************

        // ********** Create AGW *******************************************************
        lineIconAGW = new AnimatedGraphicWidget(this, lineWindow,
            Skin.LINE_ICON, Skin.AG_ONHOOK_PRIMARY, Skin.SURFACE_DESKTOP, 0);
        lineIconAGW.setBackgroundRelative(true);
        // *****************************************************************************
    }

    /**
     * Each widget is hidden, disposed and set to null, so a repeated close, hide or dispose skips
     * it.
     */
    protected void fullDispose()
    {
        if (lineLabelWidget != null) {
            lineLabelWidget.hide(true);
            lineLabelWidget.dispose();
            lineLabelWidget = null;
        }
        if (lineLabelWidget2 != null) {
            lineLabelWidget2.hide(true);
            lineLabelWidget2.dispose();
            lineLabelWidget2 = null;
        }
        if (lineIconAGW != null) {
            lineIconAGW.hide(true);
            lineIconAGW.dispose();
            lineIconAGW = null;
        }
    }

    /**
     * Sets the data object to be used when switching to full display.
     *
     * @param fullData the full data to be set.
     */
    protected void setFullData(Object fullData){
        // no-op
    }
    
    protected Object getData() {
        return getFeature().getData();
    }

    protected int getLineInstance() {
        // Assumes the feature's data is a CallEnded.MyData; any other type fails the cast.
        return ((CallEnded.MyData)getData()).lineInstance;
    }
    
    protected String getLabel() {
        return ((CallEnded.MyData)getData()).lineLabel;
    }
    
    /**
     * Mirrors the x of a point across the width of the skin's line window, using the given
     * component width; y is kept.
     */
    protected Point mirrorRect(Point r, int componentWidth) {
        int windowWidth = Skin.RECT_LINE_WINDOW.getWidth();
        int x = r.getX();

        int mirrorWidth = Skin.mirrorX(x, componentWidth, windowWidth, 0);
        
        return new Point(mirrorWidth, r.getY());
    }
    
    /**
     * Same mirroring as the point form but takes the width from the rect; width and height are
     * kept.
     */
    protected Rect mirrorRect(Rect r) {
        int windowWidth = Skin.RECT_LINE_WINDOW.getWidth();
        int x = r.getX();
        int componentWidth = r.getWidth();

        int mirrorWidth = Skin.mirrorX(x, componentWidth, windowWidth, 0);
        
        return new Rect(mirrorWidth, r.getY(), r.getWidth(), r.getHeight());
    }
}
