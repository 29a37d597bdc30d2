/*
 * Builds the top demo settings menu with four entries (network, security, status, reset) and no
 * property behind them. SELECT on a list row calls performDefaultAction, and createChildModel
 * supplies the page that opens for it. Only the "network" entry gets a child, a
 * NetworkSettingModel with its own view. EXIT and BACK remove the page, other features are
 * deferred, and dispose clears the list.
 */
package cip.comp;

import cip.app.Feature;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.setg.NetworkSettingModel;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class DemoSettingsTopModel extends SLComponentModel
{
    /** Page id */
    static final String pageId = "DemoSettingsTop";

    /** Constructor */
    public DemoSettingsTopModel()
    {
        super(pageId);
    }

    /** Do Nothing */
    protected void pauseMe()
    {
        // Do nothing.
    }

    /** Do Nothing */
    protected void resumeMe()
    {
        // Do nothing.
    }

    /** Inicjalizacja */
    protected void initialize()
    {
        List entries = new DoublyLinkedList();
        ListItemModel entry;

        // Network
        entry = new ListItemModel(
            ListItemType.TYPE_MENU,
            "network",
            0,
            PhraseTags.getPhraseText(7088),
            PhraseTags.getPhraseText(7088),
            null,
            true,
            false);
        entries.add(entry);

        // The menu rows differ only in id, position index (0 to 3) and phrase. Each passes a null
        // property and the same two flags.
        entry = new ListItemModel(
            ListItemType.TYPE_MENU,
            "security",
            1,
            PhraseTags.getPhraseText(3435),
            PhraseTags.getPhraseText(3435),
            null,
            true,
            false);
        entries.add(entry);

        entry = new ListItemModel(
            ListItemType.TYPE_MENU,
            "status",
            2,
            PhraseTags.getPhraseText(357),
            PhraseTags.getPhraseText(357),
            null,
            true,
            false);
        entries.add(entry);

        entry = new ListItemModel(
            ListItemType.TYPE_MENU,
            "reset",
            3,
            PhraseTags.getPhraseText(1325),
            PhraseTags.getPhraseText(1325),
            null,
            true,
            false);
        entries.add(entry);

        setList(entries);

        setDynamicFeatures(getFeatures());
    }

    /** Zwolnienie zasobów */
    protected void dispose()
    {
        theList.get().clear();
    }

    /** Obsluga akcji */
    protected void featureInvoked(Feature feature, int eventType)
    {
        if (feature.getData().equals(Features.SELECT))
        {
            Object entry = getSelectedEntry();
            // Objects that are not ListItemModel are ignored. For list rows, the base class's
            // performDefaultAction does the work, which can involve createChildModel.
            if ((entry != null) && entry instanceof ListItemModel)
            {
                performDefaultAction();
            }
        }
        else if (feature.getData().equals(Features.EXIT))
        {
            removeMe();
        }
        else if (feature.getData().equals(Features.BACK))
        {
            removeMe();
        }
        else
        {
            // APPLY, REVERT, BACKSPACE and any other feature go to deferFeature.
            deferFeature(feature, eventType);
        }
    }

    /** Tworzy model */
    protected SLComponentModel createChildModel(ListItemModel entry)
    {
        // Ids are matched exactly, so only "network" gets a child. The security, status and reset
        // rows reach the null return below.
        if (entry.getId().equals("network"))
        {
            NetworkSettingModel pageModel = new NetworkSettingModel();
            // The child gets its own SLComponentView over an SLFullDisplay built with an empty
            // string before it is returned.
            pageModel.setView(new SLComponentView(pageModel, new SLFullDisplay("")));
            return (pageModel);

        }

        return null;
    }

    /** Zwraca tablice akcji wlasciwych dla tego modelu */
    protected Feature[] getFeatures()
    {
        Feature[] _features = new Feature[4];

        // EXIT, APPLY and REVERT pass a third argument of 0, 1 and 2. BACKSPACE uses the
        // two-argument form.
        _features[0] = Features.createApplicationFeature(Features.EXIT, 0, 0);
        _features[0].setEnabled(true);
        _features[1] = Features.createApplicationFeature(Features.APPLY, 0, 1);
        _features[1].setEnabled(true);
        _features[2] = Features.createApplicationFeature(Features.REVERT, 0, 2);
        _features[2].setEnabled(true);
        _features[3] = Features.createApplicationFeature(Features.BACKSPACE, 0);
        _features[3].setEnabled(true);

        return _features;
    }
}
