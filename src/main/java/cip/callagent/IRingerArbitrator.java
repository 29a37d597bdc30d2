package cip.callagent;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * The ringer arbitrator as the call agent's queue serves it: it starts the ringer again for the
 * highest pending request.
 */
public interface IRingerArbitrator extends Interface {

    /**
     * Messages of any other family are ignored by the Dispatcher.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 2570;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };


    /* Methods */

    public void kickstartRinger();

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IRingerArbitrator listener;

        public Dispatcher(IRingerArbitrator listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IRingerArbitrator listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                // More than eight parameters travel as one Object[] in param1.
                switch (paramMessage.getID()) {
                    case Proxy.ID_KICKSTART_RINGER : {
                        listener.kickstartRinger();
                        break;
                    }
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IRingerArbitrator {

        private static final short ID_KICKSTART_RINGER = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void kickstartRinger() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_KICKSTART_RINGER));
        }

    }
}
