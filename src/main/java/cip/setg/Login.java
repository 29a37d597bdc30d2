/*
 * Menu factory for a Login entry. createItem builds a component from an InputFullDisplay, a
 * MenuView, a controller and a LoginModel, which also receives the view and the key argument.
 * createItemDisplay supplies the list row as a MenuItemDisplay.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.InputFullDisplay;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuView;

public final class Login extends MenuItemFactory
{
	protected String getNamePrefix()
	{
		return "Login";
	}

    public Component createItem(Object main, String key, TaskComponent.ApplicationProxy svcs, ComponentFeature feat)
	{
		InputFullDisplay display = new InputFullDisplay(svcs.getDrawInfo(),feat);

		GuiControl gui = new GuiControl(display);

		MenuView view = new MenuView(gui);

		ComponentController controller = new ComponentController(itemName);

		// The same view object goes to both the model and the component.
		LoginModel model = new LoginModel(itemName,view, key,  feat);

		return new Component(model, view, controller, svcs);
	}
	
	public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactory, ComponentFeature feat)
	{
		return new MenuItemDisplay(itemName,drawFactory,feat);
	}
}
