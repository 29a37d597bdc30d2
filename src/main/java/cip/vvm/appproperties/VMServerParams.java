package cip.vvm.appproperties;

import cip.vvm.VVMApplication;

/**
 * The parameters of the connection to the voicemail server: the application using it, the server
 * in use (its URL; fail-over changes it) and whether it is a Unity Connection server.
 */
public class VMServerParams {

    private final VVMApplication application;
    private String host;
    private final boolean unityConnection;

    public VMServerParams(VVMApplication application, String host, boolean unityConnection) {
        this.application = application;
        this.host = host == null ? "" : host;
        this.unityConnection = unityConnection;
    }

    public VVMApplication getApplication() {
        return application;
    }

    /**
     * @return the URL of the server in use.
     */
    public synchronized String getHost() {
        return host;
    }

    public synchronized void setHost(String host) {
        this.host = host == null ? "" : host;
    }

    public boolean isUnityConnection() {
        return unityConnection;
    }
}
