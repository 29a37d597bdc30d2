/*
 * Menu model that shows and changes the user's Bluetooth on/off setting and starts adding an
 * accessory. initialize must run before the other methods, because it looks up the Bluetooth and
 * accessory-list properties into fields they dereference. While closed, the model offers only
 * BACK. When activated it offers BACK, ON, OFF and add-accessory, and the ON/OFF states mirror the
 * current setting. Turning Bluetooth on, or adding an accessory, also sets the headset type to 1
 * when it is 0.
 */
package cip.setg;

import cip.accessories.AccDetailsFactory;
import cip.accessories.Accessories;
import cip.accessories.AccessoryListProperty;
import cip.accessories.AddBTDevData;
import cip.accessories.BluetoothEnabledProperty;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.go4.Features;
import cip.go4.FullDisplayModelInformation;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;

public class BtMenuModel extends ComponentModel implements FullDisplayModelInformation, IPropertyListener {

    /**
     * Null until initialize runs; getFeatures, featureInvoked and getValue dereference it.
     */
    BluetoothEnabledProperty btProp = null;
    Accessories accessories = Accessories.getInstance();
    private AccessoryListProperty AccListProp;

    public BtMenuModel(String name, Feature parent) {
        super(name, parent);

    }

    protected void pauseMe() {

    }

    protected void resumeMe() {

    }

    protected Feature[] getFeatures() {

        Feature[] dynamicFeatures = new Feature[4];

        // Array order sets soft-key positions; BACK comes first with soft-key type 1.
        dynamicFeatures[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);


        // ON and OFF get opposite states (1 or 0) from getUserEnabled, so exactly one of them
        // shows as selected.
        dynamicFeatures[1] = new ApplicationFeature(Features.ON.toString(), true, (btProp.getUserEnabled() ? 1 : 0), Features.ON, 1069);
        dynamicFeatures[2] = new ApplicationFeature(Features.OFF.toString(), true, (btProp.getUserEnabled() ? 0 : 1), Features.OFF, 1068);

        dynamicFeatures[3] = Features.createApplicationFeature(Features.AddACC, 1068);

        return dynamicFeatures;
    }

    protected void setMinFeatures() {

        Feature[] dynamicFeatures = new Feature[1];

        dynamicFeatures[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);


        setDynamicFeatures(dynamicFeatures);
    }


    protected void featureInvoked(Feature feature, int flags) {

        // SELECT opens the model only while it is closed, so a repeated SELECT while open does
        // nothing.
        if (feature.getData().equals(Features.SELECT) && !opened) {
            openMe();
        } else if (feature.getData().equals(Features.BACK)) {
            this.closeMe();
        } else if (feature.getData().equals(Features.ON)) {
            // The setting is committed before getFeatures is rebuilt, so the ON/OFF states are
            // read from the new value.
            btProp.setUserEnabled(true);
            btProp.commit();

            if (AccListProp.getHeadsetType() == 0) {
                AccListProp.setHeadsetType(1);
            }
            this.setDynamicFeatures(getFeatures());
            this.setFullData(this);
        } else if (feature.getData().equals(Features.OFF)) {
            btProp.setUserEnabled(false);
            btProp.commit();
            this.setDynamicFeatures(getFeatures());
            // Turning Bluetooth off clears the headset type through the Accessories singleton.
            this.accessories.setHeadsetType(0);
            this.setFullData(this);
        } else if (feature.getData().equals(Features.AddACC)) {
            addAccessory();
        }
    }


    protected void deactivated() {
        // Falls back to BACK only when closed and initialized; before initialize, btProp is null.
        if (!opened && isInitialized()) {

            setMinFeatures();
        }
        super.deactivated();
    }

    protected void initialize() {
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        btProp = (BluetoothEnabledProperty) pm.getProperty("device.settings.accessories.bluetooth");
        btProp.addListener(this);

        AccListProp = (AccessoryListProperty) pm.getProperty("device.settings.accessories.accessorylist");
        AccListProp.addListener(this);

        // The menu entry is usable only when an administrator allows Bluetooth.
        getFeature().setEnabled(btProp.getAdminEnabled());
        setTitle(getLabel());

        setFullData(this);
        setMinFeatures();
        onInitialize();
    }

    protected void onInitialize() {
    }

    private void addAccessory() {

        // Discovery needs Bluetooth on, so it is switched on and committed first, with the display
        // refreshed.
        if (!btProp.getUserEnabled()) {

            btProp.setUserEnabled(true);
            this.setFullData(this);
            btProp.commit();
            btProp.commitPropertyAndNotify();

        }

        if (AccListProp.getHeadsetType() == 0) {
            accessories.setHeadsetType(1);
        }

        // A new child component is created, added and opened each time add-accessory is invoked,
        // with AddBTDevData's singleton as its data.
        ComponentFeature cFeature = new ComponentFeature("bt discovery from BtMenu", true, 1, null);

        AccDetailsFactory itemFactory = new AccDetailsFactory();
        String label = "";

        Object obj = AddBTDevData.getInstance();
        Component accessoryComp = itemFactory.createItem(obj, label, getApplicationProxy(), cFeature);
        addChild(accessoryComp);
        openChild(accessoryComp.getName());

    }


    protected void activate() {
        highlited = true;
        openMe();
    }

    protected void activate(int item) {

    }

    protected void activated(int item) {
        // On activation the full feature set replaces the BACK-only set.
        this.setDynamicFeatures(getFeatures());
        super.activated(item);
    }

    protected void dispose() {
        btProp.removeListener(this);
        AccListProp.removeListener(this);
    }

    public String getValue() {

        // Text for the row value: phrase 1454 when the user has enabled Bluetooth, otherwise
        // phrase 1455.
        if (btProp.getUserEnabled()) {
            return PhraseTags.getPhraseText(1454);
        }

        return PhraseTags.getPhraseText(1455);

    }

    public void propertyAdded(Property prop) {


    }

    public void propertyChanged(Property prop) {

    }

    public void propertyRemoved(Property prop) {

    }
}
