package cip.callui;

/**
 * Final, and given only a private constructor, so it can be neither subclassed nor instantiated.
 * Every member is a static field read through the class name.
 */
public final class PackageConstants
{
    /**
     * The six message families below take consecutive values starting at this base. These fields
     * have no access modifier, so only classes in the cip.callui package can read them.
     */
    static final short MESSAGE_FAMILY_BASE                      = 3072;
    /**
     * Each initializer such as MESSAGE_FAMILY_BASE + 1 is an int expression, which Java narrows
     * into a short only because it is a constant that fits. A base moved so that base plus 5
     * passes 32767 would stop the file compiling. Even offsets are the model families and odd
     * offsets the view families, in overview, line, call order.
     */
    static final short MESSAGE_FAMILY_CALL_UI_OVERVIEW_MODEL    = MESSAGE_FAMILY_BASE; //3072
    static final short MESSAGE_FAMILY_CALL_UI_OVERVIEW_VIEW     = MESSAGE_FAMILY_BASE +  1; //3073
    static final short MESSAGE_FAMILY_CALL_UI_LINE_MODEL        = MESSAGE_FAMILY_BASE +  2; //3074
    static final short MESSAGE_FAMILY_CALL_UI_LINE_VIEW         = MESSAGE_FAMILY_BASE +  3; //3075
    static final short MESSAGE_FAMILY_CALL_UI_CALL_MODEL        = MESSAGE_FAMILY_BASE +  4; //3076
    static final short MESSAGE_FAMILY_CALL_UI_CALL_VIEW         = MESSAGE_FAMILY_BASE +  5; //3077

    /**
     * The three prefixes each end in a colon. DIAL_URI and DIAL_LINE_URI differ at the fifth
     * character (':' against 'L'), so a startsWith check against "Dial:" does not match a string
     * beginning "DialLine:", and the two can be tested in either order.
     */
    public static final String  DIAL_URI        = "Dial:";
    public static final String  DIAL_LINE_URI   = "DialLine:";
    /**
     * The string reads "SendDigits" while the field name says SEND_DIGIT. Code that builds or
     * matches these strings must use the value, not the name.
     */
    public static final String  SEND_DIGIT_URI  = "SendDigits:";

    /**
     * Appending the number in plain decimal gives the same text as the matching numbered constant.
     * For example, URI_LINE + 7 yields "Key:Line7", which equals URI_LINE_7. Numbers carry no
     * leading zero, so "Key:Line1" is a prefix of "Key:Line10" through "Key:Line19" and must be
     * compared with equals, not startsWith.
     */
    public static final String  URI_LINE        = "Key:Line"; // The line number needs to be appended
    public static final String  URI_LINE_1      = "Key:Line1";
    public static final String  URI_LINE_2      = "Key:Line2";
    public static final String  URI_LINE_3      = "Key:Line3";
    public static final String  URI_LINE_4      = "Key:Line4";
    public static final String  URI_LINE_5      = "Key:Line5";
    public static final String  URI_LINE_6      = "Key:Line6";
    public static final String  URI_LINE_7      = "Key:Line7";
    public static final String  URI_LINE_8      = "Key:Line8";
    public static final String  URI_LINE_9      = "Key:Line9";
    public static final String  URI_LINE_10     = "Key:Line10";
    public static final String  URI_LINE_11     = "Key:Line11";
    public static final String  URI_LINE_12     = "Key:Line12";
    public static final String  URI_LINE_13     = "Key:Line13";
    public static final String  URI_LINE_14     = "Key:Line14";
    public static final String  URI_LINE_15     = "Key:Line15";
    public static final String  URI_LINE_16     = "Key:Line16";
    public static final String  URI_LINE_17     = "Key:Line17";
    public static final String  URI_LINE_18     = "Key:Line18";
    public static final String  URI_LINE_19     = "Key:Line19";
    public static final String  URI_LINE_20     = "Key:Line20";
    public static final String  URI_LINE_21     = "Key:Line21";
    public static final String  URI_LINE_22     = "Key:Line22";
    public static final String  URI_LINE_23     = "Key:Line23";
    public static final String  URI_LINE_24     = "Key:Line24";
    public static final String  URI_LINE_25     = "Key:Line25";
    public static final String  URI_LINE_26     = "Key:Line26";
    public static final String  URI_LINE_27     = "Key:Line27";
    public static final String  URI_LINE_28     = "Key:Line28";
    public static final String  URI_LINE_29     = "Key:Line29";
    public static final String  URI_LINE_30     = "Key:Line30";
    public static final String  URI_LINE_31     = "Key:Line31";
    public static final String  URI_LINE_32     = "Key:Line32";
    public static final String  URI_LINE_33     = "Key:Line33";
    public static final String  URI_LINE_34     = "Key:Line34";
    public static final String  URI_LINE_35     = "Key:Line35";
    public static final String  URI_LINE_36     = "Key:Line36";

