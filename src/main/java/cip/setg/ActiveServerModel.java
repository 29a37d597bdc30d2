/*
 * Settings item that shows which call agent server is active. getValue returns a pending
 * provisional edit if one exists, otherwise scans the device.settings.ccmlist property and formats
 * the name of the first active entry; validate pushes editValue into the provisional store, and
 * the only dynamic feature is Exit.
 */
package cip.setg;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.callagent.CallAgentListProperty;
import cip.go4.Features;
import cip.props.Property;

public class ActiveServerModel extends OpenableItemModel {
    private CallAgentListProperty callAgentListProperty;
    
    ActiveServerModel(String id, String lblKey, String infoKey, String menu, Feature f) {
        super( id,  lblKey,  infoKey,  menu, f) ;
    }
    
    ActiveServerModel(String id, String lblKey, String infoKey, String menu, Feature f, boolean opened) {
        super( id,  lblKey,  infoKey,  menu, f, opened) ;
    }
    
    protected void setMinFeatures() {
        Feature[] dynamicFeatureSet = {null};
        dynamicFeatureSet[0] = new ApplicationFeature(Features.EXIT.toString(), true, 0, Features.EXIT, 
                1016);
        // Set the dynamic feature set.
        setDynamicFeatures(dynamicFeatureSet);
    } 
    
    protected boolean validate() {
        return getItemProperty().getProvisionalIF().setProvisionalValue(editValue);
    }
    
    /**
     * @return the item property's value as a formatted string.
     */
    public String getValue() {
        // Without an item property, the feature's data is returned, cast to String.
        if (getItemProperty() != null) {
            if (!getItemProperty().getProvisionalIF().hasProvisionalValue()) {
                callAgentListProperty = (CallAgentListProperty)Property.getProperty("device.settings.ccmlist");
                CallAgentListProperty.ListItem c = null;
                for ( int i = 0 ; i < callAgentListProperty.getListSize() ; i++ ) {
                    c = callAgentListProperty.getCcmItem(i);
                    // A non-null entry that is not active is reset to null, so c ends null when no
                    // entry is active; the break keeps the first active one.
                    if ( c != null ) {
                        // status 2 marks the active server
                        if ( c.getStatusOrdinal() == 2 ){
                            break;
                        }else{
                            c =null;
                        }
                    }
                }
                return CallAgentListProperty.getServerName(c);
            }
            else {
                return getItemProperty().getProvisionalIF().getProvisionalValue().toString();
            }
        }
        return (String)(getFeature().getData());
    }

    /**
     * No edit features are offered for this item.
     */
    protected  Feature[] getEditFeatures() {
        return null;
    }

}
