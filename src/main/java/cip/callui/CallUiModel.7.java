package cip.callui;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.KeypadKey;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callhist.ICallHistoryListener;
import cip.cfg.DeviceLines;
import cip.comp.QtProvider;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.ToneDirection;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.qt.JniNativeQtApi;
import cip.sessionmgr.JniNativeMsApi;
import cip.sipcc.FeatureController;
import cip.sipcc.FeatureKeyHandler;
import cip.sipcc.SipLineProperty;
import cip.sys.IResourceListener;
import cip.sys.ITimerListener;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.InputManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Call screen model that filters and masks softkeys for the current session, feeds digits to the
 * active call or on-hook dialing, drives the session and message LEDs, and collapses the expanded
 * line view on a timer.
 */
public class CallUiModel extends SLComponentModel implements IPropertyListener, IResourceListener, ICallHistoryListener, IFeatureListener{	
	private LineListModel lineListModel = null;
	private SimplifiedCallModel simplifiedCallModel = null;
	private boolean messageLedOn = false;
	private Map filteredSessions = null;
	//Expand View Timer Interface instance
	private ITimerListener.Proxy timerProxy;
	private int viewID = 0;
	/**
	 * Interval handed to expandViewTimer, both when it is created and when a running timer is
	 * restarted.
	 */
	private int EXPAND_TIME_INTERVAL = 8000;
	private Timer expandViewTimer = Timer.NULL_TIMER;
	private boolean mlpp_Flag = false; 
	/**
	 * Cached Class object for InputManager, resolved on first use in updateMessageLED and reused
	 * afterwards.
	 */
	static Class class$cip$userio$InputManager;

