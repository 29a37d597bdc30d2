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

/**
 * Model for one phone line. It keeps the line's calls and their order, and opens conference and
 * transfer components built from those calls.
 */
public class LineModel extends ComponentModel implements FocusCallInfoIF, LineModelAreaIF {

    /** user timer interval, in milliseconds */
    private static final int USER_TIME_INTERVAL = 10000;

    /** instantaneous timer interval, in milliseconds */
    private static final int INSTANT_TIME_INTERVAL = 100;

    private static final int MAX_RINGIN_CALLS = 96;

    /**
     * Sentinel for weight meaning no countdown value is set yet; weight starts at this value.
     */
    private static final int NO_WEIGHT = -1;

    private StringBuffer dialBuffer = new StringBuffer(24);

    private ItemComponentInterface view;

    /** hash table of calls on this line */
    private Hashtable myCalls;

    /** hash table of call feature sets */
    private Hashtable myFeatureSets;

    /** ordered list of the call items on this line */
    protected List myCallOrder;

    /** call handler */
    private CallNumberHandle callHandle;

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

    private IPropertyListener thePropertyListener = new MyPropertyListener();

    /** demand focus flag */
    private boolean demandFocus = true;

    /** call ended indicator */
    private boolean callEnded = false;

    /** multi call property */
    private MultiCallProperty mcp;

    private VolumebarProperty volumebar = null;

    private boolean isRinginCallIncrease = false;

    private String lineLabel = "";

    /** notifier used for toast notifications */
    private final INotifier notifier;

    /** the name of the conference component that is associated with this line model */

    private String conferenceName;

    /** the name of the transfer component that is associated with this line model */

    private String transferName;

    /**
     * Static, so the value is shared by every line model.
     */
    public static boolean show_all_call_list = false;

    private boolean activateFlag;

    /** forward all modes set property */
    protected boolean isForwarded;

    /** check fwd all key is pressed */
    protected boolean hasPressedFwdAll;

    /** stores the callId of the original call which conferences or transfers */

    private int originalConnectedCallId = -1;

    private String originalCconnectedCallLabel;

    /** used only for calculating inactive models - methods will clear this after use */
    private List myCandidateCalls;

    private Feature[] remoteFeatureSet = null;

    /** flag indicating whether myCallOrder has changed */
    private boolean isMyCallOrderChecked = false;

    /** flag indicating whether myCallOrder is valid */
    private boolean isMyCallOrderValid = false;

    private boolean getRinginFeatureSet = false;

    private boolean rolloverConf = false;

    private boolean rolloverXfer = false;

    private Feature[] resumeFeatureSet = null;

    /**
     * Static, so one ring-in feature set is shared by every line model.
     */
    private static Feature[] ringinFeatureSet = null;

    private int joinAndDirectXferProp;

    private Feature[] connectedFeatureSet = null;

    boolean showConferenceFeature = false;

    /**
     * Static, so the recording state is shared by every line model.
     */
    private static boolean isRecording = false;

    private int lineKeyBargeProp;

    private int ccMode;

    private BooleanValue call_preservation_changed = new BooleanValue();
    
    public String                inFocusAppName                  = "";

    /** line model tool */
    protected LineModelTool lineModelTool = null;

    /** conference component */
    private Component conferenceComponent;

    /**
     * Indexes 0 to 12 into a per-state call count table, one slot per call state.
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
     * Number of count indexes above, 0 through 12; a count table needs this many slots.
     */
    public static final int STATIS_TYPE_NUM = 13;

