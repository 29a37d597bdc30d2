/*
 * Builds a three-entry reset menu (all, network, security). Choosing an entry makes
 * createChildModel open a confirmation alert with Cancel and Reset. Reset closes the alert and
 * passes the entry's id and label to reset. reset first asks the settings mediator whether erasing
 * is allowed, then runs one of three actions: a factory reset, a network erase followed by a fast
 * DHCP request, or a CTL erase. Any resulting message is shown as a toast.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.IReset;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * The reset page of the admin settings: reset all settings (a factory reset and reboot), the
 * network settings or the security settings (the trust list). Each choice asks for confirmation
 * first; the erase goes through the settings mediator.
 */
public class ResetSettingsModel extends SLMenuModel
{
    static final String pageId = "ResetSettings";

    public ResetSettingsModel()
    {
        super(pageId);
    }

    protected void initialize()
    {
        setTitle(PhraseTags.getPhraseText(1325));
        List menuList = new DoublyLinkedList();
        menuList.add(createListItem(ListItemType.TYPE_MENU, "all", 0, PhraseTags.getPhraseText(1478), "", null, true, false));
        menuList.add(createListItem(ListItemType.TYPE_MENU, "network", 1, PhraseTags.getPhraseText(492), "", null, true, false));
        menuList.add(createListItem(ListItemType.TYPE_MENU, "security", 2, PhraseTags.getPhraseText(1479), "", null, true, false));
        setList(menuList);
        setDynamicFeatures(getFeatures());
    }

    protected Feature[] getFeatures()
    {
        Feature[] features = new Feature[1];
        features[0] = Features.createApplicationFeature(Features.BACK);
        return features;
    }

    protected void featureInvoked(Feature feature, int index)
    {
        if (feature.getData().equals(Features.BACK))
            removeMe();
        else
            super.featureInvoked(feature, index);
    }

    /**
     * Opens the confirmation of the chosen reset.
     */
    protected SLComponentModel createChildModel(final ListItemModel item)
    {
        String message;
        // The ids checked here are the ones given in initialize. Any other id returns null, so no
        // alert opens.
        if (item.getId().equals("all"))
            message = PhraseTags.getPhraseText(1447);
        else if (item.getId().equals("network"))
            message = PhraseTags.getPhraseText(1446);
        else if (item.getId().equals("security"))
            message = PhraseTags.getPhraseText(1445);
        else
            return null;

        // The item parameter is final because this anonymous alert reads its id and label when
        // Reset is pressed.
        SLAlertModel model = new SLAlertModel(PhraseTags.getPhraseText(1325), message)
        {
            protected Feature[] getFeatures()
            {
                Feature[] features = new Feature[2];
                features[0] = Features.createApplicationFeature(Features.CANCEL);
                features[0].setMode(0);
                features[1] = Features.createApplicationFeature(Features.RESET);
                return features;
            }

            protected void featureInvoked(Feature feature, int key)
            {
                if (feature.getData().equals(Features.RESET))
                {
                    // The confirmation is removed before the reset starts, so the alert is already
                    // closed when the reset runs.
                    removeMe();
                    reset(item.getId(), item.getLabel());
                }
                else
                {
                    // Cancel and any other feature fall through to the alert's default handling,
                    // and no reset runs.
                    super.featureInvoked(feature, key);
                }
            }
        };
        new SLComponentView(model, new SLFullDisplay(""));
        return model;
    }

    /**
     * Carries out the confirmed reset; nothing is erased during a call or an upgrade.
     */
    private void reset(String id, String label)
    {
        SettingsMediator mediator = SettingsMediatorFactory.getMediator();
        // When the mediator refuses the erase, the method returns quietly, with no toast and no
        // erase.
        if (!mediator.isErasable())
            return;
        if (id.equals("all"))
        {
            // The notice is shown before factory() is called.
            mediator.showingToastNotification(PhraseTags.getPhraseText(1442));
            mediator.factory();
        }
        else if (id.equals("network"))
        {
            // The DHCP request is sent after the network erase whether or not the erase returned a
            // message.
            String message = mediator.erase("Network", label);
            ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class))
                    .dhcpRequest(ResetService.DhcpOptions.DHCP_FAST);
            // A null message from erase means there is nothing to show.
            if (message != null)
                mediator.showingToastNotification(message);
        }
        else if (id.equals("security"))
        {
            String message = mediator.erase("CTL", label);
            if (message != null)
                mediator.showingToastNotification(message);
        }
    }
}
