/*
 * Declares the operations of the HTTP service and carries them across a message sink. Proxy
 * implements every operation by boxing its arguments into a ParamMessage tagged with FAMILY and an
 * operation ID, then passing it to its sink. Dispatcher, on the receiving side, drops messages of
 * any other family and unpacks each ID back into a call on a real IHttp. Both sides rely on the
 * same parameter order for each ID. CookiesObject bundles the two cookie arrays of updateServlet
 * into one parameter.
 */
package cip.http;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * The <code>IHttp</code> provides a standard interface for making HTTP requests
 */

public interface IHttp extends Interface {
    /**
     * HTTP server modes
     */
    static public final int HTTP_SERVER_ENABLED = 1;
    static public final int HTTP_SERVER_DISABLED = 0;

    /**
     * The <b>PROTOCOL</b> family ID unique to IHttp
     */
    static final public MessageFamily FAMILY = new MessageFamily() {
        // Family ID 1024 is what Dispatcher compares every incoming message against; messages from
        // another family are ignored.
        public short getID() {
            return 1024;
        }

        // Wrapping a sink in a Proxy gives callers an IHttp whose calls become messages on that
        // sink.
        public InterfaceProxy createProxy(MessageSink c) {
            return new Proxy(c);
        }
    };

    /**
     * The receiving end is bound to a single IHttp, and each message it sinks goes to the static
     * dispatch below with that target.
     */
    final public class Dispatcher implements MessageSink {
        private final IHttp listener;

        public Dispatcher(IHttp http) {
            listener = http;
        }

        public void sinkMessage(Message msg) {
            sinkMessage(listener, msg);
        }

        /**
         * The static form lets a caller dispatch a message to any IHttp without building a
         * Dispatcher.
         */
        public static void sinkMessage(IHttp http, Message msg) {
            // The family check comes before the cast, so a message of another family is never cast
            // to ParamMessage.
            if (msg.getFamily().getID() != FAMILY.getID()) {
                return;
            }
            ParamMessage task = (ParamMessage) msg;

            // Each case casts the parameters in exactly the order the matching Proxy method packed
            // them, so both sides must change together or the casts can fail. For ID_HTTP_REQUEST,
            // param1 is the connection, 2 id, 3 method, 4 uri, 5 header, 6 dataLength, 7 data and
            // 8 secure.
            switch (task.getID()) {
            case Proxy.ID_HTTP_REQUEST:
                http.makeRequest(
                    (HttpClientConnection) task.getParam1(),
                    ((Integer) task.getParam2()).intValue(),
                    ((Integer) task.getParam3()).intValue(),
                    (String) task.getParam4(),
                    (String) task.getParam5(),
                    ((Integer) task.getParam6()).intValue(),
                    (String) task.getParam7(),
                    (String) task.getParam8());
                break;

            case Proxy.ID_HTTP_UPDATE_SERVLET:
                // For a servlet update the cookies travel as param5 and the save file name as
                // param6. The arrays come from CookiesObject, whose fields are never null, so an
                // update sent without cookies arrives with empty arrays.
                CookiesObject cookies = ((CookiesObject) task.getParam5());
                http.updateServlet(
                        ((Integer) task.getParam1()).intValue(),
                        ((Integer) task.getParam2()).intValue(),
                        ((Integer) task.getParam3()).intValue(),
                        ((Integer) task.getParam4()).intValue(),
                        cookies.names,
                        cookies.values,
                        (String) task.getParam6());
                break;

            case Proxy.ID_HTTP_AUTHORIZATION:
                http.doAuthentication((HttpClientResponse) task.getParam1(), ((Integer) task.getParam2()).intValue(), ((Integer) task.getParam3()).intValue(), (String) task.getParam4(), (String) task.getParam5());
                break;

            case Proxy.ID_HTTP_SET_CUSTOM_HEADERS:
                http.setCustomHttpHeaders((String) task.getParam1());
                break;

            case Proxy.ID_HTTP_SET_ACCEPT_HEADER:
                http.setAcceptHeader((String) task.getParam1());
                break;

            case Proxy.ID_HTTP_CLOSE_CONNECTION:
                http.closeConnection(((Integer) task.getParam1()).intValue());
                break;

            case Proxy.ID_HTTP_CANCEL:
                http.cancelRequest(((Integer) task.getParam1()).intValue());
                break;

            case Proxy.ID_UPDATE_CGI:
                http.updateCgiRequest(((Integer) task.getParam1()).intValue(), ((Integer) task.getParam2()).intValue(), ((Integer) task.getParam3()).intValue());
                break;

            case Proxy.ID_CHANGE_TOS:
                http.changeTOS(((Integer) task.getParam1()).intValue());
                break;

            case Proxy.ID_UPDATE_CHAR_SET:
                http.updateUserLocaleCharSet((String) task.getParam1());
                break;

            case Proxy.ID_CHANGE_SERVER_MODE:
                http.changeServerMode(((Integer) task.getParam1()).intValue());
                break;

            case Proxy.ID_UPDATE_AUTH_URL:
                http.updateAuthenticationURL((String) task.getParam1());
                break;

            case Proxy.ID_UPDATE_PROXY_URL:
                http.updateProxyServerURL((String) task.getParam1());
                break;

            case Proxy.ID_UPDATE_LANG_CODE:
                http.updateUserLocaleLangCode((String) task.getParam1());
                break;

            case Proxy.ID_UPDATE_MAC:
                http.updateMacId((String) task.getParam1());
                break;

            case Proxy.ID_SET_TLS_RESUMPTION_TIMER:
                http.setTLSResumptionTimer(((Integer) task.getParam1()).intValue());
                break;

            // An ID without a case only traces a warning; no call reaches the target.
            default:
                PackageConstants.traceWarn("Unrecognized IHttpTask type: " + task.getID());
            }
        }
    }

