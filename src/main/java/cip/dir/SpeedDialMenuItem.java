/*
 * Builds speed dial list entries that need no component of their own: needComponent is false,
 * createItem returns null, and only a list display is produced.
 */
package cip.dir;

import cip.callui.market.SpeedListItemDisplay;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemFactory;

public final class SpeedDialMenuItem extends MenuItemFactory {

	protected String getNamePrefix() {
		return "SPEEDDIAL_ITEM";
	}

	protected boolean needComponent() {
		return false;
	}

	/**
     * @overide cip.go4.MenuItemFactory.createItem()
     * @return Component
     */	
	public Component createItem(Object obj, String inNameStr,
			TaskComponent.ApplicationProxy proxy, ComponentFeature ix) {
		return null;
	}

	/**
	 * @param drawFactoryInterface
	 *            is DrawFactoryIF
	 * @param ix
	 *            is ComponentFeature
	 * @return ListItemDisplay
	 */
	public ListItemDisplay createItemDisplay(
		DrawFactoryIF drawFactoryInterface,
		ComponentFeature ix) {

		// The feature data must be a DirData. The entry counts as defined when its directory
		// number is not empty, and the display receives that flag.
		boolean isDefined = !((DirData) ix.getData()).directoryNumber
				.equals("");
		return new SpeedListItemDisplay(
			itemName,
			drawFactoryInterface,
			ix,
			isDefined);
	}

}
