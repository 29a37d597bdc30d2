package cip.sipcc;

import cip.app.Feature;
import cip.app.State;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallAgent;
import cip.callagent.CallAgentListProperty;
import cip.callagent.CallControlBridgeException;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlListenerIF;
import cip.callagent.CallControlServiceIF;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallId;
import cip.callagent.CallInfo;
import cip.callagent.CallPartyId;
import cip.callagent.CallSecurity;
import cip.callagent.CallType;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.ICallControl;
import cip.callagent.ICallControlBridge;
import cip.callagent.ICtiListener;
import cip.callagent.IManagement;
import cip.callagent.LineFeature;
import cip.callagent.LineHandle;
import cip.callagent.LocalFeature;
import cip.callagent.ManagementListenerIF;
import cip.callagent.MessageFeature;
import cip.callagent.ProgrammableLineKeyStates;
import cip.callagent.SpeedDialFeature;
import cip.cfg.CommonPropertyNames;
import cip.cfg.FeatureID;
import cip.cfg.SipPropertyNames;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.snf.BLFStates;
import cip.snf.BLFSubscriptionData;
import cip.snf.INotify;
import cip.snf.ISubscribe;
import cip.snf.SubscriptionFeatureId;
import cip.snf.TransactionId;
import cip.sys.Interface;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The call agent's adapter to the SIP call control stack (the native call control API). It
 * subscribes to the call agent through CallControlServiceIF as the phone's own call control,
 * brings the stack's lines into service and reports their registration (IManagement), passes the
 * stack's call states and parties on (ICallControl) with the softkeys of each state
 * (FeatureKeyHandler), and turns the call agent's requests (dialing, features, the hook switch)
 * into requests of the stack. It also answers the mobile phone's call control (ICallControlBridge)
 * and the busy lamp field subscriptions (ISubscribe) from the calls it follows
 * (ObservedCallList), and downloads the dial plan for the stack.
 */
public final class SipCcAdapter extends Module implements ManagementListenerIF, CcMgmtIF {

    private static SipCcAdapter instance;

    private ICallControl callControlSink;
    private IManagement mgmtSink;
    private final CallControlListeners ccListeners = new CallControlListeners();
    private final FeatureKeyHandler skHandler = FeatureKeyHandler.getInstance();
    /** The calls of the stack. */
    private final ObservedCallList calls = new ObservedCallList();
    private ICallControlBridge.Proxy ccBridgeProxy;
    private ISubscribe.Proxy subscribeProxy;
    private ITftpListener.Proxy dialPlanListener;
    private String dialPlanFileName;
    private int deviceId;

    private boolean inService;
    private boolean registered;
    private boolean headsetOn;
    private int hookState;
    private boolean speakerEnabled;
    private boolean speakerOn;
    private boolean callPreservation;
    private int availableLines;

    /** Line instance (Integer) to {name, dn, label} of the lines in service. */
    private final Hashtable lines = new Hashtable();
    /** The call being dialed that the stack has not reported yet, 0 for none. */
    private int dialingCallId;
    /** Call id (Integer) to the ICtiListener that waits for the result of its dialing. */
    private final Hashtable ctiListeners = new Hashtable();
    private String lastDialed = "";
    private String externalAppId = "";
    private int externalAppUI;
    private int externalAppSource;
    /** TransactionId to {SubscriptionFeatureId, BLFSubscriptionData, INotify.Proxy, State}. */
    private final Hashtable subscriptions = new Hashtable();

    /** User data for the call server (UserData: URIs): the stack sends it. */
    private final Device2ServerTransportIF d2sTransport = new Device2ServerTransportIF() {
        public void deviceToUserData(CallHandle handle, int chpn, int connectionId, String data) {
            NativeCCAPIDeviceJni.CCAPIDevicesendUserData(deviceId, handle.getLineInstance(), handle.getValue(), chpn,
                    connectionId, data);
        }
    };

    public SipCcAdapter() {
        super();
        instance = this;
    }

    /** The adapter, null before the module is built. */
    public static SipCcAdapter getInstance() {
        return instance;
    }

    protected boolean onPreload() {
        boolean result = super.onPreload();
        if (result) {
            ccBridgeProxy = (ICallControlBridge.Proxy) getQueueManager().createProxy(
                    new ICallControlBridge.Dispatcher(ccBridge), ICallControlBridge.FAMILY);
            subscribeProxy = (ISubscribe.Proxy) getQueueManager().createProxy(
                    new ISubscribe.Dispatcher(subscribeService), ISubscribe.FAMILY);
            SystemManager.registerService(ISubscribe.class, this);
        }
        return result;
    }

