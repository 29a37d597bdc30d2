/*
 * Carries the five application-key callbacks across a message sink. A Proxy call packs its
 * KeyAction into a ParamMessage tagged with FAMILY and a per-method ID. The Dispatcher that
 * receives the message reads the first parameter back and calls the same method on its wrapped
 * listener. The ID constants of Proxy are the only link between the two sides, so each callback
 * needs its own constant and its own switch case.
 */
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
 * Listener for the application keys (settings, messages, services, directories, information).
 * Proxy turns calls into messages, and Dispatcher turns them back into calls.
 */
public interface IGo4ButtonListener extends Interface {
    /**
     * The Dispatcher compares a message's family ID with this family's ID before it decodes
     * anything; createProxy wraps the given sink in a Proxy.
     */
    public static final MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_GO4;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    public void settings(KeyAction keyAction);

    public void messages(KeyAction keyAction);

    public void services(KeyAction keyAction);

    public void directories(KeyAction keyAction);

    public void information(KeyAction keyAction);

    public static interface Source extends EventSource {
        void addListener(IGo4ButtonListener listener);
        void removeListener(IGo4ButtonListener listener);
    }

    /**
     * Sends each listener call to the sink as a ParamMessage.
     */
    public static final class Proxy extends InterfaceProxy implements IGo4ButtonListener {
        /**
         * The Dispatcher switches on these same constants, so 1 maps to settings, 2 to messages
         * and so on. Each method needs a distinct value, because a repeated value would not
         * compile as a case label.
         */
        private static final short ID_SETTINGS = 1;
        private static final short ID_MESSAGES = 2;
        private static final short ID_SERVICES = 3;
        private static final short ID_DIRECTORIES = 4;
        private static final short ID_INFORMATION = 5;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void settings(KeyAction keyAction) {
            // The KeyAction is the only parameter, so the Dispatcher reads it back as param1.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SETTINGS, keyAction));
        }

        public void messages(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MESSAGES, keyAction));
        }

        public void services(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SERVICES, keyAction));
        }

        public void directories(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DIRECTORIES, keyAction));
        }

        public void information(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_INFORMATION, keyAction));
        }
    }

    public static final class Dispatcher implements MessageSink {
        /**
         * Each decoded call goes to this listener, which is fixed at construction.
         */
        private final IGo4ButtonListener listener;

        public Dispatcher(IGo4ButtonListener listener) {
            this.listener = listener;
        }

        /**
         * Exceptions from the listener are traced at ERROR and not rethrown.
         */
        public void sinkMessage(Message message) {
            try {
                // Catching Exception here also covers a failed cast in the static sinkMessage, not
                // only what the listener throws, so the code that delivered the message never sees
                // either.
                sinkMessage(listener, message);
            } catch (Exception e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(this.getClass().getName(), "?", e.toString());
                }
            }
        }

        private static void sinkMessage(IGo4ButtonListener listener, Message message) {
            // Messages of another family, and unknown IDs, are ignored.
            if (message.getFamily().getID() == FAMILY.getID()) {
                // The cast requires every message of this family to be a ParamMessage, as Proxy
                // builds them; any other Message type throws ClassCastException, which the public
                // sinkMessage traces.
                ParamMessage pmsg = (ParamMessage) message;
                switch (message.getID()) {
                // For example, a message with ID 3 calls listener.services with the KeyAction from
                // param1; an ID outside 1 to 5 matches no case and calls nothing.
                case Proxy.ID_SETTINGS:
                    listener.settings((KeyAction) pmsg.getParam1());
                    break;
                case Proxy.ID_MESSAGES:
                    listener.messages((KeyAction) pmsg.getParam1());
                    break;
                case Proxy.ID_SERVICES:
                    listener.services((KeyAction) pmsg.getParam1());
                    break;
                case Proxy.ID_DIRECTORIES:
                    listener.directories((KeyAction) pmsg.getParam1());
                    break;
                case Proxy.ID_INFORMATION:
                    listener.information((KeyAction) pmsg.getParam1());
                    break;
                }
            }
        }
    }
}
