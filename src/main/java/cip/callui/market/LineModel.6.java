package cip.callui.market;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallHandle;
import cip.callagent.CallInfoIF;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallType;
import cip.callui.CallComponentFeature;
import cip.callui.CallItemDisplay;
import cip.callui.FocusCallInfoIF;
import cip.callui.PredialModel;
import cip.callui.TraceDefaults;
import cip.callui.model.CallEnded;
import cip.callui.model.CallerDetails;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model.TransferFactory;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.g3.r2d.DisplayTask;
import cip.g3.r2d.Skin;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.setg.DrawInfo;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.util.List;
import cip.util.ListIterator;

import java.util.Enumeration;

public class LineModel extends ComponentModel implements FocusCallInfoIF, LineModelAreaIF
{
	//call order to display
	protected List myCallOrder;
	private CallNumberHandle callHandle;
	protected int lineInstance;
	private String originalCconnectedCallLabel;
    /**
     * Static, so one ringing softkey set is shared by every LineModel; setting it on one line
     * changes what all lines use.
     */
    private static Feature[] ringinFeatureSet = null;

    boolean showConferenceFeature = false;
    protected LineModelTool lineModelTool = null;

	/**
	 * Closes only the first child whose name starts with the transfer name; any later match stays
	 * open.
	 */
	private final void removeTransferDialog()
	{
		    Enumeration children = getChildren();
		    Component componentChild = null;
		    while (children.hasMoreElements())
		    {
		       componentChild = (Component) children.nextElement();
		       if(componentChild.getName().startsWith(TransferFactory.getName()))
		       {
		    	   System.out.println("[LineModel.removeTransferDialog()], found out child: " + componentChild.getName());
		    	   componentChild.getModel().performAction(3146024, null, null);
		    	   break;
		       }
		    }
	}
	
    private boolean activateFlag;

    private final void removeCrossLinePrompts(boolean activateFlag)
    {
        Enumeration children = getChildren();
        Component componentChild = null;
        while (children.hasMoreElements())
        {
           componentChild = (Component) children.nextElement();
           if (componentChild.getName().startsWith(CrossLinePrompts.getName()))
           {
               if (TraceDefaults.checkLevel(Level.DEBUG))
               {
                   TraceDefaults.traceInterface.debug(getClass().getName(), "removeCrossLinePrompts", "found out child: " + componentChild.getName());
               }
               // The flag is stored before the close action runs, so handling triggered by that
               // action already sees it.
               needActivateAfterRemovingChild(activateFlag);
               componentChild.getModel().performAction(3146008, null, null);
               break;
           }
        }
    }

    /**
     * Only the first child is inspected, so caller details are closed only when they are the first
     * child.
     */
    private final void removeCallerDetails()
    {
        Enumeration children = getChildren();
        if (children.hasMoreElements())
        {
            Component componentChild = (Component) children.nextElement();
            if (componentChild.getName().startsWith(CallerDetails.getName()))
            {
                componentChild.getModel().performAction(3145987, null, null);
            }
        }
    }
    private Feature[] resumeFeatureSet = null;

	public Feature[] getResumeFeatureSet() {
		return resumeFeatureSet;
	}

	 /**
	  * While the candidate calls list, cross-line prompts or a confirm dialog is showing, the set
	  * is neither stored nor shown, so the current softkeys stay.
	  */
	 protected final void setDynamicFeatures(Feature[] dynamicFeatures) {
		 if(OverviewModel.isShowingCandidateCallsList()||OverviewModel.isShowingCrossLinePrompts()||OverviewModel.isShowingConfirmDialog()){
			 return;
		 }
	        this.dynamicFeatureSet = dynamicFeatures;
	        // Only the highlighted line hands its features to the proxy; other lines just keep
	        // them for later.
	        if(highlited) {
	            proxy.controlDynamicFeatures(dynamicFeatures);
	        }
	    }

