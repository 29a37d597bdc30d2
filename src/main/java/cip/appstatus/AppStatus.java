package cip.appstatus;

import cip.app.Application;
import cip.app.Feature;
import cip.app.INotifier;
import cip.app.ModeInfoIF;
import cip.app.Notification;
import cip.callui.CallUi;
import cip.comp.ComponentFeature;
import cip.go4.GraphicDescFactory;
import cip.http.HttpClientConnection;
import cip.http.HttpClientResponse;
import cip.http.HttpTask;
import cip.http.IHttpClientListener;
import cip.http.IRevocableHttpRequestor;
import cip.l10n.PhraseTags;
import cip.push.IUriListener;
import cip.push.IXmlListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.push.XmlRegistryEntry;
import cip.srvc.XsiGraphicItem;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;
import cip.xml.XmlGraphicItem;
import cip.xml.XmlParserException;
import cip.xsi.XmlStatusFileObject;
import cip.xsi.XmlStatusObject;

import java.util.Vector;

/**
 * This application is responsible for displaying external data as received through a
 * data push mechanism.
 */
public final class AppStatus extends Application
implements IUriListener, IXmlListener, IHttpClientListener, IRevocableHttpRequestor,
	AppStatusIF
{
	// proxies
	private UriRegistryEntry uri;
	private IUriListener.Proxy uriListenerProxy;
    private IXmlListener.Proxy xmlListenerProxy;
    private XmlRegistryEntry xmlStatus;
    private XmlRegistryEntry xmlStatusFile;
    private IHttpClientListener.Proxy httpEventProxy = null;
    private IRevocableHttpRequestor.Proxy httpRevokeProxy = null;
    
    // status object types
    private static final int NO_OBJECT = 0;
    private static final int STATUS_BITSTREAM = 1;
    private static final int STATUS_PNG = 2;
    
    // status object currently displayed
	private XmlDocument statusObject = null;
	/**
	 * Selects how getGraphic builds the graphic; NO_OBJECT makes it return null.
	 */
	private int opType = NO_OBJECT;

	// Features
	private Feature feature;
	
	// connection used to fetch status images
	private HttpClientConnection httpConnection = null;
	
	// status image file
	private String imageFile;

	//GUI elements
	private int timer;
	private String text;
	
	//Force the status window to go away
	private IResetListener.Proxy resetProxy;
	/**
	 * Clears the status strip only when a status object is shown, and clears the object first so
	 * a repeated reset does nothing.
	 */
	private IResetListener resetListener = new IResetListener()
	{
		public void statusChanged(ResetService.ResetStatusData status)
		{
			if (statusObject != null)
			{
				statusObject = null;
				opType = NO_OBJECT;
				CallUi.getCallUIModel().getAppStatusModel().clearAppStatus();
			}
		}
	};
		
/** AppStatus instance initializer
  */
    {
		// create initial feature pertaining to GUI component(s)
		feature = new ComponentFeature(
										"",
										false,
										0,
										null);
	}

    /** onPreload method
      * registers the trace category
      */
    protected final boolean onPreload()
    {
    	// The trace category is registered only when the super class preload succeeds;
    	// onApplicationUnload unregisters it.
    	if (!super.onPreload())
    	{
    		return(false);
    	}
    	TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
		return(true);
    }
    	
   	/** onApplicationLoad method
  	  * must be defined as public function
  	  * called to initialize application
  	  * @return boolean indicating success (true) or failure (false)
  	  */
 	public boolean onApplicationLoad()
	{
		// initialize proxies
 		uriListenerProxy = (IUriListener.Proxy) getQueueManager().createProxy(new IUriListener.Dispatcher(this), IUriListener.FAMILY);
 		uri = new UriRegistryEntry(uriListenerProxy, PackageConstants.APP_STATUS_URI);
 		xmlListenerProxy = (IXmlListener.Proxy) getQueueManager().createProxy(new IXmlListener.Dispatcher(this), IXmlListener.FAMILY);
 		// Both registrations share one listener proxy; xmlPushed tells the object types apart by
 		// their exact class.
 		xmlStatus = new XmlRegistryEntry(xmlListenerProxy, XmlStatusObject.class);
 		xmlStatusFile = new XmlRegistryEntry(xmlListenerProxy, XmlStatusFileObject.class);
  		
		// subscribe for reset events
		IReset resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
		resetProxy = (IResetListener.Proxy)getQueueManager().createProxy(new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
		resetService.subscribe(resetProxy);
  		
  		// indicate success
  		return(true);
	}

   	/** onApplicationUnload method
  	  * must be defined as public function
  	  * called to shutdown application
  	  * @return void
  	  */
  	public void onApplicationUnload()
	{
 		uri.dispose();
  		xmlStatus.dispose();
  		xmlStatusFile.dispose();
  		IReset resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
		// The listener is unsubscribed from the reset service before its proxy is removed from the
		// queue manager.
		resetService.unsubscribe(resetProxy);
  		getQueueManager().removeProxy(resetProxy);
  		getQueueManager().removeProxy(uriListenerProxy);
 		getQueueManager().removeProxy(xmlListenerProxy);
  		TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);

  		// clear http listener and revocation resources if they were created
  		if (httpEventProxy != null)
  		{
  			getQueueManager().removeProxy(httpEventProxy);
  		}
  		if (httpRevokeProxy != null)
  		{
  			getQueueManager().removeProxy(httpRevokeProxy);
  		}
  		if (httpConnection != null)
  		{
  			httpConnection.closeConnection();
  		}
  		
  		// call super class as last step of shutdown
  		super.onApplicationUnload();
	}
  
    /** uriFired method
      * @param uriName name of URI fired
      * @param element PendingElement to receive response
      */
	public void uriFired(String uriName, PendingElement element)
	{
		// cancel any current operation and close window
		if (statusObject != null)
		{
			// Clearing statusObject and opType before closing makes getGraphic return null and
			// lets a later reset skip the close.
			statusObject = null;
			opType = NO_OBJECT;
			CallUi.getCallUIModel().getAppStatusModel().clearAppStatus();
		}
		
		// send success response to indicate request was fulfilled
		element.addUriResponse(uriName, "Success", 0);
	}

    /** uriFired method
      * @param uriName name of URI fired
      * @param code integer argument associated with URI
      * @param element PendingElement to receive response
      */
	public void uriFired(String uriName, int code, PendingElement element)
	{
		// no -op
	}
	
	/** xmlPushed method
	  */
	public void xmlPushed(XmlDocument statusObject, PendingElement pendingElement)
	{
		// stash object received to process
		this.statusObject = statusObject;
		
		// check type of status object received
		if (statusObject.getClass() == XmlStatusObject.class)
		{
			// GUI vectors
			opType = STATUS_BITSTREAM;
			timer = ((XmlStatusObject)this.statusObject).getTimer();
			text = ((XmlStatusObject)this.statusObject).getText();
			showStatus();
		} 
		else if (statusObject.getClass() == XmlStatusFileObject.class)
		{
			// GUI vectors
			opType = STATUS_PNG;
			// File objects are not shown here; httpRsp shows them once the image file has been
			// fetched.
			timer = ((XmlStatusFileObject)this.statusObject).getTimer();
			text = ((XmlStatusFileObject)this.statusObject).getText();
			
			// make sure required TI objects exist
			if (httpEventProxy == null)
			{
				// Created on the first file push only and kept for later pushes; the unload code
				// checks them for null for this reason.
				httpEventProxy = (IHttpClientListener.Proxy)getQueueManager().createProxy(
					new IHttpClientListener.Dispatcher(this), IHttpClientListener.FAMILY);
			}
			if (httpRevokeProxy == null)
			{
				httpRevokeProxy = (IRevocableHttpRequestor.Proxy)getQueueManager().createProxy(
					new IRevocableHttpRequestor.Dispatcher(this), IRevocableHttpRequestor.FAMILY);
				
			}
			
			// get connection to TI if required
			if (httpConnection == null)
			{
				// Obtained once and reused. connectionRevoked sets it back to null, so the next
				// file push asks for a new connection. If none is returned, no request is made and
				// neither httpRsp nor httpFailed will follow.
				httpConnection = HttpTask.getClientConnection(httpRevokeProxy);
			}
			
			// if connection exists make the request
			if (httpConnection != null)
			{
				TraceDefaults.traceInterface.info("AppStatus", "?", "xmlPushed -> get "+((XmlStatusFileObject)statusObject).getUrl());
				
				httpConnection.registerRequest(httpEventProxy, 0, ((XmlStatusFileObject)statusObject).getUrl());
			}
		}
		
		// send success response back to indicate request processed
		pendingElement.addUriResponse(statusObject.toString(), "SUCCESS", 0);
	}
	
	/** getTimer method
	 * return int indicating how long to display the status
	 */
	public int getTimer()
	{
		return(timer);
	}
	
	/** getText method
	* @return String indicating the title text for the status display
	*/
	public String getText()
	{
		return(text);
	}
	
	/** getGraphic method
	* @return GraphicArea.GraphicDesc describing the graphic to be displayed
	*/
	public GraphicDesc getGraphic()
	{
		if (opType == STATUS_BITSTREAM)
		{
			XmlStatusObject statusObjectBitmap = (XmlStatusObject)this.statusObject;
			
			try
			{
				// A parse failure returns null, and setFullData then keeps the previously loaded
				// image.
				XmlGraphicItem xgi = new XmlGraphicItem(
						statusObjectBitmap.getWidth(),
						statusObjectBitmap.getHeight(),
						statusObjectBitmap.getDepth(),
						statusObjectBitmap.getData());
				
				GraphicDesc graphicDesc = new GraphicDesc(
						statusObjectBitmap.getLocationX(),
						statusObjectBitmap.getLocationY(),
						GraphicDescFactory.createGraphicObject(xgi.depth, xgi.width, xgi.height, xgi.bitStream));
				return(graphicDesc);
			} catch (XmlParserException xmlParserException)
			{
				return(null);
			}
		}

		else if (opType == STATUS_PNG)
		{
			XmlStatusFileObject statusObjectPng = (XmlStatusFileObject)this.statusObject;
			
			GraphicDesc graphicDesc = new GraphicDesc(
							statusObjectPng.getLocationX(),
							statusObjectPng.getLocationY(),
							GraphicDescFactory.createGraphicDesc(imageFile, false));
			
			return(graphicDesc);
		}
		else
		{
			return(null);
		}
	}

	
	public void getModeInfo(ModeInfoIF dataTarget)
	{
		
	}

	/** getDynamicFeatureBundle method
	* @return null, no dynamic feature bundle is used
	*/
	protected Object getDynamicFeatureBundle()
	{
		return(null);
	}
	
	/** getBundleId method
	* @return int bundle id of the draw information
	*/
	public int getBundleId()
	{
		return DrawInfo.drawInfo.getBundleId();
	}
		
	/** connectionRevoked method - IRevocable Interface requirement
	*/
	public void connectionRevoked()
	{
		
		// if connection is current - shut it down
		if (httpConnection!= null)
		{
			httpConnection.closeConnection();
			httpConnection = null;
		}
	}
	
    /** httpFailed method - IHttpClientListener interface requirement
	 * failed to load the image
	 * @param reason why the image failed to load
     */
	public void httpFailed(int reason)
	{
		// A failed fetch only traces and notifies; statusObject and opType stay set, but the
		// window is not opened by this path.
		TraceDefaults.traceInterface.warn("AppStatus", "?", "httpFailed -> reason: "+reason);
		
		startNotification(PhraseTags.getPhraseText(436), 1000);
	}
	
	/** httpRsp method - IHttpClientListener interface requirement
	* load the graphic requested into status object, and paint it out
	*/
	public void httpRsp(HttpClientResponse response)
	{
		// now we notify the graphic component that we are ready to render new graphics
		if (opType == STATUS_PNG)
		{
			// remember the downloaded image file
			imageFile = response.getResponseFileName();

			// File objects are shown only here, after the download. A response that arrives after
			// a bitstream push or a URI close has changed opType is ignored.
			showStatus();
		}
	}

	/**
	 * Shows the status object in the status strip of the call screen: its text, its timer and its
	 * image (the bitmap, or the URL of the image file).
	 */
	private void showStatus()
	{
		Vector images = new Vector();
		if (opType == STATUS_BITSTREAM)
		{
			XmlStatusObject statusObjectBitmap = (XmlStatusObject)this.statusObject;
			try
			{
				XmlGraphicItem xgi = new XmlGraphicItem(
						statusObjectBitmap.getWidth(),
						statusObjectBitmap.getHeight(),
						statusObjectBitmap.getDepth(),
						statusObjectBitmap.getData());
				images.addElement(new XsiGraphicItem(statusObjectBitmap.getLocationX(), statusObjectBitmap.getLocationY(),
						xgi.width, xgi.height, xgi.depth, -1, "", "", XsiGraphicItem.toHex(xgi.bitStream)));
			} catch (XmlParserException xmlParserException)
			{
				// a bitmap whose data do not fit its size shows no image
			}
		}
		else if (opType == STATUS_PNG)
		{
			XmlStatusFileObject statusObjectPng = (XmlStatusFileObject)this.statusObject;
			images.addElement(new XsiGraphicItem(statusObjectPng.getLocationX(), statusObjectPng.getLocationY(),
					0, 0, 0, -1, "", statusObjectPng.getUrl(), ""));
		}
		CallUi.getCallUIModel().getAppStatusModel().setAppStatus(text, timer, images);
	}
    
	/**
	 * An authentication response gets the same notification as a failure, with no retry.
	 */
	public void httpAuth(HttpClientResponse response)
	{
		startNotification(PhraseTags.getPhraseText(436), 1000);
	}
    
	/**
	 * Refresh events are ignored.
	 */
	public void httpRefresh()
	{
	}
  
    private void startNotification(String text, int seedTime)
    {
    	// Both callers pass a seed time of 1000.
    	Notification notification = new Notification(text, 5);
    	((INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class)).startNotification(notification, seedTime);
    }
    
   }
