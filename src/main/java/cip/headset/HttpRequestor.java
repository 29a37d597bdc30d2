package cip.headset;

import cip.http.HttpClientConnection;
import cip.http.HttpClientResponse;
import cip.http.HttpDefs;
import cip.http.HttpTask;
import cip.http.IHttpClientListener;
import cip.http.IRevocableHttpRequestor;
import cip.srvc.Url;
import cip.sys.MessageQueueManager;

import java.util.Vector;

/**
 * Makes the HTTP requests of a headset manager, one at a time in the order asked, and hands
 * each result with the context of its request to the listeners subscribed. The context given by
 * setRequestContext goes with the requests made after it. Results arrive on the message queue
 * given to initialize (else on the HTTP engine's thread).
 *
 * @see ClientContextListener
 */
public class HttpRequestor implements IHttpClientListener, IRevocableHttpRequestor {

    private final String name;

    /** The subscribed listeners (ClientContextListener). */
    private final Vector listeners = new Vector();

    /** The requests waiting (Request), oldest first. */
    private final Vector queue = new Vector();

    /** The request in progress, or null. */
    private Request current;

    /** The context of the next requests. */
    private HttpRequestContext context;

    private HttpClientConnection connection;

    /** The requests cancelled after an authentication challenge whose failure is still due. */
    private int pendingCancels = 0;

    private MessageQueueManager queueManager;
    private IHttpClientListener.Proxy httpProxy;
    private IRevocableHttpRequestor.Proxy revokeProxy;

    private static final class Request {
        final Url url;
        final int requestBits;
        final String data;
        final HttpRequestContext context;

        Request(Url url, int requestBits, String data, HttpRequestContext context) {
            this.url = url;
            this.requestBits = requestBits;
            this.data = data;
            this.context = context;
        }
    }

    private HttpRequestor(String name) {
        this.name = name;
    }

    /**
     * Returns a new requestor; the name shows in the traces.
     */
    public static HttpRequestor createHttpRequestor(String name) {
        return new HttpRequestor(name);
    }

    /**
     * Makes the results arrive on the given message queue.
     */
    public synchronized void initialize(MessageQueueManager queueManager) {
        if (queueManager == null || queueManager == this.queueManager) {
            return;
        }
        removeProxies();
        this.queueManager = queueManager;
        httpProxy = (IHttpClientListener.Proxy) queueManager.createProxy(
            new IHttpClientListener.Dispatcher(this), IHttpClientListener.FAMILY);
        revokeProxy = (IRevocableHttpRequestor.Proxy) queueManager.createProxy(
            new IRevocableHttpRequestor.Dispatcher(this), IRevocableHttpRequestor.FAMILY);
    }

    private void removeProxies() {
        if (queueManager != null) {
            queueManager.removeProxy(httpProxy);
            queueManager.removeProxy(revokeProxy);
        }
        queueManager = null;
        httpProxy = null;
        revokeProxy = null;
    }

