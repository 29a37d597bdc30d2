/*
 * Builds the applications launch menu. On load it subscribes one queue-manager proxy listener to
 * seven configuration properties, creates the https lock boolean property if it is absent, then
 * wires the top-level AppMenuModel into an OverviewModel and OverviewView. When a watched property
 * changes or is added, the listener marks provisioning stale, rebuilds the menu if this app has
 * focus, and asks the application manager to close the applications that the current restriction,
 * hotspot and Bluetooth settings disallow. featureInvoked and onGotFocus refresh the top menu
 * item, and unload removes the same seven subscriptions.
 */
package cip.appmenu;

import cip.accessories.BluetoothEnabledProperty;
import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.LaunchMenuApp;
import cip.go4.LaunchMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.srvc.ServicesUrl;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.List;

public class AppMenu extends LaunchMenuApp {

	/**
	 * Package-private; holds the model cast from getTopLevelMenuItem during load.
	 */
	AppMenuModel topItem;
	private final MyListener myListener;
	private SLApplicationFeature feature;
	private IPropertyListener.Proxy propertyListenerProxy;
	
	public AppMenu() {
		myListener = new MyListener();
		feature = new SLApplicationFeature(PhraseTags.getPhraseText(3584), 2, true, 0, null, 0);
	}

	protected final boolean myAppLoad() {
		onLaunchMenuLoad();
		// Listener calls go through a proxy created by the queue manager. The same proxy object
		// must be passed to removeListener in myAppUnload.
		propertyListenerProxy = (IPropertyListener.Proxy)getQueueManager().createProxy(new IPropertyListener.Dispatcher(myListener), IPropertyListener.FAMILY);
		SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.settings.config.vendorconfig.settingsrestriction");
		SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.settings.wlan.securitymode");
		SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.settings.wlan.signin");
		SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.settings.wlan.onoff");
		SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.settings.vpn.configured");
		SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.settings.config.vendorconfig.hotspot");
		SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.settings.accessories.bluetooth");
		// AppMenuModel reads this property in its constructor and writes it in initialize, so it
		// is created here, with false, when absent.
		if (!SystemManager.getPropertyManager().propertyExists("device.settings.https.httpslock")) {
			SystemManager.getPropertyManager().addProperty(new BooleanProperty(false), "device.settings.https.httpslock",
					new Boolean(false));
		}
		// The cast expects the top-level item to be the AppMenuModel built by
		// getContextTopLevelMenuItem.
		topItem = (AppMenuModel)getTopLevelMenuItem();
		overviewModel = new OverviewModel(this, topItem);
		SLFullDisplay display = new SLFullDisplay("");
		overviewView = new OverviewView(overviewModel, display);
		// The model is wired to its view and task container before initialize, which fills the
		// list and may invoke an external URL.
		theTaskContainer = overviewModel;
		overviewModel.initialize();
		return true;
	}

	protected final void myAppUnload() {
		// The null check makes a second unload, or an unload before the proxy was created, do
		// nothing.
		if (propertyListenerProxy != null) {
			SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.settings.config.vendorconfig.settingsrestriction");
			SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.settings.wlan.securitymode");
			SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.settings.wlan.signin");
			SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.settings.wlan.onoff");
			SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.settings.vpn.configured");
			SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.settings.config.vendorconfig.hotspot");
			SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.settings.accessories.bluetooth");
			propertyListenerProxy = null;
		}
	}

	protected String getApplicationId() {
		return "appmenu";
	}

	protected SLApplicationFeature getApplicationFeature() {
		return feature;
	}

	/**
	 * When not active, a pending provisioning change resets the remembered selection to -1, so the
	 * rebuilt menu starts at the first entry. The app is raised in every case.
	 */
	protected void featureInvoked(Feature feature, int flags) {
		if(!isActive()) {
			if(needToUpdateProvisioning) {
				AppMenuModel.lastSelectedEntry = -1;
				updateProvisioning();
			}
            
			// Show the initial view 
			refreshUI();
		}
		raise();
	}

	protected void onGotFocus(ApplicationEnvironment env) {
		// Refreshes only when the overview has no top item yet.
		if (!overviewModel.hasTopMenuItemSet())
			refreshUI();
		super.onGotFocus(env);
	}
	
	protected void refreshUI() {
		if (overviewModel.theFocusModel != null)
			;
		// Installs a freshly obtained top-level item each time, replacing the current one.
		overviewModel.setTopComponent(getTopLevelMenuItem());
	}

	protected final String getInitUri() {
		return "Init:Applications";
	}

	
	protected int getContextType() {		
		return 1;
	}

	/**
	 * Builds the menu model and attaches a full-display component view to it; the caller receives
	 * only the model.
	 */
	protected LaunchMenuModel getContextTopLevelMenuItem(List appList, ServicesUrl url) {
		AppMenuModel menuItem = new AppMenuModel(appList, url);
		SLComponentView topView = new SLComponentView(menuItem, new SLMenuFullDisplay(""));
		
		return menuItem;
	}

