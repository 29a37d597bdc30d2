/*
 * Builds the brightness menu with a brightness row and, only when the contrast property exists, a
 * contrast row. Picking a row opens an alert dialog on the matching property. initialize() fills
 * the rows and sets the back features, and createChildModel maps the row id to its dialog model
 * and view.
 */
package cip.prefs;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.l10n.PhraseTags;
import cip.sys.SystemManager;

/**
 * The brightness menu of the display settings: brightness and, where the screen has one, contrast.
 * Each entry opens its adjusting dialog.
 */
public class BrightnessMenuModel extends SLMenuModel
{
    static final String pageId = "BrightnessMenu";

    public BrightnessMenuModel()
    {
        super(pageId);
        setTitle(PhraseTags.getPhraseText(664));
    }

    protected void initialize()
    {
        theList = getList();
        removeAllElements();
        // Each added row takes the next index, so the contrast row gets index 1 when it is shown.
        int i = 0;
        theList.addLast(new ListItemModel(ListItemType.TYPE_MENU, "brightness", i++, PhraseTags.getPhraseText(664),
                                          "", null, true, false));
        // The contrast dialog works on this property, so its row is offered only when the property
        // is registered.
        if (SystemManager.getPropertyManager().propertyExists("device.preferences.contrastproperty"))
        {
            theList.addLast(new ListItemModel(ListItemType.TYPE_MENU, "contrast", i++,
                                              PhraseTags.getPhraseText(778), "", null, true, false));
        }
        setSelectedIndex(0);
        setDynamicFeatures(getFeatures());
        updateWholeMenu();
    }

    protected Feature[] getFeatures()
    {
        return PreferencesFeatureSets.backSet;
    }

    protected SLComponentModel createChildModel(ListItemModel item)
    {
        SLComponentModel child = null;
        if (item.getId().equals("brightness"))
        {
            child = new BrightnessAlertModel(item.getLabel(), BrightnessProperty.PROPERTY_NAME);
            // The view is created only to pair with the model; no reference to it is kept here.
            new SLComponentView(child, new BrightnessAlertFullDisplay(BrightnessProperty.PROPERTY_NAME));
        }
        else if (item.getId().equals("contrast"))
        {
            child = new ContrastAlertModel(item.getLabel(), "device.preferences.contrastproperty");
            new SLComponentView(child, new SLFullDisplay(""));
        }
        // Null for any other row id.
        return child;
    }
}
