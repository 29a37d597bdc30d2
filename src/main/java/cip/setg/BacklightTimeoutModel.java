/*
 * Shows the backlight idle timeout. It behaves like BacklightTimeModel except that getValue reads
 * the idle timeout field of the power save property.
 */
package cip.setg;

import cip.app.Feature;
import cip.sys.SystemManager;

/**
 * BacklightTimeoutModel.
 */ 
public class BacklightTimeoutModel extends BacklightTimeModel { 
	
	
    /**
     * Constructor for BacklightTimeoutModel.
     */
    BacklightTimeoutModel(String model_name, String menu, 
                          String propertyName, String menu_locator, Feature theFeature) {
        super (model_name, menu, propertyName, menu_locator, theFeature);
    }

    /**
     * Constructor for BacklightTimeoutModel.
     * @param cancelModel 
     */
    BacklightTimeoutModel(String model_name, String menu, 
                          String propertyName, String menu_locator,
                          Feature theFeature, boolean cancelModel) {
        super (model_name, menu, propertyName, menu_locator, theFeature, cancelModel);
    }

    /**
     * The property is fetched fresh on each call. The text is "None" when the property manager has
     * no such property.
     */
    public String getValue() {
	
        ScreenSaveProperty prop = (ScreenSaveProperty) 
            SystemManager.getPropertyManager().getProperty("device.settings.powersave");

        if (prop != null) {
            return prop.getIdleTimeout();
        }
        else 
            return "None";
	
    }
	
}
