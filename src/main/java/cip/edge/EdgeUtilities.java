package cip.edge;

import cip.callagent.CallAgent;
import cip.cfg.ConfigManager;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.SipConfig;
import cip.io.IpAddress;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.push.UriRegistry;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.PortConfigProperty;
import cip.setg.RingListProperty;
import cip.sipcc.JPlatUi;
import cip.sipcc.SipCcAdapter;
import cip.sys.IReset;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.userio.InputManager;
import cip.userio.KeyAction;
import cip.util.StringUtil;
import cip.vpn.Vpn;

import java.io.File;

/**
 * EdgeUtilities is a collection of utils related to Collaboration Edge.
 */
public class EdgeUtilities {
    public static final boolean VERBOSE = false;

    // wireless
    public static boolean offPremDetectionPerformed = false;

    // reset
    public static boolean resettingServiceMode = false;
    public static boolean resettingNetwork = false;

    // bypass tftp
    public static long select_key_down_time = 0L; // millisecond UTC time
    public static long select_key_up_time = 0L; // millisecond UTC time
    public static long TIME_TO_SLEEP_BEFORE_PROBE_EDGE = 6000; // millisecond

    /**
     * True only between startBypassTftpTimer and bypassTftpTimerFired. Select-key presses count
     * toward bypassing TFTP only while it is set.
     */
    private static boolean inBypassTftpTimeWindow = false;

    // app behavior
    public static boolean toContinueRegister = false;

    // QR code parsing

    // This variable is designed as a flag for User to try again Auto
    // Discovery.
    private static boolean serviceDomainErrorHappened = false;

    // For timer before bypass tftp
    public static int BEEP_VOLUME = 15;
    public static String BEEP_FILE_NAME = "/usr/lib/Playful.rwb";


