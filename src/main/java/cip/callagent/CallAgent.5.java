package cip.callagent;
import cip.app.ApplicationFeature;
import cip.app.IFeatureListener;
import cip.app.IPatternListener;
import cip.callui.CallUi;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.MediaManagerException;
import cip.prefs.LockScreenUI;
import cip.prefs.PowerManager;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.pwrman.PowerManagerJni;
import cip.qt.JniNativeQtApi;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.userio.InputManager;
import cip.xml.XmlQueryStringFrameable;

/**
 * Module that relays call-control events from the lower layer to per-line state, media, power
 * management and softkeys. A call is always looked up by its CallHandle, first to its Line and
 * then to the call on that line.
 */
public final class CallAgent extends Module implements ICallAgent, 
	IPatternListener, ICti, CallAgentServiceIF, IFeatureListener, 
	IRingerArbitrator, IRingerArbitratorListener, XmlQueryStringFrameable, CallAgentInfoIF
{
  private CallFeatureList featureList = new CallFeatureList();
  private ManagementListenerIF mgmtApi;
  private final ListenerManager listenerManager = 
    new ListenerManager(ICallAgentListener.class);
  /**
   * Null means no reset is pending. It is checked after every call state change, so a deferred
   * reset can run once the calls allow it.
   */
  private ResetService.ResetStatusData resetData = null;
  /**
   * True while the microphone has been switched with setMicMode(true, false) for an inbound
   * whisper call. When it is cleared, setMicMode(false, true) is applied.
   */
  private boolean isWhispering = false;
  private boolean isInWhisperCall = false;
  // Keep lines in a list for convenience and a Map for
  // quickly getting state updates based on callHandle.
  private final LineList theLines = new LineList();
  private SoftkeyHandlerIF softkeyHandler;
  /**
   * Static, so it is shared by every instance. It is set when notification 7 is sent, so that
   * notification 9 on INACTIVE is sent only after a matching 7.
   */
  private static boolean pm_has_incoming_call = false;


  /**
   * @returns the onhook reason of the call, or 0 if no call is found
   */
  public int getOnhookReason(CallHandle callHandle) 
  {
	// The callHandle must belong to a known line; the cast result is used without a null check.
	Line line = (Line) theLines.get(callHandle);
    Call call = null;
    AbstractCall tmp;
    tmp = line.get(callHandle);
    if (tmp != Call.NULL_CALL) {
        call = (Call) tmp;
    }
    if (call == null)
        call = line.getCallByCallHandleInIdle(callHandle);// if new idle call, will get the idle call until a new call notified 

    if (call != null) {
        int val = call.getOnhookReason();
        if (TraceDefaults.checkLevel(Level.INFO))
        {
        	TraceDefaults.traceInterface.info(
                    getClass().getName(), "getOnhookReason",
                    "callHandle value = " + callHandle.getValue()
                    + " onhookReason = " + val);                
        }
        return val;
    }
    else {
    	if (TraceDefaults.checkLevel(Level.ERROR))
        {
    		TraceDefaults.traceInterface.error(
                getClass().getName(), "getOnhookReason",
                "callHandle value = " + callHandle.getValue()
                + " get NULL_CALL!!");
        }
        // 0 is also what callers get for an unknown call, so it cannot be told apart from a real
        // reason of 0.
        return 0;
    }
  }

  public String getDn(int lineInstance)
  {
    return ((Line)theLines.get(lineInstance)).getDn();
  }


  
  private final class MyListeners implements Service, IPropertyListener, Interface,ICallControl,IManagement
  {

    /**
     * Only one management listener is kept; a second subscribe replaces the first.
     */
    public void subscribe(ManagementListenerIF mlif)
    {
      mgmtApi = mlif;
    }

    public void unsubscribe(ManagementListenerIF mlif)
    {
      // Clears the listener whatever argument is passed.
      mgmtApi = null;
    }


    public void callState(CallHandle callHandle, 
      CallControlState callState, PrivacySetting ps, CallPrecedence eci)
    {
      Line line = (Line) theLines.get(callHandle);
      int lineType = line.getLineFeature().getLineType();

      // The state from before this update is needed, because the media manager takes both old and
      // new states. It must be read before line.callState() overwrites it.
      CallControlState currentCallState = CallControlState.INACTIVE;
      // Call is active: put the power manager into call mode and unlock the keypad
      if (callState.equals(CallControlState.CONNECTED)
          || callState.equals(CallControlState.WHISPER)||callState.equals(CallControlState.REMOTEINUSE)){
    	  TraceDefaults.debug(getClass().getName(), "callState", "fromCallAgent UAPSD"+callState+"NumCallLegs: "+getNumActiveCallsOnAllLines() );
		  PowerManager.getInstance().notifyPowerManagerJni(8);
		  PowerManagerJni.pmpSetActivityLock(0,2);

      	  PowerManagerJni.pmpSet_WiFi_Phone_Call_Mode(2);
          /**	update the previous key pad lock state here **/
   		  if(LockScreenUI.getInstance().isKeypadLocked())
		  {
			  TraceDefaults.notice(getClass().getName(), "callState", "call is connected or remote in use, to unlock keypad");
			  LockScreenUI.getInstance().setPreviouskeyPadLockState(true);///save whatever the keyPad lock is
			  LockScreenUI.getInstance().unLockKeypad(); 
		  }
    	                    	
      }
      else if(callState.equals(CallControlState.RINGIN)||callState.equals(CallControlState.HOLDREVERTED)||callState.equals(CallControlState.PARKREVERTED)    ){
    	  TraceDefaults.debug(getClass().getName(), "callState", "fromCallAgent Ringing"+callState );
          // Notification 7 is skipped only when both DND properties exist and both are true. If
          // either property is missing, neither 7 nor the flag is set here.
          if(SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndreject") && SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
          {
          	BooleanProperty dndControlProp = (BooleanProperty) SystemManager.getPropertyManager()
      								.getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
          	BooleanProperty dndRejectProp = (BooleanProperty) SystemManager.getPropertyManager()
  											.getProperty("device.settings.config.sipprofile.sipcallfeatures.dndreject");
          	if ((dndControlProp==null)||(!dndControlProp.getValue()) || (!dndRejectProp.getValue()))   	
              {
          			PowerManager.getInstance().notifyPowerManagerJni(7);
          			pm_has_incoming_call = true;
              }
        }
      	  PowerManagerJni.pmpSystemActiveTimer(400,2);
      	  PowerManagerJni.pmpSet_WiFi_Active_Mode(2);
		  if(LockScreenUI.getInstance().isKeypadLocked()&& LockScreenUI.getInstance().isStatusBarShowing()) //if keypad is locked and the status bar is shown, hide it as it is not required to show status bar for incoming call 
                  LockScreenUI.getInstance().hideStatusBar();                  
    	                    	
      }
      else if(callState.equals(CallControlState.RINGOUT)&&(!InputManager.cmeIntercomCalled)){
    	  TraceDefaults.debug(getClass().getName(), "callState", "fromCallAgent RingOut"+callState );
      	  PowerManager.getInstance().notifyPowerManagerJni(7);
		  pm_has_incoming_call = true;
		  PowerManagerJni.pmpSystemActiveTimer(400,2);
      	  PowerManagerJni.pmpSet_WiFi_Active_Mode(2);
    	                    	
      }
      else if (callState.equals(CallControlState.INACTIVE)){
    	  TraceDefaults.debug(getClass().getName(), "callState", "fromCallAgent IDLE"+callState );
		  PowerManagerJni.pmpUnsetActivityLock(0, 2); 
		  if(pm_has_incoming_call)
		  {
			  PowerManager.getInstance().notifyPowerManagerJni(9);
			  pm_has_incoming_call = false;
          }
		  TraceDefaults.debug(getClass().getName(), "callState: INACTIVE", "NumCallLegs: "+getNumActiveCallsOnAllLines() );
		  
		  if(LockScreenUI.getInstance().isKeypadLocked() && !LockScreenUI.getInstance().isStatusBarShowing() && !LockScreenUI.getInstance().isEmergencyDialWindowShowing()&& !CallUi.getCallUIModel().childExists("ActionableNewCallAlert")) //check that emergency dial window should not be active when normal status bar is shown
              LockScreenUI.getInstance().resetStatusBar();

      }
      // -1 means the update is not tied to a specific call, so the old state stays INACTIVE.
      if ( callHandle.getValue() != -1 && line.getCall(callHandle.getValue()) != null)
      {
	      currentCallState = line.getCall(callHandle.getValue()).getCallState();
      }
      // Every check from here on sees the line with the new state applied.
      line.callState(callHandle, callState, ps, eci);
      // Counted after the update, so ending the last call switches WiFi to idle mode in the same
      // event.
      if(getNumActiveCallsOnAllLines() <= 0 ) 
    	{
    	    PowerManagerJni.pmpSet_WiFi_Phone_Idle_Mode(2);
    	}
      TraceDefaults.debug(getClass().getName(), "callState: --- ", "NumCallLegs: "+getNumActiveCallsOnAllLines() );

      
      try {
          int callHdl = -1;
          if (callHandle != null) callHdl = callHandle.getValue();
          // For REMOTEHOLD the media manager gets the state the line now reports for the call, not
          // REMOTEHOLD itself.
          if ((callHdl != -1) && (callState.equals(CallControlState.REMOTEHOLD)) && (line.getCall(callHdl) != null)) 
          {
              getMediaManager().callState(currentCallState, 
            		  line.getCall(callHandle.getValue()).getCallState(), callHandle);
          }
          else if (callState.equals(CallControlState.OFFHOOK)) 
          {
              Call call;
              AbstractCall anycall;
              anycall = (AbstractCall) line.get(callHandle);

              if ( anycall != Call.NULL_CALL ) {
                  call = (Call) anycall;
              
                  // An INBOUND call passing through OFFHOOK sends no media update; only its later
                  // states reach the media manager.
                  if ( call.getCallInfo().callType == CallType.INBOUND ) {
                      TraceDefaults.debug(getClass().getName(), "callState","Skipping media call state update of OFFHOOK state for INBOUND call");
                  }
                  else 
                  {
                      getMediaManager().callState(currentCallState, callState, callHandle);
                  }
              }
          }
          else {
          getMediaManager().callState(currentCallState, callState, callHandle);
          }
          
          // If lines are connected or whispering start the call media,
          // else end it.
          if (theLines.isConnected() || theLines.isWhispering()) {
            getMediaManager().startCall();
          } else {
            getMediaManager().endCall();
            // Phone idle is flagged only for line type 2 going INACTIVE with no connected or
            // whispering line left.
            if ((lineType == 2) && callState.equals(CallControlState.INACTIVE))
            {
          	  JniNativeQtApi.setPhoneIdle(true);
            }
          }
          TraceDefaults.debug(getClass().getName(), "callState", 
                   "CALL STATE IS  =" + callState.toString());

          // Whisper mic handling is skipped entirely while streaming.
          if (theLines.isStreaming() == false) {
              AbstractCall c = (AbstractCall) line.get(callHandle);
              CallType call_type;
              if (c  != Call.NULL_CALL) {
                  call_type = ((Call)c).getCallInfo().callType;
                  if ((lineType == 2) && (call_type == CallType.INBOUND) && (callState == CallControlState.WHISPER)){
                      isWhispering = true;
                      isInWhisperCall = true;
                      JniNativeQtApi.setPhoneIdle(false);
                      getMediaManagerStreaming().setMicMode(true, false);
                  }
              } 
              else {
                  // For an update not tied to a call, the whisper mic is restored when a whisper
                  // call is still flagged, the mic is not yet switched, and the lines are
                  // whispering but not held.
                  if (isInWhisperCall && !isWhispering && theLines.isWhispering() && !theLines.isHeld()) {
                      isWhispering = true;
                      isInWhisperCall = true;
                      getMediaManagerStreaming().setMicMode(true, false);
                  } else if (CallControlState.INACTIVE.equals(callState) &&
                               !theLines.isHeld() && getConnectedCall() == null) {
                      // check if an inbound whisper call is the only remaining call:
                      Call[] calls = getCallsByState(CallControlState.WHISPER);
                      // Only the first WHISPER call is checked. The mic is switched only if that
                      // call is inbound and no connected or held call remains.
                      if (calls.length > 0 && calls[0].getCallInfo().callType == CallType.INBOUND) {
                          isWhispering = true;
                          isInWhisperCall = true;
                          getMediaManagerStreaming().setMicMode(true, false);
                      }
                  }
              }                
          }
          if (!isInWhisperCall) {
              AbstractCall ac = (AbstractCall) line.get(callHandle);
              CallType call_type;
              if (ac  != Call.NULL_CALL) {
                  call_type = ((Call)ac).getCallInfo().callType;
                  if ((lineType == 2) && (call_type == CallType.INBOUND) && (callState == CallControlState.WHISPER)){
                      isInWhisperCall = true;
                  }
              }         
          }
          // Connecting or ending on line type 2 ends whisper tracking, even if the mic was never
          // switched.
          if (isInWhisperCall && (lineType == 2) && ((callState == CallControlState.CONNECTED) || (callState == CallControlState.INACTIVE))){
              isInWhisperCall = false;
          }
          if (isWhispering){
              if ((callState == CallControlState.CONNECTED) || 
                    ((lineType == 2) && (callState ==CallControlState.INACTIVE) && !line.isWhispering())){
                  getMediaManagerStreaming().setMicMode(false, true);
                  isWhispering = false;
              }
          }

          flagPhoneIdle();
          
        } catch (MediaManagerException exc) {
        	// Media failures are only traced, so the line state already updated above stays as it
        	// is.
        	TraceDefaults.debug(getClass().getName(), "?",
        			"Media Manager Exception!" + exc.toString());
        }
        catch (MethodCanceledException exc)
        {
        	TraceDefaults.debug(getClass().getName(), "?",
        			"Media Manager Exception: openIngressChannel" + exc.toString());
        }
        catch (NullPointerException nullExc) {
        	TraceDefaults.debug(getClass().getName(), "?",
        			"NullPonterException" + nullExc.toString());
        }

        // Outside the try, so a pending reset is still tested when media handling throws.
        doDelayedResetAfterCallEnded();
    }

    protected void flagPhoneIdle() {
    	String propName = "device.callagent.phoneidle";
    	  // The property is written only when it already exists; it is never created here.
    	  if (Property.propertyExists(propName)) {
    		  BooleanProperty phoneIdleProp
          = (BooleanProperty) Property.getProperty(propName);
    		  phoneIdleProp.setValue(theLines.isIdle());
    	  }
    }

    // This part of code is to make sure to perform pending Dualstack reset or Low battery reset after call ends
    protected void doDelayedResetAfterCallEnded() {    
        if (resetData != null && resetData.isResetRequested()) {
            TraceDefaults.debug(getClass().getName(), "?", "CallAgent.callState() - pending reset, test for resets");
            boolean resetProceed = false;
            if (resetData.isDualStackResetRequested()) {
                // The stack to keep is the other one: deadIpStack 0 gives 1, and any other value
                // gives 0.
                int requestedIpStackInUse = (resetData.deadIpStack == 0) ? 1 : 0;
                resetProceed = canDualStackResetProceed(requestedIpStackInUse);
            }
            else {
                            // A non-dual-stack reset waits until no call is active, unless a
                            // low-battery power-off is due.
                            resetProceed = !isActiveCall() || lowBatteryToPowerOff();          
            }
            if (resetProceed) {            
                doReset();
            }
        }
    }

    // This part of code is to see all active calls are not using a media channel associated with the ip stack being deactivated
    private boolean canDualStackResetProceed (int activeIpStack) {
        SessionManagerImpl sessionMgr = (SessionManagerImpl) SystemManager.getService(SessionManagerImpl.class);
        boolean isIpStackInUse = sessionMgr.mediaIpTypeInUse(activeIpStack);
        // The reset may go ahead only when no active call's media uses the given IP stack.
        return(!isIpStackInUse);
    }


    public void callInfo(CallHandle callHandle, CallType currentcallType, 
      			CallPartyId currentcallPartyId,CallPartyId currentpartyId, 
      			CallPartyId originalpartyId, CallPartyId redirectpartyId, 
      			CallPartyId lastredirectpartyId, CallId callid,
      			CallSecurity protection, String pc, boolean hasMCID)
    {
      // Updates with a null handle are dropped.
      if (callHandle != null) {
        theLines.get(callHandle).get(callHandle).callInfo(
          currentcallType, currentcallPartyId, currentpartyId,
          originalpartyId, redirectpartyId, lastredirectpartyId,
          callid, protection, pc, hasMCID);
      }
    }

    public void updateGCID(CallHandle callHandle, String gcid)
    {
      theLines.get(callHandle).get(callHandle).updateGCID(gcid);
    }

    public void updateUUID(CallHandle callHandle, String ucid, String guid)
    {
      theLines.get(callHandle).get(callHandle).updateUUID(ucid, guid);
    }

    public void callHistoryInfo(CallHandle callHandle, int callCount)
    {
      theLines.get(callHandle).get(callHandle).callHistoryInfo(callCount);
    }

    public void callHistoryData(CallHandle callHandle, 
      int callType, int ringTime, int sessionTime)
    {
      theLines.get(callHandle).get(callHandle).callHistoryData(
        callType, ringTime, sessionTime);
    }
    
    public void callSelected(CallHandle callHandle, boolean selected)
    {
      theLines.get(callHandle).callSelected(callHandle, selected);
    }      

    public void callEndToEndSecurity(CallHandle callHandle,
                                   CallSecurity protection)
    {
      theLines.get(callHandle).get(callHandle).callEndToEndSecurity(protection);
    }

    public void callDialedNumber(CallHandle callHandle, String dn, String pi)
    {
      theLines.get(callHandle).get(callHandle).callDialedNumber(dn, pi);
    }

    public void updatePlacedCallInfo(CallHandle callHandle,
                                     String callID, String followCallID) 
    {
      theLines.get(callHandle).get(callHandle).updatePlacedCallInfo
        (callID,followCallID);
    }

    public void setRecordEnabled(CallHandle callHandle, boolean enabled)
    {
        theLines.get(callHandle).get(callHandle).setRecordEnabled(enabled);
    }

    public void setRecordInvoker(CallHandle callHandle, int type)
    {
        theLines.get(callHandle).get(callHandle).setRecordInvoker(type);
    }

    public void callStatus(CallHandle callHandle, String msg)
    {
      // Without a call handle the message goes to every listener's status display instead of to a
      // call.
      if (callHandle.equals(CallHandle.NO_CALL_HANDLE))
      {
        Interface[] l =
          listenerManager.getListeners(ICallAgentListener.class);
        for (int i = 0; i < l.length; i++)
          ((ICallAgentListener) l[i]).statusDisplay(msg);
      }
      else
        theLines.get(callHandle).get(callHandle).callStatus(msg);
    }

    public void callStatus(CallHandle callHandle, String msg, 
        int duration)
    {
      if (callHandle.equals(CallHandle.NO_CALL_HANDLE))
      {
        Interface[] l =
          listenerManager.getListeners(ICallAgentListener.class);
        for (int i = 0; i < l.length; i++)
          ((ICallAgentListener) l[i]).statusDisplay(msg);
      }
      else
	      theLines.get(callHandle).get(callHandle).callStatus(msg, duration);
    }

    public void selectFeatureSet(CallHandle callHandle, 
                                 ApplicationFeature[] function)
    {
        // The softkey handler, when present, gets the last say on the softkeys, using the call's
        // current state or INACTIVE when there is no call.
        if (softkeyHandler != null) 
        {
          CallControlState currentState;
          if (callHandle.equals(CallHandle.NO_CALL_HANDLE)) {
            currentState = CallControlState.INACTIVE;
          }
          else {
            function = modifyFeatureSet(callHandle, function);
          currentState = theLines.get(callHandle).get(callHandle).getState();
          }
            function = softkeyHandler.modify(function, callHandle, currentState);
        }
      // Only NO_CALL_HANDLE on line instance 0 sets the phone-wide feature list. Any other handle,
      // including NO_CALL_HANDLE on another line, goes to a call.
      if (callHandle.equals(CallHandle.NO_CALL_HANDLE) && callHandle.getLineInstance()==0)
      {
	      featureList.setFeatures(function);
	      featuresChanged(function);
      }
      else{
          function = modifyFeatureSet(callHandle, function);
	      theLines.get(callHandle).get(callHandle).
		    selectFeatureSet(function);
      }
    }

    private ApplicationFeature[] modifyFeatureSet
        (CallHandle callHandle, ApplicationFeature[] feature)
    {
        // A null set falls back to the call's current features, so relabelling still works when
        // the caller sends none.
        if ( feature == null )
            feature = (ApplicationFeature[])theLines.get(callHandle).
                get(callHandle).getCurrentFeatures();
        
            AbstractCall c = (AbstractCall)theLines.get(callHandle).
                get(callHandle);
            // if not a connected call, nothing to modify
            if (c.getState() != CallControlState.CONNECTED) {
                return feature;
            }
            // only a call with record invoker 3 gets its record softkey relabelled
            if (c.getRecordInvoker() != 3) {
                return feature;
            }          
            if (feature != null) {        
                // find the record softkey 
                for (int i = 0; i < feature.length; i++) {
                    // Null softkey slots are allowed and skipped.
                    if (feature[i] == null)
                        continue;
                    // The record softkey is the one whose data equals 74; only the first match is
                    // relabelled.
                    if ((new Integer(74)).
                            equals(feature[i].getData())) {
                        // change the label based on the call state
                        if (c.isRecordEnabled()) {
                            // Changing from "Record" to "Stop Record"
                            feature[i].setLabel(PhraseTags.getPhraseText(1235));
                        }
                        else {
                            // Changing from "Stop Record" to "Record"
                            feature[i].setLabel(PhraseTags.getPhraseText(1234));
                        }
                        break;
                    }
                }
        }
        return feature;
    }

    public void selectFeatureSet(ApplicationFeature[] feature)
    {
      selectFeatureSet(CallHandle.NO_CALL_HANDLE, feature);
    }

    public void selectFeatureList(CallHandle callHandle,
                                 CallControlFeatureList function)
    {
        if(callHandle!= null)
        {
        	// Feature lists and authorization requests need a specific call. NO_CALL_HANDLE on
        	// line 0, or a null handle, is only traced and dropped.
        	if (callHandle.equals(CallHandle.NO_CALL_HANDLE) && callHandle.getLineInstance()==0)
        	{
        		if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                         "selectFeatureList: error: callHandle= NO_CALL_HANDLE");
                }
        	}
        	else
        	{
        		theLines.get(callHandle).get(callHandle).selectFeatureList(function );
        	}
        }
        else
        {
        	if (TraceDefaults.checkLevel(Level.DEBUG))
            {
            	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                     "selectFeatureList: error: callHandle= null");
            }
        }
    }

    public void authorizationRequest(CallHandle callHandle,
                                 AuthorizationFeature function)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
        	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                "authorizationRequest called...");
        }

        if(callHandle!= null)
        {
        	if (callHandle.equals(CallHandle.NO_CALL_HANDLE) && callHandle.getLineInstance()==0)
        	{
        		if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                         "authorizationRequest: error: callHandle= NO_CALL_HANDLE");
                }
        	}
        	else
        	{
        		theLines.get(callHandle).get(callHandle).authorizationRequest(function );
        	}
        }
        else
        {
        	if (TraceDefaults.checkLevel(Level.DEBUG))
            {
            	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                     "authorizationRequest: error: callHandle= null");
            }
        }
    }

    public void removeDialCharacter(CallHandle callHandle)
    {
      theLines.get(callHandle).get(callHandle).removeDialCharacter();
    }

    public void addDialCharacter(CallHandle callHandle, char data)
    {
      theLines.get(callHandle).get(callHandle).addDialCharacter(data);
    }

    public void addDialString(CallHandle callHandle, String data)
    {
      theLines.get(callHandle).get(callHandle).addDialString(data);
    }
  }
}
