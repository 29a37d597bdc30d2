package cip.sys;

import cip.app.ApplicationManager;
import cip.help.HelpManager;
import cip.help.IInfo;
import cip.help.IInfoListener;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceManagerService;
import cip.props.IntegerProperty;
import cip.props.ManifestParser;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManager;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.stub.DeviceConsole;
import cip.util.ObjectFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The system: it boots the program and holds what the modules share, i.e. the property manager,
 * the services by interface, the resources by name, the modules and the application manager.
 * <p>
 * main boots in this order: the trace services (ITrace, ITraceCmd), the property manager (with
 * the persistent store and the manifests), the platform services (IReset and the help manager),
 * then the module table: its services are registered, then each of its modules is preloaded,
 * then each one is loaded.
 * Then device.system.systemstate is set to 3 (running) and the device console is read.
 * shutdown() unloads the modules in reverse order and ends the program; boot may run again after it.
 * <p>
 * The module table is a resource (default {@link #DEFAULT_MODULE_TABLE}; another one is chosen
 * by the system property {@link #MODULE_TABLE_PROPERTY}, or by a program argument
 * <i>name</i>, which selects <tt>modules-</tt><i>name</i><tt>.txt</tt>). Its lines are:
 * <pre>
 * # comment
 * service &lt;interface class name&gt; &lt;provider class name&gt;
 * module &lt;id&gt; &lt;short name&gt; &lt;class name&gt; &lt;descriptive name&gt;
 * param &lt;short name&gt; &lt;name&gt; int|string &lt;value&gt;
 * </pre>
 * A service line creates the provider (a Service with a constructor without arguments) and
 * registers it for the interface. A param line makes the module parameter device.system.modules.&lt;short name&gt;.params.&lt;name&gt;
 * (an IntegerProperty or a StringProperty) that Module.getParameter reads.
 */
public final class SystemManager {

    /** The module table read when no other is chosen. */
    public static final String DEFAULT_MODULE_TABLE = "modules.txt";
    /** System property naming the module table resource. */
    public static final String MODULE_TABLE_PROPERTY = "cip.modules";
    /** System property naming the model number of the device stand-in. */
    public static final String MODEL_PROPERTY = "cip.model";
    /** System property naming the voice mail server of the visual voice mail client (its URL). */
    public static final String VVM_SERVER_PROPERTY = "cip.vvm.server";
    /** Value of device.system.systemstate once every module is loaded. */
    public static final int SYSTEM_STATE_RUNNING = 3;

    private static final String SYSTEM_STATE = "device.system.systemstate";
    private static final String[] MANIFESTS = { "manifest.xml", "targetManifest.xml", "callControlManifest.xml" };

    private static PropertyManagerServices propertyManager;
    private static ApplicationManager applicationManager;
    private static HelpManager helpManager;
    private static final Hashtable services = new Hashtable();
    private static final Hashtable resources = new Hashtable();
    /** The modules, in the order they were preloaded. */
    private static final Vector modules = new Vector();
    private static int nextModuleId = 1;
    private static boolean shuttingDown;
    private static boolean stopped;

    private SystemManager() {
    }

    /* Start */

    /**
     * Boots the system with the module table the arguments or the system property choose, reads
     * the device console, and ends the program once shutdown() has run.
     */
    public static void main(String[] args) {
        initializeTrace(args);
        String table = System.getProperty(MODULE_TABLE_PROPERTY);
        if (table == null) {
            table = args.length > 0 ? "modules-" + args[0] + ".txt" : DEFAULT_MODULE_TABLE;
        }
        if (!boot(table)) {
            System.exit(1);
        }
        DeviceConsole.start();
        synchronized (modules) {
            while (!stopped) {
                try {
                    modules.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        System.exit(0);
    }

    /**
     * Registers the trace services (ITrace and ITraceCmd), unless they are registered already.
     * Every TraceDefaults looks them up, so nothing may trace before this.
     *
     * @param args the program arguments (not used by the trace service).
     */
    public static void initializeTrace(String[] args) {
        synchronized (services) {
            if (services.get(ITrace.class) == null) {
                TraceManagerService traceManager = new TraceManagerService();
                registerService(ITrace.class, traceManager);
                registerService(ITraceCmd.class, traceManager);
            }
        }
    }

    /**
     * Boots the system: the trace services, the property manager, the platform services and the
     * modules of <i>table</i>; then the system state is running.
     *
     * @param table the module table resource.
     * @return false if the property manager or the module table could not be read.
     */
    public static boolean boot(String table) {
        synchronized (modules) {
            shuttingDown = false;
            stopped = false;
        }
        initializeTrace(null);
        if (!startPropertyManager()) {
            return false;
        }
        startPlatformServices();
        Vector rows = readModuleTable(table);
        if (rows == null) {
            return false;
        }
        Module[] started = new Module[rows.size()];
        for (int i = 0; i < started.length; i++) {
            String[] row = (String[]) rows.elementAt(i);
            Module module = (Module) ObjectFactory.create(row[2], Module.class);
            if (module != null && preload(module, Integer.parseInt(row[0]), row[1], row[3])) {
                started[i] = module;
            }
        }
        for (int i = 0; i < started.length; i++) {
            if (started[i] != null) {
                load(started[i]);
            }
        }
        IntegerProperty systemState = (IntegerProperty) propertyManager.getProperty(SYSTEM_STATE);
        systemState.setValue(SYSTEM_STATE_RUNNING);
        systemState.commit();
        return true;
    }

    private static boolean startPropertyManager() {
        PropertyManager manager = (PropertyManager) ObjectFactory.create("cip.props.PropertyManager", Module.class);
        if (manager == null) {
            return false;
        }
        setPropertyManager(manager);
        if (!preload(manager, 0, "propertymgr", "Property Manager")) {
            return false;
        }
        manager.buildTree();
        for (int i = 0; i < MANIFESTS.length; i++) {
            new ManifestParser(MANIFESTS[i], true);
        }
        // The native side of the property manager (the device's statistics) is up with it.
        try {
            Class.forName("cip.props.NativePropertyManager");
        } catch (ClassNotFoundException e) {
        }
        // The Wi-Fi driver reports the authentication of WLAN profiles into the tree.
        try {
            Class.forName("cip.stub.WlanDriver");
        } catch (ClassNotFoundException e) {
        }
        // The model the device stand-in reports: the setting, else the target manifest's.
        String model = System.getProperty(MODEL_PROPERTY);
        if (model != null) {
            PropertyHelper.commitStringProperty("device.settings.modelnumber", model);
        }
        // The voice mail server: the setting, else the manifest's (none).
        String vvmServer = System.getProperty(VVM_SERVER_PROPERTY);
        if (vvmServer != null) {
            PropertyHelper.commitStringProperty("device.settings.config.vvm.server", vvmServer);
        }
        return load(manager);
    }

    private static void startPlatformServices() {
        ResetService resetService = new ResetService();
        if (preload(resetService, 0, "reset", "Reset Service") && load(resetService)) {
            registerService(IReset.class, resetService);
        }
        helpManager = new HelpManager();
        registerService(IInfo.class, helpManager);
    }

    /**
     * Reads the module table, registers the services and adds the parameters it gives.
     *
     * @return the module rows (id, short name, class name, descriptive name), or null if the
     *         table cannot be read.
     */
    private static Vector readModuleTable(String table) {
        InputStream in = SystemManager.class.getResourceAsStream("/" + table);
        if (in == null) {
            System.err.println("SystemManager: no module table " + table);
            return null;
        }
        Vector rows = new Vector();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        try {
            String line;
            int number = 0;
            while ((line = reader.readLine()) != null) {
                number++;
                StringTokenizer words = new StringTokenizer(line);
                if (!words.hasMoreTokens()) {
                    continue;
                }
                String kind = words.nextToken();
                if (kind.startsWith("#")) {
                    continue;
                }
                if (kind.equals("module") && words.countTokens() >= 4) {
                    String[] row = new String[4];
                    row[0] = String.valueOf(Integer.parseInt(words.nextToken()));
                    row[1] = words.nextToken();
                    row[2] = words.nextToken();
                    row[3] = words.nextToken("").trim();
                    rows.addElement(row);
                } else if (kind.equals("service") && words.countTokens() == 2) {
                    addService(words.nextToken(), words.nextToken());
                } else if (kind.equals("param") && words.countTokens() >= 4) {
                    String shortName = words.nextToken();
                    String name = words.nextToken();
                    String type = words.nextToken();
                    addParameter(shortName, name, type, words.nextToken("").trim());
                } else {
                    System.err.println("SystemManager: " + table + ":" + number + ": bad line: " + line);
                }
            }
        } catch (IOException e) {
            System.err.println("SystemManager: " + table + ": " + e);
            return null;
        } catch (RuntimeException e) {
            System.err.println("SystemManager: " + table + ": " + e);
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
        return rows;
    }

    private static void addService(String iface, String className) {
        Class serviceInterface;
        try {
            serviceInterface = Class.forName(iface);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no interface " + iface);
        }
        Service provider = (Service) ObjectFactory.create(className, Service.class);
        if (provider != null) {
            registerService(serviceInterface, provider);
        }
    }

    private static void addParameter(String shortName, String name, String type, String value) {
        Property property;
        if (type.equals("int")) {
            property = new IntegerProperty(Integer.parseInt(value));
        } else if (type.equals("string")) {
            property = new StringProperty(value);
        } else {
            throw new IllegalArgumentException("parameter type " + type);
        }
        String fullName = Module.PARAMETER_BASE_PREFIX + shortName + Module.PARAMETER_BASE_SUFFIX + name;
        if (propertyManager.propertyExists(fullName)) {
            propertyManager.removeProperty(fullName);
        }
        propertyManager.addProperty(property, fullName);
    }

    private static boolean preload(Module module, int id, String shortName, String descriptiveName) {
        synchronized (modules) {
            if (id <= 0) {
                id = nextModuleId;
            }
            nextModuleId = Math.max(nextModuleId, id + 1);
            modules.addElement(module);
        }
        try {
            if (module.preload(id, shortName, descriptiveName)) {
                return true;
            }
            System.err.println("SystemManager: preload failed: " + module);
        } catch (RuntimeException e) {
            System.err.println("SystemManager: preload failed: " + shortName + ": " + e);
            e.printStackTrace();
        }
        modules.removeElement(module);
        return false;
    }

    private static boolean load(Module module) {
        try {
            if (module.load()) {
                return true;
            }
            System.err.println("SystemManager: load failed: " + module);
        } catch (RuntimeException e) {
            System.err.println("SystemManager: load failed: " + module + ": " + e);
            e.printStackTrace();
        }
        modules.removeElement(module);
        return false;
    }

    /**
     * Starts a module while the system runs: it is created from its class, preloaded and loaded,
     * and getModule finds it by its short name.
     *
     * @return the loaded module, or null if it could not be created, preloaded or loaded.
     */
    public static Module loadModule(String className, String shortName, String descriptiveName) {
        Module module = (Module) ObjectFactory.create(className, Module.class);
        if (module == null || !preload(module, 0, shortName, descriptiveName) || !load(module)) {
            return null;
        }
        return module;
    }

    /**
     * Unloads every module, the last loaded first, and ends the program that main started. Each
     * module unloads on its own thread; the caller waits for each one for up to 5 seconds.
     */
    public static void shutdown() {
        Module[] all;
        synchronized (modules) {
            if (shuttingDown) {
                return;
            }
            shuttingDown = true;
            all = new Module[modules.size()];
            modules.copyInto(all);
        }
        for (int i = all.length - 1; i >= 0; i--) {
            unload(all[i]);
        }
        synchronized (modules) {
            modules.removeAllElements();
            stopped = true;
            modules.notifyAll();
        }
    }

    private static void unload(Module module) {
        IModule moduleInterface = (IModule) module.getInterface(IModule.class);
        if (moduleInterface == null || module.getState() != Module.LOADED) {
            return;
        }
        moduleInterface.unload();
        long end = System.currentTimeMillis() + 5000L;
        while (module.getState() != Module.UNLOADED && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (module.getState() != Module.UNLOADED && TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(SystemManager.class.getName(), "shutdown",
                    module + " did not unload: " + module.getStateString());
        }
    }

    /* Shared state */

    public static PropertyManagerServices getPropertyManager() {
        return propertyManager;
    }

    public static void setPropertyManager(PropertyManager manager) {
        propertyManager = manager;
    }

    /**
     * Returns the service registered for <i>iface</i>; for a module class, the first module of
     * that class. Returns null if there is none.
     */
    public static Service getService(Class iface) {
        Service service = (Service) services.get(iface);
        if (service == null) {
            synchronized (modules) {
                for (int i = 0; i < modules.size(); i++) {
                    if (iface.isInstance(modules.elementAt(i))) {
                        return (Service) modules.elementAt(i);
                    }
                }
            }
        }
        return service;
    }

    public static void registerService(Class iface, Service service) {
        services.put(iface, service);
    }

    public static void unregisterService(Class iface) {
        services.remove(iface);
    }

    public static ApplicationManager getApplicationManager() {
        return applicationManager;
    }

    public static void setApplicationManager(ApplicationManager manager) {
        applicationManager = manager;
    }

    /** Returns the resource registered under <i>name</i>, or null. */
    public static Resource getResource(String name) {
        return (Resource) resources.get(name);
    }

    public static void registerResource(Resource resource) {
        resources.put(resource.getName(), resource);
    }

    public static void unregisterResource(Resource resource) {
        if (resource != null && resources.get(resource.getName()) == resource) {
            resources.remove(resource.getName());
        }
    }

    /** Returns the module with the short name <i>shortName</i>, or null. */
    public static Module getModule(String shortName) {
        synchronized (modules) {
            for (int i = 0; i < modules.size(); i++) {
                Module module = (Module) modules.elementAt(i);
                if (shortName.equals(module.getShortName())) {
                    return module;
                }
            }
        }
        return null;
    }

    /** Returns the help manager, or null before the platform services start. */
    public static IInfoListener.Source getHelpManager() {
        return helpManager;
    }

    /** Returns device.system.systemstate (3 is running), or 0 before it exists. */
    public static int getSystemState() {
        if (propertyManager == null || !propertyManager.propertyExists(SYSTEM_STATE)) {
            return 0;
        }
        return ((IntegerProperty) propertyManager.getProperty(SYSTEM_STATE)).getValue();
    }

    /** Returns the initial length of a module's message queue. */
    public static int getDefaultQueueLength() {
        return Module.DEFAULT_QUEUE_SIZE;
    }
}
