/*
 * Runs one MIDlet's life cycle as a component model. activate saves the keypad and navigation
 * invocation flags once, replaces them with the MIDlet's own, and starts the MIDlet through its
 * accessor. pauseMe and resumeMe hide or show the display and pause or resume the dialer.
 * deactivated destroys the MIDlet unless it ended itself, restores the saved flags and drops any
 * dial reservation; dispose runs deactivated if it has not yet run. URIs fired by the MIDlet go to
 * the inner Dialer for Dial and SendDigits, and to the URI registry otherwise.
 */
package cip.midp.midlet;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.KeypadKey;
import cip.app.NavigationKey;
import cip.comp.Component;
import cip.comp.ComponentModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.logger.Level;
import cip.midp.lcdui.DisplayAccessorIF;
import cip.push.UriRegistry;
import cip.srvc.DialUri;
import cip.srvc.SendDigitsUri;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;

import javax.microedition.lcdui.Displayable;

/**
 * MIDlet invocation logic
 *
 */

public class MIDletModel extends ComponentModel {
    /**
     * Values compared with the accessor's getState(); only STATE_ACTIVE is tested in this class,
     * in gainFocus.
     */
    public static int STATE_PAUSED = 0;
    public static int STATE_ACTIVE = 1;
    public static int STATE_DESTROYED = 2;

    /**
     * Written by activate to all twelve keypad keys and all five navigation keys in place of their
     * saved flags.
     */
    private static int MIDLET_KEY_FEATURES = 14;

    /**
     * Holds the MIDlet and display accessors; the private getters throw rather than return a null
     * accessor.
     */
    private final MIDletInfo midletInfo;
    /**
     * Set by notifyDestroyed; when true, deactivated skips destroyApp and the accessor dispose,
     * because the MIDlet has already ended itself.
     */
    private boolean midletSelfDestroyed = false;

    /**
     * Flag to indicate if the midlet is currently running.
     */
    private boolean midletRunning = false;
    /**
     * Read only from the ZERO and UP keys, and restored in deactivated to every key of each group,
     * so each value stands for its whole group.
     */
    private int previousKeypadFlags, previousNavFlags;
    /**
     * Keeps a later activate from saving again; a second save would store MIDLET_KEY_FEATURES and
     * lose the original flags.
     */
    private boolean keyFlagsSaved = false;
    /**
     * One dialer for the model's whole life; its dispose only releases the current reservation, so
     * the same object serves later URIs.
     */
    private Dialer theDialer = new Dialer();
    /**
     * The pending displayable is only stored and returned here; nothing in this class reads it.
     */
    public void setPendingDisplayable(Displayable pendingDisplayable) {
		this.pendingDisplayable = pendingDisplayable;
	}

	public Displayable getPendingDisplayable() {
		return pendingDisplayable;
	}

	private Displayable pendingDisplayable = null;

    /**
     * Constructor.
     *
     * @param   name - the name of the model.
     * @param   midletInfo - the information needed to run the midlet.
     */
    public MIDletModel(String name, MIDletInfo midletInfo) {
        super(name);
        this.midletInfo = midletInfo;
    }

    public String getExternalAppId() {
        return midletInfo.getExternalAppId();
    }

    /**
     * @see cip.comp.ComponentModel#dispose()
     */
    protected void dispose() {
        //make sure that MIDlet destroyApp is called if it has not been called already
        if(!deActivated)
            deactivated();
        // After deactivated has run, the dialer is already disposed; this second call does nothing
        // because Dialer.dispose checks for a null reservation.
        theDialer.dispose();
    }

    /**
     * @see cip.comp.ComponentModel#initialize()
     */
    protected void initialize() {
    }

