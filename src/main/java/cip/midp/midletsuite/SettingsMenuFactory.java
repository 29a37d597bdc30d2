/*
 * Builds the suite menu screen: createItem chains a full-screen menu display, a GuiControl, a
 * MenuView, a SuiteMenuModel and a ComponentController into one Component, and createItemDisplay
 * supplies the menu entry that opens it.
 */
package cip.midp.midletsuite;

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
import cip.go4.MenuView;

public class SettingsMenuFactory extends MenuItemFactory {


    protected String getNamePrefix() {
        return "SUITEMENU";
    }

    public Component createItem(Object data, String itemName, TaskComponent.ApplicationProxy app, ComponentFeature compFeat) {
        MenuFullDisplay display = new MenuFullDisplay(app.getDrawInfo(),compFeat);
        GuiControl behaviour = new GuiControl(display);
        MenuView view = new MenuView(behaviour);
        // The model and controller are named from the factory's itemName field, not from the
        // itemName argument passed to this method.
        SuiteMenuModel model = new SuiteMenuModel(this.itemName,view,compFeat);
        ComponentController controller = new ComponentController( this.itemName);
        return new Component(model, view, controller,app);
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF dfif, ComponentFeature compFeat) {
        return new MenuItemDisplay(this.itemName,dfif,compFeat);
    }
}
