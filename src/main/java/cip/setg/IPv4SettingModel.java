/*
 * Builds and runs the IPv4 settings menu. Its toggle and address items are bound to device
 * properties, and edits wait as provisional values on those properties until they are committed.
 * initialize fills the list and attaches localListener to the DHCP, alternate TFTP and VPN state
 * properties, so a change to any of them recomputes which items are editable; dispose detaches
 * that same listener. On apply, processApply ends any open edit, runs the TFTP edge check and the
 * trust-list check, asks the settings mediator to validate, then either shows an alert or commits.
 * The edge alert commits and then hard-resets the device, while the other paths commit through
 * applyChangesAndEraseTL.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.IPv4ItemModel;
import cip.comp.InputValidator;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.edge.DeviceAccessModeProperty;
import cip.edge.EdgeStateProperty;
import cip.edge.EdgeUtilities;
import cip.go4.Features;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sec.CtlInfoProperty;
import cip.sec.ISecurity;
import cip.sys.IReset;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;
import cip.vpn.VpnStateProperty;

/**
 * Model for the IPv4 settings submenu; it keeps the list items in step with
 * changes of the underlying properties.
 */
public class IPv4SettingModel extends SLEditMenuModel {
	/**
	 * Used as the page name by the no-argument constructor; this literal is also one of the page
	 * names that the TFTP check methods compare against to choose which property names to read.
	 */
	static final String pageId = "IPv4Setting";
	/**
	 * Held so that dispose can detach localListener from this item's property; it stays null until
	 * initialize runs.
	 */
	protected ListItemModel dhcpItem = null;
	protected ListItemModel altTftpItem = null;
	/**
	 * Set only when the VPN state property exists, so dispose must null-check it before removing
	 * the listener.
	 */
	protected VpnStateProperty vpnState = null;

	public IPv4SettingModel() {
		super(pageId);
		// With needMediator set, updateWholeMenu recomputes item editability through
		// updateListEditable before it refreshes the values.
		needMediator = true;
	}

	/**
	 * Takes another page name; that name decides which branch the page-name checks in the TFTP and
	 * trust-list methods follow.
	 */
	public IPv4SettingModel(String pageID) {
		super(pageID);
		needMediator = true;
	}

	/**
	 * Initialize the list model and property listeners.
	 */
	protected void initialize() {
		// Items are appended in display order, and the number given to each item (0 to 11) matches
		// its position in this list.
		List lists = new DoublyLinkedList();

		// The VPN listener is attached only when the property exists, which is why vpnState may
		// stay null for the life of the model.
		if(Property.propertyExists("device.vpn.state")){
			vpnState = (VpnStateProperty)Property.getProperty("device.vpn.state");
			vpnState.addListener(localListener);
		}

		// DHCP
		ListItemModel item = null;
		item = createListItem(ListItemType.TYPE_TOGGLE, "dhcp",
				0, PhraseTags.getPhraseText(481),
				"", "device.settings.network.dhcpenabled", true, false);
		// Listening on the DHCP property means a change made anywhere, not only through this menu,
		// refreshes the whole menu through localListener.
		item.getProperty().addListener(localListener);
		dhcpItem = item;
		// Keeping this item in dhcpItem lets dispose find the same property later to remove the
		// listener.
		lists.add(item);

		// IP Address
		lists.add(new IPv4ItemModel("ip", 1,
				PhraseTags.getPhraseText(204),
				getProperty("device.settings.network.hostipaddress")));

		// subnet mask
		lists.add(new IPv4ItemModel("submask", 2,
				PhraseTags.getPhraseText(205),
				getProperty("device.settings.network.subnetmask")));

		// default router
		lists.add(new IPv4ItemModel("drouter", 3,
				PhraseTags.getPhraseText(207),
				getProperty("device.settings.network.defaultgateway1")));

		// DNS server 1
		lists.add(new IPv4ItemModel("dns1", 4,
				PhraseTags.getPhraseText(212),
				getProperty("device.settings.network.dnsserver1")));

		// DNS server 2
		lists.add(new IPv4ItemModel("dns2", 5,
				PhraseTags.getPhraseText(213),
				getProperty("device.settings.network.dnsserver2")));

		// DNS server 3
		lists.add(new IPv4ItemModel("dns3", 6,
				PhraseTags.getPhraseText(214),
				getProperty("device.settings.network.dnsserver3")));

		// Alternate TFTP
		item = createListItem(ListItemType.TYPE_TOGGLE, "altertftp",
				7, PhraseTags.getPhraseText(483),
				"", "device.settings.network.alternatetftp", false, false);
		// The alternate TFTP toggle gets the same listener, so switching it refreshes the
		// editability of every item.
		item.getProperty().addListener(localListener);
		altTftpItem = item;
		lists.add(item);

		// TFTP Server 1
		lists.add(new IPv4ItemModel("tftp1", 8,
				PhraseTags.getPhraseText(206),
				getProperty("device.settings.network.tftpaddress1")));

		// TFTP Server 2
		lists.add(new IPv4ItemModel("tftp2", 9,
				PhraseTags.getPhraseText(562),
				getProperty("device.settings.network.tftpaddress2")));

		// BTPenabled
		lists.add(createListItem(ListItemType.TYPE_TOGGLE, "btp", 10,
				PhraseTags.getPhraseText(604), "",
				"device.settings.network.bootp", false, false));

		// DHCP Address Released
		lists.add(createListItem(ListItemType.TYPE_TOGGLE, "dhcpreleased",
				11, PhraseTags.getPhraseText(482), "",
				"device.settings.network.dhcpaddressreleased", true, false));

		// Editability is computed before setList so that the first display already reflects the
		// current DHCP and alternate TFTP state.
		updateListEditable(lists);

		setList(lists);

		// set titles
		setTitle(PhraseTags.getPhraseText(3590));
		setPrompt(PhraseTags.getPhraseText(971));
		// The features from getFeatures become the dynamic features; inputTextChanged restores
		// this set whenever the typed text is not a changed, parseable address.
		setDynamicFeatures(getFeatures());

		SettingsMediator.dontIgnoreUIUpdateFromInfra();
	}

	/**
	 * getPropertyListenerOfModel returns localListener, the instance added in initialize; the null
	 * checks cover a dispose that runs before initialize or without a VPN property.
	 */
	protected void dispose(){
		if( dhcpItem != null){
			dhcpItem.getProperty().removeListener(getPropertyListenerOfModel());
		}
		if( altTftpItem != null){
			altTftpItem.getProperty().removeListener(getPropertyListenerOfModel());
		}
		if( vpnState != null){
			vpnState.removeListener(getPropertyListenerOfModel());
		}

		// The listeners are removed before the superclass tears down, so no property change can
		// reach a disposed model.
		super.dispose();
	}

