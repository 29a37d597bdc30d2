package cip.callui.market;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callui.CallComponentFeature;
import cip.callui.CallItemDisplay;
import cip.callui.FocusCallInfoIF;
import cip.callui.InputModeProperty;
import cip.callui.TraceDefaults;
import cip.callui.model.CallerDetails;
import cip.callui.model.CallerList;
import cip.callui.model.ConferenceFactory;
import cip.callui.model.ConferenceModel;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model.PrecedenceList;
import cip.callui.model.TransferFactory;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.push.UriRegistry;
import cip.setg.DrawInfo;
import cip.sipcc.JPlatUi;
import cip.toast.Toast;
import cip.util.List;
import cip.util.ListIterator;

import java.util.Enumeration;

/**
 * Model for one line. It routes commands from its children and features from softkeys to the
 * highlighted call, and opens or closes its child dialogs and lists.
 */
public class LineModel extends ComponentModel  implements FocusCallInfoIF,LineModelAreaIF {
	protected List myCallOrder;
	protected int lineInstance;
	private InputModeProperty inputModeProperty;
	private String lineLabel = "";
	private String conferenceName;
	/**
	 * Static, so one flag is shared by all lines. It is set before the parent is notified.
	 */
	public static boolean show_all_call_list = false;
	protected boolean isForwarded;
	protected boolean hasPressedFwdAll;
	private int ccMode;	
	protected LineModelTool lineModelTool = null;	
	private Component conferenceComponent;
	static Class class$cip$setg$Item;
	
