/*
 * Collects the call UI's shared constants: model-to-view message names, page, badge and icon
 * codes, idle session ids, session filter values, key URIs and numeric field ids. Field ids are
 * built by adding small indices to a base offset, so each group keeps its own numeric range. Only
 * static members and a private constructor are declared, so the class is never instantiated.
 */
package cip.callui;

import cip.cfg.DeviceLines;

public class CallUiConstants {

  // Messages related to header status in current model-view architecture
  public final static String M2V_INSERVICE = "model2view_inservice";
  /**
   * These strings name messages sent from the model to the view, so both sides must use the same
   * constant.
   */
  public final static String M2V_OUTOFSERVICE = "model2view_outofservice";
  public final static String M2V_UPDATE_HEADER = "model2view_updateheader";

  // Message from CallUiModel to CallUiView
  public final static String M2V_CALLPRESERVATIONENDED = "model2view_callpreservationended";

  // Call UI page types
  public final static int TYPE_NEWCALL = 0;
  public final static int TYPE_VOICEMAIL = 1;
  public final static int TYPE_MISSEDCALLS = 2;
  public final static int TYPE_ALLCALLS = 3;
  public final static int TYPE_CALLSESSION = 4;

    public final static int BADGE_TYPE_VOICEMAIL = 0;
    public final static int BADGE_TYPE_MISSEDCALL = 1;
    public final static int BADGE_TYPE_SECUREINTERCOM = 2;

  // Session ids for Call UI idle session pages and page modifier
  public final static int IDLE_SESSION_NEW_CALL_ID = 0x20000000;
  public final static int IDLE_SESSION_VOICEMAIL_ID = 0x20000001;
  public final static int IDLE_SESSION_MISSED_CALLS_ID = 0x20000002;
  public final static int IDLE_SESSION_ALL_CALLS_ID = 0x20000003;
  /**
   * The modifier takes the next value after the four idle session ids, 0x20000003 + 1.
   */
  public final static int EXPANDED_SESSION_SESSIONID_MODIFIER = 0x20000004;

  // Session filter constants
  public final static int SESSION_FILTER_ALL = 0;
  /**
   * The idle filter is the default of the device.sessionui.activefilter property that
   * CallUi.onPreload registers. The non-zero filters are negative, while "all" is zero.
   */
  public final static int SESSION_FILTER_IDLE = -1;
  public final static int SESSION_FILTER_ALERTING = -2;

  // Session refilter delay
  public final static long REFILTER_DELAY = 500L;

  // Persona icon constants
  public final static int PERSONA_ICON_NONE = 0;
  /**
   * NONE is the default of the device.sessionui.personaicon property. RXTX equals RX and TX
   * combined by bitwise or (1 | 2 = 3).
   */
  public final static int PERSONA_ICON_RTP_RX = 1;
  public final static int PERSONA_ICON_RTP_TX = 2;
  public final static int PERSONA_ICON_RTP_RXTX = 3;

  // Application status
  public final static String APPSTATUS_URI = "Init:AppStatus";

  // Line & Session Key URI's
  public final static String URI_LINE = "Key:Line";
  public final static int MAX_FEATURE_URIS = 120;

  public final static String URI_FEATURE = "Key:Feature";

  public final static String URI_SESSION = "Key:Session";
  /**
   * Unlike the other constants, this is read from DeviceLines when the class initializes. It is
   * not a compile-time constant, so other classes read it at run time rather than inlining it.
   */
  public final static int MAX_SESSION_URIS = DeviceLines.getLineCount();

  // Release Key URI
  public final static String URI_RELEASE = "Key:Release";

  // Fixed function key URIs
  final static String URI_FIXED_FEATURE = "Key:FixedFeature";
  /**
   * String concatenation gives "Key:FixedFeature1", "Key:FixedFeature2" and "Key:FixedFeature3".
   * CallUi registers these and matches them by prefix: 1 is transfer, 2 is conference and 3 is
   * hold.
   */
  final static String URI_FIXED_FEATURE1 = URI_FIXED_FEATURE + 1;
  final static String URI_FIXED_FEATURE2 = URI_FIXED_FEATURE + 2;
  final static String URI_FIXED_FEATURE3 = URI_FIXED_FEATURE + 3;

