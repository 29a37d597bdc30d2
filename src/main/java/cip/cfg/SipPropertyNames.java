/*
 * Collects the string keys under which SIP and device settings are stored and looked up, in a
 * class that holds only constants. Full keys are dotted paths starting with "device.", and most
 * sit under the SIP profile subtree "device.settings.config.sipprofile". Other constants hold only
 * a trailing segment such as ".port" or "_usermodifiable", and they name a setting only once
 * joined to a prefix. Every key is a compile-time String constant, so javac copies its value into
 * each class that reads it, and a changed value reaches those classes only when they are
 * recompiled. No state is held and no call order applies.
 */
package cip.cfg;

/**
 * Final with a private constructor, so it can be neither subclassed nor instantiated, and the
 * static fields are its only use.
 */
public final class SipPropertyNames {

	/**
	 * Auto-registration name and flag are separate leaves under "device.settings.config", outside
	 * the SIP profile subtree.
	 */
	public static final String AUTO_REG_NAME = "device.settings.config.autoregistrationname";

	public static final String AUTO_REG = "device.settings.config.autoregistration";

	/**
	 * NTP settings come in numbered pairs, address 1 with mode 1 and address 2 with mode 2, all
	 * under "datetimesetting".
	 */
	public static final String NTP_ADDR_1 = "device.settings.config.datetimesetting.ntpaddr1";

	public static final String NTP_MODE_1 = "device.settings.config.datetimesetting.ntpmode1";

	public static final String NTP_ADDR_2 = "device.settings.config.datetimesetting.ntpaddr2";

	public static final String NTP_MODE_2 = "device.settings.config.datetimesetting.ntpmode2";

	public static final String DO_NTP_CFG = "device.settings.config.datetimesetting.dontpcfg";

	/**
	 * Uses the shorter "device.settings" parent, without the "config" level that most keys here
	 * carry.
	 */
	public static final String MODEL_NUMBER = "device.settings.modelnumber";

	/**
	 * The only key in this class under "device.prefs" rather than "device.settings".
	 */
	public static final String AUTOMATIC_DATETIME = "device.prefs.automaticdatetime";

	/**
	 * Temporary counterparts of NTP_ADDR_1 and NTP_ADDR_2; being distinct keys, values stored
	 * under them leave the numbered addresses untouched.
	 */
	public static final String NTP_ADDR_TEMP_1 = "device.settings.config.datetimesetting.ntpaddrtemp1";

	public static final String NTP_ADDR_TEMP_2 = "device.settings.config.datetimesetting.ntpaddrtemp2";

	/**
	 * Suffix only, starting with a dot, so these CALL_MANAGER_N_ values are not keys by themselves
	 * and need a prefix that this class does not define.
	 */
	public static final String CALL_MANAGER_N_SIP_PORT = ".sipport";

	public static final String CALL_MANAGER_N_SECURE_SIP_PORT = ".securesipport";

	public static final String CALL_MANAGER_N_IS_VALID = ".isvalid";
	
	public static final String CALL_MANAGER_N_SEC_LEVEL = ".seclevel";

	/*
	 * SIP profile properties
	 */
	
	public static final String TRANSPORT_LAYER_PROTOCOL = "device.settings.config.sipprofile.transportlayerprotocol";
	
	/**
	 * Dialplan and softkeys each get a ".changed" key and a ".verstamp" key under their own child
	 * of the SIP profile, giving two parallel pairs.
	 */
	public static final String DOWNLOAD_DIALPLAN = "device.settings.config.sipprofile.dialplan.changed";
	
	public static final String DOWNLOAD_SOFTKEYS = "device.settings.config.sipprofile.softkeys.changed";
	
	public static final String SOFTKEY_VER_STAMP = "device.settings.config.sipprofile.softkeys.verstamp";
	
	public static final String DP_VER_STAMP = "device.settings.config.sipprofile.dialplan.verstamp";
	
	
	/**
	 * Parent path of the SIP profile subtree with no trailing dot, so a child segment needs a "."
	 * in between, as SIP_PROPERTY_PATTERN adds.
	 */
	public static final String SIP_PROPERTIES = "device.settings.config.sipprofile";

