package cip.go4;

import cip.app.Feature;
import cip.comp.ItemDrawFactoryIF;

public class ExtMenuItemDisplay extends MenuItemDisplay {
    public ExtMenuItemDisplay(String name, ItemDrawFactoryIF drawFactory, Feature feature) {
        super(name, drawFactory, feature);
    }
}
