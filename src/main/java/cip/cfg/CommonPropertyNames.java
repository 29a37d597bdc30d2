/*
 * Holds only string constants that name entries in a dot-separated property namespace, mostly
 * rooted at device.statistics, device.status, device.settings, device.system and device.trace,
 * with a few under wlan. and one under device.prefs. The interface has no methods and keeps no
 * state; code that reads or writes a property passes one of these keys to whatever store it uses.
 * Each initializer is a literal or a concatenation of other constants, so each field is a
 * compile-time constant that javac copies into the class files of its users, and a changed value
 * reaches those users only when they are recompiled. Some keys are full names, some are bases that
 * callers extend, and some are bare suffixes such as .name or .port that only make sense once
 * joined to a base.
 */
package cip.cfg;

/**
 * An interface class that contains an overall set of common properties names.
 * It is not a requirement that these properties be used; they simply provide
 * a convenience so that users of the interface do not have to type in the
 * property names themselves.
 */
public interface CommonPropertyNames {

    // Statistics properties.
    // STATS_STREAM_BASE has to be declared before the stream entries that are built from it.
    public static final String STATS_CONSOLE_LOG = "device.statistics.consolelog";
    /**
     * Statistics keys share the root device.statistics. and are written in lower case;
     * String.equals and hash lookups are case-sensitive, so a key has to be spelled exactly as
     * here to reach the same entry.
     */
    public static final String STATS_CORE_DUMPS = "device.statistics.coredumps";
    public static final String STATS_DEVICE_INFO = "device.statistics.device";
    /**
     * Configuration statistics live at device.statistics.configuration, a different string from
     * the device.settings.config. branch used by the settings keys further down, so the two never
     * collide.
     */
    public static final String STATS_CONFIG_INFO = "device.statistics.configuration";
    public static final String STATS_ETHERNET_INFO = "device.statistics.ethernet";
    /**
     * Both port statistics keys sit under device.statistics.port., so a startsWith test on that
     * prefix picks up this key and STATS_NETWORK_PORT, while equals picks out one of them.
     */
    public static final String STATS_ACCESS_PORT = "device.statistics.port.access";
    public static final String STATS_NETWORK_PORT = "device.statistics.port.network";
    /**
     * The leaf is current.accesspoint, two levels below device.statistics., which sets it apart
     * from WLAN_ACCESS_POINT under device.settings.wlan. further down.
     */
    public static final String STATS_CURRENT_AP = "device.statistics.current.accesspoint";
    /**
     * The literal device.statistics.wlan is also the start of STATS_SITE_SURVEY on the next line,
     * so a raw startsWith(STATS_WLAN) test matches both keys, while an equals test matches only
     * this one.
     */
    public static final String STATS_WLAN = "device.statistics.wlan";
    public static final String STATS_SITE_SURVEY = "device.statistics.wlan.sitesurvey";
    public static final String STATS_STREAM_BASE = "device.statistics.streaming";
    /**
     * Concatenation of constants is itself a constant expression, so this folds at compile time to
     * device.statistics.streaming.0; the rest of the run follows the same pattern, e.g.
     * STATS_STREAM_4 becomes device.statistics.streaming.4.
     */
    public static final String STATS_STREAM_0 = STATS_STREAM_BASE + ".0";
    public static final String STATS_STREAM_1 = STATS_STREAM_BASE + ".1";
    public static final String STATS_STREAM_2 = STATS_STREAM_BASE + ".2";
    public static final String STATS_STREAM_3 = STATS_STREAM_BASE + ".3";
    public static final String STATS_STREAM_4 = STATS_STREAM_BASE + ".4";
    /**
     * Six stream keys are defined, indexes 0 through 5. A key built at run time as
     * STATS_STREAM_BASE + "." + i is a new String object, so it must be compared with equals, not
     * ==; with i = 3 it equals STATS_STREAM_3.
     */
    public static final String STATS_STREAM_5 = STATS_STREAM_BASE + ".5";

    // Device Status-oriented properties
    public static final String LAST_RESET_CAUSE = "device.status.lastresetcause2";
    /**
     * Leaf connectedtime under device.status.; LAST_RESET_CAUSE above ends in lastresetcause2, and
     * that trailing 2 belongs to the stored key, not to the constant name.
     */
    public static final String TIME_CONNECTED = "device.status.connectedtime";

    // Settings-oriented core properties
    public static final String STATUS_MESSAGES = "device.settings.status.messages";
    /**
     * This key and the core settings that follow sit directly under device.settings., one level
     * above the device.settings.config. branch, so CONFIG_PROCESSED (configprocessed) and
     * SERVICES_PROCESSED further down differ in path depth as well as in leaf.
     */
    public static final String CONFIG_PROCESSED = "device.settings.configprocessed";
    public static final String FULLY_REGISTERED = "device.settings.fullyregistered";
    /**
     * Debug is a single flag at device.settings.debug; it is a separate entry from
     * SETTINGS_STRACE_ENABLED, which has its own strace.enabled branch.
     */
    public static final String DEVICE_DEBUG = "device.settings.debug";
    /**
     * The phone's own model number is device.settings.modelnumber; the module model numbers below
     * insert sidecar. before the same leaf and add .1 or .2 after it.
     */
    public static final String MODEL_NUMBER = "device.settings.modelnumber";
    /**
     * These four module keys carry the module number as the last segment (online.1,
     * modelnumber.1), whereas the devline and loadId keys below put it inside the path
     * (addonmodule1.deviceline), so code that turns one form into the other must place the digit
     * differently.
     */
    public static final String ADDON_MODULE1_ONLINE = "device.settings.sidecar.online.1";
    public static final String ADDON_MODULE2_ONLINE = "device.settings.sidecar.online.2";
    public static final String ADDON_MODULE_MODEL_NUMBER_1 = "device.settings.sidecar.modelnumber.1";
    public static final String ADDON_MODULE_MODEL_NUMBER_2 = "device.settings.sidecar.modelnumber.2";
    /**
     * A single key with no module number, shared by both modules, unlike the numbered keys around
     * it.
     */
    public static final String ADDON_MODULE_AUTO_ADAPTING = "device.settings.sidecar.autoadapting";
    public static final String ADDON_MODULE1_DEVLINE = "device.settings.sidecar.addonmodule1.deviceline";
    public static final String ADDON_MODULE2_DEVLINE = "device.settings.sidecar.addonmodule2.deviceline";
    /**
     * The leaf loadId keeps an upper-case I; a lookup with loadid in lower case would hit a
     * different key, since key comparison is case-sensitive.
     */
    public static final String ADDON_MODULE1_LOADID = "device.settings.sidecar.addonmodule1.loadId";
    public static final String ADDON_MODULE2_LOADID = "device.settings.sidecar.addonmodule2.loadId";

    // Configuration Info-oriented properties 
    public static final String CONFIG_PROPERTIES = "device.settings.config.*";
    /**
     * From here on most keys begin with device.settings.config., the same text CONFIG_PROPERTIES
     * holds before its trailing asterisk; to Java the asterisk is an ordinary character, so any
     * wildcard sense it has comes from the code that reads it.
     */
    public static final String CONFIG_TIME_ZONE = "device.settings.config.timezone";
    public static final String CONFIG_TIME = "device.settings.config.time";
    /**
     * Lies under device.settings.config.callmanager., the branch that also holds CALL_MANAGER_N
     * further down; a startsWith test on that branch prefix therefore matches this flag as well as
     * the call manager entries.
     */
    public static final String CM_CHANGED = "device.settings.config.callmanager.changed";

    /**
     * The seven URL keys from here to IDLE_URL are flat leaves of device.settings.config. whose
     * leaf is the lower-case service word plus url; PROXY_URL is the exception in wording, with
     * leaf proxyserverurl.
     */
    public static final String DIRECTORIES_URL = "device.settings.config.directoriesurl";
    public static final String SERVICES_URL = "device.settings.config.servicesurl";
    public static final String MESSAGES_URL = "device.settings.config.messagesurl";
    public static final String INFORMATION_URL = "device.settings.config.informationurl";
    /**
     * Leaf authenticationurl, a plain child of device.settings.config. like the other URL keys;
     * nothing in these names groups the URLs under a branch of their own, so a URL can only be
     * found by its full key.
     */
    public static final String AUTHENTICATION_URL = "device.settings.config.authenticationurl";
    public static final String PROXY_URL = "device.settings.config.proxyserverurl";
    public static final String IDLE_URL = "device.settings.config.idleurl";

    /**
     * Flat leaf of device.settings.config.; PCPORT_DISABLED on the next line ends in
     * pcportdisabled2, and the digit is part of that key.
     */
    public static final String FORWARDING_DELAY = "device.settings.config.forwardingdelay";
    public static final String PCPORT_DISABLED = "device.settings.config.pcportdisabled2";

