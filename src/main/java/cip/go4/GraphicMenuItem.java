/*
 * Menu item factory whose component uses a GraphicFullDisplay as its full display. createItem
 * wires that display into a GuiControl, a MenuView and a MenuModel built from itemData cast to
 * MenuItems. It then returns a Component with a controller named by itemName. createItemDisplay
 * supplies a GraphicMenuItemDisplay for the list row, and item names use the "GRAPHICMENUITEM"
 * prefix.
 */
package cip.go4;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;

public class GraphicMenuItem extends MenuItemFactory
{

	@Override
	public Component createItem(final Object itemData, final String rName,
			final TaskComponent.ApplicationProxy proxy, final ComponentFeature feature) {
		
		final GraphicFullDisplay listInfoFullDisplay = new GraphicFullDisplay(proxy.getDrawInfo(), feature);
		final GuiControl listInfoControl = new GuiControl(listInfoFullDisplay);
		final MenuView listInfoView = new MenuView(listInfoControl);
		final MenuModel listInfoModel = new MenuModel(itemName, (MenuItems) itemData, rName, listInfoView, feature);
		return new Component(listInfoModel, listInfoView, new ComponentController(itemName), proxy);
	}


	@Override
	public ListItemDisplay createItemDisplay(final DrawFactoryIF rFactory, final ComponentFeature feature) {
		return new GraphicMenuItemDisplay(itemName, rFactory, feature);
	}

	@Override
	protected String getNamePrefix() {
		return "GRAPHICMENUITEM";
	}
}
