/*
 * Task-bar button for one application; it draws either the selected-tab image or the bubble image
 * from the application's skin bundle, chosen by focus. The constructor builds a selector proxy on
 * the application's queue manager, loads the bundle images, then picks the current image; setFocus
 * swaps the image and repaints. render paints the background, the current image and the alert
 * overlay, then invalidates the parent area when immediate. A selector press on an unfocused
 * button raises the application, and other selector events are ignored.
 */
package cip.g3.r2d;

import cip.app.Application;
import cip.comp.Widget2DisplayIF;

public class TaskBarButtonWidget extends Widget implements SelectorIF, ISelectorListener {
    private BackgroundIF tab;
    private BackgroundIF button;
    private BackgroundIF icon;
    private BackgroundIF current;
    private boolean hasFocus;
    private Application application;
    private ISelectorListener.Proxy selectorProxy;
    /**
     * Class of the task bundle type, loaded on first use and shared by all instances.
     */
    static Class taskBundleClass;

    public TaskBarButtonWidget(Widget2DisplayIF parent, WidgetWindow owner, Rect relative, BackgroundIF bg, Point loc, Application app, boolean focus, boolean alert) {
        super(parent, owner, relative, bg, loc);
        this.hasFocus = focus;
        setAlerting(alert);
        this.application = app;
        this.selectorProxy = (ISelectorListener.Proxy) app.getQueueManager().createProxy(new ISelectorListener.Dispatcher(this), ISelectorListener.FAMILY);
        // The bundle class is resolved by name the first time and kept in the static field.
        Class cls = taskBundleClass;
        if (cls == null) {
            Class classForName = classForName("cip.g3.r2d.ResourceBundle$TaskBundle");
            cls = classForName;
            taskBundleClass = classForName;
        }
        ResourceBundle.TaskBundle taskBundle = (ResourceBundle.TaskBundle) Skin.getBundle(cls, app.getBundleId());
        this.tab = taskBundle.selected;
        this.button = taskBundle.bubble;
        this.icon = taskBundle.icon;
        // setCurrent runs last because it reads tab and button, which are set from the bundle just
        // above; called earlier, it would leave current null.
        super.setBackgroundRelative(true);
        setCurrent();
    }

    @Override // cip.g3.r2d.Widget
    public void render() {
        render(true);
    }

    private void setCurrent() {
        if (this.hasFocus) {
            this.current = this.tab;
        } else {
            this.current = this.button;
        }
    }

    @Override // cip.g3.r2d.Widget
    public void render(boolean immediate) {
        if (getVisible()) {
            renderBackground();
            // Draws the image onto the parent's surface at this widget's upper-left corner, with
            // the relative location as reference and a final int of 0.
            this.current.render(this.current.getRect(), this.parent.getSurface(), this.rect.getUpperLeft(), this.relativeLocation, 0);
            renderAlerting();
            // With immediate false the parent is not invalidated, and that is left to the caller.
            if (immediate) {
                this.parent.invalidate(this.rect, this.relativeLocation);
            }
        }
    }

    public void setFocus(boolean focused) {
        this.hasFocus = focused;
        setCurrent();
        render();
    }

    @Override // cip.g3.r2d.SelectorIF
    public void selectorDown(int id, Point pos) {
        // Pressing a focused button does nothing; only an unfocused one raises its application.
        if (!this.hasFocus) {
            this.application.raise();
        }
    }

    @Override // cip.g3.r2d.SelectorIF
    public void selectorUp(int id, Point pos) {
    }

    @Override // cip.g3.r2d.SelectorIF
    public void selectorMoved(Point pos) {
    }

    @Override // cip.g3.r2d.SelectorIF
    public void selectorReleased() {
    }

    @Override // cip.g3.r2d.WidgetIF
    public ISelectorListener.Proxy getSelectorProxy() {
        return this.selectorProxy;
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError that keeps it as the cause, so
     * callers need not handle a checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError noClassDefFoundError = new NoClassDefFoundError();
            noClassDefFoundError.initCause(e);
            throw noClassDefFoundError;
        }
    }
}