	/**
	 * Returns the TFTP 1 property name only while that property has a pending provisional value,
	 * and an empty string otherwise; applyChangesAndEraseTL calls this before its commit loop and
	 * uses a non-zero length to decide whether to tell the mediator.
	 */
	protected String getTftp1PropNameOnChange(){

		// tftp1
		Property p = Property.getProperty("device.settings.network.tftpaddress1");

		if ( p.getProvisionalIF().hasProvisionalValue() ){
			return "device.settings.network.tftpaddress1";
		}
		return "";
	}

	/**
	 * Same rule as the TFTP 1 variant, applied to the second TFTP server property.
	 */
	protected String getTftp2PropNameOnChange(){


		// tftp2
		Property p = Property.getProperty("device.settings.network.tftpaddress2");

		if ( p.getProvisionalIF().hasProvisionalValue() ){
			return "device.settings.network.tftpaddress2";
		}
		return "";
	}

	/**
	 * A pending provisional value takes precedence over the stored value, e.g. stored true with
	 * provisional FALSE gives false. A null or blank name gives false, and so does any throwable
	 * from lookup, cast or unboxing.
	 */
	protected boolean getBooleanPropertyValue( String propName ){
		boolean value = false;

		if(propName == null || propName.trim().equals(""))
			return false;

		try{
			value = ((BooleanProperty) Property.getProperty(propName)).getValue();
			if(Property.getProperty(propName).getProvisionalIF().hasProvisionalValue()){
				value = ((Boolean)Property.getProperty(propName).getProvisionalIF().getProvisionalValue()).booleanValue();
			}
		}catch(Throwable t){
			value = false;
		}
		return value;
	}

	/**
	 * Returns the pending value when there is one and the stored value otherwise; a missing
	 * property or one that is not a StringProperty gives an empty string. Unlike the boolean
	 * helper, it catches no exceptions.
	 */
	protected String getStringPropertyValue( String propName ){
		String value = "";

		if(propName == null || propName.trim().equals(""))
			return "";

		if(Property.propertyExists(propName)){
			Property property = Property.getProperty(propName);
			if(property instanceof StringProperty){
				StringProperty strProp = (StringProperty) property;
				value = strProp.getValue();
				if(strProp.getProvisionalIF().hasProvisionalValue()){
					value = (String)strProp.getProvisionalIF().getProvisionalValue();
				}

			}
		}
		return value;
	}

	/**
	 * Reads only the stored value and ignores any provisional one, so comparing its result with
	 * getStringPropertyValue shows the before and pending states of the same address.
	 */
	protected String getStringPropertyPersistentValue( String propName ){
		String value = "";

		if(propName == null || propName.trim().equals(""))
			return "";

		if(Property.propertyExists(propName)){
			Property property = Property.getProperty(propName);
			if(property instanceof StringProperty){
				StringProperty strProp = (StringProperty) property;
				value = strProp.getValue();
			}
		}
		return value;
	}


	/**
	 * Gives false when the addressing-mode property is absent; only the indexed TFTP check uses
	 * it, while the other TFTP check calls IPAddressingModeProperty.isDualStack directly.
	 */
	private static final boolean dualStack() {
		if (Property.propertyExists("device.settings.config.ipaddressingmode")) {
			IPAddressingModeProperty property = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");

			return property.operateInDualIpMode();
		}
		return false;
	}

	/**
	 * Checks the TFTP change of a WLAN IPv4 page and alerts if on edge mode
	 *
	 * @param index index into the WLAN property name tables
	 * @return EDGE_ALERT_REASON_NA, EDGE_ALERT_REASON_TRY_EDGE_MODE or
	 *         EDGE_ALERT_REASON_TRY_CUCM_MODE
	 */
	protected int shouldDisplayTFTPChangeAlert(String pageID, int index) {
		int shouldAlert = EDGE_ALERT_REASON_NA;
		boolean tftp1Changed = false;
		boolean tftp2Changed = false;
		boolean dhcpenableChanged = false;
		String persistent_tftp1 = "";
		String persistent_tftp2 = "";
		String tftp1 = "";
		String tftp2 = "";
		boolean dhcpenable = false;
		boolean newTFTPAvailable = false;
		boolean oldTFTPAvailable = false;
		String tftp_ipv6_1 = "";
		String tftp_ipv6_2 = "";

		/**
		 * the next few lines retrieve the state of the device before, the
		 * state that is currently on the device, ie pending state.
		 */
		boolean ipV4ModeValid = false;
		// Unlike dualStack, this lookup has no existence check, and its result is used by the
		// ipV4ModeValid test further down.
		IPAddressingModeProperty ipAddressModeProp = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
		ipV4ModeValid = ipAddressModeProp.ipV4ModeValid();

		int deviceMode = EdgeUtilities.getDeviceAccessMode();
		boolean registered = EdgeUtilities.isRegistered();

		String currentUI = getName();

		// Without edge support the method returns 0, which equals EDGE_ALERT_REASON_NA, before it
		// changes any mode.
		if( DeviceNetworkCapabilities.supportsEdgeHuron() == false){
			return 0;
		}

		// Only this page name fills in the TFTP state; for any other page every flag stays false,
		// so after the mode check the result is EDGE_ALERT_REASON_NA.
		if(pageID.equals("WlanIPv4Setting")){
			tftp1Changed   = Property.propertyChanged(WlanConstants.WLAN_TFTP1_ADDRESS[index]);
			persistent_tftp1 = getStringPropertyPersistentValue(WlanConstants.WLAN_TFTP1_ADDRESS[index]);
			tftp1 = getStringPropertyValue(WlanConstants.WLAN_TFTP1_ADDRESS[index]);
			tftp2Changed   = Property.propertyChanged(WlanConstants.WLAN_TFTP2_ADDRESS[index]);
			persistent_tftp2 = getStringPropertyPersistentValue(WlanConstants.WLAN_TFTP2_ADDRESS[index]);
			tftp2 = getStringPropertyValue(WlanConstants.WLAN_TFTP2_ADDRESS[index]);
			dhcpenableChanged = Property.propertyChanged(WlanConstants.WLAN_DHCP_ENABLE[index]);
			dhcpenable = getBooleanPropertyValue(WlanConstants.WLAN_DHCP_ENABLE[index]);

			tftp_ipv6_1 = getStringPropertyValue(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[index]);
			tftp_ipv6_2 = getStringPropertyValue(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[index]);

			// a change between two empty addresses does not count
			if(tftp1Changed && IpAddress.isEmptyIPv4Addr(persistent_tftp1) && IpAddress.isEmptyIPv4Addr(tftp1)){
				tftp1Changed = false;
			}
			if(tftp2Changed && IpAddress.isEmptyIPv4Addr(persistent_tftp2) && IpAddress.isEmptyIPv4Addr(tftp2)){
				tftp2Changed = false;
			}
			oldTFTPAvailable = !(IpAddress.isEmptyIPv4Addr( persistent_tftp1) && IpAddress.isEmptyIPv4Addr(persistent_tftp2));
			newTFTPAvailable = !(IpAddress.isEmptyIPv4Addr( tftp1) && IpAddress.isEmptyIPv4Addr(tftp2));
			// In dual stack, the pending IPv6 TFTP addresses feed both the old and the new flags,
			// so a set IPv6 address makes both true and rules out either transition below.
			if (dualStack()) {
				oldTFTPAvailable = oldTFTPAvailable || !(IpAddress.isEmptyIPv6Addr(tftp_ipv6_1) && IpAddress.isEmptyIPv6Addr(tftp_ipv6_2));
				newTFTPAvailable = newTFTPAvailable || !(IpAddress.isEmptyIPv6Addr(tftp_ipv6_1) && IpAddress.isEmptyIPv6Addr(tftp_ipv6_2));
			}
		}

		// An invalid IPv4 mode forces CUCM mode and returns EDGE_ALERT_REASON_NA whatever the TFTP
		// state; this also happens for page names that read nothing.
		if(!ipV4ModeValid){
			EdgeUtilities.changeToCUCMMode();
			return shouldAlert;
		}

		// Losing every TFTP server while in mode 1 asks to try edge mode. Gaining one where none
		// existed switches straight to CUCM in mode 0, and asks to try CUCM in modes 2 or 3, in
		// both cases only when TFTP is not bypassed. Any other case returns EDGE_ALERT_REASON_NA.
		if (tftp1Changed || tftp2Changed) {
			if (oldTFTPAvailable && !newTFTPAvailable) {
				if ((deviceMode == 1)) {
					shouldAlert = EDGE_ALERT_REASON_TRY_EDGE_MODE;
				}
			}
			else if (!oldTFTPAvailable && newTFTPAvailable) {
				if (deviceMode == 0) {
					if (!EdgeUtilities.isTftpBypassed()) {
						EdgeUtilities.changeToCUCMMode();
					}
				}
				else if ((deviceMode == 2) || (deviceMode == 3)) {
					if (!EdgeUtilities.isTftpBypassed()) {
						shouldAlert = EDGE_ALERT_REASON_TRY_CUCM_MODE;
					}
				}
			}
		}
		return shouldAlert;
	}

