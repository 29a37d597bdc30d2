/*
 * Factory for the auto answer menu: createItem wires a MenuFullDisplay through a GuiControl into a
 * MenuView and pairs it with an AutoAnsMenuModel in a Component, and each list row is a
 * MenuItemDisplay.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuView;

/**
 * The <code>AutoAnsMenu</code> builds the application components
 * for the auto answer menu.
 */
public final class AutoAnsMenu extends MenuItemFactory {

    protected String getNamePrefix() {
        return "CALLWAITMENU";
    }

    public Component createItem(Object data, String itemName, TaskComponent.ApplicationProxy proxy,
            ComponentFeature feature) {
        MenuFullDisplay ld=new MenuFullDisplay(proxy.getDrawInfo(), feature);
        GuiControl ct=new GuiControl(ld);
        MenuView view=new MenuView(ct);
        
       // data must be a MenuItems; the factory's own itemName is the model id, and the itemName
       // argument becomes the menu name.
       return new Component(new AutoAnsMenuModel(this.itemName,(MenuItems)data,itemName,view,feature),
               view, new ComponentController(this.itemName), proxy);
    }
    
    public ListItemDisplay createItemDisplay(DrawFactoryIF d, ComponentFeature feature) {
        return new MenuItemDisplay(this.itemName, d, feature);
    }
    
}