    public static final String TIME_SHIFT = "device.settings.config.timeshift";
    /**
     * Unlike its neighbours this key omits the config. segment and reads
     * device.settings.strace.enabled, so it lies outside the device.settings.config. branch.
     */
    public static final String SETTINGS_STRACE_ENABLED = "device.settings.strace.enabled";
    public static final String BACKGROUND_IMAGE_ACCESS = "device.settings.config.backgroundimageaccess";
    /**
     * The leaf encrConfig has an upper-case C; because key comparison is case-sensitive it must be
     * written exactly so wherever the key is spelled out.
     */
    public static final String REQUEST_ENCRYPTED_CONFIG = "device.settings.config.encrConfig";
    public static final String SINGLE_BUTTON_BARGE = "device.settings.config.sbb";
    public static final String REGISTERING_SCCP_PROTOCOL_VERSION = "device.settings.config.sccpprotocolversion";
    public static final String USER_ID = "device.settings.config.userid";
    /**
     * phoneservices, servicesurl (SERVICES_URL) and servicesprocessed (SERVICES_PROCESSED) are
     * three separate leaves under device.settings.config., so each names its own entry.
     */
    public static final String PHONE_SERVICES = "device.settings.config.phoneservices";
    public static final String MISSED_CALL_LOGGING_OPTION = "device.settings.config.missedcallloggingoption";
    public static final String SERVICES_PROCESSED = "device.settings.config.servicesprocessed";
    public static final String SD_APPLIED = "device.settings.config.speeddialapplied";
    /**
     * Most keys from here through POWER_NEGOTIATION share device.settings.config.vendorconfig.;
     * PHONE_IDLE is one that sits directly under device.settings.config. instead.
     */
    public static final String SETTINGS_RESTRICTION = "device.settings.config.vendorconfig.settingsrestriction";
    public static final String AUTO_SELECT_LINE = "device.settings.config.vendorconfig.autoselectline";
    public static final String SPEAKER_ENABLE = "device.settings.config.vendorconfig.speakerenable";
    public static final String HEADSET_ENABLE = "device.settings.config.vendorconfig.headsetenable";
    /**
     * The leaf ends in garpenable2, and VOICE_VLAN_ACCESS on the next line also ends in a 2; in
     * both the digit belongs to the stored key while the constant names carry none.
     */
    public static final String GARP_ENABLE = "device.settings.config.vendorconfig.garpenable2";
    public static final String VOICE_VLAN_ACCESS = "device.settings.config.vendorconfig.voicevlanaccess2";
    public static final String VIDEO_ENABLE = "device.settings.config.vendorconfig.videoenable";
    public static final String SUPPRESS_CALLERID = "device.settings.config.vendorconfig.suppresscallerid";
    public static final String SPAN_TO_PC_PORT = "device.settings.config.vendorconfig.spantopcport";
    public static final String DF_BIT = "device.settings.config.vendorconfig.dfbit";
    public static final String LOGGING_DISPLAY = "device.settings.config.vendorconfig.loggingdisplay";
    /**
     * LOAD_SERVER is a vendorconfig entry, unrelated by path to LOAD_FILE under device.settings.
     * further down, even though both names start with LOAD.
     */
    public static final String LOAD_SERVER = "device.settings.config.vendorconfig.loadserver";
    public static final String ENABLE_GROUP_LISTEN = "device.settings.config.vendorconfig.enablegrouplisten";
    public static final String RTP_CONTROL_PROTOCOL = "device.settings.config.vendorconfig.rtpcontrolprotocol";
    public static final String TLS12_ONLY = "device.settings.config.vendorconfig.tls12only";
    public static final String RTCP_FOR_VIDEO = "device.settings.config.vendorconfig.rtcp4video";
    public static final String EIGHTY_BIT_SRTCP = "device.settings.config.vendorconfig.eightybitsrtcp";
    public static final String PEER_FIRMWARE_SHARING = "device.setting.config.vendorconfig.peerfirmwaresharing";
    public static final String LOG_SERVER = "device.setting.config.vendorconfig.logserver";
    public static final String AUTO_CALL_SELECT = "device.settings.config.vendorconfig.autocallselect";
    public static final String MORE_KEY_TIMER = "device.settings.config.vendorconfig.morekeytimer";
    /**
     * The CDP and LLDP keys come in PC-port and switch-port pairs whose leaves differ only in
     * pcport versus swport, e.g. cdpenabledpcport and cdpenabledswport; the same split appears in
     * SW_REMOTE_CONFIG and PC_REMOTE_CONFIG below.
     */
    public static final String CDP_ENABLED_PC_PORT = "device.settings.config.vendorconfig.cdpenabledpcport";
    public static final String CDP_ENABLED_SW_PORT = "device.settings.config.vendorconfig.cdpenabledswport";
    public static final String EHOOK_ENABLE = "device.settings.config.vendorconfig.ehookenable";
    public static final String LLDP_ENABLED_PC_PORT = "device.settings.config.vendorconfig.lldpenabledpcport";
    public static final String LLDP_ENABLED_SW_PORT = "device.settings.config.vendorconfig.lldpenabledswport";
    public static final String ASSET_ID = "device.setting.config.vendorconfig.assetid";
    public static final String POWER_PRIORITY = "device.settings.config.vendorconfig.powerpriority";
    public static final String PORT_AUTO_LINK_SYNC = "device.settings.config.vendorconfig.portautolinksync";
    /**
     * swremoteconfig and pcremoteconfig differ from the SWPORT_CONFIG and PCPORT_CONFIG keys,
     * which sit under device.settings.network. with leaves swportconfig and pcportconfig.
     */
    public static final String SW_REMOTE_CONFIG = "device.settings.config.vendorconfig.swremoteconfig";
    public static final String PC_REMOTE_CONFIG = "device.settings.config.vendorconfig.pcremoteconfig";
    /**
     * Unlike the vendorconfig keys around it, this one is a direct child of
     * device.settings.config.
     */
    public static final String PHONE_IDLE = "device.settings.config.phoneidle";
    public static final String DETECT_CM_CONNECTION_FAILURE = "device.settings.config.vendorconfig.detectcmconnectionfailure";
    public static final String POWER_NEGOTIATION = "device.settings.config.vendorconfig.powernegotiation";
    //------------------------------------------------------
    // IPv6 network support
    //-------------------------------------------------------
    //Ethernet
    public static final String IPV6_DHCP_ENABLE = "device.settings.network.ipv6dhcpenabled";
    /**
     * Ethernet IPv6 keys sit under device.settings.network. beside the IPv4 ones, with ipv6 in
     * front of the leaf, e.g. ipv6dnsserver1 beside dnsserver1; there is one default gateway key,
     * two DNS keys and two TFTP address keys.
     */
    public static final String IPV6_HOST_IP = "device.settings.network.ipv6hostipaddress";
    public static final String IPV6_PREFIX_LENGTH = "device.settings.network.ipv6prefixlength";
	public static final String IPV6_DEFAULT_GW_1 = "device.settings.network.ipv6defaultgateway1";
    public static final String IPV6_DNS_SERVER_1 = "device.settings.network.ipv6dnsserver1";
    public static final String IPV6_DNS_SERVER_2 = "device.settings.network.ipv6dnsserver2";
    /**
     * Leaf ipv6alternatetftp, the IPv4 ALT_TFTP leaf alternatetftp with ipv6 in front; both live
     * under device.settings.network.
     */
    public static final String IPV6_ALT_TFTP = "device.settings.network.ipv6alternatetftp";
    public static final String IPV6_TFTP_ADDRESS_1 = "device.settings.network.ipv6tftpaddress1";
    public static final String IPV6_TFTP_ADDRESS_2 = "device.settings.network.ipv6tftpaddress2";
     public static final String IPV6_DHCP_RELEASED = "device.settings.network.ipv6dhcpaddressreleased";
    //WLAN
    public static final String WLAN_IPV6_DHCP_ENABLE = "device.settings.wlan.network.ipv6dhcpenabled";
    /**
     * The WLAN IPv6 set mirrors the Ethernet set with wlan.network. in place of network., e.g.
     * device.settings.wlan.network.ipv6hostipaddress against
     * device.settings.network.ipv6hostipaddress.
     */
    public static final String WLAN_IPV6_HOST_IP = "device.settings.wlan.network.ipv6hostipaddress";
    public static final String WLAN_IPV6_PREFIX_LENGTH = "device.settings.wlan.network.ipv6prefixlength";
	public static final String WLAN_IPV6_DEFAULT_GW_1 = "device.settings.wlan.network.ipv6defaultgateway1";
    public static final String WLAN_IPV6_DNS_SERVER_1 = "device.settings.wlan.network.ipv6dnsserver1";
    public static final String WLAN_IPV6_DNS_SERVER_2 = "device.settings.wlan.network.ipv6dnsserver2";
    /**
     * Here the value reads device.settings.network.wlan.ipv6alternatetftp, with network before
     * wlan, so replacing network. with wlan.network. in IPV6_ALT_TFTP does not produce this key;
     * use the constant rather than deriving it.
     */
    public static final String WLAN_IPV6_ALT_TFTP = "device.settings.network.wlan.ipv6alternatetftp";
    public static final String WLAN_IPV6_TFTP_ADDRESS_1 = "device.settings.wlan.network.ipv6tftpaddress1";
    public static final String WLAN_IPV6_TFTP_ADDRESS_2 = "device.settings.wlan.network.ipv6tftpaddress2";
    /**
     * Uses the same network.wlan order as WLAN_IPV6_ALT_TFTP, so it likewise cannot be derived
     * from IPV6_DHCP_RELEASED by the wlan.network. substitution that works for the rest of this
     * set.
     */
    public static final String WLAN_IPV6_DHCP_RELEASED = "device.settings.network.wlan.ipv6dhcpaddressreleased";

    //--------------------------------------------------------------------------
    public static final String HEADSET_WIDEBAND_UI_CONTROL = "device.settings.config.vendorconfig.headsetwidebanduicontrol";
    public static final String HANDSET_WIDEBAND_UI_CONTROL = "device.settings.config.vendorconfig.handsetwidebanduicontrol";

    public static final String HEADSET_WIDEBAND_ENABLE = "device.settings.config.vendorconfig.headsetwidebandenable";
    public static final String HANDSET_WIDEBAND_ENABLE = "device.settings.config.vendorconfig.handsetwidebandenable";
    /**
     * RECORDING_TONE ends in recordingtone, and the three keys after it append localvolume,
     * remotevolume and duration with no dot, so a startsWith(RECORDING_TONE) test matches all four
     * keys while equals matches only this one.
     */
    public static final String RECORDING_TONE = "device.settings.config.vendorconfig.recordingtone";
    public static final String RECORDING_TONE_LOCAL_VOLUME = "device.settings.config.vendorconfig.recordingtonelocalvolume";
    public static final String RECORDING_TONE_REMOTE_VOLUME = "device.settings.config.vendorconfig.recordingtoneremotevolume";
    public static final String RECORDING_TONE_DURATION = "device.settings.config.vendorconfig.recordingtoneduration";

    /**
     * idletimer and IDLE_URL's idleurl are separate leaves under device.settings.config. that only
     * share the idle stem; a startsWith test on device.settings.config.idle would match both.
     */
    public static final String IDLE_TIMER = "device.settings.config.idletimer";
    public static final String VERSION_STAMP = "device.settings.config.versionstamp";

    // SRST root
    public static final String SRST_BASE = "device.settings.config.srstinfo";
    // SRST General base
    public static final String SRST_OPTION = SRST_BASE + ".srstoption";
    // Fully-qualified values for core items.
    public static final String SRST_IP_ADDR_1 = SRST_BASE + ".ipaddress1";
    /**
     * Folds to device.settings.config.srstinfo.ipaddress2. SRST_BASE + SRST_IP_BASE + "2" is a
     * constant expression with the same text, and constant strings are interned, so it is even the
     * same object; with a run-time index the result is a new String and needs equals.
     */
    public static final String SRST_IP_ADDR_2 = SRST_BASE + ".ipaddress2";
    public static final String SRST_IP_ADDR_3 = SRST_BASE + ".ipaddress3";
    /**
     * Three address slots and three port slots are defined, numbered from 1; this one folds to
     * device.settings.config.srstinfo.port1.
     */
    public static final String SRST_PORT_1 = SRST_BASE + ".port1";
    public static final String SRST_PORT_2 = SRST_BASE + ".port2";
    public static final String SRST_PORT_3 = SRST_BASE + ".port3";
    
