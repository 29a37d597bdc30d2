package cip.edge;

import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.sys.SystemManager;

/**
 * The sign-in application of remote access ("edge"): it shows the QR code login when the phone
 * has a camera (HEdgeAutoLoginModel), else the login by hand (HEdgeManualLoginModel). Edge opens
 * it and passes it the state of the sign-in.
 */
public class EdgeApp extends SLApplication {

    private static final String APPLICATION_ID = "edge";

    private final SLApplicationFeature feature = new SLApplicationFeature(PhraseTags.getPhraseText(5051), 2, true, 0,
            null, 0);

    private HEdgeManualLoginModel loginModel = null;

    protected boolean myAppLoad() {
        return true;
    }

    protected void myAppUnload() {
        loginModel = null;
    }

    protected String getApplicationId() {
        return APPLICATION_ID;
    }

    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }

    /**
     * Opening the application shows a new login screen, unless one is open.
     */
    protected void featureInvoked(Feature f, int reason) {
        if (!isActive() || loginModel == null) {
            createLoginModel();
        }
        raise();
    }

    private void createLoginModel() {
        loginModel = hasCamera() ? new HEdgeAutoLoginModel() : new HEdgeManualLoginModel();
        new SLComponentView(loginModel, new HEdgeFullDisplay(loginModel.getName()));
        if (theTaskContainer == null) {
            theTaskContainer = new OverviewModel(this, loginModel);
            overviewView = new OverviewView((OverviewModel) theTaskContainer, new SLFullDisplay(""));
            overviewModel = (OverviewModel) theTaskContainer;
            theTaskContainer.initialize();
        } else {
            overviewModel.setTopComponent(loginModel);
        }
    }

    /**
     * @return true if the phone has a camera shutter and a video service to scan with.
     */
    private static boolean hasCamera() {
        if (!Property.propertyExists("device.prefs.camerashutterstate")) {
            return false;
        }
        try {
            return SystemManager.getService(HEdgeAutoLoginModel.loadClass("cip.video.IVideoListener")) != null;
        } catch (NoClassDefFoundError e) {
            return false;
        }
    }

    /**
     * Passes the state of the sign-in (EdgeStateProperty) to the login screen.
     */
    void updateEdgeState(int state) {
        if (loginModel != null) {
            loginModel.updateEdgeState(state);
        }
    }

    protected void setHelpIds() {
    }

    public int getBundleId() {
        return 0;
    }

    protected Object getDynamicFeatureBundle() {
        return null;
    }
}
