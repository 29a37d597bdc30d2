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

public class CallUiModel extends SLComponentModel implements IPropertyListener, IResourceListener, ICallHistoryListener, IFeatureListener {
	private final int HOME_VIEW_ID = 0;
	private final int LINE_VIEW_ID = 1;

	private StringBuffer content1 = null;

	CallNumberHandle callHandle = null;
	CallFeature callFeature = null;

	private IPropertyListener.Proxy propertyListener; // created in appProxyReady
	private ICallHistoryListener.Proxy callHistLsnrProxy;

	private LineListModel lineListModel = null;
	private SimplifiedCallModel simplifiedCallModel = null;
	private boolean isOffHookEvent = false;
	private BackgroundVideoModel backgroundVideoModel = null;
	private Header header = null;
	private Feature[] homeFeatureSet = new Feature[0];
	private Feature[] hFeatureSet = new Feature[0];
	private boolean isIntializeHomeFeature = false;

	private ICallAgent callAgentCmdSink = null;

	protected static final String HEADER_BAR = "HEADER";

	public IntegerProperty theActiveFilter = null;
	public boolean phoneNoActiveCalls = false;

	private boolean phoneIdle = true;
	private boolean registered = false;
	private boolean sessionVisible = false;
	private boolean messageLedOn = false;
	private boolean ringingLED = false;
	private Map filteredSessions = null;
	private int targetCallNumberToSelect = 0;

	private ResourceReservation onHookSwitchReservation;
	private ResourceReservation offHookSwitchReservation;
	private IResourceListener.Proxy hookSwitchReservationProxy;
	private IFeatureListener.Proxy featureProxy;
	private int currentFeature = -2;
	private ICallHistory iCallHistory;
	private AppStatusModel appStatusModel;

	private static DialModel onhookDialModel = null;
	private static DialModel offhookDialModel = null;
	private static DialFullDisplay onhookDialFullDisplay = null;
	private static DialFullDisplay offhookDialFullDisplay = null;
	private StringBuffer onHookDialingStr = new StringBuffer("");

	private boolean isHoldEventPending = false;
	private boolean appFocusTemporary = false;

	private static final String ONE_SECOND_TIMER = "OneSecondTimer";
	private static final String END_CALL_TIMER = "EndCallTimer";
	private Timer durationTimer = Timer.NULL_TIMER;
	private Timer endCallTimer = Timer.NULL_TIMER;

	private ITimerListener.Proxy timerProxy;
	private INotifier iNotifier;
	private IntegerProperty incomingCallToastTimer;

	BooleanProperty fullyRegisteredProperty;
	IntegerProperty activeCallCountProperty;
	BooleanProperty callPreservationProperty;
	IntegerProperty ledProperty;
	CallFeaturesProperty callFeaturesProp = null;
	CertificateProperty micInstallProp = null;
	IntegerProperty certProp = null;

	BooleanProperty dateTimeFlashProp = null;
	BooleanProperty automaticDatetimeProp;
	BooleanProperty timeFormatProp;
	BooleanProperty automaticTimeZoneProp;

	DateTimeSettingModel dateTimeSettings;
	StringProperty dateFormatProperty;
	BooleanProperty dateTimeMenuUpdate = null;
	BooleanProperty cameraShutterStateProp = null;
	private IntegerProperty wlanExceededMediumTime = null;

	/** View ID */
	private int viewID = HOME_VIEW_ID; // default home view
	public boolean moreSoftListState = false; // tracking the more softkeys state
	public boolean lineExpandState = false;
	public CallNumberHandle callNumberHandle = null;
	public Feature[] newFeatureSet = null;

	private Map endedSessions;

	private HashMap sessionsWithNotifications;
	private BooleanProperty allCallsOnPrimary = null;
	private BooleanProperty revertToAllCalls = null;

	private int fipsAlertDisplayCount = 0;
	private int FIPS_ALERT_INTERVAL = 5000;
	private Timer fipsAlertTimer = Timer.NULL_TIMER;
	private static final String FIPS_ALERT_TIMER = "FipsAlertTimer";
	private boolean fipsAlertTempSuppress = false;

	private int DELAY_TIME_INTERVAL = 50;
	private Timer softkeyDelayTimer = Timer.NULL_TIMER;
	private static final String SOFTKEY_DELAY_TIMER = "softkeyDelayTimer";

	private Timer idlePhoneTimer = Timer.NULL_TIMER;
	private static final String IDLE_PHONE_TIMER = "idlePhoneTimer";
	/**
	 * 8 * 1000 = 8000.
	 */
	private int EXPAND_TIME_INTERVAL = 8 * 1000;
	private Timer expandViewTimer = Timer.NULL_TIMER;
	private static final String EXPAND_VIEW_TIMER = "expandViewTimer";

	long previousTime = System.currentTimeMillis();

	private boolean _paused = false;
	private BooleanProperty prompt4Barge = null;
	private BooleanProperty accessAppsProperty = null;
	private boolean isShowingAlert = false;
	private boolean isPowerDownAlertShowing = false;

