package cip.setg;

import cip.props.IntegerProperty;

/**
 * The state of a USB port (device.settings.config.vendorconfig.usb1status, usb2status): ENABLED,
 * DISABLED, or SHUTDOWN when the port was shut down for drawing too much power. Writing ENABLED
 * or DISABLED asks the port to change.
 */
public class USBPortStatusProperty extends IntegerProperty {

    public static final int ENABLED = 210;
    public static final int DISABLED = 211;
    public static final int SHUTDOWN = 212;

    public USBPortStatusProperty() {
        super(ENABLED);
    }

    public boolean isEnabled() {
        return getValue() == ENABLED;
    }

    public boolean isDisabled() {
        return getValue() == DISABLED;
    }

    public boolean isShutdown() {
        return getValue() == SHUTDOWN;
    }

    /** Returns the number of the port, taken from the property name ("usb1status" gives 1), or 0. */
    public int getPort() {
        String name = getName();
        int at = name == null ? -1 : name.lastIndexOf("usb");
        if (at >= 0 && at + 3 < name.length() && Character.isDigit(name.charAt(at + 3))) {
            return name.charAt(at + 3) - '0';
        }
        return 0;
    }
}
