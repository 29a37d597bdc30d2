package cip.cfg;

import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.setg.WlanSecConfigProperty;
import cip.sys.SystemManager;

/**
 * Provides information on system capabilities with regard to different network
 * capabilities.
 */

public final class DeviceNetworkCapabilities {

    public static boolean hasPCPort()
    {
        return true;
    }

    public static boolean supportsGigEthernet()
    {
        return true;
    }

    public static boolean supportsReDHCP()
    {
        return true;
    }
    public static final boolean supportVpn()
    {
        return true;
    }
    
  /**
     * Daisy chaining is not supported.
     */
    public static final boolean supportsDaisy()
    {
        return false;
    }

    /**
     * Indicates whether the Ethernet Layer (MAC) supports
     * a WLAN Device
     *
     * @return boolean Whether the EMAC supports a WLAN Device
     */
    public static boolean isWlanDriverAvailable()
    {
        return true;
    }
    
    /**
     * Indicates that the device supports WLAN
     *
     * @return boolean Whether this device supports WLAN
     */
    public static boolean supportsWlan()
    {
    	// Matches by substring. Only model numbers containing 8861 or 8821 report WLAN, and a null
    	// model number reports false.
    	String modelNumber = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
        if (modelNumber!=null&&modelNumber.indexOf("8861") >= 0) {
            return true;
        } else if (modelNumber!=null&&modelNumber.indexOf("8821") >= 0) {            
	    return true;
        }
	return false;
    }
    
    /**
     * Indicates whether this device should signin to wireless LAN 
     * using defined credentials (EAP-FAST or PEAP).
     *
     * @return boolean Whether this device supports a WLAN signin feature
     */
    public static boolean supportsWlanSignin() {
	
	// Sign-in needs all three conditions: WLAN switched on, the sign-in flag true, and EAP-FAST or
	// PEAP security.
	WlanSecConfigProperty sp = (WlanSecConfigProperty)SystemManager.
			    getPropertyManager().getProperty("device.settings.wlan.securitymode");
	
        BooleanProperty wrlsOnOff = (BooleanProperty)SystemManager.getPropertyManager().
		    getProperty("device.settings.wlan.onoff");

        if (wrlsOnOff.getValue() == false) {
            return false;
        }

        // Registers the sign-in property if it is absent, so the getProperty call below always
        // finds one.
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.wlan.signin")) {
            BooleanProperty b1 = new BooleanProperty();
            SystemManager.getPropertyManager().addProperty(b1, "device.settings.wlan.signin", true);
        }            

        BooleanProperty bp1 = (BooleanProperty)SystemManager.getPropertyManager().
		    getProperty("device.settings.wlan.signin");

        if (bp1.getValue() == false) {
            return false;
        }

	if (!sp.isSecEAPFast() && !sp.isSecPEAP()) {
            return false;
        }

	return true;
	
    }
    
    /**
     * Indicates that the device supports IPv6
     * @return boolean Whether the we support IPv6
     */    
    public static boolean supportIPv6()
    {
    	return false;
    }
    
    
    /**
     * Indicates that Huron edge features are supported
     * @return boolean Whether the we support edge
     */
    public static boolean supportsEdgeHuron() {
    	return false;
    }
    
    
    /**
     * Indicates that Huron is supported.
     * @return boolean Whether the we support Huron
     */
    public static boolean supportsHuron(){
    	return true;
    }
    
   public static boolean supportBypassTftp() {
        return true;
    }
   
   public static boolean supportResetServiceMode()
   { return false; }

   public static boolean supportDF_BIT()
   { return true; }
   
   public static boolean supportPRT()
   { return true; }
   
   public static boolean supportURIDialing()
   {
		return true;
   }
   
   public static boolean supportHA()
   {
		return true;
   }
}