    protected boolean onLoad() {
        info("Loading SIP cc adapter module");
        CallControlServiceIF ccs = (CallControlServiceIF) SystemManager.getService(CallControlServiceIF.class)
                .getInterface(CallControlServiceIF.class);
        callControlSink = ccs.getCallControlApi();
        callControlSink.subscribe(ccListeners);
        mgmtSink = ccs.getMgmtApi();
        mgmtSink.subscribe(this);
        mgmtSink.callControlProtocol("SIP", "");
        CallAgent.getInstance().registerDevice2ServerTransport(d2sTransport);

        StateHandler.addListener(callControlSink, skHandler, calls);
        skHandler.addCcListener(callControlSink, this);
        skHandler.setMessageQueue(getQueueManager());
        skHandler.createDefault();
        dialPlanListener = (ITftpListener.Proxy) getQueueManager().createProxy(
                new ITftpListener.Dispatcher(dialPlanTftpListener), ITftpListener.FAMILY);

        deviceId = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
        NativeCCAPIDeviceJni.CCAPIDevicestart(deviceId);
        return super.onLoad();
    }

    protected void onUnload() {
        info("Unloading SIP cc adapter module");
        SystemManager.unregisterService(ISubscribe.class);
        if (callControlSink != null) {
            callControlSink.unsubscribe(ccListeners);
        }
        if (mgmtSink != null) {
            mgmtSink.unsubscribe(this);
        }
        skHandler.cleanup();
        super.onUnload();
    }

    public Interface getInterface(Class iface) {
        if (iface.isAssignableFrom(ISubscribe.class)) {
            return subscribeProxy;
        }
        return super.getInterface(iface);
    }

    /** The questions of the mobile phone's call control, answered on this module's queue. */
    public ICallControlBridge.Proxy getCCBridgeProxy() {
        return ccBridgeProxy;
    }

    /** True while the stack reports the phone registered. */
    public synchronized boolean isRegistered() {
        return registered;
    }

    /**
     * Downloads the dial plan (device.settings.config.sipprofile.dialtemplate) by TFTP and gives
     * it to the stack; without one the stack has none.
     */
    public void downloadDPFile() {
        String file = getProperty(SipPropertyNames.DIAL_TEMPLATE);
        if (file.length() == 0) {
            NativeCCAPIDeviceJni.CCAPIDevicesetDialPlan(deviceId, "");
            return;
        }
        Service service = SystemManager.getService(ITftp.class);
        if (service == null) {
            return;
        }
        if (dialPlanFileName == null) {
            dialPlanFileName = FileUtil.createScratchFileName("DP");
        }
        ((ITftp) service.getInterface(ITftp.class)).tftpRequest(file, dialPlanFileName, dialPlanListener, false);
    }

    private final ITftpListener dialPlanTftpListener = new ITftpListener() {
        public void tftpRequest(String srcFilename, String destFilename, int errorCode) {
            if (errorCode == 0 || errorCode == 18) {
                NativeCCAPIDeviceJni.CCAPIDevicesetDialPlan(deviceId, destFilename);
            } else {
                TraceDefaults.tr.error(getClass().getName(), "downloadDPFile",
                        "dial plan " + srcFilename + " not downloaded, error " + errorCode);
            }
        }
    };

    /* CcMgmtIF */

    /** The softkey template is in place: the idle phone gets its softkeys again. */
    public void skDnldDone() {
        if (calls.getCallNumber() == 0) {
            skHandler.selectFeatureKeySet(new LineHandle(0), FeatureKeyHandler.HOME_SET, -1);
        }
    }

    /* Events of the stack */

    /** The stack brings <i>numberOfLines</i> lines into service; the lines follow. */
    public synchronized void onDeviceInService(int numberOfLines) {
        info("in service, lines=" + numberOfLines);
        inService = true;
        lines.clear();
        mgmtSink.inService(numberOfLines, 0);
        skHandler.selectFeatureKeySet(new LineHandle(0), FeatureKeyHandler.HOME_SET, -1);
    }

    /** A line of the stack, not registered yet. */
    public synchronized void onLineCreated(int line, String name, String dn, String label) {
        lines.put(new Integer(line), new String[] {name, dn, label});
        String prefix = SipPropertyNames.SIP_LINE + line;
        mgmtSink.newLineNotify(line, line, name, dn, label, isShown(prefix + SipPropertyNames.FCID_CALLERNUMBER),
                isShown(prefix + SipPropertyNames.FCID_CALLERNAME), isShown(prefix + SipPropertyNames.FCID_DIALEDNUMBER),
                isShown(prefix + SipPropertyNames.FCID_REDIRECTEDNUMBER), false, 1);
    }

    /** A session filter key of the stack (all calls, alerting calls: <i>featureId</i>) on a line button. */
    public synchronized void onFeatureCreated(int button, int featureId, String label) {
        mgmtSink.newFeatureStatNotify(button, button, label, featureId, 0,
                ProgrammableLineKeyStates.PLK_GENERIC_NO_STATE, 0, 0, featureId);
    }

