/*
 * Runs the call history application. Preload creates the boolean filter and provisioning
 * properties, the Bluetooth phone history properties and the history trace commands. Load
 * registers a URI listener and a phone services property listener, caches the provisioning
 * properties, and works out from the phone services XML which of the missed, placed and received
 * lists are provisioned. A feature invocation sets the missed-only filter from its URI and, only
 * when some list is provisioned, builds or refreshes the overview around a RecentMenuModel top
 * item and raises the application. An "Init:CallHistory" URI deletes every call record and answers
 * Success.
 */
package cip.callhist;

import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.callui.RecentMenuModel;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.XmlProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;

import java.util.Iterator;

public class CallHistory extends SLApplication implements IPropertyListener, IUriListener {
    /**
     * Top menu of the overview. tryToCreateTopItem creates it lazily, and onLostFocus sets it back
     * to null when the application goes to the background, so a later focus or invocation rebuilds
     * it.
     */
    RecentMenuModel topItem;
    
    /**
     * Feature descriptor named "Cisco/CallHistory", handed out by getApplicationFeature.
     */
    private SLApplicationFeature feature = new SLApplicationFeature(
            "Cisco/CallHistory",
            2,
            true,
            0,
            null,
            0);
    
    /**
     * Proxy that delivers property callbacks to this object. It is created in myAppLoad and
     * removed, unregistered and disposed in myAppUnload.
     */
    private InterfaceProxy propertyListener;
    private IUriListener.Proxy uriListenerProxy;
    /**
     * Registry entry for the "Init:CallHistory" URI, whose callbacks arrive at uriFired through
     * uriListenerProxy.
     */
    private UriRegistryEntry callHistoryUri;
    protected boolean updateCallHistProvisioning = true;
    /**
     * True when at least one history list is provisioned. featureInvoked opens and raises the
     * application only in that case.
     */
    private boolean openCallHist = false;

    /**
     * These four fields stay null until myAppLoad finds the properties, and again after unload.
     * The methods that set their values expect load to have run.
     */
    private BooleanProperty missedCallOnlyProp = null;
    private BooleanProperty missedCallsProvProp = null;
    private BooleanProperty placedCallsProvProp = null;
    private BooleanProperty receivedCallsProvProp = null;
    /**
     * Set from service entries of type "2" and read by featureInvoked for enterFuncIndex 2. It is
     * not reset at the start of each provisioning update, so it keeps its old value when no type
     * "2" entry matches.
     */
    private boolean missedCallForMsgContxt = false;

    protected final boolean onPreload() {
        // The superclass result is returned unchanged after the properties and trace commands are
        // set up.
        boolean result = super.onPreload();

        // The flags are created here with default false so that myAppLoad can find them through
        // propertyExists.
        PropertyHelper.createBooleanProperty
        	("device.callhist.missedcallonly", false, false, true);
        PropertyHelper.createBooleanProperty
    		("device.callhist.missedcallsprovisioned", false, false, true);
        PropertyHelper.createBooleanProperty
    		("device.callhist.placedcallsprovisioned", false, false, true);
        PropertyHelper.createBooleanProperty
    		("device.callhist.receivedcallsprovisioned", false, false, true);

        PropertyHelper.createBooleanProperty
        	("device.callhist.missedcallscleared", false, false, false);
        PropertyHelper.createBooleanProperty
    		("device.callhist.placedcallscleared", false, false, false);
        PropertyHelper.createBooleanProperty
    		("device.callhist.receivedcallscleared", false, false, false);

        // The call histories of a mobile phone connected over Bluetooth exist from the start,
        // empty until the phone is read.
        PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.missed");
        PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.received");
        PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.placed");
        PBAPCallHistoryProperty.getPBAPCallHistoryProperty(PBAPCallHistoryProperty.ALL_CALLS);

        // getInstance is called before traceManager and the listeners are read from the static
        // fields.
        cip.dir.TraceDefaults.getInstance();
		// Registers the trace category and then six history commands, each paired with its own
		// listener.
		cip.dir.TraceDefaults.traceManager.registerCategory(cip.dir.TraceDefaults.category, cip.dir.TraceDefaults.listener);
		cip.dir.TraceDefaults.traceManager.registerCmd(cip.dir.TraceDefaults.clearhistory, cip.dir.TraceDefaults.listener_clearhistory);
		cip.dir.TraceDefaults.traceManager.registerCmd(cip.dir.TraceDefaults.showhistorysummary, cip.dir.TraceDefaults.listener_historysummary);
		cip.dir.TraceDefaults.traceManager.registerCmd(cip.dir.TraceDefaults.showhistorydetails, cip.dir.TraceDefaults.listener_historydetail);
		cip.dir.TraceDefaults.traceManager.registerCmd(cip.dir.TraceDefaults.showhistorygroupsummary, cip.dir.TraceDefaults.listener_groupsummary);
		cip.dir.TraceDefaults.traceManager.registerCmd(cip.dir.TraceDefaults.showhistorygroupdetails, cip.dir.TraceDefaults.listener_groupdetails);
		cip.dir.TraceDefaults.traceManager.registerCmd(cip.dir.TraceDefaults.showhistorydialwindow, cip.dir.TraceDefaults.listener_historyDialWindow);
        
        return result;
    }

