package cip.callui;
import cip.app.AppDataRepository;
import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.app.SLApplicationManager;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.ForwardProperty;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.callhist.ICallHistoryListener;
import cip.cfg.DeviceLines;
import cip.comp.QtProvider;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.prefs.AllCallsFilterManager;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.sipcc.FeatureKeyHandler;
import cip.skin.ImageResource;
import cip.sys.IResourceListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.KeyAction;
import cip.video.BackgroundVideoModel;
import cip.video.VideoFullScreenModel;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * Call screen model: routes line keys, session keys and the transfer key to the call sessions, the
 * open child windows, video and barge alerts.
 */
public class CallUiModel extends SLComponentModel implements IPropertyListener, IResourceListener, ICallHistoryListener, IFeatureListener{
	
	private LineListModel	lineListModel = null;
	private SimplifiedCallModel simplifiedCallModel = null;

	private cip.video.BackgroundVideoModel backgroundVideoModel = null;
	
	private Header header = null;

	public IntegerProperty theActiveFilter		= null;
	
	private boolean registered = false;
	
	private Map filteredSessions = null;
	
	/**
	 * Set when a session key had to request app focus, cleared again by a line key press.
	 */
	private boolean appFocusTemporary = false;

	
	private INotifier iNotifier;
	
	/**
	 * Starts as NULL_TIMER but processLineKey sets it to null after cancelling, so every use must
	 * check for null.
	 */
	private Timer expandViewTimer = Timer.NULL_TIMER;
	

	
	/**
	 * When this property is true, barge and cbarge ask for confirmation first; the next three
	 * fields hold that alert's state.
	 */
	private BooleanProperty prompt4Barge =null;
	private boolean isShowingAlert = false;
	/**
	 * A barge waiting for focus or for open children to close; it is cleared only when the alert
	 * is actually shown.
	 */
	private SessionItemModel delayBargeSession = null;
	private boolean delayIsCBarge = false;
	
	
	/*
	 if the active session has video call, then open full screen of video view
	 */
	private void toggleVideoOnLine(boolean bAutoOpen)
	{
		SessionItemModel cc = getConnectedVideoSession();

		if( cc != null )
		{
			// The video belongs to the current view if its line is the active filter, the filter
			// shows all calls, all calls are on the primary line and line 1 is active, or the
			// alerting filter holds this call number.
			if( cc.getLineInstance() == theActiveFilter.getValue() || isActiveFilterAllCalls() ||
					(CallSessionFilter.isAllCallsOnPrimary() && theActiveFilter.getValue() == 1) ||
					(isActiveFilterAlertingCalls() && filteredSessions.containsKey(new Integer(cc.getCallNumber()))))
			{
				// A hidden video only reopens in the background; with bAutoOpen true the
				// full-screen view is never opened here.
				if( cc.isVideoHidden() )
				{
					backgroundVideoModel.openBackgroundVideo(cc);	
				}
				else if( !bAutoOpen && !videoWindowExists() )	// full-screen
				{
					selecteSessionItem(cc);
					openFullScreenVideo(cc.getCallNumber());
				}
			}
			else
			{
				backgroundVideoModel.closeBackgroundVideo();
			}
		}
		else
		{
			backgroundVideoModel.closeBackgroundVideo();
		}
		
	}
	
