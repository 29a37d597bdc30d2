package cip.app;

import cip.help.IInfo;
import cip.help.IInfoListener;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.push.IPushListener;
import cip.sys.IResourceListener;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.Module;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;

/**
 * Base class of all applications. An Application is a Module that registers
 * itself with the ApplicationManager when it is loaded, receives input focus
 * and feature notifications, and accesses the human interface through its
 * ApplicationEnvironment.
 * 
 * @see Module
 * @see ApplicationEnvironment
 */
public abstract class Application extends Module implements IInfoListener, IResourceListener
{
    // APP ID
    /**
     * Identifies an application whose id has not been set. An application's id
     * is not initialized until it has been preloaded.
     */
    public static final int APP_ID_UNDEFINED = 0;

    /**
     * The lowest ID a system-local application can be assigned.
     * 
     * @see #getAppId()
     */
    public static final int APP_ID_LOCAL_FIRST = 1;

    /**
     * The highest ID a system-local application may be assigned.
     * 
     * @see #getAppId()
     */
    public static final int APP_ID_LOCAL_LAST = 100;

    // STATE
    /**
     * Indicates the normal operating state of the application corresponding to this
     * ApplicationEnvironment.
     * 
     * @see #getApplicationState()
     */
    public static final int STATE_NORMAL = 0;

    /**
     * Indicates a state of alerting of the application corresponding to this
     * ApplicationEnvironment. Designed to notify the user about incoming activity or
     * changes in the application.
     * 
     * @see #getApplicationState()
     */
    public static final int STATE_ALERTING = 1;

    // AppID property
    /**
     * The name of the module parameter holding the application ID.
     */
    private static final String APP_ID_PROPERTY = "appId";

    // Raise.
    /**
     * A flag that indicates this Application should receive focus after it is
     * raised.
     */
    public static final int DEMAND_FOCUS = 1;

    /**
     * A flag that indicates this Application requests focus after it is raised.
     */
    public static final int REQUEST_FOCUS = 2;

    // the main members
    /** The environment that supplies the application with system functionality. */
    private ApplicationEnvironment environment = null; // null if unloaded

    /** The default ID, which is initialized if the property for it is set. */
    private int appId = APP_ID_UNDEFINED;

    /**
     * Receives input focus and feature notifications and forwards them to this
     * Application.
     */
    private final Listener listener = new Listener();

    // shortcuts
    /** A shortcut to the helpmanager's interface module, or null */
    protected IInfo infoInterface;

    /** Grants control of the idle phone display token. */
    protected ResourceReservation idlePhoneReservation;

    /** The proxy for input focus notifications */
    private IInputFocusListener.Proxy inputFocusProxy;

    /** The proxy for feature notifications */
    private IFeatureListener.Proxy featureProxy;

    /**
     * @return This Application's default ID, or APP_ID_UNDEFINED if no ID has been
     * set yet.
     */
    public final int getAppId() {
        // Stays APP_ID_UNDEFINED until onPreload finds an integer "appId" module parameter. The
        // parameter's value is used exactly as given.
        return appId;
    }

    /**
     * Returns this Application's (current) ApplicationEnvironment.
     * 
     * @return The ApplicationEnvironment through which this Application accesses
     *         human interface functionality, or null if none is set.
     * @see ApplicationEnvironment
     */
    public final ApplicationEnvironment getEnvironment() {
        // Set by the ApplicationEnvironment constructor and cleared to null by its dispose(), so
        // callers must handle null.
        return this.environment;
    }

    /**
     * Allows Application subclasses to return a {@link IPushListener} if they wish to
     * receive push messages. The default implementation returns null to indicate the
     * application is not interested in receiving push messages.
     * 
     * @return The IPushListener instance to which this Application wishes to receive
     *         push messages, or null if it doesn't.
     */
    public IPushListener getPushListener() {
        // Null tells the caller that this application takes no push messages. Override to receive
        // them.
        return null; // no pushes
    }

