/*
 * Drives the Wi-Fi network scan page. On initialize it registers property listeners, creates a
 * 10000 ms scan timer and optionally switches Wi-Fi on; it then requests scans when activated and
 * when the timer fires. A scan is requested by committing the scan-request property, and a change
 * to the scan-results property carries the outcome into handleScanResult, which rebuilds the rows
 * as WlanSSIDListItemModel items. The page closes itself when Wi-Fi is disabled or the active
 * interface becomes 0. On dispose it stops scanning, removes its listeners and, when both
 * constructor flags are set, writes back the Wi-Fi settings captured on opening.
 */
package cip.wlan;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.PortConfigProperty;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.util.ArrayList;

/**
 * WiFi settings SSID scan window model.
 */
public class WlanSSIDListModel extends SLMenuModel implements ITimerListener {

	static final String pageId = "WlanSSIDList";

	private IPropertyListener thePropertyListener;
	protected Timer scanTimer;
	private ITimerListener.Dispatcher theTimerDispatcher;
	private ITimerListener.Proxy theTimerProxy;

	/**
	 * Kept so startWIFIScan can blank the results before each scan; it stays null when the
	 * scan-results property does not exist, and in that case no results listener is registered
	 * either.
	 */
	private StringProperty wifiScanResultProp;
	/**
	 * Prior values captured by turnOnWifi and written back by restorePreviousWifiSettings; they
	 * stay false if the matching property was absent or needToOpenWifi was false.
	 */
	private boolean old_local_wifi_on = false;
	private boolean old_wifi_enable = false;
	/**
	 * needToOpenWifi lets the page switch Wi-Fi on when it opens; needToRestoreWifi takes effect
	 * only together with it, because restoring needs the values saved while opening.
	 */
	private boolean needToOpenWifi = false;
	private boolean needToRestoreWifi = false;

	private IntegerProperty activeInterfaceProp;
	private PortConfigProperty swPortStatusProp;

	public WlanSSIDListModel(boolean needToOpenWifi, boolean needToRestoreWifi) {
		super(pageId);

		this.needToOpenWifi = needToOpenWifi;
		this.needToRestoreWifi = needToRestoreWifi;
		setTitle(PhraseTags.getPhraseText(4861));
	}

	/**
	 * The no-argument form neither turns Wi-Fi on nor restores anything on close.
	 */
	public WlanSSIDListModel() {
		this(false, false);
	}

	/**
	 * Fills four softkey slots and leaves the middle two empty; slot 3 carries OTHER, which
	 * featureInvoked routes to handleOtherSoftkey.
	 */
	public Feature[] getFeatures() {
		Feature[] features = new Feature[4];
		features[0] = Features.createApplicationFeature(Features.EXIT);
		features[1] = null;
		features[2] = null;
		features[3] = Features.createApplicationFeature(Features.OTHER);
		return features;
	}

	/**
	 * Listeners are registered before Wi-Fi is switched on, so the change made in turnOnWifi
	 * already reaches propertyChanged; for wifi-enable the new value is true, which
	 * closeScanWindowAfterWifiIsDisabled ignores.
	 */
	protected void initialize() {
		debug("initialize", "initialize");
		// initialize the properties
		initializePropertyListener();
		initializeTimer();
		// activate wifi
		turnOnWifi();
		// initialize the list
		theList = getList();

		// set the dynamic features
		setDynamicFeatures(getFeatures());
	}

	/**
	 * Each property is changed and committed only when it was off, and its previous value is saved
	 * first so dispose can put it back; a missing property is skipped and nothing is saved for it.
	 */
	private void turnOnWifi() {
		if (needToOpenWifi) {
			if (Property.propertyExists("device.settings.config.vendorconfig.wifi")) {
				BooleanProperty wifi_enable_prop = (BooleanProperty) Property.getProperty("device.settings.config.vendorconfig.wifi");
				old_wifi_enable = wifi_enable_prop.getValue();
				if (!old_wifi_enable) {
					notice("initialize", "to enable wifi access(QED), is this necessary?");
					wifi_enable_prop.setValue(true);
					wifi_enable_prop.commit();
				}
			}
			if (Property.propertyExists("device.settings.wlan.onoff")) {
				BooleanProperty wifi_onoff_prop = (BooleanProperty) Property.getProperty("device.settings.wlan.onoff");
				old_local_wifi_on = wifi_onoff_prop.getValue();
				if (!old_local_wifi_on) {
					notice("initialize", "to enable local wifi, is this necessary?");
					wifi_onoff_prop.setValue(true);
					wifi_onoff_prop.commit();
				}
			}
		}
	}

