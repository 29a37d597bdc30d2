/*
 * Factory for the background preview screen. createItem builds a full-screen menu display (with an
 * extra argument of 2), a GuiControl and an ItemView. It then creates a PreviewBgModel from the
 * pending request and file name carried in a MyData, and packages the parts as a Component. MyData
 * bundles the XML request, the pending element and the file name.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.push.PendingElement;
import cip.xml.XmlDocument;

public class PreviewBgItem
   extends MenuItemFactory
{

   @Override
   protected String getNamePrefix()
   {
      return "PREVIEW_ITEM - ";
   }

   @Override
   public Component createItem(Object passedData, String itemName,
      TaskComponent.ApplicationProxy gui, ComponentFeature app)
   {
      MenuFullDisplay menuDispItem =
         new MenuFullDisplay(gui.getDrawInfo(), app, 2);
      GuiControl guiCtrlItem = new GuiControl(menuDispItem);

      ItemView itemViewer = new ItemView(guiCtrlItem);
      // passedData must be a MyData. Only its pending element and file name reach the model here;
      // the XML object is not passed.
      PreviewBgModel itemModel = new PreviewBgModel((((MyData) passedData).myPending),
         (((MyData) passedData).myFilename), app);

      return new Component(itemModel, itemViewer, new ComponentController(
         this.itemName), gui);

   }

   @Override
   public ListItemDisplay createItemDisplay(DrawFactoryIF drawFact, ComponentFeature app)
   {
      return new MenuItemDisplay(this.itemName, drawFact, app);
   }


   /**
    * Immutable holder. PreviewBgModel.updatePreviewImage later reads myXmlObject from it as an
    * XmlSetBackgroundPreview.
    */
   static final class MyData
   {
      final XmlDocument myXmlObject;
      final PendingElement myPending;
      final String myFilename;

      public MyData(XmlDocument xmlObject, PendingElement pending, String filename)
      {
         myXmlObject = xmlObject;
         myPending = pending;
         myFilename = filename;
      }
   }

}
