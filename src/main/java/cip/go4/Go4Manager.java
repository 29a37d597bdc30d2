/*
 * Routes the phone's dedicated feature keys, application launch and close requests, and push URI
 * actions to application features. Features arrive through appRegister: six known ids are stored
 * in their own fields, and any other id goes into appFeatureList, which appLaunch and appClose
 * consult. onLoad subscribes queued proxies to the input manager and the application manager and
 * creates ten URI entries; onUnload removes those subscriptions and disposes the entries. Key and
 * URI handlers call invoke on the feature fields directly, so the matching feature must be
 * registered before its key or URI event arrives.
 */
package cip.go4;

import cip.app.Feature;
import cip.app.ISLAppsListener;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.cfg.DeviceInputCapabilities;
import cip.logger.Level;
import cip.prefs.LockScreenUI;
import cip.prt.ProblemReportingTool;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.userio.IGo4ButtonListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;

import java.util.Calendar;
import java.util.HashMap;

public final class Go4Manager extends Module implements IGo4ButtonListener, ISLAppsListener, IUriListener {
	
	private SLApplicationFeature appMenuFeature;
	private SLApplicationFeature settingsMenuFeature;
	private SLApplicationFeature contactsFeature;
	private SLApplicationFeature messagesFeature;
	private SLApplicationFeature callHistoryFeature;
	private SLApplicationFeature favoritesAppFeature;
	
	private UriRegistryEntry servicesUri;
	private UriRegistryEntry appmenuUri;
	private UriRegistryEntry settingsmenuUri;
	private UriRegistryEntry messagesUri;
	private UriRegistryEntry directoriesUri;
	private UriRegistryEntry callhistoryUri;
	private UriRegistryEntry devunlockUri;
	private UriRegistryEntry generatePRTUri;
	private UriRegistryEntry getPRTStatusUri;
	private UriRegistryEntry favoritesUri;
	
	/**
	 * One proxy is shared by all ten URI entries, so every fired URI reaches uriFired through this
	 * module's queue. onUnload removes it only after the entries are disposed.
	 */
	private IUriListener.Proxy uriListenerProxy;
	private IGo4ButtonListener theGo4AppButtonInterface;
	private Interface theSLAppsInterface;
	
	/**
	 * Raw map from app id to Feature for every registered id that is not one of the six ids with a
	 * dedicated field. It is created lazily on the first such registration and stays null until
	 * then, so every reader checks for null first.
	 */
	private HashMap appFeatureList;
	
	protected boolean onPreload() { return true; }

	protected boolean onLoad() {
		// The InputManager class object is resolved once and cached in a static field. loadClass
		// turns a missing class into NoClassDefFoundError.
		InputManager inputManager = 
            (InputManager) SystemManager.getService(inputManagerClass != null ? inputManagerClass : (inputManagerClass = loadClass("cip.userio.InputManager"))).getInterface( inputManagerClass != null ? inputManagerClass : (inputManagerClass = loadClass("cip.userio.InputManager")));
		// The listeners are given queued proxies rather than this instance, so button and
		// application callbacks are dispatched onto this module's queue through the Dispatcher
		// wrappers.
		theGo4AppButtonInterface = 
		    (IGo4ButtonListener) getQueueManager().createProxy(
                new IGo4ButtonListener.Dispatcher(this), IGo4ButtonListener.FAMILY);
		theSLAppsInterface = 
		    (ISLAppsListener) getQueueManager().createProxy(
		        new ISLAppsListener.Dispatcher(this), ISLAppsListener.FAMILY);
		    inputManager.addListener(theGo4AppButtonInterface,  go4ButtonListenerClass != null ? go4ButtonListenerClass : (go4ButtonListenerClass = loadClass("cip.userio.IGo4ButtonListener")));
		((SLApplicationManager)SystemManager.getApplicationManager()).addListener((ISLAppsListener) theSLAppsInterface);
		uriListenerProxy = 
		    (IUriListener.Proxy) getQueueManager().createProxy(
                new IUriListener.Dispatcher(this), IUriListener.FAMILY);
		// The six Key: entries other than favorites also pass
		// DeviceInputCapabilities.hasGo4Keys(). Key:Favorites and the three Device: entries use
		// the two-argument constructor.
		servicesUri = new UriRegistryEntry(uriListenerProxy, "Key:Services", DeviceInputCapabilities.hasGo4Keys());
		appmenuUri = new UriRegistryEntry(uriListenerProxy, "Key:Applications", DeviceInputCapabilities.hasGo4Keys());
		settingsmenuUri = new UriRegistryEntry(uriListenerProxy, "Key:SettingsMenu", DeviceInputCapabilities.hasGo4Keys());
		messagesUri = new UriRegistryEntry(uriListenerProxy, "Key:Messages", DeviceInputCapabilities.hasGo4Keys());
		directoriesUri = new UriRegistryEntry(uriListenerProxy, "Key:Contacts", DeviceInputCapabilities.hasGo4Keys());
		devunlockUri = new UriRegistryEntry(uriListenerProxy, "Device:Unlock");
		generatePRTUri = new UriRegistryEntry(uriListenerProxy, "Device:GeneratePRT");
		getPRTStatusUri = new UriRegistryEntry(uriListenerProxy, "Device:PRTStatus");
		callhistoryUri = new UriRegistryEntry(uriListenerProxy, "Key:CallHistory", DeviceInputCapabilities.hasGo4Keys());
		favoritesUri = new UriRegistryEntry(uriListenerProxy, "Key:Favorites");
		
		return true;
	}
	
