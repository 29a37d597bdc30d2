package cip.msg;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.LaunchMenuApp;
import cip.go4.LaunchMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.l10n.PhraseTags;
import cip.srvc.ServicesUrl;

import java.util.List;

/**
 * Launch menu of the messages context (application id "messages", opened by the messages key
 * and by the voice mail entry of the call screen): the message services provisioned for the
 * phone (voice mail, visual voice mail, message services of the configuration).
 */
public class MessagesMenu extends LaunchMenuApp {

    private SLApplicationFeature feature = new SLApplicationFeature(PhraseTags.getPhraseText(549), 2, true, 0, null, 0);

    protected final boolean myAppLoad() {
        onLaunchMenuLoad();
        overviewModel = new OverviewModel(this, getTopLevelMenuItem());
        overviewView = new OverviewView(overviewModel, new SLFullDisplay(""));
        theTaskContainer = overviewModel;
        overviewModel.initialize();
        return true;
    }

    protected final void myAppUnload() {
    }

    /**
     * An inactive menu reads its provisioning again before it is shown.
     */
    protected void featureInvoked(Feature f, int flags) {
        if (!isActive()) {
            updateProvisioning();
            refreshUI();
        }
        raise();
    }

    protected void onGotFocus(ApplicationEnvironment env) {
        if (!overviewModel.hasTopMenuItemSet())
            refreshUI();
        super.onGotFocus(env);
    }

    protected void refreshUI() {
        overviewModel.setTopComponent(getTopLevelMenuItem());
    }

    protected String getApplicationId() {
        return "messages";
    }

    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }

    protected String getInitUri() {
        return "Init:Messages";
    }

    protected int getContextType() {
        return 2;
    }

    protected String getContextExternalUrlPropertyName() {
        return "device.settings.config.messagesurl";
    }

    protected String getContextServiceType() {
        return "2";
    }

    protected LaunchMenuModel getContextTopLevelMenuItem(List appList, ServicesUrl url) {
        MessagesMenuModel model = new MessagesMenuModel(appList, url);
        new SLComponentView(model, new SLMenuFullDisplay(""));
        return model;
    }

    protected String getResourceName() {
        return null;
    }

    protected void setHelpIds() {
    }

    protected Object getDynamicFeatureBundle() {
        return null;
    }

    public int getBundleId() {
        return 0;
    }
}
