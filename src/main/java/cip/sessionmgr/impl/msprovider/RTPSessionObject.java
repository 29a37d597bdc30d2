package cip.sessionmgr.impl.msprovider;

import cip.sessionmgr.impl.SessionData;

/**
 * Decodes the description of an RTP stream that the native session layer sends with the events
 * of an RTP session: eight integers, in order the stream handle, the media (0 audio, 1 video), the
 * group id, the stream id, the call id, the reference count, the direction (1 receive, 2 transmit)
 * and the stream type (RTPSession.CALL_RTP ... TONE).
 */
final class RTPSessionObject {

    private static final int FIELDS = 8;

    private RTPSessionObject() {
    }

    /**
     * Copies the description in <i>event</i> into <i>session</i>. An event without a payload
     * changes nothing.
     *
     * @throws ArrayIndexOutOfBoundsException when the payload is shorter than a description.
     */
    static void decodeCallSession(int eventID, byte[] event, RTPSession session) {
        if (event == null || event.length == 0) {
            return;
        }
        if (event.length < FIELDS * 4) {
            throw new ArrayIndexOutOfBoundsException("RTP event " + eventID + ": " + event.length + " bytes");
        }
        session.setSessionHandle(SessionData.getIntValue(event, 0));
        session.setMcapId(SessionData.getIntValue(event, 4));
        session.setGroupId(SessionData.getIntValue(event, 8));
        session.setStreamId(SessionData.getIntValue(event, 12));
        session.setCallId(SessionData.getIntValue(event, 16));
        session.setRefCount(SessionData.getIntValue(event, 20));
        session.setDirection(SessionData.getIntValue(event, 24));
        session.setMediaType(SessionData.getIntValue(event, 28));
    }
}
