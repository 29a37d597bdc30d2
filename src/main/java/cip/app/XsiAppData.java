/*
 * Wraps one launchable application entry around a data object, which may be an XmlServiceObject, a
 * String, a Url or a ServicesUrl, and turns that object into the URL that launchApp acts on. The
 * constructors fix the display name, vendor and provisioned flag, and derive a module name from
 * the application id plus the hash of the data's URL. setData does not recompute that name, so
 * setModuleName must follow a data change. getUrl resolves the two built-in directory placeholders
 * into call-agent URLs, using the call-agent list and the phone-services protocol flag, and
 * substitutes tokens in any other URL. launchApp then routes the result either to the URI registry
 * or to the application manager.
 */
package cip.app;

import cip.callagent.CallAgentListProperty;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.edge.EdgeUtilities;
import cip.logger.Level;
import cip.props.XmlProperty;
import cip.push.UriRegistry;
import cip.srvc.IdleUrl;
import cip.srvc.Services;
import cip.srvc.ServicesUrl;
import cip.srvc.Url;
import cip.sys.SystemManager;
import cip.xsi.XmlDisplayableObject;

public class XsiAppData extends ApplicationData implements IdleAppDataIF {
	private String vendorName;
	private Object data;
	private IdleUrl idleAppHandler;
	private String moduleName;
	private String displayName;
	/**
	 * Set once in the constructor and true only when the initial data is an XmlServiceObject or a
	 * subclass; later setData calls leave it unchanged.
	 */
	private boolean isProvisioned;
	// Set for apps created with an external service url.
	private boolean isExternalUrlApp;
	/**
	 * Assigned only by the constructor that takes a service URL as its last argument, and null for
	 * every other instance.
	 */
	private String extServiceUrl;
	
	public XsiAppData(String applicationId, String vendorName, String iconName, String resourceName, Object data) {
		// Passes the application id twice, so it also serves as the display name.
		this(applicationId, applicationId, vendorName, iconName, resourceName, data);
	}
	
	/**
	 * Constructor for external url based applications
	 * @param appId
	 * @param vendorName
	 * @param iconName
	 * @param resourceName
	 * @param data
	 * @param serviceUrl
	 */
	public XsiAppData(String appId, String vendorName, String iconName, String resourceName, Object data, String serviceUrl) {
		// The display name defaults to the app id. The external flag and URL are set after
		// delegation, so the module name is computed without them.
		this(appId, appId, vendorName, iconName, resourceName, data);
		this.isExternalUrlApp = true;
		this.extServiceUrl = serviceUrl;

	}

	public XsiAppData(String applicationId, String displayName, String vendorName, String iconName, String resourceName, Object data) {
		super(applicationId, iconName, resourceName);
		this.displayName = displayName;
		this.data = data;
		this.vendorName = vendorName;
		// Must come after data is assigned, because the module name is built from the data's URL
		// hash.
		this.moduleName = generateModuleName();
		// instanceof also accepts subclasses of XmlServiceObject, whereas the other type checks in
		// this class compare exact classes.
		if(data != null && data instanceof XmlServiceObject) {
			isProvisioned = true;
		} else {
			isProvisioned = false;
		}
	}

