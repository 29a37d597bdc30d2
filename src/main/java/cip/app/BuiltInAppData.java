package cip.app;

/**
 * Application data for built-in applications: label, icon and value, plus the
 * name of the class implementing the application.
 */
public class BuiltInAppData extends ApplicationData {
    // The name of the class implementing this application.
    private String className;

    /**
     * @param label The label to be associated with this built-in
     *        application.
     * @param iconName The name of the icon to be associated with this built-in
     *        application.
     * @param value The value of this built-in application.
     * @param className The name of the class this built-in application
     *        represents.
     */
    public BuiltInAppData(String label, String iconName, String value, String className) {
        super(label, iconName, value);

        // May be empty: BuiltInAppFactory passes "" for names it does not recognize.
        this.className = className;
    }

    // Built-in applications are always startup modules.
    public boolean isStartupModule() {
        // True regardless of the constructor arguments.
        return true;
    }

    public String getDescriptiveName() {
        // The descriptive name is the same as the name from ApplicationData.
        return getName();
    }

    /**
     * Return the name of the class this application represents.
     */
    public String getClassName() {
        return className;
    }
}
