package cip.callagent;
import cip.app.IFeatureListener;
import cip.app.IPatternListener;
import cip.cfg.DeviceOtherCapabilities;
import cip.logger.Level;
import cip.mmgr.MediaManagerException;
import cip.props.EnhancedAlarmInfo;
import cip.props.IntegerProperty;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import cip.props.PropertyException;
import cip.push.PendingElement;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sipcc.Dialer;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.xml.XmlQueryStringFrameable;

import java.util.ArrayList;

/**
 * Central call agent: answers line and call state queries by delegating to the line list, fans
 * display events out to ICallAgentListener listeners, and turns CTI and external-application
 * requests into dial actions. CTI requests are ignored whenever no CTI listener is registered.
 */
public final class CallAgent extends Module implements ICallAgent,
        IPatternListener, ICti, CallAgentServiceIF, IFeatureListener,
        IRingerArbitrator, IRingerArbitratorListener, XmlQueryStringFrameable,
        CallAgentInfoIF {
    private CallFeatureList featureList = new CallFeatureList();

    private CallControlListenerIF callControlListener;

    private final ListenerManager listenerManager = new ListenerManager(ICallAgentListener.class);

    private ICtiListener.Proxy ctiListener;

    private final RingerArbitrator ringerArbitrator = new RingerArbitrator();

    private static boolean useSpeakerConfiguration = false;

    private boolean isWhispering = false;

    private final LineList theLines = new LineList();

    private final MyListeners myListeners = new MyListeners();

    private static CallAgent instance;

    /**
     * Called/Calling Query
     * @return true if a line is held
     */
    public boolean isHeld() {
        return theLines.isHeld();
    }

    /**
     * Called/Calling Query
     * @return true if a line is whispering
     */
    public boolean isWhispering() {
        return theLines.isWhispering();
    }

    /**
     * Called/Calling Query
     * @return true if a line is off hook
     */
    public boolean isOffHook() {
        return theLines.isOffHook();
    }

    /**
     * Query if there is an incoming call that is ringing.
     * @return true if incoming call, false otherwise
     */
    public boolean isRinging() {
        return theLines.isRinging();
    }

    /**
     * Called/Calling Query
     * @return true if there is an incoming call, false otherwise
     */
    public boolean hasIncomingCall() {
        // Reverted held calls and reverted parked calls count as incoming, just like a ringing
        // call.
        return isRinging() || isHoldReverted() || isParkReverted();
    }

    /**
     * Called/Calling Query
     * @return true if there is an incoming or active call, false otherwise
     */
    public boolean hasCall() {
        // True for any incoming call, or for at least one active call on any line.
        return hasIncomingCall() || getNumActiveCallsOnAllLines() > 0;
    }

    /**
     * Called/Calling Query
     * @return true if a line is ringing out
     */
    public boolean isRingout() {
        return theLines.isRingout();
    }

    /**
     * Called/Calling Query
     * @return true if a held call has reverted
     */
    public boolean isHoldReverted() {
        return theLines.isHoldReverted();
    }

    /**
     * RemoteCc(OtherParty) Query
     * @return true if a line is in use remotely
     */
    public boolean isRemoteInUse() {
        return theLines.isRemoteInUse();
    }

    /**
     * Called/Calling Query
     * @return true if a line is held locally
     */
    public boolean isLocalHeld() {
        return theLines.isLocalHeld();
    }

    /**
     * RemoteCc(OtherParty) Query
     * @return true if a line is held remotely
     */
    public boolean isRemoteHeld() {
        return theLines.isRemoteHeld();
    }

    /**
     * RemoteCc(OtherParty) Query
     * @return true if a parked call has reverted
     */
    public boolean isParkReverted() {
        return theLines.isParkReverted();
    }

    /**
     * Called/Calling Query
     * @return true if a call is parked
     */
    public boolean isParked() {
        return theLines.isParked();
    }

    public Call getConnectedCall() {
        return theLines.getConnectedCall();
    }

    public boolean hasConnectedCall() {
        // Scans every call on every line and stops at the first one in the CONNECTED state. A null
        // list counts as no connected call.
        CallInfoIF[] callInfoList = getAllCallsOnAllLines();
        if (callInfoList != null) {
            for (CallInfoIF callInfo : callInfoList) {
                if (callInfo.getCallState() == CallControlState.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public Call getStreamingCall() {
        return theLines.getStreamingCall();
    }

    public Call[] getCallsByState(CallControlState state) {
        return theLines.getCallsByState(state);
    }

    public Call[] getCallsExceptStates(CallControlState[] exceptStates) {
        return theLines.getCallsExceptStates(exceptStates);
    }


    public Call getCallByCallHandle(CallHandle handle) {
        return theLines.getCallByCallHandle(handle);
    }

    public Call getCallByCallHandleInIdle(CallHandle handle) {
        return theLines.getCallByCallHandleInIdle(handle);
    }

    /**
     * A null externalAppID matches nothing. Calls without an external app id are skipped, and an
     * empty array (never null) is returned when nothing matches.
     */
    public Call[] getCallsByExternalAppID(String externalAppID) {
        ArrayList<Call> callList = new ArrayList<Call>();
        CallInfoIF[] allCalls = getAllCallsOnAllLines();
        for (int i = 0; i < allCalls.length; i++) {
            String appid = allCalls[i].getCallHandle().getExternalAppId();
            if ((appid != null) && (appid.equals(externalAppID))){
                // Each match is looked up again by its handle to return the Call object instead of
                // the CallInfoIF.
                callList.add(this.getCallByCallHandle(allCalls[i].getCallHandle()));
            }
        }
        if (callList.size() == 0) return new Call[0];
        Call[] calls = new Call[callList.size()];
        calls = (Call[]) callList.toArray(calls);
        return calls;
    }

    public int getVisibleCallCountOnAllLines() {
        return theLines.getVisibleCallCountOnAllLines();
    }

    public Line getHighestWeightLine() {
        return theLines.getHighestWeightLine();
    }

    /**
     * An active stream id of -1 means nothing is streaming. Media manager failures and
     * cancellations are traced and also treated as not streaming.
     */
    private boolean isStreamingCall() {
        try {
            return (getMediaManager().getActiveStreamId() != -1);
        } catch (MediaManagerException mgrEx) {
            if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Media Manager Exception!"+mgrEx.toString());
            }
        } catch (MethodCanceledException canEx) {
            if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Media Manager Exception: openIngressChannel" +canEx.toString());
            }
        }
        return false;
    }

    public RingControlIF getRingControlApi() {
        return ringerArbitrator;
    }

    public void ringStarted(int priority) {
    }

    public void ringStopped(int priority) {
    }

    public void kickstartRinger() {
        ringerArbitrator.kickStartRing();
    }

    /**
     * Each registered ICallAgentListener is notified in the order the listener manager returns
     * them. The overloads below follow the same pattern.
     */
    public void notifyDisplay(String var, int vertIndex, int horizIndex) {
        Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
        for (int i = 0; i< listeners.length; i++) {
            ((ICallAgentListener)listeners[i]).notifyDisplay(var, vertIndex, horizIndex);
        }
    }

    public void notifyDisplay(String var, int vertIndex) {
        Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
        for (int i = 0; i< listeners.length; i++) {
            ((ICallAgentListener)listeners[i]).notifyDisplay(var, vertIndex);
        }
    }

    public void notifyDisplay(String var, int vertIndex, int horizIndex, int animation) {
        Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
        for (int i = 0; i< listeners.length; i++) {
            ((ICallAgentListener)listeners[i]).notifyDisplay(var, vertIndex, horizIndex, animation);
        }
    }

    public void notifyClear(int vertIndex) {
        Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
        for (int i = 0; i< listeners.length; i++) {
            ((ICallAgentListener)listeners[i]).notifyClear(vertIndex);
        }
    }

    /**
     * cleanupCcConnection must run before featureList is nulled. It skips disposal and the feature
     * notification when featureList is already null.
     */
    void dispose() {
        listenerManager.removeListenerType(ICallAgentListener.class);
        cleanupCcConnection();
        CtiAppManager.getInstance().dispose();
        if (featureList != null){
            featureList.dispose();
            featureList = null;
        }
    }

    /**
     * The feature list is disposed before featuresChanged runs, so listeners are told about the
     * features left after disposal, not the old set.
     */
    private void cleanupCcConnection() {
        if (featureList != null) {
            featureList.dispose();
            featuresChanged(featureList.getFeatures());
        }
        CtiAppManager.getInstance().dispose();
        theLines.dispose();
    }

    /**
     * @see cip.app.IPatternListener#patternMatched(java.lang.String)
     */
    public void patternMatched(String value) {
        // value must not be null, since equals is called on it. Only the exact sequence "**#**"
        // does anything, and every other pattern is ignored.
        try {
            if (value.equals("**#**")) {
                /* Reset lastResetCause as SIP Hard Reset (as 519)
                 * as Reset Reason for this Deregistration message for Alarm info by Hard Resetting.
                 * Also save this for future if device rebooted.
                 */
                try {
                    // The reset cause is written and committed to both properties before the hard
                    // reset is requested, so the value is stored before the device goes down.
                    IntegerProperty prop = ((IntegerProperty)SystemManager.getPropertyManager().getProperty(
                            "device.status.lastresetcause2"));
                    prop.setValue(519);
                    prop.commit();
                    EnhancedAlarmInfo alarm =( EnhancedAlarmInfo)EnhancedAlarmInfo.getProperty("device.deregistration.alarm.info.0");
                    alarm.setLastDeregistrationReason(20);

                    // The saved reset-cause property may not exist yet. Create it holding 519 on
                    // first use, otherwise overwrite it, so both properties end up with the same
                    // value.
                    if(!SystemManager.getPropertyManager().propertyExists("device.status.resetcause")) {
                        IntegerProperty saveProp = new IntegerProperty(519);
                        SystemManager.getPropertyManager().addProperty(saveProp, "device.status.resetcause", true);
                    } else {
                        prop = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.status.resetcause"));
                        prop.setValue(519);
                        prop.commit();
                    }
                } catch (PropertyException propEx) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.printStackTrace(propEx);
                    }
                }
                myListeners.resetRequest(IManagement.ResetType.HARD_RESET);
            }
        } catch (NoSuchPropertyException nEx) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.printStackTrace(nEx);
            }
        } catch (InvalidPropertyNameException ipEx) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.printStackTrace(ipEx);
            }
        }
    }

    /**
     * The argument is honoured only when useSpeakerConfiguration is true. Otherwise slot 0 is
     * forced to enabled whatever value is passed.
     */
    public static void enableFeature(boolean value) {
        if (useSpeakerConfiguration == true) {
            ApplicationEnabler.getInstance().
                setEnabled(0, value);
        } else {
            ApplicationEnabler.getInstance().
            	setEnabled(0, true);
        }
    }

    /**
     * Only one CTI listener is held, and registering a new proxy replaces the previous one.
     */
    public void register(ICtiListener.Proxy listener){
        ctiListener = listener;
    }

    public void unregister(ICtiListener.Proxy listener){
        // Clears only on a reference match, so an unregister from an older proxy cannot drop a
        // listener that has since replaced it.
        if (listener == ctiListener){
            ctiListener = null;
        }
    }

    public void externalAppCall(String destinationAddress, String externalAppId, int isExternalAppUI, int AudibleFeedback) {
        if (TraceDefaults.checkLevel(cip.logger.Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(),"?", "CallAgent::externalAppCall--(destAddress: "+destinationAddress+", externalAppId: "+externalAppId+", useExternalAppUI: "+isExternalAppUI+", audibleFeedback: "+AudibleFeedback+")\n");
        }

        // With no off-hook line, line instance 1 is used, so that line must exist.
        Line line = theLines.getOffHookLine();

        // If no line is off hook, use the first line.
        if (line == null) {
            line = (Line)theLines.get(1);
        }

        if (ctiListener != null) {

            if (!line.isConnected()) {

                // The external-app info and dialer source are recorded before NEW_CALL and
                // dialEnbloc, the same order used by every branch that starts a call.
                callControlListener.setExternalAppInfo(externalAppId, isExternalAppUI, AudibleFeedback);
                callControlListener.setExternalAppSourceForDialer(1);
                // An AudibleFeedback of 0 turns the dial tone off before the call starts. Any
                // other value leaves the dial tone alone.
                if(AudibleFeedback == 0) {
                    ((SessionManagerImpl)SystemManager.getService(SessionManagerImpl.class)).dialToneOff();
                }

                featureInvoked(CallControlFeature.NEW_CALL, 0);

                callControlListener.dialEnbloc(destinationAddress,ctiListener);

            } else if (line.getConnectedCall().getState() == CallControlState.OFFHOOK) {

                // A new call is started while another call is off hook only with the RT-like
                // softkey template, or when that call is not a conference or transfer
                // consultation. A consultation instead dials into the existing off-hook call.
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() || (!line.isConfConsulted() && !line.isTrsfConsulted())) {

                    Dialer aDialer = Dialer.getInstance();

                    if (aDialer != null) {
                        aDialer.setCallStateCalled(false);
                    }


                    callControlListener.setExternalAppInfo(externalAppId, isExternalAppUI, AudibleFeedback);
                    callControlListener.setExternalAppSourceForDialer(1);
                    featureInvoked(CallControlFeature.NEW_CALL, 0);

                    callControlListener.dialEnbloc(destinationAddress,ctiListener);

                } else {

                    // Consultation call: dial on the off-hook call itself
                    Call call = line.getConnectedCall();
                    // This path sets no external-app info and does not invoke NEW_CALL. The digits
                    // go to the consultation call's own handle and state.
                    callControlListener.dialEnbloc(destinationAddress, ctiListener, call.getCallHandle(), call.getCallState());
                    return;
                }

            } else { //busy
                // Busy case: the app info is still recorded, but nothing is dialed. The caller
                // gets BUSY with the connected call's info and the line's DN.
                Call call = line.getConnectedCall();

                callControlListener.setExternalAppInfo(externalAppId, isExternalAppUI, AudibleFeedback);
                callControlListener.setExternalAppSourceForDialer(1);
                ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY, call.getCallInfo(), call.getCallState(), line.getDn());
            }
        }
    }


    /* To direct calls to a specific line */
    public void externalAppQuickCall(String destinationAddress, int lineInstance, String externalAppId, int isExternalAppUI, int AudibleFeedback) {
        if (TraceDefaults.checkLevel(cip.logger.Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(),"?", "CallAgent::externalAppCall--(destAddress: "+destinationAddress+", srcLineInstance: "+lineInstance+", externalAppId: "+externalAppId+", useExternalAppUI: "+isExternalAppUI+", audibleFeedback: "+AudibleFeedback+")\n");
        }
        Line line = (Line)theLines.get(lineInstance);

        if (ctiListener != null) {

            // A whispering line always reports ERROR_WHISPER with the null call info, and nothing
            // is dialed.
            if (line.isWhispering()) {
                    ctiListener.callStatus(line.isWhispering() ?
                                           ICtiListener.CtiResultCodes.ERROR_WHISPER : ICtiListener.CtiResultCodes.ERROR,
                                           CallInfo.NULL_CALL_INFO,
                                           CallControlState.INACTIVE,
                                           "");
            } else if (line.isConnected() && line.getConnectedCall().getState() != CallControlState.OFFHOOK) { //busy
                    Call call = line.getConnectedCall();
                    ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY, call.getCallInfo(), call.getCallState(), line.getDn());
            } else {
                    // The audible-feedback value here comes from the Dialer singleton, not from
                    // the AudibleFeedback argument.
                    callControlListener.setExternalAppInfo(externalAppId, isExternalAppUI, Dialer.getInstance().getAudibleFeedback());
                    callControlListener.dialString(destinationAddress, lineInstance);
            }
        }
    }


    /* To direct calls to specified line */
    public void externalAppCall(String destinationAddress, int lineInstance, String externalAppId, int isExternalAppUI, int AudibleFeedback) {
        if (TraceDefaults.checkLevel(cip.logger.Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(),"?", "CallAgent::externalAppCall--(destAddress: "+destinationAddress+", srcLineInstance: "+lineInstance+", externalAppId: "+externalAppId+", useExternalAppUI: "+isExternalAppUI+", audibleFeedback: "+AudibleFeedback+")\n");
        }

            // Dial on an existing off-hook call when it is on the requested line (or no line was given)
            Call[] calls=getCallsByState(CallControlState.OFFHOOK);

            // A lineInstance of 0 means any line. Only the first off-hook call is considered, and
            // its line must match unless 0 was given.
            if ((calls.length>0)&&
                ((lineInstance == 0)||
                (lineInstance ==calls[0].getCallHandle().getLineInstance()))) {
                    callControlListener.setExternalAppInfo(externalAppId, isExternalAppUI, AudibleFeedback);
                    callControlListener.setExternalAppSourceForDialer(1);
                    Dialer.getInstance().setDialStringFeature();
                    callControlListener.dialEnbloc(destinationAddress,ctiListener,
                                         calls[0].getCallHandle(), calls[0].getCallState());
                    return;
            }

        callControlListener.setExternalAppInfo(externalAppId, isExternalAppUI, AudibleFeedback);
            callControlListener.setExternalAppSourceForDialer(1);
            if(AudibleFeedback == 0) {
                // No audible feedback requested
                ((SessionManagerImpl)SystemManager.getService(SessionManagerImpl.class)).dialToneOff();
            }

            // setDialStringFeature and resetCallStateCalled run before the call is created, so the
            // dialer is prepared before the new call exists.
            Dialer.getInstance().setDialStringFeature();
            Dialer.getInstance().resetCallStateCalled();
            // No line given: create a call, otherwise originate on the given line.
            if (lineInstance == 0) {
                createCall();
            } else {
                ((Line)theLines.get(lineInstance)).originateCall();
            }

            callControlListener.dialEnbloc(destinationAddress,ctiListener);
    }

    public void externalAppSendDigits(String dtmfSequence, String externalAppId, int audibleFeedback, String requestId, PendingElement popElement) {
        if (TraceDefaults.checkLevel(cip.logger.Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(),
                                             "?", "CallAgent::externalAppSendDigits--(dtmfSequence:"+dtmfSequence+",externalAppId:"+
                                             externalAppId+",audibleFeedback:"+audibleFeedback+")\n");
        }

        // Falls back to line instance 1 when no line is connected. That line then fails the
        // connected check and the request gets "No Active Call".
        Line line = theLines.getConnectedLine();

        // If no line is connected, use the first line.
        if (line == null) {
            line = (Line)theLines.get(1);
        }

        if (ctiListener != null) {
            // If connected, send the digits.
            if (line.isConnected() && line.getConnectedCall().getState() == CallControlState.CONNECTED) {
                Call call = line.getConnectedCall();

                //if externalAppID is specified. Check if it matches with appID of current Active call
                if (externalAppId != null && !externalAppId.equals("")) {
                    if (!externalAppId.equals(call.getCallHandle().getExternalAppId())) {
                        if(TraceDefaults.checkLevel(cip.logger.Level.ERROR)) {
                            TraceDefaults.traceInterface.error(this.getClass().getName(),
                                                           "externalAppSendDigits",
                                                           "SendDigits No active call for passed Application--"+requestId);
                        }
                        // popElement is optional. When it is null, the outcome is only traced and
                        // no response is recorded.
                        if(popElement != null)
                            popElement.addUriResponse(requestId, "No Active Call for Application", 6);

                        //we dont want digits to be dialed in wrong application
                        return;
                    }
                }

                callControlListener.setAudibleFeedbackInfo(audibleFeedback);

                callControlListener.setExternalAppSourceForDialer(2);
                // dtmfSequence must not be null. A blank or whitespace-only sequence dials nothing
                // but is still reported as Success.
                if (!"".equals(dtmfSequence.trim()))
                    callControlListener.dial(dtmfSequence, ctiListener, call.getCallHandle(), call.getCallState());
                if(popElement != null)
                    popElement.addUriResponse(requestId, "Success", 0);
            } else {
                if(popElement != null)
                    popElement.addUriResponse(requestId, "No Active Call", 6);
                if (TraceDefaults.checkLevel(cip.logger.Level.ERROR)) {
                    TraceDefaults.traceInterface.error(this.getClass().getName(),"externalAppSendDigits", "SendDigits No active call--"+requestId);
                }
            }
        }
    }

    public void call(String destination) {
        Line line = theLines.getOffHookLine();
        // if no line is off hook use the first line.
        if (line == null) {
            line = (Line)theLines.get(1);
        }

        // Without a registered CTI listener, the request is dropped silently.
        if (ctiListener != null){
            // If the line is not connected then make a call.
            if (!line.isConnected()) {
                featureInvoked(CallControlFeature.NEW_CALL, 0);
                callControlListener.dialEnbloc(destination,ctiListener);

            } else if (line.getConnectedCall().getState() == CallControlState.OFFHOOK) {
                Call call = line.getConnectedCall();
                callControlListener.dialEnbloc(destination, ctiListener, 
                                     call.getCallHandle(), call.getCallState());
            } else {
                // check if the call is allowed on this line
                if (!isCallAllowed(line)) {
                    return;
                }

                Call call = line.getConnectedCall();
                ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY, call.getCallInfo(), call.getCallState(), line.getDn());
            }
        }
    }

    /**
     * Picks the off-hook line, or line 1 if none is off hook, and passes its DN to the dispatch
     * overload.
     */
    public void call(String destination, CtiDispatchFeature feature) {
        Line line = theLines.getOffHookLine();
        // if no line is off hook use the first line.

        if (line == null) {
            line = (Line)theLines.get(1);
        }
    call(line.getDn(), destination, feature);
    }


    /**
     * @see cip.callagent.ICti#call(java.lang.String, java.lang.String)
     */
    public void call(String lineDN, String destination) {
        Line line = (Line)theLines.get(lineDN);

        if (ctiListener != null) {
            // If the line is not connected then make a call.
            if (!line.isConnected()) {
                // Originates on the line named by the DN before dialing, so dial() without a
                // handle reaches the new call.
                theLines.get(lineDN).originateCall();

                callControlListener.dial(destination, ctiListener);

            } else if (line.getConnectedCall().getState() == CallControlState.OFFHOOK) {
                Call call = line.getConnectedCall();
                callControlListener.dial(destination, ctiListener, call.getCallHandle(), call.getCallState());

            } else {
                // check if the call is allowed on this line
                if (!isCallAllowed(line)) {
                    return;
                }
                Call call = line.getConnectedCall();
                ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY, call.getCallInfo(), call.getCallState(), line.getDn());
            }
        }
    }
    
    public void call(int lineInstance, String number) {
        Line line = (Line)theLines.get(lineInstance);
        
        if (ctiListener != null) {

            // A whispering line always reports ERROR_WHISPER, and no call is originated.
            if (line.isWhispering()) {
                    ctiListener.callStatus(line.isWhispering() ? 
                                           ICtiListener.CtiResultCodes.ERROR_WHISPER : ICtiListener.CtiResultCodes.ERROR,
                                           CallInfo.NULL_CALL_INFO, 
                                           CallControlState.INACTIVE, 
                                           "");
                // If the line is not connected then make a call.
            } else if (!line.isConnected()) {
            
               theLines.get(lineInstance).originateCall();
                
                callControlListener.dial(number, ctiListener);
                    
            } else if (line.getConnectedCall().getState() == CallControlState.OFFHOOK) {
                Call call = line.getConnectedCall();
                callControlListener.dial(number, ctiListener, call.getCallHandle(), call.getCallState());
                
            } else {
                // check if the call is allowed on this line
                if (!isCallAllowed(line)) {
                    return;
                }
                Call call = line.getConnectedCall();
                ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY, call.getCallInfo(), call.getCallState(), line.getDn());
            }
        }
    }

    /**
     * @see cip.callagent.ICti#call(java.lang.String, java.lang.String, ICti.CtiDispatchFeature)
     */
    public void call(String lineDN, String destination, CtiDispatchFeature feature) {
        Line line = (Line)theLines.get(lineDN);
        Call call = line.getConnectedCall();

        if (call != null) {
            // Only HOLD and END originate a new call on the line after acting on the current call.
            // CONFERENCE and TRANSFER leave the dialer to pick the target, and an unknown feature
            // just dials.
            if (feature == CtiDispatchFeature.CALL_DISPATCH_HOLD) {
                call.featureInvoked(CallControlFeature.HOLD, 0);
                /* Create a new line automatically no need to wait for click */
                line.originateCall();
            }
            else if (feature == CtiDispatchFeature.CALL_DISPATCH_CONFRENCE) {
                call.featureInvoked(CallControlFeature.CONFERENCE, 0);
            } else if (feature == CtiDispatchFeature.CALL_DISPATCH_TRANSFER) {
                call.featureInvoked(CallControlFeature.TRANSFER, 0);
            } else if (feature == CtiDispatchFeature.CALL_DISPATCH_END) {
                call.featureInvoked(CallControlFeature.END, 0);

                /* Automatically create a new line as soon as clicked */
                theLines.get(lineDN).originateCall();
            }

            // Dials with no call handle, so the digits go to whichever call the dialer is now
            // targeting.
            callControlListener.dial(destination, ctiListener);
        } else {
            // No connected call on the line: originate one first, so the dial below has a call to
            // go to.
            theLines.get(lineDN).originateCall();

            callControlListener.dial(destination, ctiListener);
        }
    }

}
