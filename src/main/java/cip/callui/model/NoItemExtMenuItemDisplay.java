package cip.callui.model;

import cip.app.Feature;
import cip.comp.ItemDrawFactoryIF;
import cip.go4.ExtMenuItemDisplay;

/**
 * Same as <code>ExtMenuItemDisplay</code> except that the items of the 
 * list are not numbered.
 */
public class NoItemExtMenuItemDisplay extends ExtMenuItemDisplay
{
	/**
	 * Constructor
	 * 
	 * @param name   The name for this item display
	 * @param df     Draw factory for this item's draw method
	 * @param cf     Feature once selected
	 */
	public NoItemExtMenuItemDisplay(final String name, final ItemDrawFactoryIF df, final Feature cf)
	{
		super(name, df, cf);

		return;
	}

	/** 
	 * Used by draw methods to know whether to number the item.
	 **/
	public boolean showItemNumber()
	{
	    // Always false, so draw methods leave items unnumbered; everything else is inherited from
	    // ExtMenuItemDisplay.
	    return false;
	}
}
