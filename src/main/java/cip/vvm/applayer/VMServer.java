package cip.vvm.applayer;

import cip.http.HttpClientConnection;
import cip.http.HttpClientResponse;
import cip.http.HttpDefs;
import cip.http.HttpTask;
import cip.http.IHttpClientListener;
import cip.http.IRevocableHttpRequestor;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.vvm.ServiceRegistry;
import cip.vvm.appproperties.VMServerParams;
import cip.vvm.log.Log;
import cip.vvm.threading.AbstractThread;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The voicemail server, reached over HTTP through the phone's HTTP client at the URL of the
 * server in use (VMServerParams.getHost). Each request is a POST of form fields to a path under
 * that URL; the session a login gives goes with every later request as the field "session".
 * <ul>
 * <li>login (extension, pin) answers lines "key=value": session, partner (the partner server),
 * passwordcache (true when the PIN may be kept on the phone), redirect (true when the user must
 * use the telephone interface) and trapnumber (the number the phone calls to play messages).
 * <li>logout, keepalive; messages answers one line "id|sender" for each message; delete (id).
 * </ul>
 * HTTP status 200 is success; 403 refuses the credentials of a login, or the session of any other
 * request; 423 locks the account; 404 names an unknown message (delete) or a wrong URL; 502 means
 * the message store is unavailable; 503 that the server is inactive. No answer within the timeout
 * makes the server unavailable.
 */
public class VMServer {

    public static final String TAG = "VMServer";

    /** How long a request waits for its answer. */
    private static final long REQUEST_TIMEOUT = 30000L;

    /** The time between two keep-alive requests of a session. */
    private static final long KEEP_ALIVE_PERIOD = 60000L;

    private final VMServerParams serverParams;

    private String session;
    private UserCredentials loggedInUser;
    private String partnerServer;
    private boolean passwordCacheEnabled;
    private boolean tuiRedirectRequested;
    private String trapNumber;
    private AbstractThread keepAlive;

    public VMServer(VMServerParams serverParams) {
        this.serverParams = serverParams;
    }

    public VMServerParams getServerParams() {
        return serverParams;
    }

    /**
     * @return the user logged in, or null.
     */
    public synchronized UserCredentials getLoggedInUser() {
        return loggedInUser;
    }

    public synchronized boolean hasSession() {
        return session != null;
    }

    private synchronized String requireSession() throws NullSessionException {
        if (session == null) {
            throw new NullSessionException("no session", 0);
        }
        return session;
    }

    /**
     * @return the partner server the login named.
     */
    public synchronized String getPartnerServer() throws NullSessionException {
        requireSession();
        return partnerServer;
    }

    public synchronized boolean isPasswordCacheEnabled() {
        return passwordCacheEnabled;
    }

    public synchronized boolean isTuiRedirectRequested() {
        return tuiRedirectRequested;
    }

    /**
     * @return the number the phone calls to play messages, or null.
     */
    public synchronized String getTrapNumber() {
        return trapNumber;
    }

    /* Requests */

    /**
     * Logs the user in; the session it gives replaces any other.
     */
    public void login(UserCredentials userCredentials) throws VMServerException {
        Hashtable answer = parseFields(post("login", "extension=" + encode(userCredentials.getExtension())
            + "&pin=" + encode(userCredentials.getPin()), false, null));
        String newSession = (String) answer.get("session");
        if (newSession == null || newSession.length() == 0) {
            throw new GeneralDataLayerException("login answer without session", HttpDefs.eWcHttpOK);
        }
        synchronized (this) {
            session = newSession;
            loggedInUser = userCredentials;
            partnerServer = (String) answer.get("partner");
            passwordCacheEnabled = "true".equals(answer.get("passwordcache"));
            tuiRedirectRequested = "true".equals(answer.get("redirect"));
            trapNumber = (String) answer.get("trapnumber");
        }
    }

    /**
     * Ends the session on the server and here.
     */
    public void logout() throws VMServerException {
        String current = requireSession();
        try {
            post("logout", "session=" + encode(current), true, null);
        } finally {
            endSession();
        }
    }

    /**
     * @return the messages of the user's mailbox (Message).
     */
    public Vector getMessages() throws VMServerException {
        String body = post("messages", "session=" + encode(requireSession()), true, null);
        Vector messages = new Vector();
        String[] lines = splitLines(body);
        for (int i = 0; i < lines.length; i++) {
            int bar = lines[i].indexOf('|');
            if (bar > 0) {
                messages.addElement(new Message(lines[i].substring(0, bar), lines[i].substring(bar + 1)));
            }
        }
        return messages;
    }

    public void deleteMessage(String messageID) throws VMServerException {
        post("delete", "session=" + encode(requireSession()) + "&id=" + encode(messageID), true, messageID);
    }

    /**
     * Forgets the session here and stops its keep-alive.
     */
    public void endSession() {
        AbstractThread thread;
        synchronized (this) {
            session = null;
            loggedInUser = null;
            thread = keepAlive;
            keepAlive = null;
        }
        if (thread != null) {
            thread.deactivateThread();
        }
    }

