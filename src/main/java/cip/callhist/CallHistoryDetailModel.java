/*
 * Shows the detail page for the call-history entry selected in CallHistoryModel. It lists the
 * grouped CallHistoryItemModel entries given to the constructor, fills name, number,
 * alternate-number and hunt-pilot labels, and offers exit or back, call and delete soft keys.
 * initialize() must run before dialing, because it registers the call-features listener, creates
 * the DialReservationProxy and computes the dial string; dispose() releases both. Dialing goes
 * through the proxy, whose callBusy, callComplete and callError callbacks close the page or the
 * app. Delete opens a nested confirmation alert whose delete key removes the selected call;
 * childRemoved then closes this page or backs out of a multi-leg parent.
 */
package cip.callhist;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallPartyId;
import cip.callagent.LineProperty;
import cip.callui.CallUi;
import cip.comp.Component;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sipcc.FeatureKeyHandler;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

public class CallHistoryDetailModel extends SLComponentModel implements IPropertyListener, CallHistoryExitIf, DialReservationIF {

    private static final String pageId = "CallHistoryDetail";
    private ListItemModel lim;
    private boolean deleteCall;
    CallHistoryProperty.CallHistoryItem call;
    private int callDisposition;
    
    private Feature newFeatureSet[] = new Feature[3];
    private CallFeaturesProperty callFeaturesProp = null;
    /**
     * Grouped entries of the selected call, filled by the Vector constructor; element 0 is the
     * entry getCallData returns.
     */
    private Vector combinedCallDetailsList;
    /**
     * First non-empty alternate calling number found across the grouped entries by getCallData; it
     * stays empty if no entry has one.
     */
    private String altNumForGrpCall = "";
    
    private int lineIndex = 0;
    /**
     * Blocks openCall from dialing a second time while a dial is pending; it is cleared in
     * dispose.
     */
    private boolean isDialingInProgress = false;
    
    protected DialReservationProxy dialerReservation;
    /**
     * Labels derived by processCustomPrompt from the selected call; all three are set to empty
     * strings when there is no selection.
     */
    String call_name , call_number, call_uri;
    private boolean isHunt = false;
    private String alternateNumber, huntName, huntNumber;
    /**
     * Type of the line used for dialing, read in getFeatures; a value of 3 removes the delete key
     * and blanks the alternate-number and hunt labels.
     */
    private int selectedLineType =0;
    /**
     * Multi-leg index at which delete is allowed, compared in both featureInvoked and getFeatures.
     */
    private int nonMultiLegIndex=0;
    /**
     * Refreshed by getFeatures from isCallAvailable and checked by performDefaultAction before
     * dialing.
     */
    private boolean currentCallEnable=true;
    private Property theProperty = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
    /**
     * Read once per instance; whether it contains "8821" selects the title, soft-key layout and
     * navigation behaviour.
     */
    private String modelNumber = ((StringProperty) theProperty).getValue();
    /**
     * Last navigation direction, used by invokeNavigationFeature to decide when the next key press
     * jumps by four.
     */
    private boolean isUp = false;
    private boolean isDown= false;
    /**
     * The title phrase depends on the model number; list contents and lim stay unset with this
     * constructor.
     */
    public CallHistoryDetailModel() {
        super(pageId);
        if(modelNumber != null && modelNumber.indexOf("8821") >= 0) {
        	setTitle(PhraseTags.getPhraseText(7255));
        } else {
			setTitle(PhraseTags.RECENTS_S.toString(PhraseTags.getPhraseText(861)));
        }
    }
    
    /**
     * Copies the given entries into combinedCallDetailsList and keeps the first as lim.
     */
    public CallHistoryDetailModel(Vector callDetails) {
        super(pageId);
        if(modelNumber != null && modelNumber.indexOf("8821") >= 0) {
        	setTitle(PhraseTags.getPhraseText(7255));
        } else {
			setTitle(PhraseTags.RECENTS_S.toString(PhraseTags.getPhraseText(861)));
        }

        if (combinedCallDetailsList == null ) {
            combinedCallDetailsList = new Vector (callDetails);
            Collections.copy(combinedCallDetailsList, callDetails);	
            if (combinedCallDetailsList.size() > 0) {
                 // A non-null lim makes isCallAvailable require a non-empty number in some cases.
                 lim = (CallHistoryItemModel) combinedCallDetailsList.get(0);
            }
        }
    }

