/*
 * Menu item display for one line's ring entry. It opens its component on invoke, and the component
 * receives feature events only while the item has focus.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ItemDrawFactoryIF;
import cip.go4.ExtMenuItemDisplay;

class RingEditItemDisplay extends ExtMenuItemDisplay {


  public RingEditItemDisplay(String name, ItemDrawFactoryIF itemDrawFactoryFF,
                             Feature rid) {
    super(name, itemDrawFactoryFF, rid);
  }

  @Override
  public void invoke() {
    theComponent.activate();
  }


  @Override
  public void itemGainFocus() {
    theComponent.receiveFeatureEvents(true);
  }

  @Override
  public void itemLoseFocus() {
    theComponent.receiveFeatureEvents(false);
  }

}
