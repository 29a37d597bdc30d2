/*
 * Base class for the phone's settings screens: it decides which wired, IPv6, WLAN, hotspot, VPN
 * and port settings may be edited, checks values as they are typed, and on save commits, reverts
 * or drops pending values page by page. Screens ask isEditable, canBeEditable and isValid while
 * editing. The property framework calls validated after a value changes, which can adjust linked
 * properties. canCommit checks a whole page before saving. settingsSaved then acts on the DHCP
 * option left by the last computeDhcpOption call and may ask the reset service for a DHCP restart.
 * Almost every check prefers a property's pending (provisional) value over its stored one, so
 * decisions follow what the user has entered but not yet saved; keys the shared code does not
 * recognise go to the subclass's on* hooks.
 */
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
import cip.edge.EdgeUtilities;
import cip.props.Property;
import cip.vpn.VpnLoginModel;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.sys.IReset;
import cip.io.FileSystem;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.io.IpAddress;
import cip.props.PropertyManagerServices;
import cip.app.INotifier;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.IConfig;
import cip.cfg.SipConfig;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.props.PropertyException;
import cip.sec.CtlInfoProperty;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implementing ValidatorIF lets the property framework call isValid before it accepts a value and
 * validated afterwards. Subclasses are package-level in practice, since the hooks at the end have
 * package access.
 */
public abstract class SettingsMediator implements ValidatorIF {
	
	/**
	 * Picks which entry of every WlanConstants array is used. WLAN key matching, WLAN validation
	 * and the WLAN half of canCommit all index with it. A value outside those arrays makes those
	 * lookups throw ArrayIndexOutOfBoundsException.
	 */
	private int profileIndex = 0;
	/**
	 * Page-less modified flag, set only through modified(boolean). It is separate from the
	 * per-page flags in modifiedMap that canCommit and the validators read.
	 */
	private boolean isModified = false;	

	/**
	 * The four WEP key selectors that canCommit passes to canCommitWlanWepKeys; any other number
	 * matches no branch there.
	 */
	private int WEP_KEY1_TYPE = 1;
	private int WEP_KEY2_TYPE = 2;
	private int WEP_KEY3_TYPE = 3;
	private int WEP_KEY4_TYPE = 4;

	/**
	 * Package-visible so code in the same package can set it. When true, erase and eraseCTL skip
	 * their reset requests and their early return messages, and erase falls through to onErase.
	 */
	boolean isFactoryReset = false;

	/**
	 * One-shot request set by setClearTrustList; eraseCTL shows its toast once and then clears the
	 * flag.
	 */
	private boolean isClearTrustList = false;

	/**
	 * Both call-state properties stay null until initialize runs, and anActiveCallIsUnderway reads
	 * them. initialize must therefore come before the first isEditable or isErasable call.
	 */
	private IntegerProperty activeCallCount;
	private BooleanProperty callPreservationIsActive;
	
	/** Cached services */
	private ISecurity security;
	/**
	 * Looked up once in the constructor; anUpgradeIsUnderway asks it whether a download is in
	 * progress.
	 */
	private IUpgradeService upgradeService;

	private final String RESET_ALL_UI_FILE_PATH = "/usr/local/resetallfromUI";
	/**
	 * True only while settingsSaved is preparing and sending a DHCP request, so callers polling it
	 * see the window between the mode switch and the request.
	 */
	private boolean pendingOnSettingsSaved = false;
	/**
	 * Cleared at the start of every settingsSaved and by a "Network" erase. It is set only when a
	 * save moves a single-stack phone to dual-stack.
	 */
	private boolean transition2DualStackAfterSaveSettings = false;
	/**
	 * Written by computeDhcpOption and read by settingsSaved. NA means the save sends no DHCP
	 * request.
	 */
	ResetService.DhcpOptions dhcpoOption = ResetService.DhcpOptions.NA;
	private static final boolean FORCE_DEBUG = true;
	/**
	 * Maps a page id to a Boolean modified flag. Pages never reported count as unmodified.
	 */
	private final HashMap modifiedMap = new HashMap<>();

	/**
	 * Lazily filled Class caches used by the constructor through class$, so each name is resolved
	 * with Class.forName at most once per field.
	 */
	static Class class$cip$sec$ISecurity;
	static Class class$cip$sys$IUpgradeService;
	static Class class$cip$sys$IReset;
	static Class class$cip$cfg$IConfig;
	static Class class$cip$app$INotifier;
	
	
	public int getProfileIndex() {
		return profileIndex;
	}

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
	 * Returns the flag for the given TFTP key, or false for any other key. The WLAN keys are taken
	 * from the arrays at the current profileIndex. The same key can therefore map to a different
	 * flag after setProfileIndex.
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

	/**
	 * One flag per TFTP server (IPv4 and IPv6, first and second), for wired and WLAN.
	 * tftpChangingFromUI sets them and resetTftpChangingFromUI clears them.
	 */
	private boolean tftpv41ChangingFromUI = false;
	private boolean tftpv42ChangingFromUI = false;
	private boolean tftpv61ChangingFromUI = false;
	private boolean tftpv62ChangingFromUI = false;


	private boolean wtftpv41ChangingFromUI = false;
	private boolean wtftpv42ChangingFromUI = false;
	private boolean wtftpv61ChangingFromUI = false;
	private boolean wtftpv62ChangingFromUI = false;

	/**
	 * Raises the flag that belongs to the key; a key matching none of the eight leaves every flag
	 * as it was. The WLAN IPv4 keys are compared ignoring case here, while the query and reset
	 * methods compare exactly.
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
	 * Clears the flag for the key with the same exact matching as isTftpChangingFromUI; unknown
	 * keys are ignored.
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
	 * Protected, so only subclasses create mediators. The two cached services are fetched before
	 * any field is used.
	 */
	protected SettingsMediator() {
		// Each lookup resolves the interface Class through class$ once, caches it in the static
		// field, asks SystemManager for that service and then for its interface of the same type.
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
		// Looks up the call counter and the call-preservation flag by name. Without this call the
		// call checks in isEditable and isErasable meet null fields.
		activeCallCount = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callcount");
		callPreservationIsActive = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
	}

	final void dispose() {

	}

	/**
	 * Values for ignoreUIUpdateFromInfra. canCommit sets 3 or 4 for a static IPv6 page and resets
	 * to 0 on every call; isIPv6AddressValid refuses a host-address change while the matching
	 * value is set.
	 */
	public final static int IGNORE_UI_UPDATE_FROM_INFRA_DONT_IGNORE = 0;
	public final static int IGNORE_UI_UPDATE_FROM_INFRA_WIRED_IPV4_ADDRESS = 1;
	public final static int IGNORE_UI_UPDATE_FROM_INFRA_WIRELESS_IPV4_ADDRESS = 2;
	public final static int IGNORE_UI_UPDATE_FROM_INFRA_WIRED_IPV6_ADDRESS = 3;
	public final static int IGNORE_UI_UPDATE_FROM_INFRA_WIRELESS_IPV6_ADDRESS = 4;
	/**
	 * Static, so one value is shared by every mediator instance.
	 */
	private static int ignoreUIUpdateFromInfra = IGNORE_UI_UPDATE_FROM_INFRA_DONT_IGNORE;

	public static int ignoreUIUpdateFromInfra() {
		return ignoreUIUpdateFromInfra;
	}

	public static void dontIgnoreUIUpdateFromInfra() {
		ignoreUIUpdateFromInfra = IGNORE_UI_UPDATE_FROM_INFRA_DONT_IGNORE;
	}

	/**
	 * Values for ignoreDhcpUpdateFromInfra. The WLAN IPv4 branch of canCommit sets 1 when the DHCP
	 * flag is really changing, and isValid then rejects any value for the WLAN DHCP flag.
	 */
	public final static int IGNORE_DHCP_UPDATE_FROM_INFRA_DONT_IGNORE = 0;
	public final static int IGNORE_DHCP_UPDATE_FROM_INFRA_WIRELESS_IPV4_DHCP_ENABLED = 1;
	private static int ignoreDhcpUpdateFromInfra = IGNORE_DHCP_UPDATE_FROM_INFRA_DONT_IGNORE;

	public static int ignoreDhcpUpdateFromInfra() {
		return ignoreDhcpUpdateFromInfra;
	}

	public static void dontIgnoreDhcpUpdateFromInfra() {
		ignoreDhcpUpdateFromInfra = IGNORE_DHCP_UPDATE_FROM_INFRA_DONT_IGNORE;
	}	