	/*
	  get the connected session that has video call. 
	 */
	protected SessionItemModel getConnectedVideoSession()
	{
		SessionItemModel cc = lineListModel.getConnectedSession();
		
		// A session counts as video only when its call feature reports video available above zero.
		if( cc != null && cc.getCallFeature() != null &&
            cc.getCallFeature().getVideoAvail() > 0 )
		{
			return cc;			
		}
		else
		{
			return null;
		}
	}
	
	
	/**
	 * use when the filter whole UI on or off.  
	 */
	private void refreshFeaturekeys() {
		// clear all chosen lines
		this.unchooseAllLines();
		// With the filter off, every line stays unchosen and only the view is refreshed.
		if ( !AllCallsFilterManager.getInstance().isFilterEnabled() ) {
			notifyUpdateToView(256256);
			return;
		}
		
		Enumeration lineList = null;
	    try {
	        lineList = SystemManager.getPropertyManager().getProperties(
	                "device.callagent.lines.*");
	    } catch (Exception e) {
	        e.printStackTrace();
		}

	    if( lineList != null ) {
	        for (; lineList.hasMoreElements();) {
	            LineProperty lp = (LineProperty)lineList.nextElement();
	            // only lines of type 1 or 3 can be chosen
	            if (lp.getLineType() == 1 || lp.getLineType() == 3) {
	            	if ( AllCallsFilterManager.getInstance().isDNSelected(lp.getDn()) ) {
	            		chooseLine(lp.getInstance());
	            	}  
	            }
	        }
	    }
	    
	    notifyUpdateToView(256256);
	}
	
	
	/**
	 * set every session item's refilterNeeded flag.
	 */
	private void setRefilterNeeded()
	{
		// Locks the list object returned by getAllSessions, so code changing that list must lock
		// the same object.
		synchronized (lineListModel.getAllSessions()) {
			for ( SessionItemModel session: (List<SessionItemModel>)lineListModel.getAllSessions() ) { 
				session.setRefilterNeeded(true);
			}
		}
	}


	/**
	 * lineinstance which cfwd-all is on
	 * @param lineinstance
	 */
	protected void notifyDisplayCfwdAll(int lineinstance)
	{
		// Accepts 0 to getMaxLineCount inclusive; other values show nothing.
		if( lineinstance > DeviceLines.getMaxLineCount() || lineinstance < 0 )
		{
			return;
		}
		
	    // forwarding to the forwardAllNumber.		     
		String forwardAllNumber = ForwardProperty.getInstance(lineinstance).getForwardAllNumber();
	    if ( forwardAllNumber != null && forwardAllNumber.length() > 0 ) {
	    	getLine(lineinstance);
	    	
	    	// Toast: Call Forward
			StringBuffer sb = new StringBuffer("<b style='font-size:24px'>");
			sb.append(PhraseTags.getPhraseText(7032)).append("</b><br>")
			  .append(PhraseTags.getPhraseText(7033)).append(" ")
			  .append(forwardAllNumber);
			
			// status bar message
			StringBuffer status = new StringBuffer();
			status.append(forwardAllNumber).append(PhraseTags.getPhraseText(7401))
				  .append(ImageResource.CALL_FORWARD_ICON.getPath());
			String statusMessage = status.toString();
			QtProvider.setStatusBarMessage(statusMessage);
			setPrompt(statusMessage);
			getCallForwardNumberStatus(forwardAllNumber);
			
			SLNotification notif = new SLNotification(1, 3000, sb.toString(), "", 7);
			iNotifier.startToastNotification(notif);
	    }
	}
	
	/**
	 * Shows the call-forward-all status without a toast.
	 *  
	 * @param lineinstance
	 */
	private void notifyDisplayCfwdAllWithNoToast(int lineinstance)
	{
		if( lineinstance > DeviceLines.getMaxLineCount() || lineinstance < 0 )
		{
			return;
		}
		
	    // forwarding to the forwardAllNumber.		     
		String forwardAllNumber = ForwardProperty.getInstance(lineinstance).getForwardAllNumber();
	    if ( forwardAllNumber != null && forwardAllNumber.length() > 0 ) {
	    	getLine(lineinstance);
	    	
	    	// Toast text is built but not shown
			StringBuffer sb = new StringBuffer("<b style='font-size:24px'>");
			sb.append(PhraseTags.getPhraseText(7032)).append("</b><br>")
			  .append(PhraseTags.getPhraseText(7033)).append(" ")
			  .append(forwardAllNumber);
			
			// status bar message
			StringBuffer status = new StringBuffer();
			status.append(forwardAllNumber).append(PhraseTags.getPhraseText(7401))
				  .append(ImageResource.CALL_FORWARD_ICON.getPath());
			String statusMessage = status.toString();
			QtProvider.setStatusBarMessage(statusMessage);
			setPrompt(statusMessage);
			getCallForwardNumberStatus(forwardAllNumber);
	    }
	}
	
