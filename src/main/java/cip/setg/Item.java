/*
 * Menu item factory for settings rows that builds only the list display: createItem yields no
 * component, while createItemDisplay wraps the inherited item name in an ExtMenuItemDisplay.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.ExtMenuItemDisplay;
import cip.go4.MenuItemFactory;

public class Item extends MenuItemFactory
{
	protected String getNamePrefix()
	{
		return "Item";
	}

	public Component createItem(
		Object data,
		String text,
		TaskComponent.ApplicationProxy app,
		ComponentFeature feature)
	{
		return null;
	}

	public ListItemDisplay createItemDisplay(
		DrawFactoryIF factory,
		ComponentFeature feature)
	{
		return new ExtMenuItemDisplay(itemName, factory, feature);
	}

}
