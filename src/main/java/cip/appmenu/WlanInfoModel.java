/*
 * Builds a read-only WLAN information page. Each refresh reads settings from the property system,
 * pairs a list of localized labels with a parallel list of values, and replaces the page's list
 * with one value row per pair. The model listens to the call agent list, the addressing mode, the
 * wired and WLAN IPv4/IPv6 addresses, the scan mode and, when present, the deploy mode property;
 * any change to them triggers a full rebuild through updateInfo. Listeners are attached in
 * initialize, detached in pauseMe and dispose, and reattached in resumeMe, which also rebuilds the
 * list.
 */
package cip.appmenu;

import cip.accessories.TraceDefaults;
import cip.app.Feature;
import cip.callagent.CallAgentListProperty;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.edge.DeviceAccessModeProperty;
import cip.edge.EdgeUtilities;
import cip.edge.NativeEdge;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class WlanInfoModel extends SLMenuModel implements IPropertyListener {

	/**
	 * Page identifier handed to the superclass constructor.
	 */
	final static String pageId = "WLANMenu";

	/**
	 * Property handles are looked up once in initialize and kept, so that pauseMe, resumeMe and
	 * dispose detach and reattach this listener on the same objects.
	 */
	CallAgentListProperty callAgentListProperty;
	IPAddressingModeProperty ipAddressModeProp;
	StringProperty ipv4AddressProp;
	StringProperty ipv6AddressProp;
	StringProperty wipv4AddressProp;
	StringProperty wipv6AddressProp;
	IntegerProperty scanModeProp;
	/**
	 * Stays null when the deploy mode property does not exist, which is why every add and remove
	 * of its listener is guarded.
	 */
	DeviceAccessModeProperty deviceAccessModeProp;
	
	/**
	 * Has three slots, but getFeatures fills only index 0, so the other two stay null.
	 */
	private Feature[] myFeatureSet = new Feature[3];

	/**
	 * Reset and refilled by updateCallManagerInfo on every rebuild, so they describe only the most
	 * recent scan of the call agent list.
	 */
	private String activeServerTag;
	private String standbyServerTag;
	private CallAgentListProperty.ListItem activeServerItem;
	private CallAgentListProperty.ListItem standbyServerItem;
	
	/**
	 * Traces only when DEBUG is enabled; callers still build the message string before the level
	 * check.
	 */
	private void debug(String message) {
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug("WlanInfoModel", "?", message);
	}

	private void info(String message) {
		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info("WlanInfoModel", "?", message);
	}


	
	public WlanInfoModel() {
		super(pageId, null);
		/* Set title for this screen */
		setTitle(PhraseTags.getPhraseText(4212));
	}	//constructor

	/**
	 * Subscribes to every watched property before the first build, so any later change to them
	 * reaches propertyChanged and rebuilds the list.
	 */
	protected void initialize() {
		callAgentListProperty = (CallAgentListProperty) Property.getProperty("device.settings.ccmlist");
		callAgentListProperty.addListener(this);

		ipAddressModeProp = (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
		ipAddressModeProp.addListener(this);

		ipv4AddressProp = (StringProperty) Property.getProperty("device.settings.network.hostipaddress");
		ipv4AddressProp.addListener(this);

		wipv4AddressProp = (StringProperty) Property.getProperty("device.settings.wlan.network.hostipaddress");
		wipv4AddressProp.addListener(this);

		ipv6AddressProp = (StringProperty) Property.getProperty("device.settings.network.ipv6hostipaddress");
		ipv6AddressProp.addListener(this);

		wipv6AddressProp = (StringProperty) Property.getProperty("device.settings.wlan.network.ipv6hostipaddress");
		wipv6AddressProp.addListener(this);

		// The deploy mode property is optional, so it is looked up and watched only when it
		// exists.
		if (Property.propertyExists("device.settings.config.deploymode")) {
			deviceAccessModeProp = (DeviceAccessModeProperty) Property.getProperty("device.settings.config.deploymode");
			deviceAccessModeProp.addListener(this);
		}

		// Unlike the others, this lookup goes through the property manager; getValues later reads
		// the scan mode straight from this field.
		scanModeProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.scanMode");
		scanModeProp.addListener(this);
        
		// theList must be set before updateInfo, because getInfo appends its rows to it.
		theList = getList();
		updateInfo();
		
		setDynamicFeatures(getFeatures());
			
	}

	/**
	 * Creates a new back feature on every call and stores it in the shared array, then returns
	 * that same array.
	 */
	protected Feature[] getFeatures() {
		
		myFeatureSet[0] = Features.createApplicationFeature(Features.BACK) ;
		return myFeatureSet;
		
	}
	
	/**
	 * Only the back feature does anything: it closes this page. Other features are ignored.
	 */
	protected void featureInvoked(Feature feature, int itemId) {
		if (feature.getData().equals(Features.BACK)) {
			removeMe();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cip.props.IPropertyListener#propertyChanged(cip.props.Property)
	 */
	public void propertyChanged(Property property) {

        // Every recognised name leads to the same full rebuild, and the branches differ only in
        // what they log at DEBUG. Names not listed are logged at INFO and otherwise ignored.
        String propName =property.getName();
        info("WlanInfoModel => propertyChanged for " + propName);          
		if (propName.equals("device.settings.ccmlist")) {
		    updateInfo();           
		}
		
		else if (propName.equals("device.settings.config.ipaddressingmode")) {
		    debug("WlanInfoModel => propertyChanged for " + propName+ ", value:"+((IPAddressingModeProperty)property).toString());          
		    updateInfo();
		}

		else if (propName.equals("device.settings.network.hostipaddress")
		    || propName.equals("device.settings.wlan.network.hostipaddress")) {
		    debug("WlanInfoModel => propertyChanged for " + propName+ ", value:"
			  +((StringProperty)property).getValue());          
		    updateInfo();   
		}

		else if (propName.equals("device.settings.network.ipv6hostipaddress")
			 || propName.equals("device.settings.wlan.network.ipv6hostipaddress")) {
		    debug("WlanInfoModel => propertyChanged for " + propName+ ", value:"
			  +((StringProperty)property).getValue());          
		    updateInfo();   
		}

		else if (propName.equals("device.settings.config.vendorconfig.scanMode")) {
		    updateInfo();
		}

		else if (propName.equals("device.settings.config.deploymode")) {
		    debug("WlanInfoModel => propertyChanged for " + propName+ ", value:"+((DeviceAccessModeProperty)property).toString());          
		    updateInfo();
		}
	}
	
	/**
	 * Synchronized, so that two rebuilds through this method cannot interleave the clearing and
	 * refilling of the list before the view is told to replace it.
	 */
	private synchronized void updateInfo( )  {
	    		
			getInfo();
			notifyUpdateToView(FIELD_REPLACE_LIST);
	}
			
	public void propertyRemoved(Property property) {
	}
	
	public void propertyAdded(Property property) {
	}
	
	/**
	 * Called only from resumeMe. It re-installs the feature set and then rebuilds, so changes
	 * missed while paused appear on screen.
	 */
	private void refreshUpgradeStatus() {
		
		setDynamicFeatures(getFeatures());
		updateInfo();
	      
	}
	
	/**
	 * Row i shows label i from getNames with value i from getValues, so both lists must keep the
	 * same order and length.
	 */
	public void getInfo() {

		List names = getNames();
		List values = getValues();

		info("getInfo() ipAddressModeProp=" + ipAddressModeProp + "("
		     + ipAddressModeProp.getValue() + ")" + ",name-size:"
		     + names.size() + ",value-size():" + values.size());		
		// A size mismatch only dumps both lists at INFO. The build still goes ahead afterwards.
		if (names.size() != values.size()) {
			for (int i = 0; i < names.size(); i++) {
				if (TraceDefaults.checkLevel(Level.INFO))
					TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "getInfo() names[" + i + "]=" + names.get(i).toString());				
			}	
			for (int i = 0; i < values.size(); i++) {
				if (TraceDefaults.checkLevel(Level.INFO))
	      			TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "getInfo() values[" + i + "]=" + values.get(i).toString());						
			}	

		}
		// If values is shorter than names, values.get(i) throws. The catch prints the stack trace,
		// and the list keeps only the rows added before the failure.
		try {
          Property property = null;
		  // Clearing first makes each rebuild replace the rows rather than add to them.
		  removeAllElements();
	      ListItemModel elem;
		  for (int i = 0; i < names.size(); i++) {
		    // Each row gets the id "wlaninfo" plus its index, and is built with a null property.
		    elem = new ListItemModel(ListItemType.TYPE_VALUEMENU,
		    	    "wlaninfo" + i, i, names.get(i).toString(), values
		    	    .get(i).toString(), property, true, false);
			theList.addLast(elem);
		  }
		} catch (Throwable src) {
			src.printStackTrace();
		}
	}

	/**
	 * Returns eight fixed labels, then at most one extra mode label. getValues adds its matching
	 * extra value under the same mode checks.
	 */
	private List getNames() {
		List names = new ArrayList();
		names.add(PhraseTags.getPhraseText(7271));
		names.add(PhraseTags.getPhraseText(3718));
		names.add(PhraseTags.getPhraseText(3722));
		names.add(PhraseTags.getPhraseText(3719));
		names.add(PhraseTags.getPhraseText(7140));
		names.add(PhraseTags.getPhraseText(7304));
		names.add(PhraseTags.getPhraseText(7305));
		names.add(PhraseTags.getPhraseText(7306));
		
		// Edge mode is checked first, so it wins if both modes report true. The "???" comparison
		// only decides whether a warning is logged; the same phrase is added either way.
		if (EdgeUtilities.isInEdgeMode()) {
			if (!"???".equals(PhraseTags.getPhraseText(5050)))
				names.add(PhraseTags
						.getPhraseText(5050));
			else {
				if (TraceDefaults.checkLevel(Level.WARN))
					TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "Phrase-id: 5050 has not been translated");
				names.add(PhraseTags.getPhraseText(5050));
			}
		} else if (EdgeUtilities.isInHuronMode())
			names.add(PhraseTags
					.getPhraseText(4993));
		return names;
	}

	/**
	 * Any value that no branch below sets stays an empty string, so its row shows a blank value
	 * instead of being dropped.
	 */
	private List getValues() {
		PropertyManagerServices pm = SystemManager.getPropertyManager();
		String profileName = "";
		String ssid = "";
		String scanMode = "";
		String mode80211 = "";
		String powerSave = "";
		String securityMode = "";
		String scepServerUrl = "";
		String scepCertFingerprint = "";
		
		int connectedProfileIndex = ((IntegerProperty)pm.getProperty("device.settings.wlan.connected.profile.index")).getValue();
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug("WlanInfoModel", "?",
					"Current connected profile index: " + connectedProfileIndex);

		// -1 means no profile is connected; the first enabled profile is shown then
		if (((BooleanProperty) pm
				.getProperty("device.settings.wlan.profile0.enabled"))
				.getValue() == true
				&& (connectedProfileIndex == 0 || connectedProfileIndex == -1)) {			

			// Profile n is shown when it is enabled and the connected index is n or -1. For
			// example, with index 2 and profiles 0 and 2 enabled, profile0 is skipped and profile2
			// is shown. With index -1, profile0 disabled and profile1 enabled, profile1 is shown.
			// If the connected profile is disabled, no branch matches and the profile fields stay
			// empty.
			profileName = pm.getProperty("device.settings.wlan.profile0.name").toString();
			ssid = pm.getProperty("device.settings.wlan.profile0.ssid").toString();
			mode80211 = pm.getProperty("device.settings.wlan.profile0.80211mode").toString();
			securityMode = pm.getProperty("device.settings.wlan.profile0.securitymode").toString();
			// The power-save row shows one of two phrases, chosen by the profile's
			// power-save-on-call flag.
			if (((BooleanProperty) pm
					.getProperty("device.settings.wlan.profile0.powersaveoncall"))
					.getValue())
				powerSave = PhraseTags.getPhraseText(772);
			else
				powerSave = PhraseTags
						.getPhraseText(773);
		} else if (((BooleanProperty) pm
				.getProperty("device.settings.wlan.profile1.enabled"))
				.getValue() == true
				&& (connectedProfileIndex == 1 || connectedProfileIndex == -1)) {
			profileName = pm.getProperty("device.settings.wlan.profile1.name").toString();
			ssid = pm.getProperty("device.settings.wlan.profile1.ssid").toString();
			mode80211 = pm.getProperty("device.settings.wlan.profile1.80211mode").toString();
			securityMode = pm.getProperty("device.settings.wlan.profile1.securitymode").toString();
			if (((BooleanProperty) pm
					.getProperty("device.settings.wlan.profile1.powersaveoncall"))
					.getValue())
				powerSave = PhraseTags.getPhraseText(772);
			else
				powerSave = PhraseTags
						.getPhraseText(773);

		} else if (((BooleanProperty) pm
				.getProperty("device.settings.wlan.profile2.enabled"))
				.getValue() == true
				&& (connectedProfileIndex == 2 || connectedProfileIndex == -1)) {
			profileName = pm.getProperty("device.settings.wlan.profile2.name").toString();
			ssid = pm.getProperty("device.settings.wlan.profile2.ssid").toString();
			mode80211 = pm.getProperty("device.settings.wlan.profile2.80211mode").toString();
			securityMode = pm.getProperty("device.settings.wlan.profile2.securitymode").toString();
			if (((BooleanProperty) pm
					.getProperty("device.settings.wlan.profile2.powersaveoncall"))
					.getValue())
				powerSave = PhraseTags.getPhraseText(772);
			else
				powerSave = PhraseTags
						.getPhraseText(773);

		} else if (((BooleanProperty) pm
				.getProperty("device.settings.wlan.profile3.enabled"))
				.getValue() == true
				&& (connectedProfileIndex == 3 || connectedProfileIndex == -1)) {
			profileName = pm.getProperty("device.settings.wlan.profile3.name").toString();
			ssid = pm.getProperty("device.settings.wlan.profile3.ssid").toString();
			mode80211 = pm.getProperty("device.settings.wlan.profile3.80211mode").toString();
			securityMode = pm.getProperty("device.settings.wlan.profile3.securitymode").toString();
			if (((BooleanProperty) pm
					.getProperty("device.settings.wlan.profile3.powersaveoncall"))
					.getValue())
				powerSave = PhraseTags.getPhraseText(772);
			else
				powerSave = PhraseTags
						.getPhraseText(773);

		}
		
		// Only scan mode values 0, 1 and 2 map to a phrase. Any other value leaves the scan mode
		// row blank.
		int scanModeIndex = scanModeProp.getValue();
		if (scanModeIndex == 0) {
			scanMode = PhraseTags.getPhraseText(3669);
		}
		else if (scanModeIndex == 1) {			
			scanMode = PhraseTags.getPhraseText(3670);
		}
		else if (scanModeIndex == 2) {
			scanMode = PhraseTags.getPhraseText(3671);
		}
	

		// The SCEP fields are read on every rebuild, independent of which profile was chosen
		// above.
		scepServerUrl = SystemManager.getPropertyManager().getProperty("device.settings.wlan.scepserverurl").toString();
		scepCertFingerprint = SystemManager.getPropertyManager().getProperty("device.settings.wlan.scepcertfingerprint").toString();

		
		// Refreshes the active and standby server fields as a side effect of each rebuild; nothing
		// it sets goes into the list returned here.
		updateCallManagerInfo();
		
		// The insertion order here is the row order. Security mode comes before the 802.11 mode,
		// and this must line up index by index with the labels in getNames.
		List values = new Vector();
		values.add(profileName);
		values.add(ssid);
		values.add(securityMode);
		values.add(mode80211);
		values.add(powerSave);
		values.add(scanMode);
		values.add(scepServerUrl);
		values.add(scepCertFingerprint);
		// The domain is added under the same condition as the extra label in getNames, so both
		// lists hold eight entries, or nine in Edge or Huron mode.
		if(EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode()) {
				values.add(NativeEdge.getDomain());
		}

		return values;
	}

	/**
	 * Clears both server slots, then walks the whole list. Status 2 fills the active slot and
	 * status 1 fills the standby slot. A later item with the same status overwrites an earlier
	 * one, and null items are skipped. For example, statuses [1, 2, 1] leave item 1 as active and
	 * item 2 as standby.
	 */
	private void updateCallManagerInfo() {
		activeServerItem = null;
		standbyServerItem = null;
		activeServerTag = "";
		standbyServerTag = "";
		IPAddressingModeProperty ipMode = (IPAddressingModeProperty) Property
				.getProperty("device.settings.config.ipaddressingmode");
		CallAgentListProperty.ListItem ccmItem;

		if (callAgentListProperty.getListSize() > 0)
			info("[updateCallManagerInfo] " + callAgentListProperty.toString());

		for (int i = 0; i < callAgentListProperty.getListSize(); i++) {
			ccmItem = callAgentListProperty.getCcmItem(i);
			if (ccmItem != null) {
				int ccmStatus = ccmItem.getStatusOrdinal();
				info("ccmStatus= " + ccmStatus);

				if (ccmStatus == 2) {
					activeServerItem = ccmItem;
					activeServerTag = PhraseTags.getPhraseText(415);
				} else if (ccmStatus == 1) {
					standbyServerItem = ccmItem;
					standbyServerTag = PhraseTags.getPhraseText(416);
				}
			}
		}

		info("[updateCallManagerInfo] Active Server: " + activeServerItem);
		info("[updateCallManagerInfo] Stand-by Server: " + standbyServerItem);
	}

	/**
	 * Reattaches the listeners that pauseMe detached, then rebuilds so that changes made while
	 * paused are shown.
	 */
	protected void resumeMe() {
		callAgentListProperty.addListener(this);
		ipAddressModeProp.addListener(this);
		ipv4AddressProp.addListener(this);
		wipv4AddressProp.addListener(this);
		ipv6AddressProp.addListener(this);
		wipv6AddressProp.addListener(this);
		if (deviceAccessModeProp != null)
			deviceAccessModeProp.addListener(this);
		scanModeProp.addListener(this);
		
		refreshUpgradeStatus();
	}

	/**
	 * Detaches every listener, so no rebuilds run while the page is paused.
	 */
	protected void pauseMe() {
		callAgentListProperty.removeListener(this);
		ipAddressModeProp.removeListener(this);
		ipv4AddressProp.removeListener(this);
		wipv4AddressProp.removeListener(this);
		ipv6AddressProp.removeListener(this);
		wipv6AddressProp.removeListener(this);
		if (deviceAccessModeProp != null)
			deviceAccessModeProp.removeListener(this);
		scanModeProp.removeListener(this);
	}

	/**
	 * Detaches the same listeners as pauseMe, but nothing reattaches them afterwards.
	 */
	protected void dispose() {
		callAgentListProperty.removeListener(this);
		ipAddressModeProp.removeListener(this);
		ipv4AddressProp.removeListener(this);
		wipv4AddressProp.removeListener(this);
		ipv6AddressProp.removeListener(this);
		wipv6AddressProp.removeListener(this);
		if (deviceAccessModeProp != null)
			deviceAccessModeProp.removeListener(this);
		scanModeProp.removeListener(this);
	}

}
