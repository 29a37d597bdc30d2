package cip.cfg;

import cip.logger.Category;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.StringProperty;
import cip.sys.SystemManager;

/**
 * Provides information on other system capabilities.
 */
public final class DeviceOtherCapabilities {

    static final String TRACE_NAME = "cip.cfg";
    static final String TRACE_DISPLAYNAME_ALL = "capabilities";
    static final String TRACE_HELP_ALL = "show capabilities";
    static final String TRACE_POSSIBLE_VALUES_ALL = "";

    /**
     * Trace category under cip.cfg. The listener below answers requests made on it.
     */
    static final Category showCapabilities = new Category(TRACE_NAME, "show", TRACE_DISPLAYNAME_ALL,
            TRACE_HELP_ALL, TRACE_HELP_ALL, TRACE_POSSIBLE_VALUES_ALL);

    /**
     * Trace command listener that answers with the capabilities summary.
     */
    public static TraceCmdListenerIF showCapabilitiesListener = new TraceCmdListenerIF() {
        // Level changes are ignored. Every request, whatever its text, receives the full
        // capabilities summary.
        public void setLevel(Level level) { }

        public String userRequest(String request) {
            return DeviceOtherCapabilities.getCapabilities();
        }
    };

    /**
     * This is a static class so we can never construct one.
     * @pre none
     * @post none
     */
    private DeviceOtherCapabilities() { }

    /**
     * Returns the maximum number of calls supported by the system
     * on all lines, i.e. the number of calls stored for migration.
     * @return the number of calls supported by the system
     * @pre none
     * @post none
     */
    public static final int getMaxNumberCalls()
    {
        // Limit across all lines together, not per line.
        return 50 ;
    }

    /**
     * Returns whehter the system support a secure URL
     * @return boolean
     * @pre none
     * @post none
     */
    public static final boolean supportSecureURL()
    {
        return true;
    }

   	/**
   	 * Provides access to the synSecd setting.
   	 * @returns boolean indicating if synSecd is on.
   	 */
   	public static final boolean isSynSecd() {
   		return true;
   	}

   	/**
   	 * Returns true if the feature is to be completely suppressed.  i.e. it is
   	 * not counted as a feature and no space on the screen is allocated to be 
   	 * displayed.
   	 * 
   	 * @param featureType the integer feature type.
   	 * @return boolean indicating if the feature is suppressed.
   	 */
    public static final boolean suppressFeature(int featureType) {
    	// A suppressed feature takes no feature slot and no screen space. Only types 19, 21, 29
    	// and 33 are suppressed.
    	boolean result = false;
    	
		switch (featureType)
		{ 
	         case 19:
	         case 21:
	         case 29:
	         case 33:
	            result = true;
	            break;
	        default :
	        	break;
		}
    	
    	return result;
    }

    public static final boolean supportKEM() {
    	String modelNumber = ((StringProperty)SystemManager.getPropertyManager().getProperty
    			("device.settings.modelnumber")).getValue();
		// Uses the same model checks as DeviceLines.getMaxKEMSupported, so this returns true
		// exactly when at least one module is allowed. Keep the two in step. As in every model
		// check in this class, a null model number throws NullPointerException.
		if(modelNumber.indexOf("8841") != -1 || modelNumber.indexOf("8811") != -1) 
			return false;
		else
			if(modelNumber.indexOf("8851") != -1) 
				return true;
			else if(modelNumber.indexOf("8861") != -1) 
				return true;
			else 
				return false;
    }


 public static final boolean useRTLikeSoftkeyTemplate()
 	{
 	return true;
 	}
 
 public static final boolean supportCallStatusTimeout()
{
	return true;
}

public static final boolean useCompactThreadMode()
{ 
	return false;
}

public static final boolean supportyBattery()
{
    return true;
}
    
