package cip.callui.market;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallHandle;
import cip.callagent.CallInfo;
import cip.callagent.CallInfoIF;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallType;
import cip.callui.CallComponentFeature;
import cip.callui.FocusCallInfoIF;
import cip.callui.PredialModel;
import cip.callui.TraceDefaults;
import cip.callui.model.CallEnded;
import cip.callui.model.CallerDetails;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model.TransferFactory;
import cip.callui.model.TransferInfo;
import cip.callui.model6962.CallList6962ItemDisplay;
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

/**
 * Line model for one line instance. It hosts overlay children (candidate calls list, confirm
 * dialog, cross-line prompts, caller details) and keeps OverviewModel6962's record of which line
 * is showing which overlay in step with them.
 */
public class LineModel6962 extends ComponentModel implements FocusCallInfoIF, LineModelAreaIF {

    private int lineInstance;

    /**
     * Holds CallList6962ItemDisplay entries, as the cast in getCallbyHandleValue requires;
     * isFocusLine compares its size with the total number of calls.
     */
    private List myCallOrder;

    private String originalCconnectedCallLabel;

    /**
     * Static, so every line model shares the last captured ringing softkey set, not only the line
     * that captured it.
     */
    private static Feature[] ringinFeatureSet = null;

    /**
     * Rebuilt for each candidate list. For a confirm dialog it holds only the target call.
     */
    private List myCandidateCalls;
    private Feature[] resumeFeatureSet = null;

    private boolean activateFlag;
    boolean showConferenceFeature = false;


    protected LineModelTool lineModelTool = null;

    /**
     * create a list and display. it may be useful for conference and transfer
     */
    private final void createCandidateCallsList(List candidateCalls, int typeFor) {

        MenuItems menuItems = new MenuItems("CandidateCallsList");
        myCandidateCalls.clear();
        for (int i = 0; i < candidateCalls.size(); i++) {
            ascendingInsert((CallComponentFeature) candidateCalls.get(i));
        }
        CandidateCallsList p = new CandidateCallsList();
        ComponentFeature cf = null;
        switch (typeFor) {
            case 1:
                cf = new ComponentFeature("", true, 0,
                        new CandidateCallsList.MyData(myCandidateCalls, this, 1));
                break;
            case 2:
                cf = new ComponentFeature("", true, 0,
                        new CandidateCallsList.MyData(myCandidateCalls, this, 2));
                break;
            case 3:
                closeIncompleteCall();
                cf = new ComponentFeature("", true, 0,
                        new CandidateCallsList.MyData(myCandidateCalls, this, 3));
                break;
            case 4:
                closeIncompleteCall();
                cf = new ComponentFeature("", true, 0,
                        new CandidateCallsList.MyData(myCandidateCalls, this, 4));
                break;
            case 5:
                cf = new ComponentFeature("", true, 0,
                        new CandidateCallsList.MyData(myCandidateCalls, this, 5));
                break;
            case 6:
               	cf = new ComponentFeature("", true, 0,
                        new CandidateCallsList.MyData(myCandidateCalls, this, 6));
               	break;
            case 7:
               	cf = new ComponentFeature("", true, 0,
                        new CandidateCallsList.MyData(myCandidateCalls, this, 7));
               	break;
            default:
                break;
        }

        Component childComp = p.createItem(menuItems, "",
                this.getApplicationProxy(), cf);

        // The application is made active, focused and holding the idle token before the child is
        // opened. highlited is cleared, so setDynamicFeatures stops forwarding softkeys to the
        // proxy.
        this.getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        this.getApplicationProxy().requestAppFocus();
        this.getApplicationProxy().reserveIdleToken(true);
        this.highlited = false;
        this.addChild(childComp);
        this.openChild(childComp.getName());
        // Records this line as the owner of the list. switchCandidateCallsList and
        // isShowingCandidateCallsList compare against this id.
        OverviewModel6962.showCandidateCallsList(lineInstance, typeFor);
    }

