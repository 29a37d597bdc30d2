/*
 * Builds boolean option items. createItem wraps a MenuFullDisplay in a GuiControl and an ItemView,
 * then creates a non-cancellable BooleanOptionItemModel from the option data. It joins these with
 * a ComponentController under itemName. createItemDisplay supplies an editable list row.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.EditItemDisplay;
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemFactory;

/**
 * Tasklist factory class.
 */ 
public class BooleanOptionItemMenu extends MenuItemFactory {

    public BooleanOptionItemMenu() {
    }

    protected String getNamePrefix() {
        return "BOOLEANOPTIONITEM";
    }
	

    /**
     * Returns true for any input, so every such item gets a component.
     */
    public boolean needComponent(Object itemInfo) {
        return true;
    }

    /**
     * Create component for BooleanOptionItemMenu menu item.
     *
     * @param data 
     * @param customKey 
     * @param proxy 
     * @param itemCompFeature 
     */
    public Component createItem(Object data, String customKey, TaskComponent.ApplicationProxy proxy, ComponentFeature itemCompFeature) {
	
        MenuFullDisplay menuFullDisplay = new MenuFullDisplay(proxy.getDrawInfo(), itemCompFeature);

        GuiControl control = new GuiControl(menuFullDisplay);

        ItemView view = new ItemView(control);

        // data must be an OptionItemData, and the model is always created with cancelModel false.
        BooleanOptionItemModel model = new BooleanOptionItemModel(itemName, ((OptionItemData)data).menu, 
                                                                  ((OptionItemData)data).propertyName, 
                                                                  customKey,  view, itemCompFeature, false);

        ComponentController ctrl = new ComponentController(itemName);

        return new Component(model, view, ctrl, proxy);

    }

    /**
     * Create item display for BooleanOptionItemMenu menu item.
     *
     * @param dfif 
     * @param itemCompFeature 
     */
    public ListItemDisplay createItemDisplay(DrawFactoryIF dfif, ComponentFeature itemCompFeature) {
        // The list row is an EditItemDisplay keyed by the same itemName.
        return new EditItemDisplay(itemName, dfif, itemCompFeature);
    }

	
}
