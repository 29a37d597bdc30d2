/*
 * Passes navigation-key events as messages instead of direct calls. FAMILY.createProxy wraps a
 * sink in a Proxy; each of the Proxy's nine methods sends a ParamMessage of FAMILY holding that
 * method's short ID and the KeyAction. A Dispatcher, itself a sink, wraps the real listener, drops
 * messages whose family ID differs, and maps each ID back to its method. Both sides read the same
 * ID constants, so renumbering them changes which method a message reaches.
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
 * Listener for the navigation cluster: the four directions, the diagonals and select. Proxy
 * turns calls into messages, and Dispatcher turns them back into calls.
 */
public interface INavigationListener extends Interface {
    /**
     * Dispatcher compares a message's family ID with this one and ignores messages of any other
     * family.
     */
    public static final MessageFamily FAMILY = new MessageFamily() {
        // Dispatcher tells families apart only by this number, so it must not equal the ID of any
        // other family whose messages can reach the same sink.
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_NAVIGATION;
        }

        // The Proxy holds the sink; every navigation call made on it becomes one message to that
        // sink.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /**
     * The direction or select key is given by which method is called; the argument is only the
     * KeyAction.
     */
    public void navUp(KeyAction keyAction);

    public void navDown(KeyAction keyAction);

    public void navLeft(KeyAction keyAction);

    public void navRight(KeyAction keyAction);

    public void navUpLeft(KeyAction keyAction);

    public void navUpRight(KeyAction keyAction);

    public void navDownLeft(KeyAction keyAction);

    public void navDownRight(KeyAction keyAction);

    public void navSelect(KeyAction keyAction);

    /**
     * Listeners register without an event family argument, unlike IInputListener.Source.
     */
    public static interface Source extends EventSource {
        void addListener(INavigationListener listener);
        void removeListener(INavigationListener listener);
    }

    /**
     * Sends each listener call to the sink as a ParamMessage.
     */
    public static final class Proxy extends InterfaceProxy implements INavigationListener {
        /**
         * IDs 1 to 9, one per method; for example navDownRight sends 8, and case 8 in Dispatcher
         * calls navDownRight. Adding a method means adding an unused ID here and a case there.
         */
        private static final short ID_NAVUP = 1;
        private static final short ID_NAVDOWN = 2;
        private static final short ID_NAVLEFT = 3;
        private static final short ID_NAVRIGHT = 4;
        private static final short ID_NAVUPLEFT = 5;
        private static final short ID_NAVUPRIGHT = 6;
        private static final short ID_NAVDOWNLEFT = 7;
        private static final short ID_NAVDOWNRIGHT = 8;
        private static final short ID_NAVSELECT = 9;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        /**
         * The message carries keyAction as param1 and is passed to the sink directly; the thread
         * that runs the listener depends on that sink.
         */
        public void navUp(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NAVUP, keyAction));
        }

        public void navDown(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NAVDOWN, keyAction));
        }

        public void navLeft(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NAVLEFT, keyAction));
        }

        public void navRight(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NAVRIGHT, keyAction));
        }

        public void navUpLeft(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NAVUPLEFT, keyAction));
        }

        public void navUpRight(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NAVUPRIGHT, keyAction));
        }

        public void navDownLeft(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NAVDOWNLEFT, keyAction));
        }

        public void navDownRight(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NAVDOWNRIGHT, keyAction));
        }

        public void navSelect(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NAVSELECT, keyAction));
        }
    }

    /**
     * Unpacks messages from Proxy and calls the wrapped listener on the thread that sinks the
     * message.
     */
    public static final class Dispatcher implements MessageSink {
        /**
         * Set once in the constructor; every dispatched call goes to this listener.
         */
        private final INavigationListener listener;

        public Dispatcher(INavigationListener listener) {
            this.listener = listener;
        }

        /**
         * Exceptions from the listener are traced at ERROR and not rethrown.
         */
        public void sinkMessage(Message message) {
            // Exceptions from the casts below or from the listener are caught here and not passed
            // on to whoever sank the message.
            try {
                sinkMessage(listener, message);
            } catch (Exception e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    // The method name is traced as "?" and only the exception's toString is kept.
                    TraceDefaults.traceInterface.error(this.getClass().getName(), "?", e.toString());
                }
            }
        }

        private static void sinkMessage(INavigationListener listener, Message message) {
            // Messages of another family, and unknown IDs, are ignored.
            if (message.getFamily().getID() == FAMILY.getID()) {
                // Reached only for this family; a non-ParamMessage of this family throws
                // ClassCastException here, which the caller traces.
                ParamMessage pmsg = (ParamMessage) message;
                // IDs with no case, such as 0 or 10, fall through and nothing is called.
                switch (message.getID()) {
                case Proxy.ID_NAVUP:
                    // param1 is cast back to KeyAction; anything else in it throws
                    // ClassCastException.
                    listener.navUp((KeyAction) pmsg.getParam1());
                    break;
                case Proxy.ID_NAVDOWN:
                    listener.navDown((KeyAction) pmsg.getParam1());
                    break;
                case Proxy.ID_NAVLEFT:
                    listener.navLeft((KeyAction) pmsg.getParam1());
                    break;
                case Proxy.ID_NAVRIGHT:
                    listener.navRight((KeyAction) pmsg.getParam1());
                    break;
                case Proxy.ID_NAVUPLEFT:
                    listener.navUpLeft((KeyAction) pmsg.getParam1());
                    break;
                case Proxy.ID_NAVUPRIGHT:
                    listener.navUpRight((KeyAction) pmsg.getParam1());
                    break;
                case Proxy.ID_NAVDOWNLEFT:
                    listener.navDownLeft((KeyAction) pmsg.getParam1());
                    break;
                case Proxy.ID_NAVDOWNRIGHT:
                    listener.navDownRight((KeyAction) pmsg.getParam1());
                    break;
                case Proxy.ID_NAVSELECT:
                    listener.navSelect((KeyAction) pmsg.getParam1());
                    break;
                }
            }
        }
    }
}
