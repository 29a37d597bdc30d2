/*
 * Models one phone line in the call UI. It keeps the line's calls as CallItemDisplay entries keyed
 * "Call-<n>", orders them from line events, picks the focus call and the softkeys the view shows,
 * and opens child dialogs such as conference, transfer, candidate-call lists, confirm dialogs and
 * caller details. Line events arrive through MyLineListener (created, begun, ordered, ended,
 * disposed, cross-line keys) and per-call events through MyCallListener (status, feature sets,
 * state changes, digit intercept); initialize subscribes both and dispose removes them. Static
 * OverviewModel flags record which dialog shows and on which line, so each dialog opens or closes
 * only after checking them. Softkey arrays are cached per call state in myFeatureSets and the
 * remote, resume, ringing and connected sets, which getDynamicFeatures and highlite read back.
 */
package cip.callui.market;

import cip.app.Feature;
import cip.app.INotifier;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallInfo;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallType;
import cip.callagent.ILine;
import cip.callagent.JoinAndDirectXferProperty;
import cip.callagent.LineFeature;
import cip.callui.CallComponentFeature;
import cip.callui.CallItemDisplay;
import cip.callui.FocusCallInfoIF;
import cip.callui.InputModeProperty;
import cip.callui.model.ConferenceFactory;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model.MultiCallProperty;
import cip.callui.model.TransferFactory;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.comp.ItemComponentInterface;
import cip.msui.VolumebarProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sipcc.JPlatUi;
import cip.sipcc.NativeCCAPIDeviceInfoJni;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.toast.Toast;
import cip.util.BooleanValue;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;
import java.util.Hashtable;
import cip.app.IApplicationListener;
import cip.callagent.CallAgent;
import cip.callui.TraceDefaults;
import cip.callui.model.CallerDetails;
import cip.callui.model.CallerList;
import cip.callui.model.ConferenceModel;
import cip.callui.model.PrecedenceList;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.push.UriRegistry;
import cip.setg.DrawInfo;
import java.util.Enumeration;
import cip.callagent.ILineListener;
import cip.callagent.LineProperty;
import cip.callui.CallControlFeatureListUI;
import cip.callui.CallItemAuthorizationUI;
import cip.callui.model.BargeConfirmDialog;
import cip.callui.model.FacCmcFactory;
import cip.callui.model.ForwardComponent;
import cip.callui.model.RemoteCallDetail;
import cip.callui.model.RemoteCallList;
import cip.callui.model.TransferInfo;
import cip.debug.utility.WiDebug;
import cip.g3.r2d.Skin;
import cip.props.PropertyException;
import cip.callagent.CallDuration;
import cip.callagent.CallInfoIF;
import cip.callui.model.TransInfoModel;
import cip.comp.ListItemInterface;
import cip.srvc.XsiModel;
import cip.callagent.CallPrecedence;
import cip.callui.PredialModel;
import cip.g3.r2d.AnimatedGraphic;
import cip.callagent.CallHandle;
import cip.callui.model.CallEnded;
import cip.g3.r2d.DisplayTask;
import cip.sys.Module;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallControlFeatureList;
import cip.callagent.ICallListener;
import cip.callagent.ICall;
import cip.callui.CallDrawInfo;
import cip.callui.model.CallerDetailsModel;
import cip.cfg.DeviceInputCapabilities;
import cip.sipcc.ObservedCallList;
import cip.callagent.DirectedCallParkStates;
import cip.callagent.DynamicFeature;
import cip.callagent.DynamicFeatureProperty;
import cip.callui.CallUiHmvcEvents;
import cip.sipcc.FeatureController;

public class LineModel extends ComponentModel implements FocusCallInfoIF, LineModelAreaIF {

    /** user timer interval, in milliseconds */
    private static final int USER_TIME_INTERVAL = 10000;

    /** instantaneous timer interval, in milliseconds */
    private static final int INSTANT_TIME_INTERVAL = 100;

    /**
     * Upper bound on ringing calls; ShowIncomingCallToast allocates 96 info slots, the same
     * number, as a literal.
     */
    private static final int MAX_RINGIN_CALLS = 96;

    /**
     * Marks that no weight is set; weight starts here, and dispose, deactivate, alternate and the
     * barge-dialog close path in childRemoved put it back to -1.
     */
    private static final int NO_WEIGHT = -1;

    /**
     * the key press sequence from the user to send to the call when digit
     * intercept is on
     */
    private StringBuffer dialBuffer = new StringBuffer(24);

    /**
     * View that every new CallItemDisplay is registered with in callCreated, so call items draw
     * into this line's list.
     */
    private ItemComponentInterface view;

    /** hash table of calls on this line */
    private Hashtable myCalls;

    /** hash table of call feature sets */
    private Hashtable myFeatureSets;

    /** ordered list of the call items on this line */
    protected List myCallOrder;

    /** call handler */
    private CallNumberHandle callHandle;

    /**
     * Name of the call that last had focus, as "Call-<n>"; empty means none.
     * updateCallListAndSetFocus falls back to it when no active call is pending, and callEnd
     * clears it when the line empties or that call ends.
     */
    private String lastFocusCallName = "";

    /** temporary call order array */
    private Integer[] newCallOrder;

    /** proxy to the line object */
    private final ILine lineCommandSink;

    /** an interface proxy to this Line */
    private InterfaceProxy lineEventProxy;

    /** for instantaneous tasks */
    private Timer theTimer;

    /** proxy to the Timer listener */
    private ITimerListener.Proxy timerProxy;

    /** instance */
    protected int lineInstance;

    /** line type */
    protected int lineType;

    /** current call information */
    private String taskTitle = "";

    /** identifier of displayed call */
    private String activeCall = "";

    /** call weight countdown timer */
    private int weight = NO_WEIGHT;

    /**
     * logical time in milliseconds when the first countdown timer event got processed in order to
     * calculate the new weight value for any subsequent event.
     */
    private long weightInitTime = -1;

    /** input mode indicator -- edit or normal */
    private InputModeProperty inputModeProperty;

    /** indicates whether call automatically changes to the first connected call */
    private boolean autoCallSelect = true;

    /**
     * One listener serves the line property, the auto call select property and the call
     * preservation property; propertyChanged tells them apart by name.
     */
    private IPropertyListener thePropertyListener = new MyPropertyListener();

    /** demand focus flag */
    private boolean demandFocus = true;

    /** call ended indicator */
    private boolean callEnded = false;

    /** multi call property */
    private MultiCallProperty mcp;

    /**
     * Set in initialize; featureChanged turns its state off on every call change. Stays null if
     * the property lookup fails there.
     */
    private VolumebarProperty volumebar = null;

    /**
     * is the ringing call increased
     */
    private boolean isRinginCallIncrease = false;

    /**
     * Label used as the title and in the caller list; the constructor uses the line's DN when the
     * configured label is null or empty.
     */
    private String lineLabel = "";

    /** notifier used for toast notifications */
    private final INotifier notifier;

    /** the name of the conference component that is associated with this line model */

    private String conferenceName;

    /** the name of the transfer component that is associated with this line model */

    private String transferName;

    /**
     * Set when featureInvoked asks the parent to open the all-call list; crossLineFeature values
     * 10 to 13 then ask the parent to close it. Being static, one value is shared by all lines.
     */
    public static boolean show_all_call_list = false;

    /**
     * Set by needActivateAfterRemovingChild just before a dialog is removed; childRemoved reads it
     * to choose between activating this line and handing focus back to the overview.
     */
    private boolean activateFlag;

    /** forward all modes set property */
    protected boolean isForwarded;

    /** check fwd all key is pressed */
    protected boolean hasPressedFwdAll;

    /** stores the callId of the original call which conferences or transfers */

    private int originalConnectedCallId = -1;

    /**
     * Party name, or number when the name is empty, of the call saved by
     * setOriginalConnectedCallInfo; a call that is neither inbound nor outbound leaves the
     * previous value in place.
     */
    private String originalCconnectedCallLabel;

    /** used only for calculating inactive models - methods will clear this after use */
    private List myCandidateCalls;

    /**
     * Softkeys for a remote-in-use call: the received set minus any key whose label starts with
     * phrase 167, or NEW_CALL plus CBARGE when crossLineFeature value 8 finds it unset.
     */
    private Feature[] remoteFeatureSet = null;

    /** flag indicating whether myCallOrder has changed */
    private boolean isMyCallOrderChecked = false;

    /** flag indicating whether myCallOrder is valid */
    private boolean isMyCallOrderValid = false;

    /**
     * Set once the local pickup list has been told to refresh its ringing softkeys; nothing in
     * this class resets it, so selectFeatureSet sends UPDATE_RINGIN_SOFTKEY only the first time.
     */
    private boolean getRinginFeatureSet = false;

    /**
     * Set in callBegin when a rollover is pending and the new call is not the conference consult
     * call; activated opens the conference model and clears both rollover flags.
     */
    private boolean rolloverConf = false;

    /**
     * Transfer counterpart of rolloverConf, set only when the conference case did not apply.
     */
    private boolean rolloverXfer = false;

    /**
     * Softkeys for a remote-held call: only the RESUME and NEW_CALL entries of the received set,
     * sized 2 when NEW_CALL is present and 1 otherwise.
     */
    private Feature[] resumeFeatureSet = null;

    /**
     * Last softkey set received for a ringing call. It is static, so every line reads the same
     * set; highlite and setRinginSoftkeySet prepend a Details key when exactly one call rings on
     * all lines.
     */
    private static Feature[] ringinFeatureSet = null;

    /**
     * Capability of cross-line Join and Direct Transfer.
     * 2: always rejected with a warning toast.
     * 1: rejected with a warning toast unless the line has an original connected call.
     */
    private int joinAndDirectXferProp;

    /**
     * Last set received for a connected call; featureChanged re-applies it when the call's
     * conference status no longer matches showConferenceFeature.
     */
    private Feature[] connectedFeatureSet = null;

    /**
     * True when updateFeatureSet last built keys for a conference call that is not meet-me;
     * selectFeatureSet resets it on every new set.
     */
    boolean showConferenceFeature = false;

    /**
     * Static so that the state label set for status phrase 1153 is cleared when the next empty
     * status arrives, on whichever call reports it.
     */
    private static boolean isRecording = false;

    /**
     * Line key barge setting read at construction; when 1, remote-resume candidate lists show only
     * remote-held calls and needShowListAfterPressSoftkey never returns 4 through the tool's
     * value.
     */
    private int lineKeyBargeProp;

    /**
     * Mode read from the native device info at construction; when 1, featureInvoked refuses CBARGE
     * with a toast and does not send it.
     */
    private int ccMode;

    /**
     * Tracks the call preservation property; selectFeatureSet gives a call only an End key when
     * the value was modified and is true.
     */
    private BooleanValue call_preservation_changed = new BooleanValue();
    
    /**
     * Name reported by notifyInFocusAppName; when it is "callui", featureChanged refreshes the
     * incoming-call toast instead of pulling focus for a ringing call.
     */
    public String                inFocusAppName                  = "";

    /** line model tool */
    protected LineModelTool lineModelTool = null;

    /** conference component */
    private Component conferenceComponent;

    /**
     * Indices into the array returned by calcCallCount; each state has its own slot and slot 0
     * holds the total.
     */
    public static final int INDEX_TOTAL_CALL_COUNT = 0;

    public static final int INDEX_OFFHOOK_CALL_COUNT = 1;

    public static final int INDEX_DIALING_CALL_COUNT = 2;

    public static final int INDEX_PROCEEDING_CALL_COUNT = 3;

    public static final int INDEX_RING_OUT_CALL_COUNT = 4;

    public static final int INDEX_RING_IN_CALL_COUNT = 5;

    public static final int INDEX_CONNECTED_CALL_COUNT = 6;

    public static final int INDEX_REMOTE_IN_USE_CALL_COUNT = 7;

    public static final int INDEX_LOCAL_HOLD_CALL_COUNT = 8;

    public static final int INDEX_REMOTE_HOLD_CALL_COUNT = 9;

    public static final int INDEX_HOLDREVERTED_CALL_COUNT = 10;

    public static final int INDEX_INACTIVE_CALL_COUNT = 11;

    public static final int INDEX_WHISPER_CALL_COUNT = 12;

    /**
     * Length of the count array; calcCallCount allocates 13 slots, matching this value.
     */
    public static final int STATIS_TYPE_NUM = 13;

    /**
     * Cached Class objects, filled on first use through class$ so each name is resolved only once.
     */
    static Class class$cip$app$INotifier;

    static Class class$cip$setg$Item;

    static Class class$cip$callui$market$ConfirmDialog;

    static Class class$cip$callui$model$CallerDetails;

