package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.ImageItemDisplay;
import cip.go4.MenuItemFactory;

/**
 * Desktop menu item shown with an image representation.
 */
public final class DesktopItem extends MenuItemFactory {

    protected String getNamePrefix() {
        return "DESKTOPITEM";
    }

    /**
     * Returns null, so no component exists and the item is shown only through its image display.
     */
    public Component createItem(final Object data, final String name, final TaskComponent.ApplicationProxy proxy, final ComponentFeature iav) {
    	/* No Component is created for this item */
        return null;
    }

    /**
     * Creates the display used to show this item in the GUI.
     */
    public ListItemDisplay createItemDisplay(final DrawFactoryIF drawFactory, final ComponentFeature feature) {
        return new ImageItemDisplay(itemName, drawFactory, feature);
    }
}
