package cip.help;

import cip.sys.Interface;
import cip.sys.Service;

import java.util.Vector;

/**
 * The help manager: it keeps the applications that give help, and whether a help request is
 * pending. It offers the IInfo service. No help request is raised here, so none is ever pending.
 */
public class HelpManager implements IInfoListener.Source, IInfo, Service {

    private final Vector listeners = new Vector();
    private boolean helpPending;

    public void addListener(IInfoListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.addElement(listener);
            }
        }
    }

    public void removeListener(IInfoListener listener) {
        listeners.removeElement(listener);
    }

    public synchronized boolean isHelpPending() {
        return helpPending;
    }

    /** Returns this manager for IInfo. */
    public Interface getInterface(Class iface) {
        return iface == IInfo.class ? this : null;
    }
}