    // true when the call is ringing but no ringing call is reported on this line
    private boolean hasHiddenCall(CallNumberHandle ch){
        CallComponentFeature feature = getCallFeature(ch);
        if(feature != null){
            int state = feature.getState();
            if(state == CallControlState.RINGIN.getId()){
                CallInfoIF[] allCall = CallAgent.getInstance().getAllCallsOnAllLines();
                int num = 0;
                if(allCall != null){
                    for(int i =0;i<allCall.length;i++){
                        if (allCall[i].getCallState() == CallControlState.RINGIN 
                                        && allCall[i].getCallHandle().getLineInstance() == lineInstance){
                            num ++;
                        } 
                    }
                    if (num == 0)
                        return true;
                }
            } 
        }
        return false;
    }

    /**
     * True when the focus call rings, or when every call on all lines is either ringing or
     * remote-in-use and at least one rings. For example, 2 ringing and 1 remote-in-use out of 3
     * calls gives true.
     */
    private boolean needShowRinginSoftkeySet(){
        return getFocusCallState() == CallControlState.RINGIN 
                   || (OverviewModel.getNumActiveCallsOnAllLines(CallControlState.RINGIN)>0
                        && CallAgent.getInstance().getAllCallsOnAllLines().length
                          == (OverviewModel.getNumActiveCallsOnAllLines(CallControlState.RINGIN)
                              + OverviewModel.getNumActiveCallsOnAllLines(CallControlState.REMOTEINUSE)));
    }

	/**
	 * Stores the incoming set only when it is non-empty and cf is ringing; otherwise the
	 * previously stored shared set is reused. Nothing is pushed while dialing or in predial.
	 */
	public void setRinginSoftkeySet(Feature[] ringinFeatureSet, CallComponentFeature cf) 
    {
	    if(ringinFeatureSet != null && ringinFeatureSet.length > 0
        && cf.getState()==CallControlState.RINGIN.getId())
        {
	        this.ringinFeatureSet = new Feature[ringinFeatureSet.length];
	        for(int i = 0;i<ringinFeatureSet.length;i++)
            {
	            this.ringinFeatureSet[i] = ringinFeatureSet[i];
	        }
	    }

	    if(!OverviewModel.isDialing&&!PredialModel.isPreDial) 
        { 
            if (this.ringinFeatureSet != null && this.ringinFeatureSet.length > 0) 
            { 
                int numOfRinging = OverviewModel.getNumActiveCallsOnAllLines(CallControlState.RINGIN); 
                if(numOfRinging > 0)
                {
                    // With exactly one ringing call across all lines, Details is put first, e.g.
                    // [Answer,Divert] becomes [Details,Answer,Divert]. With two or more, the
                    // stored set is used as is.
                    if(numOfRinging == 1)
                    {
                        //add the Details feature
                        Feature feature = null;
                        Feature[] newDynamicFeatureSet = new Feature[this.ringinFeatureSet.length+1];
                        newDynamicFeatureSet[0] = Features.createApplicationFeature(Features.DETAILS, 1016);//"Details"
                        newDynamicFeatureSet[0].setEnabled(true);
                        for (int i = 1; i < newDynamicFeatureSet.length; i++) 
                        {
                            newDynamicFeatureSet[i] = this.ringinFeatureSet[i-1];
                       }
                        if(cf != null)
                        {
                            cf.setDynamicFeatures(newDynamicFeatureSet);
                        }
                        setDynamicFeatures(newDynamicFeatureSet);            
                    }
                    else
                    {
                        if(cf != null)
                        {
                            cf.setDynamicFeatures(this.ringinFeatureSet);
                        }
                        setDynamicFeatures(this.ringinFeatureSet);            
                    }
                    
                    // Only a line that is not highlighted notifies its parent, and it sends the
                    // stored set without the Details entry.
                    if(this.highlited)
                    {
                        ;
                    }
                    else
                    {
                        if(needShowRinginSoftkeySet())
                            notifyParentModel(3146528, this, this.ringinFeatureSet);
                    }
                }
            } 
        } 
    }

