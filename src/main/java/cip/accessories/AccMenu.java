/*
 * Builds the accessories menu component. createItem shows a MenuFullDisplay inside a MenuView and
 * hands that same view, a fresh MenuItems list and the caller's name to an AccListModel, which a
 * controller then joins into one Component. In a parent list the menu appears as a MenuItemDisplay
 * row.
 */
package cip.accessories;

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

public final class AccMenu extends MenuItemFactory {

    protected String getNamePrefix() {
        return "ACC_MENU";
    }

    public Component createItem(Object data, String name,
            TaskComponent.ApplicationProxy proxy, ComponentFeature cmpFeat) {

        // The caller's feature is used unchanged, with no default, and the display and the model
        // share it.
        ComponentFeature feat = cmpFeat;

        MenuFullDisplay dis = new MenuFullDisplay(proxy.getDrawInfo(), feat);

        MenuView vw = new MenuView(new GuiControl(dis));

        ComponentController ct = new ComponentController(itemName);

        // The model gets the view as well as the Component, so both hold the same view.
        AccListModel ml = new AccListModel(itemName, new MenuItems(itemName), name, vw, feat);
        return new Component(ml, vw, ct, proxy);
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF view, ComponentFeature feature) {
        ListItemDisplay widgetDis = new MenuItemDisplay(itemName, view, feature);

        return widgetDis;
    }
}
