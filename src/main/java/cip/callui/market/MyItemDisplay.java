package cip.callui.market;

import cip.app.Feature;
import cip.cfg.DeviceLines;
import cip.comp.DrawInformation;
import cip.comp.ItemDisplay;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;
import cip.g3.userio.InputManager;
import cip.sys.SystemManager;

/**
 * An ItemDisplay contains an Item of the DataModel that is shown for a
 * ListView or ViewWindow. An ItemDisplay has a set of Skin GraphicsObjects
 * that it uses as its views.
 */
public class MyItemDisplay extends ItemDisplay {

    /** 
     * Widget for the generic line icon image
     */
    protected AnimatedGraphicWidget feature_IconAGW = null;

    /**
     * Item position, same as index + 1, as list item indices start at 0.
     */
    protected final int position;

    /**
     * Used to light lamps
     */
    protected final InputManager inputManager;

    /**
     * Text labels displayed by ItemDisplay
     */
    protected TextWidget labelWidget = null;

    /**
     * If true, labels and icons are mirrored for a reversed user interface.
     */
    protected boolean reverseUI = false;

    /**
     * Constructor
     * Sets position field as position + 1
     * @param  feature Feature used by ListWidget
     * @param index index to list items
     */
    public MyItemDisplay(Feature feature, int index) {
        super(feature, "");
        // Stored one-based, so index 0 becomes position 1. getPosition subtracts the one again.
        position = index + 1;
        inputManager =
            (InputManager) SystemManager.getService(InputManager.class)
                .getInterface(InputManager.class);

        // Read once, so a later change to the reversed setting only affects displays created
        // afterwards.
        reverseUI = Skin.isUserInterfaceReversed();
    }

    /**
     * Overrides <code>ItemDisplay.invoke</code>, lighting the line lamp first.
     */
    public void invoke(int state) {
        // The lamp is lit only for state 4, and before the superclass handles the invoke.
        if (state == 4)
            setLamp();
        super.invoke(state);
    }

    /**
     * Pushes current label out to the WidgetWindow
     */
    protected void onDraw() {
        // Both widgets are created in onSetLocation, so nothing is drawn before a location has
        // been set. The icon is repainted first, then the label text and colour.
        if (labelChanged() && labelWidget != null) {
            feature_IconAGW.setBackgroundRelative(true);
            feature_IconAGW.setBackground(Skin.SURFACE_DESKTOP);
            feature_IconAGW.render(false);

            labelWidget.setText(getLabel());

            labelWidget.setTextColor(Skin.COLOR_LINE_DEFAULT_TEXT);
            labelWidget.addTextFlags(R2d.getDefaultEllipsis());
            labelWidget.render(false);
        }
    }

    /**
     * Moves label and line icon according to RH/LH preferences
     */
    protected void onSetLocation() {
        int alignment = getAlignment();

        // The layout defaults to the mirrored-aware positions. The branches below may replace them
        // with fixed, unmirrored ones.
        Point pt = verifyRect(Skin.LINE_ICON, Skin.AG_PLK_GENERIC.getWidth());
        Rect rect = verifyRect(Skin.RECT_FEATURE_LINE_LABEL);

        // positions beyond the second use the reverse icon and label layout
        if (position > 2) {
            alignment = 0;
            pt = Skin.LINE_REVERSE_ICON;
            rect = Skin.RECT_FEATURE_LINE_REVERSE_LABEL;
        } else if ((Skin.SNOOPY_MODEL == 4142) && !Skin.MODEL_XX4X_SHOW_XX2X) {
            alignment = 1;
            pt = Skin.LINE_ICON;
            rect = Skin.RECT_FEATURE_LINE_LABEL;
        }

        // get location of the draw window and DisplayElement
        DrawInformation di = getLocation();

        WidgetWindow widget = (WidgetWindow) di.window;
        Rect diRect = (Rect) di.location;

        labelWidget =
            new TextWidget(
                this,
                widget,
                rect,
                "",
                alignment,
                0,
                Skin.COLOR_LINE_FOREGROUND,
                Skin.FONT_OVERVIEW);

        // The rect and point above are offsets. Both widgets are anchored at the upper-left of the
        // display element's rectangle.
        labelWidget.setRelativeLocation(diRect.getUpperLeft());

        feature_IconAGW =
            new AnimatedGraphicWidget(
                this,
                widget,
                pt,
                Skin.AG_PLK_GENERIC.copy(),
                Skin.SURFACE_DESKTOP,
                0);
        feature_IconAGW.setRelativeLocation(diRect.getUpperLeft());
        feature_IconAGW.setBackgroundRelative(true);
    }

