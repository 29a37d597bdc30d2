/*
 * Stand-in for the vendor session API (com.cisco.sessionapi), which no registry serves: an event
 * of an RTP session (1 opened, 2 closed, 101..106 media changes).
 */
package com.cisco.sessionapi;

public class RTPSessionEvent extends SessionEvent {

    public RTPSessionEvent(int id) {
        super(id);
    }

    /** Returns the name of an RTP session event id, for traces. */
    public static String getEvent(int id) {
        switch (id) {
            case 1: return "OPENED";
            case 2: return "CLOSED";
            case 101: return "MEDIA_ACTIVE";
            case 102: return "MEDIA_IDLE";
            case 103: return "MEDIA_LOCAL_CHANGED";
            case 104: return "MEDIA_REMOTE_CHANGED";
            case 105: return "MEDIA_STARTED";
            case 106: return "MEDIA_STOPPED";
            default: return String.valueOf(id);
        }
    }
}
