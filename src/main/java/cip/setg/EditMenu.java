/*
 * Factory for editable settings submenus. createItem unpacks an EditMenu.MyData into an
 * EditMenuModel, backed by a MenuView over a full-screen menu display. It wraps them in a
 * Component whose controller is named after the factory. The data passed in must be this MyData,
 * because it is cast without a check.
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
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuView;

public class EditMenu extends MenuItemFactory
{	
	
    /**
     * Carries the submenu's items and whether EditMenuModel shows the lock state. The one-argument
     * form leaves the lock icon off.
     */
    static final class MyData
    { 
    	final MenuItems menuItems;
    	final boolean showLockIcon;
    	
    	MyData(MenuItems mi, boolean li)
    	{
    		menuItems = mi;
    		showLockIcon = li;
    	}
    	
    	MyData(MenuItems mi)
    	{
    		menuItems = mi;
    		showLockIcon = false;
    	}
    }
    
	protected String getNamePrefix() 
	{
		return "EDITMENU";
	}

	public Component createItem(Object data, String sid, TaskComponent.ApplicationProxy proxy, ComponentFeature cf)
	{
        MenuFullDisplay full = new MenuFullDisplay(proxy.getDrawInfo(), cf);
        GuiControl guiCtrl = new GuiControl(full);
        MenuView idv = new MenuView(guiCtrl);
        EditMenuModel lim = new EditMenuModel(
        	itemName, ((MyData)data).menuItems, sid, idv, cf, ((MyData)data).showLockIcon
        );
		ComponentController im = new ComponentController(itemName);
		return new Component(lim, idv, im, proxy);
	}

	public ListItemDisplay createItemDisplay(DrawFactoryIF dfif, ComponentFeature cf) 
	{
		return new ExtMenuItemDisplay(itemName, dfif, cf);
	}
}
