package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.io.FileWriter;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;

import java.util.Vector;

/**
 * One line of the phone: its feature (the line key) and property, and its calls. It creates a
 * call when the call control reports a state for a handle it does not hold, and drops it when the
 * call goes INACTIVE; the screens that subscribed to the line (ILineListener) hear of each call
 * that comes and goes and of the line's weight, the call agent listeners of the line itself.
 */
public class Line extends AbstractLine implements ILine, LineInfoIF, IFeatureListener {

    /**
     * What the line list answers for a line it does not hold: it has no calls and ignores every
     * message.
     */
    public static final Line NULL_LINE = new Line();

    private final LineFeature lineFeature;
    private final LineProperty lineProperty;
    private final CallControlListenerIF callControlListener;
    private final MessageQueueManager queueManager;
    private final ILine.Proxy lineProxy;
    private final Vector calls = new Vector();
    /** Calls that ended, kept until the next call of the line begins. */
    private final Vector idleCalls = new Vector();
    private final Vector lineListeners = new Vector();
    private final boolean remoteInUseBusy;
    /** True for the null line, which ignores every message. */
    private final boolean inert;
    private boolean registered = true;
    private int weight;
    private long weightInitTime;

    /**
     * The null line.
     */
    private Line() {
        lineFeature = new LineFeature("", 0, 0, "", "", 0);
        lineProperty = null;
        callControlListener = null;
        queueManager = null;
        lineProxy = null;
        remoteInUseBusy = true;
        inert = true;
    }

    /**
     * Creates the line's feature and its property device.callagent.lines.N.
     *
     * @param instance the line instance (1-based).
     * @param position the ordinal position of the line key.
     * @param name the fully qualified directory number.
     * @param dn the directory number.
     * @param label the label of the line key.
     * @param displayCallingLineId whether the calling number is shown.
     * @param displayCallingNameId whether the calling name is shown.
     * @param displayOriginalDialedNumber whether the original dialed number is shown.
     * @param displayRedirectedDialedNumber whether the redirecting number is shown.
     * @param callControlListener where the line's requests go.
     * @param queueManager the queue on which the screens' commands reach the line and its calls.
     * @param remoteInUseBusy whether a call in use on another phone makes the line busy.
     * @param privated whether the line has privacy.
     * @param lineType the line type (1 normal, 2 intercom, 3 mobile phone line).
     */
    public Line(int instance, int position, String name, String dn, String label, boolean displayCallingLineId,
            boolean displayCallingNameId, boolean displayOriginalDialedNumber, boolean displayRedirectedDialedNumber,
            CallControlListenerIF callControlListener, MessageQueueManager queueManager, boolean remoteInUseBusy,
            boolean privated, int lineType) {
        this.callControlListener = callControlListener;
        this.queueManager = queueManager;
        this.remoteInUseBusy = remoteInUseBusy;
        this.inert = false;
        lineFeature = new LineFeature(label, instance, position, dn, name, lineType);
        lineFeature.setLine(this);
        lineFeature.setListener(this);
        lineProxy = (ILine.Proxy) queueManager.createProxy(new ILine.Dispatcher(this), ILine.FAMILY);
        lineProperty = new LineProperty(lineFeature, displayCallingLineId, displayCallingNameId,
                displayOriginalDialedNumber, displayRedirectedDialedNumber, privated);
        String propertyName = LineProperty.createPropertyName(instance);
        if (Property.propertyExists(propertyName)) {
            Property.removeProperty(propertyName);
        }
        SystemManager.getPropertyManager().addProperty(lineProperty, propertyName, false);
    }

    /* Read access */

    public LineFeature getLineFeature() {
        return lineFeature;
    }

    public String getDn() {
        return lineFeature.getDn();
    }

    public boolean isRegistered() {
        return registered;
    }

    public int getWeight() {
        return weight;
    }

    public long getWeightInitTime() {
        return weightInitTime;
    }

    public AbstractCall get(CallHandle callHandle) {
        Call call = getCall(callHandle.getValue());
        return call == null ? Call.NULL_CALL : call;
    }

