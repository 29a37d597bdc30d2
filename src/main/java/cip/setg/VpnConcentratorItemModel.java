/*
 * Shows one VPN concentrator, chosen by propertyName, in a list, with the property's status string
 * as its value. It listens to all three concentrator properties and refreshes its data on any
 * change. SELECT opens a VpnConcentratorDetails child for the property and is enabled only while
 * the concentrator has an address. activate opens the same screen directly in that case.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.vpn.VpnConcentratorProperty;

class VpnConcentratorItemModel extends ItemModel {
    /**
     * Name of the VpnConcentratorProperty that getValue, setMinFeatures, activate and
     * vpnConcentratorDetails each look up again on every call.
     */
    private String propertyName;

    VpnConcentratorItemModel(String name, String propertyName,
                              String caption, String hint,
                              Feature currentFeature, boolean tabCtrl) {
        super(name, caption, hint, currentFeature, tabCtrl);
        this.propertyName = propertyName;
    }

    /**
     * A change to any of the three concentrator properties triggers a refresh, not only a change
     * to propertyName; the value itself is always re-read from propertyName.
     */
    private final class MyPropertyListener  implements IPropertyListener {
        public void propertyChanged(Property property) {
            if (property.getName().equals("device.settings.security.vpn.concentrator1")) {
                VpnConcentratorItemModel.this.setData(getValue());
            }
            if (property.getName().equals("device.settings.security.vpn.concentrator2")) {
                VpnConcentratorItemModel.this.setData(getValue());
            }
            if (property.getName().equals("device.settings.security.vpn.concentrator3")) {
                VpnConcentratorItemModel.this.setData(getValue());
            }
        }

        public void propertyRemoved(Property property) {
        }

        public void propertyAdded(Property property) {
        }
    }

    /**
     * One listener instance is shared by initialize and dispose, so the object removed is the same
     * one that was added.
     */
    protected IPropertyListener thePropertyListener = new MyPropertyListener();

    protected void initialize() {
        super.initialize();

        // refresh the shown status when a concentrator property changes
        SystemManager.getPropertyManager().getProperty(
            "device.settings.security.vpn.concentrator1").addListener(thePropertyListener);
        SystemManager.getPropertyManager().getProperty(
            "device.settings.security.vpn.concentrator2").addListener(thePropertyListener);
        SystemManager.getPropertyManager().getProperty(
            "device.settings.security.vpn.concentrator3").addListener(thePropertyListener);
    }

    protected void dispose() {
        super.dispose();

        SystemManager.getPropertyManager().getProperty(
            "device.settings.security.vpn.concentrator1").removeListener(thePropertyListener);
        SystemManager.getPropertyManager().getProperty(
            "device.settings.security.vpn.concentrator2").removeListener(thePropertyListener);
        SystemManager.getPropertyManager().getProperty(
            "device.settings.security.vpn.concentrator3").removeListener(thePropertyListener);
    }

    protected void featureInvoked(Feature feature, int context) {
        // EXIT removes this item only while it is opened; otherwise EXIT and all other features go
        // to deferFeature.
        if (feature.getData().equals(Features.SELECT)) {
            vpnConcentratorDetails();
        } else if (feature.getData().equals(Features.EXIT) && opened) {
            removeMe();
        } else {
            deferFeature(feature, context);
        }
    }

    /**
     * Uses five slots: SELECT in slot 0, disabled unless the concentrator address is non-empty,
     * and EXIT in slot 2; the other slots stay null.
     */
    protected void setMinFeatures() {
        Feature dyn[] = {null, null, null, null, null};

        dyn[0] = null;
        dyn[1] = null;
        dyn[2] = null;
        dyn[3] = null;
        dyn[4] = null;
        // adding Select
        dyn[0] = Features.createApplicationFeature(
                Features.SELECT, 1015);
        dyn[0].setEnabled(false);

        VpnConcentratorProperty vcp = (VpnConcentratorProperty)SystemManager.
            getPropertyManager().getProperty(propertyName);

        String concentratorAddress = vcp.getConcentratorAddress();

        if (!concentratorAddress.equals("")) {
            dyn[0].setEnabled(true);
        }

        dyn[2] = Features.createApplicationFeature(Features.EXIT,
            1016);
        dyn[2].setEnabled(true);

        // final result
        setDynamicFeatures(dyn);
    }

    public String getValue() {
        VpnConcentratorProperty vcp = (VpnConcentratorProperty)SystemManager.
            getPropertyManager().getProperty(propertyName);

        return vcp.getStatusString();
    }

    /**
     * Builds the title from phrase 1137 and the concentrator number, so number 2 gives the phrase
     * followed by " 2". It then adds the details component as a child and opens it.
     */
    private void vpnConcentratorDetails() {
        VpnConcentratorProperty vcp = (VpnConcentratorProperty)SystemManager.
            getPropertyManager().getProperty(propertyName);

        String title = PhraseTags.getPhraseText(1137)
            + " " + vcp.getConcentratorNumber();

        ComponentFeature feature = new ComponentFeature("", false, 0, null);
        VpnConcentratorDetails vitem = new VpnConcentratorDetails();
        Component child = vitem.createItem(new VpnConcentratorDetails.MyData(title,
                vcp),
                "", getApplicationProxy(), feature);

        addChild(child);
        openChild(child.getName());
    }

    /**
     * With an empty address nothing happens, so activating a concentrator without an address
     * neither opens a screen nor reports anything.
     */
    protected void activate(int context) {
        VpnConcentratorProperty vcp = (VpnConcentratorProperty)SystemManager.
            getPropertyManager().getProperty(propertyName);

        String concentratorAddress = vcp.getConcentratorAddress();

        if (!concentratorAddress.equals("")) {
            vpnConcentratorDetails();
        }
    }
}