    /**
     * Digit keys take 8000 plus the digit, so DTMF_7_HELP_ID is 8000 + 7 = 8007. The digit run
     * ends at 8009.
     */
    public static final int DTMF_0_HELP_ID       = 8000; // Help context IDs
    public static final int DTMF_1_HELP_ID       = 8001;
    public static final int DTMF_2_HELP_ID       = 8002;
    public static final int DTMF_3_HELP_ID       = 8003;
    public static final int DTMF_4_HELP_ID       = 8004;
    public static final int DTMF_5_HELP_ID       = 8005;
    public static final int DTMF_6_HELP_ID       = 8006;
    public static final int DTMF_7_HELP_ID       = 8007;
    public static final int DTMF_8_HELP_ID       = 8008;
    public static final int DTMF_9_HELP_ID       = 8009;
    /**
     * Pound and star follow the digits at 8010 and 8011, closing the keypad block of twelve IDs.
     * Pound comes before star here.
     */
    public static final int DTMF_POUND_HELP_ID   = 8010;
    public static final int DTMF_STAR_HELP_ID    = 8011;

    public static final int LINE_1_HELP_ID       = 8012;
    public static final int LINE_2_HELP_ID       = 8013;
    public static final int LINE_3_HELP_ID       = 8014;
    public static final int LINE_4_HELP_ID       = 8015;
    public static final int LINE_5_HELP_ID       = 8016;
    public static final int LINE_6_HELP_ID       = 8017;
    public static final int LINE_7_HELP_ID       = 8018;
    public static final int LINE_8_HELP_ID       = 8019;
    public static final int LINE_9_HELP_ID       = 8020;
    public static final int LINE_10_HELP_ID      = 8021;
    public static final int LINE_11_HELP_ID      = 8022;
    public static final int LINE_12_HELP_ID      = 8023;
    public static final int LINE_13_HELP_ID      = 8024;
    public static final int LINE_14_HELP_ID      = 8025;
    public static final int LINE_15_HELP_ID      = 8026;
    public static final int LINE_16_HELP_ID      = 8027;
    public static final int LINE_17_HELP_ID      = 8028;
    public static final int LINE_18_HELP_ID      = 8029;
    public static final int LINE_19_HELP_ID      = 8030;
    public static final int LINE_20_HELP_ID      = 8031;
    public static final int LINE_21_HELP_ID      = 8032;
    public static final int LINE_22_HELP_ID      = 8033;
    public static final int LINE_23_HELP_ID      = 8034;
    public static final int LINE_24_HELP_ID      = 8035;
    public static final int LINE_25_HELP_ID      = 8036;
    public static final int LINE_26_HELP_ID      = 8037;
    public static final int LINE_27_HELP_ID      = 8038;
    public static final int LINE_28_HELP_ID      = 8039;
    public static final int LINE_29_HELP_ID      = 8040;
    public static final int LINE_30_HELP_ID      = 8041;
    public static final int LINE_31_HELP_ID      = 8042;
    public static final int LINE_32_HELP_ID      = 8043;
    public static final int LINE_33_HELP_ID      = 8044;
    public static final int LINE_34_HELP_ID      = 8045;
    public static final int LINE_35_HELP_ID      = 8046;
    public static final int LINE_36_HELP_ID      = 8047;

