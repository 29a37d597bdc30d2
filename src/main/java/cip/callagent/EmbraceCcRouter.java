package cip.callagent;

import cip.app.Feature;
import cip.sys.Interface;
import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.sys.Service;

/**
 * Joins the two call controls to the call agent, which has room for one call control listener
 * and one management listener: the router is both. The phone's own call control and the mobile
 * phone's call control (lines of type 3) each subscribe through the router's service
 * (CallControlServiceIF); their other messages go on to the call agent's queue unchanged. A
 * request of the call agent for a call or line goes to the call control of that line's type;
 * a request without a line goes to the phone's own call control, or to the mobile phone's when
 * the phone's own is not there. Management news goes to both.
 */
final class EmbraceCcRouter implements Service, CallControlServiceIF, CallControlListenerIF, ManagementListenerIF {

    /** Ids of subscribe and unsubscribe in the ICallControl and IManagement proxies. */
    private static final short ID_SUBSCRIBE = 1;
    private static final short ID_UNSUBSCRIBE = 2;

    /** The line type of a mobile phone line. */
    private static final int MOBILE_LINE = 3;

    private CallAgent agent;
    private ICallControl.Proxy phoneCallControl;
    private IManagement.Proxy phoneMgmt;
    private ICallControl.Proxy embraceCallControl;
    private IManagement.Proxy embraceMgmt;

    private volatile CallControlListenerIF phoneListener;
    private volatile CallControlListenerIF embraceListener;
    private volatile ManagementListenerIF phoneMgmtListener;
    private volatile ManagementListenerIF embraceMgmtListener;

    /**
     * Subscribes the router to the call agent and builds the proxies the call controls use.
     *
     * @param agent the call agent.
     * @param callControl the proxy of the call agent's call messages.
     * @param mgmt the proxy of the call agent's management messages.
     */
    void init(CallAgent agent, final ICallControl.Proxy callControl, final IManagement.Proxy mgmt) {
        this.agent = agent;
        phoneCallControl = new ICallControl.Proxy(new SubscriptionSink(callControl.getSink(), false));
        embraceCallControl = new ICallControl.Proxy(new SubscriptionSink(callControl.getSink(), true));
        phoneMgmt = new IManagement.Proxy(new SubscriptionSink(mgmt.getSink(), false));
        embraceMgmt = new IManagement.Proxy(new SubscriptionSink(mgmt.getSink(), true));
        callControl.subscribe(this);
        mgmt.subscribe(this);
    }

    /**
     * Takes the subscriptions of one call control and passes its other messages on.
     */
    private final class SubscriptionSink implements MessageSink {
        private final MessageSink target;
        private final boolean embrace;

        SubscriptionSink(MessageSink target, boolean embrace) {
            this.target = target;
            this.embrace = embrace;
        }

        public void sinkMessage(Message message) {
            ParamMessage paramMessage = (ParamMessage) message;
            short id = paramMessage.getID();
            if (id == ID_SUBSCRIBE || id == ID_UNSUBSCRIBE) {
                Object listener = id == ID_SUBSCRIBE ? paramMessage.getParam1() : null;
                if (message.getFamily().getID() == ICallControl.FAMILY.getID()) {
                    if (embrace) {
                        embraceListener = (CallControlListenerIF) listener;
                    } else {
                        phoneListener = (CallControlListenerIF) listener;
                    }
                } else if (embrace) {
                    embraceMgmtListener = (ManagementListenerIF) listener;
                } else {
                    phoneMgmtListener = (ManagementListenerIF) listener;
                }
            } else {
                target.sinkMessage(message);
            }
        }
    }

    /* CallControlServiceIF */

    public Interface getInterface(Class iface) {
        return iface.isAssignableFrom(CallControlServiceIF.class) ? this : null;
    }

    public ICallControl getCallControlApi() {
        return phoneCallControl;
    }

    public IManagement getMgmtApi() {
        return phoneMgmt;
    }

    public ICallControl getEmbraceCCApi() {
        return embraceCallControl;
    }

    public IManagement getEmbraceMgmtApi() {
        return embraceMgmt;
    }

    /* Routing */

    /**
     * The call control of the handle's line: the call's line when the call agent holds the call,
     * else the line the handle names.
     */
    private CallControlListenerIF route(CallHandle handle) {
        int lineType = 0;
        if (handle != null && agent != null) {
            Call call = agent.getCallByCallHandle(handle);
            if (call != null) {
                lineType = call.getLinetype();
            } else if (agent.getLine(handle.getLineInstance()) instanceof Line) {
                lineType = ((Line) agent.getLine(handle.getLineInstance())).getLineFeature().getLineType();
            }
        }
        if (lineType == MOBILE_LINE && embraceListener != null) {
            return embraceListener;
        }
        return route();
    }

    /**
     * The phone's own call control, else the mobile phone's.
     */
    private CallControlListenerIF route() {
        return phoneListener != null ? phoneListener : embraceListener;
    }

    /* CallControlListenerIF: the call agent's requests */

    public void dial(CallHandle call, char key) {
        CallControlListenerIF l = route(call);
        if (l != null) {
            l.dial(call, key);
        }
    }

    public void dial(String dialStr, ICtiListener listener) {
        CallControlListenerIF l = route();
        if (l != null) {
            l.dial(dialStr, listener);
        }
    }

