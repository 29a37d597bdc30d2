/*
 * Factory for the conference/transfer menu. createItem builds a MenuFullDisplay, a GuiControl and
 * a MenuView, and a generic MenuModel over the MenuItems passed as data. It returns them with a
 * controller as one Component, while ConfTransItemDisplay draws the entry in the parent menu.
 */
package cip.callui.model;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.ConfTransItemDisplay;
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.go4.MenuView;
import cip.setg.DrawInfo;

/**
 * Factory that creates the conference/transfer menu item and its
 * menu component.
 */
public final class ConfTransItem extends MenuItemFactory{
	
	private static final String NAME = "ConfTransItem";

	public static String getName(){
		return NAME;
	}

	protected String getNamePrefix(){
		return "ConfTransItem";
	}
	
    /**
     * data must be MenuItems; the plain MenuModel receives itemName first and parentName third.
     */
    public Component createItem(
        Object   data,
        String   parentName,
        TaskComponent.ApplicationProxy applicationProxy,
        ComponentFeature invokedFeature)
    {	
	    
	    MenuFullDisplay dataDisplay = new MenuFullDisplay
		    (DrawInfo.drawInfo, invokedFeature);

		GuiControl dataGui = new GuiControl(dataDisplay);

        MenuView v = new MenuView(dataGui);

        MenuModel pm = new MenuModel(itemName,(MenuItems)data,parentName,v,invokedFeature);
        
        ComponentController cc = new ComponentController(itemName);

        return new Component(pm, v, cc, applicationProxy);
    } 
    
 	public ListItemDisplay createItemDisplay(
 		DrawFactoryIF drawFactory,
 		ComponentFeature invokedFeature){

 		// The parent menu shows this entry through ConfTransItemDisplay.
 		return new ConfTransItemDisplay(itemName,drawFactory,invokedFeature);
 	}
}