    /**
     * After a confirmed delete, a multi-leg parent is sent a BACK feature so that it closes this
     * page, otherwise the page removes itself; when any other child closes, this page is
     * reactivated.
     */
    public void childRemoved(String childName) {
        if (deleteCall) {
            if (getParent() instanceof CallHistoryMultiLegModel) {
                Feature featureBack = Features.createApplicationFeature(Features.BACK);
                ((CallHistoryMultiLegModel)getParent()).featureInvoked(featureBack,0);
            } else {
                removeMe();
            }
        } 
        else {
            activate();
        }
    }

    public void propertyChanged(Property property) {
        // Only the call-features property is handled, because it decides whether the call key is
        // enabled, so the soft keys are rebuilt.
        if (property.getName().equals("device.callagent.callfeaturesenabled")) {
            setDynamicFeatures(getFeatures());
        }
    }

    public void propertyAdded(Property property) {
            // An added property is handled as a change, so its first value is applied as well.
            propertyChanged(property);
    }

    public void emptyStrDialed(){
    }

    public void propertyRemoved(Property property) {
        //No op.
    }

    public String getNameLabel() {
        return call_name;
    }

    /**
     * With uri "a@b" and number "100" the label is "a@b(100)"; an empty uri gives just the number.
     */
    public String getNumLabel() {
        if (call_uri.length() > 0) {
            return (call_number.length() > 0) ?
            		new StringBuffer().append(call_uri).append("(").append(call_number).append(")").toString() :
                    call_uri;
        }
        return call_number;
    }
    
    /**
     * A non-empty number is wrapped in the ALTERNATE_NUMBER phrase; an empty one is returned
     * unchanged.
     */
    public String getAlternateNumLabel() {
        if (selectedLineType == 3) {
            return "";
        }
        if(alternateNumber.length() > 0) {
            return PhraseTags.ALTERNATE_NUMBER.toString(alternateNumber);
        } else {
			return alternateNumber;
        }
    }
    
    public String getHuntNameLabel() {
        if (selectedLineType == 3) {
            return "";
        }
        // With name "Sales" and number "200" the phrase wraps "Sales 200"; an empty name wraps
        // only the number; a non-hunt call returns the empty huntName.
        if(isHunt) {
        	return PhraseTags.Fors.toString(huntName.length() > 0 ? 
        			new StringBuffer().append(huntName).append(" ").append(huntNumber).toString() :
        				huntNumber);
        } else {
        	return huntName;
        }
    }
    
    /**
     * Order matters: processCustomPrompt must fill call and the labels before getDialString and
     * getFeatures read them.
     */
    protected void initialize() {
        callFeaturesProp = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
        callFeaturesProp.addListener(this);

        /*
         * Dial requests of this page are serviced through the dial reservation proxy.
         */
        dialerReservation = new DialReservationProxy(this, getApplicationProxy());
        dialerReservation.initialize();

        for (int i=0; i< combinedCallDetailsList.size(); i++){
        	addListItem((CallHistoryItemModel) combinedCallDetailsList.get(i));
        }
        
        processCustomPrompt();
        if (dialerReservation != null)
        {
            // The proxy is brought back only if it is paused, and its dial string is then preset
            // from the selected call.
            if (dialerReservation.isPaused())
            {
                dialerReservation.register();
                dialerReservation.resume();
            }
            dialerReservation.setDialString(getDialString());
        }
        
        setDynamicFeatures(getFeatures());
        
        deleteCall = false;
        lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
        String subTitleText = "";
        // When registered, the all-calls filter shows a fixed line phrase and the alerting filter
        // shows nothing; otherwise the dialing line's label is shown, or its DN when the label is
        // empty.
        if (CallHistoryModel.getisReg()) {
            if (CallUi.getCallUIModel().isActiveFilterAllCalls()) {
                setSubTitle(PhraseTags.LINE_COLON.toString(PhraseTags.getPhraseText(1348)));
            }
            else if (CallUi.getCallUIModel().isActiveFilterAlertingCalls()){
                subTitleText = "";
                setSubTitle(subTitleText);
            }
            else{
                LineProperty lp = (LineProperty) Property.getProperty(LineProperty.createPropertyName(lineIndex));
                String labelText = lp.getLabel();
                String subTitlePrefix = (labelText.length() > 0) ? labelText : lp.getDn();
                setSubTitle(PhraseTags.LINE_COLON.toString(subTitlePrefix));
            }
        } else {
            setSubTitle(subTitleText);
        }
    }

