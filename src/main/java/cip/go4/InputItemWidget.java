package cip.go4;

import cip.app.KeypadKey;
import cip.comp.List2DisplayIF;
import cip.comp.ListWidget;

/**
 * This class is the extension of the ListWidget that ensure the key processing events are propagated
 *  to the selected InputItemDisplay
 * 
 */
public class InputItemWidget
	extends
		ListWidget
{
	public InputItemWidget( List2DisplayIF owner )
	{
		super( owner );
	}
	
	/**
	 * Keys go only to a selected InputItemDisplay. For other item types they are dropped, and
	 * ListWidget's handling is never called.
	 */
	@Override
	public void processKeyDown(KeypadKey key)
	{
		//check for itemDisplay to force the adding of keys to inputWidget 
		if (( (MenuItem)listItems[selectedEntry] ).getItemDisplay() instanceof InputItemDisplay)
		{
	        ( (InputItemDisplay)((MenuItem)listItems[selectedEntry] ).getItemDisplay() ).processKeyDown(key);
		} 
	}

	/**
	 * Same routing as processKeyDown, for key release.
	 */
	@Override
	public void processKeyUp(KeypadKey key)
	{
		//check for itemDisplay to force the adding of keys to inputWidget 
		if (( (MenuItem)listItems[selectedEntry] ).getItemDisplay() instanceof InputItemDisplay)
		{
	       ( (InputItemDisplay)((MenuItem)listItems[selectedEntry] ).getItemDisplay() ).processKeyUp(key);
		} 
	}    

	@Override
	protected boolean showItemNumber()
	{
		// Input lists never show item numbers.
		return false;
	} 
	
}
