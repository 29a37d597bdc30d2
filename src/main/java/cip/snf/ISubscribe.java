package cip.snf;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * The subscribe service of the call control: a subscription asks for the state of a feature
 * (a busy lamp field: the state of a number) under a transaction id; the state comes back to the
 * INotify proxy given, until the subscription is ended with the same transaction id.
 */
public interface ISubscribe extends Interface {

    /**
     * Messages of any other family are ignored by the Dispatcher.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 2573;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };


    /* Methods */

    public void subscribe(SubscriptionFeatureId featureId, TransactionId id, BLFSubscriptionData data, INotify.Proxy notify);

    public void unsubscribe(SubscriptionFeatureId featureId, TransactionId id, INotify.Proxy notify);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final ISubscribe listener;

        public Dispatcher(ISubscribe listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(ISubscribe listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                // More than eight parameters travel as one Object[] in param1.
                switch (paramMessage.getID()) {
                    case Proxy.ID_SUBSCRIBE : {
                        listener.subscribe((SubscriptionFeatureId) paramMessage.getParam1(), (TransactionId) paramMessage.getParam2(), (BLFSubscriptionData) paramMessage.getParam3(), (INotify.Proxy) paramMessage.getParam4());
                        break;
                    }
                    case Proxy.ID_UNSUBSCRIBE : {
                        listener.unsubscribe((SubscriptionFeatureId) paramMessage.getParam1(), (TransactionId) paramMessage.getParam2(), (INotify.Proxy) paramMessage.getParam3());
                        break;
                    }
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements ISubscribe {

        private static final short ID_SUBSCRIBE = 1;
        private static final short ID_UNSUBSCRIBE = 2;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void subscribe(SubscriptionFeatureId featureId, TransactionId id, BLFSubscriptionData data, INotify.Proxy notify) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, featureId, id, data, notify));
        }

        public void unsubscribe(SubscriptionFeatureId featureId, TransactionId id, INotify.Proxy notify) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, featureId, id, notify));
        }

    }
}
