package cip.cfg;

import cip.edge.EdgeUtilities;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.MessageQueueManager;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.xml.XmlCallAgentObject;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDefaultConfigObject;
import cip.xml.XmlSipConfigObject;

/**
 * The configuration of a SIP phone: the protocol part of Config. It fills in the call managers,
 * TVS servers and SRST settings of a configuration file, keeps the SIP properties (transport
 * protocol, auto registration, the last TFTP result, the call control's request for a
 * configuration), fetches the configuration again after a failed download, and asks the call
 * control to register once a configuration is applied.
 * <p>
 * Registration: the phone registers with the call managers of
 * device.settings.config.callmanager.callmanager&lt;n&gt;.* when
 * device.settings.config.callmanager.changed is committed true; the call control reports the
 * result in device.settings.fullyregistered.
 */
public class SipConfig extends Config {

    /** The SRST port of a SIP phone. */
    private static final int DEFAULT_SIP_SRST_PORT = 5060;

    /** First and longest delay between attempts to fetch the configuration, in ms. */
    private static final long RETRY_MIN = 30000L;
    private static final long RETRY_MAX = 300000L;

    private static final String CALLMANAGER_CHANGED = "device.settings.config.callmanager.changed";
    private static final String CONFIG_PROCESSED = "device.settings.configprocessed";
    private static final String FULLY_REGISTERED = "device.settings.fullyregistered";

    /** The configuration of the phone, once created. */
    private static SipConfig instance;

    /** Whether the call control (or the edge connection) asked for the configuration. */
    private static boolean configRequested;

    private final MessageQueueManager queue;

    /** Fetches the configuration on this configuration's queue (fetchConfig, retries). */
    private Timer fetchTimer;
    private long retryInterval = RETRY_MIN;

    private IResetListener.Proxy resetListener;
    private boolean softReseting;

    /** Auto registration of the last default configuration, until it is applied. */
    private String autoRegistration = "enabled";
    private String autoRegistrationName = "";

    public SipConfig(MessageQueueManager queue) {
        super(queue);
        this.queue = queue;
        synchronized (SipConfig.class) {
            instance = this;
        }
    }

    /* Requests of the call control */

    /**
     * Fetch the configuration file again, as the call control (or the edge connection) asks.
     */
    public static void fetchConfig() {
        SipConfig config;
        synchronized (SipConfig.class) {
            configRequested = true;
            config = instance;
        }
        PropertyHelper.commitBooleanProperty(SipPropertyNames.SIPCC_CONFIG_REQUEST, true);
        if (config != null && config.fetchTimer != null) {
            config.fetchTimer.setInterval(0L, 1);
        }
    }

    /**
     * Returns true while a fetch the call control asked for is not answered.
     */
    public static synchronized boolean configFetchRequested() {
        return configRequested;
    }

    /**
     * Drop the call control's request for the configuration.
     */
    public static void resetConfigRequest() {
        synchronized (SipConfig.class) {
            configRequested = false;
        }
        PropertyHelper.commitBooleanProperty(SipPropertyNames.SIPCC_CONFIG_REQUEST, false);
    }

    /**
     * Returns the text of a failed download of <i>fileName</i> with TFTP status <i>status</i>.
     */
    public static String tftpErrorString(int status, String fileName) {
        String reason;
        switch (status) {
            case 0:
            case 18:
                reason = "no error";
                break;
            case 2:
                reason = "file not found";
                break;
            case 4:
                reason = "no answer from the server";
                break;
            case 7:
                reason = "timeout";
                break;
            case 10:
                reason = "authentication failed";
                break;
            case 12:
                reason = "file authentication failed";
                break;
            case 13:
                reason = "file not encrypted";
                break;
            case 14:
                reason = "public key mismatch";
                break;
            case 15:
                reason = "decryption failed";
                break;
            default:
                reason = "transfer failed";
                break;
        }
        return "TFTP status " + status + " (" + reason + ") for " + fileName;
    }

    /**
     * Delete the configuration file kept in flash for an apply after a restart.
     */
    public static void deleteConfigFileInFlash() {
        FileUtil.deleteFile(FileSystem.getActualPath(ConditionalRestart.STORED_CONFIG_FILE));
        ConditionalRestart.storedConfigApplied();
    }

    /* Life cycle */