    /**
     * Provide the Application with a handle to its ApplicationEnvironment.
     * 
     * @param environment The ApplicationEnvironment through which this
     *            Application accesses human interface functionality, or null.
     */
    final void setApplicationEnvironment(ApplicationEnvironment environment) {
        // Package-private. ApplicationEnvironment calls it with itself from its constructor and
        // with null from dispose().
        this.environment = environment;
    }

    /**
     * Raises the Application, bringing it to the foreground and activating it.
     * Equivalent to {@link #raise(int) raise}(Application.DEMAND_FOCUS).
     */
    public final void raise() {
        // Same as raise(int) with DEMAND_FOCUS, so focus is always asked for.
        this.raise(DEMAND_FOCUS);
    }

    /**
     * Raises the Application with Application.DEMAND_FOCUS.
     * 
     * @param getItFocused Whether the Application should receive focus.
     */
    public final void raise(boolean getItFocused) {
        // Despite the parameter name, focus may be declined here. The boolean goes to the manager
        // as is, while the focus mode is fixed to DEMAND_FOCUS.
        SystemManager.getApplicationManager().raise(this, getItFocused, DEMAND_FOCUS);
    }

    /**
     * Raises the Application, bringing it to the foreground and activating it.
     * 
     * @param how Application.DEMAND_FOCUS or Application.REQUEST_FOCUS.
     */
    public final void raise(int how) {
        // Focus is always wanted here. The how flag only chooses between demanding and requesting
        // it.
        SystemManager.getApplicationManager().raise(this, true, how);
    }

    /**
     * Minimizes the Application.
     */
    public final void minimize() {
        SystemManager.getApplicationManager().minimize(this);
    }

    /**
     * Lowers the Application.
     */
    public final void lower() {
        SystemManager.getApplicationManager().lower(this);
    }

    /**
     * Lowers the Application fully.
     */
    public final void lowerFully() {
        SystemManager.getApplicationManager().lowerFully(this);
    }

    /**
     * Tells the ApplicationManager that this Application yields the focus.
     */
    protected final void yieldFocus() {
        // Identifies the application to the manager by its environment, not by this. While no
        // environment is set, null is passed.
        SystemManager.getApplicationManager().focusYielded(environment);
    }

    /**
     * Tells the ApplicationManager that this Application does not yield the focus.
     */
    protected final void noYieldFocus() {
        // Like yieldFocus(), this passes the environment, which is null while none is set.
        SystemManager.getApplicationManager().focusNotYielded(environment);
    }

    /**
     * Provides a test for whether the Application currently has the input focus.
     * 
     * @return True if the Application is currently in focus, else false. False
     *         is also returned if no application manager is available.
     */
    public final boolean isInFocus() {
        // Unlike raise, minimize and the other manager calls, this one tolerates a missing manager
        // and answers false.
        final ApplicationManager applicationManager = SystemManager.getApplicationManager();

        // Ask the application manager which application is in focus.
        return (applicationManager == null
                ? false
                : this.equals(applicationManager.getApplicationInFocus()));
    }

    /**
     * @return True if the Application is active, else false. False is also
     *         returned while no ApplicationEnvironment is set.
     */
    public final boolean isActive() {
        // With no environment the application counts as inactive.
        return (environment != null ? environment.isActive() : false);
    }

    /**
     * Sets whether the Application is active and clears the being-closed flag of
     * its environment. Does nothing while no ApplicationEnvironment is set.
     * 
     * @param active Whether the Application is active.
     * @param cause The cause of the change.
     * @see IApplicationListener.ActiveStateChangeCause
     */
    public final void setActive(boolean active, IApplicationListener.ActiveStateChangeCause cause) {
        if (environment != null) {
            environment.setActive(active, cause);
            // Any change of the active state also resets a close that was in progress.
            environment.setBeingClosed(false);
        }
    }

    /**
     * Notifies the ApplicationManager that a feature was invoked while this
     * application is inactive.
     */
    public final void featureInvokedApplicationInactive() {
        SystemManager.getApplicationManager().featureInvokedApplicationInactive(this);
    }

