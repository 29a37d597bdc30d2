package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.TaskComponent;
import cip.go4.MenuItems;
import cip.go4.MenuView;

/**
 * This class is used to create a associated model for Display Power Save item.
 * It uses the view MenuView and the controller ComponentController.
 * Creates a model appropriate for the item
 */
public final class DisplayPowerSaveMenu extends PowerSaveMenu
{
    /**
     * data must be a MenuItems, or the cast throws ClassCastException. The same view instance is
     * handed to both the model and the component.
     */
    protected Component createMenuImpl(Object data, String menuTitle, TaskComponent.ApplicationProxy appProxy, ComponentFeature feature, MenuView view)
    {
        return new Component(new DisplayPowerSaveMenuModel(itemName, (MenuItems)data, menuTitle, view, feature), view, new ComponentController(itemName), appProxy);
    }
}
