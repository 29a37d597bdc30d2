package cip.sys;

import cip.cfg.DeviceOtherCapabilities;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;

import java.util.Vector;

/**
 * Base class for system modules. A module holds its identity, its state, its message queue
 * and the listeners interested in its state changes.
 */

public abstract class Module implements Service, IModuleListener.Source, MessageSink {

    /** Parameter List Base */
    public static final String PARAMETER_BASE_PREFIX = "device.system.modules.";
    public static final String PARAMETER_BASE_SUFFIX = ".params.";
    
    /** Module States */

    public static final int CREATED = 0;
    /**
     * Transitions run CREATED→PRELOADING→LOADING→LOADED→UNLOADING→UNLOADED. A failed preload or
     * load goes straight to UNLOADED.
     */
    public static final int PRELOADING = 1;
    public static final int LOADING = 2;
    public static final int LOADED = 3;
    public static final int UNLOADING = 4;
    public static final int UNLOADED = 5;

    private final ListenerManager listenerManager = new ListenerManager(IModuleListener.class);
    static final int DEFAULT_QUEUE_SIZE = 10;
    /** Module short name */
    private String shortName;
    /** Descriptive name */
    private String descriptiveName;
    /** Assigned during preload. */
    private int moduleId;
    private MessageQueueManager messageQueueManager;
    private int state;
    private IModule moduleInterface;
    private final Vector threads = new Vector();

    /**
     * An unknown state is returned as its number, e.g. 7 gives "7".
     */
    public String getStateString() {
        if (this.state == CREATED) {
            return new String("Created");
        }
        if (this.state == PRELOADING) {
            return new String("Preloading");
        }
        if (this.state == LOADING) {
            return new String("Loading");
        }
        if (this.state == LOADED) {
            return new String("Loaded");
        }
        if (this.state == UNLOADING) {
            return new String("Unloading");
        }
        if (this.state == UNLOADED) {
            return new String("Unloaded");
        }
        return new String(new StringBuffer().append(this.state).toString());
    }

    public Module() {
        // CREATED has no listener callback in setState, so this notifies no one.
        setState(CREATED);
    }

    /** Get the initial queue length for each message queue. */
    protected int getInitialQueueLength() {
        return SystemManager.getDefaultQueueLength();
    }

    /** Get the priority of all message queues. */
    protected int getQueuePriority() {
        return 5;
    }

    /** Get the queue resizable flag for each message queue. */
    protected boolean getQueueResizable() {
        return true;
    }

    /** Returns <code>true</code> if this module uses the system (shared thread) queue. */
    protected boolean getUsesSystemQueue() {
        // When this is true, preload builds the queue without consulting getInitialQueueLength or
        // getQueueResizable.
        return DeviceOtherCapabilities.useCompactThreadMode();
    }

    /** Get module's global sink. */
    protected MessageSink getGlobalSink(MessageFamily messageFamily) { return null; }

    /** Returns the module's runtime identifier. */
     public final int getModuleId() {
        return moduleId;
    }

    /**
     * Returns the module related interface given by <i>iface</i>.
     * 
     * @param iface the module interface to be returned.
     * 
     * @return the module interface or null if the module doesn't support such interface. 
     */
     public Interface getInterface(Class iface) {
        // Only IModule is answered here, and it is null until preload has run. Other interfaces
        // return null unless a subclass overrides this.
        Interface iiface = null;
        if (iface.equals(IModule.class)) {
            iiface = moduleInterface;
        }
        return iiface;
    }

    /** Returns the module's short name */
     public final String getShortName() {
        return shortName;
    }

    /** Returns the module's common (long) name */
    public String getDescriptiveName() {
        return descriptiveName;
    }

    /** Returns the module's state. */
     public int getState() {
        return state;
    }

    /** Request module to unload it. */
     public void unload() {
        // Unload acts only in LOADED, and every other state ignores it. The state becomes
        // UNLOADING before onUnload, so listeners see moduleUnloading first.
        if (state == LOADED) {
            setState(UNLOADING);
            onUnload();
        }
    }

    /** Returns module's host threads. */
    public SystemThread[] getThreads() {
        // Returns a copy taken under the lock, so callers can iterate while threads start or exit.
        SystemThread[] systemThreads;
        synchronized (threads) {
            systemThreads = new SystemThread[threads.size()];
            threads.copyInto(systemThreads);
        }
        return systemThreads;
    }

    void threadStarted(SystemThread systemThread) {
        synchronized (threads) {
            threads.addElement(systemThread);
        }
    }

    void threadExited(SystemThread systemThread) {
        synchronized (threads) {
            threads.removeElement(systemThread);
        }
    }

    /** Default message sink; ignores the message. */
    public void sinkMessage(Message message) {
    }

    /**
     * Adds a module listener for a given interface.
     * 
     * @param listener the module interface service listener.
     * @param iface the service interface to be listened.
     */
     public void addListener(Interface listener, Class iface) {
        listenerManager.add(listener, iface);
    }

    /**
     * Removes a module listener from a given interface.
     * 
     * @param listener the module interface service listener.
     * @param iface the service interface to be removed.
     */
     public void removeListener(Interface listener, Class iface) {
        listenerManager.remove(listener, iface);
    }

    /** Add module listener. */
     public void addListener(IModuleListener listener) {
        listenerManager.add(listener, IModuleListener.class);
    }

    /** Remove module listener. */
     public void removeListener(IModuleListener listener) {
        listenerManager.remove(listener, IModuleListener.class);
    }

    public String toString() {
        return new String(new StringBuffer().append("\"").append(descriptiveName).append("\"/").append(shortName).append("(").append(moduleId).append(")").toString());
    }

