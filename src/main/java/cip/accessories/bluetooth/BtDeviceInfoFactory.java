/*
 * Builds the detail screen for one Bluetooth device. createItem casts the data to BtDeviceInfo,
 * names a new feature after the device, and wires a BtDeviceInfoModel to a TextFullDisplay inside
 * a MenuView, joined by a controller into a Component.
 */
package cip.accessories.bluetooth;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.ExtMenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuView;
import cip.go4.TextFullDisplay;

/**
 * Factory for Bluetooth device information items.
 */
public final class BtDeviceInfoFactory extends MenuItemFactory {

	protected String getNamePrefix() {
		return "BtDeviceInfo";
	}

	public Component createItem(Object data, String name,
			TaskComponent.ApplicationProxy proxy, ComponentFeature cmpFeat) {

		// A fresh feature is built on every call and cmpFeat is never consulted; a device named
		// "Phone" gets the title "Phone Details".
		ComponentFeature feat = new ComponentFeature("BtDeviceInfo", true,
				1, null);
		feat.setTitle(((BtDeviceInfo) data).getName() + " Details");
		BtDeviceInfoModel ml = new BtDeviceInfoModel(itemName, feat,
				(BtDeviceInfo) data);
		TextFullDisplay dis = new TextFullDisplay(proxy.getDrawInfo(), feat);
		MenuView vw = new MenuView(new GuiControl(dis));
		ComponentController ct = new ComponentController(itemName);
		return new Component(ml, vw, ct, proxy);
	}

	public ListItemDisplay createItemDisplay(DrawFactoryIF view,
			ComponentFeature feature) {
		// In a parent list the device appears as an extended menu row.
		ListItemDisplay widgetDis = new ExtMenuItemDisplay(itemName, view,
				feature);

		return widgetDis;
	}
}
