package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.LogListFullDisplay;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.vpn.Vpn;

/**
 * This class is the Menu model for the Status menu
 */
public class StatusModel extends SLMenuModel
{
    /**
     * This is the page identfier for this model
     */
    static final String pageId = "AdminStatus";

    private ListItemModel wlanstatisticsItem = null;
    private ListItemModel wlanApInfoItem = null;
    private ListItemModel vpnStatusItem = null;

    /**
     * Construct an instance.
     */

    public StatusModel()
    {
        super(pageId);
    }

    /**
     * Notify subclasses to perform initialization of private data.
     */
    protected void initialize()
    {
        setTitle(PhraseTags.getPhraseText(357));
    	List newList = new DoublyLinkedList();
     
        // itemIndex grows only when an item is added, so indices stay contiguous: 0 to 6 with the
        // WLAN and VPN rows, 0 to 3 without them.
        int itemIndex = 0;

       
        newList.add(new ListItemModel(
            ListItemType.TYPE_MENU,
            "StatusMessages",
            itemIndex++,
            PhraseTags.getPhraseText(375),
            "",
            null, // Value,
            true, // Highlightable
            false)); // isGroupType;

        //display wlan statistics only when device supports WLAN and is enabled
        if(isWifiEnabled())
        {
            wlanstatisticsItem = new ListItemModel(
                ListItemType.TYPE_MENU,
                "WlanStatistics",
                itemIndex++,
                PhraseTags.getPhraseText(7162),
                "",
                null, // Value,
                true, // Highlightable
                false); // isGroupType;

            newList.add(wlanstatisticsItem);

            wlanApInfoItem = new ListItemModel(
                ListItemType.TYPE_MENU,
                "WlanApInfo",
                itemIndex++,
                PhraseTags.getPhraseText(3590),
                "",
                null, // Value,
                true, // Highlightable
                false); // isGroupType;

            newList.add(wlanApInfoItem);
        }

        //display the VPN status only when a VPN is configured
        if(Vpn.isVpnConfigured())
        {
            vpnStatusItem = new ListItemModel(
                ListItemType.TYPE_MENU,
                "VpnStatisticsMenu",
                itemIndex++,
                PhraseTags.getPhraseText(1133),
                "",
                null, // Value,
                true, // Highlightable
                false); // isGroupType;

            newList.add(vpnStatusItem);
        }

        newList.add(new ListItemModel(
            ListItemType.TYPE_MENU,
            "NetworkStatistics",
            itemIndex++,
            PhraseTags.getPhraseText(383),
            "",
            null, // Value,
            true, // Highlightable
            false)); // isGroupType;

        newList.add(new ListItemModel(
            ListItemType.TYPE_MENU,
            "CallStatistics",
            itemIndex++,
            PhraseTags.getPhraseText(339),
            "",
            null, // Value,
            true, // Highlightable
            false)); // isGroupType;

        newList.add(new ListItemModel(
            ListItemType.TYPE_MENU,
            "TraceSettings",
            itemIndex++,
            PhraseTags.getPhraseText(7011),
            "",
            null, // Value,
            true, // Highlightable
            false)); // isGroupType;

        // Menu items are set only after the whole list is built, in display order.
        setMenuItems(newList.toArray());

        setDynamicFeatures(getFeatures());

        notifyUpdateToView(FIELD_REPLACE_LIST);

        //add property listeners to detect 'vpn.configured' and 'config.vendorconfig.wifi' property changes
        if(SystemManager.getPropertyManager().propertyExists("device.settings.vpn.configured"))
        {
            SystemManager.getPropertyManager().addListener(propertyListener,"device.settings.vpn.configured");
        }
        
        if(SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.wifi"))
        {
            SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.config.vendorconfig.wifi");
        }
    }

    /**
     * Creates the child model for the selected menu item.
     * @param item the menu item for which the model is being created.
     */
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        // Ids are matched against the ids given to the menu items; an unmatched id returns null.
        SLComponentModel nextCompModel = null;
		System.out.println("====>> StatusModel.createChild for: "+item.getId());

		if("StatusMessages".equals(item.getId()))
        {
			// Status Messages
			nextCompModel = new StatusMessagesModel();
			// The child gets its view before it is returned, so the caller receives a model ready
			// for display.
			nextCompModel.setView(new SLComponentView(nextCompModel, new StatusMessagesFullDisplay("")));
		}
		else if("WlanStatistics".equals(item.getId()))
        {
			// Wlan Statistics
			nextCompModel = new WlanStatisticsModel();
			nextCompModel.setView(new SLComponentView(nextCompModel, new LogListFullDisplay("")));        
		}
                else if("NetworkStatistics".equals(item.getId()))
                {
                        nextCompModel = new NetworkStatisticsModel();
                        nextCompModel.setView(new SLComponentView(nextCompModel, new NetworkStatisticsFullDisplay("")));
                }
		else if("CallStatistics".equals(item.getId()))
        {
			// Call Statistics
			nextCompModel = new CallStatisticsModel();
			nextCompModel.setView(new SLComponentView(nextCompModel, new LogListFullDisplay("")));
		}
		else if("WlanApInfo".equals(item.getId()))
		{
		    nextCompModel = new WlanApModel();
	        nextCompModel.setView(new SLComponentView(nextCompModel, new LogListFullDisplay("")));
		}
        else if("VpnStatisticsMenu".equals(item.getId()))
        {
            // VPN Status

            nextCompModel = new VpnStatisticsModel();
            new SLComponentView(nextCompModel, new SLFullDisplay(""));
        }
        else if("TraceSettings".equals(item.getId()))
        {
	          nextCompModel = new TraceSettingsModel();
              new SLComponentView(nextCompModel, new SLFullDisplay(""));
        }
        else
        {
            nextCompModel = null;
        }

        return nextCompModel;
    }