	/**
	 * Checks the TFTP change of the current page and switches to CUCM mode
	 * where needed.
	 *
	 * @return always EDGE_ALERT_REASON_NA
	 */
	protected int shouldDisplayTFTPChangeAlert() {
		int shouldAlert = 0;
		// The mode validity is read before the page branches, so an absent addressing-mode
		// property fails here whatever page this is.
		boolean ipV4ModeValid = ((IPAddressingModeProperty)Property
				.getProperty("device.settings.config.ipaddressingmode")).ipV4ModeValid();

		boolean tftp1Changed = false;
		boolean tftp2Changed = false;
		boolean dhcpenableChanged = false;
		String persistent_tftp1 = "";
		String persistent_tftp2 = "";
		String tftp1 = "";
		String tftp2 = "";
		boolean dhcpenable = false;
		boolean newTFTPAvailable = false;
		boolean oldTFTPAvailable = false;

		String tftp_ipv6_1 = "";
		String tftp_ipv6_2 = "";

		/**
		 * the next few lines retrieve the state of the device before,
		 * the state that is currently on the device,
		 * ie pending state.
		 */

		int deviceMode = EdgeUtilities.getDeviceAccessMode();
		boolean registered = EdgeUtilities.isRegistered();

		String currentUI = getName();

		// Each of the four page names selects its own set of property names; any other name leaves
		// every flag false and only the trace and the mode check have an effect.
		if(currentUI.equals("IPv4Setting")){
			tftp1Changed   = Property.propertyChanged("device.settings.network.tftpaddress1");
			persistent_tftp1 = getStringPropertyPersistentValue("device.settings.network.tftpaddress1");
			tftp1 = getStringPropertyValue("device.settings.network.tftpaddress1");
			tftp2Changed   = Property.propertyChanged("device.settings.network.tftpaddress2");
			persistent_tftp2 = getStringPropertyPersistentValue("device.settings.network.tftpaddress2");
			tftp2 = getStringPropertyValue("device.settings.network.tftpaddress2");
			dhcpenableChanged = Property.propertyChanged("device.settings.network.dhcpenabled");
			dhcpenable = getBooleanPropertyValue("device.settings.network.dhcpenabled");
			tftp_ipv6_1 = getStringPropertyValue("device.settings.network.ipv6tftpaddress1");
			tftp_ipv6_2 = getStringPropertyValue("device.settings.network.ipv6tftpaddress2");
			// A flagged change is cleared when both the stored and the pending values are empty,
			// e.g. a change from "" to an empty address does not count as a TFTP change.
			if(tftp1Changed && IpAddress.isEmptyIPv4Addr(persistent_tftp1) && IpAddress.isEmptyIPv4Addr(tftp1)){
				tftp1Changed = false;
			}
			if(tftp2Changed && IpAddress.isEmptyIPv4Addr(persistent_tftp2) && IpAddress.isEmptyIPv4Addr(tftp2)){
				tftp2Changed = false;
			}
			oldTFTPAvailable = !(IpAddress.isEmptyIPv4Addr( persistent_tftp1) && IpAddress.isEmptyIPv4Addr(persistent_tftp2));
			newTFTPAvailable = !(IpAddress.isEmptyIPv4Addr( tftp1) && IpAddress.isEmptyIPv4Addr(tftp2));
			// In dual stack, the IPv6 TFTP addresses of the wired interface can make either side
			// count as available.
			if (IPAddressingModeProperty.isDualStack()){
				oldTFTPAvailable = oldTFTPAvailable || !(IpAddress.isEmptyIPv6Addr(tftp_ipv6_1) && IpAddress.isEmptyIPv6Addr(tftp_ipv6_2));
				newTFTPAvailable = newTFTPAvailable || !(IpAddress.isEmptyIPv6Addr(tftp_ipv6_1) && IpAddress.isEmptyIPv6Addr(tftp_ipv6_2));
			}
		}else if(currentUI.equals("WlanIPv4Setting")){
			tftp1Changed   = Property.propertyChanged("device.settings.wlan.network.tftpaddress1");
			persistent_tftp1 = getStringPropertyPersistentValue("device.settings.wlan.network.tftpaddress1");
			tftp1 = getStringPropertyValue("device.settings.wlan.network.tftpaddress1");
			tftp2Changed   = Property.propertyChanged("device.settings.wlan.network.tftpaddress2");
			persistent_tftp2 = getStringPropertyPersistentValue("device.settings.wlan.network.tftpaddress2");
			tftp2 = getStringPropertyValue("device.settings.wlan.network.tftpaddress2");
			dhcpenableChanged = Property.propertyChanged("device.settings.wlan.network.dhcpenabled");
			dhcpenable = getBooleanPropertyValue("device.settings.wlan.network.dhcpenabled");
			tftp_ipv6_1 = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress1");
			tftp_ipv6_2 = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress2");
			if(tftp1Changed && IpAddress.isEmptyIPv4Addr(persistent_tftp1) && IpAddress.isEmptyIPv4Addr(tftp1)){
				tftp1Changed = false;
			}
			if(tftp2Changed && IpAddress.isEmptyIPv4Addr(persistent_tftp2) && IpAddress.isEmptyIPv4Addr(tftp2)){
				tftp2Changed = false;
			}
		    oldTFTPAvailable = !(IpAddress.isEmptyIPv4Addr( persistent_tftp1) && IpAddress.isEmptyIPv4Addr(persistent_tftp2));
			newTFTPAvailable = !(IpAddress.isEmptyIPv4Addr( tftp1) && IpAddress.isEmptyIPv4Addr(tftp2));
			if (IPAddressingModeProperty.isDualStack()){
				oldTFTPAvailable = oldTFTPAvailable || !(IpAddress.isEmptyIPv6Addr(tftp_ipv6_1) && IpAddress.isEmptyIPv6Addr(tftp_ipv6_2));
				newTFTPAvailable = newTFTPAvailable || !(IpAddress.isEmptyIPv6Addr(tftp_ipv6_1) && IpAddress.isEmptyIPv6Addr(tftp_ipv6_2));
			}
		}else if(currentUI.equals("IPv6Setting")){
			// On the IPv6 pages the roles swap: tftp1 and tftp2 hold the IPv6 TFTP addresses, and
			// the tftp_ipv6 variables hold the IPv4 ones, which is why the dual-stack test below
			// checks them with isEmptyIPv4Addr.
			tftp1Changed   = Property.propertyChanged("device.settings.network.ipv6tftpaddress1");
			persistent_tftp1 = getStringPropertyPersistentValue("device.settings.network.ipv6tftpaddress1");
			tftp1 = getStringPropertyValue("device.settings.network.ipv6tftpaddress1");
			tftp2Changed   = Property.propertyChanged("device.settings.network.ipv6tftpaddress2");
			persistent_tftp2 = getStringPropertyPersistentValue("device.settings.network.ipv6tftpaddress2");
			tftp2 = getStringPropertyValue("device.settings.network.ipv6tftpaddress2");
			dhcpenableChanged = Property.propertyChanged("device.settings.network.ipv6dhcpenabled");
			dhcpenable = getBooleanPropertyValue("device.settings.network.ipv6dhcpenabled");
			tftp_ipv6_1 = getStringPropertyValue("device.settings.network.tftpaddress1");
			tftp_ipv6_2 = getStringPropertyValue("device.settings.network.tftpaddress2");
			if(tftp1Changed && IpAddress.isEmptyIPv6Addr(persistent_tftp1) && IpAddress.isEmptyIPv6Addr(tftp1)){
				tftp1Changed = false;
			}
			if(tftp2Changed && IpAddress.isEmptyIPv6Addr(persistent_tftp2) && IpAddress.isEmptyIPv6Addr(tftp2)){
				tftp2Changed = false;
			}
			oldTFTPAvailable = !(IpAddress.isEmptyIPv6Addr( persistent_tftp1) && IpAddress.isEmptyIPv6Addr(persistent_tftp2));
			newTFTPAvailable = !(IpAddress.isEmptyIPv6Addr( tftp1) && IpAddress.isEmptyIPv6Addr(tftp2));
			if (IPAddressingModeProperty.isDualStack()){
				oldTFTPAvailable = oldTFTPAvailable || !(IpAddress.isEmptyIPv4Addr(tftp_ipv6_1) && IpAddress.isEmptyIPv4Addr(tftp_ipv6_2));
				newTFTPAvailable = newTFTPAvailable || !(IpAddress.isEmptyIPv4Addr(tftp_ipv6_1) && IpAddress.isEmptyIPv4Addr(tftp_ipv6_2));
			}
		}else if(currentUI.equals("WlanIPv6Setting")){
			// Mirrors the wired IPv6 branch with the WLAN property names, including the swapped
			// IPv4 addresses in the tftp_ipv6 variables.
			tftp1Changed   = Property.propertyChanged("device.settings.wlan.network.ipv6tftpaddress1");
			persistent_tftp1 = getStringPropertyPersistentValue("device.settings.wlan.network.ipv6tftpaddress1");
			tftp1 = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress1");
			tftp2Changed   = Property.propertyChanged("device.settings.wlan.network.ipv6tftpaddress2");
			persistent_tftp2 = getStringPropertyPersistentValue("device.settings.wlan.network.ipv6tftpaddress2");
			tftp2 = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress2");
			dhcpenableChanged = Property.propertyChanged("device.settings.wlan.network.ipv6dhcpenabled");
			dhcpenable = getBooleanPropertyValue("device.settings.wlan.network.ipv6dhcpenabled");
			tftp_ipv6_1 = getStringPropertyValue("device.settings.wlan.network.tftpaddress1");
			tftp_ipv6_2 = getStringPropertyValue("device.settings.wlan.network.tftpaddress2");
			if(tftp1Changed && IpAddress.isEmptyIPv6Addr(persistent_tftp1) && IpAddress.isEmptyIPv6Addr(tftp1)){
				tftp1Changed = false;
			}
			if(tftp2Changed && IpAddress.isEmptyIPv6Addr(persistent_tftp2) && IpAddress.isEmptyIPv6Addr(tftp2)){
				tftp2Changed = false;
			}
			oldTFTPAvailable = !(IpAddress.isEmptyIPv6Addr( persistent_tftp1) && IpAddress.isEmptyIPv6Addr(persistent_tftp2));
			newTFTPAvailable = !(IpAddress.isEmptyIPv6Addr( tftp1) && IpAddress.isEmptyIPv6Addr(tftp2));
			if (IPAddressingModeProperty.isDualStack()){
				oldTFTPAvailable = oldTFTPAvailable || !(IpAddress.isEmptyIPv4Addr(tftp_ipv6_1) && IpAddress.isEmptyIPv4Addr(tftp_ipv6_2));
				newTFTPAvailable = newTFTPAvailable || !(IpAddress.isEmptyIPv4Addr(tftp_ipv6_1) && IpAddress.isEmptyIPv4Addr(tftp_ipv6_2));
			}
		}
		// Logs every input to the decision, with each stored value shown next to its pending
		// value, along with the current service mode and edge state.
		TraceDefaults.traceInterface.debug(this.getClass().getName(),"shouldDisplayTFTPChangeAlert",
				"[shouldDisplayTFTPChangeAlert] pageID= " + currentUI +
				", tftp1Changed =" + tftp1Changed + " (" + persistent_tftp1 + " -> " + tftp1 + ")" +
				", tftp2Changed =" + tftp2Changed + " (" + persistent_tftp2 + " -> " + tftp2 + ")" +
				", otherTftp1 =" + tftp_ipv6_1 + ", otherTftp2 =" + tftp_ipv6_2 +
		  	    ", dhcpenable-Changed =" + dhcpenableChanged + ", dhcpenabled =" + dhcpenable +
		  	    ", deviceMode ="+DeviceAccessModeProperty.deviceAccessModeToString(deviceMode, false) + " ("+deviceMode+")" +
		  	    ", registered =" + registered +
		  	    ", oldTftpAvailable =" + oldTFTPAvailable +
		  	    ", newTftpAvailable =" + newTFTPAvailable +
		  	    ", service mode:"+DeviceAccessModeProperty.deviceAccessModeToString(DeviceAccessModeProperty.getMode(), false) +
				", service state:"+EdgeStateProperty.toString(EdgeStateProperty.getState(), false) );


		// As in the indexed overload, an invalid IPv4 mode forces CUCM mode and returns before the
		// TFTP transition is looked at.
		if(ipV4ModeValid == false){
			EdgeUtilities.changeToCUCMMode();
			return shouldAlert;
		}

		/**
		 * Both the TFTP servers can change, if one of them
		 * changes then we need to deal with this case.
		 */
		if (tftp1Changed || tftp2Changed) {
			// Here the only acted-on case is gaining a TFTP server where none existed while in
			// mode 0; the switch to CUCM happens directly and no alert reason is returned.
			if (!oldTFTPAvailable && newTFTPAvailable) {
				if (deviceMode == 0) {
					if (!EdgeUtilities.isTftpBypassed()) {
						EdgeUtilities.changeToCUCMMode();
					}
				}
			}
		}
		return shouldAlert;
	}

