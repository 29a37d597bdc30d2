package cip.setg;

import cip.props.IntegerProperty;
import cip.props.Property;

/**
 * The IP addressing mode of the phone (device.settings.config.ipaddressingmode): IPV4_ONLY (0),
 * IPV6_ONLY (1) or DUAL_STACK (2). The static methods read the mode of the property tree.
 */
public class IPAddressingModeProperty extends IntegerProperty {

    public static final int IPV4_ONLY = 0;
    public static final int IPV6_ONLY = 1;
    public static final int DUAL_STACK = 2;

    private static final String PROPERTY_NAME = "device.settings.config.ipaddressingmode";

    public IPAddressingModeProperty() {
        super(IPV4_ONLY);
    }

    public IPAddressingModeProperty(int mode) {
        super(mode);
    }

    /** Returns true if the mode runs IPv4 (IPv4 only, or dual stack). */
    public boolean ipV4ModeValid() {
        return getValue() != IPV6_ONLY;
    }

    /** Returns true if the mode runs IPv6 (IPv6 only, or dual stack). */
    public boolean ipV6ModeValid() {
        return getValue() == IPV6_ONLY || getValue() == DUAL_STACK;
    }

    public boolean onlyOperateIpV4Mode() {
        return getValue() == IPV4_ONLY;
    }

    public boolean onlyOperateIpV6Mode() {
        return getValue() == IPV6_ONLY;
    }

    public boolean operateInDualIpMode() {
        return getValue() == DUAL_STACK;
    }

    private static IPAddressingModeProperty getMode() {
        return Property.propertyExists(PROPERTY_NAME) ? (IPAddressingModeProperty) Property.getProperty(PROPERTY_NAME)
                : null;
    }

    /** Returns true if the phone's mode is dual stack. */
    public static boolean isDualStack() {
        IPAddressingModeProperty mode = getMode();
        return mode != null && mode.operateInDualIpMode();
    }

    /** Returns true if the phone's mode runs IPv4; without a mode the phone runs IPv4. */
    public static boolean isIPv4ModeValid() {
        IPAddressingModeProperty mode = getMode();
        return mode == null || mode.ipV4ModeValid();
    }

    /** Returns true if the phone's mode runs IPv6. */
    public static boolean isIPv6ModeValid() {
        IPAddressingModeProperty mode = getMode();
        return mode != null && mode.ipV6ModeValid();
    }

    /**
     * Returns the name of a mode.
     *
     * @param localized true for the text shown to the user, false for a fixed identifier; the
     *        names are the same in both.
     */
    public static String ipmodeToString(int mode, boolean localized) {
        switch (mode) {
            case IPV4_ONLY:
                return "IPv4 Only";
            case IPV6_ONLY:
                return "IPv6 Only";
            case DUAL_STACK:
                return "IPv4 and IPv6";
            default:
                return String.valueOf(mode);
        }
    }

    public String toString() {
        return ipmodeToString(getValue(), false);
    }

    /**
     * @param localized true for the text shown to the user, false for a fixed identifier.
     */
    public String toString(boolean localized) {
        return ipmodeToString(getValue(), localized);
    }
}
