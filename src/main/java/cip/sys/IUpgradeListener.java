/*
 * Carries upgrade-status changes across a message queue: the Proxy wraps each new UpgradeStatusIF
 * in a ParamMessage of this FAMILY and hands it to its sink, and the Dispatcher on the receiving
 * side checks the family and id and calls the real listener with the status cast back. Proxy and
 * Dispatcher share the private id constant, so they must change together.
 */
package cip.sys;

/**
 * Listener of the firmware upgrade service (IUpgradeService).
 */
public interface IUpgradeListener extends Interface {

    /**
     * Must stay distinct from the other families' ids, such as 1542 of IResetListener, since the
     * Dispatcher compares ids only.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 1544;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /** The upgrade status changed; <i>upgradeStatus</i> is the new status. */
    public void statusChanged(UpgradeStatusIF upgradeStatus);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IUpgradeListener listener;

        public Dispatcher(IUpgradeListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * Static so a caller can dispatch to a listener directly; messages of other families or
         * unknown ids are ignored.
         */
        public static void sinkMessage(IUpgradeListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_STATUS_CHANGED :
                        listener.statusChanged((UpgradeStatusIF) paramMessage.getParam1());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IUpgradeListener {

        private static final short ID_STATUS_CHANGED = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void statusChanged(UpgradeStatusIF upgradeStatus) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STATUS_CHANGED, upgradeStatus));
        }
    }
}
