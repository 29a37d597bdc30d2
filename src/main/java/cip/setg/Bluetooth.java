/*
 * Builds the Bluetooth menu item. createItem wraps a TextFullDisplay in a GuiControl and an
 * ItemView, then creates a BluetoothItemModel from the menu and property name carried in the
 * option data. It joins these with a ComponentController under itemName. createItemDisplay
 * supplies the plain menu row for the list.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.TextFullDisplay;

/**
 * Tasklist factory class for the Bluetooth menu.
 */ 
public final class Bluetooth extends MenuItemFactory {

    public Bluetooth() {
    }
	
	
    protected String getNamePrefix() {
        return "BLUETOOTH";
    }
	
    /**
     * Create component for Bluetooth item.
     */
    public Component createItem(Object data, String customData, TaskComponent.ApplicationProxy proxy, ComponentFeature itemCompFeature) {
        // create the full display
        TextFullDisplay fullDisplay = 
            new TextFullDisplay(proxy.getDrawInfo(), itemCompFeature);

        GuiControl control = new GuiControl(fullDisplay);
		
        ItemView view = new ItemView(control);

        // data must be an OptionItemData or the casts throw. customData becomes the model's key,
        // and the view is passed as its item interface.
        BluetoothItemModel model = new BluetoothItemModel(itemName, 
                                                          ((OptionItemData)data).menu, 
                                                          ((OptionItemData)data).propertyName, 
                                                          customData, view, itemCompFeature);

        ComponentController ctrl = new ComponentController(itemName);

        return new Component(model, view, ctrl, proxy);
    }

    /**
     * Create item display for Bluetooth item.
     */
    public ListItemDisplay createItemDisplay(DrawFactoryIF dfif, ComponentFeature itemCompFeature) {
        // The list row is a MenuItemDisplay keyed by the same itemName as the component.
        return new MenuItemDisplay(itemName, dfif, itemCompFeature);
    }
	
 

	
}
