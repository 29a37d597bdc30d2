/*
 * Per-application environment that keeps an application's soft keys, status, task bar, active flag
 * and state, and reports changes to them to its FireboxApplicationManager. Dynamic features are
 * wrapped as FireboxSoftkey objects whose change and invoke events come back here and go on to the
 * manager. Keypad and navigation features are stored in per-key arrays, indexed through static
 * key-to-index tables, with shared default features built once in the static block. A status
 * timeout runs on a Timer whose callbacks arrive through a queue proxy, and dispose cancels that
 * timer and removes the proxy.
 */
package cip.app;

import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.DisplayTask;
import cip.g3.r2d.Resource;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.util.Hashtable;

final class FireboxApplicationEnvironment extends ApplicationEnvironment implements ITimerListener, FireboxSoftkeyListener
{
    private final FireboxApplicationManager manager;
    /**
     * This array is replaced as a whole, under softkeysLock, and is never mutated in place.
     * Entries may be null.
     */
    private FireboxSoftkey[] softkeys;
    /**
     * Guards the rebuilding and reading of softkeys in setDynamicFeatures and getDynamicFeatures.
     */
    private final Object softkeysLock = new Object();
    private FireboxStatus status;
    private FireBoxTaskBar task;
    /**
     * Non-null only while a status that was set with a nonzero timeout is pending.
     */
    private Timer statusTimer;
    private cip.sys.ITimerListener.Proxy timerListenerProxy;
    private boolean active;
    private int applicationState;
    /**
     * Maps each KeypadKey to its index: ZERO to NINE are 0 to 9, STAR is 10 and POUND is 11.
     */
    private static final Hashtable keypadKeyMap;
    private static final KeypadFeature[] DEFAULT_KEYPAD_FEATURES;
    private static final Hashtable navigationKeyMap;
    private static final NavigationFeature[] DEFAULT_NAVIGATION_FEATURES;
    /**
     * Per-environment keypad features. A null slot means the key has not yet been given or created
     * here.
     */
    private final Feature[] keypadFeatures;
    private final Feature[] navigationFeatures;

    /**
     * The timer proxy is created on the manager's queue, so timerFired is delivered through that
     * queue. The status starts out as a FireboxStatus with null text.
     */
    FireboxApplicationEnvironment(final FireboxApplicationManager manager, final Application application, final IInputFocusListener focusListener, final IFeatureListener listener, final int level)
    {
        super(application, focusListener, listener);
        // Starts as an empty array, never null, so the softkey methods can iterate it.
        this.softkeys = new FireboxSoftkey[0];
        this.status = new FireboxStatus(this, null);
        this.task = null;
        this.keypadFeatures = new Feature[FireboxApplicationEnvironment.DEFAULT_KEYPAD_FEATURES.length];
        this.navigationFeatures = new Feature[FireboxApplicationEnvironment.DEFAULT_KEYPAD_FEATURES.length];
        this.manager = manager;
        this.timerListenerProxy = (cip.sys.ITimerListener.Proxy)manager.getQueueManager().createProxy(new cip.sys.ITimerListener.Dispatcher(this), cip.sys.ITimerListener.FAMILY);
    }

    public boolean isActive()
    {
        return this.active;
    }

    /**
     * The manager is told only on a real change, so repeated calls with the same value do nothing.
     */
    public void setActive(final boolean active, final IApplicationListener.ActiveStateChangeCause cause)
    {
        if (this.active != active)
        {
            this.active = active;
            this.manager.applicationActiveStateChanged(this, active, cause);
        }
    }

    public int getApplicationState()
    {
        return this.applicationState;
    }

    public void setApplicationState(final int newState)
    {
        if (this.applicationState != newState)
        {
            this.applicationState = newState;
            this.manager.applicationStateChanged(this, newState);
        }
    }

    /**
     * Runs in this order: super, timer cancel, proxy removal, and then the manager notice. Fields
     * are nulled so that a second call skips those steps.
     */
    protected void dispose()
    {
        super.dispose();
        if (this.statusTimer != null)
        {
            this.statusTimer.cancel();
            this.statusTimer = null;
        }
        if (this.timerListenerProxy != null)
        {
            this.manager.getQueueManager().removeProxy(this.timerListenerProxy);
            this.timerListenerProxy = null;
        }
        this.manager.environmentDisposed(this);
    }

    FireboxApplicationManager getManager()
    {
        return this.manager;
    }

    /**
     * Returns a new array in step with the softkeys, where each null slot gives a null feature.
     * For example, after setDynamicFeatures([A, null, B]) it returns [A, null, B].
     */
    public Feature[] getDynamicFeatures()
    {
        synchronized (this.softkeysLock)
        {
            final int length = this.softkeys.length;
            final Feature[] array = new Feature[length];
            for (int i = 0; i < length; ++i)
            {
                if (this.softkeys[i] != null)
                {
                    array[i] = this.softkeys[i].getFeature();
                }
                else
                {
                    array[i] = null;
                }
            }
            return array;
        }
    }

