/*
 * Item whose only part is a StatusMsgItemDisplay row named after itemName; createItem always
 * returns null.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.StatusMsgItemDisplay;

/**
 * Item that only provides a status message display; it creates no component
 */
public class StatusMsgItem extends Item
{
    protected String getNamePrefix()
    {
        // Returns "StatusMsgItem" as the prefix for this item's names.
        return "StatusMsgItem";
    }
    
    public Component createItem(Object inData, String inLabel, TaskComponent.ApplicationProxy inProxy, 
                                ComponentFeature inFt)
    {
        return null;
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF inDf, ComponentFeature inFt)
    {
        return new StatusMsgItemDisplay(itemName, inDf, inFt);
    }
}
