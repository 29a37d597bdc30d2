/*
 * Menu item factory for the sidetone configuration screen. createItem wraps a MenuFullDisplay in a
 * GuiControl and ItemView and drives it with a ToneConfigModel built from the OptionItemData
 * passed as data. createItemDisplay supplies the ExtMenuItemDisplay row that stands for the item
 * in its parent list.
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
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemFactory;

public class SidetoneConfig extends MenuItemFactory {

	protected String getNamePrefix() {
		return "Sidetone CONFIG";
	}

	public Component createItem(Object data, String title, TaskComponent.ApplicationProxy  proxy, ComponentFeature feature) {
	   ItemView                item;
       ToneConfigModel     model;
       ComponentController controller;
   
       GuiControl gui = new GuiControl(new MenuFullDisplay(proxy.getDrawInfo(), feature));
       item = new ItemView(gui);
   
       // data must be an OptionItemData, or the cast throws ClassCastException; its menu, parent
       // menu name and property name feed the model along with the title and view.
       model = new ToneConfigModel(itemName, ((OptionItemData)data).menu, ((OptionItemData)data).parentMenuName, ((OptionItemData)data).propertyName, title, item, feature);
       controller = new ComponentController(itemName);
   
       return(new Component(model, item, controller, proxy));
	}
	
	public ListItemDisplay createItemDisplay(DrawFactoryIF dfif, ComponentFeature feature) {
		   return(new ExtMenuItemDisplay(itemName, dfif, feature));
	}
}
