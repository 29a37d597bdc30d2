package cip.vpn;

import cip.sys.Interface;

/**
 * The VPN service of the phone.
 */
public interface IVpn extends Interface {

    /** getVpnClientMode: the VPN client is off. */
    public static final int VPN_CLIENT_MODE_DISABLED = 0;
    /** getVpnClientMode: the VPN client is on. */
    public static final int VPN_CLIENT_MODE_ENABLED = 1;

    /**
     * @return VPN_CLIENT_MODE_ENABLED or VPN_CLIENT_MODE_DISABLED.
     */
    public int getVpnClientMode();

    /**
     * Carries out a request of the settings screens; 2 clears the VPN user credentials kept in the
     * phone (device.vpn.username, device.passwd).
     */
    public void vpnUIRequestResponse(int request);
}
