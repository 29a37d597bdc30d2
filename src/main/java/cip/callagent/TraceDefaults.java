/*
 * Keeps the trace level of the "cip.callagent" category and a set of debug command listeners whose
 * userRequest turns the command's argument into plain text. Most listeners pass the argument to
 * one of the static get methods, which read lines and calls from CallAgent, windows and focus from
 * the application manager, and properties by name pattern from the property manager. The level
 * field is shared: the category listener's setLevel writes it, and checkLevel, debug and notice
 * read it before anything reaches the trace interface. Every static field is set up when the class
 * is first initialized, in the order written.
 */
package cip.callagent;

import cip.app.Application;
import cip.app.ApplicationManager;
import cip.app.INotifier;
import cip.callui.CallUi;
import cip.callui.CallUiModel;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.Property;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.util.Enumeration;

/**
 * Trace settings for the "cip.callagent" category, and the debug commands on
 * the lines, calls, features and user interface state that CallAgent
 * registers. The get methods give the text of these commands.
 */
public class TraceDefaults {
    /**
     * Starts at NOTICE and is replaced by the category listener's setLevel, so a new level applies
     * from the next debug or notice call on.
     */
    private static Level level = Level.NOTICE;

    /**
     * The services are looked up once, at class initialization; traceInterface is where debug and
     * notice forward their messages.
     */
    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    static final Service traceService = SystemManager.getService(ITrace.class);
    static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);

    static final String TRACE_NAME = "cip.callagent";
    static final String TRACE_DISPLAYNAME = "CallAgent";
    static final String TRACE_TOOLTIP = "";

    /**
     * Static fields initialize in textual order, so level already holds NOTICE here and the
     * category starts with NOTICE's text as its setting.
     */
    static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP,
            level.toString());

    /**
     * Only setLevel does work here: it updates the shared level, and userRequest returns null
     * because this category answers no command text.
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
     * Each command category gives a verb, a subject and the argument hint shown to the user; the
     * hint matches what the corresponding listener's userRequest reads from its argument.
     */
    static final Category category_showline = new Category(TRACE_NAME, "show", "line", "[all|<line>]", "", "");
    static final Category category_showcall = new Category(TRACE_NAME, "show", "call", "[summary] [all|<line>]", "", "");
    static final Category category_showlinefilter = new Category(TRACE_NAME, "show", "line-filter", "", "", "");
    static final Category category_showlinefiltersall = new Category(TRACE_NAME, "show", "line-filter all", "", "", "");
    static final Category category_showtimer = new Category(TRACE_NAME, "show", "timer", "", "", "");
    static final Category category_dial = new Category(TRACE_NAME, "dial", "", "<number>", "", "");
    static final Category category_show_more_softkey_state = new Category(TRACE_NAME, "show", "more-softkey-state", "", "", "");
    static final Category category_showfeature = new Category(TRACE_NAME, "show", "feature", "[all|line|speeddial|dynamic]", "", "");
    static final Category category_showuiwindow = new Category(TRACE_NAME, "show", "ui window", "", "", "");
    static final Category category_showuiwindowfocus = new Category(TRACE_NAME, "show", "ui window focus", "", "", "");
    static final Category category_showuiwindowdetail = new Category(TRACE_NAME, "show", "ui window detail", "", "", "");
    static final Category category_showuiwindowexpanded = new Category(TRACE_NAME, "show", "ui window expanded", "", "", "");
    static final Category category_showphinfo = new Category(TRACE_NAME, "show", "phone-information", "", "", "");
    static final Category category_showuiheader = new Category(TRACE_NAME, "show", "ui header", "", "", "");
    static final Category category_showuitoast = new Category(TRACE_NAME, "show", "ui toast", "", "", "");

    /**
     * The argument goes to getLines unchanged, null included, since getLines copes with null and
     * non-numbers.
     */
    static TraceCmdListenerIF listener_showline = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            return getLines(request);
        }
    };

    /**
     * The whole argument string goes to getCalls, which splits it into words itself.
     */
    static TraceCmdListenerIF listener_showcall = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            return getCalls(request);
        }
    };

    /**
     * The argument is ignored; only the one selected-index property is listed.
     */
    static TraceCmdListenerIF listener_showlinefilter = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            return properties("device.prefs.linefilter.selectedindex");
        }
    };

    static TraceCmdListenerIF listener_showlinefiltersall = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            // The trailing asterisk makes this list every line filter property rather than a
            // single one.
            return properties("device.prefs.linefilter*");
        }
    };

    static TraceCmdListenerIF listener_showtimer = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            // The argument is ignored; getTimers always covers every call on every line.
            return getTimers();
        }
    };

    /**
     * Places a call to the number given.
     */
    static TraceCmdListenerIF listener_dial = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            // A null, empty or all-blank argument returns the usage text and places no call.
            if (request == null || request.trim().length() == 0) {
                return "usage: dial <number>\n";
            }
            // The number is passed trimmed; the cast gives the null its CtiDispatchFeature type,
            // fixing which callEnbloc signature it matches. The empty string return means the
            // command prints nothing on success.
            CallAgent.getInstance().callEnbloc(request.trim(), (ICti.CtiDispatchFeature) null);
            return "";
        }
    };

    static TraceCmdListenerIF listener_show_more_softkey_state = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            // The call UI model is null while the call UI is not loaded, so that case is answered
            // with a message instead of dereferencing it.
            CallUiModel model = CallUi.getCallUIModel();
            if (model == null) {
                return NO_CALL_UI;
            }
            return "more softkeys: " + (model.isMoreSoftListState() ? "on" : "off") + "\n";
        }
    };

    static TraceCmdListenerIF listener_showfeature = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            return getFeature(request);
        }
    };

    static TraceCmdListenerIF listener_showuiwindow = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            return getUiWindow();
        }
    };

    static TraceCmdListenerIF listener_showwindowfocus = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            // Without an application manager nothing about focus can be read, so the fixed message
            // is returned.
            ApplicationManager manager = SystemManager.getApplicationManager();
            if (manager == null) {
                return NO_MANAGER;
            }
            // Any of the three applications may be null; name shows such a slot as "-".
            return "focus: " + name(manager.getApplicationInFocus()) + "\nprevious focus: "
                    + name(manager.getApplicationPreInFocus()) + "\nrequesting focus: "
                    + name(manager.getApplicationRequestingFocus()) + "\n";
        }
    };

    static TraceCmdListenerIF listener_showwindowdetail = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            CallUiModel model = CallUi.getCallUIModel();
            if (model == null) {
                // The window list is still printed when the call UI model is missing, followed by
                // the message saying so.
                return getUiWindow() + NO_CALL_UI;
            }
            return getUiWindow() + "call ui view: " + model.getViewID() + "\nsessions visible: "
                    + model.isSessionVisible() + "\nline expanded: " + model.isLineExpandState()
                    + "\nmore softkeys: " + model.isMoreSoftListState() + "\nphone idle: " + model.isPhoneIdle() + "\n";
        }
    };

    static TraceCmdListenerIF listener_showwindowexpanded = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            CallUiModel model = CallUi.getCallUIModel();
            if (model == null) {
                return NO_CALL_UI;
            }
            return "line expanded: " + model.isLineExpandState() + "\n";
        }
    };

    static TraceCmdListenerIF listener_showphoneinfo = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            return getPhoneInfo();
        }
    };

    static TraceCmdListenerIF listener_showuiheader = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            return getUiHeader();
        }
    };

    static TraceCmdListenerIF listener_showuitoast = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            // The notifier is looked up on each request instead of being kept in a static field.
            INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
            return "toast: " + (notifier.isToastOn() ? "on" : "off") + "\ntoast type: " + notifier.getToastType()
                    + "\nalert: " + (notifier.isAlertOn() ? "on" : "off") + "\n";
        }
    };

    /**
     * Ends in a newline so it can stand alone or be appended after other output.
     */
    private static final String NO_MANAGER = "no application manager\n";

    /**
     * Ends in a newline for the same reason; window detail appends it after the window list.
     */
    private static final String NO_CALL_UI = "call ui not loaded\n";

    /** The properties shown by "show phone-information". */
    private static final String[] PHONE_INFO = {
        "device.settings.network.hostname",
        "device.settings.network.macaddress",
        "device.settings.modelnumber",
        "device.settings.serialnumber",
        "device.settings.hardwarerevision",
        "device.settings.versionid",
        "device.settings.loadid",
        "device.settings.inactiveloadid",
    };

    /**
     * Only static members are used, so no instance is ever needed.
     */
    private TraceDefaults() {
    }

    /**
     * Returns true if messages of the given level are traced.
     */
    static boolean checkLevel(Level lev) {
        // A message passes when its level is greater than or equal to the current shared level.
        return lev.isGreaterOrEqual(level);
    }

    static void debug(String className, String methodName, String message) {
        // The level is checked here so that nothing below the threshold reaches the trace
        // interface.
        if (checkLevel(Level.DEBUG)) {
            traceInterface.debug(className, methodName, message);
        }
    }

    static void notice(String className, String methodName, String message) {
        // Same check as debug, for notice messages.
        if (checkLevel(Level.NOTICE)) {
            traceInterface.notice(className, methodName, message);
        }
    }

    /**
     * Returns the identity of the phone: host name, MAC address, model, versions.
     */
    public static String getPhoneInfo() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < PHONE_INFO.length; i++) {
            // Only properties that exist are listed, so a phone without one of them simply has no
            // line for it.
            if (Property.propertyExists(PHONE_INFO[i])) {
                sb.append(PHONE_INFO[i]).append(" = ").append(Property.getProperty(PHONE_INFO[i]).toString()).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Returns the lines with their calls.
     * @param request "all" or empty for all lines, or the number of one line.
     */
    public static String getLines(String request) {
        // number gives -1 for null, empty, "all" or any non-number, and -1 means no filter. For
        // example "2" gives 2 and only line instance 2 is shown; "all" gives -1 and every line is
        // shown.
        int instance = number(request);
        LineInfoIF[] lines = CallAgent.getInstance().getAllLines();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            LineFeature line = lines[i].getLineFeature();
            // Lines are matched on their instance number, not their position in the array.
            if (instance >= 0 && line.getInstance() != instance) {
                continue;
            }
            CallInfoIF[] calls = lines[i].getAllCalls();
            // Each line gets a header with its count of calls, then one indented row per call.
            sb.append("line ").append(line.getInstance()).append(": dn=").append(line.getDn())
                    .append(" type=").append(line.getLineType()).append(" calls=").append(calls.length).append('\n');
            for (int j = 0; j < calls.length; j++) {
                sb.append("  ");
                appendCall(sb, calls[j]);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the calls.
     * @param request "summary" for the number of calls first, and "all" or empty
     *        for the calls of all lines, or the number of one line.
     */
    public static String getCalls(String request) {
        StringBuffer sb = new StringBuffer();
        int instance = -1;
        boolean summary = false;
        // A null request is treated as empty, which leaves no filter and no summary.
        java.util.StringTokenizer st = new java.util.StringTokenizer(request == null ? "" : request);
        while (st.hasMoreTokens()) {
            String word = st.nextToken();
            if ("summary".equalsIgnoreCase(word)) {
                summary = true;
            } else if (number(word) >= 0) {
                instance = number(word);
            }
        }
        LineInfoIF[] lines = CallAgent.getInstance().getAllLines();
        int count = 0;
        // The call rows go into their own buffer so the total is known before the summary line,
        // which has to come first, is written.
        StringBuffer calls = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            LineFeature line = lines[i].getLineFeature();
            if (instance >= 0 && line.getInstance() != instance) {
                continue;
            }
            CallInfoIF[] lineCalls = lines[i].getAllCalls();
            for (int j = 0; j < lineCalls.length; j++) {
                calls.append("line ").append(line.getInstance()).append(' ');
                appendCall(calls, lineCalls[j]);
                count++;
            }
        }
        // The summary is written only when asked for, even if the count is zero.
        if (summary) {
            sb.append("calls: ").append(count).append('\n');
        }
        sb.append(calls);
        return sb.toString();
    }

    /**
     * Returns the timers of the calls: time since the call started, in the
     * current state and connected, in milliseconds.
     */
    public static String getTimers() {
        // No filter applies: every call on every line gets a row.
        CallInfoIF[] calls = CallAgent.getInstance().getAllCallsOnAllLines();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < calls.length; i++) {
            CallDuration duration = calls[i].getCallFeature().getCallDuration();
            // Each row names the call by its handle value, then gives the three durations.
            sb.append("call ").append(calls[i].getCallHandle().getValue()).append(": duration=")
                    .append(duration.getDuration()).append(" state=").append(duration.getStateDuration())
                    .append(" active=").append(duration.getActiveDuration()).append('\n');
        }
        return sb.toString();
    }

    /**
     * Returns the line key features: lines, speed dials and dynamic features.
     * @param request "line", "speeddial", "dynamic", or "all" or empty for all.
     */
    public static String getFeature(String request) {
        // The word is trimmed and lowercased, so "Line" works. An unknown word such as "foo"
        // matches none of the three groups and the result is empty.
        String which = request == null ? "" : request.trim().toLowerCase();
        boolean all = which.length() == 0 || "all".equals(which);
        StringBuffer sb = new StringBuffer();
        if (all || "line".equals(which)) {
            sb.append(properties("device.callagent.lines.*"));
        }
        if (all || "speeddial".equals(which)) {
            sb.append(properties("device.callagent.speeddials.*"));
        }
        if (all || "dynamic".equals(which)) {
            sb.append(properties("device.callagent.dynamicfeatures.*"));
        }
        return sb.toString();
    }

    /**
     * Returns the header and its prompts.
     */
    public static String getUiHeader() {
        ApplicationManager manager = SystemManager.getApplicationManager();
        StringBuffer sb = new StringBuffer();
        if (manager != null) {
            sb.append("header: ").append(manager.getHeader()).append('\n');
        }
        // The header prompt properties are listed even when there is no application manager.
        sb.append(properties("device.callagent.headerprompt.*"));
        return sb.toString();
    }

    /**
     * Returns the application windows in focus order, marking the one in focus.
     */
    public static String getUiWindow() {
        ApplicationManager manager = SystemManager.getApplicationManager();
        if (manager == null) {
            return NO_MANAGER;
        }
        // The focused application is found by reference comparison with each entry of the list.
        Application focus = manager.getApplicationInFocus();
        Application[] applications = manager.getApplications();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < applications.length; i++) {
            sb.append(applications[i].getShortName());
            if (applications[i] == focus) {
                sb.append(" (focus)");
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    private static void appendCall(StringBuffer sb, CallInfoIF call) {
        CallFeature feature = call.getCallFeature();
        // The numeric call state is turned into its text by CallControlState.getState before it is
        // appended.
        sb.append("call ").append(call.getCallHandle().getValue()).append(": ")
                .append(CallControlState.getState(feature.getState())).append(' ').append(feature.getLabel()).append('\n');
    }

    private static String name(Application application) {
        // A missing application is shown as "-".
        return application == null ? "-" : application.getShortName();
    }

    /**
     * Returns the number the text holds, or -1.
     */
    private static int number(String text) {
        try {
            // A null text makes trim throw NullPointerException and a non-number makes parseInt
            // throw NumberFormatException; both are RuntimeExceptions and give -1. A negative
            // number such as "-5" parses, and callers treat it like -1, as no filter.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String properties(String pattern) {
        StringBuffer sb = new StringBuffer();
        // The property manager matches the pattern; each match becomes one "name = value" line,
        // using the property's toString.
        Enumeration properties = SystemManager.getPropertyManager().getProperties(pattern);
        while (properties.hasMoreElements()) {
            Property property = (Property) properties.nextElement();
            sb.append(property.getName()).append(" = ").append(property.toString()).append('\n');
        }
        return sb.toString();
    }
}
