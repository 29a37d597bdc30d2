/*
 * Stand-in for the native session library of the SL generation (behind
 * cip.sessionmgr.JniNativeSessionApi): it keeps the media sessions the session manager opens by
 * locator URI (file players, RTP streams, the hands-free link), their states and the RTP streams'
 * handles and counters, and sends the session events back to
 * cip.sessionmgr.impl.SessionManagerImpl.sessionEvent on an event thread of its own, as the
 * native up-calls come. No sound and no packets are produced: a file plays for the time its
 * samples would take (8 kHz, 16 bit; one second when the file cannot be read) times its
 * loop_count (0 plays until stopped), then event 300 is sent; event 300 also follows when a
 * playing file is stopped. Starting an RTP session opens a stream (event 1 with the stream's
 * description, then 101); its counters carry the ports and address types it was opened with.
 *
 * The session layer's service state (1 in service, 2 out of service) starts in service, as the
 * loopback call control is always reachable; a change is sent to
 * SessionManagerImpl.serviceStatusChanged.
 *
 * Console word "sessions": "sessions" prints the sessions and streams; "sessions status in|out"
 * changes the service state.
 */
package cip.sessionmgr;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import cip.sessionmgr.impl.SessionManagerImpl;
import cip.stub.DeviceConsole;

public final class JniNativeSessionApi {

    /** Session states. */
    private static final int CREATED = 0;
    private static final int REALIZED = 1;
    private static final int ALLOCATED = 2;
    private static final int STARTED = 3;
    private static final int STOPPED = 4;

    /** Number of counters of a stream (as MediaControl.getPegs reads them). */
    private static final int PEG_COUNT = 129;

    private static final Object lock = new Object();
    /** Sessions: Integer sid to NativeSession. */
    private static final Hashtable sessions = new Hashtable();
    private static int nextSid = 1;
    private static int nextHandle = 1;
    /** Pending up-calls (Object[] {Integer sid, Integer event, byte[] data}), oldest first. */
    private static final Vector events = new Vector();
    private static Thread eventThread;
    private static int serviceStatus = 1;

    private static final class NativeSession {
        final int sid;
        final String uri;
        int state = CREATED;
        int level = -1;
        /** Bumped on every start and stop, so a stale end of play is ignored. */
        int playCount;
        /** RTP stream handle, 0 while no stream is open. */
        int handle;
        int[] pegs;

        NativeSession(int sid, String uri) {
            this.sid = sid;
            this.uri = uri;
        }

        boolean isFile() {
            return uri.startsWith("file://");
        }

        boolean isRtp() {
            return uri.startsWith("rtp:");
        }
    }

    static {
        DeviceConsole.register("sessions", new DeviceConsole.Device() {
            public String command(String line) {
                java.util.StringTokenizer words = new java.util.StringTokenizer(line);
                words.nextToken();
                if (words.hasMoreTokens() && words.nextToken().equals("status")) {
                    String value = words.hasMoreTokens() ? words.nextToken() : "";
                    if (!value.equals("in") && !value.equals("out")) {
                        return "sessions status in|out";
                    }
                    serviceStatus = value.equals("in") ? 1 : 2;
                    post(0, -serviceStatus, null);
                    return "sessions: " + (serviceStatus == 1 ? "in service" : "out of service");
                }
                return console();
            }
        });
    }

    private JniNativeSessionApi() {
    }

    /** The service state of the session layer: 1 in service, 2 out of service. */
    public static int getServiceStatus() {
        return serviceStatus;
    }

    public static long getMonoTimeNs() {
        return System.nanoTime();
    }

    /** Opens a session for <i>uri</i> and returns its session id, or -1 for an empty URI. */
    public static int createSession(String uri) {
        if (uri == null || uri.length() == 0) {
            return -1;
        }
        synchronized (lock) {
            int sid = nextSid++;
            sessions.put(new Integer(sid), new NativeSession(sid, uri));
            return sid;
        }
    }

    public static int realizeSession(int sid) {
        return setState(sid, REALIZED);
    }

    public static int allocateSession(int sid) {
        return setState(sid, ALLOCATED);
    }

