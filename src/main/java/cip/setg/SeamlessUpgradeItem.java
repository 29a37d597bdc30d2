/*
 * Factory for the rows of the upgrade status menu. Each row is drawn by a
 * SeamlessUpgradeItemDisplay and opens no component, since createItem returns null.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemFactory;
import cip.go4.SeamlessUpgradeItemDisplay;

public class SeamlessUpgradeItem extends MenuItemFactory{

    protected String getNamePrefix() {
        return "Item";
    }

    public Component createItem(Object context, String title, TaskComponent.ApplicationProxy applicationProxy, ComponentFeature componentFeature) {
       // Rows carry only display state, so there is nothing to open.
       return null; 
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactoryIF, ComponentFeature componentFeature) {
    	return new SeamlessUpgradeItemDisplay(itemName, drawFactoryIF, componentFeature);
    }
	
}