    /**
     * Sets the accessor invocation flags
     *
     * @param   keypadFlags - the invocation flags to set for the keypad
     * @param   navFlags - the invocation flags to set for the navigation keys
     */
    private void setInvocationFlags(
        int keypadFlags,
        int navFlags,
        boolean annunciatorEnabled) {

        // Each keypad key gets both the flags and the annunciator setting, but the navigation keys
        // below get only the flags and keep their annunciator state.
        getApplicationProxy().getKeypadFeature(KeypadKey.ZERO).setInvocationFlags(keypadFlags);
        getApplicationProxy().getKeypadFeature(KeypadKey.ZERO).setAnnunciatorEnabled(annunciatorEnabled);
        getApplicationProxy().getKeypadFeature(KeypadKey.ONE).setInvocationFlags(keypadFlags);
        getApplicationProxy().getKeypadFeature(KeypadKey.ONE).setAnnunciatorEnabled(annunciatorEnabled);
        getApplicationProxy().getKeypadFeature(KeypadKey.TWO).setInvocationFlags(keypadFlags);
        getApplicationProxy().getKeypadFeature(KeypadKey.TWO).setAnnunciatorEnabled(annunciatorEnabled);
        getApplicationProxy().getKeypadFeature(KeypadKey.THREE).setInvocationFlags(keypadFlags);
        getApplicationProxy().getKeypadFeature(KeypadKey.THREE).setAnnunciatorEnabled(annunciatorEnabled);
        getApplicationProxy().getKeypadFeature(KeypadKey.FOUR).setInvocationFlags(keypadFlags);
        getApplicationProxy().getKeypadFeature(KeypadKey.FOUR).setAnnunciatorEnabled(annunciatorEnabled);
        getApplicationProxy().getKeypadFeature(KeypadKey.FIVE).setInvocationFlags(keypadFlags);
        getApplicationProxy().getKeypadFeature(KeypadKey.FIVE).setAnnunciatorEnabled(annunciatorEnabled);
        getApplicationProxy().getKeypadFeature(KeypadKey.SIX).setInvocationFlags(keypadFlags);
        getApplicationProxy().getKeypadFeature(KeypadKey.SIX).setAnnunciatorEnabled(annunciatorEnabled);
        getApplicationProxy().getKeypadFeature(KeypadKey.SEVEN).setInvocationFlags(keypadFlags);
        getApplicationProxy().getKeypadFeature(KeypadKey.SEVEN).setAnnunciatorEnabled(annunciatorEnabled);
        getApplicationProxy().getKeypadFeature(KeypadKey.EIGHT).setInvocationFlags(keypadFlags);
        getApplicationProxy().getKeypadFeature(KeypadKey.EIGHT).setAnnunciatorEnabled(annunciatorEnabled);
        getApplicationProxy().getKeypadFeature(KeypadKey.NINE).setInvocationFlags(keypadFlags);
        getApplicationProxy().getKeypadFeature(KeypadKey.NINE).setAnnunciatorEnabled(annunciatorEnabled);
        getApplicationProxy().getKeypadFeature(KeypadKey.STAR).setInvocationFlags(keypadFlags);
        getApplicationProxy().getKeypadFeature(KeypadKey.STAR).setAnnunciatorEnabled(annunciatorEnabled);
        getApplicationProxy().getKeypadFeature(KeypadKey.POUND).setInvocationFlags(keypadFlags);
        getApplicationProxy().getKeypadFeature(KeypadKey.POUND).setAnnunciatorEnabled(annunciatorEnabled);

        getApplicationProxy().getNavigationFeature(NavigationKey.UP).setInvocationFlags(navFlags);
        getApplicationProxy().getNavigationFeature(NavigationKey.DOWN).setInvocationFlags(navFlags);
        getApplicationProxy().getNavigationFeature(NavigationKey.LEFT).setInvocationFlags(navFlags);
        getApplicationProxy().getNavigationFeature(NavigationKey.RIGHT).setInvocationFlags(navFlags);
        getApplicationProxy().getNavigationFeature(NavigationKey.SELECT).setInvocationFlags(navFlags);
    }

    protected void featureInvoked(Feature feature, int eventType) {
        // Feature events are not handled by the model itself but passed to the inherited
        // deferFeature.
        deferFeature(feature, eventType);
   }

    protected void activate() {
    	// The super call comes before the midletRunning check, so it runs on every activation,
    	// even when the MIDlet is already running.
    	super.activate();
        if (!midletRunning) {
            TraceDefaults.traceInterface.warn(getClass().getName(), "activate", "this=" + this);
            if (!keyFlagsSaved) {
                // Saved before setInvocationFlags overwrites them.
                previousKeypadFlags = getApplicationProxy().getKeypadFeature(KeypadKey.ZERO).getInvocationFlags();
                previousNavFlags = getApplicationProxy().getNavigationFeature(NavigationKey.UP).getInvocationFlags();
                keyFlagsSaved = true;
            }
            setInvocationFlags(
                MIDLET_KEY_FEATURES,
                MIDLET_KEY_FEATURES,
                false);
            // midletRunning stays false until startApp returns, so a repeated activate does not
            // start the MIDlet twice.
            startApp();
            // The flag is set after startApp(). If startApp() throws, the next activate() tries
            // again but keeps the flags saved the first time.
            midletRunning = true;
        }

    }

