package cip.http;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Holder of an HTTP client connection (HttpTask.getClientConnection): told when the connection
 * is taken back, because all connections were in use and another holder needed one. The
 * connection is closed by then; the holder gets a new one for its next request.
 */
public interface IRevocableHttpRequestor extends Interface {

    /**
     * FAMILY's ID is what the Dispatcher compares each incoming message against. Messages from any
     * other family are ignored.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_REVOCABLE_HTTP_REQUESTOR;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    /**
     * The connection was taken back.
     */
    public void connectionRevoked();

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {
        private final IRevocableHttpRequestor listener;

        public Dispatcher(IRevocableHttpRequestor listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IRevocableHttpRequestor listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_CONNECTION_REVOKED:
                        listener.connectionRevoked();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IRevocableHttpRequestor {
        static final short ID_CONNECTION_REVOKED = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void connectionRevoked() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CONNECTION_REVOKED));
        }
    }
}
