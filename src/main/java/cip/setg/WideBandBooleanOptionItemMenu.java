package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.GuiControl;
import cip.comp.TaskComponent;
import cip.go4.MenuFullDisplay;

/**
 * This class implements a Factory method to create a wideband boolean
 * option item.
 */
public final class WideBandBooleanOptionItemMenu
    extends BooleanOptionItemMenu
{

    /**
     * Gets a contribution to the name prefix.
     *
     * @see MenuItemFactory#getNamePrefix
     */
    protected String getNamePrefix()
    {
        // Adds to the base prefix instead of replacing it.
        return "WIDEBAND" + super.getNamePrefix();
    }

    /**
     * Creates the wideband boolean option item component.
     */
    public Component createItem( Object data,
                                 String uiText,
                                 TaskComponent.ApplicationProxy theTaskComponent,
                                 ComponentFeature feature )
    {
        // Create the UI handler
        GuiControl guiControl = new GuiControl(
            new MenuFullDisplay(theTaskComponent.getDrawInfo(), feature));

        // Create the component's view
        ItemView itemView = new ItemView(guiControl);

        // The definition data of the item
        OptionItemData theData = (OptionItemData) data;

        // Create the component's model
        ItemModel model =
            new WideBandBooleanOptionItemModel(
            itemName,
            theData.menu,
            theData.propertyName,
            uiText,
            itemView, feature, false);

        // data must be an OptionItemData, or the cast above throws ClassCastException. The model
        // is built with requireUnlock false.
        return new Component(model, itemView, new ComponentController(itemName),
            theTaskComponent);
    }
}
