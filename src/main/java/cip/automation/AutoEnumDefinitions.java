/*
 * Defines the integer codes an automation layer uses for phone keys, key and pointer events, hook
 * requests, reset requests, button icons, screen kinds, audio paths, feature types and line or
 * icon states. It also converts call-agent and reset-service values into those codes. The key
 * codes form one chain of groups, each starting one past the previous group's maximum, so they run
 * from 1 to 74 with no gaps or repeats. Every other group is numbered on its own from 0 or 1, so
 * the same number means different things in different groups. Only the two static converters hold
 * logic, and they keep no state.
 */
package cip.automation;

import cip.callagent.CallControlState;
import cip.sys.ResetService;

/**
 * Holds only static members and no instance state, so callers use the constants and converters
 * directly. The constants are compile-time int constants, which Java inlines into the classes that
 * read them, so changing a value means rebuilding those classes too.
 */
public class AutoEnumDefinitions {
    /**
     * MediaControlKey related constants
     */
    public static final int LINE_BASE                  = 0;
    /**
     * Each line key is an offset from LINE_BASE, which is 0, so LINE_n equals n; for example
     * LINE_12 is 12. Every later key group derives from this chain, so changing LINE_BASE shifts
     * every key code below by the same amount.
     */
    public static final int LINE_1                     = LINE_BASE + 1;
    public static final int LINE_2                     = LINE_BASE + 2;
    public static final int LINE_3                     = LINE_BASE + 3;
    public static final int LINE_4                     = LINE_BASE + 4;
    public static final int LINE_5                     = LINE_BASE + 5;
    public static final int LINE_6                     = LINE_BASE + 6;
    public static final int LINE_7                     = LINE_BASE + 7;
    public static final int LINE_8                     = LINE_BASE + 8;
    public static final int LINE_9                     = LINE_BASE + 9;
    public static final int LINE_10                    = LINE_BASE + 10;
    public static final int LINE_11                    = LINE_BASE + 11;
    public static final int LINE_12                    = LINE_BASE + 12;
    public static final int LINE_13                    = LINE_BASE + 13;
    public static final int LINE_14                    = LINE_BASE + 14;
    public static final int LINE_15                    = LINE_BASE + 15;
    public static final int LINE_16                    = LINE_BASE + 16;
    public static final int LINE_17                    = LINE_BASE + 17;
    public static final int LINE_18                    = LINE_BASE + 18;
    public static final int LINE_19                    = LINE_BASE + 19;
    public static final int LINE_20                    = LINE_BASE + 20;
    public static final int LINE_21                    = LINE_BASE + 21;
    public static final int LINE_22                    = LINE_BASE + 22;
    public static final int LINE_23                    = LINE_BASE + 23;
    public static final int LINE_24                    = LINE_BASE + 24;
    public static final int LINE_25                    = LINE_BASE + 25;
    public static final int LINE_26                    = LINE_BASE + 26;
    public static final int LINE_27                    = LINE_BASE + 27;
    public static final int LINE_28                    = LINE_BASE + 28;
    public static final int LINE_29                    = LINE_BASE + 29;
    public static final int LINE_30                    = LINE_BASE + 30;
    public static final int LINE_31                    = LINE_BASE + 31;
    public static final int LINE_32                    = LINE_BASE + 32;
    public static final int LINE_33                    = LINE_BASE + 33;
    public static final int LINE_34                    = LINE_BASE + 34;
    public static final int LINE_35                    = LINE_BASE + 35;
    public static final int LINE_36                    = LINE_BASE + 36;

    /**
     * LINE_MAX is 36, and the control pad numbering starts right after it. A new line key must
     * also become LINE_MAX, or its value would collide with DTMF_1.
     */
    public static final int LINE_MAX                   = LINE_36;