	/**
	 * Built at compile time as "device.settings.config.sipprofile.*" and still a constant
	 * expression; TRANSPORT_LAYER_PROTOCOL and the local MWI keys start with its text before the
	 * star, while CALL_LOG_BLF_ENABLED, DND_CALL_ALERT and TIME_FORMAT do not.
	 */
	public static final String SIP_PROPERTY_PATTERN = SIP_PROPERTIES + ".*";

	/**
	 * Common-profile keys lie outside the SIP profile subtree.
	 */
	public static final String CALL_LOG_BLF_ENABLED = "device.settings.config.commonprofile.calllogblfenabled";

	public static final String BACKGROUND_IMAGE_ACCESS = "device.settings.config.commonprofile.backgroundimageaccess";

	/**
	 * Each proxy kind has a host key and a port key made by adding "port" to the same leaf, e.g.
	 * "emergency" and "emergencyport".
	 */
	public static final String EMERGENCY_PROXY = "device.settings.config.sipprofile.sipproxies.emergency";

	public static final String EMERGENCY_PROXY_PORT = "device.settings.config.sipprofile.sipproxies.emergencyport";

	public static final String BACKUP_PROXY = "device.settings.config.sipprofile.sipproxies.backup";

	public static final String BACKUP_PROXY_PORT = "device.settings.config.sipprofile.sipproxies.backupport";

	public static final String OUTBOUND_PROXY = "device.settings.config.sipprofile.sipproxies.outbound";

	public static final String OUTBOUND_PROXY_PORT = "device.settings.config.sipprofile.sipproxies.outboundport";

	/**
	 * The register keys do not follow that rule: the port key is "registerport", not
	 * "registerwithproxyport".
	 */
	public static final String REGISTER_WITH_PROXY = "device.settings.config.sipprofile.sipproxies.registerwithproxy";

	public static final String REGISTER_PORT = "device.settings.config.sipprofile.sipproxies.registerport";

	/**
	 * Suffix starting with an underscore, so appending it lengthens the last segment instead of
	 * adding a level; e.g. SIP_LINE + USER_MODIFIABLE gives
	 * "device.settings.config.sipprofile.sipline_usermodifiable".
	 */
	public static final String USER_MODIFIABLE = "_usermodifiable";

	/**
	 * The keys from here through SEMI_ATTENDED_TRANSFER share one parent segment.
	 * ANONYMOUS_CALL_BLOCK through HLOG, plus REMOTE_CC_ENABLED and RETAIN_FORWARD_INFORMATION,
	 * share a different one, so a new key should copy its parent string from the run it joins.
	 */
	public static final String CFWD_URL = "device.settings.config.sipprofile.sipcallfeatutures.cfwdurl";

	public static final String CONF_JOIN_ENABLE = "device.settings.config.sipprofile.sipcallfeatutures.confjoinenable";

	public static final String MEET_ME_SERVICE_URI = "device.settings.config.sipprofile.sipcallfeatutures.meetmeserviceuri";

	public static final String ABBR_DIAL_SERVICE_URI = "device.settings.config.sipprofile.sipcallfeatutures.abbrdialserviceuri";

	public static final String LOCAL_CFWD_ENABLE = "device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable";

	public static final String CALL_FORWARD_URI = "device.settings.config.sipprofile.sipcallfeatutures.callforwarduri";

	public static final String CALL_PICKUP_URI = "device.settings.config.sipprofile.sipcallfeatutures.callpickupuri";

	public static final String CALL_PICKUP_GROUP_URI = "device.settings.config.sipprofile.sipcallfeatutures.callpickupgroupuri";

	public static final String CALL_PICKUP_LIST_URI = "device.settings.config.sipprofile.sipcallfeatutures.callpickuplisturi";

