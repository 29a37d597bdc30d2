/*
 * Acts as the root model of the call overview screen. It subscribes to call agent, resource,
 * feature and timer events and to many device properties, and manages its children: the line
 * containers, a dialer, and the call-ended, caller-list, unregistered-status and FIPS pages. The
 * field topLine names the open line child, with "" meaning none and OVERVIEW_NAME meaning the
 * overview itself was asked for; myPerformAction, openLine, updateTopLineChanged and unregistered
 * move it, and notifyLineChanged reports the resulting line instance to GUI listeners. Static
 * lineIdOf... fields and flags record which dialogs other classes have shown, and the isShowing...
 * checks gate activation, highlighting and feature-set changes. initialize must run before events
 * are expected, because it creates the proxies, reservations and listeners that dispose later
 * removes.
 */
package cip.callui.market;

import cip.accessories.Accessories;
import cip.app.Application;
import cip.app.Feature;
import cip.app.FireBoxTaskBar;
import cip.app.IApplicationGuiListener;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.app.KeypadKey;
import cip.app.NavigationKey;
import cip.callagent.AbbreviatedDialFeature;
import cip.callagent.CallAgent;
import cip.callagent.CallAgentListProperty;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallInfoIF;
import cip.callagent.CallNumberHandle;
import cip.callagent.DirectedCallParkStates;
import cip.callagent.DynamicFeature;
import cip.callagent.DynamicFeatureProperty;
import cip.callagent.ForwardProperty;
import cip.callagent.ICallAgent;
import cip.callagent.ICallAgentListener;
import cip.callagent.ILine;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.callagent.SoftKeyFeature;
import cip.callagent.SpeedDialFeature;
import cip.callagent.SpeedDialProperty;
import cip.callagent.UriFeature;
import cip.callui.CallComponentFeature;
import cip.callui.CallUiHmvcEvents;
import cip.callui.Dialer;
import cip.callui.FocusCallInfoIF;
import cip.callui.InputModeProperty;
import cip.callui.LineComponentFeature;
import cip.callui.LineResource;
import cip.callui.TraceDefaults;
import cip.callui.model.BargeConfirmDialog;
import cip.callui.model.CallEnded;
import cip.callui.model.CallEndedModel;
import cip.callui.model.CallerList;
import cip.callui.model.CallerList6962;
import cip.callui.model.ConferenceFactory;
import cip.callui.model.EMProperty;
import cip.callui.model.TransferFactory;
import cip.callui.model.TransferInfo;
import cip.callui.model.UnregStatus;
import cip.callui.model6962.MissedCallVMFactory;
import cip.cfg.DeviceLines;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.comp.TaskContainerModel;
import cip.debug.utility.WiDebug;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.go4.Features;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.AudioPathFeature;
import cip.msui.MediaControlUIModel;
import cip.msui.VolumebarProperty;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.setg.FIPSStatusFactory;
import cip.setg.FIPSStatusModel;
import cip.setg.FIPSStatusProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.MessageBox;
import cip.setg.StatusProperty;
import cip.sys.IResourceListener;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.toast.Toast;
import cip.toast.ToastAreaIF;
import cip.util.BooleanValue;
import cip.util.List;
import cip.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The model passes itself to the application proxy's dispatchers in initialize as resource,
 * feature and timer listener, so these interface callbacks arrive through the proxy rather than by
 * direct calls. FocusCallInfoIF is answered by delegating to the open line, and ToastAreaIF is
 * answered from the toast fields near the end of the class.
 */