	/**
	 * Returns a copy of the softkey array in which hidden keys become null entries, so the
	 * remaining keys keep their slot positions. Labels and enabled flags are changed on the
	 * caller's Feature objects themselves. A null input gives an empty array.
	 */
	private Feature[] maskSoftKeys(Feature[] sk){
		
        if(sk == null){
            return new Feature[0];
        }
        
		SessionItemModel session = null;
		
		if(lineListModel != null){
			//Get the Active line session
			session = lineListModel.getActiveSession();
		}
        
        ArrayList skList = new ArrayList();
		
		// Obtain enabled soft key array.
		for( int i = 0; i < sk.length; i++){
			// An empty slot stays empty so that later keys do not shift left.
			if(sk[i] == null)	{
				skList.add(null);
				continue;
			}
			if (sk[i] instanceof CallControlFeature) {
				if( sk[i].equals(CallControlFeature.CALL_FWD_ALL) ||
                    ((CallControlFeature)sk[i]).getFeatureId() == 102 ){
					int dialLine = getLineIndexToDialWith();
					// A dial line of 0 is treated as line 1. Without any-line forwarding, the
					// forward key is shown only when dialing from line 1, and its label follows
					// that line's forward-all state.
					if (dialLine == 0) dialLine ++;
					if ( FeatureController.isCFwdAnyLineEnabled() || dialLine == 1) {
						LineItemModel llm = getLine(dialLine);
						if(llm != null){
							if(llm.isCallForwardAll() == false ){
								sk[i].setLabel(PhraseTags.getPhraseText(105));
							} else {
								sk[i].setLabel(PhraseTags.getPhraseText(1366));
							}
						}
					} else {
						// Do not display CFWD Softkey
						skList.add(null);
						continue;
					}
				} else if( sk[i].equals(CallControlFeature.ABBRDIAL)){
					if (focusElement.equals("LIST")) {
						SessionItemModel session_l = (SessionItemModel) this.getSelectedEntry();					    
					    if(session_l != null){
        					// disable if CCM mode is SCCP
        					int featureId = session_l.getCallFeature().getCallAttr();
        					// Abbreviated dial is disabled in CCM mode 1, when the feature is off,
        					// for MLPP dialing, for call attributes 8 to 10, for FAC/CMC calls,
        					// and when the session is not waiting for digits (attribute 11 is
        					// exempt from that last rule).
        					if( FeatureKeyHandler.getInstance().getCcmMode() == 1 ||
        						!FeatureController.isAbbrDialEnabled() ||
        						session_l.isMlppDial() ||
        						featureId == 8 ||
        						featureId == 9 ||
        						featureId == 10 ||
        						(featureId != 11 && !session_l.isWaitingForDigits()) ||
        						session_l.isFacCmcEnabled()
        						) {
        					    sk[i].setEnabled(false);
                            } else {
               			        sk[i].setEnabled(true);
                            }
                        }
               		}
				} else if( sk[i].equals(CallControlFeature.BACKSPACE)){
					if (focusElement.equals("LIST")) {

						SessionItemModel session_l = (SessionItemModel) this.getSelectedEntry();						
    					if(session_l != null){
    						// With FAC/CMC the key depends on the dialed digit count kept by
    						// processKeyDownEvent. Otherwise it depends on the directory number
    						// being non-empty.
    						if( session_l.isFacCmcEnabled() )
    							sk[i].setEnabled(session_l.getDialedDigitLength() > 0);
    						else
                            {
               			        sk[i].setEnabled(session_l.getDirectoryNumber() != null && 
                            		session_l.getDirectoryNumber().length() > 0);
                            }
    						// Beyond being disabled, the key is hidden entirely when no FAC/CMC
    						// digits exist yet or the interdigit timeout has fired.
    						if( session_l.isFacCmcEnabled() ) {
    							if (session_l.getDialedDigitLength() == 0) {
    								skList.add(null);
    								continue;
    							}
    						} else if( session_l.getCallFeature() != null && session_l.getCallFeature().isInterdigitTimeout() ) {
    							skList.add(null);
    							continue;
    						}
                        }
					}
				} else if (sk[i].equals(CallControlFeature.DIRTRFR) ||
                    			sk[i].equals(CallControlFeature.JOIN)) {
					getLineListModel().getAllSessions().size();
					// Direct transfer and join are always hidden in this view.
					skList.add(null);
					continue;
				} else if( sk[i].getData() instanceof Integer) {
					SessionItemModel si = (SessionItemModel) this.getSelectedEntry();
					// A ringing-in session under MLPP replaces the whole softkey set with just
					// Answer in the second slot. This return skips the remaining keys and the
					// intercom reordering below.
					if(mlpp_Flag && si != null && 
						si.getCallState() == CallControlState.RINGIN.getId()) {
						return new Feature[] {null,Features.createApplicationFeature(Features.ANSWER)};
					}
                    // Key 100 stays visible only in CCM mode 1 with call attribute 10. Without a
                    // selected session or call feature it is kept unchanged.
                    if( ((Integer)sk[i].getData()).intValue() == 100) {
                        SessionItemModel session_l = (SessionItemModel) this.getSelectedEntry();
                        if(session_l != null && session_l.getCallFeature() != null ){
    			            int featureId = session_l.getCallFeature().getCallAttr();
    			            
    			            if (FeatureKeyHandler.getInstance().getCcmMode() == 1 && featureId == 10) {
    			                
    			                 sk[i].setEnabled(session_l.getDirectoryNumber() != null && 
                                     session_l.getDirectoryNumber().length() > 0);
    			            }
    			            else
    			            {
            			        skList.add(null);
                    	        continue;  
    			            }
                            
    			        }    			        
                        
                    }
				}
			}  else if (sk[i] instanceof ApplicationFeature){
				// URI dial is always hidden.
				if(sk[i].getData().equals(Features.URI_DIAL)){
					skList.add(null);
					continue;
				} else if(sk[i].getData().equals(Features.SELF_VIEW)){
					// Self view is unavailable while a connected video session exists.
					if(getConnectedVideoSession() != null){
						sk[i].setEnabled(false);
					}else{
						sk[i].setEnabled(true);
					}
				}
			}
			// Both feature kinds fall through here, so integer-tagged keys get their DND label or
			// decline masking after the checks above.
			if(sk[i].getData() instanceof Integer) {
				// Label for DND
				if (((Integer)(sk[i].getData())).intValue() == 69) {
					if (LineKeyManager.getInstance().IsDndEnabled()) {
						sk[i].setLabel(PhraseTags.getPhraseText(7406));
					} else {
						sk[i].setLabel(PhraseTags.getPhraseText(163));
					}
				}
				else if(((Integer)(sk[i].getData())).intValue() == 31 &&
						!ActionableNewCallAlertModel.enableDeclineSoftkey()) {
					    skList.add(null); 
					    continue;
					} 
				}
            
			skList.add(sk[i]);
		}
        if(session != null)
        {
            if(session.isIntercomCall())
            {
                // The size counts null placeholders too. For an intercom session with exactly two
                // slots, the result is rebuilt from the first two entries of the input array. When
                // the second entry's label matches phrase 586, it is relabeled with phrase 787 and
                // swapped into the first slot: [A, X] becomes [X, A].
                if(skList.size() == 2)
                {
                    Feature [] intercomSkkeys = sk;
                    ArrayList newSkList = new ArrayList();
                    if(intercomSkkeys[1] != null && PhraseTags.getPhraseText(586).equals(intercomSkkeys[1].getLabel()))
                    {
                        intercomSkkeys[1].setLabel(PhraseTags.getPhraseText(787));
                        Feature temp = intercomSkkeys[0];
                        intercomSkkeys[0] = intercomSkkeys[1];
                        intercomSkkeys[1] = temp;
                    }
                    newSkList.add(intercomSkkeys[0]);
                    newSkList.add(intercomSkkeys[1]);
                    skList = newSkList;
                }
            }
        }
		return (Feature[])skList.toArray(new Feature[0]);
	}
    
