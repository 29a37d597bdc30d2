/*
 * Read-only setting item that shows a call agent server name. getValue returns a pending
 * provisional value if there is one. Otherwise it scans the device.settings.ccmlist property for
 * the first entry with status ordinal 1 and returns that entry's server name. Exit is the only
 * softkey, and getEditFeatures supplies no edit set.
 */
package cip.setg;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.callagent.CallAgentListProperty;
import cip.go4.Features;
import cip.props.Property;

public class StandByServerModel extends OpenableItemModel
{
    /**
     * Looked up again on every getValue call without a provisional value, so it always reflects
     * the current list property.
     */
    private CallAgentListProperty callAgentListProperty;

    

    StandByServerModel(String inName, String inLabel,String inHelp, String inStatus, Feature inFt)
    {        
        super(inName, inLabel, inHelp, inStatus, inFt);
    }
    
    StandByServerModel(String inName, String inLabel,String inHelp, String inStatus, Feature inFt, boolean inAlpha)
    {
        super(inName, inLabel, inHelp, inStatus, inFt, inAlpha);
    }

    protected void setMinFeatures()
    {
        // A one-slot array, so Exit is the only softkey shown.
        Feature f[] = {null};
        f[0] = new ApplicationFeature(Features.EXIT.toString(), true, 0, Features.EXIT, 1016);
        setDynamicFeatures(f);
    }

    protected boolean validate()
    {
        // Stores editValue as the provisional value and returns whether the property accepted it.
        return(getItemProperty().getProvisionalIF().setProvisionalValue(editValue));
    }


    public String getValue()
    {
        Property p = getItemProperty();
        if (p != null)
        {
            if (!getItemProperty().getProvisionalIF().hasProvisionalValue())
            {
                callAgentListProperty = (CallAgentListProperty)Property.getProperty("device.settings.ccmlist");    
                CallAgentListProperty.ListItem item = null;
        
                // Find the first call agent with status ordinal 1
                for (int i = 0; i < callAgentListProperty.getListSize(); i++)
                {
                    item = callAgentListProperty.getCcmItem(i);
        
                    if (item == null)
                        continue;
        
                    if (item.getStatusOrdinal() == 1){
                        break;
                    }
                    // Clearing item on a non-matching entry ensures that, when no entry has status
                    // 1, null is passed to getServerName rather than the last entry read.
                    item = null;
                }
        
                return CallAgentListProperty.getServerName(item);
                    
            }
            else
            {
                return getItemProperty().getProvisionalIF().getProvisionalValue().toString();
            }
        }
        // With no item property, the feature's data is used as the value and must be a String.
        return (String)getFeature().getData();
     }    
    protected Feature[] getEditFeatures()
    {
        return null;       
    }
}
