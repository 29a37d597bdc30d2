/*
 * Collects the dotted string keys for device settings, status, statistics, preferences,
 * accessories and trace switches, grouped into blocks mostly by the first segments of each key.
 * Every member is an interface field, so it is implicitly public, static and final, and each value
 * is a compile-time constant that the compiler copies into the class files of any code that uses
 * it; a changed key string reaches callers only once they are recompiled. Most constants are
 * complete keys. Some are fragments that form a key only when concatenated with an index or a
 * suffix, and three end in .* and name a whole branch. Extending CommonPropertyNames makes that
 * interface's constants reachable through PropertyNames as well.
 */
package cip.cfg;

/**
 * Constants for platform properties.
 */
public interface PropertyNames extends CommonPropertyNames {

    /*
     * Device Properties
     */
    /**
     * Enables or disables generation of the problem report.
     */
    final String GENERATE_PRT = "device.generate.prt";
    /**
     * The statistics keys share the device.statistics. prefix; GENERATE_CORE_DUMPS and
     * DELETE_CORE_DUMPS add a generate. or delete. segment before coredumps, so they sit one level
     * below that prefix rather than beside STATS_CORE_DUMPS.
     */
    final String STATS_CONSOLE_LOG = "device.statistics.consolelog";
    final String STATS_CORE_DUMPS = "device.statistics.coredumps";
    final String GENERATE_CORE_DUMPS = "device.statistics.generate.coredumps";
    final String DELETE_CORE_DUMPS = "device.statistics.delete.coredumps";
    final String STATS_DEVICE_INFO = "device.statistics.device";
    final String STATS_CONFIG_INFO = "device.statistics.configuration";
    final String STATS_ETHERNET_INFO = "device.statistics.ethernet";
    final String STATS_ACCESS_PORT = "device.statistics.port.access";
    final String STATS_NETWORK_PORT = "device.statistics.port.network";
    /**
     * STATS_STREAM_0 to STATS_STREAM_4 spell this base plus a dot and an index from 0 to 4 as
     * literals instead of concatenating it, so editing the base here leaves those five keys
     * unchanged; all six must be edited together.
     */
    final String STATS_STREAM_BASE = "device.statistics.streaming";
    final String STATS_STREAM_0 = "device.statistics.streaming.0";
    final String STATS_STREAM_1 = "device.statistics.streaming.1";
    final String STATS_STREAM_2 = "device.statistics.streaming.2";
    final String STATS_STREAM_3 = "device.statistics.streaming.3";
    final String STATS_STREAM_4 = "device.statistics.streaming.4";
    /**
     * The trailing 2 is part of the key text, as in pcportdisabled2, garpenable2 and
     * voicevlanaccess2 below, so any copy of the key must keep it exactly.
     */
    final String LAST_RESET_CAUSE = "device.status.lastresetcause2";
    final String TIME_CONNECTED = "device.status.connectedtime";
    final String STATUS_MESSAGES = "device.settings.status.messages";
    final String SYSTEM_FREE_MEMORY = "device.status.systemfreememory";
    final String JAVA_POOL_FREE_MEMORY = "device.status.javapoolfreememory";
    final String CONFIG_PROCESSED = "device.settings.configprocessed";
    final String FULLY_REGISTERED = "device.settings.fullyregistered";
    final String DEVICE_DEBUG = "device.settings.debug";

    final String MODEL_NUMBER = "device.settings.modelnumber";
    /**
     * The only member named in camel case, so callers must write srstMsg; its key is a direct
     * device.settings. entry and is not part of the SRST_BASE family further down.
     */
    final String srstMsg = "device.settings.srstmsg";
    /**
     * These three _N values end in a dot and are prefixes, not complete keys: appending an index
     * such as 1 to ADDON_KEM_CFG_DEVTYPE_N gives device.settings.config.addon.kem.devicetype.1.
     * Without the trailing dot the index would run into the last word. Note the mixed-case
     * loadInfo segment in the third prefix.
     */
    final String ADDON_KEM_CFG_DEVTYPE_N = "device.settings.config.addon.kem.devicetype.";
    final String ADDON_KEM_CFG_DEVLINE_N = "device.settings.config.addon.kem.deviceline.";
    final String ADDON_KEM_CFG_LOADINFO_N = "device.settings.config.addon.kem.loadInfo.";
    /**
     * Unlike the three prefixes above, the four count and max keys are complete names and take no
     * index.
     */
    final String ADDON_KEM_CFG_COUNT = "device.settings.config.addon.kem.cfg.count";
    final String ADDON_KEM_ACTIVE_COUNT = "device.settings.config.addon.kem.active.count";
    final String ADDON_KEM_NATIVE_MAX_SUPPORT = "device.settings.config.addon.kem.nativemaxsupport";
    final String ADDON_KEM_NATIVE_MAX_CONFIGURED = "device.settings.config.addon.kem.nativemaxconfigured";

    /* Protected Device Properties */
    final String CONFIG_PROPERTIES = "device.settings.config.*";
    /**
     * These keys begin with device.settings.config., the prefix that CONFIG_PROPERTIES spells with
     * a trailing .* to name the whole branch instead of one property.
     */
    final String CONFIG_TIME_ZONE = "device.settings.config.timezone";
    final String CONFIG_TIME = "device.settings.config.time";
    /**
     * Shares the device.settings.config.callmanager. prefix with CALL_MANAGER_N further down, but
     * that family continues with callmanager and an index, so a built key such as
     * ...callmanager.callmanager1.port never equals this one.
     */
    final String CM_CHANGED = "device.settings.config.callmanager.changed";
    final String CONFIG_RETRY = "device.settings.config.configretry";
    /**
     * Six of the plain URL keys from here to IDLE_URL (directories, services, messages,
     * information, authentication and idle) have an unsec_ and a sec_ variant below, formed by
     * prefixing the last segment; for example directoriesurl becomes unsec_directoriesurl and
     * sec_directoriesurl.
     */
    final String DIRECTORIES_URL = "device.settings.config.directoriesurl";
    final String SERVICES_URL = "device.settings.config.servicesurl";
    final String MESSAGES_URL = "device.settings.config.messagesurl";
    final String INFORMATION_URL = "device.settings.config.informationurl";

