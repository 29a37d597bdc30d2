/*
 * Factory for the speed dial list screen. createItem joins a full-screen menu view, a highlight
 * control and a SpeedDialsMenuModel over the supplied MenuItems, then wraps them with a
 * ComponentController into a Component. createItemDisplay supplies the row that shows this item in
 * its parent list.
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
import cip.go4.MenuModel;
import cip.go4.MenuView;

/**
 * Descendant of MenuItemFactory and creates the speed dial menu components
 */
public final class SpeedDialsMenu extends MenuItemFactory
{

    /**
     * Returns "SIPLINESMENU" as the prefix for this factory's item names.
     */
    protected String getNamePrefix()
    {
        return "SIPLINESMENU";
    }

    /**
     * creates all the MVC components for a Menu Item -
     */    
    public Component createItem(Object inData, String inLabel, TaskComponent.ApplicationProxy inProxy, ComponentFeature inFt)
    {
        MenuFullDisplay view = new MenuFullDisplay(inProxy.getDrawInfo(), inFt);
        GuiControl hilite = new GuiControl(view);
        MenuView viewManager = new MenuView(hilite);
        // inData must be a MenuItems instance; any other object throws ClassCastException here.
        MenuItems pMenu = (MenuItems)inData;
        // The inherited itemName names both the model and the controller, so the two stay paired.
        MenuModel model = new SpeedDialsMenuModel(itemName, pMenu, inLabel, viewManager, inFt);
        ComponentController cMgr = new ComponentController(itemName);
        
        return new Component(model, viewManager, cMgr, inProxy);
    }
    
    public ListItemDisplay createItemDisplay(DrawFactoryIF inDf, ComponentFeature inFt)
    {
        return new MenuItemDisplay(itemName, inDf, inFt);
    }

}
