package cip.app;

import cip.l10n.PhraseTags;

/**
 * This class is responsible for providing ApplicationDataIF instances for
 * built-in applications so that they can be controlled by the application
 * manager in the same way as user-loadable applications.
 */
public class BuiltInAppFactory
{
    // Names of the built in modules that we currently switch out on.

    // Accessories
    public static final String CLASSNAME_ACCESSORIES = "cip.accessories.Accessories";

    // Admin Settings
    public static final String CLASSNAME_ADMIN_SETTINGS = "cip.setg.Settings";

    // User Preferences
    public static final String CLASSNAME_USER_PREFS = "cip.prefs.Preferences";

    // Phone Information
    public static final String CLASSNAME_PHONE_INFO = "cip.appmenu.PhoneInfoApp";

    // Running Apps
    public static final String CLASSNAME_RUNNING_APPS = "cip.appmenu.RunningApps";

    // Call History
    public static final String CLASSNAME_CALL_HISTORY = "cip.callhist.CallHistory";

    // WLAN security settings
    public static final String CLASSNAME_WLAN_SECURITY = "cip.setg.WlanSettings";

    // WLAN Hot spot support
    public static final String CLASSNAME_WLAN_HOTSPOT = "cip.setg.HotSpot";

    // WLAN sign-in
    public static final String CLASSNAME_WLAN_SIGNIN = "cip.setg.WlanSignIn";

    // Video settings and support
    public static final String CLASSNAME_VIDEO = "cip.video.Video";

    // Video preview
    public static final String CLASSNAME_VIDEO_PREVIEW = "cip.video.VideoPreview";

    // Virtual Private Network settings and support
    public static final String CLASSNAME_VPN = "cip.vpn.Vpn";

    /** The Edge application */
    public static final String CLASSNAME_EDGE = "cip.edge.EdgeApp";

    /** bluetooth ui application */
    public static final String CLASSNAME_BLUETOOTH = "cip.accessories.Bluetooth";

    // WLAN setup, profiles list view
    public static final String CLASSNAME_WLAN_SETUP = "cip.setg.WlanSetup";

    /**
     * The LockScreen application.
     */
    public static final String CLASSNAME_LOCK_SCREEN_APP = "cip.prefs.LockScreenUI";

    // Directory Names - the pretty names shown on the phone differ from the
    // values used to specify the apps to the platform so we have to do this
    // mapping.
    private static final String DBNAME_CORPORATEDIRECTORY = "Corporate Directory";

    private static final String DBNAME_PERSONALDIRECTORY = "Personal Directory";

    private static final String DBNAME_VOICEMAIL = "Voicemail";

    private static final String DBNAME_VISUALVOICEMAIL = "VisualVoiceMail";

    /**
     * Replaces the default names of certain built-in applications with their
     * localized names.
     * 
     * @param directoryKey The application key.
     * @param dbKeyName The stored name that may need converting.
     * @return The converted name, or dbKeyName if no conversion applies.
     */
    static final String getProperName(String directoryKey, String dbKeyName) {
        // A stored name is localized only if it is empty or equals the default name for that key.
        // For example, the personal directory key with "" gives the localized phrase, while with
        // "My Contacts" it returns "My Contacts". Keys are matched case-sensitively, and null
        // arguments throw NullPointerException.
        String properName = null;

        // Personal Directory
        if (directoryKey.equals("Application:Cisco/PersonalDirectory")
                && (dbKeyName.equals("") || dbKeyName.equals(DBNAME_PERSONALDIRECTORY))) {
            properName = PhraseTags.getPhraseText(1100);
        }
        // Corporate Directory
        else if (directoryKey.equals("Application:Cisco/CorporateDirectory")
                && (dbKeyName.equals("") || dbKeyName.equals(DBNAME_CORPORATEDIRECTORY))) {
            properName = PhraseTags.getPhraseText(1099);
        }
        // Voice Mail
        else if (directoryKey.equals("Application:Cisco/Voicemail")
                && (dbKeyName.equals("") || dbKeyName.equals(DBNAME_VOICEMAIL))) {
            properName = PhraseTags.getPhraseText(550);
        }
        // Visual Voice Mail
        else if (directoryKey.equals("Application:Cisco/VisualVoiceMail")
                && (dbKeyName.equals("") || dbKeyName.equals(DBNAME_VISUALVOICEMAIL))) {
            properName = PhraseTags.getPhraseText(7072);
        }
        // No match found (use the argument given)
        else {
            // Unknown keys, and known keys holding a custom name, keep the stored name unchanged.
            properName = dbKeyName;
        }

        return properName;
    }

