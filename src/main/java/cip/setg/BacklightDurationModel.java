/*
 * Shows the backlight on-duration setting. It keeps all of BacklightTimeModel's behaviour and
 * overrides only getValue, which reads the on-duration from the power save property instead of the
 * on-time.
 */
package cip.setg;

import cip.app.Feature;
import cip.sys.SystemManager;

/**
 * BacklightDurationModel.
 */ 
public class BacklightDurationModel extends BacklightTimeModel { 
	
	
    /**
     * Constructor for BacklightDurationModel.
     */
    /*package*/ BacklightDurationModel(String model_name, String menu, 
                                       String propertyName, String menu_locator, Feature theFeature) {
         super(model_name,menu,propertyName,menu_locator, theFeature);
    }
    /**
     * Constructor for BacklightDurationModel.
     * @param cancelModel 
     */
    /*package*/ BacklightDurationModel(String model_name, String menu, 
                                       String propertyName, String menu_locator, 
                                       Feature theFeature, boolean cancelModel) {
        super(model_name,menu,propertyName,menu_locator, theFeature, cancelModel);
    }

    /**
     * The property is looked up on every call rather than cached, so the text follows later
     * changes. If the property manager returns null the text is the literal "None". A property of
     * another type makes the cast throw.
     */
    public String getValue() {
        ScreenSaveProperty prop = (ScreenSaveProperty) 
            SystemManager.getPropertyManager().getProperty("device.settings.powersave");
        
        if (prop != null) {
            return prop.getOnDuration();
        }
        else 
            return "None";
    }

}
