package cip.callui;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.callagent.CallControlFeatureList;
import cip.callagent.CallNumberHandle;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ItemComponentInterface;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.Features;
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItem;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.go4.MenuView;
import cip.setg.DrawInfo;

/**
 * Menu item factory that shows a feature list of the call agent (a CallControlFeatureList) on the
 * older call screens: one entry for each feature of the list. Select invokes the highlighted
 * feature on the call and closes the menu; Cancel closes it; so does the end of the call.
 */
public final class CallControlFeatureListUI extends MenuItemFactory
{
    private static final String NAME = "CallControlFeatureList";

    /** The action that tells the menu its call ended. */
    private static final int CALL_ENDED = CallUiHmvcEvents.CALL_VIEW_CLOSING;

    public static String getName()
    {
        return NAME;
    }

    protected String getNamePrefix()
    {
        return NAME;
    }

    /**
     * @param featureList the list the call agent selected.
     * @param parentUIComponentProxy the application of the menu.
     * @param feature the feature of the menu.
     * @param callHandle the call the features are for.
     * @param callFeature the feature of the call, whose command sink the features go to.
     */
    public Component createItem(CallControlFeatureList featureList,
                                TaskComponent.ApplicationProxy parentUIComponentProxy, ComponentFeature feature,
                                CallNumberHandle callHandle, CallComponentFeature callFeature)
    {
        MenuItems items = new MenuItems(featureList.getFeatureSetName());
        ApplicationFeature[] set = featureList.getFeatureSet();
        for (int i = 0; set != null && i < set.length; i++)
        {
            if (set[i] != null)
            {
                items.itemMenuList.add(new MenuItem(set[i].getLabel(), set[i], cip.go4.Menu.class, "",
                                                    DrawInfo.drawInfo));
            }
        }
        Component item = createItem(items, featureList.getLabel(), parentUIComponentProxy, feature);
        ((FeatureListModel) item.getModel()).callFeature = callFeature;
        return item;
    }

    public Component createItem(Object itemData, String title, TaskComponent.ApplicationProxy parentUIComponentProxy,
                                ComponentFeature feature)
    {
        MenuView view = new MenuView(new GuiControl(new MenuFullDisplay(DrawInfo.drawInfo, feature)));
        FeatureListModel model = new FeatureListModel((MenuItems) itemData, itemName, title, view, feature);
        return new Component(model, view, new ComponentController(itemName), parentUIComponentProxy);
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactory, ComponentFeature feature)
    {
        return new MenuItemDisplay(itemName, drawFactory, feature);
    }

    /**
     * The menu of the features.
     */
    private static final class FeatureListModel extends MenuModel
    {
        CallComponentFeature callFeature;

        FeatureListModel(MenuItems items, String name, String title, ItemComponentInterface view, Feature feature)
        {
            super(name, items, "", view, feature);
            setTitle(title);
        }

        protected void initialize()
        {
            super.initialize();
            activate();
        }

        protected Feature[] getFeatures()
        {
            return new Feature[] {Features.createApplicationFeature(Features.CANCEL),
                Features.createApplicationFeature(Features.SELECT)};
        }

        protected void featureInvoked(Feature feature, int eventType)
        {
            Object data = feature.getData();
            if (Features.SELECT.equals(data))
            {
                MenuItem item = getMenuItem(highlitedName);
                if (item != null && callFeature != null)
                {
                    callFeature.getCallCommandProxy().featureInvoked((Feature) item.data, 0);
                }
                removeMe();
            }
            else if (Features.CANCEL.equals(data))
            {
                removeMe();
            }
            else
            {
                super.featureInvoked(feature, eventType);
            }
        }

        protected void myPerformAction(int eventId, Object source, Object data)
        {
            if (eventId == CALL_ENDED)
            {
                removeMe();
            }
        }
    }
}
