package cip.setg;

import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.IPv6ItemModel;
import cip.comp.InputItemModel;
import cip.comp.InputValidator;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.edge.EdgeUtilities;
import cip.io.IpAddress;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Model for the IPv6 settings submenu, the twin of the IPv4 one: DHCP, address, prefix length,
 * router, DNS servers, alternate TFTP and TFTP servers of device.settings.network.ipv6*. Saving
 * goes through the same checks as the IPv4 page (trust list and edge mode alerts, mediator).
 */
public class IPv6SettingModel extends IPv4SettingModel {
	static final String pageId = "IPv6Setting";

	public IPv6SettingModel() {
		super(pageId);
	}

	public IPv6SettingModel(String pageID) {
		super(pageID);
	}

	/**
	 * Initialize the list model and property listeners.
	 */
	protected void initialize() {
		List lists = new DoublyLinkedList();
		ListItemModel item;

		// DHCP
		item = createListItem(ListItemType.TYPE_TOGGLE, "dhcp", 0, PhraseTags.getPhraseText(973), "",
				"device.settings.network.ipv6dhcpenabled", true, false);
		item.getProperty().addListener(localListener);
		dhcpItem = item;
		lists.add(item);

		lists.add(new IPv6ItemModel("ip", 1, PhraseTags.getPhraseText(974),
				getProperty("device.settings.network.ipv6hostipaddress")));

		item = createInputItem("subprefix", 2, PhraseTags.getPhraseText(975), "", KateProperty.KATE_NUMERIC,
				"device.settings.network.ipv6prefixlength", true, false, true);
		if (item.getProperty() != null) {
			item.getProperty().setValidator(SettingsMediatorFactory.getMediator());
		}
		lists.add(item);

		lists.add(new IPv6ItemModel("drouter", 3, PhraseTags.getPhraseText(976),
				getProperty("device.settings.network.ipv6defaultgateway1")));
		lists.add(new IPv6ItemModel("dns1", 4, PhraseTags.getPhraseText(978),
				getProperty("device.settings.network.ipv6dnsserver1")));
		lists.add(new IPv6ItemModel("dns2", 5, PhraseTags.getPhraseText(979),
				getProperty("device.settings.network.ipv6dnsserver2")));

		// Alternate TFTP
		item = createListItem(ListItemType.TYPE_TOGGLE, "altertftp", 6, PhraseTags.getPhraseText(983), "",
				"device.settings.network.ipv6alternatetftp", false, false);
		item.getProperty().addListener(localListener);
		altTftpItem = item;
		lists.add(item);

		lists.add(new IPv6ItemModel("tftp1", 7, PhraseTags.getPhraseText(981),
				getProperty("device.settings.network.ipv6tftpaddress1")));
		lists.add(new IPv6ItemModel("tftp2", 8, PhraseTags.getPhraseText(982),
				getProperty("device.settings.network.ipv6tftpaddress2")));

		lists.add(createListItem(ListItemType.TYPE_TOGGLE, "dhcpreleased", 9, PhraseTags.getPhraseText(980), "",
				"device.settings.network.ipv6dhcpaddressreleased", true, false));

		updateListEditable(lists);
		setList(lists);

		setTitle(PhraseTags.getPhraseText(972));
		setPrompt(PhraseTags.getPhraseText(4923));
		setDynamicFeatures(getFeatures());

		SettingsMediator.dontIgnoreUIUpdateFromInfra();
	}

	protected String getTftp1PropNameOnChange() {
		if (Property.getProperty("device.settings.network.ipv6tftpaddress1").getProvisionalIF().hasProvisionalValue()) {
			return "device.settings.network.ipv6tftpaddress1";
		}
		return "";
	}

	protected String getTftp2PropNameOnChange() {
		if (Property.getProperty("device.settings.network.ipv6tftpaddress2").getProvisionalIF().hasProvisionalValue()) {
			return "device.settings.network.ipv6tftpaddress2";
		}
		return "";
	}

