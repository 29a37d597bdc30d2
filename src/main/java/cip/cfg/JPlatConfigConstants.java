package cip.cfg;

/**
 * Configuration ID constants.
 */
public final class JPlatConfigConstants {

  /**
   * The maximum number of configuration lines.
   */
  public static final int MAX_CONFIG_LINES = DeviceLines.getMaxConfigLines();

  /**
   * The beginning index for the config ID.
   */
  public static final int CFGID_BEGIN_INDEX = 0;

  /**
   * The media port range start.
   */
  public static final int CFGID_MEDIA_PORT_RANGE_START = 0;
  /**
   * The media port range end.
   */
  public static final int CFGID_MEDIA_PORT_RANGE_END = 1;
  /**
   * The callerID blocking.
   */
  public static final int CFGID_CALLERID_BLOCKING = 2;
  /**
   * Anonymous call block.
   */
  public static final int CFGID_ANONYMOUS_CALL_BLOCK = 3;
  /**
   * Do not disturb call alert.
   */
  public static final int CFGID_DND_CALL_ALERT = 4;
  /**
   * Do not disturb reminder timer.
   */
  public static final int CFGID_DND_REMINDER_TIMER = 5;
  /**
   * Preferred codec.
   */
  public static final int CFGID_PREFERRED_CODEC = 6;
  /**
   * DTMF outofband.
   */
  public static final int CFGID_DTMF_OUTOFBAND = 7;
  /**
   * DTMF AVT payload.
   */
  public static final int CFGID_DTMF_AVT_PAYLOAD = 8;
  /**
   * DTMF DB Level.
   */
  public static final int CFGID_DTMF_DB_LEVEL = 9;
  /**
   * SIP retx.
   */
  public static final int CFGID_SIP_RETX = 10;
  /**
   * SIP Invite retx.
   */
  public static final int CFGID_SIP_INVITE_RETX = 11;
  /**
   * Timer T1.
   */
  public static final int CFGID_TIMER_T1 = 12;
  /**
   * Timer T2.
   */
  public static final int CFGID_TIMER_T2 = 13;
  /**
   * Timer invite expires.
   */
  public static final int CFGID_TIMER_INVITE_EXPIRES = 14;
  /**
   * Timer register expires.
   */
  public static final int CFGID_TIMER_REGISTER_EXPIRES = 15;
  /**
   * Proxy register.
   */
  public static final int CFGID_PROXY_REGISTER = 16;
  /**
   * Proxy backup.
   */
  public static final int CFGID_PROXY_BACKUP = 17;
  /**
   * Proxy backup port.
   */
  public static final int CFGID_PROXY_BACKUP_PORT = 18;
  /**
   * Proxy emergency.
   */
  public static final int CFGID_PROXY_EMERGENCY = 19;
  /**
   * Proxy emergency port.
   */
  public static final int CFGID_PROXY_EMERGENCY_PORT = 20;
  /**
   * Outbound proxy.
   */
  public static final int CFGID_OUTBOUND_PROXY = 21;
  /**
   * Outbound proxy port.
   */
  public static final int CFGID_OUTBOUND_PROXY_PORT = 22;
  /**
   * NAT received processing.
   */
  public static final int CFGID_NAT_RECEIVED_PROCESSING = 23;
  /**
   * Registration user info.
   */
  public static final int CFGID_REG_USER_INFO = 24;
  /**
   * Conference join enable.
   */
  public static final int CFGID_CNF_JOIN_ENABLE = 25;
  /**
   * Remote party ID.
   */
  public static final int CFGID_REMOTE_PARTY_ID = 26;
  /**
   * Semi transfer.
   */
  public static final int CFGID_SEMI_XFER = 27;
  /**
   * Call hold ringback.
   */
  public static final int CFGID_CALL_HOLD_RINGBACK = 28;
  /**
   * Stutter message waiting.
   */
  public static final int CFGID_STUTTER_MSG_WAITING = 29;
  /**
   * CFWD URL.
   */
  public static final int CFGID_CFWD_URL = 30;
  /**
   * Call stats.
   */
  public static final int CFGID_CALL_STATS = 31;
  /**
   * Auto answer.
   */
  public static final int CFGID_AUTO_ANSWER = 32;
  /**
   * Local CFWD enable.
   */
  public static final int CFGID_LOCAL_CFWD_ENABLE = 33;
  /**
   * Timer register delta.
   */
  public static final int CFGID_TIMER_REGISTER_DELTA = 34;
  /**
   * SIP max forwards.
   */
  public static final int CFGID_SIP_MAX_FORWARDS = 35;
  /**
   * RFC 2543 hold.
   */
  public static final int CFGID_2543_HOLD = 36;
  /**
   * CCM1 address.
   */
  public static final int CFGID_CCM1_ADDRESS = 37;
  /**
   * CCM2 address.
   */
  public static final int CFGID_CCM2_ADDRESS = 38;
  /**
   * CCM3 address.
   */
  public static final int CFGID_CCM3_ADDRESS = 39;
  /**
   * CCM1 IPv6 address
   */
  public static final int CFGID_CCM1_IPV6_ADDRESS = 40;
  /**
   * CCM2 IPv6 address
   */
  public static final int CFGID_CCM2_IPV6_ADDRESS = 41;
  /**
   * CCM3 IPv6 address
   */
  public static final int CFGID_CCM3_IPV6_ADDRESS = 42;
  /**
   * CCM1 SIP port.
   */
  public static final int CFGID_CCM1_SIP_PORT = 43;
  /**
   * CCM2 SIP port.
   */
  public static final int CFGID_CCM2_SIP_PORT = 44;
  /**
   * CCM3 SIP port.
   */
  public static final int CFGID_CCM3_SIP_PORT = 45;
  /**
   * CCM1 security level.
   */
  public static final int CFGID_CCM1_SEC_LEVEL = 46;
  /**
   * CCM2 security level.
   */
  public static final int CFGID_CCM2_SEC_LEVEL = 47;
  /**
   * CCM3 security level.
   */
  public static final int CFGID_CCM3_SEC_LEVEL = 48;
  /**
   * CCM1 is valid.
   */
  public static final int CFGID_CCM1_IS_VALID = 49;
  /**
   * CCM2 is valid.
   */
  public static final int CFGID_CCM2_IS_VALID = 50;
  /**
   * CCM3 is valid.
   */
  public static final int CFGID_CCM3_IS_VALID = 51;
  /**
   * CCM TFTP IP address.
   */
  public static final int CFGID_CCM_TFTP_IP_ADDR = 52;
  /**
   * CCM TFTP port.
   */
  public static final int CFGID_CCM_TFTP_PORT = 53;
  /**
   * CCM TFTP is valid.
   */
  public static final int CFGID_CCM_TFTP_IS_VALID = 54;
  /**
   * CCM TFTP security level.
   */
  public static final int CFGID_CCM_TFTP_SEC_LEVEL = 55;
  /**
   * CCM SRST SIP IP address.
   */
  public static final int CFGID_CCM_SRST_SIP_IP_ADDR = 56;
  /**
   * CCM SRST SIP port.
   */
  public static final int CFGID_CCM_SRST_SIP_PORT = 57;
  /**
   * CCM SRST is valid.
   */
  public static final int CFGID_CCM_SRST_IS_VALID = 58;
  /**
   * CCM SRST security level.
   */
  public static final int CFGID_CCM_SRST_SEC_LEVEL = 59;

