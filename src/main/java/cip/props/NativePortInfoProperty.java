package cip.props;

/**
 * Statistics of one switch port of the device, 37 values, read from the native statistics on
 * update(). The port is given by its statistics type: 5 for the network port, 4 for the access
 * (PC) port.
 */
public class NativePortInfoProperty extends StringListProperty {

    private static final int PORT_INFO_LEN = 37;

    private final int type;

    public NativePortInfoProperty(int type) {
        super(new String[PORT_INFO_LEN]);
        this.type = type;
        for (int i = 0; i < PORT_INFO_LEN; i++) {
            setValue(i, "");
        }
    }

    /** Resets the statistics of the port. */
    public void clear() {
        NativePropertyManager.clearNativeStatProperty(type);
    }

    /** Reads the current statistics of the port. */
    public void update() {
        NativePropertyManager.updateNativeStatProperty(this, type);
    }

    /** Returns the current statistics of the port of statistics type <i>type</i>, one per line. */
    public static String getNetworkStatistics(int type) {
        NativePortInfoProperty port = new NativePortInfoProperty(type);
        port.update();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < PORT_INFO_LEN; i++) {
            text.append(i).append(": ").append(port.getValue(i)).append('\n');
        }
        return text.toString();
    }
}
