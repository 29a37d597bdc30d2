/*
 * Directory item view with numeric input turned off; the select key goes to the model as
 * DirItemModel.NAV_KEY_SELECT, and all other navigation keys follow the ItemView handling.
 */
package cip.dir;

import cip.app.NavigationKey;
import cip.comp.Component2ControlIF;
import cip.setg.ItemView;

public final class DirView extends ItemView {

    public DirView(Component2ControlIF component2ControlIF) {
        super(component2ControlIF);
    }

    public boolean useNumeric() {
        return false;
    }

    protected void processNavigationKey(NavigationKey navKey) {
        if (navKey == NavigationKey.SELECT) {
            notifyModel(DirItemModel.NAV_KEY_SELECT);
            return;
        }
        super.processNavigationKey(navKey);
    }
}
