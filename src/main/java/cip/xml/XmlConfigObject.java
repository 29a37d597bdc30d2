/*
 * Collects the device configuration in one mutable object. A protocol subclass passes its
 * security, DSCP, BLF and connection monitor values to the protected constructor, and the other
 * values arrive through setters that store them unchanged into public fields, private fields with
 * getters, or the nested holders SrstInfo, CapfInfo, LocaleInfo, AddOnInfo and VendorConfig. No
 * value is validated here, and each setter call overwrites whatever an earlier call stored. The
 * five EMCC strings are static, so setEMCC on any instance changes them for all instances, while
 * add-on entries are created on demand by index and each setVendorConfig call installs a complete
 * new VendorConfig.
 */
package cip.xml;

import java.util.Vector;

/**
 * The device configuration as the configuration module applies it: the values of a parsed
 * configuration document (the protocol-independent part set here through the setters, the rest
 * by the protocol's subclass), read back through the public fields and getters. A missing
 * section of the document leaves its defaults.
 * <p>
 * The EMCC addresses are static: they stay valid across configuration files until the
 * configuration module clears them.
 */
public abstract class XmlConfigObject
{
    /* EMCC: temporary TFTP servers and the visiting logout URI */
    public static String tempTFTP1V4 = "";
    /**
     * These static strings start empty when the class is loaded. No instance owns them, so values
     * written through setEMCC outlive the object that wrote them and stay visible through every
     * other XmlConfigObject until they are replaced.
     */
    public static String tempTFTP1V6 = "";
    public static String tempTFTP2V4 = "";
    public static String tempTFTP2V6 = "";
    public static String vLogoutURI = "";

    /* Values given by the protocol's subclass */
    public int securityMode;
    /**
     * The three DSCP fields hold the values given to the constructor; this class has no setter for
     * them, so any later change is a direct assignment.
     */
    public int dscpForCmToDevice;
    public int dscpForPhoneConfig;
    public int dscpForPhoneServices;
    /**
     * Set by the constructor and again by setCommonProfile, whose byte argument is widened to int;
     * whichever of the two runs last decides the value.
     */
    public int blfValue;
    /**
     * Starts as an empty array rather than null, so a loop over it runs zero times before one is
     * assigned.
     */
    public XmlCallAgentObject[] callManagerInfo = new XmlCallAgentObject[0];
    /**
     * Same empty-array default as callManagerInfo.
     */
    public XmlTvsInfoObject[] tvsConfigInfo = new XmlTvsInfoObject[0];
    /**
     * Final, so the reference never changes. This class has no SRST setter, so its fields are
     * written directly, and any code holding this SrstInfo sees those writes.
     */
    public final SrstInfo srstInfo = new SrstInfo();

    /* Common profile */
    public String phonePassword = "";
    public String defaultBackground = "";
    /**
     * The only field of the outer class that defaults to true; the other booleans start false
     * until their setters run.
     */
    public boolean backgroundImage = true;

    /**
     * setConfigInfo sets fullConfig and encrConfig together, so a caller changing one must pass
     * the current value of the other.
     */
    public boolean fullConfig;
    public boolean encrConfig;
    public String certHash = "";
    public String sshUserId = "";
    public String sshPasswd = "";
    public String versionStamp = "";

    /* Service URLs */
    public String directoriesUrl = "";
    public String secureDirectoriesUrl = "";
    public String messagesUrl = "";
    public String secureMessagesUrl = "";
    public String informationUrl = "";
    public String secureInformationUrl = "";
    public String servicesUrl = "";
    public String secureServicesUrl = "";
    public String idleUrl = "";
    public String secureIdleUrl = "";
    public String authenticationUrl = "";
    public String secureAuthenticationUrl = "";
    /**
     * The twelve URL fields above come in plain and secure pairs, while proxyServerUrl has no
     * secure twin. All thirteen start empty and are replaced together by setUrls.
     */
    public String proxyServerUrl = "";

