package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemFactory;
import cip.go4.SettingItemDisplay;

/**
 * Menu item factory for device authentication.
 */
public class DeviceAuthenticationItem extends MenuItemFactory
{
    /**
     * Returns the unique name prefix for each menu item.
     * @return MenuItem name prefix
     */
    protected String getNamePrefix()
    {
        // Prefix that keeps this factory's item names distinct.
        return "DEVICEAUTHENTICATIONITEM";
    }

    /**
     * Return true if the caller needs to call createItem()
     */
    public boolean needComponent(Object caller)
    {
        // Always true, so the caller always builds a component through createItem.
        return true;
    }

    /**
     * Creates the menu item.
     * @param  caller   The data of the menu item.
     * @param  prompt   The name of the component.
     * @param  proxy  ApplicationProxy object.
     * @param  feature  The associated Feature object of the component.
     * @return The menu item component.
     */
    public Component createItem(Object caller, String prompt, TaskComponent.ApplicationProxy proxy, ComponentFeature feature)
    {
        // Create the view
        DeviceAuthenticationFullDispaly view =  new DeviceAuthenticationFullDispaly(proxy.getDrawInfo(), feature);
        GuiControl control = new GuiControl(view);
        // The caller must be an EditItem.MyData. Here menuName is passed as a plain string, and
        // the last argument is fixed to false.
        DeviceAuthenticationModel model = new DeviceAuthenticationModel(
                                                                        itemName, 
                                                                        ((EditItem.MyData) caller).propertyName, 
                                                                       ((EditItem.MyData) caller).menuName, 
                                                                       prompt,
                                                                       feature, 
                                                                       false);

        // Unlike the menu factories, the view is an ItemView wrapping the control.
        return new Component(model, new ItemView(control), new ComponentController(itemName), proxy);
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
        // Setting-style display used for this entry in the parent list.
        return new SettingItemDisplay(itemName, drawFactory, feature);
    }
}
