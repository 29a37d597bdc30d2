package cip.callui.model;

import cip.app.Feature;
import cip.app.IUserActivity;
import cip.app.IUserActivityListener;
import cip.app.KeypadKey;
import cip.callui.CallUiHmvcEvents;
import cip.callui.TraceDefaults;
import cip.callui.market.OverviewModel;
import cip.comp.ComponentModel;
import cip.userio.KeyAction;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;

/**
 * Model for the call-ended page. The page closes when the timer fires, on any key-down, or on
 * command while the unregistered status page is shown. closeType records which of these happened.
 */
public class CallEndedModel extends ComponentModel {
    // The Timer.
    private Timer myTimer = Timer.NULL_TIMER;

    private ITimerListener.Proxy timerEventProxy;
    
    /**
     * Set just before removal, so getCloseType can report why the page closed. It stays NO_CLOSE
     * until then.
     */
    private int closeType = NO_CLOSE;
    /**
     * Makes removals run one at a time. Each removal rechecks hasCallEndPage while holding this
     * lock.
     */
    private Object removeLock = new Object();
    private Object unregChildLock = new Object();
    private Object callEndChildLock = new Object();
    private IUserActivityListener.Source userActivityManager;
    private IUserActivityListener.Proxy userActivityProxy;
    
    public static final int NO_CLOSE = 0;
    public static final int CLOSETYPE_TIME_OUT =1;
    public static final int CLOSETYPE_PRESS_KEY =2;
    public static final int CLOSETYPE_OTHER_REASON =3;
    /**
     * Set only by a DTMF key-down and never cleared. It is null if no DTMF key was pressed before
     * the close.
     */
    private KeypadKey pressedKey = null;
    
    private IUserActivityListener theUserActivityListener = new IUserActivityListener()
    {
        public final void userActive(Integer activityType, Integer label, KeyAction action)
        {
            // Display activity is ignored. Only a key-down of any other type can close the page.
            if (activityType.intValue() != IUserActivityListener.ACTIVITY_TYPE_DISPLAY.intValue())
            {
                if (action == KeyAction.DOWN) {
                    synchronized (CallEndedModel.this) {
                        // Acting only while the timer is armed means a key that arrives after a
                        // timeout or another close does nothing.
                        if (myTimer != Timer.NULL_TIMER) {
                        // Save the DTMF.
                        if (activityType.intValue() == IUserActivityListener.ACTIVITY_TYPE_DTMF.intValue()) {
                            if (action == KeyAction.DOWN) {
                                pressedKey = KeypadKey.getDTMFKey(label);
                            }
                        }
                            closeType = CLOSETYPE_PRESS_KEY;
                            cancelTime();
                            if (hasCallEndPage()) {
                                myRemoveMe();
                            }
                        }
                    }
                }
            }
        }
    };


    public CallEndedModel(String name, Feature f){
        super(name, f);
    }

    protected void pauseMe(){
    }

    protected void resumeMe(){
    }
    
    /**
     * A failure to register the listener is only traced. The timer still starts, so the page can
     * still time out.
     */
    protected void initialize() {
        // Add User activity event listener.
        try {
            userActivityManager = (IUserActivityListener.Source)SystemManager.getService(IUserActivity.class).
                    getInterface(IUserActivityListener.Source.class);
            userActivityProxy = (IUserActivityListener.Proxy)getApplicationProxy().
                    getQueueManager().createProxy(new IUserActivityListener.Dispatcher(theUserActivityListener), IUserActivityListener.FAMILY);
            userActivityManager.addListener(userActivityProxy, IUserActivityListener.class);
        } catch (Exception e) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
        }