	/**
	 * The edge mode check of a WLAN profile's IPv6 page, as the IPv4 one does it for its page:
	 * removing the last TFTP server alerts in mode 1; adding the first one switches mode 0 to
	 * CUCM mode and asks in modes 2 and 3, unless TFTP is bypassed. Without a valid IPv6 mode the
	 * device goes to CUCM mode. Other pages are checked as the IPv4 page checks them.
	 */
	protected int shouldDisplayTFTPChangeAlert(String pageID, int index) {
		if (!pageID.equals("WlanIPv6Setting")) {
			return super.shouldDisplayTFTPChangeAlert(pageID, index);
		}
		if (DeviceNetworkCapabilities.supportsEdgeHuron() == false) {
			return EDGE_ALERT_REASON_NA;
		}
		int shouldAlert = EDGE_ALERT_REASON_NA;
		int deviceMode = EdgeUtilities.getDeviceAccessMode();

		boolean tftp1Changed = Property.propertyChanged(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[index]);
		String persistent_tftp1 = getStringPropertyPersistentValue(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[index]);
		String tftp1 = getStringPropertyValue(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[index]);
		boolean tftp2Changed = Property.propertyChanged(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[index]);
		String persistent_tftp2 = getStringPropertyPersistentValue(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[index]);
		String tftp2 = getStringPropertyValue(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[index]);
		String tftp_ipv4_1 = getStringPropertyValue(WlanConstants.WLAN_TFTP1_ADDRESS[index]);
		String tftp_ipv4_2 = getStringPropertyValue(WlanConstants.WLAN_TFTP2_ADDRESS[index]);

		if (tftp1Changed && IpAddress.isEmptyIPv6Addr(persistent_tftp1) && IpAddress.isEmptyIPv6Addr(tftp1)) {
			tftp1Changed = false;
		}
		if (tftp2Changed && IpAddress.isEmptyIPv6Addr(persistent_tftp2) && IpAddress.isEmptyIPv6Addr(tftp2)) {
			tftp2Changed = false;
		}
		boolean oldTFTPAvailable = !(IpAddress.isEmptyIPv6Addr(persistent_tftp1) && IpAddress.isEmptyIPv6Addr(persistent_tftp2));
		boolean newTFTPAvailable = !(IpAddress.isEmptyIPv6Addr(tftp1) && IpAddress.isEmptyIPv6Addr(tftp2));
		if (IPAddressingModeProperty.isDualStack()) {
			boolean otherAvailable = !(IpAddress.isEmptyIPv4Addr(tftp_ipv4_1) && IpAddress.isEmptyIPv4Addr(tftp_ipv4_2));
			oldTFTPAvailable = oldTFTPAvailable || otherAvailable;
			newTFTPAvailable = newTFTPAvailable || otherAvailable;
		}

		IPAddressingModeProperty ipAddressModeProp = (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
		if (!ipAddressModeProp.ipV6ModeValid()) {
			EdgeUtilities.changeToCUCMMode();
			return shouldAlert;
		}

		if (tftp1Changed || tftp2Changed) {
			if (oldTFTPAvailable && !newTFTPAvailable) {
				if (deviceMode == 1) {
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
	 * The addresses of this page are IPv6 input items, checked by their properties.
	 */
	protected InputValidator getInputValidator() {
		return validator;
	}

	protected IPropertyListener getPropertyListenerOfModel() {
		return localListener;
	}

	private IPropertyListener localListener = new IPropertyListener() {
		public void propertyChanged(Property property) {
			if (property == null) {
				return;
			}
			String prop = property.getName();
			try {
				if ("device.settings.network.ipv6dhcpenabled".equals(prop)
						|| "device.settings.network.ipv6alternatetftp".equals(prop)) {
					updateWholeMenu();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public void propertyAdded(Property property) {
		}
		public void propertyRemoved(Property property) {
		}
	};

	/**
	 * Sets the typed text as the provisional value of the selected item's property; a refused
	 * value shows the property's validation error.
	 */
	private InputValidator validator = new InputValidator() {
		public boolean validate(String input) {
			InputItemModel item = (InputItemModel) getSelectedEntry();
			Property prop = item.getProperty();
			validationSucess = true;

			if (prop != null && !item.getPropertyValue().equals(input)) {
				SettingsMediatorFactory.getMediator().dontIgnoreUIUpdateFromInfra();
				validationSucess = prop.getProvisionalIF().setProvisionalValue(input);
				item.setData(item.getPropertyValue());
				if (validationSucess) {
					setModified(true);
				}
			}
			if (!validationSucess) {
				displayValidateError(prop.getValidateError());
			}
			return validationSucess;
		}
	};
}
