package cip.srvc;

import cip.cfg.XmlServicesObject;
import cip.http.HttpClientConnection;
import cip.http.HttpClientResponse;
import cip.http.HttpDefs;
import cip.http.HttpTask;
import cip.http.IHttp;
import cip.http.IHttpClientListener;
import cip.http.IRevocableHttpRequestor;
import cip.logger.Level;
import cip.sys.MessageQueueManager;
import cip.sys.Module;
import cip.sys.SystemManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Makes the HTTP requests of one application (one requestor per application, getInstance) and
 * hands each result to the listener subscribed last. One request runs at a time; requests made
 * while one runs wait in order. The results arrive on the message queue of the application's
 * module when there is one (or the one given to initialize).
 *
 * @see XsiResponse
 */
public final class XsiRequestor implements IHttpClientListener, IRevocableHttpRequestor
{
    /** The requestors, by application name. */
    private static final Hashtable requestors = new Hashtable();

    private final String appName;

    /** The subscribed listeners; the last one gets the results. */
    private final Vector listeners = new Vector();

    /** The requests waiting to be made (Request), oldest first. */
    private final Vector queue = new Vector();

    /** The request in progress, or null. */
    private Request current;

    /** The URL requested last. */
    private Url lastUrl = new Url("");

    private HttpClientConnection connection;

    /** The proxies the results come through, or null to take them on the engine's thread. */
    private MessageQueueManager queueManager;
    private IHttpClientListener.Proxy httpProxy;
    private IRevocableHttpRequestor.Proxy revokeProxy;

    private static final class Request
    {
        final Url url;
        final int requestBits;
        final String proxy;

        Request(Url url, int requestBits, String proxy)
        {
            this.url = url;
            this.requestBits = requestBits;
            this.proxy = (proxy == null) ? "" : proxy;
        }
    }

    private XsiRequestor(String appName)
    {
        this.appName = appName;
        Module module = SystemManager.getModule(appName);
        if (module != null)
        {
            initialize(module.getQueueManager());
        }
    }

    /**
     * Returns the requestor of the application, made on first use.
     */
    public static XsiRequestor getInstance(String appName)
    {
        synchronized (requestors)
        {
            XsiRequestor requestor = (XsiRequestor) requestors.get(appName);
            if (requestor == null)
            {
                requestor = new XsiRequestor(appName);
                requestors.put(appName, requestor);
            }
            return requestor;
        }
    }

    /**
     * Returns the requestor of the application with the given id.
     */
    public static XsiRequestor getInstance(int appId)
    {
        return getInstance(Integer.toString(appId));
    }

    /**
     * Makes the results arrive on the given message queue.
     */
    public synchronized void initialize(MessageQueueManager queueManager)
    {
        if (queueManager == null || queueManager == this.queueManager)
        {
            return;
        }
        removeProxies();
        this.queueManager = queueManager;
        httpProxy = (IHttpClientListener.Proxy) queueManager.createProxy(
            new IHttpClientListener.Dispatcher(this), IHttpClientListener.FAMILY);
        revokeProxy = (IRevocableHttpRequestor.Proxy) queueManager.createProxy(
            new IRevocableHttpRequestor.Dispatcher(this), IRevocableHttpRequestor.FAMILY);
    }

    private void removeProxies()
    {
        if (queueManager != null)
        {
            queueManager.removeProxy(httpProxy);
            queueManager.removeProxy(revokeProxy);
        }
        queueManager = null;
        httpProxy = null;
        revokeProxy = null;
    }

    /**
     * Drops the requestor of the application: the request in progress is dropped and the
     * connection closed.
     */
    public void dispose(String name)
    {
        synchronized (requestors)
        {
            requestors.remove(name);
        }
        synchronized (this)
        {
            queue.removeAllElements();
            current = null;
            listeners.removeAllElements();
            if (connection != null)
            {
                connection.closeConnection();
                connection = null;
            }
            removeProxies();
        }
    }

    /**
     * Makes <i>listener</i> the one the results go to; it is moved to the end if subscribed.
     */
    public synchronized void subscribe(IHttpClientListener listener)
    {
        listeners.removeElement(listener);
        listeners.addElement(listener);
    }

    /**
     * Removes the listener; the results then go to the one subscribed before it.
     */
    public synchronized void unsubscribe(IHttpClientListener listener)
    {
        listeners.removeElement(listener);
    }

    public void makeHttpRequest(Url url)
    {
        makeHttpRequest(url, 0, "");
    }

    /**
     * Requests the URL, at once or after the requests before it.
     *
     * @param url         The URL.
     * @param requestBits Bit 0 set: POST the query string as the body.
     * @param proxy       The proxy to go through, "" for the configured one.
     */
    public void makeHttpRequest(Url url, int requestBits, String proxy)
    {
        synchronized (this)
        {
            queue.addElement(new Request(url, requestBits, proxy));
            if (current != null)
            {
                return;
            }
        }
        next();
    }

