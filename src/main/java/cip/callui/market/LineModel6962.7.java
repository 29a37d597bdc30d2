package cip.callui.market;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallType;
import cip.callagent.ICallListener;
import cip.callui.CallComponentFeature;
import cip.callui.FocusCallInfoIF;
import cip.callui.TraceDefaults;
import cip.callui.model.CallerDetails;
import cip.callui.model.FacCmcFactory;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model6962.CallList6962ItemDisplay;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.g3.r2d.Skin;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.setg.DrawInfo;
import cip.sys.Timer;
import cip.toast.Toast;
import cip.util.DoublyLinkedList;
import cip.util.List;

import java.util.Arrays;
import java.util.Comparator;

public class LineModel6962 extends ComponentModel implements FocusCallInfoIF, LineModelAreaIF {

    private List myCallOrder;

    private String taskTitle = "";

    /**
     * Static, so one recording flag is shared by every LineModel6962 instance.
     */
    private static boolean isRecording = false;

    /**
     * Initial capacity of 24 characters; the buffer grows as digits are appended.
     */
    private StringBuffer dialBuffer = new StringBuffer(24);
    private final INotifier notifier;
    private CallNumberHandle callHandle;

    private boolean demandFocus = true;
    private boolean callEnded = false;

    private String lastFocusCallName = "";

    private String activeCall = "";

    private Timer theTimer;

    private Feature[] connectedFeatureSet = null;
    protected LineModelTool lineModelTool = null;

