package cip.app;

import cip.sys.ITimerListener;
import cip.sys.Timer;

import java.util.Hashtable;

/**
 * The environment of an application under the SLApplicationManager: its softkeys (the dynamic
 * features), its status, task bar, active and application state, and the features of the keypad
 * and navigation keys. Every change that shows is reported to the manager, which passes it to
 * the frame while the application has the focus.
 */
public final class SLApplicationEnvironment extends ApplicationEnvironment implements FireboxSoftkeyListener {

    /** Keypad features are invoked on key down, up and repeat. */
    private static final int KEYPAD_INVOCATION_FLAGS = 2 | 4 | 8;
    /** Navigation features are invoked on key up and repeat. */
    private static final int NAVIGATION_INVOCATION_FLAGS = 4 | 8;
    /** The back key is timed: its feature is invoked on key down and up. */
    private static final int BACK_INVOCATION_FLAGS = 2 | 4;

    private static final KeypadKey[] KEYPAD_KEYS = { KeypadKey.ZERO, KeypadKey.ONE, KeypadKey.TWO,
            KeypadKey.THREE, KeypadKey.FOUR, KeypadKey.FIVE, KeypadKey.SIX, KeypadKey.SEVEN, KeypadKey.EIGHT,
            KeypadKey.NINE, KeypadKey.STAR, KeypadKey.POUND };

    private static final NavigationKey[] NAVIGATION_KEYS = { NavigationKey.UP, NavigationKey.UP_RIGHT,
            NavigationKey.RIGHT, NavigationKey.DOWN_RIGHT, NavigationKey.DOWN, NavigationKey.DOWN_LEFT,
            NavigationKey.LEFT, NavigationKey.UP_LEFT, NavigationKey.SELECT, NavigationKey.BACK };

    private final SLApplicationManager manager;
    private FireboxSoftkey[] softkeys = new FireboxSoftkey[0];
    private Status status = null;
    private TaskBar taskBar = null;
    private boolean active = false;
    private int applicationState = Application.STATE_NORMAL;
    private Timer statusTimer;
    private ITimerListener.Proxy timerProxy;
    private final Hashtable keypadFeatures = new Hashtable();
    private final Hashtable navigationFeatures = new Hashtable();

    SLApplicationEnvironment(SLApplicationManager manager, Application application,
            IInputFocusListener inputFocusListener, IFeatureListener featureListener) {
        super(application, inputFocusListener, featureListener);
        this.manager = manager;
        this.timerProxy = (ITimerListener.Proxy) manager.getQueueManager().createProxy(
                new ITimerListener.Dispatcher(new ITimerListener() {
                    public void timerFired(Timer timer) {
                        // The status set for a time is cleared when the time is up.
                        if (timer == statusTimer && status != null) {
                            status.setText(null);
                        }
                    }

                    public void timerCanceled(Timer timer) {
                    }
                }), ITimerListener.FAMILY);
    }

    SLApplicationManager getManager() {
        return manager;
    }