    /**
     * The call with the number, null when the line has none.
     */
    public Call getCall(int callNumber) {
        synchronized (calls) {
            for (int i = 0; i < calls.size(); i++) {
                Call call = (Call) calls.elementAt(i);
                if (call.getCallHandle().getValue() == callNumber) {
                    return call;
                }
            }
        }
        return null;
    }

    /**
     * The call with the handle among the calls that ended, null when there is none.
     */
    public Call getCallByCallHandleInIdle(CallHandle callHandle) {
        synchronized (calls) {
            for (int i = 0; i < idleCalls.size(); i++) {
                Call call = (Call) idleCalls.elementAt(i);
                if (call.getCallHandle().equals(callHandle)) {
                    return call;
                }
            }
        }
        return null;
    }

    public Call[] getCalls() {
        synchronized (calls) {
            Call[] copy = new Call[calls.size()];
            calls.copyInto(copy);
            return copy;
        }
    }

    public CallInfoIF[] getAllCalls() {
        Call[] all = getCalls();
        Vector visible = new Vector();
        for (int i = 0; i < all.length; i++) {
            if (!all[i].isPrivate()) {
                visible.addElement(all[i]);
            }
        }
        CallInfoIF[] result = new CallInfoIF[visible.size()];
        visible.copyInto(result);
        return result;
    }

    public CallInfoIF[] getAllCallsIncludePrivate() {
        return getCalls();
    }

    /**
     * The call with the highest weight state, null when the line has no call.
     */
    public Call getTopCall() {
        Call[] all = getCalls();
        Call top = null;
        for (int i = 0; i < all.length; i++) {
            if (top == null || all[i].getCallState().getWeight() > top.getCallState().getWeight()) {
                top = all[i];
            }
        }
        return top;
    }

