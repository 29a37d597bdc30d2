/*
 * Builds the component for the CTL item: createItem stacks a NoItemNumMenuFullDisplay inside a
 * GuiControl and an ItemView, and wraps a CtlItemModel, that view and a ComponentController named
 * itemName in one Component. The list row itself is drawn by an ExtMenuItemDisplay.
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

/**
 * Create CTL Item.
 */
public final class CtlMenu extends MenuItemFactory {

    protected String getNamePrefix() {
        return "CtlMenu";
    }

    public boolean needComponent(final Object data) {
        return true;
    }
    
    public Component createItem(final Object data, final String name, final TaskComponent.ApplicationProxy proxy, final ComponentFeature iav) {

        NoItemNumMenuFullDisplay notewriter = new NoItemNumMenuFullDisplay(proxy.getDrawInfo(), iav);

        GuiControl guiDisplay = new GuiControl(notewriter);
        ItemView view = new ItemView(guiDisplay);
        // The data argument must be a MenuItems, otherwise the cast throws ClassCastException;
        // name is passed on as the model's value.
        return new Component(new CtlItemModel(itemName, (MenuItems)data, name, iav, view),
                view, new ComponentController(itemName), proxy);
    }

    public ListItemDisplay createItemDisplay(final DrawFactoryIF drawFactory, final ComponentFeature feature) {
        return new ExtMenuItemDisplay(itemName, drawFactory, feature);
    }
    
}