    /**
     * Control pad related constants
     */
    public static final int DTMF_1                     = LINE_MAX + 1;
    /**
     * The pad keys are offsets from DTMF_1, which is 37, so DTMF_2 is 38 and DTMF_9 is 45.
     */
    public static final int DTMF_2                     = DTMF_1 + 1;
    public static final int DTMF_3                     = DTMF_1 + 2;
    public static final int DTMF_4                     = DTMF_1 + 3;
    public static final int DTMF_5                     = DTMF_1 + 4;
    public static final int DTMF_6                     = DTMF_1 + 5;
    public static final int DTMF_7                     = DTMF_1 + 6;
    public static final int DTMF_8                     = DTMF_1 + 7;
    public static final int DTMF_9                     = DTMF_1 + 8;
    /**
     * Star comes before zero in this numbering: DTMF_STAR is 46, DTFM_0 is 47 and DTMF_POUND is
     * 48, so the digit keys are not in numeric order.
     */
    public static final int DTMF_STAR                  = DTMF_1 + 9;
    public static final int DTFM_0                     = DTMF_1 + 10;
    public static final int DTMF_POUND                 = DTMF_1 + 11;
    /**
     * DTMF_MAX is 48, the value the softkey group builds on.
     */
    public static final int DTMF_MAX                   = DTMF_POUND;

    /**
     * Softkey related constants
     */
    public static final int SOFTKEY_1                  = DTMF_MAX + 1;
    /**
     * The softkeys run from 49 for SOFTKEY_1 to 53 for SOFTKEY_5, which is also SOFTKEY_MAX.
     */
    public static final int SOFTKEY_2                  = SOFTKEY_1 + 1;
    public static final int SOFTKEY_3                  = SOFTKEY_1 + 2;
    public static final int SOFTKEY_4                  = SOFTKEY_1 + 3;
    public static final int SOFTKEY_5                  = SOFTKEY_1 + 4;
    public static final int SOFTKEY_MAX                = SOFTKEY_5;

    /**
     * Media controls related constants
     */
    public static final int SPEAKER                    = SOFTKEY_MAX + 1;
    /**
     * The media keys run from SPEAKER at 54 through HEADSET 55, MUTE 56 and VOLUME_UP 57 to
     * VOLUME_DOWN at 58, which is MEDIA_MAX.
     */
    public static final int HEADSET                    = SPEAKER + 1;
    public static final int MUTE                       = SPEAKER + 2;
    public static final int VOLUME_UP                  = SPEAKER + 3;
    public static final int VOLUME_DOWN                = SPEAKER + 4;
    public static final int MEDIA_MAX                  = VOLUME_DOWN;

    /**
     * Go4 controls related constants
     */
    public static final int SETTINGS                   = MEDIA_MAX + 1;
    /**
     * This group runs from SETTINGS at 59 to CALLHISTORY at 64, which is GO4_MAX. These key codes
     * are separate from the icon states of similar names further down.
     */
    public static final int MESSAGES                   = SETTINGS + 1;
    public static final int SERVICES                   = SETTINGS + 2;
    public static final int DIRECTORIES                = SETTINGS + 3;
    public static final int INFORMATION                = SETTINGS + 4;
    public static final int CALLHISTORY                = SETTINGS + 5;
    public static final int GO4_MAX                    = CALLHISTORY;

    /**
     * Navigation controls related constants
     */
    public static final int NAV_UP                     = GO4_MAX + 1;
    /**
     * Each navigation key is an offset from GO4_MAX rather than from NAV_UP, giving NAV_UP 65,
     * NAV_DOWN 66, NAV_LEFT 67 and NAV_RIGHT 68.
     */
    public static final int NAV_DOWN                   = GO4_MAX + 2;
    public static final int NAV_LEFT                   = GO4_MAX + 3;
    public static final int NAV_RIGHT                  = GO4_MAX + 4;
    public static final int NAV_MAX                    = NAV_RIGHT;

    /**
     *  call services related constants
     */
    public static final int CALL_SVCS_HOLD_RESUME      = NAV_MAX + 1;
    /**
     * The call service keys are CALL_SVCS_HOLD_RESUME 69, CALL_SVCS_REDIAL 70 and
     * CALL_SVCS_TRANSFER 71, which is also CALL_SVCS_MAX.
     */
    public static final int CALL_SVCS_REDIAL           = CALL_SVCS_HOLD_RESUME + 1;
    public static final int CALL_SVCS_TRANSFER         = CALL_SVCS_HOLD_RESUME + 2;
    public static final int CALL_SVCS_MAX              = CALL_SVCS_TRANSFER;

