/*
 * Runs the call screen. It turns call agent events, property changes, hook switch features, key
 * presses and timer ticks into the session list, softkeys, header, LEDs, toasts and child windows.
 * A call state change comes in through callFeatureChanged and is applied to its session by
 * processCallStateChanged. filterSessionList then fills filteredSessions through
 * CallSessionFilter, rebuilds the list and refreshes softkeys and line lamps. The shared
 * theActiveFilter property picks which line's sessions are shown, and its changes come back
 * through propertyChanged, which refilters. initialize registers most listeners through the proxy
 * made in appProxyReady, and dispose removes them again.
 */
package cip.callui;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallNumberHandle;
import cip.callagent.ICallAgent;
import cip.callhist.ICallHistory;
import cip.callhist.ICallHistoryListener;
import cip.comp.SLComponentModel;
import cip.prefs.DateTimeSettingModel;
import cip.prefs.LockScreenUI;
import cip.props.BooleanProperty;
import cip.props.ByteProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.qt.JniNativeQtApi;
import cip.sec.CertificateProperty;
import cip.setg.OutOfRangeUtility;
import cip.sys.IResourceListener;
import cip.sys.ITimerListener;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.video.BackgroundVideoModel;
import cip.video.VideoFullScreenModel;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import cip.comp.QtProvider;
import cip.comp.SLComponentView;
import cip.l10n.PhraseTags;
import cip.setg.StatusProperty;
import cip.app.Application;
import cip.app.ApplicationFeature;
import cip.app.SLApplicationManager;
import cip.app.XsiAppHolder;
import cip.callagent.CallControlFeature;
import cip.go4.Features;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.MediaResource;
import cip.notif.SLNotification;
import cip.push.UriRegistry;
import cip.sipcc.FeatureKeyHandler;
import cip.sys.Resource;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import cip.app.IApplicationListener;
import cip.cfg.DeviceLines;
import cip.comp.ListItemModel;
import cip.util.ListIterator;
import java.util.Set;
import cip.callagent.CallSecurity;
import cip.callagent.CallType;
import cip.callagent.LineFeature;
import cip.msui.MediaControlUI;
import cip.sessionmgr.JniNativeMsApi;
import cip.sipcc.SipLineProperty;
import cip.accessories.kem.KEMFeatureKey;
import cip.accessories.kem.KEMFeatureKeyList;
import cip.accessories.kem.KEMLineStates;
import cip.callagent.CallHandle;
import cip.callagent.ForwardProperty;
import cip.callagent.PrivacySetting;
import cip.comp.SLSessionListFullDisplay;
import cip.embracecc.EmbraceCcAdapter;
import cip.video.VideoFullScreenDisplay;
import java.util.Collection;
import cip.app.KeypadKey;
import cip.logger.Level;
import cip.mmgr.ToneDirection;
import cip.sipcc.FeatureController;
import cip.sys.Service;
import cip.userio.InputManager;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.callagent.MessageFeature;
import cip.callagent.MessageProperty;
import cip.prefs.AllCallsFilterProperty;
import cip.pwrman.PowerManagerJni;
import cip.setg.FIPSStatusProperty;
import cip.app.AppDataRepository;
import cip.app.ApplicationDataIF;
import cip.callagent.LineProperty;
import cip.comp.SLFullDisplay;
import cip.prefs.AllCallsFilterManager;
import cip.skin.ImageResource;
import cip.userio.KeyAction;
import java.util.Enumeration;
import cip.comp.SLAlertModel;
import cip.accessories.kem.KEMProperty;
import cip.app.BuiltInAppFactory;
import cip.mmgr.IMediaManagerUserInput;
import cip.sys.IReset;
import cip.app.ModeInfoIF;
import cip.callagent.Call;
import cip.cfg.TimeDateProperty;
import cip.comp.ComponentApplication;
import cip.comp.SLTaskModel;
import cip.srvc.XsiModel;
import cip.util.TimeFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class CallUiModel extends SLComponentModel implements IPropertyListener, IResourceListener, ICallHistoryListener, IFeatureListener {
	/**
	 * View ids kept in viewID, where 0 is the home view and 1 the line view. Most of the class
	 * compares viewID with the literals 0 and 1 directly, so changing these constants alone
	 * changes little.
	 */
	private final int HOME_VIEW_ID = 0;
	private final int LINE_VIEW_ID = 1;

	/**
	 * Status-bar text for call forward all, rebuilt by getCallForwardNumberStatus.
	 * handleOneSecondTimer shows it while the dial line forwards all calls, and it stays null
	 * until first built.
	 */
	private StringBuffer content1 = null;

	/**
	 * Last handle and feature given to callFeatureChanged, except inbound offhook events, which
	 * return before these are stored. getCallState, doActionForIncomingCall and navigateOnHomeView
	 * read them.
	 */
	CallNumberHandle callHandle = null;
	CallFeature callFeature = null;

	private IPropertyListener.Proxy propertyListener; // created in appProxyReady
	private ICallHistoryListener.Proxy callHistLsnrProxy;

	/** The line list model */
	private LineListModel lineListModel = null;
	/** The simplified call model */
	private SimplifiedCallModel simplifiedCallModel = null;
	/** Flag to indicate a new call is from offhook event */
	private boolean isOffHookEvent = false;
	private BackgroundVideoModel backgroundVideoModel = null;
	/**
	 * Holds header state (audio path, mute, ringer, DN, DND, mobile levels). Each setter is
	 * followed by a notifyUpdateToView with the matching header field so the view redraws.
	 */
	private Header header = null;
	/** The list of softkeys for the home screen */
	private Feature[] homeFeatureSet = new Feature[0];
	/**
	 * hFeatureSet keeps only the first feature set passed to selectFeatureSet;
	 * isIntializeHomeFeature stops later sets from replacing it.
	 */
	private Feature[] hFeatureSet = new Feature[0];
	private boolean isIntializeHomeFeature = false;

	/**
	 * Call agent handed to the constructor, which also passes it on to LineListModel.
	 */
	private ICallAgent callAgentCmdSink = null;

	protected static final String HEADER_BAR = "HEADER";

	/** The active line filter */
	public IntegerProperty theActiveFilter = null;
	/**
	 * Mirrored to the native layer by setPhoneNoActiveCalls, but only when the value actually
	 * changes.
	 */
	public boolean phoneNoActiveCalls = false;

	/**
	 * Set from filterSessionList after each refilter. When it turns true while focus was taken
	 * only temporarily, setPhoneIdle gives the focus back.
	 */
	private boolean phoneIdle = true;
	/** Flag to indicate registration status */
	private boolean registered = false;
	private boolean sessionVisible = false;
	/**
	 * Tracks whether the message LED was lit by updateMessageLED, so handleOneSecondTimer can
	 * switch it off once registration is lost.
	 */
	private boolean messageLedOn = false;
	/**
	 * Set whenever createNewCallActionableAlert lights a ringing LED. handleOneSecondTimer clears
	 * that LED and this flag when the phone is not fully registered.
	 */
	private boolean ringingLED = false;
	/** Cache of the filtered call sessions */
	private Map filteredSessions = null;
	/**
	 * Call number that has just become connected. It is handed to CallSessionFilter on the next
	 * refilter so that session gets selected, then reset to 0.
	 */
	private int targetCallNumberToSelect = 0;

	/**
	 * Reservations on the on-hook and off-hook switch resources, requested at priority 31 in
	 * initialize. When granted, reservationGranted subscribes featureProxy, which delivers hook
	 * switch features to featureInvoked.
	 */
	private ResourceReservation onHookSwitchReservation;
	private ResourceReservation offHookSwitchReservation;
	private IResourceListener.Proxy hookSwitchReservationProxy;
	/** The proxy subscribed to the hook switch resources */
	private IFeatureListener.Proxy featureProxy;
	/**
	 * Feature code of the last launchOffhookDial call, -2 until one has happened.
	 */
	private int currentFeature = -2;
	private ICallHistory iCallHistory;
	private AppStatusModel appStatusModel;

	/**
	 * These dial models and displays are static but rebuilt by every constructor, so a newly built
	 * CallUiModel replaces the instances that getOnHookDialModel and the dial paths share.
	 */
	private static DialModel onhookDialModel = null;
	private static DialModel offhookDialModel = null;
	private static DialFullDisplay onhookDialFullDisplay = null;
	private static DialFullDisplay offhookDialFullDisplay = null;
	/**
	 * Digits typed on the home screen before the dial window takes over. getOnHookDigits returns
	 * them and empties the buffer in one step.
	 */
	private StringBuffer onHookDialingStr = new StringBuffer("");

	/**
	 * Set for the length of processHoldKey so that a second hold key arriving meanwhile is ignored
	 * with a warning.
	 */
	private boolean isHoldEventPending = false;
	/**
	 * True when this model asked for focus itself because of a call or alert. setPhoneIdle then
	 * gives the focus back once the phone goes idle, and user-started actions such as on-hook
	 * dialing or a line key reset it to false.
	 */
	private boolean appFocusTemporary = false;

	private static final String ONE_SECOND_TIMER = "OneSecondTimer";
	private static final String END_CALL_TIMER = "EndCallTimer";
	/**
	 * Every timer starts as Timer.NULL_TIMER so calls like getIsRunning and cancel work before a
	 * real timer exists. initialize, createFeatures, processSessionClosed and the other timer
	 * users replace it with a live Timer.
	 */
	private Timer durationTimer = Timer.NULL_TIMER;
	private Timer endCallTimer = Timer.NULL_TIMER;

	/**
	 * Each Timer is created with this proxy and a name constant, and theTimerListener tells the
	 * timers apart only by that name.
	 */
	private ITimerListener.Proxy timerProxy;
	/** Toast Message */
	private INotifier iNotifier;
	/**
	 * Toast duration in seconds: 0 turns incoming call toasts off, and other values are multiplied
	 * by 1000 for the SLNotification.
	 */
	private IntegerProperty incomingCallToastTimer;

	BooleanProperty fullyRegisteredProperty;
	IntegerProperty activeCallCountProperty;
	BooleanProperty callPreservationProperty;
	IntegerProperty ledProperty;
	CallFeaturesProperty callFeaturesProp = null;
	/**
	 * initialize copies the certificate value of micInstallProp into certProp and commits it, but
	 * only when both properties exist.
	 */
	CertificateProperty micInstallProp = null;
	IntegerProperty certProp = null;

	BooleanProperty dateTimeFlashProp = null;
	BooleanProperty automaticDatetimeProp;
	BooleanProperty timeFormatProp;
	BooleanProperty automaticTimeZoneProp;

	/**
	 * Used by getDateTimeString to read the manual date, format and time zone when automatic
	 * date/time or time zone is off.
	 */
	DateTimeSettingModel dateTimeSettings;
	StringProperty dateFormatProperty;
	/**
	 * A flag flipped by inService and updateDateTimeMenu. Only the toggle matters, since each flip
	 * notifies whoever listens for a date/time menu update.
	 */
	BooleanProperty dateTimeMenuUpdate = null;
	/** The shutter state of Video Camera */
	BooleanProperty cameraShutterStateProp = null;
	/**
	 * Only traced when it changes; nothing else reads it.
	 */
	private IntegerProperty wlanExceededMediumTime = null;

	/** View ID */
	private int viewID = HOME_VIEW_ID; // default home view
	public boolean moreSoftListState = false; // tracking the more softkeys state
	public boolean lineExpandState = false;
	/**
	 * Handle passed with the last selectFeatureSet call. When null, setSelectedFeature builds
	 * header or home softkeys instead of a session's own set.
	 */
	public CallNumberHandle callNumberHandle = null;
	/**
	 * Latest feature set from selectFeatureSet. handleSoftkeyDelayTimer copies it into
	 * homeFeatureSet before applying it.
	 */
	public Feature[] newFeatureSet = null;

	/**
	 * Maps the time a session ended, in milliseconds, to its call number. Because it is a
	 * LinkedHashMap the oldest entry comes first, which handleEndCallTimer relies on when it stops
	 * at the first entry not yet due.
	 */
	private Map endedSessions;

	/**
	 * Session to its visible toast. A new toast for the same session hides the old one first, and
	 * processCallStateChanged hides it when the call leaves an alerting state.
	 */
	private HashMap sessionsWithNotifications;
	private BooleanProperty allCallsOnPrimary = null;
	private BooleanProperty revertToAllCalls = null;

	/**
	 * Cycles 0, 1, 2 through createFipsFailedAlert and back to 0. closeAlert decrements it when it
	 * dismisses the FIPS alert.
	 */
	private int fipsAlertDisplayCount = 0;
	/**
	 * Delay in milliseconds before the FIPS alert is checked again after it was ignored or while
	 * unregistered.
	 */
	private int FIPS_ALERT_INTERVAL = 5000;
	private Timer fipsAlertTimer = Timer.NULL_TIMER;
	private static final String FIPS_ALERT_TIMER = "FipsAlertTimer";
	private boolean fipsAlertTempSuppress = false;

	/**
	 * 50 ms softkey delay. Feature set updates that arrive inside this window start only one
	 * timer, so only the latest set gets applied. The idle phone timer uses four times this, 200
	 * ms.
	 */
	private int DELAY_TIME_INTERVAL = 50;
	private Timer softkeyDelayTimer = Timer.NULL_TIMER;
	private static final String SOFTKEY_DELAY_TIMER = "softkeyDelayTimer";

	private Timer idlePhoneTimer = Timer.NULL_TIMER;
	private static final String IDLE_PHONE_TIMER = "idlePhoneTimer";
	/**
	 * Eight seconds of no navigation before the expanded line view collapses itself.
	 */
	private int EXPAND_TIME_INTERVAL = 8 * 1000;
	private Timer expandViewTimer = Timer.NULL_TIMER;
	private static final String EXPAND_VIEW_TIMER = "expandViewTimer";

	/**
	 * Start of the minute last reported. updateDateTimeMenu compares minute numbers against it to
	 * catch each minute boundary.
	 */
	long previousTime = System.currentTimeMillis();

	private boolean _paused = false;
	private BooleanProperty prompt4Barge = null;
	private BooleanProperty accessAppsProperty = null;
	/**
	 * True while an actionable call alert, barge alert or FIPS alert child is up. New alerts are
	 * queued instead of shown while it is set. childRemoved clears it only for the children named
	 * "ActionableNewCallAlert" and "AlertModel".
	 */
	private boolean isShowingAlert = false;
	private boolean isPowerDownAlertShowing = false;

	// set while an incoming alert is being removed; queued alerts are not shown meanwhile
	private boolean tempRemovingAlert = false;
	/**
	 * Set while an ended call should be followed at once by a new call for dial tone. setPhoneIdle
	 * does not give focus back while it is set.
	 */
	private boolean isProvidDialTonefromReleaseKey = false;

	// barge alert held back until the session UI is in focus
	private SessionItemModel delayBargeSession = null;
	/**
	 * Whether the delayed barge alert is for CBARGE (true) or BARGE (false).
	 */
	private boolean delayIsCBarge = false;

	private static final int ACTIONABLE_INCOMING_CALL_ALERT_DISABLE = 0;
	private static final int ACTIONABLE_INCOMING_CALL_ALERT_ALL = 1;
	private static final int ACTIONABLE_INCOMING_CALL_ALERT_INVISIBLE = 2;

	/**
	 * initialize forces this to 1 when the property exists. In createNewCallNotification 0 means
	 * toast only, and in isNewCallNotificationNeeded 1 means pop up for every incoming call.
	 */
	private IntegerProperty actionableAlertProperty = null;

	private LongProperty selectedFilterProperty = null;

	/**
	 * Call state of the session just before the change that processCallStateChanged is handling.
	 */
	public int prevCallControlState = 0;

	/**
	 * Temporary NTP address properties, created empty when they do not exist yet so that other
	 * screens can read them.
	 */
	StringProperty ntpIPTempAddr1;
	StringProperty ntpIPTempAddr2;

	/**
	 * Persisted copies of viewID and the line expand state. Their changes come back through
	 * propertyChanged to updateSoftKeys and updateExpandTimer.
	 */
	IntegerProperty viewIdProperty;
	IntegerProperty homeScreenProperty;
	BooleanProperty isLineExpandProperty;

	/**
	 * State of the session whose actionable alert was built last.
	 */
	public int currentCallState = 0;

	/**
	 * Status-bar toggle counter in the mode where ccmMode is 1. Values 0 to 3 show the idle prompt
	 * and 4 to 7 show the date and time, and at 7 it wraps to 0. That gives four ticks of each,
	 * eight seconds per full cycle.
	 */
	private int srstDateTimeDisplayCounter = 0;
	private int maxToggleSRSTStatus = 3;
	private int maxToggleDateTimeStatus = maxToggleSRSTStatus + 4;

	/**
	 * Latest call state processed. setCallStateIcon reads it as well as the session scans, so it
	 * must be stored before that call.
	 */
	private int currState = 0;
	private boolean privacy_Flag = false;
	private boolean remoteUse_Flag = false;
	/**
	 * Cached property, looked up again wherever it is used before its value is read.
	 */
	ByteProperty dndCallAlert;
	/**
	 * True while the latest session processed has a call precedence above 0. It is passed to the
	 * ring configuration, and maskSoftKeys uses it to show only an Answer key for a ringing
	 * selection. Answering or connecting clears it.
	 */
	private boolean mlpp_Flag = false;
	/**
	 * When set, a call cause of 50 no longer raises the transfer complete flag in
	 * processCallStateChanged.
	 */
	private boolean dparkNotified = false;


	/**
	 * Single listener for every timer of this model, told apart by timer name. The expand view
	 * timer either returns to the home view or, if the line view is expanded, collapses it onto
	 * the active line's calls.
	 */
	private ITimerListener theTimerListener = new ITimerListener() {
		OutOfRangeUtility outOfRangeUtility = OutOfRangeUtility.getOutOfRangeUtility();

		public void timerFired(Timer timer) {
			if (timer.timerName.equals(ONE_SECOND_TIMER)) {
				// Locks the anonymous listener object, not the model.
				synchronized (this) {
					handleOneSecondTimer();

				}
			} else if (timer.timerName.equals(FIPS_ALERT_TIMER)) {
				createFipsFailedAlert();
			} else if (timer.timerName.equals(END_CALL_TIMER)) {
				handleEndCallTimer();
			} else if (timer.timerName.equals(SOFTKEY_DELAY_TIMER)) {
				handleSoftkeyDelayTimer();
			} else if (timer.timerName.equals(IDLE_PHONE_TIMER)) {
				handleIdlePhoneTimer();
			} else if (timer.timerName.equals(EXPAND_VIEW_TIMER)) {
				// When the timer fires with the line view collapsed, the screen goes back home.
				// Otherwise the last connected session's line is selected and the expanded view is
				// collapsed.
				if (!CallUi.getCallUIModel().isLineExpandState()) {
					setHomeScreen(HOME_VIEW_ID);
				} else {
					updateSoftKeyAndCallListOfLastConnectedSession();
					JniNativeQtApi.setLineExpand(false);
				}
			}

		}

		public void timerCanceled(Timer timer) {
		}
	};

	/**
	 * Sessions whose call alert could not be shown when they arrived. resumeMe and childRemoved
	 * take them off the front until one still needs a notification, show that one and stop.
	 * insertNewCallAlert puts an entry at the front.
	 */
	private LinkedList queuedAlertSessions = new LinkedList();

	/**
	 * Name of the full display used for the FIPS alert. closeAlert matches the display name
	 * against this literal to tell the FIPS alert apart.
	 */
	public static final String SECD_ERROR_ALERT_NAME = "SECD_ERROR_ALERT_NAME";
	/**
	 * Class objects cached on first use by class$. The service lookups check these fields for null
	 * before resolving the class by name.
	 */
	static Class class$cip$callhist$ICallHistory;
	static Class class$cip$app$INotifier; 
	static Class class$cip$userio$InputManager;

	static Class class$cip$sys$IReset;
	static Class class$cip$mmgr$IMediaManagerUserInput;

	/**
	 * Builds the sub-models and the session maps. A synchronizedMap only locks single calls, so
	 * the code that iterates filteredSessions or endedSessions also holds the map's own lock.
	 */
	public CallUiModel(ICallAgent cmdSink) {
		super("CallUi");
		header = new Header();
		callAgentCmdSink = cmdSink;
		lineListModel = new LineListModel(cmdSink, this);
		simplifiedCallModel = new SimplifiedCallModel(this);
		backgroundVideoModel = new BackgroundVideoModel(this);
		filteredSessions = Collections.synchronizedMap(new LinkedHashMap());
		endedSessions = Collections.synchronizedMap(new LinkedHashMap());

		// Replaces the shared static dial models with new instances: on-hook (true) for dialing
		// from idle, off-hook (false) for dial tone.
		onhookDialModel = new DialModel(true);
		onhookDialFullDisplay = new  DialFullDisplay(onhookDialModel);
		offhookDialModel = new DialModel(false);
		offhookDialFullDisplay = new DialFullDisplay(offhookDialModel);


		dparkNotified = false;
		appStatusModel = new AppStatusModel();


	}

	/**
	 * Creates the queued property listener proxy and subscribes it to the FIPS status only. Every
	 * other subscription made through this proxy happens in initialize.
	 */
	public void appProxyReady() {
		propertyListener = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager()
				.createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
		SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.config.fipsstatus");
	}

	protected void pauseMe() {
		/**
		 * Disable the line feature pacifier timer while paused; it is
		 * reenabled when this model is resumed.
		 */
		if (getLineListModel().isEnablePacifier())
			getLineListModel().disablePacifier();

		// Set before the children are closed so that isPaused is already true. The close then uses
		// closeWindow for a plain DialModel and leaves the simplified new call open.
		_paused = true;

		// Closes the call children while keeping consultation children (bNoChat) and full-screen
		// video (bNoFullVideo).
		this.sendCloseFeatureToChildren(true, true, true);
		appFocusTemporary = false;
	}

	/**
	 * Shows the lock screen again when the keypad is locked, no child is open,
	 * the phone is idle or ringing and no call is connected, held or parked.
	 */
	protected void tryToshowLockScreenOnResumeMe() {
		boolean phoneIsIdle = false;

		if (Property.propertyExists("device.callagent.phoneidle")) {
			BooleanProperty pIdleLED = (BooleanProperty) Property.getProperty("device.callagent.phoneidle");
			phoneIsIdle = pIdleLED.getValue();
		}
		boolean hasChild = hasChildren();
		// Each call agent and lock screen check falls back to false when there is no instance, so
		// a missing agent never triggers the lock screen.
		boolean isConnected = (CallAgent.getInstance() != null) ? CallAgent.getInstance().isConnected() : false;
		boolean isRinging = (CallAgent.getInstance() != null) ? CallAgent.getInstance().isRinging() : false;
		boolean isHeld = (CallAgent.getInstance() != null) ? CallAgent.getInstance().isHeld() : false;
		boolean isParked = (CallAgent.getInstance() != null) ? CallAgent.getInstance().isParked() : false;
		boolean isKeypadLocked = (LockScreenUI.getInstance() != null) ? LockScreenUI.getInstance().isKeypadLocked() : false;
		boolean isStatusBarShowing = (LockScreenUI.getInstance() != null) ? LockScreenUI.getInstance().isStatusBarShowing() : false;

		TraceDefaults.debug(getClass().getName(), "tryToshowLockScreenOnResumeMe", (new StringBuffer())
				.append("phoneIsIdle:").append(phoneIsIdle)
				.append(", hasChild:").append(hasChild)
				.append(", isConnected:").append(isConnected)
				.append(", isRinging:").append(isRinging)
				.append(", isHeld:").append(isHeld)
				.append(", isParked:").append(isParked)
				.append(", isKeypadLocked:").append(isKeypadLocked)
				.append(", statusIsShowning:").append(isStatusBarShowing)
				.toString());

		// A ringing phone still counts, so an incoming call does not keep the lock screen away,
		// but a connected, held or parked call does.
		if (!hasChild && isKeypadLocked && (phoneIsIdle || isRinging) && !isConnected && !isHeld && !isParked) {
			TraceDefaults.notice(getClass().getName(), "tryToshowLockScreen", "to show lock screen again");
			LockScreenUI.getInstance().showLockScreenAgin();
		}
	}

	protected void resumeMe() {

		// Runs first so the lock screen can come back before any queued alert or barge alert is
		// shown.
		tryToshowLockScreenOnResumeMe();

		// Refreshes the status bar and LEDs at once instead of waiting for the next tick.
		handleOneSecondTimer();

		if (getLineListModel().isEnablePacifier())
			getLineListModel().enablePacifier();

		// Cleared before the queue is drained, because the alert and close paths check isPaused.
		_paused = false;
		if (!queuedAlertSessions.isEmpty()) {
			synchronized (queuedAlertSessions) {
				// only handle one notification if there are more than one
				while (!queuedAlertSessions.isEmpty()) {
					// Sessions that no longer need a notification are dropped here, not put back.
					SessionItemModel curSession = (SessionItemModel) queuedAlertSessions.remove(0);
					// ignore session visibility while resuming
					if (isNewCallNotificationNeeded(curSession, false, true)) {
						// The alert is built only if the app is not in focus. The loop stops
						// either way once a session qualifies.
						if (!getApplicationProxy().isAppInFocus())
							createNewCallNotification(curSession, curSession.getCallState());
						break;
					}
				}
			}
		}

		// show a barge alert that was delayed while the session UI was not in focus
		if (delayBargeSession != null && delayBargeSession.getCallState() == CallControlState.REMOTEINUSE.getId()) {
			debug("resumeMe", (new StringBuffer())
					.append("SessionUI got focus, now display delayed Barge alert").toString());
			displayBargeAlert(delayBargeSession, delayIsCBarge);
		}

		// display the softkeys for an embrace line when resumed
		if (bIsEmbraceLineSelected())
		{
			// Embrace softkeys are built from getFeatures, with maskEmbraceSoftKeys applied on
			// top.
			setDynamicFeatures(maskEmbraceSoftKeys(getFeatures()));
		}

		JniNativeQtApi.setsettingAppOpen(false);

	}

	// selects the proper child view when a child is opened
	protected void childOpened(String childName) {
		// When full-screen video opens while a transfer or conference complete child is also open,
		// the complete model keeps the selection. Opening CallDetail selects CallDetail and
		// deselects every other child.
		super.childOpened(childName);

		if ("VideoFullScreen".equals(childName)) {
			SLComponentModel videoFullScreenModel = null;
			SLComponentModel conferenceOrTransferCompleteModel = null;

			// The loop keeps the last VideoFullScreenModel and the last complete model found among
			// the children.
			Object[] objs = getChildrenObjects();
			for (int i = 0; i < objs.length; i++) {
				SLComponentModel model = (SLComponentModel) objs[i];
				if (model instanceof VideoFullScreenModel) {
					videoFullScreenModel = model;
				}
				if (model instanceof ConferenceCompleteModel || model instanceof TransferCompleteModel) {
					conferenceOrTransferCompleteModel = model;
				}
			}

			if (videoFullScreenModel != null && conferenceOrTransferCompleteModel != null) {
				// deselect the full screen video
				videoFullScreenModel.getView().select(false, videoFullScreenModel.getName());
				// select the conference/transfer complete model
				conferenceOrTransferCompleteModel.getView().select(true,
						conferenceOrTransferCompleteModel.getName());
			}
		} else if ("CallDetail".equals(childName)) {
			Object[] objs = getChildrenObjects();
			for (int i = 0; i < objs.length; i++) {
				SLComponentModel model = (SLComponentModel) objs[i];
				model.getView().select("CallDetail".equals(model.getName()), model.getName());
			}
		}
	}

	// refilters the sessions, shows queued alerts and reselects the remaining child when a child is removed
	public void childRemoved(String childName) {
		// Closing CallDetail only removes the child; the session list is not refiltered. For any
		// other child the list may be refiltered, queued alerts shown, and the selection or focus
		// moved to what remains.
		TraceDefaults.debug(getClass().getName(), "childRemoved", "child " + childName + " closed");
		if ("CallDetail".equals(childName)) {
			TraceDefaults.debug(getClass().getName(), "childRemoved", "do not re-filter sesson list after call deatil window is closed");
			super.childRemoved(childName);
		} else {
			// Refilters here only when no alert is up and the last child has just gone.
			if (!isShowingAlert && !hasChildren()) {
				TraceDefaults.debug(getClass().getName(), "childRemoved", "no children, no alerting");
				filterSessionList();
			}

			// Passes true so only the background video follows the active line here; full-screen
			// video is never opened from this path.
			toggleVideoOnLine(true);

			/** If Alert Dialog is showing, set isShowingAlert flag to false */
			if (childName.equals("ActionableNewCallAlert") || (childName.equals("AlertModel"))) {
				// These two child names are the alert children, and removing one frees the slot
				// for the next queued alert.
				isShowingAlert = false;
			}

			/** Handle queued alerts */
			if (!queuedAlertSessions.isEmpty() && !_paused && getApplicationProxy().isAppInFocus()
					&& !isShowingAlert && !videoWindowExists() && !tempRemovingAlert) {
				// Only one queued alert is shown. The return skips the child reselection below,
				// because the new alert is now the open child.
				synchronized (queuedAlertSessions) {
					while (!queuedAlertSessions.isEmpty()) {
						SessionItemModel curSession = (SessionItemModel) queuedAlertSessions.remove(0);
						// ignore session visibility
						if (isNewCallNotificationNeeded(curSession, false, true)) {
							createNewCallNotification(curSession, curSession.getCallState());
							return;
						}
					}
				}
			}

			// Snapshot of the children left after the removal.
			Object[] objs = getChildrenObjects();

			// The actionable alert is gone, so the blocking flag set by insertNewCallAlert is
			// cleared and every remaining call child is told that no alert is showing.
			if (childName.equals("ActionableNewCallAlert")) {
				tempRemovingAlert = false;
				if (objs.length > 0) {
					for (int i = 0; i < objs.length; i++) {
						SLComponentModel model = (SLComponentModel) objs[i];
						if (model instanceof CallUiChildIF) {
							((CallUiChildIF) model).alertShowing(false);
						}
					}
				}
			}

			// With no children left the model reopens itself, refilters, and shows a barge alert
			// that was held back while other windows were open.
			if (!hasChildren()) {
				openMe();
				TraceDefaults.debug(getClass().getName(), "childRemoved", "child " + childName + " to re-filter session list");
				filterSessionList();
				if (getApplicationProxy().isAppInFocus() && !hasChildren() && (delayBargeSession != null) && delayBargeSession.getCallState() == CallControlState.REMOTEINUSE.getId()) {
					displayBargeAlert(delayBargeSession, delayIsCBarge);
				}
			} else {
				// Otherwise the first remaining child gets the selection. After CallAuth closes,
				// the dial window is resumed only when it is the sole child left.
				SLComponentModel model = (SLComponentModel) objs[0];
				model.getView().select(true, model.getName());
				if (childName.equals("CallAuth")) {
					resumeOffHookDialing();
				} else {
					model.getView().resumeApp();
				}
			}
		}
	}

	// resumes the off-hook dial screen when it is the only child left
	private void resumeOffHookDialing() {
		Object[] objs = getChildrenObjects();
		// Acts only when exactly one child remains and it is a DialModel.
		if (objs.length == 1 && objs[0] instanceof DialModel) {
			((SLComponentModel) objs[0]).getView().resumeApp();
		}
	}


	protected void initialize()
	{
                // Starts with the native settings app marked closed. resumeMe makes the same call
                // again.
                JniNativeQtApi.setsettingAppOpen(false);
		// Sub-models are initialized before the property listeners below can report changes into
		// them.
		lineListModel.initialize();
		simplifiedCallModel.initialize();
		focusElement = "HEADER";
		// -1 clears the list selection. setSelectedIndex also restores the header prompt and
		// queues a session LED update.
		setSelectedIndex(-1);
		// The actionable incoming call alert setting is forced to 1 whenever the property exists.
		if(Property.propertyExists("device.settings.config.vendorconfig.actionableincomingcallalert"))
		{
			actionableAlertProperty = (IntegerProperty)Property.getProperty("device.settings.config.vendorconfig.actionableincomingcallalert");
			if(actionableAlertProperty != null)
			{
				actionableAlertProperty.setValue(1);
			}
		}
		// The transfer complete flag is created as false when missing, so the listener below has a
		// property to watch and featureInvoked and processCallStateChanged can set it.
		if(!SystemManager.getPropertyManager().propertyExists("device.prefs.transfercomplete"))
		{
			BooleanProperty property = new BooleanProperty(false);
			SystemManager.getPropertyManager().addProperty(property, "device.prefs.transfercomplete", false);
		}
		// Most subscriptions use the queued propertyListener, so their changes reach
		// propertyChanged through the application's queue.
		SystemManager.getPropertyManager().addListener(propertyListener, "device.prefs.transfercomplete");
		if(SystemManager.getPropertyManager().propertyExists("device.prefs.linefilter.selectedindex"))
		{
			selectedFilterProperty = (LongProperty)SystemManager.getPropertyManager().getProperty("device.prefs.linefilter.selectedindex");
		}
		SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.fullyregistered");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.sessionui.activefilter");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.callagent.messages.*");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.callagent.forward.*");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.callagent.callcount");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.config.vendorconfig.allcallsonprimary");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.prefs.linefilter.selectedindex");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.prefs.linefilter*");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.callagent.callfeaturesenabled");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.accessories.bt.hfuconnected");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.config.vendorconfig.accessapps");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.config.vendorconfig.scanningmode");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.config.sipprofile.sipcallfeatures.privacy");
		// The phone idle, view id, line expand and WLAN properties are registered with this model
		// directly rather than through the queued proxy.
		SystemManager.getPropertyManager().addListener(this, "device.callagent.phoneidle");
		if(SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
			SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
		// View id and line expand state are persisted properties, created with 0 and false on
		// first start.
		if(!SystemManager.getPropertyManager().propertyExists("device.sessionui.viewid"))
		{
			viewIdProperty = new IntegerProperty(0);
			SystemManager.getPropertyManager().addProperty(viewIdProperty, "device.sessionui.viewid", true);
		} else
		{
			viewIdProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.sessionui.viewid");
		}
		SystemManager.getPropertyManager().addListener(this, "device.sessionui.viewid");
		if(!SystemManager.getPropertyManager().propertyExists("device.sessionui.islineexpand"))
		{
			isLineExpandProperty = new BooleanProperty(false);
			SystemManager.getPropertyManager().addProperty(isLineExpandProperty, "device.sessionui.islineexpand", true);
		} else
		{
			isLineExpandProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.sessionui.islineexpand");
		}
		SystemManager.getPropertyManager().addListener(this, "device.sessionui.islineexpand");
		// The header starts from the current audio path, mute and ringer values, and each one is
		// watched for later changes only when its property exists.
		if(SystemManager.getPropertyManager().propertyExists("device.settings.isheadsetdefaultaudio"))
		{
			if(header != null)
			{
				header.setHeadsetMode(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.isheadsetdefaultaudio")).getValue());
				notifyUpdateToView(CallUiConstants.FIELD_HEADER_AUDIO_PATH);
			}
			SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.isheadsetdefaultaudio");
		}
		if(SystemManager.getPropertyManager().propertyExists("device.settings.isdevicedefaultaudio"))
		{
			if(header != null)
			{
				header.setDeviceMode(((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.isdevicedefaultaudio")).getValue());
				notifyUpdateToView(CallUiConstants.FIELD_HEADER_AUDIO_PATH);
			}
			SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.isdevicedefaultaudio");
		}
		if(SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.mutestate"))
		{
			if(header != null)
			{
				header.setMuteState(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.mutestate")).getValue());
				notifyUpdateToView(CallUiConstants.FIELD_HEADER_MUTE);
			}
			SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.mediamanager.mutestate");
		}
		if(SystemManager.getPropertyManager().propertyExists("device.prefs.ringeroff"))
		{
			if(header != null)
			{
				header.setRingerEnabled(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.ringeroff")).getValue());
				notifyUpdateToView(CallUiConstants.FIELD_HEADER_RINGER_STATE);
			}
			SystemManager.getPropertyManager().addListener(propertyListener, "device.prefs.ringeroff");
		}		
		SystemManager.getPropertyManager().addListener(this, "device.settings.wlan.exceededmediumtime");		
		// The date/time menu flag is created as true when missing. Its value only matters through
		// the toggles made later.
		if(!SystemManager.getPropertyManager().propertyExists("device.settings.config.datietime.update"))
		{
			dateTimeMenuUpdate = new BooleanProperty(true);
			SystemManager.getPropertyManager().addProperty(dateTimeMenuUpdate,"device.settings.config.datietime.update",true);
		}else{
			dateTimeMenuUpdate =(BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.datietime.update");
		}
   
		if(!SystemManager.getPropertyManager().propertyExists("device.settings.config.datetimesetting.ntpaddrtemp1"))
		{
			ntpIPTempAddr1 = new StringProperty("");
			SystemManager.getPropertyManager().addProperty(ntpIPTempAddr1, "device.settings.config.datetimesetting.ntpaddrtemp1");
		} else
		{
			ntpIPTempAddr1 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.datetimesetting.ntpaddrtemp1");
		}
		if(!SystemManager.getPropertyManager().propertyExists("device.settings.config.datetimesetting.ntpaddrtemp2"))
		{
			ntpIPTempAddr2 = new StringProperty("");
			SystemManager.getPropertyManager().addProperty(ntpIPTempAddr2, "device.settings.config.datetimesetting.ntpaddrtemp2");
		} else
		{
			ntpIPTempAddr2 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.datetimesetting.ntpaddrtemp2");
		}
		// These properties are looked up without an existence check, and most are used later
		// without a null check.
		theActiveFilter = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.sessionui.activefilter");
		fullyRegisteredProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
		activeCallCountProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callcount");
		callPreservationProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
		allCallsOnPrimary = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.allcallsonprimary");
		revertToAllCalls = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.reverttoallcalls");
		callFeaturesProp = (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
		cameraShutterStateProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.camerashutterstate");
		wlanExceededMediumTime = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.exceededmediumtime");
		// Hook switch features reach featureInvoked through this queued proxy, once
		// reservationGranted subscribes it to the resource.
		featureProxy = (IFeatureListener.Proxy)getApplicationProxy().getQueueManager().createProxy(new IFeatureListener.Dispatcher(this), IFeatureListener.FAMILY);
		// Both hook switch resources are reserved at priority 31 and requested straight away;
		// reservationGranted and reservationRevoked handle the outcome.
		onHookSwitchReservation = SystemManager.getResource("onhookswitch").createReservation(this, 31);
		offHookSwitchReservation = SystemManager.getResource("offhookswitch").createReservation(this, 31);
		hookSwitchReservationProxy = (IResourceListener.Proxy)getApplicationProxy().getQueueManager().createProxy(new IResourceListener.Dispatcher(this), IResourceListener.FAMILY);
		onHookSwitchReservation.setRequested(true);
		offHookSwitchReservation.setRequested(true);
		TraceDefaults.debug(getClass().getName(), "initialize", (new StringBuffer()).append("offHookSwitchReservation:").append(offHookSwitchReservation).toString());
		// All timers deliver to theTimerListener through this subscription, so it must exist
		// before any Timer below is created.
		timerProxy = (ITimerListener.Proxy)proxy.subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(theTimerListener));
		// The duration timer is passed 0 where the single-shot timers pass 1. It is the tick
		// behind handleOneSecondTimer.
		if(!durationTimer.getIsRunning())
		{
			durationTimer = new Timer(timerProxy, 1000L, 0, "OneSecondTimer");
		}
		// Call history events arrive through a queued proxy. dispose removes the same proxy from
		// the history service.
		callHistLsnrProxy = (ICallHistoryListener.Proxy)getApplicationProxy().getQueueManager().createProxy(new ICallHistoryListener.Dispatcher(this), ICallHistoryListener.FAMILY);
		iCallHistory = (ICallHistory)SystemManager.getService(class$cip$callhist$ICallHistory != null ? class$cip$callhist$ICallHistory : (class$cip$callhist$ICallHistory = class$("cip.callhist.ICallHistory"))).getInterface(class$cip$callhist$ICallHistory != null ? class$cip$callhist$ICallHistory : (class$cip$callhist$ICallHistory = class$("cip.callhist.ICallHistory")));
		iCallHistory.addCallHistoryListener(callHistLsnrProxy);
		iNotifier = (INotifier)SystemManager.getService(class$cip$app$INotifier != null ? class$cip$app$INotifier : (class$cip$app$INotifier = class$("cip.app.INotifier"))).getInterface(class$cip$app$INotifier != null ? class$cip$app$INotifier : (class$cip$app$INotifier = class$("cip.app.INotifier")));
		sessionsWithNotifications = new HashMap();
		appStatusModel.initialize();
		incomingCallToastTimer = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.toast.incomingcalltoasttimer");
		prompt4Barge = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.promptForBarge");
		micInstallProp =(CertificateProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.micinstalled");
		certProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.micinstalledState");
		// Copies the certificate value into the install state property and commits it so it is
		// stored.
		if(micInstallProp != null && certProp != null){
			certProp.setValue(micInstallProp.getCertificateValue());
			certProp.commit();
		}
		// When the installed certificate's text equals phrase 758, phrase 7237 is persisted as a
		// status message.
		if(micInstallProp!=null && (micInstallProp.toString()).equals(PhraseTags.getPhraseText(758)))
		{
			StatusProperty statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
			statusProperty.persistValue(PhraseTags.getPhraseText(7237));
		}	
		automaticDatetimeProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.automaticdatetime");
		timeFormatProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.timeformat");
		automaticTimeZoneProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.automatictimezone");
		dateFormatProperty = (StringProperty) SystemManager.getPropertyManager().getProperty("device.prefs.serverdateformat");
		dateTimeSettings = new DateTimeSettingModel();
		accessAppsProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.accessapps");
		// Passes the apps access setting to the native layer now; later changes come through
		// propertyChanged.
		JniNativeQtApi.setApplicationAccess(accessAppsProperty.getValue());
		// Always passes true to setTakeAction.
		JniNativeQtApi.setTakeAction(true);
		// The phone may have registered before the call screen first got focus.
		if (fullyRegisteredProperty.getValue())
			inService();
	}

	protected void dispose()
	{
		// Clears the status bar first, then disposes the sub-models and removes each listener
		// added in appProxyReady and initialize.
		QtProvider.setStatusBarMessage("");
		lineListModel.dispose();
		simplifiedCallModel.dispose();
		appStatusModel.dispose();
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.sessionui.activefilter");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.callagent.messages.*");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.callagent.forward.*");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.vendorconfig.allcallsonprimary");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.fipsstatus");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.prefs.linefilter.selectedindex");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.prefs.linefilter*");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.isheadsetdefaultaudio");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.callagent.callfeaturesenabled");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.accessories.bt.hfuconnected");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.prefs.transfercomplete");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.vendorconfig.accessapps");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.vendorconfig.scanningmode");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.sipprofile.sipcallfeatures.privacy");
		SystemManager.getPropertyManager().removeListener(this, "device.callagent.phoneidle");
		SystemManager.getPropertyManager().removeListener(this, "device.sessionui.viewid");
		SystemManager.getPropertyManager().removeListener(this, "device.sessionui.islineexpand");
		SystemManager.getPropertyManager().removeListener(this, "device.settings.wlan.exceededmediumtime");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.fullyregistered");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.callagent.callcount");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.isdevicedefaultaudio");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.mediamanager.mutestate");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.prefs.ringeroff");
		if(SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
			SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
		// The call history listener is removed before the proxy and service references are
		// dropped.
		iCallHistory.removeCallHistoryListener(callHistLsnrProxy);
		callHistLsnrProxy = null;
		iCallHistory = null;
		actionableAlertProperty = null;
		selectedFilterProperty = null;
		// Requests are withdrawn before the reservations are disposed, and the queue proxies are
		// removed afterwards.
		onHookSwitchReservation.setRequested(false);
		offHookSwitchReservation.setRequested(false);
		onHookSwitchReservation.dispose();
		offHookSwitchReservation.dispose();
		getApplicationProxy().getQueueManager().removeProxy(featureProxy);
		getApplicationProxy().getQueueManager().removeProxy(hookSwitchReservationProxy);
		// The session maps and the toast map are emptied so they hold no sessions after disposal.
		filteredSessions.clear();
		endedSessions.clear();
		sessionsWithNotifications.clear();
		// Each timer is cancelled and then set to null, not back to NULL_TIMER.
		durationTimer.cancel();
		durationTimer = null;
		softkeyDelayTimer.cancel();
		softkeyDelayTimer = null;
		idlePhoneTimer.cancel();
		idlePhoneTimer = null;
		endCallTimer.cancel();
		endCallTimer = null;
		timerProxy.dispose();
		// The expand view timer can already be null after a collapse, hence the check.
		if(expandViewTimer != null)
		{
			expandViewTimer.cancel();
			expandViewTimer = null;
		}
		activeCallCountProperty = null;
		allCallsOnPrimary = null;
		revertToAllCalls = null;
		callFeaturesProp = null;
	}

	protected void deactivated()
	{
		super.deactivated();
	}

	protected void activated(int i)
	{
		super.activated(i);
	}
	
	private void openShowDetail()
	{
		// CallDetail never opens for an embrace line, and at most one CallDetail child exists. Any
		// alert is closed before the detail view opens.
		SessionItemModel item = (SessionItemModel)getSelectedEntry();
		if(item != null && item.getIsEmbraceLine())
		{
			return;
		}
		if(item != null && getChild("CallDetail") == null)
		{
			closeAlert();
			CallDetailModel callDetailModel = new CallDetailModel(item, lineListModel);
			new SLComponentView(callDetailModel, new CallDetailFullDisplay(""));
			addChild(callDetailModel);
			openChild(callDetailModel.getName());
		}
	}

   // -----------------------------------------------------------
   // Handlers
   // -----------------------------------------------------------

   /**
    * Dispatches an invoked softkey feature
    *
    * @param feature the feature
    * @param focus The focus of the feature
    */
   public void featureInvoked(Feature feature, int focus) {
      // ---------------------------------------------
      // Intercept HOME screen FAVORITES invocation
      // ---------------------------------------------
      if (feature instanceof ApplicationFeature 
         && feature.getData().equals(Features.FAVORITES)) {
         // The Favorites key is handled here by running the Key:Favorites URI, before any
         // registration check.
         UriRegistry.executeUri("Key:Favorites");
         return;
      }

      // Any softkey press collapses an expanded line view while calls exist.
      if(CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0  && isLineExpandState()) {
         JniNativeQtApi.setLineExpand(false);
      }

      // Compares the exact class, so subclasses of HookSwitchFeature take the else branch.
      if (feature.getClass() == HookSwitchFeature.class) {
              
         // Hook switch events are ignored until the phone is registered.
         if (!registered) {
           return;
         } else if ((feature instanceof CallControlFeature) 
            && feature.getData().equals(CallControlFeature.REDIAL)) {

            // Redial goes to the call agent service with REDIAL rather than through a session.
            ICallAgent callAgent = (ICallAgent) SystemManager.getService(ICallAgent.class)
               .getInterface(ICallAgent.class);

            TraceDefaults.debug(getClass().getName(), "featureInvoked", "to redial");
            callAgent.featureInvoked(CallControlFeature.REDIAL, 0);

            return;
         }

         // Marks the new call as started by going off hook. processCallStateChanged reads this
         // flag and clears it once a dial decision has been made or the call leaves OFFHOOK.
         if ( ((String)feature.getData()).equals("offhookswitch")) {
            isOffHookEvent = true;
         }

         IntegerProperty prop = (IntegerProperty) Property.getProperty( 
               "device.settings.config.vendorconfig.sendkeyaction");  
         CallUiModel model = CallUi.getCallUIModel();

         // Passes 1, 7 and true so toDialSpeedDialOrIntercom goes straight to checking the focused
         // line's key type. Returns if it dialed.
         if (toDialSpeedDialOrIntercom(1, 7, true, "featureInvoked")) {
            return;
         } 
         
         // The off-hook event reaches the line list only when sendkeyaction is 1 or the current
         // call is PARKREVERTED; otherwise it has no effect here.
         if(prop.getValue() == 1 ||
            model.getCallState() == CallControlState.PARKREVERTED.getId()) {
               TraceDefaults.debug(getClass().getName(), "featureInvoked",
                     "to send offhook event to LineListModel");
               getLineListModel().featureInvoked(feature, 0);       
         }
      } else {
         // All other features are routed by focus: LIST focus with a selected session goes to that
         // session, and header focus goes to the line list model.
         isOffHookEvent = false;
         // Widget Focus and the item is not empty
         if (focusElement.equals("LIST") && getSelectedIndex() != -1) {
            // Answers the selected session and clears mlpp_Flag, so maskSoftKeys stops forcing the
            // answer-only softkey set.
            if (feature.getData().equals(Features.ANSWER)) {                  
               SessionItemModel item = (SessionItemModel) getSelectedEntry();
               if(null != item && null != item.getCallCommandProxy()) {
                  mlpp_Flag = false;
                  item.getCallCommandProxy().featureInvoked(
                                     CallControlFeature.ANSWER, 0);                        
               }
            }

            SessionItemModel item = (SessionItemModel)getSelectedEntry();
            
            // The detail window is used for non-conference calls, in the mode the warnings call
            // SRST (ccmMode 1), or when the conference list is off. A conference call whose
            // feature id is 30 instead sends CALL_DETAIL to the call itself.
            if(feature.equals(CallControlFeature.CALL_DETAIL) && 
               (!item.isConferenceCall() 
                  || (FeatureKeyHandler.getInstance().getCcmMode() == 1)
                  || (FeatureKeyHandler.isCnfListEnabled() == false))) {
               if (item.isConferenceCall() && 
                  ((CallControlFeature)feature).getFeatureId() == 30) {
                  item.getCallCommandProxy().featureInvoked(
                          CallControlFeature.CALL_DETAIL, 0);
               } else {
                  openShowDetail();
               }
            } else if (feature instanceof ApplicationFeature
               && feature.getData().equals(Features.SHOW_VIDEO)) {
               // Opens full-screen video for the selected call only when no video window exists
               // yet.
               if (!videoWindowExists()) {
                  item.setVideoHidden(false);

                  int callingNumber = item.getCallNumber();
                  debug("featureInvoked", "showVideo: open video");
                  openFullScreenVideo(callingNumber);
               }
            } else if (feature instanceof ApplicationFeature
               && feature.getData().equals(Features.CANCEL)) {
               // Cancel resets the softkeys of every session on the active line and returns
               // without dispatching.
               closeSelection();
               return;
            } else {

               // Nothing can be dispatched without a selected session and its command proxy.
               if(null == item || null == item.getCallCommandProxy()) { 
                  System.out.println("warnning: featureInvoked is " +
                     "not handled in CallUiModel");
                  return; 
               }
            
               // Compares the exact class. Most branches return after handling; the remaining ones
               // fall through to dispatch the feature to the selected call below.
               if (feature.getClass() == CallControlFeature.class) {
   
                  // If call BARGE or CBARGE is invoked
                  if (feature.equals(CallControlFeature.CBARGE)) {
                     // Barge and CBARGE go through invokeBarge, which may show a prompt or delay
                     // the barge instead of invoking it at once.
                     invokeBarge(item, true);
                     return;
                  } else if (feature.equals(CallControlFeature.BARGE)) {
                     invokeBarge(item, false);
                     return;
                  } else if (feature.equals(CallControlFeature.PARK)) {
                     invokeCallPark();
                     return;
                  } else if (feature.equals(CallControlFeature.MCID)) {
                     invokeMCIDPrompt();
                     // MCID first shows its prompt toast, then invokes the feature on the call.
                     item.getCallCommandProxy().featureInvoked(CallControlFeature.MCID,0);
                     return;
                  } else if (feature.equals(CallControlFeature.JOIN)) {
                     item.getCallCommandProxy().featureInvoked(CallControlFeature.JOIN,0);
                     // JOIN is sent to the selected call first, then processJoin merges the held
                     // and connected calls across all lines.
                     processJoin(item);
                     return;
                  } else if (feature.equals(CallControlFeature.IDIVERT)) {
                     item.getCallCommandProxy().featureInvoked(CallControlFeature.IDIVERT,0);
                     return;
                  } else if (feature.equals(CallControlFeature.DIRTRFR)) {
                     item.getCallCommandProxy().featureInvoked(CallControlFeature.DIRTRFR,0);
                     // DIRTRFR is invoked on the call, then the direct transfer picker opens when
                     // more than one session exists and the call is connected.
                     processDirectXfer(item, feature);
                     return;
                  } else if (feature.equals(CallControlFeature.ACTIVE_CALLS)) {
                     item.getCallCommandProxy().featureInvoked(CallControlFeature.JOIN,0);
                     // ACTIVE_CALLS sends JOIN to the call and opens the merge selection list.
                     processJoinForSelectCalls(item);
                     return;
                  } else if (feature.equals(CallControlFeature.TRANSFER)) {
                     // On a connected call Transfer starts a transfer. A conference call in mode 1
                     // and intercom calls are refused. In any other state the press completes the
                     // transfer, and call cause 50 also sets the transfer complete flag, whose
                     // change shows a toast in propertyChanged and then resets it.
                     if (item.getCallState() == CallControlState.CONNECTED.getId()) {
                        if (item.isConferenceCall() 
                                   && (FeatureKeyHandler.getInstance().getCcmMode() == 1)) {
                           warn("processXferKey()",
                                   "SRST can't support to transfer one conference call");
                           return;
                        }
                        if (item.isIntercomCall()) {
                           warn("processXferKey()", "Can't support to transfer one intercom call.");
                           return;
                        }
                        item.getCallCommandProxy().featureInvoked(feature, focus);
                     } else {
                        int function = item.getCallFeature().getCallCause();
                        // Call cause 50 turns on the transfer complete preference
                        switch (function) {
                        case 50:
                           BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager()
                           .getProperty("device.prefs.transfercomplete");
                           // The flag is set only when it is still false, so only a real change is
                           // committed.
                           if (!prop.getValue()) {
                              prop.setValue(true);
                              prop.commit();
                           }
                           break;
                        default:
                           break;
                        }
                        // Complete transfer
                        item.getCallCommandProxy().featureInvoked(
                                CallControlFeature.COMPLETE_TRSF, focus);
                        closeSelection();
                     }
                     return;
                  } else if (feature.equals(CallControlFeature.CONFERENCE)) {

                     // Same rules as Transfer: on a connected call it starts a conference, in any
                     // other state it sends COMPLETE_CONF and resets the softkeys.
                     if (item.getCallState() == CallControlState.CONNECTED.getId()) {
                        if (item.isConferenceCall() 
                                   && (FeatureKeyHandler.getInstance().getCcmMode() == 1)) {
                           warn("processXferKey()",
                                   "SRST can't support to transfer one conference call");
                           return;
                        }
                        if (item.isIntercomCall()) {
                           warn("processXferKey()", "Can't support to transfer one intercom call.");
                           return;
                        }
                        item.getCallCommandProxy().featureInvoked(feature, focus);
                     } else {
                        // Complete conferencing
                        item.getCallCommandProxy().featureInvoked(CallControlFeature.COMPLETE_CONF, focus);
                        closeSelection();
                     }
                     return;
                  } else if (((CallControlFeature) feature).getFeatureId() == 35) {
                     // Feature id 35 marks in LineKeyManager that the user invoked it, then falls
                     // through to dispatch.
                     LineKeyManager.getInstance().setUserInvokeHlog(true);
                  } else if (feature.equals(CallControlFeature.NEW_CALL)) {
                     // NEW_CALL moves the active filter to the focused line, converting the
                     // 0-based native index to a 1-based line (index 0 gives filter 1). A line
                     // that isLine_BLF_SD reports true for is left alone, and the line list
                     // handles the call.
                     setPhoneNoActiveCalls(false);
                     if ((theActiveFilter.getValue() - 1) != QtProvider.getLineIndex() && !isLine_BLF_SD( QtProvider.getLineIndex()+1)) {
                        theActiveFilter.setValue(QtProvider.getLineIndex() + 1);
                     }
                     getLineListModel().featureInvoked(feature, 0);
                     return;
                  } else if (feature.equals(CallControlFeature.ANSWER)) {
                     // On the embrace line, c_calls counts the sessions on line instance 2. With 3
                     // or more, the EmbraceMaxCalls dialog opens instead of answering. Off the
                     // embrace line, the filter moves to the focused line and the answer is
                     // dispatched below.
                     int c_calls = 0;

                     if (bIsEmbraceLineSelected()) {
                        if (filteredSessions != null && filteredSessions.size() > 0) { // concurrent access
                           synchronized (filteredSessions) {
                              List sessions = new ArrayList(filteredSessions
                              .size());

                              Iterator i = filteredSessions.keySet().iterator();
                              while (i.hasNext()) {
                                 SessionItemModel model = (SessionItemModel) filteredSessions
                                 .get((Integer) i.next());
                                 if (model.getLineInstance() == 2) {
                                    ++c_calls;
                                 }
                              }
                           }
                        }
                        debug("featureInvoked", "current embrace calls = " + c_calls);
                        if (c_calls >= 3) {
                           EmbraceMaxCalls embraceMaxCallDlg = new EmbraceMaxCalls(
                                   (SessionItemModel) getSelectedEntry());
                           embraceMaxCallDlg.setView(new SLComponentView(embraceMaxCallDlg,
                                   new SessionListFullDisplay("")));
                           addChild(embraceMaxCallDlg);
                           openChild(embraceMaxCallDlg.getName());
                           return;
                        }
                     } else {
                        // Sets the active filter to the focused line before the ANSWER falls
                        // through to dispatch.
                        theActiveFilter.setValue(QtProvider.getLineIndex() + 1);
                     }
                  } else if (feature.equals(CallControlFeature.ABBRDIAL)) {
                     // During simplified dialing, speed dial is handled by simplifiedCallModel
                     // before the feature is dispatched.
                     if (item.isSimplifiedDialing()) {
                        simplifiedCallModel.handleSpeedDialKey(item);

                        item.getCallCommandProxy().featureInvoked(feature, focus);
                        return;
                     }
                  } else if( ((CallControlFeature) feature).getFeatureId() == 22 ) {
                     // Feature id 22 goes to the active session, not to the selected one.
                     SessionItemModel item2 = getLineListModel().getActiveSession();
                     if(null != item2) {
                        item2.getCallCommandProxy().featureInvoked(feature, focus);
                        return;
                     }
                  }
               }

               // Dispatch to the call agent
               item.getCallCommandProxy().featureInvoked(feature, focus);
            }
         } else {
            // With header focus, call control feature ids 17, 34, 18 and 16 end a dialing or
            // intercom session. For any other state except OFFHOOK they close the children
            // instead.
            if (feature.getClass() == CallControlFeature.class) {
            
               CallControlFeature ccf = (CallControlFeature) feature;

               if (ccf.getFeatureId() == 35) {
                  LineKeyManager.getInstance().setUserInvokeHlog(true);
               } else if (ccf.getFeatureId() == 17 
                  || ccf.getFeatureId() == 34
                  || ccf.getFeatureId() == 18
                  || ccf.getFeatureId() == 16) {
                  SessionItemModel item = getLineListModel().getActiveSession();
                  if (null != item) {
                     // State of the active session, checked before deciding between ending it and
                     // closing children.
                     int state = item.getCallState();
                     if (state == CallControlState.DIALING.getId() 
                           || CallSessionFilter.isIntercomSession(item)) {
                        item.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
                     } else if (state != CallControlState.OFFHOOK.getId()) {
                        sendCloseFeatureToChildren(true);
                     }
                  }
               } else if(((CallControlFeature) feature).getFeatureId() == 22 ) {
                  SessionItemModel item = getLineListModel().getActiveSession();
                  if(null != item) {
                     item.getCallCommandProxy().featureInvoked(feature, focus);
                     return;
                  }
               }
            } else if (feature instanceof ApplicationFeature
               && feature.getData().equals(Features.SELF_VIEW)) {
               // Self view shows a phrase 5061 toast while the camera shutter property is false,
               // and otherwise launches the video preview app.
               if (!cameraShutterStateProp.getValue()) {
                  SLNotification notify = new SLNotification(1, 3000,
                        PhraseTags.getPhraseText(5061), "", 5);
                  iNotifier.startToastNotification(notify);
               } else {
                  ((SLApplicationManager)SystemManager
                     .getApplicationManager())
                     .appLaunchRequest("Cisco/VideoPreview", 4, null);
               }
               return;
            }

            // Exit collapses to the last connected session's line when calls exist, or moves the
            // focus back to the selected line, then goes to the home screen.
            if (feature.getData().equals(Features.EXIT)) {
               if(CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0) {
                  updateSoftKeyAndCallListOfLastConnectedSession();
               } else {
                  updateFocusOfSelectedLine();
               }
               JniNativeQtApi.go2HomeScreen(0);
               return;
            }

            if (feature.equals(CallControlFeature.NEW_CALL)
                     || feature.equals(CallControlFeature.GROUP_PICKUP)
                     || feature.equals(CallControlFeature.CALL_FWD_ALL)) {
               // New call, group pickup and forward all clear the no-active-calls mark and move
               // the filter to the focused line. A toast is shown when the line to dial with
               // already forwards all calls.
               setPhoneNoActiveCalls(false);

               if ((theActiveFilter.getValue() - 1) != QtProvider.getLineIndex()) {
                  theActiveFilter.setValue(QtProvider.getLineIndex() + 1);
               }
               LineItemModel curLine = null;
               curLine = getLine(getLineIndexToDialWith());
               // Notify display call forward all off if the line
               // to dial with forwards all calls.
               if (null != curLine) {
                  if (curLine.isCallForwardAll()) {
                     notifyDisplayCfwdAllOff();
                  }
               }
            }
            // Every header-focus feature not returned above goes to the line list model.
            getLineListModel().featureInvoked(feature, 0);
         }
      }
   }

   /**
    * Raises the XSI app that had focus before, when no call is active
    *
    * @param appName name used for tracing
    */
   public void changeAppFocus(String appName){
      // Brings back the XSI app that had focus before, but only when no call is active on any
      // line.
      Application preApplication = ((SLApplicationManager)SystemManager
                  .getApplicationManager()).getApplicationPreInFocus();

      TraceDefaults.debug(getClass().getName(), "changeAppFocus", "" + appName
               + " => application:"
               + ((preApplication != null) ? preApplication.getClass().getName() : "null"));

      // re-open the XSI app that had focus before
      if(preApplication != null && preApplication instanceof XsiAppHolder) {
             // skip while a call is active
         if (CallAgent.getInstance().getNumActiveCallsOnAllLines() != 0) {
             return;
         }

         TraceDefaults.debug(getClass().getName(), "changeAppFocus",  "" + appName +
        		                   " => to re-open xsi app");

         ((XsiAppHolder)preApplication).raise();
      }
   }

   /*
    * Resets the softkeys of every session on the active line to RESUME and NEW_CALL
    */
   private void closeSelection() {
      // do nothing when the active line has no session
      Map sessions = getLineListModel().getSessionsMap(
               theActiveFilter.getValue());
      // Every session on the active line gets the same two-element array holding RESUME and
      // NEW_CALL, so they share those Feature objects.
      if (sessions.size() > 0) {
         // focus session
         SessionItemModel model = null;
   
         // build softkey set
         Iterator it = sessions.keySet().iterator();
         Feature[] features = new Feature[2];
         features[0] = CallControlFeature.RESUME.copy();
         features[0].setEnabled(true);
         features[1] = CallControlFeature.NEW_CALL.copy();
         features[1].setEnabled(true);
   
         // apply the softkey set to every session
         while (it.hasNext()) {
            model = (SessionItemModel) sessions.get((Integer) it.next());
            model.setFeatures(features);
         }
   
         refreshSoftkeys();
      }
   }

   /**
    * Acts only on a connected active session. Children are closed, keeping consultation windows
    * and full-screen video, before PARK is invoked.
    */
   private void invokeCallPark() {
      SessionItemModel item = getLineListModel().getActiveSession();
      if(null != item) {
         // Do nothing if it is not in connected state
         if (item.getCallState() != CallControlState.CONNECTED.getId()) {
            return;
         }
         sendCloseFeatureToChildren(true, true, true);
   
         if (null != item.getCallCommandProxy()) {
            item.getCallCommandProxy().featureInvoked(CallControlFeature.PARK, 0);
         }
      }
   }

   // -----------------------------------------------------------
   // Accessors and Mutators
   // -----------------------------------------------------------

   /**
    * Gets the Simplified New Call status; always disabled
    */
   public boolean isSimplifiedNewCallEnabled() {
      BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
               "device.settings.config.vendorconfig.simplifiednewcall");

      return false;
   }

   public void resourceAdded(ResourceReservation reservation, Resource resource) {
     // nothing todo
   }

   public void resourceRemoved(ResourceReservation reservation, Resource resource) {
     // nothing todo
   }


   /**
    * Subscribing featureProxy is what makes on-hook and off-hook features reach featureInvoked.
    */
   public final void reservationGranted(ResourceReservation reservation, Resource resource) {
     if (resource.getName().equals("onhookswitch")
           || resource.getName().equals("offhookswitch")) {
         ((MediaResource)resource).subscribe(featureProxy);
     }
   }

   /**
    * On revocation the subscription is dropped, the reservation yields and then requests again, so
    * the hook switch comes back to this model once it is available.
    */
   public final void reservationRevoked(ResourceReservation reservation, Resource resource,
           boolean release) {
     if (resource.getName().equals("onhookswitch")
           || resource.getName().equals("offhookswitch")) {
         ((MediaResource)resource).unsubscribe();
         reservation.yield();
         reservation.setRequested(true);
     }
   }

   /**
    * Only line keys of type 0 keep a missed call count. The list is refiltered when the line is
    * the active filter.
    */
   public void missedCallUpdate(int lineInstance, int count) {
      LineItemModel lineItem = getLine(lineInstance);
      // Other line key types, and unknown lines, are ignored.
      if(lineItem != null && lineItem.getLineKeyType() == 0) {
         int originCallCount = lineItem.getMissedCallCount();
         lineItem.setMissedCallCount(count);
         if ((theActiveFilter.getValue()) == lineInstance) {
            filterSessionList();
         }
         // Notify the view only when the missed call count changed
         if (originCallCount != count) {
            // The view update code is FIELD_LINE_OFFSET plus the line instance, so line 3 gives 256259.
            notifyUpdateToView(CallUiConstants.FIELD_LINE_OFFSET + lineInstance);
         }
      }
   }

   /**
    * In the home view and while registered the result is a two-slot array with the first slot
    * empty and Favorites second; otherwise it is empty.
    */
   private Feature[] getHomeScreenFeatures() {
      Feature features[] = new Feature[0];
     // Add application features to default set
      if (viewID == 0) {
         if (isRegistered()) {
            features = new Feature[2];
            // the first slot stays empty
            features[1] = Features.createApplicationFeature(Features.FAVORITES);
         }
      }
      return features;
   }

   /**
    * Home view returns the home screen keys. With LIST focus the selected session's keys are
    * returned after masking. With header focus in the line view, a line without calls (or with
    * dndcallalert at 2) gets Exit or its home set with forward label and Favorites; otherwise the
    * masked homeFeatureSet is returned.
    */
   protected Feature[] getFeatures() {
      Feature features[] = null;
      if (viewID == 0){
         features = getHomeScreenFeatures();
         return features;
      }
      SessionItemModel item = null;
      if (focusElement.equals("LIST")) {
         // The selected item will return null if the item is empty
         item = (SessionItemModel) getSelectedEntry();
         // A null selection drops to the empty result at the end.
         if (null != item) {
            // Retrieves features from session item
            features = maskEmbraceSoftKeys(maskSoftKeys(item.getFeatures()));
            return features;
         }
      } else if (focusElement.equals("HEADER")) {
         // An unregistered phone shows no header softkeys at all.
         if(!isRegistered()) {
            TraceDefaults.notice(getClass().getName(), "getFeatures", 
                                       "to return no softkey");
            return new Feature[0];
         }
         if (viewID == 1) {
            // The native line index is 0-based, so 1 is added to get the line instance.
            int activeLine = QtProvider.getLineIndex()+1;

            if (Property.propertyExists("device.settings.config.dndcallalert")) {
               dndCallAlert = (ByteProperty) Property.getProperty(
                               "device.settings.config.dndcallalert");
            }
            // The cached dndCallAlert is read here after a refresh only when the property exists.
            if (!isConnectedLine(activeLine) || dndCallAlert.getValue() == 2) {
               if (isDFeatureLine(activeLine)) {
                  features = getExitFeaturesSet();
               } else {
                  features = getCallFrwdStateSoftkeys(activeLine, getHomeFeaturesSet());
                  features = tryToAddFavoritesSoftkey(features, 
                             "getFeatures.no-call");
               }
               return features;
            }
         }
         // Header focus outside the no-call line view case uses the last feature set received.
         return maskEmbraceSoftKeys(homeFeatureSet);
      }
      // Widget's features are empty when
      // no one widget or item has focus
      return new Feature[0];
   }
   
   /**
    * Gets home screen softkeys
    * 
    * @return home Feature[]
    */
   public Feature[] getHomeFeaturesSet() {
      // The configured HOME set is always passed through the embrace mask.
      return maskEmbraceSoftKeys(FeatureKeyHandler.getInstance().
         getFeatureSet("HOME"));
   }
   
   public void resetExpandTimer() {
      // Only pushes back a running timer; it never starts one.
      if(expandViewTimer != null && expandViewTimer.getIsRunning()) {
         expandViewTimer.setInterval(EXPAND_TIME_INTERVAL);
      }
   }
   
   /**
    * Gets home screen exit softkeys
    * 
    * @return exit Feature[]
    */
   public Feature[] getExitFeaturesSet() {
      // A one-key set holding only Exit, used for lines where isDFeatureLine is true.
      Feature[] features = new Feature[1];
      features[0] = Features.createApplicationFeature(Features.EXIT);
      return features;
   }

   /**
    * Handle the EMBRACE line softkey options
    */
   private Feature[] maskEmbraceSoftKeys(Feature[] features) {
      // Off the embrace line this is only maskSoftKeys. On it, NEW_CALL becomes an empty slot at 2
      // or more embrace calls and is disabled while an embrace call rings in.
      if (features == null) {
         return new Feature[0];
      }

      if (!bIsEmbraceLineSelected()) {
         return maskSoftKeys(features);
      }
      Feature feature = null;
      // Shallow copy of features
      List softkeyList = new ArrayList();

      // Redial and New Call on the home set are enabled only while there are fewer than two
      // embrace calls and the hfuconnected property is true.
      int c_calls = getHFUTotalCall();
      boolean presence = (c_calls < 2) && ((BooleanProperty) SystemManager.getPropertyManager()
               .getProperty("device.accessories.bt.hfuconnected")).getValue();
      // Null slots stay in place so softkey positions do not shift.
      for (int i = 0; i < features.length; i ++) {
         if (features[i] == null) {
            softkeyList.add(null);
            continue;
         }
         // initialise
         feature = null;
         // mask (start)
         if (features[i] instanceof CallControlFeature) {
            // With 2 embrace calls the slot is left empty. Otherwise each ringing embrace session
            // replaces the key with a disabled copy.
            if (features[i].equals(CallControlFeature.NEW_CALL)) {
               if (c_calls >= 2) {
                  softkeyList.add(null);
                  continue;
               } else {
                  /**
                   * disable NewCall feature when there is a ringin 
                   * call on embrace line.
                   */
                  LineListModel model = getLineListModel();

                  if (model != null) {
                     List sessionList = model.getAllSessions();                     
                     for (int j = 0; j < sessionList.size(); j++ ) {
                        SessionItemModel session = (SessionItemModel)(sessionList.get(j));
                        if (session.getLineInstance() == 2 
                              && session.getCallState() == CallControlState.RINGIN.getId()){
                           feature = features[i].copy();
                           feature.setEnabled(false);
                        }
                     }
                  }
               }
            }
            // Compares references, so this applies only when the caller passed homeFeatureSet
            // itself. Index 0 becomes Redial, index 1 New Call, and other call control keys are
            // dropped.
            if ((features == homeFeatureSet)) {
               if (i == 0) {
                  feature = CallControlFeature.REDIAL.copy();
                  feature.setEnabled(presence);
               } else if (i == 1) {
                  feature = CallControlFeature.NEW_CALL.copy();
                  feature.setEnabled(presence);
               } else {
                  feature = null;
               }
            }
         }
         // mask (end)
         if (feature != null) {
            softkeyList.add(feature);
         } else {
            // Unmasked keys keep their original object. From the home set they are left out
            // entirely, so the result can be shorter than the input.
            if (features != homeFeatureSet) {
               softkeyList.add(features[i]);
            }
         }
      }
      return (Feature[]) softkeyList.toArray(new Feature[] {});
   }

	/**
	 * Inserts a Favorites softkey before the Exit softkey, or after the last
	 * softkey if the last one is not Exit.
	 *
	 * @param features
	 */
	private Feature[] tryToAddFavoritesSoftkey(Feature[] features, String methodInfo)
	{
		// Null input gives an empty array. Any exception during the copy returns the input array
		// unchanged.
		if (features == null)
		{
			TraceDefaults.notice(getClass().getName(), methodInfo + " -> tryToAddFavoritesSoftkey", "features is null");
			return new Feature[0];
		}
		Feature[] origlist = features;

		try
		{
			ArrayList list = new ArrayList();

			// favoritesPosition ends as the index of the last non-null key and exitPosition as
			// that same index when that key is Exit, otherwise -1.
			int favoritesPosition = -1;
			int exitPosition = -1;

			// Find the last softkey
			int count = features.length - 1;

			// Only the last non-null key is examined. An Exit key earlier in the array is not
			// looked for.
			while (count >= 0)
			{
				if (features[count] == null)
				{
					count--;
					continue;
				}
				else if (features[count].getData() != null && features[count].getData().equals(Features.EXIT))
				{
					exitPosition = count;
				}

				// favoritesPosition is the last non-null softkey
				favoritesPosition = count;
				break;
			}

			// Add the favorites softkey
			for (int i = 0; i < features.length; i++)
			{
				// Example: [A, null, EXIT] gives [A, null, FAV, EXIT]; [A, B, null] gives [A, B,
				// FAV, null]. An all-null array gets no Favorites key.
				if (features[i] == null)
				{
					list.add(null);
				}
				else
				{
					if (exitPosition != -1)
					{
						if (i == exitPosition)
						{
							list.add(Features.createApplicationFeature(Features.FAVORITES));
						}

						list.add(features[i]);
					}
					else
					{
						list.add(features[i]);

						if (i == favoritesPosition)
						{
							list.add(Features.createApplicationFeature(Features.FAVORITES));
						}
					}
				}
			}
			return (Feature[])list.toArray(new Feature[0]);
		}
		catch (Exception e)
		{
			if (TraceDefaults.traceInterface != null)
			{
				TraceDefaults.traceInterface.printStackTrace(e);
			}
		}
		return origlist;
	}

	private int getHFUTotalCall()
	{
		// Counts every session on line instance 2, the line that isEmbraceLineInstance checks, in
		// whatever state.
		int count = 0;
		LineListModel linesModel = getLineListModel();
		if (linesModel != null)
		{
			List model = linesModel.getAllSessions();
			for (int index = 0; index < model.size(); index++)
			{
				SessionItemModel session = (SessionItemModel)model.get(index);
				if (session.getLineInstance() == 2)
				{
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * This model never creates children from list items and always returns null.
	 */
	protected SLComponentModel createChildModel(ListItemModel itemModel)
	{
		// not implemented
		return null;
	}

	public AppStatusModel getAppStatusModel()
	{
		return appStatusModel;
	}

	protected void updateAppStsTitle()
	{
		notifyUpdateToView(CallUiConstants.FIELD_APPSTS_TITLE);
	}

	protected void updateAppStsTimer()
	{
		notifyUpdateToView(CallUiConstants.FIELD_APPSTS_TIMER);
	}

	protected void updateAppStsImageData()
	{
		notifyUpdateToView(CallUiConstants.FIELD_APPSTS_IMAGEDATA);
	}

	protected void updateAppStsVisible()
	{
		notifyUpdateToView(CallUiConstants.FIELD_APPSTS_VISIBLE);
	}

	public BackgroundVideoModel getVideoModel()
	{
		return backgroundVideoModel;
	}

	public void updateVideo()
	{
		notifyUpdateToView(CallUiConstants.FIELD_VIDEO);
	}

	// access lines and sessions
	public LineListModel getLineListModel()
	{
		return lineListModel;
	}

	public final Map getLinesMap()
	{
		return lineListModel.getLinesMap();
	}

	protected final LineItemModel getLine(int index)
	{
		return lineListModel.getLine(index);
	}

	/**
	 * Returns the live synchronized map itself, so callers that iterate it must hold its lock.
	 */
	protected final Map getSessions()
	{
		return filteredSessions;
	}

	public SessionItemModel getSession(Integer callNumber)
	{
		return lineListModel.getSession(callNumber);
	}

	// Only 1 line can be selected
	public void selectLine(int lineNumber)
	{
		LineItemModel lineModel = null;
		Integer key = null;

		Map lineMap = lineListModel.getLinesMap();
		Set keySet = lineMap.keySet();
		for (Iterator it = keySet.iterator(); it.hasNext(); )
		{
			key = (Integer)it.next();
			lineModel = (LineItemModel)lineMap.get(key);

			if (key.intValue() == lineNumber && !lineModel.isSelected())
			{
				lineModel.setSelected(true);
				// Line update ids are FIELD_LINE_OFFSET plus the line key, e.g. line 3 gives 256259.
				// updateLine uses the same scheme. Only lines whose selection actually changes are
				// notified.
				notifyUpdateToView(CallUiConstants.FIELD_LINE_OFFSET + key.intValue());
			}
			else if (key.intValue() != lineNumber && lineModel.isSelected())
			{
				lineModel.setSelected(false);
				notifyUpdateToView(CallUiConstants.FIELD_LINE_OFFSET + key.intValue());
			}
		}
		lineModel = null;
		lineMap = null;
		keySet = null;
		key = null;
	}

	public void chooseLine(int lineNumber)
	{
		// Only sets the chosen flag and never clears it. refreshFeaturekeys calls unchooseAllLines
		// first so stale choices go away.
		LineItemModel lineModel = null;
		Integer key = null;

		Map lineMap = lineListModel.getLinesMap();
		Set keySet = lineMap.keySet();
		for (Iterator it = keySet.iterator(); it.hasNext(); )
		{
			key = (Integer)it.next();
			lineModel = (LineItemModel)lineMap.get(key);

			if (key.intValue() == lineNumber)
			{
				lineModel.setChosen(true);
			}
		}
		lineModel = null;
		lineMap = null;
		keySet = null;
		key = null;
	}

	public void unchooseAllLines()
	{
		LineItemModel lineModel = null;
		Integer key = null;

		Map lineMap = lineListModel.getLinesMap();
		Set keySet = lineMap.keySet();
		for (Iterator it = keySet.iterator(); it.hasNext(); )
		{
			key = (Integer)it.next();
			lineModel = (LineItemModel)lineMap.get(key);

			lineModel.setChosen(false);
		}
		lineModel = null;
		lineMap = null;
		keySet = null;
		key = null;
	}

	public void selectFirstAviaibleLine()
	{
		// Picks the first line in the map's iteration order and sets the filter to its index plus
		// one. An empty line map is not handled.
		LineItemModel lineModel = null;
		Integer key = null;

		Map lineMap = lineListModel.getLinesMap();
		Set keySet = lineMap.keySet();
		for (Iterator it = keySet.iterator(); it.hasNext(); )
		{
			key = (Integer)it.next();
			lineModel = (LineItemModel)lineMap.get(key);

			lineModel.setSelected(true);
			break;

		}

		int lineIndex = lineModel.getIndex() + 1;
		theActiveFilter.setValue(lineIndex);
	}

	public void setPhoneIdle(boolean l_phoneIdle)
	{
		// Only a real change acts. Going idle after temporary focus gives the focus back, except
		// while a release-key dial tone is pending.
		if (phoneIdle != l_phoneIdle)
		{
			phoneIdle = l_phoneIdle;
			if (phoneIdle && getApplicationProxy().isAppInFocus() && appFocusTemporary
					&& !isProvidDialTonefromReleaseKey)
			{
				notice("setPhoneIdle", "CallUi will return focus");

				getApplicationProxy().requestLoseAppFocus(
						IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
			}
		}
	}

	public boolean isPhoneIdle()
	{
		return phoneIdle;
	}

	public void setPhoneNoActiveCalls(boolean phoneNoCalls)
	{
		// The native call is made only when the value changes.
		if (phoneNoActiveCalls != phoneNoCalls)
		{
			phoneNoActiveCalls = phoneNoCalls;
			JniNativeQtApi.setPhoneNoActiveCalls(phoneNoActiveCalls);
		}
	}

	public boolean isPhoneNoActiveCalls()
	{
		return phoneNoActiveCalls;
	}

	public void setRegistered(boolean l_registered)
	{
		// Notifies the view on a change. Becoming registered also asks call history to repeat its
		// missed call notification.
		if (registered != l_registered)
		{
			registered = l_registered;

			notifyUpdateToView(CallUiConstants.FIELD_REGISTERED);

			if (registered)
			{
				// notify call history of missed calls
				ICallHistory history = (ICallHistory)SystemManager.getService(ICallHistory.class)
						.getInterface(ICallHistory.class);
				history.missedCallNotify();
			}
		}
	}

	public boolean isRegistered()
	{
		return registered;
	}

	public void setSessionVisible(boolean l_sessionVisible)
	{
		if (sessionVisible != l_sessionVisible)
		{
			sessionVisible = l_sessionVisible;
			notifyUpdateToView(CallUiConstants.FIELD_SESSION_VISIBLE);
		}
	}

	public boolean isSessionVisible()
	{
		return sessionVisible;
	}

	public Header getHeader()
	{
		return header;
	}

	protected void updateLine(int lineNumber)
	{
		notifyUpdateToView(CallUiConstants.FIELD_LINE_OFFSET + lineNumber);
	}

	protected void clearSelection()
	{
		// Header focus is always set, but the selection is kept while the phone is idle.
		setFocusElement("HEADER");
		if (!phoneIdle)
		{
			setSelectedIndex(-1);
		}
	}

	protected void updateSession(CallNumberHandle callHandle, boolean updateDynamicFeatures)
	{
		// Walks the displayed list to find the session with this call number and notifies only
		// that row.
		int nuid = 0;
		SessionItemModel sessionModel;

		int index = 0;
		ListIterator it = getList().look().listIterator();

		while (it.hasNext())
		{
			sessionModel = (SessionItemModel)it.next();
			index++;
			// Only the first session with the matching call number is updated. The update id is
			// FIELD_SESSION_OFFSET plus its 1-based list position, so the first session gives 512513.
			if (sessionModel.getCallNumber() == callHandle.callNumber.intValue())
			{
				// An off-hook session gets its softkeys refreshed when dynamic features were asked
				// for.
				if (updateDynamicFeatures && sessionModel.getCallState() == CallControlState.OFFHOOK.getId())
				{
					refreshSoftkeys();
				} // simplified dialing: refresh softkeys while fewer than two digits are dialed
				else if (isSimplifiedNewCallEnabled())
				{
					if (sessionModel.getDirectoryNumber().length() < 2)
					{
						refreshSoftkeys();
					}
				}
				nuid = CallUiConstants.FIELD_SESSION_OFFSET + index;
				notifyUpdateToView(nuid);
				break;
			}
		}
		sessionModel = null;
		it = null;
	}

	protected void inService()
	{
		// Acts only when the fully registered property is true, so an early call before
		// registration does nothing.
		debug("inService()", "enter. fullyRegistered=" + fullyRegisteredProperty.getValue());

		if (fullyRegisteredProperty.getValue() == false)
		{
			return;
		}

		focusElement = "HEADER";

		// Marks registered and sessions visible, and applies softkeys for the header focus set
		// just before.
		setRegistered(true);
		setSessionVisible(true);

		setDynamicFeatures(getFeatures());

		if (null != getLine(1))
		{
			theActiveFilter.setValue(1);
			notifyUpdateToView(CallUiConstants.FIELD_LINE_OFFSET);
		}

		// When either automatic date/time or automatic time zone is off, both are turned back on,
		// marked as set from a different page.
		if (!automaticDatetimeProp.getValue() || !automaticTimeZoneProp.getValue())
		{
			DateTimeSettingModel.isSetFromDifferentPage(true);
			automaticTimeZoneProp.setValue(Boolean.valueOf(true));
			automaticDatetimeProp.setValue(Boolean.valueOf(true));
		}
		// Flipping the flag signals listeners of date/time menu updates.
		dateTimeMenuUpdate.setValue(!dateTimeMenuUpdate.getValue());

		// raise the date/time flash flag
		String prefLogUIDatatime = "device.settings.config.datietime.flash";
		// Raises the date/time flash flag when the property exists.
		dateTimeFlashProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty(prefLogUIDatatime);
		if (dateTimeFlashProp != null)
		{
			dateTimeFlashProp.setValue(Boolean.valueOf(true));
			dateTimeFlashProp.commit();
		}
	}

	/**
	 * Leaves service: unregisters the lines and, unless calls are preserved,
	 * hides the sessions and shows the home screen softkeys.
	 */
	protected void outOfService()
	{
		debug("outOfService()", "enter");

		// Line keys and the line list are told first. Unless calls are preserved, the sessions are
		// hidden, the filter goes to the idle value and the home softkeys are shown.
		setRegistered(false);

		LineKeyManager.getInstance().outOfService();

		getLineListModel().unregistered();

		if (!callPreservationProperty.getValue())
		{
			setSessionVisible(false);
			theActiveFilter.setValue(CallUiConstants.SESSION_FILTER_IDLE);
			setDynamicFeatures(getHomeScreenFeatures());
		}

		// Clears the stored home set so a stale set is not masked after registration returns.
		homeFeatureSet = new Feature[0];

		appStatusModel.clearAppStatus();
	}

	protected void callPreservation(SessionItemModel model)
	{
		// The session is always marked preserved. With call preservation active the call screen
		// also takes focus, its line becomes the filter and the list is refiltered.
		model.setPreservedCall(true);

		if (callPreservationProperty.getValue())
		{
			// Closes children but keeps full-screen video.
			sendCloseFeatureToChildren(false, false, true);

			if (!getApplicationProxy().isAppInFocus())
			{
				getApplicationProxy().requestAppFocus();
			}

			theActiveFilter.setValue(model.getLineInstance());

			filterSessionList();
		}
	}

	private void callPreservationEnded()
	{
		// With preservation active, hides the sessions and the preservation toast kept in
		// LineListModel.
		if (callPreservationProperty.getValue())
		{
			setSessionVisible(false);
			iNotifier.hideToastNotification(LineListModel.callPreservationToast);
		}
	}

	/**
	 * Starts the softkey delay timer for view 0 or 1 unless it is already running.
	 */
	public void createFeatures(int viewID)
	{
		// Only for views 0 and 1 while registered. A timer already running is reused, so several
		// feature set updates inside 50 ms lead to one handleSoftkeyDelayTimer, which applies the
		// latest set.
		if (isRegistered())
		{
			if ((viewID == 0) || (viewID == 1))
			{

				if ((softkeyDelayTimer == Timer.NULL_TIMER) || !softkeyDelayTimer.getIsRunning())
				{
					softkeyDelayTimer = new Timer(timerProxy, DELAY_TIME_INTERVAL, 1, "softkeyDelayTimer");
				}
			}
		}
	}

	public int getViewID()
	{
		return viewID;
	}

	public void setViewID(int viewID)
	{
		// Refreshes the status bar for the new view at once, then persists the id. The property
		// change then reaches updateSoftKeys.
		this.viewID = viewID;
		handleOneSecondTimer();
		viewIdProperty.setValue(viewID);
		viewIdProperty.commit();
	}

	public void setHomeScreen(int screen)
	{
		// With the homescreen setting at 1 and the phone registered, every request shows screen 1.
		// Otherwise the requested screen is shown. Showing screen 1 with active calls refilters so
		// the calls appear.
		IntegerProperty homeLine = null;
		if (SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.homescreen"))
		{
			homeLine = (IntegerProperty)SystemManager.getPropertyManager()
					.getProperty("device.settings.config.vendorconfig.homescreen");
		}
		if (homeLine != null)
		{
			if ((homeLine.getValue() == 1) && isRegistered())
			{
				JniNativeQtApi.go2HomeScreen(1);
				if (CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0)
				{
					filterSessionList();
				}
			}
			else
			{
				JniNativeQtApi.go2HomeScreen(screen);
				if (screen == 1 && CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0)
				{
					filterSessionList();
				}
			}
		}
		else
		{
			JniNativeQtApi.go2HomeScreen(screen);
			if (screen == 1 && CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0)
			{
				filterSessionList();
			}
		}
	}

	public boolean isMoreSoftListState()
	{
		return moreSoftListState;
	}

	public void setMoreSoftListState(boolean moreSoftListState)
	{
		this.moreSoftListState = moreSoftListState;
	}

	public boolean isLineExpandState()
	{
		return lineExpandState;
	}

	public void setLineExpandState(boolean expand)
	{
		// Stored and persisted. The property change cancels the expand timer when the view
		// collapses.
		this.lineExpandState = expand;
		isLineExpandProperty.setValue(this.lineExpandState);
		isLineExpandProperty.commit();
	}

	public void selectFeatureSet(CallNumberHandle callID, Feature[] featureSet)
	{
		// keep the first feature set as the home screen backup
		if (!isIntializeHomeFeature)
		{
			// Only the first set ever received is kept in hFeatureSet.
			hFeatureSet = featureSet;
			isIntializeHomeFeature = true;
		}
		callNumberHandle = callID;
		newFeatureSet = featureSet;

		// homeFeatureSet is replaced at once, but the softkeys are applied later by the delay
		// timer.
		homeFeatureSet = newFeatureSet;
		createFeatures(viewID);
	}

	private void setSelectedFeature()
	{
		// Ignored until registered. With no handle the header or home set is applied; with a
		// handle the set goes to children or to the matching selected session.
		if (!isRegistered())
		{
			debug("setSelectedFeature()", "Phone isn't registed, so ignore the feature set update");
			return;
		}
		debug("setSelectedFeature()",
				"Phone is registed, the length of featureSet is " + newFeatureSet.length + ", callNumberHandle is null?"
						+ (callNumberHandle == null) + ", focusElement:" + focusElement + ", selected index:"
						+ getSelectedIndex());
		SessionItemModel selectedSession = null;
		boolean isFeatureChanged = false;
		if (callNumberHandle == null)
		{
			if (focusElement.equals("HEADER") || getSelectedIndex() < 0)
			{
				isFeatureChanged = true;
				// Native line index plus one gives the line instance.
				int currentLine = QtProvider.getLineIndex() + 1;
				boolean isEstablished = isConnectedLine(currentLine);
				String prefLogDndAlert = "device.settings.config.dndcallalert";
				if (SystemManager.getPropertyManager().propertyExists(prefLogDndAlert))
				{
					dndCallAlert = (ByteProperty)SystemManager.getPropertyManager().getProperty(prefLogDndAlert);
				}
				// A line with a call gets the masked new set, unless dndcallalert is 2. Otherwise
				// it gets Exit or the home set, with Favorites added in the line view.
				if (isEstablished && (dndCallAlert.getValue() != 2))
				{
					setDynamicFeatures(maskEmbraceSoftKeys(newFeatureSet));
				}
				else
				{
					if (isDFeatureLine(currentLine))
					{
						setDynamicFeatures(getExitFeaturesSet());
					}
					else
					{
						Feature[] featuresSkSet = getHomeFeaturesSet();

						if (viewID == 1)
						{
							featuresSkSet = tryToAddFavoritesSoftkey(featuresSkSet, "setSelectedFeature.no-call");
						}
						setDynamicFeatures(featuresSkSet);
					}
				}
			}
		}
		else
		{
			// When any child exists the children receive the set and nothing is applied here.
			// Otherwise it applies only if all calls are shown or the handle's line is the active
			// filter.
			isFeatureChanged =
					sendSelectFeatureSetToChildren(callNumberHandle.callNumber, newFeatureSet) == true ? false : (
							areAllCallsShownOnCurrentFilter() ||
									(theActiveFilter.getValue() == callNumberHandle.getLineInstance()));
			if (isFeatureChanged)
			{
				selectedSession = (SessionItemModel)getSelectedEntry();
				// The set is applied only when the selected session is the call it belongs to.
				if ((selectedSession != null) &&
						(selectedSession.getCallNumber() == callNumberHandle.callNumber.intValue()))
				{
					isFeatureChanged = true;
					setDynamicFeatures(maskEmbraceSoftKeys(newFeatureSet));
				}
				else
				{
					isFeatureChanged = false;
				}
			}
		}
		// In the line view, when nothing was applied above, the softkeys are rebuilt from the
		// current focus.
		if (!isFeatureChanged && (viewID == 1))
		{
			refreshSoftkeys();
			int isRefreshed = 0;
		}
	}

	public void callFeatureChanged(CallNumberHandle handle, CallFeature feature)
	{
		// Inbound off-hook events are dropped before any state is stored.
		if (isInboundOffhook(feature))
		{
			debug("callFeatureChanged", "ignore inbound offhook conditions");

			return;
		}

		callHandle = handle;
		callFeature = feature;

		// Looks the session up across all lines, not only the filtered ones.
		SessionItemModel item = lineListModel.getSessionFromAllTable(handle);
		if (item != null)
		{
			debug("callFeatureChanged()",
					"process call state changed of the callSession[" + item.getIndex() + "] in line:" +
							item.getLineInstance() + ", theActiveFilter:" + theActiveFilter.getValue() +
							", call-peer-info:" + item.getDirectoryNumber() + " (" + item.getDisplayName() + ")");
		}

		if (null != item)
		{
			// prevCallState is read before processCallStateChanged stores the new state, so the
			// two can be compared afterwards.
			int prevCallState = item.getCallState();
			int callState = feature.getState();
			boolean isNewCall = true;

			processCallStateChanged(handle, item);
			debug("callFeatureChanged()",
					"prevCallState=" + CallControlState.getState(prevCallState).getName() + " callState=" +
							CallControlState.getState(callState).getName() + ",theActiveFilter:" +
							theActiveFilter.getValue() + ", callHandle.lineInstance:" + handle.lineInstance);
			// Repeating the same state skips the refilter for a plain off-hook session (not
			// waiting for digits, FAC/CMC or simplified dialing) and for local hold or hold
			// reverted.
			if (prevCallState == callState)
			{
				if (callState == CallControlState.OFFHOOK.getId())
				{
					if (!item.isWaitingForDigits() && !item.isFacCmcEnabled() && !item.isSimplifiedDialing())
					{
						debug("callFeatureChanged()", "OffHook state skip filterSessionList");
						isNewCall = false;
					}
				}
				else if ((callState == CallControlState.LOCALHOLD.getId()) ||
						(callState == CallControlState.HOLDREVERTED.getId()))
				{
					debug("callFeatureChanged()", "Hold/HoldReverted state skip filterSessionList");
					isNewCall = false;
				}
			}
			// intercom sessions always refilter the session list
			if (getLine(handle.lineInstance).getLineType() == 2)
			{
				isNewCall = true;
			}
			// A session on a line whose calls are shown that is not yet in the filtered map and
			// not hidden always forces a refilter.
			if (((handle.lineInstance == theActiveFilter.getValue()) || areAllCallsShownOnCurrentFilter()) &&
					!(filteredSessions.containsKey(new Integer(item.getCallNumber())) ||
							isSessionHidden(item)))
			{
				isNewCall = true;
			}
			if (isNewCall)
			{
				// Intercom lines are refiltered by the focused line's 1-based index instead of the
				// active filter.
				int count = QtProvider.getLineIndex();

				if (getLine(handle.lineInstance).getLineType() == 2)
				{
					debug("callFeatureChanged()", "[Intercom] filter session list by line index");
					filterSessionListByLineIndex(count + 1);
				}
				else
				{
					debug("callFeatureChanged()", "filter session list");
					filterSessionList();
				}
			}
			else
			{
				// Without a refilter only this session's row and possibly its softkeys are
				// updated.
				debug("callFeatureChanged()", "try to update softkeys on session");
				updateSession(handle, false);

			}
		}
		else
		{
			debug("callFeatureChanged", "null session item");
		}

		// The line's lamp state is recomputed when the line is not the active filter or lies
		// beyond the device lines (key expansion module).
		if (theActiveFilter.getValue() != handle.getLineInstance() ||
				handle.getLineInstance() > DeviceLines.getLineCount())
		{
			updateFilterState(handle.getLineInstance());
		}
	}

	public void setCallStateIcon()
	{
		// Priority order: remote in use, then local hold, then ringing or reverted, then remote
		// hold. Connected or off hook wins over all of them, and when nothing matches no icon call
		// is made.
		if (!CallAgent.getInstance().isConnected() && !CallAgent.getInstance().isOffHook())
		{
			if (isRemoteInUse() || (currState == CallControlState.REMOTEINUSE.getId()))
			{
				JniNativeQtApi.setCallState(7);
			}
			else
			{
				if (isLocalHeld())
				{
					//Local hold
					JniNativeQtApi.setCallState(5);
				}
				else
				{
					if (CallAgent.getInstance().isRinging() ||
							CallAgent.getInstance().isHoldReverted() ||
							CallAgent.getInstance().isParkReverted())
					{
						JniNativeQtApi.setCallState(1);
					}
					else
					{
						if ((isRemoteHeld() || currState == CallControlState.REMOTEHOLD.getId()) &&
								currState != CallControlState.REMOTEINUSE.getId())
						{
							//Remote hold
							JniNativeQtApi.setCallState(6);
						}
					}
				}
			}
		}
		else
		{
			//Connected or off hook
			JniNativeQtApi.setCallState(2);
		}
	}

    private void processCallStateChanged(CallNumberHandle handle, SessionItemModel  sessionModel)
    {
	if(sessionModel!=null)
    {
        // The session's feature object is read here, while the new state is taken from it below.
        CallFeature callFeature = sessionModel.getCallFeature();
        int toastFlag = 0;
        boolean displayToast = false;
        // These previous values are captured before any setter below changes them.
        int prevCallState = sessionModel.getCallState();
        prevCallControlState = sessionModel.getCallState();
        boolean prevPrivacy = sessionModel.isPrivate();
        boolean  waitingForDigits = sessionModel.isWaitingForDigits();
        int prevVideoAvail =sessionModel.getVideoAvail();
        CallSecurity prevCallSecurityState =sessionModel.getCallSecurity();

        int callControlState=callFeature.getState();
		
        // Stored before setCallStateIcon, which reads currState.
        currState = callControlState;

        setCallStateIcon();
 
        sessionModel.setCallState(callControlState);

		// A call moving from CONNECTED to PARKED gets its park prompt.
		if((callControlState== CallControlState.PARKED.getId())&&
			(prevCallControlState == CallControlState.CONNECTED.getId()) ){
			// Set Call Park prompt for this call.
			sessionModel.callParkPrompt();
        }	

		boolean newPrivacy = callFeature.callHasPrivacy();
        sessionModel.setPrivate(newPrivacy );
		
        boolean newWaitingForDigits = handle.isWaitingForDigits();
        sessionModel.setWaitingForDigits(newWaitingForDigits);

        sessionModel.setVideoAvail(callFeature.getVideoAvail());

        sessionModel.setCallSecurity(callFeature.getCallEndToEndSecurity());

        CallType callTypeForHistory = callFeature.getCallType();
        Integer typeName = new Integer(callTypeForHistory.getId());

        // privacy_Flag follows the call's privacy, and mlpp_Flag follows whether the precedence is
        // above 0.
        if (newPrivacy==true) {
        	privacy_Flag = true;
        }
        else if (newPrivacy==false) {
        	privacy_Flag = false;
        }

        	if (sessionModel.getCallPrecedenceForUI()>0)
        		mlpp_Flag = true;
        	else if (sessionModel.getCallPrecedenceForUI()==0)
        		mlpp_Flag = false;

        notice(
                "processCallStateChanged"
              , ("prevCallState=")
                .concat(CallControlState.getState(prevCallState).getName())
                .concat(", callState=")
                .concat(CallControlState.getState(callControlState).getName())
                .concat(", oldPrivate=")
                .concat("" + prevPrivacy)
                .concat(", newPrivate=")
                .concat("" + newPrivacy)
				.concat(", dparkNotified= ")
				.concat("" + dparkNotified));

        // cause 50 signals a completed transfer
if ( callFeature.getCallCause() == 50 &&  (FeatureKeyHandler.getInstance().getCcmMode() != 1) && !dparkNotified ) {
		// Setting the flag makes propertyChanged show the transfer complete toast, which then
		// resets the flag to false.
		BooleanProperty tCompl = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.transfercomplete");
		if(!tCompl.getValue()) {
			tCompl.setValue(true);
			tCompl.commit();
		}
  }
		// With DND control and DND reject both on and dndcallalert at 2, any call that is not
		// outbound sets the media LED.
		if(Property.propertyExists("device.settings.config.dndcallalert"))
		{
			if(Property.propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndreject") && Property.propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndcontrol")){
				BooleanProperty dndcontrol = (BooleanProperty)Property.getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
				BooleanProperty dndreject  = (BooleanProperty)Property.getProperty("device.settings.config.sipprofile.sipcallfeatures.dndreject");
	   	 		dndCallAlert = (ByteProperty)Property.getProperty("device.settings.config.dndcallalert");

				if (dndcontrol.getValue() && dndreject.getValue()) {
					if (dndCallAlert.getValue() == 2 && !(typeName.equals(CallType.OUTBOUND.getId()))) {
						JniNativeMsApi.setMediaLED(4, 0);
					}
				}
			}
		}

	    /*showing Private call only in case of ringin when private boolean is changing to false*/
        if(prevPrivacy != newPrivacy && prevPrivacy==true && prevCallState == callControlState && callControlState == CallControlState.RINGIN.getId() && (typeName.equals(CallType.INBOUND.getId()) || typeName.equals(CallType.FORWARD.getId()))){
        	// The session was hidden while private, so when privacy drops during the same inbound
        	// or forwarded ring, the notification is shown now.
        	if (isNewCallNotificationNeeded(sessionModel, true, false)){
            	createNewCallNotification(sessionModel,callControlState);
        	}
        }
        // A security change with no state change only redraws the session row.
        if ( (prevCallState == callControlState)
           &&  !prevCallSecurityState.equals(callFeature.getCallEndToEndSecurity())){
        	updateSession(handle, false);
        }
       // Children and the background video see every feature change before the state-specific
       // handling below.
       sendCallFeatureChangesToChildren(handle.callNumber, callFeature);

        backgroundVideoModel.callFeatureChanged(handle.callNumber, callFeature);        

        // if the callControlState is not offhook, we need to remove this
        // session from the 'simplified' dialing session
        if ( callControlState != CallControlState.OFFHOOK.getId() )
        {
            // Leaving OFFHOOK ends simplified dialing and clears the off-hook event mark. A
            // reorder or FAC/CMC while off hook ends simplified dialing too.
            if(sessionModel.isSimplifiedDialing()){
                simplifiedCallModel.clearSimplifiedNewCall(sessionModel);
            }
            isOffHookEvent = false;
        }
        else if((sessionModel.isSimplifiedDialing()) && (callFeature.isReorder() || sessionModel.isFacCmcEnabled()))
            simplifiedCallModel.clearSimplifiedNewCall(sessionModel);

        // The header prompt follows the session's new state.
        simplifiedCallModel.updateCallSessionPrompt(sessionModel);

        // if we are still in the same state AND the call has not changed
        // waitingForDigits, just update the filter and video information
        if ( (prevCallState == callControlState) && (waitingForDigits == newWaitingForDigits) )
        {
            // Same state and same waiting-for-digits means nothing structural changed. Intercom
            // lamps are refreshed, and a connected call whose video goes from 0 to available opens
            // full-screen video. Then the method returns.
            LineItemModel lineModel = getLine( handle.lineInstance );
            if ( lineModel.getLineType() == 2 )
            {
                updateFilterState( handle.getLineInstance() );
            }

            if ( callControlState == CallControlState.CONNECTED.getId()
                            && sessionModel.getCallFeature().getVideoAvail() > 0 )
            {
                if ( prevVideoAvail == 0 )
                {
                    debug(
                        "processCallStateChange"
                      ,  "videoEscalation: show video"
                    );
                    showVideo( sessionModel );
                }
                else
                {
                    debug(
                        "processCallStateChange"
                      ,  "videoAvail update"
                    );
                }
            }
            return;
        }

        // Outbound calls going off hook (unless it stopped waiting for digits) or dialing take
        // temporary focus when out of focus, unless an external app drives the call or the session
        // is hidden.
        if ( ( callControlState == CallControlState.OFFHOOK.getId() && ( !waitingForDigits || newWaitingForDigits ) )
             || callControlState == CallControlState.DIALING.getId() )
         {
        	if(typeName.equals(CallType.OUTBOUND.getId())){
            	if ( (!getApplicationProxy().isAppInFocus() )
            			&& (handle.getUseExternalAppUI() != 1)
            			&& callControlState != CallControlState.REMOTEINUSE.getId()
            			&& (!isSessionHidden(sessionModel)) ){

            		notice("processCallStateChange", "CallUi will temporary reqeust focus");
            		getApplicationProxy().requestAppFocus();
            		appFocusTemporary = true;
            	}

            // The filter moves to the dialing line only when the session is new to the filtered
            // list, visible, user invoked, not intercom and not already covered by an all-calls
            // view.
            if (   !sessionModel.isIntercomCall()
            	&& !filteredSessions.containsKey(new Integer(sessionModel.getCallNumber()))
            	&& !isSessionHidden( sessionModel )
                && callControlState != CallControlState.REMOTEINUSE.getId()
                && CallSessionFilter.isUserInvokedState(sessionModel)
                && !areAllCallsShownOnCurrentFilter())
            {
    				theActiveFilter.setValue(sessionModel.getLineInstance());
            }
        	}
        }
        else if ( CallSessionFilter.isConnectedSession(callControlState)
                && !CallSessionFilter.isConnectedSession(prevCallState) )
        {
            // A call that just became connected is selected on the next refilter. Non-outbound
            // calls take temporary focus unless they come back from local hold, and the filter
            // follows unless a video or consultation child is open.
            targetCallNumberToSelect = handle.callNumber;
            if ( !CallSessionFilter.isConsultationCall(sessionModel)
                    && !CallSessionFilter.isIntercomSession(sessionModel) )
            {
                if ( prevCallState != CallControlState.LOCALHOLD.getId()
                        && !typeName.equals(CallType.OUTBOUND.getId())
                        && !getApplicationProxy().isAppInFocus() )
                {
                    getApplicationProxy().requestAppFocus();
                    appFocusTemporary = true;
                }
                if ( !areAllCallsShownOnCurrentFilter() && !videoOrConsultationChildExists() )
                {
                    debug("processCallStateChanged",
                            "to set active filter to ".concat("" + sessionModel.getLineInstance()));
                    theActiveFilter.setValue(sessionModel.getLineInstance());
                }
            }
            // An embrace call connecting while the BT headset is the current audio shows the toast
            // phrase 4934.
            if ( isEmbraceLineInstance(sessionModel.getLineInstance()) && isBtHeadsetCurrentAudio() )
            {
                notifyDisplayHFUCallnotAnsweredbyBTHeadset();
            }
        }
        else if ( callControlState == CallControlState.PROCEEDING.getId()
                && isEmbraceLineInstance(sessionModel.getLineInstance())
                && !getApplicationProxy().isAppInFocus()
                && handle.getUseExternalAppUI() != 1 )
        {
            // An embrace line call in PROCEEDING brings the call screen forward unless an external
            // app drives it.
            getApplicationProxy().requestAppFocus();
            appFocusTemporary = true;
            debug("processCallStateChanged", "embrace line :: callui got focus");
        }

        if ( callControlState == CallControlState.REMOTEINUSE.getId() )
        {
            remoteUse_Flag = true;
        }

        // Outbound off-hook on the embrace line opens dialing or hands the call to every DialModel
        // child. Elsewhere, starting to wait for digits opens the dial window unless a NewCall
        // child exists, in which case the on-hook dial model takes the call.
        if ( callControlState == CallControlState.OFFHOOK.getId() )
        {
          if ( callFeature.getCallType().getId() == CallType.OUTBOUND.getId() )
          {
            if ( bIsEmbraceLineSelected() )
            {
                if ( !childExists("NewCall") )
                {
                    launchOffhookDial(handle, callFeature.getCode());
                }
                else
                {
                    Object[] dependents = getChildrenObjects();
                    for ( int i=0; i<dependents.length; i++ )
                    {
                        if ( dependents[i] instanceof DialModel )
                        {
                            DialModel dialModelForCallAlert = (DialModel)dependents[i];
                            dialModelForCallAlert.callCreated(
                                                        handle.callNumber
                                                        , lineListModel.getSession(handle).getCallCommandProxy()
                                                         );
                        }
                    }
                }
            }
            else if ( !waitingForDigits && newWaitingForDigits )
            {
                // we're waiting for the digits -- so we need to invoke a dialing window,
                // unless a NewCall child already exists
                if ( !childExists("NewCall"))
                {
                    // Simplified dialing is used only for an off-hook event with simplified new
                    // call enabled; otherwise the off-hook dial window opens.
                    if( isOffHookEvent &&
                        isSimplifiedNewCallEnabled() )
                    {
                        // let the 'simplified dialing' take over here...
                        sessionModel.setSimplifiedDialing(true);
                    }
                    else
                    {
                        launchOffhookDial(handle, callFeature.getCode());
                    }
                }
                else
                {
                    // successive offhook for add, transfer or conference
                    onhookDialModel.callCreated(
                                                handle.callNumber
                                                , lineListModel.getSession(handle).getCallCommandProxy()
                                                 );
                }

                isOffHookEvent = false;
            }
            else if ( childExists("NewCall"))
            {
                // successive offhook for add, transfer or conference
                onhookDialModel.callCreated(
                                            handle.callNumber
                                            , lineListModel.getSession(handle).getCallCommandProxy()
                                             );
            }
          }
          else
          {
            // Non-outbound off-hook opens dialing only on a type 0 line key whose line type is 2,
            // when the speed dial number is empty and digits have just become expected.
            LineItemModel lineModel = getLine( handle.lineInstance );
			if (lineModel != null && lineModel.getLineKeyType() == 0){
                if (((LineFeature)lineModel.getFeature()).getLineType() == 2
                        && callFeature.getCallType() != CallType.INBOUND) {
					if(SipLineProperty.getInstance(handle.lineInstance).speedDialNumber.equals("")
					        && !waitingForDigits && newWaitingForDigits) {
                        launchOffhookDial(handle, callFeature.getCode());
					}
                }
				else {
					notice("ProcessCallStateChange", "offhook state is fired but not launchOffhookDial");
				}
			}
          }
 		}
        else if (callControlState == CallControlState.INACTIVE.getId())
        {
			// INACTIVE clears the precedence and remote-in-use marks and closes the session.
			mlpp_Flag = false;        
			remoteUse_Flag = false;
            processSessionClosed(sessionModel, prevCallState);
        }
        else if ( callControlState == CallControlState.RINGIN.getId() )
        {
            // Ringing applies the line's ring settings, idle or active, depending on whether
            // another session is active. The chosen value decides displayToast, and when true
            // createNewCallNotification runs at the end.
            SipLineProperty sipLineProperty = SipLineProperty.getInstance(handle.lineInstance);
            MediaControlUI mediaControlUI = MediaControlUI.getInstance();
            byte ringSettingIdle = sipLineProperty.ringSettingIdle;
            byte ringSettingActive = sipLineProperty.ringSettingActive;

            if( lineListModel.getActiveSession() == null){
                // idle lines
            	mediaControlUI.setRingSettingConf(ringSettingIdle,ringSettingActive,0, handle.lineInstance, mlpp_Flag);
				// Idle ring setting 1, which the log calls RING_SETTING_DISABLE, always notifies.
				// Values 2 to 4 ask isNewCallNotificationNeeded, and value 3 may also set the
				// media LED depending on DND control.
				if( ringSettingIdle == 1){ //no ring
                	notice("ProcessCallStateChange: STATE_RINGIN", "ActiveSession == null, ringSettingIdle == RING_SETTING_DISABLE, returning");
                	displayToast = true;
				}
				else if (ringSettingIdle == 2){
					// Only the first RINGIN, when the previous state differs, counts as inside the
					// filtered list.
					displayToast = isNewCallNotificationNeeded(sessionModel, (prevCallState!=CallControlState.RINGIN.getId()), false);
                }
				else if (ringSettingIdle == 3){
                    if(SystemManager.getPropertyManager().propertyExists("device.settings.config.dndcallalert")
                            && SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndreject")
                            && SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
                    {
            			BooleanProperty dndcontrol = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
            			BooleanProperty dndreject  = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.dndreject");
						dndCallAlert = (ByteProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.dndcallalert");

            			if (!dndcontrol.getValue()) {
                          	JniNativeMsApi.setMediaLED(4, 0);
						}
                    }
                    else{
						JniNativeMsApi.setMediaLED(4, 0);
					}
        			displayToast = isNewCallNotificationNeeded(sessionModel, (prevCallState!=CallControlState.RINGIN.getId()), false);
               	}
				else if (ringSettingIdle == 4){
					displayToast = isNewCallNotificationNeeded(sessionModel, (prevCallState!=CallControlState.RINGIN.getId()), false);
				}
            }
            else {
                // With another call active, the values 1 to 5 all notify, and any other value
                // shows nothing.
                mediaControlUI.setRingSettingConf(ringSettingIdle,ringSettingActive,1, handle.lineInstance, mlpp_Flag);
				if(ringSettingActive == 1){// no ring
                	notice("ProcessCallStateChange: STATE_RINGIN", "ringSettingActive == RING_SETTING_DISABLE, returning");
					displayToast = true;
				}
				else if(ringSettingActive == 5){
					displayToast = true;
				}
				else if(ringSettingActive == 2){
	                displayToast = true;
				}
				else if(ringSettingActive == 4){
	                displayToast = true;
				}
				else if(ringSettingActive == 3){
	                displayToast = true;
				}
            }
        }
	    else if ( callControlState == CallControlState.HOLDREVERTED.getId() ){
	    	// Hold and park reversion ring with the active-call configuration and always notify.
	    	SipLineProperty sipLineProperty = SipLineProperty.getInstance(handle.lineInstance);
            MediaControlUI mediaControlUI = MediaControlUI.getInstance();
            mediaControlUI.setRingSettingConf(sipLineProperty.ringSettingIdle,sipLineProperty.ringSettingActive,1, handle.lineInstance, mlpp_Flag);
	        mediaControlUI.holdRevertionRinger();
            displayToast = true;
	    }
	    else if ( callControlState == CallControlState.PARKREVERTED.getId() ){
	        SipLineProperty sipLineProperty = SipLineProperty.getInstance(handle.lineInstance);
            MediaControlUI mediaControlUI = MediaControlUI.getInstance();
            mediaControlUI.setRingSettingConf(sipLineProperty.ringSettingIdle,sipLineProperty.ringSettingActive,1, handle.lineInstance, mlpp_Flag);
	    	mediaControlUI.parkRevertionRinger();
            displayToast = true;
        }
		else if (callControlState == CallControlState.RINGOUT.getId())
        {
            //check to see if this call is a consultation call
            checkForConsultationCall( handle );
        }
        else if (callControlState == CallControlState.CONNECTED.getId())
        {
            // connected -- check for consultation call
            checkForConsultationCall( handle );
			// Connecting clears the precedence mark and opens video for video calls. A call coming
			// out of WHISPER gets a toast.
			mlpp_Flag = false;
            if (sessionModel.getCallFeature().getVideoAvail() > 0 )
            {
                debug(
                    "processCallStateChange"
                  ,  "callConnected: show video"
                );
                showVideo( sessionModel );
            }
        if(prevCallState == CallControlState.WHISPER.getId())
            toastFlag = 1;
        }
        else if ( callControlState == CallControlState.WHISPER.getId() )
        {
            toastFlag = 1;
        }
        else if ( callControlState == CallControlState.PROCEEDING.getId() && bIsEmbraceLineSelected() )
        {
            // An embrace call moving to PROCEEDING is handed to every DialModel child.
            Object[] dependents = getChildrenObjects();
            for ( int i=0; i<dependents.length; i++ )
            {
                if ( dependents[i] instanceof DialModel )
                {
                    DialModel dialModelForCallAlert = (DialModel)dependents[i];
                    dialModelForCallAlert.callCreated(
                                                handle.callNumber
                                                , lineListModel.getSession(handle).getCallCommandProxy()
                                                 );
                }
            }
        }

        // A toast wins over the alert path. When neither applies, any toast this session still
        // shows is hidden.
        if (toastFlag==1)
            createNewCallToast(sessionModel,callControlState);
        else if (displayToast) {
			createNewCallNotification(sessionModel,callControlState);
        }else if (sessionsWithNotifications.containsKey(sessionModel)){
            iNotifier.hideToastNotification((SLNotification)sessionsWithNotifications.get(sessionModel));
        }
    }
    }

    private void processSessionClosed(SessionItemModel sessionModel, int prevCallControlState )
    {
        // A preserved call ending also ends the preservation display.
        if(sessionModel.isPreservedCall())
        {
            callPreservationEnded();
            sessionModel.setPreservedCall(false);
        }

        boolean removeSession = true;

        if (  removeSession )
        {
            // The session is removed from its line. The list is refiltered only if the session was
            // shown and calls are not preserved.
            getLineListModel().removeSessionFromLine( sessionModel.getCallNumber() );

            // refilter if the session was in our filtered sessions structure
            if ( filteredSessions.containsKey( new Integer(sessionModel.getCallNumber()) )
                    && !callPreservationProperty.getValue() )
            {
				filterSessionList();
            }
        }
        else // don't remove the call right away, start an end call timer for it
        {
            sessionModel.setCallEnded( true );
            if ( CallAgent.getInstance().getNumActiveCallsOnAllLines() <= 0 )
            {
                JniNativeQtApi.setPhoneIdle(true);
            }
        // keep track of this so that the end call timer can remove
        // the closed session from our aggregate list of calls...
        endedSessions.put( new Long(System.currentTimeMillis()), new Integer(sessionModel.getCallNumber()) );
        if (endCallTimer.equals( Timer.NULL_TIMER ) || !endCallTimer.getIsRunning())
        {
            endCallTimer = new Timer(
                                timerProxy
                              , 1*1000
                              , 1
                              , "EndCallTimer"
                             );
        }
        }

        // May move the filter back to the all-calls line once the active line has no sessions.
        revertToAllCalls(sessionModel);
        if ( sessionModel.isProvidDialTonefromReleaseKey()  && removeSession)
        {
            sessionModel.setProvidDialTonefromReleaseKey(false);
			isProvidDialTonefromReleaseKey = false;
			BooleanProperty alwaysUsePrimeLine = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.alwaysuseprimeline");

			if(alwaysUsePrimeLine.getValue() && theActiveFilter.getValue() != 1){
				theActiveFilter.setValue(1);
			}
			getLineListModel().featureInvoked(CallControlFeature.NEW_CALL, 0);
        }

        // With no calls left, focus can return to the XSI app used before.
        changeAppFocus("processSessionClosed");
	    }

    private boolean isSessionHidden(SessionItemModel sessionModel)
    {
         // Consultation and private calls are hidden, except while FAC/CMC is enabled for them.
         return( (CallSessionFilter.isConsultationCall(sessionModel)
                                     || sessionModel.isPrivate()
                )
                && !sessionModel.isFacCmcEnabled()
               );
    }

    private void checkForConsultationCall( CallNumberHandle handle )
    {
        // A transfer or conference consultation opens the matching complete window, unless a child
        // named SessionList is already open.
        if ( handle.isTrsfConsulted() )
        {
            	if(!childExists("SessionList")){
                	closeAlert();
                	TransferCompleteModel transferCompleteModel = new TransferCompleteModel();
            		SessionListFullDisplay  sessionListFullDisplay = new SessionListFullDisplay( "" );
 		            new SLComponentView( transferCompleteModel, sessionListFullDisplay );
            		addChild(transferCompleteModel);
            		openChild(transferCompleteModel.getName() );
                }
        }
        else if ( handle.isConfConsulted() )
        {
        	if(!childExists("SessionList")){
            	closeAlert();
        	    ConferenceCompleteModel conferenceCompleteModel = new ConferenceCompleteModel();
        	    SessionListFullDisplay  sessionListFullDisplay = new SessionListFullDisplay( "" );
     		    new SLComponentView( conferenceCompleteModel, sessionListFullDisplay );
        		addChild(conferenceCompleteModel);
            	openChild(conferenceCompleteModel.getName() );
            }
        }
    }


    public String getOnHookDigits()
    {
        // Read-and-clear: with "12" buffered, this returns "12" and leaves the buffer empty.
        String digits = onHookDialingStr.toString();
        clearOnHookDigits();
        return digits;
    }

    private void clearOnHookDigits( )
    {
        onHookDialingStr.delete(0,onHookDialingStr.length());
    }

    private void appendToOnHookDigits( char character )
    {
        onHookDialingStr.append(character);
    }

    protected void openOnHookDialing() {
        openOnHookDialing(false, "");
    }
    
    private boolean isEffectivelLine() {

		if (!registered) {
			debug("", ": Phone isn't registed, so ignore this process");
			return false;
		}
        //If embrace line is selected and the HFU line is not connected, ignore

				if( (bIsEmbraceLineSelected()) ) {
					if (!getLine(2).isConnected()){
						debug("", ": HFU is not connected, so ignore this process");
						return false;
					}
				}
				return true;
	}

	
	public void openOnHookDialing(boolean uriMode, String str) {
		if (!isEffectivelLine()) {
			return;
		}
		
		// close alerts
		closeAlert();
		
		LineItemModel li = null;
		if(isActiveFilterAllCalls() || isActiveFilterAlertingCalls())
		{
			li = getLine(1);
		}
		else
		{
			li = getLine(theActiveFilter.getValue());
		}
		// The dial window title needs the line's DN, so other feature types are refused.
		if (!(li.getFeature() instanceof LineFeature)) {
			TraceDefaults.traceInterface.error(getClass().getName(), "openOnHookDialing:", "wrong type, LineFeature needed.");
			return;
		}
		LineFeature lineFeature = (LineFeature)li.getFeature();
		
		CallHandle trsfConsultedCall = CallAgent.getInstance().getTrsfConsultedCall();
		CallHandle confConsultedCall = CallAgent.getInstance().getConfConsultedCall();

		// During a transfer consultation every session on the active line gets one shared [Cancel,
		// Transfer] array.
		if(trsfConsultedCall != null)
		{
			SessionItemModel sessionItemModel = null;
			CallNumberHandle callNumberHandle = CallAgent.getInstance().getCallByCallHandle(trsfConsultedCall).getCallNumberHandle();
			
		if(callNumberHandle!= null)
		{
			Feature[] trasferFeatures = new Feature[2]; 	   
			trasferFeatures[0] = Features.createApplicationFeature(Features.CANCEL);
			trasferFeatures[1] = CallControlFeature.TRANSFER.copy();
			trasferFeatures[1].setEnabled(true);

		
			Map sessionsMap = getLineListModel().getSessionsMap(theActiveFilter.getValue());
			SessionItemModel sessionItem = lineListModel.getSession(callNumberHandle);

			// After the loop sessionItemModel holds the last session in map order.
			if(sessionsMap.size() > 0)
			{
			
				Iterator iter = sessionsMap.keySet().iterator();
				while (iter.hasNext())
				{
					Object key = iter.next();
					sessionItemModel = ((SessionItemModel)sessionsMap.get(key));
					sessionItemModel.setFeatures(trasferFeatures);
				}
				
				// prompt unless the consulted call is the last session of the line
				if(sessionItem != sessionItemModel)
				{
					pressTransferToCompletePrompt();
				}
				
			}	
		}
				
		}
		
		
		// During a conference consultation the sessions get [Cancel, Conference], plus Join when
		// the line has more than one session. Example: 2 sessions give 3 keys, 1 session gives 2.
		if(confConsultedCall != null)
		{
			SessionItemModel sessionItemModel = null;
			CallNumberHandle callNumberHandle = CallAgent.getInstance().getCallByCallHandle(confConsultedCall).getCallNumberHandle();
			SessionItemModel sessionItem = lineListModel.getSession(callNumberHandle);
			
		if(callNumberHandle!= null)
		{
			Feature[] conferenceFeatures = null;
			Map sessionsMap = getLineListModel().getSessionsMap(theActiveFilter.getValue());
			if(sessionsMap.size() > 0)
			{

				if (sessionsMap.size() > 1) {
					conferenceFeatures =  new Feature[3];		
				}
				else {
					conferenceFeatures =  new Feature[2];	
				}

			
				conferenceFeatures[0] = Features.createApplicationFeature(Features.CANCEL);
				conferenceFeatures[1] = CallControlFeature.CONFERENCE.copy();
				conferenceFeatures[1].setLabel(PhraseTags.getPhraseText(4935));
				conferenceFeatures[1].setEnabled(true);

			
				if (sessionsMap.size() > 1) {
					conferenceFeatures[2] = CallControlFeature.JOIN.copy();
					conferenceFeatures[2].setLabel(PhraseTags.getPhraseText(115));
					conferenceFeatures[2].setEnabled(true);
				}
		
				Iterator iter = sessionsMap.keySet().iterator();
				while (iter.hasNext())
				{
					Object key = iter.next();
					sessionItemModel = ((SessionItemModel)sessionsMap.get(key));
					sessionItemModel.setFeatures(conferenceFeatures);
				}
				
				// prompt unless the consulted call is the last session of the line
				if(sessionItem != sessionItemModel)
				{
					pressMergeToCompletePrompt();
				}
					
			}
		}
		}
		
		
		String title = PhraseTags.getPhraseText(1485);
		String line1 = PhraseTags.LINE_COLON.toString(lineFeature.getDn());
		String line2 = PhraseTags.getPhraseText(3924);
		
		

		// A non-empty prefill is appended to the buffered on-hook digits.
		if (str != null && str.length() > 0) {
			this.onHookDialingStr.append(str);
		}
		// The mode and the -1 selection are set before the dial child opens.
		this.setPhoneNoActiveCalls(false);
		this.onhookDialModel.setUriMode(uriMode);
		setSelectedIndex(-1);
		openDialing(onhookDialModel, onhookDialFullDisplay, title, line1, line2);
		// The user opened dialing, so focus is not given back when the phone goes idle.
		this.appFocusTemporary = false;
	}
	
	public void pressTransferToCompletePrompt()
	{
		INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
		StringBuffer statusText = new StringBuffer();
		statusText.append("<b style='font-size:24px'>");
		statusText.append(PhraseTags.getPhraseText(3987));
		// Toast type 1 for 3000 ms, with the bold 24px prefix left unclosed.
		notifier.startToastNotification(new SLNotification(1, 3000, statusText.toString(), "", 4));
	}
	
	public void pressMergeToCompletePrompt()
	{
		INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
		StringBuffer statusText = new StringBuffer();
		statusText.append("<b style='font-size:24px'>");
		statusText.append(PhraseTags.getPhraseText(7308));
		notifier.startToastNotification(new SLNotification(1, 3000, statusText.toString(), "", 4));
	}
	
	public void NoLineAvailablePrompt()
	{
		INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
		StringBuffer statusText = new StringBuffer();
		statusText.append("<b style='font-size:24px'>");
		statusText.append(PhraseTags.getPhraseText(7332));
		notifier.startToastNotification(new SLNotification(1, 3000, statusText.toString(), "", 4));
	}

	public void launchOffhookDial(CallNumberHandle callNumber, int featureType) {
		debug("launchOffhookDial()", "feature="+featureType);
		
		String title = null;
		String line1 = "";
		String line2 = null;
		DialModel dialModel = null;
		DialFullDisplay dialFullDisplay = null;

		// store for future use
		currentFeature = featureType;

		// Takes focus whenever it does not have it; appFocusTemporary is not set here.
		if (!getApplicationProxy().isAppInFocus()) {
			getApplicationProxy().requestAppFocus();
			
		}
		
		// The line comes from the handle, not from the active filter.
		int line = callNumber.getLineInstance();
		LineItemModel li = getLine(line);		
		LineFeature lineFeature = (LineFeature)li.getFeature();
		
		if (callNumber.isTrsfConsulted())
		{
			debug("launchOffhookDial()", "do Transfer");	
		    int callSessionCount = getLineListModel().getLocalSessionsCount(theActiveFilter.getValue());
		    debug("launchOffhookDial()", "local sessions count: "+callSessionCount);
		    // Transfer with more than 2 local sessions on the active line opens a picker to choose
		    // the target. Otherwise the previous children close and a TransferDialModel opens.
		    if (callSessionCount > 2)
			{
				DirectTransferModel transferSelectCallModel = new DirectTransferModel(CallControlFeature.TRANSFER.getFeatureId()) ;
				SLComponentView transferSelectCallSLComponentViewModel = new SLComponentView(transferSelectCallModel, new SLSessionListFullDisplay(""));//empty title will be overridden anyway
				transferSelectCallModel.setView(transferSelectCallSLComponentViewModel);
				addChild(transferSelectCallModel); //setFullDisplay
				openChild(transferSelectCallModel.getName());
				// The picker is wired to the new call and its softkeys right after it opens.
				transferSelectCallModel.callCreated(callNumber.callNumber, lineListModel.getSession(callNumber).getCallCommandProxy());
				transferSelectCallModel.selectFeatureSet(callNumber.callNumber, lineListModel.getSession(callNumber).getFeatures());
				return;
			}
			else
			{
				sendCloseFeatureToChildren(false);
				dialModel = new TransferDialModel();
				dialFullDisplay = new DialFullDisplay(dialModel);
				title = PhraseTags.getPhraseText(1485);
				line2 = PhraseTags.getPhraseText(3924);
			}
		}
		else if (callNumber.isConfConsulted())
		{
			debug("launchOffhookDial()", "do Conference");
			int callSessionCount = getLineListModel().getLocalSessionsCount(theActiveFilter.getValue());
			// Conference behaves the same way, and a call that is already a conference always gets
			// the picker.
			if (callSessionCount > 2 || callNumber.isConferenceCall())
			{
				MergeSelectCallModel mergeSelectCallModel = new MergeSelectCallModel(CallControlFeature.CONFERENCE.getFeatureId()) ;
				SLComponentView mergeSelectCallSLComponentViewModel = new SLComponentView(mergeSelectCallModel, new SLSessionListFullDisplay(""));//empty title will be overridden anyway
				mergeSelectCallModel.setView(mergeSelectCallSLComponentViewModel);
				addChild(mergeSelectCallModel); //setFullDisplay
				openChild(mergeSelectCallModel.getName());
				mergeSelectCallModel.callCreated(callNumber.callNumber, lineListModel.getSession(callNumber).getCallCommandProxy());
				mergeSelectCallModel.selectFeatureSet(callNumber.callNumber, lineListModel.getSession(callNumber).getFeatures());
				return;
			}
			else
			{
				sendCloseFeatureToChildren(false);
				dialModel = new ConferenceDialModel();
				dialFullDisplay = new DialFullDisplay(dialModel);
				title = PhraseTags.getPhraseText(1485);
				line2 = PhraseTags.getPhraseText(3924);
				
			}
		}
		else if (lineFeature.getLineType() == 2) {
			
			// Line type 2 closes other children and reuses the shared off-hook dial model with the
			// intercom phrases.
			debug("launchOffhookDial()", "do Intercom");			
			
			sendCloseFeatureToChildren(false);
			dialModel = offhookDialModel;
			dialFullDisplay = offhookDialFullDisplay;
			title = PhraseTags.getPhraseText(4006);
			line1 = PhraseTags.LINE_COLON.toString(lineFeature.getDn());
			line2 = PhraseTags.getPhraseText(4007);
		}else {
			//normal dialling (dial tone)
			dialModel = offhookDialModel;
			// Normal dial tone reuses the shared off-hook model. With forward all the title
			// changes and the DN line is blanked.
			dialFullDisplay = offhookDialFullDisplay;
			title = PhraseTags.getPhraseText(1485);
			line1 = PhraseTags.LINE_COLON.toString(lineFeature.getDn());
			line2 = PhraseTags.getPhraseText(3924);
			
			if (callNumber.isCallForwardAll())
			{
				title = PhraseTags.getPhraseText(4005);
				line1 = "";
			}
			
			
		}
		

		if(lineFeature.getLineType() != 2)
		{
			// A PLAR line only refilters and never opens a dial window.
			if(LineKeyManager.getInstance().isPlar(callNumber.getLineInstance()))
			{
			
				filterSessionList();
				
				return;
			}
		}
		
		// The dial model is tied to the call's command proxy and softkeys before it opens.
		dialModel.callCreated(callNumber.callNumber, lineListModel.getSession(callNumber).getCallCommandProxy());
		dialModel.selectFeatureSet(callNumber.callNumber, lineListModel.getSession(callNumber).getFeatures());
		
		openDialing(dialModel, dialFullDisplay, title, line1, line2);
	}
	
	private void openDialing(DialModel dialModel, DialFullDisplay dialFullDisplay, String title, String line1, String line2) {
		// close alerts
		closeAlert();
		if (dialModel != null) {
			// Dial mode is 2 on the embrace line, 0 elsewhere.
			int dialMode = bIsEmbraceLineSelected() ? 2 : 0;
			new SLComponentView(dialModel, dialFullDisplay);
			dialModel.setDialInfo(title, line1, line2, dialMode);
			
			addChild(dialModel); //setFullDisplay
			openChild(dialModel.getName());
		}
	}
	
	private void showVideo(SessionItemModel session) {
		// close alerts
		closeAlert();

		// clean current interface
		if(!videoOrConsultationChildExists()) {
			// Other children close unless a video or consultation window is already open.
			sendCloseFeatureToChildren(false);
		}
		
		// focus on current session
		selecteSessionItem(session);
		
		// Opens full screen only when no video window exists, after clearing the hidden mark.
		if(!videoWindowExists()) {
			//remove small video display from call Item.
			session.setVideoHidden(false);
			openFullScreenVideo(session.getCallNumber());
	     
		}
	}
	
	private void openFullScreenVideo(int callNumber) {
	    // The background video is closed before the full-screen model opens.
	    backgroundVideoModel.closeBackgroundVideo();
        VideoFullScreenModel videoFullScreenModel = new VideoFullScreenModel(callNumber);
        new SLComponentView(videoFullScreenModel, new VideoFullScreenDisplay(""));//empty title will be overridden anyway
        addChild(videoFullScreenModel); //setFullDisplay
        openChild(videoFullScreenModel.getName());		
	}
	
	protected synchronized void filterSessionList() {
	    // Filter value 0 asks CallSessionFilter for all calls and -2 for alerting calls. Any other
	    // value is a line instance.
	    String strLogContent = "isActiveFilterAllCalls:"+lineListModel.isActiveFilterAllCalls()+", isActiveFilterAlertingCalls:"+lineListModel.isActiveFilterAlertingCalls();
		debug("filterSessionList", strLogContent);
		if(lineListModel.isActiveFilterAllCalls())
		{
			filterSessionList( 0 );
		}
		else if(lineListModel.isActiveFilterAlertingCalls()){
			filterSessionList( -2 );
		}
		else
		{
			filterSessionList( theActiveFilter.getValue());
		}
	}
	
	protected synchronized void filterSessionListByLineIndex( int lineIndex )
	{
		// Same mapping as filterSessionList, but driven by the given line index instead of the
		// active filter.
		if( lineListModel.isActiveFilterAllCallsByIndex( lineIndex ) )
		{
			filterSessionList( 0 );
		}
		else if(lineListModel.isActiveFilterAlertingCallsByIndex( lineIndex ))
		{
			filterSessionList( -2 );
		}
		else
		{
			filterSessionList( lineIndex );			
		}
	}
	
	private void filterSessionList(int filter) {
		// CallSessionFilter fills filteredSessions and exposes its results in static fields:
		// itemToSelect, filterPrority and sizeBeforeIdleSessions.
		CallSessionFilter.filterSessionList(
			filter,
			getSelectedIndex(),
			targetCallNumberToSelect,
			phoneIdle,
			lineListModel.getAllSessions(),
			filteredSessions
		);

		// Reset so the connected call is selected only once.
		targetCallNumberToSelect = 0;// reset after use

		// update table with current list of calls
		updateDataList();
		// focus item
		focusElement = ( CallSessionFilter.itemToSelect == -1 ? "HEADER" : "LIST" );

		// Order matters: the list is refilled before children hear of it, and softkeys are rebuilt
		// from the new list.
		sendFilteredEventToChildren();

		refreshSoftkeys();
			
	
		  // do not change the filter state if the current state is lower then the priority
		if( !lowAlterState( filter, CallSessionFilter.filterPrority ) ) 
		{
		    // Under the low alert setting a shared line can keep its state instead of taking the
		    // new priority.
		    lineListModel.updateLineFilterState(filter, CallSessionFilter.filterPrority);
			notifyUpdateToView( CallUiConstants.FIELD_LINE_OFFSET + filter ); 
		}
		notifyUpdateToView( CallUiConstants.FIELD_SESSION_OFFSET );
		// Only the last DialModel child decides; dialing counts when it is not in on-hook dial
		// mode.
		boolean dialFullDisplayActive = false;
		// a dial child that is not in onhook dial mode counts as active dialing
		 Object childObjs[] = getChildrenObjects();
		 for (int i = 0; i < childObjs.length; i++)
		 {
			 SLComponentModel child = (SLComponentModel) childObjs[i];
			if(child instanceof DialModel)
			{
			 dialFullDisplayActive = !(((DialModel)child).isOnHookDialMode());
			}
		 }
		 
		 // Idle means no sessions before the idle rows, and on the embrace line also no active
		 // dial window.
		 setPhoneIdle(CallSessionFilter.sizeBeforeIdleSessions == 0 &&
				( !bIsEmbraceLineSelected() || !dialFullDisplayActive));
		 
		 /*
		  * Check if there is no call or(and) held call running, reset the callstate to phoneidle state.
		  */

		 if(CallAgent.getInstance().getNumActiveCallsOnAllLines()>0||
				 CallAgent.getInstance().getCallsByState(CallControlState.PARKED).length >0)
		 {
			 // With active or parked calls, native idle is the opposite of hasCall.
			 JniNativeQtApi.setPhoneIdle(!CallAgent.getInstance().hasCall());
		
		 }
		 else
		 {
			 JniNativeQtApi.setPhoneIdle(true);
			 // With no calls, the native call state shows forward all, or ringing keeps the phone
			 // non-idle, or the idle call state is set.
			 if(Property.propertyExists(ForwardProperty.createPropertyName(theActiveFilter.getValue()))){
				 if(!("".equalsIgnoreCase(((ForwardProperty)Property.getProperty(ForwardProperty.createPropertyName(theActiveFilter.getValue()))).getForwardAllNumber()))&&
						 !CallAgent.getInstance().isRinging() &&!CallAgent.getInstance().isConnected()&&
						 (!isLocalHeld()&&!isRemoteHeld()&&!isRemoteInUse()))
				 {
							 JniNativeQtApi.setCallState(4);

	
				 }
				 else if(CallAgent.getInstance().isRinging() ||
		    			  CallAgent.getInstance().isHoldReverted()||
		    			  CallAgent.getInstance().isParkReverted())
		    	{
		    			JniNativeQtApi.setPhoneIdle(false);
		    	}
		    	else if(!CallAgent.getInstance().isRinging() &&
		    			!CallAgent.getInstance().isHoldReverted() && 
		    			!CallAgent.getInstance().isParkReverted() &&
		    			!CallAgent.getInstance().isConnected() &&
		    			(!isLocalHeld() &&!isRemoteHeld() &&!isRemoteInUse() ))
		    	{
		    		JniNativeQtApi.setCallState(0);
		    		
		    	}
			 }
		 }
		 
		 			
		 if(getLine(2) != null)
		 {
			 if(getLine(2).getLineType() == 3 )
			 {


				StringBuffer strLogContentMobility = new StringBuffer(" line = ");
				strLogContentMobility = strLogContentMobility.append(filter).append(" sizebeforeidlesessions = ") ;
				strLogContentMobility.append(CallSessionFilter.sizeBeforeIdleSessions);
				debug("filterSessionList", strLogContentMobility.toString());
				Map map = lineListModel.getSessionsMap(2);
				EmbraceCcAdapter.getInstance().setHeaderMobileState(1,(map.size() >0));
			 }
			 
		 }

		 // On the embrace line with active dialing only the session LEDs are updated, queued on
		 // the event thread, and the selection is left alone.
		 if(bIsEmbraceLineSelected() && dialFullDisplayActive){
			 CallUi.getCallUIEventThread().enqueue(createAllSessionLedRunnable());
		 }
		 else
		 {
			 setSelectedIndex(CallSessionFilter.itemToSelect);
		 }
		 
		 // The app status model gets the count of real call sessions, not idle rows.
		 appStatusModel.listRefiltered( filteredCallSessionSize() );
	}
	
	private boolean lowAlterState( int instance, int newState )
	{
		// Returns true, meaning keep the current lamp, only for a shared type 0 line with the low
		// alert setting on, a current state of 2 to 6 and a new state of 1. Example: state 4 with
		// new state 1 gives true.
		boolean ret = false;
		// if the request instance does not exist, succeed and get out
		LineItemModel lineModel = lineListModel.getLine( instance );
		// Unknown lines and non-type-0 keys never block an update.
		if( lineModel == null )
		{
			return ret;
		}
		// only line keys of type 0 are checked
		if( lineModel.getLineKeyType() != 0 )
		{
			return ret;
		}
		BooleanProperty lowerAlterState = 
			(BooleanProperty)SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.lowAlertState" );
		boolean lowAlertEnabled = lowerAlterState.getValue();
		SipLineProperty lineState = SipLineProperty.getInstance( instance );
		if( lowAlertEnabled )
		{
			if( lineState.sharedLine )
			{
				int curState = lineModel.getCallState();
				// a call state between 2 and 6 keeps the shared line in its current state
				boolean stratigicState = ( curState >= 2 && curState <= 6 );
				if( stratigicState && ( newState == 1 ) )
				{
					ret = true;
				}
			}
		}
		return ret;
	}	

	public void invokeCreateNewCall(LineItemModel line) {
		// Does nothing when the line has no command sink.
		if (line.getLineCommandSink() != null)
		{
			line.getLineCommandSink().featureInvoked(CallControlFeature.NEW_CALL,0);
		}
	}
	
	private void updateFilterState(int instance){
		
		// 7 is the starting value. Each session that is not fully private lowers it to its
		// priority, so sessions at 3 and 5 give 3, and a line with no such session keeps 7.
		int newState = 7;
		
		// Line type 2 is handled as intercom in this method.
		boolean isIntercom = lineListModel.getLine(instance).getLineType() == 2;
		boolean secureIntercom = false;
		
		CallFeature callFeature =null;
		Collection sesMap = lineListModel.getSessionsMap(instance).values();
		/*
		* The following synchronized block is to safe-guard simultaneous
		* access to the sessions map.
		*/
		synchronized ( sesMap )
		{
			// Held under the sessions collection's lock while iterating.
			for(Iterator i = sesMap.iterator(); i.hasNext();) 
			{ 
				SessionItemModel session = (SessionItemModel)i.next();
				
				// A session without a call feature keeps PRIVACY_FULL and is skipped, so
				// getVideoAvail below is read only on a non-null feature.
				PrivacySetting settingInfo = PrivacySetting.PRIVACY_FULL;		
				callFeature = session.getCallFeature();

				if(callFeature != null)
				{
					settingInfo = callFeature.getCallPrivacy();			
				}

				if(settingInfo != PrivacySetting.PRIVACY_FULL)
				{
					int featureState = SimpleFilterState.mapCallStateToPriority(session.getCallState(), isIntercom,callFeature.getVideoAvail());
					if (featureState<newState)newState=featureState;
				}
				
				// A secured intercom that is whispering or connected marks the line as a secure
				// intercom.
				if(isIntercom && session.isSecured() &&
						(session.getCallState() == CallControlState.WHISPER.getId()||
								session.getCallState() == CallControlState.CONNECTED.getId()))
				{		
					secureIntercom = true;
				}
				
			}
		}

		if(isIntercom) {
			LineItemModel line = getLine(instance);
			if(line != null) 
			{
				line.setSecureIntercom(secureIntercom);
			}
		}

		debug("updateFilterState", "instance: "+instance+"  set state {"+newState+"} for feature key {"+instance+"}");
		
		if( !lowAlterState(instance, newState ) )
		{
		    lineListModel.updateLineFilterState(instance, newState);
			notifyUpdateToView( CallUiConstants.FIELD_LINE_OFFSET + instance );
		
			// Instances beyond the device lines are key expansion module keys, which also get the
			// mapped state. A missing key stops with a trace.
			if(instance > DeviceLines.getLineCount()) //kem lamps
			{
				
				KEMFeatureKey key = KEMFeatureKeyList.getKEMFeatureKey(instance);
				
				if (key == null)
				{
					debug("updateFilterState", "KemFeaturekey is null at instance:="+instance+",ignore set feature");
					return;
				}
				
				debug("updateFilterState", "set state {"+KEMLineStates.mapToKEMFilterState(newState, key.isIntercom())+"} for kem feature key {"+instance+"}");
				
				key.setFeatureState(KEMLineStates.mapToKEMFilterState(newState, key.isIntercom()));
			
				if(isIntercom)
				{
					key.setSecureIntercom(secureIntercom);
				}
			}
		}
	}
	
	private void refreshSoftkeys(){
		// Softkeys are rebuilt only while the app has focus and no child owns them.
		if(!getApplicationProxy().isAppInFocus())
		{
			// only refresh while the application has the focus
			return;
		}
		if(hasChildren()) {
			// children has responsibility over Softkeys
			return;
		}
		
		setDynamicFeatures(getFeatures());
	}


	private Feature[] maskSoftKeys(Feature[] sk){
		
        // Labels and enabled flags are set on the Feature objects passed in, so the caller's
        // array, such as a session's feature set, changes too. Keys that must not show become null
        // slots, and the order is kept.
        if(sk == null){
            return new Feature[0];
        }
        
		SessionItemModel session = null;
		
		if(lineListModel != null){
			//Get the Active line session
			session = lineListModel.getActiveSession();
		}
        
        ArrayList skList = new ArrayList();
		
		// Obtain enabled soft key array.
		for( int i = 0; i < sk.length; i++){
			if(sk[i] == null)	{
				skList.add(null);
				continue;
			}
			if (sk[i] instanceof CallControlFeature) {
				if( sk[i].equals(CallControlFeature.CALL_FWD_ALL) ||
                    ((CallControlFeature)sk[i]).getFeatureId() == 102 ){
					int dialLine = getLineIndexToDialWith();
					if (dialLine == 0) dialLine ++;
					if ( FeatureController.isCFwdAnyLineEnabled() || dialLine == 1) {
						LineItemModel llm = getLine(dialLine);
						if(llm != null){
							if(llm.isCallForwardAll() == false ){
								sk[i].setLabel(PhraseTags.getPhraseText(105));
							} else {
								sk[i].setLabel(PhraseTags.getPhraseText(1366));
							}
						}
					} else {
						// Do not display CFWD Softkey
						skList.add(null);
						continue;
					}
				} else if( sk[i].equals(CallControlFeature.ABBRDIAL)){
					if (focusElement.equals("LIST")) {
						SessionItemModel session_l = (SessionItemModel) this.getSelectedEntry();					    
					    if(session_l != null){
        					// disable if CCM mode is SCCP
        					int featureId = session_l.getCallFeature().getCallAttr();
        					// Abbreviated dial is disabled in mode 1, when disabled by
        					// FeatureController, for precedence dialing, call attributes 8 to 10,
        					// while not waiting for digits (except attribute 11), or with FAC/CMC.
        					if( FeatureKeyHandler.getInstance().getCcmMode() == 1 ||
        						!FeatureController.isAbbrDialEnabled() ||
        						session_l.isMlppDial() ||
        						featureId == 8 ||
        						featureId == 9 ||
        						featureId == 10 ||
        						(featureId != 11 && !session_l.isWaitingForDigits()) ||
        						session_l.isFacCmcEnabled()
        						) {
        					    sk[i].setEnabled(false);
                            } else {
               			        sk[i].setEnabled(true);
                            }
                        }
               		}
				} else if( sk[i].equals(CallControlFeature.BACKSPACE)){
					// Backspace is enabled only when there are digits to delete, and is hidden
					// after an interdigit timeout or when no FAC/CMC digits were dialed.
					if (focusElement.equals("LIST")) {

						SessionItemModel session_l = (SessionItemModel) this.getSelectedEntry();						
    					if(session_l != null){
    						if( session_l.isFacCmcEnabled() )
    							sk[i].setEnabled(session_l.getDialedDigitLength() > 0);
    						else
                            {
               			        sk[i].setEnabled(session_l.getDirectoryNumber() != null && 
                            		session_l.getDirectoryNumber().length() > 0);
                            }
    						if( session_l.isFacCmcEnabled() ) {
    							if (session_l.getDialedDigitLength() == 0) {
    								skList.add(null);
    								continue;
    							}
    						} else if( session_l.getCallFeature() != null && session_l.getCallFeature().isInterdigitTimeout() ) {
    							skList.add(null);
    							continue;
    						}
                        }
					}
				} else if (sk[i].equals(CallControlFeature.DIRTRFR) ||
                    			sk[i].equals(CallControlFeature.JOIN)) {
					// Direct transfer and Join never show as session softkeys here.
					getLineListModel().getAllSessions().size();
					skList.add(null);
					continue;
				} else if( sk[i].getData() instanceof Integer) {
					SessionItemModel si = (SessionItemModel) this.getSelectedEntry();
					// A ringing selection with mlpp_Flag set returns [empty, Answer] at once and
					// drops every other key.
					if(mlpp_Flag && si != null && 
						si.getCallState() == CallControlState.RINGIN.getId()) {
						return new Feature[] {null,Features.createApplicationFeature(Features.ANSWER)};
					}
                    // Data 100 shows only in mode 1 with call attribute 10, enabled when digits
                    // exist; otherwise it becomes an empty slot.
                    if( ((Integer)sk[i].getData()).intValue() == 100) {
                        SessionItemModel session_l = (SessionItemModel) this.getSelectedEntry();
                        if(session_l != null && session_l.getCallFeature() != null ){
    			            int featureId = session_l.getCallFeature().getCallAttr();
    			            
    			            if (FeatureKeyHandler.getInstance().getCcmMode() == 1 && featureId == 10) {
    			                
    			                 sk[i].setEnabled(session_l.getDirectoryNumber() != null && 
                                     session_l.getDirectoryNumber().length() > 0);
    			            }
    			            else
    			            {
            			        skList.add(null);
                    	        continue;  
    			            }
                            
    			        }    			        
                        
                    }
				}
			}  else if (sk[i] instanceof ApplicationFeature){
				// URI dial never shows. Self view is disabled while a connected video session
				// exists.
				if(sk[i].getData().equals(Features.URI_DIAL)){
					skList.add(null);
					continue;
				} else if(sk[i].getData().equals(Features.SELF_VIEW)){
					if(getConnectedVideoSession() != null){
						sk[i].setEnabled(false);
					}else{
						sk[i].setEnabled(true);
					}
				}
			}
			// Data 69 is labelled by the DND state. Data 31 is hidden unless
			// ActionableNewCallAlertModel enables the decline key.
			if(sk[i].getData() instanceof Integer) {
				// Label for DND
				if (((Integer)(sk[i].getData())).intValue() == 69) {
					if (LineKeyManager.getInstance().IsDndEnabled()) {
						sk[i].setLabel(PhraseTags.getPhraseText(7406));
					} else {
						sk[i].setLabel(PhraseTags.getPhraseText(163));
					}
				}
				else if(((Integer)(sk[i].getData())).intValue() == 31 &&
						!ActionableNewCallAlertModel.enableDeclineSoftkey()) {
					    skList.add(null); 
					    continue;
					} 
				}
            
			skList.add(sk[i]);
		}
        // An intercom active session with exactly two keys is rebuilt from positions 0 and 1 of
        // the input array, swapped and relabelled when the second key carries phrase 586.
        if(session != null)
        {
            if(session.isIntercomCall())
            {
                if(skList.size() == 2)
                {
                    Feature [] intercomSkkeys = sk;
                    ArrayList newSkList = new ArrayList();
                    if(intercomSkkeys[1] != null && PhraseTags.getPhraseText(586).equals(intercomSkkeys[1].getLabel()))
                    {
                        intercomSkkeys[1].setLabel(PhraseTags.getPhraseText(787));
                        Feature temp = intercomSkkeys[0];
                        intercomSkkeys[0] = intercomSkkeys[1];
                        intercomSkkeys[1] = temp;
                    }
                    newSkList.add(intercomSkkeys[0]);
                    newSkList.add(intercomSkkeys[1]);
                    skList = newSkList;
                }
            }
        }
		return (Feature[])skList.toArray(new Feature[0]);
	}
    
	/*
	This routine refills the data list from the filteredSessions map, that holds the session items
	that fall into the filtered list.
	*/    
    private void updateDataList()	{        
        
        // The list is cleared and refilled in map order, and each session's index becomes its row.
        // Example: call numbers 5 and 9 get indexes 0 and 1.
        if (getSize() > 0) {
            getList().get().clear();
        }
        
        if(filteredSessions.size() > 0){
            int count = 0;
			// Iteration holds the map's own lock, since the synchronized wrapper does not cover
			// iterators.
			synchronized (filteredSessions) {
                Iterator itr = filteredSessions.keySet().iterator(); 
                while (itr.hasNext()) {
                	Integer callNumber = (Integer)itr.next();
                	SessionItemModel sessionItemModel = (SessionItemModel)filteredSessions.get(callNumber);
					sessionItemModel.setIndex(count++);
    	            theList.addLast(sessionItemModel);
                }
			}
	    }
	}

	//This function creates a runnable instance from 'updateAllSessionLEDs'. 
	private Runnable createAllSessionLedRunnable(){
		// Wrapped so the LED update can be enqueued on the call UI event thread.
		return new Runnable() { public void run() { updateAllSessionLEDs(); } };
	}

    //This function updates the session LED of each line from the visible session items.

    protected void updateAllSessionLEDs(){
        // One LED per device line, starting at the first visible row. Example: first visible row 2
        // with 4 lines uses rows 2 to 5. A negative first row clears them all.
        int firstVisible = getFirstVisibleIndex();
        debug("updateAllSessionLEDs", "firstVisible:"+firstVisible);
        //Update Session Led of all visible items in view.
        for (int i = 0; i < DeviceLines.getLineCount(); i++) {
        	if (firstVisible < 0) {
        		lineListModel.updateSessionLED(null, i);
        	}
        	else {
            	lineListModel.updateSessionLED((SessionItemModel)getListItem(firstVisible + i), i);
        	}
        }

    }
 
	//This function activates the message light. 
	private void updateMessageLED(){
		// The lamp lights when any line both has waiting messages and a lamp policy of 1 or 3.
		boolean turnOnMWI = false;

		for (Iterator linesIterator = lineListModel.getLinesMap().keySet().iterator(); linesIterator.hasNext(); ) 
		{
			int lineInstance = ((Integer) linesIterator.next()).intValue();
			byte mwiPolicy =  SipLineProperty.getInstance(lineInstance).msgWaitingLampPolicy;
			boolean mwiPolicyActivated = (mwiPolicy == 3) 
					|| (mwiPolicy == 1);
			boolean mwiActivated = lineListModel.getLine(lineInstance).getMessageWaiting();
			debug("updateMessageLED","line #"+lineInstance+": mwiActivated= "+mwiActivated+" mwiPolicy= "+mwiPolicy);
			turnOnMWI = turnOnMWI || (mwiPolicyActivated && mwiActivated);
		}
		
		updateMessageLED(turnOnMWI);
	}
	
	
	//This function lights or clears the message lamp, unless the ringer is active.
	private void updateMessageLED(boolean lightLamp){

		// Looks up the input manager through the cached class object.
		InputManager iManager = (InputManager)((Service)SystemManager.getService(class$cip$userio$InputManager == null ? (class$cip$userio$InputManager = class$("cip.userio.InputManager")) : class$cip$userio$InputManager).getInterface(class$cip$userio$InputManager == null ? (class$cip$userio$InputManager = class$("cip.userio.InputManager")) : class$cip$userio$InputManager)).getInterface(class$cip$userio$InputManager == null ? (class$cip$userio$InputManager = class$("cip.userio.InputManager")) : class$cip$userio$InputManager);
		debug("updateMessageLED","lightLamp="+lightLamp);
		BooleanProperty ringerActive = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.mediamanager.ringeractive");
		if (ringerActive != null) {
			// Nothing changes while the ringer is active, so the ringing lamp is not overridden.
			// The lamp argument is 2 to light and 1 to clear.
			if(ringerActive.getValue() == false) {
				iManager.lightLamp(8, 0, (lightLamp) ? 2 : 1, 0);
				if(lightLamp) {
					JniNativeMsApi.setMediaLED(3, 0); 
					messageLedOn = true;
					debug("Starting LED ","lightLamp="+lightLamp);
				} else {
					JniNativeMsApi.setMediaLED(0, 3);
					messageLedOn = false;
					debug("Stopping LED ","lightLamp="+lightLamp);
				}		
			}
		} else 
		{
			if(TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(getClass().toString(),"updateMessageLED","Ringer Active is NULL");
		}
	}

	protected void processKeyUpEvent(KeypadKey k) {
		debug("processKeyUpEvent()", ": key=" + k.value);
		
		if(!isEffectivelLine())
            return;
        
    	if (Character.isDigit(k.value) || (k.value == '#') || (k.value == '*')) {
    
    	    char key = k.value;
    		
    		SessionItemModel streamingAudioSim = simplifiedCallModel.getFakeSimplifiedNewCall();
            
            Object [] childrenObjects = getChildrenObjects();
                    		//no child component
    	    if(childrenObjects.length == 0 && key == '*' && streamingAudioSim != null) {
    		    simplifiedCallModel.processKeyUpEvent(k);
                streamingAudioSim.setFakeSimplifiedDialing(false);
    		    return;
    		}
    		
    		//2. Pass the key press to the SimplifiedCall Model for processing
    		if (isSimplifiedNewCallEnabled() && simplifiedCallModel.processKeyUpEvent(k)) return;

    		//Stop the calltone
    		if(!getLineListModel().isEnablePacifier()){
        		// DTMF is switched off only when the pacifier is disabled; errors are traced at
        		// debug level.
        		try {
        			getMediaManager().dtmfOff();
        		} catch (Exception e) {
                    if(TraceDefaults.checkLevel(Level.DEBUG)){
                    	TraceDefaults.traceInterface.printStackTrace(e);
                    }
        		}    	    	
    		}
        	//3. If none of the new call models are active then it is possible 
    		// that we are in the process of setting up a new call. To Check 
    		// this we check for the existence of an active CallListModel.
    		if( lineListModel.getActiveSession() == null && childrenObjects.length > 0 ){
                // The last transfer or conference dial child decides whether the key-up returns
                // early here.
                boolean enableSoftKey = false;
    			for( int i = 0; i < childrenObjects.length; i++){
    				SLComponentModel slModel = (SLComponentModel)childrenObjects[i];
    				if(slModel instanceof ConferenceDialModel){
                        enableSoftKey = ((ConferenceDialModel)slModel).isActiveCallsActive();
                    }else if(slModel instanceof TransferDialModel){
                        enableSoftKey = ((ConferenceDialModel)slModel).isActiveCallsActive();
                    }
                }
                if(enableSoftKey) {
                    debug("processKeyUpEvent()", ": Meet ActiveCallListModel case");
    				return;
                }
    		}
    
    	}
    	
    }

	protected void processKeyDownEvent(KeypadKey k) {
		debug("processKeyDownEvent()", ": key=" + k.value);
		
		if(!isEffectivelLine()) {
			// hfu : Key pressed dtmf process logic 
			BooleanProperty isPreserve = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
            if(isPreserve.getValue()) {
            	SessionItemModel hfuSession = lineListModel.getActiveSession();
            	if((hfuSession != null) && 
            			(hfuSession.getIsEmbraceLine())) {
            		if (Character.isDigit(k.value) || (k.value == '#') || (k.value == '*')) {
	            		debug("", "phone not regist, but hfu call in preserve still process dtmf event");        	
	        		    hfuSession.getCallCommandProxy().keyPressed(k);
	        		    hfuSession.getCallCommandProxy().keyReleased(k); 
            		}
            	}	
            }
			return;
		}
              
		
    	// Only digits, '#' and '*' are handled.
    	if (Character.isDigit(k.value) || (k.value == '#') || (k.value == '*') ) {
    
    		String origDirNumber = null;
    
    		if( focusElement.equals("LIST") ){
    			SessionItemModel session = (SessionItemModel) this.getSelectedEntry();
    			if(session != null) {
    				origDirNumber = session.getDirectoryNumber();
    				// '*' pressed first on an empty selected session with no children starts fake
    				// simplified dialing.
    				if(getChildrenObjects().length == 0 && k.value == '*' && 
    						(origDirNumber == null || (origDirNumber.length() == 0))) {
    					session.setFakeSimplifiedDialing(true);
    				}
    			}
    		}
    
    
    	//2. Pass the key press to the SimplifiedCall Model for processing
    
    		if( (isSimplifiedNewCallEnabled() || simplifiedCallModel.getFakeSimplifiedNewCall() != null) && simplifiedCallModel.processKeyDownEvent(k) ) return;
    		// The simplified model gets the key first when enabled or faking.
    		SessionItemModel activeSession = lineListModel.getActiveSession();
    		// Keys go to the active session unless it is whispering. DTMF plays only on connected
    		// calls with the pacifier off.
    		if(activeSession != null && activeSession.getCallState() != CallControlState.WHISPER.getId() ) {

        		//Play the calltone
        		if(!getLineListModel().isEnablePacifier()){
            		if(activeSession.getCallState() == CallControlState.CONNECTED.getId()){
                		try {
                			getMediaManager().dtmfOn(k, ToneDirection.PCM_RFC2833_AUTO_SELECT);
                		} catch (Exception e) {
                    		if(TraceDefaults.checkLevel(Level.DEBUG)){
                    			TraceDefaults.traceInterface.printStackTrace(e);
                    		}
                		}
            		}
        		}
    			//Pass the keyevent to active call session model
    		    activeSession.getCallCommandProxy().keyPressed(k);
    		    // Each key is sent as press and release. FAC/CMC digits other than '#' are counted
    		    // while PROCEEDING.
    		    activeSession.getCallCommandProxy().keyReleased(k);
    		    if(activeSession.getCallState() == CallControlState.PROCEEDING.getId() &&
    				activeSession.isFacCmcEnabled() && (k.value != '#')){
    				activeSession.setDialedDigitLength(activeSession.getDialedDigitLength() + 1);
    			}
    			return;
    		}
    		else {
           	    //3. If none of the new call models are active then it is possible 
        		// that we are in the process of setting up a new call. To Check 
        		// this we check for the existence of an active ActiveCallListModel.
        		
        		Object [] childrenObjects = getChildrenObjects();
                
        		// The last transfer or conference dial child with active calls in use keeps the
        		// digit from starting on-hook dialing.
        		if( childrenObjects.length > 0 ){
                    boolean enableSoftKey = false;
        			for( int i = 0; i < childrenObjects.length; i++){
        				SLComponentModel slModel = (SLComponentModel)childrenObjects[i];
        				if(slModel instanceof ConferenceDialModel){
                            enableSoftKey = ((ConferenceDialModel)slModel).isActiveCallsActive();
                        }else if(slModel instanceof TransferDialModel){
                            enableSoftKey = ((ConferenceDialModel)slModel).isActiveCallsActive();
                        }
                    }
                    if(enableSoftKey) {
                        debug("processKeyDownEvent()", ": Meet ActiveCallListModel case");
        				return;
                    }
        		} 
            }
            
    		// Add the dialed digit to the OnHookDigits string.
    		appendToOnHookDigits(k.value);
    		
    		// The digit is buffered and on-hook dialing opens if nothing else is open. Example:
    		// '5' on an idle screen stores "5" for getOnHookDigits.
    		if( !hasChildren() )
    		    openOnHookDialing();
    	}
    	
     }

	boolean isDFeatureLine(int lineId){
		boolean bDFeatureLine = false;
		// Any exception is traced and treated as not a D feature line.
		try{
			 LineItemModel line = getLine(lineId);
			 if(line != null){
				 TraceDefaults.debug(this.getClass().getName(),"isDFeatureLine",
						 "LineKeyType:"+LineItemModel.getLineKeyTypeString(line.getLineKeyType(), line.getLineType()));
			     bDFeatureLine = line.isDFeatureLine();
			 }
		}
		catch (Exception ex) { 
			TraceDefaults.traceInterface.error(this.getClass().getName(),"isDFeatureLine",
					"exception:"+ex.getMessage()); 
			}
		return bDFeatureLine;
	}
	
	public boolean isConnectedLine(int lineId) {
		// Counts as connected when any session on the line is connected, held, in use remotely,
		// ringing either way, reverted, whispering or parked.
		boolean isConnectedCall = false;
		getLine(lineId); 
				
        LineListModel model = CallUi.getCallUIModel().getLineListModel();
        if(model != null){
		    List connectedSessions = model.getAllSessions();
		    for(int i = 0; i < connectedSessions.size(); i++){
	            SessionItemModel sessionItemModel = (SessionItemModel)connectedSessions.get(i);
    	        if(sessionItemModel != null && sessionItemModel.getLineInstance() == lineId) {
					if( (sessionItemModel.getCallState() == CallControlState.CONNECTED.getId()) ||
						(sessionItemModel.getCallState() == CallControlState.LOCALHOLD.getId()) ||
						(sessionItemModel.getCallState() == CallControlState.REMOTEHOLD.getId() ) ||
						(sessionItemModel.getCallState() == CallControlState.REMOTEINUSE.getId() ) ||
						(sessionItemModel.getCallState() == CallControlState.RINGIN.getId()) ||
						(sessionItemModel.getCallState() == CallControlState.RINGOUT.getId()) ||
						(sessionItemModel.getCallState() == CallControlState.HOLDREVERTED.getId()) ||
						(sessionItemModel.getCallState() == CallControlState.PARKREVERTED.getId()) ||
						(sessionItemModel.getCallState() == CallControlState.WHISPER.getId()) ||
						(sessionItemModel.getCallState() == CallControlState.PARKED.getId()) 
						) {
					        isConnectedCall = true; break;
					}
	    	   }
    		}
        }
		return isConnectedCall;
	}
	
	
	//Check if any line or any session is in local hold
	public boolean isLocalHeld() {
		boolean isLocalHold = false;
        // These scans look at every session on every line, not only the filtered ones.
        LineListModel model = CallUi.getCallUIModel().getLineListModel();
        if(model != null){
		    List connectedSessions = model.getAllSessions();
		    for(int i = 0; i < connectedSessions.size(); i++){
	            SessionItemModel sessionItemModel = (SessionItemModel)connectedSessions.get(i);
    	        if(sessionItemModel != null) {
					if( sessionItemModel.getCallState() == CallControlState.LOCALHOLD.getId() ) {
						isLocalHold = true; break;
					}
    		    }
    		}
		}
		return isLocalHold;
	
	}
	
	//Check if any line or any session is in remote hold
	public boolean isRemoteHeld() {
		boolean isRemoteHold = false;
        LineListModel model = CallUi.getCallUIModel().getLineListModel();
        if(model != null){
		    List connectedSessions = model.getAllSessions();
		    for(int i = 0; i < connectedSessions.size(); i++){
	            SessionItemModel sessionItemModel = (SessionItemModel)connectedSessions.get(i);
    	        if(sessionItemModel != null) {
					if( sessionItemModel.getCallState() == CallControlState.REMOTEHOLD.getId() ) {
						isRemoteHold = true; break;
					}
				}
		    }
		}
		return isRemoteHold;
	}
	
	//Check if any line or session is in REMOTEINUSE
	public boolean isRemoteInUse() {
		boolean isRemoteInUse = false;
        LineListModel model = CallUi.getCallUIModel().getLineListModel();
        if(model != null){
		    List connectedSessions = model.getAllSessions();
		    for(int i = 0; i < connectedSessions.size(); i++){
	            SessionItemModel sessionItemModel = (SessionItemModel)connectedSessions.get(i);
    	        if(sessionItemModel != null) {
					if( sessionItemModel.getCallState() == CallControlState.REMOTEINUSE.getId() ) {
						isRemoteInUse = true; break;
					}
				}
		    }
		}
		return isRemoteInUse;
	}
	
	
    public void updateFocusOfSelectedLine(){
        // The 1-based filter is shifted by 2 before it is handed to the native index call, so
        // filter 3 passes 1.
        JniNativeQtApi.getNextIndex((CallUi.getCallUIModel().theActiveFilter.getValue()) -2); 
    }

	public boolean isCallDisconnected() {
	    boolean disconnectedCall = false;
        boolean currentState = CallUi.getCallUIModel().isLineExpandState();
        // Returns true when the line view is not expanded. Otherwise it collapses the view to the
        // last connected session's line and returns false.
        if(currentState == false)  return true;
            boolean isConnectedCall = isConnectedLine(QtProvider.getLineIndex() + 1);
            updateSoftKeyAndCallListOfLastConnectedSession();
            JniNativeQtApi.setLineExpand(false);
            if(isConnectedCall != true) {
                return false;
            }
        if( isConnectedCall && (currentState == false)) 
            disconnectedCall = true;
        return disconnectedCall;
	}
	
	public boolean isIntercomLine(int lineId) {
	    boolean isIntercomCall = false;
	    // Line type 2 counts as intercom.
	    if(CallUi.getCallUIModel().getLineListModel().getLine(lineId).getLineType() == 2){
            isIntercomCall = true;
        }
	    return isIntercomCall;
	    
	}
	
	public void updateSoftKeysAndCallList(int lineId) {		
		getLine(lineId); 
		// Selects the line and refilters by its index.
		selectLine(lineId);
		isConnectedLine(lineId);
		filterSessionListByLineIndex(lineId);
	}
	
	public void autoCollapseOnTimerExpire() {
		// Only with the line view expanded and calls active. A running timer is pushed back,
		// otherwise a single-shot 8 s timer starts.
		if( CallUi.getCallUIModel().isLineExpandState() && CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0)
	    {
		    if(expandViewTimer != null && expandViewTimer.getIsRunning()) {
                expandViewTimer.setInterval(EXPAND_TIME_INTERVAL);
            } else
            {
                // single-shot timer
                expandViewTimer = new Timer(timerProxy, EXPAND_TIME_INTERVAL, 1, "expandViewTimer");
            }
		}
	
	}

	public void fullLineViewUpdateSoftKeys(int lineId) {		
		// A line without calls gets Exit or the forward-labelled home set, with Favorites in the
		// line view. A line with calls rebuilds from the current selection.
		if ( !isConnectedLine(lineId) ) {
			if (isDFeatureLine(lineId)) {
               	setDynamicFeatures(getExitFeaturesSet());
            } else {
                Feature [] theFeatures = getCallFrwdStateSoftkeys(lineId, getHomeFeaturesSet());
				if(viewID == 1) {
					theFeatures = tryToAddFavoritesSoftkey(theFeatures, "fullLineViewUpdateSoftKeys.no-cal");
				}
		          setDynamicFeatures(theFeatures);
		    }
		}
		else { // line having a call , then refresh the softkeys according to the states of the calls.
			refreshSoftkeys();
		}
	}

	public void printSoftkeyLabels(Feature[] featureSet, String ET) {
	       // Traces each key's label, or "null" for an empty slot.
	       if ((featureSet != null) && (featureSet.length > 0)) {
                for (int i=0; i < featureSet.length; i++) {
                        TraceDefaults.debug(this.getClass().getName(),
                                        ET + "->printSoftkeyLabels",
                                        "featureSet[" + i + "]="
                                                        + (((featureSet[i]) != null) ? featureSet[i].getLabel()
                                                                        : "null"));
                }
        }

	}

	/*
	 * If the callForwarding for the line is set, update the softkey with the
	 * respective  label.
	 */

	public Feature[] getCallFrwdStateSoftkeys(int lineIndex, Feature[] featureSet) {	

		// Changes the label on the first forward-all key in place and returns the same array. A
		// null line leaves it untouched.
		LineItemModel llm = getLine(lineIndex);
		Feature [] featureSetWithCallFrwd;
		featureSetWithCallFrwd = featureSet;
		if (llm != null) {
			int sk;
			boolean break_now = false;
			for( sk = 0; sk < featureSetWithCallFrwd.length && (break_now == false); sk++){
				
				if(featureSetWithCallFrwd[sk] == null){
					debug("getCallFrwdStateSoftkeys()" , "featureSetWithCallFrwd[" + sk + "] is null");
				}
				else {
					if(featureSetWithCallFrwd[sk].equals(CallControlFeature.CALL_FWD_ALL) ){
						
						if(llm.isCallForwardAll() == true){
							featureSetWithCallFrwd[sk].setLabel(PhraseTags.getPhraseText(1366));
						}
						else{	
							featureSetWithCallFrwd[sk].setLabel(PhraseTags.getPhraseText(105));
						}
						break_now = true;
					}
				}
			}
	    }
		return featureSetWithCallFrwd;
	}


  protected void updateSoftKeyAndCallListOfLastConnectedSession()
  {
    // A connected active line is selected. Otherwise the focus moves and the home set is shown.
    // Both paths then refilter by that line.
    int activeFilter = theActiveFilter.getValue();
    if(isConnectedLine(activeFilter)) {
        selectLine(activeFilter);
    } else {
        JniNativeQtApi.getNextIndex(activeFilter - 2);
        setDynamicFeatures(getHomeFeaturesSet());
    }
    filterSessionListByLineIndex(activeFilter);
  }

  protected void invokeNavigationFeature(Feature feature, int eventType) {
    TraceDefaults.debug(this.getClass().getName(), "invokeNavigationFeature",
        "viewID:" + viewID
        + ", isLineExpanded:" + CallUi.getCallUIModel().isLineExpandState()
        + ", calls#:" + CallAgent.getInstance().getNumActiveCallsOnAllLines()
        + ", ringin:" + CallAgent.getInstance().isRinging()
        + ", holdReverted:" + CallAgent.getInstance().isHoldReverted()
        + ", parkReverted:" + CallAgent.getInstance().isParkReverted()
        + ", parked-calls#:" + (CallAgent.getInstance().getCallsByState(CallControlState.PARKED).length > 0)
        + ", more-softkey-state:" + isMoreSoftListState()
    );
    // View 0 uses home navigation. View 1 uses call navigation while any call, ring, reversion or
    // park exists, otherwise full line navigation, and the more-softkeys state hands keys to the
    // default list handling.
    switch(viewID) {
      case 0: //Navigation on HomeScreen
        navigateOnHomeView(feature, eventType);
        break;
      case 1: //Navigation on CallScreen
        if(CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0 ||
            CallAgent.getInstance().isRinging() ||
            CallAgent.getInstance().isHoldReverted() ||
            CallAgent.getInstance().isParkReverted() ||
            CallAgent.getInstance().getCallsByState(CallControlState.PARKED).length > 0)
        {
          if(isMoreSoftListState())
            super.invokeNavigationFeature(feature, eventType);
          else
            navigateOnCallView(feature, eventType);
        }
        else
        {
          if(isMoreSoftListState())
            super.invokeNavigationFeature(feature, eventType);
          else
            navigateOnFullLineView(feature, eventType);
        }
        break;
      default:
        break;
    }
    //Reset previously enabled calls when the line view is not expanded.
    if(!CallUi.getCallUIModel().isLineExpandState())
      setPhoneNoActiveCalls(false);
  }

  private void navigateOnHomeView(Feature feature, int eventType) {
    TraceDefaults.debug(this.getClass().getName(), "navigateOnHomeView","enter");
    // Select with event type 4 while registered opens the line view, unless the screen is dark,
    // and may open dialing for an off-hook call. Arrows become pointer events for the input
    // manager.
    NavigationKey key = ((NavigationFeature)feature).getKey();
    if(key == NavigationKey.SELECT) {
      BooleanProperty darkState =
          (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.lcddarkstate");

      // If the screen is dark, do not handle select key event.
      if (!darkState.getValue()){
        if(eventType == 4 && registered)
        {
          setHomeScreen(1);

          //Create the dialing screen if the phone is off hook or waiting for digits
          if (callHandle != null &&
                (CallAgent.getInstance().isOffHook() || callHandle.isWaitingForDigits()) &&
                !CallAgent.getInstance().isRingout() &&
                !callHandle.isInterdigitTimeout() &&
                !childExists("NewCall"))
          {
                    // The dial window opens only for an off-hook or digit-waiting call that is not
                    // ringing out, has no interdigit timeout and has no NewCall child yet.
                    launchOffhookDial(callHandle, callFeature.getCode());
          }
        }
      }
    }
    else
    {
      //Map the wheel navigation to the pointer navigation
      InputManager inputManager =
        (InputManager)SystemManager.getService(InputManager.class).getInterface(InputManager.class);
      if(key == NavigationKey.LEFT)
      {
        // Event type 2 is passed to the input manager as 2 and type 4 as 1.
        if(eventType == 2)
          inputManager.processKeyAndTouchEvents(4,4,2,-1,-1);
        else if(eventType == 4)
          inputManager.processKeyAndTouchEvents(4,4,1,-1,-1);
      }
      else if(key == NavigationKey.RIGHT)
      {
        if(eventType == 2)
          inputManager.processKeyAndTouchEvents(4,3,2,-1,-1);
        else if(eventType == 4)
          inputManager.processKeyAndTouchEvents(4,3,1,-1,-1);
      }
      else if(key == NavigationKey.DOWN)
      {
        if(eventType == 2)
          inputManager.processKeyAndTouchEvents(4,1,2,-1,-1);
        else if(eventType == 4)
          inputManager.processKeyAndTouchEvents(4,1,1,-1,-1);
      }
      else if(key == NavigationKey.UP)
      {
        if(eventType == 2)
          inputManager.processKeyAndTouchEvents(4,6,2,-1,-1);
        else if(eventType == 4)
          inputManager.processKeyAndTouchEvents(4,6,1,-1,-1);
      }
    }
  }

  private void navigateOnCallView(Feature feature, int eventType){
    NavigationKey key = ((NavigationFeature)feature).getKey();
    boolean isLineExpanded  = CallUi.getCallUIModel().isLineExpandState();
    TraceDefaults.debug(this.getClass().getName(), "navigateOnCallView","isLineExpanded:" + isLineExpanded);
    // LEFT on release cancels the expand timer, then goes home or collapses. RIGHT expands the
    // view with an 8 s collapse timer.
    if(key == NavigationKey.LEFT)
    {
      if(eventType == 4) {
        if(expandViewTimer != null && expandViewTimer.getIsRunning()){
          expandViewTimer.cancel();
          expandViewTimer = null;
        }
        if(!isLineExpanded) {
          JniNativeQtApi.go2HomeScreen(0);
        }
        else {
           updateSoftKeyAndCallListOfLastConnectedSession();
           JniNativeQtApi.setLineExpand(false);
        }
      }
    }
    else if(key == NavigationKey.RIGHT)
    {
      if(!isLineExpanded){
        JniNativeQtApi.setLineExpand(true);
        if(expandViewTimer != null && expandViewTimer.getIsRunning()){
          expandViewTimer.setInterval(EXPAND_TIME_INTERVAL);
        }
        else {
          expandViewTimer = new Timer(timerProxy, EXPAND_TIME_INTERVAL, 1, "expandViewTimer");
        }
      }
    }
    else if(key == NavigationKey.DOWN)
    {
      // In the expanded view, UP and DOWN move the focused line, push back the timer and refresh
      // keys and calls for the new line. When collapsed they move within the list.
      if(eventType == 4) {
        if(!isLineExpanded){
          super.invokeNavigationFeature(feature, eventType);
        }
        else{
          resetExpandTimer();
          int lineIndex = QtProvider.getLineIndex();
          int retint = JniNativeQtApi.getNextIndex(lineIndex);
          int lineIndex1 = QtProvider.getLineIndex();
          TraceDefaults.debug(this.getClass().getName(), "navigateOnCallView.down","isLineExpanded:" + isLineExpanded +", prevLineIndex:" + lineIndex + ", newLineIndex:" + lineIndex1+", retValue:"+retint);
          updateSoftKeysAndCallList(lineIndex1+1);
        }
      }
    }
    else if(key == NavigationKey.UP)
    {
      if(eventType == 4) {
        if(!isLineExpanded){
          super.invokeNavigationFeature(feature, eventType);
        }
        else{
          resetExpandTimer();
          int lineIndex = QtProvider.getLineIndex();
          int retint = JniNativeQtApi.getPrevIndex(lineIndex);
          int lineIndex1 = QtProvider.getLineIndex();
          TraceDefaults.debug(this.getClass().getName(), "navigateOnCallView.up","isLineExpanded:" + isLineExpanded +", prevLineIndex:" + lineIndex + ", nextLineIndex:" + lineIndex1+", retValue:"+retint);
          updateSoftKeysAndCallList(lineIndex1+1);
        }
      }
    }
    else if(key == NavigationKey.SELECT)
    {
      if(!isLineExpanded){
        super.invokeNavigationFeature(feature, eventType);
      }
      else{
          // Qt::Key_Enter
          JniNativeQtApi.sendKeyEvent(16777221);
       }
    }
  }

  private void navigateOnFullLineView(Feature feature, int eventType)
  {
    NavigationKey key = ((NavigationFeature)feature).getKey();
    if(key == NavigationKey.LEFT)
    {
      // LEFT returns to the home view, DOWN and UP move the focused line, and SELECT presses the
      // focused line key.
      if(eventType == 4) {
        updateFocusOfSelectedLine();
        JniNativeQtApi.go2HomeScreen(0);
      }
    }
    else if(key == NavigationKey.RIGHT)
    {
      //Right key is not handled in the full line view
    }
    else if(key == NavigationKey.DOWN)
    {
      if(eventType == 4) {
        int lineIndex = QtProvider.getLineIndex();
        int retint = JniNativeQtApi.getNextIndex(lineIndex);
        int lineIndex1 = QtProvider.getLineIndex();
          TraceDefaults.debug(this.getClass().getName(), "navigateOnFullLineView","[Nav-Down key-up] LineIndex:" + lineIndex +", retValue:"+retint+", newLineIndex:"+lineIndex1);
          fullLineViewUpdateSoftKeys(lineIndex1+1);
      }
    }
    else if(key == NavigationKey.UP)
    {
      if(eventType == 4) {
                int lineIndex = QtProvider.getLineIndex();
                int retint = JniNativeQtApi.getPrevIndex(lineIndex);
                int lineIndex1 = QtProvider.getLineIndex();
            TraceDefaults.debug(this.getClass().getName(), "navigateOnFullLineView","[Nav-Up key-up] LineIndex:" + lineIndex +", retValue:"+retint+", newLineIndex:"+lineIndex1);
            fullLineViewUpdateSoftKeys(lineIndex1+1);
      }
    }
    else if(key == NavigationKey.SELECT)
    {
      int lineIndex = QtProvider.getLineIndex();
      InputManager inputManager =
        (InputManager)SystemManager.getService(InputManager.class).getInterface(InputManager.class);
      // The line key number is the native index plus one.
      if(eventType == 2)
        inputManager.processKeyAndTouchEvents(3,lineIndex+1,2,-1,-1);
      else if(eventType == 4)
        inputManager.processKeyAndTouchEvents(3,lineIndex+1,1,-1,-1);
    }
  }

  private boolean videoOrConsultationChildExists(){
    //check to see if a transfer/conference complete or Video window exists.
    Object[] objs = this.getChildrenObjects();
    // True for transfer complete, conference complete or full-screen video children.
    for (int i = 0; i < objs.length; i++)
    {
      if ( objs[i] instanceof TransferCompleteModel ||
           objs[i] instanceof ConferenceCompleteModel ||
           objs[i] instanceof VideoFullScreenModel )
      {
        return true;

      }
    }
    return false;
  }

  private boolean videoWindowExists(){
    //check to see if Video window exists.
    Object[] objs = this.getChildrenObjects();
    for (int i = 0; i < objs.length; i++)
    {
      if ( objs[i] instanceof VideoFullScreenModel )
      {
        return true;

      }
    }
    return false;
  }


  protected boolean videoWindowHighlited(){
    //check to see if Video window is highlighted.
    Object[] objs = this.getChildrenObjects();
    // True only when the full-screen video is the sole child.
    if(objs.length == 1 && objs[0] instanceof VideoFullScreenModel){ //only one child and it's Full Screen video
      return true;
    }
    return false;
  }

  private void updateSoftKeys(int viewId){
    // Entering the line view with no calls moves the focus to the selected line.
    if(viewId == 1 && CallAgent.getInstance().getNumActiveCallsOnAllLines() <= 0)
      updateFocusOfSelectedLine(); //update soft keys when entering to full line view
    return;
  }

  private void updateExpandTimer(boolean isLineExpanded){
    // A collapse cancels a running expand timer.
    if(isLineExpanded == false && expandViewTimer != null && expandViewTimer.getIsRunning()){
      expandViewTimer.cancel();
      expandViewTimer = null;
    }
    return;
  }

  public void propertyChanged( Property prop ) {
      if ( prop.getName().equals( (Object)"device.sessionui.activefilter" ) ) {
        debug( "propertyChanged", "ACTIVE_FILTER:" + theActiveFilter.getValue() );
        // An active filter change updates the header, the line selection and the list. For the
        // alerting filter every session is first marked for refiltering.
        updateHeader(theActiveFilter.getValue());      //Update Header on change.
        selectLine(theActiveFilter.getValue());


        if(isActiveFilterAlertingCalls()) {
          this.setRefilterNeeded();
        }
        filterSessionList();
        // The new line's filter flags are reset, then the background video follows the line.
        LineItemModel curItem = CallUi.getCallUIModel().getLine(theActiveFilter.getValue());
        if(curItem != null) {
          curItem.setFilterNotChanged(false);
          curItem.setFeatureCanceled(false);
        }
        toggleVideoOnLine(false);
      } else if ( prop.getName().equals( (Object)"device.settings.config.timeshift" ) ) {
            appStatusModel.timeShifted(((LongProperty)prop).getValue());
        }
        else if ( prop.getName().startsWith( "device.callagent.messages" ) ) {
            // figure out which line.
            MessageFeature mf = ((MessageProperty)prop).getMessageFeature();
            // Index 0 is the voicemail summary; other indexes up to the maximum line count are
            // lines.
            int index = mf.getInstance();
            if ( index == 0) { // voicemail summary
                boolean messageStatus = mf.getMessageStatus() > 0;
                updateMessageLED(messageStatus);
            }
            else {
                if (index <= DeviceLines.getMaxLineCount() ) { // be sure this is a line (none voicemail summary)
                    LineItemModel item = getLine(index);
                    if ( item != null ) { // be sure this is a valid line.
                         boolean ms = item.getMessageWaiting();
                         // The waiting mark flips only when it differs from the active state, then
                         // the lamp is recomputed over all lines.
                         if ( ms != (mf.getState() == MessageFeature.STATE_ACTIVE.getId()) ) {
                             boolean newms = !ms;
                             item.setMessageWating(newms);
                             updateMessageLED();
                         }
                         // Inactive messages count as 0. The line row updates only when the count
                         // changes.
                         int count = item.getMessagesWaitingCount();
                         int messageStatus = 0;
                         if(mf.getState() == MessageFeature.STATE_ACTIVE.getId())
                             messageStatus = mf.getMessageCount();
                         if(count != messageStatus )
                         {
                             item.setMessagesWaitingCount(messageStatus);
                             updateLine(index);
                         }
                         if(theActiveFilter.getValue() == index) {
                             filterSessionList();
                         }
                     }
                 }
             }
        }
        else if (prop.getName().startsWith("device.callagent.forward")) {
            ForwardProperty fp = (ForwardProperty)prop;
            int index = fp.getInstance();

            if((index <= DeviceLines.getMaxLineCount()) &&
                (index >= 0)) {
                LineItemModel item = getLine(index);
                if(item != null) {
                    String n = fp.getForwardAllNumber();
                    if(n != null && n.length() > 0)
                        item.setCallForwardAll(true);
                    else
                        item.setCallForwardAll(false);

                    notifyUpdateToView(CallUiConstants.FIELD_LINE_OFFSET+index);
                    if( (getLineIndexToDialWith() == index) ||
                        (getLineIndexToDialWith() == 0 && index == 1) ) {
                        filterSessionList();
                        updateHeader(index);
                        refreshSoftkeys();
                        notifyDisplayCfwdAllWithNoToast(index);
                    }
                }
            }

        }
        else if ( prop.getName().equals( (Object)"device.callagent.callcount" ) )
        {
          //Send focus to the idle app on incoming or outgoing call.
          if(((SLApplicationManager)SystemManager.getApplicationManager()).isIdleAppInFocus() && activeCallCountProperty.getValue() > 0)
          {
            // A first active call while the idle app has focus brings the call screen forward.
            getApplicationProxy().requestAppFocus();
          }


          //If there are no active calls and the Idle app is in focus, release tokens.
          //Don't release tokens if Call Preservation is set.
          if(activeCallCountProperty.getValue() == 0 && getApplicationProxy().isAppInFocus() &&
             !callPreservationProperty.getValue())
          {
            // The idle token is released when calls drop to 0 without preservation, and reserved
            // while calls exist, both only while in focus.
            releaseIdleToken();
          }
          else
          {
            //If there are active calls and the Idle app is in focus, reserve tokens.
            if(activeCallCountProperty.getValue() > 0 && getApplicationProxy().isAppInFocus())
            {
              reserveIdleToken();
            }
          }
        }
        else if ( prop.getName().equals( (Object)"device.settings.config.vendorconfig.allcallsonprimary" ) ) {
            // Only the primary line's header shows the all-calls-on-primary label.
            if( theActiveFilter.getValue() == 1) {
                updateHeader(theActiveFilter.getValue());
            }
        }else if( prop.getName().equals((Object)"device.callagent.callfeaturesenabled") ) {
            filterSessionList();
        }
        else if ( prop.getName().equals( (Object)"device.settings.config.fipsstatus") ) {
            FIPSStatusProperty fips_prop = (FIPSStatusProperty)prop;
            debug("", "detect fips status changed to " + fips_prop.getValue()) ;
            // FIPS status 3 opens the FIPS alert.
            if (fips_prop.getValue() == 3) // FIPS failed
                createFipsFailedAlert();
        }
        else if ( prop.getName().equals( (Object)"device.prefs.linefilter.selectedindex" ) ||
                  ((prop.getName().startsWith("device.prefs.linefilter")) &&
                  (((AllCallsFilterProperty)prop).getFilterIndex() ==
                      ((LongProperty)SystemManager.getPropertyManager().getProperty("device.prefs.linefilter.selectedindex")).getValue()))) {
            // Line choices are rebuilt when the selected line filter, or the filter it points to,
            // changes.
            refreshFeaturekeys();
        }
        else if (prop.getName().equals( "device.settings.isheadsetdefaultaudio" ) ) {
            header.setHeadsetMode(((BooleanProperty)prop).getValue());
            notifyUpdateToView(CallUiConstants.FIELD_HEADER_AUDIO_PATH);
        }
        else if (prop.getName().equals( "device.settings.isdevicedefaultaudio" ) ) {
            header.setDeviceMode(((IntegerProperty)prop).getValue());
            notifyUpdateToView(CallUiConstants.FIELD_HEADER_AUDIO_PATH);
        }
        else if (prop.getName().equals( "device.settings.mediamanager.mutestate" ) ) {
            header.setMuteState(((BooleanProperty)prop).getValue());
            notifyUpdateToView(CallUiConstants.FIELD_HEADER_MUTE);
        }
        else if (prop.getName().equals( "device.prefs.ringeroff" ) ) {
            header.setRingerEnabled(((BooleanProperty)prop).getValue());
            notifyUpdateToView(CallUiConstants.FIELD_HEADER_RINGER_STATE);
        }
        else if (prop.getName().equals( "device.settings.fullyregistered" ) ) {
            // Full registration enters service and sets the WiFi idle mode twice, with 1 and then
            // 5.
            if ( ((BooleanProperty)prop).getValue() ) {
              inService();
              PowerManagerJni.pmpSet_WiFi_Phone_Idle_Mode(1);
              PowerManagerJni.pmpSet_WiFi_Phone_Idle_Mode(5);
            } else {
              setRegistered(false);
            }
            //Dont display idle home screen if call preservation is set
            if(callPreservationProperty.getValue() == false) {
                // Without call preservation, any registration change returns to the home view.
                setHomeScreen(0);
            }
        }
        else if(prop.getName().equals( (Object)"device.accessories.bt.hfuconnected" )) {
    		if(bIsEmbraceLineSelected())
            {
    			refreshSoftkeys();
            }
        }
        else if(prop.getName().equals( (Object)"device.settings.wlan.exceededmediumtime" )) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "propertyChanged",
            		"Wlan Exceeded Medium Time - status = " + wlanExceededMediumTime.getValue());
        }
        else if(prop.getName().equals( (Object)"device.prefs.transfercomplete"))
        {
          // A true value shows phrase 7046 as a toast and is reset to false. The reset comes back
          // here with false and does nothing.
          if(((BooleanProperty)prop).getValue())
          {
            INotifier notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
            StringBuffer buffer = new StringBuffer("<b style='font-size:24px'>");
            buffer.append(PhraseTags.getPhraseText(7046));
            notifier.startToastNotification(new SLNotification(1, 3000, buffer.toString(),"",7));

            prop.setValue(new Boolean(false));
            prop.commit();
          }
        }
        else if(prop.getName().equals((Object)"device.settings.config.vendorconfig.accessapps")) {
            JniNativeQtApi.setApplicationAccess(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.accessapps")).getValue());
        }
        else if(prop.getName().equals( (Object)"device.settings.config.vendorconfig.scanningmode" ) ) {
          // The scanning mode is copied into the scanMode property and committed.
          int scanningmode = ((IntegerProperty)SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.scanningmode" )).getValue();
          IntegerProperty scanMode = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.scanMode");
          scanMode.setValue(scanningmode);
          scanMode.commit();
        }
        else if(prop.getName().equals((Object)"device.settings.config.sipprofile.sipcallfeatures.privacy")) {
            INotifier notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
            // The privacy flag follows the setting, and a toast shows phrase 7343 or 7344.
            boolean enable = ((BooleanProperty)prop).getValue();
             if(enable) privacy_Flag =true;
               else if(enable==false) privacy_Flag =false;
            String privacyStateMsg = enable ? PhraseTags.getPhraseText(7343) : PhraseTags.getPhraseText(7344);
            notifier.startToastNotification(new SLNotification(1, 3000, privacyStateMsg,privacyStateMsg,4));
        }
        else if(prop.getName().equals( (Object)"device.callagent.phoneidle" ) ) {
            //start timer only when all the call get disconnected.
            if(((BooleanProperty)prop).getValue() &&
                    CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {
                // Going idle with no calls starts a 200 ms single-shot timer unless it is already
                // running. handleIdlePhoneTimer then checks again before going home.
                if(idlePhoneTimer == Timer.NULL_TIMER || !idlePhoneTimer.getIsRunning()) {
                    idlePhoneTimer = new Timer(timerProxy,  (DELAY_TIME_INTERVAL * 4), 1, "idlePhoneTimer");
                }
            }
        } else if(prop.getName().equals( (Object)"device.sessionui.viewid" )) {
          updateSoftKeys(viewIdProperty.getValue());
        }else if(prop.getName().equals( (Object)"device.sessionui.islineexpand" )) {
          updateExpandTimer(isLineExpandProperty.getValue());
        }
        else if(prop.getName().equals( (Object)"device.settings.config.sipprofile.sipcallfeatures.dndcontrol" )) {
			refreshDNDHeader(((BooleanProperty)prop).getValue());
          }

    }

    public void propertyAdded(Property prop) {
    }

    public void propertyRemoved(Property prop) {
    }

	
	
	/*
	 if the active session has video call, then open full screen of video view
	 */
	private void toggleVideoOnLine(boolean bAutoOpen)
	{
		// A connected video call on the shown line keeps its video: the background view when
		// hidden, otherwise full screen when bAutoOpen is false and no window exists. Any other
		// case closes the background video.
		SessionItemModel cc = getConnectedVideoSession();

		if( cc != null )
		{
			if( cc.getLineInstance() == theActiveFilter.getValue() || isActiveFilterAllCalls() ||
					(CallSessionFilter.isAllCallsOnPrimary() && theActiveFilter.getValue() == 1) ||
					(isActiveFilterAlertingCalls() && filteredSessions.containsKey(new Integer(cc.getCallNumber()))))
			{
				if( cc.isVideoHidden() )
				{
					backgroundVideoModel.openBackgroundVideo(cc);	
				}
				else if( !bAutoOpen && !videoWindowExists() )	// full-screen
				{
					selecteSessionItem(cc);
					openFullScreenVideo(cc.getCallNumber());
				}
			}
			else
			{
				backgroundVideoModel.closeBackgroundVideo();
			}
		}
		else
		{
			backgroundVideoModel.closeBackgroundVideo();
		}
		
	}
	
	/*
	  get the connected session that has video call. 
	 */
	protected SessionItemModel getConnectedVideoSession()
	{
		// Only the connected session counts, and only with video available.
		SessionItemModel cc = lineListModel.getConnectedSession();
		
		if( cc != null && cc.getCallFeature() != null &&
            cc.getCallFeature().getVideoAvail() > 0 )
		{
			return cc;			
		}
		else
		{
			return null;
		}
	}
	
	
	/**
	 * use when the filter whole UI on or off.  
	 */
	private void refreshFeaturekeys() {
		// clear all chosen lines
		this.unchooseAllLines();
		// Choices are cleared first. With the all-calls filter off only the lines are redrawn.
		if ( !AllCallsFilterManager.getInstance().isFilterEnabled() ) {
			notifyUpdateToView(CallUiConstants.FIELD_LINE_OFFSET);
			return;
		}
		
		Enumeration lineList = null;
	    try {
	        lineList = SystemManager.getPropertyManager().getProperties(
	                "device.callagent.lines.*");
	    } catch (Exception e) {
	        e.printStackTrace();
		}

	    // Each line property whose DN the filter selected is marked chosen.
	    if( lineList != null ) {
	        for (; lineList.hasMoreElements();) {
	            LineProperty lp = (LineProperty)lineList.nextElement();
	            // only lines of type 1 or 3 can be chosen
	            if (lp.getLineType() == 1 || lp.getLineType() == 3) {
	            	if ( AllCallsFilterManager.getInstance().isDNSelected(lp.getDn()) ) {
	            		chooseLine(lp.getInstance());
	            	}  
	            }
	        }
	    }
	    
	    notifyUpdateToView(CallUiConstants.FIELD_LINE_OFFSET);
	}
	
	
	/**
	 * set every session item's refilterNeeded flag.
	 */
	private void setRefilterNeeded()
	{
		// Locks the all-sessions list while marking.
		synchronized (lineListModel.getAllSessions()) {
			for ( SessionItemModel session: (List<SessionItemModel>)lineListModel.getAllSessions() ) { 
				session.setRefilterNeeded(true);
			}
		}
	}


	/**
	 * lineinstance which cfwd-all is on
	 * @param lineinstance
	 */
	protected void notifyDisplayCfwdAll(int lineinstance)
	{
		// Instances outside 0 to the maximum line count are ignored. An empty forward number shows
		// nothing.
		if( lineinstance > DeviceLines.getMaxLineCount() || lineinstance < 0 )
		{
			return;
		}
		
	    // forwarding to the forwardAllNumber.		     
		String forwardAllNumber = ForwardProperty.getInstance(lineinstance).getForwardAllNumber();
	    if ( forwardAllNumber != null && forwardAllNumber.length() > 0 ) {
	    	getLine(lineinstance);
	    	
	    	// Toast: Call Forward
			StringBuffer sb = new StringBuffer("<b style='font-size:24px'>");
			sb.append(PhraseTags.getPhraseText(7032)).append("</b><br>")
			  .append(PhraseTags.getPhraseText(7033)).append(" ")
			  .append(forwardAllNumber);
			
			// status bar message
			StringBuffer status = new StringBuffer();
			// The status bar, the prompt and content1 all get the forward number with the forward
			// icon path.
			status.append(forwardAllNumber).append(PhraseTags.getPhraseText(7401))
				  .append(ImageResource.CALL_FORWARD_ICON.getPath());
			String statusMessage = status.toString();
			QtProvider.setStatusBarMessage(statusMessage);
			setPrompt(statusMessage);
			getCallForwardNumberStatus(forwardAllNumber);
			
			// Type 1 toast for 3000 ms.
			SLNotification notif = new SLNotification(1, 3000, sb.toString(), "", 7);
			iNotifier.startToastNotification(notif);
	    }
	}
	
	/**
	 * Shows the call-forward-all status without a toast.
	 *  
	 * @param lineinstance
	 */
	private void notifyDisplayCfwdAllWithNoToast(int lineinstance)
	{
		// Same checks and status-bar text as notifyDisplayCfwdAll, but no toast is started.
		if( lineinstance > DeviceLines.getMaxLineCount() || lineinstance < 0 )
		{
			return;
		}
		
	    // forwarding to the forwardAllNumber.		     
		String forwardAllNumber = ForwardProperty.getInstance(lineinstance).getForwardAllNumber();
	    if ( forwardAllNumber != null && forwardAllNumber.length() > 0 ) {
	    	getLine(lineinstance);
	    	
	    	// Toast text is built but not shown
			StringBuffer sb = new StringBuffer("<b style='font-size:24px'>");
			sb.append(PhraseTags.getPhraseText(7032)).append("</b><br>")
			  .append(PhraseTags.getPhraseText(7033)).append(" ")
			  .append(forwardAllNumber);
			
			// status bar message
			StringBuffer status = new StringBuffer();
			status.append(forwardAllNumber).append(PhraseTags.getPhraseText(7401))
				  .append(ImageResource.CALL_FORWARD_ICON.getPath());
			String statusMessage = status.toString();
			QtProvider.setStatusBarMessage(statusMessage);
			setPrompt(statusMessage);
			getCallForwardNumberStatus(forwardAllNumber);
	    }
	}
	
	private void notifyDisplayCfwdAllOff()
	{
		StringBuffer toast = new StringBuffer();
		toast.append(PhraseTags.getPhraseText(7333));
		SLNotification notif = new SLNotification(1, 3000, toast.toString(), "", 4);
		// Phrase 7333 as a 3000 ms toast.
		iNotifier.startToastNotification(notif);
	}
	
	 /**
     * displays a toast saying the call is not answered by the BT headset.
     */
	public void notifyDisplayHFUCallnotAnsweredbyBTHeadset()
	{
		StringBuffer toastMsg = new StringBuffer();
		toastMsg.append(PhraseTags.getPhraseText(4934));
		// The toast lasts 5000 ms.
		SLNotification notif = new SLNotification(1, 5000, toastMsg.toString(), "", 5);
		iNotifier.startToastNotification(notif);
	}
	
	public boolean isBtHeadsetCurrentAudio()
	{
		boolean isHeadsetAudio = false;
		int currentHeadset = 0;
		// A missing property counts as false or 0, and only the headset value 3 counts as a match.
		if(SystemManager.getPropertyManager().propertyExists("device.settings.isheadsetdefaultaudio"))
		{
			isHeadsetAudio = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.isheadsetdefaultaudio")).getValue();
		}
		if(SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.currentdefaultheadset"))
		{
			currentHeadset = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.currentdefaultheadset")).getValue();
			currentHeadset = (currentHeadset == 3) ? 1 : 0;
		}

		return (isHeadsetAudio && currentHeadset != 0);
	}
	

	public void performDefaultAction(){
		// Acts as pressing the session key of the selected row.
		invokeSessionFeature(getSelectedIndex());
	}
	
	public void updateHeader(int lineInstance)
	{
		if( isActiveFilterAllCalls() || isActiveFilterAlertingCalls() )
		{
			lineInstance = 1;
		}
		
		LineItemModel ls = getLine(lineInstance);
		System.out.println("updateHeader. activeFilter:"+lineInstance );
		if( ls != null )
		{
			LineFeature lf = (LineFeature)ls.getFeature();
			String title = "";
			String cfLabel = "";
			String msgBtn = "";
			if( lineInstance == 1 )
			{
				title = lf.getFullyQualifiedDn();
			}
			else
			{
				title = lf.getDn();				
			}

			if( lineInstance == 1 && CallSessionFilter.isAllCallsOnPrimary() )
			{
				msgBtn = "("+PhraseTags.getPhraseText(1348)+")";
			}
		
			if( ls.isCallForwardAll() )
			{
				cfLabel = ForwardProperty.getInstance(lineInstance).getForwardAllNumber();
				cfLabel = cfLabel + (msgBtn.equals("")?"":" "+msgBtn);
			}
			
			// Line type 3 shows its connection, battery and signal. Other lines reset to false and
			// level 6.
			if (ls.getLineType() == 3) {
				header.setPhoneConnectedMode(ls.isConnected());
				header.setBatteryLevel(ls.getBatteryLevel());
				header.setSingalLevel(ls.getSingalLevel());
			}
			else {
				header.setPhoneConnectedMode(false);
				header.setBatteryLevel(6);
				header.setSingalLevel(6);
			}
			
			header.setPersonaInfo(title, cfLabel);
			header.setheaderLabel(msgBtn);
			
			notifyUpdateToView(CallUiConstants.FIELD_HEADER_DN);
		}
	}
	
	protected void processLineKey(int line, KeyAction action) {
      
		// Ignored unless registered, and only key-up is handled.
		if( !registered )
		{
			return;
		}		
	
	    if (action.equals(KeyAction.UP)) {
			// pre-get forward status for feature fwd button.
			getCallForwardNumberStatus(ForwardProperty.getInstance(line).getForwardAllNumber());

	    	// A line key press cancels the expand timer.
	    	if (expandViewTimer != null && expandViewTimer.getIsRunning() ) {
	    		expandViewTimer.cancel();
	    		expandViewTimer = null;
	    	}

	    	// The line is processed when in focus or when a different line is pressed. Either way
	    	// focus is requested, and it counts as user-initiated.
	    	if ( getApplicationProxy().isAppInFocus() || line != theActiveFilter.getValue()) {
	    		TraceDefaults.debug(this.getClass().getName(), "processLineKey", "to process line " + line);
	    		LineKeyManager.getInstance().processLine(line, action);
	    	}
	    	if ( !getApplicationProxy().isAppInFocus() ) {
	    		getApplicationProxy().requestAppFocus();
	    	}
	    	appFocusTemporary = false;    	
	    }
	}	
	

	protected void processSessionKey( int index, KeyAction action )
	{
		if( !registered )
		{
			return;
		}		
			
		if( bIsEmbraceLineSelected() && !getLine(2).isConnected() )
		{
			return;
		}
		
		if (action.equals(KeyAction.DOWN) && index > 0) {
			// Keys are 1-based within the visible window. Example: first visible row 3 with key 2
			// gives row 4.
			int actualIndex = getFirstVisibleIndex()+index-1;
			if( actualIndex >= 0)
			{
				SessionItemModel sim = (SessionItemModel)getListItem(actualIndex);
				// Call numbers from IDLE_SESSION_NEW_CALL_ID up are the special rows handled in
				// invokeSessionFeature's switch; they do not move the selection.
				if (sim != null && sim.getCallNumber() < CallUiConstants.IDLE_SESSION_NEW_CALL_ID) {
					// Only real session rows move the selection.
					focusElement = "LIST";
					setSelectedIndex(actualIndex);
				}
			}
			invokeSessionFeature(actualIndex);
		}		
	}
	
	//  index is the call index in its visible line window. 
	private void invokeSessionFeature(int index){
	
		// -1 means no row found, and the method then returns without acting.
		int  callNumber = -1;
		SessionItemModel sim = null;
		
		SLApplicationManager am = (SLApplicationManager)SystemManager.getApplicationManager();
		
		// Any index past the filtered sessions maps to IDLE_SESSION_NEW_CALL_ID, which starts a new call.
		if (index >= filteredSessions.size() ) {
			// Example: with 2 filtered sessions, row 2 or higher starts a new call.
			callNumber = CallUiConstants.IDLE_SESSION_NEW_CALL_ID ;
		}
		else
		{
			sim = (SessionItemModel)getListItem(index);
			if( sim != null )
			{
				callNumber = sim.getCallNumber();			
			}		
		}
		
		if( callNumber == -1 )
		{
			return;
		}

		// Before bringing up a new app, make sure the app is in focus.
		
		if (callNumber != CallUiConstants.IDLE_SESSION_MISSED_CALLS_ID && callNumber != CallUiConstants.IDLE_SESSION_ALL_CALLS_ID &&
				!getApplicationProxy().isAppInFocus() ) {
					// Focus is taken for all but the missed calls and call history rows, which
					// open other apps.
					getApplicationProxy().requestAppFocus();
					
					appFocusTemporary = true;
				}

		// Children may consume the key. Non-session rows report INACTIVE.
		if( sendSessionKeyToChildren(callNumber, sim != null && sim.getDataType() == CallUiConstants.TYPE_CALLSESSION ?
				sim.getCallState() : CallControlState.INACTIVE.getId() ))
		{
			return ;
		}		
		
		
		switch( callNumber )
		{
		// The idle rows start a call, open messages, missed calls or call history.
		case CallUiConstants.IDLE_SESSION_NEW_CALL_ID:
			getLineListModel().featureInvoked(CallControlFeature.NEW_CALL, 0);
			break;
		case CallUiConstants.IDLE_SESSION_VOICEMAIL_ID:
			am.appLaunchRequest("messages", 4, "Key:Messages");
			break;
		case CallUiConstants.IDLE_SESSION_MISSED_CALLS_ID:
			ApplicationDataIF data = AppDataRepository.getInternalAppFromUrl("Application:Cisco/MissedCalls");
			if( data != null )
			{
				am.appLaunchRequest(data.getApplicationId(), 4, "Application:Cisco/MissedCalls");
			}
			break;
		case CallUiConstants.IDLE_SESSION_ALL_CALLS_ID:
			am.appLaunchRequest("Cisco/CallHistory", 2, null);
			break;
		default:
			if( sim != null && sim.getCallCommandProxy() != null )
			{
				// Ringing or reverted calls are answered, held or parked calls resumed, and calls
				// being set up ended. Connected calls show the conference list, video or details.
				// Remote-in-use calls barge when allowed.
				int state = sim.getCallState();
				if( state == CallControlState.RINGIN.getId() || state == CallControlState.HOLDREVERTED.getId()
                    || state == CallControlState.PARKREVERTED.getId())
				{
					// answer the call.
					sim.getCallCommandProxy().featureInvoked(CallControlFeature.ANSWER, 0);
				}
				else if( state == CallControlState.LOCALHOLD.getId() || state == CallControlState.REMOTEHOLD.getId() 
                             || state == CallControlState.PARKED.getId())
				{
					sim.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
				}
				else if( state == CallControlState.RINGOUT.getId() || 
							state == CallControlState.OFFHOOK.getId() ||
							state == CallControlState.DIALING.getId() ||
							state == CallControlState.PROCEEDING.getId() )
				{
					sim.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
				}
				else if( state == CallControlState.CONNECTED.getId())
				{
					if( sim.isConferenceCall() && (FeatureKeyHandler.getInstance().getCcmMode() != 1) && FeatureKeyHandler.isCnfListEnabled())
					{
						sim.getCallCommandProxy().featureInvoked(CallControlFeature.CALL_DETAIL, 0);

					}
					else if( sim.getCallFeature().getVideoAvail() > 0 )
					{
						if( !videoWindowExists() )
						{
							sim.setVideoHidden(false);
							debug("invokeSessionFeature","connected state: open video");
							
							closeAlert();
							openFullScreenVideo(sim.getCallNumber());
						}									
						else
						{
							openShowDetail();
						}
					}
					else
					{
						openShowDetail();						
					}
				}
				else if( state == CallControlState.REMOTEINUSE.getId() ){
					if (FeatureKeyHandler.isBargeEnabled() || FeatureKeyHandler.isCBargeEnabled()) {
						// remote talking and barge/cbarge are available; 
						
						// check out what features applied on this session		
						if (isBargeAllowed(sim)) {
							if( FeatureKeyHandler.isCBargeEnabled()) {
								// cbarge enable
								invokeBarge(sim, true);
							}
							else if( FeatureKeyHandler.isBargeEnabled()){
								// barge enable
								invokeBarge(sim, false);
							}
						}
					}
					else {
						openShowDetail();
					}
				}
				else
				{	
					sim.getCallCommandProxy().featureInvoked(CallControlFeature.NULL_FEATURE, 1);
				}
			}			
			break;
		}
	}
	
	private boolean isBargeAllowed(SessionItemModel sim) {
		// Uses the enabled flag of the first BARGE or CBARGE key found; without one, barging is
		// refused.
		Feature[] features = sim.getFeatures();
		
		for ( int i = 0; i<features.length; i++ ) {
			if ( features[i] != null &&  
					( features[i].equals(CallControlFeature.CBARGE) || features[i].equals(CallControlFeature.BARGE) )) {
				// found out cbarge or barge;
				return features[i].getEnabled();
			}
		}
		
		return false;
	}
	
	private void invokeBarge(SessionItemModel sim, boolean bCbarge) {
		// With the prompt on, alerts or children close first. If windows remain or focus is
		// missing, the barge is remembered and shown later by resumeMe or childRemoved.
		if( prompt4Barge != null &&  prompt4Barge.getValue())
		{
			if (isShowingAlert) {
				closeAlert();
			}
			else {
				sendCloseFeatureToChildren(true);
			}
			
			debug("invokeBarge", "close any alert and display the barge alert sessionId=" + sim.getCallNumber());
			if( hasChildren() )
			{
				debug("invokeBarge", "some window is open, cache the barge session");
				
				delayBargeSession = sim;
				delayIsCBarge = bCbarge;
			}
			else if( !getApplicationProxy().isAppInFocus())
			{
				// request focus and cache the session;
				debug("invokeBarge", "request app focus now");
				getApplicationProxy().requestAppFocus();
				delayBargeSession = sim;
				delayIsCBarge = bCbarge;					
			}
			else
			{
				displayBargeAlert(sim, bCbarge);						
			}
		}
		else
		{
			// close possible children unless an alert is showing.
			if( !isShowingAlert )
			{
				sendCloseFeatureToChildren(true);
			}
			
			// Without the prompt the barge is invoked at once, closing children unless an alert is
			// showing.
			if( bCbarge )
			{
				sim.getCallCommandProxy().featureInvoked(CallControlFeature.CBARGE, 0);					
			}
			else
			{
				sim.getCallCommandProxy().featureInvoked(CallControlFeature.BARGE, 0);		
			}
		}
	}
	
	private void displayBargeAlert( SessionItemModel sim, boolean bCbarge )
	{
		// Re-checked here because a delayed barge may no longer be allowed.
		if (!isBargeAllowed(sim)) {
			// not allowed feature to enforce barge/cbarge;
			return;
		}
		
		// Shown only in focus. It clears the delayed barge and sets isShowingAlert.
		if( getApplicationProxy().isAppInFocus())
    	{
			debug("displayBargeAlert", "got foucus and display Barge alert now");
			debug("displayBargeAlert", "open the barge window and clear delayBargeSession");
			delayBargeSession = null;
			
			isShowingAlert = true;
			
			// The text and prompt are picked by whether this is CBARGE or BARGE.
			String text = PhraseTags.getPhraseText(167);
			String prompt = PhraseTags.getPhraseText(4424);
			if( bCbarge )
			{
				text = PhraseTags.getPhraseText(4935);
				prompt = PhraseTags.getPhraseText(4425);
			}
			else {
				notice("displayBargeAlert", "Barge feature is masked, so should not be here");
			}
			BargeAlertModel bam = new BargeAlertModel(sim, text, prompt, bCbarge);
			SLFullDisplay win = new SLFullDisplay("");
			new SLComponentView(bam, win);
			addChild(bam);
			openChild(bam.getName());
    	}
    	else
    	{
     		debug("displayBargeAlert", "still have not got foucus, do nothing ");

    	}		
	}
	
	protected void processXferKey()
	{
        // transferring a VVM trap call is not supported
		if (isVvmTrapCallConnected())
		{
			warn("processXferKey()", "Can't support to transfer vvm's trap call.");
			return;
		}
		
		// let the children handle the transfer key first
		if( !sendCallControlKeyToChildren(1))
		{
			// Used only when no child took the key. Conference calls in mode 1 and intercom calls
			// are refused.
			SessionItemModel sim = lineListModel.getConnectedSession();
			if( sim != null )
			{
				if (FeatureKeyHandler.getInstance().getCcmMode() == 1 &&
						sim.isConferenceCall())
				{
					warn("processXferKey()", "SRST can't support to transfer one conference call");
					return;
				}
				else if ( sim.isIntercomCall() )
				{
					warn("processXferKey()", "Can't support to transfer one intercom call.");
					return;
				}
				// After the transfer starts, the call's line becomes visible and the call is
				// selected.
				sim.getCallCommandProxy().featureInvoked(CallControlFeature.TRANSFER, 0);
				selecteSessionItem(sim);			
			}
		}		
	}

	
	// Asks the call-ui children to close their features.
    public boolean sendCloseFeatureToChildren(boolean force) {
        return sendCloseFeatureToChildren(force, false, false, -1);        
    }

    public boolean sendCloseFeatureToChildren(boolean force, boolean bNoChat, boolean bNoFullVideo) {
        return sendCloseFeatureToChildren(force, bNoChat, bNoFullVideo, -1);        
    }

	private boolean sendCloseFeatureToChildren(boolean force, boolean bNoChat, boolean bNoFullVideo, int callNumber)
	{
		// Barge and actionable alerts close only for the given call. Consultation children and
		// full video can be kept, and while paused a plain DialModel is closed with closeWindow.
		Object[] objects = getChildrenObjects();
		
		for( int n = 0; n < objects.length; n++ )
		{
			SLComponentModel cp = (SLComponentModel)objects[n];
			
			if( cp instanceof CallUiChildIF )
			{
				if (cp instanceof BargeAlertModel && callNumber > 0) {
					((BargeAlertModel)cp).closeFeature(true, callNumber);
				}
				else if(cp instanceof ActionableNewCallAlertModel && callNumber > 0){
					((ActionableNewCallAlertModel)cp).closeFeature(true, callNumber);
				}
				else if( bNoChat && isConsultationChild(cp) ) {
		            // Do nothing.
				}
				else if (bNoFullVideo && cp instanceof VideoFullScreenModel) {
					// keep the full-screen video open
				}
                else if (isPaused() && cp.getClass() == DialModel.class) {
                    ((DialModel) cp).closeWindow();
                }
				else				
				{
					((CallUiChildIF)cp).closeFeature(force);
				}
			}
		}
	    
        // Tell the simplified call model to close its new call too, unless paused.
        boolean alertsActive = false;
        // The simplified new call is closed only when not paused.
        if (!isPaused()) {
            alertsActive = simplifiedCallModel.closeSimplifiedNewCall(force);
        }
    
		// True when any child existed or the simplified call reported an alert, even if no child
		// was closed.
		return  objects.length > 0 || alertsActive;
	}
	
	/*
	 * Return true if cp is one of consultation child. 
	 * 
	 */
	private boolean isConsultationChild(SLComponentModel cp) {
		// Transfer or conference dial children count only while their active call list is in use.
		if (cp instanceof TransferCompleteModel ||
				cp instanceof ConferenceCompleteModel ||
				(cp instanceof TransferDialModel && ((TransferDialModel)cp).isActiveCallsActive()) ||
				(cp instanceof ConferenceDialModel &&  ((ConferenceDialModel)cp).isActiveCallsActive()) ) {
			return true;
		}
		
		return false;
	}

	// Tells the call-ui children that the session list was filtered.
	private void sendFilteredEventToChildren()
	{
		Object[] objects = getChildrenObjects();
		
		for( int n = 0; n < objects.length; n++ )
		{
			SLComponentModel cp = (SLComponentModel)objects[n];
			
			if( cp instanceof CallUiChildIF )
			{
				((CallUiChildIF)cp).sessionListFiltered();
			}
		}
	}

	// Passes call feature changes to the call-ui children.
	private void sendCallFeatureChangesToChildren(int lineInstance, CallFeature cf)
	{
		Object[] objects = getChildrenObjects();
		
		for( int n = 0; n < objects.length; n++ )
		{
			SLComponentModel cp = (SLComponentModel)objects[n];
			
			if( cp instanceof CallUiChildIF )
			{
				((CallUiChildIF)cp).callFeatureChanged(lineInstance, cf);
			}
		}
	}
	
	// Passes the selected feature set to the call-ui children.
	// returns true if any child exists.
	private boolean sendSelectFeatureSetToChildren(int keyID, Feature[] sfs)
	{
		// True whenever any child exists, whatever its type.
		boolean bResult = false;
		Object[] objects = getChildrenObjects();
		
		if( objects.length > 0 )
		{
			for( int n = 0; n < objects.length; n++ )
			{
				SLComponentModel cp = (SLComponentModel)objects[n];
				
				if( cp instanceof CallUiChildIF )
				{
					((CallUiChildIF)cp).selectFeatureSet(keyID, sfs);
				}
			}
			bResult = true;
		}
		return bResult;
	}
	
	private boolean sendSessionKeyToChildren( int key, int state )
	{
		boolean bInvoked = false;

		Object[] objects = getChildrenObjects();
		
		for( int n = 0; n < objects.length; n++ )
		{
			SLComponentModel cp = (SLComponentModel)objects[n];
			
			if( cp instanceof CallUiChildIF )
			{			
				bInvoked = ((CallUiChildIF)cp).sessionKeyEvent(key, state);
			}
		}
	
		return bInvoked;
		
	}
	
	private boolean sendCallControlKeyToChildren( int keyID )
	{
		// True if any call child handled the key.
		boolean bInvoked = false;
		
		Object[] objects = getChildrenObjects();
		
		for( int n = 0; n < objects.length; n++ )
		{
			SLComponentModel cp = (SLComponentModel)objects[n];
			
			if( cp instanceof CallUiChildIF )
			{			
				if(((CallUiChildIF)cp).callControlKeyEvent(keyID))
					bInvoked = true;
			}
		}
	
		return bInvoked;
		
	}

	// check out if the input child exists.
	public boolean childExists(String childcompopnent)
	{
		// Compares the child names exactly.
		Object[] objects = getChildrenObjects();
		boolean exists = false;
		
		for( int n = 0; n < objects.length; n++ )
		{
			SLComponentModel cp = (SLComponentModel)objects[n];
			if( cp.getName().equals( childcompopnent ))
			{
				exists = true;
				break;
			}
		}
		
		return exists;
		
	}

    protected void processConfKey()
    {
        // A VVM trap call or an intercom call refuses the conference. Otherwise the connected call
        // starts one and is selected.
        if (isVvmTrapCallConnected())
        {
            warn("processConfKey()", "VVM's trap call can't support to invoke conference.");
            return;
        }

        // Send the keypress to the first child
        if (!sendCallControlKeyToChildren(0))
        {
            SessionItemModel session = lineListModel.getConnectedSession();
            if (session != null)
            {
                if (session.isIntercomCall())
                {
                    warn("processConfKey()", "Intercom call can't support to invoke conference.");
                    return;
                }

                session.getCallCommandProxy().featureInvoked(CallControlFeature.CONFERENCE, 0);
                
                /**
                 * The active session filter needs to change when focus is moved out of a locally created session
                *  (i.e. a conference session) to an xferred session.      
                */
                selecteSessionItem(session);
            }
        }
    }

    protected void processHoldKey()
    {
        int callState;
        SessionItemModel session = null;
        List sessions = null;

        if (isVvmTrapCallConnected())
        {
            warn("processHoldKey()","vvm's trap call can't be held.");
            return;
        }

        // The second hold key is dropped while the first is being handled.
        if (isHoldEventPending)
        {
            warn("processHoldKey", "ignore the hold key since there is pending hold event");
            return;
        }

        isHoldEventPending = true;

        session = (SessionItemModel) getSelectedEntry();

        // With no children, the selected non-intercom call is held when connected and resumed when
        // held or parked.
        if (session != null && !hasChildren())
        {
            // Don't put an intercom call on hold.
            if ( !session.isIntercomCall() )
            {
                callState = session.getCallState();
                if (callState == CallControlState.CONNECTED.getId())
                {

                    session.getCallCommandProxy().featureInvoked(CallControlFeature.HOLD, 0);
                }

                else if ((callState == CallControlState.LOCALHOLD.getId())
                      || (callState == CallControlState.REMOTEHOLD.getId())
                      || (callState == CallControlState.PARKED.getId()))
                {
                    session.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
                }
            }
        }

        else
        {
            // Send the keypress to the first child
            if (hasChildren())
            {
                // With children, or without a selection, the children get the hold key and the
                // first connected non-intercom call is held.
                sendCallControlKeyToChildren(2);
            }

            // find if there is another CONNECTED call to place on hold.
            sessions = lineListModel.getSessionsByState(CallControlState.CONNECTED.getId());
            if (!sessions.isEmpty())
            {
                session = (SessionItemModel) sessions.get(0);
                if ( !session.isIntercomCall() )
                {
                    session.getCallCommandProxy().featureInvoked(CallControlFeature.HOLD, 0);
                    // The held call is selected only if it is shown in the filtered list.
                    if (filteredSessions.containsKey(new Integer(session.getCallNumber())))
                    {
                        selecteSessionItem(session);
                    }
                }
            }
        }

        // Always cleared at the end so the next hold key is accepted.
        isHoldEventPending = false;
    }

    protected void processReleaseKey()
    {
        // Ends the active call unless its privacy is full. A release-key dial tone is marked first
        // when that setting is on and calls are not preserved.
        SessionItemModel selSession = lineListModel.getActiveSession();
        if (selSession == null)
        {
            return;
        }
        
        if (selSession.getCallFeature() != null && 
                selSession.getCallFeature().getCallPrivacy() != PrivacySetting.PRIVACY_FULL
                && selSession.getCallCommandProxy() != null)
        {
            if(((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.dialToneFromReleaseKey")).getValue()
                    && callPreservationProperty.getValue() == false
                    && !selSession.isProvidDialTonefromReleaseKey())
            {
                selSession.setProvidDialTonefromReleaseKey(true);
                isProvidDialTonefromReleaseKey = true;
            }

            selSession.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
        }
    }

    /**
     * The active session filter needs to change when focus is moved out of a locally created session
     *  (i.e. a conference session) to an xferred session. 
     */
    private void selecteSessionItem(SessionItemModel session)
    {
        // Makes the session visible and, if shown, selects it.
        int line = session.getLineInstance();
        // Check if the session on line can be shown on current filter
        // If it is not, then change the active filter so we can show it
        if ( !areAllCallsShownOnCurrentFilter() && (line != theActiveFilter.getValue()) )
        {
            // The filter moves to the session's line when the view does not cover it, or when the
            // alerting view does not list it.
            theActiveFilter.setValue(line);
        }

        // If alerting call aren't displayed, show them.
        //
        if( isActiveFilterAlertingCalls() &&
            !filteredSessions.containsValue(session) )
        {
            theActiveFilter.setValue(line);
        }
        
        // Check if the session on line has been shown on current filter
        //
        if ( filteredSessions.containsValue(session))
        {
            focusElement = "LIST";
            setSelectedIndex(session.getIndex());
        }
    }

    public void setSelectedIndex(int selectedIndex)
    {
        // Skips forward over rows that cannot be selected, stopping at the last call row. Example:
        // with rows 1 and 2 unselectable, 1 becomes 3 if selectable, otherwise the last row.
        if (selectedIndex >= 0)
        {
            // If the next session is not active, go down until you find one
            //  that is, stopping at the last session.
            if(selectedIndex < filteredCallSessionSize() && !((SessionItemModel)getListItem(selectedIndex)).isSelectable())
            {
                while (selectedIndex < filteredCallSessionSize()-1)
                {
                    selectedIndex++;
                    if( ((SessionItemModel)getListItem(selectedIndex)).isSelectable() )
                    {
                        break;
                    }
                }
            }
        }

        super.setSelectedIndex(selectedIndex);

        // -1 restores the header prompt, and every selection change queues a session LED update.
        if (selectedIndex == -1)
        {
             simplifiedCallModel.restoreHeaderPrompt();
        }
        
        CallUi.getCallUIEventThread().enqueue(createAllSessionLedRunnable());
    }

    private void handleOneSecondTimer()
    {
        OutOfRangeUtility outOfRangeUtility = OutOfRangeUtility.getOutOfRangeUtility();
        // The status bar depends on the app in focus and on whether the NewCall or actionable
        // alert children are open.
        Application application = ((SLApplicationManager) SystemManager.getApplicationManager()).getApplicationInFocus();
        boolean newCallAlertCalled = (CallUi.getCallUIModel().childExists("NewCall"));
        boolean ActionLbleCalled = (CallUi.getCallUIModel().childExists("ActionableNewCallAlert"));

        updateDateTimeMenu();

        // Active calls, other than a single off-hook call, show phrase 7286 on the home view. In
        // other apps the bar is cleared, except the lock screen and Bluetooth apps.
        if ( ((CallAgent.getInstance().getNumActiveCallsOnAllLines()) > 0) &&
            !((CallAgent.getInstance().getNumActiveCallsOnAllLines() == 1) &&
            (CallAgent.getInstance().isOffHook())))
        {
            if ( (viewID == 0) &&
                 (application.getShortName().equals("callui")) &&
                 (newCallAlertCalled == false) &&
                 (ActionLbleCalled == false) )
            {
                        QtProvider.setStatusBarMessage(PhraseTags.getPhraseText(7286));
                        setPrompt(PhraseTags.getPhraseText(7286));
                        srstDateTimeDisplayCounter = 0;
            }

            else if ( !application.getShortName().equals("Cisco/LockScreenApp") &&
                      !application.getShortName().equals("Cisco/Bluetooth") )
            {
                QtProvider.setStatusBarMessage("");
            }
        }

        else if ((getCallForwardStatus() == true) && (content1 != null))
        {
            // Forward all shows content1 on views 0 and 1.
            if ( ((viewID == 0) || (viewID == 1 )) &&
                 (application.getShortName().equals("callui")) &&
                 (newCallAlertCalled == false) &&
                 (ActionLbleCalled == false) )
            {
                QtProvider.setStatusBarMessage(content1.toString());
                setPrompt(content1.toString());
                srstDateTimeDisplayCounter = 0;
            }

            else if ( !application.getShortName().equals("Cisco/LockScreenApp") &&
                      !application.getShortName().equals("Cisco/Bluetooth") )
            {
                QtProvider.setStatusBarMessage("");
            }
        }

        else if (FeatureKeyHandler.getInstance().getCcmMode() == 1)
        {
            // In mode 1 the bar alternates between the idle prompt and the date and time using the
            // counter; see srstDateTimeDisplayCounter.
            if (srstDateTimeDisplayCounter <= maxToggleSRSTStatus )
            {

                if ( (viewID == 0) &&
                     (application.getShortName().equals("callui")) &&
                     (newCallAlertCalled == false) &&
                     (ActionLbleCalled == false) )
                {
                    StringProperty idleprompt = (StringProperty)SystemManager.getPropertyManager().getProperty("device.callagent.idleprompt");
                    QtProvider.setStatusBarMessage(idleprompt.getValue());
                    setPrompt(idleprompt.getValue());
                }

                else if ( !application.getShortName().equals("Cisco/LockScreenApp") &&
                          !application.getShortName().equals("Cisco/Bluetooth") )
                {
                    QtProvider.setStatusBarMessage("");
                }
            }

            else if (srstDateTimeDisplayCounter <= maxToggleDateTimeStatus )
            {
                if ( (viewID == 0) &&
                     (application.getShortName().equals("callui")) &&
                     (newCallAlertCalled == false) &&
                     (ActionLbleCalled == false) )
                {
                    QtProvider.setStatusBarMessage(getDateTimeString());
                    setPrompt(getDateTimeString());
                }
                else if ( !application.getShortName().equals("Cisco/LockScreenApp") &&
                          !application.getShortName().equals("Cisco/Bluetooth") )
                {
                    QtProvider.setStatusBarMessage("");
                }
            }

            if (srstDateTimeDisplayCounter == maxToggleDateTimeStatus )
            {
                srstDateTimeDisplayCounter = 0;
            }
            else
            {
               srstDateTimeDisplayCounter++;
            }
         }
        else
        {
            // Otherwise the home view shows the date and time. The line view shows it on the bar
            // only, without setting the prompt.
            if ( (viewID == 0) &&
                 (application.getShortName().equals("callui")) &&
                 (newCallAlertCalled == false) &&
                 (ActionLbleCalled == false) )
            {
                QtProvider.setStatusBarMessage(getDateTimeString());
                setPrompt(getDateTimeString());
                srstDateTimeDisplayCounter = 0;
            }

            else if ( !application.getShortName().equals("Cisco/LockScreenApp") &&
                      !application.getShortName().equals("Cisco/Bluetooth") )
            {
                if ( (viewID == 1) &&
                     (application.getShortName().equals("callui")) &&
                     (newCallAlertCalled == false) &&
                     (ActionLbleCalled == false) )
                {
                    QtProvider.setStatusBarMessage(getDateTimeString());
                }
                else
                {
                    QtProvider.setStatusBarMessage("");
                }
            }
        }

        // The out-of-range LED stops when unregistered, and otherwise starts while WLAN is on with
        // a signal.
        if (fullyRegisteredProperty.getValue() == false)
        {
            outOfRangeUtility.stopLed();
        }
        if(SystemManager.getPropertyManager().propertyExists("device.prefs.wlandisabled"))
        {
            BooleanProperty wlandisabled = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.wlandisabled");
            IntegerProperty lanSignal = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.signal");
            if(wlandisabled.getValue() == false && lanSignal.getValue() > 0)
            {
                if (fullyRegisteredProperty.getValue())
                    outOfRangeUtility.startLed();
            }
            else
            {
                outOfRangeUtility.stopLed();
            }

            // A registered phone with signal turns WLAN back on.
            if(fullyRegisteredProperty.getValue() == true && wlandisabled.getValue() && lanSignal.getValue() > 0)
            {
                wlandisabled.setValue(false);
                wlandisabled.commit();
            }
        }
        else if(fullyRegisteredProperty.getValue())
        {
            outOfRangeUtility.startLed();
        }

        // Message and ringing LEDs are cleared once registration is lost.
        if ((fullyRegisteredProperty.getValue() == false) && (messageLedOn == true))
        {
            JniNativeMsApi.setMediaLED(0, 3);
            messageLedOn = false;
        }
        if (ringingLED && !fullyRegisteredProperty.getValue())
        {
            JniNativeMsApi.setMediaLED(0, 2);
            ringingLED = false;
        }

        // Durations redraw each second only while a shown call has a running timer.
        if (!isPhoneIdle())
        {
            // Dont keep updating the view.
            // check whether the state is valid to maintain the session timers.
            //

            if (getSessionTimersCount() > 0)
            {
                notifyUpdateToView(CallUiConstants.FIELD_SESSIONS_DURATION);
            }
        }

        if (appStatusModel.getVisible())
        {
            appStatusModel.oneSecTick();
        }

        // Pass the one-second tick on to the CallUI children
        Object[] children = getChildrenObjects();
        // Every call child gets the tick.
        for (int i = 0; i < children.length; i++)
        {
            SLComponentModel child = (SLComponentModel) children[i];
            if(child instanceof CallUiChildIF)
            {
                ((CallUiChildIF)child).oneSecondTick();
            }
        }

    }


    private void handleIdlePhoneTimer()
    {
        // Goes home only if still idle with no calls and no NewCall child.
        if ( (((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.phoneidle")).getValue()) &&
            (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) && !childExists("NewCall" ))
        {
            setHomeScreen(0);
        }

    }

    private void handleSoftkeyDelayTimer()
    {
        // View 0 applies the home keys. View 1 applies the latest received set.
        if (isRegistered())
        {
            if(viewID == 0)
            {
                setDynamicFeatures(getHomeScreenFeatures());
            }
            else if (viewID == 1)
            {
                homeFeatureSet = this.newFeatureSet;
                setSelectedFeature();
            }
        }
    }


    private boolean isSessionShouldClose(SessionItemModel session)
    {
       // Close the session once it is INACTIVE
       if( (session != null) && (session.getCallState() == CallControlState.INACTIVE.getId()) )
       {
           return true;
       }
       return false;
    }


    private void handleEndCallTimer()
    {
        // Removes ended sessions older than one second. Example: a session ended at 1000 ms and a
        // tick at 1500 ms stops here, then the timer is rearmed for 1000 + 1000 - 1500 = 500 ms.
        long millisec = System.currentTimeMillis();
        long sleepTime;
        Long oldestEndTime;
        SessionItemModel session = null;
        boolean autoDismiss = false;

        Set set = endedSessions.entrySet();

        // Remove each ended session 1 second after it was ended.
        synchronized(endedSessions)
        {
            // handle the removal in a loop so that if more than 1 entry
            // was added per second this can remove all of them within a single run
            Iterator i = set.iterator();
            // The map is ordered by end time, so the loop stops at the first entry not yet due.
            while(i.hasNext())
            {
                Map.Entry me = (Map.Entry) i.next();
                Long t = (Long) me.getKey();
                // Stop looping if the next ended session isn't yet to it's removal time
                if(millisec - t < 1000)
                    break;
                Integer oldestSessionEnded = (Integer) me.getValue();

                session = getLineListModel().getSession(oldestSessionEnded);

                // Only INACTIVE sessions are removed from their line.
                if (isSessionShouldClose(session))
                {
                    getLineListModel().removeSessionFromLine(oldestSessionEnded);
                }

                // A shown session requests one refilter at the end. A hidden one refreshes its
                // line lamp.
                if (filteredSessions.containsKey(oldestSessionEnded))
                {
                    autoDismiss = true;
                }
                else if (session != null)
                {
                    updateFilterState(session.getLineInstance());
                }

                // Removed through the iterator so the loop stays valid.
                i.remove();

            }

            // An empty map cancels the timer and puts back the NULL_TIMER sentinel.
            if(endedSessions.isEmpty())
            {
                endCallTimer.cancel();
                endCallTimer = Timer.NULL_TIMER;
            }
            else
            {
                oldestEndTime = (Long)endedSessions.keySet().iterator().next();
                sleepTime = oldestEndTime + 1000 - System.currentTimeMillis();

                // A wait above one second means the oldest entry lies in the future, for example
                // after a clock change. It is removed now and the next check comes after 100 ms.
                if(sleepTime > 1000)
                {
                    Integer oldestSessionEnded = (Integer) endedSessions.get(oldestEndTime);

                    session = getLineListModel().getSession(oldestSessionEnded);

                    if (isSessionShouldClose(session))
                    {
                        getLineListModel().removeSessionFromLine(oldestSessionEnded);
                    }

                    if (filteredSessions.containsKey(oldestSessionEnded))
                    {
                        autoDismiss = true;
                    }
                    endedSessions.remove(oldestEndTime);

                    sleepTime = 100;
                }
                // A due or negative wait rechecks after 100 ms.
                if(sleepTime <= 0)
                    sleepTime = 100;

                endCallTimer.setInterval(sleepTime, 1);
            }
        }

        // Uses the last session examined.
        revertToAllCalls(session);

        if (autoDismiss)
        {
            filterSessionList();
        }

        if (session != null)
        {
            if (session.isProvidDialTonefromReleaseKey())
            {
                session.setProvidDialTonefromReleaseKey(false);
                isProvidDialTonefromReleaseKey = false;
                if (((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.alwaysuseprimeline")).getValue() == true)
                {
                    if (theActiveFilter.getValue() != 1)
                    {
                        theActiveFilter.setValue(1);
                    }
                }
                getLineListModel().featureInvoked(CallControlFeature.NEW_CALL, 0);
            }
        }
    }


    /*
     * Check if any call timer is displayed in the screen
     */

    public static boolean isTimerDisplayed(int callState){
    // States not listed, such as CONNECTED and LOCALHOLD, return true.
    if (callState == CallControlState.RINGOUT.getId()
            || callState == CallControlState.RINGIN.getId()
            || callState == CallControlState.PROCEEDING.getId()
            || callState == CallControlState.INACTIVE.getId()
            || callState == CallControlState.OFFHOOK.getId()
            || callState == CallControlState.DIALING.getId()
            || callState == CallControlState.REMOTEINUSE.getId()
            || callState == CallControlState.REMOTEHOLD.getId()){
        return false;
    }
    return true;
    }

    /*
     * This returns the number of intance of timer that can be running.
     * if the return value is > 0, then it is needed to signal UI to update itself every second.
     */
    int getSessionTimersCount()
    {
        // Scans backwards from the smaller of the line count and the list size, returning the
        // 1-based position of the last timed call. Example: 4 lines, rows [connected, ringing,
        // ringing, ringing] gives 1; 0 means no redraw.
        int index = Math.min(DeviceLines.getLineCount(), getSize());
        SessionItemModel session = null;
        while (index > 0)
        {
            session = (SessionItemModel)getListItem(index-1);
            if (session != null && session.getDataType() == CallUiConstants.TYPE_CALLSESSION &&
                    isTimerDisplayed(session.getCallState()))
            {
                break;
            }
            index--;
        }
        return index;
    }

    protected int filteredCallSessionSize()
    {
        int size = 0;
        synchronized(filteredSessions)
        {
            for (Integer id: (Set<Integer>)filteredSessions.keySet())
            {
                // Counting stops at the first of the ids IDLE_SESSION_NEW_CALL_ID to IDLE_SESSION_ALL_CALLS_ID, so only keys
                // ahead of them in map order are counted. The comparison is by value because
                // Integer id is unboxed against an int constant.
                if ((id == CallUiConstants.IDLE_SESSION_NEW_CALL_ID) ||
                    (id == CallUiConstants.IDLE_SESSION_VOICEMAIL_ID) ||
                    (id == CallUiConstants.IDLE_SESSION_MISSED_CALLS_ID) ||
                    (id == CallUiConstants.IDLE_SESSION_ALL_CALLS_ID))
                {
                    break;
                }
                size++;
            }
        }
        return size;
    }

    /**
     * Determine the line instance on the display to dial with.
     * This line will be the default line used for new calls.
     * @return int -  the line instance.
     */
    public int getLineIndexToDialWith()
    {
       int index = 0;
       if (lineListModel.isActiveFilterAllCalls() ||
           lineListModel.isActiveFilterAlertingCalls())
       {
           // For now, return index 0 if in all calls view,
           index = 0;
       }
       else
       {
           index = theActiveFilter.getValue();
       }
       return index;
    }

    public String getCallSessionPrompt()
    {
        return simplifiedCallModel.getCallSessionPrompt();
    }

    public void updateCallSessionPrompt()
    {
        notifyUpdateToView(CallUiConstants.FIELD_HEADER_PROMPT);
    }

    public void onItemSelected(ListItemModel selModel)
    {
        if (selModel instanceof SessionItemModel)
        {
            simplifiedCallModel.updateCallSessionPrompt((SessionItemModel)selModel);
        }
    }

    /**
     * If we're in All Calls mode, or Alerting Calls mode, or if CallSessionFilter.isAllCallsOnPrimary
     * is true and the active filter is the primary, then all calls are being shown.
     * @return true if all calls are shown.
     */
    public boolean areAllCallsShownOnCurrentFilter()
    {
        // The primary line counts as showing all calls when the all-calls-on-primary option is
        // set.
        return isActiveFilterAllCalls() ||
               isActiveFilterAlertingCalls() ||
               (CallSessionFilter.isAllCallsOnPrimary() && (theActiveFilter.getValue() == 1));
    }

    public boolean isActiveFilterAllCalls()
    {
        return lineListModel.isActiveFilterAllCalls();
    }

    public boolean isActiveFilterAlertingCalls()
    {
        return lineListModel.isActiveFilterAlertingCalls();
    }

    public boolean isLine_BLF_SD(int line)
    {
        return lineListModel.isLine_BLF_SD(line);
    }

    private int mapSessionIdToButtonIndex(Integer sessionId)
    {
        // Returns the session's key within the visible window, or -1. Example: first visible 2,
        // the session at position 3 gives 1.
        if (filteredSessions.containsKey(sessionId))
        {
                int line=0,firstVisible=-1;

                Object[] augSessionsArray = filteredSessions.keySet().toArray();
                firstVisible = this.getView().getFirstVisibleIndex();

                if (firstVisible < 0)
                {
                    return -1;
                }

                // The id corresponds to the index into the currently visible buttons
                for(line = 0; line<DeviceLines.getLineCount() &&
                            ((firstVisible + line) < (augSessionsArray.length)) ; line++)
                {
                    if(augSessionsArray[firstVisible+line].equals(sessionId))
                        return line;
                }
        }
        return -1;
    }

    /*
        Decides whether a ringing or reverted session needs a new call notification.
   */
   private boolean isNewCallNotificationNeeded(SessionItemModel session, boolean inFiltered,
                                               boolean isIncomingCallAlert)
   {
      // Only ringing or reverted, non-hidden sessions can notify. Incoming alerts always do.
      if (!(session.getCallState() == CallControlState.RINGIN.getId() ||
          session.getCallState() == CallControlState.HOLDREVERTED.getId() ||
          session.getCallState() == CallControlState.PARKREVERTED.getId()) ||
          isSessionHidden(session))
      {
        return false;
      }

      //we know the call should show, and it should show ASAP.  Return true immediately.
      if (isIncomingCallAlert)
      {
          return true;
      }

      //1st, is the session's LINE shown by the all calls filter?  if not, skip the notification.
      LineProperty lineProperty = (LineProperty)Property.getProperty(LineProperty.createPropertyName(session.getLineInstance()));

      // A line excluded by the all-calls filter never notifies.
      if (!(AllCallsFilterManager.getInstance().showAlertNotification(lineProperty.getDn())))
      {
          notice("isNewCallNotificationNeeded", "Line is not in filter, not displaying notification");
          return false;
      }

      // Out of focus always notifies.
      if (!getApplicationProxy().isAppInFocus())
      {
            notice("isNewCallNotificationNeeded", "CallUi is not in focus, poping up notification");
            return true; // we're not in focus, pop up immediately
      }
      else // CallUi is in focus;
      {
         // In focus, any child other than an alert means the notification is needed.
         if (getChildrenObjects().length > 0)
         {
            // We need to scan through the object array
            Object[] list =  getChildrenObjects();
            for (int i=0; i < list.length; i++)
            {
                if (!((list[i]) instanceof SLAlertModel))
                {
                   notice("isNewCallNotificationNeeded", "CallUi has child, poping up notification");
                   return true;
                }
             }
         }
         else
         {
            if (getApplicationProxy().isAppInFocus())
            {
               notice("isNewCallNotificationNeeded", "CallUi is in focus, not displaying notification");
            }
            if (getChildrenObjects().length == 0)
            {
               notice("isNewCallNotificationNeeded", "CallUi has no children, not displaying notification");
            }
         }
      }

      //If Actionable Incoming Call Alert is set for all calls,
      //poping up notification
      if (actionableAlertProperty.getValue() == 1)
      {
          // Setting 1 notifies every incoming call.
          notice("isNewCallNotificationNeeded", "Actionable Incoming Call Alert configured as Show for all Incoming Call. poping up notification");
        return true;
      }

      if (inFiltered)
      {
         // A call on a line that is not shown notifies.
         if (session.getLineInstance() != theActiveFilter.getValue() &&
             !areAllCallsShownOnCurrentFilter())
         {
             notice("isNewCallNotificationNeeded", "Session.Line is NOT the active filter, poping up notification");
             return true;
         }

         //Go through the list of sessions and find if there are enough entries to fill up buttons
         //If the incoming session has attached an idlecall (i.e. call being conferenced) we'll
         // decrement one to actualdispbuttons since we don't want to occupy two button indices.

         if (CallSessionFilter.isExpandedSession(session))
         {
             // if we have size - 1 where we have 1 idle call then we need 1 more index.
             if ((filteredCallSessionSize()) >= (DeviceLines.getLineCount() - 1))
             {
                 // An expanded session needs one key fewer. Example: 4 lines notify at 3 sessions
                 // instead of 4.
                 notice("isNewCallNotificationNeeded", "Filter has sessions on every session key, poping up notification");
                 return true;
             }
         }
         else
         {
             if ((filteredCallSessionSize()) >= DeviceLines.getLineCount())
             {
                 notice("isNewCallNotificationNeeded", "Filter has sessions on every session key, poping up notification");
                 return true;
             }
         }
      }
      else //not in filter
      {
          // map the session id to the button index. If it's not already on a button
          // we should pop up immediately.
          int button = mapSessionIdToButtonIndex(new Integer(session.getCallNumber()));
          // A session without a visible key notifies.
          if (button < 0)
          {
              notice("isNewCallNotificationNeeded", "Session already processed by call state, poping up notification");
              return true;
          }
        }
        return false;
  }

	/*
	 * Model logic for controlling calls
	 */

    /**
     * Shows either an actionable alert or a toast for a new or reverting call. Alerts that
     * cannot be shown right now are queued.
     */
    private void createNewCallNotification(SessionItemModel model, int callState) {
        // Setting 0 uses a toast only. Otherwise an alert is shown or queued.
        if (actionableAlertProperty.getValue() != 0) {
            if (getChildrenObjects().length > 0) {
                Object[] objects = getChildrenObjects();
                // Over full-screen video a toast shows now and the alert waits in the queue.
                if (objects[0] instanceof VideoFullScreenModel) {
                    notice("createNewCallNotification", "The video window is displaying. Do not show alert now.");
                    createNewCallToast(model, callState);
                    synchronized (queuedAlertSessions) {
                        queuedAlertSessions.add(model);
                    }
                }
                else if (!isShowingAlert) {
                    // Out of focus, the alert is queued, built and focus is requested.
                    if (!getApplicationProxy().isAppInFocus()) {
                        synchronized (queuedAlertSessions) {
                            queuedAlertSessions.add(model);
                        }
                        isShowingAlert = true;
                        createNewCallActionableAlert(model);
                        getApplicationProxy().requestAppFocus();
                        return;
                    }
                    // In focus the alert opens at once and every call child hears that an alert is
                    // showing.
                    isShowingAlert = true;
                    createNewCallActionableAlert(model);
                    for (int i = 0; i < objects.length; i++) {
                        SLComponentModel child = (SLComponentModel) objects[i];
                        if (child instanceof CallUiChildIF) {
                            ((CallUiChildIF) child).alertShowing(true);
                        }
                    }
                }
                else {
                    // Another alert is up, so this one waits in the queue.
                    notice("createNewCallNotification",
                            "There is already another alert displaying. Do not show new call alert now.");
                    synchronized (queuedAlertSessions) {
                        queuedAlertSessions.add(model);
                    }
                }
            }
            else if (!isShowingAlert) {
                // With no children and no alert, the alert opens. Out of focus it also takes
                // temporary focus.
                if (!getApplicationProxy().isAppInFocus()) {
                    synchronized (queuedAlertSessions) {
                        queuedAlertSessions.add(model);
                    }
                    createNewCallActionableAlert(model);
                    getApplicationProxy().requestAppFocus();
                    isShowingAlert = true;
                    appFocusTemporary = true;
                    debug("createNewCallNotification", "requestAppFocus and set appFocusTemporary");
                    return;
                }
                isShowingAlert = true;
                createNewCallActionableAlert(model);
                notice("createNewCallNotification", "Displaying new call alert.");
            }
        }
        else {
            createNewCallToast(model, callState);
        }
    }

    public void insertNewCallAlert(SessionItemModel model) {
        // Put at the front of the queue. The flag holds back the draining in childRemoved until
        // the actionable alert itself is removed.
        queuedAlertSessions.add(0, model);
        tempRemovingAlert = true;
    }

    private void createNewCallActionableAlert(SessionItemModel model) {
        LineItemModel line = getLine(model.getLineInstance());
        BooleanProperty dndControl = null;
        // Remembers the state of the session whose alert is being built.
        currentCallState = model.getCallState();
        if (SystemManager.getPropertyManager()
                .propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndcontrol")
                && SystemManager.getPropertyManager().propertyExists("device.settings.config.dndcallalert")) {
            dndControl = (BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
            dndCallAlert = (ByteProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.dndcallalert");
        }
        // An embrace call with an empty first label waits up to 2000 ms for call info.
        if (model.getIsEmbraceLine()) {
            String[] labels = model.getSessionLabels();
            CallAgent.EmbraceCallInfoObject.clear();
            // wait for the call info if the label is not there yet
            if (labels[0].equals("")) {
                CallAgent.EmbraceCallInfoObject.waitTrue(2000L);
            }
            else {
                CallAgent.EmbraceCallInfoObject.clear();
            }
        }
        SipLineProperty sipLine = SipLineProperty.getInstance(model.getCallHandle().lineInstance);
        byte ringSettingIdle = sipLine.ringSettingIdle;
        byte ringSettingActive = sipLine.ringSettingActive;
        int activeCalls = CallAgent.getInstance().getNumActiveCallsOnAllLines();
        String title;
        // The ringing LED depends on the ring settings, whether other calls are active and the DND
        // state. Reverting calls use their own rules.
        if (model.getCallState() == CallControlState.RINGIN.getId()) {
            if (activeCalls > 0) {
                if (ringSettingActive != 1 && ringSettingIdle != 3 && ringSettingActive != 3) {
                    JniNativeMsApi.setMediaLED(2, 0);
                    ringingLED = true;
                }
                else if (ringSettingActive == 3) {
                    JniNativeMsApi.setMediaLED(4, 0);
                    ringingLED = true;
                }
                else if (ringSettingActive == 4) {
                    JniNativeMsApi.setMediaLED(2, 0);
                    ringingLED = true;
                }
            }
            else if (dndControl != null && !dndControl.getValue() && ringSettingIdle != 1
                    && ringSettingIdle != 3) {
                JniNativeMsApi.setMediaLED(2, 0);
                ringingLED = true;
            }
            else if (dndControl == null && ringSettingIdle != 1 && ringSettingIdle != 3) {
                JniNativeMsApi.setMediaLED(2, 0);
                ringingLED = true;
            }
            else if (dndControl != null && dndControl.getValue() && dndCallAlert.getValue() == 2) {
                JniNativeMsApi.setMediaLED(2, 0);
                ringingLED = true;
            }
            title = PhraseTags.INCOMING_CALL_ON.toString(line.getLabel());
        }
        else {
            if (activeCalls > 0) {
                if (ringSettingActive != 5 && ringSettingActive != 1 && ringSettingIdle != 3) {
                    JniNativeMsApi.setMediaLED(2, 0);
                    ringingLED = true;
                }
            }
            else if (ringSettingIdle != 1 && ringSettingIdle != 3) {
                JniNativeMsApi.setMediaLED(2, 0);
                ringingLED = true;
            }
            title = PhraseTags.REVERTING_CALL_ON.toString(line.getLabel());
        }
        String[] sessionLabels = model.getSessionLabels();
        // The first label always shows, and for ringing or reverted calls the other non-empty
        // labels follow.
        ArrayList labelList = new ArrayList();
        labelList.add(sessionLabels[0]);
        if (model.getCallState() == CallControlState.RINGIN.getId()
                || model.getCallState() == CallControlState.HOLDREVERTED.getId()
                || model.getCallState() == CallControlState.PARKREVERTED.getId()) {
            for (int i = 1; i < sessionLabels.length; i++) {
                if (sessionLabels[i] != null && sessionLabels[i].length() > 0) {
                    labelList.add(sessionLabels[i]);
                }
            }
        }
        // The shutdown UI is removed before the alert opens.
        MediaControlUI.getInstance().removeShutdownUI();
        ActionableNewCallAlertModel alert = new ActionableNewCallAlertModel(title,
                (String[]) labelList.toArray(new String[0]), model);
        new SLComponentView(alert, new ActionableNewCallAlertFullDisplay("")).setModel(alert);
        addChild(alert);
        openChild(alert.getName());
    }

    /**
     * Answers the ringing call, or else the call of the current call handle.
     */
    public void doActionForIncomingCall() {
        // A ringing session is answered first. Otherwise the session of the last call handle is
        // answered.
        SessionItemModel ringingSession = getLineListModel().getRingingSession();
        if (ringingSession != null && ringingSession.getCallCommandProxy() != null) {
            TraceDefaults.debug(getClass().getName(), "doActionForIncomingCall",
                    "to answer ringing in call for " + ringingSession.getName()
                    + ", phone-number:" + ringingSession.getDirectoryNumber());
            ringingSession.getCallCommandProxy().featureInvoked(CallControlFeature.ANSWER, 0);
            return;
        }
        SessionItemModel session = lineListModel.getSessionFromAllTable(callHandle);
        if (session != null && session.getCallCommandProxy() != null) {
            TraceDefaults.debug(getClass().getName(), "doActionForIncomingCall",
                    "to answer call for " + session.getName()
                    + ", phone-number:" + session.getDirectoryNumber() + ", callHande:"
                    + callHandle.getValue());
            session.getCallCommandProxy().featureInvoked(CallControlFeature.ANSWER, 0);
        }
    }

    private void createNewCallToast(SessionItemModel model, int callState) {
        LineItemModel line = getLine(model.getLineInstance());
        String message = "";
        int toastType = 1;
        int iconType = 6;
        // A toast timer of 0 shows no toast.
        if (incomingCallToastTimer.getValue() == 0) {
            return;
        }
        // For line type 3 with an empty first label, waits up to 2000 ms for call info.
        if (((LineProperty) SystemManager.getPropertyManager()
                .getProperty(LineProperty.createPropertyName(model.getLineInstance()))).getLineFeature().getLineType()
                == 3) {
            String[] labels = model.getSessionLabels();
            CallAgent.EmbraceCallInfoObject.clear();
            // wait for the call info if the label is not there yet
            if (labels[0].equals("")) {
                CallAgent.EmbraceCallInfoObject.waitTrue(2000L);
            }
            else {
                CallAgent.EmbraceCallInfoObject.clear();
            }
        }
        boolean isIntercom = line.getLineType() == 2;
        String title;
        // Intercom toasts use the intercom title. Connected calls toast, and whispering calls
        // toast by direction and open the line view. Other intercom states show nothing.
        if (isIntercom) {
            title = PhraseTags.INTERCOM_COLON.toString(line.getLabel());
        }
        else {
            title = PhraseTags.LINE_COLON.toString(line.getLabel());
        }
        if (isIntercom) {
            if (callState == CallControlState.CONNECTED.getId()) {
                message = PhraseTags.getPhraseText(3880);
            }
            else {
                if (callState != CallControlState.WHISPER.getId()) {
                    return;
                }
                if (model.getCallFeature().getCallType() == CallType.OUTBOUND) {
                    message = PhraseTags.getPhraseText(3881);
                }
                else {
                    message = PhraseTags.getPhraseText(3882);
                }
                setHomeScreen(1);
            }
        }
        else {
            // Other lines toast only ringing or reverting calls.
            if (!isAnAlertingState(callState)) {
                return;
            }
            if (callState == CallControlState.RINGIN.getId()) {
                message = PhraseTags.INCOMING_CALL_ON.toString(line.getLabel());
            }
            else if (callState == CallControlState.HOLDREVERTED.getId()
                    || callState == CallControlState.PARKREVERTED.getId()) {
                message = PhraseTags.getPhraseText(3922);
            }
        }
        String[] sessionLabels = model.getSessionLabels();
        // Labels are joined with line breaks. Intercom calls add the call's display text.
        StringBuffer buffer = new StringBuffer(message);
        buffer.append("<br/>");
        buffer.append(sessionLabels[0]);
        if (model.getCallState() == CallControlState.RINGIN.getId()) {
            for (int i = 1; i < sessionLabels.length; i++) {
                if (sessionLabels[i] != null && sessionLabels[i].length() > 0) {
                    buffer.append("<br/>");
                    buffer.append(sessionLabels[i]);
                }
            }
        }
        else if ((model.getCallState() == CallControlState.CONNECTED.getId()
                || model.getCallState() == CallControlState.WHISPER.getId()) && isIntercom) {
            String calDisplayText = model.getCallFeature().getCalDisplayText();
            if (calDisplayText != null && calDisplayText.length() > 0) {
                buffer.append("<br/>");
                buffer.append(calDisplayText);
            }
        }
        // Duration is the setting in seconds times 1000, so 5 gives 5000 ms.
        SLNotification notification = new SLNotification(toastType, incomingCallToastTimer.getValue() * 1000,
                buffer.toString(), title, iconType);
        // replace an earlier toast of the same session
        if (sessionsWithNotifications.containsKey(model)) {
            iNotifier.hideToastNotification((SLNotification) sessionsWithNotifications.get(model));
        }
        iNotifier.startToastNotification(notification);
        // Replaces any earlier toast of the same session.
        sessionsWithNotifications.put(model, notification);
    }

    private boolean isAnAlertingState(int callState) {
        // Ringing, hold reverted and park reverted count as alerting.
        if (callState != CallControlState.RINGIN.getId() && callState != CallControlState.HOLDREVERTED.getId()
                && callState != CallControlState.PARKREVERTED.getId()) {
            return false;
        }
        return true;
    }

    public boolean isRevertingCall(int callState) {
        if (callState != CallControlState.HOLDREVERTED.getId() && callState != CallControlState.PARKREVERTED.getId()) {
            return false;
        }
        return true;
    }

    public boolean isAnAlertingState() {
        return isAnAlertingState(getCallState());
    }

	/**
	 * Request to reserve or release the idle token, keeping this application active.
	 */
	private void reserveIdleToken() {
	    // Holding the idle token keeps this app active while calls exist.
	    getApplicationProxy().reserveIdleToken(true);
	}
	private void releaseIdleToken() {
	    getApplicationProxy().reserveIdleToken(false);
	}

	private void debug(String method, String message) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(getClass().getName(), method, message);
		}
	}
	private void notice(String method, String message) {
		if (TraceDefaults.checkLevel(Level.NOTICE)) {
			TraceDefaults.traceInterface.notice(getClass().getName(), method, message);
		}
	}
	private void warn(String method, String message) {
		if (TraceDefaults.checkLevel(Level.WARN)) {
			TraceDefaults.traceInterface.warn(getClass().getName(), method, message);
		}
	} 

	public int closeAlert() {

		// The first SLAlertModel gets its default action and its index is returned. Actionable
		// alerts met before it close without force. -1 means none found.
		Object[] objects = getChildrenObjects();
		for (int i = 0; i < objects.length; i++) {
			SLComponentModel child = (SLComponentModel) objects[i];
			if (child instanceof SLAlertModel) {
				debug("closeAlert", "find alert +" + child.getName() + ", performDefaultAction");
				// Dismissing the FIPS alert steps its counter back.
				if (child.getView().getFullDisplay().getName().equals("SECD_ERROR_ALERT_NAME")) {
					fipsAlertTempSuppress = true;
					fipsAlertDisplayCount--;
				}
				child.performDefaultAction();
				return i;
			}
			else if (child instanceof ActionableNewCallAlertModel) {
				((ActionableNewCallAlertModel) child).closeFeature(false);
			}
		}
		return -1;
	}

	public boolean isOffHookSwitchToUriDialPending() {
		return onhookDialModel.isOffHookSwitchToUriDialPending();
	}

    public void createFipsFailedAlert() {
        notice("displayFipsFailedAlert", "fipsAlertDisplayCount:" + fipsAlertDisplayCount);
        // Suppressed while any call is active.
        if (activeCallCountProperty.getValue() > 0) {
            fipsAlertTempSuppress = true;
            return;
        }
        // Count 0 becomes 1 and shows. At 1 an unregistered phone rechecks in 5 s, while a
        // registered one goes to 2 and shows. At 2 the timer stops and the count resets.
        if (fipsAlertDisplayCount == 0) { // this indicates first event
            fipsAlertDisplayCount++;
        }
        else if (fipsAlertDisplayCount == 1) {
            if (!isRegistered()) {
                if (fipsAlertTimer == Timer.NULL_TIMER) {
                    fipsAlertTimer = new Timer(timerProxy, FIPS_ALERT_INTERVAL, 1, "FipsAlertTimer");
                }
                else {
                    fipsAlertTimer.setInterval(FIPS_ALERT_INTERVAL);
                }
                return;
            }
            fipsAlertDisplayCount++;
        }
        else if (fipsAlertDisplayCount == 2) {
            fipsAlertTimer.cancel();
            fipsAlertTimer = Timer.NULL_TIMER;
            fipsAlertDisplayCount = 0;
            return;
        }
        // Focus is taken and call children are closed before the alert opens.
        if (!getApplicationProxy().isAppInFocus()) {
            getApplicationProxy().requestAppFocus(); 
        }

        // close the call UI children before showing the alert
        if(getChildrenObjects().length > 0){
        	Object[] objects = getChildrenObjects();
        	for (int i = 0; i < objects.length; i++) {
        		SLComponentModel child = (SLComponentModel) objects[i];
        		if (child instanceof CallUiChildIF){
        			((CallUiChildIF)child).closeFeature(true);
        		}
        	}
        }
        	
        openSecdAlert();
    }

    private void openSecdAlert() {
        String title = PhraseTags.getPhraseText(1218);
        String message = PhraseTags.getPhraseText(1441);
        // Marks an alert as showing before the FIPS alert opens.
        isShowingAlert = true;
        SLAlertModel alert = new SLAlertModel(title, message) {
            protected Feature[] getFeatures() {
                // First slot empty, then Ignore and Reset.
                Feature[] features = new Feature[3];
                features[0] = null;
                features[1] = Features.createApplicationFeature(Features.IGNORE);
                features[1].setMode(0);
                features[2] = Features.createApplicationFeature(Features.RESET);
                return features;
            }

            protected void featureInvoked(Feature feature, int actionCode) {
                if (feature.getData().equals(Features.RESET)) {
                    removeMe();
                    ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).rebootRequest();
                }
                else if (feature.getData().equals(Features.IGNORE)) {
                    // Ignore removes the alert and rechecks in 5 s through the FIPS timer.
                    performDefaultAction();
                }
            }
            
            public void performDefaultAction() {
                removeMe();
                if (fipsAlertTimer == Timer.NULL_TIMER) {
                    fipsAlertTimer = new Timer(timerProxy, FIPS_ALERT_INTERVAL, 1, "FipsAlertTimer");
                }
                else {
                    fipsAlertTimer.setInterval(FIPS_ALERT_INTERVAL);
                }  
            }
        };
        // The display name lets closeAlert recognise this alert.
        new SLComponentView(alert, new SLFullDisplay("SECD_ERROR_ALERT_NAME")).setModel(alert);
        addChild(alert);
        openChild(alert.getName());
    }

    /**
     * Return whether the application is currently paused.
     * 
     * @return Returns the paused.
     */
    public boolean isPaused() {
        return _paused;
    }

    /**
     * @return Returns whether the selected line is an Embrace line
     */
	public boolean bIsEmbraceLineSelected()
	{		
		
        if (getLine(2) != null && registered) { 
        	        	
        	if ((theActiveFilter.getValue() == 2) && 
        	    (getLine(2).getLineType()
                    == 3)) {  
        		return true;
        	}
		}
		return false;		
	}
	
	/**
     * @return Returns whether the line instance is an Embrace line
     */
	private boolean isEmbraceLineInstance(int lineInstance)
	{
		if (lineInstance == 2
				&& getLine(2) != null
				&& getLine(2).getLineType()
						== 3) {
			return true;
		}

		return false;
	}
	
	
    public void invokeHFUFeature(LineItemModel lineItemModel) {
        ((SLApplicationManager) SystemManager.getApplicationManager())
            .appLaunchRequest(BuiltInAppFactory.createAppData("Cisco/Bluetooth"), 0);
    }

    /**
     * Switches the active filter back to all calls when the filtered line has no sessions left.
     */
    private void revertToAllCalls(SessionItemModel model) {
        int activeFilter = theActiveFilter.getValue();
        // Only a non-primary line filter whose line has no sessions left, with revert-to-all-calls
        // on, is reverted.
        if (activeFilter == 1) {
            return;
        }
        if (!getRevertToAllCalls()) {
            return;
        }
        if (!lineListModel.isActiveFilterAllCalls() && !lineListModel.isActiveFilterAlertingCalls()) {
            int callAttr = -1;
            int callState = -1;
            if (model != null) {
                if (model.getCallFeature() != null) {
                    callAttr = model.getCallFeature().getCallAttr();
                }
                callState = model.getCallState();
            }
            // A dialing call with attribute 9 keeps the filter.
            if (callAttr == 9 && callState == CallControlState.DIALING.getId()) {
                return;
            }
            List allSessions = lineListModel.getAllSessions();
            synchronized (allSessions) {
                Iterator iterator = allSessions.iterator();
                while (iterator.hasNext()) {
                    if (((SessionItemModel) iterator.next()).getLineInstance() == activeFilter) {
                        return;
                    }
                }
            }
            if (getAllCallsOnPrimary()) {
                theActiveFilter.setValue(1);
            }
            else {
                int allCallsInstance = lineListModel.getAllCallsInstance();
                if (allCallsInstance != -1 && allCallsInstance - DeviceLines.getLineCount() <= 0) {
                    theActiveFilter.setValue(allCallsInstance);
                }
                else if (allCallsInstance != -1 && allCallsInstance - DeviceLines.getLineCount() > 0) {
                    // the all calls line is on a key expansion module, use it only if the module is there
                    if (KEMProperty.getInstance((allCallsInstance - DeviceLines.getLineCount() - 1) / 36).getStatus()
                            == 1) {
                        // A key expansion module line needs its module present. Example: 10 lines,
                        // instance 47 checks module (47-10-1)/36 = 1.
                        theActiveFilter.setValue(allCallsInstance);
                    }
                    else {
                        theActiveFilter.setValue(1);
                    }
                }
            }
        }
    }
    
    /**
     * Returns all calls on primary property value.
     * 
     */
    public boolean getAllCallsOnPrimary() {
        // A missing property counts as false.
        if(allCallsOnPrimary!=null)
            return allCallsOnPrimary.getValue();
        return false;
    }

    /**
     * Returns revert to all calls property.
     * 
     */
    public boolean getRevertToAllCalls() {
        if(revertToAllCalls!=null)
            return revertToAllCalls.getValue();
        return false;
    }
    
    protected static IMediaManagerUserInput getMediaManager() {
        return (IMediaManagerUserInput) SystemManager.getService(class$cip$mmgr$IMediaManagerUserInput == null ? (class$cip$mmgr$IMediaManagerUserInput = class$( "cip.mmgr.IMediaManagerUserInput" )) : class$cip$mmgr$IMediaManagerUserInput)
                .getInterface(class$cip$mmgr$IMediaManagerUserInput == null ? (class$cip$mmgr$IMediaManagerUserInput = class$( "cip.mmgr.IMediaManagerUserInput" )) : class$cip$mmgr$IMediaManagerUserInput);
    }
    protected String getTitleText() {
        return "CallUi";
    }
    protected String getPromptText() {
        return "CallUi";
    }

	protected ModeInfoIF.ModeInfoItemData[] getModeInfoData() {
		// Sessions without a display name are skipped. An empty result returns null.
		if (filteredSessions == null || filteredSessions.size() <= 0) {
			return null;
		}

		synchronized (filteredSessions) {
			ArrayList list = new ArrayList();
			ModeInfoIF.ModeInfoItemData[] data = null;

			Iterator<Integer> it = filteredSessions.keySet().iterator();
			while (it.hasNext()) {
				Integer key = it.next();
				SessionItemModel session = (SessionItemModel) filteredSessions
						.get(key);
				String name = session.getDisplayName();
				TraceDefaults.traceInterface.debug(getClass().getName(), "getModeInfoData", "name=" + name);
				if (name == null || name.length() <= 0) {
					continue;
				}

				ModeInfoIF.ModeInfoItemData displayData = new ModeInfoIF.ModeInfoItemData();
				displayData.type = session.getType();
				displayData.name = session.getDisplayName();
				displayData.value = session.getDisplayValue();

				list.add(displayData);
			}

			if (list.size() <= 0) {
				return null;
			}

			data = new ModeInfoIF.ModeInfoItemData[list.size()];
			for (int ii = 0; ii < list.size(); ii++) {
				data[ii] = (ModeInfoIF.ModeInfoItemData) list.get(ii);
			}
			return data;
		}

	}

	private String getDateTimeString() {
		String time = "";
		String date = "";
		String returnDate="";

		Date dateTime = new Date(System.currentTimeMillis());

		date = TimeFormat.formatDateString(dateTime, false);

		// Automatic mode picks the 12-hour format when the date format contains "A", otherwise
		// 24-hour. Manual mode reads the configured date and format.
		if (automaticDatetimeProp.getValue()) {
			// A date format containing "A" (AM/PM marker) means 12 hour time,
			// otherwise 24 hour time is used.
			if (dateFormatProperty.getValue().indexOf("A") != -1) {
				timeFormatProp.setValue(false);
			} else {
				timeFormatProp.setValue(true);
			}
		} else {
			// Reading the values from the Date Configuration File.
			dateTimeSettings.readDateTimeProps();
			String dateToFormat = dateTimeSettings
					.dateFormatter(dateTimeSettings.dateTimeproperties
							.getProperty("Date"));
			String formatType = dateTimeSettings.dateTimeproperties
					.getProperty("DateFormat");
			date = dateTimeSettings.getDateInFormatSelected(dateToFormat,
					formatType);

		}

		String timeFormat = "";

		String timeZone = "";

		TimeZone tz = null;

		// Find out the configured timezone used for the displayed time.
		TimeDateProperty swTImeZoneData = new TimeDateProperty();
		// A manual time zone takes the first comma-separated token, so "X,Y" gives "X", mapped
		// through the known names.
		if (!automaticTimeZoneProp.getValue()) {
			// Reading from configuration file
			dateTimeSettings.readDateTimeProps();
			String tempTimeZone = dateTimeSettings.dateTimeproperties
					.getProperty("TimeZone");
			StringTokenizer tokens = new StringTokenizer(tempTimeZone, ",");
			timeZone = tokens.nextToken();
			// Map a known timezone name to its id
			if (swTImeZoneData.getKnownTimeZones().containsKey(timeZone)) {
				timeZone = (String) TimeDateProperty.knownTimeZones
						.get(timeZone);
			}
		} else {
			timeZone = TimeFormat.getTimeZoneDisplayName();
		}

		tz = TimeZone.getTimeZone(timeZone);
		time = TimeFormat.formatTimeString(dateTime, false, false,
				this.timeFormatProp.getValue(), timeFormat, tz);

		// Date, space, then the time upper-cased.
		returnDate += date + " " + time.toUpperCase();

		return returnDate;
	}
	
	private boolean isVvmTrapCallConnected() {
		Call connectedCall = CallAgent.getInstance().getConnectedCall();
		// True when the connected call is driven by the visual voicemail app.
		if ((connectedCall != null)
				&& (connectedCall.getCallHandle().getUseExternalAppUI() != 0)
				&& (connectedCall.getCallHandle().getExternalAppId()
						.equals("Cisco/VisualVoiceMail"))) {
			return true;
		}
		return false;
	}

	private void updateDateTimeMenu() {

		long currentTime = System.currentTimeMillis();
		// Compares minute numbers, so 12:00:59.9 to 12:01:00.1 counts as a new minute. A manual
		// time update suppresses that toggle once.
		if ((Math.abs(
			(currentTime / (60 * 1000)) - (previousTime / (60 * 1000)))
				> (long) 0)
				&& !DateTimeSettingModel.isTimeUpdated) {

			previousTime = System.currentTimeMillis();

			dateTimeMenuUpdate.setValue(!dateTimeMenuUpdate.getValue());

			DateTimeSettingModel.isTimeUpdated = false;

			return;
		}
		if (DateTimeSettingModel.isTimeUpdated) {
			DateTimeSettingModel.isTimeUpdated = false;
		}
	}
	public void invokeMCIDPrompt()
	{
		INotifier notifier =
			(INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);

		String bodyMessage = PhraseTags.getPhraseText(1376);
		String msgParams="<b style='font-size:24px'>";
		StringBuffer buffer = new StringBuffer(msgParams);
		buffer.append(bodyMessage);


		// Phrase 1376 as a type 1 toast for 3000 ms.
		SLNotification notif = new SLNotification(1, 3000, buffer.toString(), "", 7);

		notifier.startToastNotification(notif);

	}
	public void processDirectXfer(SessionItemModel session, Feature feature) {
		// Opens the transfer picker only with several sessions and a connected call.
		if ((lineListModel.getAllSessions().size() > 1)
			&& session.getCallState() == CallControlState.CONNECTED.getId()) {
			DirectTransferModel directTransferModel =
				new DirectTransferModel(
					CallControlFeature.TRANSFER.getFeatureId());
			SessionListFullDisplay detail =
				new SessionListFullDisplay("");
			directTransferModel.setView(
				new SLComponentView(directTransferModel, detail));
			this.addChild(directTransferModel);

			this.openChild(directTransferModel.getName());
		}
	}
	public void updateBtHeader() {
		this.notifyUpdateToView(CallUiConstants.FIELD_HEADER_BT_STATE);
	}

	public void updateMobileHeader() {
		this.notifyUpdateToView(CallUiConstants.FIELD_HEADER_MOBILE_STATE);
	}

    /**
     * Updates the DND status on the header
     */
    public void updateDNDHeader()
    {
        this.notifyUpdateToView(CallUiConstants.FIELD_HEADER_DND_STATE);
    }

	private void refreshDNDHeader(boolean status) {
		getHeader().setDND(status);
		updateDNDHeader();
	}

    /**
     * Common method to join all the calls on all lines
     *
     */
    public void processJoin(SessionItemModel session)
    {
        int states[] =
        {
            CallControlState.LOCALHOLD.getId(),
            CallControlState.REMOTEHOLD.getId(),
            CallControlState.HOLDREVERTED.getId(),
            CallControlState.CONNECTED.getId()
        };
        List sessions = new ArrayList();
        // Collects held, hold reverted and connected sessions across lines, then completes the
        // conference on each still allowed.
        if (lineListModel.getAllSessions().size() > 1)
        {
			LineListModel theLL =  CallUi.getCallUIModel().getLineListModel();
            if (null != theLL) {
                for (int i = 0; i < states.length; i++) {
                    List sesn = theLL.getSessionsByState(states[i]);
                    for (int j = 0; j < sesn.size(); j++) {
                        sessions.add(sesn.get(j));
                    }
                }
            }
            for(int i = 0; i < sessions.size(); i++)
            {
                SessionItemModel sessionItem = (SessionItemModel) sessions.get(i);
                try
                    {
                        // Sleeps 500 ms on the calling thread before each call, so three calls
                        // take 1.5 s.
                        Thread.sleep(500);
                    }
                catch (InterruptedException ie)
                {
                }
                if (isAllowedState(sessionItem.getCallState()))
                {
                    sessionItem.getCallCommandProxy()
                               .featureInvoked(
                                    CallControlFeature.COMPLETE_CONF,
                                    0);
                }
            }
        }
    }
	/********************************************************************
	 * isAllowedState
	 *
	 * This is the private method which is used by the processJoin()
	 * method
	 *
	 * @param callState
	 * @return true if the call may be joined
	 ********************************************************************/
	private boolean isAllowedState(int callState)
    {
        // if any of the following states, return true, otherwise, false
        boolean isAllow = false;
        if (callState == CallControlState.LOCALHOLD.getId()
            || callState == CallControlState.REMOTEHOLD.getId()
            || callState == CallControlState.HOLDREVERTED.getId()
            || callState == CallControlState.CONNECTED.getId())
        {
            isAllow = true;
        }
        return isAllow;
    }


	/********************************************************
	 * public void processJoinForSelectCalls()
	 * This method does the merge for calls in selected calls model
	 *********************************************************/
	public void processJoinForSelectCalls(SessionItemModel sessionItem) {
		// Opens the merge picker only when more than one session exists.
		if (lineListModel.getAllSessions().size() > 1) {
			MergeSelectCallModel confModel =
				new MergeSelectCallModel(CallControlFeature.CONFERENCE.getFeatureId());

			SessionListFullDisplay detail =
				new SessionListFullDisplay("");
			confModel.setView(new SLComponentView(confModel, detail));
			this.addChild(confModel);
			this.openChild(confModel.getName());
		}

	}
	/**
	 * Returns the on hook dial model
	 *
	 * @return The on hook dial model reference
	 */
	public DialModel getOnHookDialModel()
	{
		return onhookDialModel;
	}
	public boolean getCallForwardStatus()
	{
		// Uses the dial line, where 0 maps to no line.
		LineItemModel line = getLine(getLineIndexToDialWith());
		if (line != null)
		{
			if (line.isCallForwardAll())
				return true;
			else
				return false;
		}
		else
			return false;

	}
	public void getCallForwardNumberStatus(String str)
	{
		// Replaced on every call with the bold prefix and the forward message.
		content1 = new StringBuffer();
		content1.append("<b style='font-size:24px'>");
		String message = str+PhraseTags.getPhraseText(
		7401)+
													ImageResource.CALL_FORWARD_ICON.getPath();

    	 content1.append(message);

	}
		/**
		 * This method is to invoke any key pressed for all call related services
		 *
		 * @param action
		 * @param eventValue
		 * @param key
		 * @param closedAllApps
		 */
		public void doActionForCallServices(int action, int eventValue, cip.userio.KeyAction key, boolean closedAllApps)
		{
			// get line index in focus and selected line
			int lineNumInFocus = QtProvider.getLineIndex() + 1;
			// The active filter, which the trace labels as the selected line index.
			int numOfLines = theActiveFilter.getValue();

			boolean lineExpanded = CallUi.getCallUIModel().isLineExpandState();

			IntegerProperty enbloc = (IntegerProperty) SystemManager.getPropertyManager()
						.getProperty("device.settings.config.vendorconfig.sendkeyaction");

			SLApplicationManager appManager = (SLApplicationManager) SystemManager.getApplicationManager();
			// The focused app is cast to ComponentApplication to reach its task container.
			SLTaskModel tk = ((ComponentApplication) (appManager != null
						? appManager.getApplicationInFocus() : null)).getTaskContainer();

			// For debug
			String tempStr = "action:" + action
				+ ", eventValue:" + eventValue
				+ ", key:"+key.getId()
				+ ", willCloseAllApps:" + closedAllApps
				+ ", lineIndexInFocus:" + lineNumInFocus
				+ ", selectedLineIndex:" + numOfLines
				+ ", lineExpanded:" + lineExpanded
				+ ", focusModel:"
				+ (tk.theFocusModel != null
					? tk.theFocusModel.getClass().getName()
					: "null");
			TraceDefaults.debug(getClass().getName(), "doActionForCallServices", tempStr);

			boolean isDialedGreenKey = false;
			// With the XSI model focused, a key-up with event 7 dials from it, and focus is taken
			// unless all apps were closed.
			if ((tk.theFocusModel instanceof XsiModel) && key.equals(KeyAction.UP)) {
				if (eventValue == 7) {
					greenKeyToDial("XsiModel");
					isDialedGreenKey = true;
				}
				if (!getApplicationProxy().isAppInFocus() && !closedAllApps)
					getApplicationProxy().requestAppFocus();
			}

			DialModel dialModel = null;
			// The NewCall child, if open, receives the key first.
			if (CallUi.getCallUIModel().childExists("NewCall")) {
				dialModel = (DialModel) CallUi.getCallUIModel().getChild("NewCall");
			}

			if(null != dialModel)
			{
				String liveString = dialModel.getInputField().getDataString().trim();
				// Action 1 on key-up dials typed text or a selected entry.
				if (action == 1 && key.equals(KeyAction.UP)) {
					if (enbloc.getValue() == 0) {
						if ((dialModel.getSelectedIndex()
							== -1
							&& !liveString.equals(""))
							|| dialModel.getSelectedIndex() >= 0) {
							dialModel.dialSelectedListItem();
							return;
						}
					} else if (enbloc.getValue() == 1) {

						if ((dialModel.getSelectedIndex()
							== -1
							&& !liveString.equals(""))
							|| dialModel.getSelectedIndex() >= 0) {
							dialModel.dialSelectedListItem();
							return;
						}
					}
				}
				else if (action == 0 && key.equals(KeyAction.UP)) {

					// Action 0 on key-up leaves dialing: with no calls it goes home and removes
					// the child, otherwise it ends and removes.
					if (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {
						setHomeScreen(0);
						CallUi.getCallUIModel().removeChild(dialModel);
						return;
					}
					else if (CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0) {
						dialModel.endAndRemoveMe();
						return;
					}
				}

				// An empty dial field with event 7 redials.
				if (action == 1 && key.equals(KeyAction.UP) && eventValue == 7 && liveString.equals("") && isDialedGreenKey == false) {
						TraceDefaults.debug(getClass().getName(), "doActionForCallServices", "to redial");
						featureInvoked(CallControlFeature.REDIAL, 0);
						return;
				}
				else if (action == 2) {
					removeChild(dialModel);
				}
			}

			// With a held call, event 7 dials a focused speed dial or intercom, or opens dialing.
			if ((CallAgent.getInstance().getNumActiveCallsOnAllLines() >= 1 && CallAgent.getInstance().isLocalHeld())
				&& eventValue == 7
				&& key.equals(KeyAction.UP)) {
				if (!toDialSpeedDialOrIntercom(action, eventValue, lineExpanded, "doActionForCallServices") )
					greenKeyToDial("LocalHeld");
				return;
			}
			
		}

	protected void greenKeyToDial(String pos)
	{
		// A missing property counts as 0, which opens on-hook dialing. Other values start a new
		// call.
		int sendKeyAction = 0;
        if (Property.propertyExists("device.settings.config.vendorconfig.sendkeyaction"))
        {
        	IntegerProperty prop = (IntegerProperty) Property.getProperty("device.settings.config.vendorconfig.sendkeyaction");
            sendKeyAction = prop
                .getValue();
        }


		if (sendKeyAction == 0)
		{
            TraceDefaults.debug(getClass().getName(), "greenKeyToDial", pos + "=> openOnHookDialing");
			CallUi.getCallUIModel().openOnHookDialing(false,"");

		}
		else
		{
            TraceDefaults.debug(getClass().getName(), "greenKeyToDial", pos + "=> off hook dialing");
			CallUi.getCallUIModel().getLineListModel().featureInvoked(CallControlFeature.NEW_CALL, 0);
		}
	}

	/**
	 * toDialSpeedDialOrIntercom
	 * To dial a speed dial number or intercom regarding the line in focus
	 * when press greenkey from Line Focus Mode
	 *
	 * @param action
	 * @param eventValue
	 * @param lineExpanded
	 * @param caller name of the calling method, used for tracing
	 * @return true if a speed dial number or intercom is dialed, otherwise, false
	 */
	public boolean toDialSpeedDialOrIntercom(int action, int eventValue, boolean lineExpanded, String caller){
		// Acts only for action 1, event 7 and an expanded line view. A speed dial key, or a type 0
		// key on a line of type 2, collapses the view and presses that line.
		try {
			if (action == 1) {
				if (eventValue == 7) {
					if (lineExpanded == true) {
						int lineIndexInFocus = QtProvider.getLineIndex() + 1;
						LineItemModel lineItemModel = getLine(lineIndexInFocus);
						if (lineItemModel == null){
                           TraceDefaults.debug(getClass().getName(), "toDialSpeedDialOrIntercom", caller+"=> null line item");
        				   return false;
						}
						int lkType = lineItemModel.getLineKeyType();
                        TraceDefaults.debug(getClass().getName(), "toDialSpeedDialOrIntercom", caller+"=> line key type:"+lkType);
						// Call back speed dial number
						if(lkType == 1){
                           TraceDefaults.debug(getClass().getName(), "toDialSpeedDialOrIntercom", caller+"=> to dial the speed-dial number");
							JniNativeQtApi.setLineExpand(false);
							processLineKey(lineIndexInFocus, KeyAction.UP);
						   return true;
						}
						// Intercom feature
						if (lkType == 0)
						{
							LineFeature lineFeature = (LineFeature) lineItemModel.getFeature();
							if (lineFeature.getLineType() == 2) {
                               TraceDefaults.debug(getClass().getName(), "toDialSpeedDialOrIntercom", caller+"=> to dial the intercom");
								JniNativeQtApi.setLineExpand(false);
								processLineKey(lineIndexInFocus, KeyAction.UP);
								return true;
							}
						}
					}
				}
			}
		} catch (Exception exp) {
			// Exceptions are traced and count as not dialed.
			if (TraceDefaults.traceInterface != null)
				TraceDefaults.traceInterface.printStackTrace(exp);
		}
		return false;
	}

		/**
		 * Gets the active call state
		 *
		 * @return The call state
		 */
		public int getCallState()
		{
			int state = 0;

			// 0 when no call feature has been stored yet.
			if (callFeature != null)
				state = callFeature.getState();
			return state;
	}

    private boolean isInboundOffhook(CallFeature callFeature)
    {
        // Inbound calls reported off hook are ignored by callFeatureChanged.
        return (CallControlState.OFFHOOK.getId() == callFeature.getState())
            && (CallType.INBOUND.equals(callFeature.getCallType()));
    }

    /**
     * Sets the d park notified
     *
     * @param value
     */
    public void setDparkNotified(boolean value)
    {
        dparkNotified = value;
    }

    /**
     * Gets the d park notified
     *
     * @return whether the d park was notified
     */
    public boolean getDparkNotified()
    {
        return dparkNotified;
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