    /**
     * Public accessor for an application's state (normal or alerting).
     * 
     * @return The integer representing the application's state (one of
     *         STATE_NORMAL or STATE_ALERTING).
     */
    public final int getApplicationState() {
        // With no environment the state reads as STATE_NORMAL, never STATE_ALERTING.
        return (environment != null ? environment.getApplicationState() : STATE_NORMAL);
    }

    /**
     * Sets the state of the application. Does nothing while no
     * ApplicationEnvironment is set.
     * 
     * @param state The new state for the application. This should be one of
     *            STATE_NORMAL or STATE_ALERTING.
     */
    public final void setApplicationState(int state) {
        if (environment != null) {
            environment.setApplicationState(state);
        }
    }

    /**
     * Public accessor for the dynamic features currently assigned to the
     * associated application. The array has the length 0 while no
     * ApplicationEnvironment is set.
     * 
     * @return The array of Features which are currently assigned to the
     *         application.
     */
    public final Feature[] getDynamicFeatures() {
        // Returns a fresh empty array rather than null, so callers can iterate without a null
        // check.
        return (environment != null ? environment.getDynamicFeatures() : new Feature[0]);
    }

    /**
     * @param featureList The array of Features which the application wishes to
     *            assign to its ApplicationEnvironment.
     */
    public final void setDynamicFeatures(Feature[] featureList) {
        // Assignments made while no environment is set are dropped, not kept for a later
        // environment. The same holds for the other setters below.
        if (environment != null) {
            environment.setDynamicFeatures(featureList);
        }
    }

    /**
     * @param key The keypad key (menu softkey, etc.) from which this
     *            application's ApplicationEnvironment's Feature assignments is
     *            requested.
     * @return The Feature that is currently assigned to a given keypad key of the
     *         ApplicationEnvironment that corresponds to the given application.
     */
    public final Feature getKeypadFeature(KeypadKey key) {
        // Null here means either that no Feature is assigned or that no environment is set.
        return (environment != null ? environment.getKeypadFeature(key) : null);
    }

    /**
     * Sets a Feature to the given keypad key of the ApplicationEnvironment
     * corresponding to the given application.
     * 
     * @param key The keypad key (softkey, etc.) for which the assignment is made.
     * @param feature The Feature that is to be assigned to the given keypad key of
     *            the given application's ApplicationEnvironment.
     */
    public final void setKeypadFeature(KeypadKey key, Feature feature) {
        if (environment != null) {
            environment.setKeypadFeature(key, feature);
        }
    }

    /**
     * @param key The navigation key from which this application's
     *            ApplicationEnvironment's Feature assignments is requested.
     * @return The Feature that is currently assigned to a given navigational key
     *         of the ApplicationEnvironment corresponding to the given application.
     */
    public final Feature getNavigationFeature(NavigationKey key) {
        return (environment != null ? environment.getNavigationFeature(key) : null);
    }

    /**
     * Sets a Feature to a navigation key of the ApplicationEnvironment
     * corresponding to the given application.
     * 
     * @param key The navigation key (up/down, etc.) to for which the assignment is
     *            made.
     * @param feature The Feature that is to be assigned to the given navigational
     *            key of the given application's ApplicationEnvironment.
     */
    public final void setNavigationFeature(NavigationKey key, Feature feature) {
        if (environment != null) {
            environment.setNavigationFeature(key, feature);
        }
    }

    /**
     * Returns the status that is currently set in this application's
     * ApplicationEnvironment.
     * 
     * @return The current Status, or null while no ApplicationEnvironment is set.
     */
    public final Status getStatus() {
        return (environment != null ? environment.getStatus() : null);
    }

    /**
     * Sets the application's status.
     * 
     * @param status The Status which is to be assigned to the
     *            ApplicationEnvironment of this Application.
     * @see Status
     */
    public final void setStatus(Status status) {
        if (environment != null) {
            environment.setStatus(status);
        }
    }

