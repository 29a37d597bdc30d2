package cip.g3.r2d;

import cip.sys.MessageQueueManager;
import cip.sys.Module;
import cip.sys.SystemManager;

import java.util.Vector;

/**
 * Wraps a window-server window. A handle of 0 means no server window exists, and most server calls
 * are skipped in that case.
 */
public class Window {
    private String name; // Defines the window name
    private int handle = 0; // Defines the r2d window handle
    private Window parent; // Child windows have a parent
    private Rect parentRect; // The rectangle that defines position and extent in relation to parent window
    private Rect clientRect; //Rect used by submenu creators to know where to place sub menu relative to parent

    private boolean visible = true; // Defines whether this window will be displayed or not
    private int flags; // Defines window flags

    private Vector children; // Child windows are contained here
    private Object owner = null;

    protected Surface surface; // This is the window's drawing buffer. 

    /**
     * Holds the last window whose show was suppressed during EW alerting. It is restored when
     * WINDOW_EW_VISUAL_ALERT hides.
     */
    public static Window lastReqToShowWindowInEW = null;

    /**
     * Creates a Window without a MessageQueueManager.  Package access only.
     */
    Window(String name, Window parent, Rect rect, int flags) {
        this(name, parent, rect, flags, null);
    }

    /**
     * Creates a Window with the specified name, parentRect, rectangle, flags, and MessageQueueManager.  Package access only.
     *
     * @param name Name of this window.
     * @param parent Parent of this window.  Null if parent is Root window.
     * @param rect Position and size of this window.  Relative to parent.
     * @param flags Flags to pass down to window server (r2d).
     * @param mqm MessageQueueManager for this window.
     */
    Window(String name, Window parent, Rect rect, int flags, MessageQueueManager mqm) {
        this.parent = parent;
        this.name = name;
        this.flags = flags;
        // The handle is still 0 here, so no server calls are made. The server gets the position
        // and size from windowCreate below.
        setRect(rect);
        children = new Vector();
        if (this.parent != null) {
            this.parent.addChild(this);
            R2d.addChildLevelWindow(this);
        } else {
            R2d.addTopLevelWindow(this);
        }
        handle = R2d.windowCreate(this.name, this, (this.parent == null ? 0 : this.parent.getHandle()), parentRect.getX(), parentRect.getY(), clientRect.getWidth(), clientRect.getHeight(), flags);
        // For a top-level window, setVisible returns early, so only child windows are actually
        // hidden here.
        hide(); // Window should always be hidden on creation
        surface = new Surface(R2d.windowGetSurface(handle), true, this);
    }

    // Package access required from Root Window
    protected Window(int hdr) {
        // children and surface stay null until setHandle runs.
        this.name = "Root";
        handle = hdr;
        parent = null;
        flags = 0;
        R2d.addTopLevelWindow(this);
    }

    void setHandle(int hdr) {
        // Should only be called on the root level window

        // Set the window handle.
        this.handle = hdr;

        // Update the parentRect to match the server
        Point origin = R2d.windowGetOrigin(handle);
        Size extent = R2d.windowGetExtent(handle);
        // setRect ignores a rect equal to the current one, so an unchanged server rect causes no
        // update.
        setRect(new Rect(origin, extent));

        // Initialize the children list.
        this.children = new Vector();

        // Create a surface for this window.
        surface = new Surface(R2d.windowGetSurface(this.handle), true, this);
    }

    /**
     * Updates and invalidates the window.  Override for custom functionality.
     */
    public void render() {
        invalidate();
    }

    void addChild(Window child) {
        synchronized (children) {
            children.addElement(child);
        }
    }

    void removeChild(Window child) {
        synchronized (children) {
            children.removeElement(child);
        }
    }

