/*
 * Builds the detail screen behind an accessory menu entry, choosing its parts by the runtime type
 * of the data it is given. AddBTDevData leads to a Bluetooth discovery screen; any other data is
 * treated as an AccDevDataIF and gets a text detail screen. Either way a model, a MenuView over a
 * display wrapped in GuiControl, and a controller named by the inherited itemName are joined into
 * one Component. createItemDisplay supplies the row that represents the item in its parent list.
 */
package cip.accessories;

import cip.accessories.bluetooth.BtDiscoverModel;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.ExtMenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuView;
import cip.go4.TextFullDisplay;
import cip.l10n.PhraseTags;
import cip.setg.AccFullDisplay;

public final class AccDetailsFactory extends MenuItemFactory {

    protected String getNamePrefix() {
        return "ACCDETAILS";
    }

    public Component createItem(Object data, String name,
            TaskComponent.ApplicationProxy proxy, ComponentFeature cmpFeat) {

        // Only this instanceof test picks the branch, so any data that is not AddBTDevData is cast
        // to AccDevDataIF below and must implement it.
        if (data instanceof AddBTDevData) {
            // The discovery screen always builds its own feature and ignores cmpFeat, taking its
            // title from the localized phrase table.
            ComponentFeature feat = new ComponentFeature("Bluetooth Discovery",
                    true, 1, null);
            feat.setTitle(PhraseTags.getPhraseText(1299));

            BtDiscoverModel ml = new BtDiscoverModel(itemName, feat);
            AccFullDisplay dis = new AccFullDisplay(proxy.getDrawInfo(), feat);
            MenuView vw = new MenuView(new GuiControl(dis));
            ComponentController ct = new ComponentController(itemName);

            return new Component(ml, vw, ct, proxy);

        } else {

            // A caller-supplied feature is kept as is; only when it is null is a default built,
            // titled from the device name, so a device named "Headset" gets "Headset Details".
            ComponentFeature feat = cmpFeat;
            if (feat == null) {
                feat = new ComponentFeature("AccMenuDetails", true,
                        1, null);
                feat.setTitle(((AccDevDataIF) data).getName() + " Details");
            }

            AccDetailsModel ml = new AccDetailsModel(itemName, feat,
                    (AccDevDataIF) data);
            TextFullDisplay dis = new TextFullDisplay(proxy.getDrawInfo(), feat);
            MenuView vw = new MenuView(new GuiControl(dis));
            ComponentController ct = new ComponentController(itemName);

            return new Component(ml, vw, ct, proxy);
        }

    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF view, ComponentFeature feature) {
        return new ExtMenuItemDisplay(itemName, view, feature);
    }
}
