/*
 * Factory for the network statistics screen. createItem builds a full-screen PhoneInfoFullDisplay
 * from the proxy's draw info, wraps it in a GuiControl and MenuView, and hands the view to a
 * NetworkStatsModel, then joins them in a Component with a new ComponentController. The menu row
 * uses ExtMenuItemDisplay under the NETWORKSTATS prefix.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.ExtMenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuView;
import cip.go4.PhoneInfoFullDisplay;

public final class  NetworkStats extends MenuItemFactory {

    protected String getNamePrefix(){
	return "NETWORKSTATS";
    }

    /**
     * The model argument must be a MenuItems, because it is cast to that type for
     * NetworkStatsModel; any other type throws ClassCastException.
     */
    public Component createItem(Object model,
                                String status,
                                TaskComponent.ApplicationProxy proxy,
                                ComponentFeature feature) {
        //create generic full display window to show full screen status
        PhoneInfoFullDisplay statusFullDisplay = new PhoneInfoFullDisplay(proxy.getDrawInfo(), feature);

	//create gui control
	GuiControl   control = new GuiControl(statusFullDisplay);

	//menu view on status
	MenuView     view    = new MenuView(control);

	// create statistics model
	NetworkStatsModel     statusModel   = new NetworkStatsModel(itemName, (MenuItems)model, status, view,feature);

        //create component with its controller
        return new Component(statusModel, view, new ComponentController(itemName), proxy);
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF df,
					     ComponentFeature feature) {
	return new ExtMenuItemDisplay(itemName, df, feature);
    }
}
