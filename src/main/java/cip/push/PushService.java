package cip.push;

import cip.logger.Level;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import cip.xsi.XsiConstants;

import java.util.Vector;

/**
 * The push service (IPush): it runs the push requests one at a time on its PushThread, in the
 * order they arrive. A request is an execute object (each URI of it goes to the entry registered
 * with the UriRegistry) or another XML object (it goes to the entry registered with the
 * XmlRegistry for its class). The phone makes requests itself (UriRegistry.executeUri,
 * XmlRegistry.executeXml); an HTTP push of an XML object to the phone's web server comes in
 * through pushXml.
 */
public class PushService extends Module implements IPush {

    /** The pending elements whose responses are not complete yet. */
    private static final Vector pendingRequests = new Vector();

    private PushThread pushThread;

    /**
     * Registers the service.
     */
    protected boolean onPreload() {
        boolean result = super.onPreload();
        if (result) {
            SystemManager.registerService(IPush.class, this);
        }
        return result;
    }

    /**
     * Starts the push thread.
     */
    protected boolean onLoad() {
        pushThread = new PushThread();
        return true;
    }

    protected void onUnload() {
        SystemManager.unregisterService(IPush.class);
        if (pushThread != null) {
            pushThread.shutDown();
            pushThread = null;
        }
        synchronized (pendingRequests) {
            pendingRequests.removeAllElements();
        }
        super.onUnload();
    }

    /**
     * Returns this service for IPush; the requests go straight to the push thread's queue.
     */
    public Interface getInterface(Class iface) {
        if (iface.equals(IPush.class)) {
            return this;
        }
        return super.getInterface(iface);
    }

    /**
     * Queues a request for the push thread.
     */
    public void pushRequest(PushElement pushElement) {
        PushThread thread = pushThread;
        if (thread == null) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(getClass().getName(), "pushRequest", "push service not loaded, request dropped");
            }
            return;
        }
        thread.enqueue(pushElement);
    }

    /**
     * Records a request the push thread started; requests whose responses are complete are
     * dropped from the record.
     */
    static void addRequestPending(PendingElement pendingElement) {
        synchronized (pendingRequests) {
            for (int i = pendingRequests.size() - 1; i >= 0; i--) {
                if (((PendingElement) pendingRequests.elementAt(i)).isResponseComplete()) {
                    pendingRequests.removeElementAt(i);
                }
            }
            pendingRequests.addElement(pendingElement);
        }
    }

    /**
     * Executes an XML object pushed to the phone over HTTP (the entry point of the web server):
     * the text is parsed with the XSI objects and queued as an external request, so only URIs
     * that allow external requests are executed. Text that does not parse is still queued; it is
     * answered with an error object and HTTP status 400.
     *
     * @param xml the pushed XML text.
     * @param response the response to fill (the web server's own response class).
     * @param listener told when the response is complete, or null.
     * @return false if there is no push service to run the request.
     */
    public static boolean pushXml(String xml, PushResponse response, IPushListener listener) {
        XmlDocument object = null;
        try {
            object = new XmlParser(XsiConstants.SUPPORTED_OBJECTS).parseString(xml, true);
        } catch (XmlParserException e) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn("PushService", "pushXml", "pushed XML does not parse: " + e.getMessage());
            }
        }
        if (SystemManager.getService(IPush.class) == null) {
            return false;
        }
        IPush push = (IPush) SystemManager.getService(IPush.class).getInterface(IPush.class);
        push.pushRequest(new PushElement(new PushRequest(object, false), response, listener));
        return true;
    }
}