    /**
     * Speed keys 1 to 36 take 8047 plus the key number, so SPEED_1 is 8048 and SPEED_36 is 8083,
     * directly after the last line ID of the first block.
     */
    public static final int SPEED_1_HELP_ID      = 8048;
    public static final int SPEED_2_HELP_ID      = 8049;
    public static final int SPEED_3_HELP_ID      = 8050;
    public static final int SPEED_4_HELP_ID      = 8051;
    public static final int SPEED_5_HELP_ID      = 8052;
    public static final int SPEED_6_HELP_ID      = 8053;
    public static final int SPEED_7_HELP_ID      = 8054;
    public static final int SPEED_8_HELP_ID      = 8055;
    public static final int SPEED_9_HELP_ID      = 8056;
    public static final int SPEED_10_HELP_ID     = 8057;
    public static final int SPEED_11_HELP_ID     = 8058;
    public static final int SPEED_12_HELP_ID     = 8059;
    public static final int SPEED_13_HELP_ID     = 8060;
    public static final int SPEED_14_HELP_ID     = 8061;
    public static final int SPEED_15_HELP_ID     = 8062;
    public static final int SPEED_16_HELP_ID     = 8063;
    public static final int SPEED_17_HELP_ID     = 8064;
    public static final int SPEED_18_HELP_ID     = 8065;
    public static final int SPEED_19_HELP_ID     = 8066;
    public static final int SPEED_20_HELP_ID     = 8067;
    public static final int SPEED_21_HELP_ID     = 8068;
    public static final int SPEED_22_HELP_ID     = 8069;
    public static final int SPEED_23_HELP_ID     = 8070;
    public static final int SPEED_24_HELP_ID     = 8071;
    public static final int SPEED_25_HELP_ID     = 8072;
    public static final int SPEED_26_HELP_ID     = 8073;
    public static final int SPEED_27_HELP_ID     = 8074;
    public static final int SPEED_28_HELP_ID     = 8075;
    public static final int SPEED_29_HELP_ID     = 8076;
    public static final int SPEED_30_HELP_ID     = 8077;
    public static final int SPEED_31_HELP_ID     = 8078;
    public static final int SPEED_32_HELP_ID     = 8079;
    public static final int SPEED_33_HELP_ID     = 8080;
    public static final int SPEED_34_HELP_ID     = 8081;
    public static final int SPEED_35_HELP_ID     = 8082;
    public static final int SPEED_36_HELP_ID     = 8083;

    /**
     * Five single IDs, 8084 through 8088, sit between the speed block and the URI block. None of
     * them has a numbered counterpart or follows a formula.
     */
    public static final int NAV_UP_HELP_ID       = 8084;
    public static final int NAV_DOWN_HELP_ID     = 8085;
    public static final int MORE_HELP_ID         = 8086;
    public static final int NAV_IDLE_HELP_ID     = 8087;
    public static final int ABBREVIATED_DIAL_HELP_ID = 8088;

    /**
     * URI keys 1 to 36 take 8088 plus the key number, so URI_10 is 8098 and URI_36 is 8124. As
     * with the other numbered blocks, the offset does not hold past 36.
     */
    public static final int URI_1_HELP_ID        = 8089;
    public static final int URI_2_HELP_ID        = 8090;
    public static final int URI_3_HELP_ID        = 8091;
    public static final int URI_4_HELP_ID        = 8092;
    public static final int URI_5_HELP_ID        = 8093;
    public static final int URI_6_HELP_ID        = 8094;
    public static final int URI_7_HELP_ID        = 8095;
    public static final int URI_8_HELP_ID        = 8096;
    public static final int URI_9_HELP_ID        = 8097;
    public static final int URI_10_HELP_ID       = 8098;
    public static final int URI_11_HELP_ID       = 8099;
    public static final int URI_12_HELP_ID       = 8100;
    public static final int URI_13_HELP_ID       = 8101;
    public static final int URI_14_HELP_ID       = 8102;
    public static final int URI_15_HELP_ID       = 8103;
    public static final int URI_16_HELP_ID       = 8104;
    public static final int URI_17_HELP_ID       = 8105;
    public static final int URI_18_HELP_ID       = 8106;
    public static final int URI_19_HELP_ID       = 8107;
    public static final int URI_20_HELP_ID       = 8108;
    public static final int URI_21_HELP_ID       = 8109;
    public static final int URI_22_HELP_ID       = 8110;
    public static final int URI_23_HELP_ID       = 8111;
    public static final int URI_24_HELP_ID       = 8112;
    public static final int URI_25_HELP_ID       = 8113;
    public static final int URI_26_HELP_ID       = 8114;
    public static final int URI_27_HELP_ID       = 8115;
    public static final int URI_28_HELP_ID       = 8116;
    public static final int URI_29_HELP_ID       = 8117;
    public static final int URI_30_HELP_ID       = 8118;
    public static final int URI_31_HELP_ID       = 8119;
    public static final int URI_32_HELP_ID       = 8120;
    public static final int URI_33_HELP_ID       = 8121;
    public static final int URI_34_HELP_ID       = 8122;
    public static final int URI_35_HELP_ID       = 8123;
    public static final int URI_36_HELP_ID       = 8124;

