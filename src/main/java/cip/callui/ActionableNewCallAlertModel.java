/*
 * Models the incoming-call alert for one session. The constructor captures the caller text and the
 * forwarding lines. initialize picks the MLPP precedence image and the decline and answer
 * softkeys, and getFeatures and selectFeatureSet then decide which softkeys are enabled. Softkey
 * presses reach featureInvoked, which sends answer, divert, end or ignore commands through the
 * session's call command proxy and then removes the alert. callFeatureChanged either refreshes the
 * caller id while the call still rings or closes the alert, and the isRemoved flag keeps
 * closeFeature(boolean) from re-inserting an alert once this one has gone.
 */
package cip.callui;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallPartyId;
import cip.callagent.CallType;
import cip.callagent.PrivacySetting;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.prefs.LockScreenUI;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.qt.JniNativeQtApi;
import cip.sessionmgr.JniNativeMsApi;
import cip.sipcc.FeatureKeyHandler;
import cip.sipcc.SipLineProperty;
import cip.skin.ImageResource;
import cip.sys.SystemManager;

/**
 * This class is the representation of a Actionable Call Alert. This Alert
 * will notify the user about an incoming call.
 */

public class ActionableNewCallAlertModel extends SLComponentModel implements CallUiChildIF{

    /**
     * The session this alert belongs to; the constructor reads it at once, so it must not be null.
     */
    public SessionItemModel session = null;
    public static final String NAME = "ActionableNewCallAlert";
    private boolean isRemoved = false;
    static final String pageId = NAME;
    /**
     * These strings and precCall are what the full display copies into page slots 0 to 4.
     */
    protected String callId = "";
    protected String callNumberOrUri = "";
    protected String callFwdInfo = "";
    protected String embraceLine = "";
    /**
     * Softkey slots: index 0 holds decline/divert or null, index 1 holds answer, and index 2 is
     * always set to null.
     */
    protected Feature myFeatureSet[] = new Feature[3];
    protected String precCall = "";
    /**
     * Levels as returned by getCallPrecedenceForUI; setMlppPrecLevel maps each one to an image
     * path.
     */
    public static final int PRECEDENCE_ROUTINE = 0;
    public static final int PRECEDENCE_PRIORITY = 1;
    public static final int PRECEDENCE_OVERRIDE = 2;
    public static final int PRECEDENCE_FLASH = 3;
    public static final int PRECEDENCE_FLASH_OVERRIDE = 4;
    public static final int PRECEDENCE_EXEC_OVERRIDE = 5;
    /**
     * The session's call number, captured in the constructor; callFeatureChanged updates the
     * caller id only for events that carry this number.
     */
    private int callNumber = -1;

    /**
     * Default constructor. This is the entry point for the action alert.
     */
    public ActionableNewCallAlertModel(String title, String[] display,
            SessionItemModel session) {
        super(NAME);
        setTitle(title);
        //set the model
        this.session = session;
        callNumber = session.getCallNumber();
        // Store critical data
        callId = display[0];
        if (display.length > 1){
            callNumberOrUri =  display[1];
        }
        if (display.length > 2){
            callFwdInfo = display[2];
        }
        // With more than three entries, the forwarding text becomes display[2] followed by each
        // later non-null, non-empty entry, joined with <br/>; for {"A","B","fwd","x","","y"},
        // callFwdInfo becomes "fwd<br/>x<br/>y".
        if (display.length > 3) {
            StringBuffer tempDisplayItem = new StringBuffer(display[2]);

            int displayIndex = 3;
            while (displayIndex < display.length) {

                if (display[displayIndex] != null
                        && display[displayIndex].length() > 0) {
                    tempDisplayItem.append("<br/>");
                    tempDisplayItem.append(display[displayIndex]);

                }
                ++displayIndex;
            }

            callFwdInfo = tempDisplayItem.toString();
        }
        // "HFU" is the only non-empty value embraceLine can take.
        if(session.getIsEmbraceLine()) {
        	embraceLine="HFU";
        }

    }

    /**
     * Get the boolean value of "device.settings.divert.alerting.call",
     * false if the property does not exist.
     */
    public static boolean enableDeclineSoftkey() {
        if (Property
                .propertyExists("device.settings.divert.alerting.call")) {
            return ((BooleanProperty) Property
                    .getProperty("device.settings.divert.alerting.call"))
                    .getValue();
        }
        else { return false; }
    }

