package cip.sessionmgr.impl;

import cip.sessionmgr.JniNativeSessionApi;

/**
 * A session that plays or streams audio (or video): it is started, paused and closed through the
 * native session layer by its session id, and has a volume level.
 */
public abstract class AVSession extends SessionImpl {

    protected AVSession(Integer sid) {
        super(sid);
    }

    public int start() {
        return JniNativeSessionApi.startSession(this.sid.intValue());
    }

    public int pause() {
        return JniNativeSessionApi.stopSession(this.sid.intValue());
    }

    public int close() {
        return JniNativeSessionApi.closeSession(this.sid.intValue());
    }

    /**
     * Sets the volume level of the session.
     *
     * @return the level set, or -1 when the native session is gone.
     */
    public int setLevel(int level) {
        return JniNativeSessionApi.setLevel(this.sid.intValue(), level);
    }
}
