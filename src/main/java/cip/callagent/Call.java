package cip.callagent;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.KeypadKey;
import cip.sys.MessageQueueManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One call on a line. It keeps what the call control reports about the call in its CallFeature
 * (state, parties, privacy, precedence, security, timers), tells the screens that subscribed to
 * it (ICallListener) of every change, and hands the features and keys they invoke to the call
 * control, named by the call's handle.
 */
public class Call extends AbstractCall implements ICall, CallInfoIF, IFeatureListener {

    /**
     * What a line answers for a handle it does not know: it ignores every message.
     */
    public static final AbstractCall NULL_CALL = new AbstractCall() {
    };

    /**
     * Set when a call is answered, with the time; the input manager uses it to tell the key that
     * answered from a hook switch change that follows at once.
     */
    public static boolean AnswerEvent = false;
    public static long AnswerTime = 0L;

    private final Line line;
    private final CallHandle callHandle;
    private final CallNumberHandle callNumberHandle;
    private final CallFeature callFeature;
    private final CallControlListenerIF callControlListener;
    private final MessageQueueManager queueManager;
    private final ICall.Proxy commandProxy;
    private final Vector listeners = new Vector();
    private final Hashtable userData = new Hashtable();
    private final StringBuffer dialString = new StringBuffer();
    private Feature[] currentFeatures;
    private CallControlFeatureList featureList;
    private boolean recordEnabled;
    private int recordInvoker = CallAgent.RECORD_INVOKER_NONE;
    private int onhookReason;
    private boolean muteState;
    private boolean shutterState;
    private int mediaInfo;
    private int callHistoryCount;
    private String dialedNumber = "";
    private boolean wasConnected;
    /** The last state before INACTIVE. */
    private CallControlState lastState = CallControlState.INACTIVE;

    /**
     * @param line the line of the call.
     * @param callHandle the handle the call control gave the call.
     * @param callControlListener where invoked features and dialed keys go.
     * @param queueManager the queue on which the screens' commands reach this call.
     */
    Call(Line line, CallHandle callHandle, CallControlListenerIF callControlListener, MessageQueueManager queueManager) {
        this.line = line;
        this.callHandle = callHandle;
        this.callControlListener = callControlListener;
        this.queueManager = queueManager;
        this.callNumberHandle = new CallNumberHandle(callHandle);
        this.callFeature = new CallFeature(String.valueOf(callHandle.getValue()));
        this.callFeature.setListener(this);
        this.callFeature.getCallDuration().startDuration();
        this.commandProxy = (ICall.Proxy) queueManager.createProxy(new ICall.Dispatcher(this), ICall.FAMILY);
    }

    /**
     * Ends the connected call, as the END softkey would.
     */
    public static void hangupLine() {
        CallAgent agent = CallAgent.getInstance();
        if (agent == null) {
            return;
        }
        Call call = agent.getConnectedCall();
        if (call != null) {
            call.featureInvoked(CallControlFeature.END, 0);
        }
    }

    /* Read access */

    public CallHandle getCallHandle() {
        return callHandle;
    }

    public CallNumberHandle getCallNumberHandle() {
        return callNumberHandle;
    }

    public CallControlState getCallState() {
        return CallControlState.getState(callFeature.getState());
    }

    public CallControlState getState() {
        return getCallState();
    }

    public CallFeature getCallFeature() {
        return callFeature;
    }

    public ICall getCallCmdSink() {
        return commandProxy;
    }

    public CallInfo getCallInfo() {
        return callFeature.getCallInfo();
    }

    public Line getLine() {
        return line;
    }

    /** The type of the call's line (1 normal, 2 intercom, 3 mobile phone line). */
    public int getLinetype() {
        return line.getLineFeature().getLineType();
    }

    public Feature[] getCurrentFeatures() {
        return currentFeatures;
    }

    public CallControlFeatureList getFeatureList() {
        return featureList;
    }

    public String getDialString() {
        return dialString.toString();
    }

    public String getDialedNumber() {
        return dialedNumber;
    }

    public int getCallHistoryCount() {
        return callHistoryCount;
    }

    public int getCallMediaInfo() {
        return mediaInfo;
    }

    /** The last state the call had before it ended (INACTIVE before any). */
    CallControlState getLastState() {
        return lastState;
    }

    /** True when the call was last in use on another phone sharing the line. */
    boolean isRemote() {
        return lastState == CallControlState.REMOTEINUSE;
    }

    /** True once the call has been connected. */
    boolean wasConnected() {
        return wasConnected;
    }

    /**
     * True while the call is private to another phone sharing the line.
     */
    boolean isPrivate() {
        return getCallState() == CallControlState.REMOTEINUSE && callFeature.callHasPrivacy();
    }

