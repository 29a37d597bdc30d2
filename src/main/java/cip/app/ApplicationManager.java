/*
 * Keeps the front-to-back order of registered application environments and moves input focus
 * between them, using one worker thread so that each focus change finishes before the next begins.
 * raise, lower, lowerFully, minimize and module unloading reorder the list under focusChangeMutex
 * and queue a swap element. The worker runs processSwappedEnvironment for each element, telling
 * the losing environment it lost focus and the gaining one it is getting focus, then waits on the
 * element's condition until focusYielded or focusNotYielded completes or cancels the change. While
 * the system-state property is not running, no swap is queued; only the raising environment is
 * noted, and a single swap is queued once the state turns running. The class also answers App: and
 * Application: URIs by delegating to applications or launching configured services, and hides
 * toast notifications on key presses.
 */
package cip.app;

import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.push.UriRegistryEntry;
import cip.sys.IModuleListener;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.Resource;
import cip.sys.SystemManager;
import cip.sys.SystemThread;
import cip.userio.KeyAction;
import cip.util.BlockingQueue;
import cip.util.Condition;
import cip.util.StringEnum;
import cip.xsi.XsiApplicationIF;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class ApplicationManager
extends Module
implements IModuleListener,
IFeatureConfigurationListener.Source,
IUriListener,
IUserActivityListener,
IDynamicModuleListener.Source
{
    /**
     * Environments ordered front to back: index 0 is the front entry that focus is handed to.
     * Every change to this list happens while holding focusChangeMutex.
     */
    private final Vector environments = new Vector();

    /**
     * Worker that serialises focus swaps; created in onPreload only when the configuration loaded.
     */
    private ApplicationManagerThread appManagerThread = null;

    /**
     * Set to inFocusEnvironment at the start of every raise that gets past the null checks, and
     * cleared if that environment's module unloads.
     */
    private ApplicationEnvironment preInFocusEnvironment  = null;
    /**
     * Changed only in focusYielded, after the raising environment has been sent gotFocus.
     */
    private ApplicationEnvironment inFocusEnvironment     = null;
    /**
     * Set by processSwappedEnvironment only while it is null, so a burst of swaps keeps the first
     * losing environment; cleared when the yield is answered or the environment unloads.
     */
    private ApplicationEnvironment loweringEnvironment    = null;
    /**
     * Target of the pending focus change; set by processSwappedEnvironment, or directly by
     * notifySwappedEnvironments while the system is not running, and cleared by focusNotYielded.
     */
    private ApplicationEnvironment raisingEnvironment     = null;
    
    // this object is used for synchronizing focus change
    private final Object focusChangeMutex = new Object();

    // system state is examined in order to analyze whether or not application manager thread can process application swap
    private IntegerProperty systemStateProperty;
    /**
     * Registered in onPreload, marked available in onLoad and unregistered in onUnload.
     */
    private Resource idlePhoneResource;
    /**
     * Cached value of the system-state property, updated by thePropertyListener; compared with
     * SYSTEM_STATE_RUNNING to decide whether swaps are queued.
     */
    private int systemState;
 
    // we use the App: and Application: URI schemes
    private IUriListener.Proxy uriProxy;
    /**
     * Registry entries binding the App: and Application: schemes to uriProxy; both are disposed in
     * onUnload.
     */
    private UriRegistryEntry appUri;
    private UriRegistryEntry applicationUri;

    // we need to listen for user active events only to close toast notification
    private IUserActivityListener.Source userActivityManager;
    /**
     * Queue proxy through which user activity callbacks reach userActive.
     */
    private IUserActivityListener.Proxy userActivityProxy;
    /**
     * Starts at construction time and is refreshed on every userActive call.
     */
    private long lastUserInteractionTime = System.currentTimeMillis();

    /**
     * Each trace helper checks the level before calling the trace interface; debug and info pass
     * "?" as the id, while the one-argument notice and warn pass an empty id.
     */
    protected void debug(final String message) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", message);
        }
    }
    
    protected void info(final String message) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(),  "?", message);
        }
    }
 
    protected void notice(final String message) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(),  "", message);
        }
    }

    protected void notice(final String id, final String message) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), id, message);
        }
    }

    protected void warn(final String message) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(getClass().getName(),  "", message);
        }
    }
    
    protected void warn(final String id, final String message) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(getClass().getName(), id, message);
        }
    }


    protected void error(final String id, final String message) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error(getClass().getName(), id, message);
        }
    }
    
    // Show info about appmgr class vars
    protected void logAppManagerVars(String logMessage) {
        // preInFocusEnvironment is not included in this dump.
        notice(logMessage + " inFocusEnvironment:" + inFocusEnvironment + ", " +
               "loweringEnvironment:" + loweringEnvironment + ", " +
               "raisingEnvironment:" + raisingEnvironment);
    }
    
    public abstract void unloadDynamicApp(ApplicationDataIF appData);
    public abstract void appLaunchRequest(ApplicationDataIF appData, int reason);
    
    /**
     * Fixed queue settings for this module: its own queue rather than the system queue, not
     * resizable, the package's initial length and priority 9, the same priority the worker thread
     * is given.
     */
    protected boolean getUsesSystemQueue() {
        return false;
    }
    
    protected boolean getQueueResizable() {
        return false;
    }
    
    protected int getInitialQueueLength() {
        return PackageConstants.APP_MGR_INITIAL_QUEUE_LENGTH;
    }
    
    protected int getQueuePriority() {
        return 9;
    }
    
    protected boolean onPreload() {
        boolean configurationLoaded = super.onPreload();

        // Registration and the worker thread depend on the configuration having loaded, while the
        // idle-phone resource below is registered in either case.
        if (configurationLoaded) {
            // register as the system's application manager and start the thread that processes focus changes
            SystemManager.setApplicationManager(this);
            appManagerThread = new ApplicationManagerThread();
            TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
        }
    
        // register a hard resource to help access to phone resource
        idlePhoneResource = new Resource("application.idlephone", false);
        SystemManager.registerResource(idlePhoneResource);
        return configurationLoaded;
    }

    protected boolean onLoad() {
        // The resource is registered unavailable in onPreload and becomes available only once
        // loading starts.
        idlePhoneResource.setAvailable(true);     
        
        try {
            // Reads the current state first and then listens, so systemState is valid before any
            // change arrives; if the lookup throws, the property field stays null and no listener
            // is added.
            this.systemStateProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.system.systemstate");
            this.systemState = this.systemStateProperty.getValue();
            this.systemStateProperty.addListener(this.thePropertyListener);
        } catch(PropertyException xcp) {
            // The failure is only traced at debug level; loading still returns true, and onUnload
            // checks the property field for null before removing the listener.
            if (TraceDefaults.checkLevel(Level.DEBUG)) {  
                TraceDefaults.traceInterface.printStackTrace(xcp);
            }
        }

        // register uri 
        this.uriProxy = (IUriListener.Proxy)getQueueManager().createProxy(new IUriListener.Dispatcher(this), IUriListener.FAMILY);
        this.appUri = new UriRegistryEntry(uriProxy, "App:");
        this.applicationUri = new UriRegistryEntry(uriProxy, "Application:");

        // register for user activity events
        this.userActivityManager = (IUserActivityListener.Source)SystemManager.getService((userActivityClass == null) ? (userActivityClass = classForName("cip.app.IUserActivity")) : userActivityClass).getInterface ((userActivityListenerSourceClass == null) ? (userActivityListenerSourceClass = classForName("cip.app.IUserActivityListener$Source")) : userActivityListenerSourceClass);
        this.userActivityProxy = (IUserActivityListener.Proxy)getQueueManager().createProxy(new IUserActivityListener.Dispatcher(this), IUserActivityListener.FAMILY);
        // Listener registration is keyed by the listener interface class; onUnload removes it with
        // the same class.
        this.userActivityManager.addListener(this.userActivityProxy, (userActivityListenerClass == null) ? (userActivityListenerClass = classForName("cip.app.IUserActivityListener")) : userActivityListenerClass);

        return true;
    }
    
    /**
     * Teardown undoes onPreload and onLoad: resource, state listener, URI entries and then their
     * proxy, the activity listener and its proxy, trace categories, and finally the manager
     * registration and the worker thread before the superclass unload.
     */
    protected void onUnload() {
        // remove hard resource registered with system in onPreload
        SystemManager.unregisterResource(idlePhoneResource);

        // stop listening for system state changes registered in onLoad
        if (this.systemStateProperty != null) {
            this.systemStateProperty.removeListener(this.thePropertyListener);
        }
        
        // unregister app and application uri here
        this.appUri.dispose();
        this.applicationUri.dispose();

        this.getQueueManager().removeProxy(uriProxy);

        // remove notion of user activity now (we need this only for removing toast notification)
        this.userActivityManager.removeListener(this.userActivityProxy, (userActivityListenerClass == null) ? (userActivityListenerClass = classForName("cip.app.IUserActivityListener")) : userActivityListenerClass);
        this.getQueueManager().removeProxy(userActivityProxy);

        // unregister the category
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.show_softkeyall);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.show_softkeydisplayed);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.show_softkeyexpand);

        // unregister appmanager from system and provoke shutdown of the appmanager thread
        SystemManager.setApplicationManager(null);
        this.appManagerThread.shutDown();

        super.onUnload();
    }
    
    // Other module methods
    public void modulePreloading(Module module) {
    }
    
    public void moduleLoading(Module module) {
    }

    public void moduleLoaded(Module module) {
    }

    public void moduleUnloading(Module module) {
    }

    /**
     * The cast holds because register adds this listener only to Application modules. The whole
     * update runs under the focus mutex so the list and focus fields change together.
     */
    public void moduleUnloaded(Module module) {
        synchronized (getFocusChangeMutex()) {
            Application application = (Application)module;
            ApplicationEnvironment environment = application.getEnvironment();
            this.environments.removeElement(environment);
            
            // If the unloaded environment held focus, the next usable front entry is queued as a
            // swap with no old environment; lowering is cleared so processSwappedEnvironment
            // records the new lowering value from that swap.
            if (environment == inFocusEnvironment) {
                ApplicationEnvironment environmentInFocus = null;
                if (!environments.isEmpty()) {
                    environmentInFocus = findNextEnvironment();
                }

                loweringEnvironment = null;
                notifySwappedEnvironments(null, environmentInFocus, 1, ApplicationActionCodes.NONE);
            } else if (environment == loweringEnvironment) {
                loweringEnvironment = null;
            }
            
            // preInFocus is cleared independently so no getter returns a disposed environment.
            if (environment == preInFocusEnvironment) {
                preInFocusEnvironment = null;
            }

            // Disposal comes last, after every field that could reference the environment is
            // cleared.
            environment.dispose();
        }
    }


    /**
     * Scans from the front for the first environment that is not closing or closed. Every
     * element is examined. With no environments the result is null. If no entry qualifies, the
     * last one examined is returned anyway.
     */
    private ApplicationEnvironment findNextEnvironment() {
        ApplicationEnvironment environment = null;
        int last = this.environments.size() - 1;
        for (int i = 0; i <= last; i++) {
            environment = (ApplicationEnvironment)this.environments.elementAt(i);
            // Null entries are stepped over in the same way as closing or closed ones.
            if (environment != null && !isModuleClosingOrClosed(environment)) {
                    break;
            }
        }
        return environment;
    }

        

    /**
     * Raising does not reorder the list; the move to the front happens later in focusYielded.
     * Unregistered environments (index -1) and a front entry that already has focus queue nothing.
     */
    public void raise(Application application, boolean immediate, int focusType) {
        if (application == null) {
            warn("[raise] app is null");
            return;            
        }
        
        ApplicationEnvironment environment = application.getEnvironment();
        if (environment == null) {
            warn("[raise] app env is null");
            return;
        }
        
        synchronized(getFocusChangeMutex()) {
            
           // The minimized flag is cleared even when no swap ends up queued.
           environment.setMinimized(false);

            int indexSource = this.environments.indexOf(environment);
            notice("[raise] environment:" + environment + "\n" +
		   "preInFocusEnvironment:" + preInFocusEnvironment + "\n" + 
		   "inFocusEnvironment:" + inFocusEnvironment + "\n" + 
		   "loweringEnvironment:" + loweringEnvironment + "\n" +
		   "raisingEnvironment:" + raisingEnvironment + 
		   ", indexSource" + indexSource);

            preInFocusEnvironment = inFocusEnvironment;

                  
            // The front entry with no environment in focus, as after startup, gets focus with no
            // losing environment.
            if ((indexSource == 0) && (inFocusEnvironment == null)) {
                notifySwappedEnvironments(null, environment, focusType, ApplicationActionCodes.RAISE);
            }
            else if (indexSource > 0) {
                // Non-immediate raises only swap when the entry is second. Example: indexSource 1
                // gives 0 and queues a swap; indexSource 3 gives 2 and nothing is queued.
                int indexRaisingToBecomeFirst = immediate ? 0 : indexSource - 1;
                if (indexRaisingToBecomeFirst == 0) {
                    notifySwappedEnvironments(inFocusEnvironment, environment, focusType, ApplicationActionCodes.RAISE);
                }
            }
        }
    }


    /**
     * Moves the environment back to just before the first inactive or minimized entry, or to the
     * back if none exists; the last entry and unknown environments are left as they are.
     */
    public void lower(Application application) {
        ApplicationEnvironment environment = application.getEnvironment();
        synchronized (getFocusChangeMutex()) {
            notice("[lower] environment:" + environment + "\n" +
		   "inFocusEnvironment:" + inFocusEnvironment + "\n" +
		   "loweringEnvironment:" + loweringEnvironment + "\n" +
		   "raisingEnvironment:" + raisingEnvironment);

            int index   = this.environments.indexOf(environment);
            int last    = this.environments.size() - 1;

            // Verify
            if (index > -1 && index < last) {

                // Remove the application
                this.environments.removeElementAt(index);

                // Calculate new position
                int newIndex = this.environments.size() - 1;
                boolean found = false;
                int placing;
                // Scans the remaining list except its final slot. Example: [A,B,C,D] lowering A
                // leaves [B,C,D] with newIndex 2; if C is inactive, placing stops at 1 and gives
                // [B,A,C,D].
                for (placing = 0; placing < newIndex; placing++) {
                    ApplicationEnvironment appEnv = (ApplicationEnvironment)this.environments.elementAt(placing);

                    if (!appEnv.isActive() || appEnv.isMinimized()){
                        // The environment currently being raised is passed over even when inactive
                        // or minimized, so the lowered one is not placed in front of it.
                        if (appEnv == raisingEnvironment){
                            continue;
                        }
                        found = true;
                        break;
                    }
                }
                
                // Reinsert application
                if (found) {
                    notice("[lower] found-move " + environment + " from " + index + " to " + placing);
                    this.environments.insertElementAt(environment, placing);   
                } else {
                    notice("[lower] move " + environment + " from " + index + " to " + (placing+1));
                    // With no match the loop ends at placing == newIndex, so placing+1 equals the
                    // list size and the environment is appended: [B,C,D] becomes [B,C,D,A].
                    this.environments.insertElementAt(environment, placing+1);   
                }

                // Notify
                if (index == 0) {
                    notifySwappedEnvironments(environment, findNextEnvironment(), 1, ApplicationActionCodes.LOWER);
                }
                
            }
        }
    }


    /**
     * Always moves the environment to the very back. After removal the list is one shorter, so
     * index last equals its size and the insert appends: [A,B,C] lowering A gives [B,C,A], and B
     * is queued to take focus.
     */
    public void lowerFully(Application application) {
        ApplicationEnvironment environment = application.getEnvironment();
        synchronized (getFocusChangeMutex()) {
            notice("[lowerFully] environment:" + environment + "\n" +
		   "inFocusEnvironment:" + inFocusEnvironment + "\n" +
		   "loweringEnvironment:" + loweringEnvironment + "\n" +
		   "raisingEnvironment:" + raisingEnvironment);
            

            int index   = this.environments.indexOf(environment);
            int last    = this.environments.size() - 1;
            
            // Verify
            if (index > -1 && index < last) {

                // Remove the application
                this.environments.removeElementAt(index);

                // Calculate new position
                int newIndex = last;
                
                // Reinsert application
                notice("[lowerFully] move " + environment + " from " + index + " to " + newIndex);
                this.environments.insertElementAt(environment, newIndex);
                
                // Notify
                if (index == 0) { 
                    ApplicationEnvironment next = findNextEnvironment();
                    // A swap is queued only when some entry can take focus.
                    if (next != null) {
                        notifySwappedEnvironments(environment, next, 1, ApplicationActionCodes.LOWERFULLY);
                    }
                }
            }
        }
    }

    /**
     * lowerFully re-enters the same mutex, which Java monitors allow. The minimized callback fires
     * only on the first minimize, not when the environment is already minimized.
     */
    public void minimize(Application application) {
        ApplicationEnvironment environment = application.getEnvironment();
        synchronized (getFocusChangeMutex()) {

            lowerFully(application);
            
            if (!environment.isMinimized()){
                environment.setMinimized(true);
                environment.getInputFocusListener().minimized(environment);
            }
        }
    }           


    protected final Object getFocusChangeMutex() {
        return this.focusChangeMutex;
    }

    /**
     * Completion of a focus swap, reached when the losing environment gave up focus or from
     * processSwappedEnvironment directly. It only acts when the yielding environment is the
     * lowering one; with a null old environment, lowering is also null, so focusYielded(null)
     * matches.
     */
    void focusYielded(ApplicationEnvironment environment) {
        synchronized (getFocusChangeMutex()) {

            // update the status of in focus, lowering and raising environments
            notice("[focusYielded] " + '\n' + 
		   "environment:" + environment + '\n' +
		   "inFocusEnvironment:" + inFocusEnvironment + '\n' +
		   "loweringEnvironment:" + loweringEnvironment + '\n' +
		   "raisingEnvironment:" + raisingEnvironment);
            if (environment == this.loweringEnvironment) {

                // reorder the apps so that the newly raised environment comes to front
                int oldPos = this.environments.indexOf(this.raisingEnvironment);
                // A raising environment already at the front (0) or no longer listed (-1) is not
                // moved, nor is one that is closing or closed.
                if (oldPos > 0) {
                    if (!isModuleClosingOrClosed(raisingEnvironment)) {
                        this.environments.removeElementAt(oldPos);
                        int TOP = 0;
                        notice("[focusYielded] move " + this.raisingEnvironment + " from " + oldPos + " to " + TOP);
                        this.environments.insertElementAt(this.raisingEnvironment, TOP);
                    }
                }

                // now update the raised/lowered environments for focus change

                if (this.raisingEnvironment != null) {

                    //we need to check if there is a module or not that is closing or is closed
                    if (!isModuleClosingOrClosed(raisingEnvironment)) {
                        // inFocusEnvironment changes only here and only after the check above,
                        // then the gaining listener and the subclass hook focusChanged are told.
                        this.inFocusEnvironment = this.raisingEnvironment;
                        this.raisingEnvironment.getInputFocusListener().gotFocus(this.raisingEnvironment);
                        this.focusChanged(this.loweringEnvironment, this.raisingEnvironment);
                    } else {
                        // The raising environment went away while the swap was pending: if the
                        // best remaining entry already holds focus it is told again, otherwise a
                        // fresh swap to that entry is queued.
                        ApplicationEnvironment inFocus = findNextEnvironment();
                        if (inFocus == this.inFocusEnvironment) {
                            this.inFocusEnvironment.getInputFocusListener().gotFocus(this.inFocusEnvironment);
                            this.focusChanged(this.loweringEnvironment, this.inFocusEnvironment);
                        } else {
                            notifySwappedEnvironments(null, inFocus, 1, ApplicationActionCodes.NONE);
                        }
                    }
                } else {
                    info("[focusYielded] ignored - no application is being raised");
                }
                // Clearing lowering ends this swap, so the next processSwappedEnvironment records
                // its own losing environment.
                this.loweringEnvironment  = null;
            } else {
                info("[focusYielded] ignoring yield from " + environment + " because it does not have focus");
            }

            // set the appmanagerelement condition to true
            ApplicationManagerElement appMgrElement = appManagerThread.getApplicationManagerElement();
            if (appMgrElement != null && appMgrElement.getCondition() != null) {
                appMgrElement.getCondition().set();
            }
        }
    }

    /**
     * Cancels a pending swap: the raising environment is told it will not get focus and both
     * pending fields are cleared, leaving inFocusEnvironment unchanged.
     */
    void focusNotYielded(ApplicationEnvironment environment) {
        synchronized (getFocusChangeMutex()) {

            // update the status of in focus, lowering and raising environments   
            notice("[focusNotYielded] environment:" + environment + '\n' +
		   "inFocusEnvironment:" + inFocusEnvironment + '\n' +
		   "loweringEnvironment:" + loweringEnvironment + '\n' +
		   "raisingEnvironment:" + raisingEnvironment);

            if (environment == this.loweringEnvironment) {

                if (this.raisingEnvironment != null) {
                    info("[focusNotYielded] focus not changing, keeping " + loweringEnvironment);
                    this.raisingEnvironment.getInputFocusListener().noGotFocus(this.raisingEnvironment);
                    this.raisingEnvironment = null;
                } else {
                    info("[focusNotYielded] ignored - no application is being raised");
                }
                this.loweringEnvironment  = null;
            } else {
                info("[focusNotYielded] ignoring yield from " + environment + " because it does not have focus");
            }

            // set the appmanagerelement condition to true
            ApplicationManagerElement appMgrElement = appManagerThread.getApplicationManagerElement();
            if (appMgrElement != null && appMgrElement.getCondition() != null) {
                appMgrElement.getCondition().set();
            }
            // After a refused swap, checks whether the list front and the activity of the entries
            // disagree.
            fixFocusError();
        }
    }

    // lowers the front application if it is inactive while another application is active
    private void fixFocusError() {
        boolean anyActive = false;
        for(int i=0; i<environments.size(); i++) {
            ApplicationEnvironment env = (ApplicationEnvironment)environments.get(i);
            if(null != env && env.isActive()) {
                anyActive = true;
            }                
        }
        // The front entry must itself be inactive for this branch, so anyActive then comes from
        // another entry.
        ApplicationEnvironment environment = (ApplicationEnvironment)environments.get(0);                             
        if(null != environment && !environment.isActive() && anyActive) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "=======FOCUS ERROR CASE=============");
            Application application = environment.getApplication();
            application.lower();
        }
        else {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "=======FOCUS NORMAL CASE=============");
        }           
    }    

    /**
     * Delegates to the subclass hook with the application's environment.
     */
    public void featureInvokedApplicationInactive(Application application) {
	applicationStaysInactive(application.getEnvironment());
    }
    
    /**
     * Entry point for every focus swap. Example: a raise during startup only stores the
     * environment in raisingEnvironment; when the state turns running, thePropertyListener queues
     * a swap from inFocusEnvironment to it.
     */
    private void notifySwappedEnvironments(ApplicationEnvironment oldEnvironment, ApplicationEnvironment newEnvironment, int focusType, ApplicationActionCodes actionCode) {

        ApplicationManagerElement appElement = null;

        if (this.systemState != SystemManager.SYSTEM_STATE_RUNNING) {
            //System is not in running state, we dont need to process application swap events. Just set the new environment as raising environment.
            debug("[notifySwappedEnvironments] SYSTEM is not running, set raisingEnvironment to " + raisingEnvironment);
            this.raisingEnvironment = newEnvironment;
        } else if (this.systemState == SystemManager.SYSTEM_STATE_RUNNING) {
            //System is running. Application swap events or Focus event has to be handled
            appElement = new ApplicationManagerElement(oldEnvironment, newEnvironment, focusType, actionCode);
            // The swap is processed later on the worker thread, not on the caller's thread.
            appManagerThread.enqueue(appElement);
        }
    }


    /**
     * Runs on the worker thread for each queued element, under the focus mutex. It drops or
     * narrows stale swaps, records lowering and raising, sends gettingFocus to the gaining
     * environment and lostFocus to the losing one, and arranges the condition the worker waits on.
     */
    private void processSwappedEnvironment(ApplicationEnvironment oldEnvironment, ApplicationEnvironment newEnvironment, int focusType, ApplicationActionCodes actionCode) {
        synchronized (getFocusChangeMutex()) {
            notice("[processSwappedEnvironment] " + '\n' +
                "oldEnvironment:" +  oldEnvironment + '\n' +
                "newEnvironment:" +  newEnvironment + '\n' +
                "inFocusEnvironment:" + inFocusEnvironment + '\n' +
                "focusType:" + focusType + ", " +
                "actionCode:" + actionCode + '\n' +
                "loweringEnvironment:" + this.loweringEnvironment + '\n' +
                "raisingEnvironment:" + this.raisingEnvironment);

            // no focus event if old environment is not same as inFocus Environment.
            if (this.inFocusEnvironment != oldEnvironment) {
                info("[processSwappedEnvironment] Old Environment:" + oldEnvironment + " is not same as InFocusEnvironment:" + inFocusEnvironment);
                // A lower request whose old environment no longer holds focus is stale and is
                // dropped.
                if (actionCode.equals(ApplicationActionCodes.LOWER) || actionCode.equals(ApplicationActionCodes.LOWERFULLY)) {
                    notice("[processSwappedEnvironment] Nothing to Do for Lower/LowerFully action");
                    return;
                } else if (this.inFocusEnvironment != newEnvironment) {
                    // Focus is held by a third environment; it is told it lost focus and a
                    // condition is created so the worker waits for its answer.
                    IInputFocusListener listener = this.inFocusEnvironment.getInputFocusListener();
                    ApplicationManagerElement appMgrElement = appManagerThread.getApplicationManagerElement();
                    appMgrElement.setCondition();
                    info("[processSwappedEnvironment] InfocusEnvironment " + inFocusEnvironment + " lost Focus");
                    listener.lostFocus(this.inFocusEnvironment, focusType);
                }
            }
            if (this.inFocusEnvironment == newEnvironment) {
                // The new environment already has focus and is not the old one, so there is
                // nothing to swap.
                if (this.inFocusEnvironment != oldEnvironment) {
                    notice("[processSwappedEnvironment] InfocusEnvironment " + inFocusEnvironment + " already has focus. Nothing to do.");
                    return;
                } else {
                    info("[processSwappedEnvironment] InfocusEnvironment " + inFocusEnvironment + " is same as the lowering and raising environment");
                }
            }

            // Keeps the first losing environment across several queued swaps, so focusYielded and
            // focusNotYielded compare against it.
            if (this.loweringEnvironment == null) {
                // we set lowering environment only if it is not set. 
                // Meaning, lowering environment should be set while processing first focus event
                this.loweringEnvironment = oldEnvironment;
                notice("[processSwappedEnvironment] new lowering environment: " + this.loweringEnvironment);
            } else {
                notice("[processSwappedEnvironment] existing lowering environment preserved: " + this.loweringEnvironment);
            }

            this.raisingEnvironment = newEnvironment;

            if (raisingEnvironment != null){
                // set the input focus
                raisingEnvironment.getInputFocusListener().gettingFocus(this.raisingEnvironment);
            }
            if (oldEnvironment != null) {
                IInputFocusListener listener = oldEnvironment.getInputFocusListener();
                ApplicationManagerElement appMgrElement = appManagerThread.getApplicationManagerElement();
                // This replaces any condition created above, so the worker waits for the old
                // environment's answer.
                appMgrElement.setCondition();

                // If the app is already closing or closed, no need to wait for it
                if (oldEnvironment.getApplication().getState() == 5 ||
                    oldEnvironment.getApplication().getState() == 4) {
                    // The two state values are the ones isModuleClosingOrClosed also tests; such
                    // an environment gets no lostFocus, and the yield is completed at once, which
                    // sets the condition just created.
                    if (oldEnvironment.getApplication() != null &&
                        oldEnvironment.getApplication().getEnvironment() != null) {
                        focusYielded(oldEnvironment);
                    }
                } else {
                    // The worker will wait on the condition until focusYielded or focusNotYielded
                    // sets it, or WAIT_TIME passes.
                    listener.lostFocus(oldEnvironment, focusType);
                }
            } else {
                notice("[processSwappedEnvironment] focusYielded: null");
                // No losing environment: lowering is null here, so focusYielded(null) completes
                // the swap immediately.
                focusYielded(null);
            }
        }
    }

    private void printCurrentEnviroments() {
             
        for( int i = 0; i < environments.size(); i++ ) {
            ApplicationEnvironment environment = (ApplicationEnvironment)environments.get(i);
        }        
   } 
    
   /**
    * Returns a copy taken under the mutex, in front-to-back order, so callers can iterate while
    * the list changes.
    */
   ApplicationEnvironment[] getEnvironments() {
        synchronized (getFocusChangeMutex()) {
            ApplicationEnvironment[] envs = new ApplicationEnvironment[this.environments.size()];
            this.environments.copyInto(envs);
            return envs;
        }
    }

    /**
     * Works on the snapshot, so element i is the application of the i-th environment from the
     * front.
     */
    public Application[] getApplications() {
        ApplicationEnvironment[] environments = getEnvironments();
        int length = environments.length;
        Application[] applications = new Application[length];
        for (int i = 0; i < length; i++) {
            applications[i] = environments[i].getApplication();
        }
        return applications;
    }

    /**
     * Returns the first application, front to back, whose short name equals the argument, or null
     * when none does.
     */
    public Application getApplicationByName(String shortName) {
        ApplicationEnvironment[] environments = getEnvironments();
        int length = environments.length;
        for (int i = 0; i < length; i++) {
            if (environments[i].getApplication().getShortName().equals(shortName)) {
                return environments[i].getApplication();
            }
        }
        return null;
    }

    /**
     * Reads the in-focus environment without the mutex; null when nothing has focus.
     */
    public final Application getApplicationInFocus() {
        ApplicationEnvironment environment = getEnvironmentInFocus();
        return (environment != null) ? environment.getApplication() : null;
    }


    public final Application getApplicationPreInFocus() {
        ApplicationEnvironment environment = getEnvironmentPreInFocus();
        return (environment != null) ? environment.getApplication() : null;
    }


    /**
     * Application of the environment with a pending focus request, or null.
     */
    public final Application getApplicationRequestingFocus() {
        Application app = null;
        if (this.raisingEnvironment != null)
            app = this.raisingEnvironment.getApplication();
        return app;
    }

    /**
     * Application of the environment currently yielding focus, or null.
     */
    public final Application getApplicationLoweringFocus() {
        Application app = null;
        if (this.loweringEnvironment != null)
            app = this.loweringEnvironment.getApplication();
        return app;
    }

    protected final ApplicationEnvironment getEnvironmentInFocus() {
        return this.inFocusEnvironment;
    }

    protected final ApplicationEnvironment getEnvironmentPreInFocus() {
        return this.preInFocusEnvironment;
    }


    /**
     * The environment is built outside the mutex and appended at the back, so registering never
     * changes focus by itself.
     */
    ApplicationEnvironment register(Application application, IInputFocusListener inputFocusListener, IFeatureListener featureListener) {
        ApplicationEnvironment newEnvironment = createEnvironment(application, inputFocusListener, featureListener);

        synchronized (getFocusChangeMutex()) {
            application.addListener(this);
            this.environments.addElement(newEnvironment);
        }

        return newEnvironment;
    }
    
    /**
     * Feature configuration listeners are stored under the IFeatureConfigurationListener class,
     * resolved once and cached.
     */
    public void addListener(IFeatureConfigurationListener listener) {
        addListener(listener, (featureConfigurationListenerClass == null) ? (featureConfigurationListenerClass = classForName("cip.app.IFeatureConfigurationListener")) : featureConfigurationListenerClass);
    }

    public void removeListener(IFeatureConfigurationListener listener) {
        removeListener(listener, (featureConfigurationListenerClass == null) ? (featureConfigurationListenerClass = classForName("cip.app.IFeatureConfigurationListener")) : featureConfigurationListenerClass);
    }


    /**
     * createEnvironment is called by register; focusChanged is called from focusYielded under the
     * mutex after gotFocus; applicationStaysInactive is called by
     * featureInvokedApplicationInactive.
     */
    protected abstract ApplicationEnvironment createEnvironment(Application application,  IInputFocusListener inputFocusListener, IFeatureListener featureListener);
    protected abstract void focusChanged(ApplicationEnvironment preFocusEnvironment,  ApplicationEnvironment focusEnvironment);
	
    protected abstract void applicationStaysInactive(ApplicationEnvironment applicationEnvironment);

    public abstract Feature[] getAllFeatureSet();

    public abstract Feature[] getVisibileFeatureSet();

    public abstract Feature[] getDisplayedVisibleFeatureSet();


    public abstract String getHeader();
    public abstract Interface[] getAppGuiLstnrs();
    public abstract List getRunningAppsDataList();
    public abstract List getRunningApplicationsList();

    public abstract AppFrame getFrame();

    private class ApplicationManagerThread
    extends SystemThread {

        // we provide this class to set/reset the condition after appmanager thread has invoked lost focus
        // we relinquish the in focus environment after gotFocus of focus recieving app has finished executing
        // if we dont wait for processing of gotFocus call, we may release focus of in focus environment prematurely
        // this will trigger an illegal focus change

        private BlockingQueue queue;
        private ApplicationManagerElement appManagerElement = null;

        /**
         * MAX_ELEMENTS sizes the blocking queue; WAIT_TIME bounds each wait on an element's
         * condition.
         */
        private static final int MAX_ELEMENTS = 10;
        private static final int WAIT_TIME = 20000;

        /**
         * The thread starts itself in its constructor, so it runs as soon as onPreload creates it.
         */
        private ApplicationManagerThread() {
            super(null, "ApplicationManagerThread");
            queue = new BlockingQueue("ApplicationManagerThread", MAX_ELEMENTS, MAX_ELEMENTS, this);
            setPriority(9);

            start();
        }

        /**
         * Takes one element at a time, processes it and waits on its condition before taking the
         * next, which keeps focus changes strictly serial.
         */
        public void onRun() {
            while (isRunning()) {
                try {
                    ApplicationManagerElement element = (ApplicationManagerElement)queue.take();
                    // The element is published before processing because
                    // processSwappedEnvironment, focusYielded and focusNotYielded look it up here
                    // to create or set its condition.
                    setApplicationManagerElement(element);
                    processSwappedEnvironment(element.getOldEnvironment(), element.getNewEnvironment(), element.getFocusType(), element.getActionCode());

                    // Elements that created no condition, such as swaps dropped as stale, are not
                    // waited on.
                    if (element.getCondition() != null) {
                        element.getCondition().waitTrue(WAIT_TIME);
                    }
                    //reset the appmngrelement
                    setApplicationManagerElement(null);
                } catch (InterruptedException intrXcp) {
                    // An interrupt is logged and the loop checks isRunning again, so a shutdown
                    // interrupt ends the loop.
                    TraceDefaults.traceInterface.error(getClass().getName(), "?", "Application Manager Thread is Interrupted");
                }
            }
        }


        /**
         * Interrupting the queue wakes a thread blocked in take.
         */
        protected void provokeShutDown() {
            // interrupt the blocking queue to wake up the thread
            queue.interrupt();
        }

        protected void onUninitialize() {
            super.onUninitialize();
        }
        private ApplicationManagerElement getApplicationManagerElement() {
            return this.appManagerElement;
        }

        private void setApplicationManagerElement(ApplicationManagerElement appMgrElement) {
            this.appManagerElement = appMgrElement;
        }
        /**
         * If put is interrupted, the element is logged as lost and not queued.
         */
        private void enqueue(ApplicationManagerElement appElement) {
            try {
                queue.put(appElement);
            } catch (InterruptedException intrXcp) {
                TraceDefaults.traceInterface.error(getClass().getName(), "?", "Error while inserting a message into Application Manager thread queue");
            }
        }
    }

    /**
     * One queued focus swap; its condition stays null until processSwappedEnvironment calls
     * setCondition.
     */
    private class ApplicationManagerElement 
    {
        private ApplicationEnvironment oldEnvironment;
        private ApplicationEnvironment newEnvironment;
        private int focusType;
        private Condition condition             = null;
        private ApplicationActionCodes actionCode       = null;
        
        
        private ApplicationManagerElement(ApplicationEnvironment oldEnvironment, ApplicationEnvironment newEnvironment, int focusType, ApplicationActionCodes actionCode) {
            this.oldEnvironment = oldEnvironment;
            this.newEnvironment = newEnvironment;
            this.focusType = focusType;
            this.actionCode = actionCode;
        }

        private ApplicationEnvironment getOldEnvironment() {
            return this.oldEnvironment;
        }

        private ApplicationEnvironment getNewEnvironment() {
            return this.newEnvironment;
        }

        private int getFocusType() {
            return this.focusType;
        }

        private ApplicationActionCodes getActionCode() {
            return this.actionCode;
        }

        /**
         * Each call creates a new condition and drops any earlier one.
         */
        private void setCondition() {
            this.condition = new Condition();
        }

        private Condition getCondition() {
            return this.condition;
        }
    }


    /**
     * Action codes carried with each swap; processSwappedEnvironment compares them with equals,
     * and LOWER and LOWERFULLY are the ones dropped when stale.
     */
    private static final class ApplicationActionCodes
    extends StringEnum
    {

        private static final ApplicationActionCodes RAISE       = new ApplicationActionCodes("Raise");
        private static final ApplicationActionCodes LOWER       = new ApplicationActionCodes("Lower");
        private static final ApplicationActionCodes LOWERFULLY  = new ApplicationActionCodes("LowerFully");
        private static final ApplicationActionCodes NONE        = new ApplicationActionCodes("NONE");
        
        
        private ApplicationActionCodes(final String id) {
            super(id);
        }
        
        /**
         * Adds a prefix to the id in trace output.
         */
        public String toString() {
            return "ApplicationAction - " + getId(); 
        }
    }

    /**
     * As an instance field initializer it runs before the constructor body, so the listener
     * already exists when onLoad registers it.
     */
    private IPropertyListener thePropertyListener = new IPropertyListener() {                               
            public void propertyChanged(Property property) {
                synchronized (getFocusChangeMutex()) {
                // Only a change from not running to running queues the swap that was held back;
                // every other change just refreshes the cached state.
                if ((ApplicationManager.this.systemState != SystemManager.SYSTEM_STATE_RUNNING) && ((IntegerProperty)property).getValue() == SystemManager.SYSTEM_STATE_RUNNING) {
                    // The state is read from the stored property before the changed property
                    // replaces it.
                    ApplicationManager.this.systemState = ApplicationManager.this.systemStateProperty.getValue();
                    ApplicationManager.this.systemStateProperty = (IntegerProperty)property;
                    
                    //swap the application environments.
                    notifySwappedEnvironments(inFocusEnvironment, raisingEnvironment, 1, ApplicationActionCodes.NONE);
                } else {
                    ApplicationManager.this.systemState = ApplicationManager.this.systemStateProperty.getValue();
                    ApplicationManager.this.systemStateProperty = (IntegerProperty)property;
                }
                }
            }
            
            public void propertyRemoved(Property property) {
            }
            
            public void propertyAdded(Property property) {
            }
        };
    

    /**
     * The priority is ignored; both overloads are handled the same way.
     */
    public void uriFired(String url, int priority, PendingElement pendingElem) {
         uriFired(url, pendingElem);
    }

    /**
     * Handles both registered schemes and always answers the pending element, except on a path
     * that throws.
     */
    public void uriFired(String url, PendingElement pendingElem) {

       if (url.startsWith("Application:")) {
            // on Application:<service-url>, check if this service is registered with system and if yes, launch this service
            if( !(SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) )
            {
                // Without the phone-services property, or with nothing parsed from it, the request
                // is answered with code 6.
                pendingElem.addUriResponse(url, "No Configued Services", 6);
                return;
            }
            XmlProperty propertyPhoneServices = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
            XmlServicesObject servicesObject = (XmlServicesObject)propertyPhoneServices.getParsedItem();

            //check if No Configured Services present
            if(servicesObject == null){
                pendingElem.addUriResponse(url, "No Configued Services", 6);
                return;
            }

            //check if Service is an Internal Application
            String result = checkInternalApp(url, servicesObject);
            if(!result.equals(EMPTY_STRING)){
                //launch app
                UriRegistry.executeUri(result + url);
                pendingElem.addUriResponse(url, "Success", 0);
                return;
            }

            //check if Service is a J2ME MIDLet Application
            result = checkMidletApp(url, servicesObject);
            if(!result.equals(EMPTY_STRING)){
                //launch MIDLet app
                UriRegistry.executeUri(result + url);
                pendingElem.addUriResponse(url, "Success", 0);
                return;
            }

            //if app is not launchable
            if(result.equals(EMPTY_STRING)){
                pendingElem.addUriResponse(url, "Application cannot be launched", 1);
            }
         }

        else if (url.startsWith("App:")) {
            AppUri appUri = new AppUri(url);
            // An unparsable App: URI is answered with the response data and code the parser left
            // behind.
            if (!appUri.parseUri()) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "ApplicationManager::uriFired--(AppUri INVALID--"+url+")\n");
                }
                pendingElem.addUriResponse(url,appUri.getResponseData(),appUri.getResponseCode());
                return;
            }
            // Each sub-command stores its result in appUri; an unrecognised sub-command sends the
            // parse result unchanged.
            if (url.startsWith("App:RequestFocus:")) {
                processAppRequestFocus(appUri);
            }
            else if (url.startsWith("App:ReleaseFocus:")) {
                processAppReleaseFocus(appUri);
            }
            else if (url.startsWith("App:Minimize:")) {
                processAppMinimize(appUri);
            }
            else if (url.startsWith("App:Close:")) {
                processAppClose(appUri);
            }

            if (!appUri.isSuccessResponse()) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "ApplicationManager::uriFired--(AppUri Response NOT SUCCESS--("+url+
                                                                                                                                          ",responseCode:"+appUri.getResponseCode()+
                                                                                                                                          ",responseData:"+appUri.getResponseData()+
                                                                                                                                          "))\n");
                }
            }

            pendingElem.addUriResponse(url,appUri.getResponseData(),appUri.getResponseCode());
        }
    }

    /**
     * Returns the context scheme prefix for the first service whose category is
     * INTERNAL_APPLICATION and whose URL equals checkUrl, or an empty string. Example: category
     * "0", same URL, service type "1" gives "ContextDirectories:".
     */
    private final String checkInternalApp(String checkUrl, XmlServicesObject servicesObject){
        Iterator service = servicesObject.getServiceIter();
        String result = EMPTY_STRING;
        while(service.hasNext()){
            XmlServiceObject serviceObject = (XmlServiceObject)service.next();
            //check Service is INTERNAL_APPLICATION
            if( serviceObject.getCategory().equals(INTERNAL_APPLICATION) ) {
                //check the Service url matches
                if(checkUrl.equals(serviceObject.getUrl())){
                    //check Service is a Context Directories Service
                    if(serviceObject.getServiceType().equals(CONTEXT_DIRECTORIES)){
                        result = APP_CONTEXT_DIRECTORIES;
                    }
                    //check Service is a Context Services Service                            
                    else if(serviceObject.getServiceType().equals(CONTEXT_SERVICES)){
                        result = APP_CONTEXT_SERVICES;
                    }
                    //check Service is a Context Messages Service
                    else if(serviceObject.getServiceType().equals(CONTEXT_MESSAGES)){
                        result = APP_CONTEXT_MESSAGES;
                    }
                }
            }
            // Stops at the first service that produced a prefix; a matching URL with an unknown
            // type keeps scanning.
            if(!result.equals(EMPTY_STRING)){
                break;
            }
        }
        return result;
    }
    /**
     * Hook for subclasses; a non-empty result is used as the prefix for launching the URL.
     */
    protected String checkMidletApp(String checkUrl, XmlServicesObject servicesObject){
        return EMPTY_STRING;
    }

    /**
     * True when the load id ends with DEV, or when the microedition.configuration system property
     * is not set; otherwise a warning is traced and false is returned.
     */
    public final boolean isDevSigned() {
        StringProperty property = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.loadid");
        String loadId = property.getValue();
        if (((loadId != null) && loadId.endsWith("DEV")) || (System.getProperty("microedition.configuration") == null)) {
            return true;
        } else {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn("" ,"?", "*******MIDlets Not allowed in REL load*******");
            }
            return false;
        }
    }

    /**
     * Offers the request to each XSI application from front to back and stops at the first that
     * answers Success or Application is Not Active; the last answer stays in appUri.
     */
    private void processAppRequestFocus(AppUri appUri) {    
        Application[] apps = SystemManager.getApplicationManager().getApplications();
        for (int i = 0; i < apps.length; i++){
            Application app = apps[i];
            if ( app instanceof XsiApplicationIF ){
                ((XsiApplicationIF)app).processAppRequestFocus(appUri);
                if (appUri.getResponseData().equals("Success")
                    || appUri.getResponseData().equals("Application is Not Active"))
                    break;
            }
        }
    }
    
    /**
     * Only the in-focus application is asked, and only if it is an XSI application; otherwise
     * appUri keeps its parse result.
     */
    private void processAppReleaseFocus(AppUri appUri) {    
        Application app = SystemManager.getApplicationManager().getApplicationInFocus();
        if ( app instanceof XsiApplicationIF ){
            ((XsiApplicationIF)app).processAppReleaseFocus(appUri);
        }
    }

    /**
     * Same front-to-back search and stop rule as request focus.
     */
    private void processAppMinimize(AppUri appUri) {    
        Application[] apps = SystemManager.getApplicationManager().getApplications();
        for (int i = 0; i < apps.length; i++){
            Application app = apps[i];
            if ( app instanceof XsiApplicationIF ){
                ((XsiApplicationIF)app).processAppMinimize(appUri);
                if (appUri.getResponseData().equals("Success")
                    || appUri.getResponseData().equals("Application is Not Active"))
                    break;
            } 
        }
    }
    /**
     * Same front-to-back search and stop rule as request focus.
     */
    private void processAppClose(AppUri appUri) {    
        Application[] apps = SystemManager.getApplicationManager().getApplications();
        for (int i = 0; i < apps.length; i++){
            Application app = apps[i];
            if ( app instanceof XsiApplicationIF ){
                ((XsiApplicationIF)app).processAppClose(appUri);
                if (appUri.getResponseData().equals("Success")
                    || appUri.getResponseData().equals("Application is Not Active"))
                    break;
            }
        }
    }

    /**
     * Process user activity events 
     * We need to take action for key down only to dismiss the toast notification. 
     **/
    public void userActive(Integer activityType, Integer value, KeyAction keyAction) {
        // Every activity updates the interaction time; only a key-down hides the toast, passing
        // that time.
        this.lastUserInteractionTime= System.currentTimeMillis();
        if (keyAction==KeyAction.DOWN) {
            StringProperty property = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
            String modelNumber = property.getValue();
            // Toasts are left alone when the model number is missing or contains the checked
            // substring.
            if (modelNumber != null && modelNumber.indexOf("8821") == -1) {
                SystemManager.getApplicationManager().getFrame().hideToastNotification(null, new Long(lastUserInteractionTime));
            }
        }
    }

    /**
     * Milliseconds since the epoch of the last userActive call, or of construction if none came
     * yet.
     */
    public final long getLastUserInteractionTime() {
        return this.lastUserInteractionTime;
    }
    
    /**
     * Empty string unless the in-focus application is an XSI application.
     */
    public final String getCurrentActiveExternalAppId(){
        String ceAppId = EMPTY_STRING;
        Application app = SystemManager.getApplicationManager().getApplicationInFocus();
        if ( app instanceof XsiApplicationIF ){
            ceAppId = ((XsiApplicationIF)app).getCurrentActiveExternalAppId();
        }
        return ceAppId;
    }

    /**
     * Method to check if any application is active
     **/
    public final boolean anyAppsActive() {
        // Stops at the first active application in the snapshot.
        boolean appsActive = false;
        Application[] apps = getApplications();
        for(int counter = 0; counter < apps.length && !appsActive; counter++){
            if(apps[counter].isActive()){
                appsActive = true;
            }
        }
        return appsActive;
    }


    /**
     * An environment counts when it is flagged as being closed or its application is in either of
     * the two states processSwappedEnvironment also checks.
     */
    private boolean isModuleClosingOrClosed(ApplicationEnvironment appEnv) {
        return (appEnv.isBeingClosed() || 
                appEnv.getApplication().getState() == 5 || 
                appEnv.getApplication().getState() == 4);
    }

    private static final String EMPTY_STRING = "";
    /**
     * INTERNAL_APPLICATION and CONTEXT_SERVICES share a value but are compared with different
     * fields, category and service type.
     */
    private static final String INTERNAL_APPLICATION = "0";
    private static final String CONTEXT_DIRECTORIES = "1";
    private static final String CONTEXT_SERVICES = "0";
    private static final String CONTEXT_MESSAGES = "2";
    private static final String APP_CONTEXT_DIRECTORIES = "ContextDirectories:";
    private static final String APP_CONTEXT_SERVICES = "ContextServices:";
    private static final String APP_CONTEXT_MESSAGES = "ContextMessages:";    

    /**
     * Lazily filled caches for the classes passed to the service and listener APIs.
     */
    private static Class userActivityClass;
    private static Class userActivityListenerSourceClass;
    private static Class userActivityListenerClass;
    private static Class featureConfigurationListenerClass;    

    /**
     * A missing class is rethrown as NoClassDefFoundError with the original exception as its
     * cause, so callers need no checked exception handling.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }


}