    /**
     * Feature keys 1 to 36 take 8124 plus the key number, so FEATURE_1 is 8125 and FEATURE_36 is
     * 8160.
     */
    public static final int FEATURE_1_HELP_ID       = 8125;
    public static final int FEATURE_2_HELP_ID       = 8126;
    public static final int FEATURE_3_HELP_ID       = 8127;
    public static final int FEATURE_4_HELP_ID       = 8128;
    public static final int FEATURE_5_HELP_ID       = 8129;
    public static final int FEATURE_6_HELP_ID       = 8130;
    public static final int FEATURE_7_HELP_ID       = 8131;
    public static final int FEATURE_8_HELP_ID       = 8132;
    public static final int FEATURE_9_HELP_ID       = 8133;
    public static final int FEATURE_10_HELP_ID      = 8134;
    public static final int FEATURE_11_HELP_ID      = 8135;
    public static final int FEATURE_12_HELP_ID      = 8136;
    public static final int FEATURE_13_HELP_ID      = 8137;
    public static final int FEATURE_14_HELP_ID      = 8138;
    public static final int FEATURE_15_HELP_ID      = 8139;
    public static final int FEATURE_16_HELP_ID      = 8140;
    public static final int FEATURE_17_HELP_ID      = 8141;
    public static final int FEATURE_18_HELP_ID      = 8142;
    public static final int FEATURE_19_HELP_ID      = 8143;
    public static final int FEATURE_20_HELP_ID      = 8144;
    public static final int FEATURE_21_HELP_ID      = 8145;
    public static final int FEATURE_22_HELP_ID      = 8146;
    public static final int FEATURE_23_HELP_ID      = 8147;
    public static final int FEATURE_24_HELP_ID      = 8148;
    public static final int FEATURE_25_HELP_ID      = 8149;
    public static final int FEATURE_26_HELP_ID      = 8150;
    public static final int FEATURE_27_HELP_ID      = 8151;
    public static final int FEATURE_28_HELP_ID      = 8152;
    public static final int FEATURE_29_HELP_ID      = 8153;
    public static final int FEATURE_30_HELP_ID      = 8154;
    public static final int FEATURE_31_HELP_ID      = 8155;
    public static final int FEATURE_32_HELP_ID      = 8156;
    public static final int FEATURE_33_HELP_ID      = 8157;
    public static final int FEATURE_34_HELP_ID      = 8158;
    public static final int FEATURE_35_HELP_ID      = 8159;
    public static final int FEATURE_36_HELP_ID      = 8160;

    /**
     * Ten single IDs, 8161 through 8170, fill the span between FEATURE_36 at 8160 and the second
     * line block at 8171. Any value inserted here would collide with LINE_37_HELP_ID.
     */
    public static final int URL_HELP_ID            = 8161;
    public static final int NUMBER_HELP_ID         = 8162;
    public static final int INTERCOM_LINE_HELP_ID  = 8163;
    public static final int NAV_LEFT_HELP_ID     = 8164;
    public static final int NAV_RIGHT_HELP_ID    = 8165;
    /**
     * The KEYSYSTEM_NAV IDs are values distinct from NAV_UP, NAV_DOWN, NAV_LEFT and NAV_RIGHT, so
     * the two sets of arrow keys never share a help ID.
     */
    public static final int KEYSYSTEM_NAV_UP_HELP_ID     = 8166;
    public static final int KEYSYSTEM_NAV_DOWN_HELP_ID   = 8167;
    public static final int KEYSYSTEM_NAV_RIGHT_HELP_ID  = 8168;
    public static final int KEYSYSTEM_NAV_LEFT_HELP_ID   = 8169;
    public static final int NAV_SELECT_HELP_ID     = 8170;

