/*
 * Holds everything known about one call as a Feature. All per-call values live in a private MyData
 * record handed to the Feature constructor, and each getter and setter casts getData() back to
 * MyData to read or write one field. The party and call-type setters build a new CallInfo from the
 * current one instead of changing it in place. Invocation is gated on the help manager and
 * reported to an optional listener through onInvoke, change notices are suppressed while the call
 * has privacy, and copy fills a blank instance through Feature and shares the listener with it.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.sys.SystemManager;

/**
 * Defines C&IP call feature.
 */
public final class CallFeature extends Feature {
    /**
     * Mutable record of one call's values. Its constructor sets every field to a non-null default
     * (the NULL_, UNKNOWN_ and UNSPECIFIED constants, empty strings, zero or false), except
     * callData, which starts null, and callAttr, which starts at -1.
     */
    private static final class MyData {
        private CallId callId;
        private PrivacySetting callPrivacy;
        private boolean callSelected;
        private CallDuration callDuration;
        private CallPrecedence callPrecedence;
        private CallInfo callInfo;
        private CallInfo callLogInfo;
        private CallSecurity callEndToEndSecurity;
        private CallSecurity callAgentSecurity;
        private CallPartyId redirectPartyId;
        private CallPartyId originalPartyId;
        private CallPartyId huntPilotPartyId;
        private int callCause;
        private int callAttr;
        private String calDisplayText;
        private Object callData;
        private String GCID;
        private boolean waitingForDigits;
        private boolean isReorder;
        private boolean isInterdigitTimeout;
        private String parkPilotNumber;
        private boolean isMlppModeOn;
        private boolean isMlppDial;
        private boolean parkRetrieved;

        // video rate adaptation
        private int videoAvail;
        private boolean videoMute;
        private int resolutionWidthRx;
        private int resolutionHeightRx;
        private int resolutionWidthTx;
        private int resolutionHeightTx;
        private boolean rxTxUpdated;
        private String localUUID;
        private String remoteUUID;

        private MyData() {
            callId = CallId.UNSPECIFIED_CALL_ID;
            callPrivacy = PrivacySetting.PRIVACY_NONE;
            callSelected = false;
            // Each call gets its own CallDuration, whose timers all start at zero, so its duration
            // getters return 0 until a timer is started.
            callDuration = new CallDuration();            
            callPrecedence = CallPrecedence.ROUTINE;
            callInfo = CallInfo.NULL_CALL_INFO;
            callLogInfo = CallInfo.NULL_CALL_INFO;
            callEndToEndSecurity = CallSecurity.UNKNOWN_CALL_SECURITY;
            callAgentSecurity = CallSecurity.UNKNOWN_CALL_SECURITY;
            redirectPartyId = CallPartyId.NULL_CALL_PARTY;
            originalPartyId = CallPartyId.NULL_CALL_PARTY;
            huntPilotPartyId = CallPartyId.NULL_CALL_PARTY;
            callCause = 0;
            callAttr = -1;
            calDisplayText = "";
            callData = null;
            GCID = "";
            waitingForDigits = false;
            isReorder = false;
            isInterdigitTimeout = false;
            parkPilotNumber = "";
            isMlppModeOn = false;
            isMlppDial = false;
            parkRetrieved = false;
            videoAvail = 0;
            videoMute = false;
            resolutionWidthRx = 0;
            resolutionHeightRx = 0;
            resolutionWidthTx = 0;
            resolutionHeightTx = 0;
            rxTxUpdated = false;
            localUUID = "";
            remoteUUID = "";
        }
    }

    /**
     * Optional receiver of invocations; while it is null, onInvoke does nothing. copy hands the
     * same reference to the copy, so both features report to one listener.
     */
    private IFeatureListener listener;

    private CallFeature() {
        super();
        
        listener = null;
    }
    
    CallFeature(final String featureName) {
        // Passes featureName, false and INACTIVE's id to Feature, along with a fresh MyData that
        // every accessor below casts getData() to.
        super(featureName, false, CallControlState.INACTIVE.getId(), new MyData());


        listener = null;
    }
    
