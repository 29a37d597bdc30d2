/*
 * Menu item factory for the ring setting of one line. The entry is drawn with RingEditItemDisplay.
 * When the entry is opened, it builds a component from a RingMenuFullDisplay, a GuiControl, a
 * RingListView and a RingListModel, and all of these share the line number from the RingData
 * passed in.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemFactory;
import cip.go4.RingMenuFullDisplay;

final public class Ring extends MenuItemFactory {
  protected String getNamePrefix() {
    return "RING";
  }  
    
  public boolean needComponent(Object dataTo) {
    // No data object ever requires a component from this answer.
    return false;
  }
  public Component createItem(Object dataTo, String parentName,
                              TaskComponent.ApplicationProxy applicationProxy,
                              ComponentFeature feature) {
    // dataTo must be a RingData; RingMenuModel attaches one to each line row that names this
    // factory.
    RingData rData = (RingData)dataTo;
    RingMenuFullDisplay fullDisplay = new RingMenuFullDisplay(
        applicationProxy.getDrawInfo(), feature, rData.lineNumber);
    GuiControl guiControl = new GuiControl(fullDisplay);

    RingListView ringListView = new RingListView(guiControl);

    // The model receives the view and the RingData values: line number, current ring index and
    // ring list file name.
    RingListModel ringListModel = new RingListModel(rData.lineNumber, rData.ringNumber,
                                           itemName, rData.filename,
                                           ringListView,
                                           parentName,
                                           feature);


    // The controller is named with the same itemName the model gets, so both identify this entry.
    Component component = new Component(ringListModel,
                                             ringListView,
                                             new ComponentController(itemName),
                                             applicationProxy);

   return component;
  }

  public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactory,
                                           ComponentFeature feature) {
    return new RingEditItemDisplay(itemName, drawFactory, feature);
  }


}