	/**
	 * Mirrors onLoad: it unsubscribes the same two proxies from the input and application
	 * managers, then disposes all ten URI entries before removing the URI proxy they share.
	 */
	protected void onUnload() {
		InputManager inputManager = 
		    (InputManager) SystemManager.getService(inputManagerClass != null ? inputManagerClass : (inputManagerClass = loadClass("cip.userio.InputManager"))).getInterface( inputManagerClass != null ? inputManagerClass : (inputManagerClass = loadClass("cip.userio.InputManager")));
		inputManager.removeListener(theGo4AppButtonInterface,  go4ButtonListenerClass != null ? go4ButtonListenerClass : (go4ButtonListenerClass = loadClass("cip.userio.IGo4ButtonListener")));
		((SLApplicationManager)SystemManager.getApplicationManager()).removeListener((ISLAppsListener) theSLAppsInterface);
		servicesUri.dispose();
		appmenuUri.dispose();
		messagesUri.dispose();
		directoriesUri.dispose();
		callhistoryUri.dispose();
		settingsmenuUri.dispose();
		devunlockUri.dispose();
		generatePRTUri.dispose();
		getPRTStatusUri.dispose();
		favoritesUri.dispose();
		getQueueManager().removeProxy(uriListenerProxy);
		super.onUnload();
	}
	
	/**
	 * Each key callback converts the input-layer KeyAction with translateAction and turns it into
	 * an invoke reason with Feature.getInvokeReason. It then invokes the matching feature, which
	 * requires that feature's id to have been registered through appRegister.
	 */
	public void appMenu(KeyAction keyAction) {
  	    appMenuFeature.invoke(Feature.getInvokeReason(translateAction(keyAction)));
	}

	public void contacts(KeyAction keyAction) {
  	    contactsFeature.invoke(Feature.getInvokeReason(translateAction(keyAction)));
	}

	public void messages(KeyAction keyAction) {
  	    messagesFeature.invoke(Feature.getInvokeReason(translateAction(keyAction)));			
	}

	public void services(KeyAction keyAction) {
	}

	public void settings(KeyAction keyAction) {
  	    settingsMenuFeature.invoke(Feature.getInvokeReason(translateAction(keyAction)));	
	}

	/**
	 * The directories key goes to the same contacts feature as the contacts key.
	 */
	public void directories(KeyAction keyAction) {
  	    contactsFeature.invoke(Feature.getInvokeReason(translateAction(keyAction)));
	}

	public void information(KeyAction keyAction) { }

	public void callhistory(KeyAction keyAction) {
  	    callHistoryFeature.invoke(Feature.getInvokeReason(translateAction(keyAction)));
	}

	/*	============================
	 	ISLAppsListener methods
	 	============================ */
	public void appLaunch(String appId, int reason, Object data) {
		// The five fixed ids and the call-history id call the no-argument invoke and ignore reason
		// and data. Ids found in appFeatureList first get the data set (with false as the second
		// argument) and are then launched with invokeApp(reason). Unknown ids do nothing.
		if (appId.equals("favorites") ) {
			favoritesAppFeature.invoke();
		} else if (appId.equals("appmenu") ) {
			//launch application menu
  	  	    appMenuFeature.invoke();
		} else if (appId.equals("settingsmenu") ) {
  	  	    settingsMenuFeature.invoke();
		} else if (appId.equals("contacts")) {
	  	  	contactsFeature.invoke();
		} else if (appId.equals("messages")) {
	  	  	messagesFeature.invoke();
		} else if (appFeatureList != null && appFeatureList.containsKey(appId)) {
			SLApplicationFeature featureOfApp = (SLApplicationFeature) appFeatureList.get(appId);
			featureOfApp.setData(data, false);
			featureOfApp.invokeApp(reason);
		} else if (appId.equals("Cisco/CallHistory")) { 
	  	  	callHistoryFeature.invoke();
		} 
	}
	        