    /** Starts the next request waiting, if none runs. */
    private void next()
    {
        Request request;
        HttpClientConnection conn;
        synchronized (this)
        {
            if (current != null || queue.isEmpty())
            {
                return;
            }
            request = (Request) queue.elementAt(0);
            queue.removeElementAt(0);
            current = request;
            lastUrl = request.url;
            if (connection == null || connection.isClosed())
            {
                connection = HttpTask.getClientConnection(revokeProxy != null ? (IRevocableHttpRequestor) revokeProxy : this);
            }
            conn = connection;
        }
        String text = request.url.getUrl();
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(getClass().getName(), "makeHttpRequest", appName + ": " + text);
        }
        IHttpClientListener target = (httpProxy != null) ? (IHttpClientListener) httpProxy : this;
        int id;
        if ((request.requestBits & 1) != 0 && text.indexOf('?') != -1)
        {
            id = conn.registerRequest(target, HttpDefs.eWcPost, text.substring(0, text.indexOf('?')), "",
                                      text.substring(text.indexOf('?') + 1), request.proxy);
        }
        else
        {
            id = conn.registerRequest(target, HttpDefs.eWcGet, text, "", null, request.proxy);
        }
        if (id == HttpDefs.HTTP_REQ_FAILED)
        {
            target.httpFailed(HttpDefs.eWcRequestAbortGeneral);
        }
    }

    /**
     * Returns true while a request runs.
     */
    public synchronized boolean isRequestPending()
    {
        return current != null;
    }

    /**
     * Returns the URL of the first request waiting behind the one that runs, or null.
     */
    public synchronized Url getPendingUrl()
    {
        return queue.isEmpty() ? null : ((Request) queue.elementAt(0)).url;
    }

    /**
     * Cancels the request that runs (its listener is told it failed, cancelled) and drops
     * those waiting.
     */
    public void cancel()
    {
        HttpClientConnection conn;
        synchronized (this)
        {
            queue.removeAllElements();
            conn = (current != null) ? connection : null;
        }
        if (conn != null)
        {
            conn.cancelRequest();
        }
    }

    /**
     * Returns true if the phone can make HTTP requests.
     */
    public boolean isHttpConnectionValid()
    {
        return SystemManager.getService(IHttp.class) != null;
    }

    /**
     * Returns true if the URL requested last is empty.
     */
    public synchronized boolean isUriEmpty()
    {
        return lastUrl.isEmptyUrl();
    }

    /** Returns true if the URL requested last is the configured services URL. */
    private synchronized boolean isServicesUriRequest()
    {
        String services = new ServicesUrl("device.settings.config.servicesurl").getUrl();
        return services.length() > 0 && services.equals(lastUrl.getUrl());
    }

    /**
     * Returns true if the last request is for the services of an external provisioning
     * server.
     */
    public boolean isExternalProvisionRequest()
    {
        return XmlServicesObject.isExternalProvisioning() && isServicesUriRequest();
    }

    /**
     * Returns true if the last request is for the services URL the call server configured.
     */
    public boolean isCMEServiceUriRequest()
    {
        return !XmlServicesObject.isExternalProvisioning() && isServicesUriRequest();
    }

    /** Ends the request that runs and returns the listener its result goes to. */
    private IHttpClientListener finish()
    {
        synchronized (this)
        {
            current = null;
            return listeners.isEmpty() ? null : (IHttpClientListener) listeners.lastElement();
        }
    }

    public void httpRsp(HttpClientResponse response)
    {
        IHttpClientListener listener = finish();
        if (listener != null)
        {
            listener.httpRsp(response);
        }
        next();
    }

    public void httpFailed(int errorCode)
    {
        IHttpClientListener listener = finish();
        if (listener != null)
        {
            listener.httpFailed(errorCode);
        }
        next();
    }

    /**
     * The request stays in progress until the credentials are given or refused.
     */
    public void httpAuth(HttpClientResponse response)
    {
        IHttpClientListener listener;
        synchronized (this)
        {
            listener = listeners.isEmpty() ? null : (IHttpClientListener) listeners.lastElement();
        }
        if (listener != null)
        {
            listener.httpAuth(response);
        }
    }

    public void httpRefresh()
    {
        IHttpClientListener listener;
        synchronized (this)
        {
            listener = listeners.isEmpty() ? null : (IHttpClientListener) listeners.lastElement();
        }
        if (listener != null)
        {
            listener.httpRefresh();
        }
    }

    /**
     * The connection was taken back: the request in progress failed.
     */
    public void connectionRevoked()
    {
        boolean running;
        synchronized (this)
        {
            connection = null;
            running = current != null;
        }
        if (running)
        {
            httpFailed(HttpDefs.eWcRequestAbortGeneral);
        }
    }
}
