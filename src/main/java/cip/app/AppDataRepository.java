package cip.app;

import cip.accessories.bluetooth.BtHfgEventManager;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.l10n.PhraseTags;
import cip.msg.Messages;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.srvc.ServicesUrl;
import cip.srvc.Url;
import cip.sys.SystemManager;
import cip.xsi.XmlDisplayableObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The AppDataRepository provides the application lists for the application,
 * messages, contacts and settings menus, built from the built-in applications
 * and the configured phone services.
 * 
 * @see ApplicationDataIF
 */
public class AppDataRepository {
	/**
	 * Created lazily on the first getInstance() call and then reused for the life of the process.
	 */
	private static AppDataRepository singletonInstance = null;
	private List builtInAppList;
	/**
	 * Looked up only once the vendor settings-restriction property exists. It stays null until
	 * then, so getApplicationsList retries the lookup on each call.
	 */
	public static IntegerProperty settingsAccess = null;
	public static BooleanProperty hotspotONOFF = null;

    public static String genericIcon ="application"; 

	/**
	 * Contexts for which an application list can be requested.
	 **/
	public static class ContextTypes {
		public static final int APPMENU_CONTEXT = 1;
		public static final int SETTINGSMENU_CONTEXT = 5;
		public static final int MESSAGES_CONTEXT = 2;
		public static final int CONTACTS_CONTEXT = 3;
		public static final int CONTEXT_INDEPENDENT = 4;
	}

	/**
	 * Identifiers of the built-in applications and menus.
	 */
	public static class BuiltInApplicationsId {
		public static final String CALL_HISTORY = "Cisco/CallHistory";
		public static final String USER_PREFS = "Cisco/UserPrefs";
		public static final String ADMIN_SETTINGS = "Cisco/AdminSettings";
		public static final String ACCESSORIES = "Cisco/Accessories";
		public static final String RUNNING_APPS = "Cisco/RunningApps";
		public static final String PHONE_INFO = "Cisco/PhoneInfo";
		public static final String WLAN_SECURITY = "Cisco/WlanSecurity";
		public static final String VIDEO = "Cisco/Video";
		public static final String VIDEO_PREVIEW = "Cisco/VideoPreview";
		public static final String WLAN_HOTSPOT = "Cisco/HotSpot";
		public static final String WLAN_SIGNIN = "Cisco/WlanSignIn";
		public static final String BT_BLUETOOTH = "Cisco/Bluetooth";

		public static final String APP_MENU = "appmenu";
		public static final String SETTINGS_MENU = "settingsmenu";
		public static final String CONTACTS = "contacts";
		public static final String MESSAGES = "messages";
		public static final String VPN = "vpn";
		public static final String EDGE = "edge";
		public static final String PAGE_NETWORK_SETTINGS = "NetworkSetting";
		public static final String WLAN_SETUP = "Cisco/WlanSetup";
		public static final String LOCK_SCREEN_APP = "Cisco/LockScreenApp";
		public static final String FAVORITES_APP = "favorites";

	};

	private AppDataRepository() {
	}

	public static AppDataRepository getInstance() {
		if (singletonInstance == null) {
			singletonInstance = new AppDataRepository();
		}
		return singletonInstance;
	}

	/**
	 * Builds fresh built-in app objects on every call and keeps only those whose isStartupModule()
	 * is true. The filter keeps the order of the list above.
	 */
	public static List getStartupAppList() {
		List list = null;
		List startupList = new ArrayList();
		list = new ArrayList();
		list.add(BuiltInAppFactory
				.createAppData(BuiltInApplicationsId.CALL_HISTORY));
		list.add(BuiltInAppFactory
				.createAppData(BuiltInApplicationsId.USER_PREFS));
		list.add(BuiltInAppFactory
				.createAppData(BuiltInApplicationsId.WLAN_HOTSPOT));
		list.add(BuiltInAppFactory
				.createAppData(BuiltInApplicationsId.BT_BLUETOOTH));
		list.add(BuiltInAppFactory
				.createAppData(BuiltInApplicationsId.ADMIN_SETTINGS));
		list.add(BuiltInAppFactory
				.createAppData(BuiltInApplicationsId.ACCESSORIES));
		list.add(BuiltInAppFactory
				.createAppData(BuiltInApplicationsId.RUNNING_APPS));
		list.add(BuiltInAppFactory
				.createAppData(BuiltInApplicationsId.PHONE_INFO));
		list.add(BuiltInAppFactory
				.createAppData(BuiltInApplicationsId.WLAN_SIGNIN));
		list.add(BuiltInAppFactory
				.createAppData(BuiltInApplicationsId.WLAN_SETUP));
		list.add(BuiltInAppFactory
				.createAppData(BuiltInApplicationsId.LOCK_SCREEN_APP));
		for (int i = 0; i < list.size(); i++) {
			ApplicationDataIF app = (ApplicationDataIF) list.get(i);
			if (app.isStartupModule()) {
				startupList.add(list.get(i));
			}
		}	
		return startupList;

  }

