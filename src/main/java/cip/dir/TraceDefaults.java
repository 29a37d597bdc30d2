/*
 * Holds the "cip.dir" trace level with its listener, plus categories and listeners for debug
 * commands on the missed, received and placed call histories. These commands clear the histories
 * or print them as counts, in full, grouped by the other party, or as the list of placed calls.
 * Each listener's userRequest builds its reply text from the CallHistoryProperty looked up by the
 * history's property name. This class registers none of them itself; the categories and listeners
 * are public so they can be passed to traceManager. Calling getInstance, or reading any static
 * field, initializes the class, which fetches both trace services and builds every category.
 */
package cip.dir;

import cip.callagent.CallHistoryProperty;
import cip.callhist.CallHistoryModel;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.util.Date;

/**
 * Trace settings for the "cip.dir" category, and the debug commands on the
 * call history that the call history application registers.
 */
public class TraceDefaults {
    /**
     * Must be declared before the category below, whose initializer calls level.toString() and
     * would fail on a null level.
     */
    private static Level level = Level.NOTICE;

    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    public static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    static final Service traceService = SystemManager.getService(ITrace.class);
    static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);

    static final String TRACE_NAME = "cip.dir";
    static final String TRACE_DISPLAYNAME = "Directories";
    static final String TRACE_TOOLTIP = "";

    public static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP,
            level.toString());

    public static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
            level = lvl;
        }
        public String userRequest(String request) {
            return null;
        }
    };

    /**
     * All of these share the "cip.dir" name. The two grouped commands carry the argument list that
     * groups() accepts.
     */
    public static final Category clearhistory = new Category(TRACE_NAME, "clear", "call-history", "", "", "");
    public static final Category showhistorysummary = new Category(TRACE_NAME, "show", "call-history summary", "", "", "");
    public static final Category showhistorydetails = new Category(TRACE_NAME, "show", "call-history details", "", "", "");
    public static final Category showhistorygroupsummary =
        new Category(TRACE_NAME, "show", "call-history grouped summary", "[all|missed|received|placed]", "", "");
    public static final Category showhistorygroupdetails =
        new Category(TRACE_NAME, "show", "call-history grouped details", "[all|missed|received|placed]", "", "");
    public static final Category showhistorydialwindow = new Category(TRACE_NAME, "show", "call-history dial-window", "", "", "");

    /**
     * Clears all call records, through the call history screen when it is open.
     */
    public static TraceCmdListenerIF listener_clearhistory = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            // When the call history model exists, the records are deleted through it. Otherwise
            // the stored history is cleared directly.
            CallHistoryModel model = CallHistoryModel.getInstance();
            if (model != null) {
                model.deleteAllCallRecordsAllLines();
            } else {
                CallHistoryModel.clearCallHistory();
            }
            return "";
        }
    };

    public static TraceCmdListenerIF listener_historysummary = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            StringBuffer sb = new StringBuffer();
            // HISTORIES and NAMES are declared further down, but they are read only when a command
            // runs, long after class initialization has set them.
            for (int i = 0; i < HISTORIES.length; i++) {
                // With 3 missed, 0 received and 5 placed calls, the reply is "missed: 3",
                // "received: 0" and "placed: 5" on three lines.
                sb.append(NAMES[i]).append(": ")
                        .append(CallHistoryProperty.getCallHistoryProperty(HISTORIES[i]).getNumberCalls()).append('\n');
            }
            return sb.toString();
        }
    };

    public static TraceCmdListenerIF listener_historydetail = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < HISTORIES.length; i++) {
                CallHistoryProperty history = CallHistoryProperty.getCallHistoryProperty(HISTORIES[i]);
                sb.append(NAMES[i]).append(":\n");
                // Every call of each history is printed in order under its name, one line per
                // call, by appendCall.
                for (int n = 0; n < history.getNumberCalls(); n++) {
                    appendCall(sb, history.getCall(n));
                }
            }
            return sb.toString();
        }
    };

    public static TraceCmdListenerIF listener_groupsummary = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            return groups(request, false);
        }
    };

    public static TraceCmdListenerIF listener_groupdetails = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            return groups(request, true);
        }
    };

    /**
     * Lists the placed calls that the dial window offers.
     */
    public static TraceCmdListenerIF listener_historyDialWindow = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            // Only the placed history is listed, indexed from 0, as number and name, for example
            // "0: 200 Reception".
            CallHistoryProperty history = CallHistoryProperty.getCallHistoryProperty(PLACED);
            StringBuffer sb = new StringBuffer();
            for (int n = 0; n < history.getNumberCalls(); n++) {
                CallHistoryProperty.CallHistoryItem item = history.getCall(n);
                sb.append(n).append(": ").append(item.getCalledPartyNumber()).append(' ')
                        .append(item.getCalledPartyName()).append('\n');
            }
            return sb.toString();
        }
    };

    private static final String MISSED = "device.calls.missed";
    private static final String RECEIVED = "device.calls.received";
    private static final String PLACED = "device.calls.placed";

    /** The call histories and their names in the commands. */
    private static final String[] HISTORIES = { MISSED, RECEIVED, PLACED };
    private static final String[] NAMES = { "missed", "received", "placed" };

    private static final TraceDefaults instance = new TraceDefaults();

    private TraceDefaults() {
    }

    /**
     * Returns the single instance; the first call sets up the trace settings.
     */
    public static TraceDefaults getInstance() {
        return instance;
    }

    /**
     * Returns true if messages of the given level are traced.
     */
    static boolean checkLevel(Level lev) {
        // Compares the given level against the level that the listener last set, or NOTICE before
        // any change.
        return lev.isGreaterOrEqual(level);
    }

    /**
     * Returns the grouped summary of all call histories.
     */
    public static String getCallhistoryGroupSummaryAll() {
        // Same text as the grouped summary command given "all".
        return groups("all", false);
    }

    /**
     * Lists the call histories with consecutive calls of the same party
     * grouped: one line a group with the number of its calls, followed by its
     * calls when <i>details</i> is set.
     * @param request "all" or empty for all histories, or "missed", "received" or "placed".
     */
    private static String groups(String request, boolean details) {
        // A null request becomes empty and, like "all", selects every history; surrounding spaces
        // are ignored.
        String which = request == null ? "" : request.trim();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < HISTORIES.length; i++) {
            // Any other word keeps only the history whose name matches it ignoring case, so
            // "Missed" prints only missed calls. An unknown word prints nothing.
            if (which.length() > 0 && !"all".equalsIgnoreCase(which) && !NAMES[i].equalsIgnoreCase(which)) {
                continue;
            }
            CallHistoryProperty history = CallHistoryProperty.getCallHistoryProperty(HISTORIES[i]);
            // Placed calls are grouped by the called number, the other histories by the calling
            // number.
            boolean placed = PLACED.equals(HISTORIES[i]);
            sb.append(NAMES[i]).append(":\n");
            int n = 0;
            // Only consecutive calls merge: calls from A, A, B, A give the groups A (2), B (1) and
            // A (1).
            while (n < history.getNumberCalls()) {
                CallHistoryProperty.CallHistoryItem first = history.getCall(n);
                String party = party(first, placed);
                int end = n + 1;
                while (end < history.getNumberCalls() && party.equals(party(history.getCall(end), placed))) {
                    end++;
                }
                sb.append("  ").append(party).append(" (").append(end - n).append(")\n");
                // With details false the loop condition fails at once, so only the group line is
                // written.
                for (int k = n; details && k < end; k++) {
                    sb.append("    ");
                    appendCall(sb, history.getCall(k));
                }
                // end is at least n + 1, so each pass moves forward and the loop ends.
                n = end;
            }
        }
        return sb.toString();
    }

    /**
     * Returns the number of the other party of a call.
     */
    private static String party(CallHistoryProperty.CallHistoryItem item, boolean placed) {
        String number = placed ? item.getCalledPartyNumber() : item.getCallingPartyNumber();
        // A missing number becomes empty, so equals works and calls without a number group
        // together.
        return number == null ? "" : number;
    }

    private static void appendCall(StringBuffer sb, CallHistoryProperty.CallHistoryItem item) {
        // The timestamp is read as milliseconds for Date. Missing names or numbers are appended by
        // StringBuffer as "null".
        sb.append(new Date(item.getTimestamp())).append(" line ").append(item.getDn())
                .append(" from ").append(item.getCallingPartyNumber()).append(' ').append(item.getCallingPartyName())
                .append(" to ").append(item.getCalledPartyNumber()).append(' ').append(item.getCalledPartyName())
                .append('\n');
    }
}
