/*
 * Lays out the overview's line items on a full display. Each added item gets the skin's rectangle
 * for its line position, and that area is first erased to the line background. Added positions are
 * recorded in order, so removals and desktop changes can reload the desktop image and redraw each
 * recorded line. fullInitialize builds the locations, the vertical divider widget and the desktop
 * property listener, and fullDispose tears them down. The divider's wanted visibility is kept in a
 * flag so that fullClose and fullShow can hide and restore it.
 */
package cip.callui.market;

import cip.app.Feature;
import cip.callui.TraceDefaults;
import cip.cfg.DeviceLines;
import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.comp.ItemDisplay;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.Skin;
import cip.g3.r2d.WidgetWindow;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.setg.DesktopProperty;
import cip.sys.SystemManager;

/**
 * This class manages multiple tasks components each of which have an item
 * display. (Items are drawn in an overview layout.)
 */
public final class OverviewFullDisplay extends FireboxFullDisplay implements IPropertyListener

{

    /**
     * Line positions in the order they were added; only the first numberPosition entries are live.
     */
    private int[] positions = new int[DeviceLines.getMaxLineCount()];

    private int numberPosition = 0;

    private AnimatedGraphicWidget verticalLineAGW = null;

    /**
     * Whether the divider should be visible; fullShow restores the divider from this flag.
     */
    private boolean needShowVerticalLine = false;

    /**
     * Line count read once at construction; it bounds fullInitialize and the drawing in add and
     * propertyChanged.
     */
    private final int myLineCount = DeviceLines.getLineCount();

    public OverviewFullDisplay(DrawFactoryIF factory, Feature drawingFeature) {
        super(factory, drawingFeature);
    }

    public void drawContent() {
        window.show();
    }

    protected void drawBackground() {
        // nothing to do here this displays the background for the entire list
    }

    protected void fullDispose() {
        // Clearing the count first means the propertyChanged call below reloads the desktop
        // without redrawing any line.
        numberPosition = 0;
        listLocations = new DrawInformation[0];
        if (verticalLineAGW != null) {
            verticalLineAGW.dispose();
            verticalLineAGW = null;
        }
        try {
            SystemManager.getPropertyManager().removeListener(this,
                    "device.settings.desktop");
            IntegerProperty baseState = (IntegerProperty) SystemManager
                    .getPropertyManager().getProperty(
                            "device.system.systemstate");

            // The desktop image is reloaded only while the system state property reads 3; any
            // failure here, including a missing property, is only traced at debug level.
            if ((baseState != null)
                    && (baseState.getValue() == 3)) {
                DesktopProperty namedDesk = (DesktopProperty) SystemManager
                        .getPropertyManager().getProperty(
                                "device.settings.desktop");
                if (namedDesk != null) {
                    propertyChanged(namedDesk);
                }
            }

        } catch (Exception e) {
            TraceDefaults.traceInterface.debug(getClass().getName(),
                    "OverviewFullDisplay fullDispose ()", e.getMessage());
        }
    }

    protected void fullInitialize() {
        listLocations = new DrawInformation[myLineCount];
        Rect[] locs = Skin.getLineLocations();
        // Expects the skin to supply at least myLineCount rectangles.
        for (int i = 0; i < myLineCount; i++) {
            listLocations[i] = new DrawInformation(locs[i], window);
        }
        backGroundResource.render(windowSurface, Point.ORIGIN);

        if (verticalLineAGW == null) {
            // The divider is created once and starts hidden; displayVerticalLine shows it when an
            // item is added.
            verticalLineAGW = new AnimatedGraphicWidget(this, window, new Point(
                    196, 25), Skin.AG_VERTICAL_LINE, backGroundResource, 0);
            verticalLineAGW.hide(false);
        }
        try {
            SystemManager.getPropertyManager().addListener(this,
                    "device.settings.desktop");
        } catch (PropertyException pe) {
            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.traceInterface
                        .info(getClass().getName(), "?",
                                "Could not create listener for device.settings.desktop");
        }
        window.render();
    }

    public void setFullData(Object data) {
    }

    public void listDrawComplete(DrawInformation location) {
        // not implemented
    }

    public void fullOpen() {
    }

    public void fullClose() {
        if (verticalLineAGW != null) {
            // Hide the vertical line while the display is closed.
            if (needShowVerticalLine) {
                verticalLineAGW.hide(false);
            }
        }
    }

    protected void fullHide() {
    }

    protected void fullShow() {
        if (verticalLineAGW != null) {
            // Restore the vertical line status.
            if (needShowVerticalLine) {
                verticalLineAGW.show();
                verticalLineAGW.render(false);
            }
        }
    }