    final String AUTHENTICATION_URL = "device.settings.config.authenticationurl";
    /**
     * Its segment is proxyserverurl, and unlike the other URL keys in this block it has no unsec_
     * or sec_ counterpart.
     */
    final String PROXY_URL = "device.settings.config.proxyserverurl";
    final String IDLE_URL = "device.settings.config.idleurl";

    /**
     * Each unsec_ key pairs with the sec_ key of the same name six lines further down; the two
     * sets differ only in that prefix, so a new URL needs an entry in both.
     */
    final String UNSECURED_DIRECTORIES_URL = "device.settings.config.unsec_directoriesurl";
    final String UNSECURED_SERVICES_URL = "device.settings.config.unsec_servicesurl";
    final String UNSECURED_MESSAGES_URL = "device.settings.config.unsec_messagesurl";
    final String UNSECURED_INFORMATION_URL = "device.settings.config.unsec_informationurl";
    final String UNSECURED_AUTHENTICATION_URL = "device.settings.config.unsec_authenticationurl";
    final String UNSECURED_IDLE_URL = "device.settings.config.unsec_idleurl";
    final String SECURED_DIRECTORIES_URL = "device.settings.config.sec_directoriesurl";
    final String SECURED_SERVICES_URL = "device.settings.config.sec_servicesurl";
    final String SECURED_MESSAGES_URL = "device.settings.config.sec_messagesurl";
    final String SECURED_INFORMATION_URL = "device.settings.config.sec_informationurl";
    final String SECURED_AUTHENTICATION_URL = "device.settings.config.sec_authenticationurl";
    final String SECURED_IDLE_URL = "device.settings.config.sec_idleurl";
    final String FORWARDING_DELAY = "device.settings.config.forwardingdelay";
    final String PCPORT_DISABLED = "device.settings.config.pcportdisabled2";
    final String TIME_SHIFT = "device.settings.config.timeshift";
    /**
     * Listed among the config keys, but device.settings.strace.enabled lacks the config. segment,
     * so it lies outside the device.settings.config. branch.
     */
    final String SETTINGS_STRACE_ENABLED = "device.settings.strace.enabled";
    final String BACKGROUND_IMAGE_ACCESS = "device.settings.config.backgroundimageaccess";
    final String REQUEST_ENCRYPTED_CONFIG = "device.settings.config.encrConfig";
    final String SINGLE_BUTTON_BARGE = "device.settings.config.sbb";
    final String REGISTERING_SCCP_PROTOCOL_VERSION = "device.settings.config.sccpprotocolversion";
    final String USER_ID = "device.settings.config.userid";
    final String PHONE_SERVICES = "device.settings.config.phoneservices";
    final String MISSED_CALL_LOGGING_OPTION = "device.settings.config.missedcallloggingoption";
    final String JOIN_AND_DIRECT_XFER = "device.settings.config.joinanddirecttransfer";
    final String PROMPT_FOR_BARGE = "device.settings.config.promptForBarge";