    /** A service URL button of the profile: a key that runs its URI. */
    public synchronized void onUriCreated(int button, String label, String uri) {
        mgmtSink.newUriStatNotify(button, button, label, uri);
    }

    /**
     * A local feature button of the profile (featureID services to headset, in the order of
     * FeatureID): a key that opens that application of the phone.
     */
    public synchronized void onLocalFeatureCreated(int button, int featureId) {
        State[] states = {LocalFeature.STATE_SERVICES, LocalFeature.STATE_SETTINGS, LocalFeature.STATE_MESSAGES,
            LocalFeature.STATE_DIRECTORIES, LocalFeature.STATE_INFORMATION, LocalFeature.STATE_APPMENU,
            LocalFeature.STATE_HEADSET};
        mgmtSink.newLocalFeatureNotify(button, button, featureId, states[featureId - FeatureID.FEATURE_LOCAL_SERVICES]);
    }

    /** The voice mail server reports <i>count</i> messages waiting for line <i>line</i> (0: the phone's summary). */
    public synchronized void onMessageWaiting(int line, int count) {
        mgmtSink.lineMessageNotify(line, 0, count);
    }

    public synchronized void onLineRegistered(int line, boolean isRegistered) {
        mgmtSink.changeLineNotify(line, isRegistered);
    }

    /**
     * The phone registered (or lost its registration): the softkeys follow the kind of call
     * server, and the softkey template is downloaded when the profile names one.
     */
    public synchronized void onDeviceRegistered(boolean isRegistered) {
        info("registered=" + isRegistered);
        registered = isRegistered;
        updateCcmList(isRegistered);
        int info = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(deviceId);
        int mode = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(info);
        NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(info);
        skHandler.setCcmMode(mode);
        if (isRegistered && SystemManager.getPropertyManager().propertyExists(SipPropertyNames.SOFT_KEY_FILE)) {
            skHandler.downloadSoftkeyFile();
        } else {
            skDnldDone();
        }
    }

    /** A state of a call of the stack (a call it has not reported before is new). */
    public synchronized void onCallState(int callId, int line, int state, int attr) {
        ObservedCall call = calls.get(callId);
        if (call == null) {
            if (state == ObservedCall.STATE_ONHOOK) {
                return;
            }
            boolean inbound = state == ObservedCall.STATE_RINGIN;
            call = new ObservedCall(line, callId, inbound ? CallType.INBOUND : CallType.OUTBOUND, attr,
                    new CallId(callId));
            if (!inbound && externalAppSource == 1) {
                call.getHandle().setExternalAppInfo(externalAppId, externalAppUI, Dialer.getInstance().getAudibleFeedback());
                externalAppSource = 0;
            }
            calls.put(callId, call);
        }
        call.setConferenceCall(attr == ObservedCall.ATTR_CONFERENCE);
        if (state != ObservedCall.STATE_OFFHOOK && state != ObservedCall.STATE_DIALING && callId == dialingCallId) {
            dialingCallId = 0;
        }
        if (state == ObservedCall.STATE_ONHOOK) {
            calls.dispose(call);
        }
        Dialer.getInstance().setCallStateCalled(true);
        boolean placed = call.getState() < 0 && call.getCallType() == CallType.OUTBOUND;
        call.updateState(state);
        if (placed) {
            // the call screen reads a placed call's type from its first state on
            onCallInfo(callId, false, "", "");
        }
        ICtiListener cti = (ICtiListener) ctiListeners.get(new Integer(callId));
        if (cti != null && (state == ObservedCall.STATE_RINGOUT || state == ObservedCall.STATE_ONHOOK)) {
            ctiListeners.remove(new Integer(callId));
            cti.callStatus(state == ObservedCall.STATE_RINGOUT ? ICtiListener.CtiResultCodes.OK
                    : ICtiListener.CtiResultCodes.ERROR, getCallInfo(call), call.getCallControlState(),
                    getLineValue(line, 1));
        }
        notifySubscriptions();
    }

