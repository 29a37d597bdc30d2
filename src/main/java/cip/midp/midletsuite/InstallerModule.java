package cip.midp.midletsuite;

import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.logger.Level;
import cip.midp.midlet.MIDletInfo;
import cip.midp.midlet.MIDletManager;
import cip.midp.pushregistry.PushRegistryImpl;
import cip.midp.rms.VirtualFileManager;
import cip.midp.rms.VirtualPath;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.srvc.Uri;
import cip.srvc.Url;
import cip.srvc.XsiCapabilities;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.SystemThread;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.vpn.IVpn;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** Module that listens to events relating to midlets and decides whether a midlet
 * should be installed or not based on provisioning information. It also posts install
 * events to the installer that is responsible for installing midlets from the web. It also
 * maintains retry/backoff logic for unsuccessfully installed midlets and is up-to-date with
 * new/removed midlets based on provisioning changes.
 *
 */
public final class InstallerModule extends Module implements IMIDletInstall, IMIDletInstallListener, IPropertyListener, Service {
	
	//Thread that retries failed installs, and the object finalizer thread.
	private RetryInstaller retryInstaller;
    private FinalizeObjectThread finalizeObjectThread;
	
	/** Interface to own module, accessed indirectly and asynchronously from external context. */
	private IMIDletInstall.Proxy installProxy;
	
	/** Proxy through which property events reach this module. */
	private IPropertyListener.Proxy propertyListenerProxy;
	
	//All Midlet Services provisioned for the device.
	private List configuredMidletServices;
	
	//The actual Midlet Services that it can install.
	private List configOkMidletServices;
	
	//All Midlet Services that it cannot install.
	private List configErrorMidletServices;
	
	//All Midlet Services that were successfully installed.
	private List installSuccessMidletServices;
	
	//All Midlet Services that were not successfully installed and could be re-tried
	private Set installErrorMidletServices;
	
	private IVpn vpn;
	
	/** The user id whose RMS storage was last purged. */
	private String purgedUserId;
	
	private final static int VPN_CLIENT_MODE_ENABLED = 1;
	
    /**
     * Each row pairs a device property with the MIDP system property it mirrors, device name
     * first.
     */
    private static final String SYSTEM_PROPERTIES[][] =
   	{
   		{"device.settings.network.hostname",                          "microedition.hostname"},
   		{"device.settings.config.localization.userlocale.languagecode", "microedition.locale"},
           {"device.settings.config.localization.userlocale.charset",    "microedition.encoding"},
           {"device.settings.modelnumber",                               "microedition.platform"},
           {"device.settings.config.userid",                             "com.cisco.device.settings.config.userid"},
           {"device.settings.network.macaddress",                        "com.cisco.device.settings.network.macaddress"},
           {"device.callagent.messages.0",                               "com.cisco.device.callagent.messages"}
   	};

	/** The URL source selector: does provisioning data contain an external URL
	 * for retrieving a JAD/JAR (i.e., TRUE), as opposed to, a provisioned
	 * JAD?
	 */
	private static volatile boolean srvProvExternalURL = false;
	
	/** Gets the interface to this module (or a service it provides).
	 * @return the Interface, or null if not available
	 */
	public Interface getInterface(Class serviceClass) {
		IMIDletInstall.Proxy proxy = null;
		
		// Any class other than IMIDletInstall yields null.
		if (serviceClass.equals(IMIDletInstall.class))
			proxy = this.installProxy;
			
		return proxy;
	}
	
	protected int getQueuePriority() {
		return 5;
	}
	
	protected boolean getUsesSystemQueue() {
		// The module runs on its own queue, not the shared system queue.
		return false;
	}
	
	protected boolean onPreload() {
		boolean onPreload = super.onPreload();
		
		if (onPreload) {	
			IMIDletInstall.Dispatcher dispatcher = new IMIDletInstall.Dispatcher (this);
			this.installProxy = (IMIDletInstall.Proxy) getQueueManager().createProxy(dispatcher,IMIDletInstall.FAMILY);
	
			SystemManager.registerService(IMIDletInstall.class,this);
		} 
		
		return onPreload;
	}

    protected boolean onLoad() {
    	cip.midp.io.TraceDefaults.register();
		cip.midp.lcdui.TraceDefaults.register();
		cip.midp.media.TraceDefaults.register();
		cip.midp.midlet.TraceDefaults.register();
		TraceDefaults.register();
		cip.midp.pushregistry.TraceDefaults.register();
		cip.midp.rms.TraceDefaults.register();
		
		// The retry installer is there before the listeners, which reset it on full registration.
		retryInstaller = new RetryInstaller();
		propertyListenerProxy = (IPropertyListener.Proxy) getQueueManager().
		createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        
		SystemManager.getPropertyManager().addListener(this.propertyListenerProxy, "device.settings.config.userid");
		SystemManager.getPropertyManager().addListener(this.propertyListenerProxy, "device.settings.config.phoneservices");
		SystemManager.getPropertyManager().addListener(this.propertyListenerProxy, "device.settings.fullyregistered");
		SystemManager.getPropertyManager().addListener(this.propertyListenerProxy, "device.callagent.messages.0");
		
		//If Device supports VPN, Register a listener to listen to vpn.mode
        if (DeviceNetworkCapabilities.supportVpn())
        	SystemManager.getPropertyManager().addListener(this.propertyListenerProxy,"device.settings.security.vpn.mode");
		
		configuredMidletServices = new DoublyLinkedList();
		configOkMidletServices = new DoublyLinkedList();
		configErrorMidletServices = new DoublyLinkedList();
		installSuccessMidletServices = new DoublyLinkedList();
		// Synchronized because both RetryInstaller and the status callbacks touch this set. The
		// other lists have no such wrapper.
		installErrorMidletServices = Collections.synchronizedSet(new HashSet());
		
		// mirror device properties into the MIDP system properties
		initializeSystemProperties();
		// the MIDlet runtime sets up its MIDP system properties and push registry before any install
		MIDletManager.getMIDletCount();
		
		// start the retry installer
		retryInstaller.start ();
		
		//start the object finalizer.
        finalizeObjectThread = new FinalizeObjectThread();
        finalizeObjectThread.start();

		return true;
    }
    
    
    private void initializeSystemProperties()
    {
    	// Listeners are registered before the current values are read, so a change between the two
    	// steps is not lost. A failure on one property only skips that property.
    	int i;
    	
    	// set up a listener for all of the different properties
    	for (i = 0; i < SYSTEM_PROPERTIES.length; i++)
    		SystemManager.getPropertyManager().addListener(this, SYSTEM_PROPERTIES[i][0]);
    	
    	// call the listener for all the current values
    	for (i = 0; i < SYSTEM_PROPERTIES.length; i++)
    	{
    		try
    		{
   				Property prop = SystemManager.getPropertyManager().getProperty(SYSTEM_PROPERTIES[i][0]);
   				setSystemProperty(SYSTEM_PROPERTIES[i][1], prop);
   			}
    		catch(Exception e)
    		{
    			// trying to set up system property for midp, not so serious
    			// if this fails, just move on
    		}
    	}
    }