    /**
     * Set the appOpen flag to false, then set up the precedence image
     * and the softkeys of the alert.
     */
    protected void initialize() {
        JniNativeQtApi.setsettingAppOpen(false);
        // The precedence is read once here; it selects the image and also gates the decline
        // softkey below.
        int precLevel = session.getCallPrecedenceForUI();
        // set the Mlpp precedence level
        setMlppPrecLevel(precLevel);
        CallUiModel callUiModel = CallUi.getCallUIModel();
        int state = session.getCallFeature().getState();


        // Only display the "Decline" soft key when the DA/Decline feature is enabled
        if (enableDeclineSoftkey()
                && precLevel == PRECEDENCE_ROUTINE
                && !callUiModel.isRevertingCall(state)) {
            precCall = "";
            if (session.getIsEmbraceLine()) {
                myFeatureSet[0] = Features.createApplicationFeature(Features.HFU_DIVERT);
            } else {
                myFeatureSet[0] = Features
                        .createApplicationFeature(Features.DIVERT);
            }
        } else {
            myFeatureSet[0] = null;
        }

        // Display answer softkey with label "answer".
        myFeatureSet[1] = Features.createApplicationFeature(Features.ANSWER);

        myFeatureSet[2] = null;
        // getFeatures changes myFeatureSet in place and returns that same array, so the enabled
        // flags it sets are the ones shown.
        setDynamicFeatures(getFeatures());

    }

    /**
     * Set the precedence level for the MLPP image.
     *
     * @param precLevel
     *            = Precedence level
     */
    private void setMlppPrecLevel(int precLevel) {
        // Values outside 0 to 5 match no case and leave precCall unchanged.
        switch (precLevel) {
        case PRECEDENCE_ROUTINE:
            precCall = "";
            break;
        case PRECEDENCE_PRIORITY:
            precCall = ImageResource.CALL_ALERT_MLPP_ONE_SELECTED.getPath();
            break;
        case PRECEDENCE_OVERRIDE:
            precCall = ImageResource.CALL_ALERT_MLPP_TWO_SELECTED.getPath();
            break;
        case PRECEDENCE_FLASH:
            precCall = ImageResource.CALL_ALERT_MLPP_THREE_SELECTED.getPath();
            break;
        case PRECEDENCE_FLASH_OVERRIDE:
            precCall = ImageResource.CALL_ALERT_MLPP_FOUR_SELECTED.getPath();
            break;
        case PRECEDENCE_EXEC_OVERRIDE:
            precCall = ImageResource.CALL_ALERT_MLPP_FIVE_SELECTED.getPath();
            break;
        }
    }

    /**
     * Enables the features. Decline is disabled in CCM mode 1 or for
     * hunt calls, and becomes the HFU decline on lines other than line 1.
     */
    protected Feature[] getFeatures() {
        boolean ccmMode = FeatureKeyHandler.getInstance().getCcmMode() == 1;
        // features is the same array as myFeatureSet, so replacing an entry here also changes the
        // stored softkeys for later calls.
        Feature[] features = myFeatureSet;
        
        for (int i = 0; i < features.length; i++) {
        	
            if(features[i] != null) {
                // An entry whose label equals phrase text 180, ignoring case, is replaced by a new
                // HFU_DIVERT feature when the session's line instance is not 1.
                if(features[i].getLabel().equalsIgnoreCase( PhraseTags.getPhraseText(180)) && 
                		session.getLineInstance() != 1)
                		features[i] = Features.createApplicationFeature(Features.HFU_DIVERT);
                
                	// The entry is then disabled if its label still equals phrase text 180 and
                	// either CCM mode is 1 or the session is a hunt call; every other non-null
                	// entry, including answer, is enabled.
                	if (features[i].getLabel().equalsIgnoreCase( PhraseTags.getPhraseText(180)) &&
                			ccmMode
                			 ||  
                			 features[i].getLabel().equalsIgnoreCase( PhraseTags.getPhraseText(180)) &&
                			 session.ishunt()   				
                			 ) 
                				features[i].setEnabled(false);
                	
                		else features[i].setEnabled(true);

            }
        }
        			
        return myFeatureSet;
        
	}

 protected SLComponentModel createChildModel(ListItemModel li) {
     return null;
 }