	/**
	 * Same as the two-argument form, but it does not check a call's state and pushes features only
	 * to this model.
	 */
	public void setRinginSoftkeySet(Feature[] ringinFeatureSet) {
	    if(ringinFeatureSet != null && ringinFeatureSet.length > 0)
        {
	        this.ringinFeatureSet = new Feature[ringinFeatureSet.length];
	        for(int i = 0;i<ringinFeatureSet.length;i++)
            {
	            this.ringinFeatureSet[i] = ringinFeatureSet[i];
	        }
	    }

	    if(!OverviewModel.isDialing&&!PredialModel.isPreDial) 
        { 
            if (this.ringinFeatureSet != null)
            { 
                int numOfRinging = OverviewModel.getNumActiveCallsOnAllLines(CallControlState.RINGIN); 
                if(numOfRinging > 0)
                {
                    if(numOfRinging == 1)
                    {
                        //add the Details feature
                        Feature feature = null;
                        Feature[] newDynamicFeatureSet = new Feature[this.ringinFeatureSet.length+1];
                        newDynamicFeatureSet[0] = Features.createApplicationFeature(Features.DETAILS, 1016);//"Details"
                        newDynamicFeatureSet[0].setEnabled(true);
                        for (int i = 1; i < newDynamicFeatureSet.length; i++) 
                        {
                            newDynamicFeatureSet[i] = this.ringinFeatureSet[i-1];
                        }
                        setDynamicFeatures(newDynamicFeatureSet);
                    }
                    else
                    {
                        setDynamicFeatures(this.ringinFeatureSet);
                    }
                    if(this.highlited)
                    {
                        ;
                    }
                    else
                    {
                        if(needShowRinginSoftkeySet())
                            notifyParentModel(3146528, this, this.ringinFeatureSet);
                    }
                }
            } 
        } 
    }
	
	/**
	 * The first three cases hand focus to the primary line: no calls at all, line 1 holding every
	 * call, or all calls remote-in-use with a barge line id below 2. In those cases a non-primary
	 * line is not the focus even when the top line names it.
	 */
	public boolean isFocusLine() 
    {
	    String focusLine = ((OverviewModel)getParent().getModel()).getTopLine();
		if((CallAgent.getInstance().getAllCallsOnAllLines().length==0)
		    ||(lineInstance==1
			    &&CallAgent.getInstance().getAllCallsOnAllLines().length==myCallOrder.size())
			||(OverviewModel.getNumActiveCallsOnAllLines(CallControlState.REMOTEINUSE)
			    ==CallAgent.getInstance().getAllCallsOnAllLines().length&&OverviewModel.getLineIdOfSelectToBarge()<2))
		{
			return isPrimaryLine();
		}
		if( focusLine.equals(this.getName()) ){
			return true;
		}else if(focusLine.equals(""))
		{
            return isPrimaryLine();
        }else if(focusLine.equals("Overview"))
		{
			return isPrimaryLine();
		}
		return false;
		
	}
	
	/**
	 * Line instance 1 is treated as the primary line.
	 */
	private boolean isPrimaryLine()
    {
	    return (lineInstance==1);
    }
	
	public void needActivateAfterRemovingChild(boolean activateFlag)
    {
	    this.activateFlag=activateFlag;
	}
	
	private boolean isShowingCandidateCallsList()
    {
		if(OverviewModel.isShowingCandidateCallsList()
            &&(OverviewModel.getLineIdOfCandidateCallsList()==lineInstance)){
			return true;
		}
		return false;
	}
	
	private boolean isConferenceCall(CallHandle currentCallHandle) {
        if(currentCallHandle == null) {
            return false;
        }
		return currentCallHandle.isConferenceCall();
    }
	private boolean isMeetMeConference(CallHandle currentCallHandle) {
        if(currentCallHandle == null) {
            return false;
        }
		return currentCallHandle.isMeetMeConference();
    }
	private boolean isShowingBargeConfirmDialog()
    {
		if(OverviewModel.isShowingBargeConfirmDialog()
            &&(OverviewModel.getLineIdOfBargeConfirmDialog()==lineInstance)){
			return true;
		}
		return false;
	}