    // device.settings.vendorconfig.* properties are common for all the products,
    // if any product needs same configurable properties from server, those properties
    // should be kept under device.settings.config.vendorconfig.*
    final String SETTINGS_RESTRICTION = "device.settings.config.vendorconfig.settingsrestriction";
    final String AUTO_SELECT_LINE = "device.settings.config.vendorconfig.autoselectline";
    final String SPEAKER_ENABLE = "device.settings.config.vendorconfig.speakerenable";
    final String HEADSET_ENABLE = "device.settings.config.vendorconfig.headsetenable";
    final String GARP_ENABLE = "device.settings.config.vendorconfig.garpenable2";
    final String VOICE_VLAN_ACCESS = "device.settings.config.vendorconfig.voicevlanaccess2";
    final String VIDEO_ENABLE = "device.settings.config.vendorconfig.videoenable";
    final String EIGHTY_BIT_SRTCP =
            "device.settings.config.vendorconfig.eightybitsrtcp";
    final String SUPPRESS_CALLERID = "device.settings.config.vendorconfig.suppresscallerid";
    final String SPAN_TO_PC_PORT = "device.settings.config.vendorconfig.spantopcport";
    final String LOGGING_DISPLAY = "device.settings.config.vendorconfig.loggingdisplay";
    final String ENABLE_GROUP_LISTEN = "device.settings.config.vendorconfig.enablegrouplisten";
    final String RTP_CONTROL_PROTOCOL =
            "device.settings.config.vendorconfig.rtpcontrolprotocol";
    final String PEER_FIRMWARE_SHARING =
            "device.setting.config.vendorconfig.peerfirmwaresharing";
    final String AUTO_CALL_SELECT = "device.settings.config.vendorconfig.autocallselect";
    final String MORE_KEY_TIMER = "device.settings.config.vendorconfig.morekeytimer";
    final String USE_ENBLOC_DIALING = "device.settings.config.vendorconfig.useenblocdialing";
    final String CDP_ENABLED_PC_PORT =
            "device.settings.config.vendorconfig.cdpenabledpcport";
    final String CDP_ENABLED_SW_PORT =
            "device.settings.config.vendorconfig.cdpenabledswport";
    final String EHOOK_ENABLE = "device.settings.config.vendorconfig.ehookenable";
    final String DETECT_CM_CONNECTION_FAILURE =
            "device.settings.config.vendorconfig.detectCMConnectionFailure";
    final String MINIMUM_RING_VOLUME =
            "device.settings.config.vendorconfig.minimumringvolume";
    /**
     * Sits among the vendorconfig keys, yet WLAN_SECURITY_RESET and OUT_OF_RANGE_STATUS are
     * device.settings.wlan. keys and OUT_OF_RANGE_LED_STATUS is a device.status.wlan. key; only
     * OUT_OF_RANGE_ALERT here is vendorconfig.
     */
    final String WLAN_SECURITY_RESET = "device.settings.wlan.security.reset";
    final String OUT_OF_RANGE_ALERT =
            "device.settings.config.vendorconfig.outofrangealert";
    final String OUT_OF_RANGE_STATUS =
            "device.settings.wlan.outOfRange";
    final String OUT_OF_RANGE_LED_STATUS =
            "device.status.wlan.phoneOperationalLedStatus";
    final String PROMPT_MODE1 = "device.settings.config.vendorconfig.promptmode1";
    final String SCANNING_MODE = "device.settings.config.vendorconfig.scanningmode";
    /**
     * A separate key from SCANNING_MODE above: its last segment is scanMode, not scanningmode, so
     * the two constants cannot stand in for each other.
     */
    final String WLAN_SCANNING_MODE = "device.settings.config.vendorconfig.scanMode";
    final String APP_BUTTON_TIMER = "device.settings.config.vendorconfig.appbuttontimer";
    final String APP_BUTTON_PRIORITY =
            "device.settings.config.vendorconfig.appbuttonpriority";
    final String APPLICATION_URL = "device.settings.config.vendorconfig.applicationurl";
    final String SPECIAL_NUMBERS = "device.settings.config.vendorconfig.specialnumbers";
    final String SEND_KEY_ACTION = "device.settings.config.vendorconfig.sendkeyaction";
    final String HOME_SCREEN = "device.settings.config.vendorconfig.homescreen";
    final String ACCESS_FAVORITES =
            "device.settings.config.vendorconfig.accessfavorites";
    final String POWER_OFF_WHEN_CHARGING =
            "device.settings.config.vendorconfig.poweroffwhencharging";
    final String ACCESS_CONTACTS = "device.settings.config.vendorconfig.accesscontacts";
    final String ACCESS_VOICEMAIL =
            "device.settings.config.vendorconfig.accessvoicemail";
    final String ACCESS_APPS = "device.settings.config.vendorconfig.accessapps";
    final String SIDETONE_LEVEL = "device.settings.config.vendorconfig.sidetonelevel";
    final String EAP_AUTHENTICATION =
            "device.settings.config.vendorconfig.eapauthentication";
    final String HANDSET_HEADSET_MONITOR =
            "device.settings.config.vendorconfig.handsetheadsetmonitor";
    final String MUTE_FEATURE = "device.settings.config.vendorconfig.muteenable";
    final String FIPS_MODE = "device.settings.config.vendorconfig.fipsmode";
    final String LINE_KEY_BARGE = "device.settings.config.vendorconfig.linekeybarge";
    final String RING_LOCALE = "device.settings.config.vendorconfig.ringlocale";
    final String ALL_CALLS_ON_PRIMARY = "device.settings.config.vendorconfig.allcallsonprimary";
    /**
     * Listed with the vendorconfig keys but outside that prefix: this one is a direct
     * device.settings. key, and VIEW_ID and LINE_EXPAND fall under device.sessionui.
     */
    final String REVERT_TO_ALL_CALLS="device.settings.reverttoallcalls";
    final String VIEW_ID = "device.sessionui.viewid";
    final String LINE_EXPAND = "device.sessionui.islineexpand";
    final String DEFAULT_WALLPAPER_FILE =
            "device.settings.config.vendorconfig.defaultwallpaperfile";
    final String LLDP_ENABLED_PC_PORT =
            "device.settings.config.vendorconfig.lldpenabledpcport";
    final String LLDP_ENABLED_SW_PORT =
            "device.settings.config.vendorconfig.lldpenabledswport";
    final String ASSET_ID = "device.setting.config.vendorconfig.assetid";
    final String POWER_PRIORITY =
            "device.settings.config.vendorconfig.powerpriority";
    // Features
    final String IP_ADDRESSING_MODE = "device.settings.config.ipaddressingmode";
    /**
     * The last segment lastipaddressingmode is a sibling of ipaddressingmode, not a child, so
     * IP_ADDRESSING_MODE followed by a dot does not lead to it.
     */
    final String IP_ADDRESSING_MODE_LAST = "device.settings.config.lastipaddressingmode";
    final String IP_PREFERENCE_MODE = "device.settings.config.ippreferencemode";
    /**
     * In contrast to the last-mode key above, this is a child of IP_PREFERENCE_MODE: the same key
     * with .media appended.
     */
    final String IP_PREFERENCE_MODE_FOR_MEDIA =
            "device.settings.config.ippreferencemode.media";
    final String IP_STACKS_STATE = "device.settings.network.ipstacksstate";
    final String REGISTERED_IP_STACK =
            "device.settings.network.registered.ipstack";
    final String USB_IP = "device.settings.network.usbipaddr";
    final String USB_SUBNET_MASK = "device.settings.network.usbipsubnet";
    final String USB_GADGET_ATTACHED = "device.settings.config.usbgadget.attached";
    final String HOST_IP = "device.settings.network.hostipaddress";

    /**
     * The DHCP, TFTP, gateway and DNS keys use the device.settings.network. prefix, so the
     * device.settings.config.* pattern does not cover them.
     */
    final String DHCP_ENABLE = "device.settings.network.dhcpenabled";
    final String DHCP_RELEASED = "device.settings.network.dhcpaddressreleased";
    final String ALT_TFTP = "device.settings.network.alternatetftp";
    final String DHCP_SERVER = "device.settings.network.dhcpserver";
    final String BOOTP = "device.settings.network.bootp";
    final String SUBNET_MASK = "device.settings.network.subnetmask";
    /**
     * Carries the index 1 although no dynamictftpaddress2 key is declared in this interface;
     * TFTP1_ADDRESS and TFTP2_ADDRESS below are the numbered static pair.
     */
    final String DYNAMIC_TFTP_ADDRESS =
            "device.settings.network.dynamictftpaddress1";
    final String TFTP1_ADDRESS = "device.settings.network.tftpaddress1";
    final String TFTP2_ADDRESS = "device.settings.network.tftpaddress2";
    /**
     * Gateway slots run from 1 to 5, as do the DNS servers below, so code that builds these keys
     * from an index must start at 1; the WLAN profile keys further down start at 0.
     */
    final String DEFAULT_GATEWAY_1 = "device.settings.network.defaultgateway1";
    final String DEFAULT_GATEWAY_2 = "device.settings.network.defaultgateway2";
    final String DEFAULT_GATEWAY_3 = "device.settings.network.defaultgateway3";
    final String DEFAULT_GATEWAY_4 = "device.settings.network.defaultgateway4";
    final String DEFAULT_GATEWAY_5 = "device.settings.network.defaultgateway5";
    /**
     * Only two dynamic DNS slots exist, against five static ones below; index 3 to 5 has no
     * dynamic counterpart.
     */
    final String DYNAMIC_DNS_SERVER_1 =
            "device.settings.network.dynamicdnsserver1";
    final String DYNAMIC_DNS_SERVER_2 =
            "device.settings.network.dynamicdnsserver2";
    final String DNS_SERVER_1 = "device.settings.network.dnsserver1";
    final String DNS_SERVER_2 = "device.settings.network.dnsserver2";
    final String DNS_SERVER_3 = "device.settings.network.dnsserver3";
    final String DNS_SERVER_4 = "device.settings.network.dnsserver4";
    final String DNS_SERVER_5 = "device.settings.network.dnsserver5";
    /**
     * Listed with the network keys, but this key lives under device.settings.config.vendorconfig.
     */
    final String LOAD_SERVER = "device.settings.config.vendorconfig.loadserver";
    final String LOG_SERVER = "device.setting.config.vendorconfig.logserver";
    final String ERASEIPV4_CONFIGURATION = "device.settings.network.ipv4eraseconfiguration";
    final String V4_ADDR_TIMEOUT_RELEASED = "device.settings.network.ipv4addrtimeoutreleased";
    final String V6_ADDR_TIMEOUT_RELEASED = "device.settings.network.ipv6addrtimeoutreleased";

