package cip.vpn;

import cip.app.ApplicationEnvironment;
import cip.app.ApplicationManager;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.comp.Component;
import cip.comp.ComponentApplication;
import cip.comp.ComponentController;
import cip.comp.GuiControl;
import cip.comp.TaskComponent;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.go4.MenuView;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * The VPN client application ("vpn"). It drives the VPN state machine (VpnStateHandler) from the
 * VPN mode the user sets (device.vpn.mode) and from the state of the native VPN client, asks for
 * the credentials on its login screen (VpnLogin), retries a failed connection with the same
 * concentrator and then with the next ones of the VPN group, shows the connecting, retry and
 * connected toasts, and serves IVpn.
 */
public class Vpn extends ComponentApplication implements IVpn, IPropertyListener, ITimerListener {

    /** The login screen asks for the user name and the password. */
    static final int USERNAME_PASSWORD_SCREEN = 0;
    /** The login screen asks for the password only. */
    static final int PASSWORD_SCREEN = 1;

    /** The request of the settings screens (IVpn.vpnUIRequestResponse) that clears the credentials. */
    private static final int UI_REQUEST_CLEAR_CREDENTIALS = 2;

    /** Attempts with one concentrator before the next one is tried. */
    private static final int MAX_RETRIES_WITH_SAME_URL = 2;

    /** How often the state of the native client is read while connecting or connected (ms). */
    private static final long POLL_INTERVAL = 1000L;

    private static final String APPLICATION_ID = "vpn";

    private static Vpn instance = null;

    /** The native VPN client. */
    static VpnJni vpnJni = new VpnJni();

    /** The concentrator addresses of the VPN group (device.settings.config.vpngroup.address1..3). */
    static List vpnUrlList = new Vector();

    static int numRetriesWithSameUrl = 0;
    static int currentConcentrator = 0;
    static int numConcentratorsTried = 0;
    static Date connectDate = null;
    static boolean userInitiateCancel = false;
    static boolean certFailure = false;
    static boolean heldOffConfigDownload = false;
    static INotifier notifier;
    static SLNotification vpnConnectedToast;

    private static boolean retryConnection = false;
    private static SLNotification currentToast = null;

    private SLApplicationFeature appFeature;
    private IPropertyListener.Proxy propertyProxy;
    private ITimerListener.Proxy timerProxy;
    private Timer pollTimer = null;
    private long attemptStart = 0L;
    private TaskComponent theTask;
    private Component loginScreen = null;

    public Vpn() {
        instance = this;
    }

    /**
     * @return the VPN application, or null while it is not loaded.
     */
    public static Vpn getInstance() {
        return instance;
    }

    /**
     * The data of a login screen: which screen (USERNAME_PASSWORD_SCREEN or PASSWORD_SCREEN) and
     * the application it belongs to.
     */
    public static final class VpnObject {
        private final int screen;
        private final Vpn vpn;

        VpnObject(int screen, Vpn vpn) {
            this.screen = screen;
            this.vpn = vpn;
        }

        public int getScreen() {
            return screen;
        }

        public Vpn getVpn() {
            return vpn;
        }
    }

    // ----------------------------------------------------------------- state

    public static void setRetryConnection(boolean retry) {
        retryConnection = retry;
    }

    /**
     * @return true if the next connect is a retry after a failed one.
     */
    public static boolean retryConnection() {
        return retryConnection;
    }

    /**
     * @return true if the configuration names a VPN group (device.settings.vpn.configured).
     */
    public static boolean isVpnConfigured() {
        return Property.propertyExists("device.settings.vpn.configured")
                && ((BooleanProperty) Property.getProperty("device.settings.vpn.configured")).getValue();
    }

    /**
     * @return true if the tunnel is up.
     */
    public static boolean isConnected() {
        return VpnStateProperty.isVpnConnected();
    }

    private static boolean isVpnEnabled() {
        return Property.propertyExists("device.vpn.mode")
                && ((BooleanProperty) Property.getProperty("device.vpn.mode")).getValue();
    }

    /**
     * @return true if the VPN is enabled and its group names a concentrator.
     */
    private static boolean canConnect() {
        return isVpnEnabled() && isVpnConfigured() && !vpnUrlList.isEmpty();
    }

    private static int getVpnState() {
        return ((IntegerProperty) Property.getProperty(VpnStateProperty.PROPERTY_NAME)).getValue();
    }

    // ----------------------------------------------------------------- toasts

    public static synchronized void stopToast() {
        if (currentToast != null && notifier != null) {
            notifier.hideToastNotification(currentToast);
        }
        currentToast = null;
    }