	/**
	 * For a conference that is not a meet-me conference, the set is copied unchanged and
	 * showConferenceFeature is set. Otherwise, slot 1 is reserved for Details and the rest shift
	 * around it, e.g. [A,B,C] becomes [A,Details,B,C].
	 */
	private Feature[] updateFeatureSet(CallHandle handle, Feature[] originalFeatureSet)
    {
        if(isConferenceCall(handle)&&!isMeetMeConference(handle)) {
			int t1 = 0;
			int t2 = 0;
			Feature[] t3 = new Feature[originalFeatureSet.length];
			while(t1 < originalFeatureSet.length) {
				t3[t2++] = originalFeatureSet[t1++];
			}
			showConferenceFeature = true;
			return t3;
		}
          
			Feature[] t3 = new Feature[originalFeatureSet.length+1];
        	t3[1] = Features.createApplicationFeature(Features.DETAILS);//Details
        	int t2 = 0;
			// Null entries are skipped without taking a slot, so trailing slots of the result stay
			// null. A feature labelled with phrase 179 is dropped and the one after it is copied
			// in its place, e.g. [A,X,C] with X so labelled gives [A,Details,C,null].
			for(int t1 = 0; t1 < originalFeatureSet.length && t2 < t3.length; t1++) {
				if(originalFeatureSet[t1] != null) {
					if(t2 == 1)
						t2++;
                    if (originalFeatureSet[t1].getLabel().equals(PhraseTags.getPhraseText(179)))
						t3[t2++] = originalFeatureSet[++t1];
					else
						t3[t2++] = originalFeatureSet[t1];
				}
			}

			return t3;
 	}

	/**
    * Finds the call feature whose automation call reference matches.
    * @param callReference
    */
	private CallComponentFeature getCallbyHandleValue(int callReference)
    {
	    ListIterator li = myCallOrder.listIterator();
        if (myCallOrder.size() > 0)
        {
			while (li.hasNext())
            {
				CallItemDisplay cp = (CallItemDisplay) li.next();
				int value = cp.getCallReferenceForAuto();
				if (value == callReference)
                {
				    CallComponentFeature callFeature = (CallComponentFeature)cp.getFeature();
				    return callFeature;
				}
			}
		}
	    return null;
	}

     /**
     * Remove null Softkey from feature set.
     * @param features original feature set.
     * @return a feature set without null softkey.
     */
    private Feature[] removeNullSoftkey(Feature[] features)
    {
        if ((features != null) && (features.length > 0))
        {
            int numValidSoftkey = 0;
            Feature[] rtnFeatures = new Feature[features.length];
            for (int i = 0; i < features.length; i++)
            {
                if ((features[i] != null) && (!features[i].getLabel().trim().equals("")))
                {
                    rtnFeatures[numValidSoftkey] = features[i];
                    numValidSoftkey++;
                }
            }

            if (numValidSoftkey > 0)
            {
                Feature[] featuresWithoutNullSoftkey = new Feature[numValidSoftkey];
                System.arraycopy(rtnFeatures, 0, featuresWithoutNullSoftkey, 0, numValidSoftkey);
                return featuresWithoutNullSoftkey;
            }
        }

        return features;
    }
    