	/**
	 * 
	 * @param contextOption
	 *            context of application list (use values from ContextTypes)
	 * @return List of ApplicationDataIF for the given context
	 */
 
	public static List getApplicationsList(int contextOption) {
		
		ApplicationDataIF app = null;
		List list = new ArrayList();
		boolean callHistoryItemFound = false; // true once a call history
												// menu/app has been seen

		if (settingsAccess == null && SystemManager.getPropertyManager()
				.propertyExists("device.settings.config.vendorconfig.settingsrestriction")) {
			settingsAccess = (IntegerProperty) SystemManager
				.getPropertyManager()
				.getProperty("device.settings.config.vendorconfig.settingsrestriction");
		}




		if (hotspotONOFF == null && SystemManager.getPropertyManager()
				.propertyExists("device.settings.config.vendorconfig.hotspot")) {
			hotspotONOFF = (BooleanProperty) SystemManager
				.getPropertyManager()
				.getProperty("device.settings.config.vendorconfig.hotspot");
		}
		/*
		 * Service Menu Item
		 */
		if (SystemManager.getPropertyManager().propertyExists(
				"device.settings.config.phoneservices")) {
			XmlProperty xmlProperty = (XmlProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.settings.config.phoneservices");
			XmlServicesObject xmlObj = (XmlServicesObject) xmlProperty
					.getParsedItem();
			// A provisioning type of "1" skips all configured services, so only the built-in
			// entries can appear.
			if ((xmlObj != null)
					&& !xmlObj.getProvisioningType().equals("1")
			) {
				Iterator i = xmlObj.getServiceIter();
				while (i.hasNext()) {
					XmlServiceObject service = (XmlServiceObject) i.next();
					// The context is mapped to a service type code. Services of any other type are
					// not listed, but they can still set callHistoryItemFound.
					if (service.getServiceType().equals(
							getContextServiceType(contextOption))) {
						// call history items are not listed as applications
						if (isCallHistoryItem(service)) {
							callHistoryItemFound = true;
							app = null;
						} else {
							app = getAppData(service);
						}
						if (app != null) {
							list.add(app);
						}
					} else if (!callHistoryItemFound) {
						callHistoryItemFound = isCallHistoryItem(service);
					}
				}
			}
		}

		switch (contextOption) {
		case ContextTypes.APPMENU_CONTEXT: {
			break;
		}

		case ContextTypes.SETTINGSMENU_CONTEXT: {
			// Each built-in entry is inserted at insertPos, then insertPos is incremented. The
			// built-ins therefore keep the order written here and all land before the service
			// items already in the list.
			int insertPos = 0;

			/*
			 * User Preferences
			 */
			boolean showSettings = true;
			
			if (showSettings) {
				app = BuiltInAppFactory
						.createAppData(BuiltInApplicationsId.USER_PREFS);
				list.add(insertPos++, app);
			}
			/*
			 * WLAN Configuration
			 */
			if (showSettings && DeviceNetworkCapabilities.supportsWlan()) {
				app = BuiltInAppFactory
						.createAppData(BuiltInApplicationsId.WLAN_SETUP);
				list.add(insertPos++, app);
			}

			/*
			 * BT Configuration
			 */
			if (BtHfgEventManager.isBluetoothSupported()) {
				app = BuiltInAppFactory
						.createAppData(BuiltInApplicationsId.BT_BLUETOOTH);
				list.add(insertPos++, app);
			}
			/*
			 * Admin Settings
			 */
			if (showSettings) {
				app = BuiltInAppFactory
						.createAppData(BuiltInApplicationsId.ADMIN_SETTINGS);
				list.add(insertPos++, app);
			}
			/*
			 * Phone Information
			 */
			if (showSettings) {
				app = BuiltInAppFactory
						.createAppData(BuiltInApplicationsId.PHONE_INFO);
				list.add(insertPos++, app);
			}

			break;
		}
		}

		return list;
	}

	/**
	 * This is an exact match, so a call history URL that carries a query string returns false. A
	 * null URL also returns false.
	 */
	static boolean isCallHistoryItem(String url) {
		boolean match = false;

		if (url != null && url.startsWith("Application:")) {
			if (url.equals("Application:Cisco/MissedCalls")
					|| url.equals("Application:Cisco/PlacedCalls")
					|| url.equals("Application:Cisco/ReceivedCalls"))
				match = true;
		}

		return match;
	}

	static boolean isCallHistoryItem(XmlServiceObject service) {
		// Is this a call history menu/app ? The query string is not part of the match.
		String url = service.getUrl();
		if (url != null && url.indexOf('?') != -1)
			url = url.substring(0, url.indexOf('?'));

		return isCallHistoryItem(url);

	}

	/**
	 * Create an XSI application from the given displayable object.
	 * 
	 * @param service
	 *            object to parse for application
	 * 
	 * @return application represented by the given object or null if the object
	 *         does not represent an application
	 */
	public static ApplicationDataIF getAppData(XmlDisplayableObject service) {
		ApplicationDataIF app = null;

		app = XsiAppFactory.createAppData(service);

		return app;
	}

	/**
	 * Create an internal or XSI application from the given service object.
	 * 
	 * @param service
	 *            service object to parse for application
	 * 
	 * @return application represented by the given object or null if the
	 *         object does not represent an application
	 */
	private static ApplicationDataIF getAppData(XmlServiceObject service) {
		ApplicationDataIF app = null;

		// get the url from the service
		String url = service.getUrl();
		int index = url.indexOf('?');
		if (index != -1)
			url = url.substring(0, index);

		if (!isValidInternalApp(url, service))
			return null;

		// See if we can identify the application
		app = getInternalAppData(service);
		// Recognised internal apps take priority. The category check below applies only to URLs
		// that did not map to an internal app.
		if (app != null)
			return app;
		else {
			// Only category 0 services become XSI applications
			if (true == service.getCategory().equals("0")){
				app = XsiAppFactory.createAppData(service);
			}
		}

		return app;
	}

	/**
	 * Build the list of built in applications.
	 */
	void buildBuiltinAppList() {
		builtInAppList = new ArrayList();

		new BuiltInAppFactory();

		builtInAppList.add(BuiltInAppFactory
				.createAppData(BuiltInApplicationsId.CALL_HISTORY));

		builtInAppList.add(BuiltInAppFactory
				.createAppData(BuiltInApplicationsId.USER_PREFS));

		builtInAppList.add(BuiltInAppFactory
				.createAppData(BuiltInApplicationsId.ADMIN_SETTINGS));

		builtInAppList.add(BuiltInAppFactory
				.createAppData(BuiltInApplicationsId.ACCESSORIES));

		builtInAppList.add(BuiltInAppFactory
				.createAppData(BuiltInApplicationsId.RUNNING_APPS));

		builtInAppList.add(BuiltInAppFactory
				.createAppData(BuiltInApplicationsId.PHONE_INFO));

		builtInAppList.add(BuiltInAppFactory
				.createAppData(BuiltInApplicationsId.WLAN_HOTSPOT));

		builtInAppList.add(BuiltInAppFactory
				.createAppData(BuiltInApplicationsId.WLAN_SIGNIN));
		builtInAppList.add(BuiltInAppFactory
                            .createAppData(BuiltInApplicationsId.WLAN_SETUP));
		builtInAppList.add(BuiltInAppFactory
				.createAppData(BuiltInApplicationsId.LOCK_SCREEN_APP));

	}

	/**
	 * URLs without the "Application:" prefix always pass. Prefixed URLs must be one of the listed
	 * internal apps and must not be category "1". For example, "Application:Cisco/Voicemail" with
	 * category "1" is rejected.
	 */
	private final static boolean isValidInternalApp(String url,
			XmlServiceObject service) {
		boolean result = true;

		if (url.startsWith("Application:")) {
			// only the known internal applications are accepted
			if (!(url.equals("Application:Cisco/MissedCalls")
					|| url.equals("Application:Cisco/ReceivedCalls")
					|| url.equals("Application:Cisco/PlacedCalls")
					|| url.equals("Application:Cisco/PersonalDirectory")
					|| url
							.equals("Application:Cisco/CorporateDirectory")
					|| url.equals("Application:Cisco/Voicemail") || url
					.equals("Application:Cisco/VisualVoiceMail"))) {
				result = false;
			} else if (true == service.getCategory().equals("1")) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Returns the idle application configured by the idle URL, falling back to
	 * a generic XSI application for that URL.
	 * 
	 * @return idle application or null if the application found is not an idle
	 *         application
	 */
	public static IdleAppDataIF getIdleAppData() {
		// The idle URL property is cast without an existence check, so it must be present before
		// this is called.
		ApplicationDataIF app = getInternalAppFromUrl(((StringProperty) SystemManager
				.getPropertyManager()
				.getProperty("device.settings.config.idleurl")).getValue());
		if (app == null) {
			app = new XsiAppData(PhraseTags.getPhraseText(4008), null,
					genericIcon, "IdleApp", new ServicesUrl(
							"device.settings.config.idleurl"));
		}
		// An internal app that does not implement IdleAppDataIF gives null here, not the generic
		// fallback.
		if (app instanceof IdleAppDataIF) {
			return (IdleAppDataIF) app;
		}
		return null;
	}

	/**
	 * Searches for an internal application and returns the internal application
	 * if urlStr is found otherwise null
	 * 
	 * @param urlStr
	 *            , the url string to be searched
	 * 
	 * @return internal ApplicationDataIF if url was found; otherwise null;
	 */
	public static ApplicationDataIF getInternalAppFromUrl(String urlStr) {
		ApplicationDataIF app = null;
		if (SystemManager.getPropertyManager().propertyExists(
				"device.settings.config.phoneservices")) {
			XmlProperty xmlObj = (XmlProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.settings.config.phoneservices");
			XmlServicesObject xmlServices = (XmlServicesObject) xmlObj
					.getParsedItem();
			if (xmlServices != null
					&& !xmlServices.getProvisioningType().equals("1")) {
				Iterator iter = xmlServices.getServiceIter();
				while (iter.hasNext()) {
					XmlServiceObject service = (XmlServiceObject) iter.next();

					String url = service.getUrl();
					// For http and https services, locale and name query arguments are added
					// before comparing. The urlStr passed in must therefore carry the same
					// arguments to match.
					if (url.startsWith("http:") || url.startsWith("https:")) {
						String name = ((StringProperty) (SystemManager
								.getPropertyManager()
								.getProperty(
										"device.settings.network.hostname")))
								.getValue();
						String locale = ((StringProperty) (SystemManager
								.getPropertyManager()
								.getProperty(
										"device.settings.config.localization.userlocale.name")))
								.getValue();

						Url urlObj = new Url(url);

						// Make sure we are not trying to append to a string
						// before
						// ? because it's not a regular URL
						if (!urlObj.getUrl().equals("")) {
							urlObj.setQueryStringArgument("locale", locale,
									false);
							urlObj.setQueryStringArgument("name", name, false);
						}

						url = urlObj.getUrl();
					}

					// Only the first matching service is used; later services with the same URL
					// are ignored.
					if (matchUrl(url, urlStr)) {
						app = getAppData(service);
						break;
					}
				}
			}
		}
		return app;

	}

	/**
	 * Compares two URLs after replacing a #DEVICENAME# placeholder in either
	 * of them with the device host name.
	 * 
	 * @param url
	 *            - first URL
	 * @param urlStr
	 *            - second URL
	 * @return true if both URLs match
	 */
	public static boolean matchUrl(String url, String urlStr) {
		// The host name comes from the property's toString(), while getInternalAppFromUrl uses
		// getValue(). Both must give the same text for the placeholder substitution to line up.
		String devicename = SystemManager.getPropertyManager()
				.getProperty("device.settings.network.hostname")
				.toString();
		boolean matchurl = false;

		String replacedName = "#DEVICENAME#";
		int spIdxurl = url.indexOf(replacedName);
		int spIdxurlStr = urlStr.indexOf(replacedName);
		if (spIdxurl >= 0 || spIdxurlStr >= 0) {
			StringBuffer urlBuff = new StringBuffer(url);
			StringBuffer inputBuff = new StringBuffer(urlStr);
			if (spIdxurl >= 0)
				urlBuff.replace(spIdxurl, spIdxurl + replacedName.length(),
						devicename);
			if (spIdxurlStr >= 0) {
				inputBuff.replace(spIdxurlStr, spIdxurlStr
						+ replacedName.length(), devicename);
			}
			matchurl = (urlBuff.toString().equals(inputBuff.toString()));
		} else {
			matchurl = (url.equals(urlStr));
		}
		return matchurl;
	}

	/**
	 * Find an internal application, based on its vendor/name id only.
	 * 
	 * @param appId
	 *            internal app id to look for
	 * 
	 * @return app data object or null if specified internal application is not
	 *         found
	 */
	public static ApplicationDataIF getInternalAppFromAppId(String appId) {
		ApplicationDataIF app = null;

		if (SystemManager.getPropertyManager().propertyExists(
				"device.settings.config.phoneservices")) {
			XmlProperty xmlObj = (XmlProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.settings.config.phoneservices");
			XmlServicesObject xmlServices = (XmlServicesObject) xmlObj
					.getParsedItem();
			if (xmlServices != null
					&& !xmlServices.getProvisioningType().equals("1")) {
				Iterator iter = xmlServices.getServiceIter();
				while (iter.hasNext()) {
					XmlServiceObject service = (XmlServiceObject) iter.next();

					String serviceName = null;
					// The id is vendor + "/" + name when a vendor is set, otherwise the name
					// alone. For example, vendor "v" and name "app" give "v/app". The name is
					// expected to be non-null.
					if (service.getVendor() != null
							&& service.getVendor().length() > 0) {
						StringBuffer buff = new StringBuffer(service
								.getVendor());
						buff.append("/");
						buff.append(service.getName());
						serviceName = buff.toString();
					} else {
						serviceName = service.getName();
					}

					// Only the first service whose id matches is used.
					if (serviceName.equals(appId)) {
						app = getAppData(service);
						break;
					}
				}
			}
		}

		return app;
	}

	/**
	 * Find an internal application, based on the service URL only.
	 * 
	 * @param service
	 *            , the service whose URL is examined
	 * 
	 * @return internal ApplicationDataIF if the URL was recognized; otherwise null;
	 */
	private static ApplicationDataIF getInternalAppData(
			XmlServiceObject service) {
		ApplicationDataIF app = null;

		String url = service.getUrl();
		// The query string is stripped again here because this method is also reached without
		// going through getAppData's stripping.
		int index = url.indexOf("?");
		if (index != -1) {
			url = url.substring(0, index);
		}

		// Voicemail and visual voicemail get their own app classes. All three call history URLs
		// map to the single CALL_HISTORY built-in.
		if (url.equals("Application:Cisco/Voicemail")) {
			app = new VoiceMailAppData(service);
		} else if (url.equals("Application:Cisco/VisualVoiceMail")) {
			app = new VVMAppData(service);
		} else if (isCallHistoryItem(url)) {
			app = BuiltInAppFactory
					.createAppData(BuiltInApplicationsId.CALL_HISTORY);
		}

		return app;
	}

	/**
	 * Only contacts, application menu and messages contexts map to a service type code.
	 */
	private static String getContextServiceType(int contextOption) {
		switch (contextOption) {

		case AppDataRepository.ContextTypes.CONTACTS_CONTEXT: {
			return "1"; // contacts type
		}

		case AppDataRepository.ContextTypes.APPMENU_CONTEXT: {
			return "0"; // application type
		}
		case AppDataRepository.ContextTypes.MESSAGES_CONTEXT: {
			return "2"; // messages type
		}

		default: {
			return "";
		}
		}
	}

	/**
	 * Takes the text between the first ':' and the first '?', or the end of the string. Example:
	 * "Application:Cisco/Voicemail?x=1" gives "Cisco/Voicemail". Any URL without the
	 * "Application:" prefix gives "".
	 */
	static String getApplicationIdFromUrl(String url) {
		String id = "";

		final String APP_TYPE = "Application:";

		if (url.startsWith(APP_TYPE)) {
			id = url.substring(url.indexOf(":") + 1, (url.indexOf("?") == -1) ? url
					.length()
					: url.indexOf("?"));
		}
		return id;
	}

	public static class VoiceMailAppData extends ApplicationData {
		/**
		 * Construct a Voicemail application
		 * 
		 * @param service
		 *            XML service object
		 * 
		 */
		public VoiceMailAppData(XmlServiceObject service) {

			// The app id is taken from the service URL, so the query string is not part of it.
			super(BuiltInAppFactory.getProperName(service.getUrl(), service
					.getName()), genericIcon, getApplicationIdFromUrl(service
					.getUrl()));

		}

		/**
		 * @see cip.app.ApplicationDataIF#launchApp(int)
		 */
		public void launchApp(int context) {
			// The launch context is ignored, and every launch opens Unity messaging.
			Messages.invokeUnityMessaging();
		}
	}

	/**
	 * Defines the types of core factories for creating applications.
	 */
	public static class AppFactoryTypes {
		public static final int BUILT_IN_APP_FACTORY = 1;
		public static final int XSI_APP_FACTORY = 2;
		public static final int MIDLET_APP_FACTORY = 3;
	}

	

	

}
