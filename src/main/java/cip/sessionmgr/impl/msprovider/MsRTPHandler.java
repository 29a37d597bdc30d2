package cip.sessionmgr.impl.msprovider;

import cip.props.IntegerProperty;
import cip.push.PendingElement;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.util.TraceDefaults;
import cip.setg.MediaStreamingProperty;

import com.cisco.sessionapi.Session;

/**
 * The base of the handlers that stream RTP on request: it keeps the one receive and the one
 * transmit stream the phone runs outside calls, the handler that owns them, the requested receive
 * volume and the streaming icon, and opens and closes the streams' sessions.
 */
public class MsRTPHandler {

    /** Stream directions, as RTPSession.getDirection gives them. */
    private static final int DIRECTION_RX = 2;
    private static final int DIRECTION_TX = 1;

    /** The receive and the transmit stream, or null. */
    protected static Session rxSession = null;
    protected static Session txSession = null;

    /** The handler whose request runs the streams, or null while none streams. */
    protected static MsRTPHandler activeHandler = null;

    /** The receive volume (0 to 100) the request asked for, -1 for none. */
    protected static short volumeRequested = -1;

    /** The header's streaming icon (0 none, 1 receive, 2 transmit, 3 both), where the model has one. */
    protected static IntegerProperty streamingIconProperty = null;

    protected SessionManagerImpl smgr = null;

    protected MsProvider msprovider = null;

    public static Session getRTPRxSession() {
        return rxSession;
    }

    public static Session getRTPTxSession() {
        return txSession;
    }

    /** Returns the receive volume the streaming request asked for, or -1. */
    public static int getRxVolume() {
        return volumeRequested;
    }

    /** Stops both streams, e.g. before the hands-free link takes the audio. */
    public static void stopRTPSession() {
        if (rxSession == null && txSession == null) {
            return;
        }
        closeRTPSession(rxSession);
        rxSession = null;
        closeRTPSession(txSession);
        txSession = null;
        activeHandler = null;
        MediaStreamingProperty.getProp();
        MediaStreamingProperty.stop();
        MsUriRTPHandler.releaseWakeLock();
    }

    /** Shows <i>state</i> in the streaming icon. */
    protected static void displayStreamingIcon(int state) {
        if (streamingIconProperty != null) {
            streamingIconProperty.setValue(state);
            streamingIconProperty.commit();
        }
    }

    /**
     * Closes the session of a stream and shows the stream that remains in the streaming icon.
     * The caller clears its own reference.
     */
    protected static void closeRTPSession(Session session) {
        if (session == null) {
            return;
        }
        if (session == rxSession) {
            volumeRequested = -1;
            displayStreamingIcon(txSession == null ? 0 : 2);
        } else if (session == txSession) {
            displayStreamingIcon(rxSession == null ? 0 : 1);
        }
        session.close();
        SessionManagerImpl.getInstance().getSessionProvider().removeSession(session);
    }

    /**
     * Opens (without starting) a receive stream on <i>address</i>:<i>port</i>.
     *
     * @param codec the payload codec.
     * @param frameSize the packet time in ms.
     * @param g the pending request (answered by the caller).
     * @param uri the request URI.
     * @return the session, or null if it cannot be opened.
     */
    protected Session createRtpRxSession(String address, int port, boolean multicast, int codec,
            int frameSize, PendingElement g, String uri) {
        return createRtpSession(DIRECTION_RX, "rx?addr=" + address + "&port=" + port + "&multicast="
                + (multicast ? 1 : 0) + "&codec=" + codec + "&frame=" + frameSize, uri);
    }

    /**
     * Opens (without starting) a transmit stream from <i>localAddress</i> to
     * <i>address</i>:<i>port</i>.
     *
     * @param vad whether silent packets are suppressed.
     * @param tos the type of service byte of the packets.
     * @param ttl the multicast time to live, 0 for the default.
     * @return the session, or null if it cannot be opened.
     */
    protected Session createRtpTxSession(String address, int port, String localAddress, boolean multicast,
            int codec, int frameSize, boolean vad, int tos, int ttl, PendingElement g, String uri) {
        return createRtpSession(DIRECTION_TX, "tx?addr=" + address + "&port=" + port + "&local="
                + localAddress + "&multicast=" + (multicast ? 1 : 0) + "&codec=" + codec + "&frame="
                + frameSize + "&vad=" + (vad ? 1 : 0) + "&tos=" + tos + "&ttl=" + ttl, uri);
    }

    private Session createRtpSession(int direction, String locator, String uri) {
        RTPSession session = (RTPSession) smgr.createSessionInternal("rtp:" + locator);
        if (session != null) {
            session.setMediaType(RTPSession.RAW_RTP);
            session.setDirection(direction);
        }
        debug(getClass().getName(), "createRtpSession:" + uri + " -> " + (session == null ? null : session.getSid()));
        return session;
    }

    protected static void debug(String source, String message) {
        TraceDefaults.debug(source, "?", message);
    }

    protected static void info(String source, String message) {
        TraceDefaults.info(source, "?", message);
    }
}