    void setListener(final IFeatureListener listener) {
        this.listener = listener;
    }
    
    /**
     * Does nothing while the help manager reports a help request pending; otherwise it calls
     * invoke with reason 0.
     */
    public void invoke() {
        if (!SystemManager.getHelpManager().isHelpPending()) {
            this.invoke(0);            
        }
    }

    /**
     * Forwards this feature and the reason to the listener, if one is set.
     */
    public void onInvoke(final int reason) {
        if (this.listener != null) {
            listener.featureInvoked(this, reason);
        }
    }
    
    /**
     * CallInfo is replaced, not edited: the new instance takes the given type and copies
     * calledParty and callingParty from the current one, which on a new call is NULL_CALL_INFO.
     */
    void setCallType(final CallType callType) {
        final CallInfo info = ((MyData) this.getData()).callInfo;
        ((MyData) this.getData()).callInfo = new CallInfo(callType, info.calledParty, info.callingParty);
    }
    
    public CallType getCallType() {
        return (((MyData) this.getData()).callInfo.callType);    
    }

    void setCalledParty(final CallPartyId calledParty) {
        final CallInfo info = ((MyData) this.getData()).callInfo;
        ((MyData) this.getData()).callInfo = new CallInfo(info.callType, calledParty, info.callingParty);
    }
    
    /**
     * Reads through the current CallInfo, so before any setter runs this returns whatever
     * NULL_CALL_INFO holds.
     */
    public CallPartyId getCalledParty() {
        return (((MyData) this.getData()).callInfo.calledParty);    
    }

    void setCallingParty(final CallPartyId callingParty) {
        final CallInfo info = ((MyData) this.getData()).callInfo;
        ((MyData) this.getData()).callInfo = new CallInfo(info.callType, info.calledParty, callingParty);
    }
    
    public CallPartyId getCallingParty() {
        return (((MyData) this.getData()).callInfo.callingParty);
    }
    
    /**
     * Replaces the type and both parties in one step, and later calls to setCallType,
     * setCalledParty or setCallingParty start from this value.
     */
    void setCallInfo(final CallInfo callInfo) {
        ((MyData) this.getData()).callInfo = callInfo;
    }
    
    public CallInfo getCallInfo() {
        return (((MyData) this.getData()).callInfo);
    }
    
    /**
     * Kept apart from callInfo, so changing one leaves the other as it was; both start as
     * NULL_CALL_INFO.
     */
    void setCallLogInfo(final CallInfo callLogInfo) {
        ((MyData) this.getData()).callLogInfo = callLogInfo;
    }
    
    public CallInfo getCallLogInfo() {
        return (((MyData) this.getData()).callLogInfo);
    }
    
    void setCallId(final CallId callId) {
        ((MyData) this.getData()).callId = callId;
    }

    //set and get for local & remote UUID
    void setLocalUUID(final String uuid) {
        ((MyData) this.getData()).localUUID = uuid;
    }

    void setRemoteUUID(final String uuid) {
        ((MyData) this.getData()).remoteUUID = uuid;
    }

    public CallId getCallId() {
        return (((MyData) this.getData()).callId);
    }

    public String getLocalUUID() {
        return (((MyData) this.getData()).localUUID);
    }

    public String getRemoteUUID() {
        return (((MyData) this.getData()).remoteUUID);
    }

    /**
     * End-to-end and call-agent security are stored in separate fields, and both start as
     * UNKNOWN_CALL_SECURITY.
     */
    void setCallEndToEndSecurity(final CallSecurity callSecurity) {
        ((MyData) this.getData()).callEndToEndSecurity = callSecurity; 
    }
    
    public CallSecurity getCallEndToEndSecurity() {
        return (((MyData) this.getData()).callEndToEndSecurity);
    }

    void setCallAgentSecurity(final CallSecurity callSecurity) {
        ((MyData) this.getData()).callAgentSecurity = callSecurity;
    }

    /**
     * @return the security of the call as the call agent reported it with the call's information.
     */
    public CallSecurity getCallAgentSecurity() {
        return (((MyData) this.getData()).callAgentSecurity);
    }

