/*
 * Top headset setup menu listing Speaker and Microphone entries; selecting an entry builds the
 * matching child page with its own full display. Subclasses reuse its constructor and soft-key
 * layout, replacing the menu items and the exit handling. As an accessory callback it also removes
 * itself when close is called.
 */
package cip.ddp;

import cip.accessories.AccDevDataIF;
import cip.accessories.AccessoryIf;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class CiscoHeadsetConfigModel extends SLMenuModel implements AccessoryIf {   

    /**
     * Menu item ids matched in createChildModel.
     */
    protected static final String HEADSET_SETUP_ID_SPEAKER = "SPEAKER";
    protected static final String HEADSET_SETUP_ID_MICROPHONE = "MICROPHONE";

    /**
     * Reused array; getFeatures refills all four slots on each call.
     */
    private Feature[] myFeatureSet = new Feature[4];
    
    public CiscoHeadsetConfigModel() {
        
        super("WiredHeadsetSetup");
    }
    
    public CiscoHeadsetConfigModel(String title) {
        
        super(title);
    }
     
    /**
     * getFeatures
     *
     * @return Feature[] of the soft keys
     */
    protected Feature[] getFeatures() {

        // Slot order: exit, two undefined slots, then select.
        myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);        
        
        myFeatureSet[1] = Features.createApplicationFeature(Features.UNDEFINED);
        
        myFeatureSet[2] =
            Features.createApplicationFeature(Features.UNDEFINED);
        
        myFeatureSet[3] = Features.createApplicationFeature(Features.SELECT);
        
        return myFeatureSet;
    } 

    
    protected void initialize()
	{
        HeadsetUtils.debug(getClass().getName(), "initialize", "CiscoHeadsetConfigModel init");
        setTitle(PhraseTags.getPhraseText(5331));
        // Gives each item an increasing position, 0 for speaker and 1 for microphone.
        int counter = 0;
        List itemList = new DoublyLinkedList();
        
        // Setup Speaker Menu Item
        itemList.add(new ListItemModel(1, HEADSET_SETUP_ID_SPEAKER,
                counter++, PhraseTags.getPhraseText(3762), "", null, true, false));
        
        // Setup Microphone Menu Item
        itemList.add(new ListItemModel(1, HEADSET_SETUP_ID_MICROPHONE,
                counter++, PhraseTags.getPhraseText(3761), "", null, true, false));

        setMenuItems(itemList.toArray());
        
        setDynamicFeatures(getFeatures());
    }

    
    protected void featureInvoked(Feature theFeature, int theEvent)
    {
        Object data = theFeature.getData();
        
        // From this top menu, back or exit closes the whole application rather than just this
        // page; the subclasses override this to remove only their own page.
        if(data.equals(Features.BACK)|| data.equals(Features.EXIT)) {
        	
           getApplicationProxy().requestCloseApp(
                           IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        } else if(data.equals(Features.SELECT)) {
        
           // Select opens the highlighted entry through the menu's default action.
           performDefaultAction();
        }  else {
        
           super.featureInvoked(theFeature, theEvent);
        }
    }

	 protected SLComponentModel createChildModel(ListItemModel menuItem)
    {
        CiscoHeadsetConfigModel headsetConfigModel = null;
        // A null item yields null.
        if(menuItem != null) {
            String id = menuItem.getId();
            if(id.equals(HEADSET_SETUP_ID_SPEAKER)) {
                headsetConfigModel = new CiscoHeadsetSpeakerModel(); 
            } else if(id.equals(HEADSET_SETUP_ID_MICROPHONE)) {
                headsetConfigModel = new CiscoHeadsetMicrophoneModel(); 
            } else {
                // An unrecognized id falls back to a plain copy of this menu.
                headsetConfigModel = new CiscoHeadsetConfigModel(); 
            }
           // Each created child gets a view before it is returned.
           headsetConfigModel.setView(
                   new SLComponentView(headsetConfigModel, new SLFullDisplay("")));
        }
        return headsetConfigModel;
    }

    public void close(AccDevDataIF accDevDataIF) {
    
        HeadsetUtils.debug(getClass().getName(),"close", "CiscoHeadsetConfigModel close config");
        // Called through the accessory interface; only this page is removed.
        removeMe(); 
    }
}
