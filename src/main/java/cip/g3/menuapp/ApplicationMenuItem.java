/*
 * Menu item factory for entries that need no component of their own. needComponent reports false,
 * createItem yields null, and the factory supplies only a MenuItemDisplay row under the
 * APPMENU_ITEM prefix.
 */
package cip.g3.menuapp;

import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;

public class ApplicationMenuItem extends MenuItemFactory
{
	protected boolean needComponent()
	{
		return false;
	}

	public Component createItem ( Object item, String name, TaskComponent.ApplicationProxy cp, ComponentFeature cif )
	{
		// No component is built, so callers get null here.
		return null;
	}

    protected String getNamePrefix()
    {
		return "APPMENU_ITEM";
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF drawInfo, ComponentFeature cif)
    {
        return new MenuItemDisplay(itemName, drawInfo, cif);
    }


}
