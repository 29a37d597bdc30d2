/*
 * Holds the hotspot's authentication type as an integer, defaulting to NONE (0), and the isAuth
 * methods test it for equality with one of the five constants; for any other value every isAuth
 * method returns false.
 */
package cip.setg;

import cip.props.IntegerProperty;

/**
 * The authentication of the WLAN hotspot: NONE, WEP, PSK, EAP_FAST or PEAP_MSCHAPV2.
 */
public class HotspotAuthConfigProperty extends IntegerProperty {

    public static final int NONE = 0;
    public static final int WEP = 1;
    public static final int PSK = 2;
    public static final int EAP_FAST = 3;
    public static final int PEAP_MSCHAPV2 = 4;

    public HotspotAuthConfigProperty() {
        super(NONE);
    }

    /**
     * The value is stored as given, without checking it against the five constants.
     */
    public HotspotAuthConfigProperty(int value) {
        super(value);
    }

    public boolean isAuthNONE() {
        return getValue() == NONE;
    }

    public boolean isAuthWEP() {
        return getValue() == WEP;
    }

    public boolean isAuthPSK() {
        return getValue() == PSK;
    }

    public boolean isAuthEAPFAST() {
        return getValue() == EAP_FAST;
    }

    public boolean isAuthPEAPMS() {
        return getValue() == PEAP_MSCHAPV2;
    }
}
