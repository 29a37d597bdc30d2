/*
 * Defines an XML element that holds a flat set of vendor configuration settings, each one a child
 * element stored under a fixed tag string. getXmlNodeMap extends the parent XmlElement's factory
 * list with one StringValue or IntegerValue factory per tag. Each getter reads one tag back
 * through the inherited getStringElement or getIntegerElement. Every getter except
 * getHotspotEnable catches IllegalArgumentException from that lookup and returns a hard-coded
 * fallback chosen per getter, which often differs from the value given to the matching factory.
 * The tag constants are the only link between registration and lookup, so editing a tag string
 * changes both sides at once.
 */
package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * The class is final and has no instance fields. Adding a setting therefore takes three matching
 * edits in this class: a tag constant, a factory entry in getXmlNodeMap, and a getter that reads
 * the same constant.
 */
public final class 
XmlVendorConfigObject
extends XmlElement
{
    
    /**
     * Equals 0xFF (255). It is passed as the factory's last argument for detectCMConnectionFailure
     * and for the USB and Bluetooth tags. Many int getters return the same number as a literal
     * 0xFF or 255 rather than naming this constant, so changing it here leaves those fallbacks
     * unchanged.
     */
    public final static int INT_NOT_RCVD = 0xFF;
    /**
     * Marker returned by many String getters when the lookup throws IllegalArgumentException.
     * Other String getters return "" (speaker, group listen, LDAP, asset id, line filter, WLAN
     * SCEP) or "false" (suppressCallInfoDisplay), so callers cannot treat this marker as the only
     * sign of a failed read.
     */
    public final static String STR_NOT_RCVD = "NOT_RCVD";
    
    // Xml tag.
    private static final String DIS_SPEAKER = "disableSpeaker";
    private static final String EN_GROUP_LISTEN = "enableGroupListen";
    private static final String DIS_SPEAKER_AND_HEADSET = "disableSpeakerAndHeadset";
    private static final String EN_MUTE_FEATURE = "enableMuteFeature";
    private static final String FWD_DELAY = "forwardingDelay";
    private static final String PC_PORT = "pcPort";
    private static final String AUTO_SELECT_LINE_ENABLE = "autoSelectLineEnable";
    private static final String SETTING_ACCESS = "settingsAccess";
    private static final String DEVICE_TYPE = "deviceType";
    private static final String LDAP_SERVER = "ldapServers";
    private static final String GARP = "garp";
    private static final String VOICE_VLAN_ACCESS = "voiceVlanAccess";
    private static final String VIDEO_CAP = "videoCapability";
    private static final String DIALTONE_RELEASEKEY = "dialToneFromReleaseKey";
    private static final String SHOW_CALLHISTORY_FOR_SELECTEDLINE = "showCallHistoryForSelectedLine";
    private static final String DEFAULT_LINE_FILTER = "defaultLineFilter";
	private static final String ACTIONABLE_INCOMING_CALL_ALERT = "actionableAlert";
    
	/**
	 * The EW_ tags are registered together in getXmlNodeMap as compact one-line factory calls.
	 * Their String getters fall back to STR_NOT_RCVD, and getEWPhoneOffIdleTimeout falls back to
	 * 0xFF.
	 */
	private static final String EW_ENABLE_PSP = "enablePowerSavePlus";	
	private static final String EW_PHONE_ON_TIME = "phoneOnTime";
	private static final String EW_PHONE_OFF_TIME = "phoneOffTime";
	private static final String EW_PHONE_OFF_IDLE_TIMEOUT = "phoneOffIdleTimeout";
	private static final String EW_ENABLE_AUDIBLE_ALERT = "enableAudibleAlert";
	private static final String EW_ALLOW_OVERRIDES = "allowEnergyWiseOverrides";
	private static final String EW_DOMAIN = "energyWiseDomain";
	private static final String EW_SECRET = "energyWiseSecret";
	/**
	 * Registered inside the EW_ block of the factory list, but it is an int tag read by
	 * getAllCallsOnPrimary, and its fallback is 0xFF while the factory gets 0.
	 */
	private static final String ALLCALLSONPRIM = "allCallsOnPrimary";
    private static final String REVERT_TO_ALL_CALLS = "revertToAllCalls";
	
	
    private static final String DISPLAY_IDLE_TIMEOUT = "displayIdleTimeout";
    private static final String DAYS_DISPLAY_NOT_ACTIVE = "daysDisplayNotActive";
    private static final String DISPLAY_ON_DURATION = "displayOnDuration";
    private static final String DISPLAY_ON_TIME = "displayOnTime";
    private static final String WEB_ACCESS = "webAccess";
    private static final String THUMB_BUTTON1 = "thumbButton1";
    private static final String WEB_PROTOCOL = "webProtocol";
    private static final String WEB_ADMIN = "webAdmin";
    private static final String SUPRESS_CALL_INFO = "suppressCallInfoDisplay";
    private static final String SPAN_TO_PC_PORT = "spanToPCPort";
    private static final String LOGGING_DISPLAY = "loggingDisplay";
    private static final String LOAD_SERVER = "loadServer";
    private static final String RECORDING_TONE = "recordingTone";
    private static final String RECORDING_TONE_LOCAL_VOLUME = "recordingToneLocalVolume";
    private static final String RECORDING_TONE_REMOTE_VOLUME = "recordingToneRemoteVolume";
    private static final String RECORDING_TONE_DURATION = "recordingToneDuration";
    private static final String RTCP = "rtcp";
    /**
     * The tag text begins with uppercase letters and puts the number last, the reverse of the
     * constant name. Registration and lookup both use this string exactly as written.
     */
    private static final String EIGHTY_BIT_SRTCP = "SRTCP80bit";
    private static final String MORE_KEY_REVERSION_TIMER = "moreKeyReversionTimer";
    private static final String HEADSET_WIDEBAND_UICONTROL = "headsetWidebandUIControl";
    private static final String HANDSET_WIDEBAND_UICONTROL = "handsetWidebandUIControl";
    private static final String HEADSET_WIDEBAND_ENABLE = "headsetWidebandEnable";
    /**
     * The tag text carries a prefix that the headset counterpart lacks. The headset tag is
     * registered with 1, this one with 0, and each getter's fallback matches its own tag.
     */
    private static final String HANDSET_WIDEBAND_ENABLE = "MultilevelHandsetWidebandEnable";
    private static final String AUTO_CALL_SELECT = "autoCallSelect";
    private static final String DISPLAY_ON_WHEN_INCOMING_CALL = "displayOnWhenIncomingCall";
    private static final String G722CODEC_SUPPORT = "g722CodecSupport";
    private static final String PEER_FIRMWARE_SHARING = "peerFirmwareSharing";
    private static final String LOG_SERVER = "logServer";
    private static final String EHOOK_ENABLE = "ehookEnable";
    private static final String ENABLE_CDP_PC_PORT = "enableCdpPcPort";
    private static final String ENABLE_CDP_SW_PORT = "enableCdpSwPort";
    /**
     * A separate tag from ENABLE_CDP_SW_PORT. getEnableCdpSwPort8821 reads this one, and
     * getEnableCdpSwPort reads the other, so the two getters can return different values.
     */
    private static final String CDP_ENABLE = "cdpEnable";
    /**
     * The constant name drops the lldp prefix that the tag text carries. getAssetId returns ""
     * rather than STR_NOT_RCVD when the lookup fails.
     */
    private static final String ASSET_ID = "lldpAssetId";
    private static final String ENABLE_LLDP_PC_PORT = "enableLldpPcPort";
    private static final String ENABLE_LLDP_SW_PORT = "enableLldpSwPort";
    /**
     * The tag text is just powerPriority, without the prefix in the constant name.
     * getPowerPriority reads it and falls back to 0.
     */
    private static final String LLDP_POWER_PRIORITY = "powerPriority";
    private static final String PORT_AUTO_LINK_SYNC = "PortAutoLinkSync";
    private static final String SW_REMOTE_CONFIG = "SWRemoteConfig";
    private static final String PC_REMOTE_CONFIG = "PCRemoteConfig";
    private static final String DETECT_CM_CONNECTION_FAILURE = "detectCMConnectionFailure";
    /**
     * getDisplayRefreshRate does not return this tag's value directly: it rewrites the stored
     * values 0 and 1 before returning, as traced there.
     */
    private static final String DIS_REFRESH_RATE = "displayRefreshRate";
    private static final String IPV6_LOAD_SERVER = "ipv6LoadServer";
    private static final String IPV6_LOG_SERVER = "ipv6LogServer";
    private static final String USB1_ENABLE = "usb1";
    private static final String USB2_ENABLE = "usb2";
    private static final String BT_ENABLE = "bluetooth";
    private static final String BT_HFUENABLE = "bthfu";
    private static final String BT_PBAPENABLE = "btpbap";
    private static final String MINIMUM_RING_VOLUME = "minimumRingVolume";
    private static final String OUT_OF_RANGE_ALERT = "outOfRangeAlert";
    private static final String PROMPT_MODE1 = "promptMode1";
    private static final String SCANNING_MODE = "scanningMode";
    private static final String APP_BUTTON_TIMER = "appButtonTimer";
    private static final String APP_BUTTON_PRIORITY = "appButtonPriority";
    private static final String APPLICATION_URL = "applicationURL";
    private static final String SPECIAL_NUMBERS = "specialNumbers";
    private static final String SEND_KEY_ACTION = "sendKeyAction";
    private static final String HOME_SCREEN = "homeScreen";
    private static final String ACCESS_FAVORITES = "accessFavorites";
    private static final String POWER_OFF_WHEN_CHARGING = "powerOffWhenCharging";
    private static final String ACCESS_CONTACTS = "accessContacts";
    private static final String ACCESS_VOICEMAIL = "accessVoicemail";
    private static final String ACCESS_APPS = "accessApps";
    private static final String SIDETONE_LEVEL = "sideToneLevel";
    private static final String USE_ENBLOC_DIALING = "useEnblocDialing";
    private static final String EAP_AUTHENTICATION = "eapAuthentication";
	private static final String HANDSET_HEADSET_MONITOR = "handsetHeadsetMonitor";
    private static final String SSH_ACCESS = "sshAccess";
	private static final String FIPS_MODE = "fipsMode";
	private static final String LINE_KEY_BARGE = "LineKeyBarge";
	private static final String RING_LOCALE = "RingLocale";
	private static final String DEFAULT_WALLPAPER_FILE = "defaultWallpaperFile";
	private static final String INCOMING_CALL_TOAST_TIMER = "incomingCallToastTimer";
	private static final String CALL_PICKUP_TOAST_TIMER =   "CallPickupToastTimer";
	private static final String TLS_RESUMPTION_TIMER = "TLSResumptionTimer";
	private static final String JOIN_AND_DIRECT_XFER = "joinAndDirectTransferPolicy";
	private static final String WIFI_ENABLE = "wifi";
	private static final String WLAN_SCEP_SERVER = "wlanScepServer";
	private static final String WLAN_SCEP_CERT_FINGERPRINT = "wlanRootCaFingerprint";
	private static final String HOTSPOT_ENABLE = "hotspot";
	private static final String LOG_CALL_FROM_SHAREDLINE = "logCallFromSharedLine";
	private static final String HOLD_RESUME_KEY = "holdresumekey";
	/**
	 * The tag text is wirelessMicRegion, and getwirelessMicRegion reads it. Its fallback is 0x00,
	 * whereas the factory is given 255.
	 */
	private static final String WIRELESS_MIC = "wirelessMicRegion";
    private static final String SIMPLIFIED_NEW_CALL = "simplifiedNewCall";
	private static final String KEM_ONE_COLUMN_ENABLE = "kemOneColumn";
	private static final String LOWEST_ALERTING_LINE_STATE_PRIORITY = "lowAlertState";
	private static final String LOG_PROFILE = "logProfile";
	private static final String REMOTE_LOG = "remoteLog";
	private static final String NEW_CALL_ROLL_OVER = "newCallRollOver";
	private static final String CONSOLE_ACCESS = "ConsoleAccess";
	private static final String DF_BIT = "dfBit";
	private static final String ENABLE_EEE_PC_PORT = "EnableEEEPcPort";
    private static final String ENABLE_EEE_SW_PORT = "EnableEEESwPort";
    private static final String XML_POWER_NEGOTIATION = "powerNegotiation";
    private static final String START_VIDEO_PORT = "startVideoPort";
    private static final String STOP_VIDEO_PORT = "stopVideoPort";
    /**
     * A long tag string read by getEdgePWDPersistent. The factory gets 0, but the getter falls
     * back to 255.
     */
    private static final String EDGE_PWD_PERSISTENT  = "PasswordPersistenceForCollaborationEdge";
    private static final String PRT_UPLOAD_URL = "problemReportUploadURL";
    /**
     * The tag text is adminPassword. getQedControlledAdminPassword returns the raw string, or
     * STR_NOT_RCVD if the lookup throws.
     */
    private static final String QED_CONTROLLED_ADMIN_PASSWORD  = "adminPassword";
    private static final String TLS12_ONLY  = "tls12Only";
	private static final String DIVERT_ALERTING_CALL = "divertAlertingCall";
	/**
	 * The tag text is vibrateURIOnCall, which differs from the constant name. This tag's factory
	 * is the last entry in the list, and getVibrateOnCall reads it with a fallback of 255.
	 */
	private static final String VIBRATE_ON_CALL = "vibrateURIOnCall";

    /**
     * Builds the factory table for this element. Every entry here passes false for
     * bCanContainChildren and 0 for minCount, then a bound and a last argument labeled
     * returnDefault. The getters never read these defaults back directly; their own catch blocks
     * carry separate fallback literals.
     */
    protected final XmlNodeFactory[]
    getXmlNodeMap()
    {
        // Passes the parent's factories first and this class's array second to
        // XmlNodeFactory.combine, and returns what combine returns. A new array is built on every
        // call. StringValue entries take bounds such as 6, 10, 20, 36, 40, 64, 128, 256, 257 or
        // 5000 and a String default. IntegerValue entries take 255, 65535 or Integer.MAX_VALUE and
        // an int default. A tag must appear here with the same factory type its getter uses:
        // String for getStringElement, Integer for getIntegerElement.
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[]
                {   
                    
                    new StringValue.ElementFactory(
                        DIS_SPEAKER,
                        false,   // bCanContainChildren
                        0,       // minCount
                        10,
                        ""), //returnDefault
                    new StringValue.ElementFactory(
                        EN_GROUP_LISTEN,
                        false,   // bCanContainChildren
                        0,       // minCount
                        10,
                        ""), //returnDefault
                    new StringValue.ElementFactory(
                        DIS_SPEAKER_AND_HEADSET,
                        false,   // bCanContainChildren
                        0,       // minCount
                        10,
                        ""), //returnDefault
                    new StringValue.ElementFactory(
                        EN_MUTE_FEATURE,
                        false,   // bCanContainChildren
                        0,       // minCount
                        10,
                        ""), //returnDefault
                    new IntegerValue.ElementFactory(
                        FWD_DELAY, 
                        false,   // bCanContainChildren
                        0,       // minCount
                        255,       //maxCount
						1), //returnDefault
                    new IntegerValue.ElementFactory(
                        PC_PORT, 
                        false,   // bCanContainChildren
                        0,       // minCount
                        255,       //maxCount
                        0), //returnDefault
                    new IntegerValue.ElementFactory(
                        AUTO_SELECT_LINE_ENABLE, 
                        false,   // bCanContainChildren
                        0,       // minCount
                        255,       //maxCount
                        0), //returnDefault
                    new IntegerValue.ElementFactory(
                        SETTING_ACCESS, 
                        false,   // bCanContainChildren
                        0,       // minCount
                        255,       //maxCount
						1), //returnDefault
                    new IntegerValue.ElementFactory(
                        FIPS_MODE,
                        false,   // bCanContainChildren
                        0,       // minCount
                        255,       //maxCount
						1), //returnDefault
                    new IntegerValue.ElementFactory(
                        DEVICE_TYPE, 
                        false,   // bCanContainChildren
                        0,       // minCount
                        Integer.MAX_VALUE,       //maxCount
                        0), //returnDefault
                    new StringValue.ElementFactory(
                        LDAP_SERVER,
                        false,   // bCanContainChildren
                        0,       // minCount
                        128,
                        ""), //returnDefault
                    new IntegerValue.ElementFactory(
                        GARP, 
                        false,   // bCanContainChildren
                        0,       // minCount
                        255,       //maxCount
                        0), //returnDefault
                    new IntegerValue.ElementFactory(
                        VOICE_VLAN_ACCESS, 
                        false,   // bCanContainChildren
                        0,       // minCount
                        255,       //maxCount
                        0), //returnDefault
					new IntegerValue.ElementFactory(
                        VIDEO_CAP, 
                        false,   // bCanContainChildren
                        0,       // minCount
                        255,       //maxCount
                        0), //returnDefault
					
					new StringValue.ElementFactory(EW_ENABLE_PSP, false, 0, 20, ""),
					new StringValue.ElementFactory(EW_PHONE_ON_TIME, false, 0, 6, "00:00"),
					new StringValue.ElementFactory(EW_PHONE_OFF_TIME, false, 0, 6, "24:00"),
					new IntegerValue.ElementFactory(EW_PHONE_OFF_IDLE_TIMEOUT, false, 0, Integer.MAX_VALUE, 60),
					new StringValue.ElementFactory(EW_ENABLE_AUDIBLE_ALERT, false, 0, 10, ""),
					new StringValue.ElementFactory(EW_ALLOW_OVERRIDES, false, 0, 10, ""),
					new IntegerValue.ElementFactory(ALLCALLSONPRIM, false, 0, 255, 0),
					new IntegerValue.ElementFactory(REVERT_TO_ALL_CALLS, false, 0, 255, 0),
					new StringValue.ElementFactory(EW_DOMAIN, false, 0, 128, ""),
					new StringValue.ElementFactory(EW_SECRET, false, 0, 128, ""),
					
                    new StringValue.ElementFactory(
                        DISPLAY_IDLE_TIMEOUT,
                        false,   // bCanContainChildren
                        0,       // minCount
                        6,
						"1:00"), //returnDefault
                    new StringValue.ElementFactory(
                        DAYS_DISPLAY_NOT_ACTIVE,
                        false,   // bCanContainChildren
                        0,       // minCount
                        20,         
						""), //returnDefault
                    new StringValue.ElementFactory(
                        DISPLAY_ON_DURATION,
                        false,   // bCanContainChildren
                        0,       // minCount
                        6,
						"10:30"), //returnDefault
                    new StringValue.ElementFactory(
                        DISPLAY_ON_TIME,
                        false,   // bCanContainChildren
                        0,       // minCount
                        6,
						"07:30"), //returnDefault
                    new IntegerValue.ElementFactory(
                        WEB_ACCESS, 
                        false,   // bCanContainChildren
                        0,       // minCount
                        255,       //maxCount
                        255), //returnDefault                                            
                    new IntegerValue.ElementFactory(
                        WEB_PROTOCOL, 
                        false,   // bCanContainChildren
                        0,       // minCount
                        255,       //maxCount
                        255), //returnDefault
                    new IntegerValue.ElementFactory(
                        WEB_ADMIN, 
                        false,   // bCanContainChildren
                        0,       // minCount
                        255,       //maxCount									
                        255), //returnDefault
                    new StringValue.ElementFactory(
                        SUPRESS_CALL_INFO,
                        false,   // bCanContainChildren
                        0,       // minCount
                        6,
                        "false"), //returnDefault
                    new IntegerValue.ElementFactory(
                        SPAN_TO_PC_PORT,
						false,   // bCanContainChildren
                        0,       // minCount
                        255,       //maxCount              					
						1),
					new IntegerValue.ElementFactory(
						LOGGING_DISPLAY, 
						false,   // bCanContainChildren
						0,       // minCount
						255,       //maxCount
						1), //returnDefault
					new StringValue.ElementFactory(
						LOAD_SERVER,
						false,   // bCanContainChildren
						0,       // minCount
						257,
						""), //returnDefault
					new IntegerValue.ElementFactory(
						RECORDING_TONE, 
						false,   // bCanContainChildren
						0,       // minCount
                        255,       // maxCount
                        0), // returnDefault
					new IntegerValue.ElementFactory(
						RECORDING_TONE_LOCAL_VOLUME, 
						false,   // bCanContainChildren
						0,       // minCount
						Integer.MAX_VALUE,        // maxCount
						100), // returnDefault
					new IntegerValue.ElementFactory(
						RECORDING_TONE_REMOTE_VOLUME, 
						false,   // bCanContainChildren
						0,       // minCount
						Integer.MAX_VALUE,        // maxCount
						50), // returnDefault
					new IntegerValue.ElementFactory(
						RECORDING_TONE_DURATION, 
						false,   // bCanContainChildren
						0,       // minCount
						Integer.MAX_VALUE,        // maxCount
						0), // returnDefault
                    new IntegerValue.ElementFactory(
                        RTCP, 
                        false,   // bCanContainChildren
                        0,       // minCount
                        255,       //maxCount
                        1), //returnDefault
                    new IntegerValue.ElementFactory(
                        EIGHTY_BIT_SRTCP,
                        false,   // bCanContainChildren
                        0,       // minCount
                        255,       //maxCount
                        1), //returnDefault
                    new IntegerValue.ElementFactory(
                        MORE_KEY_REVERSION_TIMER,
                        false,   // bCanContainChildren
                        0,       // minCount
                        Integer.MAX_VALUE,        // maxCount
                        5), // returnDefault
                    new IntegerValue.ElementFactory(
                        HEADSET_WIDEBAND_UICONTROL,
                        false,   // bCanContainChildren
                        0,       // minCount
                        Integer.MAX_VALUE,        // maxCount
                        0), //returnDefault
                    new IntegerValue.ElementFactory(
                        HANDSET_WIDEBAND_UICONTROL,
                        false,   // bCanContainChildren
                        0,       // minCount
                        Integer.MAX_VALUE,        // maxCount
                        0), //returnDefault
                    new IntegerValue.ElementFactory(
                        HEADSET_WIDEBAND_ENABLE,
                        false,   // bCanContainChildren
                        0,       // minCount
                        Integer.MAX_VALUE,       //maxCount
                        1), //returnDefault
                    new IntegerValue.ElementFactory(
                        HANDSET_WIDEBAND_ENABLE,
                        false,   // bCanContainChildren
                        0,       // minCount
                        Integer.MAX_VALUE,       //maxCount
                        0), //returnDefault
                    new IntegerValue.ElementFactory(
                        AUTO_CALL_SELECT,
                        false,   // bCanContainChildren
                        0,       // minCount
                        Integer.MAX_VALUE,       // maxCount
                        1), // default
                    new IntegerValue.ElementFactory(
                        DISPLAY_ON_WHEN_INCOMING_CALL,
                        false,   // bCanContainChildren
                        0,       // minCount
						Integer.MAX_VALUE,       // maxCount
                        1), // returnDefault
                    new IntegerValue.ElementFactory(
                        G722CODEC_SUPPORT, 
                        false,   // bCanContainChildren
                        0,       // minCount
                        255,       //maxCount
                        0), //returnDefault
                    new IntegerValue.ElementFactory(
                        PEER_FIRMWARE_SHARING,
                        false,   // bCanContainChildren
                        0,       // minCount
						Integer.MAX_VALUE,       // maxCount
						0), // returnDefault
                    new StringValue.ElementFactory(
                        LOG_SERVER,
                        false,   // bCanContainChildren
                        0,       // minCount
                        36,
                        ""), //returnDefault
                    new IntegerValue.ElementFactory(
                        ENABLE_CDP_PC_PORT,
                        false,
                        0,
                        255,
                        1),
                    new IntegerValue.ElementFactory(
                        ENABLE_CDP_SW_PORT,
                        false,
                        0,
                        255,
                        1),
                    new IntegerValue.ElementFactory(
                        CDP_ENABLE,
                        false,
                        0,
                        255,
                        1),
                    new IntegerValue.ElementFactory(
                        ENABLE_LLDP_PC_PORT,
                        false,
                        0,
                        255,
                        0),
                    new IntegerValue.ElementFactory(
                        ENABLE_LLDP_SW_PORT,
                        false,
                        0,
                        255,
                        0),
                    new StringValue.ElementFactory(
                        ASSET_ID,
                        false,
                        0,
                        33,
                        ""),
                    new IntegerValue.ElementFactory(
                        LLDP_POWER_PRIORITY,
                        false,
                        0,
                        255,
                        0),
                    new IntegerValue.ElementFactory(
                        EHOOK_ENABLE,
                        false,
                        0,
                        255,
                        0),
                    new IntegerValue.ElementFactory(
                        PORT_AUTO_LINK_SYNC,
                        false,
                        0,
                        255,
                        0),
                    new IntegerValue.ElementFactory(
                        SW_REMOTE_CONFIG,
                        false,
                        0,
                        255,
                        0),
                    new IntegerValue.ElementFactory(
                        PC_REMOTE_CONFIG,
                        false,
                        0,
                        255,
                        0),
                    new IntegerValue.ElementFactory(
                        DIS_REFRESH_RATE,
                        false,
                        0,
                        255,
                        0x4E),
                    new StringValue.ElementFactory(
                        IPV6_LOAD_SERVER,
                        false,
                        0,
                        257,
                        ""),
                    new StringValue.ElementFactory(
                        IPV6_LOG_SERVER,
                        false,
                        0,
                        257,
                        ""),
                    new IntegerValue.ElementFactory(
                        DETECT_CM_CONNECTION_FAILURE,
                        false,
                        0,
                        255,
                        INT_NOT_RCVD),
                    new IntegerValue.ElementFactory(
                        USB1_ENABLE,
                        false,
                        0,
                        255,
                        INT_NOT_RCVD),
                    new IntegerValue.ElementFactory(
                        USB2_ENABLE,
                        false,
                        0,
                        255,
                        INT_NOT_RCVD),
                    new IntegerValue.ElementFactory(
                        BT_ENABLE,
                        false,
                        0,
                        255,
                        INT_NOT_RCVD),
                    new IntegerValue.ElementFactory(
                        BT_HFUENABLE,
                        false,
                        0,
                        255,
                        INT_NOT_RCVD),
                    new IntegerValue.ElementFactory(
                        BT_PBAPENABLE,
                        false,
                        0,
                        255,
                        INT_NOT_RCVD),
                    new IntegerValue.ElementFactory(
                        MINIMUM_RING_VOLUME,
                        false,
                        0,
                        255,
                        0),
                    new IntegerValue.ElementFactory(
                        OUT_OF_RANGE_ALERT,
                        false,
                        0,
                        255,
                        0),
                    new IntegerValue.ElementFactory(
                        PROMPT_MODE1,
                        false,
                        0,
                        255,
                        255),
                    new IntegerValue.ElementFactory(
                        SCANNING_MODE,
                        false,
                        0,
                        255,
                        2),
                    new IntegerValue.ElementFactory(
                        APP_BUTTON_TIMER,
                        false,
                        0,
                        255,
                        0),
                    new IntegerValue.ElementFactory(
                        APP_BUTTON_PRIORITY,
                        false,
                        0,
                        255,
                        0),
                    new StringValue.ElementFactory(
                        APPLICATION_URL,
                        false,
                        0,
                        256,
                        ""),
                    new StringValue.ElementFactory(
                        SPECIAL_NUMBERS,
                        false,
                        0,
                        256,
                        ""),
                
                    new IntegerValue.ElementFactory(
                        SEND_KEY_ACTION,
                        false,
                        0,
                        255,
                        0),
                    new IntegerValue.ElementFactory(
                        HOME_SCREEN,
                        false,
                        0,
                        255,
                        0),
                    new IntegerValue.ElementFactory(
                        ACCESS_FAVORITES,
                        false,
                        0,
                        255,
                        1),
                    new IntegerValue.ElementFactory(
                        POWER_OFF_WHEN_CHARGING,
                        false,
                        0,
                        255,
                        255),
                    new IntegerValue.ElementFactory(
                        ACCESS_CONTACTS,
                        false,
                        0,
                        255,
                        255),
                    new IntegerValue.ElementFactory(
                        ACCESS_VOICEMAIL,
                        false,
                        0,
                        255,
                        255),
                    new IntegerValue.ElementFactory(
                        ACCESS_APPS,
                        false,
                        0,
                        255,
                        255),
                    new StringValue.ElementFactory(
                        THUMB_BUTTON1,
                        false,   // bCanContainChildren
                        0,       // minCount
                        6,
						""), //returnDefault
                    new IntegerValue.ElementFactory(
                        SIDETONE_LEVEL,
                        false,
                        0,
                        255,
                        0),
                    new IntegerValue.ElementFactory(
                        USE_ENBLOC_DIALING,
                        false,
                        0,
                        255,
                        1),
                    new IntegerValue.ElementFactory(
                        EAP_AUTHENTICATION,
                        false,
                        0,
                        255,
                        0),
					new IntegerValue.ElementFactory(
						LINE_KEY_BARGE,
						false,
						0,
						255,
						0),
					new IntegerValue.ElementFactory(
						RING_LOCALE,
						false,
						0,
						255,
						255),
					new IntegerValue.ElementFactory(
						HANDSET_HEADSET_MONITOR, 
						false,   // bCanContainChildren
						0,       // minCount
						255,       //maxCount
						1), //returnDefault
					new StringValue.ElementFactory(
						DEFAULT_WALLPAPER_FILE,
						false,   // bCanContainChildren
						0,       // minCount
						64,
						""), //returnDefault
                    new IntegerValue.ElementFactory(
                        SSH_ACCESS,
                        false,
                        0,
                        255,
                        255),
					new IntegerValue.ElementFactory(
						INCOMING_CALL_TOAST_TIMER,
						false,
						0,
						255,
						0xFF),
					new IntegerValue.ElementFactory(
						CALL_PICKUP_TOAST_TIMER,
						false,
						0,
						255,
						0xFF),
					new IntegerValue.ElementFactory(
						TLS_RESUMPTION_TIMER,
						false,
						0,
						65535,
						0xFF),
					new IntegerValue.ElementFactory(
						JOIN_AND_DIRECT_XFER,
						false,
						0,
						255,
						0),
					new IntegerValue.ElementFactory(
						WIFI_ENABLE,
						false,
						0,
						255,
						0),
					new StringValue.ElementFactory(
						WLAN_SCEP_SERVER,
						false,   // bCanContainChildren
						0,       // minCount
						128,
						""), //returnDefault
					new StringValue.ElementFactory(
						WLAN_SCEP_CERT_FINGERPRINT,
						false,   // bCanContainChildren
						0,       // minCount
						128,
						""), //returnDefault
					new IntegerValue.ElementFactory(
						HOTSPOT_ENABLE,
						false,
						0,
						255,
						0),
					new IntegerValue.ElementFactory(
						LOG_CALL_FROM_SHAREDLINE,
						false,
						0,
						255,
						0),
					new IntegerValue.ElementFactory(
						HOLD_RESUME_KEY,
						false,
						0,
                        255,
						0),
					new IntegerValue.ElementFactory(
						WIRELESS_MIC,
						false,
						0,
						255,
						255),
					new IntegerValue.ElementFactory(
						DIALTONE_RELEASEKEY,
						false,
						0,
						255,
						0),	
					new IntegerValue.ElementFactory(
						SHOW_CALLHISTORY_FOR_SELECTEDLINE,
						false,
						0,
						255,
						0),	
				    new StringValue.ElementFactory(
                        DEFAULT_LINE_FILTER,
                        false,   // bCanContainChildren
                        0,       // minCount
                        5000,
                        ""),
					new IntegerValue.ElementFactory(
						ACTIONABLE_INCOMING_CALL_ALERT,
						false,
						0,
						255,
						255),
                    new IntegerValue.ElementFactory(
                        SIMPLIFIED_NEW_CALL,
						false,
						0,
						255,
						255),
					new IntegerValue.ElementFactory(
						KEM_ONE_COLUMN_ENABLE,
						false,
						0,
						255,
                        255),
					new IntegerValue.ElementFactory(
						LOWEST_ALERTING_LINE_STATE_PRIORITY,
						false,
						0,
						255,
						0),
					new StringValue.ElementFactory(
						LOG_PROFILE,
						false,
						0,
						40,
						""),
					new IntegerValue.ElementFactory(
						REMOTE_LOG,
						false,
						0,
						255,
						255),
					new IntegerValue.ElementFactory(
						DF_BIT,
						false,
						0,
						255,
						0),
					new IntegerValue.ElementFactory(
						ENABLE_EEE_PC_PORT,
						false,
						0,
						255,
						0),
					new IntegerValue.ElementFactory(
						ENABLE_EEE_SW_PORT,
						false,
						0,
						255,
						0),
					new IntegerValue.ElementFactory(
						XML_POWER_NEGOTIATION,
						false,
						0,
						255,
						1),
					new IntegerValue.ElementFactory(
                        CONSOLE_ACCESS,
                        false,   // bCanContainChildren
                        0,       // minCount
                        255,       //maxCount
                        255),
					new IntegerValue.ElementFactory(
                        NEW_CALL_ROLL_OVER,
                        false,
                        0,
                        255,
                        255),
					new IntegerValue.ElementFactory(
						EDGE_PWD_PERSISTENT,
						false,
						0,
						255,
						0),
					new IntegerValue.ElementFactory(
                        START_VIDEO_PORT,
                        false,
                        0,
                        65535,
                        0xFF), 
					new IntegerValue.ElementFactory(
                        STOP_VIDEO_PORT,
                        false,
                        0,
                        65535,
                        0xFF),
					new StringValue.ElementFactory(
						PRT_UPLOAD_URL,
						false,
						0,
						256,
						""),
                    new StringValue.ElementFactory(
                        QED_CONTROLLED_ADMIN_PASSWORD,
                        false,   // bCanContainChildren
                        0,       // minCount
                        256,
                        ""), //returnDefault
					new IntegerValue.ElementFactory(
						DIVERT_ALERTING_CALL,
						false,
						0,
						65535,
						0xFF),
					new IntegerValue.ElementFactory(TLS12_ONLY,
						false,
						0,
						255,
						255),
					new IntegerValue.ElementFactory(VIBRATE_ON_CALL,
							false,
							0,
							255,
							255)
                });
    }
    
    /**
     * Reads disableSpeaker as a String. If the lookup throws IllegalArgumentException it returns
     * "", the same empty string passed as this tag's factory default.
     */
    public final String
    getDisSpeaker()
    {
        try {
            return(getStringElement(DIS_SPEAKER));
        } catch (IllegalArgumentException e) {
            return("");
        }
    }
    
    /**
     * Same pattern as getDisSpeaker, applied to enableGroupListen: a String lookup that returns ""
     * on IllegalArgumentException, matching the registered "".
     */
    public final String
    getEnGroupListen()
    {
        try {
            return(getStringElement(EN_GROUP_LISTEN));
        } catch (IllegalArgumentException e) {
            return("");
        }
    }
    
    /**
     * String lookup for disableSpeakerAndHeadset. The fallback is "", which equals the factory's
     * last argument.
     */
    public final String
    getDisSpeakerAndHeadset()
    {
        try {
            return(getStringElement(DIS_SPEAKER_AND_HEADSET));
        } catch (IllegalArgumentException e) {
            return("");
        }
    }
    
    /**
     * Unlike the three speaker getters above, the exception path here returns STR_NOT_RCVD, while
     * the factory registers "". The failure path therefore yields a non-empty marker, not the
     * empty default.
     */
    public final String
    getEnableMuteFeature()
    {
        try {
            return(getStringElement(EN_MUTE_FEATURE));
        } catch (IllegalArgumentException e) {
            return(STR_NOT_RCVD);
        }
    }
    
    /**
     * Int lookup for forwardingDelay. The fallback 1 equals the factory's last argument, so
     * changing the default means editing both places.
     */
    public final int
    getFwdDelay()
    {
        try {
            return(getIntegerElement(FWD_DELAY));
        } catch (IllegalArgumentException e) {
            return(1);
        }
    }
    
    /**
     * Returns 0 when the pcPort lookup throws IllegalArgumentException, the same 0 given to its
     * factory.
     */
    public final int 
    getPcPort()
    {
        try {
            return(getIntegerElement(PC_PORT));
        } catch (IllegalArgumentException e) {
            return(0);
        }   
    }
    
    /**
     * Int lookup for autoSelectLineEnable, falling back to 0 to match the registered default.
     */
    public final int
    getAutoSelectLineEnable()
    {
        try {
            return(getIntegerElement(AUTO_SELECT_LINE_ENABLE));
        } catch (IllegalArgumentException e) {
            return(0);
        }
    }

    /**
     * The fallback here is 255, while the settingsAccess factory is built with 1. The two literals
     * are independent, so a caller sees 255 only on the exception path.
     */
    public final int 
    getSettingAccess()
    {
        try {
            return(getIntegerElement(SETTING_ACCESS));
        } catch (IllegalArgumentException e) {
            return(255);
        }
    }

	/**
	 * Same split as getSettingAccess: the fipsMode factory gets 1 but this getter falls back to
	 * 255. Keep both in mind when changing either value.
	 */
	public final int
	getFipsMode()
	{
		try {
			return(getIntegerElement(FIPS_MODE));
		} catch (IllegalArgumentException e) {
			return(255);
		}
	}
    
    /**
     * deviceType is registered with bound Integer.MAX_VALUE rather than 255. Both the default and
     * the fallback are 0.
     */
    public final int 
    getDeviceType()
    {
        try {
            return(getIntegerElement(DEVICE_TYPE));
        } catch (IllegalArgumentException e) {
            return(0);
        }               
    }
    
    /**
     * Reads ldapServers with a factory bound of 128 and falls back to "" rather than STR_NOT_RCVD.
     */
    public final String
    getLdapServer()
    {
        try {
            return(getStringElement(LDAP_SERVER));
        } catch (IllegalArgumentException e) {
            return("");
        }
    }
    
    /**
     * Int lookup for garp. Both the fallback and the factory default are 0.
     */
    public final int
    getGarp()
    {
        try { 
            return (getIntegerElement(GARP)); 
        } catch (IllegalArgumentException e) {
            return(0);
        }
    }
    
    /**
     * Int lookup for voiceVlanAccess, falling back to 0, the same as its factory.
     */
    public final int
    getVoiceVlanAccess()
    {
        try { 
            return (getIntegerElement(VOICE_VLAN_ACCESS)); 
        } catch (IllegalArgumentException e) {
            return(0);
        }
    }
    
    /**
     * The videoCapability factory gets 0, but this getter returns 255 on IllegalArgumentException.
     */
    public final int 
    getVideoCap()
    {
        try {
            return(getIntegerElement(VIDEO_CAP));
        } catch (IllegalArgumentException e) {
            return(255);
        }       
    }

    /**
     * Reads dialToneFromReleaseKey. Its factory entry sits late in the list, after the
     * wirelessMicRegion entry, with default 0. The fallback here is 0xFF.
     */
    public final int
    getProvideDialToneFromReleaseKey()
    {
        try {
            return (getIntegerElement(DIALTONE_RELEASEKEY)); 	
		} catch (IllegalArgumentException e) {
			return(0xFF);
		}
    }
    
    /**
     * The method name differs from the tag it reads, showCallHistoryForSelectedLine. The factory
     * default is 0 and the fallback is 0xFF.
     */
    public final int
    getCallHistoryForSelectedLine()
    {
        try {
            return (getIntegerElement(SHOW_CALLHISTORY_FOR_SELECTEDLINE)); 	
		} catch (IllegalArgumentException e) {
			return(0xFF);
		}
    }
	
    /**
     * defaultLineFilter has the largest bound in the table, 5000. A failed lookup returns ""
     * rather than STR_NOT_RCVD.
     */
    public final String
    getDefaultLineFilterStr()
    {
        try {
            return(getStringElement(DEFAULT_LINE_FILTER));
        } catch (IllegalArgumentException e) {
            return("");
        }
    }
	
	/**
	 * Reads actionableAlert. The factory default 255 and the fallback 0xFF are the same number, so
	 * either path gives 255.
	 */
	public final int
    getActionableIncomingCallAlert()
    {
        try {
            return (getIntegerElement(ACTIONABLE_INCOMING_CALL_ALERT)); 	
		} catch (IllegalArgumentException e) {
			return(0xFF);
		}
    }

    /**
     * Reads simplifiedNewCall. As with actionableAlert, the registered 255 and the fallback 0xFF
     * coincide.
     */
    public final int
    getSimplifiedNewCall()
    {
        try {
            return (getIntegerElement(SIMPLIFIED_NEW_CALL)); 	
		} catch (IllegalArgumentException e) {
			return(0xFF);
		}
    }

    /**
     * Reads enablePowerSavePlus with bound 20. The factory default is "", but the exception path
     * returns STR_NOT_RCVD.
     */
    public final String getEWEnablePSP()
    {
        try {
            return(getStringElement(EW_ENABLE_PSP));
        } catch (IllegalArgumentException e) {
            return(STR_NOT_RCVD);
        }
    }

    /**
     * phoneOnTime is registered with "00:00", but a failed lookup returns STR_NOT_RCVD. A caller
     * that parses the result as a time has to handle that non-time marker.
     */
    public final String getEWPhoneOnTime()
    {
        try {
            return(getStringElement(EW_PHONE_ON_TIME));
        } catch (IllegalArgumentException e) {
            return(STR_NOT_RCVD);
        }
    }

    /**
     * phoneOffTime is registered with "24:00". As with phoneOnTime, the exception path yields
     * STR_NOT_RCVD instead of a time string.
     */
    public final String getEWPhoneOffTime()
    {
        try {
            return(getStringElement(EW_PHONE_OFF_TIME));
        } catch (IllegalArgumentException e) {
            return(STR_NOT_RCVD);
        }
    }

    /**
     * Reads energyWiseDomain with bound 128. It returns STR_NOT_RCVD on IllegalArgumentException,
     * not the registered "".
     */
    public final String getEWDomain()
    {
        try {
            return(getStringElement(EW_DOMAIN));
        } catch (IllegalArgumentException e) {
            return(STR_NOT_RCVD);
        }
    }

    /**
     * Reads energyWiseSecret with bound 128. The failure path returns the non-empty STR_NOT_RCVD
     * rather than "", so a caller that only checks for an empty string would treat the marker as a
     * configured value.
     */
    public final String getEWSecret()
    {
        try {
            return(getStringElement(EW_SECRET));
        } catch (IllegalArgumentException e) {
            return(STR_NOT_RCVD);
        }
    }

    /**
     * phoneOffIdleTimeout is an int with bound Integer.MAX_VALUE and factory default 60. The
     * exception path returns 0xFF (255), not 60.
     */
    public final int getEWPhoneOffIdleTimeout()
    {
        try {
            return(getIntegerElement(EW_PHONE_OFF_IDLE_TIMEOUT));
        } catch (IllegalArgumentException e) {
            return(0xFF);
        }
    }

    /**
     * Reads enableAudibleAlert, bound 10, with the STR_NOT_RCVD fallback shared by the other EW_
     * string getters.
     */
    public final String getEWEnableAudibleAlert()
    {
        try {
            return(getStringElement(EW_ENABLE_AUDIBLE_ALERT));
        } catch (IllegalArgumentException e) {
            return(STR_NOT_RCVD);
        }
    }

    /**
     * Reads allowEnergyWiseOverrides, bound 10. A failed lookup returns STR_NOT_RCVD, while the
     * factory default is "".
     */
    public final String getEWAllowOverrides()
    {
        try {
            return(getStringElement(EW_ALLOW_OVERRIDES));
        } catch (IllegalArgumentException e) {
            return(STR_NOT_RCVD);
        }
    }
	
	/**
	 * Reads allCallsOnPrimary. The factory default is 0 and the fallback is 0xFF.
	 */
	public final int getAllCallsOnPrimary()
	{
		try {
			return(getIntegerElement(ALLCALLSONPRIM));
		} catch (IllegalArgumentException e) {
			return(0xFF);
        }
	}
    
    /**
     * Reads revertToAllCalls with the same 0 default and 0xFF fallback as getAllCallsOnPrimary.
     */
    public final int getRevertToAllCalls()
    {
        try {
            return(getIntegerElement(REVERT_TO_ALL_CALLS));
        } catch (IllegalArgumentException e) {
            return(0xFF);
        }
    }
	
	//for lcd settings
	public final String getDisplayIdleTimeout()
	{
		// Reads displayIdleTimeout, registered with "1:00" and bound 6. The exception path returns
		// STR_NOT_RCVD instead of a time string.
		try {
			return(getStringElement(DISPLAY_IDLE_TIMEOUT));
		} catch (IllegalArgumentException e) {
			return(STR_NOT_RCVD);
		}
	}
	/**
	 * daysDisplayNotActive has bound 20 and default "". A failed lookup returns STR_NOT_RCVD.
	 */
	public final String getDaysDisplayNotActive()
	{
		
		try {
			return(getStringElement(DAYS_DISPLAY_NOT_ACTIVE));
		} catch (IllegalArgumentException e) {
			return(STR_NOT_RCVD);
		}
	}
	/**
	 * displayOnDuration is registered with "10:30". Its fallback is STR_NOT_RCVD, as in the other
	 * display-schedule getters.
	 */
	public final String getDisplayOnDuration()
	{
		try {
			return(getStringElement(DISPLAY_ON_DURATION));
		} catch (IllegalArgumentException e) {
			return(STR_NOT_RCVD);
		}
	}
	/**
	 * displayOnTime is registered with "07:30". On IllegalArgumentException this returns
	 * STR_NOT_RCVD.
	 */
	public final String getDisplayOnTime()
	{
		try {
			return(getStringElement(DISPLAY_ON_TIME));
		} catch (IllegalArgumentException e) {
			return(STR_NOT_RCVD);
		}
	}
	
    /**
     * Reads webAccess. The factory default and the fallback are both 255.
     */
    public final int 
    getWebAccess()
    {
        try {
            return(getIntegerElement(WEB_ACCESS));
        } catch (IllegalArgumentException e) {
            return(255);                   
        }   
    }
    
    /**
     * thumbButton1 is registered as a String with bound 6 and default "". The exception path
     * returns STR_NOT_RCVD.
     */
    public final String
    getThumbButton1()
    {
        try {
            return(getStringElement(THUMB_BUTTON1));
        } catch (IllegalArgumentException e) {
            return(STR_NOT_RCVD);
        }
    }
			
    
    /**
     * Reads webProtocol. It is registered with 255 and also falls back to 255.
     */
    public final int 
    getWebProtocol()
    {
        try {
            return(getIntegerElement(WEB_PROTOCOL));
        } catch (IllegalArgumentException e) {
            return(255);                   
        }   
    }
    
    /**
     * Reads webAdmin, with 255 both as the factory default and as the fallback.
     */
    public final int
    getWebAdmin()
	{
        try {
            return(getIntegerElement(WEB_ADMIN));
        } catch (IllegalArgumentException e) {
            return(255);                   
        }
    }

	/**
	 * tls12Only is registered near the end of the list with 255. The getter's fallback is the same
	 * 255.
	 */
	public final int
	getTls12Only()
	{
		try {
			return(getIntegerElement(TLS12_ONLY));
		} catch (IllegalArgumentException e) {
			return (255);
		}
	}

    /**
     * The value comes back as text. Both the factory default and the fallback are the String
     * "false", so callers compare strings rather than reading a boolean.
     */
    public final String getSupressCallInfo()
    {
        try 
        {
            return(getStringElement(SUPRESS_CALL_INFO));
        } 
        catch (IllegalArgumentException e)
        {
            return("false");
        }
    }
    
    /**
     * Reads spanToPCPort. Both the fallback and the registered default are 1.
     */
    public final int getSpanToPcPort()
    {
        try 
        {
            return(getIntegerElement(SPAN_TO_PC_PORT));
        } 
        catch (IllegalArgumentException e)
        {
            return(1);
        }
    }
	
	/**
	 * Reads loggingDisplay, falling back to 1, which matches its factory.
	 */
	public final int getLoggingDisplay()
	{
		try 
        {
			return (getIntegerElement(LOGGING_DISPLAY));
		} 
        catch (IllegalArgumentException e)
        {
			return(1);
		}
	}
	
	/**
	 * loadServer has bound 257. A failed lookup returns STR_NOT_RCVD, while the factory default is
	 * "".
	 */
	public final String
	getLoadServer()
	{
		try {
			return(getStringElement(LOAD_SERVER));
		} catch (IllegalArgumentException e) {
			return(STR_NOT_RCVD);
		}
	
	}
	
	/**
	 * Reads recordingTone with a fallback of 0, equal to its factory default.
	 */
	public final int getRecordingTone()
	{
		try{
			return(getIntegerElement(RECORDING_TONE));
		} catch (IllegalArgumentException e) {
			return(0);
		}
	}
	
     /**
      * recordingToneLocalVolume has bound Integer.MAX_VALUE. Both the default and the fallback are
      * 100.
      */
     public final int getRecordingToneLocalVolume()
    {
        try {
            return(getIntegerElement(RECORDING_TONE_LOCAL_VOLUME));
        }catch(IllegalArgumentException e) {
            return(100);
        }
    }

    /**
     * recordingToneRemoteVolume is registered with 50, and this getter also returns 50 on failure.
     */
    public final int getRecordingToneRemoteVolume()
    {
        try {
            return(getIntegerElement(RECORDING_TONE_REMOTE_VOLUME));
        }catch(IllegalArgumentException e) {
            return(50);
        }
    }
   
    /**
     * recordingToneDuration has a bound of Integer.MAX_VALUE. Both the default and the fallback
     * are 0.
     */
    public final int getRecordingToneDuration()
    {
        try {
            return(getIntegerElement(RECORDING_TONE_DURATION));
        }catch(IllegalArgumentException e) {
            return(0);
        }
    }
  	
	/**
	 * Reads rtcp. The factory is built with 1, but the exception path returns 255.
	 */
	public final int getRtcp()
	{ 
        try { 
            return (getIntegerElement(RTCP)); 
        } catch (IllegalArgumentException e) {
            return(255);
        }
      
	}
    
    /**
     * Reads the SRTCP80bit tag. As with rtcp, the registered default is 1 and the fallback is 255.
     */
    public final int
    getEightyBitSrtcp()
    {
        try { 
            return (getIntegerElement(EIGHTY_BIT_SRTCP)); 
        } catch (IllegalArgumentException e) {
            return(255);
        }
    }
	
	/**
	 * moreKeyReversionTimer has bound Integer.MAX_VALUE. Its default and fallback are both 5.
	 */
	public final int getMoreKeyReversionTimer()
	{ 
        try { 
            return (getIntegerElement(MORE_KEY_REVERSION_TIMER)); 
        } catch (IllegalArgumentException e) {
            return(5);
        }
      
	}

    /**
     * Reads useEnblocDialing, registered with 1. It falls back to 1 on IllegalArgumentException.
     */
    public final int getUseEnblocDialing()
    {
        try
        {
            return(getIntegerElement(USE_ENBLOC_DIALING));
        } catch (IllegalArgumentException e) {
            return(1);
        }
    }

	
	/**
	 * headsetWidebandUIControl has bound Integer.MAX_VALUE. It is registered with 0 and falls back
	 * to 0.
	 */
	public final int getHeadsetWidebandUiControl()
	{ 
        try { 
            return (getIntegerElement(HEADSET_WIDEBAND_UICONTROL)); 
        } catch (IllegalArgumentException e) {
            return(0);
        }
      
	}
    
    /**
     * Reads handsetWidebandUIControl, with 0 both as the default and as the fallback.
     */
    public final int getHandsetWidebandUiControl()
	{ 
        try { 
            return (getIntegerElement(HANDSET_WIDEBAND_UICONTROL)); 
        } catch (IllegalArgumentException e) {
            return(0);
        }   
	}
    
    /**
     * headsetWidebandEnable defaults to 1, unlike the handset enable tag's 0. The fallback here is
     * also 1.
     */
    public final int getHeadsetWidebandEnable()
	{ 
        try { 
            return (getIntegerElement(HEADSET_WIDEBAND_ENABLE)); 
        } catch (IllegalArgumentException e) {
            return(1);
        }   
	}

    /**
     * Reads the MultilevelHandsetWidebandEnable tag. Both its default and its fallback are 0.
     */
    public final int getHandsetWidebandEnable()
	{ 
        try { 
            return (getIntegerElement(HANDSET_WIDEBAND_ENABLE)); 
        } catch (IllegalArgumentException e) {
            return(0);
        }   
	}
   

    /**
     * Reads autoCallSelect with bound Integer.MAX_VALUE. Both the fallback and the registered
     * default are 1.
     */
    public final int getAutoCallSelect()
    {
        try { 
			return(getIntegerElement(AUTO_CALL_SELECT)); 
        } catch (IllegalArgumentException e)
        {
            return(1);
        }
    }
    
    /**
     * The displayOnWhenIncomingCall factory gets 1, but this getter returns 255 when the lookup
     * throws.
     */
    public final int getDisplayOnWhenIncomingCall()
    {
        try { 
            return(getIntegerElement(DISPLAY_ON_WHEN_INCOMING_CALL)); 
        } catch (IllegalArgumentException e)
        {
            return(255);
        }
    }
    
    /**
     * Reads g722CodecSupport with bound 255. Both the default and the fallback are 0.
     */
    public final int getG722CodecSupport()
    {
        try { 
			return(getIntegerElement(G722CODEC_SUPPORT)); 
        } catch (IllegalArgumentException e)
        {
            return(0);
        }
    }

	/**
	 * peerFirmwareSharing is registered with 0 and bound Integer.MAX_VALUE. The fallback is 0xFF.
	 */
	public final int getPeerFirmwareSharing()
    {
        try { 
			return(getIntegerElement(PEER_FIRMWARE_SHARING)); 
        } catch (IllegalArgumentException e)
        {
            return(0xFF);
        }
    }
    /**
     * logServer has bound 36, smaller than the 257 used for loadServer and the IPv6 servers. A
     * failed lookup returns STR_NOT_RCVD.
     */
    public final String getLogServer()
    {
        try {
            return(getStringElement(LOG_SERVER));
        } catch (IllegalArgumentException e) {
            return(STR_NOT_RCVD);
        }
    }
 
    /**
     * Reads ehookEnable, falling back to 0, which equals its factory default.
     */
    public final int getEHookEnable()
    {
        try 
        {
            return(getIntegerElement(EHOOK_ENABLE));
        } 
        catch (IllegalArgumentException e)
        {
            return(0);
        }
    }

    /**
     * enableCdpPcPort is registered with 1, but this getter returns 0xFF on
     * IllegalArgumentException.
     */
    public final int getEnableCdpPcPort()
    {
        try { 
			return(getIntegerElement(ENABLE_CDP_PC_PORT)); 
        } catch (IllegalArgumentException e)
        {
            return(0xFF);
        }
    }
    
    /**
     * Reads enableCdpSwPort, registered with 1 and falling back to 0xFF. Its twin getter below
     * reads a different tag.
     */
    public final int getEnableCdpSwPort()
    {
        try { 
			return(getIntegerElement(ENABLE_CDP_SW_PORT)); 
        } catch (IllegalArgumentException e)
        {
            return(0xFF);
        }
    }
 
    /**
     * Reads the cdpEnable tag, not enableCdpSwPort. The switch-port value can therefore come from
     * either of two independently registered tags, each with default 1 and fallback 0xFF.
     */
    public final int getEnableCdpSwPort8821()
    {
    	try { 
			return(getIntegerElement(CDP_ENABLE)); 
        } catch (IllegalArgumentException e)
        {
            return(0xFF);
        }
    }
    /**
     * Reads enableLldpSwPort. It is registered with 0 but falls back to 0xFF.
     */
    public final int getEnableLldpSwPort()
    {
        try { 
			return(getIntegerElement(ENABLE_LLDP_SW_PORT)); 
        } catch (IllegalArgumentException e)
        {
            return(0xFF);
        }
    }
    /**
     * Reads enableLldpPcPort, with the same split as the switch-port getter: factory default 0,
     * fallback 0xFF.
     */
    public final int getEnableLldpPcPort()
    {
        try { 
			return(getIntegerElement(ENABLE_LLDP_PC_PORT)); 
        } catch (IllegalArgumentException e)
        {
            return(0xFF);
        }
    }

    /**
     * Reads sshAccess. Both the default and the fallback are 255.
     */
    public final int getSSHAccess()
    {
        try { 
            return(getIntegerElement(SSH_ACCESS)); 
        } catch (IllegalArgumentException e)
        {
            return(255);
        }
    }
	/**
	 * Reads the vibrateURIOnCall tag, the last factory in the list. It is registered with 255 and
	 * falls back to 255.
	 */
	public final int getVibrateOnCall() {
		try {
			return (getIntegerElement(VIBRATE_ON_CALL));
		} catch (IllegalArgumentException e) {
			return (255);
		}
	}
    /**
     * Reads the powerPriority tag. Both the fallback and the default are 0.
     */
    public final int getPowerPriority()
    {
        try { 
			return(getIntegerElement(LLDP_POWER_PRIORITY)); 
        } catch (IllegalArgumentException e)
        {
            return(0);
        }
    }
    
    /**
     * PortAutoLinkSync is registered with 0 but falls back to 0xFF.
     */
    public final int getPortAutoLinkSync()
    {
        try { 
            return(getIntegerElement(PORT_AUTO_LINK_SYNC)); 
        } catch (IllegalArgumentException e)
        {
            return(0xFF);
        }
    }
    
    /**
     * Reads SWRemoteConfig, with factory default 0 and fallback 0xFF.
     */
    public final int getSWRemoteConfig()
    {
        try { 
            return(getIntegerElement(SW_REMOTE_CONFIG)); 
        } catch (IllegalArgumentException e)
        {
            return(0xFF);
        }
    }
    
    
    /**
     * Reads PCRemoteConfig, with the same 0 default and 0xFF fallback as its switch-port
     * counterpart.
     */
    public final int getPCRemoteConfig()
    {
        try { 
            return(getIntegerElement(PC_REMOTE_CONFIG)); 
        } catch (IllegalArgumentException e)
        {
            return(0xFF);
        }
    }
    
    /**
     * The detectCMConnectionFailure factory is given INT_NOT_RCVD, and the literal 0xFF here
     * equals that constant. The default and the fallback are therefore both 255.
     */
    public final int getCMConnectionFailureDetection()
    {
        try { 
            return(getIntegerElement(DETECT_CM_CONNECTION_FAILURE)); 
        } catch (IllegalArgumentException e)
        {
            return(0xFF);
        }
    }
    
    /**
     * Reads lldpAssetId with bound 33. Unlike most String getters, it returns "" rather than
     * STR_NOT_RCVD on failure.
     */
    public final String getAssetId()
    {  
        try
        {   
            return(getStringElement(ASSET_ID));
        } catch (IllegalArgumentException e) {
            return("");
        }
     
    }

    /**
     * Reads displayRefreshRate and rewrites two stored values before returning. A stored 0x00
     * becomes 0x4E and 0x01 becomes 0x44, so 0 returns 78 and 1 returns 68. The exception path
     * also returns 0x4E, which equals the factory's last argument, so a failed lookup and a stored
     * 0 give the same result.
     */
    public final int getDisplayRefreshRate()
    {
        try 
        {    
            int disRefreshRate = getIntegerElement(DIS_REFRESH_RATE);
            // Only cases 0x00 and 0x01 are rewritten. The default branch returns every other
            // value, such as 2, 0x44 or 0xFF, exactly as read.
            switch(disRefreshRate)
            {
                case 0x00:
                    disRefreshRate = 0x4E;
                    break;
                case 0x01:
                    disRefreshRate = 0x44;
                    break;
                default:
                    break;
            }
            return disRefreshRate;
        } catch (IllegalArgumentException e)
        {
            return 0x4E;
        }
    }
     
     /**
      * ipv6LoadServer has bound 257 and default "". A failed lookup returns STR_NOT_RCVD.
      */
     public final String getIPv6LoadServer()
    {
		try           
		{           
            return (getStringElement(IPV6_LOAD_SERVER));            
		} 
        catch (IllegalArgumentException e) 
        {                       
              return(STR_NOT_RCVD);
		} 
    }
     
     /**
      * Reads ipv6LogServer, bound 257, with the STR_NOT_RCVD fallback used for the IPv6 load
      * server.
      */
     public final String getIPv6LogServer()
     {
         try           
         {           
             return (getStringElement(IPV6_LOG_SERVER));            
         } 
         catch (IllegalArgumentException e) 
         {                       
               return(STR_NOT_RCVD);
         } 
     }
     
	/**
	 * The method name differs from the tag it reads, holdresumekey. It is registered with 0 and
	 * falls back to 0xFF.
	 */
	public final int getHoldResumeKeyConfig()
	{
		try { 
			return(getIntegerElement(HOLD_RESUME_KEY)); 
		} catch (IllegalArgumentException e)
		{
			return(0xFF);
		}
	}    

     
    /**
     * usb1 is registered with INT_NOT_RCVD. The literal 255 returned on failure is the same
     * number.
     */
    public final int
    getUsb1Enable()
    {
        try {
            return(getIntegerElement(USB1_ENABLE));
        } catch (IllegalArgumentException e) {
            return(255);
        }
    }
    
    /**
     * Reads usb2. Both the factory default INT_NOT_RCVD and the fallback 255 equal 255.
     */
    public final int
    getUsb2Enable()
    {
        try {
            return(getIntegerElement(USB2_ENABLE));
        } catch (IllegalArgumentException e) {
            return(255);
        }
    }
    
    /**
     * Reads the bluetooth tag with the same INT_NOT_RCVD default and matching 255 fallback as the
     * USB getters.
     */
    public final int
    getBluetoothEnable()
    {
        try {
            return(getIntegerElement(BT_ENABLE));
        } catch (IllegalArgumentException e) {
            return(255);
        }
    }
    
    /**
     * Reads bthfu. As with bluetooth, both the default and the fallback are 255.
     */
    public final int
    getBluetoothHFUEnable()
    {
        try {
            return(getIntegerElement(BT_HFUENABLE));
        } catch (IllegalArgumentException e) {
            return(255);
        }
    }
    
    /**
     * Reads btpbap. It is registered with INT_NOT_RCVD and falls back to 255, the same value.
     */
    public final int
    getBluetoothPBAPEnable()
    {
        try {
            return(getIntegerElement(BT_PBAPENABLE));
        } catch (IllegalArgumentException e) {
            return(255);
        }
    }
    
    /**
     * Reads minimumRingVolume. Both the default and the fallback are 0.
     */
    public final int getMinimumRingVolume()
    {
        try { 
			return(getIntegerElement(MINIMUM_RING_VOLUME)); 
        } catch (IllegalArgumentException e)
        {
            return(0);
        }
    }
    /**
     * Reads outOfRangeAlert. It is registered with 0 and returns 0 on failure.
     */
    public final int getOutOfRangeAlert()
    {
        try { 
			return(getIntegerElement(OUT_OF_RANGE_ALERT)); 
        } catch (IllegalArgumentException e)
        {
            return(0);
        }
    }
    
    /**
     * Reads promptMode1. Both the factory default and the fallback are 255.
     */
    public final int getPromptMode1()
    {
        try { 
			return(getIntegerElement(PROMPT_MODE1)); 
        } catch (IllegalArgumentException e)
        {
            return(255);
        }
    }
    
	/**
	 * scanningMode is the only tag here whose default and fallback are both 2.
	 */
	public final int getScanningMode()
    {
        try { 
			return(getIntegerElement(SCANNING_MODE)); 
        } catch (IllegalArgumentException e)
        {
            return(2);
        }
    }
	
	/**
	 * Reads appButtonTimer, falling back to 0, the same as its factory.
	 */
	public final int getAppButtonTimer()
    {
        try { 
			return(getIntegerElement(APP_BUTTON_TIMER)); 
        } catch (IllegalArgumentException e)
        {
            return(0);
        }
    }
	
	/**
	 * Reads appButtonPriority, which is registered with 0 and falls back to 0.
	 */
	public final int getAppButtonPriority()
    {
        try { 
			return(getIntegerElement(APP_BUTTON_PRIORITY)); 
        } catch (IllegalArgumentException e)
        {
            return(0);
        }
    }
	
	 /**
	  * applicationURL has bound 256 and default "". A failed lookup returns STR_NOT_RCVD.
	  */
	 public final String getApplicationURL()
    {  
        try
        {   
            return(getStringElement(APPLICATION_URL));
        } catch (IllegalArgumentException e) {
            return(STR_NOT_RCVD);
        }
     
    }
     /**
      * specialNumbers has the same bound 256, "" default and STR_NOT_RCVD fallback as
      * applicationURL.
      */
     public final String getSpecialNumbers()
    {  
        try
        {   
            return(getStringElement(SPECIAL_NUMBERS));
        } catch (IllegalArgumentException e) {
            return(STR_NOT_RCVD);
        }
     
    }
	
	/**
	 * Reads sendKeyAction. Both the fallback and the factory default are 0.
	 */
	public final int getSendKeyAction()
    {
        try
        {
            return(getIntegerElement(SEND_KEY_ACTION));
        } catch (IllegalArgumentException e)
        {
            return(0);
        }
    }
	
	/**
	 * Reads homeScreen, registered with 0 and falling back to 0.
	 */
	public final int getHomeScreen()
    {
        try
        {
            return(getIntegerElement(HOME_SCREEN));
        } catch (IllegalArgumentException e)
        {
            return(0);
        }
    }
    
    /**
     * accessFavorites defaults to 1 in both places. The other access getters nearby use 255.
     */
    public final int getAccessFavorites()
    {
        try
        {
            return(getIntegerElement(ACCESS_FAVORITES));
        } catch (IllegalArgumentException e)
        {
            return(1);
        }
    }
	
	/**
	 * Reads powerOffWhenCharging. Both the default and the fallback are 255.
	 */
	public final int getPowerOffWhenCharging()
    {
        try
        {
            return(getIntegerElement(POWER_OFF_WHEN_CHARGING));
        } catch (IllegalArgumentException e)
        {
            return(255);
        }
    }
	
	/**
	 * Reads accessContacts, registered with 255 and falling back to 255.
	 */
	public final int getAccessContacts()
    {
        try
        {
            return(getIntegerElement(ACCESS_CONTACTS));
        } catch (IllegalArgumentException e)
        {
            return(255);
        }
    }
	
	/**
	 * Reads accessVoicemail, with 255 both as the factory default and as the fallback.
	 */
	public final int getAccessVoicemail()
    {
        try
        {
            return(getIntegerElement(ACCESS_VOICEMAIL));
        } catch (IllegalArgumentException e)
        {
            return(255);
        }
    }
	
	/**
	 * Reads accessApps. Both the default and the fallback are 255.
	 */
	public final int getAccessApps()
    {
        try
        {
            return(getIntegerElement(ACCESS_APPS));
        } catch (IllegalArgumentException e)
        {
            return(255);
        }
    }
    
     /**
      * Reads sideToneLevel with default and fallback 0.
      */
     public final int getSideToneLevel()
    {
        try
        {
            return(getIntegerElement(SIDETONE_LEVEL));
        } catch (IllegalArgumentException e)
        {
            return(0);
        }
    }
    
    /**
     * eapAuthentication is registered with 0, but this getter returns 255 on
     * IllegalArgumentException.
     */
    public final int
    getEapAuth()
    {
        try
        {
            return(getIntegerElement(EAP_AUTHENTICATION));
        } catch (IllegalArgumentException e)
        {
            return(255);
        }
    }

	/**
	 * Reads LineKeyBarge. Both the factory default and the fallback are 0.
	 */
	public final int
	getLineKeyBarge()
	{
		try
		{
			return(getIntegerElement(LINE_KEY_BARGE));
		} catch (IllegalArgumentException e)
		{
			return(0);
		}
	}

	/**
	 * Reads RingLocale, registered with 255 and falling back to 255.
	 */
	public final int
	getRingLocale()
	{
		try
		{
			return(getIntegerElement(RING_LOCALE));
		} catch (IllegalArgumentException e)
		{
			return(255);
		}
	}

	/**
	 * defaultWallpaperFile has bound 64 and default "". The exception path returns STR_NOT_RCVD.
	 */
	public final String getDefaultWallpaperFile() {
		try
		{
			return(getStringElement(DEFAULT_WALLPAPER_FILE));
		} catch (IllegalArgumentException e)
		{
			return(STR_NOT_RCVD);
		}
	}

	/**
	 * Reads handsetHeadsetMonitor. Both the default and the fallback are 1.
	 */
	public final int getHandsetHeadsetMonitor(){
		try {
			return(getIntegerElement(HANDSET_HEADSET_MONITOR));
		} catch (IllegalArgumentException e) {
			return(1);
		}
	}
    
    /**
     * powerNegotiation is registered with 1, but the exception path returns 255.
     */
    public final int
    getPowerNegotiation()
    {
        try
        {
            return(getIntegerElement(XML_POWER_NEGOTIATION));
        } 
        catch (IllegalArgumentException e)
        {
            return(255);
        }
    }
    
	/**
	 * Reads incomingCallToastTimer. Both the factory default and the fallback are 0xFF.
	 */
	public final int
	getIncomingCallToastTimer()
	{
		try
		{
			return(getIntegerElement(INCOMING_CALL_TOAST_TIMER));
		} catch (IllegalArgumentException e)
		{
			return(0xFF);
		}
	}
	
	/**
	 * Reads CallPickupToastTimer, with 0xFF both as the default and as the fallback.
	 */
	public final int
	getCallPickupToastTimer()
	{
		try
		{
			return(getIntegerElement(CALL_PICKUP_TOAST_TIMER));
		} catch (IllegalArgumentException e)
		{
			return(0xFF);
		}
	}


	
	/**
	 * TLSResumptionTimer has bound 65535 instead of 255. Its default and fallback are both still
	 * 0xFF (255).
	 */
	public final int
	getTLSResumptionTimer()
	{
		try
		{
			return(getIntegerElement(TLS_RESUMPTION_TIMER));
		} catch (IllegalArgumentException e)
		{
			return(0xFF);
		}
	}

	/**
	 * Reads joinAndDirectTransferPolicy. It is registered with 0 and falls back to 0xFF.
	 */
	public final int
	getJoinAndDirectTransfer()
	{
		try
		{
			return(getIntegerElement(JOIN_AND_DIRECT_XFER));
		} catch (IllegalArgumentException e)
		{
			return(0xFF);
		}
	}

	/**
	 * Reads the wifi tag, with factory default 0 and fallback 0xFF.
	 */
	public final int
	getWifiEnable()
	{
		try
		{
			return(getIntegerElement(WIFI_ENABLE));
		} catch (IllegalArgumentException e)
		{
			return(0xFF);
		}
	}
	
	// Always 0; the hotspot element is not read.
	public final int
	getHotspotEnable()
	{
		return 0;
	}

	/**
	 * Reads logCallFromSharedLine, registered with 0 and falling back to 0xFF.
	 */
	public final int
	getLogCallFromSharedLine()
	{
		try
		{
			return(getIntegerElement(LOG_CALL_FROM_SHAREDLINE));
		} catch (IllegalArgumentException e)
		{
			return(0xFF);
		}
	}

	
	/**
	 * Reverses the usual pattern: wirelessMicRegion is registered with 255, while a failed lookup
	 * returns 0x00.
	 */
	public final int getwirelessMicRegion()
	{
		try
		{
			return(getIntegerElement(WIRELESS_MIC));
		} catch (IllegalArgumentException e)
		{
			return(0x00);
		}
	}
    
    /**
     * Reads kemOneColumn. The registered 255 and the fallback 0xFF are the same number.
     */
    public final int getKEMOneColumn()
	{
		try
		{
			return(getIntegerElement(KEM_ONE_COLUMN_ENABLE));
		} catch (IllegalArgumentException e)
		{
			return(0xFF);
		}
	}

	/**
	 * Reads lowAlertState, with factory default 0 and fallback 0xFF.
	 */
	public final int getLowestAlertingLineStatePriority()
	{
		try
		{
			return(getIntegerElement(LOWEST_ALERTING_LINE_STATE_PRIORITY));
		} catch (IllegalArgumentException e)
		{
			return(0xFF);
		}
	}

    
   /**
    * logProfile has bound 40 and default "". A failed lookup returns STR_NOT_RCVD.
    */
   public final String
    getLogProfile()
    {
        try {
            return(getStringElement(LOG_PROFILE));
        } catch (IllegalArgumentException e) {
            return(STR_NOT_RCVD);
        }
    }
   
	/**
	 * Reads remoteLog, registered with 255. The 0xFF fallback is the same value.
	 */
	public final int
	getRemoteLog()
	{
		try
		{
			return(getIntegerElement(REMOTE_LOG));
		} catch (IllegalArgumentException e)
		{
			return(0xFF);
		}
	}
	/**
	 * Reads dfBit, with default 0 and fallback 0xFF.
	 */
	public final int
	getDfBit()
	{
		try
		{
			return(getIntegerElement(DF_BIT));
		} catch (IllegalArgumentException e)
		{
			return(0xFF);
		}
	}

	/**
	 * Reads EnableEEEPcPort, registered with 0 and falling back to 0xFF.
	 */
	public final int
    getEEEPcPort()
    {
        try { 
            return(getIntegerElement(ENABLE_EEE_PC_PORT)); 
        } catch (IllegalArgumentException e)
        {
            return(0xFF);
        }
    }
    
    /**
     * Reads EnableEEESwPort with the same 0 default and 0xFF fallback as the PC-port getter.
     */
    public final int
    getEEESwPort()
    {
        try { 
            return(getIntegerElement(ENABLE_EEE_SW_PORT)); 
        } catch (IllegalArgumentException e)
        {
            return(0xFF);
        }
    }
	
    /**
     * Reads ConsoleAccess. Both the default and the fallback are 255.
     */
    public final int getConsoleAccess()
    {
        try { 
            return(getIntegerElement(CONSOLE_ACCESS)); 
        } catch (IllegalArgumentException e)
        {
            return(255);
        }
    }
    
   
	/**
	 * Reads newCallRollOver, registered with 255 and falling back to 255.
	 */
	public final int getNewCallRollOver()
    {
        try { 
            return(getIntegerElement(NEW_CALL_ROLL_OVER)); 
        } catch (IllegalArgumentException e)
        {
            return(255);
        }
    }
	
  /**
   * Reads PasswordPersistenceForCollaborationEdge. The factory gets 0, but the getter returns 255
   * on failure.
   */
  public final int getEdgePWDPersistent()
    {
        try { 
            return(getIntegerElement(EDGE_PWD_PERSISTENT)); 
        } catch (IllegalArgumentException e)
        {
            return(255);
        }
    }
    /**
     * startVideoPort has bound 65535, and both its default and its fallback are 0xFF. It is read
     * independently of stopVideoPort, and nothing here relates the two values.
     */
    public final int getStartVideoPort()
    {
		try {
            return(getIntegerElement(START_VIDEO_PORT)); 
        }catch(IllegalArgumentException e) {
            return(0xFF);
        }
    }

    /**
     * Reads stopVideoPort with the same 65535 bound, 0xFF default and 0xFF fallback as the start
     * port.
     */
    public final int getStopVideoPort()
    {
		try {
            return(getIntegerElement(STOP_VIDEO_PORT)); 
        }catch(IllegalArgumentException e) {
             return(0xFF);
        }
    }
	/**
	 * Reads problemReportUploadURL with bound 256. The exception path returns STR_NOT_RCVD.
	 */
	public final String
	getPRTURL()
	{
		try {
			return(getStringElement(PRT_UPLOAD_URL));
		} catch (IllegalArgumentException e) {
			return(STR_NOT_RCVD);
		}
	}
    
    /**
     * Reads the adminPassword tag as a String with bound 256. The failure path returns the
     * non-empty STR_NOT_RCVD, not the registered "".
     */
    public final String getQedControlledAdminPassword(){
        try
        {
            return(getStringElement(QED_CONTROLLED_ADMIN_PASSWORD));
        } catch (IllegalArgumentException e) {
            return (STR_NOT_RCVD);
        }
    }

    
    /**
     * Passes pathName straight to the XmlElement constructor. This class adds no instance state,
     * so everything the getters read lives in the parent element.
     */
    public
    XmlVendorConfigObject(  XmlPathName pathName )
    {
        super( pathName );
    }

    /**
     * Declared without final, unlike most getters; this has no effect because the class itself is
     * final. A failed lookup returns "".
     */
    public String getWlanScepServer(){
        try {
            return(getStringElement(WLAN_SCEP_SERVER));
        } catch (IllegalArgumentException e) {
            return ("");
        }
    }

    /**
     * Reads wlanRootCaFingerprint with bound 128. Like the SCEP server getter, it falls back to ""
     * rather than STR_NOT_RCVD.
     */
    public String getWlanScepCertFingerprint(){
        try {
            return(getStringElement(WLAN_SCEP_CERT_FINGERPRINT));
        } catch (IllegalArgumentException e) {
            return ("");
        }
    }

	/**
	 * divertAlertingCall has bound 65535 and default 0xFF. This getter also returns 0xFF on
	 * IllegalArgumentException.
	 */
	public final int
	getDivertAlertingCall()
	{
		try{
            return(getIntegerElement(DIVERT_ALERTING_CALL));
        }catch(IllegalArgumentException e) {
            return(0xFF);
        }
	}
}
