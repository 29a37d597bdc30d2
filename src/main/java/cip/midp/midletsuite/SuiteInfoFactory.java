/*
 * Builds the suite details screen: createItem chains a full-screen text display, GuiControl,
 * MenuView, SuiteDetailsModel and ComponentController into a Component, and createItemDisplay
 * gives its graphic list entry.
 */
package cip.midp.midletsuite;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemFactory;
import cip.go4.MenuView;
import cip.go4.TextFullDisplay;
import cip.midp.lcdui.ListGraphicItemDisplay;

public class SuiteInfoFactory extends MenuItemFactory {

	protected String getNamePrefix() {
		return "SUITEDETAILS";
	}

	public Component createItem(Object data, String itemName, TaskComponent.ApplicationProxy app, ComponentFeature compFeat) {
	        TextFullDisplay display = new TextFullDisplay(app.getDrawInfo(),compFeat);
	        GuiControl behaviour = new GuiControl(display);
	        MenuView view = new MenuView(behaviour);
	        // compFeat serves as the model's Feature: its label becomes the screen title, and its
	        // data must be a SuiteSettingsData, which activation casts to obtain the suite.
	        SuiteDetailsModel model = new SuiteDetailsModel(this.itemName, view,compFeat);
	        ComponentController controller = new ComponentController( this.itemName);
	        return new Component(model, view, controller,app);
	    }

	public ListItemDisplay createItemDisplay(DrawFactoryIF dfif, ComponentFeature compFeat) {
	    return new ListGraphicItemDisplay(this.itemName,dfif,compFeat);
	}
}
