/*
 * Builds the two pieces of a call history entry. createItemDisplay makes the list row, showing the
 * item number unless the entry's itemNumber is -1. createItem makes the component opened for an
 * entry: a dial display, a CallHistoryItemView around it and a CallHistoryItemModel whose starting
 * dial string is the entry's directory number. Both cast their data to CallHistoryData and throw
 * ClassCastException for other data.
 */
package cip.dir;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemFactory;

/**
 *  CallHistoryItemMenu
 *  component builder for creating items specyfy for CallHistory item.
 */

public final class CallHistoryItemMenu extends MenuItemFactory
{

    protected String getNamePrefix()
    {
        return "CALLHISTORYITEM";
    }

    public boolean needComponent(Object value)
    {
        return false;
    }

    public boolean supportsLoading()
    {
        return true;
    }

    public Component createItem(Object value, String name, TaskComponent.ApplicationProxy proxy, ComponentFeature feature)
    {

        DrawFactoryIF drawInfo = proxy.getDrawInfo();
        EditDialFullDisplay full = new EditDialFullDisplay(drawInfo, feature, 0);
        full.setApplicationProxy(proxy);
        CallHistoryItemView itemView = new CallHistoryItemView(new GuiControl(full));
        // The entry's directory number becomes the model's default, and therefore its first dialed
        // string.
        CallHistoryItemModel itemModel = new CallHistoryItemModel(itemName, name, itemView, ((CallHistoryData) value).directoryNumber, feature);

        return new Component(itemModel, itemView, new ComponentController(itemName), proxy);
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF drawInfo, ComponentFeature feature)
    {
        boolean show = true;
        // An itemNumber of -1 means no number is shown on the row.
        if (((CallHistoryData) feature.getData()).itemNumber == -1)
        {
            show = false;
        }
        ListItemDisplay itemDisplay = new CallHistoryItemDisplay(itemName, drawInfo, feature, show);
        itemDisplay.featureChanged(feature);
        return itemDisplay;
    }
}
