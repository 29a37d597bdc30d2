/*
 * Builds the Accessories menu item. createItem wires a MenuFullDisplay into a GuiControl and a
 * MenuView, then wraps an AccessoriesModel, that view and a ComponentController in a Component.
 * createItemDisplay supplies an ExtMenuItemDisplay for the row in a list.
 */
package cip.go4;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;

public final class Accessories extends MenuItemFactory {

  protected String getNamePrefix() {
	  return "ACCESSORIES";
  }
	
  public Component createItem(Object settings, String status,
      TaskComponent.ApplicationProxy proxy, ComponentFeature feature) {

	  MenuFullDisplay full = new MenuFullDisplay(proxy.getDrawInfo(), feature);
	  GuiControl ctrl = new GuiControl(full);
	  MenuView view = new MenuView(ctrl);
	
	  // settings must be a MenuItems, or the cast fails. itemName names both the model and the
	  // controller.
	  return new Component(new AccessoriesModel(itemName, (MenuItems) settings, 
			  status, view, feature), view,  new ComponentController (itemName), proxy);


  }

  public ListItemDisplay createItemDisplay(DrawFactoryIF driver, ComponentFeature f) {
	    return new ExtMenuItemDisplay(itemName, driver, f);
  }
}
