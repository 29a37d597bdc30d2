package cip.callui;
import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallSecurity;
import cip.callagent.CallType;
import cip.callagent.LineFeature;
import cip.callhist.ICallHistoryListener;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.msui.MediaControlUI;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.ByteProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.qt.JniNativeQtApi;
import cip.sessionmgr.JniNativeMsApi;
import cip.sipcc.FeatureKeyHandler;
import cip.sipcc.SipLineProperty;
import cip.sys.IResourceListener;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.video.BackgroundVideoModel;
import java.util.HashMap;
import java.util.Map;

public class CallUiModel extends SLComponentModel implements IPropertyListener, IResourceListener, ICallHistoryListener, IFeatureListener
{
    CallFeature callFeature =null;

    private LineListModel lineListModel = null;
    private SimplifiedCallModel simplifiedCallModel = null;
    private boolean isOffHookEvent = false;

    private BackgroundVideoModel backgroundVideoModel = null;

    public IntegerProperty theActiveFilter = null;

	private boolean registered = false;

    private Map filteredSessions = null;

	// call number to select when the session list filter changes
	private int targetCallNumberToSelect = 0;

	private static DialModel onhookDialModel = null;
    private StringBuffer onHookDialingStr = new StringBuffer("");

    private boolean appFocusTemporary = false;

    // Timer used to remove ended sessions from the aggregate list of calls.
    private Timer endCallTimer = Timer.NULL_TIMER;
    private ITimerListener.Proxy timerProxy;
    private INotifier iNotifier;

	BooleanProperty callPreservationProperty;

    private Map endedSessions;

    private HashMap sessionsWithNotifications;

    private BooleanProperty revertToAllCalls = null;

	private boolean isProvidDialTonefromReleaseKey =false;

	public int prevCallControlState = 0;

	private int currState = 0;
	
	private boolean privacy_Flag = false;
	private boolean remoteUse_Flag = false;

	ByteProperty dndCallAlert;

	// mlpp_Flag is passed to the ringer to select priority based ringing
	private boolean mlpp_Flag = false; 

	private boolean dparkNotified;

