/*
 * Menu factory for the logout entry. createItem builds one Component from a ResetFullDisplay
 * inside a GuiControl, a plain ItemView, a controller and a LogOutModel, all named by itemName.
 * createItemDisplay supplies the entry's list row as an ExtMenuItemDisplay.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.ExtMenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.ResetFullDisplay;

public class LogOutMenu extends MenuItemFactory {
    protected String getNamePrefix() {
        return "LOGOUT MENU";
    }
    public Component createItem(Object main, String label, 
        TaskComponent.ApplicationProxy svcs, ComponentFeature feat) {
        ResetFullDisplay display = new ResetFullDisplay(svcs.getDrawInfo(),feat);
        GuiControl gui = new GuiControl(display);
        ItemView view = new ItemView(gui);
        ComponentController controller = new ComponentController(itemName);
        LogOutModel model = new LogOutModel(itemName, feat);
        return new Component(model, view, controller, svcs);
    }
    public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactory, ComponentFeature feat) {
        return new ExtMenuItemDisplay(itemName, drawFactory, feat);
    }
}