    private static int setState(int sid, int state) {
        synchronized (lock) {
            NativeSession s = get(sid);
            if (s == null) {
                return -1;
            }
            s.state = state;
            return 0;
        }
    }

    public static int deallocateSession(int sid) {
        return stop(sid, REALIZED);
    }

    public static int setLevel(int sid, int level) {
        synchronized (lock) {
            NativeSession s = get(sid);
            if (s == null) {
                return -1;
            }
            s.level = level;
            return level;
        }
    }

    public static int startSession(int sid) {
        final NativeSession s;
        final int play;
        synchronized (lock) {
            s = get(sid);
            if (s == null) {
                return -1;
            }
            if (s.state == STARTED) {
                return 0;
            }
            s.state = STARTED;
            play = ++s.playCount;
            if (s.isRtp()) {
                openStream(s);
            }
        }
        if (s.isFile()) {
            final int loops = intParameter(s.uri, "loop_count", 1);
            if (loops > 0) {
                final long duration = playTime(s.uri) * loops;
                new Thread("NativeFilePlayer-" + sid) {
                    public void run() {
                        try {
                            Thread.sleep(duration);
                        } catch (InterruptedException e) {
                        }
                        synchronized (lock) {
                            if (s.playCount != play || s.state != STARTED) {
                                return;
                            }
                            s.state = STOPPED;
                        }
                        post(s.sid, 300, null);
                    }
                }.start();
            }
        }
        return 0;
    }

    public static int stopSession(int sid) {
        return stop(sid, STOPPED);
    }

    public static int closeSession(int sid) {
        int result = stop(sid, STOPPED);
        synchronized (lock) {
            sessions.remove(new Integer(sid));
        }
        return result;
    }

    private static int stop(int sid, int newState) {
        boolean played;
        synchronized (lock) {
            NativeSession s = get(sid);
            if (s == null) {
                return -1;
            }
            played = s.state == STARTED && s.isFile();
            s.state = newState;
            s.playCount++;
            s.handle = 0;
            s.pegs = null;
        }
        if (played) {
            post(sid, 300, null);
        }
        return 0;
    }

    /** Fills <i>handles</i> with the open RTP streams and returns how many there are. */
    public static int getStreamHandles(int max, int[] handles) {
        int count = 0;
        synchronized (lock) {
            for (Enumeration e = sessions.elements(); e.hasMoreElements() && count < max
                    && count < handles.length;) {
                NativeSession s = (NativeSession) e.nextElement();
                if (s.handle != 0) {
                    handles[count++] = s.handle;
                }
            }
        }
        return count;
    }

    /** Copies the counters of stream <i>handle</i> into <i>pegs</i>; -1 if no such stream is open. */
    public static int getStreamStatistics(int handle, int[] pegs) {
        synchronized (lock) {
            for (Enumeration e = sessions.elements(); e.hasMoreElements();) {
                NativeSession s = (NativeSession) e.nextElement();
                if (s.handle != 0 && s.handle == handle) {
                    System.arraycopy(s.pegs, 0, pegs, 0, Math.min(pegs.length, s.pegs.length));
                    return 0;
                }
            }
        }
        return -1;
    }

    /** The locator URI of session <i>sid</i> and whether it plays, "none" without the session. */
    static String describe(int sid) {
        synchronized (lock) {
            NativeSession s = get(sid);
            return s == null ? "none" : s.uri + (s.state == STARTED ? " playing" : " stopped");
        }
    }

    private static NativeSession get(int sid) {
        return (NativeSession) sessions.get(new Integer(sid));
    }

