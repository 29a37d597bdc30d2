package cip.app;

/**
 * The environment through which an Application accesses the human interface:
 * its features, status, task bar and active state.
 * 
 * @see cip.app.Application
 */
public abstract class ApplicationEnvironment {
    // The Application that has possession of the ApplicationEnvironment
    private final Application application;
    // The input focus listener arranged to receive events via the Application proxy
    private final IInputFocusListener inputFocusListener;
    // The feature listener arranged to receive events via the Application proxy
    private final IFeatureListener featureListener;
    // Whether this environment is in the minimized (instead of normal) state
    private boolean isMinimized = false;
    // Whether this environment is being closed
    private boolean isBeingClosed = false;

    /**
     * Creates an instance of the ApplicationEnvironment for an Application and
     * registers it with that Application.
     * 
     * @param application The Application instance.
     * @param inputFocusListener The IInputFocusListener of the Application.
     * @param featureListener The IFeatureListener of the Application.
     */
    public ApplicationEnvironment(Application application, IInputFocusListener inputFocusListener,
            IFeatureListener featureListener) {
        // The fields are assigned before this is handed to the application, so the listeners are
        // already set when it becomes visible there.
        this.application = application;
        this.inputFocusListener = inputFocusListener;
        this.featureListener = featureListener;

        // make this the application's environment
        application.setApplicationEnvironment(this);
    }

    /**
     * Returns the single Application instance represented by this ApplicationEnvironment.
     * 
     * @return The instance of Application represented by this ApplicationEnvironment.
     */
    public final Application getApplication() {
        // Fixed at construction. One environment always belongs to exactly one Application.
        return application;
    }

    /**
     * @return The dynamic Features currently assigned to this ApplicationEnvironment.
     */
    public abstract Feature[] getDynamicFeatures();

    /**
     * Assigns the given dynamic Features.
     * 
     * @param features The array of dynamic Features for this ApplicationEnvironment.
     */
    public abstract void setDynamicFeatures(Feature[] features);

    /**
     * Shows or hides the softkey bar. The default implementation does nothing.
     *
     * @param isVisible True makes the softkey bar visible; false makes it invisible.
     */
    public void showSoftkeyBar(boolean isVisible) {
        // May be overridden by subclasses. Default does nothing.
    }

    /**
     * @param key The keypad key (menu softkey, etc.) from which this application's ApplicationEnvironment's Feature
     *            assignments is requested.
     * @return The Feature that is currently assigned to a given keypad key of the ApplicationEnvironment that
     *         corresponds to the given application.
     */
    public abstract Feature getKeypadFeature(KeypadKey key);

    /**
     * Sets a Feature to the given keypad key of the ApplicationEnvironment corresponding to the given application.
     * 
     * @param key The keypad key (softkey, etc.) for which the assignment is made.
     * @param feature The Feature that is to be assigned to the given keypad key of the given application's
     *            ApplicationEnvironment.
     */
    public abstract void setKeypadFeature(KeypadKey key, Feature feature);

    /**
     * @param key The navigation key directions from which this application's ApplicationEnvironment's dynamic Feature
     *            assignments is requested.
     * @return The Feature that is currently assigned to a given navigational key of the ApplicationEnvironment
     *         corresponding to the given application.
     */
    public abstract Feature getNavigationFeature(NavigationKey key);

    /**
     * Sets a Feature to a navigation key of the ApplicationEnvironment corresponding to the given application.
     * 
     * @param key The navigation key (up/down, etc.) to for which the assignment is made.
     * @param feature The Feature that is to be assigned to the given navigational key of the given application's
     *            ApplicationEnvironment.
     */
    public abstract void setNavigationFeature(NavigationKey key, Feature feature);

    /**
     * Creates a new TaskBar for this ApplicationEnvironment.
     * 
     * @param label The label of the TaskBar.
     * @param icon The icon of the TaskBar.
     * @param enterData The data to be passed when the task is entered.
     * @return The newly-created TaskBar instance.
     * @see TaskBar
     */
    public abstract TaskBar createTask(String label, AnimatedGraphicIF icon, Object enterData);

    /**
     * Creates a new Status instance within this ApplicationEnvironment.
     * 
     * @param label The String that identifies the contents of the Status.
     * @return The new Status.
     * @see Status
     * @see #getStatus()
     * @see #setStatus(Status)
     * @see #setStatus(Status, long)
     */
    public abstract Status createStatus(String label);