    // This is actually just the partial name of an entry.
    public static final String SRST_IP_BASE = ".ipaddress";
    /**
     * Like SRST_IP_BASE this fragment begins with a dot and has no number, so a full name needs
     * SRST_BASE in front and a slot number after: SRST_BASE + SRST_PORT_BASE + 3 gives
     * device.settings.config.srstinfo.port3, equal to SRST_PORT_3. Its text matches
     * CALL_MANAGER_N_PORT, but the two are separate constants and changing one leaves the other as
     * it is.
     */
    public static final String SRST_PORT_BASE = ".port";

    public static final String DISPLAY_REFRESH_RATE = "device.settings.config.displayrefreshrate";
    public static final String CONNECTION_MONITOR_DURATION = "device.settings.config.connmonitorduration";
    /**
     * The leaf is revertpriority, so the stored key is device.settings.config.revertpriority
     * whatever the constant's name suggests.
     */
    public static final String HELDCALL_REVERT_PRIORITY = "device.settings.config.revertpriority";

    public static final String PERSONALIZATION = "device.settings.config.personalization";

    // Base name of a call manager entry in the configuration, followed by the suffixes of its fields.
    public static final String CALL_MANAGER_N = "device.settings.config.callmanager.callmanager";
    /**
     * The four fragments that follow start with a dot and are appended to a call manager entry
     * name; joined straight to CALL_MANAGER_N this one gives
     * device.settings.config.callmanager.callmanager.name, and anything a caller puts between base
     * and fragment becomes part of the key.
     */
    public static final String CALL_MANAGER_N_NAME = ".name";
    public static final String CALL_MANAGER_N_PORT = ".port";
    public static final String CALL_MANAGER_N_IPV4_ADDRESS = ".address";
    /**
     * The suffix .addressipv6 begins with the whole of .address, so a key ending test or prefix
     * test for the IPv4 field can also match the IPv6 field; only an equals test on the full name
     * tells them apart.
     */
    public static final String CALL_MANAGER_N_IPV6_ADDRESS = ".addressipv6";

    /**
     * Firmware identity keys sit directly under device.settings.; LOAD_FILE and
     * IN_ACTIVE_LOAD_FILE differ only by the inactive prefix on the leaf, loadid against
     * inactiveloadid.
     */
    public static final String LOAD_FILE = "device.settings.loadid";
    public static final String IN_ACTIVE_LOAD_FILE = "device.settings.inactiveloadid";
    public static final String VERSION_LOAD = "device.settings.versionid";
    /**
     * Five component load keys, appload, bootload, jvmload, osload and dspload, sit beside loadid
     * and versionid as flat leaves of device.settings.
     */
    public static final String APP_LOAD = "device.settings.appload";
    public static final String BOOT_LOAD = "device.settings.bootload";
    public static final String JVM_LOAD = "device.settings.jvmload";
    public static final String OS_LOAD = "device.settings.osload";
    public static final String DSP_LOAD = "device.settings.dspload";
    public static final String SERIAL_NUMBER = "device.settings.serialnumber";
    public static final String FULL_POWER_MODE = "device.settings.fullpowermode";
    public static final String HARDWARE_REVISION = "device.settings.hardwarerevision";
    public static final String UDI_VERSION_IDENTIFIER = "device.settings.udiversionidentifier";
    
    /**
     * These configuration-side module keys repeat the leaves addonmodule1.loadId and
     * addonmodule1.deviceline used by ADDON_MODULE1_LOADID and ADDON_MODULE1_DEVLINE, but under
     * device.settings.config.sidecar. rather than device.settings.sidecar., so the two constants
     * of each pair name different entries.
     */
    public static final String ADDON_MODULE1_CFG_LOADID = "device.settings.config.sidecar.addonmodule1.loadId";
    /**
     * Only the configuration side has a devicetype key; the device.settings.sidecar. branch above
     * defines none.
     */
    public static final String ADDON_MODULE1_CFG_DEVTYPE = "device.settings.config.sidecar.addonmodule1.devicetype";
    public static final String ADDON_MODULE1_CFG_DEVLINE = "device.settings.config.sidecar.addonmodule1.deviceline";
    
    public static final String ADDON_MODULE2_CFG_LOADID = "device.settings.config.sidecar.addonmodule2.loadId";
    public static final String ADDON_MODULE2_CFG_DEVTYPE = "device.settings.config.sidecar.addonmodule2.devicetype";
    public static final String ADDON_MODULE2_CFG_DEVLINE = "device.settings.config.sidecar.addonmodule2.deviceline";

    // This is a generic indicator to show the active interface in the network settings.
    public static final String ACTIVE_IF = "device.settings.network.activeinterface";
    /**
     * The four active-interface keys share device.settings.network.active; activeipaddress and
     * activeipv6address split after activeip, so neither string is a prefix of the other and a
     * startsWith test on one never matches the other.
     */
    public static final String ACTIVE_IP = "device.settings.network.activeipaddress";
    public static final String ACTIVE_IPV6 = "device.settings.network.activeipv6address";
    /**
     * activemacaddress is a separate leaf from MAC_ADDRESS (macaddress) in the same network
     * branch, so reading one does not give the other.
     */
    public static final String ACTIVE_MAC_ADDRESS = "device.settings.network.activemacaddress";
    
    // -- Ringer/volume control related properties --
    
    // This covers the base tree for the ring hierarchy
    public static final String RING_PROPERTIES = "device.settings.rings.*";
    // This covers the rings on the lines themselves
    public static final String RING_LINES = "device.settings.rings.lines";
    // This covers the top-level items in the rings collection
    public static final String RING_INFO = "device.settings.rings.info";
    
    // -- Ethernet property names. --

    // IP address
    public static final String HOST_IP = "device.settings.network.hostipaddress";
    // Device hostname
    public static final String HOST_NAME = "device.settings.network.hostname";
    // MAC Address
    public static final String MAC_ADDRESS = "device.settings.network.macaddress";
    // Device type enumeration
    public static final String DEVICE_TYPE = "device.settings.network.devicetype";
    // IP Information validity
    public static final String IP_VALID = "device.settings.network.ipvalid2";
    // Security Information validity
    public static final String SECURITY_VALID = "device.settings.network.secvalid";
    // Domain name
    public static final String DOMAIN_NAME = "device.settings.network.domainname";
    // DHCP server address
    public static final String DHCP_SERVER = "device.settings.network.dhcpserver";
    // BOOTP (bootstrap protocol)
    public static final String BOOTP = "device.settings.network.bootp";
    // Subnet mask
    public static final String SUBNET_MASK = "device.settings.network.subnetmask";
    // Currently used TFTP address
    public static final String DYNAMIC_TFTP_ADDRESS = "device.settings.network.dynamictftpaddress1";
    // TFTP Server 1
    public static final String TFTP1_ADDRESS = "device.settings.network.tftpaddress1";
    // TFTP Server 2
    public static final String TFTP2_ADDRESS = "device.settings.network.tftpaddress2";
    // Default gateway
    public static final String DEFAULT_GATEWAY_1 = "device.settings.network.defaultgateway1";
    // Dynamic DNS server 1 address
    public static final String DYNAMIC_DNS_SERVER_1 = "device.settings.network.dynamicdnsserver1";
    // Dynamic DNS server 2 address
    public static final String DYNAMIC_DNS_SERVER_2 = "device.settings.network.dynamicdnsserver2";
    // Configured DNS server 1 address
    public static final String DNS_SERVER_1 = "device.settings.network.dnsserver1";
    // Configured DNS server 2 address
    public static final String DNS_SERVER_2 = "device.settings.network.dnsserver2";
    //Configured DNS server 3 address
    public static final String DNS_SERVER_3 = "device.settings.network.dnsserver3";
    //Configured DNS server 4 address
    public static final String DNS_SERVER_4 = "device.settings.network.dnsserver4";
    //Configured DNS server 5 address
    public static final String DNS_SERVER_5 = "device.settings.network.dnsserver5";
    // Operational VLAN id
    public static final String OP_VLAN = "device.settings.network.opvlan";
    // Admin VLAN id
    public static final String ADMIN_VLAN = "device.settings.network.adminvlan";
    // DHCP enabled yes/no
    public static final String DHCP_ENABLE = "device.settings.network.dhcpenabled";
    // Last-used IP address now available
    public static final String DHCP_RELEASED = "device.settings.network.dhcpaddressreleased";
    // Alternate TFTP
    public static final String ALT_TFTP = "device.settings.network.alternatetftp";
    // Speed/duplex of switch port
    public static final String SWPORT_CONFIG = "device.settings.network.swportconfig";
    // Speed/duplex of PC port
    public static final String PCPORT_CONFIG = "device.settings.network.pcportconfig";
    // LDAP Server
    public static final String LDAP_SERVER = "device.settings.network.ldapServer";
    // Erase configuration
    public static final String ERASE_CONFIGURATION = "device.settings.network.eraseconfiguration";
    // PC port vlan
    public static final String PC_VLAN = "device.settings.network.pcvlan";
    // Current switch port speed/duplex
    public static final String SWPORT_STATUS = "device.settings.network.swportstatus";
    // Current PC port speed/duplex
    public static final String PCPORT_STATUS = "device.settings.network.pcportstatus";
    
    // -- WLAN property names --
   
    // IP address
    public static final String WLAN_HOST_IP = "device.settings.wlan.network.hostipaddress";
    // Device hostname
    public static final String WLAN_HOST_NAME = "device.settings.wlan.network.hostname";
    // MAC Address
    public static final String WLAN_MAC_ADDRESS = "device.settings.wlan.network.macaddress";
    // Device type enumeration
    public static final String WLAN_DEVICE_TYPE = "device.settings.wlan.network.devicetype";
    // IP Information validity
    public static final String WLAN_IP_VALID = "device.settings.wlan.network.ipvalid2";
    // Security Information validity
    public static final String WLAN_SECURITY_VALID = "device.settings.wlan.network.secvalid";
    // Domain name
    public static final String WLAN_DOMAIN_NAME = "device.settings.wlan.network.domainname";
    // DHCP server address
    public static final String WLAN_DHCP_SERVER = "device.settings.wlan.network.dhcpserver";
    // BOOTP
    public static final String WLAN_BOOTP = "device.settings.wlan.network.bootp";
    // Subnet mask
    public static final String WLAN_SUBNET_MASK = "device.settings.wlan.network.subnetmask";
    // TFTP Server 1
    public static final String WLAN_TFTP1_ADDRESS = "device.settings.wlan.network.tftpaddress1";
    // TFTP Server 2
    public static final String WLAN_TFTP2_ADDRESS = "device.settings.wlan.network.tftpaddress2";
    // Default gateway
    public static final String WLAN_DEFAULT_GATEWAY_1 = "device.settings.wlan.network.defaultgateway1";
    /**
     * WLAN defines five default gateway keys, numbered 1 to 5, where the Ethernet group defines
     * only DEFAULT_GATEWAY_1; code that builds gateway keys by index finds constants for 1 through
     * 5 only.
     */
    public static final String WLAN_DEFAULT_GATEWAY_2 = "device.settings.wlan.network.defaultgateway2";
    public static final String WLAN_DEFAULT_GATEWAY_3 = "device.settings.wlan.network.defaultgateway3";
    public static final String WLAN_DEFAULT_GATEWAY_4 = "device.settings.wlan.network.defaultgateway4";
    public static final String WLAN_DEFAULT_GATEWAY_5 = "device.settings.wlan.network.defaultgateway5";
    
