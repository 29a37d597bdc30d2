package cip.callui.market;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallInfo;
import cip.callagent.CallInfoIF;
import cip.callagent.CallPrecedence;
import cip.callagent.CallType;
import cip.callagent.ILine;
import cip.callui.CallComponentFeature;
import cip.callui.CallItemDisplay;
import cip.callui.FocusCallInfoIF;
import cip.callui.PredialModel;
import cip.callui.TraceDefaults;
import cip.callui.model.BargeConfirmDialog;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model.TransferInfo;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.Skin;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.setg.DrawInfo;
import cip.toast.Toast;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import java.util.Enumeration;

/**
 * <p>Description:
 * This class defines a model for line in ringer-line view .
 * This model shows summary information of the line and the callers in the line.
 * All operations on the calls are performed here.
 * </p>
 */

public class LineModel extends ComponentModel implements
		FocusCallInfoIF,LineModelAreaIF {


	/**
	 * A list of CallItemDisplays for all calls on this line.
	 */
	protected List myCallOrder;
	/**
	 * A list of CallComponentFeatures for my candidate calls right now,
	 * kept in ascending order of call id.
	 */
	private List myCandidateCalls;
	/**
	 * is the ringing call increased
	 */
	private boolean isRinginCallIncrease = false;

	private final ILine lineCommandSink;

	protected int lineInstance;

	private final INotifier notifier;

	private int originalConnectedCallId = -1;

	protected LineModelTool lineModelTool = null;

	public ILine getLineCommandSink() {
		return lineCommandSink;
	}

	/**
        * Method to get callList by calltype.
        */
    private List getCallerListByListType(int type) {
        List callsList = new DoublyLinkedList();
        String callerOrCallee = "";
        ListIterator callIter = myCallOrder.listIterator();
        // Returns null, not an empty list, when the line has no calls or none match.
        if (myCallOrder.size() > 0) {
            while (callIter.hasNext()) {
                callerOrCallee = "";
                CallItemDisplay callItem = (CallItemDisplay) callIter.next();
                CallComponentFeature callFeature = (CallComponentFeature) callItem.getFeature();
                CallControlState status = CallControlState.getState(callFeature.getState());
                /*List of type 5 will contain calls that are in the Local Hold, Rev Hold and Ringin state*/
                if ((type == 5 && status != CallControlState.HOLDREVERTED &&
                    status != CallControlState.LOCALHOLD && status != CallControlState.RINGIN)
                        /*List of type 3 will contain calls that are in the Local Hold and Rev Hold state*/
                        || (type == 3 && status != CallControlState.HOLDREVERTED &&
                            status != CallControlState.LOCALHOLD)
                        /*List of type 4 will contain calls that are in the remote hold state*/
                        || (type == 4 && status != CallControlState.REMOTEHOLD)
                        /*List of type 6 will contain calls that are in the remote hold or remote in use state*/
                        || (type == 6 && status != CallControlState.REMOTEHOLD &&
                            status != CallControlState.REMOTEINUSE)
                        /*List of type 7 will contain calls that are in the remote in use state*/
                        || (type == 7 && status != CallControlState.REMOTEINUSE)
                        /*List of type 9 will contain calls that are in the remote hold state*/
                        || (type == 9 && status != CallControlState.REMOTEHOLD)) {
                    continue;
                }
                CallFeature call = (CallFeature) callFeature.getData();
                // Calls without call data are never listed.
                if (call != null) {
                    /*if this line contains inbound/forward  calls(incoming)*/
                    if (call.getCallType() == CallType.INBOUND || call.getCallType() == CallType.FORWARD) {
                        // The name is preferred and the number is used only when the name is
                        // empty. A call whose chosen text is blank is left out.
                        callerOrCallee = (call.getCallingParty().partyName.equals(""))
                                         ? call.getCallingParty().partyNumber
                                         : call.getCallingParty().partyName;
                    } else if (call.getCallType() == CallType.OUTBOUND) { //this line contains outbound calls
                        callerOrCallee = (call.getCalledParty().partyName.equals(""))
                                         ? call.getCalledParty().partyNumber
                                         : call.getCalledParty().partyName;
                    }
                    if (!callerOrCallee.trim().equals("")) {
                        callsList.add(callFeature);
                    }
                }
            }
            if (callsList.size() > 0) {
                return callsList;
            }
        }
        return null;
    }


	private final void showTransferSuccess(){
		TraceDefaults.traceInterface.debug(this.getClass().getName(),"showTransferSuccess","Show Transfer Success");
		ComponentFeature _f = new ComponentFeature("",
						true, 0, null);
							
		Component success = new TransferInfo().createItem(null,"",this.getApplicationProxy(),_f);
		// Same activation order as the dialogs before the transfer result is added and opened.
		this.getApplicationProxy().setApplicationActive(true,IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
		this.getApplicationProxy().requestAppFocus();
		this.getApplicationProxy().reserveIdleToken(true);
		this.highlited = false;
		this.addChild(success);
		this.openChild(success.getName());
		OverviewModel.showTransferInfoModel(true);	
	
	}
	private final boolean hasOriginalConnectedCall() 
	{
		// -1 means no originally connected call has been recorded.
		if (this.originalConnectedCallId == -1)
		{
			return false;
		}
		ListIterator li= myCallOrder.listIterator();
		while(li.hasNext())
		{
			CallItemDisplay call_1= (CallItemDisplay)li.next();
			// The stored id must match a call on this line and also still equal the overview's id.
			// A stale local id therefore returns false.
			if(originalConnectedCallId==call_1.getCallReferenceForAuto()&&originalConnectedCallId==OverviewModel.getOriginallConnectedCallId())
			{
				return true;
			}
		}
		return false;
	}
	
	/**
        * Collects the locally held calls, other than the originally connected call,
        * that have a caller or callee to show.
        */
    private List getCallerListForConfTrans(){
        // Returns null when nothing qualifies, the same as getCallerListByListType.
        List callsList = new DoublyLinkedList();
        ListIterator callIter = myCallOrder.listIterator();
        if (myCallOrder.size() > 0) {
            while (callIter.hasNext()) {
                String callerOrCallee = "";
                CallItemDisplay callItem = (CallItemDisplay) callIter.next();
                CallComponentFeature callFeature = (CallComponentFeature) callItem.getFeature();
                int refId = callItem.getCallReferenceForAuto();
                CallControlState status = CallControlState.getState(callFeature.getState());
                CallFeature call = (CallFeature) callFeature.getData();
                if (call != null) {
                    // Only INBOUND and OUTBOUND calls get a name here. A FORWARD call keeps a
                    // blank name and is therefore never listed.
                    if(call.getCallType()==CallType.INBOUND)
                    {
                        callerOrCallee=(call.getCallingParty().partyName.equals(""))? call.getCallingParty().partyNumber:  call.getCallingParty().partyName;
                    }
                    else if(call.getCallType()==CallType.OUTBOUND)
                    {
                          callerOrCallee=(call.getCalledParty().partyName.equals(""))? call.getCalledParty().partyNumber:  call.getCalledParty().partyName;
                    }
                    // The call whose reference equals the overview's originally connected id is
                    // excluded, even if it is held locally.
                    if (status == CallControlState.LOCALHOLD &&
                        refId != OverviewModel.getOriginallConnectedCallId() &&
                        !callerOrCallee.trim().equals("")) {
                        callsList.add(callFeature);
                    }
                }
            }
            if (callsList.size() > 0) {
                return callsList;
            }
        }
        return null;
    }
	

	/**
	 * Create and show the incoming call toast
	 * @param feature
	 * @param targetCallItem
	 */
	public void ShowIncomingCallToast(CallFeature feature,CallItemDisplay targetCallItem) {
		// Fixed room for 96 ringing calls across all lines. A ringing call is stored only if its
		// called party has a non-blank name or number.
		LineModelTool.IncomingCallToastInfo[] incomingCallToastInfos = 
								new LineModelTool.IncomingCallToastInfo[96];
		int n = 0;
		int m = 0;
		int toastCallNumber = 0;
		String callName = "";
		String callNumber = "";

		String[] content = new String[3];
        CallInfoIF[] cLines = CallAgent.getInstance().getAllCallsOnAllLines();
		for (int index = 0; index < cLines.length; index++) {
 			CallFeature callFeature = cLines[index].getCallFeature();
 			CallControlState callstatus = CallControlState.getState(callFeature.getState());
 			if(callstatus == CallControlState.RINGIN){
				callName = callFeature.getCalledParty().partyName;
				callNumber = callFeature.getCalledParty().partyNumber;
				if(!callName.trim().equals("")||!callNumber.trim().equals("")){
				incomingCallToastInfos[n] = new LineModelTool.IncomingCallToastInfo(
	 					lineModelTool.incomingCallToastTextLogic(callFeature),
	 					PhraseTags.INCOMING_CALL_ON_S.toString(
								callName.equals("") ? callNumber
										: callName), 
										cLines[index].getCallFeature()
										.getCallDuration().getStateDuration());
				n++;
				}

	        }else if (callstatus == CallControlState.CONNECTED 
	        		|| callstatus == CallControlState.LOCALHOLD 
	        		|| callstatus == CallControlState.HOLDREVERTED
	        		|| callstatus == CallControlState.REMOTEHOLD ||callstatus == CallControlState.WHISPER) 
	        {
	 		   // m counts calls that are connected, held locally, held by the remote side,
	 		   // hold-reverted or in whisper. When it is zero, an incoming toast is shown only
	 		   // while meet-me, dialing or predial is active.
	 		   m++;
	        }			

		}

		// With no toast up, the previous count is taken as 0, so any stored ringing call counts as
		// an increase.
		if (notifier.isToastOn()) {
			toastCallNumber = notifier.getToastIncomingCallNumber();
		}
// isRinginCallIncrease :: if the ringing number is increased.
		if (toastCallNumber<n){
			isRinginCallIncrease = true;	
		}else{
			isRinginCallIncrease = false;
		}
		        // Go on only when the ringing count grew and this feature itself is ringing, or
		        // when the count did not grow but a toast is up and must be refreshed or hidden.
		        if ((isRinginCallIncrease && CallControlState.RINGIN == CallControlState
                .getState(feature.getState()))||(!isRinginCallIncrease && notifier.isToastOn())) 
		{	
			// Nothing is active or held and no dial-related mode is on, so only an incoming-call
			// toast of type 1 or 2 is hidden. Any other toast is left alone.
			if ((m < 1)&& !OverviewModel.isMeetMe && !OverviewModel.isDialing && !PredialModel.isPreDial)
			{
				if(m == 0&&notifier.isToastOn() &&(notifier.getToastType()== 1 || notifier.getToastType() == 2))
				{
					notifier.hideToastNotification();
				}
				return;
			}
			else
			{
				if(OverviewModel.isMeetMe)
				{
					// The meet-me flag lets one toast through and is then cleared.
					OverviewModel.isMeetMe = false;
				}
			}
			boolean isPriority = false;
			CallPrecedence priorityLevel = CallPrecedence.ROUTINE;
			AnimatedGraphic  niceDay = null;
			Toast callingToast = new Toast();
			if (n == 1) {
 				// content has three slots, so at most three leading non-null entries from the
 				// single toast info can be copied. Copying stops at the first null.
 				for (int index =0;index<incomingCallToastInfos[0].getIncomingCallToastContent().length;index++)
 				{
 					if(incomingCallToastInfos[0].getIncomingCallToastContent()[index]!=null)
 					{
 						content[index] = incomingCallToastInfos[0].getIncomingCallToastContent()[index];
 					}
 					else
 					{
 						break;
 					}
 				}
				callingToast.setType(1);
				CallPrecedence  localPriorityLevel = feature.getCallPrecedence();
				// Precedence sets the title icon, from PRIORITY (1) up to EXEC_OVERRIDE (5).
				// ROUTINE and any other value get no priority icon.
				if (localPriorityLevel.equals(CallPrecedence.EXEC_OVERRIDE)){
					isPriority 		=	true;
					niceDay  		=   Skin.AG_PRIORITY_5;
				}else if (localPriorityLevel.equals(CallPrecedence.FLASH_OVERRIDE)){
					isPriority		=   true;
					niceDay			=	Skin.AG_PRIORITY_4;
				}else if (localPriorityLevel.equals(CallPrecedence.FLASH)){
					isPriority		=	true;
					niceDay			=	Skin.AG_PRIORITY_3;
				}else if (localPriorityLevel.equals(CallPrecedence.OVERRIDE)){
					isPriority		=	true;
	                niceDay         =   Skin.AG_PRIORITY_2;
				}else if (localPriorityLevel.equals(CallPrecedence.PRIORITY)){
					isPriority		=	true;
					niceDay			=   Skin.AG_PRIORITY_1;
				} else {
			 		isPriority  =	false;
				}
			} else if (n > 1) {
				// Several ringing calls are shown as a type 2 toast with only a count line, for
				// example "3" for three ringing calls.
				content[0] = PhraseTags.S_INCOMING_CALLS.toString( String.valueOf(n)) ;
				callingToast.setType(2);
			}
			else if (n == 0)
			{
				// All ringing calls disappeared, so an existing incoming-call toast of type 1 or 2
				// is hidden and no new one is built.
				if(notifier.isToastOn() &&(notifier.getToastType() == 1 || notifier.getToastType() == 2))
				{
					notifier.hideToastNotification();
				}
				return;
			}
            if (!(feature.getCalDisplayText().equals(""))){
				// With active calls and exactly one ringing call, line 0 becomes the calling
				// number and line 2 becomes the first entry that contains the "for" phrase.
				if(m >= 1&& n == 1){
					content[0] = feature.getCallingParty().partyNumber ;

					for (int index =0;index<incomingCallToastInfos[0].getIncomingCallToastContent().length;index++)
					{
						if(incomingCallToastInfos[0].getIncomingCallToastContent()[index]!=null)
						{
							if(incomingCallToastInfos[0].getIncomingCallToastContent()[index].indexOf
							(PhraseTags.Fors.toString("").trim())>=0)
							{
								content[2] = incomingCallToastInfos[0].getIncomingCallToastContent()[index];
								break;
							} 
						}
						else
						{
							break;
						}
					}

		   		}
	            // Non-empty display text always takes the second line, replacing what was copied
	            // there.
	            content[1] = feature.getCalDisplayText();
            }
            AnimatedGraphic[] icon = new AnimatedGraphic[1];
 			icon[0] = Skin.AG_RINGIN_TOAST;
 			if(isPriority){
 				// niceDay is set whenever isPriority is true, so it is not null here.
 				callingToast.setTitleIcon(niceDay.copy());
 			}
 			// The title comes from the ringing entry the tool picks out of the whole array, not
 			// necessarily from this feature.
 			callingToast.setTitle(lineModelTool.getLastRinginCall(incomingCallToastInfos).getIncomingCallToastTitle());
 			callingToast.setHasContentIcon(true);
 			callingToast.setAnimatedGraphic(icon);
            callingToast.setContent(content);
            // The cast requires this setting to be an IntegerProperty.
            callingToast.setTimeOut(((IntegerProperty)Property.getProperty("device.settings.config.toast.incomingcalltoasttimer")).getValue() );
            // Stores n so that the next call compares against this count to detect more ringing
            // calls.
            callingToast.setIncomingCallNumber( n);
            // An existing toast is updated in place so the notifier keeps one incoming-call toast;
            // otherwise a new one is started.
            if(notifier.isToastOn()) {
             	notifier.updateToast(callingToast);
            } else {
            	notifier.startToastNotification(callingToast);
            }  
		}
    }
 
    private final void createBargeConfirmDialog(List callList){
    	
		// A null or empty list opens no dialog and leaves the overview state unchanged.
		if ( callList == null || callList.size() == 0 )
			return;
		BargeConfirmDialog bargeConfirm = new BargeConfirmDialog();
		ComponentFeature _fe = new ComponentFeature("", true, 0, new
													BargeConfirmDialog.MyData(this,callList));
		Component children = bargeConfirm.createItem(null,"",this.getApplicationProxy(),_fe);
		// Same opening order as the other dialogs: make the application active, take focus,
		// reserve the idle token and drop the highlight. Only then is the child added and opened.
		this.getApplicationProxy().setApplicationActive(true,IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
		this.getApplicationProxy().requestAppFocus();
		this.getApplicationProxy().reserveIdleToken(true);
		this.highlited = false;
		this.addChild(children);
		this.openChild(children.getName());
		// The overview records which line shows the barge dialog; -1 means none.
		OverviewModel.showBargeConfirmDialog(lineInstance);
    }
    
    private final void removeBargeConfirmDialog(boolean left) {
	  	
        needActivateAfterRemovingChild(left);
        Component BargeConfirmChild = getChildByName(BargeConfirmDialog.getName());
 
        if(BargeConfirmChild!=null){
            BargeConfirmChild.getModel().performAction(3146050,null,null);
        }
        else if(TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),
                                "removeBargeConfirmDialog","child is null!");
        }
        // Reset even when the child was not found, so the overview never points at a dialog that
        // is gone.
        OverviewModel.showBargeConfirmDialog(-1);
    }
    
    private final void switchBargeConfirmDialog(List callList){
    	int lineId = OverviewModel.getLineIdOfBargeConfirmDialog();
		// Acts only when the dialog is on another line. The parent is notified first, then the
		// dialog is created here. If it is already on this line, nothing happens.
		if (lineId != this.lineInstance ){
			this.notifyParentModel(3146560,
								this,this.getName());
			createBargeConfirmDialog(callList);
		}
    }
    
    private final void removeBargeConfirmDialogBeforeOpenNew(boolean left){
    	needActivateAfterRemovingChild(left);
        Component BargeConfirmChild = getChildByName(BargeConfirmDialog.getName());
        if(BargeConfirmChild!=null){
            BargeConfirmChild.getModel().performAction(3146561,
			                                             null,null);
        }else{
            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(this.getClass().getName(),
			                    "removeBargeConfirmDialog","child is null!");
            }
            // Unlike removeBargeConfirmDialog, the overview state is reset here only when the
            // child is missing.
            OverviewModel.showBargeConfirmDialog(-1);
        }
    }
	
	/**
    *  Insert in the list in ascending order of callId
    */  
 	private final void ascendingInsert(CallComponentFeature feature ){
 		if (myCandidateCalls.size() != 0){
 			boolean flag = false;
 			ListIterator li = myCandidateCalls.listIterator();
 			while(li.hasNext()){
				// Finds the first candidate with a strictly larger call id. Equal ids therefore go
				// after the existing ones, and the list stays in ascending order.
				if(((CallFeature)((CallComponentFeature)li.next()).getData()).getCallId().getId() > ((CallFeature)feature.getData()).getCallId().getId() ){
					flag = true;
					break;
				}
 			}
 			if (flag){
 				// The iterator has just passed the larger element, so stepping back one and adding
 				// puts the new feature before it. For example, with ids 2, 5, 9, inserting 6 stops
 				// at 9 and gives 2, 5, 6, 9.
 				if (li.hasPrevious()){
 					li.previous();
 					li.add(feature);
 				}else{
 					li = myCandidateCalls.listIterator();
 					li.add(feature);
 				}
 			}else{
 				// No larger id was found, so the iterator is at the end and the feature is
 				// appended.
 				li.add(feature);
 			}
 		}else{
 			myCandidateCalls.add(feature);
 		}
 	}
 	
 	private final void switchCandidateCallsList(List callList,int operationMode){
 		int lineId = OverviewModel.getLineIdOfCandidateCallsList();
        // The parent is notified before the new list is created, and only when the list is shown
        // for a different line.
        if (lineId != this.lineInstance ){
		    this.notifyParentModel(3146544,
		    					    this,this.getName());
		    createCandidateCallsList(callList,operationMode);
        }
 	}
 	private final void removeCandidateCallsListBeforeOpenNewCandidateCallsList(boolean left){
 		needActivateAfterRemovingChild(left);
 		Component candidateCallsListChild = getChildByName(CandidateCallsList.getName());

 		if(candidateCallsListChild!=null){
 			candidateCallsListChild.getModel().performAction(3146545,null,null);
 		}else{
	        if(TraceDefaults.checkLevel(Level.DEBUG)){
	            TraceDefaults.traceInterface.debug(this.getClass().getName(),"removeCandidateCallsList","child is null!");
			}
			// The child is missing, so the overview is cleared to "no list" (-1, mode 0).
			OverviewModel.showCandidateCallsList(-1,0);
 		}
 	}
	/**
	* Ends every call on any line that is off hook or still dialing.
    */  
	private void closeIncompleteCall(){
		// Covers every line, not only this one.
		CallInfoIF[] cLines = CallAgent.getInstance().getAllCallsOnAllLines();
		for (int index = 0; index < cLines.length; index++) {
			CallControlState status = CallControlState.getState(cLines[index].getCallFeature().getState());
			if(status == CallControlState.OFFHOOK || status == CallControlState.DIALING)
			{
				cLines[index].getCallCmdSink().featureInvoked(CallControlFeature.END,0);
			}
		} 
	}
	/**
    *  Create the candidate calls list component
    */ 
    private final void createCandidateCallsList(List callList,int operationMode){
	    MenuItems allCalls = new MenuItems("CandidateCallsList");
	    // Rebuilt from scratch in ascending call-id order, so duplicates in callList stay
	    // duplicated.
	    myCandidateCalls.clear();
	    for(int i = 0; i< callList.size(); i++ ){
		  this.ascendingInsert((CallComponentFeature)callList.get(i));
	    }
		CandidateCallsList callCandidate = new CandidateCallsList();
	    ComponentFeature _fe = null;
		switch (operationMode) {
			case 1:
				_fe = new ComponentFeature("", true, 0, new
											CandidateCallsList.MyData(myCandidateCalls,this,
											1));										
				break;
	        case 2:
	            _fe = new ComponentFeature("", true, 0, new
	                                       CandidateCallsList.MyData(myCandidateCalls,this,
	                                                                 2));
	            break;
            case 3:
                // Modes 3 and 4 first end any off-hook or dialing call on every line.
                closeIncompleteCall();
                _fe = new ComponentFeature("", true, 0, new
                                           CandidateCallsList.MyData(myCandidateCalls,this,
                                                                     3));
                break;
            case 4:
                closeIncompleteCall();
                _fe = new ComponentFeature("", true, 0, new
                                           CandidateCallsList.MyData(myCandidateCalls,this,
                                                                     4));
                break;
            case 5:
                _fe = new ComponentFeature("", true, 0, new
                                           CandidateCallsList.MyData(myCandidateCalls,this,
                                                                     5));
                break;
			case 6:
				_fe = new ComponentFeature("", true, 0, new
											CandidateCallsList.MyData(myCandidateCalls,this,
											6));
				break;
			case 7:
				_fe = new ComponentFeature("", true, 0, new
											CandidateCallsList.MyData(myCandidateCalls,this,
											7));
				break;
			// An unlisted mode leaves _fe null, and that null is passed to createItem.
			default:
				break;
	    }
		Component children = callCandidate.createItem(allCalls,"",this.getApplicationProxy(),_fe);
		this.getApplicationProxy().setApplicationActive(true,IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
		this.getApplicationProxy().requestAppFocus();
		this.getApplicationProxy().reserveIdleToken(true);
		this.highlited = false;
		      // The child is opened and the overview is told about the list under the call-ended
		      // lock, so both happen together with respect to code holding that lock.
		      synchronized(OverviewModel.synchObjectForCallEnded)
        {
		this.addChild(children);
		this.openChild(children.getName());

        OverviewModel.showCandidateCallsList(lineInstance, operationMode);
        }
	}

	/**
	* Update the call list with the latest list
    */   
	private final void updateCandidateCallsList(List callList){
		Component candidateCallsListChild = getChildByName(CandidateCallsList.getName());
 		// The candidate list is rebuilt only while the list child exists; otherwise the overview
 		// is reset.
 		if(candidateCallsListChild!=null){
 			myCandidateCalls.clear();
	 		for(int i = 0; i< callList.size(); i++ ){ 
			  this.ascendingInsert((CallComponentFeature)callList.get(i));
 			}
 			candidateCallsListChild.getModel().performAction(3146020,null,myCandidateCalls);
 		}else{
	        if(TraceDefaults.checkLevel(Level.DEBUG)){
	            TraceDefaults.traceInterface.debug(this.getClass().getName(),"updateCandidateCallsList","child is null!");
			}
			OverviewModel.showCandidateCallsList(-1,0);
		}
	}

	/**
    *  Remove the candidate calls list component
    */    
 	private final void removeCandidateCallsList(boolean left){
 		needActivateAfterRemovingChild(left);
        Component candidateCallsListChild = getChildByName(CandidateCallsList.getName());
 		if(candidateCallsListChild!=null){
 			candidateCallsListChild.getModel().performAction(3146006,null,null);
 		}else{
	        if(TraceDefaults.checkLevel(Level.DEBUG)){
	            TraceDefaults.traceInterface.debug(this.getClass().getName(),"removeCandidateCallsList","child is null!");
			}
			OverviewModel.showCandidateCallsList(-1,0);
		}
    	
 	}
	static Class class$cip$callui$market$ConfirmDialog;
    
    /**
    * createConfirmDialog() create ConfirmDialog through MenuItem
    */  
	private final void createConfirmDialog(CallComponentFeature target,int operationMode){
 				
	    MenuItems allCalls = new MenuItems("confirmMenu");
        // The candidate list is replaced by this single target.
        myCandidateCalls.clear();
        String calleeInfo = null;
		MenuItem menuItem = null;
		
		CallInfo callInfo = ((CallFeature)target.getData()).getCallInfo();
	    CallType type = ((CallFeature)target.getData()).getCallType();
	
	    if(type == CallType.INBOUND || type ==CallType.FORWARD){
	    		// fall back to the number when no name is known
		        calleeInfo = callInfo.callingParty.partyName;
		        // Falls back to the number when the party has no name. Types other than INBOUND,
		        // FORWARD and OUTBOUND leave calleeInfo null.
		        if (calleeInfo.equals("")){
		        	calleeInfo = callInfo.callingParty.partyNumber;
		        }
				    
	    }else if(type == CallType.OUTBOUND){
		        calleeInfo = callInfo.calledParty.partyName;
		        if ( calleeInfo.equals("")){
		        	calleeInfo = callInfo.calledParty.partyNumber;
		        }
				
	    	}
		String calleeCalling = null;
// Information displayed depends on the operation.
		if (operationMode == 1){
			calleeCalling  = PhraseTags.DO_YOU_WANT_TO_CONFERENCE.toString(calleeInfo);
		} else if (operationMode == 2){
			calleeCalling  = PhraseTags.DO_YOU_WANT_TO_TRANSFER_TO.toString(calleeInfo);
		} else if (operationMode == 9){
			calleeCalling  = PhraseTags.DO_YOU_WANT_TO_RESUME_S.toString(calleeInfo);
		} else{
			calleeCalling = calleeInfo;
		}
		// The prompt is wrapped to the menu item width, and each wrapped line becomes its own menu
		// item.
		String tempString[] = Skin.FONT_TEXT.textParse( calleeCalling,Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth() );
	    for(int i=0;i<tempString.length;i++){
	    	menuItem = new MenuItem(tempString[i],target
											,(class$cip$callui$market$ConfirmDialog==null?
											(class$cip$callui$market$ConfirmDialog=class$("cip.callui.market.ConfirmDialog")):class$cip$callui$market$ConfirmDialog),""
			                                 , DrawInfo.drawInfo,
		                                     1261);
	    	allCalls.itemMenuList.add(menuItem);
	    }
	    
        myCandidateCalls.add(target);
        // The conference or transfer model is told to close before the dialog opens. Only one of
        // the two is notified.
        if(OverviewModel.isShowingConferenceModel()){
            notifyParentModel(3146023,this,
                            this.getName());
        }else if(OverviewModel.isShowingTransferModel()){
            notifyParentModel(3146024,this,
                            this.getName());
        }
        

	    ConfirmDialog confirmDialog = new ConfirmDialog();
            ComponentFeature _fe = null;
            if (operationMode == 1)
            {
            	_fe = new ComponentFeature("", true, 0, new ConfirmDialog.MyData(this,
            						1));} 
            else if (operationMode == 2){
					_fe = new ComponentFeature("", true, 0, new ConfirmDialog.MyData(this,
											2));
			} else if (operationMode == 9){
					_fe = new ComponentFeature("", true, 0, new ConfirmDialog.MyData(this,
											3));											
	    }
	    
	    Component children = confirmDialog.createItem(allCalls,"",this.getApplicationProxy(),_fe);
		this.getApplicationProxy().setApplicationActive(true,IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
		this.getApplicationProxy().requestAppFocus();
		this.getApplicationProxy().reserveIdleToken(true);
		this.highlited = false;
		this.addChild(children);
		this.openChild(children.getName());
	    OverviewModel.showConfirmDialog(lineInstance);
    }

	/**
    *  Remove the confirm dialog component
    */  
    private final void removeConfirmDialog(){
        Enumeration children = getChildren();
        while(children.hasMoreElements()){
            Component child = (Component)children.nextElement();
            // Matches by name prefix and closes only the first match.
            if(child.getName().startsWith(ConfirmDialog.getName())){

                if(TraceDefaults.checkLevel(Level.DEBUG)){
                    TraceDefaults.traceInterface.debug(this.
                                    getClass().getName(),"removeConfirmDialog",
                                    "found out child: "+child.getName());
                }
                child.getModel().performAction(3146007,null,null);
                break;
            }
        }
 	}
 	private final void removeTransInfoDialog(){
 		Enumeration children = getChildren();
        while(children.hasMoreElements()){
            Component child = (Component)children.nextElement();
            if(child.getName().startsWith(TransferInfo.getName())){
            	System.out.println("[LineModel.removeTransInfoDialog()], found out child: " +
                                    child.getName());
                child.getModel().performAction(3146034,null,null);
                break;
            }
        }
 	}
 }
