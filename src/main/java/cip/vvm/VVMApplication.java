package cip.vvm;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.vvm.log.Log;
import cip.vvm.ui.LoginHandler;

/**
 * The visual voicemail client (application id Cisco/VisualVoiceMail, the id of its entry in the
 * application lists). Launched, it logs in with the stored login or shows the login screen; its
 * screens are the root of its task (setAsRoot) and the dialogs over them (appendToTail).
 */
public class VVMApplication extends SLApplication {

    public static final String TAG = "VVMApplication";

    public static final String APPLICATION_ID = "Cisco/VisualVoiceMail";

    private volatile boolean appExiting = false;

    private final SLApplicationFeature feature =
        new SLApplicationFeature(PhraseTags.getPhraseText(7072), 2, true, 0, null, 0);

    protected boolean myAppLoad() {
        ServiceRegistry.get().setApplication(this);
        if (theTaskContainer == null) {
            overviewModel = new OverviewModel(this, null);
            overviewView = new OverviewView(overviewModel, new SLFullDisplay(""));
            theTaskContainer = overviewModel;
            theTaskContainer.initialize();
        }
        return true;
    }

    protected void myAppUnload() {
        ServiceRegistry.get().getTimeoutService().stopTimeout();
    }

    protected String getResourceName() {
        return null;
    }

    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }

    protected String getApplicationId() {
        return APPLICATION_ID;
    }

    protected void setHelpIds() {
    }

    protected Object getDynamicFeatureBundle() {
        return null;
    }

    public int getBundleId() {
        return 0;
    }

    /**
     * A launch of an inactive client logs in with the stored login, else shows the login screen.
     */
    protected void featureInvoked(Feature feature, int actionType) {
        if (!isActive()) {
            appExiting = false;
            LoginHandler.loginOrGotoLoginScreen(false);
        }
        raise();
    }

    /**
     * @return whether the client is being left.
     */
    public boolean isAppExiting() {
        return appExiting;
    }

    /**
     * Makes the screen the root of the task, in place of the screens shown.
     */
    public void setAsRoot(SLComponentModel model) {
        if (model.getView() == null) {
            new SLComponentView(model, new SLFullDisplay(""));
        }
        overviewModel.setTopComponent(model);
    }

    /**
     * Opens the screen over the last screen shown; with none, it becomes the root.
     */
    public void appendToTail(SLComponentModel model) {
        SLComponentModel tail = overviewModel.topComponent;
        if (tail == null) {
            setAsRoot(model);
            return;
        }
        Object[] children = tail.getChildrenObjects();
        while (children != null && children.length > 0) {
            tail = (SLComponentModel) children[children.length - 1];
            children = tail.getChildrenObjects();
        }
        tail.addChild(model);
        tail.openChild(model.getName());
    }

    /**
     * Leaves the client and ends its session, so that opened again it starts as at its first
     * opening; the user is logged out of the server first when asked to on exit.
     */
    public void exitApp() {
        appExiting = true;
        ServiceRegistry registry = ServiceRegistry.get();
        if (registry.isSignOutOnExit() && registry.getFailoverService().getVoicemailServerProxy_noNullCheck() != null
            && registry.getFailoverService().getVoicemailServerProxy_noNullCheck().isUserLoggedIn()) {
            Log.d(TAG, "exitApp() signing out");
            registry.getFailoverService().getVoicemailServerProxy_noNullCheck().logout();
        }
        registry.getTimeoutService().stopTimeout();
        registry.getFailoverService().endSession();
        requestToClose(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
    }
}
