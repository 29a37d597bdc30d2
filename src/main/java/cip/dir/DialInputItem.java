/*
 * Supplies dial input rows. It builds the row display from the InputItem.MyData in the feature but
 * creates no component.
 */
package cip.dir;

import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.InputItem;
import cip.go4.MenuItemFactory;

public final class DialInputItem extends MenuItemFactory {

    protected String getNamePrefix() { return "DIALINPUT"; }

	public Component createItem(Object level, String goForwardQuery,
					TaskComponent.ApplicationProxy proxy, 
					ComponentFeature item){

		// Always null: selecting this entry builds no separate component.
		return null;
	}

	public ListItemDisplay createItemDisplay(DrawFactoryIF dfif, ComponentFeature item) {
		InputItem.MyData data = (InputItem.MyData)item.getData();
		return new DialInputItemDisplay(itemName, data.displayName, dfif, item,
												data.queryString,data.inputMode,
												data.defaultValue, data.isPassword, 
												data.maxInputData);
	}
}