    /**
     * These two are package-private and lie outside the 8000 to 8250 range. Their values are fixed
     * numbers, not derived from any block here, and FROM_HELP_ID is listed after PREDIAL_HELP_ID
     * although its value is lower.
     */
    static final int PREDIAL_HELP_ID             = 2080;
    static final int FROM_HELP_ID                = 2066;

    /**
     * Button help IDs in the 6300s, each set by hand. They are not all consecutive, so one cannot
     * be computed from another by adding an offset.
     */
    public static final int REDIAL_BUTTON_HELP_ID               = 6301;
    public static final int HOLD_BUTTON_HELP_ID                 = 6303;
    public static final int TRANSFER_BUTTON_HELP_ID             = 6304;


    public static final String  URI_LINE_37      = "Key:Line37";
    public static final String  URI_LINE_38      = "Key:Line38";
    public static final String  URI_LINE_39      = "Key:Line39";
    public static final String  URI_LINE_40      = "Key:Line40";
    public static final String  URI_LINE_41      = "Key:Line41";
    public static final String  URI_LINE_42      = "Key:Line42";
    public static final String  URI_LINE_43      = "Key:Line43";
    public static final String  URI_LINE_44      = "Key:Line44";
    public static final String  URI_LINE_45      = "Key:Line45";
    public static final String  URI_LINE_46      = "Key:Line46";
    public static final String  URI_LINE_47      = "Key:Line47";
    public static final String  URI_LINE_48      = "Key:Line48";
    public static final String  URI_LINE_49      = "Key:Line49";
    public static final String  URI_LINE_50      = "Key:Line50";
    public static final String  URI_LINE_51      = "Key:Line51";
    public static final String  URI_LINE_52      = "Key:Line52";
    public static final String  URI_LINE_53      = "Key:Line53";
    public static final String  URI_LINE_54      = "Key:Line54";
    public static final String  URI_LINE_55      = "Key:Line55";
    public static final String  URI_LINE_56      = "Key:Line56";

    public static final int LINE_37_HELP_ID      = 8171;
    public static final int LINE_38_HELP_ID      = 8172;
    public static final int LINE_39_HELP_ID      = 8173;
    public static final int LINE_40_HELP_ID      = 8174;
    public static final int LINE_41_HELP_ID      = 8175;
    public static final int LINE_42_HELP_ID      = 8176;
    public static final int LINE_43_HELP_ID      = 8177;
    public static final int LINE_44_HELP_ID      = 8178;
    public static final int LINE_45_HELP_ID      = 8179;
    public static final int LINE_46_HELP_ID      = 8180;
    public static final int LINE_47_HELP_ID      = 8181;
    public static final int LINE_48_HELP_ID      = 8182;
    public static final int LINE_49_HELP_ID      = 8183;
    public static final int LINE_50_HELP_ID      = 8184;
    public static final int LINE_51_HELP_ID      = 8185;
    public static final int LINE_52_HELP_ID      = 8186;
    public static final int LINE_53_HELP_ID      = 8187;
    public static final int LINE_54_HELP_ID      = 8188;
    public static final int LINE_55_HELP_ID      = 8189;
    public static final int LINE_56_HELP_ID      = 8190;