    private void handleCallDetail(CallComponentFeature cf){
        String stateName = "";
        boolean isShowFacCmc = false;
        String fcin = PhraseTags.getPhraseText(70);
        String foc = PhraseTags.getPhraseText(39);

  		boolean displayOriginalDialedNumber = cf.getDisplayOriginalDialedNumber();
		boolean displayRedirectedDialedNumber = cf.getDisplayRedirectedDialedNumber();

        String oNumber,cingNumber,caledNumber,redicetNumber,huntPilotNumber;

        String oName,cingName,caledName,redicetName,huntPilotName;
        CallFeature tc0 = (CallFeature)cf.getData();
        oNumber = tc0.getOriginalParty().partyNumber;
        cingNumber = tc0.getCallInfo().callingParty.partyNumber;
        caledNumber = tc0.getCallInfo().calledParty.partyNumber;
        redicetNumber = tc0.getRedirectParty().partyNumber;
        huntPilotNumber = tc0.getHuntPilotParty().partyNumber;

        oName = tc0.getOriginalParty().partyName;
        cingName = tc0.getCallInfo().callingParty.partyName;
        caledName = tc0.getCallInfo().calledParty.partyName;
        redicetName = tc0.getRedirectParty().partyName;
        huntPilotName = tc0.getHuntPilotParty().partyName;

        // the remote party is the called one for outgoing calls, the calling one otherwise
        String alternateNumber = (tc0.getCallType().equals(CallType.OUTBOUND))
                ? tc0.getCallInfo().calledParty.alternatePartyNumber
                : tc0.getCallInfo().callingParty.alternatePartyNumber;
        String remoteNumber = (tc0.getCallType().equals(CallType.OUTBOUND))?caledNumber:cingNumber;
        String remoteName = (tc0.getCallType().equals(CallType.OUTBOUND))?caledName:cingName;
        String calDisplayText = tc0.getCalDisplayText();

        // a known state prefix is moved from the name to the state line
        if (remoteName == null) {
            remoteName = "";
        } else if (remoteName.startsWith(fcin)) {
            stateName = fcin;
            // Drops the prefix and the one separator character after it. With a prefix of 4
            // characters, the first 5 characters of the name are removed.
            remoteName = remoteName.substring(fcin.length() + 1);
        } else if (remoteName.startsWith(foc)) {
            stateName = foc;
            remoteName = remoteName.substring(foc.length() + 1);
        }

       CallerDetails.MyData cars = new CallerDetails.MyData(getDynamicFeatures(), cf, isShowFacCmc, remoteName);
       MenuItems menuItems = new MenuItems(CallerDetails.getName());
       MenuItem mItem;

       if(isShowFacCmc){
		 mItem = new MenuItem(PhraseTags.getPhraseText(1407), cf , CallerDetails.class, "", DrawInfo.drawInfo);
	     menuItems.itemMenuList.add(mItem);
       }else{
           String[] modNumber=Skin.FONT_MENUITEM.textParse(remoteName, Skin.RECT_CALLER_DETAILS_TEXT.getWidth()) ;

         if ( modNumber != null && modNumber.length > 0 )
         {
         	for(int i=0; i< modNumber.length ; i++){
         		// textParse output ends at the first empty line, and nothing after it is shown.
         		if((modNumber[i].equals(""))) break;

       		mItem = new MenuItem( modNumber[i], cf , CallerDetails.class, "", DrawInfo.drawInfo);
	        menuItems.itemMenuList.add(mItem);
         	}
         }

         // A hunt pilot name or number replaces the plain remote number line.
         if (huntPilotName.equals("") && huntPilotNumber.equals("")) {
             if (remoteNumber != null && !remoteNumber.equals("")) {
                 mItem = new MenuItem(remoteNumber, cf , CallerDetails.class, "", DrawInfo.drawInfo);
                 menuItems.itemMenuList.add(mItem);
             }
         } else {
             String huntText = huntPilotName.equals("") ? PhraseTags.Fors.toString(huntPilotNumber)
                     : PhraseTags.Fors.toString(huntPilotName + " " + huntPilotNumber);
             mItem = new MenuItem(huntText, cf , CallerDetails.class, "", DrawInfo.drawInfo);
             menuItems.itemMenuList.add(mItem);
         }

         if (calDisplayText != null && !calDisplayText.equals("")) {
             mItem = new MenuItem(calDisplayText, cf , CallerDetails.class, "", DrawInfo.drawInfo);
             menuItems.itemMenuList.add(mItem);
         }

         if (alternateNumber != null && !alternateNumber.equals("")) {
             String[] lab2i = Skin.FONT_MENUITEM.textParse(PhraseTags.getPhraseText(1340) + ": " + alternateNumber, Skin.RECT_CALLER_DETAILS_TEXT.getWidth()) ;
             for ( int ii=0; ii < lab2i.length && !lab2i[ii].equals(""); ii++ ){
                 mItem = new MenuItem(lab2i[ii], cf , CallerDetails.class, "", DrawInfo.drawInfo);
                 menuItems.itemMenuList.add(mItem);
             }
         }

         // Shown only when enabled and at least one of name or number is set. The name is
         // preferred over the number.
         if (displayOriginalDialedNumber && (!"".equals(oName) || !"".equals(oNumber))) {
             mItem = new MenuItem(PhraseTags.FORWARDED_BY_S.toString("".equals(oName) ? oNumber : oName), cf , CallerDetails.class, "", DrawInfo.drawInfo);
             menuItems.itemMenuList.add(mItem);
         }

         if (displayRedirectedDialedNumber && (!"".equals(redicetName) || !"".equals(redicetNumber))) {
             mItem = new MenuItem(PhraseTags.FORWARDED_TO_S.toString("".equals(redicetName) ? redicetNumber : redicetName), cf , CallerDetails.class, "", DrawInfo.drawInfo);
             menuItems.itemMenuList.add(mItem);
         }

       // With no prefix taken from the name, the state comes from the call list entry for this
       // model's own call handle, not the handle of cf.
       if(stateName == null || "".equals(stateName)){
    	   stateName = getCall(this.callHandle).getStateLabel();
       }
         // State labels that begin with the fixed text of the Fors phrase are not added as a
         // separate line.
         if (stateName != null && !"".equals(stateName) && !stateName.trim().startsWith(PhraseTags.Fors.toString("").trim())) {
             mItem = new MenuItem(stateName, cf , CallerDetails.class, "", DrawInfo.drawInfo);
             menuItems.itemMenuList.add(mItem);
         }

         // The direction line is left out while the call is ringing in.
         if (!CallControlState.RINGIN.equals(CallControlState.getState(tc0.getState()))) {
             String direction = tc0.getCallType().equals(CallType.OUTBOUND) ? PhraseTags.getPhraseText(1341)
                     : PhraseTags.getPhraseText(1343);
             mItem = new MenuItem(direction, cf , CallerDetails.class, "", DrawInfo.drawInfo);
             menuItems.itemMenuList.add(mItem);
         }
       }

        CallerDetails details = new CallerDetails();
        ComponentFeature feature = new ComponentFeature(CallerDetails.getName(),true,0,cars);
        Component item = details.createItem(menuItems, "", getApplicationProxy(), feature);
        getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        getApplicationProxy().reserveIdleToken(true);

        highlited = false;

        this.addChild(item);

        this.openChild(item.getName());
    }

