/*
 * Factory that builds the detail screen for a remote call. It wraps a caller-details display in a
 * GuiControl and MenuView, drives it with a RemoteCallDetailModel, and supplies the list entry
 * shown for it.
 */
package cip.callui.model;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuView;
import cip.setg.DrawInfo;

public class RemoteCallDetail extends MenuItemFactory
{
    private final static String NAME="RemoteCallDetail";

    public static String getName()
    {
	return(NAME);
    }

    protected String getNamePrefix()
    {
	return(NAME);
    }

    public Component createItem(Object base, String name,
				TaskComponent.ApplicationProxy theProxy,ComponentFeature iCF)
    {	
	CallerDetailsFullDisplay mfd = new CallerDetailsFullDisplay(DrawInfo.drawInfo, iCF);
	GuiControl gc = new GuiControl( mfd );
	MenuView view = new MenuView(gc);

	// The base list must be MenuItems whose first item carries RemoteCallDetailModel.MyData,
	// because the model's constructor reads its call feature and line model from there.
	RemoteCallDetailModel model = new RemoteCallDetailModel(itemName, (MenuItems)base, name, view, iCF);
	Component retval = new Component( model,view,
					  new ComponentController(itemName), theProxy);
	return(retval);
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF draw, ComponentFeature iCF)
    {
	return new CallerDetailsItemDisplay( itemName,draw,iCF);
    }
}