    final String AUTO_IP_CONFIG = "device.settings.config.autoipconfig";

    //IPv6 Properties
    final String IPV6_LOAD_SERVER = "device.settings.config.vendorconfig.ipv6loadserver";
    final String IPV6_LOG_SERVER = "device.settings.config.vendorconfig.ipv6logserver";
    /**
     * The IPv6 keys span several prefixes: the load and log servers sit in vendorconfig, the CAPF
     * server and erase key under device.settings.network., and the three flags below directly
     * under device.settings.config., so no single wildcard covers the group.
     */
    final String IPV6_CAPF_SERVER = "device.settings.network.ipv6capfserver";
    final String ERASEIPV6_CONFIGURATION =
            "device.settings.network.ipv6eraseconfiguration";
    /**
     * These three keys end in .enabled, .accept and .reply and never mention ipv6 in their text;
     * only the constant names tie them to IPv6.
     */
    final String IPV6_DAD_CONFIG = "device.settings.config.dad.enabled";
    final String IPV6_REDIRECT_MESSAGE_CONFIG = "device.settings.config.redirectmessage.accept";
    final String IPV6_REPLAY_MULTICAST_ECHO_REQUEST =
            "device.settings.config.multicastechorequest.reply";

    //Wideband Headset properties
    final String HEADSET_WIDEBAND_UI_CONTROL =
            "device.settings.config.vendorconfig.headsetwidebanduicontrol";
    /**
     * Headset and handset each have a UI-control key and an enable key, four vendorconfig keys in
     * all.
     */
    final String HANDSET_WIDEBAND_UI_CONTROL =
            "device.settings.config.vendorconfig.handsetwidebanduicontrol";
    final String HEADSET_WIDEBAND_ENABLE =
            "device.settings.config.vendorconfig.headsetwidebandenable";
    final String HANDSET_WIDEBAND_ENABLE =
            "device.settings.config.vendorconfig.handsetwidebandenable";

    //Recording Properties
    final String RECORDING_TONE = "device.settings.config.vendorconfig.recordingtone";
    final String RECORDING_TONE_LOCAL_VOLUME =
            "device.settings.config.vendorconfig.recordingtonelocalvolume";
    final String RECORDING_TONE_REMOTE_VOLUME =
            "device.settings.config.vendorconfig.recordingtoneremotevolume";
    final String RECORDING_TONE_DURATION =
            "device.settings.config.vendorconfig.recordingtoneduration";
    // Miscellaneous
    final String IDLE_TIMER = "device.settings.config.idletimer";
    final String VERSION_STAMP = "device.settings.config.versionstamp";

    // SRST properties; indexed names are built from SRST_BASE,
    // SRST_IP_BASE or SRST_PORT_BASE and the index
    final String SRST_BASE = "device.settings.config.srstinfo";
    /**
     * Built from SRST_BASE at compile time, so it reads device.settings.config.srstinfo.srstoption
     * and follows SRST_BASE if that string changes; the same holds for the six address and port
     * keys below.
     */
    final String SRST_OPTION = SRST_BASE + ".srstoption";
    /**
     * Concatenating SRST_BASE, SRST_IP_BASE and the index 1 yields
     * device.settings.config.srstinfo.ipaddress1, the same string as this constant. The built and
     * spelled-out forms must stay equal, so SRST_IP_BASE and SRST_PORT_BASE change together with
     * these literal suffixes.
     */
    final String SRST_IP_ADDR_1 = SRST_BASE + ".ipaddress1";
    final String SRST_IP_ADDR_2 = SRST_BASE + ".ipaddress2";
    final String SRST_IP_ADDR_3 = SRST_BASE + ".ipaddress3";
    final String SRST_PORT_1 = SRST_BASE + ".port1";
    final String SRST_PORT_2 = SRST_BASE + ".port2";
    final String SRST_PORT_3 = SRST_BASE + ".port3";
    /**
     * Begins with a dot because it is appended straight to SRST_BASE; alone it is not a key.
     * SRST_PORT_BASE has the same text as CALL_MANAGER_N_PORT, so both families end port keys in
     * .port followed by nothing else.
     */
    final String SRST_IP_BASE = ".ipaddress";
    final String SRST_PORT_BASE = ".port";

    final String DISPLAY_REFRESH_RATE =
            "device.settings.config.displayrefreshrate";
    final String CONNECTION_MONITOR_DURATION =
            "device.settings.config.connmonitorduration";
    final String HELDCALL_REVERT_PRIORITY = "device.settings.config.revertpriority";
    final String PERSONALIZATION = "device.settings.config.personalization";
    /**
     * A prefix, not a full key: it ends in callmanager with no dot, so an index follows directly
     * and one of the five suffixes below, each starting with a dot, completes the key. For example
     * CALL_MANAGER_N, then 2, then CALL_MANAGER_N_IPV6_ADDRESS reads
     * device.settings.config.callmanager.callmanager2.addressipv6.
     */
    final String CALL_MANAGER_N = "device.settings.config.callmanager.callmanager";
    /**
     * The IPv4 suffixes carry no ipv4 marker; only the IPv6 ones add ipv6 to the word, and the
     * port suffix serves both address families.
     */
    final String CALL_MANAGER_N_NAME_IPV4 = ".name";
    final String CALL_MANAGER_N_NAME_IPV6 = ".nameipv6";
    final String CALL_MANAGER_N_PORT = ".port";
    final String CALL_MANAGER_N_IPV4_ADDRESS = ".address";
    final String CALL_MANAGER_N_IPV6_ADDRESS = ".addressipv6";