  /**
   * Alias of CFGID_CCM_SRST_SIP_IP_ADDR.
   */
  public static final int CFGID_CCM_SRST1_SIP_IP_ADDR = 56;
  /**
   * Alias of CFGID_CCM_SRST_SIP_PORT.
   */
  public static final int CFGID_CCM_SRST1_SIP_PORT = 57;
  /**
   * Alias of CFGID_CCM_SRST_IS_VALID.
   */
  public static final int CFGID_CCM_SRST1_IS_VALID = 58;
  /**
   * Alias of CFGID_CCM_SRST_SEC_LEVEL.
   */
  public static final int CFGID_CCM_SRST1_SEC_LEVEL = 59;

  /**
   * Connection monitor duration.
   */
  public static final int CFGID_CONN_MONITOR_DURATION = 60;

  /**
   * Call pick up URI.
   */
  public static final int CFGID_CALL_PICKUP_URI = 61;
  /**
   * Call pick up list URI.
   */
  public static final int CFGID_CALL_PICKUP_LIST_URI = 62;
  /**
   * Call pickup group URI.
   */
  public static final int CFGID_CALL_PICKUP_GROUP_URI = 63;
  /**
   * Meet me service URI.
   */
  public static final int CFGID_MEET_ME_SERVICE_URI = 64;
  /**
   * Call forward URI.
   */
  public static final int CFGID_CALL_FORWARD_URI = 65;
  /**
   * Abbreviated dial URI.
   */
  public static final int CFGID_ABBREVIATED_DIAL_URI = 66;
  /**
   * Call log BLF enabled.
   */
  public static final int CFGID_CALL_LOG_BLF_ENABLED = 67;
  /**
   * Remote CC enabled.
   */
  public static final int CFGID_REMOTE_CC_ENABLED = 68;
  /**
   * Retain call forward information.
   */
  public static final int CFGID_RETAIN_FORWARD_INFORMATION = 69;

