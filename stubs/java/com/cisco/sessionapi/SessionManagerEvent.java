/*
 * Stand-in for the vendor session API (com.cisco.sessionapi), which no registry serves: an event
 * of the session manager itself (1: status change, with the status as an Integer: 1 in service,
 * 2 out of service).
 */
package com.cisco.sessionapi;

public class SessionManagerEvent {

    private final int id;
    private final Object data;

    public SessionManagerEvent(int id, Object data) {
        this.id = id;
        this.data = data;
    }

    public int getID() {
        return id;
    }

    public Object getData() {
        return data;
    }
}
