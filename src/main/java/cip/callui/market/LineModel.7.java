package cip.callui.market;

import cip.app.Feature;
import cip.app.INotifier;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlFeatureList;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallType;
import cip.callagent.ICallListener;
import cip.callui.CallComponentFeature;
import cip.callui.CallControlFeatureListUI;
import cip.callui.CallItemAuthorizationUI;
import cip.callui.CallItemDisplay;
import cip.callui.FocusCallInfoIF;
import cip.callui.TraceDefaults;
import cip.callui.model.FacCmcFactory;
import cip.callui.model.LineModelAreaIF;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.debug.utility.WiDebug;
import cip.g3.r2d.Skin;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.toast.Toast;
import cip.util.BooleanValue;
import cip.util.List;
import java.util.Hashtable;

/**
 * {@link LineModel} represents a single line handled by the phone.
 */
public class LineModel extends ComponentModel implements FocusCallInfoIF,
        LineModelAreaIF {

    /**
     * the key press sequence from the user to send to the call when digit
     * intercept is on
     */
    private StringBuffer dialBuffer = new StringBuffer(24);

    // used to track all the possible type of feature set for
    // every possible call control state in which focus can
    // be.
    private Hashtable myFeatureSets;

    // call order is used to keep the calls in the order received
    protected List myCallOrder;

    /**
     * keeps track of the line/phone instance
     */
    protected int lineInstance;

    /**
     * keeps track of the type of line/phone it is
     */
    protected int lineType;

    /**
     * Empty unless a FAC/CMC entry is running on some call.
     */
    private String taskTitle="";

    private final INotifier notifier;

    protected boolean isForwarded;

    private Feature[] remoteFeatureSet = null;

    /**
     * Becomes true on the first ringing update while a type 5 candidate calls list is shown. Later
     * ringing updates skip the list action.
     */
    private boolean getRinginFeatureSet = false;

    /*
     ** When the call is in remoteHold state, only [Resume] and
     ** [New Call] of the received softkeys are kept here.
     */
    private Feature[] resumeFeatureSet = null;

    /**
     * Static, so a ring-in set saved on one line is seen by every line.
     */
    private static Feature[] ringinFeatureSet = null;

    private Feature[] connectedFeatureSet = null;
    /**
     * Reset to false on every selectFeatureSet.
     */
    boolean showConferenceFeature = false;

    /**
     * Static and shared by all lines. Only an empty status clears the recording label again, and
     * only after a recording status set this flag, so other empty statuses leave the label alone.
     */
    private static boolean isRecording = false;

    /**
     * Pairs a label with the call state used to pick its icon.
     */
    public class MutlCallDisplayData {
        public MutlCallDisplayData(String s, CallControlState c) {
            label = s;
            iconType = c;
        }

        public String label;
        public CallControlState iconType;
    }

    private BooleanValue call_preservation_changed = new BooleanValue();

    private final class MyCallListener implements ICallListener {
        public final void callStatus(CallNumberHandle call, String status)
        {
            // Status for a call that has no feature on this line is dropped.
            CallComponentFeature ccFeature = getCallFeature(call);
            if (ccFeature != null) {

                ccFeature.setStatus(status);
                // The status line is rebuilt only for the highlighted call on an open line.
                if (opened && isHighlitedCall(call)) {
                    setStatus(createStatus(""));
                }

                // While FAC/CMC entry runs, each status becomes the task bar title. Two statuses
                // raise a warning toast with a timeout of 10, and any other status except phrase
                // 132 is passed to the request child if it exists.
                if(ccFeature.isFacCmcStarted()){
                    taskTitle = status;
                    setTaskBar();
                    if(status.equals(PhraseTags.getPhraseText(85))||status.equals(PhraseTags.getPhraseText(86))){
                        Toast toast = new Toast();
                        toast.setTitle(status.equals(PhraseTags.getPhraseText(85)) ? PhraseTags.getPhraseText(1525):PhraseTags.getPhraseText(1524));
                        toast.setContent(PhraseTags.getPhraseText(1527));
                        toast.setTitleIcon(Skin.AG_WARNING);
                        toast.setTimeOut(10);
                        notifier.startToastNotification(toast);

                    }else if(!status.equals(PhraseTags.getPhraseText(132))){
                        Component authReq = getChildByName(FacCmcFactory.getName());
                        if(authReq != null){
                            notifyChildModel(3146563,this, status,authReq.getName());
                        }
                    }
                } else if(taskTitle.length()>0) {
                    // The length check avoids redrawing the task bar on every status once the
                    // title is already empty.
                    taskTitle = "";
                    setTaskBar();
                }
                CallItemDisplay cid = getCall(call);
                if (cid != null) {
                    if (status.equals(PhraseTags.getPhraseText(1153))) {
                        cid.setStateLabel(status);
                        isRecording = true;
                    } else if (isRecording && status.equals("")) {
                        cid.setStateLabel(status);
                        isRecording = false;
                    }

                    // Phrase 135 marks the call preserved and replays the last connected set. The
                    // argument keeps its array even though selectFeatureSet clears
                    // connectedFeatureSet first. On a line type other than 2 the preserved flag
                    // then turns the set into [End] alone.
                    if (status.equals(PhraseTags.getPhraseText(135))) {
                        cid.setStateLabel(PhraseTags.getPhraseText(1426));
                        ccFeature.setPreserved(true);
                        selectFeatureSet(call,connectedFeatureSet);
                    } 
                }
            }
        }

        /**
         * Stores the null-free set per state for this call and changes the visible softkeys only
         * when the line is open and the call is highlighted. Calls without a feature on this line
         * are ignored.
         */
        public final void selectFeatureSet(CallNumberHandle call,
                                           Feature[] featureSets) {
            if(featureSets!= null){
                TraceDefaults.traceInterface.info(getClass().getName(),
                        "?", "selectFeatureSet ---------- count = " + featureSets.length +
                        ", lineinstance:" + lineInstance);
            }else{
                TraceDefaults.traceInterface.info(getClass().getName(),
                        "?", "selectFeatureSet ---------- featureSets is null" );
            }
            // Cleared on every update and filled again only for a connected call further down, so
            // it holds the set from the last update only if that call was connected.
            connectedFeatureSet = null;
            showConferenceFeature = false;

            CallComponentFeature ccFeature = getCallFeature(call);
            if (ccFeature != null) {

                Feature[] tempFeatureSet = null;
                // remove the null entries from the
                // softkey set
                Feature[] finalFeatureSet = 
                    removeNullSoftkey(featureSets);

                // Keyed by call control state, so a later update for the same state replaces the
                // earlier set.
                myFeatureSets.put(CallControlState.getState(ccFeature.
                        getState()),finalFeatureSet);

                // If the line is forwarded, relabel the
                // off-hook softkey (phrase 105 -> phrase 1366)

                if(OverviewModel.isForwarded){
                    // Only an off-hook call is relabelled, and only the first matching softkey.
                    // The Feature object itself is changed, not a copy.
                    if((ccFeature.getState()==(CallControlState.OFFHOOK).getId()))
                        for(int i = 0; i < finalFeatureSet.length; i++) {
                            if(finalFeatureSet[i]!=null){
                                if(finalFeatureSet[i].getLabel().equals(PhraseTags.getPhraseText(105))) {
                                    finalFeatureSet[i].setLabel(PhraseTags.getPhraseText(1366));
                                    break;
                                }
                            }
                        }
                }

                // Only line type 2 with a non-empty set takes the else branch; every other case
                // goes through this general path.
                if(lineType!= 2 ||
                        (finalFeatureSet == null) || (finalFeatureSet.length<=0))
                {
                    // The candidate calls list child is told once, when a call rings while a type
                    // 5 list is shown.
                    if(isShowingCandidateCallsList() &&
                            (OverviewModel.getTypeOfCandidateCallsList()==
                             5)&& 
                             CallControlState.getState(ccFeature.getState())==
                             CallControlState.RINGIN && getRinginFeatureSet == false){
                    	getRinginFeatureSet = true;
                    	getChildByName(CandidateCallsList.getName()).
                    		getModel().performAction(3146025,this,null);
                    }

                    // A remote-in-use set drops the entry whose label starts with phrase 167, so
                    // [A, X, B] becomes [A, B]. Without a match the set is copied whole.
                    if(CallControlState.getState(ccFeature.getState())==
                            CallControlState.REMOTEINUSE) {
                        boolean found = false;
                        for(int i=0;i<finalFeatureSet.length;i++)
                            if (finalFeatureSet[i].getLabel().startsWith(PhraseTags.getPhraseText(167))) {
                                found = true;
                                break;
                            }
                        if (found) {
                            remoteFeatureSet = new Feature[finalFeatureSet.length - 1];
                            int i = 0,j=0;
                            while((i<finalFeatureSet.length) && (j<remoteFeatureSet.length)) {
                                if (finalFeatureSet[i].getLabel().startsWith (
                                    PhraseTags.getPhraseText(167))) i++;
                                else  remoteFeatureSet[j++] = finalFeatureSet[i++];
                            }
                        } else {
                            remoteFeatureSet = new Feature[finalFeatureSet.length];
                            for(int i=0;i<finalFeatureSet.length;i++)
                                remoteFeatureSet[i]= finalFeatureSet[i];
                        }
                        ccFeature.setDynamicFeatures(remoteFeatureSet);
                    }
                    // A preserved call only gets [End] as its softkey
                    // instead of the received finalFeatureSet
                    if (ccFeature.isPreserved() || call_preservation_changed.modified() &&
                            call_preservation_changed.get()) {
                        // The flag is cleared, so the [End]-only set applies to this one update.
                        // The next update shows the received set again. The && terms bind before
                        // ||.
                        ccFeature.setPreserved(false);
                        Feature[] endfs = new Feature[1];
                        endfs[0] = Features.createApplicationFeature(
                                Features.ENDCALL);

                        ccFeature.setDynamicFeatures(endfs);

                        if (opened && isHighlitedCall(call) ) {
                            setDynamicFeatures(endfs);
                        }
                    } else {
                        if (!(CallControlState.getState(ccFeature.getState())==
                                CallControlState.CONNECTED)&&
                                (CallControlState.getState(ccFeature.
                                getState())!=
                                CallControlState.LOCALHOLD) ) {

                            // Recomputes the same filtered set as above. Nothing is pushed in this
                            // branch because ccFeature already got it.
                            if (CallControlState.getState(ccFeature.getState())==
                                    CallControlState.REMOTEINUSE) {
                                boolean found = false;
                                for(int i=0;i<finalFeatureSet.length;i++)
                                    if (finalFeatureSet[i].getLabel().startsWith(PhraseTags.getPhraseText(167))) {
                                        found = true;
                                        break;
                                    }
                                if (found) {
                                    remoteFeatureSet = new Feature[finalFeatureSet.length - 1];
                                    int i = 0,j=0;
                                    while((i<finalFeatureSet.length) && (j<remoteFeatureSet.length)) {
                                        if (finalFeatureSet[i].getLabel().startsWith (
                                        PhraseTags.getPhraseText(167))) i++;
                                        else  remoteFeatureSet[j++] = finalFeatureSet[i++];
                                    }
                                } else {
                                    remoteFeatureSet = new Feature[finalFeatureSet.length];
                                    for(int i=0;i<finalFeatureSet.length;i++)
                                        remoteFeatureSet[i]= finalFeatureSet[i];
                                }

                            } else {
                                // The [Backspace] label is changed on the received object before
                                // it is copied, so both arrays show the new label.
                                tempFeatureSet =
                                    new Feature[finalFeatureSet.length];
                                for (int j = 0; j < finalFeatureSet.length; j++) {
                                    if(finalFeatureSet[j]!=null){
                                        if(finalFeatureSet[j].equals(
                                                CallControlFeature.BACKSPACE))
                                            finalFeatureSet[j].setLabel(
                                                    PhraseTags.getPhraseText(1466));
                                    }
                                    tempFeatureSet[j] = finalFeatureSet[j];
                                }
                                // While FAC/CMC entry is running only
                                // [Delete], [Cancel] and [Submit] are shown
                                if (ccFeature.isFacCmcStarted()) {

                                    // A running FAC/CMC entry replaces the copied set entirely;
                                    // [Delete] gets softkey type 2.
                                    tempFeatureSet = new Feature[3];
                                    tempFeatureSet[0] = Features.createApplicationFeature(
                                            Features.NEW_DELETE).setSKType(2);
                                    tempFeatureSet[1] = Features.createApplicationFeature(
                                            Features.CANCEL);
                                    tempFeatureSet[2] = Features.createApplicationFeature(
                                            Features.SUBMIT);
                                }

                                // Off-hook and ring-out are decided by the focus call's state, not
                                // by this call's state.
                                if (getFocusCallState() == CallControlState.OFFHOOK) {
                                    ccFeature.setDynamicFeatures(tempFeatureSet);
                                    // a barging call keeps the softkeys on screen
                                    if (opened && isHighlitedCall(call) &&
                                            ! call.isCBargingCall() )
                                        setDynamicFeatures(tempFeatureSet);
                                }

                                else if (getFocusCallState() ==
                                        CallControlState.RINGOUT) {
                                    ccFeature.setDynamicFeatures(tempFeatureSet);

                                    if (opened && isHighlitedCall(call))
                                        setDynamicFeatures(tempFeatureSet);
                                }
                                else if(needShowRinginSoftkeySet()&&
                                        !hasHiddenCall(call)) {
                                    // The saved ring-in set is used only when one exists and this
                                    // call is not itself ringing. A ringing call always gets its
                                    // own received set.
                                    setRinginSoftkeySet((ringinFeatureSet!=null)&&(ringinFeatureSet.length>0) &&
                                            ccFeature.getState()!=CallControlState.RINGIN.getId()?
                                                    ringinFeatureSet:finalFeatureSet,ccFeature);
                                } else {
                              /*
                              ** A remote-held call keeps only [Resume] and
                              ** [New Call] in resumeFeatureSet
                              */
                                    if ((CallControlState.getState(ccFeature.getState())==
                                            CallControlState.REMOTEHOLD) && 
                                            finalFeatureSet!=null && finalFeatureSet.length>0) {
                                        // Only [Resume] and, if present, [New Call] are copied, in
                                        // received order, so [Resume, New Call, End] gives
                                        // [Resume, New Call]. The array size assumes [Resume] is
                                        // in the set. This set is only stored here; the received
                                        // set is still what gets shown below.
                                        boolean found = false;
                                        for (int j = 0; j < finalFeatureSet.length; j++)
                                            if (finalFeatureSet[j].getLabel().equals(
                                            CallControlFeature.NEW_CALL.getLabel())) {
                                                found = true;
                                                break;
                                            }

                                        if (found)
                                            resumeFeatureSet = new Feature[2];
                                        else
                                            resumeFeatureSet = new Feature[1];

                                        int index = 0;

                                        for (int i = 0; i < finalFeatureSet.length; i++) {
                                            if (finalFeatureSet[i].getLabel().equals(
                                                CallControlFeature.RESUME.getLabel()) || 
                                                 finalFeatureSet[i].getLabel().equals(
                                                 CallControlFeature.NEW_CALL.getLabel())) {
                                                resumeFeatureSet[index++]
                                                                             = finalFeatureSet[i];
                                            }
                                        }
                                    }
                                    if(ccFeature.getState()==
                                            CallControlState.RINGIN.getId() &&
                                            finalFeatureSet!=null &&
                                            finalFeatureSet.length>0) {
                                        // The array is copied, but its Feature elements are the
                                        // same objects as in the received set.
                                        ringinFeatureSet = new Feature[finalFeatureSet.length];
                                        for(int i=0;i<finalFeatureSet.length;i++)
                                            ringinFeatureSet[i] = finalFeatureSet[i];
                                    }


                                    ccFeature.setDynamicFeatures(finalFeatureSet);

                                    if (opened && isHighlitedCall(call))
                                        setDynamicFeatures(finalFeatureSet);
                                }

                            }
                        }
                        else {
                   
                            	// Leave room for [Swap] when there is more than one call
                            	// and the focus call is connected
                            	if(myCallOrder.size()>1 && 
                            			getFocusCallState()==CallControlState.CONNECTED)
                            		tempFeatureSet = new Feature[finalFeatureSet.length+2];
                            	else
                            		tempFeatureSet = new Feature[finalFeatureSet.length+1];
                            	// Connected and held calls get one spare slot, or two when several
                            	// calls exist and the focus call is connected. Null entries are
                            	// dropped, and [Swap] goes right after the fifth non-null entry
                            	// only with exactly two calls and no remote-in-use call. For
                            	// example, six softkeys and two calls give an array of 8: five,
                            	// [Swap], the sixth, and one unused trailing null slot.
                            	int index = 0;
                                for(int i = 0; i < finalFeatureSet.length && 
                                			index<tempFeatureSet.length; i++) {
                                	if(finalFeatureSet[i]!=null)
                                    tempFeatureSet[index++]= finalFeatureSet[i];
                                
                                	// Add [Swap] as the sixth softkey when there are two calls
                                	if(index==5 && myCallOrder.size()==2 &&
                                		getFocusCallState()==CallControlState.CONNECTED &&
                                		 !hasRemoteinuseCall())
                                		tempFeatureSet[index++]=
                                			Features.createApplicationFeature(Features.SWAP);
                                			
                                }

                                // Kept so a later preservation status can replay the connected
                                // softkeys.
                                if(ccFeature.getState()==CallControlState.CONNECTED.getId())
                                	connectedFeatureSet = finalFeatureSet;
                                Feature[] fs;
                                // Off-hook shows the received set without the [Swap] handling.
                                // Every other state goes through updateFeatureSet.
                                if(ccFeature.getState()==CallControlState.OFFHOOK.getId())
                                	fs = finalFeatureSet;
                                else
                                	fs = updateFeatureSet(call, tempFeatureSet);  	 
                                ccFeature.setDynamicFeatures(fs);
                                if (opened && isHighlitedCall(call))
                                    setDynamicFeatures(fs); 
                        }
                    }
                } else {
                    // Line type 2 path: one extra slot is reserved for [Details] on an inbound
                    // whispering call or a connected call. Otherwise the length stays the same.
                    int featuresSent = 0;
                    int totalFeatures = finalFeatureSet.length;
                    Feature[] tempFeatureArr = null;
                    CallType callType = null;
                    /*
                     * On an in-call line a whispering inbound call or a
                     * connected call gets an extra [Details] softkey.
                     */
                    callType = ((CallFeature)ccFeature.getData()).getCallType();
                    // The cast expects the feature's data to be a CallFeature.
                    if ((ccFeature.getState()==
                        CallControlState.WHISPER.getId() && 
                          callType==CallType.INBOUND) || 
                          (ccFeature.getState()==CallControlState.CONNECTED.getId())) {

                        totalFeatures++;
                    }
                    tempFeatureArr = new Feature[totalFeatures];

                    if (totalFeatures!=finalFeatureSet.length) {
                        if ((ccFeature.getState()==
                            CallControlState.WHISPER.getId() && 
                            callType==CallType.INBOUND)) {
                           /*
                            * For whispering state, [Details] goes first
                            * and [End] is relabelled
                            */
                            tempFeatureArr[0] =
                                Features.createApplicationFeature(
                                    Features.DETAILS, 1016);

                            // In the whisper case [Details] sits at index 0 and every received
                            // entry moves up by one, so [A, End] becomes [Details, A, End].
                            // Reaching [Answer] returns at once and pushes nothing, though labels
                            // already changed in place stay changed.
                            tempFeatureArr[0].setEnabled(true);
                            featuresSent = 1;
                            for (int i = 0; i < finalFeatureSet.length; i++) {
                                if(finalFeatureSet[i]!=null){
                                    if(finalFeatureSet[i].equals(CallControlFeature.END))
                                        finalFeatureSet[i].setLabel(PhraseTags.getPhraseText(586));
                                    else if(finalFeatureSet[i].equals(CallControlFeature.ANSWER))
                                        return;
                                }
                                tempFeatureArr[i+featuresSent] = finalFeatureSet[i];
                            }
                           }
                          else if (ccFeature.getState()==CallControlState.CONNECTED.getId()) {
                                // A connected call keeps its order and [Details] is appended, so
                                // four softkeys become five with [Details] at index 4.
                                for (int i = 0; i < finalFeatureSet.length; i++) {
                                    if(finalFeatureSet[i]!=null){
                                        if(finalFeatureSet[i].equals(CallControlFeature.END))
                                            finalFeatureSet[i].setLabel(PhraseTags.getPhraseText(787));
                                    }
                                    tempFeatureArr[i] = finalFeatureSet[i];
                                }                               
                                featuresSent=finalFeatureSet.length;
                                tempFeatureArr[featuresSent] = 
                                    Features.createApplicationFeature(
                                        Features.DETAILS, 1016);
                                tempFeatureArr[featuresSent].setEnabled(true);  
                        }
                    } else {
                        /*
                        ** No extra softkey is needed; only the labels of
                        ** [Backspace] and [End] are changed
                        */

                        for (int i = 0; i < totalFeatures; i++) {
                            // No extra softkey here: labels change in place, and [Answer] returns
                            // before anything is pushed.
                            if(finalFeatureSet[i]!=null){
                                if(finalFeatureSet[i].equals(CallControlFeature.BACKSPACE))
                                    finalFeatureSet[i].setSKType(2).setLabel(PhraseTags.getPhraseText(1466));
                                else if(finalFeatureSet[i].equals(CallControlFeature.END))
                                    finalFeatureSet[i].setLabel(PhraseTags.getPhraseText(586));
                                else if(finalFeatureSet[i].equals(CallControlFeature.ANSWER))
                                    return;
                            }
                            tempFeatureArr[i] = finalFeatureSet[i];
                        }
                    }

                    if (tempFeatureArr != null) {
                        ccFeature.setDynamicFeatures(tempFeatureArr);

                        if (opened && isHighlitedCall(call)) {
                            setDynamicFeatures(tempFeatureArr);
                        }
                    }
                } // end check on call focus
            } // end test if ccFeature is null
        }

        /**
         * Method from ICallListener
         * Handles when the a feature list needs to be selected and displayed.
         *
         * @param call the call number handle associated with the event
         * @param featureList the feature list we are to display
         */
        public final void selectFeatureList(CallNumberHandle call,
                CallControlFeatureList featureList) {
            CallComponentFeature ccFeature = getCallFeature(call);
            // A feature list opens only for the highlighted call on an open line; null lists or
            // sets are logged and ignored.
            if ((ccFeature != null) && opened && isHighlitedCall(call)) {
                if (featureList == null) {
                    TraceDefaults.traceInterface.debug(getClass().getName(),
                            "?", "LineModel: selectFeatureList: featureList is null");
                    return;
                }
                if (featureList.getFeatureSet() == null) {
                    TraceDefaults.traceInterface.debug(getClass().getName(),
                            "?", "LineModel: selectFeatureList: feature set is null");
                    return;
                }

                CallControlFeatureListUI clui = new CallControlFeatureListUI();
                ComponentFeature info = new ComponentFeature(featureList.getLabel(),
                                                    true, 0, null);
                Component comp = clui.createItem(featureList, getApplicationProxy(),
                                                 info, call, ccFeature);
                addChild(comp);
                openChild(comp.getName());
            }
        }

        public final void presentAuthorizationRequest(
                CallNumberHandle call,
                AuthorizationFeature auth) {

            CallComponentFeature ccFeature = getCallFeature(call);
            if (ccFeature == null){
                return;
            }
                
            if(auth.getAuthType()==AuthorizationFeature.FAC_AUTH_TYPE ||
                auth.getAuthType()==AuthorizationFeature.CMC_AUTH_TYPE ){

                    WiDebug.print(this);
                    
                    // replace an already open FAC/CMC request
                    Component existing_comp = getChildByName(FacCmcFactory.getName());
                    // An open FAC/CMC request is replaced. With none open and the line
                    // highlighted, the dialled number is saved first.
                    if(null!=existing_comp){
                        removeChild(existing_comp);
                    }else if(highlited){
                        getCall(call).saveDialNumberFacCmc();
                    }
                    
                    // No request UI is created while transfer or conference is shown.
                    if(!OverviewModel.isShowingTransferModel()&&
                        !OverviewModel.isShowingConferenceModel())
                    {
                        FacCmcFactory ccmcFacFactory = new FacCmcFactory();
                
                        ComponentFeature cui = new ComponentFeature(FacCmcFactory.getName(),
                                                        true, 0,  "");
                        FacCmcFactory.MyData data = new FacCmcFactory.MyData(ccFeature, auth);
                        Component comp = ccmcFacFactory.createItem(data,
                            "", getApplicationProxy() , cui );
                        addChild(comp);
                        openChild(comp.getName());
                    }
                    // Marked started even when transfer or conference hid the request UI.
                    // callStatus still routes statuses to the task bar for this call.
                    ccFeature.setFacCmcStarted(true);
               
            }else if(auth.getAuthType()==AuthorizationFeature.FAC_AUTH_NONE){
                ccFeature.setFacCmcStarted(false);
                taskTitle = "";
                setTaskBar();
                
                Component authReq = getChildByName(FacCmcFactory.getName());
                
                /*
                 * While transfer or conference is shown there may be no
                 * authorization request component; the call is still
                 * marked as finished.
                 */
                if((OverviewModel.isShowingTransferModel()||
                         OverviewModel.isShowingConferenceModel())&&
                         authReq==null&&
                         (CallControlState.getState(ccFeature.getState())==
                             CallControlState.OFFHOOK||
                             CallControlState.getState(ccFeature.getState())==
                             CallControlState.PROCEEDING)
                    ){
                    ccFeature.setFacCmcFinished(true);
                    ccFeature.changed();
                }


                // The finished mark is set only for an off-hook or proceeding call. The child is
                // then removed, window mode hidden and the line activated again.
                if(authReq != null){
                    
                    if(CallControlState.getState(ccFeature.getState())==
                        CallControlState.OFFHOOK||
                        CallControlState.getState(ccFeature.getState())==
                            CallControlState.PROCEEDING){
                        ccFeature.setFacCmcFinished(true);
                        ccFeature.changed();
                    }

                    removeChild(authReq);
                    Skin.WINDOW_MODE.hide();
                    activate();
                }
            }else {
                // Other authorization types show their UI only on the highlighted call of an open
                // line.
                if (opened && isHighlitedCall(call)) {
                    CallItemAuthorizationUI clui = new CallItemAuthorizationUI();
                    ComponentFeature cui = new ComponentFeature(auth.getLabel(),
                            true, 0,  null);
                    Component comp = clui.createItem(auth , auth.getSatusLine(), getApplicationProxy()
                        , cui, call, ccFeature );
                    addChild(comp);
                    openChild(comp.getName());
                }
            }
        }

        /**
         * With a keypad listener already registered on line type 2, nothing is reset, so the dial
         * buffer and pacifier stay as they were.
         */
        public final void startDigitIntercept(CallNumberHandle call) {
            if(OverviewContainer.isKeyPadListenerRegistered() && 
                    lineType == 2) {
                return; // In this case, we do not want any record of dial
                        // buffer or pacifier
            }
            
            // Buffer and call copy are cleared before the listener is registered, so the first key
            // press starts a fresh sequence.
            dialBuffer.setLength(0); // clear for start of press sequence
            getCallFeature(call).setDialBuffer("", false);
            OverviewContainer.
            registerKeyPadListener(getCallFeature(call).getCallCommandProxy());
            OverviewContainer.enablePacifier();
            startKeyEvents();
        }

        /**
         * The dial buffer is not cleared here; the next startDigitIntercept clears it.
         */
        public final void stopDigitIntercept(CallNumberHandle call) {
            OverviewContainer.
            unregisterKeyPadListener(getCallFeature(call).getCallCommandProxy());
            OverviewContainer.disablePacifier();
        }

        public final void addDialCharacter(CallNumberHandle call, char ch) {
            // The call always gets the whole buffer, not the new part, so "12" plus '3' sends
            // "123".
            dialBuffer.append(ch);
            getCallFeature(call).setDialBuffer(dialBuffer.toString(), true);
        }

        public final void addDialString(CallNumberHandle call, String str) {
            dialBuffer.append(str);
            getCallFeature(call).setDialBuffer(dialBuffer.toString(), true);
        }

        public final void removeDialCharacter(CallNumberHandle call) {
            // In numeric mode the last character is trimmed, "123" to "12", and an empty buffer is
            // left as is. Otherwise the highlighted call display handles the backspace and
            // dialBuffer is untouched.
            if(useNumeric()) {
                if(dialBuffer.length() > 0) {
                    dialBuffer.setLength(dialBuffer.length() - 1);
                    getCallFeature(call).setDialBuffer(dialBuffer.toString(),
                            true);
                    // The message is built only when debug tracing is on.
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        String message = "<== Call Model: " + getName() + " removeDialCharacter " +
                        dialBuffer.toString();
                        if (TraceDefaults.decide(message)) {
                            TraceDefaults.traceInterface.debug(getClass().getName(),
                                                               "?", message);
                        }
                    }
                }
            } else {
                CallItemDisplay  cid = getCall(highlitedName);
                cid.backspace();
            }
        }

    }

}
