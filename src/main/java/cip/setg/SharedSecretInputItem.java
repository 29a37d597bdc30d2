/*
 * Creates the component used to edit a shared secret. createItem builds a password-edit full
 * display and wraps it in a GuiControl and an ItemView. It then gives a SharedSecretInputModel the
 * property name and menu name taken from the item's EditItem.MyData. In the menu list the item is
 * shown with an ExtMenuItemDisplay.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.ExtMenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.PasswordEditFullDisplay;

public class SharedSecretInputItem extends MenuItemFactory
{       
  public SharedSecretInputItem()
  {
  }
 
  protected String getNamePrefix()
  {
    return "SHAREDSECRETINPUTITEM";
  }

  public boolean needComponent(Object obj)
  {
    // Returns true for any data, so a component is created for this item in every case.
    return true;
  }

  public Component createItem(Object dataIn, String namespaceIn, TaskComponent.ApplicationProxy applicationProxy,
			      ComponentFeature componentFeatureIn)
  {
    ComponentController controller =
      new ComponentController(itemName);

    PasswordEditFullDisplay display = 
      new PasswordEditFullDisplay(applicationProxy.getDrawInfo(), componentFeatureIn);
      
    GuiControl gui = new GuiControl(display);
    ItemView view =  new ItemView(gui);

    // dataIn must be an EditItem.MyData; any other data fails here with a ClassCastException.
    SharedSecretInputModel model = new SharedSecretInputModel(itemName, 
							      ((EditItem.MyData)dataIn).propertyName,
							      ((EditItem.MyData)dataIn).menuName, 
							      namespaceIn, 
							      componentFeatureIn,
							      view);

    return new Component(model, view, controller, applicationProxy);
  }

  public ListItemDisplay createItemDisplay(DrawFactoryIF dfIn, ComponentFeature feature)
  {
    return new ExtMenuItemDisplay(itemName, dfIn, feature);
  }
}
