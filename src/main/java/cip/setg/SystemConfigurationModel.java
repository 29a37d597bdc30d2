package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;

/**
 * This class is the Menu model for the System Configuration menu
 * item on the Main Menu
 */
public class SystemConfigurationModel extends SLMenuModel
{
    /**
     * This is the page identfier for this model
     */
    static final String pageId = "SystemConfiguration";

    /**
     * Construct an instance.
     */

    public SystemConfigurationModel()
    {
        super(pageId);
    }

    /**
     * Notify subclasses to perform initialization of private data.
     */
    protected void initialize()
    {
        // Gives the two items indices 0 and 1, in the order they are appended.
        int itemCount = 0;
        ListItemModel it;

        it = new ListItemModel(
            ListItemType.TYPE_MENU,
            "securityStg",
            itemCount++,
            PhraseTags.getPhraseText(767),
            "",
            null,
            true, // Highlightable
            false); // isGroupType;

        // Appended straight onto the model's own list, so the order of these calls is the display
        // order: security first, then USB.
        getList().addLast(it);

        // Add "USB" menu item
        it = new ListItemModel(
            ListItemType.TYPE_MENU,
            "usb",
            itemCount++,
            PhraseTags.getPhraseText(7007),
            "",
            null,
            true, // Highlightable
            false); // isGroupType;

        getList().addLast(it);

        // Runs after both items are added, so the feature set applies to a complete menu.
        setDynamicFeatures(getFeatures());
    }

    protected void dispose()
    {
        super.dispose();
    }

    /**
     * Creates the child model for the selected menu item.
     * @param item the menu item for which the model is being created.
     */
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        // The ids must match those given to the items above; any other id goes to the superclass.
        if(item.getId().equals("securityStg"))
        {
            SecurityConfigurationModel model = new SecurityConfigurationModel();
            model.setView(new SLComponentView(model, new SLMenuFullDisplay("")));
            return model;
        }
        else if (item.getId().equals("usb"))
        {
           USBModel model = new USBModel();
           model.setView(new SLComponentView(model, new SLFullDisplay("")));
           return model;
        }
        else
        {
            return super.createChildModel(item);
        }
    }

    /**
     * Notify subclasses to add their features.
     * @return array of features to add.
     */
    protected Feature[] getFeatures()
    {
        // Only BACK is offered here, enabled from the start.
        Feature features[] = new Feature[1];
        features[0] = Features.createApplicationFeature(Features.BACK, 0);
        features[0].setEnabled(true);
        return features;
    }

    /**
     * This method is called to notify subclasses when a feature is invoked.
     * @param feature the feature invoked
     * @param funcKeyID an identifier for a function key
     */
    protected void featureInvoked(Feature feature, int funcKeyID)
    {
        if(feature.getData().equals(Features.BACK))
        {
            removeMe();
        }
        else
        {
            // Features other than BACK are passed on with deferFeature rather than dropped.
            deferFeature(feature, funcKeyID);
        }
    }

}