	private void notifyDisplayCfwdAllOff()
	{
		StringBuffer toast = new StringBuffer();
		toast.append(PhraseTags.getPhraseText(7333));
		SLNotification notif = new SLNotification(1, 3000, toast.toString(), "", 4);
		iNotifier.startToastNotification(notif);
	}
	
	 /**
     * displays a toast saying the call is not answered by the BT headset.
     */
	public void notifyDisplayHFUCallnotAnsweredbyBTHeadset()
	{
		StringBuffer toastMsg = new StringBuffer();
		toastMsg.append(PhraseTags.getPhraseText(4934));
		SLNotification notif = new SLNotification(1, 5000, toastMsg.toString(), "", 5);
		iNotifier.startToastNotification(notif);
	}
	
	public boolean isBtHeadsetCurrentAudio()
	{
		boolean isHeadsetAudio = false;
		int currentHeadset = 0;
		if(SystemManager.getPropertyManager().propertyExists("device.settings.isheadsetdefaultaudio"))
		{
			isHeadsetAudio = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.isheadsetdefaultaudio")).getValue();
		}
		if(SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.currentdefaultheadset"))
		{
			currentHeadset = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.currentdefaultheadset")).getValue();
			// Only the value 3 counts as a current headset; any other value, or a missing
			// property, gives false.
			currentHeadset = (currentHeadset == 3) ? 1 : 0;
		}

		return (isHeadsetAudio && currentHeadset != 0);
	}
	

	public void performDefaultAction(){
		invokeSessionFeature(getSelectedIndex());
	}
	
	public void updateHeader(int lineInstance)
	{
		// The all-calls and alerting filters always show the line 1 header.
		if( isActiveFilterAllCalls() || isActiveFilterAlertingCalls() )
		{
			lineInstance = 1;
		}
		
		LineItemModel ls = getLine(lineInstance);
		System.out.println("updateHeader. activeFilter:"+lineInstance );
		if( ls != null )
		{
			LineFeature lf = (LineFeature)ls.getFeature();
			String title = "";
			String cfLabel = "";
			String msgBtn = "";
			// Line 1 shows the fully qualified DN, other lines the plain DN.
			if( lineInstance == 1 )
			{
				title = lf.getFullyQualifiedDn();
			}
			else
			{
				title = lf.getDn();				
			}

			if( lineInstance == 1 && CallSessionFilter.isAllCallsOnPrimary() )
			{
				msgBtn = "("+PhraseTags.getPhraseText(1348)+")";
			}
		
			if( ls.isCallForwardAll() )
			{
				cfLabel = ForwardProperty.getInstance(lineInstance).getForwardAllNumber();
				cfLabel = cfLabel + (msgBtn.equals("")?"":" "+msgBtn);
			}
			
			// Only type 3 lines report connection, battery and signal; other lines get not
			// connected and the value 6 for both levels.
			if (ls.getLineType() == 3) {
				header.setPhoneConnectedMode(ls.isConnected());
				header.setBatteryLevel(ls.getBatteryLevel());
				header.setSingalLevel(ls.getSingalLevel());
			}
			else {
				header.setPhoneConnectedMode(false);
				header.setBatteryLevel(6);
				header.setSingalLevel(6);
			}
			
			header.setPersonaInfo(title, cfLabel);
			header.setheaderLabel(msgBtn);
			
			notifyUpdateToView(1004);
		}
	}
	
	protected void processLineKey(int line, KeyAction action) {
      
		// Line keys are ignored until registered is set.
		if( !registered )
		{
			return;
		}		
	
	    if (action.equals(KeyAction.UP)) {
			// pre-get forward status for feature fwd button.
			getCallForwardNumberStatus(ForwardProperty.getInstance(line).getForwardAllNumber());

	    	if (expandViewTimer != null && expandViewTimer.getIsRunning() ) {
	    		expandViewTimer.cancel();
	    		expandViewTimer = null;
	    	}

	    	// The key goes to the line manager when the app has focus or another line is pressed;
	    	// pressing the active line while unfocused only brings the app to front.
	    	if ( getApplicationProxy().isAppInFocus() || line != theActiveFilter.getValue()) {
	    		TraceDefaults.debug(this.getClass().getName(), "processLineKey", "to process line " + line);
	    		LineKeyManager.getInstance().processLine(line, action);
	    	}
	    	if ( !getApplicationProxy().isAppInFocus() ) {
	    		getApplicationProxy().requestAppFocus();
	    	}
	    	appFocusTemporary = false;    	
	    }
	}	
	

	protected void processSessionKey( int index, KeyAction action )
	{
		if( !registered )
		{
			return;
		}		
			
		// While bIsEmbraceLineSelected holds, session keys are ignored until line 2 is connected.
		if( bIsEmbraceLineSelected() && !getLine(2).isConnected() )
		{
			return;
		}
		
		if (action.equals(KeyAction.DOWN) && index > 0) {
			// index counts from 1 within the visible window, e.g. first visible 4 and key 2 give
			// list index 5.
			int actualIndex = getFirstVisibleIndex()+index-1;
			if( actualIndex >= 0)
			{
				SessionItemModel sim = (SessionItemModel)getListItem(actualIndex);
				// Call numbers from 536870912 up are the special rows handled in
				// invokeSessionFeature's switch; they do not move the selection.
				if (sim != null && sim.getCallNumber() < 536870912) {
					focusElement = "LIST";
					setSelectedIndex(actualIndex);
				}
			}
			invokeSessionFeature(actualIndex);
		}		
	}
	
	//  index is the call index in its visible line window. 
	private void invokeSessionFeature(int index){
	
		int  callNumber = -1;
		SessionItemModel sim = null;
		
		SLApplicationManager am = (SLApplicationManager)SystemManager.getApplicationManager();
		
		// Any index past the filtered sessions maps to 536870912, which starts a new call.
		if (index >= filteredSessions.size() ) {
			callNumber = 536870912 ;
		}
		else
		{
			sim = (SessionItemModel)getListItem(index);
			if( sim != null )
			{
				callNumber = sim.getCallNumber();			
			}		
		}
		
		// -1 means there is no item at that index, so nothing is invoked.
		if( callNumber == -1 )
		{
			return;
		}

		// Before bringing up a new app, make sure the app is in focus.
		
		if (callNumber != 536870914 && callNumber != 536870915 &&
				!getApplicationProxy().isAppInFocus() ) {
					getApplicationProxy().requestAppFocus();
					
					appFocusTemporary = true;
				}

		// Children get the key first; the state is the session's call state only for data type 4,
		// otherwise INACTIVE.
		if( sendSessionKeyToChildren(callNumber, sim != null && sim.getDataType() == 4 ?
				sim.getCallState() : CallControlState.INACTIVE.getId() ))
		{
			return ;
		}		
		
		
		switch( callNumber )
		{
		case 536870912:
			getLineListModel().featureInvoked(CallControlFeature.NEW_CALL, 0);
			break;
		case 536870913:
			am.appLaunchRequest("messages", 4, "Key:Messages");
			break;
		case 536870914:
			ApplicationDataIF data = AppDataRepository.getInternalAppFromUrl("Application:Cisco/MissedCalls");
			if( data != null )
			{
				am.appLaunchRequest(data.getApplicationId(), 4, "Application:Cisco/MissedCalls");
			}
			break;
		case 536870915:
			am.appLaunchRequest("Cisco/CallHistory", 2, null);
			break;
		default:
			if( sim != null && sim.getCallCommandProxy() != null )
			{
				int state = sim.getCallState();
				// Ringing or reverted calls are answered, held or parked calls resumed, outgoing
				// calls in progress ended.
				if( state == CallControlState.RINGIN.getId() || state == CallControlState.HOLDREVERTED.getId()
                    || state == CallControlState.PARKREVERTED.getId())
				{
					// answer the call.
					sim.getCallCommandProxy().featureInvoked(CallControlFeature.ANSWER, 0);
				}
				else if( state == CallControlState.LOCALHOLD.getId() || state == CallControlState.REMOTEHOLD.getId() 
                             || state == CallControlState.PARKED.getId())
				{
					sim.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
				}
				else if( state == CallControlState.RINGOUT.getId() || 
							state == CallControlState.OFFHOOK.getId() ||
							state == CallControlState.DIALING.getId() ||
							state == CallControlState.PROCEEDING.getId() )
				{
					sim.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
				}
				else if( state == CallControlState.CONNECTED.getId())
				{
					// Conference details open only when ccm mode is not 1 and the conference list
					// is enabled.
					if( sim.isConferenceCall() && (FeatureKeyHandler.getInstance().getCcmMode() != 1) && FeatureKeyHandler.isCnfListEnabled())
					{
						sim.getCallCommandProxy().featureInvoked(CallControlFeature.CALL_DETAIL, 0);

					}
					else if( sim.getCallFeature().getVideoAvail() > 0 )
					{
						// With a video window already open, the detail view opens instead of a
						// second video.
						if( !videoWindowExists() )
						{
							sim.setVideoHidden(false);
							debug("invokeSessionFeature","connected state: open video");
							
							closeAlert();
							openFullScreenVideo(sim.getCallNumber());
						}									
						else
						{
							openShowDetail();
						}
					}
					else
					{
						openShowDetail();						
					}
				}
				else if( state == CallControlState.REMOTEINUSE.getId() ){
					if (FeatureKeyHandler.isBargeEnabled() || FeatureKeyHandler.isCBargeEnabled()) {
						// remote talking and barge/cbarge are available; 
						
						// check out what features applied on this session		
						if (isBargeAllowed(sim)) {
							// When both are enabled, cbarge wins over barge.
							if( FeatureKeyHandler.isCBargeEnabled()) {
								// cbarge enable
								invokeBarge(sim, true);
							}
							else if( FeatureKeyHandler.isBargeEnabled()){
								// barge enable
								invokeBarge(sim, false);
							}
						}
					}
					else {
						openShowDetail();
					}
				}
				else
				{	
					sim.getCallCommandProxy().featureInvoked(CallControlFeature.NULL_FEATURE, 1);
				}
			}			
			break;
		}
	}
	
	private boolean isBargeAllowed(SessionItemModel sim) {
		Feature[] features = sim.getFeatures();
		
		// Returns the enabled flag of the first BARGE or CBARGE feature found, whichever comes
		// first; with neither, false.
		for ( int i = 0; i<features.length; i++ ) {
			if ( features[i] != null &&  
					( features[i].equals(CallControlFeature.CBARGE) || features[i].equals(CallControlFeature.BARGE) )) {
				// found out cbarge or barge;
				return features[i].getEnabled();
			}
		}
		
		return false;
	}
	
	private void invokeBarge(SessionItemModel sim, boolean bCbarge) {
		// With prompting on, the barge waits for an alert; it is deferred while children are open
		// or the app has no focus.
		if( prompt4Barge != null &&  prompt4Barge.getValue())
		{
			// A showing alert is closed instead of closing all children.
			if (isShowingAlert) {
				closeAlert();
			}
			else {
				sendCloseFeatureToChildren(true);
			}
			
			debug("invokeBarge", "close any alert and display the barge alert sessionId=" + sim.getCallNumber());
			if( hasChildren() )
			{
				debug("invokeBarge", "some window is open, cache the barge session");
				
				delayBargeSession = sim;
				delayIsCBarge = bCbarge;
			}
			else if( !getApplicationProxy().isAppInFocus())
			{
				// request focus and cache the session;
				debug("invokeBarge", "request app focus now");
				getApplicationProxy().requestAppFocus();
				delayBargeSession = sim;
				delayIsCBarge = bCbarge;					
			}
			else
			{
				displayBargeAlert(sim, bCbarge);						
			}
		}
		else
		{
			// close possible children unless an alert is showing.
			if( !isShowingAlert )
			{
				sendCloseFeatureToChildren(true);
			}
			
			if( bCbarge )
			{
				sim.getCallCommandProxy().featureInvoked(CallControlFeature.CBARGE, 0);					
			}
			else
			{
				sim.getCallCommandProxy().featureInvoked(CallControlFeature.BARGE, 0);		
			}
		}
	}
	
	private void displayBargeAlert( SessionItemModel sim, boolean bCbarge )
	{
		// Checked again here, so a session whose barge feature is disabled never gets an alert.
		if (!isBargeAllowed(sim)) {
			// not allowed feature to enforce barge/cbarge;
			return;
		}
		
		// Without focus nothing happens and delayBargeSession keeps its value.
		if( getApplicationProxy().isAppInFocus())
    	{
			debug("displayBargeAlert", "got foucus and display Barge alert now");
			debug("displayBargeAlert", "open the barge window and clear delayBargeSession");
			delayBargeSession = null;
			
			isShowingAlert = true;
			
			// Barge texts are the default; cbarge replaces both.
			String text = PhraseTags.getPhraseText(167);
			String prompt = PhraseTags.getPhraseText(4424);
			if( bCbarge )
			{
				text = PhraseTags.getPhraseText(4935);
				prompt = PhraseTags.getPhraseText(4425);
			}
			else {
				notice("displayBargeAlert", "Barge feature is masked, so should not be here");
			}
			BargeAlertModel bam = new BargeAlertModel(sim, text, prompt, bCbarge);
			SLFullDisplay win = new SLFullDisplay("");
			new SLComponentView(bam, win);
			addChild(bam);
			openChild(bam.getName());
    	}
    	else
    	{
     		debug("displayBargeAlert", "still have not got foucus, do nothing ");

    	}		
	}
	
	protected void processXferKey()
	{
        // transferring a VVM trap call is not supported
		if (isVvmTrapCallConnected())
		{
			warn("processXferKey()", "Can't support to transfer vvm's trap call.");
			return;
		}
		
		// let the children handle the transfer key first
		if( !sendCallControlKeyToChildren(1))
		{
			SessionItemModel sim = lineListModel.getConnectedSession();
			if( sim != null )
			{
				// Conference calls in ccm mode 1 and intercom calls are never transferred.
				if (FeatureKeyHandler.getInstance().getCcmMode() == 1 &&
						sim.isConferenceCall())
				{
					warn("processXferKey()", "SRST can't support to transfer one conference call");
					return;
				}
				else if ( sim.isIntercomCall() )
				{
					warn("processXferKey()", "Can't support to transfer one intercom call.");
					return;
				}
				sim.getCallCommandProxy().featureInvoked(CallControlFeature.TRANSFER, 0);
				selecteSessionItem(sim);			
			}
		}		
	}

	
	// Asks the call-ui children to close their features.
    public boolean sendCloseFeatureToChildren(boolean force) {
        return sendCloseFeatureToChildren(force, false, false, -1);        
    }

    public boolean sendCloseFeatureToChildren(boolean force, boolean bNoChat, boolean bNoFullVideo) {
        return sendCloseFeatureToChildren(force, bNoChat, bNoFullVideo, -1);        
    }

	private boolean sendCloseFeatureToChildren(boolean force, boolean bNoChat, boolean bNoFullVideo, int callNumber)
	{
		Object[] objects = getChildrenObjects();
		
		for( int n = 0; n < objects.length; n++ )
		{
			SLComponentModel cp = (SLComponentModel)objects[n];
			
			if( cp instanceof CallUiChildIF )
			{
				// A positive callNumber closes only the alert for that call; the public overloads
				// pass -1, so this never applies through them.
				if (cp instanceof BargeAlertModel && callNumber > 0) {
					((BargeAlertModel)cp).closeFeature(true, callNumber);
				}
				else if(cp instanceof ActionableNewCallAlertModel && callNumber > 0){
					((ActionableNewCallAlertModel)cp).closeFeature(true, callNumber);
				}
				else if( bNoChat && isConsultationChild(cp) ) {
		            // Do nothing.
				}
				else if (bNoFullVideo && cp instanceof VideoFullScreenModel) {
					// keep the full-screen video open
				}
                else if (isPaused() && cp.getClass() == DialModel.class) {
                    ((DialModel) cp).closeWindow();
                }
				else				
				{
					((CallUiChildIF)cp).closeFeature(force);
				}
			}
		}
	    
        // Tell the simplified call model to close its new call too, unless paused.
        boolean alertsActive = false;
        // While paused, the simplified new call stays open.
        if (!isPaused()) {
            alertsActive = simplifiedCallModel.closeSimplifiedNewCall(force);
        }
    
		// True when any child exists, even one that is not CallUiChildIF, or when the simplified
		// model reports active alerts.
		return  objects.length > 0 || alertsActive;
	}
	
	/*
	 * Return true if cp is one of consultation child. 
	 * 
	 */
	private boolean isConsultationChild(SLComponentModel cp) {
		// Transfer and conference dial windows count as consultation only while their active calls
		// are active.
		if (cp instanceof TransferCompleteModel ||
				cp instanceof ConferenceCompleteModel ||
				(cp instanceof TransferDialModel && ((TransferDialModel)cp).isActiveCallsActive()) ||
				(cp instanceof ConferenceDialModel &&  ((ConferenceDialModel)cp).isActiveCallsActive()) ) {
			return true;
		}
		
		return false;
	}

	// Tells the call-ui children that the session list was filtered.
	private void sendFilteredEventToChildren()
	{
		Object[] objects = getChildrenObjects();
		
		for( int n = 0; n < objects.length; n++ )
		{
			SLComponentModel cp = (SLComponentModel)objects[n];
			
			if( cp instanceof CallUiChildIF )
			{
				((CallUiChildIF)cp).sessionListFiltered();
			}
		}
	}

	// Passes call feature changes to the call-ui children.
	private void sendCallFeatureChangesToChildren(int lineInstance, CallFeature cf)
	{
		Object[] objects = getChildrenObjects();
		
		for( int n = 0; n < objects.length; n++ )
		{
			SLComponentModel cp = (SLComponentModel)objects[n];
			
			if( cp instanceof CallUiChildIF )
			{
				((CallUiChildIF)cp).callFeatureChanged(lineInstance, cf);
			}
		}
	}
	
	// Passes the selected feature set to the call-ui children.
	// returns true if any child exists.
	private boolean sendSelectFeatureSetToChildren(int keyID, Feature[] sfs)
	{
		boolean bResult = false;
		Object[] objects = getChildrenObjects();
		
		// True whenever any child exists, even if none took the feature set.
		if( objects.length > 0 )
		{
			for( int n = 0; n < objects.length; n++ )
			{
				SLComponentModel cp = (SLComponentModel)objects[n];
				
				if( cp instanceof CallUiChildIF )
				{
					((CallUiChildIF)cp).selectFeatureSet(keyID, sfs);
				}
			}
			bResult = true;
		}
		return bResult;
	}
	
	private boolean sendSessionKeyToChildren( int key, int state )
	{
		boolean bInvoked = false;

		Object[] objects = getChildrenObjects();
		
		for( int n = 0; n < objects.length; n++ )
		{
			SLComponentModel cp = (SLComponentModel)objects[n];
			
			if( cp instanceof CallUiChildIF )
			{			
				// Each child overwrites the result, so only the last CallUiChildIF child decides
				// whether the key was consumed.
				bInvoked = ((CallUiChildIF)cp).sessionKeyEvent(key, state);
			}
		}
	
		return bInvoked;
		
	}
	
	private boolean sendCallControlKeyToChildren( int keyID )
	{
		boolean bInvoked = false;
		
		Object[] objects = getChildrenObjects();
		
		for( int n = 0; n < objects.length; n++ )
		{
			SLComponentModel cp = (SLComponentModel)objects[n];
			
			if( cp instanceof CallUiChildIF )
			{			
				// Unlike session keys, one consuming child is enough to return true.
				if(((CallUiChildIF)cp).callControlKeyEvent(keyID))
					bInvoked = true;
			}
		}
	
		return bInvoked;
		
	}

	// check out if the input child exists.
	public boolean childExists(String childcompopnent)
	{
		Object[] objects = getChildrenObjects();
		boolean exists = false;
		
		for( int n = 0; n < objects.length; n++ )
		{
			SLComponentModel cp = (SLComponentModel)objects[n];
			// Matches by exact name, so every child must have a non-null name.
			if( cp.getName().equals( childcompopnent ))
			{
				exists = true;
				break;
			}
		}
		
		return exists;
		
	}

}