  /**
   * Timer keep alive expires.
   */
  public static final int CFGID_TIMER_KEEPALIVE_EXPIRES = 70;
  /**
   * Timer subscribe expires.
   */
  public static final int CFGID_TIMER_SUBSCRIBE_EXPIRES = 71;

  /**
   * Timer subscribe delta.
   */
  public static final int CFGID_TIMER_SUBSCRIBE_DELTA = 72;

  /**
   * transport layer protocol.
   */
  public static final int CFGID_TRANSPORT_LAYER_PROT = 73;
  /**
   * KPML enabled.
   */
  public static final int CFGID_KPML_ENABLED = 74;
  /**
   * NAT enable.
   */
  public static final int CFGID_NAT_ENABLE = 75;
  /**
   * NAT address.
   */
  public static final int CFGID_NAT_ADDRESS = 76;
  /**
   * VOIP control port.
   */
  public static final int CFGID_VOIP_CONTROL_PORT = 77;

  /**
   * My IP address.
   */
  public static final int CFGID_MY_IP_ADDR = 78;

  /**
   * My MAC address.
   */
  public static final int CFGID_MY_MAC_ADDR = 79;
  /**
   * Enable VAD.
   */
  public static final int CFGID_ENABLE_VAD = 80;

  /**
   * Auto answer idle alternate.
   */
  public static final int CFGID_AUTOANSWER_IDLE_ALTERNATE = 81;
  /**
   * Auto answer timer.
   */
  public static final int CFGID_AUTOANSWER_TIMER = 82;
  /**
   * Auto answer override.
   */
  public static final int CFGID_AUTOANSWER_OVERRIDE = 83;
  /**
   * Off-hook to first digit timer.
   */
  public static final int CFGID_OFFHOOK_TO_FIRST_DIGIT_TIMER = 84;
  /**
   * Call waiting silent period.
   */
  public static final int CFGID_CALL_WAITING_SILENT_PERIOD = 85;
  /**
   * Ring setting busy policy.
   */
  public static final int CFGID_RING_SETTING_BUSY_POLICY = 86;

  /**
   * Differentiated services for call control.
   */
  public static final int CFGID_DSCP_FOR_CALL_CONTROL = 87;

  /**
   * Speaker enable.
   */
  public static final int CFGID_SPEAKER_ENABLE = 88;

  /**
   * Transfer on-hook enabled.
   */
  public static final int CFGID_XFR_ONHOOK_ENABLED = 89;

  /**
   * Rollover.
   */
  public static final int CFGID_ROLLOVER = 90;

  /**
   * Load file.
   */
  public static final int CFGID_LOAD_FILE = 91;

  /**
   * BLF alert tone mode of monitored line in idle state.
   */
  public static final int CFGID_BLF_ALERT_TONE_IDLE = 92;

  /**
   * BLF alert tone mode of monitored line in busy state.
   */
  public static final int CFGID_BLF_ALERT_TONE_BUSY = 93;

