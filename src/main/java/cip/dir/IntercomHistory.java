package cip.dir;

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
import cip.go4.MenuView;

/**
 *  Factory to create Intercom History IcwList items.
 */
public final class IntercomHistory extends MenuItemFactory {

    /**
     *  Returns "INTERCOMHISTORY"
     */
    protected String getNamePrefix() {
        // This prefix is the name returned for items made by this factory.
        return "INTERCOMHISTORY";
    }

    /**
     *  Creates and initializes an IntercomHistory Model/View/Item object set
     *
     *  @param data  Caption text for menu entry.
     */
    public Component createItem(Object data, String text, TaskComponent.ApplicationProxy appProxy, ComponentFeature feature)
    {
        // The item is wired as model, view and controller on top of a MenuFullDisplay. data must
        // be a String, or the cast below throws.
        MenuFullDisplay   display    = new MenuFullDisplay(appProxy.getDrawInfo(), feature);
        GuiControl        display_ctrl = new GuiControl(display);

        MenuView   disp = new MenuView(display_ctrl);
        // itemName is passed as the model name. data, cast to String, is the last text argument
        // before the feature.
        IntercomHistoryModel    model = new IntercomHistoryModel(itemName, null, text, disp, (String)data, feature);

        ComponentController ic = new ComponentController(itemName);

        return new Component(model, disp, ic, appProxy);
    }//-----createItem()--------------------------------------------------------------------------------

    /**
     *  Sub-classes must implement this interface method.  Instantiates a ListItemDisplay given the input
     *  parameters.
     */
    public ListItemDisplay createItemDisplay(DrawFactoryIF dfif, ComponentFeature feature)
    {
        // Every item display is a plain MenuItemDisplay named after itemName.
        return new MenuItemDisplay(itemName, dfif, feature);
    }//--------createItemDisplay()---------------------------------------------------------------------------


}//-----class IntercomHistory------------------------------------------------------------------------------------------------