    /**
     *   Phone specific keys
     */
    public static final int APP_KEY_MENU               = CALL_SVCS_MAX + 1;
    /**
     * This last group has no maximum of its own: APP_KEY_MENU is 72, SCREEN_CTRL is 73 and
     * NAV_SELECT is 74. KEYS_MAX is defined as NAV_SELECT, so a key added after it must also
     * become KEYS_MAX for the total to stay right.
     */
    public static final int SCREEN_CTRL                = CALL_SVCS_MAX + 2;
    public static final int NAV_SELECT                 = CALL_SVCS_MAX + 3;

    /**
     * Constant used to record the total no of keys
     */
    public static final int KEYS_MAX                   = NAV_SELECT;


    /**
     * KeyPadInfo related constants used to denote whether a key was pressed down or released
     */
    public static final int KEY_UP                     = 1;
    /**
     * The event codes 1 and 2 also name LINE_1 and LINE_2, so a value is read as a key code or an
     * event kind only by the field it sits in.
     */
    public static final int KEY_DOWN                   = 2;

    /**
     * POINTER related constants used to denote whether a Touch Point was touched down or released or moved
     */
    public static final int POINTER_DOWN               = 1;
    /**
     * The pointer codes are ordered the other way from the key codes: POINTER_DOWN is 1 while
     * KEY_DOWN is 2. A value from one set must not be read with the other set.
     */
    public static final int POINTER_UP                 = 2;
    public static final int POINTER_MOVE               = 3;

    /**
     * User LineState related constants used to denote a User Request to change the phone state
     */
    public static final int ON_HOOK                    = 1;
    /**
     * The hook requests are ON_HOOK 1, OFF_HOOK 2 and FLASH 3. They are separate from the hook
     * icon states and from the OFFHOOK line state, which is 2 in its own set.
     */
    public static final int OFF_HOOK                   = 2;
    public static final int FLASH                      = 3;

    /**
     * Feature base constant
     */
    public static final int FEATURE_BASE               = 0;

    /**
     * Hard and soft reset related constants
     */
    public static final int INVALID                    = 0;
    /**
     * INVALID is 0 and is what getConvertedResetRequested returns when no reset id matches. The
     * real requests run from SOFT_RESET_REQUESTED at 1 to LOAD_UPDATE_RESET_REQUEST at 5.
     */
    public static final int SOFT_RESET_REQUESTED       = INVALID + 1;
    public static final int HARD_RESET_REQUESTED       = INVALID + 2;
    public static final int RE_DHCP_REQUEST            = INVALID + 3;
    public static final int FACTORY_RESET_REQUEST      = INVALID + 4;
    public static final int LOAD_UPDATE_RESET_REQUEST  = INVALID + 5;

    /**
     * Button Icon constants
     */
    public static final int SELECT                     = 1;
    /**
     * The button icons are offsets from SELECT, which is 1, so CLEAR is 2, SAVE is 12 and DIAL is
     * 21.
     */
    public static final int CLEAR                      = SELECT   + 1;
    public static final int EXIT                       = SELECT   + 2;
    public static final int BACKSPACE                  = SELECT   + 3;
    public static final int ERASE                      = SELECT   + 4;
    public static final int EDIT                       = SELECT   + 5;
    public static final int DEFAULT                    = SELECT   + 6;
    public static final int STOP                       = SELECT   + 7;
    public static final int PLAY                       = SELECT   + 8;
    public static final int DOWN                       = SELECT   + 9;
    public static final int UP                         = SELECT   + 10;
    public static final int SAVE                       = SELECT   + 11;
    public static final int CANCEL                     = SELECT   + 12;
    public static final int DELETE                     = SELECT   + 13;
    public static final int NO                         = SELECT   + 14;
    public static final int YES                        = SELECT   + 15;
    public static final int DOT                        = SELECT   + 16;
    public static final int VALIDATE                   = SELECT   + 17;
    public static final int NEXT                       = SELECT   + 18;
    public static final int UPDATE                     = SELECT   + 19;
    public static final int DIAL                       = SELECT   + 20;
    public static final int EDIT_DIAL                  = SELECT   + 21;
    public static final int FORWARD                    = SELECT   + 22;
    public static final int SUBMIT                     = SELECT   + 23;
    public static final int PREVIEW                    = SELECT   + 24;
    public static final int ABBREVIATED_DIAL           = SELECT   + 25;
    public static final int UNLOCK                     = SELECT   + 26;
    public static final int LOCK                       = SELECT   + 27;
    public static final int ALPHA                      = SELECT   + 28;
    public static final int NUMERIC                    = SELECT   + 29;
    public static final int MORE                       = SELECT   + 30;
    public static final int MSGS                       = SELECT   + 31;
    public static final int MON_ON                     = SELECT   + 32;
    public static final int MON_OFF                    = SELECT   + 33;
    public static final int URI_OR_URL                 = SELECT   + 34;
    public static final int CALL_AGENT_FEATURE         = SELECT   + 35;
    /**
     * DETAILS is 37, the highest icon code, so a new icon goes at SELECT plus 37 to keep the set
     * unique.
     */
    public static final int DETAILS                    = SELECT   + 36;


