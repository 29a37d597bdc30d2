/*
 * Factory for submenu items, named with the "MENU" prefix. createItem wires a full menu component:
 * the full display goes into a GuiControl, that into a MenuView, and a MenuModel gets the menu
 * items, help ids and view. createItemDisplay gives each entry an ExtMenuItemDisplay.
 */
package cip.go4;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;

public final class Menu
	extends
		MenuItemFactory
{
	
	public static final class MyData
	{
		public final MenuItems menu;
		final int selectHelpId, exitHelpId;

		public MyData(MenuItems menu, int selectHelpId, int exitHelpId)
		{
			this.menu = menu;
			this.selectHelpId  = selectHelpId;
			this.exitHelpId    = exitHelpId;
		}
	}

	@Override
	protected String getNamePrefix()
	{
		return "MENU";
	}

	@Override
	public Component createItem( Object args, String featureName
	                           , TaskComponent.ApplicationProxy proxy
	                           , ComponentFeature f )
	{
		// create the menu component
		MyData myData = (MyData)args;
		// args must be a Menu.MyData; its menu and help ids go to the model, while the full
		// display is built from the proxy's draw info.
		final MenuFullDisplay fullDisplay = new MenuFullDisplay( proxy.getDrawInfo(), f );
		GuiControl gc = new GuiControl( fullDisplay );
		MenuView menuView = new MenuView( gc );
		MenuModel menuModel = new MenuModel( itemName, myData.menu, featureName, menuView, f, myData.selectHelpId, myData.exitHelpId );
		return new Component(menuModel, menuView, new ComponentController(itemName), proxy);
	}

	@Override
	public ListItemDisplay createItemDisplay(DrawFactoryIF df,
	                                         ComponentFeature f)
	{
		return new ExtMenuItemDisplay(itemName, df, f);
	}
}
