package cip.callagent;

import cip.logger.Level;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;

/**
 * Records each call that ends in the call history lists: an inbound call that was answered in
 * device.calls.received, one that was not in device.calls.missed, an outbound call in
 * device.calls.placed, each of them also in device.calls.all; a call on an intercom line (line
 * type 2) only in device.calls.intercom. A call taken on another phone sharing the line, and a
 * call that dialed nothing, are not recorded. The lines tell the logger of each call that ends;
 * it records only between init and dispose.
 */
public final class CallHistoryLogger {

    private static final CallHistoryLogger LOGGER = new CallHistoryLogger();

    private static final String MISSED = "device.calls.missed";
    private static final String RECEIVED = "device.calls.received";
    private static final String PLACED = "device.calls.placed";
    private static final String ALL = "device.calls.all";
    private static final String INTERCOM = "device.calls.intercom";

    /** The line type of an intercom line. */
    private static final int INTERCOM_LINE = 2;

    private boolean active;

    private CallHistoryLogger() {
    }

    public static CallHistoryLogger getLogger() {
        return LOGGER;
    }

    /**
     * Creates the lists that do not exist yet and starts recording.
     */
    public synchronized void init(MessageQueueManager queueManager) {
        CallHistoryProperty.getCallHistoryProperty(MISSED);
        CallHistoryProperty.getCallHistoryProperty(RECEIVED);
        CallHistoryProperty.getCallHistoryProperty(PLACED);
        CallHistoryProperty.getCallHistoryProperty(ALL);
        CallHistoryProperty.getCallHistoryProperty(INTERCOM);
        active = true;
    }

    /**
     * Stops recording.
     */
    public synchronized void dispose(MessageQueueManager queueManager) {
        active = false;
    }

    /**
     * The call control went away: the lists recorded so far are written to the store at once.
     */
    public void outOfService() {
        SystemManager.getPropertyManager().flushProperties();
    }

    /**
     * A call of <i>line</i> ended: it is recorded in the lists it belongs to.
     */
    synchronized void callEnded(Line line, Call call) {
        if (!active) {
            return;
        }
        CallFeature feature = call.getCallFeature();
        CallInfo info = feature.getCallLogInfo() != CallInfo.NULL_CALL_INFO ? feature.getCallLogInfo()
                : feature.getCallInfo();
        boolean inbound = info.callType == CallType.INBOUND || info.callType == CallType.FORWARD;
        if (call.isRemote() || (!inbound && info.calledParty.partyNumber.length() == 0
                && info.calledParty.partyUri.length() == 0)) {
            return;
        }
        CallPartyId party = inbound ? info.callingParty : info.calledParty;
        CallHistoryProperty.CallerId[] callerId = new CallHistoryProperty.CallerId[] {
                new CallHistoryProperty.CallerId(party.partyName, party.partyNumber, party.alternatePartyNumber,
                        party.partyUri, info.calledParty.partyNumber) };
        CallPartyId huntPilot = feature.getHuntPilotParty();
        LineFeature lineFeature = line.getLineFeature();
        CallDuration duration = feature.getCallDuration();
        CallHistoryProperty.CallHistoryItem item = new CallHistoryProperty.CallHistoryItem(callerId,
                info.calledParty.partyName, info.calledParty.partyNumber, info.calledParty.partyUri,
                huntPilot.partyName, huntPilot.partyNumber, lineFeature.getInstance(), lineFeature.getDn(),
                lineFeature.getLabel(), duration.getStartTime(),
                formatDuration(call.wasConnected() ? duration.getLastActiveDuration() : 0L), info.callType.getId(),
                info.callType, call.getLastState().getId(), call.getCallHandle().getCallReference(),
                info.calledParty.partyNumber.length() == 0 && info.calledParty.partyUri.length() > 0, false);
        if (lineFeature.getLineType() == INTERCOM_LINE) {
            CallHistoryProperty.getCallHistoryProperty(INTERCOM).addCall(item);
            return;
        }
        String list = !inbound ? PLACED : call.wasConnected() ? RECEIVED : MISSED;
        CallHistoryProperty.getCallHistoryProperty(list).addCall(item);
        CallHistoryProperty.getCallHistoryProperty(ALL).addCall(copy(item));
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "callEnded", list + " " + party);
        }
    }

    /**
     * The same call for a second list (an item belongs to one list).
     */
    private static CallHistoryProperty.CallHistoryItem copy(CallHistoryProperty.CallHistoryItem item) {
        return new CallHistoryProperty.CallHistoryItem(item.callerId, item.getCalledPartyName(),
                item.getCalledPartyNumber(), item.getCalledPartyUri(), item.getHuntPilotName(),
                item.getHuntPilotNumber(), item.getLineIndex(), item.getDn(), item.getLineLabel(),
                item.getTimestamp(), item.getCallDuration(), item.getCallDisposition(),
                CallType.INBOUND.toString().equals(item.getCallType()) ? CallType.INBOUND
                : CallType.OUTBOUND.toString().equals(item.getCallType()) ? CallType.OUTBOUND
                : CallType.FORWARD.toString().equals(item.getCallType()) ? CallType.FORWARD : CallType.UNKNOWN,
                item.getCallState().getId(), item.getCallReference(), item.isDialByUri(), item.isRemote());
    }

    /**
     * A duration in ms as h:mm:ss, or m:ss under an hour.
     */
    private static String formatDuration(long ms) {
        long seconds = ms / 1000L;
        long hours = seconds / 3600L;
        long minutes = (seconds / 60L) % 60L;
        long secs = seconds % 60L;
        StringBuffer sb = new StringBuffer();
        if (hours > 0) {
            sb.append(hours).append(':');
            if (minutes < 10) {
                sb.append('0');
            }
        }
        sb.append(minutes).append(':');
        if (secs < 10) {
            sb.append('0');
        }
        sb.append(secs);
        return sb.toString();
    }
}