    void setCallPrivacy(final PrivacySetting callPrivacy) {
        ((MyData) this.getData()).callPrivacy = callPrivacy;
    }
    
    public PrivacySetting getCallPrivacy() {
        return (((MyData) this.getData()).callPrivacy);        
    }

    /**
     * True for every setting other than PRIVACY_NONE, which is the default, so a new call has no
     * privacy until setCallPrivacy changes it.
     */
    public boolean callHasPrivacy() {
        return (((MyData) this.getData()).callPrivacy != PrivacySetting.PRIVACY_NONE);        
    }

    void setCallSelected(final boolean callSelected) {
        ((MyData) this.getData()).callSelected = callSelected;
    }
    
    public boolean getCallSelected() {
        return (((MyData) this.getData()).callSelected);
    }
    
    public void setCallPrecedence(final CallPrecedence callPrecedence) {
        ((MyData) this.getData()).callPrecedence = callPrecedence; 
        
    }
    
    public CallPrecedence getCallPrecedence() {
        return (((MyData) this.getData()).callPrecedence);
    }

    public void setGCID(final String gcid) {
        ((MyData) this.getData()).GCID = gcid;
    }
    
    public String getGCID() {
        return (((MyData) this.getData()).GCID);
    }

    void setWaitingForDigits(final boolean waitingForDigits) {
        ((MyData) this.getData()).waitingForDigits = waitingForDigits;
    }

    public boolean isWaitingForDigits() {
        return (((MyData) this.getData()).waitingForDigits);
    }

    /**
     * The waiting-for-digits, reorder and interdigit-timeout flags are independent booleans that
     * start false; setting one never clears another.
     */
    void setReorder(final boolean isReorder) {
        ((MyData) this.getData()).isReorder = isReorder;
    }

    public boolean isReorder() {
        return (((MyData) this.getData()).isReorder);
    }

    void setInterdigitTimeout(final boolean isInterdigitTimeout) {
        ((MyData) this.getData()).isInterdigitTimeout = isInterdigitTimeout;
    }

    public boolean isInterdigitTimeout() {
        return (((MyData) this.getData()).isInterdigitTimeout);
    }

    void setParkPilotNumber(final String parkPilotNumber) {
        ((MyData) this.getData()).parkPilotNumber = parkPilotNumber;
    }

    public String getParkPilotNumber() {
        return (((MyData) this.getData()).parkPilotNumber);
    }
    
    /**
     * Redirect, original and hunt-pilot parties are kept outside CallInfo, and each starts as
     * NULL_CALL_PARTY.
     */
    void setRedirectParty(final CallPartyId redirectParty) {
        ((MyData) this.getData()).redirectPartyId = redirectParty;
    }
    
    public CallPartyId getRedirectParty() {
        return (((MyData) this.getData()).redirectPartyId);
    }

    void setOriginalParty(final CallPartyId originalParty) {
        ((MyData) this.getData()).originalPartyId = originalParty;
    }
    
    public CallPartyId getOriginalParty() {
        return (((MyData) this.getData()).originalPartyId);
    }

    void setHuntPilotParty(final CallPartyId huntPilotParty) {
        ((MyData) this.getData()).huntPilotPartyId = huntPilotParty;
    }
    
    public CallPartyId getHuntPilotParty() {
        return (((MyData) this.getData()).huntPilotPartyId);
    }

    void setCalDisplayText(final String calDisplayText) {
        ((MyData) this.getData()).calDisplayText = calDisplayText;
    }

    public String getCalDisplayText() {
        return (((MyData) this.getData()).calDisplayText);
    }

    /**
     * Feature's change notice is sent only when the call has no privacy; with privacy set,
     * super.changed is skipped entirely, and changedNoPrivacy notifies regardless.
     */
    public void changed() {
       if (!callHasPrivacy()) {
          super.changed();
       }
    }

    public void changedNoPrivacy() {
        super.changed();
    }

    /**
     * Replaces the call's CallDuration object, so anything that kept the previous one from
     * getCallDuration still sees the old timers.
     */
    void setCallDuration(final CallDuration callDuration) {
        ((MyData) this.getData()).callDuration = callDuration;
    }
    