    /**
     * The call that is off hook or connected, null when there is none.
     */
    public Call getConnectedCall() {
        Call[] all = getCalls();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getCallState().isConnected()) {
                return all[i];
            }
        }
        return null;
    }

    public boolean hasState(CallControlState state) {
        Call[] all = getCalls();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getCallState() == state) {
                return true;
            }
        }
        return false;
    }

    public boolean isConnected() {
        return getConnectedCall() != null;
    }

    public boolean isOffHook() {
        Call[] all = getCalls();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getCallState().isOffhook()) {
                return true;
            }
        }
        return false;
    }

    public boolean isWhispering() {
        return hasState(CallControlState.WHISPER);
    }

    public boolean isStreaming() {
        return hasState(CallControlState.CONNECTED);
    }

    /**
     * A call in use on another phone sharing the line counts only when remote in use is busy.
     */
    public boolean isIdle() {
        Call[] all = getCalls();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getCallState() != CallControlState.REMOTEINUSE || remoteInUseBusy) {
                return false;
            }
        }
        return true;
    }

    /** True while the line has a call held for a conference being set up. */
    public boolean isConfConsulted() {
        Call[] all = getCalls();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getCallHandle().isConfConsulted()) {
                return true;
            }
        }
        return false;
    }

    /** True while the line has a call held for a transfer being set up. */
    public boolean isTrsfConsulted() {
        Call[] all = getCalls();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getCallHandle().isTrsfConsulted()) {
                return true;
            }
        }
        return false;
    }

    public int getHeldCallCount() {
        int held = 0;
        Call[] all = getCalls();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getCallState() == CallControlState.LOCALHOLD) {
                held++;
            }
        }
        return held;
    }

    /* Messages of the call control */

    /**
     * A state for a call of the line: a handle the line does not hold makes a new call, INACTIVE
     * ends it. The line's weight, feature and listeners follow.
     */
    public void callState(CallHandle callHandle, CallControlState state, PrivacySetting privacy,
            CallPrecedence precedence) {
        if (inert) {
            return;
        }
        Call call = getCall(callHandle.getValue());
        if (call == null) {
            if (state == CallControlState.INACTIVE) {
                return;
            }
            call = new Call(this, callHandle, callControlListener, queueManager);
            synchronized (calls) {
                calls.addElement(call);
                idleCalls.removeAllElements();
            }
            call.callState(state, privacy, precedence);
            ILineListener[] l = lineListenersCopy();
            for (int i = 0; i < l.length; i++) {
                l[i].callCreated(call.getCallNumberHandle(), call.getCallCmdSink());
                l[i].callBegin(call.getCallNumberHandle());
            }
        } else {
            call.callState(state, privacy, precedence);
            if (state == CallControlState.INACTIVE) {
                CallHistoryLogger.getLogger().callEnded(this, call);
                synchronized (calls) {
                    calls.removeElement(call);
                    idleCalls.addElement(call);
                }
                ILineListener[] l = lineListenersCopy();
                for (int i = 0; i < l.length; i++) {
                    l[i].callEnd(call.getCallNumberHandle(), call.getOnhookReason(), call.wasConnected());
                    l[i].callDisposed(call.getCallNumberHandle());
                }
                call.dispose();
            }
        }
        lineChanged();
    }

    public void callSelected(CallHandle callHandle, boolean selected) {
        Call call = getCall(callHandle.getValue());
        if (call != null) {
            call.callSelected(selected);
        }
    }

    /**
     * The line registered or lost its registration.
     */
    public void registered(boolean registered) {
        if (inert) {
            return;
        }
        this.registered = registered;
        lineFeature.changed();
        fireFeatureChanged();
    }

    public void originateCall() {
        if (inert) {
            return;
        }
        callControlListener.featureInvoked(new LineHandle(lineFeature.getInstance()), CallControlFeature.NEW_CALL);
    }

    /**
     * The line's directory number and label changed.
     */
    public void updateLineDn(int instance, int position, String name, String dn, String label, int lineType,
            ICallAgentListener listener) {
        if (inert) {
            return;
        }
        lineProperty.setDn(dn);
        lineProperty.setLabel(label);
        lineProperty.setFullyQualifiedDn(name);
        listener.setLineFeature(lineFeature);
    }

    public void UpdateMobileConnected(int instance, int position, ICallAgentListener listener) {
        if (inert) {
            return;
        }
        lineFeature.setMobileStatus(true, lineFeature.getMobileBattery(), lineFeature.getMobileSignal(),
                lineFeature.getMobileInService());
        listener.setLineFeature(lineFeature);
    }

    public void UpdateMobileDisconnected(int instance, int position, ICallAgentListener listener) {
        if (inert) {
            return;
        }
        lineFeature.setMobileStatus(false, 0, 0, false);
        listener.setLineFeature(lineFeature);
    }

    public void UpdateMobileBattery(int instance, int position, int level, ICallAgentListener listener) {
        if (inert) {
            return;
        }
        lineFeature.setMobileStatus(lineFeature.getMobileConnected(), level, lineFeature.getMobileSignal(),
                lineFeature.getMobileInService());
        listener.setLineFeature(lineFeature);
    }

    public void UpdateMobileSingal(int instance, int position, int level, ICallAgentListener listener) {
        if (inert) {
            return;
        }
        lineFeature.setMobileStatus(lineFeature.getMobileConnected(), lineFeature.getMobileBattery(), level,
                lineFeature.getMobileInService());
        listener.setLineFeature(lineFeature);
    }

    public void UpdateMobileService(int instance, int position, boolean inService, ICallAgentListener listener) {
        if (inert) {
            return;
        }
        lineFeature.setMobileStatus(lineFeature.getMobileConnected(), lineFeature.getMobileBattery(),
                lineFeature.getMobileSignal(), inService);
        listener.setLineFeature(lineFeature);
    }

    /**
     * Tells a call agent listener of the line: it gets the line's feature and the proxy of the
     * line's commands.
     */
    public void subscribe(ICallAgentListener listener) {
        if (inert) {
            return;
        }
        if (inert) {
            return;
        }
        listener.createLine(lineFeature.getInstance(), lineFeature, lineFeature, lineProxy);
    }

    /* ILine: commands of the screens */

    /**
     * A new listener hears at once of the calls the line holds.
     */
    public void subscribe(ILineListener.Proxy listener) {
        if (inert) {
            return;
        }
        if (lineListeners.contains(listener)) {
            return;
        }
        lineListeners.addElement(listener);
        Call[] all = getCalls();
        for (int i = 0; i < all.length; i++) {
            listener.callCreated(all[i].getCallNumberHandle(), all[i].getCallCmdSink());
        }
        listener.setLineWeight(weight, weightInitTime);
        listener.callOrder(getCallOrder(), false);
    }

    public void unsubscribe(ILineListener.Proxy listener) {
        lineListeners.removeElement(listener);
    }

    /**
     * The line key pressed: the call control gets it with the line's handle.
     */
    public void featureInvoked(Feature feature, int reason) {
        if (inert) {
            return;
        }
        callControlListener.featureInvoked(new LineHandle(lineFeature.getInstance()), feature, reason);
    }

    /**
     * Ends every call of the line without the call control (the call control went away).
     */
    void outOfService() {
        Call[] all = getCalls();
        for (int i = 0; i < all.length; i++) {
            callState(all[i].getCallHandle(), CallControlState.INACTIVE, null, null);
        }
        registered = false;
    }

    /**
     * Releases the line's proxy. Its property stays for the call agent, which disposes the feature
     * to its listeners before it removes the property.
     */
    void dispose() {
        outOfService();
        if (queueManager != null) {
            queueManager.removeProxy(lineProxy);
        }
    }

    public void toXml(FileWriter file) {
        file.print("<line instance=\"" + lineFeature.getInstance() + "\" dn=\"" + lineFeature.getDn()
                + "\" registered=\"" + registered + "\">");
        Call[] all = getCalls();
        for (int i = 0; i < all.length; i++) {
            file.print("<call handle=\"" + all[i].getCallHandle().getValue() + "\" state=\""
                    + all[i].getCallState() + "\"/>");
        }
        file.print("</line>");
    }

    ILineListener.CallOrderArray getCallOrder() {
        Call[] all = getCalls();
        Integer[] order = new Integer[all.length];
        for (int i = 0; i < all.length; i++) {
            order[i] = all[i].getCallNumberHandle().callNumber;
        }
        return new ILineListener.CallOrderArray(order);
    }

    /**
     * After a change of the calls: the line's weight is the highest state weight of its calls;
     * the feature takes the top call's state; the listeners get the new weight and order, and
     * an activation when the line starts to carry calls or a deactivation when it has none left.
     */
    private void lineChanged() {
        Call top = getTopCall();
        int newWeight = top == null ? 0 : top.getCallState().getWeight();
        boolean wasIdle = weight == 0;
        if (newWeight != weight) {
            weight = newWeight;
            weightInitTime = System.currentTimeMillis();
        }
        lineFeature.setState(top == null ? CallControlState.INACTIVE.getId() : top.getCallState().getId());
        updateCallCount();
        ILineListener[] l = lineListenersCopy();
        for (int i = 0; i < l.length; i++) {
            l[i].setLineWeight(weight, weightInitTime);
            l[i].callOrder(getCallOrder(), false);
            if (top == null) {
                l[i].deactivate();
            } else if (wasIdle) {
                l[i].activate(top.getCallState() == CallControlState.RINGIN, weight, weightInitTime);
            }
        }
        fireFeatureChanged();
    }

    private void fireFeatureChanged() {
        ILineListener[] l = lineListenersCopy();
        for (int i = 0; i < l.length; i++) {
            l[i].featureChanged(lineFeature);
        }
    }

    /**
     * device.callagent.callcount holds the number of calls on all lines.
     */
    private void updateCallCount() {
        if (!Property.propertyExists("device.callagent.callcount")) {
            return;
        }
        CallAgent agent = CallAgent.getInstance();
        int count = agent == null ? calls.size() : agent.getAllCallsOnAllLines().length;
        ((IntegerProperty) Property.getProperty("device.callagent.callcount")).setValue(count);
    }

    private ILineListener[] lineListenersCopy() {
        synchronized (lineListeners) {
            ILineListener[] copy = new ILineListener[lineListeners.size()];
            lineListeners.copyInto(copy);
            return copy;
        }
    }

    public String toString() {
        return "Line " + lineFeature.getInstance() + " " + lineFeature.getDn();
    }
}
