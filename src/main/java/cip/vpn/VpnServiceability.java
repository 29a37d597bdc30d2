/*
 * Builds the text of the three VPN debug reports from the property tree, all through static
 * methods. Each read goes through value() or state(), which give "" or 0 when a property is
 * absent, so a report on a phone without VPN settings still prints every line.
 */
package cip.vpn;

import cip.props.IntegerProperty;
import cip.props.Property;

/**
 * The VPN part of the debug output ("show vpn status", "show vpn config", "show vpn
 * statistics"), taken from the VPN properties.
 */
public final class VpnServiceability {

    /**
     * Indexed by the state value, matching the VpnStateProperty constants; slot 1 has no state, so
     * its name is empty.
     */
    private static final String[] STATE_NAMES = {"idle", "", "enabled", "collecting credentials", "connecting",
        "connected"};

    private static final String[] CONFIG_NAMES = {"device.settings.vpn.configured", "device.vpn.mode",
        "device.settings.config.vpngroup.address1", "device.settings.config.vpngroup.address2",
        "device.settings.config.vpngroup.address3", "device.settings.config.vpngroup.authmethod",
        "device.settings.config.vpngroup.autonetdetect", "device.settings.config.vpngroup.enablehostidcheck",
        "device.settings.config.vpngroup.failconnecttime", "device.settings.config.vpngroup.pswdpersistent",
        "device.settings.config.vpngroup.mtu", "device.settings.config.vpngroup.hashalg"};

    private VpnServiceability() {
    }

    private static String value(String name) {
        return Property.propertyExists(name) ? Property.getProperty(name).toString() : "";
    }

    private static int state() {
        // A missing state property reads as 0, the idle state.
        return Property.propertyExists(VpnStateProperty.PROPERTY_NAME)
                ? ((IntegerProperty) Property.getProperty(VpnStateProperty.PROPERTY_NAME)).getValue() : 0;
    }

    public static String getVpnStatus() {
        int state = state();
        // A state outside the table prints its number twice, e.g. 7 gives "State: 7 (7)".
        String name = state >= 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : String.valueOf(state);
        return "\nVPN Status:\n\tState: " + state + " (" + name + ")\n\tConnected: "
                + VpnStateProperty.isVpnConnected() + "\n\tUser: " + value("device.vpn.username") + "\n";
    }

    public static String getVpnConfiguration() {
        StringBuffer buf = new StringBuffer("\nVPN Configuration:");
        // Lines follow the order of CONFIG_NAMES, one per name, even when the value is empty.
        for (int i = 0; i < CONFIG_NAMES.length; i++) {
            buf.append("\n\t").append(CONFIG_NAMES[i]).append(": ").append(value(CONFIG_NAMES[i]));
        }
        return buf.append("\n").toString();
    }

    public static String getVpnStatistics() {
        return "\nVPN Statistics:\n\tState: " + state() + "\n\tLogin: " + value("device.vpn.login") + "\n";
    }
}
