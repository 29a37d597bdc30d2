package cip.callagent;

import cip.app.ApplicationFeature;
import cip.app.Feature;

/**
 * The messages the call control sends about one call, as a line hands them on. This base
 * ignores them all and answers the state queries with an idle call: it is what a line returns
 * for a handle it does not know (Call.NULL_CALL). Call does the work.
 */
public abstract class AbstractCall {

    public void callState(CallControlState state, PrivacySetting privacy, CallPrecedence precedence) {
    }

    public void callInfo(CallType callType, CallPartyId callingParty, CallPartyId calledParty,
            CallPartyId originalParty, CallPartyId redirectParty, CallPartyId lastRedirectParty, CallId callId,
            CallSecurity protection, String pc, boolean hasMCID) {
    }

    public void updateGCID(String gcid) {
    }

    public void updateUUID(String ucid, String guid) {
    }

    public void callHistoryInfo(int callCount) {
    }

    public void callHistoryData(int callType, int ringTime, int sessionTime) {
    }

    public void callEndToEndSecurity(CallSecurity protection) {
    }

    public void callDialedNumber(String dn, String pi) {
    }

    public void updatePlacedCallInfo(String callID, String followCallID) {
    }

    public void setRecordEnabled(boolean enabled) {
    }

    public void setRecordInvoker(int type) {
    }

    public void callStatus(String msg) {
    }

    public void callStatus(String msg, int duration) {
    }

    public void selectFeatureSet(ApplicationFeature[] features) {
    }

    public void selectFeatureList(CallControlFeatureList features) {
    }

    public void authorizationRequest(AuthorizationFeature feature) {
    }

    public void removeDialCharacter() {
    }

    public void addDialCharacter(char data) {
    }

    public void addDialString(String data) {
    }

    public void setCallMediaInfo(int mediaInfo) {
    }

    public CallControlState getState() {
        return CallControlState.INACTIVE;
    }

    public Feature[] getCurrentFeatures() {
        return null;
    }

    public int getRecordInvoker() {
        return CallAgent.RECORD_INVOKER_NONE;
    }

    public boolean isRecordEnabled() {
        return false;
    }
}
