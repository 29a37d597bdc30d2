/*
 * Specialises PowerSaveMenuModel for the backlight by overriding ten getters. Each returns a fixed
 * phrase tag or help ID for one of five entries: on time, on duration, idle duration, days not
 * active, and on when an incoming call arrives.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.go4.MenuItems;

/**
 * BacklightPowerSaveMenuModel.
 */ 
public class BacklightPowerSaveMenuModel extends PowerSaveMenuModel { 
    /**
     * Constructor for BacklightPowerSaveMenuModel.
     * @param name 
     * @param menu 
     * @param locator 
     * @param itemCompInterface 
     */
    public BacklightPowerSaveMenuModel(String name, MenuItems menu, 
				       String locator, 
				       ItemComponentInterface itemCompInterface, Feature thefeature) {
        // All arguments are passed to the superclass unchanged.
        super(name, menu, locator, itemCompInterface, thefeature);


    }

    /**
     * The five label getters return the consecutive phrase tags 935 to 939.
     */
    protected int getOnTimePhraseTag() {
    	return 935; 
    }
    protected int getOnDurationPhraseTag() {
        return 936;
    }
    protected int getIdleDurationPhraseTag() {
        return 937;
    }
    protected int getDaysNotActivePhraseTag() {
        return 938;
    }
    protected int getOnWhenIncomingCallPhraseTag() {
        return 939;
    }
   

    /**
     * Help IDs 1148 to 1151 are consecutive; the incoming-call help uses 1215, outside that run.
     */
    protected int getOnTimeHelpID() {
        return 1148;
    }
    protected int getOnDurationHelpID() {
        return 1149;
    }
    protected int getIdleDurationHelpID() {
        return 1150;
    }
    protected int getDaysNotActiveHelpID() {
        return 1151;
    }
    protected int getOnWhenIncomingCallHelpID() {
        return 1215;
    }


}
