package cip.callui;

import cip.accessories.kem.KEMFeatureKey;
import cip.accessories.kem.KEMFeatureKeyList;
import cip.accessories.kem.KEMLineStates;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallHandle;
import cip.callagent.CallNumberHandle;
import cip.callagent.ForwardProperty;
import cip.callagent.LineFeature;
import cip.callagent.PrivacySetting;
import cip.callhist.ICallHistoryListener;
import cip.cfg.DeviceLines;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLSessionListFullDisplay;
import cip.embracecc.EmbraceCcAdapter;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.qt.JniNativeQtApi;
import cip.sipcc.SipLineProperty;
import cip.sys.IResourceListener;
import cip.sys.SystemManager;
import cip.video.BackgroundVideoModel;
import cip.video.VideoFullScreenDisplay;
import cip.video.VideoFullScreenModel;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Call screen model. It filters call sessions per line, drives the line lamps and the native idle
 * and call state, and opens dialing, transfer, conference and video children.
 */
public class CallUiModel extends SLComponentModel implements IPropertyListener,
		IResourceListener, ICallHistoryListener, IFeatureListener {

	CallFeature         callFeature     = null;
	private LineListModel  lineListModel   = null;

    private BackgroundVideoModel backgroundVideoModel = null;
	
	public IntegerProperty      theActiveFilter = null;

	
	private boolean         phoneIdle       = true;
	

	private Map filteredSessions = null;
	
	private int             targetCallNumberToSelect = 0;
	private int             currentFeature  = -2;

	private AppStatusModel appStatusModel;
	/**
	 * The dial models and displays are static, so all instances share them.
	 */
	private static DialModel onhookDialModel = null;
	private static DialModel offhookDialModel = null;
	private static DialFullDisplay onhookDialFullDisplay = null;
	private static DialFullDisplay offhookDialFullDisplay = null;
	private StringBuffer onHookDialingStr = new StringBuffer("");
	private boolean appFocusTemporary = false;
	public CallNumberHandle callNumberHandle = null;
	
	public void openOnHookDialing(boolean uriMode, String str) {
		if (!isEffectivelLine()) {
			return;
		}
		
		// close alerts
		closeAlert();
		
		LineItemModel li = null;
		// The all-calls and alerting filters have no single line, so line 1 is used for dialing.
		if(isActiveFilterAllCalls() || isActiveFilterAlertingCalls())
		{
			li = getLine(1);
		}
		else
		{
			li = getLine(theActiveFilter.getValue());
		}
		if (!(li.getFeature() instanceof LineFeature)) {
			TraceDefaults.traceInterface.error(getClass().getName(), "openOnHookDialing:", "wrong type, LineFeature needed.");
			return;
		}
		LineFeature lineFeature = (LineFeature)li.getFeature();
		
		CallHandle trsfConsultedCall = CallAgent.getInstance().getTrsfConsultedCall();
		CallHandle confConsultedCall = CallAgent.getInstance().getConfConsultedCall();

		// While a transfer consultation is pending, every session on the active line is given only
		// Cancel and Transfer.
		if(trsfConsultedCall != null)
		{
			SessionItemModel sessionItemModel = null;
			CallNumberHandle callNumberHandle = CallAgent.getInstance().getCallByCallHandle(trsfConsultedCall).getCallNumberHandle();
			
		if(callNumberHandle!= null)
		{
			Feature[] trasferFeatures = new Feature[2]; 	   
			trasferFeatures[0] = Features.createApplicationFeature(Features.CANCEL);
			trasferFeatures[1] = CallControlFeature.TRANSFER.copy();
			trasferFeatures[1].setEnabled(true);

		
			Map sessionsMap = getLineListModel().getSessionsMap(theActiveFilter.getValue());
			SessionItemModel sessionItem = lineListModel.getSession(callNumberHandle);

			if(sessionsMap.size() > 0)
			{
			
				Iterator iter = sessionsMap.keySet().iterator();
				while (iter.hasNext())
				{
					Object key = iter.next();
					sessionItemModel = ((SessionItemModel)sessionsMap.get(key));
					sessionItemModel.setFeatures(trasferFeatures);
				}
				
				// prompt unless the consulted call is the last session of the line
				if(sessionItem != sessionItemModel)
				{
					pressTransferToCompletePrompt();
				}
				
			}	
		}
				
		}
		
		
		if(confConsultedCall != null)
		{
			SessionItemModel sessionItemModel = null;
			CallNumberHandle callNumberHandle = CallAgent.getInstance().getCallByCallHandle(confConsultedCall).getCallNumberHandle();
			SessionItemModel sessionItem = lineListModel.getSession(callNumberHandle);
			
		if(callNumberHandle!= null)
		{
			Feature[] conferenceFeatures = null;
			Map sessionsMap = getLineListModel().getSessionsMap(theActiveFilter.getValue());
			if(sessionsMap.size() > 0)
			{

				// Join is offered as a third feature only when the line has more than one session.
				if (sessionsMap.size() > 1) {
					conferenceFeatures =  new Feature[3];		
				}
				else {
					conferenceFeatures =  new Feature[2];	
				}

			
				conferenceFeatures[0] = Features.createApplicationFeature(Features.CANCEL);
				conferenceFeatures[1] = CallControlFeature.CONFERENCE.copy();
				conferenceFeatures[1].setLabel(PhraseTags.getPhraseText(4935));
				conferenceFeatures[1].setEnabled(true);

			
				if (sessionsMap.size() > 1) {
					conferenceFeatures[2] = CallControlFeature.JOIN.copy();
					conferenceFeatures[2].setLabel(PhraseTags.getPhraseText(115));
					conferenceFeatures[2].setEnabled(true);
				}
		
				Iterator iter = sessionsMap.keySet().iterator();
				while (iter.hasNext())
				{
					Object key = iter.next();
					sessionItemModel = ((SessionItemModel)sessionsMap.get(key));
					sessionItemModel.setFeatures(conferenceFeatures);
				}
				
				// prompt unless the consulted call is the last session of the line
				if(sessionItem != sessionItemModel)
				{
					pressMergeToCompletePrompt();
				}
					
			}
		}
		}
		
		
		String title = PhraseTags.getPhraseText(1485);
		String line1 = PhraseTags.LINE_COLON.toString(lineFeature.getDn());
		String line2 = PhraseTags.getPhraseText(3924);
		
		

		// Digits accumulate across calls. Nothing in this method clears onHookDialingStr.
		if (str != null && str.length() > 0) {
			this.onHookDialingStr.append(str);
		}
		this.setPhoneNoActiveCalls(false);
		this.onhookDialModel.setUriMode(uriMode);
		// The session selection is cleared so no call stays highlighted under the dial screen.
		setSelectedIndex(-1);
		openDialing(onhookDialModel, onhookDialFullDisplay, title, line1, line2);
		this.appFocusTemporary = false;
	}
	
	/**
	 * The three prompt methods below differ only in the phrase shown in the toast.
	 */
	public void pressTransferToCompletePrompt()
	{
		INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
		StringBuffer statusText = new StringBuffer();
		statusText.append("<b style='font-size:24px'>");
		statusText.append(PhraseTags.getPhraseText(3987));
		notifier.startToastNotification(new SLNotification(1, 3000, statusText.toString(), "", 4));
	}
	
	public void pressMergeToCompletePrompt()
	{
		INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
		StringBuffer statusText = new StringBuffer();
		statusText.append("<b style='font-size:24px'>");
		statusText.append(PhraseTags.getPhraseText(7308));
		notifier.startToastNotification(new SLNotification(1, 3000, statusText.toString(), "", 4));
	}
	
	public void NoLineAvailablePrompt()
	{
		INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
		StringBuffer statusText = new StringBuffer();
		statusText.append("<b style='font-size:24px'>");
		statusText.append(PhraseTags.getPhraseText(7332));
		notifier.startToastNotification(new SLNotification(1, 3000, statusText.toString(), "", 4));
	}

	public void launchOffhookDial(CallNumberHandle callNumber, int featureType) {
		debug("launchOffhookDial()", "feature="+featureType);
		
		String title = null;
		String line1 = "";
		String line2 = null;
		DialModel dialModel = null;
		DialFullDisplay dialFullDisplay = null;

		// store for future use
		currentFeature = featureType;

		if (!getApplicationProxy().isAppInFocus()) {
			getApplicationProxy().requestAppFocus();
			
		}
		
		int line = callNumber.getLineInstance();
		LineItemModel li = getLine(line);		
		LineFeature lineFeature = (LineFeature)li.getFeature();
		
		if (callNumber.isTrsfConsulted())
		{
			debug("launchOffhookDial()", "do Transfer");	
		    int callSessionCount = getLineListModel().getLocalSessionsCount(theActiveFilter.getValue());
		    debug("launchOffhookDial()", "local sessions count: "+callSessionCount);
		    // With more than two local sessions, the user picks the transfer target from a session
		    // list rather than a dial pad. The method returns here, and no dial screen is opened.
		    if (callSessionCount > 2)
			{
				DirectTransferModel transferSelectCallModel = new DirectTransferModel(CallControlFeature.TRANSFER.getFeatureId()) ;
				SLComponentView transferSelectCallSLComponentViewModel = new SLComponentView(transferSelectCallModel, new SLSessionListFullDisplay(""));//empty title will be overridden anyway
				transferSelectCallModel.setView(transferSelectCallSLComponentViewModel);
				addChild(transferSelectCallModel); //setFullDisplay
				openChild(transferSelectCallModel.getName());
				transferSelectCallModel.callCreated(callNumber.callNumber, lineListModel.getSession(callNumber).getCallCommandProxy());
				transferSelectCallModel.selectFeatureSet(callNumber.callNumber, lineListModel.getSession(callNumber).getFeatures());
				return;
			}
			else
			{
				sendCloseFeatureToChildren(false);
				dialModel = new TransferDialModel();
				dialFullDisplay = new DialFullDisplay(dialModel);
				title = PhraseTags.getPhraseText(1485);
				line2 = PhraseTags.getPhraseText(3924);
			}
		}
		else if (callNumber.isConfConsulted())
		{
			debug("launchOffhookDial()", "do Conference");
			int callSessionCount = getLineListModel().getLocalSessionsCount(theActiveFilter.getValue());
			// A call that is already a conference also goes to the merge selection list, whatever
			// the session count.
			if (callSessionCount > 2 || callNumber.isConferenceCall())
			{
				MergeSelectCallModel mergeSelectCallModel = new MergeSelectCallModel(CallControlFeature.CONFERENCE.getFeatureId()) ;
				SLComponentView mergeSelectCallSLComponentViewModel = new SLComponentView(mergeSelectCallModel, new SLSessionListFullDisplay(""));//empty title will be overridden anyway
				mergeSelectCallModel.setView(mergeSelectCallSLComponentViewModel);
				addChild(mergeSelectCallModel); //setFullDisplay
				openChild(mergeSelectCallModel.getName());
				mergeSelectCallModel.callCreated(callNumber.callNumber, lineListModel.getSession(callNumber).getCallCommandProxy());
				mergeSelectCallModel.selectFeatureSet(callNumber.callNumber, lineListModel.getSession(callNumber).getFeatures());
				return;
			}
			else
			{
				sendCloseFeatureToChildren(false);
				dialModel = new ConferenceDialModel();
				dialFullDisplay = new DialFullDisplay(dialModel);
				title = PhraseTags.getPhraseText(1485);
				line2 = PhraseTags.getPhraseText(3924);
				
			}
		}
		else if (lineFeature.getLineType() == 2) {
			
			debug("launchOffhookDial()", "do Intercom");			
			
			sendCloseFeatureToChildren(false);
			dialModel = offhookDialModel;
			dialFullDisplay = offhookDialFullDisplay;
			title = PhraseTags.getPhraseText(4006);
			line1 = PhraseTags.LINE_COLON.toString(lineFeature.getDn());
			line2 = PhraseTags.getPhraseText(4007);
		}else {
			//normal dialling (dial tone)
			dialModel = offhookDialModel;
			dialFullDisplay = offhookDialFullDisplay;
			title = PhraseTags.getPhraseText(1485);
			line1 = PhraseTags.LINE_COLON.toString(lineFeature.getDn());
			line2 = PhraseTags.getPhraseText(3924);
			
			// For forward-all dialing, the line label is cleared and the title is replaced.
			if (callNumber.isCallForwardAll())
			{
				title = PhraseTags.getPhraseText(4005);
				line1 = "";
			}
			
			
		}
		

		// On a PLAR line the dial screen is never opened. Only the session list is refiltered,
		// even though a dial model was chosen above.
		if(lineFeature.getLineType() != 2)
		{
			if(LineKeyManager.getInstance().isPlar(callNumber.getLineInstance()))
			{
			
				filterSessionList();
				
				return;
			}
		}
		
		dialModel.callCreated(callNumber.callNumber, lineListModel.getSession(callNumber).getCallCommandProxy());
		dialModel.selectFeatureSet(callNumber.callNumber, lineListModel.getSession(callNumber).getFeatures());
		
		openDialing(dialModel, dialFullDisplay, title, line1, line2);
	}
	
	private void openDialing(DialModel dialModel, DialFullDisplay dialFullDisplay, String title, String line1, String line2) {
		// close alerts
		closeAlert();
		if (dialModel != null) {
			// Embrace lines use dial mode 2, and all other lines use 0.
			int dialMode = bIsEmbraceLineSelected() ? 2 : 0;
			new SLComponentView(dialModel, dialFullDisplay);
			dialModel.setDialInfo(title, line1, line2, dialMode);
			
			addChild(dialModel); //setFullDisplay
			openChild(dialModel.getName());
		}
	}
	
	private void showVideo(SessionItemModel session) {
		// close alerts
		closeAlert();

		// clean current interface
		if(!videoOrConsultationChildExists()) {
			sendCloseFeatureToChildren(false);
		}
		
		// focus on current session
		selecteSessionItem(session);
		
		// Full-screen video is opened only if no video window exists yet. Otherwise only the
		// selection changes.
		if(!videoWindowExists()) {
			//remove small video display from call Item.
			session.setVideoHidden(false);
			openFullScreenVideo(session.getCallNumber());
	     
		}
	}
	
	private void openFullScreenVideo(int callNumber) {
	    // Background video is closed before the full-screen video child is added.
	    backgroundVideoModel.closeBackgroundVideo();
        VideoFullScreenModel videoFullScreenModel = new VideoFullScreenModel(callNumber);
        new SLComponentView(videoFullScreenModel, new VideoFullScreenDisplay(""));//empty title will be overridden anyway
        addChild(videoFullScreenModel); //setFullDisplay
        openChild(videoFullScreenModel.getName());		
	}
	
	/**
	 * The active filter is mapped to a filter value: all calls becomes 0, alerting calls becomes
	 * -2, and otherwise the line instance from theActiveFilter is used.
	 */
	protected synchronized void filterSessionList() {
	    String strLogContent = "isActiveFilterAllCalls:"+lineListModel.isActiveFilterAllCalls()+", isActiveFilterAlertingCalls:"+lineListModel.isActiveFilterAlertingCalls();
		debug("filterSessionList", strLogContent);
		if(lineListModel.isActiveFilterAllCalls())
		{
			filterSessionList( 0 );
		}
		else if(lineListModel.isActiveFilterAlertingCalls()){
			filterSessionList( -2 );
		}
		else
		{
			filterSessionList( theActiveFilter.getValue());
		}
	}
	
	/**
	 * This uses the same mapping as filterSessionList(), but decides from the given line index
	 * instead of the active filter.
	 */
	protected synchronized void filterSessionListByLineIndex( int lineIndex )
	{
		if( lineListModel.isActiveFilterAllCallsByIndex( lineIndex ) )
		{
			filterSessionList( 0 );
		}
		else if(lineListModel.isActiveFilterAlertingCallsByIndex( lineIndex ))
		{
			filterSessionList( -2 );
		}
		else
		{
			filterSessionList( lineIndex );			
		}
	}
	
	/**
	 * Every refilter ends here. Once CallSessionFilter has filled filteredSessions, the steps run
	 * in a fixed order: update the list, set focus, notify children, refresh softkeys, update
	 * lamps, set idle state, then select. Later steps read CallSessionFilter's static results from
	 * this same pass.
	 */
	private void filterSessionList(int filter) {
		CallSessionFilter.filterSessionList(
			filter,
			getSelectedIndex(),
			targetCallNumberToSelect,
			phoneIdle,
			lineListModel.getAllSessions(),
			filteredSessions
		);

		// The target number is used by one filter pass only. 0 means no specific call is targeted
		// next time.
		targetCallNumberToSelect = 0;// reset after use

		// update table with current list of calls
		updateDataList();
		// focus item
		focusElement = ( CallSessionFilter.itemToSelect == -1 ? "HEADER" : "LIST" );

		sendFilteredEventToChildren();

		refreshSoftkeys();
			
	
		  // do not change the filter state if the current state is lower then the priority
		if( !lowAlterState( filter, CallSessionFilter.filterPrority ) ) 
		{
		    lineListModel.updateLineFilterState(filter, CallSessionFilter.filterPrority);
			notifyUpdateToView( 256256 + filter ); 
		}
		notifyUpdateToView( 512512 );
		boolean dialFullDisplayActive = false;
		// a dial child that is not in onhook dial mode counts as active dialing
		 Object childObjs[] = getChildrenObjects();
		 for (int i = 0; i < childObjs.length; i++)
		 {
			 SLComponentModel child = (SLComponentModel) childObjs[i];
			if(child instanceof DialModel)
			{
			 dialFullDisplayActive = !(((DialModel)child).isOnHookDialMode());
			}
		 }
		 
		 // The phone counts as idle only when the filter found no sessions before the idle ones
		 // and no non-onhook dialing is open on an Embrace line.
		 setPhoneIdle(CallSessionFilter.sizeBeforeIdleSessions == 0 &&
				( !bIsEmbraceLineSelected() || !dialFullDisplayActive));
		 
		 /*
		  * Check if there is no call or(and) held call running, reset the callstate to phoneidle state.
		  */

		 if(CallAgent.getInstance().getNumActiveCallsOnAllLines()>0||
				 CallAgent.getInstance().getCallsByState(CallControlState.PARKED).length >0)
		 {
			 JniNativeQtApi.setPhoneIdle(!CallAgent.getInstance().hasCall());
		
		 }
		 else
		 {
			 JniNativeQtApi.setPhoneIdle(true);
			 if(Property.propertyExists(ForwardProperty.createPropertyName(theActiveFilter.getValue()))){
				 // Forward-all is configured and nothing is ringing, connected or held, so call
				 // state 4 is sent.
				 if(!("".equalsIgnoreCase(((ForwardProperty)Property.getProperty(ForwardProperty.createPropertyName(theActiveFilter.getValue()))).getForwardAllNumber()))&&
						 !CallAgent.getInstance().isRinging() &&!CallAgent.getInstance().isConnected()&&
						 (!isLocalHeld()&&!isRemoteHeld()&&!isRemoteInUse()))
				 {
							 JniNativeQtApi.setCallState(4);

	
				 }
				 else if(CallAgent.getInstance().isRinging() ||
		    			  CallAgent.getInstance().isHoldReverted()||
		    			  CallAgent.getInstance().isParkReverted())
		    	{
		    			JniNativeQtApi.setPhoneIdle(false);
		    	}
		    	else if(!CallAgent.getInstance().isRinging() &&
		    			!CallAgent.getInstance().isHoldReverted() && 
		    			!CallAgent.getInstance().isParkReverted() &&
		    			!CallAgent.getInstance().isConnected() &&
		    			(!isLocalHeld() &&!isRemoteHeld() &&!isRemoteInUse() ))
		    	{
		    		JniNativeQtApi.setCallState(0);
		    		
		    	}
			 }
		 }
		 
		 			
		 if(getLine(2) != null)
		 {
			 if(getLine(2).getLineType() == 3 )
			 {


				StringBuffer strLogContentMobility = new StringBuffer(" line = ");
				strLogContentMobility = strLogContentMobility.append(filter).append(" sizebeforeidlesessions = ") ;
				strLogContentMobility.append(CallSessionFilter.sizeBeforeIdleSessions);
				debug("filterSessionList", strLogContentMobility.toString());
				Map map = lineListModel.getSessionsMap(2);
				EmbraceCcAdapter.getInstance().setHeaderMobileState(1,(map.size() >0));
			 }
			 
		 }

		 // While dialing on an Embrace line, the list selection is left alone. The LED update runs
		 // on the call UI event thread instead.
		 if(bIsEmbraceLineSelected() && dialFullDisplayActive){
			 CallUi.getCallUIEventThread().enqueue(createAllSessionLedRunnable());
		 }
		 else
		 {
			 setSelectedIndex(CallSessionFilter.itemToSelect);
		 }
		 
		 appStatusModel.listRefiltered( filteredCallSessionSize() );
	}
	
	/**
	 * Returns true only when the low-alert setting is on, the line key type is 0, the line is
	 * shared, its current call state is between 2 and 6 inclusive, and the new state is 1. For
	 * example, current state 4 with new state 1 gives true. An unknown instance gives false, so
	 * the caller goes ahead with the update.
	 */
	private boolean lowAlterState( int instance, int newState )
	{
		boolean ret = false;
		// if the request instance does not exist, succeed and get out
		LineItemModel lineModel = lineListModel.getLine( instance );
		if( lineModel == null )
		{
			return ret;
		}
		// only line keys of type 0 are checked
		if( lineModel.getLineKeyType() != 0 )
		{
			return ret;
		}
		BooleanProperty lowerAlterState = 
			(BooleanProperty)SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.lowAlertState" );
		boolean lowAlertEnabled = lowerAlterState.getValue();
		SipLineProperty lineState = SipLineProperty.getInstance( instance );
		if( lowAlertEnabled )
		{
			if( lineState.sharedLine )
			{
				int curState = lineModel.getCallState();
				// a call state between 2 and 6 keeps the shared line in its current state
				boolean stratigicState = ( curState >= 2 && curState <= 6 );
				if( stratigicState && ( newState == 1 ) )
				{
					ret = true;
				}
			}
		}
		return ret;
	}	

	public void invokeCreateNewCall(LineItemModel line) {
		if (line.getLineCommandSink() != null)
		{
			line.getLineCommandSink().featureInvoked(CallControlFeature.NEW_CALL,0);
		}
	}
	
	private void updateFilterState(int instance){
		
		// 7 is the starting value. Each session whose privacy is not full can only lower it, so
		// the lamp shows the lowest priority across those sessions. Sessions with full privacy
		// leave it unchanged.
		int newState = 7;
		
		boolean isIntercom = lineListModel.getLine(instance).getLineType() == 2;
		boolean secureIntercom = false;
		
		CallFeature callFeature =null;
		Collection sesMap = lineListModel.getSessionsMap(instance).values();
		/*
		* The following synchronized block is to safe-guard simultaneous
		* access to the sessions map.
		*/
		synchronized ( sesMap )
		{
			for(Iterator i = sesMap.iterator(); i.hasNext();) 
			{ 
				SessionItemModel session = (SessionItemModel)i.next();
				
				PrivacySetting settingInfo = PrivacySetting.PRIVACY_FULL;		
				callFeature = session.getCallFeature();

				if(callFeature != null)
				{
					settingInfo = callFeature.getCallPrivacy();			
				}

				// settingInfo differs from PRIVACY_FULL only when callFeature was non-null, so
				// getVideoAvail below is always called on a real feature.
				if(settingInfo != PrivacySetting.PRIVACY_FULL)
				{
					int featureState = SimpleFilterState.mapCallStateToPriority(session.getCallState(), isIntercom,callFeature.getVideoAvail());
					if (featureState<newState)newState=featureState;
				}
				
				// The intercom is secure if any secured session is in whisper or connected state.
				if(isIntercom && session.isSecured() &&
						(session.getCallState() == CallControlState.WHISPER.getId()||
								session.getCallState() == CallControlState.CONNECTED.getId()))
				{		
					secureIntercom = true;
				}
				
			}
		}

		if(isIntercom) {
			LineItemModel line = getLine(instance);
			if(line != null) 
			{
				line.setSecureIntercom(secureIntercom);
			}
		}

		debug("updateFilterState", "instance: "+instance+"  set state {"+newState+"} for feature key {"+instance+"}");
		
		if( !lowAlterState(instance, newState ) )
		{
		    lineListModel.updateLineFilterState(instance, newState);
			notifyUpdateToView( 256256 + instance );
		
			// Instances above the device line count belong to KEM keys. With 4 device lines,
			// instance 5 is a KEM key. The device line state has already been updated before a
			// missing KEM key returns early.
			if(instance > DeviceLines.getLineCount()) //kem lamps
			{
				
				KEMFeatureKey key = KEMFeatureKeyList.getKEMFeatureKey(instance);
				
				if (key == null)
				{
					debug("updateFilterState", "KemFeaturekey is null at instance:="+instance+",ignore set feature");
					return;
				}
				
				debug("updateFilterState", "set state {"+KEMLineStates.mapToKEMFilterState(newState, key.isIntercom())+"} for kem feature key {"+instance+"}");
				
				key.setFeatureState(KEMLineStates.mapToKEMFilterState(newState, key.isIntercom()));
			
				if(isIntercom)
				{
					key.setSecureIntercom(secureIntercom);
				}
			}
		}
	}
	
	private void refreshSoftkeys(){
		if(!getApplicationProxy().isAppInFocus())
		{
			// only refresh while the application has the focus
			return;
		}
		if(hasChildren()) {
			// children has responsibility over Softkeys
			return;
		}
		
		setDynamicFeatures(getFeatures());
	}
	
}