    /**
     * The far end of a call: the calling party of an inbound call, the called party of an
     * outbound one; the line is the other end.
     */
    public synchronized void onCallInfo(int callId, boolean inbound, String number, String name) {
        ObservedCall call = calls.get(callId);
        if (call == null) {
            return;
        }
        String lineDn = getLineValue(call.getLineId(), 1);
        String lineLabel = getLineValue(call.getLineId(), 2);
        if (inbound) {
            call.setParties(name, number, lineLabel, lineDn);
        } else {
            call.setParties(lineLabel, lineDn, name, number);
            if (number.length() > 0) {
                lastDialed = number;
                callControlSink.callDialedNumber(call.getHandle(), number, "");
            }
        }
        callControlSink.callInfo(call.getHandle(), call.getCallType(),
                new CallPartyId(call.getClngName(), call.getClngNumber()),
                new CallPartyId(call.getCalledName(), call.getCalledNumber()), CallPartyId.NULL_CALL_PARTY,
                CallPartyId.NULL_CALL_PARTY, CallPartyId.NULL_CALL_PARTY, new CallId(callId),
                CallSecurity.UNAUTHENTICATED_CALL_SECURITY, "", false);
        notifySubscriptions();
    }

    /* ManagementListenerIF */

    public synchronized void headSetStatus(boolean headsetOn) {
        this.headsetOn = headsetOn;
    }

    public synchronized void hookSwitchStatus(int hookState) {
        this.hookState = hookState;
    }

    public synchronized void speakerEnableStatus(boolean speakerOn) {
        this.speakerEnabled = speakerOn;
    }

    public synchronized void speakerStatus(boolean status) {
        this.speakerOn = status;
    }

    /** Media is there once the stack is in service. */
    public synchronized boolean getMediaAvail() {
        return inService;
    }

    public synchronized void callPreservationActive(boolean active) {
        callPreservation = active;
    }

    public synchronized void availableLines(int lines) {
        availableLines = lines;
    }

    /* Requests of the call agent */

    private final class CallControlListeners implements CallControlListenerIF {

        /** A key on a call: a digit while dialing (shown on the call), DTMF when connected. */
        public void dial(CallHandle call, char key) {
            synchronized (SipCcAdapter.this) {
                ObservedCall oc = getCall(call);
                if (oc == null) {
                    return;
                }
                NativeCCAPICallJni.CCAPICallsendDigit(oc.getCallId(), key);
                if (oc.isDialing() && oc.getState() != ObservedCall.STATE_PROCEED) {
                    callControlSink.addDialCharacter(oc.getHandle(), key);
                }
            }
        }

        public void dial(String dialStr, ICtiListener listener) {
            synchronized (SipCcAdapter.this) {
                dialNumber(dialingCall(0), dialStr, listener);
            }
        }

        public void dial(String dialStr, ICtiListener listener, CallHandle handle, CallControlState intialState) {
            synchronized (SipCcAdapter.this) {
                ObservedCall oc = getCall(handle);
                dialNumber(oc != null ? oc.getCallId() : dialingCall(handle.getLineInstance()), dialStr, listener);
            }
        }

        public void dialEnbloc(CallHandle call, char key) {
            dial(call, key);
        }

        public void dialEnbloc(String dialStr, ICtiListener listener) {
            dial(dialStr, listener);
        }

        public void dialEnbloc(String dialStr, ICtiListener listener, CallHandle handle, CallControlState intialState) {
            dial(dialStr, listener, handle, intialState);
        }

        /** Digits for the call in progress on line <i>option</i> (any line for 0). */
        public void dialString(String dialStr, int option) {
            synchronized (SipCcAdapter.this) {
                ObservedCall oc = getActiveCall(option);
                if (oc != null) {
                    NativeCCAPICallJni.CCAPICalldial(oc.getCallId(), dialStr);
                }
            }
        }

        public void dialOnLine(String dialStr, ICtiListener listener, int line) {
            synchronized (SipCcAdapter.this) {
                dialNumber(dialingCall(line), dialStr, listener);
            }
        }

        public void setExternalAppInfo(String appName, int inCallMonitor, int bossMode) {
            synchronized (SipCcAdapter.this) {
                externalAppId = appName == null ? "" : appName;
                externalAppUI = inCallMonitor;
            }
        }

        public String getCurrentAppId() {
            synchronized (SipCcAdapter.this) {
                return externalAppId;
            }
        }

        public int getAudibleFeedback() {
            return Dialer.getInstance().getAudibleFeedback();
        }

        public void setAudibleFeedbackInfo(int turnOn) {
            Dialer.getInstance().setAudibleFeedback(turnOn);
        }

        /** 1: the next call is placed by the external application of setExternalAppInfo. */
        public void setExternalAppSourceForDialer(int useDialer) {
            synchronized (SipCcAdapter.this) {
                externalAppSource = useDialer;
            }
        }

        public void featureInvoked(CallControlFeature feature) {
            featureInvoked(CallHandle.NO_CALL_HANDLE, feature);
        }

        /** Ends the calls that are only off hook, with nothing dialed. */
        public void endFakeOffhookCalls() {
            synchronized (SipCcAdapter.this) {
                ObservedCall[] all = calls.getCalls();
                for (int i = 0; i < all.length; i++) {
                    if (all[i].getState() == ObservedCall.STATE_OFFHOOK) {
                        NativeCCAPICallJni.CCAPICallend(all[i].getCallId());
                    }
                }
            }
        }

