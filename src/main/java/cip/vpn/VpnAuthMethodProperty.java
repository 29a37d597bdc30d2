package cip.vpn;

import cip.props.IntegerProperty;

/**
 * How the VPN client authenticates (device.settings.config.vpngroup.authmethod), as the
 * configuration gives it: USERNAME_PASSWORD (0), PASSWORD (1, password and the phone's
 * certificate) or CERTIFICATE (2, the certificate alone).
 */
public class VpnAuthMethodProperty extends IntegerProperty {

    public static final int USERNAME_PASSWORD = 0;
    public static final int PASSWORD = 1;
    public static final int CERTIFICATE = 2;

    public VpnAuthMethodProperty() {
        super(USERNAME_PASSWORD);
    }

    public VpnAuthMethodProperty(int method) {
        super(method);
    }
}
