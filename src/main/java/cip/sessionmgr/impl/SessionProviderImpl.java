package cip.sessionmgr.impl;

import java.util.Enumeration;
import java.util.Hashtable;

import cip.app.KeypadKey;
import cip.mmgr.ToneDirection;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.JniNativeSessionApi;
import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import cip.sessionmgr.impl.msprovider.HFUSession;
import cip.sessionmgr.impl.msprovider.RTPSession;

import com.cisco.sessionapi.Session;

/**
 * Creates the media sessions from their locator URIs and keeps them by session id until they are
 * removed: "file://path?cadence=n&amp;loop_count=n" gives a FilePlayerSession, "hfu://" the
 * HFUSession and "rtp:rx|tx?..." an RTPSession. Proxy is its side towards the native media
 * service.
 */
public class SessionProviderImpl {

    /** Open sessions: Integer sid to SessionImpl. */
    private final Hashtable sessions = new Hashtable();

    /**
     * Opens a native session for <i>uri</i> and wraps it.
     *
     * @return the session, or null when the URI names no kind of session or the native layer
     *         refuses it.
     */
    public Session createSession(String uri) {
        if (uri == null) {
            return null;
        }
        int kind;
        if (uri.startsWith("file://")) {
            kind = RTPSession.FILE_PLAYER;
        } else if (uri.startsWith("rtp:")) {
            kind = RTPSession.RAW_RTP;
        } else if (uri.startsWith("hfu://")) {
            kind = RTPSession.STYPE_INVALID;
        } else {
            return null;
        }
        int id = JniNativeSessionApi.createSession(uri);
        if (id < 0) {
            return null;
        }
        Integer sid = new Integer(id);
        SessionImpl session;
        if (kind == RTPSession.FILE_PLAYER) {
            session = new FilePlayerSession(sid);
        } else if (kind == RTPSession.RAW_RTP) {
            session = new RTPSession(sid);
        } else {
            session = new HFUSession(sid);
        }
        sessions.put(sid, session);
        return session;
    }

    /** Forgets <i>session</i>; the caller has closed it. */
    public void removeSession(Session session) {
        if (session != null) {
            sessions.remove(session.getSid());
        }
    }

    public SessionImpl getSession(int sid) {
        return (SessionImpl) sessions.get(new Integer(sid));
    }

    /** Returns the open sessions. */
    public SessionImpl[] getSessions() {
        synchronized (sessions) {
            SessionImpl[] all = new SessionImpl[sessions.size()];
            int i = 0;
            for (Enumeration e = sessions.elements(); e.hasMoreElements();) {
                all[i++] = (SessionImpl) e.nextElement();
            }
            return all;
        }
    }

    /**
     * The media provider's calls into the native media service.
     */
    public static final class Proxy {

        /** Number of counters of a media stream. */
        private static final int PEG_COUNT = 129;

        /** Largest number of RTP streams the media service runs. */
        private static final int MAX_STREAMS = 6;

        public int initMsProvider() {
            return 0;
        }

        public int getSelectedAudioPath() {
            return JniNativeMsApi.getSelectedAudioPath();
        }

        public void setLineRingerHandle(int line, int handle) {
            JniNativeMsApi.setLineRingerHandle(line, handle);
        }

        public void setMlppRingerHandle(int handle) {
            JniNativeMsApi.setMlppRingerHandle(handle);
        }

        public void setMute(boolean state) {
            JniNativeMsApi.setMute(state);
        }

        public int getFactoryVolume(int mediaInterfaceId) {
            return JniNativeMsApi.getFactoryVolume(mediaInterfaceId);
        }

        public int getVolumeMaxSteps(int mediaInterfaceId) {
            return JniNativeMsApi.getVolumeMaxSteps(mediaInterfaceId);
        }

        public int setAudioPathVolume(int mediaInterfaceId, int volume, int maxVolumeStep) {
            return JniNativeMsApi.setAudioPathVolume(mediaInterfaceId, volume, maxVolumeStep);
        }

        public int setRingerPath(int mediaInterfaceId, int stateMask) {
            return JniNativeMsApi.setRingerPath(mediaInterfaceId, stateMask);
        }

        public void startTone(int toneId, int direction) {
            JniNativeMsApi.startTone(toneId, direction);
        }

        /** Returns the counters of stream <i>streamId</i>; all zero when there is no such stream. */
        public int[] getMediaStatistics(int streamId) {
            int[] pegs = new int[PEG_COUNT];
            JniNativeMsApi.getMediaStatistics(streamId, pegs);
            return pegs;
        }

        /** Returns the handles of the RTP streams; the unused places hold 0. */
        public int[] getRTPSessions() {
            int[] handles = new int[MAX_STREAMS];
            JniNativeMsApi.getRTPSessions(MAX_STREAMS, handles);
            return handles;
        }

        public void playRinger(int ringerId, boolean enabled) {
            JniNativeMsApi.playRinger(ringerId, enabled);
        }

        public int updateToneTable(int toneLevel, short minTones, short[] freq, int channel, short[] amp1,
                short[] amp2, short[] maxFreq) {
            return JniNativeMsApi.updateToneTable(toneLevel, minTones, freq, channel, amp1, amp2, maxFreq);
        }

        public int setBeepToneConfiguration(int vol, short minTones, short[] freq, int channel, short[] amp1,
                short[] amp2, int maxFreq, int maxAmp1, int maxAmp2) {
            return JniNativeMsApi.setBeepToneConfiguration(vol, minTones, freq, channel, amp1, amp2, maxFreq,
                    maxAmp1, maxAmp2);
        }

        public int setConfiguration(int interfaceId, boolean dump) {
            return JniNativeMsApi.setConfiguration(interfaceId, dump);
        }

        public int dtmfOn(KeypadKey digit, ToneDirection direction) {
            return JniNativeMsApi.dtmfOn(digitCode(digit), direction.getId());
        }

        public int dtmfOff() {
            return JniNativeMsApi.dtmfOff();
        }

        public int dtmfBurst(KeypadKey digit, ToneDirection direction, int duration) {
            return JniNativeMsApi.dtmfBurst(digitCode(digit), direction.getId(), duration);
        }

        /** The media service's digit codes: 0-9, then * 10, # 11, A-D 12-15; -1 for other keys. */
        private static int digitCode(KeypadKey key) {
            char c = key.value;
            if (c >= '0' && c <= '9') {
                return c - '0';
            } else if (c == '*') {
                return 10;
            } else if (c == '#') {
                return 11;
            } else if (c >= 'A' && c <= 'D') {
                return 12 + (c - 'A');
            }
            return -1;
        }

        public int setDeviceBandwidth(int devId, int wanAllocatedKbps) {
            return JniNativeMsApi.setDeviceBandwidth(devId, wanAllocatedKbps);
        }

        public String getDspVersion(int direction) {
            return JniNativeMsApi.getDspVersion(direction);
        }

        public void setNativeDtmf(boolean isNativeDtmf) {
            JniNativeMsApi.setNativeDtmf(isNativeDtmf);
        }

        public void setHeadsetSidetone(int level) {
            JniNativeMsApi.setHeadsetSidetone(level);
        }

        public void setHandsetBkgndNRLevel(int level) {
            JniNativeMsApi.setHandsetBkgndNRLevel(level);
        }
    }
}