    /**
     * Full Display Optimized Screen constants
     */
    public static final int EDIT_FULL_DISPLAY          = 1;
    /**
     * The full-display screen kinds run from EDIT_FULL_DISPLAY at 1 to OVERVIEW_FULL_DISPLAY at 8.
     */
    public static final int EDIT_DIAL_FULL_DISPLAY     = EDIT_FULL_DISPLAY + 1;
    public static final int GRAPHIC_FULL_DISPLAY       = EDIT_FULL_DISPLAY + 2;
    public static final int MENU_FULL_DISPLAY          = EDIT_FULL_DISPLAY + 3;
    public static final int INPUT_FULL_DISPLAY         = EDIT_FULL_DISPLAY + 4;
    public static final int TEXT_FULL_DISPLAY          = EDIT_FULL_DISPLAY + 5;
    public static final int LINE_FULL_DISPLAY          = EDIT_FULL_DISPLAY + 6;
    public static final int OVERVIEW_FULL_DISPLAY      = EDIT_FULL_DISPLAY + 7;


    /**
     * Audio path constants
     */
    public static final int AUDIO_NONE                 = 0;
    /**
     * AUDIO_NONE is 0, so a zero audio path means none is active. The real paths are handset 1,
     * headset 2, speaker 3 and external speaker 4.
     */
    public static final int AUDIO_HANDSET              = AUDIO_NONE + 1;
    public static final int AUDIO_HEADSET              = AUDIO_NONE + 2;
    public static final int AUDIO_SPEAKER              = AUDIO_NONE + 3;
    public static final int AUDIO_EXT_SPEAKER          = AUDIO_NONE + 4;

    // Feature Type
    public static final int LINE_FEATURE_TYPE          = 1;
    /**
     * LINE_FEATURE_TYPE is 1 and is the only feature type getConvertedLineState tests for. The
     * speed dial, URL service and dynamic types, 2 to 4, get the same results there as any other
     * value other than 1.
     */
    public static final int SPEED_DIAL_FEATURE_TYPE    = LINE_FEATURE_TYPE + 1;
    public static final int URL_SERVICE_TYPE           = LINE_FEATURE_TYPE + 2;
    public static final int DYNAMIC_FEATURE_TYPE       = LINE_FEATURE_TYPE + 3;