    // Phone settings properties
    final String LOAD_FILE = "device.settings.loadid";
    final String IN_ACTIVE_LOAD_FILE = "device.settings.inactiveloadid";
    final String VERSION_LOAD = "device.settings.versionid";
    final String APP_LOAD = "device.settings.appload";
    final String BOOT_LOAD = "device.settings.bootload";
    final String JVM_LOAD = "device.settings.jvmload";
    final String OS_LOAD = "device.settings.osload";
    final String DSP_LOAD = "device.settings.dspload";
    final String SERIAL_NUMBER = "device.settings.serialnumber";
    final String FULL_POWER_MODE = "device.settings.fullpowermode";
    final String HARDWARE_REVISION = "device.settings.hardwarerevision";
    final String USB_VENDOR_ID = "device.settings.usbvendorid";
    final String USB_PRODUCT_ID = "device.settings.usbproductid";
    final String RNDIS_DEVICE_ADDRESS = "device.settings.rndisdeviceaddress";
    final String RNDIS_HOST_ADDRESS = "device.settings.rndishostaddress";
    final String UDI_VERSION_IDENTIFIER = "device.settings.udiversionidentifier";
    final String ACTIVE_SERVER = "device.settings.activeserver";
    final String STANDBY_SERVER = "device.settings.standbyserver";
    /**
     * Two fixed module slots, 1 and 2, each with loadId, devicetype and deviceline keys. Unlike
     * the ADDON_KEM_*_N prefixes these are spelled out under a sidecar. segment, and the load key
     * ends in loadId rather than loadInfo.
     */
    final String ADDON_MODULE1_CFG_LOADID = "device.settings.config.sidecar.addonmodule1.loadId";
    final String ADDON_MODULE1_CFG_DEVTYPE = "device.settings.config.sidecar.addonmodule1.devicetype";
    final String ADDON_MODULE1_CFG_DEVLINE = "device.settings.config.sidecar.addonmodule1.deviceline";
    final String ADDON_MODULE2_CFG_LOADID = "device.settings.config.sidecar.addonmodule2.loadId";
    final String ADDON_MODULE2_CFG_DEVTYPE = "device.settings.config.sidecar.addonmodule2.devicetype";
    final String ADDON_MODULE2_CFG_DEVLINE = "device.settings.config.sidecar.addonmodule2.deviceline";

    // ***********************************
    // Device preferences
    // ***********************************
    final String RING_PROPERTIES = "device.preferences.rings.*";
    /**
     * RING_LINES and RING_INFO fall under the device.preferences.rings.* pattern above; the
     * network keys that follow in this block do not.
     */
    final String RING_LINES = "device.preferences.rings.lines";
    final String RING_INFO = "device.preferences.rings.info";
    final String HOST_NAME = "device.settings.network.hostname";
    final String MAC_ADDRESS = "device.settings.network.macaddress";
    final String DEVICE_TYPE = "device.settings.network.devicetype";
    final String SECURITY_VALID = "device.settings.network.secvalid";
    final String DOMAIN_NAME = "device.settings.network.domainname";
    final String OP_VLAN = "device.settings.network.opvlan";
    final String ADMIN_VLAN = "device.settings.network.adminvlan";
    final String SWPORT_CONFIG = "device.settings.network.swportconfig";
    final String PCPORT_CONFIG = "device.settings.network.pcportconfig";
    final String LDAP_SERVER = "device.settings.network.ldapServer";
    final String KERNEL_MESSAGES = "device.kernel.messages";

    /**
     * Counterpart of ERASEIPV4_CONFIGURATION and ERASEIPV6_CONFIGURATION, which use
     * ipv4eraseconfiguration and ipv6eraseconfiguration under the same network prefix; this one
     * carries no address-family marker.
     */
    final String ERASE_CONFIGURATION = "device.settings.network.eraseconfiguration";
    final String PC_VLAN = "device.settings.network.pcvlan";
    // Preferences
    final String SWPORT_STATUS = "device.settings.network.swportstatus";
    final String PCPORT_STATUS = "device.settings.network.pcportstatus";
    final String VIEWING_ANGLE = "device.settings.viewingangle";
    final String BRIGHTNESS = "device.settings.brightness";
    /**
     * Under device.system.modules.callui., the same branch as INPUT_MODE further down.
     */
    final String CALLUI_APP_ID = "device.system.modules.callui.params.appId";
    /**
     * Unlike every other key here this is one word with no dots and no device. prefix, so it
     * belongs to none of the device.* groups.
     */
    final String TRACE_XMLCFG = "xmlParsing";
    final String TRACE_ALARM = "device.trace.display.alarm";
    /**
     * The last segments of these three sccp trace keys are written in mixed case, unlike most keys
     * in this interface.
     */
    final String TRACE_SCCPCCAPI = "device.trace.sccp.SccpCcApi";
    final String TRACE_CMGRSM = "device.trace.sccp.CmgrSm";
    final String TRACE_DEVRECSM = "device.trace.sccp.DevRecSm";
    /**
     * Contains information related with last reset
     */
    final String VM_RESET_CAUSE = "device.status.resetcause";
    /**
     * Contains the type of the last reset.
     */

    final String VM_RESET_TYPE = "device.status.vm.resettype";
    /**
     * Used for state of Device.
     */
    final String SYSTEM_STATE = "device.system.systemstate";

    /**
     * A single key distinct from the SRST_BASE family: srstproperty sits directly under
     * device.settings.config., not under srstinfo.
     */
    final String SRST_PROPERTY = "device.settings.config.srstproperty";
	/** input mode **/
    final String INPUT_MODE ="device.system.modules.callui.dialinputmode";

    // EMCC status of Device
    final String EMCC_MODE = "device.settings.config.emccmode";
    final String EMCC_UPDATE_CFG = "device.settings.config.emccupdatecfg";
    final String VISITING_EM_IP = "device.settings.config.vemip";
    final String VISITING_EM_PORT = "device.settings.config.vemport";