    // Configured DNS server 1 address
    public static final String WLAN_DNS_SERVER_1 = "device.settings.wlan.network.dnsserver1";
    // Configured DNS server 2 address
    public static final String WLAN_DNS_SERVER_2 = "device.settings.wlan.network.dnsserver2";
    // Configured DNS server 3 address
    public static final String WLAN_DNS_SERVER_3 = "device.settings.wlan.network.dnsserver3";
    // Configured DNS server 4 address
    public static final String WLAN_DNS_SERVER_4 = "device.settings.wlan.network.dnsserver4";
    // Configured DNS server 5 address
    public static final String WLAN_DNS_SERVER_5 = "device.settings.wlan.network.dnsserver5";
    
    // Operational VLAN id
    public static final String WLAN_OP_VLAN = "device.settings.wlan.network.opvlan";
    // Admin VLAN id
    public static final String WLAN_ADMIN_VLAN = "device.settings.wlan.network.adminvlan";
    // DHCP enabled yes/no
    public static final String WLAN_DHCP_ENABLE = "device.settings.wlan.network.dhcpenabled";
    // Last-used IP address now available
    public static final String WLAN_DHCP_RELEASED = "device.settings.wlan.network.dhcpaddressreleased";
    // Alternate TFTP
    public static final String WLAN_ALT_TFTP = "device.settings.wlan.network.alternatetftp";
    // Speed/duplex of switch port
    public static final String WLAN_SWPORT_CONFIG = "device.settings.wlan.network.swportconfig";
    // Speed/duplex of PC port
    public static final String WLAN_PCPORT_CONFIG = "device.settings.wlan.network.pcportconfig";
    // LDAP Server
    public static final String WLAN_LDAP_SERVER = "device.settings.wlan.network.ldapServer";
    // Erase configuration
    public static final String WLAN_ERASE_CONFIGURATION = "device.settings.wlan.network.eraseconfiguration";
    // PC port vlan
    public static final String WLAN_PC_VLAN = "device.settings.wlan.network.pcvlan";
    // Current switch port speed/duplex
    public static final String WLAN_SWPORT_STATUS = "device.settings.wlan.network.swportstatus";
    // Current PC port speed/duplex
    public static final String WLAN_PCPORT_STATUS = "device.settings.wlan.network.pcportstatus";

    // On/Off string
    public static final String WLAN_LOCAL_ON_OFF = "device.settings.wlan.onoff";
    // WLAN user sign-in
    public static final String WLAN_USER_SIGNIN = "device.settings.wlan.signin";
    // WLAN profile name
    public static final String WLAN_PROFILE0_NAME = "device.settings.wlan.profile0.name";
    /**
     * Per-profile WLAN keys put the profile number inside the wlan branch,
     * device.settings.wlan.profileN.leaf, with N from 0 to 3, e.g.
     * device.settings.wlan.profile1.name; the per-profile network keys further down use another
     * layout, device.settings.profileN.wlan.network.leaf.
     */
    public static final String WLAN_PROFILE1_NAME = "device.settings.wlan.profile1.name";
    public static final String WLAN_PROFILE2_NAME = "device.settings.wlan.profile2.name";
    /**
     * Profile 3 is the last index defined for this family, so there are four profile names in all,
     * counted from 0.
     */
    public static final String WLAN_PROFILE3_NAME = "device.settings.wlan.profile3.name";
    // WLAN SSID
    public static final String WLAN_SSID = "device.settings.wlan.ssid";

    /**
     * Inserting profile0. before the leaf of WLAN_SSID (device.settings.wlan.ssid) gives this key;
     * the same insertion turns the unprofiled key into its per-profile form in the SSID, 802.11
     * mode, security mode, user name, password, passphrase, WEP key 1 and client certificate
     * families.
     */
    public static final String WLAN_PROFILE0_SSID = "device.settings.wlan.profile0.ssid"; 
    public static final String WLAN_PROFILE1_SSID = "device.settings.wlan.profile1.ssid"; 
    public static final String WLAN_PROFILE2_SSID = "device.settings.wlan.profile2.ssid"; 
    public static final String WLAN_PROFILE3_SSID = "device.settings.wlan.profile3.ssid"; 
    // WLAN 802.11 mode 
    public static final String WLAN_80211_MODE = "device.settings.wlan.80211mode";
    /**
     * The leaf 80211mode starts with a digit, which is fine inside a string key; per profile it
     * becomes device.settings.wlan.profileN.80211mode for N from 0 to 3.
     */
    public static final String WLAN_PROFILE0_80211_MODE = "device.settings.wlan.profile0.80211mode";
    public static final String WLAN_PROFILE1_80211_MODE = "device.settings.wlan.profile1.80211mode";
    public static final String WLAN_PROFILE2_80211_MODE = "device.settings.wlan.profile2.80211mode";
    public static final String WLAN_PROFILE3_80211_MODE = "device.settings.wlan.profile3.80211mode";

    // WLAN Access point 
    public static final String WLAN_ACCESS_POINT = "device.settings.wlan.accesspoint";
    // WLAN Power Save
    public static final String WLAN_POWER_SAVE = "device.settings.wlan.powersave";
 
    // WLAN Security mode
    public static final String WLAN_SECURITY_MODE = "device.settings.wlan.securitymode";
    /**
     * One unprofiled security mode key plus one for each of profiles 0 to 3; profile 2's is
     * device.settings.wlan.profile2.securitymode.
     */
    public static final String WLAN_PROFILE0_SECURITY_MODE = "device.settings.wlan.profile0.securitymode";
    public static final String WLAN_PROFILE1_SECURITY_MODE = "device.settings.wlan.profile1.securitymode";
    public static final String WLAN_PROFILE2_SECURITY_MODE = "device.settings.wlan.profile2.securitymode";
    public static final String WLAN_PROFILE3_SECURITY_MODE = "device.settings.wlan.profile3.securitymode";

    // WLAN username
    public static final String WLAN_USER_NAME = "device.settings.wlan.username";
    /**
     * The leaf is username in one word, while the constant says USER_NAME; where the key is
     * spelled out by hand the literal is what has to match.
     */
    public static final String WLAN_PROFILE0_USER_NAME = "device.settings.wlan.profile0.username";
    public static final String WLAN_PROFILE1_USER_NAME = "device.settings.wlan.profile1.username";
    public static final String WLAN_PROFILE2_USER_NAME = "device.settings.wlan.profile2.username";
    public static final String WLAN_PROFILE3_USER_NAME = "device.settings.wlan.profile3.username";

    // WLAN password
    public static final String WLAN_PASSWD = "device.settings.wlan.passwd";
    /**
     * Passwords and passphrases are separate entries, leaves passwd and passphrase, each defined
     * once unprofiled and once for each of the four profiles.
     */
    public static final String WLAN_PROFILE0_PASSWD = "device.settings.wlan.profile0.passwd"; 
    public static final String WLAN_PROFILE1_PASSWD = "device.settings.wlan.profile1.passwd"; 
    public static final String WLAN_PROFILE2_PASSWD = "device.settings.wlan.profile2.passwd"; 
    public static final String WLAN_PROFILE3_PASSWD = "device.settings.wlan.profile3.passwd"; 
    // WLAN passphrase
    public static final String WLAN_PASS_PHRASE = "device.settings.wlan.passphrase";
    public static final String WLAN_PROFILE0_PASS_PHRASE = "device.settings.wlan.profile0.passphrase";
    public static final String WLAN_PROFILE1_PASS_PHRASE = "device.settings.wlan.profile1.passphrase";
    public static final String WLAN_PROFILE2_PASS_PHRASE = "device.settings.wlan.profile2.passphrase";
    public static final String WLAN_PROFILE3_PASS_PHRASE = "device.settings.wlan.profile3.passphrase";
 
    // WLAN keystyle
    public static final String WLAN_KEY_STYLE = "device.settings.wlan.keystyle";
    // WLAN key index
    public static final String WLAN_KEY_INDEX = "device.settings.wlan.keyindex";
    // WLAN wep key 1
    public static final String WLAN_WEP_KEY1 = "device.settings.wlan.wepkey1";
    /**
     * Only WEP key 1 has per-profile keys; keys 2 to 4 and the four length keys (wepkey1length to
     * wepkey4length) exist only in unprofiled form under device.settings.wlan.
     */
    public static final String WLAN_PROFILE0_WEP_KEY1 = "device.settings.wlan.profile0.wepkey1";
    public static final String WLAN_PROFILE1_WEP_KEY1 = "device.settings.wlan.profile1.wepkey1";
    public static final String WLAN_PROFILE2_WEP_KEY1 = "device.settings.wlan.profile2.wepkey1";
    public static final String WLAN_PROFILE3_WEP_KEY1 = "device.settings.wlan.profile3.wepkey1";
    
    // WLAN wep key 2
    public static final String WLAN_WEP_KEY2 = "device.settings.wlan.wepkey2";
    // WLAN wep key 3
    public static final String WLAN_WEP_KEY3 = "device.settings.wlan.wepkey3";
    // WLAN wep key 4
    public static final String WLAN_WEP_KEY4 = "device.settings.wlan.wepkey4";
    // WLAN wep key length 1
    public static final String WLAN_WEP_KEY1_LEN = "device.settings.wlan.wepkey1length";
    // WLAN wep key length 2
    public static final String WLAN_WEP_KEY2_LEN = "device.settings.wlan.wepkey2length";
    // WLAN wep key length 3
    public static final String WLAN_WEP_KEY3_LEN = "device.settings.wlan.wepkey3length";
    // WLAN wep key length 4
    public static final String WLAN_WEP_KEY4_LEN = "device.settings.wlan.wepkey4length";
    
    // WLAN profile update
    public static final String WLAN_PROFILE_UPDATE = "device.settings.wlan.profileupdate";
    