    void load() {
        super.load();
        fetchTimer = new Timer(timerProxy, "fetchTimer");
        resetListener = (IResetListener.Proxy) queue.createProxy(new IResetListener.Dispatcher(new IResetListener() {
            public void statusChanged(ResetService.ResetStatusData data) {
                softReseting = (data.isResetRequested() || data.isResetPending())
                    && data.resetState == ResetService.ResetStates.SOFT_RESET_REQUESTED.getId();
            }
        }), IResetListener.FAMILY);
        ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).subscribe(resetListener);
    }

    void shutdown() {
        fetchTimer.cancel();
        ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).unsubscribe(resetListener);
        queue.removeProxy(resetListener);
        super.shutdown();
        synchronized (SipConfig.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public void timerFired(Timer t) {
        if (t == fetchTimer) {
            updateConfig();
        } else {
            super.timerFired(t);
        }
    }

    /**
     * A new TFTP server or host name changes the configuration file or where it comes from, so
     * it is fetched again.
     */
    public void propertyChanged(Property property) {
        String name = property.getName();
        if (name.equals("device.settings.network.hostname")) {
            configFilename = ((StringProperty) property).getValue() + ".cnf.xml";
            updateConfig();
        } else if (name.equals("device.settings.network.tftpaddress1")
                   || name.equals("device.settings.network.tftpaddress2")) {
            updateConfig();
        }
    }

    /* Protocol hooks of Config */

    int getDefaultSrstPort() {
        return DEFAULT_SIP_SRST_PORT;
    }

    void handleTftpRetry(int tftpStatus) {
        if (tftpStatus == 0 || tftpStatus == 18) {
            retryInterval = RETRY_MIN;
            fetchTimer.cancel();
            return;
        }
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "handleTftpRetry",
                "fetching " + configFilename + " again in " + (retryInterval / 1000) + " s");
        }
        fetchTimer.setInterval(retryInterval, 1);
        retryInterval = Math.min(retryInterval * 2, RETRY_MAX);
    }

    void traceTftpErrors(int tftpStatus, String xmlFileName) {
        PropertyHelper.commitIntegerProperty(SipPropertyNames.LAST_TFTP_ERR, tftpStatus);
        if (tftpStatus != 0 && tftpStatus != 18) {
            TraceDefaults.warn(getClass().getName(), "traceTftpErrors", tftpErrorString(tftpStatus, xmlFileName));
        }
    }

    void traceCtlErrors(int status) {
        TraceDefaults.warn(getClass().getName(), "traceCtlErrors", "trust list (CTL) status " + status);
    }

    void onFirmwareUpgrade(int upgradeType, String version) {
        TraceDefaults.notice(getClass().getName(), "onFirmwareUpgrade", "upgrade result " + upgradeType + ": " + version);
    }

    void onCallManagerListEmpty() {
        TraceDefaults.warn(getClass().getName(), "onCallManagerListEmpty", "the configuration names no call manager");
        logConfigError();
    }

    /**
     * The configuration could not be updated: the phone goes on with the settings it has, and
     * the service mode is decided (without a TFTP server, the user signs in off premises).
     */
    void configUpdateComplete() {
        PropertyHelper.commitBooleanProperty(CONFIG_PROCESSED, true, false);
        resetConfigRequest();
        EdgeUtilities.decideServiceMode();
    }

    /**
     * A configuration file has been processed: the call control's request is answered.
     */
    void applyConfig() {
        PropertyHelper.commitBooleanProperty(CONFIG_PROCESSED, true, false);
        resetConfigRequest();
    }

    void createProtocolDefaultProperties(boolean isFullDefaultFile) {
        PropertyHelper.createIntegerProperty(SipPropertyNames.TRANSPORT_LAYER_PROTOCOL, 2, isFullDefaultFile);
        PropertyHelper.createStringProperty(SipPropertyNames.AUTO_REG, "enabled", isFullDefaultFile);
        PropertyHelper.createStringProperty(SipPropertyNames.AUTO_REG_NAME, "", isFullDefaultFile);
        PropertyHelper.createStringProperty(SipPropertyNames.DP_VER_STAMP, "", isFullDefaultFile);
        PropertyHelper.createStringProperty(SipPropertyNames.SOFTKEY_VER_STAMP, "", isFullDefaultFile);
        PropertyHelper.createBooleanProperty("device.settings.config.encrConfig", false, isFullDefaultFile);
        PropertyHelper.createIntegerProperty(SipPropertyNames.START_MEDIA_PORT, 16384, isFullDefaultFile);
        PropertyHelper.createIntegerProperty(SipPropertyNames.STOP_MEDIA_PORT, 32766, isFullDefaultFile);
        PropertyHelper.createByteProperty(SipPropertyNames.DND_CALL_ALERT, (byte) 0, isFullDefaultFile);
        PropertyHelper.createIntegerProperty(SipPropertyNames.LAST_TFTP_ERR, 0, false, false);
        PropertyHelper.createBooleanProperty(SipPropertyNames.SIPCC_CONFIG_REQUEST, false, false, false);
        PropertyHelper.createBooleanProperty(FULLY_REGISTERED, false, false, false);
    }

    /**
     * Returns true if the transport protocol changed, so the phone registers again.
     */
    boolean setProtocolConfigProperties(XmlConfigObject configData) {
        int transport = configData instanceof XmlSipConfigObject
            ? ((XmlSipConfigObject) configData).transportLayerProtocol : 2;
        return PropertyHelper.commitIntegerProperty(SipPropertyNames.TRANSPORT_LAYER_PROTOCOL, transport);
    }

    void convertProtocolSpecificConfigData(XmlConfigObject configObj, XmlConfigParmObject configParm) {
        XmlDevicePoolObject devicePool = configParm.getDevicePool();
        XmlCallManagerGroupObject group = devicePool != null ? devicePool.getCallManagerGroup() : null;
        configObj.callManagerInfo = group != null ? group.getCallAgents() : new XmlCallAgentObject[0];
        configObj.tvsConfigInfo = configParm.getTvsInfo();

        XmlSrstInfoObject srst = devicePool != null ? devicePool.getSrstInfo() : null;
        XmlConfigObject.SrstInfo info = configObj.srstInfo;
        if (srst != null) {
            info.srstOption = srst.getSrstOption();
            info.ipAddr1 = srst.getSipIpaddr1();
            info.port1 = srst.getSipPort1();
            info.ipAddr2 = srst.getSipIpaddr2();
            info.port2 = srst.getSipPort2();
            info.ipAddr3 = srst.getSipIpaddr3();
            info.port3 = srst.getSipPort3();
            info.isSecure = srst.getIsSecure().trim().equalsIgnoreCase("true");
            info.base64Cert = srst.getCertificate() != null ? srst.getCertificate() : new byte[0];
        } else {
            // no SRST settings: SRST through the default gateway
            info.srstOption = "Use Default Gateway";
        }
    }

    void convertProtocolSpecificDefaultConfigData(XmlDefaultConfigObject configObj,
                                                  XmlDefaultConfigParmObject configParm) {
        XmlCallManagerGroupObject group = configParm.getCallMgrGrp();
        configObj.callManagerInfo = group != null ? group.getCallAgents() : new XmlCallAgentObject[0];
        autoRegistration = configParm.getAutoregConf();
        autoRegistrationName = configParm.getAutoregName();
    }

    boolean isRegistered() {
        return Property.propertyExists(FULLY_REGISTERED)
            && ((BooleanProperty) Property.getProperty(FULLY_REGISTERED)).getValue();
    }

    /**
     * Makes sure the properties the registration reads exist.
     */
    void checkProperties() {
        createProtocolDefaultProperties(false);
    }

    /**
     * Asks the call control to register with the configured call managers.
     */
    void register() {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "register", "register with "
                + PropertyHelper.getStringPropertyValue("device.settings.config.callmanager.callmanager1.address"));
        }
        PropertyHelper.commitBooleanProperty(CALLMANAGER_CHANGED, true, true);
    }

    /**
     * Applies the auto registration of the default configuration; returns true if it changed.
     */
    boolean setProtocolDefaultConfigProperties(XmlDefaultConfigObject configData) {
        boolean changed = PropertyHelper.commitStringProperty(SipPropertyNames.AUTO_REG, autoRegistration);
        return PropertyHelper.commitStringProperty(SipPropertyNames.AUTO_REG_NAME, autoRegistrationName) || changed;
    }

    void resetConfigSIPProperties() {
        createProtocolDefaultProperties(true);
    }

    void setProtocolEMCCmode(boolean enable) {
        TraceDefaults.notice(getClass().getName(), "setProtocolEMCCmode", "EMCC " + (enable ? "on" : "off"));
    }

    void setProtocolEMCCserver(String emccHost, int emcPort) {
        TraceDefaults.notice(getClass().getName(), "setProtocolEMCCserver", "EMCC server " + emccHost + ":" + emcPort);
    }

    boolean isSoftReseting() {
        return softReseting;
    }
}
