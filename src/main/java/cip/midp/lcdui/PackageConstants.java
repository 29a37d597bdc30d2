/*
 * Holds the package-private numeric constants shared across the lcdui package: message family
 * identifiers of type short offset from one common base, a feature limit with a position table
 * sized to match it, and a long run of int identifiers. Every identifier from 1000 up to 1138 is
 * assigned exactly once, in declaration order and without gaps. The class is final and cannot be
 * instantiated, so it acts only as a namespace whose values are all compile-time constants.
 */
package cip.midp.lcdui;

/**
 * Final with only a private constructor, so no subclass or instance can exist and callers reach
 * the fields statically from inside cip.midp.lcdui only.
 */
public final class PackageConstants {

    /**
     * Base of the message family range, 5 * 1024 = 5120; all family identifiers below are this
     * value plus a small offset.
     */
    static final short MESSAGE_FAMILY_BASE = 5 * 1024;
    static final short MESSAGE_FAMILY_MIDP_CANVAS = MESSAGE_FAMILY_BASE;
    /**
     * Adding an int to a short yields an int in Java, so each sum is cast back to short; the
     * largest value here, 5120 + 17 = 5137, fits well inside the short range.
     */
    static final short MESSAGE_FAMILY_MIDP_DISPLAYABLE = (short)(MESSAGE_FAMILY_BASE + 1);
    static final short MESSAGE_FAMILY_MIDP_ALERT= (short)(MESSAGE_FAMILY_BASE + 2);
    static final short MESSAGE_FAMILY_MIDP_FORM = (short) (MESSAGE_FAMILY_BASE + 3);
    static final short MESSAGE_FAMILY_MIDP_LIST = (short)(MESSAGE_FAMILY_BASE + 4);
    static final short MESSAGE_FAMILY_MIDP_TEXT_FIELD = (short)(MESSAGE_FAMILY_BASE + 5);
    /**
     * Offset 6 has no constant in this list, so the families run from base + 0 to base + 5 and
     * then from base + 7 to base + 17; any new family must not reuse a taken offset.
     */
    static final short MESSAGE_FAMILY_MIDP_DISPLAY = (short)(MESSAGE_FAMILY_BASE + 7);
    static final short MESSAGE_FAMILY_MIDP_ALERT_TYPE = (short)(MESSAGE_FAMILY_BASE + 8);
    static final short MESSAGE_FAMILY_MIDP_CHOICE_GROUP = (short)(MESSAGE_FAMILY_BASE + 9);
    static final short MESSAGE_FAMILY_MIDP_ITEM = (short)(MESSAGE_FAMILY_BASE + 10);
    static final short MESSAGE_FAMILY_MIDP_CUSTOM_ITEM = (short)(MESSAGE_FAMILY_BASE + 11);
    static final short MESSAGE_FAMILY_MIDP_DATE_FIELD = (short)(MESSAGE_FAMILY_BASE + 12);
    static final short MESSAGE_FAMILY_MIDP_GAUGE = (short)(MESSAGE_FAMILY_BASE + 13);
    static final short MESSAGE_FAMILY_MIDP_IMAGE_ITEM = (short)(MESSAGE_FAMILY_BASE + 14);
    static final short MESSAGE_FAMILY_MIDP_SPACER = (short)(MESSAGE_FAMILY_BASE + 15);
    static final short MESSAGE_FAMILY_MIDP_STRING_ITEM = (short)(MESSAGE_FAMILY_BASE + 16);
    /**
     * Highest family offset, giving 5137.
     */
    static final short MESSAGE_FAMILY_MIDP_GAME_CANVAS = (short)(MESSAGE_FAMILY_BASE + 17);

    /**
     * Equals the number of rows in COMMAND_POSITIONS below, five, so the two must change together.
     */
    static final int MAX_SYSTEM_FEATURES = 5;

    /**
     * Five rows of uneven length holding the numbers 1 through 8, each exactly once, spread over
     * the rows as 2, 1, 3, 1 and 1 entries.
     */
    static final int[][] COMMAND_POSITIONS = {{ 4, 8 }, { 6 }, { 3, 7, 2 }, { 1 }, { 5 }};  

    /**
     * Blocks instantiation; the class holds only static constants.
     */
    private PackageConstants() {
    }

    /**
     * Start of one continuous id sequence: each constant from here to the end is one greater than
     * the one before, from 1000 to 1138, so an id is unique only while no value in that range is
     * reused.
     */
    static final int DTMF_0_HELP_ID = 1000;
    static final int DTMF_1_HELP_ID = 1001;
    static final int DTMF_2_HELP_ID = 1002;
    static final int DTMF_3_HELP_ID = 1003;
    static final int DTMF_4_HELP_ID = 1004;
    static final int DTMF_5_HELP_ID = 1005;
    static final int DTMF_6_HELP_ID = 1006;
    static final int DTMF_7_HELP_ID = 1007;
    static final int DTMF_8_HELP_ID = 1008;
    static final int DTMF_9_HELP_ID = 1009;
    static final int DTMF_POUND_HELP_ID = 1010;
    static final int DTMF_STAR_HELP_ID = 1011;