    //Temp address used to store primary,
    //backup or additional servers during troubleshooting VEM process
    final String TEMP_TFTPADDRESS1 = "device.settings.config.temptftpaddress1";
    /**
     * The temporary slots run from 1 to 4, while TFTP1_ADDRESS and TFTP2_ADDRESS provide only two
     * permanent slots.
     */
    final String TEMP_TFTPADDRESS2 = "device.settings.config.temptftpaddress2";
    final String TEMP_TFTPADDRESS3 = "device.settings.config.temptftpaddress3";
    final String TEMP_TFTPADDRESS4 = "device.settings.config.temptftpaddress4";
    final String VISITING_LOGOUT_URI = "device.settings.config.visitinglogouturi";

    //VPN config parameters
    final String VPN_MTU = "device.settings.config.vpngroup.mtu";
    final String VPN_FAIL_CONNECT_TIME =
            "device.settings.config.vpngroup.failconnecttime";
    /**
     * VPN addresses are numbered 1 to 3 and hash slots 1 to 10 without zero padding: index 1 gives
     * hash1 and index 10 gives hash10.
     */
    final String VPN_ADDRESS1 = "device.settings.config.vpngroup.address1";
    final String VPN_ADDRESS2 = "device.settings.config.vpngroup.address2";
    final String VPN_ADDRESS3 = "device.settings.config.vpngroup.address3";
    /**
     * Its key text begins with the same ...vpngroup.hash as the ten numbered hash keys, so only
     * the full string tells hashalg apart from them.
     */
    final String VPN_HASH_ALG = "device.settings.config.vpngroup.hashalg";
    final String VPN_HASH1 = "device.settings.config.vpngroup.hash1";
    final String VPN_HASH2 = "device.settings.config.vpngroup.hash2";
    final String VPN_HASH3 = "device.settings.config.vpngroup.hash3";
    final String VPN_HASH4 = "device.settings.config.vpngroup.hash4";
    final String VPN_HASH5 = "device.settings.config.vpngroup.hash5";
    final String VPN_HASH6 = "device.settings.config.vpngroup.hash6";
    final String VPN_HASH7 = "device.settings.config.vpngroup.hash7";
    final String VPN_HASH8 = "device.settings.config.vpngroup.hash8";
    final String VPN_HASH9 = "device.settings.config.vpngroup.hash9";
    final String VPN_HASH10 = "device.settings.config.vpngroup.hash10";
    final String VPN_AUTH_METHOD = "device.settings.config.vpngroup.authmethod";
    final String VPN_PSWD_PERSISTENT =
            "device.settings.config.vpngroup.pswdpersistent";
    final String VPN_AUTO_NET_DETECT =
            "device.settings.config.vpngroup.autonetdetect";
    final String VPN_ENABLE_HOST_ID_CHECK =
            "device.settings.config.vpngroup.enablehostidcheck";

    /**
     * Starts with device.config., without the settings. segment of the other config keys, so it is
     * outside the device.settings.config.* branch.
     */
    final String TIMEDATE_CACHECLEAR = "device.config.timedate.cache.clear";

    /**
     * These alarm-info slots are numbered from 0, unlike the gateway and DNS slots, which start at
     * 1.
     */
    final String DEREGISTRATION_ALARM_INFO_0 ="device.deregistration.alarm.info.0";
    final String DEREGISTRATION_ALARM_INFO_1 ="device.deregistration.alarm.info.1";

    final String ORGANIZATION_TOP_LEVEL_DOMAIN = "device.settings.config.organizationtopleveldomain";

    final String URIDIALING_DISPLAY_PREFERENCE = "device.prefs.uridialingdisplaypreference";
    final String PORT_AUTO_LINK_SYNC = "device.settings.config.vendorconfig.portautolinksync";
    final String SW_REMOTE_CONFIG = "device.settings.config.vendorconfig.swremoteconfig";
    final String PC_REMOTE_CONFIG = "device.settings.config.vendorconfig.pcremoteconfig";
    final String USB1_ENABLE = "device.settings.config.vendorconfig.usb1status";
    final String USB2_ENABLE = "device.settings.config.vendorconfig.usb2status";
    final String PROFILE_HEADSET = "device.settings.config.vendorconfig.profile.headset";
    final String BTALERTRETURN = "device.settings.accessories.btalertreturn";
    final String INCOMING_CALL_TOAST_TIMER = "device.settings.config.toast.incomingcalltoasttimer";
    final String CALL_PICKUP_TOAST_TIMER = "device.settings.config.toast.callpickuptoasttimer";
    final String TLS_RESUMPTION_TIMER = "device.settings.config.tlsresumptiontimer";
    /**
     * A different key from FIPS_MODE: this one sits directly under device.settings.config., while
     * FIPS_MODE is under vendorconfig.
     */
    final String FIPS_STATUS = "device.settings.config.fipsstatus";

    final String WIFI_ENABLE = "device.settings.config.vendorconfig.wifi";
    final String HOTSPOT_ENABLE = "device.settings.config.vendorconfig.hotspot";
    final String QED_CONTROLLED_ADMIN_PASSWORD = "device.settings.config.vendorconfig.adminpassword";
    final String LOG_CALL_FROM_SHAREDLINE = "device.settings.config.vendorconfig.logcallfromsharedline";
    final String HOLD_RESUME_KEY = "device.settings.config.vendorconfig.holdresumekey";
    final String HOOK_SWITCH_STATE = "device.settings.hookswitchstate";
    final String CALL_PRESERVATION_ACTIVE = "device.settings.callpreservationactive";
    final String WIRELESSMIC_REGION = "device.settings.config.vendorconfig.wirelessmicregion";

