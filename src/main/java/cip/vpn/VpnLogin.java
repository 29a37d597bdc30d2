/*
 * Builds the VPN login menu item: createItem stacks an InputFullDisplay, a GuiControl and a
 * MenuView, then pairs that view with a VpnLoginModel inside a Component, while createItemDisplay
 * gives the list entry shown for the item.
 */
package cip.vpn;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.InputFullDisplay;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuView;

/**
 * The <code>VpnLogin</code> class creates an instance of
 * class that controls vpn login process.
 */
public final class VpnLogin extends MenuItemFactory
{
   protected String getNamePrefix()
   {
      return "VpnLogin";
   }

   public Component createItem(Object param, String itemType, TaskComponent.ApplicationProxy app, ComponentFeature parentFeature)
   {
      final InputFullDisplay screen = new InputFullDisplay(app.getDrawInfo(), parentFeature);
      final GuiControl guiControl = new GuiControl(screen);
      final MenuView menuView = new MenuView(guiControl);
      // param must be a Vpn.VpnObject; any other type fails here with a ClassCastException, and
      // its screen and Vpn are handed to the model.
      final Vpn.VpnObject vpnParamObject = (Vpn.VpnObject)param;
      final VpnLoginModel vpnLoginModel = new VpnLoginModel(vpnParamObject.getScreen(),vpnParamObject.getVpn(), itemName, menuView, itemType, parentFeature);
      return new ItemImpl(vpnLoginModel, menuView, new ComponentController(itemName), app);
   }

   public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactoryIF, ComponentFeature parent)
   {
      return new MenuItemDisplay(itemName, drawFactoryIF, parent);
   }

   /**
    * Adds nothing to Component; it only passes the model, view, controller and application proxy
    * to the superclass constructor.
    */
   private static final class ItemImpl extends Component
   {
      public ItemImpl(VpnLoginModel model, MenuView view, ComponentController controller, TaskComponent.ApplicationProxy app)
      {
         super(model, view, controller, app);      
      }
   }
}
