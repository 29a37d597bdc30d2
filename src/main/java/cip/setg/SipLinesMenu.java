/*
 * Factory for the SIP lines menu. createItem builds a MenuFullDisplay inside a GuiControl and
 * MenuView, creates a SipLinesMenuModel from the passed data, and ties model, view and a
 * ComponentController named itemName into one Component. createItemDisplay returns the
 * MenuItemDisplay row shown for this entry in its parent menu.
 */
package cip.setg;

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

/**
 *  This is the factory that creates the {@link cip.setg.SipLinesMenuModel}
 * and the items it manages.
 *
 */
public final class SipLinesMenu extends MenuItemFactory
{
   
    protected String getNamePrefix()
    {
        return("SIPLINESMENU");
    }

    
	public Component createItem( Object data, String title, TaskComponent.ApplicationProxy proxy, ComponentFeature feature)
    {
        Component              comp;
        MenuView               view;
        MenuFullDisplay        fullDisplay;
        GuiControl             m;
        
        fullDisplay = new MenuFullDisplay(proxy.getDrawInfo(), feature);
        m = new GuiControl(fullDisplay);
        view = new MenuView(m);
        // data must be a MenuItems instance, or the cast throws ClassCastException.
        comp =  new Component( ( new SipLinesMenuModel(itemName, (MenuItems) data, title, view, feature)), view,
                              new ComponentController(itemName), proxy);

        return(comp);
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF dfif, ComponentFeature feature)
    {
        return(new MenuItemDisplay(itemName, dfif, feature));
    }// createItemDisplay

}// SipLinesMenu
