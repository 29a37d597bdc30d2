package cip.vpn;

import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.sec.ISecurity;
import cip.sys.SystemManager;

import java.util.Date;

/**
 * Vpn state machine engine
 *
 */
public class VpnStateHandler {

    // certificate types
    private static final int CERT_TYPE_MIC = 0;
    /**
     * Passed to getCertInfo to select the LSC; CERT_TYPE_MIC selects the MIC.
     */
    private static final int CERT_TYPE_LSC = 1;

    /**
     * The value getCertInfo returns when the selected certificate is present.
     */
    private static final int CERT_INSTALLED = 0;
    /**
     * Argument to controlVpnClientTunnel that starts the tunnel.
     */
    private static final int VPN_START_CONNECTION = 1;

    /**
     * These are looked up once when the class loads, so Vpn and the device.vpn.state property must
     * be available by then.
     */
    private static VpnJni vpnInterface = Vpn.vpnJni;
    private static Vpn vpn = Vpn.getInstance();
    private static VpnStateProperty vpnStateProperty = (VpnStateProperty) SystemManager.getPropertyManager().getProperty("device.vpn.state");

    /**
     * With this set, debug output is written whatever the trace level.
     */
    private static final boolean VERBOSE = true;


    private static void debug(String msg) {
        if (VERBOSE) {
            TraceDefaults.traceInterface.debug("cip.vpn.VpnStateHandler", "?", "VpnStateHandler: " + msg);
        }
    }
    private static void warn(String msg) {
        TraceDefaults.traceInterface.warn("cip.vpn.VpnStateHandler", "?", "VpnStateHandler: " + msg);
    }

    /**
     * state handler for VPN_IDLE
     */
    protected static void handleVPN_IDLE_STATE() {
        debug("handleVPN_IDLE_STATE()");
        // State values used here: 0 idle, 2 enabled, 3 collecting credentials, 4 connecting, 5
        // connected.
        vpnStateProperty.setValue(VpnStateProperty.IDLE);
    }

    /**
     * state handler for VPN_ENABLED
     */
    protected static void handleVPN_ENABLED_STATE() {
        debug("handleVPN_ENABLED_STATE()");
        vpnStateProperty.setValue(VpnStateProperty.ENABLED);
        // The native client state is read first, so a tunnel it already reports as connected or
        // connecting is adopted instead of being restarted.
        if (vpnInterface.getVpnClientState() == 5) {
            // sync java-side state to native-side state
            if (vpnStateProperty.getValue() != VpnStateProperty.CONNECTED) handleVPN_CONNECTED_STATE();
        } else {
            // sync java-side state to native-side state
            if (vpnInterface.getVpnClientState() == 4 && vpnStateProperty.getValue() != VpnStateProperty.CONNECTING) {
                warn("sync java-side vpn state to vpnc's vpn-connecting");
                vpnStateProperty.setValue(VpnStateProperty.CONNECTING);
                // Credentials are not collected while the native client is already connecting.
                return;
            }
            // Otherwise the first concentrator is used and the retry counter is reset before
            // credentials are collected.
            setWorkingUrl();
            Vpn.numRetriesWithSameUrl = 0;
            handleVPN_COLLECTING_AUTH_CREDENTIALS_STATE();
        }
    }

    /**
     * set the first concentrator url as the working one
     */
    protected static void setWorkingUrl() {
        // vpnUrlList must hold at least one entry.
        String ipAddress= (String) Vpn.vpnUrlList.get(0);
        vpnInterface.setVpnClientUrl(ipAddress);
        vpnInterface.saveVpnClientConfiguration();
        // The concentrator index and the tried count are reset together with the URL.
        Vpn.currentConcentrator = 0;
        Vpn.numConcentratorsTried = 0;
    }

    /**
     * state handler for VPN_COLLECTING_AUTH_CREDENTIAL
     */
    protected static void handleVPN_COLLECTING_AUTH_CREDENTIALS_STATE() {
        debug("In VPN_COLLECTING_AUTH_CREDENTIALS state.");
        vpnStateProperty.setValue(VpnStateProperty.COLLECTING_AUTH);

        // setPhoneCredentials() must be called before setUserCredentials()
        setPhoneCredentials();
        setUserCredentials();
    }

    /**
     * set phone credentials into VPN client
     */
    private static void setPhoneCredentials() {
        debug("setPhoneCredentials()");
        // The LSC takes precedence when both certificates are present; with neither, no
        // certificate path is set.
        if (lscInstalled()) {
            setLscCertInfo();
        } else if (micInstalled()) {
            setMicCertInfo();
        }
    }

