/*
 * Factory for the ITL settings entry: it always asks for a component and assembles one from a
 * full-screen menu display, a GuiControl, an ItemView and an ItlItemModel fed the menu data, while
 * the list row uses an ExtMenuItemDisplay.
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
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.NoItemNumMenuFullDisplay;

public final class ItlMenu extends MenuItemFactory
{
	protected String getNamePrefix()
	{
		return "ItlMenu";
	}

	public boolean needComponent(Object value)
	{
		return true;
	}

	public Component createItem(
		Object data,
		String text,
		TaskComponent.ApplicationProxy app,
		ComponentFeature feature)
	{
		NoItemNumMenuFullDisplay menuDisplay =
			new NoItemNumMenuFullDisplay(app.getDrawInfo(), feature);
		GuiControl guiControl = new GuiControl(menuDisplay);
		ItemView itemView = new ItemView(guiControl);

		// The same ItemView serves as the component's view and as the model's list interface; data
		// must be a MenuItems or the cast fails.
		return new Component(
			new ItlItemModel(itemName, (MenuItems) data, text, feature, itemView),
			itemView,
			new ComponentController(itemName),		
			app);
	}

	public ListItemDisplay createItemDisplay(
		DrawFactoryIF drawFactory,
		ComponentFeature feature)
	{
		return new ExtMenuItemDisplay(itemName, drawFactory, feature);

	}
}
