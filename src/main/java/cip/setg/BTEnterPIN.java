package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.ExtMenuItemDisplay;
import cip.go4.InputEditFullDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuView;

public class BTEnterPIN extends MenuItemFactory {
    protected String getNamePrefix() {
        return "BTENTERPIN";
    }

    /**
     * Create item.
     * @param optionData 
     * @param itemName the name of the item
     * @param proxy the proxy for this item 
     * @param feature the feature that caused this item to be created
     * @return the component for this item
     */
    public Component createItem(Object optionData, String itemName, TaskComponent.ApplicationProxy proxy, 
            ComponentFeature feature) {
        // The item opens as an input edit screen inside a menu view.
        InputEditFullDisplay v = new InputEditFullDisplay(proxy.getDrawInfo(), feature);
        GuiControl controller = new GuiControl(v);
        MenuView view = new MenuView(controller);        
        // The model gets the factory's itemName as id, the property name
        // "device.settings.network.domainname", null, and the itemName parameter.
        ItemModel model = new BTEnterPINModel(this.itemName,
                "device.settings.network.domainname", null, itemName, feature);
        
        Component component = new Component(model, view, new ComponentController(
                this.itemName), proxy);
        return component;
    }

    /**
     * Create the display item for this item.
     * 
     * @param d the draw interface
     * @param feature the feature related to this item display
     * @return the list item display
     */
    public ListItemDisplay createItemDisplay(DrawFactoryIF d, ComponentFeature feature) {
        // The list entry uses ExtMenuItemDisplay under the factory's own itemName.
        return new ExtMenuItemDisplay(this.itemName, d, feature);
    }
}
