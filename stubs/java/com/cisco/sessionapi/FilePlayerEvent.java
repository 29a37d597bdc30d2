/*
 * Stand-in for the vendor session API (com.cisco.sessionapi), which no registry serves: an event
 * of a file player session (300: the file has been played).
 */
package com.cisco.sessionapi;

public class FilePlayerEvent extends SessionEvent {

    public FilePlayerEvent(int id) {
        super(id);
    }
}
