package cip.callui.market;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallInfoIF;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallPrecedence;
import cip.callagent.CallType;
import cip.callagent.ILine;
import cip.callui.CallComponentFeature;
import cip.callui.FocusCallInfoIF;
import cip.callui.PredialModel;
import cip.callui.TraceDefaults;
import cip.callui.model.BargeConfirmDialog;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model.TransferInfo;
import cip.callui.model6962.CallList6962ItemDisplay;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.Skin;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.toast.Toast;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;
import java.util.Hashtable;

public class LineModel6962
        extends ComponentModel
        implements FocusCallInfoIF, LineModelAreaIF {
    private int lineInstance;
    private final ILine lineCommandSink;
    protected Hashtable myCalls;
    private Hashtable myFeatureSets;
    private List myCallOrder;

    /**
     * -1 means no original connected call is recorded.
     */
    private int originalConnectedCallId = -1;
    private final INotifier notifier;
    private CallNumberHandle callHandle;
    private List myCandidateCalls;

    private Feature resumeFeatureSet[] = null;
    private Feature remoteFeatureSet[] = null;
    private boolean isRinginCallIncrease = false;

    protected LineModelTool lineModelTool = null;

    /**
     * Only the nine states tested below serialize the call; any other state, or an id with no call
     * on this line, does nothing.
     */
    public void setCallSerialization(String callId) {
        CallList6962ItemDisplay call = getCall(callId);
        if (call == null) {
            return;
        }

        CallControlState callControlState = CallControlState.getState(((CallComponentFeature) call.getFeature()).
                                                                      getState());

        if (callControlState == CallControlState.CONNECTED) {
            call.CallSerialization();
        }
        else if (callControlState == CallControlState.RINGIN) {
            call.CallSerialization();
        }
        else if (callControlState == CallControlState.OFFHOOK) {
            call.CallSerialization();
        }
        else if (callControlState == CallControlState.RINGOUT) {
            call.CallSerialization();
        }
        else if (callControlState == CallControlState.PROCEEDING) {
            call.CallSerialization();
        }
        else if (callControlState == CallControlState.LOCALHOLD) {
            call.CallSerialization();
        }
        else if (callControlState == CallControlState.REMOTEINUSE) {
            call.CallSerialization();
        }
        else if (callControlState == CallControlState.REMOTEHOLD) {
            call.CallSerialization();
        }
        else if (callControlState == CallControlState.HOLDREVERTED) {
            call.CallSerialization();
        }

    }

    public Hashtable getMyCalls() {
        return myCalls;
    }

    public CallNumberHandle getCallHandle() {
        return callHandle;
    }

    /**
     * REMOTEINUSE and REMOTEHOLD take their features from remoteFeatureSet and resumeFeatureSet,
     * never from myFeatureSets. Every path returns a new array or null, so callers can change the
     * result without touching the stored sets. The Feature objects themselves are shared.
     */
    public Feature[] getDynamicFeatures(CallControlState callState) {
        Feature[] features;

        if (callState == CallControlState.REMOTEINUSE) {
            features = null;
            if (remoteFeatureSet != null) {
                features = new Feature[remoteFeatureSet.length];
                for (int i = 0; i < remoteFeatureSet.length; i++) {
                    features[i] = remoteFeatureSet[i];
                }
            }
            return features;
        }
        else if (callState == CallControlState.REMOTEHOLD) {
            features = null;
            if (resumeFeatureSet != null) {
                features = new Feature[resumeFeatureSet.length];
                for (int i = 0; i < resumeFeatureSet.length; i++) {
                    features[i] = resumeFeatureSet[i];
                }
            }
            return features;
        }

        // An empty table means no state has features, so the caller gets null, as it does for a
        // state with no entry.
        if (myFeatureSets != null && myFeatureSets.isEmpty() == true) {
            return null;
        }

        features = null;
        Feature fsetFeatures[];

        if (myFeatureSets.containsKey(callState) == true) {
            fsetFeatures = (Feature[]) myFeatureSets.get(callState);
            if (fsetFeatures != null) {
                // The array keeps the stored length and null slots are packed to the front, so
                // trailing entries may be null. Example: {A, null, B} gives {A, B, null}.
                features = new Feature[fsetFeatures.length]; // List of concrete Features
                int pos = 0;
                for (int i = 0; i < fsetFeatures.length; i++) {
                    if (fsetFeatures[i] != null) {
                        features[pos] = fsetFeatures[i];
                        pos++;
                    }
                }
            }
        }
        return features;
    }

    public ILine getLineCommandSink() {
        return this.lineCommandSink;
    }

    /**
     * Opens a transfer-info child using the same activation steps as the barge dialog, then tells
     * the overview it is showing.
     */
    private void showTransferSuccess() {
        TraceDefaults.traceInterface.debug(getClass().getName(),
                "showTransferSuccess",
                "Show Transfer Success");
        ComponentFeature features = new ComponentFeature("",
                true,
                0,
                null);

        TransferInfo m = new TransferInfo();
        Component child = m.createItem(null,
                                       "",
                                       getApplicationProxy(),
                                       features);
        getApplicationProxy().setApplicationActive(true,
                IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        getApplicationProxy().requestAppFocus();
        getApplicationProxy().reserveIdleToken(true);

        highlited = false;
        addChild(child);
        openChild(child.getName());

        OverviewModel6962.showTransferInfoModel(true);
    }

    /**
     * True only when the recorded id is both a call on this line and the id the overview holds as
     * the original connected call.
     */
    private final boolean hasOriginalConnectedCall() {
        if (originalConnectedCallId == -1) {
            return false;
        }

        ListIterator iter = myCallOrder.listIterator();
        while (iter.hasNext()) {
            CallList6962ItemDisplay eachCall = (CallList6962ItemDisplay) iter.next();
            if (originalConnectedCallId == eachCall.getCallReferenceForAuto()) {
                if (originalConnectedCallId == OverviewModel6962.getOriginallConnectedCallId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the held calls on this line, other than the original connected call, whose shown
     * name is not blank. Returns null, not an empty list, when there are none.
     */
    private List getCallerListForConfTrans() {

        List callList = new DoublyLinkedList();

        ListIterator itr = myCallOrder.listIterator();

        if (myCallOrder.size() > 0) {

            while (itr.hasNext()) {

                String callerName = "";

                CallList6962ItemDisplay callItem = (CallList6962ItemDisplay) itr.next();
                CallComponentFeature cf = (CallComponentFeature) callItem.getFeature();
                int ref = callItem.getCallReferenceForAuto();
                CallControlState callControlState = CallControlState.getState(cf.getState());

                CallFeature callFeature = (CallFeature) cf.getData();
                if (callFeature != null) {
                    if (callFeature.getCallType() == CallType.INBOUND) {
                        // The party name is used when present, else its number. Calls that are
                        // neither inbound nor outbound keep a blank name and are skipped below.
                        callerName = callFeature.getCallingParty().partyName.equals("")
                                     ? callFeature.getCallingParty().partyNumber
                                     : callFeature.getCallingParty().partyName;
                    }
                    else if (callFeature.getCallType() == CallType.OUTBOUND) {
                        callerName = callFeature.getCalledParty().partyName.equals("")
                                     ? callFeature.getCalledParty().partyNumber
                                     : callFeature.getCalledParty().partyName;
                    }

                    if (callControlState == CallControlState.LOCALHOLD) {
                        if (ref != OverviewModel6962.getOriginallConnectedCallId()
                            && callerName.trim().equals("") != true) {
                            callList.add(cf);
                        }
                    }
                }
            }
            if (callList.size() > 0) {
                return callList;
            }
        }
        return null;
    }

    // Shows, updates or hides the incoming call toast.
    public void ShowIncomingCallToast(CallFeature callFeature, CallList6962ItemDisplay callItems) {
        // Counts ringing and connected calls across all lines, then shows a single-call toast, a
        // multi-call summary, or hides the toast. Only toast types 1 and 2 are hidden here, so
        // other toasts are left alone.
        CallFeature connectNewCallFeature = null;
        int ringin_calls_count = 0;
        int connect_calls_count = 0;
        int toastIncomingNumber = 0;
        // 96 marks "no matching ringing call found"
        int connectIndex = 96;
        int calledPartyIndex = 96;

        String title = "";
        String content = "";

        String[] toastContent = new String[3];

        CallInfoIF[] callInfoIFs = CallAgent.getInstance().getAllCallsOnAllLines();

        TraceDefaults.traceInterface.debug(getClass().getName(), "ShowIncomingCallToast(0)",
                                           "got callInfoIFs.length:" + callInfoIFs.length);

        int[] callCountArr = calcCallCount();

        LineModelTool.IncomingCallToastInfo[] incomingCallToastInfo = null;
        if (callInfoIFs.length > 0 && callInfoIFs.length <= 96) {
            incomingCallToastInfo = new LineModelTool.IncomingCallToastInfo[callInfoIFs.length];
        }
        else {
            incomingCallToastInfo = new LineModelTool.IncomingCallToastInfo[96];
        }

        for (int i = 0; i < callInfoIFs.length; i++) {

            CallFeature ringCallFeature = callInfoIFs[i].getCallFeature();
            CallControlState ringCallControlState = CallControlState.getState(ringCallFeature.getState());

            if (ringCallControlState == CallControlState.RINGIN) {

                String ringinCalledPartyName = ringCallFeature.getCalledParty().partyName;
                String ringinCalledPartyNumber = ringCallFeature.getCalledParty().partyNumber;
                // A ringing call with a blank called name and number gets no slot and is not
                // counted in ringin_calls_count.
                if (ringinCalledPartyName.trim().equals("") && ringinCalledPartyNumber.trim().equals("")) {
                    continue;
                }
                incomingCallToastInfo[ringin_calls_count] = new LineModelTool.IncomingCallToastInfo(
                        this.lineModelTool.incomingCallToastTextLogic(ringCallFeature),
                        PhraseTags.INCOMING_CALL_ON_S.toString(ringinCalledPartyName.equals("") ? ringinCalledPartyNumber :
                        ringinCalledPartyName),
                        callInfoIFs[i].getCallFeature().getCallDuration().getStateDuration());
                // A later matching call overwrites an earlier index, so the last ringing call with
                // the same calling number wins.
                if (callFeature.getCallingParty().partyNumber.equals(
                        ringCallFeature.getCallingParty().partyNumber) ==
                    true) {
                    connectIndex = ringin_calls_count;
                }
                if (callFeature.getCalledParty().partyNumber.equals(ringCallFeature.getCalledParty().partyNumber) ==
                    true) {
                    calledPartyIndex = ringin_calls_count;
                }
                ++ringin_calls_count;
            }
            else if (ringCallControlState == CallControlState.CONNECTED ||
                     ringCallControlState == CallControlState.LOCALHOLD ||
                     ringCallControlState == CallControlState.HOLDREVERTED ||
                     ringCallControlState == CallControlState.REMOTEHOLD ||
                     ringCallControlState == CallControlState.WHISPER) {
                ++connect_calls_count;
            }
        }

        // Fall back to the called-party match, then to the first ringing call
        if (connectIndex == 96) {
            if (calledPartyIndex != 96) {
                connectIndex = calledPartyIndex;
            }
            else {
                connectIndex = 0;
            }
        }
        TraceDefaults.traceInterface.debug(getClass().getName(), "ShowIncomingCallToast(0)",
                                           "got ringin_calls_count:" + ringin_calls_count);

        if (notifier.isToastOn() == true) {
            toastIncomingNumber = notifier.getToastIncomingCallNumber();
        }

        // The toast records how many ringing calls it showed; more ringing calls now than that is
        // treated as an increase.
        if (toastIncomingNumber < ringin_calls_count) {
            isRinginCallIncrease = true;
        }
        else {
            isRinginCallIncrease = false;
        }
        // Goes on when a new ringing call arrived and the triggering call is itself ringing, or
        // when nothing new arrived but a toast is up and may need updating or hiding.
        if ((isRinginCallIncrease && CallControlState.RINGIN == CallControlState.getState(callFeature.getState())) ||
            (isRinginCallIncrease == false && notifier.isToastOn() == true)) {
            // This branch runs only with no connected calls and no meet-me, dialing or predial in
            // progress; all other cases go to the branch below.
            if (connect_calls_count < 1 && OverviewModel.isMeetMe != true &&
                OverviewModel6962.isDialing != true &&
                PredialModel.isPreDial != true) {

                // Several ringing calls on a line without focus get a toast; any other case here
                // only hides an existing incoming-call toast.
                if (connect_calls_count == 0 &&
                    ringin_calls_count > 1 && isFocusLine() != true) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "ShowIncomingCallToast(2)",
                                                       "got ringin_calls_count:" + ringin_calls_count);
                    if (OverviewModel6962.isMeetMe) {
                        OverviewModel6962.isMeetMe = false;
                    }
                    boolean hasGraphic = false;
                    CallPrecedence receivedPriority = CallPrecedence.ROUTINE;
                    AnimatedGraphic toastAGT1 = null;
                    Toast toast = new Toast();

                    // slot 5 of the call count array holds the ring-in call count
                    if (callCountArr[5] == 1) {

                        // Copies content lines up to the first null, so toastContent keeps nulls
                        // after the last filled line.
                        for (int i = 0;
                                     i < incomingCallToastInfo[connectIndex].getIncomingCallToastContent().length;
                                     i++) {
                            if (incomingCallToastInfo[connectIndex].getIncomingCallToastContent()[i] == null) {
                                break;
                            }
                            toastContent[i] = incomingCallToastInfo[connectIndex].getIncomingCallToastContent()[i];
                        }

                        toast.setType(1);

                        CallPrecedence priority = callFeature.getCallPrecedence();

                        // Higher precedence gets a higher-numbered priority icon, from
                        // EXEC_OVERRIDE at 5 down to PRIORITY at 1; any other precedence shows no
                        // title icon.
                        if (priority.equals(CallPrecedence.EXEC_OVERRIDE)) {
                            hasGraphic = true;
                            toastAGT1 = Skin.AG_PRIORITY_5;
                        }
                        else if (priority.equals(CallPrecedence.FLASH_OVERRIDE)) {
                            hasGraphic = true;
                            toastAGT1 = Skin.AG_PRIORITY_4;
                        }
                        else if (priority.equals(CallPrecedence.FLASH)) {
                            hasGraphic = true;
                            toastAGT1 = Skin.AG_PRIORITY_3;
                        }
                        else if (priority.equals(CallPrecedence.OVERRIDE)) {
                            hasGraphic = true;
                            toastAGT1 = Skin.AG_PRIORITY_2;
                        }
                        else if (priority.equals(CallPrecedence.PRIORITY)) {
                            hasGraphic = true;
                            toastAGT1 = Skin.AG_PRIORITY_1;
                        }
                        else {
                            hasGraphic = false;
                        }
                    }
                    else {

                        // With no ringing call counted, only an incoming-call toast may be hidden
                        // and nothing new is shown.
                        if (callCountArr[5] == 0) {
                            TraceDefaults.traceInterface.debug(getClass().getName(), "ShowIncomingCallToast(2.1)",
                                                               "got INDEX_RING_IN_CALL_COUNT:" +
                                                               String.valueOf(callCountArr[5]));

                            String[] toastContentStub = new String[3];
                            toastContentStub = this.lineModelTool.incomingCallToastTextLogic(callFeature);
                            if (notifier.isToastOn() == true &&
                                (notifier.getToastType() == 1 ||
                                 notifier.getToastType() == 2)) {
                                if (notifier.getToastContent()[0] == toastContentStub[0]) {
                                    notifier.hideToastNotification();
                                }
                            }
                            return;
                        }
                        TraceDefaults.traceInterface.debug(getClass().getName(), "ShowIncomingCallToast(2.2)",
                                                           "got INDEX_RING_IN_CALL_COUNT:" +
                                                           String.valueOf(callCountArr[5]));

                        // Type 2 is the summary toast showing how many calls are ringing; type 1
                        // shows one call's details.
                        toastContent[0] = PhraseTags.S_INCOMING_CALLS.toString(String.valueOf(callCountArr[5]));

                        toast.setType(2);

                    }

                    // A non-empty display text from the call replaces the second content line.
                    if (!callFeature.getCalDisplayText().equals("")) {
                        if (connect_calls_count >= 1 && ringin_calls_count == 1) {
                            toastContent[0] = callFeature.getCallingParty().partyNumber;
                            for (int i = 0;
                                         i < incomingCallToastInfo[connectIndex].getIncomingCallToastContent().length;
                                         i++) {
                                if (incomingCallToastInfo[connectIndex].getIncomingCallToastContent()[i] == null) {
                                    break;
                                }
                                if (incomingCallToastInfo[connectIndex].getIncomingCallToastContent()[i].indexOf(
                                        PhraseTags.Fors.toString("").trim()) >= 0) {
                                    toastContent[2] = incomingCallToastInfo[connectIndex].getIncomingCallToastContent()[
                                            i];
                                    break;
                                }
                            }
                        }
                        toastContent[1] = callFeature.getCalDisplayText();
                    }

                    AnimatedGraphic[] toastAGT = new AnimatedGraphic[1];
                    toastAGT[0] = Skin.AG_RINGIN_TOAST;
                    if (hasGraphic) {
                        // A copy of the skin graphic goes on the toast rather than the shared skin
                        // instance.
                        toast.setTitleIcon(toastAGT1.copy());
                    }

                    toast.setTitle(incomingCallToastInfo[connectIndex].getIncomingCallToastTitle());
                    toast.setHasContentIcon(true);
                    toast.setAnimatedGraphic(toastAGT);
                    toast.setContent(toastContent);
                    toast.setTimeOut( ( (IntegerProperty) Property.getProperty(
                            "device.settings.config.toast.incomingcalltoasttimer")).getValue());

                    // This count is what getToastIncomingCallNumber is checked against on the next
                    // call to detect an increase.
                    toast.setIncomingCallNumber(callCountArr[5]);
                    // A toast already showing is updated in place instead of a second one being
                    // started.
                    if (notifier.isToastOn() == true) {
                        notifier.updateToast(toast);
                    }
                    else {
                        notifier.startToastNotification(toast);
                    }
                }
                else {
                    if (connect_calls_count == 0 && notifier.isToastOn() == true &&
                        (notifier.getToastType() == 1 ||
                         notifier.getToastType() == 2)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "ShowIncomingCallToast(3)",
                                                           "got connect_calls_count");
                        notifier.hideToastNotification();
                    }
                }
            }
            else {
                TraceDefaults.traceInterface.debug(getClass().getName(), "ShowIncomingCallToast(1)",
                                                   "got ringin_calls_count:" + ringin_calls_count);
                if (OverviewModel.isMeetMe) {
                    OverviewModel.isMeetMe = false;
                }
                boolean hasGraphic = false;
                CallPrecedence receivedPriority = CallPrecedence.ROUTINE;
                AnimatedGraphic toastAGT1 = null;
                Toast toast = new Toast();
                // The title comes from the call chosen by getLastRinginCall. The single-call body
                // always uses slot 0, not the matched index.
                if (ringin_calls_count == 1) {

                    for (int i = 0; i < incomingCallToastInfo[0].getIncomingCallToastContent().length; i++) {
                        if (incomingCallToastInfo[0].getIncomingCallToastContent()[i] == null) {
                            break;
                        }
                        toastContent[i] = incomingCallToastInfo[0].getIncomingCallToastContent()[i];
                    }

                    toast.setType(1);

                    CallPrecedence priority = callFeature.getCallPrecedence();

                    if (priority.equals(CallPrecedence.EXEC_OVERRIDE)) {
                        hasGraphic = true;
                        toastAGT1 = Skin.AG_PRIORITY_5;
                    }
                    else if (priority.equals(CallPrecedence.FLASH_OVERRIDE)) {
                        hasGraphic = true;
                        toastAGT1 = Skin.AG_PRIORITY_4;
                    }
                    else if (priority.equals(CallPrecedence.FLASH)) {
                        hasGraphic = true;
                        toastAGT1 = Skin.AG_PRIORITY_3;
                    }
                    else if (priority.equals(CallPrecedence.OVERRIDE)) {
                        hasGraphic = true;
                        toastAGT1 = Skin.AG_PRIORITY_2;
                    }
                    else if (priority.equals(CallPrecedence.PRIORITY)) {
                        hasGraphic = true;
                        toastAGT1 = Skin.AG_PRIORITY_1;
                    }
                    else {
                        hasGraphic = false;
                    }

                }
                else if (ringin_calls_count > 1) {
                    toastContent[0] = PhraseTags.S_INCOMING_CALLS.toString(String.valueOf(ringin_calls_count));

                    toast.setType(2);
                }
                else if (ringin_calls_count == 0) {
                    if (notifier.isToastOn() == true && (notifier.getToastType() == 1 ||
                            notifier.getToastType() == 2)) {
                        notifier.hideToastNotification();
                    }
                    return;
                }

                if (!callFeature.getCalDisplayText().equals("")) {
                    if (connect_calls_count >= 1 && ringin_calls_count == 1) {
                        toastContent[0] = callFeature.getCallingParty().partyNumber;
                        for (int i = 0; i < incomingCallToastInfo[0].getIncomingCallToastContent().length; i++) {
                            if (incomingCallToastInfo[0].getIncomingCallToastContent()[i] == null) {
                                break;
                            }
                            if (incomingCallToastInfo[0].getIncomingCallToastContent()[i].indexOf(PhraseTags.Fors.
                                    toString(
                                    "").trim()) >= 0) {
                                toastContent[2] = incomingCallToastInfo[0].getIncomingCallToastContent()[i];
                                break;
                            }
                        }
                    }
                    toastContent[1] = callFeature.getCalDisplayText();
                }

                AnimatedGraphic[] toastAGT = new AnimatedGraphic[1];
                toastAGT[0] = Skin.AG_RINGIN_TOAST;
                if (hasGraphic) {
                    toast.setTitleIcon(toastAGT1.copy());
                }
                toast.setTitle(lineModelTool.getLastRinginCall(incomingCallToastInfo).getIncomingCallToastTitle());

                toast.setHasContentIcon(true);
                toast.setAnimatedGraphic(toastAGT);
                toast.setContent(toastContent);
                toast.setTimeOut( ( (IntegerProperty) Property.getProperty(
                        "device.settings.config.toast.incomingcalltoasttimer")).getValue());
                // Records the ring-in count so the increase check on the next call compares
                // against it.
                toast.setIncomingCallNumber(ringin_calls_count);
                TraceDefaults.traceInterface.debug(getClass().getName(), "ShowIncomingCallToast(1)",
                                                   "got Toast:" + toastContent[0]);
                if (notifier.isToastOn() == true) {
                    notifier.updateToast(toast);
                }
                else {
                    notifier.startToastNotification(toast);
                }
            }
        }
    }

    /**
     * A null or empty caller list opens no dialog.
     */
    private final void createBargeConfirmDialog(List confCallerList) {
        if (confCallerList == null || confCallerList.size() == 0) {
            return;
        }
        BargeConfirmDialog bd = new BargeConfirmDialog();
        ComponentFeature features = new ComponentFeature("",
                true,
                0,
                new BargeConfirmDialog.MyData(this, confCallerList));

        Component child = bd.createItem(null,
                                        "",
                                        getApplicationProxy(),
                                        features);
        // The application is activated, focused and holds the idle token before the dialog child
        // is added and opened.
        getApplicationProxy().setApplicationActive(true,
                IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        getApplicationProxy().requestAppFocus();
        getApplicationProxy().reserveIdleToken(true);

        highlited = false;
        addChild(child);
        openChild(child.getName());

        // The overview is told which line owns the open barge dialog; removal resets this to -1.
        OverviewModel6962.showBargeConfirmDialog(lineInstance);
    }

    /**
     * Sends the close action to the dialog's model when the child exists. The overview's dialog
     * line is reset to -1 either way.
     */
    private final void removeBargeConfirmDialog(boolean restoreStatus) {
        needActivateAfterRemovingChild(restoreStatus);
        Component bargeConfDiag = getChildByName(BargeConfirmDialog.getName());
        if (bargeConfDiag != null) {
            bargeConfDiag.getModel().performAction(
                    3146050, null, null);
        } else {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(),
                        "removeBargeConfirmDialog", "child is null!");
            }
        }
        OverviewModel6962.showBargeConfirmDialog(-1);
    }

    /**
     * Keeps myCandidateCalls sorted by ascending call id. The new feature goes before the first
     * entry with a strictly greater id, so a feature whose id equals an existing one lands after
     * it. Example: ids 3, 7 plus a new 5 gives 3, 5, 7; a new 9 gives 3, 7, 9.
     */
    private final void ascendingInsert(CallComponentFeature callComponentFeature) {
        if (myCandidateCalls.size() != 0) {
            boolean insert = false;
            ListIterator iter = myCandidateCalls.listIterator();
            while (iter.hasNext()) {
                CallComponentFeature feature = (CallComponentFeature) iter.
                        next();
                CallFeature callFet = (CallFeature) feature.getData();
                CallFeature newCalledFet = (CallFeature) callComponentFeature.
                        getData();
                // The scan stops at the first larger id, so the iterator sits just past the entry
                // the new one must precede.
                if (callFet.getCallId().getId() >
                    newCalledFet.getCallId().getId()) {
                    insert = true;
                    break;
                }
            }
            if (insert) {
                // Stepping back one place makes add() insert in front of the larger entry, not
                // behind it.
                if (iter.hasPrevious()) {
                    iter.previous();
                    iter.add(callComponentFeature);
                }
                else {
                    ListIterator aIter = myCandidateCalls.listIterator();
                    aIter.add(callComponentFeature);
                }
            }
            else {
                // No larger id was found, so the iterator is at the end and the new feature is
                // appended.
                iter.add(callComponentFeature);
            }
        }
        else {
            // The first candidate needs no ordering.
            myCandidateCalls.add(callComponentFeature);
        }
    }

    /**
     * Ends every off-hook or dialing call on every line, not just this one.
     */
    private void closeIncompleteCall() {

        CallInfoIF all[] = CallAgent.getInstance().getAllCallsOnAllLines();

        /* End every call on any line that is still off-hook or dialing */

        for (int i = 0; i < all.length; i++) {
            CallControlState state = CallControlState.getState(all[i].
                    getCallFeature().getState());
            if (state == CallControlState.OFFHOOK ||
                state == CallControlState.DIALING) {

                all[i].getCallCmdSink().featureInvoked(CallControlFeature.END,
                        0);
            }
        }

    }
}
