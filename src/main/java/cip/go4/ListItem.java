/*
 * Items get the "List" name prefix and a basic MenuItemDisplay built from the factory's itemName,
 * the draw factory and the feature; createItem builds no component.
 */
package cip.go4;

import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;

// Factory for plain list menu items.
public final class ListItem
	extends
		MenuItemFactory
{
	@Override
	protected String getNamePrefix()
	{
		return "List";
	}

	@Override
	public Component createItem(
		Object args,
		String featureName,
		TaskComponent.ApplicationProxy proxy,
		ComponentFeature f)
	{
		return null;
	}

	@Override
	public ListItemDisplay createItemDisplay(DrawFactoryIF df,
	                                         ComponentFeature f)
	{
		return new MenuItemDisplay(itemName, df, f);
	}
}
