/*
 * Microphone submenu with a test entry and a gain entry. It keeps the parent's soft keys and
 * select handling, but back or exit removes only this page. Its child pages are a test page or a
 * level adjust page over the gain property.
 */
package cip.ddp;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class CiscoHeadsetMicrophoneModel extends CiscoHeadsetConfigModel {
    
    /**
     * Ids for the two menu items, matched in createChildModel.
     */
    private static final String MICRO_PHONE_TEST  = "Microphone_Test";
    private static final String MICRO_PHONE_GAIN  = "Microphone_Gain";
    
    public CiscoHeadsetMicrophoneModel() {
        
        super("WiredHeadsetMicrophone");
    }

    protected void initialize()
	{
        HeadsetUtils.debug(getClass().getName(), "initialize", "CiscoHeadsetMicrophoneModel init");
        int counter = 0;
        
        setTitle(PhraseTags.getPhraseText(5333));
        
        List itemList = new DoublyLinkedList();
        
        // Setup Test Menu Item
        itemList.add(new ListItemModel(1, MICRO_PHONE_TEST,
                counter++, PhraseTags.getPhraseText(5341), "", null, true, false));
        
        // Setup Adjust Menu Item
        itemList.add(new ListItemModel(1, MICRO_PHONE_GAIN,
                counter++, PhraseTags.getPhraseText(5342), "", null, true, false));

        setMenuItems(itemList.toArray());

        setDynamicFeatures(getFeatures());
    }

    protected void featureInvoked(Feature theFeature, int theEvent)
    {
        Object data = theFeature.getData();
        if(data.equals(Features.BACK)|| data.equals(Features.EXIT)) {
        	// Unlike the parent menu, this removes only this page and leaves the application open.
        	removeMe();
        } else{
            // Select and other keys go to CiscoHeadsetConfigModel, which opens the chosen entry.
            super.featureInvoked(theFeature, theEvent);
        }
    }
    
    protected SLComponentModel createChildModel(ListItemModel menuItem)
    {
        SLComponentModel childModel = null;
		if (menuItem != null) {
            String id = menuItem.getId();
			IntegerProperty property = null;
			
			String title = "";
			if (id.equals(MICRO_PHONE_TEST)) {
				childModel = new CiscoHeadsetTestModel(); 
                childModel.setView(new SLComponentView(childModel, new SLFullDisplay("")));

			} else if (id.equals(MICRO_PHONE_GAIN)) {               
                // The gain page edits the gain property with a maximum of 4, e.g. the gain of 2
                // that onPreload creates shows as 0.50.
                property = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.usbheadsetgainlevel");
                               	  	
                title = PhraseTags.getPhraseText(5344);	
                childModel = new CiscoHeadsetAdjustModel(title, property, 4);
                              
      			// This display maps the left and right keys to level steps, and its cast relies on
      			// the adjust model set here.
      			childModel.setView(new SLComponentView(childModel, new CiscoHeadsetAdjustFullDisplay("")));			 
            }
        }
        // An id matching neither entry, or a null item, returns null.
        return childModel;
    }

}
