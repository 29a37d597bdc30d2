/*
 * Stand-in for the vendor session API (com.cisco.sessionapi), which no registry serves: a media
 * session (ringer file, tone, RTP stream, hands-free link) that the session manager creates from a
 * locator URI and drives by its session id.
 */
package com.cisco.sessionapi;

public interface Session {

    /** The session id that the native session layer gave this session. */
    Integer getSid();

    int start();

    int pause();

    int close();
}
