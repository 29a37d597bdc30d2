package cip.g3.r2d;

import cip.comp.Widget2DisplayIF;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.Timer;

/**
 * Base for widgets drawn into a WidgetWindow's surface. It is its own timer listener so it can
 * flash an alerting frame.
 */
public abstract class Widget implements ITimerListener {

    protected WidgetWindow parent; // Window that this widget is attached to
    protected Widget2DisplayIF display; // The display that created this widget

    protected BackgroundIF background; // An object to paint in the widgets background
    protected Point relativeLocation = Point.ORIGIN; // location on parent that represents ORIGIN for this background
    protected Rect relativeRect; // Where on the parent window this widget is located and its size.
    // This is rect not relativeLocation specifically relative to the parent 
    protected Rect customRelativeRect; // custom rectangle for the background
    protected Rect rect; // Where on the parent window this widget is located and its size
    protected Rect clipRect;
    protected int r2dBatchFlag = 0;

    protected PaletteEntry alerting; // The alerting color 
    protected boolean isAlerting = false; // Whether the widget is alerting
    private boolean visible; // Whether or not the widge is currently visible. This does not mean visible on the screen - as window visible.

    private Timer timer;
    private int counter = 0;
    private boolean accending = true;

    protected boolean backgroundRelative = false; // true if the background rect is a relative rect within this widget (scrolling text)
    private ITimerListener.Proxy timerListener;
    private final long delay = 150; // Number of milliseconds between widget flashing
    /**
     * The counter in timerFired indexes this table, so it must stay within 0 to length - 1.
     */
    private final static PaletteEntry[] alertringValues =
        {
            new PaletteEntry(0x00, 0x00, 0x00, 0x00),
            new PaletteEntry(0x33, 0x00, 0x00, 0x00),
            new PaletteEntry(0x66, 0x00, 0x00, 0x00),
            new PaletteEntry(0x99, 0x00, 0x00, 0x00),
            new PaletteEntry(0xCC, 0x00, 0x00, 0x00),
            new PaletteEntry(0xFF, 0x00, 0x00, 0x00)
    };

    /**
     * Constructs a Widget on the specified parent window, at the specified
     * location, and with the specified size.
     */
    public Widget(Widget2DisplayIF display, WidgetWindow parent, Point point, Size size) {
        this.display = display;
        this.parent = parent;
        rect = new Rect(point, size);
        setRelativeRect();
        visible = true;
        counter = 0;
        if (parent != null) {
            // The widget is registered with its parent before any subclass constructor body runs.
            parent.addWidget(this);
        }
    }