    public void dial(String dialStr, ICtiListener listener, CallHandle handle, CallControlState intialState) {
        CallControlListenerIF l = route(handle);
        if (l != null) {
            l.dial(dialStr, listener, handle, intialState);
        }
    }

    public void dialEnbloc(CallHandle call, char key) {
        CallControlListenerIF l = route(call);
        if (l != null) {
            l.dialEnbloc(call, key);
        }
    }

    public void dialEnbloc(String dialStr, ICtiListener listener) {
        CallControlListenerIF l = route();
        if (l != null) {
            l.dialEnbloc(dialStr, listener);
        }
    }

    public void dialEnbloc(String dialStr, ICtiListener listener, CallHandle handle, CallControlState intialState) {
        CallControlListenerIF l = route(handle);
        if (l != null) {
            l.dialEnbloc(dialStr, listener, handle, intialState);
        }
    }

    public void dialString(String dialStr, int option) {
        CallControlListenerIF l = route();
        if (l != null) {
            l.dialString(dialStr, option);
        }
    }

    public void dialOnLine(String dialStr, ICtiListener listener, int line) {
        CallControlListenerIF l = line == MOBILE_LINE && embraceListener != null ? embraceListener : route();
        if (l != null) {
            l.dialOnLine(dialStr, listener, line);
        }
    }

    public void setExternalAppInfo(String appName, int inCallMonitor, int bossMode) {
        CallControlListenerIF l = route();
        if (l != null) {
            l.setExternalAppInfo(appName, inCallMonitor, bossMode);
        }
    }

    public String getCurrentAppId() {
        CallControlListenerIF l = route();
        return l == null ? "" : l.getCurrentAppId();
    }

    public int getAudibleFeedback() {
        CallControlListenerIF l = route();
        return l == null ? 0 : l.getAudibleFeedback();
    }

    public void setAudibleFeedbackInfo(int turnOn) {
        CallControlListenerIF l = route();
        if (l != null) {
            l.setAudibleFeedbackInfo(turnOn);
        }
    }

    public void setExternalAppSourceForDialer(int useDialer) {
        CallControlListenerIF l = route();
        if (l != null) {
            l.setExternalAppSourceForDialer(useDialer);
        }
    }

    public void featureInvoked(CallControlFeature feature) {
        CallControlListenerIF l = route();
        if (l != null) {
            l.featureInvoked(feature);
        }
    }

    public void endFakeOffhookCalls() {
        if (phoneListener != null) {
            phoneListener.endFakeOffhookCalls();
        }
        if (embraceListener != null) {
            embraceListener.endFakeOffhookCalls();
        }
    }

    public void featureInvoked(CallHandle call, CallControlFeature feature) {
        CallControlListenerIF l = route(call);
        if (l != null) {
            l.featureInvoked(call, feature);
        }
    }

    public void featureInvoked(Feature feature, int option) {
        CallControlListenerIF l = route();
        if (l != null) {
            l.featureInvoked(feature, option);
        }
    }

    public void featureInvoked(LineHandle lineKey, Feature feature, int option) {
        CallControlListenerIF l = route(lineKey);
        if (l != null) {
            l.featureInvoked(lineKey, feature, option);
        }
    }

    public void authorizationResponse(CallHandle call, AuthorizationFeature authInfo) {
        CallControlListenerIF l = route(call);
        if (l != null) {
            l.authorizationResponse(call, authInfo);
        }
    }

    /* ManagementListenerIF: news for both call controls */

    public void headSetStatus(boolean headsetOn) {
        if (phoneMgmtListener != null) {
            phoneMgmtListener.headSetStatus(headsetOn);
        }
        if (embraceMgmtListener != null) {
            embraceMgmtListener.headSetStatus(headsetOn);
        }
    }

    public void hookSwitchStatus(int hookState) {
        if (phoneMgmtListener != null) {
            phoneMgmtListener.hookSwitchStatus(hookState);
        }
        if (embraceMgmtListener != null) {
            embraceMgmtListener.hookSwitchStatus(hookState);
        }
    }

    public void speakerEnableStatus(boolean speakerOn) {
        if (phoneMgmtListener != null) {
            phoneMgmtListener.speakerEnableStatus(speakerOn);
        }
        if (embraceMgmtListener != null) {
            embraceMgmtListener.speakerEnableStatus(speakerOn);
        }
    }

    public void speakerStatus(boolean status) {
        if (phoneMgmtListener != null) {
            phoneMgmtListener.speakerStatus(status);
        }
        if (embraceMgmtListener != null) {
            embraceMgmtListener.speakerStatus(status);
        }
    }

    /**
     * The phone's own call control answers, else the mobile phone's; without either there is no
     * media.
     */
    public boolean getMediaAvail() {
        ManagementListenerIF l = phoneMgmtListener != null ? phoneMgmtListener : embraceMgmtListener;
        return l != null && l.getMediaAvail();
    }

    public void callPreservationActive(boolean active) {
        if (phoneMgmtListener != null) {
            phoneMgmtListener.callPreservationActive(active);
        }
        if (embraceMgmtListener != null) {
            embraceMgmtListener.callPreservationActive(active);
        }
    }

    public void availableLines(int lines) {
        if (phoneMgmtListener != null) {
            phoneMgmtListener.availableLines(lines);
        }
        if (embraceMgmtListener != null) {
            embraceMgmtListener.availableLines(lines);
        }
    }
}
