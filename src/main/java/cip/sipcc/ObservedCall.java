package cip.sipcc;

import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallId;
import cip.callagent.CallType;

/**
 * A call of a call control stack as its adapter follows it: the handle the call agent knows it
 * by, its line, the last state the stack reported (the STATE_ numbers below) and the parties. A
 * new state goes to the call agent through StateHandler.
 */
public final class ObservedCall {

    /** The call states of the stacks. */
    public static final int STATE_OFFHOOK = 0;
    public static final int STATE_ONHOOK = 1;
    public static final int STATE_RINGOUT = 2;
    public static final int STATE_RINGIN = 3;
    public static final int STATE_PROCEED = 4;
    /** Connected, the audio on this phone. */
    public static final int STATE_CONNECTED = 5;
    public static final int STATE_HOLD = 6;
    public static final int STATE_DIALING = 12;
    /** Connected, the audio elsewhere (another phone of the line, the mobile phone itself). */
    public static final int STATE_REMINUSE = 13;
    /** A ringing call ignored or declined here. */
    public static final int STATE_IGNORED = 25;
    /** Held here only, so that another call has the audio. */
    public static final int STATE_FAKEHOLD = 26;

    /** The call attributes of the stacks. */
    public static final int ATTR_NONE = 0;
    public static final int ATTR_XFER_CONSULT = 1;
    public static final int ATTR_CONF_CONSULT = 2;
    public static final int ATTR_CONFERENCE = 3;

    private final CallHandle handle;
    private final int lineId;
    private CallType callType;
    private CallId globalId;
    private int state = -1;
    /** The list the call was put in (the SIP adapter's), null for a call of the mobile phone. */
    ObservedCallList owner;
    private String clngName = "";
    private String clngNumber = "";
    private String calledName = "";
    private String calledNumber = "";
    private String mlppPrecLevel = "";
    private String mlppPrecLevelRelative = "";
    private boolean numberChanged;
    private boolean preserved;
    private boolean chaperone;
    private boolean chaperoneConf;
    private boolean confInvoked;
    private int disposition;
    private long startTime;
    private long startActiveTime;
    /** A resume was asked for and the call is not connected yet. */
    private boolean resuming;

    /**
     * @param line the line instance.
     * @param call the call id of the stack, the value of the call's handle.
     * @param type the direction.
     * @param callAttribute an ATTR_ value.
     * @param callId the global call id.
     */
    public ObservedCall(int line, int call, CallType type, int callAttribute, CallId callId) {
        handle = new CallHandle(call, line);
        handle.setTrsfConsulted(callAttribute == ATTR_XFER_CONSULT);
        handle.setConfConsulted(callAttribute == ATTR_CONF_CONSULT);
        handle.setConferenceCall(callAttribute == ATTR_CONFERENCE);
        lineId = line;
        callType = type;
        globalId = callId;
    }

    public CallHandle getHandle() {
        return handle;
    }

    /** The call id of the stack (the value of the handle). */
    public int getCallId() {
        return handle.getValue();
    }

    public int getLineId() {
        return lineId;
    }

    public CallType getCallType() {
        return callType;
    }

    /** 1 inbound, 2 outbound, 3 forwarded, else unknown. */
    public void updateCallType(int type) {
        callType = type == 1 ? CallType.INBOUND : type == 2 ? CallType.OUTBOUND : type == 3 ? CallType.FORWARD
                : CallType.UNKNOWN;
    }

    public CallId getGlobalId() {
        return globalId;
    }

    public void setGlobalId(CallId globalId) {
        this.globalId = globalId;
    }

    /** The last state the stack reported, -1 before the first. */
    public int getState() {
        return state;
    }