    /**
     * Called when the Feature is changed. Nothing to do here.
     * @param feature Configured for this display element
     */
    protected void onFeatureChanged(Feature feature) {
    }

    /**
     * returns the DrawInformation for this display
     * @return getDrawInformation
     */
    public DrawInformation getDrawCompleteInformation() {
        return getDrawInformation();
    }

    /**
     * Nothing to do
     */
    protected void itemInitialize() {

    }

    /**
     * Hides and disposes the label and icon widgets.
     */
    protected void itemDispose() {
        // Each widget is hidden before it is disposed. The fields are then nulled, so a second
        // dispose does nothing and onDraw skips drawing.
        if (labelWidget != null) {
            labelWidget.hide(false);
            labelWidget.dispose();
            labelWidget = null;
        }
        if (feature_IconAGW != null) {
            feature_IconAGW.hide(false);
            feature_IconAGW.dispose();
            feature_IconAGW = null;
        }

    }

    /**
     * Returns the list item index, which is one less than the stored position.
     */
    public int getPosition() {
        return position - 1;
    }

    /**
     * Uses the one-based position, not the list index, when asking DeviceLines for the line.
     */
    protected void setLamp() {
        // light the lamp of the line at this position
        inputManager.lightLamp(
            3,
            DeviceLines.getLinePosition(position),
            1,
            2);
    }

    /**
     * Method to obtain the label horizontal alignment depending on the user
     * interface reversion.
     * 
     * @return The horizontal alignment for the feature line label
     */
    protected int getAlignment() {
        // A reversed interface gives alignment 0; otherwise the alignment is 1.
        return (reverseUI) ? 0 : 1;
    }

    /**
     * Verifies the surface on which to paint a line icon or a label.
     * 
     * @param rect The rectangle wherein the line icon or label will be painted
     * @return The rectangle on which to paint, mirrored if interface is reversed.
     */
    protected Rect verifyRect(Rect rect) {
        return (reverseUI) ? mirrorRect(rect) : rect;
    }

    /**
     * Mirrors the rectangle (label or icon) wherein will be painted.
     * 
     * @param rectIn The surface to be mirrored
     * @return The mirrored drawing surface
     */
    protected Rect mirrorRect(Rect rectIn) {
        int windowWidth = Skin.RECT_LINE_WINDOW.getWidth();
        // The x is mirrored within the line window width, while y, width and height are kept.
        int x = Skin.mirrorX(rectIn.getX(), rectIn.getWidth(), windowWidth, 0);
        return new Rect(x, rectIn.getY(), rectIn.getWidth(), rectIn.getHeight());
    }

    /**
     * Verifies the location on which to paint an image.
     * 
     * @param rect The point whereat the image will be painted
     * @return The point on which to paint, mirrored if interface is reversed.
     */
    protected Point verifyRect(Point rect, int imageWidth) {
        return (reverseUI) ? mirrorRect(rect, imageWidth) : rect;
    }

    /**
     * Mirrors the point whereat an image will be painted.
     * 
     * @param pointIn The point whereat the image will be drawn
     * @return The mirrored drawing point
     */
    protected Point mirrorRect(Point pointIn, int imageWidth) {
        int windowWidth = Skin.RECT_LINE_WINDOW.getWidth();
        // A point has no width, so the caller supplies the image width used for mirroring.
        int x = Skin.mirrorX(pointIn.getX(), imageWidth, windowWidth, 0);
        return new Point(x, pointIn.getY());
    }

}