        setFullData(this);
        timerInitialize();
        startTime();
    }

    private void timerInitialize() {
        timerEventProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(
                ITimerListener.FAMILY, new ITimerListener.Dispatcher(myTimerListener));
        myTimer = new Timer(timerEventProxy,"CallEndedModel.myTimer");
    }
        
    // Start Timer.
    private void startTime() {
        // The close delay is 2000 ms.
        myTimer.setInterval(2000L);
    }
    
    // Cancel the Timer.
    private void cancelTime() {
        // Resetting to NULL_TIMER makes a second cancel a no-op and marks the page as no longer
        // armed.
        if (myTimer != null && myTimer != Timer.NULL_TIMER) {
            myTimer.cancel();
            myTimer = Timer.NULL_TIMER;
        }
    }
    
    /**
     * Cancels the timer before unsubscribing its proxy. The null check makes a second dispose
     * harmless.
     */
    private void timerDispose() {
        if (myTimer != Timer.NULL_TIMER) {
            myTimer.cancel();
            myTimer = Timer.NULL_TIMER;
        }
            
        if (null != timerEventProxy) {
            getApplicationProxy().unsubscribe(timerEventProxy);
            timerEventProxy = null;
        }
    }

    /**
     * Handles Timer Fired Event.
     */
    private ITimerListener myTimerListener = new ITimerListener() {
        public void timerFired(Timer t){
            synchronized (CallEndedModel.this) {
                if (myTimer == Timer.NULL_TIMER) return;
                // The timer is cancelled first, so a key press arriving afterwards finds no armed
                // timer and does not close again.
                cancelTime();
                closeType = CLOSETYPE_TIME_OUT;
                if (hasCallEndPage()) {
                    myRemoveMe();
                }
            }
        }
        public void timerCanceled(Timer t){
        }
    };

    /**
     * Called to clean up all memory allocated by the system. This method should
     * not remove the component from the Component tree (remove me), as any subsequent
     * invokations by (System) Proxies will be queued up to be processed needlessly.
     */
    protected void dispose(){
        // Errors while removing the listener are traced, not thrown, so dispose always completes.
        timerDispose();

        try {
            userActivityManager.removeListener(userActivityProxy, IUserActivityListener.class);
            getApplicationProxy().getQueueManager().removeProxy(userActivityProxy);
        } catch (Exception e) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
        }
    }

    /**
     * This is an optional override.  You should call super.activate();
     * activate is an important step in bringing a controller to life.
     */
    protected void activate(){
        synchronized (this) {
            super.activate();
        }
    }

    /**
     * Called when a Feature is about to be invoked.
     * Nothing is done with this event here.
     */
    protected void featureInvoked(Feature f, int reason) {

    }

    // Return if it has Unregistered Status Page.
    private boolean hasUnregStatusPage() {
        // True only when the parent model is an OverviewModel that has an unregistered child.
        synchronized (unregChildLock) {
            ComponentModel parent = this.getParent().getModel();
            if (parent != null) {
                if (parent instanceof OverviewModel) {
                    OverviewModel overviewModel = (OverviewModel)parent;
                    if (overviewModel.getUregChild() != null) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return false;
        }
    }
    
    // Return if it has Call End Page.
    private boolean hasCallEndPage() {
        synchronized (callEndChildLock) {
            ComponentModel parent = this.getParent().getModel();
            if (parent != null) {
                if (parent instanceof OverviewModel) {
                    OverviewModel overviewModel = (OverviewModel)parent;
                    if (overviewModel.getCallEnded() != null) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return false;
        }
    }
    
    /**
     * This is how all Component-Component communication gets routed.
     */
    protected void myPerformAction(int command, Object target, Object info){
        switch (command) {
            // Closes the page while the unregistered status page is shown.
            case CallUiHmvcEvents.CLOSE_CALL_ENDED:
                synchronized (this) { // Synchronized to avoid 2 events at once .
                    // Closes only while the unregistered page is shown and the timer is still
                    // armed.
                    if (hasUnregStatusPage() && this.myTimer != Timer.NULL_TIMER) {
                        closeType = CLOSETYPE_OTHER_REASON;
                        cancelTime();
                        if (hasCallEndPage()) {
                            myRemoveMe();
                        }
                    }
                }
                break;
                
            // Starts the timer and sets the data of the call end page.
            case CallUiHmvcEvents.UPDATE_CALL_ENDED:
                synchronized (this) { // Synchronized to avoid 2 events at once .
                    // The timer restart and the data update happen only while the call-end page
                    // exists.
                    if (hasCallEndPage()) {
                        // Start timer.
                        startTime();
                        // Paint the data to the current window.
                        setData(info);
                    }
                }
                break;
        }
    }
    
    /**
     * This method will remove the Registered Model from the Model Tree, ending its visibility
     */
    public void myRemoveMe()
    {
        // The overview is told through showCallEnded(-1) before this component removes itself.
        synchronized (removeLock) {
          // If the Callended Component is there, then remove it, otherwise ignore
          if(hasCallEndPage()) {
              // Tell the parent to remove this page
              OverviewModel.showCallEnded(-1);
              removeMeWithFeedBack();
          }
        }
    }

    public int getCloseType() {
        return closeType;
    }
    
    /**
     * This method returns the pressed key, return null when timer is fired.
     *
     * @return the KeypadKey.
     */
    public KeypadKey getPressedKey() {
        return pressedKey;
    }
}
