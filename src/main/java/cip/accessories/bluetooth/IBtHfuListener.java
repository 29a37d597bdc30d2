/*
 * Carries hands-free events between threads as messages instead of direct calls. A caller invokes
 * a method on Proxy, which boxes the arguments into a ParamMessage of FAMILY tagged with a
 * per-method short ID and hands it to its sink. Dispatcher does the reverse: it accepts messages
 * whose family ID matches, unboxes the parameters in the same order and calls the real listener.
 * Proxy's ID constants, the parameter order in each message and the Dispatcher's switch must
 * change together, or events reach the wrong method or fail to cast.
 */
package cip.accessories.bluetooth;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Hands-free unit listener: the call control events that a connected mobile phone's hands-free
 * service brings (service, calls, audio, signal, battery, line number). EmbraceCcAdapter receives
 * them through its Proxy, so they run on its queue.
 */
public interface IBtHfuListener extends Interface {

    /**
     * FAMILY's ID is what the Dispatcher compares each incoming message against.
     */
    MessageFamily FAMILY = new MessageFamily() {
        // No other family may use 8708, because the Dispatcher identifies messages by this number
        // alone; the key expansion module family uses 8706.
        public short getID() {
            return 8708;
        }

        // Each call makes a new Proxy bound to the given sink, and nothing is cached.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    public void HfuInServiceEvt(int dnUpdateFlag, int dateTimeUpdateFlag, int subscriberNumberCallStatus, String subscriberNumber);

    public void HfuOutOfServiceEvt(int reason);

    /**
     * The Dispatcher casts param3 back to char[], so callNumber's type must stay the same on both
     * sides.
     */
    public void HfuCallAddedEvt(int call, int callStatus, char[] callNumber);

    public void HfuCallUpdatedEvt(int call, int callStatus, char[] callNumber);

    public void HfuCallRemovedEvt(int call);

    /**
     * Carries no parameters, so its message holds only the method ID.
     */
    public void HfuAllCallRemovedEvt();

    public void HfuCallAudioEvt(boolean enable);

    public void HfuServiceEvt(boolean ok);

    public void HfuSignalEvt(int level);

    public void HfuBattchgEvt(int level);

    public void HfuUpdateLineDn(String name, String dn, String label, int type);

    public void HfuAppCallheldEvt(int status);

    public void HfuAppVolumeEvt(int level);

    public void HfuAppCallerIdEvt(String number, int type);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        /**
         * The implementation that receives every decoded event; it is set once, in the
         * constructor.
         */
        private final IBtHfuListener listener;

        public Dispatcher(IBtHfuListener listener) {
            this.listener = listener;
        }

        /**
         * Delegates to the static form, so code without a Dispatcher instance can decode a message
         * for any listener.
         */
        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * Messages of other families are ignored, and so is an unknown ID within this family,
         * because the switch has no default. A null where an Integer or Boolean is expected throws
         * NullPointerException when unboxed; Proxy always fills these parameters.
         */
        public static void sinkMessage(IBtHfuListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                // Assumes that every message of this family is a ParamMessage, which is how Proxy
                // builds them.
                ParamMessage m = (ParamMessage) message;
                switch (m.getID()) {
                    case Proxy.ID_HFU_IN_SERVICE_EVT :
                        // The parameters come back in method order: param1 is dnUpdateFlag, param2
                        // dateTimeUpdateFlag, param3 subscriberNumberCallStatus and param4 the
                        // number string.
                        listener.HfuInServiceEvt(((Integer) m.getParam1()).intValue(), ((Integer) m.getParam2()).intValue(), ((Integer) m.getParam3()).intValue(), (String) m.getParam4());
                        break;
                    case Proxy.ID_HFU_OUT_OF_SERVICE_EVT :
                        listener.HfuOutOfServiceEvt(((Integer) m.getParam1()).intValue());
                        break;
                    case Proxy.ID_HFU_CALL_ADDED_EVT :
                        listener.HfuCallAddedEvt(((Integer) m.getParam1()).intValue(), ((Integer) m.getParam2()).intValue(), (char[]) m.getParam3());
                        break;
                    case Proxy.ID_HFU_CALL_UPDATED_EVT :
                        listener.HfuCallUpdatedEvt(((Integer) m.getParam1()).intValue(), ((Integer) m.getParam2()).intValue(), (char[]) m.getParam3());
                        break;
                    case Proxy.ID_HFU_CALL_REMOVED_EVT :
                        listener.HfuCallRemovedEvt(((Integer) m.getParam1()).intValue());
                        break;
                    case Proxy.ID_HFU_ALL_CALL_REMOVED_EVT :
                        listener.HfuAllCallRemovedEvt();
                        break;
                    case Proxy.ID_HFU_CALL_AUDIO_EVT :
                        listener.HfuCallAudioEvt(((Boolean) m.getParam1()).booleanValue());
                        break;
                    case Proxy.ID_HFU_SERVICE_EVT :
                        listener.HfuServiceEvt(((Boolean) m.getParam1()).booleanValue());
                        break;
                    case Proxy.ID_HFU_SIGNAL_EVT :
                        listener.HfuSignalEvt(((Integer) m.getParam1()).intValue());
                        break;
                    case Proxy.ID_HFU_BATTCHG_EVT :
                        listener.HfuBattchgEvt(((Integer) m.getParam1()).intValue());
                        break;
                    case Proxy.ID_HFU_UPDATE_LINE_DN :
                        // The three String parameters are only cast, so a null name, dn or label
                        // reaches the listener as null; only type is unboxed.
                        listener.HfuUpdateLineDn((String) m.getParam1(), (String) m.getParam2(), (String) m.getParam3(), ((Integer) m.getParam4()).intValue());
                        break;
                    case Proxy.ID_HFU_APP_CALLHELD_EVT :
                        listener.HfuAppCallheldEvt(((Integer) m.getParam1()).intValue());
                        break;
                    case Proxy.ID_HFU_APP_VOLUME_EVT :
                        listener.HfuAppVolumeEvt(((Integer) m.getParam1()).intValue());
                        break;
                    case Proxy.ID_HFU_APP_CALLER_ID_EVT :
                        listener.HfuAppCallerIdEvt((String) m.getParam1(), ((Integer) m.getParam2()).intValue());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IBtHfuListener {

        /**
         * IDs 1 to 14 need only be unique within this family, since the Dispatcher checks the
         * family first; the key expansion module also uses 1 and 2.
         */
        private static final short ID_HFU_IN_SERVICE_EVT = 1;
        private static final short ID_HFU_OUT_OF_SERVICE_EVT = 2;
        private static final short ID_HFU_CALL_ADDED_EVT = 3;
        private static final short ID_HFU_CALL_UPDATED_EVT = 4;
        private static final short ID_HFU_CALL_REMOVED_EVT = 5;
        private static final short ID_HFU_ALL_CALL_REMOVED_EVT = 6;
        private static final short ID_HFU_CALL_AUDIO_EVT = 7;
        private static final short ID_HFU_SERVICE_EVT = 8;
        private static final short ID_HFU_SIGNAL_EVT = 9;
        private static final short ID_HFU_BATTCHG_EVT = 10;
        private static final short ID_HFU_UPDATE_LINE_DN = 11;
        private static final short ID_HFU_APP_CALLHELD_EVT = 12;
        private static final short ID_HFU_APP_VOLUME_EVT = 13;
        private static final short ID_HFU_APP_CALLER_ID_EVT = 14;

        /**
         * The sink goes to InterfaceProxy, and each method below reads it back with getSink().
         */
        public Proxy(MessageSink sink) {
            super(sink);
        }

        /**
         * Boxes the three int flags and passes subscriberNumber as it is. No result returns to the
         * caller, and what happens next depends on the sink.
         */
        public void HfuInServiceEvt(int dnUpdateFlag, int dateTimeUpdateFlag, int subscriberNumberCallStatus, String subscriberNumber) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_IN_SERVICE_EVT, new Integer(dnUpdateFlag), new Integer(dateTimeUpdateFlag), new Integer(subscriberNumberCallStatus), subscriberNumber));
        }

        public void HfuOutOfServiceEvt(int reason) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_OUT_OF_SERVICE_EVT, new Integer(reason)));
        }

        public void HfuCallAddedEvt(int call, int callStatus, char[] callNumber) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_CALL_ADDED_EVT, new Integer(call), new Integer(callStatus), callNumber));
        }

        public void HfuCallUpdatedEvt(int call, int callStatus, char[] callNumber) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_CALL_UPDATED_EVT, new Integer(call), new Integer(callStatus), callNumber));
        }

        public void HfuCallRemovedEvt(int call) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_CALL_REMOVED_EVT, new Integer(call)));
        }

        public void HfuAllCallRemovedEvt() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_ALL_CALL_REMOVED_EVT));
        }

        public void HfuCallAudioEvt(boolean enable) {
            // Uses the shared Boolean constants instead of allocating a new Boolean for each
            // event.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_CALL_AUDIO_EVT, enable ? Boolean.TRUE : Boolean.FALSE));
        }

        public void HfuServiceEvt(boolean ok) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_SERVICE_EVT, ok ? Boolean.TRUE : Boolean.FALSE));
        }

        public void HfuSignalEvt(int level) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_SIGNAL_EVT, new Integer(level)));
        }

        public void HfuBattchgEvt(int level) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_BATTCHG_EVT, new Integer(level)));
        }

        public void HfuUpdateLineDn(String name, String dn, String label, int type) {
            // Order name, dn, label, type becomes param1 to param4, matching the Dispatcher's
            // casts.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_UPDATE_LINE_DN, name, dn, label, new Integer(type)));
        }

        public void HfuAppCallheldEvt(int status) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_APP_CALLHELD_EVT, new Integer(status)));
        }

        public void HfuAppVolumeEvt(int level) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_APP_VOLUME_EVT, new Integer(level)));
        }

        public void HfuAppCallerIdEvt(String number, int type) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_APP_CALLER_ID_EVT, number, new Integer(type)));
        }
    }
}
