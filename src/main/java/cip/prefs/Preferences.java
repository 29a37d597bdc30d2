/*
 * Settings application that creates or looks up persisted preference properties, handles pushed
 * personalization XML for wallpaper and ring tones, downloads a configured default wallpaper over
 * TFTP, and toggles the settings menu window. onPreload prepares properties, trace commands and a
 * factory-reset subscription. myAppLoad calls it, then registers property listeners, XML registry
 * entries, the HTTP requestor, the TFTP service and the wallpaper property, and myAppUnload undoes
 * these registrations. Pushed XML, HTTP results and property changes arrive through queued proxies
 * and listeners that share previousPendingElm, the static isPreviewing flag and retryCount. A
 * pushed request is refused with 503 while the previous one is still incomplete.
 */
package cip.prefs;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.ComponentFeature;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.http.HttpClientResponse;
import cip.http.IHttpClientListener;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.push.IXmlListener;
import cip.push.PendingElement;
import cip.push.XmlRegistryEntry;
import cip.pwrman.PowerManagerJni;
import cip.qt.JniNativeQtApi;
import cip.setg.LineRingProperty;
import cip.setg.PersonalizationProperty;
import cip.setg.RingListProperty;
import cip.setg.SettingsMediatorFactory;
import cip.setg.StatusProperty;
import cip.setg.XmlCancelBgPreview;
import cip.setg.XmlSetBackground;
import cip.setg.XmlSetBackgroundPreview;
import cip.setg.XmlSetRingTone;
import cip.setg.XmlSetRingTonePreview;
import cip.srvc.Url;
import cip.srvc.XsiRequestor;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.userio.InputManager;
import cip.xml.XmlDocument;

import java.util.Enumeration;

/**
 * Preferences application. Preloads the settings properties, handles pushed
 * personalization XML (wallpaper and ring tone) and the default wallpaper
 * download, and shows the settings menu built by PhoneSettingModel.
 */
public class Preferences extends SLApplication implements IPropertyListener
{
    /**
     * Top settings menu model, created anew by createTopModel each time the window opens from
     * inactive; isModelModified walks its children to detect unsaved edits, and it stays null
     * until the window is first opened.
     */
    PhoneSettingModel prefsItem;

    public static final int NONE = 0;
    public static final int PREFERENCES_UI = 1;

    public static final int PERSONALIZATION_REQ    = 2;
    public static final int PERSONALIZATION_APP_ID = 100;

    /**
     * Relative source directory for the default wallpaper download, built with the platform
     * separator; with "/" as separator and a configured file "a.png", propertyChanged requests
     * "Desktops/240x320x24/a.png", and the downloaded image is checked against the same 240x320
     * size.
     */
    public static final String DIRECTORY = "Desktops" + FileSystem.getDirectorySeparator() + "240x320x24" + FileSystem.getDirectorySeparator();

    /**
     * Obtained or created in onPreload, asked to load rings when device.settings.network.secvalid
     * turns true, and closed and set to null in myAppUnload.
     */
    private RingListProperty theRingListProperty;
    /**
     * Looked up in myAppLoad and passed straight to propertyChanged, so rings load even if the
     * property was already true before the listener was added.
     */
    private Property secValidProp;

    /**
     * Requestor for the HTTP fetches made by background preview and by the set-background and ring
     * tone handlers; it is created in myAppLoad and disposed in myAppUnload.
     */
    private XsiRequestor myRequestor = null;
    /**
     * Queued proxy through which the five registered XML document types reach theXmlListener on
     * this application's queue.
     */
    private IXmlListener.Proxy xmlProxy = null;
    private IResetListener.Proxy resetProxy;
    private IReset resetService;
    /**
     * Static, so it is shared by every instance; it decides whether a pushed preview updates the
     * preview already showing or starts a new HTTP fetch, and it is changed only through
     * setIsPreviewing.
     */
    private static boolean isPreviewing = false;
    /**
     * Pushed request being served; a new push is refused while this one has no complete response,
     * and httpLsnr sends its results here.
     */
    private PendingElement previousPendingElm = null;
    /**
     * Wildcard pattern removed on factory reset; it does not match the device.prefs time
     * properties, which are therefore removed one by one.
     */
    private static final String PREFERENCES_PROPERTIES = "device.preferences.*";
    /**
     * Event keys for sendPreviewEvent; the cancel check compares by reference, so callers pass
     * these constants themselves.
     */
    public static final String PREVIEW_CANCEL = "Prefs:Preview/Cancel";
    public static final String PREVIEW_UPDATE = "Prefs:Preview/Update";
    /**
     * Wallpaper property that receives a downloaded default wallpaper; it is set in myAppLoad.
     */
    private WallpaperProperty desktopProp = null;
    private ITftp tftpInterface;
    /**
     * Queued proxy that delivers the three watched property changes to propertyChanged; it is
     * removed from the queue manager in myAppUnload.
     */
    IPropertyListener.Proxy propertyListener;
    /**
     * The three time properties are created with a default of true in onPreload when absent,
     * otherwise reused.
     */
    BooleanProperty automaticDatetimeProp;
    BooleanProperty automaticTimeZoneProp;
    BooleanProperty timeFormatProp;