    // WLAN per-profile update
    public static final String WLAN_PROFILE0_UPDATE = "device.settings.wlan.profile0.update";
    /**
     * The per-profile update keys end in .update under device.settings.wlan.profileN., a different
     * shape from WLAN_PROFILE_UPDATE (device.settings.wlan.profileupdate); inserting a 1 into that
     * one would give profile1update with no dot, not this key.
     */
    public static final String WLAN_PROFILE1_UPDATE = "device.settings.wlan.profile1.update";
    public static final String WLAN_PROFILE2_UPDATE = "device.settings.wlan.profile2.update";
    public static final String WLAN_PROFILE3_UPDATE = "device.settings.wlan.profile3.update";
 
    // WLAN profile update for network configuration
    public static final String WLAN_PROFILE0_UPDATE_NETWORK_CONFIG = "device.settings.wlan.profile0.networkconfig";
    /**
     * Leaf networkconfig under device.settings.wlan.profileN.; it lives in the wlan branch, unlike
     * per-profile network keys such as WLAN_PROFILE1_HOST_IP, which sit under
     * device.settings.profile1.wlan.network.
     */
    public static final String WLAN_PROFILE1_UPDATE_NETWORK_CONFIG = "device.settings.wlan.profile1.networkconfig";
    public static final String WLAN_PROFILE2_UPDATE_NETWORK_CONFIG = "device.settings.wlan.profile2.networkconfig";
    public static final String WLAN_PROFILE3_UPDATE_NETWORK_CONFIG = "device.settings.wlan.profile3.networkconfig";

    // WLAN Cucm profile update
    public static final String WLAN_CUCM_PROFILE_UPDATE = "device.settings.wlan.cucmprofileupdate";
    // WLAN tftp profile update
    public static final String WLAN_TFTP_PROFILE = "device.settings.wlan.tftpprofile";
    // WLAN notify certificate change
    public static final String WLAN_NOTIFY_CERT_CHANGE = "device.settings.wlan.notifycertchange";
    // WLAN profile initialization
    public static final String WLAN_PROFILE_INIT = "device.settings.wlan.profileinit";
    // WLAN signal strength
    public static final String WLAN_SIG_STRENGTH = "device.settings.wlan.signal";
    // WLAN state
    public static final String WLAN_STATE = "device.settings.wlan.state";
    // WLAN connection fail
    public static final String WLAN_CONN_FAIL = "device.settings.wlan.connectionfail";
    // WLAN roam
    public static final String WLAN_ROAM = "device.settings.wlan.roam";
    // WLAN ss ("wlan.ss")
    public static final String WLAN_SS = "device.settings.wlan.ss";
    // WLAN get SSID
    public static final String WLAN_GETSSID = "device.settings.wlan.getssid";
    // WLAN get BSSID
    public static final String WLAN_GETBSSID = "device.settings.wlan.ssbssid";
    // WLAN ss update
    public static final String WLAN_SSUPDATE = "device.settings.wlan.ssupdate";
    
    // WLAN client certificate type
    public static final String WLAN_CLIENT_CERT_TYPE = "device.settings.wlan.clientcerttype";
    /**
     * Client certificate type keys follow the profile insertion rule, e.g.
     * device.settings.wlan.profile1.clientcerttype from device.settings.wlan.clientcerttype.
     */
    public static final String WLAN_PROFILE0_CLIENT_CERT_TYPE = "device.settings.wlan.profile0.clientcerttype";
    public static final String WLAN_PROFILE1_CLIENT_CERT_TYPE = "device.settings.wlan.profile1.clientcerttype";
    public static final String WLAN_PROFILE2_CLIENT_CERT_TYPE = "device.settings.wlan.profile2.clientcerttype";
    public static final String WLAN_PROFILE3_CLIENT_CERT_TYPE = "device.settings.wlan.profile3.clientcerttype";

    // WLAN SCEP Configuration
    public static final String WLAN_SCEP_SERVER_URL        = "device.settings.wlan.scepserverurl";
    /**
     * The two SCEP keys are unprofiled, with no per-profile counterparts among these constants.
     */
    public static final String WLAN_SCEP_CERT_FINGERPRINT  = "device.settings.wlan.scepcertfingerprint";

    //WLAN profile properties   
    public static final String WLAN_PROFILE0_ENABLED  = "device.settings.wlan.profile0.enabled";
    /**
     * The enabled, status, source and credentialexportable flags exist only per profile, four of
     * each, with no unprofiled key; this one is device.settings.wlan.profile1.enabled.
     */
    public static final String WLAN_PROFILE1_ENABLED  = "device.settings.wlan.profile1.enabled";
    public static final String WLAN_PROFILE2_ENABLED  = "device.settings.wlan.profile2.enabled";
    public static final String WLAN_PROFILE3_ENABLED  = "device.settings.wlan.profile3.enabled";


    // WLAN profile lock properties
    public static final String WLAN_PROFILE0_LOCKED  = "device.settings.wlan.profile0.status";
    /**
     * The constants say LOCKED but the leaf is status, so the stored key is
     * device.settings.wlan.profile1.status; matching code has to go by that literal.
     */
    public static final String WLAN_PROFILE1_LOCKED  = "device.settings.wlan.profile1.status";
    public static final String WLAN_PROFILE2_LOCKED   = "device.settings.wlan.profile2.status";
    public static final String WLAN_PROFILE3_LOCKED   = "device.settings.wlan.profile3.status";
    

    // WLAN Profile source type
    public static final String WLAN_PROFILE0_SOURCE  = "device.settings.wlan.profile0.source";
    /**
     * Leaf source under each profile; there is no device.settings.wlan.source key to fall back on,
     * so each profile's entry stands alone.
     */
    public static final String WLAN_PROFILE1_SOURCE  = "device.settings.wlan.profile1.source";
    public static final String WLAN_PROFILE2_SOURCE  = "device.settings.wlan.profile2.source";
    public static final String WLAN_PROFILE3_SOURCE  = "device.settings.wlan.profile3.source";

    //Import credentials property   
    public static final String WLAN_IMPORT_CREDENTIALS  = "device.settings.wlan.importprofilepasswords";


    // WLAN Profile export-able status
    public static final String WLAN_PROFILE0_CREDENTIALS_EXPORTABLE  = "device.settings.wlan.profile0.credentialexportable";
    /**
     * The leaf is credentialexportable, one per profile; WLAN_IMPORT_CREDENTIALS above is a single
     * unprofiled key with the unrelated leaf importprofilepasswords.
     */
    public static final String WLAN_PROFILE1_CREDENTIALS_EXPORTABLE  = "device.settings.wlan.profile1.credentialexportable";
    public static final String WLAN_PROFILE2_CREDENTIALS_EXPORTABLE  = "device.settings.wlan.profile2.credentialexportable";
    public static final String WLAN_PROFILE3_CREDENTIALS_EXPORTABLE  = "device.settings.wlan.profile3.credentialexportable";


    // WLAN connected profile index
    public static final String WLAN_CONNECTED_PROFILE_INDEX = "device.settings.wlan.connected.profile.index";


    //------- device.settings.hotspot ----------
	
	public static final String HOTSPOT_ON_OFF = "device.settings.hotspot.onoff";
    /**
     * Hotspot keys share device.settings.hotspot. and are unprofiled; HOTSPOT_ON_OFF and
     * WLAN_LOCAL_ON_OFF both end in onoff but under different branches, so they are distinct keys.
     */
    public static final String HOTSPOT_SSID = "device.settings.hotspot.ssid";
    public static final String HOTSPOT_BAND = "device.settings.hotspot.band";
  	
    /**
     * The literal device.settings.hotspot.auth is also the start of the three authserver keys
     * below, so a raw startsWith(HOTSPOT_AUTH) test matches four keys while equals matches only
     * this one.
     */
    public static final String HOTSPOT_AUTH = "device.settings.hotspot.auth";
    public static final String HOTSPOT_PASS_PHRASE = "device.settings.hotspot.passphrase";
    /**
     * A single hotspot WEP key with leaf wepkey and no number, unlike the numbered wepkey1 to
     * wepkey4 of the WLAN group.
     */
    public static final String HOTSPOT_WEPKEY = "device.settings.hotspot.wepkey";
    public static final String HOTSPOT_AUTH_SERVER_ADDR = "device.settings.hotspot.authserveraddr";
    public static final String HOTSPOT_AUTH_SERVER_PORT = "device.settings.hotspot.authserverport";
    public static final String HOTSPOT_AUTH_SERVER_SCRT = "device.settings.hotspot.authserversharedsecret";
	/**
	 * Leaf updateprofile, the reverse word order of WLAN_PROFILE_UPDATE's profileupdate, so
	 * neither key can be derived from the other by changing the branch alone.
	 */
	public static final String HOTSPOT_PROFILE_UPDATE = "device.settings.hotspot.updateprofile";
	public static final String HOTSPOT_STATUS = "device.settings.hotspot.status";
    
    // -- Display related --
    public static final String VIEWING_ANGLE = "device.settings.viewingangle";
    /**
     * Display keys sit directly under device.settings., while CALLUI_APP_ID on the next line
     * belongs to the device.system.modules.callui. branch.
     */
    public static final String BRIGHTNESS = "device.settings.brightness";
    /**
     * Shares device.system.modules.callui. with INPUT_MODE further down; this leaf is
     * params.appId, one level deeper, with an upper-case I.
     */
    public static final String CALLUI_APP_ID = "device.system.modules.callui.params.appId";
    
  	// -- Trace properties --
    // Individual trace items live below device.trace, grouped by subcategory.
    public static final String TRACE_XMLCFG = "xmlParsing"; // Tracing of the XML parsing code.
    /**
     * Unlike TRACE_XMLCFG, which is a bare word with no device. root, the remaining trace keys are
     * full dotted names: this one under device.trace.display. and the next three under
     * device.trace.sccp., whose leaves keep their mixed case, e.g. SccpCcApi.
     */
    public static final String TRACE_ALARM = "device.trace.display.alarm";
    public static final String TRACE_SCCPCCAPI = "device.trace.sccp.SccpCcApi";
    public static final String TRACE_CMGRSM = "device.trace.sccp.CmgrSm";
    public static final String TRACE_DEVRECSM = "device.trace.sccp.DevRecSm";
    
