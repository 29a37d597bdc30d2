/*
 * Carries the three hook-switch events across a message sink with no payload. A Proxy call sends a
 * ParamMessage that holds only FAMILY, the proxy and an ID. The Dispatcher calls onHook, offHook
 * or flashHook on its listener according to that ID, using the same constants, which are all that
 * tells the three events apart.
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
 * Listener for the hook switch: on hook, off hook and flash hook. Proxy turns calls into messages,
 * and Dispatcher turns them back into calls.
 */
public interface IHookSwitchListener extends Interface {
    /**
     * The Dispatcher checks a message's family ID against this ID before switching; createProxy
     * wraps a sink in a Proxy.
     */
    public static final MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_HOOK_SWITCH;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    public void onHook();

    public void offHook();

    public void flashHook();

    public static interface Source extends EventSource {
        void addListener(IHookSwitchListener listener);
        void removeListener(IHookSwitchListener listener);
    }

    /**
     * Sends each listener call to the sink as a ParamMessage.
     */
    public static final class Proxy extends InterfaceProxy implements IHookSwitchListener {
        /**
         * 1, 2 and 3 select onHook, offHook and flashHook in the Dispatcher switch, so each event
         * needs its own value.
         */
        private static final short ID_ONHOOK = 1;
        private static final short ID_OFFHOOK = 2;
        private static final short ID_FLASHHOOK = 3;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void onHook() {
            // No parameters are packed, since the hook events carry none.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ONHOOK));
        }

        public void offHook() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_OFFHOOK));
        }

        public void flashHook() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_FLASHHOOK));
        }
    }

    public static final class Dispatcher implements MessageSink {
        /**
         * Each decoded event goes to this listener, set once in the constructor.
         */
        private final IHookSwitchListener listener;

        public Dispatcher(IHookSwitchListener listener) {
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

        private static void sinkMessage(IHookSwitchListener listener, Message message) {
            // Messages of another family, and unknown IDs, are ignored.
            if (message.getFamily().getID() == FAMILY.getID()) {
                // No cast to ParamMessage is made here, so any Message of this family with ID 1 to
                // 3 triggers a call; for example, ID 2 calls offHook whatever the message's class.
                switch (message.getID()) {
                case Proxy.ID_ONHOOK:
                    listener.onHook();
                    break;
                case Proxy.ID_OFFHOOK:
                    listener.offHook();
                    break;
                case Proxy.ID_FLASHHOOK:
                    listener.flashHook();
                    break;
                }
            }
        }
    }
}
