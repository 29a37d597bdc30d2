/*
 * Factory for the speed dial entry screen. createItem builds an InputFullDisplay inside a
 * GuiControl and MenuView, creates a SpeedDialEntryModel from the data cast to MenuItems, and
 * joins model, view and a ComponentController named itemName into a Component. createItemDisplay
 * supplies the MenuItemDisplay row for the parent list.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.InputFullDisplay;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuView;

public final class SpeedDialEntry extends MenuItemFactory {

    protected String getNamePrefix() {
        return ("SpeedDialEntry");
    }

    public Component createItem(Object data, String title,
            TaskComponent.ApplicationProxy proxy, ComponentFeature feature) {
        Component comp;

        // An input full display is placed inside a MenuView here, so the screen takes typed input
        // while the view stays a menu view.
        InputFullDisplay fullDisplay = new InputFullDisplay(proxy.getDrawInfo(), feature);
        GuiControl m = new GuiControl(fullDisplay);
        MenuView view = new MenuView(m);
        // data must be a MenuItems instance, or the cast throws ClassCastException.
        comp = new Component(
        		(new SpeedDialEntryModel(itemName,
                        (MenuItems) data, title, view, feature)),
                        view, new ComponentController(itemName), proxy);

        return (comp);
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF dfif,ComponentFeature feature) {
        return (new MenuItemDisplay(itemName, dfif, feature));
    }

}
