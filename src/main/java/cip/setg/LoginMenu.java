/*
 * Factory for the local login prompt. It builds a component from a LoginFullDisplay, a
 * LocalLoginView that maps Select to a sign-in, a controller and a LocalLoginModel, with a
 * MenuItemDisplay as its list row. Its name prefix is the same one that Login returns.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.LoginFullDisplay;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;

public class LoginMenu extends MenuItemFactory {
    protected String getNamePrefix() {
        return "Login";
    }
    public Component createItem(Object main, String key,
            TaskComponent.ApplicationProxy svcs, ComponentFeature feat){
        LoginFullDisplay display = new LoginFullDisplay(svcs.getDrawInfo(),feat);
        GuiControl gui = new GuiControl(display);
        LocalLoginView view = new LocalLoginView(gui);
        ComponentController controller = new ComponentController(itemName);
        // The model gets the same view it is paired with, along with the key as its label.
        LocalLoginModel model = new LocalLoginModel(itemName, view, key, feat);
        return new Component(model, view, controller, svcs);
    }
    public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactory,
            ComponentFeature feat) {
        return new MenuItemDisplay(itemName,drawFactory,feat);
    }
}