    /**
     * It should perform all module operations just after module's queue start to live.
     * 
     * @return if preload operation is success, return true otherwise return false.
     */

    protected boolean onPreload() {
        return true;
    }

    /**
     * Service Servicing Begin: It should perform all module operations between onPreload() and turning the service is into live.<br>
     * onLoad and onUnload is symmetrical methods.
     * 
     * @return if load operation is success, return true otherwise return false.
     */
    protected boolean onLoad() {
        return true;
    }

    /**
     * Service Servicing End : It should perform all module operations just before the module to be unloaded.<br>
     * onLoad and onUnload is symmetrical methods.
     */
    protected void onUnload() {
        // An override must end by calling unloaded() (or super), or the module stays UNLOADING and
        // its queue is never disposed.
        unloaded();
    }

    /**
     * Set module state to "UNLOADED" and dispose the module's message queue.
     */
    protected void unloaded () {
        // The guard makes a second call a no-op and ties disposal to a module that reached
        // UNLOADING.
        if (state == UNLOADING) {
            messageQueueManager.dispose();
            setState(UNLOADED);
        }
    }

    /**
     * Returns the listener manager of this module.<br>
     * ListenerManager manages a list of interface listeners.
     * @return ListenerManager
     */
     protected ListenerManager getListenerManager() {
        return listenerManager;
    }

    /** Returns module's queue manager. */
     public final MessageQueueManager getQueueManager() {
        return messageQueueManager;
    }

    /** Set current state. */
    protected final void setState(int currState) {
        // The state is stored before listeners run, so a listener calling getState sees the new
        // value. CREATED and unknown values notify nobody.
        state = currState;
        Interface[] listeners = listenerManager.getListeners(IModuleListener.class);
        int i = listeners.length;
        switch (currState) {
        case PRELOADING:
            for (int j = 0; j < i; j++) {
                ((IModuleListener)listeners[j]).modulePreloading(this);
            }
            break;
        case LOADING:
            for (int j = 0; j < i; j++) {
                ((IModuleListener)listeners[j]).moduleLoading(this);
            }
            break;
        case LOADED:
            for (int j = 0; j < i; j++) {
                ((IModuleListener)listeners[j]).moduleLoaded(this);
            }
            break;
        case UNLOADING:
            for (int j = 0; j < i; j++) {
                ((IModuleListener)listeners[j]).moduleUnloading(this);
            }
            break;
        case UNLOADED:
            for (int j = 0; j < i; j++) {
                ((IModuleListener)listeners[j]).moduleUnloaded(this);
            }
            break;
        }
    }

    /**
     * Creates the module's message queue and interface proxy, then runs onPreload().
     */
    final boolean preload(int moduleId, String shortName, String descriptiveName) {
        // The queue and proxy are built inside the lock after the state is tested again, so only
        // one caller builds them and runs onPreload.
        boolean retVal = false;
        if (state == CREATED) {
            IModule _moduleInterface = new IModule() {

                public void unload() {
                    Module.this.unload();
                }

            };
            synchronized (this) {
                if (state == CREATED) {
                    if (getUsesSystemQueue()) {
                        messageQueueManager = new MessageQueueManager(this, shortName, getQueuePriority());
                    } else {
                        messageQueueManager = new MessageQueueManager(this, shortName, getInitialQueueLength(), getQueuePriority(),
                                getQueueResizable());
                    }
                    // Calls through moduleInterface are handed to the queue manager's proxy and reach
                    // Module.this.unload() via IModule.Dispatcher.
                    moduleInterface = (IModule) messageQueueManager.createProxy(new IModule.Dispatcher (_moduleInterface), IModule.FAMILY);
                    this.moduleId = moduleId;
                    this.shortName = shortName;
                    this.descriptiveName = descriptiveName;
                    setState(PRELOADING);
                    retVal = this.onPreload();
                    // On failure, listeners get modulePreloading followed by moduleUnloaded, never
                    // moduleUnloading.
                    if (!retVal) {
                        messageQueueManager.dispose();
                        setState(UNLOADED);
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Moves the module from PRELOADING to LOADING and runs onLoad().
     */
    final boolean load() {
        boolean retVal = false;
        // The unlocked test skips the lock in the common case, and the retest under the lock lets
        // only one caller leave PRELOADING.
        if (state == PRELOADING) {
            synchronized (this) {
                if (state == PRELOADING) {
                    setState(LOADING);
                    retVal = this.onLoad();
                    // Listeners always get moduleLoading, then either moduleLoaded or
                    // moduleUnloaded.
                    if (!retVal) {
                        messageQueueManager.dispose();
                    }
                    setState(retVal ? LOADED : UNLOADED);
                }
            }
        }
        return retVal;
    }

    /**
     * Get the configuration parameter associated with this module.  This method
     * is a convenience wrapper which takes the supplied paramater and prefixes
     * it with the appropriate base prefix and suffix for Module parameters (see
     * Module.PARAMETER_BASE_PREFIX and Module.PARAMETER_BASE_SUFFIX).
     * 
     * For example: assume the short name for this module is "mymodule", then the
     * returned parameter will be read from property key:
     * 
     *   "device.system.modules.mymodule.params." + <param name>
     * 
     * @param name the parameter name.
     * 
     * @return the requested parameter (or null if it doesn't exist).
     */
     public Property getParameter(String name) {
        Property property = null;
        PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
        try {
            // If shortName is still null (before preload), the key contains the text "null". A
            // PropertyException is swallowed and null is returned.
            property = propertyManager.getProperty(PARAMETER_BASE_PREFIX + shortName + PARAMETER_BASE_SUFFIX + name);
        } catch (PropertyException exception) {
        }
        return property;
    }

}
