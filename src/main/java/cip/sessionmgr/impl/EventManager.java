package cip.sessionmgr.impl;

import com.cisco.sessionapi.SessionEvent;

/**
 * Hands session events to the listeners that subscribed to the session manager with a filter
 * (SessionManagerImpl.addSessionListener). The listeners of a single session hear its events from
 * the session itself.
 */
public final class EventManager {

    private EventManager() {
    }

    /** Sends <i>e</i> to every filtered session listener whose filter accepts it. */
    public static void sessionOnCall(SessionEvent e) {
        SessionManagerImpl manager = SessionManagerImpl.getInstance();
        if (manager != null) {
            manager.notifySessionListeners(e);
        }
    }
}