    protected void onUnload() {
    	
		getQueueManager().removeProxy(this.installProxy);
		
		SystemManager.unregisterService(IMIDletInstall.class);

        try {
        	
        	SystemManager.getPropertyManager().removeListener(this.propertyListenerProxy, "device.settings.config.userid");
            // The phoneservices listener is removed only if that property still exists. Any
            // PropertyException skips the remaining removals in this block.
            if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
            	SystemManager.getPropertyManager().removeListener(this.propertyListenerProxy, "device.settings.config.phoneservices");
            SystemManager.getPropertyManager().removeListener(this.propertyListenerProxy, "device.settings.fullyregistered");
            SystemManager.getPropertyManager().removeListener(this.propertyListenerProxy, "device.callagent.messages.0");
            
            //If Device supports VPN, remove the listener for vpn.mode
            if (DeviceNetworkCapabilities.supportVpn())
            	SystemManager.getPropertyManager().removeListener(this.propertyListenerProxy,"device.settings.security.vpn.mode");
            
        }catch (PropertyException pe) {
        	if (TraceDefaults.checkLevel(Level.DEBUG)) {
        		TraceDefaults.traceInterface.debug(getClass().getName(), "?", pe.toString());
        	}
        }
		
		for (int i = 0; i < SYSTEM_PROPERTIES.length; i++)
			SystemManager.getPropertyManager().removeListener(this, SYSTEM_PROPERTIES[i][0]);

		clearAllLists();

		// unregister tracing module stuff
		cip.midp.io.TraceDefaults.unregister();
		cip.midp.lcdui.TraceDefaults.unregister();
		cip.midp.media.TraceDefaults.unregister();
		cip.midp.midlet.TraceDefaults.unregister();
		TraceDefaults.unregister();
		cip.midp.pushregistry.TraceDefaults.unregister();
		cip.midp.rms.TraceDefaults.unregister();
		
		getQueueManager().removeProxy(this.propertyListenerProxy);
		
		// Shut down the retry installer thread
		retryInstaller.shutDown();
		retryInstaller = null;
		
		// Shut down the finalize Object thread.
        finalizeObjectThread.shutDown();
        finalizeObjectThread = null;

        super.onUnload();
    }
	
	public void installComplete(MIDletSuite suite, XmlServiceObject service) {
		if (TraceDefaults.checkLevel(Level.NOTICE)) {
			TraceDefaults.traceInterface.notice(getClass().getName(), "?", "InstallComplete...");

		}
    }
    
    public void promptUser(InstallState state) {
    	//SILENT INSTALL NO USER INTERACTION
    }