    public int capfAuthMode;
    /**
     * Final holder filled in place by setCapfInfo; capfAuthMode is kept outside it and has its own
     * setter.
     */
    public final CapfInfo capfInfo = new CapfInfo();
    public int idleTimer;
    public String loadId = "";
    public String inActiveLoadId = "";
    /**
     * Final holder filled in place by setLocaleInfo, so a reference taken earlier reflects later
     * locale changes.
     */
    public final LocaleInfo localeInfo = new LocaleInfo();
    public int revertPriority;
    public int systemG722Advertisement;
    public int personalization;
    public int singleButtonBarge;
    public int gTLSResumptionTimer;
    public int ipAddressingMode;
    public int ipPreferenceMode;
    public int ipPreferenceModeForMedia;
    /**
     * These auto-configuration and IPv6 flags start false until their setters run.
     */
    public boolean autoIPConfig;
    public boolean ipv6DADEnable;
    public boolean ipv6AcceptRedirectMsg;
    public boolean ipv6ReplyMulticastEchoRequest;
    /**
     * Unlike the other strings here, userID has no initializer and stays null until it is
     * assigned.
     */
    public String userID;
    /**
     * phoneServices and vpnGroup also start null, and their setters store the given parsed node
     * itself, not a copy.
     */
    public XmlDocument phoneServices;
    public XmlElement vpnGroup;

    /** The vendor configuration; null until setVendorConfig. */
    public VendorConfig vendorConfig;

    /**
     * Private, so only the constructor and setConnectionMonitorDuration change it; read it with
     * getConnectionMonitorDuration.
     */
    private int connectionMonitorDuration;
    /**
     * These strings start empty and are reachable only through getters. The date template, time
     * zone and Olson time zone change together in setDateTimeInfo, and the tz data version and
     * updater change together in setTzDataInfo.
     */
    private String missedCallLoggingOption = "";
    private String dateTemplate = "";
    private String timeZone = "";
    private String olsonTimeZone = "";
    private String tzOlsonVersion = "";
    private String tzUpdater = "";

    /** AddOnInfo by add-on module index. */
    private final Vector addOnInfo = new Vector();

    /**
     * @param securityMode              The device security mode.
     * @param dscpForCmToDevice         The TOS byte of call control.
     * @param dscpForPhoneConfig        The TOS byte of configuration downloads.
     * @param dscpForPhoneServices      The TOS byte of phone services.
     * @param blfValue                  The call log BLF setting.
     * @param connectionMonitorDuration The connection monitor duration.
     */
    protected XmlConfigObject(int securityMode, int dscpForCmToDevice, int dscpForPhoneConfig,
                              int dscpForPhoneServices, int blfValue, int connectionMonitorDuration)
    {
        // Stores all six values as given; securityMode and the DSCP fields stay public, so they
        // can still be changed later by direct assignment.
        this.securityMode = securityMode;
        this.dscpForCmToDevice = dscpForCmToDevice;
        this.dscpForPhoneConfig = dscpForPhoneConfig;
        this.dscpForPhoneServices = dscpForPhoneServices;
        this.blfValue = blfValue;
        this.connectionMonitorDuration = connectionMonitorDuration;
    }

    /**
     * Stores the stamp as given; nothing here compares it with an earlier stamp.
     */
    public void setVersionStamp(String versionStamp)
    {
        this.versionStamp = versionStamp;
    }

    /**
     * Replaces all four common-profile values in one call, including the blfValue first set by the
     * constructor.
     */
    public void setCommonProfile(String phonePassword, String defaultBackground, boolean backgroundImage,
                                 byte blfValue)
    {
        this.phonePassword = phonePassword;
        this.defaultBackground = defaultBackground;
        this.backgroundImage = backgroundImage;
        // The byte is widened to int with its sign kept, so a byte of -1 stores -1, not 255.
        this.blfValue = blfValue;
    }

    public void setConfigInfo(boolean fullConfig, boolean encrConfig)
    {
        this.fullConfig = fullConfig;
        this.encrConfig = encrConfig;
    }

    public void setCertHash(String certHash)
    {
        this.certHash = certHash;
    }

    public void setSshUserInfo(String sshUserId, String sshPasswd)
    {
        // The SSH user id and password are replaced as a pair; there is no way to set only one of
        // them.
        this.sshUserId = sshUserId;
        this.sshPasswd = sshPasswd;
    }

    /**
     * The arguments are positional and all strings, so swapping two still compiles. Each of the
     * thirteen fields is overwritten, and a null argument replaces its empty default with null.
     */
    public void setUrls(String directoriesUrl, String secureDirectoriesUrl,
                        String messagesUrl, String secureMessagesUrl,
                        String informationUrl, String secureInformationUrl,
                        String servicesUrl, String secureServicesUrl,
                        String idleUrl, String secureIdleUrl,
                        String authenticationUrl, String secureAuthenticationUrl,
                        String proxyServerUrl)
    {
        this.directoriesUrl = directoriesUrl;
        this.secureDirectoriesUrl = secureDirectoriesUrl;
        this.messagesUrl = messagesUrl;
        this.secureMessagesUrl = secureMessagesUrl;
        this.informationUrl = informationUrl;
        this.secureInformationUrl = secureInformationUrl;
        this.servicesUrl = servicesUrl;
        this.secureServicesUrl = secureServicesUrl;
        this.idleUrl = idleUrl;
        this.secureIdleUrl = secureIdleUrl;
        this.authenticationUrl = authenticationUrl;
        this.secureAuthenticationUrl = secureAuthenticationUrl;
        this.proxyServerUrl = proxyServerUrl;
    }

