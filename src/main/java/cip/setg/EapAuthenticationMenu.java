package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.EditItemDisplay;
import cip.go4.MenuFullDisplay;

/**
 * This class is used to create the associated model for the EAP authentication item.
 * It uses the view ItemView and the controller ComponentController.
 * Creates a model appropriate for the item
*/
public final class EapAuthenticationMenu extends BooleanOptionItemMenu
{
    /**
     * The prefix is "EAP" followed by the superclass prefix.
     */
    protected String getNamePrefix()
            {
        return new StringBuffer().append("EAP").append(super.getNamePrefix()).toString();            }
    
    /**
     * itemData must be an OptionItemData. The factory's itemName goes first and the name argument
     * sits in the description position. requireUnlock is always false here.
     */
    public Component createItem(Object itemData, String name, TaskComponent.ApplicationProxy appProxy, ComponentFeature feature)
    {
        ItemView view = new ItemView(
            new GuiControl(new MenuFullDisplay(appProxy.getDrawInfo(), feature)));
        
        EapAuthenticationModel model = new EapAuthenticationModel (
            itemName,
            ((OptionItemData)itemData).menu,
            ((OptionItemData)itemData).propertyName,
            name,
            view,
            feature,
            false);

        
        return new Component(
            model,
            view,
            new ComponentController(itemName),
            appProxy);
    }
    
    /**
     * The list row uses an editable-item display.
     */
    public ListItemDisplay createItemDisplay(DrawFactoryIF drawInfo, ComponentFeature feature)
    {
        return new EditItemDisplay(itemName, drawInfo, feature);
    }
}
