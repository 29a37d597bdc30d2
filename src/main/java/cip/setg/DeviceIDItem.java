/*
 * A menu item factory for the device ID entry. createItem builds a component that shows the item
 * as read-only text, using a full-screen text display and a ShowTextModel. createItemDisplay
 * supplies the extended menu row used in the list.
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
import cip.go4.ExtTextFullDisplay;
import cip.go4.MenuItemFactory;

/**
 * Menu item factory that provides the Device ID item
 * 
 */
public class DeviceIDItem extends MenuItemFactory
{
	protected String getNamePrefix()
	{
		return "DEVICEIDITEM";
	}

	public Component createItem(Object itemData, String itemName, TaskComponent.ApplicationProxy appProxy, ComponentFeature feature)
	{
		ItemView view = new ItemView(
			new GuiControl(
				new ExtTextFullDisplay(
					appProxy.getDrawInfo(),
					feature)));
	
	    // The model is keyed by the factory's own itemName field, not by the itemName parameter
	    // passed to createItem.
	    ShowTextModel model = new ShowTextModel(this.itemName, feature);
		
		return new Component(
			model,
			view,
			new ComponentController(this.itemName),
			appProxy);
	}

	public ListItemDisplay createItemDisplay(DrawFactoryIF drawInfo, ComponentFeature feature)
	{
		return new ExtMenuItemDisplay(
			this.itemName,
			drawInfo,
			feature);
	}
	
}