    /**
     * Set the EMCC addresses, which all configuration objects share.
     */
    public void setEMCC(String tftp1V4, String tftp1V6, String tftp2V4, String tftp2V6, String logoutUri)
    {
        // Writes the static EMCC fields, not instance state, so the values apply to every
        // configuration object and remain after this one is dropped.
        tempTFTP1V4 = tftp1V4;
        tempTFTP1V6 = tftp1V6;
        tempTFTP2V4 = tftp2V4;
        tempTFTP2V6 = tftp2V6;
        vLogoutURI = logoutUri;
    }

    public void setCapfAuthMode(int capfAuthMode)
    {
        // Stored apart from capfInfo; setCapfInfo does not touch it.
        this.capfAuthMode = capfAuthMode;
    }

    public void setCapfInfo(int phonePort, String processNodeName, String ipv6Address, int ipMode)
    {
        // Writes into the final capfInfo object instead of replacing it, so every holder of that
        // reference sees the new server values.
        capfInfo.phonePort = phonePort;
        capfInfo.processNodeName = processNodeName;
        capfInfo.ipv6Address = ipv6Address;
        capfInfo.ipMode = ipMode;
    }

    public void setIdleTimer(int idleTimer)
    {
        this.idleTimer = idleTimer;
    }

    public void setLoadId(String loadId)
    {
        // loadId and inActiveLoadId are stored as given, with no check of one against the other.
        this.loadId = loadId;
    }

    public void setInActiveLoadId(String inActiveLoadId)
    {
        this.inActiveLoadId = inActiveLoadId;
    }

    public void setMissedCallLoggingOption(String missedCallLoggingOption)
    {
        this.missedCallLoggingOption = missedCallLoggingOption;
    }

    /**
     * Returns the stored string: empty until the setter runs, and null if the setter was given
     * null.
     */
    public String getMissedCallLoggingOption()
    {
        return missedCallLoggingOption;
    }

    public void setLocaleInfo(String userLocaleName, String languageCode, String userLocaleVersion,
                              String winCharSet, int userLocaleId, String networkLocaleName,
                              String networkLocaleVersion)
    {
        // Overwrites all seven locale values in the shared localeInfo, so a caller changing one
        // must pass the others unchanged.
        localeInfo.userLocaleName = userLocaleName;
        localeInfo.languageCode = languageCode;
        localeInfo.userLocaleVersion = userLocaleVersion;
        localeInfo.winCharSet = winCharSet;
        localeInfo.userLocaleId = userLocaleId;
        localeInfo.networkLocaleName = networkLocaleName;
        localeInfo.networkLocaleVersion = networkLocaleVersion;
    }

    public void setAddOnInfo(int index, String uuid, String deviceType, int deviceLine, String loadInfo)
    {
        // Goes through getAddOnInfo, so setting an index beyond the current list first creates
        // empty placeholders for every lower index. For an empty list and index 2, entries 0 and 1
        // keep their empty defaults.
        AddOnInfo info = getAddOnInfo(index);
        info.uuid = uuid;
        info.deviceType = deviceType;
        // deviceLine is copied as an int, with no check against any line count.
        info.deviceLine = deviceLine;
        info.loadInfo = loadInfo;
    }

    /**
     * Return the add-on module of <i>index</i>; one that was not set has an empty device type.
     */
    public AddOnInfo getAddOnInfo(int index)
    {
        // Grows the list until it has an entry at index. With three entries and index 4, two new
        // AddOnInfo objects are appended, at indices 3 and 4, so reading also adds entries.
        while (addOnInfo.size() <= index) {
            addOnInfo.addElement(new AddOnInfo());
        }
        // For a negative index the loop does nothing and elementAt throws
        // ArrayIndexOutOfBoundsException. Otherwise each call returns the same object, so callers
        // can change it in place.
        return (AddOnInfo)addOnInfo.elementAt(index);
    }

