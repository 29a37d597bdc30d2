/*
 * Defines the states and notifications that a KEM feature key shows. getNotificationStr turns a
 * notification into readable text for traces. mapToKEMFilterState converts a line filter state
 * into a key state, with intercom keys reduced to two states.
 */
package cip.accessories.kem;

import cip.callui.SimpleFilterState;

/**
 * The states and notifications a feature key of a key expansion module shows, and their mapping
 * from the line filter states (cip.callui.SimpleFilterState).
 */
public class KEMLineStates {

    /**
     * Key states run 0 to 9, and the two intercom states are used only when a key is an intercom.
     */
    public static final int KEM_STATE_IDLE = 0;
    public static final int KEM_STATE_ALERTING = 1;
    public static final int KEM_STATE_LOCAL_HOLD = 2;
    public static final int KEM_STATE_REMOTE_HOLD = 3;
    public static final int KEM_STATE_LOCAL_INUSE = 4;
    public static final int KEM_STATE_VIDEO_INUSE = 5;
    public static final int KEM_STATE_REMOTE_INUSE = 6;
    public static final int KEM_STATE_WHISPER = 7;
    public static final int KEM_STATE_INTERCOM_IDLE = 8;
    public static final int KEM_STATE_INTERCOM_INUSE = 9;

    /** Notifications, as KEMFeatureKey.updateNotification sets them. */
    public static final int NOTIFICATION_NONE = 0;
    public static final int NOTIFICATION_CALL_FORWARD = 1;
    public static final int NOTIFICATION_MESSAGES_WAITING = 2;
    public static final int NOTIFICATION_MISSED_CALLS = 3;
    public static final int NOTIFICATION_FORWARD_AND_MESSAGES = 4;
    public static final int NOTIFICATION_SECURE_INTERCOM = 5;

    private KEMLineStates() {
    }

    /**
     * Unknown values are not rejected; for example, 7 returns "UNKNOWN(7)".
     */
    public static String getNotificationStr(int notification) {
        switch (notification) {
            case NOTIFICATION_NONE :
                return "NONE";
            case NOTIFICATION_CALL_FORWARD :
                return "CALL_FORWARD";
            case NOTIFICATION_MESSAGES_WAITING :
                return "MESSAGES_WAITING";
            case NOTIFICATION_MISSED_CALLS :
                return "MISSED_CALLS";
            case NOTIFICATION_FORWARD_AND_MESSAGES :
                return "FORWARD_AND_MESSAGES";
            case NOTIFICATION_SECURE_INTERCOM :
                return "SECURE_INTERCOM";
            default :
                return "UNKNOWN(" + notification + ")";
        }
    }

    /**
     * Maps a line filter state (SimpleFilterState.STATE_*) to the state of the KEM key; an
     * intercom key shows only idle or in use.
     */
    public static int mapToKEMFilterState(int filterState, boolean isIntercom) {
        // The intercom check comes first, so an intercom key never shows alerting or hold:
        // STATE_ALERTING with isIntercom true gives KEM_STATE_INTERCOM_INUSE (9).
        if (isIntercom) {
            return filterState == SimpleFilterState.STATE_ONHOOK ? KEM_STATE_INTERCOM_IDLE : KEM_STATE_INTERCOM_INUSE;
        }
        switch (filterState) {
            case SimpleFilterState.STATE_ALERTING :
                return KEM_STATE_ALERTING;
            case SimpleFilterState.STATE_LOCALHOLD :
                return KEM_STATE_LOCAL_HOLD;
            case SimpleFilterState.STATE_REMOTEHOLD :
                return KEM_STATE_REMOTE_HOLD;
            case SimpleFilterState.STATE_LOCALINUSE :
                return KEM_STATE_LOCAL_INUSE;
            case SimpleFilterState.STATE_VIDEOINUSE :
                return KEM_STATE_VIDEO_INUSE;
            case SimpleFilterState.STATE_REMOTEINUSE :
                return KEM_STATE_REMOTE_INUSE;
            case SimpleFilterState.STATE_WHISPER :
                return KEM_STATE_WHISPER;
            // Any filter state not listed above falls back to idle (0).
            default :
                return KEM_STATE_IDLE;
        }
    }
}