	public static final String RFC2543_HOLD = "device.settings.config.sipprofile.sipcallfeatutures.rfc2543hold";

	public static final String SPEED_DIAL_BLF = "device.settings.config.sipprofile.sipcallfeatutures.speeddialblf";

	public static final String CALL_HOLD_RINGBACK = "device.settings.config.sipprofile.sipcallfeatutures.callholdringback";

	public static final String SEMI_ATTENDED_TRANSFER = "device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer";

	public static final String ANONYMOUS_CALL_BLOCK = "device.settings.config.sipprofile.sipcallfeatures.anonymouscallblock";

	public static final String CALLER_ID_BLOCKING = "device.settings.config.sipprofile.sipcallfeatures.calleridblocking";

	public static final String DND_CONTROL = "device.settings.config.sipprofile.sipcallfeatures.dndcontrol";

	public static final String DND_REJECT = "device.settings.config.sipprofile.sipcallfeatures.dndreject";
	
	public static final String PRIVACY = "device.settings.config.sipprofile.sipcallfeatures.privacy";
	
	public static final String HLOG = "device.settings.config.sipprofile.sipcallfeatures.hlog";

	/**
	 * These DND, BLF tone, pickup, rollover and join keys hang directly off
	 * "device.settings.config", outside the SIP profile subtree.
	 */
	public static final String DND_CALL_ALERT = "device.settings.config.dndcallalert";

	public static final String DND_REMINDER_TIMER = "device.settings.config.dndremindertimer";

	public static final String BLF_ALERT_TONE_IDLE = "device.settings.config.blfalerttoneidle";

	public static final String BLF_ALERT_TONE_BUSY = "device.settings.config.blfalerttonebusy";

	public static final String AUTO_PICKUP_ENABLED = "device.settings.config.autopickupenabled";

	public static final String ROLLOVER = "device.settings.config.rollover";

	public static final String JOIN_ACROSS_LINES = "device.settings.config.joinacrosslines";

	public static final String REMOTE_CC_ENABLED = "device.settings.config.sipprofile.sipcallfeatures.remoteccenabled";

	public static final String RETAIN_FORWARD_INFORMATION = "device.settings.config.sipprofile.sipcallfeatures.retainforwardinformation";

	/**
	 * Stack timers and retransmission limits share the "sipstack" parent; REGISTER and SUBSCRIBE
	 * each have an expires key and a delta key.
	 */
	public static final String SIP_INVITE_RETX = "device.settings.config.sipprofile.sipstack.sipinviteretx";

	public static final String SIP_RETX = "device.settings.config.sipprofile.sipstack.sipretx";

	public static final String TIMER_INVITE_EXPIRES = "device.settings.config.sipprofile.sipstack.timerinviteexpires";

	public static final String TIMER_REGISTER_EXPIRES = "device.settings.config.sipprofile.sipstack.timerregisterexpires";

	public static final String TIMER_REGISTER_DELTA = "device.settings.config.sipprofile.sipstack.timerregisterdelta";

	public static final String TIMER_SUBSCRIBE_EXPIRES = "device.settings.config.sipprofile.sipstack.timersubscribeexpires";

	public static final String TIMER_SUBSCRIBE_DELTA = "device.settings.config.sipprofile.sipstack.timersubscribedelta";

	public static final String TIMER_T1 = "device.settings.config.sipprofile.sipstack.timert1";

	public static final String TIMER_T2 = "device.settings.config.sipprofile.sipstack.timert2";

	public static final String SIP_MAX_REDIRECTS = "device.settings.config.sipprofile.sipstack.maxredirects";

	public static final String REMOTE_PARTY_ID = "device.settings.config.sipprofile.sipstack.remotepartyid";

	public static final String USER_INFO = "device.settings.config.sipprofile.userinfo";

	public static final String SIP_LINE = "device.settings.config.sipprofile.sipline";

	/**
	 * Dot-prefixed suffixes from here to ".fcid.dialednumber" add path levels when appended, e.g.
	 * SIP_LINE + PORT gives "device.settings.config.sipprofile.sipline.port".
	 */
	public static final String PROXY = ".proxy";

