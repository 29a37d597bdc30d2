/*
 * Stand-in for the vendor session API (com.cisco.sessionapi), which no registry serves: an event
 * of a session, identified by its event id.
 */
package com.cisco.sessionapi;

public class SessionEvent {

    private final int id;
    private Session session;

    public SessionEvent(int id) {
        this.id = id;
    }

    public int getID() {
        return id;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public String toString() {
        return getClass().getName() + "[id=" + id + ", sid=" + (session == null ? null : session.getSid()) + "]";
    }
}
