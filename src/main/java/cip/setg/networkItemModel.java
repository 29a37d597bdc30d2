package cip.setg;

import cip.app.Feature;
import cip.go4.Features;

/**
 * Base of the network items edited as text (numbers, IPv4 and IPv6 addresses) and of the
 * boolean network items. Validating the edit text (validateItem) keeps the value and closes the
 * item, or opens the validation error page.
 */
abstract class networkItemModel extends OpenableItemModel {

    /**
     * Set when the error page timed out while another application had the focus; the page is
     * then removed in resumeMe.
     */
    protected boolean pauseByOtherApp = false;

    networkItemModel(String name, String property, String menuName, String text, Feature feature) {
        super(name, property, menuName, text, feature);
    }

    networkItemModel(String name, String property, String menuName, String text, Feature feature,
                     boolean requireUnlock) {
        super(name, property, menuName, text, feature, requireUnlock);
    }

    /**
     * Validates the edit text: a valid value becomes the provisional value, the settings are
     * marked modified and the item closes; an invalid one opens the error page.
     */
    protected void validateItem() {
        if (validate()) {
            getApplicationProxy().stopNotification(0);
            editValue = "";
            setFullData(this);
            setData(getValue());

            SettingsMediatorFactory.getMediator().modified(true);
            setMinFeatures();
            getApplicationProxy().startNotification(cip.l10n.PhraseTags.getPhraseText(380), 3000, 0);
            closeMe();
        } else {
            openValidateErrorPage();
        }
    }

    /**
     * Tells the user why the edit text was refused; subclasses open an error page instead.
     */
    protected void openValidateErrorPage() {
        getApplicationProxy().startNotification(getItemProperty().getValidateError(), 3000, 0);
    }

    /**
     * Soft keys of the error page: Back alone.
     */
    protected Feature[] getValidateErrorFeatures() {
        Feature[] features = {null, null};
        features[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);
        return features;
    }
}