	/**
	 * Uses the pending values where there are any. Both the IPv4 and IPv6 page names read the same
	 * four properties of their interface, just in a different order. An unknown page leaves every
	 * empty flag true, so the method returns false.
	 */
	protected boolean isTFTPAvailable(String pageID) {
		boolean tftp_ipv4_1Empty = true;
		boolean tftp_ipv4_2Empty = true;
		String tftp_ipv4_1 = "";
		String tftp_ipv4_2 = "";

		boolean tftp_ipv6_1Empty = true;
		boolean tftp_ipv6_2Empty = true;
		String tftp_ipv6_1 = "";
		String tftp_ipv6_2 = "";

		if( pageID.equals("IPv4Setting")){
			tftp_ipv4_1 = getStringPropertyValue("device.settings.network.tftpaddress1");
			tftp_ipv4_2 = getStringPropertyValue("device.settings.network.tftpaddress2");
			tftp_ipv6_1 = getStringPropertyValue("device.settings.network.ipv6tftpaddress1");
			tftp_ipv6_2 = getStringPropertyValue("device.settings.network.ipv6tftpaddress2");

			tftp_ipv4_1Empty = IpAddress.isEmptyIPv4Addr(tftp_ipv4_1);
			tftp_ipv4_2Empty = IpAddress.isEmptyIPv4Addr(tftp_ipv4_2);
			tftp_ipv6_1Empty = IpAddress.isEmptyIPv6Addr(tftp_ipv6_1);
			tftp_ipv6_2Empty = IpAddress.isEmptyIPv6Addr(tftp_ipv6_2);
		} else if( pageID.equals("WlanIPv4Setting")){
			tftp_ipv4_1 = getStringPropertyValue("device.settings.wlan.network.tftpaddress1");
			tftp_ipv4_2 = getStringPropertyValue("device.settings.wlan.network.tftpaddress2");
			tftp_ipv6_1 = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress1");
			tftp_ipv6_2 = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress2");

			tftp_ipv4_1Empty = IpAddress.isEmptyIPv4Addr(tftp_ipv4_1);
			tftp_ipv4_2Empty = IpAddress.isEmptyIPv4Addr(tftp_ipv4_2);
			tftp_ipv6_1Empty = IpAddress.isEmptyIPv6Addr(tftp_ipv6_1);
			tftp_ipv6_2Empty = IpAddress.isEmptyIPv6Addr(tftp_ipv6_2);
		} else if(pageID.equals("IPv6Setting")){
			tftp_ipv6_1 = getStringPropertyValue("device.settings.network.ipv6tftpaddress1");
			tftp_ipv6_2 = getStringPropertyValue("device.settings.network.ipv6tftpaddress2");
			tftp_ipv4_1 = getStringPropertyValue("device.settings.network.tftpaddress1");
			tftp_ipv4_2 = getStringPropertyValue("device.settings.network.tftpaddress2");

			tftp_ipv6_1Empty = IpAddress.isEmptyIPv6Addr(tftp_ipv6_1);
			tftp_ipv6_2Empty = IpAddress.isEmptyIPv6Addr(tftp_ipv6_2);
			tftp_ipv4_1Empty = IpAddress.isEmptyIPv4Addr(tftp_ipv4_1);
			tftp_ipv4_2Empty = IpAddress.isEmptyIPv4Addr(tftp_ipv4_2);
		} else if(pageID.equals("WlanIPv6Setting")){
			tftp_ipv6_1 = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress1");
			tftp_ipv6_2 = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress2");
			tftp_ipv4_1 = getStringPropertyValue("device.settings.wlan.network.tftpaddress1");
			tftp_ipv4_2 = getStringPropertyValue("device.settings.wlan.network.tftpaddress2");

			tftp_ipv6_1Empty = IpAddress.isEmptyIPv6Addr(tftp_ipv6_1);
			tftp_ipv6_2Empty = IpAddress.isEmptyIPv6Addr(tftp_ipv6_2);
			tftp_ipv4_1Empty = IpAddress.isEmptyIPv4Addr(tftp_ipv4_1);
			tftp_ipv4_2Empty = IpAddress.isEmptyIPv4Addr(tftp_ipv4_2);
		}

		// Any single non-empty address is enough, e.g. only an IPv6 TFTP 2 address set gives true.
		if( (tftp_ipv4_1Empty == false) || (tftp_ipv4_2Empty == false)
			|| (tftp_ipv6_1Empty == false) || (tftp_ipv6_2Empty == false)){
			return true;
		}else{
			return false;
		}
	}