	/**
	 * Checking the map first gives the same result as checking the fixed ids first, because
	 * appRegister never puts a fixed id into the map. Unknown ids do nothing.
	 */
	public void appClose(String appId) {
		if (appFeatureList != null && appFeatureList.containsKey(appId)) {
			((SLApplicationFeature) appFeatureList.get(appId)).closeApp();
		} else if (appId.equals("favorites") ) {
			favoritesAppFeature.closeApp();
		} else if (appId.equals("appmenu") ) {
  	  	    appMenuFeature.closeApp();
		} else if (appId.equals("settingsmenu")) {
  	  	    settingsMenuFeature.closeApp();
		} else if (appId.equals("contacts")) {
	  	  	contactsFeature.closeApp();
		} else if (appId.equals("messages")) {
	  	  	messagesFeature.closeApp();
		}  else if (appId.equals("Cisco/CallHistory")) { 
	  	  	callHistoryFeature.closeApp();
		}
	}
	/**
	 * A fixed id overwrites its field on each registration, so a later feature replaces an earlier
	 * one. Any other id is accepted only once: registering "weather" twice keeps the first feature
	 * and logs an error for the second.
	 */
	public void appRegister(String appId, Feature feature) {
		System.out.println	("---------------------------- go4   appRegister   appId=" + appId);
		if (appId.equals("favorites") ) {
			favoritesAppFeature = (SLApplicationFeature) feature;
		} else if (appId.equals("appmenu") ) {
  	 	    appMenuFeature = (SLApplicationFeature) feature;
		} else if (appId.equals("settingsmenu")) {
  	  	    settingsMenuFeature = (SLApplicationFeature) feature;
		} else if (appId.equals("contacts")) {
	  	  	contactsFeature = (SLApplicationFeature) feature;
		} else if (appId.equals("messages")) {
	  	  	messagesFeature = (SLApplicationFeature) feature;
		} else if (appId.equals("Cisco/CallHistory")) { 
	  	  	callHistoryFeature = (SLApplicationFeature) feature;
		} else if (appFeatureList == null) {
			appFeatureList = new HashMap();
			appFeatureList.put(appId, feature);
		} else if (!appFeatureList.containsKey(appId)) {
			appFeatureList.put(appId, feature);
		} else {
			if (TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.error(getClass().getName(), "?", "Application already registered once. Can not register again. AppId: " + appId);
		}
	}
	/**
	 * Only map entries can be removed. A fixed id such as "contacts" takes the error branch, and
	 * its field keeps the feature.
	 */
	public void appUnregister(String appId) {
		if(appFeatureList != null && appFeatureList.containsKey(appId)) {
			appFeatureList.remove(appId);
		} else {
			if (TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.error(getClass().getName(), "?", "Application  was not registered. Can not Unregister. AppId: " + appId);		
		}
	}

	protected int getQueuePriority() { return 1; }

	/*	============================
	 	IUriListener methods
	 	============================ */
	public void uriFired(String action, int priority, PendingElement pending) { }
	
	/**
	 * Apart from GeneratePRT and PRTStatus, which return after their own response, every action
	 * ends at the final Success response. That includes unknown actions, and a GeneratePRT
	 * request that throws.
	 */
	public void uriFired(String action, PendingElement pending) {
		
		// Key: actions mirror the button handlers but use the no-argument invoke. Favorites,
		// Applications, SettingsMenu, Messages, Contacts and CallHistory are compared
		// case-sensitively; Services and the Device: actions use equalsIgnoreCase.
		if (action.equals("Key:Favorites"))
		{
			favoritesAppFeature.invoke();
		}
		else if (action.equalsIgnoreCase("Key:Services"))
		{
			// nothing to launch for the services key
		}
		else if (action.equals("Key:Applications"))
		{
	  	    appMenuFeature.invoke();
		}
		else if (action.equals("Key:SettingsMenu"))
		{
  	  	    settingsMenuFeature.invoke();	
		}
		else if (action.equals("Key:Messages"))
		{
  	  	    messagesFeature.invoke();	
		}
		else if (action.equals("Key:Contacts"))
		{
  	  	    contactsFeature.invoke();
		}
		else if (action.equals("Key:CallHistory"))
		{
  	  	    callHistoryFeature.invoke();
		}
		else if (action.equalsIgnoreCase("Device:Unlock"))
		{
    		// Acts only when the keypad is currently locked: it records the previous lock state as
    		// true and then unlocks. An unlocked keypad falls through to the final Success
    		// response.
    		if (LockScreenUI.getInstance().isKeypadLocked())
    		{
				if (TraceDefaults.checkLevel(Level.NOTICE)
					&& TraceDefaults.traceInterface != null)
					TraceDefaults.traceInterface.notice(getClass().getName(), "uriFired", "Device:Unlock received, to unload keypad");
				
    			LockScreenUI.getInstance().setPreviouskeyPadLockState(true);
	    		LockScreenUI.getInstance().unLockKeypad();
    		}			
    	}
		else if (action.equalsIgnoreCase("Device:GeneratePRT"))
		{
    	   // A report that is already running makes the request answer code 6, and no new tool is
    	   // created.
    	   if(ProblemReportingTool.checkPRTDoing())
    	   {
    		   pending.addUriResponse(action, "There is pending PRT",
    	    		6);
    		   return;
    	   }
    	   try
    	   {
		       Calendar	nowTime = Calendar.getInstance();
		       // The month comes from Calendar.MONTH, which is zero-based (January is 0), and is
		       // passed on unchanged along with the other current-time fields.
		       ProblemReportingTool prt = new ProblemReportingTool(nowTime.get(Calendar.YEAR),
													        			   nowTime.get(Calendar.MONTH),
													        			   nowTime.get(Calendar.DATE),
													        			   nowTime.get(Calendar.HOUR_OF_DAY),
													        			   nowTime.get(Calendar.MINUTE),
													        			   "PRT request from xsi");
		       
		       // If grabPRTRequestFromXsi returns false, the request gets the same code 6
		       // "pending" answer; if it returns true, the answer is code 0 "Success".
		       if(!prt.grabPRTRequestFromXsi())
		       {
		    	   pending.addUriResponse(action, "There is pending PRT",
								    			6);
		       }
		       else
		       {
		    	   pending.addUriResponse(action, "Success", 
								    			0);
		       }
		       // This return keeps the final Success response from being added a second time. Only
		       // an exception skips it, and that path falls through to the end after printing the
		       // stack trace when tracing exists.
		       return;
		   }catch(Exception e)
		   {
			   if(TraceDefaults.traceInterface != null)
				   TraceDefaults.traceInterface.printStackTrace(e);
		   }
		}
		else if (action.equalsIgnoreCase("Device:PRTStatus"))
		{
			// When ProblemReportingTool.xsiPrtInvoked() is true, the answer is code 0 with
			// "Generating PRT" while a report is running, or with the download link once it has
			// finished. Otherwise the answer is code 6.
			if(ProblemReportingTool.xsiPrtInvoked())
			{
				if(ProblemReportingTool.checkPRTDoing())
				{
					pending.addUriResponse(action, "Generating PRT", 
								    				0);
				}
				else
				{
					pending.addUriResponse(action, ("Generated PRT at "+ProblemReportingTool.getPRTDownloadLink()), 
					    			0);
				}
			}
			else
			{
			    pending.addUriResponse(action, "There is no pending PRT invoked from XSI",
								    6);
			}
			return;
		}
		pending.addUriResponse(action, "Success", 0);
	}

	/**
	 * Maps each input-layer KeyAction to the same-named cip.app.KeyAction by identity comparison.
	 * Any other value, including null, yields null, which then goes unchanged into
	 * Feature.getInvokeReason.
	 */
	private cip.app.KeyAction translateAction( KeyAction inputAction )
  	{
  		cip.app.KeyAction result = null;
			
		if ( inputAction == KeyAction.DOWN )
		{
			result = cip.app.KeyAction.DOWN;
		}
		else if ( inputAction == KeyAction.UP )
		{
			result = cip.app.KeyAction.UP;
		}
		else if ( inputAction == KeyAction.REPEAT )
		{
			result = cip.app.KeyAction.REPEAT;
		}
		else if ( inputAction == KeyAction.RELEASE )
		{
			result = cip.app.KeyAction.RELEASE;
		}
		else if (inputAction == KeyAction.XSI)
		{
			result = cip.app.KeyAction.XSI;
		}
			
		return result;
	}

	/**
	 * Resolves a class by name for the static caches. A ClassNotFoundException becomes
	 * NoClassDefFoundError with the original exception as its cause, so callers need no
	 * checked-exception handling.
	 */
	static Class loadClass (String className) {
	    try {
	        return Class.forName(className);
	    } catch (ClassNotFoundException e) {
	        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	    }
	}

    /**
     * Filled lazily on first lookup and shared by onLoad and onUnload.
     */
    static Class inputManagerClass;
    static Class go4ButtonListenerClass;
}
