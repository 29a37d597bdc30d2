package cip.msg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.dir.DirItemData;
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuView;

/**
 * The class that manages the main messages menu component. This will show the 
 * list of possible messages items
 */
public final class MsgMenu extends MenuItemFactory {

	/**
	 * Prefix used for names of items this factory makes.
	 */
	protected String getNamePrefix() {
		return "MENU";
	}

	/**
	 * Create a new component given the associated item data.
	 * 
	 * @param itemData The item data from which a component is to be created.
	 * @param parent The parent name that this component is to be tied to.
	 * @param proxy The object passed to components used for access to
	 *        applications.
	 * @param feature The feature associated with this menu.
	 * @return A Component object.
	 */
	public Component createItem( Object itemData, String parent, TaskComponent.ApplicationProxy proxy, ComponentFeature feature ) {
		// Builds the display, control, view and model chain in that order. itemData must be a
		// DirItemData, or the cast throws.
		MenuFullDisplay mfd = new MenuFullDisplay(proxy.getDrawInfo(), feature);
		GuiControl gc = new GuiControl(mfd);
		MenuView tobeView = new MenuView(gc);
		MsgMenuModel mdm = new MsgMenuModel(itemName, ((DirItemData)itemData).url, ((DirItemData)itemData).menu, tobeView, feature);

		// The controller is named after this factory's item name.
		return new Component(mdm,tobeView, new ComponentController(itemName),proxy);
	}

	public ListItemDisplay createItemDisplay( DrawFactoryIF dfif, ComponentFeature feature ) {
		return new MenuItemDisplay( itemName, dfif, feature );
	}

	/**
	 * Pausing and resuming need no work for this menu.
	 */
	public void pauseMe()
	{
	}

	public void resumeMe()
	{
	}

}
