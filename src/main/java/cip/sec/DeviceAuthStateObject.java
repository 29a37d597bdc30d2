package cip.sec;

/**
 * The state of 802.1X device authentication as the security service reports it: the
 * transaction state, the EAP method in use, the device id and the length of the shared secret
 * (the secret itself is never handed out). The names of the states and methods are protocol
 * names, the same in every language.
 */
public class DeviceAuthStateObject {

    public static final int STATE_DISABLED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_AUTHENTICATED = 2;
    public static final int STATE_HELD = 3;
    public static final int STATE_FAILED = 4;

    private static final String[] STATE_NAMES = {
        "Disabled", "Connecting", "Authenticated", "Held", "Failed"
    };

    private final int state;
    private final String eapAuthentication;
    private final String deviceId;
    private final int secretLength;

    /**
     * @param state one of the STATE_ values.
     * @param eapAuthentication the EAP method, or "NONE".
     * @param deviceId the id the phone authenticates with.
     * @param secretLength the length of the shared secret, 0 if none is set.
     */
    public DeviceAuthStateObject(int state, String eapAuthentication, String deviceId, int secretLength) {
        this.state = state;
        this.eapAuthentication = eapAuthentication == null ? "NONE" : eapAuthentication;
        this.deviceId = deviceId == null ? "" : deviceId;
        this.secretLength = secretLength;
    }

    public int getState() {
        return state;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getSecretLength() {
        return secretLength;
    }

    public String getEapAuthentication() {
        return eapAuthentication;
    }

    /**
     * @param localized true for the text shown to the user, false for a fixed identifier; a
     *        method name is the same in both.
     */
    public String getEapAuthentication(boolean localized) {
        return eapAuthentication;
    }

    /** Returns the name of the transaction state. */
    public String toString() {
        return toString(true);
    }

    /**
     * @param localized true for the text shown to the user, false for a fixed identifier; a
     *        state name is the same in both.
     */
    public String toString(boolean localized) {
        return state >= 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : String.valueOf(state);
    }
}