    public void setDateTimeInfo(String dateTemplate, String timeZone, String olsonTimeZone)
    {
        this.dateTemplate = dateTemplate;
        this.timeZone = timeZone;
        this.olsonTimeZone = olsonTimeZone;
    }

    /**
     * The three date-time getters return exactly what setDateTimeInfo stored, with no parsing or
     * fallback.
     */
    public String getDateTemplate()
    {
        return dateTemplate;
    }

    public String getTimeZone()
    {
        return timeZone;
    }

    public String getOlsonTimeZone()
    {
        return olsonTimeZone;
    }

    public void setRevertPriority(int revertPriority)
    {
        this.revertPriority = revertPriority;
    }

    /**
     * Overrides the value the constructor received.
     */
    public void setConnectionMonitorDuration(int connectionMonitorDuration)
    {
        this.connectionMonitorDuration = connectionMonitorDuration;
    }

    public int getConnectionMonitorDuration()
    {
        return connectionMonitorDuration;
    }

    public void setSystemG722Advertisement(int systemG722Advertisement)
    {
        // This and the neighbouring int setters store their argument unchanged and without a range
        // check, so any int reaches the public field.
        this.systemG722Advertisement = systemG722Advertisement;
    }

    public void setPersonalization(int personalization)
    {
        this.personalization = personalization;
    }

    public void setSingleButtonBarge(int singleButtonBarge)
    {
        this.singleButtonBarge = singleButtonBarge;
    }

    /**
     * Sets the outer gTLSResumptionTimer field only; VendorConfig keeps its own
     * tlsResumptionTimer, which this setter does not touch.
     */
    public void setGTlsResumptionTimer(int gTLSResumptionTimer)
    {
        this.gTLSResumptionTimer = gTLSResumptionTimer;
    }

    public void setIPAddressingMode(int ipAddressingMode)
    {
        // The IP addressing mode and the preference modes are separate fields, and nothing here
        // checks that they agree.
        this.ipAddressingMode = ipAddressingMode;
    }

    public void setIPPreferenceMode(int ipPreferenceMode)
    {
        this.ipPreferenceMode = ipPreferenceMode;
    }

    /**
     * Media has its own preference mode, stored apart from ipPreferenceMode, so the two may
     * differ.
     */
    public void setIPPreferenceModeForMedia(int ipPreferenceModeForMedia)
    {
        this.ipPreferenceModeForMedia = ipPreferenceModeForMedia;
    }

    public void setAutoIPConfig(boolean autoIPConfig)
    {
        this.autoIPConfig = autoIPConfig;
    }

    /**
     * Each IPv6 flag has its own setter, so it can be changed independently of ipAddressingMode.
     */
    public void setIpv6DADEnable(boolean ipv6DADEnable)
    {
        this.ipv6DADEnable = ipv6DADEnable;
    }

    public void setIpv6AcceptRedirectMsg(boolean ipv6AcceptRedirectMsg)
    {
        this.ipv6AcceptRedirectMsg = ipv6AcceptRedirectMsg;
    }

    public void setIpv6ReplyMulticastEchoRequest(boolean ipv6ReplyMulticastEchoRequest)
    {
        this.ipv6ReplyMulticastEchoRequest = ipv6ReplyMulticastEchoRequest;
    }

    /**
     * Passing null leaves userID null, the same as never calling this setter.
     */
    public void setUserId(String userID)
    {
        this.userID = userID;
    }

    public void setPhoneServices(XmlDocument phoneServices)
    {
        // The parsed document is kept by reference, so later changes to that document show through
        // this field.
        this.phoneServices = phoneServices;
    }

    /**
     * Replaces the Olson data version and the updater together; read them back with the two
     * getters below.
     */
    public void setTzDataInfo(String tzOlsonVersion, String tzUpdater)
    {
        this.tzOlsonVersion = tzOlsonVersion;
        this.tzUpdater = tzUpdater;
    }

    public String getTzOlsonVersion()
    {
        return tzOlsonVersion;
    }

    public String getTzUpdater()
    {
        return tzUpdater;
    }

    /**
     * Stores the element reference as given; passing null returns the field to its initial state.
     */
    public void setVpnGroup(XmlElement vpnGroup)
    {
        this.vpnGroup = vpnGroup;
    }

