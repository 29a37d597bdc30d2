package cip.callui.model;

import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemFactory;

/**
 * Display-only factory. It supplies how one call entry is drawn in a remote call list but never
 * builds a component, because createItem always returns null.
 */
public final class RemoteCallListItem extends MenuItemFactory
{
	protected String getNamePrefix()
	{
		return("RemoteCallListItem");
	}

	/**
	 * Try to create the item from the list given. If this item does not handle
	 * the list given the method should return <code>null</code>.
	 * 
	 * @param itemList The item list
	 * @param name The parent name of this component.
	 * @param theProxy The proxy given to this component by its host component
	 * @param iCF The ComponentFeature associated with this component and model
	 * @return The completed <code>Component<code> if the list was handled 
	           correctly or <code>null</code> otherwise */
	public Component createItem( Object itemList,String name,TaskComponent.ApplicationProxy theProxy,ComponentFeature iCF )
	{	
		// This item can not create its own item,few items can!
		return(null);
	}

	/**
	 * 	This is called when the item is required on the display list.
	 * 
	 * @param draw Draw factory for this display item
	 * @param iCF Feature to be associated with this display item
	 * @return ItemDisplay object
	 */
	public ListItemDisplay createItemDisplay(DrawFactoryIF draw, ComponentFeature iCF)
	{
		// Same display class that RemoteCallList returns for its own entry.
		return new RemoteCallListItemDisplay( itemName,draw, iCF);
	}
}
