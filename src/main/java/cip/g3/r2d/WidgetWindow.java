package cip.g3.r2d;

import cip.logger.Level;
import cip.sys.MessageQueueManager;

import java.util.Vector;

/**
 * A window that owns widgets, renders them, and routes selector events to the topmost touchable
 * one.
 */
public class WidgetWindow extends Window {
    /**
     * Static, so it is shared by all widget windows. Moving from a widget in one window to a
     * widget in another releases the first.
     */
    private static ISelectorListener.Proxy lastTouchedWidget;

    final Vector widgets = new Vector();
    /**
     * Holds the subset of widgets that implement SelectorIF. Both lists are guarded by the monitor
     * of widgets.
     */
    final Vector touchWidgets = new Vector();
    /**
     * Shared scratch field. It is only written while the widgets lock is held.
     */
    Widget tempObject;
    BackgroundIF background;

    /**
     * Package access only constructor
     */
    WidgetWindow(int hdr) {
        super(hdr);
    }

    /**
     * Public constructor
     */
    public WidgetWindow(String name, Window parent, Rect rect, int flags) {
        super(name, parent, rect, flags);
    }

    /**
     * Creates a WidgetWindow with the specified name, parent, rectangle, flags,
     * and MessageQueueManager. Package access only.
     */
    WidgetWindow(String name, Window parent, Rect rect, int flags, MessageQueueManager manager) {
        super(name, parent, rect, flags, manager);
    }

    /**
     * Disposes every entity this Widget Window contains and disposes the
     * window.
     */
    public void dispose() {
        disposeWidgets();
        super.dispose();
    }

    /**
     * Disposes (DOES NOT INVALIDATE) every enclosed widget and clears the
     * widget lists.
     */
    void disposeWidgets() {
        synchronized (widgets) {
            // Walk backwards because disposing a widget removes it from the list.
            for (int i = widgets.size() - 1; i >= 0; i--) {
                tempObject = (Widget) widgets.elementAt(i);
                tempObject.dispose();
            }
            // Clears the lists even if some widget's dispose did not remove itself.
            widgets.removeAllElements();
            touchWidgets.removeAllElements();
        }
    }

    /**
     * Attaches and stores a Widget in the WidgetWindow.
     */
    void addWidget(Widget widget) {
        synchronized (widgets) {
            widgets.addElement(widget);
            if (widget instanceof SelectorIF) {
                touchWidgets.addElement(widget);
            }
        }
    }

    /**
     * Removes a Widget from the WidgetWindow.
     */
    void removeWidget(Widget widget) {
        synchronized (widgets) {
            widgets.removeElement(widget);
            touchWidgets.removeElement(widget);
        }
    }

    /**
     * Sets the background of the WidgetWindow.
     */
    public void setBackground(BackgroundIF background) {
        this.background = background;
    }

    /**
     * Renders every widget and invalidates the window.
     */
    public void render() {
        render(true);
    }

    /**
     * Renders the background and every widget in the WidgetWindow, then
     * invalidates if requested.
     */
    public void render(boolean invalidate) {
        // Draws the background first, then widgets in insertion order so later widgets end up on
        // top. Each widget renders without invalidating, and the window invalidates once at the
        // end.
        synchronized (widgets) {
            if (background != null) {
                background.render(getSurface(), Point.ORIGIN);
            }
            // render all of the children first.
            for (int i = 0; i < widgets.size(); i++) {
                tempObject = (Widget) widgets.elementAt(i);
                tempObject.render(false);
            }

            if (invalidate == true) {
                invalidate();
            }
        }
    }

