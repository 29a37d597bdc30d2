package cip.callui.model;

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
import cip.go4.MenuItems;
import cip.go4.MenuView;
import cip.setg.DrawInfo;

public final class PrecedenceList  extends MenuItemFactory
{
	private final static String NAME="PrecedenceList";

	public static String getName()
	{
	    return(NAME);
	}

	protected String getNamePrefix()
	{
		return(NAME);
	}

	/**
	 * Builds the precedence menu from a full-screen menu display, its GuiControl and MenuView,
	 * with a PrecedenceListModel over the items. il must be a MenuItems or the cast throws
	 * ClassCastException.
	 */
	public Component createItem( Object il,String name ,TaskComponent.ApplicationProxy theProxy,ComponentFeature iCF )
	{	
		// Build the model, view and context
		MenuFullDisplay mfd = new MenuFullDisplay( DrawInfo.drawInfo, iCF );
		GuiControl gc = new GuiControl( mfd );
		MenuView view = new MenuView( gc );

		PrecedenceListModel model = new PrecedenceListModel( (MenuItems)il, itemName, name,view,iCF );
		Component retval = new Component( model,view,new ComponentController(itemName),theProxy );
		return(retval);
	}

	/**
	 * 	This is called when the item is required on the display list.
	 * 
	 * @param draw Draw factory for this display item
	 * @param iCF Feature to be associated with this display item
	 * @return ItemDisplay object
	 */
	public ListItemDisplay createItemDisplay(DrawFactoryIF draw, ComponentFeature iCF )
	{
		// In the parent list this entry is drawn by a plain MenuItemDisplay named itemName.
		return new MenuItemDisplay( itemName,draw,iCF);
	}
}
