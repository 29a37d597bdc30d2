/*
 * Builds the full component for a directory menu entry. A MenuFullDisplay drawer drives a
 * GuiControl, the GuiControl drives an XsiView, and a MenuAppModel over the entry's URL and item
 * list is joined with a controller into one Component. Rows in the list are drawn by
 * MenuItemDisplay.
 */
package cip.g3.menuapp;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.dir.DirItemData;
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.srvc.XsiView;

/**
 * A derivation of MenuItemFactory that handles menu item - specific actions.
 */
public class ApplicationMenu extends MenuItemFactory 
{

	/**
	 * Both the model and the controller take their name from the inherited itemName field, not
	 * from the name argument.
	 */
	public Component createItem ( Object item, String name, 
									TaskComponent.ApplicationProxy cp, ComponentFeature cif )
	{
		MenuFullDisplay drawer = 
			new MenuFullDisplay (cp.getDrawInfo(), cif);
		GuiControl stateMachine = new GuiControl (drawer);
		XsiView xsiView = new XsiView (stateMachine);
		// The item must be a DirItemData, whose url and menu fields seed the model; any other type
		// fails the cast.
		MenuAppModel theModel = 
			new MenuAppModel (itemName, ((DirItemData)item).url, ((DirItemData)item).menu, xsiView ,cif);
		ComponentController theController = new ComponentController (itemName);
		Component mainComponent  = new Component (theModel,xsiView,theController, cp);
		
		return mainComponent;
	
	}

    /**
     * The prefix used for components made by this factory.
     */
    protected String getNamePrefix()
    {
    	return "APPMENU";
    }

	/**
	 *  Method to return the drawer factory object for menu item.
	 */
    public ListItemDisplay createItemDisplay(DrawFactoryIF drawInfo, ComponentFeature cif)
    {
        return new MenuItemDisplay(itemName, drawInfo, cif);
    }

}
