package cip.vpn;

import cip.props.IntegerProperty;
import cip.props.Property;

/**
 * The state of the VPN client (device.vpn.state): IDLE (0), ENABLED (2), COLLECTING_AUTH (3, the
 * credentials are asked for), CONNECTING (4) or CONNECTED (5).
 */
public class VpnStateProperty extends IntegerProperty {

    public static final String PROPERTY_NAME = "device.vpn.state";

    public static final int IDLE = 0;
    public static final int ENABLED = 2;
    public static final int COLLECTING_AUTH = 3;
    public static final int CONNECTING = 4;
    public static final int CONNECTED = 5;

    public VpnStateProperty() {
        super(IDLE);
    }

    /** Returns true if the tree holds the VPN state and the tunnel is up. */
    public static boolean isVpnConnected() {
        return Property.propertyExists(PROPERTY_NAME)
                && ((IntegerProperty) Property.getProperty(PROPERTY_NAME)).getValue() == CONNECTED;
    }
}
