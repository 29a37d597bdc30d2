/*
 * Defines the audio gateway calls as messages. Each Proxy method packs its ID and arguments into a
 * ParamMessage of FAMILY and hands it to its sink. The Dispatcher, as a MessageSink, unpacks such
 * a message and makes the same call on a real listener. FAMILY ties the two together: createProxy
 * builds a Proxy over a given sink, and the Dispatcher accepts only messages whose family ID
 * equals FAMILY's. No call returns a value, so results can come back only through objects passed
 * in, such as the BtHfgInfo of getInfo.
 */
package cip.accessories.bluetooth;

import cip.callagent.Call;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Bluetooth hands-free audio gateway interface: call state changes of the phone go to the
 * connected headset, and the headset's requests (answer, hang up, dial, DTMF ...) come back as
 * calls on the phone. BtHfgEventManager implements it and registers it as a service; callers get
 * its Proxy, so every call runs on its queue.
 */
public interface IBtHfgAudioGtwy extends Interface {

    /**
     * FAMILY's ID is what the Dispatcher compares each incoming message against.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 8707;
        }

        // Each call returns a new Proxy bound to the given sink.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    public void callState(CallControlState prevCallControlState, CallControlState callControlState, CallHandle callHandle);

    public void processCallConnected(Call c);

    public void processCallRingin(Call c);

    public void processCallRingout(Call c);

    public void processCallHold(Call c);

    public void processCallOnhook(Call c);

    public void notifyAlerting(Call call, BtHfgCallIndex callIdx);

    public void sendCallerId(BtHfgCallIndex callIdx, BtHfgNumber number);

    /**
     * These take Boolean and Integer rather than primitives because the values travel as message
     * parameters and the Dispatcher casts them back from getParam1.
     */
    public void notifyService(Boolean notify);

    public void notifyRoam(Boolean notify);

    public void notifySignal(Integer level);

    public void notifyBattery(Integer level);

    /**
     * Has no return value, so any answer has to come back through the BtHfgInfo passed in. Through
     * a Proxy, that happens only once the sink has delivered the message.
     */
    public void getInfo(BtHfgInfo info);

    public void resetAllCalls();

    public void doAnswer();

    public void doHangUp();

    /**
     * These take the whole event so the listener can read the request data from its params.
     */
    public void doOutgoing(BtHfgEventInfo eventInfo);

    public void doDtmf(BtHfgEventInfo eventInfo);

    public void doJoin();

    public void doHoldAndAccept();

    public void doReleaseAndAccept();

    public void doSubscriberNumberReq();

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        /**
         * The real implementation that decoded calls go to.
         */
        private final IBtHfgAudioGtwy listener;

        public Dispatcher(IBtHfgAudioGtwy listener) {
            this.listener = listener;
        }