  /**
   * These are base offsets for field ids. For example, FIELD_HEADER_DN = 1000 + 4 = 1004, and the
   * call UI fields below run from 1001 to 1023.
   */
  public final static int FIELD_CALLUI_OFFSET = 1000;
  public final static int FIELD_LINE_OFFSET = 256256;
  public final static int FIELD_SESSION_OFFSET = 512512;

  // Offsets for all field
  public final static int FIELD_PHONE_IDLE = FIELD_CALLUI_OFFSET + 1;
  public final static int FIELD_REGISTERED = FIELD_CALLUI_OFFSET + 2;
  public final static int FIELD_HEADER_PROMPT = FIELD_CALLUI_OFFSET + 3;
  public final static int FIELD_HEADER_DN = FIELD_CALLUI_OFFSET + 4;
  public final static int FIELD_HEADER_LABEL = FIELD_CALLUI_OFFSET + 5;
  public final static int FIELD_HEADER_AUDIO_PATH = FIELD_CALLUI_OFFSET + 6;
  public final static int FIELD_HEADER_BT_STATE = FIELD_CALLUI_OFFSET + 7;
  public final static int FIELD_HEADER_MOBILE_STATE = FIELD_CALLUI_OFFSET + 8;
  public final static int FIELD_HEADER_ARROW = FIELD_CALLUI_OFFSET + 9;
  public final static int FIELD_SESSIONS_DURATION = FIELD_CALLUI_OFFSET + 10;

  // Application status fields
  public final static int FIELD_APPSTS_TITLE = FIELD_CALLUI_OFFSET + 11;
  public final static int FIELD_APPSTS_TIMER = FIELD_CALLUI_OFFSET + 12;
  public final static int FIELD_APPSTS_IMAGEDATA = FIELD_CALLUI_OFFSET + 13;
  public final static int FIELD_APPSTS_VISIBLE = FIELD_CALLUI_OFFSET + 14;

  public final static int FIELD_SESSION_VISIBLE = FIELD_CALLUI_OFFSET + 15;

  // Video fields
  public final static int FIELD_VIDEO = FIELD_CALLUI_OFFSET + 16;
  public final static int FIELD_DECODE_RESOLUTION = FIELD_CALLUI_OFFSET + 17;
  public final static int FIELD_SELFVIEW_RESOLUTION = FIELD_CALLUI_OFFSET + 18;
  public final static int FIELD_VIDEO_MUTE = FIELD_CALLUI_OFFSET + 19;
  public final static int FIELD_DECODE_MUTE = FIELD_CALLUI_OFFSET + 20;
  public final static int FIELD_HEADER_MUTE = FIELD_CALLUI_OFFSET + 21;
  public final static int FIELD_HEADER_DND_STATE = FIELD_CALLUI_OFFSET + 22;
  public final static int FIELD_HEADER_RINGER_STATE = FIELD_CALLUI_OFFSET + 23;

  // Icon states
  public final static int ICON_STATE_UNKNOWN = 0;
  public final static int ICON_STATE_OFFHOOK = 1;
  public final static int ICON_STATE_ONHOOK = 2;
  public final static int ICON_STATE_ALERTING = 3;
  public final static int ICON_STATE_HOLD = 4;
  public final static int ICON_STATE_VIDEO = 5;
  public final static int ICON_STATE_CALLFWDALL = 6;
  public final static int ICON_STATE_WHISPER = 7;
  public final static int ICON_STATE_INTERCOM_2WAY_CONFERENCE = 8;

  /**
   * The private constructor prevents instances of this constants holder.
   */
  private CallUiConstants() {
  }
}