    /* Active and application state */

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active, IApplicationListener.ActiveStateChangeCause cause) {
        if (this.active != active) {
            this.active = active;
            manager.applicationActiveStateChanged(this, active, cause);
        }
    }

    public int getApplicationState() {
        return applicationState;
    }

    public void setApplicationState(int state) {
        if (this.applicationState != state) {
            this.applicationState = state;
            manager.applicationStateChanged(this, state);
        }
    }

    /* Softkeys */

    public Feature[] getDynamicFeatures() {
        synchronized (this) {
            Feature[] features = new Feature[softkeys.length];
            for (int i = 0; i < softkeys.length; i++) {
                features[i] = (softkeys[i] == null) ? null : softkeys[i].getFeature();
            }
            return features;
        }
    }

    /**
     * Makes the features the softkeys of the application. Application features are pointed at the
     * application's feature listener, so invoking a softkey reaches the application.
     */
    public void setDynamicFeatures(Feature[] features) {
        synchronized (this) {
            for (int i = 0; i < softkeys.length; i++) {
                if (softkeys[i] != null) {
                    softkeys[i].dispose();
                }
            }
            if (features == null) {
                features = new Feature[0];
            }
            FireboxSoftkey[] newSoftkeys = new FireboxSoftkey[features.length];
            for (int i = 0; i < features.length; i++) {
                Feature feature = features[i];
                if (feature instanceof ApplicationFeature) {
                    ((ApplicationFeature) feature).setListener(getFeatureListener());
                }
                newSoftkeys[i] = (feature == null) ? null : new FireboxSoftkey(this, feature);
            }
            softkeys = newSoftkeys;
        }
        manager.softkeySetChanged(this, false);
    }

    /**
     * Returns a copy of the softkeys.
     */
    synchronized FireboxSoftkey[] getSoftkeys() {
        FireboxSoftkey[] copy = new FireboxSoftkey[softkeys.length];
        System.arraycopy(softkeys, 0, copy, 0, softkeys.length);
        return copy;
    }

    public void showSoftkeyBar(boolean isVisible) {
        manager.showSoftkeyBar(this, isVisible);
    }

    public void softkeyChanged(FireboxSoftkey softkey) {
        manager.softkeyChanged(this, softkey);
    }

    public void softkeyInvoked(FireboxSoftkey softkey) {
        manager.softkeyInvoked(this, softkey);
    }

    /* Keypad and navigation features */

    public Feature getKeypadFeature(KeypadKey key) {
        synchronized (keypadFeatures) {
            Feature feature = (Feature) keypadFeatures.get(key);
            if (feature == null && isKey(KEYPAD_KEYS, key)) {
                feature = new KeypadFeature(key);
                feature.setInvocationFlags(KEYPAD_INVOCATION_FLAGS);
                keypadFeatures.put(key, feature);
            }
            return feature;
        }
    }

    public void setKeypadFeature(KeypadKey key, Feature feature) {
        synchronized (keypadFeatures) {
            if (feature == null) {
                keypadFeatures.remove(key);
            } else {
                keypadFeatures.put(key, feature);
            }
        }
    }

    public Feature getNavigationFeature(NavigationKey key) {
        synchronized (navigationFeatures) {
            Feature feature = (Feature) navigationFeatures.get(key);
            if (feature == null && isKey(NAVIGATION_KEYS, key)) {
                feature = new NavigationFeature(key);
                feature.setInvocationFlags(key == NavigationKey.BACK ? BACK_INVOCATION_FLAGS
                        : NAVIGATION_INVOCATION_FLAGS);
                navigationFeatures.put(key, feature);
            }
            return feature;
        }
    }

    public void setNavigationFeature(NavigationKey key, Feature feature) {
        synchronized (navigationFeatures) {
            if (feature == null) {
                navigationFeatures.remove(key);
            } else {
                navigationFeatures.put(key, feature);
            }
        }
    }

    private static boolean isKey(Object[] keys, Object key) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                return true;
            }
        }
        return false;
    }

    /* Status and task bar */

    public TaskBar createTask(String label, AnimatedGraphicIF icon, Object enterData) {
        return new Task(label);
    }

    public Status createStatus(String label) {
        return new SLStatus(label);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        setStatus(status, 0L);
    }

    /**
     * Sets the status; with a duration above 0, its text is cleared when the time is up.
     */
    public void setStatus(Status status, long duration) {
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
        }
        this.status = status;
        if (status != null && duration > 0 && timerProxy != null) {
            statusTimer = new Timer(timerProxy, duration, 1, "SLApplicationEnvironment.status");
        }
        manager.statusChanged(this, status);
    }

    public TaskBar getTaskBar() {
        return taskBar;
    }

    public void setTaskBar(TaskBar taskBar) {
        this.taskBar = taskBar;
        manager.taskBarChanged(this, taskBar);
    }

    /**
     * Releases the softkeys and the timer and tells the manager.
     */
    protected void dispose() {
        super.dispose();
        synchronized (this) {
            for (int i = 0; i < softkeys.length; i++) {
                if (softkeys[i] != null) {
                    softkeys[i].dispose();
                }
            }
        }
        if (statusTimer != null) {
            statusTimer.cancel();
        }
        if (timerProxy != null) {
            manager.getQueueManager().removeProxy(timerProxy);
            timerProxy = null;
        }
        manager.environmentDisposed(this);
    }

    public String toString() {
        return getApplication().toString() + " Environment";
    }

    /**
     * The status of the environment: setting its text reports it to the manager.
     */
    private final class SLStatus implements Status {
        private String text;

        SLStatus(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
            manager.statusChanged(SLApplicationEnvironment.this, this);
        }
    }

    /**
     * A task bar entry, named by its label.
     */
    private static final class Task implements TaskBar {
        private final String label;

        Task(String label) {
            this.label = label;
        }

        public String toString() {
            return "TaskBar(" + label + ")";
        }
    }
}
