/*
 * Stand-in for the vendor session API (com.cisco.sessionapi), which no registry serves: a
 * provider of sessions and features that the session manager holds by name.
 */
package com.cisco.sessionapi;

public interface SessionProvider {

    void invokeFeature(String feature);
}
