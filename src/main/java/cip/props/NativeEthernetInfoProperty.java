package cip.props;

/**
 * Ethernet statistics of the device, nine values (transmitted and received frames, broadcasts
 * ...), read from the native statistics on update().
 */
public class NativeEthernetInfoProperty extends StringListProperty {

    // Property type
    public static final int TYPE = 3;

    private static final int ETHERNET_INFO_LEN = 9;

    public NativeEthernetInfoProperty() {
        super(new String[ETHERNET_INFO_LEN]);
        for (int i = 0; i < ETHERNET_INFO_LEN; i++) {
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
