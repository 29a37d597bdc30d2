package cip.srvc;

import cip.app.Feature;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.FullDisplay;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemFactory;

/**
 * Menu item factory that creates the GUI component and list display
 * for an xsi menu item.
 */
public class XsiItem extends MenuItemFactory{

    protected String getNamePrefix(){
        return "XSI";
    }

    /**
     * Get the full display of a menu item
     * @param data - Data of menu item
     * @return The full display of the specified data.
     */
    protected FullDisplay getFullDisplay(Object data,
                                            DrawFactoryIF drawingFactory,
                                            Feature backFeature)
    {
        return FullDisplayFactory.createFullDisplay(data, drawingFactory, backFeature);
    }

    /**
     * data is passed unchanged to both the full display and the model. The component is named by
     * itemName, and name is not used.
     */
    public Component createItem(
                               Object data,
                               String name,
                               TaskComponent.ApplicationProxy applicationProxy,
                               ComponentFeature backFeature)
    {
        FullDisplay fullDisplay = FullDisplayFactory.createFullDisplay(
                                    data,
                                    applicationProxy.getDrawInfo(),
                                    backFeature);
        // The view wraps the full display in a GuiControl, and the model and controller share
        // itemName.
        XsiView screenView = new XsiView(new GuiControl(fullDisplay));
        XsiModel screenModel = new XsiModel(itemName,data,screenView,backFeature);
        ComponentController screenController = new ComponentController(itemName);

        return new Component(screenModel,screenView,screenController,applicationProxy);
    }

    public ListItemDisplay createItemDisplay(
                                    DrawFactoryIF drawingFactory,
                                    ComponentFeature backFeature)
    {
        // Each list row uses XsiItemDisplay under the same itemName.
        return new XsiItemDisplay(itemName,drawingFactory,backFeature);
    }

}