    /**
     * Draw a specific line.
     */
    void draw(int position) {
        // Positions beyond the known locations are ignored.
        if (position > listLocations.length - 1)
            return;

        DrawInformation display = listLocations[position];
        WidgetWindow window = (WidgetWindow) display.window;
        Rect r = (Rect) display.location;
        // now erase the description area in order to hide the prior rendering
        // of any re-orderable line item info
        Skin.SURFACE_DESKTOP.drawRect(r, Point.ORIGIN, Skin.COLOR_LINE_BACKGROUND, 0, 4);

        // Copies the erased rectangle from the desktop surface into the window at the same place.
        Skin.SURFACE_DESKTOP.render(r, window.getSurface(), r.getUpperLeft(), 1024);
    }

    void add(int position, ItemDisplay itemDisplay) {
        // A position past the current line count is dropped without being recorded or drawn, and
        // so is any add once every line slot has been recorded.
        if (position >= DeviceLines.getLineCount() || numberPosition >= DeviceLines.getLineCount())
            return;
        positions[numberPosition] = position;
        numberPosition++;

        if (TraceDefaults.checkLevel(Level.INFO)) {
            String traceString = "CallUI - add() position " + position;
            if (TraceDefaults.decide(traceString))
                TraceDefaults.traceInterface.info(getClass().getName(), "?", traceString);
        }

        Rect[] locs = Skin.getLineLocations();
        // Locations whose skin rectangle has changed get a new DrawInformation; unchanged
        // locations are kept.
        for (int i = 0; i < listLocations.length; i++) {
            // re-allocated required surfaces.
            if (!locs[i].equals(listLocations[i].location)) {
                listLocations[i] = new DrawInformation(locs[i], window);
            }
        }
        displayVerticalLine();
        
        // only positions within the line count get a background drawn
        if (position < myLineCount) {
            draw(position);
            // An item whose position has no location gets setLocation() with no argument.
            if (position > listLocations.length - 1)
                itemDisplay.setLocation();
            else
                itemDisplay.setLocation(listLocations[position]);
        } else
            itemDisplay.setLocation();

        window.render();
    }

    void remove(Feature feature) {
        // Only the count shrinks, so the entry added last drops out of redraws whichever feature
        // was removed; the count never goes below zero.
        if (numberPosition > 0)
            numberPosition--;
        try {
            DesktopProperty namedDesk = (DesktopProperty) SystemManager
                    .getPropertyManager().getProperty(
                            "device.settings.desktop");
            // The desktop is reloaded before redrawing so that the erased areas match the current
            // image.
            Skin.loadDesktop((Resource) namedDesk.getResource());

            for (int i = 0; i < numberPosition; i++) {
                draw(positions[i]);
            }
        } catch (PropertyException pe) {
            if (TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.error(getClass().getName(), "?",
                        "Could not get property device.settings.desktop");
        }
        window.render();
    }

    protected boolean reopenOnBack() {
        return false;
    }

    /**
     * Displays the vertical line, except on models that have none.
     */
    protected void displayVerticalLine() {
        // On the excluded models the flag is never set, so the divider stays hidden there.
        if (Skin.SNOOPY_MODEL != 6162
                && Skin.SNOOPY_MODEL != 2122 && !Skin.MODEL_XX4X_SHOW_XX2X) {
            needShowVerticalLine = true;
            if (verticalLineAGW != null) {
                verticalLineAGW.show();
                verticalLineAGW.render(false);
            }
        }
    }

    /**
     * Hides the vertical line, except on models that have none.
     */
    protected void hideVerticalLine() {
        if (Skin.SNOOPY_MODEL != 6162
                && Skin.SNOOPY_MODEL != 2122 && !Skin.MODEL_XX4X_SHOW_XX2X) {
            // Clearing the flag also stops fullShow from bringing the divider back.
            needShowVerticalLine = false;
            if (verticalLineAGW != null) {
                verticalLineAGW.hide(false);
            }
        }
    }

    public boolean supportsTouch() {
        return false;
    }

    /** Reloads the desktop and redraws all lines. */
    public void propertyChanged(Property prop) {
        DesktopProperty namedDesk = (DesktopProperty) prop;
        // Registered only for the desktop key, so the cast holds; recorded positions outside
        // myLineCount are skipped when redrawing.
        Skin.loadDesktop((Resource) namedDesk.getResource());
        for (int i = 0; i < numberPosition; i++) {
            if (positions[i] < myLineCount) {
                draw(positions[i]);
            }
        }
        window.render();
    }

    /** Not used. */
    public void propertyAdded(Property prop) {
    }

    /** Not used. */
    public void propertyRemoved(Property prop) {
    }
}