    /**
     * Restarts the MIDlet directly, without touching midletRunning or the key flags.
     */
    public void resumeMe() {
        TraceDefaults.traceInterface.warn(getClass().getName(), "resumeMe", "this=" + this);
        startApp();
    }

    private void startApp()
    {
        // The display is shown only after the MIDlet's startApp returns; if that throws, the
        // display stays hidden and the dialer is not resumed.
        getMIDletAccessor().startApp();
        getDisplayAccessor().showDisplay();
        theDialer.resume();
    }

     /**
      * The reverse of startApp: the display is hidden first, then the MIDlet paused, then the
      * dialer paused with its reservation kept.
      */
     public void pauseMe() {
        TraceDefaults.traceInterface.warn(getClass().getName(), "pauseMe", "this=" + this);
        getDisplayAccessor().hideDisplay();
        getMIDletAccessor().pauseApp();
        theDialer.pause();
    }

    public void setCurrentDisplay(Component d) 
    {
        // The first child is taken as the current display. The new child is added and opened
        // before the old one is removed and disposed; switching from A to B runs add B, open B,
        // remove A, dispose A.
        Component old = null;
        if (hasChildren()) {old = (Component)getChildren().nextElement();}     
        addChild(d);
        openChild(d.getName());
        
        if(old != null)
        {
            removeChild(old);
            old.dispose();
        }
        // Requests focus only when the MIDlet reports STATE_ACTIVE.
        gainFocus();
    }
    /**
     * Set only at the end of deactivated; if deactivated throws before that, dispose calls it
     * again.
     */
    private boolean deActivated = false;
    /**
     * @see cip.comp.ComponentModel#deactivated()
     */
    protected void deactivated() {
        super.deactivated();
        TraceDefaults.traceInterface.warn(getClass().getName(), "deactivated", "selfDestroyed=" + midletSelfDestroyed);
        // A MIDlet that ended itself through notifyDestroyed(true) is not destroyed a second time.
        if (!midletSelfDestroyed) {
            getMIDletAccessor().destroyApp(true);
            getMIDletAccessor().dispose();
        }
        // Puts back the flags saved in activate and switches the keypad annunciator off.
        setInvocationFlags(previousKeypadFlags, previousNavFlags, false);
        theDialer.dispose();
        deActivated = true;
    }
    /**
     * MIDletAccessorIF.notifyDestroyed -- notify that the MIDlet is destroyed
     * @param selfDestroyed
     */
    public void notifyDestroyed(boolean selfDestroyed) {
        // Recorded before the children and this model are removed, so deactivated sees it whenever
        // it runs afterwards.
        midletSelfDestroyed = selfDestroyed;
        removeAllChildren();
        removeMe();
    }

    /**
     * MIDlet has finished its processing and can be given application focus
     */
    public void gainFocus() {
        if (getMIDletAccessor().getState() == STATE_ACTIVE)
            getApplicationProxy().requestAppFocus();
    }

    public void minimizeApp() {
        getApplicationProxy().requestMinimizeApp();
    }