    /**
     * Reads the selected call and its disposition from CallHistoryModel. Disposition 2 takes the
     * called party. Any other disposition takes the calling party: multi-leg index 2 uses the
     * default getters, and any other index uses caller id 0.
     */
    private void processCustomPrompt() 
    {
        call= CallHistoryModel.getSelectedCall();
        callDisposition = CallHistoryModel.getSelectedCallHistory();

        if (call != null)
        {
            if (callDisposition == 2) {
                call_name = call.getCalledPartyName();
                call_uri = call.getCalledPartyUri();
                call_number = call.getCalledPartyNumber();
            }
            else {

                if (CallHistoryMultiLegModel.getMutliLegIndex() == 2) {
                    call_name = call.getCallingPartyName();
                    call_uri = call.getCallingPartyUri();
                    call_number = call.getCallingPartyNumber();
                }
                else {
                    call_name = call.getCallingPartyName(0);
                    call_uri = call.getCallingPartyUri(0);
                    call_number = call.getCallingPartyNumber(0);
                }
            }

            
            if (call_name.length()==0) {
                call_name =  PhraseTags.getPhraseText(879);
            }
            
            CallHistoryItemModel callData = getCallData();
           
            String huntPilotName = callData.getCallHistoryItem().getHuntPilotName();
            String huntPilotNumber = callData.getCallHistoryItem().getHuntPilotNumber();
    		// The call counts as a hunt-pilot call when either the pilot name or the pilot number
    		// is non-empty.
    		isHunt = !(huntPilotName.equals("") && huntPilotNumber.equals("")) ? true : false;
    		
    		debug("processCustomPrompt::huntPilotNumber="+huntPilotNumber);
    		debug("processCustomPrompt::callId="+callData.getCallHistoryItem().getCallerIdCount()+" index="+CallHistoryMultiLegModel.getMutliLegIndex());
            
    		// getCallData, called above, has already stored the grouped alternate number. A caller
    		// id count of 2 instead takes caller id 1 for multi-leg index 2, and caller id 0
    		// otherwise.
    		if (callData.getCallHistoryItem().getCallerIdCount() != 2) {
    			alternateNumber = getAlternateNumberForGroupedCall();
    		} else {
        		if (CallHistoryMultiLegModel.getMutliLegIndex() == 2) {
        			alternateNumber = callData.getCallHistoryItem().callerId[1].alternateCallingPartyNumber;
        		} else {
        			alternateNumber = callData.getCallHistoryItem().callerId[0].alternateCallingPartyNumber;
        		}
    		}
    		huntName = isHunt ? huntPilotName : "";
    		huntNumber = isHunt ? huntPilotNumber : "";
        }
        else
        {
            call_name = call_number = call_uri = "";
            alternateNumber = huntName = huntNumber = "";
        }
    }

    /**
     * Scans the entries in order, stores the first non-empty alternate calling number, then
     * returns entry 0 whatever was found. For alternates "", "555", "777" it stores "555". An
     * empty list makes get(0) throw.
     */
    public CallHistoryItemModel getCallData()
    {
        int siz = combinedCallDetailsList.size();
        String alternatenumber ="";
        for (int i=0; i < siz; i++) {
            CallHistoryItemModel calldata = (CallHistoryItemModel) combinedCallDetailsList.get(i);
            alternatenumber = calldata.getCallHistoryItem().getAlternateCallingPartyNumber();
            if (!alternatenumber.equalsIgnoreCase("")) {
            	setAlternateNumberForGroupedCall(alternatenumber);
            	break;
            }
        }
        return (CallHistoryItemModel) combinedCallDetailsList.get(0);
    }
        
