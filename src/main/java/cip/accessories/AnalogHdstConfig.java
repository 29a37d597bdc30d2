/*
 * Factory for the headset wideband setting item. createItem builds an AnalogHdstCfgModel with the
 * caller's feature and shows it through a BacklightFullDisplay inside an ItemView. A controller
 * joins them into one Component, and in a list the item appears as an ExtMenuItemDisplay row.
 */
package cip.accessories;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.BacklightFullDisplay;
import cip.go4.ExtMenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.setg.ItemView;

public class AnalogHdstConfig extends MenuItemFactory {

	protected String getNamePrefix() {
		return "ANALOGHDSTCONFIG";
	}

	public Component createItem(Object data, String name,
			TaskComponent.ApplicationProxy proxy, ComponentFeature cmpFeat) {

		// The feature passes through without a default, so the display and the model share the
		// caller's instance.
		ComponentFeature feat = cmpFeat;

		BacklightFullDisplay fdis = new BacklightFullDisplay(proxy.getDrawInfo(), feat);

		ItemView vw = new ItemView(new GuiControl(fdis));

		ComponentController ct = new ComponentController(itemName);

		AnalogHdstCfgModel ml = new AnalogHdstCfgModel(itemName, feat);

		return new Component(ml, vw, ct, proxy);
	}

	public ListItemDisplay createItemDisplay(DrawFactoryIF view, ComponentFeature feature) {
		return new ExtMenuItemDisplay(itemName, view, feature);
	}

}