    /**
     * Shares device.status. with TIME_CONNECTED and LAST_RESET_CAUSE; resetcause and
     * lastresetcause2 are different leaves, so this key and LAST_RESET_CAUSE name separate
     * entries.
     */
    public static final String VM_RESET_CAUSE = "device.status.resetcause";
    /**
     * Sits under device.system., next to the callui module keys, and not under device.status.
     */
    public static final String SYSTEM_STATE = "device.system.systemstate";
    /**
     * Although its leaf begins with srst, this key is device.settings.config.srstproperty and does
     * not start with SRST_BASE (device.settings.config.srstinfo), so it lies outside the SRST
     * entries built from that base.
     */
    public static final String SRST_PROPERTY = "device.settings.config.srstproperty";
    
    /**
     * Leaf dialinputmode directly under the callui module branch, one level shallower than
     * CALLUI_APP_ID's params.appId.
     */
    public static final String INPUT_MODE = "device.system.modules.callui.dialinputmode";
    // KEM entries; the per-module names end with a dot and take the module index as suffix.
    public static final String ADDON_KEM_CFG_DEVTYPE_N = "device.settings.config.addon.kem.devicetype.";
    /**
     * Appending the module index gives the full key, e.g. ADDON_KEM_CFG_DEVLINE_N + 2 is
     * device.settings.config.addon.kem.deviceline.2; because the base already ends in a dot,
     * adding another before the index would give a double dot and a different key.
     */
    public static final String ADDON_KEM_CFG_DEVLINE_N = "device.settings.config.addon.kem.deviceline.";
    /**
     * The leaf loadInfo keeps an upper-case I, so loadinfo in lower case would be another key.
     */
    public static final String ADDON_KEM_CFG_LOADINFO_N = "device.settings.config.addon.kem.loadInfo.";
    /**
     * The two count keys end without a dot and take no index; cfg.count and active.count sit
     * beside the indexed bases under addon.kem., so the configured and active totals are separate
     * entries.
     */
    public static final String ADDON_KEM_CFG_COUNT = "device.settings.config.addon.kem.cfg.count";
    public static final String ADDON_KEM_ACTIVE_COUNT = "device.settings.config.addon.kem.active.count";
    
    // These are for the EMCC changes.
    // EMCC mode
    public static final String EMCC_MODE = "device.settings.config.emccmode";
    // EMCC Update Config
    public static final String EMCC_UPDATE_CFG = "device.settings.config.emccupdatecfg";
    // Visiting CCM IP
    public static final String VISITING_CCM_IP = "device.settings.config.vccmip";
    // Visiting CCM Port
    public static final String VISITING_CCM_PORT = "device.settings.config.vccmport";
    // EMCC new TFTP address info.
    public static final String TEMP_TFTPADDRESS1 = "device.settings.config.temptftpaddress1";
    /**
     * Four temporary TFTP address keys are defined, numbered 1 to 4, all under
     * device.settings.config.; they are separate from TFTP1_ADDRESS and TFTP2_ADDRESS under
     * device.settings.network.
     */
    public static final String TEMP_TFTPADDRESS2 = "device.settings.config.temptftpaddress2";
    public static final String TEMP_TFTPADDRESS3 = "device.settings.config.temptftpaddress3";
    public static final String TEMP_TFTPADDRESS4 = "device.settings.config.temptftpaddress4";
    // EMCC visiting logout URI
    public static final String VISITING_LOGOUT_URI = "device.settings.config.visitinglogouturi";
    
	public static final String BUILTIN_VIDEO = "device.settings.config.vendorconfig.builtinvideo";
    /**
     * Sits in its own device.settings.https. branch rather than under config, so a startsWith test
     * on device.settings.config. does not match it.
     */
    public static final String HTTPS_LOCK = "device.settings.https.httpslock";
    /**
     * Leaves logProfile and remoteLog on the next line are camel case, unlike the lower-case
     * vendorconfig leaves around them; lookups must use that exact case.
     */
    public static final String LOG_PROFILE = "device.settings.config.vendorconfig.logProfile";
    public static final String REMOTE_LOG = "device.settings.config.vendorconfig.remoteLog";
    public static final String NEW_CALL_ROLL_OVER= "device.settings.config.vendorconfig.newcallrollover";
    // Log server error
    public static final String LOG_SERVER_ERROR = "device.settings.config.endpoints.logservererror";
    // Console access
    public static final String CONSOLE_ACCESS = "device.settings.config.vendorconfig.consoleaccess";
    /**
     * Leaves EnableEEEPcPort and EnableEEESwPort begin with an upper-case letter, unlike the
     * cdpenabledpcport style above, so case-sensitive lookups need this exact spelling.
     */
    public static final String ENABLE_EEE_PC_PORT = "device.settings.config.vendorconfig.EnableEEEPcPort";
    public static final String ENABLE_EEE_SW_PORT = "device.settings.config.vendorconfig.EnableEEESwPort";

    // -- WLAN profile network property names --
   
    // MAC Address
    public static final String WLAN_PROFILE0_MAC_ADDRESS = "device.settings.profile0.wlan.network.macAddress";
    // Device hostname
    public static final String WLAN_PROFILE0_HOST_NAME = "device.settings.profile0.wlan.network.hostname";
    // DHCP enabled yes/no
    public static final String WLAN_PROFILE0_DHCP_ENABLE = "device.settings.profile0.wlan.network.dhcpenabled";
    // IP address
    public static final String WLAN_PROFILE0_HOST_IP = "device.settings.profile0.wlan.network.hostipAddress";
    // Subnet mask
    public static final String WLAN_PROFILE0_SUBNET_MASK = "device.settings.profile0.wlan.network.subnetMask";
    // TFTP Server 1     
    public static final String WLAN_PROFILE0_TFTP1_ADDRESS = "device.settings.profile0.wlan.network.tftpAddress1";
    // TFTP Server 2     
    public static final String WLAN_PROFILE0_TFTP2_ADDRESS = "device.settings.profile0.wlan.network.tftpAddress2";
    // Alternate TFTP
    public static final String WLAN_PROFILE0_ALT_TFTP = "device.settings.profile0.wlan.network.alternatetftp";
    // Domain name
    public static final String WLAN_PROFILE0_DOMAIN_NAME = "device.settings.profile0.wlan.network.domainname";
    // IPv6 DHCP enabled
    public static final String WLAN_PROFILE0_IPV6_DHCP_ENABLE = "device.settings.profile0.wlan.network.ipv6dhcpenabled";
    /**
     * Within the profile-0 network keys this one reads profile0.network.wlan rather than
     * profile0.wlan.network, the same order as WLAN_IPV6_ALT_TFTP;
     * WLAN_PROFILE0_IPV6_DHCP_RELEASED does the same, so both have to be used as written.
     */
    public static final String WLAN_PROFILE0_IPV6_ALT_TFTP = "device.settings.profile0.network.wlan.ipv6alternatetftp";
    // Default gateway    
    public static final String WLAN_PROFILE0_DEFAULT_GATEWAY = "device.settings.profile0.wlan.network.defaultGateway1";
    // Configured DNS server 1
    public static final String WLAN_PROFILE0_DNS_SERVER_1 = "device.settings.profile0.wlan.network.dnsServer1";
    // Configured DNS server 2  
    public static final String WLAN_PROFILE0_DNS_SERVER_2 = "device.settings.profile0.wlan.network.dnsServer2";
    // Configured DNS server 3       
    public static final String WLAN_PROFILE0_DNS_SERVER_3 = "device.settings.profile0.wlan.network.dnsServer3";
    // Last-used IP address now available   
    public static final String WLAN_PROFILE0_DHCP_RELEASED = "device.settings.profile0.wlan.network.dhcpaddressreleased";
	/**
	 * Inserting profileN. right after device.settings. in the unprofiled WLAN key gives the
	 * profile key for every IPv6 entry, e.g. device.settings.wlan.network.ipv6hostipaddress
	 * becomes device.settings.profile0.wlan.network.ipv6hostipaddress, but not for the camel-case
	 * IPv4 leaves macAddress, hostipAddress, subnetMask, tftpAddress1, tftpAddress2,
	 * defaultGateway1 and dnsServer1 to dnsServer3.
	 */
	public static final String WLAN_PROFILE0_IPV6_HOST_IP = "device.settings.profile0.wlan.network.ipv6hostipaddress";
    public static final String WLAN_PROFILE0_IPV6_PREFIX_LENGTH = "device.settings.profile0.wlan.network.ipv6prefixlength";
    public static final String WLAN_PROFILE0_IPV6_DNS_SERVER_1 = "device.settings.profile0.wlan.network.ipv6dnsserver1";
    public static final String WLAN_PROFILE0_IPV6_DNS_SERVER_2 = "device.settings.profile0.wlan.network.ipv6dnsserver2";
	public static final String WLAN_PROFILE0_IPV6_TFTP_ADDRESS_1 = "device.settings.profile0.wlan.network.ipv6tftpaddress1";
    public static final String WLAN_PROFILE0_IPV6_TFTP_ADDRESS_2 = "device.settings.profile0.wlan.network.ipv6tftpaddress2";
    /**
     * Second profile-0 key in the network.wlan order; inserting profile0. after device.settings.
     * in WLAN_IPV6_DHCP_RELEASED reproduces it exactly.
     */
    public static final String WLAN_PROFILE0_IPV6_DHCP_RELEASED = "device.settings.profile0.network.wlan.ipv6dhcpaddressreleased";
	public static final String WLAN_PROFILE0_IPV6_DEFAULT_GW_1 = "device.settings.profile0.wlan.network.ipv6defaultgateway1";
    // Device Type
    public static final String WLAN_PROFILE0_DEVICE_TYPE = "device.settings.profile0.wlan.network.devicetype";
    // IP Info validity 
    public static final String WLAN_PROFILE0_IP_VALID = "device.settings.profile0.wlan.network.ipvalid2";
    // Network Security Info   
    public static final String WLAN_PROFILE0_SECURITY_VALID = "device.settings.profile0.wlan.network.secvalid";
    // IP address of a DHCP server   
    public static final String WLAN_PROFILE0_DHCP_SERVER = "device.settings.profile0.wlan.network.dhcpserver";
    // BOOTP  
    public static final String WLAN_PROFILE0_BOOTP = "device.settings.profile0.wlan.network.bootp";
    // Operational VLAN ID   
    public static final String WLAN_PROFILE0_OP_VLAN = "device.settings.profile0.wlan.network.opvlan";
    // Admin VLAN ID    
    public static final String WLAN_PROFILE0_ADMIN_VLAN = "device.settings.profile0.wlan.network.adminvlan";
    // Switch port speed duplex  
    public static final String WLAN_PROFILE0_SWPORT_CONFIG = "device.settings.profile0.wlan.network.swportconfig";
    // PC port speed duplex   
    public static final String WLAN_PROFILE0_PCPORT_CONFIG = "device.settings.profile0.wlan.network.pcportconfig";
    // LDAP directory server  
    public static final String WLAN_PROFILE0_LDAP_SERVER = "device.settings.profile0.wlan.network.ldapServer";
    // Erase configuration   
    public static final String WLAN_PROFILE0_ERASE_CONFIGURATION = "device.settings.profile0.wlan.network.eraseconfiguration";
    // PC port VLAN ID  
    public static final String WLAN_PROFILE0_PC_VLAN = "device.settings.profile0.wlan.network.pcvlan";
    // Sw Port Status result
    public static final String WLAN_PROFILE0_SWPORT_STATUS = "device.settings.profile0.wlan.network.swportstatus";
    // Pc Port Status result
    public static final String WLAN_PROFILE0_PCPORT_STATUS = "device.settings.profile0.wlan.network.pcportstatus";
   
