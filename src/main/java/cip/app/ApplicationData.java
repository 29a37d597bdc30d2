package cip.app;

import cip.sys.SystemManager;

/**
 * Base of the entries of the application lists: the label, the icon name and the value, which
 * is the application id. Unless a subclass launches otherwise, launching hands the entry to the
 * application manager (ApplicationManager.appLaunchRequest).
 */
public abstract class ApplicationData implements ApplicationDataIF {

    private final String name;
    private final String iconName;
    private String applicationId;
    private int context;

    /**
     * @param label the label the menus show.
     * @param iconName the name of the icon the menus show.
     * @param value the application id.
     */
    public ApplicationData(String label, String iconName, String value) {
        this.name = label;
        this.iconName = iconName;
        this.applicationId = value;
    }

    /**
     * Returns the label.
     */
    public String getName() {
        return name;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * Returns the label.
     */
    public String getDisplayName() {
        return name;
    }

    /**
     * Returns the label.
     */
    public String getDescriptiveName() {
        return name;
    }

    public String getIconName() {
        return iconName;
    }

    public boolean isStartupModule() {
        return false;
    }

    public boolean supportsDetails() {
        return false;
    }

    public void setContext(int context) {
        this.context = context;
    }

    /**
     * Returns the context (AppDataRepository.ContextTypes) the entry is listed in.
     */
    public int getContext() {
        return context;
    }

    /**
     * Hands the entry to the application manager to launch.
     */
    public void launchApp(int launchContext) {
        SystemManager.getApplicationManager().appLaunchRequest(this, launchContext);
    }

    public String toString() {
        return getClass().getName() + "(" + applicationId + ")";
    }
}