    /**
     * Carries cookie names and values
     */
    final class CookiesObject {
        /**
         * Both fields default to empty arrays, so a null argument becomes a zero-length array
         * rather than null.
         */
        String names[] = new String[0];
        String values[] = new String[0];

        /**
         * @param n
         * @param v
         */
        CookiesObject(String[] n, String[] v) {
            if (n != null) {
                // The arrays are copied, so changes the sender makes to its own arrays after the
                // call do not reach the message. Lengths are not checked against each other: names
                // {a} with values null give one name and no values.
                names = new String[n.length];
                System.arraycopy(n, 0, names, 0, n.length);
            }
            if (v != null) {
                values = new String[v.length];
                System.arraycopy(v, 0, values, 0, v.length);
            }
        }
    }

    /**
     * A single interface proxy for IHttpTask
     */
    final class Proxy extends InterfaceProxy implements IHttp {
        /**
         * These IDs are private to Proxy, yet Dispatcher can read them because both are nested in
         * this interface. They are only compared for equality, so a new operation needs an unused
         * value here and a matching case in Dispatcher.
         */
        private static final short ID_HTTP_REQUEST = 1;
        private static final short ID_HTTP_UPDATE_SERVLET = 2;
        private static final short ID_HTTP_AUTHORIZATION = 4;
        private static final short ID_HTTP_SET_CUSTOM_HEADERS = 5;
        private static final short ID_HTTP_SET_ACCEPT_HEADER = 6;
        private static final short ID_HTTP_CLOSE_CONNECTION = 7;
        private static final short ID_HTTP_CANCEL = 8;
        private static final short ID_UPDATE_CGI = 9;
        private static final short ID_CHANGE_TOS = 16;
        private static final short ID_REQUEST_DONE = 17;
        private static final short ID_UPDATE_CHAR_SET = 18;
        private static final short ID_CHANGE_SERVER_MODE = 19;
        private static final short ID_UPDATE_AUTH_URL = 20;
        private static final short ID_UPDATE_PROXY_URL = 21;
        private static final short ID_UPDATE_LANG_CODE = 22;
        private static final short ID_UPDATE_MAC = 23;
        private static final short ID_SET_TLS_RESUMPTION_TIMER = 24;

        /**
         * Every message this proxy builds goes to the sink handed in here, fetched back through
         * getSink.
         */
        public Proxy(MessageSink server) {
            super(server);
        }

