/*
 * Classifies the device by its model number and maps that model to a numeric device type, a load
 * ID from an XML config object, or a description string. getDeviceType and getLoadId both read the
 * "device.settings.modelnumber" property and test substrings in the same order, so a given model
 * string falls into the same branch in each. getDeviceDescription instead matches the model number
 * passed to it exactly, ignoring case. An unmatched model yields 0 or an empty string.
 */
package cip.cfg;

import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.xml.XmlDefaultConfigObject;

/**
 * Class that represents the device type.
 */
public class DeviceType {
	
	/**
	 * Constants for the model number.
	 */
	private static final String CP_8841 = "CP-8841";
	private static final String DESC_CP_8841 = "Cisco IP Phone 8841, Global";
	
	private static final String CP_8851 = "CP-8851";
	private static final String DESC_CP_8851 = "Cisco IP Phone 8851, Global";
	
	private static final String CP_8851NR = "CP-8851NR";
	private static final String DESC_CP_8851NR = "Cisco IP Phone 8851NR, Global";
	
	private static final String CP_8861 = "CP-8861";
	private static final String DESC_CP_8861 = "Cisco IP Phone 8861, Global";
	
	private static final String CP_8811 = "CP-8811";
	private static final String DESC_CP_8811 = "Cisco IP Phone 8811, Global";
	
	private static final String CP_8821 = "CP-8821";
	/**
	 * Only getDeviceDescription tells this model apart; the substring tests in getDeviceType,
	 * getLoadId and isHeracles treat "CP-8821-EX" as an 8821 because it contains "8821".
	 */
	private static final String CP_8821_EX = "CP-8821-EX";
	private static final String DESC_CP_8821 = "Cisco IP Phone 8821, Global";
	private static final String DESC_CP_8821_EX = "Cisco IP Phone 8821-EX, Global";
	
	/**
	 * This method gets the device type
	 * @return The device type.
	 */
	final static int getDeviceType() {
		Object obj = null;
        Property ln_prop = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
		// The cast requires the property to be a StringProperty, otherwise a ClassCastException is
		// thrown; a null value would make the indexOf calls throw NullPointerException.
		String modelNo = ((StringProperty)ln_prop).getValue();
		
		// "8851NR" must be checked before "8851"
		if (modelNo.indexOf("8841") != -1)
			return 568;
		else if (modelNo.indexOf("8851NR") != -1)
			return 36232;
		else if (modelNo.indexOf("8851") != -1)
			return 569;
		else if (modelNo.indexOf("8861") != -1)
			return 570;
		else if (modelNo.indexOf("8811") != -1)
			return 36670;
		else if (modelNo.indexOf("8821") != -1)
			return 36669;
		else
			return 0;
	}
	
	/**
	 * This method gets the load ID for the device.
	 * @param xml The XML config object.
	 * @return The load ID.
	 */
	final static String getLoadId(XmlDefaultConfigObject xml) {
		Object obj = null;
        Property ln_prop = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
		String modelNo = ((StringProperty)ln_prop).getValue();
		
		// The order matters as in getDeviceType: "CP-8851NR" also contains "8851", so testing
		// "8851NR" first is what maps it to loadIdBigeasy51NR rather than loadIdBigeasy51.
		if (modelNo.indexOf("8841") != -1)
			return xml.loadIdBigeasy41;
		else if (modelNo.indexOf("8851NR") != -1)
			return xml.loadIdBigeasy51NR;
		else if (modelNo.indexOf("8851") != -1)
			return xml.loadIdBigeasy51;
		else if (modelNo.indexOf("8861") != -1)
			return xml.loadIdBigeasy61;
		else if (modelNo.indexOf("8811") != -1)
			return xml.loadIdBigeasy11;
		else if (modelNo.indexOf("8821") != -1)
			return xml.loadIdHeracles21;
		else
			return "";
	}
	
	/**
	 * This method gets the device description.
	 * @param modelNum The model number.
	 * @return The description.
	 */
	final static String getDeviceDescription(String modelNum) {
		// Whole-string, case-insensitive equality, so "cp-8851nr" matches while "CP-8851NR-X"
		// falls through to the empty string.
		if (modelNum.equalsIgnoreCase(DeviceType.CP_8841))
			return DeviceType.DESC_CP_8841;
		else if (modelNum.equalsIgnoreCase(DeviceType.CP_8851NR))
			return DeviceType.DESC_CP_8851NR;
		else if (modelNum.equalsIgnoreCase(DeviceType.CP_8851))
			return DeviceType.DESC_CP_8851;
		else if (modelNum.equalsIgnoreCase(DeviceType.CP_8851NR))
			return DeviceType.DESC_CP_8851NR;
		else if (modelNum.equalsIgnoreCase(DeviceType.CP_8861))
			return DeviceType.DESC_CP_8861;
		else if (modelNum.equalsIgnoreCase(DeviceType.CP_8811))
			return DeviceType.DESC_CP_8811;
		else if (modelNum.equalsIgnoreCase(DeviceType.CP_8821))
			return DeviceType.DESC_CP_8821;
		else if (modelNum.equalsIgnoreCase(DeviceType.CP_8821_EX))
			return DeviceType.DESC_CP_8821_EX;
		else
			return "";
	}
	
	/**
	 * Gets the logsave directory.
	 * @return The logsave directory.
	 */
	public final static String getLogSaveDir() {
		// The trailing slash lets callers append a file name directly.
		return "/cisco/logsave/";
	}
    public static boolean isHeracles() {
      // Unlike the other lookups, any exception here, such as a failed cast, is caught and
      // reported as false instead of propagating.
      try {
        Property ln_prop = Property.getProperty("device.settings.modelnumber");
    	String modelNo = ((StringProperty)ln_prop).getValue();
        return modelNo.indexOf("8821") == -1 ? false : true;
      } catch (Exception e) {
        return false;
      }
    }
}
