/*
 * Factory for an editable certificate setting. createItem puts an input edit display inside a
 * GuiControl and ItemView, and adds a CertItemModel that takes its property and menu names from
 * EditItem.MyData. createItemDisplay shows the item as a setting row.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.InputEditFullDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.SettingItemDisplay;

public final class CertItem extends MenuItemFactory
{
  protected String getNamePrefix()
  {
    return "CERTITEM";
  }

	//
	//  MenuItemFactory
	//  needComponent
	//
  public boolean needComponent(Object aData)
  {
    // Always true, so this item is given a component whatever aData holds.
    return true;
  }

  public Component createItem(Object aData, String status, TaskComponent.ApplicationProxy appProxy,    ComponentFeature aFeature)
  {
    final GuiControl gui = new GuiControl( new InputEditFullDisplay(appProxy.getDrawInfo(), aFeature) );

    final ItemView view = new ItemView(gui);

    // aData must be an EditItem.MyData, or the cast fails; its propertyName and menuName go to the
    // model in that order, ahead of the status and feature.
    final CertItemModel model = new CertItemModel(itemName, 
								 ((EditItem.MyData)aData).propertyName,
								 ((EditItem.MyData)aData).menuName,
                                                                 status,aFeature,view);

    return new Component(model, view, new ComponentController(itemName), appProxy);
  }

  public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactory, ComponentFeature aFeature)
  {
    return new SettingItemDisplay(itemName, drawFactory, aFeature);
  }
}