    protected boolean myAppLoad() {
        // URI callbacks reach this object through a dispatcher proxy made by the queue manager.
        // myAppUnload removes the same proxy.
        uriListenerProxy = (IUriListener.Proxy) getQueueManager().createProxy(
                new IUriListener.Dispatcher(this), IUriListener.FAMILY);
        callHistoryUri = new UriRegistryEntry(uriListenerProxy,
                "Init:CallHistory");

        PropertyManagerServices propertyManager = SystemManager
                .getPropertyManager();

        propertyListener = getQueueManager().createProxy(
                new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        // Only the phone services property is watched, and propertyChanged filters on the same
        // name.
        propertyManager.addListener((IPropertyListener) propertyListener,
                "device.settings.config.phoneservices");
        
        // Each lookup is guarded by propertyExists. If the property is absent, the field stays
        // null.
        if(SystemManager.getPropertyManager().propertyExists(
        		"device.callhist.missedcallonly")){
        	missedCallOnlyProp = (BooleanProperty)SystemManager.getPropertyManager().
        			getProperty("device.callhist.missedcallonly");
        }
        
        if(SystemManager.getPropertyManager().propertyExists(
        		"device.callhist.missedcallsprovisioned")){
        	missedCallsProvProp = (BooleanProperty)SystemManager.getPropertyManager().
    			getProperty("device.callhist.missedcallsprovisioned");
        }
        if(SystemManager.getPropertyManager().propertyExists(
        		"device.callhist.placedcallsprovisioned")){
        	placedCallsProvProp = (BooleanProperty)SystemManager.getPropertyManager().
    			getProperty("device.callhist.placedcallsprovisioned");
        }
        if(SystemManager.getPropertyManager().propertyExists(
        		"device.callhist.receivedcallsprovisioned")){
        	receivedCallsProvProp = (BooleanProperty)SystemManager.getPropertyManager().
    			getProperty("device.callhist.receivedcallsprovisioned");
        }

        // Provisioning is computed once here. Later changes to the phone services property
        // recompute it through propertyChanged.
        updateCallHistoryProvisioning();
        
        return true;
    }
    
	/**
	 * Makes sure topItem exists. On the first call it builds the overview model and view around
	 * topItem; on later calls it only swaps the top component on the existing container.
	 */
	private void createTopModel()
	{
	    tryToCreateTopItem("createTopModel");
		
		if (theTaskContainer == null)
		{
			theTaskContainer = new OverviewModel(this, topItem);

			SLFullDisplay fullDisplay=new SLFullDisplay("");
			overviewView = new OverviewView((OverviewModel)theTaskContainer,fullDisplay);

			overviewModel = (OverviewModel)theTaskContainer;

			// initialize runs only when the container is first built.
			theTaskContainer.initialize();
		}
		else{
		    TraceDefaults.notice(getClass().getName(), "createTopModel", 
		            "theTaskContainer existing");
		    
    		((OverviewModel)theTaskContainer).setTopComponent(topItem);
		}
	}
	/**
	 * Creates a RecentMenuModel when topItem is null, then attaches a new SLComponentView with a
	 * menu full display when the item lacks a view or a display. The view is not stored in a
	 * field; later code reads it back through topItem.getView().
	 */
	protected void tryToCreateTopItem(String from)
	{
		if (topItem == null){
		    TraceDefaults.notice(getClass().getName(), "tryToCreateTopItem", 
		    		from + " => to create topItem");
			topItem = new RecentMenuModel();
		}
		else
		{
		    TraceDefaults.notice(getClass().getName(), "tryToCreateTopItem", 
		    		from + " => topItem existing");
		}
		
		if (topItem.getView() == null || topItem.getView().getFullDisplay() == null){
		    TraceDefaults.notice(getClass().getName(), "tryToCreateTopItem", 
		    		from + " => to create SLComponentView for topItem");
		    
			new SLComponentView(topItem,
					new SLMenuFullDisplay(""));
		}
	}

    /**
     * Undoes myAppLoad. It disposes the URI entry, removes both proxies from the queue manager,
     * unregisters and disposes the property proxy, and drops the cached properties.
     */
    protected void myAppUnload() {
        callHistoryUri.dispose();

        getQueueManager().removeProxy(propertyListener);
        getQueueManager().removeProxy(uriListenerProxy);

        SystemManager.getPropertyManager().removeListener(
                (IPropertyListener) propertyListener);
        propertyListener.dispose();

        missedCallOnlyProp = null;
        missedCallsProvProp = null;
        placedCallsProvProp = null;
        receivedCallsProvProp = null;

    }

    /**
     * Returns true only for the exact URL "Application:Cisco/MissedCalls". A null URL gives false,
     * and so does "Application:Cisco/MissedCallsX".
     */
    private static boolean isMissedCallHistoryItem(XmlServiceObject item) {
        boolean isMissed = false;

        String url = item.getUrl();
        if (url != null) {
            if ((url.startsWith("Application:"))
                    && url.equals("Application:Cisco/MissedCalls")) {
                isMissed = true;
            }
        }

        return isMissed;
    }

    private static boolean isPlacedCallHistoryItem(XmlServiceObject item) {
        boolean isPlaced = false;

        String url = item.getUrl();
        if (url != null) {
            if ((url.startsWith("Application:"))
                    && url.equals("Application:Cisco/PlacedCalls")) {
                isPlaced = true;
            }
        }

        return isPlaced;
    }

    private static boolean isReceivedCallHistoryItem(XmlServiceObject item) {
        boolean isReceived = false;

        String url = item.getUrl();
        if (url != null) {
            if ((url.startsWith("Application:"))
                    && url.equals("Application:Cisco/ReceivedCalls")) {
                isReceived = true;
            }
        }
        return isReceived;
    }

    /**
     * Scans every service item. Each of the three flags turns true at its first matching item and
     * stays true. Example: items with the PlacedCalls and ReceivedCalls URLs give missed false,
     * placed true, received true and openCallHist true. If the property or its parsed object is
     * missing, all the flags and openCallHist stay false.
     */
    private void updateCallHistoryProvisioning() {
        
        boolean everProvisioned = false;
        boolean missedCallProv = false;
        boolean placedCallProv = false;
        boolean receivedCallProv = false;

        XmlServicesObject servObj = null;
        Object phoneConfigValue = null;
        if (SystemManager.getPropertyManager().propertyExists(
                "device.settings.config.phoneservices")) {
            XmlProperty p = (XmlProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.phoneservices");
            servObj = (XmlServicesObject) p.getParsedItem();
        }

        if (servObj != null) {
            servObj.getProvisioningType();
            Iterator iter = servObj.getServiceIter();
            while (iter.hasNext()) {
                XmlServiceObject item = (XmlServiceObject) iter.next();
                String serviceType = item.getServiceType();

                // The guards keep a flag that is already true from being overwritten by a later
                // item that does not match.
                if(!missedCallProv)
                	missedCallProv = isMissedCallHistoryItem(item);
                if(!placedCallProv)
                	placedCallProv = isPlacedCallHistoryItem(item);
                if(!receivedCallProv)
                	receivedCallProv = isReceivedCallHistoryItem(item);
                	

                // Among type "2" items, the last matching one in iteration order decides.
                // MissedCalls followed by PlacedCalls leaves the flag false, and the reverse order
                // leaves it true.
                if (serviceType.equals("2")) {
                    if (isMissedCallHistoryItem(item)) {
                        missedCallForMsgContxt = true;
                    }
                    
                    // A placed or received call item of this type clears the missed-call context
                    if (isPlacedCallHistoryItem(item) || isReceivedCallHistoryItem(item)) {
                        missedCallForMsgContxt = false;
                    }
                } 
            }
            
            everProvisioned = (missedCallProv || placedCallProv || receivedCallProv);
        }
        
        // The same three values go both to the static CallHistoryModel setters and to the device
        // properties.
        CallHistoryModel.setMissedCallProvisioned(missedCallProv);
        CallHistoryModel.setPlacedCallProvisioned(placedCallProv);
        CallHistoryModel.setReceivedCallProvisioned(receivedCallProv);
        missedCallsProvProp.setValue(missedCallProv);
        placedCallsProvProp.setValue(placedCallProv);
        receivedCallsProvProp.setValue(receivedCallProv);

        openCallHist = everProvisioned;
    }

    /**
     * MissedCalls turns the missed-only filter on, and ReceivedCalls, PlacedCalls or AllCalls turn
     * it off. Any other string leaves the filter unchanged.
     */
    protected void processUriData(String data)
    {
		if(data.equals("Application:Cisco/MissedCalls"))
		{
			missedCallOnlyProp.setValue(true);
		}
		else
		if(data.equals("Application:Cisco/ReceivedCalls") ||
		  (data.equals("Application:Cisco/PlacedCalls") ||
		  (data.equals("Application:Cisco/AllCalls"))))
		{
			missedCallOnlyProp.setValue(false);
		}
    }
    
    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }

	protected String getResourceName() {
		return null;
	}

    protected void featureInvoked(Feature f, int enterFuncIndex) 
    {
    	// The feature data is taken as the URI. When it is null, the filter is not touched by
    	// processUriData.
    	String uri = (String)f.getData();
        if ( uri != null)
        {
        	processUriData(uri);
        }
        
		// Runs after processUriData, so for enterFuncIndex 2 the context flag overrides whatever the URI set.
		if (enterFuncIndex == 2)
		{
			if(missedCallForMsgContxt)
			{
				missedCallOnlyProp.setValue(true);
			}
			else
			{
				missedCallOnlyProp.setValue(false);
			}
		}

        // When no list is provisioned, nothing happens, not even raise. If the application is
        // active, open child screens are closed only when a URI came with the invocation and a
        // model instance exists. Otherwise the top model is built and shown.
        if (openCallHist) {
            if (isActive()) {
                if (uri != null && CallHistoryModel.getInstance() != null) {
                    CallHistoryModel.getInstance().closeCallHistChildren();
                }
            } else {
                createTopModel();
                refreshUI();
            }
            
            this.raise();
        }
    }
    
    /**
     * The trace sits inside a try because topItem or its view may be null; any exception is only
     * printed. overviewModel must already have been set by createTopModel.
     */
    protected void refreshUI()
    {
    	try {
		    TraceDefaults.notice(getClass().getName(), "refreshUI", 
		            "topItem has full display?" + (topItem.getView().getFullDisplay() != null));
		} catch (Exception e) {
			TraceDefaults.printException(e);
		}
        
		overviewModel.setTopComponent(topItem);
    }
    
    protected void onGotFocus(cip.app.ApplicationEnvironment env)
    {
    	// Rebuilds the top item when the overview lacks a top component, a view or a full display,
    	// for example after a background loss of focus has cleared topItem.
    	if (!overviewModel.hasTopMenuItemSet()
				|| overviewModel.topComponent.getView() == null
				|| overviewModel.topComponent.getView().getFullDisplay() == null) 
    	{
    	    TraceDefaults.notice(getClass().getName(), "onGotFocus", 
    	            "OverviewModel does not has top Component");
			tryToCreateTopItem("onGotFocus");
    		
    		refreshUI();
		}
    	super.onGotFocus(env);
    }

    protected void onLostFocus(cip.app.ApplicationEnvironment env,
			               boolean background)
    {
    	TraceDefaults.notice(getClass().getName(), "onLostFocus", 
    	        "closeApp:" + background);
		super.onLostFocus(env, background);
		// Only a move to the background drops topItem.
		if (background)
		{
			topItem = null;
		}
    }

	protected void setHelpIds()
	{
	}

	protected Object getDynamicFeatureBundle()
	{
		return null;
	}

	public int getBundleId() {
		return 0;
	}

	public void propertyChanged(Property p) {
        // Other property names are ignored.
        if (p.getName().equals("device.settings.config.phoneservices")) {
            updateCallHistoryProvisioning();
        } 
	}

	/**
	 * Removal triggers the same recomputation. If the property no longer exists by then, every
	 * list is treated as unprovisioned.
	 */
	public void propertyRemoved(Property p) {
        if (p.getName().equals("device.settings.config.phoneservices")) {
            propertyChanged(p);
        } 
	}

	/**
	 * Any added property is forwarded, and propertyChanged keeps only the phone services property.
	 */
	public void propertyAdded(Property p) {
        propertyChanged(p);
	}

	public void uriFired(String uri, PendingElement pe) {
        // The prefix match ignores case, so "init:callhistory?x" matches as well.
        if (uri.toLowerCase().startsWith("Init:CallHistory".toLowerCase())) {

            CallHistoryModel oChModel = CallHistoryModel.getInstance();
            // Open child screens are closed only while the application is active.
            if (isActive()) {
                if (oChModel != null) {
                    oChModel.closeCallHistChildren();
                }
            }
            // Records are deleted through the model when an instance exists, and through the
            // static clear otherwise.
            if (oChModel != null) {
                oChModel.deleteAllCallRecordsAllLines();
            } else {
                CallHistoryModel.clearCallHistory();
            }

            // Every matching URI is answered with "Success" and code 0. Non-matching URIs get no
            // response.
            pe.addUriResponse(uri, "Success", 0);

        } 
	}
	/**
	 * Response-code callbacks are ignored.
	 */
	public void uriFired(String uri, int responseCode, PendingElement pe) {
		return;
	}
}
