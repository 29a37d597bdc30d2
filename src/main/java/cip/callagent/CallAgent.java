/*
 * Holds the phone's lines and calls and links them to call control, the UI and outside
 * applications. Call-control and management events enter through the inner MyListeners, update the
 * LineList and go out to every subscribed ICallAgentListener and to device.callagent properties.
 * The CTI and external-app dialing methods work the other way: they pick a line and hand the
 * digits to the CallControlListenerIF. onPreload, onLoad and onUnload must run in that order to
 * build and tear down the proxies, services and listeners. A reset waits in resetData until
 * doReset finds no active call, a low-battery power-off or a passing dual-stack check.
 */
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
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.embracecc.EmbraceCcAdapter;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.MediaManagerException;
import cip.push.UriRegistry;
import cip.sidecar.ISidecar;
import cip.sipcc.JPlatUi;
import cip.sys.Interface;
import cip.sys.MethodCanceledException;
import java.util.Vector;
import cip.props.EnhancedAlarmInfo;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sipcc.Dialer;
import java.util.ArrayList;
import cip.cfg.DeviceNetworkCapabilities;
import cip.edge.EdgeUtilities;
import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.webdiag.NotifyElement;
import cip.webdiag.PromptElement;
import cip.webdiag.StatusElement;
import cip.xml.XmlQueryStringFrameableImpl;
import cip.callui.CallUi;
import cip.prefs.LockScreenUI;
import cip.prefs.PowerManager;
import cip.pwrman.PowerManagerJni;
import cip.qt.JniNativeQtApi;
import cip.sys.Service;
import cip.userio.InputManager;
import cip.http.MicroServletRegistry;
import cip.mmgr.ToneType;
import cip.sessionmgr.JniNativeMsApi;
import java.util.Enumeration;
import cip.cfg.XmlServicesObject;
import cip.srvc.Url;
import cip.app.ApplicationEnvironment;
import cip.cfg.DeviceLines;
import cip.sipcc.SipLineProperty;
import java.util.Hashtable;

public final class CallAgent extends Module implements ICallAgent, IPatternListener, ICti, CallAgentServiceIF, IFeatureListener, IRingerArbitrator, IRingerArbitratorListener, XmlQueryStringFrameable, CallAgentInfoIF {

    /**
     * Key pattern that patternMatched treats as a hard-reset request. onLoad registers and
     * onUnload unregisters the same literal, so all three places must change together.
     */
    private static final String RESET_PATTERN = "**#**";
    /**
     * Home feature set, used when no call is selected. selectFeatureSet fills it for the no-call
     * handle on line instance 0, and subscribe replays it to late listeners. dispose sets it to
     * null, and cleanupCcConnection checks for that.
     */
    private CallFeatureList featureList = new CallFeatureList();
    /**
     * Single call-control sink, set and cleared by MyListeners.subscribe and unsubscribe. The
     * dialing, createCall and featureInvoked paths call it without a null check, so call control
     * must have subscribed before any CTI or feature request arrives.
     */
    private CallControlListenerIF callControlListener;
    /**
     * Single management sink, set by MyListeners.subscribe. propertyChanged checks it for null,
     * but inService and setCallPreservationStatus call it directly, so it must be subscribed
     * before registration completes.
     */
    private ManagementListenerIF mgmtApi;
    /**
     * The device to server transport.
     */
    private Device2ServerTransportIF d2sTrans;
    /**
     * An instance of the local CallAgentApi
     */
    private ICallAgent.Proxy theCallAgentProxy;
    /**
     * An instance of the local ringer arbitrator proxy
     */
    private IRingerArbitrator.Proxy theRingerArbitratorProxy;
    private IPatternListener.Proxy patternListener;
    private IPropertyListener.Proxy propertyListener;
    private PatternIF patternManager;
    /**
     * An instance that provides the reset services.
     */
    private IReset resetService;
    /**
     * Set true at the end of inService and false in outOfService. featureInvoked uses it to choose
     * normal routing or the unregistered reset path, and propertyChanged reacts to a streaming
     * failure only while it is false.
     */
    private boolean isRegistered = false;
    private static final String SUCCESS_STR = "Success";
    /**
     * Indicates that call state is preserved in Huron edge.
     */
    private boolean callPreserved = false;
    /**
     * Holds the ICallAgentListener subscribers that every broadcast in this class iterates. The
     * class object is resolved by name through class$ and cached in the static field on first use.
     */
    private final ListenerManager listenerManager = new ListenerManager(CallAgent.class$cip$callagent$ICallAgentListener == null ? (CallAgent.class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : CallAgent.class$cip$callagent$ICallAgentListener);
    /**
     * The one CTI listener that receives call status. register replaces it, and unregister clears
     * it only for the same proxy. Every CTI dialing method does nothing while it is null.
     */
    private ICtiListener.Proxy ctiListener;
    /**
     * Queued ICti proxy that dispatches to this object. MyListeners.getInterface returns it for
     * ICti lookups, so CTI calls run on this module's queue.
     */
    private ICti.Proxy ctiProxy;
    /**
     * FeatureListener Proxy
     */
    private IFeatureListener.Proxy featureProxy;
    /**
     * Queued call-control and management proxies. Both dispatch to myListeners and are handed to
     * the EmbraceCcRouter in onPreload.
     */
    private ICallControl.Proxy callControlProxy;
    private IManagement.Proxy managmentProxy;
    private IResetListener.Proxy resetProxy;
    /**
     * Latest status from the reset service, stored by resetListener. It stays null until a status
     * arrives, and doReset sets it back to null once resetReady has been sent.
     * waitForCallTermination, lowBatteryToPowerOff and doDelayedResetAfterCallEnded all read it.
     */
    private ResetService.ResetStatusData resetData = null;
    /**
     * Arbitrates ringing. getRingControlApi and MyListeners.getInterface hand it out directly,
     * without a proxy. onLoad initializes it on this module's queue, and onUnload disposes it
     * after removing ringerListener.
     */
    private final RingerArbitrator ringerArbitrator = new RingerArbitrator();
    private IRingerArbitratorListener.Proxy ringerListener;
    private IApplicationListener.Proxy appListener;
    private IMediaManager mediaManager = null;
    private IMediaManagerUserInput mediaManagerUserInput;
    private IMediaManagerStreaming mediaManagerStreaming;
    private IDaisyManager daisyManager = null;
    /**
     * Default true, replaced by MyListeners.remoteInUseBusy. Its current value is passed to each
     * Line built in newLineNotify, so a later change does not reach lines that already exist.
     */
    private boolean remoteInUseBusy = true;
    /**
     * Static switch set through MyListeners.useSpeakerConfiguration. While it is false,
     * enableFeature ignores its argument and always enables application 0.
     */
    private static boolean useSpeakerConfiguration = false;
    private BooleanProperty headsetActiveProperty;
    private IntegerProperty hookswitchStateProperty;
    private BooleanProperty speakerEnabled;
    private BooleanProperty headsetEnabled;
    private BooleanProperty speakerActived;
    /**
     * Whisper flags kept across callState calls. isWhispering records that the microphone was
     * switched by setMicMode(true, false) and must be restored. isInWhisperCall marks an inbound
     * whisper call on a type-2 line that is still in progress.
     */
    private boolean isWhispering = false;
    private boolean isInWhisperCall = false;
    public static Condition EmbraceCallInfoObject = new Condition(true);
    /**
     * One listener shared by the four user-data URI registrations below. uriFired hands the URI to
     * parseUri and then reports "Success". If parseUri throws, for example on a non-numeric field,
     * the response line is never reached. The indexed overload takes no action.
     */
    private IUriListener theListener = new IUriListener() {
        public void uriFired(String uri, PendingElement pendingElement) {
            CallAgent.this.parseUri(uri, pendingElement);
            pendingElement.addUriResponse(uri, "Success", 0);
        }

        public void uriFired(String uri, int index, PendingElement pendingElement) {
        }
    };
    /**
     * All lines and their calls. Almost every query and notification in this class goes through
     * it, looking lines up by instance, DN or call handle.
     */
    private final LineList theLines = new LineList();
    /**
     * Registrations for the four user-data URI prefixes, all answered by theListener. Because each
     * prefix ends in a colon, "UserData:" never matches "UserDataSoftKey:...". onUnload disposes
     * all four.
     */
    private final UriRegistryEntry userDataUri = new UriRegistryEntry(theListener, "UserData:");
    private final UriRegistryEntry userCallDataUri = new UriRegistryEntry(theListener, "UserCallData:");
    private final UriRegistryEntry userDataSoftkeyUri = new UriRegistryEntry(theListener, "UserDataSoftKey:");
    private final UriRegistryEntry userCallDataSoftkeyUri = new UriRegistryEntry(theListener, "UserCallDataSoftKey:");
    /**
     * Inner handler for call-control, management and property events. It is also the Service
     * object registered for ICti, ICallAgent and RingControlIF.
     */
    private final MyListeners myListeners = new MyListeners();
    private final MyLocalFeatureManager myLocalFeatureManager = new MyLocalFeatureManager();
    /**
     * Static copies of the newest instance. The constructor sets both, so they stay null until a
     * CallAgent has been built, and the last one built wins.
     */
    private static XmlQueryStringFrameable myXmlFramer;
    private static CallAgent instance;
    /**
     * Optional handler, set only through setSoftkeyHandler. When it is non-null it can claim
     * invoked features, rewrite feature sets in selectFeatureSet and answer featureStat in
     * newFeatureStatNotify.
     */
    private SoftkeyHandlerIF softkeyHandler;
    /**
     * Dial source codes. The external-app call methods pass 1 and externalAppSendDigits passes 2
     * to setExternalAppSourceForDialer, matching DIAL_SRC_EXT_APP and DIAL_SRC_EXT_SND_DIG.
     */
    public static final int DIAL_SRC_CALL_LIST = 0;
    public static final int DIAL_SRC_EXT_APP = 1;
    public static final int DIAL_SRC_EXT_SND_DIG = 2;
    /**
     * Record invoker codes. modifyFeatureSet relabels the record softkey only for invoker 3,
     * RECORD_INVOKER_USER.
     */
    public static final int RECORD_INVOKER_NONE = 0;
    public static final int RECORD_INVOKER_AUTO = 1;
    public static final int RECORD_INVOKER_SILENT = 2;
    public static final int RECORD_INVOKER_USER = 3;
    /**
     * Shared by all instances. callState sets it when power manager notice 7 is sent for a ringing
     * or ring-out call. On INACTIVE it sends notice 9 only if the flag was set, then clears it, so
     * each 7 is followed by at most one 9.
     */
    private static boolean pm_has_incoming_call = false;
    /**
     * Reached through resetProxy on this module's queue. The status is stored first so later
     * checks see it. During an image download, handling is postponed until upgradeListener sees
     * the download end. Otherwise a requested reset, or a paused registration with no pending
     * reset, goes to handleReset. Any other status is only stored.
     */
    private IResetListener resetListener = new IResetListener() {
        public void statusChanged(ResetService.ResetStatusData statusData) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", new StringBuffer().append("resetData:").append(statusData).append(", requested:").append(statusData.isResetRequested()).append(", pending:").append(statusData.isResetPending()).append(", paused:").append(statusData.isRegistrationPaused()).toString());
            CallAgent.this.resetData = statusData;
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
     * Handles FeatureStat URIs. Example: "FeatureStat:BLF:12:BUSY" gives start 12, type "BLF" from
     * positions 12 to 14, index 12 from the text between position 16 and the last colon, and
     * status "BUSY", which maps to BLFStates.IN_USE. The type must be exactly three characters,
     * and a non-numeric index throws before any response is added.
     */
    private IUriListener myUriListener = new IUriListener() {
        // Expected form: FeatureStat:<TYPE>:<index>:<STATE>
        public void uriFired(String uri, PendingElement pendingElement) {
            int i = 0;
            int start = uri.indexOf(':') + 1;
            String type = uri.substring(start, start + 3);
            int featureIndex = Integer.parseInt(uri.substring(start + 4, uri.lastIndexOf(':')));
            String status = uri.substring(uri.lastIndexOf(':') + 1);
            // An unknown type or status leaves state null, and then no notification is sent.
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
            if (state != null) {
                // The feature index is passed as both index and ordinal position, and the name
                // becomes the type plus index, for example "BLF12". An index of 0 creates no
                // property in newFeatureStatNotify, but the softkey handler is still consulted
                // there.
                CallAgent.this.myListeners.newFeatureStatNotify(featureIndex, featureIndex, new StringBuffer().append(type).append(featureIndex).toString(), 0, 0, state, 0, 0, 21);
            }
            pendingElement.addUriResponse(uri, "Success", 0);
        }

        public void uriFired(String uri, int index, PendingElement pendingElement) {
        }
    };
    /**
     * Registration for the "FeatureStat:" prefix, answered by myUriListener and disposed in
     * onUnload.
     */
    private final UriRegistryEntry myUri = new UriRegistryEntry(myUriListener, "FeatureStat:");
    /**
     * Looked up at the end of onLoad. resetListener and upgradeListener use it to hold a reset
     * back while an image download is in progress.
     */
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
    /**
     * Class objects filled in on first use. The idiom "x == null ? (x = class$(name)) : x"
     * resolves each class once and then reuses the cached value.
     */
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

    /**
     * Dialing is refused only when the line exists, has line type 2, and is whispering or
     * connected. Example: a type-2 line with a connected call returns false, while a type-1 line
     * or an unknown index returns true.
     */
    public boolean isDialingAllowed(int lineIndex) {
        Line line = (Line) this.theLines.get(lineIndex);
        if (line == null || line.getLineFeature().getLineType() != 2 || (!line.isWhispering() && !line.isConnected())) {
            return true;
        }
        return false;
    }

    /**
     * Returns the last CallAgent constructed, or null before one exists.
     */
    public static CallAgent getInstance() {
        return instance;
    }

    /**
     * Publishes this object as both the static instance and the XML framer. A second construction
     * replaces both.
     */
    public CallAgent() {
        this.myXmlFramer = this;
        instance = this;
    }

    /**
     * Returns the framer stored by the constructor, null if no CallAgent has been built.
     */
    static XmlQueryStringFrameable getXmlFramable() {
        return myXmlFramer;
    }

    /**
     * Queue settings read by Module. This module gets its own queue, not the system queue, at
     * priority 10, with a size that cannot grow.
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
     * Does nothing more unless super.onPreload succeeds. It registers trace commands, then creates
     * the queued proxies, so calls through them run on this module's queue. It then registers the
     * services and creates the device.callagent properties that later code reads without checking.
     * The showfeature command is registered only when the RT-like softkey template is off, yet
     * onUnload unregisters it in every case.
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
            // Each proxy wraps a dispatcher around its target. A call made on the proxy is queued
            // and then runs on the target on this module's queue.
            this.theCallAgentProxy = (ICallAgent.Proxy) getQueueManager().createProxy(new ICallAgent.Dispatcher(this), ICallAgent.FAMILY);
            this.theRingerArbitratorProxy = (IRingerArbitrator.Proxy) getQueueManager().createProxy(new IRingerArbitrator.Dispatcher(this), IRingerArbitrator.FAMILY);
            this.ctiProxy = (ICti.Proxy) getQueueManager().createProxy(new ICti.Dispatcher(this), ICti.FAMILY);
            this.featureProxy = (IFeatureListener.Proxy) getQueueManager().createProxy(new IFeatureListener.Dispatcher(this), IFeatureListener.FAMILY);
            // These two proxies dispatch to myListeners, not to this object. They are the entry
            // points handed to the router below.
            this.callControlProxy = (ICallControl.Proxy) getQueueManager().createProxy(new ICallControl.Dispatcher(this.myListeners), ICallControl.FAMILY);
            this.managmentProxy = (IManagement.Proxy) getQueueManager().createProxy(new IManagement.Dispatcher(this.myListeners), IManagement.FAMILY);
            // myListeners is registered as the service for ICti, ICallAgent and RingControlIF, and
            // its getInterface maps each lookup to a proxy or the arbitrator. CallAgentInfoIF is
            // registered with this object, whose getInterface returns itself, so info queries run
            // synchronously.
            SystemManager.registerService(class$cip$callagent$ICti == null ? (class$cip$callagent$ICti = class$("cip.callagent.ICti")) : class$cip$callagent$ICti, this.myListeners);
            SystemManager.registerService(class$cip$callagent$ICallAgent == null ? (class$cip$callagent$ICallAgent = class$("cip.callagent.ICallAgent")) : class$cip$callagent$ICallAgent, this.myListeners);
            SystemManager.registerService(class$cip$callagent$RingControlIF == null ? (class$cip$callagent$RingControlIF = class$("cip.callagent.RingControlIF")) : class$cip$callagent$RingControlIF, this.myListeners);
            SystemManager.registerService(class$cip$callagent$CallAgentInfoIF == null ? (class$cip$callagent$CallAgentInfoIF = class$("cip.callagent.CallAgentInfoIF")) : class$cip$callagent$CallAgentInfoIF, this);
            // The router is initialized with this agent and both proxies before it is registered,
            // so a lookup of CallControlServiceIF never finds it uninitialized.
            EmbraceCcRouter embraeCcRouter = new EmbraceCcRouter();
            embraeCcRouter.init(this, this.callControlProxy, this.managmentProxy);
            SystemManager.registerService(class$cip$callagent$CallControlServiceIF == null ? (class$cip$callagent$CallControlServiceIF = class$("cip.callagent.CallControlServiceIF")) : class$cip$callagent$CallControlServiceIF, embraeCcRouter);
            SystemManager.getPropertyManager().addProperty(new IntegerProperty(0), "device.callagent.callcount", false);
            PropertyHelper.createIntegerProperty("device.callagent.missedcallsremind", 0, false, true);
            // The connected-time property may already exist. It is added with value 0 only when
            // the lookup throws NoSuchPropertyException, and any failure is only traced at debug
            // level.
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
            // inService later reads the persistent value of this property and passes it to
            // enableFeature.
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
            // Defaults for properties updated elsewhere in this class. phoneidle is kept by
            // flagPhoneIdle, callpreservationisactive by setCallPreservationStatus and
            // headerprompt.pri by setHeaderPrimaryPrompt.
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(true), "device.callagent.abbreviateddial", false);
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(false), "device.callagent.unicodesupported", false);
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(true), "device.callagent.phoneidle", false);
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(false), "device.callagent.callpreservationisactive", false);
            SystemManager.getPropertyManager().addProperty(new StringProperty(""), "device.callagent.idleprompt", false);
            SystemManager.getPropertyManager().addProperty(new StringProperty(""), "device.callagent.headerprompt.pri", false);
            // The history logger shares this module's queue manager and is disposed with the same
            // queue manager in onUnload.
            CallHistoryLogger.getLogger().init(getQueueManager());
        }
        return initialized;
    }

    /**
     * Does nothing when the property is missing. When the text is unchanged it calls
     * notifyChanged, so listeners are told even without a new value; otherwise setValue stores the
     * new text.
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
     * Same rule as setHeaderPrimaryPrompt, but for the sub prompt. This class does not create that
     * property, so the call does nothing unless it already exists.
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
     * Wires the runtime listeners after super.onLoad succeeds. The headset state is pushed to the
     * local feature manager before the listener is attached, so the headset lamp starts correct.
     * Every listener is a queued proxy, so callbacks run on this module's queue. The methods that
     * handle reset, pattern and property callbacks need the services fetched here.
     */
    protected boolean onLoad() {
        if (!super.onLoad()) {
            return false;
        }
        this.patternManager = (PatternIF) SystemManager.getService(class$cip$app$PatternIF == null ? (class$cip$app$PatternIF = class$("cip.app.PatternIF")) : class$cip$app$PatternIF).getInterface(class$cip$app$PatternIF == null ? (class$cip$app$PatternIF = class$("cip.app.PatternIF")) : class$cip$app$PatternIF);
        this.patternListener = (IPatternListener.Proxy) getQueueManager().createProxy(new IPatternListener.Dispatcher(this), IPatternListener.FAMILY);
        this.patternManager.registerPattern("**#**", this.patternListener);
        this.headsetActiveProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.mediamanager.headsetstate");
        this.myLocalFeatureManager.headsetStateChanged(this.headsetActiveProperty.getValue());
        // A single property proxy serves every property below, so MyListeners.propertyChanged must
        // tell them apart by property name.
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
        // Reset status starts arriving through resetProxy once this subscription is made, and is
        // handled by resetListener.
        this.resetService = (IReset) SystemManager.getService(class$cip$sys$IReset == null ? (class$cip$sys$IReset = class$("cip.sys.IReset")) : class$cip$sys$IReset).getInterface(class$cip$sys$IReset == null ? (class$cip$sys$IReset = class$("cip.sys.IReset")) : class$cip$sys$IReset);
        this.resetProxy = (IResetListener.Proxy) getQueueManager().createProxy(new IResetListener.Dispatcher(this.resetListener), IResetListener.FAMILY);
        this.resetService.subscribe(this.resetProxy);
        // These listeners are attached by property name through the property manager rather than
        // on a fetched Property. The camera shutter listener is attached only if that property
        // exists at load time.
        SystemManager.getPropertyManager().addListener(this.propertyListener, "device.settings.config.addon.kem.active.count");
        SystemManager.getPropertyManager().addListener(this.propertyListener, "device.settings.fullyregistered");
        SystemManager.getPropertyManager().addListener(this.propertyListener, "device.mediamanager.streamingfailure");
        SystemManager.getPropertyManager().addListener(this.propertyListener, "device.settings.config.speeddialapplied");
        if (SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate")) {
            SystemManager.getPropertyManager().addListener(this.propertyListener, "device.prefs.camerashutterstate");
        }
        // The arbitrator is initialized with the queue manager before its listener proxy is
        // created and added.
        this.ringerArbitrator.initialize(getQueueManager());
        this.ringerListener = (IRingerArbitratorListener.Proxy) getQueueManager().createProxy(new IRingerArbitratorListener.Dispatcher(this), IRingerArbitratorListener.FAMILY);
        this.ringerArbitrator.addListener(this.ringerListener);
        // Application id 0 is the one that enableFeature, waitForCallTermination and outOfService
        // later enable and disable, and that onUnload unregisters.
        ApplicationEnabler.getInstance().registerApplication(0);
        IApplication theApplicationService = (IApplication) SystemManager.getService(class$cip$app$IApplication == null ? (class$cip$app$IApplication = class$("cip.app.IApplication")) : class$cip$app$IApplication).getInterface(class$cip$app$IApplication == null ? (class$cip$app$IApplication = class$("cip.app.IApplication")) : class$cip$app$IApplication);
        this.appListener = (IApplicationListener.Proxy) getQueueManager().createProxy(new IApplicationListener.Dispatcher(this.myLocalFeatureManager), IApplicationListener.FAMILY);
        theApplicationService.subscribe(this.appListener);
        // The upgrade service is fetched last. resetListener and upgradeListener use it.
        this.upgradeService = (IUpgradeService) SystemManager.getService(class$cip$sys$IUpgradeService == null ? (class$cip$sys$IUpgradeService = class$("cip.sys.IUpgradeService")) : class$cip$sys$IUpgradeService).getInterface(class$cip$sys$IUpgradeService == null ? (class$cip$sys$IUpgradeService = class$("cip.sys.IUpgradeService")) : class$cip$sys$IUpgradeService);
        return true;
    }

    /**
     * Looks up the media manager on first use and caches it. Later calls reuse the cached
     * interface without a new lookup.
     */
    private IMediaManager getMediaManager() {
        if (mediaManager == null) {
            mediaManager = (IMediaManager)
                    SystemManager.getService(IMediaManager.class).
                    getInterface(IMediaManager.class);
        }
        return mediaManager;
    }

    /**
     * Same lazy lookup and caching as getMediaManager, for the streaming interface that sets the
     * microphone mode and stops tones.
     */
    private IMediaManagerStreaming getMediaManagerStreaming() {
        if (mediaManagerStreaming == null) {
            mediaManagerStreaming = (IMediaManagerStreaming)
                    SystemManager.getService(IMediaManagerStreaming.class).
                    getInterface(IMediaManagerStreaming.class);
        }
        return mediaManagerStreaming;
    }

    /**
     * Same lazy lookup and caching, for the user-input interface whose dtmfOff is used on
     * teardown.
     */
    private IMediaManagerUserInput getMediaManagerUserInput() {
        if (mediaManagerUserInput == null) {
            mediaManagerUserInput = (IMediaManagerUserInput)
                    SystemManager.getService(IMediaManagerUserInput.class).
                    getInterface(IMediaManagerUserInput.class);
        }
        return mediaManagerUserInput;
    }

    /**
     * Releases resources when the module is unloaded
     */
    protected void onUnload() {
        // dispose runs first: it removes every ICallAgentListener, disposes the lines and CTI apps
        // and clears featureList. The unregistering that follows then no longer reaches
        // subscribers.
        ApplicationEnabler.getInstance().unregisterApplication(0);
        dispose();

        patternManager.unRegisterPattern("**#**", patternListener);

        SystemManager.unregisterService(ICti.class);
        SystemManager.unregisterService(ICallAgent.class);
        SystemManager.unregisterService(RingControlIF.class);
        SystemManager.unregisterService(CallControlServiceIF.class);
        SystemManager.unregisterService(CallAgentInfoIF.class);
        // The KEM count listener is removed on every device, as it is added on every device.
        SystemManager.getPropertyManager().removeListener(propertyListener,"device.settings.config.addon.kem.active.count");
        SystemManager.getPropertyManager().removeListener(propertyListener,"device.settings.fullyregistered");
        SystemManager.getPropertyManager().removeListener(propertyListener, "device.mediamanager.streamingfailure");
        // The speed-dial listener is removed only if the property exists, even though onLoad adds
        // it without that check.
        if(SystemManager.getPropertyManager().propertyExists("device.settings.config.speeddialapplied")){
            SystemManager.getPropertyManager().removeListener(propertyListener,"device.settings.config.speeddialapplied");
        }

        if (SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate")) {
            SystemManager.getPropertyManager().removeListener(propertyListener, "device.prefs.camerashutterstate");	
        }

        // Each subscription is undone before its proxy is removed from the queue manager.
        resetService.unsubscribe(resetProxy);
        getQueueManager().removeProxy(resetProxy);

        getQueueManager().removeProxy(patternListener);

        headsetActiveProperty.removeListener(propertyListener);
        hookswitchStateProperty.removeListener(propertyListener);
        speakerEnabled.removeListener(propertyListener);
        headsetEnabled.removeListener(propertyListener);
        speakerActived.removeListener(propertyListener);
        getQueueManager().removeProxy(propertyListener);
        getQueueManager().removeProxy(theCallAgentProxy);
        getQueueManager().removeProxy(theRingerArbitratorProxy);
        getQueueManager().removeProxy(callControlProxy);
        getQueueManager().removeProxy(managmentProxy);
        getQueueManager().removeProxy(ctiProxy);
        getQueueManager().removeProxy(featureProxy);

        // Release the ringer arbitrator and the application listener
        ringerArbitrator.removeListener(ringerListener);
        getQueueManager().removeProxy(ringerListener);
        ringerArbitrator.dispose();

        // The application service is looked up again, because onLoad kept only the listener proxy,
        // not the service.
        IApplication ia = (IApplication) SystemManager.getService(IApplication.class).getInterface(IApplication.class);
        ia.unsubscribe(appListener);
        getQueueManager().removeProxy(appListener);

        // Dropping the URI registrations stops theListener and myUriListener from receiving more
        // URIs.
        userDataUri.dispose();
        userCallDataUri.dispose();
        userDataSoftkeyUri.dispose();
        userCallDataSoftkeyUri.dispose();
        myUri.dispose();

        CallHistoryLogger.getLogger().dispose(getQueueManager());

        // Make sure we unregister ourself with the traceManager
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showline);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showlinefilter);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showlinefiltersall);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showcall);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showfeature);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showtimer);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_dial);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_show_more_softkey_state);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showuiwindow);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showuiwindowfocus);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showuiwindowdetail);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showuiwindowexpanded);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showphinfo);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showuiheader);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showuitoast);
        super.onUnload();
    }