	/**
	 * True only for the VPN username and the device password. Those two keys skip the active-call
	 * and upgrade lock in both isEditable methods.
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
		// Every flag below is read before the key is looked at, so each call reads all these
		// properties whatever the key. SSID, alternate TFTP and the DHCP flags come from the
		// profileIndex arrays; the other WLAN keys use fixed names.
		int  vlanId;
		boolean wlanDhcpEnableVal = false;
		boolean wlanIpv6DhcpEnableVal = false;
		boolean wlanOnOff = false;
		boolean hotspotOnOff = false;

		// Pending value first, stored value otherwise. Ticking alternate TFTP without saving
		// already unlocks the TFTP fields below.
		BooleanProperty wlanAlternateTftpProperty = ((BooleanProperty)
				SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_ALT_TFTP[profileIndex]) );
		boolean wlanAlternateTftp = false;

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

		BooleanProperty wlanDhcpEnableProperty =(BooleanProperty)
				SystemManager.getPropertyManager().
				getProperty(WlanConstants.WLAN_DHCP_ENABLE[profileIndex]);

		if (wlanDhcpEnableProperty.getProvisionalIF().hasProvisionalValue()) {
			wlanDhcpEnableVal =    (Boolean) wlanDhcpEnableProperty.getProvisionalIF().getProvisionalValue();
		}
		else { 
			wlanDhcpEnableVal = wlanDhcpEnableProperty.getValue();
		}

		BooleanProperty wlanIpv6DhcpEnableProperty =(BooleanProperty)
				SystemManager.getPropertyManager().
				getProperty(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex]);

		if (wlanIpv6DhcpEnableProperty.getProvisionalIF().hasProvisionalValue()) {
			wlanIpv6DhcpEnableVal =    (Boolean) wlanIpv6DhcpEnableProperty.getProvisionalIF().getProvisionalValue();
		}
		else { 
			wlanIpv6DhcpEnableVal = wlanIpv6DhcpEnableProperty.getValue();
		}

		BooleanProperty wlanOnOffProperty =(BooleanProperty)
				SystemManager.getPropertyManager().
				getProperty("device.settings.wlan.onoff");

		if (wlanOnOffProperty.getProvisionalIF().hasProvisionalValue()) {
			wlanOnOff =    (Boolean) wlanOnOffProperty.getProvisionalIF().getProvisionalValue();
		}
		else { 
			wlanOnOff = wlanOnOffProperty.getValue();
		}
		
		BooleanProperty hotspotOnOffProperty =(BooleanProperty)
				SystemManager.getPropertyManager().
				getProperty("device.settings.hotspot.onoff");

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
		
		// Addressing mode 0, 1 or 2 (IPv4, IPv6, both, per the notes in isEditable) decides which
		// DHCP flag locks the domain name and the release buttons.
		int value = ((IPAddressingModeProperty)SystemManager.getPropertyManager().getProperty(
						"device.settings.config.ipaddressingmode")).getValue();
		
		// A connected VPN tunnel locks the domain name and every address, DHCP and TFTP field
		// below.
		boolean	tunnelStart = VpnStateProperty.isVpnConnected();
		
		if (key.equals("device.settings.wlan.onoff")) {
			
			// The WLAN switch stays editable in every state, including a connected VPN or a
			// hotspot status of 20 or 21.
			return true;
		}
		else if (key.equals("device.settings.wlan.username") 
				|| key.equals("device.settings.wlan.passwd") 
				|| key.equals(WlanConstants.WLAN_SSID[profileIndex]) 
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
			// Credential and radio fields depend only on the WLAN switch. This branch comes before
			// the hotspot status test, so these stay editable with WLAN on even while the status
			// is 20 or 21.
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
			// The basic hotspot fields are editable whenever the status test above did not stop
			// the call.
			return true;
		}
		else if (key.equals("device.settings.hotspot.passphrase")
				&& (hotspotAuthConfigProperty.isAuthPSK())) {
			// The hotspot passphrase opens only under PSK authentication. Under other modes the
			// key matches no later branch and the call ends false.
			return true;
		}
		else if (key.equals("device.settings.hotspot.wepkey")
				&& (hotspotAuthConfigProperty.isAuthWEP())) {
			// The WEP key opens only under WEP authentication as reported by the hotspot auth
			// property.
			return true;
		}
		else if (key.equals("device.settings.hotspot.authserveraddr")
				|| key.equals("device.settings.hotspot.authserverport")
				|| key.equals("device.settings.hotspot.authserversharedsecret")) {
			// The server address, port and shared secret open only for the EAP-FAST or PEAP-MS
			// modes; any other mode returns false at once.
			if (hotspotAuthConfigProperty.isAuthEAPFAST() || hotspotAuthConfigProperty.isAuthPEAPMS()) {
				return true;
			} 
			return false;
		}
		else if (key.equals("device.settings.wlan.network.domainname")) {
			if (wlanOnOff) {			    
				if (!tunnelStart) {
					// The domain name needs every active family to be static. For example, mode 2
					// with IPv4 DHCP off but IPv6 DHCP on returns false, while mode 0 with IPv4
					// DHCP off returns true.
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
				// The static IPv4 address needs WLAN on, IPv4 DHCP off and no VPN. The subnet
				// mask, the five gateways and the five DNS servers below follow the same rule.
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
				// The TFTP servers open when DHCP is off, or when DHCP is on but alternate TFTP is
				// chosen. For example, DHCP on with alternate TFTP off keeps both servers locked.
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
			// The operational VLAN is always read-only here.
			return false;
		}
		else if (key.equals("device.settings.wlan.network.adminvlan")) {
			// The admin VLAN is editable even with WLAN off or a VPN connected, since no flag is
			// checked.
			return true;
		}
		else if (key.equals("device.settings.wlan.network.pcvlan")) {	      
			IntegerProperty adminVlanProperty = (IntegerProperty)
				SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.adminvlan");
			// The PC VLAN follows the admin VLAN's pending or stored value. An admin VLAN of 100
			// unlocks it; -1 or 4095 locks it. This matches the 4095 that validated writes into
			// the PC VLAN when the admin VLAN leaves 0..4094.
			if (!adminVlanProperty.getProvisionalIF().hasProvisionalValue()) {
				vlanId = adminVlanProperty.getValue();
			}
			else {
				vlanId = (Integer) adminVlanProperty.getProvisionalIF().getProvisionalValue();
			}
			if (vlanId < 0 || vlanId > 4094) {
				return false;
			} else {
				return true;
			}
		}
		else if (key.equals("device.settings.wlan.network.dhcpenabled")) {    
			if (wlanOnOff) {
				// The DHCP checkbox needs only WLAN on and no VPN; it does not depend on its own
				// value.
				if (!tunnelStart) {		
					return true;
				}
			}
			return false;
		}	  
		else if (key.equals("device.settings.wlan.network.dhcpaddressreleased")) {
			if (wlanOnOff) {					        	    
				// The release button needs DHCP on and a mode other than 1, so an IPv6-only phone
				// never offers an IPv4 release.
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
				// Alternate TFTP only makes sense while DHCP supplies the servers, so it opens
				// only with DHCP on.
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
				// The IPv6 release button mirrors the IPv4 one: DHCPv6 on and any mode except 0.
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
				// The static IPv6 host, prefix length, router and DNS fields need DHCPv6 off, WLAN
				// on and no VPN.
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
				// IPv6 alternate TFTP opens only while DHCPv6 is on.
				if (wlanIpv6DhcpEnableVal  && !tunnelStart) { 
					return true;
				}
			}
			return false;
		}		  	  
		else if (key.equals("device.settings.wlan.network.ipv6tftpaddress1")) {
			if (wlanOnOff) {
				// IPv6 TFTP servers open with DHCPv6 off, or with DHCPv6 on and IPv6 alternate
				// TFTP chosen.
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

		// Any key not named above is reported not editable. It is not passed to onIsEditable.
		return false;
	}


    /**
     * Handles wired, IPv6, port, audio, VPN and device-authentication keys from pending-or-stored
     * flags. Any key it does not name goes to the private isEditableForWlan, which uses fixed WLAN
     * key names and the current profileIndex.
     */
    public final boolean isEditable(String aPropertyName) {
        // Silently ignore the change while a call or an upgrade is underway
        if (!letFeatureCheckEditable(aPropertyName)) {
            // The call check reads the fields filled by initialize. Only the VPN username and the
            // device password bypass this lock.
            if (anActiveCallIsUnderway() || anUpgradeIsUnderway()) {
                return false;
            }
        }
        BooleanProperty bootpSetting = null;
        BooleanProperty dhcpSetting = null;
        boolean bootpSettingProvProp = false;
        int intProvProp = 0;
        IntegerProperty intProp = null;

        // bootpSetting holds the wired alternate-TFTP flag; below it unlocks TFTP server entry
        // while DHCP is on.
        bootpSetting = (BooleanProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.network.alternatetftp");
        if (bootpSetting.getProvisionalIF().hasProvisionalValue()) {
            bootpSettingProvProp = ((Boolean) (bootpSetting.getProvisionalIF()
                    .getProvisionalValue())).booleanValue();
        } else {
            bootpSettingProvProp = bootpSetting.getValue();
        }

        dhcpSetting = (BooleanProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.network.dhcpenabled");
        boolean dhcpSettingProvProp = false;
        if (dhcpSetting.getProvisionalIF().hasProvisionalValue()) {
            dhcpSettingProvProp = ((Boolean) (dhcpSetting.getProvisionalIF()
                    .getProvisionalValue())).booleanValue();
        } else {
            dhcpSettingProvProp = dhcpSetting.getValue();
        }

        // Read once per call. A tunnel that comes up after the screen asked keeps the earlier
        // answer until the next query.
        boolean vpnConnected = VpnStateProperty.isVpnConnected();

        // IPv6 -- start
        BooleanProperty ipv6Bootp = (BooleanProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.network.ipv6alternatetftp");
        boolean ipv6BootpProvProp = false;
        if (ipv6Bootp.getProvisionalIF().hasProvisionalValue()) {
            ipv6BootpProvProp = ((Boolean) (ipv6Bootp.getProvisionalIF().getProvisionalValue()))
                    .booleanValue();
        } else {
            ipv6BootpProvProp = ipv6Bootp.getValue();
        }

        BooleanProperty ipv6Dhcp = (BooleanProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.network.ipv6dhcpenabled");
        boolean ipv6DhcpProvProp = false;
        if (ipv6Dhcp.getProvisionalIF().hasProvisionalValue()) {
            ipv6DhcpProvProp = ((Boolean) (ipv6Dhcp.getProvisionalIF().getProvisionalValue()))
                    .booleanValue();
        } else {
            ipv6DhcpProvProp = ipv6Dhcp.getValue();
        }

        IPAddressingModeProperty ipProp = (IPAddressingModeProperty) SystemManager
                .getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
        // Read from the stored value only; a pending change of addressing mode is not seen here.
        int ipAddressingMode = ipProp.getValue();
        // IPv6 -- end

        // addressing mode: 0 = IPv4, 1 = IPv6, 2 = both
        if (aPropertyName.equals("device.settings.network.domainname")) {
            // The single & evaluates both sides, which gives the same answer as && because every
            // operand is an already computed boolean. For example, mode 1 with DHCPv6 off and no
            // VPN returns true.
            if (!vpnConnected
                    & (((ipAddressingMode == 0) && !dhcpSettingProvProp)
                            || ((ipAddressingMode == 1) && !ipv6DhcpProvProp) || ((ipAddressingMode == 2) && !dhcpSettingProvProp && !ipv6DhcpProvProp))) {
                return true;
            } else {
                return false;
            }
        }
        if (aPropertyName.equals("device.settings.network.usbipaddr")) {
            // The USB address and subnet are editable in every state, VPN included.
            return true;
        } else if (aPropertyName.equals("device.settings.network.usbipsubnet")) {
            return true;
        } else if (aPropertyName.equals("device.settings.network.hostipaddress")) {
            // The static address, mask, gateway 1 and DNS servers 1 to 5 all need DHCP off and no
            // VPN.
            if (!dhcpSettingProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.subnetmask")) {
            if (!dhcpSettingProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.tftpaddress1")) {
            // TFTP servers lock when DHCP supplies them (DHCP on, alternate TFTP off) or when a
            // VPN is connected. For example, DHCP on with alternate TFTP on and no VPN returns
            // true.
            if ((!bootpSettingProvProp && dhcpSettingProvProp) | vpnConnected) {
                return false;
            } else {
                return true;
            }
        } else if (aPropertyName.equals("device.settings.network.tftpaddress2")) {
            if ((!bootpSettingProvProp && dhcpSettingProvProp) | vpnConnected) {
                return false;
            } else {
                return true;
            }
        } else if (aPropertyName.equals("device.settings.network.defaultgateway1")) {
            if (!dhcpSettingProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.dnsserver1")) {
            if (!dhcpSettingProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.dnsserver2")) {
            if (!dhcpSettingProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.dnsserver3")) {
            if (!dhcpSettingProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.dnsserver4")) {
            if (!dhcpSettingProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.dnsserver5")) {
            if (!dhcpSettingProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.opvlan")) {
            // Operational VLAN is always read-only; admin VLAN is always editable.
            return false;
        } else if (aPropertyName.equals("device.settings.network.adminvlan")) {
            return true;
        } else if (aPropertyName.equals("device.settings.network.pcvlan")) {
            // adminvlan is set to a valid range(0-4094)?
            intProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.network.adminvlan");
            if (intProp.getProvisionalIF().hasProvisionalValue()) {
                intProvProp = ((Integer) (intProp.getProvisionalIF().getProvisionalValue()))
                        .intValue();
            } else {
                intProvProp = intProp.getValue();
            }
            // Example: a pending admin VLAN of 4095 locks the PC VLAN even if the stored admin
            // VLAN is 10, because the pending value wins.
            if (intProvProp >= 0 && intProvProp <= 4094) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.dhcpenabled")) {
            // The DHCP checkbox depends only on the VPN state.
            if (!vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.bootp")) {
            return false; // always read only
        } else if (aPropertyName.equals("device.settings.network.macaddress")) {
            return false;
        } else if (aPropertyName.equals("device.settings.network.dhcpaddressreleased")) {
            // The release button needs DHCP on, a mode other than 1 and no VPN.
            if ((dhcpSettingProvProp
                    && (ipAddressingMode != 1) && !vpnConnected)) {
                return true;
            } else {
                return false;
            }
        }
        // Do not allow alt tftp edits if DHCP is off.
        else if (aPropertyName.equals("device.settings.network.alternatetftp")) {
            if (dhcpSettingProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.swportconfig")) {
            IntegerProperty swRemoteConfig = (IntegerProperty) Property
                    .getProperty("device.settings.config.vendorconfig.swremoteconfig");
            // The switch port menu is editable only when the remote switch-port configuration
            // value is 0. This reads the stored value only.
            return (swRemoteConfig.getValue() == 0);
        } else if (aPropertyName.equals("device.settings.network.pcportconfig")) {

            BooleanProperty pcEnabled = (BooleanProperty) BooleanProperty
                    .getProperty("device.settings.config.pcportdisabled2");
            // pcEnable is 1 when the PC port is not disabled. The port menu needs that and a
            // remote PC configuration value of 0; for example, pcportdisabled2 false with
            // pcremoteconfig 0 returns true.
            int pcEnable = !pcEnabled.getValue() ? 1 : 0;
            IntegerProperty pcRemoteConfig = (IntegerProperty) Property
                    .getProperty("device.settings.config.vendorconfig.pcremoteconfig");
            int pcRemoteConfigEnabled = (pcRemoteConfig.getValue() == 0) ? 1 : 0;
            return (pcEnable != 0 && pcRemoteConfigEnabled != 0);
        } else if (aPropertyName.equals("device.settings.config.vendorconfig.speakerenable")) {
            // Speaker, headset and device authentication mode are editable regardless of calls'
            // network state, once past the call lock.
            return true;
        } else if (aPropertyName.equals("device.settings.config.vendorconfig.headsetenable")) {
            return true;
        }
        // 802.1x Device Authentication setting
        else if (aPropertyName.equals("device.settings.devauth.mode")) {
            return true;
        } else if (aPropertyName.equals("device.vpn.mode")) {
            BooleanProperty vpnEnabled = (BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.vpngroup.autonetdetect");
            // The VPN mode locks when automatic network detection is on or when EdgeUtilities
            // reports Edge, Huron or an unknown mode.
            if (vpnEnabled.getValue() || EdgeUtilities.isInEdgeMode()
                    || EdgeUtilities.isInHuronMode() || EdgeUtilities.isModeUnknown()) {
                return false;
            } else {
                return true;
            }
        } else if (aPropertyName.equals("device.vpn.username")
                || aPropertyName.equals("device.passwd")) {
            // Username and password lock only while the VPN connecting screen is showing.
            if (VpnLoginModel.connectingScreenShowing) {
                return false;
            } else {
                return true;
            }
        }
        else if (aPropertyName.equals("device.settings.mediamanager.headsetsidetone")) {
            return true;
        }
        // IPv6 -- start
        else if (aPropertyName.equals("device.settings.network.ipv6dhcpenabled")) {
            // The IPv6 group mirrors the IPv4 rules with the DHCPv6 flag in place of the DHCPv4
            // one.
            if (!vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.ipv6dhcpaddressreleased")) {
            // The IPv6 release button needs DHCPv6 on, a mode other than 0 and no VPN.
            if (ipv6DhcpProvProp && (ipAddressingMode != 0)
                    && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.ipv6hostipaddress")) {
            if (!ipv6DhcpProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.ipv6prefixlength")) {
            if (!ipv6DhcpProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.ipv6defaultgateway1")) {
            if (!ipv6DhcpProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.ipv6dnsserver1")) {
            if (!ipv6DhcpProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.ipv6dnsserver2")) {
            if (!ipv6DhcpProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.ipv6alternatetftp")) {
            if (ipv6DhcpProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        }
        else if (aPropertyName.equals("device.settings.network.ipv6tftpaddress1")) {
            // IPv6 TFTP servers lock when DHCPv6 supplies them without IPv6 alternate TFTP, or
            // when a VPN is connected.
            if ((!ipv6BootpProvProp && ipv6DhcpProvProp) | vpnConnected) {
                return false;
            } else {
                return true;
            }
        } else if (aPropertyName.equals("device.settings.network.ipv6tftpaddress2")) {
            if ((!ipv6BootpProvProp && ipv6DhcpProvProp) | vpnConnected) {
                return false;
            } else {
                return true;
            }
        }
        // IPv6 -- end
        else if (aPropertyName.equals(WlanConstants.CALL_POWER_SAVE[profileIndex])) {
            // The per-profile call power-save key is always editable once past the call lock.
            return true;
        } else {
            // Everything else, WLAN and hotspot keys included, is decided by the private WLAN
            // check. Unknown keys end false there.
            return isEditableForWlan(aPropertyName);
        }
    }

    /**
     * Lists the keys that can ever be editable, independent of current state; isEditable gives the
     * state-dependent answer. Some WLAN keys match through the profileIndex arrays and others by
     * fixed name. Unlisted keys go to onCanBeEditable.
     */
    public final boolean canBeEditable( String aPropertyName )
    {

       if( aPropertyName.equals( "device.settings.network.domainname" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.ssid" ) )  {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.username") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.passwd") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.wepkey1") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.wepkey2") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.wepkey3") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.wepkey4") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.keystyle") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.wepkey1length") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.wepkey2length") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.wepkey3length") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.wepkey4length") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.passphrase") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.keyindex") ) {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.hostipaddress" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.subnetmask" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.tftpaddress1" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.tftpaddress2" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.defaultgateway1" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.dnsserver1" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.dnsserver2" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.dnsserver3" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.dnsserver4" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.dnsserver5" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.adminvlan" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.pcvlan" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.dhcpenabled" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.dhcpaddressreleased" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.alternatetftp" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.swportconfig" ) ) {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.pcportconfig" ) ) {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_HOST_IP[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_SUBNET_MASK[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_TFTP1_ADDRESS[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_TFTP2_ADDRESS[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_DEFAULT_GATEWAY_1[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.network.defaultgateway2" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.network.defaultgateway3" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.network.defaultgateway4" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.network.defaultgateway5" ) )  {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_DNS_SERVER_1[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_DNS_SERVER_2[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_DNS_SERVER_3[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.network.dnsserver4" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.network.dnsserver5" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.network.adminvlan" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.network.pcvlan" ) )  {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_DHCP_ENABLE[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_DHCP_RELEASED[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_ALT_TFTP[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.onoff" ) ) {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.signin" ) ) {
            return true;
       }
       // 802.1x Device Authentication setting
       else if( aPropertyName.equals( "device.settings.devauth.mode" ) ) {
           return true;
       }
       else if( aPropertyName.equals( "device.vpn.mode" ) ) {
           return true;
       }
       else if( aPropertyName.equals( "device.vpn.username" ) ||
               aPropertyName.equals( "device.passwd" )) {
           return true;
       }
       else if (aPropertyName.equals("device.settings.mediamanager.headsetsidetone")) {
           return true;
       }

       else
       {
            // Only keys missing from the fixed list reach the subclass.
            return onCanBeEditable( aPropertyName );
       }

    }

    /**
     * A preserved call counts as active even when the call count is 0. Either field being null
     * here means initialize was never called and throws NullPointerException.
     */
    final boolean anActiveCallIsUnderway()
    {
        if (callPreservationIsActive.getValue())
        {
            return true;
        }

        if (activeCallCount.getValue() > 0)
        {
            return true;
        }

        return false;
    }

    final boolean anUpgradeIsUnderway()
    {
        // Only a download in progress counts as an upgrade; the answer comes straight from the
        // cached upgrade service.
        return upgradeService.downloadInProgress();
    }

    /**
     * WLAN variant of validated that picks keys by the given profile number, not by profileIndex,
     * so it can serve a profile other than the one currently selected.
     */
    public final void validated(Property aProperty,int profileNumber )
    {
        // Update the related tftp properties
        if ((aProperty.getName()).equalsIgnoreCase(WlanConstants.WLAN_DHCP_ENABLE[profileNumber])) {
            // Reacts only when the DHCP flag carries a pending value. getBooleanPropValue then
            // returns that pending value, so the test means DHCP is being turned off while
            // alternate TFTP is on. In that case alternate TFTP gets a pending false; for example,
            // unticking DHCP with alternate TFTP ticked unticks it too.
            if (((BooleanProperty) aProperty).getProvisionalIF().hasProvisionalValue()) {
                BooleanProperty altTftpProp = (BooleanProperty) Property
                        .getProperty(WlanConstants.WLAN_ALT_TFTP[profileNumber]);
                if (!getBooleanPropValue(WlanConstants.WLAN_DHCP_ENABLE[profileNumber])
                        && getBooleanPropValue(WlanConstants.WLAN_ALT_TFTP[profileNumber])) {
                    altTftpProp.getProvisionalIF().setProvisionalValue(new Boolean(false));
                }
                // The alternate TFTP property is marked changed even when its value was left
                // alone, so its listeners refresh after every DHCP edit.
                altTftpProp.setPropertyChanged();
            }
        } else if ((aProperty.getName()).equalsIgnoreCase(WlanConstants.WLAN_ALT_TFTP[profileNumber])) {
            // Alternate TFTP, the profile switch and the hotspot switch only need their change
            // announced.
            aProperty.setPropertyChanged();
        }
        else if( WlanConstants.WLAN_LOCAL_ON_OFF[profileNumber].equals( aProperty.getName() ) ){
            aProperty.setPropertyChanged();
        }
        else if( "device.settings.hotspot.onoff".equals( aProperty.getName() ) ){
            aProperty.setPropertyChanged();
        }
        // IPv6 -- start
        else if ((aProperty.getName()).equalsIgnoreCase(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileNumber])) {
            // IPv6 counterpart: turning DHCPv6 off clears a pending-or-stored IPv6 alternate TFTP.
            if (((BooleanProperty) aProperty).getProvisionalIF().hasProvisionalValue()) {
                BooleanProperty altTftpProp = (BooleanProperty) Property
                        .getProperty(WlanConstants.WLAN_IPV6_ALT_TFTP[profileNumber]);
                if (!getBooleanPropValue(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileNumber])
                        && getBooleanPropValue(WlanConstants.WLAN_IPV6_ALT_TFTP[profileNumber])) {
                    altTftpProp.getProvisionalIF().setProvisionalValue(new Boolean(false));
                }
                altTftpProp.setPropertyChanged();
            }
        } else if (aProperty.getName().equalsIgnoreCase(WlanConstants.WLAN_IPV6_ALT_TFTP[profileNumber])) {
            aProperty.setPropertyChanged();
        } else if (aProperty.getName().equalsIgnoreCase(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileNumber])) {
            if (((BooleanProperty) aProperty).getProvisionalIF().hasProvisionalValue()) {
                BooleanProperty altTftpProp = (BooleanProperty) Property
                        .getProperty(WlanConstants.WLAN_IPV6_ALT_TFTP[profileNumber]);
                if (!getBooleanPropValue(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileNumber])
                        && getBooleanPropValue(WlanConstants.WLAN_IPV6_ALT_TFTP[profileNumber])) {
                    altTftpProp.getProvisionalIF().setProvisionalValue(new Boolean(false));
                }
                altTftpProp.setPropertyChanged();
            }
        } else if (aProperty.getName().equalsIgnoreCase(WlanConstants.WLAN_IPV6_ALT_TFTP[profileNumber])) {
            aProperty.setPropertyChanged();
        }
        // IPv6 -- end

        onValidated(aProperty);
    }

    
    // Validator interface
    public final void validated(Property p) {
        
        // ValidatorIF callback for wired keys and the fixed-name WLAN keys. Each branch adjusts
        // linked pending values or marks the property changed, and onValidated runs afterwards in
        // every case.
        if (p.getName().equals("device.settings.network.dhcpenabled")) {
            // Note that if IPv4 ERO is utilizing this Property for persisting the state
            // of the "alternatetftp" then the required behavior is as follows 
            // - upon enabling "dhcpenabled" the "alternatetftp" value should maintain its current value
            // - upon disabling "dhcpenabled" the "alternatetftp" value should be set to false
            if (((BooleanProperty) p).getProvisionalIF().hasProvisionalValue()) {
                
                // Same rule as the WLAN variant: a pending DHCP false with alternate TFTP true
                // turns alternate TFTP to a pending false. A pending DHCP true leaves alternate
                // TFTP as it is.
                final BooleanProperty tftp = (BooleanProperty) Property.getProperty("device.settings.network.alternatetftp");
                if (!getBooleanPropValue("device.settings.network.dhcpenabled") && getBooleanPropValue("device.settings.network.alternatetftp")) {
                    tftp.getProvisionalIF().setProvisionalValue(new Boolean(false));
                }
                // Do not alter the commit status of "device.settings.network.alternatetftp". We only want the user
                // to commit the "alternatetftp" setting if he hit the button "SAVE SETTINGS".
                tftp.setPropertyChanged();
            }
        } else if (p.getName().equals("device.settings.wlan.network.dhcpenabled")) { 
            
            if ( ((BooleanProperty)p).getProvisionalIF().hasProvisionalValue() ) {
                
                final BooleanProperty tftp = (BooleanProperty) Property.getProperty("device.settings.wlan.network.alternatetftp");
                if ( !getBooleanPropValue("device.settings.wlan.network.dhcpenabled") && getBooleanPropValue("device.settings.wlan.network.alternatetftp")) {
                    tftp.getProvisionalIF().setProvisionalValue(new Boolean(false));
                }
                // Do not alter the commit status of "device.settings.wlan.network.alternatetftp". We only want the user
                // to commit the "alternatetftp" setting if he hit the button "SAVE SETTINGS".
                tftp.setPropertyChanged();
            }
            
        } else if (p.getName().equals("device.settings.network.adminvlan")) {
            
            // an admin VLAN outside 0..4094 resets the PC VLAN to 4095
            int value = ((Integer)p.getProvisionalIF().getProvisionalValue()).intValue();
            // The cast assumes the admin VLAN carries a pending value when validated is called.
            // Example: an admin VLAN of 5000 gives the PC VLAN a pending 4095; 100 leaves the PC
            // VLAN as it is.
            if (value < 0 || value > 4094) {
                IntegerProperty pcvlan = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.pcvlan");
                pcvlan.getProvisionalIF().setProvisionalValue(new Integer(4095));
                pcvlan.setPropertyChanged();
            }
            
        } else if (p.getName().equals("device.settings.wlan.network.adminvlan")) {

            // WLAN copy of the admin VLAN rule, acting on the fixed-name WLAN PC VLAN.
            int value = ((Integer)p.getProvisionalIF().getProvisionalValue()).intValue();
            if (value < 0 || value > 4094) {
                IntegerProperty pcvlan = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.pcvlan");
                pcvlan.getProvisionalIF().setProvisionalValue(new Integer(4095));
                pcvlan.setPropertyChanged();
            }
            
        } else if (p.getName().equals("device.settings.network.alternatetftp")) {

            // These properties only need their change announced so dependent fields can re-ask
            // isEditable.
            p.setPropertyChanged();

        } else if (p.getName().equals("device.settings.wlan.network.alternatetftp")) {

            p.setPropertyChanged();

        }  else if ( ( "device.settings.wlan.onoff".equals(p.getName())) ) { 
            
            p.setPropertyChanged();
            
        } else if ( ( "device.settings.hotspot.onoff".equals(p.getName())) ) { 

            p.setPropertyChanged();
            
        } else if (p.getName().equals("device.settings.network.ipv6dhcpenabled")) {
            // Note that if IPv6 ERO is utilizing this Property for persisting the state
            // of the "alternatetftp" then the required behavior is as follows 
            // - upon enabling "ipv6dhcpenabled" the "alternatetftp" value should maintain its current value
            // - upon disabling "ipv6dhcpenabled" the "alternatetftp" value should be set to false
            if (((BooleanProperty) p).getProvisionalIF().hasProvisionalValue()) {
                
                // Wired IPv6 copy of the DHCP and alternate TFTP rule.
                final BooleanProperty tftp = (BooleanProperty) Property.getProperty("device.settings.network.ipv6alternatetftp");
                if (!getBooleanPropValue("device.settings.network.ipv6dhcpenabled") && getBooleanPropValue("device.settings.network.ipv6alternatetftp")) {
                    tftp.getProvisionalIF().setProvisionalValue(new Boolean(false));
                }
                // Do not alter the commit status of "device.settings.network.ipv6alternatetftp". We only want the user
                // to commit the "ipv6alternatetftp" setting if he hit the button "SAVE SETTINGS".
                tftp.setPropertyChanged();
            }
        } else if (p.getName().equals("device.settings.network.ipv6alternatetftp")) {

            p.setPropertyChanged();

        } else if (p.getName().equals("device.settings.wlan.network.ipv6dhcpenabled")) {
            // Note that if IPv6 ERO is utilizing this Property for persisting the state
            // of the "ipv6alternatetftp" then the required behavior is as follows 
            // - upon enabling "ipv6dhcpenabled" the "ipv6alternatetftp" value should maintain its current value
            // - upon disabling "ipv6dhcpenabled" the "ipv6alternatetftp" value should be set to false
            if (((BooleanProperty) p).getProvisionalIF().hasProvisionalValue()) {
                
                // WLAN IPv6 copy. The alternate TFTP key here is the device.settings.network.wlan
                // form, as in isEditableForWlan and settingsReverted.
                final BooleanProperty tftp = (BooleanProperty) Property.getProperty("device.settings.network.wlan.ipv6alternatetftp");
                if (!getBooleanPropValue("device.settings.wlan.network.ipv6dhcpenabled") && getBooleanPropValue("device.settings.network.wlan.ipv6alternatetftp")) {
                    tftp.getProvisionalIF().setProvisionalValue(new Boolean(false));
                }
                // Do not alter the commit status of "device.settings.network.wlan.ipv6alternatetftp". We only want the user
                // to commit the "ipv6alternatetftp" setting if he hit the button "SAVE SETTINGS".
                tftp.setPropertyChanged();
            }
        } else if (p.getName().equals("device.settings.network.wlan.ipv6alternatetftp")) {

            p.setPropertyChanged();

        }
        // The subclass hook runs for every validated property, after the shared adjustments above.
        onValidated(p);
    }
    
    /**
     * Trace helpers. Both log under the runtime class name with "?" as the method.
     */
    private void debugtrace(String msg) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", msg);
    }
    
    private void notice(String msg) {
        TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", msg);
    }

    /**
     * A null page id is ignored. Otherwise the flag is stored per page, traced and also printed to
     * standard output.
     */
    public void modified(boolean b, String pageId) {
        if (pageId == null)
            return;

        modifiedMap.put(pageId, new Boolean(b));
        debugtrace("SettingsMediator.modified(): Setting isModified=" + b);
        System.out.println("page:" + pageId + ", modified:" + b);
    }

    public boolean isModified(String pageId) {
        final Boolean b;
        // A page never reported, or a null id, reads as not modified.
        b = (Boolean) modifiedMap.get(pageId);
        if (b != null)
            return b.booleanValue();
        
        return false;
    }

    /** Marks the settings modified or not, for the menus that keep no page id. */
    public void modified(boolean b) {
        // Only the page-less flag changes; modifiedMap is untouched.
        isModified = b;
    }

    public boolean isModified() {
        return isModified;
    }

    /** The erase checks do not depend on the item. */
    public final boolean isErasable(String item) {
        return isErasable();
    }

    /** The checks of canCommit(fieldName); the flag of the older menus changes nothing. */
    public final String canCommit(String fieldName, boolean flag) {
        return canCommit(fieldName);
    }
    
    /**
     * Throws away pending values that validated can create on its own (alternate TFTP turned off,
     * PC VLAN forced to 4095), so cancelling a page also cancels those side effects.
     */
    void settingsReverted(String pageId) {
        if ("EthernetSetting".equals(pageId)) {

            final BooleanProperty p = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.alternatetftp");
            if(p.getProvisionalIF().hasProvisionalValue()) {
                p.getProvisionalIF().revertProvisionalValue();
            }

            final IntegerProperty vPC = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.pcvlan");
            if (vPC.getProvisionalIF().hasProvisionalValue()) {
                vPC.getProvisionalIF().revertProvisionalValue();
            }
            // onSettingsReverted is called only for the Ethernet and WLAN pages; the two IPv6
            // pages revert their alternate TFTP without it.
            onSettingsReverted(pageId);
        } else if ("WlanSetting".equals(pageId)) {

            // The WLAN alternate TFTP comes from the profileIndex array, while the WLAN PC VLAN
            // uses its fixed name.
            final BooleanProperty p = (BooleanProperty) SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_ALT_TFTP[profileIndex]);
            if(p.getProvisionalIF().hasProvisionalValue()) {
                p.getProvisionalIF().revertProvisionalValue();
            }

            final IntegerProperty vPC = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.pcvlan");
            if (vPC.getProvisionalIF().hasProvisionalValue()) {
                vPC.getProvisionalIF().revertProvisionalValue();
            }
            onSettingsReverted(pageId);
        } else if ("IPv6Setting".equals(pageId)) {

            // The IPv6 pages revert only their alternate TFTP flag.
            final BooleanProperty p = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6alternatetftp");
            if(p.getProvisionalIF().hasProvisionalValue()) {
                p.getProvisionalIF().revertProvisionalValue();
            }
        } else if ("WlanIPv6Setting".equals(pageId)) {

            final BooleanProperty p = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.wlan.ipv6alternatetftp");
            if(p.getProvisionalIF().hasProvisionalValue()) {
                p.getProvisionalIF().revertProvisionalValue();
            }
        }
    }

    /**
     * Reads dhcpoOption, so computeDhcpOption must have run for this save. onSettingsSaved is
     * called on every path.
     */
    final void settingsSaved(String pageId) {
        final IPAddressingModeProperty prop = (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
        
        // Cleared first so the flag reflects only this save.
        setTransition2DualStackAfterSaveSettings(false);

        // check for a requested IP address change
        if (dhcpoOption == ResetService.DhcpOptions.NA ) {
            
            // NA means no DHCP change is pending, so the save sends no reset request.
            debugtrace("settingsSaved ignored "+pageId);
            
        } else {
            // Raised before the mode switch and the DHCP request and lowered after them, so only
            // code observing the flag during those calls sees it true.
            pendingOnSettingsSaved = true;

            // A phone already in dual-stack mode skips the switch and goes straight to the DHCP
            // request.
            if (!prop.operateInDualIpMode()) {

                // 0 = IPv4-only, 1 = IPv6-only
                if (prop.getValue() == 0) {
                    debugtrace(" IPv4-only -> dual-stack");
                } else if (prop.getValue() == 1) {
                    debugtrace(" IPv6-only -> dual-stack");
                }

                // The "ipaddressingmode" property is changed immediately to dual-stack,
                // so a copy of the previous mode is kept in "lastipaddressingmode".
                PropertyHelper.createIntegerProperty("device.settings.config.lastipaddressingmode", prop.getValue(), true, true);
                
                // Now transition from (IPv4-only || IPv6-only)  
                // to dual-stack mode without an intermediary reset.
                setTransition2DualStackAfterSaveSettings(true);
                
                // Commits addressing mode 2 at once, before the DHCP request. The previous mode
                // has already been copied to lastipaddressingmode.
                setDualStack(false);
            }
            
            // The trace records which page saved and the option about to be sent.
            TraceDefaults.debug(getClass().getName(), "settingsSaved", "pageId:" + pageId + ", reset dhcpoption:" + dhcpoOption);
            
            // ask for a processed reset from the reset supervisor
            ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).dhcpRequest(dhcpoOption);
            
            // Lowered only on this path; the NA path never raises it.
            pendingOnSettingsSaved = false;
        }
        // The subclass hook runs whether or not a DHCP request went out.
        onSettingsSaved(pageId);
    }
    
    /**
     * Every call in this class passes false, so only the mode switch runs here.
     */
    private void setDualStack(boolean assumedDHCPIPv4) {
        
        // Switches the IP addressing mode to dual-stack (2) and commits it.
        try {
            
            final IPAddressingModeProperty modeProp = (IPAddressingModeProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
            // Setting the pending value and then committing it makes 2 the stored mode in one
            // step, without waiting for a page save.
            modeProp.getProvisionalIF().setProvisionalValue(new Integer(2));
            
            // Make the above setting the current committed value for the IP addressing mode property.
            modeProp.getProvisionalIF().commitProvisionalValue();
            
            // When requested, both preference modes become 0 and auto IP configuration is switched
            // on, each set and committed directly.
            if (assumedDHCPIPv4) {
                // Set both IP preference modes to 0 ("IPv4 then IPv6") and enable "autoipconfig".
                final IPPreferenceModeProperty ipv6Prop = (IPPreferenceModeProperty) Property.getProperty("device.settings.config.ippreferencemode");
                final IPPreferenceModeProperty mediaProp = (IPPreferenceModeProperty) Property.getProperty("device.settings.config.ippreferencemode.media");
                final BooleanProperty autoIpCfgProp = (BooleanProperty)Property.getProperty("device.settings.config.autoipconfig");
                ipv6Prop.setValue(0);
                ipv6Prop.commit();
                mediaProp.setValue(0);
                mediaProp.commit();
                autoIpCfgProp.setValue(true);
                autoIpCfgProp.commit();
            }
        } catch (Throwable t) {
            // Any failure, including a failed cast or missing property, is printed and swallowed.
            // The caller carries on as if the switch had happened.
            t.printStackTrace();
        }
    }
    
    /**
     * @return an empty string, or the validation error if the Wlan WEP key is not valid.
     */
    public String canCommitWlanWepKeys(int wepkeyType) {

        // Returns "" unless validateWepKeys rejects the key, in which case it returns the
        // property's validate error.
        String returnVal = "";
        StringProperty p = null;
        String newV = null;

        // Each branch reads the selected key's pending value, or its stored value when none is
        // pending.
        if( wepkeyType == WEP_KEY1_TYPE ) {
            p = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.wepkey1");
            if( p.getProvisionalIF().hasProvisionalValue()) {
                newV = (String)p.getProvisionalIF().getProvisionalValue();
            } else {
                newV = p.getValue();
            }
        } 
        else if( wepkeyType == WEP_KEY2_TYPE ) {
            p = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.wepkey2");
            if( p.getProvisionalIF().hasProvisionalValue()) {
                newV = (String)p.getProvisionalIF().getProvisionalValue();
            } else {
                newV = p.getValue();
            }
        } 
        else if( wepkeyType == WEP_KEY3_TYPE ) {
            p = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.wepkey3");
            if( p.getProvisionalIF().hasProvisionalValue()) {
                newV = (String)p.getProvisionalIF().getProvisionalValue();
            } else {
                newV = p.getValue();
            }
        } 
        else if( wepkeyType == WEP_KEY4_TYPE ) {
            p = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.wepkey4");
            if( p.getProvisionalIF().hasProvisionalValue()) {
                newV = (String)p.getProvisionalIF().getProvisionalValue();
            } else {
                newV = p.getValue();
            }
        }
       
        // The message comes from the property, so validateWepKeys is expected to set it with
        // setValidateError before returning false.
        if( !validateWepKeys(p, newV))
            returnVal = p.getValidateError();

        return returnVal;
    }
    
    /**
     * Returns true here. It is public and non-final, so a subclass can replace it.
     */
    public boolean validateWepKeys( Property p, Object newV ) {
        return true;
    }

    private String canCommitWlanAkmSettings() {
        return "";
    }

    private String canCommitWlanLeapSettings() {      
        return "";
    }

	/**
	 * This is  abstract class for managing provisional changes based on user input.
	 *
	 */


    public final boolean isValid(Property prop, Object value) {

        // ValidatorIF callback. Most refusing branches store a localized message with
        // setValidateError before returning false. Names not listed go to onIsValid.
        String propID = prop.getName();

        if( propID.equals("device.settings.network.hostname") ){
            return true;
        }else if( propID.equals("device.settings.network.domainname") ){
            return true;
        }

        // WLAN
        // SSID
        else if (propID.equals("device.settings.wlan.ssid")) {
            // An empty SSID is the only WLAN credential value refused. The message is a fixed
            // string, not a phrase lookup.
            if (((String) value).equals("")) {
                prop.setValidateError("WLAN SSID EMPTY ERROR");
                return false;
            }
            else
                return true;
        }// end if()
        // username
        else if (propID.equals("device.settings.wlan.username")) {
            return true;
        } else if (propID.equals("device.settings.wlan.passwd")) {
            return true;
        } else if (propID.equals("device.settings.wlan.wepkey1") ||
                   propID.equals("device.settings.wlan.wepkey2") ||
                   propID.equals("device.settings.wlan.wepkey3") ||
                   propID.equals("device.settings.wlan.wepkey4") ||
                   propID.equals("device.settings.wlan.passphrase")) {
            return true;
        }
        // keystyle
        else if (propID.equals("device.settings.wlan.keystyle")) {
            return true;
        }
        // wep key length
        else if (propID.equals("device.settings.wlan.wepkey1length")) {
            return true;
        } else if (propID.equals("device.settings.wlan.wepkey2length")) {
            return true;
        } else if (propID.equals("device.settings.wlan.wepkey3length")) {
            return true;
        } else if (propID.equals("device.settings.wlan.wepkey4length")) {
            return true;
        }
        // keyindex
        else if (propID.equals("device.settings.wlan.keyindex")) {
            return true;
        }

        /*----------------------------------------------------------
         Check for valid IPv4 address range
         *----------------------------------------------------------*/
        else if (propID.equalsIgnoreCase("device.settings.network.hostipaddress")) {
            // The address text is turned into a number once. The zero and -1 tests below use that
            // number, and the reserved-address test uses the text.
            long ipLong = NetUtil.dottedIpToInt((String)value);

            BooleanProperty tmpProp = null;
            boolean dhcpAddressReleased = false;
            // The release flag prefers its pending value, so a release ticked on the same page
            // already allows a zero address.
            tmpProp = (BooleanProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.network.dhcpaddressreleased");
            if (tmpProp.getProvisionalIF().hasProvisionalValue())
                dhcpAddressReleased = ( (Boolean) tmpProp.getProvisionalIF().
                                       getProvisionalValue()).booleanValue();
            else
                dhcpAddressReleased = tmpProp.getValue();

            boolean dhcpEnabled = getBooleanPropValue("device.settings.network.dhcpenabled");

            IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty) SystemManager.
                getPropertyManager().getProperty("device.settings.network.ipstacksstate");

            IPAddressingModeProperty ipAddressingModeProperty =
                (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");

            // Logs every input the decision uses, plus the ignore flag, at notice level.
            notice("[" + propID + "]" + prop.toString() + " -> " +
                   value.toString() + ", dhcpv4-released?" + dhcpAddressReleased +
                   ", dhcpv4-enabled?" + dhcpEnabled +
                   ", ipv4-mode-valid?" + ipAddressingModeProperty.ipV4ModeValid() +
                   " (" + ipAddressingModeProperty.toString() + ")" +
                   ", ipv4-stack-valid?" + ipStacksStateProperty.isIPv4Valid() +
                   " (" + ipStacksStateProperty.IPv4StatetoString() + ")" +
                   ", isModified?" + isModified("IPv4Setting") +
                   ", ignore-UI-update-from-infra:" +
                   ignoreUIUpdateFromInfra + ", ip:" + ipLong);


            // if address is 0 and if address is not finalized or IPv4 is disabled,
            // then allow value to be committed
            if (ipLong == 0 &&
                (dhcpAddressReleased || !ipAddressingModeProperty.ipV4ModeValid() ||
                 !ipStacksStateProperty.isIPv4Valid()))
                return true;

            // validate ip address range
            else if (ipLong != 0 && ipLong != -1 &&
                     !NetUtil.isReservedAddress( (String) value)) {
                // A non-zero address passes unless it converts to -1 or NetUtil reports it
                // reserved. A zero address passes only when released or when IPv4 mode or the IPv4
                // stack is not valid; otherwise it fails with phrase 419.
                return true;
            } else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        } else if (propID.equalsIgnoreCase("device.settings.wlan.network.dhcpenabled") ||
                        propID.equalsIgnoreCase(WlanConstants.WLAN_DHCP_ENABLE[profileIndex])) {
            // While canCommit has marked a WLAN DHCP change, every value for this flag is refused.
            // No validate error is set, and the next canCommit clears the mark.
            if (ignoreDhcpUpdateFromInfra == 1)
                return false;
            else
                return true;
        } else if (propID.equalsIgnoreCase("device.settings.wlan.network.hostipaddress") ||
                        propID.equalsIgnoreCase(WlanConstants.WLAN_HOST_IP[profileIndex])) {
            // WLAN copy of the host address check, reading the release and DHCP flags of the
            // current profile.
            long ipLong = NetUtil.dottedIpToInt((String)value);

            BooleanProperty tmpProp = null;
            boolean dhcpAddressReleased = false;
            tmpProp = (BooleanProperty) SystemManager.getPropertyManager().
                getProperty(WlanConstants.WLAN_DHCP_RELEASED[profileIndex]);
            if (tmpProp.getProvisionalIF().hasProvisionalValue())
                dhcpAddressReleased = ( (Boolean) tmpProp.getProvisionalIF().
                                       getProvisionalValue()).booleanValue();
            else
                dhcpAddressReleased = tmpProp.getValue();

            // dhcpEnabled gives the WLAN check one more way to accept a zero address than the
            // wired one has.
            boolean dhcpEnabled = getBooleanPropValue(
                WlanConstants.WLAN_DHCP_ENABLE[profileIndex]);

            IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty) SystemManager.
                getPropertyManager().getProperty("device.settings.network.ipstacksstate");

            IPAddressingModeProperty ipAddressingModeProperty =
                (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");

            notice("[" + propID + "]" + prop.toString() + " -> " +
                   value.toString() + ", dhcpv4-released?" + dhcpAddressReleased +
                   ", dhcpv4-enabled?" + dhcpEnabled +
                   ", ipv4-mode-valid?" + ipAddressingModeProperty.ipV4ModeValid() +
                   " (" + ipAddressingModeProperty.toString() + ")" +
                   ", ipv4-stack-valid?" + ipStacksStateProperty.isIPv4Valid() +
                   " (" + ipStacksStateProperty.IPv4StatetoString() + ")" +
                   ", isModified?" + isModified("WlanIPv4Setting") +
                   ", ignore-UI-update-from-infra:" +
                   ignoreUIUpdateFromInfra + ", ip:" + ipLong);

            // if address is 0 and if address is not finalized or IPv4 is disabled,
            // then allow value to be committed
            if (ipLong == 0 &&
                (dhcpAddressReleased || !ipAddressingModeProperty.ipV4ModeValid() ||
                 !ipStacksStateProperty.isIPv4Valid()))
                return true;

            // a zero address is accepted while DHCP is enabled
            if (ipLong == 0 && dhcpEnabled)
                return true;

            // validate ip address range
            if (ipLong != 0 && ipLong != -1 &&
                !NetUtil.isReservedAddress( (String) value)) {
                return true;
            } else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        } else if ((propID.equalsIgnoreCase("device.settings.network.subnetmask") ||
                propID.equalsIgnoreCase("device.settings.wlan.network.subnetmask")) ||
                propID.equalsIgnoreCase(WlanConstants.WLAN_SUBNET_MASK[profileIndex])) {
            // Validate proper subnet mask
            int mask = NetUtil.dottedIpToInt((String) value);

            // The released and DHCP flags come from the wired settings when the wired subnet mask
            // name matched, and from the WLAN profile arrays otherwise.
            boolean isWiredMask = propID.equalsIgnoreCase("device.settings.network.subnetmask");
            // Reads the release and DHCP flags from the wired or the WLAN profile properties, as
            // explained above.
            BooleanProperty tmpProp = null;
            boolean dhcpAddressReleased = false;
            tmpProp = (BooleanProperty) SystemManager.getPropertyManager().
                getProperty(isWiredMask ? "device.settings.network.dhcpaddressreleased"
                        : WlanConstants.WLAN_DHCP_RELEASED[profileIndex]);
            if (tmpProp.getProvisionalIF().hasProvisionalValue())
                dhcpAddressReleased = ( (Boolean) tmpProp.getProvisionalIF().
                                       getProvisionalValue()).booleanValue();
            else
                dhcpAddressReleased = tmpProp.getValue();

            boolean dhcpEnabled = getBooleanPropValue(isWiredMask ? "device.settings.network.dhcpenabled"
                : WlanConstants.WLAN_DHCP_ENABLE[profileIndex]);

            IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty) SystemManager.
                getPropertyManager().getProperty("device.settings.network.ipstacksstate");

            IPAddressingModeProperty ipAddressingModeProperty =
                (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");

            // if address is 0 and if address is not finalized or IPv4 is disabled,
            // then allow value to be committed
            if (mask == 0 &&
                (dhcpAddressReleased ||
                 !ipAddressingModeProperty.ipV4ModeValid() ||
                 !ipStacksStateProperty.isIPv4Valid()))
                return true;

            // a zero mask is accepted while DHCP is enabled
            if (mask == 0 && dhcpEnabled)
                return true;

            // Past the zero exceptions above, a zero mask is refused.
            if (mask == 0) {
                prop.setValidateError(PhraseTags.getPhraseText(418));
                return false;
            } else if (mask == -1) {
                prop.setValidateError(PhraseTags.getPhraseText(418));
                return false;
            } else if (mask != 0 && !( (String) value).startsWith("255")) {
                prop.setValidateError(PhraseTags.getPhraseText(418));
                return false;
            } else {
                mask = (~mask) + 1;
                if ( (mask & (mask - 1)) != 0) {
                    prop.setValidateError(PhraseTags.getPhraseText(418));
                    return false;
                }
            }

            return true;
        } // end subnet mask check

        else if (propID.equalsIgnoreCase(WlanConstants.WLAN_TFTP1_ADDRESS[profileIndex])) {
            // WLAN TFTP server 1 check. It reads the release flag, the alternate TFTP flag and the
            // DHCP flag of the current profile, each preferring pending values.
            long ipLong = NetUtil.dottedIpToInt((String)value);

            BooleanProperty tmpProp = null;
            boolean dhcpAddressReleased = false;
            tmpProp = (BooleanProperty) SystemManager.getPropertyManager().
                getProperty(WlanConstants.WLAN_DHCP_RELEASED[profileIndex]);
            if (tmpProp.getProvisionalIF().hasProvisionalValue())
                dhcpAddressReleased = ( (Boolean) tmpProp.getProvisionalIF().
                                       getProvisionalValue()).booleanValue();
            else
                dhcpAddressReleased = tmpProp.getValue();

            BooleanProperty altTftpProp = null;
            boolean alternateTftp = false;
            altTftpProp = (BooleanProperty) SystemManager.getPropertyManager().
                getProperty(WlanConstants.WLAN_ALT_TFTP[profileIndex]);
            if (altTftpProp.getProvisionalIF().hasProvisionalValue())
                alternateTftp = ( (Boolean) altTftpProp.getProvisionalIF().
                                 getProvisionalValue()).booleanValue();
            else
                alternateTftp = altTftpProp.getValue();

            boolean dhcpEnabled = getBooleanPropValue(
                WlanConstants.WLAN_DHCP_ENABLE[profileIndex]);

            IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty) SystemManager.
                getPropertyManager().getProperty("device.settings.network.ipstacksstate");

            IPAddressingModeProperty ipAddressingModeProperty =
                (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");

            notice("[" + propID + "]" + prop.toString() + " -> " +
                   value.toString() + ", dhcpv4-released?" + dhcpAddressReleased +
                   ", ipv4-mode-valid?" + ipAddressingModeProperty.ipV4ModeValid() +
                   ", ipv4-stack-valid?" + ipStacksStateProperty.isIPv4Valid() +
                   ", alternate-tftp:" + alternateTftp +
                   ", isModified?" + isModified("IPv4Setting, dhcpEnabled:" +
                   dhcpEnabled + ", ip:" + ipLong));

            // a zero address is accepted unless it is expected to be set
            if (ipLong == 0 &&
                (!dhcpEnabled || dhcpEnabled && !alternateTftp || dhcpAddressReleased ||
                 !ipAddressingModeProperty.ipV4ModeValid() ||
                 !alternateTftp && !ipStacksStateProperty.isIPv4Valid()))
                return true;

            // validate ip address range
            if (ipLong != 0 && ipLong != -1 &&
                !NetUtil.isReservedAddress( (String) value)) {
                // A non-zero address must not convert to -1 and must not be reserved; failures get
                // phrase 419.
                return true;
            } else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        } else if (propID.equalsIgnoreCase(WlanConstants.WLAN_TFTP1_ADDRESS[profileIndex])) {
            long ipLong = NetUtil.dottedIpToInt((String)value);

            BooleanProperty tmpProp = null;
            boolean dhcpAddressReleased = false;
            tmpProp = (BooleanProperty) SystemManager.getPropertyManager().
                getProperty(WlanConstants.WLAN_DHCP_RELEASED[profileIndex]);
            if (tmpProp.getProvisionalIF().hasProvisionalValue())
                dhcpAddressReleased = ( (Boolean) tmpProp.getProvisionalIF().
                                       getProvisionalValue()).booleanValue();
            else
                dhcpAddressReleased = tmpProp.getValue();

            BooleanProperty altTftpProp = null;
            boolean alternateTftp = false;
            altTftpProp = (BooleanProperty) SystemManager.getPropertyManager().
                getProperty(WlanConstants.WLAN_ALT_TFTP[profileIndex]);
            if (altTftpProp.getProvisionalIF().hasProvisionalValue())
                alternateTftp = ( (Boolean) altTftpProp.getProvisionalIF().
                                 getProvisionalValue()).booleanValue();
            else
                alternateTftp = altTftpProp.getValue();

            boolean dhcpEnabled = getBooleanPropValue(
                WlanConstants.WLAN_DHCP_ENABLE[profileIndex]);

            IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty) SystemManager.
                getPropertyManager().getProperty("device.settings.network.ipstacksstate");

            IPAddressingModeProperty ipAddressingModeProperty =
                (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");

            notice("[" + propID + "]" + prop.toString() + " -> " +
                   value.toString() + ", dhcpv4-released?" + dhcpAddressReleased +
                   ", ipv4-mode-valid?" + ipAddressingModeProperty.ipV4ModeValid() +
                   ", ipv4-stack-valid?" + ipStacksStateProperty.isIPv4Valid() +
                   ", alternate-tftp:" + alternateTftp +
                   ", isModified?" + isModified("WlanIPv4Setting") +
                   ", dhcpEnabled:" + dhcpEnabled + ", ip:" + ipLong);

            // a zero address is accepted unless it is expected to be set
            if (ipLong == 0 &&
                (!dhcpEnabled || dhcpEnabled && !alternateTftp || dhcpAddressReleased ||
                 !ipAddressingModeProperty.ipV4ModeValid() ||
                 !alternateTftp && !ipStacksStateProperty.isIPv4Valid()))
                return true;

            // validate ip address range
            if (ipLong != 0 && ipLong != -1 &&
                !NetUtil.isReservedAddress( (String) value)) {
                return true;
            } else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        }

        else if (propID.equalsIgnoreCase("device.settings.network.tftpaddress2") ||
                 propID.equalsIgnoreCase("device.settings.wlan.network.tftpaddress2") ||
                 propID.equalsIgnoreCase(WlanConstants.WLAN_TFTP2_ADDRESS[profileIndex])) {
            // TFTP server 2, wired or WLAN, reads the DHCP flag of the matching interface.
            int address = NetUtil.dottedIpToInt((String)value);
            boolean dhcpEnabled = false;
            if (propID.equalsIgnoreCase("device.settings.network.tftpaddress2"))
                dhcpEnabled = getBooleanPropValue(
                    "device.settings.network.dhcpenabled");
            else if ((propID.equalsIgnoreCase("device.settings.wlan.network.tftpaddress2")) ||
                     propID.equalsIgnoreCase(WlanConstants.WLAN_TFTP2_ADDRESS[profileIndex]))
                dhcpEnabled = getBooleanPropValue(
                    WlanConstants.WLAN_DHCP_ENABLE[profileIndex]);

            // allow tftp2 address to be reset only if dhcp is disabled
            if (address != -1 && !NetUtil.isReservedAddress( (String) value))
                return true;
            else if (address == 0 && !dhcpEnabled)
                // allow the TFTP address to be reset
                return true;
            else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        } else if (propID.equalsIgnoreCase("device.settings.network.defaultgateway1") ||
                   propID.equalsIgnoreCase("device.settings.wlan.network.defaultgateway1") ||
                   propID.equalsIgnoreCase(WlanConstants.WLAN_DEFAULT_GATEWAY_1[profileIndex])) {
            // validate ip address range
            int address = NetUtil.dottedIpToInt((String)value);
            // Gateway 1 and DNS servers 1 to 5 accept any address that does not convert to -1 and
            // is not reserved, zero included. The empty if blocks change nothing.
            if (address != -1 && !NetUtil.isReservedAddress( (String) value)) {
                if (address == 0) {
                    // allow default gateway1 to be reset
                }
                return true;
            } else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        } else if (propID.equalsIgnoreCase("device.settings.network.dnsserver1") ||
                   propID.equalsIgnoreCase("device.settings.wlan.network.dnsserver1") ||
                   propID.equalsIgnoreCase(WlanConstants.WLAN_DNS_SERVER_1[profileIndex])) {
            // validate ip address range
            int address = NetUtil.dottedIpToInt((String)value);
            if (address != -1 && !NetUtil.isReservedAddress( (String) value)) {
                if (address == 0) {
                    // allow dns server 1 to be reset
                }
                return true;
            } else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        } else if (propID.equalsIgnoreCase("device.settings.network.dnsserver2") ||
                   propID.equalsIgnoreCase("device.settings.wlan.network.dnsserver2") ||
                   propID.equalsIgnoreCase(WlanConstants.WLAN_DNS_SERVER_2[profileIndex])) {
            // validate ip address range
            int address = NetUtil.dottedIpToInt((String)value);
            if (address != -1 && !NetUtil.isReservedAddress( (String) value)) {
                if (address == 0) {
                    // allow dns server 2 to be reset
                }
                return true;
            } else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        }

        else if (propID.equalsIgnoreCase("device.settings.network.dnsserver3") ||
                 propID.equalsIgnoreCase("device.settings.wlan.network.dnsserver3") ||
                 propID.equalsIgnoreCase(WlanConstants.WLAN_DNS_SERVER_3[profileIndex])) {
            // validate ip address range
            int address = NetUtil.dottedIpToInt((String)value);
            if (address != -1 && !NetUtil.isReservedAddress( (String) value)) {
                if (address == 0) {
                    // allow dns server 3 to be reset
                }
                return true;
            } else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        } else if (propID.equals("device.settings.network.dnsserver4") ||
                   propID.equals("device.settings.wlan.network.dnsserver4")) {
            // validate ip address range
            int address = NetUtil.dottedIpToInt((String)value);
            if (address != -1 && !NetUtil.isReservedAddress( (String) value)) {
                if (address == 0) {
                    // allow dns server 4 to be reset
                }
                return true;
            } else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        } else if (propID.equals("device.settings.network.dnsserver5") ||
                   propID.equals("device.settings.wlan.network.dnsserver5")) {
            // validate ip address range
            int address = NetUtil.dottedIpToInt((String)value);
            if (address != -1 && !NetUtil.isReservedAddress( (String) value)) {
                if (address == 0) {
                    // allow dns server 5 to be reset
                }
                return true;
            } else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        }

        /*-------------------------------------
         * Check for valid admin vlan number
         *--------------------------------------*/
        else if (propID.equals("device.settings.network.adminvlan") ||
                 propID.equals("device.settings.network.pcvlan") ||
                 propID.equals("device.settings.wlan.network.adminvlan") ||
                 propID.equals("device.settings.wlan.network.pcvlan")) {
            // Admin and PC VLANs, wired and WLAN, pass when below 4096. isEditable separately
            // locks the PC VLAN when the admin VLAN is outside 0..4094.
            if ( ( (Integer) value).intValue() < 4096)
                return true;
            else {
                prop.setValidateError(PhraseTags.getPhraseText(420));
                return false;
            }
        }

        else if (propID.equals(WlanConstants.WLAN_IPV6_HOST_IP[profileIndex])) {
            // The WLAN IPv6 address fields of the current profile all go through
            // isIPv6AddressValid.
            return isIPv6AddressValid(prop, value);
        } else if (propID.equals(WlanConstants.WLAN_IPV6_DEFAULT_GW_1[profileIndex])) {
            return isIPv6AddressValid(prop, value);
        } else if (propID.equals(WlanConstants.WLAN_IPV6_DNS_SERVER_1[profileIndex])) {
            return isIPv6AddressValid(prop, value);
        } else if (propID.equals(WlanConstants.WLAN_IPV6_DNS_SERVER_2[profileIndex])) {
            return isIPv6AddressValid(prop, value);
        } else if (propID.equals(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[profileIndex])) {
            return isIPv6AddressValid(prop, value);
        } else if (propID.equals(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[profileIndex])) {
            return isIPv6AddressValid(prop, value);
        } else if (propID.equals(WlanConstants.WLAN_IPV6_PREFIX_LENGTH[profileIndex])) {
            // The prefix length is not checked while DHCPv6 is on. Otherwise it must be 1 to 128;
            // for example, 64 passes and 0 or 129 fails with phrase 988.
            boolean dhcpEnabled = false;
            if (propID.equals(WlanConstants.WLAN_IPV6_PREFIX_LENGTH[profileIndex]))
                dhcpEnabled = getBooleanPropValue(
                    WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex]);

            if (dhcpEnabled)
                return true; // the prefix is not checked while DHCP is enabled

            if ( (Integer) value > 0 && (Integer) value <= 128)
                return true;
            else {
                prop.setValidateError(PhraseTags.getPhraseText(988));
                return false;

            }
        }
        // There is no constraint for these fields.
        else if(propID.equals("device.vpn.username")){
            return true;
        }
        else if (propID.equals("device.passwd")) {
            return true;
        } else {
            // Unlisted names, including DNS servers 4 and 5 given in another case, go to the
            // subclass.
            return onIsValid(prop, value);
        }
    }


//    ##################################################################################
//    ##################################################################################
//    private including common api
//    ##################################################################################
//    ##################################################################################

    private boolean isEqual(byte [] u, byte [] v) {
        // Two null arrays count as equal. One null array or different lengths count as different.
        // Otherwise the bytes are compared until the first mismatch; for example {1,2} against
        // {1,3} is false.
        boolean ret = true;

        if( u == null || v == null || u.length != v.length ) {
            if (u == null && v == null) {
                ret = true;
            } else {
                ret = false;
            }
        } else {
            for(int i = 0; i < u.length; i++) {
                if(u[i] != v[i]) {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    // if any, commit unchanged alternate-tftp-server-address
    private void setIPv6TFTPsChanged(boolean isWireless) {

        // Gives each non-empty IPv6 TFTP address that has no pending value a pending value equal
        // to its stored one. The wired or WLAN set is chosen by the flag.
        debugtrace( "[setIPv6TFTPsChanged] entered forWlan: "+ isWireless);

        StringProperty WLAN_tftpPropVal1 = null, WLAN_tftpPropVal2 = null;

        if (isWireless) {
            WLAN_tftpPropVal1 = (StringProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.wlan.network.ipv6tftpaddress1");
            WLAN_tftpPropVal2 = (StringProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.wlan.network.ipv6tftpaddress2");
        } else {
            WLAN_tftpPropVal1 = (StringProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.network.ipv6tftpaddress1");
            WLAN_tftpPropVal2 = (StringProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.network.ipv6tftpaddress2");
        }

        // Empty addresses and addresses already edited are left alone.
        if (!WLAN_tftpPropVal1.getValue().equals("") && !WLAN_tftpPropVal1.getProvisionalIF().hasProvisionalValue()) {
            debugtrace("[setIPv6TFTPsChanged] commit unchanged non-empty tftp1");
            WLAN_tftpPropVal1.getProvisionalIF().setProvisionalValue(WLAN_tftpPropVal1.getValue());
        }

        if (!WLAN_tftpPropVal2.getValue().equals("") && !WLAN_tftpPropVal2.getProvisionalIF().hasProvisionalValue()) {
            debugtrace("[setIPv6TFTPsChanged] commit unchanged non-empty tftp2");
            WLAN_tftpPropVal2.getProvisionalIF().setProvisionalValue(WLAN_tftpPropVal2.getValue());
        }

    }

    /**
     * Checks an IPv6 address for the WLAN fields of the current profile. The result depends on the
     * DHCPv6, alternate TFTP and release flags, the addressing mode, the stack state and the
     * ignore flag. Refusals set phrase 987.
     */
    boolean isIPv6AddressValid(Property change, Object value) {
        if (!change.getName().equalsIgnoreCase(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[profileIndex]) &&
            !change.getName().equalsIgnoreCase(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[profileIndex]) &&
            (change == null || value == null))
        {
            // A null value is refused for every name except the two TFTP addresses, which may be
            // cleared.
            change.setValidateError(PhraseTags.getPhraseText(987));
            return false;
        }
        String name               = change.getName();

        String IP6Host_Name       = WlanConstants.WLAN_IPV6_HOST_IP[profileIndex];
        String IP6_Default_GW_Name   = WlanConstants.WLAN_IPV6_DEFAULT_GW_1[profileIndex];
        String IP6_DNS_Name1      = WlanConstants.WLAN_IPV6_DNS_SERVER_1[profileIndex];
        String IP6_DNS_Name2      = WlanConstants.WLAN_IPV6_DNS_SERVER_2[profileIndex];
        String IP6_AltTFTP_Name2   = WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[profileIndex];
        String IP6_AltTFTP_Name1  = WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[profileIndex];
        boolean isIPv6Address     = false;

        // check unrecognized input, will be discarded
        if (!name.equals(IP6Host_Name) &&//Wi-Fi
            !name.equals(IP6_Default_GW_Name) &&
            !name.equals(IP6_DNS_Name1) &&
            !name.equals(IP6_DNS_Name2) &&
            !name.equals(IP6_AltTFTP_Name2) &&
            !name.equals(IP6_AltTFTP_Name1)) {
            // Names other than the six WLAN IPv6 fields of the current profile are refused.
            change.setValidateError(PhraseTags.getPhraseText(987));
            return false;
        }

        final String WLAN_IPV6_DHCP_ENABLE = WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex];
        final String WLAN_IPV6_ALT_TFTP = WlanConstants.WLAN_IPV6_ALT_TFTP[profileIndex];
        final String WLAN_IPV6_DHCP_RELEASED = WlanConstants.WLAN_IPV6_DHCP_RELEASED[profileIndex];

        // This local shadows the field and is used only in the log line below.
        boolean isModified = isModified("WlanIPv6Setting");
        boolean isDHCPEnabled = getBooleanPropValue(WLAN_IPV6_DHCP_ENABLE);
        boolean isUsedAltTFTPv6 = getBooleanPropValue(WLAN_IPV6_ALT_TFTP);
        boolean isReleased = getBooleanPropValue(WLAN_IPV6_DHCP_RELEASED);

        IPAddressingModeProperty IPAddressingModeProp =
            (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty IpStacksState = (IpStacksStateProperty) SystemManager.getPropertyManager()
            .getProperty("device.settings.network.ipstacksstate");

        // bval and isIPv6Address come from two separate checks. The branches below treat a null
        // bval as text that did not convert.
        byte [] bval =IpAddress.textToNumericFormatV6((String)value) ;
        isIPv6Address = IpAddress.isIpv6Address((String)value);
        notice("[isIPv6AddressValid][" + name + "]" +
            change.toString() + " -> " + value.toString() +
            ", isModified?" +isModified +
            ", dhcpEnabled?"+isDHCPEnabled +
            ", alternate-tftp?" +  isUsedAltTFTPv6 +
            ", dhcp released?" +  isReleased +
            ", ipmode:" + IPAddressingModeProp.toString(false) +
            ", ipv4-valid:" + IpStacksState.IPv4StatetoString() +" ("+ IpStacksState.IPv4StatetoString()+")" +
            ", ipv6-valid:" + IpStacksState.IPv6StatetoString() +" ("+ IpStacksState.IPv6StatetoString()+")" +
            ", isModified?" +isModified +
            ", ignore-UI-update-from-infra:" + ignoreUIUpdateFromInfra +
            ", (String)value:" + (String)value +
            ", ipv6Address is null?" + (bval == null) +
            ", is ipv6@ valid?" + isIPv6Address);

        // A value that converts but is not accepted as an IPv6 address fails at once.
        if( bval != null ) {

            if( !isIPv6Address) {

                notice(""+(String)value+" is not one valid ipv6 address");
                change.setValidateError(PhraseTags.getPhraseText(987));
                return false;
            } else {

                notice(""+(String)value+" is one valid ipv6 address");

                if (name.equals(IP6Host_Name) || name.equals(IP6_DNS_Name1) || name.equals(IP6_DNS_Name2)) {

                    // Host and DNS fields accept any address while DHCPv6 is on.
                    if(isDHCPEnabled) {// all values are modifiable
                        return true;
                    } else if( //  DHCP disabled
                        name.equals("device.settings.network.ipv6hostipaddress") && ignoreUIUpdateFromInfra==3) {// get property-changed from infra
                        debugtrace("ignore Wired-IPv6@ change reported from infra");
                        // With DHCPv6 off, a host-address change is refused while canCommit's
                        // ignore flag is 3 or 4 for the matching name, so the static address just
                        // saved stays in place.
                        return false;
                    } else if
                        ( //  DHCP disabled
                        name.equals(IP6Host_Name) && ignoreUIUpdateFromInfra==4) {// get property-changed from infra
                        debugtrace("ignore Wireless-IPv6@ change reported from infra");
                        return false;
                    }  else if //  DHCP disabled, reserved address can't be modified
                        (!NetUtil.isIPv6ReservedAddress(bval) ){
                        // Otherwise any non-reserved address is accepted.
                        return true;// TODO: use NIC-IPv6@ to check if duplicate-address? how, and which?
                    } else {// reserved address
                        // Among reserved addresses only the any-local one can pass. It passes
                        // while released, outside a valid IPv6 mode or with the IPv6 stack not
                        // valid, and always for DNS server 2.
                        if( NetUtil.isIPv6AnyLocalAddress(bval) ) {
                            if( isReleased ||
                                !IPAddressingModeProp.ipV6ModeValid()||
                                !IpStacksState.isIPv6Valid() ) {// pause or suspend, any-local-address is modifiable
                                return true;
                            } else if( name.equals(IP6_DNS_Name2) ) { // dns-server-2 can be any-local-address
                                return true;
                            }
                        }
                    }
                }else if (name.equals(IP6_Default_GW_Name)) {

                    // The gateway accepts anything under DHCPv6. With DHCPv6 off it refuses
                    // any-local, loopback and multicast addresses, except any-local while released
                    // or with IPv6 mode or stack not valid.
                    if(isDHCPEnabled) {// all values are modifiable
                        return true;
                    } else if //  DHCP disabled, reserved address can't be modified
                        (!NetUtil.isIPv6AnyLocalAddress(bval) && !NetUtil.isIPv6LoopbackAddress(bval)&& !NetUtil.isIPv6MulticastAddress(bval) ){
                        return true;// TODO: neighbour-discovery should be handle, regarding duplicate address, 'a' flag ... i.e., same subnet as host ...
                    } else if ( NetUtil.isIPv6AnyLocalAddress(bval) ) {// reserved address
                        if(isReleased || // pause or suspend, any-local-address is modifiable
                            !IPAddressingModeProp.ipV6ModeValid() ||
                            !IpStacksState.isIPv6Valid() ) {
                            return true;// restriction released
                        }
                    }
                }else if (name.equals(IP6_AltTFTP_Name1) || name.equals(IP6_AltTFTP_Name2)) {// TODO: to be checked
                    // With alternate TFTP on, TFTP addresses follow the host rule. Here the
                    // any-local exception also covers TFTP server 2 at any time.
                    if( isUsedAltTFTPv6 ) {

                        if (!NetUtil.isIPv6ReservedAddress(bval) ){//check it as v6 address

                            return true;
                        } else {// reserved address
                            if( NetUtil.isIPv6AnyLocalAddress(bval) ) {
                                if( isReleased ||
                                    !IPAddressingModeProp.ipV6ModeValid()||
                                    !IpStacksState.isIPv6Valid() ) {// pause or suspend, any-local-address is modifiable
                                    return true;
                                } else if ( name.equals("device.settings.network.ipv6tftpaddress2") || name.equals(IP6_AltTFTP_Name2) ) {// tftp-server-2 can be any-local-address
                                    return true;
                                }
                            }
                        }
                    }else {
                        // With alternate TFTP off, TFTP addresses pass under DHCPv6, when not
                        // reserved, or when any-local. Other reserved addresses fall through to
                        // the refusal at the end.
                        if(isDHCPEnabled) {// all values are modifiable
                            return true;
                        } else if //  DHCP disabled
                            (!NetUtil.isIPv6ReservedAddress(bval)){
                            return true;// TODO: neighbour-discovery should be handle, regarding duplicate address, 'a' flag ... i.e., same subnet as host ...
                        } else {// reserved address
                            if( NetUtil.isIPv6AnyLocalAddress(bval) ) {
                                return true;
                            }
                        }
                    }
                }

            }
        } else if( !isIPv6Address ) {
            // Clearing is allowed: TFTP 2 may always be set to "", and TFTP 1 only while DHCPv6 is
            // off.
            if(name.equals(IP6_AltTFTP_Name2) && "".equals((String)value)) // reset
                return true;
            else if (name.equals(IP6_AltTFTP_Name1) && !isDHCPEnabled && "".equals((String)value) ){ // reset
               return true;
            }
            notice(""+(String)value+" is not one valid ipv6 address");
            change.setValidateError(PhraseTags.getPhraseText(987));
            return false;
        } else {
            // A value that did not convert but is still accepted as an IPv6 address passes without
            // further checks.
            return true;
        }

        // Every path that reached no acceptance above ends here with phrase 987.
        change.setValidateError(PhraseTags.getPhraseText(987));
        return false;
    } // end of isIPv6AddressValid

	/*
	 * <font color="red"><b>The mediator class for the following setup screens: </b></font><br>
	 * <ul>
	 * <li><font color="green">IPv6 Setting. </font></li>
	 * <li><font color="green">IPv4 Setting (WLAN Profile). </font></li>
	 * <li><font color="green">IPv6 Setting (WLAN Profile). </font></li>
	 * <li><font color="green">WEP key 1~4 (WLAN profile)</font></li>
	 * </ul>
	 */

    
    /**
     * Validation and provisional.
     * 
     * @param fieldName
     *            the field name.
     * 
     * @return empty string if there's no error, otherwise there's an error.
     */
    public final String canCommit(String fieldName) {
        
        // Both ignore flags start from 0 on every call. Only the branch for the page being checked
        // may raise them again.
        ignoreUIUpdateFromInfra = 0;
        ignoreDhcpUpdateFromInfra = 0;

        if ("WlanIPv4Setting".equals(fieldName))
        {
            // WLAN IPv4 page. It collects the effective values, drops pending values the DHCP
            // setting would overrule, checks the static set and commits the remaining fields.
            String provTFTPServerName = "";
            String provAltTFTPServerName = "";
            
            String errStr = "";

            int deviceAccessMode ;

            // Only access modes 2 and 3 are compared below, and they refuse a static setup with no
            // gateway.
            deviceAccessMode = EdgeUtilities.getDeviceAccessMode();
            
            PropertyManagerServices pMgr2 = SystemManager.getPropertyManager();

            //get dhcp enabled flag
            BooleanProperty httpDHCPPropertyProf = (BooleanProperty)pMgr2.
                                    getProperty( WlanConstants.WLAN_DHCP_ENABLE[profileIndex]);
            boolean isDhcpEnabled =  false;

            if (httpDHCPPropertyProf.getProvisionalIF().hasProvisionalValue())
            {
                // A pending DHCP value that differs from the stored one raises the ignore flag. A
                // pending value equal to the stored one is dropped and listeners notified, so an
                // untouched checkbox does not count as a change.
                isDhcpEnabled = 
                    ((Boolean)httpDHCPPropertyProf.getProvisionalIF().
                        getProvisionalValue()).booleanValue();
                //the value is changed
                if (isDhcpEnabled != httpDHCPPropertyProf.getValue())
                {
                    ignoreDhcpUpdateFromInfra = 1;
                } else {
                    httpDHCPPropertyProf.getProvisionalIF().revertProvisionalValue();
                    httpDHCPPropertyProf.notifyChanged();
                }
            }
            else
            {
                isDhcpEnabled = httpDHCPPropertyProf.getValue();
            }

            int newDefaultGateway = 0;
            StringProperty httpGatewayPropertyProf = (StringProperty)
                                pMgr2.getProperty(WlanConstants.WLAN_DEFAULT_GATEWAY_1[profileIndex]);
            if (httpGatewayPropertyProf.getProvisionalIF().hasProvisionalValue()
                && !isDhcpEnabled)
            {
                // Typed gateway, DNS, mask and host values count only with DHCP off. With DHCP on
                // the stored value is used and any pending one is reverted with notification; for
                // example, a gateway typed before ticking DHCP is thrown away.
                newDefaultGateway = NetUtil.dottedIpToInt(
                (String)httpGatewayPropertyProf.getProvisionalIF().getProvisionalValue());
            }
            else
            {
                newDefaultGateway = NetUtil.dottedIpToInt(
                                httpGatewayPropertyProf.getValue());
                httpGatewayPropertyProf.getProvisionalIF().revertProvisionalValue();
                httpGatewayPropertyProf.notifyChanged();
            }
            
            int newDns1 = 0; 
            StringProperty httpDns1PropertyProf = (StringProperty) 
                                pMgr2.getProperty(WlanConstants.WLAN_DNS_SERVER_1[profileIndex]);
            if (httpDns1PropertyProf.getProvisionalIF().hasProvisionalValue() 
                && !isDhcpEnabled)
            {
                newDns1 = NetUtil.dottedIpToInt(
                (String)httpDns1PropertyProf.getProvisionalIF().getProvisionalValue());
            }
            else
            {
                newDns1 = NetUtil.dottedIpToInt(
                                httpDns1PropertyProf.getValue());
                httpDns1PropertyProf.getProvisionalIF().revertProvisionalValue();
                httpDns1PropertyProf.notifyChanged();
            }
            int newDns2 = 0;
            StringProperty httpDns2PropertyProf = (StringProperty) 
                                pMgr2.getProperty(WlanConstants.WLAN_DNS_SERVER_2[profileIndex]);
            if (httpDns2PropertyProf.getProvisionalIF().hasProvisionalValue()
                && !isDhcpEnabled)
            {
                newDns2 = NetUtil.dottedIpToInt(
                    (String)httpDns2PropertyProf.getProvisionalIF().getProvisionalValue());
            }
            else
            {
                newDns2 = NetUtil.dottedIpToInt(
                                httpDns2PropertyProf.getValue());

                httpDns2PropertyProf.getProvisionalIF().revertProvisionalValue();
                httpDns2PropertyProf.notifyChanged();
            }

            int newDns3 = 0; 
            StringProperty httpDns3PropertyProf = (StringProperty) 
                       pMgr2.getProperty(WlanConstants.WLAN_DNS_SERVER_3[profileIndex]);
            if (httpDns3PropertyProf.getProvisionalIF().hasProvisionalValue()
                && !isDhcpEnabled)
            {
                newDns3 = NetUtil.dottedIpToInt(
                (String)httpDns3PropertyProf.getProvisionalIF().getProvisionalValue());
            }
            else
            {
                newDns3 = NetUtil.dottedIpToInt(
                httpDns3PropertyProf.getValue());
                httpDns3PropertyProf.getProvisionalIF().revertProvisionalValue();
                httpDns3PropertyProf.notifyChanged();
            }
            
            int newIpv4SubnetMask =0; 
            StringProperty httpIpv4SubnetMask = (StringProperty) 
                        pMgr2.getProperty(WlanConstants.WLAN_SUBNET_MASK[profileIndex]);
            if (httpIpv4SubnetMask.getProvisionalIF().hasProvisionalValue()
                && !isDhcpEnabled)
            {
                newIpv4SubnetMask = NetUtil.dottedIpToInt(
                                (String)httpIpv4SubnetMask.getProvisionalIF().getProvisionalValue());
            }else
            {
                newIpv4SubnetMask = NetUtil.dottedIpToInt(httpIpv4SubnetMask.getValue());
                httpIpv4SubnetMask.getProvisionalIF().revertProvisionalValue();
                httpIpv4SubnetMask.notifyChanged();
            }

            int newIpv4Addr = 0;
            StringProperty httpIpv4AddrPropertyProf = (StringProperty) 
                                pMgr2.getProperty(WlanConstants.WLAN_HOST_IP[profileIndex]);
            if (httpIpv4AddrPropertyProf.getProvisionalIF().hasProvisionalValue() && !isDhcpEnabled)
            {
                newIpv4Addr = NetUtil.dottedIpToInt(
                    (String)httpIpv4AddrPropertyProf.getProvisionalIF().getProvisionalValue());
            }
            else
            {
                newIpv4Addr = NetUtil.dottedIpToInt(
                                httpIpv4AddrPropertyProf.getValue());
                httpIpv4AddrPropertyProf.getProvisionalIF().revertProvisionalValue();
                httpIpv4AddrPropertyProf.notifyChanged();
            }
            
            //get alternate tftp flag
            boolean isAltTftpEnabled;
            
            // Read but not reverted, because alternate TFTP is committed or re-committed further
            // down.
            BooleanProperty AltTFTPProperty = (BooleanProperty)pMgr2.getProperty(
                                                 WlanConstants.WLAN_ALT_TFTP[profileIndex]);
            if (AltTFTPProperty.getProvisionalIF().hasProvisionalValue()) 
            {
                isAltTftpEnabled = ((Boolean)AltTFTPProperty.getProvisionalIF().
                                         getProvisionalValue()).booleanValue();
            } 
            else 
            {
                isAltTftpEnabled = AltTFTPProperty.getValue(); 
            }
            

            int newTFTP1 = 0;
            StringProperty provTFTPServerNameProp1Prof = (StringProperty) 
                        pMgr2.getProperty(WlanConstants.WLAN_TFTP1_ADDRESS[profileIndex]);
            if (provTFTPServerNameProp1Prof.getProvisionalIF().hasProvisionalValue()) 
            {
                // A pending TFTP address is kept unless it differs from the stored one while DHCP
                // is on and alternate TFTP is off. In that case DHCP supplies the servers, so the
                // edit is reverted and the stored address used.
                provTFTPServerName = (String)provTFTPServerNameProp1Prof.getProvisionalIF().
                                             getProvisionalValue();

                if (!provTFTPServerName.equals(provTFTPServerNameProp1Prof.getValue())
                     && isDhcpEnabled && !isAltTftpEnabled) 
                {
                    provTFTPServerNameProp1Prof.getProvisionalIF().revertProvisionalValue();
                    provTFTPServerNameProp1Prof.notifyChanged();
                    newTFTP1 = NetUtil.dottedIpToInt(provTFTPServerNameProp1Prof.getValue());
                } else 
                {
                    newTFTP1 = NetUtil.dottedIpToInt(provTFTPServerName);
                }
            } 
            else 
            {
                newTFTP1 = NetUtil.dottedIpToInt(provTFTPServerNameProp1Prof.getValue());
            }

            int newTFTP2 = 0; 
            StringProperty provTFTPServerNameProp2Prof = (StringProperty) 
                        pMgr2.getProperty(WlanConstants.WLAN_TFTP2_ADDRESS[profileIndex]);
            if (provTFTPServerNameProp2Prof.getProvisionalIF().hasProvisionalValue()) 
            {
                provAltTFTPServerName = (String)provTFTPServerNameProp2Prof.
                                        getProvisionalIF().getProvisionalValue();
                // Same rule for TFTP server 2.
                if (!provAltTFTPServerName.equals(provTFTPServerNameProp2Prof.getValue()) 
                    && isDhcpEnabled && !isAltTftpEnabled) 
                {
                    provTFTPServerNameProp2Prof.getProvisionalIF().revertProvisionalValue();
                    provTFTPServerNameProp2Prof.notifyChanged();
                    newTFTP2 = NetUtil.dottedIpToInt(provTFTPServerNameProp2Prof.getValue());
                } 
                else 
                {
                    newTFTP2 = NetUtil.dottedIpToInt(provAltTFTPServerName);
                }
            } 
            else 
            {
                newTFTP2 = NetUtil.dottedIpToInt(provTFTPServerNameProp2Prof.getValue());
            }
             
            //get dhcp release flag
            BooleanProperty httpDHCPReleasePropertyProf = (BooleanProperty)pMgr2.getProperty( 
                                                          WlanConstants.WLAN_DHCP_RELEASED[profileIndex]);
            boolean isDHCPreleaseEnabled =  false;

            if (httpDHCPReleasePropertyProf.getProvisionalIF().hasProvisionalValue())
            {
                isDHCPreleaseEnabled = 
                 ((Boolean)httpDHCPReleasePropertyProf.getProvisionalIF().getProvisionalValue()).booleanValue();
                // An unchanged pending release flag is dropped like the DHCP flag above.
                if (isDHCPreleaseEnabled == httpDHCPReleasePropertyProf.getValue())
                {
                    httpDHCPReleasePropertyProf.getProvisionalIF().revertProvisionalValue();
                    httpDHCPReleasePropertyProf.notifyChanged();

                }
            }
            else
            {
                 httpDHCPReleasePropertyProf.getValue();
            }
              
            if  (!isDhcpEnabled) 
            {
            
                // Static setup checks, first failure wins: address 0 gives phrase 419 and mask 0
                // gives phrase 418.
                if (newIpv4Addr == 0) 
                {
                    errStr = PhraseTags.getPhraseText(419);
                    return errStr;
                } 
                else if (newIpv4SubnetMask == 0) 
                {
                    errStr = PhraseTags.getPhraseText(418);
                    return errStr;
                } 
                else if (newIpv4SubnetMask == 0 && newDefaultGateway != 0) 
                {
                    errStr = PhraseTags.getPhraseText(418);
                    return errStr;
                } 
                else if ((newIpv4Addr & ~newIpv4SubnetMask) ==
                    (NetUtil.dottedIpToInt("255.255.255.255") & ~newIpv4SubnetMask)) 
                {
                    errStr = PhraseTags.getPhraseText(418);
                    return errStr;
                } 
                else if ((newIpv4Addr & ~newIpv4SubnetMask) == 0) 
                {
                    errStr = PhraseTags.getPhraseText(418);
                    return errStr;
                }                 
                // The DNS, TFTP and access-mode checks below run only without a gateway: the
                // servers must then be in the phone's subnet, and access modes 2 and 3 are refused.
                else if (newDefaultGateway != 0) 
                {
                    if ((newIpv4Addr & newIpv4SubnetMask) != (newDefaultGateway & newIpv4SubnetMask)) 
                    {
                        errStr = PhraseTags.getPhraseText(400);
                        return errStr;
                    }
                } 
                else if (newDns1 != 0 && newDns1 != -1 && ((newIpv4Addr & newIpv4SubnetMask) 
                    != (newDns1 & newIpv4SubnetMask))) 
                {
                    // DNS and TFTP servers set to 0 or -1 are skipped. Any other server outside
                    // the host's subnet gives phrase 401.
                    errStr = PhraseTags.getPhraseText(401);
                    return errStr;
                } 
                else if (newDns2 != 0 && newDns2 != -1 && ((newIpv4Addr & newIpv4SubnetMask) 
                    != (newDns2 & newIpv4SubnetMask))) 
                {
                    errStr = PhraseTags.getPhraseText(401);
                    return errStr;
                } 
                else if (newDns3 != 0 && newDns3 != -1 && ((newIpv4Addr & newIpv4SubnetMask) 
                    != (newDns3 & newIpv4SubnetMask))) 
                {
                    errStr = PhraseTags.getPhraseText(401);
                    return errStr;
                } 
                else if (newTFTP1 != 0 && newTFTP1 != -1 && ((newIpv4Addr & newIpv4SubnetMask) 
                    != (newTFTP1 & newIpv4SubnetMask))) 
                {
                    errStr = PhraseTags.getPhraseText(401);
                    return errStr;
                }

                else if (newTFTP2 != 0 && newTFTP2 != -1 && ((newIpv4Addr & newIpv4SubnetMask) 
                    != (newTFTP2 & newIpv4SubnetMask))) 
                {
                    errStr = PhraseTags.getPhraseText(401);
                    return errStr;
                }
               
                else if (deviceAccessMode == 2 ||
                         deviceAccessMode == 3) 
                {
                    errStr = PhraseTags.getPhraseText(401);
                    return errStr;
                }          
                 
                 // Runs only when the page was reported modified. Each field without a pending
                 // value is marked changed and committed from its stored value; fields with a
                 // pending value are not touched here.
                 if (isModified(fieldName)) 
                 {
                      if (!httpIpv4AddrPropertyProf.getProvisionalIF().
                            hasProvisionalValue()) 
                      {    
                         httpIpv4AddrPropertyProf.setPropertyChanged();
                         httpIpv4AddrPropertyProf.commit();
                      }
                      if (!httpGatewayPropertyProf.getProvisionalIF().hasProvisionalValue())
                      {
                          httpGatewayPropertyProf.setPropertyChanged();
                          httpGatewayPropertyProf.commit();
                      }

                      if (!httpIpv4SubnetMask.getProvisionalIF().hasProvisionalValue())  
                      {
                          httpIpv4SubnetMask.setPropertyChanged();
                          httpIpv4SubnetMask.commit();
                      }
      
                      if (!httpDns1PropertyProf.getProvisionalIF().hasProvisionalValue())  
                      {
                          httpDns1PropertyProf.setPropertyChanged();
                          httpDns1PropertyProf.commit();
                      }
              
                      if (!httpDns2PropertyProf.getProvisionalIF().hasProvisionalValue() )
                      {
                          httpDns2PropertyProf.setPropertyChanged();
                          httpDns2PropertyProf.commit();
                      }
      
                      if (!httpDns3PropertyProf.getProvisionalIF().hasProvisionalValue()) 
                      {
                          httpDns3PropertyProf.setPropertyChanged();
                          httpDns3PropertyProf.commit();
                      }

                      // A pending alternate TFTP value is committed directly here.
                      if (AltTFTPProperty.getProvisionalIF().hasProvisionalValue())
                      {

                           AltTFTPProperty.getProvisionalIF().commitProvisionalValue();
                      }

                      if ((AltTFTPProperty.getProvisionalIF().
                             hasProvisionalValue() && isAltTftpEnabled) || 
                          (httpDHCPPropertyProf.getProvisionalIF().
                              hasProvisionalValue() && !isDhcpEnabled)) 
                      {
                          if (AltTFTPProperty.getProvisionalIF().hasProvisionalValue() && isAltTftpEnabled) 
                          {
                              debugtrace("[canCommit] WLAN alternate-tftp changed to true");
                          }
                          if (httpDHCPPropertyProf.getProvisionalIF().hasProvisionalValue() && !isDhcpEnabled) 
                          {
                              debugtrace("[canCommit] WLAN dhcp changed to disabled");
                          }
                          // Commits the profile's non-empty WLAN TFTP addresses that have no
                          // pending value.
                          setTftpsChanged(true);
                      }
                 }
                 // The static path returns here, so onCanCommit is not called for it.
                 return "";
            } 
            else 
            {
                // With DHCP on and alternate TFTP chosen, an empty server 1 gives phrase 399.
                if ((newTFTP1 == 0) && (isAltTftpEnabled))
                {
                    errStr = PhraseTags.getPhraseText(399);
                    return errStr;
                } 
                else if (httpDHCPPropertyProf.getProvisionalIF().hasProvisionalValue() &&
                         !AltTFTPProperty.getProvisionalIF().hasProvisionalValue()) 
                {
                    //dhcp is enabled and user don't change the alternate-tftp. treat alternate-tftp as are being changed
                    debugtrace("[canCommit] WLAN dhcp enabled without change of alternate-tftp");
                    // A DHCP change with no alternate TFTP edit re-commits the stored alternate
                    // TFTP value.
                    AltTFTPProperty.setPropertyChanged();
                    AltTFTPProperty.commit();
                }    
                else if (AltTFTPProperty.getProvisionalIF().hasProvisionalValue() &&
                         isAltTftpEnabled) 
                {
                    debugtrace("[canCommit] WLAN alternate-tftp changed to true without dhcp-change");
                    // Turning alternate TFTP on without a DHCP change commits the stored TFTP
                    // addresses.
                    setTftpsChanged(true);
                }
            }
        } 
        else if (fieldName.equals(
                            PhraseTags.getPhraseText(3727)))
        {
              // WEP key pages are identified by localized phrase texts 3727 to 3730, one per key.
              // A page passes when its key validates.
              String strErrorMsg = canCommitWlanWepKeys(WEP_KEY1_TYPE);
              if (!strErrorMsg.equals(""))
              {
                  return strErrorMsg;
              }
        }
        else if (fieldName.equals(PhraseTags.getPhraseText(3728)))
        {
            String strErrorMsg = canCommitWlanWepKeys(WEP_KEY2_TYPE);
            if (!strErrorMsg.equals(""))
            {
                return strErrorMsg;
            }
        }
        else if (fieldName.equals(PhraseTags.getPhraseText(3729)))
        {
            String strErrorMsg = canCommitWlanWepKeys(WEP_KEY3_TYPE);
            if (!strErrorMsg.equals(""))
            {
                return strErrorMsg;
            }
        }
        else if (fieldName.equals(PhraseTags.getPhraseText(3730)))
        {
            String strErrorMsg = canCommitWlanWepKeys(WEP_KEY4_TYPE);
            if (!strErrorMsg.equals(""))
            {
                return strErrorMsg;
            }
        }
        else if ("IPv6Setting".equals(fieldName) || "WlanIPv6Setting".equals(fieldName))
        {
            // Wired or WLAN IPv6 page. Both share this branch, and the flag below picks wired
            // properties or the current profile's WLAN properties.
            String errStr = "";
            boolean isWlanIPv6 = false;

            // is Wlan Profile IPv6 or not
            isWlanIPv6 = ("WlanIPv6Setting".equals(fieldName))? true: false;

            boolean isIPv6DHCPEnabled;
            boolean isReleaseOption;
            boolean isAltTftpMode;
            byte[] pcHostIp;

            PropertyManagerServices propMgr = SystemManager.getPropertyManager();

            // DHCPv6 enabled flag
            BooleanProperty ipv6DhcpProperty;
            if (isWlanIPv6)
            {
                ipv6DhcpProperty = (BooleanProperty)propMgr.getProperty(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex]);
            }
            else
            {
                ipv6DhcpProperty = (BooleanProperty)propMgr.getProperty("device.settings.network.ipv6dhcpenabled");
            }
            // DHCPv6 prefers the pending value, like every flag in this branch.
            if (ipv6DhcpProperty.getProvisionalIF().hasProvisionalValue())
            {
                isIPv6DHCPEnabled = ((Boolean)ipv6DhcpProperty.getProvisionalIF().
                                     getProvisionalValue()).booleanValue();
            }
            else
            {
                isIPv6DHCPEnabled = ipv6DhcpProperty.getValue();
            }

            if (!isIPv6DHCPEnabled)
            {
                if ("IPv6Setting".equals(fieldName))
                {
                    debugtrace("make phone-UI to ignore Wired-IPv6@ update from infra");
                    // A static IPv6 page sets the ignore flag so isIPv6AddressValid refuses later
                    // host-address changes for that interface; the next canCommit clears it.
                    ignoreUIUpdateFromInfra = 3;
                }
                else if ("WlanIPv6Setting".equals(fieldName))
                {
                    debugtrace("make phone-UI to ignore Wireless-IPv6@ update from infra");
                    ignoreUIUpdateFromInfra = 4;
                }
            }

            boolean isChangedIPv6DHCPEnabled = false;
            // An unchanged pending value is reverted and listeners notified, so only a real DHCPv6
            // change is committed below.
            if (isIPv6DHCPEnabled != ipv6DhcpProperty.getValue())
            {
                isChangedIPv6DHCPEnabled = true;
            }
            else
            {
                ipv6DhcpProperty.getProvisionalIF().revertProvisionalValue();
                ipv6DhcpProperty.notifyChanged();
            }

            // DHCPv6 address released flag
            BooleanProperty httpDHCPReleasePropertyProf;
            if (isWlanIPv6)
            {
                httpDHCPReleasePropertyProf = (BooleanProperty)propMgr.getProperty( 
                                                      WlanConstants.WLAN_IPV6_DHCP_RELEASED[profileIndex]);
            }
            else
            {
                httpDHCPReleasePropertyProf = (BooleanProperty)propMgr.getProperty(
                                               "device.settings.network.ipv6dhcpaddressreleased");
            }
            if (httpDHCPReleasePropertyProf.getProvisionalIF().hasProvisionalValue())
            {
                isReleaseOption = 
                    ((Boolean)
                        httpDHCPReleasePropertyProf.getProvisionalIF().
                        getProvisionalValue()).booleanValue();
            }
            else
            {
                isReleaseOption = httpDHCPReleasePropertyProf.getValue();
            }

            boolean isChangedIPv6AddrReleaseEnabled = false;
            // Same treatment for the release flag.
            if (isReleaseOption != httpDHCPReleasePropertyProf.getValue())
            {
                isChangedIPv6AddrReleaseEnabled = true;
            }
            else
            {
                httpDHCPReleasePropertyProf.getProvisionalIF().revertProvisionalValue();
                httpDHCPReleasePropertyProf.notifyChanged();
            }
            
            // Alternate TFTP flag
            BooleanProperty altTftpModeProperty;
            if (isWlanIPv6)
            {
                altTftpModeProperty = (BooleanProperty)propMgr.getProperty(WlanConstants.WLAN_IPV6_ALT_TFTP[profileIndex]);
            }
            else
            {
                altTftpModeProperty = (BooleanProperty)propMgr.getProperty("device.settings.network.ipv6alternatetftp");
            }
            if (altTftpModeProperty.getProvisionalIF().hasProvisionalValue())
            {
                isAltTftpMode = ((Boolean)altTftpModeProperty.getProvisionalIF().
                                 getProvisionalValue()).booleanValue();
            }
            else
            {
                isAltTftpMode = altTftpModeProperty.getValue();
                // With no pending alternate TFTP value, a stored true under DHCPv6 is marked
                // changed and committed again.
                if (isAltTftpMode && isIPv6DHCPEnabled)
                {
                    altTftpModeProperty.setPropertyChanged();
                    altTftpModeProperty.commit();
                }
            }
            boolean isChangedAltTftpModeProperty  =  false;
            // An unchanged pending alternate TFTP value is reverted like the flags above.
            if (isAltTftpMode != altTftpModeProperty.getValue())
            {
                isChangedAltTftpModeProperty = true;
            }
            else
            {
                altTftpModeProperty.getProvisionalIF().revertProvisionalValue();
                altTftpModeProperty.notifyChanged();
            }

            // Host IPv6 address
            StringProperty hostIPv6AddressProperty;
            if (isWlanIPv6)
            {
                hostIPv6AddressProperty = (StringProperty)propMgr.getProperty(WlanConstants.WLAN_IPV6_HOST_IP[profileIndex]);
            }
            else
            {
                hostIPv6AddressProperty = (StringProperty)propMgr.getProperty("device.settings.network.ipv6hostipaddress");
            }
            String strTempIp = hostIPv6AddressProperty.getValue();
            // Typed host, prefix, router and DNS values count only with DHCPv6 off. Otherwise the
            // stored value is used and the pending one reverted.
            if (hostIPv6AddressProperty.getProvisionalIF().hasProvisionalValue()
                && !isIPv6DHCPEnabled)
            {
                strTempIp = (String)hostIPv6AddressProperty.getProvisionalIF().getProvisionalValue();
                pcHostIp = IpAddress.textToNumericFormatV6(strTempIp);

            }
            else
            {
                strTempIp = hostIPv6AddressProperty.getValue();
                pcHostIp = IpAddress.textToNumericFormatV6(strTempIp);
                hostIPv6AddressProperty.getProvisionalIF().revertProvisionalValue();
                hostIPv6AddressProperty.notifyChanged();
            }

            // Prefix Length.  validate to fall in [1,128] later
            IntegerProperty prefixProperty;
            if (isWlanIPv6)
            {
                prefixProperty = (IntegerProperty)propMgr.getProperty(WlanConstants.WLAN_IPV6_PREFIX_LENGTH[profileIndex]);
            }
            else
            {
                prefixProperty = (IntegerProperty)propMgr.getProperty("device.settings.network.ipv6prefixlength");
            }
            int pcPrefixLength;
            // The prefix length is kept as an int so the 1..128 range check below can use it
            // directly.
            if (prefixProperty.getProvisionalIF().hasProvisionalValue() && !isIPv6DHCPEnabled)
            {
                pcPrefixLength =
                    ((Integer)prefixProperty.getProvisionalIF().
                     getProvisionalValue()).intValue();
            }
            else
            {
                pcPrefixLength = prefixProperty.getValue();
                prefixProperty.getProvisionalIF().revertProvisionalValue();
                prefixProperty.notifyChanged();
            }

            // Gateway-1
            StringProperty pcDefaultGwProperty;
            if (isWlanIPv6)
            {
                pcDefaultGwProperty = (StringProperty)propMgr.getProperty(WlanConstants.WLAN_IPV6_DEFAULT_GW_1[profileIndex]);
            }
            else
            {
                pcDefaultGwProperty = (StringProperty)propMgr.getProperty("device.settings.network.ipv6defaultgateway1");
            }
            String strGw6 = pcDefaultGwProperty.getValue();
            byte[] pcDefaultGw;
            if (pcDefaultGwProperty.getProvisionalIF().hasProvisionalValue()
                && !isIPv6DHCPEnabled)
            {
                strGw6 = (String)pcDefaultGwProperty.getProvisionalIF().getProvisionalValue();
                pcDefaultGw = IpAddress.textToNumericFormatV6(strGw6);
            }
            else
            {
                strGw6 = pcDefaultGwProperty.getValue();
                pcDefaultGw = IpAddress.textToNumericFormatV6(strGw6);
                pcDefaultGwProperty.getProvisionalIF().revertProvisionalValue();
                pcDefaultGwProperty.notifyChanged();
            }

            // DNS Server-1
            StringProperty pcDns1Property;
            if (isWlanIPv6)
            {
                pcDns1Property = (StringProperty)propMgr.getProperty(WlanConstants.WLAN_IPV6_DNS_SERVER_1[profileIndex]);
            }
            else
            {
                pcDns1Property = (StringProperty)propMgr.getProperty("device.settings.network.ipv6dnsserver1");
            }
            String strDns16 = pcDns1Property.getValue();
            byte[] pcDns1;
            if (pcDns1Property.getProvisionalIF().hasProvisionalValue()
                && !isIPv6DHCPEnabled)
            {
                strDns16 = (String)pcDns1Property.getProvisionalIF().getProvisionalValue();
                pcDns1 = IpAddress.textToNumericFormatV6(strDns16);
            }
            else
            {
                strDns16 = pcDns1Property.getValue();
                pcDns1 = IpAddress.textToNumericFormatV6(strDns16);
                pcDns1Property.getProvisionalIF().revertProvisionalValue();
                pcDns1Property.notifyChanged();
            }

            // DNS Server-2
            StringProperty pcDns2Property;
            if (isWlanIPv6)
            {
                pcDns2Property = (StringProperty)propMgr.getProperty(WlanConstants.WLAN_IPV6_DNS_SERVER_2[profileIndex]);
            }
            else
            {
                pcDns2Property = (StringProperty)propMgr.getProperty("device.settings.network.ipv6dnsserver2");
            }
            String strDns26 = pcDns2Property.getValue();
            byte[] pcDns2;
            if (pcDns2Property.getProvisionalIF().hasProvisionalValue()
                && !isIPv6DHCPEnabled)
            {
                strDns26 = (String)pcDns2Property.getProvisionalIF().getProvisionalValue();
                pcDns2 = IpAddress.textToNumericFormatV6(strDns26);
            }
            else
            {
                strDns26 = pcDns2Property.getValue();
                pcDns2 = IpAddress.textToNumericFormatV6(strDns26);
                pcDns2Property.getProvisionalIF().revertProvisionalValue();
                pcDns2Property.notifyChanged();
            }

            // Tftp name-1
            StringProperty provTftpName1Property;
            if (isWlanIPv6)
            {
                provTftpName1Property = (StringProperty)propMgr.getProperty(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[profileIndex]);
            }
            else
            {
                provTftpName1Property = (StringProperty)propMgr.getProperty("device.settings.network.ipv6tftpaddress1");
            }
            // The stored TFTP address is parsed once, to compare with a pending edit and to fall
            // back on.
            byte[] tftp1IPv6Address = IpAddress.textToNumericFormatV6(provTftpName1Property.getValue());
            String strTFTP16 = provTftpName1Property.getValue();
            byte[] pcTFTP16;
            boolean isChangedTFTP1 = false;
            if (provTftpName1Property.getProvisionalIF().hasProvisionalValue())
            {
                strTFTP16 =
                    (String)provTftpName1Property.getProvisionalIF().
                    getProvisionalValue();
                // Under DHCPv6 without alternate TFTP, an edited server address is dropped and the
                // stored one used.
                if (!strTFTP16.equals(provTftpName1Property.getValue()) && isIPv6DHCPEnabled && !isAltTftpMode)
                {
                    //DHCPv6 in use and Alt-TFTP not used, do not change TFTP value
                    provTftpName1Property.getProvisionalIF().revertProvisionalValue();
                    provTftpName1Property.notifyChanged();
                    pcTFTP16 = tftp1IPv6Address;
                }
                else
                {
                    // are being changed
                    pcTFTP16 = IpAddress.textToNumericFormatV6(strTFTP16);
                    // A kept edit counts as changed only when its bytes differ from the stored
                    // address, so "::1" and "0:0:0:0:0:0:0:1" count as the same address if both
                    // convert to the same bytes.
                    isChangedTFTP1 = !isEqual(pcTFTP16, tftp1IPv6Address);
                }
            }
            else
            {
                pcTFTP16 = tftp1IPv6Address;
            }
            
            // Tftp name-2
            StringProperty provTftpName2Property;
            if (isWlanIPv6)
            {
                provTftpName2Property = (StringProperty)propMgr.getProperty(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[profileIndex]);
            }
            else
            {
                provTftpName2Property = (StringProperty)propMgr.getProperty("device.settings.network.ipv6tftpaddress2");
            }  
            String strTFTP26 = provTftpName2Property.getValue();
            byte[] tftp2IPv6Address = IpAddress.textToNumericFormatV6(provTftpName2Property.getValue());
            byte[] pcTFTP26;
            boolean isChangedTFTP2 = false;
            if (provTftpName2Property.getProvisionalIF().hasProvisionalValue())
            {
                strTFTP26 =
                    (String)provTftpName2Property.getProvisionalIF().
                    getProvisionalValue();
                if (!strTFTP26.equals(provTftpName2Property.getValue()) && isIPv6DHCPEnabled && !isAltTftpMode)
                {
                    //DHCPv6 in use and Alt-TFTP not used, do not change TFTP value
                    provTftpName2Property.getProvisionalIF().revertProvisionalValue();
                    provTftpName2Property.notifyChanged();
                    pcTFTP26 = tftp2IPv6Address;
                }
                else
                {
                    // are being changed
                    pcTFTP26 = IpAddress.textToNumericFormatV6(strTFTP26);
                    isChangedTFTP2 = !isEqual(pcTFTP26, tftp2IPv6Address);
                }
            }
            else
            {
                pcTFTP26 = tftp2IPv6Address;
            }

            // validate host address, prefix length and TFTP servers
            if (!isIPv6DHCPEnabled)
            {
                // Static setup checks, first failure wins: a missing or any-local host address
                // gives phrase 987, a prefix outside 1..128 gives phrase 988, and no usable TFTP
                // server gives phrase 399.
                if (pcHostIp == null ||  NetUtil.isIPv6AnyLocalAddress(pcHostIp))
                {
                    errStr = PhraseTags.getPhraseText(987);
                    return errStr;
                }
                else if (pcPrefixLength <= 0 || pcPrefixLength > 128)
                {
                    errStr = PhraseTags.getPhraseText(988);
                    return errStr;
                }
                else if (pcTFTP16 == null && pcTFTP26 == null)
                {
                    errStr = PhraseTags.getPhraseText(399);
                    return errStr;
                }
            }

            // Read only for the log line below.
            IPAddressingModeProperty ipamProperty = (IPAddressingModeProperty)Property.getProperty(
                                                     "device.settings.config.ipaddressingmode");
            IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty)SystemManager.getPropertyManager()
                                                     .getProperty("device.settings.network.ipstacksstate");

            // Build a message for logging
            StringBuffer sb = new StringBuffer();
                       
            // Builds one trace line holding every effective value and change flag used by this
            // branch.
            sb.append("is-modified?");
            sb.append(isModified(fieldName));
            sb.append(", ");
            sb.append("\"DHCPv6 Enabled\" changed? ");
            sb.append(isChangedIPv6DHCPEnabled);
            sb.append(", ");
            sb.append("\"DHCPv6 Enabled\":");
            sb.append(isIPv6DHCPEnabled);
            sb.append(", ");
            sb.append("IPv6 Address:");
            sb.append(strTempIp);
            sb.append(", ");
            sb.append("IPv6 Prefix Length:");
            sb.append(pcPrefixLength);
            sb.append(", ");
            sb.append("IPv6 Default Router 1:");
            sb.append(strGw6);
            sb.append(", ");
            sb.append("IPv6 DNS Server 1:");
            sb.append(strDns16);
            sb.append(", ");
            sb.append("IPv6 DNS Server 2:");
            sb.append(strDns26);
            sb.append(", ");
            sb.append("\"IPv6 Alternate TFTP\" changed?");
            sb.append(isChangedAltTftpModeProperty);
            sb.append(", ");
            sb.append("IPv6 Alternate TFTP:");
            sb.append(isAltTftpMode);
            sb.append(", ");
            sb.append("IPv6 TFTP Server 1:");
            sb.append(strTFTP16);
            sb.append(", ");
            sb.append("IPv6 TFTP Server 2:");
            sb.append(strTFTP26);
            sb.append(", ");
            sb.append("\"IPv6 Address Released\" changed?");
            sb.append(isChangedIPv6AddrReleaseEnabled);
            sb.append(", ");
            sb.append("IPv6 Address Released:");
            sb.append(isReleaseOption);
            sb.append(", ");
            sb.append("ip-addressing-mode:");
            sb.append(ipamProperty.toString(false));
            sb.append(", ");
            sb.append("ipv4-stack-state:");       
            sb.append(ipStacksStateProperty.IPv4StatetoString());     
            sb.append(", ");
            sb.append("ipv6-stack-state:");
            sb.append(ipStacksStateProperty.IPv6StatetoString());
            debugtrace(sb.toString());

            // With alternate TFTP chosen, an any-local server 1 gives phrase 399.
            if (pcTFTP16 != null && NetUtil.isIPv6AnyLocalAddress(pcTFTP16) && isAltTftpMode )
            {
                errStr = PhraseTags.getPhraseText(399);
                return errStr;
            }
                            
            // Only a real DHCPv6 change is committed; unchanged pending values were reverted
            // above.
            if (isChangedIPv6DHCPEnabled)
            {
                ipv6DhcpProperty.getProvisionalIF().commitProvisionalValue();
            }
            
            if (!isIPv6DHCPEnabled) 
            {
                // Turning DHCPv6 off also clears and commits a set release flag and a set
                // alternate TFTP flag.
                if (isReleaseOption) 
                {
                    httpDHCPReleasePropertyProf.getProvisionalIF().setProvisionalValue(new Boolean(false));
                    httpDHCPReleasePropertyProf.getProvisionalIF().commitProvisionalValue();
                }
                
                if (isAltTftpMode)
                {
                    isAltTftpMode = false;
                    altTftpModeProperty.getProvisionalIF().setProvisionalValue(new Boolean(isAltTftpMode));
                    altTftpModeProperty.getProvisionalIF().commitProvisionalValue();
                }
            }

            if (!isIPv6DHCPEnabled)
            {
                // On a modified page with an edit to host, router or prefix, or a DHCPv6 change,
                // each of these three without a pending value is marked changed and committed from
                // its stored value. DNS servers are not included.
                if (isModified(fieldName) && 
                    (hostIPv6AddressProperty.getProvisionalIF().hasProvisionalValue() ||
                        pcDefaultGwProperty.getProvisionalIF().hasProvisionalValue() ||
                        prefixProperty.getProvisionalIF().hasProvisionalValue() ||
                        isChangedIPv6DHCPEnabled))
                {
                    if (!hostIPv6AddressProperty.getProvisionalIF().hasProvisionalValue())
                    {
                        hostIPv6AddressProperty.setPropertyChanged(true);
                        hostIPv6AddressProperty.commit();
                    }
                    if (!pcDefaultGwProperty.getProvisionalIF().hasProvisionalValue())
                    {
                        pcDefaultGwProperty.setPropertyChanged(true);
                        pcDefaultGwProperty.commit();
                    }
                    if (!prefixProperty.getProvisionalIF().hasProvisionalValue())
                    {
                        prefixProperty.setPropertyChanged(true);
                        prefixProperty.commit();
                    }
                }
            } 
            else if (pcTFTP16 == null && pcTFTP26 == null && isAltTftpMode)
            {
               // Under DHCPv6 with alternate TFTP chosen, at least one TFTP server must be
               // present.
               errStr = PhraseTags.getPhraseText(399);
               return errStr;
            }

            // After a DHCPv6 or alternate TFTP change that leaves the servers user-defined, the
            // stored TFTP addresses get matching pending values.
            if ( ( isChangedIPv6DHCPEnabled || isChangedAltTftpModeProperty) && 
                      (!isIPv6DHCPEnabled || isAltTftpMode))
            {
               setIPv6TFTPsChanged(isWlanIPv6);
            }
        }
        // Every branch that does not return early ends in the subclass check.
        return onCanCommit(fieldName);
    }



    /**
     * true acts on the current profile's WLAN TFTP addresses and false on the wired ones. Each
     * non-empty address without a pending value is marked changed and committed from its stored
     * value.
     */
    private void setTftpsChanged(boolean b) {

        if (b) {

            StringProperty property1 = (StringProperty) SystemManager.getPropertyManager().getProperty(

                    WlanConstants.WLAN_TFTP1_ADDRESS[profileIndex]);

            StringProperty property2 = (StringProperty) SystemManager.getPropertyManager().getProperty(

                    WlanConstants.WLAN_TFTP2_ADDRESS[profileIndex]);

            if ((!property1.getValue().equals("")) && (!property1.getProvisionalIF().hasProvisionalValue())) {
                property1.setPropertyChanged();
                property1.commit();
            }

            if ((!property2.getValue().equals("")) && (!property2.getProvisionalIF().hasProvisionalValue())) {
                property2.setPropertyChanged();
                property2.commit();
            }
        } else {

            // Wired Tftp Addresses
            StringProperty property1 = (StringProperty) SystemManager.getPropertyManager().getProperty(

                    "device.settings.network.tftpaddress1");
            StringProperty property2 = (StringProperty) SystemManager.getPropertyManager().getProperty(

                    "device.settings.network.tftpaddress2");

            if ((!property1.getValue().equals("")) && (!property1.getProvisionalIF().hasProvisionalValue())) {
                property1.setPropertyChanged();
                property1.commit();
            }

            if ((!property2.getValue().equals("")) && (!property2.getProvisionalIF().hasProvisionalValue())) {
                property2.setPropertyChanged();
                property2.commit();
            }

        }

    }

    /**
     * Writes "reset=1" into the file that FileSystem maps "resetallfromUI" to, then asks for a
     * reboot. A write failure is printed only, and the reboot request still goes out.
     */
    void factory() {
        String command = "reset=1";
        FileOutputStream fos = null;

        try {
            // createNewFile leaves an existing file in place; the stream then overwrites its
            // content.
            File file = new File(FileSystem.getActualPath("resetallfromUI"));
            file.createNewFile();
            fos = new FileOutputStream(file);
            byte[] bMsg = command.getBytes();
            fos.write(bMsg);
            fos.flush();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {

            try {

                // Closing in finally runs after a failed write too; a close failure is printed
                // only.
                if (fos != null) fos.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).rebootRequest();

    }

    /**
     * Erasing is refused during an active or preserved call or an upgrade download. It needs
     * initialize to have run.
     */
    public final boolean isErasable() {
        return (!anActiveCallIsUnderway() && !anUpgradeIsUnderway());
    }

    /**
     * Handles the network, device configuration and CTL/ITL erase items. It returns a message to
     * show, or falls through to onErase for other items and whenever isFactoryReset is set.
     */
    final String erase(String erasableItemID, String displayId) {

        IpStacksStateProperty ipStacksStateProperty = null;
        IPAddressingModeProperty ipAddressingMode = (IPAddressingModeProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.config.ipaddressingmode");
        BooleanProperty eraseProperty = null;
        String eraseMessage;

        if (erasableItemID.equals("Network") || erasableItemID.equals("IPv4 Configuration") ||
                erasableItemID.equals("IPv6 Configuration")) {
            // A full network erase resets both IP stacks and drops any pending dual-stack
            // transition. Every network erase commits dual-stack mode.
            if (erasableItemID.equals("Network")) {
                ((IpStacksStateProperty)SystemManager.getPropertyManager().
                        getProperty("device.settings.network.ipstacksstate")).setValue(NativePropertyValues.RESET_NETWORK_SETTINGS, NativePropertyValues.RESET_NETWORK_SETTINGS);

                setTransition2DualStackAfterSaveSettings(false);
                setDualStack(false);

            } else {
                setDualStack(false);
            }
            if (erasableItemID.equals("IPv6 Configuration")) {
                eraseProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(

                        "device.settings.network.ipv6eraseconfiguration");
                BooleanProperty dhcp4Property = (BooleanProperty) SystemManager.getPropertyManager().
                        getProperty("device.settings.network.dhcpenabled");
                BooleanProperty dhcpReleased4Property = (BooleanProperty) SystemManager.getPropertyManager().
                        getProperty("device.settings.network.dhcpaddressreleased");
                ipStacksStateProperty = (IpStacksStateProperty)
                        SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
                // Erasing IPv6 restarts IPv4 DHCP quickly when it is on and not released, or marks
                // it disabled when off, but only in a mode where IPv4 is valid.
                if (ipAddressingMode.ipV4ModeValid()) {
                    if (dhcp4Property.getValue()) {
                        if (!dhcpReleased4Property.getValue()) {
                            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                                TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                                        "V6 Erase is Invoked. V4 DHCP is also Restarted");
                            }
                            ipStacksStateProperty.reDhcp(NativePropertyValues.SET_DHCP_FAST, NativePropertyValues.DHCP_NOT_CHANGED);
                        }
                    } else {
                        ipStacksStateProperty.reDhcp(NativePropertyValues.SET_DHCP_DISABLED, NativePropertyValues.DHCP_NOT_CHANGED);
                    }
                }
                eraseMessage = "Erasing IPV6 Network Settings";
            } else if (erasableItemID.equals("IPv4 Configuration")) {
                eraseProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(

                        "device.settings.network.ipv4eraseconfiguration");
                BooleanProperty dhcp6Property = (BooleanProperty) SystemManager.getPropertyManager().
                        getProperty("device.settings.network.ipv6dhcpenabled");
                BooleanProperty dhcpReleased6Property = (BooleanProperty) SystemManager.getPropertyManager().
                        getProperty("device.settings.network.ipv6dhcpaddressreleased");
                ipStacksStateProperty = (IpStacksStateProperty)
                        SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");

                // Erasing IPv4 does the mirror image for DHCPv6.
                if (ipAddressingMode.ipV6ModeValid()) {
                    if (dhcp6Property.getValue()) {
                        if (!dhcpReleased6Property.getValue()) {
                            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                                TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                                        "V4 Erase is Invoked. V6 DHCP is also Restarted ");
                            }
                            ipStacksStateProperty.reDhcp(NativePropertyValues.DHCP_NOT_CHANGED, NativePropertyValues.SET_DHCP_FAST);
                        }
                    } else {
                        ipStacksStateProperty.reDhcp(NativePropertyValues.DHCP_NOT_CHANGED, NativePropertyValues.SET_DHCP_DISABLED);
                    }
                }
                eraseMessage = "Erasing IPV4 Network Settings";
            } else {
                eraseProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.network.eraseconfiguration");
                if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                            "Erasing both V4 and V6 Settings");
                }
                eraseMessage = "Erasing Network Settings";
            }
            // The erase property is pulsed: set true, committed, and then only the local value set
            // back to false.
            eraseProperty.setValue(true);
            notice("to clear network-information");
            eraseProperty.commit();
            eraseProperty.setValue(false);

            // Only the single-family erases commit the stack state whose reDhcp was set above.
            if (!erasableItemID.equals("Network")) {
                if (ipStacksStateProperty != null) {
                    ipStacksStateProperty.commit();
                }
            }

            // Outside a factory reset the message is returned at once; during one the call falls
            // through to onErase.
            if (!isFactoryReset)
                return eraseMessage;

        } else if (erasableItemID.equals("DeviceConfig")) {
            // Deletes the configuration with false, requests a fast DHCP restart and records 519
            // as the last reset cause. A failure to record the cause is printed and ignored.
            if (!isFactoryReset) {
                ((IConfig) SystemManager.getService(IConfig.class).getInterface(IConfig.class)).deleteConfig(false);
                ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).dhcpRequest(
                        ResetService.DhcpOptions.DHCP_FAST);

                try {
                    IntegerProperty ip = (IntegerProperty) IntegerProperty.getProperty("device.status.lastresetcause2");
                    if (ip != null) {
                        ip.setValue(519);
                        ip.commit();
                    }
                } catch (PropertyException e) {
                    System.out.println("Error in setting the property : " + e.toString());
                }
                // The returned message formats the erasing phrase with the item's display id.
                return PhraseTags.ERASING_S.toString(displayId);
            }

        } else if (erasableItemID.equals("CTL") || erasableItemID.equals("ITL")) {
            // The trust list is erased and the security-valid flag set locally, even during a
            // factory reset.
            security.eraseCTL();


            ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.secvalid")).setValue(true);

            if (!isFactoryReset) {
                // A re-DHCP is requested when the device supports it and no VPN is up; otherwise a
                // soft reset is requested.
                if (DeviceNetworkCapabilities.supportsReDHCP() && (!VpnStateProperty.isVpnConnected())) {
                    ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).dhcpRequest(ResetService.DhcpOptions.DHCP_FAST);
                } else {
                    ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).softResetRequest();
                }

                return PhraseTags.getPhraseText(1163);
            }
        }
        // Reached for unknown items and for every known item during a factory reset.
        return onErase(erasableItemID, displayId);
    }

    public void resetNeworkSettings(boolean preserveStaticIp) {
        // Raised before anything else so EdgeUtilities can tell this reset was started on purpose.
        EdgeUtilities.resettingNetwork = true;  // signals that the network is being reset on purpose

        int activeInterface = 0;
        // Interface 0, the wired one, is assumed unless WLAN is supported and the active-interface
        // property exists.
        if (DeviceNetworkCapabilities.supportsWlan() &&
                Property.propertyExists("device.settings.network.activeinterface")) {
            activeInterface = ((IntegerProperty) Property.getProperty(
                    "device.settings.network.activeinterface"))
                    .getValue();
        }

        BooleanProperty dhcpEnableProperty = null;
        BooleanProperty dhcpV6EnableProperty = null;
        if (activeInterface == 0) {
            dhcpEnableProperty = (BooleanProperty) Property.getProperty(
                    "device.settings.network.dhcpenabled");

            dhcpV6EnableProperty = (BooleanProperty) Property.getProperty(
                    "device.settings.network.ipv6dhcpenabled");
        } else {
            dhcpEnableProperty = (BooleanProperty) Property.getProperty(
                    WlanConstants.WLAN_DHCP_ENABLE[profileIndex]);

            dhcpV6EnableProperty = (BooleanProperty) Property.getProperty(
                    WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex]);
        }

        // Only when both DHCP flags of the active interface are off does a preserving reset skip
        // the network erase. For example, static IPv4 with DHCPv6 on still erases.
        if (preserveStaticIp && !dhcpEnableProperty.getValue() && !dhcpV6EnableProperty.getValue()) {
            notice("[resetNeworkSettings ]preserve static ip for ipv4 and ipv6 (i.e. not to reset network)");
        } else {
            notice("[resetNeworkSettings] to reset network settings");
            erase("Network", PhraseTags.getPhraseText(492));
        }

        // The Edge reset, the reset-type marker 4409 and the hard reset run in every case, after
        // any erase.
        EdgeUtilities.resetNetworkSettings();

        notice("[resetNeworkSettings] to reset phone");
        PropertyHelper.createIntegerProperty("device.status.vm.resettype",
                4409, true, false);
        ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).hardResetRequest();
    }

    /**
     * Erases network settings without touching the edge reset flag or requesting a hard reset.
     */
    public final void resetNeworkSettings() {
        erase("Network", PhraseTags.getPhraseText(492));
    }

    /**
     * The message goes in as both texts of the notification.
     */
    public final void showingToastNotification(String message) {
        ((INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class)).startToastNotification(new SLNotification(1, 3000, message, message, 4));
    }
    private void resetWlanSecurity() {
        BooleanProperty bProp = (BooleanProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.wlan.security.reset");
        bProp.setValue(true);
        bProp.commit();
        // The flag is pulsed like the erase properties: committed true, then set back to false
        // locally only.
        bProp.setValue(false); // Only set back local value to false.
    }

    public void resetSecurity() {
        resetWlanSecurity();
    }

    /**
     * Erases the trust list with EMCC handled first. It then updates the stored CTL information
     * and restarts DHCP or soft-resets unless a factory reset is running.
     */
    public final void eraseCTL() {
        BooleanProperty emccEnableProp = (BooleanProperty) SystemManager.
                getPropertyManager().getProperty("device.settings.config.emccmode");

        if (emccEnableProp.getValue()) {
            // With EMCC mode on, the security status is forced to 0 before the erase.
            security.setSecurityEMCCStatus(0);
            debugtrace("[eraseCTL], force set EMCC Mode(" +
                    emccEnableProp.getValue() + ")to SecD");
        }

        security.eraseCTL();

        // The toast appears once per setClearTrustList(true).
        if (isClearTrustList) {
            showingToastNotification(PhraseTags.getPhraseText(5096));
            isClearTrustList = false;
        }

        // Skipped entirely when the CTL info property does not exist.
        if (Property.propertyExists("device.settings.security.ctlinfo")) {
            // Before updating the CtlInfo we need to reset the config-request from
            // sipcc
            if (SipConfig.configFetchRequested()) {
                debugtrace("[eraseCTL] to reset config-request from sipcc before update CTL");
                SipConfig.resetConfigRequest();
            }
            CtlInfoProperty ctlInfo = (CtlInfoProperty)
                    SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");
            debugtrace("[eraseCTL] to update " + "CtlInfoProperty after erase TL");
            ctlInfo.update();
        }

        // Same restart choice as the CTL branch of erase.
        if (!isFactoryReset) {
            if (DeviceNetworkCapabilities.supportsReDHCP() && (!VpnStateProperty.isVpnConnected())) {
                ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).dhcpRequest(ResetService.DhcpOptions.DHCP_FAST);
            } else {
                ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).softResetRequest();
            }
        }
    }

    /**
     * Returns false for a property that does not exist. Otherwise it returns the pending value
     * when there is one, else the stored value.
     */
    boolean getBooleanPropValue(String id) {
        boolean bVal = false;
        if (SystemManager.getPropertyManager().propertyExists(id)) {
            BooleanProperty bProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty(id);
            if (bProp.getProvisionalIF().hasProvisionalValue()) {
                bVal = ((Boolean) bProp.getProvisionalIF().getProvisionalValue()).booleanValue();
            } else {
                bVal = bProp.getValue();
            }
        }
        return bVal;
    }

	/*
	 * This is the mediator for all setting screens
	 */

    /**
	 * compute DHCP option
	 * 
	 * @param dhcpvalue
	 * @param dhcpreleasedvalue
	 * @return the DHCP option for the current combination, NA if none applies
	 */
	ResetService.DhcpOptions caculateDhcpOption(String dhcpvalue, String dhcpreleasedvalue) {
        // The result depends on which DHCP property name is passed and on the other family's DHCP
        // flag. Any failure, such as a bad cast, yields NA.
        ResetService.DhcpOptions dhcpOption = ResetService.DhcpOptions.NA;
        boolean dhcp, ipReleased, ipReleasedChanged;
        int localDhcpEnabledStatus = 0, localReleasedStatus = 0;
        try {
            // calculate dhcp_enabled value if there is change in dhcp flag
            BooleanProperty dhcpenbaled_label = (BooleanProperty) SystemManager
                    .getPropertyManager().getProperty(dhcpvalue);

            if (dhcpenbaled_label.getProvisionalIF().hasProvisionalValue()) {
                dhcp = ((Boolean) dhcpenbaled_label.getProvisionalIF().getProvisionalValue())
                        .booleanValue();
            } else {
                dhcp = dhcpenbaled_label.getValue();
            }

            BooleanProperty dhcpreleased_label = (BooleanProperty) SystemManager
                    .getPropertyManager().getProperty(dhcpreleasedvalue);

            if (dhcpreleased_label.getProvisionalIF().hasProvisionalValue()) {
                ipReleased = ((Boolean) dhcpreleased_label.getProvisionalIF()
                        .getProvisionalValue()).booleanValue();
            } else {
                ipReleased = dhcpreleased_label.getValue();
            }
            // The release counts as changed when a pending value differs from the stored one; with
            // no pending value it is never changed.
            ipReleasedChanged = (ipReleased != dhcpreleased_label.getValue()) ? true : false;

            debugtrace("dhcp: " + dhcp);
            debugtrace("ipReleased: " + ipReleased);
            debugtrace("ipReleasedChanged: " + ipReleasedChanged);

            // Calculate DHCP option according to the change
            if (!dhcp) {
            	// With DHCP off the release flag is not consulted. For example, the wired IPv4
            	// page with DHCPv4 turned off and DHCPv6 on yields DHCPv4_DISABLED_DHCPv6_ENABLED.
            	System.out.println("comput....dhcp disabled...");
                // dhcp disabled
                if (WlanConstants.WLAN_DHCP_ENABLE[profileIndex].equalsIgnoreCase(dhcpvalue)) {
                    // WLAN
                    if (getBooleanPropValue(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex])) {
                        dhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_DISABLED_DHCPv6_ENABLED;
                    } else {
                        dhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_DISABLED_DHCPv6_DISABLED;
                    }
                } else if (WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex]
                        .equalsIgnoreCase(dhcpvalue)) {
                    // WLAN
                    if (getBooleanPropValue(WlanConstants.WLAN_DHCP_ENABLE[profileIndex])) {
                        dhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_DISABLED;
                    } else {
                        dhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_DISABLED_DHCPv6_DISABLED;
                    }
                } else if ("device.settings.network.dhcpenabled"
                        .equalsIgnoreCase(dhcpvalue)) {
                    // Ethernet
                    if (getBooleanPropValue("device.settings.network.ipv6dhcpenabled")) {
                        dhcpOption = ResetService.DhcpOptions.DHCPv4_DISABLED_DHCPv6_ENABLED;

                    } else {
                        dhcpOption = ResetService.DhcpOptions.DHCPv4_DISABLED_DHCPv6_DISABLED;
                    }

                } else if ("device.settings.network.ipv6dhcpenabled"
                        .equals(dhcpvalue)) {
                    // Ethernet
                    if (getBooleanPropValue("device.settings.network.dhcpenabled")) {
                        dhcpOption = ResetService.DhcpOptions.DHCPv4_ENABLED_DHCPv6_DISABLED;
                    } else {
                        dhcpOption = ResetService.DhcpOptions.DHCPv4_DISABLED_DHCPv6_DISABLED;
                    }

                }

            }
            else {
                // dhcp enabled
            	System.out.println("comput....dhcp enabled...");
                // With DHCP on, an option is chosen only when the address is not released and the
                // release flag did not change. Releasing or un-releasing leaves NA, so
                // settingsSaved sends no DHCP request.
                if (!ipReleased && !ipReleasedChanged) {

                    if (WlanConstants.WLAN_DHCP_ENABLE[profileIndex].equalsIgnoreCase(dhcpvalue)) {
                        // WLAN
                        if (getBooleanPropValue(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex])) {
                            dhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED;
                        } else {
                            dhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_DISABLED;
                        }

                    } else if (WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex]
                            .equals(dhcpvalue)) {
                        // WLAN
                        if (getBooleanPropValue(WlanConstants.WLAN_DHCP_ENABLE[profileIndex])) {
                            dhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED;
                        } else {
                            dhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_DISABLED_DHCPv6_ENABLED;
                        }

                    } else if ("device.settings.network.dhcpenabled".equals(dhcpvalue)) {
                        // Ethernet
                        if (getBooleanPropValue("device.settings.network.ipv6dhcpenabled")) {
                            dhcpOption = ResetService.DhcpOptions.DHCPv4_ENABLED_DHCPv6_ENABLED;

                        } else {
                            dhcpOption = ResetService.DhcpOptions.DHCPv4_ENABLED_DHCPv6_DISABLED;
                        }

                    } else if ("device.settings.network.ipv6dhcpenabled"
                            .equals(dhcpvalue)) {
                        // Ethernet
                        if (getBooleanPropValue("device.settings.network.dhcpenabled")) {
                            dhcpOption = ResetService.DhcpOptions.DHCPv4_ENABLED_DHCPv6_ENABLED;
                        } else {
                            dhcpOption = ResetService.DhcpOptions.DHCPv4_DISABLED_DHCPv6_ENABLED;
                        }

                    }
                }

            }

        } catch (Throwable th) {
            th.printStackTrace();
            dhcpOption = ResetService.DhcpOptions.NA;
        }

        debugtrace("localDhcpOption:" + dhcpOption);

        return dhcpOption;
    }

	// dhcpoOption is set to the option for the current combination
	final void computeDhcpOption(String menutag) {

        // Resets dhcpoOption to NA and recomputes it for the page tag. WLAN pages count only while
        // the WLAN state is 9, and wired pages only while the switch port reports a link.
        IntegerProperty devicestate_label = null;
        PortConfigProperty eth_label = null;

        try {
            eth_label = (PortConfigProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.network.swportstatus");

            devicestate_label = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.wlan.state");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing WLAN state property counts as inactive.
        boolean wlanActive = (devicestate_label == null||devicestate_label.getValue() != 9) ? false : true;
        dhcpoOption = ResetService.DhcpOptions.NA;
        if (wlanActive) {
            // While WLAN is active, wired pages are ignored and dhcpoOption stays NA.
            if (menutag.equals("IPv4Setting") || menutag.equals("IPv6Setting")) {
                debugtrace("[computeDhcpOption] ignore for unsupported " + menutag);
            } else {
                if (menutag.equals("WlanIPv4Setting")) {
                    dhcpoOption = caculateDhcpOption(WlanConstants.WLAN_DHCP_ENABLE[profileIndex],
                            WlanConstants.WLAN_DHCP_RELEASED[profileIndex]);
                    if (dhcpoOption != ResetService.DhcpOptions.NA) {
                        debugtrace("[computeDhcpOption] WLAN IPV4 MENU - dhcpoOption:" + dhcpoOption);
                    }
                } else if (menutag.equals("WlanIPv6Setting")) {
                    dhcpoOption = caculateDhcpOption(
                            WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex],
                            WlanConstants.WLAN_IPV6_DHCP_RELEASED[profileIndex]);
                    if (dhcpoOption != ResetService.DhcpOptions.NA) {
                        debugtrace("[computeDhcpOption] WLAN IPV6 MENU - dhcpoOption:" + dhcpoOption);
                    }
                }
            }
        } else {
            // A missing port-status property counts like no link, and no option is computed.
            if (eth_label != null && !eth_label.isNoLink()) {

                if (menutag.equals("WlanIPv4Setting") || menutag.equals("WlanIPv6Setting")) {
                    debugtrace("[computeDhcpOption] ignore for unsupported " + menutag);
                } else {
                    if (menutag.equals("IPv4Setting")) {
                        dhcpoOption = caculateDhcpOption("device.settings.network.dhcpenabled","device.settings.network.dhcpaddressreleased" );
                        if (dhcpoOption != ResetService.DhcpOptions.NA) {
                            debugtrace("[computeDhcpOption] Wired-LAN IPV4 MENU - dhcpoOption:" + dhcpoOption);
                        }
                    } else if (menutag.equals("IPv6Setting")) {
                        dhcpoOption = caculateDhcpOption("device.settings.network.ipv6dhcpenabled","device.settings.network.ipv6dhcpaddressreleased" );
                        if (dhcpoOption != ResetService.DhcpOptions.NA) {
                            debugtrace("[computeDhcpOption] Wired-LAN IPV6 MENU - dhcpoOption:" + dhcpoOption);
                        }
                    }
                }
            } else {
                debugtrace("[computeDhcpOption] ignored " + menutag + " since there is no network-link");

            }
        }

    }


	/**
	 * This method is abstract
	 * It returns whether given setting editable or not 
	 * @param key Property Name
	 */
    abstract boolean onIsEditable(String key);

    /**
     * Called by canBeEditable for keys outside its fixed list.
     */
    abstract boolean onCanBeEditable(String key);

    
    
    /**
     * Called at the end of both validated methods.
     */
    abstract void onValidated(Property property);

    
    /**
     * This method is called when the settings are reverted
     * @param key Property name
     */
    abstract void onSettingsReverted(String key);

    /**
     * Called at the end of every settingsSaved.
     */
    abstract void onSettingsSaved(String key);

   
    /**
     * Called by isValid for names it does not handle.
     */
    abstract boolean onIsValid(Property property,Object userInput);

    /**
     * Called at the end of canCommit, except on the static WLAN IPv4 path, which returns first.
     */
    abstract String onCanCommit(String key);

    /**
     * This method is called to factory reset
     */
    abstract void onFactoryReset();

    /**
     * Abstract method is eraseable or not
     * @param key property name
     */
    abstract boolean onIsErasable(String key);

    /**
     * This method erase pending data
     * @param key Property name
     * @param newValue new value
     */
    abstract String onErase(String key, String newValue);

    /**
     * This method tells whether setting can be edited or not
     * 
     * @param name
     * @param profileIndex
     * @return true if the setting is editable
     */
    public final boolean isEditable(String name, int profileIndex) {
        // Same wired and IPv6 rules as isEditable(String); the profileIndex parameter selects the
        // WLAN profile for the fallback and for the call power-save key. The call and upgrade lock
        // also applies here.
        if (!letFeatureCheckEditable(name)) {
            if (anActiveCallIsUnderway() || anUpgradeIsUnderway()) {
                return false;
            }
        }

        String dhcpPropertyName = null, releasedPropertyName = null;
        Object lWatcher = null;
        String lProperty = null;

        // evaluate the DHCP transient state
        // to decide whether a setting should be editable

        boolean alternateTftpValue = false;
        boolean dhcpEnabledValue = false;

        // expand alternate tftp
        BooleanProperty alternateTftpProperty = (BooleanProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.network.alternatetftp");

        if (alternateTftpProperty.getProvisionalIF().hasProvisionalValue()) {
            alternateTftpValue = ((Boolean) alternateTftpProperty.getProvisionalIF()
                    .getProvisionalValue()).booleanValue();
        } else {
            alternateTftpValue = alternateTftpProperty.getValue();
        }

        // expand dhcp
        BooleanProperty dhcpEnabledProperty = (BooleanProperty) SystemManager
                .getPropertyManager().getProperty("device.settings.network.dhcpenabled");

        if (dhcpEnabledProperty.getProvisionalIF().hasProvisionalValue()) {
            dhcpEnabledValue = ((Boolean) dhcpEnabledProperty.getProvisionalIF()
                    .getProvisionalValue()).booleanValue();
        } else {
            dhcpEnabledValue = dhcpEnabledProperty.getValue();
        }

        boolean vpnConnected = VpnStateProperty.isVpnConnected();
        
        boolean ipv6AlternateTftpValue = false;
        boolean ipv6DhcpEnabledValue = false;
        

        // expand ipv6 alternate tftp
        BooleanProperty ipv6AlternateTftpProperty = (BooleanProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.network.ipv6alternatetftp");

        if (ipv6AlternateTftpProperty.getProvisionalIF().hasProvisionalValue()) {
            ipv6AlternateTftpValue = ((Boolean) ipv6AlternateTftpProperty.getProvisionalIF()
                    .getProvisionalValue()).booleanValue();
        } else {
            ipv6AlternateTftpValue = ipv6AlternateTftpProperty.getValue();
        }

        // expand ipv6 dhcp
        BooleanProperty ipv6DhcpEnabledProperty = (BooleanProperty) SystemManager
                .getPropertyManager().getProperty("device.settings.network.ipv6dhcpenabled");

        if (ipv6DhcpEnabledProperty.getProvisionalIF().hasProvisionalValue()) {
            ipv6DhcpEnabledValue = ((Boolean) ipv6DhcpEnabledProperty.getProvisionalIF()
                    .getProvisionalValue()).booleanValue();
        } else {
            ipv6DhcpEnabledValue = ipv6DhcpEnabledProperty.getValue();
        }
        
        // expand ip addressing mode
        IPAddressingModeProperty lipaddressingmodeProperty = (IPAddressingModeProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.config.ipaddressingmode");
        
        
        // This value is read from the IP addressing mode property, so the tests below compare it
        // with the modes 0, 1 and 2.
        int dhcpAddressReleasedValue =  lipaddressingmodeProperty.getValue();
        

        // domain name
        if (name.equals("device.settings.network.domainname")) {
            // Example: mode 2 with both DHCP flags off and no VPN makes the domain name editable.
            if (!vpnConnected
                    && ((dhcpAddressReleasedValue == 0 && !dhcpEnabledValue) || (dhcpAddressReleasedValue == 1 && !ipv6DhcpEnabledValue)
                            || (dhcpAddressReleasedValue == 2 && (!dhcpEnabledValue && !ipv6DhcpEnabledValue)))) {
                return true;
            }
            return false;
        }

        // ip address
        else if (name.equals("device.settings.network.hostipaddress")) {
            if ((!dhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        // subnet mask
        else if (name.equals("device.settings.network.subnetmask")) {
            if ((!dhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        // tftp1
        else if (name.equals("device.settings.network.tftpaddress1")) {
            // Locked when DHCP supplies the servers without alternate TFTP, or while a VPN is
            // connected.
            if ((dhcpEnabledValue && !alternateTftpValue) || vpnConnected) {
                return false;
            }
            return true;
        }

        // tftp2
        else if (name.equals("device.settings.network.tftpaddress2")) {
            if ((dhcpEnabledValue && !alternateTftpValue) || vpnConnected) {
                return false;
            }
            return true;
        }

        // dg1
        else if (name.equals("device.settings.network.defaultgateway1")) {
            if ((!dhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        // dns1
        else if (name.equals("device.settings.network.dnsserver1")) {
            if ((!dhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        // dns2
        else if (name.equals("device.settings.network.dnsserver2")) {
            if ((!dhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        // dns3
        else if (name.equals("device.settings.network.dnsserver3")) {
            if ((!dhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        // dns4
        else if (name.equals("device.settings.network.dnsserver4")) {
            if ((!dhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        // dns5
        else if (name.equals("device.settings.network.dnsserver5")) {
            if ((!dhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        // op vlan
        else if (name.equals("device.settings.network.opvlan")) {
            return false;

        }

        // admin vlan
        else if (name.equals("device.settings.network.adminvlan")) {
            return true;

        }

        // pc vlan
        else if (name.equals("device.settings.network.pcvlan")) {

            IntegerProperty adminvlan_label = (IntegerProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.network.adminvlan");

            int adminvlanvalue;
            if(!adminvlan_label.getProvisionalIF().hasProvisionalValue())
            {
           	 adminvlanvalue = adminvlan_label.getValue();
            }
            else
            {
           	 adminvlanvalue=((Integer)adminvlan_label.getProvisionalIF().getProvisionalValue()).intValue();
            }

            // Example: an admin VLAN of 4095 locks the PC VLAN.
            return adminvlanvalue >= 0 && adminvlanvalue <= 4094;
        }

        // dhcp enabled
        else if (name.equals("device.settings.network.dhcpenabled")) {
            if (!vpnConnected) {
                return true;
            }
            return false;
        }

        // bootp
        else if (name.equals("device.settings.network.bootp")) {
            return false;
        }

        // mac address
        else if (name.equals("device.settings.network.macaddress")) {
            return false;
        }

        // release address
        else if (name.equals("device.settings.network.dhcpaddressreleased")) {
            // The release button needs DHCP on and a mode other than 1.
            if (dhcpEnabledValue && dhcpAddressReleasedValue != 1 && !vpnConnected) {
                return true;
            }
            return false;
        }

        // alternate tftp
        else if (name.equals("device.settings.network.alternatetftp")) {
            if (dhcpEnabledValue && !vpnConnected) {
                return true;
            }
            return false;
        }


        // Switch Port Configuration menu needs to be hidden if
        // remote-management config is selected
        else if (name.equals("device.settings.network.swportconfig")) {
            boolean tmpBool1;
            IntegerProperty tmpIntProperty = (IntegerProperty) Property
                    .getProperty("device.settings.config.vendorconfig.swremoteconfig");
            if (tmpIntProperty.getValue() == 0) {
                tmpBool1 = true;
            } else {
                tmpBool1 = false;
            }

            return tmpBool1;
        }
        // PC Port Configuration
        else if (name.equals("device.settings.network.pcportconfig")) {
            boolean tmpBool1;
            boolean tmpBool2;
            BooleanProperty tmpBooleanProperty = (BooleanProperty) Property
                    .getProperty("device.settings.config.pcportdisabled2");
            if (tmpBooleanProperty.getValue() == false) {
                tmpBool1 = true;
            } else {
                tmpBool1 = false;
            }

            IntegerProperty intProperty2 = (IntegerProperty) Property
                    .getProperty("device.settings.config.vendorconfig.pcremoteconfig");
            if (intProperty2.getValue() == 0) {
                tmpBool2 = true;
            } else {
                tmpBool2 = false;
            }

            return tmpBool1 && tmpBool2;
        }
        else if (name.equals("device.settings.config.vendorconfig.speakerenable")){
        	return true;
        }
        else if (name.equals("device.settings.config.vendorconfig.headsetenable")){
        	return true;
        }
        else if (name.equals("device.settings.devauth.mode")){
        	return true;
        }

        /*
         * Don't let user edit VPN info if Auto Network Detect is
         * ON.
         */
        else if (name.equals("device.vpn.mode")) {
            // Here only automatic network detection locks the VPN mode; the Edge and Huron mode
            // checks of isEditable(String) are not applied.
            if (((BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.vpngroup.autonetdetect")).getValue()) {
                return false;
            }
            return true;
        }

        else if (name.equals("device.vpn.username") || name.equals("device.passwd")) {

            if (VpnLoginModel.connectingScreenShowing) {
                return false;
            }
            return true;
        } else if (name.equals("device.settings.mediamanager.headsetsidetone")) {
        	return true;
        }

        else if (name.equals("device.settings.network.ipv6dhcpenabled")) {
            if (!vpnConnected) {
                return true;
            }
            return false;
        }

        else if (name.equals("device.settings.network.ipv6dhcpaddressreleased")) {
            // The IPv6 release button needs DHCPv6 on and a mode other than 0.
            if (ipv6DhcpEnabledValue && dhcpAddressReleasedValue != 0 && !vpnConnected) {
                return true;
            }
            return false;
        }

        else if (name.equals("device.settings.network.ipv6hostipaddress")) {
            if ((!ipv6DhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        } else if (name.equals("device.settings.network.ipv6prefixlength")) {
            if ((!ipv6DhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }


        // dg1
        else if (name.equals("device.settings.network.ipv6defaultgateway1")) {
            if ((!ipv6DhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        // dns1
        else if (name.equals("device.settings.network.ipv6dnsserver1")) {
            if ((!ipv6DhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        // dns2
        else if (name.equals("device.settings.network.ipv6dnsserver2")) {
            if ((!ipv6DhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        else if (name.equals("device.settings.network.ipv6alternatetftp")) {
            if (ipv6DhcpEnabledValue && !vpnConnected) {
                return true;
            }
            return false;
        }

        else if (name.equals("device.settings.network.ipv6tftpaddress1")) {
            // Same lock rule as the wired IPv4 TFTP servers, with the IPv6 flags.
            if ((ipv6DhcpEnabledValue && !ipv6AlternateTftpValue) || vpnConnected) {
                return false;
            }
            return true;
        } else if( name.equals("device.settings.network.ipv6tftpaddress2")) {
            if ((ipv6DhcpEnabledValue && !ipv6AlternateTftpValue) || vpnConnected) {
                return false;
            }
            return true;
        } else if (name.equals(WlanConstants.CALL_POWER_SAVE[profileIndex])) {
            return true;
        } else {
            // WLAN and hotspot keys are decided per profile by the public isEditableForWlan.
            return isEditableForWlan(name, profileIndex);
        }

    }


   /**
    * Check whether the given WLAN property can be edited
    * @param propName property to be checked
    * @param idx wlan index
    * @return true if editable,else false
    */
   public boolean isEditableForWlan(String propName,int idx) {
      // Per-profile WLAN and hotspot editability. Every key except the hotspot fields and the
      // extra domain-name and gateway entries is resolved through the arrays at idx, and the WLAN
      // switch is the profile's own local switch.
      int addressingMode;
      boolean localOn,vpnOn,hotspotOn;
      boolean alt_wlan1,dhcpEnable_wlan1;
      boolean alt_wlan1_v6,dhcpEnable_v6_wlan1;

      //Read current state of LAN ON/OFF checkbox
      BooleanProperty bProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_LOCAL_ON_OFF[idx]);
      // Every flag prefers its pending value, so ticking a box on the page immediately changes
      // what the other fields allow.
      if (bProp.getProvisionalIF().hasProvisionalValue()) {
         localOn = ((Boolean)bProp.getProvisionalIF().getProvisionalValue()).booleanValue();
      } else {
         localOn = bProp.getValue();
      }

      //Read current state of DHCP checkbox
      bProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_DHCP_ENABLE[idx]);
      if (bProp.getProvisionalIF().hasProvisionalValue()) {
         dhcpEnable_wlan1 = ((Boolean)bProp.getProvisionalIF().getProvisionalValue()).booleanValue();
      } else {
         dhcpEnable_wlan1 = bProp.getValue();
      }

      //Read current state of ALT TFTP checkbox
      bProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_ALT_TFTP[idx]);
      if (bProp.getProvisionalIF().hasProvisionalValue()) {
         alt_wlan1 = ((Boolean)bProp.getProvisionalIF().getProvisionalValue()).booleanValue();
      } else {
         alt_wlan1 = bProp.getValue();
      }


      //Read current state of DHCP v6 checkbox
      bProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_IPV6_DHCP_ENABLE[idx]);
      if (bProp.getProvisionalIF().hasProvisionalValue()) {
         dhcpEnable_v6_wlan1 = ((Boolean)bProp.getProvisionalIF().getProvisionalValue()).booleanValue();
      } else {
         dhcpEnable_v6_wlan1 = bProp.getValue();
      }

      //Read current state of ALT TFTP v6 checkbox
      bProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_IPV6_ALT_TFTP[idx]);
      if (bProp.getProvisionalIF().hasProvisionalValue()) {
         alt_wlan1_v6 = ((Boolean)bProp.getProvisionalIF().getProvisionalValue()).booleanValue();
      } else {
         alt_wlan1_v6 = bProp.getValue();
      }

      //Read current state of hotspot ON/OFF checkbox
      bProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.hotspot.onoff");
      if (bProp.getProvisionalIF().hasProvisionalValue()) {
         hotspotOn = ((Boolean)bProp.getProvisionalIF().getProvisionalValue()).booleanValue();
      } else {
         hotspotOn = bProp.getValue();
      }
      HotspotAuthConfigProperty authprop = (HotspotAuthConfigProperty)SystemManager.getPropertyManager().getProperty("device.settings.hotspot.auth");
       IntegerProperty iprop = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.hotspot.status");

       //IP addressing mode
       IPAddressingModeProperty prop = (IPAddressingModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
       addressingMode = prop.getValue();
       //Check if VPN is connected
       vpnOn =  VpnStateProperty.isVpnConnected();

      // The profile's local switch is always editable.
      if(propName.equals(WlanConstants.WLAN_LOCAL_ON_OFF[idx])) {
         return true;
      } else if(propName.equals(WlanConstants.WLAN_USER_NAME[idx]) ||
                propName.equals(WlanConstants.WLAN_PASSWD[idx]) ||
                propName.equals(WlanConstants.WLAN_SSID[idx]) ||
                propName.equals(WlanConstants.WLAN_PROFILE_NAME[idx]) ||
                propName.equals(WlanConstants.WLAN_WEP_KEY1[idx]) ||
                propName.equals(WlanConstants.WLAN_WEP_KEY2[idx]) ||
                propName.equals(WlanConstants.WLAN_WEP_KEY3[idx]) ||
                propName.equals(WlanConstants.WLAN_WEP_KEY4[idx]) ||
                propName.equals(WlanConstants.WLAN_KEY_STYLE[idx]) ||
                propName.equals(WlanConstants.WLAN_WEP_KEY1_LEN[idx]) ||
                propName.equals(WlanConstants.WLAN_WEP_KEY2_LEN[idx]) ||
                propName.equals(WlanConstants.WLAN_WEP_KEY3_LEN[idx]) ||
                propName.equals(WlanConstants.WLAN_WEP_KEY4_LEN[idx]) ||
                propName.equals(WlanConstants.WLAN_PASS_PHRASE[idx]) ||
                propName.equals(WlanConstants.WLAN_KEY_INDEX[idx]) ||
                propName.equals(WlanConstants.WLAN_USER_SIGNIN[idx]) ||
                propName.equals(WlanConstants.WLAN_SECURITY_MODE[idx]) ||
                propName.equals(WlanConstants.WLAN_80211_MODE[idx])) {
         // Credential and radio fields, the profile name included, follow only the local switch.
         // They come before the hotspot status test, so they stay editable even with status 20 or
         // 21.
         if(localOn) {
            return true;
         } else {
            return false;
         }
               // No other setting can be modified while the hotspot status is 20 or 21
       } else if(iprop.getValue()==20 || iprop.getValue()==21)
       {
          // Past this point no key is editable while the hotspot status is 20 or 21.
          return false;
       }
       else if (propName.equals("device.settings.hotspot.onoff") || propName.equals("device.settings.hotspot.ssid")
             ||propName.equals("device.settings.hotspot.band") || propName.equals("device.settings.hotspot.auth"))
       {
          return true;

       }
       else if (propName.equals("device.settings.hotspot.passphrase"))
       {
          // Hotspot secrets follow the auth mode: the passphrase under PSK, the WEP key under WEP,
          // and the server fields under EAP-FAST or PEAP-MS.
          if (authprop.isAuthPSK())
             return true;
          else
             return false;
       }
       else if (propName.equals("device.settings.hotspot.wepkey"))
       {
          if (authprop.isAuthWEP())
             return true;
          else
             return false;
       }
       else if (propName.equals("device.settings.hotspot.authserveraddr") || propName.equals("device.settings.hotspot.authserverport") || propName.equals("device.settings.hotspot.authserversharedsecret"))
       {
          if (authprop.isAuthEAPFAST() || authprop.isAuthPEAPMS())
             return true;
          else
             return false;
       }

       else if(propName.equals(WlanConstants.WLAN_DOMAIN_NAME[idx])) {
          // The domain name needs the profile on, no VPN and every active family static; for
          // example, mode 1 with DHCPv6 off returns true.
          if(localOn &&
                (!vpnOn) &&
             ((((addressingMode == 0)&&(!dhcpEnable_wlan1))) ||
             ((addressingMode == 1)&&(!dhcpEnable_v6_wlan1))||
             ((addressingMode == 2)&&(!dhcpEnable_wlan1) && (!dhcpEnable_v6_wlan1)))) {
            return true;
         }
         else
         {
            return false;
         }

       } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_HOST_IP[idx])) {
          if(localOn &&
             (!dhcpEnable_wlan1) && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_SUBNET_MASK[idx])) {
         if(localOn &&
             (!dhcpEnable_wlan1)  && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_TFTP1_ADDRESS[idx])) {
         // TFTP servers open with DHCP off or alternate TFTP on, provided the profile is on and no
         // VPN is up.
         if(localOn && ((!dhcpEnable_wlan1) || alt_wlan1)  && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_TFTP2_ADDRESS[idx])) {
         if(localOn &&((!dhcpEnable_wlan1) || alt_wlan1)  && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_DEFAULT_GATEWAY_1[idx])) {
         if(localOn && (!dhcpEnable_wlan1)  && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase("device.settings.wlan.network.defaultgateway2")) {
         if(localOn && (!dhcpEnable_wlan1) && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase("device.settings.wlan.network.defaultgateway3")) {
         if(localOn && (!dhcpEnable_wlan1)  && (!vpnOn)) {
            return true;
         }
         return false;

      } else if(propName.equalsIgnoreCase("device.settings.wlan.network.defaultgateway4")) {
         if(localOn && (!dhcpEnable_wlan1)  && (!vpnOn)) {
            return true;
         }
         return false;

      } else if(propName.equalsIgnoreCase("device.settings.wlan.network.defaultgateway5")) {
         if(localOn && (!dhcpEnable_wlan1)  && (!vpnOn)) {
            return true;
         }
         return false;

      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_DNS_SERVER_1[idx])) {
         if(localOn &&(!dhcpEnable_wlan1) && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_DNS_SERVER_2[idx])) {
         if(localOn && (!dhcpEnable_wlan1)  && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_DNS_SERVER_3[idx])) {
         if(localOn && (!dhcpEnable_wlan1) && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase("device.settings.wlan.network.dnsserver4")) {
         if(localOn && (!dhcpEnable_wlan1) && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase("device.settings.wlan.network.dnsserver5")) {
         if(localOn && (!dhcpEnable_wlan1) && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_OP_VLAN[idx])) {
         return false;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_ADMIN_VLAN[idx])) {
         return true;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_PC_VLAN[idx])) {
         iprop = (IntegerProperty)SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_ADMIN_VLAN[idx]);
         int admin_vlan;
         if (!iprop.getProvisionalIF().hasProvisionalValue()) {
            admin_vlan = iprop.getValue();
         } else {
            admin_vlan = (Integer) iprop.getProvisionalIF().getProvisionalValue();
         }
         // iprop now holds the admin VLAN, not the hotspot status. An admin VLAN of 0 to 4094
         // unlocks the PC VLAN.
         if((admin_vlan >= 0 ) && (admin_vlan <= 4094)) {
            return true;
         }
         return false; // Range Check


        // DHCP release button status updated on basis of current state of DHCP checkbox
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_DHCP_ENABLE[idx])) {
            if(localOn && !vpnOn) {
               return true;
            }
         return false;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_DHCP_RELEASED[idx])) {
            // The release button needs the profile on, DHCP on, a mode other than 1 and no VPN.
            if(localOn && dhcpEnable_wlan1 && (addressingMode!=1) && !vpnOn) {
               return true;
            }
         return false;
       } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_ALT_TFTP[idx])) {
            if(localOn && dhcpEnable_wlan1 && !vpnOn) {
               return true;
            } else {
               return false;
            }
       } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_DHCP_ENABLE[idx])) {
          if(localOn  && !vpnOn) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_DHCP_RELEASED[idx])) {
            // The IPv6 release button needs DHCPv6 on and a mode other than 0.
            if(localOn && dhcpEnable_v6_wlan1 && addressingMode !=0 && !vpnOn) {
               return true;
            } else {
               return false;
            }
       }else if(propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_HOST_IP[idx])) {
          if(localOn && !dhcpEnable_v6_wlan1  && !vpnOn) {
            return true;
         }
         return false;
      }else if(propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_PREFIX_LENGTH[idx])) {
          if(localOn && !dhcpEnable_v6_wlan1  && !vpnOn) {
            return true;
         }
         return false;
      }else if(propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_DEFAULT_GW_1[idx])) {
          if(localOn && !dhcpEnable_v6_wlan1 && !vpnOn) {
            return true;
         }
         return false;
      }else if(propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_DNS_SERVER_1[idx])) {
          if(localOn && !dhcpEnable_v6_wlan1 && !vpnOn) {
            return true;
         }
         return false;
      }else if(propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_DNS_SERVER_2[idx])) {
          if(localOn && !dhcpEnable_v6_wlan1 && !vpnOn) {
            return true;
         }
         return false;
      }else if(propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_ALT_TFTP[idx])) {
          if(localOn && dhcpEnable_v6_wlan1  && !vpnOn) {
            return true;
         }
         return false;
      }else if(propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[idx])) {
          // IPv6 TFTP servers open with DHCPv6 off or IPv6 alternate TFTP on.
          if(localOn && (!dhcpEnable_v6_wlan1 || alt_wlan1_v6)  && !vpnOn) {
            return true;
         }
         return false;
      }else if(propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[idx])) {
          if(localOn && (!dhcpEnable_v6_wlan1 || alt_wlan1_v6)  && !vpnOn) {
            return true;
         }
         return false;

      } else {
            // Unknown keys are reported not editable; nothing is passed to onIsEditable.
            return false;
      }
   }

	/**
	 * Resolves a class by name for the cached class literals above. A missing class surfaces as
	 * NoClassDefFoundError with the ClassNotFoundException as its cause.
	 */
	static Class class$(String className) {
		// Wrapping the checked ClassNotFoundException in an Error lets the constructor call this
		// without a throws clause.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
		}
	}

}
