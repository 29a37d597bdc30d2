/*
 * Stand-in for the vendor session API (com.cisco.sessionapi), which no registry serves: selects
 * the session events a session listener receives. A new filter passes every event.
 */
package com.cisco.sessionapi;

public class SessionFilter {

    public SessionFilter() {
    }

    /** Whether <i>event</i> passes this filter. */
    public boolean accept(SessionEvent event) {
        return true;
    }
}