    /**
     * Adds a listener of the results; a listener is added once.
     */
    public synchronized void subscribe(ClientContextListener listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    /**
     * Sets the context of the requests made after it.
     */
    public synchronized void setRequestContext(HttpRequestContext context) {
        this.context = context;
    }

    /**
     * GETs the URL.
     */
    public void makeHttpRequest(Url url) {
        makeHttpRequest(url, 0, null);
    }

    /**
     * Requests the URL, at once or after the requests before it.
     *
     * @param requestBits Bit 0 set: POST <i>data</i> (or, with no data, the query string).
     * @param data        The body of a POST, or null.
     */
    public void makeHttpRequest(Url url, int requestBits, String data) {
        synchronized (this) {
            HttpRequestContext c = (context != null) ? context : new HttpRequestContext(url.getUrl(), ((requestBits & 1) != 0) ? "POST" : "GET", "", "");
            queue.addElement(new Request(url, requestBits, data, c));
            if (current != null) {
                return;
            }
        }
        next();
    }

    /** Starts the next request waiting, if none runs. */
    private void next() {
        Request request;
        HttpClientConnection conn;
        synchronized (this) {
            if (current != null || queue.isEmpty()) {
                return;
            }
            request = (Request) queue.elementAt(0);
            queue.removeElementAt(0);
            current = request;
            if (connection == null || connection.isClosed()) {
                connection = HttpTask.getClientConnection(revokeProxy != null ? (IRevocableHttpRequestor) revokeProxy : this);
            }
            conn = connection;
        }
        String text = request.url.getUrl();
        HeadsetUtils.debug(getClass().getName(), "makeHttpRequest", name + ": " + text);
        IHttpClientListener target = (httpProxy != null) ? (IHttpClientListener) httpProxy : this;
        int id;
        if ((request.requestBits & 1) != 0) {
            String header = "";
            if (request.context.getContentType().length() > 0) {
                header = "Content-Type: " + request.context.getContentType() + "\r\n";
            }
            String body = request.data;
            String target2 = text;
            if (body == null && text.indexOf('?') != -1) {
                target2 = text.substring(0, text.indexOf('?'));
                body = text.substring(text.indexOf('?') + 1);
            }
            id = conn.registerRequest(target, HttpDefs.eWcPost, target2, header, body == null ? "" : body, "");
        } else {
            id = conn.registerRequest(target, HttpDefs.eWcGet, text, "", null, "");
        }
        if (id == HttpDefs.HTTP_REQ_FAILED) {
            target.httpFailed(HttpDefs.eWcRequestAbortGeneral);
        }
    }

    /**
     * Drops the requests, the one in progress included, and closes the connection.
     */
    public void dispose() {
        synchronized (this) {
            queue.removeAllElements();
            current = null;
            listeners.removeAllElements();
            if (connection != null) {
                connection.closeConnection();
                connection = null;
            }
            removeProxies();
        }
    }

    /** Ends the request in progress and returns it with the listeners to tell. */
    private synchronized Object[] finish() {
        Request request = current;
        current = null;
        Object[] result = new Object[listeners.size() + 1];
        result[0] = request;
        for (int i = 0; i < listeners.size(); i++) {
            result[i + 1] = listeners.elementAt(i);
        }
        return result;
    }

    /** Returns the request in progress with the listeners to tell, keeping it in progress. */
    private synchronized Object[] peek() {
        Object[] result = new Object[listeners.size() + 1];
        result[0] = current;
        for (int i = 0; i < listeners.size(); i++) {
            result[i + 1] = listeners.elementAt(i);
        }
        return result;
    }

    public void httpRsp(HttpClientResponse response) {
        Object[] r = finish();
        if (r[0] != null) {
            for (int i = 1; i < r.length; i++) {
                ((ClientContextListener) r[i]).httpRsp(response, ((Request) r[0]).context);
            }
        }
        next();
    }

    public void httpFailed(int errorCode) {
        synchronized (this) {
            if (pendingCancels > 0 && errorCode == HttpDefs.eWcRequestCancelled) {
                pendingCancels--;
                errorCode = -1;
            }
        }
        if (errorCode == -1) {
            next();
            return;
        }
        Object[] r = finish();
        if (r[0] != null) {
            for (int i = 1; i < r.length; i++) {
                ((ClientContextListener) r[i]).httpFailed(errorCode, ((Request) r[0]).context);
            }
        }
        next();
    }

    /**
     * The credentials asked for are not given: the listeners are told and the request ends
     * (cancelled, without a failure to the listeners).
     */
    public void httpAuth(HttpClientResponse response) {
        Object[] r = finish();
        if (r[0] != null) {
            for (int i = 1; i < r.length; i++) {
                ((ClientContextListener) r[i]).httpAuth(response, ((Request) r[0]).context);
            }
        }
        HttpClientConnection conn;
        synchronized (this) {
            conn = connection;
            if (conn != null) {
                pendingCancels++;
            }
        }
        if (conn != null) {
            conn.cancelRequest();
        }
    }

    public void httpRefresh() {
        Object[] r = peek();
        if (r[0] != null) {
            for (int i = 1; i < r.length; i++) {
                ((ClientContextListener) r[i]).httpRefresh(((Request) r[0]).context);
            }
        }
    }

    /**
     * The connection was taken back: the request in progress failed.
     */
    public void connectionRevoked() {
        boolean running;
        synchronized (this) {
            connection = null;
            running = current != null;
        }
        if (running) {
            httpFailed(HttpDefs.eWcRequestAbortGeneral);
        }
    }
}
