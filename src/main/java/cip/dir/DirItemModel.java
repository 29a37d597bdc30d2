/*
 * Dialer screen for a directory entry that keeps the string being edited in dialedString and
 * rebuilds its soft keys whenever that string changes. updateData pulls the value from the input
 * display, hands it to dialerReservation and, once the screen is open, sends the new feature set
 * to the proxy. featureInvoked maps the movement and delete features to local editing calls and
 * passes the rest to the parent. DirView's select key arrives as NAV_KEY_SELECT in myPerformAction
 * and calls the inherited dial directly.
 */
package cip.dir;

import cip.app.ApplicationManager;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ComponentApplication;
import cip.comp.ItemComponentInterface;
import cip.go4.EditDisplayModelInformation;
import cip.go4.Features;
import cip.go4.InputDisplayIF;
import cip.l10n.PhraseTags;
import cip.sys.SystemManager;

public class DirItemModel extends DialerModel implements EditDisplayModelInformation {

    /**
     * Action id sent by DirView for the select navigation key and matched in myPerformAction.
     */
    public static final int NAV_KEY_SELECT = 6291457;

    public DirItemModel(String name, String label, ItemComponentInterface theComponent, String dialedString, Feature parentFeature) {

        super(name, label, dialedString, theComponent, DrawInfo.drawInfo, parentFeature);

        this.dialedString = dialedString;

    }

    /**
     * FORWARD and BACKWARD are tested on their own, so after forward or backward runs, the same
     * feature still reaches the chain below and, matching none of EXIT or the delete features, is
     * passed to the parent as well.
     */
    public void featureInvoked(Feature feature, int actionId) {

        if (feature.getData().equals(Features.FORWARD)) {
            forward();
        }
        if (feature.getData().equals(Features.BACKWARD)) {
            backward();
        }
        if (feature.getData().equals(Features.EXIT)) {
            removeMe();
        } else if (feature.getData().equals(Features.NEW_DELETE)) {
            backspace();
        } else if (feature.getData().equals(Features.DELETE)) {
            deleteCharacter();
        } else {
            super.featureInvoked(feature, actionId);
        }
    }

    protected void activate() {
        super.activate();
        highlited = true;
    }

    /**
     * Re-registers the reservation, when one exists, before the parent's activation runs.
     */
    protected void activated(int cause) {
        if (dialerReservation != null) {
            dialerReservation.register();
        }
        super.activated(cause);
    }

    /**
     * Builds up to five soft keys in a fixed order, with NEW_DELETE only while text is entered.
     * With an empty string i ends at 4, slot 4 stays null and DIAL sits in slot 3; with text, DIAL
     * is in slot 4. Either way i - 1 points at DIAL, whose enabled state follows
     * callFeaturesEnabled.
     */
    protected Feature[] getFeatures() {
        Feature[] newFeatureSet = new Feature[5];
        int i = 0;
        newFeatureSet[i++] = Features.createApplicationFeature(Features.EXIT, 2058);
        newFeatureSet[i++] = Features.createApplicationFeature(Features.FORWARD, 2062);
        if (getEditedValue().length() != 0) {
            newFeatureSet[i++] = Features.createApplicationFeature(Features.NEW_DELETE, 2061).setSKType(2);
        }
        newFeatureSet[i++] = Features.createApplicationFeature(Features.BACKWARD, 2064);
        newFeatureSet[i++] = Features.createApplicationFeature(Features.DIAL, 2059);
        newFeatureSet[i - 1].setEnabled(callFeaturesEnabled.getValue());
        return newFeatureSet;
    }

    protected void initialize() {
        super.initialize();
        this.setTitle(PhraseTags.getPhraseText(580));
    }

    /**
     * Runs on each edit; the proxy is told only when opened is set, otherwise the new set waits in
     * dynamicFeatureSet.
     */
    protected void updateData(Object inputDisplay, int actionId) {
        dialedString = ((InputDisplayIF) inputDisplay).getValue();
        dialerReservation.setDialString(dialedString);
        dynamicFeatureSet = getFeatures();
        if (opened) {
            proxy.controlDynamicFeatures(dynamicFeatureSet);
        }
    }

    public String getEditedValue() {
        return dialedString;
    }

    /**
     * When a child screen closes, the entry is highlighted again and the soft keys are recomputed
     * from the current string.
     */
    public void childRemoved(int idx, Object child, Object key) {
        super.childRemoved(idx, child, key);
        highlited = true;
        setDynamicFeatures(getFeatures());
        if (dialerReservation != null) {
            dialerReservation.register();
        }
    }

    /**
     * An active appmenu application is asked to close first. An empty string also requests that
     * this application close, and the inherited dial still runs after either request.
     */
    public void dial() {

        ApplicationManager am = SystemManager.getApplicationManager();
        if (am != null) {
            if (am.getApplicationByName("appmenu").isActive()) {
                ((ComponentApplication) am.getApplicationByName("appmenu")).requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
            }
        }
        if (dialedString.equals("")) {
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        }


        super.dial();
    }

    /**
     * Only NAV_KEY_SELECT is handled; it bypasses the appmenu and empty-string steps of dial
     * above.
     */
    protected void myPerformAction(int actionId, Object param, Object sender) {

        switch (actionId) {
            case NAV_KEY_SELECT: {
                super.dial();
                break;
            }
        }
    }
}