// CallAgentService

    public void subscribe(ICallAgentListener.Proxy listener) {
        // The listener is added first, so broadcasts sent during the replay below already include
        // it. theLines.subscribe then lets the lines report themselves to it.
        listenerManager.add(listener, ICallAgentListener.class);
        theLines.subscribe(listener);
        // As for the lines, a listener that subscribes late is told of the features already reported.
        try {
            // Each property category is read and replayed in turn. A PropertyException stops the
            // remaining categories, but the home feature set is still sent.
            Enumeration dynamics = SystemManager.getPropertyManager().getProperties("device.callagent.dynamicfeatures.*");
            while (dynamics.hasMoreElements()) {
                DynamicFeatureProperty dynamic = (DynamicFeatureProperty) dynamics.nextElement();
                // Dynamic features and URI features both go out as createDynamicFeature with their
                // ordinal position. Speed dials use createSpeed.
                listener.createDynamicFeature(dynamic.getOrdinalPosition(), dynamic.getDynamicFeature());
            }
            Enumeration speedDials = SystemManager.getPropertyManager().getProperties("device.callagent.speeddials.*");
            while (speedDials.hasMoreElements()) {
                SpeedDialProperty speedDial = (SpeedDialProperty) speedDials.nextElement();
                listener.createSpeed(speedDial.getOrdinalPosition(), speedDial.getSpeedDialFeature());
            }
            Enumeration uris = SystemManager.getPropertyManager().getProperties("device.callagent.uri.*");
            while (uris.hasMoreElements()) {
                UriProperty uri = (UriProperty) uris.nextElement();
                listener.createDynamicFeature(uri.getOrdinalPosition(), uri.getUriFeature());
            }
        } catch (PropertyException e) {
        }
        // It is also given the feature set already selected for the phone (the home softkeys).
        listener.selectFeatureSet(featureList.getFeatures());
    }

    public void unsubscribe(ICallAgentListener.Proxy listener) {
        // Removes the listener only from the ListenerManager. theLines.subscribe was not undone
        // here.
        listenerManager.remove(listener, ICallAgentListener.class);
    }

    /**
     * A null handler makes processCallControlFeature send every feature to call control and skips
     * the rewriting in selectFeatureSet.
     */
    void setSoftkeyHandler(SoftkeyHandlerIF softkeyHandler) {
        this.softkeyHandler = softkeyHandler;
    }

    SoftkeyHandlerIF getSoftkeyHandler() {
        return this.softkeyHandler;
    }

    public void createCall() {
        // Asks call control for a new call without naming a line.
        callControlListener.featureInvoked(CallControlFeature.NEW_CALL);
    }

    public int findIntercomLine() {
        // The target instance is the numeric value of the fifth character of the thumbbutton2
        // property. Example: "xxxx3" gives 3, and the method returns 3 only if a type-2 line has
        // instance 3. Character.getNumericValue gives -1 for a non-digit and 10 for 'a'. With the
        // property missing or shorter than five characters the target is 0, and the result is 0
        // when nothing matches.
        Vector allLines = theLines.getAllLines();
        Line l = null;
        int intercomLineInstance = 0;
        if (Property.propertyExists("device.settings.config.vendorconfig.thumbbutton2")) {
            String thumbButton = ((StringProperty)(Property.getProperty("device.settings.config.vendorconfig.thumbbutton2"))).getValue();
            if (thumbButton != null && thumbButton.length() >= 5) {
                TraceDefaults.traceInterface.notice(getClass().getName(), "", "thumb button is set to " + thumbButton);
                intercomLineInstance = Character.getNumericValue(thumbButton.charAt(4));
            } else {
                TraceDefaults.traceInterface.notice(getClass().getName(), "", "thumb button is not configured");
                intercomLineInstance = 0;
            }
        }
        for (int index = 0; index < allLines.size(); index++) {
            l = (Line) allLines.elementAt(index);
            if (l != null) {
                if (l.getLineFeature().getLineType() == 2) {
                    int theInstance = l.getLineFeature().getInstance();
                    if (theInstance == intercomLineInstance)
                        return theInstance;
                }
            }
        }
        return 0;
    }

    public boolean isCmeIntercom(int instance) {
        // Uses the same fifth-character rule as findIntercomLine, but only compares the given
        // instance and does not check that such a line exists.
        boolean isPresent = false;
        if (Property.propertyExists("device.settings.config.vendorconfig.thumbbutton2")) {
            String thumbButton = ((StringProperty) (Property.getProperty("device.settings.config.vendorconfig.thumbbutton2"))).getValue();
            if (thumbButton != null && thumbButton.length() >= 5) {
            	if (Character.getNumericValue(thumbButton.charAt(4)) == instance) {
                    isPresent = true;
                }
            }
        }
        return isPresent;
    }

    public Line findAvailableLine(int instance) {
        // Looks for another type-1 line on which JPlatUi.getMncReached is false. An instance below
        // 0 or above the vector size returns null.
        Vector allLines = theLines.getAllLines();
        Line l = null;
        if (instance < 0 || instance > allLines.size())
            return null;
        boolean lineIsFound = false;

        // The first pass scans vector positions from instance to the end and skips the line whose
        // instance is the requested one. Example: with six entries and instance 3 it checks
        // positions 3, 4 and 5, then the wrap pass below checks positions 0 and 1.
        for (int index = instance; index < allLines.size(); index++) {
            l = (Line) allLines.elementAt(index);
            if (l != null) {
                int lineinstance = l.getLineFeature().getInstance();
                if (lineinstance != instance) {
                	if (l.getLineFeature().getLineType() == 1) {
                        if (TraceDefaults.checkLevel(Level.DEBUG)) {
                            TraceDefaults.traceInterface.debug(getClass().getName(), "?","l.getLineFeature().getInstance() = " + l.getLineFeature().getInstance() + "getMncReached=" +JPlatUi.getMncReached(l.getLineFeature().getInstance()));
                        }
                        if( JPlatUi.getMncReached( l.getLineFeature().getInstance()) == false ){
                            lineIsFound =  true;
                            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                TraceDefaults.traceInterface.debug(getClass().getName(), "?"," found a line have not mnc calls , line" + l.getLineFeature().getInstance());
                            }

                            break;
                        }
                    }
                }
            }
        }
        if (lineIsFound == false) {
            // Runs only if the first pass found nothing. It wraps around over positions 0 to
            // instance minus 2.
            for (int index = 0; index < instance - 1; index++) {
                l = (Line) allLines.elementAt(index);
                if (l != null) {
                    int lineinstance = l.getLineFeature().getInstance();
                    if (lineinstance != instance) {
                    	if (l.getLineFeature().getLineType() == 1) {
                            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                TraceDefaults.traceInterface.debug(getClass().getName(), "?","l.getLineFeature().getInstance() = " + l.getLineFeature().getInstance() + "getMncReached=" +JPlatUi.getMncReached(l.getLineFeature().getInstance()));
                            }
                            if( JPlatUi.getMncReached( l.getLineFeature().getInstance()) == false ){
                                lineIsFound =  true;
                                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug(getClass().getName(), "?"," found a line have not mnc calls , line" + l.getLineFeature().getInstance());
                                }
                                break;

                            }
                        }
                    }
                }
            }
        }
        // l holds the last line examined, so the found flag decides whether it is returned.
        if (lineIsFound)
            return l;
        else
            return null;

    }
    public int findAvailableLineInstance(int instance) {
        // Returns the instance of the line findAvailableLine picks, or -1 when there is none.
        Line l = findAvailableLine(instance);
        if (l != null) {
            return l.getLineFeature().getInstance();
        } else
            return -1;

    }
     public int findAvailableLineAndCall(int instance) {
    	  // When a line is available, starts NEW_CALL on that line's handle and returns its
    	  // instance. Otherwise nothing is started and -1 is returned.
    	  Line l = findAvailableLine(instance);
    	  if(l != null){
    		  callControlListener.featureInvoked(new LineHandle(l.getLineFeature().getInstance()), CallControlFeature.NEW_CALL);
    		  return l.getLineFeature().getInstance();
    	  }
    	  return -1;
    }

