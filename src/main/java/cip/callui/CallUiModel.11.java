package cip.callui;

import cip.accessories.kem.KEMProperty;
import cip.app.BuiltInAppFactory;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.app.SLApplicationManager;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallType;
import cip.callagent.LineProperty;
import cip.callhist.ICallHistoryListener;
import cip.cfg.DeviceLines;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.IMediaManagerUserInput;
import cip.msui.MediaControlUI;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.ByteProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sipcc.SipLineProperty;
import cip.sys.IReset;
import cip.sys.IResourceListener;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.video.VideoFullScreenModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Model logic for controlling calls
 */
public class CallUiModel
	extends SLComponentModel
	implements IPropertyListener, IResourceListener, ICallHistoryListener, IFeatureListener {

	CallNumberHandle callHandle = null;
	private LineListModel lineListModel = null;
	public IntegerProperty theActiveFilter = null;
	private boolean registered = false;
	private boolean ringingLED = false;
	private static DialModel onhookDialModel = null;
    private boolean appFocusTemporary = false;
    private ITimerListener.Proxy timerProxy;
    private INotifier iNotifier;
    private IntegerProperty incomingCallToastTimer;
    IntegerProperty activeCallCountProperty;
    /**
     * Maps each SessionItemModel to its current toast, so that toast can be hidden when replaced.
     */
    private HashMap sessionsWithNotifications;
    private BooleanProperty allCallsOnPrimary = null;
    private BooleanProperty revertToAllCalls = null;
    private IntegerProperty actionableAlertProperty = null;
    public int currentCallState = 0;
    ByteProperty dndCallAlert;
    /**
     * Guarded by synchronizing on the list itself when sessions are added in
     * createNewCallNotification.
     */
    private LinkedList queuedAlertSessions = new LinkedList();

    /**
     * Shows either an actionable alert or a toast for a new or reverting call. Alerts that
     * cannot be shown right now are queued.
     */
    private void createNewCallNotification(SessionItemModel model, int callState) {
        // Zero selects toasts. Any other value selects actionable alerts, which are shown, queued,
        // or both.
        if (actionableAlertProperty.getValue() != 0) {
            if (getChildrenObjects().length > 0) {
                Object[] objects = getChildrenObjects();
                // Only the first child is checked. While video is full screen, a toast is shown
                // now and the alert is queued for later.
                if (objects[0] instanceof VideoFullScreenModel) {
                    notice("createNewCallNotification", "The video window is displaying. Do not show alert now.");
                    createNewCallToast(model, callState);
                    synchronized (queuedAlertSessions) {
                        queuedAlertSessions.add(model);
                    }
                }
                else if (!isShowingAlert) {
                    // When the app is out of focus, the alert is queued and opened, then focus is
                    // requested. The return skips notifying the children with alertShowing.
                    if (!getApplicationProxy().isAppInFocus()) {
                        synchronized (queuedAlertSessions) {
                            queuedAlertSessions.add(model);
                        }
                        isShowingAlert = true;
                        createNewCallActionableAlert(model);
                        getApplicationProxy().requestAppFocus();
                        return;
                    }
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
                    // Only one alert is shown at a time. Later ones wait in the queue.
                    notice("createNewCallNotification",
                            "There is already another alert displaying. Do not show new call alert now.");
                    synchronized (queuedAlertSessions) {
                        queuedAlertSessions.add(model);
                    }
                }
            }
            else if (!isShowingAlert) {
                if (!getApplicationProxy().isAppInFocus()) {
                    synchronized (queuedAlertSessions) {
                        queuedAlertSessions.add(model);
                    }
                    createNewCallActionableAlert(model);
                    getApplicationProxy().requestAppFocus();
                    isShowingAlert = true;
                    // Only this path marks the focus as temporary. The path with children above
                    // does not.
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

    /**
     * Puts the session at the head of the queue so it is served before alerts queued earlier.
     */
    public void insertNewCallAlert(SessionItemModel model) {
        queuedAlertSessions.add(0, model);
        tempRemovingAlert = true;
    }

    private void createNewCallActionableAlert(SessionItemModel model) {
        LineItemModel line = getLine(model.getLineInstance());
        BooleanProperty dndControl = null;
        currentCallState = model.getCallState();
        if (SystemManager.getPropertyManager()
                .propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndcontrol")
                && SystemManager.getPropertyManager().propertyExists("device.settings.config.dndcallalert")) {
            dndControl = (BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
            dndCallAlert = (ByteProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.dndcallalert");
        }
        // getSessionLabels() must return at least one element with a non-null first entry, since
        // it is compared with equals before any null check.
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
        if (model.getCallState() == CallControlState.RINGIN.getId()) {
            if (activeCalls > 0) {
                if (ringSettingActive != 1 && ringSettingIdle != 3 && ringSettingActive != 3) {
                    JniNativeMsApi.setMediaLED(2, 0);
                    // ringingLED records that this alert switched the media LED on.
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
        ArrayList labelList = new ArrayList();
        labelList.add(sessionLabels[0]);
        // Extra labels are added only for ringing and reverted calls. Null or empty entries are
        // skipped, so the alert never shows blank rows.
        if (model.getCallState() == CallControlState.RINGIN.getId()
                || model.getCallState() == CallControlState.HOLDREVERTED.getId()
                || model.getCallState() == CallControlState.PARKREVERTED.getId()) {
            for (int i = 1; i < sessionLabels.length; i++) {
                if (sessionLabels[i] != null && sessionLabels[i].length() > 0) {
                    labelList.add(sessionLabels[i]);
                }
            }
        }
        // The shutdown UI is removed before the alert opens. The view is bound to the model before
        // addChild and openChild, so the child opens with its display attached.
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
        // A ringing session takes precedence. The session of callHandle is answered only when
        // nothing is ringing.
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
        // A timer value of 0 turns toasts off entirely.
        if (incomingCallToastTimer.getValue() == 0) {
            return;
        }
        // Line type 3 is the same type that isEmbraceLineInstance tests for. The same 2000 ms wait
        // for the first label applies here.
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
        if (isIntercom) {
            title = PhraseTags.INTERCOM_COLON.toString(line.getLabel());
        }
        else {
            title = PhraseTags.LINE_COLON.toString(line.getLabel());
        }
        // Intercom lines toast only when connected or in whisper. Whisper also switches the home
        // screen. Any other intercom state gets no toast.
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
            // Non-intercom lines toast only in an alerting state.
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
        // The timer is in seconds and the notification takes milliseconds, so a value of 5 gives
        // 5000.
        SLNotification notification = new SLNotification(toastType, incomingCallToastTimer.getValue() * 1000,
                buffer.toString(), title, iconType);
        // replace an earlier toast of the same session
        if (sessionsWithNotifications.containsKey(model)) {
            iNotifier.hideToastNotification((SLNotification) sessionsWithNotifications.get(model));
        }
        iNotifier.startToastNotification(notification);
        sessionsWithNotifications.put(model, notification);
    }

    /**
     * Alerting means ringing in, hold-reverted or park-reverted.
     */
    private boolean isAnAlertingState(int callState) {
        if (callState != CallControlState.RINGIN.getId() && callState != CallControlState.HOLDREVERTED.getId()
                && callState != CallControlState.PARKREVERTED.getId()) {
            return false;
        }
        return true;
    }

    /**
     * Only hold-reverted and park-reverted count as reverting. Ringing does not.
     */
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
	    getApplicationProxy().reserveIdleToken(true);
	}
	private void releaseIdleToken() {
	    getApplicationProxy().reserveIdleToken(false);
	}

	private void debug(String method, String message) {
		// The level check skips the trace call when that level is off. Callers still build the
		// message string.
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

	/**
	 * Returns the index of the first SLAlertModel child, or -1 if there is none. Actionable
	 * new-call alerts found before it are closed on the way. The loop stops at the first alert, so
	 * later children are left alone.
	 */
	public int closeAlert() {

		Object[] objects = getChildrenObjects();
		for (int i = 0; i < objects.length; i++) {
			SLComponentModel child = (SLComponentModel) objects[i];
			if (child instanceof SLAlertModel) {
				debug("closeAlert", "find alert +" + child.getName() + ", performDefaultAction");
				// This name must match the full display created in openSecdAlert. Closing that
				// alert lowers the display count and sets the suppress flag.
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

    private int fipsAlertDisplayCount = 0;
    private int FIPS_ALERT_INTERVAL = 5000;
    private Timer fipsAlertTimer = Timer.NULL_TIMER;
    private boolean fipsAlertTempSuppress = false;

    /**
     * The display count steps through 0, 1, 2. At 0 the alert shows and the count becomes 1. At 1
     * it shows again only when registered; otherwise the FIPS timer is armed and nothing is shown.
     * At 2 the timer is cancelled and the count returns to 0 without showing.
     */
    public void createFipsFailedAlert() {
        notice("displayFipsFailedAlert", "fipsAlertDisplayCount:" + fipsAlertDisplayCount);
        // Nothing is shown during a call; the suppress flag is set instead.
        if (activeCallCountProperty.getValue() > 0) {
            fipsAlertTempSuppress = true;
            return;
        }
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
        isShowingAlert = true;
        SLAlertModel alert = new SLAlertModel(title, message) {
            protected Feature[] getFeatures() {
                // Slot 0 is left null. Ignore sits in slot 1 and Reset in slot 2.
                Feature[] features = new Feature[3];
                features[0] = null;
                features[1] = Features.createApplicationFeature(Features.IGNORE);
                features[1].setMode(0);
                features[2] = Features.createApplicationFeature(Features.RESET);
                return features;
            }

            protected void featureInvoked(Feature feature, int actionCode) {
                if (feature.getData().equals(Features.RESET)) {
                    // The alert is removed before the reboot request is made.
                    removeMe();
                    ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).rebootRequest();
                }
                else if (feature.getData().equals(Features.IGNORE)) {
                    performDefaultAction();
                }
            }
            
            // Dismissing the alert arms, or re-arms, the FIPS timer with FIPS_ALERT_INTERVAL
            // (5000).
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

    private boolean _paused = false; 

	private boolean isShowingAlert = false;
	private boolean tempRemovingAlert = false;

	static Class class$cip$sys$IReset;
	static Class class$cip$mmgr$IMediaManagerUserInput;

    /**
     * @return Returns whether the selected line is an Embrace line
     */
	public boolean bIsEmbraceLineSelected()
	{		
		
        // True only for line 2 while registered, with the filter on line 2 and that line of type
        // 3.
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
		// Same type-3 test as bIsEmbraceLineSelected, without the registration and filter
		// conditions.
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
        // A filter of 1 is the value this method falls back to, so there is nothing to revert.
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
            // A session with call attribute 9 that is still dialing keeps the current filter.
            if (callAttr == 9 && callState == CallControlState.DIALING.getId()) {
                return;
            }
            List allSessions = lineListModel.getAllSessions();
            // The list is locked while iterating. Any session left on the filtered line keeps the
            // filter as it is.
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
                // -1 means no all-calls line. The filter is then left unchanged unless all calls
                // go on the primary line.
                int allCallsInstance = lineListModel.getAllCallsInstance();
                if (allCallsInstance != -1 && allCallsInstance - DeviceLines.getLineCount() <= 0) {
                    theActiveFilter.setValue(allCallsInstance);
                }
                else if (allCallsInstance != -1 && allCallsInstance - DeviceLines.getLineCount() > 0) {
                    // the all calls line is on a key expansion module, use it only if the module is there
                    if (KEMProperty.getInstance((allCallsInstance - DeviceLines.getLineCount() - 1) / 36).getStatus()
                            == 1) {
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
        // A missing property reads as false.
        if(allCallsOnPrimary!=null)
            return allCallsOnPrimary.getValue();
        return false;
    }

    /**
     * Returns revert to all calls property.
     * 
     */
    public boolean getRevertToAllCalls() {
        // A missing property reads as false.
        if(revertToAllCalls!=null)
            return revertToAllCalls.getValue();
        return false;
    }
    
    protected static IMediaManagerUserInput getMediaManager() {
        // The Class object is looked up once and kept in the static field for later calls.
        return (IMediaManagerUserInput) SystemManager.getService(class$cip$mmgr$IMediaManagerUserInput == null ? (class$cip$mmgr$IMediaManagerUserInput = class$( "cip.mmgr.IMediaManagerUserInput" )) : class$cip$mmgr$IMediaManagerUserInput)
                .getInterface(class$cip$mmgr$IMediaManagerUserInput == null ? (class$cip$mmgr$IMediaManagerUserInput = class$( "cip.mmgr.IMediaManagerUserInput" )) : class$cip$mmgr$IMediaManagerUserInput);
    }
    protected String getTitleText() {
        return "CallUi";
    }
    protected String getPromptText() {
        return "CallUi";
    }
}
