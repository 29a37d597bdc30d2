/*
 * Builds a single-choice menu of sidetone levels and writes the chosen level to the shared
 * HeadsetController. Each row carries an Integer level: Adaptive 4 (only for qualifying model
 * types), High 3, Medium 2, Low 1, Off 0. The row whose level equals the controller's current
 * level starts enabled. The Set softkey and the default action both run performDefaultAction,
 * which applies only a changed level.
 */
package cip.headset;

import cip.app.Feature;
import cip.base.HeadsetHelper;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class HeadsetSidetoneModel extends SLMenuModel {

    /**
     * Page identifier handed to the superclass constructor.
     */
    static final String pageId = "HeadsetSidetone";
    /**
     * Built lazily by getFeatures and reused on later calls.
     */
    private Feature[] myFeatureSet = null;
    private HeadsetController headsetController;

    public HeadsetSidetoneModel(HeadsetController headsetController) {
        super(pageId);
        this.headsetController = headsetController;
        setTitle(PhraseTags.getPhraseText(1452));
    }

    /**
     * Rows are added in display order, so a row's list position equals its id. With Adaptive the
     * ids run 0 to 4; without it High is 0 and Off is 3.
     */
    protected void initialize(){
        List menuItems = new DoublyLinkedList();

        /* The adaptive level is only offered for some headset models and is
         * listed ahead of the other levels.
         */
        int id = 0;
        if(HeadsetHelper.isCiscoSunkistHeadset(headsetController.getModelType())){
            ListItemModel adaptiveModel = new ListItemModel
            (3, "Adaptive", id, PhraseTags.getPhraseText(5477), "", null,
                                  isItemEnabled(4), true, 
                                  new Integer(4));
            menuItems.add(adaptiveModel);
            id = id + 1;
        }

        // id is 0, or 1 when Adaptive was added first, so the remaining rows follow right after
        // it.
        ListItemModel highModel = new ListItemModel
        (3, "High", id, PhraseTags.getPhraseText(4363), "", null,
                              isItemEnabled(3), true, 
                              new Integer(3));
        menuItems.add(highModel);

        ListItemModel lowModel = new ListItemModel
        (3, "Medium", id+1, PhraseTags.getPhraseText(4366), "", null,
                              isItemEnabled(2), true, 
                              new Integer(2));
        menuItems.add(lowModel);
        // The lowModel variable is reused for the Low row; the Medium row was already added to the
        // list.
        lowModel = new ListItemModel
        (3, "Low", id+2, PhraseTags.getPhraseText(4365), "", null,
                              isItemEnabled(1), true, 
                              new Integer(1));
        menuItems.add(lowModel);
        
        ListItemModel offModel = new ListItemModel
        (3, "Off", id+3, PhraseTags.getPhraseText(4367), "", null,
                              isItemEnabled(0), true, 
                              new Integer(0));
        menuItems.add(offModel);
        
        setMenuItems(menuItems.toArray());
        setPrompt(PhraseTags.getPhraseText(1452));
        setDynamicFeatures(getFeatures());
    }

    /**
     * Exit goes in slot 0 and Set in slot 1; the array is created once and the same instance is
     * returned afterwards.
     */
    protected Feature[] getFeatures(){
        if (myFeatureSet == null){
            //[EXIT] [SET]
            myFeatureSet = new Feature[2];
            myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
            myFeatureSet[1] = Features.createApplicationFeature(Features.SET);
        }
        return myFeatureSet;      
    }

    protected void featureInvoked(Feature feature, int id){
        Object data = feature.getData();

        // Exit closes only this page, while Set applies the highlighted row; any other feature is
        // handled by the menu superclass.
        if (data.equals(Features.EXIT)){
            removeMe();
        } else if (data.equals(Features.SET)){
            performDefaultAction();
        } else {
            super.featureInvoked(feature, id);
        }

    }
    
    /**
     * Enables only the row at the selected position and disables every other one, so exactly one
     * level is marked. FIELD_LIST is then pushed to the view.
     */
    private void processSelect(){
        int selectedIndex = getSelectedIndex();
        for(int i = 0; i < getSize(); i++){
                ListItemModel item = (ListItemModel)getListItem(i);
                item.setEnabled(selectedIndex == i);
        }
        notifyUpdateToView(FIELD_LIST);
    }

    public void performDefaultAction() {
        ListItemModel selectedModel = (ListItemModel)getSelectedEntry();
        // Nothing happens when no entry is selected.
        if (selectedModel != null) {
            Integer selectedIntItem = (Integer) selectedModel.getData();

        	int selectedItem = selectedIntItem.intValue();
            // Example: the current level is 2 and the user picks Low (data 1), so the rows are
            // re-marked and 1 is stored. Picking Medium again changes nothing.
            if(selectedItem != headsetController.getSidetoneLevel()){
                processSelect();
                headsetController.setSidetoneLevel(selectedIntItem);
            }
        }
    }
    
    /**
     * Compares against the controller's live level. If the level is 4 but no Adaptive row exists,
     * no row starts enabled.
     */
    private boolean isItemEnabled(int itemValue) {
        return headsetController.getSidetoneLevel() == itemValue ? true : false;
    }    
}
