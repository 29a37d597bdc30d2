/*
 * Wraps the overview model, view and controller in a task component and catches keypad feature
 * events so that they go to one registered call instead of down the normal feature path. Feature
 * messages that arrive through sinkMessage are decoded by a fresh inner listener. When a keypad
 * listener is registered and numeric input mode is on, presses and releases are forwarded as
 * keyPressed/keyReleased; otherwise the feature is posted back into the base handling. A star
 * pressed on an empty dial buffer arms a one-shot timer, and if the timer fires first a plus press
 * is sent. The listener, the active key, the pending-unregister flag and the pacifier flag are
 * static, so every instance shares them.
 */
package cip.callui.market;

import cip.app.Application;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.KeypadFeature;
import cip.app.KeypadKey;
import cip.app.PacifierIF;
import cip.callagent.CallControlState;
import cip.callagent.ICall;
import cip.callagent.ICallAgent;
import cip.callui.FocusCallInfoIF;
import cip.callui.InputModeProperty;
import cip.callui.TraceDefaults;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model.OverviewFactory;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.TaskComponent;
import cip.logger.Level;
import cip.mmgr.IMediaManagerUserInput;
import cip.sys.ITimerListener;
import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;

/**
 * OverviewContainer contains the OverviewModel, OverviewView and
 * OverviewController.
 * This encapsulates creation of the MVC components and the associated tasks.
 */
