/*
 * Builds the wired network menu: an IPv4 setup entry always, and an IPv6 setup entry only when the
 * device reports IPv6 support. Choosing an entry makes createChildModel build the matching
 * settings model and attach a full-display view to it. The Back feature closes this page.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * The network settings of the wired port: the IPv4 setup page and, on devices that support IPv6,
 * the IPv6 setup page.
 */
public class NetworkSettingModel extends SLMenuModel
{
    static final String pageId = "NetworkSetting";

    public NetworkSettingModel()
    {
        super(pageId);
    }

    protected void initialize()
    {
        List menuList = new DoublyLinkedList();
        // The running index gives the IPv6 entry position 1 only when it is shown, so positions
        // stay consecutive.
        int index = 0;
        menuList.add(createListItem(ListItemType.TYPE_MENU, "ipv4setup", index++, PhraseTags.getPhraseText(971), "", null, true, false));
        if (DeviceNetworkCapabilities.supportIPv6())
        {
            menuList.add(createListItem(ListItemType.TYPE_MENU, "ipv6setup", index++, PhraseTags.getPhraseText(972), "", null, true, false));
        }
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

    protected SLComponentModel createChildModel(ListItemModel item)
    {
        // An id that matches neither entry returns null, and no view is created.
        SLComponentModel model = null;
        if (item.getId().equals("ipv4setup"))
            model = new IPv4SettingModel();
        else if (item.getId().equals("ipv6setup"))
            model = new IPv6SettingModel();
        if (model != null)
            new SLComponentView(model, new SLFullDisplay(""));
        return model;
    }
}
