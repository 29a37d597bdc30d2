package cip.props;

/**
 * WLAN statistics of the device, nineteen values (bytes, packets, drops and errors sent and
 * received ...), read from the native statistics on update().
 */
public class NativeWlanInfoProperty extends StringListProperty {

    // Property type
    public static final int TYPE = 8;

    private static final int WLAN_INFO_LEN = 19;

    public NativeWlanInfoProperty() {
        super(new String[WLAN_INFO_LEN]);
        for (int i = 0; i < WLAN_INFO_LEN; i++) {
            setValue(i, "");
        }
    }

    /** Resets the statistics. */
    public void clear() {
        NativePropertyManager.clearNativeStatProperty(TYPE);
    }

    /** Reads the current statistics. */
    public void update() {
        NativePropertyManager.updateNativeStatProperty(this, TYPE);
    }
}
