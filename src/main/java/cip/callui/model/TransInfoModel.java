/*
 * A short-lived model that shows transfer information and closes itself on a timer or on the first
 * user activity. In both cases it first tells the parent that the transfer finished. initialize
 * registers the full data, subscribes the activity listener, and then starts or restarts the
 * timer. dispose tears down the timer and the listener, and a CLOSE_TRANSFER_INFO_MODEL event
 * closes the model without notifying the parent.
 */
package cip.callui.model;

import cip.app.Feature;
import cip.app.IUserActivity;
import cip.app.IUserActivityListener;
import cip.callui.CallUiHmvcEvents;
import cip.callui.TraceDefaults;
import cip.comp.ComponentModel;
import cip.userio.KeyAction;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;

public class TransInfoModel extends ComponentModel {

  private ITimerListener.Dispatcher theTimerDispatcher;
  private Timer theTimer = null;
  private ITimerListener.Proxy timerProxy = null;
  /**
   * Interval handed to the timer both when it is created and when it is restarted.
   */
  private final int transInfoTimer = 2000;
  private IUserActivityListener.Source userActivityManager;
  private IUserActivityListener.Proxy userActivityProxy;

  private ITimerListener theTimerListener = new ITimerListener() {
    public void timerFired(Timer timer) {
      notifyParentModel(CallUiHmvcEvents.NOTIFY_TRANSFER_FINISHED);
      removeMe();
    }

    public void timerCanceled(Timer timer) {}
  };

  private IUserActivityListener theUserActivityListener = new IUserActivityListener() {
    // Any user activity, whatever key or values it reports, dismisses the model the same way the
    // timer does.
    public final void userActive(Integer theWhich, Integer theHigh, KeyAction keyAction) {
     notifyParentModel(CallUiHmvcEvents.NOTIFY_TRANSFER_FINISHED);
      removeMe();
    }
  };

  public TransInfoModel(String label, Feature theFeature) {
    super(label, theFeature);
  }

  protected void featureInvoked(Feature featureSelected, int state) {}

  protected final void myPerformAction(int Event, Object VisitorDicriminator, Object Value) {
    switch (Event) {
      case CallUiHmvcEvents.CLOSE_TRANSFER_INFO_MODEL :
        {
          // Closing through this event runs the superclass deactivation directly and sends no
          // transfer-finished notice.
          super.deactivated();
          removeMe();
          break;
        }
      default :
    }
  }

  protected void initialize() {
    setFullData(this);
    onInitialize();
    theTimerDispatcher = new ITimerListener.Dispatcher(theTimerListener);
    // The null checks let initialize run again without subscribing a second timer proxy or
    // creating a second timer; an existing timer is only reset to the interval.
    if (timerProxy == null) {
      timerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY, theTimerDispatcher);
    }
    if (theTimer == null) {
      theTimer = new Timer(timerProxy, transInfoTimer, 1, "TransInfoModel");
    } else {
      theTimer.setInterval(transInfoTimer, 1);
    }
  }

  // Subscribe userActivityListener
  protected void onInitialize() {
    // Failures getting the service or registering the proxy are only traced at debug level, and
    // the model then relies on the timer alone to close.
    try {
      userActivityManager =
        (IUserActivityListener.Source) SystemManager.getService(IUserActivity.class).getInterface(
          IUserActivityListener.Source.class);
      userActivityProxy =
        (IUserActivityListener.Proxy) getApplicationProxy().getQueueManager().createProxy(
          new IUserActivityListener.Dispatcher(theUserActivityListener),
          IUserActivityListener.FAMILY);
      userActivityManager.addListener(userActivityProxy, IUserActivityListener.class);
    } catch (Exception e) {
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
      }
    }
  }

  // remove the timer and the user activity listener
  protected void dispose() {
    // Nulling the timer and proxy lets a later initialize subscribe and create them afresh.
    if (theTimer != null) {
      theTimer.cancel();
      getApplicationProxy().unsubscribe(timerProxy);
      timerProxy = null;
      theTimer = null;
    }
    // Removing the activity listener and its proxy is likewise best-effort, with any exception
    // traced at debug level.
    try {
      userActivityManager.removeListener(userActivityProxy, IUserActivityListener.class);
      getApplicationProxy().getQueueManager().removeProxy(userActivityProxy);
    } catch (Exception e) {
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
      }
    }
  }

  protected void setMinFeatures()	{
  }
  
  protected void deactivated() {
    super.deactivated();
  }

  protected void pauseMe() {
  }

  protected void resumeMe() {
  }

  /**
   * Highlights the model and opens it rather than calling the superclass activation.
   */
  protected void activate() {
    highlited = true;
    openMe();
  }

  protected void activate(int state) {
  }

  protected void activated(int state) {
    super.activated(state);
  }
}
