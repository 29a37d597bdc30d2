/*
 * Ring list row display that decides from its feature's string data whether to show the play icon,
 * and activates its component when invoked.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ItemDrawFactoryIF;
import cip.go4.RingMenuItemDisplay;

public class RingListItemDisplay extends RingMenuItemDisplay {


  RingListItemDisplay(String name, ItemDrawFactoryIF itemDrawFactoryFF,
                            Feature rid) {
    super(name, itemDrawFactoryFF, rid);
  }


  /**
   * This override is empty, so feature changes do not alter the row.
   */
  protected void onFeatureChanged(Feature i_feature) {
  }


  public boolean showPlayIcon() {
    if (feature != null && feature.getData() != null) {
      // Only the string "1" shows the icon. "0", any other string, a null feature or null data all
      // hide it, and non-string data throws ClassCastException.
      if ( ( (String) feature.getData()).equals("0")) {
        return false;
      }
      else if ( ( (String) feature.getData()).equals("1")) {
        return true;
      }
      return false;
    }
    return false;
  }

  public void invoke() {
    theComponent.activate();
  }
}