    private List sortCallList(List list){
		Object listOfIts[] = list.toArray();

		// Arrays.sort on objects is stable, so calls with equal start times keep their list order.
		Arrays.sort( listOfIts, new ListData());

		List tempList = new DoublyLinkedList();

		//Copy objects from original list to the temp list
		for(int i=0;i<listOfIts.length;i++){
			tempList.add(listOfIts[i]);

			listOfIts[i] = null;
		}

		listOfIts = null;

		return tempList;
	}


	private final class ListData implements Comparator {
		public int compare(Object o1, Object o2){
			// Orders calls by ascending start time, so the earliest call comes first.
			return new Long(((CallList6962ItemDisplay)o1).getStartTime()-((CallList6962ItemDisplay)o2).getStartTime()).intValue();
		}
	}

	private final class MyCallListener6962 implements ICallListener {
        public void activate(CallNumberHandle callNumber, boolean bActivate) {

            String callName = getCallName(callNumber.callNumber);

            CallComponentFeature cFeature = (CallComponentFeature)getCall(callNumber).getFeature();
            // The handle is stored on the feature before any focus handling reads it.
            cFeature.setCallHandle(callNumber);

            // Focus is requested only while demandFocus is set; the highlight moves only when the
            // view is opened.
            if(bActivate){//This is the focus call
                if(demandFocus){
                    getApplicationProxy().requestAppFocus();
                }

                if ( opened ) {
                    setCallSerialization(callNumber);
                    notifyHighliteThisToView(callName);
                    handleTimer();
                }
                // The focus call is recorded even when the view is not opened.
                activeCall = callName;
            }else{
                if ( opened ) {
                        // Within 10000 ms (10 s) of the last user interaction, while the call has
                        // not ended, the highlight stays where the user left it and only the timer
                        // restarts.
                        if(System.currentTimeMillis()-OverviewModel6962.getLastUserInteraction()<10000 && !callEnded){
                        	handleTimer();
                            activeCall = callName;
                        } else {
                        	if (theTimer!=null) {
                        		theTimer.cancel();
                        	}
                            TraceDefaults.traceInterface.error("","","### send request to highlite active call");

                            setCallSerialization(callNumber);
                            if ( !OverviewModel6962.isShowingCandidateCallsList()
                            && !OverviewModel6962.isShowingCrossLinePrompts() ) {
                            	notifyHighliteThisToView(callName);
                            } else if (TraceDefaults.checkLevel(Level.DEBUG)) {
                            	TraceDefaults.traceInterface.debug(getClass().getName(), "activate", "cannot override active dialog");
                            }
                            // Cleared once the highlight has been moved to this call.
                            activeCall = "";
                        }
                }else{
                    activeCall = callName;
                }
            }
            // Updated on every activate call, focus or not.
            lastFocusCallName = callName;
        }


        public void addDialCharacter(CallNumberHandle callNumber, char digit) {
            // The buffer is shared by all calls of this line. The whole accumulated text is passed
            // on each time, not just the new digit.
            dialBuffer.append(digit);

            CallComponentFeature callFeature = getCallFeature(callNumber);
            callFeature.setDialBuffer(dialBuffer.toString(),true);
        }