    /**
     * Applies a call feature update to its session. A null session is ignored. The previous values
     * are snapshotted first, the session is updated, and then the work is dispatched on the new
     * state.
     */
    private void processCallStateChanged(CallNumberHandle handle, SessionItemModel  sessionModel)
    {
	if(sessionModel!=null)
    {
        CallFeature callFeature = sessionModel.getCallFeature();
        int toastFlag = 0;
        boolean displayToast = false;
        // These snapshots must be taken before the setters below run. Otherwise every "previous
        // versus new" comparison in this method would see equal values.
        int prevCallState = sessionModel.getCallState();
        // This field is read at the park check below, so it has to hold the old state until
        // setCallState has run.
        prevCallControlState = sessionModel.getCallState();
        boolean prevPrivacy = sessionModel.isPrivate();
        boolean  waitingForDigits = sessionModel.isWaitingForDigits();
        int prevVideoAvail =sessionModel.getVideoAvail();
        CallSecurity prevCallSecurityState =sessionModel.getCallSecurity();

        int callControlState=callFeature.getState();
		
        // currState is set before setCallStateIcon runs, so the icon reflects the new state.
        currState = callControlState;

        setCallStateIcon();
 
        sessionModel.setCallState(callControlState);

		// The park prompt appears only on a direct move from connected to parked, not on a
		// repeated parked update.
		if((callControlState== CallControlState.PARKED.getId())&&
			(prevCallControlState == CallControlState.CONNECTED.getId()) ){
			// Set Call Park prompt for this call.
			sessionModel.callParkPrompt();
        }	

		boolean newPrivacy = callFeature.callHasPrivacy();
        sessionModel.setPrivate(newPrivacy );
		
        boolean newWaitingForDigits = handle.isWaitingForDigits();
        sessionModel.setWaitingForDigits(newWaitingForDigits);

        sessionModel.setVideoAvail(callFeature.getVideoAvail());

        sessionModel.setCallSecurity(callFeature.getCallEndToEndSecurity());

        CallType callTypeForHistory = callFeature.getCallType();
        String typeName = callTypeForHistory.getId();

        if (newPrivacy==true) {
        	privacy_Flag = true;
        }
        else if (newPrivacy==false) {
        	privacy_Flag = false;
        }

        	// A precedence above zero selects priority ringing. A negative value leaves the flag
        	// as it was.
        	if (sessionModel.getCallPrecedenceForUI()>0)
        		mlpp_Flag = true;
        	else if (sessionModel.getCallPrecedenceForUI()==0)
        		mlpp_Flag = false;

        notice(
                "processCallStateChanged"
              , ("prevCallState=")
                .concat(CallControlState.getState(prevCallState).getName())
                .concat((String) ", callState=")
                .concat(CallControlState.getState(callControlState).getName())
                .concat((String) ", oldPrivate=")
                .concat("" + prevPrivacy)
                .concat((String) ", newPrivate=")
                .concat("" + newPrivacy)
				.concat((String)", dparkNotified= ")
				.concat("" + dparkNotified));

        // cause 50 signals a completed transfer
if ( callFeature.getCallCause() == 50 &&  (FeatureKeyHandler.getInstance().getCcmMode() != 1) && !dparkNotified ) {
		// The transfer-complete preference is written and committed only when it is still false,
		// so repeated cause updates do not commit again. The write is skipped while dparkNotified
		// is set.
		BooleanProperty tCompl = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.transfercomplete");
		if(!tCompl.getValue()) {
			tCompl.setValue(true);
			tCompl.commit();
		}
  }
		// All three DND properties must exist. The LED call is made only when DND control and
		// reject are both on, the alert setting is 2, and the call is not outbound.
		if(Property.propertyExists("device.settings.config.dndcallalert"))
		{
			if(Property.propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndreject") && Property.propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndcontrol")){
				BooleanProperty dndcontrol = (BooleanProperty)Property.getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
				BooleanProperty dndreject  = (BooleanProperty)Property.getProperty("device.settings.config.sipprofile.sipcallfeatures.dndreject");
	   	 		dndCallAlert = (ByteProperty)Property.getProperty("device.settings.config.dndcallalert");

				if (dndcontrol.getValue() && dndreject.getValue()) {
					if (dndCallAlert.getValue() == 2 && !(typeName.equals(CallType.OUTBOUND.getId()))) {
						JniNativeMsApi.setMediaLED(4, 0);
					}
				}
			}
		}

	    /*showing Private call only in case of ringin when private boolean is changing to false*/
        if(prevPrivacy != newPrivacy && prevPrivacy==true && prevCallState == callControlState && callControlState == CallControlState.RINGIN.getId() && (typeName.equals(CallType.INBOUND.getId()) || typeName.equals(CallType.FORWARD.getId()))){
        	if (isNewCallNotificationNeeded(sessionModel, true, false)){
            	createNewCallNotification(sessionModel,callControlState);
        	}
        }
        // A security change with no state change still refreshes the session display. State
        // changes are handled further down.
        if ( (prevCallState == callControlState)
           &&  !prevCallSecurityState.equals(callFeature.getCallEndToEndSecurity())){
        	updateSession(handle, false);
        }
       // Children and the background video model receive every update, including those that return
       // early below.
       sendCallFeatureChangesToChildren(handle.callNumber, callFeature);

        backgroundVideoModel.callFeatureChanged(handle.callNumber, callFeature);        

        // if the callControlState is not offhook, we need to remove this
        // session from the 'simplified' dialing session
        if ( callControlState != CallControlState.OFFHOOK.getId() )
        {
            // Leaving offhook ends simplified dialing and consumes the offhook event. While still
            // offhook, simplified dialing is cleared only on reorder or when FAC/CMC is enabled.
            if(sessionModel.isSimplifiedDialing()){
                simplifiedCallModel.clearSimplifiedNewCall(sessionModel);
            }
            isOffHookEvent = false;
        }
        else if((sessionModel.isSimplifiedDialing()) && (callFeature.isReorder() || sessionModel.isFacCmcEnabled()))
            simplifiedCallModel.clearSimplifiedNewCall(sessionModel);

        simplifiedCallModel.updateCallSessionPrompt(sessionModel);

        // if we are still in the same state AND the call has not changed
        // waitingForDigits, just update the filter and video information
        if ( (prevCallState == callControlState) && (waitingForDigits == newWaitingForDigits) )
        {
            LineItemModel lineModel = getLine( handle.lineInstance );
            if ( lineModel.getLineType() == 2 )
            {
                updateFilterState( handle.getLineInstance() );
            }

            if ( callControlState == CallControlState.CONNECTED.getId()
                            && sessionModel.getCallFeature().getVideoAvail() > 0 )
            {
                if ( prevVideoAvail == 0 )
                {
                    debug(
                        "processCallStateChange"
                      ,  "videoEscalation: show video"
                    );
                    showVideo( sessionModel );
                }
                else
                {
                    debug(
                        "processCallStateChange"
                      ,  "videoAvail update"
                    );
                }
            }
            // This early return also skips the toast handling at the end. A same-state update
            // therefore neither shows nor hides a notification.
            return;
        }

        // Offhook qualifies unless digits were being awaited before and no longer are.
        if ( ( callControlState == CallControlState.OFFHOOK.getId() && ( !waitingForDigits || newWaitingForDigits ) )
             || callControlState == CallControlState.DIALING.getId() )
         {
        	if(typeName.equals(CallType.OUTBOUND.getId())){
            	// appFocusTemporary records that this model took focus itself, not the user.
            	if ( (!getApplicationProxy().isAppInFocus() )
            			&& (handle.getUseExternalAppUI() != 1)
            			&& callControlState != CallControlState.REMOTEINUSE.getId()
            			&& (!isSessionHidden(sessionModel)) ){

            		notice("processCallStateChange", "CallUi will temporary reqeust focus");
            		getApplicationProxy().requestAppFocus();
            		appFocusTemporary = true;
            	}

            // The filter moves to this call's line only for a visible, user-invoked, non-intercom
            // call that is not already filtered and when the current filter does not show all
            // calls.
            if (   !sessionModel.isIntercomCall()
            	&& !filteredSessions.containsKey(new Integer(sessionModel.getCallNumber()))
            	&& !isSessionHidden( sessionModel )
                && callControlState != CallControlState.REMOTEINUSE.getId()
                && CallSessionFilter.isUserInvokedState(sessionModel)
                && !areAllCallsShownOnCurrentFilter())
            {
    				theActiveFilter.setValue(sessionModel.getLineInstance());
            }
        	}
        }
        else if ( CallSessionFilter.isConnectedSession(callControlState)
                && !CallSessionFilter.isConnectedSession(prevCallState) )
        {
            // This is set only on entry into a connected state from a non-connected one, so later
            // filter changes can select this call.
            targetCallNumberToSelect = handle.callNumber;
            if ( !CallSessionFilter.isConsultationCall(sessionModel)
                    && !CallSessionFilter.isIntercomSession(sessionModel) )
            {
                // Focus is not requested when resuming from local hold or for outbound calls.
                if ( prevCallState != CallControlState.LOCALHOLD.getId()
                        && !typeName.equals(CallType.OUTBOUND.getId())
                        && !getApplicationProxy().isAppInFocus() )
                {
                    getApplicationProxy().requestAppFocus();
                    appFocusTemporary = true;
                }
                if ( !areAllCallsShownOnCurrentFilter() && !videoOrConsultationChildExists() )
                {
                    debug("processCallStateChanged",
                            "to set active filter to ".concat("" + sessionModel.getLineInstance()));
                    theActiveFilter.setValue(sessionModel.getLineInstance());
                }
            }
            if ( isEmbraceLineInstance(sessionModel.getLineInstance()) && isBtHeadsetCurrentAudio() )
            {
                notifyDisplayHFUCallnotAnsweredbyBTHeadset();
            }
        }
        else if ( callControlState == CallControlState.PROCEEDING.getId()
                && isEmbraceLineInstance(sessionModel.getLineInstance())
                && !getApplicationProxy().isAppInFocus()
                && handle.getUseExternalAppUI() != 1 )
        {
            getApplicationProxy().requestAppFocus();
            appFocusTemporary = true;
            debug("processCallStateChanged", "embrace line :: callui got focus");
        }

        if ( callControlState == CallControlState.REMOTEINUSE.getId() )
        {
            remoteUse_Flag = true;
        }

        // For outbound offhook, the embrace line always launches a dialer or notifies the existing
        // DialModel children. Other lines act only when digit collection has just started.
        if ( callControlState == CallControlState.OFFHOOK.getId() )
        {
          if ( callFeature.getCallType().getId().equals(CallType.OUTBOUND.getId()) )
          {
            if ( bIsEmbraceLineSelected() )
            {
                if ( !childExists("NewCall") )
                {
                    launchOffhookDial(handle, callFeature.getCode());
                }
                else
                {
                    Object[] dependents = getChildrenObjects();
                    for ( int i=0; i<dependents.length; i++ )
                    {
                        if ( dependents[i] instanceof DialModel )
                        {
                            DialModel dialModelForCallAlert = (DialModel)dependents[i];
                            dialModelForCallAlert.callCreated(
                                                        handle.callNumber
                                                        , lineListModel.getSession(handle).getCallCommandProxy()
                                                         );
                        }
                    }
                }
            }
            else if ( !waitingForDigits && newWaitingForDigits )
            {
                // we're waiting for the digits -- so we need to invoke a dialing window,
                // unless a NewCall child already exists
                if ( !childExists("NewCall"))
                {
                    // isOffHookEvent is consumed below, so simplified dialing can only start once
                    // per offhook event.
                    if( isOffHookEvent &&
                        isSimplifiedNewCallEnabled() )
                    {
                        // let the 'simplified dialing' take over here...
                        sessionModel.setSimplifiedDialing(true);
                    }
                    else
                    {
                        launchOffhookDial(handle, callFeature.getCode());
                    }
                }
                else
                {
                    // successive offhook for add, transfer or conference
                    onhookDialModel.callCreated(
                                                handle.callNumber
                                                , lineListModel.getSession(handle).getCallCommandProxy()
                                                 );
                }

                isOffHookEvent = false;
            }
            else if ( childExists("NewCall"))
            {
                // successive offhook for add, transfer or conference
                onhookDialModel.callCreated(
                                            handle.callNumber
                                            , lineListModel.getSession(handle).getCallCommandProxy()
                                             );
            }
          }
          else
          {
            LineItemModel lineModel = getLine( handle.lineInstance );
			// For calls that are not outbound, a dialer is launched only for line key type 0 and
			// line type 2, with no speed dial number, when digit collection has just started.
			if (lineModel != null && lineModel.getLineKeyType() == 0){
                if (((LineFeature)lineModel.getFeature()).getLineType() == 2
                        && callFeature.getCallType() != CallType.INBOUND) {
					if(SipLineProperty.getInstance(handle.lineInstance).speedDialNumber.equals("")
					        && !waitingForDigits && newWaitingForDigits) {
                        launchOffhookDial(handle, callFeature.getCode());
					}
                }
				else {
					notice("ProcessCallStateChange", "offhook state is fired but not launchOffhookDial");
				}
			}
          }
 		}
        else if (callControlState == CallControlState.INACTIVE.getId())
        {
			// These flags are reset before the session is closed so that the next call starts
			// without priority ringing or remote-use state.
			mlpp_Flag = false;        
			remoteUse_Flag = false;
            processSessionClosed(sessionModel, prevCallState);
        }
        else if ( callControlState == CallControlState.RINGIN.getId() )
        {
            SipLineProperty sipLineProperty = SipLineProperty.getInstance(handle.lineInstance);
            MediaControlUI mediaControlUI = MediaControlUI.getInstance();
            byte ringSettingIdle = sipLineProperty.ringSettingIdle;
            byte ringSettingActive = sipLineProperty.ringSettingActive;

            // The ring configuration depends on whether another session is active. The third
            // argument is 0 when no session is active and 1 otherwise.
            if( lineListModel.getActiveSession() == null){
                // idle lines
            	mediaControlUI.setRingSettingConf(ringSettingIdle,ringSettingActive,0, handle.lineInstance, mlpp_Flag);
				if( ringSettingIdle == 1){ //no ring
                	notice("ProcessCallStateChange: STATE_RINGIN", "ActiveSession == null, ringSettingIdle == RING_SETTING_DISABLE, returning");
                	displayToast = true;
				}
				else if (ringSettingIdle == 2){
					// The second argument is true only on the first entry into RINGIN, so repeated
					// ringing updates pass false.
					displayToast = isNewCallNotificationNeeded(sessionModel, (prevCallState!=CallControlState.RINGIN.getId()), false);
                }
				else if (ringSettingIdle == 3){
                    if(SystemManager.getPropertyManager().propertyExists("device.settings.config.dndcallalert")
                            && SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndreject")
                            && SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
                    {
            			BooleanProperty dndcontrol = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
            			BooleanProperty dndreject  = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.dndreject");
						dndCallAlert = (ByteProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.dndcallalert");

            			if (!dndcontrol.getValue()) {
                          	JniNativeMsApi.setMediaLED(4, 0);
						}
                    }
                    else{
						JniNativeMsApi.setMediaLED(4, 0);
					}
        			displayToast = isNewCallNotificationNeeded(sessionModel, (prevCallState!=CallControlState.RINGIN.getId()), false);
               	}
				else if (ringSettingIdle == 4){
					displayToast = isNewCallNotificationNeeded(sessionModel, (prevCallState!=CallControlState.RINGIN.getId()), false);
				}
            }
            else {
                mediaControlUI.setRingSettingConf(ringSettingIdle,ringSettingActive,1, handle.lineInstance, mlpp_Flag);
				// Every listed active ring setting shows the toast. Any other value leaves
				// displayToast false.
				if(ringSettingActive == 1){// no ring
                	notice("ProcessCallStateChange: STATE_RINGIN", "ringSettingActive == RING_SETTING_DISABLE, returning");
					displayToast = true;
				}
				else if(ringSettingActive == 5){
					displayToast = true;
				}
				else if(ringSettingActive == 2){
	                displayToast = true;
				}
				else if(ringSettingActive == 4){
	                displayToast = true;
				}
				else if(ringSettingActive == 3){
	                displayToast = true;
				}
            }
        }
	    else if ( callControlState == CallControlState.HOLDREVERTED.getId() ){
	    	SipLineProperty sipLineProperty = SipLineProperty.getInstance(handle.lineInstance);
            MediaControlUI mediaControlUI = MediaControlUI.getInstance();
            mediaControlUI.setRingSettingConf(sipLineProperty.ringSettingIdle,sipLineProperty.ringSettingActive,1, handle.lineInstance, mlpp_Flag);
	        mediaControlUI.holdRevertionRinger();
            displayToast = true;
	    }
	    else if ( callControlState == CallControlState.PARKREVERTED.getId() ){
	        SipLineProperty sipLineProperty = SipLineProperty.getInstance(handle.lineInstance);
            MediaControlUI mediaControlUI = MediaControlUI.getInstance();
            mediaControlUI.setRingSettingConf(sipLineProperty.ringSettingIdle,sipLineProperty.ringSettingActive,1, handle.lineInstance, mlpp_Flag);
	    	mediaControlUI.parkRevertionRinger();
            displayToast = true;
        }
		else if (callControlState == CallControlState.RINGOUT.getId())
        {
            //check to see if this call is a consultation call
            checkForConsultationCall( handle );
        }
        else if (callControlState == CallControlState.CONNECTED.getId())
        {
            // connected -- check for consultation call
            checkForConsultationCall( handle );
			mlpp_Flag = false;
            if (sessionModel.getCallFeature().getVideoAvail() > 0 )
            {
                debug(
                    "processCallStateChange"
                  ,  "callConnected: show video"
                );
                showVideo( sessionModel );
            }
        // Returning to connected from whisper shows the toast, just like entering whisper.
        if(prevCallState == CallControlState.WHISPER.getId())
            toastFlag = 1;
        }
        else if ( callControlState == CallControlState.WHISPER.getId() )
        {
            toastFlag = 1;
        }
        else if ( callControlState == CallControlState.PROCEEDING.getId() && bIsEmbraceLineSelected() )
        {
            Object[] dependents = getChildrenObjects();
            for ( int i=0; i<dependents.length; i++ )
            {
                if ( dependents[i] instanceof DialModel )
                {
                    DialModel dialModelForCallAlert = (DialModel)dependents[i];
                    dialModelForCallAlert.callCreated(
                                                handle.callNumber
                                                , lineListModel.getSession(handle).getCallCommandProxy()
                                                 );
                }
            }
        }

        // The toast takes precedence over the notification. When neither applies, a notification
        // still shown for this session is hidden.
        if (toastFlag==1)
            createNewCallToast(sessionModel,callControlState);
        else if (displayToast) {
			createNewCallNotification(sessionModel,callControlState);
        }else if (sessionsWithNotifications.containsKey(sessionModel)){
            iNotifier.hideToastNotification((SLNotification)sessionsWithNotifications.get(sessionModel));
        }
    }
    }

    /**
     * Clears preservation first, so the preservation property checked below reflects the ended
     * call. The session is then removed from its line and the filter is refreshed.
     */
    private void processSessionClosed(SessionItemModel sessionModel, int prevCallControlState )
    {
        if(sessionModel.isPreservedCall())
        {
            callPreservationEnded();
            sessionModel.setPreservedCall(false);
        }

        boolean removeSession = true;

        if (  removeSession )
        {
            getLineListModel().removeSessionFromLine( sessionModel.getCallNumber() );

            // refilter if the session was in our filtered sessions structure
            if ( filteredSessions.containsKey( new Integer(sessionModel.getCallNumber()) )
                    && !callPreservationProperty.getValue() )
            {
				filterSessionList();
            }
        }
        else // don't remove the call right away, start an end call timer for it
        {
            sessionModel.setCallEnded( true );
            if ( CallAgent.getInstance().getNumActiveCallsOnAllLines() <= 0 )
            {
                JniNativeQtApi.setPhoneIdle(true);
            }
        // keep track of this so that the end call timer can remove
        // the closed session from our aggregate list of calls...
        endedSessions.put( new Long(System.currentTimeMillis()), new Integer(sessionModel.getCallNumber()) );
        if (endCallTimer.equals( Timer.NULL_TIMER ) || !endCallTimer.getIsRunning())
        {
            endCallTimer = new Timer(
                                timerProxy
                              , 1*1000
                              , 1
                              , "EndCallTimer"
                             );
        }
        }

        // This runs before the release-key dial tone handling, so the new call below starts from
        // the reverted filter.
        revertToAllCalls(sessionModel);
        if ( sessionModel.isProvidDialTonefromReleaseKey()  && removeSession)
        {
            sessionModel.setProvidDialTonefromReleaseKey(false);
			isProvidDialTonefromReleaseKey = false;
			BooleanProperty alwaysUsePrimeLine = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.alwaysuseprimeline");

			// With always-use-prime-line on, the filter is forced to value 1 before the new call
			// is invoked.
			if(alwaysUsePrimeLine.getValue() && theActiveFilter.getValue() != 1){
				theActiveFilter.setValue(1);
			}
			// A call released with the dial-tone-from-release-key flag immediately starts a new
			// call.
			getLineListModel().featureInvoked(CallControlFeature.NEW_CALL, 0);
        }

        // Focus is changed last, after every filter and session change above.
        changeAppFocus("processSessionClosed");
	    }

    /**
     * Consultation and private calls are hidden unless FAC/CMC is enabled for the session.
     */
    private boolean isSessionHidden(SessionItemModel sessionModel)
    {
         return( (CallSessionFilter.isConsultationCall(sessionModel)
                                     || sessionModel.isPrivate()
                )
                && !sessionModel.isFacCmcEnabled()
               );
    }

    /**
     * Transfer takes precedence over conference. Nothing opens while a SessionList child exists,
     * and any alert is closed before the completion screen opens.
     */
    private void checkForConsultationCall( CallNumberHandle handle )
    {
        if ( handle.isTrsfConsulted() )
        {
            	if(!childExists("SessionList")){
                	closeAlert();
                	TransferCompleteModel transferCompleteModel = new TransferCompleteModel();
            		SessionListFullDisplay  sessionListFullDisplay = new SessionListFullDisplay( "" );
 		            // The view is built only to bind the model to its display. The model is what
 		            // gets added as a child.
 		            new SLComponentView( transferCompleteModel, sessionListFullDisplay );
            		addChild(transferCompleteModel);
            		openChild(transferCompleteModel.getName() );
                }
        }
        else if ( handle.isConfConsulted() )
        {
        	if(!childExists("SessionList")){
            	closeAlert();
        	    ConferenceCompleteModel conferenceCompleteModel = new ConferenceCompleteModel();
        	    SessionListFullDisplay  sessionListFullDisplay = new SessionListFullDisplay( "" );
     		    new SLComponentView( conferenceCompleteModel, sessionListFullDisplay );
        		addChild(conferenceCompleteModel);
            	openChild(conferenceCompleteModel.getName() );
            }
        }
    }


    /**
     * Reading the digits consumes them. A second call returns an empty string until more digits
     * are appended.
     */
    public String getOnHookDigits()
    {
        String digits = onHookDialingStr.toString();
        clearOnHookDigits();
        return digits;
    }

    private void clearOnHookDigits( )
    {
        onHookDialingStr.delete(0,onHookDialingStr.length());
    }

    private void appendToOnHookDigits( char character )
    {
        onHookDialingStr.append(character);
    }

    protected void openOnHookDialing() {
        openOnHookDialing(false, "");
    }
    
    /**
     * Returns false when the phone is not registered, or when the embrace line is selected and
     * line 2 is not connected.
     */
    private boolean isEffectivelLine() {

		if (!registered) {
			debug("", ": Phone isn't registed, so ignore this process");
			return false;
		}
        //If embrace line is selected and the HFU line is not connected, ignore

				if( (bIsEmbraceLineSelected()) ) {
					if (!getLine(2).isConnected()){
						debug("", ": HFU is not connected, so ignore this process");
						return false;
					}
				}
				return true;
	}
}
