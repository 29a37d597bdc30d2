/*
 * Builds the component for the SRST configuration-file item: createItem stacks a
 * NoItemNumMenuFullDisplay inside a GuiControl and an ItemView, then joins a ConfigFileItemModel,
 * that view and a ComponentController into one Component. needComponent returns true for any data.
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
import cip.go4.MenuItems;
import cip.go4.NoItemNumMenuFullDisplay;

public final class ConfigFileMenu extends MenuItemFactory {

    protected String getNamePrefix() {
        return "ConfigFileMenu";
    }

    public boolean needComponent(final Object data) {
        return true;
    }
    
    public Component createItem(final Object data, final String name, final TaskComponent.ApplicationProxy proxy, final ComponentFeature iav) {

        NoItemNumMenuFullDisplay notewriter = new NoItemNumMenuFullDisplay(proxy.getDrawInfo(), iav);

        GuiControl guiDisplay = new GuiControl(notewriter);
        ItemView view = new ItemView(guiDisplay);
        // data must be a MenuItems or the cast throws; the name argument becomes the model's
        // value, while itemName names both the model and the controller.
        return new Component(new ConfigFileItemModel(itemName, (MenuItems)data, name, iav, view),
                view, new ComponentController(itemName), proxy);
    }

    public ListItemDisplay createItemDisplay(final DrawFactoryIF drawFactory, final ComponentFeature feature) {
        return new ExtMenuItemDisplay(itemName, drawFactory, feature);
    }
}