        public void updateAuthenticationURL(String authURL) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_AUTH_URL, authURL));
        }

        public void updateProxyServerURL(String serverURL) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_PROXY_URL, serverURL));
        }

        public void updateUserLocaleLangCode(String langCode) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_LANG_CODE, langCode));
        }

        public void updateMacId(String macId) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_MAC, macId));
        }

        public void setTLSResumptionTimer(int time) {
            // Int arguments are boxed into Integer here and unboxed with intValue in Dispatcher.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_TLS_RESUMPTION_TIMER, new Integer(time)));
        }

        public void updateUserLocaleCharSet(String charset) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_CHAR_SET, charset));
        }


        public void changeServerMode(int status) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CHANGE_SERVER_MODE, new Integer(status)));
        }

        public void setAcceptHeader(final String header) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HTTP_SET_ACCEPT_HEADER, header));
        }

        public void closeConnection(final int id) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HTTP_CLOSE_CONNECTION, new Integer(id)));
        }

        public void cancelRequest(final int id) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HTTP_CANCEL, new Integer(id)));
        }

        public void setCustomHttpHeaders(String header) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HTTP_SET_CUSTOM_HEADERS, header));
        }

        /**
         * Packs eight parameters in the order Dispatcher reads them back for ID_HTTP_REQUEST.
         */
        public void makeRequest(HttpClientConnection conn, int id, int method, String uri, String header, int dataLength, String data, String secure) {
            getSink().sinkMessage(
                    new ParamMessage(FAMILY, this, ID_HTTP_REQUEST,
                            conn,
                            new Integer(id),
                            new Integer(method),
                            uri,
                            header,
                            new Integer(dataLength),
                            data,
                            secure));
        }

        /**
         * The cookie arrays are copied into a CookiesObject at this point, and saveFileName
         * follows it as the sixth parameter.
         */
        public void updateServlet(int id, int status, int error, int contentType, String[] cNames, String[] cValues, String saveFileName) {
            getSink().sinkMessage(
                    new ParamMessage(FAMILY, this, ID_HTTP_UPDATE_SERVLET,
                            new Integer(id),
                            new Integer(status),
                            new Integer(error),
                            new Integer(contentType),
                            new CookiesObject(cNames, cValues),
                            saveFileName));
        }

        public void doAuthentication(HttpClientResponse rsp, int status, int authFlag, String authLogin, String authPw) {
            getSink().sinkMessage(
                    new ParamMessage(FAMILY, this, ID_HTTP_AUTHORIZATION,
                            rsp,
                            new Integer(status),
                            new Integer(authFlag),
                            authLogin,
                            authPw));
        }

        /**
         * Packs three boxed ints in the order id, status, error.
         * HttpMicroServletResponse.flushError sends (id, 0, 6), and HttpPushResponse sends (id, 0,
         * 3) when its file fails.
         */
        public void updateCgiRequest(int id, int status, int error) {
            getSink().sinkMessage(
                    new ParamMessage(FAMILY, this, ID_UPDATE_CGI,
                            new Integer(id),
                            new Integer(status),
                            new Integer(error)));
        }

        public void changeTOS(int tos) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CHANGE_TOS, new Integer(tos)));
        }
    }

    void updateUserLocaleCharSet(String lang);

    void changeServerMode(final int mode);

    void updateAuthenticationURL(String url);

    void updateProxyServerURL(String url);

    void updateUserLocaleLangCode(String langCode);

    void setCustomHttpHeaders(String header);

    void updateMacId(String macId);

    void setTLSResumptionTimer(int time);


    /**
     * @param header
     */
    void setAcceptHeader(final String header);

    void closeConnection(int id);

    void cancelRequest(int id);

    void changeTOS(int tos);

    /**
     * Reached from both response classes, so an implementation sees both the caller's status and
     * error after a push completes and the fixed failure pairs those classes send.
     */
    void updateCgiRequest(int id, int status, int error);

    void doAuthentication(HttpClientResponse rsp, int status, int authFlag, String authLogin, String authPw);

    /**
     * HttpMicroServletResponse.flushBuffer passes null for both arrays when no cookies were added;
     * only a call that goes through Proxy and Dispatcher turns them into empty arrays.
     */
    void updateServlet(int id, int status, int error, int contentType, String[] cNames, String[] cValues, String saveFileName);

    /**
     * Argument order matches the eight parameters of ID_HTTP_REQUEST.
     */
    void makeRequest(HttpClientConnection conn, int id, int method, String uri, String header, int dataLength, String data, String secure);
}