	// set while an incoming alert is being removed; queued alerts are not shown meanwhile
	private boolean tempRemovingAlert = false;
	private boolean isProvidDialTonefromReleaseKey = false;

	// barge alert held back until the session UI is in focus
	private SessionItemModel delayBargeSession = null;
	private boolean delayIsCBarge = false;

	private static final int ACTIONABLE_INCOMING_CALL_ALERT_DISABLE = 0;
	private static final int ACTIONABLE_INCOMING_CALL_ALERT_ALL = 1;
	private static final int ACTIONABLE_INCOMING_CALL_ALERT_INVISIBLE = 2;

	private IntegerProperty actionableAlertProperty = null;

	private LongProperty selectedFilterProperty = null;

	public int prevCallControlState = 0;

	StringProperty ntpIPTempAddr1;
	StringProperty ntpIPTempAddr2;

	IntegerProperty viewIdProperty;
	IntegerProperty homeScreenProperty;
	BooleanProperty isLineExpandProperty;

	public int currentCallState = 0;

	private int srstDateTimeDisplayCounter = 0;
	private int maxToggleSRSTStatus = 3;
	/**
	 * Derived from the SRST limit: 3 + 4 = 7.
	 */
	private int maxToggleDateTimeStatus = maxToggleSRSTStatus + 4;

	private int currState = 0;
	private boolean privacy_Flag = false;
	private boolean remoteUse_Flag = false;
	ByteProperty dndCallAlert;
	private boolean mlpp_Flag = false;
	private boolean dparkNotified;


