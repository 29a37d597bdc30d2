package cip.app;

import cip.sys.SystemManager;

/**
 * The application feature of an SL application: the feature that launches the application. The
 * application registers it under its application id with the SLApplicationManager (appRegister),
 * which hands it to the ISLAppsListeners; a launch request for the id invokes it (invokeApp) and
 * a close request closes the application (closeApp).
 */
public class SLApplicationFeature extends ApplicationFeature {

    /**
     * The application id the feature is registered under, null until it is registered.
     */
    private String appId;

    /**
     * @param label the label shown for it.
     * @param invocationFlags the key edges it is invoked on (see Feature).
     * @param enabled whether it is enabled.
     * @param state the id of its State, 0 for none.
     * @param data the data it carries.
     * @param helpIndex its help index.
     */
    public SLApplicationFeature(String label, int invocationFlags, boolean enabled, int state, Object data,
            int helpIndex) {
        super(label, invocationFlags, enabled, state, data, helpIndex);
    }

    /**
     * Launches the application: its listener is told of an invocation with the launch reason,
     * whatever key edges the feature is invoked on.
     *
     * @param reason why the application is launched.
     */
    public void invokeApp(int reason) {
        onInvoke(reason);
    }

    /**
     * Closes the application the feature is registered for.
     */
    public void closeApp() {
        ApplicationManager manager = SystemManager.getApplicationManager();
        if (appId != null && manager instanceof SLApplicationManager) {
            ((SLApplicationManager) manager).closeApplication(appId);
        }
    }

    /**
     * Returns the application id the feature is registered under, or null.
     */
    public String getAppId() {
        return appId;
    }

    final void setAppId(String appId) {
        this.appId = appId;
    }
}
