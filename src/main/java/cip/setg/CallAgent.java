/*
 * Builds one call-agent list entry, whose component is a CallAgentItemModel for the list position
 * passed as the Integer item object.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.EditItemDisplay;
import cip.go4.MenuItemFactory;

public final class CallAgent extends MenuItemFactory {

    protected String getNamePrefix() {
        return "CALLAGENT";
    }

	public boolean needComponent(Object obj) {
		return true;
	}

    public Component createItem(Object obj, String title, TaskComponent.ApplicationProxy proxy, ComponentFeature parent) {
        GuiControl gui = new GuiControl();
        // obj must be an Integer holding the list index; any other type throws ClassCastException
        // here.
        CallAgentItemModel model = new CallAgentItemModel(this.itemName, ((Integer)obj).intValue(), title, parent);
        ComponentController cc = new ComponentController(this.itemName);
        // This GuiControl is built without a display view, unlike the other factories that pass a
        // full display.
        return new Component(model, new ItemView(gui), cc, proxy);
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF drawInfo, ComponentFeature parent) {
        return new EditItemDisplay(this.itemName, drawInfo, parent);
    }

}