	protected final void myPerformAction(int command, Object arg, Object argb) {
		switch (command) {
			// The barge goes to the first call found in REMOTEINUSE, and a null list does nothing.
			case 3145763:
				featureInvoked((CallControlFeature)argb, 0);
				userInteraction();
				break;
			case 3145989:
				// argb must be a Boolean here.
				isForwarded = ((Boolean)argb).booleanValue();
				hasPressedFwdAll = true;
				break;
			case 3145990: {
				   List oneCall = lineModelTool.getCallerListByState(myCallOrder,
					   		CallControlState.REMOTEINUSE);
					   if (oneCall != null) {
						   ((CallComponentFeature)oneCall.get(0)).getCallCommandProxy().featureInvoked(
					   		CallControlFeature.CBARGE, 0);
					   }
			   }
				break;
			case 3145992:
				if (isShowingCandidateCallsList()) {
					removeCandidateCallsList(true);
				}
				break;
			case 3146001:
				notifyParentModel(3146022);
				break;
			case 3146006:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_CANDIDATECALLS_LIST");
				removeCandidateCallsList(false);
				break;
			case 3146007:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_CONFIRM_DIALOG");
				removeConfirmDialog();
				break;		
			case 3146008:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_CROSSLINE_PROMPTS");
				removeCrossLinePrompts(false);
				break;	
			case 3146009:
				if(TraceDefaults.checkLevel(Level.DEBUG))
				   TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle OPEN_CANDIDATECALLS_LIST");				
				// reopenChildByName returns false when the line has no such child, and that case
				// is only logged.
				if (!reopenChildByName(CandidateCallsList.getName()) &&
					TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + CandidateCallsList.getName() );
				}
				break;	
			case 3146016:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle OPEN_CONFIRM_DIALOG");				
				if (!reopenChildByName(ConfirmDialog.getName()) &&
						TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + ConfirmDialog.getName() );
				}
				break;
			case 3146017:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle OPEN_CROLSSLINE_PROMPTS");				
				if (!reopenChildByName(CrossLinePrompts.getName()) &&
						TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + CrossLinePrompts.getName());
				}
				break;
			case 3146018:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle OPEN_CONFERENCE_MODEL");				
				if (!reopenChildByName(ConferenceFactory.getName()) &&
						TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + ConferenceFactory.getName());
				}
				break;
			case 3146019:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle OPEN_TRANSFER_MODEL");				
				if (!reopenChildByName(TransferFactory.getName()) &&
						TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + TransferFactory.getName());
				}
				break;								
			case 3146023:
				if(TraceDefaults.checkLevel(Level.DEBUG))
				   TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle CLOSE_CONFERENCE_MODEL");				
				if (closeChildByName(ConferenceFactory.getName()) &&
						TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + ConferenceFactory.getName());
				}
				break;
			case 3146024:
				if(TraceDefaults.checkLevel(Level.DEBUG))
				   TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle CLOSE_TRANSFER_MODEL");		
				if (closeChildByName(TransferFactory.getName()) &&
					   TraceDefaults.checkLevel(Level.DEBUG)) {
					   TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + TransferFactory.getName());
			    }
				break;
			case 3146050:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_BARGE_CONFIRM_DIALOG");
				removeBargeConfirmDialog(false);
				break;
			case 3146032:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle ACTIVATE_CANDIDATECALLS_LIST");	
				Component comp = getChildByName(CandidateCallsList.getName());
				if (comp != null) {
					// The same command goes on to the candidate list child, with this line as arg,
					// and only if the child exists.
					comp.getModel().performAction(3146032, this, null);
				}
				break;
			case 3146034:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle CLOSE_TRANSFER_INFO_MODEL");
				removeTransInfoDialog();
				break;
				
			case 3146035:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle CLOSE_TRANSFER_MODEL");
				removeTransferDialog();
				break;
			case 3146515:
				if (needAutoShowListAfterEndCall()) {
					// The list is built from this line's locally held calls, with list type 3.
					createCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.LOCALHOLD), 3);
				}
				break;
			case 3146544:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_CANDIDATECALLS_LIST");
				removeCandidateCallsListBeforeOpenNewCandidateCallsList(false);
				break;
				
			case 3146560:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_BARGE_CONFIRM_DIALOG");
				removeBargeConfirmDialogBeforeOpenNew(false);
				break;
				
			case 3146052:
				// close the caller details child, then handle the feature it carried
				String label = (String)arg;
				if(label.startsWith(CallerDetails.getName())){
					removeChild(label);
				}
				featureInvoked((Feature)argb, 0);
				break;
				
			case 3146053:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_CALLERDETAILS");
				removeCallerDetails();
				break;
			case 3146562:
				// conferenceComponent must be set and hold a ConferenceModel. The invoked feature
				// is recorded before the conference child is opened and the overview is told about
				// it.
				setOriginalConnectedCallInfo(((ConferenceModel)conferenceComponent.getModel()).getInvokedFeature());
				openChild(conferenceName);
				OverviewModel.showConferenceModel(lineInstance);
				break;
			default:
			break;
		}
	}
	
	/**
	 * Matches by prefix and returns the first child whose name starts with label, or null, so
	 * numbered child names still match.
	 */
	private Component getChildByName(String label)
	{
		for(Enumeration e = getChildren(); e.hasMoreElements();){
			Component child = (Component)e.nextElement();
			if(child.getName().startsWith(label))
				return child;
		}
		return null;
	}

	public final void featureInvoked(Feature arg,
			 int flags) {
		// With no highlighted call nothing happens at all, and the new-call timestamp is not
		// touched either.
		CallComponentFeature cf = getCallFeature(highlitedName);
		
		if (cf!=null) {
			int lineInst;
			boolean invalidEndCall = false;
			if (arg.equals(CallControlFeature.NEW_CALL)) {
				// ignore a new call pressed again too quickly
				long now = System.currentTimeMillis();
				// The timestamp is shared through OverviewModel, so this window spans every line,
				// and it is refreshed even when a press is dropped. Presses at 1000, 1500 and 2000
				// ms are all ignored (elapsed 500 each time), while one at 2700 ms goes through
				// (elapsed 700).
				long elapsed = now - OverviewModel.oldTimeFlag;
				OverviewModel.oldTimeFlag = now;
				if (elapsed <= 600) {
					return;
				}
			}
			
			// An END the focused call cannot take is only logged; invalidEndCall stops it from
			// being forwarded below.
			if (arg.equals(CallControlFeature.END) && isCallControlFeatureValid(cf, (CallControlFeature)arg)==false) {
				invalidEndCall = true;
				if(TraceDefaults.checkLevel(Level.INFO))
					TraceDefaults.traceInterface.info(toString(), "featureInvoked", "feature=" + arg.toString() + " line=" + lineInstance + " highlited=" + highlitedName + " invalidEndCall=" + invalidEndCall);
			} else if ((JPlatUi.getMncReached(lineInstance) == true) && (arg.equals(CallControlFeature.NEW_CALL))) {
				BooleanProperty bUseLine = 
				   (BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.newcallrollover");
   			        // The property is cast and read with no check, so it must exist as a
   			        // BooleanProperty.
   			        boolean bUse = bUseLine.getValue();
				TraceDefaults.traceInterface.debug(getClass().getName(), "ue info", "new call! rollover: " + bUse + ", line:" + lineInstance);
	
				if (bUse == true) {
					int nrOfCall = CallAgent.getInstance().findAvailableLineAndCall(lineInstance);
					if(nrOfCall == -1){
						Toast toast = new Toast();
						toast.setTitle("");
						toast.setContent(PhraseTags.getPhraseText(1094));
						toast.setTimeOut(5);
						showNotifyToast(toast);
					}
				} else {
					Toast toast = new Toast();
					toast.setTitle("");
					toast.setContent(PhraseTags.getPhraseText(1094));
					toast.setTimeOut(5);
					showNotifyToast(toast);
	
				}
				return;
	 		} else if ((JPlatUi.getMncReached(lineInstance) == true) 
	 				&& (arg.getLabel().equals(CallControlFeature.OFFHOOK.getLabel()))) {
			
	 			boolean callroll_enabled = false;
	 			BooleanProperty bUseLine = 
	 			   (BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.newcallrollover");
				       callroll_enabled = bUseLine.getValue();
	
				TraceDefaults.traceInterface.debug(getClass().getName(), "ue info", "offhook! rollover: " + callroll_enabled + ", line:" + lineInstance);
				
				int[] iOccupiedCalls = OverviewModel.allCalls.getCountOfAllCall();
				boolean canOpenCallList = false;
				if (iOccupiedCalls[4] > 0)
					canOpenCallList = true;
				// Rollover is tried only when element 4 of the counts is zero and rollover is on.
				// If no line is found (-1), the OFFHOOK falls through and is forwarded on this
				// line.
				if(canOpenCallList == false && callroll_enabled == true){
					int nrOfCall = CallAgent.getInstance().findAvailableLineAndCall(lineInstance);
					if(nrOfCall != -1){
						// the call was rolled over to another line
						return;
					}
				} 
	  		} else if (arg.equals(CallControlFeature.CONFERENCE)
					|| (arg instanceof CallControlFeature ) && 
					(arg.getData() != null) && 
					(((Integer)arg.getData()).intValue() == 104
					|| ((Integer)arg.getData()).intValue() == 101)){
				// For any CallControlFeature reaching this test with data set, the data must be an
				// Integer, or the cast throws.
				conferenceInvoked();	
				return;
			} else if (arg.equals(CallControlFeature.RESUME)) {
				// -1 means no candidate list is needed. A hold-reverted call then swallows RESUME,
				// and any other state forwards it.
				lineInst = needShowListAfterPressSoftkey(CallControlFeature.RESUME);
				if (-1 != lineInst) {
					createCandidateCallsList(getCallerListByListType(lineInst), lineInst);
					return;
				}
				else if (getFocusCallState() == CallControlState.HOLDREVERTED) {
					return;
				}
			} else if (arg.equals(CallControlFeature.TRANSFER)) {
			   transferInvoked();
			   return;
			} else if (arg instanceof CallControlFeature && 
					arg.getData() != null && 
					((Integer)arg.getData()).intValue() == 31){

				/* * when pressed call, should notificate oveview to see if it should 
				 * show all call list*/
				int[] iOccupiedCalls = OverviewModel.allCalls.getCountOfAllCall();
				// Example: counts of 3 in element 0 and 1 in element 3 give 2, which shows the
				// all-call list instead of forwarding.
				int countOfAllCall = iOccupiedCalls[0]-iOccupiedCalls[3]; 
				if(countOfAllCall > 1){
					// at least 2 call except offhook call.
					show_all_call_list = true;
					notifyParentModel(3145769, this, arg);
				}
				else{
					cf.getCallCommandProxy().featureInvoked(arg, 0);
				}
				return;
			} else if (getFocusCallState() == CallControlState.HOLDREVERTED && 
					(arg.equals(CallControlFeature.ANSWER) || 
					 (arg instanceof CallControlFeature) && 
					 (arg.getLabel().equals(CallControlFeature.OFFHOOK.getLabel())))) {
				// RESUME is sent first, then control falls through and the ANSWER or OFFHOOK
				// feature itself is also forwarded below, so the call gets both, in that order.
				cf.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
			} else if (getFocusCallState() == CallControlState.LOCALHOLD && cf.isIsholdreverted() &&
					(arg.equals(CallControlFeature.ANSWER) || 
					(arg instanceof CallControlFeature) && 
					(arg.getLabel().equals(CallControlFeature.OFFHOOK.getLabel())))) {
				// Same as the hold-reverted case above: RESUME is sent, then the original feature
				// is still forwarded.
				cf.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
			}  else if (arg.equals(CallControlFeature.ANSWER)) {
				//when pressed answer
				int[] iOccupiedCalls = OverviewModel.allCalls.getCountOfAllCall();
				if(iOccupiedCalls[4]>1){
					show_all_call_list = true;
					notifyParentModel(3145769, this, arg);
				}
				else{
					cf.getCallCommandProxy().featureInvoked(arg, 0);
				}
				return;
			} else {
				// The label for phrase 178 or JOIN is dropped while the focused call is on local
				// or remote hold.
				if(arg instanceof CallControlFeature) {
					if(arg.getLabel().equals(PhraseTags.getPhraseText(178)) ||
							arg.getLabel().equals(CallControlFeature.JOIN.getLabel())) {
							CallControlState ccState = CallControlState.getState(cf.getState());
						if(ccState.equals(CallControlState.LOCALHOLD) || 
								ccState.equals(CallControlState.REMOTEHOLD))
							return;
					}
				}
			}
		
			// everything except an invalid end call is forwarded to the focused call
			if(invalidEndCall==false){ 
				if ((arg instanceof CallControlFeature) 
						&& arg.getLabel().equals(CallControlFeature.CBARGE.getLabel())){
				  // Barge is refused with a toast when ccMode is 1, before anything is sent to the
				  // call.
				  if (ccMode == 1) {
	  	 	      Toast toast = new Toast();
					  toast.setContent(PhraseTags.getPhraseText(1490));
					  showNotifyToast(toast);
			        return;
				  }
  			}
				
				// The feature always goes to the call before the key-specific steps below run. An
				// ENDCALL or CANCEL key therefore reaches the call once as itself and once more as
				// END.
				cf.getCallCommandProxy().featureInvoked(arg, 0);	
				Object key = arg.getData();
				if(key!=null) {
				
					if( key.equals(Features.ALPHA) ) {
						inputModeProperty.setInputMode(1);
						inputModeProperty.commit();
						getCall(this.highlitedName).setInputMode();
					} else if( key.equals(Features.NUMERIC) ) {
					    inputModeProperty.setInputMode(0);
						inputModeProperty.commit();
						getCall(this.highlitedName).setInputMode();
					} else if( key.equals(Features.SWAP) ) {
					   //get all calls
						updateCallList();
						ListIterator isearch = myCallOrder.listIterator();
						// Swap acts only with exactly two calls. The one that is not focused is
						// resumed if held or answered if ringing, and any other state is left
						// alone.
						if (myCallOrder.size() == 2) {
							while(isearch.hasNext()) {
								CallItemDisplay cid = (CallItemDisplay)isearch.next();
								if (cid==getCall(highlitedName)) 
									continue; //ignore the focus call
								CallComponentFeature cf_temp = (CallComponentFeature)cid.getFeature();
								CallControlState state = CallControlState.getState(cf_temp.getState());
								
								if(state == CallControlState.LOCALHOLD || 
										state == CallControlState.REMOTEHOLD ||
										state == CallControlState.HOLDREVERTED) {
									//resume the held call
									cf_temp.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
								} else if (state == CallControlState.RINGIN){
									//answer the ring call
									cf_temp.getCallCommandProxy().featureInvoked(CallControlFeature.ANSWER, 0);
								}
							}
						}
					} else if( key.equals(Features.CALLLIST) ) {
					   updateCallList();
						
						// A caller list is built only when more than one call remains after
						// updateCallList.
						if(myCallOrder.size()>1) { 
							//dynamic create caller list 
							MenuItems placeHolder = new MenuItems("CallerList");
							CallerList	 continueCall = new CallerList();
							Feature newFeature = new ComponentFeature("Caller List",true,0,
									  new CallerList.MyData(CallControlFeature.RESUME,myCallOrder,1,lineInstance,lineLabel));
							
							Component ssn = continueCall.createItem(placeHolder, "", getApplicationProxy(), (ComponentFeature)newFeature);
							// The application is made active and the idle token reserved before
							// the child is added and opened, and the line drops its highlight.
							getApplicationProxy().setApplicationActive(true,  IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);	
							getApplicationProxy().reserveIdleToken(true);
							highlited = false;
									
							// openChild takes a name, so the child is added first.
							addChild(ssn);
							openChild(ssn.getName());

						}
					} else if ( key.equals(Features.ASSIP)) {
						updateCallList();
						ListIterator it = myCallOrder.listIterator();
							
							MenuItems placeHolder = new MenuItems("PrecedenceList");
							
							CallComponentFeature connectedCC = null;
							// The last OFFHOOK call in order wins. connectedCC stays null when
							// there is none, and every item is built with that value.
							while(it.hasNext()) {
								CallComponentFeature cc = (CallComponentFeature)((CallItemDisplay)it.next()).getFeature();
								if(CallControlState.getState(cc.getState()) == CallControlState.OFFHOOK)
									connectedCC = cc;
							}
							MenuItem firstItem = new MenuItem(PhraseTags.PRECEDENCE_S.toString("1-"+PhraseTags.getPhraseText(99)), connectedCC, (class$cip$setg$Item==null ? (class$cip$setg$Item = class$("cip.setg.Item")) : class$cip$setg$Item), "", DrawInfo.drawInfo, 1261);
							placeHolder.itemMenuList.add(firstItem);
							MenuItem secItem = new MenuItem(PhraseTags.PRECEDENCE_S.toString("2-"+PhraseTags.getPhraseText(1430)), connectedCC, (class$cip$setg$Item==null ? (class$cip$setg$Item = class$("cip.setg.Item")) : class$cip$setg$Item), "", DrawInfo.drawInfo, 1261);
							placeHolder.itemMenuList.add(secItem);
							MenuItem thirdItem = new MenuItem(PhraseTags.PRECEDENCE_S.toString("3-"+PhraseTags.getPhraseText(97)), connectedCC, (class$cip$setg$Item==null ? (class$cip$setg$Item = class$("cip.setg.Item")) : class$cip$setg$Item), "", DrawInfo.drawInfo, 1261);
							placeHolder.itemMenuList.add(thirdItem);
							MenuItem forthItem = new MenuItem(PhraseTags.PRECEDENCE_S.toString("4-"+PhraseTags.getPhraseText(96)), connectedCC, (class$cip$setg$Item==null ? (class$cip$setg$Item = class$("cip.setg.Item")) : class$cip$setg$Item), "", DrawInfo.drawInfo, 1261);
							placeHolder.itemMenuList.add(forthItem);
							MenuItem fifthItem = new MenuItem(PhraseTags.PRECEDENCE_S.toString("5-"+PhraseTags.getPhraseText(96)), connectedCC, (class$cip$setg$Item==null ? (class$cip$setg$Item = class$("cip.setg.Item")) : class$cip$setg$Item), "", DrawInfo.drawInfo, 1261);
							placeHolder.itemMenuList.add(fifthItem);
							PrecedenceList lst = new PrecedenceList();
							Feature newFeature = new ComponentFeature("Precedence List",true,0, null);
							
							Component ssn = lst.createItem(placeHolder, "", getApplicationProxy(), (ComponentFeature)newFeature);
							getApplicationProxy().setApplicationActive(true,  IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);	
							getApplicationProxy().reserveIdleToken(true);
							highlited = false;
									
							addChild(ssn);
							openChild(ssn.getName());
					} else if (key.equals(Features.DETAILS)) {
						handleCallDetail(cf);

					} else if (key.equals(Features.NEW_DELETE)) {
					   cf.getCallCommandProxy().featureInvoked(CallControlFeature.BACKSPACE, 0);
					} else if (key.equals(Features.SUBMIT)) {
						UriRegistry.executeUri("Key:KeyPadPound"); 
					} else if(key.equals(Features.ENDCALL) || key.equals(Features.CANCEL)) {				
							cf.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
					} 
				}
			} 
		} 
	}
}
