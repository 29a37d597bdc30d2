package cip.http;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener of an HTTP client request (HttpClientConnection.registerRequest): told of the
 * response, of a failure, of a request for credentials and of a refresh.
 */
public interface IHttpClientListener extends Interface {

    /**
     * FAMILY's ID is what the Dispatcher compares each incoming message against. Messages from any
     * other family are ignored.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_HTTP_CLIENT_LISTENER;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    /**
     * The request completed; the response holds the status, the type and the file of the body.
     */
    public void httpRsp(HttpClientResponse response);

    /**
     * The request failed; <i>errorCode</i> is one of the HttpDefs request states and reasons
     * (5 cancelled, 15 no server, 17 connection error, 19 aborted ...).
     */
    public void httpFailed(int errorCode);

    /**
     * The server asks for credentials (HTTP 401); the request is repeated through
     * IHttp.doAuthentication.
     */
    public void httpAuth(HttpClientResponse response);

    /**
     * The server asked for the page to be refreshed.
     */
    public void httpRefresh();

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {
        private final IHttpClientListener listener;

        public Dispatcher(IHttpClientListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IHttpClientListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_HTTP_RSP:
                        listener.httpRsp((HttpClientResponse) paramMessage.getParam1());
                        break;
                    case Proxy.ID_HTTP_FAILED:
                        listener.httpFailed(((Integer) paramMessage.getParam1()).intValue());
                        break;
                    case Proxy.ID_HTTP_AUTH:
                        listener.httpAuth((HttpClientResponse) paramMessage.getParam1());
                        break;
                    case Proxy.ID_HTTP_REFRESH:
                        listener.httpRefresh();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IHttpClientListener {
        static final short ID_HTTP_RSP = 1;
        static final short ID_HTTP_FAILED = 2;
        static final short ID_HTTP_AUTH = 3;
        static final short ID_HTTP_REFRESH = 4;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void httpRsp(HttpClientResponse response) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HTTP_RSP, response));
        }

        public void httpFailed(int errorCode) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HTTP_FAILED, new Integer(errorCode)));
        }

        public void httpAuth(HttpClientResponse response) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HTTP_AUTH, response));
        }

        public void httpRefresh() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HTTP_REFRESH));
        }
    }
}
