package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener for feature invocations. Proxy turns each call into a message for a sink, and
 * Dispatcher turns such messages back into calls on one listener.
 */
public interface IFeatureListener extends Interface {

    /**
     * FAMILY's ID is what the Dispatcher compares each incoming message against. Messages from any
     * other family are ignored.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 1025;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    /**
     * A feature was invoked.
     *
     * @param feature the invoked feature.
     * @param reason the reason it was invoked with (see Feature.invoke(int)).
     */
    public void featureInvoked(Feature feature, int reason);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IFeatureListener listener;

        public Dispatcher(IFeatureListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IFeatureListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_FEATURE_INVOKED :
                        listener.featureInvoked((Feature) paramMessage.getParam1(),
                                ((Integer) paramMessage.getParam2()).intValue());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IFeatureListener {

        private static final short ID_FEATURE_INVOKED = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        /**
         * The feature travels as param1 and the reason, boxed, as param2.
         */
        public void featureInvoked(Feature feature, int reason) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_FEATURE_INVOKED, feature, new Integer(reason)));
        }
    }
}
