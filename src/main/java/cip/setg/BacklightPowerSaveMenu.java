package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.TaskComponent;
import cip.go4.MenuItems;
import cip.go4.MenuView;

/**
 * BacklightPowerSaveMenu.
 */ 
public final class BacklightPowerSaveMenu extends PowerSaveMenu { 
	
    public BacklightPowerSaveMenu() {
    }

	
    /**
     * Function for creating all inner levels in the menu model and controller.
     *
     * @param menuData 
     * @param customData 
     * @param proxy 
     * @param feature 
     * @param menuView 
     */
    protected Component createMenuImpl(Object menuData, 
					   String customData,
					   TaskComponent.ApplicationProxy proxy,
					   ComponentFeature feature,
					   MenuView menuView) {
		
		
        // menuData must be a MenuItems or the cast throws; customData becomes the locator, and
        // menuView is both the model's item interface and the component's view.
        BacklightPowerSaveMenuModel model = new BacklightPowerSaveMenuModel(itemName, (MenuItems)menuData, 
									    customData, menuView, feature);
		
        ComponentController ctrl = new ComponentController(itemName);

        return new Component(model, menuView, ctrl, proxy);
    }
}