	/**
	 * Checks the TFTP Change and if Trust List is installed.
	 *
	 * @return true if tl alert needs to be displayed, false otherwise
	 */
	protected boolean shouldDisplayTLInstalledAlert() {
		boolean shouldAlert = false;
		boolean tftp1Changed = false;
		boolean tftp2Changed = false;
		boolean dhcpenableChanged = false;
		boolean dhcpenable = false;
		String currentUI = getName();
		// Unlike the TFTP change check, these flags are not cleared for an empty-to-empty change,
		// so any recorded change counts here.
		if(currentUI.equals("IPv4Setting")){
			tftp1Changed = Property.propertyChanged("device.settings.network.tftpaddress1");
			tftp2Changed = Property.propertyChanged("device.settings.network.tftpaddress2");
			dhcpenableChanged = Property.propertyChanged("device.settings.network.dhcpenabled");
			dhcpenable = getBooleanPropertyValue("device.settings.network.dhcpenabled");
		}else if(currentUI.equals("WlanIPv4Setting")){
			tftp1Changed = Property.propertyChanged("device.settings.wlan.network.tftpaddress1");
			tftp2Changed = Property.propertyChanged("device.settings.wlan.network.tftpaddress2");
			dhcpenableChanged = Property.propertyChanged("device.settings.wlan.network.dhcpenabled");
			dhcpenable = getBooleanPropertyValue("device.settings.wlan.network.dhcpenabled");
		}else if(currentUI.equals("IPv6Setting")){
			tftp1Changed = Property.propertyChanged("device.settings.network.ipv6tftpaddress1");
			tftp2Changed = Property.propertyChanged("device.settings.network.ipv6tftpaddress2");
			dhcpenableChanged = Property.propertyChanged("device.settings.network.ipv6dhcpenabled");
			dhcpenable = getBooleanPropertyValue("device.settings.network.ipv6dhcpenabled");
		}else if(currentUI.equals("WlanIPv6Setting")){
			tftp1Changed = Property.propertyChanged("device.settings.wlan.network.ipv6tftpaddress1");
			tftp2Changed = Property.propertyChanged("device.settings.wlan.network.ipv6tftpaddress2");
			dhcpenableChanged = Property.propertyChanged("device.settings.wlan.network.ipv6dhcpenabled");
			dhcpenable = getBooleanPropertyValue("device.settings.wlan.network.ipv6dhcpenabled");
		}

		// Logs the page and the change flags that decide whether the trust list is checked.
		TraceDefaults.traceInterface.debug("IPv4SettingModel","IPv4SettingModel",
		"[shouldDisplayTLInstalledAlert] pageID= " + currentUI +
		", tftp1Changed: ="+tftp1Changed + ", tftp2Changed: ="+tftp2Changed  +
		", dhcpenable-Changed: ="+ dhcpenableChanged + ", dhcpenabled?="+ dhcpenable);

		// Turning DHCP off does not count here; only a TFTP change or DHCP becoming enabled leads
		// to the check of installed CTL or ITL, and either list being installed gives true.
		if (tftp1Changed || tftp2Changed || (dhcpenableChanged && dhcpenable)) {
			CtlInfoProperty ctl = (CtlInfoProperty) SystemManager
					.getPropertyManager().getProperty("device.settings.security.ctlinfo");
			if (ctl.isCtlInstalled() || ctl.isItlInstalled()) {
				shouldAlert = true;
			}
		}
		return shouldAlert;
	}

