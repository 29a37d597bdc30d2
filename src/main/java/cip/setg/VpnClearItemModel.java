/*
 * Offers a Yes action that asks the VPN service to clear the VPN group, then shows a 10-second
 * notification and refreshes the item. setMinFeatures fills a five-slot soft-key set with EXIT
 * and, unless the item is locked, a Yes key. That key is enabled only when the VPN is configured
 * and its authentication method is not 2. The item has no displayed value of its own.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.INotifier;
import cip.app.Notification;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;
import cip.vpn.IVpn;
import cip.vpn.VpnAuthMethodProperty;

class VpnClearItemModel extends ItemModel {
    /**
     * Holds the notification currently shown by this item; setNotification replaces it and
     * cancelNotification clears it.
     */
    private Notification globalNotification = null;
    /**
     * Fetched from the INotifier service on the first notification and reused afterwards.
     */
    private INotifier notifier = null;

    VpnClearItemModel(String name, String caption, String hint,
                              String value, Feature feature,
                              boolean tabCtrl) {
        super(name, hint, value, feature,  tabCtrl);
    }

    protected void featureInvoked(Feature feature, int context) {
        // Every feature other than YES, including EXIT, goes to deferFeature.
        if (feature.getData().equals(Features.YES)) {
            // Clear the vpn group
            ((IVpn)SystemManager.getService(IVpn.class).
                getInterface(IVpn.class)).vpnUIRequestResponse(
                2);

            // notification
            setNotification(PhraseTags.getPhraseText(1135),
                            0, 0,
                            10000);

            // The soft keys are rebuilt only if they were set before, so the Yes key reflects the
            // configured and authentication state after clearing.
            if (dynamicFeatureSet != null)
                setMinFeatures();
            setData(getValue());
            setFullData(this);

        } else {
            deferFeature(feature, context);
        }
    }

    /**
     * Returns null while the lock property is set and this item requires unlocking, which makes
     * setMinFeatures leave slot 1 empty.
     */
    protected Feature getDynamicFeature() {
        if (lockProperty.getValue() && requireUnlock)
            return null;
        return Features.createApplicationFeature(
            Features.YES, 1068);
    }

    protected void setMinFeatures() {
        Feature dyn[] = {null, null, null, null, null};

        dyn[4] = null;
        dyn[3] = null;
        dyn[2] = Features.createApplicationFeature(Features.EXIT,
            1016);
        dyn[2].setEnabled(true);

        Feature dynamicFeature = getDynamicFeature();
        if (dynamicFeature != null ) {
            // put in the SetMin the executable "Yes" Feature
            dyn[1] = dynamicFeature;
            // The "Yes" Feature is enabled only if the vpn
            // authentication mode != preshared (2) AND
            // vpn is configured

            // disabled by default
            dyn[1].setEnabled(false);

            // check the property Vpn authentication mode
            final BooleanProperty vpnConfigured =
                (BooleanProperty)SystemManager.getPropertyManager().getProperty(
                "device.settings.vpn.configured");
            final VpnAuthMethodProperty vpnPhase1Auth =
                    (VpnAuthMethodProperty)SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vpngroup.authmethod");

            // Both properties are read on each call, so the enabled state reflects the moment
            // setMinFeatures runs and changes only when it runs again.
            if ((vpnPhase1Auth.getValue()!= 2)
                && vpnConfigured.getValue()) {
                dyn[1].setEnabled(true);
            }

            // Set the dynamic features
            setDynamicFeatures(dyn);

        } else {
            // invalid dynamic features
            dyn[1] = null;
            // Set the dynamic features
            setDynamicFeatures(dyn);
        }
    }

    /**
     * Always empty, because this item triggers an action rather than showing a stored value.
     */
    public String getValue() {
        return "";
    }

    // Set the notification
    private void setNotification(String message, int priority,
                                 int messageType, int timeDisplayed) {
        if (notifier == null) {
            notifier = (INotifier)SystemManager.getService(INotifier.class).
                getInterface(INotifier.class);
        }

        // Cancelling first keeps at most one notification from this item active.
        cancelNotification();

        globalNotification =
            new Notification(message, priority, messageType);

        // A timeDisplayed of zero or less starts the notification with no time limit; the 10000
        // passed from featureInvoked shows it for that many milliseconds.
        if (timeDisplayed > 0)
            notifier.startNotification(globalNotification, timeDisplayed);
        else
            notifier.startNotification(globalNotification);
    }

    private void cancelNotification() {
        // Does nothing when no notification is active, which lets setNotification call it every
        // time.
        if (globalNotification != null) {
            notifier.cancelNotification(globalNotification);
            globalNotification = null;
        }
    }
}