    /**
     * Set the vendor configuration: each value merged from the vendor, common and enterprise
     * levels, in the order of the VendorConfig fields.
     */
    public void setVendorConfig(
                                String disableSpeaker,
                                String enableGroupListen,
                                String disableSpeakerAndHeadset,
                                String enableMuteFeature,
                                byte forwardingDelay,
                                byte pcPort,
                                byte autoSelectLineEnable,
                                byte settingsAccess,
                                byte fipsMode,
                                int deviceType,
                                String ldapServer,
                                byte garp,
                                byte voiceVlanAccess,
                                byte videoCapability,
                                String daysPSPEnable,
                                String powerOnTime,
                                String powerOffTime,
                                int powerOffIdleTimeout,
                                String energywiseDomain,
                                String energywiseSecret,
                                String enableAudibleAlert,
                                String allowEnergywiseOverrides,
                                byte allCallsOnPrimary,
                                byte revertToAllCalls,
                                String onDuration,
                                String onTime,
                                String displayIdleTimeout,
                                String daysDisplayNotActive,
                                byte webAccess,
                                byte webProtocol,
                                byte webAdmin,
                                String suppressCallInfoDisplay,
                                byte spanToPcPort,
                                byte loggingDisplay,
                                String ipv4LoadServer,
                                byte recordingTone,
                                int recordingToneLocalVolume,
                                int recordingToneRemoteVolume,
                                int recordingToneDuration,
                                byte rtcp,
                                byte eightyBitSrtcp,
                                int moreKeyTimer,
                                byte autoCallSelect,
                                byte displayOnWhenIncomingCall,
                                byte g722CodecSupport,
                                byte peerFirmwareSharing,
                                String ipv4LogServer,
                                byte headsetWidebandUIControl,
                                byte handsetWidebandUIControl,
                                byte headsetWidebandEnable,
                                byte handsetWidebandEnable,
                                byte enableCdpPcPort,
                                byte enableCdpSwPort,
                                byte enableLldpPcPort,
                                byte enableLldpSwPort,
                                byte powerPriority,
                                String assetId,
                                byte portAutoLinkSync,
                                byte swRemoteConfig,
                                byte pcRemoteConfig,
                                int ehookEnable,
                                int displayRefreshRate,
                                String ipv6LoadServer,
                                String ipv6LogServer,
                                byte detectCMConnectionFailure,
                                int minimumRingVolume,
                                int sideToneLevel,
                                int useEnblocDialing,
                                byte eapAuth,
                                int lineKeyBarge,
                                int ringLocale,
                                String defaultWallpaperFile,
                                byte handsetHeadsetMonitor,
                                byte sshAccess,
                                int incomingCallToastTimer,
                                int callPickUpToastTimer,
                                int tlsResumptionTimer,
                                byte joinAndDirectTransfer,
                                int enableLogCallFromSharedLine,
                                byte holdResumeKey,
                                byte usb1,
                                byte usb2,
                                byte bt,
                                byte btpbap,
                                byte bthfu,
                                byte wifi,
                                String scepServerURL,
                                String scepCertFingerprint,
                                byte hotspot,
                                int wirelessMicRegion,
                                byte dialToneFromReleaseKey,
                                String defaultLineFilterStr,
                                byte actionableAlert,
                                byte showCallHistoryForSelectedLine,
                                byte simplifiedNewCall,
                                byte kemOneColumn,
                                byte lowAlertState,
                                String logProfile,
                                byte remoteLog,
                                byte dfBit,
                                byte powerNegotiation,
                                byte ConsoleAccess,
                                byte newCallRollOver,
                                byte edgePwdPersistent,
                                int startVideoPort,
                                int stopVideoPort,
                                byte EnableEEEPcPort,
                                byte EnableEEESwPort,
                                String prtURL,
                                String adminPasswordForWebConfig,
                                int outOfRangeAlert,
                                byte promptMode1,
                                int scanningMode,
                                int appButtonTimer,
                                int appButtonPriority,
                                String applicationURL,
                                String specialNumbers,
                                int sendKeyAction,
                                int homeScreen,
                                int accessFavorites,
                                byte powerOffWhenCharging,
                                byte accessContacts,
                                byte accessVoicemail,
                                byte accessApps,
                                String thumbButton1,
                                byte divertAlertingCall,
                                byte tls12Only,
                                byte vibrateOnCall)
    {
        // A fresh VendorConfig is built on every call, so values from an earlier call are never
        // mixed into the new one.
        VendorConfig v = new VendorConfig();
        // Each parameter is copied to the VendorConfig field of the same name. Adding a vendor
        // value means adding a parameter, an assignment here and a field in VendorConfig, and
        // matching the argument order at each call site.
        v.disableSpeaker = disableSpeaker;
        v.enableGroupListen = enableGroupListen;
        v.disableSpeakerAndHeadset = disableSpeakerAndHeadset;
        v.enableMuteFeature = enableMuteFeature;
        v.forwardingDelay = forwardingDelay;
        v.pcPort = pcPort;
        v.autoSelectLineEnable = autoSelectLineEnable;
        v.settingsAccess = settingsAccess;
        v.fipsMode = fipsMode;
        // deviceType is an int among mostly byte flags. Because a byte widens to int, a byte
        // passed in this position still compiles.
        v.deviceType = deviceType;
        v.ldapServer = ldapServer;
        v.garp = garp;
        v.voiceVlanAccess = voiceVlanAccess;
        v.videoCapability = videoCapability;
        v.daysPSPEnable = daysPSPEnable;
        v.powerOnTime = powerOnTime;
        v.powerOffTime = powerOffTime;
        v.powerOffIdleTimeout = powerOffIdleTimeout;
        v.energywiseDomain = energywiseDomain;
        v.energywiseSecret = energywiseSecret;
        v.enableAudibleAlert = enableAudibleAlert;
        v.allowEnergywiseOverrides = allowEnergywiseOverrides;
        v.allCallsOnPrimary = allCallsOnPrimary;
        v.revertToAllCalls = revertToAllCalls;
        v.onDuration = onDuration;
        v.onTime = onTime;
        v.displayIdleTimeout = displayIdleTimeout;
        v.daysDisplayNotActive = daysDisplayNotActive;
        v.webAccess = webAccess;
        v.webProtocol = webProtocol;
        v.webAdmin = webAdmin;
        v.suppressCallInfoDisplay = suppressCallInfoDisplay;
        v.spanToPcPort = spanToPcPort;
        v.loggingDisplay = loggingDisplay;
        v.ipv4LoadServer = ipv4LoadServer;
        v.recordingTone = recordingTone;
        v.recordingToneLocalVolume = recordingToneLocalVolume;
        v.recordingToneRemoteVolume = recordingToneRemoteVolume;
        v.recordingToneDuration = recordingToneDuration;
        v.rtcp = rtcp;
        v.eightyBitSrtcp = eightyBitSrtcp;
        v.moreKeyTimer = moreKeyTimer;
        v.autoCallSelect = autoCallSelect;
        v.displayOnWhenIncomingCall = displayOnWhenIncomingCall;
        v.g722CodecSupport = g722CodecSupport;
        v.peerFirmwareSharing = peerFirmwareSharing;
        v.ipv4LogServer = ipv4LogServer;
        v.headsetWidebandUIControl = headsetWidebandUIControl;
        v.handsetWidebandUIControl = handsetWidebandUIControl;
        v.headsetWidebandEnable = headsetWidebandEnable;
        v.handsetWidebandEnable = handsetWidebandEnable;
        v.enableCdpPcPort = enableCdpPcPort;
        v.enableCdpSwPort = enableCdpSwPort;
        v.enableLldpPcPort = enableLldpPcPort;
        v.enableLldpSwPort = enableLldpSwPort;
        v.powerPriority = powerPriority;
        v.assetId = assetId;
        v.portAutoLinkSync = portAutoLinkSync;
        v.swRemoteConfig = swRemoteConfig;
        v.pcRemoteConfig = pcRemoteConfig;
        v.ehookEnable = ehookEnable;
        v.displayRefreshRate = displayRefreshRate;
        v.ipv6LoadServer = ipv6LoadServer;
        v.ipv6LogServer = ipv6LogServer;
        v.detectCMConnectionFailure = detectCMConnectionFailure;
        v.minimumRingVolume = minimumRingVolume;
        v.sideToneLevel = sideToneLevel;
        v.useEnblocDialing = useEnblocDialing;
        v.eapAuth = eapAuth;
        v.lineKeyBarge = lineKeyBarge;
        v.ringLocale = ringLocale;
        v.defaultWallpaperFile = defaultWallpaperFile;
        v.handsetHeadsetMonitor = handsetHeadsetMonitor;
        v.sshAccess = sshAccess;
        v.incomingCallToastTimer = incomingCallToastTimer;
        v.callPickUpToastTimer = callPickUpToastTimer;
        v.tlsResumptionTimer = tlsResumptionTimer;
        v.joinAndDirectTransfer = joinAndDirectTransfer;
        v.enableLogCallFromSharedLine = enableLogCallFromSharedLine;
        v.holdResumeKey = holdResumeKey;
        v.usb1 = usb1;
        v.usb2 = usb2;
        v.bt = bt;
        v.btpbap = btpbap;
        v.bthfu = bthfu;
        v.wifi = wifi;
        v.scepServerURL = scepServerURL;
        v.scepCertFingerprint = scepCertFingerprint;
        v.hotspot = hotspot;
        v.wirelessMicRegion = wirelessMicRegion;
        v.dialToneFromReleaseKey = dialToneFromReleaseKey;
        v.defaultLineFilterStr = defaultLineFilterStr;
        v.actionableAlert = actionableAlert;
        v.showCallHistoryForSelectedLine = showCallHistoryForSelectedLine;
        v.simplifiedNewCall = simplifiedNewCall;
        v.kemOneColumn = kemOneColumn;
        v.lowAlertState = lowAlertState;
        v.logProfile = logProfile;
        v.remoteLog = remoteLog;
        v.dfBit = dfBit;
        v.powerNegotiation = powerNegotiation;
        v.ConsoleAccess = ConsoleAccess;
        v.newCallRollOver = newCallRollOver;
        v.edgePwdPersistent = edgePwdPersistent;
        v.startVideoPort = startVideoPort;
        v.stopVideoPort = stopVideoPort;
        v.EnableEEEPcPort = EnableEEEPcPort;
        v.EnableEEESwPort = EnableEEESwPort;
        v.prtURL = prtURL;
        v.adminPasswordForWebConfig = adminPasswordForWebConfig;
        v.outOfRangeAlert = outOfRangeAlert;
        v.promptMode1 = promptMode1;
        v.scanningMode = scanningMode;
        v.appButtonTimer = appButtonTimer;
        v.appButtonPriority = appButtonPriority;
        v.applicationURL = applicationURL;
        v.specialNumbers = specialNumbers;
        v.sendKeyAction = sendKeyAction;
        v.homeScreen = homeScreen;
        v.accessFavorites = accessFavorites;
        v.powerOffWhenCharging = powerOffWhenCharging;
        v.accessContacts = accessContacts;
        v.accessVoicemail = accessVoicemail;
        v.accessApps = accessApps;
        v.thumbButton1 = thumbButton1;
        v.divertAlertingCall = divertAlertingCall;
        v.tls12Only = tls12Only;
        v.vibrateOnCall = vibrateOnCall;
        // The new object is assigned only after all its fields are filled, so this method never
        // leaves a half-filled VendorConfig in the field. A reference taken before the call still
        // points to the previous object and its old values.
        vendorConfig = v;
    }

