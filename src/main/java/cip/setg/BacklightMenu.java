/*
 * Builds the backlight menu item. createItem wires a BacklightFullDisplay into a GuiControl and an
 * ItemView, pairs it with a BacklightMenuModel and a ComponentController that share itemName, and
 * bundles them into one Component. createItemDisplay supplies the matching list row under the same
 * itemName.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.BacklightFullDisplay;
import cip.go4.ExtMenuItemDisplay;
import cip.go4.MenuItemFactory;

/**
 * Tasklist factory class.
 */ 
public class BacklightMenu extends MenuItemFactory {

    protected String getNamePrefix() {
        return "Reset Setting";
    }

    /**
     * Create component for BacklightMenu.
     */
    public Component createItem(Object data, String viewName, TaskComponent.ApplicationProxy proxy, ComponentFeature itemCompFeature) {
	

        ComponentFeature taskFullFeature = null;

        // The same ComponentFeature is given to both the full display and the model.
        taskFullFeature = itemCompFeature;
	
        BacklightFullDisplay fullDisplay = new BacklightFullDisplay(proxy.getDrawInfo(), taskFullFeature);

        GuiControl control = new GuiControl(fullDisplay);
		
        ItemView view = new ItemView(control);

        BacklightMenuModel model = new BacklightMenuModel(itemName, itemCompFeature);

        ComponentController ctrl = new ComponentController(itemName);

        return new Component(model, view, ctrl, proxy);
    }

    /**
     * Create item display for BacklightMenu.
     */
    public ListItemDisplay createItemDisplay( DrawFactoryIF dfif, ComponentFeature itemCompFeature) {
        // The list row is an ExtMenuItemDisplay keyed by the same itemName as the component built
        // in createItem.
        return new ExtMenuItemDisplay(itemName, dfif, itemCompFeature);
    }


}
