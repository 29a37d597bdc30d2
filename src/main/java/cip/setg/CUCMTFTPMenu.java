package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.EditItemDisplay;
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuModel;

/**
 * Factory for the "CallManagerTFTPServerMenu" entry. Its component is backed by a
 * CUCMTFTPItemModel.
 */
public final class CUCMTFTPMenu extends MenuItemFactory {
    /** A constructor. */
    public CUCMTFTPMenu() {
    }

    /**
     ** Return the prefix name.
     */
    protected String getNamePrefix() {
        return "CallManagerTFTPServerMenu";
    }

    /**
     ** Indicate that we require a component.
     */
    public boolean needComponent(Object obj) {
        // A component is always created, whatever obj is.
        return true;
    }
    /**
     ** {@inheritDoc}
     */
    public Component createItem(Object obj, String title, TaskComponent.ApplicationProxy proxy, ComponentFeature parent) {
        MenuFullDisplay view = new MenuFullDisplay(proxy.getDrawInfo(), parent);
        GuiControl gui = new GuiControl(view);
        ItemView tv = new ItemView(gui);

        // obj must be a MenuItems, or the cast throws. The constructor passes the view and the
        // feature to its superclass in the other order.
        CUCMTFTPItemModel model = new CUCMTFTPItemModel(itemName, (MenuItems) obj, title, parent, tv);
        ComponentController cc = new ComponentController(itemName);
        return new MenuImpl(model, tv, cc, proxy);
    }
    
    /**
     ** {@inheritDoc}
     */
    public ListItemDisplay createItemDisplay(DrawFactoryIF drawInfo, ComponentFeature parent) {
        return new EditItemDisplay(this.itemName, drawInfo, parent);
    }

    /**
     * Adds nothing to Component. It only narrows the model parameter to MenuModel.
     */
    private static final class MenuImpl extends Component {
        /**
         ** A constructor.
         ** @param  model         the model that is the implementation.
         ** @param  fields        the view detailing the field.
         ** @param  controller    the event manager for the component
         ** @param  proxy         the application proxy.
         */
        public MenuImpl(MenuModel model, ItemView fields, ComponentController controller, TaskComponent.ApplicationProxy proxy) {
            super(model, fields, controller, proxy);
        }
    }
}
