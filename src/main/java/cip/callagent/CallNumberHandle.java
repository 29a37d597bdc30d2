package cip.callagent;

/**
 * The handle by which the call screens know a call: the call's number and line, and the
 * attributes the call control gives the call, read from the call's CallHandle. Two handles are
 * equal when they hold the same number.
 */
public final class CallNumberHandle extends CallHandle {

    /**
     * The call's number, as the screens use it for a key.
     */
    public final Integer callNumber;
    public final int lineInstance;
    private final CallHandle callHandle;

    public CallNumberHandle(CallHandle callHandle) {
        super(callHandle.getValue(), callHandle.getLineInstance());
        this.callHandle = callHandle;
        this.callNumber = new Integer(callHandle.getValue());
        this.lineInstance = callHandle.getLineInstance();
    }

    public int getValue() {
        return callNumber.intValue();
    }

    public int getLineInstance() {
        return lineInstance;
    }

    public String getExternalAppId() {
        return callHandle.getExternalAppId();
    }

    public int getUseExternalAppUI() {
        return callHandle.getUseExternalAppUI();
    }

    public boolean isConfConsulted() {
        return callHandle.isConfConsulted();
    }

    public boolean isTrsfConsulted() {
        return callHandle.isTrsfConsulted();
    }

    public boolean isCBargingCall() {
        return callHandle.isCBargingCall();
    }

    public boolean isConferenceCall() {
        return callHandle.isConferenceCall();
    }

    public boolean isMeetMeConference() {
        return callHandle.isMeetMeConference();
    }

    public boolean isWaitingForDigits() {
        return callHandle.isWaitingForDigits();
    }

    public boolean isInterdigitTimeout() {
        return callHandle.isInterdigitTimeout();
    }

    public boolean isCallForwardAll() {
        return callHandle.isCallForwardAll();
    }

    public boolean equals(Object o) {
        return (o instanceof CallNumberHandle) && ((CallNumberHandle) o).callNumber.equals(callNumber);
    }

    public int hashCode() {
        return callNumber.intValue();
    }

    public String toString() {
        return callNumber.toString();
    }
}