    /**
     * Old softkeys are detached from the feature listener and disposed before the new ones are
     * built. A null array is treated as empty, so softkeys is never null.
     */
    public void setDynamicFeatures(Feature[] array)
    {
        synchronized (this.softkeysLock)
        {
            // While an EW alert is showing or hidden by a call, hand the new
            // dynamic features to the display module as well.
            Module dispModule = SystemManager.getModule("display");
            if(dispModule != null &&
                    (((DisplayTask)dispModule).getINEWAlerting()|| ((DisplayTask)dispModule).getHideEWAlertByCall()))
            {
                ((DisplayTask)dispModule).setEWOldDynamicFeatures(array);
            }

            for (final FireboxSoftkey softkey : this.softkeys)
            {
                if (softkey != null)
                {
                    final Feature feature = softkey.getFeature();
                    // Clearing the listener stops features that have been dropped from reporting
                    // to this environment.
                    if (feature != null && feature instanceof ApplicationFeature)
                    {
                        ((ApplicationFeature)feature).setListener(null);
                    }
                    softkey.dispose();
                }
            }
            if (array == null)
            {
                array = new Feature[0];
            }
            final int length = array.length;
            final FireboxSoftkey[] softkeys = new FireboxSoftkey[length];
            for (int i = 0; i < length; ++i)
            {
                final Feature feature2 = array[i];
                if (feature2 != null && feature2 instanceof ApplicationFeature)
                {
                    ((ApplicationFeature)feature2).setListener(this.getFeatureListener());
                }
                // A null feature keeps a null slot here, which preserves positions for
                // getDynamicFeatures.
                softkeys[i] = ((feature2 == null) ? null : new FireboxSoftkey(this, feature2));
            }
            this.softkeys = softkeys;
            this.manager.softkeySetChanged(this, false);
        }
    }

    public Feature getKeypadFeature(final KeypadKey keyID)
    {
        return this.getKeypadFeature(keyID, true);
    }

    /**
     * When inEnvironment is true, a missing feature is created once with the same invocation flags
     * as the defaults and then cached. When it is false, the shared default is returned and
     * nothing is cached. For example, the first call for FIVE fills slot 5.
     */
    protected Feature getKeypadFeature(final KeypadKey keyID, final boolean inEnvironment)
    {
        // keyID must be one of the twelve keys in keypadKeyMap; the map gives null for any other
        // key, and unboxing then throws a NullPointerException.
        final int intValue = (Integer)FireboxApplicationEnvironment.keypadKeyMap.get(keyID);
        Feature feature = this.keypadFeatures[intValue];
        if (feature == null)
        {
            if (inEnvironment)
            {
                feature = new KeypadFeature(keyID);
                feature.setInvocationFlags(22);
                this.keypadFeatures[intValue] = (KeypadFeature)feature;
            }
            else
            {
                feature = FireboxApplicationEnvironment.DEFAULT_KEYPAD_FEATURES[intValue];
            }
        }
        return feature;
    }

    /**
     * Storing null clears the override so that the next lookup recreates the feature or falls back
     * to the default. The manager is not notified.
     */
    public void setKeypadFeature(final KeypadKey keyID, final Feature feature)
    {
        final int intValue = (Integer)FireboxApplicationEnvironment.keypadKeyMap.get(keyID);
        this.keypadFeatures[intValue] = feature;
    }

    public Feature getNavigationFeature(final NavigationKey keyID)
    {
        return this.getNavigationFeature(keyID, true);
    }

    /**
     * Works like getKeypadFeature, using navigationKeyMap with indices 0 (UP) to 8 (SELECT) and
     * the navigation default flags.
     */
    protected Feature getNavigationFeature(final NavigationKey keyID, final boolean inEnvironment)
    {
        final int intValue = (Integer)FireboxApplicationEnvironment.navigationKeyMap.get(keyID);
        Feature feature = this.navigationFeatures[intValue];
        if (feature == null)
        {
            if (inEnvironment)
            {
                feature = new NavigationFeature(keyID);
                this.navigationFeatures[intValue] = (NavigationFeature)feature;
                this.navigationFeatures[intValue].setInvocationFlags(12);
            }
            else
            {
                feature = FireboxApplicationEnvironment.DEFAULT_NAVIGATION_FEATURES[intValue];
            }
        }
        return feature;
    }

    public void setNavigationFeature(final NavigationKey keyID, final Feature feature)
    {
        final int intValue = (Integer)FireboxApplicationEnvironment.navigationKeyMap.get(keyID);
        this.navigationFeatures[intValue] = feature;
    }
    
    /**
     * Only builds the task bar; it is shown once it is passed to setTaskBar.
     */
    public final FireBoxTaskBar createTask(final String text, final AnimatedGraphic agraph, final Resource resource)
    {
    	return new FireBoxTaskBar(agraph,text,resource);
    }