	/*
	This routine refills the data list from the filteredSessions map, that holds the session items
	that fall into the filtered list.
	*/    
    private void updateDataList()	{        
        
        // The list is rebuilt from scratch. Indexes restart at 0 and follow the map's iteration
        // order, so item index and list position stay equal.
        if (getSize() > 0) {
            getList().get().clear();
        }
        
        if(filteredSessions.size() > 0){
            int count = 0;
			// Iterating under the map's lock keeps the key set stable while it is walked.
			synchronized (filteredSessions) {
                Iterator itr = filteredSessions.keySet().iterator(); 
                while (itr.hasNext()) {
                	Integer obj = (Integer)itr.next();
                	SessionItemModel sessionItemModel = (SessionItemModel)filteredSessions.get(obj);
					sessionItemModel.setIndex(count++);
    	            theList.addLast(sessionItemModel);
                }
			}
	    }
	}

	//This function creates a runnable instance from 'updateAllSessionLEDs'. 
	private Runnable createAllSessionLedRunnable(){
		// Wraps the LED refresh so it can be handed to code that runs a Runnable later.
		return new Runnable() { public void run() { updateAllSessionLEDs(); } };
	}

    //This function updates the session LED of each line from the visible session items.

    protected void updateAllSessionLEDs(){
        // List item firstVisible+i drives the session LED of line i. For example, firstVisible 3
        // with 4 lines maps items 3..6 to LEDs 0..3. A negative index means nothing is visible, so
        // every line LED is cleared.
        int firstVisible = getFirstVisibleIndex();
        debug("updateAllSessionLEDs", "firstVisible:"+firstVisible);
        //Update Session Led of all visible items in view.
        for (int i = 0; i < DeviceLines.getLineCount(); i++) {
        	if (firstVisible < 0) {
        		lineListModel.updateSessionLED(null, i);
        	}
        	else {
            	lineListModel.updateSessionLED((SessionItemModel)getListItem(firstVisible + i), i);
        	}
        }

    }
 
