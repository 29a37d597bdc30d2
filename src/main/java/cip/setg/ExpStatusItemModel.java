/*
 * Integer-based settings item whose shown value is built from a property. getValue reads the
 * property named by baseName on every call. It either passes a string through or maps a numeric
 * status code to a fixed label.
 */
package cip.setg;

import cip.app.Feature;
import cip.l10n.FormattedPhrase;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.SystemManager;

class ExpStatusItemModel extends IntegerItemModel
{
    private final String propertyName;  

    ExpStatusItemModel(final String name, final String baseName,
            final String itemkey,  final String sid, final Feature feature, final boolean hasStatus, FormattedPhrase unit)
    {
	super(name, baseName, itemkey, sid, feature, hasStatus);
	
	// Stored so that getValue can look the property up again each time it is called.
	propertyName = baseName;
    }
    
 
    public String getValue()
    {
		String itemValue = "";
		
	    Property p = SystemManager.getPropertyManager().getProperty(propertyName);
	    
	// The name's prefix selects the handling. rfid names are read as strings and micstatus names
	// as integers mapped by code. Any other name leaves the initial text unchanged.
	if (propertyName.startsWith("device.mic.rfid"))
	{
	    itemValue =((StringProperty) p).getValue();
	}
	else if (propertyName.startsWith("device.mic.micstatus"))
	{
		int micValue =((IntegerProperty) p).getValue();
		// Codes 0 to 11 each map to a label. A code outside that range leaves the value unchanged.
		switch(micValue)
		{
			case 0 :
			    itemValue = "(Wireless) Empty";
			    break;
			case 1 :
			    itemValue = "(Wireless) Paired";
			    break;
			case 2 :
			{ 
			    // The battery property is chosen by the status name's last digit, defaulting to 1.
			    // Battery codes 0 to 5 pick a level label, and any other code gives the plain ON
			    // text. Example: "device.mic.micstatus2" with status 2 reads
			    // "device.mic.micbattery2"; a value of 3 there gives "(Wireless) ON - Battery
			    // 50%".
			    int val = 1;
			
			    if(propertyName.endsWith("1"))
				val = 1;
			    else if (propertyName.endsWith("2"))
				val = 2;
			
			    int micBattValue =((IntegerProperty) SystemManager.getPropertyManager()
				.getProperty("device.mic.micbattery" +val)).getValue();
				switch(micBattValue)
				{
				    case 0:
					itemValue = "(Wireless) ON - Battery OFF!"; 
					break;
				    case 1:
					itemValue = "(Wireless) ON - Battery critical!"; 
					break;
				    case 2:
					itemValue = "(Wireless) ON - Battery low!";
					break;	
				    case 3:
					itemValue = "(Wireless) ON - Battery 50%";
					break;	
				    case 4:
					itemValue = "(Wireless) ON - Battery 75%";
					break;	
				    case 5:
					itemValue = "(Wireless) ON - Battery 100%";
					break;	
				    default:
					itemValue  = "(Wireless) ON";
					break;
			}
			break;
		    }
			case 3 :
			    itemValue = "(Wireless) Pairing...";
			    break;
	
			case 4 :
			    itemValue = "(Wireless) Connecting...";
			    break;
	
			case 5 :
			    itemValue = "(Wireless) OFF";
			    break;
	
			case 6 :
			    itemValue = "(Wireless) Charging";
			    break;
	
			case 7 :
                itemValue = "(Wireless) OFF = low battery!";
                break;
            
			case 8 :
                itemValue = "(Wireless) Lost Link!";
                break;
            
			case 9 :
			    itemValue = "(Wireless) Upgrading...";
			    break;
			case 10 :
			    itemValue = "(Wired) Disconnected";
			    break;
			case 11 :
			    itemValue = "(Wired) Connected";
			    break;
		    }
	}	   
	
	return itemValue;
	
    }
}
