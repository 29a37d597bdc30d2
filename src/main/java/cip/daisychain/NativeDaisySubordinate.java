package cip.daisychain;

/**
 * Static native bindings with no state. This class loads no library itself, so every call throws
 * UnsatisfiedLinkError until the implementing native library has been loaded.
 */
public class NativeDaisySubordinate {
    /**
     * Set the LCD brightness
     *
     * @param brightness brightness level
     */
    public static native void setBrightness(int brightness);

    /**
     * Enable/disable the LCD panel
     *
     * @param value {@code true} to enable, {@code false} to disable
     */
    public static native void setLcdEnable(boolean value);

    /**
     * Set the timezone
     *
     * @param timezone timezone name
     */
    public static native void setTimezone(String timezone);

    /**
     * Connect to the restart manager
     */
    public static native void connectRestartMgr();

    /**
     * Return the device mac address
     *
     * @return mac address
     */
    public static native String getDeviceMac();

    /**
     * Return the device model
     *
     * @return device model
     */
    public static native String getDeviceModel();
}