  /**
   * Auto pickup enabled.
   */
  public static final int CFGID_AUTO_PICKUP_ENABLED = 94;

  /**
   * Join across lines.
   */
  public static final int CFGID_JOIN_ACROSS_LINES = 95;

  /**
   * IP address mode.
   */
  public static final int CFGID_IP_ADDR_MODE = 96;

  /**
   * T302 inter digit timer.
   */
  public static final int CFGID_T302_INTER_DIGIT_TIMER = 97;

  /**
   * CFGID_EMCC_MODE.
   */
  public static final int CFGID_EMCC_MODE = 98;

  /**
   * CFGID_VISITING_EM_PORT.
   */
  public static final int CFGID_VISITING_EM_PORT = 99;

  /**
   * CFGID_VISITING_EM_IP.
   */
  public static final int CFGID_VISITING_EM_IP = 100;

  /**
   * CCM SRST is secure.
   */
  public static final int CFGID_CCM_SRST1_IS_SECURE = 101;

  /**
   * Join DXFER policy.
   */
  public static final int CFGID_JOIN_DXFER_POLICY = 102;

  /**
   * CCM external number mask string.
   */
  public static final int CFGID_CCM_EXTERNAL_NUMBER_MASK_STRING = 103;

  /**
   * Media IP address string.
   */
  public static final int CFGID_MEDIA_IP_ADDR_STRING = 104;

  /**
   * Auto registration name string.
   */
  public static final int CFGID_AUTO_REGISTER_NAME_STRING = 105;

  /**
   * Auto registration string.
   */
  public static final int CFGID_AUTO_REGISTER_STRING = 106;

  /* Line dependent */
  /**
   * Line feature ID.
   */
  public static final int CFGID_LINE_FEATURE = 107;
  /**
   * Line index.
   */
  public static final int CFGID_LINE_INDEX = 107 + MAX_CONFIG_LINES;
  /**
   * Line max number of calls.
   */
  public static final int CFGID_LINE_MAXNUMCALLS = 107 + 2 * MAX_CONFIG_LINES;
  /**
   * Line name string.
   */
  public static final int CFGID_LINE_NAME = 107 + 3 * MAX_CONFIG_LINES;
  /**
   * Line authentication name.
   */
  public static final int CFGID_LINE_AUTHNAME = 107 + 4 * MAX_CONFIG_LINES;
  /**
   * Password to use for line access.
   */
  public static final int CFGID_LINE_PASSWORD = 107 + 5 * MAX_CONFIG_LINES;
  /**
   * Line display name string.
   */
  public static final int CFGID_LINE_DISPLAYNAME = 107 + 6 * MAX_CONFIG_LINES;
  /**
   * Line contact information.
   */
  public static final int CFGID_LINE_CONTACT = 107 + 7 * MAX_CONFIG_LINES;
  /**
   * Proxy address.
   */
  public static final int CFGID_PROXY_ADDRESS = 107 + 8 * MAX_CONFIG_LINES;
  /**
   * Proxy port.
   */
  public static final int CFGID_PROXY_PORT = 107 + 9 * MAX_CONFIG_LINES;
  /**
   * Auto answer enabled.
   */
  public static final int CFGID_LINE_AUTOANSWER_ENABLED = 107 + 10 * MAX_CONFIG_LINES;
  /**
   * Auto answer mode.
   */
  public static final int CFGID_LINE_AUTOANSWER_MODE = 107 + 11 * MAX_CONFIG_LINES;
  /**
   * Call waiting.
   */
  public static final int CFGID_LINE_CALL_WAITING = 107 + 12 * MAX_CONFIG_LINES;
  /**
   * Shared line.
   */
  public static final int CFGID_LINE_SHARED_LINE = 107 + 13 * MAX_CONFIG_LINES;
  /**
   * Message waiting indicator.
   */
  public static final int CFGID_LINE_MSG_WAITING_LAMP = 107 + 14 * MAX_CONFIG_LINES;
  /**
   * Message waiting lamp policy.
   */
  public static final int CFGID_LINE_MESSAGE_WAITING_AMWI = 107 + 15 * MAX_CONFIG_LINES;
  /**
   * Ring settings idle.
   */
  public static final int CFGID_LINE_RING_SETTING_IDLE = 107 + 16 * MAX_CONFIG_LINES;
  /**
   * Ring settings active
   */
  public static final int CFGID_LINE_RING_SETTING_ACTIVE = 107 + 17 * MAX_CONFIG_LINES;
  /**
   * Busy trigger.
   */
  public static final int CFGID_LINE_BUSY_TRIGGER = 107 + 18 * MAX_CONFIG_LINES;
  /**
   * Call forward all destination.
   */
  public static final int CFGID_LINE_CFWDALL = 107 + 19 * MAX_CONFIG_LINES;