	/**
	 * Reads the parsed phone-services configuration and chooses HTTPS only when its protocol field
	 * is exactly the string "true". A missing property or a null parse result gives false, so
	 * callers build an HTTP URL.
	 */
	private boolean getHttpsSupported() {
		if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
			XmlServicesObject obj = (XmlServicesObject)((XmlProperty)SystemManager.getPropertyManager()
						.getProperty("device.settings.config.phoneservices")).getParsedItem();
			if(obj != null && obj.getProtocol().equals("true")) {
				return true;
			}
		}
		return false;
	}

	public String getVendorName() {
		return vendorName;
	}

	public Object getData() {
		return data;
	}
	
	public void setData(Object obj) {
		this.data = obj;
	}
	
	// True when the data is the built-in Personal Directory service
	public boolean isPersonalDirectory() {
		// Exact class comparison: a subclass of XmlServiceObject never matches, even when its URL
		// is the same.
		if (data != null && data.getClass() == XmlServiceObject.class
				&& ((XmlServiceObject)getData()).getUrl().equals("Application:Cisco/PersonalDirectory")) {
			return true;
		}
		return false;
	}

	// True when the data is the built-in Corporate Directory service
	public boolean isCoperateDirectory() {
		if (data != null && data.getClass() == XmlServiceObject.class
				&& ((XmlServiceObject)getData()).getUrl().equals("Application:Cisco/CorporateDirectory")) {
			return true;
		}
		return false;
	}

	public String getUrl() {
		
		String url = "";
		
		if (data == null) {
			return url;
		}
		
		if (data.getClass() == XmlServiceObject.class) {
			url = ((XmlServiceObject)getData()).getUrl();
		} else if (data.getClass() == String.class) {
			url = (String)data;
		} else if (data.getClass() == Url.class || data.getClass() == ServicesUrl.class) {
			url = ((Url)data).getUrl();
		}
		
		// Read on every call that gets past the null check; the hostname property is expected to
		// exist, since toString is called on its value directly.
		String deviceName = SystemManager.getPropertyManager().getProperty("device.settings.network.hostname").toString();
		
		if (url.equals("Application:Cisco/PersonalDirectory")) {
			CallAgentListProperty ccmList = (CallAgentListProperty)SystemManager.getPropertyManager().getProperty(
															"device.settings.ccmlist");
			// Prefers the active valid call agent and falls back to the TFTP one. If both are
			// null, the URL becomes empty.
			CallAgentListProperty.ListItem activeCcm = ccmList.getActiveValidCcm();
			String ccmIp = "";
			if(activeCcm == null) {
				activeCcm = ccmList.getTftpCcm();
			}
			if(activeCcm != null) {
				
				if(getHttpsSupported()) {
					TraceDefaults.traceInterface.error(getClass().getName(), "?", "Using HTTPS URL\n");
					ccmIp = "https://" + activeCcm.getIpAddress() + ":8443";
				} else {
					TraceDefaults.traceInterface.error(getClass().getName(), "?", "Using HTTP URL\n");
					ccmIp = "http://" + activeCcm.getIpAddress() + ":8080";
				}
				url = ccmIp + "/ccmpd/pdCheckLogin.do?name=" + deviceName;
			} else {
				if(TraceDefaults.checkLevel(Level.WARN)) {
					TraceDefaults.traceInterface.warn(getClass().getName(), "?", "No Active CCM found, cannot access PD\n");
				}
				// An empty URL makes launchApp hand the app to the application manager instead of
				// executing a URI.
				url = "";
			}			
		} else if (url.equals("Application:Cisco/CorporateDirectory")) {
			// In Huron mode the directory is served by the local HTTP server
			if (EdgeUtilities.isInHuronMode()) {
				url = "http://127.0.0.1:80/DS/search";
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Corp Directory: In Huron Mode - using local HTTP server.");
				// Returning here skips both the call-agent lookup and token substitution.
				return url;
			}
			
			CallAgentListProperty ccmList = (CallAgentListProperty)SystemManager.getPropertyManager().getProperty(
															"device.settings.ccmlist");
			CallAgentListProperty.ListItem activeCcm = ccmList.getActiveValidCcm();
			String ccmIp = "";
			if(activeCcm == null) {
				activeCcm = ccmList.getTftpCcm();
			}
			if(activeCcm != null) {
				
				if(getHttpsSupported()) {
					TraceDefaults.traceInterface.error(getClass().getName(), "?", "Using HTTPS URL\n");
					ccmIp = "https://" + activeCcm.getIpAddress() + ":8443";
				} else {
					TraceDefaults.traceInterface.error(getClass().getName(), "?", "Using HTTP URL\n");
					ccmIp = "http://" + activeCcm.getIpAddress() + ":8080";
				}					
				// Host and port selection match the personal directory branch; only the path
				// differs.
				url = ccmIp + "/ccmcip/xmldirectoryinput.jsp?name=" + deviceName;
			} else {
				if(TraceDefaults.checkLevel(Level.WARN)) {
					TraceDefaults.traceInterface.warn(getClass().getName(), "?", "No Active CCM found, cannot access CD\n");
				}
				url = "";
			}
		} else {
			// replace the magic strings - #DEVICENAME# and EMCC in the url with the right values
			TraceDefaults.traceInterface.warn(getClass().getName(), "?", "Check if #DEVICENAME# or #EMCC# is present in the URL\n");
			// Only the first occurrence of each token is replaced, and #DEVICENAME# is substituted
			// before #EMCC#.
			StringBuffer buf = new StringBuffer(url);
			if(buf.indexOf("#DEVICENAME#") != -1) {
				int index = buf.indexOf("#DEVICENAME#");
				if(index >= 0) {
					buf.replace(index, index + "#DEVICENAME#".length(), deviceName);
				}
			}
			if(buf.indexOf("#EMCC#") != -1) {
				int index = buf.indexOf("#EMCC#");
				if(index >= 0) {
					buf.replace(index, index + "#EMCC#".length(), "true");
				}
			}
			url = buf.toString();
		}
		return url;
	}

	public String getModuleName() {
		return moduleName;
	}

	// Recomputes the module name, after the application id or data changed.
	public void setModuleName() {
		this.moduleName = generateModuleName();
	}

	/**
	 * Uses String.hashCode of the URL, which can be negative, giving names such as "id/-12345".
	 * Null data and unrecognized types yield the bare application id.
	 */
	private String generateModuleName() {
		if (data == null) {
			return getApplicationId();
		}
		
		if (data.getClass() == XmlServiceObject.class) {
			return getApplicationId() + "/" + ((XmlServiceObject)data).getUrl().hashCode();
		} else if (data.getClass() == Url.class || data.getClass() == ServicesUrl.class) {
			return getApplicationId() + "/" + ((Url)data).getUrl().hashCode();
		} else if (data.getClass() == String.class) {
			return getApplicationId() + "/" + ((String)data).hashCode();
		}
		return getApplicationId();
	}
	
	/**
	 * Returns an empty string rather than null when data is not an XmlDisplayableObject or its app
	 * id is null or empty.
	 */
	public String getExternalAppId() {
		String appId = "";
		if( data instanceof XmlDisplayableObject) {
			XmlDisplayableObject displayObj = (XmlDisplayableObject) data;
			if(displayObj.getAppId() != null && displayObj.getAppId().length() > 0) {
				appId = displayObj.getAppId();
			}
		}
		return appId;
	}

	public String getExtServiceUrl() {
		return extServiceUrl;
	}

	public boolean isProvisioned() {
		return isProvisioned;
	}
	public boolean isExternalUrlApp() {
		return isExternalUrlApp;
	}

	/**
	 * An app counts as idle only because a handler has been attached; setting a null handler
	 * clears this.
	 */
	public boolean isIdleApp() {
		return idleAppHandler != null;
	}
	
	public void setIdleAppHandler(IdleUrl handler) {
		this.idleAppHandler = handler;
	}
	
	public IdleUrl getIdleAppHandler() {
		return idleAppHandler;
	}

	public String getDisplayName()
	{
		return displayName;
	};
	
	/**
	 * Empty, http: and https: URLs go to the application manager unless Services.isIpmaServiceUri
	 * accepts them. Any other scheme is executed directly as a URI.
	 */
	public void launchApp(int launchContext) {
		String tempUri = getUrl();

		if (tempUri.startsWith("http:") || tempUri.startsWith("https:") || tempUri.equals("")) {
			if (Services.isIpmaServiceUri(tempUri) == true) {
				// Append indicator for where we are launching from.
				tempUri += (tempUri.indexOf('?') == -1) ? "?" : "&";
				tempUri += "from=#LAUNCHMENU#";

				UriRegistry.executeUri(tempUri);
			} else {
				((SLApplicationManager)SystemManager.getApplicationManager()).appLaunchRequest(this, launchContext);
			}
		} else {
			// We treat this uri as a JS parameter setting uri and
			// execute it.
			UriRegistry.executeUri(tempUri);
		}
	}
}