    /**
     * Returns the Status of the associated ApplicationEnvironment.
     * 
     * @return The current Status.
     * @see #createStatus(String)
     * @see #setStatus(Status)
     * @see #setStatus(Status, long)
     */
    public abstract Status getStatus();

    /**
     * Assigns the Status to the given ApplicationEnvironment (instance).
     * 
     * @param status The Status that is to be assigned to the given ApplicationEnvironment.
     * @see #getStatus()
     * @see #createStatus(String)
     */
    public abstract void setStatus(Status status);

    /**
     * Assigns the Status to the given ApplicationEnvironment(instance), but only for the given amount of time in
     * milliseconds.
     * 
     * @param status The Status to be temporarily assigned.
     * @param duration The amount of milliseconds for which the Status should be assigned.
     * @see #getStatus()
     * @see #createStatus(String)
     * @see #setStatus(Status)
     * @see Status
     */
    public abstract void setStatus(Status status, long duration);

    /**
     * Sets the TaskBar of this ApplicationEnvironment.
     * 
     * @param taskBar The TaskBar which is to be the TaskBar of the ApplicationEnvironment which corresponds to a given
     *            Application.
     * @see TaskBar
     */
    public abstract void setTaskBar(TaskBar taskBar);

    /**
     * @return Whether the Application of this ApplicationEnvironment is active.
     */
    public abstract boolean isActive();

    /**
     * Sets the active state of the Application of this ApplicationEnvironment.
     * 
     * @param active The new state of activeness.
     * @param cause The cause of the change.
     * @see Application
     */
    public abstract void setActive(boolean active, IApplicationListener.ActiveStateChangeCause cause);

    /**
     * Returns an integer specifying the state of the application to which this ApplicationEnvironment belongs. This
     * should be one of the values STATE_NORMAL or STATE_ALERTING specified in the Application.
     * 
     * @return The state of the Application corresponding to this ApplicationEnvironment.
     * @see Application
     */
    public abstract int getApplicationState();

    /**
     * Assigns the application state specifier to the Application corresponding to this ApplicationEnvironment. The
     * value should be one of the application states defined in the Application class
     * (i.e. STATE_NORMAL or STATE_ALERTING).
     * 
     * @param state The new specifier for the application's state.
     * @see Application
     */
    public abstract void setApplicationState(int state);

    /**
     * Provides access to the IInputFocusListener of the Application.
     * 
     * @return The IInputFocusListener given at construction.
     * @see #getFeatureListener()
     */
    public final IInputFocusListener getInputFocusListener() {
        // Same object as given to the constructor. It cannot change afterwards.
        return inputFocusListener;
    }

    /**
     * Provides access to the IFeatureListener of the Application.
     * 
     * @return The IFeatureListener given at construction.
     * @see #getInputFocusListener()
     */
    public final IFeatureListener getFeatureListener() {
        return featureListener;
    }

    /**
     * Detaches this ApplicationEnvironment from its Application.
     */
    protected void dispose() {
        // After this, the Application's accessors fall back to defaults (false, STATE_NORMAL,
        // empty array, null) and its setters do nothing. Overrides should call super so the link
        // is cleared.
        application.setApplicationEnvironment(null);
    }

    /**
     * Accessor for the most recently set minimized state.
     * 
     * @return Whether this is in the minimized state.
     */
    public final boolean isMinimized() {
        // Not updated by the human interface itself. It reports only the last value passed to
        // setMinimized.
        return isMinimized;
    }

    /**
     * Sets the minimized state of this ApplicationEnvironment.
     * 
     * @param isMinimized Whether this is in the minimized state.
     */
    final void setMinimized(boolean isMinimized) {
        // Package-private, so only cip.app code can change the minimized state.
        this.isMinimized = isMinimized;
    }

    /**
     * Returns whether this ApplicationEnvironment is being closed.
     */
    public boolean isBeingClosed() {
        // Application.setActive resets this to false whenever the active state changes.
        return isBeingClosed;
    }

    /**
     * Sets whether this ApplicationEnvironment is being closed.
     * 
     * @param isBeingClosed Whether this application environment is being closed.
     */
    public void setBeingClosed(boolean isBeingClosed) {
        // Public, unlike setMinimized. Note that Application.setActive overwrites it with false.
        this.isBeingClosed = isBeingClosed;
    }
}