        public void featureInvoked(CallHandle call, CallControlFeature feature) {
            synchronized (SipCcAdapter.this) {
                callFeature(call, feature);
            }
        }

        /** The hook switch, speed dials and the messages key; other features are not the stack's. */
        public void featureInvoked(Feature feature, int option) {
            synchronized (SipCcAdapter.this) {
                if (feature instanceof HookSwitchFeature) {
                    hookSwitch(0, feature);
                } else if (feature instanceof SpeedDialFeature) {
                    dialNumber(dialingCall(0), ((SpeedDialFeature) feature).getDestinationAddress(), null);
                } else if (feature instanceof MessageFeature) {
                    // the messages key calls the voice mail of its line (instance 0: the first line)
                    int line = ((MessageFeature) feature).getInstance();
                    line = line > 0 ? line : getFirstLine();
                    dialNumber(dialingCall(line), SipLineProperty.getInstance(line).messagesNumber, null);
                } else {
                    debug("featureInvoked: not a call control feature " + feature);
                }
            }
        }

        /** A line key: answers the line's ringing call, or takes an idle line off hook. */
        public void featureInvoked(LineHandle lineKey, Feature feature, int option) {
            synchronized (SipCcAdapter.this) {
                int line = lineKey.getLineInstance();
                if (feature instanceof HookSwitchFeature) {
                    hookSwitch(line, feature);
                } else if (feature instanceof CallControlFeature) {
                    callFeature(lineKey, (CallControlFeature) feature);
                } else if (feature instanceof SpeedDialFeature) {
                    dialNumber(dialingCall(line), ((SpeedDialFeature) feature).getDestinationAddress(), null);
                } else if (feature instanceof LineFeature) {
                    ObservedCall ringing = getCallInState(line, ObservedCall.STATE_RINGIN);
                    if (ringing != null) {
                        NativeCCAPICallJni.CCAPICallanswer(ringing.getCallId());
                    } else if (ObservedCallList.getCallCount(line) == 0) {
                        dialingCall(line);
                    }
                }
            }
        }

        /** The loopback stack asks for no authorization. */
        public void authorizationResponse(CallHandle call, AuthorizationFeature authInfo) {
            debug("authorizationResponse without a request, call=" + call);
        }
    }

    /**
     * A call control feature on the call <i>call</i>, or on no call (NO_CALL_HANDLE, a line
     * handle): the stack request it stands for.
     */
    private void callFeature(CallHandle call, CallControlFeature feature) {
        ObservedCall oc = getCall(call);
        int line = call != null && call.getLineInstance() > 0 ? call.getLineInstance() : 0;
        if (oc == null) {
            if (feature.equals(CallControlFeature.NEW_CALL)) {
                dialingCall(line);
            } else if (feature.equals(CallControlFeature.OFFHOOK) || feature.equals(CallControlFeature.ANSWER)) {
                offHook(line);
            } else if (feature.equals(CallControlFeature.REDIAL)) {
                // with no number to redial no call is taken off hook
                redial(lastDialed.length() > 0 ? dialingCall(line) : 0);
            } else if (feature.equals(CallControlFeature.ONHOOK) || feature.equals(CallControlFeature.END)) {
                onHook();
            } else {
                debug("callFeature: " + feature + " without a call is not supported");
            }
            return;
        }
        int callId = oc.getCallId();
        CallHandle handle = oc.getHandle();
        if (feature.equals(CallControlFeature.END) || feature.equals(CallControlFeature.ONHOOK)) {
            NativeCCAPICallJni.CCAPICallend(callId);
        } else if (feature.equals(CallControlFeature.ANSWER) || feature.equals(CallControlFeature.OFFHOOK)) {
            NativeCCAPICallJni.CCAPICallanswer(callId);
        } else if (feature.equals(CallControlFeature.HOLD)) {
            NativeCCAPICallJni.CCAPICallhold(callId);
        } else if (feature.equals(CallControlFeature.RESUME)) {
            oc.setResuming(oc.getState() == ObservedCall.STATE_HOLD);
            NativeCCAPICallJni.CCAPICallresume(callId);
        } else if (feature.equals(CallControlFeature.NEW_CALL)) {
            dialingCall(oc.getLineId());
        } else if (feature.equals(CallControlFeature.REDIAL)) {
            redial(oc.isDialing() && oc.getState() != ObservedCall.STATE_PROCEED
                    ? callId : dialingCall(oc.getLineId()));
        } else if (feature.equals(CallControlFeature.BACKSPACE)) {
            if (oc.getState() == ObservedCall.STATE_DIALING) {
                NativeCCAPICallJni.CCAPICallbackspace(callId);
                callControlSink.removeDialCharacter(handle);
            }
        } else if (feature.equals(CallControlFeature.TRANSFER)) {
            consultOrComplete(oc, handle.isTrsfConsulted(), false);
        } else if (feature.equals(CallControlFeature.CONFERENCE)) {
            consultOrComplete(oc, handle.isConfConsulted(), true);
        } else if (feature.equals(CallControlFeature.COMPLETE_TRSF) || feature.equals(CallControlFeature.COMPLETE_CONF)) {
            NativeCCAPICallJni.CCAPICallcomplete(callId);
        } else if (feature.equals(CallControlFeature.CANCEL_XFRCONF)) {
            ObservedCall consult = getConsultCall(oc);
            if (consult != null) {
                NativeCCAPICallJni.CCAPICallend(consult.getCallId());
            }
        } else if (feature.equals(CallControlFeature.PARK)) {
            NativeCCAPICallJni.CCAPICallpark(callId);
        } else if (feature.equals(CallControlFeature.BARGE) || feature.equals(CallControlFeature.CBARGE)) {
            NativeCCAPICallJni.CCAPICallbarge(callId);
        } else if (feature.getFeatureId() == DIVERT_EVENT) {
            NativeCCAPICallJni.CCAPICalldivert(callId);
        } else if (feature.getFeatureId() == DIAL_EVENT) {
            NativeCCAPICallJni.CCAPICalldial(callId, "");
        } else {
            debug("callFeature: " + feature + " on " + handle + " is not supported");
        }
    }

