package cip.cfg;

import cip.callagent.DynamicFeature;
import cip.callagent.LineFeature;
import cip.callagent.SpeedDialFeature;
import cip.props.StringProperty;
import cip.sys.SystemManager;

/**
 * Information for the external input capabilities of a device.
 *
 */
public class DeviceLines
{
    /*
     *  Number of lines supported by the device
     */
    private static final int numberOfLines        = 6;

    /**
     * Display lines equal device lines here. Key expansion module lines are counted on top of the
     * display count.
     */
    private static final int numberOfDisplayLines = 6;
    private static int MAX_LINES_PER_KEM = 36;
    /**
     * Set from getLineCount() when the class loads, so it stays 6 until setAvailableLines is
     * called.
     */
    private static int availableLines =  getLineCount();


    /**
     * @return the max number of lines in the config
     */
    public static final int getMaxConfigLines()
    {
        // The config may describe 16 lines, more than the 6 the device itself has.
        return 16;
    }


    /**
     * @return the number of lines supported by the system
     */
    public static final int getLineCount()
    {
        return numberOfLines ;
    }

    /**
     * @return the number of display lines supported by the system
     */
    public static final int getDisplayLineCount()
    {
        return numberOfDisplayLines ;
    }

    /**
     * @return the number of line features including those on add-on modules
     */

    public static final int getEffectiveLineFeatureCount()
    {
		  //ADDON is used for KEM
        return numberOfDisplayLines + (getMaxKEMSupported() * MAX_LINES_PER_KEM);
    }

    /**
     * @return Index location to start speedialfeature configuration based on model
     */
    public static final int getSpeedDialStartLineIndex() {
        return 2 ;
    }

    public static final boolean supportAddOnModules()
    {
        return false;
    }

    public static final boolean supportBananarama()
    {
        return false;
    }


    /**
     * @return The maximum number of lines supported, including add-on modules
     */

    public static final int getMaxLineCount() {
        // Reads the model number on every call through getMaxKEMSupported. An 8851 gives 6 + 2 *
        // 36 = 78 lines, an 8861 gives 6 + 3 * 36 = 114, and any other model gives 6.
        return getEffectiveLineFeatureCount();
    }

    /**
     * @param   The 1-based line number
     * @return  The 0-based array index
     */
    public static final int getLineIndex( int lineNumber )
    {
        // No range check: line 0 maps to -1.
        return lineNumber -1 ;
    }

    /**
     * @param   The 1-based line number
     * @return  The UI position
     */
    public static final int getLinePosition( int lineNumber )
    {
        return lineNumber;
    }

    /**
     * @return The max UI position supported by the system
     */
    public static final int getMaxLinePosition() {
        return getLineCount();
    }

    /**
     * @return  The max Number of lines, including add-on modules
     */
    public static final int getMaxEffectiveLineFeatureCount() {
        return getEffectiveLineFeatureCount();
    }
    /**
     * This method is used for feature positional index verification to separate line features and phone features.
     * @param featureId is checked for line or phone.
     * @return true, if line feature
     */
    public static final boolean isAllowedFeature(int lineUIIndex, Integer featureId)
    {
        // Takes a 1-based UI position. Position 1 accepts only the line feature, 2 only privacy,
        // and 3 to 6 only speed dial. Any other position rejects every feature. A null featureId
        // throws NullPointerException at positions 1 to 6.
        boolean isAllowedFeature = false;
        switch(lineUIIndex)
        {
            case 1:
                if(featureId.equals(LineFeature.LINE_FEATURE_ID))
                {
                    isAllowedFeature = true;
                }
                break;
            case 2:
                if(featureId.equals(DynamicFeature.PRIVACY))
                {
                    isAllowedFeature = true;
                }
                break;           
            case 3:
            case 4:
            case 5:
            case 6:
                if(featureId.equals(SpeedDialFeature.SPEED_DIAL_FEATURE_ID))
                {
                    isAllowedFeature = true;
                }
                break;                
            default:
                isAllowedFeature = false;
                break;
        }
        return isAllowedFeature;
    }

    
    public static final boolean isFeatureSupported(int operation)
	{
		// Only the listed operation codes are supported; every other value, including negatives,
		// gives false.
		boolean supported = false;

		// feature ids supported on this device
		switch(operation)
		{
			case 0:
			case 1:
			case 2:
			case 9:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 27:
			case 123:
			case 126:
			case 127:
			case 128:
			case 129:
			case 130:
			case 133:
			case 134:
			case 135:
			case 139:
			case 140:
			case 141:
			case 142:
			case 143:
			case 192:
				supported = true;
		}

		return supported;
	}

    public static final boolean supportsIntercom()
    {
        return false;
    }
    
    /*
     * This function is used to set the no of lines available on the device.
     * @param availableLines
     */
    public static void setAvailableLines(int availableLines)
    {
        // Replaces the class-load default without any range check.
        DeviceLines.availableLines = availableLines;
    }
    
    public static int getAvailableLines()
    {
    	return availableLines;
    }
    public static boolean isPhoneSpecificFeature(int featureId)
    {
    	return false;
    }

    /*
      * Returns the number of key expansion modules the model supports.
      * @return Int
      */

   public static int getMaxKEMSupported()
   {

       // Matches by substring, so "8851NR" counts as an 8851. The 8851 allows 2 modules and the
       // 8861 allows 3; every other model allows 0. A null model number throws
       // NullPointerException.
       String modelNumber = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
       if(modelNumber.indexOf("8841")!=-1 || modelNumber.indexOf("8811")!=-1)  {
           return 0;
       } else if(modelNumber.indexOf("8851") != -1) {
           return 2;
       }else if(modelNumber.indexOf("8861") != -1) {
           return 3;
       }
       return 0;
   }
}
