/*
 * Specializes PowerSaveMenuModel for the display by overriding its hooks with fixed phrase-tag and
 * help-ID numbers. It covers five settings (on time, on duration, idle duration, days not active,
 * and on when an incoming call arrives), each with one phrase tag and one help ID.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.go4.MenuItems;

/**
 * This class inherits from PowerSaveMenuModel
 */
public class DisplayPowerSaveMenuModel extends PowerSaveMenuModel {
    /**
     * All constructor arguments are passed to the superclass unchanged. This class adds no state
     * of its own.
     */
    public DisplayPowerSaveMenuModel(String name, MenuItems item, String itemName,
            ItemComponentInterface parent, Feature feature)
    {
        super(name, item, itemName, parent, feature);
    }

    protected int getOnTimePhraseTag()
    {
        return 699;
    }
    
    protected int getOnDurationPhraseTag()
    {
        return 700;
    }

    protected int getIdleDurationPhraseTag()
    {
        return 702;
    }

    protected int getDaysNotActivePhraseTag()
    {
        return 701;
    }
    
    protected int getOnWhenIncomingCallPhraseTag()
    {
        return 922;
    }

    protected int getOnTimeHelpID()
    {
        return 1148;
    }

    protected int getOnDurationHelpID()
    {
        return 1149;
    }

    protected int getIdleDurationHelpID()
    {
        return 1150;
    }

    protected int getDaysNotActiveHelpID()
    {
        return 1151;
    }

    protected int getOnWhenIncomingCallHelpID()
    {
        return 1215;
    }
}