	/**
	 * Checks the TFTP Change and if Trust List is installed.
	 *
	 *
	 * @param pageID
	 * @param index
	 *            index into the WLAN property name tables
	 * @return true if tl alert needs to be displayed, false otherwise
	 */
	protected boolean shouldDisplayTLInstalledAlert(String pageID, int index) {
		boolean shouldAlert = false;
		boolean tftp1Changed = false;
		boolean tftp2Changed = false;
		boolean dhcpenableChanged = false;
		boolean dhcpenable = false;
		String currentUI = getName();

		// The two page tests are independent ifs; any other page name leaves every flag false, so
		// the result is false. index must lie within the WlanConstants arrays.
		if (pageID.equals("WlanIPv4Setting")) {
			tftp1Changed = Property.propertyChanged(WlanConstants.WLAN_TFTP1_ADDRESS[index]);
			tftp2Changed = Property.propertyChanged(WlanConstants.WLAN_TFTP2_ADDRESS[index]);
			dhcpenableChanged = Property.propertyChanged(WlanConstants.WLAN_DHCP_ENABLE[index]);
			dhcpenable = getBooleanPropertyValue(WlanConstants.WLAN_DHCP_ENABLE[index]);
		}
		if( pageID.equals("WlanIPv6Setting")){
			tftp1Changed = Property.propertyChanged( WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[index] );
			tftp2Changed = Property.propertyChanged( WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[index] );
			dhcpenableChanged = Property.propertyChanged( WlanConstants.WLAN_IPV6_DHCP_ENABLE[index] );
			dhcpenable = getBooleanPropertyValue(WlanConstants.WLAN_IPV6_DHCP_ENABLE[index]);
		}

		if (tftp1Changed || tftp2Changed
				|| (dhcpenableChanged && dhcpenable)) {
			CtlInfoProperty ctl = (CtlInfoProperty) SystemManager
					.getPropertyManager().getProperty("device.settings.security.ctlinfo");
			if (ctl.isCtlInstalled() || ctl.isItlInstalled()) {
				shouldAlert = true;
			}
		}
		return shouldAlert;
	}

	protected void processApply() {
		SLInputProxy iProxy = SLInputProxy.getInstance(getApplicationProxy()
				.getAppName());

		/*
		 * if we are still editing we do the action of SelectAction
		 */
		if (iProxy.isEditing() && iProxy.getInputWatcher() == this) {

			stopEdit();

			if (!validationSucess) {
				validationSucess = true;
				return;
			}
		}

		/**
		 * check the TFTP change
		 */
		int action_mode = shouldDisplayTFTPChangeAlert();
		boolean action_tftp = shouldDisplayTLInstalledAlert();

		// validate
		SettingsMediatorFactory.getMediator().computeDhcpOption(getName());
		// computeDhcpOption runs first so that canCommit sees its result; an empty message means
		// the changes may be committed.
		String errorMsg = SettingsMediatorFactory.getMediator().canCommit(
				getName());

		if (errorMsg.length() > 0) {
			/**
			 * if there is a validation error pop up the validation error
			 * immediately
			 */
			displayValidateError(errorMsg);
			return;
		}

		/**
		 * if there is a TL alert show that , else if there is an edge mode
		 * alert show that. Otherwise, go ahead and apply the changes.
		 */

		if (action_mode == EDGE_ALERT_REASON_NA && action_tftp) {
			displayTLInstalledALert();
		}
		else if (action_mode == EDGE_ALERT_REASON_TRY_EDGE_MODE
				|| action_mode == EDGE_ALERT_REASON_TRY_CUCM_MODE) {
			displayALertForEdge(action_mode);
		}
		else{
			/**
			 * else apply the changes.
			 */
			applyChangesAndEraseTL(false);
		}
	}

