/*
 * Holds the package-visible security mode codes 0 to 6 that the security list stores as item data;
 * the private constructor prevents instances.
 */
package cip.setg;

/** Security mode values of a wireless profile.
 */
public final class WlanSecurityMode {

    static final int WLAN_SECURITY_MODE_NONE           = 0;
    static final int WLAN_SECURITY_MODE_WEP            = 1;
    static final int WLAN_SECURITY_MODE_PSK            = 2;
    static final int WLAN_SECURITY_MODE_EAP_FAST       = 3;
    static final int WLAN_SECURITY_MODE_PEAP_MSCHAPV2  = 4;
    static final int WLAN_SECURITY_MODE_PEAP_GTC       = 5;
    static final int WLAN_SECURITY_MODE_EAP_TLS        = 6;
    
    
    private WlanSecurityMode() {}
}
