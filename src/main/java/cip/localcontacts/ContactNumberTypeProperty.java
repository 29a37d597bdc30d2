/*
 * Keeps the chosen contact number type as a named integer property. getType returns the stored
 * value, or NUMBER_TYPE_INVALID when no property called NAME is registered. setType accepts only
 * the work, home and mobile codes 0 to 2, and registers the property with the invalid value on
 * first use before writing the code.
 */
package cip.localcontacts;

import cip.props.IntegerProperty;
import cip.props.Property;

public class ContactNumberTypeProperty extends IntegerProperty {	
	
	public static final String NAME = "device.settings.local.contact.number.type";

    public static final int NUMBER_TYPE_INVALID = -1;	
	
    public static final int NUMBER_TYPE_WORK = 0;	
    public static final int NUMBER_TYPE_HOME = 1;	
    public static final int NUMBER_TYPE_MOBILE = 2;	
	
	
	public ContactNumberTypeProperty(int i) {
		super(i);
	}
		
    public static int getType() {
        if (Property.propertyExists(NAME)) {
            return ((ContactNumberTypeProperty)Property.getProperty(NAME)).getValue();
        }     
        return NUMBER_TYPE_INVALID;

    }
    
    /**
     * Returns true only when the code is valid and the property exists after registration. For -1
     * or 3 nothing is registered and the result is false.
     */
    public static boolean setType(int _type) {
        boolean isSetValue = false;
        if (_type == NUMBER_TYPE_WORK || _type == NUMBER_TYPE_HOME || _type == NUMBER_TYPE_MOBILE) {
            if(!Property.propertyExists(NAME)){
                Property.addProperty(NAME, new ContactNumberTypeProperty(NUMBER_TYPE_INVALID), false);                        
            }
            //check if succesful
            if(Property.propertyExists(NAME)){
                ((ContactNumberTypeProperty)Property.getProperty(NAME)).setValue(_type);
                isSetValue = true;                                
            }//property added succesfully
        }//valid setting value
        
        return isSetValue;
    }
    
	
}