    public Status createStatus(final String text)
    {
        return new FireboxStatus(this, text);
    }

    public Status getStatus()
    {
        return this.status;
    }

    public void setStatus(final Status status)
    {
        this.setStatus(status, 0L);
    }

    /**
     * Any earlier timer is cancelled first. A null status or a zero timeout leaves no timer, so
     * the status stays until it is replaced. Otherwise, when the timer fires, timerFired clears
     * the text of the status that is current at that point.
     */
    public void setStatus(final Status status, final long timeout)
    {
        if (this.statusTimer != null)
        {
            this.statusTimer.cancel();
        }
        // status must be a FireboxStatus, such as one from createStatus, or null; any other type
        // throws ClassCastException.
        this.status = (FireboxStatus)status;
        if (status != null && timeout != 0L)
        {
            this.statusTimer = new Timer(this.timerListenerProxy, timeout, 1, null);
        }
        else
        {
            this.statusTimer = null;
        }
        // The manager is notified on every call, even when the same status is set again.
        this.manager.statusChanged(this, this.status);
    }

    public FireBoxTaskBar getTastBar()
    {
    	return this.task;
    }
    
    /**
     * Stores the task bar and notifies the manager on every call, including calls that pass null.
     */
    public void setTaskBar(FireBoxTaskBar task)
    {
    	this.task = task;
    	this.manager.taskBarChanged(this,task);
    }
    
    /**
     * Origin and maximum size are fixed values that do not depend on the application.
     */
    public int getXOrigin()
    {
        return 0;
    }

    public int getYOrigin()
    {
        return 0;
    }

    public int getMaxWidth()
    {
        return 352;
    }

    public int getMaxHeight()
    {
        return 288;
    }

    /**
     * Clears the text of the current status instead of removing the status.
     */
    public void timerFired(final Timer timer)
    {
        final Status status = this.getStatus();
        if (status != null)
        {
            status.setText(null);
        }
    }

    public void timerCanceled(final Timer timer)
    {
    }

    public void softkeyChanged(final FireboxSoftkey softkey)
    {
        this.manager.softkeyChanged(this, softkey);
    }

    public void softkeyInvoked(final FireboxSoftkey softkey)
    {
        this.manager.softkeyInvoked(this, softkey);
    }

    /**
     * Reads the field once and copies it, so the caller gets a snapshot that holds the same
     * softkey objects.
     */
    FireboxSoftkey[] getSoftkeys()
    {
        final FireboxSoftkey[] current = this.softkeys;
        final FireboxSoftkey[] array = new FireboxSoftkey[current.length];
        for (int i = 0; i < current.length; ++i)
        {
            array[i] = current[i];
        }
        return array;
    }

    public String toString()
    {
        return this.getApplication().toString() + " Environment";
    }

    /**
     * Fills both key maps and builds one shared default feature per key, with flags 22 for keypad
     * keys and 12 for navigation keys. For example, STAR maps to 10 and SELECT maps to 8.
     */
    static
    {
        keypadKeyMap = new Hashtable();
        final KeypadKey[] array = { KeypadKey.ZERO, KeypadKey.ONE, KeypadKey.TWO, KeypadKey.THREE, KeypadKey.FOUR, KeypadKey.FIVE, KeypadKey.SIX, KeypadKey.SEVEN, KeypadKey.EIGHT, KeypadKey.NINE, KeypadKey.STAR, KeypadKey.POUND };
        final int length = array.length;
        DEFAULT_KEYPAD_FEATURES = new KeypadFeature[length];
        for (int i = 0; i < length; ++i)
        {
            final KeypadKey keypadKey = array[i];
            FireboxApplicationEnvironment.keypadKeyMap.put(keypadKey, new Integer(i));
            final KeypadFeature keypadFeature = new KeypadFeature(keypadKey);
            keypadFeature.setInvocationFlags(22);
            FireboxApplicationEnvironment.DEFAULT_KEYPAD_FEATURES[i] = keypadFeature;
        }
        navigationKeyMap = new Hashtable();
        final NavigationKey[] array2 = { NavigationKey.UP, NavigationKey.UP_RIGHT, NavigationKey.RIGHT, NavigationKey.DOWN_RIGHT, NavigationKey.DOWN, NavigationKey.DOWN_LEFT, NavigationKey.LEFT, NavigationKey.UP_LEFT, NavigationKey.SELECT };
        final int length2 = array2.length;
        DEFAULT_NAVIGATION_FEATURES = new NavigationFeature[length2];
        for (int j = 0; j < length2; ++j)
        {
            final NavigationKey navigationKey = array2[j];
            FireboxApplicationEnvironment.navigationKeyMap.put(navigationKey, new Integer(j));
            final NavigationFeature navigationFeature = new NavigationFeature(navigationKey);
            navigationFeature.setInvocationFlags(12);
            FireboxApplicationEnvironment.DEFAULT_NAVIGATION_FEATURES[j] = navigationFeature;
        }
    }
}