	/**
	 * The dispatcher routes timer events to timerFired through the application subscription, and
	 * the proxy is kept so dispose can unsubscribe it. After this, only timerFired and
	 * stopWIFIScan refer to the timer.
	 */
	private void initializeTimer() {
		debug("initialize", "to start WIFI-SCAN-TIMER which fired each 10 seconds");
		theTimerDispatcher = new ITimerListener.Dispatcher(this);
		theTimerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY, theTimerDispatcher);
		scanTimer = new Timer(theTimerProxy, 10000L, "WLANScanTimer");
	}

	/**
	 * One anonymous listener serves every watched property and forwards only change events;
	 * removePropertyListener must pass this same object to removeListener. The two network
	 * properties are fetched and watched unconditionally, while scan results and wifi-enable are
	 * watched only if they exist.
	 */
	private void initializePropertyListener() {
		// listen on uplink status
		activeInterfaceProp = (IntegerProperty) Property.getProperty("device.settings.network.activeinterface");
		swPortStatusProp = (PortConfigProperty) Property.getProperty("device.settings.network.swportstatus");
		thePropertyListener = new IPropertyListener() {
			public void propertyChanged(Property property) {
				WlanSSIDListModel.this.propertyChanged(property);
			}

			public void propertyAdded(Property property) {
			}

			public void propertyRemoved(Property property) {
			}
		};

		SystemManager.getPropertyManager().addListener(thePropertyListener, "device.settings.network.swportstatus");
		SystemManager.getPropertyManager().addListener(thePropertyListener, "device.settings.network.activeinterface");

		if (Property.propertyExists("device.settings.wlan.scanresults")) {
			debug("initialize", "listen on wifi-scan-result property-change");
			wifiScanResultProp = (StringProperty) Property.getProperty("device.settings.wlan.scanresults");
			SystemManager.getPropertyManager().addListener(thePropertyListener, "device.settings.wlan.scanresults");
		}

		if (Property.propertyExists("device.settings.config.vendorconfig.wifi")) {
			debug("initialize", "listen on wifi-enable property-change");
			SystemManager.getPropertyManager().addListener(thePropertyListener, "device.settings.config.vendorconfig.wifi");
		}
	}

	/**
	 * Dispatches by property name; a swportstatus change is only logged and never closes the page.
	 */
	private void propertyChanged(Property prop) {
		String propName = prop.getName();
		debug("propertyChanged", "property changed for " + propName);
		if (propName.equals("device.settings.wlan.scanresults")) {
			handleScanResult(((StringProperty) prop).getValue());
		} else if (propName.equals("device.settings.config.vendorconfig.wifi")) {
			closeScanWindowAfterWifiIsDisabled(prop);
		} else if (propName.equals("device.settings.network.activeinterface")) {
			closeScanWindowWhenUplinkUp();
		} else if (propName.equals("device.settings.network.swportstatus")) {
			debug("propertyChanged", "SW-Port status changed to \"" + swPortStatusProp.toString(false) + "\"" + " (No-link?" + (swPortStatusProp.isNoLink() ? "yes" : "no") + ")");
		}
	}

	/**
	 * Closes the page when wifi-enable turns false; a change to true is ignored.
	 */
	private void closeScanWindowAfterWifiIsDisabled(Property wifi_enable_prop) {
		BooleanProperty boolProp = (BooleanProperty) wifi_enable_prop;
		if (boolProp.getValue() == false) {
			notice("closeScanWindowAfterWifiIsDisabled", "to close SSID scan window after detected Wi-Fi is disabled");
			removeMe();
		}
	}

	private void closeScanWindowWhenUplinkUp() {
		// 0 means the uplink port is the active interface
		if (activeInterfaceProp.getValue() == 0) {
			notice("closeScanWindowWhenUplinkUp", "to close the wifi scan window after uplink-port goes up");
			removeMe();
		}
	}

	protected void activate(int index) {
		debug("activate", "index:" + index);
		// The first activation opens the page; later ones act like a select on the current item.
		if (!opened) {
			openMe();
		} else {
			super.performDefaultAction();
		}
	}

	/**
	 * A scan is requested at once instead of waiting for the first timer tick, and then the given
	 * index is reselected.
	 */
	protected void activated(int index) {
		debug("activated", "index:" + index);
		super.activated(index);
		startWIFIScan("activated");
		setSelectedIndex(index);
	}

	/**
	 * The scan is stopped first, so the timer is cancelled before its subscription goes away.
	 * Listeners are removed before the settings are restored, so writing wifi-enable back to false
	 * does not reach closeScanWindowAfterWifiIsDisabled and call removeMe while the page is being
	 * disposed.
	 */
	protected void dispose() {
		stopWIFIScan("dispose");
		removePropertyListener();
		getApplicationProxy().unsubscribe(theTimerProxy);

		removeAllElements();

		// restore old wifi/local-wifi status
		restorePreviousWifiSettings();

		thePropertyListener = null;
		super.dispose();
	}

	private void removePropertyListener() {
		SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.network.swportstatus");
		SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.network.activeinterface");
		SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.config.vendorconfig.wifi");
		SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.wlan.scanresults");
	}

	/**
	 * Writes back both saved values, even ones that turnOnWifi left unchanged. If needToOpenWifi
	 * was false the values were never captured, which is why both flags are checked.
	 */
	private void restorePreviousWifiSettings() {
		if (needToRestoreWifi && needToOpenWifi) {
			BooleanProperty wifi_enable_prop = null;
			if (Property.propertyExists("device.settings.config.vendorconfig.wifi")) {
				debug("dispose", "to restore wifi-enable to " + old_wifi_enable);
				wifi_enable_prop = (BooleanProperty) Property.getProperty("device.settings.config.vendorconfig.wifi");
				wifi_enable_prop.setValue(old_wifi_enable);
				wifi_enable_prop.commit();
			}

			if (Property.propertyExists("device.settings.wlan.onoff")) {
				debug("dispose", "to restore wifi-on to " + old_local_wifi_on);
				wifi_enable_prop = (BooleanProperty) Property.getProperty("device.settings.wlan.onoff");
				wifi_enable_prop.setValue(old_local_wifi_on);
				wifi_enable_prop.commit();
			}
		}
	}

	/**
	 * A null or blank value is ignored. startWIFIScan blanks this property itself, so that change
	 * leaves the current list and throbber alone until real results arrive. Otherwise the value
	 * goes to WlanSsidInfo.parse, which reads it as the name of a file of scan lines and returns
	 * entries sorted by level, strongest first; the whole list is then replaced in that order and
	 * the view is told to redraw it.
	 */
	private void handleScanResult(String result) {
		if (result == null || result.trim().length() == 0) {
			return;
		}

		stopThrobber();
		// update ssid info list
		removeAllElements();
		ArrayList ssidlist = WlanSsidInfo.parse(result);
		for (int i = 0; i < ssidlist.size(); i++) {
			WlanSsidInfo wssidinfo = (WlanSsidInfo) ssidlist.get(i);
			debug("refreshSSIDList", "Wi-Fi:" + wssidinfo.toString());
			addOneSSID(wssidinfo);
		}
		notifyUpdateToView(FIELD_REPLACE_LIST);
	}

	/**
	 * Rows are added only after initialize has set theList, and a null entry is skipped. Every row
	 * gets TYPE_NOTEITEM, which canInvokeBySelect accepts.
	 */
	private void addOneSSID(WlanSsidInfo wssidinfo) {
		if (theList != null) {
			if (wssidinfo != null) {
				WlanSSIDListItemModel wlan_item = new WlanSSIDListItemModel(ListItemType.TYPE_NOTEITEM, wssidinfo.getSSID(), wssidinfo);
				theList.addLast(wlan_item);
			}
		}
	}

	protected boolean isInFocus() {
		return proxy.isAppInFocus();
	}

	/**
	 * Nothing happens unless a list item sits at the selected index; otherwise makeSelection runs,
	 * which only logs and stops scanning.
	 */
	public void performDefaultAction() {
		Object ob = getListItem(getSelectedIndex());
		if ((ob == null) || !(ob instanceof ListItemModel)) {
			return;
		}
		makeSelection((ListItemModel) ob);
	}

	/**
	 * Stopping here cancels the timer, so no further scans are requested until activated runs
	 * again.
	 */
	private void makeSelection(ListItemModel listItem) {
		TraceDefaults.notice(this.getClass().getName(), "makeSelection", "makeSelection is called");
		this.stopWIFIScan("makeSelection");
	}

	public void performOneTapDefaultAction() {
	}

	protected void featureInvoked(Feature feature, int eventType) {
		if (feature.getData().equals(Features.OTHER)) {
			handleOtherSoftkey();
		} else
			super.featureInvoked(feature, eventType);
	}

	private void handleOtherSoftkey() {
		notice("handleOtherSoftkey", "TBD for enter manually");
	}

	protected boolean canInvokeBySelect(ListItemModel model) {
		return (model.getType() == ListItemType.TYPE_NOTEITEM);
	}

	/** ****************** ITimerListener implementation ********************* */
	public void timerFired(Timer timer) {
		// Only this page's scan timer triggers a scan; other timers delivered through the same
		// dispatcher are ignored.
		if (timer == scanTimer) {
			notice("timerFired", "scan timer expired, to scan wifi ssid list");
			startWIFIScan("timerFired");
		}
	}

	public void timerCanceled(Timer timer) {
	}

	// end of ITimerListener implementation------------------------------------------

	private void startWIFIScan(String intentCaller) {
		// When the scan-request property is missing nothing happens: no throbber starts and no
		// warning is logged. On a successful commit the results property is blanked and the
		// throbber is shown; handleScanResult stops it when non-blank results arrive.
		if (Property.propertyExists("device.settings.wlan.scanrequest")) {
			BooleanProperty wifi_scan_prop = ((BooleanProperty) Property.getProperty("device.settings.wlan.scanrequest"));
			wifi_scan_prop.setValue(false);
			wifi_scan_prop.setValue(true);
			if (wifi_scan_prop.commit()) {
				notice("startWIFIScan", "[" + intentCaller + "] to scan wifi ssid list");
				if (wifiScanResultProp != null) {
					wifiScanResultProp.setValue(""); // reset the result
				}
				startThrobber();
			} else {
				warn("startWIFIScan", "[" + intentCaller + "] failed to start wifi-ssid scan");
			}
		}
	}

	/**
	 * Stops the throbber and cancels the timer whatever the request property holds. The request is
	 * cleared and committed only while it still reads true, so a page with no scan running makes
	 * no commit.
	 */
	private void stopWIFIScan(String intentCaller) {
		stopThrobber();
		if (scanTimer != null) {
			debug("stopWIFIScan", "[" + intentCaller + "] to stop WIFI-SCAN-TIMER");
			scanTimer.cancel();
		}
		if (Property.propertyExists("device.settings.wlan.scanrequest")) {
			BooleanProperty wifi_scan_prop = ((BooleanProperty) Property.getProperty("device.settings.wlan.scanrequest"));
			boolean isScanning = wifi_scan_prop.getValue();
			if (isScanning) {
				wifi_scan_prop.setValue(false);
				if (wifi_scan_prop.commit()) {
					notice("stopWIFIScan", "[" + intentCaller + "] Wi-Fi ssid-list scanning stopped");
				} else {
					warn("stopWIFIScan", "[" + intentCaller + "] failed to stop wifi-ssid scan");
				}
			}
		}
	}

	/**
	 * These log helpers tag each message with the runtime class name, so a subclass logs under its
	 * own name.
	 */
	private void debug(String methodName, String message) {
		TraceDefaults.debug(this.getClass().getName(), methodName, message);
	}

	private void notice(String methodName, String message) {
		TraceDefaults.notice(this.getClass().getName(), methodName, message);
	}

	private void warn(String methodName, String message) {
		TraceDefaults.warn(this.getClass().getName(), methodName, message);
	}

}