    static final int SETTINGS_HELP_ID= 1012;
    static final int NAV_UP_HELP_ID = 1013;
    static final int NAV_DOWN_HELP_ID = 1014;
    static final int SELECT_HELP_ID = 1015;
    static final int EXIT_HELP_ID = 1016;

    static final int USER_PREFERENCES_HELP_ID = 1017;
    static final int NETWORK_CONFIGURATION_HELP_ID  = 1018;
    static final int DEVICE_CONFIGURATION_HELP_ID  = 1019;
    static final int MODEL_INFORMATION_HELP_ID  = 1020;
    static final int STATUS_HELP_ID  = 1021;

    static final int RINGS_HELP_ID = 1022;
    static final int CONTRAST_HELP_ID = 1023;
    static final int DEFAULT_RING_HELP_ID = 1024;
    static final int LINE_RING_HELP_ID = 1025;
    static final int PLAY_HELP_ID = 1026;
    static final int SELECT_RING_HELP_ID = 1027;
    /**
     * The ring-related DTMF ids follow the plain DTMF ids directly, 1028 through 1039 for the same
     * twelve keys in the same order as 1000 through 1011.
     */
    static final int DTMF_0_RING_HELP_ID = 1028;
    static final int DTMF_1_RING_HELP_ID = 1029;
    static final int DTMF_2_RING_HELP_ID = 1030;
    static final int DTMF_3_RING_HELP_ID = 1031;
    static final int DTMF_4_RING_HELP_ID = 1032;
    static final int DTMF_5_RING_HELP_ID = 1033;
    static final int DTMF_6_RING_HELP_ID = 1034;
    static final int DTMF_7_RING_HELP_ID = 1035;
    static final int DTMF_8_RING_HELP_ID = 1036;
    static final int DTMF_9_RING_HELP_ID = 1037;
    static final int DTMF_POUND_RING_HELP_ID = 1038;
    static final int DTMF_STAR_RING_HELP_ID = 1039;
    static final int RING_HELP_ID = 1040; 
    static final int DEFAULT_HELP_ID = 1041;

    static final int CONTRAST_VOLUME_UP_HELP_ID = 1042;
    static final int CONTRAST_VOLUME_DOWN_HELP_ID = 1043;
    static final int DOWN_HELP_ID = 1044;
    static final int UP_HELP_ID = 1045;
    static final int SAVE_HELP_ID = 1046;
    static final int CANCEL_HELP_ID = 1047;

    static final int DHCP_SERVER_HELP_ID = 1048;
    static final int BOOTP_SERVER_HELP_ID =1049;
    static final int MAC_ADDRESS_HELP_ID = 1050;
    static final int HOST_NAME_HELP_ID = 1051;
    static final int DOMAIN_NAME_HELP_ID = 1052;
    static final int IP_ADDRESS_HELP_ID = 1053;
    static final int SUBNET_MASK_HELP_ID = 1054;
    static final int TFTP_SERVER_HELP_ID =1055;
    static final int BACKUP_TFTP_SERVER_HELP_ID = 1056;
    static final int DEFAULT_ROUTER_HELP_ID  = 1057;
    static final int BACKUP_DEFAULT_ROUTER_HELP_ID = 1058;
    static final int DNS_SERVER_HELP_ID = 1059;
    static final int BACKUP_DNS_SERVER_HELP_ID = 1060;
    static final int OPERATION_VLAN_ID_HELP_ID = 1061;
    static final int ADMIN_VLAN_ID_HELP_ID = 1062;
    static final int DHCP_ENABLED_HELP_ID  = 1063;
    static final int DHCP_ADDRESS_RELEASED_HELP_ID  = 1064;

    static final int ALATERNATE_TFTP_HELP_ID = 1065;

    static final int ERASE_HELP_ID = 1066;
    static final int EDIT_HELP_ID = 1067;
    static final int YES_HELP_ID = 1068;
    static final int NO_HELP_ID = 1069;

    static final int BACKSPACE_HELP_ID = 1070;
    static final int DOT_HELP_ID = 1071;
    static final int VALIDATE_HELP_ID = 1072;
    static final int FACTORY_HELP_ID = 1073;

    static final int CALL_AGENT_HELP_ID = 1074;
    static final int BACKUP_CALL_AGENT_HELP_ID = 1075;

