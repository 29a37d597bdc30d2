package cip.vvm.data.phone;

import cip.props.Property;
import cip.props.PropertyHelper;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.appproperties.CallControlProperties;

/**
 * The store of the visual voicemail client on the phone: the settings under device.settings.vvm.
 * (extension, pin, passwordcaching, keepmeloggedin, primaryserver, secondaryserver,
 * unityconnection, and vmserver, the configured server they were saved for). They are persistent;
 * removing device.settings.vvm.* forgets them.
 */
public class Phone {

    private static final String PREFIX = "device.settings.vvm.";

    private RecordStoreData cachedRecordStoreData;

    /**
     * Reads the stored login into the cache.
     */
    public synchronized void init() {
        String extension = getString("extension");
        if (extension == null) {
            cachedRecordStoreData = null;
            return;
        }
        cachedRecordStoreData = new RecordStoreData(extension, getString("pin"),
            PropertyHelper.getBooleanPropertyValue(PREFIX + "passwordcaching"),
            PropertyHelper.getIntegerPropertyValue(PREFIX + "keepmeloggedin"));
    }

    /**
     * @return the login read by init, or null when none is stored.
     */
    public synchronized RecordStoreData getCachedRecordStoreData() {
        return cachedRecordStoreData;
    }

    private static String getString(String name) {
        if (!Property.propertyExists(PREFIX + name)) {
            return null;
        }
        return PropertyHelper.getStringPropertyValue(PREFIX + name);
    }

    /**
     * Stores the keep-me-logged-in mode; with mode 0 the stored PIN is forgotten.
     */
    public synchronized void saveKeepMeLoggedIn(int mode) {
        PropertyHelper.createIntegerProperty(PREFIX + "keepmeloggedin", mode, true);
        if (mode == 0 && Property.propertyExists(PREFIX + "pin")) {
            PropertyHelper.commitStringProperty(PREFIX + "pin", "");
        }
        init();
    }

    /**
     * Stores the login. The PIN is kept only when the user stays logged in (mode 2) and the
     * server allows it.
     */
    public synchronized void saveLoginInfoToPhone(UserCredentials userCredentials, boolean passwordCachingAllowed,
                                                  int keepMeLoggedInMode, String primaryServer, String secondaryServer,
                                                  boolean unityConnection) {
        boolean keepPin = keepMeLoggedInMode == 2 && passwordCachingAllowed;
        PropertyHelper.createStringProperty(PREFIX + "extension", userCredentials.getExtension(), true);
        PropertyHelper.createStringProperty(PREFIX + "pin", keepPin ? userCredentials.getPin() : "", true);
        PropertyHelper.createBooleanProperty(PREFIX + "passwordcaching", passwordCachingAllowed, true);
        PropertyHelper.createIntegerProperty(PREFIX + "keepmeloggedin", keepMeLoggedInMode, true);
        PropertyHelper.createStringProperty(PREFIX + "primaryserver", primaryServer == null ? "" : primaryServer, true);
        PropertyHelper.createStringProperty(PREFIX + "secondaryserver", secondaryServer == null ? "" : secondaryServer, true);
        PropertyHelper.createBooleanProperty(PREFIX + "unityconnection", unityConnection, true);
        PropertyHelper.createStringProperty(PREFIX + "vmserver", CallControlProperties.VOICEMAIL_SERVER, true);
        init();
    }

    /** @return the stored partner server, or null. */
    public String getCachedSecondaryServer() {
        return getString("secondaryserver");
    }

    /** @return the stored server the user logged in to, or null. */
    public String getCachedPrimaryServer() {
        return getString("primaryserver");
    }

    /** @return the configured server the login was stored for, or null. */
    public String getCachedVMServerAppProperty() {
        return getString("vmserver");
    }

    /** @return whether the stored server is a Unity Connection server. */
    public boolean isServerUnityCxn() {
        return PropertyHelper.getBooleanPropertyValue(PREFIX + "unityconnection");
    }
}