    // MAC Address
     public static final String WLAN_PROFILE1_MAC_ADDRESS = "device.settings.profile1.wlan.network.macAddress";
    // Device hostname
    public static final String WLAN_PROFILE1_HOST_NAME = "device.settings.profile1.wlan.network.hostname";
    // DHCP enabled yes/no
    public static final String WLAN_PROFILE1_DHCP_ENABLE = "device.settings.profile1.wlan.network.dhcpenabled";
    // IP address
    public static final String WLAN_PROFILE1_HOST_IP = "device.settings.profile1.wlan.network.hostipAddress";
    // Subnet mask
    public static final String WLAN_PROFILE1_SUBNET_MASK = "device.settings.profile1.wlan.network.subnetMask";
    // TFTP Server 1     
    public static final String WLAN_PROFILE1_TFTP1_ADDRESS = "device.settings.profile1.wlan.network.tftpAddress1";
    // TFTP Server 2     
    public static final String WLAN_PROFILE1_TFTP2_ADDRESS = "device.settings.profile1.wlan.network.tftpAddress2";
    // Alternate TFTP
    public static final String WLAN_PROFILE1_ALT_TFTP = "device.settings.profile1.wlan.network.alternatetftp";
    // Domain name
    public static final String WLAN_PROFILE1_DOMAIN_NAME = "device.settings.profile1.wlan.network.domainname";
    // IPv6 DHCP enabled
    public static final String WLAN_PROFILE1_IPV6_DHCP_ENABLE = "device.settings.profile1.wlan.network.ipv6dhcpenabled";
    /**
     * Profile-1 network keys copy the profile-0 set with profile1 in place of profile0, e.g.
     * device.settings.profile1.wlan.network.dnsServer1, and this key keeps the network.wlan order
     * seen for profile 0.
     */
    public static final String WLAN_PROFILE1_IPV6_ALT_TFTP = "device.settings.profile1.network.wlan.ipv6alternatetftp";
    // Default gateway    
    public static final String WLAN_PROFILE1_DEFAULT_GATEWAY = "device.settings.profile1.wlan.network.defaultGateway1";
    // Configured DNS server 1
    public static final String WLAN_PROFILE1_DNS_SERVER_1 = "device.settings.profile1.wlan.network.dnsServer1";
    // Configured DNS server 2  
    public static final String WLAN_PROFILE1_DNS_SERVER_2 = "device.settings.profile1.wlan.network.dnsServer2";
    // Configured DNS server 3       
    public static final String WLAN_PROFILE1_DNS_SERVER_3 = "device.settings.profile1.wlan.network.dnsServer3";
    // Last-used IP address now available   
    public static final String WLAN_PROFILE1_DHCP_RELEASED = "device.settings.profile1.wlan.network.dhcpaddressreleased";
	public static final String WLAN_PROFILE1_IPV6_HOST_IP = "device.settings.profile1.wlan.network.ipv6hostipaddress";
    public static final String WLAN_PROFILE1_IPV6_PREFIX_LENGTH = "device.settings.profile1.wlan.network.ipv6prefixlength";
    /**
     * Profiles define two IPv6 DNS keys and three IPv4 DNS keys (dnsServer1 to dnsServer3),
     * against five IPv4 DNS keys in the unprofiled WLAN group, so code looping over DNS slots has
     * a different upper bound per group.
     */
    public static final String WLAN_PROFILE1_IPV6_DNS_SERVER_1 = "device.settings.profile1.wlan.network.ipv6dnsserver1";
    public static final String WLAN_PROFILE1_IPV6_DNS_SERVER_2 = "device.settings.profile1.wlan.network.ipv6dnsserver2";
	public static final String WLAN_PROFILE1_IPV6_TFTP_ADDRESS_1 = "device.settings.profile1.wlan.network.ipv6tftpaddress1";
    public static final String WLAN_PROFILE1_IPV6_TFTP_ADDRESS_2 = "device.settings.profile1.wlan.network.ipv6tftpaddress2";
    /**
     * The profile-1 counterpart of WLAN_PROFILE0_IPV6_DHCP_RELEASED, again with network before
     * wlan in the path.
     */
    public static final String WLAN_PROFILE1_IPV6_DHCP_RELEASED = "device.settings.profile1.network.wlan.ipv6dhcpaddressreleased";
	public static final String WLAN_PROFILE1_IPV6_DEFAULT_GW_1 = "device.settings.profile1.wlan.network.ipv6defaultgateway1";
    // Device Type
    public static final String WLAN_PROFILE1_DEVICE_TYPE = "device.settings.profile1.wlan.network.devicetype";
    // IP Info validity 
    public static final String WLAN_PROFILE1_IP_VALID = "device.settings.profile1.wlan.network.ipvalid2";
    // Network Security Info   
    public static final String WLAN_PROFILE1_SECURITY_VALID = "device.settings.profile1.wlan.network.secvalid";
    // IP address of a DHCP server   
    public static final String WLAN_PROFILE1_DHCP_SERVER = "device.settings.profile1.wlan.network.dhcpserver";
    // BOOTP  
    public static final String WLAN_PROFILE1_BOOTP = "device.settings.profile1.wlan.network.bootp";
    // Operational VLAN ID   
    public static final String WLAN_PROFILE1_OP_VLAN = "device.settings.profile1.wlan.network.opvlan";
    // Admin VLAN ID    
    public static final String WLAN_PROFILE1_ADMIN_VLAN = "device.settings.profile1.wlan.network.adminvlan";
    // Switch port speed duplex  
    public static final String WLAN_PROFILE1_SWPORT_CONFIG = "device.settings.profile1.wlan.network.swportconfig";
    // PC port speed duplex   
    public static final String WLAN_PROFILE1_PCPORT_CONFIG = "device.settings.profile1.wlan.network.pcportconfig";
    // LDAP directory server  
    public static final String WLAN_PROFILE1_LDAP_SERVER = "device.settings.profile1.wlan.network.ldapServer";
    // Erase configuration   
    public static final String WLAN_PROFILE1_ERASE_CONFIGURATION = "device.settings.profile1.wlan.network.eraseconfiguration";
    // PC port VLAN ID  
    public static final String WLAN_PROFILE1_PC_VLAN = "device.settings.profile1.wlan.network.pcvlan";
    // Sw Port Status result
    public static final String WLAN_PROFILE1_SWPORT_STATUS = "device.settings.profile1.wlan.network.swportstatus";
    // Pc Port Status result
    public static final String WLAN_PROFILE1_PCPORT_STATUS = "device.settings.profile1.wlan.network.pcportstatus";


    // MAC Address
    public static final String WLAN_PROFILE2_MAC_ADDRESS = "device.settings.profile2.wlan.network.macAddress";
    // Device hostname
    public static final String WLAN_PROFILE2_HOST_NAME = "device.settings.profile2.wlan.network.hostname";
    // DHCP enabled yes/no
    public static final String WLAN_PROFILE2_DHCP_ENABLE = "device.settings.profile2.wlan.network.dhcpenabled";
    // IP address
    public static final String WLAN_PROFILE2_HOST_IP = "device.settings.profile2.wlan.network.hostipAddress";
    // Subnet mask
    public static final String WLAN_PROFILE2_SUBNET_MASK = "device.settings.profile2.wlan.network.subnetMask";
    // TFTP Server 1     
    public static final String WLAN_PROFILE2_TFTP1_ADDRESS = "device.settings.profile2.wlan.network.tftpAddress1";
    // TFTP Server 2     
    public static final String WLAN_PROFILE2_TFTP2_ADDRESS = "device.settings.profile2.wlan.network.tftpAddress2";
    // Alternate TFTP
    public static final String WLAN_PROFILE2_ALT_TFTP = "device.settings.profile2.wlan.network.alternatetftp";
    // IPv6 DHCP enabled
    public static final String WLAN_PROFILE2_IPV6_DHCP_ENABLE = "device.settings.profile2.wlan.network.ipv6dhcpenabled";
    /**
     * Profile 2 declares its domain name key after the IPv6 DHCP flag rather than before it as
     * profiles 0 and 1 do; declaration order in an interface does not change these literal values,
     * so the key is still device.settings.profile2.wlan.network.domainname.
     */
    public static final String WLAN_PROFILE2_DOMAIN_NAME = "device.settings.profile2.wlan.network.domainname";
    /**
     * Keeps the network.wlan order of the other profiles' IPv6 alternate TFTP keys:
     * device.settings.profile2.network.wlan.ipv6alternatetftp.
     */
    public static final String WLAN_PROFILE2_IPV6_ALT_TFTP = "device.settings.profile2.network.wlan.ipv6alternatetftp";
    // Default gateway    
    public static final String WLAN_PROFILE2_DEFAULT_GATEWAY = "device.settings.profile2.wlan.network.defaultGateway1";
    // Configured DNS server 1
    public static final String WLAN_PROFILE2_DNS_SERVER_1 = "device.settings.profile2.wlan.network.dnsServer1";
    // Configured DNS server 2  
    public static final String WLAN_PROFILE2_DNS_SERVER_2 = "device.settings.profile2.wlan.network.dnsServer2";
    // Configured DNS server 3       
    public static final String WLAN_PROFILE2_DNS_SERVER_3 = "device.settings.profile2.wlan.network.dnsServer3";
    // Last-used IP address now available   
    public static final String WLAN_PROFILE2_DHCP_RELEASED = "device.settings.profile2.wlan.network.dhcpaddressreleased";
	public static final String WLAN_PROFILE2_IPV6_HOST_IP = "device.settings.profile2.wlan.network.ipv6hostipaddress";
    public static final String WLAN_PROFILE2_IPV6_PREFIX_LENGTH = "device.settings.profile2.wlan.network.ipv6prefixlength";
    /**
     * For profile 2 the IPv6 gateway key sits before the DNS keys; the string is
     * device.settings.profile2.wlan.network.ipv6defaultgateway1 regardless of where it is
     * declared.
     */
    public static final String WLAN_PROFILE2_IPV6_DEFAULT_GW_1 = "device.settings.profile2.wlan.network.ipv6defaultgateway1";
    public static final String WLAN_PROFILE2_IPV6_DNS_SERVER_1 = "device.settings.profile2.wlan.network.ipv6dnsserver1";
    public static final String WLAN_PROFILE2_IPV6_DNS_SERVER_2 = "device.settings.profile2.wlan.network.ipv6dnsserver2";
	public static final String WLAN_PROFILE2_IPV6_TFTP_ADDRESS_1 = "device.settings.profile2.wlan.network.ipv6tftpaddress1";
    public static final String WLAN_PROFILE2_IPV6_TFTP_ADDRESS_2 = "device.settings.profile2.wlan.network.ipv6tftpaddress2";
    /**
     * The network.wlan order again, giving
     * device.settings.profile2.network.wlan.ipv6dhcpaddressreleased.
     */
    public static final String WLAN_PROFILE2_IPV6_DHCP_RELEASED = "device.settings.profile2.network.wlan.ipv6dhcpaddressreleased";
    // Device Type
    public static final String WLAN_PROFILE2_DEVICE_TYPE = "device.settings.profile2.wlan.network.devicetype";
    // IP Info validity 
    public static final String WLAN_PROFILE2_IP_VALID = "device.settings.profile2.wlan.network.ipvalid2";
    // Network Security Info   
    public static final String WLAN_PROFILE2_SECURITY_VALID = "device.settings.profile2.wlan.network.secvalid";
    // IP address of a DHCP server   
    public static final String WLAN_PROFILE2_DHCP_SERVER = "device.settings.profile2.wlan.network.dhcpserver";
    // BOOTP  
    public static final String WLAN_PROFILE2_BOOTP = "device.settings.profile2.wlan.network.bootp";
    // Operational VLAN ID   
    public static final String WLAN_PROFILE2_OP_VLAN = "device.settings.profile2.wlan.network.opvlan";
    // Admin VLAN ID    
    public static final String WLAN_PROFILE2_ADMIN_VLAN = "device.settings.profile2.wlan.network.adminvlan";
    // Switch port speed duplex  
    public static final String WLAN_PROFILE2_SWPORT_CONFIG = "device.settings.profile2.wlan.network.swportconfig";
    // PC port speed duplex   
    public static final String WLAN_PROFILE2_PCPORT_CONFIG = "device.settings.profile2.wlan.network.pcportconfig";
    // LDAP directory server  
    public static final String WLAN_PROFILE2_LDAP_SERVER = "device.settings.profile2.wlan.network.ldapServer";
    // Erase configuration   
    public static final String WLAN_PROFILE2_ERASE_CONFIGURATION = "device.settings.profile2.wlan.network.eraseconfiguration";
    // PC port VLAN ID  
    public static final String WLAN_PROFILE2_PC_VLAN = "device.settings.profile2.wlan.network.pcvlan";
    // Sw Port Status result
    public static final String WLAN_PROFILE2_SWPORT_STATUS = "device.settings.profile2.wlan.network.swportstatus";
    // Pc Port Status result
    public static final String WLAN_PROFILE2_PCPORT_STATUS = "device.settings.profile2.wlan.network.pcportstatus";

