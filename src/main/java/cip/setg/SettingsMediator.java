package cip.setg;

import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.ValidatorIF;
import cip.sec.ISecurity;
import cip.sys.IUpgradeService;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.vpn.VpnStateProperty;
import java.util.HashMap;

/**
 * Decides per key whether a WLAN or hotspot setting may be edited, and tracks which TFTP server
 * fields are being edited from the UI for the WLAN profile chosen by profileIndex.
 */
public abstract class SettingsMediator implements ValidatorIF {
	
	/**
	 * Index into the per-profile WlanConstants key arrays. It must stay within their length, or
	 * every TFTP and WLAN lookup throws ArrayIndexOutOfBoundsException.
	 */
	private int profileIndex = 0;
	private boolean isModified = false;	

	private int WEP_KEY1_TYPE = 1;
	private int WEP_KEY2_TYPE = 2;
	private int WEP_KEY3_TYPE = 3;
	private int WEP_KEY4_TYPE = 4;

	boolean isFactoryReset = false;

	private boolean isClearTrustList = false;

	private IntegerProperty activeCallCount;
	private BooleanProperty callPreservationIsActive;
	
	/** Cached services */
	private ISecurity security;
	private IUpgradeService upgradeService;

	private final String RESET_ALL_UI_FILE_PATH = "/usr/local/resetallfromUI";
	private boolean pendingOnSettingsSaved = false;
	private boolean transition2DualStackAfterSaveSettings = false;
	ResetService.DhcpOptions dhcpoOption = ResetService.DhcpOptions.NA;
	private static final boolean FORCE_DEBUG = true;
	private final HashMap modifiedMap = new HashMap<>();

	static Class class$cip$sec$ISecurity;
	static Class class$cip$sys$IUpgradeService;
	static Class class$cip$sys$IReset;
	static Class class$cip$cfg$IConfig;
	static Class class$cip$app$INotifier;
	
	
	public int getProfileIndex() {
		return profileIndex;
	}

	/**
	 * No range check is done here. A bad index surfaces at the next WlanConstants lookup.
	 */
	public void setProfileIndex(int profileIndex) {
		this.profileIndex = profileIndex;
	}
	
	
	
	public boolean isFactoryReset() {
		return isFactoryReset;
	}
	public boolean isPendingOnSettingsSaved() {
		return pendingOnSettingsSaved;
	}

	public boolean isTransition2DualStackAfterSaveSettings() {
		return transition2DualStackAfterSaveSettings;
	}

	public void setTransition2DualStackAfterSaveSettings(
			boolean transition2DualStackAfterSaveSettings) {
		this.transition2DualStackAfterSaveSettings = transition2DualStackAfterSaveSettings;
	}

	public void setClearTrustList(boolean isClearTrustList) {
		this.isClearTrustList = isClearTrustList;
	}

	/**
	 * Wired keys are tested before the per-profile WLAN keys, and the first match wins. A null or
	 * unknown key matches nothing and gives false.
	 */
	public boolean isTftpChangingFromUI(String server) {
		if ("device.settings.network.tftpaddress1".equals(server)) {		
			return tftpv41ChangingFromUI;
		}
		else if ("device.settings.network.tftpaddress2".equals(server)) {		
			return tftpv42ChangingFromUI;
		}

		else if (WlanConstants.WLAN_TFTP1_ADDRESS[profileIndex].equals(server)) {		
			return wtftpv41ChangingFromUI;
		}
		else if (WlanConstants.WLAN_TFTP2_ADDRESS[profileIndex].equals(server)) {		
			return wtftpv42ChangingFromUI;
		}		

		else if ("device.settings.network.ipv6tftpaddress1".equals(server)) {		
			return tftpv61ChangingFromUI;
		}
		else if ("device.settings.network.ipv6tftpaddress2".equals(server)) {		
			return tftpv62ChangingFromUI;
		}		

		else if (WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[profileIndex].equals(server)) {		
			return wtftpv61ChangingFromUI;
		}
		else if (WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[profileIndex].equals(server)) {		
			return wtftpv62ChangingFromUI;
		}
		return false;

	}

