package cip.go4;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;

/**
 * Our Menu factory description.
 */
public class StatusMsgMenu extends MenuItemFactory {

    protected String getNamePrefix() {
        // This string is the prefix returned for this factory.
        return "STATUS_MESSAGES";
    }

	/**
	 * Method that created our constructed menu component.
	 *
	 * @param mi
	 *            the MenuItems description of the display information.
	 * @param label
	 *            the label for this menu
	 * @param proxy
	 *            the application proxy
	 * @param feature
	 *            the feature used to call this component
	 */
	public Component createItem( Object mi, String label,
								 TaskComponent.ApplicationProxy proxy,
								 ComponentFeature feature )
	{
		PhoneInfoFullDisplay display =
			new PhoneInfoFullDisplay( proxy.getDrawInfo(),
														  feature );
	
		GuiControl control = new GuiControl( display );
		MenuView mw = new MenuView( control );
	
		// The model receives the view as its item component interface, and both share the
		// controller's item name.
		Component component =
			new Component( new StatusModel( itemName, ( MenuItems )mi, label, mw,
										 feature ),
						   mw,
						   new ComponentController( itemName ),
						   proxy );
	
		return component;
	}

	public ListItemDisplay createItemDisplay( DrawFactoryIF dfif,
											  ComponentFeature feature ) {
		// Each item built by StatusModel names StatusMsgItem as its display component.
		return new ExtMenuItemDisplay( itemName,
												  dfif,
												  feature );

	}

}
