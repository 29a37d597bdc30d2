/*
 * Edit-style list item display, built from a name, a draw factory and a feature, whose invoke
 * simply activates theComponent.
 */
package cip.g3.menuapp;

import cip.app.Feature;
import cip.comp.ItemDrawFactoryIF;
import cip.go4.EditItemDisplay;

public class SelectableItemDisplay extends EditItemDisplay
{
	
	public  SelectableItemDisplay(final String itemName, ItemDrawFactoryIF drawInfo, Feature theFeature  )
	{
		super( itemName, drawInfo, theFeature );

	}


	public void invoke()
	{
		theComponent.activate();
	}
	
}