	public static final String PORT = ".port";

	public static final String FEATURE_ID = ".featureid";

	public static final String INDEX = ".lineindex";

	public static final String FEATURE_OPTION_MASK = ".featureoptionmask";

	public static final String MAXNUMCALLS = ".maxnumcalls";

	public static final String BUSY_TRIGGER = ".bustytrigger";

	public static final String FEATURE_LABEL = ".featurelabel";

	public static final String NAME = ".name";

	public static final String DISPLAY_NAME = ".displayname";

	public static final String CALL_WAITING = ".callwaiting";

	public static final String AUTH_NAME = ".authname";

	public static final String AUTH_PASSWORD = ".authpassword";

	public static final String SPEED_DIAL_NUMBER = ".speeddialnumber";

	public static final String SERVICE_URI = ".serviceuri";

	public static final String SHARED_LINE = ".sharedline";

	public static final String MESSAGE_WAITING_LAMP_POLICY = ".messagewaitinglamppolicy";

	public static final String MESSAGE_WAITING_AMWI_POLICY = ".messagewaitingamwipolicy";

	public static final String RING_SETTING_IDLE = ".ringsettingidle";

	public static final String RING_SETTING_ACTIVE = ".ringsettingactive";

	public static final String CONTACT = ".contact";

	public static final String MSGS_NUMBER = ".messagesnumber";

	/**
	 * Two-level suffixes add an "autoanswer" level plus a leaf, and the ".fcid." ones below do the
	 * same.
	 */
	public static final String AUTOANSWER_ENABLED = ".autoanswer.enabled";

	public static final String AUTOANSWER_MODE = ".autoanswer.mode";

	public static final String FCID_CALLERNAME = ".fcid.callername";

	public static final String FCID_CALLERNUMBER = ".fcid.callernumber";

	public static final String FCID_REDIRECTEDNUMBER = ".fcid.redirectednumber";

	public static final String FCID_DIALEDNUMBER = ".fcid.dialednumber";
	
	public static final String TIMER_KEEPALIVE_EXPIRES =
		"device.settings.config.sipprofile.timerkeepaliveexpires";

	public static final String ENABLE_VAD = "device.settings.config.sipprofile.enablevad";

	public static final String PREFERRED_CODEC = "device.settings.config.sipprofile.preferredcodec";

	public static final String VOIP_CONTROL_PORT = "device.settings.config.sipprofile.voipcontrolport";

	public static final String NAT_ENABLED = "device.settings.config.sipprofile.natenabled";

	public static final String NAT_ADDRESS = "device.settings.config.sipprofile.nadaddress";

	public static final String NAT_RECEIVED_PROCESSING = "device.settings.config.sipprofile.natreceivedprocessing";

	public static final String SOFT_KEY_FILE = "device.settings.config.sipprofile.softkeyfile";

	public static final String DTMF_AVT_PAYLOAD = "device.settings.config.sipprofile.dtmfavtpayload";

	public static final String DTMF_DB_LEVEL = "device.settings.config.sipprofile.dtmfdblevel";

	/**
	 * Unlike the flat DTMF_AVT_PAYLOAD and DTMF_DB_LEVEL leaves, this key sits one level deeper
	 * under "dtmf".
	 */
	public static final String DTMF_OUT_OF_BAND = "device.settings.config.sipprofile.dtmf.outofband";

	public static final String DYN_DNS_ADDR1 = "device.settings.config.sipprofile.dyndnsaddr1";

	public static final String DYN_DNS_ADDR2 = "device.settings.config.sipprofile.dyndnsaddr2";

	public static final String DYN_TFTP_ADDR = "device.settings.config.sipprofile.dyntftpaddr";

	/**
	 * The stored segments start with "always", which the constant names leave out, so search by
	 * value when tracing these keys.
	 */
	public static final String USE_PRIME_LINE = "device.settings.config.sipprofile.alwaysuseprimeline";

