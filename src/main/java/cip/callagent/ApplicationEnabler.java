package cip.callagent;

import cip.logger.Level;

import java.util.Hashtable;

/**
 * Keeps whether the applications that depend on the call features may be used. An application
 * registers under its id (the call agent registers application 0, the phone itself), starts
 * enabled, and the call agent enables or disables it as the call features become available or
 * not; an id that is not registered is not kept.
 */
public final class ApplicationEnabler {

    private static final ApplicationEnabler INSTANCE = new ApplicationEnabler();

    /** Integer application id to Boolean enabled. */
    private final Hashtable applications = new Hashtable();

    private ApplicationEnabler() {
    }

    public static ApplicationEnabler getInstance() {
        return INSTANCE;
    }

    public synchronized void registerApplication(int appId) {
        applications.put(new Integer(appId), Boolean.TRUE);
    }

    public synchronized void unregisterApplication(int appId) {
        applications.remove(new Integer(appId));
    }

    public synchronized void setEnabled(int appId, boolean enabled) {
        Integer key = new Integer(appId);
        if (applications.containsKey(key)) {
            applications.put(key, enabled ? Boolean.TRUE : Boolean.FALSE);
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "setEnabled", appId + " " + enabled);
            }
        }
    }

    /**
     * @return false for an application that is disabled or not registered.
     */
    public synchronized boolean isEnabled(int appId) {
        Object enabled = applications.get(new Integer(appId));
        return enabled != null && ((Boolean) enabled).booleanValue();
    }
}