    /**
     * The stack reports a state: the call agent hears it through StateHandler. Off hook and
     * dialing, a consultation call (transfer, conference) or a new call beside a held one waits
     * for the digits of its dial window.
     */
    public void updateState(int state) {
        this.state = state;
        handle.setWaitingForDigits((state == STATE_OFFHOOK || state == STATE_DIALING)
                && (handle.isTrsfConsulted() || handle.isConfConsulted() || ObservedCallList.getHeldCall() != null));
        if (state == STATE_CONNECTED || state == STATE_REMINUSE) {
            resuming = false;
        }
        StateHandler.stateChanged(this);
    }

    /** The state as the call agent knows it. */
    public CallControlState getCallControlState() {
        return StateHandler.mapState(state);
    }

    public boolean isOffHook() {
        return state >= 0 && state != STATE_ONHOOK;
    }

    public boolean isDialing() {
        return state == STATE_OFFHOOK || state == STATE_DIALING || state == STATE_PROCEED;
    }

    public boolean isRingout() {
        return state == STATE_RINGOUT;
    }

    public boolean isRingin() {
        return state == STATE_RINGIN || state == STATE_IGNORED;
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED || state == STATE_REMINUSE;
    }

    public boolean isHeld() {
        return state == STATE_HOLD || state == STATE_FAKEHOLD;
    }

    public boolean isFakeHeld() {
        return state == STATE_FAKEHOLD;
    }

    public boolean isRemInUse() {
        return state == STATE_REMINUSE;
    }

    /** The calling party's name. */
    public String getClngName() {
        return clngName;
    }

    /** The calling party's number. */
    public String getClngNumber() {
        return clngNumber;
    }

    public void setClngNumber(String clngNumber) {
        this.clngNumber = clngNumber == null ? "" : clngNumber;
    }

    public String getCalledName() {
        return calledName;
    }

    public String getCalledNumber() {
        return calledNumber;
    }

    void setParties(String clngName, String clngNumber, String calledName, String calledNumber) {
        this.clngName = clngName;
        this.clngNumber = clngNumber;
        this.calledName = calledName;
        this.calledNumber = calledNumber;
    }

    /** The call info of the stack: the type and the calling and called parties are kept. */
    public void storeCallInfo(int callId, int lineId, int callType, String clngName, String clngNumber,
            String altClngNumber, String calledName, String calledNumber, String origCalledName,
            String origCalledNumber, String lastRedirectingName, String lastRedirectingNumber, String huntPilotName,
            String huntPilotNumber, int globalCallId, int callSecurity, int callPolicy, String displayText) {
        updateCallType(callType);
        setParties(clngName, clngNumber, calledName, calledNumber);
    }

    public void setMlppPrecLevelRelative(String level, String relative) {
        mlppPrecLevel = level;
        mlppPrecLevelRelative = relative;
    }

    public void setNumberChanged(boolean numberChanged) {
        this.numberChanged = numberChanged;
    }

    public boolean isPreserved() {
        return preserved;
    }

    public void setPreserve(boolean preserved) {
        this.preserved = preserved;
    }

    public boolean isChaperone() {
        return chaperone;
    }

    public void setChaperone(boolean chaperone) {
        this.chaperone = chaperone;
    }

    public void setChaperoneConf(boolean chaperoneConf) {
        this.chaperoneConf = chaperoneConf;
    }

    public boolean isConfInvoked() {
        return confInvoked;
    }

    public void setConfInvoked(boolean confInvoked) {
        this.confInvoked = confInvoked;
    }

    public boolean isConferenceCall() {
        return handle.isConferenceCall();
    }

    public void setConferenceCall(boolean conferenceCall) {
        handle.setConferenceCall(conferenceCall);
    }

    /** 0 an inbound call, 2 an outbound one. */
    public void setDisposition(int disposition) {
        this.disposition = disposition;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartActiveTime(long startActiveTime) {
        this.startActiveTime = startActiveTime;
    }

    boolean isResuming() {
        return resuming;
    }

    void setResuming(boolean resuming) {
        this.resuming = resuming;
    }

    public String toString() {
        return new StringBuffer().append(handle).append(" state ").append(state).append(' ').append(callType)
                .append(" from ").append(clngNumber).append(" to ").append(calledNumber).toString();
    }
}