	/**
	 * Displays the TL Installed Alert
	 */
	protected void displayTLInstalledALert() {
		// The title is built from two phrases joined by a space, with a third phrase as the body
		// text.
		SLAlertModel tlInstalledAlert = new SLAlertModel(PhraseTags.getPhraseText(780)
				+" "+PhraseTags.getPhraseText(757),
				PhraseTags.getPhraseText(3925)) {
			// A model number containing the string "8821" gets two features with CONTINUE first;
			// any other value, including null, gets three features with an empty first slot and
			// CONTINUE last. setMode(0) is applied to CONTINUE in both layouts.
			protected Feature[] getFeatures() {
				Feature[] tmp = null;
				StringProperty _modelNumber = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
				String modelNumber = _modelNumber.getValue();
				if (modelNumber != null && modelNumber.indexOf("8821") >= 0) {
					tmp = new Feature[2];
					tmp[0] = Features.createApplicationFeature( Features.CONTINUE );
					tmp[1] = Features.createApplicationFeature( Features.ERASE );
					tmp[0].setMode( 0 );
				}
				else {
					tmp = new Feature[3];
					tmp[0] = null;
					tmp[1] = Features.createApplicationFeature( Features.ERASE );
					tmp[2] = Features.createApplicationFeature( Features.CONTINUE );
					tmp[2].setMode( 0 );
				}
				return tmp;
			};

			// CONTINUE and the default action share this path: close the alert, then commit and
			// report the settings as saved, without erasing the trust list.
			public void performDefaultAction() {
				this.removeMe();
				applyChangesAndEraseTL(false);
			}

			// ERASE commits and then asks the mediator to erase the trust list; features with
			// other data leave the alert open.
			protected void featureInvoked(Feature f, int index) {
				if (f.getData().equals(Features.CONTINUE)) {
					performDefaultAction();
				}
				else if (f.getData().equals(Features.ERASE)) {
					this.removeMe();
					applyChangesAndEraseTL(true);
				}
			}
		};

		// The alert gets a full-display view, is added as a child and is then opened by its name.
		SLFullDisplay fDisp = new SLFullDisplay("");
		new SLComponentView(tlInstalledAlert, fDisp);
		addChild(tlInstalledAlert);
		openChild(tlInstalledAlert.getName());
	}

	/**
	 * Displays the alert related to TFTP Change and Edge Mode or CUCM Mode
	 *
	 * @param alertType
	 *            edge mode or cucm mode
	 */
	protected void displayALertForEdge(final int alertType) {

		String line1 = PhraseTags.getPhraseText(5019);
		String line2 = "";
		// Picks the second line from the reason; any other value returns before an alert is built,
		// so nothing is committed and no reset happens.
		if (alertType == EDGE_ALERT_REASON_TRY_EDGE_MODE) {
			line2 = PhraseTags.getPhraseText(5017);
		}
		else if (alertType == EDGE_ALERT_REASON_TRY_CUCM_MODE) {
			line2 = PhraseTags.getPhraseText(5018);
		}
		else {
			// should not go here; so no alert is displayed.
			// and no TFTP commit neither prompted.
			return;
		}

		SLAlertModel alert = new SLAlertModel(line1, line2) {

			// Four slots, with ERASE second and CONTINUE third; only CONTINUE gets setMode(0).
			protected Feature[] getFeatures() {
				Feature[] tmp = null;
				tmp = new Feature[4];
				tmp[0] = null;
				tmp[1] = Features.createApplicationFeature( Features.ERASE );
				tmp[2] = Features.createApplicationFeature( Features.CONTINUE );
				tmp[3] = null;
				tmp[2].setMode( 0 );
				return tmp;
			};

			// The default action is CONTINUE's: it keeps the CTL.
			public void performDefaultAction() {
				reset(false);
			}


			/**
			 * Commits the changes, optionally erases the CTL and resets the device.
			 */
			private void reset(boolean eraseCTL) {
				// Closes the alert, commits every pending value, erases the CTL through the
				// security service when asked, then requests a hard reset. Unlike
				// applyChangesAndEraseTL, it does not tell the mediator about TFTP changes and
				// does not report the settings as saved.
				removeMe();
				commitProvisionalValues();
				if(eraseCTL){
					eraseCTL();
				}
				resetDevice();
			}

			// Features with other data are ignored and the alert stays open.
			protected void featureInvoked(Feature f, int index) {
				if (f.getData().equals(Features.ERASE)) {
					reset(true);
				} else if (f.getData().equals(Features.CONTINUE)) {
					reset(false);
				}
			}

		};

		SLFullDisplay fDisp = new SLFullDisplay("");
		new SLComponentView(alert, fDisp);
		addChild(alert);
		openChild(alert.getName());
	}

	private void eraseCTL() {
		TraceDefaults.traceInterface.debug(this.getClass().getName(),
				"eraseCTL", "eraseCTL");
		// Gets the security interface from its SystemManager service; this differs from the
		// trust-list alert path, which erases through the mediator.
		ISecurity isc = (ISecurity) (SystemManager.getService(ISecurity.class)).getInterface(ISecurity.class);
		isc.eraseCTL();
	}

	private void resetDevice() {
		// Gets the reset interface from its service and asks for a hard reset; displayALertForEdge
		// calls this last, after the commit.
		IReset reset = (IReset) (SystemManager.getService(IReset.class)).getInterface(IReset.class);
		reset.hardResetRequest();
	}