    public CallDuration getCallDuration() {
        return (((MyData) this.getData()).callDuration);
    }

    public int getCallCause() {
      return (((MyData) this.getData()).callCause);
    }
    
    void setCallCause(final int cause) {
      ((MyData) this.getData()).callCause = cause;
    }

    /**
     * Starts at -1, unlike callCause, which starts at 0.
     */
    public int getCallAttr() {
      return (((MyData) this.getData()).callAttr);
    }
    
    public void setCallAttr(final int attr) {
        ((MyData) this.getData()).callAttr = attr;
    }

    /**
     * MLPP mode and MLPP dial are separate flags that both start false; neither setter changes the
     * other or callPrecedence.
     */
    void setMlppModeOn(final boolean isMlppModeOn) {
        ((MyData) this.getData()).isMlppModeOn = isMlppModeOn;
    }

    public boolean isMlppModeOn() {
        return (((MyData) this.getData()).isMlppModeOn);
    }

    void setMlppDial(final boolean isMlppDial) {
        ((MyData) this.getData()).isMlppDial = isMlppDial;
    }

    public boolean isMlppDial() {
        return (((MyData) this.getData()).isMlppDial);
    }

    public void setParkRetrieved(final boolean retrieved) {
        ((MyData) this.getData()).parkRetrieved = retrieved;
    }

    public boolean isParkRetrieved() {
        return (((MyData) this.getData()).parkRetrieved);
    }

    /**
     * The video values all start at zero or false, and the Rx and Tx widths and heights are stored
     * independently, so setting one leaves the others alone.
     */
    void setVideoAvail(final int videoAvail) {
        ((MyData) this.getData()).videoAvail = videoAvail;
    }

    public int getVideoAvail() {
        return (((MyData) this.getData()).videoAvail);
    }

    public void setVideoMute(final boolean videoMute) {
        ((MyData) this.getData()).videoMute = videoMute;
    }

    public boolean isVideoMute() {
        return (((MyData) this.getData()).videoMute);
    }

    void setResolutionWidthRx(final int resolutionWidth) {
        ((MyData) this.getData()).resolutionWidthRx = resolutionWidth;
    }

    public int getResolutionWidthRx() {
        return (((MyData) this.getData()).resolutionWidthRx);
    }

    void setResolutionHeightRx(final int resolutionHeight) {
        ((MyData) this.getData()).resolutionHeightRx = resolutionHeight;
    }

    public int getResolutionHeightRx() {
        return (((MyData) this.getData()).resolutionHeightRx);
    }

    void setResolutionWidthTx(final int resolutionWidth) {
        ((MyData) this.getData()).resolutionWidthTx = resolutionWidth;
    }

    public int getResolutionWidthTx() {
        return (((MyData) this.getData()).resolutionWidthTx);
    }

    void setResolutionHeightTx(final int resolutionHeight) {
        ((MyData) this.getData()).resolutionHeightTx = resolutionHeight;
    }

    public int getResolutionHeightTx() {
        return (((MyData) this.getData()).resolutionHeightTx);
    }
    /**
     * Stores lastRate as the rxTxUpdated flag that isRxTxUpdated returns.
     */
    void setRxTxUpdated(final boolean lastRate) {
        ((MyData) this.getData()).rxTxUpdated = lastRate;
    }
    public boolean isRxTxUpdated() {
        return (((MyData) this.getData()).rxTxUpdated);
    }

    /**
     * Copies this feature into a new CallFeature.
     *
     * @return new feature
     */
    public Feature copy() {
        // The private constructor calls Feature's no-argument constructor and sets no listener;
        // copy(Feature) then fills it from this feature.
        return copy(new CallFeature());
    }
    
    /**
     * Copies this feature to provided object.
     *
     * @param copy container to copy to.
     * @return the filled container.
     */
    protected Feature copy(final Feature copy) {
        ((CallFeature) super.copy(copy)).setListener(listener);

        // Returns the object that was passed in. The result of Feature.copy must be a CallFeature,
        // or the cast throws ClassCastException.
        return copy;
    }

}
