package cip.base;

import cip.props.PropertyManagerServices;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;

/**
 * Static queries of the phone's state, read from the properties that the call agent and the media
 * manager keep. A property that does not exist yet reads as false.
 */
public class PhoneHelper {

    private PhoneHelper() {
    }

    private static boolean getBoolean(String name) {
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        if (pm == null || !pm.propertyExists(name)) {
            return false;
        }
        return ((BooleanProperty) pm.getProperty(name)).getValue();
    }

    /** True while the phone has no call (device.callagent.phoneidle). */
    public static boolean isIDLE() {
        return getBoolean("device.callagent.phoneidle");
    }

    /** True once the phone is fully registered (device.settings.fullyregistered). */
    public static boolean isRegistered() {
        return getBoolean("device.settings.fullyregistered");
    }

    /** True while the headset is the active audio path (device.mediamanager.headsetstate). */
    public static boolean isHeadsetActive() {
        return getBoolean("device.mediamanager.headsetstate");
    }

    /** True while the ringer plays (device.mediamanager.ringeractive). */
    public static boolean isRingerActive() {
        return getBoolean("device.mediamanager.ringeractive");
    }
}
