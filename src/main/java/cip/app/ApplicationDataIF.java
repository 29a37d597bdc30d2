package cip.app;

/**
 * An entry of the application lists (the Applications, Settings, Messages and Contacts menus):
 * a built-in application, a configured service or a MIDlet, with the names and icon the menus
 * show and the way to launch it.
 *
 * @see AppDataRepository
 */
public interface ApplicationDataIF {

    /**
     * An empty place in a list: it has empty names, no details and launches nothing.
     */
    public static final ApplicationDataIF BLANK_DATA = new ApplicationDataIF() {
        public String getApplicationId() {
            return "";
        }

        public String getDisplayName() {
            return "";
        }

        public String getDescriptiveName() {
            return "";
        }

        public String getIconName() {
            return "";
        }

        public boolean isStartupModule() {
            return false;
        }

        public boolean supportsDetails() {
            return false;
        }

        public void setContext(int context) {
        }

        public void launchApp(int launchContext) {
        }
    };

    /**
     * Returns the application id.
     */
    public String getApplicationId();

    /**
     * Returns the name the menus show.
     */
    public String getDisplayName();

    /**
     * Returns the descriptive name of the application.
     */
    public String getDescriptiveName();

    /**
     * Returns the name of the icon the menus show.
     */
    public String getIconName();

    /**
     * Returns true if the application is started with the phone.
     */
    public boolean isStartupModule();

    /**
     * Returns true if the menus offer details of the application.
     */
    public boolean supportsDetails();

    /**
     * Sets the context (AppDataRepository.ContextTypes) the entry is listed in.
     */
    public void setContext(int context);

    /**
     * Launches the application.
     *
     * @param launchContext the context it is launched from (AppDataRepository.ContextTypes).
     */
    public void launchApp(int launchContext);
}