public class OverviewModel extends TaskContainerModel
implements ITimerListener,
IResourceListener,
IFeatureListener,
IPropertyListener,
FocusCallInfoIF, ToastAreaIF {
    /**
     * Milliseconds a recent key press holds off an automatic line switch. For example, if the user
     * last interacted 3000 ms ago, updateTopLineChanged starts a timer of 10000 - 3000 = 7000 ms
     * instead of switching now.
     */
    protected static final int USER_INTERACTION_TIMEOUT = 10000; //10secs
    /**
     * Change modes passed to updateTopLineChanged. NEVER neither switches nor starts a timer.
     * IMMEDIATE switches at once. WHEN_CAN switches at once unless the user interacted within
     * USER_INTERACTION_TIMEOUT, in which case a timer finishes the switch later.
     */
    protected static final int AUTO_CHANGE_LINE_FOCUS_NEVER = -1;
    protected static final int AUTO_CHANGE_LINE_FOCUS_IMMEDIATE = 0;
    protected static final int AUTO_CHANGE_LINE_FOCUS_WHEN_CAN = 1;
    /**
     * Sentinel for the static lineIdOf... fields; each isShowing... query returns true for any
     * value other than this one, so callers clear a dialog by passing NULL_LINE_ID to its show...
     * setter.
     */
    public static final int NULL_LINE_ID = -1;
    /**
     * Name of a persistent byte-array property that initialize creates with 16 bytes when it does
     * not exist yet.
     */
    public static final String MISSCALL_COUNT_FOR_ALL_LINE = "device.settings.config.miscallcountforallline";
    /**
     * Set to true in featureInvoked when the meet-me feature is pressed; this class does not reset
     * it.
     */
    public static boolean isMeetMe=false;
    /**
     * Set by callBegin when some line is off hook and cleared by every callEnd.
     */
    public static boolean isDialing=false;
    /**
     * Cached result of the last isNetworkUnavailble() call; the UPDATE_CALL_ENDED action reads
     * this cache rather than asking the port property again.
     */
    public static boolean isNetworkUnavailble=false;
    public static final int NULL_CALL_ID = -1;
    /**
     * Value given to topLine by OVERVIEW_DEMAND; most checks treat it like "" as "no line open",
     * but ACTIVATE_REQUEST and handleCallEnded distinguish it.
     */
    protected static final String OVERVIEW_NAME = "Overview";
    /***********************************************************************
     * property controls whether the user is automatically moved between
     * lines; we initialize this to ON.
     **********************************************************************/
    protected static boolean autoChangeLineFocus = true;

    /***********************************************************************
     * property controls whether the user is automatically moved between
     * calls; we initialize this to ON.
     **********************************************************************/
    private static boolean autoChangeCallFocus = true;
    /**
     * Proxy returned by subscribing the call agent dispatcher; it is also handed to
     * callAgentCmdSink.subscribe, and dispose undoes both registrations.
     */
    private InterfaceProxy callAgentEventProxy;
    /**
     * Command side of the call agent: features that are not line, speed dial or busy lamp features
     * are forwarded here with key 0.
     */
    protected final ICallAgent callAgentCmdSink;
    /**
     * Static and overwritten by each constructor; used for toast notifications and for the
     * unprovisioned flag read by isUnprovisioned.
     */
    public static INotifier notifier;
    /**
     * Pending delayed line switch; null means none is pending. timerFired and timerCanceled reset
     * it to null, and userInteraction pushes it back to the full timeout.
     */
    protected Timer theTimer = null;
    protected ITimerListener.Proxy timerProxy;
    /**
     * Name of the line child that is currently open; see the class overview for the "" and
     * OVERVIEW_NAME meanings.
     */
    private String topLine = "";
    private InterfaceProxy reservationEventProxy;
    private InterfaceProxy featureEventProxy;
    /**
     * The three reservations are created in initialize with priority 31, requested when the call
     * agent becomes available and released by unregistered and dispose.
     */
    protected ResourceReservation lineReservation;
    protected ResourceReservation speedDialReservation;
    protected ResourceReservation dynamicFeatureReservation;
    private LineResource lineResource,speedDialResource,dynamicFeatureResource;
    /**
     * Name of the open dialer child, or "" when there is none; childRemoved compares closing names
     * against it to detect a closed dialer.
     */
    protected String dialerName = "";
    public  List allCallsList = null;
    /**
     * Wall-clock time in milliseconds of the last user interaction, written by userInteraction and
     * read through getLastUserInteraction.
     */
    public static long lastUserInteraction = 0;
    /**
     * Read once from DeviceLines in the constructor; feature and speed dial instances at or above
     * this count get sidecar item displays.
     */
    private final  int myLineCount;
    /**
     * True between the call agent's available() and unavailable(); predial, pauseMe and resumeMe
     * do nothing to the dialer or line displays while it is false.
     */
    protected boolean onhookDialAvailable = false;
    /**
     * Set when a call-ended page closes while the volume bar is showing, so the focus release is
     * postponed until the volumebar property turns false.
     */
    protected boolean isCallEndPageShow = false;

    /**
     * isSRST is recomputed from the call agent list property; isRegistered is set by
     * fullRegisterTrue and cleared by fullRegisterFalse and by an unregister event while a line is
     * open.
     */
    public static boolean isSRST = false, isRegistered = false;
    /**
     * Time in milliseconds at which the NEW_CALL feature was last invoked.
     */
    public static long oldTimeFlag = 0L;

    protected InputModeProperty inputModeProperty;

    public static final SoftKeyFeature APPS_SK_FEATURE = new SoftKeyFeature(PhraseTags.getPhraseText(0x33b));

    private IPropertyListener.Proxy listener;
    private IntegerProperty networkPortMode;
    protected BooleanProperty ipv4AddrReleaseStatus;
    protected BooleanProperty ipv6AddrReleaseStatus;
    protected BooleanProperty ipv4AddrTimeoutReleased;
    protected BooleanProperty ipv6AddrTimeoutReleased;
    protected IpStacksStateProperty ipAddrStackState;
    protected VolumebarProperty volumebar = null;
    private ForwardProperty forwardProperty;
    private CallAgentListProperty callAgentListProperty = null;
    private EMProperty emp;
    /**
     * Shared container of calls across lines, created once by the first handleCreateLine call and
     * used by the all-call list actions and callBegin/callEnd.
     */
    public static AllCallsContainer allCalls;
    protected boolean allCallsCCreated = false;
    /**
     * Lock held by handleCallEnded while it decides whether to reactivate after a call-ended page
     * closes.
     */
    public static Object synchObjectForCallEnded = new Object();
    /**
     * Each lineIdOf... field holds the line instance of a dialog another class reported as
     * showing, or NULL_LINE_ID when it is not showing.
     */
    private static int lineIdOfCandidateCallsList  = NULL_LINE_ID;
    private static int lineIdOfConfirmDialog= NULL_LINE_ID;
    private static int lineIdOfCrossLinePrompts= NULL_LINE_ID;
    private static int lineIdOfConferenceModel = NULL_LINE_ID;
    protected static int lineIdOfTransferModel = NULL_LINE_ID;
    private static int originalConnectedCallId =NULL_LINE_ID;
    private static int lineIdOfBargeConfirmDialog =NULL_LINE_ID;
    private static int lineIdOfSelectToBarge = NULL_LINE_ID;
    private static int lineIdOfCallEnded = NULL_LINE_ID;
    private static int lineIdOfCallerList = NULL_LINE_ID;
    private static int lineIdOfReActivateTransModel = NULL_LINE_ID;
    private static int lineIdOfReActivateConfModel = NULL_LINE_ID;
    /**
     * True while the FIPS page is open; set by openFIPS and cleared by clearFIPSId.
     */
    private static boolean FIPSId = false;
    private static boolean transInfoModel = false;
    private static boolean transferComplete = false;
    private static boolean confComplete = false;
    private static int typeOfCandidateCallsList = 0;
    private String toastTitle ="";
    private String toastContent ="";
    /**
     * Rollover information saved by saveInfoRollover and handed back through the getters; this
     * class only stores it.
     */
    private CallComponentFeature invokedFeatureRollover=null;
    private ILine lineCommandSinkRollover;
    private int rolloverDestLineInstance;
    private AnimatedGraphic[] toastAnimatedGraphic = null;
    public static boolean isForwarded=false;
    /**
     * A park message that showNotifyToast held back; NOTIFY_SHOW_DPARK_TOAST replays it while the
     * timer value is non-zero and the text is not empty, and a shown toast resets all three
     * fields.
     */
    protected String parkToastString ="";
    protected int parkToastTimer = 0;
    protected int parkToastPriority = 0;
    public CallHistoryProperty history;
    /**
     * Compacted feature set built by handleSelectFeatureSet and reapplied when returning from the
     * remote list.
     */
    private Feature[] currentFeatureSet;
    /**
     * Component features of line instances 0 to 3 as stored by handleCreateLine; updateFirstLine
     * calls changed() on each non-null one.
     */
    private ComponentFeature firstLineFeature = null;
    private ComponentFeature secondLineFeature = null;
    private ComponentFeature thirdLineFeature = null;
    private ComponentFeature fourthLineFeature = null;
    /**
     * Once set, openFIPS returns without opening the page; childRemoved sets it when the FIPS page
     * closes while registered and clears it when unregistered.
     */
    public static boolean FIPSOpenedOnce = false;
    /**
     * Set when the LSC notice is toasted and cleared by fullRegisterTrue; while set, audio path
     * changes do not replace the task bar icon.
     */
    public static boolean isShowingLSC = false;

    /**
     * Separate locks so that creating or updating the unregistered page, and looking up the
     * unregistered and call-ended children, do not interleave with another thread doing the same.
     */
    private final Object UnregLock = new Object();
    private final Object UnregChildLookup = new Object();
    protected final Object callEndChildLookup = new Object();

    private static final String UNPROVISIONED = PhraseTags.getPhraseText(0x420);

    /**
     * Milliseconds to wait before the FIPS page is reopened after it closed while unregistered.
     */
    public static int FIPS_REOPEN_TIMEOUT = 5000;
    private ITimerListener.Proxy fipsTimerProxy;
    /**
     * Timer.NULL_TIMER marks "no FIPS timer created yet"; childRemoved creates a real timer the
     * first time and later only resets its interval.
     */
    private Timer fipsTimer = Timer.NULL_TIMER;
    // reopens the FIPS page when its delay timer fires
    private ITimerListener fipsTimerListener = new ITimerListener() {
        public void timerCanceled(Timer t) {}

        // The identity check ignores other timers delivered to this listener, and cancelling first
        // stops a repeat firing; openFIPS still returns unless the FIPS status is 3 and the page
        // has not been opened once.
        public void timerFired(Timer t) {
            if (fipsTimer.equals(t)) {
                fipsTimer.cancel();
                openFIPS();
            }
        }
    };

    /**
     * Registers this object as the static instance and caches the notifier service, so getInstance
     * returns the last model built.
     */
    public OverviewModel(ICallAgent callAgentCmdSink,Feature aNavigationFeature) {
        super("Call-Overview",aNavigationFeature);
        this.callAgentCmdSink = callAgentCmdSink;
        this.myLineCount = DeviceLines.getLineCount();
        notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
        instance = this;
    }

    /***********************************************************************
     * Gives subclasses access to the base class activation.
     **********************************************************************/
    protected void super_activated(int h) {
        super.activated(h);
    }
    /**
     * Checks run in priority order and most of them return early: a showing candidate-calls list
     * is reactivated instead of the overview, cross-line prompts and the transfer info page block
     * activation, and a FIPS page is reopened over the unregistered page.
     */
    protected void activated(int h) {
        UnregStatus unregChild = getUregChild();
        // The unregistered page is removed only once registration is confirmed; while unregistered
        // it stays as the activated content.
        if (unregChild != null && registerState.look()) {
            Skin.WINDOW_UNREGI.hide();
            removeChild(unregChild.getName());
        }

        if (isShowingCandidateCallsList() ) {
            LineContainer linecontainer = getActiveDialogLine(CandidateCallsList.getName());
            if( linecontainer !=null ) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "activated", "activate candidate calls list instead");
                }
                getLineModelFromLineContainer(linecontainer).performAction(CallUiHmvcEvents.ACTIVATE_CANDIDATECALLS_LIST, null, getName());
            }
            return;
        }

        if (isShowingCrossLinePrompts()) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(getClass().getName(), "activated", "cannot override active dialog!");
            }

            return;
        }
        if (isShowingTransferInfoModel()) return;
        if (isShowingFIPSModel()) {
            UnregStatus unregChild1 = getUregChild();
            if (unregChild1 != null) {
                Skin.WINDOW_UNREGI.hide();
                removeChild(unregChild1.getName());
            }
            reopenChildByName(FIPSStatusFactory.getName());
            return;
        }

        // With no line open, the base container is activated and line features are refreshed if
        // highlighted; otherwise the app is marked active, line displays resume and the top line
        // is reopened unless the all-call list or a call-ended page covers it.
        if( topLine.equals("")||topLine.equals(OVERVIEW_NAME)){
            super.activated(h);
            if (highlited) {
                updateFirstLine();
            }
        }
        else {
            getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);
            updateChildren(true);
            if (!LineModel.show_all_call_list && !isShowingCallEnded())
                openChild(topLine);
        }
        // Subclass hook that runs after every activation path that did not return early.
        onactivated();
    }

    /**
     * Fetches the call agent list property lazily on the first activation; passing it straight to
     * the listener computes isSRST at once. Then the task bar shows the unregistered text or the
     * registered idle text.
     */
    protected void onactivated(){
        if ((callAgentListProperty == null) && (Property.propertyExists("device.settings.ccmlist")))
        {
            try
            {
                callAgentListProperty = (CallAgentListProperty)Property.getProperty("device.settings.ccmlist");
                if(callAgentListProperty != null)
                {
                    callAgentListProperty.addListener(thePropertyListener);
                    thePropertyListener.propertyChanged(callAgentListProperty);
                }
            }
            catch (PropertyException pe1){}
        }

        if(!registerState.look()) {
            updateTaskBar();
            return;
        }
        taskBarDisplay();
    }

    /**
     * When automatic call focus is off this returns the current time, so the elapsed time in
     * updateTopLineChanged is 0 and a WHEN_CAN switch is put on a 10000 ms timer; timerFired then
     * does nothing because it also checks autoChangeCallFocus.
     */
    public static long getLastUserInteraction() {
        if (autoChangeCallFocus) {
            return lastUserInteraction;
        }
        else {
            return System.currentTimeMillis();  //line will always go out of focus immediately
        }
    }

    /**
     * Restarts a pending switch timer at the full timeout and stamps the time, so a key press
     * always postpones a queued focus change.
     */
    protected final void userInteraction() {
        if (theTimer != null) theTimer.setInterval(USER_INTERACTION_TIMEOUT);
        lastUserInteraction = System.currentTimeMillis();
    }

    /**
     * Dispatches a pressed feature by type. Line features invoke the line, speed dial and busy
     * lamp features invoke their item display after closing a candidate-calls list, and everything
     * else goes to the call agent. Afterwards, features whose data is the alpha or numeric marker
     * switch the dial input mode.
     */
    public void featureInvoked(Feature f, int keyPressed) {
        /***********************************************************************
          Line Feature?
         **********************************************************************/
        if ( (f.getData()!=null) && (f.getData().getClass() == LineFeature.class) ) {
            // Line keys are ignored until the phone is registered or SRST is active.
            if (!isSRST && !isRegistered) return;

            userInteraction();
            ((LineFeature)f.getData()).invoke(keyPressed);

            /***********************************************************************
              Speed Dial Feature?
             **********************************************************************/
        } else if (f.getClass() == SpeedDialFeature.class) {
            if (isShowingCandidateCallsList())
                performAction(CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST,null,null);
            ((SpeedItemDisplay)f.getManager()).invoke(keyPressed);

            /***********************************************************************
              Busy Lamp Field Dynamic Feature?
             **********************************************************************/
        } else if (f.getClass() == DynamicFeature.class
                && ((DynamicFeature)f).getFeatureId()==DynamicFeature.BUSY_LAMP_FIELD.intValue()) {
            if (isShowingCandidateCallsList())
                performAction(CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST,null,null);
            ((DynamicFeatureItemDisplay)f.getManager()).invoke(keyPressed);

            /***********************************************************************
              Catch-All for all other features
             **********************************************************************/
        } else {
            userInteraction();
            if(CallControlFeature.CALL_FWD_ALL.equals(f)){
                notifyChildModel(CallUiHmvcEvents.NOTIFY_FORWARD_OPEN ,getName(),new Boolean(isForwarded),LineModel.getName(1));
            }else if(CallControlFeature.MEET_ME_CONF.equals(f))
            {
                isMeetMe = true;
            }

            if( f.equals(CallControlFeature.NEW_CALL ) )
            {
                oldTimeFlag = System.currentTimeMillis() ;
            }
            // The key argument is not passed on; the call agent always receives 0 here.
            callAgentCmdSink.featureInvoked(f,0);
        }
        // input mode changes
        if (f.getData() != null) {
            if (f.getData().equals(Features.ALPHA))
            {
                // Alpha input is stored as mode 1 and numeric input as mode 0; commit persists the
                // change.
                inputModeProperty.setInputMode(1);
                inputModeProperty.commit();
            }
            else if (f.getData().equals(Features.NUMERIC))
            {
                inputModeProperty.setInputMode(0);
                inputModeProperty.commit();
            }
            else if (f.getLabel().equals(PhraseTags.getPhraseText(0xb5)))
            {
                notifyAllChildren(CallUiHmvcEvents.NOTIFY_BARGE_OPEN, getName(), null);
            }
        }
    }

    /***********************************************************************
     * should never receive notification about Resources except ResourceReservation
     * notifications when someone wants to take potential focus.
     **********************************************************************/
    public final void resourceAdded(ResourceReservation r,Resource newResource) {}
    /**
     * Intentionally empty; only reservation grants and revocations are acted on.
     */
    public final void resourceRemoved(ResourceReservation r,Resource oldResource) {}

    /***********************************************************************
     * If we get a reservation, tune into the currently focused line ie a line
     * container was just given focus
     **********************************************************************/
    public final void reservationGranted(ResourceReservation r,Resource granted) {
        ((LineResource)granted).subscribe((IFeatureListener)featureEventProxy);
    }

    /***********************************************************************
     * If we lose a reservation, unsubscribe from the resource and request
     * the reservation again.
     **********************************************************************/
    public final void reservationRevoked(ResourceReservation r,Resource revoked,boolean noticeOnly) {
        ((LineResource)revoked).unsubscribe();
        // Yielding then requesting again puts the reservation back in the queue, so the feature
        // subscription returns when the resource is granted again.
        r.yield();
        r.setRequested(true);
    }


    /***********************************************************************
     * Timers are used to delay the focusing on a different line container.
     **********************************************************************/
    public final void timerFired(Timer t) {
        // Cleared before switching so a later updateTopLineChanged creates a fresh timer instead
        // of resetting a finished one.
        theTimer = null;
        if ( autoChangeCallFocus ) openHighestPriorityLine();
    }

    public final void timerCanceled(Timer t) {
        theTimer = null;
    }

    /***********************************************************************
     * Handles the removal of the dialer and of the pages opened over the
     * overview.
     **********************************************************************/
    public final void childRemoved(int index,Object caller,Object data) {
        // The data argument is the closing child's name; prefixes are matched because child names
        // carry suffixes after the factory name. Each recognised page is removed, its window
        // hidden and the overview activated again; unrecognised names are ignored.
        String closeName = (String) data;
        if (closeName.equals(dialerName)) {
            removeChild(dialerName);
            dialerName = "";
            // With the dialer gone, focus moves to the line with the highest priority, or to none.
            openHighestPriorityLine();
        }else if(closeName.startsWith(CallEnded.getComponentName())){
            handleCallEnded(caller, closeName);
        }else if(closeName.startsWith(MessageBox.getName())||
                closeName.startsWith(CallerList.getName()) || closeName.startsWith(CallerList6962.getName())){
            Skin.WINDOW_MODE.hide();
            removeChild(closeName);
            activate();
        }else if(closeName.startsWith(MissedCallVMFactory.getName())){
            onCheckRemoteinuseLine();
            removeChild(closeName);
            Skin.WINDOW_MODE.hide();
            activate();
        }else if (closeName.startsWith(FIPSStatusFactory.getName())) {
            // Closing the FIPS page while registered marks it as opened once so callEnd and the
            // FIPS timer do not reopen it; while unregistered the flag is cleared and a 5000 ms
            // timer reopens it.
            clearFIPSId();
            Skin.WINDOW_MODE.hide();
            removeChild(closeName);
            activate();
            if (registerState.look())
            {
                FIPSOpenedOnce=true;
                if ((isSRST) && (CallAgent.getInstance().getAllCallsOnAllLines().length == 0)) {
                    taskBarDisplay(PhraseTags.getPhraseText(1411));
                }else{
                    taskBarDisplay();
                }
            }
            else
            {
                FIPSOpenedOnce=false;
                // Reuses an existing timer by resetting its interval, so repeated closes keep one
                // FIPS timer.
                if (fipsTimer.equals(Timer.NULL_TIMER))
                {
                    fipsTimer = new Timer(fipsTimerProxy, "fipsTimer");
                    fipsTimer.setInterval(FIPS_REOPEN_TIMEOUT);
                }
                else
                {
                    fipsTimer.setInterval(FIPS_REOPEN_TIMEOUT);
                }
            }
        }else if (closeName.startsWith(UnregStatus.getComponentName())) {
            Skin.WINDOW_UNREGI.hide();
            removeChild(closeName);
            activate();
        }
    }

    /**
     * Runs when a call-ended page closes. The caller is the page's CallEndedModel: close type 2
     * carries the pressed key and close type 1 means it timed out. Reactivation happens only when
     * no dialog recorded in the static fields is showing, and the lock serialises these decisions.
     */
    protected void handleCallEnded(Object caller, String callEndName) {
        if( topLine.equals("") || topLine.equals(OVERVIEW_NAME) )
        {

            Skin.WINDOW_LINE.hide();
        }

        // Removed before the checks so that activate() no longer finds the page among the
        // children.
        removeChild(callEndName);
        synchronized (synchObjectForCallEnded)
        {
            if (!isShowingCandidateCallsList() &&
                    !isShowingConfirmDialog() &&
                    !isShowingCrossLinePrompts() &&
                    !isShowingBargeConfirmDialog() &&
                    !isShowingTransferModel() &&
                    !isShowingTransferModel() &&
                    !isShowingTransferInfoModel() &&
                    !isShowingConferenceModel() &&
                    !isShowingCallerList())
            {
                activate();
                CallEndedModel callEnded = (CallEndedModel) caller;
                KeypadKey keydown = null;
                if (2 == callEnded.getCloseType())
                    keydown = callEnded.getPressedKey();
                // If no line is open and the closing key was not a digit, '*' or '#', the app goes
                // idle and gives up focus; a predial key keeps focus so the digit can start a
                // dialer.
                if (topLine.equals("") && !isPredialKey(keydown) )
                {
                    getApplicationProxy().setApplicationActive(false, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
                    getApplicationProxy().reserveIdleToken(false);
                    getApplicationProxy().getNavigationFeature(NavigationKey.UP).setEnabled(true);
                    getApplicationProxy().getNavigationFeature(NavigationKey.DOWN).setEnabled(true);

                    if (getApplicationProxy().isAppInFocus()) {

                        // While the volume bar is up, the focus release is deferred; the volumebar
                        // listener releases focus when it hides and isCallEndPageShow is set.
                        if(volumebar.getState()){
                            isCallEndPageShow=true;
                        }else{
                            getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
                        }

                    }
                }
                // A timed-out page tells the line it belonged to, addressed by the line name in
                // the page's data.
                if (1 == callEnded.getCloseType())
                {
                    CallEnded.MyData data = (CallEnded.MyData) callEnded.getFeature().getData();
                    notifyChildModel(CallUiHmvcEvents.CALL_ENDED_CLOSED_FOR_TIME_OUT,this,data,data.lineName);
                }
            }
        }
    }

    /**
     * registerLock and unRegisterLock make repeated identical events alternate. Consecutive true
     * events call fullRegisterTrue on the 1st, 3rd and so on, and skip the 2nd and 4th.
     * Consecutive false events with no line open call fullRegisterFalse the same way. A false
     * event while a line is open only clears the registration flags and keeps the line. An event
     * of the opposite value resets the other lock, so the first true after a false always acts.
     */
    protected void handleFullRegister(Property fullyRegisteredProperty){
        boolean fullyReg = ((BooleanProperty)fullyRegisteredProperty).getValue();
        registerState.set(fullyReg);
        if (registerState.look())
        {
            unRegisterLock=0;
            if (registerLock == 0)
            {
                fullRegisterTrue();
                registerLock = 1;
            }else{
                registerLock =0;
            }
        }else{
            registerLock = 0;
            if (unRegisterLock == 0){
                if( !topLine.equals("") && !topLine.equals(OVERVIEW_NAME) ){
                    //unregistered
                    isRegistered = false;
                    onhookDialAvailable=false;
                    lineIdOfTransferModel = -1;
                }else{
                    fullRegisterFalse();
                    unRegisterLock=1;
                }
            }else{
                unRegisterLock=0;
            }
        }
    }

    /**
     * Intentionally empty; child updates need no handling here.
     */
    public final void childUpdate(int index,Object caller,Object data) {}

    /**
     * MyCallAgent Listener handles all of the events generated by the CallAgent
     *
     */
    protected class MyCallAgentListener implements ICallAgentListener {

        /***********************************************************************
         * we are registered so open the call agent container
         **********************************************************************/
        public final void available() {
            notifyView(CallUiHmvcEvents.REGISTERED);
            onUpdateRemoteInuseFeatureSet6962();
            // Reservations dropped by unregistered are requested again so line, speed dial and
            // dynamic feature keys are regained.
            lineReservation.setRequested(true);
            speedDialReservation.setRequested(true);
            dynamicFeatureReservation.setRequested(true);
            onhookDialAvailable=true;
            emp.setState(0);
            notifier.setUnprovisioned(false);

        }

        /***********************************************************************
         * we are no longer registered so close the call agent container
         * we should give up the line focus resource and allow for drops of all
         * line models.
         **********************************************************************/
        public final void unavailable() {
            // Tears down the line view and shows the unregistered state, notifying the view;
            // on-hook dialing stops and the transfer model line id is cleared.
            unregistered(true);
            onClearRemoteInuseFeatureSet6962();
            onhookDialAvailable =false;
            lineIdOfTransferModel = -1;
        }

        public void createLine(int instance,LineFeature lineFeature,Feature accFeature,ILine accessor) {
            TraceDefaults.traceInterface.info("OverviewModel","?","createLine----------pos="+instance);
            handleCreateLine(instance, lineFeature, accFeature, accessor);
        }

        /***********************************************************************
         * remove from the children if it is in there.  no need to notify anyone
         * else of a Line Disposal
         **********************************************************************/
        public void disposeLine(LineFeature f) {
            // The container and its list item are looked up by the same name built from the
            // feature's instance.
            removeChild(LineContainer.getName(f.getInstance()));
            removeListItem(LineContainer.getName(f.getInstance()));
            notifyView(CallUiHmvcEvents.REMOVE_LINE,f);
            if (f.getInstance() == 1)
            {
                firstLineFeature = null;
            }
            else if (f.getInstance() == 2)
            {
                secondLineFeature = null;
            }
            else if (f.getInstance() == 3)
            {
                thirdLineFeature = null;
            }
            else if (f.getInstance() == 4)
            {
                fourthLineFeature = null;
            }

        }

        /**
         * The view applies the updated line feature; unlike the speed and dynamic variants, no
         * changed() call follows.
         */
        public final void setLineFeature(LineFeature f) {
            notifyView(CallUiHmvcEvents.SET_LINE_FEATURE,f);
        }

        public final void createSpeed(int instance,SpeedDialFeature speedDialFeature) {
            handleCreateSpeed(instance,speedDialFeature);
        }

        public final void disposeSpeed(SpeedDialFeature f) {
            notifyView(CallUiHmvcEvents.REMOVE_SPEED,f);
        }

        public final void setSpeedFeature(SpeedDialFeature f) {
            notifyView(CallUiHmvcEvents.SET_SPEED_FEATURE,f);
            // changed() makes listeners of the feature redraw after the view has taken the new
            // feature.
            f.changed();
        }

        public final void createDynamicFeature(int instance,Feature dynamicFeature) {
            WiDebug.print(this);
            handleCreateDynamicFeature(instance,dynamicFeature);
        }

        public final void disposeDynamicFeature(Feature dynamicFeature) {
            WiDebug.print(this);
            notifyView(CallUiHmvcEvents.REMOVE_DYNAMIC_FEATURE,dynamicFeature);
        }

        public final void setDynamicFeature(Feature dynamicFeature) {
            WiDebug.print(this);
            notifyView(CallUiHmvcEvents.SET_DYNAMIC_FEATURE,dynamicFeature);
            dynamicFeature.changed();
        }

        /**
         * The debug block only traces the set. When a candidate-calls list, cross-line prompt,
         * confirm dialog or barge confirm dialog is showing, the set is not applied.
         */
        public final void selectFeatureSet(Feature[] featureSet) {
            TraceDefaults.traceInterface.info("OverviewModel","?","selectFeatureSet----------featureSet="+featureSet);
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.info("OverviewModel","?","V10.1.1.2 selectFeatureSet**********featureSet is "
                        +((featureSet == null) ? "null" : "not null"));

                TraceDefaults.traceInterface.info("OverviewModel","?","V10.1.1.2 selectFeatureSet**********featureSet len is "
                        +((featureSet != null) ? featureSet.length : 0));

                for (int j=0;j<featureSet.length&&featureSet[j]!=null;j++)
                {
                    TraceDefaults.traceInterface.info("OverviewModel","?","V10.1.1.2 selectFeatureSet**********featureSet["+j+"] is "
                            +featureSet[j].getLabel());
                }
            }
            // While a dialog is showing, the feature set is not taken over.
            if( !isShowingCandidateCallsList() &&
                    !isShowingCrossLinePrompts() &&
                    !isShowingConfirmDialog()    &&
                    !isShowingBargeConfirmDialog() )
            {
                handleSelectFeatureSet(featureSet);
            }
            else
            {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.traceInterface.debug(getClass().getName(),"UE INFO selectFeatureSet(), cache msg, ","featureSet_len:"+ ((featureSet != null) ? featureSet.length : 0));
                }
            }
        }

        public final void statusDisplay(String status) {
            // Replaces the status line text through createStatus.
            setStatus(createStatus(status));
        }

        /**
         * The duration arrives in seconds: the notifier receives it times 1000 and the toast
         * receives it unchanged, for example 5 becomes 5000 ms and a toast timeout of 5.
         */
        public final void notifyDisplay(String message,int duration,int level) {
            /***********************************************************************
              Register a log with the notifier
             **********************************************************************/
            getApplicationProxy().startNotification(message, duration*1000, level);
            showNotifyToast(message, duration, level);
        }

        public final void notifyDisplay(String message,int priority) {
            /***********************************************************************
              Register a log with the notifier without a timeout
             **********************************************************************/
            getApplicationProxy().startNotificationNoTimeout(message, priority);
        }

        /**
         * This variant also moves the unregistered page to the "registering" text when the message
         * is phrase 0x1bd, the phone is not registered and no IP address is released.
         */
        public void notifyDisplay(String message,int duration,int priority,int level) {
            /***********************************************************************
              Register a log with the notifier
             **********************************************************************/
            getApplicationProxy().startNotification(message, duration*1000, level, priority);
            if(message.equals(PhraseTags.getPhraseText(0x1bd))&&!registerState.look()&&!isIpAddressReleased())
                registering();
        }

        /**
         * After clearing, the task bar is restored: SRST text when SRST is active with no calls,
         * plain registered text otherwise, or the unregistered text chosen by updateTaskBar.
         */
        public final void notifyClear(int priority) {
            getApplicationProxy().stopNotification(priority);
            if(registerState.look()){
                if ((isSRST) && (CallAgent.getInstance().getAllCallsOnAllLines().length == 0)) {
                    taskBarDisplay(PhraseTags.getPhraseText(1411));
                }else{
                    taskBarDisplay();
                }
            }else{
                updateTaskBar();
            }
        }

        /**
         * Refused while cross-line prompts are showing; otherwise focus is requested, and the idle
         * token is reserved only when a line is open.
         */
        public void activate(boolean assumeFocus) {
            if(isShowingCrossLinePrompts()) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.traceInterface.debug(getClass().getName(),"activate","cannot override active dialog!");
                }

                return;

            }
            getApplicationProxy().requestAppFocus();
            if (!topLine.equals("") && !topLine.equals(OVERVIEW_NAME))
                getApplicationProxy().reserveIdleToken(true);
        }
    }

    /**
     * Overridable factory for the call agent listener used by initialize.
     */
    protected MyCallAgentListener getCallAgentLinstener()
    {
        return new MyCallAgentListener();
    }

    /***********************************************************************
     * Subscribe to the call agent, resource, feature and timer events,
     * reserve the line resources and listen to the properties the overview
     * depends on.
     **********************************************************************/
    protected final void initialize() {
        // Order matters here. The reservation proxy must exist before createReservation, and the
        // feature proxy must exist before the reservations are requested, because
        // reservationGranted subscribes granted resources to featureEventProxy. The timer proxies
        // must exist before any Timer is created.
        WiDebug.print(this);
        callAgentEventProxy = getApplicationProxy().subscribe(ICallAgentListener.FAMILY, new ICallAgentListener.Dispatcher(getCallAgentLinstener()));
        callAgentCmdSink.subscribe((ICallAgentListener.Proxy)callAgentEventProxy);
        reservationEventProxy = getApplicationProxy().subscribe(IResourceListener.FAMILY, new IResourceListener.Dispatcher(this));
        lineResource = (LineResource)SystemManager.getResource("resource.line");
        // All three reservations use priority 31 and report to the same reservation proxy.
        lineReservation = lineResource.createReservation((IResourceListener)reservationEventProxy, 31);

        speedDialResource = (LineResource)SystemManager.getResource("resource.speed");
        speedDialReservation = speedDialResource.createReservation((IResourceListener)reservationEventProxy, 31);

        dynamicFeatureResource = (LineResource)SystemManager.getResource("resource.dynamicfeature");
        dynamicFeatureReservation = dynamicFeatureResource.createReservation((IResourceListener)reservationEventProxy, 31);

        featureEventProxy = getApplicationProxy().subscribe(IFeatureListener.FAMILY, new IFeatureListener.Dispatcher(this));
        timerProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(this));

        // A separate dispatcher routes FIPS timer callbacks to fipsTimerListener instead of this
        // model's timerFired.
        fipsTimerProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(fipsTimerListener));

        //Acquire line focus resource
        lineReservation.setRequested( true );
        speedDialReservation.setRequested( true );
        dynamicFeatureReservation.setRequested( true );

        /***********************************************************************
          See if we can get the AutoSelectLine property to see if it changes
         **********************************************************************/
        try {
            Property t = SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.autoselectline");
            t.addListener(this);
            // Called once by hand so the current auto-select value is loaded before any change
            // event arrives.
            propertyChanged(t);
        } catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.warn(getClass().getName(),"?","NOT FOUND AUTO SELECT LINE PROPERTY");
            }
        }
        /***********************************************************************
          See if we can get the AutoSelectCall property to see if it changes
         **********************************************************************/
        try {
            Property t = SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.autocallselect");
            t.addListener(this);
            propertyChanged(t);
        } catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.warn(getClass().getName(),"?","NOT FOUND AUTO CALL SELECT PROPERTY");
            }
        }

        try {
            // On failure emp stays null and only a message is printed.
            emp = (EMProperty)SystemManager.getPropertyManager().getProperty("device.settings.em");
        } catch (PropertyException pe) {
            System.out.println("### Failed to get EMProperty excep: " + pe.getMessage());
        }

        try {
            networkPortMode = (IntegerProperty)
                SystemManager.getPropertyManager().
                getProperty("device.settings.network.swportstatus");
            // Port status changes reach thePropertyListener, which calls isNetworkUnavailble and
            // may call fullRegisterFalse.
            networkPortMode.addListener(thePropertyListener);
        } catch(PropertyException pe) {
            System.out.println("### Failed to get SW Port Property excep: " + pe.getMessage());
        }

        try {
            ipv4AddrReleaseStatus = (BooleanProperty)
                SystemManager.getPropertyManager().
                getProperty("device.settings.network.dhcpaddressreleased");
            if (ipv4AddrReleaseStatus != null) {
                ipv4AddrReleaseStatus.addListener(thePropertyListener);
            }
        } catch(PropertyException pe) {
            System.out.println("### Failed to get ipv4 address released Property excep: " + pe.getMessage());
        }

        try {
            ipv6AddrReleaseStatus = (BooleanProperty)
                SystemManager.getPropertyManager().
                getProperty("device.settings.network.ipv6dhcpaddressreleased");
            if (ipv6AddrReleaseStatus != null) {
                ipv6AddrReleaseStatus.addListener(thePropertyListener);
            }
        } catch(PropertyException pe) {
            System.out.println("### Failed to get ipv6 address released Property excep: " + pe.getMessage());
        }

        try {
            ipAddrStackState = (IpStacksStateProperty)
                SystemManager.getPropertyManager().
                getProperty("device.settings.network.ipstacksstate");
            if (ipAddrStackState != null) {
                ipAddrStackState.addListener(thePropertyListener);
            }
        } catch(PropertyException pe) {
            System.out.println("### Failed to get ip addr stack released Property excep: " + pe.getMessage());
        }

        try {
            ipv4AddrTimeoutReleased = (BooleanProperty)
                SystemManager.getPropertyManager().
                getProperty("device.settings.network.ipv4addrtimeoutreleased");
            if (ipv4AddrTimeoutReleased != null) {
                ipv4AddrTimeoutReleased.addListener(thePropertyListener);
            }
            ipv6AddrTimeoutReleased = (BooleanProperty)
                SystemManager.getPropertyManager().
                getProperty("device.settings.network.ipv6addrtimeoutreleased");
            if (ipv6AddrTimeoutReleased != null) {
                ipv6AddrTimeoutReleased.addListener(thePropertyListener);
            }
        } catch(PropertyException pe) {
            pe.printStackTrace();
        }

        try
        {
            // Listening by name lets the do-not-disturb state reach the listener without fetching
            // the property here.
            SystemManager.getPropertyManager().addListener(thePropertyListener, "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
        }
        catch(Exception e)
        {
        }

        try
        {
            // add forward property listener
            SystemManager.getPropertyManager().addListener(thePropertyListener, "device.callagent.forward.1");
            forwardProperty = (ForwardProperty)SystemManager.getPropertyManager().getProperty("device.callagent.forward.1");
            // Fed once to the listener so isForwarded reflects the forward-all number at start.
            thePropertyListener.propertyChanged(forwardProperty);

        }catch(Exception e){
            System.out.println("------>[OverviewModel] getProperty(\"device.callagent.forward.1\") throws Exception");
        }

        try{
            Property fipsStatus = (FIPSStatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.fipsstatus");
            fipsStatus.addListener(thePropertyListener);
        } catch (PropertyException pe) {
        }

        // Bluetooth accessories
        try
        {
            SystemManager.getPropertyManager().addListener(thePropertyListener, "device.settings.accessories.accessorylist");
        }
        catch (Exception e)
        {
        }

        inputModeProperty = (InputModeProperty)SystemManager.getPropertyManager().getProperty("device.system.modules.callui.dialinputmode");

        try {
            Property audioPathProperty = SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.activeaudiopath");
            audioPathProperty.addListener(thePropertyListener);
        } catch (PropertyException pe) {
        }

        try {
            ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered")).addListener(thePropertyListener);
        }catch (PropertyException pe) {
            TraceDefaults.traceInterface.info(this.getClass().getName(),"?","Failed to add fullyRegisteredProperty: ");
        }

        // add prop for missed call count for all lines
        if (!SystemManager.getPropertyManager().propertyExists(MISSCALL_COUNT_FOR_ALL_LINE)){
            // Created as a persistent 16-byte array only when no such property exists yet, so an
            // existing value is kept.
            Property miscallcount= new ByteArrayProperty(new byte[16]);
            try{
                SystemManager.getPropertyManager().addProperty(miscallcount,MISSCALL_COUNT_FOR_ALL_LINE,true);
            }catch(PropertyException e){
                if (TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(this.getClass().getName(),"?","Failed to add property: "+MISSCALL_COUNT_FOR_ALL_LINE);
                }
            }
        }


        try
        {
            SystemManager.getPropertyManager().addListener(thePropertyListener,"device.callagent.dynamicfeatures.*");
        }
        catch (PropertyException pe) {
        }

        try{
            volumebar = (VolumebarProperty) SystemManager.getPropertyManager().getProperty("device.settings.volumebar");
            volumebar.addListener(thePropertyListener);
        }catch(PropertyException e){
            if (TraceDefaults.checkLevel(Level.ERROR))
            {
                TraceDefaults.traceInterface.error(getClass().getName(),"?",e.getMessage());
            }
        }
        // The dynamic feature bar starts with one empty slot; dispose uses an empty array instead.
        Feature df[] = {null};
        setDynamicFeatures(df);
        String text;

        // The unregistered page opens at start with network-unavailable text, with no text when an
        // address is released or duplicated, and with the general unregistered text otherwise;
        // fullRegisterTrue later closes it.
        if(isNetworkUnavailble())
        {
            text = PhraseTags.getPhraseText(1403);
        }else if(isIpAddressReleased()||isIPAddressDuplicated()){
            text = "";
        }else{
            text = PhraseTags.getPhraseText(1401);
        }
        openUnregStatusPage(text);
        onInitialize();
    }

    protected void onInitialize(){}


    /***********************************************************************
     * drop reservations, stop the timers and unsubscribe from the
     * application and the properties.
     **********************************************************************/
    protected final void dispose() {

        TraceDefaults.traceInterface.info(getClass().getName(),"?","OverviewModel---------------------disposed");

        // Cancels a running FIPS timer and puts the sentinel back, so a later childRemoved would
        // create a fresh timer.
        if (!fipsTimer.equals(Timer.NULL_TIMER))
        {
            if (fipsTimer.getIsRunning())
                fipsTimer.cancel();
            fipsTimer = Timer.NULL_TIMER;
        }

        // These static flags outlive the instance, so they are reset for the next model.
        FIPSOpenedOnce = false;
        isSRST = false;
        Feature bf[] = {};
        setDynamicFeatures(bf);
        getApplicationProxy().setApplicationActive(false, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        // Reservations stop being requested before they are disposed further down.
        lineReservation.setRequested( false );
        speedDialReservation.setRequested( false );
        dynamicFeatureReservation.setRequested( false );
        // Nulled as well as cancelled so no stale timer is reused.
        if (theTimer != null) {
            theTimer.cancel();
            theTimer = null;
        }

        OverviewContainer.unregisterKeyPadListener(null);
        // The call agent subscription is removed from the agent before its proxy is unsubscribed
        // from the application.
        callAgentCmdSink.unsubscribe((ICallAgentListener.Proxy)callAgentEventProxy);
        getApplicationProxy().unsubscribe(callAgentEventProxy);
        getApplicationProxy().unsubscribe(reservationEventProxy);
        getApplicationProxy().unsubscribe(featureEventProxy);
        getApplicationProxy().unsubscribe(timerProxy);
        getApplicationProxy().unsubscribe(fipsTimerProxy);
        getApplicationProxy().unsubscribe(listener);

        lineReservation.dispose();
        speedDialReservation.dispose();
        dynamicFeatureReservation.dispose();

        try
        {
            SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.autoselectline").removeListener(this);
        }
        catch (PropertyException pe)
        {
            if (TraceDefaults.checkLevel(Level.ERROR))
            {
                TraceDefaults.traceInterface.error(getClass().getName(),"?",pe.toString());
            }
        }
        try
        {
            SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.autocallselect").removeListener(this);
        }
        catch (PropertyException pe)
        {
            if (TraceDefaults.checkLevel(Level.ERROR))
            {
                TraceDefaults.traceInterface.error(getClass().getName(),"?",pe.toString());
            }
        }
        try {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.network.swportstatus");
        }
        catch(PropertyException pe) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(getClass().getName(),"?",pe.getMessage());
            }
        }

        try {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.network.dhcpaddressreleased");
        }
        catch(PropertyException pe) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(getClass().getName(),"?",pe.getMessage());
            }
        }
        try {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
        }
        catch(PropertyException pe) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(getClass().getName(),"?",pe.getMessage());
            }
        }
        try {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.fullyregistered");
            // Lock counters and registration state are static, so they are reset here to make the
            // next instance's first fullyregistered event act.
            registerLock = 0;
            unRegisterLock =0;
            registerState.set(false);
        }catch (PropertyException pe) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(getClass().getName(),"?",pe.getMessage());
            }
        }
        try {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.network.ipv6dhcpaddressreleased");
        }
        catch(PropertyException pe) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(getClass().getName(),"?",pe.getMessage());
            }
        }

        try {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.network.ipstacksstate");
        }
        catch(PropertyException pe) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(getClass().getName(),"?",pe.getMessage());
            }
        }

        try {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.network.ipv4addrtimeoutreleased");
        }
        catch(PropertyException pe) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(getClass().getName(),"?",pe.getMessage());
            }
        }
        try {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.network.ipv6addrtimeoutreleased");
        }
        catch(PropertyException pe) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(getClass().getName(),"?",pe.getMessage());
            }
        }
        try {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.mediamanager.activeaudiopath");
        }
        catch(PropertyException pe) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(getClass().getName(),"?",pe.getMessage());
            }
        }

        try {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.ccmlist");
            callAgentListProperty = null;
        }
        catch(PropertyException pe) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(getClass().getName(),"?",pe.getMessage());
            }
        }

        try {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.callagent.forward.1");
        }
        catch (PropertyException pe) {
        }
        try {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.config.fipsstatus");
        }
        catch (PropertyException pe) {
        }
        try {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.accessories.accessorylist");
        }
        catch (PropertyException pe) {
        }

        try
        {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.callagent.dynamicfeatures.*");
        }
        catch (PropertyException pe) {
        }

        // volumebar stays null when it could not be fetched in initialize, hence the check.
        if (volumebar!=null){
            volumebar.removeListener(thePropertyListener);
            volumebar=null;
        }

        onDispose();
    }

    protected void onDispose(){}

    /***********************************************************************
     * Highlight the overview unless a cross line prompt or the FIPS page
     * is showing.
     **********************************************************************/
    protected void highlite(String myData) {
        // Highlighting would cover a cross-line prompt or the FIPS page, so it is refused while
        // either is showing.
        if( isShowingCrossLinePrompts()||isShowingFIPSModel()) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(getClass().getName(),"highlite","cannot override active dialog!");
            }

            return;
        }

        UnregStatus unregChild = getUregChild();
        if(unregChild != null)
        {
            // While unregistered the unregistered window is shown and highlighting stops before
            // the base class runs and key events start.
            if(!registerState.look())
            {
                Skin.WINDOW_UNREGI.show();
                return;
            }

            Skin.WINDOW_UNREGI.hide();
            removeChild(unregChild.getName());
        }
        super.highlite(myData);
        startKeyEvents();
    }

    /***********************************************************************
     * unhighlight the overview and stop key events
     **********************************************************************/
    protected final void unhighlite(String myData) {
        // Guarded so the base unhighlight and stopKeyEvents run only once when already
        // unhighlighted.
        if (highlited) {
            super.unhighlite(myData);
            stopKeyEvents();
        }
    }

    /**
     * Opens a dialer seeded with preDigits, for example "5" from a key press or "" from the
     * PREDIAL action. The dialer's name is kept in dialerName so childRemoved and
     * updateTopLineChanged can recognise it; nothing happens while on-hook dialing is unavailable.
     */
    protected void predial(String preDigits) {
        /***********************************************************************
          Create a dialer and add it to the list and focus
         **********************************************************************/
        if (onhookDialAvailable) {
            //clear standard idletext
            taskBarDisplay("");
            Component dialer = new Dialer(getApplicationProxy(), preDigits);
            dialerName = dialer.getName();
            Rect llocs[] = Skin.getLineLocations();
            // The dialer is drawn in the first line location returned by the skin.
            Skin.WINDOW_LINE.setRect(llocs[0]);
            addChild(dialer);
            openChild(dialer.getName());
            getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
            getApplicationProxy().reserveIdleToken(true);
        }
    }
    /***********************************************************************
     * we handle predial digits here
     **********************************************************************/
    protected final void processKeyDownEvent(KeypadKey kpk) {
        TraceDefaults.traceInterface.debug(getClass().getName(),"processKeyDownEvent","processKeyDownEvent");
        // Key presses are ignored while the unregistered page is a child.
        if( getUregChild() != null )
        {
            return;
        }
        if (isPredialKey(kpk)) predial(kpk.toString());
    }

    /**
     * Null keys are rejected; digits, '*' and '#' count, so '#' starts a dialer and a navigation
     * key does not.
     */
    protected boolean isPredialKey(KeypadKey kpk){
        return kpk != null && (Character.isDigit(kpk.value) ||
                kpk.value == '*' ||
                kpk.value == '#');
    }

    /***********************************************************************
     * Pause the line item displays when another application requests the
     * focus and hide the unregistered page.
     **********************************************************************/
    public final void pauseMe() {
        if (onhookDialAvailable) {
            // Line displays pause only when a different application is asking for focus, not when
            // this application regains it.
            Application requestingApp = SystemManager.getApplicationManager().getApplicationRequestingFocus();
            if ((requestingApp != null) && (requestingApp.getAppId() != getApplicationProxy().getAppId())) {
                updateChildren(false);
            }
        }

        if (getUregChild() != null)
        {
            Skin.WINDOW_UNREGI.hide();
        }
    }

    /***********************************************************************
     * Resume the line item displays and reserve the idle token again.
     **********************************************************************/
    public final void resumeMe() {
        if (onhookDialAvailable) {
            updateChildren(true);
        }
        getApplicationProxy().reserveIdleToken(true);
    }

    /**
     * Walks the children and pauses or resumes those whose item display is a LineItemDisplay;
     * children lacking a view, control or item display are skipped by the null checks.
     */
    protected void updateChildren(boolean handleResume)
    {
        Enumeration e = getChildren();
        Component child = null;
        while (e.hasMoreElements())
        {
            child = (Component) e.nextElement();
            if ((child != null)
                    && (child.getView() != null)
                    && (child.getView().getControl() != null)
                    && (child.getView().getControl().getItemDisplay() != null)
               )
            {
                if (child.getView().getControl(). getItemDisplay() instanceof LineItemDisplay) {
                    LineItemDisplay lineItemDisplay = (LineItemDisplay)child.getView().getControl(). getItemDisplay();
                    if (handleResume)
                        lineItemDisplay.resumeMe();
                    else
                        lineItemDisplay.pauseMe();
                }
            }
        }
    }

    /**
     * Despite its name, calls changed() on every stored line feature, so all four line keys
     * redraw.
     */
    protected void updateFirstLine()
    {
        if (firstLineFeature != null)
            firstLineFeature.changed();
        if (secondLineFeature != null)
            secondLineFeature.changed();
        if (thirdLineFeature != null)
            thirdLineFeature.changed();
        if (fourthLineFeature != null)
            fourthLineFeature.changed();
    }

    private void expMicEvent(int expNum, int micId)
    {
    }

    /**
     * INACTIVE when no line is open; otherwise the open line's model answers.
     */
    public CallControlState getFocusCallState() {
        if (topLine.equals("")||topLine.equals(OVERVIEW_NAME))
            return CallControlState.INACTIVE;
        else
            return ((FocusCallInfoIF)getChild(topLine).getModel()).getFocusCallState();
    }

    /**
     * Returns the instance of the focused line, or 1 when no line is open, and reports it to every
     * registered GUI listener. Focusing a real line also removes the FIPS page.
     */
    public int notifyLineChanged(String focusLine)
    {
        int inFocusLine = 1;

        if( focusLine.equals("") || focusLine.equals(OVERVIEW_NAME) ){
        }else {
            LineModel lineModel = (LineModel)getChild(focusLine).getModel();
            inFocusLine = lineModel.getLineInstance();
            removeFIPS();
        }

        Interface[] lstnrs = SystemManager.getApplicationManager().getAppGuiLstnrs();
        for(int i=0; i<lstnrs.length; i++)
        {
            ((IApplicationGuiListener)lstnrs[i]).inFocusLineChanged(inFocusLine);
        }

        return inFocusLine;
    }

    /**
     * A container with weight -1 counts as no line. The old top line is renamed before closeChild,
     * so topLine already names the new line while the old one closes. With no usable line, topLine
     * becomes "" and the app goes inactive and releases focus.
     */
    private void openLine(LineContainer lc){
        if ( lc !=null && lc.getWeight()!= -1) {
            if(!topLine.equals(lc.getName())&&!topLine.equals("")&&!topLine.equals(OVERVIEW_NAME)) {
                String closeMe;
                closeMe = topLine;
                topLine = lc.getName();
                closeChild(closeMe);
            }

            getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);
            openChild(lc.getName());
            topLine = lc.getName();
        }

        if (lc == null || lc.getWeight() == -1) {
            topLine = "";
            getApplicationProxy().setApplicationActive(false, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
            getApplicationProxy().reserveIdleToken(false);
            if (getApplicationProxy().isAppInFocus())
                getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
        }
        notifyLineChanged(topLine);
    }

    protected void openHighestPriorityLine()
    {
        openLine(getHighestPriorityLine());
    }

    /**
     * Picks the strongest line container using lessThan; because a later container replaces the
     * current pick whenever it is not less, ties go to the container enumerated last. Returns null
     * when no child is a LineContainer.
     */
    public LineContainer getHighestPriorityLine() {
        WiDebug.print(this);
        Enumeration e = getChildren();
        LineContainer rc=null;
        while (e.hasMoreElements()) {
            Object anotherChild = e.nextElement();
            if (anotherChild instanceof LineContainer ) {
                LineContainer anotherContainer = (LineContainer)anotherChild;
                if (rc==null) {
                    rc = anotherContainer;
                } else if (!anotherContainer.lessThan(rc)) {
                    rc = anotherContainer;
                }
            }
        }
        return rc;
    }

    /**
     * Returns the first line container, in child order, whose line feature reports off hook, or
     * null.
     */
    protected LineContainer getOffhookLine(){
        // check each children for candidate for priority
        Enumeration childEnum = getChildren();
        while (childEnum.hasMoreElements()) {
            Object o = childEnum.nextElement();
            if( o instanceof LineContainer) {
                LineContainer lineContainer = (LineContainer)o;
                if( lineContainer != null) {
                    if(((LineFeature)((LineComponentFeature)getLineModelFromLineContainer(lineContainer).getFeature()).getData()).getIsOffHook()==true)  {
                        return lineContainer;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The two consulted-line lookups work like getOffhookLine but test the conference- and
     * transfer-consulted flags; the CLOSE_CONFERENCE_MODEL and CLOSE_TRANSFER_MODEL actions use
     * them.
     */
    private LineContainer getConfConsultedLine(){

        Enumeration childEnum = getChildren();
        while (childEnum.hasMoreElements()){
            Object o = childEnum.nextElement();
            if(o instanceof LineContainer){
                LineContainer lineContainer = (LineContainer)o;
                if(lineContainer !=null){
                    if(((LineFeature)((LineComponentFeature)getLineModelFromLineContainer(lineContainer).getFeature()).getData()).getIsConfConsulted()==true){
                        return lineContainer;
                    }
                }
            }
        }
        return null;

    }
    private LineContainer getTrsfConsultedLine(){

        Enumeration childEnum = getChildren();
        while (childEnum.hasMoreElements()){
            Object o = childEnum.nextElement();
            if(o instanceof LineContainer){
                LineContainer lineContainer = (LineContainer)o;
                if(lineContainer !=null){
                    if(((LineFeature)((LineComponentFeature)getLineModelFromLineContainer(lineContainer).getFeature()).getData()).getIsTrsfConsulted()==true){
                        return lineContainer;
                    }
                }
            }
        }
        return null;

    }

    /**
     * get the lineContainer that has the dialog whose name
     * has the specified prefix
     *
     * @param dlgNamePrefix The name prefix of the dialog to check, must not be null.
     *
     * @return The lineContainer that has the dialog whose name
     * has the specified prefix.
     */
    protected LineContainer getActiveDialogLine(String dlgNamePrefix)
    {
        // check each children for candidate for priority
        Enumeration childEnum = getChildren();
        // The flag is never reset inside the loop, but the method returns as soon as it is set, so
        // it only ever reflects the current container.
        boolean dlgShowing = false;
        while (childEnum.hasMoreElements())
        {
            Object o = childEnum.nextElement();
            if( o instanceof LineContainer) {
                LineContainer lineContainer = (LineContainer)o;
                if( lineContainer != null) {
                    Enumeration enm = getLineModelFromLineContainer(lineContainer).getChildren();
                    while ( enm.hasMoreElements() )
                    {
                        Component comp = (Component)enm.nextElement();
                        if( comp.getName().startsWith(dlgNamePrefix) )
                        {
                            dlgShowing = true;
                            break;
                        }
                    }

                    if( dlgShowing )
                    {
                        return lineContainer;
                    }
                }
            }
        }
        return null;
    }

    /**
     * get the lineContainer that shows a conference dialog
     *
     * @return The lineContainer that shows a conference dialog.
     */
    protected LineContainer getConferenceLine()
    {
        // check each children for candidate for priority
        Enumeration childEnum = getChildren();
        boolean dlgShowing = false;

        while (childEnum.hasMoreElements())
        {
            Object o = childEnum.nextElement();
            if( o instanceof LineContainer) {
                LineContainer lineContainer = (LineContainer)o;
                if( lineContainer != null) {
                    Enumeration enm = getLineModelFromLineContainer(lineContainer).getChildren();
                    while ( enm.hasMoreElements() )
                    {
                        Component comp = (Component)enm.nextElement();
                        if( comp.getName().startsWith(ConferenceFactory.getName()))
                        {
                            dlgShowing = true;
                            break;
                        }
                    }

                    if( dlgShowing )
                    {
                        return lineContainer;
                    }
                }
            }
        }
        return null;
    }
    /**
     * Returns the first CallEnded child or null; the lock keeps this lookup from overlapping
     * another one.
     */
    public CallEnded getCallEnded()
    {
        synchronized(callEndChildLookup){
            Enumeration kids = getChildren();
            Object child;
            while (kids.hasMoreElements())
            {
                child = kids.nextElement();
                if(child != null)
                {
                    if(child instanceof CallEnded)
                    {
                        return (CallEnded)child;
                    }
                }
            }
            return null;
        }
    }
    /**
     * Returns the first UnregStatus child or null, looked up under its own lock; many paths treat
     * a non-null result as "the unregistered page is up".
     */
    public UnregStatus getUregChild()
    {
        synchronized(UnregChildLookup){
            Enumeration kids = getChildren();
            Object child = null;
            while (kids != null && kids.hasMoreElements())
            {
                child = kids.nextElement();
                if(child != null)
                {
                    if(child instanceof UnregStatus)
                    {
                        return (UnregStatus)child;
                    }
                }
            }
            return null;
        }
    }

    /***********************************************************************
     * We will handle retreats, top line changes and navigations
     **********************************************************************/
    protected final void myPerformAction(int type,Object source, Object data) {
        // Routes HMVC events from children and other models. Many cases find the line that owns a
        // dialog by name prefix and forward the same event with this model's name; unknown types
        // go to onMyPerformAction.
        WiDebug.print(this,"type = "+Integer.toHexString(type));

        switch (type) {
        case CallUiHmvcEvents.ACTIVATE_REQUEST: {

            /***********************************************************************
             * A line asks for the focus: decide whether to switch to it now,
             * later or never.
             **********************************************************************/
            int twbp = AUTO_CHANGE_LINE_FOCUS_WHEN_CAN;
            // Trace of the mode choice: auto line focus off with a real line open gives NEVER;
            // with no line open ("") the mode becomes IMMEDIATE even when auto focus is off;
            // otherwise WHEN_CAN.
            if ( !( autoChangeLineFocus ) && !(topLine.equals(OVERVIEW_NAME)) ) {
                twbp = AUTO_CHANGE_LINE_FOCUS_NEVER;
            }

            if (topLine.equals(""))
            {
                twbp = AUTO_CHANGE_LINE_FOCUS_IMMEDIATE;
            }

            // The requesting line name is in data, and it wins only if it is currently the highest
            // priority line.
            if (twbp != AUTO_CHANGE_LINE_FOCUS_NEVER && ((String)data).equals(getHighestPriorityLine().getName())) {
                updateTopLineChanged((String)data, twbp, false);
            }

            if (twbp == AUTO_CHANGE_LINE_FOCUS_IMMEDIATE) {
                getApplicationProxy().requestAppFocus();
                getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);
                getApplicationProxy().reserveIdleToken(true);
            }
            getApplicationProxy().getNavigationFeature(NavigationKey.UP).setEnabled(true);
            getApplicationProxy().getNavigationFeature(NavigationKey.DOWN).setEnabled(true);


            break;
        }
        case CallUiHmvcEvents.ACTIVATE_DEMAND: {
            // A demand switches at once and closes an open dialer, unlike a request.
            updateTopLineChanged((String)data, AUTO_CHANGE_LINE_FOCUS_IMMEDIATE, true);
            getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);
            getApplicationProxy().getNavigationFeature(NavigationKey.UP).setEnabled(true);
            getApplicationProxy().getNavigationFeature(NavigationKey.DOWN).setEnabled(true);
            getApplicationProxy().requestAppFocus();
            getApplicationProxy().reserveIdleToken(true);

            break;
        }
        case CallUiHmvcEvents.DEACTIVATE_DEMAND:  {
            String closingLine = (String)data;
            // Normal path: closing the top line clears it, opens the next best line and goes idle
            // if none remains.
            if (!LineModel.show_all_call_list && !isShowingCallEnded() && !isShowingTransferInfoModel()) {
                if( closingLine.equals(topLine) ) {
                    topLine = "";
                    closeChild((String)data);
                    openHighestPriorityLine();
                    if (topLine.equals("")){
                        getApplicationProxy().setApplicationActive(false, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
                        getApplicationProxy().reserveIdleToken(false);
                        getApplicationProxy().getNavigationFeature(NavigationKey.UP).setEnabled(true);
                        getApplicationProxy().getNavigationFeature(NavigationKey.DOWN).setEnabled(true);

                    }

                    notifyLineChanged(topLine);
                }
                break;
            }
            // While the all-call list, a call-ended page or the transfer info page covers the
            // lines, only the topLine name is recomputed without opening anything; the child is
            // closed only under the transfer info page.
            if( closingLine.equals(topLine) ) {
                topLine = "";
                LineContainer highestPriorityLine = getHighestPriorityLine();
                if (highestPriorityLine != null && highestPriorityLine.getWeight() != -1) {
                    topLine = highestPriorityLine.getName();
                }
                if (highestPriorityLine == null || highestPriorityLine.getWeight() == -1) {
                    topLine = "";
                }
                if (isShowingTransferInfoModel()) {
                    closeChild((String)data);
                }
            }
            return;
        }
        case CallUiHmvcEvents.PREDIAL:
            predial("");
            break;
        case CallUiHmvcEvents.SPEED_DIAL_INVOKE: {
            // Empty text gives number 0 and text that is not a number gives -1, which raises a
            // toast with timeout 10; the abbreviated dial feature is invoked in both cases, for
            // example "12" sends 12 and "ab" sends -1.
            int ucmNumber = 0;
            String tmp = ((String)data).trim();
            if( !tmp.equals("")) {
                try {
                    ucmNumber = Integer.parseInt(tmp);
                } catch( NumberFormatException e ) {
                    ucmNumber = -1;
                }
            }

            if( ucmNumber == -1 ) {
                Toast t = new Toast();
                t.setContent(PhraseTags.getPhraseText(0xb9));
                t.setTimeOut(10);
                notifier.startToastNotification(t);
            }
            callAgentCmdSink.featureInvoked(new AbbreviatedDialFeature(ucmNumber),0);
            break;
        }
        case CallUiHmvcEvents.OVERVIEW_DEMAND: {
            String closingLine = (String)data;

            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(getClass().getName(),"[OverviewModel.myPerformAction()], ", "#OVERVIEW_DEMAND# closingLine = " + closingLine+ " topLine = "+topLine);
            }

            // Closing the top line sets OVERVIEW_NAME first; openLine then replaces it with the
            // off-hook line, the best line, or "" when none has a usable weight.
            if( closingLine.equals(topLine) ) {
                topLine = OVERVIEW_NAME;
                closeChild((String)data);
                getApplicationProxy().setApplicationActive(false, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
            }
            getApplicationProxy().reserveIdleToken(false);
            if (getOffhookLine()!=null)
            {
                openLine(getOffhookLine());
            }
            else
            {
                openLine(getHighestPriorityLine());
            }
            notifyLineChanged(topLine);
            break;
        }

        case CallUiHmvcEvents.CALL_CONTROL_MODEL: {
            CallControlFeature f = (CallControlFeature)data;
            // With new-call rollover enabled, an off-hook press first asks the call agent for a
            // free line; the feature is forwarded only when that returns -1.
            boolean enable = ((BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.newcallrollover")).getValue();

            if (f.getLabel().equals(CallControlFeature.OFFHOOK.getLabel()) && enable) {
                int lineNo = CallAgent.getInstance().findAvailableLineAndCall(0);

                if (lineNo == -1) {
                    callAgentCmdSink.featureInvoked(f,0);
                }
            } else {
                callAgentCmdSink.featureInvoked(f,0);
            }
            break;
        }

        case CallUiHmvcEvents.ADD_ALL_CALL_LIST: {
            // The data is the line child's name; its call handle and call table are added to the
            // shared call container.
            Hashtable newMyCalls = ((LineModel)getChild((String)data).getModel()).getMyCalls();
            callBegin(((LineModel)getChild((String)data).getModel()).getCallHandle(), newMyCalls);
            break;
        }

        case CallUiHmvcEvents.DEL_ALL_CALL_LIST: {
            Hashtable newMyCalls = ((LineModel)getChild((String)data).getModel()).getMyCalls();
            callEnd(((LineModel)getChild((String)data).getModel()).getCallHandle(), newMyCalls);
            break;
        }
        case CallUiHmvcEvents.OPEN_ALL_CALL_LIST: {
            MenuItems mis = new MenuItems("AllCallerList");
            CallControlFeature cf = (CallControlFeature)data;

            // Builds the caller list from all calls in allCalls, closes the open line and shows
            // the list as a new child.
            CallerList callerList = new CallerList();
            ComponentFeature feature = new ComponentFeature("All Caller List", true, 0, new CallerList.MyData(cf, allCalls.getAllCalls(), 2, 0, ""));
            Component myItem = callerList.createItem(mis, "", getApplicationProxy(), feature);
            getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
            getApplicationProxy().reserveIdleToken(true);
            highlited = false;
            closeChild(topLine);
            addChild(myItem);
            openChild(myItem.getName());
            break;

        }
        case CallUiHmvcEvents.CLOSE_ALL_CALL_LIST:
            callerListPerformAction(CallUiHmvcEvents.CLOSE_ALL_CALL_LIST, data);
            break;
        case CallUiHmvcEvents.ALL_CALL_LIST_CHANGED:
            callerListPerformAction(CallUiHmvcEvents.CALLER_LIST_UPDATE_ONE_CALL,data);
            break;

        case CallUiHmvcEvents.NOTIFY_UPDATE_LINE_ONE:
            // The line features are refreshed only while a line is open.
            if (!topLine.equals("") && !topLine.equals(OVERVIEW_NAME)) {
                updateFirstLine();
            }
            break;

        case CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST: {

                LineContainer linecontainer = getActiveDialogLine(CandidateCallsList.getName());
                if( linecontainer !=null ) {
                    getLineModelFromLineContainer(linecontainer).performAction(CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST,null,getName());
                }
                break;
            }
        case CallUiHmvcEvents.REMOVE_CONFIRM_DIALOG: {

                LineContainer linecontainer = getActiveDialogLine(ConfirmDialog.getName());
                if( linecontainer !=null ) {
                    getLineModelFromLineContainer(linecontainer).performAction(CallUiHmvcEvents.REMOVE_CONFIRM_DIALOG,null,getName());
                }
                break;
            }
        case CallUiHmvcEvents.REMOVE_CROSSLINE_PROMPTS: {

                LineContainer linecontainer = getActiveDialogLine(CrossLinePrompts.getName());
                if( linecontainer !=null ) {
                    getLineModelFromLineContainer(linecontainer).performAction(CallUiHmvcEvents.REMOVE_CROSSLINE_PROMPTS,null,getName());
                }
                break;
            }

        case CallUiHmvcEvents.OPEN_CANDIDATECALLS_LIST: {

                LineContainer linecontainer = getActiveDialogLine(CandidateCallsList.getName());
                if( linecontainer !=null ) {
                    getLineModelFromLineContainer(linecontainer).performAction(CallUiHmvcEvents.OPEN_CANDIDATECALLS_LIST,null,getName());
                }
                break;
            }

        case CallUiHmvcEvents.OPEN_CONFIRM_DIALOG: {
                LineContainer linecontainer = getActiveDialogLine(ConfirmDialog.getName());
                if( linecontainer !=null ) {
                    getLineModelFromLineContainer(linecontainer).performAction(CallUiHmvcEvents.OPEN_CONFIRM_DIALOG,null,getName());
                }
                break;
            }

        case CallUiHmvcEvents.OPEN_CROLSSLINE_PROMPTS: {
                LineContainer linecontainer = getActiveDialogLine(CrossLinePrompts.getName());
                if( linecontainer !=null ) {
                    getLineModelFromLineContainer(linecontainer).performAction(CallUiHmvcEvents.OPEN_CROLSSLINE_PROMPTS,null,getName());
                }
                break;
            }

        case CallUiHmvcEvents.OPEN_CONFERENCE_MODEL: {

                LineContainer linecontainer = getActiveDialogLine(ConferenceFactory.getName());
                if( linecontainer !=null ) {
                    getLineModelFromLineContainer(linecontainer).performAction(CallUiHmvcEvents.OPEN_CONFERENCE_MODEL,null,getName());
                }

                break;
            }
        case CallUiHmvcEvents.OPEN_TRANSFER_MODEL: {

                LineContainer linecontainer = getActiveDialogLine(TransferFactory.getName());
                if( linecontainer !=null ) {
                    getLineModelFromLineContainer(linecontainer).performAction(CallUiHmvcEvents.OPEN_TRANSFER_MODEL,null,getName());
                }
                break;
            }

        case CallUiHmvcEvents.NOTIFY_SHOW_DPARK_TOAST: {
                // Replays the park message held back by showNotifyToast, if one is stored.
                if( parkToastTimer !=  0 && !parkToastString.equals("") )

                    showDParkToast(parkToastString, parkToastTimer, parkToastPriority);

                break;
            }
        case CallUiHmvcEvents.CLOSE_CONFERENCE_MODEL: {
                // Conference and transfer closing go to the consulted line rather than to a line
                // found by dialog name.
                LineContainer linecontainer = getConfConsultedLine();
                if( linecontainer !=null ) {
                    getLineModelFromLineContainer(linecontainer).performAction(CallUiHmvcEvents.CLOSE_CONFERENCE_MODEL,null,getName());
                }
                break;
            }
        case CallUiHmvcEvents.CLOSE_TRANSFER_MODEL: {
                LineContainer linecontainer = getTrsfConsultedLine();
                if( linecontainer !=null ) {
                    getLineModelFromLineContainer(linecontainer).performAction(CallUiHmvcEvents.CLOSE_TRANSFER_MODEL,null,getName());
                }
                break;
            }
        case CallUiHmvcEvents.ACTIVATE_CANDIDATECALLS_LIST: {
                LineContainer linecontainer = getActiveDialogLine(CandidateCallsList.getName());
                if( linecontainer !=null ) {
                    getLineModelFromLineContainer(linecontainer).performAction(CallUiHmvcEvents.ACTIVATE_CANDIDATECALLS_LIST,null,getName());
                }
                break;
            }
        case CallUiHmvcEvents.OVERVIEW_REQUEST: {
                String closingLine = (String)data;

                if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.traceInterface.debug(getClass().getName(),"[OverviewModel.myPerformAction()], ", "#OVERVIEW_DEMAND# closingLine = " + closingLine+ " topLine = "+topLine);
                }

                // Unlike OVERVIEW_DEMAND, the line is closed only when it is not the top line, and
                // openLine picks the new top line.
                if( !closingLine.equals(topLine) ) {
                    closeChild((String)data);
                    getApplicationProxy().setApplicationActive(false, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
                }
                getApplicationProxy().reserveIdleToken(false);
                if (getOffhookLine()!=null)
                {
                    openLine(getOffhookLine());
                }
                else
                {
                    openLine(getHighestPriorityLine());
                }
                notifyLineChanged(topLine);
                break;
            }
        case CallUiHmvcEvents.CLOSE_TRANSFER_INFO_MODEL: {
                LineContainer linecontainer = getActiveDialogLine(TransferInfo.getName());
                if( linecontainer !=null ) {
                    getLineModelFromLineContainer(linecontainer).performAction(CallUiHmvcEvents.CLOSE_TRANSFER_INFO_MODEL,null,getName());
                }
                break;
            }
        case CallUiHmvcEvents.REMOVE_TRANSFER_MODEL: {
                LineContainer linecontainer = getActiveDialogLine(TransferFactory.getName());
                if( linecontainer !=null ) {
                    getLineModelFromLineContainer(linecontainer).performAction(CallUiHmvcEvents.REMOVE_TRANSFER_MODEL,null,getName());
                }
                break;
            }
        case CallUiHmvcEvents.REMOVE_TRANSFER_WAITING_MODEL:
            removeTransferWaitingDialog();
            break;

        case CallUiHmvcEvents.BACK_TO_OVERVIEW_FROM_REMOTE_LIST: {
                System.out.println("[OverviewModel.myPerformAction()], back to overview !!!");
                // Closes the remote list named in data, goes back to the best line, and reapplies
                // the feature set last built by handleSelectFeatureSet.
                closeChild((String)data);
                openHighestPriorityLine();
                getApplicationProxy().setApplicationActive(false, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
                getApplicationProxy().reserveIdleToken(false);
                getApplicationProxy().getNavigationFeature(NavigationKey.UP).setEnabled(true);
                getApplicationProxy().getNavigationFeature(NavigationKey.DOWN).setEnabled(true);
                notifyLineChanged(topLine);
                onselectFeatureSet(currentFeatureSet);
                break;
            }
        case CallUiHmvcEvents.REMOVE_BARGE_CONFIRM_DIALOG: {
                if (isShowingBargeConfirmDialog())
                {
                    LineContainer linecontainer = getActiveDialogLine(BargeConfirmDialog.getName());
                    if( linecontainer !=null ) {
                        getLineModelFromLineContainer(linecontainer).performAction(CallUiHmvcEvents.REMOVE_BARGE_CONFIRM_DIALOG,null,getName());
                    }
                }
                break;
            }
        case CallUiHmvcEvents.OPEN_CROSSLINE_BARGE_CONFIRM_DIALOG: {
                // An open barge confirm dialog is removed before the line in data is forced to the
                // top.
                if (isShowingBargeConfirmDialog())
                {
                    LineContainer linecontainer = getActiveDialogLine(BargeConfirmDialog.getName());
                    if( linecontainer !=null ) {
                        getLineModelFromLineContainer(linecontainer).performAction(CallUiHmvcEvents.REMOVE_BARGE_CONFIRM_DIALOG,null,getName());
                    }
                }
                updateTopLineChanged((String)data, AUTO_CHANGE_LINE_FOCUS_IMMEDIATE, true);
                getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);
                getApplicationProxy().getNavigationFeature(NavigationKey.UP).setEnabled(true);
                getApplicationProxy().getNavigationFeature(NavigationKey.DOWN).setEnabled(true);
                getApplicationProxy().requestAppFocus();
                getApplicationProxy().reserveIdleToken(true);
                break;
            }
        case CallUiHmvcEvents.REMOVE_CALLERDETAILS: {

                // Broadcast to every child's model, not only to line containers.
                Enumeration linecontainers = getChildren();
                while (linecontainers.hasMoreElements()) {
                    ((Component) linecontainers.nextElement()).getModel().performAction(CallUiHmvcEvents.REMOVE_CALLERDETAILS,null,null);
                }
                break;
            }

        case CallUiHmvcEvents.UPDATE_CALL_ENDED:
            // Ignored while the cached network state is unavailable, without data, or under the
            // unregistered page. The first call creates the call-ended page over the lines; later
            // calls update the existing page. Both paths record the page's line instance.
            if( !isNetworkUnavailble && data!=null && getUregChild()==null) {
                if(!isShowingCallEnded()){
                    Component callEndModel = new CallEnded(proxy,data);
                    getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
                    getApplicationProxy().reserveIdleToken(true);
                    highlited = false;
                    showCallEnded(((CallEnded.MyData)data).lineInstance);
                    closeChild(topLine);
                    addChild(callEndModel);
                    openChild(callEndModel.getName());
                }else{
                    showCallEnded(((CallEnded.MyData)data).lineInstance);
                    getCallEnded().getModel().performAction(CallUiHmvcEvents.UPDATE_CALL_ENDED, null, data);
                }
            }else{
                return;
            }
            break;
        case CallUiHmvcEvents.UPDATE_RINGIN_SOFTKEY_ON_FOCUS_LINE: {

                LineContainer linecontainer = getHighestPriorityLine();
                if (linecontainer != null){
                    // The ring-in soft keys are applied to the highest priority line unless that
                    // line sent the event.
                    if (!linecontainer.getModel().equals(source))
                        ((LineModel)linecontainer.getModel()).setRinginSoftkeySet((Feature[])data);
                }
                break;
            }
        case CallUiHmvcEvents.REMOVE_PRE_CANDIDATECALLS_LIST_BEAFORE_OPEN_NEW_CANDIDATECALLS_LIST: {

                LineContainer linecontainer = getActiveDialogLine(CandidateCallsList.getName());
                if( linecontainer !=null ) {
                    getLineModelFromLineContainer(linecontainer).performAction(CallUiHmvcEvents.REMOVE_PRE_CANDIDATECALLS_LIST_BEAFORE_OPEN_NEW_CANDIDATECALLS_LIST,null,getName());
                }
                break;
            }
        case CallUiHmvcEvents.REMOVE_BARGE_CONFIRM_DIALOG_BEAFORE_OPEN_NEW: {

                LineContainer linecontainer = getActiveDialogLine(BargeConfirmDialog.getName());
                if( linecontainer !=null ) {
                    getLineModelFromLineContainer(linecontainer).performAction(CallUiHmvcEvents.REMOVE_BARGE_CONFIRM_DIALOG_BEAFORE_OPEN_NEW,null,getName());
                }
                break;
            }
        default:
            onMyPerformAction(type, source, data);
        }
    }

    protected void onMyPerformAction(int type,Object source,Object data) {}

    /**
     * Tracks the auto select line/call settings and the mic status properties.
     */
    public final void propertyChanged(Property p)
    {
        // Only the two auto-select properties are registered with this listener in initialize;
        // their values drive ACTIVATE_REQUEST and the delayed switch timer.
        if (p.getName().equals("device.settings.config.vendorconfig.autoselectline")) {
            autoChangeLineFocus = ((BooleanProperty)p).getValue();
        }
        else if (p.getName().equals("device.settings.config.vendorconfig.autocallselect")) {
            autoChangeCallFocus = ((BooleanProperty)p).getValue();
        }
        else if (p.getName().equalsIgnoreCase("device.mic.micstatus1")) {
            expMicEvent(1, ((IntegerProperty)p).getValue());
        }
        else if (p.getName().equalsIgnoreCase("device.mic.micstatus2")) {
            expMicEvent(2, ((IntegerProperty)p).getValue());
        }

    }

    public final void propertyRemoved(Property p)
    {
    }

    public final void propertyAdded(Property p)
    {
    }


    /**
     * Static lock counters for handleFullRegister's alternation; dispose resets them.
     */
    protected static int registerLock =0;
    protected static int unRegisterLock =0;
    /**
     * Static registration state read across the class with look(); set from the fullyregistered
     * property.
     */
    public static BooleanValue registerState = new BooleanValue();
    private static OverviewModel instance = null;
    /**
     * Handles device property changes in one method that branches by property name. Network and
     * address branches refresh the unregistered task bar, and the other branches update SRST,
     * forward, do-not-disturb, FIPS, accessory, audio path, registration, park and volume bar
     * state.
     */
    private IPropertyListener thePropertyListener = new IPropertyListener() {
              public void propertyChanged(Property p)
              {
                  if (p.getName().equals("device.settings.network.swportstatus")) {
                      // A port state counted as unavailable drops registration handling to
                      // fullRegisterFalse, which opens or updates the unregistered page.
                      if (isNetworkUnavailble()) {
                          fullRegisterFalse();
                      }
                      if(! registerState.look())
                      {
                          updateTaskBar();
                      }
                      return;
                  }
                  if (p.getName().equals("device.settings.network.ipv4addrtimeoutreleased")
                          || p.getName().equals("device.settings.network.ipv6addrtimeoutreleased")
                          || p.getName().equals("device.settings.network.dhcpaddressreleased")
                          || p.getName().equals("device.settings.network.ipv6dhcpaddressreleased")) {
                      if(! registerState.look())
                      {
                          updateTaskBar();
                      }
                      return;
                  }

                  if (p.getName().equals("device.settings.network.ipstacksstate")) {
                      // Addressing mode 0 is compared with the IPv4 duplicate flag, mode 1 with
                      // the IPv6 flag, and mode 2 requires both, each persisting its own status
                      // message.
                      int addrMode = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode")).getValue();
                      if(! registerState.look())
                      {
                          updateTaskBar();
                      }

                      if (ipAddrStackState.isDuplicateIPAddress()) {
                          if (ipAddrStackState.isDuplicateIPv4Address() && addrMode == 0) {
                              ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(456));
                          }

                          if (ipAddrStackState.isDuplicateIPv6Address() && addrMode == 1) {
                              ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(1109));
                          }
                          if (ipAddrStackState.isDuplicateIPv6Address() && ipAddrStackState.isDuplicateIPv4Address() && addrMode == 2) {
                              ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(1425));
                          }
                      }
                  } else if (p.getName().equals("device.settings.ccmlist")) {
                      // isSRST becomes true when an item has status ordinal 2 and type ordinal 2.
                      // The loop stops at the first such item and shows the SRST text if
                      // registered; if no item matches, isSRST stays false.
                      callAgentListProperty = (CallAgentListProperty)p;
                      // find out whether an active SRST call agent is in the list
                      isSRST=false;
                      for(int ccmIndex = 0; (callAgentListProperty != null) && (ccmIndex < callAgentListProperty.getListSize()); ccmIndex++)
                      {
                          CallAgentListProperty.ListItem ccmItem = callAgentListProperty.getCcmItem(ccmIndex);
                          if(ccmItem != null)
                          {
                              if ((ccmItem.getStatusOrdinal() == 2) && (ccmItem.getTypeOrdinal() == 2)) {
                                  isSRST=true;
                                  if(registerState.look()) {
                                      taskBarDisplay(PhraseTags.getPhraseText(1411), null);
                                  }
                                  return;
                              } else {
                                  isSRST=false;
                                  continue;
                              }
                          }
                      }
                  }else if(p.getName().equals("device.callagent.forward.1")){
                      ForwardProperty fp =(ForwardProperty)p;
                      // An empty forward-all number means not forwarded. The first dynamic feature
                      // whose label is the wrong one of phrases 0x69 and 0x556 is relabelled and
                      // the array is pushed back.
                      if (fp.getForwardAllNumber().equals("")) {
                          isForwarded=false;
                      }else{
                          isForwarded=true;
                      }
                      Feature[] dynamicFeatures=getDynamicFeatures();
                      mainLoop:
                          for (int i=0;i<dynamicFeatures.length;i++){
                              if (dynamicFeatures[i] == null) {
                                  continue;
                              }
                              if (!isForwarded&&PhraseTags.getPhraseText(0x556).equals(dynamicFeatures[i].getLabel())){
                                  dynamicFeatures[i].setLabel(PhraseTags.getPhraseText(0x69));
                                  setDynamicFeatures(dynamicFeatures);
                                  break mainLoop;
                              }else if (isForwarded&&PhraseTags.getPhraseText(0x69).equals(dynamicFeatures[i].getLabel())){
                                  dynamicFeatures[i].setLabel(PhraseTags.getPhraseText(0x556));
                                  setDynamicFeatures(dynamicFeatures);
                                  break mainLoop;
                              }
                          }
                      return;
                  }else if (p.getName().equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
                  {
                      boolean state = ((BooleanProperty)p).getValue();
                      String stateStr;
                      if (state)
                      {
                          stateStr = PhraseTags.getPhraseText(1391);
                      }
                      else
                      {
                          stateStr = PhraseTags.getPhraseText(1392);
                      }
                      // The do-not-disturb state toast, with timeout 2, appears only while
                      // registered.
                      if (registerState.look())
                      {
                          showNotifyToast(stateStr, 2, 0);
                      }
                  }
                  else if( p.getName().equals("device.settings.config.fipsstatus"))
                  {
                      FIPSStatusProperty fipsp = (FIPSStatusProperty)p;
                      // FIPS status 3 opens the page when no line is open and the overview is
                      // either highlighted while registered or unregistered; any other status
                      // removes the page.
                      if (fipsp.getValue() == 3)
                      {
                          if(((topLine.equals(""))||topLine.equals(OVERVIEW_NAME))&&(((highlited)&&registerState.look())||(!registerState.look()))){
                              openFIPS();
                          }
                      }
                      else
                      {
                          removeFIPS();
                      }
                  }
                  else if (p.getName().equals("device.settings.accessories.accessorylist"))
                  {
                      btOnTaskBar();
                  }
                  else if( p.getName().equals("device.settings.mediamanager.activeaudiopath"))
                  {
                      if (registerState.look())
                      {
                          int activeAudiopathValue = ((AudioPathFeature)MediaControlUIModel.getInstance().getAudioPathFeature()).getState();
                          if(! isShowingLSC){
                              // The task bar is left alone while SRST text is shown with no calls;
                              // otherwise the headset icon is drawn selected or plain according to
                              // the audio path state.
                              if ((CallAgent.getInstance().getAllCallsOnAllLines().length == 0) && isSRST) return;
                              if (activeAudiopathValue == AudioPathFeature.HEADSET_STATE.getId())
                              {
                                  getApplicationProxy().controlTaskBar(createTask("",null,Skin.RESOURCE_ICON_HEADSET_SELECTED));
                              }
                              else
                              {
                                  getApplicationProxy().controlTaskBar(createTask("",null,Skin.RESOURCE_ICON_HEADSET));
                              }
                          }
                      }
                  }
                  else if(p.getName().equals("device.settings.fullyregistered"))
                  {
                      TraceDefaults.traceInterface.debug(this.getClass().getName(),"UE INFO Inside propertyChanged()","got fullRegister msg:" + ((BooleanProperty)p).getValue());
                      handleFullRegister(p);
                  }
                  else if (p.getName().startsWith("device.callagent.dynamicfeatures"))
                  {
                      TraceDefaults.traceInterface.debug(this.getClass().getName(),"DynamicFeatureProperty.PROPERTY_NAME","DynamicFeatureProperty.PROPERTY_NAME : "+ p.getName() + " DynamicFeatureItemDisplay.getLineIdOfDpark() : " +DynamicFeatureItemDisplay.getLineIdOfDpark());
                      // Only the dynamic feature property of the line recorded as the park line
                      // matters; when its park state returns to IDLE, the recorded line is reset
                      // to -1.
                      if (p.getName().equals(DynamicFeatureProperty.createPropertyName(DynamicFeatureItemDisplay.getLineIdOfDpark())))
                      {
                          DynamicFeatureProperty dp = (DynamicFeatureProperty)p ;
                          int state= dp.getDynamicFeature().getState();
                          if ( state== DirectedCallParkStates.IDLE.getId())
                          {
                              TraceDefaults.traceInterface.debug(this.getClass().getName(),"DynamicFeatureProperty.PROPERTY_NAME","DynamicFeatureItemDisplay.setLineIdOfDpark(DynamicFeatureItemDisplay.NULL_LINE_ID)");
                              DynamicFeatureItemDisplay.setLineIdOfDpark(-1);
                          }
                      }
                  }
                  else if (p.equals(volumebar)){
                      // When the volume bar hides after a call-ended page deferred its focus
                      // release, focus is released now and the flag cleared.
                      if(!volumebar.getState()){
                          if(isCallEndPageShow){
                              getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
                              isCallEndPageShow=false;
                          }
                      }
                  }
              }

              public void propertyRemoved(Property p) {}

              public void propertyAdded(Property p) {}
    };

    /**
     * Chooses the unregistered page text. When no address is released or duplicated, it depends on
     * emp's state and the unprovisioned flag. Missed call counts are cleared when the log state is
     * 2 with state 0, or 1 otherwise, and the log state then returns to 0.
     */
    private void unregisteredTaskBar() {
        removeVMpage();
        if (!isIpAddressReleased() && !isIPAddressDuplicated()) {
            if (emp.getState()==0) {
                if (isUnprovisioned())
                    updateUnregStatusPage(PhraseTags.getPhraseText(1056));
                else
                    updateUnregStatusPage(PhraseTags.getPhraseText(1401));
                if (emp.getLogState()==2)
                {
                    clearMissedcallCount();
                    emp.setLogState(0);
                }
            }
            else {
                updateUnregStatusPage(PhraseTags.getPhraseText(1402));
                if (emp.getLogState()==1)
                {
                    clearMissedcallCount();
                    emp.setLogState(0);
                }
            }
        } else {
            updateUnregStatusPage("");
        }
    }

    public void removeVMpage() {}

    public void clearMissedcallCount() {
        Enumeration e = getChildren();
        while (e.hasMoreElements())
        {
            Component child = (Component) e.nextElement();
            // Exact class comparison, so only these two display classes have their counters reset.
            if (child.getView().getControl().getItemDisplay().getClass() == LineItemDisplay.class) {
                LineItemDisplay lineItemDisplay = (LineItemDisplay) child.getView().getControl().getItemDisplay();
                lineItemDisplay.missed_call = 0;
                lineItemDisplay.clearMissedCallCountOnLine();
                continue;
            }
            if (child.getView().getControl().getItemDisplay().getClass() == LineItemDisplayReverse.class) {
                LineItemDisplayReverse lineItemDisplay = (LineItemDisplayReverse) child.getView().getControl().getItemDisplay();
                lineItemDisplay.missed_call = 0;
                lineItemDisplay.clearMissedCallCountOnLine();
            }
        }
    }

    private void registering() {
        updateUnregStatusPage(PhraseTags.getPhraseText(0x1bd));
    }

    private void networkUnavailbleTaskBar() {
        updateUnregStatusPage(PhraseTags.getPhraseText(1403));
    }

    /**
     * Port status values 9 to 14 and 17 count as unavailable; every other value, including 15 and
     * 16, counts as available. The result is also stored in the static isNetworkUnavailble, which
     * action UPDATE_CALL_ENDED reads.
     */
    protected boolean isNetworkUnavailble() {
        int portStatus = networkPortMode.getValue();
        if (portStatus != 9 && portStatus != 10 && portStatus != 11
                && portStatus != 12 && portStatus != 13
                && portStatus != 14 && portStatus != 17) {
            isNetworkUnavailble = false;
            return false;
        }
        isNetworkUnavailble = true;
        return true;
    }

    /**
     * A disabled radio shows the plus icon; headset types 1 and 2 show selected icons and type 0
     * shows the plus icon; other types leave the task bar unchanged.
     */
    public void btOnTaskBar() {
        Accessories accessories = Accessories.getInstance();
        if (!accessories.getBTEnalbled()) {
            proxy.controlTaskBar(createTask("", null, Skin.RESOURCE_ICON_BLUETOOTH_PLUS));
            return;
        }
        if (accessories.getHeadsetType() == 1) {
            proxy.controlTaskBar(createTask("", null, Skin.RESOURCE_ICON_BT_SELECTED));
        } else if (accessories.getHeadsetType() == 2) {
            proxy.controlTaskBar(createTask("", null, Skin.RESOURCE_ICON_BLUETOOTH_CONNECTED_SELECTED));
        } else if (accessories.getHeadsetType() == 0) {
            proxy.controlTaskBar(createTask("", null, Skin.RESOURCE_ICON_BLUETOOTH_PLUS));
        }
    }

    /**
     * Returns the most recently constructed model, or null before the first construction.
     */
    public static OverviewModel getInstance() {
        return instance;
    }

    /**
     * Closes the open line and any dialer, shows the unregistered page unless call preservation is
     * active, closes a call-ended page, clears the status and dynamic features, and drops the
     * reservations. The notify flag decides whether the view receives UNREGISTERED.
     */
    protected void unregistered(boolean notify) {
        TraceDefaults.traceInterface.info(getClass().getName(), "?", "OverviewModel unregistered " + (notify ? "TRUE" : "FALSE"));
        if (!topLine.equals("")) {
            closeChild(topLine);
            topLine = "";
            notifyLineChanged(topLine);
        }
        if (!dialerName.equals("")) {
            removeChild(dialerName);
            dialerName = "";
            openHighestPriorityLine();
        }
        boolean callPreserved = false;
        try {
            // A failed read leaves callPreserved false, so the unregistered page is shown.
            callPreserved = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive")).getValue();
        } catch (Exception e) {
            TraceDefaults.traceInterface.info("OverviewModel", "?", "unregistered----------e=" + e);
        }
        if (!callPreserved) {
            String text;
            if (isNetworkUnavailble()) {
                text = PhraseTags.getPhraseText(1403);
            } else if (isIpAddressReleased() || isIPAddressDuplicated()) {
                text = "";
            } else if (isUnprovisioned()) {
                text = PhraseTags.getPhraseText(1056);
            } else {
                text = PhraseTags.getPhraseText(1401);
            }
            openUnregStatusPage(text);
        }
        CallEnded callEnded;
        if (isShowingCallEnded() && (callEnded = getCallEnded()) != null) {
            callEnded.getModel().performAction(CallUiHmvcEvents.CLOSE_CALL_ENDED, null, this);
        }
        statusDisplay("");
        Feature df[] = {null};
        setDynamicFeatures(df);
        getApplicationProxy().setApplicationActive(false, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        lineReservation.setRequested(false);
        speedDialReservation.setRequested(false);
        dynamicFeatureReservation.setRequested(false);
        // timerCanceled sets theTimer to null when the cancellation is delivered.
        if (theTimer != null) {
            theTimer.cancel();
        }
        if (notify) {
            notifyView(CallUiHmvcEvents.UNREGISTERED);
        }
        OverviewContainer.unregisterKeyPadListener(null);
    }

    /**
     * Plain status text with no graphic or icon.
     */
    protected final void taskBarDisplay(String status) {
        setTaskBar(createTask(status, null, null));
    }

    private final void taskBarDisplay(String status, AnimatedGraphic graphic) {
        if (isSRST && status == "") {
            return;
        }
        setTaskBar(createTask(status, graphic, null));
    }

    /**
     * SRST with no calls on any line shows the SRST phrase; otherwise the task bar is cleared to
     * empty status.
     */
    private final void taskBarDisplay() {
        if (isSRST && CallAgent.getInstance().getAllCallsOnAllLines().length == 0) {
            taskBarDisplay(PhraseTags.getPhraseText(1411), null);
        } else {
            setTaskBar(createTask("", null, null));
        }
    }

    protected final void statusDisplay(String status) {
        setStatus(createStatus(status));
    }

    /**
     * Adds the call to the shared container and marks dialing when a line is off hook; a starting
     * call also closes the FIPS page.
     */
    public void callBegin(CallNumberHandle handle, Hashtable myCalls) {
        WiDebug.print(this);
        allCalls.callBegin(handle, myCalls);
        if (getOffhookLine() != null) {
            isDialing = true;
        }
        if (isShowingFIPSModel()) {
            removeFIPS();
        }
    }

    public void callEnd(CallNumberHandle handle, Hashtable myCalls) {
        allCalls.callEnd(handle, myCalls);
        isDialing = false;
        // The caller list entry is keyed by getCallName, for example call number 7 gives "Call-7".
        // With no calls left on any line, the FIPS page may open, subject to openFIPS's own
        // checks.
        callerListPerformAction(CallUiHmvcEvents.CALLER_LIST_DELETE_ONE_CALL, myCalls.get(getCallName(handle.callNumber)));
        if (CallAgent.getInstance().getAllCallsOnAllLines().length == 0) {
            openFIPS();
        }
    }

    /**
     * If several children match the caller-list prefix, the last one enumerated receives the
     * event; nothing is sent without a list or without data.
     */
    protected void callerListPerformAction(int type, Object data) {
        Component callerList = null;
        Enumeration e = getChildren();
        while (e.hasMoreElements()) {
            Component child = (Component) e.nextElement();
            if (child.getName().startsWith(CallerList.getName())) {
                callerList = child;
            }
        }
        if (null != callerList && null != data) {
            callerList.getModel().performAction(type, this, data);
        }
    }

    protected static final String getCallName(int callNumber) {
        return "Call-" + callNumber;
    }

    /**
     * Switches the open line to newTopLine. While the all-call list or a call-ended page is
     * showing, only the name is recorded. A delayed mode starts or resets the timer with the
     * remaining time: last interaction 3000 ms ago gives 7000 ms. An immediate switch is skipped
     * while a dialer is open unless closeDialer is set.
     */
    private void updateTopLineChanged(String newTopLine, int changeMode, boolean closeDialer) {
        if (!LineModel.show_all_call_list && !isShowingCallEnded()) {
            if (!topLine.equals(newTopLine)) {
                if (changeMode != AUTO_CHANGE_LINE_FOCUS_IMMEDIATE
                        && (changeMode == AUTO_CHANGE_LINE_FOCUS_NEVER
                        || System.currentTimeMillis() - getLastUserInteraction() < USER_INTERACTION_TIMEOUT)) {
                    // the user interacted recently: delay the change until the timeout has passed
                    if (changeMode != AUTO_CHANGE_LINE_FOCUS_NEVER) {
                        if (theTimer != null) {
                            theTimer.setInterval(USER_INTERACTION_TIMEOUT - (System.currentTimeMillis() - getLastUserInteraction()), 1);
                        } else {
                            theTimer = new Timer(timerProxy,
                                    USER_INTERACTION_TIMEOUT - (System.currentTimeMillis() - getLastUserInteraction()), 1,
                                    "OverviewModel");
                        }
                    }
                } else {
                    if (theTimer != null) {
                        theTimer.cancel();
                    }
                    if (dialerName.equals("") || closeDialer) {
                        boolean closedOldLine = false;
                        // The old line is renamed before it closes, as in openLine, so close
                        // handling already sees the new name.
                        if (!topLine.equals("") && !topLine.equals(OVERVIEW_NAME)) {
                            String closeMe = topLine;
                            topLine = newTopLine;
                            closeChild(closeMe);
                            closedOldLine = true;
                        }
                        if (closeDialer) {
                            removeChild(dialerName);
                            dialerName = "";
                        }
                        topLine = newTopLine;
                        highlited = false;
                        notifyLineChanged(topLine);
                        // The new line is opened here only when no previous line was closed and
                        // the app has focus.
                        if (!closedOldLine && getApplicationProxy().isAppInFocus()) {
                            updateChildren(true);
                            openChild(topLine);
                        }
                    }
                }
            }
            return;
        }
        topLine = newTopLine;
    }

    /**
     * Returns unless the FIPS status is 3 and the page has not been opened once; the unregistered
     * page is removed so the FIPS page replaces it.
     */
    protected void openFIPS() {
        WiDebug.print(this);
        if (3 != ((FIPSStatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.fipsstatus")).getValue()) {
            return;
        }
        if (FIPSOpenedOnce) {
            return;
        }
        UnregStatus unregChild = getUregChild();
        if (unregChild != null) {
            Skin.WINDOW_UNREGI.hide();
            removeChild(unregChild.getName());
        }
        FIPSStatusFactory factory = new FIPSStatusFactory();
        ComponentFeature feature = new ComponentFeature("", true, 0, null);
        Component fipsPage = factory.createItem(null, "", getApplicationProxy(), feature);
        addChild(fipsPage);
        openChild(fipsPage.getName());
        setFIPSId(true);
    }

    protected void removeFIPS() {
        WiDebug.print(this);
        // Searches the controller's children for the FIPS model, removes the first found and
        // restores the registered task bar text; it does nothing when no FIPS page is present.
        Enumeration e = _controller.getChildren();
        while (e.hasMoreElements()) {
            Object child = e.nextElement();
            if (((Component) child).getModel() instanceof FIPSStatusModel) {
                clearFIPSId();
                Skin.WINDOW_MODE.hide();
                removeChild((Component) child);
                activate();
                if (registerState.look()) {
                    if (isSRST && CallAgent.getInstance().getAllCallsOnAllLines().length == 0) {
                        taskBarDisplay(PhraseTags.getPhraseText(1411));
                    } else {
                        taskBarDisplay();
                    }
                }
                return;
            }
        }
    }

    /**
     * Adds and opens a transfer info page.
     */
    protected void showTransferSuccess() {
        ComponentFeature feature = new ComponentFeature("", true, 0, null);
        Component transferInfo = new TransferInfo().createItem(null, "", getApplicationProxy(), feature);
        addChild(transferInfo);
        openChild(transferInfo.getName());
    }

    /**
     * The message fills the first of three content lines and three empty graphic slots; the stored
     * park toast is then cleared so it is not replayed twice.
     */
    protected void showDParkToast(String message, int timeout, int priority) {
        Toast toast = new Toast();
        toast.setTitle("");
        toast.setContent(new String[]{message, "", ""});
        toast.setAnimatedGraphic(new AnimatedGraphic[3]);
        toast.setTimeOut(timeout);
        notifier.startToastNotification(toast);
        parkToastString = "";
        parkToastTimer = 0;
        parkToastPriority = 0;
    }

    /**
     * Maps notifier messages to toasts by comparing them with phrase texts. Some get replacement
     * text, a title, a warning icon or a fixed timeout of 3; a message matching none of the inner
     * comparisons is not toasted. The two do-not-disturb phrases, 1391 and 1392, reach the final
     * branch and are shown unchanged.
     */
    protected void showNotifyToast(String message, int timeout, int priority) {
        boolean show = false;
        boolean shortTimeout = false;
        boolean warning = false;
        String title = "";
        // A message starting with phrase 133 is reworded and kept in the parkToast fields. While a
        // transfer dialog is up it is not shown, and action NOTIFY_SHOW_DPARK_TOAST can replay it later through
        // showDParkToast.
        if (message.trim().startsWith(PhraseTags.getPhraseText(133))) {
            String rest = message.substring(PhraseTags.getPhraseText(133).length());
            message = PhraseTags.getPhraseText(1380) + rest;
            this.parkToastString = message;
            this.parkToastTimer = timeout;
            this.parkToastPriority = priority;
            if (!isShowingTransferInfoModel() && !isShowingTransferModel()) {
                show = true;
            }
        } else if (message.trim().equals(PhraseTags.getPhraseText(171))) {
            show = true;
            message = PhraseTags.getPhraseText(1498);
        } else if (message.trim().startsWith(PhraseTags.getPhraseText(172))) {
            BooleanProperty dndReject = (BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.sipprofile.sipcallfeatures.dndreject");
            BooleanProperty dndControl = (BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
            // The busy message is hidden only when both do-not-disturb reject and control are on
            // and the ringing-call count is 0; a count of -1, reported when no call array exists,
            // still shows it.
            if (!dndReject.getValue() || !dndControl.getValue()
                    || getNumActiveCallsOnAllLines(CallControlState.RINGIN) != 0) {
                show = true;
            }
        } else if (message.trim().startsWith(PhraseTags.getPhraseText(184))) {
            show = true;
            message = PhraseTags.getPhraseText(1376);
        } else if (message.trim().startsWith(PhraseTags.getPhraseText(9))) {
            show = true;
            // The timeout supplied by the caller is replaced by the configured call pickup toast
            // time.
            timeout = ((IntegerProperty) Property.getProperty("device.settings.config.toast.callpickuptoasttimer")).getValue();
        } else if (message.trim().startsWith(PhraseTags.getPhraseText(195))) {
            show = true;
        } else if (message.trim().startsWith(PhraseTags.getPhraseText(198))) {
            show = true;
        } else if (message.equals(PhraseTags.getPhraseText(58))) {
            // These two messages also set static flags on Toast before being reworded.
            Toast.isForwardLoop = true;
            show = true;
            message = PhraseTags.getPhraseText(1374);
        } else if (message.equals(PhraseTags.getPhraseText(59))) {
            Toast.isForwardExceed = true;
            show = true;
            message = PhraseTags.getPhraseText(1375);
        } else if (!message.equals(PhraseTags.getPhraseText(1392))
                && !message.equals(PhraseTags.getPhraseText(1391))) {
            if (message.equals(PhraseTags.getPhraseText(145))) {
                show = true;
                message = PhraseTags.getPhraseText(1377);
            } else if (message.equals(PhraseTags.getPhraseText(135))) {
                show = true;
                message = PhraseTags.getPhraseText(1378);
            } else if (message.equals(PhraseTags.getPhraseText(125))) {
                show = true;
            } else if (message.equals(PhraseTags.getPhraseText(185))) {
                show = true;
                shortTimeout = true;
            } else if (message.equals(PhraseTags.getPhraseText(193))) {
                show = true;
                message = PhraseTags.getPhraseText(1379);
            } else if (message.equals(PhraseTags.getPhraseText(1312))) {
                show = true;
            } else if (message.equals(PhraseTags.getPhraseText(80))) {
                show = true;
            } else if (message.equals(PhraseTags.getPhraseText(42))) {
                show = true;
            } else if (message.equals(PhraseTags.getPhraseText(149))) {
                show = true;
                message = PhraseTags.getPhraseText(1094);
            } else if (message.equals(PhraseTags.getPhraseText(149) + ".")) {
                show = true;
                message = PhraseTags.getPhraseText(1094);
            } else if (message.equals(PhraseTags.getPhraseText(81))) {
                show = true;
            } else if (message.equals(PhraseTags.getPhraseText(1236))) {
                show = true;
            } else if (message.equals(PhraseTags.getPhraseText(1408))) {
                show = true;
            } else if (message.equals(PhraseTags.getPhraseText(141))) {
                show = true;
            } else if (message.equals(PhraseTags.getPhraseText(144))) {
                show = true;
            } else if (message.equals(PhraseTags.getPhraseText(1384))) {
                show = true;
                title = PhraseTags.getPhraseText(1383);
            } else if (message.equals(PhraseTags.getPhraseText(1317))) {
                show = true;
                title = PhraseTags.getPhraseText(1390);
            } else if (message.equals(PhraseTags.getPhraseText(1318))) {
                // Besides the toast, the task bar shows phrase 1505 and isShowingLSC is set until
                // fullRegisterTrue clears it.
                getApplicationProxy().controlTaskBar(createTask(PhraseTags.getPhraseText(1505), null, null));
                isShowingLSC = true;
                show = true;
                title = PhraseTags.getPhraseText(1383);
            } else if (message.equals(PhraseTags.getPhraseText(182))) {
                // This message is not toasted; it resets the transfer-complete flag and removes
                // waiting transfer dialogs.
                setTransferComplete(false);
                removeTransferWaitingDialog();
            } else if (message.indexOf("-&gt;") >= 0) {
                // The escaped "-&gt;" form is shown with a plain ">".
                show = true;
                message = StringUtil.replaceText(message, "&gt;", ">");
            } else if (message.equals(PhraseTags.getPhraseText(1377))) {
                show = true;
            } else if (message.equals(PhraseTags.getPhraseText(84))) {
                show = true;
                warning = true;
                title = PhraseTags.getPhraseText(556);
                message = PhraseTags.getPhraseText(1526);
            } else if (message.equals(PhraseTags.getPhraseText(155))) {
                show = true;
                message = PhraseTags.getPhraseText(1529);
            } else if (message.equals(PhraseTags.getPhraseText(1531))) {
                show = true;
                message = PhraseTags.getPhraseText(1532);
            }
        } else {
            show = true;
        }
        // Empty results, such as a reworded message whose phrase text is empty, are not shown;
        // showing a toast discards any stored park message.
        if (show && !message.equals("")) {
            Toast toast = new Toast();
            toast.setTitle(title);
            toast.setContent(message);
            if (shortTimeout) {
                toast.setTimeOut(3);
            } else {
                toast.setTimeOut(timeout);
            }
            if (warning) {
                toast.setTitleIcon(Skin.AG_WARNING);
            }
            notifier.startToastNotification(toast);
            this.parkToastString = "";
            this.parkToastTimer = 0;
            this.parkToastPriority = 0;
        }
    }

    /**
     * Records the line and type of the candidate-calls list; passing NULL_LINE_ID marks it closed.
     */
    public static void showCandidateCallsList(int lineIdOfCandidateCallsList, int typeOfCandidateCallsList) {
        OverviewModel.lineIdOfCandidateCallsList = lineIdOfCandidateCallsList;
        OverviewModel.typeOfCandidateCallsList = typeOfCandidateCallsList;
    }

    public static boolean isShowingCandidateCallsList() {
        return lineIdOfCandidateCallsList != NULL_LINE_ID;
    }

    public static int getLineIdOfCandidateCallsList() {
        return lineIdOfCandidateCallsList;
    }

    /**
     * Returns 0 when no list is showing or no type was recorded.
     */
    public static int getTypeOfCandidateCallsList() {
        if (lineIdOfCandidateCallsList != NULL_LINE_ID && typeOfCandidateCallsList != 0) {
            return typeOfCandidateCallsList;
        }
        return 0;
    }

    public static void showConfirmDialog(int lineIdOfConfirmDialog) {
        OverviewModel.lineIdOfConfirmDialog = lineIdOfConfirmDialog;
    }

    public static boolean isShowingConfirmDialog() {
        return lineIdOfConfirmDialog != NULL_LINE_ID;
    }

    public static int getlineIdOfConfirmDialog() {
        return lineIdOfConfirmDialog;
    }

    public static void showCrossLinePrompts(int lineIdOfCrossLinePrompts) {
        OverviewModel.lineIdOfCrossLinePrompts = lineIdOfCrossLinePrompts;
    }

    public static boolean isShowingCrossLinePrompts() {
        return lineIdOfCrossLinePrompts != NULL_LINE_ID;
    }

    public static int getlineIdOfCrossLinePrompts() {
        return lineIdOfCrossLinePrompts;
    }

    public static void showConferenceModel(int lineIdOfConferenceModel) {
        OverviewModel.lineIdOfConferenceModel = lineIdOfConferenceModel;
    }

    public static int getConferenceModelLineId() {
        return lineIdOfConferenceModel;
    }

    public static boolean isShowingConferenceModel() {
        return lineIdOfConferenceModel != NULL_LINE_ID;
    }

    public static void showTransferModel(int lineIdOfTransferModel) {
        OverviewModel.lineIdOfTransferModel = lineIdOfTransferModel;
    }

    public static boolean isShowingTransferModel() {
        return lineIdOfTransferModel != NULL_LINE_ID;
    }

    public static int getTransferModelLineId() {
        return lineIdOfTransferModel;
    }

    /**
     * True only when a line was recorded and it equals lineId, so NULL_LINE_ID never matches.
     */
    public static boolean isReActivateTransModel(int lineId) {
        return lineIdOfReActivateTransModel != NULL_LINE_ID && lineIdOfReActivateTransModel == lineId;
    }

    public static void setLineIdOfReActivateTransModel(int lineIdOfReActivateTransModel) {
        OverviewModel.lineIdOfReActivateTransModel = lineIdOfReActivateTransModel;
    }

    public static boolean isReActivateConfModel(int lineId) {
        return lineIdOfReActivateConfModel != NULL_LINE_ID && lineIdOfReActivateConfModel == lineId;
    }

    public static void setLineIdOfReActivateConfModel(int lineIdOfReActivateConfModel) {
        OverviewModel.lineIdOfReActivateConfModel = lineIdOfReActivateConfModel;
    }

    /**
     * Stores the rolled-over feature and its line command sink for later retrieval; this class
     * does not use them itself.
     */
    public void saveInfoRollover(CallComponentFeature invokedFeatureRollover, ILine lineCommandSinkRollover) {
        this.invokedFeatureRollover = invokedFeatureRollover;
        this.lineCommandSinkRollover = lineCommandSinkRollover;
    }

    public CallComponentFeature getInvokedFeatureRollover() {
        return invokedFeatureRollover;
    }

    public ILine getlineCommandSinkRollover() {
        return lineCommandSinkRollover;
    }

    /**
     * Unlike the line-id dialogs, the transfer info page is tracked as a plain boolean.
     */
    public static void showTransferInfoModel(boolean transInfoModel) {
        OverviewModel.transInfoModel = transInfoModel;
    }

    public static boolean isShowingTransferInfoModel() {
        return transInfoModel;
    }

    public static void setTransferComplete(boolean transferComplete) {
        OverviewModel.transferComplete = transferComplete;
    }

    public static boolean isTransferComplete() {
        return transferComplete;
    }

    public static boolean isConfComplete() {
        return confComplete;
    }

    public static void setConfComplete(boolean confComplete) {
        OverviewModel.confComplete = confComplete;
    }

    public static void setOriginallConnectedCallId(int originalConnectedCallId) {
        OverviewModel.originalConnectedCallId = originalConnectedCallId;
    }

    public static int getOriginallConnectedCallId() {
        return originalConnectedCallId;
    }

    /**
     * Resets to NULL_LINE_ID, which has the same value -1 as NULL_CALL_ID.
     */
    public static void clearOriginalConnectedCallId() {
        originalConnectedCallId = NULL_LINE_ID;
    }

    public static void showBargeConfirmDialog(int lineIdOfBargeConfirmDialog) {
        OverviewModel.lineIdOfBargeConfirmDialog = lineIdOfBargeConfirmDialog;
    }

    public static boolean isShowingBargeConfirmDialog() {
        return lineIdOfBargeConfirmDialog != NULL_LINE_ID;
    }

    public static int getLineIdOfBargeConfirmDialog() {
        return lineIdOfBargeConfirmDialog;
    }

    public static void setLineIdOfSelectToBarge(int lineIdOfSelectToBarge) {
        OverviewModel.lineIdOfSelectToBarge = lineIdOfSelectToBarge;
    }

    public static int getLineIdOfSelectToBarge() {
        return lineIdOfSelectToBarge;
    }

    public static void showCallEnded(int lineIdOfCallEnded) {
        OverviewModel.lineIdOfCallEnded = lineIdOfCallEnded;
    }

    public static boolean isShowingCallEnded() {
        return lineIdOfCallEnded != NULL_LINE_ID;
    }

    public static void showCallerList(int lineIdOfCallerList) {
        OverviewModel.lineIdOfCallerList = lineIdOfCallerList;
    }

    public static boolean isShowingCallerList() {
        return lineIdOfCallerList != NULL_LINE_ID;
    }

    public static void setFIPSId(boolean showing) {
        FIPSId = showing;
    }

    public static void clearFIPSId() {
        FIPSId = false;
    }

    public static boolean isShowingFIPSModel() {
        return FIPSId;
    }

    /**
     * Returns the first child whose name starts with the prefix, or null.
     */
    private Component getChildByName(String namePrefix) {
        Enumeration e = getChildren();
        while (e.hasMoreElements()) {
            Component child = (Component) e.nextElement();
            if (child.getName().startsWith(namePrefix)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Reopens an existing child without creating one and reports whether it was found; activated
     * uses it to bring the FIPS page back.
     */
    private boolean reopenChildByName(String namePrefix) {
        Component child = getChildByName(namePrefix);
        if (child != null) {
            getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
            getApplicationProxy().reserveIdleToken(true);
            highlited = false;
            openChild(child.getName());
            return true;
        }
        return false;
    }

    protected void onactivated_MCVM() {}

    protected void onCheckRemoteinuseLine() {}

    protected void onselectFeatureSet6962(Feature[] featureSet){}

    /**
     * True when any child's name starts with the missed-call page prefix.
     */
    public boolean isMCVMprompts() {
        Enumeration e = getChildren();
        while(e.hasMoreElements())
        {
            Component c = (Component) e.nextElement();
            if (c.getName().startsWith(MissedCallVMFactory.getName()))
                return true;
        }
        return false;
    }

    public void updateMCVMInfo(boolean show) {}

    /**
     * Delegates to the shared notifier's unprovisioned flag, which available() clears.
     */
    protected boolean isUnprovisioned() {
        return notifier.isUnprovisioned();
    }

    /**
     * Mode 0 checks only the IPv4 flags, mode 1 only the IPv6 flags, and mode 2 needs a release on
     * both stacks; for example mode 2 with only IPv4 released returns false.
     */
    protected boolean isIpAddressReleased(){
        int addrMode = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode")).getValue();
        if (addrMode == 0 && (ipv4AddrTimeoutReleased.getValue() || ipv4AddrReleaseStatus.getValue())) {
            return true;
        }
        if (addrMode == 2 && (ipv4AddrTimeoutReleased.getValue() || ipv4AddrReleaseStatus.getValue())
                && (ipv6AddrTimeoutReleased.getValue() || ipv6AddrReleaseStatus.getValue())) {
            return true;
        }
        if (addrMode == 1 && (ipv6AddrTimeoutReleased.getValue() || ipv6AddrReleaseStatus.getValue())) {
            return true;
        }
        return false;
    }

    /**
     * Same mode rules as isIpAddressReleased, applied to duplicate address flags.
     */
    protected boolean
    isIPAddressDuplicated() {
        IntegerProperty addrMode = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
        if (addrMode.getValue() == 0) {
            if (ipAddrStackState.isDuplicateIPv4Address()) {
                return true;
            }
        } else if (addrMode.getValue() == 1) {
            if (ipAddrStackState.isDuplicateIPv6Address()) {
                return true;
            }
        } else if (addrMode.getValue() == 2){
            if (ipAddrStackState.isDuplicateIPv6Address() && ipAddrStackState.isDuplicateIPv4Address()) {
                return true;
            }
        }
        return false;

    }

    /**
     * The three single-mode checks feed the unregistered page data so it can tell which addressing
     * situation caused the duplicate.
     */
    private boolean isIPv4OnlyDuplicatedAddress(){
        IntegerProperty addrMode = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
        if (addrMode.getValue() == 0) {
            if (ipAddrStackState.isDuplicateIPv4Address()) {
                return true;
            }
        }
        return false;
    }

    private boolean isIPv6OnlyDuplicatedAddress(){
        IntegerProperty addrMode = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
        if (addrMode.getValue() == 1) {
            if (ipAddrStackState.isDuplicateIPv6Address()) {
                return true;
            }
        }
        return false;

    }
    private boolean isDualModeDuplicatedAddress(){
        IntegerProperty addrMode = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
        if (addrMode.getValue() == 2) {
            if (ipAddrStackState.isDuplicateIPv4Address() &&ipAddrStackState.isDuplicateIPv6Address()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Under UnregLock a missing page is created and opened, and an existing one is updated; two
     * callers therefore cannot both create a page.
     */
    public void openUnregStatusPage(String messageText)
    {
        synchronized(UnregLock){
            UnregStatus unregChild = getUregChild();
            UnregStatus.MyData data = new UnregStatus.MyData(messageText,isIpAddressReleased(),
                                             isIPv4OnlyDuplicatedAddress(),
                                             isIPv6OnlyDuplicatedAddress(),
                                             isDualModeDuplicatedAddress());
            if(unregChild == null)
            {
                Component unReg = new UnregStatus(proxy, data);
                highlited = false;
                addChild(unReg);
                openChild(unReg.getName());
            }
            else
            {
                unregChild.getModel().performAction(CallUiHmvcEvents.UPDATE_UNREG_PAGE,this,data);
            }
        }
    }

    /**
     * Asks the page to close itself; childRemoved handles the UnregStatus name by hiding the
     * window, removing the child and reactivating.
     */
    public void closeUnregStatusPage()
    {
        synchronized(UnregLock){
            UnregStatus unregChild = getUregChild();
            if(unregChild != null)
            {
                unregChild.getModel().performAction(CallUiHmvcEvents.CLOSE_UNREG_PAGE,this,this);
            }
        }
    }

    /**
     * Updates only an existing page and does nothing while the FIPS page is showing.
     */
    public void updateUnregStatusPage(String messageText)
    {
        synchronized(UnregLock){
            if (isShowingFIPSModel()) {
                TraceDefaults.traceInterface.debug(getClass().getName(),"UE INFO updateUnregStatusPage()", "FIPS Model is open");
                return;
            }

            UnregStatus unregChild = getUregChild();
            UnregStatus.MyData data = new UnregStatus.MyData(messageText,isIpAddressReleased(),
                                             isIPv4OnlyDuplicatedAddress(),
                                             isIPv6OnlyDuplicatedAddress(),
                                             isDualModeDuplicatedAddress());
            if(unregChild != null)
            {
                unregChild.getModel().performAction(CallUiHmvcEvents.UPDATE_UNREG_PAGE,this,data);
            }
        }
    }

    /**
     * Marks registration, clears the LSC flag, shows SRST text when SRST is active with no calls,
     * and closes the unregistered page.
     */
    public void fullRegisterTrue(){
        TraceDefaults.traceInterface.debug(getClass().getName(),"UE INFO fullRegisterTrue()","got fullRegisterTrue msg");
        isRegistered = true;
        isShowingLSC = false;
        if ((isSRST) && (CallAgent.getInstance().getAllCallsOnAllLines().length == 0)) {
            proxy.controlTaskBar(createTask(PhraseTags.getPhraseText(1411),null,null));
        }else{
            proxy.controlTaskBar(createTask("",null,null));
        }
        closeUnregStatusPage();
    }

    public void fullRegisterFalse(){
        TraceDefaults.traceInterface.debug(getClass().getName(),"UE INFO fullRegisterFalse()","got fullRegisterFalse msg");
        isRegistered = false;
        String text;

        // A system state of 7 stops all further handling, so no unregistered page opens; state 2
        // puts the unregistered text with a throbber on the task bar and handling continues.
        if (SystemManager.getPropertyManager().propertyExists("device.system.systemstate"))
        {
            IntegerProperty systemStateProp = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.system.systemstate");
            if (systemStateProp != null  && systemStateProp.getValue() == 7)
            {
                return;
            }
            if  (systemStateProp != null  && systemStateProp.getValue() == 2)
            {
                setTaskBar(createTask(PhraseTags.getPhraseText(1401),Skin.AG_THROBBER_WHITE,null));
            }
        }

        // Text selection follows unregisteredTaskBar, with network unavailability checked first.
        if(isNetworkUnavailble())
        {
            text = PhraseTags.getPhraseText(1403);
        }else if(isIpAddressReleased()||isIPAddressDuplicated()){
            text = "";
        }else{
            if (emp.getState()==0) {
                if (isUnprovisioned())
                    text = PhraseTags.getPhraseText(1056);
                else
                    text = PhraseTags.getPhraseText(1401);
                if (emp.getLogState()==2)
                {
                    clearMissedcallCount();
                    emp.setLogState(0);
                }
            }
            else {
                text = PhraseTags.getPhraseText(1402);
                if (emp.getLogState()==1)
                {
                    clearMissedcallCount();
                    emp.setLogState(0);
                }
            }
        }
        openUnregStatusPage(text);
    }

    void onUpdateRemoteInuseFeatureSet6962(){
    }
    void onClearRemoteInuseFeatureSet6962(){
    }

    /**
     * While the FIPS page or a missed-call page is up, the set is only stored in dynamicFeatureSet
     * and not shown; otherwise it is applied and handed to the subclass hook.
     */
    public void onselectFeatureSet(Feature[] featureSet){
        WiDebug.print(this);
        if( isShowingFIPSModel()){
            this.dynamicFeatureSet = featureSet;
            return;
        }

        if(isMCVMprompts()){

            this.dynamicFeatureSet = featureSet;
            TraceDefaults.traceInterface.debug(getClass().getName(),"OverviewModel","onselectFeatureSet------------a missed call page");
            return;
        }

        setDynamicFeatures(featureSet);
        onselectFeatureSet6962(featureSet);
    }

    public void onPropertyChanged(){
    }

    /**
     * Priority order: network unavailable first, then unregistered, then the registered task bar
     * text.
     */
    protected void updateTaskBar()
    {
        if(isNetworkUnavailble())
        {
            if (isMCVMprompts()){removeVMpage();}
            networkUnavailbleTaskBar();
        }else if(!registerState.look())
        {
            unregisteredTaskBar();
        }else{
            taskBarDisplay();
        }
    }

    /**
     * The toast getters and setters serve ToastAreaIF and only hold what callers stored, while
     * dynamic features come from the container.
     */
    public String getToastTitle(){
        return toastTitle;
    }

    public String getToastContent(){
        return toastContent;
    }

    public Feature[] getToastDynamicFeatures(){
        return getDynamicFeatures();
    }

    public AnimatedGraphic[] getToastAnimatedGraphic(){
        return toastAnimatedGraphic;
    }

    public void setToastTitle(String toastTitle){
        this.toastTitle = toastTitle;
    }

    public void setToastContent(String toastContent){
        this.toastContent = toastContent;
    }

    public void setToastAnimatedGraphic(AnimatedGraphic[] toastAnimatedGraphic){
        this.toastAnimatedGraphic = toastAnimatedGraphic;
    }

    public String getTopLine(){
        return topLine;
    }

    /**
     * Counts calls on all lines whose state equals the given state, or returns -1 when the call
     * agent returns no array.
     */
    public static int getNumActiveCallsOnAllLines(CallControlState state) {
        int count = -1;
        CallInfoIF[] allCallsOnAllLines = CallAgent.getInstance().getAllCallsOnAllLines();
        if (allCallsOnAllLines != null) {
            count = 0;
            for (CallInfoIF ciif : allCallsOnAllLines) {
                if (ciif.getCallState() == state) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Each showing transfer-related dialog is removed through this model's own action handling.
     */
    public void removeTransferWaitingDialog() {
        if (isShowingTransferModel()) {
            performAction(CallUiHmvcEvents.REMOVE_TRANSFER_MODEL, null, null);
        }
        if (isShowingConfirmDialog()) {
            performAction(CallUiHmvcEvents.REMOVE_CONFIRM_DIALOG, null, null);
        }
        if (isShowingCandidateCallsList()) {
            performAction(CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST, null, null);
        }
    }

    /**
     * Assumes each line container's model is a LineModel.
     */
    protected ComponentModel getLineModelFromLineContainer(LineContainer base){
        return (LineModel)base.getModel();
    }

    protected FireBoxTaskBar createTask(String status, AnimatedGraphic graphic, cip.g3.r2d.Resource icon) {
        return proxy.createTask(status,graphic,icon);
    }

    /**
     * Returns true as soon as a line, dynamic feature or speed dial property reports position 2 or
     * 3; a failed property enumeration counts as having none of that kind.
     */
    public boolean check34Line(){
        // Checks whether a line, dynamic feature or speed dial sits on the third or fourth position
        Enumeration e;
        try {
            e = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        } catch (PropertyException pe) {
            e = null;
        }
        if (e != null) {
            while (e.hasMoreElements()) {
                LineProperty lp = (LineProperty) e.nextElement();
                if (lp.getLineFeature() != null && (lp.getLineFeature().getPosition() == 2
                        || lp.getLineFeature().getPosition() == 3)) {
                    return true;
                }
            }
        }
        Enumeration df;
        try {
            df = SystemManager.getPropertyManager().getProperties("device.callagent.dynamicfeatures.*");
        } catch (PropertyException pe) {
            df = null;
        }
        if (df != null) {
            while (df.hasMoreElements()) {
                DynamicFeatureProperty dfp = (DynamicFeatureProperty) df.nextElement();
                if (dfp.getDynamicFeature() != null && (dfp.getDynamicFeature().getPosition() == 2
                        || dfp.getDynamicFeature().getPosition() == 3)) {
                    return true;
                }
            }
        }
        Enumeration sd;
        try {
            sd = SystemManager.getPropertyManager().getProperties("device.callagent.speeddials.*");
        } catch (PropertyException pe) {
            sd = null;
        }
        if (sd != null) {
            while (sd.hasMoreElements()) {
                SpeedDialProperty sdp = (SpeedDialProperty) sd.nextElement();
                if (sdp.getSpeedDialFeature() != null && (sdp.getSpeedDialFeature().getPosition() == 2
                        || sdp.getSpeedDialFeature().getPosition() == 3)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies only when the skin model value is 4142: the show-as-xx2x flag turns off when an item
     * occupies position 2 or 3 and back on when none does.
     */
    public void setModelXX4XStyle()
    {
        if ((Skin.SNOOPY_MODEL == 4142))
        {
            if ((Skin.MODEL_XX4X_SHOW_XX2X) && check34Line())
            {
                Skin.MODEL_XX4X_SHOW_XX2X = false;
            }
            else if (!(Skin.MODEL_XX4X_SHOW_XX2X) && !check34Line())
            {
                Skin.MODEL_XX4X_SHOW_XX2X = true;
            }
        }
    }

    /**
     * Wraps the line feature in a component feature and builds a container with a normal or
     * reversed item display. When the skin model is not 2122 and xx2x style is off, instances 2
     * and up get the reversed display; otherwise only instances 0 and 1 get a container at all.
     * The feature is stored by instance 0 to 3 either way.
     */
    public void handleCreateLine(int instance,LineFeature lineFeature,Feature accFeature,ILine accessor) {

        ComponentFeature f = new LineComponentFeature(lineFeature.getLabel(),true, lineFeature.getState(), lineFeature);
        f.setInvocationFlags(6);


        setModelXX4XStyle();
        Skin.setCoordinate();
        // Runs after setModelXX4XStyle and Skin.setCoordinate so the layout check uses the flag
        // just computed.
        if ((Skin.SNOOPY_MODEL != 2122) && (!Skin.MODEL_XX4X_SHOW_XX2X))
        {
            if (instance>=2){
                LineItemDisplayReverse cim = new LineItemDisplayReverse(accFeature,f,instance);
                LineContainer lc = new LineContainer(getApplicationProxy(),accessor, f,lineFeature,cim);
                cim.setLineContainer(lc);

                addChild(lc);
                cim.register(lc.getView());               // register the overview to app focus listen
                notifyView(CallUiHmvcEvents.ADD_LINE,cim);
            }
            else
            {
                LineItemDisplay cim = new LineItemDisplay(accFeature,f,instance);
                LineContainer lc = new LineContainer(getApplicationProxy(),accessor, f,lineFeature,cim);
                cim.setLineContainer(lc);
                addChild(lc);
                cim.register(lc.getView());               // register the overview to app focus listen
                notifyView(CallUiHmvcEvents.ADD_LINE,cim);
            }
        }
        else if (instance<2)
        {
            LineItemDisplay cim = new LineItemDisplay(accFeature,f,instance);
            LineContainer lc = new LineContainer(getApplicationProxy(),accessor, f,lineFeature,cim);
            cim.setLineContainer(lc);

            addChild(lc);
            cim.register(lc.getView());               // register the overview to app focus listen
            notifyView(CallUiHmvcEvents.ADD_LINE,cim);
        }
        if (instance==0){
            firstLineFeature = f;
        }else if (instance==1){
            secondLineFeature = f;
        }else if (instance==2){
            thirdLineFeature = f;
        }else if (instance==3){
            fourthLineFeature = f;
        }
        f.changed();
        // The shared all-calls container is created and added only on the first line creation.
        if (!allCallsCCreated) {
            allCalls = new AllCallsContainer(getApplicationProxy());
            addChild(allCalls);
            allCallsCCreated = true;
        }
    }

    /**
     * Matches the first forward-all label to isForwarded, then copies the non-null enabled
     * features to the front of a same-length array. For example [A, null, B disabled, C] becomes
     * [A, C, null, null].
     */
    public void handleSelectFeatureSet(Feature[] featureSet) {
        // match the forward all label to the current forward state
        for (int i = 0; i < featureSet.length; i++) {
            if (isForwarded && featureSet[i] != null && featureSet[i].getLabel().equals(PhraseTags.getPhraseText(0x69))) {
                featureSet[i].setLabel(PhraseTags.getPhraseText(0x556));
                break;
            }
            if (!isForwarded && featureSet[i] != null && featureSet[i].getLabel().equals(PhraseTags.getPhraseText(0x556))) {
                featureSet[i].setLabel(PhraseTags.getPhraseText(0x69));
                break;
            }
        }
        currentFeatureSet = new Feature[featureSet.length];
        int count = 0;
        for (int j = 0; j < featureSet.length; j++) {
            if (featureSet[j] != null && featureSet[j].getEnabled()) {
                currentFeatureSet[count++] = featureSet[j];
            }
        }
        onselectFeatureSet(currentFeatureSet);
    }

    /**
     * Uri features and dynamic features get sidecar displays when the instance is at or above the
     * line count, for example instance 5 with 4 lines; changed() is called after the view adds the
     * display.
     */
    public void handleCreateDynamicFeature(int instance,Feature dynamicFeature){
        MyItemDisplay cim = null;

        if( dynamicFeature instanceof UriFeature ) {
            if(instance >= myLineCount)
                cim = new SidecarUriItemDisplay(dynamicFeature,instance);
            else
                cim = new UriItemDisplay(dynamicFeature,instance);
        }else if( dynamicFeature instanceof DynamicFeature ){
            if(instance >= myLineCount)
                cim = new SidecarDynamicFeatureItemDisplay(dynamicFeature,instance);
            else
                cim = new DynamicFeatureItemDisplay(dynamicFeature,instance,  getApplicationProxy());
        }
        cim.initialize();
        notifyView(CallUiHmvcEvents.ADD_DYNAMIC_FEATURE,cim);
        dynamicFeature.changed();
    }
    /**
     * Same sidecar rule as dynamic features, using the speed dial display classes.
     */
    public void handleCreateSpeed(int instance,SpeedDialFeature speedDialFeature){
        if(instance >= myLineCount) {

            SidecarSpeedItemDisplay cisid = new SidecarSpeedItemDisplay(speedDialFeature, instance);
            cisid.initialize();
            notifyView(CallUiHmvcEvents.ADD_SPEED,cisid);
        }
        else {
            SpeedItemDisplay cisid = new SpeedItemDisplay(speedDialFeature, instance);
            cisid.initialize();
            notifyView(CallUiHmvcEvents.ADD_SPEED,cisid);
        }
        speedDialFeature.changed();
    }

    /**
     * Hands the bar to the application proxy, which takes the task bar from there.
     */
    public void setTaskBar(FireBoxTaskBar bar) {
        proxy.controlTaskBar(bar);
    }
}