    private final void updateCandidateCallsList(List candidateCalls) {
        Component child = this.getChildByName(CandidateCallsList.getName());
        if (child != null) {
            myCandidateCalls.clear();
            for (int i = 0; i < candidateCalls.size(); i++) {
                ascendingInsert((CallComponentFeature) candidateCalls.get(i));
            }
            child.getModel().performAction(3146020,
                    null, myCandidateCalls);
        } else {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "updateCandidateCallsList", "child is null!");
            }
            OverviewModel6962.showCandidateCallsList(-1, 0);
        }
    }

    /**
     * Acts only when the list is not already on this line. The parent is notified first, then the
     * list is built here.
     */
    private final void switchCandidateCallsList(List candidateCalls, int typeFor) {
        if (OverviewModel6962.getLineIdOfCandidateCallsList() != lineInstance) {
            notifyParentModel(3146544, this, getName());
            createCandidateCallsList(candidateCalls, typeFor);
        }
    }

    private final void removeCandidateCallsList(boolean focus) {
        // The flag is set before the child's remove action runs, and it is set even when no list
        // child exists.
        this.needActivateAfterRemovingChild(focus);
        Component child = this.getChildByName(CandidateCallsList.getName());
        if (child != null) {
            child.getModel().performAction(3146006, null, null);
        } else {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "removeCandidateCallsList", "child is null!");
            }
            OverviewModel6962.showCandidateCallsList(-1, 0);
        }
    }

    /**
     * create a confirm dialog for the target call and display it
     */
    private final void createConfirmDialog(CallComponentFeature target, int typeFor) {
        MenuItems menuItems = new MenuItems("confirmMenu");
        myCandidateCalls.clear();

        String displayName = null;
        CallInfo callInfo = ((CallFeature) target.getData()).getCallInfo();
        CallType callType = ((CallFeature) target.getData()).getCallType();

        if (callType == CallType.INBOUND || callType == CallType.FORWARD) {
            displayName = callInfo.callingParty.partyName;
            // An empty party name falls back to the party number. Call types other than inbound,
            // forward and outbound leave displayName null.
            if (displayName.equals("")) {
                displayName = callInfo.callingParty.partyNumber;
            }
        } else if (callType == CallType.OUTBOUND) {
            displayName = callInfo.calledParty.partyName;
            if (displayName.equals("")) {
                displayName = callInfo.calledParty.partyNumber;
            }
        }
        String type;
        if (typeFor == 1) {
            type = PhraseTags.DO_YOU_WANT_TO_CONFERENCE.toString(displayName);
        } else if (typeFor == 2) {
            type = PhraseTags.DO_YOU_WANT_TO_TRANSFER_TO.toString(displayName);
        } else if (typeFor == 9) {
            type = PhraseTags.DO_YOU_WANT_TO_RESUME_S.toString(displayName);
        } else {
            type = displayName;
        }

        // The prompt is wrapped to the width of a menu item without an icon. Each wrapped line
        // becomes its own menu item pointing at the same target.
        String[] strList = Skin.FONT_TEXT.textParse(type, Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth());

        for (int i = 0; i < strList.length; i++) {
            MenuItem menuItem = new MenuItem(strList[i],
                    target, ConfirmDialog.class, "", DrawInfo.drawInfo, 1261);
            menuItems.itemMenuList.add(menuItem);
        }
        myCandidateCalls.add(target);

        // Tells the parent which flow (conference or transfer) the confirmation came from, so it
        // can close that model.
        if (OverviewModel6962.isShowingConferenceModel()) {
            notifyParentModel(3146023, this, getName());
        } else if (OverviewModel6962.isShowingTransferModel()) {
            notifyParentModel(3146024, this, getName());

        }
  
        ConfirmDialog p = new ConfirmDialog();
        ComponentFeature cf = null;
        if (typeFor == 1) {
            cf = new ComponentFeature("", true, 0,
                    new ConfirmDialog.MyData(this, 1));
        } else if (typeFor == 2) {
            cf = new ComponentFeature("", true, 0,
                    new ConfirmDialog.MyData(this, 2));
        } else if (typeFor == 9) {
            cf = new ComponentFeature("", true, 0,
                    new ConfirmDialog.MyData(this, 3));
        }

        Component childComp = p.createItem(menuItems, "",
                this.getApplicationProxy(), cf);

        this.getApplicationProxy().setApplicationActive(true,IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        this.getApplicationProxy().requestAppFocus();
        this.getApplicationProxy().reserveIdleToken(true);
        this.highlited = false;
        this.addChild(childComp);
        this.openChild(childComp.getName());
        OverviewModel6962.showConfirmDialog(lineInstance);
    }

    /**
     * Only the first child whose name starts with the dialog prefix is removed. The same holds for
     * the three removers below.
     */
    private final void removeConfirmDialog() {
        for (Enumeration e = this.getChildren(); e.hasMoreElements();) {
            Component p = (Component) e.nextElement();
            if (!p.getName().startsWith(ConfirmDialog.getName())) {
                continue;
            }
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "removeConfirmDialog", "found out child: " + p.getName());
            }
            p.getModel().performAction(3146007, null, null);
            break;
        }
    }

    private final void removeTransInfoDialog() {
        for (Enumeration e = this.getChildren(); e.hasMoreElements();) {
            Component p = (Component) e.nextElement();
            if (!p.getName().startsWith(TransferInfo.getName())) {
                continue;
            }
            System.out.println("[LineModel.removeTransInfoDialog()], found out child: " + p.getName());
            p.getModel().performAction(3146034, null, null);
            break;
        }
    }

    private final void removeTransferDialog() {
        for (Enumeration e = this.getChildren(); e.hasMoreElements();) {
            Component p = (Component) e.nextElement();
            if (!p.getName().startsWith(TransferFactory.getName())) {
                continue;
            }
            System.out.println("[LineModel.removeTransferDialog()], found out child: " + p.getName());
            p.getModel().performAction(3146024, null, null);
            break;
        }
    }

    /**
     * Unlike removeCandidateCallsList, the activate flag is set only when a prompt child is found.
     */
    private final void removeCrossLinePrompts(boolean focus) {
        for (Enumeration e = this.getChildren(); e.hasMoreElements();) {
            Component p = (Component) e.nextElement();
            if (!p.getName().startsWith(CrossLinePrompts.getName())) {
                continue;
            }
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "removeCrossLinePrompts", "found out child: " + p.getName());
            }
            this.needActivateAfterRemovingChild(focus);
            p.getModel().performAction(3146008, null, null);
            break;
        }
    }

    // only the first child is checked
    private final void removeCallerDetails() {
        Enumeration e = this.getChildren();
        Component p;
        if (e.hasMoreElements()) {
            p = (Component) e.nextElement();
            if (p.getName().startsWith(CallerDetails.getName())) {
                p.getModel().performAction(3145987, null, null);
            }
        }
    }

    public Feature[] getResumeFeatureSet() {
        return resumeFeatureSet;
    }

    /**
     * True when at least one call on this line has the same GCID, compared ignoring case, and is
     * connected or on local hold.
     */
    public boolean isNeedRemove(String gcid) {
        CallInfoIF[] allCalloncalllist = lineModelTool.getCallListOnLine();
        int sameCallNum = 0;
        for (int i = 0; i < allCalloncalllist.length; i++) {
            CallControlState cs = CallControlState.getState(allCalloncalllist[i].getCallFeature().getState());
            if(allCalloncalllist[i]!=null && allCalloncalllist[i].getCallFeature().getGCID().equalsIgnoreCase(gcid)) {
                if((cs == CallControlState.CONNECTED) || (cs == CallControlState.LOCALHOLD)) 
                    sameCallNum++;
            }
        }
        if(sameCallNum>0)
            return true;
        else
            return false;
    }

    /**
     * True when the count at index 7 equals the total at index 0. This includes the case where
     * both are zero.
     */
    public boolean isAllRemoveInuse() {
        int [] yyCount = calcCallCount();
        int allCallNum = yyCount[0];
        if(yyCount[7] == allCallNum)
            return true;
        else
            return false;
    }

    protected final void setDynamicFeatures(Feature[] features) {
        //while a candidate list, cross line prompt or confirm dialog is shown, keep the current softkeys.
        //otherwise, in highlight case, pass them to the proxy
        if (OverviewModel6962.isShowingCandidateCallsList() ||
                OverviewModel6962.isShowingCrossLinePrompts() ||
                OverviewModel6962.isShowingConfirmDialog()) {
            return;
        }
        this.dynamicFeatureSet = features;
        if(this.highlited)
            this.proxy.controlDynamicFeatures(features);
    }

    /**
     * True only when the given call is in RINGIN state but the call agent reports no ringing call
     * on this line. It is false for an unknown handle or a null call array.
     */
    private boolean hasHiddenCall(CallNumberHandle call) {
        boolean result = false;
        CallComponentFeature curCall = getCallFeature(call);
        if (curCall == null) {
            return result;
        }
        if (curCall.getState() == CallControlState.RINGIN.getId()) {
            CallInfoIF[] calls = CallAgent.getInstance().getAllCallsOnAllLines();
            int ringinCallNum = 0;
            if (calls == null) {
                return result;
            }
            for (int i = 0; i < calls.length; i++) {
                if (calls[i].getCallState() == CallControlState.RINGIN) {
                    if (calls[i].getCallHandle().getLineInstance() == this.lineInstance) {
                        ringinCallNum++;
                    }
                }
            }
            if (ringinCallNum == 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True when the focus call is ringing. It is also true when at least one call is ringing and
     * every call on all lines is either ringing or remote-in-use.
     */
    private boolean needShowRinginSoftkeySet() {
        if (getFocusCallState() == CallControlState.RINGIN ||
                (OverviewModel6962.getNumActiveCallsOnAllLines(CallControlState.RINGIN) > 0 &&
                CallAgent.getInstance().getAllCallsOnAllLines().length ==
                OverviewModel6962.getNumActiveCallsOnAllLines(CallControlState.RINGIN) +
                OverviewModel6962.getNumActiveCallsOnAllLines(CallControlState.REMOTEINUSE))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The new set is captured only from a call that is itself ringing. Otherwise the previously
     * captured static set is reused. Nothing is applied while dialing or predialing.
     */
    public void setRinginSoftkeySet(Feature[] features,
            CallComponentFeature callComp) {
        Feature[] realFeatures;
        if (features != null && features.length > 0 &&
                callComp != null && callComp.getState() == CallControlState.RINGIN.getId()) {
            ringinFeatureSet = new Feature[features.length];
            for (int i = 0; i < features.length; i++) {
                    ringinFeatureSet[i] = features[i];
            }
        }
        if (!OverviewModel6962.isDialing && !PredialModel.isPreDial) {
            if (ringinFeatureSet != null && ringinFeatureSet.length > 0) {
                int count = OverviewModel6962.getNumActiveCallsOnAllLines(CallControlState.RINGIN);
                if (count > 0) {
                    // With exactly one ringing call across all lines, Details is put in front. A
                    // 3-key set becomes 4 keys with Details at index 0. With several ringing calls
                    // the set is applied as captured.
                    if (count == 1) {
                        realFeatures = null;
                        // add the Details softkey in front
                        realFeatures = new Feature[ringinFeatureSet.length + 1];
                        realFeatures[0] = Features.createApplicationFeature(Features.DETAILS,1016);
                        realFeatures[0].setEnabled(true);

                        for (int i = 1; i < realFeatures.length; i++) {
                            realFeatures[i] = ringinFeatureSet[i - 1]; // direct leave the app default softkeys
                        }
                        if (callComp != null) {
                            callComp.setDynamicFeatures(realFeatures);
                        }
                        setDynamicFeatures(realFeatures);
                    } else {
                        if (callComp != null) {
                            callComp.setDynamicFeatures(ringinFeatureSet);
                        }
                        setDynamicFeatures(ringinFeatureSet);
                    }

                    // The parent receives the captured set without the Details key.
                    if (!this.highlited && needShowRinginSoftkeySet()) {
                        notifyParentModel(3146530, this, ringinFeatureSet);
                    }
                }
            }
        }
    }

    /**
     * Same as the overload above, but without a call component. Any non-empty array replaces the
     * captured set, whatever the call state.
     */
    public void setRinginSoftkeySet(Feature[] features) {
        Feature[] realFeatures;
        if (features != null && features.length > 0) {
            ringinFeatureSet = new Feature[features.length];
            for (int i = 0; i < features.length; i++) {
                    ringinFeatureSet[i] = features[i];
            }
        }
        if (!OverviewModel6962.isDialing && !PredialModel.isPreDial) {
            if (ringinFeatureSet != null) {
                int count = OverviewModel6962.getNumActiveCallsOnAllLines(CallControlState.RINGIN);
                if (count > 0) {
                    if (count == 1) {
                        realFeatures = null;
                        // add the Details softkey in front
                        realFeatures = new Feature[ringinFeatureSet.length + 1];
                        realFeatures[0] = Features.createApplicationFeature(Features.DETAILS,1016);
                        realFeatures[0].setEnabled(true);

                        for (int i = 1; i < realFeatures.length; i++) {
                            realFeatures[i] = ringinFeatureSet[i - 1]; // direct leave the app default softkeys
                        }
                        setDynamicFeatures(realFeatures);
                    } else {
                        setDynamicFeatures(ringinFeatureSet);
                    }
                    if (!this.highlited && needShowRinginSoftkeySet()) {
                        notifyParentModel(3146530, this, ringinFeatureSet);
                    }
                }
            }
        }
    }

    /**
     * justify if this line is the focused line
     * when there are no call, the primary line is the focused line.
     * otherwise the focused line is determined by the top line.
     * @return if it is the focused line
     */
    public boolean isFocusLine() {
        String focusedLine = ((OverviewModel6962) this.getParent().getModel()).getTopLine();
        // focus is primary line when it is no call
        if(CallAgent.getInstance().getAllCallsOnAllLines().length == 0) {
            return isPrimaryLine();
        }
        // all calls are on the primary line
        if(lineInstance == 1 && CallAgent.getInstance().getAllCallsOnAllLines().length == myCallOrder.size()) {
            return isPrimaryLine();
        }
        
        /* all calls are on inuse state and no barge line above the first one
         * is selected: focus on primary line
         */
        if(OverviewModel6962.getNumActiveCallsOnAllLines(CallControlState.REMOTEINUSE) ==
        	CallAgent.getInstance().getAllCallsOnAllLines().length && 
        	OverviewModel6962.getLineIdOfSelectToBarge()<2) {
            return isPrimaryLine();
        }
        // otherwise -- focus line as topline.
        if (focusedLine.equals(this.getName())) {
            return true;
        } else if (focusedLine.equals("") || focusedLine.equals("Overview")) {
            return isPrimaryLine();
        } else {
            return false;
        }
    }
    private boolean isPrimaryLine() {
        return (lineInstance == 1);
    }

    public void needActivateAfterRemovingChild(boolean will) {
        this.activateFlag = will;
    }

    private boolean isShowingCandidateCallsList() {
        if (OverviewModel6962.isShowingCandidateCallsList() &&
                OverviewModel6962.getLineIdOfCandidateCallsList() == lineInstance) {
            return true;
        }

        return false;
    }


    /**
     * this function used to justify the call is conference call
     */
    private boolean isConferenceCall(CallHandle call) {
        if(call == null) {
            return false;
        }
        return call.isConferenceCall();
    }

    private boolean isShowingBargeConfirmDialog() {
        if (OverviewModel6962.isShowingBargeConfirmDialog() &&
                OverviewModel6962.getLineIdOfBargeConfirmDialog() == lineInstance) {
            return true;
        }
        return false;
    }

    private boolean isMeetMeConference(CallHandle call) {
        if(call == null) {
            return false;
        }
        return call.isMeetMeConference();
    }

    /**
     * this function used to change the the softkey set when it is conference call.
     */
    private Feature[] updateFeatureSet(CallHandle call, Feature[] srcFeatures) {
        if(isConferenceCall(call) && !isMeetMeConference(call)) {
            Feature[] targetFeatures = new Feature[srcFeatures.length];
            int src = 0;
            int target = 0;
            while(src < srcFeatures.length) {
                targetFeatures[target++] = srcFeatures[src++];
            }
            showConferenceFeature = true;

            return targetFeatures;
        }else {
            // One slot longer than the source, because slot 1 is reserved for Details and the loop
            // steps past it.
            Feature[] targetFeatures = new Feature[srcFeatures.length+1];
            targetFeatures[1] = Features.createApplicationFeature(Features.DETAILS);
            //first softkey is application feature, second softkey is details
            int target = 0;
            for (int src = 0; src < srcFeatures.length && target < targetFeatures.length; src++) {
                if(srcFeatures[src] != null ) {
                    if(target==1)
                            target++;
                    if(srcFeatures[src].getLabel().equals(PhraseTags.getPhraseText(179))) {
                        ++src;
                    }
                    targetFeatures[target++] = srcFeatures[src];
                }
            }
            return targetFeatures;
        }
    }

    /**
     * Linear search of the call order. Returns null when no entry has that reference.
     */
    private CallComponentFeature getCallbyHandleValue(int handle) {
        ListIterator li = myCallOrder.listIterator();
        if (myCallOrder.size() > 0) {
            while (li.hasNext()) {
                CallList6962ItemDisplay temp  = (CallList6962ItemDisplay)li.next();
                if (temp.getCallReferenceForAuto()==handle)
                    return (CallComponentFeature)temp.getFeature();
            }
        }
        return null;
    }

    /**
     * Compacts entries that are non-null with a non-blank label, so [A, null, " ", B] gives [A,
     * B]. If none qualify, or the array is empty, the input array itself is returned. Null input
     * returns null.
     */
    private Feature[] removeNullSoftkey(Feature[] handleFeatureSet) {
        if(null==handleFeatureSet)
            return null;
        if (handleFeatureSet.length > 0)
        {
            int num = 0;
            Feature[] hFeatureSet = new Feature[handleFeatureSet.length];

            for(int i=0; i<handleFeatureSet.length; i++)
            {
                if (handleFeatureSet[i]!=null &&
                    !handleFeatureSet[i].getLabel().trim().equals(""))
                {
                    hFeatureSet[num] = handleFeatureSet[i];
                    num++;
                }
            }
            if (num > 0)
            {
                Feature[] tmpFeatureSet = new Feature[num];
                System.arraycopy(hFeatureSet,0,tmpFeatureSet, 0, num);
                return tmpFeatureSet;
            }
        }
        return handleFeatureSet;
    }
    /**
     *
     * @param item The CallList6962ItemDisplay for the aimed call
     */
    private void showCallEnded(CallList6962ItemDisplay item) {
    	// don't display call-end while still have ringin or hide call
		int[] callcounts = OverviewModel6962.allCalls.getCountOfAllCall();
		// Sums the counts at indices 5 and 6. Any non-zero total suppresses the notice.
		int allRinginCallsAndAll = callcounts[6] + callcounts[5];
		if (allRinginCallsAndAll > 0)
					return;
    	
    	// should not display callEnded when alerting is delayed
    	boolean delay = false;
        // If the display module is absent, the alert-delay check is skipped and not treated as a
        // delay.
        Module displayTask = SystemManager.getModule("display");
        if (displayTask != null)
        {
            if(((DisplayTask)displayTask).getEWAlertDelayByCallState() &&
               !((DisplayTask)displayTask).getHideEWAlertByCall() &&
               ((DisplayTask)displayTask).canPowerOffBasedOnLineCallStates())
            {
                delay = true; 
            }
            if(((DisplayTask)displayTask).getHideEWAlertByCall() &&
               ((DisplayTask)displayTask).canPowerOffBasedOnLineCallStates())
            {
                delay = true;
            }
            if(delay) return;
        }
    	
        // No call-ended notice while any overlay or sub-model is on screen.
        if (OverviewModel6962.isShowingCandidateCallsList() ||
            OverviewModel6962.isShowingConfirmDialog() ||
            OverviewModel6962.isShowingCrossLinePrompts() ||
            OverviewModel6962.isShowingBargeConfirmDialog() ||
            OverviewModel6962.isShowingTransferModel() ||
            OverviewModel6962.isShowingTransferModel() ||
            OverviewModel6962.isShowingTransferInfoModel() ||
            OverviewModel6962.isShowingConferenceModel() ||
            OverviewModel6962.isShowingCallerList()) {
            return;
        }
        CallControlState cs = null;
        if (item != null) {
            CallComponentFeature cf = (CallComponentFeature)item.getFeature();
            if (cf != null) {
                cs = CallControlState.getState(cf.getState());
                // Only connected, local hold and hold-reverted calls produce the notice. The party
                // name falls back to the number, and it stays empty for other call types.
                if (cs == CallControlState.CONNECTED || cs == CallControlState.LOCALHOLD ||
                    cs == CallControlState.HOLDREVERTED) {
                	
                	String partyName = "";
                    CallFeature callFeature = (CallFeature) cf.getData();
                    CallType callType = callFeature.getCallType();
                    if(callType == CallType.FORWARD || callType == CallType.INBOUND) {
                         partyName = (callFeature.getCallInfo().callingParty.partyName.equals("") ?
                                 callFeature.getCallInfo().callingParty.partyNumber :
                                     callFeature.getCallInfo().callingParty.partyName);
                    }else if(callType == CallType.OUTBOUND) {
                         partyName = (callFeature.getCallInfo().calledParty.partyName.equals("") ?
                                 callFeature.getCallInfo().calledParty.partyNumber :
                                     callFeature.getCallInfo().calledParty.partyName);
                    }                    
                                                      
                    notifyParentModel(3146504, this,
                                      new CallEnded.MyData(partyName, lineInstance, getName()));
                }
            }
        }
    }

    public String getOriginalConnectedCallLabel() {
        return originalCconnectedCallLabel;
    }
}
