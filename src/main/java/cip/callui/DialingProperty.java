package cip.callui;

import cip.props.BooleanProperty;
import cip.props.Property;

/**
 * A boolean flag kept in the shared property registry under NAME. Both static methods create it
 * with false when it is missing.
 */
public final class DialingProperty extends BooleanProperty
{
    public static final String NAME = "device.settings.callui.dialing";

    /**
     * Creates the dialing property
     *
     * @param newValue     default value for dialing
     */
    public DialingProperty(boolean newValue)
    {
        super(newValue);
    }

    /**
     * Set Dialing
     *
     * @param newValue     new value for dialing
     */
    public static void setDialing(boolean newValue)
    {
        
        //Create new property if dialing property does not exist
        if(!Property.propertyExists(NAME))
        {
        	// It is registered as false first, so the next block sets the requested value in both
        	// paths.
        	DialingProperty DialingProperty = new DialingProperty(false);	            
	        Property.addProperty(NAME, DialingProperty);
        }
        
        if( Property.propertyExists(NAME))
        {
        	// The cast assumes that whatever is registered under NAME is a DialingProperty.
        	DialingProperty dialing = (DialingProperty)Property.getProperty(NAME);
        	dialing.setValue(newValue);
        }

    }

    /**
     * Is Dialing
     *
     */
    
    public static boolean isDialing()
    {
    	// On the first read the property is created, so it returns false. Later reads see that
    	// same registered instance.
    	DialingProperty dialing; 
    	//Create new property if dialing property does not exist
        if(!Property.propertyExists(NAME))
        {
        	//Add new property if it does not exist            
            dialing = new DialingProperty(false);	            
	        Property.addProperty(NAME, dialing);
        } else {
        	dialing = (DialingProperty)Property.getProperty(NAME);
        }
        
        //Return dialing property value        
        return dialing.getValue();
    }    

}
