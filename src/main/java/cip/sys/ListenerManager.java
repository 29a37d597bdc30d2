package cip.sys;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps lists of listeners, one list per listener interface.
 */
public class ListenerManager {

    /** Listener lists (Vector of Interface) keyed by listener interface. */
    private final Hashtable listeners = new Hashtable();

    private static final Interface[] NO_LISTENERS = new Interface[0];

    /**
     * Creates a manager holding one listener type.
     *
     * @param iface the first listener interface.
     */
    public ListenerManager(Class iface) {
        addListenerType(iface);
    }

    /** Adds a list for the listener interface <i>iface</i>, if it has none yet. */
    public synchronized void addListenerType(Class iface) {
        if (listeners.get(iface) == null) {
            listeners.put(iface, new Vector());
        }
    }

    /** Drops the listener interface <i>iface</i> and all its listeners. */
    public synchronized void removeListenerType(Class iface) {
        listeners.remove(iface);
    }

    /**
     * Adds a listener for <i>iface</i>. A listener is held once, however often it is added; a
     * listener interface without a list gets one.
     */
    public synchronized void add(Interface listener, Class iface) {
        if (listener == null) {
            return;
        }
        addListenerType(iface);
        Vector list = (Vector) listeners.get(iface);
        if (!list.contains(listener)) {
            list.addElement(listener);
        }
    }

    /** Removes a listener of <i>iface</i>. */
    public synchronized void remove(Interface listener, Class iface) {
        Vector list = (Vector) listeners.get(iface);
        if (list != null) {
            list.removeElement(listener);
        }
    }

    /**
     * Returns a copy of the listeners of <i>iface</i>, in the order they were added, so callers
     * may iterate while listeners are added or removed.
     */
    public synchronized Interface[] getListeners(Class iface) {
        Vector list = (Vector) listeners.get(iface);
        if (list == null || list.size() == 0) {
            return NO_LISTENERS;
        }
        Interface[] result = new Interface[list.size()];
        list.copyInto(result);
        return result;
    }
}
