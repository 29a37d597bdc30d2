/*
 * Menu view for the login prompt that passes the select key to the model as NAV_SELECT, which
 * starts a sign-in, and leaves all other keys to MenuView.
 */
package cip.setg;

import cip.app.NavigationKey;
import cip.comp.Component2ControlIF;
import cip.go4.MenuView;

public class LocalLoginView extends MenuView {

	public LocalLoginView(Component2ControlIF controlInterface)
	{
		super(controlInterface);
		
	}

    protected void processNavigationKey(NavigationKey key)
	{
	   	if(key == NavigationKey.SELECT)
	   		notifyModel(SettingsHmvcEvents.NAV_SELECT);
	   	else
	   	    super.processNavigationKey(key);
	}  	
}
