package cip.g3.userio;

import cip.logger.Level;
import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener for input events by event family (the native event type), for the families without a
 * listener of their own, such as call services (15). Proxy turns calls into messages, and
 * Dispatcher turns them back into calls.
 */
public interface IInputListener extends Interface {
    /**
     * Dispatcher compares a message's family ID with this one and ignores messages of any other
     * family.
     */
    public static final MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_INPUT;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    public void processInput(int eventFamily, int value, KeyAction keyAction);

    public static interface Source extends EventSource {
        void addListener(IInputListener listener, int eventFamily);
        void removeListener(IInputListener listener, int eventFamily);
    }

    /**
     * Sends each listener call to the sink as a ParamMessage.
     */
    public static final class Proxy extends InterfaceProxy implements IInputListener {
        private static final short ID_PROCESSINPUT = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void processInput(int eventFamily, int value, KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PROCESSINPUT, new Integer(eventFamily), new Integer(value), keyAction));
        }
    }

    /**
     * Unpacks messages from Proxy and calls the wrapped listener on the thread that sinks the
     * message.
     */
    public static final class Dispatcher implements MessageSink {
        private final IInputListener listener;

        public Dispatcher(IInputListener listener) {
            this.listener = listener;
        }

        /**
         * Exceptions from the listener are traced at ERROR and not rethrown.
         */
        public void sinkMessage(Message message) {
            try {
                sinkMessage(listener, message);
            } catch (Exception e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(this.getClass().getName(), "?", e.toString());
                }
            }
        }

        private static void sinkMessage(IInputListener listener, Message message) {
            // Messages of another family, and unknown IDs, are ignored.
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage pmsg = (ParamMessage) message;
                switch (message.getID()) {
                case Proxy.ID_PROCESSINPUT:
                    listener.processInput(((Integer) pmsg.getParam1()).intValue(), ((Integer) pmsg.getParam2()).intValue(), (KeyAction) pmsg.getParam3());
                    break;
                }
            }
        }
    }
}
