/*
 * Holds the trace level of the application layer and, when the class first loads, registers three
 * "show ui softkey" debug commands with the trace command service. Each command's listener asks
 * SystemManager for the application manager and renders one of its feature sets as text through
 * features. The public get methods render other lists (menu entries, ring tone properties, running
 * applications) as one line per item. Every text that needs the manager answers NO_MANAGER when
 * there is none, and checkLevel reads the level that listener.setLevel replaces.
 */
package cip.app;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.Property;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Trace settings for the "cip.app" category, and the debug commands on the
 * softkeys of the application in focus ("show ui softkey all|displayed|expand").
 * The get methods give the text of the debug commands on the applications.
 */
public class TraceDefaults {
    /**
     * Starts at NOTICE and also seeds the level text of category, which reads it once during class
     * initialization.
     */
    private static Level level = Level.NOTICE;

    /**
     * These lookups run when the class loads; if SystemManager returns no service, the
     * getInterface call throws there and the class cannot be initialized.
     */
    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    static final Service traceService = SystemManager.getService(ITrace.class);
    static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);

    static final String TRACE_NAME = "cip.app";
    static final String TRACE_DISPLAYNAME = "Application";
    static final String TRACE_TOOLTIP = "";

    static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP,
            level.toString());

    /**
     * Replaces the shared level, so every later checkLevel call compares against the new value;
     * user requests to this listener get null.
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
            level = lvl;
        }
        public String userRequest(String request) {
            return null;
        }
    };

    /** All softkeys of the application in focus. */
    static final Category show_softkeyall = new Category(TRACE_NAME, "show", "ui softkey all", "", "", "");
    /** The softkeys shown on the softkey bar. */
    static final Category show_softkeydisplayed = new Category(TRACE_NAME, "show", "ui softkey displayed", "", "", "");
    /** The visible softkeys, the expanded list included. */
    static final Category show_softkeyexpand = new Category(TRACE_NAME, "show", "ui softkey expand", "", "", "");

    /**
     * The show listeners ignore level changes and the request text; each answer is rebuilt from
     * the manager's feature set at the moment of the request.
     */
    static TraceCmdListenerIF listener_softkeyall = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            return getSoftkeys();
        }
    };

    static TraceCmdListenerIF listener_softkeydisplayed = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            ApplicationManager manager = SystemManager.getApplicationManager();
            return manager == null ? NO_MANAGER : features(manager.getDisplayedVisibleFeatureSet());
        }
    };

    static TraceCmdListenerIF listener_softkeyexpand = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            ApplicationManager manager = SystemManager.getApplicationManager();
            return manager == null ? NO_MANAGER : features(manager.getVisibileFeatureSet());
        }
    };

    static {
        // Must stay below the listener fields: static initializers run in text order, so moving
        // this block up would register listeners that are still null.
        traceManager.registerCmd(show_softkeyall, listener_softkeyall);
        traceManager.registerCmd(show_softkeydisplayed, listener_softkeydisplayed);
        traceManager.registerCmd(show_softkeyexpand, listener_softkeyexpand);
    }

    /**
     * Declared below the registration block, but as a constant string it is already in place when
     * any listener answers.
     */
    private static final String NO_MANAGER = "no application manager\n";

    private TraceDefaults() {
    }

    /**
     * Returns true if messages of the given level are traced.
     */
    static boolean checkLevel(Level lev) {
        // The comparison follows Level's own ordering against the level last set, so it gives
        // NOTICE-based answers until a setLevel call arrives.
        return lev.isGreaterOrEqual(level);
    }

    /**
     * Returns all softkeys of the application in focus, one line each.
     */
    public static String getSoftkeys() {
        ApplicationManager manager = SystemManager.getApplicationManager();
        return manager == null ? NO_MANAGER : features(manager.getAllFeatureSet());
    }

    /**
     * Returns the applications of the Applications menu.
     */
    public static String getApplications() {
        return applications(AppDataRepository.getApplicationsList(AppDataRepository.ContextTypes.APPMENU_CONTEXT));
    }

    /**
     * Returns the applications of the Contacts menu.
     */
    public static String getContacts() {
        return applications(AppDataRepository.getApplicationsList(AppDataRepository.ContextTypes.CONTACTS_CONTEXT));
    }

    /**
     * Returns the applications of the Messages menu.
     */
    public static String getMessages() {
        return applications(AppDataRepository.getApplicationsList(AppDataRepository.ContextTypes.MESSAGES_CONTEXT));
    }

    /**
     * Returns the ring tone settings, one property a line.
     */
    public static String getRingtones() {
        StringBuffer sb = new StringBuffer();
        // Only properties whose names match the pattern are listed, each as "name = value" with
        // the value taken from the property's toString; no match gives an empty string.
        Enumeration properties = SystemManager.getPropertyManager().getProperties("device.preferences.rings.*");
        while (properties.hasMoreElements()) {
            Property property = (Property) properties.nextElement();
            sb.append(property.getName()).append(" = ").append(property.toString()).append('\n');
        }
        return sb.toString();
    }

    /**
     * Returns the running applications in focus order, marking the one in focus.
     */
    public static String getRunningApps() {
        ApplicationManager manager = SystemManager.getApplicationManager();
        if (manager == null) {
            return NO_MANAGER;
        }
        Application focus = manager.getApplicationInFocus();
        Application[] applications = manager.getApplications();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < applications.length; i++) {
            sb.append(applications[i].getShortName());
            // Compared by identity; if no application has the focus, focus is null and no line
            // gets the mark.
            if (applications[i] == focus) {
                sb.append(" (focus)");
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    private static String applications(List list) {
        StringBuffer sb = new StringBuffer();
        // Each element is cast to ApplicationDataIF, so a list holding anything else throws
        // ClassCastException; each line reads "id: display name".
        for (Iterator it = list.iterator(); it.hasNext();) {
            ApplicationDataIF app = (ApplicationDataIF) it.next();
            sb.append(app.getApplicationId()).append(": ").append(app.getDisplayName()).append('\n');
        }
        return sb.toString();
    }

    private static String features(Feature[] features) {
        StringBuffer sb = new StringBuffer();
        // A null set gives an empty string, unlike a missing manager, which gives NO_MANAGER.
        if (features == null) {
            return sb.toString();
        }
        for (int i = 0; i < features.length; i++) {
            Feature feature = features[i];
            // The index counts every slot, null ones included, so a null at index 2 prints "2: -"
            // and the next feature is still numbered 3.
            sb.append(i).append(": ");
            if (feature == null) {
                sb.append("-\n");
                continue;
            }
            // The state printed is the id of the feature's State, so a feature labeled "Hold" with
            // no state at index 1 gives "1: Hold state=0 enabled".
            sb.append(feature.getLabel()).append(" state=").append(feature.getState())
                    .append(feature.getEnabled() ? " enabled" : " disabled").append('\n');
        }
        return sb.toString();
    }
}
