package cip.callui;

import cip.app.ApplicationEnvironment;
import cip.app.IApplicationListener;
import cip.callagent.ICallAgent;
import cip.callhist.ICallHistory;
import cip.comp.ComponentApplication;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.props.PropertyHelper;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;
import cip.userio.IInputListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;

import com.cisco.sessionapi.SessionManagerEvent;
import com.cisco.sessionapi.SessionManagerListener;

/**
 * Application that builds the call model, its views, the event thread and the line key LED
 * manager, and routes session manager status, fixed-key input and hotkey URIs to the model.
 */
public class CallUi extends ComponentApplication implements SessionManagerListener, IInputListener {

  private LineKeyManager lineKeyManager = null;

  /**
   * Static so the static accessors and the URI listener can reach it. It is null until
   * onApplicationLoad, so bIsEmbraceLineSelected checks for null, but getCallUIModel may return
   * null. Unload does not clear it.
   */
  private static CallUiModel callUiModel = null;

  private static CallUiEventThread callUiEventThread = null;

  private SessionManagerImpl sessionMgr = null;
  private IInputListener inputListener = null;
  private InputManager inputManager = null;

  protected boolean onPreload() {
    // Register the active session filter property
    PropertyHelper.createIntegerProperty("device.sessionui.activefilter", CallUiConstants.SESSION_FILTER_IDLE, true, false);
    // The active filter property is created before the superclass preload and the persona icon
    // property after it. Tracing is registered only when loading succeeded.
    boolean bLoaded = super.onPreload();

    // Register the persona icon property
    PropertyHelper.createIntegerProperty("device.sessionui.personaicon", CallUiConstants.PERSONA_ICON_NONE, false, true);

    // Register tracing categories and tracing command
    if (bLoaded) {

      // Register tracing category
      TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);

      // Register tracing commands
      TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showfeature, TraceDefaults.listener_showfeature);
      TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showsession, TraceDefaults.listener_showsession);
    }

    return bLoaded;
  }

  /**
   * Creates the Model, the Views and the overall task container of the UI app.
   */
  protected boolean onApplicationLoad() {
    // Register tracing category for loading phase
    TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);

    // Initialize CallUiModel
    // get call agent from SystemManager
    ICallAgent agent = ((ICallAgent) SystemManager.getService(ICallAgent.class).getInterface(ICallAgent.class));
    // The model must exist first, because the views, the task container and the line key manager
    // all take it.
    callUiModel = new CallUiModel(agent);

    // Create Component and its View on full display
    new SLComponentView(callUiModel, new CallUiFullDisplay(""));

    // Initialize tree of model nodes (using the Component as root node for
    // this task container)
    theTaskContainer = new OverviewModel(this, callUiModel);

    // This local has the narrowed type and refers to the same object as the inherited field.
    OverviewModel theTaskContainer = (OverviewModel) this.theTaskContainer;

    // Create OverviewView
    new OverviewView(theTaskContainer, new SLFullDisplay(""));

    // Create and start CallUi Event Thread
    callUiEventThread = new CallUiEventThread(this);
    callUiEventThread.start();

    // Create and initialize line key LED manager
    lineKeyManager = LineKeyManager.createInstance(getQueueManager(), callUiModel);
    lineKeyManager.initialize();

    // initialize tree of model nodes
    theTaskContainer.initialize();

    // sessionManagerUpdate acts only on event id 1. The listener is removed again in
    // onApplicationUnload.
    sessionMgr = SessionManagerImpl.getInstance();
    sessionMgr.addListener("EVENT_STATUS_CHANGE", this);

    // create listener for input convert
    inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);
    // The listener registered with the input manager is a queue-manager proxy wrapping this
    // object. Unload must pass that same proxy to removeListener and removeProxy.
    inputListener = (IInputListener) getQueueManager().createProxy(new IInputListener.Dispatcher(this),
        IInputListener.FAMILY);
    // Source id 15 must match the value used in removeListener and the check in processInput.
    inputManager.addListener(inputListener, 15);

    // Xfer key
    new UriRegistryEntry(theUriListener, CallUiConstants.URI_FIXED_FEATURE1);

    // Conf key
    new UriRegistryEntry(theUriListener, CallUiConstants.URI_FIXED_FEATURE2);

    // Hold key
    new UriRegistryEntry(theUriListener, CallUiConstants.URI_FIXED_FEATURE3);

    // Raise application, then call superclass method
    raise();
    // The app is raised before the superclass load completes.
    return super.onApplicationLoad();
  }

  /**
   * Teardown runs from the task container root down, then the LED manager, the event thread and
   * the listeners, and the superclass last.
   */
  protected void onApplicationUnload() {

    // Unregister the tracing category
    TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);

    // Dispose from root node to leaf nodes
    theTaskContainer.disposeHierarchy();

    // Dispose the line key LED manager
    lineKeyManager.dispose();

    // shutdown the event thread
    callUiEventThread.shutDown();

    sessionMgr.removeListener(this);

    inputManager.removeListener(inputListener, 15);
    getQueueManager().removeProxy((InterfaceProxy) inputListener);

    // Call superclass method
    super.onApplicationUnload();
  }

  /**
   * Overriding ApplicationBase's gotFocus
   */
  public void gotFocus(ApplicationEnvironment env) {
    super.gotFocus(env);
    // An idle token is reserved with false only while no call is active. onLostFocus always
    // reserves it with true.
    if (callUiModel.activeCallCountProperty.getValue() == 0) {
      reserveIdleToken(false);
    }
  }

  /**
   * Called when call ui application regains its focus.
   * 
   * @param env
   *          - unused
   */
  protected void onGotFocus(ApplicationEnvironment env) {
    theTaskContainer.resumeApp();

    // Activation happens only while inactive. setActive(false) is called only when closing, so a
    // pause followed by a resume does not reactivate.
    if (!isActive()) {
      ((OverviewModel) theTaskContainer).activate();

      setActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);

    }
  }

  /**
   * Called when call ui application lost its focus.
   * 
   * @param env
   *          - unused
   * @param closing
   *          - true when the application is being closed, false when it is only paused.
   */
  protected void onLostFocus(ApplicationEnvironment env, boolean closing) {
    reserveIdleToken(true);
    theTaskContainer.disableFeatures();

    if (closing) {
      // stop updating the model
      callUiModel.deactivated();

      // closeCause is inherited; it is not set in this class.
      setActive(false, closeCause);

      theTaskContainer.closeApp();
    } else {
      theTaskContainer.pauseApp();
    }
  }

  /**
   * Called when call ui application gets minimized
   * 
   * @param env
   *          - unused.
   */
  protected void onMinimized(ApplicationEnvironment env) {
  }

  /**
   * Sets help ids.
   */
  protected void setHelpIds() {
  }

  /**
   * Inform shell about the dynamic bundle containing dynamic strings/images/sounds.
   * 
   * @return always null
   */
  protected Object getDynamicFeatureBundle() {
    return null;
  }

  /**
   * Inform shell about the static bundle ID of the CallUI resources.
   * 
   * @return always zero.
   */
  public int getBundleId() {
    return 0;
  }

  public static CallUiModel getCallUIModel() {
    return callUiModel;
  }

  public static boolean bIsEmbraceLineSelected() {
    if (null != callUiModel) {
      return callUiModel.bIsEmbraceLineSelected();
    } else {
      return false;
    }
  }

  protected static CallUiEventThread getCallUIEventThread() {
    return callUiEventThread;
  }

  public void sessionManagerUpdate(SessionManagerEvent event) {
    switch (event.getID()) {
    case 1:
      // Event data is unboxed as Integer. Non-Integer data throws ClassCastException, and null
      // throws NullPointerException.
      switch ((Integer) event.getData()) {
      case 1:
        callUiModel.inService();
        // The call history service is looked up on each in-service event; it is not cached.
        ICallHistory callHistory = (ICallHistory) SystemManager.getService(ICallHistory.class).getInterface(
            ICallHistory.class);
        callHistory.missedCallNotify();
        break;
      case 2:
        callUiModel.outOfService();
        break;
      default:
        // don't handle other status.
        break;
      }
      break;
    default:
      // don't handle other event.
      break;
    }
  }

  /**
   * Only input from source 15 is handled. Keycodes 4, 3 and 1 act only on DOWN; any other keycode
   * is ignored.
   */
  public void processInput(int sourceId, int keycode, KeyAction action) {
    if (sourceId == 15) {
      switch (keycode) {
      case 4:
        if (action.equals(KeyAction.DOWN)) {
          callUiModel.processConfKey();
        }
        break;
      case 3:
        if (action.equals(KeyAction.DOWN)) {
          callUiModel.processXferKey();
        }
        break;
      case 1:
        if (action.equals(KeyAction.DOWN)) {
          callUiModel.processHoldKey();
        }
        break;
      case 5:
        // release acts on every action other than DOWN
        if (!action.equals(KeyAction.DOWN)) {
          callUiModel.processReleaseKey();
        }
      }
    }
  }

  /**
   * This is to support hotkeys for call ui features.
   */
  private IUriListener theUriListener = new IUriListener() {
    // Matching is by prefix, so any URI that begins with a registered string goes to that key.
    public void uriFired(String uri, PendingElement pendingElement) {
      if (uri.startsWith(CallUiConstants.URI_FIXED_FEATURE1)) {
        CallUi.callUiModel.processXferKey();
      } else if (uri.startsWith(CallUiConstants.URI_FIXED_FEATURE2)) {
        CallUi.callUiModel.processConfKey();
      } else if (uri.startsWith(CallUiConstants.URI_FIXED_FEATURE3)) {
        CallUi.callUiModel.processHoldKey();
      }

      /* Send up response to adapter */
      pendingElement.addUriResponse(uri, "Success", 0);
    }

    // The index is ignored; handling is the same as the two-argument form.
    public void uriFired(String uri, int index, PendingElement pendingElement) {
      uriFired(uri, pendingElement);
    }
  };
}