    /**
     * Keeps the session alive with a request each minute until it ends; a session the server no
     * longer knows is ended.
     */
    public void startSessionKeepAlive() {
        AbstractThread thread;
        synchronized (this) {
            if (keepAlive != null || session == null) {
                return;
            }
            keepAlive = new AbstractThread(ServiceRegistry.get().getMidletThreadPool(), "SessionKeepAlive", true) {
                protected void doRunLoop() {
                    try {
                        Thread.sleep(KEEP_ALIVE_PERIOD);
                        String current;
                        synchronized (VMServer.this) {
                            current = session;
                        }
                        if (current == null || keepAlive != this) {
                            deactivateThread();
                            return;
                        }
                        post("keepalive", "session=" + encode(current), true, null);
                    } catch (InterruptedException e) {
                        deactivateThread();
                    } catch (InvalidSessionException e) {
                        Log.d(TAG, "keep-alive: session ended by the server");
                        endSession();
                    } catch (VMServerException e) {
                        Log.d(TAG, "keep-alive failed: " + e.getMessage());
                    }
                }
            };
            thread = keepAlive;
        }
        thread.activateThread();
    }

    /* HTTP */

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static String[] splitLines(String body) {
        Vector lines = new Vector();
        int start = 0;
        while (start < body.length()) {
            int end = body.indexOf('\n', start);
            if (end < 0) {
                end = body.length();
            }
            String line = body.substring(start, end).trim();
            if (line.length() > 0) {
                lines.addElement(line);
            }
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private static Hashtable parseFields(String body) {
        Hashtable fields = new Hashtable();
        String[] lines = splitLines(body);
        for (int i = 0; i < lines.length; i++) {
            int eq = lines[i].indexOf('=');
            if (eq > 0) {
                fields.put(lines[i].substring(0, eq).trim(), lines[i].substring(eq + 1).trim());
            }
        }
        return fields;
    }

    private String getUrl(String path) {
        String host = serverParams.getHost().trim();
        if (host.indexOf("://") < 0) {
            host = "http://" + host;
        }
        return host.endsWith("/") ? host + path : host + "/" + path;
    }

    /**
     * POSTs the fields to the path and waits for the answer.
     *
     * @param withSession whether the request carries a session (a 403 then ends it).
     * @param messageID the message the request names, or null.
     * @return the body of the answer.
     */
    private String post(String path, String fields, boolean withSession, String messageID) throws VMServerException {
        if (serverParams.getHost().trim().length() == 0) {
            throw new VMServerUnavailableException("no voicemail server configured", 0);
        }
        Request request = new Request();
        HttpClientResponse response = request.send(getUrl(path), fields);
        if (response == null) {
            throw new VMServerUnavailableException(path + ": no answer (" + request.errorCode + ")", 0);
        }
        int status = response.getResultType();
        Log.d(TAG, path + ": " + status);
        switch (status) {
            case 200:
                return FileUtil.getContents(FileSystem.getActualPath(response.getResponseFileName()), true);
            case 403:
                if (withSession) {
                    endSession();
                    throw new InvalidSessionException(path + ": session refused", status);
                }
                throw new VMServerException(path + ": credentials refused", status);
            case 423:
                throw new VMServerException(path + ": account locked", status);
            case 404:
                if (messageID != null) {
                    throw new InvalidMessageIDException(messageID, status);
                }
                throw new GeneralDataLayerException(path + ": not found", status);
            case 502:
                throw new MessageStoreUnavailableException(path + ": message store unavailable", status);
            case 503:
                throw new VMServerInactiveException(path + ": server inactive", status);
            default:
                throw new GeneralDataLayerException(path + ": unexpected status " + status, status);
        }
    }

    /**
     * One request on a connection of its own; send waits for the answer.
     */
    private static final class Request implements IHttpClientListener, IRevocableHttpRequestor {

        private HttpClientResponse response;
        private int errorCode = 0;
        private boolean done = false;

        synchronized HttpClientResponse send(String url, String fields) {
            HttpClientConnection connection = HttpTask.getClientConnection(this);
            try {
                int id = connection.registerRequest(this, HttpDefs.eWcPost, url,
                    "Content-Type: application/x-www-form-urlencoded\r\n", fields, "");
                if (id == HttpDefs.HTTP_REQ_FAILED) {
                    errorCode = HttpDefs.eWcRequestAbortGeneral;
                    return null;
                }
                long end = System.currentTimeMillis() + REQUEST_TIMEOUT;
                while (!done) {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        errorCode = HttpDefs.eWcRequestTimeout;
                        return null;
                    }
                    try {
                        wait(left);
                    } catch (InterruptedException e) {
                        errorCode = HttpDefs.eWcRequestCancelled;
                        return null;
                    }
                }
                return response;
            } finally {
                connection.closeConnection();
            }
        }

        public synchronized void httpRsp(HttpClientResponse response) {
            this.response = response;
            done = true;
            notifyAll();
        }

        public synchronized void httpFailed(int errorCode) {
            this.errorCode = errorCode;
            done = true;
            notifyAll();
        }

        /**
         * The server asks for HTTP credentials, which the client does not give: the request ends
         * as refused.
         */
        public synchronized void httpAuth(HttpClientResponse response) {
            this.response = new HttpClientResponse(response.getConnection(), response.getRequestId(),
                response.getUrl(), 403, response.getMime(), response.getResponseFileName(), response.getEncoding(),
                false, 0L, "");
            done = true;
            notifyAll();
        }

        public void httpRefresh() {
        }

        public synchronized void connectionRevoked() {
            if (!done) {
                errorCode = HttpDefs.eWcRequestCancelled;
                done = true;
                notifyAll();
            }
        }
    }
}