	private boolean tftpv41ChangingFromUI = false;
	private boolean tftpv42ChangingFromUI = false;
	private boolean tftpv61ChangingFromUI = false;
	private boolean tftpv62ChangingFromUI = false;


	private boolean wtftpv41ChangingFromUI = false;
	private boolean wtftpv42ChangingFromUI = false;
	private boolean wtftpv61ChangingFromUI = false;
	private boolean wtftpv62ChangingFromUI = false;

	/**
	 * Marks the matching server as being edited from the UI. An unknown key changes no flag. A
	 * flag stays set until resetTftpChangingFromUI is called with the same key.
	 */
	public void tftpChangingFromUI(String server) {
		if ("device.settings.network.tftpaddress1".equals(server)) {		
			tftpv41ChangingFromUI = true;
		}        		
		else if ("device.settings.network.tftpaddress2".equals(server)) {		
			tftpv42ChangingFromUI = true;
		}
		else if (WlanConstants.WLAN_TFTP1_ADDRESS[profileIndex].equalsIgnoreCase(server)) {		
			wtftpv41ChangingFromUI = true;
		}
		else if (WlanConstants.WLAN_TFTP2_ADDRESS[profileIndex].equalsIgnoreCase(server)) {		
			wtftpv42ChangingFromUI = true;
		}
		else if ("device.settings.network.ipv6tftpaddress1".equals(server)) {		
			tftpv61ChangingFromUI = true;
		}        		
		else if ("device.settings.network.ipv6tftpaddress2".equals(server)) {		
			tftpv62ChangingFromUI = true;
		}
		else if (WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[profileIndex].equals(server)) {		
			wtftpv61ChangingFromUI = true;
		}
		else if (WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[profileIndex].equals(server)) {		
			wtftpv62ChangingFromUI = true;
		}		

	}	
	/**
	 * Clears only the flag for the given key. The other flags keep their state.
	 */
	public void resetTftpChangingFromUI(String server) {
		if ("device.settings.network.tftpaddress1".equals(server)) {		
			tftpv41ChangingFromUI = false;
		}
		else if ("device.settings.network.tftpaddress2".equals(server)) {		
			tftpv42ChangingFromUI = false;
		}
		else if (WlanConstants.WLAN_TFTP1_ADDRESS[profileIndex].equals(server)) {		
			wtftpv41ChangingFromUI = false;
		}
		else if (WlanConstants.WLAN_TFTP2_ADDRESS[profileIndex].equals(server)) {		
			wtftpv42ChangingFromUI = false;
		}
		else if ("device.settings.network.ipv6tftpaddress1".equals(server)) {		
			tftpv61ChangingFromUI = false;
		}
		else if ("device.settings.network.ipv6tftpaddress2".equals(server)) {		
			tftpv62ChangingFromUI = false;
		}
		else if (WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[profileIndex].equals(server)) {		
			wtftpv61ChangingFromUI = false;
		}
		else if (WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[profileIndex].equals(server)) {		
			wtftpv62ChangingFromUI = false;
		}
	}

	/**
	 * Looks up the security and upgrade services once per instance. The static Class fields are
	 * filled on first use and reused by later instances.
	 */
	protected SettingsMediator() {
		security = (ISecurity)SystemManager.getService(class$cip$sec$ISecurity == null
				? (class$cip$sec$ISecurity = class$("cip.sec.ISecurity")) : class$cip$sec$ISecurity)
				.getInterface(class$cip$sec$ISecurity == null
				? (class$cip$sec$ISecurity = class$("cip.sec.ISecurity")) : class$cip$sec$ISecurity);
		upgradeService = (IUpgradeService)SystemManager.getService(class$cip$sys$IUpgradeService == null
				? (class$cip$sys$IUpgradeService = class$("cip.sys.IUpgradeService")) : class$cip$sys$IUpgradeService)
				.getInterface(class$cip$sys$IUpgradeService == null
				? (class$cip$sys$IUpgradeService = class$("cip.sys.IUpgradeService")) : class$cip$sys$IUpgradeService);
	}


