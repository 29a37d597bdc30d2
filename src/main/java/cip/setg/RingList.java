/*
 * Factory for ring list rows. Each row is drawn by a RingListItemDisplay and has no component of
 * its own.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemFactory;

final public class RingList extends MenuItemFactory {
  protected String getNamePrefix() {
    return "RING";
  }
  @Override
  public Component createItem(Object dataTo, String parentName,
                              TaskComponent.ApplicationProxy applicationProxy,
                              ComponentFeature feature) {
    // No component is built for these rows, so the display alone represents each one.
    return null;
  }
  @Override
  public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactory,
                                           ComponentFeature feature) {
    return new RingListItemDisplay(itemName, drawFactory,
                                                     feature);

  }
}