    /**
     * Line and icon state constants
     */
    public static final int INACTIVE                   = 1;
    /**
     * The line and icon states form one set from INACTIVE at 1 to CALLHISTORY_ICON_STATE at 67.
     * Every offset from 0 to 66 is used exactly once, so each state has its own value.
     */
    public static final int OFFHOOK                    = INACTIVE + 1;
    public static final int DIALING                    = INACTIVE + 2;
    public static final int PROCEEDING                 = INACTIVE + 3;
    public static final int RINGOUT                    = INACTIVE + 4;
    public static final int RINGIN                     = INACTIVE + 5;
    public static final int CONNECTED                  = INACTIVE + 6;
    public static final int REMOTEINUSE                = INACTIVE + 7;
    public static final int LOCALHOLD                  = INACTIVE + 8;
    public static final int REMOTEHOLD                 = INACTIVE + 9;
    public static final int CLAIMED                    = INACTIVE + 10;
    public static final int ON_STATE                   = INACTIVE + 11;
    public static final int OFF_STATE                  = INACTIVE + 12;
    public static final int UNKNOWN                    = INACTIVE + 13;
    public static final int IDLE                       = INACTIVE + 14;
    public static final int IN_USE                     = INACTIVE + 15;
    /**
     * DND is declared before SELECTED but has the value 20. SELECTED is 17, UNSELECTED 18 and
     * HOLDREVERTED 19, so declaration order differs from numeric order here.
     */
    public static final int DND                        = INACTIVE + 19;
    public static final int SELECTED                   = INACTIVE + 16;
    public static final int UNSELECTED                 = INACTIVE + 17;
    public static final int HOLDREVERTED               = INACTIVE + 18;
    /**
     * The intercom states are 21, 22 and 23. getConvertedLineState returns 21 and 23 for feature
     * types other than LINE_FEATURE_TYPE.
     */
    public static final int INTERCOM_IDLE              = INACTIVE + 20;
    public static final int INTERCOM_WHISPER           = INACTIVE + 21;
    public static final int INTERCOM_CONNECTED         = INACTIVE + 22;
    /**
     * The PLK no-state values take 24 to 28, just before the icon states that begin at
     * SECURE_ICON_STATE, which is 29.
     */
    public static final int PLK_GENERIC_NO_STATE       = INACTIVE + 23;
    public static final int PLK_MOBILITY_NO_STATE      = INACTIVE + 24;
    public static final int PLK_HOLD_NO_STATE          = INACTIVE + 25;
    public static final int PLK_CONFERENCE_NO_STATE    = INACTIVE + 26;
    public static final int PLK_TRANSFER_NO_STATE      = INACTIVE + 27;
    public static final int SECURE_ICON_STATE          = INACTIVE + 28;
    public static final int CONNECTED_ICON_STATE       = INACTIVE + 29;
    public static final int AUTHENTICATED_ICON_STATE   = INACTIVE + 30;
    public static final int ON_HOOK_ICON_STATE         = INACTIVE + 31;
    public static final int OFF_HOOK_ICON_STATE        = INACTIVE + 32;
    public static final int IN_USE_ICON_STATE          = INACTIVE + 33;
    public static final int HEADSET_ICON_STATE         = INACTIVE + 34;
    public static final int HANDSET_ICON_STATE         = INACTIVE + 35;
    public static final int SPEAKER_ICON_STATE         = INACTIVE + 36;
    public static final int LOCKED_ICON_STATE          = INACTIVE + 37;
    public static final int UNLOCKED_ICON_STATE        = INACTIVE + 38;
    public static final int CHECKED_ICON_STATE         = INACTIVE + 39;
    public static final int UNCHECKED_ICON_STATE       = INACTIVE + 40;
    public static final int RADIO_ON_ICON_STATE        = INACTIVE + 41;
    public static final int RADIO_OFF_ICON_STATE       = INACTIVE + 42;
    public static final int MESSAGES_ICON_STATE        = INACTIVE + 43;
    public static final int DIRECTORIES_ICON_STATE     = INACTIVE + 44;
    public static final int SERVICES_ICON_STATE        = INACTIVE + 45;
    public static final int SETTINGS_ICON_STATE        = INACTIVE + 46;
    public static final int HELP_ICON_STATE            = INACTIVE + 47;
    public static final int RING_IN_ICON_STATE         = INACTIVE + 48;
    public static final int HOLD_ICON_STATE            = INACTIVE + 49;
    public static final int MESSAGE_WAITING_ICON_STATE = INACTIVE + 50;
    public static final int STREAMING_RX_ICON_STATE    = INACTIVE + 51;
    public static final int STREAMING_TX_ICON_STATE    = INACTIVE + 52;
    public static final int STREAMING_TX_RX_ICON_STATE = INACTIVE + 53;
    public static final int THROBBER_ICON_STATE        = INACTIVE + 54;
    /**
     * The ten custom states run from CUSTOM_0_STATE at 56 to CUSTOM_9_STATE at 65.
     */
    public static final int CUSTOM_0_STATE             = INACTIVE + 55;
    public static final int CUSTOM_1_STATE             = INACTIVE + 56;
    public static final int CUSTOM_2_STATE             = INACTIVE + 57;
    public static final int CUSTOM_3_STATE             = INACTIVE + 58;
    public static final int CUSTOM_4_STATE             = INACTIVE + 59;
    public static final int CUSTOM_5_STATE             = INACTIVE + 60;
    public static final int CUSTOM_6_STATE             = INACTIVE + 61;
    public static final int CUSTOM_7_STATE             = INACTIVE + 62;
    public static final int CUSTOM_8_STATE             = INACTIVE + 63;
    public static final int CUSTOM_9_STATE             = INACTIVE + 64;
    public static final int BLF_ALERTING               = INACTIVE + 65;
    /**
     * CALLHISTORY_ICON_STATE is 67, the top of this set, so a new state would take INACTIVE plus
     * 67.
     */
    public static final int CALLHISTORY_ICON_STATE     = INACTIVE + 66;