    /**
     * Set the location of the current window. The location is relative to the
     * position of its parent window.
     */
    public void setRect(Rect newParentRect) {
        // Only re-set the rect if it is not already set to the new rect
        if ((newParentRect == null) || ((parentRect != null) && parentRect.equals(newParentRect))) {
            return;
        }

        // clientRect always starts at 0,0 with the parent rect's size. For example, (10,20,100,50)
        // gives (0,0,100,50).
        parentRect = new Rect(newParentRect);
        clientRect = new Rect(0, 0, newParentRect.getWidth(), newParentRect.getHeight());

        // Only child windows push their position and extent to the server.
        if (parent != null) {
            setPosition(newParentRect.getPosition());
            setExtent(newParentRect.getSize());
        }
    }

    public void setRect(int x, int y, int cx, int cy) {
        setRect(new Rect(x, y, cx, cy));
    }

    /**
     * Sets the position of the window in the parent.
     */
    private void setPosition(Point position) {
        if (handle != 0 && parent != null) {
            R2d.windowSetOrigin(handle, position.getX(), position.getY());
        }
    }

    /**
     * Sets the extent of the window when the parent window provides the upper
     * left cornor as the origin.
     */
    public void setExtent(Size size, boolean showWindow) {
        if (handle != 0 && parent != null) {
            R2d.windowSetExtent(handle, size.x, size.y, showWindow);
        }
    }


    public void setExtent(Size size) {
        setExtent(size, false);
    }

    /**
     * Gets the extent of the enclosed window.
     */
    public Size getExtent() {
        // The root window and windows without a handle report a size of 0 by 0.
        if (handle != 0 && parent != null) {
            return R2d.windowGetExtent(handle);
        }
        return new Size(0, 0);

    }

    // Called only only by the owner of the window
    // Destroy the given window and any children
    void dispose() {
        // Remove from parent's list of children
        if (parent != null) {
            parent.removeChild(this);
            R2d.removeChildLevelWindow(this);
        } else {
            R2d.removeTopLevelWindow(this);
        }

        // Recursively destroy all children

        Window child = null;
        // Each child's dispose calls removeChild on this window, which empties the list and ends
        // the loop. The lock is held only while reading the last element.
        while (true) {
            synchronized (children) {
                if (children.size() > 0) {
                    child = (Window) children.lastElement();
                } else {
                    child = null;
                }
            }
            if (child == null) {
                break;
            }

            child.dispose();
        }

        // Destroy this window in the window server if it exists
        if (handle != 0 && parent != null) {
            R2d.windowDestroy(handle);
            handle = 0;
        }
    }

    private void setVisible(boolean visibility, boolean showWindow) {

        //overline G3 graphics if we are in warning state while we are in EW room
        Module displayTask = SystemManager.getModule("display");
        // While EW alerting, a request to show any window not listed here becomes a hide, and the
        // window is remembered. Only the most recent one is kept.
        if (displayTask != null && visibility == true
                && ((DisplayTask) displayTask).getINEWAlerting() == true
                && this != R2d.windowGetRoot()
                && this != Skin.WINDOW_UNREGI
                && this != Skin.WINDOW_LINE
                && this != Skin.WINDOW_6962
                && this != Skin.WINDOW_TOAST
                && this != Skin.WINDOW_EW_VISUAL_ALERT) //do not hide alert,toast, status lights so that they can be seen
        {

            lastReqToShowWindowInEW = this;
            hide();

        } else if ((parent == null) || visible == visibility)
        {

            return;
        } else {

            visible = visibility;
            if (handle != 0) {
                R2d.windowShow(handle, visible, showWindow);
            }
        }
    }

    private void setVisible(boolean visibility) {
        setVisible(visibility, false);
    }

    /**
     * Show the window.
     */
    public void show() {
        setVisible(true);
    }

    public void show(boolean showWindow) {
        setVisible(true, showWindow);
    }

    /**
     * Makes the window invisible to the graphics system.
     */
    public void hide() {
        Module displayTask = SystemManager.getModule("display");
        setVisible(false);

        // Hiding the alert window re-shows the remembered window. That show is suppressed again if
        // alerting is still on.
        if (displayTask != null && this == Skin.WINDOW_EW_VISUAL_ALERT && lastReqToShowWindowInEW != null) {
            Window pending = lastReqToShowWindowInEW;
            lastReqToShowWindowInEW = null;
            pending.show();
        }
    }