        /**
         * The instance form serves for registration as a sink and delegates to the static form.
         * The static form also lets code decode a message for any listener without a Dispatcher.
         */
        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IBtHfgAudioGtwy listener, Message message) {
            // Messages of any other family are ignored without error, as are IDs with no case
            // below.
            if (message.getFamily().getID() == FAMILY.getID()) {
                // The cast comes after the family check; a FAMILY message that is not a
                // ParamMessage would throw ClassCastException here.
                ParamMessage m = (ParamMessage) message;
                switch (m.getID()) {
                    case Proxy.ID_CALL_STATE :
                        // Parameters are read back in the order the Proxy packed them. callState
                        // is the only call with three parameters, so param3 holds the handle.
                        listener.callState((CallControlState) m.getParam1(), (CallControlState) m.getParam2(), (CallHandle) m.getParam3());
                        break;
                    case Proxy.ID_PROCESS_CALL_CONNECTED :
                        listener.processCallConnected((Call) m.getParam1());
                        break;
                    case Proxy.ID_PROCESS_CALL_RINGIN :
                        listener.processCallRingin((Call) m.getParam1());
                        break;
                    case Proxy.ID_PROCESS_CALL_RINGOUT :
                        listener.processCallRingout((Call) m.getParam1());
                        break;
                    case Proxy.ID_PROCESS_CALL_HOLD :
                        listener.processCallHold((Call) m.getParam1());
                        break;
                    case Proxy.ID_PROCESS_CALL_ONHOOK :
                        listener.processCallOnhook((Call) m.getParam1());
                        break;
                    case Proxy.ID_NOTIFY_ALERTING :
                        // The casts must match what the Proxy put in each slot. A mismatch fails
                        // here with ClassCastException on the dispatching side, not where the call
                        // was made.
                        listener.notifyAlerting((Call) m.getParam1(), (BtHfgCallIndex) m.getParam2());
                        break;
                    case Proxy.ID_SEND_CALLER_ID :
                        listener.sendCallerId((BtHfgCallIndex) m.getParam1(), (BtHfgNumber) m.getParam2());
                        break;
                    case Proxy.ID_NOTIFY_SERVICE :
                        listener.notifyService((Boolean) m.getParam1());
                        break;
                    case Proxy.ID_NOTIFY_ROAM :
                        listener.notifyRoam((Boolean) m.getParam1());
                        break;
                    case Proxy.ID_NOTIFY_SIGNAL :
                        listener.notifySignal((Integer) m.getParam1());
                        break;
                    case Proxy.ID_NOTIFY_BATTERY :
                        listener.notifyBattery((Integer) m.getParam1());
                        break;
                    case Proxy.ID_GET_INFO :
                        listener.getInfo((BtHfgInfo) m.getParam1());
                        break;
                    case Proxy.ID_RESET_ALL_CALLS :
                        // Calls without arguments read no parameters.
                        listener.resetAllCalls();
                        break;
                    case Proxy.ID_DO_ANSWER :
                        listener.doAnswer();
                        break;
                    case Proxy.ID_DO_HANG_UP :
                        listener.doHangUp();
                        break;
                    case Proxy.ID_DO_OUTGOING :
                        listener.doOutgoing((BtHfgEventInfo) m.getParam1());
                        break;
                    case Proxy.ID_DO_DTMF :
                        listener.doDtmf((BtHfgEventInfo) m.getParam1());
                        break;
                    case Proxy.ID_DO_JOIN :
                        listener.doJoin();
                        break;
                    case Proxy.ID_DO_HOLD_AND_ACCEPT :
                        listener.doHoldAndAccept();
                        break;
                    case Proxy.ID_DO_RELEASE_AND_ACCEPT :
                        listener.doReleaseAndAccept();
                        break;
                    case Proxy.ID_DO_SUBSCRIBER_NUMBER_REQ :
                        listener.doSubscriberNumberReq();
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IBtHfgAudioGtwy {

        /**
         * Each ID selects one case in Dispatcher.sinkMessage, and IDs must stay unique within
         * FAMILY. A new method needs a new ID, a Proxy method and a matching case, or its messages
         * are dropped.
         */
        private static final short ID_CALL_STATE = 1;
        private static final short ID_PROCESS_CALL_CONNECTED = 2;
        private static final short ID_PROCESS_CALL_RINGIN = 3;
        private static final short ID_PROCESS_CALL_RINGOUT = 4;
        private static final short ID_PROCESS_CALL_HOLD = 5;
        private static final short ID_PROCESS_CALL_ONHOOK = 6;
        private static final short ID_NOTIFY_ALERTING = 7;
        private static final short ID_SEND_CALLER_ID = 8;
        private static final short ID_NOTIFY_SERVICE = 9;
        private static final short ID_NOTIFY_ROAM = 10;
        private static final short ID_NOTIFY_SIGNAL = 11;
        private static final short ID_NOTIFY_BATTERY = 12;
        private static final short ID_GET_INFO = 13;
        private static final short ID_RESET_ALL_CALLS = 14;
        private static final short ID_DO_ANSWER = 15;
        private static final short ID_DO_HANG_UP = 16;
        private static final short ID_DO_OUTGOING = 17;
        private static final short ID_DO_DTMF = 18;
        private static final short ID_DO_JOIN = 19;
        private static final short ID_DO_HOLD_AND_ACCEPT = 20;
        private static final short ID_DO_RELEASE_AND_ACCEPT = 21;
        private static final short ID_DO_SUBSCRIBER_NUMBER_REQ = 22;

        /**
         * The sink passed here is what every method below sends to. With a Dispatcher as the sink,
         * calls reach the listener on the caller's thread.
         */
        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void callState(CallControlState prevCallControlState, CallControlState callControlState, CallHandle callHandle) {
            // Each call builds a new ParamMessage naming FAMILY, this proxy, the ID and the
            // arguments in order: previous state, new state, handle.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_STATE, prevCallControlState, callControlState, callHandle));
        }

        public void processCallConnected(Call c) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PROCESS_CALL_CONNECTED, c));
        }

        public void processCallRingin(Call c) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PROCESS_CALL_RINGIN, c));
        }

        public void processCallRingout(Call c) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PROCESS_CALL_RINGOUT, c));
        }

        public void processCallHold(Call c) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PROCESS_CALL_HOLD, c));
        }

        public void processCallOnhook(Call c) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PROCESS_CALL_ONHOOK, c));
        }

        public void notifyAlerting(Call call, BtHfgCallIndex callIdx) {
            // Takes two parameters, the Call first and then the call index, matching the casts in
            // the ID_NOTIFY_ALERTING case.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_ALERTING, call, callIdx));
        }

        public void sendCallerId(BtHfgCallIndex callIdx, BtHfgNumber number) {
            // The index goes first and the number second; the Dispatcher reads them in that order.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SEND_CALLER_ID, callIdx, number));
        }

        public void notifyService(Boolean notify) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_SERVICE, notify));
        }

        public void notifyRoam(Boolean notify) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_ROAM, notify));
        }

        public void notifySignal(Integer level) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_SIGNAL, level));
        }

        public void notifyBattery(Integer level) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_BATTERY, level));
        }

        public void getInfo(BtHfgInfo info) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_GET_INFO, info));
        }

        public void resetAllCalls() {
            // No-argument calls use the ParamMessage form with only the family, the proxy and the
            // ID.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESET_ALL_CALLS));
        }

        public void doAnswer() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DO_ANSWER));
        }

        public void doHangUp() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DO_HANG_UP));
        }

        public void doOutgoing(BtHfgEventInfo eventInfo) {
            // The whole BtHfgEventInfo goes as the single parameter and is cast back in the
            // ID_DO_OUTGOING case.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DO_OUTGOING, eventInfo));
        }

        public void doDtmf(BtHfgEventInfo eventInfo) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DO_DTMF, eventInfo));
        }

        public void doJoin() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DO_JOIN));
        }

        public void doHoldAndAccept() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DO_HOLD_AND_ACCEPT));
        }

        public void doReleaseAndAccept() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DO_RELEASE_AND_ACCEPT));
        }

        public void doSubscriberNumberReq() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DO_SUBSCRIBER_NUMBER_REQ));
        }
    }
}