    /**
     * Maps a call-agent state to a line state code using an if-else chain of equals tests.
     * lineKind matters only for the INACTIVE and CONNECTED states. Any state the chain does not
     * name falls through to INACTIVE.
     */
    public static int getConvertedLineState(CallControlState state, int lineKind) {
        // equals is called on state itself, so a null state throws NullPointerException instead of
        // reaching the INACTIVE fallback.
        if (state.equals(CallControlState.INACTIVE)) {
            // Only a lineKind of exactly 1 counts as a line. For example, INACTIVE with lineKind 1
            // gives 1, while lineKind 2 or any other value gives INTERCOM_IDLE, which is 21.
            if (lineKind == LINE_FEATURE_TYPE) {
                return INACTIVE;
            } else {
                return INTERCOM_IDLE;
            }
        } else if (state.equals(CallControlState.OFFHOOK)) {
            return OFFHOOK;
        } else if (state.equals(CallControlState.DIALING)) {
            return DIALING;
        } else if (state.equals(CallControlState.PROCEEDING)) {
            return PROCEEDING;
        } else if (state.equals(CallControlState.RINGOUT)) {
            return RINGOUT;
        } else if (state.equals(CallControlState.RINGIN)) {
            return RINGIN;
        } else if (state.equals(CallControlState.CONNECTED)) {
            // CONNECTED follows the same split: lineKind 1 gives CONNECTED, which is 7, and any
            // other kind gives INTERCOM_CONNECTED, which is 23.
            if (lineKind == LINE_FEATURE_TYPE) {
                return CONNECTED;
            } else {
                return INTERCOM_CONNECTED;
            }
        } else if (state.equals(CallControlState.REMOTEINUSE)) {
            return REMOTEINUSE;
        } else if (state.equals(CallControlState.LOCALHOLD)) {
            return LOCALHOLD;
        } else if (state.equals(CallControlState.REMOTEHOLD)) {
            return REMOTEHOLD;
        } else if (state.equals(CallControlState.CLAIMED)) {
            return CLAIMED;
        } else if (state.equals(CallControlState.HOLDREVERTED)) {
            return HOLDREVERTED;
        } else if (state.equals(CallControlState.WHISPER)) {
            // WHISPER always maps to the intercom code 22 whatever lineKind is, because no
            // line-feature value exists for it.
            return INTERCOM_WHISPER;
        }
        // An unlisted state returns INACTIVE, which is 1. Callers cannot tell it from a real
        // inactive line feature.
        return INACTIVE;
    }

    /**
     * Turns a reset-service id into this class's reset code by comparing it with each ResetStates
     * constant's getId() in turn. The first match wins, and the returned codes 1 to 5 are fixed
     * here whatever those ids are.
     */
    public static int getConvertedResetRequested(int resetState) {
        if(resetState == ResetService.ResetStates.SOFT_RESET_REQUESTED.getId()) {
            return SOFT_RESET_REQUESTED;
        } else if(resetState == ResetService.ResetStates.HARD_RESET_REQUESTED.getId()) {
            return HARD_RESET_REQUESTED;
        } else if(resetState == ResetService.ResetStates.RE_DHCP_REQUEST.getId()) {
            return RE_DHCP_REQUEST;
        } else if(resetState == ResetService.ResetStates.FACTORY_RESET_REQUEST.getId()) {
            return FACTORY_RESET_REQUEST;
        } else if(resetState == ResetService.ResetStates.LOAD_UPDATE_RESET_REQUEST.getId()) {
            return LOAD_UPDATE_RESET_REQUEST;
        }
        // Any id matching none of the five constants, including a negative number, gives INVALID,
        // which is 0.
        return INVALID;
    }
}
