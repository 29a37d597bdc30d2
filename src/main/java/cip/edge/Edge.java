package cip.edge;

import cip.app.Application;
import cip.app.ApplicationManager;
import cip.app.BuiltInAppFactory;
import cip.app.INotifier;
import cip.app.SLApplicationManager;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.Module;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * The remote access (Edge/Huron) module. It creates the notifier properties of the Edge gateway,
 * follows the Edge properties with an EdgePropertyListener, opens the sign-in application
 * (EdgeApp, "edge") when the phone must sign in, passes the sign-in state to its login screen
 * and shows the connecting and error toasts.
 */
public class Edge extends Module {

    /** The value of device.settings.edge.notify while the gateway reports no error. */
    public static final int EDGE_NOTIFIER_NO_NOTIFIER = 0;

    /** notify: the gateway reported an error, the user signs in again. */
    private static final int NOTIFY_GATEWAY_ERROR = 1;

    /** startEdgeToast: the sign-in failed. */
    private static final int TOAST_ERROR = 0;
    /** startEdgeToast: the phone is connecting. */
    private static final int TOAST_CONNECTING = 1;

    private static final String APPLICATION_ID = "edge";

    /** The properties the EdgePropertyListener follows. */
    private static final String[] LISTENED_PROPERTIES = {"device.settings.fullyregistered",
        DeviceAccessModeProperty.PROPERTY_NAME, EdgeStateProperty.PROPERTY_NAME,
        "device.settings.config.edge.pwdpersistent", "device.settings.istftpavailable", "device.settings.edge.notify",
        "device.settings.hedge.notify"};

    private static Edge instance = null;

    private IPropertyListener.Proxy propertyProxy;
    private INotifier notifier;
    private SLNotification toast = null;

    /**
     * @return the Edge module, or null while it is not loaded.
     */
    public static Edge getInstance() {
        return instance;
    }

    protected boolean onPreload() {
        if (!Property.propertyExists("device.settings.edge.notify")) {
            Property.addProperty("device.settings.edge.notify", new IntegerProperty(EDGE_NOTIFIER_NO_NOTIFIER));
        }
        if (!Property.propertyExists("device.settings.hedge.notify")) {
            Property.addProperty("device.settings.hedge.notify", new HEdgeNotifyProperty());
        }
        if (!Property.propertyExists(EdgeStateProperty.PROPERTY_NAME)) {
            Property.addProperty(EdgeStateProperty.PROPERTY_NAME, new EdgeStateProperty());
        }
        if (!Property.propertyExists(DeviceAccessModeProperty.PROPERTY_NAME)) {
            Property.addProperty(DeviceAccessModeProperty.PROPERTY_NAME, new DeviceAccessModeProperty(), true);
        }
        return true;
    }

    protected boolean onLoad() {
        Service notifierService = SystemManager.getService(INotifier.class);
        notifier = notifierService == null ? null : (INotifier) notifierService.getInterface(INotifier.class);
        propertyProxy = (IPropertyListener.Proxy) getQueueManager().createProxy(
                new IPropertyListener.Dispatcher(new EdgePropertyListener()), IPropertyListener.FAMILY);
        for (int i = 0; i < LISTENED_PROPERTIES.length; i++) {
            if (Property.propertyExists(LISTENED_PROPERTIES[i])) {
                SystemManager.getPropertyManager().addListener(propertyProxy, LISTENED_PROPERTIES[i]);
            }
        }
        instance = this;
        // detect on-prem or off-prem (Edge/Huron) network at the start
        EdgeUtilities.probeEdge();
        return true;
    }

    protected void onUnload() {
        instance = null;
        for (int i = 0; i < LISTENED_PROPERTIES.length; i++) {
            if (Property.propertyExists(LISTENED_PROPERTIES[i])) {
                SystemManager.getPropertyManager().removeListener(propertyProxy, LISTENED_PROPERTIES[i]);
            }
        }
        getQueueManager().removeProxy(propertyProxy);
        stopToast();
        unloaded();
    }

    // ----------------------------------------------------------------- sign-in application

    private EdgeApp getEdgeApp() {
        ApplicationManager manager = SystemManager.getApplicationManager();
        if (manager instanceof SLApplicationManager) {
            Application app = ((SLApplicationManager) manager).getRunningAppByAppId(APPLICATION_ID);
            if (app instanceof EdgeApp) {
                return (EdgeApp) app;
            }
        }
        return null;
    }

    private void launchEdgeApp() {
        SystemManager.getApplicationManager().appLaunchRequest(BuiltInAppFactory.createAppData(APPLICATION_ID), 1);
    }

    /**
     * Opens the sign-in window for the activation code or the service domain.
     */
    public void openModeSelectionWindow() {
        EdgeUtilities.notice("[Edge] open the activation code / service domain sign-in");
        launchEdgeApp();
    }

    /**
     * Opens the sign-in window of the Edge service (user name and password).
     */
    public void openEdge() {
        EdgeUtilities.notice("[Edge] open the Edge sign-in");
        launchEdgeApp();
    }

    /**
     * Closes the sign-in application if it runs.
     */
    public void closeEdgeApp() {
        ApplicationManager manager = SystemManager.getApplicationManager();
        if (getEdgeApp() != null && manager instanceof SLApplicationManager) {
            ((SLApplicationManager) manager).closeApplication(APPLICATION_ID);
        }
    }

    /**
     * @return true while the sign-in window is open.
     */
    public boolean isLoginWindowRunning() {
        EdgeApp app = getEdgeApp();
        return app != null && app.isActive();
    }

    /**
     * Passes the state of the sign-in (EdgeStateProperty) to the open sign-in window.
     */
    public void updateEdgeState(int state) {
        EdgeApp app = getEdgeApp();
        if (app != null) {
            app.updateEdgeState(state);
        }
    }

    /**
     * The gateway reported an error (NOTIFY_GATEWAY_ERROR): the user is asked to sign in again.
     */
    public void notify(int type) {
        EdgeUtilities.notice("[Edge] notify " + type);
        if (type == NOTIFY_GATEWAY_ERROR && !isLoginWindowRunning()) {
            if (EdgeUtilities.isInEdgeMode()) {
                openEdge();
            } else {
                openModeSelectionWindow();
            }
        }
    }

    // ----------------------------------------------------------------- toasts

    /**
     * Shows the connecting toast (TOAST_CONNECTING) or the error of the last sign-in (TOAST_ERROR).
     */
    public synchronized void startEdgeToast(int type) {
        stopToast();
        if (notifier == null) {
            return;
        }
        if (type == TOAST_CONNECTING) {
            toast = new SLNotification(1, 0, PhraseTags.getPhraseText(5086), PhraseTags.getPhraseText(5051), 0);
        } else if (type == TOAST_ERROR && HEdgeProvider.isErrorMsg(HEdgeProvider.getHedgeErrorMsg())) {
            toast = new SLNotification(1, 5000, HEdgeProvider.getHedgeErrorMsg(), PhraseTags.getPhraseText(5051), 0);
        }
        if (toast != null) {
            notifier.startToastNotification(toast);
        }
    }

    private synchronized void stopToast() {
        if (toast != null && notifier != null) {
            notifier.hideToastNotification(toast);
        }
        toast = null;
    }
}