    /**
     * constructor
     * 
     * @param lineCommandSink
     *                a proxy interface for the Line to receive line commands
     * @param lineFeatureSet
     *                line feature set
     * @param componentFeature
     *                component feature to this model
     * @param view
     *                component interface
     */
    public LineModel(ILine lineCommandSink, LineFeature lineFeatureSet,
            ComponentFeature componentFeature, ItemComponentInterface view) {
        // The component name is "Line-<instance>" from getName, e.g. instance 2 gives "Line-2";
        // parent and children address this line by that name.
        super(getName(lineFeatureSet.getInstance()), componentFeature);
        this.view = view;

        // Saves down the line feature info
        lineInstance = lineFeatureSet.getInstance();
        lineType = lineFeatureSet.getLineType();
        // myCalls holds every created call by name; myCallOrder holds the begun ones in display
        // order, and both refer to the same CallItemDisplay objects.
        myCalls = new Hashtable();
        myFeatureSets = new Hashtable();
        myCallOrder = new DoublyLinkedList();
        myCandidateCalls = new DoublyLinkedList();

        // save down the label
        if (lineFeatureSet.getLabel() == null || lineFeatureSet.getLabel().equals("")) {
            lineLabel = lineFeatureSet.getDn();
        } else {
            lineLabel = lineFeatureSet.getLabel();
        }

        setTitle(lineLabel);

        // save it for future requests
        this.lineCommandSink = lineCommandSink;

        // look up the notifier service
        notifier = (INotifier) SystemManager.getService(
                class$cip$app$INotifier == null ? (class$cip$app$INotifier = class$("cip.app.INotifier"))
                        : class$cip$app$INotifier).getInterface(
                class$cip$app$INotifier == null ? (class$cip$app$INotifier = class$("cip.app.INotifier"))
                        : class$cip$app$INotifier);

        // Read once here, so later changes to the setting do not reach this model;
        // crossLineFeature uses it for values 1 and 2.
        joinAndDirectXferProp = ((JoinAndDirectXferProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.config.joinanddirecttransfer")).getValue();

        lineKeyBargeProp = ((IntegerProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.vendorconfig.linekeybarge")).getValue();

        // The device info handle is fetched, read for ccMode, and released right after, in that
        // order.
        int deviceInfoId = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(NativeCCAPIDeviceJni
                .CCAPIDevicegetDeviceID());
        ccMode = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(deviceInfoId);
        NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfoId);
        // Helper that answers this line's call-list queries (lists by state, remote lists, pickup
        // lists, change checks) used throughout.
        lineModelTool = new LineModelTool(lineFeatureSet);

    }

    /**
     * check if CallControlFeature exist in Dynamic features for CallComponentFeature
     * 
     * @param ccf
     *                used to get dynamic feature set
     * @param feature
     *                the given feature
     * @return true if feature exists otherwise false
     */
    private boolean isCallControlFeatureValid(CallComponentFeature ccf,
            CallControlFeature feature) {
        // Checks by reference whether the feature is among the call's current dynamic softkeys; a
        // null array counts as not valid. featureInvoked uses it to drop an END the call does not
        // offer.
        Feature[] features = ccf.getDynamicFeatures();
        boolean isValid = false;

        if (features != null) {
            for (int i = 0; !isValid && i < features.length; i++) {
                if (feature == features[i]) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    /**
     * Creates and opens the Conference Model with all calls on this LineModel.
     */
    private final void conferenceInvoked() {

        CallComponentFeature callComponentFeature = null;
        List connections = new DoublyLinkedList();
        boolean isAlive = false;
        // Lines of type 2 never open a conference model here.
        if (lineType == 2) {
            return;
        }

        // Remove any saved Conference model
        OverviewModel.setLineIdOfReActivateConfModel(-1);

        // Walks the calls in display order, putting every call into connections and remembering a
        // connected one as the owner; with several connected calls the last one seen wins unless
        // the MNC branch returns first.
        ListIterator li = myCallOrder.listIterator();
        if (myCallOrder.size() > 0) {
            while (li.hasNext()) {
                CallComponentFeature ccf = (CallComponentFeature) ((CallItemDisplay) li.next()).getFeature();

                // save down the connection model
                connections.add(ccf);

                if (CallControlState.getState(ccf.getState()) == CallControlState.CONNECTED) {
                    // Save down the call control feature for future reference
                    callComponentFeature = ccf;
                    // When JPlatUi reports MNC reached on this line, the conference is invoked on
                    // the call itself and no model opens; with new call rollover on, owner and
                    // command sink are saved so the rollover line can open the model when its call
                    // begins.
                    if (JPlatUi.getMncReached(lineInstance)) {
                        // MNC is reached.
                        // now trigger conference through ILine.
                        callComponentFeature.getCallCommandProxy().featureInvoked(
                                CallControlFeature.CONFERENCE, 0);
                        // save related information for new call rollover
                        if (((BooleanProperty) Property
                                .getProperty("device.settings.config.vendorconfig.newcallrollover"))
                                .getValue()) {
                            OverviewModel.getInstance().saveInfoRollover(callComponentFeature,
                                    lineCommandSink);
                            setOriginalConnectedCallInfo(callComponentFeature);
                        }
                        return;
                    }

                    isAlive = true;

                    // set Original Call information
                    if (!OverviewModel.isSRST)
                        setOriginalConnectedCallInfo(callComponentFeature);
                }

            }
        }

        // Without a connected call nothing opens. Otherwise a ConferenceFactory child is built
        // over all calls of the line.
        if (isAlive) {
            //disable temporarily the conference invoked from the OverView model
            //until the conference model completes its task
            OverviewModel.setConfComplete(false);

            ConferenceFactory cf = new ConferenceFactory();
            ComponentFeature feature = new ComponentFeature("Conference", true, 0, "");
            // The data carries every call, the owner, this line's sink and instance; false is the
            // flag reActivateConfTrans sets true, and null is the slot where the rollover path
            // passes the other line's sink.
            Component conferenceComponent = cf.createItem(new ConferenceFactory.MyData(connections,
                    callComponentFeature, lineCommandSink, lineInstance, false, null), "",
                    getApplicationProxy(), feature);

            // Under SRST the component is only added, not opened: an earlier unopened one still
            // registered under conferenceName is removed first, and the new one is kept so
            // OPEN_CONFERENCE_MODEL_IN_SRST can open it later.
            if (OverviewModel.isSRST) {
                // Remove the previous conference component from UI queue if it is not loaded
                if (this.conferenceComponent != null
                        && !OverviewModel.isShowingConferenceModel() && conferenceName != null
                        && !"".equals(conferenceName) && _controller.isChild(this.conferenceName)) {
                    removeChild(this.conferenceComponent);
                }

                this.conferenceComponent = conferenceComponent;
            }

            this.conferenceName = conferenceComponent.getName();
            addChild(conferenceComponent);
            // open the conference component
            if (!OverviewModel.isSRST) {
                openChild(conferenceComponent.getName());
                OverviewModel.showConferenceModel(lineInstance);
            }
        }
    }

    /**
     * Creates and opens the Conference Model for rollover.
     */
    private final void conferenceInvokedRollover() {

        // Reads, then clears, the rollover info saved by conferenceInvoked on the line where MNC
        // was reached; with either part missing nothing opens. Clearing first means one saved
        // request opens at most one model.
        CallComponentFeature ccf = OverviewModel.getInstance().getInvokedFeatureRollover();
        ILine lcs = OverviewModel.getInstance().getlineCommandSinkRollover();

        if (lineType == 2) {
            return;
        }

        if (ccf != null && lcs != null) {
            OverviewModel.getInstance().saveInfoRollover(null, null);
        } else {
            return;
        }

        // Remove any saved Conference model
        OverviewModel.setLineIdOfReActivateConfModel(-1);

        //disable temporarily the conference invoked from the OverView model
        //until the conference model completes its task
        OverviewModel.setConfComplete(false);

        ConferenceFactory cf = new ConferenceFactory();
        ComponentFeature cFeature = new ComponentFeature("Conference", true, 0, "");
        // No connection list is passed; the saved owner and the other line's sink lcs go in
        // instead, so the model works across lines.
        Component conferenceComponent = cf.createItem(new ConferenceFactory.MyData(null, ccf, lineCommandSink,
                lineInstance, false, lcs), "", getApplicationProxy(), cFeature);

        if (OverviewModel.isSRST) {
            // Remove the previous conference component from UI queue if it is not loaded
            if (this.conferenceComponent != null
                    && !OverviewModel.isShowingConferenceModel() && conferenceName != null
                    && !"".equals(conferenceName) && _controller.isChild(this.conferenceName)) {
                removeChild(this.conferenceComponent);
            }
            this.conferenceComponent = conferenceComponent;
        }

        this.conferenceName = conferenceComponent.getName();
        addChild(conferenceComponent);
        // open the conference component
        if (!OverviewModel.isSRST) {
            openChild(conferenceComponent.getName());
            OverviewModel.showConferenceModel(lineInstance);
        }
    }

    /**
     * Records the handle value of the call a conference or transfer starts from, both here and in
     * OverviewModel, plus its label for prompts. hasOriginalConnectedCall requires both copies to
     * match. Example: an inbound call with empty name and number 2001 gives the label 2001.
     */
    private void setOriginalConnectedCallInfo(CallComponentFeature ccf) {

        // save Id of the original callFeature
        originalConnectedCallId = ccf.getCallHandle().getValue();
        OverviewModel.setOriginallConnectedCallId(originalConnectedCallId);

        // save label of the original call: party name, or number if the name is empty
        CallInfo callInfo = ((CallFeature) ccf.getData()).getCallInfo();
        CallType callType = ((CallFeature) ccf.getData()).getCallType();
        if (callType == CallType.INBOUND) {
            originalCconnectedCallLabel = callInfo.callingParty.partyName;
            if (originalCconnectedCallLabel.equals("")) {
                originalCconnectedCallLabel = callInfo.callingParty.partyNumber;
            }

        } else if (callType == CallType.OUTBOUND) {
            originalCconnectedCallLabel = callInfo.calledParty.partyName;
            if (originalCconnectedCallLabel.equals("")) {
                originalCconnectedCallLabel = callInfo.calledParty.partyNumber;
            }
        }
    }

    /**
     * Creates and opens the Transfer Model with the requested feature.
     */
    private final void transferInvoked() {

        // Same flow as conferenceInvoked but for TRANSFER, except that the original call info is
        // saved even under SRST and the model is always opened at once.
        CallComponentFeature callComponentFeature = null;
        List connections = new DoublyLinkedList();
        boolean isAlive = false;

        if (lineType == 2) {
            return;
        }

        // Remove any saved Transfer model
        OverviewModel.setLineIdOfReActivateTransModel(-1);

        ListIterator li = myCallOrder.listIterator();
        if (myCallOrder.size() > 0) {
            while (li.hasNext()) {
                CallComponentFeature ccf = (CallComponentFeature) ((CallItemDisplay) li.next()).getFeature();

                // save down the connection model
                connections.add(ccf);
                if (CallControlState.getState(ccf.getState()) == CallControlState.CONNECTED) {

                    // Save down the call control feature for future reference
                    callComponentFeature = ccf;

                    // MNC reached: the transfer is invoked on the call directly; with rollover on,
                    // owner and sink are saved so the rollover line can open the transfer model
                    // when its call begins.
                    if (JPlatUi.getMncReached(lineInstance)) {
                        // MNC is reached.
                        // now trigger transfer through ILine.
                        callComponentFeature.getCallCommandProxy().featureInvoked(
                                CallControlFeature.TRANSFER, 0);
                        if (((BooleanProperty) Property
                                .getProperty("device.settings.config.vendorconfig.newcallrollover"))
                                .getValue()) {
                            OverviewModel.getInstance().saveInfoRollover(callComponentFeature,
                                    lineCommandSink);
                            setOriginalConnectedCallInfo(callComponentFeature);
                        }
                        return;
                    }

                    isAlive = true;
                    // set Original Call information
                    setOriginalConnectedCallInfo(callComponentFeature);
                }
            }
        }

        if (isAlive) {
            //disable temporarily the XFER softkey invoked from the OverView model
            //until the transfer model completes its task
            OverviewModel.setTransferComplete(false);

            TransferFactory tf = new TransferFactory();
            ComponentFeature cFeature = new ComponentFeature("Transfer", true, 0, "");
            Component transferComponent = tf.createItem(new TransferFactory.MyData(connections,
                    callComponentFeature, lineCommandSink, lineInstance, false, null), "",
                    getApplicationProxy(), cFeature);

            // save the name
            this.transferName = transferComponent.getName();
            addChild(transferComponent);
            // open the transfer component
            openChild(transferComponent.getName());
            OverviewModel.showTransferModel(lineInstance);
        }
    }

    /**
     * Creates and opens the Transfer Model for rollover.
     */
    public final void transferInvokedRollover() {

        // Transfer counterpart of conferenceInvokedRollover: reads and clears the saved owner and
        // sink, then opens a transfer model without a connection list.
        CallComponentFeature ccf = OverviewModel.getInstance().getInvokedFeatureRollover();
        ILine lcs = OverviewModel.getInstance().getlineCommandSinkRollover();

        if (lineType == 2) {
            return;
        }

        if (ccf != null && lcs != null) {
            OverviewModel.getInstance().saveInfoRollover(null, null);
        } else {
            return;
        }

        // Remove any saved Transfer model
        OverviewModel.setLineIdOfReActivateTransModel(-1);

        //disable temporarily the XFER softkey invoked from the OverView model
        //until the transfer model completes its task
        OverviewModel.setTransferComplete(false);

        TransferFactory tf = new TransferFactory();
        ComponentFeature cFeature = new ComponentFeature("Transfer", true, 0, "");
        Component transferComponent = tf.createItem(new TransferFactory.MyData(null, ccf, lineCommandSink,
                lineInstance, false, lcs), "", getApplicationProxy(), cFeature);

        // save the name
        this.transferName = transferComponent.getName();
        addChild(transferComponent);
        // open the transfer component
        openChild(transferComponent.getName());
        OverviewModel.showTransferModel(lineInstance);
    }

    /**
     * Rebuilds a transfer or conference model that OverviewModel marked for reactivation on this
     * line, only while neither model shows. The ring-out call becomes the owner, and only once its
     * FAC/CMC exchange is finished; until then the mark stays and the next featureChanged retries.
     * Transfer is checked first when both marks are set.
     */
    private final void reActivateConfTrans() {
        CallComponentFeature ccf = null;

        if (!OverviewModel.isShowingTransferModel() && !OverviewModel.isShowingConferenceModel()) {
            if (OverviewModel.isReActivateTransModel(lineInstance)
                    || OverviewModel.isReActivateConfModel(lineInstance)) {

                List connections = new DoublyLinkedList();
                boolean isReActivate = true;

                ListIterator li = myCallOrder.listIterator();
                if (myCallOrder.size() > 0) {
                    while (li.hasNext()) {
                        CallComponentFeature temp = (CallComponentFeature) ((CallItemDisplay) li.next()).getFeature();

                        // save down the connection model
                        connections.add(temp);
                        // With several ring-out calls the last one in order becomes the owner.
                        if (CallControlState.getState(temp.getState()) == CallControlState.RINGOUT) {

                            // Save down the call control feature for future reference
                            ccf = temp;

                        }
                    }
                }

                // only after receiving all FAC CMC info we can recover xfer model
                if (ccf != null && ccf.isFacCmcFinished()) {
                    isReActivate = true;
                } else {
                    isReActivate = false;
                }

                // The mark is cleared before the model is built, so later featureChanged calls do
                // not build a second one.
                if (isReActivate && OverviewModel.isReActivateTransModel(lineInstance)) {

                    OverviewModel.setLineIdOfReActivateTransModel(-1);

                    TransferFactory tf = new TransferFactory();
                    ComponentFeature cFeature = new ComponentFeature("Transfer", true,
                            0, "");
                    // Passes true where transferInvoked passes false, along with all calls of the
                    // line and the ring-out owner.
                    Component transferComponent = tf.createItem(new TransferFactory.MyData(connections, ccf,
                            lineCommandSink, lineInstance, true, null), "", getApplicationProxy(),
                            cFeature);

                    // save the name
                    this.transferName = transferComponent.getName();
                    addChild(transferComponent);
                    // open the transfer component
                    openChild(transferComponent.getName());

                    OverviewModel.showTransferModel(lineInstance);

                } else if (isReActivate && OverviewModel.isReActivateConfModel(lineInstance)) {

                    OverviewModel.setLineIdOfReActivateConfModel(-1);

                    ConferenceFactory cf = new ConferenceFactory();
                    ComponentFeature cFeature = new ComponentFeature("Conference", true,
                            0, "");
                    Component conferenceComponent = cf.createItem(new ConferenceFactory.MyData(connections, ccf,
                            lineCommandSink, lineInstance, true, null), "", getApplicationProxy(),
                            cFeature);
                    conferenceName = conferenceComponent.getName();
                    addChild(conferenceComponent);
                    // open the conference component
                    openChild(conferenceComponent.getName());
                    OverviewModel.showConferenceModel(lineInstance);
                }
            }
        }

    }

    /**
     * Show a toast notification.
     * 
     * @param toast
     *                toast notification info to display
     */
    protected void showNotifyToast(Toast toast) {
        // A toast without content is dropped, so the notifier is never started with an empty one.
        if (toast == null || toast.getContent() == null) {
            return;
        }

        notifier.startToastNotification(toast);
    }

	
	/**
	 * Dispatches HMVC commands sent to this line by the parent or by children; arg is usually the
	 * sender or a name and argb the payload. Most OPEN_ cases reopen an existing child by name
	 * prefix and only trace when none exists.
	 */
	protected final void myPerformAction(int command, Object arg, Object argb) {
		switch (command) {
			// argb carries the feature picked in a call control menu; userInteraction then
			// restarts the 10 s focus timer.
			case CallUiHmvcEvents.CALL_CONTROL_MODEL:
				featureInvoked((CallControlFeature)argb, 0);
				userInteraction();
				break;
			case CallUiHmvcEvents.NOTIFY_FORWARD_OPEN:
				// Records the forward state and that Fwd All was pressed, so activate opens the
				// forward component when the line is not yet forwarded.
				isForwarded = ((Boolean)argb).booleanValue();
				hasPressedFwdAll = true;
				break;
			// Barges the first remote-in-use call of this line; with none nothing happens.
			case CallUiHmvcEvents.NOTIFY_BARGE_OPEN: {
				   List oneCall = lineModelTool.getCallerListByState(myCallOrder,
					   		CallControlState.REMOTEINUSE);
					   if (oneCall != null) {
						   ((CallComponentFeature)oneCall.get(0)).getCallCommandProxy().featureInvoked(
					   		CallControlFeature.CBARGE, 0);
					   }
			   }
				break;
			case CallUiHmvcEvents.BARGE_DETAIL_OPEN:
				// Only a candidate list owned by this line is removed; true makes childRemoved
				// activate this line afterwards.
				if (isShowingCandidateCallsList()) {
					removeCandidateCallsList(true);
				}
				break;
			case CallUiHmvcEvents.NOTIFY_TRANSFER_FINISHED:
				notifyParentModel(CallUiHmvcEvents.NOTIFY_SHOW_DPARK_TOAST);
				break;
			case CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_CANDIDATECALLS_LIST");
				removeCandidateCallsList(false);
				break;
			case CallUiHmvcEvents.REMOVE_CONFIRM_DIALOG:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_CONFIRM_DIALOG");
				removeConfirmDialog();
				break;		
			case CallUiHmvcEvents.REMOVE_CROSSLINE_PROMPTS:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_CROSSLINE_PROMPTS");
				removeCrossLinePrompts(false);
				break;	
			case CallUiHmvcEvents.OPEN_CANDIDATECALLS_LIST:
				if(TraceDefaults.checkLevel(Level.DEBUG))
				   TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle OPEN_CANDIDATECALLS_LIST");				
				if (!reopenChildByName(CandidateCallsList.getName()) &&
					TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + CandidateCallsList.getName() );
				}
				break;	
			case CallUiHmvcEvents.OPEN_CONFIRM_DIALOG:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle OPEN_CONFIRM_DIALOG");				
				if (!reopenChildByName(ConfirmDialog.getName()) &&
						TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + ConfirmDialog.getName() );
				}
				break;
			case CallUiHmvcEvents.OPEN_CROLSSLINE_PROMPTS:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle OPEN_CROLSSLINE_PROMPTS");				
				if (!reopenChildByName(CrossLinePrompts.getName()) &&
						TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + CrossLinePrompts.getName());
				}
				break;
			case CallUiHmvcEvents.OPEN_CONFERENCE_MODEL:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle OPEN_CONFERENCE_MODEL");				
				if (!reopenChildByName(ConferenceFactory.getName()) &&
						TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + ConferenceFactory.getName());
				}
				break;
			case CallUiHmvcEvents.OPEN_TRANSFER_MODEL:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle OPEN_TRANSFER_MODEL");				
				if (!reopenChildByName(TransferFactory.getName()) &&
						TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + TransferFactory.getName());
				}
				break;								
			case CallUiHmvcEvents.CLOSE_CONFERENCE_MODEL:
				if(TraceDefaults.checkLevel(Level.DEBUG))
				   TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle CLOSE_CONFERENCE_MODEL");				
				// closeChildByName returns true when no child matched, so this trace fires only
				// when nothing was closed.
				if (closeChildByName(ConferenceFactory.getName()) &&
						TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + ConferenceFactory.getName());
				}
				break;
			case CallUiHmvcEvents.CLOSE_TRANSFER_MODEL:
				if(TraceDefaults.checkLevel(Level.DEBUG))
				   TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle CLOSE_TRANSFER_MODEL");		
				if (closeChildByName(TransferFactory.getName()) &&
					   TraceDefaults.checkLevel(Level.DEBUG)) {
					   TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + TransferFactory.getName());
			    }
				break;
			case CallUiHmvcEvents.REMOVE_BARGE_CONFIRM_DIALOG:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_BARGE_CONFIRM_DIALOG");
				removeBargeConfirmDialog(false);
				break;
			case CallUiHmvcEvents.ACTIVATE_CANDIDATECALLS_LIST:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle ACTIVATE_CANDIDATECALLS_LIST");	
				Component comp = getChildByName(CandidateCallsList.getName());
				if (comp != null) {
					comp.getModel().performAction(CallUiHmvcEvents.ACTIVATE_CANDIDATECALLS_LIST, this, null);
				}
				break;
			case CallUiHmvcEvents.CLOSE_TRANSFER_INFO_MODEL:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle CLOSE_TRANSFER_INFO_MODEL");
				removeTransInfoDialog();
				break;
				
			case CallUiHmvcEvents.REMOVE_TRANSFER_MODEL:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle CLOSE_TRANSFER_MODEL");
				removeTransferDialog();
				break;
			case CallUiHmvcEvents.CALL_ENDED_CLOSED_FOR_TIME_OUT:
				// After the call ended alert times out, a list of the locally held calls opens
				// when this is the focus line and only held, remote or ringing calls remain with
				// at least two local holds.
				if (needAutoShowListAfterEndCall()) {
					createCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.LOCALHOLD), CandidateCallsList.MyData.LOCAL_RESUME);
				}
				break;
			case CallUiHmvcEvents.REMOVE_PRE_CANDIDATECALLS_LIST_BEAFORE_OPEN_NEW_CANDIDATECALLS_LIST:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_CANDIDATECALLS_LIST");
				removeCandidateCallsListBeforeOpenNewCandidateCallsList(false);
				break;
				
			case CallUiHmvcEvents.REMOVE_BARGE_CONFIRM_DIALOG_BEAFORE_OPEN_NEW:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_BARGE_CONFIRM_DIALOG");
				removeBargeConfirmDialogBeforeOpenNew(false);
				break;
				
			case CallUiHmvcEvents.INVOKED_IN_PARENT_MODE:
				// close the caller details child, then handle the feature it carried
				String label = (String)arg;
				// Child names begin with the class's name, so startsWith finds the caller details
				// child whatever suffix it was given.
				if(label.startsWith(CallerDetails.getName())){
					removeChild(label);
				}
				featureInvoked((Feature)argb, 0);
				break;
				
			case CallUiHmvcEvents.REMOVE_CALLERDETAILS:
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_CALLERDETAILS");
				removeCallerDetails();
				break;
			case CallUiHmvcEvents.OPEN_CONFERENCE_MODEL_IN_SRST:
				// Under SRST conferenceInvoked only added the child; here the original call is
				// taken from that model's owner and the child is opened and recorded as showing.
				setOriginalConnectedCallInfo(((ConferenceModel)conferenceComponent.getModel()).getInvokedFeature());
				openChild(conferenceName);
				OverviewModel.showConferenceModel(lineInstance);
				break;
			default:
			break;
		}
	}
	
	/**
	 * Returns the first child whose name starts with the label, or null; with two matching
	 * children the enumeration order decides.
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

	/**
	 * Central softkey handler for the highlighted call; with no highlighted call nothing happens.
	 * Each branch either handles the feature here and returns, or falls through to send it to the
	 * call's command proxy, after which application features such as ALPHA, SWAP or DETAILS get
	 * their local follow-up.
	 */
	public final void featureInvoked(Feature arg,
			 int flags) {
		CallComponentFeature cf = getCallFeature(highlitedName);
		
		if (cf!=null) {
			int lineInst;
			boolean invalidEndCall = false;
			// NEW_CALL pressed within 600 ms of the previous one is ignored; the stamp lives in
			// OverviewModel.oldTimeFlag, so it spans all lines. Example: presses at 1000 ms and
			// 1400 ms give 400 ≤ 600, so the second is dropped, and the stamp still moves to 1400.
			if (arg.equals(CallControlFeature.NEW_CALL)) {
				// ignore a new call pressed again too quickly
				long now = System.currentTimeMillis();
				long elapsed = now - OverviewModel.oldTimeFlag;
				OverviewModel.oldTimeFlag = now;
				if (elapsed <= 600) {
					return;
				}
			}
			
			// An END the call does not offer is only traced here and then skipped at the send step
			// below.
			if (arg.equals(CallControlFeature.END) && isCallControlFeatureValid(cf, (CallControlFeature)arg)==false) {
				invalidEndCall = true;
				if(TraceDefaults.checkLevel(Level.INFO))
					TraceDefaults.traceInterface.info(toString(), "featureInvoked", "feature=" + arg.toString() + " line=" + lineInstance + " highlited=" + highlitedName + " invalidEndCall=" + invalidEndCall);
			} else if ((JPlatUi.getMncReached(lineInstance) == true) && (arg.equals(CallControlFeature.NEW_CALL))) {
				// MNC reached and NEW_CALL: with rollover on, the agent looks for another line and
				// call, and the phrase 1094 toast appears only when it finds none (-1); with
				// rollover off the toast always appears. Either way the feature is not sent here.
				BooleanProperty bUseLine = 
				   (BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.newcallrollover");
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
			
	 			// MNC reached and OFFHOOK: when slot 4 of
	 			// OverviewModel.allCalls.getCountOfAllCall() is zero and rollover finds another
	 			// line, the off-hook is consumed there; otherwise it falls through and is sent to
	 			// this call.
	 			boolean callroll_enabled = false;
	 			BooleanProperty bUseLine = 
	 			   (BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.newcallrollover");
				       callroll_enabled = bUseLine.getValue();
	
				TraceDefaults.traceInterface.debug(getClass().getName(), "ue info", "offhook! rollover: " + callroll_enabled + ", line:" + lineInstance);
				
				int[] iOccupiedCalls = OverviewModel.allCalls.getCountOfAllCall();
				boolean canOpenCallList = false;
				if (iOccupiedCalls[4] > 0)
					canOpenCallList = true;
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
				// CONFERENCE, or a call control feature whose data is 104 or 101, starts the local
				// conference flow and is not sent to the call.
				conferenceInvoked();	
				return;
			} else if (arg.equals(CallControlFeature.RESUME)) {
				// RESUME with several locally held calls (result 3) or several remote-held calls
				// (result 4) opens a candidate list to choose from; a focused hold-reverted call
				// swallows RESUME, and otherwise it is sent.
				lineInst = needShowListAfterPressSoftkey(CallControlFeature.RESUME);
				if (-1 != lineInst) {
					createCandidateCallsList(getCallerListByListType(lineInst), lineInst);
					return;
				}
				else if (getFocusCallState() == CallControlState.HOLDREVERTED) {
					return;
				}
			} else if (arg.equals(CallControlFeature.TRANSFER)) {
			   // TRANSFER opens the local transfer flow and is not sent to the call here.
			   transferInvoked();
			   return;
			} else if (arg instanceof CallControlFeature && 
					arg.getData() != null && 
					((Integer)arg.getData()).intValue() == 31){

				/* * when pressed call, should notificate oveview to see if it should 
				 * show all call list*/
				int[] iOccupiedCalls = OverviewModel.allCalls.getCountOfAllCall();
				// Data 31: subtracts slot 3 from slot 0 of the overall counts; above 1 the parent
				// opens the all-call list, otherwise the feature goes to the call. Example: 3 in
				// slot 0 and 1 in slot 3 give 2, so the list opens.
				int countOfAllCall = iOccupiedCalls[0]-iOccupiedCalls[3]; 
				if(countOfAllCall > 1){
					// at least 2 call except offhook call.
					show_all_call_list = true;
					notifyParentModel(CallUiHmvcEvents.OPEN_ALL_CALL_LIST, this, arg);
				}
				else{
					cf.getCallCommandProxy().featureInvoked(arg, 0);
				}
				return;
			} else if (getFocusCallState() == CallControlState.HOLDREVERTED && 
					(arg.equals(CallControlFeature.ANSWER) || 
					 (arg instanceof CallControlFeature) && 
					 (arg.getLabel().equals(CallControlFeature.OFFHOOK.getLabel())))) {
				// A hold-reverted focus call is resumed when the user answers or goes off hook;
				// the pressed feature is still sent afterwards below.
				cf.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
			} else if (getFocusCallState() == CallControlState.LOCALHOLD && cf.isIsholdreverted() &&
					(arg.equals(CallControlFeature.ANSWER) || 
					(arg instanceof CallControlFeature) && 
					(arg.getLabel().equals(CallControlFeature.OFFHOOK.getLabel())))) {
				// Same for a local-hold call still flagged hold reverted; featureChanged clears
				// that flag when the call connects.
				cf.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
			}  else if (arg.equals(CallControlFeature.ANSWER)) {
				//when pressed answer
				int[] iOccupiedCalls = OverviewModel.allCalls.getCountOfAllCall();
				// ANSWER with more than one call in slot 4 of the overall counts opens the
				// all-call list to choose which call to answer; with one it is sent directly.
				if(iOccupiedCalls[4]>1){
					show_all_call_list = true;
					notifyParentModel(CallUiHmvcEvents.OPEN_ALL_CALL_LIST, this, arg);
				}
				else{
					cf.getCallCommandProxy().featureInvoked(arg, 0);
				}
				return;
			} else {
				if(arg instanceof CallControlFeature) {
					// A feature labelled phrase 178 or JOIN is ignored while the focus call is on
					// local or remote hold.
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
				  // With ccMode 1, CBARGE is refused with a toast of phrase 1490 and never sent.
				  if (ccMode == 1) {
	  	 	      Toast toast = new Toast();
					  toast.setContent(PhraseTags.getPhraseText(1490));
					  showNotifyToast(toast);
			        return;
				  }
  			}
				
				// Every remaining feature is sent to the highlighted call first; the key checks
				// below only add local work for application features.
				cf.getCallCommandProxy().featureInvoked(arg, 0);	
				Object key = arg.getData();
				if(key!=null) {
				
					if( key.equals(Features.ALPHA) ) {
						// ALPHA and NUMERIC set the shared dial input mode (1 and 0 respectively),
						// commit it, and tell the focus call to refresh its input mode.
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
						
						// With more than one call, opens a CallerList child over all calls with
						// RESUME as its action; the app is made active and the idle token reserved
						// so the menu stays up.
						if(myCallOrder.size()>1) { 
							//dynamic create caller list 
							MenuItems placeHolder = new MenuItems("CallerList");
							CallerList	 continueCall = new CallerList();
							Feature newFeature = new ComponentFeature("Caller List",true,0,
									  new CallerList.MyData(CallControlFeature.RESUME,myCallOrder,1,lineInstance,lineLabel));
							
							Component ssn = continueCall.createItem(placeHolder, "", getApplicationProxy(), (ComponentFeature)newFeature);
							getApplicationProxy().setApplicationActive(true,  IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);	
							getApplicationProxy().reserveIdleToken(true);
							highlited = false;
									
							addChild(ssn);
							openChild(ssn.getName());

						}
					} else if ( key.equals(Features.ASSIP)) {
						// Builds a five-entry precedence menu; each entry carries the last
						// off-hook call in order as data, or null when no call is off hook.
						updateCallList();
						ListIterator it = myCallOrder.listIterator();
							
							MenuItems placeHolder = new MenuItems("PrecedenceList");
							
							CallComponentFeature connectedCC = null;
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
					   // NEW_DELETE, SUBMIT and ENDCALL/CANCEL back the FAC/CMC softkeys built in
					   // selectFeatureSet: they map to BACKSPACE, the pound key URI and END.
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

	private final class MyTimerListener implements ITimerListener {

		/**
		 * Only events for the current theTimer count, so a canceled or replaced timer cannot move
		 * focus. Firing re-applies focus according to autoCallSelect and drops the reference, so
		 * handleTimer creates a new timer next time.
		 */
		public final void timerFired(Timer aTimer) {
			if (aTimer.equals(theTimer)) {
				WiDebug.log_brian(this, " ");
				updateCallListAndSetFocus(autoCallSelect);
				theTimer = null;
			}
		}

		/**
		 * A canceled current timer is forgotten so the next handleTimer creates a fresh one.
		 */
		public final void timerCanceled(Timer aTimer) {
			if (aTimer.equals(theTimer)) {
				WiDebug.log_brian(this, " ");
				theTimer = null;
			}
		}
	}

	/**
	 * Reopens an existing child found by name prefix after making the app active and reserving the
	 * idle token; returns false when no such child exists.
	 */
	private boolean reopenChildByName(String childName) {
		Component child = getChildByName(childName);
		if (child != null) {
			getApplicationProxy().setApplicationActive(
				true,
				IApplicationListener.ActiveStateChangeCause.ACTIVE);
			getApplicationProxy().reserveIdleToken(true);
			highlited = false; // set to false so reOpenChild will cause an update to highlited
			reOpenChild(child.getName());
			return true;
		}
		return false;
	}

	/**
	 * Closes the first child found by name prefix. The result is the reverse of reopenChildByName:
	 * false when a child was closed, true when none was found.
	 */
	private boolean closeChildByName(String childName) {
		Component child = getChildByName(childName);
		if (child != null) {
			closeChild(child.getName());
			return false;
		}
		return true;
	}

	/**
	 * Updates the call list to the current calls.
	 */
	private void updateCallList() {
		// Rebuilds myCallOrder from the last order received in callOrder, mapping each number to
		// its CallItemDisplay. An entry without data or with a blank name and number marks the
		// order invalid, which stops candidate-list refreshes. With no order received yet nothing
		// happens.
		List newcallorder = new DoublyLinkedList();

		isMyCallOrderValid = true;
		if (newCallOrder != null) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(
					getClass().getName(),
					"updateCallList",
					"go thru newCallOrder - begin");
			}
			for (int i = 0; i < newCallOrder.length; i++) {
				// Each number n is looked up under "Call-<n>" in myCalls.
				Object tmpItem =
					myCalls.get(getCallName(newCallOrder[i].intValue()));
				WiDebug.log_brian(
					this,
					"CallName= "
						+ getCallName(newCallOrder[i].intValue()));

				CallFeature callinfo =
					(CallFeature) ((CallComponentFeature) ((CallItemDisplay) tmpItem)
						.getFeature())
						.getData();
				if (callinfo != null) {
					String n = "";
					// Display name: calling party for inbound, called party for outbound, with the
					// number used when the name is empty; other call types leave it empty and so
					// mark the order invalid.
					if (callinfo.getCallType() == CallType.INBOUND) {
						n =
							callinfo.getCallingParty().partyName.equals("")
								? callinfo.getCallingParty().partyNumber
								: callinfo.getCallingParty().partyName;
					} else if (callinfo.getCallType() == CallType.OUTBOUND) {
						n =
							callinfo.getCalledParty().partyName.equals("")
								? callinfo.getCalledParty().partyNumber
								: callinfo.getCalledParty().partyName;
					}
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(
							getClass().getName(),
							"updateCallList",
							"newCallOrder["
								+ i
								+ "] :: name = "
								+ n);
					}
					if (n.trim().equals("")) {
						isMyCallOrderValid = false;
					}
				} else {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(
							getClass().getName(),
							"updateCallList",
							"newCallOrder["
								+ i
								+ "] :: callinfo is null!");
					}
					isMyCallOrderValid = false;
				}
				newcallorder.add(tmpItem);
			}
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(
					getClass().getName(),
					"updateCallList",
					"go thru newCallOrder - end");
			}
			myCallOrder = newcallorder;

			/*
			 * check if current myCallList is valid,
			 * if not, the CandidateCallsList will be not allowed to create or re-create
			*/
			isMyCallOrderChecked = true;

			// With this line's candidate list showing, its content is refreshed to the new order
			// according to the list type; for any other type the method returns here and skips the
			// view update below.
			if (isShowingCandidateCallsList()) {
				if (OverviewModel.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.REMOTE_BARGE
					|| OverviewModel.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.REMOTE_PICKUP) {
					if (isMyCallOrderValid) {
						if (TraceDefaults.checkLevel(Level.DEBUG)) {
							TraceDefaults.traceInterface.debug(
								getClass().getName(),
								"updateCallList",
								"updateCandidateCallsList() for remote calls");
						}
						updateCandidateCallsList(
							lineModelTool.getRemoteCallerList(myCallOrder));
					}
				} else
					if (OverviewModel.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.REMOTE_RESUME) {
					if (isMyCallOrderValid) {
						if (TraceDefaults.checkLevel(Level.DEBUG)) {
							TraceDefaults.traceInterface.debug(
								getClass().getName(),
								"updateCallList",
								"updateCandidateCallsList() for remote calls");
						}
						// With line key barge 1 only remote-held calls are listed; if none remain
						// the list is removed.
						if (lineKeyBargeProp == 1) {
							List refinedList =
								lineModelTool.getCallerListByState(
									myCallOrder,
									CallControlState.REMOTEHOLD);
							if (refinedList != null) {
								updateCandidateCallsList(refinedList);
							} else {
								// Must have dropped, so remove it now
								removeCandidateCallsList(true);
							}
						} else {
							updateCandidateCallsList(
								lineModelTool.getRemoteCallerList(myCallOrder));
						}
					}
				} else
					if (OverviewModel.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.LOCAL_RESUME) {
					// A local resume list switches to pickup content only when a call rings and
					// the pickup list grew beyond the entries now shown.
					if (isMyCallOrderValid
						&& lineModelTool
							.getCallerListByState(
								myCallOrder,
								CallControlState.RINGIN)
							!= null) {
						List tmpList =
							lineModelTool.getCallerListForLocalPickup(
								myCallOrder);
						if (tmpList.size() > myCandidateCalls.size()) {
							if (TraceDefaults.checkLevel(Level.DEBUG)) {
								TraceDefaults.traceInterface.debug(
									getClass().getName(),
									"updateCallList",
									"re-createCandidateCallsList [RESUME -> PICKUP]");
							}
							updateCandidateCallsList(tmpList);
						}
					}
				} else
					if (OverviewModel.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.LOCAL_PICKUP) {
					if (isMyCallOrderValid
						&& lineModelTool
							.getCallerListByState(
								myCallOrder,
								CallControlState.RINGIN)
							!= null) {
						List tmpList =
							lineModelTool.getCallerListForLocalPickup(
								myCallOrder);
						if (tmpList.size() > myCandidateCalls.size()) {
							if (TraceDefaults.checkLevel(Level.DEBUG)) {
								TraceDefaults.traceInterface.debug(
									getClass().getName(),
									"updateCallList",
									"updateCandidateCallsList() for local pickup!");
							}
							updateCandidateCallsList(tmpList);
						}
					}
				} else {
					return;
				}
			}

			// The new order is pushed without a full reset first; only when the tool reports a
			// changed list and fewer than two calls remain is the list set again in full.
			setList(newcallorder, false);
			if (lineModelTool
				.isCallListChanged(getList().look(), newcallorder)) {
				TraceDefaults.traceInterface.error(
					"",
					"",
					"### call list changed, reset the whole list");
				if (newcallorder.size() < 2)
					setList(newcallorder);
				if (TraceDefaults.checkLevel(Level.INFO)) {
					String itemMsg =
						"<== Line Model: " + getName() + " Call List Changed";
					if (TraceDefaults.decide(itemMsg))
						TraceDefaults.traceInterface.info(
							getClass().getName(),
							"?",
							itemMsg);
				}
			}
		}
	}

	/**
	 * Subscribes the timer and line listeners through the application proxy, then registers for
	 * the line, auto call select and call preservation properties. The first two are passed to the
	 * listener once right away, so current values apply before any event. mcp and volumebar stay
	 * null if their properties are missing.
	 */
	protected final void initialize() {
		// Create timer proxy and subscribe to updates
		timerProxy =
			(ITimerListener.Proxy) getApplicationProxy().subscribe(
				ITimerListener.FAMILY,
				new ITimerListener.Dispatcher(
					new MyTimerListener()));

		lineEventProxy =
			getApplicationProxy().subscribe(
				ILineListener.FAMILY,
				new ILineListener.Dispatcher(getLineListener()));

		// The line delivers callCreated, callBegin and its other events to MyLineListener only
		// after this subscription.
		lineCommandSink.subscribe((ILineListener.Proxy) lineEventProxy);

		try {
			Property property =
				SystemManager.getPropertyManager().getProperty(
					LineProperty.createPropertyName(
						lineInstance));
			property.addListener(thePropertyListener);
			thePropertyListener.propertyChanged(property);
		} catch (PropertyException pe) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(
					getClass().getName(),
					"?",
					pe.getMessage());
			}
		}
		inputModeProperty =
			(InputModeProperty) SystemManager.getPropertyManager().getProperty(
				"device.system.modules.callui.dialinputmode");

		try {
			Property property =
				SystemManager.getPropertyManager().getProperty(
					"device.settings.config.vendorconfig.autocallselect");
			property.addListener(thePropertyListener);
			thePropertyListener.propertyChanged(property);
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.ERROR)) {
				TraceDefaults.traceInterface.error(
					getClass().getName(),
					"?",
					e.getMessage());
			}
		}

		try {
			mcp =
				(MultiCallProperty) SystemManager
					.getPropertyManager()
					.getProperty(
					"device.settings.multicall");
		} catch (PropertyException pe) {
			System.out.println(
				"### Failed to get MultiLineProperty excep: "
					+ pe.getMessage());
		}

		try {
			volumebar =
				(VolumebarProperty) SystemManager
					.getPropertyManager()
					.getProperty("device.settings.volumebar");
		} catch (PropertyException pe) {
			System.out.println(
				"### Failed to get VolumebarProperty excep: "
					+ pe.getMessage());
		}
		try {
			Property property =
				SystemManager.getPropertyManager().getProperty(
					"device.callagent.callpreservationisactive");

			property.addListener(thePropertyListener);
			// Only the preservation value is stored; unlike the two properties above the listener
			// is not called here.
			call_preservation_changed.set(
				((BooleanProperty) property).getValue());
			call_preservation_changed.get();
		} catch (PropertyException e) {
		}

	} //LineModel::initialize


	/**
	 * Factory hook so a subclass can supply its own line listener; initialize calls it once.
	 */
	protected MyLineListener getLineListener() {
		return new MyLineListener();
	}

	/**
	 * Undoes initialize: clears weights and all calls, then unsubscribes the timer and line
	 * proxies and removes the property listeners. Each removal has its own try so one missing
	 * property does not stop the rest.
	 */
	protected final void dispose() {
		weight = -1;
		weightInitTime = -1;
		// Calls are disposed before the tables are cleared because disposeCall looks each call up
		// in myCalls.
		disposeAllCalls();
		myCalls.clear();
		myCallOrder.clear();
		myFeatureSets.clear();
		lastFocusCallName = "";

		// Remove subscriptions
		getApplicationProxy().unsubscribe(timerProxy);
		getApplicationProxy().unsubscribe(lineEventProxy);
		lineCommandSink.unsubscribe((ILineListener.Proxy) lineEventProxy);

		try {
			SystemManager.getPropertyManager().removeListener(
				thePropertyListener,
				LineProperty.createPropertyName(lineInstance));
		} catch (PropertyException pe) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(
					getClass().getName(),
					"?",
					pe.getMessage());
			}
		}
		try {
			SystemManager.getPropertyManager().removeListener(
				thePropertyListener,
				"device.settings.config.vendorconfig.autocallselect");
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.ERROR)) {
				TraceDefaults.traceInterface.error(
					getClass().getName(),
					"?",
					e.getMessage());
			}
		}

		try {
			SystemManager.getPropertyManager().removeListener(
				thePropertyListener,
				"device.settings.multicall");
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(
					getClass().getName(),
					"?",
					e.getMessage());
			}
		}

		try {
			SystemManager.getPropertyManager().removeListener(
				thePropertyListener,
				"device.callagent.callpreservationisactive");
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(
					getClass().getName(),
					"?",
					e.getMessage());
			}
		}

	}

	public final void childUpdate(int id, Object parent, Object child) {
	}

	/**
	 * Called when a child closes; removes it and decides what gets focus next, by child name
	 * prefix. Simple menus hide the window and reactivate the line; conference, transfer,
	 * candidate list, confirm and barge dialogs first clear their OverviewModel flag, then hand
	 * focus to any other dialog still showing. Paths that do not return end by telling the parent
	 * to refresh this line.
	 */
	public final void childRemoved(int id, Object parent, Object child) {
		String ChildName = (String) child;

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(
				getClass().getName(),
				"childRemoved",
				"child name = " + ChildName);
		}

		if (ChildName.startsWith(CallerList.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			activate();
		} else
			if (ChildName.startsWith(PrecedenceList.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			activate();
		} else if (ChildName.startsWith(CallControlFeatureListUI.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			activate();
		} else if (ChildName.startsWith(FacCmcFactory.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			activate();
		} else if (ChildName.startsWith(CallItemAuthorizationUI.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			activate();
		} else if (ChildName == "toast") {
			// nothing to do for the toast
		} else if (ChildName.startsWith(CallerDetails.getName())) {
			removeChild(ChildName);
			// The window is hidden only while the app has focus; the line is reactivated either
			// way.
			if (getApplicationProxy().isAppInFocus()) {
				Skin.WINDOW_MODE.hide();
			}
			activate();
		} else if (ChildName.startsWith(RemoteCallList.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			activate();
		} else if (ChildName.startsWith(RemoteCallDetail.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			activate();
		} else if (ChildName.startsWith(ConferenceFactory.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			// -1 records that no conference model is showing on any line.
			OverviewModel.showConferenceModel(-1);
			// The early returns in these branches skip the final NOTIFY_UPDATE_LINE_ONE notification; the parent
			// is told which dialog is still showing instead.
			if (OverviewModel.isShowingCandidateCallsList()) {
				notifyParentModel(
					CallUiHmvcEvents.OPEN_CANDIDATECALLS_LIST,
					this,
					getName());
				return;
			} else if (OverviewModel.isShowingConfirmDialog()) {
				notifyParentModel(
					CallUiHmvcEvents.OPEN_CONFIRM_DIALOG,
					this,
					this.getName());
				return;
			} else
				if (OverviewModel.isShowingCrossLinePrompts()) {
				notifyParentModel(
					CallUiHmvcEvents.OPEN_CROLSSLINE_PROMPTS,
					this,
					this.getName());
				return;
			} else if (opened) {
				activate(); // local call
			}
		} else if (ChildName.startsWith(TransferFactory.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			OverviewModel.showTransferModel(-1);
			if (OverviewModel.isShowingCandidateCallsList()) {
				notifyParentModel(
					CallUiHmvcEvents.OPEN_CANDIDATECALLS_LIST,
					this,
					getName());
				return;
			} else if (OverviewModel.isShowingConfirmDialog()) {
				notifyParentModel(
					CallUiHmvcEvents.OPEN_CONFIRM_DIALOG,
					this,
					this.getName());
				return;
			} else
				if (OverviewModel.isShowingCrossLinePrompts()) {
				notifyParentModel(
					CallUiHmvcEvents.OPEN_CROLSSLINE_PROMPTS,
					this,
					this.getName());
				return;
			} else
				if (OverviewModel.isShowingTransferInfoModel()) {
				return;
			} else if (opened) {
				activate(); // local call
			}
		} else
			if (ChildName.startsWith(TransferInfo.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_TRANSFER.hide();
			OverviewModel.showTransferInfoModel(false);
			notifyParentModel(CallUiHmvcEvents.OVERVIEW_DEMAND, this, getName());
		} else if (ChildName.startsWith(CandidateCallsList.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			// The list type is saved before the list state is set to (-1, 0), since the type-7
			// check below needs the old value.
			int prevType = OverviewModel.getTypeOfCandidateCallsList();
			OverviewModel.showCandidateCallsList(-1, 0); // hide it
			// After the list closes, an open conference or transfer model regains focus;
			// otherwise, when every call on all lines is on this line and the list was not type 7,
			// the line activates itself; else activateFlag, set before removal, chooses between
			// asking the overview and activating.
			if (OverviewModel.isShowingConferenceModel()) {
				notifyParentModel(
					CallUiHmvcEvents.OPEN_CONFERENCE_MODEL,
					this,
					getName());
				return;
			} else if (OverviewModel.isShowingTransferModel()) {
				notifyParentModel(
					CallUiHmvcEvents.OPEN_TRANSFER_MODEL,
					this,
					getName());
				return;
			} else
				if (OverviewModel.isShowingTransferInfoModel()) {
				return;
			} else
				if (
					myCallOrder.size() == CallAgent.getInstance().getAllCallsOnAllLines().length
						&& prevType != 7) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(
						getClass().getName(),
						"childRemoved",
						"there is no call on other lines, activate myself");
				}
				activate();
			} else if (!activateFlag) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(
						getClass().getName(),
						"childRemoved",
						"activateFlag is false, notify OVERVIEW_REQUEST");
				}

				notifyParentModel(
					CallUiHmvcEvents.OVERVIEW_REQUEST,
					this,
					getName());
				return;
			} else {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(
						getClass().getName(),
						"childRemoved",
						"activateFlag is true, activate myself");
				}

				// A line that is not opened asks the parent for an activate demand instead of
				// activating itself.
				if (opened) {
					activate();
				} else {
					notifyParentModel(
						CallUiHmvcEvents.ACTIVATE_DEMAND,
						this,
						getName());
				}
			}

		} else if (ChildName.startsWith(ConfirmDialog.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			// With no conference, transfer or transfer info model waiting, a closed confirm dialog
			// always reactivates this line, without consulting activateFlag.
			OverviewModel.showConfirmDialog(-1); // no showing
			if (OverviewModel.isShowingConferenceModel()) {
				notifyParentModel(
					CallUiHmvcEvents.OPEN_CONFERENCE_MODEL,
					this,
					getName());
				return;
			} else if (OverviewModel.isShowingTransferModel()) {
				notifyParentModel(
					CallUiHmvcEvents.OPEN_TRANSFER_MODEL,
					this,
					getName());
				return;
			} else if (OverviewModel.isShowingTransferInfoModel()) {
				return;
			} else { // no conferenceModel nor transferModel
				activate(); // local call
			}
		} else if (ChildName.startsWith(CrossLinePrompts.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			// -1 records that no crossline prompt is showing; focus then follows the same order as
			// for the candidate list.
			OverviewModel.showCrossLinePrompts(-1);
			if (OverviewModel.isShowingConferenceModel()) {
				notifyParentModel(
					CallUiHmvcEvents.OPEN_CONFERENCE_MODEL,
					this,
					getName());
				return;
			} else if (OverviewModel.isShowingTransferModel()) {
				notifyParentModel(
					CallUiHmvcEvents.OPEN_TRANSFER_MODEL,
					this,
					getName());
				return;
			} else if (!activateFlag) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(
						getClass().getName(),
						"childRemoved",
						"activateFlag is false, notify OVERVIEW_REQUEST");
				}

				notifyParentModel(
					CallUiHmvcEvents.OVERVIEW_REQUEST,
					this,
					getName());
				return;
			} else {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(
						getClass().getName(),
						"childRemoved",
						"activateFlag is true, activate myself");
				}
				activate();
			}
		} else
			if (ChildName.startsWith(BargeConfirmDialog.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			OverviewModel.showBargeConfirmDialog(-1);
			if (OverviewModel.isShowingConferenceModel()) {
				notifyParentModel(
					CallUiHmvcEvents.OPEN_CONFERENCE_MODEL,
					this,
					getName());
				return;
			} else if (OverviewModel.isShowingTransferModel()) {
				notifyParentModel(
					CallUiHmvcEvents.OPEN_TRANSFER_MODEL,
					this,
					getName());
				return;
			} else
				if (!activateFlag) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(
						getClass().getName(),
						"childRemoved",
						"activateFlag is false, notify OVERVIEW_DEMAND");
				}
				WiDebug.print(this);
				// Weight and its start time go back to -1 before the overview demand, as in
				// deactivate.
				weight = -1;
				weightInitTime = -1;
				notifyParentModel(
					CallUiHmvcEvents.OVERVIEW_DEMAND,
					this,
					getName());
				return;
			} else {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(
						getClass().getName(),
						"childRemoved",
						"activateFlag is true, activate myself");
				}
				activate(); // local call
			}
		} else
			if (ChildName.startsWith("Forward")) {
			// The forward component is matched by the literal prefix "Forward".
			removeChild(ChildName);
			if (getApplicationProxy().isAppInFocus()) {
				Skin.WINDOW_MODE.hide();
			}
			activate();
		}

		// Reached by every branch that did not return early, including names that match no prefix,
		// whose children are left in place.
		notifyParentModel(CallUiHmvcEvents.NOTIFY_UPDATE_LINE_ONE);
	}

	public final void pauseMe() {
	}

	public final void resumeMe() {
	}

	/**
	 * Opens a forward component for this line.
	 */
	protected final void forwardInvoked() {
		// Opens the forward component for this line and clears hasPressedFwdAll so activate does
		// not open it again.
		final Component c =
			new ForwardComponent(
				new ForwardComponent.ForwardData(
					lineCommandSink,
					lineInstance),
				getApplicationProxy());
		addChild(c);
		openChild(c.getName());
		hasPressedFwdAll = false;
	}

	/**
	 * Brings this line to the front: re-applies focus with auto select forced on, pushes status,
	 * opens the model, marks the line active in its LineProperty and reopens an owned candidate
	 * list. highlited is false during openMe and true afterwards.
	 */
	protected void activate() {
		updateCallListAndSetFocus(true);
		proxy.controlStatus(theStatus);
		highlited = false;
		openMe();

		highlited = true;
		((LineProperty) SystemManager.getPropertyManager().getProperty(
			LineProperty.createPropertyName(
				lineInstance))).getLineFeature().setLineActive(
			true);

		// A Fwd All press recorded while the line was not forwarded opens the forward component
		// now.
		if (!isForwarded && hasPressedFwdAll) {
			forwardInvoked();
		}

		if (isShowingCandidateCallsList())
			{
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(
					getClass().getName(),
					"activate",
					"reopen CandidateCallsList");
			}
			reopenChildByName(CandidateCallsList.getName());
		}
	}

	/**
	 * Called when the view becomes active. Rollover flags set in callBegin open the conference or
	 * transfer model here and are then cleared, so each rollover opens once; with rollover off
	 * they stay as they are.
	 */
	protected void activated(int depth) {
		if (highlited)
			proxy.controlStatus(theStatus);
		opened = true;

		if (((BooleanProperty) Property
			.getProperty("device.settings.config.vendorconfig.newcallrollover"))
			.getValue()
			== true) {
			if (rolloverConf) {
				conferenceInvokedRollover();
			} else if (rolloverXfer == true) {
				transferInvokedRollover();
			}
			rolloverConf = false;
			rolloverXfer = false;
		}

	}

	/**
	 * Summary label and icon state shown when several calls share the line display; built by
	 * getMutlCallDisplayData.
	 */
	public class MutlCallDisplayData { 
		public String label;
		public CallControlState iconType;

		public MutlCallDisplayData(String label, CallControlState iconType) { 
			this.label = label;
			this.iconType = iconType;
		}
	}

	/**
	 * Tears down the front state: closes non-persistent children, cancels the focus timer, forgets
	 * a pending active call when auto select is off, clears focus marks when another line has
	 * focus, marks the line inactive and empties the shown list.
	 */
	protected final void deactivated() {
		removeChildren();

		if(theTimer != null) {
			theTimer.cancel();
		}

		if(!autoCallSelect) { 
			activeCall = "";
		}
		
		if(!isFocusLine()) { 			
			lostAllCallSerialization();
		}

		LineFeature feature = ((LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(lineInstance))).getLineFeature();

		feature.setLineActive(false);

		setList(new DoublyLinkedList());

		super.deactivated();
	}

	protected final void removeChildren() { 
		for(Enumeration e = _controller.getChildren() ; e.hasMoreElements() ;) { 
			Object comp = e.nextElement();
			// the transient or modeless window needs to be closed gracefully
			if(((Object) ((Component) comp).getModel()) instanceof XsiModel ||
			   ((Component) comp).getModel() instanceof TransInfoModel ||
			   ((Component) comp).getModel() instanceof CandidateCallsListModel ||
			   ((Component) comp).getModel() instanceof ConfirmDialogModel ||
			   ((Component) comp).getModel() instanceof CrossLinePromptsModel 
				)
				continue;			

			// Children that are list items are removed by name and always hide the window; others
			// hide it only while the app has focus.
			if(comp instanceof ListItemInterface) 	{
				removeChild(((ListItemInterface)comp).getName());
				Skin.WINDOW_MODE.hide();				
			} else {
				removeChild((Component) comp);
				if(getApplicationProxy().isAppInFocus())
					Skin.WINDOW_MODE.hide();
			}
		}
	}

	/**
	 * Arms the one-shot focus timer to fire 10 s after the last user interaction, or after 100 ms
	 * if that time has passed. Example: last interaction 3 s ago gives 7000 ms; 12 s ago gives
	 * -2000, so 100 ms. An existing timer is reused.
	 */
	private void handleTimer() {
		long timeout = 10000L - (System.currentTimeMillis() -  OverviewModel.getLastUserInteraction());
		long duration = timeout > 0 ? timeout : 100;
		if(theTimer != null) { 
			theTimer.setInterval(duration, 1);
		} else { 
			theTimer = new Timer(timerProxy, duration, 1, "LineModel");
		}
	}

	/**
	 * Pushes a running focus timer back to a full 10 s, then calls deferUserInteraction.
	 */
	protected final void userInteraction() {
		if(theTimer != null) { 
			theTimer.setInterval(10000L);
		}
		deferUserInteraction();
	}

	/**
	 * Makes the named call the focus call: pushes status, updates the multi-call property (1-based
	 * position, focus line, call total) and selects softkeys. While any candidate list shows, the
	 * parent is asked to reactivate that list instead.
	 */
	protected void highlite(String name) {	
		if (OverviewModel.isShowingCandidateCallsList()) {
			if(TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "highlite", "activate candidate calls list instead");
			}
			notifyParentModel(CallUiHmvcEvents.ACTIVATE_CANDIDATECALLS_LIST, null);
			return;
		}
		WiDebug.print(this);
		TraceDefaults.traceInterface.error("", "", "Highlited Name: " + name + " " + this + ", instance:" + lineInstance);
		highlited = true;
		proxy.controlStatus(theStatus);
		highlitedName = name;
		// getCallListItemNumber returns -1 for calls it does not rank, so the selected index
		// becomes 0 for them.
		mcp.setSelectedCall(this.getCallListItemNumber(highlitedName) + 1);
		mcp.setFocusLine(lineInstance);
		mcp.setTotalCallNo(this.getTotalCallExceptConsultCall(), lineInstance);
		CallComponentFeature feature = this.getCallFeature(highlitedName);
		setStatus(createStatus(feature.getStatus()));
		// A ringing focus call shows the shared ringing set, with a Details key prepended when
		// exactly one call rings on all lines.
		if (CallControlState.getState(feature.getState()) == CallControlState.RINGIN &&
			ringinFeatureSet != null){			
			int num = OverviewModel.getNumActiveCallsOnAllLines(CallControlState.RINGIN);
			if (num > 0){
				if (num == 1){
					Object o = null;
					Feature f[] = new Feature[ringinFeatureSet.length + 1];
					f[0] = Features.createApplicationFeature(Features.DETAILS, 1016);
					f[0].setEnabled(true);					
					for(int k = 1; k < f.length; k++){
						f[k] = ringinFeatureSet[k - 1];
					}
					setDynamicFeatures(f);
				}
				else{
          setDynamicFeatures(ringinFeatureSet);
				}
			}			
		}
		else 
			if ( (feature.getCallHandle().callNumber.intValue() == callHandle.callNumber.intValue() || !callHandle.isCBargingCall()) 
		        && !(feature.getCallHandle().callNumber.intValue() == callHandle.callNumber.intValue()  
					&& feature.getCallHandle().isCBargingCall() && feature.getState() == CallControlState.OFFHOOK.getId())
				) {
			// Otherwise the call's own set is shown when it is the call in callHandle or
			// callHandle is not barging, except when it is that barging call while off hook; an
			// empty set leaves the keys unchanged.
			if (feature.getDynamicFeatures() != null && feature.getDynamicFeatures().length > 0) {
				setDynamicFeatures(feature.getDynamicFeatures());
			}
		}

		/* remember the last focus call name */
		lastFocusCallName = new String(name);

		onCallHighlite(name);
	}

	protected final void unhighlite(String name) {		
		WiDebug.log_brian(this, "highlited= " + highlited);
		// Acts only while highlighted, so a repeated unhighlite does nothing.
		if(highlited) { 
			super.unhighlite(name);
			onCallUnhighlite(name);
		}
	}


	/**
	 * Returns the zero-based rank of a call among calls with at least its duration, counting only
	 * calls that are not ringing or inactive; -1 with no focus call, an unknown call, or a state
	 * that is not ranked. Example: durations 30, 50 and 10 with target 30 count 30 and 50, so the
	 * result is 1.
	 */
	protected final int getCallListItemNumber(String callName){
		int totalCall = -1;
		
		if(myCallOrder != null && hasFocusCall()) {
			
			if(getCallFeature(callName) == null) {				
				return totalCall;
			}

			CallControlState callState = CallControlState.getState(getCallFeature(callName).getState());
			if(callState == CallControlState.RINGIN || 
			   callState == CallControlState.INACTIVE ||
			   callState == CallControlState.PROCEEDING || 
			   callState == CallControlState.RINGOUT ||
			   callState == CallControlState.OFFHOOK	|| 
			   callState == CallControlState.REMOTEHOLD	|| 
			   callState == CallControlState.REMOTEINUSE) {
				return totalCall;
			}
			
			long target = ((CallFeature)getCall(callName).getFeature().getData()).getCallDuration().getDuration();

			for (ListIterator i = myCallOrder.listIterator(); i.hasNext(); ) { 
				CallComponentFeature feature = (CallComponentFeature)	((CallItemDisplay) i.next()).getFeature();
			
				CallControlState state = CallControlState.getState(feature.getState());				
				CallFeature cf = (CallFeature)( feature.getData());				
				CallDuration cDuration = null;
				long time = 0;
				// A call without data or duration counts as 0 and is counted only when the target
				// is also 0.
				if(cf != null) { 
					cDuration = ((CallFeature)( feature.getData())).getCallDuration();
					if(cDuration != null) { 
						time = cDuration.getDuration();
					}
				}				

				if (state != CallControlState.RINGIN &&	state != CallControlState.INACTIVE && (time >= target)) {
					totalCall++;
				}
			}
		}
		return totalCall;
	}


	/**
	 * Total calls on the line minus ringing and inactive ones; e.g. 4 calls with 1 ringing and 1
	 * inactive give 2.
	 */
	protected final int getTotalCallExceptConsultCall() {
        int[] callCount = this.calcCallCount();
		// total minus incoming minus inactive
		WiDebug.log_brian(this, "call count= " + (callCount[INDEX_TOTAL_CALL_COUNT] - callCount[INDEX_RING_IN_CALL_COUNT] - callCount[INDEX_INACTIVE_CALL_COUNT]));
		return (callCount[INDEX_TOTAL_CALL_COUNT] - callCount[INDEX_RING_IN_CALL_COUNT] - callCount[INDEX_INACTIVE_CALL_COUNT]);
	}

	public final int getWeight() { 
		return weight;
	}

	public final long getWeightInitTime() { 
		return weightInitTime;
	}

	/**
	 * Line names are "Line-<instance>"; childRemoved and the parent rely on this form.
	 */
	public static final String getName(int instance) {
		return "Line-" + instance;
	}

	/**
	 * Call names are "Call-<n>", the key used in myCalls and for highlighting.
	 */
	protected static final String getCallName(int index) {
		return "Call-" + index;
	}

	/**
	 * An open conference or transfer model answers for the focus call; otherwise the highlighted
	 * call's state, or INACTIVE when nothing is highlighted.
	 */
	public final CallControlState getFocusCallState() { 
		if(OverviewModel.isShowingConferenceModel() && getChild(conferenceName) != null) { 
			return ((FocusCallInfoIF)getChild(conferenceName).getModel()).getFocusCallState(); 
		}

		if(OverviewModel.isShowingTransferModel() && getChild(transferName) != null) { 
			return ((FocusCallInfoIF)getChild(transferName).getModel()).getFocusCallState(); 
		}

		if((highlitedName == null) || highlitedName.equals("")) 
			return CallControlState.INACTIVE;
		else { 			
			int state = getCallFeature(highlitedName).getState();
			return CallControlState.getState(state);
		}
	}

	private void disposeAllCalls() {
		// Iterates a snapshot of the keys; the entries stay in myCalls until dispose clears the
		// table.
		Object[] arr = myCalls.keySet().toArray();
		for(int i = 0 ; i < arr.length ; i ++) { 
			disposeCall((String) arr[i]);
		}
	}
	
	/**
	 * Unsubscribes the call's listener proxy from both the call and the application proxy, then
	 * disposes the display item; the caller removes the table entry.
	 */
	private void disposeCall(String callName) { 
		CallComponentFeature feature = getCallFeature(callName);
		if(feature != null) { 
			feature.getCallCommandProxy().unsubscribe(feature.getCallListenerProxy());
			getApplicationProxy().unsubscribe(feature.getCallListenerProxy());
			getCall(callName).dispose();
		}
	}

	/**
	 * Copies the focus call's dial buffer into the local dial buffer.
	 */
	protected void updateData(Object data, int state) {
		String tempBuffer = this.getCallFeature(highlitedName).getDialBuffer();			
		dialBuffer.setLength(0);
		dialBuffer.append(tempBuffer);
	}

	/**
	 * Process an incoming processAddCharEvent
	 */
	protected void processAddCharEvent(String data) {
		// The local copy is refreshed before the first character of data is dialed on the
		// highlighted call; any further characters are ignored.
		String tempBuffer = this.getCallFeature(highlitedName).getDialBuffer();			
		dialBuffer.setLength(0);
		dialBuffer.append(tempBuffer);

		this.getCallFeature(highlitedName).getCallCommandProxy().dialCharacter(data.charAt(0));

	}

	// Update call list and set focus.
	// autoCallSelect(true): & can't override active call --> no change focus.
	//                       & can     override active call --> change focus to active call.
	//                       & don't have active call     --> change focus to last focus call.
	// autoCallSelect(false):--> no change focus.
	private void updateCallListAndSetFocus(boolean autoCallSelect) {
		WiDebug.log_brian(this, "autoCallSelect= " + autoCallSelect + ", activeCall= " + activeCall + ", hasFocusCall= " + hasFocusCall() + ", lastFocusCallName= " + lastFocusCallName);

		if (autoCallSelect){
			if (hasFocusCall()){
				// A pending active call is applied once and then cleared.
				if (!activeCall.equals("")){
					setCallSerialization(activeCall);
					mcp.setTotalCallNo(this.getTotalCallExceptConsultCall());
					notifyHighliteThisToView(activeCall);
					activeCall = "";
				}
			}else if (!activeCall.equals("")){					
				setCallSerialization(activeCall);
				mcp.setTotalCallNo(this.getTotalCallExceptConsultCall());

				// With a candidate list up, the focus mark still moves but the view is not asked
				// to highlight, so the list stays in front.
				if (!OverviewModel.isShowingCandidateCallsList()){
					notifyHighliteThisToView(activeCall);
				}else{
					if(TraceDefaults.checkLevel(Level.DEBUG)){
						TraceDefaults.traceInterface.debug(this.getClass().getName(), "updateCallListAndSetFocus", "cannot override active dialog!");
					}
				}
				activeCall = "";
			}else if (!lastFocusCallName.equals("")){
				setCallSerialization(lastFocusCallName);
				mcp.setTotalCallNo(this.getTotalCallExceptConsultCall());
				notifyHighliteThisToView(lastFocusCallName);
			}
		}
		// The call list is rebuilt on every path, even when focus does not change.
		updateCallList();
	}


	public boolean useNumeric() { 
		return inputModeProperty.isNumeric();
	}

	/**
	 * All lookups use "Call-<n>" keys; an unknown call gives null.
	 */
	public final CallItemDisplay getCall(CallNumberHandle callNumberHandle) {
	return (CallItemDisplay) myCalls.get(getCallName(callNumberHandle.callNumber)); 
	}

	public final CallItemDisplay getCall(int callNumberHandle) {
	return (CallItemDisplay) myCalls.get(getCallName(callNumberHandle)); 
	}

	protected final CallItemDisplay getCall(String name) {
		return (CallItemDisplay) myCalls.get(name); 
	}

	protected final CallComponentFeature getCallFeature(CallNumberHandle callNumberHandle) {
		CallItemDisplay call = getCall(callNumberHandle);
		return call != null ? (CallComponentFeature) call.getFeature() : null;
	}

	protected final CallComponentFeature getCallFeature(int callNumberHandle) {
		CallItemDisplay call = getCall(callNumberHandle);
		return call != null ? (CallComponentFeature) call.getFeature() : null;
	}

	protected final CallComponentFeature getCallFeature(String name) {
		CallItemDisplay call = getCall(name);
		return call != null ? (CallComponentFeature) call.getFeature() : null;
	}

	protected void onLineFeatureChanged(LineFeature lineFeature) { }


	protected void onCallFeatureChanged(CallNumberHandle ch, CallFeature callFeature) { }
	protected void onCallHighlite(String ch) { }
	protected void onCallUnhighlite(String ch) { }

	/**
	 * Compares the call's name with the highlighted name; false when nothing is highlighted.
	 */
	protected final boolean isHighlitedCall(CallNumberHandle callNumberHandle) { 
		if(highlitedName == null) 
			return false;
		return highlitedName.equals(getCallName(callNumberHandle.callNumber));
	} 


	public int getLineInstance(){
		return this.lineInstance;
	}

	public String getLineLabel(){
		return lineLabel;
	}

	public String getDialString(){
		return dialBuffer.toString();
	}

	public void setTaskBar(){ 
		// The task bar shows taskTitle only while OverviewModel.isShowingLSC is false.
		if(!OverviewModel.isShowingLSC)
			setTaskBar(createTask(taskTitle, null, null));
	}

	// Slots: 0 total, 1 off-hook, 2 dialing, 3 proceeding, 4 ringout, 5 incoming,
	// 6 connected, 7 remote in use, 8 local hold, 9 remote hold, 10 hold reverted,
	// 11 inactive, 12 whisper.
	public int[] calcCallCount(){
		// Counts this line's calls by state as reported by the tool; each call adds to slot 0 and
		// to at most one state slot, so a state matching none is only in the total. A null call
		// list gives all zeros.
		int[] callCount = new int[13];

		CallInfoIF[] currentCalls = lineModelTool.getCallListOnLine();
		if(currentCalls == null) {
			return callCount;
		}

		for (int i = 0; i < currentCalls.length; i++){ 
			if (currentCalls[i] != null){
				callCount[INDEX_TOTAL_CALL_COUNT]++;
				CallControlState callState = CallControlState.getState(currentCalls[i].getCallFeature().getState());
				/* CallControlState local attributes specify the view from party A's perspective.*/
				if (callState == CallControlState.LOCALHOLD)
					callCount[INDEX_LOCAL_HOLD_CALL_COUNT]++;
				else if (callState == CallControlState.REMOTEHOLD)
					callCount[INDEX_REMOTE_HOLD_CALL_COUNT]++;
				else if (callState == CallControlState.REMOTEINUSE)
					callCount[INDEX_REMOTE_IN_USE_CALL_COUNT]++;
				else if (callState == CallControlState.RINGIN)
					callCount[INDEX_RING_IN_CALL_COUNT]++;
				else if (callState == CallControlState.HOLDREVERTED)
					callCount[INDEX_HOLDREVERTED_CALL_COUNT]++;
				else if (callState == CallControlState.CONNECTED)
					callCount[INDEX_CONNECTED_CALL_COUNT]++;
				else if (callState == CallControlState.RINGOUT)
					callCount[INDEX_RING_OUT_CALL_COUNT]++;
				else if (callState == CallControlState.OFFHOOK)
					callCount[INDEX_OFFHOOK_CALL_COUNT]++;
				else if (callState == CallControlState.DIALING)
					callCount[INDEX_DIALING_CALL_COUNT]++;
				else if (callState == CallControlState.PROCEEDING)
					callCount[INDEX_PROCEEDING_CALL_COUNT]++;
				else if (callState == CallControlState.WHISPER)
					callCount[INDEX_WHISPER_CALL_COUNT]++;
				else if (callState == CallControlState.INACTIVE)
					callCount[INDEX_INACTIVE_CALL_COUNT]++;
			}

		}
		return callCount;
	}

  /**
   * Decides whether RESUME should open a list: 3 when no call has focus and only held, remote or
   * ringing calls remain with at least two local holds; 4 when all calls are remote held or in use
   * with at least two remote holds and line key barge is not 1; otherwise -1. Example: 2 local
   * holds plus 1 ringing, no focus, gives 3.
   */
  public int needShowListAfterPressSoftkey(CallControlFeature theFeature){
  	int[] callCount = this.calcCallCount();
  	if (callCount[INDEX_TOTAL_CALL_COUNT] < 2)
  		return -1;

  	if (theFeature.equals(CallControlFeature.RESUME)){
  		if (!hasFocusCall() && callCount[INDEX_TOTAL_CALL_COUNT] == 
  			callCount[INDEX_LOCAL_HOLD_CALL_COUNT] + callCount[INDEX_REMOTE_HOLD_CALL_COUNT] + callCount[INDEX_REMOTE_IN_USE_CALL_COUNT] + 
  			callCount[INDEX_RING_IN_CALL_COUNT] && 
  			callCount[INDEX_LOCAL_HOLD_CALL_COUNT] > 1) {
  			return 3;
  		}else if (callCount[INDEX_TOTAL_CALL_COUNT] == 
  			callCount[INDEX_REMOTE_HOLD_CALL_COUNT] + callCount[INDEX_REMOTE_IN_USE_CALL_COUNT] &&
  			callCount[INDEX_REMOTE_HOLD_CALL_COUNT] > 1 &&
  			lineModelTool.getLineKeyBarge() != 1) {
				return 4;
  		}
  	}
  	return -1;
  }

  public boolean needAutoShowListAfterEndCall(){
      
	// True only on the focus line when every call is local hold, remote hold, remote in use or
	// ringing and at least two are local holds.
	if(!isFocusLine())
		return false;

  	int[] callCount = this.calcCallCount();
  	if ((callCount[INDEX_TOTAL_CALL_COUNT] == callCount[INDEX_LOCAL_HOLD_CALL_COUNT] + callCount[INDEX_REMOTE_HOLD_CALL_COUNT] + 
  	    callCount[INDEX_REMOTE_IN_USE_CALL_COUNT] + callCount[INDEX_RING_IN_CALL_COUNT]) && 
  		(callCount[INDEX_LOCAL_HOLD_CALL_COUNT] > 1))
  		return true;
  	return false;
  }
  protected void callerListPerformAction(int action, Object data){
      // Forwards an update to an open CallerList child; skipped when there is no such child or no
      // data.
      Component element = getChildByName(CallerList.getName());
      if(null != element && null != data){
	  element.getModel().performAction(action, this, data);
      }
  }

	/**
	 * Picks the summary for a multi-call line, first match wins; null with fewer than two calls or
	 * when no case fits. Example: 3 ringing and 1 remote in use give the incoming-calls text with
	 * count 3 and the RINGIN icon.
	 */
	public MutlCallDisplayData getMutlCallDisplayData(){
		int[] callCount = this.calcCallCount();
		if (callCount[INDEX_TOTAL_CALL_COUNT] < 2)
			return null;

		if (callCount[INDEX_RING_IN_CALL_COUNT] + callCount[INDEX_REMOTE_IN_USE_CALL_COUNT] == callCount[INDEX_TOTAL_CALL_COUNT] && callCount[INDEX_RING_IN_CALL_COUNT] > 1)
			return new MutlCallDisplayData(PhraseTags.S_INCOMING_CALLS.toString(callCount[INDEX_RING_IN_CALL_COUNT]), CallControlState.RINGIN);
		else if (callCount[INDEX_TOTAL_CALL_COUNT] == 
				callCount[INDEX_REMOTE_HOLD_CALL_COUNT] + callCount[INDEX_RING_IN_CALL_COUNT] && callCount[INDEX_REMOTE_HOLD_CALL_COUNT] > 1)
			return new MutlCallDisplayData(PhraseTags.S_CALLS_ON_HOLD.toString(callCount[INDEX_REMOTE_HOLD_CALL_COUNT]), CallControlState.REMOTEHOLD);
		else if (!this.hasFocusCall() && 
				callCount[INDEX_TOTAL_CALL_COUNT] == callCount[INDEX_LOCAL_HOLD_CALL_COUNT] + callCount[INDEX_REMOTE_HOLD_CALL_COUNT] + callCount[INDEX_REMOTE_IN_USE_CALL_COUNT] + callCount[INDEX_RING_IN_CALL_COUNT] 
			&& callCount[INDEX_LOCAL_HOLD_CALL_COUNT] > 1)
			return new MutlCallDisplayData(PhraseTags.S_CALLS_ON_HOLD.toString(callCount[INDEX_LOCAL_HOLD_CALL_COUNT]), CallControlState.LOCALHOLD);		
		else if (!this.hasFocusCall() && 
    		callCount[INDEX_TOTAL_CALL_COUNT] == 
      		callCount[INDEX_HOLDREVERTED_CALL_COUNT] + callCount[INDEX_LOCAL_HOLD_CALL_COUNT] + callCount[INDEX_REMOTE_HOLD_CALL_COUNT] + callCount[INDEX_REMOTE_IN_USE_CALL_COUNT] + callCount[INDEX_RING_IN_CALL_COUNT] 
    		&& (callCount[INDEX_LOCAL_HOLD_CALL_COUNT] + callCount[INDEX_HOLDREVERTED_CALL_COUNT] > 1))
			return new MutlCallDisplayData(PhraseTags.S_CALLS_ON_HOLD.toString(callCount[INDEX_LOCAL_HOLD_CALL_COUNT] + callCount[INDEX_HOLDREVERTED_CALL_COUNT]), CallControlState.RINGIN);
		else if (callCount[INDEX_TOTAL_CALL_COUNT] == callCount[INDEX_REMOTE_IN_USE_CALL_COUNT]){
			return new MutlCallDisplayData(PhraseTags.S_CALLS_IN_USE.toString(callCount[INDEX_REMOTE_IN_USE_CALL_COUNT]), CallControlState.REMOTEINUSE);
		}else if (callCount[INDEX_TOTAL_CALL_COUNT] == callCount[INDEX_REMOTE_HOLD_CALL_COUNT] + callCount[INDEX_REMOTE_IN_USE_CALL_COUNT] + callCount[INDEX_RING_IN_CALL_COUNT] &&
				callCount[INDEX_REMOTE_IN_USE_CALL_COUNT] > 0 && callCount[INDEX_REMOTE_HOLD_CALL_COUNT] > 0){
			// Mixed remote hold and remote in use: the text shows held calls out of all remote
			// calls, e.g. 2 held and 1 in use give 2 of 3.
			int inBargeNo = callCount[INDEX_REMOTE_HOLD_CALL_COUNT] + callCount[INDEX_REMOTE_IN_USE_CALL_COUNT];
			return new MutlCallDisplayData(PhraseTags.S_OF_S_CALLS_ON_HOLD.toString(callCount[INDEX_REMOTE_HOLD_CALL_COUNT], inBargeNo), CallControlState.REMOTEHOLD);	
		}
		else
			return null;
	}

	public String getLastFocusCallName(){
		return lastFocusCallName;
	}

	/**
	 * Clears the focus mark of every call in order; deactivated uses it when another line has
	 * focus.
	 */
	private void lostAllCallSerialization(){
		if(myCallOrder == null || myCallOrder.size() == 0)
			return;		

		for(ListIterator callOrder = myCallOrder.listIterator(); callOrder.hasNext(); ){ 
			CallItemDisplay tempCall = (CallItemDisplay) callOrder.next();
			tempCall.unCallSerialization();
		}
	}
	
	/**
	 * True at the first call whose item carries the focus mark set by setCallSerialization.
	 */
	public boolean hasFocusCall(){
		if(myCallOrder == null || myCallOrder.size() == 0)
			return false;
		
		for(ListIterator callOrder = myCallOrder.listIterator(); callOrder.hasNext(); ){ 
			CallItemDisplay tempCall = (CallItemDisplay) callOrder.next();
			if (tempCall.isCallSerialization())
				return true;
		}

		return false;
	}

	/**
	 * True only when exactly one call on the line is remote in use; none or several give false.
	 */
	public boolean hasRemoteinuseCall(){
		if(myCallOrder == null || myCallOrder.size() == 0)
			return false;

		List tempCallList = new DoublyLinkedList();

		for(ListIterator callOrder = myCallOrder.listIterator(); callOrder.hasNext(); ){ 
			CallComponentFeature callComponent = (CallComponentFeature)	((CallItemDisplay) callOrder.next()).getFeature();
			if (CallControlState.getState(callComponent.getState()).equals(CallControlState.REMOTEINUSE))
				tempCallList.add(callComponent);
		}

		if(tempCallList.size() > 0 && tempCallList.size() == 1)
			return true;
		else
			return false;

	}

	/**
	 * Sets the focus mark by state: connected, off hook, ring-out and proceeding always; local
	 * hold or hold reverted only when it is the single such call; remote in use and remote hold
	 * are unmarked; other states are left alone. Example: with two local-hold calls neither is
	 * marked here.
	 */
	public void setCallSerialization(CallNumberHandle h){
		CallItemDisplay tempCall = this.getCall(h);
		int[] callCount = this.calcCallCount();

		if (tempCall == null) return;
		
		CallControlState cs = CallControlState.getState((((CallComponentFeature)tempCall.getFeature()).getState()));
		WiDebug.log_brian(this, "CallState = " + cs.getName());
		if (cs ==  CallControlState.CONNECTED)
			tempCall.CallSerialization();		
		else if (cs == CallControlState.OFFHOOK || cs == CallControlState.RINGOUT || cs == CallControlState.PROCEEDING)			  			
			tempCall.CallSerialization();

		else if (cs ==  CallControlState.LOCALHOLD){
			if (callCount[INDEX_LOCAL_HOLD_CALL_COUNT] + callCount[INDEX_HOLDREVERTED_CALL_COUNT] == 1)
				tempCall.CallSerialization();
		}
		else if (cs == CallControlState.REMOTEINUSE || cs == CallControlState.REMOTEHOLD)
			tempCall.unCallSerialization();
		else if (cs == CallControlState.HOLDREVERTED && callCount[INDEX_LOCAL_HOLD_CALL_COUNT] + callCount[INDEX_HOLDREVERTED_CALL_COUNT] == 1)
			tempCall.CallSerialization();
	}

	/**
	 * Same rules as the handle version, with the call found by name.
	 */
	public void setCallSerialization(String callName){
		CallItemDisplay tempCall = this.getCall(callName);
		int[] callCount = this.calcCallCount();

		if (tempCall == null) return;
		
		CallControlState cs = CallControlState.getState((((CallComponentFeature)tempCall.getFeature()).getState()));
		WiDebug.log_brian(this, "name= " + callName + ", callstate= " + cs.getName());
		if (cs ==  CallControlState.CONNECTED)
			tempCall.CallSerialization();		
		else if (cs == CallControlState.OFFHOOK || cs == CallControlState.RINGOUT || cs == CallControlState.PROCEEDING)			  			
			tempCall.CallSerialization();

		else if (cs ==  CallControlState.LOCALHOLD){
			if (callCount[INDEX_LOCAL_HOLD_CALL_COUNT] + callCount[INDEX_HOLDREVERTED_CALL_COUNT] == 1)
				tempCall.CallSerialization();
		}
		else if (cs == CallControlState.REMOTEINUSE || cs == CallControlState.REMOTEHOLD)
			tempCall.unCallSerialization();
		else if (cs == CallControlState.HOLDREVERTED && callCount[INDEX_LOCAL_HOLD_CALL_COUNT] + callCount[INDEX_HOLDREVERTED_CALL_COUNT] == 1)
			tempCall.CallSerialization();		
	}

	public Hashtable getMyCalls(){
		return this.myCalls;
	}


	public CallNumberHandle getCallHandle(){
		return callHandle;
	}



	/**
	 * Returns softkeys cached for a call state: copies of remoteFeatureSet for remote in use and
	 * resumeFeatureSet for remote hold, otherwise the myFeatureSets entry with nulls packed to the
	 * front and trailing slots left null. Null when nothing is cached.
	 */
	public Feature[] getDynamicFeatures(CallControlState callControlState){		
		if (callControlState == CallControlState.REMOTEINUSE){
			Feature[] fs = null;
			if (remoteFeatureSet != null){
				fs = new Feature[remoteFeatureSet.length];
				for (int i = 0; i < remoteFeatureSet.length; i++){
					fs[i] = remoteFeatureSet[i];
				}				
			}												
			return  fs;
		}	

		
		else if (callControlState == CallControlState.REMOTEHOLD){
			Feature[] fs = null;
			if (resumeFeatureSet != null){
				fs = new Feature[resumeFeatureSet.length];
				for (int i = 0; i < resumeFeatureSet.length; i++){
					fs[i] = resumeFeatureSet[i] ;
				}				
			}												
			return  fs;
		}

		if (myFeatureSets != null && myFeatureSets.isEmpty())	
			return null;

		Object key = null;
		Feature[] fs = null;
		if (myFeatureSets.containsKey(callControlState)){
			Feature[] fs1 = null; 
			fs1 = (Feature[]) myFeatureSets.get(callControlState);															

			if (fs1 != null){
				fs = new Feature[fs1.length];			
				int j = 0;
				for (int i = 0; i < fs1.length; i ++){
					if (fs1[i] != null){
						fs[j] = fs1[i];
						j++;							
					}					
				}
			}
		}


		return  fs;

	}

    /*
     * <p>Description:
     * This class defines a model for line in ringer-line view .
     * This model shows summary information of the line and the callers in the line.
     * All operations on the calls are performed here.
     * </p>
     */

	public ILine getLineCommandSink() {
		return lineCommandSink;
	}

	/**
        * Method to get callList by calltype.
        */
    private List getCallerListByListType(int type) {
        // Filters the call order by list type (3, 4, 5, 6, 7, 9 as noted below; any other type
        // keeps every call) and keeps only calls with a non-blank name or number; returns null
        // rather than an empty list.
        List callsList = new DoublyLinkedList();
        String callerOrCallee = "";
        ListIterator callIter = myCallOrder.listIterator();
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
                if (call != null) {
                    /*if this line contains inbound/forward  calls(incoming)*/
                    if (call.getCallType() == CallType.INBOUND || call.getCallType() == CallType.FORWARD) {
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


	/**
	 * Opens the TransferInfo child with app focus and records in OverviewModel that it shows, so
	 * childRemoved of other dialogs leaves focus to it until it closes.
	 */
	private final void showTransferSuccess(){
		TraceDefaults.traceInterface.debug(this.getClass().getName(),"showTransferSuccess","Show Transfer Success");
		ComponentFeature _f = new ComponentFeature("",
						true, 0, null);
							
		Component success = new TransferInfo().createItem(null,"",this.getApplicationProxy(),_f);
		this.getApplicationProxy().setApplicationActive(true,IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
		this.getApplicationProxy().requestAppFocus();
		this.getApplicationProxy().reserveIdleToken(true);
		this.highlited = false;
		this.addChild(success);
		this.openChild(success.getName());
		OverviewModel.showTransferInfoModel(true);	
	
	}
	/**
	 * True only when the saved original call id is set, still equals OverviewModel's copy, and a
	 * call with that reference is still in the order.
	 */
	private final boolean hasOriginalConnectedCall() 
	{
		if (this.originalConnectedCallId == -1)
		{
			return false;
		}
		ListIterator li= myCallOrder.listIterator();
		while(li.hasNext())
		{
			CallItemDisplay call_1= (CallItemDisplay)li.next();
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
                    if(call.getCallType()==CallType.INBOUND)
                    {
                        callerOrCallee=(call.getCallingParty().partyName.equals(""))? call.getCallingParty().partyNumber:  call.getCallingParty().partyName;
                    }
                    else if(call.getCallType()==CallType.OUTBOUND)
                    {
                          callerOrCallee=(call.getCalledParty().partyName.equals(""))? call.getCalledParty().partyNumber:  call.getCalledParty().partyName;
                    }
                    if (status == CallControlState.LOCALHOLD &&
                        refId != OverviewModel.getOriginallConnectedCallId() &&
                        !callerOrCallee.trim().equals("")) {
                        callsList.add(callFeature);
                    }
                }
            }
            // Returns null rather than an empty list, which crossLineFeature treats as nothing to
            // do.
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
		// Builds or updates the incoming-call toast from all calls on all lines: n counts ringing
		// calls with a called party name or number, m counts calls that are connected, held, hold
		// reverted or whispering. The toast shows when the ringing count grew and this call rings,
		// or refreshes when a toast is already up.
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
				// Entries fill the array from slot 0, so n is also the number of filled slots.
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
	 		   m++;
	        }			

		}

		if (notifier.isToastOn()) {
			toastCallNumber = notifier.getToastIncomingCallNumber();
		}
// isRinginCallIncrease :: if the ringing number is increased.
		if (toastCallNumber<n){
			isRinginCallIncrease = true;	
		}else{
			isRinginCallIncrease = false;
		}
		        if ((isRinginCallIncrease && CallControlState.RINGIN == CallControlState
                .getState(feature.getState()))||(!isRinginCallIncrease && notifier.isToastOn())) 
		{	
			// With no talking or held call outside meet-me, dialing and predial, an incoming toast
			// of type 1 or 2 is hidden and nothing new is shown.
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
			// One ringing call: its content lines are copied up to the first null, the type is 1,
			// and a title icon is chosen from this call's precedence; several ringing calls give
			// one count line and type 2.
			if (n == 1) {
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
				content[0] = PhraseTags.S_INCOMING_CALLS.toString( String.valueOf(n)) ;
				callingToast.setType(2);
			}
			else if (n == 0)
			{
				if(notifier.isToastOn() &&(notifier.getToastType() == 1 || notifier.getToastType() == 2))
				{
					notifier.hideToastNotification();
				}
				return;
			}
            // Non-empty calling display text becomes the second line; with a talking call and one
            // ringer, the first line becomes the calling number and the third line the content
            // line containing the Fors phrase, if any.
            if (!(feature.getCalDisplayText().equals(""))){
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
	            content[1] = feature.getCalDisplayText();
            }
            AnimatedGraphic[] icon = new AnimatedGraphic[1];
 			icon[0] = Skin.AG_RINGIN_TOAST;
 			if(isPriority){
 				callingToast.setTitleIcon(niceDay.copy());
 			}
 			// The title comes from the entry the tool picks as the last ringing call; the timeout
 			// comes from the incoming-call toast timer property.
 			callingToast.setTitle(lineModelTool.getLastRinginCall(incomingCallToastInfos).getIncomingCallToastTitle());
 			callingToast.setHasContentIcon(true);
 			callingToast.setAnimatedGraphic(icon);
            callingToast.setContent(content);
            callingToast.setTimeOut(((IntegerProperty)Property.getProperty("device.settings.config.toast.incomingcalltoasttimer")).getValue() );
            callingToast.setIncomingCallNumber( n);
            // A toast already on is updated in place rather than started again.
            if(notifier.isToastOn()) {
             	notifier.updateToast(callingToast);
            } else {
            	notifier.startToastNotification(callingToast);
            }  
		}
    }
 
    /**
     * Opens a barge confirmation over the given calls and records this line as its owner; a null
     * or empty list opens nothing.
     */
    private final void createBargeConfirmDialog(List callList){
    	
		if ( callList == null || callList.size() == 0 )
			return;
		BargeConfirmDialog bargeConfirm = new BargeConfirmDialog();
		ComponentFeature _fe = new ComponentFeature("", true, 0, new
													BargeConfirmDialog.MyData(this,callList));
		Component children = bargeConfirm.createItem(null,"",this.getApplicationProxy(),_fe);
		this.getApplicationProxy().setApplicationActive(true,IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
		this.getApplicationProxy().requestAppFocus();
		this.getApplicationProxy().reserveIdleToken(true);
		this.highlited = false;
		this.addChild(children);
		this.openChild(children.getName());
		OverviewModel.showBargeConfirmDialog(lineInstance);
    }
    
    /**
     * Stores left for childRemoved, asks the dialog to close itself, and clears the owner line in
     * OverviewModel whether or not a dialog was found.
     */
    private final void removeBargeConfirmDialog(boolean left) {
	  	
        needActivateAfterRemovingChild(left);
        Component BargeConfirmChild = getChildByName(BargeConfirmDialog.getName());
 
        if(BargeConfirmChild!=null){
            BargeConfirmChild.getModel().performAction(CallUiHmvcEvents.REMOVE_BARGE_CONFIRM_DIALOG,null,null);
        }
        else if(TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),
                                "removeBargeConfirmDialog","child is null!");
        }
        OverviewModel.showBargeConfirmDialog(-1);
    }
    
    private final void switchBargeConfirmDialog(List callList){
    	// Acts only when another line owns the barge dialog: the parent closes that one without
    	// reopening its line, then one opens here.
    	int lineId = OverviewModel.getLineIdOfBargeConfirmDialog();
		if (lineId != this.lineInstance ){
			this.notifyParentModel(CallUiHmvcEvents.REMOVE_BARGE_CONFIRM_DIALOG_BEAFORE_OPEN_NEW,
								this,this.getName());
			createBargeConfirmDialog(callList);
		}
    }
    
    /**
     * Used when another line is about to open its own dialog: the dialog closes without reopening
     * its parent; the owner is cleared here only when no dialog was found.
     */
    private final void removeBargeConfirmDialogBeforeOpenNew(boolean left){
    	needActivateAfterRemovingChild(left);
        Component BargeConfirmChild = getChildByName(BargeConfirmDialog.getName());
        if(BargeConfirmChild!=null){
            BargeConfirmChild.getModel().performAction(CallUiHmvcEvents.REMOVE_BARGE_CONFIRM_DIALOG_NOT_OPEN_PARENT,
			                                             null,null);
        }else{
            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(this.getClass().getName(),
			                    "removeBargeConfirmDialog","child is null!");
            }
            OverviewModel.showBargeConfirmDialog(-1);
        }
    }
	
	/**
    *  Insert in the list in ascending order of callId
    */  
 	private final void ascendingInsert(CallComponentFeature feature ){
 		// Keeps myCandidateCalls sorted by call id: stops at the first larger id, steps back and
 		// inserts before it, or appends when none is larger. Example: ids 3 and 7 with new 5: the
 		// walk stops at 7, steps back, and 5 goes between them. Equal ids go after existing ones.
 		if (myCandidateCalls.size() != 0){
 			boolean insert = false;
 			ListIterator li = myCandidateCalls.listIterator();
 			while(li.hasNext()){
				if(((CallFeature)((CallComponentFeature)li.next()).getData()).getCallId().getId() > ((CallFeature)feature.getData()).getCallId().getId() ){
					insert = true;
					break;
				}
 			}
 			if (insert){
 				if (li.hasPrevious()){
 					li.previous();
 					li.add(feature);
 				}else{
 					li = myCandidateCalls.listIterator();
 					li.add(feature);
 				}
 			}else{
 				li.add(feature);
 			}
 		}else{
 			myCandidateCalls.add(feature);
 		}
 	}
 	
 	private final void switchCandidateCallsList(List callList,int operationMode){
 		// Opens a list here only when another line owns the current one, after the parent removes
 		// that one without reopening its line.
 		int lineId = OverviewModel.getLineIdOfCandidateCallsList();
        if (lineId != this.lineInstance ){
		    this.notifyParentModel(CallUiHmvcEvents.REMOVE_PRE_CANDIDATECALLS_LIST_BEAFORE_OPEN_NEW_CANDIDATECALLS_LIST,
		    					    this,this.getName());
		    createCandidateCallsList(callList,operationMode);
        }
 	}
 	/**
 	 * Candidate-list counterpart of removeBargeConfirmDialogBeforeOpenNew.
 	 */
 	private final void removeCandidateCallsListBeforeOpenNewCandidateCallsList(boolean left){
 		needActivateAfterRemovingChild(left);
 		Component candidateCallsListChild = getChildByName(CandidateCallsList.getName());

 		if(candidateCallsListChild!=null){
 			candidateCallsListChild.getModel().performAction(CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST_DONOT_OPEN_PARENT,null,null);
 		}else{
	        if(TraceDefaults.checkLevel(Level.DEBUG)){
	            TraceDefaults.traceInterface.debug(this.getClass().getName(),"removeCandidateCallsList","child is null!");
			}
			OverviewModel.showCandidateCallsList(-1,0);
 		}
 	}
	/**
	* Ends every call on any line that is off hook or still dialing.
    */  
	private void closeIncompleteCall(){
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
	    // Copies the calls into myCandidateCalls sorted by id, builds the list child for the mode,
	    // makes the app active and opens it; resume modes first end every off-hook or dialing call
	    // on all lines. Adding the child and recording the owner happen while holding
	    // OverviewModel.synchObjectForCallEnded, so code holding that lock sees both or neither.
	    MenuItems allCalls = new MenuItems("CandidateCallsList");
	    myCandidateCalls.clear();
	    for(int i = 0; i< callList.size(); i++ ){
		  this.ascendingInsert((CallComponentFeature)callList.get(i));
	    }
		CandidateCallsList callCandidate = new CandidateCallsList();
	    ComponentFeature _fe = null;
		switch (operationMode) {
			case CandidateCallsList.MyData.CONFERENCE:
				_fe = new ComponentFeature("", true, 0, new
											CandidateCallsList.MyData(myCandidateCalls,this,
											CandidateCallsList.MyData.CONFERENCE));										
				break;
	        case CandidateCallsList.MyData.TRANSFER:
	            _fe = new ComponentFeature("", true, 0, new
	                                       CandidateCallsList.MyData(myCandidateCalls,this,
	                                                                 CandidateCallsList.MyData.TRANSFER));
	            break;
            case CandidateCallsList.MyData.LOCAL_RESUME:
                closeIncompleteCall();
                _fe = new ComponentFeature("", true, 0, new
                                           CandidateCallsList.MyData(myCandidateCalls,this,
                                                                     CandidateCallsList.MyData.LOCAL_RESUME));
                break;
            case CandidateCallsList.MyData.REMOTE_RESUME:
                closeIncompleteCall();
                _fe = new ComponentFeature("", true, 0, new
                                           CandidateCallsList.MyData(myCandidateCalls,this,
                                                                     CandidateCallsList.MyData.REMOTE_RESUME));
                break;
            case CandidateCallsList.MyData.LOCAL_PICKUP:
                _fe = new ComponentFeature("", true, 0, new
                                           CandidateCallsList.MyData(myCandidateCalls,this,
                                                                     CandidateCallsList.MyData.LOCAL_PICKUP));
                break;
			case CandidateCallsList.MyData.REMOTE_PICKUP:
				_fe = new ComponentFeature("", true, 0, new
											CandidateCallsList.MyData(myCandidateCalls,this,
											CandidateCallsList.MyData.REMOTE_PICKUP));
				break;
			case CandidateCallsList.MyData.REMOTE_BARGE:
				_fe = new ComponentFeature("", true, 0, new
											CandidateCallsList.MyData(myCandidateCalls,this,
											CandidateCallsList.MyData.REMOTE_BARGE));
				break;
			// An unlisted mode leaves _fe null.
			default:
				break;
	    }
		Component children = callCandidate.createItem(allCalls,"",this.getApplicationProxy(),_fe);
		this.getApplicationProxy().setApplicationActive(true,IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
		this.getApplicationProxy().requestAppFocus();
		this.getApplicationProxy().reserveIdleToken(true);
		this.highlited = false;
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
		// Re-sorts the new calls into myCandidateCalls and sends them to the open list; with no
		// list child the showing state is cleared instead.
		Component candidateCallsListChild = getChildByName(CandidateCallsList.getName());
 		if(candidateCallsListChild!=null){
 			myCandidateCalls.clear();
	 		for(int i = 0; i< callList.size(); i++ ){ 
			  this.ascendingInsert((CallComponentFeature)callList.get(i));
 			}
 			candidateCallsListChild.getModel().performAction(CallUiHmvcEvents.UPDATE_CANDIDATECALLS_LIST,null,myCandidateCalls);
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
 		// Stores left for childRemoved, then asks the list to close itself; with no list child the
 		// showing state is cleared here.
 		needActivateAfterRemovingChild(left);
        Component candidateCallsListChild = getChildByName(CandidateCallsList.getName());
 		if(candidateCallsListChild!=null){
 			candidateCallsListChild.getModel().performAction(CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST,null,null);
 		}else{
	        if(TraceDefaults.checkLevel(Level.DEBUG)){
	            TraceDefaults.traceInterface.debug(this.getClass().getName(),"removeCandidateCallsList","child is null!");
			}
			OverviewModel.showCandidateCallsList(-1,0);
		}
    	
 	}
    
    /**
    * createConfirmDialog() create ConfirmDialog through MenuItem
    */  
	private final void createConfirmDialog(CallComponentFeature target,int operationMode){
 				
	    // Builds a confirm dialog for one target call: the prompt for the mode (1 conference, 2
	    // transfer, 9 resume, else the bare name) is wrapped to the menu width, one item per line.
	    // myCandidateCalls then holds only the target, so callEnd can tell when it ends and remove
	    // the dialog.
	    MenuItems allCalls = new MenuItems("confirmMenu");
        myCandidateCalls.clear();
        String calleeInfo = null;
		MenuItem menuItem = null;
		
		CallInfo callInfo = ((CallFeature)target.getData()).getCallInfo();
	    CallType type = ((CallFeature)target.getData()).getCallType();
	
	    if(type == CallType.INBOUND || type ==CallType.FORWARD){
	    		// fall back to the number when no name is known
		        calleeInfo = callInfo.callingParty.partyName;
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
        // An open conference or transfer model is asked to close first so the dialog comes to the
        // front.
        if(OverviewModel.isShowingConferenceModel()){
            notifyParentModel(CallUiHmvcEvents.CLOSE_CONFERENCE_MODEL,this,
                            this.getName());
        }else if(OverviewModel.isShowingTransferModel()){
            notifyParentModel(CallUiHmvcEvents.CLOSE_TRANSFER_MODEL,this,
                            this.getName());
        }
        

	    ConfirmDialog confirmDialog = new ConfirmDialog();
            ComponentFeature _fe = null;
            // Modes 1, 2 and 9 map to dialog types 1, 2 and 3; any other mode leaves _fe null.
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
        // Asks the first confirm dialog child to close itself; the OverviewModel flag is cleared
        // later in childRemoved.
        Enumeration children = getChildren();
        while(children.hasMoreElements()){
            Component child = (Component)children.nextElement();
            if(child.getName().startsWith(ConfirmDialog.getName())){

                if(TraceDefaults.checkLevel(Level.DEBUG)){
                    TraceDefaults.traceInterface.debug(this.
                                    getClass().getName(),"removeConfirmDialog",
                                    "found out child: "+child.getName());
                }
                child.getModel().performAction(CallUiHmvcEvents.REMOVE_CONFIRM_DIALOG,null,null);
                break;
            }
        }
 	}
 	/**
 	 * Asks the first transfer info child to close itself; childRemoved then clears its
 	 * OverviewModel flag and requests the overview.
 	 */
 	private final void removeTransInfoDialog(){
 		Enumeration children = getChildren();
        while(children.hasMoreElements()){
            Component child = (Component)children.nextElement();
            if(child.getName().startsWith(TransferInfo.getName())){
            	System.out.println("[LineModel.removeTransInfoDialog()], found out child: " +
                                    child.getName());
                child.getModel().performAction(CallUiHmvcEvents.CLOSE_TRANSFER_INFO_MODEL,null,null);
                break;
            }
        }
 	}

	/**
	 * Asks the first transfer model child to close itself.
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
		    	   componentChild.getModel().performAction(CallUiHmvcEvents.CLOSE_TRANSFER_MODEL, null, null);
		    	   break;
		       }
		    }
	}

    /**
     * activateFlag is stored only when a prompt child exists, just before it is told to close.
     */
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
               needActivateAfterRemovingChild(activateFlag);
               componentChild.getModel().performAction(CallUiHmvcEvents.REMOVE_CROSSLINE_PROMPTS, null, null);
               break;
           }
        }
    }

    /**
     * Looks only at the first child and closes it when it is a caller details child.
     */
    private final void removeCallerDetails()
    {
        Enumeration children = getChildren();
        if (children.hasMoreElements())
        {
            Component componentChild = (Component) children.nextElement();
            if (componentChild.getName().startsWith(CallerDetails.getName()))
            {
                componentChild.getModel().performAction(CallUiHmvcEvents.CLOSE_CALLER_DETAILS, null, null);
            }
        }
    }

	public Feature[] getResumeFeatureSet() {
		return resumeFeatureSet;
	}

	 /**
	  * Stores the softkeys and shows them while highlighted, unless a candidate list, crossline
	  * prompt or confirm dialog shows on any line; then the call is ignored so that dialog's keys
	  * stay.
	  */
	 protected final void setDynamicFeatures(Feature[] dynamicFeatures) {
		 if(OverviewModel.isShowingCandidateCallsList()||OverviewModel.isShowingCrossLinePrompts()||OverviewModel.isShowingConfirmDialog()){
			 return;
		 }
	        this.dynamicFeatureSet = dynamicFeatures;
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
                // A null all-calls array counts as not hidden.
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
     * True when the focus call rings, or when every call on all lines is ringing or remote in use
     * with at least one ringing. Example: 2 ringing and 1 remote in use out of 3 gives true.
     */
    private boolean needShowRinginSoftkeySet(){
        return getFocusCallState() == CallControlState.RINGIN 
                   || (OverviewModel.getNumActiveCallsOnAllLines(CallControlState.RINGIN)>0
                        && CallAgent.getInstance().getAllCallsOnAllLines().length
                          == (OverviewModel.getNumActiveCallsOnAllLines(CallControlState.RINGIN)
                              + OverviewModel.getNumActiveCallsOnAllLines(CallControlState.REMOTEINUSE)));
    }

	/**
	 * Copies a non-empty set into the shared ringing set only when cf rings, then, outside dialing
	 * and predial, shows it on the call and line, with Details prepended when exactly one call
	 * rings on all lines. When not highlighted, the parent is asked to update the focus line's
	 * ringing keys if they should show.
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
                    
                    if(this.highlited)
                    {
                        ;
                    }
                    else
                    {
                        if(needShowRinginSoftkeySet())
                            notifyParentModel(CallUiHmvcEvents.UPDATE_RINGIN_SOFTKEY_ON_FOCUS_LINE, this, this.ringinFeatureSet);
                    }
                }
            } 
        } 
    }

	/**
	 * Like the two-argument form without a call: copies any non-empty set and shows it only on the
	 * line.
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
                            notifyParentModel(CallUiHmvcEvents.UPDATE_RINGIN_SOFTKEY_ON_FOCUS_LINE, this, this.ringinFeatureSet);
                    }
                }
            } 
        } 
    }
	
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
	
	private boolean isPrimaryLine()
    {
	    return (lineInstance==1);
    }
	
	/**
	 * The stored flag is read when the removed child reports back in childRemoved.
	 */
	public void needActivateAfterRemovingChild(boolean activateFlag)
    {
	    this.activateFlag=activateFlag;
	}
	
	/**
	 * True only for a list owned by this line, unlike OverviewModel.isShowingCandidateCallsList,
	 * which covers every line.
	 */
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
	 * For a conference call that is not meet-me, returns a same-length copy and sets
	 * showConferenceFeature. Otherwise builds a set one longer with Details in slot 1, copying
	 * non-null keys in order and replacing a key labelled phrase 179 with the one after it.
	 * Example: [Hold, 179-key, Transfer] gives [Hold, Details, Transfer, null].
	 */
	private Feature[] updateFeatureSet(CallHandle handle, Feature[] originalFeatureSet)
    {
        if(isConferenceCall(handle)&&!isMeetMeConference(handle)) {
			int src = 0;
			int target = 0;
			Feature[] targetFeatures = new Feature[originalFeatureSet.length];
			while(src < originalFeatureSet.length) {
				targetFeatures[target++] = originalFeatureSet[src++];
			}
			showConferenceFeature = true;
			return targetFeatures;
		}
          
			Feature[] targetFeatures = new Feature[originalFeatureSet.length+1];
        	targetFeatures[1] = Features.createApplicationFeature(Features.DETAILS);//Details
        	int target = 0;
			for(int src = 0; src < originalFeatureSet.length && target < targetFeatures.length; src++) {
				if(originalFeatureSet[src] != null) {
					if(target == 1)
						target++;
                    if (originalFeatureSet[src].getLabel().equals(PhraseTags.getPhraseText(179))) {
						if (++src < originalFeatureSet.length)
							targetFeatures[target++] = originalFeatureSet[src];
					} else
						targetFeatures[target++] = originalFeatureSet[src];
				}
			}

			return targetFeatures;
 	}

	/**
    * Finds the call feature whose automation call reference matches.
    * @param callReference
    */
	private CallComponentFeature getCallbyHandleValue(int callReference)
    {
	    // Returns null when no call in order has that automation reference.
	    ListIterator li = myCallOrder.listIterator();
        if (myCallOrder.size() > 0)
        {
			while (li.hasNext())
            {
				CallItemDisplay cp = (CallItemDisplay) li.next();
				int value = cp.getCallReferenceForAuto();
				if (value == callReference)
                {
				    return (CallComponentFeature)cp.getFeature();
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
        // Packs non-null keys with non-blank labels into a shorter array; when none qualify, or
        // the input is null or empty, the original array comes back as is. Example: [A, null, " "]
        // gives [A].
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
    	// Asks the parent to show the call ended alert for a connected, local-held or
    	// hold-reverted call, with its display name. Nothing shows while slots 5 or 6 of the
    	// overall counts are non-zero, when the display task allows power off, or while a related
    	// dialog or the caller list shows.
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
            // Both display-task conditions also require canPowerOffBasedOnLineCallStates before
            // they suppress the alert.
            if(displayTask != null && ((DisplayTask)displayTask).getEWAlertDelayByCallState() && !((DisplayTask)displayTask).getHideEWAlertByCall()
                && ((DisplayTask)displayTask).canPowerOffBasedOnLineCallStates())
            {
                bNeedShowCallEndedScreen = false;
            }
            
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
                    	notifyParentModel(CallUiHmvcEvents.UPDATE_CALL_ENDED,this, data);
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

        // Gathers party names and numbers from the call and builds the caller details menu, one
        // item per wrapped line of text, then opens it as a child. showForwardInfoByConfig returns
        // false, so both forwarding lines are allowed.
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

        // A caller name starting with phrase 70 or 39 has that prefix and one following character
        // cut off, and the prefix is kept as lastCallType; e.g. prefix "ABC" with name "ABC Jo"
        // gives "Jo".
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
            nameLines = Skin.FONT_MENUITEM.textParse(callerName, Skin.RECT_CALLER_DETAILS_TEXT.getWidth());
            if (nameLines != null && nameLines.length > 0)
            {
                int i=0;
                // Name lines are added until the first empty one.
                while ((i < nameLines.length) && !nameLines[i].equals(""))
                {
                    MenuItem mi3;
                    mi3 = new MenuItem(nameLines[i], llcf, CallerDetails.class, "", DrawInfo.drawInfo);
                    menuItems.itemMenuList.add( mi3 );
        		    i++;
                }
            }

        	

        // Hunt pilot info takes the place of the caller number: name and number when a name
        // exists, only the number otherwise; the plain number shows only when there is no hunt
        // pilot.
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


        // Without a prefix-derived type, the state label of the call in callHandle is used, which
        // is the call last begun or ended and not necessarily llcf; a label starting with the Fors
        // phrase is left out.
        if(lastCallType ==null || "".equals(lastCallType))
        {
        	lastCallType = getCall(callHandle).getStateLabel();
        }

        if((lastCallType != null) && !"".equals(lastCallType) && ! lastCallType.trim().startsWith(PhraseTags.Fors.toString("").trim()))
        {
            MenuItem mi9;
            mi9 = new MenuItem(lastCallType, llcf, CallerDetails.class, "", DrawInfo.drawInfo);
            menuItems.itemMenuList.add( mi9 );
        }

        // Non-ringing calls get a last line: phrase 1341 for outbound, 1343 for others.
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

    /*
     * {@link LineModel} represents a single line handled by the phone.
     */

    private final class MyCallListener implements ICallListener {
        /**
         * Per-call event handler; callCreated subscribes one instance per call. callStatus stores
         * the status text, refreshes the status line for the highlighted call, mirrors FAC/CMC
         * progress into the task bar or a warning toast, and updates state labels for recording
         * and preserved calls.
         */
        public final void callStatus(CallNumberHandle call, String status)
        {
            CallComponentFeature ccFeature = getCallFeature(call);
            if (ccFeature != null) {

                ccFeature.setStatus(status);
                if (opened && isHighlitedCall(call)) {
                    setStatus(createStatus(""));
                }

                if(ccFeature.isFacCmcStarted()){
                    taskTitle = status;
                    setTaskBar();
                    // Status phrase 85 or 86 during FAC/CMC raises a 10 s warning toast; any other
                    // status except phrase 132 goes to the open FAC/CMC child.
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
                            notifyChildModel(CallUiHmvcEvents.FACCMC_CALL_STATUS,this, status,authReq.getName());
                        }
                    }
                } else if(taskTitle.length()>0) {
                    taskTitle = "";
                    setTaskBar();
                }
                CallItemDisplay cid = getCall(call);
                if (cid != null) {
                    // Phrase 1153 sets the recording label; the next empty status clears it
                    // through the static isRecording flag.
                    if (status.equals(PhraseTags.getPhraseText(1153))) {
                        cid.setStateLabel(status);
                        isRecording = true;
                    } else if (isRecording && status.equals("")) {
                        cid.setStateLabel(status);
                        isRecording = false;
                    }

                    // Status phrase 135 marks the call preserved and re-selects the last connected
                    // set, which selectFeatureSet then reduces to End.
                    if (status.equals(PhraseTags.getPhraseText(135))) {
                        cid.setStateLabel(PhraseTags.getPhraseText(1426));
                        ccFeature.setPreserved(true);
                        selectFeatureSet(call,connectedFeatureSet);
                    } 
                }
            }
        }

        /**
         * Receives a new softkey set for a call, cleans it, caches it per state and decides what
         * the call and line show. Lines of type 2 with a non-empty set take the separate branch at
         * the end. The connected cache and conference flag are cleared first and rebuilt below.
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
            connectedFeatureSet = null;
            showConferenceFeature = false;

            CallComponentFeature ccFeature = getCallFeature(call);
            if (ccFeature != null) {

                Feature[] tempFeatureSet = null;
                // remove the null entries from the
                // softkey set
                Feature[] finalFeatureSet = 
                    removeNullSoftkey(featureSets);

                // Cached by state for getDynamicFeatures(state); a later set for the same state
                // replaces it.
                myFeatureSets.put(CallControlState.getState(ccFeature.
                        getState()),finalFeatureSet);

                // If the line is forwarded, relabel the
                // off-hook softkey (phrase 105 -> phrase 1366)

                if(OverviewModel.isForwarded){
                    // The relabel changes the Feature object itself, so the cached set shows the
                    // new label too.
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

                // The main branch runs for every line type other than 2, and for type 2 only when
                // the set is null or empty.
                if(lineType!= 2 ||
                        (finalFeatureSet == null) || (finalFeatureSet.length<=0))
                {
                    if(isShowingCandidateCallsList() &&
                            (OverviewModel.getTypeOfCandidateCallsList()==
                             CandidateCallsList.MyData.LOCAL_PICKUP)&& 
                             CallControlState.getState(ccFeature.getState())==
                             CallControlState.RINGIN && getRinginFeatureSet == false){
                    	getRinginFeatureSet = true;
                    	getChildByName(CandidateCallsList.getName()).
                    		getModel().performAction(CallUiHmvcEvents.UPDATE_RINGIN_SOFTKEY,this,null);
                    }

                    // Remote-in-use calls drop any key whose label starts with phrase 167; e.g. 3
                    // keys with one such give a 2-key remoteFeatureSet, which the call then shows.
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
                        // The preserved flag is consumed here; the End-only set stays until
                        // another set arrives.
                        ccFeature.setPreserved(false);
                        Feature[] endfs = new Feature[1];
                        endfs[0] = Features.createApplicationFeature(
                                Features.ENDCALL);

                        ccFeature.setDynamicFeatures(endfs);

                        if (opened && isHighlitedCall(call) ) {
                            setDynamicFeatures(endfs);
                        }
                    } else {
                        // States other than connected and local hold: remote in use refreshes
                        // remoteFeatureSet; the rest relabel BACKSPACE to phrase 1466 and are then
                        // shown according to the focus call's state.
                        if (!(CallControlState.getState(ccFeature.getState())==
                                CallControlState.CONNECTED)&&
                                (CallControlState.getState(ccFeature.
                                getState())!=
                                CallControlState.LOCALHOLD) ) {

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

                                    tempFeatureSet = new Feature[3];
                                    tempFeatureSet[0] = Features.createApplicationFeature(
                                            Features.NEW_DELETE).setSKType(2);
                                    tempFeatureSet[1] = Features.createApplicationFeature(
                                            Features.CANCEL);
                                    tempFeatureSet[2] = Features.createApplicationFeature(
                                            Features.SUBMIT);
                                }

                                // Off-hook and ring-out focus give the set to the call; the line
                                // shows it only for the highlighted call, and off hook also not
                                // while barging.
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
                                    // When ringing keys should show and this call is reported, the
                                    // shared ringing set is used for a non-ringing call if one
                                    // exists, else the received set.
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
                                    // A ringing call's set becomes the shared ringing set for
                                    // every line.
                                    if(ccFeature.getState()==
                                            CallControlState.RINGIN.getId() &&
                                            finalFeatureSet!=null &&
                                            finalFeatureSet.length>0) {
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
                            	// Connected or local hold: the set is copied into an array one or
                            	// two longer; when the copy reaches five keys with exactly two
                            	// calls, a connected focus call and no single remote-in-use call,
                            	// SWAP becomes the sixth key. Example: 5 keys give [k1..k5, Swap,
                            	// null].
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

                                // Connected calls refresh connectedFeatureSet; the set then passes
                                // through updateFeatureSet to add Details or keep the conference
                                // form.
                                if(ccFeature.getState()==CallControlState.CONNECTED.getId())
                                	connectedFeatureSet = finalFeatureSet;
                                Feature[] fs;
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
                    // Type-2 line with a non-empty set: an inbound whispering call or a connected
                    // call gets an extra Details key, first for whisper and last for connected,
                    // and End is relabelled; an ANSWER key in the whisper or plain path returns
                    // without showing anything.
                    int featuresSent = 0;
                    int totalFeatures = finalFeatureSet.length;
                    Feature[] tempFeatureArr = null;
                    CallType callType = null;
                    /*
                     * On an in-call line a whispering inbound call or a
                     * connected call gets an extra [Details] softkey.
                     */
                    callType = ((CallFeature)ccFeature.getData()).getCallType();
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
            // Opens the list only for the highlighted call of an opened line, as a
            // CallControlFeatureListUI child.
            CallComponentFeature ccFeature = getCallFeature(call);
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

            // FAC or CMC requests replace an open FAC/CMC child, or save the dialed number when
            // none exists and the line is highlighted; the entry child opens only when no transfer
            // or conference model shows, yet the call is marked started either way. FAC_AUTH_NONE
            // ends entry and marks an off-hook or proceeding call finished so reActivateConfTrans
            // can rebuild its model. Other types open a generic authorization child for the
            // highlighted call.
            CallComponentFeature ccFeature = getCallFeature(call);
            if (ccFeature == null){
                return;
            }
                
            if(auth.getAuthType()==AuthorizationFeature.FAC_AUTH_TYPE ||
                auth.getAuthType()==AuthorizationFeature.CMC_AUTH_TYPE ){

                    WiDebug.print(this);
                    
                    // replace an already open FAC/CMC request
                    Component existing_comp = getChildByName(FacCmcFactory.getName());
                    if(null!=existing_comp){
                        removeChild(existing_comp);
                    }else if(highlited){
                        getCall(call).saveDialNumberFacCmc();
                    }
                    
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
                    // Closing the entry child reactivates this line so its own softkeys return.
                    LineModel.this.activate();
                }
            }else {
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
         * Clears the dial buffer, routes keypad input straight to the call's command proxy and
         * turns on the pacifier; on a type 2 line with a keypad listener already registered
         * nothing changes.
         */
        public final void startDigitIntercept(CallNumberHandle call) {
            if(OverviewContainer.isKeyPadListenerRegistered() && 
                    lineType == 2) {
                return; // In this case, we do not want any record of dial
                        // buffer or pacifier
            }
            
            dialBuffer.setLength(0); // clear for start of press sequence
            getCallFeature(call).setDialBuffer("", false);
            OverviewContainer.
            registerKeyPadListener(getCallFeature(call).getCallCommandProxy());
            OverviewContainer.enablePacifier();
            startKeyEvents();
        }

        /**
         * Reverses the keypad routing and pacifier of startDigitIntercept; the dial buffer is
         * kept.
         */
        public final void stopDigitIntercept(CallNumberHandle call) {
            OverviewContainer.
            unregisterKeyPadListener(getCallFeature(call).getCallCommandProxy());
            OverviewContainer.disablePacifier();
        }

        /**
         * The whole buffer is pushed to the call after each append, so the call always holds the
         * full string.
         */
        public final void addDialCharacter(CallNumberHandle call, char ch) {
            dialBuffer.append(ch);
            getCallFeature(call).setDialBuffer(dialBuffer.toString(), true);
        }

        public final void addDialString(CallNumberHandle call, String str) {
            dialBuffer.append(str);
            getCallFeature(call).setDialBuffer(dialBuffer.toString(), true);
        }

        /**
         * In numeric mode the last character is trimmed locally and pushed, with an empty buffer
         * left alone; in alpha mode the highlighted call item handles the backspace itself.
         */
        public final void removeDialCharacter(CallNumberHandle call) {
            if(useNumeric()) {
                if(dialBuffer.length() > 0) {
                    dialBuffer.setLength(dialBuffer.length() - 1);
                    getCallFeature(call).setDialBuffer(dialBuffer.toString(),
                            true);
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

    /**
     * Main per-call update: copies the new label, state and data into the local feature, tracks
     * hold-reverted marks, retries pending conference or transfer reactivation, refreshes the
     * list, caller list, candidate lists and dialogs, then handles a ringing call's focus and
     * connected softkeys.
     */
    public final void featureChanged(CallNumberHandle handle, Feature feature) {
      if(TraceDefaults.checkLevel(Level.DEBUG)){
        TraceDefaults.traceInterface.debug(getClass().getName(),"featureChanged",
            " callname :: " + getCallName(handle.callNumber.intValue())
            + " label :: " + feature.getLabel() + " state :: "
            + feature.getState()
            + CallControlState.getState(feature.getState()).getName());
      }

      CallComponentFeature localFeat = getCallFeature(handle);
      CallItemDisplay localCall = getCall(handle);

      ((CallComponentFeature)localCall.getFeature()).setCallHandle(handle);

      TraceDefaults.traceInterface.info("LineModel", "?","LineModel----------featureChanged---------state="+volumebar.getState());
      // Any call change closes an open volume bar.
      if (volumebar.getState()==true){
          volumebar.setState(false);
      }
      localFeat.setLabel(feature.getLabel(), false);
      localFeat.setState(feature.getState(), false);
      localFeat.setData(feature, false);

      CallControlState state = CallControlState.getState(localFeat.getState());
      // Hold reverted sets the mark, connecting clears it, and going inactive clears it on the
      // first call in order.
      if(state == CallControlState.HOLDREVERTED){
        localFeat.setIsholdreverted(true);
      }else if(state == CallControlState.CONNECTED){
        localFeat.setIsholdreverted(false);
      }else if(state == CallControlState.INACTIVE){
        if(myCallOrder != null){
          CallItemDisplay first = (CallItemDisplay) myCallOrder.getFirst();
          if(first != null){
            CallComponentFeature firstChildFeat = (CallComponentFeature) first.getFeature();
            if(firstChildFeat != null && firstChildFeat.isIsholdreverted())
              firstChildFeat.setIsholdreverted(false);
          }
        }
      }

      reActivateConfTrans();

      localFeat.changed();
      // For a call that is not highlighted, the whole list is pushed while the multi-call summary
      // applies, unless the focus call is hold reverted.
      if (!getCall(handle).getName().equals(highlitedName)) {
        if(opened && getMutlCallDisplayData() != null){
          if (getFocusCallState() != CallControlState.HOLDREVERTED) {
            setList(myCallOrder);
          }
        }
      }
      if (isFocusLine()){
        mcp.setSelectedCall(getCallListItemNumber(highlitedName)+1);
      }

      onCallFeatureChanged(handle, (CallFeature)feature);

      if (localFeat.isFacCmcStarted()) {
        Component comp = getChildByName(FacCmcFactory.getName());
        if (comp != null){
          notifyChildModel(CallUiHmvcEvents.FACCMC_CODE_CHANGED, this, feature, comp.getName());
        }
      }

      if(TraceDefaults.checkLevel(Level.DEBUG)){
        TraceDefaults.traceInterface.debug(getClass().getName(),"featureChanged",
            " isMyCallOrderChecked = " + isMyCallOrderChecked
            + " isMyCallOrderValid = " + isMyCallOrderValid);
      }

      callerListPerformAction(CallUiHmvcEvents.CALLER_LIST_UPDATE_ONE_CALL,
                              localCall);
      notifyParentModel(CallUiHmvcEvents.ALL_CALL_LIST_CHANGED, localCall);

      // A barge dialog owned by this line closes once the line has more than one call or this call
      // leaves remote in use; a dialog on another line is asked to close through the parent.
      if (isShowingBargeConfirmDialog()
          && (myCallOrder.size() > 1 || !CallControlState.REMOTEINUSE.equals(state))) {
        removeBargeConfirmDialog(true);
      }
      else if (OverviewModel.isShowingBargeConfirmDialog()) {
        if (OverviewModel.getLineIdOfBargeConfirmDialog() != lineInstance) {
          notifyParentModel(CallUiHmvcEvents.REMOVE_BARGE_CONFIRM_DIALOG, LineModel.this, getName());
        }
      }

      // Only when updateCallList found the order invalid: ordered calls whose label starts with
      // this label get the new state and data, and this line's candidate list is refreshed by
      // type.
      if (isMyCallOrderChecked && !isMyCallOrderValid) {

        // update the ordered calls whose label starts with the changed call's label
        ListIterator it = myCallOrder.listIterator();
        if(myCallOrder.size()>0){
          while (it.hasNext()) {
            CallItemDisplay orderedCall = (CallItemDisplay)it.next();
            CallComponentFeature orderedFeat = (CallComponentFeature) orderedCall.getFeature();
            if (orderedFeat.getLabel().startsWith(feature.getLabel())) {
              orderedFeat.setState(feature.getState(), false);
              orderedFeat.setData(feature, false);
            }
          }
        }

        if(isShowingCandidateCallsList()){
          if(TraceDefaults.checkLevel(Level.DEBUG)){
            TraceDefaults.traceInterface.debug(getClass().getName(),"featureChanged",
                "list type = " + OverviewModel.getTypeOfCandidateCallsList());
          }

          if(OverviewModel.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.REMOTE_BARGE ||
               OverviewModel.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.REMOTE_PICKUP){
            CallControlState callState = CallControlState.getState(feature.getState());
            if(callState.getName().startsWith("REMOTE")){
              if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(),"featureChanged",
                    "updateCandidateCallsList() for remote calls");
              }
              updateCandidateCallsList(lineModelTool.getRemoteCallerList(myCallOrder));
            }
          }
          else if (OverviewModel.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.REMOTE_RESUME) {
            CallControlState callState = CallControlState.getState(feature.getState());
            if (callState.getName().startsWith("REMOTE")) {
              if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(),"featureChanged",
                    "updateCandidateCallsList() for remote calls");
              }
              if(lineKeyBargeProp == 1){
                List connectedCallList = lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEHOLD);
                if(connectedCallList != null)
                  updateCandidateCallsList(connectedCallList);
                else
                  removeCandidateCallsList(true);
              } else
                updateCandidateCallsList(lineModelTool.getRemoteCallerList(myCallOrder));
            }
          } else if (OverviewModel.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.LOCAL_RESUME) {
            CallControlState callState = CallControlState.getState(feature.getState());
            if (callState == CallControlState.RINGIN) {
              List picoupList = lineModelTool.getCallerListForLocalPickup(myCallOrder);
              if(picoupList.size() > myCandidateCalls.size()){
                if(TraceDefaults.checkLevel(Level.DEBUG)){
                  TraceDefaults.traceInterface.debug(getClass().getName(),"featureChanged",
                      "re-CreateCandidateCallsList() [RESUME -> PICKUP]");
                }
                updateCandidateCallsList(picoupList);
              }
            }
          }
          else if (OverviewModel.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.LOCAL_PICKUP) {
            CallControlState callState = CallControlState.getState(feature.getState());
            if(callState == CallControlState.RINGIN){
              List picoupList = lineModelTool.getCallerListForLocalPickup(myCallOrder);
              if(picoupList.size() > myCandidateCalls.size()){
                if(TraceDefaults.checkLevel(Level.DEBUG)){
                  TraceDefaults.traceInterface.debug(getClass().getName(),"featureChanged",
                      "updateCandidateCallsList() for local pickup");
                }
                updateCandidateCallsList(picoupList);
              }
            }
          }
        }
      }
      // The check flag is consumed so a later change without a new order does not repeat the block
      // above.
      isMyCallOrderChecked = false;

      // With the call UI in focus only the incoming toast is refreshed; otherwise a ringing call
      // pulls app focus, is highlighted when the line is open, and is remembered as the active and
      // last focus call.
      if (inFocusAppName != null && inFocusAppName.equals("callui")) {
        ShowIncomingCallToast((CallFeature)feature, localCall);
      } else if (state == CallControlState.RINGIN) {
        getApplicationProxy().requestAppFocus();

        String callName = getCallName(handle.callNumber);
        if (opened) {
          setCallSerialization(handle);
          notifyHighliteThisToView(callName);
        }

        activeCall = callName;
        lastFocusCallName = callName;
        getFeature().changed();

      }

      // A connected call whose conference status no longer matches the shown keys gets the
      // connected set selected again.
      if ( (state == CallControlState.CONNECTED) && (connectedFeatureSet != null) ) {
        if ( (!showConferenceFeature) && (isConferenceCall(handle)) ) {
          selectFeatureSet(handle, connectedFeatureSet);
        } else if ( (showConferenceFeature) && (!isConferenceCall(handle)) ) {
          selectFeatureSet(handle, connectedFeatureSet);
        }
      }
    }


    // -------------------------------------------------------------------------
    //  P U B L I C     M E T H O D S
    // -------------------------------------------------------------------------
    public final void activate(CallNumberHandle handle, boolean userInvoked) {

      // Requests focus for a call. A user request highlights it at once when open and arms the
      // timer; otherwise, within 10 s of the last user interaction and before a call ended, the
      // timer defers the switch, while later requests cancel the timer and highlight directly
      // unless a candidate list or crossline prompt shows.
      String callName = getCallName(handle.callNumber);
      TraceDefaults.traceInterface.error("", "", "### run into activate(), callName="
                                         + callName + " userInvoked=" + userInvoked);

      CallControlState state =
      CallControlState.getState( ( (CallFeature)getCallFeature(handle).getData()).
                                getState());

      CallComponentFeature cFeat = (CallComponentFeature) getCall(handle).getFeature();
      cFeat.setCallHandle(handle);

      if (userInvoked) {
        // demandFocus is false for calls of the active external app that uses its own UI, so those
        // calls do not pull focus.
        if (demandFocus) {
          getApplicationProxy().requestAppFocus();
        }
        if (opened) {
          setCallSerialization(handle);
          notifyHighliteThisToView(callName);

          handleTimer();
        }

        activeCall = callName;

      }
      else {
        if (opened) {
          // within 10 seconds of the last user interaction the highlight is left to the timer
          if (System.currentTimeMillis() - OverviewModel.getLastUserInteraction() < 10000L && !callEnded) {

            handleTimer();

            activeCall = callName;
          }
          else {
            if (theTimer != null) {
              theTimer.cancel();
            }

            TraceDefaults.traceInterface.error("", "",
                "### send request to highlite active call");

            setCallSerialization(handle);
            if (OverviewModel.isShowingCandidateCallsList()
                || OverviewModel.isShowingCrossLinePrompts()) {
              if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(),"activate",
                    "cannot override active dialog");
              }
            }
            else {
              notifyHighliteThisToView(callName);
            }

            activeCall = "";
          }
        }
        else{
          activeCall = callName;
        }
      }

      lastFocusCallName = callName;

      if (state == CallControlState.RINGIN) {

        getFeature().changed();
      }
    }

    }


  // Receives line-level notifications and creates, begins and disposes the calls of this line.
  protected class MyLineListener implements ILineListener {
    /**
     * Stores the weight and its start time and asks the parent for a demand or request activation;
     * while a conference, transfer, crossline, candidate or transfer info dialog shows, the call
     * is ignored and the old weight stays.
     */
    public void activate(boolean demand, int weight,
                         long weightInitTime) {
      //callui should ignore this command if transfer info or transfer confirm/denial or conference dialog is in foucus
      if(OverviewModel.isShowingConferenceModel()
          || OverviewModel.isShowingTransferModel()
          || OverviewModel.isShowingCrossLinePrompts()
          || OverviewModel.isShowingCandidateCallsList()
          || OverviewModel.isShowingTransferInfoModel()
          ){
        if(TraceDefaults.checkLevel(Level.DEBUG)){
          TraceDefaults.traceInterface.debug(getClass().getName(),"activate",
              "cannot override active dialog!");
        }

        return;
      }

      LineModel.this.weight = weight;
      LineModel.this.weightInitTime = weightInitTime;
      if (demand && demandFocus) {
        notifyParentModel(CallUiHmvcEvents.ACTIVATE_DEMAND, this, getName());
      }
      else {
        notifyParentModel(CallUiHmvcEvents.ACTIVATE_REQUEST, this, getName());
      }
    }

    /**
     * Resets the weight to -1 before asking the parent to deactivate this line.
     */
    public void deactivate() {
      WiDebug.print(this);
      weight = -1;
      weightInitTime = -1;
      notifyParentModel(CallUiHmvcEvents.DEACTIVATE_DEMAND, this, getName());
    }

    /**
     * Line key press on a device with line keys: an opened, focused line returns to the overview
     * and clears the barge selection; otherwise the line records itself as the barge selection and
     * asks for activation, or for the crossline barge dialog when another line owns one.
     */
    public void alternate(int weight,long weightInitTime) {

      if (DeviceInputCapabilities.numberOfLineKeys() == 0) {
          return;
      }

      System.out.println("[alternate] - opened: " + opened);
      if (opened && getApplicationProxy().isAppInFocus()) {
        LineModel.this.weight = -1;
        LineModel.this.weightInitTime = -1;
        OverviewModel.setLineIdOfSelectToBarge(-1);
        System.out.println("[alternate] - notify OVERVIEW_DEMAND...");
        notifyParentModel(CallUiHmvcEvents.OVERVIEW_DEMAND, this, getName());
      }
      else {
        LineModel.this.weight = weight;
        LineModel.this.weightInitTime = weightInitTime;

        OverviewModel.setLineIdOfSelectToBarge(lineInstance);
        if (OverviewModel.isShowingBargeConfirmDialog() &&
            OverviewModel.getLineIdOfBargeConfirmDialog() != lineInstance) {
          System.out.println("[alternate] - notify OPEN_BARGE_CONFIRM_DIALOG...");
          notifyParentModel(CallUiHmvcEvents.OPEN_CROSSLINE_BARGE_CONFIRM_DIALOG, this, getName());
        }
        else {
          System.out.println("[alternate] - notify ACTIVATE_DEMAND...");
          notifyParentModel(CallUiHmvcEvents.ACTIVATE_DEMAND, this, getName());
        }
      }
    }

    /**
     * Updates weight and start time without asking for activation.
     */
    public void setLineWeight(int weight, long weightInitTime) {
      LineModel.this.weight = weight;
      LineModel.this.weightInitTime = weightInitTime;
    }

    /**
     * Stores the new order array and refreshes the call total; the list is rebuilt unless
     * crossline prompts show, and a ringing call then closes the transfer info dialog.
     */
    public void callOrder(ILineListener.CallOrderArray array,
                          boolean completelyReluctant) {

      if (!array.equals(newCallOrder)) {
        newCallOrder = array.callOrderArray;

        mcp.setTotalCallNo(getTotalCallExceptConsultCall(), lineInstance);
        if( OverviewModel.isShowingCrossLinePrompts() == false ){
          updateCallList();
        }

        // a ringing call closes the transfer info dialog
        if(OverviewModel.isShowingTransferInfoModel()){
          List ringingCalls = lineModelTool.getCallerListByState(myCallOrder, CallControlState.RINGIN);
          if(ringingCalls != null)
            notifyParentModel(CallUiHmvcEvents.CLOSE_TRANSFER_INFO_MODEL);
        }

      }
    }

    /**
     * Line-level change: copies label, state and data into this model without notifying, then
     * signals one change and lets subclasses react.
     */
    public void featureChanged(Feature feature) {
      setLabel(feature.getLabel(), false);
      setState(feature.getState(), false);
      setData(feature, false);


      //pass to myview
      getFeature().changed();

      onLineFeatureChanged((LineFeature) feature);

    }

    /**
     * Creates the UI side of a new call: subscribes a MyCallListener through the application
     * proxy, wraps the call in a CallComponentFeature and a CallItemDisplay named "Call-<n>",
     * registers it with the view and stores it in myCalls, then applies the line's display
     * options. callBegin later adds it to the order.
     */
    public void callCreated(CallNumberHandle handle, ICall call) {

      String callName = getCallName(handle.callNumber);
      TraceDefaults.traceInterface.error("", "",
                                         "### new call created, with callName = "
                                         + callName);
      MyCallListener callAgent = new MyCallListener();

      ICallListener.Proxy listener = (ICallListener.Proxy)getApplicationProxy()
          .subscribe(ICallListener.FAMILY,
                     new ICallListener.Dispatcher(callAgent));
      call.subscribe(listener);

      CallComponentFeature feature = new CallComponentFeature(callName,
          (ICall.Proxy) call, listener, handle.getExternalAppId(),
          handle.getUseExternalAppUI(), handle);
      CallItemDisplay callBox = new CallItemDisplay(callName,
          CallDrawInfo.drawInfo, feature, LineModel.this);

      callBox.setCallReferenceForAuto(handle.getValue());

      callBox.register(view);
      myCalls.put(callBox.getName(), callBox);

      try {
        LineProperty property = (LineProperty) SystemManager.getPropertyManager().
            getProperty(LineProperty.createPropertyName(lineInstance));

        feature.setDisplayOptions(
          property.getDisplayOriginalDialedNumber(),
          property.getDisplayRedirectedDialedNumber(),
          property.getDisplayCallingLineId(),
          property.getDisplayCallingNameId());
      }
      catch(PropertyException e) {
        if(TraceDefaults.checkLevel(Level.DEBUG)){
          TraceDefaults.traceInterface.debug(getClass().getName(),"?",e.getMessage());
        }
      }
    }

    /**
     * Removes the call from the order, clears the original call id when it is this call,
     * unsubscribes it and drops it from myCalls.
     */
    public void callDisposed(CallNumberHandle handle) {

      CallItemDisplay callBox = getCall(handle);
      if (callBox != null) {
        myCallOrder.remove(callBox);

        if (originalConnectedCallId == handle.getValue()) {
          originalConnectedCallId = -1;
          OverviewModel.clearOriginalConnectedCallId();
        }

        disposeCall(getCallName(handle.callNumber));
        myCalls.remove(callBox.getName());
      }
    }

    /**
     * Adds a created call to the order and display, hides any alert, closes caller details,
     * decides whether the call may pull focus, and flags a pending rollover conference or transfer
     * when this call is not the consult call.
     */
    public void callBegin(CallNumberHandle handle) {
      callHandle = handle;

      CallHandle confConsultCall = ObservedCallList.getConfConsultCall();
      CallHandle trsfConsultCall = ObservedCallList.getTrsfConsultCall();
      if (notifier.isAlertOn()) {
        Module module = SystemManager.getModule("display");
        if(notifier.getAlertType() == 1
        && module != null) {
          ((DisplayTask)module).setHideEWAlertByCall(true);
        }
        notifier.hideAlertNotification();
      }

      if (CallerDetailsModel.isDetailsModel){
        notifyParentModel(CallUiHmvcEvents.REMOVE_CALLERDETAILS, this, getName());
      }

      // Focus is not demanded when the call belongs to the currently active external app and uses
      // that app's UI; an empty app id always demands focus.
      if (SystemManager.getApplicationManager().getCurrentActiveExternalAppId().equals(handle.
          getExternalAppId()) && (handle.getUseExternalAppUI() == 1) && !handle.getExternalAppId().equals(""))
        demandFocus = false;
      else
        demandFocus = true;

      myCallOrder.add(myCalls.get(getCallName(handle.callNumber.intValue())));
      CallItemDisplay call = getCall(handle);
      if (call != null) {
        callEnded = false;

        call.setNumberOfCalls(myCallOrder.size());
        call.setLineType(lineType);
        call.setCallReferenceForAuto(handle.getValue());

        CallComponentFeature cFeat = (CallComponentFeature) call.getFeature();
        cFeat.setCallHandle(handle);


      }


      // let the manager know that we are active.

      notifyParentModel(CallUiHmvcEvents.ADD_ALL_CALL_LIST, getName());

      TraceDefaults.traceInterface.error("", "",
                                         "### reset call list, newSize=" +
                                         myCallOrder.size());
      setList(myCallOrder);
      //set total call no of LCP.
      mcp.setTotalCallNo(getTotalCallExceptConsultCall(), lineInstance);

      // config the call rollover stuff

      BooleanProperty prop =  (BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.newcallrollover");
      boolean featureRollover = prop.getValue();

      if (featureRollover &&
          OverviewModel.getInstance().getInvokedFeatureRollover() != null &&
          OverviewModel.getInstance().getlineCommandSinkRollover() != null) {
        // Conference rollover is chosen first; transfer rollover is checked only when the
        // conference condition fails.
        if (confConsultCall != null && confConsultCall != handle){
          rolloverConf = true;
        }else if(featureRollover){
          if (trsfConsultCall != null && trsfConsultCall != handle){
            rolloverXfer = true;
          }
        }
      }
    }

        /**
         * Call Ended
         *
         * @param handle CallNumberHandle the handle to the call resource
         */
        public void callEnd(CallNumberHandle handle, int onhookReason, boolean callConnected)
        {
            // Handles a call ending: clears reactivation marks and matching rollover info,
            // restores a hidden alert, refreshes the toast, may show transfer success and the call
            // ended alert, removes the call from order and candidates, and closes or refreshes the
            // dialog on top. The item stays in myCalls until callDisposed.
            String focusName = "";
            boolean removedOriginalConnectedCall = false;
            TraceDefaults.traceInterface.debug(getClass().getName(), "callEnd", "onhookReason : " + onhookReason);
            TraceDefaults.traceInterface.debug(getClass().getName(), "callEnd", "DynamicFeatureItemDisplay.getLineIdOfDpark() : " + DynamicFeatureItemDisplay.getLineIdOfDpark());
            if (handle == null)
            {
                TraceDefaults.traceInterface.debug(getClass().getName(), "callEnd", "callHandle == null");
                return;
            }
            // Clear the line ids of the reactivated conference and transfer models.
            OverviewModel.setLineIdOfReActivateConfModel(-1);
            OverviewModel.setLineIdOfReActivateTransModel(-1);

            // Rollover info saved for this call is cleared so activated does not open a model for
            // it.
            if (((BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.newcallrollover")).
                getValue())
            {
                CallComponentFeature rolloverFeature;

                rolloverFeature = OverviewModel.getInstance().
                    getInvokedFeatureRollover();
                //make sure that this is call rollover feature
                if (rolloverFeature != null)
                {
                    if (rolloverFeature.getCallHandle() == handle)
                    {
                        OverviewModel.getInstance().saveInfoRollover(null, null);
                    }
                }
            }

            // Restore the hidden full-screen alert once the line call states allow it
            Module atmp = SystemManager.getModule("display");
            if (atmp != null && ( (DisplayTask) atmp).getHideEWAlertByCall())
            {
                if ( ( (DisplayTask) atmp).canPowerOffBasedOnLineCallStates())
                {
                    ( (DisplayTask) atmp).restoreEWAlert();
                }
            }

            // callHandle now points at the ended call, which highlite and handleCallDetail read
            // later.
            LineModel.this.callHandle = handle;
            LineModel.this.notifyParentModel(CallUiHmvcEvents.DEL_ALL_CALL_LIST, LineModel.this.getName());

            // display callerinfo in a toast
            if ( (notifier.isToastOn()) && (notifier.getToastType() == 1))
            {
                CallComponentFeature ccf = getCallFeature(handle);
                if (ccf != null)
                {
                    CallFeature cf = (CallFeature)ccf.getData();
                    if (cf != null)
                    {
                        LineModel.this.ShowIncomingCallToast(cf, getCall(handle));
                    }
                }
            }

            // Reason 50 with a directed park line whose feature is in use shows transfer success
            // and clears the park line.
            if (onhookReason == 50
                && DynamicFeatureItemDisplay.getLineIdOfDpark() > -1
                && DynamicFeatureProperty.propertyExists(DynamicFeatureProperty.createPropertyName(DynamicFeatureItemDisplay.getLineIdOfDpark()))
                )
            {
                DynamicFeature dynamicFea = ( (DynamicFeatureProperty) DynamicFeatureProperty.
                    getProperty(DynamicFeatureProperty.createPropertyName(
                        DynamicFeatureItemDisplay.
                        getLineIdOfDpark()))).getDynamicFeature();
                if (dynamicFea != null &&
                    dynamicFea.getState() ==
                    DirectedCallParkStates.IN_USE.getId())
                {
                    DynamicFeatureItemDisplay.setLineIdOfDpark( -1);
                    showTransferSuccess();
                }

            }

            // Find the call item of the ended call
            CallItemDisplay callItem = (CallItemDisplay)
                myCalls.get(getCallName(handle.callNumber));
            boolean wasThirdPartyIdleAlertDisplayed = false;
            // When a completed conference ends a call other than the original, the call ended
            // alert is skipped for it; the completion flag is reset either way.
            if ( (OverviewModel.isConfComplete() && (originalConnectedCallId > -1) &&
                  (originalConnectedCallId != handle.getValue())))
            {
                wasThirdPartyIdleAlertDisplayed = true;
            }

            if (OverviewModel.isConfComplete())
            {
                OverviewModel.setConfComplete(false);
            }

            if (callItem != null)
            {
                callItem.setDormant();

                CallComponentFeature feature = (CallComponentFeature)callItem.
                    getFeature();
                feature.setCallHandle(handle);

                // Ending the original call clears both ids; when a transfer was completed or
                // transfer on hook is enabled, reason 50 shows success and the parent removes the
                // waiting prompt.
                if (originalConnectedCallId == handle.getValue())
                {
                    originalConnectedCallId = -1;
                    OverviewModel.clearOriginalConnectedCallId();
                    removedOriginalConnectedCall = true;

                    boolean isEnableXfrOnhook = ((BooleanProperty)Property.getProperty("device.settings.config.sipprofile.xfronhookenabled")).getValue();
                    if (OverviewModel.isTransferComplete() || isEnableXfrOnhook)
                    {
                        OverviewModel.setTransferComplete(false);
                        if (onhookReason == 50)
                        {
                            showTransferSuccess();
                        }
                        else
                        {
                            TraceDefaults.traceInterface.info(getClass().getName(), "callEnd",
                                "Transfer failed! onhookReason: " + onhookReason);
                        }
                        // Notify parent model to hide Crossline prompts.
                        notifyParentModel(CallUiHmvcEvents.REMOVE_TRANSFER_WAITING_MODEL, this,
                            LineModel.this.getName());
                    }

                }

                focusName = callItem.getName();

                // no call ended alert when onhookReason is 50, 54 or 55
                if ( (onhookReason != 50) && (onhookReason != 54) && (onhookReason != 55) && (!wasThirdPartyIdleAlertDisplayed))
                {
                    showCallEnded(callItem);
                }
                else if (onhookReason == 50 && removedOriginalConnectedCall && OverviewModel.isSRST)
                {
                    // under SRST the original connected call ended with the transfer,
                    // so the call ended alert is shown as well
                    showCallEnded(callItem);
                }

                // remove the call from the call order
                myCallOrder.remove(callItem);
                callerListPerformAction(CallUiHmvcEvents.CALLER_LIST_DELETE_ONE_CALL, callItem);

                if (feature.isFacCmcFinished())
                {
                    //clear this flag when a call ends, after that, a call is not
                    // target call to be pickup
                    feature.setFacCmcFinished(false);
                }

                // The removal result tells whether the ended call was a candidate in an open list
                // or the target of the confirm dialog.
                boolean removedTargetCall = myCandidateCalls.remove(feature);

                mcp.setTotalCallNo(getTotalCallExceptConsultCall(),
                                   lineInstance);
                if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "callEnd",
                        " removedTargetCall = " + removedTargetCall +
                        " removedOriginalConnectedCall = " +
                        removedOriginalConnectedCall +
                        " onhookReason = " + onhookReason);
                }

                // decide which child of the CallControlFeatureListUIs(see the parent model) is on the foreground
                if (!OverviewModel.isShowingCandidateCallsList() && !
                    OverviewModel.isShowingConfirmDialog() && !
                    OverviewModel.isShowingCrossLinePrompts())
                {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                    {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "callEnd",
                            "no child is on foreground");
                    }
                    // no child is on foreground
                    setList(myCallOrder); // synchronize the displayed call info
                }

                else if (OverviewModel.isShowingCandidateCallsList()) // the candidate calls list(select a call of the list from candidate) is on foreground now
                {
                    if (removedOriginalConnectedCall)
                    {
                        if (TraceDefaults.checkLevel(Level.DEBUG))
                        {
                            TraceDefaults.traceInterface.debug(getClass().
                                getName(), "callEnd",
                                "remove candidate calls list!");
                        }
                        notifyParentModel(CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST, this,
                                          LineModel.this.getName());
                    }
                    else if (removedTargetCall)
                    {
                        // Both branches refresh the list with the remaining candidates; with none
                        // left the list is removed.
                        if (myCandidateCalls.size() >= 1)
                        {
                            // Need to re-create candidate calls list for 'fac cmc' or 'fac cpr'
                            if (OverviewModel.getTypeOfCandidateCallsList() ==
                                CandidateCallsList.MyData.LOCAL_PICKUP &&
                                lineModelTool.getCallerListByState(myCallOrder,
                                CallControlState.RINGIN) == null)
                            {
                                if (TraceDefaults.checkLevel(Level.DEBUG))
                                {
                                    TraceDefaults.traceInterface.debug(getClass().
                                        getName(), "callEnd",
                                        "re-createCandidateCallsList [PICKUP -> RESUME]");
                                }
                                List childState = new DoublyLinkedList();
                                childState.addAll(myCandidateCalls);
                                updateCandidateCallsList(childState);
                            }
                            else
                            {
                                List childState = new DoublyLinkedList();
                                childState.addAll(myCandidateCalls);
                                updateCandidateCallsList(childState);
                            }
                        }
                        else
                        {
                            if (TraceDefaults.checkLevel(Level.DEBUG))
                            {
                                TraceDefaults.traceInterface.debug(getClass().
                                    getName(), "callEnd",
                                    "remove candidate calls list!");
                            }
                            removeCandidateCallsList(false);
                        }
                    }
                }

                else if (OverviewModel.isShowingConfirmDialog()) // the confirm dialog is on foreground now
                {
                    setList(myCallOrder); // synchronize the displayed call info

                    if (removedTargetCall || removedOriginalConnectedCall) // the confirm dialog needs to be removed
                    {
                        if (TraceDefaults.checkLevel(Level.DEBUG))
                        {
                            TraceDefaults.traceInterface.debug(getClass().
                                getName(), "callEnd",
                                "remove confirm dialog!");
                        }
                        removeConfirmDialog();
                    }
                }

                else if (OverviewModel.isShowingCrossLinePrompts()) // the crossline prompts is on foreground now
                {
                    setList(myCallOrder); // synchronize the displayed call info

                    if (removedOriginalConnectedCall)
                    {
                        if (TraceDefaults.checkLevel(Level.DEBUG))
                        {
                            TraceDefaults.traceInterface.debug(getClass().
                                getName(), "callEnd",
                                "remove crossline prompts!");
                        }
                        notifyParentModel(CallUiHmvcEvents.REMOVE_CROSSLINE_PROMPTS, this,
                                          LineModel.this.getName());
                    }
                }

                callEnded = true;
            }
            dialBuffer.setLength(0); // empty the dialBuffer when a call ends

            Enumeration childStates = getChildren();

            // The last focus name is forgotten when the line is empty or when it named the ended
            // call.
            if (myCallOrder.size() < 1)
            {
                lastFocusCallName = "";
            }
            else
            {
                if (lastFocusCallName.equals(focusName))
                {
                    lastFocusCallName = "";
                }
            }

            // let the first child react to the ended call
            if (childStates.hasMoreElements())
            {
                Component component = (Component) (childStates.nextElement());
                String name = component.getName();
                if (name.startsWith(CallControlFeatureListUI.
                                    getName()))
                {
                    component.getModel().performAction(CallUiHmvcEvents.CALL_VIEW_CLOSING, null,
                                        handle);
                }
                else if (name.startsWith(CallerDetails.getName()))
                {
                    component.getModel().performAction(CallUiHmvcEvents.CLOSE_CALLER_DETAILS, null, null);
                }
            }
        }

		/**
		 * Handles line-key features from the agent by number, ignored on devices without line
		 * keys. Each value builds its own candidate list, confirm or barge dialog, or completes a
		 * join or transfer directly; values 10 to 13 only close dialogs of other lines.
		 */
		public void crossLineFeature(boolean hasConsultedCall, int featureVal) {
			if (DeviceInputCapabilities.numberOfLineKeys() == 0)
				return;

			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(), "crossLineFeature", "featureVal: "+featureVal);

			switch (featureVal) {
			case 5:
				// A local pickup list already on this line is kept; a list owned elsewhere is
				// replaced by this line's local-hold calls.
				if (OverviewModel.isShowingCandidateCallsList()) {
					if (OverviewModel.getLineIdOfCandidateCallsList() == LineModel.this.lineInstance
							&& OverviewModel.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.LOCAL_PICKUP) {
						if (TraceDefaults.checkLevel(Level.DEBUG))
							TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "the candidate calls list is already created on this line");
						return;
					}
					if (TraceDefaults.checkLevel(Level.DEBUG))
						TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "remove the existing candidate calls list");
					switchCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.LOCALHOLD), featureVal);
					return;
				}
				if (OverviewModel.isShowingCrossLinePrompts()) {
					removeCrossLinePrompts(true);
				}
				createCandidateCallsList(lineModelTool.getCallerListForLocalPickup(myCallOrder), featureVal);
				break;
			case 9:
				if (!OverviewModel.isShowingConfirmDialog()) {
					// Opens a resume confirm for the first remote-held call unless a confirm
					// dialog is already up.
					createConfirmDialog((CallComponentFeature) lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEHOLD).get(0), featureVal);
				}
				break;
			case 8:
				// Without a received remote-in-use set, NEW_CALL and CBARGE are shown.
				if (remoteFeatureSet == null) {
					remoteFeatureSet = new Feature[2];
					remoteFeatureSet[0] = Features.createApplicationFeature(Features.NEW_CALL, 1016);
					remoteFeatureSet[1] = Features.createApplicationFeature(Features.CBARGE, 1016);
				}

				setDynamicFeatures(remoteFeatureSet);
				// Pressing again on the line that owns the barge dialog closes it; another line's
				// dialog is replaced by one here.
				if (OverviewModel.isShowingBargeConfirmDialog()) {
					if (OverviewModel.getLineIdOfBargeConfirmDialog() != LineModel.this.lineInstance) {
						switchBargeConfirmDialog(lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEINUSE));
					}
					else {
						removeBargeConfirmDialog(false);
					}
				}
				else {
					createBargeConfirmDialog(lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEINUSE));
				}
				break;
			case 1: case 2:
				boolean hasOriginalCall = hasOriginalConnectedCall();
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "crossLineFeature", " hasOriginalConnectedCall: "+hasOriginalCall + " hasConsultedCall: " + hasConsultedCall);
				if (joinAndDirectXferProp == 2) {
					showNotifyToast(createCrossLineToast(featureVal));
					return;
				} else {
					if (!hasOriginalCall && (!FeatureController.isJoinTransferAcrossLineEnabled() || joinAndDirectXferProp == 1)){
						showNotifyToast(createCrossLineToast(featureVal));
						return;
					}

					//calculate how many calls we need to remove from callerList
					int calls_o_be_removed=0;
					int size=myCallOrder.size();
					if (hasOriginalCall)
						calls_o_be_removed++;
					if (hasConsultedCall)
						calls_o_be_removed++;

					size -= calls_o_be_removed;
					if (size <= 0){
						//not enough call(s)
						if(TraceDefaults.checkLevel(Level.DEBUG))
							TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "ignore this line key event!");

						if (hasConsultedCall) {
							int consultCallHnd;
							CallComponentFeature consultCall = null;

							if (featureVal == 1) {			// join transfer
								consultCallHnd = CallAgent.getInstance().getConfConsultedCall().getValue();
								consultCall = getCallbyHandleValue(consultCallHnd);
							} else if (featureVal == 2) {	// direct transfer
								consultCallHnd = CallAgent.getInstance().getTrsfConsultedCall().getValue();
								consultCall = getCallbyHandleValue(consultCallHnd);
							}

							if (consultCall != null) {
								consultCall.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
							}
						}

						if (hasOriginalCall) {

							CallComponentFeature owner = getCallbyHandleValue(originalConnectedCallId);
							if (owner != null) {
								owner.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
							}
						}
						return;
					}
					
					List callers = getCallerListForConfTrans();
					if (callers == null)
						return;
					// Several candidates open a list after any conference or transfer model
					// closes; a single candidate gets a confirm dialog when the original call
					// exists, or is completed at once otherwise.
					if (callers.size() > 1) {
						if (OverviewModel.isShowingCandidateCallsList()) {
							if (OverviewModel.getLineIdOfCandidateCallsList() == LineModel.this.lineInstance
									&& ((OverviewModel.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.CONFERENCE)
									|| (OverviewModel.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.TRANSFER))) {
								if (TraceDefaults.checkLevel(Level.DEBUG))
									TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "the candidate calls list is already created on this line");
								return;
							}
							if (TraceDefaults.checkLevel(Level.DEBUG))
								TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "remove the existing candidate calls list");
							removeCandidateCallsList(true);
						}

						//close the conference model or transfer model first
						if (OverviewModel.isShowingConferenceModel()) {
							if (TraceDefaults.checkLevel(Level.DEBUG))
								TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "close conference model first");
							notifyParentModel(CallUiHmvcEvents.CLOSE_CONFERENCE_MODEL, this, getName());	
						}
						else if (OverviewModel.isShowingTransferModel()) {
							if (TraceDefaults.checkLevel(Level.DEBUG))
								TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "close transfer model first");
							notifyParentModel(CallUiHmvcEvents.CLOSE_TRANSFER_MODEL, this, getName());	
						}

						createCandidateCallsList(callers, featureVal);
						return;
					}
					CallComponentFeature remoteCaller = (CallComponentFeature)callers.get(0);

					if (remoteCaller != null) {
						if (hasOriginalCall) {	// show confirm dialog
							createConfirmDialog(remoteCaller, featureVal);
						} else {				// complete call directly

							if (OverviewModel.isShowingCandidateCallsList()) {
								if (OverviewModel.getLineIdOfCandidateCallsList() == LineModel.this.lineInstance
										&& ((OverviewModel.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.CONFERENCE)
										|| (OverviewModel.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.TRANSFER))) {
									if (TraceDefaults.checkLevel(Level.DEBUG))
										TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "the candidate calls list is already created on this line");
									return;
								}
								if (TraceDefaults.checkLevel(Level.DEBUG))
									TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "remove the existing candidate calls list");
								removeCandidateCallsList(true);
							}

							// Direct completion marks the operation complete so callEnd can react
							// when the original call ends.
							if (featureVal == 1) {
								remoteCaller.getCallCommandProxy().featureInvoked(CallControlFeature.COMPLETE_CONF, 0);
								OverviewModel.setConfComplete(true);
								return;
							}
							if (featureVal == 2) {
								remoteCaller.getCallCommandProxy().featureInvoked(CallControlFeature.COMPLETE_TRSF, 0);
								OverviewModel.setTransferComplete(true);
								return;
							}
						}
					}
				}
				break;				

			case 3:
				// A list of a listed type already on this line stays; any other list is replaced
				// by this line's local-hold calls.
				if (OverviewModel.isShowingCandidateCallsList()) {
					if (OverviewModel.getLineIdOfCandidateCallsList() == LineModel.this.lineInstance) {
						if ((OverviewModel.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.CONFERENCE)
								|| (OverviewModel.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.TRANSFER)
								|| (OverviewModel.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.LOCAL_RESUME)) {
							if (TraceDefaults.checkLevel(Level.DEBUG))
								TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "the candidate calls list is already created on this line");
						}
						else {
							if (TraceDefaults.checkLevel(Level.DEBUG))
								TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "remove the existing candidate calls list");
							switchCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.LOCALHOLD), featureVal);
						}
						return;
					}
					else {
						if (TraceDefaults.checkLevel(Level.DEBUG))
							TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "remove the existing candidate calls list");
						switchCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.LOCALHOLD), featureVal);
					}
				}
				else {
					createCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.LOCALHOLD), featureVal);
				}
				break;
			case 4:
				// A single remote-held call is resumed directly and the line asks to activate;
				// several toggle this line's list; another line's list is replaced.
				List candidate = lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEHOLD);
				if (isShowingCandidateCallsList()
						&& OverviewModel.getLineIdOfCandidateCallsList() != LineModel.this.lineInstance) {
					switchCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEHOLD), featureVal);
				}
				else if (candidate != null) {
					if (candidate.size() > 1) {
						if (isShowingCandidateCallsList()) {						
							removeCandidateCallsList(false);
						}
						else {						
							createCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEHOLD), featureVal);
						}
					} else if (candidate.size() == 1) {
						CallComponentFeature remoteHolder = (CallComponentFeature)candidate.get(0);
						if (remoteHolder != null) {
							remoteHolder.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
							notifyParentModel(CallUiHmvcEvents.ACTIVATE_DEMAND, this, getName());
						}
					}
				}
				break;

			case 7:
				// Pressing again on the owning line closes its remote-in-use list; another line's
				// list is replaced.
				if (isShowingCandidateCallsList()
						&& OverviewModel.getLineIdOfCandidateCallsList() != LineModel.this.lineInstance) {
					switchCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEINUSE), featureVal);
				}
				else {
					if (isShowingCandidateCallsList()) {						
						removeCandidateCallsList(false);
					}
					else {						
						createCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEINUSE), featureVal);
					}
				}
				break;
				
			case 6:
				// Same toggle and replace pattern with the full remote call list.
				if (isShowingCandidateCallsList()
						&& OverviewModel.getLineIdOfCandidateCallsList() != LineModel.this.lineInstance) {
					switchCandidateCallsList(lineModelTool.getRemoteCallerList(myCallOrder), featureVal);
				}
				else {
					if (isShowingCandidateCallsList()) {						
						removeCandidateCallsList(false);
					}
					else {						
						createCandidateCallsList(lineModelTool.getRemoteCallerList(myCallOrder), featureVal);
					}
				}
				break;

			case 10: case 11: case 12: case 13:
				// ask the parent model to close what is still shown for another line
				if (OverviewModel.isShowingCandidateCallsList()
						&& OverviewModel.getLineIdOfCandidateCallsList() != LineModel.this.lineInstance) {
					notifyParentModel(CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST, this, getName());
				}
				if (OverviewModel.isShowingBargeConfirmDialog()
						&& OverviewModel.getLineIdOfBargeConfirmDialog() != LineModel.this.lineInstance) {
					notifyParentModel(CallUiHmvcEvents.REMOVE_BARGE_CONFIRM_DIALOG, this, getName());	
				}
				if (OverviewModel.isShowingConfirmDialog()
						&& OverviewModel.getlineIdOfConfirmDialog() != LineModel.this.lineInstance) {
					notifyParentModel(CallUiHmvcEvents.REMOVE_CONFIRM_DIALOG, this, getName());	
				}
				if (OverviewModel.isShowingCrossLinePrompts()
						&& OverviewModel.getlineIdOfCrossLinePrompts() != LineModel.this.lineInstance) {
					notifyParentModel(CallUiHmvcEvents.REMOVE_CROSSLINE_PROMPTS, this, getName());	
				}
				if (OverviewModel.isShowingTransferInfoModel()) {
					notifyParentModel(CallUiHmvcEvents.CLOSE_TRANSFER_INFO_MODEL, this, getName());	
				}
				if (show_all_call_list) {
					notifyParentModel(CallUiHmvcEvents.CLOSE_ALL_CALL_LIST, this, getName());	
				}
				break;
			}
		}

		/**
		 * Warning toast for a refused cross-line operation: phrases 1489 and 1315 for value 1,
		 * 1488 and 1491 for any other value.
		 */
		private final Toast createCrossLineToast(int featureVal) {
			String title = "";
			String message = "";
			Toast toast = new Toast();
			toast.setTitleIcon(Skin.AG_WARNING.copy());
			if (featureVal == 1) {
				title = PhraseTags.getPhraseText(1489);
				message = PhraseTags.getPhraseText(1315);	
			} else {
				title = PhraseTags.getPhraseText(1488);
				message = PhraseTags.getPhraseText(1491);
			}
			toast.setTitle(title);
			toast.setContent(message);
			return toast;
		}
		
		/**
		 * Stores the focused app name that featureChanged compares with "callui".
		 */
		public void notifyInFocusAppName(String appName) {
			System.out.println("########################## in focus app name: "+appName);
			inFocusAppName = appName;
		}
  }

	private final class MyPropertyListener implements IPropertyListener {
		/**
		 * Any property named under device.callagent.lines pushes its display options to every call
		 * feature; auto call select is cached; call preservation is stored for selectFeatureSet.
		 */
		public void propertyChanged(Property prop) {
			if (prop.getName().startsWith("device.callagent.lines")) {
				LineProperty linePermitted = (LineProperty)prop;
				Enumeration enumer = myCalls.elements();
				while (enumer.hasMoreElements()) {
					CallComponentFeature callFeat = (CallComponentFeature)((CallItemDisplay)enumer.nextElement()).getFeature();
					callFeat.setDisplayOptions(linePermitted.getDisplayOriginalDialedNumber(),
							linePermitted.getDisplayRedirectedDialedNumber(),
							linePermitted.getDisplayCallingLineId(),
							linePermitted.getDisplayCallingNameId());
					callFeat.changed();
				}
			} else if (prop.getName().equals("device.settings.config.vendorconfig.autocallselect")) {
				autoCallSelect = ((BooleanProperty) prop).getValue();
			} else if (prop.getName().equals("device.callagent.callpreservationisactive")) {
				call_preservation_changed.set(((BooleanProperty) prop).getValue());
			}
		}

		public void propertyRemoved(Property prop) {}

		public void propertyAdded(Property prop) {
			// Picks up the multi-call property if it is added after initialize failed to find it.
			if (prop.getName().equals("device.settings.multicall")) {
				mcp = (MultiCallProperty)SystemManager.getPropertyManager().getProperty("device.settings.multicall");
			}
		}
	}

    /**
     * Resolves a class by name for the cached class literals above. A missing class surfaces as
     * NoClassDefFoundError with the ClassNotFoundException as its cause.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
    }

}
