package cip.callagent;

/**
 * The direction and the two parties of a call. It is never changed: a new CallInfo replaces it.
 */
public final class CallInfo {

    public static final CallInfo NULL_CALL_INFO = new CallInfo(CallType.UNKNOWN, CallPartyId.NULL_CALL_PARTY,
            CallPartyId.NULL_CALL_PARTY);

    public final CallType callType;
    public final CallPartyId calledParty;
    public final CallPartyId callingParty;

    public CallInfo(CallType callType, CallPartyId calledParty, CallPartyId callingParty) {
        this.callType = callType;
        this.calledParty = calledParty;
        this.callingParty = callingParty;
    }

    /**
     * The far end: the called party of a call placed here, else the calling party.
     */
    public CallPartyId getRemoteParty() {
        return callType == CallType.OUTBOUND ? calledParty : callingParty;
    }

    public String toString() {
        return new StringBuffer().append(callType).append(" from ").append(callingParty).append(" to ")
                .append(calledParty).toString();
    }
}
