/*
 * Key-handling view for a linear graph item: it turns the Up and Down navigation keys into the
 * model's NAV_KEY_UP and NAV_KEY_DOWN actions and ignores every other key.
 */
package cip.setg;

import cip.app.NavigationKey;
import cip.comp.Component2ControlIF;

public class LinearGraphView extends ItemView
{

	public LinearGraphView(Component2ControlIF controlInterface)
	{
		super(controlInterface);
		
	}
	
	protected void onDispose() {
	}	
	
	protected void onInitialize() {
	}	
		
	/**
	 * Override method to take key events..
	 * No timers in this implementation
	 */
	protected final void processNavigationKey(NavigationKey key)
	{   			
		if (key.equals(NavigationKey.UP))       
	    {
	        notifyModel(LinearGraphModel.NAV_KEY_UP);
	    }
		else if (key.equals(NavigationKey.DOWN))
		{
		    notifyModel(LinearGraphModel.NAV_KEY_DOWN);
	    }
	}
}
