package cip.sessionmgr.impl;

import java.util.Hashtable;
import java.util.Vector;

import cip.logger.Level;
import cip.mmgr.ToneType;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.JniNativeSessionApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.msprovider.HFUSession;
import cip.sessionmgr.impl.msprovider.MsPlayUriHandler;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sessionmgr.impl.msprovider.MsUriRTPHandler;
import cip.sessionmgr.impl.msprovider.RTPSession;
import cip.sessionmgr.impl.msprovider.VibrateUriHandler;
import cip.sessionmgr.impl.util.TraceDefaults;
import cip.sys.Module;
import cip.sys.RingerReservation;
import cip.sys.SystemManager;

import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.SessionEvent;
import com.cisco.sessionapi.SessionFilter;
import com.cisco.sessionapi.SessionManagerEvent;
import com.cisco.sessionapi.SessionManagerListener;

/**
 * The session manager module: it opens the media sessions (ringer files, tones, RTP streams, the
 * hands-free link) through its session provider, holds the media provider ("MSPROVIDER"), routes
 * the native session events to the sessions and their listeners, and tells its status listeners
 * when the session layer goes in or out of service. It registers itself as the service of
 * SessionManagerImpl.class, sets up the ringer resource and runs the RTP, Play and Vibrate URI
 * handlers.
 */
public class SessionManagerImpl extends Module {

    /** The status change event of the session layer; its data is the status. */
    public static final int EVENT_STATUS_CHANGE = 1;
    public static final int STATUS_IN_SERVICE = 1;
    public static final int STATUS_OUT_OF_SERVICE = 2;

    private static SessionManagerImpl instance;

    private final SessionProviderImpl sessionProvider = new SessionProviderImpl();

    /** Providers by name. */
    private final Hashtable providers = new Hashtable();

    /** Filtered session listeners: Object[] {ISessionListener, SessionFilter}. */
    private final Vector sessionListeners = new Vector();

    /** Status listeners (SessionManagerListener). */
    private final Vector statusListeners = new Vector();

    private int serviceStatus;

    /** Stream id of the RTP stream that was active last, -1 before any. */
    private int lastActiveStream = -1;

    public SessionManagerImpl() {
        providers.put("MSPROVIDER", new MsProvider(new SessionProviderImpl.Proxy()));
        synchronized (SessionManagerImpl.class) {
            if (instance == null) {
                instance = this;
            }
        }
    }

    /** Returns the session manager; one is made if the module table made none. */
    public static synchronized SessionManagerImpl getInstance() {
        if (instance == null) {
            new SessionManagerImpl();
        }
        return instance;
    }

    protected boolean onPreload() {
        SystemManager.registerService(SessionManagerImpl.class, this);
        RingerReservation.onLoad();
        return true;
    }

    protected boolean onLoad() {
        serviceStatus = JniNativeSessionApi.getServiceStatus();
        MsUriRTPHandler.getInstance();
        MsPlayUriHandler.getInstance();
        VibrateUriHandler.getInstance();
        return true;
    }

    protected void onUnload() {
        MsUriRTPHandler.getInstance().disposal();
        MsPlayUriHandler.getInstance().disposal();
        VibrateUriHandler.getInstance().disposal();
        removeAllSessions();
        RingerReservation.onUnLoad();
        SystemManager.unregisterService(SessionManagerImpl.class);
        super.onUnload();
    }

    public Object getProvider(String name) {
        return providers.get(name);
    }

    public SessionProviderImpl getSessionProvider() {
        return sessionProvider;
    }

    /** Opens a session for <i>uri</i>; null if none can be opened. */
    public Session createSession(String uri) {
        return createSessionInternal(uri);
    }