    /** Retry count */
    int retryCount = 0;

    /**
     * Runs on the application queue through resetProxy; only a factory reset request acts, other
     * status changes are ignored.
     */
    private IResetListener resetListener = new IResetListener()
    {
        public void statusChanged(ResetService.ResetStatusData data)
        {
            if (data.isFactoryResetRequested())
            {
                try
                {
                    // All removals share one try block, so a PropertyException from any of them
                    // skips the ones after it and is only traced at DEBUG.
                    SystemManager.getPropertyManager().removeProperties(PREFERENCES_PROPERTIES);

                    // These three names fall outside the device.preferences.* pattern and need
                    // their own removals.
                    SystemManager.getPropertyManager().removeProperties (
                                                                "device.prefs.automaticdatetime");
                    SystemManager.getPropertyManager().removeProperties (
                                                                "device.prefs.automatictimezone");
                    SystemManager.getPropertyManager().removeProperties (
                                                                "device.prefs.timeformat");

                    // The call filter manager owns its filter properties and removes them itself.
                    AllCallsFilterManager.getInstance().removeProperties();
                }
                catch (PropertyException e)
                {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                    {
                        TraceDefaults.traceInterface.debug(
                            getClass().getName(), "?",
                            e.toString());
                    }
                }
            }
        }
    };
	