    /**
     * The vendor configuration values.
     */
    public static final class VendorConfig
    {
        /**
         * These fields have no initializers, so on a VendorConfig created outside setVendorConfig
         * the strings are null and the numbers zero; setVendorConfig assigns each of them.
         */
        public String disableSpeaker;
        public String enableGroupListen;
        public String disableSpeakerAndHeadset;
        public String enableMuteFeature;
        /**
         * Flags are bytes, and timers, volumes and ports are ints, matching the parameter types;
         * no ranges are enforced.
         */
        public byte forwardingDelay;
        public byte pcPort;
        public byte autoSelectLineEnable;
        public byte settingsAccess;
        public byte fipsMode;
        public int deviceType;
        public String ldapServer;
        public byte garp;
        public byte voiceVlanAccess;
        public byte videoCapability;
        public String daysPSPEnable;
        public String powerOnTime;
        public String powerOffTime;
        public int powerOffIdleTimeout;
        public String energywiseDomain;
        public String energywiseSecret;
        public String enableAudibleAlert;
        public String allowEnergywiseOverrides;
        public byte allCallsOnPrimary;
        public byte revertToAllCalls;
        public String onDuration;
        public String onTime;
        public String displayIdleTimeout;
        public String daysDisplayNotActive;
        public byte webAccess;
        public byte webProtocol;
        public byte webAdmin;
        public String suppressCallInfoDisplay;
        public byte spanToPcPort;
        public byte loggingDisplay;
        public String ipv4LoadServer;
        public byte recordingTone;
        public int recordingToneLocalVolume;
        public int recordingToneRemoteVolume;
        public int recordingToneDuration;
        public byte rtcp;
        public byte eightyBitSrtcp;
        public int moreKeyTimer;
        public byte autoCallSelect;
        public byte displayOnWhenIncomingCall;
        public byte g722CodecSupport;
        public byte peerFirmwareSharing;
        public String ipv4LogServer;
        public byte headsetWidebandUIControl;
        public byte handsetWidebandUIControl;
        public byte headsetWidebandEnable;
        public byte handsetWidebandEnable;
        public byte enableCdpPcPort;
        public byte enableCdpSwPort;
        public byte enableLldpPcPort;
        public byte enableLldpSwPort;
        public byte powerPriority;
        public String assetId;
        public byte portAutoLinkSync;
        public byte swRemoteConfig;
        public byte pcRemoteConfig;
        public int ehookEnable;
        public int displayRefreshRate;
        public String ipv6LoadServer;
        public String ipv6LogServer;
        public byte detectCMConnectionFailure;
        public int minimumRingVolume;
        public int sideToneLevel;
        public int useEnblocDialing;
        public byte eapAuth;
        public int lineKeyBarge;
        public int ringLocale;
        public String defaultWallpaperFile;
        public byte handsetHeadsetMonitor;
        public byte sshAccess;
        public int incomingCallToastTimer;
        public int callPickUpToastTimer;
        public int tlsResumptionTimer;
        public byte joinAndDirectTransfer;
        public int enableLogCallFromSharedLine;
        public byte holdResumeKey;
        public byte usb1;
        public byte usb2;
        public byte bt;
        public byte btpbap;
        public byte bthfu;
        public byte wifi;
        public String scepServerURL;
        public String scepCertFingerprint;
        public byte hotspot;
        public int wirelessMicRegion;
        public byte dialToneFromReleaseKey;
        public String defaultLineFilterStr;
        public byte actionableAlert;
        public byte showCallHistoryForSelectedLine;
        public byte simplifiedNewCall;
        public byte kemOneColumn;
        public byte lowAlertState;
        public String logProfile;
        public byte remoteLog;
        public byte dfBit;
        public byte powerNegotiation;
        public byte ConsoleAccess;
        public byte newCallRollOver;
        public byte edgePwdPersistent;
        /**
         * Start and stop video ports are two separate ints, and nothing here checks that start is
         * not above stop.
         */
        public int startVideoPort;
        public int stopVideoPort;
        public byte EnableEEEPcPort;
        public byte EnableEEESwPort;
        public String prtURL;
        public String adminPasswordForWebConfig;
        public int outOfRangeAlert;
        public byte promptMode1;
        public int scanningMode;
        public int appButtonTimer;
        public int appButtonPriority;
        public String applicationURL;
        public String specialNumbers;
        public int sendKeyAction;
        public int homeScreen;
        public int accessFavorites;
        public byte powerOffWhenCharging;
        public byte accessContacts;
        public byte accessVoicemail;
        public byte accessApps;
        public String thumbButton1;
        public byte divertAlertingCall;
        public byte tls12Only;
        public byte vibrateOnCall;
    }

