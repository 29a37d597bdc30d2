package cip.callagent;

import cip.app.IApplication;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.app.IPatternListener;
import cip.app.PatternIF;
import cip.app.State;
import cip.cfg.DeviceOtherCapabilities;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.modelif.IDaisyManager;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.InvalidPropertyNameException;
import cip.props.LongProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.snf.BLFStates;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.ListenerManager;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;
import cip.util.Condition;
import cip.xml.XmlQueryStringFrameable;

/**
 * Call agent module: keeps the line list and ringer arbitration, answers UserData and FeatureStat
 * URIs, defers resets during image downloads, and registers itself and myListeners as the call
 * agent services.
 */
public final class CallAgent extends Module implements ICallAgent, IPatternListener, ICti, CallAgentServiceIF, IFeatureListener, IRingerArbitrator, IRingerArbitratorListener, XmlQueryStringFrameable, CallAgentInfoIF {

    private static final String RESET_PATTERN = "**#**";
    private CallFeatureList featureList = new CallFeatureList();
    private CallControlListenerIF callControlListener;
    private ManagementListenerIF mgmtApi;
    private Device2ServerTransportIF d2sTrans;
    private ICallAgent.Proxy theCallAgentProxy;
    private IRingerArbitrator.Proxy theRingerArbitratorProxy;
    private IPatternListener.Proxy patternListener;
    private IPropertyListener.Proxy propertyListener;
    private PatternIF patternManager;
    private IReset resetService;
    private boolean isRegistered = false;
    private static final String SUCCESS_STR = "Success";
    private boolean callPreserved = false;
    private final ListenerManager listenerManager = new ListenerManager(CallAgent.class$cip$callagent$ICallAgentListener == null ? (CallAgent.class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : CallAgent.class$cip$callagent$ICallAgentListener);
    private ICtiListener.Proxy ctiListener;
    private ICti.Proxy ctiProxy;
    private IFeatureListener.Proxy featureProxy;
    private ICallControl.Proxy callControlProxy;
    private IManagement.Proxy managmentProxy;
    private IResetListener.Proxy resetProxy;
    private ResetService.ResetStatusData resetData;
    private final RingerArbitrator ringerArbitrator = new RingerArbitrator();
    private IRingerArbitratorListener.Proxy ringerListener;
    private IApplicationListener.Proxy appListener;
    private IMediaManager mediaManager = null;
    private IMediaManagerUserInput mediaManagerUserInput;
    private IMediaManagerStreaming mediaManagerStreaming;
    private IDaisyManager daisyManager = null;
    private boolean remoteInUseBusy = true;
    private static boolean useSpeakerConfiguration;
    private BooleanProperty headsetActiveProperty;
    private IntegerProperty hookswitchStateProperty;
    private BooleanProperty speakerEnabled;
    private BooleanProperty headsetEnabled;
    private BooleanProperty speakerActived;
    private boolean isWhispering = false;
    private boolean isInWhisperCall = false;
    public static Condition EmbraceCallInfoObject = new Condition(true);
    private IUriListener theListener = new IUriListener() {
        public void uriFired(String uri, PendingElement pendingElement) {
            CallAgent.this.parseUri(uri, pendingElement);
            // The URI is parsed first and then always answered with "Success" and code 0, whatever
            // the parse found.
            pendingElement.addUriResponse(uri, "Success", 0);
        }

        public void uriFired(String uri, int index, PendingElement pendingElement) {
        }
    };
    private final LineList theLines = new LineList();
    private final UriRegistryEntry userDataUri = new UriRegistryEntry(theListener, "UserData:");
    private final UriRegistryEntry userCallDataUri = new UriRegistryEntry(theListener, "UserCallData:");
    private final UriRegistryEntry userDataSoftkeyUri = new UriRegistryEntry(theListener, "UserDataSoftKey:");
    private final UriRegistryEntry userCallDataSoftkeyUri = new UriRegistryEntry(theListener, "UserCallDataSoftKey:");
    private final MyListeners myListeners = new MyListeners();
    private final MyLocalFeatureManager myLocalFeatureManager = new MyLocalFeatureManager();
    private static XmlQueryStringFrameable myXmlFramer;
    private static CallAgent instance;
    private SoftkeyHandlerIF softkeyHandler;
    public static final int DIAL_SRC_CALL_LIST = 0;
    public static final int DIAL_SRC_EXT_APP = 1;
    public static final int DIAL_SRC_EXT_SND_DIG = 2;
    public static final int RECORD_INVOKER_NONE = 0;
    public static final int RECORD_INVOKER_AUTO = 1;
    public static final int RECORD_INVOKER_SILENT = 2;
    public static final int RECORD_INVOKER_USER = 3;
    private static boolean pm_has_incoming_call = false;
    private IResetListener resetListener = new IResetListener() {
        public void statusChanged(ResetService.ResetStatusData statusData) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", new StringBuffer().append("resetData:").append(statusData).append(", requested:").append(statusData.isResetRequested()).append(", pending:").append(statusData.isResetPending()).append(", paused:").append(statusData.isRegistrationPaused()).toString());
            // The latest status is stored before the download check, so it is kept even when the
            // reset is deferred.
            CallAgent.this.resetData = statusData;
            // While an image download runs, the reset waits: the upgrade listener is subscribed,
            // and it calls handleReset and unsubscribes itself once the download ends.
            if (CallAgent.this.upgradeService.downloadInProgress()) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "download is inprogress, pending reset.");
                CallAgent.this.upgradeService.subscribe(CallAgent.this.upgradeListener);
                return;
            }
            if (statusData.isResetRequested()) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "CallAgent.IResetListener.statusChanged() - reset requested");
                }
                CallAgent.this.handleReset();
            } else if (!statusData.isResetPending() && statusData.isRegistrationPaused()) {
                CallAgent.this.handleReset();
            }
        }
    };
    /**
     * Answers FeatureStat URIs by turning a BLF or DCP status into a feature state notification.
     */
    private IUriListener myUriListener = new IUriListener() {
        // Expected form: FeatureStat:<TYPE>:<index>:<STATE>
        public void uriFired(String uri, PendingElement pendingElement) {
            int i = 0;
            // For "FeatureStat:BLF:12:BUSY", start is 12, type is "BLF", the index text runs from
            // position 16 up to the last colon at 18 and gives 12, and status is "BUSY".
            int start = uri.indexOf(':') + 1;
            // The type is always taken as exactly three characters, so a shorter or longer type
            // shifts where the index is read from.
            String type = uri.substring(start, start + 3);
            // A non-numeric index throws NumberFormatException before any response is added.
            int featureIndex = Integer.parseInt(uri.substring(start + 4, uri.lastIndexOf(':')));
            String status = uri.substring(uri.lastIndexOf(':') + 1);
            // An unknown type or status leaves state null, and the notification below is still
            // sent with that null state.
            State state = null;
            if (type.equals("BLF")) {
                if (status.equals("BUSY")) {
                    state = BLFStates.IN_USE;
                } else if (status.equals("UNKNOWN")) {
                    state = BLFStates.UNKNOWN;
                } else if (status.equals("IDLE")) {
                    state = BLFStates.IDLE;
                } else if (status.equals("ALERTING")) {
                    state = BLFStates.ALERTING;
                }
            } else if (type.equals("DCP")) {
                if (status.equals("BUSY")) {
                    state = DirectedCallParkStates.IN_USE;
                } else if (status.equals("IDLE")) {
                    state = DirectedCallParkStates.IDLE;
                }
            }
            // The same index is passed twice, and the feature name is the type followed by the
            // index, such as "BLF12".
            CallAgent.this.myListeners.newFeatureStatNotify(featureIndex, featureIndex, new StringBuffer().append(type).append(featureIndex).toString(), 0, 0, state, 0, 0, 21);
            // The reply is "Success" with code 0 even when the state stayed null.
            pendingElement.addUriResponse(uri, "Success", 0);
        }

        public void uriFired(String uri, int index, PendingElement pendingElement) {
        }
    };
    private final UriRegistryEntry myUri = new UriRegistryEntry(myUriListener, "FeatureStat:");
    private IUpgradeService upgradeService;
    private IUpgradeListener upgradeListener = new IUpgradeListener() {
        public void statusChanged(UpgradeStatusIF upgradeStatus) {
            // Statuses 1 to 3 end the image download; a pending reset can go on then
            if (upgradeStatus.getStatus() == 3 || upgradeStatus.getStatus() == 2 || upgradeStatus.getStatus() == 1) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "Category.NA", new StringBuffer().append("ImangeDownload Finished, downloadstatus = ").append(upgradeStatus.getStatus()).toString());
                CallAgent.this.upgradeService.unsubscribe(this);
                CallAgent.this.handleReset();
            }
        }
    };
    static Class class$cip$callagent$ICallAgentListener;
    static Class class$cip$callagent$ICti;
    static Class class$cip$callagent$ICallAgent;
    static Class class$cip$callagent$RingControlIF;
    static Class class$cip$callagent$CallAgentInfoIF;
    static Class class$cip$callagent$CallControlServiceIF;
    static Class class$cip$app$PatternIF;
    static Class class$cip$sys$IReset;
    static Class class$cip$app$IApplication;
    static Class class$cip$sys$IUpgradeService;
    static Class class$cip$mmgr$IMediaManager;
    static Class class$cip$mmgr$IMediaManagerStreaming;
    static Class class$cip$mmgr$IMediaManagerUserInput;
    static Class class$cip$callagent$MessageFeature;
    static Class class$cip$callagent$LocalFeature;
    static Class class$cip$callagent$UriFeature;
    static Class class$cip$mmgr$HookSwitchFeature;
    static Class class$cip$sidecar$ISidecar;
    static Class class$cip$sessionmgr$impl$SessionManagerImpl;
    static Class class$cip$callagent$CallInfoServlet;

    public boolean isDialingAllowed(int lineIndex) {
        Line line = (Line) this.theLines.get(lineIndex);
        // Dialing is refused only when the line exists, has line type 2, and is whispering or
        // connected; an index with no line allows dialing.
        if (line == null || line.getLineFeature().getLineType() != 2 || (!line.isWhispering() && !line.isConnected())) {
            return true;
        }
        return false;
    }

    public static CallAgent getInstance() {
        return instance;
    }

    public CallAgent() {
        // Each construction overwrites both statics, so getInstance and getXmlFramable return the
        // last CallAgent built, or null before any has been built.
        this.myXmlFramer = this;
        instance = this;
    }

    static XmlQueryStringFrameable getXmlFramable() {
        return myXmlFramer;
    }

    /**
     * This module runs on its own non-resizable queue at priority 10, not on the system queue.
     */
    protected boolean getUsesSystemQueue() {
        return false;
    }

    protected int getQueuePriority() {
        return 10;
    }

    protected boolean getQueueResizable() {
        return false;
    }

    /**
     * Trace commands, proxies, services and properties are set up only when the base preload
     * succeeded, and the base result is returned unchanged.
     */
    protected boolean onPreload() {
        boolean initialized = super.onPreload();
        if (initialized) {
            TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
            TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showline, TraceDefaults.listener_showline);
            TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showcall, TraceDefaults.listener_showcall);
            TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showlinefiltersall, TraceDefaults.listener_showlinefiltersall);
            TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showlinefilter, TraceDefaults.listener_showlinefilter);
            TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showtimer, TraceDefaults.listener_showtimer);
            TraceDefaults.traceManager.registerCmd(TraceDefaults.category_dial, TraceDefaults.listener_dial);
            TraceDefaults.traceManager.registerCmd(TraceDefaults.category_show_more_softkey_state, TraceDefaults.listener_show_more_softkey_state);
            // The feature trace command is left out on devices that use the RT-like softkey
            // template.
            if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showfeature, TraceDefaults.listener_showfeature);
            }
            TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showuiwindow, TraceDefaults.listener_showuiwindow);
            TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showuiwindowfocus, TraceDefaults.listener_showwindowfocus);
            TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showuiwindowdetail, TraceDefaults.listener_showwindowdetail);
            TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showuiwindowexpanded, TraceDefaults.listener_showwindowexpanded);
            TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showphinfo, TraceDefaults.listener_showphoneinfo);
            TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showuiheader, TraceDefaults.listener_showuiheader);
            TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showuitoast, TraceDefaults.listener_showuitoast);
            // Each proxy sends calls through this module's queue to its dispatcher target.
            this.theCallAgentProxy = (ICallAgent.Proxy) getQueueManager().createProxy(new ICallAgent.Dispatcher(this), ICallAgent.FAMILY);
            this.theRingerArbitratorProxy = (IRingerArbitrator.Proxy) getQueueManager().createProxy(new IRingerArbitrator.Dispatcher(this), IRingerArbitrator.FAMILY);
            this.ctiProxy = (ICti.Proxy) getQueueManager().createProxy(new ICti.Dispatcher(this), ICti.FAMILY);
            this.featureProxy = (IFeatureListener.Proxy) getQueueManager().createProxy(new IFeatureListener.Dispatcher(this), IFeatureListener.FAMILY);
            // Call-control and management calls are dispatched to myListeners rather than to this
            // object.
            this.callControlProxy = (ICallControl.Proxy) getQueueManager().createProxy(new ICallControl.Dispatcher(this.myListeners), ICallControl.FAMILY);
            this.managmentProxy = (IManagement.Proxy) getQueueManager().createProxy(new IManagement.Dispatcher(this.myListeners), IManagement.FAMILY);
            // ICti, ICallAgent and RingControlIF are served by myListeners; CallAgentInfoIF is
            // served by this object.
            SystemManager.registerService(class$cip$callagent$ICti == null ? (class$cip$callagent$ICti = class$("cip.callagent.ICti")) : class$cip$callagent$ICti, this.myListeners);
            SystemManager.registerService(class$cip$callagent$ICallAgent == null ? (class$cip$callagent$ICallAgent = class$("cip.callagent.ICallAgent")) : class$cip$callagent$ICallAgent, this.myListeners);
            SystemManager.registerService(class$cip$callagent$RingControlIF == null ? (class$cip$callagent$RingControlIF = class$("cip.callagent.RingControlIF")) : class$cip$callagent$RingControlIF, this.myListeners);
            SystemManager.registerService(class$cip$callagent$CallAgentInfoIF == null ? (class$cip$callagent$CallAgentInfoIF = class$("cip.callagent.CallAgentInfoIF")) : class$cip$callagent$CallAgentInfoIF, this);
            EmbraceCcRouter embraeCcRouter = new EmbraceCcRouter();
            // The router is initialised with both proxies before it is published as
            // CallControlServiceIF.
            embraeCcRouter.init(this, this.callControlProxy, this.managmentProxy);
            SystemManager.registerService(class$cip$callagent$CallControlServiceIF == null ? (class$cip$callagent$CallControlServiceIF = class$("cip.callagent.CallControlServiceIF")) : class$cip$callagent$CallControlServiceIF, embraeCcRouter);
            SystemManager.getPropertyManager().addProperty(new IntegerProperty(0), "device.callagent.callcount", false);
            PropertyHelper.createIntegerProperty("device.callagent.missedcallsremind", 0, false, true);
            // The connected-time property is created only when it does not exist yet, so an
            // existing value is kept.
            try {
                SystemManager.getPropertyManager().getProperty("device.status.connectedtime");
            } catch (NoSuchPropertyException exc) {
                LongProperty longProp = new LongProperty(0L);
                try {
                    SystemManager.getPropertyManager().addProperty(longProp, "device.status.connectedtime", false);
                } catch (PropertyException e) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
            } catch (InvalidPropertyNameException e2) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.printStackTrace(e2);
                }
            }
            // Failures while adding this property and the protocol property are traced at debug
            // level and skipped, so the remaining properties are still added.
            CallFeaturesProperty callFeatinit = new CallFeaturesProperty();
            try {
                SystemManager.getPropertyManager().addProperty(callFeatinit, "device.callagent.callfeaturesenabled", false);
            } catch (PropertyException e3) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.printStackTrace(e3);
                }
            }
            try {
                SystemManager.getPropertyManager().addProperty(new StringProperty(""), "device.callagent.protocol", false);
            } catch (PropertyException e32) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.printStackTrace(e32);
                }
            }
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(true), "device.callagent.abbreviateddial", false);
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(false), "device.callagent.unicodesupported", false);
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(true), "device.callagent.phoneidle", false);
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(false), "device.callagent.callpreservationisactive", false);
            SystemManager.getPropertyManager().addProperty(new StringProperty(""), "device.callagent.idleprompt", false);
            SystemManager.getPropertyManager().addProperty(new StringProperty(""), "device.callagent.headerprompt.pri", false);
            CallHistoryLogger.getLogger().init(getQueueManager());
        }
        return initialized;
    }

    /**
     * Does nothing when the property is absent; an equal value sends a change notification instead
     * of being set again, so listeners hear every call.
     */
    public static void setHeaderPrimaryPrompt(String str) {
        if (Property.propertyExists("device.callagent.headerprompt.pri")) {
            StringProperty prompt = (StringProperty) Property.getProperty("device.callagent.headerprompt.pri");
            if (prompt.getValue().equals(str)) {
                prompt.notifyChanged();
            } else {
                prompt.setValue(str);
            }
        }
    }

    /**
     * Works like setHeaderPrimaryPrompt, but for the sub prompt property.
     */
    public static void setHeaderSubPrompt(String str) {
        if (Property.propertyExists("device.callagent.headerprompt.sub")) {
            StringProperty prompt = (StringProperty) Property.getProperty("device.callagent.headerprompt.sub");
            if (prompt.getValue().equals(str)) {
                prompt.notifyChanged();
            } else {
                prompt.setValue(str);
            }
        }
    }

    /**
     * Looks up other services and subscribes to properties, reset and application events; returns
     * false only when the base load fails.
     */
    protected boolean onLoad() {
        if (!super.onLoad()) {
            return false;
        }
        this.patternManager = (PatternIF) SystemManager.getService(class$cip$app$PatternIF == null ? (class$cip$app$PatternIF = class$("cip.app.PatternIF")) : class$cip$app$PatternIF).getInterface(class$cip$app$PatternIF == null ? (class$cip$app$PatternIF = class$("cip.app.PatternIF")) : class$cip$app$PatternIF);
        this.patternListener = (IPatternListener.Proxy) getQueueManager().createProxy(new IPatternListener.Dispatcher(this), IPatternListener.FAMILY);
        // This is the same text as RESET_PATTERN; matches are delivered through the pattern proxy
        // on this module's queue.
        this.patternManager.registerPattern("**#**", this.patternListener);
        this.headsetActiveProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.mediamanager.headsetstate");
        // The current headset state is pushed once before subscribing, so the feature manager
        // starts from the present value.
        this.myLocalFeatureManager.headsetStateChanged(this.headsetActiveProperty.getValue());
        this.propertyListener = (IPropertyListener.Proxy) getQueueManager().createProxy(new IPropertyListener.Dispatcher(this.myListeners), IPropertyListener.FAMILY);
        this.headsetActiveProperty.addListener(this.propertyListener);
        this.hookswitchStateProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.mediamanager.hookswitchstate");
        this.hookswitchStateProperty.addListener(this.propertyListener);
        this.speakerEnabled = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.speakerenable");
        this.speakerEnabled.addListener(this.propertyListener);
        this.headsetEnabled = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.headsetenable");
        this.headsetEnabled.addListener(this.propertyListener);
        this.speakerActived = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.mediamanager.speakeractive");
        this.speakerActived.addListener(this.propertyListener);
        this.resetService = (IReset) SystemManager.getService(class$cip$sys$IReset == null ? (class$cip$sys$IReset = class$("cip.sys.IReset")) : class$cip$sys$IReset).getInterface(class$cip$sys$IReset == null ? (class$cip$sys$IReset = class$("cip.sys.IReset")) : class$cip$sys$IReset);
        this.resetProxy = (IResetListener.Proxy) getQueueManager().createProxy(new IResetListener.Dispatcher(this.resetListener), IResetListener.FAMILY);
        // Reset status arrives through a proxy, so resetListener runs on this module's queue.
        this.resetService.subscribe(this.resetProxy);
        SystemManager.getPropertyManager().addListener(this.propertyListener, "device.settings.config.addon.kem.active.count");
        SystemManager.getPropertyManager().addListener(this.propertyListener, "device.settings.fullyregistered");
        SystemManager.getPropertyManager().addListener(this.propertyListener, "device.mediamanager.streamingfailure");
        SystemManager.getPropertyManager().addListener(this.propertyListener, "device.settings.config.speeddialapplied");
        // Only some devices have a camera shutter property, so it is subscribed to only when it
        // exists.
        if (SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate")) {
            SystemManager.getPropertyManager().addListener(this.propertyListener, "device.prefs.camerashutterstate");
        }
        // The arbitrator gets the queue manager before its listener is added.
        this.ringerArbitrator.initialize(getQueueManager());
        this.ringerListener = (IRingerArbitratorListener.Proxy) getQueueManager().createProxy(new IRingerArbitratorListener.Dispatcher(this), IRingerArbitratorListener.FAMILY);
        this.ringerArbitrator.addListener(this.ringerListener);
        ApplicationEnabler.getInstance().registerApplication(0);
        IApplication theApplicationService = (IApplication) SystemManager.getService(class$cip$app$IApplication == null ? (class$cip$app$IApplication = class$("cip.app.IApplication")) : class$cip$app$IApplication).getInterface(class$cip$app$IApplication == null ? (class$cip$app$IApplication = class$("cip.app.IApplication")) : class$cip$app$IApplication);
        this.appListener = (IApplicationListener.Proxy) getQueueManager().createProxy(new IApplicationListener.Dispatcher(this.myLocalFeatureManager), IApplicationListener.FAMILY);
        theApplicationService.subscribe(this.appListener);
        // resetListener reads this field, so it has to be set before a reset status is handled.
        this.upgradeService = (IUpgradeService) SystemManager.getService(class$cip$sys$IUpgradeService == null ? (class$cip$sys$IUpgradeService = class$("cip.sys.IUpgradeService")) : class$cip$sys$IUpgradeService).getInterface(class$cip$sys$IUpgradeService == null ? (class$cip$sys$IUpgradeService = class$("cip.sys.IUpgradeService")) : class$cip$sys$IUpgradeService);
        return true;
    }
}
