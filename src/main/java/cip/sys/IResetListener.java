/*
 * Carries reset-state changes across a message queue: a caller holding the Proxy calls
 * statusChanged, the Proxy wraps the ResetStatusData in a ParamMessage of this FAMILY and hands it
 * to its sink, and the Dispatcher on the receiving side checks the family, matches the id and
 * calls the real listener with the data cast back to ResetStatusData. Proxy and Dispatcher share
 * the private id constant, so both must change together.
 */
package cip.sys;

/**
 * Listener of the reset service (IReset): it hears each change of the reset state.
 */
public interface IResetListener extends Interface {

    /**
     * The Dispatcher tells families apart by this id alone, so it must not equal another family's
     * id, such as 1536 of IModule or 1537 of ITimerListener.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 1542;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /** The reset state changed; <i>data</i> is the new state. */
    public void statusChanged(ResetService.ResetStatusData data);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IResetListener listener;

        public Dispatcher(IResetListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * Static so a message can be routed to any listener without building a Dispatcher; a
         * message of another family, or one with an unknown id, is dropped without a call.
         */
        public static void sinkMessage(IResetListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_STATUS_CHANGED :
                        listener.statusChanged((ResetService.ResetStatusData) paramMessage.getParam1());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IResetListener {

        private static final short ID_STATUS_CHANGED = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void statusChanged(ResetService.ResetStatusData data) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STATUS_CHANGED, data));
        }
    }
}