    /** Opens a session for <i>uri</i> for the phone's own use; null if none can be opened. */
    public Session createSessionInternal(String uri) {
        Session session = sessionProvider.createSession(uri);
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "createSession",
                    uri + " -> " + (session == null ? null : session.getSid()));
        }
        return session;
    }

    /** Forgets <i>session</i>; the caller has closed it. */
    public void removeSession(Session session) {
        sessionProvider.removeSession(session);
    }

    /** Closes and forgets every session. */
    public void removeAllSessions() {
        SessionImpl[] all = sessionProvider.getSessions();
        for (int i = 0; i < all.length; i++) {
            all[i].close();
            sessionProvider.removeSession(all[i]);
        }
    }

    /** The handset went on hook: the tone that plays stops. */
    public void release() {
        JniNativeMsApi.stopTone(ToneType.STOP.getId());
    }

    public void dialToneOff() {
        JniNativeMsApi.stopTone(ToneType.INSIDE_DIALTONE_TONE.getId());
        JniNativeMsApi.stopTone(ToneType.OUTSIDE_DIALTONE_TONE.getId());
    }

    /** Returns the hands-free session, or null. */
    public Session getHFUSession() {
        SessionImpl[] all = sessionProvider.getSessions();
        for (int i = 0; i < all.length; i++) {
            if (all[i] instanceof HFUSession) {
                return all[i];
            }
        }
        return null;
    }

    /** Returns the RTP session whose stream is active, else any RTP session, else null. */
    public Session getRTPSession() {
        RTPSession found = null;
        RTPSession[] all = getRTPSessions();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getState() == RTPSession.MEDIA_STREAM_ACTIVE) {
                return all[i];
            }
            if (found == null) {
                found = all[i];
            }
        }
        return found;
    }

    private RTPSession[] getRTPSessions() {
        SessionImpl[] all = sessionProvider.getSessions();
        Vector rtp = new Vector();
        for (int i = 0; i < all.length; i++) {
            if (all[i] instanceof RTPSession) {
                rtp.addElement(all[i]);
            }
        }
        RTPSession[] result = new RTPSession[rtp.size()];
        rtp.copyInto(result);
        return result;
    }

    /** True when no RTP stream and no hands-free link is open. */
    public boolean isIdle() {
        return getRTPSessions().length == 0 && getHFUSession() == null;
    }

    /** Counts the transmitting streams of group <i>groupId</i>. */
    public int getNumberOfEgressChannels(int groupId) {
        return countStreams(groupId, 1, false);
    }

    /** Counts the receiving streams of group <i>groupId</i>. */
    public int getNumberOfIngressChannels(int groupId) {
        return countStreams(groupId, 2, false);
    }

    public int getNumberOfActiveRxStreams() {
        return countStreams(-1, 2, true);
    }

    /** Counts the streams of a group (any group for -1) in a direction (2 receive, 1 transmit). */
    private int countStreams(int groupId, int direction, boolean activeOnly) {
        int count = 0;
        RTPSession[] all = getRTPSessions();
        for (int i = 0; i < all.length; i++) {
            if ((groupId == -1 || all[i].getGroupId() == groupId) && all[i].getDirection() == direction
                    && (!activeOnly || all[i].getState() == RTPSession.MEDIA_STREAM_ACTIVE)) {
                count++;
            }
        }
        return count;
    }

    /** Returns the stream id of the active RTP stream, or -1. */
    public int getActiveStream() {
        RTPSession[] all = getRTPSessions();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getState() == RTPSession.MEDIA_STREAM_ACTIVE) {
                lastActiveStream = all[i].getStreamId();
                return lastActiveStream;
            }
        }
        return -1;
    }

    /** Returns the group id of the active RTP stream, or -1. */
    public int getActiveGroupId() {
        RTPSession[] all = getRTPSessions();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getState() == RTPSession.MEDIA_STREAM_ACTIVE) {
                return all[i].getGroupId();
            }
        }
        return -1;
    }

    /** Returns the stream id of the RTP stream that was active last, or -1. */
    public int getLastActiveStream() {
        getActiveStream();
        return lastActiveStream;
    }

    /** True when an RTP stream runs over the IP stack <i>ipType</i> (0 IPv4, 1 IPv6). */
    public boolean mediaIpTypeInUse(int ipType) {
        RTPSession[] all = getRTPSessions();
        for (int i = 0; i < all.length; i++) {
            if (all[i].mediaIpTypeInUse(ipType)) {
                return true;
            }
        }
        return false;
    }

    /** Adds a listener for the events of all sessions that <i>filter</i> accepts. */
    public void addSessionListener(ISessionListener listener, SessionFilter filter) {
        sessionListeners.addElement(new Object[] {listener, filter});
    }

    /** Sends <i>e</i> to the filtered session listeners. */
    void notifySessionListeners(SessionEvent e) {
        Object[] all = sessionListeners.toArray();
        for (int i = 0; i < all.length; i++) {
            Object[] entry = (Object[]) all[i];
            SessionFilter filter = (SessionFilter) entry[1];
            if (filter == null || filter.accept(e)) {
                ((ISessionListener) entry[0]).sessionUpdate(e);
            }
        }
    }

    /**
     * Adds a listener for the session manager event <i>eventName</i> ("EVENT_STATUS_CHANGE"); it
     * hears the status changes that come after.
     */
    public void addListener(String eventName, SessionManagerListener listener) {
        if (!"EVENT_STATUS_CHANGE".equals(eventName) || statusListeners.contains(listener)) {
            return;
        }
        statusListeners.addElement(listener);
    }

    public void removeListener(SessionManagerListener listener) {
        statusListeners.removeElement(listener);
    }

    /**
     * Native up-call: an event of session <i>sid</i>, with its payload.
     */
    public static void sessionEvent(int sid, int eventID, byte[] data) {
        SessionManagerImpl manager = getInstance();
        SessionImpl session = manager.sessionProvider.getSession(sid);
        if (session != null) {
            session.updateSession(eventID, data);
        }
    }

    /**
     * Native up-call: the session layer went in (1) or out (2) of service.
     */
    public static void serviceStatusChanged(int status) {
        SessionManagerImpl manager = getInstance();
        manager.serviceStatus = status;
        Object[] all = manager.statusListeners.toArray();
        for (int i = 0; i < all.length; i++) {
            ((SessionManagerListener) all[i]).sessionManagerUpdate(
                    new SessionManagerEvent(EVENT_STATUS_CHANGE, new Integer(status)));
        }
    }
}