	public static final String USE_PRIME_LINE_VOICE_MAIL = "device.settings.config.sipprofile.alwaysuseprimelinevoicemail";

	public static final String RING_SETTING_BUSY_STATION_POLICY = "device.settings.config.sipprofile.ringsettingbusystationpolicy";

	public static final String DIAL_TEMPLATE = "device.settings.config.sipprofile.dialtemplate";

	public static final String KPML_ENABLED = "device.settings.config.sipprofile.kpml";

	public static final String PHONE_LABEL = "device.settings.config.sipprofile.phonelabel";
	
	public static final String EXTERNAL_NUMBER_MASK = "device.settings.config.sipprofile.externalnumbermask";
	
	public static final String PHONE_PROMPT = "device.settings.config.sipprofile.phoneprompt";
	
	public static final String STUTTER_MSG_WAITING = "device.settings.config.sipprofile.stuttermsgwaiting";
	
	public static final String DSCP_AUDIO = "device.settings.config.sipprofile.dscpforaudio";
	
	public static final String CALL_STATS = "device.settings.config.sipprofile.callstats";
	
	public static final String OFFHOOK_TO_FIRST_DIGIT_TIMER = "device.settings.config.sipprofile.offhooktofirstdigittimer";
	
	public static final String T302_INTER_DIGIT_TIMER = "device.settings.config.sipprofile.t302timer";
	
	public static final String SILENT_PERIOD_BETWEEN_CALL_WAITING_BURST = "device.settings.config.sipprofile.silentperiodbetweencallwaitingburst";
	
	/**
	 * Lies outside the SIP profile subtree, unlike its neighbours.
	 */
	public static final String TIME_FORMAT = "device.settings.config.timeformat";
	
	public static final String START_MEDIA_PORT = "device.settings.config.sipprofile.startmediaport";
	
	public static final String STOP_MEDIA_PORT = "device.settings.config.sipprofile.stopmediaport";
	
	public static final String MEDIA_PORT_CHANGED = "device.settings.config.sipprofile.mediaportchanged";
	
	/**
	 * The only key here with uppercase letters; String equality and hashing are case-sensitive, so
	 * it differs from an all-lowercase spelling.
	 */
	public static final String DISABLE_LOCAL_SPEEDDIAL = "device.settings.config.sipprofile.disableLocalSpeedDialConfig";
	
	/**
	 * These share the "sipprofile.autoanswer" parent; SIP_PROPERTIES + AUTOANSWER_ENABLED would
	 * give a sibling, "device.settings.config.sipprofile.autoanswer.enabled".
	 */
	public static final String AUTOANSWER_ALT_BEHAVIOR = "device.settings.config.sipprofile.autoanswer.altbehavior";
	
	public static final String AUTOANSWER_TIMER = "device.settings.config.sipprofile.autoanswer.timer";	
	
	public static final String AUTOANSWER_OVERRIDE = "device.settings.config.sipprofile.autoanswer.override";
	
	public static final String XFR_ONHOOK_ENABLED = "device.settings.config.sipprofile.xfronhookenabled";
	
	/*
	 * Our Properties
	 */
	
	public static final String MWI_STATUS = "device.settings.config.sipprofile.local.mwistatus";
	
	/**
	 * The "sipprofile.local" keys still start with SIP_PROPERTIES, so they also fall under
	 * SIP_PROPERTY_PATTERN's prefix.
	 */
	public static final String MWI_COUNT = "device.settings.config.sipprofile.local.mwicount";
	
	public static final String LAST_TFTP_ERR = "device.settings.config.sipprofile.local.tftpcode";
	
	public static final String SIP_UNREG_REASON = "device.settings.config.sipprofile.local.sipunregreason";
	
	public static final String SIPCC_CONFIG_REQUEST = "device.settings.config.sipprofile.local.sipccconfigrequest";
	
	/**
	 * Empty, and being private it leaves no way to create an instance.
	 */
	private SipPropertyNames() {
		//private
	}

}
