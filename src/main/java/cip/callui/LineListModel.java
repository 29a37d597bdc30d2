package cip.callui;

import cip.app.Feature;
import cip.app.INotifier;
import cip.app.PacifierIF;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlFeatureList;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.DynamicFeature;
import cip.callagent.ICall;
import cip.callagent.ICallAgent;
import cip.callagent.ICallAgentListener;
import cip.callagent.ICallListener;
import cip.callagent.ILine;
import cip.callagent.ILineListener;
import cip.callagent.LineFeature;
import cip.callagent.SpeedDialFeature;
import cip.callagent.UriFeature;
import cip.cfg.DeviceLines;
import cip.cfg.FeatureID;
import cip.l10n.PhraseTags;
import cip.mmgr.HookSwitchFeature;
import cip.notif.SLNotification;
import cip.props.IntegerProperty;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.userio.InputManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * {@link LineListModel} holds the line keys (lines, speed dials, dynamic features) and the call
 * sessions of the call screen. It listens to the call agent for the keys, to each line for its
 * calls and to each call for its state, softkeys and dialed digits, keeps a SessionItemModel for
 * each call and tells the CallUiModel what changed. The CallUiModel filters the sessions it shows
 * from {@link #getAllSessions()}.
 * <p>
 * Line keys are kept by their key instance (1 is the first key); sessions by call number, for all
 * lines together and per line.
 */
public class LineListModel
{
    /** The toast shown while calls are preserved; null when none was shown. */
    public static SLNotification callPreservationToast = null;

    private final ICallAgent callAgent;
    private final CallUiModel callUiModel;

    /** Key instance (Integer) to LineItemModel, in key order. */
    private final Map linesMap = Collections.synchronizedMap(new TreeMap());
    /** Line instance (Integer) to a map of call number (Integer) to SessionItemModel. */
    private final Map sessionsByLine = Collections.synchronizedMap(new HashMap());
    /** Every session, in the order the calls were created. */
    private final List allSessions = Collections.synchronizedList(new ArrayList());

    private MessageQueueManager queueManager = null;
    private ICallAgentListener.Proxy callAgentProxy = null;
    private ILineListener.Proxy lineProxy = null;
    private ICallListener.Proxy callProxy = null;
    private IntegerProperty theActiveFilter = null;

    /** Whether a call intercepts the keypad digits, so the keypad plays the pacifier tone. */
    private boolean pacifierEnabled = false;

    public LineListModel(ICallAgent callAgent, CallUiModel callUiModel)
    {
        this.callAgent = callAgent;
        this.callUiModel = callUiModel;
    }

    /**
     * Subscribes to the call agent, which then reports its lines, speed dials and dynamic
     * features, and through them the calls.
     */
    public void initialize()
    {
        queueManager = callUiModel.getApplicationProxy().getQueueManager();
        theActiveFilter = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.sessionui.activefilter");
        callProxy = (ICallListener.Proxy) queueManager.createProxy(new ICallListener.Dispatcher(callListener),
            ICallListener.FAMILY);
        lineProxy = (ILineListener.Proxy) queueManager.createProxy(new ILineListener.Dispatcher(lineListener),
            ILineListener.FAMILY);
        callAgentProxy = (ICallAgentListener.Proxy) queueManager.createProxy(
            new ICallAgentListener.Dispatcher(callAgentListener), ICallAgentListener.FAMILY);
        callAgent.subscribe(callAgentProxy);
    }

    public void dispose()
    {
        if (callAgentProxy == null)
        {
            return;
        }
        callAgent.unsubscribe(callAgentProxy);
        synchronized (allSessions)
        {
            for (int i = 0; i < allSessions.size(); i++)
            {
                ((SessionItemModel) allSessions.get(i)).getCallCommandProxy().unsubscribe(callProxy);
            }
            allSessions.clear();
        }
        synchronized (linesMap)
        {
            for (Iterator it = linesMap.values().iterator(); it.hasNext();)
            {
                LineItemModel line = (LineItemModel) it.next();
                if (line.getLineCommandSink() != null)
                {
                    line.getLineCommandSink().unsubscribe(lineProxy);
                }
            }
            linesMap.clear();
        }
        sessionsByLine.clear();
        queueManager.removeProxy(callAgentProxy);
        queueManager.removeProxy(lineProxy);
        queueManager.removeProxy(callProxy);
        callAgentProxy = null;
        lineProxy = null;
        callProxy = null;
    }

    // ------------------------------------------------------------------ lines

    public Map getLinesMap()
    {
        return linesMap;
    }

    /**
     * @param instance the key instance (1 is the first key).
     * @return the line key, or null.
     */
    public LineItemModel getLine(int instance)
    {
        return (LineItemModel) linesMap.get(new Integer(instance));
    }

    /**
     * Sets the state the key of a line shows (a SimpleFilterState value).
     */
    public void updateLineFilterState(int instance, int state)
    {
        LineItemModel line = getLine(instance);
        if (line != null)
        {
            line.setCallState(state);
        }
    }

    /**
     * Lights the session key at the position for the session on it; with no session, puts it out.
     *
     * @param session the session on the key, or null.
     * @param index the position of the key (0 is the first).
     */
    public void updateSessionLED(SessionItemModel session, int index)
    {
        SimpleFilterState state = SimpleFilterState.ONHOOK;
        if (session != null)
        {
            state = SimpleFilterState.mapPriorityToState(SimpleFilterState.mapCallStateToPriority(
                session.getCallState(), session.isIntercomCall(), session.getVideoAvail()));
        }
        InputManager inputManager = (InputManager) SystemManager.getService(InputManager.class)
            .getInterface(InputManager.class);
        if (inputManager != null)
        {
            inputManager.lightLamp(3, DeviceLines.getLinePosition(index + 1), state.getLEDState(), state.getLEDColor());
        }
    }

    /**
     * The phone left service: no line key is in service any more.
     */
    public void unregistered()
    {
        synchronized (linesMap)
        {
            for (Iterator it = linesMap.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                LineItemModel line = (LineItemModel) entry.getValue();
                if (line.getLineKeyType() == LineItemModel.LINEKEYTYPE_LINE && line.isService())
                {
                    line.setService(false);
                    callUiModel.updateLine(((Integer) entry.getKey()).intValue());
                }
            }
        }
    }

    /**
     * @return whether the key of the active filter is the all calls key.
     */
    public boolean isActiveFilterAllCalls()
    {
        return theActiveFilter != null && isActiveFilterAllCallsByIndex(theActiveFilter.getValue());
    }

    public boolean isActiveFilterAlertingCalls()
    {
        return theActiveFilter != null && isActiveFilterAlertingCallsByIndex(theActiveFilter.getValue());
    }

    /**
     * @return whether the key of the instance is the all calls key.
     */
    public boolean isActiveFilterAllCallsByIndex(int instance)
    {
        return isFeatureKey(instance, FeatureID.FEATURE_ALLCALLS);
    }

    /**
     * @return whether the key of the instance is the alerting calls key.
     */
    public boolean isActiveFilterAlertingCallsByIndex(int instance)
    {
        return isFeatureKey(instance, FeatureID.FEATURE_ALERTINGCALLS);
    }

    private boolean isFeatureKey(int instance, int featureId)
    {
        LineItemModel line = getLine(instance);
        return line != null && line.getLineKeyType() == LineItemModel.LINEKEYTYPE_DFEATURE
            && line.getFeatureID() == featureId;
    }

    /**
     * @return the instance of the all calls key, or -1 when there is none.
     */
    public int getAllCallsInstance()
    {
        synchronized (linesMap)
        {
            for (Iterator it = linesMap.keySet().iterator(); it.hasNext();)
            {
                Integer instance = (Integer) it.next();
                if (isActiveFilterAllCallsByIndex(instance.intValue()))
                {
                    return instance.intValue();
                }
            }
        }
        return -1;
    }

    /**
     * @return whether the key of the instance is a speed dial or a busy lamp field key.
     */
    public boolean isLine_BLF_SD(int instance)
    {
        LineItemModel line = getLine(instance);
        if (line == null)
        {
            return false;
        }
        return line.getLineKeyType() == LineItemModel.LINEKEYTYPE_SPEED_DIAL
            || (line.getLineKeyType() == LineItemModel.LINEKEYTYPE_DFEATURE
                && (line.getFeatureID() == FeatureID.FEATURE_SPEEDDIAL_BLF
                    || line.getFeatureID() == FeatureID.FEATURE_DPARK_BLF));
    }

    // ------------------------------------------------------------------ sessions

    public List getAllSessions()
    {
        return allSessions;
    }

    public SessionItemModel getSession(Integer callNumber)
    {
        synchronized (allSessions)
        {
            for (int i = 0; i < allSessions.size(); i++)
            {
                SessionItemModel session = (SessionItemModel) allSessions.get(i);
                if (session.getCallNumber() == callNumber.intValue())
                {
                    return session;
                }
            }
        }
        return null;
    }

    public SessionItemModel getSession(CallNumberHandle handle)
    {
        return handle == null ? null : getSession(handle.callNumber);
    }

    /**
     * @return the session of the call among the sessions of all lines, or null.
     */
    public SessionItemModel getSessionFromAllTable(CallNumberHandle handle)
    {
        return getSession(handle);
    }

    /**
     * @param instance a line instance.
     * @return the sessions of the line, call number to session; empty for a line without calls.
     */
    public Map getSessionsMap(int instance)
    {
        synchronized (sessionsByLine)
        {
            Map map = (Map) sessionsByLine.get(new Integer(instance));
            if (map == null)
            {
                map = Collections.synchronizedMap(new LinkedHashMap());
                sessionsByLine.put(new Integer(instance), map);
            }
            return map;
        }
    }

    /**
     * @return the sessions in the state (a CallControlState id).
     */
    public List getSessionsByState(int state)
    {
        List list = new ArrayList();
        synchronized (allSessions)
        {
            for (int i = 0; i < allSessions.size(); i++)
            {
                SessionItemModel session = (SessionItemModel) allSessions.get(i);
                if (session.getCallState() == state)
                {
                    list.add(session);
                }
            }
        }
        return list;
    }

    /**
     * @return the number of calls of the line that are on this phone (not in use elsewhere).
     */
    public int getLocalSessionsCount(int instance)
    {
        int count = 0;
        Map map = getSessionsMap(instance);
        synchronized (map)
        {
            for (Iterator it = map.values().iterator(); it.hasNext();)
            {
                int state = ((SessionItemModel) it.next()).getCallState();
                if (state != CallControlState.REMOTEINUSE.getId() && state != CallControlState.INACTIVE.getId())
                {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * @return the first session whose call is set up or in talk on this phone, or null.
     */
    public SessionItemModel getActiveSession()
    {
        synchronized (allSessions)
        {
            for (int i = 0; i < allSessions.size(); i++)
            {
                SessionItemModel session = (SessionItemModel) allSessions.get(i);
                int state = session.getCallState();
                if (state == CallControlState.CONNECTED.getId() || state == CallControlState.WHISPER.getId()
                    || state == CallControlState.OFFHOOK.getId() || state == CallControlState.DIALING.getId()
                    || state == CallControlState.PROCEEDING.getId() || state == CallControlState.RINGOUT.getId())
                {
                    return session;
                }
            }
        }
        return null;
    }

    /**
     * @return the first ringing session, or null.
     */
    public SessionItemModel getRingingSession()
    {
        List list = getSessionsByState(CallControlState.RINGIN.getId());
        return list.isEmpty() ? null : (SessionItemModel) list.get(0);
    }

    /**
     * @return the first session in talk (connected or whisper), or null.
     */
    public SessionItemModel getConnectedSession()
    {
        synchronized (allSessions)
        {
            for (int i = 0; i < allSessions.size(); i++)
            {
                SessionItemModel session = (SessionItemModel) allSessions.get(i);
                if (CallSessionFilter.isConnectedSession(session.getCallState()))
                {
                    return session;
                }
            }
        }
        return null;
    }

    /**
     * @return the first session of an intercom line, or null.
     */
    public SessionItemModel getIntercomSesstion()
    {
        synchronized (allSessions)
        {
            for (int i = 0; i < allSessions.size(); i++)
            {
                SessionItemModel session = (SessionItemModel) allSessions.get(i);
                if (session.isIntercomCall())
                {
                    return session;
                }
            }
        }
        return null;
    }

    /**
     * @return whether a call of the mobile (hands free) line is alerting or in use on this phone.
     */
    public boolean hasActiveorAlertingHFUCall()
    {
        synchronized (allSessions)
        {
            for (int i = 0; i < allSessions.size(); i++)
            {
                SessionItemModel session = (SessionItemModel) allSessions.get(i);
                int state = session.getCallState();
                if (session.getIsEmbraceLine() && state != CallControlState.INACTIVE.getId()
                    && state != CallControlState.REMOTEINUSE.getId())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the session of the call from its line and from the list of all sessions.
     */
    public void removeSessionFromLine(Integer callNumber)
    {
        SessionItemModel session = getSession(callNumber);
        if (session != null)
        {
            allSessions.remove(session);
            getSessionsMap(session.getLineInstance()).remove(callNumber);
        }
    }

    // ------------------------------------------------------------------ commands

    /**
     * Sends a feature to the call agent. A new call, a call forward all, a group pickup or a hook
     * switch event goes to the line of the active filter when that is a line key, else to the
     * call agent, which picks the line.
     */
    public void featureInvoked(Feature feature, int reason)
    {
        LineItemModel line = null;
        if (feature.getClass() == HookSwitchFeature.class || feature.equals(CallControlFeature.NEW_CALL)
            || feature.equals(CallControlFeature.CALL_FWD_ALL) || feature.equals(CallControlFeature.GROUP_PICKUP))
        {
            line = getLine(callUiModel.getLineIndexToDialWith());
        }
        if (line != null && line.getLineKeyType() == LineItemModel.LINEKEYTYPE_LINE && line.getLineCommandSink() != null)
        {
            line.getLineCommandSink().featureInvoked(feature, reason);
        }
        else
        {
            callAgent.featureInvoked(feature, reason);
        }
    }

    /**
     * @return whether a call intercepts the keypad, so the keypad plays the pacifier tone.
     */
    public boolean isEnablePacifier()
    {
        return pacifierEnabled;
    }

    /** The keypad plays the pacifier tone. */
    public void enablePacifier()
    {
        PacifierIF pacifier = getPacifier();
        if (pacifier != null)
        {
            pacifier.enablePacifier();
        }
    }

    /** The keypad plays no pacifier tone. */
    public void disablePacifier()
    {
        PacifierIF pacifier = getPacifier();
        if (pacifier != null)
        {
            pacifier.disablePacifier();
        }
    }

    private static PacifierIF getPacifier()
    {
        if (SystemManager.getService(PacifierIF.class) == null)
        {
            return null;
        }
        return (PacifierIF) SystemManager.getService(PacifierIF.class).getInterface(PacifierIF.class);
    }

    // ------------------------------------------------------------------ keys

    private void putLine(int instance, LineItemModel line)
    {
        linesMap.put(new Integer(instance), line);
        callUiModel.updateLine(instance);
    }

    private void removeLine(int instance)
    {
        if (linesMap.remove(new Integer(instance)) != null)
        {
            callUiModel.updateLine(instance);
        }
    }

    /**
     * @return the instance of the key that holds the feature, or -1.
     */
    private int findKey(Feature feature)
    {
        synchronized (linesMap)
        {
            for (Iterator it = linesMap.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                if (((LineItemModel) entry.getValue()).getFeature() == feature)
                {
                    return ((Integer) entry.getKey()).intValue();
                }
            }
        }
        return -1;
    }

    private static String getLineLabel(LineFeature lineFeature)
    {
        String label = lineFeature.getLabel();
        return label == null || label.length() == 0 ? lineFeature.getDn() : label;
    }

    private static void applyLineFeature(LineItemModel line, LineFeature lineFeature)
    {
        line.setFeature(lineFeature);
        line.setLabel(getLineLabel(lineFeature));
        line.setService(lineFeature.isRegistered());
        if (lineFeature.getLineType() == 3)
        {
            line.setConnected(lineFeature.getMobileConnected());
            line.setBatteryLevel(lineFeature.getMobileBattery());
            line.setSingalLevel(lineFeature.getMobileSignal());
        }
    }

    private static int getDynamicFeatureId(Feature feature)
    {
        if (feature instanceof DynamicFeature)
        {
            return ((DynamicFeature) feature).getFeatureId();
        }
        if (feature instanceof CallControlFeature)
        {
            return ((CallControlFeature) feature).getFeatureId();
        }
        return 0;
    }

    /**
     * Listens to the call agent for its keys and its feature set.
     */
    private final ICallAgentListener callAgentListener = new ICallAgentListener()
    {
        public void available()
        {
        }

        public void unavailable()
        {
            unregistered();
        }

        public void createLine(int instance, LineFeature lineFeature, Feature accFeature, ILine accessor)
        {
            LineItemModel line = new LineItemModel(instance - 1, LineItemModel.LINEKEYTYPE_LINE,
                getLineLabel(lineFeature), SimpleFilterState.STATE_ONHOOK, lineFeature, lineFeature.getLineType(),
                accessor, lineProxy);
            applyLineFeature(line, lineFeature);
            getSessionsMap(instance);
            putLine(instance, line);
            if (accessor != null)
            {
                accessor.subscribe(lineProxy);
            }
            if (instance == 1)
            {
                // The phone may be in service before its first line reaches the call screen.
                callUiModel.inService();
            }
        }

        public void disposeLine(LineFeature lineFeature)
        {
            int instance = findKey(lineFeature);
            if (instance < 0)
            {
                instance = lineFeature.getPosition();
            }
            LineItemModel line = getLine(instance);
            if (line != null && line.getLineCommandSink() != null)
            {
                line.getLineCommandSink().unsubscribe(lineProxy);
            }
            removeLine(instance);
        }

        public void setLineFeature(LineFeature lineFeature)
        {
            int instance = findKey(lineFeature);
            if (instance < 0)
            {
                instance = lineFeature.getPosition();
            }
            LineItemModel line = getLine(instance);
            if (line != null)
            {
                applyLineFeature(line, lineFeature);
                callUiModel.updateLine(instance);
            }
        }

        public void createSpeed(int instance, SpeedDialFeature speedDialFeature)
        {
            // The call agent names the key by its ordinal position (line key instance - 1).
            putLine(instance + 1, new LineItemModel(instance, LineItemModel.LINEKEYTYPE_SPEED_DIAL,
                speedDialFeature.getLabel(), SimpleFilterState.STATE_ONHOOK, speedDialFeature,
                FeatureID.FEATURE_SPEEDDIAL));
        }

        public void disposeSpeed(SpeedDialFeature speedDialFeature)
        {
            int instance = findKey(speedDialFeature);
            removeLine(instance < 0 ? speedDialFeature.getPosition() + 1 : instance);
        }

        public void setSpeedFeature(SpeedDialFeature speedDialFeature)
        {
            int instance = findKey(speedDialFeature);
            if (instance < 0)
            {
                instance = speedDialFeature.getPosition() + 1;
            }
            LineItemModel line = getLine(instance);
            if (line != null)
            {
                line.setFeature(speedDialFeature);
                line.setLabel(speedDialFeature.getLabel());
                callUiModel.updateLine(instance);
            }
        }

        public void createDynamicFeature(int instance, Feature dynamicFeature)
        {
            int keyType = dynamicFeature instanceof UriFeature ? LineItemModel.LINEKEYTYPE_URI
                : LineItemModel.LINEKEYTYPE_DFEATURE;
            LineItemModel line = new LineItemModel(instance - 1, keyType, dynamicFeature.getLabel(),
                SimpleFilterState.STATE_ONHOOK, dynamicFeature, getDynamicFeatureId(dynamicFeature));
            line.setDynamicFeatureState(dynamicFeature.getState());
            putLine(instance, line);
        }

        public void disposeDynamicFeature(Feature dynamicFeature)
        {
            int instance = findKey(dynamicFeature);
            if (instance >= 0)
            {
                removeLine(instance);
            }
        }

        public void setDynamicFeature(Feature dynamicFeature)
        {
            int instance = findKey(dynamicFeature);
            if (instance < 0 && dynamicFeature instanceof DynamicFeature)
            {
                instance = ((DynamicFeature) dynamicFeature).getPosition();
            }
            LineItemModel line = getLine(instance);
            if (line != null)
            {
                line.setFeature(dynamicFeature);
                line.setLabel(dynamicFeature.getLabel());
                line.setDynamicFeatureState(dynamicFeature.getState());
                callUiModel.updateLine(instance);
            }
        }

        public void selectFeatureSet(Feature[] featureSet)
        {
            callUiModel.selectFeatureSet(null, featureSet);
        }

        /**
         * The call agent shows its status itself in the header.
         */
        public void statusDisplay(String status)
        {
        }

        public void notifyDisplay(String message, int duration, int priority)
        {
        }

        public void notifyDisplay(String message, int priority)
        {
        }

        public void notifyDisplay(String message, int duration, int priority, int animation)
        {
        }

        public void notifyClear(int priority)
        {
        }

        public void activate(boolean assumeFocus)
        {
            if (assumeFocus && !callUiModel.getApplicationProxy().isAppInFocus())
            {
                callUiModel.getApplicationProxy().requestAppFocus();
            }
        }
    };

    /**
     * Listens to every line for its calls.
     */
    private final ILineListener lineListener = new ILineListener()
    {
        public void activate(boolean demand, int weight, long weightInitTime)
        {
        }

        public void deactivate()
        {
        }

        public void alternate(int weight, long weightInitTime)
        {
        }

        public void setLineWeight(int weight, long weightInitTime)
        {
        }

        public void callOrder(ILineListener.CallOrderArray array, boolean completelyReluctant)
        {
        }

        public void featureChanged(Feature feature)
        {
            if (feature instanceof LineFeature)
            {
                callAgentListener.setLineFeature((LineFeature) feature);
            }
        }

        public void callCreated(CallNumberHandle handle, ICall call)
        {
            if (getSession(handle) != null)
            {
                return;
            }
            LineItemModel line = getLine(handle.lineInstance);
            SessionItemModel session = new SessionItemModel(handle, call, line == null ? 1 : line.getLineType());
            allSessions.add(session);
            getSessionsMap(handle.lineInstance).put(handle.callNumber, session);
            call.subscribe(callProxy);
        }

        public void callDisposed(CallNumberHandle handle)
        {
            SessionItemModel session = getSession(handle);
            if (session != null)
            {
                session.getCallCommandProxy().unsubscribe(callProxy);
                removeSessionFromLine(handle.callNumber);
            }
        }

        public void callBegin(CallNumberHandle handle)
        {
        }

        public void callEnd(CallNumberHandle handle, int onhookReason, boolean callConnected)
        {
        }

        public void crossLineFeature(boolean hasConsultedCall, int featureVal)
        {
        }

        public void notifyInFocusAppName(String appName)
        {
        }
    };

    /**
     * Listens to every call for its state, softkeys and dialed digits.
     */
    private final ICallListener callListener = new ICallListener()
    {
        /**
         * The status of phrase 135 tells that the call is preserved.
         */
        public void callStatus(CallNumberHandle handle, String status)
        {
            SessionItemModel session = getSession(handle);
            if (session != null && !session.isPreservedCall() && PhraseTags.getPhraseText(135).equals(status))
            {
                callUiModel.callPreservation(session);
                INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
                callPreservationToast = new SLNotification(1, 0, PhraseTags.getPhraseText(1426), "", 5);
                notifier.startToastNotification(callPreservationToast);
            }
        }

        public void selectFeatureSet(CallNumberHandle handle, Feature[] featureSet)
        {
            SessionItemModel session = getSession(handle);
            if (session != null)
            {
                session.setFeatures(featureSet);
            }
            callUiModel.selectFeatureSet(handle, featureSet);
        }

        public void selectFeatureList(CallNumberHandle handle, CallControlFeatureList featureList)
        {
        }

        public void presentAuthorizationRequest(CallNumberHandle handle, AuthorizationFeature feature)
        {
            SessionItemModel session = getSession(handle);
            if (session != null)
            {
                session.setFacCmcEnabled(true);
                callUiModel.updateSession(handle, true);
            }
        }

        public void startDigitIntercept(CallNumberHandle handle)
        {
            pacifierEnabled = true;
            enablePacifier();
        }

        public void stopDigitIntercept(CallNumberHandle handle)
        {
            pacifierEnabled = false;
            disablePacifier();
        }

        public void addDialCharacter(CallNumberHandle handle, char ch)
        {
            SessionItemModel session = getSession(handle);
            if (session != null)
            {
                session.addDialCharacter(ch);
                callUiModel.updateSession(handle, true);
            }
        }

        public void addDialString(CallNumberHandle handle, String str)
        {
            SessionItemModel session = getSession(handle);
            if (session != null)
            {
                session.addDialString(str);
                callUiModel.updateSession(handle, true);
            }
        }

        public void removeDialCharacter(CallNumberHandle handle)
        {
            SessionItemModel session = getSession(handle);
            if (session != null)
            {
                session.removeDialCharacter();
                callUiModel.updateSession(handle, true);
            }
        }

        /**
         * A new call feature carries the state of the call: the session takes it and the call
         * screen processes it.
         */
        public void featureChanged(CallNumberHandle handle, Feature feature)
        {
            if (!(feature instanceof CallFeature))
            {
                return;
            }
            SessionItemModel session = getSession(handle);
            if (session != null)
            {
                session.setCallFeature((CallFeature) feature);
            }
            callUiModel.callFeatureChanged(handle, (CallFeature) feature);
        }

        public void activate(CallNumberHandle handle, boolean userInvoked)
        {
        }
    };
}