// IFeatureListener

    public void featureInvoked(Feature feature, final int softkeyIndex) {

        // MessageFeatures activate all listeners before being passed on to call control
        if (feature.getClass() == MessageFeature.class) {
            // The class is matched exactly, so a subclass of MessageFeature or LocalFeature falls
            // through to the later branches. Message features go to call control whether or not
            // the agent is registered.
            Interface listeners[] = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < listeners.length; i++)
                ((ICallAgentListener) listeners[i]).activate(true);
            callControlListener.featureInvoked(feature, softkeyIndex);
            return;
        } else if (feature.getClass() == LocalFeature.class) {
            myLocalFeatureManager.featureInvoked(feature, softkeyIndex);
            return;
        }

        // Internal callers such as the CTI methods invoke NEW_CALL here with softkey 0, so their
        // calls also follow this registration check.
        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "The isRegisted is: " + isRegistered);
        if (isRegistered) {
            if (feature.getClass() == UriFeature.class) {
                // URI features run their macro only while registered. Every other feature goes to
                // processCallControlFeature.
                UriRegistry.executeMacro(((UriFeature) feature).getUri());
                return;
            } else {
                processCallControlFeature(feature, softkeyIndex);
            }
        } else { //line is not registered
            // While unregistered, a feature reaches call control only if the adapter singleton
            // exists and reports its line. CallControlFeatures are sent with NO_CALL_HANDLE.
            if (EmbraceCcAdapter.getInstance() != null) {
                if (EmbraceCcAdapter.getInstance().checkEmbraceLineExist()) {
                    if (feature instanceof CallControlFeature) {
                        callControlListener.featureInvoked(CallHandle.NO_CALL_HANDLE, (CallControlFeature) feature);
                    } else {
                        callControlListener.featureInvoked(feature, softkeyIndex);
                    }
                }
            }

            // Runs after any forwarding, so an END or on-hook press while a reset is waiting
            // completes the reset.
            waitForCallTermination(feature);
        }
    }

    /**
     * Passes the feature to the softkey handler if it owns it, otherwise to call control.
     * @param feature the feature that was invoked
     * @param softkeyIndex index of the invoked softkey
     */
    private void processCallControlFeature(Feature feature, final int softkeyIndex) {
        // A softkey handler that claims the feature gets it exclusively, and call control never
        // sees it.
        if (softkeyHandler != null && softkeyHandler.ownFeature(feature)) {
                softkeyHandler.featureInvoked(feature, softkeyIndex);
        } else {
            if (feature instanceof CallControlFeature) {
                callControlListener.featureInvoked(CallHandle.NO_CALL_HANDLE, (CallControlFeature) feature);
            } else {
                callControlListener.featureInvoked(feature, softkeyIndex);
            }
        }
    }

    /**
     * Wait for current call termination and then reset the phone
     * @param feature of the call
     */
    private void waitForCallTermination(Feature feature) {
    	// Acts only when a reset has been requested or registration is paused. Otherwise the
    	// feature is ignored here.
    	if (resetData != null && (resetData.isResetRequested() || resetData.isRegistrationPaused())) {
            int resetServiceDiedState = 0;
            boolean resetCall;
            // A null feature, passed when streaming fails, always resets. A hook switch feature
            // resets only in the on-hook state, and anything else only when it equals END.
            // Example: going off-hook while a reset waits leaves the phone as it is.
            if (feature == null) {
                resetCall = true;
            } else if (feature.getClass() == HookSwitchFeature.class) {
                if (feature.getState() == HookSwitchFeature.ON_HOOK.getId())
                    resetCall = true;
                else
                    resetCall = false;
            } else {
                resetCall = feature.equals(CallControlFeature.END);
            }

            if (resetCall) {
                try {
                    // Media is torn down first. A media exception is traced and the reset
                    // continues.
                    getMediaManager().endCall();
                    getMediaManager().closeAllChannels();
                    getMediaManager().mediaFeaturesUnavailable();
                } catch (MediaManagerException mme) {
                    TraceDefaults.debug(getClass().getName(), "?",
                            "Media Manager Exception!" + mme.toString());
                } catch (MethodCanceledException e) {
                    TraceDefaults.debug(getClass().getName(), "?",
                            "Media Manager Exception: openIngressChannel" + e.toString());
                }
                // setCallPreservationStatus writes the property and calls mgmtApi, so a management
                // listener must be subscribed.
                callPreserved = false;
                setCallPreservationStatus();
                if(DeviceOtherCapabilities.supportKEM()){
                    ISidecar sidecar = (ISidecar)SystemManager.getService(ISidecar.class).getInterface(ISidecar.class);
        	sidecar.stop();
                }
                // Lines go out of service and listeners are told they are unavailable before
                // application 0 is disabled and doReset reports readiness.
                theLines.outOfService();
                Interface listeners[] = listenerManager.getListeners(ICallAgentListener.class);
                for (int j = 0; j < listeners.length; j++) {
                    ((ICallAgentListener) listeners[j]).unavailable(); // kill key
                }
                ApplicationEnabler.getInstance().setEnabled(0, false);
                doReset();
            }
        }
    }

    /**
     * Sets the call preservation status property and reports it to the management listener
     */
    private void setCallPreservationStatus() {
        // Writes the callPreserved flag to its property and reports it to mgmtApi without a null
        // check.
        BooleanProperty bp = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.callagent.callpreservationisactive");
        bp.setValue(callPreserved);
        mgmtApi.callPreservationActive(callPreserved);
    }

    /**
     * Passes the selected feature set to all listeners
     */
    public void featuresChanged(ApplicationFeature[] features) {
        // Sends the same feature array object to every listener, in listener order.
        Interface listeners[] = listenerManager.getListeners(ICallAgentListener.class);
        for (int j = 0; j < listeners.length; j++)
            ((ICallAgentListener) listeners[j]).selectFeatureSet(features);
    }

    /**
     * Registers the Device2Server transport
     */
    public void registerDevice2ServerTransport(Device2ServerTransportIF d2sTrans) {
        // Stores the transport that parseUri uses. User-data URIs need it set before they arrive.
        this.d2sTrans = d2sTrans;
    }

    private void handleReset() {
        // Resets at once when no line has a call or a low-battery power-off is requested.
        // Otherwise the reset waits: doDelayedResetAfterCallEnded retries after each call state
        // change, and waitForCallTermination retries while unregistered.
        if(!isActiveCall() || lowBatteryToPowerOff()) {
        	doReset();
        }
    }

    private boolean isActiveCall() {
        // Any line that is not idle counts as an active call.
        return !theLines.isIdle();
    }

    private boolean lowBatteryToPowerOff() {
        // True only when the systemshutdown property is non-zero and the stored reset status asks
        // for a power-down reset. Example: a value of 0 gives false whatever resetData says, and a
        // null resetData also gives false.
        IntegerProperty ip = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.energywise.systemshutdown");
        int energywisevalue = ip.getValue();
        boolean pwrdownreset =resetData!= null && resetData.isPowerDownResetRequested();
        
        return (energywisevalue != 0 && pwrdownreset);
    }

    private boolean isActiveCallOffHook() {
        // outOfService uses this to decide whether a call must be ended when no stream is active.
        return theLines.isWhispering() || theLines.isOffHook();
    }

    /* (non-Javadoc)
     * @see cip.callagent.CallAgentInfoIF#isConnected()
     */
    public boolean isConnected() {
        // Delegates to the line list. hasConnectedCall applies the stricter CONNECTED-state test.
        return theLines.isConnected();
    }


    /**
     * Called/Calling Query
     * @return true if a line is held
     */
    public boolean isHeld() {
        return theLines.isHeld();
    }

    /**
     * Called/Calling Query
     * @return true if a line is whispering
     */
    public boolean isWhispering() {
        return theLines.isWhispering();
    }

    /**
     * Called/Calling Query
     * @return true if a line is off hook
     */
    public boolean isOffHook() {
        return theLines.isOffHook();
    }

    /**
     * Query if there is an incoming call that is ringing.
     * @return true if incoming call, false otherwise
     */
    public boolean isRinging() {
        return theLines.isRinging();
    }

    /**
     * Called/Calling Query
     * @return true if there is an incoming call, false otherwise
     */
    public boolean hasIncomingCall() {
        // A ringing call, a reverted hold or a reverted park each count as incoming.
        return isRinging() || isHoldReverted() || isParkReverted();
    }

    /**
     * Called/Calling Query
     * @return true if there is an incoming or active call, false otherwise
     */
    public boolean hasCall() {
        // Counts as having a call if there is an incoming call or getNumActiveCallsOnAllLines is
        // positive. That count includes off-hook, held, remote-in-use, ring-out and whisper calls.
        return hasIncomingCall() || getNumActiveCallsOnAllLines() > 0;
    }

    /**
     * Called/Calling Query
     * @return true if a line is ringing out
     */
    public boolean isRingout() {
        return theLines.isRingout();
    }

    /**
     * Called/Calling Query
     * @return true if a held call has reverted
     */
    public boolean isHoldReverted() {
        return theLines.isHoldReverted();
    }

    /**
     * RemoteCc(OtherParty) Query
     * @return true if a line is in use remotely
     */
    public boolean isRemoteInUse() {
        return theLines.isRemoteInUse();
    }

    /**
     * Called/Calling Query
     * @return true if a line is held locally
     */
    public boolean isLocalHeld() {
        return theLines.isLocalHeld();
    }

    /**
     * RemoteCc(OtherParty) Query
     * @return true if a line is held remotely
     */
    public boolean isRemoteHeld() {
        return theLines.isRemoteHeld();
    }

    /**
     * RemoteCc(OtherParty) Query
     * @return true if a parked call has reverted
     */
    public boolean isParkReverted() {
        return theLines.isParkReverted();
    }

    /**
     * Called/Calling Query
     * @return true if a call is parked
     */
    public boolean isParked() {
        return theLines.isParked();
    }

    public Call getConnectedCall() {
        return theLines.getConnectedCall();
    }

    public boolean hasConnectedCall() {
        // Scans every call on every line and returns true only if one is exactly in the CONNECTED
        // state. Held or whispering calls do not count.
        CallInfoIF[] callInfoList = getAllCallsOnAllLines();
        if (callInfoList != null) {
            for (CallInfoIF callInfo : callInfoList) {
                if (callInfo.getCallState() == CallControlState.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public Call getStreamingCall() {
        return theLines.getStreamingCall();
    }

    public Call[] getCallsByState(CallControlState state) {
        return theLines.getCallsByState(state);
    }

    public Call[] getCallsExceptStates(CallControlState[] exceptStates) {
        return theLines.getCallsExceptStates(exceptStates);
    }


    public Call getCallByCallHandle(CallHandle handle) {
        return theLines.getCallByCallHandle(handle);
    }

    public Call getCallByCallHandleInIdle(CallHandle handle) {
        return theLines.getCallByCallHandleInIdle(handle);
    }

    public Call[] getCallsByExternalAppID(String externalAppID) {
        // Collects the calls whose handle carries exactly this application id. Calls without an id
        // never match, and a null id matches nothing. The result is an empty array, never null.
        ArrayList<Call> callList = new ArrayList<Call>();
        CallInfoIF[] allCalls = getAllCallsOnAllLines();
        for (int i = 0; i < allCalls.length; i++) {
            String appid = allCalls[i].getCallHandle().getExternalAppId();
            if ((appid != null) && (appid.equals(externalAppID))){
                callList.add(this.getCallByCallHandle(allCalls[i].getCallHandle()));
            }
        }
        if (callList.size() == 0) return new Call[0];
        Call[] calls = new Call[callList.size()];
        calls = callList.toArray(calls);
        return calls;
    }

    public int getVisibleCallCountOnAllLines() {
        return theLines.getVisibleCallCountOnAllLines();
    }

    public Line getHighestWeightLine() {
        return theLines.getHighestWeightLine();
    }

    private boolean isStreamingCall() {
        // An active stream id of -1 means no stream. A media manager exception also gives false.
        try {
            return (getMediaManager().getActiveStreamId() != -1);
        } catch (MediaManagerException mgrEx) {
            if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Media Manager Exception!"+mgrEx.toString());
            }
        } catch (MethodCanceledException canEx) {
            if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Media Manager Exception: openIngressChannel" +canEx.toString());
            }
        }
        return false;
    }

    public RingControlIF getRingControlApi() {
        // Returns the arbitrator itself, so callers bypass the queued proxy.
        return ringerArbitrator;
    }

    public void ringStarted(int priority) {
    }

    public void ringStopped(int priority) {
    }

    /**
     * Asks the arbitrator to start ringing again.
     */
    public void kickstartRinger() {
        ringerArbitrator.kickStartRing();
    }

    public void notifyDisplay(String message, int duration, int priority) {
        // Sends the same notice to every listener. The overloads below differ only in which
        // listener method they call.
        Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
        for (int i = 0; i< listeners.length; i++) {
            ((ICallAgentListener)listeners[i]).notifyDisplay(message, duration, priority);
        }
    }

    public void notifyDisplay(String message, int priority) {
        Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
        for (int i = 0; i< listeners.length; i++) {
            ((ICallAgentListener)listeners[i]).notifyDisplay(message, priority);
        }
    }

    public void notifyDisplay(String message, int duration, int priority, int animation) {
        Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
        for (int i = 0; i< listeners.length; i++) {
            ((ICallAgentListener)listeners[i]).notifyDisplay(message, duration, priority, animation);
        }
    }

    public void notifyClear(int priority) {
        Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
        for (int i = 0; i< listeners.length; i++) {
            ((ICallAgentListener)listeners[i]).notifyClear(priority);
        }
    }

    void dispose() {
        // Removes listeners first, so the feature clearing in cleanupCcConnection reaches no one.
        // After this, featureList is null and stays null, and only cleanupCcConnection checks for
        // that.
        listenerManager.removeListenerType(ICallAgentListener.class);
        cleanupCcConnection();
        CtiAppManager.getInstance().dispose();
        if (featureList != null){
            featureList.dispose();
            featureList = null;
        }
    }

    private void cleanupCcConnection() {
        // The feature list is disposed and its now-cleared features are sent out, which wipes the
        // home softkeys in every UI. CTI apps and lines are disposed next. inService runs this
        // before rebuilding.
        if (featureList != null) {
            featureList.dispose();
            featuresChanged(featureList.getFeatures());
        }
        CtiAppManager.getInstance().dispose();
        theLines.dispose();
    }

    /**
     * @see cip.app.IPatternListener#patternMatched(java.lang.String)
     */
    public void patternMatched(String value) {
        try {
            if (value.equals("**#**")) {
                /* Reset lastResetCause as SIP Hard Reset (as 519)
                 * as Reset Reason for this Deregistration message for Alarm info by Hard Resetting.
                 * Also save this for future if device rebooted.
                 */
                try {
                    // Writes the reset cause into both the lastresetcause2 and resetcause
                    // properties and commits them. resetcause is created with value 519 when it
                    // does not yet exist.
                    IntegerProperty prop = ((IntegerProperty)SystemManager.getPropertyManager().getProperty(
                            "device.status.lastresetcause2"));
                    prop.setValue(519);
                    prop.commit();
                    EnhancedAlarmInfo alarm =( EnhancedAlarmInfo)EnhancedAlarmInfo.getProperty("device.deregistration.alarm.info.0");
                    alarm.setLastDeregistrationReason(20);

                    if(!SystemManager.getPropertyManager().propertyExists("device.status.resetcause")) {
                        IntegerProperty saveProp = new IntegerProperty(519);
                        SystemManager.getPropertyManager().addProperty(saveProp, "device.status.resetcause", true);
                    } else {
                        prop = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.status.resetcause"));
                        prop.setValue(519);
                        prop.commit();
                    }
                } catch (PropertyException propEx) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.printStackTrace(propEx);
                    }
                }
                // Goes through MyListeners.resetRequest, which calls hardResetRequest on the reset
                // service. The reset then comes back as status through resetListener.
                myListeners.resetRequest(IManagement.ResetType.HARD_RESET);
            }
        } catch (NoSuchPropertyException nEx) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.printStackTrace(nEx);
            }
        } catch (InvalidPropertyNameException ipEx) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.printStackTrace(ipEx);
            }
        }
    }

    public static void enableFeature(boolean value) {
        // The argument only counts when speaker configuration is in use. Example: with
        // useSpeakerConfiguration false, enableFeature(false) still enables application 0.
        if (useSpeakerConfiguration == true) {
            ApplicationEnabler.getInstance().
                setEnabled(0, value);
        } else {
            ApplicationEnabler.getInstance().
            	setEnabled(0, true);
        }
    }

    public void register(ICtiListener.Proxy listener){
        // Only one CTI listener is kept, and a later register replaces it.
        ctiListener = listener;
    }

    public void unregister(ICtiListener.Proxy listener){
        if (listener == ctiListener){
            ctiListener = null;
        }
    }

    public void externalAppCall(String destinationAddress, String externalAppId, int isExternalAppUI, int AudibleFeedback) {
        if (TraceDefaults.checkLevel(cip.logger.Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(),"?", "CallAgent::externalAppCall--(destAddress: "+destinationAddress+", externalAppId: "+externalAppId+", useExternalAppUI: "+isExternalAppUI+", audibleFeedback: "+AudibleFeedback+")\n");
        }

        // Prefers the off-hook line and falls back to the line list entry at index 1. Every branch
        // below depends on ctiListener being set.
        Line line = theLines.getOffHookLine();

        // If no line is off hook, use the first line.
        if (line == null) {
            line = (Line)theLines.get(1);
        }

        if (ctiListener != null) {

            // An idle line gets a new call. App info and dial source 1 are stored first, so the
            // dialer ties the call to the application. With AudibleFeedback 0 the dial tone is
            // switched off before NEW_CALL goes through featureInvoked, so the registration
            // routing applies.
            if (!line.isConnected()) {

                callControlListener.setExternalAppInfo(externalAppId, isExternalAppUI, AudibleFeedback);
                callControlListener.setExternalAppSourceForDialer(1);
                if(AudibleFeedback == 0) {
                    ((SessionManagerImpl)SystemManager.getService(SessionManagerImpl.class)).dialToneOff();
                }

                featureInvoked(CallControlFeature.NEW_CALL, 0);

                callControlListener.dialEnbloc(destinationAddress,ctiListener);

            } else if (line.getConnectedCall().getState() == CallControlState.OFFHOOK) {

                // An off-hook line starts a fresh call unless a conference or transfer
                // consultation is in progress and the RT-like template is off. In that case the
                // digits go to the existing off-hook call below.
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() || (!line.isConfConsulted() && !line.isTrsfConsulted())) {

                    Dialer aDialer = Dialer.getInstance();

                    if (aDialer != null) {
                        aDialer.setCallStateCalled(false);
                    }


                    callControlListener.setExternalAppInfo(externalAppId, isExternalAppUI, AudibleFeedback);
                    callControlListener.setExternalAppSourceForDialer(1);
                    featureInvoked(CallControlFeature.NEW_CALL, 0);

                    callControlListener.dialEnbloc(destinationAddress,ctiListener);

                } else {

                    // Consultation call: dial on the off-hook call itself
                    Call call = line.getConnectedCall();
                    callControlListener.dialEnbloc(destinationAddress, ctiListener, call.getCallHandle(), call.getCallState());
                    return;
                }

            } else { //busy
                // Any other state counts as busy. The app info and dial source are still stored
                // before BUSY is reported with the line's DN.
                Call call = line.getConnectedCall();

                callControlListener.setExternalAppInfo(externalAppId, isExternalAppUI, AudibleFeedback);
                callControlListener.setExternalAppSourceForDialer(1);
                ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY, call.getCallInfo(), call.getCallState(), line.getDn());
            }
        }
    }


    /* To direct calls to a specific line */
    public void externalAppQuickCall(String destinationAddress, int lineInstance, String externalAppId, int isExternalAppUI, int AudibleFeedback) {
        if (TraceDefaults.checkLevel(cip.logger.Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(),"?", "CallAgent::externalAppCall--(destAddress: "+destinationAddress+", srcLineInstance: "+lineInstance+", externalAppId: "+externalAppId+", useExternalAppUI: "+isExternalAppUI+", audibleFeedback: "+AudibleFeedback+")\n");
        }
        // Unlike externalAppCall, the line is taken by the given instance with no fallback.
        Line line = (Line)theLines.get(lineInstance);

        if (ctiListener != null) {

            // A whispering line reports ERROR_WHISPER, a connected call that is not off-hook
            // reports BUSY, and anything else dials on the requested line. In the dialing case the
            // audible feedback comes from the Dialer, not from the AudibleFeedback argument.
            if (line.isWhispering()) {
                    ctiListener.callStatus(line.isWhispering() ?
                                           ICtiListener.CtiResultCodes.ERROR_WHISPER : ICtiListener.CtiResultCodes.ERROR,
                                           CallInfo.NULL_CALL_INFO,
                                           CallControlState.INACTIVE,
                                           "");
            } else if (line.isConnected() && line.getConnectedCall().getState() != CallControlState.OFFHOOK) { //busy
                    Call call = line.getConnectedCall();
                    ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY, call.getCallInfo(), call.getCallState(), line.getDn());
            } else {
                    callControlListener.setExternalAppInfo(externalAppId, isExternalAppUI, Dialer.getInstance().getAudibleFeedback());
                    callControlListener.dialString(destinationAddress, lineInstance);
            }
        }
    }


    /* To direct calls to specified line */
    public void externalAppCall(String destinationAddress, int lineInstance, String externalAppId, int isExternalAppUI, int AudibleFeedback) {
        if (TraceDefaults.checkLevel(cip.logger.Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(),"?", "CallAgent::externalAppCall--(destAddress: "+destinationAddress+", srcLineInstance: "+lineInstance+", externalAppId: "+externalAppId+", useExternalAppUI: "+isExternalAppUI+", audibleFeedback: "+AudibleFeedback+")\n");
        }

            // Dial on an existing off-hook call when it is on the requested line (or no line was given)
            Call[] calls=getCallsByState(CallControlState.OFFHOOK);

            if ((calls.length>0)&&
                ((lineInstance == 0)||
                (lineInstance ==calls[0].getCallHandle().getLineInstance()))) {
                    callControlListener.setExternalAppInfo(externalAppId, isExternalAppUI, AudibleFeedback);
                    callControlListener.setExternalAppSourceForDialer(1);
                    Dialer.getInstance().setDialStringFeature();
                    callControlListener.dialEnbloc(destinationAddress,ctiListener,
                                         calls[0].getCallHandle(), calls[0].getCallState());
                    return;
            }

        callControlListener.setExternalAppInfo(externalAppId, isExternalAppUI, AudibleFeedback);
            callControlListener.setExternalAppSourceForDialer(1);
            if(AudibleFeedback == 0) {
                // No audible feedback requested
                ((SessionManagerImpl)SystemManager.getService(SessionManagerImpl.class)).dialToneOff();
            }

            Dialer.getInstance().setDialStringFeature();
            Dialer.getInstance().resetCallStateCalled();
            // No line given: create a call, otherwise originate on the given line.
            if (lineInstance == 0) {
                createCall();
            } else {
                ((Line)theLines.get(lineInstance)).originateCall();
            }

            callControlListener.dialEnbloc(destinationAddress,ctiListener);
    }

    public void externalAppSendDigits(String dtmfSequence, String externalAppId, int audibleFeedback, String requestId, PendingElement popElement) {
        if (TraceDefaults.checkLevel(cip.logger.Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(),
                                             "?", "CallAgent::externalAppSendDigits--(dtmfSequence:"+dtmfSequence+",externalAppId:"+
                                             externalAppId+",audibleFeedback:"+audibleFeedback+")\n");
        }

        Line line = theLines.getConnectedLine();

        // If no line is connected, use the first line.
        if (line == null) {
            line = (Line)theLines.get(1);
        }

        if (ctiListener != null) {
            // If connected, send the digits.
            if (line.isConnected() && line.getConnectedCall().getState() == CallControlState.CONNECTED) {
                // A non-empty application id must equal the call's id. An empty or null id skips
                // the check.
                Call call = line.getConnectedCall();

                //if externalAppID is specified. Check if it matches with appID of current Active call
                if (externalAppId != null && !externalAppId.equals("")) {
                    if (!externalAppId.equals(call.getCallHandle().getExternalAppId())) {
                        if(TraceDefaults.checkLevel(cip.logger.Level.ERROR)) {
                            TraceDefaults.traceInterface.error(this.getClass().getName(),
                                                           "externalAppSendDigits",
                                                           "SendDigits No active call for passed Application--"+requestId);
                        }
                        if(popElement != null)
                            popElement.addUriResponse(requestId, "No Active Call for Application", 6);

                        //we dont want digits to be dialed in wrong application
                        return;
                    }
                }

                callControlListener.setAudibleFeedbackInfo(audibleFeedback);

                callControlListener.setExternalAppSourceForDialer(2);
                // A sequence that is blank after trimming dials nothing but is still answered
                // "Success". Dial source 2 marks these as sent digits.
                if (!"".equals(dtmfSequence.trim()))
                    callControlListener.dial(dtmfSequence, ctiListener, call.getCallHandle(), call.getCallState());
                if(popElement != null)
                    popElement.addUriResponse(requestId, "Success", 0);
            } else {
                if(popElement != null)
                    popElement.addUriResponse(requestId, "No Active Call", 6);
                if (TraceDefaults.checkLevel(cip.logger.Level.ERROR)) {
                    TraceDefaults.traceInterface.error(this.getClass().getName(),"externalAppSendDigits", "SendDigits No active call--"+requestId);
                }
            }
        }
    }

    public void call(String destination) {
        // Same line choice as externalAppCall, but no application info is stored and the digits go
        // out en bloc.
        Line line = theLines.getOffHookLine();
        // if no line is off hook use the first line.
        if (line == null) {
            line = (Line)theLines.get(1);
        }

        if (ctiListener != null){
            // If the line is not connected then make a call.
            if (!line.isConnected()) {
                featureInvoked(CallControlFeature.NEW_CALL, 0);
                callControlListener.dialEnbloc(destination,ctiListener);

            } else if (line.getConnectedCall().getState() == CallControlState.OFFHOOK) {
                Call call = line.getConnectedCall();
                callControlListener.dialEnbloc(destination, ctiListener, 
                                     call.getCallHandle(), call.getCallState());
            } else {
                // check if the call is allowed on this line
                if (!isCallAllowed(line)) {
                    return;
                }

                Call call = line.getConnectedCall();
                ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY, call.getCallInfo(), call.getCallState(), line.getDn());
            }
        }
    }

    public void call(String destination, CtiDispatchFeature feature) {
        Line line = theLines.getOffHookLine();
        // if no line is off hook use the first line.

        if (line == null) {
            line = (Line)theLines.get(1);
        }
    call(line.getDn(), destination, feature);
    }


    /**
     * @see cip.callagent.ICti#call(java.lang.String, java.lang.String)
     */
    public void call(String lineDN, String destination) {
        // Dials digit by digit through dial, not dialEnbloc. A new call is originated directly on
        // the named line.
        Line line = (Line)theLines.get(lineDN);

        if (ctiListener != null) {
            // If the line is not connected then make a call.
            if (!line.isConnected()) {
                theLines.get(lineDN).originateCall();

                callControlListener.dial(destination, ctiListener);

            } else if (line.getConnectedCall().getState() == CallControlState.OFFHOOK) {
                Call call = line.getConnectedCall();
                callControlListener.dial(destination, ctiListener, call.getCallHandle(), call.getCallState());

            } else {
                // check if the call is allowed on this line
                if (!isCallAllowed(line)) {
                    return;
                }
                Call call = line.getConnectedCall();
                ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY, call.getCallInfo(), call.getCallState(), line.getDn());
            }
        }
    }
    
    public void call(int lineInstance, String number) {
        // The line is chosen by instance. A whispering line is refused with ERROR_WHISPER before
        // any other check.
        Line line = (Line)theLines.get(lineInstance);
        
        if (ctiListener != null) {

            if (line.isWhispering()) {
                    ctiListener.callStatus(line.isWhispering() ? 
                                           ICtiListener.CtiResultCodes.ERROR_WHISPER : ICtiListener.CtiResultCodes.ERROR,
                                           CallInfo.NULL_CALL_INFO, 
                                           CallControlState.INACTIVE, 
                                           "");
                // If the line is not connected then make a call.
            } else if (!line.isConnected()) {
            
               theLines.get(lineInstance).originateCall();
                
                callControlListener.dial(number, ctiListener);
                    
            } else if (line.getConnectedCall().getState() == CallControlState.OFFHOOK) {
                Call call = line.getConnectedCall();
                callControlListener.dial(number, ctiListener, call.getCallHandle(), call.getCallState());
                
            } else {
                // check if the call is allowed on this line
                if (!isCallAllowed(line)) {
                    return;
                }
                Call call = line.getConnectedCall();
                ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY, call.getCallInfo(), call.getCallState(), line.getDn());
            }
        }
    }

    /**
     * @see cip.callagent.ICti#call(java.lang.String, java.lang.String, ICti.CtiDispatchFeature)
     */
    public void call(String lineDN, String destination, CtiDispatchFeature feature) {
        Line line = (Line)theLines.get(lineDN);
        // With a call present, the dispatch feature is applied first. HOLD and END also originate
        // a new call on the line, while CONFERENCE and TRANSFER leave it to call control. The
        // destination is then dialed. With no call, a new one is originated.
        Call call = line.getConnectedCall();

        if (call != null) {
            if (feature == CtiDispatchFeature.CALL_DISPATCH_HOLD) {
                call.featureInvoked(CallControlFeature.HOLD, 0);
                /* Create a new line automatically no need to wait for click */
                line.originateCall();
            }
            else if (feature == CtiDispatchFeature.CALL_DISPATCH_CONFRENCE) {
                call.featureInvoked(CallControlFeature.CONFERENCE, 0);
            } else if (feature == CtiDispatchFeature.CALL_DISPATCH_TRANSFER) {
                call.featureInvoked(CallControlFeature.TRANSFER, 0);
            } else if (feature == CtiDispatchFeature.CALL_DISPATCH_END) {
                call.featureInvoked(CallControlFeature.END, 0);

                /* Automatically create a new line as soon as clicked */
                theLines.get(lineDN).originateCall();
            }

            callControlListener.dial(destination, ctiListener);
        } else {
            theLines.get(lineDN).originateCall();

            callControlListener.dial(destination, ctiListener);
        }
    }
    
  /*************************************************************************************/


  /**
   CALL TO DIALER
   These functions are send to the dialer so that the user
   can use the dialer to make and manipulate calls.
   */

  /**
   Dials the string on the off hook line, or on line 1 if there is no
   off hook line or the off hook line is of type 2.
   */


  public void callEnbloc(String dialString)
  {
    Line l;

    //if there are no off hook calls on the line, put the enblock
    //string on the first line
    if ( (l = theLines.getOffHookLine()) == null ||
                ( l != null && l.getLineFeature().getLineType() == 2 ) )
    {
      l = (Line)theLines.get(1);
    }

    if (ctiListener != null)
    {
      //create a new call or continue dialing
      if (!l.isConnected()) //call is idle so make a new one
      {
        // NEW_CALL goes through featureInvoked, so while unregistered it follows the unregistered
        // branch there before the digits are sent.
        featureInvoked(CallControlFeature.NEW_CALL,0);
        callControlListener.dialEnbloc(dialString, ctiListener);
      }
      else //off hook call
      {
        if (l.getConnectedCall().getState() == CallControlState.OFFHOOK)
        {
          //do the enblock with the current call
          Call aCall = l.getConnectedCall();

          callControlListener.dialEnbloc(dialString, ctiListener,
                                         aCall.getCallHandle(), aCall.getCallState());

        }
        else //no idle or off hook calls on the line; drop out
        {
          //can't do the enblock with the current call... we must be called at a bad time
          if (!isCallAllowed(l)) return;
          Call aCall = l.getConnectedCall();
          ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY,
                                 aCall.getCallInfo(), aCall.getCallState(),
                                 l.getDn());
        }


      }
    }
  }


  public void callEnbloc(String dialString, CtiDispatchFeature feature)
  {
    Line l;

    l = theLines.getOffHookLine();
    if (l == null) // no off hook lines, default to line 1
    {
      l = (Line)theLines.get(1);
    }

    callEnbloc(l.getDn(), dialString, feature);
  }

  /**
   Dials the string on the line with the given directory number.

   @param dn The directory number of the line to dial on.
   @param dialString The digits to dial.
   */

  public void callEnbloc(String dn, String dialString)
  {

    Line l;

    // Same three cases as callEnbloc(String). The line is taken by DN, and an idle line originates
    // a call on itself instead of invoking NEW_CALL.
    l = (Line)theLines.get(dn);

    if (ctiListener != null)
    {
      //create a new call or continue dialing
      if (!l.isConnected()) //call is idle so make a new one
      {
        Line line = (Line)theLines.get(dn);
        line.originateCall();
        callControlListener.dialEnbloc(dialString, ctiListener);
      }
      else //off hook call
      {
        if (l.getConnectedCall().getState() == CallControlState.OFFHOOK)
        {
          //do the enblock with the current call
          Call aCall = l.getConnectedCall();

          callControlListener.dialEnbloc(dialString, ctiListener,
                                         aCall.getCallHandle(), aCall.getCallState());

        }
        else //no idle or off hook calls on the line; drop out
        {
          //can't do the enblock with the current call... we must be called at a bad time
          if (!isCallAllowed(l)) return;
          Call aCall = l.getConnectedCall();
          ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY,
                                 aCall.getCallInfo(), aCall.getCallState(),
                                 l.getDn());
        }


      }
    }
  }

  /**
   Dials the string on the line with the given index.

   @param line The index of the line to dial on.
   @param dialString The digits to dial.
   */

  public void callEnbloc(int line, String dialString)
  {

    // Unlike the other callEnbloc overloads, this one also continues a call in the DIALING state,
    // and it refuses a whispering line first.
    Line l = (Line)theLines.get(line);

    if (ctiListener != null)
    {

      if(l.isWhispering()){
        ctiListener.callStatus(l.isWhispering() ? ICtiListener.CtiResultCodes.ERROR_WHISPER: ICtiListener.CtiResultCodes.ERROR,
                               CallInfo.NULL_CALL_INFO,
                               CallControlState.INACTIVE, "");  
        return;
      }
      //create a new call or continue dialing
      if (!l.isConnected()) //call is idle so make a new one
      {
        Line theLine = (Line)theLines.get(line);
        theLine.originateCall();
        callControlListener.dialEnbloc(dialString, ctiListener);
      }
      else //off hook call
      {
        if (l.getConnectedCall().getState() == CallControlState.OFFHOOK
            || l.getConnectedCall().getState() == CallControlState.DIALING)
        {
          //do the enblock with the current call
          Call aCall = l.getConnectedCall();

          callControlListener.dialEnbloc(dialString, ctiListener,
                                         aCall.getCallHandle(), aCall.getCallState());

        }
        else //no idle or off hook calls on the line; drop out
        {
          //can't do the enblock with the current call... we must be called at a bad time
          if (!isCallAllowed(l)) return;
          Call aCall = l.getConnectedCall();
          ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY,
                                 aCall.getCallInfo(), aCall.getCallState(),
                                 l.getDn());
        }


      }
    }
  }

  /**
   <pre>
   <b>Description</b>:
     dial event from cti apllication.
   <pre>
   */

  public void callEnbloc(String dn, String dialString, CtiDispatchFeature feature)
  {
    
    // Mirrors call(lineDN, destination, feature), but the digits are sent en bloc.
    Line l = (Line)theLines.get(dn);
    Call call = l.getConnectedCall();
    if(call != null){
      if(feature == CtiDispatchFeature.CALL_DISPATCH_HOLD){
        call.featureInvoked(CallControlFeature.HOLD, 0);
        l.originateCall();
      } else if(feature == CtiDispatchFeature.CALL_DISPATCH_CONFRENCE){
        call.featureInvoked(CallControlFeature.CONFERENCE, 0);
      } else if(feature == CtiDispatchFeature.CALL_DISPATCH_TRANSFER){
        call.featureInvoked(CallControlFeature.TRANSFER, 0);
      } else if(feature == CtiDispatchFeature.CALL_DISPATCH_END){
        call.featureInvoked(CallControlFeature.END, 0);
        Line theLine = (Line)theLines.get(dn);
        theLine.originateCall();
      }
      callControlListener.dialEnbloc(dialString, ctiListener);
    } else {
      Line theLine = (Line)theLines.get(dn);
      theLine.originateCall();
      callControlListener.dialEnbloc(dialString, ctiListener);
    }
  }

  /**
   <pre>
   <b>Description</b>:
     dial the string on the given line; line 0 dials on a new call.
   <pre>
   */

  public void callEnblocOnLine(int lineId, String dialString)
  {
    // Nothing happens without a CTI listener. A whisper call blocks dialing unless the RT-like
    // template is on.
    if (ctiListener != null)
    {
      Call[] whisperCalls;
      if ( (whisperCalls = getCallsByState( CallControlState.WHISPER )).length > 0 &&
                ! DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() )
      {
        ctiListener.callStatus(  ICtiListener.CtiResultCodes.ERROR_WHISPER,
                                 CallInfo.NULL_CALL_INFO, CallControlState.INACTIVE, "" );
        return;
      }

      //IF we are already off hook and line 0 or the line of the off hook call
      //was passed in, we stick with that call.
      //ELSE a new call is started on the requested line.

      //was there an off hook call when we were called?
      Call[] offhookCalls;
      if  ( (offhookCalls = getCallsByState(CallControlState.OFFHOOK)).length > 0 )
      {
        //there is an offHook call
        Call theCall = offhookCalls[0];
        if (lineId == 0
            || lineId == theCall.getCallHandle().getLineInstance() ) // if it's the line we're originating on, go ahead and do it there
        {
          Dialer.getInstance().setEnblocDialing();
          callControlListener.dialEnbloc(dialString, ctiListener,
                                         theCall.getCallHandle(), theCall.getCallState());
          return;
        }

        //the current call is not on the line that the dialed string is intended for
        if (lineId == 0)
        {
          //the enblocString is intended for the primary line
          createCall();
          // Creates a call without naming a line and sends the digits en bloc.
          callControlListener.dialEnbloc(dialString, ctiListener);
        }
        else //the enblockString is not intended for the primary line
        {
          Line theLine;
          theLine = (Line)theLines.get(lineId);

          //mark that there is a new call
          theLine.originateCall();
          
          Dialer.getInstance().setEnblocDialing();
          //key off of the line type
          if(theLine.getLineFeature().getLineType()==3)
          {
            callControlListener.dialOnLine (dialString, ctiListener, 3);
          }
          else
          {
            callControlListener.dialEnbloc(dialString, ctiListener);
          }
        }



        return;
      }

      //else..
      //there is no off hook call, so we need to start a new call
      if(lineId == 0)
      {
        //if line zero was requested then use the primary line
        createCall();
        Dialer.getInstance().setEnblocDialing();
        callControlListener.dialEnbloc(dialString, ctiListener);
        return;
      }


      //else a real line must have been requested
      Line theLine;
      theLine = (Line)theLines.get(lineId);

      //lines of type 3 do not originate a call before dialing
      if(theLine.getLineFeature().getLineType()!=3)
      {
        // With no off-hook call, type-3 lines skip originateCall and receive the digits through
        // dialOnLine.
        theLine.originateCall();
      }
      
      
      //key off of the line type
      Dialer.getInstance().setEnblocDialing();
          
      if(theLine.getLineFeature().getLineType()==3)
      {
        callControlListener.dialOnLine(dialString,ctiListener,3);
      }
      else
      {
        callControlListener.dialEnbloc(dialString,ctiListener);
      }
    }
  }



  /**
   Returns true if the maximum number of calls is not reached on the line, or if
   the vendorconfig new-call rollover is enabled and a line is available for
   rollover, and false otherwise. A "no channel available" notice is displayed
   when false is returned.
   */

  private boolean isCallAllowed(Line callingLine)
  {
    // Calls are allowed until getMncReached is true for the calling line's instance. After that,
    // the rollover property must be true and findAvailableLine must find another line, starting
    // from this line's instance.
    if (JPlatUi.getMncReached(callingLine.getLineFeature().getInstance () ))
    {
      try
      {
        //check if the vendorconfig new-call rollover is configured or not
        BooleanProperty vcProp =
            (BooleanProperty) SystemManager.getPropertyManager().getProperty(
            "device.settings.config.vendorconfig.newcallrollover");
        if (vcProp.getValue()
            && findAvailableLine(callingLine.getLineFeature().getInstance()) != null)
        {
          //rollover allowed and a line was found
          return true;
        }
        // When the call is refused, phrase 1094 is shown with a duration of 5 and priority 5. A
        // missing rollover property is treated the same as rollover being off.
        notifyDisplay(PhraseTags.getPhraseText(1094), 5, 5);
        return false;
      }
      catch (NoSuchPropertyException e)
      {
        notifyDisplay(PhraseTags.getPhraseText(1094), 5, 5);
        return false;
      }
    }
    //MNC not reached
    return true;
  }

  /***************************************************************************
   AUDIBLE FEEDBACK
   */

  /**
   * Get audible feedback status.
   */

  public boolean isAudibleFeedbackDisabled ()
  {
    Line theLine;
    Call theCall;
    // With an off-hook line that has a connected call, that call's handle decides, 0 meaning
    // disabled. Otherwise the call-control listener's audible-feedback value decides, again with 0
    // meaning disabled.
    theLine = theLines.getOffHookLine();
    if (theLine == null) {
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
                                           "CallAgent.isAudibleFeedbackDisabled() - theLine==NULL");
      }
      if (callControlListener.getAudibleFeedback() == 0) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
          TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
                                             "CallAgent.isAudibleFeedbackDisabled() - (DIALER) DISABLE AUDIBLE FEEDBACK");
        }
        return true; // not off hook line, not DIALER keyfeedback, turn off feedback.
      } else {
        return false;
      }

    }
    theCall = theLine.getConnectedCall();
    if (theCall == null) {
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
                                           "CallAgent.isAudibleFeedbackDisabled() - theCall==NULL");
      }
      if (callControlListener.getAudibleFeedback() == 0) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
          TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
                                             "CallAgent.isAudibleFeedbackDisabled() - (DIALER) DISABLE AUDIBLE FEEDBACK");
        }
        return true; // no calls, not DIALER keyfeedback, turn off feedback
      } else {
        return false;
      }
    }
    if (theCall.getCallHandle().getAudibleFeedback() == 0) { // Disabled is 0
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
                                           "CallAgent.isAudibleFeedbackDisabled() - DISABLE AUDIBLE FEEDBACK");
      }
      return true;
    }
    return false;
  }


  /***************************************************************************
   DIRECT ACCESS
   */

  /**
   This function gives the CTI a handle by which it can control the methods
   of the call agent.

   @return The handle to this instances CallAgentApi.
   */

  public ICallAgent getCallAgentServiceApi()
  {
    // Returns the queued proxy, so each call made through it runs later on this module's queue,
    // not on the caller's thread.
    return theCallAgentProxy;
  }


  protected IRingerArbitrator getRingerArbitrator()
  {
    // The proxy returned here also queues its calls on this module's queue.
    return theRingerArbitratorProxy;
  }



  /***************************************************************************/

  /**
   Parses a UserData, UserDataSoftKey, UserCallData or UserCallDataSoftKey URI,
   runs the soft key (if any) and sends the user data to the server.
   */

  private void parseUri(String uri, PendingElement pe)
  {
    // Format "UserData:<n>:<data>": the first colon starts the number and the last colon ends it.
    // Example: "UserData:5:abc" sends number 5 and data "abc". Data that contains a colon shifts
    // the split and the number fails to parse.
    if (uri.startsWith("UserData:"))
    {
      int iChpn;
      int i = uri.indexOf(':');
      int j = uri.lastIndexOf(':');
      String chpn = uri.substring(i + 1, j);
      String udata = uri.substring(j + 1, uri.length());

      iChpn = Integer.parseInt(chpn);

      d2sTrans.deviceToUserData(CallHandle.NO_CALL_HANDLE,iChpn, 0, udata);
    }
    else if (uri.startsWith("UserDataSoftKey:"))
    {
      // Format "UserDataSoftKey:<macro>:<n>:<data>". Macro "SoftKey:<macro>" runs before the data
      // is sent.
      String softKey =  uri.substring("UserDataSoftKey:".length());

      String macroName = softKey.substring(0, softKey.indexOf(':'));
      softKey = softKey.substring(softKey.indexOf(':') + 1, softKey.length());


      String chpn = softKey.substring (0, softKey.lastIndexOf(':'));
      String udata = softKey.substring (softKey.lastIndexOf(':') + 1, softKey.length());

      int iChpn = Integer.parseInt(chpn);

      UriRegistry.executeMacro("SoftKey:" + macroName);


      d2sTrans.deviceToUserData(CallHandle.NO_CALL_HANDLE,iChpn, 0, udata);
    }
    else if (uri.startsWith("UserCallData:"))
    {
      // Each pass takes the text between the first two colons and then cuts the URI at the second
      // colon. Example: "UserCallData:7:1:2:9:xyz" gives 7, 1, 2 and 9, leaves ":xyz" and sends
      // data "xyz" with LineHandle(1,2) and connection id 9.
      String[] vArgs = new String[4];
      for (int i = 0; i < 4; i++)
      {
        int p1 = uri.indexOf (':');
        int p2 = uri.indexOf(':', p1 + 1);
        vArgs[i] = uri.substring(p1 + 1, p2);
        uri = uri.substring(p2, uri.length());
      }
      int iChpn = Integer.parseInt(vArgs[0]);
      LineHandle lh = new LineHandle(Integer.parseInt(vArgs[1]),Integer.parseInt(vArgs[2]));
      int iConnId = Integer.parseInt(vArgs[3]);
      String udata = uri.substring(uri.lastIndexOf(':') + 1, uri.length());

      d2sTrans.deviceToUserData(lh,iChpn, iConnId, udata);
    }
    else if (uri.startsWith("UserCallDataSoftKey:"))
    {
      // Same four-field parse as UserCallData after the macro name. The softkey runs through
      // executeUri rather than executeMacro.
      String[] vArgs = new String[4];
      String softKey =  uri.substring("UserCallDataSoftKey:".length());
      int p = softKey.indexOf(':');
      String macroName = softKey.substring(0, p);
      uri = softKey.substring(p, softKey.length());
      for (int i = 0; i < 4; i++)
      {
        int p1 = uri.indexOf (':');
        int p2 = uri.indexOf(':', p1 + 1);

        vArgs[i] = uri.substring(p1 + 1, p2);
        uri = uri.substring(p2, uri.length());
      }
      int iChpn = Integer.parseInt(vArgs[0]);
      LineHandle lh = new LineHandle(Integer.parseInt(vArgs[1]),Integer.parseInt(vArgs[2]));
      int iConnId = Integer.parseInt(vArgs[3]);
      String udata = uri.substring(uri.lastIndexOf(':') + 1);
      UriRegistry.executeUri("SoftKey:" + macroName);
      d2sTrans.deviceToUserData(lh,iChpn, iConnId, udata);
    }
  }


  /*------- Webdiag Interface ------------------------------------------------------*/
  public void toXml(FileWriter writer, int fmtLvl)
  {
    // The anonymous framer writes prompt, notify and status elements, then the line for the index
    // the framer passes to printValue. An index with no line writes only those three elements.
    new XmlQueryStringFrameableImpl()
    {
      private static final String MY_TAG = "CiscoIPPhoneCallLineInfo";

      protected void printValue(FileWriter fw, int n)
      {
        new PromptElement().toXml(fw);
        new NotifyElement().toXml(fw);
        new StatusElement().toXml(fw);

        Line theLine;

        theLine = (Line)theLines.get(n);


        if (theLine != null)
          theLine.toXml(fw);
      }

      protected void printTagName(FileWriter writer) { writer.print(MY_TAG); }
    }.toXml(writer, fmtLvl);
  }
  /*--------------------------------------------------------------------------------*/

  /*
               CALL PRESERVATION
  */

  public boolean existPreservationHeldCall()
  {
    // True only when EdgeUtilities reports preservation and some line holds a call locally.
    return EdgeUtilities.isPreservedInHuron() && theLines.isLocalHeld();
  }

  public boolean isPreservationHeldCall(Call call)
  {
    // The same test for a single call, which must be in the LOCALHOLD state.
    return EdgeUtilities.isPreservedInHuron() && call.getCallState() == CallControlState.LOCALHOLD;
  }

  public final boolean getCallAgentState()
  {
    // Returns isRegistered: true between inService and outOfService.
    return isRegistered;
  }

  /*------- Other Public Interface -------------------------------------------------*/
  /**
  Interrogate the device to find information about the line with the indicated index.
  @param n The requested line
  @return The LineInfoIF representing the information about the line or null if there is no such line.
  */
  public LineInfoIF getLine (int n)
  {
    // Returns null when the index has no line or the entry is not a LineInfoIF.
    if ((theLines.get(n) != null) && (theLines.get(n) instanceof LineInfoIF))
      return (LineInfoIF) theLines.get(n);
    else
      return null;
  }


  /**
  Interrogate the device to find out what lines we support.
  @return An array of type LineInfoIF objects representing each of the lines that we support.
  */
  public LineInfoIF[] getAllLines ()
  {
    // Copies the non-null lines in vector order into a new array, so callers can iterate it
    // without touching the line list.
    Vector tmp = theLines.getAllLines();
    Vector v = new Vector();
    Line l = null;
    for (int i=0;i<tmp.size();i++)
    {
      l = (Line)tmp.elementAt(i);
      if (l!=null)
        v.addElement((LineInfoIF)l);
    }

    LineInfoIF[] lii = new LineInfoIF[v.size()];
    v.copyInto(lii);

    return lii;
  }


  /**
  Interrogate the device to find out what all calls exist on all lines.
  @return An array of type CallInfoIF objects representing each of the calls we know about.
  */
  public CallInfoIF[] getAllCallsOnAllLines ()
  {
    // Concatenates each line's calls in line order. The result is always an array, possibly empty.
    Vector tmp = new Vector();
    CallInfoIF[] cii=null;
    LineInfoIF[] lii = getAllLines();

    for (int i=0;i<lii.length;i++)
    {
      cii = lii[i].getAllCalls();
      for (int j=0; j<cii.length;j++)
      {
        tmp.addElement((Object)cii[j]);
      }
    }
    cii = new CallInfoIF[tmp.size()];
    tmp.copyInto(cii);
    return cii;
  }

  /**
  Like getAllCallsOnAllLines, but includes private calls and the elements are
  sorted by call reference from low to high.
  @return An array of type CallInfoIF objects representing each of the calls we know about.
  */

  public CallInfoIF[] getAllCallsOnAllLinesSortByRef()
  {

      // Uses getAllCallsIncludePrivate, so private calls that getAllCallsOnAllLines leaves out are
      // included.
      Vector tmp = new Vector();
      Vector v = new Vector();
      CallInfoIF[] cii=null;
      LineInfoIF[] lii = getAllLines();

      for (int i=0;i<lii.length;i++)
      {
        cii = lii[i].getAllCallsIncludePrivate();
        for (int j=0; j<cii.length;j++)
        {
          tmp.addElement((Object)cii[j]);
        }
      }


      //sorting, get MIN value first (selection sort)
      while (tmp.size()>0)
      {
        // Selection sort on the low 16 bits of each handle value. Example: handles 0x10005 and
        // 0x00003 compare as 5 and 3, so the second comes first. The comparison is strict, so on
        // equal keys the earlier entry is taken first. The cost is quadratic in the number of
        // calls.
        int index = 0;

        for (int k=0; k<tmp.size();k++)
        {

          //search for min value
          if ( (((CallInfoIF)tmp.elementAt(index)).getCallHandle().getValue() & 0x0000FFFF) >
               (((CallInfoIF)tmp.elementAt(k)).getCallHandle().getValue() & 0x0000FFFF) )
          {
            index = k;
          }
        }
        //add min to the vector.
        v.addElement(tmp.elementAt(index));
        //remove the item from the tmp.
        tmp.remove(index);
      }

      //done.
      cii = new CallInfoIF[v.size()];
      v.copyInto(cii);
      return cii;
  }

  /**
   * Get all active calls on all lines.
   * This includes regular calls as well as calls which are in a (local) hold state.
   * @return int   Number of proxies for active calls on all lines.
   */
  public int getNumActiveCallsOnAllLines ()
  {
    // Starts at -1, but getAllCallsOnAllLines always returns an array, so the count comes out 0 or
    // more. Ringing calls are not counted.
    int numActiveCalls = -1;
    CallInfoIF[] proxies;
    proxies = getAllCallsOnAllLines();
    if (proxies != null)
    {
      numActiveCalls = 0;
      for (CallInfoIF ciif : proxies) {
          CallControlState state = ciif.getCallState();
          if (state.isOffhook() || state == CallControlState.CONNECTED ||
              state == CallControlState.LOCALHOLD || state == CallControlState.REMOTEHOLD ||
              state == CallControlState.REMOTEINUSE || state == CallControlState.RINGOUT ||
              state == CallControlState.WHISPER)
          {
              numActiveCalls += 1;
          }
      }
    }
    return numActiveCalls;
  }
  
  public Interface getInterface(Class intf) {
    // CallAgentInfoIF resolves to this object, which was registered for that interface in
    // onPreload.
    if (intf.equals(class$cip$callagent$CallAgentInfoIF == null ?
                    (class$cip$callagent$CallAgentInfoIF = class$("cip.callagent.CallAgentInfoIF")) : class$cip$callagent$CallAgentInfoIF)) {
      return (CallAgentInfoIF)this;
    }
    return super.getInterface(intf);
  }
  
  /*
               CALL PRESERVATION
  */

  /**
   * Marks that call state is being preserved.
   */
  protected void callPreservationActive()
  {
      // Only sets the flag. setCallPreservationStatus is what writes it to the property and
      // reports it.
      callPreserved = true;
  }

  /*
     Reset handler
  */
  private void doReset()
  {

      // The first two branches only trace the reset status.
      if (resetData != null && !resetData.isResetRequested() && !resetData.isResetPending()
                    && resetData.isRegistrationPaused())
      {
            TraceDefaults.traceInterface.debug("","",
                        "----- ready to failover");

      }
      else if (resetData != null)
      {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","resetData:"+resetData
                                               +", requested:"+resetData.isResetRequested()
                                               +", pending:"+resetData.isResetPending()
                                               +", paused:"+resetData.isRegistrationPaused()
                                             );

      }
      else
          TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","null resetData");

      // On devices that support daisy, a role0 value of 2 returns before resetReady, so resetData
      // is kept and no readiness is reported.
      if (DeviceNetworkCapabilities.supportsDaisy ())
      {
          IntegerProperty prop = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
              "device.daisy.role0");
          if (prop.getValue() == 2)
          {
              return;
          }
      }
      // Tells the reset service this agent is ready, then drops the stored status so later checks
      // see no reset in progress.
      resetService.resetReady();
      resetData = null;
  }


  /*
     Get if we have a call in conferenceconsult state
  */
  public CallHandle getConfConsultedCall ()
  {
    // Returns the handle of the first call in line order marked as conference-consulted, or null
    // when none is. The next three methods use the same scan for the transfer case and for states.
    CallInfoIF[] cifiArray = this.getAllCallsOnAllLines ();
    if (cifiArray != null)
    {
      int l = cifiArray.length;
      for (int i=0; i<l; i++)
      {
        if ( cifiArray[i].getCallHandle().isConfConsulted())
          return cifiArray[i].getCallHandle();
      }
    }
    return null;
  }

  public CallHandle getTrsfConsultedCall ()
  {
    CallInfoIF[] cifiArray = this.getAllCallsOnAllLines ();
    if (cifiArray != null)
    {
      int l = cifiArray.length;
      for (int i=0; i<l; i++)
      {
        if ( cifiArray[i].getCallHandle().isTrsfConsulted())
          return cifiArray[i].getCallHandle();
      }
    }
    return null;
  }

  public CallControlState getConfConsultedCallState ()
  {
    CallInfoIF[] cifiArray = this.getAllCallsOnAllLines ();
    if (cifiArray != null)
    {
      int l = cifiArray.length;
      for (int i=0; i<l; i++)
      {
        if ( cifiArray[i].getCallHandle().isConfConsulted())
          return cifiArray[i].getCallState();
      }
    }
    return null;
  }


  public CallControlState getTrsfConsultedCallState ()
  {
    CallInfoIF[] cifiArray = this.getAllCallsOnAllLines ();
    if (cifiArray != null)
    {
      int l = cifiArray.length;
      for (int i=0; i<l; i++)
      {
        if ( cifiArray[i].getCallHandle().isTrsfConsulted())
          return cifiArray[i].getCallState();
      }
    }
    return null;
  }

  public void setOnhookReason(CallHandle callHandle, int onhookReason)
  {
    // Looks up the active call first. If the line's get returns NULL_CALL, it falls back to a call
    // already moved to idle. If neither exists, it only logs an error.
    Line line = (Line)theLines.get(callHandle);
    Call call = null;
    if(line.get(callHandle) != Call.NULL_CALL)
    {
      call = (Call)line.get(callHandle);
    }
    else if (line.getCallByCallHandleInIdle(callHandle) != null)
    {
      call = line.getCallByCallHandleInIdle(callHandle);
    }

    if(call != null)
    {
      call.setOnhookReason(onhookReason);
      if(TraceDefaults.checkLevel(Level.INFO))
          TraceDefaults.traceInterface.info(this.getClass().getName(),"setOnhookReason","callHandle value = " + callHandle.getValue()
                                              + " onhookReason = "+ onhookReason);
    }
    else
    {
      if(TraceDefaults.checkLevel(Level.ERROR))
        TraceDefaults.traceInterface.error(this.getClass().getName(),"setOnhookReason","callHandle value = " + callHandle.getValue()
                                           + " get NULL_CALL!!");
    }
  }



  /**
   * @returns the onhook reason of the call, or 0 if no call is found
   */
  public int getOnhookReason(CallHandle callHandle) 
  {
	// Same lookup as setOnhookReason. When neither an active nor an idle call matches, it returns
	// 0.
	Line line = (Line) theLines.get(callHandle);
    Call call = null;
    AbstractCall tmp;
    tmp = line.get(callHandle);
    if (tmp != Call.NULL_CALL) {
        call = (Call) tmp;
    }
    if (call == null)
        call = line.getCallByCallHandleInIdle(callHandle);// if new idle call, will get the idle call until a new call notified 

    if (call != null) {
        int val = call.getOnhookReason();
        if (TraceDefaults.checkLevel(Level.INFO))
        {
        	TraceDefaults.traceInterface.info(
                    getClass().getName(), "getOnhookReason",
                    "callHandle value = " + callHandle.getValue()
                    + " onhookReason = " + val);                
        }
        return val;
    }
    else {
    	if (TraceDefaults.checkLevel(Level.ERROR))
        {
    		TraceDefaults.traceInterface.error(
                getClass().getName(), "getOnhookReason",
                "callHandle value = " + callHandle.getValue()
                + " get NULL_CALL!!");
        }
        return 0;
    }
  }

  public String getDn(int lineInstance)
  {
    // Assumes the instance exists. The value is the result of getDn on that line.
    return ((Line)theLines.get(lineInstance)).getDn();
  }


  
  /**
   * Target of the call-control and management proxies. It applies call-control and management
   * events to the lines, listeners and properties, and its getInterface answers the services
   * registered for it in onPreload.
   */
  private final class MyListeners implements Service, IPropertyListener, Interface,ICallControl,IManagement
  {

    /**
     * Keeps one management listener. unsubscribe clears it whatever listener is passed.
     */
    public void subscribe(ManagementListenerIF mlif)
    {
      mgmtApi = mlif;
    }

    public void unsubscribe(ManagementListenerIF mlif)
    {
      mgmtApi = null;
    }


    /**
     * The power manager and keypad are adjusted for the incoming state first. Then the previous
     * call state is captured and the line is updated. The media manager gets the old and new
     * states, call media is started or ended, the whisper microphone is handled and the idle flag
     * set. Last, a waiting reset is retried.
     */
    public void callState(CallHandle callHandle, 
      CallControlState callState, PrivacySetting ps, CallPrecedence eci)
    {
      Line line = (Line) theLines.get(callHandle);
      int lineType = line.getLineFeature().getLineType();

      // Read before line.callState changes the call. Example: a call that was CONNECTED and now
      // reports REMOTEHOLD gives the media manager CONNECTED as the old state.
      CallControlState currentCallState = CallControlState.INACTIVE;
      // Call is active: put the power manager into call mode and unlock the keypad
      if (callState.equals(CallControlState.CONNECTED)
          || callState.equals(CallControlState.WHISPER)||callState.equals(CallControlState.REMOTEINUSE)){
    	  TraceDefaults.debug(getClass().getName(), "callState", "fromCallAgent UAPSD"+callState+"NumCallLegs: "+getNumActiveCallsOnAllLines() );
		  // Connected, whisper and remote-in-use states all put the power manager into call mode.
		  // A locked keypad is unlocked after its locked state is saved.
		  PowerManager.getInstance().notifyPowerManagerJni(8);
		  PowerManagerJni.pmpSetActivityLock(0,2);

      	  PowerManagerJni.pmpSet_WiFi_Phone_Call_Mode(2);
          /**	update the previous key pad lock state here **/
   		  if(LockScreenUI.getInstance().isKeypadLocked())
		  {
			  TraceDefaults.notice(getClass().getName(), "callState", "call is connected or remote in use, to unlock keypad");
			  LockScreenUI.getInstance().setPreviouskeyPadLockState(true);///save whatever the keyPad lock is
			  LockScreenUI.getInstance().unLockKeypad(); 
		  }
    	                    	
      }
      else if(callState.equals(CallControlState.RINGIN)||callState.equals(CallControlState.HOLDREVERTED)||callState.equals(CallControlState.PARKREVERTED)    ){
    	  // Ringing, a reverted hold or a reverted park start the active timer and WiFi active
    	  // mode. A status bar shown over a locked keypad is hidden.
    	  TraceDefaults.debug(getClass().getName(), "callState", "fromCallAgent Ringing"+callState );
          if(SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndreject") && SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
          {
          	BooleanProperty dndControlProp = (BooleanProperty) SystemManager.getPropertyManager()
      								.getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
          	BooleanProperty dndRejectProp = (BooleanProperty) SystemManager.getPropertyManager()
  											.getProperty("device.settings.config.sipprofile.sipcallfeatures.dndreject");
          	// The incoming-call notice is sent unless both DND control and DND reject are true.
          	// Example: control true and reject false still notifies. If either property is
          	// missing, no notice is sent.
          	if ((dndControlProp==null)||(!dndControlProp.getValue()) || (!dndRejectProp.getValue()))   	
              {
          			PowerManager.getInstance().notifyPowerManagerJni(7);
          			pm_has_incoming_call = true;
              }
        }
      	  PowerManagerJni.pmpSystemActiveTimer(400,2);
      	  PowerManagerJni.pmpSet_WiFi_Active_Mode(2);
		  if(LockScreenUI.getInstance().isKeypadLocked()&& LockScreenUI.getInstance().isStatusBarShowing()) //if keypad is locked and the status bar is shown, hide it as it is not required to show status bar for incoming call 
                  LockScreenUI.getInstance().hideStatusBar();                  
    	                    	
      }
      else if(callState.equals(CallControlState.RINGOUT)&&(!InputManager.cmeIntercomCalled)){
    	  // Ring-out behaves like ringing for the power manager. It is skipped when the call was
    	  // started as an intercom call through InputManager.
    	  TraceDefaults.debug(getClass().getName(), "callState", "fromCallAgent RingOut"+callState );
      	  PowerManager.getInstance().notifyPowerManagerJni(7);
		  pm_has_incoming_call = true;
		  PowerManagerJni.pmpSystemActiveTimer(400,2);
      	  PowerManagerJni.pmpSet_WiFi_Active_Mode(2);
    	                    	
      }
      else if (callState.equals(CallControlState.INACTIVE)){
    	  // Going idle releases the activity lock. A locked keypad gets its status bar back unless
    	  // the emergency dial window or a new-call alert is showing.
    	  TraceDefaults.debug(getClass().getName(), "callState", "fromCallAgent IDLE"+callState );
		  PowerManagerJni.pmpUnsetActivityLock(0, 2); 
		  if(pm_has_incoming_call)
		  {
			  PowerManager.getInstance().notifyPowerManagerJni(9);
			  pm_has_incoming_call = false;
          }
		  TraceDefaults.debug(getClass().getName(), "callState: INACTIVE", "NumCallLegs: "+getNumActiveCallsOnAllLines() );
		  
		  if(LockScreenUI.getInstance().isKeypadLocked() && !LockScreenUI.getInstance().isStatusBarShowing() && !LockScreenUI.getInstance().isEmergencyDialWindowShowing()&& !CallUi.getCallUIModel().childExists("ActionableNewCallAlert")) //check that emergency dial window should not be active when normal status bar is shown
              LockScreenUI.getInstance().resetStatusBar();

      }
      // A handle value of -1 or an unknown call leaves the old state as INACTIVE.
      if ( callHandle.getValue() != -1 && line.getCall(callHandle.getValue()) != null)
      {
	      currentCallState = line.getCall(callHandle.getValue()).getCallState();
      }
      line.callState(callHandle, callState, ps, eci);
      // WiFi idle mode is entered as soon as the active-call count reaches 0 after the update.
      if(getNumActiveCallsOnAllLines() <= 0 ) 
    	{
    	    PowerManagerJni.pmpSet_WiFi_Phone_Idle_Mode(2);
    	}
      TraceDefaults.debug(getClass().getName(), "callState: --- ", "NumCallLegs: "+getNumActiveCallsOnAllLines() );

      
      // NullPointerException is caught too, so a failure in the media or whisper steps still
      // leaves doDelayedResetAfterCallEnded to run.
      try {
          int callHdl = -1;
          if (callHandle != null) callHdl = callHandle.getValue();
          // For REMOTEHOLD the new state is read back from the call after line.callState, not
          // taken from the argument.
          if ((callHdl != -1) && (callState.equals(CallControlState.REMOTEHOLD)) && (line.getCall(callHdl) != null)) 
          {
              getMediaManager().callState(currentCallState, 
            		  line.getCall(callHandle.getValue()).getCallState(), callHandle);
          }
          else if (callState.equals(CallControlState.OFFHOOK)) 
          {
              Call call;
              AbstractCall anycall;
              anycall = line.get(callHandle);

              if ( anycall != Call.NULL_CALL ) {
                  call = (Call) anycall;
              
                  // An OFFHOOK report for an inbound call does not reach the media manager.
                  // Outbound calls and unknown handles are handled as below.
                  if ( call.getCallInfo().callType == CallType.INBOUND ) {
                      TraceDefaults.debug(getClass().getName(), "callState","Skipping media call state update of OFFHOOK state for INBOUND call");
                  }
                  else 
                  {
                      getMediaManager().callState(currentCallState, callState, callHandle);
                  }
              }
          }
          else {
          getMediaManager().callState(currentCallState, callState, callHandle);
          }
          
          // If lines are connected or whispering start the call media,
          // else end it.
          if (theLines.isConnected() || theLines.isWhispering()) {
            // Call media runs while any line is connected or whispering, and is ended otherwise.
            // When a type-2 line goes INACTIVE, the phone is also marked idle.
            getMediaManager().startCall();
          } else {
            getMediaManager().endCall();
            if ((lineType == 2) && callState.equals(CallControlState.INACTIVE))
            {
          	  JniNativeQtApi.setPhoneIdle(true);
            }
          }
          TraceDefaults.debug(getClass().getName(), "callState", 
                   "CALL STATE IS  =" + callState.toString());

          // The microphone switch is skipped while a stream is active. An inbound WHISPER on a
          // type-2 line mutes it through setMicMode(true, false) and marks the phone busy.
          if (theLines.isStreaming() == false) {
              AbstractCall c = line.get(callHandle);
              CallType call_type;
              if (c  != Call.NULL_CALL) {
                  call_type = ((Call)c).getCallInfo().callType;
                  if ((lineType == 2) && (call_type == CallType.INBOUND) && (callState == CallControlState.WHISPER)){
                      isWhispering = true;
                      isInWhisperCall = true;
                      JniNativeQtApi.setPhoneIdle(false);
                      getMediaManagerStreaming().setMicMode(true, false);
                  }
              } 
              else {
                  // When the handle no longer maps to a call, the microphone is switched again for
                  // a whisper call still in progress, or for an inbound WHISPER call left once all
                  // others end.
                  if (isInWhisperCall && !isWhispering && theLines.isWhispering() && !theLines.isHeld()) {
                      isWhispering = true;
                      isInWhisperCall = true;
                      getMediaManagerStreaming().setMicMode(true, false);
                  } else if (CallControlState.INACTIVE.equals(callState) &&
                               !theLines.isHeld() && getConnectedCall() == null) {
                      // check if an inbound whisper call is the only remaining call:
                      Call[] calls = getCallsByState(CallControlState.WHISPER);
                      if (calls.length > 0 && calls[0].getCallInfo().callType == CallType.INBOUND) {
                          isWhispering = true;
                          isInWhisperCall = true;
                          getMediaManagerStreaming().setMicMode(true, false);
                      }
                  }
              }                
          }
          // The inbound-whisper flag is also recorded while streaming, so the restore step below
          // sees it.
          if (!isInWhisperCall) {
              AbstractCall ac = line.get(callHandle);
              CallType call_type;
              if (ac  != Call.NULL_CALL) {
                  call_type = ((Call)ac).getCallInfo().callType;
                  if ((lineType == 2) && (call_type == CallType.INBOUND) && (callState == CallControlState.WHISPER)){
                      isInWhisperCall = true;
                  }
              }         
          }
          // A type-2 line reaching CONNECTED or INACTIVE ends the whisper call.
          if (isInWhisperCall && (lineType == 2) && ((callState == CallControlState.CONNECTED) || (callState == CallControlState.INACTIVE))){
              isInWhisperCall = false;
          }
          // The microphone is restored with setMicMode(false, true) once any call connects, or
          // once a type-2 line goes idle and is no longer whispering.
          if (isWhispering){
              if ((callState == CallControlState.CONNECTED) || 
                    ((lineType == 2) && (callState ==CallControlState.INACTIVE) && !line.isWhispering())){
                  getMediaManagerStreaming().setMicMode(false, true);
                  isWhispering = false;
              }
          }

          // Copies theLines.isIdle into the phoneidle property after every state change.
          flagPhoneIdle();
          
        } catch (MediaManagerException exc) {
        	TraceDefaults.debug(getClass().getName(), "?",
        			"Media Manager Exception!" + exc.toString());
        }
        catch (MethodCanceledException exc)
        {
        	TraceDefaults.debug(getClass().getName(), "?",
        			"Media Manager Exception: openIngressChannel" + exc.toString());
        }
        catch (NullPointerException nullExc) {
        	TraceDefaults.debug(getClass().getName(), "?",
        			"NullPonterException" + nullExc.toString());
        }

        // Runs even after a caught exception, so a waiting reset still proceeds when the last call
        // ends.
        doDelayedResetAfterCallEnded();
    }

    protected void flagPhoneIdle() {
    	// Does nothing when the phoneidle property is missing.
    	String propName = "device.callagent.phoneidle";
    	  if (Property.propertyExists(propName)) {
    		  BooleanProperty phoneIdleProp
          = (BooleanProperty) Property.getProperty(propName);
    		  phoneIdleProp.setValue(theLines.isIdle());
    	  }
    }

    // This part of code is to make sure to perform pending Dualstack reset or Low battery reset after call ends
    protected void doDelayedResetAfterCallEnded() {    
        // Only a requested reset is retried here. A paused registration alone is not.
        if (resetData != null && resetData.isResetRequested()) {
            TraceDefaults.debug(getClass().getName(), "?", "CallAgent.callState() - pending reset, test for resets");
            boolean resetProceed = false;
            if (resetData.isDualStackResetRequested()) {
                // The stack to test is the surviving one. Example: deadIpStack 0 checks stack 1,
                // and the reset proceeds once no media uses stack 1.
                int requestedIpStackInUse = (resetData.deadIpStack == 0) ? 1 : 0;
                resetProceed = canDualStackResetProceed(requestedIpStackInUse);
            }
            else {
                            // Without a dual-stack request the rule is the same as handleReset: no
                            // active call, or a low-battery power-off.
                            resetProceed = !isActiveCall() || lowBatteryToPowerOff();          
            }
            if (resetProceed) {            
                doReset();
            }
        }
    }

    // This part of code is to see all active calls are not using a media channel associated with the ip stack being deactivated
    private boolean canDualStackResetProceed (int activeIpStack) {
        // True when the session manager reports no media of the given IP type in use.
        SessionManagerImpl sessionMgr = (SessionManagerImpl) SystemManager.getService(SessionManagerImpl.class);
        boolean isIpStackInUse = sessionMgr.mediaIpTypeInUse(activeIpStack);
        return(!isIpStackInUse);
    }


    public void callInfo(CallHandle callHandle, CallType currentcallType, 
      			CallPartyId currentcallPartyId,CallPartyId currentpartyId, 
      			CallPartyId originalpartyId, CallPartyId redirectpartyId, 
      			CallPartyId lastredirectpartyId, CallId callid,
      			CallSecurity protection, String pc, boolean hasMCID)
    {
      // A null handle is ignored here. The update methods below do not check and need a handle
      // that maps to a line and a call.
      if (callHandle != null) {
        theLines.get(callHandle).get(callHandle).callInfo(
          currentcallType, currentcallPartyId, currentpartyId,
          originalpartyId, redirectpartyId, lastredirectpartyId,
          callid, protection, pc, hasMCID);
      }
    }

    public void updateGCID(CallHandle callHandle, String gcid)
    {
      // Like the methods that follow, this resolves the line by handle and then the call on it
      // before applying the update.
      theLines.get(callHandle).get(callHandle).updateGCID(gcid);
    }

    public void updateUUID(CallHandle callHandle, String ucid, String guid)
    {
      theLines.get(callHandle).get(callHandle).updateUUID(ucid, guid);
    }

    public void callHistoryInfo(CallHandle callHandle, int callCount)
    {
      theLines.get(callHandle).get(callHandle).callHistoryInfo(callCount);
    }

    public void callHistoryData(CallHandle callHandle, 
      int callType, int ringTime, int sessionTime)
    {
      theLines.get(callHandle).get(callHandle).callHistoryData(
        callType, ringTime, sessionTime);
    }
    
    public void callSelected(CallHandle callHandle, boolean selected)
    {
      theLines.get(callHandle).callSelected(callHandle, selected);
    }      

    public void callEndToEndSecurity(CallHandle callHandle,
                                   CallSecurity protection)
    {
      theLines.get(callHandle).get(callHandle).callEndToEndSecurity(protection);
    }

    public void callDialedNumber(CallHandle callHandle, String dn, String pi)
    {
      theLines.get(callHandle).get(callHandle).callDialedNumber(dn, pi);
    }

    public void updatePlacedCallInfo(CallHandle callHandle,
                                     String callID, String followCallID) 
    {
      theLines.get(callHandle).get(callHandle).updatePlacedCallInfo
        (callID,followCallID);
    }

    public void setRecordEnabled(CallHandle callHandle, boolean enabled)
    {
        theLines.get(callHandle).get(callHandle).setRecordEnabled(enabled);
    }

    public void setRecordInvoker(CallHandle callHandle, int type)
    {
        theLines.get(callHandle).get(callHandle).setRecordInvoker(type);
    }

    public void callStatus(CallHandle callHandle, String msg)
    {
      // The no-call handle broadcasts the text as a status display to every listener. Any other
      // handle updates that call.
      if (callHandle.equals(CallHandle.NO_CALL_HANDLE))
      {
        Interface[] l =
          listenerManager.getListeners(ICallAgentListener.class);
        for (int i = 0; i < l.length; i++)
          ((ICallAgentListener) l[i]).statusDisplay(msg);
      }
      else
        theLines.get(callHandle).get(callHandle).callStatus(msg);
    }

    public void callStatus(CallHandle callHandle, String msg, 
        int duration)
    {
      // For the no-call handle the duration is dropped, because statusDisplay takes only the text.
      if (callHandle.equals(CallHandle.NO_CALL_HANDLE))
      {
        Interface[] l =
          listenerManager.getListeners(ICallAgentListener.class);
        for (int i = 0; i < l.length; i++)
          ((ICallAgentListener) l[i]).statusDisplay(msg);
      }
      else
	      theLines.get(callHandle).get(callHandle).callStatus(msg, duration);
    }

    public void selectFeatureSet(CallHandle callHandle, 
                                 ApplicationFeature[] function)
    {
        // With a softkey handler, call handles first get the record relabel and then the handler's
        // rewrite, using INACTIVE for the no-call handle.
        if (softkeyHandler != null) 
        {
          CallControlState currentState;
          if (callHandle.equals(CallHandle.NO_CALL_HANDLE)) {
            currentState = CallControlState.INACTIVE;
          }
          else {
            // modifyFeatureSet runs again below on the same array. Setting the same label twice
            // has no further effect.
            function = modifyFeatureSet(callHandle, function);
          currentState = theLines.get(callHandle).get(callHandle).getState();
          }
            function = softkeyHandler.modify(function, callHandle, currentState);
        }
      // Only the no-call handle on line instance 0 replaces the home feature set and broadcasts
      // it. The no-call handle on another line goes to that line's call lookup.
      if (callHandle.equals(CallHandle.NO_CALL_HANDLE) && callHandle.getLineInstance()==0)
      {
	      featureList.setFeatures(function);
	      featuresChanged(function);
      }
      else{
          function = modifyFeatureSet(callHandle, function);
	      theLines.get(callHandle).get(callHandle).
		    selectFeatureSet(function);
      }
    }

    private ApplicationFeature[] modifyFeatureSet
        (CallHandle callHandle, ApplicationFeature[] feature)
    {
        // A null feature set is replaced by the call's current features before the checks.
        if ( feature == null )
            feature = (ApplicationFeature[])theLines.get(callHandle).
                get(callHandle).getCurrentFeatures();
        
            // Only a CONNECTED call started with record invoker 3 gets its record softkey
            // relabelled. Any other call returns the features unchanged.
            AbstractCall c = theLines.get(callHandle).
                get(callHandle);
            // if not a connected call, nothing to modify
            if (c.getState() != CallControlState.CONNECTED) {
                return feature;
            }
            // only a call with record invoker 3 gets its record softkey relabelled
            if (c.getRecordInvoker() != 3) {
                return feature;
            }          
            if (feature != null) {        
                // find the record softkey 
                for (int i = 0; i < feature.length; i++) {
                    if (feature[i] == null)
                        continue;
                    // The record softkey is the first entry whose data equals Integer 74, and only
                    // that entry is relabelled.
                    if ((new Integer(74)).
                            equals(feature[i].getData())) {
                        // change the label based on the call state
                        if (c.isRecordEnabled()) {
                            // Changing from "Record" to "Stop Record"
                            feature[i].setLabel(PhraseTags.getPhraseText(1235));
                        }
                        else {
                            // Changing from "Stop Record" to "Record"
                            feature[i].setLabel(PhraseTags.getPhraseText(1234));
                        }
                        break;
                    }
                }
        }
        return feature;
    }

    public void selectFeatureSet(ApplicationFeature[] feature)
    {
      // Treats a bare feature set as the home set for the no-call handle.
      selectFeatureSet(CallHandle.NO_CALL_HANDLE, feature);
    }

    public void selectFeatureList(CallHandle callHandle,
                                 CallControlFeatureList function)
    {
        // Rejects a null handle and the home no-call handle, tracing only at debug level. Any
        // other handle passes the list to its call.
        if(callHandle!= null)
        {
        	if (callHandle.equals(CallHandle.NO_CALL_HANDLE) && callHandle.getLineInstance()==0)
        	{
        		if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                         "selectFeatureList: error: callHandle= NO_CALL_HANDLE");
                }
        	}
        	else
        	{
        		theLines.get(callHandle).get(callHandle).selectFeatureList(function );
        	}
        }
        else
        {
        	if (TraceDefaults.checkLevel(Level.DEBUG))
            {
            	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                     "selectFeatureList: error: callHandle= null");
            }
        }
    }

    public void authorizationRequest(CallHandle callHandle,
                                 AuthorizationFeature function)
    {
        // Applies the same handle checks as selectFeatureList before passing the request to the
        // call.
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
        	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                "authorizationRequest called...");
        }

        if(callHandle!= null)
        {
        	if (callHandle.equals(CallHandle.NO_CALL_HANDLE) && callHandle.getLineInstance()==0)
        	{
        		if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                         "authorizationRequest: error: callHandle= NO_CALL_HANDLE");
                }
        	}
        	else
        	{
        		theLines.get(callHandle).get(callHandle).authorizationRequest(function );
        	}
        }
        else
        {
        	if (TraceDefaults.checkLevel(Level.DEBUG))
            {
            	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                     "authorizationRequest: error: callHandle= null");
            }
        }
    }

    public void removeDialCharacter(CallHandle callHandle)
    {
      // The three dial-character methods edit the dial string of the call found by handle.
      theLines.get(callHandle).get(callHandle).removeDialCharacter();
    }

    public void addDialCharacter(CallHandle callHandle, char data)
    {
      theLines.get(callHandle).get(callHandle).addDialCharacter(data);
    }

    public void addDialString(CallHandle callHandle, String data)
    {
      theLines.get(callHandle).get(callHandle).addDialString(data);
    }

        public void notifyDisplay(String text, int timeout, int priority) {
            // Same broadcast as CallAgent.notifyDisplay, made available on the call-control
            // interface.
            Interface[] ifLst = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < ifLst.length; i++) {
                ((ICallAgentListener) ifLst[i]).notifyDisplay(text, timeout, priority);
            }
        }

        public void notifyDisplay(String text, int timeout) {
            Interface[] ifLst = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < ifLst.length; i++) {
                ((ICallAgentListener) ifLst[i]).notifyDisplay(text, timeout);
            }
        }

        public void notifyDisplay(String text, int timeout, int priority, int animation) {
            Interface[] ifLst = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < ifLst.length; i++) {
                ((ICallAgentListener) ifLst[i]).notifyDisplay(text, timeout, priority, animation);
            }
        }

        public void notifyClear(int priority) {
            Interface[] ifLst = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < ifLst.length; i++) {
                ((ICallAgentListener) ifLst[i]).notifyClear(priority);
            }
        }

        public void callMediaInfo(CallHandle callHandle, int mediaInfo) {
            // The no-call handle is ignored, since there is no call to store media info on.
            if (!(callHandle.equals(CallHandle.NO_CALL_HANDLE))) {
                theLines
                        .get(callHandle)        // get the line
                        .get(callHandle)        // get the call from the line
                        .setCallMediaInfo(mediaInfo);  // set the call's media info
            }
        }

        public Interface getInterface(Class cls) {
            // The checks run in order with isAssignableFrom. ICallAgent and ICti resolve to their
            // queued proxies, CallControlServiceIF to this object and RingControlIF to the
            // arbitrator itself.
            if (ICallAgent.class.isAssignableFrom(cls)) {
                return theCallAgentProxy;
            } else if (ICti.class.isAssignableFrom(cls)) {
                return ctiProxy;
            } else if (CallControlServiceIF.class.isAssignableFrom(cls)) {
                return myListeners;
            } else if (RingControlIF.class.isAssignableFrom(cls)) {
                return ringerArbitrator;
            } else {
                return CallAgent.super.getInterface(cls);
            }
        }

        /**
         * Receives notification that a Property's value has changed.
         */

        public void propertyChanged(Property property) {
            // Dispatches on the property name, because one proxy listens to all of them.
            if (property.getName().equals("device.mediamanager.streamingfailure")) {
                // A streaming failure while unregistered goes through the reset path with a null
                // feature, which resets when a reset is waiting.
                if (!isRegistered)
                    if (((BooleanProperty) property).getValue() == true) {
                        waitForCallTermination(null);
                    }
            } else if (property.getName().equals("device.mediamanager.headsetstate")) {
                // Headset changes are reported to management, refresh the headset lamps and mark
                // media features available again.
                boolean headsetActive = ((BooleanProperty) property).getValue();
                if (mgmtApi != null) {
                    mgmtApi.headSetStatus(headsetActive);
                }
                myLocalFeatureManager.headsetStateChanged(headsetActive);
                try {
                    getMediaManager().mediaFeaturesAvailable();
                } catch (MediaManagerException e) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "Media Manager Exception!" + e.toString());
                } catch (MethodCanceledException e) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "Media Manager Exception: " + e.toString());
                }
            } else if (property.getName().equals("device.mediamanager.hookswitchstate")) {
                if (mgmtApi != null) {
                    mgmtApi.hookSwitchStatus(((IntegerProperty) property).getValue());
                }
            } else if (property.getName().equals("device.settings.config.vendorconfig.speakerenable")) {
                if (mgmtApi != null) {
                    mgmtApi.speakerEnableStatus((((BooleanProperty) property).getValue()));
                }
                try {
                    getMediaManager().mediaFeaturesAvailable();
                } catch (MediaManagerException e) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "Media Manager Exception!" + e.toString());
                } catch (MethodCanceledException e) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "Media Manager Exception: " + e.toString());
                }
            } else if (property.getName().equals("device.mediamanager.speakeractive")) {
                if (mgmtApi != null) {
                    mgmtApi.speakerStatus(((BooleanProperty) property).getValue());
                }
            } else if (property.getName().equals("device.settings.config.vendorconfig.headsetenable")) {
                try {
                    getMediaManager().mediaFeaturesAvailable();
                } catch (MediaManagerException e) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "Media Manager Exception!" + e.toString());
                } catch (MethodCanceledException e) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "Media Manager Exception: " + e.toString());
                }
            } else if (property.getName().equals("device.settings.config.speeddialapplied")) {

                // After the speed-dial lines are refreshed, the flag is committed back to false.
                // The change notice for false does nothing, and the next true triggers another
                // refresh.
                if (((BooleanProperty) property).getValue()) {
                    updateSpeedDialLines();
                    PropertyHelper.commitBooleanProperty("device.settings.config.speeddialapplied",
                            false, false);
                }
            } else if (property.getName().equals("device.prefs.camerashutterstate")) {
                boolean shutterState = ((BooleanProperty) property).getValue();
                // The shutter state goes to the session manager. The video mute property, when
                // present, gets the opposite value, and any connected call gets the shutter state.
                JniNativeMsApi.setCameraShutterState(shutterState);
                if (SystemManager.getPropertyManager().propertyExists(
                        "device.settings.mediamanager.videomutestate")) {
                    ((BooleanProperty) SystemManager.getPropertyManager().getProperty(
                            "device.settings.mediamanager.videomutestate")).setValue(!shutterState);
                }
                Call call = getConnectedCall();
                if (call != null) {
                    call.setShutterState(shutterState);
                }
            }
        }

        public void propertyAdded(Property property) {
            if (property.getName().equals("device.settings.config.addon.kem.active.count")) {
                // The count property is passed to propertyChanged, the same as a change.
                propertyChanged(property);  // forward kem count to same handling as a change
            }
        }

        public void propertyRemoved(Property property) {
        }

        public void subscribe(CallControlListenerIF listener) {
            // Keeps one call-control listener. unsubscribe clears it whatever listener is passed.
            callControlListener = listener;
        }

        public void unsubscribe(CallControlListenerIF listener) {
            callControlListener = null;
        }

        public void inService() {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "callagent inService()");
            // The no-argument form passes 1 line and 2 speed dials.
            inService(1, 2);
        }

        public void inService(int numberOfLines, int numberOfSpeedDials) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "callagent inService(1,2)");
            // Rebuilds the agent for a new registration. Old state is cleared and listeners are
            // told they are unavailable. Old features are disposed in the UIs, then their
            // properties removed. Status is reported and services are initialized before the agent
            // is marked registered and listeners are told it is available.
            cleanupCcConnection();
            Interface[] ifLst = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < ifLst.length; i++) {
                ((ICallAgentListener) ifLst[i]).unavailable();
            }
            // We first get all the old features that we need to clear and send the notification
            // to ui. Then we need to delete them.
            try {
                // Listeners must dispose old lines, speed dials, URIs and dynamic features before
                // the properties are removed below, because the features are read from those
                // properties.
                Enumeration lines = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
                while (lines.hasMoreElements()) {
                    LineProperty lineProperty = (LineProperty) lines.nextElement();
                    for (int i = 0; i < ifLst.length; i++) {
                        ((ICallAgentListener) ifLst[i]).disposeLine(lineProperty.getLineFeature());
                    }
                }
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
            }
            try {
                Enumeration speedDials = SystemManager.getPropertyManager().getProperties("device.callagent.speeddials.*");
                while (speedDials.hasMoreElements()) {
                    SpeedDialProperty speedProperty = (SpeedDialProperty) speedDials.nextElement();
                    for (int i = 0; i < ifLst.length; i++) {
                        ((ICallAgentListener) ifLst[i]).disposeSpeed(speedProperty.getSpeedDialFeature());
                    }
                }
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
            }
            try {
                Enumeration uris = SystemManager.getPropertyManager().getProperties("device.callagent.uri.*");
                while (uris.hasMoreElements()) {
                    UriProperty uriProperty = (UriProperty) uris.nextElement();
                    for (int i = 0; i < ifLst.length; i++) {
                        ((ICallAgentListener) ifLst[i]).disposeDynamicFeature(uriProperty.getUriFeature());
                    }
                }
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
            }
            try {
                Enumeration dynamics = SystemManager.getPropertyManager().getProperties("device.callagent.dynamicfeatures.*");
                while (dynamics.hasMoreElements()) {
                    DynamicFeatureProperty dynamicFeatureProperty = (DynamicFeatureProperty) dynamics
                            .nextElement();
                    for (int i = 0; i < ifLst.length; i++) {
                        ((ICallAgentListener) ifLst[i]).disposeDynamicFeature(dynamicFeatureProperty
                                .getDynamicFeature());
                    }
                }
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
            }

            // These calls assume a management listener is already subscribed.
            mgmtApi.headSetStatus(headsetActiveProperty.getValue());
            mgmtApi.hookSwitchStatus(hookswitchStateProperty.getValue());
            mgmtApi.speakerEnableStatus(speakerEnabled.getValue());
            try {
                getMediaManager().mediaFeaturesAvailable();
            } catch (MediaManagerException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "Media Manager Exception!" + e.toString());
            } catch (MethodCanceledException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "Media Manager Exception: " + e.toString());
            }

            CtiAppManager.getInstance().initialize(getQueueManager());
            featureList.initialize();

            // Sets the maximum number of lines from the given count.
            theLines.setMaxLines(numberOfLines);

            // Delete all the old features

            try {
                SystemManager.getPropertyManager().removeProperties("device.callagent.lines.*");
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
            }
            try {
                SystemManager.getPropertyManager().removeProperties("device.callagent.speeddials.*");
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
            }
            try {
                // Message properties are removed too, although listeners were not asked to dispose
                // them above.
                SystemManager.getPropertyManager().removeProperties("device.callagent.messages.*");
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
            }
            try {
                SystemManager.getPropertyManager().removeProperties("device.callagent.uri.*");
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
            }
            try {
                SystemManager.getPropertyManager().removeProperties("device.callagent.dynamicfeatures.*");
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
            }
            // Local features are disposed in the UIs and cleared, so later newLocalFeatureNotify
            // calls start from an empty list.
            myLocalFeatureManager.disposeLocalFeatures();

            // The message feature's invocations come back through featureProxy to featureInvoked
            // on this module's queue.
            MessageProperty.getInstance(0).getMessageFeature().setListener(
                    featureProxy);
            // Registration is marked before the reset service is told that no reset is needed and
            // before listeners hear the agent is available.
            isRegistered = true;
            resetService.noReset();

            // Notify the listeners
            for (int i = 0; i < ifLst.length; i++) {
                ((ICallAgentListener) ifLst[i]).available();
            }
            // Uses the persistent value of callfeaturesenabled, not the current one.
            enableFeature(((Boolean) SystemManager.getPropertyManager().getProperty(
                    "device.callagent.callfeaturesenabled").getPersistentValue()).booleanValue());
        }

        public void outOfService() {
            TraceDefaults.debug(this.getClass().getName(), "?", "CallAgent.outOfService()");
            // Ignored unless the system is in the running state.
            if (((IntegerProperty) SystemManager.getPropertyManager().getProperty(
                    "device.system.systemstate")).getValue() != SystemManager.SYSTEM_STATE_RUNNING) {
                return;
            }
            // Remove any CallInfo micro servlets
            Enumeration enum1 = MicroServletRegistry.getSingleton().getAllPaths();
            while (enum1.hasMoreElements()) {
                String path = (String) enum1.nextElement();
                if (path.startsWith("/CGI/Java/CallInfo")) {
                    MicroServletRegistry.getSingleton().remove(path);
                }
            }

            // Find the media manager and close any open channels.
            try {
                getMediaManagerUserInput().dtmfOff();
                getMediaManagerStreaming().stopTone(ToneType.STOP, 0);
                TraceDefaults.debug(this.getClass().getName(), "?", " Streaming state is " + isStreamingCall());
                // With no active stream, an off-hook or whispering call is ended and media
                // features are marked unavailable. With a stream, media is torn down only if the
                // single receive stream belongs to a whisper call.
                if (!isStreamingCall()) {
                    if (isActiveCallOffHook()) {
                        getMediaManager().endCall();
                        getMediaManager().closeAllChannels();
                    }
                    getMediaManager().mediaFeaturesUnavailable(); // Clean up the display
                } else {            // media manager used for streaming
                    if (getMediaManager().getNumberOfActiveRxStreams() == 1 &&
                            theLines.isWhispering()) {  //confirm only whisper stream is rx
                        getMediaManager().endCall();
                        getMediaManager().closeAllChannels();
                        getMediaManager().mediaFeaturesUnavailable(); // Clean up the display
                    }
                }
            } catch (MediaManagerException e) {
                TraceDefaults.debug(this.getClass().getName(), "?", "Media Manager Exception!"
                        + e.toString());
            } catch (MethodCanceledException e) {
                TraceDefaults.debug(this.getClass().getName(), "?",
                        "Media Manager Exception: openIngressChannel" + e.toString());
            }

            // The sidecar is stopped only on devices with that support, and only if the service is
            // found.
            if (DeviceOtherCapabilities.supportKEM()) {
                ISidecar sidecar = (ISidecar) SystemManager.getService(ISidecar.class)
                        .getInterface(ISidecar.class);
                if (sidecar != null) {
                    sidecar.stop();
                }
            }

            ringerArbitrator.stopRing(0);

            // Lines go out of service and the agent is marked unregistered. featureInvoked then
            // follows its unregistered path.
            theLines.outOfService();

            isRegistered = false;

            // Streaming is checked again after the teardown. Listeners are told the agent is
            // unavailable, and application 0 is disabled, only when no stream remains and
            // isEmraceHasCalls is false.
            if ((isStreamingCall() == false) && !isEmraceHasCalls()) {
                Interface[] ifLst = listenerManager.getListeners(ICallAgentListener.class);

                // Notify the listeners
                for (int i = 0; i < ifLst.length; i++) {
                    ((ICallAgentListener) ifLst[i]).unavailable();

                }
                ApplicationEnabler.getInstance().setEnabled(0, false);
            }

            // Notify the call history logger
            CallHistoryLogger.getLogger().outOfService();
        }



        /*
         * Returns true if the EMRace caller line has calls, otherwise false.
         */
        boolean isEmraceHasCalls() {
            if (getLine(2) != null) {
                if (getLine(2).getLineFeature().getLineType() == 3) {
                    if (getLine(2).getAllCalls().length > 0) {
                        return true;
                    }
                }
            }

            return false;
        }


        public void resetRequest(IManagement.ResetType resetType) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?", new StringBuffer("CallAgent received a ResetRequest [").append(resetType).append("]").toString());
            }
            // Hard and soft resets and registration pauses go to the reset service as requests.
            // The reset itself comes back later through resetListener.
            if (resetType == IManagement.ResetType.HARD_RESET) {
                resetService.hardResetRequest();
            } else if (resetType == IManagement.ResetType.SOFT_RESET) {
                resetService.softResetRequest();
            } else if (resetType == IManagement.ResetType.PRIMARY_SOCKET_CLOSED) {
                resetService.pauseRegistration();
            } else if (resetType == IManagement.ResetType.IPV4_STACK_FAILURE_ON_DUAL_PHONE) {
                // Stack 0 has failed, so the reset proceeds at once only if no media uses stack 1.
                // Otherwise the request waits for doDelayedResetAfterCallEnded once resetData
                // reports it.
                resetService.dualStackPhoneResetRequest(0);
                // Media is closed and the agent reset only when the other stack allows it
                if (canDualStackResetProceed(1)) {
                    closeAllChannels();
                    doReset();
                }
            } else if (resetType == IManagement.ResetType.IPV6_STACK_FAILURE_ON_DUAL_PHONE) {
                resetService.dualStackPhoneResetRequest(1);
                // Media is closed and the agent reset only when the other stack allows it
                if (canDualStackResetProceed(0)) {
                    closeAllChannels();
                    doReset();
                }

            }
        }

        private void closeAllChannels() {
            // Stops DTMF and tones and closes all media. Unlike outOfService, it does not first
            // check for an active stream.
            try {
                getMediaManagerUserInput().dtmfOff();
                getMediaManagerStreaming().stopTone(ToneType.STOP, 0);
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", new StringBuffer(" Streaming state is ").append(CallAgent.this.isStreamingCall()).toString());
                }

                getMediaManager().endCall();
                getMediaManager().closeAllChannels();
            } catch (MediaManagerException exp) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", new StringBuffer("Media Manager Exception!").append(exp.toString()).toString());
                }
            } catch (MethodCanceledException exp) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", new StringBuffer("Media Manager Exception: openIngressChannel").append(exp.toString()).toString());
                }
            }
        }

        public void newLineNotify(int lineNumber, int position, String name, String dn, String label, boolean displayCallingLineId, boolean displayCallingNameId, boolean displayOriginalDialedNumber, boolean displayRedirectedDialedNumber, boolean privated, int lineType) {
            /*
            ** register the call info servlet for this line number
            */
            cip.http.MicroServletRegistry.getSingleton().register("/CGI/Java/CallInfo" + lineNumber, CallInfoServlet.class.getName());
            // The servlet path is registered even when the instance is not valid. Existing lines
            // may only be updated: a type-2 line with an unchanged feature gets a new label, a
            // type-1 line is left alone when getCcmMode is 1, and a type-3 property gets a new DN,
            // label and name. In every other case a new Line replaces the entry.
            if (CallAgent.this.theLines.validLineInstance(lineNumber)) {
                //We have to update the line property when new line configuration is received.
                AbstractLine line = CallAgent.this.theLines.get(lineNumber);
                if (null != line) {
                    if (lineType == 2) {
                        //the intercom line exists already: only its label is updated
                        LineFeature feature = ((Line) line).getLineFeature();
                        LineProperty property = (LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(lineNumber));
                        if (feature.equals(property.getLineFeature())) {
                            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                TraceDefaults.traceInterface.debug(toString(), "newLineNotify", new StringBuffer("intercom line label change to ").append(label).append(" instance ").append(lineNumber).append(" DN ").append(dn).toString());
                            }
                            property.setLabel(label);
                            return;
                        }
                    } else if (lineType == 1) {
                        int ccmMode = cip.sipcc.FeatureKeyHandler.getInstance().getCcmMode();
                        if (ccmMode == 1) {
                            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                                TraceDefaults.traceInterface.notice(toString(), "newLineNotify", "the line has been created");
                            }
                            return;
                        }
                    } else if (lineType == 3 && SystemManager.getPropertyManager().propertyExists(LineProperty.createPropertyName(lineNumber))) {
                        //in case of Embrace line update, we need to update the property
                        LineProperty property = (LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(lineNumber));
                        if (property.getLineFeature().getLineType() == 3) {
                            property.setDn(dn);
                            property.setLabel(label);
                            property.setFullyQualifiedDn(name);
                            TraceDefaults.traceInterface.info(toString(), "newLineNotify", new StringBuffer("Embrace Line update: dn=").append(dn).append(",label=").append(label).append(",name=").append(name).toString());
                            return;
                        }
                    }
                }
                // The new line gets the current call-control listener and remoteInUseBusy value,
                // and every current listener is subscribed to it.
                Line l = new Line(lineNumber, position, name, dn, label, displayCallingLineId, displayCallingNameId, displayOriginalDialedNumber, displayRedirectedDialedNumber, callControlListener, getQueueManager(), CallAgent.this.remoteInUseBusy, privated, lineType);
                theLines.add(l, lineNumber);
                Interface[] callAgentListener = listenerManager.getListeners(ICallAgentListener.class);
                for (int j = 0; j < callAgentListener.length; j++) {
                    l.subscribe((ICallAgentListener) callAgentListener[j]);
                }
            }
        }

        public void lineForwardNotify(int lineNumber, IManagement.CallForwardType forwardType, String forwardNumber) {
            // Only the three forward types are stored. Any other type leaves the forward property
            // unchanged.
            ForwardProperty forwardProperty = ForwardProperty.getInstance(lineNumber);
            if (forwardType == IManagement.CallForwardType.CALL_FORWARD_ALL) {
                forwardProperty.setForwardAllNumber(forwardNumber);
            } else if (forwardType == IManagement.CallForwardType.CALL_FORWARD_BUSY) {
                forwardProperty.setForwardBusyNumber(forwardNumber);
            } else if (forwardType == IManagement.CallForwardType.CALL_FORWARD_NO_ANSWER) {
                forwardProperty.setForwardNoAnsNumber(forwardNumber);
            }
        }

        /**
         * Sets the message count at the given index for the given line.
         */
        public void lineMessageNotify(int lineNumber, int index, int messageCount) {
            // The message count is stored at that index of the line's message property.
            MessageProperty.getInstance(lineNumber).setMessageCount(index, messageCount);
        }

        /**
         * A speed dial was defined on the phone.
         */
        public void newSpeedNotify(int lineNumber, int position, String address, String label, int index) {
            if (lineNumber != 0) {
                SpeedDialFeature sdFeature = new SpeedDialFeature(label, lineNumber, position, address, index);
                sdFeature.setListener(CallAgent.this.featureProxy);
                String propertyName = SpeedDialProperty.createPropertyName(lineNumber);
                Interface listeners[] = listenerManager.getListeners(ICallAgentListener.class);
                // An existing property gets the new feature and listeners get setSpeedFeature.
                // Otherwise a property is added and listeners get createSpeed with the ordinal position.
                if (SystemManager.getPropertyManager().propertyExists(propertyName)) {
                    SpeedDialProperty sdp = (SpeedDialProperty) SystemManager.getPropertyManager().getProperty(propertyName);
                    sdp.setFeature(sdFeature);
                    for (int i = 0; i < listeners.length; i++) {
                        ((ICallAgentListener) listeners[i]).setSpeedFeature(sdFeature);
                    }
                } else {
                    SpeedDialProperty sdp = new SpeedDialProperty(lineNumber, position, sdFeature);

                    SystemManager.getPropertyManager().addProperty(sdp, propertyName, true);
                    for (int i = 0; i < listeners.length; i++) {
                        ((ICallAgentListener) listeners[i]).createSpeed(position, sdFeature);
                    }
                }
            }
        }

        public void newFeatureStatNotify(int index, int ordinalPosition, String name, int featureType, int attribute, State status, int targetInstance, int notifyFlags, int summary) {
            // Index 0 skips the feature and its property, but the softkey handler below still sees
            // the status. The property is created with its last argument false.
            if (index != 0) {
                DynamicFeature dynamicFeature =
                        new DynamicFeature(name, index, ordinalPosition, attribute, featureType, status.getId(),
                        targetInstance, notifyFlags, summary);
                dynamicFeature.setListener(CallAgent.this.featureProxy);
                Interface listeners[] = listenerManager.getListeners(ICallAgentListener.class);
                try {
                    DynamicFeatureProperty dfp = (DynamicFeatureProperty) SystemManager.getPropertyManager().getProperty(DynamicFeatureProperty.createPropertyName(index));
                    dfp.setFeature(dynamicFeature);
                    for (int i = 0; i < listeners.length; i++) {
                        ((ICallAgentListener) listeners[i]).setDynamicFeature(dynamicFeature);
                    }
                } catch (NoSuchPropertyException x) {
                    DynamicFeatureProperty dynamicFeatureProperty = new DynamicFeatureProperty(ordinalPosition, dynamicFeature);
                    SystemManager.getPropertyManager().addProperty(dynamicFeatureProperty, DynamicFeatureProperty.createPropertyName(index), false);
                    for (int i = 0; i < listeners.length; i++) {
                        ((ICallAgentListener) listeners[i]).createDynamicFeature(ordinalPosition, dynamicFeature);
                    }
                }
            }
            // The softkey handler may answer a feature status with a new home feature set, which
            // is then applied through selectFeatureSet.
            if (softkeyHandler != null) {
                ApplicationFeature feature[] = softkeyHandler.featureStat(attribute, name, status);
                if (feature != null) {
                    selectFeatureSet(feature);
                }
            }
        }

        public void newLocalFeatureNotify(int index, int attribute, int featureType, State status) {
            myLocalFeatureManager.newLocalFeatureNotify(index, attribute, featureType, status);
        }

        /**
         *
         * Define a dynamic feature that uris service/xml or a MIDP
         * @param index
         * @param ordinalPosition
         * @param uriName service name
         * @param uri
         */
        public void newUriStatNotify(int index, int ordinalPosition, String uriName, String uri) {
            if (index != 0) {
                //With external provisioning, midlets are ignored here.
                if (XmlServicesObject.isExternalProvisioning() && Url.getPath(uri).endsWith(".jad")) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(toString(), "newUriStatNotify", new StringBuffer("Midlet ").append(uri).append(" for service URL ").append(uriName).append(" in external provisioning - ignoring").toString());
                    }
                    return;
                }
                // Same create-or-update rule as dynamic features. The property is keyed by index
                // and created with its last argument true, and the listener calls differ only in
                // the feature type.
                UriFeature uriFeature = new UriFeature(uriName, index, ordinalPosition, uri);
                uriFeature.setListener(CallAgent.this.featureProxy);
                Interface listeners[] = listenerManager.getListeners(ICallAgentListener.class);
                try {
                    UriProperty uriProperty = (UriProperty) SystemManager.getPropertyManager().getProperty(UriProperty.createPropertyName(index));
                    uriProperty.setFeature(uriFeature);
                    for (int i = 0; i < listeners.length; i++) {
                        ((ICallAgentListener) listeners[i]).setDynamicFeature(uriFeature);
                    }
                } catch (NoSuchPropertyException x) {
                    UriProperty uriProperty = new UriProperty(ordinalPosition, uriFeature);
                    SystemManager.getPropertyManager().addProperty(uriProperty, UriProperty.createPropertyName(index), true);
                    for (int i = 0; i < listeners.length; i++) {
                        ((ICallAgentListener) listeners[i]).createDynamicFeature(ordinalPosition, uriFeature);
                    }
                }
            }
        }

        /**
         * Notify the module of whether remote in use should be treated as
         * busy.
         */
        public void remoteInUseBusy(boolean isBusy) {
            // The new value applies only to lines created after this call.
            CallAgent.this.remoteInUseBusy = isBusy;
        }

        /*
         * Change registration state of line.
         */
        public void changeLineNotify(int line, boolean hookstate) {

            if (CallAgent.this.theLines == null) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(getClass().getName(), "?", "theLines in CallAgent.changeLineNotify  is NULL\n");
                }
            } else {
                // A missing line or NULL_LINE is only logged. Otherwise the line's registration
                // changes to the given state.
                if (CallAgent.this.theLines.get(line) == null || CallAgent.this.theLines.get(line) == Line.NULL_LINE) {
                    if (TraceDefaults.checkLevel(Level.ERROR)) {
                        TraceDefaults.traceInterface.error(getClass().getName(), "?", new StringBuffer("Get the line for lineInstance: ").append(line).append(" is NULL\n").toString());
                    }
                } else {
                    ((Line) CallAgent.this.theLines.get(line)).registered(hookstate);
                }
            }
        }

        public void removeLineNotify(int instance) {
            try {
                // Listeners dispose the line's feature before its property is removed. A property
                // error is only traced at debug level.
                LineProperty lp = (LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(instance));
                Interface listeners[] = listenerManager.getListeners(ICallAgentListener.class);
                for (int i = 0; i < listeners.length; i++) {
                    ((ICallAgentListener) listeners[i]).disposeLine(lp.getLineFeature());
                }
                LineProperty.removeProperty(lp.getName());
            } catch (cip.props.PropertyException pex) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", pex.getMessage());
                }
            }
        }

        /**
         * Stores the call control protocol; the version is not used.
         */
        public void callControlProtocol(String protocol, String version) {
            ((StringProperty) cip.sys.SystemManager.getPropertyManager().getProperty("device.callagent.protocol")).setValue(protocol);
        }

        /**
         * Whether the platform supports abbreviated dialing
         */
        public void supportsAbbreviatedDial(boolean supportsAbbreviatedDial) {
            ((cip.props.BooleanProperty) cip.sys.SystemManager.getPropertyManager().getProperty("device.callagent.abbreviateddial")).setValue(supportsAbbreviatedDial);
        }

        /**
         * Tells if the platform supports Unicode for call display and entity names.
         */
        public void supportsUnicode(boolean supportsUnicode) {
            ((cip.props.BooleanProperty) cip.sys.SystemManager.getPropertyManager().getProperty("device.callagent.unicodesupported")).setValue(supportsUnicode);
        }

        public void useSpeakerConfiguration(boolean useSpeakerConfig) {
            useSpeakerConfiguration = useSpeakerConfig;
        }

        public void mobileConnected(int lineInstance, int ordinalPosition) {
            // The five mobile status methods share one pattern: return for a NULL_LINE, otherwise
            // pass the update to the line once per current listener.
            System.out.println("mobileConnected " + "instance = " + lineInstance + "oridinalPosition = " + ordinalPosition);

            if (CallAgent.this.theLines.get(lineInstance) == Line.NULL_LINE) {

                return;
            }

            Line l = (Line)CallAgent.this.theLines.get(lineInstance);
            Interface[] callAgentListener = listenerManager.getListeners(ICallAgentListener.class);
            for (int j = 0; j < callAgentListener.length; j++) {
                System.out.println("i =" + j);

                if (l != null) {
                    l.UpdateMobileConnected(lineInstance, ordinalPosition, (ICallAgentListener) callAgentListener[j]);
                }
            }
        }

        public void mobileDisconnected(int lineInstance, int ordinalPosition) {
            System.out.println("mobileDisconnected " + "instance = " + lineInstance + "oridinalPosition = " + ordinalPosition);

            if (CallAgent.this.theLines.get(lineInstance) == Line.NULL_LINE) {

                return;
            }

            Line l = (Line)CallAgent.this.theLines.get(lineInstance);
            Interface[] callAgentListener = listenerManager.getListeners(ICallAgentListener.class);
            for (int j = 0; j < callAgentListener.length; j++) {
                System.out.println("i =" + j);

                if (l != null) {
                    l.UpdateMobileDisconnected(lineInstance, ordinalPosition, (ICallAgentListener) callAgentListener[j]);
                }
            }

        }

        public void mobileBatteryStatus (int lineInstance, int ordinalPosition, int Level) {
            System.out.println("mobileBatteryStatus " + "instance = " + lineInstance + "oridinalPosition = " + ordinalPosition + "Level="+Level);



            if (CallAgent.this.theLines.get(lineInstance) == Line.NULL_LINE) {

                return;
            }

            Line l = (Line)CallAgent.this.theLines.get(lineInstance);
            Interface[] callAgentListener = listenerManager.getListeners(ICallAgentListener.class);
            for (int j = 0; j < callAgentListener.length; j++) {
                System.out.println("i =" + j);

                if (l != null) {
                    l.UpdateMobileBattery(lineInstance, ordinalPosition, Level, (ICallAgentListener) callAgentListener[j]);
                }
            }

        }

        public void updateLineNotify(int lineNumber, int position, String name, String dn, String label, int lineType) {

            System.out.println("updateLineNotify  " + "instance = " + lineNumber + "oridinalPosition = " + position + " name=" + name + " dn=" + dn + " label= " + label);

            if (CallAgent.this.theLines.get(lineNumber) == Line.NULL_LINE) {

                return;
            }

            // Label and DN are changed on the existing feature object. The name and lineType are
            // only passed on to the listeners.
            Line l = (Line)CallAgent.this.theLines.get(lineNumber);
            // Label and DN are changed on the line's own feature object, and the line is stored
            // again under the same number.
            LineFeature feature = l.getLineFeature();
            feature.setLabel(label);
            feature.setDn(dn);

            theLines.add(l, lineNumber);

            Interface[] callAgentListener = listenerManager.getListeners(ICallAgentListener.class);
            for (int j = 0; j < callAgentListener.length; j++) {
                System.out.println("i =" + j);

                if (l != null) {
                    l.updateLineDn(lineNumber, position,  name, dn, label, lineType, (ICallAgentListener) callAgentListener[j]);
                }
            }

        }

        public void mobileSignalStatus(int lineInstance, int ordinalPosition, int Level) {

            System.out.println("mobileSignalStatus " + "instance = " + lineInstance + "oridinalPosition = " + ordinalPosition + "Level="+Level);

            if (CallAgent.this.theLines.get(lineInstance) == Line.NULL_LINE) {

                return;
            }
            Line l = (Line)CallAgent.this.theLines.get(lineInstance);

            Interface[] callAgentListener = listenerManager.getListeners(ICallAgentListener.class);
            for (int j = 0; j < callAgentListener.length; j++) {
                System.out.println("i =" + j);

                if (l != null) {
                    l.UpdateMobileSingal(lineInstance, ordinalPosition, Level, (ICallAgentListener) callAgentListener[j]);
                }
            }

        }

        public void mobileServiceStatus(int lineInstance, int ordinalPosition, boolean inService) {

            System.out.println("mobileServiceStatus " + "instance = " + lineInstance + "oridinalPosition = " + ordinalPosition +"service="+inService);


            if (CallAgent.this.theLines.get(lineInstance) == Line.NULL_LINE) {

                return;
            }
            Line l = (Line)CallAgent.this.theLines.get(lineInstance);

            Interface[] callAgentListener = listenerManager.getListeners(ICallAgentListener.class);
            for (int j = 0; j < callAgentListener.length; j++) {
                System.out.println("i =" + j);

                if (l != null) {
                    l.UpdateMobileService(lineInstance, ordinalPosition, inService, (ICallAgentListener) callAgentListener[j]);
                }
            }

        }

		/**
		 * enables all registered speed dial lines
		 * 
		 */
		private void updateSpeedDialLines() {
			if (TraceDefaults.checkLevel(Level.NOTICE)) {
				TraceDefaults.traceInterface.notice(getClass().getName(), "updateLines", 
						"Refresh lines with speeddial");
			}
			int lineType = 255;
			int lineNumber;
			// Walks the line feature slots from 1 up to the effective maximum. Feature id 2 adds a
			// speed dial, and 255 removes an existing one. Any other id leaves the slot alone.
			for(int i = 1; i <= DeviceLines.getMaxEffectiveLineFeatureCount(); i++) {
				lineNumber = SipLineProperty.getInstance(i).featureID;

				String speedDialPropertyName = SpeedDialProperty
						.createPropertyName(i);
				
				switch (lineNumber) {
				case 2:
					addSpeedDial(i);
					break;
				case 255:
					if (SystemManager.getPropertyManager().propertyExists(
							speedDialPropertyName)) {
						removeSpeedDialNotify(i);
					}
					break;
				default:
					break;
				}
			}
		}

		/**
		 * remove a speeddial entry and notify its listeners
		 * 
		 * @param index
		 *            index line property which allocates the speed dial
		 */
		private void removeSpeedDialNotify(int index) {
			try {
				// Listeners dispose the speed-dial feature before its property is removed. A
				// missing property is only traced at debug level.
				SpeedDialProperty speeddial = (SpeedDialProperty) SystemManager
						.getPropertyManager().getProperty(
								SpeedDialProperty.createPropertyName(index));
				Interface[] modListeners = listenerManager
						.getListeners(class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);
				for(int i = 0; i < modListeners.length; i++) {
					((ICallAgentListener) modListeners[i])
							.disposeSpeed(speeddial.getSpeedDialFeature());
				}
				SpeedDialProperty.removeProperty(speeddial.getName());
			} catch (PropertyException e) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "?", e
							.getMessage());
				}
			}
		}

		/**
		 * add a new speeddial property and calls appropriate listeners
		 * 
		 * @param lineIndex
		 *            line which should allocate the new speed dial
		 */
		private void addSpeedDial(int lineIndex) {
			// A speed dial is added only with a non-empty number and a non-null label. The
			// position is the slot minus one. Example: slot 4 gives position 3.
			String directoryNumber = SipLineProperty.getInstance(lineIndex).speedDialNumber;
			String label = SipLineProperty.getInstance(lineIndex).featureLabel;
			int abbreviatedIndex = SipLineProperty.getInstance(lineIndex).abbreviatedIndex;
			if (directoryNumber != null && directoryNumber.length() > 0 && label != null) {
				newSpeedNotify(lineIndex, lineIndex - 1, directoryNumber,
					label, abbreviatedIndex);
			}
		}
  }

	/**
	 * abstracting class which provides application listener and local feature
	 * listener
	 */
	private final class MyLocalFeatureManager implements IApplicationListener,
			IFeatureListener {
		
		/**
		 * Maps an application id to its latest active state. An id never reported counts as
		 * inactive.
		 */
		private final Hashtable appStates = new Hashtable(); // ApplicationID -> Boolean
		
		/**
		 * The local features created since the last disposeLocalFeatures. The lamp updates scan
		 * it.
		 */
		private final Vector localFeatures = new Vector();
		
		/**
		 * The last headset state pushed in by headsetStateChanged. It decides the headset lamp.
		 */
		private boolean headsetActive = false;

		/**
		 * adds a new local feature and notifies the call agent listeners
		 */
		public final void newLocalFeatureNotify(int index, int attribute,
				int featureType, State status) {
			String labelText;
			// The label is looked up inside this condition. A zero index, a null state or
			// a state with no label creates nothing and notifies no one.
			if (index == 0 || status == null
					|| (labelText = getLocalFeatureLabel(status)) == null) {
				return;
			}
			// A feature is added to the list, and its lamp set, before listeners see it. A
			// repeated index adds a second list entry, while the property keeps only the newest
			// feature.
			LocalFeature localFeature = new LocalFeature(labelText, index,
					attribute, featureType, 0, status.getId());
			localFeature.setListener(featureProxy);
			localFeature.setHelpIndex(mapStateToHelpIndex(status));
			this.localFeatures.add(localFeature);
			updateLocalFeatureState(localFeature);
			
			Interface[] modListeners = listenerManager
					.getListeners(class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);
			DynamicFeatureProperty dynamicFeatureProperty;
			// The property is keyed by index. If it already exists, it is reused and listeners
			// get setDynamicFeature. Otherwise a property built with attribute is added and
			// listeners get createDynamicFeature.
			try {
				dynamicFeatureProperty = (DynamicFeatureProperty) SystemManager
						.getPropertyManager()
						.getProperty(
								DynamicFeatureProperty
										.createPropertyName(index));
				dynamicFeatureProperty.setFeature(localFeature);
				for(int i = 0; i < modListeners.length; i++) {
					((ICallAgentListener) modListeners[i]).setDynamicFeature(localFeature);
				}
			} catch (NoSuchPropertyException e) {
				dynamicFeatureProperty = new DynamicFeatureProperty(attribute,
						localFeature);
				SystemManager.getPropertyManager().addProperty(
						dynamicFeatureProperty,
						DynamicFeatureProperty.createPropertyName(index), false);
				for(int i = 0; i < modListeners.length; i++) {
					((ICallAgentListener) modListeners[i]).createDynamicFeature(attribute,
							localFeature);
				}
			}
		}

		private final int mapStateToHelpIndex( final State state ) {
			// Maps the known local-feature states to their help indexes. Any other state,
			// including STATE_SETTINGSMENU, gets 8125.
			final int helpIndex;
			if(LocalFeature.STATE_APPMENU.equals(state)) {
				helpIndex = 6030;
			} else if(LocalFeature.STATE_DIRECTORIES.equals(state)) {
				helpIndex = 2012;
			} else if(LocalFeature.STATE_HEADSET.equals(state)) {
				helpIndex = 9000;
			} else if(LocalFeature.STATE_INFORMATION.equals(state)) {
				helpIndex = 4000;
			} else if(LocalFeature.STATE_MESSAGES.equals(state)) {
				helpIndex = 5012;
			} else if(LocalFeature.STATE_SERVICES.equals(state)) {
				helpIndex = 3012;
			} else if(LocalFeature.STATE_SETTINGS.equals(state)) {
				helpIndex = 1012;
			} else {
				helpIndex = 8125;
			}
			return helpIndex;
		}

		/**
		 * returns the label text of a local feature state
		 * 
		 * @param state
		 *            state of the local feature
		 * @return the label text
		 */
		private String getLocalFeatureLabel(State state) {
			// Compares states by identity. The settings menu gets a fixed text instead of a phrase
			// lookup, and any other state gives null, so newLocalFeatureNotify creates nothing for
			// it.
			if (state == LocalFeature.STATE_SERVICES) {
				return PhraseTags.getPhraseText(390); // services
			}
			if (state == LocalFeature.STATE_SETTINGS) {
				return PhraseTags.getPhraseText(358); // settings
			}
			if (state == LocalFeature.STATE_DIRECTORIES) {
				return PhraseTags.getPhraseText(347); // directory
			}
			if (state == LocalFeature.STATE_MESSAGES) {
				return PhraseTags.getPhraseText(549); // messages
			}
			if (state == LocalFeature.STATE_INFORMATION) {
				return PhraseTags.getPhraseText(338); // info
			}
			if (state == LocalFeature.STATE_HEADSET) {
				return PhraseTags.getPhraseText(927); // headset
			}
			if (state == LocalFeature.STATE_APPMENU) {
				return PhraseTags.getPhraseText(827); // applications
			}
			if (state == LocalFeature.STATE_SETTINGSMENU) {
				return "Settings Menu";
			}

			return null;
		}

		/**
		 * updates headset type local features
		 * 
		 */
		private void updateHeadsetLocalFeatures() {
			LocalFeature localFeature;
			// Selects the features by state id, recomputes each lamp and re-sends it to the
			// listeners.
			for(int i = 0; i < localFeatures.size(); i++) {
				localFeature = (LocalFeature) localFeatures.elementAt(i);
				if (localFeature.getState() == LocalFeature.STATE_HEADSET.getId()) {
					updateLocalFeatureState(localFeature);
					notifyLocalFeatureStateChanged(localFeature);
				}
			}
		}

		/**
		 * updates application local features
		 * 
		 */
		private void updateAppLocalFeatures() {
			LocalFeature localFeature;
			for(int i = 0; i < localFeatures.size(); i++) {
				localFeature = (LocalFeature) localFeatures.elementAt(i);
				// Every application-type feature is re-sent. Of these states, only the application
				// menu lamp actually depends on the application states.
				if (localFeature.getState() == LocalFeature.STATE_SERVICES.getId()
						|| localFeature.getState() == LocalFeature.STATE_SETTINGS
								.getId()
						|| localFeature.getState() == LocalFeature.STATE_DIRECTORIES
								.getId()
						|| localFeature.getState() == LocalFeature.STATE_MESSAGES
								.getId()
						|| localFeature.getState() == LocalFeature.STATE_INFORMATION
								.getId()
						|| localFeature.getState() == LocalFeature.STATE_SETTINGSMENU
								.getId()
						|| localFeature.getState() == LocalFeature.STATE_APPMENU.getId()) {
					updateLocalFeatureState(localFeature);
					notifyLocalFeatureStateChanged(localFeature);
				}
			}
		}

		/**
		 * notify all listeners that a change in a local feature occured
		 * 
		 * @param localFeature
		 *            feature which is subject to be scanned
		 */
		private void notifyLocalFeatureStateChanged(LocalFeature localFeature) {
			// Sends the same feature object to every listener through setDynamicFeature.
			Interface[] modListeners = listenerManager
					.getListeners(class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);
			for(int j = 0; j < modListeners.length; j++) {
				((ICallAgentListener) modListeners[j]).setDynamicFeature(localFeature);
			}
		}

		/**
		 * updates the lamp behaviour of a local feature
		 * 
		 * @param localFeature
		 *            feature to be scanned
		 */
		private void updateLocalFeatureState(LocalFeature localFeature) {
			// Headset and application-menu lamps use color 2, with state 2 when active and 1 when
			// not. Example: headset on sets state 2. Other features keep their lamp.
			int state = localFeature.getLampState();
			int color = localFeature.getLampColor();
			if (localFeature.getState() == LocalFeature.STATE_HEADSET.getId()) {
				color = 2;
				state = headsetActive ? 2 : 1;
			} else if (localFeature.getState() == LocalFeature.STATE_APPMENU
					.getId()) {
				color = 2;
				state = isGo4AppActive() ? 2 : 1;
			}
			// The lamp is written only when the color or state changes.
			if (color != localFeature.getLampColor()
					|| state != localFeature.getLampState()) {
				localFeature.setLampColor(color);
				localFeature.setLampState(state);
			}
		}

		/**
		 * removes all local features and causes the call agent listeners to do
		 * the same
		 * 
		 */
		public void disposeLocalFeatures() {
			// Every listener disposes every local feature before the list is cleared. The dynamic
			// feature properties are not removed here.
			Interface[] modListeners = listenerManager
					.getListeners(class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);
			for(int j = 0; j < modListeners.length; j++) {
				for(int i = 0; i < localFeatures.size(); i++) {
					((ICallAgentListener) modListeners[j]).disposeDynamicFeature((Feature) localFeatures
							.elementAt(i));
				}
			}
			localFeatures.clear();
		}

		/**
		 * procesing invoked local feature
		 * 
		 * @param feature
		 *            invoked local feature
		 * @param myCallID
		 *            call id
		 */
		public void featureInvoked(Feature feature, int myCallID) {
			// Each local state runs its matching "Key:" URI. An unknown state does nothing. The
			// call id is not used.
			if (feature.getState() == LocalFeature.STATE_SERVICES.getId()) {
				UriRegistry.executeUri("Key:Services");
			} else if (feature.getState() == LocalFeature.STATE_SETTINGS
					.getId()) {
				UriRegistry.executeUri("Key:Settings");
			} else if (feature.getState() == LocalFeature.STATE_DIRECTORIES
					.getId()) {
				UriRegistry.executeUri("Key:Directories");
			} else if (feature.getState() == LocalFeature.STATE_MESSAGES
					.getId()) {
				UriRegistry.executeUri("Key:Messages");
			} else if (feature.getState() == LocalFeature.STATE_INFORMATION
					.getId()) {
				UriRegistry.executeUri("Key:Info");
			} else if (feature.getState() == LocalFeature.STATE_HEADSET.getId()) {
				UriRegistry.executeUri("Key:Headset");
			} else if (feature.getState() == LocalFeature.STATE_APPMENU.getId()) {
				UriRegistry.executeUri("Key:Applications");
			} else if (feature.getState() == LocalFeature.STATE_SETTINGSMENU
					.getId()) {
				UriRegistry.executeUri("Key:SettingsMenu");
			}
		}

		/**
		 * headset state changed so update all couple features
		 * 
		 * @param on
		 *            current state of headset application (running= true,
		 *            stopped=false)
		 */
		public void headsetStateChanged(boolean on) {
			// Stores the state before the headset lamps are recomputed from it.
			headsetActive = on;
			updateHeadsetLocalFeatures();
		}

		// [START] IApplicationListener interface implementation
		public void applicationRegistered(ApplicationEnvironment model) {}

		public void applicationUnregistered(ApplicationEnvironment model) {}

		public void applicationRaised(ApplicationEnvironment model,
				ApplicationEnvironment raiseModel) {}

		public void applicationActiveStateChanged(
				ApplicationEnvironment model, boolean doesStayActive,
				ActiveStateChangeCause cause) {
			// The application's latest active state replaces any earlier one, and all application
			// feature lamps are refreshed.
			int appId = model.getApplication().getAppId();
			appStates.put(new Integer(appId), new Boolean(doesStayActive));
			updateAppLocalFeatures();
		}

		public void applicationStateChanged(ApplicationEnvironment model,
				int state) {}

		public void applicationStaysInactive(ApplicationEnvironment model) {}
		// [END] IApplicationListener interface implementation
		
		private boolean isAppActive(int appId) {
			final Object isActive = appStates.get(new Integer(appId));
			return isActive == null ? false : ((Boolean)isActive).booleanValue();
		}
		
		private boolean isGo4AppActive() {
			// True if any of the listed application ids was last reported active.
			return isAppActive(1)
				|| isAppActive(3)
				|| isAppActive(2)
				|| isAppActive(5)
				|| isAppActive(101)
				|| isAppActive(103);
		}
	}

    /**
     * Resolves a class by name for the cached class literals above. A missing class surfaces as
     * NoClassDefFoundError with the ClassNotFoundException as its cause.
     */
    static Class class$(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(x1);
        }
    }
}
