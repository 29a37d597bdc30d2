package cip.app;

/**
 * Contains the String literals and integer IDs used to identify core
 * applications of the platform.
 */
public class CoreApplications
{
    // Identifiers for Application Component Names.
    /**
     * Identifier for the Settings app.
     */
    public static final String SETTINGS = "settings";

    /**
     * Identifier for the Services app.
     */
    public static final String SERVICES = "services";

    /**
     * Identifier for the Directories app.
     */
    public static final String DIRECTORIES = "directories";

    /**
     * Identifier for the Messages app.
     */
    public static final String MESSAGES = "messages";

    /**
     * Identifier for the Help app.
     */
    public static final String HELP = "help";

    /**
     * Identifier for the Call UI app.
     */
    public static final String CALLUI = "callui";

    /**
     * Identifier for the application menu.
     */
    public static final String APPMENU = "appmenu";

    /**
     * Identifier for the settings menu.
     */
    public static final String SETTINGSMENU = "settingsmenu";

    /**
     * Identifier for the "Call History" menu.
     */
    public static final String CALLHISTORY = "callhistory";

    /**
     * Identifier for the "User Preferences" menu.
     */
    public static final String USERPREF = "userpref";

    /**
     * Identifier for the "Display" menu.
     */
    public static final String DISPLAY = "display";

    /**
     * Identifier for the "Accessories" menu.
     */
    public static final String ACCESSORIES = "accessories";

    /**
     * Identifier for the "Phone Info" menu.
     */
    public static final String PHONEINFO = "phoneinfo";

    // INTEGER Identifiers for Application Component Names.
    public static final int SETTINGS_ID = 1;

    /**
     * The ids do not follow the order of the names: directories is 2 and services is 3. Ids 1 to 6
     * lie inside Application's local range of 1 to 100.
     */
    public static final int DIRECTORIES_ID = 2;

    public static final int SERVICES_ID = 3;

    public static final int HELP_ID = 4;

    public static final int MESSAGES_ID = 5;

    public static final int CALLUI_ID = 6;

    /**
     * 101 and 103 lie above APP_ID_LOCAL_LAST (100). No name here maps to 102.
     */
    public static final int APPMENU_ID = 101;

    public static final int SETTINGSMENU_ID = 103;

    /**
     * Return the integer value associated with the application name, or
     * Application.APP_ID_UNDEFINED if the name does not map to a constant integer
     * value.
     */
    public static final int getAppId(String appName) {
        // Matching is exact and case-sensitive. Names without an integer id, such as "callhistory"
        // or "userpref", give APP_ID_UNDEFINED (0). A null name throws NullPointerException.
        if (appName.equals(SETTINGS)) {
            return SETTINGS_ID;
        } else if (appName.equals(SERVICES)) {
            return SERVICES_ID;
        } else if (appName.equals(DIRECTORIES)) {
            return DIRECTORIES_ID;
        } else if (appName.equals(MESSAGES)) {
            return MESSAGES_ID;
        } else if (appName.equals(HELP)) {
            return HELP_ID;
        } else if (appName.equals(CALLUI)) {
            return CALLUI_ID;
        } else if (appName.equals(APPMENU)) {
            return APPMENU_ID;
        } else if (appName.equals(SETTINGSMENU)) {
            return SETTINGSMENU_ID;
        }

        return Application.APP_ID_UNDEFINED;
    }

    /**
     * Return the application name associated with the given ID, or an empty
     * String if there is none.
     */
    public static final String getAppName(int appid) {
        // Inverse of getAppId: getAppName(getAppId("help")) is "help". Unknown ids, including 0,
        // give "" rather than null.
        if (appid == SETTINGS_ID) {
            return SETTINGS;
        } else if (appid == SERVICES_ID) {
            return SERVICES;
        } else if (appid == DIRECTORIES_ID) {
            return DIRECTORIES;
        } else if (appid == MESSAGES_ID) {
            return MESSAGES;
        } else if (appid == HELP_ID) {
            return HELP;
        } else if (appid == CALLUI_ID) {
            return CALLUI;
        } else if (appid == APPMENU_ID) {
            return APPMENU;
        } else if (appid == SETTINGSMENU_ID) {
            return SETTINGSMENU;
        }

        return "";
    }

    // Prevent instantiation of this class.
    private CoreApplications() {
    }
}
