/*
 * Shows the days on which the backlight power save is not active. The text is a comma separated
 * list of day names built from the power save property's day flags. It falls back to a fixed
 * phrase when no day is listed, and to "None" when the property is missing.
 */
package cip.setg;

import cip.app.Feature;
import cip.l10n.PhraseTags;
import cip.sys.SystemManager;
import cip.util.TimeFormat;

/**
 * BacklightNotActiveModel.
 */ 
public class BacklightNotActiveModel extends BacklightTimeModel { 
	
    BacklightNotActiveModel(String model_name, String menu, String propertyName, String menu_locator, Feature theFeature) {
        super (model_name, menu, propertyName, menu_locator, theFeature);
    }
    /**
     * Constructor for BacklightNotActiveModel.
     * @param cancelModel 
     */
    BacklightNotActiveModel(String model_name, String menu, String propertyName, String menu_locator, 
                            Feature theFeature, boolean cancelModel) {
        super (model_name, menu, propertyName, menu_locator, theFeature, cancelModel);
    }

    public String getValue() {
	
	
        ScreenSaveProperty prop = (ScreenSaveProperty) 
            SystemManager.getPropertyManager().getProperty("device.settings.powersave");

        boolean bDisplay;
	

        if (prop != null) {
            StringBuffer buf = new StringBuffer();

            boolean[] daysToDisplay = prop.getDaysToDisplay();

            // The loop starts at index 1, so element 0 is never shown. Each day whose flag is
            // false is appended, with ", " before every name except the first. For example, flags
            // false only at 2 and 5 give "name2, name5", where each name comes from
            // TimeFormat.getDayOfWeekName.
            for (int i = 1; i < daysToDisplay.length; i++) {

                bDisplay = daysToDisplay[i];

                if (! bDisplay) {
                    if (buf.length() != 0)
                        buf.append(", ");
				
                    buf.append(TimeFormat.getDayOfWeekName(i));
				
                    // Each listed day is also printed to standard output.
                    System.out.println("i=" + i + "  " + TimeFormat.getDayOfWeekName(i));
                }
            }
			
            // When no flag from index 1 onward is false, phrase 862 is shown instead of an empty
            // string.
            if (buf.length() == 0) {
                buf.append(PhraseTags.getPhraseText(862));
            }

            return buf.toString();
		
        } else {
            return "None";
        }
    }	

}
