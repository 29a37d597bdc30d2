package cip.app;

import cip.comp.ComponentApplication;
import cip.sys.IModule;
import cip.sys.IResourceListener;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.ListenerManager;
import cip.sys.Module;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;
import cip.userio.IKeypadListener;
import cip.userio.INavigationListener;
import cip.userio.InputManager;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XsiApplicationIF;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The application manager of the SL applications. Besides the focus order of ApplicationManager
 * it has a user interface, the frame (AppFrame), which it serves as INotifier; it offers the
 * IApplication service; it takes the keypad and navigation keys from the input manager and
 * invokes their features on the application in focus; it keeps the application features the SL
 * applications register (appRegister) and passes them, and the launch requests, to its
 * ISLAppsListeners; and it loads and unloads applications while the phone runs: the built-in
 * applications (BuiltInAppData, loaded from their class with the application id as short name)
 * and the XSI applications (XsiAppData, each in an XsiAppHolder named by its module name).
 */
public class SLApplicationManager extends ApplicationManager implements IApplication {

    /** The class of the module that runs an XSI application. */
    private static final String XSI_APP_HOLDER_CLASS = "cip.app.XsiAppHolder";

    /** The priority of the manager's reservation of the softkey bar (lower values win). */
    private static final int SOFTKEY_BAR_PRIORITY = 100;

    private final Listener listener = new Listener();
    private final ListenerManager listenerManager = new ListenerManager(IApplicationListener.class);
    private AppFrame appFrame;
    private IApplication applicationInterface;
    private IResourceListener resourceListener;
    private ResourceReservation softkeyBarReservation;
    private IKeypadListener keypadListener;
    private INavigationListener navigationListener;

    /** The ISLAppsListeners. */
    private final Vector slAppsListeners = new Vector();
    /** The registered application features, by application id. */
    private final Hashtable appFeatures = new Hashtable();
    /** The application data of the applications loaded by a launch request, by short name. */
    private final Hashtable dynamicApps = new Hashtable();

    /**
     * Creates the frame, reserves the softkey bar and registers the IApplication and INotifier
     * services.
     */
    protected boolean onPreload() {
        boolean result = super.onPreload();
        if (result) {
            appFrame = new AppFrame(getQueueManager());

            Resource softkeyBarResource = SystemManager.getResource("application.softkeybar");
            resourceListener = (IResourceListener) getQueueManager().createProxy(
                    new IResourceListener.Dispatcher(listener), IResourceListener.FAMILY);
            softkeyBarReservation = softkeyBarResource.createReservation(resourceListener, SOFTKEY_BAR_PRIORITY);
            softkeyBarReservation.setRequested(true);

            applicationInterface = (IApplication) getQueueManager().createProxy(new IApplication.Dispatcher(this),
                    IApplication.FAMILY);
            SystemManager.registerService(IApplication.class, this);
            SystemManager.registerService(INotifier.class, this);
            listenerManager.addListenerType(IApplicationGuiListener.class);
        }
        return result;
    }

    /**
     * Takes the keypad and navigation keys and shows the frame.
     */
    protected boolean onLoad() {
        boolean result = super.onLoad();
        if (result) {
            InputManager inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(
                    InputManager.class);
            keypadListener = (IKeypadListener) getQueueManager().createProxy(new IKeypadListener.Dispatcher(listener),
                    IKeypadListener.FAMILY);
            inputManager.addListener(keypadListener);
            navigationListener = (INavigationListener) getQueueManager().createProxy(
                    new INavigationListener.Dispatcher(listener), INavigationListener.FAMILY);
            inputManager.addListener(navigationListener);

            appFrame.initialize();
        }
        return result;
    }