    private void setAlternateNumberForGroupedCall(String alternateNumForCall)
    {
    	altNumForGrpCall = alternateNumForCall;
    }
    
    protected String getAlternateNumberForGroupedCall(){
    	return altNumForGrpCall;
    }
    
    /**
     * Stops listening to the call-features property and releases the dial reservation before the
     * base class disposes the page.
     */
    protected void dispose() {
        isDialingInProgress = false;
        callFeaturesProp.removeListener(this);
        callFeaturesProp = null;
        altNumForGrpCall = null;
        dialerReservation.dispose();
        super.dispose();
    }

    protected void pauseMe(){
        if (dialerReservation != null) {
            dialerReservation.pause();
        }
    }
    
    public void updateMe(){
    	dialerReservation.pause();
    }

    
    /**
     * The reservation is re-registered only when no child such as the delete alert is open, so it
     * is not taken back from under the child.
     */
    protected void resumeMe(){
        if(!hasChildren() && dialerReservation != null) {
            dialerReservation.register();
            dialerReservation.resume();
        }
        super.resumeMe();
    }

    /**
     * Unlike resumeMe, activation registers and resumes the reservation even if children exist.
     */
    protected void activated(int data) {
        if (dialerReservation != null) {
            dialerReservation.register();
            dialerReservation.resume();
        }
        super.activated(data);
    }

    /**
     * Passes the exit to every child that implements CallHistoryExitIf, stopping at the first
     * null, and then removes this page.
     */
    public void performExitAction(){
        Enumeration e = getChildren();
        while (e.hasMoreElements()) {
            cip.comp.SLComponentModel child = (cip.comp.SLComponentModel) e.nextElement();
            if (child == null) break;
            if (child instanceof CallHistoryExitIf ) {
                ((CallHistoryExitIf)child).performExitAction();
            }
        }
        removeMe();
    }

    /**
     * The alert text depends on whether the group holds more than one entry. The alert gets its
     * view before it is added and opened by name.
     */
    public void deleteRecord()
    {
        String alertText;
        if (combinedCallDetailsList.size() > 1) {
            alertText = PhraseTags.getPhraseText(4317);
        } else {
            alertText = PhraseTags.getPhraseText(3997);
        }
        String titleText = PhraseTags.getPhraseText(4389);
        CallHistoryDetailAlertModel alert = new CallHistoryDetailAlertModel(titleText, alertText);
        new SLComponentView(alert, new SLFullDisplay(""));
        addChild(alert);
        openChild(alert.getName());
    }

    private void deleteCallRecord()
    {
        // Set before deleting, so that childRemoved, which runs when the alert closes, takes the
        // delete branch.
        deleteCall = true;
        CallHistoryModel.deleteSelectedCall();
    }



    /**
     * A null call gives an empty string. The alternate number takes precedence over the calling number, and a
     * URI only for outgoing calls dialed by URI. The composed display is returned only in CCM mode
     * 0; otherwise the plain number.
     */
    private String getDialString() {
        if (call == null) {
            return "";
        }
        String dialNum = "";
        String dialUri = "";
        String alternateNumber = "";
        String dialString = "";
        // Disposition 2 dials the called party; any other value dials the calling party's
        // alternate number when one is present.
        if (CallHistoryModel.getSelectedCallHistory() == 2) {
            dialNum = call.getCalledPartyNumber();
            dialUri = call.getCalledPartyUri();
            
            if (call.isDialByUri() && dialUri.length() > 0) {
                dialString = dialUri;
            } else {
                dialString = dialNum;
            }
        }
        else
        {
            if (CallHistoryMultiLegModel.getMutliLegIndex() == 2) {
                alternateNumber = call.getAlternateCallingPartyNumber().length() > 0 ?
                        call.getAlternateCallingPartyNumber() : call.getCallingPartyNumber();
                dialNum = alternateNumber;
                dialUri = call.getCallingPartyUri();
            }
            else {
                alternateNumber = call.callerId[0].alternateCallingPartyNumber.length() > 0 ?
                        call.callerId[0].alternateCallingPartyNumber :
                        call.callerId[0].callingPartyNumber;
                dialNum = alternateNumber;
                dialUri = call.callerId[0].callingPartyUri;
            }
            // CCM mode 0 returns this composed display; any other mode returns only dialNum.
            dialString = new CallPartyId( "", dialNum, "", dialUri).getCallPartyDisplay();
        }
        debug("CallHistoryDetailModel::getDialString &&&&  dialDn="+dialNum+" dialUri="+dialUri);
        debug("CallHistoryDetailModel::getDialString &&&&  dialString="+dialString+" isRemote="+call.isRemote());

        return (FeatureKeyHandler.getInstance().getCcmMode() == 0) ? dialString : dialNum;
    }


   