    /**
     * MIDlet is currently running and will release application focus
     */
    public void loseFocus() {
        // Gives FEATURE_INACTIVE as the cause for giving up focus.
        getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private helper routines.
    ///////////////////////////////////////////////////////////////////////////
    private MIDletAccessorIF getMIDletAccessor() {
        // Fails at once with a RuntimeException instead of returning null to the caller.
        if (midletInfo.accessor == null) {
            throw new RuntimeException("Attempted to use a null MIDlet Accessor");
        }
        return midletInfo.accessor;
    }

    private DisplayAccessorIF getDisplayAccessor() {
        if (midletInfo.displayAccessor == null) {
            throw new RuntimeException("Attempted to use a null Display Accessor");
        }
        return midletInfo.displayAccessor;
    }

    public void uriFired(String uriString) {
        // Dispatch is by case-sensitive prefix; a URI that fails to parse is dropped silently. The
        // dial string is set first because dialUri acts only when a reservation exists. A
        // non-empty sequence creates that reservation; an empty one disposes it, and dialUri then
        // does nothing.
        if (uriString.startsWith("Dial:")) {
            DialUri dialUri = new DialUri(uriString);
            if (!dialUri.parseUri()) {
                return;
            }
            theDialer.setDialString(dialUri.getDialSequence());
            theDialer.dialUri(
                dialUri.getExternalAppId(),
                dialUri.getUseExternalAppUI(),
                dialUri.getAudibleFeedback());
        } else if (uriString.startsWith("SendDigits:")) {
            // The dial string is not set here; sendDigitsUri creates a reservation itself when
            // there is none.
            SendDigitsUri sendDigitsUri = new SendDigitsUri(uriString);
            if (!sendDigitsUri.parseUri()) {
                return;
            }
            theDialer.sendDigitsUri(
                sendDigitsUri.getSendDigitsSequence(),
                sendDigitsUri.getExternalAppId(),
                sendDigitsUri.getAudibleFeedback());
        } else {
            // Every URI that is neither Dial nor SendDigits goes to the registry.
            UriRegistry.executeUri(uriString);
       }
    }

    /**
     * Holds a DialReservationProxy only while a non-empty dial string is set; every call outcome
     * (complete, busy, error, empty string) disposes it, and the next Dial URI creates a new one.
     */
    private final class Dialer implements DialReservationIF {

        private DialReservationProxy dialerReservation;

        private String dialString;

        /**
         * A null dialString throws here on equals. For "123" the reservation is created if
         * missing; for "" everything is disposed and dialString becomes null.
         */
        void setDialString(String dialString) {
            this.dialString = dialString;
            // An existing reservation is updated here, because initialize returns without acting
            // when a reservation already exists.
            if(dialerReservation != null)
                dialerReservation.setDialString(dialString);
            if (!dialString.equals("")) {
                initialize();
            } else {
                dispose();
            }
        }

        void initialize() {
            if (dialerReservation == null
                && dialString != null
                && !dialString.equals("")) {
                // The dial string is passed only after the proxy's initialize has run.
                dialerReservation = new DialReservationProxy(this, getApplicationProxy());
                dialerReservation.initialize();
                dialerReservation.setDialString(dialString);
            }
        }

        void dispose() {
            if (dialerReservation != null) {
                dialerReservation.dispose();
                dialerReservation = null;
            }
            // Cleared with the reservation, so a later resume finds nothing to resume.
            dialString = null;
        }

        void pause() {
            if (dialerReservation != null) {
                dialerReservation.pause();
            }
        }

        void resume() {
            // Resumes only while both a dial string and a reservation exist.
            if ((dialString != null) && (dialerReservation != null)) {
            	dialerReservation.resume();
            }
        }

        public InterfaceProxy subscribe(
            MessageFamily messageFamily,
            MessageSink messageSink) {
            // Subscriptions made by the reservation go through the model's application proxy.
            return
                getApplicationProxy().subscribe(messageFamily, messageSink);
        }

        public void unsubscribe(InterfaceProxy interfaceProxy) {
            getApplicationProxy().unsubscribe(interfaceProxy);
        }

        /**
         * Dials the stored string, and does nothing when no reservation is held.
         */
        void dial() {
            if (dialerReservation != null) {
                dialerReservation.dial(dialString);
            }
        }

        void dialUri(
            String externalAppId,
            int useExternalAppUI,
            int audibleFeedback) {
            if (dialerReservation != null) {
                dialerReservation.dialUri(
                    dialString,
                    externalAppId,
                    useExternalAppUI,
                    audibleFeedback);
            }
        }

        void sendDigitsUri(
            String sendDigitsSequence,
            String externalAppId,
            int audibleFeedback) {
            // With no reservation, the digits become the dial string and create one; an empty
            // sequence disposes instead, and the second check then sends nothing. With an existing
            // reservation, its dial string is left as it is.
            if (dialerReservation == null) {
                setDialString(sendDigitsSequence);
            }
            if (dialerReservation != null) {
                dialerReservation.sendDigitsUri(
                    sendDigitsSequence,
                    externalAppId,
                    audibleFeedback);
            }
        }

        public void callComplete() {
            // The trace is written only when INFO passes the package's current level.
            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "MIDletModel::callComplete()");
            // Each call outcome releases the reservation and the dial string.
            dispose();
        }

        public void callBusy(Component disp) {
            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "MIDletModel::callBusy()");
            dispose();
        }

        public void callError() {
            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "MIDletModel::callError()");
            dispose();
        }

        public void emptyStrDialed() {
            // An empty string places no call: the reservation is dropped as after any outcome.
            dispose();
        }

        public void register() {
            // Forwarded only when a reservation is held.
            if (dialerReservation != null) {
                dialerReservation.register();
            }
        }
    }
}