    /**
     * Notify subclasses to add their features.
     * @return array of features to add.
     */
    protected Feature[] getFeatures()
    {
		Feature features[] = new Feature[1];
		features[0] = Features.createApplicationFeature(Features.BACK, 0);
		features[0].setEnabled(true);
		return features;
    }

    protected void dispose()
    {
        //remove property listeners used to detect 'vpn.configured' and 'config.vendorconfig.wifi' property changes
        if(SystemManager.getPropertyManager().propertyExists("device.settings.vpn.configured"))
        {
            SystemManager.getPropertyManager().removeListener(propertyListener,"device.settings.vpn.configured");
        }
        
        if(SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.wifi"))
        {
            SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.vendorconfig.wifi");
        }
        super.dispose();
    }

    /**
     * Method to check if Wifi service is enabled or not.
     */
    private boolean isWifiEnabled()
    {
        // The wifi property is read only on devices that support WLAN. On those devices it must be
        // registered as a BooleanProperty, or the cast fails.
        if(DeviceNetworkCapabilities.supportsWlan())
        {
            //Wifi service status property
            BooleanProperty wifiProp = (BooleanProperty)SystemManager.getPropertyManager().
                getProperty("device.settings.config.vendorconfig.wifi");
            return wifiProp.getValue();
        }
        else
        {
            return false;
        }
    }

    /**
     * This property listener is used to detect changes in the VPN configured and
     * wifi enabled properties. When a change is detected, this model will be removed.
     */
    private IPropertyListener propertyListener = new IPropertyListener()
    {
        public void propertyAdded(Property property)
        {

        }
        public void propertyRemoved(Property property)
        {

        }
        // A change to either watched property removes this model rather than refreshing its list.
        public void propertyChanged(Property property)
        {
           if(property.getName().equals("device.settings.vpn.configured"))
           {
                //remove the model.
                removeMe();
           }
           else if(property.getName().equals("device.settings.config.vendorconfig.wifi"))
           {
                //remove the model.
                removeMe();
           }
        }
    };

    /**
     * This method is called to notify subclasses when a feature is invoked.
     * @param feature the feature invoked
     * @param funcKeyID an identifier for a function key
     */
    protected void featureInvoked(Feature feature, int funcKeyID)
    {
        // Features other than BACK are ignored here.
        if(feature.getData().equals(Features.BACK))
        {
            removeMe();
        }
    }

}