    /**
     * Completion callback for TFTP downloads started by makeRequest: failures get one retry and
     * then a status message, while successes are checked as images before replacing the wallpaper.
     */
    private ITftpListener tftpListener = new ITftpListener()
	 {
		 public void tftpRequest(String srcFilename, String destFilename,
								 int errorCode)
		 {
			 // Codes 0 and 18 both take the success path; any other code is a failure.
			 if ((errorCode != 0) && (errorCode != 18))
			 {
			    TraceDefaults.traceInterface.error(
			        getClass().getName(), "Preferences",
			        "TFTP request failed, error code=" + errorCode);
			    
			        // The destination file is deleted before either retrying or giving up, so no
			        // partial download is left behind.
			        FileUtil.deleteFile(destFilename);
			        
			    // One retry per request: the first failure (count 0) retries to a new scratch file
			    // and sets the count to 1, and the second failure (count 1) shows a status message
			    // and resets the count to 0.
			    if(retryCount >= 1)
			    {
			        TraceDefaults.traceInterface.error(
			            getClass().getName(), "Preferences",  "TFTP request failed more than allowed maximized times.");
			        // Codes 2, 4 and 7 each pick their own phrase and any other code picks a
			        // generic one; the message is the phrase, " : " and the source file name,
			        // persisted to the status messages property.
			        switch (errorCode)
			        {
			            case 2:
			                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(467) + " : " + srcFilename);
			                break;
			            case 4:
			                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(468) + " : " + srcFilename);
			                break;
			            case 7:
			                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(403) + " : " + srcFilename);
			                break;
			            default:
			                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(469) + " : " + srcFilename);
			                break;
			        }
			        retryCount=0;
			    }
			    else
			    {
			        TraceDefaults.traceInterface.error(
			            getClass().getName(), "Preferences",  "TFTP request failed and try again.");
			        // A fresh scratch name is used because the previous destination was just
			        // deleted.
			        makeRequest(srcFilename, FileUtil.createScratchFileName());
	                retryCount++;
			    }
			 }
			 else
			 {
	
	            // The success trace is written only when NOTICE level is enabled.
	            if (TraceDefaults.checkLevel(Level.NOTICE))
	            {
	                TraceDefaults.traceInterface.error(
	                    getClass().getName(), "Preferences",
	                    "TFTP request successfully: srcFilename=" + srcFilename + ";destFilename=" +
	                    FileSystem.getActualPath(destFilename));
	            }
			         
	            try
	            {     
	                // The image must pass a check against 240x320; a false result or any exception
	                // deletes the file and returns before desktopProp is touched, so the current
	                // wallpaper stays.
	                if (JniNativeQtApi.isValidImage(FileSystem.getActualPath(destFilename), 240, 320, 2) == false)
	                {
	                    //invalid image file
	                    TraceDefaults.traceInterface.error(
	                    getClass().getName(), "Preferences","The file " + srcFilename + " is invalid to display on the screen, keep the old wallpaper.");
	                    FileUtil.deleteFile(destFilename);
	                    return;
	                }
	            }
	            catch(Exception e)
	            {
	                //not a valid image file
		           TraceDefaults.traceInterface.error(
		           getClass().getName(), "Preferences","The file " + srcFilename + " is not an invalid image file, keep the old wallpaper.");
		           FileUtil.deleteFile(destFilename);
		           return;
	            }
	         
	        // The source and file are set first and committed last, so listeners notified by the
	        // commit see the new file.
	        desktopProp.setLastModifiedSource(0);
	        desktopProp.setFilename(srcFilename, destFilename, null, 3);
	        desktopProp.commitPropertyAndNotify();
		}
		
	}
	 };

    /**
     * Receives the HTTP fetch started for a background preview and answers previousPendingElm; it
     * is subscribed in xmlPushed and unsubscribed in myAppUnload.
     */
    private IHttpClientListener httpLsnr = new IHttpClientListener()
    {
        public void httpRsp(HttpClientResponse response)
        {
            // Only a 200 result goes on to validation; any other result is reported as a 400 error
            // carrying the URL and the HTTP code.
            if (response.getResultType() == 200)
            {
                // When validation fails, this method adds no response of its own.
                if (PersonalizationHandler.validateImage(previousPendingElm, response.getResponseFileName()))
                {
                    previousPendingElm.addUriResponse("", "Success",
                                                      0);

                    // The application is opened (its menu built and raised) if it is inactive, or
                    // raised if it is active but not in focus. If it already has focus, nothing
                    // more is done.
                    if (!isActive())
                    {
                        // preferences() builds and raises the menu here, because an inactive
                        // application is not in focus and the close branch is not taken.
                        preferences();
                    }
                    else if (!isInFocus())
                    {
                        raise();
                    }
                }
            }
            else
            {
                PersonalizationHandler.sendErrorResponse(previousPendingElm,
                                    "InvalidURL",
                                    response.getUrl() + " - Http Error code : " + response.getResultType(),
                                    400);
            }
        }

        // An authentication challenge ends the request as a 401 error.
        public void httpAuth(HttpClientResponse response)
        {
            PersonalizationHandler.sendErrorResponse(previousPendingElm,
                                "InvalidURL",
                                response.getUrl() + " - Http Error code : " + response.getResultType(),
                                401);
        }

        // A transport failure ends the request as a 400 error carrying the failure code.
        public void httpFailed(int errorCode)
        {
            PersonalizationHandler.sendErrorResponse(previousPendingElm,
                                "InvalidURL",
                                "Reason is " + errorCode,
                                400);
        }

        public void httpRefresh()
        {
            // none
        }
    };


    /* Handle pushed personalization XML requests */

    private IXmlListener theXmlListener = new IXmlListener()
    {
        // Serializes pushed requests, checks that personalization is enabled, then dispatches on
        // the document's exact class; any exception is turned into the response text.
        public void xmlPushed(XmlDocument document, PendingElement element)
        {
            XmlDocument doc = document;
            PendingElement pendingElm = element;
            try
            {
                // The first push is always accepted; later pushes are accepted only after the
                // stored request completed, so the element httpLsnr answers is not replaced
                // mid-request.
                if (previousPendingElm == null)
                {
                    previousPendingElm = pendingElm;
                }
                else if (!previousPendingElm.isResponseComplete())
                {
                    // cannot service this pending element
                    PersonalizationHandler.sendErrorResponse(pendingElm,
                                                        "Busy",
                                                        "Processing another request, service unavailable",
                                                        503);

                    // The refused element gets a 503 and previousPendingElm is left pointing at
                    // the request still in progress.
                    return;
                }
                else
                {
                    previousPendingElm = pendingElm;
                }

                // Both configuration properties are read on every push; an exception from these
                // lookups or casts is caught below and its text becomes the response.
                boolean bgAccess = ((BooleanProperty)SystemManager.getPropertyManager().getProperty(
                		"device.settings.config.backgroundimageaccess")).getValue();

                PersonalizationProperty personalization= (PersonalizationProperty)SystemManager.getPropertyManager().getProperty(
                		"device.settings.config.personalization");

                // Class identity, not instanceof, is compared below, so a subclass of a registered
                // type falls through to the Unknown XML branch.
                Class docClass = doc.getClass();

                // Personalization must hold exactly 1; any other value refuses every document type
                // with a 400.
                if (personalization.getValue() != 1)
                {
                    PersonalizationHandler.sendErrorResponse(element,"Unsupported Operation",
                                                            "Personalization is disabled", 400);
                    return;
                }

                // Cancel, preview and set-background each require both device support for
                // background images and background image access, and answer 400 when either is
                // missing.
                if (docClass == XmlCancelBgPreview.class)
                {
                    if (!DeviceInputCapabilities.supportsBackgroundImage())
                    {
                        PersonalizationHandler.sendErrorResponse(element,
                                                    "Unsupported Operation",
                                                    "Device doesn't support this operation",
                                                    400);
                    }
                    else if (bgAccess == false)
                    {
                        TraceDefaults.traceInterface.error(
                                     getClass().getName(), "xmlPushed",
                                     "The phone could not access the wallpaper list");

                        PersonalizationHandler.sendErrorResponse(element, "Unsupported Operation",
                                                "Device doesn't support this operation",
                                                400);
                    }
                    else
                    {
                        // The cancel event is sent only while a preview is showing; the request
                        // succeeds either way.
                        if (Preferences.getIsPreviewing())
                        {
                            sendPreviewEvent(Preferences.PREVIEW_CANCEL, null);
                        }

                        element.addUriResponse("", "Success", 0);
                    }
                }
                else if (docClass == XmlSetBackgroundPreview.class)
                {
                    if (!DeviceInputCapabilities.supportsBackgroundImage())
                    {
                        PersonalizationHandler.sendErrorResponse(element,
                                                    "Unsupported Operation",
                                                    "Device doesn't support this operation",
                                                    400);
                    }
                    else if (bgAccess == false)
                    {
                        TraceDefaults.traceInterface.error(
                                     getClass().getName(), "xmlPushed",
                                     "The phone could not access the wallpaper list and the wallpaper could not be previewed");

                        PersonalizationHandler.sendErrorResponse(element, "Unsupported Operation",
                                                "Device doesn't support this operation",
                                                400);
                    }
                    else
                    {
                        // A preview already showing receives the new document through an update
                        // event; otherwise the image is fetched over HTTP and httpLsnr opens the
                        // application when it validates.
                        if (Preferences.getIsPreviewing())
                        {
                            PreviewBgModel.MyData myData = new PreviewBgModel.MyData(doc, element, null);
                            sendPreviewEvent(Preferences.PREVIEW_UPDATE, myData);
                        }
                        else
                        {
                            // httpLsnr answers previousPendingElm, which is this element at this
                            // point.
                            myRequestor.subscribe(httpLsnr);

                            myRequestor.makeHttpRequest(new Url(((XmlSetBackgroundPreview)doc).getImageFile()));
                        }
                    }
                }
                else if (docClass == XmlSetBackground.class)
                {
                    if (!DeviceInputCapabilities.supportsBackgroundImage())
                    {
                        PersonalizationHandler.sendErrorResponse(element,
                                                    "Unsupported Operation",
                                                    "Device doesn't support this operation",
                                                    400);
                    }
                    else if (bgAccess == false)
                    {
                        TraceDefaults.traceInterface.error(
                                     getClass().getName(), "xmlPushed",
                                     "The phone could not access the wallpaper list and the wallpaper could not be changed");

                        PersonalizationHandler.sendErrorResponse(element, "Unsupported Operation",
                                                "Device doesn't support this operation",
                                                400);
                    }
                    else
                    {
                        // The set-background work is carried out by SetBackgroundHandler with the
                        // same requestor.
                        new SetBackgroundHandler(doc, element, myRequestor);
                    }
                }
                else if (docClass == XmlSetRingTonePreview.class)
                {
                    // Ring tone documents skip the background image support and access checks.
                    new PreviewRingToneHandler(doc, element, myRequestor);
                }
                else if (docClass == XmlSetRingTone.class)
                {
                    new SetRingToneHandler(doc, element, myRequestor);
                }
                else
                {
                    // A document of any other class gets "Unknown XML" with code 0.
                    element.addUriResponse("", "Unknown XML",
                                           0);
                }
            }
            catch (Exception e)
            {
                // The stack trace is printed only at ERROR level, but the exception text is always
                // sent as the response.
                if (TraceDefaults.checkLevel(Level.ERROR))
                {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }

                element.addUriResponse("", e.toString(),
                                       0);
            }
        }
    };


    /**
     * Feature descriptor with a localized name, returned by getApplicationFeature.
     */
    private SLApplicationFeature feature =
        new SLApplicationFeature(PhraseTags.getPhraseText(3894),
                                 2,
                                 true,
                                 0,
                                 null,
                                 0);

    /**
     * Loads the static services.
     *
     * @returns  true if service preload is successful, otherwise false.
     */
    protected boolean onPreload()
    {
        // Call the super
        boolean result = super.onPreload();

        // All setup runs only when the superclass preload succeeds, and the superclass result is
        // returned unchanged.
        if (result)
        {
            // set up traces
            TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);

            TraceDefaults.traceManager.registerCmd(TraceDefaults.show_brightness, TraceDefaults.listener_brightness);
            // The contrast command is registered only on devices without color and the bandwidth
            // command only with native video; myAppUnload unregisters under the same conditions,
            // so the two must change together.
            if (!DeviceOtherCapabilities.supportsColor())
            {
                TraceDefaults.traceManager.registerCmd(TraceDefaults.show_contrast, TraceDefaults.listener_contrast);
            }
            if (DeviceOtherCapabilities.supportsNativeVideo())
            {
                TraceDefaults.traceManager.registerCmd(TraceDefaults.showBandwidth, TraceDefaults.showBandwidthListener);
            }

            // An existing ring list is reused; otherwise a list holding the single default ring
            // "Sunrise" is created and added.
            if (Property.propertyExists("device.preferences.rings.info"))
            {
                theRingListProperty =
                    (RingListProperty)Property.getProperty("device.preferences.rings.info");
            }
            else
            {
                String[] defRings = { "Sunrise" };
                theRingListProperty = new RingListProperty(defRings);
                Property.addProperty("device.preferences.rings.info", theRingListProperty, true);
            }

            // Each of the following properties is created only when absent, so values already
            // present are kept; a failure to add one is traced at INFO and preload continues.
            if (!Property.propertyExists("device.preferences.rings.lines"))
            {
                LineRingProperty lineRings = new LineRingProperty();
                try
                {
                    Property.addProperty("device.preferences.rings.lines", lineRings, true);
                }
                catch(PropertyException e)
                {
                    if (TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.traceInterface.info(
                            getClass().getName(),
                            "?",
                            "Failed to add property: " +
                            lineRings);
                    }
                }
            }

            if (!Property.propertyExists("device.settings.config.promptForBarge"))
            {
                BooleanProperty promptForBarge = new BooleanProperty(false);
                try
                {
                    Property.addProperty("device.settings.config.promptForBarge", promptForBarge, true);
                }
                catch(PropertyException e)
                {
                    if (TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.traceInterface.info(getClass().getName(),
                                        "?",
                                        "Failed to add property: "+ promptForBarge);
                    }
                }
            }

            if (!Property.propertyExists("device.prefs.cameraavail"))
            {
                BooleanProperty camera = new BooleanProperty(false);
                try
                {
                    Property.addProperty("device.prefs.cameraavail", camera, true);
                }
                catch (PropertyException e)
                {
                    if (TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.traceInterface.info(getClass().getName(),
                                    "?",
                                    "Failed to add property: "+camera);
                    }
                }
            }

            if (!Property.propertyExists("device.prefs.camerashutterstate"))
            {
                // The initial shutter state is read from the input manager only on native video
                // devices; otherwise it starts false.
                boolean open = false;
                if (DeviceOtherCapabilities.supportsNativeVideo())
                {
                    InputManager preloadInputManager =
                        (InputManager)SystemManager.getService(InputManager.class).getInterface(InputManager.class);
                    
                    open = preloadInputManager.isShutterOpen();
                }
                BooleanProperty camera = new BooleanProperty(open);
                try
                {
                    Property.addProperty("device.prefs.camerashutterstate", camera, false);
                }
                catch (PropertyException e)
                {
                    if (TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.traceInterface.info(getClass().getName(),
                                                          "?",
                                                          "Failed to add property: " + camera);
                    }
                }
            }
            
            // Each time property is reused when present, or created with the value true.
            if(!SystemManager.getPropertyManager().propertyExists("device.prefs.automaticdatetime"))
            {
            	automaticDatetimeProp = new BooleanProperty(true);
            	SystemManager.getPropertyManager().addProperty(automaticDatetimeProp, "device.prefs.automaticdatetime", true);
            }
            else
            {
            	automaticDatetimeProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.automaticdatetime");
            }
            
            if(!SystemManager.getPropertyManager().propertyExists("device.prefs.automatictimezone"))
            {
            	automaticTimeZoneProp = new BooleanProperty(true);
            	SystemManager.getPropertyManager().addProperty(automaticTimeZoneProp, "device.prefs.automatictimezone", true);
            }
            else
            {
            	automaticTimeZoneProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.automatictimezone");
            }

            if(!SystemManager.getPropertyManager().propertyExists("device.prefs.timeformat"))
            {
            	timeFormatProp = new BooleanProperty(true);
            	SystemManager.getPropertyManager().addProperty(timeFormatProp, "device.prefs.timeformat", false);
            }
            else
            {
            	timeFormatProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.timeformat");
            }

            // The settings mediator is initialized before the call filter properties are
            // preloaded.
            SettingsMediatorFactory.getMediator().initialize(); // pre build ui
            AllCallsFilterManager.getInstance().preloadProperties();

            // The reset subscription goes through a queued proxy, so statusChanged runs on this
            // application's queue; myAppUnload removes the proxy.
            resetService = (IReset)SystemManager.getService(IReset.class).getInterface(IReset.class);
            resetProxy = (IResetListener.Proxy) getQueueManager().createProxy(new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
            resetService.subscribe(resetProxy);
        }
        return result;
    }


    /**
     * Override to perform any app-specific setup.  This is an
     * abstract method for apps to implement.
     */
    protected boolean myAppLoad()
    {
        // onPreload runs here, and a failure returns false before any listener, XML type or
        // service is registered.
        if (!onPreload()) {
            if (TraceDefaults.checkLevel(Level.ERROR))
            {
                TraceDefaults.traceInterface.error(
                 getClass().getName(),
                 "?",
                 "myAppLoad  onPreload error ");
            }
            return false;
        }

        new PreferencesFeatureSets();

        try
        {
            // If any lookup or addListener call throws, the remaining property listeners are not
            // added and only a WARN trace is left; XML registration below still runs.
            secValidProp = SystemManager.getPropertyManager().getProperty("device.settings.network.secvalid");
            PropertyManagerServices theManager = SystemManager.getPropertyManager();

            propertyListener = (IPropertyListener.Proxy) getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
            theManager.addListener(propertyListener, "device.settings.network.secvalid");
            theManager.addListener(propertyListener, "device.settings.configprocessed");
            theManager.addListener(propertyListener,"device.settings.fullyregistered");

            // Handles a secvalid value that was already true before the listener existed.
            propertyChanged(secValidProp);
        }
        catch (PropertyException e)
        {
            if (TraceDefaults.checkLevel(Level.WARN))
            {
                TraceDefaults.traceInterface.warn(
                    getClass().getName(), "Preferences.myLoad",
                    e.toString());
            }
        }

        xmlProxy = (IXmlListener.Proxy) getQueueManager().createProxy(
            new IXmlListener.Dispatcher(theXmlListener), IXmlListener.FAMILY);

        // Each registration routes one XML document type through xmlProxy to theXmlListener; any
        // other type is not delivered here.
        new XmlRegistryEntry(xmlProxy, XmlSetBackgroundPreview.class);
        new XmlRegistryEntry(xmlProxy, XmlSetBackground.class);
        new XmlRegistryEntry(xmlProxy, XmlCancelBgPreview.class);
        new XmlRegistryEntry(xmlProxy, XmlSetRingTonePreview.class);
        new XmlRegistryEntry(xmlProxy, XmlSetRingTone.class);

        // The requestor is keyed by the same id that getApplicationId returns and that myAppUnload
        // disposes.
        myRequestor = XsiRequestor.getInstance("Cisco/UserPrefs");
        myRequestor.initialize(getQueueManager());

        tftpInterface =(ITftp)SystemManager.getService(ITftp.class).getInterface(ITftp.class);

        // Used by the TFTP callback to commit a downloaded wallpaper.
        desktopProp = (WallpaperProperty)SystemManager.getPropertyManager().getProperty("device.preferences.wallpaper");

        return true;
    }

    /**
     * Builds a new settings menu model on every call; the overview container and its view are
     * created only the first time, and later calls just swap in the new top component.
     */
    private void createTopModel()
    {
        prefsItem = new PhoneSettingModel();
        new SLComponentView(prefsItem, new SLMenuFullDisplay(""));

        if (theTaskContainer == null)
        {
            theTaskContainer = new OverviewModel(this, prefsItem);
            SLFullDisplay display = new SLFullDisplay("");
            overviewView = new OverviewView((OverviewModel)theTaskContainer, display);
            overviewModel = (OverviewModel) theTaskContainer;
            theTaskContainer.initialize();
        }
        else
        {
            ((OverviewModel)theTaskContainer).setTopComponent(prefsItem);
        }
    }

    /**
     * Called when the Preferences application is invoked.  It creates the top
     * model of the window hierarchy and raises the window.  If the window is
     * already open the window is closed.
     */
    protected void preferences()
    {
        // Toggles the window: closes it when in focus, builds and raises it when inactive, and
        // only raises it when active but unfocused.
        if (isInFocus())
        {
            requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
        }
        else
        {
            if (!isActive())
            {
                createTopModel();
                // Sets the top component again even right after createTopModel, so the overview
                // always shows the freshly built menu.
                overviewModel.setTopComponent(prefsItem);
                raise();
            }
            else
            {
                raise();
            }
        }
    }

    /**
     * Returns the application id of the Preferences Application
     *
     * @return String "Cisco/UserPrefs"
     */
    protected String getApplicationId()
    {
        return "Cisco/UserPrefs";
    }


    /**
     * Checks for unsaved changes according to the focused model: brightness or contrast alerts
     * check their property, and otherwise the menu tree and, for the call list, the selected
     * filter property are checked; theTaskContainer must already exist, which createTopModel
     * ensures.
     */
    public boolean isDataUnsaved()
    {
        if (theTaskContainer.theFocusModel instanceof BrightnessAlertModel)
        {
            BrightnessProperty bp =  (BrightnessProperty)SystemManager.getPropertyManager().getProperty("device.preferences.brightnessproperty");
            if(bp.hasChanged())
                return true;
        }
        else if (theTaskContainer.theFocusModel instanceof ContrastAlertModel)
        {
            ContrastProperty cp =  (ContrastProperty)SystemManager.getPropertyManager().getProperty("device.preferences.contrastproperty");
            if(cp.hasChanged())
                return true;
        }
        else
        {
            if (isModelModified(prefsItem))
            {
                return true;
            }

            if (theTaskContainer.theFocusModel instanceof AllCallsListModel)
            {
                // The filter index selects which filter property name to check, so only the filter
                // being edited counts.
                long index = ((AllCallsListModel)theTaskContainer.theFocusModel).getFilterIndex();

                AllCallsFilterProperty cp = (AllCallsFilterProperty) SystemManager.getPropertyManager().getProperty(AllCallsFilterProperty.getPropertyName(index));
                if (cp.hasChanged())
                {
                    return true;
                }
            }
        }
        
     	return false;
    }

    /**
     * Depth-first walk that returns true at the first edit menu the mediator reports modified; a
     * null model or one with no modified descendant yields false.
     */
    private boolean isModelModified(SLComponentModel model)
    {
        if (model != null)
        {
            for (Enumeration e = model.getChildren(); e.hasMoreElements();)
            {
                Object object = e.nextElement();

                if (object instanceof SLEditMenuModel)
                {
                    SLEditMenuModel editModel = (SLEditMenuModel) object;

                    if (SettingsMediatorFactory.getMediator().isModified(editModel.getName()))
                    {
                        return true;
                    }
                }

                // Nested menus are searched recursively, so edits at any depth make the whole tree
                // count as modified.
                if (object instanceof SLMenuModel)
                {
                    if (isModelModified((SLMenuModel) object))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }



    /**
     * Writes the static flag read by xmlPushed to choose between updating a preview and starting a
     * new fetch.
     */
    public static void setIsPreviewing(boolean isPrv)
    {
        isPreviewing = isPrv;
    }


    public static boolean getIsPreviewing()
    {
        return isPreviewing;
    }
    /**
     * Sends a preview cancel or update event to the background preview.
     */

    private void sendPreviewEvent(String previewEvent, Object theObject)
    {
		Object obj = null;

        // Reference comparison: only the PREVIEW_CANCEL constant sends the cancel feature, and any
        // other key sends theObject as the feature payload.
        if (previewEvent == Preferences.PREVIEW_CANCEL)
        {
            new ComponentFeature("", true, 0, Features.CANCEL);
        }
        else
        {
            new ComponentFeature("", true, 0, theObject);
        }
    }

    /**
     * Reverses the registrations made by onPreload and myAppLoad: property listeners, rings,
     * requestor, trace commands, and the reset, XML and property proxies.
     */
    protected void myAppUnload()
    {
        secValidProp.removeListener(this);
        secValidProp = null;

        PropertyManagerServices theManager = SystemManager.getPropertyManager();
        theManager.removeListener(propertyListener, "device.settings.network.secvalid");
        theManager.removeListener(propertyListener, "device.settings.configprocessed");
        theManager.removeListener(propertyListener,"device.settings.fullyregistered");
        // Rings are closed before the reference is dropped, and propertyChanged skips loading
        // while it is null.
        theRingListProperty.closeRings();
        theRingListProperty = null;

        // The listener is unsubscribed before the requestor is disposed and cleared.
        myRequestor.unsubscribe(httpLsnr);
        myRequestor.dispose("Cisco/UserPrefs");
        myRequestor = null;

        // turn off traces
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
        // The conditions match those used at registration in onPreload.
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.show_brightness);
        if (!DeviceOtherCapabilities.supportsColor())
        {
            TraceDefaults.traceManager.unregisterCmd(TraceDefaults.show_contrast);
        }
        if (DeviceOtherCapabilities.supportsNativeVideo())
        {
            TraceDefaults.traceManager.unregisterCmd(TraceDefaults.showBandwidth);
        }     

        // Clears the stored request so the first push after reloading is accepted.
        previousPendingElm = null;

		getQueueManager().removeProxy(resetProxy);
		resetProxy = null;
		resetService = null;
			
        getQueueManager().removeProxy(xmlProxy);
        xmlProxy = null;

        getQueueManager().removeProxy(propertyListener);
        propertyListener = null;
    }


    /**
     * Implementation of abstract methods in SLApplication.  Returns the name
     * of the resource bundle to be used by the Application Classloader.
     *
     * @return String resourceName = null.
     */
    protected String getResourceName()
    {
        return null; //no resources
    }


    /**
     * Called when the Preferences feature is invoked; opens or closes the
     * Preferences window.
     *
     * @param  Feature  the feature
     * @param  int  the FeatureId
     */
    protected void featureInvoked(Feature myFeature1,int FeatureId)
    {
        // Both arguments are ignored; every invocation toggles the window through preferences().
        preferences();
    }

    /**
    * Sets helpIds.
    *
    */
    protected void setHelpIds()
    {
        //do nothing
    }


    /**
    * Implementation of abstract method in SLApplication.  Retrive the
    * Dynamic Application Feature Bundle.
    *
    * @return Fearture Bundle
    */
    protected Object getDynamicFeatureBundle()
    {
       return null;
    }

	public int getBundleId()
	{
		return 0;
	}


    /**
     * notification that a property was added.
     *
     * @param theProp the property that was added
     */
    public void propertyAdded(Property theProp)
    {

    }


    /**
     * notification that a property was removed.
     *
     * @param theProp the property that was removed
     */
    public void propertyRemoved(Property theProp)
    {
    }


    /**
     * notification that a property has changed value.
     *
     * @param theProp the property that was changed
     */
    public void propertyChanged(Property theProp)
    {
        // Reacts to the three watched properties: secvalid and configprocessed act only when they
        // become true, while fullyregistered notifies the power manager in both states.
        if (theProp.getName().equals("device.settings.network.secvalid"))
        {
            if (((BooleanProperty)theProp).getValue())
            {
                // Rings load only while the ring list exists; after myAppUnload it is null and
                // only a notice is traced.
                if (theRingListProperty != null)
                {
                    if (TraceDefaults.checkLevel(Level.NOTICE))
                    {
                        TraceDefaults.traceInterface.notice(
                            getClass().getName(), "Preferences.propertyChanged",
                            "Loading the rings" +
                            " that were assigned to lines..");
                    }
                    theRingListProperty.loadRings();
                }
                else if (TraceDefaults.checkLevel(Level.NOTICE))
                {
                    TraceDefaults.traceInterface.notice(
                        getClass().getName(), "Preferences.propertyChanged",
                        "theRingListProperty does not exist..so not loading the rings");
                }
            }
        }else
        if (theProp.getName().equals("device.settings.configprocessed"))
        {
            if (((BooleanProperty)theProp).getValue())
            {
                BooleanProperty bgAccess = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.backgroundimageaccess");
                StringProperty fileProp =(StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.defaultwallpaperfile");
                // The default wallpaper is fetched only when background image access is off and a
                // non-empty file name is configured; retryCount is reset so this download gets its
                // own single retry.
                if((!bgAccess.getValue()) && (fileProp.getValue()!=null && fileProp.getValue().length()>0))
                {
                    retryCount=0;
                    makeRequest(Preferences.DIRECTORY+fileProp.getValue(), FileUtil.createScratchFileName());
                }
            }
        }
        else if (theProp.getName().equals("device.settings.fullyregistered"))
        {
            if (((BooleanProperty) theProp).getValue())
            {
                // Filter properties load when registration completes, and the power manager is
                // then notified with (1, 1); losing registration sends (1, 0).
                AllCallsFilterManager.getInstance().loadProperties();
                PowerManagerJni.pm_Notify_Setting(1,
                                                  1); 
            }
            else
            {
                PowerManagerJni.pm_Notify_Setting(1,
                                                  0);                
            }
        }
    }

    /**
     * Starts a TFTP download whose result, success or failure, arrives at tftpListener; it is used
     * for the first attempt and for the retry.
     */
    private void makeRequest(String srcFileName, String destFileName)
    {
        if (TraceDefaults.checkLevel(Level.NOTICE))
        {
            TraceDefaults.traceInterface.notice(
                getClass().getName(), "Preferences",
                "Preferences.makeRequest: srcFilename=" + srcFileName);
        }
        tftpInterface.tftpRequest(srcFileName, destFileName, tftpListener);
    }

   /**
    * Returns the feature built at construction with the localized application name.
    */
   protected SLApplicationFeature getApplicationFeature()
   {
      return feature;
   }
}
