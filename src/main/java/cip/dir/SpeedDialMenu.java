package cip.dir;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuView;

/**
 * Builds the speed dial menu component, using SpeedDialFullDisplay so the title is drawn with a
 * colon.
 */
public final class SpeedDialMenu extends MenuItemFactory {

    protected String getNamePrefix() {
		return "SPEEDDIAL";
	}

	/**
	 * @param obj
	 *            is Object
	 * @param inNameStr
	 *            is String
	 * @param proxy
	 *            is TaskComponent.ApplicationProxy
	 * @param ix
	 *            is ComponentFeature
	 * @return Component
	 */
	public Component createItem(Object obj, String inNameStr,
			TaskComponent.ApplicationProxy proxy, ComponentFeature ix) {
		// need menu's model, view, and controller
		SpeedDialFullDisplay sdfd =
			new SpeedDialFullDisplay(proxy.getDrawInfo(), ix);
		// The display is wrapped by GuiControl and then MenuView; the model gets that same view
		// and a new MenuItems named itemName.
		GuiControl viewNoModel = new GuiControl(sdfd);
		MenuView view = new MenuView(viewNoModel);
		SpeedDialModel model =
			new SpeedDialModel(
				itemName,
				new MenuItems(itemName),
				inNameStr,
				view,
				ix);
		ComponentController controller = new ComponentController(itemName);
		return new Component(model, view, controller, proxy);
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

		return new MenuItemDisplay(itemName, drawFactoryInterface, ix);
	}
}