    /**
     * Sets the application's status for the given time.
     * 
     * @param status The Status which is to be assigned to the
     *            ApplicationEnvironment of this Application.
     * @param time The time in milliseconds for which the status should be
     *            displayed.
     */
    public final void setStatus(Status status, long time) {
        if (environment != null) {
            environment.setStatus(status, time);
        }
    }

    /**
     * Sets the TaskBar of this application's ApplicationEnvironment.
     * 
     * @param taskBar The TaskBar which is to be the TaskBar of the
     *            ApplicationEnvironment of this Application.
     * @see TaskBar
     */
    public final void setTaskBar(TaskBar taskBar) {
        if (environment != null) {
            environment.setTaskBar(taskBar);
        }
    }

    /**
     * Called when the focus is being given to this Application. Only traces the
     * event.
     * 
     * @param environment The ApplicationEnvironment of the Application.
     */
    protected final void gettingFocus(ApplicationEnvironment environment) {
        // Final, so subclasses cannot hook the moment before focus arrives. Only gotFocus is
        // overridable.
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "gettingFocus");
        }
    }

    /**
     * Called when this Application has received focus. The default
     * implementation only traces the event.
     * 
     * @param environment The ApplicationEnvironment of the Application.
     */
    protected void gotFocus(ApplicationEnvironment environment) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "gotFocus");
        }
    }

    /**
     * Called when this Application has lost focus. The default implementation calls
     * yieldFocus().
     * 
     * @param environment The ApplicationEnvironment of the Application.
     * @param lostCause The cause which makes the Application lose its focus.
     */
    protected void lostFocus(ApplicationEnvironment environment, int lostCause) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "lostFocus");
        }

        // Overrides that skip super.lostFocus also skip this yield and must report focus to the
        // manager themselves.
        yieldFocus();
    }

    /**
     * Called when this Application has not received focus as requested. The
     * default implementation only traces the event.
     * 
     * @param environment The ApplicationEnvironment of the Application.
     */
    protected void noGotFocus(ApplicationEnvironment environment) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "noGotFocus");
        }

    }

    /**
     * Called when this Application has been minimized. The default
     * implementation only traces the event.
     * 
     * @param environment The ApplicationEnvironment of the Application.
     */
    protected void minimized(ApplicationEnvironment environment) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "minimized");
        }

    }

    /**
     * Called when a feature associated with this Application is invoked.
     * The default implementation only traces the event.
     * 
     * @param feature The Feature of the invoked service.
     * @param enterFuncIndex The index of the intended enter function of the
     *            Feature.
     */
    protected void featureInvoked(Feature feature, int enterFuncIndex) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            // The level check keeps the label lookup and string building off the normal path. A
            // null feature fails here only when INFO tracing is on.
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "featureInvoked ( "
                    + feature.getLabel() + " )");
        }
    }

    // MODULE CALLBACKS

    /**
     * Module's onPreload() is overridden to get the property that tells us
     * the default AppId, and uses it if it is present.
     */
    protected boolean onPreload() {
        // The app id is read only after the Module preload succeeded. On failure appId keeps its
        // previous value.
        boolean ready = super.onPreload();

        // Initialize the AppId.
        if (ready) {
            try {
                // A missing parameter leaves appId unchanged. A parameter of another type throws
                // ClassCastException below and is ignored.
                IntegerProperty propAppId = (IntegerProperty) getParameter(APP_ID_PROPERTY);
                if (propAppId != null)
                    appId = propAppId.getValue();
            }
            // Ignored if the property isn't an integer property.
            catch (ClassCastException cce) {
            }
        }

        return ready;
    }

    /**
     * Registers with the ApplicationManager and creates the shortcuts.
     */
    protected final boolean onLoad() {
        ApplicationManager appMgr = SystemManager.getApplicationManager();

        // proxy forwarding input focus notifications to the listener
        inputFocusProxy = (IInputFocusListener.Proxy) getQueueManager().createProxy(
                getGlobalSink(IInputFocusListener.FAMILY), IInputFocusListener.FAMILY);

        // proxy forwarding feature notifications to the listener
        featureProxy = (IFeatureListener.Proxy) getQueueManager().createProxy(
                getGlobalSink(IFeatureListener.FAMILY), IFeatureListener.FAMILY);

        // Both proxies must exist before registering, because the manager gets them as its
        // channels. Their messages reach listener through the dispatchers built in getGlobalSink.
        appMgr.register(this, inputFocusProxy, featureProxy);

        // having application-specific help is optional, so it is checked here
        // and accessed directly if present.
        IInfoListener.Source infoManager = SystemManager.getHelpManager();
        // Help is optional. Without a help manager, infoInterface stays null and subclasses must
        // check it.
        if (infoManager != null) {
            infoManager.addListener(this);

            // Find the info service interface and record it for convenience.
            infoInterface = (IInfo) SystemManager.getService(IInfo.class).getInterface(IInfo.class);
        }

        // Get the IdlePhoneReservation which is used to grant this Module
        // any requests for the idle screen with idle token.
        idlePhoneReservation = SystemManager.getResource("application.idlephone").createReservation(
                this, 15);

        // Subclass setup runs last, so it can already use the registration, infoInterface and
        // idlePhoneReservation. Its result is the load result.
        return onApplicationLoad();
    }

    protected final void onUnload() {
        // Proxies are removed first, so no focus or feature notification reaches the application
        // while it is being torn down.
        getQueueManager().removeProxy(inputFocusProxy);
        getQueueManager().removeProxy(featureProxy);

        // dispose of the reservation so that it can be reaped.
        idlePhoneReservation.dispose();

        // discontinue application-specific help
        IInfoListener.Source infoManager = SystemManager.getHelpManager();
        // Mirrors onLoad: the listener was added only if a help manager was present then.
        if (infoManager != null) {
            // remove the listener
            infoManager.removeListener(this);
        }

        // Runs after the base teardown, so idlePhoneReservation is already disposed when subclass
        // cleanup executes.
        onApplicationUnload();
    }

    /**
     * Invoked during onLoad(), so that the Application may initialize itself. The
     * default implementation returns true to indicate success.
     * 
     * @return True if the Application was able to finish its initialization,
     *         or false if it could not succeed.
     */
    protected boolean onApplicationLoad() {
        // Returning false makes onLoad report that the load failed.
        return true;
    }

    /**
     * Builds a new dispatcher on every call, all wrapping the single listener. Any other family
     * gives null, and a null family throws NullPointerException.
     */
    public MessageSink getGlobalSink(MessageFamily messageFamily) {
        MessageSink globalNotificationSink = null;
        if (messageFamily.equals(IInputFocusListener.FAMILY)) {
            globalNotificationSink = new IInputFocusListener.Dispatcher(listener);
        } else if (messageFamily.equals(IFeatureListener.FAMILY)) {
            globalNotificationSink = new IFeatureListener.Dispatcher(listener);
        }
        return globalNotificationSink;
    }

    /**
     * Invoked during onUnload(), to allow this application to perform any cleanup
     * it requires prior to being unloaded. The default implementation calls
     * unloaded().
     */
    protected void onApplicationUnload() {
        // may be overriden by subclasses
        unloaded();
    }

    // HELP MANAGER CALLBACKS

    /**
     * This method is invoked when help is requested for the current context. The
     * application should update the passed-in engine accordingly so that the
     * helpmanager shows the correct information.
     * 
     * @param modeInfoIf The ModeInfoIF engine to be updated according to this
     *            application's current state.
     * @see IInfoListener#getModeInfo
     */
    public void getModeInfo(ModeInfoIF modeInfoIf) {
        // may be overridden by subclasses
    }

    /**
     * This method is invoked when the help system selects this app
     * information item.
     */
    public void selectedInfo() {
        // May be overridden by subclasses.
    }

    // RESOURCE MANAGER SUPPORT
    /**
     * This method is invoked when a resource is added.
     * 
     * @param reservation The ResourceReservation which received the
     *            Resource.
     * @param resource The Resource that became available.
     */
    public void resourceAdded(ResourceReservation reservation, Resource resource) {
        // For future subclasses
    }

    /**
     * This method is invoked when a resource is removed.
     * 
     * @param reservation The ResourceReservation which received the
     *            Resource.
     * @param resource The Resource that became unavailable.
     */
    public void resourceRemoved(ResourceReservation reservation, Resource resource) {
        // For future subclasses
    }

    /**
     * Invoked to notify this Application that it has just been granted the
     * resource.
     * 
     * @param reservation The ResourceReservation which received the
     *            Resource.
     * @param resource The Resource that was granted.
     */
    public void reservationGranted(ResourceReservation reservation, Resource resource) {
        // For future subclasses
    }

    /**
     * This method is invoked when a ResourceReservation has been revoked. The
     * default implementation yields the reservation.
     * 
     * @param reservation The ResourceReservation which is having its
     *            Resource revoked.
     * @param resource The Resource that is being lost.
     * @param preempted Whether the revocation is a preemption.
     */
    public void reservationRevoked(ResourceReservation reservation, Resource resource,
            boolean preempted) {
        // By default a revoked reservation is given up, whether or not it was preempted.
        reservation.yield();
    }

    /**
     * Requests or releases the idle phone reservation.
     * 
     * @param makeIdle Whether the idle phone reservation is requested.
     */
    public void reserveIdleToken(boolean makeIdle) {
        // False withdraws the request. Usable only after onLoad created the reservation; before
        // that the field is null.
        idlePhoneReservation.setRequested(makeIdle);
    }

    /**
     * Zero is the default when a subclass supplies no more-help id.
     */
    public int getMoreHelpId() {
        // may be overridden by subclasses
        return 0;
    }

    public ApplicationDataIF getAppData() {
        // May be overriden by subclasses.
        return null;
    }

    public void setAppData(ApplicationDataIF appData) {
        // May be overriden by subclasses.
    }

    protected abstract Object getDynamicFeatureBundle();

    public abstract int getBundleId();

    /** The inner class that forwards focus and feature notifications to the Application. */
    private final class Listener implements IInputFocusListener, IFeatureListener
    {
        /**
         * Forwards to {@link Application#gettingFocus(ApplicationEnvironment)}.
         * 
         * @param environment The ApplicationEnvironment instance of the
         *            Application.
         */
        public void gettingFocus(ApplicationEnvironment environment) {
            // Keeping these callbacks in a private class keeps IInputFocusListener and
            // IFeatureListener off Application's public type, while the targets stay protected.
            Application.this.gettingFocus(environment);
        }

        /**
         * Forwards to {@link Application#gotFocus(ApplicationEnvironment)}.
         * 
         * @param environment The ApplicationEnvironment instance of the
         *            Application.
         */
        public void gotFocus(ApplicationEnvironment environment) {
            Application.this.gotFocus(environment);
        }

        /**
         * Forwards to {@link Application#lostFocus(ApplicationEnvironment, int)}.
         *
         * @param environment The ApplicationEnvironment instance of the
         *            Application.
         * @param lostCause The cause of the focus loss.
         */
        public void lostFocus(ApplicationEnvironment environment, int lostCause) {
            Application.this.lostFocus(environment, lostCause);
        }

        /**
         * Forwards to {@link Application#noGotFocus(ApplicationEnvironment)}.
         * 
         * @param environment The ApplicationEnvironment instance of the
         *            Application.
         */
        public void noGotFocus(ApplicationEnvironment environment) {
            Application.this.noGotFocus(environment);
        }

        /**
         * Forwards to {@link Application#minimized(ApplicationEnvironment)}.
         * 
         * @param environment The ApplicationEnvironment instance of the
         *            Application.
         */
        public void minimized(ApplicationEnvironment environment) {
            Application.this.minimized(environment);
        }

        /**
         * Forwards to {@link Application#featureInvoked(Feature, int)}.
         * 
         * @param feature The invoked Feature.
         * @param enterFuncIndex The index of the enter function of the Feature.
         */
        public void featureInvoked(Feature feature, int enterFuncIndex) {
            Application.this.featureInvoked(feature, enterFuncIndex);
        }
    }
}