    /**
     * Display CallEnded alert window if a call is terminated.
     *
     */
    private void showCallEnded(CallItemDisplay callDisplay)
    {
    	int[] count = OverviewModel.allCalls.getCountOfAllCall();
		int countVM=count[6]+count[5];
		//No CallEnded alert while calls of these kinds exist.
        if(countVM>0)
        {
            return;
        } else {
        	
            //Don't need call ended screen if power off enabled
            boolean bNeedShowCallEndedScreen = true; 
            Module displayTask = SystemManager.getModule("display");
            if(displayTask != null && ((DisplayTask)displayTask).getEWAlertDelayByCallState() && !((DisplayTask)displayTask).getHideEWAlertByCall()
                && ((DisplayTask)displayTask).canPowerOffBasedOnLineCallStates())
            {
                bNeedShowCallEndedScreen = false;
            }
            
            // Either power-off condition suppresses the alert; the first also needs the alert
            // delay on and hiding by call off.
            if(displayTask != null && ((DisplayTask)displayTask).getHideEWAlertByCall() && ((DisplayTask)displayTask).canPowerOffBasedOnLineCallStates())
            {
                bNeedShowCallEndedScreen = false;
            }
            if(!bNeedShowCallEndedScreen)
            {
                return;
            }
            
            //In these circumstances no CallEnded alert will be displayed.
            if(!OverviewModel.isShowingCandidateCallsList() &&
                    !OverviewModel.isShowingConfirmDialog() &&
                	!OverviewModel.isShowingCrossLinePrompts() &&
                	!OverviewModel.isShowingBargeConfirmDialog() &&
                	!OverviewModel.isShowingTransferModel())
                	{
                if(!OverviewModel.isShowingTransferModel() &&
                        !OverviewModel.isShowingTransferInfoModel()
                     && !OverviewModel.isShowingConferenceModel()
                     && !OverviewModel.isShowingCallerList()){
                	if(callDisplay==null)
                	{
                		return;
                	}
                    CallComponentFeature cf = (CallComponentFeature)callDisplay.getFeature();
                    if (cf == null)
                    {
                        return;
                    }

                    CallControlState state = CallControlState.getState(cf.getState());

                    // Only calls that were connected or on hold produce the alert; for call types
                    // other than forward, inbound or outbound, the party text stays empty.
                    if ((state == CallControlState.CONNECTED) ||
                    		(state == CallControlState.LOCALHOLD) ||
                    		(state == CallControlState.HOLDREVERTED)){
                        String phone = "";
                        CallFeature callData = (CallFeature)cf.getData();
                        if (callData != null)
                        {
                            CallType type = callData.getCallType();
                            if((type == CallType.FORWARD) || (type == CallType.INBOUND))
                            {
                                // The party name is preferred, and the number is used when the
                                // name is empty.
                                phone = callData.getCallInfo().callingParty.partyName.equals("") ?
                                		callData.getCallInfo().callingParty.partyNumber :
                                		callData.getCallInfo().callingParty.partyName;
                            } else if(type == CallType.OUTBOUND)
                            {
                                phone = callData.getCallInfo().calledParty.partyName.equals("") ?
                                		callData.getCallInfo().calledParty.partyNumber :
                                		callData.getCallInfo().calledParty.partyName;
                            }
                        }
                    	CallEnded.MyData data = new CallEnded.MyData(phone,lineInstance,getName());
                    	notifyParentModel(3146514,this, data);
                    } else
                    {
                        return;
                    }
            	}
            }
    	}
    }

    public String getOriginalConnectedCallLabel()
    {
    	return originalCconnectedCallLabel;
    }
    
