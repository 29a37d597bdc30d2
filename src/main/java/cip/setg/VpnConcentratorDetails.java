/*
 * Builds the VPN concentrator details screen. createItem wraps a TextFullDisplay in a MenuView and
 * creates a VpnConcentratorDetailsModel from the title and property carried in MyData. It then
 * joins model, view and controller in a component that takes itemName as its name.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuView;
import cip.go4.TextFullDisplay;
import cip.l10n.PhraseTags;
import cip.vpn.VpnConcentratorProperty;

public final class VpnConcentratorDetails extends MenuItemFactory {

    protected String getNamePrefix() {
        return "VPNCONCENTRATORDETAILS";
    }

    /**
     * Create the details component for the given MyData.
     */
    public Component createItem(Object data, String name,
                                TaskComponent.ApplicationProxy proxy, ComponentFeature feature) {
        // data must be a MyData, since both the title and the property are read through a cast.
        TextFullDisplay display = new TextFullDisplay(proxy.getDrawInfo(), feature);

        MenuView v = new MenuView(new GuiControl(display));

        // The status line uses phrase 1122; the model and the controller are both named with
        // itemName.
        VpnConcentratorDetailsModel model = new VpnConcentratorDetailsModel(
            itemName, PhraseTags.getPhraseText(
            1122),
            feature, ((MyData)data).title, ((MyData)data).item);

        return new VpnConcentratorDetailsImpl(model, v,
                      new ComponentController(itemName), proxy);
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF dfif, ComponentFeature feature) {
        return new MenuItemDisplay(itemName, dfif, feature);
    }

    /** Static data class used for exchanging data when creating children. */
    protected static final class MyData {
        public final String title;
        public final VpnConcentratorProperty item;

        public MyData(String title, VpnConcentratorProperty anItem) {
            this.title = title;
            item = anItem;
        }
    }

    /**
     * Thin Component subclass that only ties the model, view, controller and proxy together.
     */
    private static final class VpnConcentratorDetailsImpl extends Component {

        public VpnConcentratorDetailsImpl(VpnConcentratorDetailsModel model,
                              MenuView view,
                              ComponentController controller,
                              TaskComponent.ApplicationProxy proxy) {
            super(model, view, controller, proxy);
        }
    }
}
