package cip.go4;

import cip.app.Feature;
import cip.comp.ItemDrawFactoryIF;

/**
 * The item display of a menu entry (Menu, StatusMsgMenu) and the base of the item displays that
 * draw more than the plain entry.
 */
public class ExtMenuItemDisplay extends MenuItemDisplay {

    public ExtMenuItemDisplay(String name, ItemDrawFactoryIF drawFactory, Feature feature) {
        super(name, drawFactory, feature);
    }
}
