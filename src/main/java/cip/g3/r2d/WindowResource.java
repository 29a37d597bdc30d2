/*
 * Holds a WidgetWindow as a named resource whose availability follows whether a non-null window is
 * set.
 */
package cip.g3.r2d;

public class WindowResource extends cip.sys.Resource {
    private WidgetWindow window;

    public WindowResource(String name, WidgetWindow window) {
        super(name, window != null);
        setWindow(window);
    }

    public WidgetWindow getWindow() {
        return window;
    }

    public void setWindow(WidgetWindow window) {
        this.window = window;
        // Passing null marks the resource unavailable.
        setAvailable(window != null);
    }
    protected void onUnrequested() {
    }
}