    /**
     * The SRST (survivable remote site telephony) settings.
     */
    public static final class SrstInfo
    {
        /**
         * Three address and port pairs; addresses start empty and ports zero until written
         * directly, since this class has no SRST setter.
         */
        public String srstOption = "";
        public String ipAddr1 = "";
        public int port1;
        public String ipAddr2 = "";
        public int port2;
        public String ipAddr3 = "";
        public int port3;
        public boolean isSecure;
        /**
         * Starts as an empty array rather than null, so its length can be read before a
         * certificate is stored.
         */
        public byte[] base64Cert = new byte[0];
    }

    /**
     * The CAPF (certificate authority proxy function) server.
     */
    public static final class CapfInfo
    {
        /**
         * Within this class these fields are written only through setCapfInfo, and the meanings of
         * the int ipMode are not defined here.
         */
        public int phonePort;
        public String processNodeName = "";
        public String ipv6Address = "";
        public int ipMode;
    }

    /**
     * The user and network locales.
     */
    public static final class LocaleInfo
    {
        /**
         * All seven values are replaced by setLocaleInfo; userLocaleId is the only numeric one.
         */
        public String userLocaleName = "";
        public String languageCode = "";
        public String userLocaleVersion = "";
        public String winCharSet = "";
        public int userLocaleId;
        public String networkLocaleName = "";
        public String networkLocaleVersion = "";
    }

    /**
     * An add-on (key expansion) module.
     */
    public static final class AddOnInfo
    {
        /**
         * Every field starts empty or zero, so the placeholder entries created by getAddOnInfo
         * carry no uuid, load info or line count until setAddOnInfo fills them.
         */
        public String uuid = "";
        /**
         * A placeholder's deviceType stays empty until setAddOnInfo fills it. A slot set with an
         * empty type looks the same.
         */
        public String deviceType = "";
        public int deviceLine;
        public String loadInfo = "";
    }
}
