package cip.dir;

import cip.callagent.CallHistoryProperty;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.CallHistoryFullDisplay;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuView;

/**
 * This is a XSI factory class which is used to create components, which
 * display directory item details.
 */
public final class CallHistoryDetails extends MenuItemFactory
{
    /** Prefix used to create item name. */
    protected String getNamePrefix()
    {
        // Item names created by this factory start with this prefix.
        return("CALLHISTORYDETAILS");
    }

    /** Overridden. */
    public boolean needComponent(Object obj)
    {
        // Always false, so this factory never reports that a component is needed for an object.
        return false;
    }

    /**
     * Creates a component model/view.
     *
     * @param widgetData data of the widget
     * @param componentTitle the title of the component
     * @param appProxy the interface to the application which creates this item.
     * @param feature the feature which controls this component.
     *
     * @return the created item
     */
    public Component createItem(Object widgetData, String componentTitle,
        TaskComponent.ApplicationProxy appProxy, ComponentFeature feature)
    {
        DrawFactoryIF drawInfo = appProxy.getDrawInfo();
        CallHistoryFullDisplay widget = new CallHistoryFullDisplay(drawInfo, feature);
        MenuView view = new MenuView(new GuiControl(widget));
        // widgetData must be a MyData; any other type fails with ClassCastException. The history
        // item, menu direction and line index pass unchanged into the model.
        CallHistoryDetailsModel model = new CallHistoryDetailsModel (itemName, view,
            componentTitle, feature, ((MyData)widgetData).callData, 
            ((MyData)widgetData).menuDirection, ((MyData)widgetData).lineIndex);
        ComponentController controller = new ComponentController(itemName);
        return new Component(model, view, controller, appProxy);
    }

    /** Create the display for the list item */
    public ListItemDisplay createItemDisplay(DrawFactoryIF drawInfo,
        ComponentFeature feature)
    {
        return  new MenuItemDisplay(itemName, drawInfo, feature);
    }

    /**
     * Carries one history item together with the menu direction and line index that createItem
     * hands to the details model.
     */
    protected final static class MyData
    {
        public final CallHistoryProperty.CallHistoryItem callData;
        public final int menuDirection;
        public final int lineIndex;

        public MyData(CallHistoryProperty.CallHistoryItem callData, int menuDirection, int index)
        {
            this.callData = callData;
            this.menuDirection = menuDirection;
            this.lineIndex = index;
        }
    }
}