	/**
	 * Looks up the call agent properties used by the mediator.
	 */
	public final void initialize() {
		// Must run before the call agent fields are read, because the constructor leaves them
		// null.
		activeCallCount = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callcount");
		callPreservationIsActive = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
	}

	final void dispose() {

	}

	public final static int IGNORE_UI_UPDATE_FROM_INFRA_DONT_IGNORE = 0;
	public final static int IGNORE_UI_UPDATE_FROM_INFRA_WIRED_IPV4_ADDRESS = 1;
	public final static int IGNORE_UI_UPDATE_FROM_INFRA_WIRELESS_IPV4_ADDRESS = 2;
	public final static int IGNORE_UI_UPDATE_FROM_INFRA_WIRED_IPV6_ADDRESS = 3;
	public final static int IGNORE_UI_UPDATE_FROM_INFRA_WIRELESS_IPV6_ADDRESS = 4;
	/**
	 * Static, so this setting is shared by every mediator instance. dontIgnoreUIUpdateFromInfra
	 * puts it back to 0.
	 */
	private static int ignoreUIUpdateFromInfra = IGNORE_UI_UPDATE_FROM_INFRA_DONT_IGNORE;

	public static int ignoreUIUpdateFromInfra() {
		return ignoreUIUpdateFromInfra;
	}

	public static void dontIgnoreUIUpdateFromInfra() {
		ignoreUIUpdateFromInfra = IGNORE_UI_UPDATE_FROM_INFRA_DONT_IGNORE;
	}

	public final static int IGNORE_DHCP_UPDATE_FROM_INFRA_DONT_IGNORE = 0;
	public final static int IGNORE_DHCP_UPDATE_FROM_INFRA_WIRELESS_IPV4_DHCP_ENABLED = 1;
	/**
	 * Static and shared like the UI flag above. dontIgnoreDhcpUpdateFromInfra puts it back to 0.
	 */
	private static int ignoreDhcpUpdateFromInfra = IGNORE_DHCP_UPDATE_FROM_INFRA_DONT_IGNORE;

	public static int ignoreDhcpUpdateFromInfra() {
		return ignoreDhcpUpdateFromInfra;
	}

	public static void dontIgnoreDhcpUpdateFromInfra() {
		ignoreDhcpUpdateFromInfra = IGNORE_DHCP_UPDATE_FROM_INFRA_DONT_IGNORE;
	}	

	/**
	 * Only the VPN user name and the device password give true. Any other key gives false, and a
	 * null key throws.
	 */
	public final boolean letFeatureCheckEditable(String key) {
		if (!key.equals("device.vpn.username") && !key.equals("device.passwd")) {
			return false;
		}
		return true;
	}

	/**
	 * Tells whether a WLAN or hotspot setting may be edited, preferring
	 * provisional values over stored ones.
	 */
	private boolean isEditableForWlan(String key) {
		int  vlanId;
		boolean wlanDhcpEnableVal = false;
		boolean wlanIpv6DhcpEnableVal = false;
		boolean wlanOnOff = false;
		boolean hotspotOnOff = false;

		// Every property below is looked up and read before the key is examined, so each one must
		// be registered whatever key is passed, even a key that never uses it.
		BooleanProperty wlanAlternateTftpProperty = ((BooleanProperty)
				SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_ALT_TFTP[profileIndex]) );
		boolean wlanAlternateTftp = false;

