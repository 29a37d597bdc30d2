package cip.midp.lcdui;

import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemFactory;

/**
 * The Spacer item Factory class.
 *                     
 */
public class SpacerItemFactory extends MenuItemFactory {
    /**
     * Name prefix for spacer items.
     */
    protected String getNamePrefix() {
        return "LCDUISPACERITEM";
    }

    /**
     * Returns whether ListItemDisplay can be created by this factory
     * @param data dispatched data
     * @return true if can
     */
    public boolean needComponent(Object data) {
        // Always false, so this factory never asks for a component. That matches createItem
        // returning null.
        return false;
    }

    /**
     * Create a component.
     * <p>
     * Not used in spacer item.
     * @return null
     */
    public Component createItem(Object context, String name, TaskComponent.ApplicationProxy applicationProxy,
            ComponentFeature feature) {
        return null;
    }

    /**
     * Spacers only get a display, titled with this factory's itemName.
     */
    public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactory, ComponentFeature feature) {
        return new SpacerItemDisplay(itemName, drawFactory, feature);
    }
}