    /**
     * Makes the window invisible to the graphics system. If owner is not
     * current owner, hide request is ignored.
     */
    public void hide(Object owner) {
        // Compared by reference. owner starts as null, so hide(null) works until an owner is set.
        if (this.owner == owner) {
            setVisible(false);
        }
    }

    /**
     * Gets the surface associated with the window.
     */
    public Surface getSurface() {
        return surface;
    }

    /**
     * Gets the position of the window relative to its parent.
     */
    Point getPosition() {
        return parentRect.getPosition();
    }

    /**
     * Asks the server for the position, while getPosition returns the cached parentRect.
     */
    protected Point getR2dPosition() {
        if (handle != 0) {
            return R2d.windowGetOrigin(handle);
        }
        return Point.ORIGIN;
    }

    Rect getParentRect() {
        return parentRect;
    }

    /**
     * Gets the rectangle of the window
     */
    public Rect getClientRect() {
        return clientRect;
    }

    /**
     * Gets the size of the window.
     */
    protected Size getR2dSize() {
        if (handle != 0) {
            return R2d.windowGetExtent(handle);
        }
        
        return new Size(0, 0);
    }

    /**
     * Gets the handle of the window.
     */
    int getHandle() {
        return handle;
    }

    /**
     * Invalidates the enclosed window; therefore, the updates will display
     * graphics to r2d.
     */
    public void invalidate() {
        if (handle != 0) {
            R2d.windowInvalidate(handle);
        }
    }

    /**
     * Invalidate the surface rectangle in the window.
     */
    public void invalidate(Rect rect, Point offset) {
        if (handle != 0) {
            // For example, rect (5,5,10,10) with offset (100,0) invalidates (105,5,10,10).
            R2d.windowInvalidate(handle, rect.getX() + offset.getX(), rect.getY() + offset
                    .getY(), rect.getWidth(), rect.getHeight());
        }
    }

    public void invalidate(Rect rect) {
        if (handle != 0) {
            R2d.windowInvalidate(handle, rect.getX(), rect.getY(), rect.getWidth(), rect
                    .getHeight());
        }
    }

    /**
     * Retrieves the visibility setting of the enclosed window.
     */
    public boolean getVisible() {
        return visible;
    }

    /**
     * Sets the alpha channel of the enclosed window to the specified level when
     * the flags from the window constructor are used.
     */
    public void setAlpha(int level) {
        setAlpha(level, flags);
    }

    /**
     * Sets the alpha channel of the enclosed window to the value specified when
     * the specified flags are set.
     */
    public void setAlpha(int level, int flags) {
        // handle is not checked here, unlike most other server calls.
        R2d.windowSetAlpha(handle, level, flags);
    }

    /**
     * Called when a selector event is triggered on this window.
     */
    protected void selectorEvent(int pointerId, int type, Point where) {
        // 0 is down, 1 is up and 2 is moved. Any other type is ignored.
        switch (type) {
        case 0:
            selectorDown(pointerId, where);
            break;
        case 1:
            selectorUp(pointerId, where);
            break;
        case 2:
            selectorMoved(where);
            break;
        }
    }

    /**
     * Overriden by sub-classes to receive contact events.
     */
    protected void selectorDown(int pointerId, Point where) {
    }

    /**
     * Overriden by sub-classes to receive release events.
     */
    protected void selectorUp(int pointerId, Point where) {
    }

    /**
     * Overriden by sub-classes to receive moved events.
     */
    protected void selectorMoved(Point where) {
    }

    /**
     * Overriden by sub-classes to receive released events.
     */
    protected void selectorReleased() {
    }

    /**
     * Set the Z order relative to sibling windows. Causes the window to be
     * brought to the front of the other sibling widows.
     */
    public void setZOrder(boolean fromTop) {
        if (handle != 0) {
            R2d.windowSetZWrt(handle, 0, fromTop);
        }
    }

    /**
     * Gets the name of the enclosed window. Useful for debugging.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the owner of the window.
     */
    public void setOwner(Object owner) {
        this.owner = owner;
    }
}