    public boolean isRecordEnabled() {
        return recordEnabled;
    }

    public void setRecordEnabled(boolean enabled) {
        recordEnabled = enabled;
        callFeature.changed();
        notifyFeatureChanged();
    }

    public int getRecordInvoker() {
        return recordInvoker;
    }

    public void setRecordInvoker(int type) {
        recordInvoker = type;
    }

    public int getOnhookReason() {
        return onhookReason;
    }

    public void setOnhookReason(int onhookReason) {
        this.onhookReason = onhookReason;
    }

    public boolean getMuteState() {
        return muteState;
    }

    public void setMuteState(boolean muteState) {
        this.muteState = muteState;
    }

    public boolean getShutterState() {
        return shutterState;
    }

    public void setShutterState(boolean shutterState) {
        this.shutterState = shutterState;
    }

    public Object getUserData(Object key) {
        return userData.get(key);
    }

    public void setUserData(Object key, Object value) {
        if (value == null) {
            userData.remove(key);
        } else {
            userData.put(key, value);
        }
    }

    /* Messages of the call control */

    /**
     * A new state: the feature takes it and the state timer restarts; the first connection
     * starts the active timer, the end stops the timers.
     */
    public void callState(CallControlState state, PrivacySetting privacy, CallPrecedence precedence) {
        if (privacy != null) {
            callFeature.setCallPrivacy(privacy);
        }
        if (precedence != null) {
            callFeature.setCallPrecedence(precedence);
        }
        if (state != getCallState()) {
            callFeature.getCallDuration().startStateDuration();
        }
        if (state == CallControlState.CONNECTED && !wasConnected) {
            wasConnected = true;
            callFeature.getCallDuration().connected();
            callFeature.getCallDuration().startActiveDuration();
        }
        if (state == CallControlState.INACTIVE) {
            callFeature.getCallDuration().stopDuration();
        }
        if (!state.isOffhook()) {
            dialString.setLength(0);
        }
        if (state != CallControlState.INACTIVE) {
            lastState = state;
        }
        callFeature.setState(state.getId(), false);
        callFeature.changedNoPrivacy();
        notifyFeatureChanged();
    }

    public void callInfo(CallType callType, CallPartyId callingParty, CallPartyId calledParty,
            CallPartyId originalParty, CallPartyId redirectParty, CallPartyId lastRedirectParty, CallId callId,
            CallSecurity protection, String pc, boolean hasMCID) {
        callFeature.setCallInfo(new CallInfo(callType, calledParty, callingParty));
        // The history keeps the first call info that names the far end (a call placed is
        // reported at originate with no called number yet).
        if (callFeature.getCallLogInfo() == CallInfo.NULL_CALL_INFO
                || callFeature.getCallLogInfo().getRemoteParty().getCallPartyDisplay().length() == 0) {
            callFeature.setCallLogInfo(callFeature.getCallInfo());
        }
        callFeature.setOriginalParty(originalParty);
        callFeature.setRedirectParty(lastRedirectParty != null ? lastRedirectParty : redirectParty);
        callFeature.setCallId(callId);
        callFeature.setCallAgentSecurity(protection);
        callFeature.setCallEndToEndSecurity(protection);
        callFeature.changed();
        notifyFeatureChanged();
    }

    public void updateGCID(String gcid) {
        callFeature.setGCID(gcid);
    }

    public void updateUUID(String ucid, String guid) {
        callFeature.setLocalUUID(ucid);
        callFeature.setRemoteUUID(guid);
    }

    public void callHistoryInfo(int callCount) {
        callHistoryCount = callCount;
    }

    /**
     * The call as the history logs it: the type given, the ring and session times kept in the
     * call's timer are not changed.
     */
    public void callHistoryData(int callType, int ringTime, int sessionTime) {
        CallInfo info = callFeature.getCallInfo();
        CallType type = callType == CallType.INBOUND.getId() ? CallType.INBOUND
                : callType == CallType.OUTBOUND.getId() ? CallType.OUTBOUND
                : callType == CallType.FORWARD.getId() ? CallType.FORWARD : CallType.UNKNOWN;
        callFeature.setCallLogInfo(new CallInfo(type, info.calledParty, info.callingParty));
    }

    public void callEndToEndSecurity(CallSecurity protection) {
        callFeature.setCallEndToEndSecurity(protection);
        callFeature.changed();
        notifyFeatureChanged();
    }

    public void callDialedNumber(String dn, String pi) {
        dialedNumber = dn == null ? "" : dn;
    }

    void callSelected(boolean selected) {
        callFeature.setCallSelected(selected);
        callFeature.changed();
        notifyFeatureChanged();
    }

