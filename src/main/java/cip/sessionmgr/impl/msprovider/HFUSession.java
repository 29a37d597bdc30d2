package cip.sessionmgr.impl.msprovider;

import cip.sessionmgr.JniNativeSessionApi;
import cip.sessionmgr.impl.AVSession;

import com.cisco.sessionapi.SessionEvent;

/**
 * The hands-free link ("hfu://"): the audio of a call held on a paired phone or computer, routed
 * through this phone while the session runs.
 */
public class HFUSession extends AVSession {

    public HFUSession(Integer sid) {
        super(sid);
    }

    public int stop() {
        return JniNativeSessionApi.stopSession(this.sid.intValue());
    }

    public void updateSession(int eventID, byte[] event) {
        SessionEvent e = new SessionEvent(eventID);
        e.setSession(this);
        update(e);
    }
}
