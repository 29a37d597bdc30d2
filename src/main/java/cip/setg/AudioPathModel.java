/*
 * Option model for the audio path choice: a menu item counts as selected when its Integer feature
 * data equals the pending provisional value, or the stored IntegerProperty value when nothing is
 * pending. The Exit soft key is enabled by the full-power brightness setting or, once opened, by
 * the list contents.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;

/**
 * The <code>AudioPathModel</code> handles the data model
 * for the audio path menu.
 */
class AudioPathModel extends OptionItemModel {
   
    AudioPathModel(String id, MenuItems m, String data,String label,  ItemComponentInterface feature, Feature f) {
        super(id, m, "", data,label, feature, f, false);
    }
    
    protected void setMinFeatures() {
    	dynamicFeatureSet = new Feature[SettingsFeatureSets.blankBlankSaveCancelSet.length];
        //Exit state
        dynamicFeatureSet[0] = Features.createApplicationFeature(Features.EXIT, 1016);        
        //Check brightness state
        BooleanProperty bp = BrightnessProperty.getFullPowerProperty();
        // A missing full-power property counts as on, so Exit stays enabled.
        boolean isFullPowerOn = (bp !=null)?bp.getValue():true;
        dynamicFeatureSet[0].setEnabled(isFullPowerOn);
        // When the item is open, an empty list disables Exit regardless of the power state; with
        // three entries it is enabled.
        if(opened){
           dynamicFeatureSet[0].setEnabled((theList.look()).size() >0);
        }
        // Set the dynamic feature set.
        setDynamicFeatures(dynamicFeatureSet);        
    }
    
    /**
     * If this item is selected.
     * @return true if item is selected false otherwise.
     */
    protected boolean isSelectedItem(MenuItem mi) {
        boolean selected = false;
        
        // Example: a provisional value of 2 selects only the item whose data is 2, even if the
        // saved value is 1.
        if (getItemProperty().getProvisionalIF().hasProvisionalValue()) {
            selected = (((Integer) getItemProperty().getProvisionalIF().getProvisionalValue()).intValue()
            == ((Integer) mi.getFeature().getData()).intValue());
             
        } else {
            selected = (((IntegerProperty)getItemProperty()).getValue()
                    ==((Integer)mi.getFeature().getData()).intValue());
        }
        return selected;
        
    }
}
