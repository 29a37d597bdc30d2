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
 * Listener for the display (screen control) key. Proxy turns calls into messages, and Dispatcher
 * turns them back into calls.
 */
public interface IScreenCtrlListener extends Interface {
    /**
     * Dispatcher compares a message's family ID with this one and ignores messages of any other
     * family.
     */
    public static final MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_SCREEN_CONTROL;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    public void display(KeyAction keyAction);

    public static interface Source extends EventSource {
        void addListener(IScreenCtrlListener listener);
        void removeListener(IScreenCtrlListener listener);
    }

    /**
     * Sends each listener call to the sink as a ParamMessage.
     */
    public static final class Proxy extends InterfaceProxy implements IScreenCtrlListener {
        private static final short ID_DISPLAY = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void display(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DISPLAY, keyAction));
        }
    }

    /**
     * Unpacks messages from Proxy and calls the wrapped listener on the thread that sinks the
     * message.
     */
    public static final class Dispatcher implements MessageSink {
        private final IScreenCtrlListener listener;

        public Dispatcher(IScreenCtrlListener listener) {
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

        private static void sinkMessage(IScreenCtrlListener listener, Message message) {
            // Messages of another family, and unknown IDs, are ignored.
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage pmsg = (ParamMessage) message;
                switch (message.getID()) {
                case Proxy.ID_DISPLAY:
                    listener.display((KeyAction) pmsg.getParam1());
                    break;
                }
            }
        }
    }
}