    /**
     * Overridden to check whether the user has pressed one of the widget window's widgets.
     */
    public void selectorDown(int pointerId, Point where) {
        // When nothing is hit, the previously touched widget is left as it is. Up and moved events
        // clear it instead.
        SelectorIF touchObject = getTouchWidget(where);
        if (touchObject != null) {
            ISelectorListener.Proxy disp = touchObject.getSelectorProxy();
            if (disp != null) {
                setTouchedWidget(disp);
                disp.selectorDown(pointerId, where);
            } else if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(getClass().getName(), "?", "TouchableIF object has null ISelectorListener.Proxy");
            }
        } else {
            super.selectorDown(pointerId, where);
        }
    }

    /**
     * Overridden to check whether the user has released one of the widget window's widgets.
     */
    public void selectorUp(int pointerId, Point where) {
        SelectorIF touchObject = getTouchWidget(where);
        if (touchObject != null) {
            ISelectorListener.Proxy disp = touchObject.getSelectorProxy();
            if (disp != null) {
                setTouchedWidget(disp);
                disp.selectorUp(pointerId, where);
            } else if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(getClass().getName(), "?", "TouchableIF object has null ISelectorListener.Proxy");
            }
        } else {
            setTouchedWidget(null);
            super.selectorUp(pointerId, where);
        }
    }

    /**
     * Overridden to check whether the user has moved the pointer over one of the widget window's widgets.
     */
    public void selectorMoved(Point where) {
        SelectorIF touchObject = getTouchWidget(where);
        if (touchObject != null) {
            ISelectorListener.Proxy disp = touchObject.getSelectorProxy();
            if (disp != null) {
                setTouchedWidget(disp);
                disp.selectorMoved(where);
            } else if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(getClass().getName(), "?", "TouchableIF object has null ISelectorListener.Proxy");
            }
        } else {
            setTouchedWidget(null);
            super.selectorMoved(where);
        }
    }

    /**
     * Ignored; selectorMoved and selectorUp decide the touched widget.
     */
    public void selectorReleased() {
    }

    /**
     * Returns the selected widget from the specified pt.
     */
    private Widget getWidget(Point pt) {
        Widget w;
        Widget selectedWidget = null;
        int size;
        synchronized (widgets) {
            size = widgets.size();

            for (int i = 0; i < size; i++) {
                w = (Widget) widgets.elementAt(i);

                if (!(w instanceof SelectorIF) || (w.getVisible() == false)) {
                    continue;
                }

                // Search for top most widget found when tracking an action pointer position.
                // If we found top most widget just break out of loop.
                Rect rRect = w.getRelativeRect();
                // Hit testing uses the relative rect, not rect.
                if (rRect.contains(pt)) {
                    selectedWidget = w;
                    break;
                }
            }
            return selectedWidget;
        }
    }

    /**
     * Returns the selected widget from the specified pt.
     */
    private SelectorIF getTouchWidget(Point pt) {
        SelectorIF touchWidget = null;
        synchronized (widgets) {
            int size = touchWidgets.size();

            for (int i = 0; i < size; i++) {
                Widget w = (Widget) touchWidgets.elementAt(i);

                if (w.getVisible() == false) {
                    continue;
                }

                // Search for top most widget found when tracking an action pointer position.
                // Loop through all items until latest touch/move has been set which
                // indicates the touch has reached its top most Z-order.  That is the
                // last widget registered for touch/move pointer events.
                Rect wRect = w.getRelativeRect();
                if (wRect.contains(pt)) {
                    // There is no break here, so a later match overwrites an earlier one. This
                    // agrees with the render order, where later widgets are drawn on top.
                    touchWidget = (SelectorIF) w;
                }
            }
            return touchWidget;
        }
    }

    /**
     * Takes the new widget reference so we may notify the widget on
     * deactivation.
     */
    private static void setTouchedWidget(ISelectorListener.Proxy newWidget) {
        // The previous proxy is released only when the target changes. Passing null releases it
        // and leaves nothing touched, and repeating the same proxy does nothing.
        if (lastTouchedWidget != null) {
            if (!lastTouchedWidget.equals(newWidget)) {
                lastTouchedWidget.selectorReleased();
                lastTouchedWidget = newWidget;
            }
        } else {
            lastTouchedWidget = newWidget;
        }
    }

    /**
     * Returns the contents of the widget list.
     */
    public Vector getWidgetsCopy() {
        // Vector.clone locks the same monitor used above, so the copy is consistent. The Widget
        // objects themselves are shared, not copied.
        return (Vector) widgets.clone();
    }
}