    /**
     * Opens the stream of an RTP session "rtp:rx|tx?addr=..&port=..&local=..&multicast=0|1" and
     * sends its description: handle, media (0 audio), group, stream, call, references, direction
     * (2 receive, 1 transmit, as MediaControl.sessionUpdate reads it) and type (3 raw RTP), then the media-active event.
     * Its counters hold its addresses and ports and, while it runs, its channel and direction state.
     */
    private static void openStream(NativeSession s) {
        s.handle = nextHandle++;
        boolean rx = s.uri.startsWith("rtp:rx");
        String addr = parameter(s.uri, "addr");
        String local = parameter(s.uri, "local");
        int port = intParameter(s.uri, "port", 0);
        s.pegs = new int[PEG_COUNT];
        s.pegs[14] = addr != null && addr.indexOf(':') >= 0 ? 0 : -1;
        s.pegs[19] = (rx ? addr : local) != null && (rx ? addr : local).indexOf(':') >= 0 ? 0 : -1;
        s.pegs[17] = rx ? 0 : port;
        s.pegs[22] = rx ? port : 0;
        address(rx ? null : addr, s.pegs, 13);
        address(rx ? addr : local, s.pegs, 18);
        s.pegs[27] = STARTED;
        s.pegs[rx ? 127 : 128] = STARTED;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(s.handle);
            out.writeInt(0);
            out.writeInt(s.handle);
            out.writeInt(s.handle);
            out.writeInt(-1);
            out.writeInt(1);
            out.writeInt(rx ? 2 : 1);
            out.writeInt(3);
        } catch (IOException e) {
            // not thrown by a byte array
        }
        post(s.sid, 1, bytes.toByteArray());
        post(s.sid, 101, bytes.toByteArray());
    }

    /**
     * Puts the address <i>addr</i> into the counters from <i>slot</i> on, four bytes a counter, the
     * first byte lowest (as NativeStreamingStatProperty reads them); nothing for none or a bad one.
     */
    private static void address(String addr, int[] pegs, int slot) {
        byte[] bytes;
        try {
            bytes = addr == null ? new byte[0] : java.net.InetAddress.getByName(addr).getAddress();
        } catch (IOException e) {
            return;
        }
        for (int i = 0; i < bytes.length; i += 4) {
            pegs[slot + i / 4] = (bytes[i] & 0xff) | (bytes[i + 1] & 0xff) << 8 | (bytes[i + 2] & 0xff) << 16
                    | (bytes[i + 3] & 0xff) << 24;
        }
    }

    /** The time one loop of a file takes: its samples at 8 kHz, 16 bit; one second if unreadable. */
    private static long playTime(String uri) {
        String path = uri.substring("file://".length());
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        File file = new File(path);
        long length = file.isFile() ? file.length() : 0;
        return length > 0 ? Math.max(100, length / 16) : 1000;
    }

    private static String parameter(String uri, String name) {
        int query = uri.indexOf('?');
        if (query < 0) {
            return null;
        }
        java.util.StringTokenizer pairs = new java.util.StringTokenizer(uri.substring(query + 1), "&");
        while (pairs.hasMoreTokens()) {
            String pair = pairs.nextToken();
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }

    private static int intParameter(String uri, String name, int fallback) {
        String value = parameter(uri, name);
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Queues an up-call to the session manager (a negative event is a service state). */
    private static void post(int sid, int event, byte[] data) {
        synchronized (events) {
            events.addElement(new Object[] {new Integer(sid), new Integer(event), data});
            if (eventThread == null) {
                eventThread = new Thread("NativeSessionEvents") {
                    public void run() {
                        deliver();
                    }
                };
                eventThread.setDaemon(true);
                eventThread.start();
            }
            events.notifyAll();
        }
    }

    private static void deliver() {
        while (true) {
            Object[] event;
            synchronized (events) {
                while (events.isEmpty()) {
                    try {
                        events.wait();
                    } catch (InterruptedException e) {
                    }
                }
                event = (Object[]) events.elementAt(0);
                events.removeElementAt(0);
            }
            int id = ((Integer) event[1]).intValue();
            try {
                if (id < 0) {
                    SessionManagerImpl.serviceStatusChanged(-id);
                } else {
                    SessionManagerImpl.sessionEvent(((Integer) event[0]).intValue(), id, (byte[]) event[2]);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private static String console() {
        StringBuffer sb = new StringBuffer("sessions:");
        synchronized (lock) {
            for (Enumeration e = sessions.elements(); e.hasMoreElements();) {
                NativeSession s = (NativeSession) e.nextElement();
                sb.append("\n  sid=").append(s.sid).append(" state=").append(s.state).append(" level=")
                        .append(s.level).append(" uri=").append(s.uri);
                if (s.handle != 0) {
                    sb.append(" stream=").append(s.handle);
                }
            }
        }
        return sb.toString();
    }
}
