package cip.callagent;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * The answer to a dialing request of the ICti service: the result, the call's info and state,
 * and the directory number of the line it was placed on.
 */
public interface ICtiListener extends Interface {

    /**
     * Messages of any other family are ignored by the Dispatcher.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 2565;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /**
     * The results of a dialing request.
     */
    public static final class CtiResultCodes {
        public static final CtiResultCodes OK = new CtiResultCodes("OK");
        public static final CtiResultCodes BUSY = new CtiResultCodes("BUSY");
        public static final CtiResultCodes ERROR = new CtiResultCodes("ERROR");
        public static final CtiResultCodes ERROR_WHISPER = new CtiResultCodes("ERROR_WHISPER");

        private final String name;

        private CtiResultCodes(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }


    /* Methods */

    public void callStatus(ICtiListener.CtiResultCodes status, CallInfo callInfo, CallControlState state, String deviceName);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final ICtiListener listener;

        public Dispatcher(ICtiListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(ICtiListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                // More than eight parameters travel as one Object[] in param1.
                switch (paramMessage.getID()) {
                    case Proxy.ID_CALL_STATUS : {
                        listener.callStatus((ICtiListener.CtiResultCodes) paramMessage.getParam1(), (CallInfo) paramMessage.getParam2(), (CallControlState) paramMessage.getParam3(), (String) paramMessage.getParam4());
                        break;
                    }
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements ICtiListener {

        private static final short ID_CALL_STATUS = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void callStatus(ICtiListener.CtiResultCodes status, CallInfo callInfo, CallControlState state, String deviceName) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_STATUS, status, callInfo, state, deviceName));
        }

    }
}