		// A provisional value is an edit not yet saved. It wins over the stored value, so
		// editability follows what the user has just changed on screen. The same rule applies to
		// each flag read below.
		if (wlanAlternateTftpProperty.getProvisionalIF().hasProvisionalValue()) {
			wlanAlternateTftp =    (Boolean) wlanAlternateTftpProperty.getProvisionalIF().getProvisionalValue();
		}
		else { 
			wlanAlternateTftp = wlanAlternateTftpProperty.getValue();
		}

		BooleanProperty wlanIpv6AlternateTftpProperty = ((BooleanProperty)
				SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_IPV6_ALT_TFTP[profileIndex]) );
		boolean wlanIpv6AlternateTftp = false;

		if (wlanIpv6AlternateTftpProperty.getProvisionalIF().hasProvisionalValue()) {
			wlanIpv6AlternateTftp =    (Boolean) wlanIpv6AlternateTftpProperty.getProvisionalIF().getProvisionalValue();
		}
		else { 
			wlanIpv6AlternateTftp = wlanIpv6AlternateTftpProperty.getValue();
		}

		BooleanProperty wlanDhcpEnableProperty =(BooleanProperty) ((BooleanProperty)
				SystemManager.getPropertyManager().
				getProperty(WlanConstants.WLAN_DHCP_ENABLE[profileIndex]) );

		if (wlanDhcpEnableProperty.getProvisionalIF().hasProvisionalValue()) {
			wlanDhcpEnableVal =    (Boolean) wlanDhcpEnableProperty.getProvisionalIF().getProvisionalValue();
		}
		else { 
			wlanDhcpEnableVal = wlanDhcpEnableProperty.getValue();
		}

		BooleanProperty wlanIpv6DhcpEnableProperty =(BooleanProperty) ((BooleanProperty)
				SystemManager.getPropertyManager().
				getProperty(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex]) );

		if (wlanIpv6DhcpEnableProperty.getProvisionalIF().hasProvisionalValue()) {
			wlanIpv6DhcpEnableVal =    (Boolean) wlanIpv6DhcpEnableProperty.getProvisionalIF().getProvisionalValue();
		}
		else { 
			wlanIpv6DhcpEnableVal = wlanIpv6DhcpEnableProperty.getValue();
		}

		BooleanProperty wlanOnOffProperty =(BooleanProperty) ((BooleanProperty)
				SystemManager.getPropertyManager().
				getProperty("device.settings.wlan.onoff") );

		if (wlanOnOffProperty.getProvisionalIF().hasProvisionalValue()) {
			wlanOnOff =    (Boolean) wlanOnOffProperty.getProvisionalIF().getProvisionalValue();
		}
		else { 
			wlanOnOff = wlanOnOffProperty.getValue();
		}
		
		BooleanProperty hotspotOnOffProperty =(BooleanProperty) ((BooleanProperty)
				SystemManager.getPropertyManager().
				getProperty("device.settings.hotspot.onoff") );

		if (hotspotOnOffProperty.getProvisionalIF().hasProvisionalValue()) {
			hotspotOnOff =    (Boolean) hotspotOnOffProperty.getProvisionalIF().getProvisionalValue();
		}
		else { 
			hotspotOnOff = hotspotOnOffProperty.getValue();
		}
		HotspotAuthConfigProperty hotspotAuthConfigProperty = 
			(HotspotAuthConfigProperty)SystemManager.getPropertyManager().getProperty("device.settings.hotspot.auth");
		IntegerProperty hotspotStatusProperty = 
			(IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.hotspot.status");
		
		// The addressing mode decides which DHCP flags matter. Mode 0 pairs with the IPv4 DHCP
		// flag, mode 1 with the IPv6 flag, and mode 2 needs both.
		int value = ((IPAddressingModeProperty)SystemManager.getPropertyManager().getProperty(
						"device.settings.config.ipaddressingmode")).getValue();
		
		// An active VPN tunnel locks every WLAN network field below that tests tunnelStart.
		boolean	tunnelStart = VpnStateProperty.isVpnConnected();
		
		// The radio switch is tested first, so it stays editable in every state.
		if (key.equals("device.settings.wlan.onoff")) {
			
			return true;
		}
		else if (key.equals("device.settings.wlan.username") 
				|| key.equals("device.settings.wlan.passwd") 
				|| key.equals("device.settings.wlan.ssid") 
				|| key.equals("device.settings.wlan.wepkey1") 
				|| key.equals("device.settings.wlan.wepkey2") 
				|| key.equals("device.settings.wlan.wepkey3") 
				|| key.equals("device.settings.wlan.wepkey4") 
				|| key.equals("device.settings.wlan.keystyle") 
				|| key.equals("device.settings.wlan.wepkey1length") 
				|| key.equals("device.settings.wlan.wepkey2length") 
				|| key.equals("device.settings.wlan.wepkey3length") 
				|| key.equals("device.settings.wlan.wepkey4length") 
				|| key.equals("device.settings.wlan.passphrase") 
				|| key.equals("device.settings.wlan.keyindex") 
				|| key.equals("device.settings.wlan.signin") 
				|| key.equals("device.settings.wlan.securitymode")
				|| key.equals("device.settings.wlan.80211mode")
		) {
			// These credential keys are decided before the hotspot status check, so status 20 or
			// 21 does not lock them. Only the radio switch does.
			if (wlanOnOff) {
				return true;
			}
			return false;
		}
		// nothing else is editable while the hotspot status is 20 or 21
		else if (hotspotStatusProperty.getValue() == 20 || hotspotStatusProperty.getValue() == 21) {
			return false;
		}
		else if (key.equals("device.settings.hotspot.onoff")
				|| key.equals("device.settings.hotspot.ssid")
				|| key.equals("device.settings.hotspot.band")
				|| key.equals("device.settings.hotspot.auth")) {
			// Hotspot keys, and every WLAN network key after them, are reached only when the
			// hotspot status is neither 20 nor 21.
			return true;
		}
		else if (key.equals("device.settings.hotspot.passphrase")
				&& (hotspotAuthConfigProperty.isAuthPSK())) {
			// A passphrase or WEP key that does not match the auth mode falls through the
			// remaining branches to the final false.
			return true;
		}
		else if (key.equals("device.settings.hotspot.wepkey")
				&& (hotspotAuthConfigProperty.isAuthWEP())) {
			return true;
		}
		else if (key.equals("device.settings.hotspot.authserveraddr")
				|| key.equals("device.settings.hotspot.authserverport")
				|| key.equals("device.settings.hotspot.authserversharedsecret")) {
			// Auth server fields unlock only for EAP-FAST or PEAP-MS. Any other auth setting
			// leaves them locked.
			if (hotspotAuthConfigProperty.isAuthEAPFAST() || hotspotAuthConfigProperty.isAuthPEAPMS()) {
				return true;
			} 
			return false;
		}
		else if (key.equals("device.settings.wlan.network.domainname")) {
			if (wlanOnOff) {			    
				if (!tunnelStart) {
					// Example: with mode 2 the domain name is editable only when IPv4 and IPv6
					// DHCP are both off. With mode 0 the IPv6 flag is ignored. Any other mode
					// value leaves it locked.
					if ((value == 0 && !wlanDhcpEnableVal)
							|| (value == 1 && !wlanIpv6DhcpEnableVal)
							|| (value == 2 && !wlanDhcpEnableVal && !wlanIpv6DhcpEnableVal)) {
						return true;
					}
				} 
			}
			return false;
		}
		else if (key.equals("device.settings.wlan.network.hostipaddress")) {	 
			if (wlanOnOff) {			    
				if (!wlanDhcpEnableVal && !tunnelStart) {
					return true;
				}
			}
			return false;
		}
		else if (key.equals("device.settings.wlan.network.subnetmask")) {
			if (wlanOnOff) {
				if (!wlanDhcpEnableVal && !tunnelStart) {
					return true;
				}
			}
			return false;
		}
		else if (key.equals("device.settings.wlan.network.tftpaddress1")) {       	  			
			if (wlanOnOff) {
				// Under DHCP the address can still be edited once alternate TFTP is turned on.
				if (!wlanDhcpEnableVal || wlanAlternateTftp) {
					if (!tunnelStart) { 
						return true;
					}
				}
			}
			return false;
		}		            
		else if (key.equals("device.settings.wlan.network.tftpaddress2")) {       	  			
			if (wlanOnOff) {
				if (!wlanDhcpEnableVal || wlanAlternateTftp) {
					if (!tunnelStart) { 
						return true;
					}
				}
			}
			return false;
		}		            
		else if (key.equals("device.settings.wlan.network.defaultgateway1")) {
			if (wlanOnOff) {
				if (!wlanDhcpEnableVal && !tunnelStart) {
					return true;
				} 
			}
			return false;
		}
		else if (key.equals("device.settings.wlan.network.defaultgateway2")) {
			if (wlanOnOff) {
				if (!wlanDhcpEnableVal && !tunnelStart) {
					return true;
				}
			}
			return false;
		}
		else if (key.equals("device.settings.wlan.network.defaultgateway3")) {
			if (wlanOnOff) {
				if (!wlanDhcpEnableVal && !tunnelStart) {
					return true;
				}
			}
			return false;
		}
		else if (key.equals("device.settings.wlan.network.defaultgateway4")) {
			if (wlanOnOff) {
				if (!wlanDhcpEnableVal && !tunnelStart) {
					return true;
				}
			}
			return false;
		}
		else if (key.equals("device.settings.wlan.network.defaultgateway5")) {
			if (wlanOnOff) {
				if (!wlanDhcpEnableVal && !tunnelStart) {
					return true;
				}
			}
			return false;
		}
		else if (key.equals("device.settings.wlan.network.dnsserver1")) {
			if (wlanOnOff) {					     	
				if (!wlanDhcpEnableVal && !tunnelStart) {
					return true;
				}
			}
			return false; 
		}
		else if (key.equals("device.settings.wlan.network.dnsserver2")) {
			if (wlanOnOff) {					     	
				if (!wlanDhcpEnableVal && !tunnelStart) {
					return true;
				}
			}
			return false;        	 
		}
		else if (key.equals("device.settings.wlan.network.dnsserver3")) {
			if (wlanOnOff) {					     	
				if (!wlanDhcpEnableVal && !tunnelStart) {
					return true;
				}
			}
			return false;        	 
		}
		else if (key.equals("device.settings.wlan.network.dnsserver4")) {
			if (wlanOnOff) {					     	
				if (!wlanDhcpEnableVal && !tunnelStart){
					return true;        	    		
				}
			}
			return false;        	 
		}
		else if (key.equals("device.settings.wlan.network.dnsserver5")) {	     
			if (wlanOnOff) {					        	    
				if (!wlanDhcpEnableVal && !tunnelStart){
					return true;        	        	    	
				}
			}
			return false;        	 
		}
		else if (key.equals("device.settings.wlan.network.opvlan")) {
			// The operational VLAN is never editable through this check, whatever the other flags
			// are.
			return false;
		}
		else if (key.equals("device.settings.wlan.network.adminvlan")) {
			return true;
		}
		else if (key.equals("device.settings.wlan.network.pcvlan")) {	      
			IntegerProperty adminVlanProperty = (IntegerProperty)
				SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.adminvlan");
			// Reads the admin VLAN as currently edited, so the PC VLAN follows an unsaved change.
			if (!adminVlanProperty.getProvisionalIF().hasProvisionalValue()) {
				vlanId = adminVlanProperty.getValue();
			}
			else {
				vlanId = (Integer) adminVlanProperty.getProvisionalIF().getProvisionalValue();
			}
			// Admin VLAN ids 0 to 4094 inclusive unlock the PC VLAN, so -1 or 4095 locks it. No
			// radio, DHCP or tunnel flag is consulted for this key.
			if (vlanId < 0 || vlanId > 4094) {
				return false;
			} else {
				return true;
			}
		}
		else if (key.equals("device.settings.wlan.network.dhcpenabled")) {    
			if (wlanOnOff) {
				if (!tunnelStart) {		
					return true;
				}
			}
			return false;
		}	  
		else if (key.equals("device.settings.wlan.network.dhcpaddressreleased")) {
			if (wlanOnOff) {					        	    
				// Release is offered only with IPv4 DHCP on and a mode other than 1, so modes 0
				// and 2 qualify.
				if (wlanDhcpEnableVal && (value != 1)){
					if (!tunnelStart)	{  
						return true;        	
					}
				}
			}
			return false;
		}
		else if (key.equals("device.settings.wlan.network.alternatetftp")) {
			if (wlanOnOff) {
				if (wlanDhcpEnableVal && !tunnelStart) {
					return true;
				}
			}
			return false;
		}
	  	  
		else if (key.equals("device.settings.wlan.network.ipv6dhcpenabled")) {     
			if (wlanOnOff) {
				if (!tunnelStart) {
					return true;
				}
			}
			return false;
		}	  

		else if (key.equals("device.settings.network.wlan.ipv6dhcpaddressreleased")) {
			if (wlanOnOff) {					        	    
				// The IPv6 release needs IPv6 DHCP on and a mode other than 0, so modes 1 and 2
				// qualify.
				if (wlanIpv6DhcpEnableVal && value != 0) {
					if (!tunnelStart) {
						return true;        	        	    	
					}
				}
			}
			return false;
		}
		else if (key.equals("device.settings.wlan.network.ipv6hostipaddress")) {	 
			if (wlanOnOff) {
				if (!wlanIpv6DhcpEnableVal && !tunnelStart) {
					return true;
				}
			}
			return false;
		}
		else if (key.equals("device.settings.wlan.network.ipv6prefixlength")) {	 
			if (wlanOnOff) {
				if (!wlanIpv6DhcpEnableVal && !tunnelStart) {
					return true;
				}
			}
			return false;
		}  
		else if (key.equals("device.settings.wlan.network.ipv6defaultgateway1")) {
			if (wlanOnOff) {
				if (!wlanIpv6DhcpEnableVal && !tunnelStart) {
					return true;
				}
			}
			return false;
		}
		else if (key.equals("device.settings.wlan.network.ipv6dnsserver1")) {
			if (wlanOnOff) {
				if (!wlanIpv6DhcpEnableVal && !tunnelStart) {
					return true;
				}
			}
			return false;
		}
		else if (key.equals("device.settings.wlan.network.ipv6dnsserver2")) {    	
			if (wlanOnOff) {
				if (!wlanIpv6DhcpEnableVal && !tunnelStart) { 
					return true;
				}
			}
			return false;
		}  
		else if (key.equals("device.settings.network.wlan.ipv6alternatetftp")) {
			if (wlanOnOff) {
				if (wlanIpv6DhcpEnableVal  && !tunnelStart) { 
					return true;
				}
			}
			return false;
		}		  	  
		else if (key.equals("device.settings.wlan.network.ipv6tftpaddress1")) {
			if (wlanOnOff) {
				if (!wlanIpv6DhcpEnableVal || wlanIpv6AlternateTftp) {
					if (!tunnelStart) {
						return true;
					}
				}
			}
			return false;
		} 	  		
		else if (key.equals("device.settings.wlan.network.ipv6tftpaddress2")) {
			if (wlanOnOff) {
				if (!wlanIpv6DhcpEnableVal || wlanIpv6AlternateTftp) {
					if (!tunnelStart) {
						return true;
					}
				}
			}
			return false;
		}	

		// Keys not listed above are never editable here. A null key throws at the first
		// comparison.
		return false;
	}

}
