package cip.setg;

import cip.app.Feature;
import cip.go4.Features;
import cip.go4.TextAreaIF;

/**
 * Shows a status property as a text area and lets the user clear it. The constructor registers
 * this model as the text source, so the view reads getText, which calls getValue. initialize adds
 * a property listener and dispose removes it; every change runs processPropertyChanged, which
 * registers the text again to refresh the display. Clear replaces the stored list with an empty
 * array and commits it.
 */
class StatusItemModel extends ItemModel implements TextAreaIF
{
   
    StatusItemModel(String inName, String inLabel, String inHelp,  Feature inFt)
    {
        // An empty string is passed in the status position of the parent constructor.
        super(inName, inLabel, "",  inHelp, inFt);
        setFullData(this);
    }

    protected Feature getDynamicFeature()
    {
        return null;
    }
    
    protected void initialize()
    {
        getItemProperty().addListener(thePropertyListener);
        setTitle(getLabel());
        setMinFeatures();
        setStatus(createStatus(statusText));        
    }

    protected void dispose()
    {
        getItemProperty().removeListener(thePropertyListener);
    }

    protected void setMinFeatures()
    {
        // The last slot is left null, so only Exit and Clear appear.
        dynamicFeatureSet = new Feature[3];
        dynamicFeatureSet[2] = null;
        dynamicFeatureSet[1] = Features.createApplicationFeature(Features.CLEAR, 1103);
        dynamicFeatureSet[0] = Features.createApplicationFeature(Features.EXIT, 1016);
        setDynamicFeatures(dynamicFeatureSet);
    }

   public String getValue()
   {
        // An empty or all-null list produces an empty string.
        String message = "";
        String valueList[];
    
        StatusProperty statusProperty = (StatusProperty)getItemProperty();
        
        valueList = statusProperty.getValue();
    
        
        /* Statistics display from the High order index to low order index */
        for (int i = valueList.length - 1; i >= 0; i--)
        {
            if (valueList[i] != null)
            {
                message = message + String.valueOf(valueList[i])+ "\n"; 
            }
        }
        
        return message;
    }
   public String getText() {
       return getValue();
   }

    
    protected void processPropertyChanged()
    {
        setFullData(this);
    }

    protected void featureInvoked(Feature inFt, int eventType)
    {
        // Calls equals on the feature data, so the data must not be null.
        if (inFt.getData().equals(Features.EXIT))
        {
            removeMe();
        }
        else if (inFt.getData().equals(Features.CLEAR))
        {
            StatusProperty statusProperty = (StatusProperty)getItemProperty();
            // The property is marked changed before commit, so the empty list is stored and the
            // listener refreshes the text.
            statusProperty.setValue(new String[0]);
            getItemProperty().setPropertyChanged();
            getItemProperty().commit();
        }
    }
}