 /**
  * UP, DOWN and SELECT dismiss the alert; any other navigation key leaves it showing.
  */
 protected void invokeNavigationFeature(Feature theFeature, int value) {
	 
     boolean isFound = false;
     NavigationKey theKey = ((NavigationFeature) theFeature).getKey();
     if (theKey == NavigationKey.UP
             || theKey == NavigationKey.DOWN
             || theKey == NavigationKey.SELECT) {
         // isRemoved is set before removeMe so that a later closeFeature(false) cannot re-insert
         // an alert.
         isRemoved = true;
         removeMe();
         // After removing itself, the alert scans the call UI children; if another incoming-call
         // alert is still listed, the application keeps focus.
         Object[] children = CallUi.getCallUIModel().getChildrenObjects();
         for (int i = 0; i < children.length; i++) {
             if((SLComponentModel) children[i] instanceof ActionableNewCallAlertModel) {
                 isFound = true;
                 break;
             }
         }
         // With no alert left, the application gives up focus, and if the keypad is locked the
         // status bar is reset.
         if (!isFound) {
             getApplicationProxy().requestLoseAppFocus(
                     IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);

             // don't return home while keyguard is active
             int homePage = 0;
             if (LockScreenUI.getInstance().isKeypadLocked()) {
                 LockScreenUI.getInstance().resetStatusBar();
             }
         }
     }
 }

 /**
  * Whichever feature is pressed, the alert is flagged and removed at the end of this method.
  */
 protected void featureInvoked(Feature theFeature, int value) {
     if (theFeature.getData().equals(Features.ANSWER)) {          
		// Unless the line's idle ring setting equals 3, the media LED is set with (0, 2) before
		// the answer command is sent.
		if(SipLineProperty.getInstance(session.getCallHandle().lineInstance).ringSettingIdle != 3)
			JniNativeMsApi.setMediaLED(0, 2);
     
        if (session != null && session.getCallCommandProxy() != null) {
        session.getCallCommandProxy().featureInvoked( CallControlFeature.ANSWER, 0);
        }
     } else if (theFeature.getData().equals(Features.DIVERT)) {

         // Plain divert sends IDIVERT after setting data 31 on that IDIVERT object right before
         // sending.
         CallControlFeature divert = CallControlFeature.IDIVERT;
         divert.setData(new Integer(31));
         if (session != null && session.getCallCommandProxy() != null) {
        	 session.getCallCommandProxy().featureInvoked(divert, 0);
         }
     } else if (theFeature.getData().equals(Features.HFU_DIVERT)) {

    	 // On an embrace line the HFU decline ends the call with END; on any other line it acts
    	 // like plain divert.
    	 if(session.getIsEmbraceLine()){
    		 System.out.println("ALERT_DECLINE ==getIsEmbraceLine ");
                                       if (session != null && session.getCallCommandProxy() != null) {
                                             session.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
                                         }                                        	 
    										
    	 } else {
	    	 CallControlFeature divert = CallControlFeature.IDIVERT;
	         divert.setData(new Integer(31));
	         if (session != null && session.getCallCommandProxy() != null) {
	        	 session.getCallCommandProxy().featureInvoked(divert, 0);
	         }
    	 }
     }else if (theFeature.getData().equals(Features.IGNORE)) {
    	 
         	// IGNORE sends HFU_IGNORE only on an embrace line; on any other line it just removes
         	// the alert.
         	if(session.getIsEmbraceLine()) {            	
                    if (session != null && session.getCallCommandProxy() != null) {
                         session.getCallCommandProxy()
                                  .featureInvoked(CallControlFeature.HFU_IGNORE,
                                          0);
                    }
            	}
     }
     isRemoved = true;
     removeMe();

 }


    /**
     * Answers the alerting call.
     */

    public void performDefaultAction() {

        // Answers without removing the alert; removal is left to a later callFeatureChanged.
        session.getCallCommandProxy().featureInvoked(
        		CallControlFeature.ANSWER, 0);
    }

    /**
     * Does nothing.
     */
    public void sessionListFiltered() {
    }

    /**
     * Does not handle session keys.
     */
    public boolean sessionKeyEvent(int sessionId, int id) {
        return false;
    }

    /**
     * Does not handle call control keys.
     */
    public boolean callControlKeyEvent(int keyCode) {
        return false;
    }

