/*
 * Builds the network information menu: an IPv4 item always, plus an IPv6 item when the device
 * reports IPv6 support. Selecting an item reaches createChildModel, which builds a NetworkIPv4Info
 * page with a full-display view for the IPv4 id and returns null for the IPv6 id. Back or exit
 * removes the menu.
 */
package cip.appmenu;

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

/** Model representing the selection between Ipv4 and Ipv6 
  * stack information. */ 
public class NetworkInfoMenuModel extends SLMenuModel
{
    static final String pageId= "NetworkMenu";  
    
    /**
     * Constructor
     */
    public NetworkInfoMenuModel()
    {
        super(pageId);   
    }
    
    /**
     * @see cip.comp.SLComponentModel#initialize()
     */
    protected void initialize()
    {
        setTitle(PhraseTags.getPhraseText(492));

        // Rows are collected here and installed with setList before the view is told to replace
        // its list.
        List list = new DoublyLinkedList();

        // Menu for choosing IPv4 or IPv6 stack info.        
        list.add(new ListItemModel(
                ListItemType.TYPE_MENU,
                "ipv4info",
                0,
                PhraseTags.getPhraseText(7295),
                "",
                null,
                true,
                false));
        
        // The IPv6 row is added only when the capability check passes, so the list holds one or
        // two rows.
        if (DeviceNetworkCapabilities.supportIPv6())
        {
	        list.add(new ListItemModel(
	                ListItemType.TYPE_MENU,
	                "ipv6info",
	                1,
	                PhraseTags.getPhraseText(7296),
	                "",
	                null,
	                true,
	                false));
        }
        
        setList(list);
        
        notifyUpdateToView(FIELD_REPLACE_LIST);

        setDynamicFeatures(getFeatures());
    }
    
    /**
     * Creates the model for the selected item; only IPv4 has one.
     *
     * @see cip.comp.SLComponentModel#createChildModel(ListItemModel)
     */
    protected SLComponentModel createChildModel(ListItemModel itemModel) 
    {
    	SLComponentModel CompModel = null;
		NetworkIPv4Info info;

		// Selection is matched on the item id string set in initialize.
		if (itemModel.getId().equals("ipv4info")) {
			// The child model is created with a null feature.
			info = new NetworkIPv4Info(PhraseTags
					.getPhraseText(7297), null);
			// Attaches a full-display view to the new model before it is returned.
			info.setView(new SLComponentView(info, new SLFullDisplay("")));
			// create Ipv4 model

			CompModel = info;
		} else if (itemModel.getId().equals("ipv6info")) {
			// no Ipv6 model
			CompModel = null;
		}
		return CompModel;
    }
    
    
    // Add features related with options.
    protected Feature[] getFeatures()
    {
        Feature[] arr = new Feature[1];
        arr[0] = Features.createApplicationFeature(Features.BACK);
    	return arr;
    }
    
    // Handle the selected feature.
    protected void featureInvoked(Feature f, int eventType)
    {
        // Both EXIT and BACK close this menu, though getFeatures offers only BACK.
        if (f.getData().equals(Features.EXIT) ||
        	f.getData().equals(Features.BACK) )
        {
            removeMe();
        }
    }
}