    // Returns a readable summary of the device capabilities
    public static String getCapabilities()
	{
    	// Only model, line keys, gigabit Ethernet, add-on modules, Bluetooth and USB are computed.
    	// Every other line is fixed text and does not follow the matching capability method.
    	StringBuffer values = new StringBuffer("\n");
    	String modelNumber = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
    	values.append("Show Capabilities");
    	values.append("\n");
    	values.append("Device Model         :" + modelNumber);
    	values.append("\n");
    	values.append("Touch Screen         : No");
    	values.append("\n");
    	values.append("MediaButtons         : Yes");
    	values.append("\n");
    	values.append("Headset Button       : Yes");
    	values.append("\n");
    	values.append("Navigation Buttons   : Yes");
    	values.append("\n");
        values.append("Select Buttons        : Yes");
        values.append("\n");
    	values.append("Hold/Resume Button   : Yes");
    	values.append("\n");
    	values.append("Transfer Button      : Yes");
    	values.append("\n");
    	values.append("Redial Button        : No");
    	values.append("\n");
    	values.append("Video Mute Button    : No");
    	values.append("\n");
    	values.append("MenuApp Button       : Yes");
    	values.append("\n");
        values.append("Messages Button       : Yes");
        values.append("\n");
        values.append("Contacts Button      : No");
        values.append("\n");
        values.append("ScreenCtrl Button    : No");
        values.append("\n");
    	values.append("Number Of LineKeys   : "+DeviceLines.getLineCount());
    	values.append("\n");
    	values.append("Group Listen         : No");
    	values.append("\n");
    	values.append("Gig Ethernet         : "+(DeviceNetworkCapabilities.supportsGigEthernet()?"Yes":"No"));
    	values.append("\n");
    	values.append("Background Image     : No");
    	values.append("\n");
    	values.append("WideBand Headset Only: No");
    	values.append("\n");
        values.append("Add On Modules       : "+(DeviceOtherCapabilities.supportKEM() ?"Yes":"No"));
        values.append("\n");
        values.append("Intercom             : Yes");
        values.append("\n");
        values.append("Bluetooth            : "+(DeviceOtherCapabilities.supportsBt() ?"Yes":"No"));
        values.append("\n");
        values.append("Wi-Fi                : No");
        values.append("\n");
        values.append("USB                  : "+(DeviceOtherCapabilities.supportsUsb() ?"Yes":"No"));
        values.append("\n");
        values.append("SDIO Card            : No");
        values.append("\n");
        values.append("Media Audio Codec    : G.711");
        values.append("\n");
        values.append("Media Audio Codec    : G.722");
        values.append("\n");
        values.append("Media Audio Codec    : G.729");
        values.append("\n");
        values.append("Media Audio Codec    : L16");
        values.append("\n");
        values.append("Media Audio Codec    : iLBC");
        values.append("\n");
        values.append("Media Audio Codec    : G.726");
        values.append("\n");
    	return values.toString();
	  }
    
    /**
      * 8851NR model does not support Bluetooth
      *
     * @return boolean
      *
      */

     public static final boolean supportsBt()
     {
             // "8851NR" must be tested before "8851", because a substring match on "8851" also
             // hits "8851NR". Unlike supportsBtHFP, the 8821 reports true here.
             String modelNumber = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
             if(modelNumber.indexOf("8841")!=-1 || modelNumber.indexOf("8811")!=-1)  {
                 return false;
             }
             if(modelNumber.indexOf("8851NR")!=-1)
             {
                 return false;
             }
             else if(modelNumber.indexOf("8851") != -1) {
                 return true;
             } else if(modelNumber.indexOf("8861") != -1) {
                 return true;
             } else if(modelNumber.indexOf("8821") != -1) {
         		return true;
             } else {
                return false;
             }
     }  
     /**
      * 8851NR model does not support Bluetooth
      *
     * @return boolean
      *
      */     

     public static final boolean supportsBtHFP()
     {
             // Same checks as supportsBt, except that an 8821 falls through to false.
             String modelNumber = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
             if(modelNumber.indexOf("8841")!=-1 || modelNumber.indexOf("8811")!=-1)  {
                 return false;
             }
             if(modelNumber.indexOf("8851NR")!=-1)
             {
                 return false;
             }
             else if(modelNumber.indexOf("8851") != -1) {
                 return true;
             }
             else if(modelNumber.indexOf("8861") != -1) {
                 return true;
             } else {
                return false;
             }
     }
     
     // Check if the model support USB or not.
     public static final boolean supportsUsb()
     { 
             // There is no 8851NR exclusion here, so that model reports USB like the 8851.
             String modelNumber = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
             if(modelNumber.indexOf("8841")!=-1 || modelNumber.indexOf("8811")!=-1)  {
		    return false;
             }
             if(modelNumber.indexOf("8851") != -1) {
                 return true;
             } else if(modelNumber.indexOf("8861") != -1) {
                 return true;
             } else {
                          return false;
             }
     }
     
     // Flag for color image detection
	    public static final boolean supportsColor()
	    {
	        // 8841, 8851 and 8861 report colour. 8811 and any other model report false.
	        String modelNumber = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();

	        if(modelNumber.indexOf("8841") !=-1)
	        	return true;
	        else if(modelNumber.indexOf("8851") !=-1)
	        	return true;
	        else if(modelNumber.indexOf("8861") !=-1)
	        	return true;
	        else if(modelNumber.indexOf("8811") !=-1)
	        	return false;
	
        	return false;
	    }
	    
	 // Flag for native video calling
	    public static final boolean supportsNativeVideo()
	    {
	    	return false;
	    }
	    
	    public static final boolean supportEnergyWise()
	    {
	    	return true;
	    }

}
