package cip.go4;

import cip.app.Feature;
import cip.comp.ComponentModel;
import cip.comp.ItemComponentInterface;

public class MenuModel extends ComponentModel {
    protected MenuItems theMenu;
    protected String statusText;

    public MenuModel(String name, MenuItems menu, String statusText, ItemComponentInterface view, Feature feature) {
        this(name, menu, statusText, view, feature, 0, 0);
    }

    public MenuModel(String name, MenuItems menu, String statusText, ItemComponentInterface view, Feature feature,
                     int selectHelpId, int exitHelpId) {
        this(name, menu, statusText, view, feature, selectHelpId, exitHelpId, true);
    }

    public MenuModel(String name, MenuItems menu, String statusText, ItemComponentInterface view, Feature feature,
                     int selectHelpId, int exitHelpId, boolean b) {
        super(name, feature);
        theMenu = menu;
        this.statusText = statusText;
    }

    protected void initialize() {
    }

    protected void featureInvoked(Feature feature, int eventType) {
    }

    protected Feature[] getFeatures() {
        return null;
    }
}
