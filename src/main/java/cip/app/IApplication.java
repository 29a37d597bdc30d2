/*
 * Defines the application service as a message interface. A caller holding a Proxy turns subscribe
 * and unsubscribe into ParamMessages of this family and hands them to a MessageSink. On the
 * receiving side, Dispatcher reads each message back and calls the same method on the real
 * service. The listener travels as the first parameter of the message. Proxy and Dispatcher share
 * the message IDs, so the two must stay in step.
 */
package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * The application service of the application manager: modules subscribe here to hear about the
 * applications it runs (IApplicationListener).
 */
public interface IApplication extends Interface {

    /**
     * Ties the family ID to proxies: createProxy wraps a sink in a Proxy, so whoever holds the
     * sink can call the service as an IApplication.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_APPLICATION_SERVICE;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    /** Adds a listener of the applications. */
    public void subscribe(IApplicationListener listener);

    /** Removes a listener of the applications. */
    public void unsubscribe(IApplicationListener listener);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IApplication listener;

        public Dispatcher(IApplication listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * Messages of another family are ignored, as are IDs that no case names. A message of this
         * family must be a ParamMessage, or the cast fails.
         */
        public static void sinkMessage(IApplication listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_SUBSCRIBE :
                        listener.subscribe((IApplicationListener) paramMessage.getParam1());
                        break;
                    case Proxy.ID_UNSUBSCRIBE :
                        listener.unsubscribe((IApplicationListener) paramMessage.getParam1());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IApplication {

        private static final short ID_SUBSCRIBE = 1;
        private static final short ID_UNSUBSCRIBE = 2;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void subscribe(IApplicationListener listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, listener));
        }

        public void unsubscribe(IApplicationListener listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, listener));
        }
    }
}
