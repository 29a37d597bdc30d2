/*
 * Keeps the trace level of the cip.msui category and answers the "show stream" debug commands from
 * native streaming statistics. Each command category pairs with a listener whose userRequest
 * builds the reply text. The list commands call streams with a filter code, and the index and
 * session commands parse their argument with number and pass a NativeStreamingStatProperty to
 * details. The level is shared static state: the category listener's setLevel replaces it, and
 * checkLevel, debug and notice read it before handing messages to the trace service.
 */
package cip.msui;

import cip.l10n.PhraseTags;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.mmgr.NativeStreamingStatProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Trace settings for the "cip.msui" category, and the debug commands on the
 * media streams that MediaControl registers ("show stream ...").
 */
public class TraceDefaults {
    /**
     * Declared before category so that it is already NOTICE when the category below reads it
     * during static initialization.
     */
    private static Level level = Level.NOTICE;

    /**
     * Each service is looked up before its interface is taken from it, once, when the class loads.
     */
    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    static final Service traceService = SystemManager.getService(ITrace.class);
    public static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);

    static final String TRACE_NAME = "cip.msui";
    static final String TRACE_DISPLAYNAME = "MediaControl";
    static final String TRACE_TOOLTIP = "";

    static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP,
            level.toString());

    /**
     * The only listener that keeps the level it is given; every later checkLevel call uses that
     * level.
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
            level = lvl;
        }
        public String userRequest(String request) {
            return null;
        }
    };

    /**
     * Each category's third argument is the command text; the index and session commands also take
     * an argument, and their listeners parse it with number.
     */
    static final Category showStreamActiveAll = new Category(TRACE_NAME, "show", "stream active all", "", "", "");
    static final Category showStreamActiveAudio = new Category(TRACE_NAME, "show", "stream active audio", "", "", "");
    static final Category showStreamActiveVideo = new Category(TRACE_NAME, "show", "stream active video", "", "", "");
    static final Category showStreamIndex = new Category(TRACE_NAME, "show", "stream index", "<index>", "", "");
    static final Category showStreamSession = new Category(TRACE_NAME, "show", "stream session", "<session id>", "", "");
    static final Category showStreamSummary = new Category(TRACE_NAME, "show", "stream summary", "", "", "");

    static TraceCmdListenerIF showStreamActiveAllListener = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            // ACTIVE_ALL lists every stream whose status marks it active, audio and video alike.
            return streams(ACTIVE_ALL);
        }
    };

    static TraceCmdListenerIF showStreamActiveAudioListener = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            return streams(ACTIVE_AUDIO);
        }
    };

    static TraceCmdListenerIF showStreamActiveVideoListener = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            return streams(ACTIVE_VIDEO);
        }
    };

    static TraceCmdListenerIF showStreamIndexListener = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            // Text that is not a number gives -1, which fails the range test, so bad input gets
            // the usage line rather than a lookup.
            int index = number(request);
            // MAX_STREAMS is a compile-time constant, so it is set even though it is declared
            // after this listener; with 6 streams the usage reads "<0-5>".
            if (index < 0 || index >= MAX_STREAMS) {
                return "usage: show stream index <0-" + (MAX_STREAMS - 1) + ">\n";
            }
            return details(new NativeStreamingStatProperty(index));
        }
    };

    static TraceCmdListenerIF showStreamSessionListener = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            int session = number(request);
            // Only a negative or unparsable argument is refused here; any other id is handed to
            // details, which prints "no stream" when the lookup yields too few values.
            if (session < 0) {
                return "usage: show stream session <session id>\n";
            }
            return details(new NativeStreamingStatProperty(session, NativeStreamingStatProperty.TYPE_SESSION_ID));
        }
    };

    static TraceCmdListenerIF showStreamSummaryListener = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            // ALL turns off the activity and kind tests in streams, so every stream the native
            // call reports is listed.
            return streams(ALL);
        }
    };

    /** The number of media streams. */
    private static final int MAX_STREAMS = 6;

    /**
     * Filter codes for streams; only ALL skips the activity test.
     */
    private static final int ALL = 0;
    private static final int ACTIVE_ALL = 1;
    private static final int ACTIVE_AUDIO = 2;
    private static final int ACTIVE_VIDEO = 3;

    private TraceDefaults() {
    }

    /**
     * Returns true if messages of the given level are traced.
     */
    public static boolean checkLevel(Level lev) {
        // Compares against the level last set through the category listener, or NOTICE before any
        // is set.
        return lev.isGreaterOrEqual(level);
    }

    static void debug(String className, String methodName, String message) {
        // The level is checked here so that callers need no check of their own.
        if (checkLevel(Level.DEBUG)) {
            traceInterface.debug(className, methodName, message);
        }
    }

    static void notice(String className, String methodName, String message) {
        if (checkLevel(Level.NOTICE)) {
            traceInterface.notice(className, methodName, message);
        }
    }

    /**
     * Lists the streams, one line each: all of them, or the active ones (of
     * one kind).
     */
    private static String streams(int which) {
        int[] sessions = new int[MAX_STREAMS];
        // The native call fills sessions and returns how many it reports; row i of the statistics
        // and sessions[i] describe the same stream.
        int count = JniNativeMsApi.getRTPSessions(MAX_STREAMS, sessions);
        StringBuffer sb = new StringBuffer();
        // Bounded by MAX_STREAMS as well, so a count above 6 cannot index past the sessions array.
        for (int i = 0; i < count && i < MAX_STREAMS; i++) {
            String[] values = new NativeStreamingStatProperty(i).getValue();
            // A row with IS_VIDEO or fewer entries is skipped before any field is read.
            if (values.length <= NativeStreamingStatProperty.IS_VIDEO) {
                continue;
            }
            // Both flags come from comparing a field with a localized phrase text, so they follow
            // the language the phone uses.
            boolean active = PhraseTags.getPhraseText(415).equals(values[NativeStreamingStatProperty.STREAM_STATUS]);
            boolean video = PhraseTags.getPhraseText(583).equals(values[NativeStreamingStatProperty.IS_VIDEO]);
            // Example: with ACTIVE_AUDIO, an active video stream is skipped and an inactive audio
            // stream is skipped too; with ACTIVE_VIDEO, only active streams that are video are
            // kept.
            if (which != ALL && (!active || (which == ACTIVE_AUDIO && video) || (which == ACTIVE_VIDEO && !video))) {
                continue;
            }
            // One line per stream, giving its kind, status, addresses and codec/packet counts for
            // sending and receiving.
            sb.append("stream ").append(i).append(" session ").append(sessions[i]).append(": ")
                    .append(video ? "video" : "audio")
                    .append(" status=").append(values[NativeStreamingStatProperty.STREAM_STATUS])
                    .append(" remote=").append(values[NativeStreamingStatProperty.REMOTE_ADDR])
                    .append(" local=").append(values[NativeStreamingStatProperty.LOCAL_ADDR])
                    .append(" tx=").append(values[NativeStreamingStatProperty.SENDER_CODEC])
                    .append('/').append(values[NativeStreamingStatProperty.SENDER_PKTS])
                    .append(" rx=").append(values[NativeStreamingStatProperty.RCVR_CODEC])
                    .append('/').append(values[NativeStreamingStatProperty.RCVR_PKTS]).append('\n');
        }
        return sb.toString();
    }

    /**
     * Lists the statistics of one stream, one value a line.
     */
    private static String details(NativeStreamingStatProperty stream) {
        String[] values = stream.getValue();
        // Same length test as in streams; a stream that does not exist returns fewer values and
        // gets this short reply.
        if (values.length <= NativeStreamingStatProperty.IS_VIDEO) {
            return "no stream\n";
        }
        // fields and names are parallel arrays of 18 entries each; the loop pairs them by
        // position, so an entry added to or removed from one must be matched in the other.
        int[] fields = {
            NativeStreamingStatProperty.REMOTE_ADDR, NativeStreamingStatProperty.LOCAL_ADDR,
            NativeStreamingStatProperty.START_TIME, NativeStreamingStatProperty.STREAM_STATUS,
            NativeStreamingStatProperty.NAME, NativeStreamingStatProperty.SENDER_PKTS,
            NativeStreamingStatProperty.SENDER_OCTETS, NativeStreamingStatProperty.SENDER_CODEC,
            NativeStreamingStatProperty.RCVR_LOST_PKTS, NativeStreamingStatProperty.AVG_JITTER,
            NativeStreamingStatProperty.RCVR_CODEC, NativeStreamingStatProperty.RCVR_PKTS,
            NativeStreamingStatProperty.RCVR_OCTETS, NativeStreamingStatProperty.TX_TOS,
            NativeStreamingStatProperty.RX_TOS, NativeStreamingStatProperty.LATENCY,
            NativeStreamingStatProperty.MAX_JITTER, NativeStreamingStatProperty.IS_VIDEO,
        };
        String[] names = {
            "RemoteAddr", "LocalAddr", "StartTime", "StreamStatus", "Name", "SenderPackets", "SenderOctets",
            "SenderCodec", "RcvrLostPackets", "AvgJitter", "RcvrCodec", "RcvrPackets", "RcvrOctets", "TxDSCP",
            "RxDSCP", "Latency", "MaxJitter", "IsVideo",
        };
        StringBuffer sb = new StringBuffer();
        // The heading uses the channel id of the property, followed by one "Name: value" line per
        // field.
        sb.append("session ").append(stream.getChannelId()).append('\n');
        for (int i = 0; i < fields.length; i++) {
            sb.append(names[i]).append(": ").append(values[fields[i]]).append('\n');
        }
        return sb.toString();
    }

    /**
     * Returns the number the text holds, or -1.
     */
    private static int number(String text) {
        try {
            // Leading and trailing spaces are trimmed, so " 3 " gives 3.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