    private void handleCallDetail(CallComponentFeature llcf)
    {

        String calledNumber    = null;
        String callingNumber   = null;
        
        String redirectedDialedNumber   = null;
        String originalNumber   = null;
        String huntPilotNumber = null;
        String redirectedDialedName = null;
        String originalName = null;
        String huntPilotName = null;

        String calledName = null;
        String callingName = null;
        String alternatePartyNumber = null;
        String calDisplayText = null;
        String callerName     = null;
        String number         = null;
                
        boolean isOne         = false;
        String ringingFromName = PhraseTags.getPhraseText(70);
        String ringoutToName   = PhraseTags.getPhraseText(39);
        String lastCallType    = null;
        boolean isShowOriginalNumberInfo = false;
        boolean isShowRedirectedDialedNumber = false;
        // showForwardInfoByConfig returns false, so both forwarding lines are allowed here
        // regardless of the call's own display flags.
        if(showForwardInfoByConfig())
        {
            isShowOriginalNumberInfo = llcf.getDisplayOriginalDialedNumber();
            isShowRedirectedDialedNumber = llcf.getDisplayRedirectedDialedNumber();
        }else
        {
            isShowOriginalNumberInfo = true;
            isShowRedirectedDialedNumber = true;
        }

        CallFeature cd = (CallFeature)llcf.getData();

        originalNumber = cd.getOriginalParty().partyNumber;
        
        callingNumber = cd.getCallInfo().callingParty.partyNumber;
        
        calledNumber = cd.getCallInfo().calledParty.partyNumber;
        
        redirectedDialedNumber = cd.getRedirectParty().partyNumber;
        huntPilotNumber = cd.getHuntPilotParty().partyNumber;
        
        originalName = cd.getOriginalParty().partyName;
        callingName = cd.getCallInfo().callingParty.partyName;
        
        calledName = cd.getCallInfo().calledParty.partyName;
        
        redirectedDialedName = cd.getRedirectParty().partyName;
        huntPilotName = cd.getHuntPilotParty().partyName;
        
        // The remote party is the called party for outbound calls and the calling party for all
        // others.
        alternatePartyNumber = cd.getCallType().equals(CallType.OUTBOUND)? cd.getCallInfo().calledParty.alternatePartyNumber :
            cd.getCallInfo().callingParty.alternatePartyNumber;

        if(cd.getCallType().equals(CallType.OUTBOUND))
            number = calledNumber;
        else
            number = callingNumber;
        
        if(cd.getCallType().equals(CallType.OUTBOUND))
            callerName = calledName;
        else
            callerName = callingName;

        calDisplayText = cd.getCalDisplayText();

        // A caller name that begins with the ringing-from or ringout-to phrase loses that phrase
        // plus one separator character, e.g. phrase + " Alice" becomes "Alice", and the phrase is
        // kept as lastCallType.
        if (callerName == null)
        {
        	callerName = "";
        }else if(callerName.startsWith(ringingFromName))
        {
        	lastCallType = ringingFromName;
            callerName = callerName.substring(ringingFromName.length() + 1);
        } else if(callerName.startsWith(ringoutToName))
        {
        	lastCallType = ringoutToName;
            callerName = callerName.substring(ringoutToName.length() + 1);
        }

        CallerDetails.MyData data = new CallerDetails.MyData(getDynamicFeatures(), llcf, isOne, callerName);
        MenuItems menuItems = new MenuItems(CallerDetails.getName());
        Object modelOfCallerDetail = null;

        if(isOne)
        {
            MenuItem mi2;
            mi2 = new MenuItem(PhraseTags.getPhraseText(1407), llcf, CallerDetails.class, "", DrawInfo.drawInfo);
            menuItems.itemMenuList.add( mi2 );

        } else
        {
            String[] nameLines = null;
            // The name is wrapped to the caller-details width, one menu item per line, and
            // wrapping stops at the first empty line.
            nameLines = Skin.FONT_MENUITEM.textParse(callerName, Skin.RECT_CALLER_DETAILS_TEXT.getWidth());
            if (nameLines != null && nameLines.length > 0)
            {
                int i=0;
                while ((i < nameLines.length) && !nameLines[i].equals(""))
                {
                    MenuItem mi3;
                    mi3 = new MenuItem(nameLines[i], llcf, CallerDetails.class, "", DrawInfo.drawInfo);
                    menuItems.itemMenuList.add( mi3 );
        		    i++;
                }
            }

        	

        // A hunt pilot name gives a line with name and number; a number alone gives a line with
        // just the number. With neither, the plain remote number is shown if it is non-empty.
        if( huntPilotName.equals(""))
		{
            if( huntPilotNumber.equals("") )
			{
                if(number!=null&&!number.equals("")) 
                { 
                    MenuItem mi4 = new MenuItem(number, llcf, CallerDetails.class, "", DrawInfo.drawInfo);
                    menuItems.itemMenuList.add( mi4 );
                }
			}
            else
			{
                MenuItem mi5;
                mi5 = new MenuItem(PhraseTags.Fors.toString(huntPilotNumber), llcf, CallerDetails.class, "", DrawInfo.drawInfo);
                menuItems.itemMenuList.add( mi5 );
            }
		}
         else
		{
            MenuItem mi6;
            mi6 = new MenuItem(PhraseTags.Fors.toString(huntPilotName + " " + huntPilotNumber), llcf, CallerDetails.class, "", DrawInfo.drawInfo);
            menuItems.itemMenuList.add( mi6 );
        }

        if( calDisplayText != null && !calDisplayText.equals("") )
        {
            MenuItem mi7;
            String caltext = (calDisplayText==null)?"":calDisplayText;
            mi7 = new MenuItem(caltext, llcf, CallerDetails.class, "", DrawInfo.drawInfo);
            menuItems.itemMenuList.add( mi7 );
        }
        
        if( alternatePartyNumber != null && !alternatePartyNumber.equals("") )
        {
            String text = PhraseTags.getPhraseText(1340) + ": " +
                    alternatePartyNumber;
            nameLines = Skin.FONT_MENUITEM.textParse(text, Skin.RECT_CALLER_DETAILS_TEXT.getWidth());
            int i=0;
            while (i< nameLines.length && !nameLines[i].equals(""))
            {
                MenuItem mi8;
                mi8 = new MenuItem(nameLines[i], llcf, CallerDetails.class, "", DrawInfo.drawInfo);
                menuItems.itemMenuList.add( mi8 );
                i++;
            }
        }
        
        /**
        *  Forwarded by Forwarding-Name
        *  ('Forwarded by' 'Forwarding-Name'), where the Forwarding-Name is
        *  obtained from the very last Original Called Party. In case the Last
        *  Original Called Party does not have an associated text name then
        *  use the Last Original Called Party associated directory number instead
        */
       if (isShowOriginalNumberInfo && (!"".equals(originalName) || !"".equals(originalNumber)))
       {
           MenuItem itemForward = new MenuItem(PhraseTags.FORWARDED_BY_S.toString(
        		   ("".equals(originalName) ? originalNumber : originalName)), llcf, CallerDetails.class, "", DrawInfo.drawInfo);
           menuItems.itemMenuList.add(itemForward);
       }
       
       /**
        *  Forwarded to Forward-to-Name    
        *  ( 'Forwarded to' 'Forward-to-Name'), where the Forward-to-Name is obtained
        *  from the very last Redirect Dialed Party. In case the Last Redirected
        *  Dialed Party is not associated with any associated text name then use the
        *  Last Redirected Dialed Party associated directory number instead.
        */
       if (isShowRedirectedDialedNumber && (!"".equals(redirectedDialedName) || !"".equals(redirectedDialedNumber)))
       {
           MenuItem itemForward = new MenuItem(PhraseTags.FORWARDED_TO_S.toString(
                   ("".equals(redirectedDialedName) ? redirectedDialedNumber : redirectedDialedName)), llcf, CallerDetails.class, "", DrawInfo.drawInfo);

           menuItems.itemMenuList.add(itemForward);
       }


        // Without a stripped prefix, the label of the call on callHandle gives the call type.
        if(lastCallType ==null || "".equals(lastCallType))
        {
        	lastCallType = getCall(callHandle).getStateLabel();
        }

        // Labels starting with the hunt pilot prefix text are skipped, so that text does not
        // appear twice.
        if((lastCallType != null) && !"".equals(lastCallType) && ! lastCallType.trim().startsWith(PhraseTags.Fors.toString("").trim()))
        {
            MenuItem mi9;
            mi9 = new MenuItem(lastCallType, llcf, CallerDetails.class, "", DrawInfo.drawInfo);
            menuItems.itemMenuList.add( mi9 );
        }

        // Calls that are not ringing get a closing info line, one text for outbound calls and
        // another for the rest.
        if (!CallControlState.RINGIN.equals(CallControlState.getState(cd.getState())))
        {
            String infoText = "";
            if (cd.getCallType().equals(CallType.OUTBOUND))
            {
                infoText = PhraseTags.getPhraseText(1341);
            }else{
                infoText = PhraseTags.getPhraseText(1343);
            }
            
            MenuItem menuItem = new MenuItem(infoText, llcf, CallerDetails.class, "", DrawInfo.drawInfo);
            menuItems.itemMenuList.add(menuItem);
        }
     }
       
       CallerDetails callerDetails = new CallerDetails();

        ComponentFeature cf;
        cf = new ComponentFeature(CallerDetails.getName(), true, 0, data);
       Component componentChild = callerDetails.createItem(menuItems, "", getApplicationProxy(), cf);
       // The application is made active and the idle token reserved before the child opens. The
       // line is also unhighlighted so it stops driving the proxy's softkeys.
       getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
       getApplicationProxy().reserveIdleToken(true);
       this.highlited = false;

       addChild(componentChild);
       openChild(componentChild.getName());
    }
    
    /**
     * @return if true, forward info follows the call's display flags.
     */
    private boolean showForwardInfoByConfig()
    {
        return false;
    }

    public List getMyCallOrder()
    {
        return myCallOrder;
    }
    
    public LineModelTool getLineModelTool() {
    	return lineModelTool;
    }
    
    /**
     * Get dynamic feature set of the call with specified call handle.
     * @param handle Call handle.
     * @return Feature set of the call.
     */
    public Feature[] getDynamicFeatures(CallNumberHandle handle)
    {
        CallComponentFeature callFeature = getCallFeature(handle);
        Feature[] features = null;
        if(callFeature != null)
        {
            features = callFeature.getDynamicFeatures();
        }

        return features;
    }
}
