/*
 * Base class for the backlight power save time items. It reads the on-time from the
 * "device.settings.powersave" property for display, and validates by handing editValue to the
 * provisional interface. While closed it offers a single soft key. Subclasses override getValue to
 * show other fields of the same property.
 */
package cip.setg;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.go4.Features;
import cip.sys.SystemManager;

/**
 * BacklightTimeModel.
 */ 
class BacklightTimeModel extends OpenableItemModel { 
	
	
    /**
     * Constructor for BacklightTimeModel.
     */
    BacklightTimeModel(String model_name, String menu, String propertyName, String menu_locator, Feature theFeature) {
        super (model_name, menu, propertyName, menu_locator, theFeature);
    }
    /**
     * Constructor for BacklightTimeModel.
     * @param cancelModel 
     */
    BacklightTimeModel(String model_name, String menu, String propertyName, String menu_locator, 
                       Feature theFeature, boolean cancelModel) {
        super (model_name, menu, propertyName, menu_locator, theFeature, cancelModel);
    }

    protected void setMinFeatures() {
        Feature features[] = new Feature[1];


        // The key is labelled with the EXIT text but carries BACK as its data, so handlers that
        // test for BACK respond to it.
        features[0] = new 
            ApplicationFeature(Features.EXIT.toString(),true,0,Features.BACK,1016).setSKType(1);
        setDynamicFeatures(features);

    }
	
    protected boolean validate() {
        // The validation result is whatever the provisional interface reports when it stores
        // editValue.
        return getItemProperty().getProvisionalIF().setProvisionalValue(editValue);
    }

    public String getValue() {
        ScreenSaveProperty prop = (ScreenSaveProperty) 
            SystemManager.getPropertyManager().getProperty("device.settings.powersave");

        // A missing property shows as the literal "None".
        if (prop != null) {
            return prop.getOnTime();
        }
        else 
            return "None";
    }
    /**
     * Returns null rather than an empty array, so no edit soft keys are supplied.
     */
    protected Feature[] getEditFeatures() {
	
        return null;
    }
	
}