	//This function activates the message light. 
	private void updateMessageLED(){
		boolean turnOnMWI = false;

		// The lamp lights if at least one line has a waiting message and a lamp policy of 1 or 3.
		// Other lines cannot switch it off again.
		for (Iterator linesIterator = lineListModel.getLinesMap().keySet().iterator(); linesIterator.hasNext(); ) 
		{
			int lineInstance = ((Integer) linesIterator.next()).intValue();
			byte mwiPolicy =  SipLineProperty.getInstance(lineInstance).msgWaitingLampPolicy;
			boolean mwiPolicyActivated = (mwiPolicy == 3) 
					|| (mwiPolicy == 1);
			boolean mwiActivated = lineListModel.getLine(lineInstance).getMessageWaiting();
			debug("updateMessageLED","line #"+lineInstance+": mwiActivated= "+mwiActivated+" mwiPolicy= "+mwiPolicy);
			turnOnMWI = turnOnMWI || (mwiPolicyActivated && mwiActivated);
		}
		
		updateMessageLED(turnOnMWI);
	}
	
	
	//This function lights or clears the message lamp, unless the ringer is active.
	private void updateMessageLED(boolean lightLamp){

		InputManager iManager = (InputManager)((Service)SystemManager.getService(class$cip$userio$InputManager == null ? (class$cip$userio$InputManager = class$("cip.userio.InputManager")) : class$cip$userio$InputManager).getInterface(class$cip$userio$InputManager == null ? (class$cip$userio$InputManager = class$("cip.userio.InputManager")) : class$cip$userio$InputManager)).getInterface(class$cip$userio$InputManager == null ? (class$cip$userio$InputManager = class$("cip.userio.InputManager")) : class$cip$userio$InputManager);
		debug("updateMessageLED","lightLamp="+lightLamp);
		BooleanProperty ringerActive = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.mediamanager.ringeractive");
		// While the ringer is active nothing is written and messageLedOn keeps its previous value.
		// A missing ringer property is only traced.
		if (ringerActive != null) {
			if(ringerActive.getValue() == false) {
				// The key lamp and the media LED are set together, so messageLedOn mirrors the
				// last state written to both.
				iManager.lightLamp(8, 0, (lightLamp) ? 2 : 1, 0);
				if(lightLamp) {
					JniNativeMsApi.setMediaLED(3, 0); 
					messageLedOn = true;
					debug("Starting LED ","lightLamp="+lightLamp);
				} else {
					JniNativeMsApi.setMediaLED(0, 3);
					messageLedOn = false;
					debug("Stopping LED ","lightLamp="+lightLamp);
				}		
			}
		} else 
		{
			if(TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(getClass().toString(),"updateMessageLED","Ringer Active is NULL");
		}
	}

	protected void processKeyUpEvent(KeypadKey k) {
		debug("processKeyUpEvent()", ": key=" + k.value);
		
		// Key-up events are ignored unless isEffectivelLine reports true.
		if(!isEffectivelLine())
            return;
        
    	if (Character.isDigit(k.value) || (k.value == '#') || (k.value == '*')) {
    
    	    char key = (char)k.value;
    		
    		SessionItemModel streamingAudioSim = simplifiedCallModel.getFakeSimplifiedNewCall();
            
            Object [] childrenObjects = getChildrenObjects();
                    		//no child component
    	    if(childrenObjects.length == 0 && key == '*' && streamingAudioSim != null) {
    		    simplifiedCallModel.processKeyUpEvent(k);
                streamingAudioSim.setFakeSimplifiedDialing(false);
    		    return;
    		}
    		
    		//2. Pass the key press to the SimplifiedCall Model for processing
    		if (isSimplifiedNewCallEnabled() && simplifiedCallModel.processKeyUpEvent(k)) return;

    		//Stop the calltone
    		if(!getLineListModel().isEnablePacifier()){
        		try {
        			getMediaManager().dtmfOff();
        		} catch (Exception e) {
                    if(TraceDefaults.checkLevel(Level.DEBUG)){
                    	TraceDefaults.traceInterface.printStackTrace(e);
                    }
        		}    	    	
    		}
        	//3. If none of the new call models are active then it is possible 
    		// that we are in the process of setting up a new call. To Check 
    		// this we check for the existence of an active CallListModel.
    		if( lineListModel.getActiveSession() == null && childrenObjects.length > 0 ){
                boolean enableSoftKey = false;
    			for( int i = 0; i < childrenObjects.length; i++){
    				SLComponentModel slModel = (SLComponentModel)childrenObjects[i];
    				if(slModel instanceof ConferenceDialModel){
                        enableSoftKey = ((ConferenceDialModel)slModel).isActiveCallsActive();
                    }else if(slModel instanceof TransferDialModel){
                        enableSoftKey = ((ConferenceDialModel)slModel).isActiveCallsActive();
                    }
                }
                if(enableSoftKey) {
                    debug("processKeyUpEvent()", ": Meet ActiveCallListModel case");
    				return;
                }
    		}
    
    	}
    	
    }

	protected void processKeyDownEvent(KeypadKey k) {
		debug("processKeyDownEvent()", ": key=" + k.value);
		
		// While call preservation is active, digits still reach an active embrace-line session
		// even though isEffectivelLine reports false. All other keys are dropped.
		if(!isEffectivelLine()) {
			// hfu : Key pressed dtmf process logic 
			BooleanProperty isPreserve = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
            if(isPreserve.getValue()) {
            	SessionItemModel hfuSession = lineListModel.getActiveSession();
            	if((hfuSession != null) && 
            			(hfuSession.getIsEmbraceLine())) {
            		if (Character.isDigit(k.value) || (k.value == '#') || (k.value == '*')) {
	            		debug("", "phone not regist, but hfu call in preserve still process dtmf event");        	
	        		    // Press and release are both sent on key-down; key-up sends nothing to the
	        		    // session.
	        		    hfuSession.getCallCommandProxy().keyPressed(k);
	        		    hfuSession.getCallCommandProxy().keyReleased(k); 
            		}
            	}	
            }
			return;
		}
              
		
    	if (Character.isDigit(k.value) || (k.value == '#') || (k.value == '*') ) {
    
    		String origDirNumber = null;
    
    		if( focusElement.equals("LIST") ){
    			SessionItemModel session = (SessionItemModel) this.getSelectedEntry();
    			if(session != null) {
    				origDirNumber = session.getDirectoryNumber();
    				// A '*' typed first, with no directory number and no child dialog, marks the
    				// session for fake simplified dialing. processKeyUpEvent relies on this mark.
    				if(getChildrenObjects().length == 0 && k.value == '*' && 
    						(origDirNumber == null || (origDirNumber.length() == 0))) {
    					session.setFakeSimplifiedDialing(true);
    				}
    			}
    		}
    
    
    	//2. Pass the key press to the SimplifiedCall Model for processing
    
    		if( (isSimplifiedNewCallEnabled() || simplifiedCallModel.getFakeSimplifiedNewCall() != null) && simplifiedCallModel.processKeyDownEvent(k) ) return;
    		SessionItemModel activeSession = lineListModel.getActiveSession();
    		// Sessions in WHISPER do not take digits here. They fall through to the child check
    		// and on-hook dialing.
    		if(activeSession != null && activeSession.getCallState() != CallControlState.WHISPER.getId() ) {

        		//Play the calltone
        		if(!getLineListModel().isEnablePacifier()){
            		// A local DTMF tone plays only in CONNECTED and only with the pacifier
            		// disabled.
            		if(activeSession.getCallState() == CallControlState.CONNECTED.getId()){
                		try {
                			getMediaManager().dtmfOn(k, ToneDirection.PCM_RFC2833_AUTO_SELECT);
                		} catch (Exception e) {
                    		if(TraceDefaults.checkLevel(Level.DEBUG)){
                    			TraceDefaults.traceInterface.printStackTrace(e);
                    		}
                		}
            		}
        		}
    			//Pass the keyevent to active call session model
    		    activeSession.getCallCommandProxy().keyPressed(k);
    		    activeSession.getCallCommandProxy().keyReleased(k);
    		    // Counts FAC/CMC digits except '#' while PROCEEDING. The backspace softkey in
    		    // maskSoftKeys reads this count.
    		    if(activeSession.getCallState() == CallControlState.PROCEEDING.getId() &&
    				activeSession.isFacCmcEnabled() && (k.value != '#')){
    				activeSession.setDialedDigitLength(activeSession.getDialedDigitLength() + 1);
    			}
    			return;
    		}
    		else {
           	    //3. If none of the new call models are active then it is possible 
        		// that we are in the process of setting up a new call. To Check 
        		// this we check for the existence of an active ActiveCallListModel.
        		
        		Object [] childrenObjects = getChildrenObjects();
                
        		if( childrenObjects.length > 0 ){
                    boolean enableSoftKey = false;
        			for( int i = 0; i < childrenObjects.length; i++){
        				SLComponentModel slModel = (SLComponentModel)childrenObjects[i];
        				if(slModel instanceof ConferenceDialModel){
                            enableSoftKey = ((ConferenceDialModel)slModel).isActiveCallsActive();
                        }else if(slModel instanceof TransferDialModel){
                            enableSoftKey = ((ConferenceDialModel)slModel).isActiveCallsActive();
                        }
                    }
                    if(enableSoftKey) {
                        debug("processKeyDownEvent()", ": Meet ActiveCallListModel case");
        				return;
                    }
        		} 
            }
            
    		// Add the dialed digit to the OnHookDigits string.
    		appendToOnHookDigits(k.value);
    		
    		if( !hasChildren() )
    		    openOnHookDialing();
    	}
    	
     }

	/**
	 * Any exception while looking up the line is logged and reported as false.
	 */
	boolean isDFeatureLine(int lineId){
		boolean bDFeatureLine = false;
		try{
			 LineItemModel line = getLine(lineId);
			 if(line != null){
				 TraceDefaults.debug(this.getClass().getName(),"isDFeatureLine",
						 "LineKeyType:"+LineItemModel.getLineKeyTypeString(line.getLineKeyType(), line.getLineType()));
			     bDFeatureLine = line.isDFeatureLine();
			 }
		}
		catch (Exception ex) { 
			TraceDefaults.traceInterface.error(this.getClass().getName(),"isDFeatureLine",
					"exception:"+ex.getMessage()); 
			}
		return bDFeatureLine;
	}
	
	/**
	 * A line counts as connected when any of its sessions is in one of the listed states,
	 * including ringing, held and parked states, not just CONNECTED.
	 */
	public boolean isConnectedLine(int lineId) {
		boolean isConnectedCall = false;
		getLine(lineId); 
				
        LineListModel model = CallUi.getCallUIModel().getLineListModel();
        if(model != null){
		    List connectedSessions = model.getAllSessions();
		    for(int i = 0; i < connectedSessions.size(); i++){
	            SessionItemModel sessionItemModel = (SessionItemModel)connectedSessions.get(i);
    	        if(sessionItemModel != null && sessionItemModel.getLineInstance() == lineId) {
					if( (sessionItemModel.getCallState() == CallControlState.CONNECTED.getId()) ||
						(sessionItemModel.getCallState() == CallControlState.LOCALHOLD.getId()) ||
						(sessionItemModel.getCallState() == CallControlState.REMOTEHOLD.getId() ) ||
						(sessionItemModel.getCallState() == CallControlState.REMOTEINUSE.getId() ) ||
						(sessionItemModel.getCallState() == CallControlState.RINGIN.getId()) ||
						(sessionItemModel.getCallState() == CallControlState.RINGOUT.getId()) ||
						(sessionItemModel.getCallState() == CallControlState.HOLDREVERTED.getId()) ||
						(sessionItemModel.getCallState() == CallControlState.PARKREVERTED.getId()) ||
						(sessionItemModel.getCallState() == CallControlState.WHISPER.getId()) ||
						(sessionItemModel.getCallState() == CallControlState.PARKED.getId()) 
						) {
					        isConnectedCall = true; break;
					}
	    	   }
    		}
        }
		return isConnectedCall;
	}
	
	
	//Check if any line or any session is in local hold
	public boolean isLocalHeld() {
		boolean isLocalHold = false;
        LineListModel model = CallUi.getCallUIModel().getLineListModel();
        if(model != null){
		    List connectedSessions = model.getAllSessions();
		    for(int i = 0; i < connectedSessions.size(); i++){
	            SessionItemModel sessionItemModel = (SessionItemModel)connectedSessions.get(i);
    	        if(sessionItemModel != null) {
					if( sessionItemModel.getCallState() == CallControlState.LOCALHOLD.getId() ) {
						isLocalHold = true; break;
					}
    		    }
    		}
		}
		return isLocalHold;
	
	}
	
	//Check if any line or any session is in remote hold
	public boolean isRemoteHeld() {
		boolean isRemoteHold = false;
        LineListModel model = CallUi.getCallUIModel().getLineListModel();
        if(model != null){
		    List connectedSessions = model.getAllSessions();
		    for(int i = 0; i < connectedSessions.size(); i++){
	            SessionItemModel sessionItemModel = (SessionItemModel)connectedSessions.get(i);
    	        if(sessionItemModel != null) {
					if( sessionItemModel.getCallState() == CallControlState.REMOTEHOLD.getId() ) {
						isRemoteHold = true; break;
					}
				}
		    }
		}
		return isRemoteHold;
	}
	
	//Check if any line or session is in REMOTEINUSE
	public boolean isRemoteInUse() {
		boolean isRemoteInUse = false;
        LineListModel model = CallUi.getCallUIModel().getLineListModel();
        if(model != null){
		    List connectedSessions = model.getAllSessions();
		    for(int i = 0; i < connectedSessions.size(); i++){
	            SessionItemModel sessionItemModel = (SessionItemModel)connectedSessions.get(i);
    	        if(sessionItemModel != null) {
					if( sessionItemModel.getCallState() == CallControlState.REMOTEINUSE.getId() ) {
						isRemoteInUse = true; break;
					}
				}
		    }
		}
		return isRemoteInUse;
	}
	
	
    public void updateFocusOfSelectedLine(){
        JniNativeQtApi.getNextIndex((CallUi.getCallUIModel().theActiveFilter.getValue()) -2); 
    }

	public boolean isCallDisconnected() {
	    boolean disconnectedCall = false;
        boolean currentState = CallUi.getCallUIModel().isLineExpandState();
        // When the line view is not expanded, the method returns true with no side effects. When
        // it is expanded, it always refreshes the last connected session, collapses the view, and
        // returns false.
        if(currentState == false)  return true;
            // The UI line index is converted to a line id by adding 1.
            boolean isConnectedCall = isConnectedLine(QtProvider.getLineIndex() + 1);
            updateSoftKeyAndCallListOfLastConnectedSession();
            JniNativeQtApi.setLineExpand(false);
            if(isConnectedCall != true) {
                return false;
            }
        if( isConnectedCall && (currentState == false)) 
            disconnectedCall = true;
        return disconnectedCall;
	}
	
	public boolean isIntercomLine(int lineId) {
	    boolean isIntercomCall = false;
	    // Only line type 2 counts as intercom. The line must exist in the line list model.
	    if(CallUi.getCallUIModel().getLineListModel().getLine(lineId).getLineType() == 2){
            isIntercomCall = true;
        }
	    return isIntercomCall;
	    
	}
	
	public void updateSoftKeysAndCallList(int lineId) {		
		getLine(lineId); 
		selectLine(lineId);
		isConnectedLine(lineId);
		filterSessionListByLineIndex(lineId);
	}
	
	/**
	 * Acts only in expanded state with at least one active call. A running timer is restarted with
	 * the full interval; otherwise a new single-shot timer is created.
	 */
	public void autoCollapseOnTimerExpire() {
		if( CallUi.getCallUIModel().isLineExpandState() && CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0)
	    {
		    if(expandViewTimer != null && expandViewTimer.getIsRunning()) {
                expandViewTimer.setInterval(EXPAND_TIME_INTERVAL);
            } else
            {
                // single-shot timer
                expandViewTimer = new Timer(timerProxy, EXPAND_TIME_INTERVAL, 1, "expandViewTimer");
            }
		}
	
	}

	public void fullLineViewUpdateSoftKeys(int lineId) {		
		// With no call on the line, D-feature lines get the exit set. Other lines get the home set
		// with the forward label applied, plus a favorites key only in view 1.
		if ( !isConnectedLine(lineId) ) {
			if (isDFeatureLine(lineId)) {
               	setDynamicFeatures(getExitFeaturesSet());
            } else {
                Feature [] theFeatures = getCallFrwdStateSoftkeys(lineId, getHomeFeaturesSet());
				if(viewID == 1) {
					theFeatures = tryToAddFavoritesSoftkey(theFeatures, "fullLineViewUpdateSoftKeys.no-cal");
				}
		          setDynamicFeatures(theFeatures);
		    }
		}
		else { // line having a call , then refresh the softkeys according to the states of the calls.
			refreshSoftkeys();
		}
	}

	public void printSoftkeyLabels(Feature[] featureSet, String ET) {
	       if ((featureSet != null) && (featureSet.length > 0)) {
                for (int i=0; i < featureSet.length; i++) {
                        TraceDefaults.debug(this.getClass().getName(),
                                        ET + "->printSoftkeyLabels",
                                        "featureSet[" + i + "]="
                                                        + (((featureSet[i]) != null) ? featureSet[i].getLabel()
                                                                        : "null"));
                }
        }

	}

	/*
	 * If the callForwarding for the line is set, update the softkey with the
	 * respective  label.
	 */

	public Feature[] getCallFrwdStateSoftkeys(int lineIndex, Feature[] featureSet) {	

		// The given array is updated in place and returned as the same array. Only the first
		// CALL_FWD_ALL entry is relabeled, and nothing changes when the line is unknown.
		LineItemModel llm = getLine(lineIndex);
		Feature [] featureSetWithCallFrwd;
		featureSetWithCallFrwd = featureSet;
		if (llm != null) {
			int sk;
			boolean break_now = false;
			for( sk = 0; sk < featureSetWithCallFrwd.length && (break_now == false); sk++){
				
				if(featureSetWithCallFrwd[sk] == null){
					debug("getCallFrwdStateSoftkeys()" , "featureSetWithCallFrwd[" + sk + "] is null");
				}
				else {
					if(featureSetWithCallFrwd[sk].equals(CallControlFeature.CALL_FWD_ALL) ){
						
						if(llm.isCallForwardAll() == true){
							featureSetWithCallFrwd[sk].setLabel(PhraseTags.getPhraseText(1366));
						}
						else{	
							featureSetWithCallFrwd[sk].setLabel(PhraseTags.getPhraseText(105));
						}
						break_now = true;
					}
				}
			}
	    }
		return featureSetWithCallFrwd;
	}
	
}