    public static void debug(String msg) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("Edge", "?", msg);
        }
    }

    public static void notice(String msg) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice("Edge", "?", msg);
        }        
    }

    public static void warn(String msg) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn("Edge", "?", msg);
        }
    }

    public static void warn(Throwable throwable) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.printStackTrace(throwable);
        }        
    }

    // /////////////////////////////////////////////////////////////////////////
    /**
     * isWLANConnected returns whether or not this device is connected via Wifi
     * 
     * @return true if in WLAN mode
     */
    public static final boolean isWLANConnected() {
        boolean isWlanMode = false;

        // WLAN mode needs WLAN support, the WLAN state equal to 9, and no link on the switch port.
        // If either property is missing, the result is false.
        if (DeviceNetworkCapabilities.supportsWlan()) {
            PortConfigProperty swportStatus = (PortConfigProperty) SystemManager
                    .getPropertyManager().
                    getProperty("device.settings.network.swportstatus");
            IntegerProperty wlanStateProperty = (IntegerProperty) SystemManager
                    .getPropertyManager().getProperty("device.settings.wlan.state");

            if (swportStatus != null && wlanStateProperty != null) {
                isWlanMode = (wlanStateProperty.getValue() == 9 && swportStatus.isNoLink());
            }
        }

        return isWlanMode;
    }

    /**
     * @return true if tftp is available, true when the property is absent
     */
    public static final boolean isTFTPAvailable() {
        if (Property.propertyExists("device.settings.istftpavailable")) {
            return ((BooleanProperty) Property.getProperty("device.settings.istftpavailable")).getValue();
        } else {
            return true; // true is the default value
        }
    }

    /**
     * Check if the IPv4 stack is valid
     * 
     * @return boolean -- true if the stack is ipv4 valid
     */
    public static boolean isIPv4Valid() {
        IpStacksStateProperty isp = (IpStacksStateProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.network.ipstacksstate");
        return isp.isIPv4Valid();
    }

    /**
     * Check if the IPv6 stack is valid
     * 
     * @return boolean -- true if the stack is ipv6 valid
     */
    public static boolean isIPv6Valid() {
        IpStacksStateProperty isp = (IpStacksStateProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.network.ipstacksstate");
        return isp.isIPv6Valid();
    }


    /**
     * Check if there is one available ipv4 alternate tftp server
     * @return true if one available ipv4 alterante tftp server was found
     */
    protected static final boolean hasV4AltTftp() {
        BooleanProperty altTftpEnabled = null;
        StringProperty tftpOne = null, tftpTwo = null;
        String addrOne = null, addrTwo = null;

        if (IPAddressingModeProperty.isIPv4ModeValid()) {
            if (isWLANConnected()) {
                altTftpEnabled = (BooleanProperty) Property.getProperty("device.settings.wlan.network.alternatetftp");
                tftpOne = (StringProperty) Property.getProperty("device.settings.wlan.network.tftpaddress1");
                tftpTwo = (StringProperty) Property.getProperty("device.settings.wlan.network.tftpaddress2");
            } else {
                altTftpEnabled = (BooleanProperty) Property.getProperty("device.settings.network.alternatetftp");
                tftpOne = (StringProperty) Property.getProperty("device.settings.network.tftpaddress1");
                tftpTwo = (StringProperty) Property.getProperty("device.settings.network.tftpaddress2");
            }

            //-----------------------------------------------------------------
            // If TFTP alt address enabled check IP addresses
            //-----------------------------------------------------------------
            if (altTftpEnabled.getValue() == true) {
                addrOne = tftpOne.getValue();
                addrTwo = tftpTwo.getValue();

                //-------------------------------------------------------------
                // Check the validity of TFTP alternate addresses
                //-------------------------------------------------------------
                if (!IpAddress.isEmptyIPv4Addr(addrOne) || !IpAddress.isEmptyIPv4Addr(addrTwo)) {
                    debug("find a available ipv4 tftp");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Check if there is one available ipv6 alternate tftp server
     * @return true if one available ipv6 alterante tftp server was found
     */
    protected static final boolean hasV6AltTftp() {
        BooleanProperty altTftpEnabled = null;
        StringProperty tftpOne = null, tftpTwo = null;
        String addrOne = null, addrTwo = null;

        if (IPAddressingModeProperty.isIPv6ModeValid()) {
            if (isWLANConnected()) {
                altTftpEnabled =
                    (BooleanProperty) Property.getProperty("device.settings.network.wlan.ipv6alternatetftp");
                tftpOne = (StringProperty) Property.getProperty("device.settings.wlan.network.ipv6tftpaddress1");
                tftpTwo = (StringProperty) Property.getProperty("device.settings.wlan.network.ipv6tftpaddress2");
            } else {
                altTftpEnabled = (BooleanProperty) Property.getProperty("device.settings.network.ipv6alternatetftp");
                tftpOne = (StringProperty) Property.getProperty("device.settings.network.ipv6tftpaddress1");
                tftpTwo = (StringProperty) Property.getProperty("device.settings.network.ipv6tftpaddress2");
            }

            //-----------------------------------------------------------------
            // If TFTP alt address enabled check IP addresses
            //-----------------------------------------------------------------
            if (altTftpEnabled.getValue()) {
                addrOne = tftpOne.getValue();
                addrTwo = tftpTwo.getValue();

                //-------------------------------------------------------------
                // Check the validity of TFTP alternate addresses
                //-------------------------------------------------------------
                if (!IpAddress.isEmptyIPv6Addr(addrOne) || !IpAddress.isEmptyIPv6Addr(addrTwo)) {
                    debug("find a available ipv6 tftp");
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * check whether exist any alternate tftp server, including
     * both ipv4 tftp server and ipv6 tftp server
     * 
     * @return true if there is one available alternate tftp server
     */
    public static final boolean hasAlternateTftp() {
        return (hasV4AltTftp() || hasV6AltTftp());
    }

    /**
     * reset all alternate tftp addresses when a VPN is configured and connected
     */
    protected static final void resetAlternateTftp() {
        // Acts only when a VPN is both configured and connected. The VPN feature is turned off
        // before the alternate TFTP flags are cleared. WLAN keys are touched only on WLAN-capable
        // devices, and IPv6 keys only when IPv6 is supported.
        if (Vpn.isVpnConfigured() && Vpn.isConnected()) {
            disableVPNFeature();
            notice("[resetServiceMode] to turn off ipv4 alternate tftp");
            PropertyHelper.commitBooleanProperty("device.settings.network.alternatetftp", false, true);
            if (DeviceNetworkCapabilities.supportsWlan()) {
                PropertyHelper.commitBooleanProperty("device.settings.wlan.network.alternatetftp", false, true);
            }

            if (DeviceNetworkCapabilities.supportIPv6()) {
                notice("[resetServiceMode] to turn off ipv6 alternate tftp");
                PropertyHelper.commitBooleanProperty("device.settings.network.ipv6alternatetftp", false, true);
                if (DeviceNetworkCapabilities.supportsWlan()) {
                    // This key uses the "network.wlan" order, unlike the other WLAN keys. It must
                    // stay identical to the one read in hasV6AltTftp.
                    PropertyHelper.commitBooleanProperty("device.settings.network.wlan.ipv6alternatetftp", false, true);
                }
            }
        }
    }


    /**
     * The values written by the changeTo methods must match those tested by the isIn methods: 0
     * undefined, 1 CUCM, 2 Edge, 3 Huron.
     */
    public static int getDeviceAccessMode() {
        return DeviceAccessModeProperty.getMode();
    }

    /**
     * SET DEVICE ACCESS MODE OF PHONE
     * 
     */
    public static void changeToEdgeMode() {
        DeviceAccessModeProperty.setMode(DeviceAccessModeProperty.EDGE);
    }

    public static void changeToCUCMMode() {
        DeviceAccessModeProperty.setMode(DeviceAccessModeProperty.CUCM);
    }

    public static void changeToHuronMode() {
        DeviceAccessModeProperty.setMode(DeviceAccessModeProperty.HURON);
    }

    public static void changeToUndefinedMode() {
        DeviceAccessModeProperty.setMode(DeviceAccessModeProperty.UNDEFINED);      
    }

    /**
     * @return true if the device access mode of the phone is undefined
     */
    public static boolean isModeUnknown() {
        return (DeviceAccessModeProperty.getMode() == DeviceAccessModeProperty.UNDEFINED);
    }

    /**
     * @return true if the device is phone is in Edge mode
     */
    public static boolean isInEdgeMode() {
        return (DeviceAccessModeProperty.getMode() == DeviceAccessModeProperty.EDGE);
    }

    /**
     * @return true if the device is phone is in Huron mode
     */
    public static boolean isInHuronMode() {
        return (DeviceAccessModeProperty.getMode() == DeviceAccessModeProperty.HURON);
    }

    /**
     * @return true if the phone reaches its call control by Mobile Remote Access (HEdgeProvider.CE_FEATURE_NAME),
     *         the Edge mode
     */
    public static boolean isInMraMode() {
        return isInEdgeMode();
    }

    /**
     * @return true if the device is phone is in either Edge mode or Huron mode
     */
    public static boolean isInOffPremMode() {
        return (isInEdgeMode() || isInHuronMode());
    }
    
    /**
     * @return true if the device is phone is in CUCM mode
     */
    public static boolean isInCUCMMode() {
        return (DeviceAccessModeProperty.getMode() == DeviceAccessModeProperty.CUCM);
    }

    // ----------------------------------
    //
    // CE Authentication
    //
    // ----------------------------------

    /**
     * Reads from the persistent properties to know if the username 
     * and password are saved in case the property is present.
     * 
     * @return True in case username and password are persisted
     * false otherwise
     */
    public static boolean isEdgePWDPersistent() {
        boolean domainPersist = false;
        // An absent property means credentials are not persisted.
        if(Property.propertyExists("device.settings.config.edge.pwdpersistent")){
            domainPersist = ((BooleanProperty)Property.getProperty
                    ("device.settings.config.edge.pwdpersistent")).getValue();
        }
        return domainPersist;
    }

    // ----------------------------------
    //
    // AUTODISCOVERY
    //
    // ----------------------------------

    /**
     * Check if LastResetCause is 463 (power loss)
     * 
     * @return true     if this was a reset due to power loss 
     */

    public static boolean powerLoss(){
        //Check if power loss happened just before the reset
        int lastResetCause = ((IntegerProperty)SystemManager.getPropertyManager()
        .getProperty("device.status.lastresetcause2")).getValue();
        debug("LastResetCause=" + lastResetCause);
        if( lastResetCause == 463){
            return true;
        }
        return false;
    }

    /**
     * Check the last reset cause
     * 
     * @return true if LastResetCause is 5055 (reset service mode)
     */
    public static boolean isResetServiceMode() {
        int lastResetCause = ((IntegerProperty) SystemManager.getPropertyManager()
        .getProperty("device.status.lastresetcause2")).getValue();
        debug("LastResetCause=" + lastResetCause);
        if (lastResetCause == 5055) {
            return true;
        }
        return false;
    }


    /**
     * The current mode must be passed to NativeEdge before it is overwritten with 0, so these two
     * steps cannot be swapped.
     */
    public static void resetDeployMode() {
        notice("[clearForEdgeHuron] to clear deploy mode");
        NativeEdge.resetServiceMode(DeviceAccessModeProperty.getMode());
        DeviceAccessModeProperty.setMode(DeviceAccessModeProperty.UNDEFINED);
    } 

    public static boolean isEdgeOrHuronConnected() {
        return (EdgeStateProperty.getState() == EdgeStateProperty.CONNECTED);
    }

    /**
     * detect on-prem or off-prem(Edge/Huron) network for the device(phone)
     */
    public static boolean probeEdge() {
        // Returns true when the off-prem path was taken or the bypass timer was started, and false
        // when staying with or entering CUCM. Devices without Edge/Huron support, or without a
        // valid IPv4 mode, always get false and no action.
        if (DeviceNetworkCapabilities.supportsEdgeHuron()) {
            if (IPAddressingModeProperty.isIPv4ModeValid()) {
                // A missing TFTP-available property counts as available, so off-prem is entered
                // only when the property explicitly says false and no alternate server is set.
                if ((hasAlternateTftp()) || (isTFTPAvailable())) {
                    debug("[probeEdge] tftp available");

                    if (isTftpBypassed()) {
                        enterOffPremMode();
                        return true;
                    }
                    else if (isInCUCMMode()) {
                        return false;
                    }
                    else {
                        if (DeviceNetworkCapabilities.supportBypassTftp()) {
                            startBypassTftpTimer();
                            return true;
                        }
                        else {
                            enterOnPremMode(false);
                            return false;
                        }
                    }
                } 
                else { //tftp unavailable then offPrem
                    debug("[probeEdge] tftp unavailable");
                    enterOffPremMode();
                    return true;
                }
            }
        }   
    
        return false;      
    }  

    /**
     * Ask the user to select the proper call server type
     * Unified CM | Edge | Huron
     */
    public static boolean decideServiceMode() {
        boolean handledUI = false;
        if ((hasAlternateTftp()) || (isTFTPAvailable())) {
            //tftp available
            notice("[probeEdge] tftp available, tftp-bypassed?" + isTftpBypassed());
            if (isTftpBypassed()) {
                enterOffPremMode();
                handledUI = true;
            }
            else if (isInCUCMMode()) {
                // already in CUCM mode, nothing to do
            }
            else {
                if (DeviceNetworkCapabilities.supportBypassTftp()) {
                    startBypassTftpTimer();
                    handledUI = true;
                }
                else {
                    enterOnPremMode(false);
                }
            }
        } 
        else { //tftp unavailable then offPrem
            notice("[probeEdge] tftp unavailable");
            enterOffPremMode();
            handledUI = true;
        }        
        return handledUI;
    }    

    /**
     * the phone enters Off-Premise mode
     */
    private final static void enterOffPremMode() {
        notice("[enterOffPremMode] to register to Edge or Huron");
        // decide which service mode to enter
        if (isInEdgeMode()) {
            connectEdge();
        } 
        else if (isInHuronMode()) {
            connectHuron();
        }
        else {
            decideDeployMode();
            
        }
    }
    
    /**
     * the phone enters On-Premise mode
     * @param needToLoadSIP: true to continue the registration
     */
    private static final void enterOnPremMode(boolean needToLoadSIP) {
        notice("[enterOnPremMode] to register to CUCM---continueRegister:" + needToLoadSIP);
        CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(1401));
        EdgeStateProperty.setState(EdgeStateProperty.IDLE);
         
        if (needToLoadSIP) {
            toContinueRegister = true;
        }
        changeToCUCMMode();
    }    
 

    // ----------------------------------
    //
    // BypassTFTP for Edge
    //
    // ----------------------------------
    
    public static void handleSelectKeyAction(KeyAction keyAction) {
        // Handle user short-press action to bypass tftp addresses

        if (keyAction != null) {
            if (DeviceNetworkCapabilities.supportBypassTftp()) {
                boolean isRegistered = isRegistered();
                boolean isTftpBypassed = isTftpBypassed();
                boolean isCUCMMode = isInCUCMMode();

                if (isRegistered || isTftpBypassed || isCUCMMode) {

                    debug("[handleSelectKeyAction] registered=" + isRegistered 
                            + " isTftpBypassed=" + isTftpBypassed
                            + " isCUCMMode=" + isCUCMMode);
                    return;
                }

                if (keyAction.equals(KeyAction.DOWN)) {
                    // It's a Select Key DOWN event. Store the time.
                    processSelectKeyDown();
                }
                else if (keyAction.equals(KeyAction.UP)) {
                    // It's a Select Key UP event.
                    processSelectKeyUp();
                }
            }// end-if (DeviceNetworkCapabilities.supportBypassTftp())
        }
    }
    
    /**
     * The down time is recorded only while the bypass window is open. A DOWN outside it leaves the
     * value at 0, so the matching UP is ignored.
     */
    private static final void processSelectKeyDown() {
        debug("[processSelectKeyDown] inBypassTftpTimeWindow=" + inBypassTftpTimeWindow);
        if (inBypassTftpTimeWindow) {
            select_key_down_time = System.currentTimeMillis();
        }

        debug("[processSelectKeyDown] select key down at " + select_key_down_time);
    }

    /**
     * The down time acts as the marker that a DOWN was recorded inside the window, with 0 meaning
     * none. Any DOWN/UP pair bypasses TFTP whatever the hold time; the delta is only logged. Both
     * times are reset afterwards, so a repeated UP without a new DOWN does nothing.
     */
    private static final void processSelectKeyUp() {
        debug("[processSelectKeyUp] check keydown occurs at " + select_key_down_time);
        if (select_key_down_time > 0) { // == true if down were pressed before          
            /* It's a Select Key UP event. Calculate how long the key remains pressed. */
            select_key_up_time = System.currentTimeMillis();
            long timeDelta = (select_key_up_time - select_key_down_time);
            debug("[processSelectKeyUp] select key up at " + select_key_up_time
                    + ", pressed " + timeDelta + " ms");

            tftpBypassed();

            select_key_down_time = 0;
            select_key_up_time = 0;
        }
    }
    
    /**
     * In the case that the select key is pressed when the light around it becomes lighten.
     */
    public static void pressSelectKey() {
        if (DeviceNetworkCapabilities.supportBypassTftp()) {
            boolean isRegistered = isRegistered();
            boolean isTftpBypassed = isTftpBypassed();
            boolean isCUCMMode = isInCUCMMode();
            
            if (isRegistered || isTftpBypassed || isCUCMMode) {
                notice("[pressSelectKey] registered=" + isRegistered 
                        + " isTftpBypassed=" + isTftpBypassed
                        + " isCUCMMode=" + isCUCMMode);
                return;
            }
            
            debug("[pressSelectKey] inBypassTftpTimeWindow=" + inBypassTftpTimeWindow);
            if (inBypassTftpTimeWindow) {
                tftpBypassed();
            }
        }
    }

    /**
     * The order here matters. The bypass flag is persisted before entering off-prem mode, so a
     * later bypassTftpTimerFired sees isTftpBypassed() as true and does not fall back to CUCM. The
     * flag also makes handleSelectKeyAction and pressSelectKey return early, so further presses
     * are ignored.
     */
    private static final void tftpBypassed() {
        notice("[TftpBypassed] to bypass tftp addresses");
        CallAgent.setHeaderSubPrompt("");
        controlLightOnSelectKey("tftpBypassed", false);
        bypassTftp(true);
        
        enterOffPremMode();
    }

    private static final void controlLightOnSelectKey(String from, boolean lighten) {
        // Every failure, including the service lookup, is logged and swallowed. This lets
        // tftpBypassed and bypassTftpTimerFired continue even when the lamp cannot be set.
        try {
            InputManager inputMgr =
                (InputManager) SystemManager.getService(
                        inputManagerClass == null ?
                                (inputManagerClass = classForName("cip.userio.InputManager")) :
                                    inputManagerClass).
                                getInterface(
                                        inputManagerClass == null ?
                                                (inputManagerClass = classForName("cip.userio.InputManager")) :
                                                    inputManagerClass);

            notice("[controlLightOnSelectKey <=\""+ from + "\"] to turn "
                    + (lighten ? "on" : "off") + " the light around the Select hard-key");

            // Light on/off the hard-key.
            if (inputMgr.lightLamp(2,
                    9,
                    lighten ? 2 : 1,
                    0)) {
                notice("[controlLightOnSelectKey <=\"" + from + "\"] success.");
            } else {
                warn("[controlLightOnSelectKey <=\""+ from +"\"] failed!");
            }
        } catch (Throwable t) {
            warn(t);
        }
    }

    /**
     * Play "beep-bonk-tone" after bypass tftp addresses
     */
    private static void beepOnTftpBypassed() {
        // Any failure to reach the media provider is only logged, so the caller's flow is not
        // interrupted.
        try {
            /* Start the tone via the media provider. */
            MsProvider msProvider = (MsProvider)
            ((SessionManagerImpl) SystemManager.getService(
                    sessionManagerImplClass == null ?
                            (sessionManagerImplClass = classForName("cip.sessionmgr.impl.SessionManagerImpl")) :
                                sessionManagerImplClass)).getProvider("MSPROVIDER");            
            
            msProvider.startTone(ToneType.BEEP_BONK_TONE.getId(), ToneDirection.PCM);
        } catch (Throwable t) {
            warn(t);
        }
    }

    /**
     * Play "Bypass tftp" audio file, otherwise "beep-bonk-tone"
     * to alert the user to press select key to bypass tftp address
     */
    private static void beepToAlertUserToBypassTftp() {
        // With the defaults the URI is "PlayInternal:/usr/lib/Playful.rwb:15". If the file is
        // absent, the tone is played instead.
        File file = new File(BEEP_FILE_NAME);
        if (file.exists()) {
            UriRegistry.executeUri("PlayInternal:" + BEEP_FILE_NAME + ":" + BEEP_VOLUME);
        } else {
            beepOnTftpBypassed();
        }
    }

    /**
     * start bypass tftp timer if the edge action property exists
     */
    public static void startBypassTftpTimer() {
        // Nothing happens unless the edge action property exists. With the default sleep the
        // action written is "BYPASS_TFTP_TIMER:START:6000". The window flag is set before the beep
        // and lamp, so a press during the alert already counts.
        if (Property.propertyExists("device.settings.config.edge.action")) {
            inBypassTftpTimeWindow = true;

            beepToAlertUserToBypassTftp();

            // Update status for detecting Edge/Huron
            CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(5087));
            EdgeStateProperty.setState(EdgeStateProperty.DETECTING);

            // Set internal timer for Edge/Huron detector
            String action = "BYPASS_TFTP_TIMER:START:"
            + TIME_TO_SLEEP_BEFORE_PROBE_EDGE;
            PropertyHelper.createStringProperty("device.settings.config.edge.action", action, true, false);

            // Light the select key
            controlLightOnSelectKey("startBypassTftpTimer", true);
        }
    }

    /**
     * bypass tftp timer expired, enter onPremise mode (CUCM) unless tftp was
     * bypassed, and unlighten the Select key
     */
    public static void bypassTftpTimerFired() {
        // close user-window for bypassing tftp address
        inBypassTftpTimeWindow = false;
        CallAgent.setHeaderPrimaryPrompt("");
        CallAgent.setHeaderSubPrompt("");

        boolean tftpBypassed = isTftpBypassed();
        notice("[bypassTftpTimerFired] isTftpBypassed=" + tftpBypassed);
        if (isTftpBypassed() == false) {
            controlLightOnSelectKey("bypassTftpTimerFired", false);

            // Update status for registering with CUCM
            CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(1401));
            enterOnPremMode(true);
        }
    }

    /**
     * Open mode selection window
     */
    private static void decideDeployMode() {
        if(Edge.getInstance() != null) {
              notice("[decideDeployMode] to open deploy-mode selection window");
              changeToUndefinedMode();
              Edge.getInstance().openModeSelectionWindow();
        } else {
            warn("[decideDeployMode] Edge.getInstance() return NullPointer");
        }
    }
    
    // ----------------------------------
    //
    // Edge button
    //
    // ----------------------------------
    
    /**
     * Try reconnecting to Huron
     */
    private static void connectHuron()
    {
        debug("[connectHuron] try to connect Huron");
        if (Edge.getInstance() != null) {
            debug("[connectEdge] huron has already been connected, "
                    + "to download phone config file");
            CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(1401));
            EdgeStateProperty.setState(EdgeStateProperty.DOWNLOADING_CONFIG);
            SipConfig.fetchConfig();
        } else {
            warn("[connectHuron]Edge.getInstance() return NullPointer");
        }
    }
    
    /**
     * Try reconnecting to CE
     */
    private static void connectEdge()
    {
        boolean pwdPersistent = isEdgePWDPersistent();
        boolean isPowerloss = JPlatUi.isPowerLoss();

        debug("[connectEdge] isEdgePWDPersistent="
                + pwdPersistent + " isPowerloss=" + isPowerloss);
    
        // The login window opens only when credentials are not persisted and a power loss was
        // reported. Every other combination goes straight to fetching the config.
        if (pwdPersistent || (isPowerloss == false)) {
            // Credentials are persisted or no power loss happened:
            // download the phone config file directly.
            notice("[connectEdge] Edge has already been connected, "
                    + "to download phone config file");
            CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(1401));
            EdgeStateProperty.setState(EdgeStateProperty.DOWNLOADING_CONFIG);
            SipConfig.fetchConfig();
        } else {
            // Open the CE log in window
            if(Edge.getInstance() != null) {
                debug("[connectEdge] to open CE log in window");
                Edge.getInstance().openEdge();
            } else {
                warn("[connectEdge] Edge.getInstance() return NullPointer");
            }
        }
    }
    
    /**
     * @return true if the SIP on phone registered successfully
     */
    public static boolean isRegistered() {
        boolean isRegistered = false;
        if (SipCcAdapter.getInstance() != null) {
            isRegistered = SipCcAdapter.getInstance().isRegistered();
        }

        return isRegistered;
    }


    // ----------------------------------
    //
    // reset Edge/Huron
    //
    // ----------------------------------
    
    /**
     * Reset the Edge/Huron mode, the Edge info and the related properties
     */
    public static void resetAll() {
        notice("[resetAll]");
        resetDeployMode();
        HEdgeProvider.resetEdgeInfo();
        bypassTftp(false); // clear bypass tftp flag
        removeProperties();
    }    

    public static void resetNetworkSettings() {
        notice("[resetNetworkSettings]");
        // The mode is read before resetDeployMode sets it to 0. Moving this check below that call
        // would skip the Edge cleanup. Huron mode has nothing extra to remove here.
        if (isInEdgeMode()) {
            HEdgeProvider.removePersistentEdgeInfo(false);
        } else if (isInHuronMode()) {
        }
        resetDeployMode();
        bypassTftp(false); // clear bypass tftp flag
    }      
    
    /**
     * Each removal has its own try, so a missing property only logs and the remaining removals
     * still run.
     */
    private static void removeProperties() {
        // prt upload url
        try {
            notice("[clearProperties] to delete PRT url property");
            Property.removeProperty("device.settings.config.prt.uploadurl");
        } catch (PropertyException e) {
            debug(e.toString());
        }
        
        // Bypass Tftp flag property
        try {
            notice("[clearProperties] to delete bypass tftp propety ");
            Property.removeProperty("device.settings.config.edge.bypass.tftp");
        } catch (PropertyException e) {
            debug(e.toString());
        }
        
        // Service domain property
        try {
            notice("[clearProperties] to delete service domain property");
            Property.removeProperty("device.settings.config.edge.servicedomainname");
        } catch (PropertyException e) {
            debug(e.toString());
        }
        
        // Persistent flag
        try {
            notice("[clearProperties] to delete CE credentials persistent property");
            Property.removeProperty("device.settings.config.edge.pwdpersistent");
        } catch (PropertyException e) {
            debug(e.toString());
        }
    }
    
    /**
     * Reset the Edge/Huron mode upon service mode
     */
    public static void resetServiceMode() {
        notice("[resetServiceMode]");
        resetDeployMode();
        HEdgeProvider.resetEdgeInfo();
        bypassTftp(false); // clear bypass tftp flag
        resetAlternateTftp();
        
        // Create the resettype property to remember that it's reset due to
        // reset service mode.
        PropertyHelper.createIntegerProperty("device.status.vm.resettype",
                        5055, true, false);
        
        // Reset
        IReset resetIface = (IReset) SystemManager.getService(
                iResetClass == null ? (iResetClass = classForName("cip.sys.IReset")) :
                    iResetClass).
                    getInterface(
                            iResetClass == null ? (iResetClass = classForName("cip.sys.IReset")) :
                                iResetClass);
        resetIface.hardResetRequest();
    }
    
    // ----------------------------------
    //
    // CE info
    //
    // ----------------------------------
    
    public static final String getPRTUrl() {
        String prtUrl = "";
        // Returns an empty string when no upload URL property exists.
        if (Property.propertyExists("device.settings.config.prt.uploadurl")) {
            prtUrl = ((StringProperty) Property
                    .getProperty("device.settings.config.prt.uploadurl")).
                    getValue();
        }
        return prtUrl;
    }
    
    /**
     * get CE state information
     * @return CE related information
     */
    public static String getCEInfo() {
        StringBuffer text = new StringBuffer("");
        text.append("\n");
        text.append("Collabration Edge:");
        
        // Shows the mode both as text and as its raw number.
        text.append("\n\tDevice Access Mode:" + 
                DeviceAccessModeProperty
                .deviceAccessModeToString(getDeviceAccessMode(), false) +
                " (deploy-mode:" + DeviceAccessModeProperty.getMode() + ")");
        text.append("\n\tState:" + EdgeStateProperty.toString(EdgeStateProperty.getState(), false));
        text.append("\n\tRegistered:"+ isRegistered());
        text.append("\n\tSaved Service Domain:" + HEdgeProvider.getServiceDomain());
        text.append("\n\tEnable Password Persistent:" + isEdgePWDPersistent());
        text.append("\n\tTFTP Available:" + isTFTPAvailable());
        text.append("\n\tBypass tftp addresses:" + isTftpBypassed());
        text.append("\n\tIs Login window running:" + isLoginWindowRunning());
        text.append("\n\tPRT URL:" + getPRTUrl());
        text.append("\n");
        return text.toString();
    }
    
    // ----------------------------------
    //
    // Bypass tftp addresses
    //
    // ----------------------------------
    
    /**
     * Bypass the built-in tftp addresses
     * @param flag: true if bypass tftp; false to reset if it's true
     */
    public static void bypassTftp(boolean flag)
    {   
        // An existing property is committed and flushed so the value survives. When absent, the
        // property is created with the given value instead.
        if (Property.propertyExists("device.settings.config.edge.bypass.tftp")) {
            BooleanProperty bypassTftp = 
                ((BooleanProperty)Property.getProperty("device.settings.config.edge.bypass.tftp"));
            bypassTftp.setValue(flag);
            bypassTftp.commit();
            
            // flush it so that the flag gets persisted
            if (SystemManager.getPropertyManager() != null) {
                debug("[bypassTftp] to write bypass-tftp flag:" + flag);
                SystemManager.getPropertyManager().flushProperties(); 
            }
        } else {
            BooleanProperty bypassTftp = new BooleanProperty(flag);            
            SystemManager.getPropertyManager().addProperty(bypassTftp,
                    "device.settings.config.edge.bypass.tftp", true);
        }
    }

    /**
      * @return return true if tftp addresses are bypassed
      */
    public static boolean isTftpBypassed() {
        boolean value = false;
        if (Property.propertyExists("device.settings.config.edge.bypass.tftp")) {
            BooleanProperty propBypass =
                ((BooleanProperty)Property.getProperty("device.settings.config.edge.bypass.tftp"));
            value = propBypass.getValue();
        }
        return value;
    }

    /**
     * To check if it's necessary to clear bypass tftp flag and register to CUCM.
     * The flag is reset when tftp is bypassed and the phone mode is undefined.
     * @return true if it's necessary to register to CUCM
     */
    public static boolean dropByPassTftp() {
        // The flag is cleared only when bypassed and the mode is undefined. It is cleared before
        // entering on-prem mode, so a later probe does not take the bypass path again.
        boolean bypassed = isTftpBypassed();
        boolean undefinedMode = isModeUnknown();

        // If phone mode is undefined
        if (bypassed && undefinedMode) {
            notice("[dropByPassTftp] ready to register to CUCM!!!");
            
            // Clear bypassed tftp flag
            bypassTftp(false);
            
            // Register to CUCM
            enterOnPremMode(true);
            
            return true;      
        } else {
            return false;
        }
    }
    
    
    // ----------------------------------
    //
    //
    // Vpn
    //
    // ----------------------------------
    public static void disableVPNFeature() {
        // Auto detection is cleared only if it is currently set. The VPN mode is cleared whenever
        // its property exists.
        if (Property.propertyExists("device.settings.config.vpngroup.autonetdetect")) {
            BooleanProperty autoDetect = (BooleanProperty) Property.getProperty
            ("device.settings.config.vpngroup.autonetdetect");
            if (autoDetect.getValue()) {
                autoDetect.setValue(false);
            }
        }
        if (Property.propertyExists("device.vpn.mode")) {
            BooleanProperty vpnMode =
                ((BooleanProperty) SystemManager.getPropertyManager()
                        .getProperty("device.vpn.mode"));
            vpnMode.setValue(false);
        }
    }    
 
    /**
     * Check if we have connected call
     * 
     * @return true if call preservation is active or call count!=0
     */
    public static boolean hasCall() {
        boolean callBool = false;
        try{
            IntegerProperty callCount = (IntegerProperty) Property.getProperty(
            "device.callagent.callcount");
            BooleanProperty preserve = (BooleanProperty)Property.getProperty(
            "device.callagent.callpreservationisactive");
            // Any failure, including a missing property or a wrong type, yields false.
            if (preserve.getValue() == true || callCount.getValue() > 0) {
                callBool = true;
            }
        }
        catch (Exception e){
            callBool = false;
        }
        return callBool;
    }
    
    /**
     * @return true if phone download running
     */
     public static boolean isPhoneUpgrading() {
         boolean mDownloading = false;
         try{
             // do a dwnload check
             IUpgradeService updateService =(IUpgradeService) SystemManager.getService(
                     iUpgradeServiceClass == null ? (iUpgradeServiceClass = classForName("cip.sys.IUpgradeService")):
                         iUpgradeServiceClass).getInterface(
                                 iUpgradeServiceClass == null ? (iUpgradeServiceClass = classForName("cip.sys.IUpgradeService")):
                                     iUpgradeServiceClass);  
             // Any failure to reach the upgrade service yields false.
             mDownloading = updateService.downloadInProgress();
         }
         catch (Exception e){
             mDownloading = false;
         }
         return mDownloading;
     }    
     
     
     /**
      * Indicate whether user login is in progress or not.
      * @return true if login is running
      */
     public static boolean isLoginWindowRunning()
     {
         if (Edge.getInstance() != null) {
             return Edge.getInstance().isLoginWindowRunning();
         } else {
             return false;
         }
     }   
     
     /**
      * Returns the value of applicationURL UCM configuration param
      * @return
      *     applicationURL UCM configuration parameter
      */
     public static String  getApplicationURL() {
         
         return ConfigManager.getApplicationURL();
     }
    
     /**
      * Returns the value of applicationButtonTimer UCM configuration param.  
      * 
      * @return
      *     Timer value for application notification
      */
     public static int getApplicationButtonTimer(){
         
         return ConfigManager.getApplicationButtonTimer();
     }
     
     /**
      * Returns the value of applicationButtonPriority UCM configuration param.  
      * 
      * @return
      *     Priority value for application notification
      */
     public static int getApplicationButtonPriority(){
         
         return ConfigManager.getApplicationButtonPriority();
     }
    
     // ----------------------------------
     //
     //  QR code
     //
     // ----------------------------------
    
     /**
      * If there is more than one value of Service Domain and UserId, 
      * it is separated by "," by default.
      * @param qrCode the scanned QR code text
      * @return the service domain, or "" if the QR code is empty
      */
    static String parseQRCode(String qrCode){
        debug("[parseQRCode] qrCode:" + qrCode);
        if (qrCode == null || qrCode.trim().length() == 0) {
            return "";
        } 
        //Set servicedomain or clear it if not valid
        //Clear Userid and Password in case if qrcode has no uid set
        //make sure not to clear it if error happend on service domain
        String serviceDomain = qrCode.trim();
        String uid = ""; // default: empty user id 

        // Only the first two comma-separated fields are used, and any further fields are ignored.
        // For example, "domain.example,user1" gives the domain "domain.example" and the user id
        // "user1". A single field makes the whole trimmed text the domain.
        String[] array = StringUtil.split(qrCode.trim(), ',');
        if (array.length > 1) {
            serviceDomain = array[0];
            uid = array[1];  // Only one username shall be used as input parameter
        }
        // A rejected or empty domain clears domain, user id and password together. The candidate
        // string is still returned to the caller.
        if (serviceDomain.length() > 0 && HEdgeProvider.isServiceDomain(serviceDomain)) {
            PropertyHelper.setProvisionalValue("device.settings.config.edge.servicedomainname"
                                               , serviceDomain);            
            if (uid.length() > 0) {
                PropertyHelper.setProvisionalValue("device.settings.config.edge.userid", uid);
            } else {
                // The error flag protects the stored user id only once. It is cleared here, so the
                // next QR code without a user id clears the credentials again.
                if (serviceDomainErrorHappened){
                      // The Service domain have an issue then do not
                      // clear the user id
                      serviceDomainErrorHappened = false;
                      notice("[parseQRCode] do not clear user id when the error is from service domain");
                } else {
                      notice("[parseQRCode] to clear username and password");
                      PropertyHelper.setProvisionalValue("device.settings.config.edge.userid", "");
                      PropertyHelper.setProvisionalValue("device.settings.config.edge.password", "");
                }
            }
        } else {
            PropertyHelper.setProvisionalValue("device.settings.config.edge.servicedomainname", "");
            PropertyHelper.setProvisionalValue("device.settings.config.edge.userid", "");
            PropertyHelper.setProvisionalValue("device.settings.config.edge.password", "");
        }
        return serviceDomain;
    }
    
    /**
     * Set an internal flag so that the next QR code parsing without a user id
     * does not clear the user id and password values.
     */
    static void canNotParseServiceDomain(){
        serviceDomainErrorHappened = true;
    }
    
    // ----------------------------------
    //
    // Ringtone
    //
    // ----------------------------------
    /**
     * Loads the rings if the property exists.
     */
    public static void downloadConfiguredRingToneFiles(String from){
        // from is used only to tag the log lines with the caller.
        if (Property.propertyExists("device.preferences.rings.info")) {
            //download theRingListProperty
            RingListProperty theRingListProperty = (RingListProperty) Property.getProperty
            ("device.preferences.rings.info");

            if(theRingListProperty != null) {
                notice("[downloadConfiguredRingToneFiles <=\""+ from + "\"] to load the rings that were assigned to lines..");
                theRingListProperty.loadRings();

            } else {
                notice("[downloadConfiguredRingToneFiles <=\""+ from + "\"] theRingListProperty does not exist..so not loading the rings");                
            }
        }
    }  
    
    /**
     * return the state of call preservation on phone
     */
    public static boolean isPreservedInHuron() {
        // Without HA support the preservation property is not read at all.
        if (!DeviceNetworkCapabilities.supportHA()) {
            return false;
        }
        
        boolean isCallPreservationActive =
            ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive")).getValue();
        boolean inHuron = isInHuronMode();

        if (isCallPreservationActive && inHuron) {
            return true ;
        } else {
            return false;
        }
    }    

    // Cached classes of the services looked up by name.
    static Class inputManagerClass, sessionManagerImplClass, iResetClass;

    static Class iUpgradeServiceClass;

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError so the lookup can sit
     * inside the ternary expressions used by callers. Callers that catch Throwable or Exception
     * log or swallow it; resetServiceMode does not catch it.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
