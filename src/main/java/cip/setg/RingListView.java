package cip.setg;

import cip.app.NavigationKey;
import cip.comp.Component2ControlIF;
import cip.go4.MenuView;

/** RingListView
 *
 * Menu view which notifies the model when SELECT is pressed;
 * other navigation keys are handled by MenuView.
 *
 */
public class RingListView extends MenuView {
   public RingListView(Component2ControlIF comp) {
      super(comp);
   }

   protected void processNavigationKey(NavigationKey key) {

      if (key == NavigationKey.SELECT) {
          // SELECT goes to the model as an event code and never reaches MenuView's own handling.
          notifyModel(SettingsHmvcEvents.NAV_SELECT);
      } else {
         super.processNavigationKey(key);
      }
   }


}
