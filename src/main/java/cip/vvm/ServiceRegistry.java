package cip.vvm;

import cip.callagent.CallAgent;
import cip.callagent.LineInfoIF;
import cip.vvm.data.UserPrefs;
import cip.vvm.data.phone.Phone;
import cip.vvm.log.Log;
import cip.vvm.services.FailoverService;
import cip.vvm.services.KeyPressHandlerService;
import cip.vvm.services.TimeoutService;
import cip.vvm.services.TuiRedirector;
import cip.vvm.threading.ThreadPool;
import cip.vvm.ui.serverproxy.VoicemailServerProxy;

/**
 * The services of the visual voicemail client, one of each: the application, the store on the
 * phone, the server (through the fail-over service), the threads and the user's choices.
 */
public final class ServiceRegistry {

    public static final String TAG = "ServiceRegistry";

    private static final ServiceRegistry instance = new ServiceRegistry();

    private VVMApplication application;
    private final Phone phone = new Phone();
    private final FailoverService failoverService = new FailoverService();
    private final TuiRedirector tuiRedirector = new TuiRedirector();
    private final ThreadPool midletThreadPool = new ThreadPool();
    private final UserPrefs userPrefs = new UserPrefs();
    private final KeyPressHandlerService keyPressHandlerService = new KeyPressHandlerService();
    private final TimeoutService timeoutService = new TimeoutService();
    private boolean signOutOnExit = false;

    private ServiceRegistry() {
    }

    public static ServiceRegistry get() {
        return instance;
    }

    public synchronized VVMApplication getApplication() {
        return application;
    }

    synchronized void setApplication(VVMApplication application) {
        this.application = application;
    }

    public Phone getPhone() {
        return phone;
    }

    public FailoverService getFailoverService() {
        return failoverService;
    }

    public VoicemailServerProxy getVoicemailServerProxy() {
        return failoverService.getVoicemailServerProxy();
    }

    public TuiRedirector getTuiRedirector() {
        return tuiRedirector;
    }

    public ThreadPool getMidletThreadPool() {
        return midletThreadPool;
    }

    public UserPrefs getUserPrefs() {
        return userPrefs;
    }

    public KeyPressHandlerService getKeyPressHandlerService() {
        return keyPressHandlerService;
    }

    public TimeoutService getTimeoutService() {
        return timeoutService;
    }

    /**
     * @param signOutOnExit whether leaving the client logs the user out of the server.
     */
    public synchronized void setSignOutOnExit(boolean signOutOnExit) {
        this.signOutOnExit = signOutOnExit;
    }

    public synchronized boolean isSignOutOnExit() {
        return signOutOnExit;
    }

    /**
     * @return whether the server is a Unity Connection server: as stored on the phone, else as
     *         configured.
     */
    public boolean isServerUnityCxnSetInRecordStore() {
        if (phone.getCachedVMServerAppProperty() == null) {
            return cip.vvm.appproperties.CallControlProperties.VMSERVER_IS_UNITY_CONNECTION;
        }
        return phone.isServerUnityCxn();
    }

    /**
     * Checks after a login whether the extension is a line of this phone (the trap call and the
     * call backs are made on the phone's lines).
     *
     * @return whether a line of the phone has the extension.
     */
    public boolean checkLoginLine(String extension) {
        LineInfoIF[] lines = CallAgent.getInstance() == null ? null : CallAgent.getInstance().getAllLines();
        for (int i = 0; lines != null && i < lines.length; i++) {
            if (lines[i] != null && extension.equals(lines[i].getLineFeature().getDn())) {
                return true;
            }
        }
        Log.d(TAG, "checkLoginLine() extension " + extension + " is no line of this phone");
        return false;
    }
}
