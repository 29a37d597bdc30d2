/*
 * Builds the ExpansionStat menu. createItem wraps a full-screen menu display in a GuiControl and
 * MenuView, then joins that view with an ExpStatMenuModel and a ComponentController into one
 * Component. createItemDisplay supplies the entry that stands for this menu in a parent list. Both
 * use the inherited itemName.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuView;

final public class ExpansionStatMenu extends MenuItemFactory {

	/** @inheritDoc */
	protected String getNamePrefix() {
		return "ExpansionStat";
	}

	/** @inheritDoc */
	public Component createItem(final Object theBehaviour, final String theName,
			final TaskComponent.ApplicationProxy theProxy, final ComponentFeature theFactory) {

		MenuFullDisplay fullDisplay = new MenuFullDisplay(theProxy.getDrawInfo(),
				theFactory);
		GuiControl control = new GuiControl(fullDisplay);
		MenuView view = new MenuView(control);

		// The same view is handed to both the model and the Component, so the model drives the
		// very display the Component shows.
		return new Component(new ExpStatMenuModel(itemName, theName, view,
				theFactory), view, new ComponentController(itemName), theProxy);
	}

	/** @inheritDoc */
	public ListItemDisplay createItemDisplay(final DrawFactoryIF theFactory,
			final ComponentFeature theFeature) {

		return new MenuItemDisplay(itemName, theFactory, theFeature);
	}

}//ExpansionStatMenu
