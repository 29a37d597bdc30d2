package cip.sessionmgr.impl;

import java.util.Vector;

import cip.sessionmgr.api.ISessionListener;

import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.SessionEvent;

/**
 * The base of every media session: its session id (given by the native session layer), the
 * listeners of the session, and the entry for the native events of the session.
 */
public abstract class SessionImpl implements Session {

    protected Integer sid;

    /** Listeners of this session (ISessionListener). */
    private final Vector listeners = new Vector();

    protected SessionImpl(Integer sid) {
        this.sid = sid;
    }

    public Integer getSid() {
        return sid;
    }

    public void addListener(ISessionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void removeListener(ISessionListener listener) {
        listeners.removeElement(listener);
    }

    /** Sends <i>e</i> to the listeners of this session. */
    public void update(SessionEvent e) {
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++) {
            ((ISessionListener) all[i]).sessionUpdate(e);
        }
    }

    /**
     * Takes a native event of this session.
     *
     * @param eventID the event id.
     * @param event the payload of the event, or null.
     */
    public abstract void updateSession(int eventID, byte[] event);
}