	/**
	 * Commits the provisional values of the list items, telling the mediator
	 * about TFTP changes, and then either erases the trust list or reports
	 * the settings as saved.
	 */
	protected void applyChangesAndEraseTL(boolean eraseTL) {

		// The TFTP names are read before the commit loop so that the mediator is told about each
		// changing TFTP property before its value is committed, and the flag is reset after.
		String tftp1_prop = getTftp1PropNameOnChange();
		String tftp2_prop = getTftp2PropNameOnChange();

		if (tftp1_prop.length() > 0)
			SettingsMediatorFactory.getMediator().tftpChangingFromUI(tftp1_prop);

		if (tftp2_prop.length() > 0)
			SettingsMediatorFactory.getMediator().tftpChangingFromUI(tftp2_prop);
		// Only entries that are ListItemModels with a property holding a provisional value are
		// committed; all other entries are skipped.
		if (theList != null) {
			ListIterator iter = theList.get().listIterator();

			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof ListItemModel) {
					ListItemModel item = ((ListItemModel) obj);
					if (item.getProperty() != null
							&& item.getProperty().getProvisionalIF()
									.hasProvisionalValue()) {
						item.getProperty().getProvisionalIF()
								.commitProvisionalValue();
					}
				}
			}
		}

		if (tftp1_prop.length() > 0)
			SettingsMediatorFactory.getMediator().resetTftpChangingFromUI(tftp1_prop);

		if (tftp2_prop.length() > 0)
			SettingsMediatorFactory.getMediator().resetTftpChangingFromUI(tftp2_prop);



		// The modified flag is cleared before the refresh, so the menu shows the committed values
		// as unmodified.
		setModified(false);
		//update the menu items with new values.
		updateWholeMenu();
		// Exactly one of the two mediator calls runs: a trust-list erase, or a report that the
		// page's settings were saved.
		if(eraseTL){
			SettingsMediatorFactory.getMediator().eraseCTL();
		}else{
			SettingsMediatorFactory.getMediator().settingsSaved(getName());
		}
	}

	/**
	 * When we push the edge alert message, we want to commit the values that
	 * has been changed.
	 */
	protected void commitProvisionalValues() {
		// Commits the same entries that applyChangesAndEraseTL does, but without the TFTP
		// notifications to the mediator.
		if (theList != null) {
			ListIterator iter = theList.get().listIterator();

			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof ListItemModel) {
					ListItemModel item = ((ListItemModel) obj);
					if (item.getProperty() != null
							&& item.getProperty().getProvisionalIF()
									.hasProvisionalValue()) {
						item.getProperty().getProvisionalIF()
								.commitProvisionalValue();
					}

				}
			}
		}
		setModified(false);
		updateWholeMenu();
	}

	/**
	 * Refreshes the editable state and the values of all list items.
	 */
	protected void updateWholeMenu() {
		// Editability is recomputed only when needMediator is set; the values of every item, from
		// index 0 to the list size, are refreshed either way.
		if (theList != null) {
			if (needMediator) {
				updateListEditable(theList.get());
			}
		}
		updateListItems(0, theList.get().size());
	}

	protected SLComponentModel createChildModel(ListItemModel itemModel) {
		// No list item opens a child screen, since this always returns null.
		return null;
	}

	public void inputTextChanged(final String txt) {
		// The features are captured at entry so that they can be put back at the end when the
		// typed text is not a changed, valid address.
		final Feature[] features = getFeatures();
		if (txt.length() > 0) {
			bkspFeature.setEnabled(true);
		} else {
			bkspFeature.setEnabled(false);
		}
		boolean isSetTempChanged = false;
		ListItemModel listItemModel = (ListItemModel) this.getSelectedEntry();
		if (listItemModel instanceof IPv4ItemModel) {
			IPv4ItemModel ipv4ItemModel = (IPv4ItemModel) listItemModel;
			String ipStr = ipv4ItemModel.getIPAddress();
			if (!listItemModel.getPropertyValue().equals(ipStr)) {
				if (NetUtil.dottedIpToInt(ipStr) != -1) {
					isSetTempChanged = true;
					setModified(true);
				}
			}
		}
		/*
		 * unless a valid changed address was entered, restore the original
		 * features.
		 */
		if (isSetTempChanged == false) {
			setDynamicFeatures(features);
		}
	}

	protected InputValidator getInputValidator() {
		// Returns the validator field, which stores the entered address as a provisional value and
		// records the outcome in validationSucess.
		return validator;
	}

	protected IPropertyListener getPropertyListenerOfModel() {
		return localListener;
	}

	/**
	 * Attached in initialize to the DHCP, alternate TFTP and VPN state properties; only those
	 * three names trigger a full refresh.
	 */
	private IPropertyListener localListener = new IPropertyListener() {
		public void propertyChanged(Property property) {
			System.out.println("ipv4 property changed enter");
			if (property == null) {
				return;
			}
			String prop = property.getName();
			System.out.println("property name: " + prop);
			try {
				if ("device.settings.network.dhcpenabled".equals(prop)
						|| "device.settings.network.alternatetftp".equals(prop)
						|| "device.vpn.state".equals(prop)) {
					updateWholeMenu();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("ipv4 property changed leave");
		}
		// Added and removed properties need no handling; only value changes affect the menu.
		public void propertyAdded(Property property) {
		}
		public void propertyRemoved(Property property) {
		}
	};

	/**
	 * This is the input validator class that validates the input.
	 */
	private InputValidator validator = new InputValidator() {
		public boolean validate(String input) {
			// Expects the selected entry to be an address item; any other entry type makes this
			// cast throw ClassCastException.
			IPv4ItemModel ipv4ItemModel = (IPv4ItemModel) getSelectedEntry();

			Property provisionalProp = ipv4ItemModel.getProperty();
			// The flag is reset on each call, so an unchanged address passes and a failure from an
			// earlier call is cleared.
			validationSucess = true;

			String ipstr = ipv4ItemModel.getIPAddress();

			// Text equal to the property value skips the provisional store; otherwise the boolean
			// result of setProvisionalValue becomes the validation outcome, and the edit string is
			// re-initialized.
			if (null != provisionalProp
					&& !ipv4ItemModel.getPropertyValue().equals(ipstr)) {

				SettingsMediatorFactory.getMediator().dontIgnoreUIUpdateFromInfra();
				validationSucess = provisionalProp.getProvisionalIF()
						.setProvisionalValue(ipstr);

				ipv4ItemModel.initEditStr();

				if (validationSucess) {
					setModified(true);
				}
			}

			// On failure the property's own validation message is shown, and processApply later
			// reads the false flag to stop applying.
			if (!validationSucess) {
				/**
				 * Here when there is a validation error we need to display the
				 * error
				 */
				displayValidateError(provisionalProp.getValidateError());
			}
			return validationSucess;
		}
	};

	/**
	 * Results of shouldDisplayTFTPChangeAlert and input to displayALertForEdge;
	 * EDGE_ALERT_REASON_NA equals the literal 0 that the TFTP checks return when no alert is
	 * needed.
	 */
	public static final int EDGE_ALERT_REASON_NA = 0;
	public static final int EDGE_ALERT_REASON_TRY_EDGE_MODE = 1;
	public static final int EDGE_ALERT_REASON_TRY_CUCM_MODE = 2;

}