public final class OverviewContainer extends TaskComponent implements
        ITimerListener {
    /**
     * Call that receives every intercepted keypad event; null means keypad features take the
     * normal feature path. All instances share it.
     */
    private static ICall keyPadListener = null;

    /**
     * Key last forwarded as pressed and not yet released, or null; pauseApp uses it to send a
     * matching release, and unregisterKeyPadListener defers while it is set.
     */
    private static KeypadKey activeKey = null;

    /**
     * Set when an unregister arrives while a key is held; the release branch of featureInvoked
     * retries the unregister once activeKey has been cleared.
     */
    private static boolean keyPadUnregisterPending = false;

    /**
     * Remembers the last enable or disable request so that resumeApp can restore the pacifier,
     * which pauseApp always turns off.
     */
    private static boolean pacifierEnabled = false;

    // getting numeric and nonnumeric for dailing value from property
    private InputModeProperty inputModeProperty = (InputModeProperty) SystemManager
            .getPropertyManager()
            .getProperty("device.system.modules.callui.dialinputmode");

    /**
     * Proxy that carries timer callbacks to this object; if creating it fails it stays null, and
     * startPlusDialTimer then refuses to arm anything.
     */
    private ITimerListener.Proxy timerProxy;

    /**
     * One-shot timer that turns a held star into a plus; it is only created when timerProxy
     * exists.
     */
    private Timer plusDialTimer;

    /**
     * Hold period given to the plus-dial timer, armed for a single expiry.
     */
    private static final long holdConvertInterval = 1000L;

    /**
     * Constructs the object from model, view, and app controller and creates
     * the context object.
     */
    public OverviewContainer(ICallAgent callAgent, Application app,
            OverviewFullDisplay fullDisplay, DrawFactoryIF drawFactory,
            ComponentFeature contextFeature, LineKeyManager lkm) {
        super(OverviewFactory.createOverviewModel(callAgent, contextFeature),
                OverviewFactory.createOverviewView(
                        new GuiControl(fullDisplay), lkm),
                OverviewFactory.createOverviewController("OverView"), app,
                drawFactory);
        // create the required open object.
        if (timerProxy == null) {
            // should only be done succesfull once!!!!
            ITimerListener.Dispatcher dispatcher = new ITimerListener.Dispatcher(this);

            // Timer callbacks are routed through a proxy from the application's queue manager into
            // the dispatcher that wraps this object.
            timerProxy = (ITimerListener.Proxy) app.getQueueManager().createProxy(dispatcher,
                    ITimerListener.FAMILY);
            // Without a proxy no timer is made; startPlusDialTimer later only logs an error, and
            // the star press is still forwarded with no plus conversion.
            if (timerProxy == null) {
                return;
            }

            // Created with no interval; startPlusDialTimer arms it with setInterval each time it
            // is needed.
            plusDialTimer = new Timer(timerProxy, null);
            plusDialTimer.disableCancelCallBack();
        }
        return;
    }

    /** Sinks messages given to this object. */
    public final void sinkMessage(Message message) {
        // Only feature-family messages are decoded here; every other message goes straight to the
        // TaskComponent handling.
        if (message.getFamily().getID() == IFeatureListener.FAMILY.getID()) {
            // A fresh inner listener is built for each message; it keeps no key state of its own,
            // so all key tracking lives in the static fields.
            MyFeatureListener featureListener = new MyFeatureListener();
            featureListener.dispatcher.sinkMessage(message);
        }
        else {
            super.sinkMessage(message);
        }
        return;
    }

    /**
     * Pauses the application.
     */
    public final void pauseApp() {
        // The pacifier is turned off, but pacifierEnabled is left as it is, so resumeApp can turn
        // it back on.
        PacifierIF pf = (PacifierIF) SystemManager
                .getService(pacifierIFClass == null ? pacifierIFClass = classForName("cip.app.PacifierIF")
                        : pacifierIFClass);
        pf.disablePacifier();
        // Cancelling first stops a pending star-to-plus conversion from firing while the
        // application is paused.
        cancelPlusDialTimer();
        // A key that is still held is released to the listener so that it is not left pressed
        // across the pause.
        if (activeKey != null) {
            keyPadListener.keyReleased(activeKey);
            activeKey = null;
        }

        super.pauseApp();
    }

    /** Resume application to be active */
    public final void resumeApp() {
        if (pacifierEnabled) {
            PacifierIF pf = (PacifierIF) SystemManager
                    .getService(pacifierIFClass == null ? pacifierIFClass = classForName("cip.app.PacifierIF")
                            : pacifierIFClass);
            pf.enablePacifier();
        }
        // make sure this application is focus component when Resume
        if ((theFocusComponent != null)
                && (!theFocusComponent.equals(getView()))) {
            if (theFocusComponent != null) {
                // Another component holds focus: it is resumed and refreshed from its model, and
                // the overview view is not opened.
                theFocusComponent.resumeApp();
                theFocusComponent.notifyGetToModel();
            }
        } else {
            // With no focus component, or when the view already has focus, the overview view
            // becomes the focus and is opened.
            theFocusComponent = getView();
            ((OverviewView) theFocusComponent).openApp();
        }

        return;
    }

    public boolean useNumeric() {
        // Numeric mode is required before featureInvoked intercepts keypad events at all.
        return inputModeProperty.isNumeric();
    }

    private void startPlusDialTimer() {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(),
                    "startPlusDialTimer",
                    "Starting the timer for '*' -> '+' convert.");
        }

        if (timerProxy == null) {
            TraceDefaults.traceInterface.error(getClass().getName(),
                    "startPlusDialTimer",
                    "Start timer fail! timerProxy is null!");
            return;
        }

        if (plusDialTimer == null) {
            // In both branches the timer is armed for one expiry after holdConvertInterval; an
            // existing timer is reused rather than allocated again.
            plusDialTimer = new Timer(timerProxy, holdConvertInterval, 1,
                    null);
            plusDialTimer.disableCancelCallBack();
        } else {
            // Here timer is repeat once.
            plusDialTimer.setInterval(holdConvertInterval, 1);
        }
    }

    private void cancelPlusDialTimer() {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(),
                    "cancelPlusDialTimer", "Cancel the Plus dial timer.");
        }

        if (plusDialTimer != null) {
            plusDialTimer.cancel();
        }
    }

    public void timerFired(Timer timer) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(),
                    "timerFired", "Plus dial timer fired.");
        }
        // First send dtmf soft off
        // Then send key pressed with '+'
        try {
            // Stops the DTMF that the star press started, then sends plus. Setting activeKey to
            // PLUS means the later star release, which finds the timer stopped, sends no star
            // release. Any exception, including one from a null listener, is only traced.
            getMediaManagerUserInput().dtmfOff();
            keyPadListener.keyPressed(KeypadKey.PLUS);
            activeKey = KeypadKey.PLUS;
        } catch (Exception e) {
            TraceDefaults.traceInterface.error(getClass().getName(),
                    "timerFired", e.getMessage());
        }
    }

    /**
     * Nothing needs undoing on cancel; cancel callbacks are also disabled on the timer.
     */
    public void timerCanceled(Timer timer) {
    }

    private IMediaManagerUserInput getMediaManagerUserInput() {
        // Looks up the media manager service and asks it for the same interface type; both lookups
        // share the cached class.
        return (IMediaManagerUserInput) SystemManager
                .getService(mediaManagerUserInputClass == null ? mediaManagerUserInputClass = classForName("cip.mmgr.IMediaManagerUserInput")
                        : mediaManagerUserInputClass)
                .getInterface(mediaManagerUserInputClass == null ? mediaManagerUserInputClass = classForName("cip.mmgr.IMediaManagerUserInput")
                        : mediaManagerUserInputClass);
    }

    // Get current highest line's buffer
    private String getCurrentDialedLineBuffer() {
        LineModelAreaIF currentLineModel = null;
        // The dial string comes from the line the overview model ranks highest. Null is returned
        // when there is no such line or it has no model, and featureInvoked treats null like an
        // empty buffer.
        LineContainer currentLine = ((OverviewModel) getModel())
                .getHighestPriorityLine();
        if (currentLine != null) {
            currentLineModel = (LineModelAreaIF) currentLine.getModel();
        }

        if (currentLineModel == null) {
            TraceDefaults.traceInterface.error(getClass().getName(),
                    "getCurrentDialedLineBuffer", "Null LineModel for current line.");

            return null;
        }

        return currentLineModel.getDialString();
    }

    /**
     * Registers KeyPadListener which will take over all keypad events.
     */
    public static final void registerKeyPadListener(ICall aKeyPadListener) {
        // Registering also clears any pending unregister, so a key held for the previous listener
        // cannot drop the new one when it is released.
        keyPadListener = aKeyPadListener;
        keyPadUnregisterPending = false;
    }

    /**
     * Returns true is a KeyPadListener has been currently registerd.
     */
    public static final boolean isKeyPadListenerRegistered() {
        return (keyPadListener != null) ? true : false;
    }

    /**
     * Unregisters current KeyPadListener.
     */
    public static final boolean unregisterKeyPadListener(ICall listener) {
        // todo - need to preemt any current key.
        // handle the umregister in the feature listener method.
        // The current key will not be sent to the new key pad listener.
        keyPadUnregisterPending = (activeKey == null) ? false
                : (keyPadUnregisterPending || (listener == null) || listener.equals(keyPadListener));
        // With no key held the flag is always false, and the unregister runs now. With a key held,
        // the flag becomes true if the request names the current listener or null, or if an
        // unregister is already pending; the call then returns false, and the release in
        // featureInvoked calls again after clearing activeKey. A non-matching listener with a key
        // held and nothing pending ends in the warning below.
        if (keyPadUnregisterPending == false) {
            if ((listener == null) || listener.equals(keyPadListener)) {
                registerKeyPadListener(null);
            }

            else {
                TraceDefaults.traceInterface.warn("OverViewContainer",
                        "unregisterKeyPadListener",
                        "unregister failed!! current=" + keyPadListener
                                + " passed in=" + listener);
                return false;
            }

            return true;
        }

        // False here means the unregister was deferred until the held key is released, not
        // refused.
        return false;
    }

    public static final void enablePacifier() {
        // Also records the request so that resumeApp can restore the pacifier after a pause.
        pacifierEnabled = true;
        PacifierIF pf = (PacifierIF) SystemManager
                .getService(pacifierIFClass == null ? pacifierIFClass = classForName("cip.app.PacifierIF")
                        : pacifierIFClass);
        pf.enablePacifier();
    }

    public static final void disablePacifier() {
        pacifierEnabled = false;
        PacifierIF pf = (PacifierIF) SystemManager
                .getService(pacifierIFClass == null ? pacifierIFClass = classForName("cip.app.PacifierIF")
                        : pacifierIFClass);
        pf.disablePacifier();
    }

    /**
     * Retrieve the Focus Call State
     * 
     * @return Focus Call's State
     */
    public final CallControlState getFocusCallState() {
        // The model must implement FocusCallInfoIF, or the cast fails.
        FocusCallInfoIF focusCallInfoIF = (FocusCallInfoIF) this.getModel();
        return focusCallInfoIF.getFocusCallState();
    }

    /**
     * Adapter that receives decoded feature events and hands any it does not intercept back to the
     * TaskComponent's own message handling.
     */
    private final class MyFeatureListener implements IFeatureListener, MessageSink {
        final IFeatureListener.Dispatcher dispatcher;

        private final IFeatureListener.Proxy proxy;

        MyFeatureListener() {
            dispatcher = new IFeatureListener.Dispatcher(this);
            // The proxy targets this inner sink, whose sinkMessage goes to
            // OverviewContainer.super.sinkMessage, so a re-posted feature does not come back
            // through the keypad check.
            proxy = new IFeatureListener.Proxy(this);
        }

        public final void featureInvoked(Feature feature, int invokeState) {
            // Interception needs the exact KeypadFeature class rather than a subclass, a
            // registered listener and numeric input mode; anything else is re-posted at the end.
            if ((feature.getClass() == (keypadFeatureClass == null ? keypadFeatureClass = classForName("cip.app.KeypadFeature")
                    : keypadFeatureClass))
                    && (keyPadListener != null) && useNumeric()) {
                KeypadFeature keypad = (KeypadFeature) feature;
                KeypadKey key = keypad.getKey();

                if (key.equals(KeypadKey.STAR)) {
                    // Star press with the focus call offhook, dialing or inactive and nothing
                    // dialed: the timer is armed and the press still falls through to the switch.
                    // Example: empty buffer and DIALING gives timer started, keyPressed(STAR),
                    // activeKey STAR; buffer "12" instead gives star pressed and released at once.
                    if (invokeState == 2) {
                        String currentLineBuffer = getCurrentDialedLineBuffer();
                        CallControlState ccs = getFocusCallState();
                        // Pay attention to '*' && '+' interaction, we send '+' in the first hold time.
                        // so use timer to keep timing.
                        if ((ccs.equals(CallControlState.OFFHOOK) 
                                || ccs.equals(CallControlState.DIALING)
                                || ccs.equals(CallControlState.INACTIVE)) && (currentLineBuffer == null ||currentLineBuffer.length() == 0)) {
                            startPlusDialTimer();
                        } else {
                            // Or just delegate as usual.
                            keyPadListener.keyPressed(key);
                            // The release is sent at once and the method returns, so the switch
                            // below does not press star a second time.
                            keyPadListener.keyReleased(key);

                            cancelPlusDialTimer();
                            return;
                        }

                    } else if ((invokeState == 16) ||
                        (invokeState == 4)) {
                        // Star release after the timer has fired, or when it was never armed: only
                        // the state is cleared, and no keyReleased is sent.
                        if (plusDialTimer == null || plusDialTimer.getIsRunning() == false) {
                            activeKey = null;
                            if (keyPadUnregisterPending == true) {
                                unregisterKeyPadListener(keyPadListener);
                            }
                            return;
                        }
                        // If timer running, then cancel timer and delegate event.
                        cancelPlusDialTimer();
                    } else {
                        // Event still goes in except above. Normally no such condition exists.
                        TraceDefaults.traceInterface.info(getClass().getName(),
                                "featureInvoked",
                                "Strange invoke reason with star key!!!!" + String.valueOf(invokeState));
                                               
                    }
                } else if ((plusDialTimer != null && plusDialTimer.getIsRunning()) && invokeState == 2) {
                    // Any other key pressed during the '*' timer running.
                    cancelPlusDialTimer();
                    // Another key pressed while the timer runs ends the star hold: star is
                    // released before the switch presses the new key.
                    keyPadListener.keyReleased(KeypadKey.STAR);
                    activeKey = null;
                }

                // State 2 is forwarded as a press, and 4 or 16 as a release; any other state,
                // including the odd star state logged above, sends nothing.
                switch (invokeState) {
                case 2:
                    keyPadListener.keyPressed(key);
                    activeKey = key;
                    break;
                    
                case 4:
                case 16:
                    keyPadListener.keyReleased(key);
                    activeKey = null;
                    // An unregister deferred because a key was held is completed here, now that
                    // activeKey is null.
                    if (keyPadUnregisterPending == true) {
                        unregisterKeyPadListener(keyPadListener);
                    }

                    break;
                }
            } else {
                // Non-keypad features, or keypad features while not intercepting, go back through
                // the proxy to the base handling.
                proxy.featureInvoked(feature, invokeState);
            }

            return;
        }

        public void sinkMessage(Message msg) {
            OverviewContainer.super.sinkMessage(msg);

            return;
        }
    }
    
    /**
     * Resolves a class by name for the lazy caches below and turns ClassNotFoundException into
     * NoClassDefFoundError with the cause attached.
     */
    static Class classForName(String x) {
        try { return Class.forName(x); }
        catch (ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }
    }
    /**
     * Class caches filled lazily on first use and shared by instances and static methods.
     */
    static Class pacifierIFClass, mediaManagerUserInputClass, keypadFeatureClass;
}
