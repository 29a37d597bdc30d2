/*
 * Subscription notices travel as messages. A call to status, unavailable or reject on a Proxy
 * wraps its arguments in a ParamMessage of this family, tagged with a short id, and hands it to
 * the Proxy's sink. On the receiving side, a Dispatcher reads the id, takes the parameters back
 * out in the same order and calls the matching method on its INotify listener. The ids in Proxy
 * and the parameter order in Dispatcher must agree, or arguments reach the wrong method or fail
 * their casts.
 */
package cip.snf;

import cip.app.State;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * What a subscriber hears of its subscription (ISubscribe): the state of the subscribed feature,
 * that the state is not known for now, or that the subscription was refused.
 */
public interface INotify extends Interface {

    /**
     * Messages of any other family are ignored by the Dispatcher.
     */
    MessageFamily FAMILY = new MessageFamily() {
        // The Dispatcher compares this id with each incoming message's family; ISubscribe uses
        // 2573.
        public short getID() {
            return 2574;
        }

        // Builds a Proxy bound to the given sink, so messages sent through it carry this family.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };


    /* Methods */

    public void status(SubscriptionFeatureId featureId, TransactionId id, State state);

    public void unavailable(SubscriptionFeatureId featureId, TransactionId id);

    public void reject(SubscriptionFeatureId featureId, TransactionId id);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final INotify listener;

        public Dispatcher(INotify listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * The static form lets a caller dispatch to any listener without creating a Dispatcher. A
         * message of this family whose id matches no case falls through the switch and does
         * nothing.
         */
        public static void sinkMessage(INotify listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                // The cast relies on messages of this family being ParamMessages, which is what
                // Proxy sends.
                ParamMessage paramMessage = (ParamMessage) message;
                // More than eight parameters travel as one Object[] in param1.
                switch (paramMessage.getID()) {
                    case Proxy.ID_STATUS : {
                        listener.status((SubscriptionFeatureId) paramMessage.getParam1(), (TransactionId) paramMessage.getParam2(), (State) paramMessage.getParam3());
                        break;
                    }
                    case Proxy.ID_UNAVAILABLE : {
                        listener.unavailable((SubscriptionFeatureId) paramMessage.getParam1(), (TransactionId) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_REJECT : {
                        listener.reject((SubscriptionFeatureId) paramMessage.getParam1(), (TransactionId) paramMessage.getParam2());
                        break;
                    }
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements INotify {

        /**
         * These ids only have meaning within this family, and each must match one case in
         * Dispatcher.sinkMessage.
         */
        private static final short ID_STATUS = 1;
        private static final short ID_UNAVAILABLE = 2;
        private static final short ID_REJECT = 3;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void status(SubscriptionFeatureId featureId, TransactionId id, State state) {
            // The arguments go into param1, param2 and param3 in this order, which is the order in
            // which the ID_STATUS case reads them back.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STATUS, featureId, id, state));
        }

        public void unavailable(SubscriptionFeatureId featureId, TransactionId id) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNAVAILABLE, featureId, id));
        }

        public void reject(SubscriptionFeatureId featureId, TransactionId id) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REJECT, featureId, id));
        }

    }
}