    private void openCall() {
        if (!isDialingInProgress) {
            // Reads the dialing line at the time of the call, not the lineIndex stored during
            // initialize.
            int lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
            dialerReservation.dialEnblocOnLine(lineIndex,getDialString());
            isDialingInProgress = !false;
        }
    }

    public void greenDial(){
        // The green dial key follows the same currentCallEnable check as the default action.
        performDefaultAction();
    }

	public void performDefaultAction() {
		if(currentCallEnable) {
            openCall();
		} else {
		    debug("CallFeature is disabled on purpose");
		}
	}
	 /**
	  * Only for "8821" models with more than four items. For example, with size 10 and index 9, UP
	  * goes to 5 and a second UP to 4. DOWN from index 0 goes to 4 and then to 5. After a
	  * direction change the first key press jumps by four, e.g. index 3 after UP moves to 7 on
	  * DOWN. Results are clamped to 0 and size-1.
	  */
	 protected void invokeNavigationFeature(Feature feat, int data) {
		 if(modelNumber != null && modelNumber.indexOf("8821") >= 0) {
			// With more than four items the selection jumps by four at the list ends
			int size = getSize();
			int index = getSelectedIndex();
			if(size > 4) {
		             NavigationKey navKey = ((NavigationFeature)feat).getKey();
		        	if (navKey==NavigationKey.UP) {
		        		if (index>=0) {
		        			if (index == size-1 || isDown) {
		        				index = index-4;    		    			    		        				
		        			} else {
		        				--index;
		        			}
		        			if (index < 0) {
		        				index = 0;
		        			}
		        		}
		        		isUp=true;
		        		isDown=false;
		                 setSelectedIndex(index, false);
					} else if (navKey==NavigationKey.DOWN) {
		   				if (index <= size-1) {
		   					if (index == 0 || isUp) {
		   						index = index+4;
		   					} else {
		   						++index;
		   					}
		   					if (index > size-1) {
		   						index = size-1;
		   					}
		   				}
		   				isUp=false;
		   				isDown=true;
		                setSelectedIndex(index, false);
					} 
			} else {
	   			super.invokeNavigationFeature (feat, data);
	   		}
		 } else {
    			super.invokeNavigationFeature (feat, data);
    		}	    	
    	}
    /**
     * EXIT closes the application and BACK removes only this page. DELETE opens the confirmation
     * only at the non-multi-leg index.
     */
    protected void featureInvoked(Feature feat, int data){
        if (feat.getData().equals(Features.EXIT)){
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        }else if (feat.getData().equals(Features.BACK)) {
            removeMe();
        }else if (feat.getData().equals(Features.CALL)) {
            openCall();
        }else if (feat.getData().equals(Features.DELETE)) {
        	if(CallHistoryMultiLegModel.getMutliLegIndex() == nonMultiLegIndex)
	            deleteRecord();
        }
    }
    
