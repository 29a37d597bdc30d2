package cip.callagent;

/**
 * Names a call to the call control: the call's number on its line, the line instance, and the
 * attributes the call control gives the call (consultation for a transfer or conference, barge,
 * conference, digit collection, the external application that placed it). Two handles are equal
 * when they name the same call number; NO_CALL_HANDLE (number -1) names no call.
 */
public class CallHandle {

    /**
     * Names no call, on no line.
     */
    public static final CallHandle NO_CALL_HANDLE = new CallHandle(-1);

    private final int value;
    public final int lineInstance;
    private int callReference;
    private boolean confConsulted;
    private boolean trsfConsulted;
    private boolean cBargingCall;
    private boolean conferenceCall;
    private boolean meetMeConference;
    private boolean waitingForDigits;
    private boolean interdigitTimeout;
    private boolean callForwardAll;
    private String externalAppId = "";
    private int useExternalAppUI;
    private int audibleFeedback;

    public CallHandle(int value) {
        this(value, 0);
    }

    /**
     * @param value the call number, -1 for none.
     * @param lineInstance the line instance (1-based), 0 for none.
     */
    public CallHandle(int value, int lineInstance) {
        this.value = value;
        this.lineInstance = lineInstance;
        this.callReference = value;
    }

    public int getValue() {
        return value;
    }

    public int getLineInstance() {
        return lineInstance;
    }

    /**
     * The reference of the call in the call control, the call number unless set otherwise.
     */
    public int getCallReference() {
        return callReference;
    }

    public void setCallReference(int callReference) {
        this.callReference = callReference;
    }

    public boolean isConfConsulted() {
        return confConsulted;
    }

    public void setConfConsulted(boolean confConsulted) {
        this.confConsulted = confConsulted;
    }

    public boolean isTrsfConsulted() {
        return trsfConsulted;
    }

    public void setTrsfConsulted(boolean trsfConsulted) {
        this.trsfConsulted = trsfConsulted;
    }

    public boolean isCBargingCall() {
        return cBargingCall;
    }

    public void setCBargingCall(boolean cBargingCall) {
        this.cBargingCall = cBargingCall;
    }

    public boolean isConferenceCall() {
        return conferenceCall;
    }

    public void setConferenceCall(boolean conferenceCall) {
        this.conferenceCall = conferenceCall;
    }

    public boolean isMeetMeConference() {
        return meetMeConference;
    }

    public void setMeetMeConference(boolean meetMeConference) {
        this.meetMeConference = meetMeConference;
    }

    public boolean isWaitingForDigits() {
        return waitingForDigits;
    }

    public void setWaitingForDigits(boolean waitingForDigits) {
        this.waitingForDigits = waitingForDigits;
    }

    public boolean isInterdigitTimeout() {
        return interdigitTimeout;
    }

    public void setInterdigitTimeout(boolean interdigitTimeout) {
        this.interdigitTimeout = interdigitTimeout;
    }

    /**
     * True for the call that sets up forwarding of all calls (the number being entered).
     */
    public boolean isCallForwardAll() {
        return callForwardAll;
    }

    public void setCallForwardAll(boolean callForwardAll) {
        this.callForwardAll = callForwardAll;
    }

    /**
     * The id of the external application that placed the call, empty for none.
     */
    public String getExternalAppId() {
        return externalAppId;
    }

    public int getUseExternalAppUI() {
        return useExternalAppUI;
    }

    public int getAudibleFeedback() {
        return audibleFeedback;
    }

    /**
     * Records the external application that placed the call and how it wants it shown.
     */
    public void setExternalAppInfo(String externalAppId, int useExternalAppUI, int audibleFeedback) {
        this.externalAppId = externalAppId == null ? "" : externalAppId;
        this.useExternalAppUI = useExternalAppUI;
        this.audibleFeedback = audibleFeedback;
    }

    public boolean equals(Object o) {
        return (o instanceof CallHandle) && ((CallHandle) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return new StringBuffer().append("CallHandle[").append(value).append(" line ").append(lineInstance).append(']')
                .toString();
    }
}
