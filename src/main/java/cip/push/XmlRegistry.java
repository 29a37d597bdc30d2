package cip.push;

import cip.logger.Level;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;

import java.util.Hashtable;

/**
 * Static registry of the listeners of pushed XML objects, by the class of the object (the parsed
 * root element). The push service hands each pushed object that is not an execute object to
 * the listener registered for its class.
 */
public class XmlRegistry {

    /** The entries by object class; the first registration for a class wins. */
    private static final Hashtable registry = new Hashtable();

    /**
     * Default listener for executeXml: it only traces the response.
     */
    private static final IPushListener thePushListener = new IPushListener() {
        public void pushResponse(PushElement pushElement) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info("XmlRegistry", "pushResponse", "Got response : "
                        + pushElement.getPushResponse().getXmlObjectString());
            }
        }
    };

    private XmlRegistry() {
    }

    static void register(XmlRegistryEntry entry) {
        synchronized (registry) {
            if (registry.get(entry.getObjectClass()) == null) {
                registry.put(entry.getObjectClass(), entry);
            } else if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info("XmlRegistry", "register", "Already registered: "
                        + entry.getObjectClass().getName());
            }
        }
    }

    static void unregister(XmlRegistryEntry entry) {
        synchronized (registry) {
            if (registry.get(entry.getObjectClass()) == entry) {
                registry.remove(entry.getObjectClass());
            }
        }
    }

    /**
     * Returns the entry registered for the class of the object, or null.
     */
    protected static XmlRegistryEntry search(XmlDocument object) {
        return (object == null) ? null : (XmlRegistryEntry) registry.get(object.getClass());
    }

    /**
     * Executes an object the phone itself got (for instance an object that an XSI page returned
     * and that another module handles): it is queued with the push service as an internal
     * request. Objects that nothing is registered for are dropped.
     */
    public static void executeXml(XmlDocument object) {
        if (search(object) == null) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info("XmlRegistry", "executeXml", "Didn't execute "
                        + (object == null ? "null" : object.getClass().getName()) + ". No listener.");
            }
            return;
        }
        PushRequest pushRequest = new PushRequest(object, true);
        PushResponse pushResponse = new PushResponse(0);
        ((IPush) SystemManager.getService(IPush.class).getInterface(IPush.class))
                .pushRequest(new PushElement(pushRequest, pushResponse, thePushListener));
    }
}