    public void callStatus(String msg) {
        ICallListener[] l = listenersCopy();
        for (int i = 0; i < l.length; i++) {
            l[i].callStatus(callNumberHandle, msg);
        }
    }

    /**
     * The status shows for <i>duration</i> seconds; the screens keep it as long as they show it.
     */
    public void callStatus(String msg, int duration) {
        callStatus(msg);
    }

    public void selectFeatureSet(ApplicationFeature[] features) {
        currentFeatures = features;
        ICallListener[] l = listenersCopy();
        for (int i = 0; i < l.length; i++) {
            l[i].selectFeatureSet(callNumberHandle, features);
        }
    }

    public void selectFeatureList(CallControlFeatureList features) {
        featureList = features;
        ICallListener[] l = listenersCopy();
        for (int i = 0; i < l.length; i++) {
            l[i].selectFeatureList(callNumberHandle, features);
        }
    }

    public void authorizationRequest(AuthorizationFeature feature) {
        ICallListener[] l = listenersCopy();
        for (int i = 0; i < l.length; i++) {
            l[i].presentAuthorizationRequest(callNumberHandle, feature);
        }
    }

    /**
     * The first dial character starts the digit intercept of the screens.
     */
    public void addDialCharacter(char data) {
        ICallListener[] l = listenersCopy();
        if (dialString.length() == 0) {
            for (int i = 0; i < l.length; i++) {
                l[i].startDigitIntercept(callNumberHandle);
            }
        }
        dialString.append(data);
        for (int i = 0; i < l.length; i++) {
            l[i].addDialCharacter(callNumberHandle, data);
        }
    }

    public void addDialString(String data) {
        dialString.append(data);
        ICallListener[] l = listenersCopy();
        for (int i = 0; i < l.length; i++) {
            l[i].addDialString(callNumberHandle, data);
        }
    }

    /**
     * The last dial character removed ends the digit intercept.
     */
    public void removeDialCharacter() {
        if (dialString.length() > 0) {
            dialString.setLength(dialString.length() - 1);
        }
        ICallListener[] l = listenersCopy();
        for (int i = 0; i < l.length; i++) {
            l[i].removeDialCharacter(callNumberHandle);
            if (dialString.length() == 0) {
                l[i].stopDigitIntercept(callNumberHandle);
            }
        }
    }

    public void setCallMediaInfo(int mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    /* ICall: commands of the screens */

    /**
     * A new listener hears the call as it stands (state, parties, softkeys), as a line's new
     * listener hears its calls: the state that created the call came before it subscribed.
     */
    public void subscribe(ICallListener.Proxy listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
            listener.featureChanged(callNumberHandle, callFeature);
            if (currentFeatures != null) {
                listener.selectFeatureSet(callNumberHandle, currentFeatures);
            }
        }
    }

    public void unsubscribe(ICallListener.Proxy listener) {
        listeners.removeElement(listener);
    }

    /**
     * A call feature goes to the call control with the call's handle, any other feature with the
     * reason it was invoked for. The call's own feature invoked (the call picked on a screen)
     * activates the call on its screens.
     */
    public void featureInvoked(Feature feature, int reason) {
        if (feature instanceof CallControlFeature) {
            if (feature.equals(CallControlFeature.ANSWER)) {
                AnswerEvent = true;
                AnswerTime = System.currentTimeMillis();
            }
            callControlListener.featureInvoked(callHandle, (CallControlFeature) feature);
        } else if (feature == callFeature) {
            ICallListener[] l = listenersCopy();
            for (int i = 0; i < l.length; i++) {
                l[i].activate(callNumberHandle, true);
            }
        } else {
            callControlListener.featureInvoked(feature, reason);
        }
    }

    /**
     * A keypad key dials its character on the call.
     */
    public void keyPressed(KeypadKey key) {
        callControlListener.dial(callHandle, key.value);
    }

    public void keyReleased(KeypadKey key) {
    }

    public void dialCharacter(char ch) {
        callControlListener.dial(callHandle, ch);
    }

    /**
     * Releases the command proxy; the call no longer takes commands.
     */
    void dispose() {
        queueManager.removeProxy(commandProxy);
        listeners.removeAllElements();
    }

    private void notifyFeatureChanged() {
        ICallListener[] l = listenersCopy();
        for (int i = 0; i < l.length; i++) {
            l[i].featureChanged(callNumberHandle, callFeature);
        }
    }

    private ICallListener[] listenersCopy() {
        synchronized (listeners) {
            ICallListener[] copy = new ICallListener[listeners.size()];
            listeners.copyInto(copy);
            return copy;
        }
    }

    public String toString() {
        return new StringBuffer().append("Call ").append(callHandle.getValue()).append(' ').append(getCallState())
                .append(' ').append(getCallInfo()).toString();
    }
}