    /**
     * "8821" models get two slots, back and call; all others get exit, call and delete. Call is
     * enabled from isCallAvailable.
     */
    protected Feature[] getFeatures() {
    	Feature[] features = null;
    	if(modelNumber != null && modelNumber.indexOf("8821") >= 0) {    	
    		features = new Feature[2];
    	} else {    	
    		features = new Feature[3];
    	}
    	if(modelNumber != null && modelNumber.indexOf("8821") >= 0) {
    		features[0] = Features.createApplicationFeature( Features.BACK,1016);
    	} else {
    		features[0] = Features.createApplicationFeature( Features.EXIT,1016);
    	}	
    	features[1] = Features.createApplicationFeature( Features.CALL,1016);
    	if(modelNumber != null && modelNumber.indexOf("8821") == -1) {
    		features[2] = Features.createApplicationFeature( Features.DELETE);
    	}
    	debug(" call_number= "+call_number+" getMutliLegIndex= "+CallHistoryMultiLegModel.getMutliLegIndex());
        currentCallEnable = isCallAvailable();
		features[1].setEnabled(currentCallEnable);
		
		int lineIndexToDialWith = CallUi.getCallUIModel().getLineIndexToDialWith();
        // The line type is refreshed only for a positive line index; otherwise the previous value
        // is kept.
        if (lineIndexToDialWith > 0)
        {	
			LineProperty lineProp = (LineProperty)Property.getProperty(
														LineProperty.createPropertyName(lineIndexToDialWith));
		     selectedLineType = lineProp.getLineType();
		}
		
    	// Delete is enabled only at multi-leg index 0, and its slot is emptied for line type 3.
    	if(modelNumber != null && modelNumber.indexOf("8821") == -1) {
    		if(selectedLineType != 3) {
    	    	features[2].setEnabled(CallHistoryMultiLegModel.getMutliLegIndex() == nonMultiLegIndex);
    		} else {
    			features[2]=null;
    		}
    	}
        return features;
    }

    /**
     * Returns false when call features are disabled. When lim is set, and CCM mode is non-zero or
     * the uri has no '@', a non-empty number is required. For example, mode 0 with uri "a@b" and
     * an empty number gives true.
     */
    private boolean isCallAvailable() {
        if (!callFeaturesProp.getValue()) {
            return false;
        }
        
        if ((null != lim) && ( FeatureKeyHandler.getInstance().getCcmMode() != 0 || call_uri.indexOf('@') < 0) ) {
        	return(call_number.length() > 0);
        }
        
        return true;
    }

    /**
     * List items do not open child pages.
     */
    protected SLComponentModel createChildModel(ListItemModel item){
        return null;
    }

    /**
     * Lets the dial reservation subscribe to messages through this page's application proxy.
     */
    public InterfaceProxy subscribe(MessageFamily m, MessageSink ms) {
        return getApplicationProxy().subscribe(m, ms);
    }

    public void unsubscribe(InterfaceProxy proxy) {
        getApplicationProxy().unsubscribe(proxy);
    }

//****************************************************************************************************
// DialReservationIF callbacks
	public void callBusy(Component comp) {
		removeMe();
	}

	/**
	 * A completed dial closes the whole application, not just this page.
	 */
	public void callComplete() {
		getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
	}

	public void callError() {
		removeMe();
	}
//****************************************************************************************************
    private void debug(String msg) {
        if(TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", msg);
        }
    }

    /**
     * Confirmation alert for deleting the selected call. Its delete key deletes and then closes
     * the alert, which triggers the outer childRemoved with deleteCall set.
     */
    public class CallHistoryDetailAlertModel extends SLAlertModel implements CallHistoryExitIf  {

        public CallHistoryDetailAlertModel(String titleText, String contents) {
            super(titleText, contents);
        }

        protected void featureInvoked(Feature feat, int data){
            if (feat.getData().equals(Features.CANCEL)){
                removeMe();
            }
            else if (feat.getData().equals(Features.DELETE)) {
                deleteCallRecord();
                    removeMe();
            }
        }

        public void performExitAction(){
            removeMe();
        }

        /**
         * There is no exit key: cancel has mode 0, and delete confirms.
         */
        protected Feature[] getFeatures() {
            Feature[] features = new Feature[3];
            features[0] = null;//No EXIT
            features[1] = Features.createApplicationFeature(Features.CANCEL);
            features[1].setMode(0);
            features[2] = Features.createApplicationFeature( Features.DELETE);
            return features;
        }
    }
}