    /**
     * Construct a Widget on the specified parent window, with the specified
     * position and size, and filling the designated region with a background
     * panel. The background relative location may be other than ORIGIN.
     */
    public Widget(Widget2DisplayIF display, WidgetWindow parent, Rect rect, BackgroundIF background, Point relativeLocation) {
        // The chained constructor computes relativeRect with ORIGIN. It is computed again below
        // once the real relative location is set.
        this(display, parent, rect.getPosition(), rect.getSize());
        this.background = background;
        this.relativeLocation = new Point(relativeLocation);
        setRelativeRect();
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setBatch(int batchMask) {
        r2dBatchFlag = batchMask;
    }

    /**
     * Update and render this widget. This method invalidates the parent window
     * for the specified region. Typically overriden to perform this method as
     * well as render the widget specific information.
     */
    public abstract void render();

    /**
     * Update and render this widget. This method may invalidate the parent
     * window for the specified region depending on the Invalidate flag setting.
     * Typically overriden to perform this method as well as render the widget
     * specific information.
     */
    public abstract void render(boolean invalidate);

    /**
     * Update and render the background information for this widget.
     */
    protected void renderBackground() {
        if ((background != null) && (parent != null)) {
            if (!relativeLocation.equals(Point.ORIGIN)) {
                // A custom rect is used whenever it is set and the relative location is not
                // ORIGIN, whatever backgroundRelative holds.
                if (customRelativeRect == null) {
                    background.render(((backgroundRelative == true) ? relativeRect : rect), parent.getSurface(), rect.getUpperLeft(), relativeLocation, r2dBatchFlag);
                } else {
                    background.render(customRelativeRect, parent.getSurface(), rect.getUpperLeft(), relativeLocation, r2dBatchFlag);
                }
            } else {
                background.render(rect, parent.getSurface(), rect.getUpperLeft(), r2dBatchFlag);
            }
        }
    }

    /**
     * Update and render the alerting information for this widget
     */
    protected void renderAlerting() {
        // The frame is still drawn after isAlerting turns false, until the counter returns to 0
        // during the fade-out.
        if ((isAlerting) || (counter != 0)) {
            parent.getSurface().drawRect(rect, relativeLocation, alertringValues[counter], 1, 4);
        }
    }

    /**
     * Resets the ramp so the next flash starts from the first table entry.
     */
    public void timerCanceled(Timer timer) {
        counter = 0;
        accending = true;
    }

    /**
     * Moves the counter up and down through the table, repeating each end once. Starting from 0
     * the drawn sequence is 1,2,3,4,5,5,4,3,2,1,0,0, which is 12 firings or 1800 ms at a 150 ms
     * delay.
     */
    public void timerFired(Timer timer) {
        if (accending == true) {
            counter++;
            if (counter == alertringValues.length) {
                accending = false;
                counter--;
            }
        } else {
            counter--;
            if (counter < 0) {
                accending = true;
                counter++;
            }
        }
        render();
        // Stops only once the counter is back at 0, so clearing the alert lets the frame fade out
        // instead of vanishing mid-cycle.
        if ((isAlerting == false) && (counter == 0)) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Set the alerting indicator for this widget and renders it. By calling with
     * a flag of false this will cause clear this widget's alerting indicator.
     */
    public void setAlerting(boolean flag) {
        isAlerting = flag;
        // A timer is created only when the field is null, and the ramp always starts from 0 going
        // up. Calling this again while a timer exists only changes the flag.
        if ((flag == true) && (timer == null)) {
            counter = 0;
            accending = true;
            timer = new Timer(getTimerListener(), delay, "Widget isAlerting");
        }
    }

    /**
     * Hide this widget.
     */
    public void hide() {
        hide(true);
    }

    /**
     * Hide this widget, renders the background if flag is true
     */
    public void hide(boolean renderBackground) {
        visible = false;
        if (renderBackground == true) {
            renderBackground();
        }
    }

    /**
     * Show this widget.
     */
    public void show() {
        visible = true;
    }

    public void setBackground(BackgroundIF newBackground) {
        background = newBackground;
    }

    /**
     * sets new relative location for background
     */
    public void setRelativeLocation(Point newLoc) {
        relativeLocation = new Point(newLoc.getX(), newLoc.getY());
        setRelativeRect();
    }

    /**
     * moves the background
     */
    public void moveRelativeLocation(int xChange, int yChange) {
        relativeLocation = new Point(relativeLocation.getX() + xChange, relativeLocation.getY() + yChange);
        setRelativeRect();
    }

    /**
     * relativeRect is a cached value. Only the constructors and the relative-location setters
     * refresh it, so setRect leaves it unchanged.
     */
    private void setRelativeRect() {
        relativeRect = new Rect(rect, relativeLocation);
    }

    public void setClipRect(Rect clipRect) {
        this.clipRect = clipRect;
        onSetClipRect();
    }

    // Overridden by sub-classes
    protected void onSetClipRect() {
    }

    public Rect getClipRect() {
        return clipRect;
    }

    /**
     * Detaches this widget from its parent window and releases its resources.
     */
    public void dispose() {
        if (parent != null) {
            parent.removeWidget(this);
        }
        // After this, rect and relativeLocation are null, so getters and renders that read them
        // must not be called.
        parent = null;
        background = null;
        relativeLocation = null;
        relativeRect = null;
        rect = null;
        alerting = null;
        isAlerting = false;
        visible = false;
        counter = 0;
        accending = true;
        backgroundRelative = false;

        if (timer != null) {
            timer.cancel();
        }

        // display is kept so that the proxy can be unregistered from its queue manager here.
        if (timerListener != null && display.getQueueManager() != null) {
            display.getQueueManager().removeProxy(timerListener);
        }
    }

    /**
     * This method gets the widget window that this widget was attached to.
     */
    public final WidgetWindow getParent() {
        return parent;
    }

    /**
     * This method takes a reference to a widget window, and stores that window
     * so that this widget can be attached to it.
     */
    public final void setParent(WidgetWindow parent) {
        // Detaching before attaching keeps the widget in at most one window's lists.
        if (this.parent != null) {
            this.parent.removeWidget(this);
        }
        if (parent != null) {
            parent.addWidget(this);
        }
        this.parent = parent;
    }

    public final Point getLocation() {
        return rect.getPosition();
    }

    public final Point getRelativeLocation() {
        return new Point(relativeLocation);
    }

    public final Size getSize() {
        return rect.getSize();
    }

    public final Rect getRect() {
        return rect;
    }

    public final Rect getRelativeRect() {
        // Builds a new Rect on every call from the current rect, so hit tests see setRect changes
        // that the cached relativeRect does not.
        return new Rect(rect, relativeLocation);
    }

    public final boolean getVisible() {
        return visible;
    }

    public void setBackgroundRelative(boolean backgroundRelative) {
        this.backgroundRelative = backgroundRelative;
    }

    /*
     * when you want other than relative rectangle specify this...
     * not used by itself...have to call setBackgroundRelative(true) too
     */
    public void setBackgroundRelativeRect(Rect customRelativeRect) {
        this.customRelativeRect = customRelativeRect;
    }

    /**
     * The proxy is created once and reused. It stays null while the display has no queue manager.
     */
    private ITimerListener.Proxy getTimerListener() {
        if (timerListener == null) {
            MessageQueueManager mq = display.getQueueManager();
            if (mq != null) {
                timerListener = (ITimerListener.Proxy) mq.createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
            }
        }
        return timerListener;
    }

    public BackgroundIF getBackground() {
        return background;
    }
}