    // MAC Address
    public static final String WLAN_PROFILE3_MAC_ADDRESS = "device.settings.profile3.wlan.network.macAddress";
    // Device hostname
    public static final String WLAN_PROFILE3_HOST_NAME = "device.settings.profile3.wlan.network.hostname";
    // DHCP enabled yes/no
    public static final String WLAN_PROFILE3_DHCP_ENABLE = "device.settings.profile3.wlan.network.dhcpenabled";
    // IP address
    public static final String WLAN_PROFILE3_HOST_IP = "device.settings.profile3.wlan.network.hostipAddress";
    // Subnet mask
    public static final String WLAN_PROFILE3_SUBNET_MASK = "device.settings.profile3.wlan.network.subnetMask";
    // TFTP Server 1     
    public static final String WLAN_PROFILE3_TFTP1_ADDRESS = "device.settings.profile3.wlan.network.tftpAddress1";
    // TFTP Server 2     
    public static final String WLAN_PROFILE3_TFTP2_ADDRESS = "device.settings.profile3.wlan.network.tftpAddress2";
    // Alternate TFTP
    public static final String WLAN_PROFILE3_ALT_TFTP = "device.settings.profile3.wlan.network.alternatetftp";
    // Default gateway    
    public static final String WLAN_PROFILE3_DEFAULT_GATEWAY = "device.settings.profile3.wlan.network.defaultGateway1";
    // Configured DNS server 1
    public static final String WLAN_PROFILE3_DNS_SERVER_1 = "device.settings.profile3.wlan.network.dnsServer1";
    // Configured DNS server 2  
    public static final String WLAN_PROFILE3_DNS_SERVER_2 = "device.settings.profile3.wlan.network.dnsServer2";
    // Configured DNS server 3       
    public static final String WLAN_PROFILE3_DNS_SERVER_3 = "device.settings.profile3.wlan.network.dnsServer3";
    // Last-used IP address now available   
    public static final String WLAN_PROFILE3_DHCP_RELEASED = "device.settings.profile3.wlan.network.dhcpaddressreleased";
    // IPv6 alternate TFTP and DHCP enabled
    public static final String WLAN_PROFILE3_IPV6_ALT_TFTP = "device.settings.profile3.network.wlan.ipv6alternatetftp";
    /**
     * Profile 3 groups its IPv6 keys after the IPv4 ones and declares DOMAIN_NAME last, but its
     * keys still follow device.settings.profile3.wlan.network.leaf, apart from the two
     * network.wlan keys.
     */
    public static final String WLAN_PROFILE3_IPV6_DHCP_ENABLE = "device.settings.profile3.wlan.network.ipv6dhcpenabled";
	public static final String WLAN_PROFILE3_IPV6_HOST_IP = "device.settings.profile3.wlan.network.ipv6hostipaddress";
    public static final String WLAN_PROFILE3_IPV6_PREFIX_LENGTH = "device.settings.profile3.wlan.network.ipv6prefixlength";
    public static final String WLAN_PROFILE3_IPV6_DEFAULT_GW_1 = "device.settings.profile3.wlan.network.ipv6defaultgateway1";
    public static final String WLAN_PROFILE3_IPV6_DNS_SERVER_1 = "device.settings.profile3.wlan.network.ipv6dnsserver1";
    public static final String WLAN_PROFILE3_IPV6_DNS_SERVER_2 = "device.settings.profile3.wlan.network.ipv6dnsserver2";
	public static final String WLAN_PROFILE3_IPV6_TFTP_ADDRESS_1 = "device.settings.profile3.wlan.network.ipv6tftpaddress1";
    public static final String WLAN_PROFILE3_IPV6_TFTP_ADDRESS_2 = "device.settings.profile3.wlan.network.ipv6tftpaddress2";
    /**
     * Fourth and last of the per-profile IPv6 DHCP released keys; profiles 0 to 3 each have one in
     * the network.wlan order.
     */
    public static final String WLAN_PROFILE3_IPV6_DHCP_RELEASED = "device.settings.profile3.network.wlan.ipv6dhcpaddressreleased";
    public static final String WLAN_PROFILE3_DOMAIN_NAME = "device.settings.profile3.wlan.network.domainname";
    // Device Type
    public static final String WLAN_PROFILE3_DEVICE_TYPE = "device.settings.profile3.wlan.network.devicetype";
    // IP Info validity 
    public static final String WLAN_PROFILE3_IP_VALID = "device.settings.profile3.wlan.network.ipvalid2";
    // Network Security Info   
    public static final String WLAN_PROFILE3_SECURITY_VALID = "device.settings.profile3.wlan.network.secvalid";
    // IP address of a DHCP server   
    public static final String WLAN_PROFILE3_DHCP_SERVER = "device.settings.profile3.wlan.network.dhcpserver";
    // BOOTP  
    public static final String WLAN_PROFILE3_BOOTP = "device.settings.profile3.wlan.network.bootp";
    // Operational VLAN ID   
    public static final String WLAN_PROFILE3_OP_VLAN = "device.settings.profile3.wlan.network.opvlan";
    // Admin VLAN ID    
    public static final String WLAN_PROFILE3_ADMIN_VLAN = "device.settings.profile3.wlan.network.adminvlan";
    // Switch port speed duplex  
    public static final String WLAN_PROFILE3_SWPORT_CONFIG = "device.settings.profile3.wlan.network.swportconfig";
    // PC port speed duplex   
    public static final String WLAN_PROFILE3_PCPORT_CONFIG = "device.settings.profile3.wlan.network.pcportconfig";
    // LDAP directory server  
    public static final String WLAN_PROFILE3_LDAP_SERVER = "device.settings.profile3.wlan.network.ldapServer";
    // Erase configuration   
    public static final String WLAN_PROFILE3_ERASE_CONFIGURATION = "device.settings.profile3.wlan.network.eraseconfiguration";
    // PC port VLAN ID  
    public static final String WLAN_PROFILE3_PC_VLAN = "device.settings.profile3.wlan.network.pcvlan";
    // Sw Port Status result
    public static final String WLAN_PROFILE3_SWPORT_STATUS = "device.settings.profile3.wlan.network.swportstatus";
    // Pc Port Status result
    public static final String WLAN_PROFILE3_PCPORT_STATUS = "device.settings.profile3.wlan.network.pcportstatus";

   
	// CLEAR profile configuration 
    public static final String CLEAR_PROFILE_CONFIGURATION = "wlan.clear.all.profile.configuration";
    /**
     * The three clear keys use a root of wlan., not device., so none of them starts with any
     * device.settings prefix used above; CLEAR_PROFILE_CONFIGURATION is
     * wlan.clear.all.profile.configuration, while this key and the next sit under
     * wlan.clear.profile.
     */
    public static final String CLEAR_WLAN_CONFIGURATION = "wlan.clear.profile.wlan.configuration";
    /**
     * Differs from CLEAR_WLAN_CONFIGURATION only in the network segment before .configuration, so
     * the two name separate entries under wlan.clear.profile.
     */
    public static final String CLEAR_NETWORK_CONFIGURATION = "wlan.clear.profile.network.configuration";

    /**
     * A flat leaf under device.settings.config.; the key after it, KEYPAD_LOCK_STATE, is the only
     * one here rooted at device.prefs.
     */
    public static final String CUSTOMER_UUID = "device.settings.config.customeruuid";

    // Keypad Lock State
    public static final String KEYPAD_LOCK_STATE = "device.prefs.keaypad.lock.state";

 
}