    final String DIALTONE_RELEASEKEY = "device.settings.config.vendorconfig.dialToneFromReleaseKey";
    /**
     * The Bluetooth keys share device.accessories.bt., as do the in-progress keys and PHONE_NAME
     * further down, whereas BTALERTRETURN above uses device.settings.accessories.
     */
    final String BTHFU_CONNECTED = "device.accessories.bt.hfuconnected";
    final String BTHEADSET_CONNECTED = "device.accessories.bt.headsetconnected";
    final String BT_USER_ID = "device.accessories.bt.userid";
    /**
     * LINE_FILTER_DEFAULT_STR puts defaultstr before linefilter, so it is not in the
     * device.prefs.linefilter. branch that holds the other two keys.
     */
    final String LINE_FILTER_SELECTED_INDEX = "device.prefs.linefilter.selectedindex";
    final String LINE_FILTER_DEFAULT_STR = "device.prefs.defaultstr.linefilter";
    final String LINE_FILTER_AVAILABLE_INDEXES = "device.prefs.linefilter.availableindexes";
    final String ACTIONABLE_INCOMING_CALL_ALERT =
            "device.settings.config.vendorconfig.actionableincomingcallalert";
    //below both System and persistence property for camera
    final String CAMERA_AVAIL = "device.prefs.cameraavail";
    final String CAMERA_SHUTTER_STATE = "device.prefs.camerashutterstate";

    final String BTONOFF_INPROGRESS = "device.accessories.bt.onoffinprogress";
    final String BTCONFIRMREQ_INPROGRESS = "device.accessories.bt.confirmreqinprogress";
    final String PHONE_NAME = "device.accessories.bt.phonename";

    final String SHOW_CALLHISTORY_FOR_SELECTEDLINE =
            "device.settings.config.vendorconfig.showcallhistoryforselectedline";

    final String SIMPLIFIED_NEW_CALL = "device.settings.config.vendorconfig.simplifiednewcall";

    final String KEM_ONE_COLUMN_ENABLE = "device.settings.config.vendorconfig.kemonecolumn";

    final String LOWEST_ALERTING_LINE_STATE_PRIORITY = "device.settings.config.vendorconfig.lowAlertState";

    /**
     * Despite the _BASE name this value ends in .*, naming the device.settings.vvm. branch; it is
     * not a prefix to concatenate, since appended text would follow the asterisk.
     */
    final String VVM_PROPERTY_BASE = "device.settings.vvm.*";

    final String PERSONA_ICON = "device.sessionui.personaicon";

    /**
     * Three distinct keys end in viberate: this one, ringviberate for VIBRATE_ENABLED and
     * controlviberate for CONTROL_VIBRATE, so the constants are not interchangeable.
     */
    final String VIBERATE = "device.prefs.viberate";
    final String SILENT = "device.prefs.silent";
    final String DOCK_ENABLED = "device.prefs.dockenabled";

    final String DISPLAY_SLEEP_TIMER = "device.prefs.displaysleeptimer";
    final String CALL_POWER_SAVE = "device.prefs.powersaveoncall";
    /**
     * The device-wide CALL_POWER_SAVE and these four per-profile keys share the powersaveoncall
     * segment under different prefixes; WLAN profiles are numbered 0 to 3.
     */
    final String WLAN_PROFILE0_CALL_POWER_SAVE = "device.settings.wlan.profile0.powersaveoncall";
    final String WLAN_PROFILE1_CALL_POWER_SAVE = "device.settings.wlan.profile1.powersaveoncall";
    final String WLAN_PROFILE2_CALL_POWER_SAVE = "device.settings.wlan.profile2.powersaveoncall";
    final String WLAN_PROFILE3_CALL_POWER_SAVE = "device.settings.wlan.profile3.powersaveoncall";
    final String VIBRATE_ENABLED = "device.prefs.ringviberate";
    final String CONTROL_VIBRATE = "device.prefs.controlviberate";
    final String DELAYED_RING_OUTPUT = "device.prefs.delayedringoutput";
    final String RINGER_OFF = "device.prefs.ringeroff";
    final String RING_FILE_PLAY_COMPLETED = "device.prefs.ringfileplaycompleted";
    final String WLAN_EXCEEDED_MEDIUM_TIME = "device.settings.wlan.exceededmediumtime";
    final String WLAN_SCEP_STATUS = "device.settings.wlan.scepstatus";
    final String WLAN_WMM_TX_UP = "device.settings.wlan.wmmup";
    final String WLAN_FIRMWARE_ID = "device.settings.wlan.fimware.id";
    final String WLAN_DRIVER_ID = "device.settings.wlan.driver.id";
    /**
     * Date of the last Problem Report Tool(PRT) generated
     */
    final String PRT_PROBLEM_DATE = "device.prt.problem.date";

    /**
     * Time of the last Problem Report Tool(PRT) generated
     */

    final String PRT_PROBLEM_TIME = "device.prt.problem.time";

    /**
     * Description of the last Problem Report Tool(PRT) generated
     */

    final String PRT_PROBLEM_DESCRIPTION = "device.prt.problem.description";

    final String START_VIDEO_PORT = "device.settings.config.vendorconfig.startvideoport";
    final String STOP_VIDEO_PORT = "device.settings.config.vendorconfig.stopvideoport";
    final String VIDEO_PORT_CHANGED = "device.settings.config.vendorconfig.videoportchanged";

    final String START_WIFI_SCAN = "device.settings.wlan.scanrequest";
    final String WIFI_SCAN_RESULT = "device.settings.wlan.scanresults";

    final String AUTOMATIC_DATETIME = "device.prefs.automaticdatetime";
    final String AUTOMATIC_TIMEZONE = "device.prefs.automatictimezone";
    /**
     * The key text does not repeat the constant names: USE_24HRFORMAT is stored as timeformat and
     * AUTOMATIC_DATEFORMAT as serverdateformat.
     */
    final String USE_24HRFORMAT = "device.prefs.timeformat";
    final String AUTOMATIC_DATEFORMAT = "device.prefs.serverdateformat";

    final String FLASH_DATE_TIME = "device.settings.config.datietime.flash";
    final String DATE_TIME_MENU_UPDATE = "device.settings.config.datietime.update";

    /**
     * Two NTP slots, 1 and 2, each with an address, a mode and a temporary address key.
     */
    final String NTP_IP_ADDR1 = "device.settings.config.datetimesetting.ntpaddr1";
    final String NTP_IP_ADDR2 = "device.settings.config.datetimesetting.ntpaddr2";
    final String NTP_MODE_1 = "device.settings.config.datetimesetting.ntpmode1";
    final String NTP_MODE_2 = "device.settings.config.datetimesetting.ntpmode2";
    final String NTP_IP_TEMP_ADDR1 = "device.settings.config.datetimesetting.ntpaddrtemp1";
    final String NTP_IP_TEMP_ADDR2 = "device.settings.config.datetimesetting.ntpaddrtemp2";
    final String NTP_DO_CONF = "device.settings.config.datetimesetting.dontpcfg";