    protected void onUnload() {
        try {
            appFrame.dispose();
        } catch (Exception e) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "onUnload", String.valueOf(e.getMessage()));
        }
        SystemManager.unregisterService(INotifier.class);
        SystemManager.unregisterService(IApplication.class);

        InputManager inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(
                InputManager.class);
        inputManager.removeListener(keypadListener);
        getQueueManager().removeProxy((InterfaceProxy) keypadListener);
        inputManager.removeListener(navigationListener);
        getQueueManager().removeProxy((InterfaceProxy) navigationListener);

        softkeyBarReservation.dispose();
        getQueueManager().removeProxy((InterfaceProxy) resourceListener);
        getQueueManager().removeProxy((InterfaceProxy) applicationInterface);

        super.onUnload();
    }

    /**
     * Returns the frame for INotifier and the service proxy for IApplication.
     */
    public Interface getInterface(Class iface) {
        if (iface.equals(INotifier.class)) {
            return appFrame;
        } else if (iface.equals(IApplication.class)) {
            return applicationInterface;
        }
        return super.getInterface(iface);
    }

    public AppFrame getFrame() {
        return appFrame;
    }

    /* Environments and focus */

    protected ApplicationEnvironment createEnvironment(Application application, IInputFocusListener inputFocusListener,
            IFeatureListener featureListener) {
        SLApplicationEnvironment environment = new SLApplicationEnvironment(this, application, inputFocusListener,
                featureListener);
        Interface[] listeners = listenerManager.getListeners(IApplicationListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((IApplicationListener) listeners[i]).applicationRegistered(environment);
        }
        return environment;
    }

    /**
     * Called by an environment when it is disposed: the listeners are told, and an application
     * loaded by a launch request is forgotten.
     */
    void environmentDisposed(SLApplicationEnvironment environment) {
        Interface[] listeners = listenerManager.getListeners(IApplicationListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((IApplicationListener) listeners[i]).applicationUnregistered(environment);
        }
        String shortName = environment.getApplication().getShortName();
        if (shortName != null) {
            dynamicApps.remove(shortName);
        }
    }

    /**
     * The listeners hear of the focus change, then the frame shows the status, the softkeys and
     * the task bar of the environment in focus.
     */
    protected void focusChanged(ApplicationEnvironment preFocusEnvironment, ApplicationEnvironment focusEnvironment) {
        Interface[] listeners = listenerManager.getListeners(IApplicationListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((IApplicationListener) listeners[i]).applicationRaised(preFocusEnvironment, focusEnvironment);
        }
        if (focusEnvironment instanceof SLApplicationEnvironment) {
            SLApplicationEnvironment environment = (SLApplicationEnvironment) focusEnvironment;
            statusChanged(environment, environment.getStatus());
            softkeySetChanged(environment, true);
            if (environment.getTaskBar() != null) {
                taskBarChanged(environment, environment.getTaskBar());
            }
        }
    }

    protected void applicationStaysInactive(ApplicationEnvironment environment) {
        Interface[] listeners = listenerManager.getListeners(IApplicationListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((IApplicationListener) listeners[i]).applicationStaysInactive(environment);
        }
    }

    void applicationActiveStateChanged(SLApplicationEnvironment environment, boolean active,
            IApplicationListener.ActiveStateChangeCause cause) {
        Interface[] listeners = listenerManager.getListeners(IApplicationListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((IApplicationListener) listeners[i]).applicationActiveStateChanged(environment, active, cause);
        }
    }

    void applicationStateChanged(SLApplicationEnvironment environment, int state) {
        Interface[] listeners = listenerManager.getListeners(IApplicationListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((IApplicationListener) listeners[i]).applicationStateChanged(environment, state);
        }
    }

    /* What the environments show: only the environment in focus reaches the frame. */

    void statusChanged(SLApplicationEnvironment environment, Status status) {
        synchronized (getFocusChangeMutex()) {
            if (environment == getEnvironmentInFocus()) {
                appFrame.statusChanged(status);
            }
        }
    }

    void taskBarChanged(SLApplicationEnvironment environment, TaskBar taskBar) {
        synchronized (getFocusChangeMutex()) {
            if (environment == getEnvironmentInFocus()) {
                appFrame.taskBarChanged(taskBar);
            }
        }
    }

    void showSoftkeyBar(SLApplicationEnvironment environment, boolean show) {
        synchronized (getFocusChangeMutex()) {
            if (environment == getEnvironmentInFocus()) {
                appFrame.showSoftkeyBar(show);
            }
        }
    }

    void softkeyChanged(SLApplicationEnvironment environment, FireboxSoftkey softkey) {
        synchronized (getFocusChangeMutex()) {
            if (softkeyBarReservation.isGranted() && softkey.isVisible() && environment == getEnvironmentInFocus()) {
                appFrame.softkeyChanged(softkey);
            }
        }
    }

    void softkeyInvoked(SLApplicationEnvironment environment, FireboxSoftkey softkey) {
        if (softkeyBarReservation.isGranted() && environment == getEnvironmentInFocus()) {
            appFrame.softkeyInvoked(softkey);
        }
    }

    /**
     * Shows the softkeys of the environment, if it has the focus and the manager holds the
     * softkey bar.
     *
     * @param environment the environment whose softkeys changed.
     * @param withDynamicFeatures whether the whole set is shown anew (a focus change or a new
     *        selection) rather than one change of the application.
     */
    public void softkeySetChanged(SLApplicationEnvironment environment, boolean withDynamicFeatures) {
        synchronized (getFocusChangeMutex()) {
            if (softkeyBarReservation.isGranted() && environment == getEnvironmentInFocus()) {
                Application application = environment.getApplication();
                appFrame.softkeySetChanged(environment.getSoftkeys(), null, application.getMoreHelpId());
            }
        }
    }

    /* Softkey sets for the debug commands */

    public Feature[] getAllFeatureSet() {
        return appFrame.getSoftKeyBar().getAllFeatures();
    }

    public Feature[] getVisibileFeatureSet() {
        return appFrame.getSoftKeyBar().getVisibleFeatures();
    }

    public Feature[] getDisplayedVisibleFeatureSet() {
        return appFrame.getSoftKeyBar().getDisplayedVisibleFeatures();
    }

    /**
     * The header is empty: the Qt UI draws its own.
     */
    public String getHeader() {
        return "";
    }

    /* IApplication */

    public void subscribe(IApplicationListener listener) {
        listenerManager.add(listener, IApplicationListener.class);
    }

    public void unsubscribe(IApplicationListener listener) {
        listenerManager.remove(listener, IApplicationListener.class);
    }

    /* GUI listeners */

    public void subscribeGuiListener(IApplicationGuiListener listener) {
        listenerManager.add(listener, IApplicationGuiListener.class);
    }

    public void unsubscribeGuiListener(IApplicationGuiListener listener) {
        listenerManager.remove(listener, IApplicationGuiListener.class);
    }

    public Interface[] getAppGuiLstnrs() {
        return listenerManager.getListeners(IApplicationGuiListener.class);
    }

    /* SL applications: registration, launch and close */

    /**
     * Adds a listener of the SL applications; it is told at once of the features registered so
     * far.
     */
    public void addListener(ISLAppsListener listener) {
        synchronized (slAppsListeners) {
            if (slAppsListeners.contains(listener)) {
                return;
            }
            slAppsListeners.addElement(listener);
            for (Enumeration e = appFeatures.keys(); e.hasMoreElements();) {
                String appId = (String) e.nextElement();
                listener.appRegister(appId, (Feature) appFeatures.get(appId));
            }
        }
    }

    public void removeListener(ISLAppsListener listener) {
        slAppsListeners.removeElement(listener);
    }

    private ISLAppsListener[] getSLAppsListeners() {
        synchronized (slAppsListeners) {
            ISLAppsListener[] listeners = new ISLAppsListener[slAppsListeners.size()];
            slAppsListeners.copyInto(listeners);
            return listeners;
        }
    }

    /**
     * Registers the application feature of an application under its application id; the
     * ISLAppsListeners are told.
     */
    public void appRegister(String appId, Feature feature) {
        synchronized (slAppsListeners) {
            appFeatures.put(appId, feature);
            if (feature instanceof SLApplicationFeature) {
                ((SLApplicationFeature) feature).setAppId(appId);
            }
            ISLAppsListener[] listeners = getSLAppsListeners();
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].appRegister(appId, feature);
            }
        }
    }

    /**
     * Removes the application feature registered under the application id; the ISLAppsListeners
     * are told.
     */
    public void appUnregister(String appId) {
        synchronized (slAppsListeners) {
            if (appFeatures.remove(appId) == null) {
                return;
            }
            ISLAppsListener[] listeners = getSLAppsListeners();
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].appUnregister(appId);
            }
        }
    }

    /**
     * Launches the application of the list entry: it is loaded first unless it runs already (a
     * built-in application from its class, an XSI application in an XsiAppHolder), then its
     * application feature is invoked with the reason (appLaunchRequest(String, int, Object)).
     *
     * @param appData the list entry.
     * @param reason why it is launched (the launch context).
     */
    public void appLaunchRequest(ApplicationDataIF appData, int reason) {
        if (appData == null) {
            return;
        }
        String appId = appData.getApplicationId();
        if (getRunningAppByAppId(appId) == null) {
            String className = null;
            String shortName = appId;
            if (appData instanceof BuiltInAppData) {
                className = ((BuiltInAppData) appData).getClassName();
            } else if (appData instanceof XsiAppData) {
                className = XSI_APP_HOLDER_CLASS;
                shortName = ((XsiAppData) appData).getModuleName();
            }
            if (className != null) {
                if (className.length() == 0 || loadApp(appData, className, shortName) == null) {
                    warn("appLaunchRequest", "cannot launch " + appId);
                    return;
                }
            }
        }
        appLaunchRequest(appId, reason, null);
    }

    /**
     * Launches the application with the application id. A registered application gets the
     * request through the ISLAppsListeners, which invoke its feature with the reason and the
     * data. A displayable object for an application that is not registered gets an XSI
     * application of its own (XsiAppFactory).
     *
     * @param appId the application id.
     * @param reason why it is launched.
     * @param data the data it is launched with, or null.
     */
    public void appLaunchRequest(String appId, int reason, Object data) {
        if (appId == null) {
            return;
        }
        if (!appFeatures.containsKey(appId) && getRunningAppByAppId(appId) == null
                && data instanceof XmlDisplayableObject) {
            ApplicationDataIF appData = XsiAppFactory.createAppData((XmlDisplayableObject) data);
            if (appData == null || loadApp(appData, XSI_APP_HOLDER_CLASS, ((XsiAppData) appData).getModuleName()) == null) {
                warn("appLaunchRequest", "cannot launch " + appId);
                return;
            }
        }
        notice("appLaunchRequest", appId + " reason " + reason);
        ISLAppsListener[] listeners = getSLAppsListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].appLaunch(appId, reason, data);
        }
    }

    /**
     * Loads an application as a module. Its list entry is kept for it (getLaunchAppData) before
     * it preloads, and set on it once it is loaded.
     */
    private Application loadApp(ApplicationDataIF appData, String className, String shortName) {
        dynamicApps.put(shortName, appData);
        Module module = SystemManager.loadModule(className, shortName, appData.getDisplayName());
        if (!(module instanceof Application)) {
            dynamicApps.remove(shortName);
            return null;
        }
        Application application = (Application) module;
        application.setAppData(appData);
        return application;
    }

    /**
     * Returns the list entry an application was launched with, by the application's short name,
     * or null if it was not loaded by a launch request.
     */
    public ApplicationDataIF getLaunchAppData(String shortName) {
        return (ApplicationDataIF) dynamicApps.get(shortName);
    }

    /**
     * Unloads the application that was loaded for the list entry.
     */
    public void unloadDynamicApp(ApplicationDataIF appData) {
        if (appData == null) {
            return;
        }
        Application application = getRunningAppByAppId(appData.getApplicationId());
        if (application != null && dynamicApps.containsKey(application.getShortName())) {
            IModule module = (IModule) application.getInterface(IModule.class);
            if (module != null) {
                module.unload();
            }
        }
    }

    /**
     * Returns the list entries of the applications loaded by a launch request, in focus order.
     */
    public List getRunningAppsDataList() {
        List list = new ArrayList();
        Application[] applications = getApplications();
        for (int i = 0; i < applications.length; i++) {
            Object appData = dynamicApps.get(applications[i].getShortName());
            if (appData != null) {
                list.add(appData);
            }
        }
        return list;
    }

    /**
     * Returns the applications loaded by a launch request, in focus order.
     */
    public List getRunningApplicationsList() {
        List list = new ArrayList();
        Application[] applications = getApplications();
        for (int i = 0; i < applications.length; i++) {
            if (dynamicApps.containsKey(applications[i].getShortName())) {
                list.add(applications[i]);
            }
        }
        return list;
    }

    /**
     * Returns the running application with the application id: the one with that short name, or
     * whose list entry has that id. Null if none runs.
     */
    public Application getRunningAppByAppId(String appId) {
        if (appId == null) {
            return null;
        }
        Application[] applications = getApplications();
        for (int i = 0; i < applications.length; i++) {
            ApplicationDataIF appData = applications[i].getAppData();
            if (appId.equals(applications[i].getShortName())
                    || (appData != null && appId.equals(appData.getApplicationId()))) {
                return applications[i];
            }
        }
        return null;
    }

    /**
     * Returns true if the application in focus shows the idle URL.
     */
    public boolean isIdleAppInFocus() {
        Application application = getApplicationInFocus();
        ApplicationDataIF appData = (application == null) ? null : application.getAppData();
        return (appData instanceof XsiAppData) && ((XsiAppData) appData).isIdleApp();
    }

    /**
     * Closes the running application with the application id.
     */
    public void closeApplication(String appId) {
        Application application = getRunningAppByAppId(appId);
        if (application != null) {
            close(application);
        }
    }

    /**
     * Closes the running applications with the application ids of the list.
     *
     * @param appIds the application ids (Strings).
     */
    public void closeGivenApplications(ArrayList appIds) {
        for (int i = 0; i < appIds.size(); i++) {
            closeApplication((String) appIds.get(i));
        }
    }

    /**
     * Closes every application that is active or in focus, except the call UI; the one in focus
     * last.
     */
    public void closeAllApplications() {
        closeApplications(false);
    }

    /**
     * Closes every application that is active or in focus, except the call UI and the XSI
     * applications.
     */
    public void closeAllNonXsiApplications() {
        closeApplications(true);
    }

    private void closeApplications(boolean keepXsi) {
        Application[] applications = getApplications();
        // from the back: the application in focus, in front, closes last and hands the focus on
        for (int i = applications.length - 1; i >= 0; i--) {
            Application application = applications[i];
            if ((application.isActive() || application.isInFocus()) && !"callui".equals(application.getShortName())
                    && !(keepXsi && application instanceof XsiApplicationIF)) {
                close(application);
            }
        }
    }

    /**
     * A component application closes itself (requestToClose); any other application becomes
     * inactive and goes to the back.
     */
    private void close(Application application) {
        notice("close", application.getShortName());
        if (application instanceof ComponentApplication) {
            ((ComponentApplication) application).requestToClose(
                    IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        } else {
            application.setActive(false, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
            application.lowerFully();
        }
    }

    /* Keys and the softkey bar */

    private final class Listener implements IKeypadListener, INavigationListener, IResourceListener {

        private KeyAction translateAction(cip.userio.KeyAction keyAction) {
            KeyAction result = null;
            if (keyAction == cip.userio.KeyAction.DOWN) {
                result = KeyAction.DOWN;
            } else if (keyAction == cip.userio.KeyAction.UP) {
                result = KeyAction.UP;
            } else if (keyAction == cip.userio.KeyAction.REPEAT) {
                result = KeyAction.REPEAT;
            } else if (keyAction == cip.userio.KeyAction.RELEASE) {
                result = KeyAction.RELEASE;
            } else if (keyAction == cip.userio.KeyAction.XSI) {
                result = KeyAction.XSI;
            }
            return result;
        }

        /**
         * Invokes the feature on the environment in focus, pointing an application feature at
         * that environment's feature listener first.
         */
        private void invoke(Feature feature, ApplicationEnvironment environment, cip.userio.KeyAction keyAction) {
            KeyAction action = translateAction(keyAction);
            if (feature == null || action == null) {
                return;
            }
            if (feature instanceof ApplicationFeature) {
                ((ApplicationFeature) feature).setListener(environment.getFeatureListener());
            }
            feature.invoke(Feature.getInvokeReason(action));
        }

        public void processKeyPadKey(cip.userio.KeyAction keyAction, cip.userio.KeypadKey key) {
            ApplicationEnvironment environment = getEnvironmentInFocus();
            if (environment != null && key != null && key.applicationKeypadKey != null) {
                invoke(environment.getKeypadFeature(key.applicationKeypadKey), environment, keyAction);
            }
        }

        private void navKey(NavigationKey key, cip.userio.KeyAction keyAction) {
            ApplicationEnvironment environment = getEnvironmentInFocus();
            if (environment != null) {
                invoke(environment.getNavigationFeature(key), environment, keyAction);
            }
        }

        public void navUp(cip.userio.KeyAction keyAction) {
            navKey(NavigationKey.UP, keyAction);
        }

        public void navDown(cip.userio.KeyAction keyAction) {
            navKey(NavigationKey.DOWN, keyAction);
        }

        public void navLeft(cip.userio.KeyAction keyAction) {
            navKey(NavigationKey.LEFT, keyAction);
        }

        public void navRight(cip.userio.KeyAction keyAction) {
            navKey(NavigationKey.RIGHT, keyAction);
        }

        public void navUpLeft(cip.userio.KeyAction keyAction) {
            navKey(NavigationKey.UP_LEFT, keyAction);
        }

        public void navUpRight(cip.userio.KeyAction keyAction) {
            navKey(NavigationKey.UP_RIGHT, keyAction);
        }

        public void navDownLeft(cip.userio.KeyAction keyAction) {
            navKey(NavigationKey.DOWN_LEFT, keyAction);
        }

        public void navDownRight(cip.userio.KeyAction keyAction) {
            navKey(NavigationKey.DOWN_RIGHT, keyAction);
        }

        public void navSelect(cip.userio.KeyAction keyAction) {
            navKey(NavigationKey.SELECT, keyAction);
        }

        public void navBack(cip.userio.KeyAction keyAction) {
            navKey(NavigationKey.BACK, keyAction);
        }

        public void resourceAdded(ResourceReservation reservation, Resource resource) {
        }

        public void resourceRemoved(ResourceReservation reservation, Resource resource) {
        }

        /**
         * Once the manager holds the softkey bar, the softkeys of the environment in focus are
         * shown.
         */
        public void reservationGranted(ResourceReservation reservation, Resource resource) {
            synchronized (getFocusChangeMutex()) {
                ApplicationEnvironment environment = getEnvironmentInFocus();
                if (environment instanceof SLApplicationEnvironment) {
                    softkeySetChanged((SLApplicationEnvironment) environment, true);
                }
            }
        }

        public void reservationRevoked(ResourceReservation reservation, Resource resource, boolean preempted) {
            reservation.yield();
        }
    }
}
