package cip.sipcc;

import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallType;
import cip.callagent.ICtiListener;

/**
 * A call of the SIP call control as the adapter follows it: the handle the call agent knows it
 * by, its line, its last state and the numbers of its two ends.
 */
public final class ObservedCall {

    private final CallHandle handle;
    private final int lineId;
    private final CallType callType;
    private CallControlState state = CallControlState.INACTIVE;
    private String clngName = "";
    private String clngNumber = "";
    private String calledName = "";
    private String calledNumber = "";
    /** A resume was asked for and the call is not connected yet. */
    private boolean resuming;
    /** Where the result of a dial request for this call goes, or null. */
    private ICtiListener ctiListener;

    ObservedCall(CallHandle handle, int lineId, CallType callType) {
        this.handle = handle;
        this.lineId = lineId;
        this.callType = callType;
    }

    public CallHandle getHandle() {
        return handle;
    }

    /** The call id of the call control (the value of the handle). */
    public int getCallId() {
        return handle.getValue();
    }

    public int getLineId() {
        return lineId;
    }

    public CallType getCallType() {
        return callType;
    }

    public CallControlState getState() {
        return state;
    }

    void setState(CallControlState state) {
        this.state = state;
        if (state == CallControlState.CONNECTED) {
            resuming = false;
        }
    }

    /** The calling party's name. */
    public String getClngName() {
        return clngName;
    }

    /** The calling party's number. */
    public String getClngNumber() {
        return clngNumber;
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

    boolean isResuming() {
        return resuming;
    }

    void setResuming(boolean resuming) {
        this.resuming = resuming;
    }

    ICtiListener getCtiListener() {
        return ctiListener;
    }

    void setCtiListener(ICtiListener ctiListener) {
        this.ctiListener = ctiListener;
    }

    public String toString() {
        return new StringBuffer().append(handle).append(' ').append(state).append(' ').append(callType)
                .append(" from ").append(clngNumber).append(" to ").append(calledNumber).toString();
    }
}
