/*
 * Keeps a push registry per MIDlet suite, covering incoming-connection entries and alarm entries,
 * and launches the target MIDlet when one of them fires. load() rebuilds the suite-to-registry map
 * from the installer's suite list and then activates every entry, passing this instance as the
 * listener. Entries call back connectionReceived or alarmReceived, which check two volatile flags
 * before launchEntry builds an "Application:" URI for UriRegistry. Registration calls find the
 * calling suite through the current thread group's data, validate the request and add entries
 * through getSuitePushRegistry, which creates a suite registry on first use. Loops that call out
 * or change the map iterate over a copy of it.
 */
package cip.midp.pushregistry;

import cip.logger.Level;
import cip.midp.midlet.MIDletInfo;
import cip.midp.midlet.MIDletManager;
import cip.midp.midletsuite.Installer;
import cip.midp.midletsuite.MIDletSuite;
import cip.midp.midletsuite.MIDletSuiteIF;
import cip.midp.rms.VirtualPath;
import cip.push.UriRegistry;
import cip.sys.SystemThreadGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Acts as the listener for both kinds of entry, because every entry is activated with this
 * instance as its argument.
 */
public class PushRegistryImpl implements ConnectionListenerIF, AlarmListenerIF {

    /**
     * When false, both callbacks reject the event. It is volatile so that a change made by
     * enablePushLaunch is seen by whichever thread delivers a callback.
     */
    private volatile boolean pushEnabled = true;
    /**
     * this keeps track of registries per MIDlet Suite
     */
    final private Map suiteRegistryMap = Collections
            .synchronizedMap(new HashMap());

    /**
     * Timer used for alarm entries
     */
    final private java.util.Timer alarmTimer = new java.util.Timer();

    /**
     * Created lazily by getSingleton under the class lock.
     */
    private static PushRegistryImpl _singleton = null;

    /**
     * Starts false and is forced false again by load(). It gates only connectionReceived, which
     * returns 2 while it is false; alarms ignore it.
     */
    private volatile boolean acceptConnections;

    public boolean getAcceptConnections() {
        return acceptConnections;
    }

    /**
     * Logs the transition and then stores it. This affects only connection callbacks, not alarms.
     */
    public void setAcceptConnections(boolean acceptConnections) {
        TraceDefaults.traceInterface.notice(
                this.getClass().getName(),
                "?",
                "setAcceptConnections - "
                        + (acceptConnections ? "ENABLED" : "DISABLED"));
        this.acceptConnections = acceptConnections;
    }

    /**
     * Singleton
     */
    private PushRegistryImpl() {

    }

    /**
     * The method is synchronized so that two concurrent first calls cannot create two instances.
     */
    public static synchronized PushRegistryImpl getSingleton() {
        if (_singleton == null) {
            _singleton = new PushRegistryImpl();
        }
        return _singleton;
    }

    /**
     * The order matters. Connections are refused with status 2 before any entry starts listening,
     * and stay refused until someone calls setAcceptConnections(true). The map must be filled
     * before activate() walks it.
     */
    public void load() {
        TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "Starting MIDP PushRegistry ...");

        setAcceptConnections(false);
        loadRegistries();
        activate();

        TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "MIDP PushRegistry started successfully.");
    }

    /**
     * Only stops the entries. The map is kept and the flag is unchanged; a later load() clears and
     * rebuilds the map anyway.
     */
    public void unload() {
        deactivate();
    }

    /**
     * Create in-memory data structure for all existing registries
     */
    private void loadRegistries() {
        // The whole rebuild holds the map's lock, so getSuitePushRegistry and getConnectionEntry,
        // which lock the same object, never see a half-filled map.
        synchronized (suiteRegistryMap) {
            try {
                // A repeated load replaces the earlier registries instead of merging with them.
                suiteRegistryMap.clear();

                VirtualPath suitePaths[] = Installer.getInstaller()
                        .listSuites();
                for (int i = 0; i < suitePaths.length; i++) {
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(this.getClass()
                                .getName(), "?",
                                "  loading PushRegistry for suite: "
                                        + suitePaths[i]);
                    }

                    MIDletSuite midletSuite = new MIDletSuite(suitePaths[i]);
                    MIDletSuitePushRegistry midletSuiteRegistry = new MIDletSuitePushRegistry(
                            midletSuite);
                    suiteRegistryMap.put(midletSuite, midletSuiteRegistry);
                }
            } catch (Exception e) {
                // The try wraps the whole loop, so a failure on one suite stops loading. Suites
                // before it stay in the map and suites after it are skipped.
                TraceDefaults.traceInterface.error(this.getClass().getName(),
                        "?", "Exception loading registries: " + e.toString());

            }
        }
    }

    private void activate() {
        try {
            // Iterating a snapshot means the map lock is not held while entries start, and the map
            // may change during the loop.
            for (Iterator it = new ArrayList(suiteRegistryMap.values()).iterator(); it
                    .hasNext();) {

                activateSuiteRegistry((MIDletSuitePushRegistry) it.next());
            }
        } catch (Exception e) {
            // Per-entry failures are already absorbed by activateEntry, so this catch only sees
            // failures from outside it, such as getAllEntries; such a failure stops the remaining
            // suites from being activated.
            TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
                    "Exception activating registries: " + e.toString());

        }
    }

    private void activateSuiteRegistry(MIDletSuitePushRegistry registry) {
        RegistryEntry[] rEntries = registry.getAllEntries();
        for (int i = 0; i < rEntries.length; i++) {
            // If one entry fails to start, the failure is logged and the other entries of the
            // suite are still tried.
            activateEntry(rEntries[i]);
        }
    }

    /**
     * There is no try/catch here, so an exception from any entry's deactivate propagates out of
     * unload and leaves the later entries untouched.
     */
    private void deactivate() {
        for (Iterator it = new ArrayList(suiteRegistryMap.values()).iterator(); it.hasNext();) {
            MIDletSuitePushRegistry registry = (MIDletSuitePushRegistry) it
                    .next();
            RegistryEntry[] rEntries = registry.getAllEntries();
            for (int i = 0; i < rEntries.length; i++) {
                rEntries[i].deactivate();
            }
        }
    }

    /**
     * There was a request to deactivate PushRegisitry's for this MIDlet
     * 
     * @param mi
     *            MIDlet to deactivate
     */
    public void deactivateMIDletRegistry(MIDletInfo mi) {

        // getSuitePushRegistry creates an empty registry for an unknown suite, so this lookup
        // never yields null. Only the entries whose MIDlet class name equals mi.classname are
        // stopped.
        MIDletSuitePushRegistry registry = getSuitePushRegistry(mi
                .getMIDletSuite());
        RegistryEntry[] rEntries = registry.getEntries(mi.classname);
        for (int i = 0; i < rEntries.length; i++) {
            rEntries[i].deactivate();
        }
    }

    public void activateMIDletRegistry(MIDletInfo mi) {

        MIDletSuitePushRegistry registry = getSuitePushRegistry(mi
                .getMIDletSuite());
        // As in deactivateMIDletRegistry, only the entries for this MIDlet class are selected.
        // Each one is started through activateEntry, so failures are logged rather than thrown.
        RegistryEntry[] rEntries = registry.getEntries(mi.classname);
        for (int i = 0; i < rEntries.length; i++) {
            activateEntry(rEntries[i]);
        }
    }

    /**
     * Callback - a connection has been received
     * 
     * @param entry
     *            connection point that was accessed
     * @return 0==launched 2==phone not registered 3==push disabled
     */
    public int connectionReceived(ConnectionEntry entry) {
        if (TraceDefaults.checkLevel(Level.NOTICE))
            TraceDefaults.traceInterface.notice(this.getClass().getName(),
                    "connectionReceived", entry.toString());

        // pushEnabled is tested before acceptConnections, so when both are off the caller gets 3,
        // not 2.
        if (!pushEnabled) {
            TraceDefaults.traceInterface
                    .notice(this.getClass().getName(), "?",
                            "PushRegistry is disabled - connection rejected");
            return 3;
        }

        if (!acceptConnections) {
            TraceDefaults.traceInterface
                    .notice(this.getClass().getName(), "?",
                            "Phone not fully registered - connection rejected");
            return 2;
        }

        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                    "Connection received: uri=" + entry.getUri());

        // launchEntry may decline because the MIDlet is already running, yet 0 is still returned.
        launchEntry(entry);
        return 0;
    }

    /**
     * Callback - an alarm has been received
     */
    public void alarmReceived(AlarmEntry entry) {

        // Only pushEnabled gates alarms. A rejected alarm is dropped here with no retry.
        if (!pushEnabled) {
            TraceDefaults.traceInterface
                    .notice(this.getClass().getName(), "?",
                            "PushRegistry is disabled - alarm rejected");

            return;
        }

        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                    "Alarm received: alarmTime=" + entry.getAlarmTime());

        launchEntry(entry);
    }

    /**
     * This is the single Timer created with this instance. Nothing in this class cancels it.
     */
    public java.util.Timer getAlarmTimer() {
        return alarmTimer;
    }

    /**
     * A launch is skipped when a running MIDlet has an equal suite and the same class name.
     * Otherwise the URI takes the form "Application:<vendor>/<suite>/<number>". For example,
     * vendor "vendorA", suite "Game" and MIDlet number 2 give "Application:vendorA/Game/2".
     */
    protected void launchEntry(RegistryEntry entry) {

        /*
         * check if the indicated MIDlet is already running
         */
        MIDletInfo[] list = MIDletManager.getRunningMIDlets();

        for (int i = 0; i < list.length; i++) {

            if (list[i].getMIDletSuite().equals(entry.getMIDletSuite())
                    && list[i].classname.equals(entry.getMIDletClassName())) {
                if (TraceDefaults.checkLevel(Level.NOTICE)) {

                    TraceDefaults.traceInterface.notice(this.getClass()
                            .getName(),
                            "?",
                            "MIDlet already running - ignoring launch request:"
                                    + entry.getMIDletClassName());
                }
                return;
            }
        }

        MIDletSuiteIF suite = entry.getMIDletSuite();

        VirtualPath midletSuiteStoragePath = suite.getStoragePath();

        // The MIDlet's number within its suite becomes the last segment of the URI.
        int midletNumber = suite.getMIDletNumber(entry.getMIDletClassName());
        String uri = "Application:"
                + midletSuiteStoragePath.getVendorName()
                + "/"
                + midletSuiteStoragePath.getSuiteName()
                + "/"
                + midletNumber;

        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                    "Launching MIDlet uri=" + uri);
        }

        // This method returns nothing, so callers cannot learn whether the launch succeeded.
        UriRegistry.executeUri(uri);
    }

    /**
     * The steps run in this order: name check, checkRegistration, PushRegistry permission, class
     * loading, MIDlet subtype check, then registerConnectionInternal with skipChecks false. That
     * last call repeats checkRegistration and also requires a MIDlet-<n> registration.
     */
    public void registerConnection(String connection, String MIDlet,
            String filter) throws ClassNotFoundException, IOException {

        //
        // Verify MIDlet attribute is specified
        //
        if ((MIDlet == null) || (MIDlet.equals(""))) {
            throw new ClassNotFoundException("Invalid MIDlet class name");
        }

        checkRegistration(connection, MIDlet, filter);

        //
        // Get the MIDletSuite from the currently running thread
        //
        MIDletInfo midletInfo = (MIDletInfo) ((SystemThreadGroup) Thread
                .currentThread().getThreadGroup()).getData();
        // The cast throws ClassCastException if the calling thread's group is not a
        // SystemThreadGroup.
        MIDletSuite midletSuite = midletInfo.getMIDletSuite();

        //
        // Check the PushRegistry permission
        //
        if (!midletInfo.isPermissionAllowed("javax.microedition.io.PushRegistry")) {
            // SecurityException is unchecked, so it is not declared in the throws clause.
            throw new java.lang.SecurityException(
                    "MIDlet suite does not have PushRegistry permissions");
        }

        Class mClass;
        try {
            // Loading goes through the calling MIDlet's own class loader with initialize set to
            // true, so the suite's classes resolve and the class's static initializers run.
            mClass = Class.forName(MIDlet, true, midletInfo.midletClass
                    .getClassLoader());
        } catch (ClassNotFoundException cnfe) {
            String message = "Register connection failed. Unable to load class '"
                    + MIDlet + "'";
            TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
                    message);
            // The rethrown exception carries the new message but does not chain the original
            // cause.
            throw new ClassNotFoundException(message);
        }

        // Validate the class extends MIDlet
        if (!Class.forName("javax.microedition.midlet.MIDlet").isAssignableFrom(mClass)) {
            String message = "Register connection failed. '" + MIDlet
                    + "' is not a MIDlet";
            TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
                    message);
            throw new ClassNotFoundException(message);
        }

        // Passing false means the checks run again here, plus the MIDlet-<n> registration check.
        registerConnectionInternal(midletSuite, connection, MIDlet, filter, false);
    }

    /**
     * Checks run in this order: MIDlet name (ClassNotFoundException), then connection, then filter
     * (both IllegalArgumentException). A filter may contain only digits, '.', '*' and '?'. For
     * example, "192.168.*" passes, while "10.0.0.x" fails at 'x'.
     */
    static void checkRegistration(String connection, String MIDlet,
            String filter) throws ClassNotFoundException {
        //
        // Verify MIDlet attribute is specified
        //
        if ((MIDlet == null) || (MIDlet.length() == 0)) {
            throw new ClassNotFoundException("MIDlet missing");
        }

        //
        // Verify connection is specified
        //
        if ((connection == null) || (connection.length() == 0)) {
            throw new IllegalArgumentException("Connection missing");
        }

        //
        // Verify filter is valid
        //
        if ((filter == null) || (filter.length() == 0)) {
            throw new IllegalArgumentException("Filter missing");
        }

        int filterLength = filter.length();
        for (int i = 0; i < filterLength; i++) {
            char filterChar = filter.charAt(i);

            // Wildcards and dots are accepted as they are; any other character must be a decimal
            // digit.
            if ((filterChar != '?') && (filterChar != '*')
                    && (filterChar != '.')) {

                if ((filterChar < '0') || (filterChar > '9')) {
                    throw new IllegalArgumentException("Filter invalid");
                }
            }
        }

    }

    /**
     * With skipChecks true, all validation is bypassed, including the MIDlet-<n> check. The
     * duplicate test still runs, and it looks across every suite's registry, not just this
     * suite's.
     */
    public void registerConnectionInternal(MIDletSuiteIF midletSuite,
            String connection, String MIDlet, String filter, boolean skipChecks)
            throws ClassNotFoundException, IOException,
            ConnectionNotFoundException {

        if (!skipChecks) {
            checkRegistration(connection, MIDlet, filter);

            if (!midletSuite.isRegistered(MIDlet)) {
                // No MIDlet-<n> registration
                TraceDefaults.traceInterface.error(this.getClass().getName(),
                        "?", "No MIDLet-<n> registration");

                throw new ClassNotFoundException("No MIDLet-<n> registration");
            }
        }

        //
        // Verify this connection is not already registered
        //
        if (connectionExists(connection)) {
            // A connection string may be held by only one entry across all suites.
            throw new IOException("Connection already in use");
        }

        ConnectionEntry entry = new ConnectionEntry(MIDlet, connection, filter);
        // The entry is stored only after it activates. If activate returns false, the failure is
        // logged, nothing is added and no exception reaches the caller.
        if (entry.activate(this)) {
            getSuitePushRegistry(midletSuite).addEntry(entry);
        } else {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
                    "Add connection failed: " + entry);

        }

        // This log line is written even when activation failed.
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(),
                    "registerConnectionInternal", MIDlet + "," + connection
                            + ", " + filter);
        }
    }

    /**
     * The order is the reverse of registerConnectionInternal: the entry is stored first and then
     * activated. If activation fails, the entry stays in the registry.
     */
    public void registerEntry(MIDletSuiteIF midletSuite, RegistryEntry entry) {
        getSuitePushRegistry(midletSuite).addEntry(entry);
        activateEntry(entry);
    }

    /**
     * The boolean result of activate is ignored, and any exception is logged and swallowed.
     */
    private void activateEntry(RegistryEntry entry) {
        try {
            entry.activate(this);
        } catch (Exception e) {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
                    "Unable to activate entry: " + entry);

        }
    }

    private ConnectionEntry getConnectionEntry(String connection) {
        // Iterating a view of a Collections.synchronizedMap requires holding the map's lock by
        // hand. Suites are searched in map order and the first match wins.
        synchronized (suiteRegistryMap) {
        for (Iterator it = suiteRegistryMap.values().iterator(); it.hasNext();) {
            ConnectionEntry connectionEntry = ((MIDletSuitePushRegistry) it
                    .next()).getConnection(connection);
            if (connectionEntry != null) {
                return connectionEntry;
            }
        }
        }
        return null;
    }

    private boolean connectionExists(String connection) {
        return (getConnectionEntry(connection) != null);
    }

    /**
     * Returns false for a null or empty string, or when no suite holds the connection. Throws
     * SecurityException when the connection belongs to another suite.
     */
    public boolean unregisterConnection(String connection) {
        if ((connection == null) || (connection.length() == 0)) {
            return false;
        }

        MIDletInfo midletInfo = (MIDletInfo) ((SystemThreadGroup) Thread
                .currentThread().getThreadGroup()).getData();
        MIDletSuite midletSuite = midletInfo.getMIDletSuite();

        for (Iterator it = new ArrayList(suiteRegistryMap.values()).iterator(); it.hasNext();) {
            MIDletSuitePushRegistry suitePushRegistry = (MIDletSuitePushRegistry) it
                    .next();
            ConnectionEntry entry = suitePushRegistry
                    .getConnection(connection);
            if (entry != null) {
                if (suitePushRegistry.getMIDletSuite().equals(midletSuite)) {
                    // first deactivate
                    entry.deactivate();
                    suitePushRegistry.removeEntry(entry);
                    return true;
                } else {
                    // different suite
                    throw new SecurityException(
                            "Connection belongs to different suite");
                }
            }
        }
        return false;
    }

    /**
     * Return the connections registered for the calling MIDlet suite, or null
     * if the calling thread has no MIDlet suite.
     */
    public ConnectionEntry[] listConnections(boolean available) {
        // Determine which MIDletSuite is making the request
        MIDletInfo midletInfo = (MIDletInfo) ((SystemThreadGroup) Thread
                .currentThread().getThreadGroup()).getData();
        MIDletSuite midletSuite = midletInfo.getMIDletSuite();
        // This null return is what listConnectionNames turns into an empty array.
        if (midletSuite == null)
            return null;
        return listConnections(midletSuite, available);
    }

    /**
     * Each returned name is the entry's URI. No registered connections, or no calling suite, gives
     * a zero-length array.
     */
    public String[] listConnectionNames(boolean available) {
        ConnectionEntry[] connectionEntries = listConnections(available);
        if (connectionEntries == null)
            return new String[0];

        String[] connections = new String[connectionEntries.length];
        for (int i = 0; i < connectionEntries.length; ++i) {
            connections[i] = connectionEntries[i].getUri();
        }
        return connections;
    }

    public ConnectionEntry[] listConnections(MIDletSuiteIF midletSuite,
            boolean available) {
        // The available flag is passed straight through to the suite registry, which does the
        // selecting.
        return getSuitePushRegistry(midletSuite).getConnectionEntries(available);
    }

    public void unregisterConnections(MIDletSuiteIF midletSuite) {
        getSuitePushRegistry(midletSuite).removeAllConnections();
    }

    /**
     * The steps run in order: remove the connections, delete the suite registry, drop the map key.
     * Because getSuitePushRegistry creates a registry on demand, an unknown suite gets one
     * created, deleted and removed.
     */
    public void removeSuitePushRegistry(MIDletSuiteIF midletSuite) {
        unregisterConnections(midletSuite);
        getSuitePushRegistry(midletSuite).delete();
        suiteRegistryMap.remove(midletSuite);
    }

    public void clearPushRegistry() {
        // iterate over a copy, entries are removed from the map while looping
        for (Iterator it = new ArrayList(suiteRegistryMap.keySet()).iterator(); it.hasNext();) {
            // Each suite goes through exactly the same removal as a single call to
            // removeSuitePushRegistry.
            removeSuitePushRegistry((MIDletSuiteIF) it.next());
        }
    }

    public MIDletSuitePushRegistry getSuitePushRegistry(
            MIDletSuiteIF midletSuite) {
        // Get-or-create happens under the map lock, so two threads cannot create two registries
        // for one suite. The result is never null.
        synchronized (suiteRegistryMap) {
        MIDletSuitePushRegistry suiteRegistry = (MIDletSuitePushRegistry) suiteRegistryMap
                .get(midletSuite);
        if (suiteRegistry == null) {
            suiteRegistry = new MIDletSuitePushRegistry(midletSuite);
            suiteRegistryMap.put(midletSuite, suiteRegistry);
        }
        return suiteRegistry;
        }
    }

    /**
     * Returns a midlet.
     * 
     * @param connection
     *            the connection that started the MIDlet.
     * 
     * @return the MIDlet for this connection, null if this connection does not
     *         exist.
     */
    public String getMIDlet(String connection) {
        // Searches every suite's registry, not only the caller's. Returns null when the string is
        // empty or not registered.
        if ((connection == null) || (connection.length() == 0))
            return null;

        ConnectionEntry connectionEntry = getConnectionEntry(connection);
        if (connectionEntry != null) {
            return connectionEntry.getMIDletClassName();
        }
        return null;
    }

    /**
     * Returns a filter.
     * 
     * @param connection
     *            the connectionEntry.
     * 
     * @return the connection's filter.
     */
    public String getFilter(String connection) {
        // Like getMIDlet, this search is not limited to the calling suite.
        if ((connection == null) || (connection.length() == 0))
            return null;

        ConnectionEntry connectionEntry = getConnectionEntry(connection);
        if (connectionEntry != null) {
            return connectionEntry.getFilter();
        }
        return null;
    }

    /**
     * Registers an alarm for the given MIDlet.
     * 
     * @param MIDlet
     *            must name a MIDlet in the same MIDlet suite
     * 
     * @param time
     *            time of requested activation
     * 
     * @return the time of the next activation
     * 
     * @exception ClassNotFoundException
     *                is thrown if the MIDlet attribute does not name a
     *                MIDlet in the MIDlet suite.
     */
    public long registerAlarm(String MIDlet, long time)
            throws ClassNotFoundException, ConnectionNotFoundException {
        //
        // Get the MIDletSuite from the currently running thread
        //
        MIDletInfo midletInfo = (MIDletInfo) ((SystemThreadGroup) Thread
                .currentThread().getThreadGroup()).getData();
        MIDletSuite midletSuite = midletInfo.getMIDletSuite();

        //
        // Check the PushRegistry permission
        //
        if (!midletSuite.checkPermission("javax.microedition.io.PushRegistry")) {
            // Permission is checked first, so a suite without it gets SecurityException even when
            // the name is empty.
            throw new java.lang.SecurityException(
                    "MIDlet suite does not have PushRegistry permissions");
        }

        if ((MIDlet == null) || (MIDlet.length() == 0)) {
            throw new ClassNotFoundException("MIDlet missing");
        }

        // The MIDlet must have a MIDlet-<n> registration in the calling suite.
        if (!midletSuite.isRegistered(MIDlet)) {
            // No MIDlet-<n> registration
            throw new ClassNotFoundException("No MIDLet-<n> registration");
        }

        // Get the MIDlet class - throws ClassNotFoundException as needed.
        Class mClass = midletInfo.midletClass.getClassLoader().loadClass(MIDlet);

        // Validate the class extends MIDlet
        if (!Class.forName("javax.microedition.midlet.MIDlet").isAssignableFrom(mClass)) {
            throw new ClassNotFoundException("Not a MIDlet");
        }
        AlarmEntry entry = new AlarmEntry(MIDlet, time);
        // The alarm is activated before it is stored. Whatever addAlarmEntry returns becomes this
        // method's result.
        entry.activate(this);
        return getSuitePushRegistry(midletSuite).addAlarmEntry(entry);
    }

    public void enablePushLaunch(boolean enable) {
        // Takes effect at the next callback. No entry is deactivated: entries keep listening and
        // their events are refused.
        pushEnabled = enable;
    }

}
