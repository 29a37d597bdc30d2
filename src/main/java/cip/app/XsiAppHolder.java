package cip.app;

import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.srvc.FullDisplayFactory;
import cip.srvc.Uri;
import cip.srvc.XsiModel;
import cip.srvc.XsiOverviewModel;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XsiApplication;

/**
 * The application that runs one XSI application of the application lists (XsiAppData) or one
 * pushed object that names its application: the SLApplicationManager loads one for each launch
 * request, named by the entry's module name. Its application feature is registered under the
 * entry's application id; invoking it shows the object it carries, or else the entry's URL.
 * Once closed, the application is unloaded.
 */
public class XsiAppHolder extends XsiApplication {

    /** The list entry the application runs. */
    private ApplicationDataIF appData;

    private SLApplicationFeature feature;

    /**
     * Takes the list entry the manager loads the application for.
     */
    protected boolean onPreload() {
        ApplicationManager manager = SystemManager.getApplicationManager();
        if (manager instanceof SLApplicationManager) {
            appData = ((SLApplicationManager) manager).getLaunchAppData(getShortName());
        }
        if (appData == null) {
            appData = ApplicationDataIF.BLANK_DATA;
        }
        feature = new SLApplicationFeature(appData.getDisplayName(), 2, true, 0, null, 0);
        setAppData(appData);
        setExternalAppId((appData instanceof XsiAppData) ? ((XsiAppData) appData).getExternalAppId() : "");
        return super.onPreload();
    }

    protected boolean myAppLoad() {
        theTaskContainer = new XsiOverviewModel(this, null);
        overviewView = new OverviewView((OverviewModel) theTaskContainer, new SLFullDisplay(""));
        overviewModel = (XsiOverviewModel) theTaskContainer;
        theTaskContainer.initialize();
        return true;
    }

    protected void myAppUnload() {
    }

    /**
     * Shows the object the feature carries (a displayable object), or else the URL of the entry.
     * An active application hands a pushed object to the page it shows.
     */
    public void featureInvoked(Feature feature, int reason) {
        Object data = feature.getData();
        if (!isActive()) {
            overviewModel.activateInForeground(true);
            Object content = (data instanceof XmlDisplayableObject) ? data : Uri.createUri(getUrl());
            XsiModel model = new XsiModel(content);
            SLFullDisplay display = FullDisplayFactory.createFullDisplay(content, model,
                    overviewModel.getApplicationProxy());
            new SLComponentView(model, display);
            overviewModel.setTopComponent(model);
        } else if (data instanceof XmlDisplayableObject && theTaskContainer.theFocusModel instanceof XsiModel) {
            if (!isExternalAppIdSet()) {
                // an object sent to this application by its id is its own, as its first page would be
                setExternalAppId(((XmlDisplayableObject) data).getAppId());
            }
            ((XsiModel) theTaskContainer.theFocusModel).xmlPushed((XmlDocument) data);
        }
        if (!isInFocus()) {
            raise();
        }
    }

    /**
     * Returns the URL of the entry ("" if it has none).
     */
    private String getUrl() {
        return (appData instanceof XsiAppData) ? ((XsiAppData) appData).getUrl() : "";
    }

    /**
     * Pauses the pages; when the application is closing it is deactivated and then unloaded.
     */
    protected void onLostFocus(ApplicationEnvironment environment, boolean pendingClose) {
        theTaskContainer.disableFeatures();
        if (pendingClose) {
            lowerFully();
            overviewModel.deactivated();
            overviewView.deactivated();
            setActive(false, closeCause);
            theTaskContainer.closeApp();
            SystemManager.getApplicationManager().unloadDynamicApp(appData);
        } else {
            theTaskContainer.pauseApp();
        }
    }

    /**
     * The URI that starts the application: none, it is started by its launch request.
     */
    protected String getInitUri() {
        return "";
    }

    protected String getApplicationId() {
        return appData.getApplicationId();
    }

    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }

    protected Object getDynamicFeatureBundle() {
        return null;
    }

    public int getBundleId() {
        return 0;
    }

    protected void setHelpIds() {
    }

    protected String getResourceName() {
        return null;
    }
}