    /**
     * check if lsc is installed
     *
     * @return true when lsc is installed on the phone, false otherwise
     */
    private static boolean lscInstalled() {
        ISecurity iSecurity = (ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
        return iSecurity.getCertInfo(CERT_TYPE_LSC) == CERT_INSTALLED;
    }

    /**
     * check if mic is installed
     * @return true when mic is installed on the phone, false otherwise
     */
    private static boolean micInstalled() {
        ISecurity iSecurity = (ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
        return iSecurity.getCertInfo(CERT_TYPE_MIC) == CERT_INSTALLED;
    }

    /**
     * Set LSC certificates into VPN client
     */
    private static void setLscCertInfo() {
        vpnInterface.setVpnClientPhoneCertFilePath("/flash0/sec/lsc0/phone.crt");
        vpnInterface.setVpnClientPhoneKeyFilePath("/flash0/sec/lsc0/phoneKey.pvt");
        vpnInterface.saveVpnClientConfiguration();
    }

    /**
     * set MIC certificate into VPN client
     */
    private static void setMicCertInfo() {
        vpnInterface.setVpnClientPhoneCertFilePath("/flash1/ciptCert/certs/phone.crt");
        vpnInterface.setVpnClientPhoneKeyFilePath("/flash1/ciptCert/keys/phoneKey.pvtPKCS1");
        vpnInterface.saveVpnClientConfiguration();
    }

    /**
     * connect when user credentials are cached in the phone, otherwise ask for them
     */
    private static void setUserCredentials() {

        // With cached credentials the phone goes straight to connecting; otherwise the user is
        // prompted.
        if (userCredentialsCached()) {
            handleVPN_CONNECTING_STATE();
        } else {
            requestUserCredentials();
        }
    }

    /**
     * check if VPN user credentials are present and valid
     * @return true if user credentials are present and valid, false otherwise
     */
    private static boolean userCredentialsCached() {
        VpnAuthMethodProperty vpnAuthMethodProperty = (VpnAuthMethodProperty) SystemManager.getPropertyManager().getProperty(
            "device.settings.config.vpngroup.authmethod");
        int authMethod = vpnAuthMethodProperty.getValue();

        BooleanProperty propertyPasswordPersistent = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
            "device.settings.config.vpngroup.pswdpersistent");
        boolean passwordPersistent = propertyPasswordPersistent.getValue();

        // Auth method 2 counts as cached whatever the password; other methods need a non-empty
        // stored password with persistence on.
        if (authMethod == 2 || (vpnInterface.getVpnClientPassword().length() != 0
                && passwordPersistent)) {
            return true;
        } else {
            // Every failed check also wipes device.passwd.
            vpnClearPasswordCache();
            return false;
        }
    }

    /**
     * clear cached password in phone memory
     */
    private static void vpnClearPasswordCache() {
        debug("vpnClearPasswordCache()");
        ((StringProperty) SystemManager.getPropertyManager().getProperty("device.passwd")).setValue("");
    }

    /**
     * ask for user credentials
     */
    private static void requestUserCredentials() {
        VpnAuthMethodProperty vpnAuthMethodProperty = (VpnAuthMethodProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.authmethod");
        int authMethod = vpnAuthMethodProperty.getValue();
        // The retry flag is cleared so the next connect shows the plain connecting toast.
        Vpn.setRetryConnection(false);
        // Method 0 asks for username and password; any other method asks for the password only.
        if (authMethod == 0) {
            vpn.displayUsernameAndPasswordScreen();
        } else {
            vpn.displayPasswordScreen();
        }
    }

    /**
     * state handler for VPN_CONNECTING
     */
    protected static void handleVPN_CONNECTING_STATE() {
        debug("handleVPN_CONNECTING_STATE()");
        // An already connected session makes this a no-op.
        if (Vpn.isConnected()) {
            // ignore the connect operation since a vpn session is already connected
            warn("ignore vpn connect operation since vpn has been connected");
            return;
        } else if (vpnInterface.getVpnClientState() == 5 && vpnStateProperty.getValue() != VpnStateProperty.CONNECTED) {
            warn("sync java-side vpn state to vpnc's connected state");
            handleVPN_CONNECTED_STATE();
            return;
        }
        vpnStateProperty.setValue(VpnStateProperty.CONNECTING);
        // Toasts are shown only when the connecting screen is not up; the retry toast consumes the
        // retry flag.
        if (!VpnLoginModel.connectingScreenShowing) {
            if (Vpn.retryConnection()) {
                Vpn.stopToast();
                Vpn.startRetryToast();
                Vpn.setRetryConnection(false);
            } else {
                Vpn.stopToast();
                Vpn.startConnectingToast();
            }
        }
        establishVPNTunnel();
    }

    /**
     * establish VPN tunnel
     */
    private static void establishVPNTunnel() {
        debug("establishVPNTunnel()");
        // Prevents a second start when the state is already 5.
        if (vpnStateProperty.getValue() != VpnStateProperty.CONNECTED) {
            vpnInterface.controlVpnClientTunnel(VPN_START_CONNECTION);
        }
    }

    /**
     * state handler for VPN_CONNECTED
     */
    protected static void handleVPN_CONNECTED_STATE() {
        debug("handleVPN_CONNECTED_STATE()");
        vpnStateProperty.setValue(VpnStateProperty.CONNECTED);
        Vpn.connectDate = new Date(System.currentTimeMillis());

        // bring down the connecting screen if it is showing
        if (VpnLoginModel.connectingScreenShowing) {
            vpn.requestClearUIScreen();
        }
        Vpn.stopToast();
        // No connected toast is shown while the user-cancel flag is set.
        if (!Vpn.userInitiateCancel) {
            Vpn.notifier.startToastNotification(Vpn.vpnConnectedToast);
        }
        // The counters and flags are reset so the next failure starts counting from zero.
        Vpn.numConcentratorsTried = 0;
        Vpn.certFailure = false;
        Vpn.numRetriesWithSameUrl = 0;
        Vpn.heldOffConfigDownload = false;
    }
}
