/*
 * Stand-in for the vendor session API (com.cisco.sessionapi), which no registry serves: hears the
 * session manager's own events.
 */
package com.cisco.sessionapi;

public interface SessionManagerListener {

    void sessionManagerUpdate(SessionManagerEvent event);
}