    /**
     * Creates ApplicationDataIF from an object describing an application. If the
     * object is not a String, null is returned.
     */
    public static ApplicationDataIF createAppData(Object identifier) {

        // Stays null for non-String identifiers, including null.
        ApplicationDataIF appData = null;

        // Only String values are allowed to specify the name of the application.
        if (identifier instanceof String) {
            String appName = (String) identifier;
            String label = "";
            String iconname = null;
            String className = "";

            // Call History
            if (appName.equalsIgnoreCase("Cisco/CallHistory")) {
                label = PhraseTags.getPhraseText(4510);
                className = CLASSNAME_CALL_HISTORY;
                iconname = "call_history";
            }
            // Accessories
            else if (appName.equalsIgnoreCase("Cisco/Accessories")) {
                label = PhraseTags.getPhraseText(1254);
                className = CLASSNAME_ACCESSORIES;
                iconname = "accessory";
            }
            // Admin Settings
            else if (appName.equalsIgnoreCase("Cisco/AdminSettings")) {
                label = PhraseTags.getPhraseText(3590);
                className = CLASSNAME_ADMIN_SETTINGS;
                iconname = "admin";
            }
            // User Preferences
            else if (appName.equalsIgnoreCase("Cisco/UserPrefs")) {
                label = PhraseTags.getPhraseText(3894);
                className = CLASSNAME_USER_PREFS;
                iconname = "phone";
            }
            // Phone Info
            else if (appName.equalsIgnoreCase("Cisco/PhoneInfo")) {
                label = PhraseTags.getPhraseText(3620);
                className = CLASSNAME_PHONE_INFO;
                iconname = "phoneinfo";
            }
            // Running Apps
            else if (appName.equalsIgnoreCase("Cisco/RunningApps")) {
                label = PhraseTags.getPhraseText(3583);
                className = CLASSNAME_RUNNING_APPS;
                iconname = "running_app";
            }
            // WLAN Security Settings
            else if (appName.equalsIgnoreCase("Cisco/WlanSecurity")) {
                PhraseTags.getPhraseText(4004);
                label = PhraseTags.getPhraseText(4043);
                className = CLASSNAME_WLAN_SECURITY;
                iconname = "admin";
            }
            // Video
            else if (appName.equalsIgnoreCase("Cisco/Video")) {
                label = PhraseTags.getPhraseText(7066);
                className = CLASSNAME_VIDEO;
                // Video, video preview, VPN and Edge share AppDataRepository's generic icon
                // instead of a dedicated one.
                iconname = AppDataRepository.genericIcon; // Uses generic icon
            }
            // Video Preview
            else if (appName.equalsIgnoreCase("Cisco/VideoPreview")) {
                label = PhraseTags.getPhraseText(7068);
                className = CLASSNAME_VIDEO_PREVIEW;
                iconname = AppDataRepository.genericIcon; // Uses generic icon
            }
            // Virtual Private Network (VPN)
            else if (appName.equalsIgnoreCase("vpn")) {
                label = PhraseTags.getPhraseText(1133);
                className = CLASSNAME_VPN;
                iconname = AppDataRepository.genericIcon; // Uses generic icon
            }
            // Edge application
            else if (appName.equalsIgnoreCase("edge")) {
                label = PhraseTags.getPhraseText(5051);
                className = CLASSNAME_EDGE;
                iconname = AppDataRepository.genericIcon; // Uses generic icon
            }
            // WLAN Hot Spot
            else if (appName.equalsIgnoreCase("Cisco/HotSpot")) {
                label = PhraseTags.getPhraseText(7069);
                className = CLASSNAME_WLAN_HOTSPOT;
                iconname = "wifi_hotspot";
            }
            // WLAN Sign In
            else if (appName.equalsIgnoreCase("Cisco/WlanSignIn")) {
                label = PhraseTags.getPhraseText(7067);
                className = CLASSNAME_WLAN_SIGNIN;
                iconname = "admin";
            }
            // Bluetooth
            else if (appName.equalsIgnoreCase("Cisco/Bluetooth")) {
                label = PhraseTags.getPhraseText(4786);
                className = CLASSNAME_BLUETOOTH;
                iconname = "bluetooth";
            }
            // WLAN Setup, Profiles List View
            else if (appName.equalsIgnoreCase("Cisco/WlanSetup")) {
                label = PhraseTags.getPhraseText(7061);
                className = CLASSNAME_WLAN_SETUP;
                iconname = "wifi";
            }
            // The LockScreen application.
            else if (appName.equalsIgnoreCase("Cisco/LockScreenApp")) {
                // No icon name is set for this application, so iconname stays null.
                label = PhraseTags.getPhraseText(7285);
                className = CLASSNAME_LOCK_SCREEN_APP;
            }

            // An unrecognized name still yields data, with an empty label, an empty class name, a
            // null icon and the given name as its value. Callers cannot detect unknown names by a
            // null result.
            appData = new BuiltInAppData(label, iconname, appName, className);
        }

        return appData;
    }
}