    /**
     * This function is generic for handling State changes that should result in
     * removing this NewCallAlert. This is going to be called on almost each
     * state change.
     */
    public void callFeatureChanged(int callNumber, CallFeature feature) {


		int currentState = feature.getState();
		PrivacySetting cpp = feature.getCallPrivacy();
		CallType callType = feature.getCallType();
		// The alert stays while the state is RINGIN, HOLDREVERTED or PARKREVERTED and the call
		// either has no privacy, or has full privacy with an unknown call type while this session
		// is inactive; any other combination closes the alert.
		if ((currentState == CallControlState.RINGIN.getId() 
				|| currentState == CallControlState.HOLDREVERTED.getId() 
				|| currentState == CallControlState.PARKREVERTED.getId()) 

				//  Private call does not need to remove alert
				&& (cpp == PrivacySetting.PRIVACY_NONE 
						|| (cpp == PrivacySetting.PRIVACY_FULL 
					&& callType == CallType.UNKNOWN
					&& session.getCallState() == CallControlState.INACTIVE.getId()))) {	 

		 // Update the caller id of this call only.
                if (currentState == CallControlState.RINGIN.getId()
                        && callType != CallType.FORWARD
                        && callNumber == this.callNumber) {
                	
                    CallPartyId callerId = feature.getCallingParty();
                    String name = callerId.partyName;
                    String number = callerId.getCallPartyDisplay();
                    // Fallbacks: when both values are empty, phrase text 319 fills both fields;
                    // when only the name is empty, the number is copied into it, so name "" and
                    // number "1001" give callId and callNumberOrUri both "1001".
                    if (name.equals("")
                        && (number.equals(""))) {
                        name = PhraseTags.getPhraseText(319);
                        number = name;
                    } else if (name.equals("")) {
                        name = number;
                    }
                    
                    CallPartyId hpi = feature.getHuntPilotParty();
                    // A hunt pilot with a name or a number replaces the number line with the
                    // pilot's single-line label, wrapped by PhraseTags.Fors.
                    if (!hpi.partyName.equals("")
                        ||( !hpi.partyNumber.equals(""))) {
                        String display = SessionItemModel.getCallerIdSingleLineLabel(hpi);
                        String fors = PhraseTags.Fors.toString(display);
                        number = fors;
                    }
                    callId = name;
                    callNumberOrUri = number;
                    notifyUpdateToView();
                }

            }
		else { 
			// This overload removes the alert only when the event's call number matches the
			// session, and it never inserts a new alert.
			closeFeature(false, callNumber);
		}
    }


	/**
	 * Does nothing.
	 */
	public void oneSecondTick() {
	}


	/**
	 * 	This function get feature set for alert Page
	 */
	public void selectFeatureSet(int state, Feature[] features) {

		// Call features count as enabled when the property does not exist.
		boolean callFeaturesProperty = true;
		if (SystemManager.getPropertyManager().propertyExists("device.callagent.callfeaturesenabled")) {
			CallFeaturesProperty cfp = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty(
					"device.callagent.callfeaturesenabled");
			// check if call features are enabled.
			callFeaturesProperty = cfp.getValue();
		}	
		// getFeatures runs first to reset the enabled flags, so the checks below can only disable
		// softkeys.
		getFeatures();
		// Only slot 0 (decline) follows the call-features property; the answer softkey is not
		// affected by it.
		if (myFeatureSet[0] != null && !callFeaturesProperty) {
			myFeatureSet[0].setEnabled(callFeaturesProperty);
		}
		     
		// CCM mode 1 disables answer (slot 1), which getFeatures has just enabled.
		if( FeatureKeyHandler.getInstance().getCcmMode() == 1 ) {
			myFeatureSet[1].setEnabled(false);
		}
		     
		setDynamicFeatures(myFeatureSet);
	}
		 
	/**
	 *	This function kills the current call alert, re-inserting a new call alert
	 *	unless connected events are sent or the alert was already removed
	 */

	public void closeFeature(boolean sendConnectedEvents) {
                // When no connected events are to be sent and this alert has not already been
                // removed, a new alert for the same session is inserted before this one is
                // removed, so the alert is recreated rather than dropped.
                if(sendConnectedEvents == false && isRemoved == false) {
                        CallUiModel callUiModel = CallUi.getCallUIModel();
                        callUiModel.insertNewCallAlert(session);
                }
		isRemoved = true;
		removeMe();
	}


	/**
	 * 	This function kills the current call alert if it belongs to the given call
	 */

	public void closeFeature(boolean sendConnectedEvents , int cucmcallNumber) {
		if(session.getCallNumber() == cucmcallNumber) {
	            isRemoved = true;
	            removeMe();
		}
    	}


	/**
	 *	Does nothing
	 */
	public void alertShowing(boolean showing) {
	}

}
