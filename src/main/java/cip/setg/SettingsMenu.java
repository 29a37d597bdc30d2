/*
 * Creates the settings menu component and the display for its list entry. createItem wires a
 * full-screen menu display into a GuiControl and wraps that in a MenuView. It then builds a
 * SettingsMenuModel from the item data and joins it with a ComponentController into one Component.
 * The inherited item name names both the model and the controller.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuView;

public final class SettingsMenu extends MenuItemFactory {

    public SettingsMenu() 
    {
    }

    protected String getNamePrefix() 
    {
        return "MENU";
    }

    public Component createItem(Object dataIn, String namespaceIn, TaskComponent.ApplicationProxy applicationProxy, ComponentFeature componentFeatureIn) 
    {
        MenuFullDisplay theDisplay = new MenuFullDisplay(applicationProxy.getDrawInfo(),  componentFeatureIn);

        GuiControl control = new GuiControl(theDisplay);
        
        MenuView theView = new MenuView(control);

        // dataIn must be a MenuItems; any other data fails here with a ClassCastException.
        SettingsMenuModel theModel = new SettingsMenuModel(itemName, (MenuItems)dataIn, namespaceIn, theView, componentFeatureIn);
        ComponentController theController = new ComponentController(itemName);

        return new Component(theModel, theView, theController, applicationProxy);
    }


    public ListItemDisplay createItemDisplay(DrawFactoryIF dfIn, ComponentFeature feature)
    {
        return new MenuItemDisplay(itemName, dfIn, feature);
    }
}