  /**
   * Line1 feature ID.
   */
  public static final int CFGID_LINE1_FEATURE_ID = CFGID_LINE_FEATURE;
  /**
   * Line1 index.
   */
  public static final int CFGID_LINE1_INDEX = CFGID_LINE_INDEX;
  /**
   * Line1 max number of calls.
   */
  public static final int CFGID_LINE1_MAXNUMCALLS = CFGID_LINE_MAXNUMCALLS;
  /**
   * Line1 name string.
   */
  public static final int CFGID_LINE1_NAME = CFGID_LINE_NAME;
  /**
   * Line1 authentication name.
   */
  public static final int CFGID_LINE1_AUTHNAME = CFGID_LINE_AUTHNAME;
  /**
   * Line 1 password.
   */
  public static final int CFGID_LINE1_PASSWORD = CFGID_LINE_PASSWORD;
  /**
   * Line1 display name string.
   */
  public static final int CFGID_LINE1_DISPLAYNAME = CFGID_LINE_DISPLAYNAME;
  /**
   * Line1 contact information.
   */
  public static final int CFGID_LINE1_CONTACT = CFGID_LINE_CONTACT;
  /**
   * Proxy1 address.
   */
  public static final int CFGID_PROXY1_ADDRESS = CFGID_PROXY_ADDRESS;
  /**
   * Proxy1 port.
   */
  public static final int CFGID_PROXY1_PORT = CFGID_PROXY_PORT;
  /**
   * Line1 auto answer enabled.
   */
  public static final int CFGID_LINE1_AUTOANSWER_ENABLED = CFGID_LINE_AUTOANSWER_ENABLED;
  /**
   * Line1 auto answer mode.
   */
  public static final int CFGID_LINE1_AUTOANSWER_MODE = CFGID_LINE_AUTOANSWER_MODE;
  /**
   * Line1 call waiting.
   */
  public static final int CFGID_LINE1_CALL_WAITING = CFGID_LINE_CALL_WAITING;
  /**
   * Line1 shared line.
   */
  public static final int CFGID_LINE1_SHARED_LINE = CFGID_LINE_SHARED_LINE;
  /**
   * Line1 message waiting indicator.
   */
  public static final int CFGID_LINE1_MSG_WAITING_LAMP = CFGID_LINE_MSG_WAITING_LAMP;
  /**
   * Message waiting lamp policy.
   */
  public static final int CFGID_LINE1_MESSAGE_WAITING_AMWI = CFGID_LINE_MESSAGE_WAITING_AMWI;
  /**
   * Ring settings idle.
   */
  public static final int CFGID_LINE1_RING_SETTING_IDLE = CFGID_LINE_RING_SETTING_IDLE;
  /**
   * Ring settings active
   */
  public static final int CFGID_LINE1_RING_SETTING_ACTIVE = CFGID_LINE_RING_SETTING_ACTIVE;
  /**
   * Busy trigger.
   */
  public static final int CFGID_LINE1_BUSY_TRIGGER = CFGID_LINE_BUSY_TRIGGER;
  /**
   * Call forward all destination.
   */
  public static final int CFGID_LINE1_CFWDALL = CFGID_LINE_CFWDALL;

  /**
   * Protocol MAX ID.
   */
  public static final int CFGID_PROTOCOL_MAX = 107 + 20 * MAX_CONFIG_LINES;

  /*
	 * private constructor
   */
  private JPlatConfigConstants() {
  }

} /* JPlatConfigConstants */
