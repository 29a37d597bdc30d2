/*
 * Factory for the phone-information menu entry, whose list row is a MenuNoRefItemDisplay. Opening
 * the entry builds a component with a PhoneInfoMenuModel over the given menu items.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuNoRefFulldisplay;
import cip.go4.MenuNoRefItemDisplay;
import cip.go4.MenuView;

public final class PhoneInfoMenu
    extends MenuItemFactory
{

    protected String getNamePrefix() {
        return "Phone Information";
    }

    /**
     * data must be a MenuItems, or the cast throws ClassCastException. The same MenuView instance
     * goes to both the model and the component.
     */
    public Component createItem(Object data, String name, final TaskComponent.ApplicationProxy proxy, ComponentFeature myFeature)
    {
        GuiControl tempGui = new GuiControl(new MenuNoRefFulldisplay(proxy.getDrawInfo(),  myFeature));
        MenuView view = new MenuView(tempGui);
        return new Component(new PhoneInfoMenuModel(itemName, (MenuItems)data, name, view, myFeature),  view, new ComponentController(itemName), proxy);
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactoryIF, ComponentFeature myFeature)
    {
        return new MenuNoRefItemDisplay(itemName, drawFactoryIF, myFeature);
    }
}