        public void addDialString(CallNumberHandle callNumber, String dialString) {
            dialBuffer.append(dialString);

            CallComponentFeature callFeature = getCallFeature(callNumber);
            callFeature.setDialBuffer(dialBuffer.toString(),true);
        }

        public final void callStatus(CallNumberHandle callNumber, String msg) {
            CallComponentFeature callFeature = getCallFeature(callNumber);
            // Messages for an unknown call are ignored.
            if(callFeature != null){
                callFeature.setStatus(msg);
                if(opened && isHighlitedCall(callNumber)){
                	setStatus(createStatus(""));
                }
                if(callFeature.isFacCmcStarted()){
                    taskTitle = msg;
                    setTaskBar();
                    // Phrases 85 and 86 raise a 10-unit warning toast. Any other message except
                    // phrase 132 is forwarded to the FAC/CMC child, if it is open.
                    if (msg.equals(PhraseTags.getPhraseText(85)) || msg.equals(PhraseTags.getPhraseText(86))) {
                	Toast toast = new Toast();
                	toast.setTitle(msg.equals(PhraseTags.getPhraseText(85)) ? PhraseTags.getPhraseText(1525) : PhraseTags.getPhraseText(1524));
                	toast.setContent(PhraseTags.getPhraseText(1527));
                	toast.setTitleIcon(Skin.AG_WARNING);
                	toast.setTimeOut(10);
                	notifier.startToastNotification(toast);
                    } else if (!msg.equals(PhraseTags.getPhraseText(132)))
                    {
                	Component c = getChildByName(FacCmcFactory.getName());
                	if(c != null){
                            notifyChildModel(3146563, this, msg, c.getName());
                        }
                    }
                }else if(!msg.equals(PhraseTags.getPhraseText(135)) &&
                         !msg.equals(PhraseTags.getPhraseText(343)) &&
                        taskTitle.length()>0){
                    // The task title is cleared only when it is non-empty and the message is
                    // neither phrase 135 nor 343.
                    taskTitle = "";
                    setTaskBar();
                }
                CallList6962ItemDisplay call = getCall(callNumber);
                if(call!=null){
                    if(msg.equals(PhraseTags.getPhraseText(1153))){
                        call.setStateLabel(msg);
                        isRecording = true;
                    }else if(isRecording && msg.equals("")){
                        call.setStateLabel(msg);
                        isRecording = false;
                    }

                    // Phrase 135 marks the call preserved and switches it to the connected feature
                    // set.
                    if(msg.equals(PhraseTags.getPhraseText(135))){
                        call.setStateLabel(PhraseTags.getPhraseText(1426));
                        callFeature.setPreserved(true);
                        selectFeatureSet(callNumber,
                        		connectedFeatureSet);
                    }
                }
            }
        }
	}

	public List getMyCallOrder(){
		return myCallOrder;
	}

	public LineModelTool getLineModelTool(){
		return lineModelTool;
	}

	public boolean needAutoShowListAfterEndCall() {
		if (!isFocusLine()) {
			return false;
		}

		int[] callCount = calcCallCount();
		// True only when the total in slot 0 equals the sum of slots 8, 9, 7 and 5, and slot 8
		// holds at least 2.
		if (!(callCount[0] == callCount[8]+
    			callCount[9]+
    			callCount[7]+
    			callCount[5]) ||
				callCount[8] <= 1) {

			return false;
		}

		return true;
	}


     public class MutlCallDisplayData
	{
		public String label;
		public CallControlState iconType;

		public MutlCallDisplayData(String label, CallControlState iconType)
		{
			this.label = label;
			this.iconType = iconType;
		}
	}

     // Dynamic features of the call, or null if the call is unknown
     public Feature[] getDynamicFeatures(CallNumberHandle ch)
     {
         CallComponentFeature call = getCallFeature(ch);
         if (call != null)
             return call.getDynamicFeatures();
         return null;
     }
}