    public static void startRetryToast() {
        showToast(new SLNotification(1, 0, PhraseTags.getPhraseText(1127), PhraseTags.getPhraseText(1133), 0));
    }

    public static void startConnectingToast() {
        showToast(new SLNotification(1, 0, PhraseTags.getPhraseText(1126), PhraseTags.getPhraseText(1133), 0));
    }

    private static synchronized void showToast(SLNotification toast) {
        currentToast = toast;
        if (notifier != null) {
            notifier.startToastNotification(toast);
        }
    }

    // ----------------------------------------------------------------- IVpn

    public int getVpnClientMode() {
        return isVpnEnabled() ? VPN_CLIENT_MODE_ENABLED : VPN_CLIENT_MODE_DISABLED;
    }

    public void vpnUIRequestResponse(int request) {
        if (request == UI_REQUEST_CLEAR_CREDENTIALS) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "vpnUIRequestResponse", "clear VPN credentials");
            PropertyHelper.commitStringProperty("device.vpn.username", "");
            ((StringProperty) Property.getProperty("device.passwd")).setValue("");
        }
    }

    // ----------------------------------------------------------------- module

    protected boolean onPreload() {
        boolean ready = super.onPreload();
        if (ready) {
            if (!Property.propertyExists(VpnStateProperty.PROPERTY_NAME)) {
                Property.addProperty(VpnStateProperty.PROPERTY_NAME, new VpnStateProperty());
            }
            PropertyHelper.createBooleanProperty("device.vpn.mode", false, false, true);
            PropertyHelper.createStringProperty("device.vpn.username", "", false, true);
            PropertyHelper.createStringProperty("device.passwd", "", false, false);
            SystemManager.registerService(IVpn.class, this);
        }
        return ready;
    }

    /** Answers IVpn, the service it registers at preload, with itself. */
    public Interface getInterface(Class iface) {
        if (iface.equals(IVpn.class)) {
            return this;
        }
        return super.getInterface(iface);
    }

    protected boolean onApplicationLoad() {
        Service notifierService = SystemManager.getService(INotifier.class);
        notifier = notifierService == null ? null : (INotifier) notifierService.getInterface(INotifier.class);
        vpnConnectedToast = new SLNotification(1, 3000, PhraseTags.getPhraseText(1128), PhraseTags.getPhraseText(1133), 0);

        MenuModel topModel = new MenuModel(APPLICATION_ID, new MenuItems(APPLICATION_ID), "", null, null);
        theTask = new TaskComponent(topModel, new MenuView(new GuiControl()), new ComponentController(APPLICATION_ID),
                this, DrawInfo.drawInfo);
        theTask.initialize();

        propertyProxy = (IPropertyListener.Proxy) getQueueManager().createProxy(new IPropertyListener.Dispatcher(this),
                IPropertyListener.FAMILY);
        timerProxy = (ITimerListener.Proxy) getQueueManager().createProxy(new ITimerListener.Dispatcher(this),
                ITimerListener.FAMILY);
        SystemManager.getPropertyManager().addListener(propertyProxy, "device.vpn.mode");
        for (int i = 1; i <= 3; i++) {
            if (Property.propertyExists("device.settings.config.vpngroup.address" + i)) {
                SystemManager.getPropertyManager().addListener(propertyProxy, "device.settings.config.vpngroup.address" + i);
            }
        }
        updateUrlList();

        appFeature = new SLApplicationFeature(PhraseTags.getPhraseText(1133), 2, true, 0, null, 0);
        // A launch of the application reaches featureInvoked through featureSink on the application's thread.
        appFeature.setListener((IFeatureListener.Proxy) getQueueManager().createProxy(featureSink, IFeatureListener.FAMILY));
        ApplicationManager manager = SystemManager.getApplicationManager();
        if (manager instanceof SLApplicationManager) {
            ((SLApplicationManager) manager).appRegister(APPLICATION_ID, appFeature);
        }

        // A VPN enabled before the start connects now.
        if (canConnect()) {
            VpnStateHandler.handleVPN_ENABLED_STATE();
            startPolling();
        }
        return true;
    }

    protected void onApplicationUnload() {
        ApplicationManager manager = SystemManager.getApplicationManager();
        if (manager instanceof SLApplicationManager) {
            ((SLApplicationManager) manager).appUnregister(APPLICATION_ID);
        }
        stopPolling();
        stopToast();
        SystemManager.getPropertyManager().removeListener(propertyProxy, "device.vpn.mode");
        for (int i = 1; i <= 3; i++) {
            if (Property.propertyExists("device.settings.config.vpngroup.address" + i)) {
                SystemManager.getPropertyManager().removeListener(propertyProxy, "device.settings.config.vpngroup.address" + i);
            }
        }
        getQueueManager().removeProxy(propertyProxy);
        getQueueManager().removeProxy(timerProxy);
        getQueueManager().removeProxy((IFeatureListener.Proxy) appFeature.getListener());
        SystemManager.unregisterService(IVpn.class);
        theTask.disposeHierarchy();
        instance = null;
        super.onApplicationUnload();
    }

    /**
     * Feature messages go to the application for its own feature, to the login screen otherwise.
     */
    public MessageSink getGlobalSink(MessageFamily family) {
        if (family.equals(IFeatureListener.FAMILY)) {
            return featureSink;
        }
        return super.getGlobalSink(family);
    }

    private final MessageSink featureSink = new MessageSink() {
        public void sinkMessage(final Message message) {
            IFeatureListener.Dispatcher.sinkMessage(new IFeatureListener() {
                public void featureInvoked(Feature feature, int reason) {
                    if (feature == appFeature) {
                        Vpn.this.featureInvoked(feature, reason);
                    } else {
                        theTask.sinkMessage(message);
                    }
                }
            }, message);
        }
    };

    /**
     * Launching the application shows the login screen that waits for the user, or starts
     * connecting when the VPN is enabled and idle.
     */
    protected void featureInvoked(Feature feature, int reason) {
        if (loginScreen != null) {
            raise();
        } else if (canConnect() && getVpnState() == VpnStateProperty.ENABLED) {
            VpnStateHandler.handleVPN_ENABLED_STATE();
            startPolling();
        }
    }

    protected void onGotFocus(ApplicationEnvironment environment) {
        theTask.resumeApp();
        if (!isActive()) {
            setActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);
        }
    }

    protected void onLostFocus(ApplicationEnvironment environment, boolean closing) {
        boolean shown = theTask.theFocusComponent != null;
        theTask.pauseApp();
        if (closing) {
            setActive(false, closeCause);
        }
        if (shown) {
            loseFocusComplete();
        }
    }

    protected void onMinimized(ApplicationEnvironment environment) {
        theTask.minimizeApp();
    }

    protected void setHelpIds() {
    }

    protected Object getDynamicFeatureBundle() {
        return DrawInfo.drawInfo.getDynamicFeatureBundle();
    }

    public int getBundleId() {
        return DrawInfo.drawInfo.getBundleId();
    }

    // ----------------------------------------------------------------- screens

    public void displayUsernameAndPasswordScreen() {
        displayLoginScreen(USERNAME_PASSWORD_SCREEN);
    }

    public void displayPasswordScreen() {
        displayLoginScreen(PASSWORD_SCREEN);
    }

    private synchronized void displayLoginScreen(int screen) {
        removeLoginScreen();
        MenuItem item = new MenuItem(PhraseTags.getPhraseText(1133), new VpnObject(screen, this), VpnLogin.class, "",
                DrawInfo.drawInfo);
        item.setComponentUsesItemDisplay(false);
        loginScreen = item.getItemComponent(theTask.getApplicationProxy());
        theTask.getModel().addChild(loginScreen);
        theTask.getModel().openChild(loginScreen.getName());
        // the display wakes up for the login (device.vpn.login)
        if (Property.propertyExists("device.vpn.login")) {
            IntegerProperty login = (IntegerProperty) Property.getProperty("device.vpn.login");
            login.setValue(login.getValue() + 1);
        }
        raise();
    }

    /**
     * Takes the login screen down and the application to the back.
     */
    public synchronized void requestClearUIScreen() {
        removeLoginScreen();
        if (isInFocus()) {
            lower();
        }
    }

    private void removeLoginScreen() {
        if (loginScreen != null) {
            Component screen = loginScreen;
            loginScreen = null;
            theTask.getModel().removeChild(screen);
        }
        VpnLoginModel.connectingScreenShowing = false;
    }

    /**
     * The user left the login screen: a connect under way stops, and the VPN stays enabled
     * without a tunnel.
     */
    void loginCanceled(boolean connecting) {
        if (connecting) {
            userInitiateCancel = true;
            vpnJni.controlVpnClientTunnel(0);
            stopToast();
        }
        ((IntegerProperty) Property.getProperty(VpnStateProperty.PROPERTY_NAME)).setValue(VpnStateProperty.ENABLED);
        requestClearUIScreen();
    }

    /**
     * The user signed in on the login screen.
     */
    void loginSubmitted() {
        userInitiateCancel = false;
        VpnStateHandler.handleVPN_CONNECTING_STATE();
        startPolling();
    }

    // ----------------------------------------------------------------- events

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

    public void propertyChanged(Property property) {
        String name = property.getName();
        if (name.equals("device.vpn.mode")) {
            if (isVpnEnabled()) {
                if (!canConnect()) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "propertyChanged", "VPN enabled but not configured");
                    return;
                }
                userInitiateCancel = false;
                VpnStateHandler.handleVPN_ENABLED_STATE();
                startPolling();
            } else {
                stopPolling();
                userInitiateCancel = true;
                vpnJni.controlVpnClientTunnel(0);
                stopToast();
                requestClearUIScreen();
                VpnStateHandler.handleVPN_IDLE_STATE();
            }
        } else if (name.startsWith("device.settings.config.vpngroup.address")) {
            updateUrlList();
        }
    }

    private static synchronized void updateUrlList() {
        vpnUrlList.clear();
        for (int i = 1; i <= 3; i++) {
            String name = "device.settings.config.vpngroup.address" + i;
            if (Property.propertyExists(name)) {
                String address = ((StringProperty) Property.getProperty(name)).getValue();
                if (address != null && address.trim().length() > 0) {
                    vpnUrlList.add(address.trim());
                }
            }
        }
        if (currentConcentrator >= vpnUrlList.size()) {
            currentConcentrator = 0;
        }
    }

    private synchronized void startPolling() {
        attemptStart = System.currentTimeMillis();
        if (pollTimer == null) {
            pollTimer = new Timer(timerProxy, POLL_INTERVAL, "VpnClientState");
        }
    }

    private synchronized void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Follows the native client: a tunnel that came up is connected, a connect that failed or
     * took longer than the fail-connect time is retried, a tunnel that went down connects again.
     */
    public void timerFired(Timer timer) {
        int state = getVpnState();
        int clientState = vpnJni.getVpnClientState();
        if (state == VpnStateProperty.CONNECTING) {
            if (clientState == VpnStateProperty.CONNECTED) {
                VpnStateHandler.handleVPN_CONNECTED_STATE();
            } else if (clientState != VpnStateProperty.CONNECTING || attemptTimedOut()) {
                vpnJni.controlVpnClientTunnel(0);
                connectFailed();
            }
        } else if (state == VpnStateProperty.CONNECTED) {
            if (clientState != VpnStateProperty.CONNECTED) {
                TraceDefaults.traceInterface.warn(getClass().getName(), "timerFired", "VPN tunnel lost");
                setRetryConnection(true);
                VpnStateHandler.handleVPN_ENABLED_STATE();
                attemptStart = System.currentTimeMillis();
            }
        } else if (state != VpnStateProperty.COLLECTING_AUTH) {
            stopPolling();
        }
    }

    public void timerCanceled(Timer timer) {
    }

    private boolean attemptTimedOut() {
        String name = "device.settings.config.vpngroup.failconnecttime";
        if (!Property.propertyExists(name)) {
            return false;
        }
        int seconds = ((IntegerProperty) Property.getProperty(name)).getValue();
        return seconds > 0 && System.currentTimeMillis() - attemptStart > seconds * 1000L;
    }

    /**
     * A connect failed: it is tried again with the same concentrator, then with the next ones;
     * when every concentrator failed the VPN stays enabled without a tunnel.
     */
    private void connectFailed() {
        numRetriesWithSameUrl++;
        if (numRetriesWithSameUrl < MAX_RETRIES_WITH_SAME_URL) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "connectFailed", "retry " + vpnUrlList.get(currentConcentrator));
        } else if (numConcentratorsTried + 1 < vpnUrlList.size()) {
            numConcentratorsTried++;
            currentConcentrator = (currentConcentrator + 1) % vpnUrlList.size();
            numRetriesWithSameUrl = 0;
            TraceDefaults.traceInterface.notice(getClass().getName(), "connectFailed", "next concentrator " + vpnUrlList.get(currentConcentrator));
            vpnJni.setVpnClientUrl((String) vpnUrlList.get(currentConcentrator));
            vpnJni.saveVpnClientConfiguration();
        } else {
            TraceDefaults.traceInterface.warn(getClass().getName(), "connectFailed", "no concentrator reached");
            stopPolling();
            stopToast();
            showToast(new SLNotification(1, 5000, PhraseTags.getPhraseText(1129), PhraseTags.getPhraseText(1133), 0));
            requestClearUIScreen();
            ((IntegerProperty) Property.getProperty(VpnStateProperty.PROPERTY_NAME)).setValue(VpnStateProperty.ENABLED);
            return;
        }
        setRetryConnection(true);
        attemptStart = System.currentTimeMillis();
        VpnStateHandler.handleVPN_CONNECTING_STATE();
    }
}