    static final int DIRECTORYIES_URL_HELP_ID = 1076;
    static final int SERVICES_URL_HELP_ID = 1077;
    static final int MESSAGES_URL_HELP_ID = 1078;
    static final int INFORMATION_URL_HELP_ID = 1079;
    static final int AUTHENTICATION_URL_HELP_ID = 1080;
    static final int PROXY_SERVER_URL_HELP_ID = 1081;
    static final int IDLE_URL_HELP_ID = 1082;
    static final int IDLE_URL_TIME_HELP_ID = 1083;
    static final int FORWARDING_DELAY_HELP_ID = 1084;
    static final int PC_PORT_DISABLED_HELP_ID = 1085;

    static final int USER_LOCALE_NAME_HELP_ID = 1086;
    static final int NETWORK_LOCALE_NAME_HELP_ID = 1087;
    static final int USER_LOCALE_VERSION_HELP_ID = 1088;
    static final int NETWORK_LOCALE_VERSION_HELP_ID = 1089;
    static final int USER_LOCALE_CHARSET_HELP_ID = 1090;

    static final int SW_PORT_CONFIGURATION_HELP_ID = 1091;
    static final int PC_PORT_CONFIGURATION_HELP_ID  = 1092;
    static final int HEADSET_ENABLED_HELP_ID = 1093;
    static final int SPEAKER_ENABLED_HELP_ID = 1094;

    static final int MODEL_NUMBER_HELP_ID = 1095;
    static final int LOAD_FILE_HELP_ID = 1096;
    static final int APP_LOAD_ID_HELP_ID = 1097;
    static final int BOOT_LOAD_ID_HELP_ID = 1098;
    static final int SERIAL_NUMBER_HELP_ID = 1099;

    static final int STATUS_MESSAGES_HELP_ID = 1100;
    static final int NETWORK_STATISTICS_HELP_ID = 1101;
    static final int MORE_HELP_ID = 1102;
    static final int CLEAR_HELP_ID = 1103;
    /**
     * A third group of the same twelve keys, 1104 through 1115, again in the order 0 to 9, pound,
     * star.
     */
    static final int DTMF_0_KATE_HELP_ID = 1104;
    static final int DTMF_1_KATE_HELP_ID = 1105;
    static final int DTMF_2_KATE_HELP_ID = 1106;
    static final int DTMF_3_KATE_HELP_ID = 1107;
    static final int DTMF_4_KATE_HELP_ID = 1108;
    static final int DTMF_5_KATE_HELP_ID = 1109;
    static final int DTMF_6_KATE_HELP_ID = 1110;
    static final int DTMF_7_KATE_HELP_ID = 1111;
    static final int DTMF_8_KATE_HELP_ID = 1112;
    static final int DTMF_9_KATE_HELP_ID = 1113;
    static final int DTMF_POUND_KATE_HELP_ID = 1114;
    static final int DTMF_STAR_KATE_HELP_ID = 1115;

    static final int AUDIO_PATH_HELP_ID = 1116;
    static final int FIRMWARE_VERSIONS_HELP_ID = 1117;
    static final int JVM_LOAD_HELP_ID = 1118;
    static final int OS_LOAD_HELP_ID = 1119;
    static final int BRIGHTNESS_HELP_ID = 1120;

    /**
     * These five PORT_CONFIG values do not carry the HELP_ID suffix but still sit inside the same
     * numbering, 1121 to 1125, so they must stay distinct from every help id around them.
     */
    static final int PORT_CONFIG_AUTO = 1121;
    static final int PORT_CONFIG_TEN_MB_HALF = 1122;
    static final int PORT_CONFIG_TEN_MB_FULL = 1123;
    static final int PORT_CONFIG_ONE_HUNDRED_MB_HALF = 1124;
    static final int PORT_CONFIG_ONE_HUNDRED_MB_FULL = 1125;

    static final int SPEAKER_HELP_ID = 1126;
    static final int MICROPHONE_HELP_ID = 1127;
    static final int RINGER_HELP_ID = 1128;

    static final int INTERNAL_MIC_HELP_ID = 1129;
    static final int INTERNAL_EXTERNAL_MIC_HELP_ID = 1130;
    static final int INTERNAL_SPEAKER_HELP_ID = 1131;
    static final int EXTERNAL_SPEAKER_HELP_ID = 1132;
    static final int INTERNAL_RINGER_HELP_ID = 1133;
    static final int INTERNAL_EXTERNAL_RINGER_HELP_ID = 1134;

    static final int GARP_HELP_ID = 1135;  

    static final int VIDEO_CAPABILITY_HELP_ID = 1136;  
	static final int AUTO_SELECT_HELP_ID = 1137;		
	/**
	 * Last value in the sequence is 1138; a new id added after it should take 1139 to keep every
	 * value unique.
	 */
	static final int VOICE_VLAN_ACCESS_HELP_ID = 1138;
}
