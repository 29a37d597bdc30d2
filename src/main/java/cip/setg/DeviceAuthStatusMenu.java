package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.ExtMenuItemDisplay;
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuView;

/**
 * Menu for device authentication status
 */
public final class DeviceAuthStatusMenu extends MenuItemFactory
{
    /**
     * Returns the unique name prefix for each menu item.
     * @return MenuItem name prefix
     */
    protected String getNamePrefix()
    {
        // Prefix that keeps this factory's item names distinct.
        return "DeviceAuthStatusMenu";
    }

    /**
     * Creates the menu item.
     * @param  caller  The data of the menu item.
     * @param  name    The name of the component.
     * @param  proxy   ApplicationProxy object.
     * @param  feature The associated Feature object of the component.
     * @return The menu item component.
     */
    public Component createItem(Object caller, String name, TaskComponent.ApplicationProxy proxy, ComponentFeature feature)
    {
        // Create the view
        MenuFullDisplay view = new MenuFullDisplay(proxy.getDrawInfo(), feature);
        GuiControl control = new GuiControl(view);
        MenuView menuView = new MenuView(control);
        // Here the caller must be a MenuItems list, unlike the EditItem.MyData expected by the
        // input menu.
        return new Component(
            new DeviceAuthStatusModel(itemName, (MenuItems)caller, name, feature, menuView),
            menuView, 
            new ComponentController(itemName),
            proxy);
    }

    /**
     * Creates the ListItemDisplay for this menu item.  This is used by the factory
     * to display the item in the list view of the menu.
     * @param drawFactory the DrawFactory of the item to be displayed.
     * @param feature the feature to be passed to the item.
     * @return the ListItemDisplay created.
     */
    public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactory, ComponentFeature feature)
    {
        // Display used for this entry in the parent list view.
        return new ExtMenuItemDisplay(itemName, drawFactory, feature);
    }
}
