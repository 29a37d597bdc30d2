package cip.app;

import cip.cfg.DeviceInputCapabilities;
import cip.g3.r2d.DisplayTask;
import cip.g3.r2d.ResourceBundle;
import cip.g3.userio.IKeypadListener;
import cip.g3.userio.INavigationListener;
import cip.g3.userio.InputManager;
import cip.logger.Level;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.IResourceListener;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.ListenerManager;
import cip.sys.Module;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;

/** At this level we have everything our core application manager has and additionally
    Firebox specific dependencies:
    <ul>
      <li>We have a user interface (AppFrame).</li>
      <li>We use Firebox specific input listeners (keypad and navigation).</li>
    </ul>
    <br><i>Private</i>
*/
public class FireboxApplicationManager
  extends ApplicationManager
  implements IApplication
{
  /** An object implementing our input listener interfaces. */
  private final Listener         listener          = new Listener();
  /** The user interface. */
  private       AppFrame         appFrame          ;
  /** The keypad listener. */
  private       IKeypadListener  keypadListener    ;
  /** The navigation listener. */
  private       INavigationListener navigationListener    ;
  /** The resource listener. */
  private       IResourceListener   resourceListener      ;
  private       IApplication        applicationInterface  ;
  /** The listener manager. */
  private final ListenerManager  listenerManager   = new ListenerManager(applicationListenerClass == null ? applicationListenerClass = loadClass("cip.app.IApplicationListener") : applicationListenerClass);

    /** The URI for the firebox navigation Keys */
    private static final String URI_NAV = "Key:Nav";
    private static final String URI_NAV_UP = "Key:NavUp";
    private static final String URI_NAV_DOWN = "Key:NavDwn";
    private static final String URI_NAV_LEFT = "Key:NavLeft";
    private static final String URI_NAV_RIGHT = "Key:NavRight";
    private static final String URI_NAV_UP_LEFT  = "Key:NavUpLeft";
    private static final String URI_NAV_DOWN_LEFT= "Key:NavDwnLeft";
    private static final String URI_NAV_UP_RIGHT = "Key:NavUpRight";
    private static final String URI_NAV_DOWN_RIGHT= "Key:NavDwnRight";
    private static final String URI_NAV_SELECT = "Key:NavSelect";


  private ResourceReservation softkeyBarReservation;

  /** This method is called during preload.
      @return Whether everything was ok.
  */
  protected boolean onPreload(){
    // Nothing Firebox-specific is created or registered unless the base preload succeeded; the
    // result is passed on unchanged.
    boolean result = super.onPreload();

    if(result){
      // We have a GUI:
      appFrame = new AppFrame(getQueueManager());

      // Registration to resource manager. Only reserve the softkey bar:
      Resource softkeyBarResource = SystemManager.getResource("application.softkeybar");
      // The proxy reference is kept in a field because onUnload must hand the same object to
      // removeProxy.
      resourceListener = (IResourceListener)getQueueManager().createProxy(new IResourceListener.Dispatcher(listener), IResourceListener.FAMILY);
      // The reservation is kept for the object's lifetime. The softkey methods check isGranted on
      // it, and onUnload disposes it.
      softkeyBarReservation = softkeyBarResource.createReservation(resourceListener, 100);
      // Until the reservation is granted, softkeyChanged, softkeyInvoked and softkeySetChanged
      // drop their input. reservationGranted then pushes the focused softkey set in one step.
      softkeyBarReservation.setRequested(true);

        // getInterface returns this proxy for the IApplication family. The registrations below
        // publish this module itself as the service for both families.
        applicationInterface = (IApplication)getQueueManager().createProxy(new IApplication.Dispatcher(this), IApplication.FAMILY);
        SystemManager.registerService(applicationClass == null ? applicationClass = loadClass("cip.app.IApplication") : applicationClass, this);
        SystemManager.registerService(notifierClass == null ? notifierClass = loadClass("cip.app.INotifier") : notifierClass, this);
        // Registered here, after the frame exists, so GUI listeners can be tracked from preload
        // on.
        listenerManager.addListenerType(applicationGuiListenerClass == null ? applicationGuiListenerClass = loadClass("cip.app.IApplicationGuiListener") : applicationGuiListenerClass);

    }

    return result;
  }

  /** This method is called during load.
      @return Whether everything was ok.
  */
  protected boolean onLoad(){
    boolean result = super.onLoad();

    if(result){
      // Register input listeners:
      InputManager inputManager = (InputManager)SystemManager.getService(inputManagerClass == null ? inputManagerClass = loadClass("cip.g3.userio.InputManager") : inputManagerClass).getInterface(inputManagerClass == null ? inputManagerClass = loadClass("cip.g3.userio.InputManager") : inputManagerClass);
      // Each listener is wrapped in a queue manager proxy before it goes to the input manager.
      // onUnload removes both the registration and the proxy.
      keypadListener = (IKeypadListener)getQueueManager().createProxy(new IKeypadListener.Dispatcher(listener), IKeypadListener.FAMILY);
      inputManager.addListener(keypadListener);
        navigationListener = (INavigationListener)getQueueManager().createProxy(new INavigationListener.Dispatcher(listener), INavigationListener.FAMILY);
        inputManager.addListener(navigationListener);


      // We present us to the user:
      appFrame.initialize();

        // Navigation buttons register
        new UriRegistryEntry(listener, URI_NAV_DOWN);
        // Up and down are always registered.
        new UriRegistryEntry(listener, URI_NAV_UP);
        // Left, right and the four diagonals are registered only on devices that report left/right
        // buttons, and select only when a select button exists. uriFired still maps all of them.
        if(DeviceInputCapabilities.hasNavLeftRightButtons()){
            new UriRegistryEntry(listener, URI_NAV_LEFT);
            new UriRegistryEntry(listener, URI_NAV_RIGHT);
            new UriRegistryEntry(listener, URI_NAV_UP_LEFT);
            new UriRegistryEntry(listener, URI_NAV_DOWN_LEFT);
            new UriRegistryEntry(listener, URI_NAV_UP_RIGHT);
            new UriRegistryEntry(listener, URI_NAV_DOWN_RIGHT);
        }
        if(DeviceInputCapabilities.hasNavSelectButton()){
            new UriRegistryEntry(listener, URI_NAV_SELECT);

        }
    }

    return result;
  }

  /** This method is called during unload.
  */
  public void onUnload(){
    // We remove our GUI:
    try {
      // A failing dispose is only traced, so the services, listeners and reservation below are
      // still released.
      appFrame.dispose();
    } catch (Exception e) {
      TraceDefaults.traceInterface.notice(this.getClass().getName(),"?", e.getMessage());
    }

    // Unregister service interface:
    SystemManager.unregisterService(notifierClass == null ? notifierClass = loadClass("cip.app.INotifier") : notifierClass);
    SystemManager.unregisterService(applicationClass == null ? applicationClass = loadClass("cip.app.IApplication") : applicationClass);

    // Unregister input listeners:
    InputManager inputManager = (InputManager)SystemManager.getService(inputManagerClass == null ? inputManagerClass = loadClass("cip.g3.userio.InputManager") : inputManagerClass).getInterface(inputManagerClass == null ? inputManagerClass = loadClass("cip.g3.userio.InputManager") : inputManagerClass);
    inputManager.removeListener(keypadListener);
    // The listener leaves the input manager before its proxy is removed.
    getQueueManager().removeProxy((InterfaceProxy)keypadListener);
      inputManager.removeListener(navigationListener);
      getQueueManager().removeProxy((InterfaceProxy)navigationListener);

    // Unregister us from the resource manager:
    softkeyBarReservation.dispose();
    // The reservation is disposed before its listener proxy goes away.
    getQueueManager().removeProxy((InterfaceProxy)resourceListener);

    // Keep the system clean:
    super.onUnload();
  }

  /** Get an interface from this module to our friend out of our friends family.
      @param family The requested family.
      @return A reference to the requested interface; other families are handled
        by the super class.
  */
  public Interface getInterface(Class family){
    // The notifier family is served by the frame itself, and the application family by the proxy.
    // Both are null until onPreload has run.
    if(family.equals(notifierClass == null ? notifierClass = loadClass("cip.app.INotifier") : notifierClass))
      return appFrame;
    else if(family.equals(applicationClass == null ? applicationClass = loadClass("cip.app.IApplication") : applicationClass))
      return applicationInterface;
    else
      return super.getInterface(family);
  }

  /** Adapt behavior of the abstract super class regarding the environment creation.
      Create a Firebox environment instead.
      @param app The application for the new environment.
      @param inputFocusListener The input focus listener for the new environment.
      @param featureListener The object implementing the IFeatureListener interface
        in order to manage invocation of the application
            @return The environment.
  */
  protected ApplicationEnvironment createEnvironment(Application app, IInputFocusListener inputFocusListener, IFeatureListener featureListener){

    // Create a Firebox specific environment for this application:
    FireboxApplicationEnvironment environment = new FireboxApplicationEnvironment(this, app, inputFocusListener, featureListener, appFrame.getNumSoftkeys());

    // Notify also:
    Interface[] listeners = listenerManager.getListeners(applicationListenerClass == null ? applicationListenerClass = loadClass("cip.app.IApplicationListener") : applicationListenerClass);
    // Every application listener hears of the new environment before it is returned to the caller.
    for(int i = 0; i < listeners.length; i++){
      IApplicationListener applicationListener = (IApplicationListener)listeners[i];
      applicationListener.applicationRegistered(environment);
    }

    return environment;
  }

  /** This method is only called by a Firebox environment when it is disposed.
      @param environment The disposed environment.
  */
  void environmentDisposed(FireboxApplicationEnvironment environment){
    // Listeners are notified in the order the listener manager returns them.
    Interface[] listeners = listenerManager.getListeners(applicationListenerClass == null ? applicationListenerClass = loadClass("cip.app.IApplicationListener") : applicationListenerClass);
    for(int i = 0; i < listeners.length; i++){
      IApplicationListener applicationListener = (IApplicationListener)listeners[i];
      applicationListener.applicationUnregistered(environment);
    }
  }

  /** Adapt behavior of abstract super class regarding focus changes.
      The super class calls this method each time the focus transforms from one
      environment to another.
      @param previousEnvironmentInFocus The previous environmet in focus.
      @param environmentInFocus The current environment in focus.
  */
    protected void focusChanged(ApplicationEnvironment previousEnvironmentInFocus, ApplicationEnvironment environmentInFocus){
        // The casts assume every environment here was made by createEnvironment; null passes
        // through unchanged.
        FireboxApplicationEnvironment firebox_environment_in_previous_Focus = (previousEnvironmentInFocus == null) ?
                null : (FireboxApplicationEnvironment)previousEnvironmentInFocus;
        FireboxApplicationEnvironment firebox_environment_in_focus = (environmentInFocus == null) ?
                null : (FireboxApplicationEnvironment)environmentInFocus;

    // Apply changes to the new focused environment to user interface:
    Interface[] listeners = listenerManager.getListeners(applicationListenerClass == null ? applicationListenerClass = loadClass("cip.app.IApplicationListener") : applicationListenerClass);
    for(int i = 0; i < listeners.length; i++) {
      IApplicationListener applicationListener = (IApplicationListener) listeners[i];
      // Listeners hear about the focus change before the frame is updated. Status, the softkey set
      // with dynamic features, and the task bar then follow for the new environment.
      applicationListener.applicationRaised(firebox_environment_in_previous_Focus, firebox_environment_in_focus);
    }

    statusChanged(firebox_environment_in_focus, (FireboxStatus)firebox_environment_in_focus.getStatus());
    softkeySetChanged(firebox_environment_in_focus, true);
    // A null task bar leaves the frame's current task bar untouched.
    if(firebox_environment_in_focus.getTastBar() != null) {
      taskBarChanged(firebox_environment_in_focus, firebox_environment_in_focus.getTastBar());
    }
  }

  /** This method is only called by a Firebox environment when its active state changes.
      @param environment The one environment where the active state changes.
      @param isActive Whether or not after the change the environment is in active state.
      @param cause Reason for the state change.
  */
  void applicationActiveStateChanged(FireboxApplicationEnvironment environment, boolean isActive, IApplicationListener.ActiveStateChangeCause cause){
    // Forwards the change as is; this class keeps no active state of its own.
    Interface[] listeners = listenerManager.getListeners(applicationListenerClass == null ? applicationListenerClass = loadClass("cip.app.IApplicationListener") : applicationListenerClass);
    for(int i = 0; i < listeners.length; i++){
      IApplicationListener applicationListener = (IApplicationListener)listeners[i];
      applicationListener.applicationActiveStateChanged(environment, isActive, cause);
    }
  }

  /** Adapt behavior of abstract super class regarding notification when there
      is no active application any more.
      @param environmentInPreviousFocus Which environment has been in focus before.
  */
  protected void applicationStaysInactive(ApplicationEnvironment environmentInPreviousFocus){

    // Notify that there is no active application any more:
    Interface[] listeners = listenerManager.getListeners(applicationListenerClass == null ? applicationListenerClass = loadClass("cip.app.IApplicationListener") : applicationListenerClass);
    // Receives the previously focused environment, which may be null, as given by the base class.
    for(int i = 0; i < listeners.length; i++){
      IApplicationListener applicationListener = (IApplicationListener)listeners[i];
      applicationListener.applicationStaysInactive(environmentInPreviousFocus);
    }
  }

  /** This method is only called by a Firebox environment when its state changes.
      @param environment The one environment where the state changes.
      @param newState The new state.
  */
  void applicationStateChanged(FireboxApplicationEnvironment environment, int newState){
    // The state value is passed through untouched to each listener.
    Interface[] listeners = listenerManager.getListeners(applicationListenerClass == null ? applicationListenerClass = loadClass("cip.app.IApplicationListener") : applicationListenerClass);
    for(int i = 0; i < listeners.length; i++){
      IApplicationListener applicationListener = (IApplicationListener)listeners[i];
      applicationListener.applicationStateChanged(environment, newState);
    }
  }

  /** This method is only called by a Firebox environment when its task bar changes.
      @param environment The invoking environment.
      @param taskBar The new task bar.
  */
  void taskBarChanged(FireboxApplicationEnvironment environment, FireBoxTaskBar taskBar){

    // The focus check and the frame update both run under the focus-change mutex. Updates from
    // environments without focus are dropped, not queued; focusChanged replays the task bar when
    // focus arrives.
    synchronized(getFocusChangeMutex()){
      if(environment.equals(getEnvironmentInFocus())){
        appFrame.taskBarChanged(taskBar);
      }
    }
  }

  /** This method is only called by a Firebox environment when its status changes.
      @param environment The invoking environment.
      @param status The new status.
  */
  void statusChanged(FireboxApplicationEnvironment environment, FireboxStatus status){
    // The same rule as for the task bar: only the focused environment's status reaches the frame.
    synchronized(getFocusChangeMutex()){
      if(environment.equals(getEnvironmentInFocus())){
        appFrame.statusChanged(status);
      }
    }
  }

  /** This method is only called by a Firebox environment when one of its softkey changes.
      The change is ignored unless the softkey bar is granted, the softkey is visible
      and the environment is in focus.
      @param environment The invoking environment.
      @param softkey The modified softkey.
  */
  void softkeyChanged(FireboxApplicationEnvironment environment, FireboxSoftkey softkey){
    synchronized(getFocusChangeMutex()){
        // A hidden softkey's change never reaches the frame, even for the focused environment.
        if(softkeyBarReservation.isGranted() && softkey.isVisible()){
            if(environment.equals(getEnvironmentInFocus())){
                appFrame.softkeyChanged(softkey);
            }
        }
    }
  }

  /** This method is only called by a Firebox environment when one of its softkey is hit.
      The hit is ignored unless the softkey bar is granted and the environment is in focus.
      @param environment The invoking environment.
      @param softkey The hit softkey.
  */
  void softkeyInvoked(FireboxApplicationEnvironment environment, FireboxSoftkey softkey){
      // Unlike the other softkey paths, this check does not take the focus-change mutex.
      if(softkeyBarReservation.isGranted() && environment.equals(getEnvironmentInFocus())){
          appFrame.softkeyInvoked(softkey);
      }
  }

  /** This method is only called by a Firebox environment when its soft key set changes.
      @param environment The invoking environment.
      @param withDynamicFeatures Whether we should regard the dynamic features or not.
  */
  void softkeySetChanged(FireboxApplicationEnvironment environment, boolean withDynamicFeatures){
    // Called from focusChanged, reservationGranted and environments. It does nothing until the
    // softkey bar is granted, and nothing for environments without focus.
    synchronized(getFocusChangeMutex()){
        if(softkeyBarReservation.isGranted() && environment.equals(getEnvironmentInFocus())){
            FireboxSoftkey[] softkeySet = environment.getSoftkeys();
            ResourceBundle.SoftKeyBundle dynamicFeatureSet = null;
            // The help id is read even without dynamic features. In that case the dynamic set
            // stays null.
            int moreHelpId = getApplicationInFocus().getMoreHelpId();
            if(withDynamicFeatures){
                Application appInFocus = getApplicationInFocus();
                dynamicFeatureSet = (ResourceBundle.SoftKeyBundle)appInFocus.getDynamicFeatureBundle();
                moreHelpId = appInFocus.getMoreHelpId();
            }

            // Without a display module, the environment's own softkey set is shown and no alert
            // handling applies.
            Module m = SystemManager.getModule("display");
            cip.g3.r2d.DisplayTask display_task = null;
            if (m == null) {
            	appFrame.softkeySetChanged(softkeySet, dynamicFeatureSet, moreHelpId);
            } else {
            	display_task = (cip.g3.r2d.DisplayTask)m;
            }
            // While an alert is to be shown, only the OK softkey set is presented:
            if (display_task != null) {
            	// A delayed alert shows the OK set once the call state allows power-off. The delay
            	// flag is then cleared, so this branch fires only once per delay.
            	if((display_task.getEWAlertDelayByCallState()) && (display_task.canPowerOffBasedOnLineCallStates())){
            		appFrame.softkeySetChanged(AppFrameSoftkeyBar.softkeyOKSet, dynamicFeatureSet, moreHelpId);
            		display_task.setEWAlertDelayByCallState(false);
            	} else if(display_task.getINEWAlerting() && !display_task.getHideEWAlertByCall()){
            		appFrame.softkeySetChanged(AppFrameSoftkeyBar.softkeyOKSet, dynamicFeatureSet, moreHelpId);
            	} else {
            		appFrame.softkeySetChanged(softkeySet, dynamicFeatureSet, moreHelpId);
            	}
            }
        }
    }
  }

  /** Subscribe for application state changes in the manager.
      @param listener List to subscribe.
  */
  public void subscribe(IApplicationListener listener){
    // Adds under the application listener type that createEnvironment, focusChanged and the other
    // notifiers iterate.
    listenerManager.add(listener, applicationListenerClass == null ? applicationListenerClass = loadClass("cip.app.IApplicationListener") : applicationListenerClass);
  }

  /** Unsubscribe a listener from application state changes in the manager.
      @param listener List to unsubscribe.
  */
  public void unsubscribe(IApplicationListener listener){
    listenerManager.remove(listener, applicationListenerClass == null ? applicationListenerClass = loadClass("cip.app.IApplicationListener") : applicationListenerClass);
  }

  /** Implementation of IApplication.
      @return All existing softkeys including locked and inaccessible ones.
  */
  public Feature[] getAllFeatureSet() {
      // Valid only after onPreload has created the frame.
      AppFrameSoftkeyBar softKeyBar = appFrame.getSoftKeyBar();
      return(softKeyBar.getAllFeatures());
  }

  /** Implementation of IApplication.
      @return All visible softkeys
  */
  public Feature[] getVisibileFeatureSet() {
      AppFrameSoftkeyBar softKeyBar = appFrame.getSoftKeyBar();
      return(softKeyBar.getVisibleFeatures());
  }

    /** Implementation of IApplication.
    @return  All displayed visible softkeys
    */
    public Feature[] getDisplayedVisibleFeatureSet() {
        AppFrameSoftkeyBar softKeyBar = appFrame.getSoftKeyBar();
        return(softKeyBar.getDisplayedVisibleFeatures());
    }

  /** Subscribe for gui state changes in the manager.
      @param listener List to subscribe.
  */
  public void subscribeGuiListener(IApplicationGuiListener listener){
    listenerManager.add(listener, applicationGuiListenerClass == null ? applicationGuiListenerClass = loadClass("cip.app.IApplicationGuiListener") : applicationGuiListenerClass);
  }

  /** Unsubscribe a listener from gui state changes in the manager.
      @param listener List to unsubscribe.
  */
  public void unsubscribeGuiListener(IApplicationGuiListener listener){
    listenerManager.remove(listener, applicationGuiListenerClass == null ? applicationGuiListenerClass = loadClass("cip.app.IApplicationGuiListener") : applicationGuiListenerClass);
  }

  /** Get all registered Gui Listeners
      @return The list of all i.e. all application GUI listeners*/
  public Interface[] getAppGuiLstnrs (){
      // Returns the GUI listeners registered through subscribeGuiListener.
      return listenerManager.getListeners(applicationGuiListenerClass == null ? applicationGuiListenerClass = loadClass("cip.app.IApplicationGuiListener") : applicationGuiListenerClass);
  }

    /** Get the prompt of the user interface, or an empty string if there is none.
     */
    public final String getPrompt() {
        // Before onPreload has created the frame, the prompt is the empty string.
        if( appFrame == null ) return ""; else return appFrame.getPrompt();
    }

    /**
     * The header is always empty for this manager.
     */
    public final String getHeader() {return "";}

    // ######################################################################
    // ### Our listeners for hardware events from the input manager and   ###
    // ### system resource manager.                                        ###
    // ######################################################################

    private final class Listener
            implements IKeypadListener, INavigationListener, IUriListener, IResourceListener
    {
        /**
         * Gets the KeyAction enum corresponding to the input Key Action
         * @return  KeyAction enum
         */
        private KeyAction translateAction(cip.g3.userio.KeyAction keyAction){
            // Any action other than DOWN, UP, REPEAT or RELEASE maps to null. Callers treat null
            // as "cannot translate" and invoke nothing.
            KeyAction  result = null;
            if(keyAction == cip.g3.userio.KeyAction.DOWN)
                result = KeyAction.DOWN;
            else if(keyAction == cip.g3.userio.KeyAction.UP)
                result = KeyAction.UP;
            else if(keyAction == cip.g3.userio.KeyAction.REPEAT)
                result = KeyAction.REPEAT;
            else if(keyAction == cip.g3.userio.KeyAction.RELEASE)
                result = KeyAction.RELEASE;
            return result;
        }

        /**
         * Gets the Feature corresponding to the Keypad Key and invokes it.
         */
        private void keyPadKey(KeypadKey keypadKey, cip.g3.userio.KeyAction ka ){

            KeyAction keyAction = translateAction(ka);
            // A key without an application mapping, or an untranslatable action, is logged and
            // ignored.
            if((keypadKey != null) && (keyAction != null)) {
                // Get the focused environment:
                FireboxApplicationEnvironment environment = (FireboxApplicationEnvironment)getEnvironmentInFocus();
                // With no environment in focus, the key is dropped silently.
                if(environment != null){
                    // An application feature is pointed at the focused environment's feature
                    // listener right before each invocation. The invocation then reaches whichever
                    // environment has focus at that moment.
                    Feature feature = environment.getKeypadFeature(keypadKey, false);
                    // Firebox specific: If we have an application feature:
                    if(feature instanceof ApplicationFeature){
                        // Update feature listener:
                        IFeatureListener featureListener = environment.getFeatureListener();
                        ((ApplicationFeature)feature).setListener(featureListener);
                    }
                    // Invoke the feature:
                    feature.invoke(Feature.getInvokeReason(keyAction));
                }
            }
            else  /* Either the key or the keyAction is null*/{
                // The level check avoids building the message string when INFO tracing is off.
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", getDescriptiveName()+": keyPadKey couldn't translate "+ "key or keyAction");
                }
            }
        }

        /*
         * Implementation of IKeyPadListener
         */
        public  void processKeyPadKey(final cip.g3.userio.KeyAction action, final cip.g3.userio.KeypadKey keyPadKey){
            // Converts the input key to its application key. A null mapping is handled in
            // keyPadKey.
            keyPadKey(keyPadKey.applicationKeypadKey, action);
        }

        /**
         * Gets the navigation Feature corresponding to the navigation key and invokes it.
         */
    	private void navKey(NavigationKey nKey, cip.g3.userio.KeyAction ka ){
            // Untranslatable navigation actions are traced at WARN, keypad ones only at INFO.
            KeyAction keyAction = translateAction(ka);
            if(keyAction == null) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?", getDescriptiveName()+": navKey couldn't translate keyAction");
                }
                return;
            }

            // Get the focused environment:
            FireboxApplicationEnvironment environment = (FireboxApplicationEnvironment)getEnvironmentInFocus();
            if(environment != null){
                // Same listener rebinding as for keypad features.
                Feature feature = environment.getNavigationFeature(nKey, false);
                // Firebox specific: If we have an application feature:
                if(feature instanceof ApplicationFeature){
                    // Update feature listener:
                    IFeatureListener featureListener = environment.getFeatureListener();
                    ((ApplicationFeature)feature).setListener(featureListener);
                }
                // The invoke reason comes from the translated action, so DOWN, UP, REPEAT and
                // RELEASE reach the feature as separate invocations.
                feature.invoke(Feature.getInvokeReason(keyAction));
            }
      	}

        /*
         * Implementation of INavigationListener
         */
        public void navUp(cip.g3.userio.KeyAction keyAction){
            // Each navigation callback only fixes the key; all of them share navKey.
            navKey(NavigationKey.UP, keyAction);
        }

        public void navDown(cip.g3.userio.KeyAction keyAction){
            navKey(NavigationKey.DOWN, keyAction);
        }

        public void navLeft(cip.g3.userio.KeyAction keyAction){
            navKey(NavigationKey.LEFT, keyAction);
        }

        public void navRight(cip.g3.userio.KeyAction keyAction){
            navKey(NavigationKey.RIGHT, keyAction);
        }
        public void navUpRight(cip.g3.userio.KeyAction keyAction) {
            navKey(NavigationKey.UP_RIGHT, keyAction);
        }

        public void navUpLeft(cip.g3.userio.KeyAction keyAction) {
            navKey(NavigationKey.UP_LEFT, keyAction);
        }

        public void navDownRight(cip.g3.userio.KeyAction keyAction) {
            navKey(NavigationKey.DOWN_RIGHT, keyAction);
        }

        public void navDownLeft(cip.g3.userio.KeyAction keyAction) {
            navKey(NavigationKey.DOWN_LEFT, keyAction);
        }
        public void navSelect(cip.g3.userio.KeyAction keyAction) {
            navKey(NavigationKey.SELECT, keyAction);
        }

        /**
         * Implementation of IUriListener
         *
         * @param uri
         * @param dispatchedCount
         * @param pendingElement
         */
        public void uriFired(String uri, int dispatchedCount, PendingElement pendingElement) {  }

        /**
         * Here we handle Key:Nav* URIs
         * @param uri
         * @param pendingElement
         */
        public void uriFired(String uri, PendingElement pendingElement) {
            // With no environment in focus, no URI response is added at all.
            FireboxApplicationEnvironment environment = (FireboxApplicationEnvironment)getEnvironmentInFocus();
            // URIs outside the Key:Nav prefix are answered with "Success" and error 0, with no
            // action taken.
            String reason = "Success";
            int errorNN = 0;
            if(environment != null){
                if(uri.startsWith("Key:Nav")){
                    NavigationKey navKey = null;

                    // Example: "Key:NavDwnLeft" gives DOWN_LEFT. "Key:Nav" itself passes the
                    // prefix test but matches no key, so it gets "Invalid URI" with error 1.
                    if      (uri.equals(URI_NAV_UP))   navKey = NavigationKey.UP   ;
                    else if (uri.equals(URI_NAV_DOWN)) navKey = NavigationKey.DOWN ;
                    else if (uri.equals(URI_NAV_LEFT))  navKey = NavigationKey.LEFT ;
                    else if (uri.equals(URI_NAV_RIGHT)) navKey = NavigationKey.RIGHT;
                    else if (uri.equals(URI_NAV_UP_LEFT)) navKey = NavigationKey.UP_LEFT;
                    else if (uri.equals(URI_NAV_DOWN_LEFT)) navKey = NavigationKey.DOWN_LEFT;
                    else if (uri.equals(URI_NAV_UP_RIGHT)) navKey = NavigationKey.UP_RIGHT;
                    else if (uri.equals(URI_NAV_DOWN_RIGHT)) navKey = NavigationKey.DOWN_RIGHT;
                    else if (uri.equals(URI_NAV_SELECT)) navKey = NavigationKey.SELECT;
                    if(navKey != null){
                        // Simulate a press and release of the key:
                        navKey(navKey, cip.g3.userio.KeyAction.DOWN);
                        // One URI causes two feature invocations, DOWN then UP, to simulate a full
                        // key press.
                        navKey(navKey, cip.g3.userio.KeyAction.UP);

                    } else {
                        reason = "Invalid URI";
                        errorNN = 1;
                    }
                }
                // Set the response:
                pendingElement.addUriResponse(uri, reason, errorNN);
            }
        }

        /**
         * Softkey handling does not depend on added or removed resources.
         */
        public void resourceAdded(ResourceReservation reservation, Resource resource){
            // We don't care whether new areas are added:
        }

        public void resourceRemoved(ResourceReservation reservation, Resource resource){
            // We don't care whether new areas are removed:
        }

        /**
         * Softkey changes were dropped while the bar was not granted. Once granted, the full set
         * with dynamic features is pushed for the focused environment.
         */
        public void reservationGranted(ResourceReservation reservation, Resource resource){
            synchronized(getFocusChangeMutex()){
                FireboxApplicationEnvironment environmentInFocus = (FireboxApplicationEnvironment)getEnvironmentInFocus();
                // And we present the softkeys of the environment with focus (if there is one):
                if(environmentInFocus != null){
                    softkeySetChanged(environmentInFocus, true);
                }
            }
        }

        /**
         * The reservation is always yielded, whether or not the revocation is forced.
         */
        public void reservationRevoked(ResourceReservation reservation, Resource resource, boolean forced){
            synchronized(getFocusChangeMutex()){
               reservation.yield();
            }
        }

    }

   /**
     * Loads a class given a class name.
     */
    static Class loadClass (String className) {
        try {
            // Wrapping ClassNotFoundException in NoClassDefFoundError lets callers use this in
            // field initializers and expressions without a throws clause. The original exception
            // is kept as the cause.
            return Class.forName (className);
        }
        catch (ClassNotFoundException exception) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(exception);
            throw error;
        }
    }
    /**
     * Class caches shared by all instances. Each is null until its first loadClass and then keeps
     * the loaded Class.
     */
    static Class applicationListenerClass;
    static Class applicationClass;
    static Class notifierClass;
    static Class applicationGuiListenerClass;
    static Class inputManagerClass;
}
