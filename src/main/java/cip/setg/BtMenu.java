/*
 * Builds the Bluetooth menu entry: a list display for the menu row and, when opened, a Component
 * that pairs a BtMenuModel with an ItemView on a BacklightFullDisplay.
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
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;

public class BtMenu extends MenuItemFactory {

    protected String getNamePrefix() {
        return "BTMENU";
    }

    public Component createItem(Object obj, String title, TaskComponent.ApplicationProxy proxy, ComponentFeature parent) {
        BacklightFullDisplay view = new BacklightFullDisplay(proxy.getDrawInfo(), parent);
        GuiControl gui = new GuiControl(view);
        ItemView tv = new ItemView(gui);

        // itemName is inherited from MenuItemFactory; the model and the controller share it as the
        // component name.
        BtMenuModel model = new BtMenuModel(itemName, parent);
        ComponentController cc = new ComponentController(itemName);
        return new Component(model, tv, cc, proxy);
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF drawInfo, ComponentFeature parent) {
        return new MenuItemDisplay(this.itemName, drawInfo, parent);
    }
}