    /** The event of the softkey that sends the digits dialed so far. */
    private static final int DIAL_EVENT = 100;

    /** The event of the Divert softkey, which IDIVERT also carries as its data. */
    private static final int DIVERT_EVENT = 31;

    /**
     * A transfer or conference key on a call: on a consultation call of that kind it completes
     * the transfer or conference, on another call it starts one.
     */
    private void consultOrComplete(ObservedCall oc, boolean isConsult, boolean conference) {
        if (isConsult) {
            NativeCCAPICallJni.CCAPICallcomplete(oc.getCallId());
        } else if (getConsultCall(oc) != null) {
            NativeCCAPICallJni.CCAPICallcomplete(oc.getCallId());
        } else {
            int consult = NativeCCAPICallJni.CCAPICallconsult(oc.getCallId(), conference);
            if (consult > 0) {
                dialingCallId = consult;
            }
        }
    }

    /** The consultation call of <i>oc</i> (or <i>oc</i> itself when it is one), else null. */
    private ObservedCall getConsultCall(ObservedCall oc) {
        if (oc.getHandle().isTrsfConsulted() || oc.getHandle().isConfConsulted()) {
            return oc;
        }
        ObservedCall[] all = calls.getCalls();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getLineId() == oc.getLineId()
                    && (all[i].getHandle().isTrsfConsulted() || all[i].getHandle().isConfConsulted())) {
                return all[i];
            }
        }
        return null;
    }

    /**
     * The hook switch: off hook answers a ringing call or takes the line off hook, on hook ends
     * the calls in progress (held calls stay).
     */
    private void hookSwitch(int line, Feature feature) {
        if ("offhookswitch".equals(feature.getData())) {
            offHook(line);
        } else if ("onhookswitch".equals(feature.getData())) {
            onHook();
        }
    }

    private void offHook(int line) {
        ObservedCall ringing = getCallInState(line, ObservedCall.STATE_RINGIN);
        if (ringing == null) {
            ringing = getCallInState(0, ObservedCall.STATE_RINGIN);
        }
        if (ringing != null) {
            NativeCCAPICallJni.CCAPICallanswer(ringing.getCallId());
        } else {
            dialingCall(line);
        }
    }

    private void onHook() {
        ObservedCall[] all = calls.getCalls();
        for (int i = 0; i < all.length; i++) {
            if (!all[i].isHeld() && !all[i].isRingin()) {
                NativeCCAPICallJni.CCAPICallend(all[i].getCallId());
            }
        }
        if (dialingCallId != 0) {
            NativeCCAPICallJni.CCAPICallend(dialingCallId);
            dialingCallId = 0;
        }
    }

    /**
     * The call being dialed (off hook or dialing) on line <i>line</i> (0: any line), else a new
     * call off hook on that line (0: the first line).
     *
     * @return the call id, -1 when the stack has no such line.
     */
    private int dialingCall(int line) {
        if (dialingCallId != 0) {
            ObservedCall dialing = calls.get(dialingCallId);
            if (line == 0 || dialing == null || dialing.getLineId() == line) {
                return dialingCallId;
            }
        }
        ObservedCall oc = getCallInState(line, ObservedCall.STATE_OFFHOOK);
        if (oc == null) {
            oc = getCallInState(line, ObservedCall.STATE_DIALING);
        }
        if (oc != null) {
            return oc.getCallId();
        }
        int id = NativeCCAPICallJni.CCAPICalloriginate(line > 0 ? line : getFirstLine());
        if (id > 0) {
            dialingCallId = id;
        }
        return id;
    }

    /** Dials <i>number</i> on the call <i>callId</i>; the result goes to <i>listener</i>. */
    private void dialNumber(int callId, String number, ICtiListener listener) {
        if (callId <= 0 || number == null) {
            return;
        }
        if (listener != null) {
            ctiListeners.put(new Integer(callId), listener);
        }
        NativeCCAPICallJni.CCAPICalldial(callId, number);
    }

    private void redial(int callId) {
        if (lastDialed.length() > 0) {
            dialNumber(callId, lastDialed, null);
        }
    }

    /* Helpers */

    /** The followed call of <i>handle</i>, null for none or a line handle. */
    private ObservedCall getCall(CallHandle handle) {
        if (handle == null || handle.getValue() < 0) {
            return null;
        }
        return calls.get(handle.getValue());
    }

    /** The first call in <i>state</i> on line <i>line</i> (0: any line). */
    private ObservedCall getCallInState(int line, int state) {
        ObservedCall[] all = calls.getCalls();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getState() == state && (line == 0 || all[i].getLineId() == line)) {
                return all[i];
            }
        }
        return null;
    }

    /** The call in progress on line <i>line</i> (0: any line): being dialed, else connected. */
    private ObservedCall getActiveCall(int line) {
        int[] states = {ObservedCall.STATE_OFFHOOK, ObservedCall.STATE_DIALING, ObservedCall.STATE_CONNECTED};
        for (int i = 0; i < states.length; i++) {
            ObservedCall oc = getCallInState(line, states[i]);
            if (oc != null) {
                return oc;
            }
        }
        return null;
    }

    private int getFirstLine() {
        int first = 0;
        Enumeration e = lines.keys();
        while (e.hasMoreElements()) {
            int line = ((Integer) e.nextElement()).intValue();
            if (first == 0 || line < first) {
                first = line;
            }
        }
        return first;
    }

    /** Field <i>index</i> (0 name, 1 directory number, 2 label) of a line, "" for none. */
    private String getLineValue(int line, int index) {
        String[] values = (String[]) lines.get(new Integer(line));
        return values == null ? "" : values[index];
    }

    private static CallInfo getCallInfo(ObservedCall call) {
        return new CallInfo(call.getCallType(), new CallPartyId(call.getCalledName(), call.getCalledNumber()),
                new CallPartyId(call.getClngName(), call.getClngNumber()));
    }

    private static String getProperty(String name) {
        if (!SystemManager.getPropertyManager().propertyExists(name)) {
            return "";
        }
        String value = SystemManager.getPropertyManager().getProperty(name).toString();
        return value == null ? "" : value.trim();
    }

    /**
     * The call manager list (device.settings.ccmlist) from the configured call managers 1 to 5;
     * the first, which the lines register with, is active while they are registered.
     */
    private static void updateCcmList(boolean isRegistered) {
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.ccmlist")) {
            return;
        }
        Vector items = new Vector();
        for (int i = 1; i <= 5; i++) {
            String prefix = CommonPropertyNames.CALL_MANAGER_N + i;
            String ipv4 = getProperty(prefix + CommonPropertyNames.CALL_MANAGER_N_IPV4_ADDRESS);
            String ipv6 = getProperty(prefix + CommonPropertyNames.CALL_MANAGER_N_IPV6_ADDRESS);
            if (ipv4.length() > 0 || ipv6.length() > 0) {
                items.addElement(new CallAgentListProperty.ListItem(getProperty(prefix + CommonPropertyNames.CALL_MANAGER_N_NAME),
                        getProperty(prefix + ".nameipv6"), ipv4, ipv6, isRegistered && items.isEmpty()
                        ? CallAgentListProperty.STATUS_ACTIVE : CallAgentListProperty.STATUS_STANDBY,
                        CallAgentListProperty.TYPE_NONE, 0));
            }
        }
        CallAgentListProperty.ListItem[] list = new CallAgentListProperty.ListItem[items.size()];
        items.copyInto(list);
        ((CallAgentListProperty) SystemManager.getPropertyManager().getProperty("device.settings.ccmlist")).setItems(list);
    }

    /** A caller id display setting of a line: shown unless the profile says false or 0. */
    private static boolean isShown(String name) {
        String value = getProperty(name);
        return !value.equals("false") && !value.equals("0");
    }

    /* ICallControlBridge: the questions of the mobile phone's call control */

    private final ICallControlBridge ccBridge = new ICallControlBridge() {

        /** The mobile phone starts a call: the connected call goes on hold, a dialing call ends. */
        public boolean waitingToStartNewCall(int timeout) throws CallControlBridgeException, MethodCanceledException {
            synchronized (SipCcAdapter.this) {
                ObservedCall[] all = calls.getCalls();
                for (int i = 0; i < all.length; i++) {
                    int state = all[i].getState();
                    if (state == ObservedCall.STATE_CONNECTED) {
                        NativeCCAPICallJni.CCAPICallhold(all[i].getCallId());
                    } else if (state == ObservedCall.STATE_OFFHOOK || state == ObservedCall.STATE_DIALING) {
                        NativeCCAPICallJni.CCAPICallend(all[i].getCallId());
                    }
                }
                return true;
            }
        }

        public boolean hasActiveCall(int timeout) throws CallControlBridgeException, MethodCanceledException {
            ObservedCall[] all = calls.getCalls();
            for (int i = 0; i < all.length; i++) {
                if (all[i].isConnected() || all[i].isDialing() || all[i].isRingout()) {
                    return true;
                }
            }
            return false;
        }

        public boolean hasRingInCall(int timeout) throws CallControlBridgeException, MethodCanceledException {
            return getCallInState(0, ObservedCall.STATE_RINGIN) != null;
        }

        /** The SIP call control holds calls at the far end only: it has no fake hold. */
        public boolean hasFakeHoldCall(int timeout) throws CallControlBridgeException, MethodCanceledException {
            return false;
        }

        public boolean hasResumingCall(int timeout) throws CallControlBridgeException, MethodCanceledException {
            ObservedCall[] all = calls.getCalls();
            for (int i = 0; i < all.length; i++) {
                if (all[i].isResuming()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The ringer of the SIP calls follows their states in the call agent; the answer is
         * whether a SIP call rings.
         */
        public boolean ringerUpdate(int timeout, boolean isRinger) throws CallControlBridgeException, MethodCanceledException {
            debug("ringerUpdate isRinger=" + isRinger);
            return getCallInState(0, ObservedCall.STATE_RINGIN) != null;
        }
    };

    /* ISubscribe: busy lamp field of the numbers the stack knows */

    private final ISubscribe subscribeService = new ISubscribe() {
        public void subscribe(SubscriptionFeatureId featureId, TransactionId id, BLFSubscriptionData data, INotify.Proxy notify) {
            synchronized (SipCcAdapter.this) {
                State state = getBlfState(data.getSubscribee());
                subscriptions.put(id, new Object[] {featureId, data, notify, state});
                notify.status(featureId, id, state);
            }
        }

        public void unsubscribe(SubscriptionFeatureId featureId, TransactionId id, INotify.Proxy notify) {
            synchronized (SipCcAdapter.this) {
                subscriptions.remove(id);
            }
        }
    };

    /** Tells each subscriber whose number changed its state. */
    private void notifySubscriptions() {
        Enumeration ids = subscriptions.keys();
        while (ids.hasMoreElements()) {
            TransactionId id = (TransactionId) ids.nextElement();
            Object[] s = (Object[]) subscriptions.get(id);
            State state = getBlfState(((BLFSubscriptionData) s[1]).getSubscribee());
            if (state != s[3]) {
                s[3] = state;
                ((INotify.Proxy) s[2]).status((SubscriptionFeatureId) s[0], id, state);
            }
        }
    }

    /**
     * The state of a number: a line of the phone or the far end of one of its calls is alerting
     * while it rings, in use during another call, and a line without calls is idle; a number the
     * stack does not know is unknown.
     */
    private State getBlfState(String number) {
        boolean line = false;
        Enumeration e = lines.keys();
        while (e.hasMoreElements()) {
            Integer instance = (Integer) e.nextElement();
            if (((String[]) lines.get(instance))[1].equals(number)) {
                line = true;
            }
        }
        State state = line ? BLFStates.IDLE : BLFStates.UNKNOWN;
        ObservedCall[] all = calls.getCalls();
        for (int i = 0; i < all.length; i++) {
            boolean here = number.equals(all[i].getClngNumber()) || number.equals(all[i].getCalledNumber());
            if (!here) {
                continue;
            }
            boolean alerting = all[i].isRingin() || all[i].isRingout() || all[i].getState() == ObservedCall.STATE_PROCEED;
            if (alerting && state != BLFStates.IN_USE) {
                state = BLFStates.ALERTING;
            } else if (!alerting) {
                state = BLFStates.IN_USE;
            }
        }
        return state;
    }

    void debug(String msg) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug(getClass().getName(), " ", msg);
        }
    }

    void info(String msg) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(SipCcAdapter.class.getName(), " ", msg);
        }
    }
}