    final String ACTIVE_INTERFACE = "device.settings.network.activeinterface";
    final String ACTIVE_INTERFACE_ADDR = "device.settings.network.activeipAddress";

    /**
     * These properties store the status of the clear routines
     */
    final String WLAN_PROFILE0_CLEAR = "device.settings.wlan.profile0.clear";
    final String WLAN_PROFILE1_CLEAR = "device.settings.wlan.profile1.clear";
    final String WLAN_PROFILE2_CLEAR = "device.settings.wlan.profile2.clear";
    final String WLAN_PROFILE3_CLEAR = "device.settings.wlan.profile3.clear";
    /**
     * The profile index here comes before wlan (profile0.wlan.network.clear), while the
     * WLAN_PROFILE*_CLEAR keys put it after (wlan.profile0.clear), so one index pattern cannot
     * build both sets.
     */
    final String NETWORK_PROFILE0_CLEAR = "device.settings.profile0.wlan.network.clear";
    final String NETWORK_PROFILE1_CLEAR = "device.settings.profile1.wlan.network.clear";
    final String NETWORK_PROFILE2_CLEAR = "device.settings.profile2.wlan.network.clear";
    final String NETWORK_PROFILE3_CLEAR = "device.settings.profile3.wlan.network.clear";
    /**
     * Holds the same key string as BATTERY_LEVEL_PROPERTY_NAME below, and BATTERY_SHUTDOWN_STATE
     * matches BATTERY_SYSTEM_SHUTDOWN_STATE_PROPERTY_NAME, so each pair names one property and its
     * two strings must change together.
     */
    final String BATTERY_LEVEL = "device.settings.energywise.batterylvl";
    final String BATTERY_SHUTDOWN_STATE = "device.settings.energywise.systemshutdown";
    final String KEYPAD_AUTOLOCK = "device.prefs.keypadautolock";
    final String TRANSFER_COMPLETE = "device.prefs.transfercomplete";
    final String WLAN_DISABLED = "device.prefs.wlandisabled";
    final String USB_POWER_SUPPLY_TYPE = "device.settings.config.usbpowersupply";

    /**
     * This property indicates whether the IP address is in range
     */
    final String IP_IN_RANGE = "device.settings.network.ipInRange";

    /**
     * This property determines whether the battery percentage should be displayed.
     */
    final String SHOW_BATTERY_PERCENTAGE = "device.settings.battery.show.percentage";

    /**
     * This property holds current battery level of the firmware
     */
    final String BATTERY_LEVEL_PROPERTY_NAME = "device.settings.energywise.batterylvl";

    /**
     * This property holds the VP alert battery state.
     */
    final String BATTERY_ALERT_LEVEL_PROPERTY_NAME =
            "device.settings.energywise.batteryalertlvl";

    /**
     * This property indicates the battery shutdown state of the system
     */
    final String BATTERY_SYSTEM_SHUTDOWN_STATE_PROPERTY_NAME =
            "device.settings.energywise.systemshutdown";

    /**
     * This property holds hysteresis batteryCapacity.
     */
    final String BATTERY_HYSTERESIS_CAPACITY_PROPERTY_NAME =
            "device.settings.battery.batterycapacity";

    /**
     * This property holds hysteresis batteryVoltage.
     */
    final String BATTERY_HYSTERESIS_VOLTAGE_PROPERTY_NAME =
            "device.settings.battery.voltage";

    /**
     * This property holds hysteresis batteryChargeState.
     */
    final String BATTERY_CHARGE_STATE_PROPERTY_NAME =
            "device.settings.battery.charge.state";

    /**
     * This property holds instantaneous BatteryCapacity.
     */
    final String BATTERY_INSTANT_CAPACITY_PROPERTY_NAME =
            "device.settings.battery.instant.capacity";

    /**
     * This property holds instantaneous batteryVoltage.
     */
    final String BATTERY_INSTANT_VOLTAGE_PROPERTY_NAME =
            "device.settings.battery.instant.voltage";

    /**
     * This property indicates the full state of battery.
     */
    final String BATTERY_FULL_STATE_PROPERTY_NAME =
            "device.settings.battery.full.state";

    /**
     * This property indicates the error state of battery.
     */
    final String BATTERY_ERROR_STATE_PROPERTY_NAME =
            "device.settings.battery.error.state";

    /**
     * This property holds batteryHealth.
     */
    final String BATTERY_HEALTH_PROPERTY_NAME = "device.settings.battery.health";

    /**
     * This property holds batteryTemperature.
     */
    final String BATTERY_TEMPERATURE_PROPERTY_NAME = "device.settings.battery.temperature";

    /*
     * This property represents whether the call is in alerting state or not.
     */
    final String DIVERT_ALERTING_CALL_PROPERTY_NAME = "device.settings.divert.alerting.call";

    /*
     * This property represent to show the battery detail or not.
     */
    final String SHOW_BATTERY_DETAIL = "device.settings.battery.show.detail";

    /**
     * This property to notify about contact number type.
     */
    final String CONTACT_NUMBER_TYPE_PROPERTY_NAME = "device.settings.local.contact.number.type";

    /**
     * This property to notify the cancel softkey.
     */
    final String CANCEL_PROPERTY_NAME = "device.settings.softkey.cancel";

    /**
     * This property to notify the start of local audio loopback.
     */
    final String START_LOCAL_AUDIO_LOOPBACK_PROPERTY_NAME =
                                "device.settings.audio.diag.start.local.audio.loopback";

    /*
     * This property is used to notify UI if the streaming is in progress.
     */
    final String MEDIA_STREAMING_PROPERTY_NAME = "device.settings.media.streaming";

    /**
     * This property is used to notify UI, speaker mode status.
     */
    final String LOUD_SPEAKER_ACTIVE_PROPERTY = "device.settings.louad.speaker.active";

    /**
     * This property notifies the Dialing state
     */
    final String DIALING_PROPERTY = "device.settings.callui.dialing";

    /**
     * This property notifies the vibrate state on call
     */
    final String VIBRATE_ON_CALL_PROPERTY = "device.settings.vibrate.oncall";
}
