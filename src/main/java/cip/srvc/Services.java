package cip.srvc;

import cip.app.AppDataRepository;
import cip.app.ApplicationDataIF;
import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.app.XsiAppData;
import cip.appmenu.AppMenuModel;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallInfo;
import cip.callagent.ICti;
import cip.callagent.ICtiListener;
import cip.callui.CallUi;
import cip.comp.ComponentApplication;
import cip.comp.ComponentFeature;
import cip.comp.EditDialModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLTaskModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.http.IHttp;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.push.IUriListener;
import cip.push.IXmlListener;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.push.UriRegistryEntry;
import cip.push.XmlRegistryEntry;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.InputManager;
import cip.xml.XmlDeviceCapsResponseObject;
import cip.xml.XmlDocument;
import cip.xml.XmlErrorObject;
import cip.xml.XmlGetDeviceCapsObject;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XsiApplication;

/**
 * This class is an application.
 */
public final class Services extends XsiApplication
	implements IUriListener, IXmlListener, IPropertyListener,  ICtiListener
{
	// ========================================================================
	//                          S T A T I C
	// ========================================================================
	public static final int XSI_DISPLAY_WIDTH = 498;
	public static final int XSI_DISPLAY_HEIGHT = 289;
	public static final int XSI_8821_DISPLAY_WIDTH = 240;
	public static final int XSI_8821_DISPLAY_HEIGHT = 215;
    public static final int DISPLAY_COLOR_DEPTH = 24;
    public static final boolean DISPLAY_IS_COLOR = true;

	private SLApplicationFeature feature =
		new SLApplicationFeature(PhraseTags.getPhraseText(3313), 2, true, 0, null, 0);

	/** The properties for determining if call features are enabled */
    protected CallFeaturesProperty callFeaturesEnabled;

	/** True when an idle url is displayed. */
	private boolean isIdle;
	private IdleUrl idleUrl;

    /** Proxy to this app's uriFired method. */
    private IUriListener.Proxy uriProxy;

    /** Proxy to this app's xmlPushed method. */
    private IXmlListener.Proxy xmlProxy;

    /** Proxy to this app's callStatus method. */
    private ICtiListener.Proxy ctiEventProxy;

    /** A reference to the CtiService. */
    private ICti ctiService;

    /** Dial sequence of the last Dial or DialLine uri */
    private String dialUriString;

    /** Last Dial, DialLine or SendDigits uri handled */
    private String uriString;

    /**
     * Timer events are dispatched to timerListener rather than to this class.
     */
    private ITimerListener.Proxy timerProxy;

	/** A timer used for pushed dial uri's */
	private Timer retryTimer;
	/** The uri to retry of the retryTimer */
	private String retryUri;

	/** Registration for https uris. */
	private UriRegistryEntry httpsUri;
	/** Registration for http uris. */
	private UriRegistryEntry httpUri;
    /** Path for EditDial Uri */
    private UriRegistryEntry editDialUri;
	/** Path for MIDlet suite uri*/
	private UriRegistryEntry midletSuiteUri;
	/** Path for MIDlet uri*/
	private UriRegistryEntry midletUri;

	/** Path for Dial uri */
	private UriRegistryEntry dialUri;

	/** Path for DialLine uri */
	private UriRegistryEntry dialLineUri;

	/** Path for SendDigits uri */
	private UriRegistryEntry sendDigitsUri;

	/** Path for SoftKey uri */
	private UriRegistryEntry softKeyUriGrp;

    /** Table of supported xml objects. */
    private static XmlRegistryEntry[] xmlObjects;

	/** The milliseconds between retries of the uri */
	private static final int RETRY_TIMER_INTERVAL = 500;

    /** App Launch param used when lanching IP Mobile to indicate user came
     * through launch menu list.
     */
    public static final String FROM_LAUNCHMENU_PARAM = "from=#LAUNCHMENU#";

	/**
	 * ITimerListener implementation for this Services App
	 */
	private ITimerListener timerListener = new ITimerListener()
	{

		/**
		 * @see cip.sys.ITimerListener#timerFired(Timer)
		 */
		public void timerFired(Timer timer)
		{
			// Re-execute the uri that was deferred by a pending request
			if((retryUri != null) && (!("".equals(retryUri))))
			{
				// The replay goes back through the uri registry, so it faces the pending-request
				// check again and may be deferred once more. retryUri is cleared afterwards so a
				// later fire does not replay it.
				UriRegistry.executeUri(retryUri);
				retryUri = null;
			}
		}

		/**
		 * @see cip.sys.ITimerListener#timerCanceled(Timer)
		 */
		public void timerCanceled(Timer timer)
		{
		}
	};        


	/**
	 * Done near the beginning of the preload phase of application
	 * initialization.  Used to initialize information about this application.
	 * @return true if was successfully preloaded
	 */
	protected boolean onPreload()
	{
		// Add the configuration properties that do not exist yet.
		if (!SystemManager.getPropertyManager().propertyExists("device.config.blfenabled"))
		{
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(false),
				        "device.config.blfenabled", true);
		}

		if (!SystemManager.getPropertyManager().propertyExists("device.config.blfsupported"))
		{
            // The default comes from XsiCapabilities.supportsIcons().
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(XsiCapabilities.supportsIcons()), "device.config.blfsupported");
		}

		if (!SystemManager.getPropertyManager().propertyExists("device.settings.https.httpslock"))
		{
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(false),
				        "device.settings.https.httpslock", new Boolean(false));
		}

		//Set default appicon and appname
		ApplicationDataIF adif = new XsiAppData(PhraseTags.getPhraseText(3313),
							        "Cisco", AppDataRepository.genericIcon,
                                    getApplicationId(), null);

		adif.setContext(1);
		setAppData(adif);
		setExternalAppId("");

		return super.onPreload();
	}

	/**
	 * Done near the end of the startup phase of the application.
	 * Used to perform application initialization and allocate any resources.
	 * @return true if was successfully loaded
	 */
	protected boolean myAppLoad()
	{
		// The task container and overview are built first because the xml and uri callbacks
		// created below use them.
		theTaskContainer = new XsiOverviewModel(this,null);
        overviewView  = new OverviewView((OverviewModel) theTaskContainer, new SLFullDisplay(""));
        overviewModel = (XsiOverviewModel) theTaskContainer;
        theTaskContainer.initialize();

        // add xml proxy
        xmlProxy = (IXmlListener.Proxy) getQueueManager().createProxy(
                  new IXmlListener.Dispatcher(this),
                  IXmlListener.FAMILY);

        // add support for xml objects.
        setSupportedXml(XsiCapabilities.getSupportedXmlClasses(), xmlProxy);

        // create the ctiEvent proxy for this interface
        ctiEventProxy = (ICtiListener.Proxy)getQueueManager().createProxy(
                    new ICtiListener.Dispatcher(this), ICtiListener.FAMILY);

        // create a reference to the CtiService
        ctiService = (ICti)SystemManager.getService(ICti.class).getInterface(ICti.class);

	    // The custom headers are set before the http and https registrations below, so fetches
	    // started through those registrations carry them.
	    initializeHttpHeaders();

		// add URI proxy.
        /*
           note: each registered uri processor has a dispatcher that uses the
                 uri proxy to send a UriMessage back to this application's root
                 message queue.
         */
		uriProxy = (IUriListener.Proxy) getQueueManager().createProxy(
				  new IUriListener.Dispatcher(this),
			      IUriListener.FAMILY);

        //register for https
		httpsUri = new UriRegistryEntry(uriProxy, "https:");

		//register for http
		httpUri = new UriRegistryEntry(uriProxy, "http:");

		//register uriproxy for the editdial uri
		editDialUri = new UriRegistryEntry(uriProxy, "EditDial:");

		//register uriproxy for the midlet suite uri
		midletSuiteUri = new UriRegistryEntry(uriProxy, "midletsuite:");

		//register uriproxy for the midlet uri
		midletUri = new UriRegistryEntry(uriProxy, "midlet:");

		//register uriproxy for the Dial uri
		dialUri = new UriRegistryEntry(uriProxy, "Dial:");

		//register uriproxy for the DialLine uri
		dialLineUri = new UriRegistryEntry(uriProxy, "DialLine:");

		//register uriproxy for the SendDigits uri
		sendDigitsUri = new UriRegistryEntry(uriProxy, "SendDigits:");
        // Enabling idle url.
        idleUrl = new IdleUrl(this);

		String modelNumber = "";
		try
		{
			modelNumber = ((StringProperty)(SystemManager.getPropertyManager().
				getProperty("device.settings.modelnumber"))).getValue();
		}
		catch (PropertyException pe)
		{
			if(TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.error(getClass().getName(), "Services::myAppLoad", "Could not find such property: device.settings.modelnumber");
			}
		}

		// A missing model property leaves modelNumber empty, so the second registration form is
		// used.
		if (modelNumber != null && modelNumber.indexOf("8821") >= 0)
		{
			// uriFired handles SoftKey uris only for matching models. On other models such a uri
			// falls through to the general uri path.
			softKeyUriGrp = new UriRegistryEntry(uriProxy, "SoftKey:");
		}
		else
		{
			// register uriproxy for SoftKey uri disable in other than 8821
			softKeyUriGrp = new UriRegistryEntry(uriProxy, "SoftKey:", false);
		}

		// proxy for the timer.
		timerProxy = (ITimerListener.Proxy) getQueueManager().createProxy(
				new ITimerListener.Dispatcher(timerListener),
				ITimerListener.FAMILY);

		// the timer to retry a deferred uri.
		retryTimer = new Timer(timerProxy, "UriRetryTimer");

        // add a TOSProperty listener
        SystemManager.getPropertyManager().addListener(this, "device.config.io.dscp.services");

        // get the CallFeatureStatusProperty
        callFeaturesEnabled = (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");

		return true;
	}

    /**
     * Registers xml objects this application supports.
     */
    public static void setSupportedXml(Class s[], IXmlListener.Proxy p) {
        // The static table is replaced on every call, with one entry per class, all bound to the
        // same proxy. An empty array registers nothing.
        xmlObjects = new XmlRegistryEntry[s.length];

        for(int i=0;i<s.length;i++) {
            xmlObjects[i] = new XmlRegistryEntry(p,s[i]);
        }
    }

    private void initializeHttpHeaders()
    {
		String modelNumber = "";
		try
		{
			modelNumber = ((StringProperty)(SystemManager.getPropertyManager().
				getProperty("device.settings.modelnumber"))).getValue();
		}
		catch (PropertyException pe)
		{
			if(TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.error(getClass().getName(), "Services::initializeHttpHeaders", "Could not find such property: device.settings.modelnumber");
			}
		}

    	// With a model number containing the substring checked below, the display header reads
    	// "240,215,24,C", and otherwise "498,289,24,C". If the model property is missing,
    	// modelNumber stays "", the model-name header is empty and the default size is used. Each
    	// header line ends in CRLF, as HTTP header lines require.
    	StringBuffer headerString = new StringBuffer();
        headerString.append("x-CiscoIPPhoneModelName: "+modelNumber+"\r\n");
        headerString.append("x-CiscoIPPhoneSDKVersion: 8.5.1\r\n");
        headerString.append("x-CiscoIPPhoneDisplay: ");

		if (modelNumber != null && modelNumber.indexOf("8821") >= 0)
		{
			headerString.append(XSI_8821_DISPLAY_WIDTH + ",");
			headerString.append(XSI_8821_DISPLAY_HEIGHT + ",");
		}
		else
		{
			headerString.append(XSI_DISPLAY_WIDTH + ",");
			headerString.append(XSI_DISPLAY_HEIGHT + ",");
		}

		headerString.append(DISPLAY_COLOR_DEPTH + ",");
        headerString.append("C");
        headerString.append("\r\n");

        if (TraceDefaults.checkLevel(Level.INFO)) {
        	TraceDefaults.traceInterface.info(getClass().getName(),"?","Custom HTTP headers: " + headerString);
        }

        IHttp service = (IHttp) SystemManager.getService(IHttp.class).getInterface(IHttp.class);
        service.setCustomHttpHeaders(headerString.toString());
        service.setAcceptHeader("x-CiscoIPPhone/*, text/*,image/png,*/*");
    }

	/**
	 * Done near the end of the shutdown phase of the application.
	 * Used to free any resources still being used by the application.
	 */
	protected void myAppUnload()
	{
		// Every registration created in myAppLoad is disposed before the proxies they dispatch
		// through are removed.
		idleUrl.dispose();
		httpUri.dispose();
		httpsUri.dispose();
		editDialUri.dispose();
		midletSuiteUri.dispose();
		midletUri.dispose();
		dialUri.dispose();
		dialLineUri.dispose();
		sendDigitsUri.dispose();
		softKeyUriGrp.dispose();

        // remove the TOSProperty listener
		SystemManager.getPropertyManager().removeListener(this, "device.config.io.dscp.services");

		// remove proxies
		getQueueManager().removeProxy(ctiEventProxy);
		getQueueManager().removeProxy(xmlProxy);
		getQueueManager().removeProxy(uriProxy);
		ctiService.unregister(ctiEventProxy);

        // clean up timer
		retryTimer.cancel();
		// The timer is cancelled before its proxy is removed, so it cannot fire into a removed
		// proxy.
		getQueueManager().removeProxy(timerProxy);
		retryTimer = null;
	}

	/**
	 * Provides matching for IP Mobile service URIs. IP Mobile currently responds
	 * to URLs of the form "<scheme>://<session>/ma/servlet/MAService".
	 * @param uri The URI to be tested
	 * @return true if the URI is an IP Mobile URI, and false otherwise.
	 */
	public static boolean isIpmaServiceUri(String uri)
	{
		return (uri.indexOf("/ma/servlet/MAService") != -1);
	}

	/**
	 * Tests for matches of the IP Mobile client scheme request (which is just a
	 * subset of isIPMAServiceUri() request types. The IP Mobile client scheme
	 * URI is of the form "https://<session>.../ma/servlet/MAService?cmd=doDeterminePhoneScheme".
	 * This query is handled as a case where not only is the URI accepted, but a
	 * success response is returned.
	 * @param uri The URI tested
	 * @return true if the URI should be treated as a client scheme request
	 */
	private static boolean isIpmaPhoneSchemeUri(String uri)
	{
		return (uri.startsWith("https:")
			 && uri.indexOf("/ma/servlet/MAService?cmd=doDeterminePhoneScheme") != -1);
	}

    /**
     * Handles a request to bring application into focus. If application is
     * made active by this, Overview is made active in foreground.
     * @param feature The feature being invoked
	 * @param mode the invocation mode
     */
    public void featureInvoked(Feature feature, int mode)
    {
		if(!isActive())
        {
			overviewModel.activateInForeground(true);

			XsiModel model = new XsiModel(feature.getData());
            SLFullDisplay display = FullDisplayFactory.createFullDisplay(feature.getData(), model, overviewModel.getApplicationProxy());
            new SLComponentView(model, display);
            overviewModel.setTopComponent(model);
        }
        else
        {
            // Only displayable objects are forwarded. A focused XsiModel receives the object, and
            // otherwise it becomes a new top component.
            if(feature.getData() != null && feature.getData() instanceof XmlDisplayableObject) {
                if(theTaskContainer.theFocusModel instanceof XsiModel) {
                    XsiModel m = (XsiModel)theTaskContainer.theFocusModel;
                    m.xmlPushed((XmlDocument)feature.getData());
                } else {
                    XsiModel model = new XsiModel(feature.getData());
                    SLFullDisplay display = FullDisplayFactory.createFullDisplay(feature.getData(), model, overviewModel.getApplicationProxy());
                    new SLComponentView(model, display);
                    overviewModel.setTopComponent(model);
                }
            }
        }

        if(!isInFocus()) {
            raise();
        }
    }

	/**
	 * Uri used to initialize this application.
	 * @return The init uri of this application
	 */
	protected String getInitUri()
	{
		return "Init:Services";
	}

	/**
	 * This is a callback from platform messaging when a uri targeted at the
	 * Services application. This method is responsible for providing the initial
	 * UI in Overview.
	 * @param uri The uri that is being passed to this application in this callback
	 * @param element The pending element for the uri
	 */
	public void uriFired(String uri, PendingElement element)
	{
		// Any incoming uri closes the idle url first, even one that is later refused.
		isIdle = false;
		idleUrl.closingIdleUrl();

        boolean isEditDial = false;
        int isDial = 0;
        int isDialLine = 0;

		// check the phone model
		String modelNumber = "";
		try
		{
			modelNumber = ((StringProperty)(SystemManager.getPropertyManager().
				getProperty("device.settings.modelnumber"))).getValue();
		}
		catch (PropertyException pe)
		{
			if(TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.error(getClass().getName(), "Services::initializeHttpHeaders", "Could not find such property: device.settings.modelnumber");
			}
		}

		// Matching models compare the EditDial, Dial and DialLine prefixes ignoring case, so
		// "dial:123" is accepted there, while other models need exact case. "Dial:" never matches
		// a DialLine uri because the fifth characters differ. SendDigits and SoftKey prefixes are
		// always case-sensitive.
		if (modelNumber != null && modelNumber.indexOf("8821") >= 0)
		{
			isEditDial = uri.toLowerCase().startsWith("EditDial:".toLowerCase());
			isDial = uri.toLowerCase().startsWith("Dial:".toLowerCase()) ? 1 : 0;
			isDialLine = uri.toLowerCase().startsWith("DialLine:".toLowerCase()) ? 1 : 0;
		}
		else
		{
			isEditDial = uri.startsWith("EditDial:");
			isDial = uri.startsWith("Dial:") ? 1 : 0;
			isDialLine = uri.startsWith("DialLine:") ? 1 : 0;
		}
        
        if(isEditDial)
        {
            // The number is everything after the first colon. "EditDial:" alone gives an empty
            // number.
            String phoneNumber = uri.substring(uri.indexOf(':')+1, uri.length());

    		if(!(isActive()))
    		{
    			//activate and bring in focus
    			ComponentFeature idleActivity = new ComponentFeature("EditDial", true,
    									  1,null);
    			idleActivity.setTitle(PhraseTags.getPhraseText(3996));
    			EditDialModel model = new EditDialModel(idleActivity,phoneNumber,true);
    			SLFullDisplay display = new SLFullDisplay("");
    			new SLComponentView(model, display);
    			overviewModel.setTopComponent(model);
    			overviewModel.activateInForeground(true);
    			overviewModel.activate();
    		}
    		else
    		{
    			// When already active, the editor opens as a child of the current focus model
    			// instead of replacing the top component.
    			ComponentFeature idleActivity = new ComponentFeature("EditDial", true, 1,null);
    			idleActivity.setTitle(PhraseTags.getPhraseText(3996));
    			EditDialModel model = new EditDialModel(idleActivity,phoneNumber,true);
    			SLFullDisplay display = new SLFullDisplay("");
    			new SLComponentView(model, display);
    			theTaskContainer.theFocusModel.addChild(model);
    			theTaskContainer.theFocusModel.openChild(model.getName());
    		}
    		raise();
        } 
        else if(isDial != 0)
		{
			//separate the phone number part of the uri
			DialUri dialUri = new DialUri(uri);
			// Parse failures answer "Invalid URI" with 1, and policy refusals answer with 0.
			// Parsing is checked before call features.
			if(!dialUri.parseUri())
			{
				if(TraceDefaults.checkLevel(Level.WARN))
				{
					TraceDefaults.traceInterface.warn(getClass().getName(), "Services::uriFired","DialURI parse Failed ("+uri+")");
				}
				element.addUriResponse(uri,"Invalid URI",1);
				return;
			}

			// check if call features are enabled
			if(!(callFeaturesEnabled.getValue()))
			{
				if(TraceDefaults.checkLevel(Level.NOTICE))
				{
					TraceDefaults.traceInterface.notice(getClass().getName(), "Services::uriFired","CallFeatures disabled ("+uri+"). Either speaker or headset could be disabled.");
				}
				element.addUriResponse(uri,"CallFeatures disabled",0);
				return;
			}

			// The final "Success" only means the dial was handed to CTI. Its outcome arrives later
			// in callStatus.
			dialUri(uri, dialUri);
		}
		else if(isDialLine != 0)
		{
			//separate the phone number and line info part of the uri
			int lineIndex;
			try
			{
				// The line number sits between the first colon and the colon found at or after the
				// position just before the last colon. For "DialLine:2:5556789" the first colon is
				// at 8 and the last at 10, so the search from 9 finds 10 and substring(9,10) gives
				// "2". A uri with a single colon, such as "DialLine:555", puts both positions at
				// 8, so substring(9,8) throws IndexOutOfBoundsException and is answered below as
				// an invalid uri.
				lineIndex=Integer.parseInt(uri.substring(uri.indexOf(':')+1, uri.indexOf(':', uri.lastIndexOf(':')-1)));
			}
			catch (NumberFormatException nfe)
			{
				if(TraceDefaults.checkLevel(Level.WARN))
				{
					TraceDefaults.traceInterface.warn(getClass().getName(), "Services::uriFired","DialLineURI parse Failed ("+uri+")");
				}
				element.addUriResponse(uri,"Invalid URI",1);
				return;
			}
			catch (IndexOutOfBoundsException ioobe)
			{
				if(TraceDefaults.checkLevel(Level.WARN))
				{
					TraceDefaults.traceInterface.warn(getClass().getName(), "Services::uriFired","DialLineURI parse Failed ("+uri+")");
				}
				element.addUriResponse(uri,"Invalid URI",1);
				return;
			}
			// The line check runs before the call-features check, so a busy line reports
			// "BusyError" even when call features are off.
			if(!CallAgent.getInstance().isDialingAllowed(lineIndex))
			{
				element.addUriResponse(uri,"BusyError",0);
				return;
			}
			// check if call features are enabled
			if(!(callFeaturesEnabled.getValue()))
			{
				if(TraceDefaults.checkLevel(Level.NOTICE))
				{
					TraceDefaults.traceInterface.notice(getClass().getName(), "Services::uriFired","CallFeatures disabled ("+uri+"). Either speaker or headset could be disabled.");
				}
				element.addUriResponse(uri,"CallFeatures disabled",0);
				return;
			}

			dialLineUri(uri);
		}
		else if (uri.startsWith("SendDigits:"))
		{
			//separate the digit sequence part of the uri
			SendDigitsUri sendDigitsUri = new SendDigitsUri(uri);
			if(!sendDigitsUri.parseUri())
			{
				if(TraceDefaults.checkLevel(Level.WARN))
				{
					TraceDefaults.traceInterface.warn(getClass().getName(), "Services::uriFired","SendDigitUri parse Failed ("+uri+")");
				}
				element.addUriResponse(uri,"Invalid URI", 1);
				return;
			}

			// The pending element goes to CTI, and the method returns so the closing "Success" is
			// not added for SendDigits.
			sendDigitsUri(uri, sendDigitsUri, element);
			return;
		}
		else if (modelNumber != null && modelNumber.indexOf("8821") >= 0 && uri.startsWith("SoftKey:"))
		{
			// pass the softkey uri to the application in focus
			SLApplicationManager appMgr = (SLApplicationManager) SystemManager.getApplicationManager();
			// The focus application is expected to be a ComponentApplication with a task
			// container.
			ComponentApplication topApp = (ComponentApplication)((appMgr != null) ? appMgr.getApplicationInFocus() : null);
			SLTaskModel topMenu = null;
			topMenu = topApp.getTaskContainer();

			if (topMenu.theFocusModel instanceof XsiModel)
			{
				XsiModel model = (XsiModel)topMenu.theFocusModel;
				model.uriFired(uri, element);
			}
			else if (topMenu.theFocusModel instanceof AppMenuModel)
			{
				InputManager inputManager = (InputManager)(SystemManager.getService(InputManager.class).getInterface(InputManager.class));
				// An app-menu focus receives two input events instead of the uri. The events are
				// identical except for the third argument.
				inputManager.processKeyAndTouchEvents(5, 2, 2, -1, -1);
				inputManager.processKeyAndTouchEvents(5, 2, 1, -1, -1);
			}
		}
		else
		{
			boolean ipmaService = false;
			boolean launchMenuUri = false;

			if (isIpmaServiceUri(uri))
			{
				if (isIpmaPhoneSchemeUri(uri))
				{
					// Accept the IP Mobile scheme request with a success response.
					element.addUriResponse(uri, "Success", 0);
					return;
				}

				// Indicate URI is from IP Mobile
				ipmaService = true;

				// Determine if launch menu headed request. If so, it needs special
				// handling but we send in service to get launch menu UI.
				int launchMenuIndex = uri.indexOf("?"+FROM_LAUNCHMENU_PARAM);
				if (launchMenuIndex == -1)
				{
					// the param may also follow other query params
					launchMenuIndex = uri.indexOf("&"+FROM_LAUNCHMENU_PARAM);
				}

				if (launchMenuIndex != -1)
				{
					launchMenuUri = true;

					// Remove from param for proper URI template matching
					uri = uri.substring(0,launchMenuIndex);
				}
			}

			// First, check if there is a matching application for the URI. If there is a
			// match, do not send the uri to the phone session - send a launchme request
			// to the Application Manager and indicate a successful fired
			ApplicationDataIF appData = AppDataRepository.getInternalAppFromUrl(uri);
			// MAService uris never launch an internal app, even when the repository has a match.
			if(appData != null && ipmaService==false)
			{
				appData.launchApp(1);
			}
			else if (ipmaService==true && launchMenuUri==true)
			{
				// Stop retries if any and launch UI - either immediately or queue up as top component
				retryUri = null;
				retryTimer.cancel();

				// bring into focus
				overviewModel.activateInForeground(true);

				XsiModel model = new XsiModel(Uri.createUri(uri));
	            SLFullDisplay display = FullDisplayFactory.createFullDisplay(Uri.createUri(uri), model, overviewModel.getApplicationProxy());
	            new SLComponentView(model, display);
	            overviewModel.setTopComponent(model);
	            raise();
			}
			else
			{
				// If it is a request from IP Mobile and there is an active call, exit
				// with a 503 fault code.
				if (ipmaService && (CallAgent.getInstance().getCallsByState(CallControlState.OFFHOOK).length > 0))
				{
					if (TraceDefaults.checkLevel(Level.INFO))
					{
						TraceDefaults.traceInterface.info(getClass().getName(),"?","Services::uriFired--(" + uri + ")" +
								" -> IGNORING REQUEST. There is a dialing session.");
					}

					element.addXmlResponse(new XmlErrorObject(6),
							503);
					return;
				}

				// If it is a request from IP Mobile and there is an onhook dial session, exit
				// with a 503 fault code
				if (ipmaService && CallUi.getCallUIModel().isOffHookSwitchToUriDialPending())
				{
					if (TraceDefaults.checkLevel(Level.INFO))
					{
						TraceDefaults.traceInterface.info(getClass().getName(),"?","Services::uriFired--(" + uri + ")" +
								" -> IGNORING REQUEST. There is a onhook dial window.");
					}
					element.addXmlResponse(new XmlErrorObject(6), 
						503);
					return;
				}

				// With no focus model nothing is showing, so the uri becomes the top component
				// directly. This is the only path here that passes false to activateInForeground.
				if(theTaskContainer.theFocusModel == null)
				{
					overviewModel.activateInForeground(false);

					XsiModel model = new XsiModel(Uri.createUri(uri));
		            SLFullDisplay display = FullDisplayFactory.createFullDisplay(Uri.createUri(uri), model, overviewModel.getApplicationProxy());
		            new SLComponentView(model, display);
		            overviewModel.setTopComponent(model);
			        overviewModel.activate();
				}
				else
				{
					// While a fetch is pending, a new uri is refused with a 503 instead of being
					// queued behind it.
					if(isRequestPending())
					{
						if (TraceDefaults.checkLevel(Level.INFO))
						{
							TraceDefaults.traceInterface.info(getClass().getName(),"?","Services::uriFired--(" + uri + ")" +
									" -> IGNORING REQUEST. There is a pending request");
						}
						element.addXmlResponse(new XmlErrorObject(4), 503);

						// If there is a duplicate uri on top a scheduled one (the
						// already scheduled is ignored).  Re-schedule the new URI for
						// later. This is a special case for IP Mobile handling.
						if (ipmaService && !uri.equals(getPendingUri()))
						{
							retryUri = uri;
							if (!retryTimer.getIsRunning())
							{
								retryTimer.setInterval(RETRY_TIMER_INTERVAL, 1);
							}
						}
						return;
					}
					else if (ipmaService)
					{
						// Stop retries if any
						retryUri = null;
					    retryTimer.cancel();
					}

					processedByFocusComponent(uri, element);
				}
			}
		}

		// Every path that does not return early answers "Success", including internal-app launches
		// and SoftKey handling.
		element.addUriResponse(uri, "Success", 0);
		return;
	}

	/**
	 * Get the URI of any pending request out of the XsiRequesters' http
	 * request queue. This does not check the URL of the in-process request, so
	 * the value returned should only be interpreted as the pending URI if
	 * there is actually a pending request.
	 * @return The URI of the first pending in line rather than the current
	 * in-process request. If no request pending, returns null.
	 */
	private String getPendingUri()
	{
		// Returns null when there is no focus model, no requestor or no queued url. The in-process
		// request is not counted, so uriFired compares against the next queued request.
		XsiRequestor xsiRequestor = getXsiRequestor();
		if (xsiRequestor == null)
		{
			return null;
		}
		
		Url url = xsiRequestor.getPendingUrl();
		if (url != null)
		{
			return url.getUri();
		}
		
		return null;
	}
	
	/**
	 * Obtains the xsi-requestor of this application.
	 * @return reference to a XSI requestor.
	 */
	private XsiRequestor getXsiRequestor()
	{
		// if there is no top menu, nothing to do
		if (theTaskContainer == null || theTaskContainer.theFocusModel == null)
		{
			return null;
		}
		
		return XsiRequestor.getInstance(getShortName());
	}
	
	/**
	 * This method processes the uri by the component that is on top of the
	 * menu stack.
	 * @param uri The uri to be processed
	 * @param element The pending element for the uri
	 */
	private void processedByFocusComponent(String uri, PendingElement element)
	{
		// if there is no top menu, nothing to do
		if (theTaskContainer == null
			|| theTaskContainer.theFocusModel == null)
		{
			return;
		}
        else
		{
			if (!(theTaskContainer.theFocusModel instanceof XsiModel))
			{
				XsiModel model = new XsiModel(Uri.createUri(uri));
				SLFullDisplay display = FullDisplayFactory.createFullDisplay(Uri.createUri(uri), model, overviewModel.getApplicationProxy());
				new SLComponentView(model, display);
				overviewModel.setTopComponent(model);
			}
			else
			{
				XsiModel model = (XsiModel)theTaskContainer.theFocusModel;
				// Notify this app of the push
			    model.uriFired(uri, element);
			}

			if(overviewModel != null && !overviewModel.hasTopMenuItemSet())
	    	{
	    		TraceDefaults.warn(getClass().getName(), "processedByFocusComponent", "has no topComponent");
	    	}

			// The app is raised only when a top component exists, so an empty overview is not
			// brought forward.
			if(!(isInFocus()) && overviewModel.hasTopMenuItemSet())
			{
				raise();
			}
		}
	}

	/**
	 * Checks if the request processing is pending to get the web-page
	 * @return <code>true</code> if the request is pending <code>false</code>
	 * otherwise.
	 */
	private boolean isRequestPending()
	{
		// if there is no top menu, no request is pending
		if ( theTaskContainer == null
		  || theTaskContainer.theFocusModel == null)
		{
			return false;
		}
       	else
		{
			XsiRequestor xsiRequestor = XsiRequestor.getInstance(getShortName());
			if (xsiRequestor == null)
			{
				return false;
			}

			return xsiRequestor.isRequestPending();
		}
	}

	/**
	 * This method is a callback from message routing for uri request along with
	 * an http mode.
	 */
	public void uriFired(String uri, int mode, PendingElement element)
	{
		// if this is replace
		if(mode==1)
		{
			// Mode 1 stores the uri as the idle url and answers at once. Mode 0 is processed
			// immediately. Any other mode is processed only when the phone is idle, and otherwise
			// answers "Busy".
			idleUrl.pushIdleUrl(uri);
			element.addUriResponse(uri, "Success", 0);
		}
		else if(mode==0 || idleUrl.isPhoneIdle())
		{
			uriFired(uri, element);
		}
		else
		{
			element.addUriResponse(uri, "Busy", 0);
		}

 	 	return;
	}

	/**
	 * Method to apply a dialUri uri.
	 * the dial sequence is handled by the CtiManager.
	 * @param uri the dial uri
	 * @param dialUri the dial uri to be parsed
	 */
	private void dialUri(String uri, DialUri dialUri)
	{
		// callStatus reads uriString and dialUriString. The proxy is registered before the call so
		// that the status callback reaches this app.
		uriString = uri;

		// add the dial sequence to the index unique to this session
		dialUriString = dialUri.getDialSequence();

		// choose a line for this session
		int lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
		ctiService.register(ctiEventProxy);
		ctiService.externalAppCall(dialUriString, lineIndex, dialUri.getExternalAppId(), dialUri.getUseExternalAppUI(),
			dialUri.getAudibleFeedback());
	}

	/**
	 * Method to apply a dial line with number uri.
	 * @param uri the dial uri
	 */
	private void dialLineUri(String uri)
	{
		uriString = uri;

		// add the dial sequence to the index unique to this session
		// ex. DialLine:2:5556789 --> get 5556789
		dialUriString = uri.substring(uri.lastIndexOf(':')+1);

		// choose a line for this session
		// ex. DialLine:2:5556789 --> get line 2
		int lineIndex=Integer.parseInt(uri.substring(uri.indexOf(':')+1, uri.indexOf(':', uri.lastIndexOf(':')-1)));
		ctiService.register(ctiEventProxy);
		ctiService.callEnblocOnLine(lineIndex, dialUriString);
	}

	/**
	 * Method to apply a SendDigits uri.
	 * The phone service accepts digit sequences and dispatches appropriately.
	 * @param uri the SendDigits uri
	 * @param sendDigitsUri the SendDigits uri to be parsed
	 */
	private void sendDigitsUri(String uri, SendDigitsUri sendDigitsUri, PendingElement element)
	{
		uriString = uri;
		ctiService.register(ctiEventProxy);
		ctiService.externalAppSendDigits(sendDigitsUri.getSendDigitsSequence(), sendDigitsUri.getExternalAppId(),sendDigitsUri.getAudibleFeedback(), uri, element);
	}

    /**
     * @see cip.push.IXmlListener#xmlPushed(XmlDocument,PendingElement)
     */
    public void xmlPushed(XmlDocument object, PendingElement element) {
        // With a non-empty appId, the object goes to that application and this app is not raised.
        // Without one, an active app forwards the object to a focused XsiModel or makes a new top
        // component from it.
        if(object instanceof XmlDisplayableObject) {
            String appId = ((XmlDisplayableObject)object).getAppId();
            if(appId != null && appId.length() > 0) {
                // launch application
                ((SLApplicationManager)(SystemManager.getApplicationManager())).appLaunchRequest(appId, 1,object);
            } else {
                if(!(isActive())) {
                    //activate and bring in focus
                    overviewModel.activateInForeground(true);
                    XsiModel model = new XsiModel(object);
                    SLFullDisplay display = FullDisplayFactory.createFullDisplay(object, model, overviewModel.getApplicationProxy());
                    new SLComponentView(model, display);
                    overviewModel.setTopComponent(model);
                } else {
                    if(object instanceof XmlDisplayableObject) {
                        if(theTaskContainer.theFocusModel != null && theTaskContainer.theFocusModel instanceof XsiModel) {
                            XsiModel m = (XsiModel)theTaskContainer.theFocusModel;
                            m.xmlPushed(object);
                        } else {
                            XsiModel model = new XsiModel(object);
                            SLFullDisplay display = FullDisplayFactory.createFullDisplay(object, model, overviewModel.getApplicationProxy());
                            new SLComponentView(model, display);
                            overviewModel.setTopComponent(model);
                        }
                    }
                }
                
                //and bring in focus
                raise();
                
            }
            
            // The response is keyed by the object's class name, not by a uri.
            element.addUriResponse(object.getClass().toString() ,"SUCCESS", 0 );
        
        } else if(object.getClass() == XmlGetDeviceCapsObject.class) {
            // if this is a device capabilities request, reply with our caps.
            element.addXmlResponse(new XmlDeviceCapsResponseObject());
        }
    }


	/**
	 * Shows the given idle url and brings this application into focus.
	 * @param url   The complete Url that is being fetched.
	 */
	 void idleUrl(Url url)
	 {
		// isIdle marks that the idle url is showing. uriFired clears it.
		isIdle=true;
		//activate and bring in focus
		overviewModel.activateInForeground(true);
		XsiModel model = new XsiModel(url);
		SLFullDisplay display = FullDisplayFactory.createFullDisplay(url, model, overviewModel.getApplicationProxy());
		new SLComponentView(model, display);
		overviewModel.setTopComponent(model);
		raise();
	 }


	/**
	 * Shows the given pushed url and brings this application into focus.
	 * @param url   The complete Url that is being fetched.
	 */
	void idlePush(Url url)
	{
		TraceDefaults.debug(getClass().getName(), "idlePush", "begin");
		//activate and bring in focus
		overviewModel.activateInForeground(true);
		XsiModel model = new XsiModel(url);
		SLFullDisplay display = FullDisplayFactory.createFullDisplay(url, model, overviewModel.getApplicationProxy());
		new SLComponentView(model, display);
		overviewModel.setTopComponent(model);
		raise();
		TraceDefaults.debug(getClass().getName(), "idlePush", "end");
	}


	/**
	 * This method is a callback from SLApplication when it is brought into
	 * focus.
	 */
    protected void onGotFocus(ApplicationEnvironment appEnv)
    {
    	if(overviewModel != null && !overviewModel.hasTopMenuItemSet())
    	{
    		TraceDefaults.warn(getClass().getName(), "onGotFocus", "has no topComponent");
    	}

    	super.onGotFocus(appEnv);
    }

	/**
	 * This method is a callback from SLApplication when it is removed from
	 * focus.
	 */
	protected void onLostFocus(ApplicationEnvironment appEnv, boolean pendingClose)
	{
		// Features are disabled whether the app is paused or closed.
		theTaskContainer.disableFeatures();
		idleUrl.closingIdleUrl();

		if(pendingClose)
		{
			// When closing, the app is lowered, then its model and view are deactivated and it is
			// marked inactive with closeCause, and only then is the task container closed.
			lowerFully();
			overviewModel.deactivated();
			overviewView.deactivated();
			setActive(false, closeCause);
			theTaskContainer.closeApp();
		}
		else
		{
			theTaskContainer.pauseApp();
		}

	}

    // =========================================================================
    //                        IPropertyListener Implementation
    // =========================================================================
    /**
     * Called by the control. Changes the TOS in IHttp correspondingly.
     */
    public void propertyChanged(Property p) {
		// This listener is registered only for the services DSCP property, so p is expected to be
		// an IntegerProperty. Its value becomes the HTTP TOS.
		IHttp iHttp = (IHttp)SystemManager.getService(IHttp.class).getInterface(IHttp.class);
		iHttp.changeTOS(((IntegerProperty)p).getValue());
	}

    /**
     * Called by the control. Ignored
     */
    public void propertyRemoved(Property p) {}

    /**
     * Called by the control. Changes the TOS in IHttp correspondingly
     */
    public void propertyAdded(Property p) { propertyChanged(p); }

	/**
	 *  returns the app id of this application
	 *	@return the short name of this application
	 */
	protected String getApplicationId()
	{
        return this.getShortName();
	}

	// Subclass overrides
    protected SLApplicationFeature getApplicationFeature() { return feature; }
    protected Object getDynamicFeatureBundle() { return null; }
    public int getBundleId() { return 0; }
	protected void setHelpIds() {}
    protected String getResourceName() { return null; }

    /**
     * This method implements a callback from ICti.
     * Once the call is complete depending on the status we return to the
     * focus component or return to the background.
     * @param status a Cti status
     * @param callInfo the call information
     * @param state the ControlState of the call
     * @param deviceName the device name of the call
     */
    public void callStatus(CtiResultCodes status, CallInfo callInfo, CallControlState state, String deviceName)
	    {
	    // OK closes the app only when the last handled uri does not start with Dial, DialLine or
	    // SendDigits, so a successful dial leaves the app as it is.
	    if(status.equals(CtiResultCodes.OK) && 
	    		(!(uriString.startsWith("Dial:")) && !(uriString.startsWith("DialLine:")) && !(uriString.startsWith("SendDigits:"))))
	    	{
	    	requestToClose(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
	    	}
	    else if(status.equals(CtiResultCodes.BUSY))
	    {
    		// if the app is not active and the call is not connected, end the dialed call
    		if(!(isActive())&&(!(state==CallControlState.CONNECTED)))
    		{
    			ctiService.callEnbloc(deviceName, dialUriString, ICti.CtiDispatchFeature.CALL_DISPATCH_END);
    		}
	    }
        else if(status.equals(CtiResultCodes.ERROR))
        {
            // On error a notification is shown and focus is given up without closing the app.
            theTaskContainer.proxy.startNotification(PhraseTags.getPhraseText(532), 3000, 5);
            requestToLoseFocus(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        }
	    // The sequence is cleared after every status, whatever the result.
	    dialUriString = "";
	    }






}
