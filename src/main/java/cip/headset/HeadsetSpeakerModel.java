/*
 * Shows the headset speaker submenu with two rows, speaker tuning and sidetone. The sidetone row
 * displays the controller's readable sidetone value. Selecting a row builds the matching child
 * page with its view attached: HeadsetAdjustTuneModel for tuning, HeadsetSidetoneModel for
 * sidetone. On each activation the sidetone label is refreshed, so a level changed in the child
 * page shows up on return.
 */
package cip.headset;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class HeadsetSpeakerModel extends HeadsetConfigModel{
    /**
     * Row ids; createChildModel and updateSidetoneItem find rows by matching these strings.
     */
    private static final String SPEAKER_TUNNING = "Speaker_Tunning";
    private static final String SPEAKER_SIDETONE = "Speaker_Sidetone";

    public HeadsetSpeakerModel(HeadsetController headsetController){
        super("HeadsetSpeaker", headsetController);
    }
    
    protected void initialize(){
        HeadsetUtils.debug(getClass().getName(),"initialize","HeadsetSpeakerModel init");
        setTitle(PhraseTags.getPhraseText(5332));
        int id = 0;
        List menuItems = new DoublyLinkedList();

        // id++ gives the tuning row id 0 and the sidetone row id 1.
        menuItems.add(new ListItemModel(1, SPEAKER_TUNNING, id++, 
                                        PhraseTags.getPhraseText(5338), "", null, true, false));
        
        // The right-hand label value is the current sidetone as readable text, fetched from the
        // controller when the list is built.
        menuItems.add(new ListItemModel(1, SPEAKER_SIDETONE, id++, 
                                        PhraseTags.getPhraseText(5340), headsetController.getReadableHeadsetSidetone(true), null, true, false));
  
        setMenuItems(menuItems.toArray());        
        setDynamicFeatures(getFeatures());        
    }

    protected void featureInvoked(Feature feature, int id){
        Object data = feature.getData();
        // Back and Exit both close this page; every other feature goes to HeadsetConfigModel.
        if (data.equals(Features.BACK) || data.equals(Features.EXIT)){
            removeMe();
        } else {
            super.featureInvoked(feature, id);
        }
    }

    /**
     * Returns null for a null parent or an unrecognised row id. Otherwise the new model gets its
     * view through setView before it is returned.
     */
    protected SLComponentModel createChildModel(ListItemModel newParent){
        SLComponentModel child = null;
        if(newParent != null){
            String itemId = newParent.getId();
            Object param = null;
            SLComponentView childView = null;
            if(itemId.equals(SPEAKER_TUNNING)){
                
                child = new HeadsetAdjustTuneModel(PhraseTags.getPhraseText(5343),headsetController);
                childView = new SLComponentView(child,new HeadsetAdjustFullDisplay(""));
                child.setView(childView);
            } else if (itemId.equals(SPEAKER_SIDETONE)){
                
                child = new HeadsetSidetoneModel(headsetController);
                childView = new SLComponentView(child, new SLFullDisplay(""));
                
                child.setView(childView);
                
            }
        }
        return child;
    }
    /**
     * Called on activated event. Recreation of menu items is not needed, this
     * will update needed menu items and refresh display.
     */
    protected void activate() {
    	// The label is updated before the superclass activation runs, so that refresh shows the
    	// new value.
    	updateSidetoneItem();        
        super.activate();
    }
        
        private void updateSidetoneItem(){
          // Looked up by row id; the null check covers a list that lacks this row.
          ListItemModel sidetoneItem = (ListItemModel)getListItem(SPEAKER_SIDETONE);
          if(sidetoneItem != null){
              sidetoneItem.setLabelValue(headsetController.getReadableHeadsetSidetone(true));
          }  
    }  
}
