package cip.callui.model;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.go4.MenuView;
import cip.setg.DrawInfo;

/**
 * This class is a factory class for the call list structure.
 */
public final class CallList6962Item
extends MenuItemFactory
{
    /**
     * Returned by both getName and getNamePrefix, so the factory name and the prefix always match.
     */
    private static final String NAME = "CallList6962Item";

    /**
     * Get the factory name of the object which is created by this factory class.
     *
     * @return the name of the factory and the created object.
     */
    public static String getName()
    {
        return NAME;
    }

    /**
     * Get the factory name of the object which is created by this factory class.
     *
     * @return the name of the factory and the created object.
     */
    protected String getNamePrefix()
    {
        return NAME;
    }

    /**
     * Initializes the Models / Views / Controllers MVC environment.
     * Model, View, Control is created.
     *
     * @param items the menu items.
     * @param name - unique name of Component.
     * @param proxy Component-proxy-code is generated at compile time and this proxy is submitted to Components during construction.
     *
     * @return the created Component.
     * @see cip.comp.TaskComponent
     */
    public Component createItem(Object items, String name, TaskComponent.ApplicationProxy proxy, ComponentFeature feature)
    {
        // Builds the pieces in dependency order: display, control, view, model. Each constructor
        // takes the piece built before it. The inherited itemName names both the model and the
        // controller.
        MenuFullDisplay menuDisplay =  new MenuFullDisplay(DrawInfo.drawInfo, feature);
        GuiControl guiControl =  new GuiControl(menuDisplay);
        MenuView menuView = new MenuView(guiControl);
        MenuModel menuModel = new MenuModel(itemName, (MenuItems)items, name, menuView, feature);
        return new Component(menuModel, menuView, new ComponentController(itemName), proxy);
    }

    /**
     * No special item display is used for this factory.
     *
     * @return always null.
     */
    public ListItemDisplay createItemDisplay(DrawFactoryIF dfif, ComponentFeature feature) {
        return null;
    }
}
