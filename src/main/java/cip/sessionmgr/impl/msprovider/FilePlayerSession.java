package cip.sessionmgr.impl.msprovider;

import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.EventManager;

import com.cisco.sessionapi.FilePlayerEvent;

/**
 * A session that plays an audio file ("file://path?cadence=n&amp;loop_count=n"): ringers, alerts
 * and pushed Play requests. Event 300 tells that the file has been played.
 */
public class FilePlayerSession extends AVSession {

    public FilePlayerSession(Integer sid) {
        super(sid);
    }

    /** Passes the native event to the filtered session listeners and to this session's listeners. */
    public void updateSession(int eventID, byte[] event) {
        FilePlayerEvent e = new FilePlayerEvent(eventID);
        e.setSession(this);
        EventManager.sessionOnCall(e);
        update(e);
    }
}