	protected String getContextExternalUrlPropertyName() {

		return "device.settings.config.servicesurl";
	}

	protected LaunchMenuModel getContextNoServicesMenuItem() {

		return null;
	}

	protected String getContextServiceType() {

		return "0";
	}

	protected String getResourceName() {
		return null;
	}

	protected void setHelpIds() {

	}

	protected Object getDynamicFeatureBundle() {
		return null;
	}

	public int getBundleId() {

		return 0;
	}

	private final class MyListener implements IPropertyListener {
		
		private MyListener() {
			
		}

		public void propertyChanged(Property p) {
			// These names must match the seven properties registered in myAppLoad. Any other
			// property is ignored.
			if (p.getName().equals("device.settings.config.vendorconfig.settingsrestriction") ||
				p.getName().equals("device.settings.wlan.securitymode")||
				p.getName().equals("device.settings.wlan.signin")||
				p.getName().equals("device.settings.wlan.onoff")||
				p.getName().equals("device.settings.vpn.configured")||
				p.getName().equals("device.settings.config.vendorconfig.hotspot")||
				p.getName().equals("device.settings.accessories.bluetooth")) {
			
				// Marked first so that a later featureInvoked rebuilds the menu even when this app
				// is not in focus now.
				needToUpdateProvisioning = true;
				if (isInFocus()) {
					updateProvisioning();
					refreshUI();
				}
				
				IntegerProperty accessRestrictionProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.settingsrestriction");
				int settingRestriction = accessRestrictionProperty.getValue();
				ArrayList restrictedApps = new ArrayList();
				
				// Restriction 0 lists all seven settings apps. Restriction 2 lists admin settings
				// and WLAN setup. Any nonzero value also lists WLAN security when WLAN is
				// unsupported, or is supported without sign-in. Example: restriction 2, WLAN with
				// sign-in, hotspot off and Bluetooth admin-enabled gives admin settings, WLAN
				// setup and hotspot.
				if(settingRestriction == 0) {
					restrictedApps.add("Cisco/UserPrefs");
					restrictedApps.add("Cisco/Accessories");
					restrictedApps.add("Cisco/WlanSetup");
					restrictedApps.add("Cisco/AdminSettings");
					restrictedApps.add("Cisco/WlanSecurity");
					restrictedApps.add("Cisco/PhoneInfo");
					restrictedApps.add("Cisco/Bluetooth");
				} else {
					if(settingRestriction == 2) {
						restrictedApps.add("Cisco/AdminSettings");
						restrictedApps.add("Cisco/WlanSetup");
					}
					if (!DeviceNetworkCapabilities.supportsWlan() || DeviceNetworkCapabilities.supportsWlan()
							&& !DeviceNetworkCapabilities.supportsWlanSignin()) {
						restrictedApps.add("Cisco/WlanSecurity");
					}
				}

				// Hotspot and Bluetooth checks run at every restriction level, so at level 0
				// Bluetooth can appear twice in the list.
				BooleanProperty vendorConfigHotSpotProperty = (BooleanProperty)SystemManager.
		                getPropertyManager().getProperty("device.settings.config.vendorconfig.hotspot");
				if (!vendorConfigHotSpotProperty.getValue()) {
					restrictedApps.add("Cisco/HotSpot");
				}
				BluetoothEnabledProperty accessoriesBluetoothProperty = (BluetoothEnabledProperty)SystemManager.
		                getPropertyManager().getProperty("device.settings.accessories.bluetooth");
				if (!accessoriesBluetoothProperty.getAdminEnabled()){
					restrictedApps.add("Cisco/Bluetooth");
				}
				
				if(TraceDefaults.checkLevel(Level.NOTICE)) {
					TraceDefaults.traceInterface.notice(getClass().getName(),"?", "Property :" + p.getName() + " " + "Access setting :" + settingRestriction + " "
							+ "Wlan sign-in :" + DeviceNetworkCapabilities.supportsWlanSignin() + " " + "RestrictedApps size:" + restrictedApps.size());
				}
				
				// Nothing is sent to the application manager when the list is empty.
				if(restrictedApps.size() > 0) {
					((SLApplicationManager)SystemManager.getApplicationManager()).closeGivenApplications(restrictedApps);
				}
			}
		}

		/**
		 * Only removal of the restriction property marks provisioning stale; nothing is rebuilt or
		 * closed here.
		 */
		public void propertyRemoved(Property p) {
			if (p.getName().equals("device.settings.config.vendorconfig.settingsrestriction"))
				needToUpdateProvisioning = true;	
		}

		/**
		 * An added property is handled exactly like a change, including the closing of restricted
		 * apps.
		 */
		public void propertyAdded(Property p) {
			propertyChanged(p);
		}
	}
}