    /**
     * Cached Class objects, null until the first lookup fills them through class$.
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
        // The model name is built from the line instance number alone, so two models for the same
        // instance get the same name.
        super(getName(lineFeatureSet.getInstance()), componentFeature);
        this.view = view;

        // Saves down the line feature info
        lineInstance = lineFeatureSet.getInstance();
        lineType = lineFeatureSet.getLineType();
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

        joinAndDirectXferProp = ((JoinAndDirectXferProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.config.joinanddirecttransfer")).getValue();

        lineKeyBargeProp = ((IntegerProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.vendorconfig.linekeybarge")).getValue();

        // The device info handle is fetched, read for the CUCM mode and released; nothing reads it
        // after the release.
        int deviceInfoId = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(NativeCCAPIDeviceJni
                .CCAPIDevicegetDeviceID());
        ccMode = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(deviceInfoId);
        NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfoId);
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
        // Features are matched by reference, not by equals. A null dynamic feature list gives
        // false, and the search stops at the first match.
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
        // Type 2 lines never start a conference from here.
        if (lineType == 2) {
            return;
        }

        // Remove any saved Conference model
        OverviewModel.setLineIdOfReActivateConfModel(-1);

        ListIterator li = myCallOrder.listIterator();
        if (myCallOrder.size() > 0) {
            while (li.hasNext()) {
                CallComponentFeature ccf = (CallComponentFeature) ((CallItemDisplay) li.next()).getFeature();

                // save down the connection model
                connections.add(ccf);

                // Every call goes into connections, whatever its state. If several calls are
                // connected, the last one in call order becomes the primary call.
                if (CallControlState.getState(ccf.getState()) == CallControlState.CONNECTED) {
                    // Save down the call control feature for future reference
                    callComponentFeature = ccf;
                    // Once the line's call limit is reached, no conference component is opened;
                    // the conference is handed to this call's command proxy and the method
                    // returns. Rollover details are saved only when the newcallrollover setting is
                    // on, for conferenceInvokedRollover to use later.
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

        // With no connected call, no component is created and the conference-complete flag is left
        // unchanged.
        if (isAlive) {
            //disable temporarily the conference invoked from the OverView model
            //until the conference model completes its task
            OverviewModel.setConfComplete(false);

            ConferenceFactory cf = new ConferenceFactory();
            ComponentFeature feature = new ComponentFeature("Conference", true, 0, "");
            Component conferenceComponent = cf.createItem(new ConferenceFactory.MyData(connections,
                    callComponentFeature, lineCommandSink, lineInstance, false, null), "",
                    getApplicationProxy(), feature);

            // In SRST the component is added but not opened, and only one such component is kept
            // queued. The previous one is removed only if it is still a child and no conference
            // model is showing.
            if (OverviewModel.isSRST) {
                // Remove the previous conference component from UI queue if it is not loaded
                if (this.conferenceComponent != null
                        && !OverviewModel.isShowingConferenceModel() && conferenceName != null
                        && !"".equals(conferenceName) && _controller.isChild(this.conferenceName)) {
                    removeChild(this.conferenceComponent);
                }

                this.conferenceComponent = conferenceComponent;
            }

            // The name is stored before the component is added, so the SRST check above can find
            // it on the next conference.
            this.conferenceName = conferenceComponent.getName();
            addChild(conferenceComponent);
            // open the conference component
            if (!OverviewModel.isSRST) {
                // Outside SRST the component is opened and shown at once.
                openChild(conferenceComponent.getName());
                OverviewModel.showConferenceModel(lineInstance);
            }
        }
    }

    /**
     * Creates and opens the Conference Model for rollover.
     */
    private final void conferenceInvokedRollover() {

        // The saved rollover call and line sink are read before the line type check, so for type 2
        // lines they stay saved. Otherwise they are cleared right away, so each saved rollover
        // opens at most one conference; if either is missing, nothing happens.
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
        // The rollover variant passes no call list, only the saved call and the saved line sink.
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
     * Records the call handle value both here and in OverviewModel. The label is the party name,
     * or the number when the name is empty. It uses the calling party for inbound calls and the
     * called party for outbound ones; for any other call type the previous label is kept. The
     * party name is expected to be non-null, since equals is called on it.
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
            // equals is called on the name itself, so a null party name throws here.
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

        // Unlike a conference, a transfer component is always opened at once, in SRST too.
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

        CallComponentFeature ccf = OverviewModel.getInstance().getInvokedFeatureRollover();
        ILine lcs = OverviewModel.getInstance().getlineCommandSinkRollover();

        if (lineType == 2) {
            return;
        }

        // The saved rollover information is consumed once. A missing call or line sink ends the
        // method without changes.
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
     * Rebuilds a transfer or conference model flagged for reactivation on this line, using the
     * current call order.
     */
    private final void reActivateConfTrans() {
        CallComponentFeature ccf = null;

        // Nothing is reactivated while either a transfer or a conference model is already showing.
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
                        // The last call in call order that is ringing out becomes the reactivation
                        // target.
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

                // If both transfer and conference reactivation are flagged for this line, transfer
                // wins and the conference flag is left set.
                if (isReActivate && OverviewModel.isReActivateTransModel(lineInstance)) {

                    OverviewModel.setLineIdOfReActivateTransModel(-1);

                    TransferFactory tf = new TransferFactory();
                    ComponentFeature cFeature = new ComponentFeature("Transfer", true,
                            0, "");
                    // true marks this component as reactivated rather than newly invoked.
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
                    // true marks this conference as reactivated rather than newly invoked.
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
        // A toast without content is ignored rather than passed to the notifier.
        if (toast == null || toast.getContent() == null) {
            return;
        }

        notifier.startToastNotification(toast);
    }

}