	private ITimerListener theTimerListener = new ITimerListener() {
		OutOfRangeUtility outOfRangeUtility = OutOfRangeUtility.getOutOfRangeUtility();

		public void timerFired(Timer timer) {
			if (timer.timerName.equals(ONE_SECOND_TIMER)) {
				// Here "this" is the anonymous timer listener, not the model, so this lock only
				// excludes other code that locks the same listener.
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
				// When the line is not expanded, the phone returns to the home view. Otherwise it
				// refreshes the last connected session and collapses the line.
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

	private LinkedList queuedAlertSessions = new LinkedList();

	public static final String SECD_ERROR_ALERT_NAME = "SECD_ERROR_ALERT_NAME";

	public CallUiModel(ICallAgent cmdSink) {
		super("CallUi");
		header = new Header();
		callAgentCmdSink = cmdSink;
		lineListModel = new LineListModel(cmdSink, this);
		simplifiedCallModel = new SimplifiedCallModel(this);
		backgroundVideoModel = new BackgroundVideoModel(this);
		// Synchronized wrappers around insertion-ordered maps, so iteration follows the order
		// sessions were added.
		filteredSessions = Collections.synchronizedMap(new LinkedHashMap());
		endedSessions = Collections.synchronizedMap(new LinkedHashMap());

		// These dial models are static, so each new CallUiModel replaces the ones that all
		// instances share.
		onhookDialModel = new DialModel(true);
		onhookDialFullDisplay = new  DialFullDisplay(onhookDialModel);
		offhookDialModel = new DialModel(false);
		offhookDialFullDisplay = new DialFullDisplay(offhookDialModel);


		dparkNotified = false;
		appStatusModel = new AppStatusModel();


	}

	public void appProxyReady() {
		// Property changes reach this model through the application's queue manager, not by direct
		// calls. Only the FIPS status property is registered here.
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

		// Set before children are closed. While it is set, childRemoved leaves queued alerts
		// queued.
		_paused = true;

		this.sendCloseFeatureToChildren(true, true, true);
		appFocusTemporary = false;
	}

	/**
	 * Shows the lock screen again when the keypad is locked, no child is open,
	 * the phone is idle or ringing and no call is connected, held or parked.
	 */
	protected void tryToshowLockScreenOnResumeMe() {
		boolean phoneIsIdle = false;

		// Without this property, the phone counts as not idle.
		if (Property.propertyExists("device.callagent.phoneidle")) {
			BooleanProperty pIdleLED = (BooleanProperty) Property.getProperty("device.callagent.phoneidle");
			phoneIsIdle = pIdleLED.getValue();
		}
		boolean hasChild = hasChildren();
		// A missing CallAgent or LockScreenUI instance makes each of these flags false.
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

		// The lock screen returns only when the keypad is locked, no child is open and the phone
		// is idle or ringing with no connected, held or parked call.
		if (!hasChild && isKeypadLocked && (phoneIsIdle || isRinging) && !isConnected && !isHeld && !isParked) {
			TraceDefaults.notice(getClass().getName(), "tryToshowLockScreen", "to show lock screen again");
			LockScreenUI.getInstance().showLockScreenAgin();
		}
	}

	protected void resumeMe() {

		tryToshowLockScreenOnResumeMe();

		// Runs the one-second handler at once, so the display is current without waiting for the
		// timer.
		handleOneSecondTimer();

		// The pacifier is re-enabled only if it was enabled before pauseMe disabled it.
		if (getLineListModel().isEnablePacifier())
			getLineListModel().enablePacifier();

		_paused = false;
		// The loop drops queued sessions that no longer need a notification and stops at the first
		// that does. That session is consumed even when the app has focus and no notification is
		// created.
		if (!queuedAlertSessions.isEmpty()) {
			synchronized (queuedAlertSessions) {
				// only handle one notification if there are more than one
				while (!queuedAlertSessions.isEmpty()) {
					SessionItemModel curSession = (SessionItemModel) queuedAlertSessions.remove(0);
					// ignore session visibility while resuming
					if (isNewCallNotificationNeeded(curSession, false, true)) {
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
			// Softkeys for an embrace line are masked again on every resume.
			setDynamicFeatures(maskEmbraceSoftKeys(getFeatures()));
		}

		JniNativeQtApi.setsettingAppOpen(false);

	}

	// selects the proper child view when a child is opened
	protected void childOpened(String childName) {
		super.childOpened(childName);

		if ("VideoFullScreen".equals(childName)) {
			SLComponentModel videoFullScreenModel = null;
			SLComponentModel conferenceOrTransferCompleteModel = null;

			Object[] objs = getChildrenObjects();
			// If several children match, the last one found wins.
			for (int i = 0; i < objs.length; i++) {
				SLComponentModel model = (SLComponentModel) objs[i];
				if (model instanceof VideoFullScreenModel) {
					videoFullScreenModel = model;
				}
				if (model instanceof ConferenceCompleteModel || model instanceof TransferCompleteModel) {
					conferenceOrTransferCompleteModel = model;
				}
			}

			// With both full-screen video and a conference or transfer complete child open, the
			// complete screen takes the selection from the video.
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
				// Only the CallDetail child stays selected; every other child is deselected.
				model.getView().select("CallDetail".equals(model.getName()), model.getName());
			}
		}
	}

	// refilters the sessions, shows queued alerts and reselects the remaining child when a child is removed
	public void childRemoved(String childName) {
		TraceDefaults.debug(getClass().getName(), "childRemoved", "child " + childName + " closed");
		// Closing CallDetail keeps the current session list and skips the alert and reselection
		// handling below.
		if ("CallDetail".equals(childName)) {
			TraceDefaults.debug(getClass().getName(), "childRemoved", "do not re-filter sesson list after call deatil window is closed");
			super.childRemoved(childName);
		} else {
			// Sessions are refiltered only when neither an alert nor any child is showing.
			if (!isShowingAlert && !hasChildren()) {
				TraceDefaults.debug(getClass().getName(), "childRemoved", "no children, no alerting");
				filterSessionList();
			}

			toggleVideoOnLine(true);

			/** If Alert Dialog is showing, set isShowingAlert flag to false */
			if (childName.equals("ActionableNewCallAlert") || (childName.equals("AlertModel"))) {
				isShowingAlert = false;
			}

			/** Handle queued alerts */
			if (!queuedAlertSessions.isEmpty() && !_paused && getApplicationProxy().isAppInFocus()
					&& !isShowingAlert && !videoWindowExists() && !tempRemovingAlert) {
				synchronized (queuedAlertSessions) {
					while (!queuedAlertSessions.isEmpty()) {
						SessionItemModel curSession = (SessionItemModel) queuedAlertSessions.remove(0);
						// ignore session visibility
						if (isNewCallNotificationNeeded(curSession, false, true)) {
							createNewCallNotification(curSession, curSession.getCallState());
							// Returning here skips the rest of this method, including the child
							// reselection below. tempRemovingAlert needs no reset on this path,
							// because the check above already required it to be false.
							return;
						}
					}
				}
			}

			// Children are fetched again after any queued alert was handled, so the list reflects
			// what is still open.
			Object[] objs = getChildrenObjects();

			// Remaining CallUiChildIF children are told that the incoming alert is gone.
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

			if (!hasChildren()) {
				openMe();
				TraceDefaults.debug(getClass().getName(), "childRemoved", "child " + childName + " to re-filter session list");
				filterSessionList();
				// The delayed barge alert is shown only when the app has focus, nothing else is
				// open and the session is still REMOTEINUSE.
				if (getApplicationProxy().isAppInFocus() && !hasChildren() && (delayBargeSession != null) && delayBargeSession.getCallState() == CallControlState.REMOTEINUSE.getId()) {
					displayBargeAlert(delayBargeSession, delayIsCBarge);
				}
			} else {
				// When children remain, the first one in the list is selected and resumed.
				SLComponentModel model = (SLComponentModel) objs[0];
				model.getView().select(true, model.getName());
				// After CallAuth closes, only a dial screen that is the sole remaining child is
				// resumed.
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
		// Exactly one child is required, and it must be a DialModel.
		if (objs.length == 1 && objs[0] instanceof DialModel) {
			((SLComponentModel) objs[0]).getView().resumeApp();
		}
	}

}
