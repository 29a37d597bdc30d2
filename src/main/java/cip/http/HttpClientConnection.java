package cip.http;

import cip.sys.SystemManager;

/**
 * A connection of the HTTP client (HttpTask.getClientConnection): it makes one request at a
 * time through the HTTP engine (IHttp) and tells the listener of the request the result. A new
 * request cancels the one in progress. The engine reports results through requestComplete,
 * requestFailed and requestAuth.
 */
public class HttpClientConnection {

    /** HTTP methods of registerRequest. */
    public static final int METHOD_GET = HttpDefs.eWcGet;
    public static final int METHOD_POST = HttpDefs.eWcPost;

    private final int connectionId;
    private final IRevocableHttpRequestor owner;

    /** The listener of the request in progress, or null. */
    private IHttpClientListener listener;

    /** The id of the request in progress; each request gets a new one. */
    private int requestId = 0;

    private boolean closed = false;

    HttpClientConnection(int connectionId, IRevocableHttpRequestor owner) {
        this.connectionId = connectionId;
        this.owner = owner;
    }

    private static IHttp getHttp() {
        return (IHttp) SystemManager.getService(IHttp.class).getInterface(IHttp.class);
    }

    /**
     * Makes a request with no body.
     *
     * @return the id of the request, or HttpDefs.HTTP_REQ_FAILED if the connection is closed.
     */
    public int registerRequest(IHttpClientListener listener, int method, String url) {
        return registerRequest(listener, method, url, "", null, "");
    }

    /**
     * Makes a request.
     *
     * @param listener Told the result.
     * @param method   HttpDefs.eWcGet, eWcPost ...
     * @param url      The URL.
     * @param header   Extra header lines, each ending in CRLF, or "".
     * @param data     The body, or null.
     * @param proxy    The proxy to go through, or "".
     * @return the id of the request, or HttpDefs.HTTP_REQ_FAILED if the connection is closed.
     */
    public synchronized int registerRequest(IHttpClientListener listener, int method, String url, String header,
                                            String data, String proxy) {
        if (closed) {
            return HttpDefs.HTTP_REQ_FAILED;
        }
        if (this.listener != null) {
            getHttp().cancelRequest(requestId);
        }
        this.listener = listener;
        requestId = (connectionId << 16) | ((requestId + 1) & 0xFFFF);
        getHttp().makeRequest(this, requestId, method, url, header == null ? "" : header,
                              data == null ? 0 : data.length(), data, proxy == null ? "" : proxy);
        return requestId;
    }

    /**
     * Returns true while a request is in progress.
     */
    public synchronized boolean isRequestPending() {
        return listener != null;
    }

    /**
     * Cancels the request in progress; its listener is told it failed (cancelled).
     */
    public void cancelRequest() {
        IHttpClientListener l;
        synchronized (this) {
            l = listener;
            listener = null;
            if (l != null) {
                getHttp().cancelRequest(requestId);
            }
        }
        if (l != null) {
            l.httpFailed(HttpDefs.eWcRequestCancelled);
        }
    }

    /**
     * Closes the connection: the request in progress is dropped without a word and the
     * connection is given back to HttpTask.
     */
    public void closeConnection() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            if (listener != null) {
                getHttp().cancelRequest(requestId);
                listener = null;
            }
        }
        HttpTask.release(this);
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /** Takes the connection back from its holder, who is told. */
    void revoke() {
        closeConnection();
        if (owner != null) {
            owner.connectionRevoked();
        }
    }

    /** Returns the listener of request <i>id</i> and ends it; null if it is not in progress. */
    private synchronized IHttpClientListener take(int id) {
        if (id != requestId || listener == null) {
            return null;
        }
        IHttpClientListener l = listener;
        listener = null;
        return l;
    }

    /**
     * The engine completed request <i>id</i>.
     */
    public void requestComplete(int id, HttpClientResponse response) {
        IHttpClientListener l = take(id);
        if (l != null) {
            l.httpRsp(response);
        }
    }

    /**
     * Request <i>id</i> failed; <i>errorCode</i> is an HttpDefs reason.
     */
    public void requestFailed(int id, int errorCode) {
        IHttpClientListener l = take(id);
        if (l != null) {
            l.httpFailed(errorCode);
        }
    }

    /**
     * The server asks for credentials for request <i>id</i>. The request stays in progress:
     * IHttp.doAuthentication repeats it with them.
     */
    public void requestAuth(int id, HttpClientResponse response) {
        IHttpClientListener l;
        synchronized (this) {
            l = (id == requestId) ? listener : null;
        }
        if (l != null) {
            l.httpAuth(response);
        }
    }
}