	public void updateStatus(int status, XmlServiceObject service) {
		
		String mName = (null != service)?service.getName():"";
		
		// Codes 0 to 5 are progress steps and are only traced. 11 means success, and 8 and 9 mean
		// canceled or error.
		switch(status) {
			case 0:
				if (TraceDefaults.checkLevel(Level.NOTICE)) {
					TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Comparing Installed Version with Config Version..."+mName);
				}
				break;
			case 1:
				if (TraceDefaults.checkLevel(Level.NOTICE)) {
					TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Downloading Jad..."+mName);
				}
				break;
			case 2:
				if (TraceDefaults.checkLevel(Level.NOTICE)) {
					TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Downloading Jar..."+mName);
				}
				break;
			case 3:
				if (TraceDefaults.checkLevel(Level.NOTICE)) {
					TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Verifying Suite..."+mName);
				}
				break;
			case 4:
				if (TraceDefaults.checkLevel(Level.NOTICE)) {
					TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Storing Suite..."+mName);
				}
				break;
			case 5:
				if (TraceDefaults.checkLevel(Level.NOTICE)) {
					TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Sending Install Notify..."+mName);
				}
				break;
			case 11:
				if (TraceDefaults.checkLevel(Level.NOTICE)) {
					TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Midlet Install Complete..."+mName);
				}
				// Success moves the service out of the retry set. A failed install is then no
				// longer retried by RetryInstaller.
				this.installSuccessMidletServices.add(service);
				
				boolean success = this.installErrorMidletServices.remove(service);
				
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Midlet [" + mName + "] removed from error midlet cache ["+success+"]");
				}
				break;
			case 8:
			case 9:
				if (TraceDefaults.checkLevel(Level.NOTICE)) {
					TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Midlet Install Canceled/Error..."+mName);
				}
				
				// Being a set, a service that fails repeatedly is held once per distinct element.
				// Statuses 6, 7, 10 and anything above 11 only produce the warning in the default
				// branch.
				success = this.installErrorMidletServices.add(service);
				
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Midlet [" + mName + "] added to error midlet cache ["+success+"]");
				}
				break;
			default:
				if (TraceDefaults.checkLevel(Level.WARN)) {
					TraceDefaults.traceInterface.warn(getClass().getName(), "?", "Unknown status ("+status+"rcvd from installer");
				}
				break;
		}
    }

	public void propertyAdded(Property property) {
		// A property appearing for the first time gets the same handling as a change.
		propertyChanged(property);
	}

	public void propertyRemoved(Property property) {
		// when the phone services are removed, remove
		// all midlets
		if (property.getName().equals("device.settings.config.phoneservices"))
		{
			try {
				// Losing the services property deletes all user files, so every installed suite
				// goes with it.
				VirtualFileManager.deleteAllUserFiles();
			} catch (IOException e) {
				TraceDefaults.traceInterface.printStackTrace(e);
			}
		}
	}

	public void propertyChanged(Property property) {

		TraceDefaults.traceInterface.notice(getClass().getName(), "?", "propertyChanged - "+property.getName()+" value="+property.toString());
		
		if (property.getName().equals("device.settings.config.userid")) {

			setSystemProperty(SYSTEM_PROPERTIES[4][1], property);	// the user id row
			// both listener registrations deliver this change; purge only once per user id
			if (!isNewUserId(property.toString()))
				return;

			// if the user id is the property that changed,
			// wait for running MIDlets to terminate, then
			// clear the RMS storage of all suites.
			for (int loop=0; loop<10; loop++) 
			{
				// Polls up to 10 times, one second apart, so this waits about ten seconds at most.
				// RMS storage is purged after that even if MIDlets are still running.
				MIDletInfo runMidlets[] = MIDletManager.getRunningMIDlets();
				if (runMidlets.length == 0) 
				{
					break;
				}
				for (int loops=0; loops < runMidlets.length; loops++)
				{
					TraceDefaults.traceInterface.error("Waiting for MIDlet to terminate: name="+runMidlets[loops].name,"","");
				}
				try {
					// This sleep holds up the caller, which for this property is the module's
					// property listener path.
					Thread.sleep(1000);
				} catch (Exception e) {
					if (TraceDefaults.checkLevel(Level.ERROR)) {
						TraceDefaults.traceInterface.error(getClass().getName(), "?", e.toString());
					}
				}
			}
			purgeRmsStorage();
		}
		else if (property.getName().equals("device.settings.config.phoneservices")) {
			// The suite list is validated before the provisioning data is read. This happens even
			// when the data then turns out to be unparsable.
			checkMidletSuiteList();
			XmlProperty xmlPhoneProperty = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
			
			// If parsing fails the handler returns before clearing. The lists from the previous
			// provisioning, including pending retries, stay in place.
			XmlServicesObject serviceObject =(XmlServicesObject)xmlPhoneProperty.getParsedItem();
			
			// if the parse did not work, we should ignore the data
			if (serviceObject == null)
				return;
			
			// Clear any entries in the list
			clearAllLists();
			
			// provisioning type "1" is an external URL
			if (serviceObject.getProvisioningType().equals("1")) {
				// External-URL provisioning deletes every user file and leaves all lists empty, so
				// nothing is retried or installed. The flag also makes installMIDletSuite(Url,
				// ...) refuse every request.
				srvProvExternalURL = true;
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Provisioning Type == EXTERNAL, purging all installed midlets");
				}
				try {
					VirtualFileManager.deleteAllUserFiles();
				} catch (IOException e) {
					TraceDefaults.traceInterface.printStackTrace(e);
				}
				return;
			}
			srvProvExternalURL = false;

			Iterator it = serviceObject.getServiceIter();
				
			while (it.hasNext()) {
				
				// Only category "1" entries are MIDlet services. All other categories are ignored
				// by every lookup in this class.
				XmlServiceObject service = (XmlServiceObject)it.next();
				
				// category "1" is a MIDlet service
				if (service.getCategory().equals("1")) {
					
					//Add to full list of Midlet Services provisioned for device
					configuredMidletServices.add(service);
					
					String url = service.getUrl();
					
					// A service lands in exactly one of the ok or error lists. It goes in the ok
					// list only if its URL parses to a Url and the device supports MIDlets.
					if (Uri.createUri(url) instanceof Url) {
						
						//If Url is valid Check if device supports Midlets
						if (XsiCapabilities.supportsMidlets()) {
							configOkMidletServices.add(service);
						} else {
							if (TraceDefaults.checkLevel(Level.WARN)) {
								TraceDefaults.traceInterface.warn(getClass().getName(), "?", "Device does not support Midlets, cannot configure:("+url+")");
							}
							configErrorMidletServices.add(service);
						}
					} else {
						if (TraceDefaults.checkLevel(Level.WARN)) {
							TraceDefaults.traceInterface.warn(getClass().getName(), "?", "Invalid Url("+url+"(,specified for a MidletSuite");
						}
						configErrorMidletServices.add(service);
					}
				}
			}
			
			// if no midlets are provisioned in the services file,
			// we need to delete all of the midlets
			if ((configOkMidletServices.size() == 0) && (MIDletManager.getMIDletCount() == 0))
			{
				// Wholesale removal happens only when nothing is installable and
				// MIDletManager.getMIDletCount() reports zero. In every other case, stale suites
				// are handled one at a time by purgeStaleEntries.
				Installer.getInstaller().removeAllSuites();
			}
			
			// delete any midlets that no longer appear in the provisioned
			// list
			purgeStaleEntries();
			
			//Install all Midlets that can be installed
			for (int count=0; count < configOkMidletServices.size(); count++) 
				installMIDletSuite((XmlServiceObject)configOkMidletServices.get(count));
		}
		else if (property.getName().equals("device.settings.fullyregistered")) {
			if (((BooleanProperty)property).getValue()) {
				if (TraceDefaults.checkLevel(Level.NOTICE)) {
					TraceDefaults.traceInterface.notice(getClass().getName(), "?", "FULLY_REGISTERED - Resetting retry installer interval");
    			}
				// On full registration, pending failures are retried about a minute later, not
				// after a long backoff. Push connections are accepted only while registered.
				retryInstaller.resetRetryInterval();
				retryInstaller.interrupt();
				PushRegistryImpl.getSingleton().setAcceptConnections(true);
			}
			else {
				PushRegistryImpl.getSingleton().setAcceptConnections(false);
			}
		}
		//If Device supports VPN, enabling vpn.mode removes the installed MIDlets
		else if(DeviceNetworkCapabilities.supportVpn() && property.getName().equals("device.settings.security.vpn.mode"))
		{
			// Only a change to true acts here. Every listed suite is removed, whether provisioned
			// or not.
			if (property.getName().equals("device.settings.security.vpn.mode") && ((BooleanProperty)property).getValue()) {
				
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(getClass().getName(),
							"?",
							"Vpn, PropertyChanged(): "+property.getName()+ " User changed VPN mode to Enable, Remove previously installed MIDLets.");
    			}
				String paramName,paramVendor;
				
				VirtualPath[] storagePaths = Installer.getInstaller().listSuites();
				for (int i=0;i<storagePaths.length;i++)
				{
					boolean isUserDefined = false;
					MIDletSuite midletSuite = new MIDletSuite(storagePaths[i]);
					paramName = midletSuite.getProperty("MIDlet-Name");
					paramVendor = midletSuite.getProperty("MIDlet-Vendor");
					
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Remove MIDLetsuite: "+paramName);
	    			}
					
					Installer.getInstaller().removeSuite(midletSuite.getStoragePath());
				}
			  
			}
		}
		else {
			for (int i = 0; i < SYSTEM_PROPERTIES.length; i++)
			{
				if (property.getName().equals(SYSTEM_PROPERTIES[i][0]))
				{
					setSystemProperty(SYSTEM_PROPERTIES[i][1], property);
				}
			}
		}

		
	}
    
	/** Records the user id and tells whether it differs from the one last purged. */
	private synchronized boolean isNewUserId(String userId) {
		if (userId != null && userId.equals(purgedUserId))
			return false;
		purgedUserId = userId;
		return true;
	}
    
    private void clearAllLists() {
    	
        this.configuredMidletServices.clear();
        this.configOkMidletServices.clear();
        this.configErrorMidletServices.clear();
        this.installSuccessMidletServices.clear();
        this.installErrorMidletServices.clear();
    }
    
	
	/**
	 * Compares the provided JAD URL to a Midlet services category 1
	 * object URL to find a match.
	 * 
	 * @param jadUrlText the JAD URL
	 * @return true if a provisioned MIDlet service has the same protocol, port, host and path
	 */
    private boolean isProvisionedMidletSuite(String jadUrlText) {

        // if the property for the services object doesn't
        // even exist, there is no way this can be a
        // provisioned midlet
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
            return false;
        
        XmlProperty xmlPhoneProperty = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
        
        XmlServicesObject serviceObject =(XmlServicesObject)xmlPhoneProperty.getParsedItem();
        
        // if the parse did not work, we should ignore the data
        if (serviceObject == null)
        	return false;
        
        Iterator it = serviceObject.getServiceIter();
        
        while (it.hasNext()) {

            XmlServiceObject service = (XmlServiceObject)it.next();
            
            if (service.getCategory().equals("1")) {
            	
            	try {
            		URL srvUrl = new URL(service.getUrl());
            		URL jadUrl = new URL(jadUrlText);
            		if (TraceDefaults.checkLevel(Level.DEBUG)) {
            			TraceDefaults.traceInterface.debug(getClass().getName(), "?", 
            				"srvUrl: "+srvUrl.toString()+", jadUrl: "+jadUrl.toString());
            		}
            		// make sure the two match; the userinfo is
            		// not compared
            		if (!srvUrl.getProtocol().equals(jadUrl.getProtocol()))
            			continue;
            		
            		if (srvUrl.getPort() != jadUrl.getPort())
            			continue;
            		
            		if (!srvUrl.getHost().equals(jadUrl.getHost()))
            			continue;
            		
            		if (!srvUrl.getPath().equals(jadUrl.getPath()))
            			continue;
            		return true; 
            	} catch (Exception e) {
            		// A malformed URL in one service entry only skips that entry. The remaining
            		// services are still checked.
            		TraceDefaults.traceInterface.printStackTrace(e);
            	}
            }
        }
        return false;
    }
    
    /** Finds the MIDlet service object with the specified URL, either as
     * provisioned or with the locale and name query arguments added.
     */
    private XmlServiceObject getServiceObject(String targetUrl) {
    	// if the property for the services object doesn't
        // even exist, there is no way this can be a
        // provisioned midlet
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
            return null;
        
        XmlProperty xmlPhoneProperty = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
        
        XmlServicesObject serviceObject =(XmlServicesObject)xmlPhoneProperty.getParsedItem();
        
        // if the parse did not work, we should ignore the data
        if (serviceObject == null)
        	return null;
        
        Iterator it = serviceObject.getServiceIter();
        String phoneName = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.hostname")).getValue();
        String localeName = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.localization.userlocale.name")).getValue();
        while (it.hasNext()) {

            XmlServiceObject service = (XmlServiceObject)it.next();

            // we will need to massage the URL a bit to match up
            Url uri = new cip.srvc.Url(service.getUrl());
            // Provisioned URLs may be requested with locale and name arguments appended. Both
            // forms are tried, for example ".../a.jad" and ".../a.jad" carrying locale= and name=
            // arguments.
            if (!uri.getUrl().equals("")) {
            	uri.setQueryStringArgument("locale", localeName, false);
            	uri.setQueryStringArgument("name", phoneName, false);
            }
            if (service.getCategory().equals("1") && 
            	(service.getUrl().equals(targetUrl) || uri.getUrl().equals(targetUrl))) {

            	return service;
            }
        }
        return null;
    }
    
    /**
     * Checks Whether current MIDletSuite is Provisioned by comparing the
     * MIDlet-Name and MIDlet-Vendor 
     * @param midletSuite MIDletSuite
     * @return False if not
     *         True if yes
     */
    private boolean isProvisionedMidletSuite(MIDletSuite midletSuite) {
    	// if the property for the services object doesn't
	    // even exist, there is no way this can be a
	    // provisioned midlet
	    if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
	        return false;
	    
	    XmlProperty xmlPhoneProperty = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
	    
	    XmlServicesObject serviceObject =(XmlServicesObject)xmlPhoneProperty.getParsedItem();
	    
	    // if the parse did not work, we should ignore the data
	    if (serviceObject == null)
	        return false;
	       
	    Iterator it = serviceObject.getServiceIter();
	    String midletSuiteName = midletSuite.getProperty("MIDlet-Name");
	    String midletSuiteVendor = midletSuite.getProperty("MIDlet-Vendor");
	    String midletSuiteVersion = midletSuite.getProperty("MIDlet-Version");
	    
	    while(it.hasNext()){
	    	XmlServiceObject service = (XmlServiceObject)it.next();
	    	if (service.getCategory().equals("1")) {
	    		String _name = service.getName();
	    		String _vendor = service.getVendor();
	    		// Matches on name and vendor only. A suite of any version counts as provisioned.
	    		if(midletSuiteName.equals(_name) && midletSuiteVendor.equals(_vendor)){
	    			if (TraceDefaults.checkLevel(Level.DEBUG)) {
		    			TraceDefaults.traceInterface.debug(
		    					getClass().getName(),
		    					"?",
		    					"Current MIDlet [" +midletSuiteName+","+midletSuiteVendor+","+midletSuiteVersion
		    					+"] matched to a Services Object, is provisioned TRUE");
			    	}
	    			return true;
	    		}
	    	}
	    }
	    
	    //Also look in failed MIDlet services that could be re-tried, so that
	    //these MIDlets count as provisioned.
	    //The Set is synchronized so access as such...
	    synchronized(this.installErrorMidletServices) {
	    	
	        // Services whose install failed and are awaiting retry also count as provisioned. This
	        // keeps such suites from being uninstalled while they wait.
	        Iterator errorMidletIter = null;
	    	if (!this.installErrorMidletServices.isEmpty()) {
	    		errorMidletIter = this.installErrorMidletServices.iterator();
	    	} 
	    	
	    	if (null != errorMidletIter) {
		    	while(errorMidletIter.hasNext()){
			    	XmlServiceObject service = (XmlServiceObject)errorMidletIter.next();
			    	if (service.getCategory().equals("1")) {
			    		String _name = service.getName();
			    		String _vendor = service.getVendor();
			    		if(midletSuiteName.equals(_name) && midletSuiteVendor.equals(_vendor)){
			    			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				    			TraceDefaults.traceInterface.debug(
				    					getClass().getName(),
				    					"?",
				    					"Current MIDlet [" +midletSuiteName+","+midletSuiteVendor+","+midletSuiteVersion
				    					+"] matched to an error MIDlet [" + _name + "," + _vendor + "," + service.getVersion()
				    					+"], is provisioned TRUE");
					    	}
			    			return true;
			    		}
			    	}
		    	}
	    	}
	    }
	    
	    if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(getClass().getName(),
					"?","Current MIDlet [" +midletSuiteName+","+midletSuiteVendor+","+midletSuiteVersion
					+"] did not match any MIDlet, is provisioned FALSE");
    	}
	    return false;
    }
    
    /**
     * Cleans midlets from flash proactively by deleting all the contents
     * of midlets rms storage
     *
     */
    private void purgeRmsStorage() {
    	// Removes RMS data only; the suites themselves stay installed.
    	VirtualPath[] storagePaths = Installer.getInstaller().listSuites();
    	for (int i = 0; i < storagePaths.length; i++) {
    		MIDletSuite m = new MIDletSuite(storagePaths[i]);
    		if (TraceDefaults.checkLevel(Level.WARN)) {
    			TraceDefaults.traceInterface.warn(
    					getClass().getName(), 
    					"?",
    					"InstallerModule::purgeRmsStorage--Removing suite storage");
    		}
			m.removeRmsStorage();
		}    	
    }
    
    
    /**
     * Cleans midlets from flash - deletes midlet directories which point
     * to stale midlet installations
     *
     */
    private void purgeStaleEntries() {
        
    	VirtualPath[] storagePaths = Installer.getInstaller().listSuites();
    	
        // Sized to the suite count, so pdIndex can never run past the end. A suite is stale unless
        // its MIDlet-Name and MIDlet-Vendor both match an entry in configOkMidletServices.
        // Services in the config-error list do not keep a suite, and a suite missing either
        // attribute is always stale.
        VirtualPath[] pathsToDelete = new VirtualPath[storagePaths.length];
        int pdIndex = 0;
        
        for (int count=0; count < storagePaths.length; count++) {
            
            boolean bCorrectMidletInstalled = false;
            
            MIDletSuite msuite = new MIDletSuite(storagePaths[count]);
            String msuiteName = msuite.getProperty("MIDlet-Name");
            String msuiteVendor = msuite.getProperty("MIDlet-Vendor");
            
            for (int loop=0; loop < configOkMidletServices.size(); loop++) {
            	
            	XmlServiceObject serviceObject = (XmlServiceObject)configOkMidletServices.get(loop);

                String cName = serviceObject.getName();
                String cVendor = serviceObject.getVendor();
            	
                if (msuiteName != null && msuiteVendor != null &&
                    msuiteName.equals(cName) &&
                    msuiteVendor.equals(cVendor)) {

                    bCorrectMidletInstalled = true;
                    break;
                }
            }
            
            if (!bCorrectMidletInstalled) {
                pathsToDelete[pdIndex] = msuite.getStoragePath();
                pdIndex++;
            }
        }
        
        // Purge all the midlet that were found to be stale
        for (int count=0; count < pdIndex; count++)
            if (!MIDletManager.closeMidlet(pathsToDelete[count])) {
            	
                if(TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(getClass().getName(), 
                        									   "?", 
                        									   "Deleting Midlet: Name=" + pathsToDelete[count].getSuiteName() +
                        									   ",Vendor=" + pathsToDelete[count].getVendorName() + 
                        									   ",StoragePath=" + pathsToDelete[count].toString());
                
                // Only suites for which MIDletManager.closeMidlet returned false are removed here.
                Installer.getInstaller().removeSuite(pathsToDelete[count]);
            }
    }
    
    
    /** Sets the system property to the specified value. Some values are changed
     * to match that specified by J2ME.
     * @param systemName the name of the system property
     * @param prop the property that has the value for the system property
     */
    private void setSystemProperty(String systemName, Property prop)
    {
    	// A null value sets no system property but is still traced.
    	String value = prop.toString();
    	if (value != null)
    	{
    		// set the model number just a little bit differently
    		if (prop.getName().equals("device.settings.modelnumber"))
    			value = value + "/8.5.1";
    		     		
    		// the mirco ee spec requires the language and country
    		// codes for the locale to have a '-' instead of a '_'
    		else if (prop.getName().equals("device.settings.config.localization.userlocale.languagecode"))
    				value = value.replace('_', '-');

    		// Locale codes swap '_' for '-', so "en_US" becomes "en-US". The model number gets a
    		// fixed suffix appended.
    		System.setProperty(systemName, value);
    	}
    	
    	if (TraceDefaults.checkLevel(Level.DEBUG)) 
    	{
			TraceDefaults.traceInterface.debug(getClass().getName(), "?",
				" setSystemProperty() name=" + systemName + " value=" + value);
		}
    }

	/** Installs the Midlet Suite specified by the MIDlet service object
	 * @param serviceObject the MIDlet service object */
	public void installMIDletSuite(XmlServiceObject serviceObject){

	    //If Device supports VPN, any silent installation will be blocked.
	    if(DeviceNetworkCapabilities.supportVpn()){
	       	 //get IVPN service interface
	       	 vpn = (IVpn)SystemManager.getService(IVpn.class).getInterface(IVpn.class);
	       	 // Mode 1 blocks installs through both installMIDletSuite paths, including the retries
	       	 // driven by RetryInstaller.
	       	 if(vpn.getVpnClientMode()==VPN_CLIENT_MODE_ENABLED) {
	       		if (TraceDefaults.checkLevel(Level.DEBUG))
	       			TraceDefaults.traceInterface.debug(getClass().getName(), "?","VPN Client Enabled. Do not install Midlet Suite.");
	       		// Do not proceed any further.
	       		return;
	       	 }
	    }
	
		// This module is the listener, so the outcome arrives in updateStatus and drives the retry
		// set. No provisioning or load-id check is made on this path.
		Installer.getInstaller().installJad(Uri.createUri(serviceObject.getUrl()), false, false,(IMIDletInstallListener)this, serviceObject);
	}
	
	
	/** Installs the MIDlet suite (JAD or JAR) at the given URL, reporting
	 * progress to the listener.
	 */
	public void installMIDletSuite(Url serviceUrl, IMIDletInstallListener listener){

	    //If Device supports VPN, any silent installation will be blocked.
	    if(DeviceNetworkCapabilities.supportVpn()){
	       	 //get IVPN service interface
	       	 vpn = (IVpn)SystemManager.getService(IVpn.class).getInterface(IVpn.class);
	       	 if(vpn.getVpnClientMode()==VPN_CLIENT_MODE_ENABLED) {
	       		if (TraceDefaults.checkLevel(Level.DEBUG))
	       			TraceDefaults.traceInterface.debug(getClass().getName(), "?","VPN Client Enabled. Do not install Midlet Suite.");
	       		// Do not proceed any further.
	       		return;
	       	 }
	    }
	   
	    // Refuse the install when the provisioning uses an external URL, or when
	    // 'microedition.configuration' is set and the suite is neither provisioned
	    // nor running on a DEV load.
	    String loadId = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.loadid")).getValue();
	    // Refused when provisioning uses an external URL. Otherwise it is refused only if
	    // microedition.configuration is set, the URL matches no provisioned service, and the load
	    // id does not end in "DEV". A null load id counts as not DEV. On refusal the listener gets
	    // status 8, the same code updateStatus treats as canceled or error, with no service
	    // object.
	    if((System.getProperty("microedition.configuration")!=null && !isProvisionedMidletSuite(serviceUrl.toString()) && (loadId==null || !loadId.endsWith("DEV"))) || srvProvExternalURL)
	    {
	        if(TraceDefaults.checkLevel(Level.WARN))
	        {
	            TraceDefaults.traceInterface.warn(getClass().getName(), "?", 
	    				"InstallerModule::installMIDletSuite--(CANNOT install midletsuite(" + serviceUrl.toString()+")"
	    				+",since it is either not a provisoned midletsuite or load not DEV load" + "))\n");
	        }
	        // Report right away that this install is not possible (canceled).
	        listener.updateStatus(8, null);
	        return;
	    }
		
		// If it is a JAD, prefix the JAR fetch with the JAD fetch.
	    // Equality check MUST be case-sensitive
		if (isUrlFileJad(serviceUrl.getUri())) {
			XmlServiceObject service = getServiceObject(serviceUrl.toString());
			Installer.getInstaller().installJad(serviceUrl, false, false,listener, service);
		} else {
		    Installer.getInstaller().installJar(Uri.createUri(serviceUrl.getUri()), false, false, listener);
		}
	}

    public void uninstallMIDletSuite(MIDletSuite midletSuite, boolean bCheckIfProvisionedMidlet){
        
        // With bCheckIfProvisionedMidlet false the suite is removed even if it is provisioned.
        if (bCheckIfProvisionedMidlet && isProvisionedMidletSuite(midletSuite)){
        	if(TraceDefaults.checkLevel(Level.WARN))
    		{
    			TraceDefaults.traceInterface.warn(
    				getClass().getName(), 
    				"?",
    				"InstallerModule::uninstallMIDletSuite--(CANNOT Uninstall MidletSuite(" +
    				midletSuite.getJadUrl()+")"
    				+",since it is a provisioned MidletSuite" + "))\n");
    		}
    		return;
        }
        Installer.getInstaller().removeSuite(midletSuite.getStoragePath());
    }
    
    /**
     * Returns true if url is a File with a "jad" extension
     */
    private boolean isUrlFileJad(String urlString){
       	
    	boolean rval = false;
    	
       	java.net.URL url;
       	
    	if(null != urlString){
    		
        	if (TraceDefaults.checkLevel(Level.DEBUG)) {
    			TraceDefaults.traceInterface.debug(getClass().getName(), "?", "URL: " + urlString);
    		}
        	
        	try{
        		url = new java.net.URL(urlString);
		    	// Case-sensitive and checks the path only, so the query string is ignored.
		    	// "/a.jad?x=1" counts as a JAD, while "/a.JAD" and any null or malformed URL go
		    	// the JAR route.
		    	if(url.getPath().endsWith("jad")){
		    		rval = true;
		    	}
        	}
        	catch (MalformedURLException e) {
        		TraceDefaults.traceInterface.printStackTrace(e);
        	}
    	} 
    	
    	return rval;
    }
    
	private static final class RetryInterval {
		private long start;
		private long end;
		private long delay; //delay in milliseconds

		public String toString()
		{
			StringBuffer buffer = new StringBuffer();
			// Shows whole minutes by integer division, so 90000 ms prints as 1.
			buffer.append("start:" + start/60000 + " end:" + end/60000 + " delay:" + delay/60000);
			return buffer.toString();
		}
	}
	
	/**
	 * Thread that periodically invokes the installer to retry installation.
	 */
	private final class RetryInstaller extends SystemThread {
		
		private volatile boolean stop = false;
		
		private final RetryInterval lock = new RetryInterval();
		
		//retry limits 1minute - 128 min
		private final long MIN_DELAY = 1 * 60 * 1000; //1 minute
		/**
		 * Ceiling for lock.delay. The doubling is 1, 2, 4 … 128, so it lands exactly on this value
		 * and stops.
		 */
		private final long MAX_DELAY = MIN_DELAY * (long)128; // 128 minute or ~2 hrs
		/**
		 * One wait never lasts longer than this. A change to lock.end, such as resetRetryInterval
		 * moving it earlier, is picked up within 5 minutes even if no interrupt arrives.
		 */
		private final long MAX_THREAD_WAIT_TIME = 5 * 60 * 1000; // the longest the thread will wait if the reset interval has a longer interval

		public RetryInstaller() {
			super(InstallerModule.this, "RetryInstallerThread");
			// The first retry pass happens one minute after construction.
			resetRetryInterval();
		}

		protected void provokeShutDown() {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", "provokeShutDown");
			}
			stop = true;
			interrupt();
		}

		public void onRun() 
		{
			while (!stop) 
			{
				try 
				{
	                synchronized (lock) {
	                    long time = System.currentTimeMillis();
	                    // Loops because wait() can return early through a timeout cap, a notify or
	                    // an interrupt. lock.end is re-read against a fresh clock on every pass.
	                    while(time < lock.end) {
	                    	try {
	                    		long timeRemaining = lock.end - time;
	                    		if (MAX_THREAD_WAIT_TIME > timeRemaining)
	                    			lock.wait(timeRemaining);
	                    		else
	                    			lock.wait(MAX_THREAD_WAIT_TIME);
	                    	}
	                    	catch (InterruptedException e) {
	                    		interrupted();    // Clear the interrupted flag
		                    	if (TraceDefaults.checkLevel(Level.DEBUG)) {
		                    		TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Retry installer interrupted");
		                    	}
		                    	// Leaving here skips the finally block below; that is fine because
		                    	// the thread is stopping. Any other interrupt just rechecks the
		                    	// deadline.
		                    	if (stop)
		                    		return;
	                    	}
						    time = System.currentTimeMillis();
	                    }
	                }
	                if (TraceDefaults.checkLevel(Level.DEBUG)) {
	                	TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Retry installing MIDLet services that failed to install..." + (lock.delay/60000) + " minute interval");
	                }
			
	                if (null != InstallerModule.this.installErrorMidletServices) {
	    				
	                	if (!InstallerModule.this.installErrorMidletServices.isEmpty()) {
	                		
	    		    		// Iterating a Collections.synchronizedSet requires holding its
	    		    		// monitor. Otherwise updateStatus could add or remove entries during
	    		    		// the walk.
	    		    		synchronized(InstallerModule.this.installErrorMidletServices) {
	    		    			
    		    	            Iterator it = InstallerModule.this.installErrorMidletServices.iterator();   		    	            
    		    	            
    		    	            while(it.hasNext()){
    		    	            	
    		    	            	XmlServiceObject serviceObject = (XmlServiceObject)it.next();
    		    	            	if (TraceDefaults.checkLevel(Level.DEBUG)) {
    		    	            		TraceDefaults.traceInterface.debug(getClass().getName(), 
    		    	            										   "?", 
    		    	            										   "Retry Installing MIDlet [" + serviceObject.getName() 
    		    	            										   + "," + serviceObject.getUrl()
    		    	            										   + "," + serviceObject.getVendor()
    		    	            										   + "," + serviceObject.getVersion()
    		    	            										   + "]");
    		    	            	}
    		    	            	
    		    	            	//Attempt Install
    		    	            	IMIDletInstall installer = (IMIDletInstall)SystemManager.getService(IMIDletInstall.class).getInterface(IMIDletInstall.class);
    		    	                // The service registered in onPreload is this module, and its
    		    	                // getInterface returns installProxy. The install therefore
    		    	                // goes through that proxy and not through a direct call on
    		    	                // this thread.
    		    	                installer.installMIDletSuite(serviceObject);
    		    	            }
	    		    	    }   
	                	}
	    				else {
		                	if (TraceDefaults.checkLevel(Level.DEBUG)) {
		                		TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Found [ZERO] MIDlet services that failed to install");
		                	}
	    				}
	    			}
	            }
				catch (Throwable t) {
	                if (TraceDefaults.checkLevel(Level.DEBUG)) {
	            		TraceDefaults.traceInterface.debug(getClass().getName(), "?", t.getMessage());
	            	}
	            }
	            finally {
	            	setRetryInterval();
	                // Clears an interrupt that arrived while retries were running, so the next
	                // wait is not cut short by it.
	                interrupted();    // Clear the interrupted flag
	            }
			}
		}
	
		/**
		 * Drops the backoff back to 1 minute from now. The caller interrupts the thread afterwards
		 * so a sleeping wait notices the earlier deadline.
		 */
		public void resetRetryInterval() {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
	    		TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Resetting Retry Interval to 1 minute");
	    	}
			synchronized(lock) {
				lock.start = System.currentTimeMillis();
				lock.delay = this.MIN_DELAY;
				lock.end = lock.start + lock.delay;
			}
		}
		
		//back off logic for retries
		private void setRetryInterval() {
			// Runs after every pass, even a failed one, so each retry pushes the next one further
			// out. Doubling stops once delay reaches MAX_DELAY: 1, 2, 4 … 128 minutes.
			synchronized(lock) {
				lock.start = System.currentTimeMillis();
				
				long backOffInterval = getRandomBackoffInterval(lock.delay);
				lock.end = lock.start + backOffInterval;
				if (lock.delay < this.MAX_DELAY)
					lock.delay = lock.delay * 2;
			}
		}
		
		//get a random backoff interval around twice the given delay.
		//The base interval is capped at 128 minutes
		private long getRandomBackoffInterval(final long delay) {
			
			// Worked example of the backoff: with delay at 1 minute the base is 2 minutes, and the
			// result falls anywhere from 1 to 3 minutes. Delay then doubles to 2, giving a base of
			// 4 and a range of 2 to 6. From a delay of 64 minutes onward the base stays at 128, so
			// a wait never exceeds 192 minutes or drops below 64.
			double delayInMin = 0.0; 
			
			//The base interval is twice the current interval
			if (delay < this.MAX_DELAY) {
				delayInMin = 2 * ((1.0 * delay)/60000);
			} else {
				//at this point we clamp the lock.delay to this.MAX_DELAY i.e. to 128 minutes
				delayInMin = 128.0;
			}
			
			//Randomly vary the interval by up to half of it in either direction
			double maxDelay = delayInMin + (delayInMin/2) * Math.random() * (Math.random() > 0.5 ? 1 : -1);
						
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				NumberFormat formatter = NumberFormat.getInstance();
				formatter.setMaximumFractionDigits(2);
				formatter.setMinimumFractionDigits(2);
				TraceDefaults.traceInterface.debug(
						getClass().getName(), 
						"?", 
						"Next Retry Interval [" + delayInMin + "] min, will retry in "
						+ Math.round(maxDelay) + " [" + formatter.format(maxDelay).toString()
						+ "] min (random backoff)");
			}

			// Minutes go back to milliseconds. The base has already been doubled here, and
			// setRetryInterval doubles lock.delay on top of that, so the delay passed in is half
			// the base used.
			return Math.round(maxDelay * 60000);
		}

	} // cip.midp.midletsuite.InstallerModule.RetryInstaller

	//check mdilet suite list to remove stale midlets from flash.
	private void checkMidletSuiteList(){
		if(TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(getClass().getName(), 
					"?", 
					"Checking the mdilet suite list to clean stale midlets from flash.");
		Installer.getInstaller().validateSuiteList();
	}
	
} // cip.midp.midletsuite.InstallerModule