    /**
     * Speed keys 37 to 56 use 8154 plus the key number, running 8191 to 8210, right after the
     * second line block. The same two-range split as for lines applies: 8047 + n up to 36.
     */
    public static final int SPEED_37_HELP_ID     = 8191;
    public static final int SPEED_38_HELP_ID     = 8192;
    public static final int SPEED_39_HELP_ID     = 8193;
    public static final int SPEED_40_HELP_ID     = 8194;
    public static final int SPEED_41_HELP_ID     = 8195;
    public static final int SPEED_42_HELP_ID     = 8196;
    public static final int SPEED_43_HELP_ID     = 8197;
    public static final int SPEED_44_HELP_ID     = 8198;
    public static final int SPEED_45_HELP_ID     = 8199;
    public static final int SPEED_46_HELP_ID     = 8200;
    public static final int SPEED_47_HELP_ID     = 8201;
    public static final int SPEED_48_HELP_ID     = 8202;
    public static final int SPEED_49_HELP_ID     = 8203;
    public static final int SPEED_50_HELP_ID     = 8204;
    public static final int SPEED_51_HELP_ID     = 8205;
    public static final int SPEED_52_HELP_ID     = 8206;
    public static final int SPEED_53_HELP_ID     = 8207;
    public static final int SPEED_54_HELP_ID     = 8208;
    public static final int SPEED_55_HELP_ID     = 8209;
    public static final int SPEED_56_HELP_ID     = 8210;

    /**
     * URI keys 37 to 56 use 8174 plus the key number, running 8211 to 8230. Below 37 the offset is
     * 8088 instead.
     */
    public static final int URI_37_HELP_ID        = 8211;
    public static final int URI_38_HELP_ID        = 8212;
    public static final int URI_39_HELP_ID        = 8213;
    public static final int URI_40_HELP_ID        = 8214;
    public static final int URI_41_HELP_ID        = 8215;
    public static final int URI_42_HELP_ID        = 8216;
    public static final int URI_43_HELP_ID        = 8217;
    public static final int URI_44_HELP_ID        = 8218;
    public static final int URI_45_HELP_ID        = 8219;
    public static final int URI_46_HELP_ID        = 8220;
    public static final int URI_47_HELP_ID        = 8221;
    public static final int URI_48_HELP_ID        = 8222;
    public static final int URI_49_HELP_ID        = 8223;
    public static final int URI_50_HELP_ID        = 8224;
    public static final int URI_51_HELP_ID        = 8225;
    public static final int URI_52_HELP_ID        = 8226;
    public static final int URI_53_HELP_ID        = 8227;
    public static final int URI_54_HELP_ID        = 8228;
    public static final int URI_55_HELP_ID        = 8229;
    public static final int URI_56_HELP_ID        = 8230;

    /**
     * Feature keys 37 to 56 use 8194 plus the key number, ending at 8250, the highest help ID in
     * the class. Every value from 8000 through 8250 is used exactly once, 251 in all, so a new ID
     * that must not clash with these would start at 8251.
     */
    public static final int FEATURE_37_HELP_ID       = 8231;
    public static final int FEATURE_38_HELP_ID       = 8232;
    public static final int FEATURE_39_HELP_ID       = 8233;
    public static final int FEATURE_40_HELP_ID       = 8234;
    public static final int FEATURE_41_HELP_ID       = 8235;
    public static final int FEATURE_42_HELP_ID       = 8236;
    public static final int FEATURE_43_HELP_ID       = 8237;
    public static final int FEATURE_44_HELP_ID       = 8238;
    public static final int FEATURE_45_HELP_ID       = 8239;
    public static final int FEATURE_46_HELP_ID       = 8240;
    public static final int FEATURE_47_HELP_ID       = 8241;
    public static final int FEATURE_48_HELP_ID       = 8242;
    public static final int FEATURE_49_HELP_ID       = 8243;
    public static final int FEATURE_50_HELP_ID       = 8244;
    public static final int FEATURE_51_HELP_ID       = 8245;
    public static final int FEATURE_52_HELP_ID       = 8246;
    public static final int FEATURE_53_HELP_ID       = 8247;
    public static final int FEATURE_54_HELP_ID       = 8248;
    public static final int FEATURE_55_HELP_ID       = 8249;
    public static final int FEATURE_56_HELP_ID       = 8250;

    /**
     * Private and empty, so no code outside this class can create an instance. With the final
     * class, this leaves the static fields as the only usable members.
     */
    private PackageConstants()
    {
    } // Constructor
}
