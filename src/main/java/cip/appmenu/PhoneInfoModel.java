/*
 * Shows a read-only list of device details: model number, MAC address, load, serial number, USB
 * ids, RNDIS addresses and, in edge or Huron mode, a domain line. It keeps the list current by
 * listening to addressing-mode, host-address, server-list and optional deploy-mode properties.
 * initialize subscribes and builds once; each rebuild runs getNames and getValues to get parallel
 * label and value lists, updateCallManagerInfo to pick server icons, then getInfo to pair them
 * into items. Every recognised change notification triggers a full rebuild, while pauseMe and
 * dispose unsubscribe and resumeMe resubscribes and rebuilds.
 */
package cip.appmenu;

import cip.accessories.TraceDefaults;
import cip.app.Feature;
import cip.callagent.CallAgentListProperty;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.edge.DeviceAccessModeProperty;
import cip.edge.EdgeUtilities;
import cip.edge.NativeEdge;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Class to model the phone infomation.
 *
 */
public class PhoneInfoModel extends SLMenuModel implements IPropertyListener {
    /**
     * Forwards to the shared trace interface only when DEBUG is enabled; info below does the same
     * at INFO level.
     */
    private void debug(String str) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
        	TraceDefaults.traceInterface.debug("PhoneInfoModel", "?", str);
        } 
    }
    
    private void info(String str) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
        	TraceDefaults.traceInterface.info("PhoneInfoModel", "?", str);
        } 
    }
    
    
    static final String pageId = "ModelInfo";
    /**
     * Property handles kept after initialize so pauseMe, resumeMe and dispose can remove and
     * re-add this listener on the same objects.
     */
    CallAgentListProperty callAgentListProperty;
    IPAddressingModeProperty ipAddressModeProp;
    StringProperty ipv4AddressProp;
    StringProperty ipv6AddressProp;
    StringProperty wipv4AddressProp;
    StringProperty wipv6AddressProp;
    /**
     * Stays null when the deploy-mode property does not exist; every use checks for that.
     */
    DeviceAccessModeProperty deviceAccessModeProp;

    /**
     * Only the first slot is filled, by getFeatures, and the same array is returned on every call.
     */
    private Feature[] myFeatureSet = new Feature[3];
    /**
     * Icon names chosen by updateCallManagerInfo from the servers' security levels; empty when no
     * server has the matching status.
     */
    private String activeServerIcon;
    private String standbyServerIcon;

    private static final String ICON_SECURITY = "security";
    private static final String ICON_CERTIFIED = "certified";
    private CallAgentListProperty.ListItem activeServerItem;
    private CallAgentListProperty.ListItem standbyServerItem;

    public PhoneInfoModel(String title, Feature feature) {
        super(pageId, feature);
		setTitle(PhraseTags.getPhraseText(7013));
    }


    protected void initialize() {
		// The casts assume each key holds that property type; subscribing before updateInfo means
		// any change after the first build triggers a rebuild.
		callAgentListProperty = (CallAgentListProperty) Property.getProperty("device.settings.ccmlist");
		callAgentListProperty.addListener(this);
		ipAddressModeProp = (IPAddressingModeProperty) Property
				.getProperty("device.settings.config.ipaddressingmode");
		ipAddressModeProp.addListener(this);
		ipv4AddressProp = (StringProperty) Property
				.getProperty("device.settings.network.hostipaddress");
		ipv4AddressProp.addListener(this);
		wipv4AddressProp = (StringProperty) Property
				.getProperty("device.settings.wlan.network.hostipaddress");
		wipv4AddressProp.addListener(this);
		ipv6AddressProp = (StringProperty) Property
				.getProperty("device.settings.network.ipv6hostipaddress");
		ipv6AddressProp.addListener(this);
		wipv6AddressProp = (StringProperty) Property
				.getProperty("device.settings.wlan.network.ipv6hostipaddress");
		wipv6AddressProp.addListener(this);
		// Deploy mode is optional, so it is looked up only when present.
		if (Property.propertyExists("device.settings.config.deploymode")) {
			deviceAccessModeProp = (DeviceAccessModeProperty) Property.getProperty("device.settings.config.deploymode");
			deviceAccessModeProp.addListener(this);
		}
		// theList must be set before updateInfo, since getInfo clears and appends to it.
		theList = getList();
		updateInfo();
		setDynamicFeatures(getFeatures());
	}

    protected Feature[] getFeatures() {
        myFeatureSet[0] =
            Features.createApplicationFeature(Features.BACK);
        return myFeatureSet;
    }

    protected void featureInvoked(Feature f, int eventType) {
        if (f.getData().equals(Features.BACK)) {
        	// Back removes only this page; the application stays open.
        	removeMe();
        }
    }

    /**
     * Notification of a property change.
     *
     * @param property the property that has changed
     */
    public void propertyChanged(Property property) {
		String propName = property.getName();

		info("PhoneInfoModel => propertyChanged for " + propName);

		// Every recognised property leads to the same full rebuild; the branches differ only in
		// what they log, and other names are ignored.
		if (propName.equals("device.settings.ccmlist")) {
			updateInfo();
		} else if (propName.equals("device.settings.config.ipaddressingmode")) {
			debug("PhoneInfoModel => propertyChanged for " + propName
					+ ", value:"
					+ ((IPAddressingModeProperty) property).toString());
			updateInfo();
		} else if (propName
				.equals("device.settings.network.hostipaddress")
				|| propName
						.equals("device.settings.wlan.network.hostipaddress")) {
			debug("PhoneInfoModel => propertyChanged for " + propName
					+ ", value:" + ((StringProperty) property).getValue());
			updateInfo();
		} else if (propName
				.equals("device.settings.network.ipv6hostipaddress")
				|| propName
						.equals("device.settings.wlan.network.ipv6hostipaddress")) {
			debug("PhoneInfoModel => propertyChanged for " + propName
					+ ", value:" + ((StringProperty) property).getValue());
			updateInfo();
		} else if (propName
				.equals("device.settings.config.deploymode")) {
			debug("PhoneInfoModel => propertyChanged for " + propName
					+ ", value:"
					+ ((DeviceAccessModeProperty) property).toString());
			updateInfo();
		}
	}

    /**
     * The method that will be called when a property has been removed.
     *
     * @param property The property who has been removed.
     */
    public void propertyRemoved(Property property) {}

    /**
     * The method that will be called when a property has been added.
     *
     * @param property The property who has been added.
     */
    public void propertyAdded(Property property) {}

	/**
	 * Synchronized so two rebuilds cannot interleave clearing and appending; the list is refilled
	 * first, then the view is told to replace its whole list.
	 */
	private synchronized void updateInfo() {
		getInfo();
		notifyUpdateToView(FIELD_REPLACE_LIST);
	}

    /**
     * Reinstalls the feature set and rebuilds; called when the page comes back to the foreground.
     */
    private void refreshUpgradeStatus() {
        setDynamicFeatures(getFeatures());
        updateInfo();
    }

	public void getInfo() {

		// Labels and values are paired by position, so getNames and getValues must add entries in
		// the same order and under the same mode conditions.
		List names = getNames();
		List values = getValues();

		info("getInfo() ipAddressModeProp=" + ipAddressModeProp + "("
				+ ipAddressModeProp.getValue() + ")" + ",name-size:"
				+ names.size() + ",values.size():" + values.size());

		// On a length mismatch both lists are only logged; the loop below still runs over names,
		// and reading a value past the end throws into the catch, leaving the items added so far.
		if (names.size() != values.size()) {
			for (int i = 0; i < names.size(); i++) {
				if (TraceDefaults.checkLevel(Level.INFO)) {
					TraceDefaults.traceInterface.info(
							getClass().getName(),
							"?", "getInfo() names[" + i + "]="
									+ names.get(i).toString());
				}
			}
			for (int i = 0; i < values.size(); i++) {
				if (TraceDefaults.checkLevel(Level.INFO)) {
					TraceDefaults.traceInterface.info(
							getClass().getName(),
							"?", "getInfo() values[" + i + "]="
									+ values.get(i).toString());
				}
			}
		}

		// addressing mode 2 shifts the server entries by one
		int ccmListIndex = 8;
		if (ipAddressModeProp.getValue() == 2) {
			ccmListIndex = 9;
		}
		try {
			// Clearing first makes each rebuild replace the previous items rather than extend
			// them.
			removeAllElements();
			for (int i = 0; i < names.size(); i++) {
				String name = names.get(i).toString();
				String value = values.get(i).toString();
				Property iconName = null;
				ListItemModel m = null;

				// Example: in mode 1 with nine entries, indices 0 to 7 are plain value items and
				// index 8 carries the active server icon; in mode 2 the threshold is 9, so all
				// nine stay plain items.
				if (i < ccmListIndex) {
					m = new ListItemModel(
							ListItemType.TYPE_VALUEMENU, "phoneinfo" + i, i,
							name, value, iconName, true,
							false);
				} else if (i == ccmListIndex) {
					// Icon items get position -1 instead of their index.
					m = new IconListItemModel(
							ListItemType.TYPE_ICONMENUITEM, "phoneinfo" + i, -1, name, value,
							null, activeServerIcon);
				} else { // last one
					m = new IconListItemModel(
							ListItemType.TYPE_ICONMENUITEM, "phoneinfo" + i, -1, name, value,
							null, standbyServerIcon);
				}
				theList.addLast(m);
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
    
 
	/**
	 * Eight fixed labels, plus one more when in edge or Huron mode.
	 */
	private List<String> getNames() {
		List<String> names = new ArrayList<String>();

		names.add(PhraseTags.getPhraseText(625));
		names.add(PhraseTags.getPhraseText(201));
		names.add(PhraseTags.getPhraseText(593));
		names.add(PhraseTags.getPhraseText(596));
		names.add(PhraseTags.getPhraseText(7010));
		names.add(PhraseTags.getPhraseText(7120));
		names.add(PhraseTags.getPhraseText(7121));
		names.add(PhraseTags.getPhraseText(7122));
		if (EdgeUtilities.isInEdgeMode()) {
			// In edge mode the same phrase is added either way; this check only decides whether to
			// warn that it is untranslated.
			if (!"???".equals(PhraseTags
					.getPhraseText(5050))) {
				names.add(PhraseTags
						.getPhraseText(5050));
			} else {
			    if (TraceDefaults.checkLevel(Level.WARN)) {
			        TraceDefaults.traceInterface.warn(getClass().getName(), "?", "Phrase-id: 5050 has not been translated");
			    }
				names.add(PhraseTags
						.getPhraseText(5050));
			}
		} else if (EdgeUtilities.isInHuronMode()) {
			names.add(PhraseTags
					.getPhraseText(4993));
		}

		return names;
	}

	private List<String> getValues() {

		// Each value is the string form of a property-manager entry; the USB and RNDIS values are
		// upper-cased.
		String appLoad = SystemManager.getPropertyManager()
				.getProperty("device.settings.appload")
				.toString();

		String serialNumber = SystemManager.getPropertyManager()
				.getProperty("device.settings.serialnumber")
				.toString();
		String modelNumber = SystemManager.getPropertyManager()
				.getProperty("device.settings.modelnumber")
				.toString();

		String macAddress = SystemManager.getPropertyManager()
				.getProperty("device.settings.network.macaddress")
				.toString();

		String usbVendorId = SystemManager.getPropertyManager()
				.getProperty("device.settings.usbvendorid")
				.toString().toUpperCase();
		String usbProductId = SystemManager.getPropertyManager()
				.getProperty("device.settings.usbproductid")
				.toString().toUpperCase();
		String rndisDeviceAddress = SystemManager.getPropertyManager()
				.getProperty("device.settings.rndisdeviceaddress")
				.toString().toUpperCase();
		String rndisHostAddress = SystemManager.getPropertyManager()
				.getProperty("device.settings.rndishostaddress")
				.toString().toUpperCase();

		// Refreshes the icon fields here, so they are current before getInfo's loop builds the
		// icon items.
		updateCallManagerInfo();

		List<String> values = new Vector<String>();
		values.add(modelNumber);

		// The stack state is read only for the debug trace and does not affect the values.
		IpStacksStateProperty ipStacksState = (IpStacksStateProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.network.ipstacksstate");

		debug("[PhoneInfoModel getValues] " 
				+ "ipv4-stack-state:" + ipStacksState.IPv4StatetoString() + " (" + ipStacksState.isIPv4Valid() + ")"
				+ ", ipv6-stack-state:" + ipStacksState.IPv6StatetoString() + " (" + ipStacksState.isIPv6Valid() + ")");

		// Resulting order: model, MAC, load, serial, USB vendor, USB product, RNDIS device, RNDIS
		// host, then optionally domain; getNames must follow the same order.
		values.add(macAddress);
		values.add(appLoad);
		values.add(serialNumber);
		values.add(usbVendorId);
		values.add(usbProductId);
		values.add(rndisDeviceAddress);
		values.add(rndisHostAddress);

		// Same mode test under which getNames adds its ninth label, keeping both lists the same
		// length.
		if (EdgeUtilities.isInEdgeMode()
				|| EdgeUtilities.isInHuronMode()) {
			values.add(NativeEdge.getDomain());
		}

		return values;
	}

    /**
     * Resets both server records and icons before scanning, so stale servers never survive a
     * rebuild; if several entries share a status the last one wins, and with none the icon stays
     * empty.
     */
    private void updateCallManagerInfo() {
        activeServerItem = null;
        standbyServerItem = null;
        activeServerIcon = "";
        standbyServerIcon = "";
        IPAddressingModeProperty ipAddressModeProp = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");

        if (callAgentListProperty.getListSize() > 0) {
            info("[updateCallManagerInfo] " + callAgentListProperty.toString());
        }

        for (int i = 0; i < callAgentListProperty.getListSize(); i++) {
            CallAgentListProperty.ListItem ccmItem = callAgentListProperty.getCcmItem(i);

            if (ccmItem != null) {
                int ccmStatus = ccmItem.getStatusOrdinal();

                info("ccmStatus= " + ccmStatus);
                // status 2: active server, status 1: standby server
                if (ccmStatus == 2) {
                    activeServerIcon = getIconValue(ccmItem.getSecurityLevel());
                    activeServerItem = ccmItem;
                } else if (ccmStatus == 1) {
                    standbyServerItem = ccmItem;
                    standbyServerIcon = getIconValue(ccmItem.getSecurityLevel());
                }
            }
        }

        info("[updateCallManagerInfo] Active Server: " + activeServerItem);
        info("[updateCallManagerInfo] Stand-by Server: " + standbyServerItem);
    }

    /**
     * Security level 2 gives the security icon and 1 the certified icon; any other level gives the
     * same empty name used when no server is found.
     */
    private String getIconValue(int securityLevel) {
        if (securityLevel == 2) {
            return ICON_SECURITY;
        } else if (securityLevel == 1) {
            return ICON_CERTIFIED;
        } else {
            return "";
        }
    }

    /**
     * Method that is called by the framework when a previously background activity is brought back into the forground.
     */
    protected void resumeMe() {
        // Re-adds the listeners that pauseMe removed, then rebuilds so changes made while paused
        // show up.
        callAgentListProperty.addListener(this);
        ipAddressModeProp.addListener(this);
		ipv4AddressProp.addListener(this);
		wipv4AddressProp.addListener(this);
		ipv6AddressProp.addListener(this);
		wipv6AddressProp.addListener(this);
		if (deviceAccessModeProp != null) {
			deviceAccessModeProp.addListener(this);
		}

        refreshUpgradeStatus();
    }

    /**
     * Method that is called by the framework when an active activity is set into the background
     */
    protected void pauseMe() {
        // Unsubscribes so no rebuilds run while in the background; the deploy-mode property is
        // skipped when it was never found.
        callAgentListProperty.removeListener(this);
        ipAddressModeProp.removeListener(this);
		ipv4AddressProp.removeListener(this);
		wipv4AddressProp.removeListener(this);
		ipv6AddressProp.removeListener(this);
		wipv6AddressProp.removeListener(this);
		if (deviceAccessModeProp != null) {
			deviceAccessModeProp.removeListener(this);
		}
	}

    /**
     * Method that is called by the framework when a previous greated activity should be destroyed.
     */
    protected void dispose() {
        // Same removals as pauseMe, releasing this model from every property it registered with.
        callAgentListProperty.removeListener(this);
        ipAddressModeProp.removeListener(this);
		ipv4AddressProp.removeListener(this);
		wipv4AddressProp.removeListener(this);
		ipv6AddressProp.removeListener(this);
		wipv6AddressProp.removeListener(this);
		if (deviceAccessModeProp != null) {
			deviceAccessModeProp.removeListener(this);
		}
	}

}
