/*
 * Builds a CTL component in the same way as CtlMenu, with the same CtlItemModel and controller
 * wiring, but renders its full display with an ExtTextFullDisplay instead of a menu-style display.
 * needComponent returns true for any data.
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
import cip.go4.ExtTextFullDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;

/**
 * Creates a CTL item shown with a text full display.
 */
public class CtlSignatureItemMenu extends MenuItemFactory {

    protected String getNamePrefix() {
        // Returns the same prefix string as CtlMenu.
        return "CtlMenu";
    }

    public boolean needComponent(final Object data) {
        return true;
    }
    
    public Component createItem(final Object data, final String name, final TaskComponent.ApplicationProxy proxy, final ComponentFeature iav) {

        ExtTextFullDisplay notewriter = new ExtTextFullDisplay(proxy.getDrawInfo(), iav);

        GuiControl guiDisplay = new GuiControl(notewriter);
        ItemView view = new ItemView(guiDisplay);
        // data is cast to MenuItems, so any other type throws ClassCastException here.
        return new Component(new CtlItemModel(itemName, (MenuItems)data, name, iav, view),
                view, new ComponentController(itemName), proxy);
    }

    public ListItemDisplay createItemDisplay(final DrawFactoryIF drawFactory, final ComponentFeature feature) {
        return new ExtMenuItemDisplay(itemName, drawFactory, feature);
    }
    
}
