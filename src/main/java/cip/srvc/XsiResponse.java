/*
 * Turns the result of an HTTP request for a service page into a displayable response and drives
 * what the component shows. An HTTP result arrives through httpRsp. It is sorted by status and
 * MIME code, then parsed into a typed XsiResponse subclass. processResponse(XsiResponse) then
 * either replaces the current response in place or opens the new one as a child component.
 * Display, list and notification helpers go through the component proxy set by initialize, so
 * initialize must run before any of them. Each response also keeps a refresh timer, a retry
 * multiplier and an inner Dialer that reserves the phone for dialing.
 */
package cip.srvc;

import cip.app.AppDataRepository;
import cip.app.AppUri;
import cip.app.ApplicationDataIF;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.app.KeypadKey;
import cip.app.ModeInfoIF;
import cip.app.SLApplicationManager;
import cip.callagent.CallFeaturesProperty;
import cip.callui.CallUi;
import cip.cfg.DeviceType;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.EditDialModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLTaskModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.DialerFeature;
import cip.go4.EditDialFeature;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.http.IHttpClientListener;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.prefs.LockScreenUI;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.push.XmlRegistry;
import cip.skin.ImageResource;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.InputManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.XmlUtil;
import cip.util.XsiUtils;
import cip.xml.XmlDocument;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import cip.xsi.XmlStatusFileObject;
import cip.xsi.XmlStatusObject;
import cip.xsi.XmlDirectoryObject;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlExecuteItemElement;
import cip.xsi.XmlExecuteObject;
import cip.xsi.XmlGraphicFileMenuObject;
import cip.xsi.XmlGraphicMenuObject;
import cip.xsi.XmlIconFileMenuObject;
import cip.xsi.XmlIconMenuObject;
import cip.xsi.XmlImageFileObject;
import cip.xsi.XmlImageObject;
import cip.xsi.XmlInputObject;
import cip.xsi.XmlMenuObject;
import cip.xsi.XmlSoftKeyElement;
import cip.xsi.XmlTextObject;
import cip.xsi.XsiConstants;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Processes an XSI XML response object.
 *
 * @see XsiRequestor
 * @see XsiTextResponse
 */
class XsiResponse implements ITimerListener, IHttpClientListener, XsiResponseIF
{
    private static final int ERROR_MESSAGE_TIMEOUT = 10000;
    /**
     * Size of the softkey array processSoftKeys builds on most models; a key whose position maps
     * outside the array is dropped with a warning. HE_MAX_SOFTKEY_COUNT is used instead on
     * matching models, meaning those whose model number contains the model string the code checks.
     */
    public static final int MAX_SOFTKEY_COUNT = 16;
    public static final int HE_MAX_SOFTKEY_COUNT = 18;
    /**
     * processTextResponse cuts a longer body to this many characters before XML-encoding it, so a
     * 5000-character body keeps characters 0 to 3999. Encoding may make the final text longer than
     * the limit.
     */
    public static final int MAX_DATA_SIZE = 4000; // max data size for text responses

    /**
     * Protected member data accessible by derived classes ONLY.
     */
    protected XmlDisplayableObject xsiDispObject = null;

    /**
     * Private member data
     */

    /**
     * The refresh timer.
     */
    private Timer refreshTimer;


    /**
     * The call back timer proxy.
     */
    private ITimerListener.Proxy timerProxy;

    /**
     * The interface to the component.
     */
    private XsiModel.ComponentProxy theComponentProxy;

    /**
     * The interface to a Xsi-requestor to make HTTP request.
     */
    private XsiRequestor xsiRequestor;

    /**
     * The reference to the HTTP client response. This should be set based on the
     * Xml object response ONLY.
     */
    protected MyHttpClientResponse httpResponse;

    /*
     * The auth url used for HTTP authentication requests.
     */
    private String authUrl;

    /**
     * Flag to indicate if there is a refresh of the current response.
     */
    private boolean isRefresh = false;

    /**
     * Needs refresh retry flag.
     */
    private boolean needsRefreshRetry = false;
    /**
     * Multiplier applied to the refresh time while refreshes keep failing. httpFailed starts it at
     * 1 on the first failure, doubles it to 2 and then 4, and holds it at 4 after that. A 200
     * response resets it to 1 and clears needsRefreshRetry.
     */
    private int needsRefreshRetries = 1;

    // HTTPS lock indicator property
    private BooleanProperty lockProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.https.httpslock");

    /**
     * Set only when the keypad lock property exists at construction, so it can stay null. Every
     * use checks for null first. dispose removes the listener from it and then nulls it.
     */
    private BooleanProperty lockStateProperty;

    /**
     * The dialer used by dial features.
     */
    private final Dialer theDialer = new Dialer();

    /**
     * To indicate whether active request is pushed request or not.
     */
    private boolean isPushedRequest = false;

    /**
     * Target fetched by activate when getResponseType() is 1. An ApplicationUri launches a
     * registered app, and a Url is requested over HTTP. Constructors that take no Uri use an empty
     * Url.
     */
    private final Uri uri;

    /**
     * To indicate if current response is one of replacement in a group.
     */
    boolean isReplacementChild = false;

    /**
     * Static, so one scratch file name is shared by all instances. It is created on the first
     * audio response, and each later audio response overwrites the same file.
     */
    private static String audioFile = "";

    private String characterEncoding;
    /**
     * httpFailed sets this false and httpRsp sets it true, so it records whether the last HTTP
     * outcome was a response or a failure.
     */
    protected boolean approveRsp = true;

    // -----------------------------------
    // Call Features related members
    // -----------------------------------
    protected CallFeaturesProperty callFeaturesEnabled;

    /**
     * Softkeys shown while a request runs. initialize puts Cancel in slot 0 and Exit in slot 1 and
     * leaves slot 2 empty. startThrobber installs them only when the proxy allows alternate
     * features.
     */
    private final Feature[] alternateFeatureSet = new Feature[3];
    /**
     * True only after startThrobber has put the alternate softkeys on the window. It lets
     * stopNotification clear them once, and never clear softkeys it did not set.
     */
    private boolean isAlternateSet = false;
    /**
     * Set by dialUri and by the Dialer callback. When it is null or empty, callComplete releases
     * the reservation and closes the application after a call.
     */
    private String externalAppId;

    // to indicate if current response needs to open or not
    private boolean needOpen = true;
    /**
     * When true, processResponse(XsiResponse) takes the replacement path even if the current page
     * is neither expired nor refreshing. displayErrorTextResponse resets it to false after it has
     * shown its error page.
     */
    protected boolean isGraphObjWithInvalidURL = false;
    /**
     * Most recent feature passed to featureInvoked. isEmptyUriUpdate reads it to tell whether a
     * failure followed an Update press made while the requestor had no URI.
     */
    private Feature lastFeature = null;

    /**
     * The model number is read once at construction. processSoftKeys uses it to choose the array
     * size and the position mapping. Other methods read the property again on each call.
     */
    Property theProperty = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
    String modelNumber = ((StringProperty) theProperty).getValue();

    /**
     * Registered on the call-features property in activate, and also on the keypad lock property
     * when that exists. deactivated and dispose remove it, and dispose also sets it to null.
     */
    protected IPropertyListener thePropertyListener = new IPropertyListener()
    {
        /** The property has changed. Do your thing. */
        public void propertyChanged(Property aProperty)
        {
            // On the checked device type, a keypad lock change redraws the softkeys. With a parsed
            // document, processResponse reruns prompt, title and softkeys, which shows only Unlock
            // while the keypad is locked. Without a document, only the Unlock softkey is tried.
            // Any other change, such as call features being switched, re-evaluates the enabled
            // state of the current softkeys.
            if (DeviceType.isHeracles() && aProperty.getName().equals("device.prefs.keaypad.lock.state"))
            {
                TraceDefaults.notice(XsiResponse.this.getClass().getName(), "PropertyChanged", "device.prefs.keaypad.lock.state changed to " + ((BooleanProperty) aProperty).getValue() +
                                     ", xsiDispObject is null?" + (xsiDispObject == null) + ", try to update softkey as per lock-state");
                if (xsiDispObject != null)
                {
                    processResponse();
                }
                else
                {
                    tryToShowUnLockSoftkey("propertyChanged");
                }
            }
            else
            {
                // getFeatures changes the enabled flags on the proxy's own feature array and
                // returns that array. Passing it back here makes the component show the new
                // states.
                setDynamicFeatures(getFeatures());
            }
        }

        /** The property has been removed. */
        public void propertyRemoved(Property aProperty)
        {
        }

        /** A new property has been added. */
        public void propertyAdded(Property aProperty)
        {
        }
    };

    /** Constructs the object. */
    XsiResponse(Uri uri)
    {
        // Builds a response with only a target. The requestor, HTTP result and document start
        // null, and initialize later supplies the requestor.
        this(uri, null, null, null);
    }

    /** Constructs the object. */
    XsiResponse()
    {
        this(new Url(""));
    }

    /** Constructs the object. */
    XsiResponse(XsiRequestor xsiRequestor, HttpClientResponse response, XmlDisplayableObject xsiDispObject)
    {
        // Used for documents that are already parsed. The target is an empty Url, and the response
        // type of the concrete class decides whether activate fetches or displays.
        this(new Url(""), xsiRequestor, response, xsiDispObject);
    }

    /** Constructs the object. */
    XsiResponse(Uri uri, XsiRequestor xsiRequestor, HttpClientResponse response, XmlDisplayableObject xsiDispObject)
    {
        this.xsiRequestor = xsiRequestor;
        // The HTTP result is always wrapped, even when it is null, so httpResponse is non-null
        // until dispose. Its accessors return defaults, such as an empty URL, when no result is
        // attached.
        this.httpResponse = new MyHttpClientResponse(response);
        this.xsiDispObject = xsiDispObject;
        this.uri = uri;

        // If a PropertyException is thrown, any of the two fields not yet assigned stays null. The
        // keypad lock property is looked up only after its existence is checked.
        try
        {
            // -----------------------------------
            // Call Features related members
            // -----------------------------------
            callFeaturesEnabled = (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
            if (Property.propertyExists("device.prefs.keaypad.lock.state"))
            {
                lockStateProperty = (BooleanProperty) Property.getProperty("device.prefs.keaypad.lock.state");
            }
        }
        catch (PropertyException pe)
        {
            // properties not available; leave them unset
        }
    }

    /**
     * Type 1 marks a response that still has to be fetched. activate uses this value to choose
     * between fetching the uri and displaying a document, and any other value makes it display.
     * getModeInfoItemsList treats type 8 as a text response.
     */
    public int getResponseType()
    {
        return 1;
    }

    String getCharacterEncoding()
    {
        // Uses the encoding declared by the parsed document, or ASCII when no document is
        // attached.
        if (xsiDispObject != null)
        {
            return xsiDispObject.getEncoding();
        }

        return "ASCII";
    }

    boolean isPushedRequest()
    {
        return isPushedRequest;
    }

    final boolean isRefresh()
    {
        return isRefresh;
    }

    private boolean isExpired()
    {
        // A response with no attached HTTP result counts as expired, which lets it be replaced
        // when the component allows expiration.
        return httpResponse.isExpired();
    }

    public void setAuthUrl(String url)
    {
        // Must be called before makeHttpAuthRequest, which reads this field to build its request.
        this.authUrl = url;
    }

    protected final void makeHttpAuthRequest()
    {
        this.makeHttpRequest(authUrl);
    }

    /**
     * Called by the requestor on failure, and by makeHttpRequest with code 19 when the connection
     * is not valid. Outside a refresh it shows an error page. For code 19 it skips the page in two
     * cases: a provisioning or service-URI request whose label is phrase 827, and an Update
     * pressed with no URI. During a refresh it shows nothing and reschedules the refresh instead.
     * With a refresh time of 30000, failures wait 30000, then 60000, then 120000 each time.
     */
    public void httpFailed(int errorCode)
    {
        approveRsp = false;
        // The request has ended, so the throbber stops and any alternate softkeys are removed
        // before an error page is built.
        stopNotification(5);

        if (errorCode == 5)
        {
            this.displayErrorTextResponse(PhraseTags.getPhraseText(3973));
            TraceDefaults.notice(getClass().getName(), "XsiResponse::httpFailed", "httpFailed: HTTP request cancelled...");
        }
        else if (errorCode == 19 && !isRefresh)
        {
            if (((!isExternalProvisionRequest() && !isCMEServiceUriRequest()) || !(getLabel().equals(PhraseTags.getPhraseText(827)))) && !isEmptyUriUpdate())
            {
                this.displayErrorTextResponse(PhraseTags.getPhraseText(3974));
            }
        }
        else if (!isRefresh)
        {
            this.displayErrorTextResponse(PhraseTags.getPhraseText(3974));
            TraceDefaults.notice(getClass().getName(), "XsiResponse::httpFailed", "httpFailed: Host not found...");
        }
        else
        {
            if (needsRefreshRetry == true)
            {
                TraceDefaults.notice(getClass().getName(), "XsiResponse::httpFailed", "httpFailed: Doubling retry...");
                // Caps the multiplier at 4: 1 becomes 2, 2 becomes 4, and 4 stays 4.
                if (needsRefreshRetries < 4)
                {
                    needsRefreshRetries *= 2;
                }
            }
            else
            {
                needsRefreshRetry = true;
                needsRefreshRetries = 1;
                TraceDefaults.notice(getClass().getName(), "XsiResponse::httpFailed", "httpFailed: Intializing retry...");
            }

            // Any scheduled refresh is cancelled before a new interval is set, so only one retry
            // is pending.
            if (refreshTimer != null)
            {
                refreshTimer.cancel();
            }

            TraceDefaults.notice(getClass().getName(), "XsiResponse::httpFailed", "httpFailed: needsRefreshRetry = " + needsRefreshRetry + "   needRefreshRetries = " + needsRefreshRetries);

            if (needsRefreshRetry == true)
            {
                // The interval is the page's refresh time multiplied by the retry multiplier. A
                // response with no attached HTTP result gives a refresh time of 0.
                long retryInterval = httpResponse.getRefreshTime() * needsRefreshRetries;
                refreshTimer.setInterval(retryInterval, 1);
            }
        }
    }

    private boolean isEmptyUriUpdate()
    {
        // Before any feature has been invoked there is nothing to compare, so the answer is false.
        if (lastFeature == null)
        {
            return false;
        }
        else if (lastFeature.getData() == Features.UPDATE && xsiRequestor.isUriEmpty())
        {
            return true;
        }

        return false;
    }

    public void httpRsp(HttpClientResponse response)
    {
        // Entry point for a completed HTTP exchange from the requestor. The response is marked
        // approved and then handled by status and MIME code.
        approveRsp = true;
        processResponse(response);
    }

    public void httpAuth(HttpClientResponse httpAuthReqInfo)
    {
        stopNotification(5);
        // Opens an authentication child titled with phrase 3968 for the request that needs
        // credentials. The throbber is stopped first. onProcessResponse then either opens the page
        // or only redraws softkeys, depending on needOpen.
        final HttpAuthenticationModel authModel = new HttpAuthenticationModel(httpAuthReqInfo, PhraseTags.getPhraseText(3968));
        final SLComponentView compView = new SLComponentView(authModel, new SLMenuFullDisplay(""));
        addChild(authModel);
        openChild(authModel.getName());
        onProcessResponse();
    }

    public void httpRefresh()
    {
    }

    public void httpPending()
    {
        // Called when a request is turned away because another is pending. Clearing isRefresh
        // means a refresh that was never sent does not leave the flag set for the next result or
        // failure.
        if (isRefresh)
        {
            isRefresh = false;
        }
    }

    void processMIDletResponse(HttpClientResponse response)
    {
        // Launches the application registered for the URL the response came from.
        processMIDletResponse(new Url(response.getUrl()), response.getResponseFileName());
    }

    void processMIDletResponse(Uri uri)
    {
        processMIDletResponse(uri, null);
    }

    private void processMIDletResponse(Uri uri, String responseFileName)
    {
        // Looks the URI up in the app repository and launches the app with argument 1. A URI with
        // no registered app shows phrase 993 as an error page.
        ApplicationDataIF app = AppDataRepository.getInternalAppFromUrl(uri.getUri());
        if (app != null)
        {
            app.launchApp(1);
        }
        else
        {
            //Not a registered application in AppDataRepository
            TraceDefaults.notice(getClass().getName(), "XsiResponse::processMidletResponse", "MIDlets not supported on this phone model");

            this.displayErrorTextResponse(PhraseTags.getPhraseText(993));
        }
    }

    void processResponse(HttpClientResponse response)
    {
        // Handles a completed exchange in three steps: status check, HTTPS lock update and MIME
        // dispatch. A non-200 status returns early with an error page only when the component
        // displays errors. Otherwise a non-200 body still goes through MIME dispatch. A 200 clears
        // any retry state, so the next refresh failure starts again at a multiplier of 1.
        if (response.getResultType() != 200)
        {
            //stop the notification because there is at least some response
            stopNotification(5);


            if (displayErrors())
            {
                // 404 has its own phrase. Any other status, for example 500, is rendered through
                // the HTTP error phrase for that code.
                if (response.getResultType() == 404)
                {
                    this.displayErrorTextResponse(PhraseTags.getPhraseText(671));
                }
                else
                {
                    this.displayErrorTextResponse(PhraseTags.HTTPErrord.toString(response.getResultType()));
                }

                return;
            }
        }
        else //200 received
        {
            if (needsRefreshRetry == true)
            {
                needsRefreshRetry = false;
                needsRefreshRetries = 1;
                TraceDefaults.notice(getClass().getName(), "XsiResponse::processResponse", "processResponse: Turning off refresh retry...");
            }
        }

        {
            // The lock indicator follows the scheme of the URL that answered. An https URL sets
            // it, anything else clears it, and the value is then committed.
            String httpReqUrl = response.getUrl();
            if (httpReqUrl.startsWith("https:"))
            {
                lockProperty.setValue(true);
            }
            else
            {
                lockProperty.setValue(false);
            }

            lockProperty.commit();
        }

        switch (response.getMime())
        {
            // MIME code 12 is parsed as an XML object and a resulting response is shown. If there
            // is none, no request is pending, needOpen is false and the current response has no
            // document, the component is asked to remove itself.
            case 12:
                XsiResponse newXsiResponse = processXmlResponse(response);
                if (newXsiResponse != null)
                {
                    processResponse(newXsiResponse);
                    onProcessResponse();
                }
                else if (!isRequestPending() && needOpen == false && getCurrentXsiResponse().xsiDispObject == null)
                {
                    //stop throbber since processXmlResponse return null result or exception
                    theComponentProxy.sendRemoveMeEvent();
                }
                break;

            // Codes 44 and 46 launch a registered application and return at once, skipping the
            // shared handling below.
            case 44:
            case 46:
                processMIDletResponse(response);
                return;

            // Code 45 copies the body to the shared scratch file and plays it, then stops the
            // throbber.
            case 45:
                String responseFileName = response.getResponseFileName();
                processAudioResponse(responseFileName);
                stopNotification(5);
                break;

            case 0:
            case 5:
                //Check if it is a plain text
                //If not, send "Not supported" message
                XsiResponse newXsiTextResponse = processTextResponse(response);
                // A non-null result has already been shown by processTextResponse, so only
                // onProcessResponse remains. Null means the file was missing or the wrapped text
                // failed to parse.
                if (newXsiTextResponse != null)
                {
                    onProcessResponse();
                }
                else //Not a plain text or there is no data file
                {
                    //stop throbber and display error message
                    stopNotification(5);
                    this.displayErrorTextResponse(PhraseTags.getPhraseText(3975));

                }
                break;

            // Any other MIME code shows phrase 3970 followed by the numeric code.
            default:
                stopNotification(5);
                this.displayErrorTextResponse(PhraseTags.getPhraseText(3970) + " " + response.getMime());
                break;
        }
    }

    public final void processAudioResponse(String responseFileName)
    {
        // Copies the audio body into one scratch file, named once with a .raw suffix and shared by
        // all instances. The URI registry is then asked to play it by its actual path. A copy
        // failure prints the stack trace and skips playback, because the play call is inside the
        // same try.
        if (audioFile.equals(""))
        {
            audioFile = FileUtil.createScratchFileName() + ".raw";
        }

        try
        {
            FileUtil.fileCopy(responseFileName, audioFile);
            UriRegistry.executeUri("PlayInternal:" + FileSystem.getActualPath(audioFile));
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
    }

    final XsiResponse processTextResponse(HttpClientResponse response)
    {
        // Wraps a plain-text body in a minimal text-object XML document so it is shown like any
        // other page. A 404 result replaces the body with the HTTP error phrase. Otherwise the
        // first MAX_DATA_SIZE characters are kept and XML-encoded before they go into the Text
        // element. The parsed object becomes an XsiTextResponse, which is shown through
        // processResponse(XsiResponse) before being returned. A parse error or a missing file
        // returns null.
        StringBuffer responseData = new StringBuffer(0);
        XsiResponse newXsiResponse = null;
        try
        {
            // Reads the whole response file into the buffer, using the encoding reported by the
            // response.
            FileUtil.fileCopy(response.getResponseFileName(), responseData, response.getEncoding());

            String data = null;
            if (response.getResultType() == 404)
            {
                data = PhraseTags.HTTPErrord.toString(404);
            }
            else
            {
                if (responseData.length() < MAX_DATA_SIZE)
                {
                    data = responseData.toString();
                }
                else
                {
                    data = responseData.substring(0, MAX_DATA_SIZE);
                }
            }
            String escData = XmlUtil.encode(data);
            StringBuffer strBuffer = new StringBuffer();
            strBuffer.append("<CiscoIPPhoneText>\r\n");
            strBuffer.append("<Title></Title>");
            strBuffer.append("<Prompt></Prompt>");
            strBuffer.append("<Text>" + escData);
            strBuffer.append("</Text>\r\n");
            strBuffer.append("</CiscoIPPhoneText>\r\n");

            TraceDefaults.info(getClass().getName(), "?", "string=" + strBuffer.toString());
            XmlParser xsiParser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);

            try
            {
                XmlDocument xmlDocument = xsiParser.parseString(strBuffer.toString(), true, response.getEncoding());
                // The class check guards the cast. A parse that does not produce a text object
                // leaves the result null, and the caller then shows an error.
                if (xmlDocument != null && xmlDocument.getClass() == XmlTextObject.class)
                {
                    XmlTextObject xmlGraphDoc = (XmlTextObject) xmlDocument;
                    newXsiResponse = new XsiTextResponse(xsiRequestor, response, xmlGraphDoc);
                    processResponse(newXsiResponse);
                }
            }
            catch (XmlParserException xpe)
            {
                newXsiResponse = null;
                TraceDefaults.error(getClass().getName(), "XsiResponse::processResponse", "Error Parsing Received Data file");
            }
        }
        catch (FileNotFoundException fe)
        {
            newXsiResponse = null;
            TraceDefaults.debug(getClass().getName(), "?", fe.getMessage());
            //if file is not found it is not possible to process the data
        }
        return newXsiResponse;
    }

    final void processResponse(XsiResponse newXsiResponse)
    {
        //Stop notification on response
        stopNotification(5);

        XsiResponse oldXsiResponse = getCurrentXsiResponse();

        XmlDisplayableObject newXsiDocument = newXsiResponse.xsiDispObject;
        XmlDisplayableObject oldXsiDocument = oldXsiResponse.xsiDispObject;

        // App ids and focus-gained handlers default to empty strings, so the comparisons below
        // still work when either response has no document.
        String theCurrentRespAppId = "";
        String theCurrentRespFocusGainedHandler = "";
        String theNewRespAppId = "";
        String theNewRespFocusGainedHandler = "";
        if (oldXsiDocument != null)
        {
            theCurrentRespAppId = oldXsiDocument.getAppId();
            theCurrentRespFocusGainedHandler = oldXsiDocument.getOnAppFocusGained();
        }

        if (newXsiDocument != null)
        {
            theNewRespAppId = newXsiDocument.getAppId();
            theNewRespFocusGainedHandler = newXsiDocument.getOnAppFocusGained();
        }

        TraceDefaults.debug(getClass().getName(), "?", "\n newXsiResponse.isExpired()=" + newXsiResponse.isExpired()
                            + "\n allowReplacement()=" + allowReplacement() + "\n getCurrentXsiResponse().isExpired()=" + getCurrentXsiResponse().isExpired()
                            + "\n expirationIsAllowed()=" + expirationIsAllowed() + "\n getCurrentXsiResponse().isRefresh()=" + getCurrentXsiResponse().isRefresh()
                            + "\n httpResponse.haveResponse()=" + httpResponse.haveResponse() + "\n isGraphObjWithInvalidURL=" + isGraphObjWithInvalidURL
                            + "\n allowReplacement()=" + allowReplacement() + "\n theNewRespAppId=" + theNewRespAppId + "\n theNewRespFocusGainedHandler=" + theNewRespFocusGainedHandler
                            + "\n theCurrentRespAppId=" + theCurrentRespAppId + "\n theCurrentRespFocusGainedHandler=" + theCurrentRespFocusGainedHandler
                            + "\n getApplicationProxy().getExternalAppId()=" + getApplicationProxy().getExternalAppId() + "\n");

        if (
            allowReplacement()
            && (
                (
                    //  Replacement based on an expiration only
                    getCurrentXsiResponse().isExpired()
                    && expirationIsAllowed())
                //or during a refresh
                || getCurrentXsiResponse().isRefresh()
                || !httpResponse.haveResponse()
                || isGraphObjWithInvalidURL
            )
        )
        {
            TraceDefaults.debug(getClass().getName(), "?", "==! XsiResponse.replaceOldResponse");
            // A response type the component does not accept is dropped, and the screen stays as it
            // was.
            if (!isValidResponseType(newXsiResponse.getResponseType()))
            {
                TraceDefaults.debug(getClass().getName(), "?", "isValidResponseType flase");
                return;
            }

            // When both responses carry the same non-empty app id, the component is told the old
            // page is being replaced before any state changes.
            if (theCurrentRespAppId.equals(theNewRespAppId) && !theCurrentRespAppId.equals("") && !theNewRespAppId.equals(""))
            {
                TraceDefaults.debug(getClass().getName(), "?", "expire response, oldReplacementHandler");
                theComponentProxy.oldReplacementHandler();
            }

            //Replace with the new XsiResponse
            if (getApplicationProxy().isExternalAppIdSet())
            {
                // When an external app id is already set, a document for a different app is
                // launched in that app instead of replacing this page, and the raw HTTP result is
                // attached to it first. When no external app id is set, the new app id becomes the
                // external app id.
                if (!getApplicationProxy().getExternalAppId().equals(theNewRespAppId))
                {
                    newXsiDocument.setHttpResponse(newXsiResponse.httpResponse.httpResponse);
                    ((SLApplicationManager) SystemManager.getApplicationManager()).appLaunchRequest(theNewRespAppId, 1, newXsiDocument);
                    needOpen = false;
                    TraceDefaults.debug(getClass().getName(), "?", "expire reponse, needOpen=" + needOpen);
                    return;
                }
            }
            else
            {
                getApplicationProxy().setExternalAppId(theNewRespAppId);
            }

            TraceDefaults.debug(getClass().getName(), "?", "expire response, dispose current response");
            // The old response cancels its timer and releases its listeners, dialer and document
            // before the new one is installed, so nothing from it keeps firing.
            getCurrentXsiResponse().dispose();

            TraceDefaults.debug(getClass().getName(), "?", "to set new xsi response with xsiDispObject==null?" + (this.xsiDispObject == null));
            // Order matters. The new response becomes current first. initialize then gives it the
            // proxy, requestor and timer, and only after that does activate register listeners and
            // fetch or display.
            setCurrentXsiResponse(newXsiResponse);

            newXsiResponse.initialize(theComponentProxy);
            newXsiResponse.activate();


            // needKeypadEvents is true exactly when the new response has a parsed document.
            if (newXsiResponse.needKeypadEvents())
            {
                theComponentProxy.startKeyEvents();
            }

            newXsiResponse.setIsReplacementChild(true);

            // For the same app id, a changed focus-gained handler is reported to the component
            // after the swap.
            if (theCurrentRespAppId.equals(theNewRespAppId) && !theCurrentRespAppId.equals("") && !theNewRespAppId.equals(""))
            {
                if (!theNewRespFocusGainedHandler.equals(theCurrentRespFocusGainedHandler))
                {
                    TraceDefaults.debug(getClass().getName(), "?", "expire response, newReplacementHandler");
                    theComponentProxy.newReplacementHandler();
                }
            }

            // The replacement opens only while the application has focus. Otherwise it stays
            // installed as the current response without being opened.
            if (getApplicationProxy().isAppInFocus() == true)
            {
                openMe();
            }
        }
        else // Normal parent-child relationship
        {
            // A different app id sends the document to the application manager instead of opening
            // a child, and clears needOpen so the next result only redraws softkeys.
            if (!getApplicationProxy().getExternalAppId().equals(theNewRespAppId))
            {
                newXsiDocument.setHttpResponse(newXsiResponse.httpResponse.httpResponse);
                ((SLApplicationManager) SystemManager.getApplicationManager()).appLaunchRequest(theNewRespAppId, 1, newXsiDocument);
                needOpen = false;
                TraceDefaults.debug(getClass().getName(), "?", "not expire response, needOpen=" + needOpen);
                return;
            }

            // Create a new incarnation of the component model
            TraceDefaults.debug(getClass().getName(), "?", "not expire response, add it at child");
            XsiModel componentModel = new XsiModel(newXsiResponse);
            // The child takes this component's label, which processTitle uses when the document
            // has no title. The factory builds the full display from the new response, the model
            // and the application proxy.
            componentModel.setLabel(getLabel());
            SLFullDisplay compFullDisplay = FullDisplayFactory.createFullDisplay(newXsiResponse, componentModel, getApplicationProxy());
            SLComponentView compView = new SLComponentView(componentModel, compFullDisplay);
            addChild(componentModel);
            // openChild stops this page's refresh timer and pauses its dialer before the child
            // takes focus.
            openChild(componentModel.getName());
        }
    }

    /**
     * Parse the response file and build the matching response.
     */
    final XsiResponse processXmlResponse(HttpClientResponse response)
    {
        // Parses the response file with a parser built for the supported object types, then hands
        // the document to the overload that maps it to a response. The stream is closed after a
        // successful parse and also on a parse error. A parse error shows phrase 3975 and returns
        // null. A missing file returns null without an error page.
        FileInputStream xmlInputFile = null;

        try
        {
            XmlDocument xmlDocument = null;
            XmlParser xsiParser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);

            String responseFileName = response.getResponseFileName();

            XsiUtils.logResponse(response, "XsiResponse.processXmlResponse");
            xmlInputFile = new FileInputStream(FileSystem.getActualPath(responseFileName));

            if (xmlInputFile != null)
            {
                xmlDocument = xsiParser.parse(xmlInputFile, true);
                closestream(xmlInputFile);
            }
            return (processXmlResponse(response, xmlDocument));
        }
        catch (XmlParserException xpe)
        {
            TraceDefaults.debug(getClass().getName(), "?", xpe.getMessage());
            closestream(xmlInputFile);
            stopNotification(5);
            this.displayErrorTextResponse(PhraseTags.getPhraseText(3975));
            needOpen = true;
            return null;
        }
        catch (FileNotFoundException fe)
        {
            TraceDefaults.debug(getClass().getName(), "?", fe.getMessage());
            //if file is not found it is not possible to process the xml
            return null;
        }
    }

    private void closestream(InputStream xmlInputFile)
    {
        // A close failure is only logged at critical level, and the caller carries on.
        try
        {
            xmlInputFile.close();
        }
        catch (IOException ioException)
        {
            TraceDefaults.crit(getClass().getName(), "XsiResponse::closeStream", "Xml Response File Close exception!");
        }
    }

    final XsiResponse processXmlResponse(XmlDocument xmlDocument)
    {
        // Maps a document that arrived without a new HTTP exchange, using the HTTP result stored
        // inside it. The cast requires a displayable object.
        return (processXmlResponse(((XmlDisplayableObject) xmlDocument).getHttpResponse(), xmlDocument));
    }

    final XsiResponse processXmlResponse(HttpClientResponse response, XmlDocument xmlDocument)
    {
        // Maps a parsed document to the response subclass for its exact class. Classes are
        // compared with ==, so subclasses of the XML types do not match. A null or unsupported
        // document shows an error page and sets needOpen, so the next result opens normally.
        // Execute objects run their URIs, while status objects and unknown types go to the XML
        // registry. Both return null because nothing new is shown.
        XsiResponse newXsiResponse = null;
        if (xmlDocument == null)
        {
            // Unable to fetch
            stopNotification(5);
            this.displayErrorTextResponse(PhraseTags.getPhraseText(3975));
            needOpen = true;
            return null;
        } // if xmlDocument

        final Class xmlDocumentClazz = xmlDocument.getClass();
        Object objParam = null;

        // Check if the XML type is currently supported
        if (!XsiCapabilities.isSupportedXml(xmlDocumentClazz))
        {
            // Unable to fetch
            stopNotification(5);
            this.displayErrorTextResponse(PhraseTags.XMLErrord.toString(5));
            needOpen = true;
            return null;
        } // if (!XsiCapabilities.isSupportedXml(xmlDocumentClazz))

        // --------------------------------------------------
        if (xmlDocumentClazz == XmlDirectoryObject.class)
        // --------------------------------------------------
        {
            newXsiResponse = new XsiDirectoryResponse(xsiRequestor, response, (XmlDisplayableObject) xmlDocument);
        }
        // ------------------------------------------------
        else if (xmlDocumentClazz == XmlExecuteObject.class)
        // ------------------------------------------------
        {
            // Execute each URI of the execute object
            XmlExecuteItemElement[] xsiPriorityURLItems = ((XmlExecuteObject) xmlDocument).getExecuteItems();
            int xsiPriorityURLItemsLength = xsiPriorityURLItems.length;

            // Each item's URL must first pass the external-use check. Macros and Notify URIs are
            // refused. App URIs are parsed and only logged when they lack an external app id, and
            // they are not executed here. http and https URLs are fetched, and anything else is
            // executed directly.
            for (int uriIndex = 0; uriIndex < xsiPriorityURLItemsLength; uriIndex++)
            {
                xsiPriorityURLItems[uriIndex].getPriority();
                String xsiExecuteURI = xsiPriorityURLItems[uriIndex].getUrl();
                if (!UriRegistry.allowExternal(xsiExecuteURI))
                {
                    TraceDefaults.info(getClass().getName(), "XsiResponse::processXmlResponse", "External not allowed " + xsiExecuteURI);
                    continue;
                }

                boolean isMacro = XsiMacro.isMacro(xsiExecuteURI);
                if (isMacro)
                {
                    // macros are not allowed in execute objects
                    TraceDefaults.warn(getClass().getName(), "XsiResponse::processXmlResponse", "Macro:(" + xsiExecuteURI + ")not allowed in " + "execute objects" + ")" + "\n");
                }
                else if (xsiExecuteURI.startsWith("Notify:"))
                {
                    TraceDefaults.warn(getClass().getName(), "XsiResponse::processXmlResponse", "NotifyUri:(" + xsiExecuteURI + ")not allowed in " + "execute objects" + ")" + "\n");
                }
                else if (xsiExecuteURI.startsWith("App:"))
                {
                    AppUri execUrl = new AppUri(xsiExecuteURI);
                    if (execUrl.parseUri())
                    {
                        //No external App id is specifed
                        if (execUrl.getExternalAppId().equals(""))
                        {
                            TraceDefaults.warn(getClass().getName(), "XsiResponse::processXmlResponse", "AppUri:(" + xsiExecuteURI + ") with no externalAppId is not allowed in " + "execute objects" + ")" + "\n");
                        }
                    }
                }
                else
                if (xsiExecuteURI.startsWith("http:") || xsiExecuteURI.startsWith("https:"))
                {
                    // makeHttpRequest ignores a request while another is pending, so a later http
                    // item may be dropped while an earlier one is still running.
                    this.makeHttpRequest(xsiExecuteURI);
                }
                else
                {
                    UriRegistry.executeUri(xsiExecuteURI);
                    // Executing a URI directly clears needOpen, so the next result only redraws
                    // softkeys instead of opening a page.
                    needOpen = false;
                }
            }
            // The execute object itself shows nothing, so the throbber stops and null is returned.
            stopNotification(5);
            return null;
        }
        // ------------------------------------------------
        else if (xmlDocumentClazz == XmlGraphicMenuObject.class)
        // ------------------------------------------------
        {
            newXsiResponse = new XsiGraphicMenuResponse(xsiRequestor, response, (XmlDisplayableObject) xmlDocument);
        }
        // ------------------------------------------------
        else if (xmlDocumentClazz == XmlGraphicFileMenuObject.class)
        // ------------------------------------------------
        {
            newXsiResponse = new XsiGraphicFileMenuResponse(xsiRequestor, response, (XmlDisplayableObject) xmlDocument);
        }
        // ------------------------------------------------
        else if (xmlDocumentClazz == XmlIconMenuObject.class)
        // ------------------------------------------------
        {
            newXsiResponse = new XsiIconMenuResponse(xsiRequestor, response, (XmlDisplayableObject) xmlDocument);
        }
        // ------------------------------------------------
        else if (xmlDocumentClazz == XmlIconFileMenuObject.class)
        // ------------------------------------------------
        {
            newXsiResponse = new XsiIconFileMenuResponse(xsiRequestor, response, (XmlDisplayableObject) xmlDocument);
        }
        // ------------------------------------------------
        else if (xmlDocumentClazz == XmlMenuObject.class)
        // ------------------------------------------------
        {
            newXsiResponse = new XsiMenuResponse(xsiRequestor, response, (XmlDisplayableObject) xmlDocument);
        }
        // ------------------------------------------------
        else if (xmlDocumentClazz == XmlImageObject.class)
        // ------------------------------------------------
        {
            newXsiResponse = new XsiGraphicResponse(xsiRequestor, response, (XmlDisplayableObject) xmlDocument);
        }
        // ------------------------------------------------
        else if (xmlDocumentClazz == XmlImageFileObject.class)
        // ------------------------------------------------
        {
            newXsiResponse = new XsiGraphicFileResponse(xsiRequestor, response, (XmlDisplayableObject) xmlDocument);
        }
        // ------------------------------------------------
        else if (xmlDocumentClazz == XmlInputObject.class)
        // ------------------------------------------------
        {
            newXsiResponse = new XsiInputResponse(xsiRequestor, response, (XmlDisplayableObject) xmlDocument);
        }
        // ------------------------------------------------
        else if (xmlDocumentClazz == XmlTextObject.class)
        {
            newXsiResponse = new XsiTextResponse(xsiRequestor, response, (XmlDisplayableObject) xmlDocument);
        }
        // ------------------------------------------------
        // Response need to be processed by some other module
        // ------------------------------------------------
        else if (xmlDocumentClazz == XmlStatusObject.class)
        {
            // Status objects are handed to the XML registry, and nothing is shown by this
            // response.
            XmlRegistry.executeXml(xmlDocument);
            stopNotification(5);
            return null;
        }
        else if (xmlDocumentClazz == XmlStatusFileObject.class)
        {
            XmlRegistry.executeXml(xmlDocument);
            stopNotification(5);
            return null;
        }
        else
        {
            // Make it default
            XmlRegistry.executeXml(xmlDocument);
            stopNotification(5);
            return null;
        }

        return newXsiResponse;
    }

    // Common structure for all derived Xsi response classes, to prevent
    // duplication of this code in all derived classes
    void processResponse()
    {
        // Redraws prompt, title and softkeys from the parsed document, and does nothing without
        // one. The prompt is skipped while a request is pending. The softkeys become a single
        // Unlock key while the keypad is locked.
        if (xsiDispObject != null)
        {
            setPrompt(xsiDispObject.getPrompt()); // sets prompt
            processTitle(xsiDispObject.getTitle()); // sets title
            processSoftKeys(xsiDispObject.getSoftKeys());
        }
    }

    final void activate()
    {
        // Starts a response once it is current and initialized. It registers the property listener
        // and subscribes to the requestor. Then it either fetches the target, for type 1, or
        // displays the parsed document.
        callFeaturesEnabled.addListener(thePropertyListener);
        if (lockStateProperty != null)
        {
            lockStateProperty.addListener(thePropertyListener);
        }

        xsiRequestor.subscribe(this);

        if (getResponseType() == 1)
        {
            // An ApplicationUri launches a registered app and a Url goes through makeHttpRequest.
            // Any other kind of Uri does nothing.
            if (uri instanceof ApplicationUri)
            {
                processMIDletResponse(uri);
            }
            else if (uri instanceof Url)
            {
                this.makeHttpRequest((Url) uri);
            }
        }
        else
        {
            processResponse();
        }
    }

    final void activate(XmlDocument doc)
    {
        // Shows a document delivered without a request from this response. The document is mapped
        // to a response, the lock indicator is set from this response's stored URL, and the new
        // response then replaces this page or opens as a child, as in the HTTP path.
        XsiResponse actualXsiResponse = null;

        actualXsiResponse = processXmlResponse(doc);
        if (actualXsiResponse != null)
        {
            updateLockPropByUri();
            processResponse(actualXsiResponse);
            onProcessResponse();
        }
    }

    void deactivated()
    {
        // Called when the page loses focus. It removes the listeners, releases the phone
        // reservation and stops key events when a document is present. The refresh timer is left
        // untouched here.
        callFeaturesEnabled.removeListener(thePropertyListener);

        if (lockStateProperty != null)
        {
            lockStateProperty.removeListener(thePropertyListener);
        }
        theDialer.dispose();
        if (needKeypadEvents())
        {
            theComponentProxy.stopKeyEvents();
        }
    }

    void activated()
    {
        // Do not start timer if a refresh is still pending
        if (isRequestPending() == false)
        {
            //Update the lock indicator by the protocol used for the current page.
            updateLockPropByUri();
            startRefreshTimer();
        }

        theDialer.initialize();
        if (needKeypadEvents())
        {
            theComponentProxy.startKeyEvents();
        }
    }

    //-------------------------------------------------------------
    // Update the HTTPS lock property from the protocol of the
    // current response URL.
    //-------------------------------------------------------------
    private void updateLockPropByUri()
    {
        // Unlike processResponse(HttpClientResponse), this reads this page's own stored result.
        // With no result attached the URL is empty, which clears the lock.
        if (httpResponse != null)
        {
            if (httpResponse.getUrl().startsWith("https:"))
            {
                lockProperty.setValue(true);
            }
            else
            {
                lockProperty.setValue(false);
            }

            lockProperty.commit();
        }
    }

    private final boolean needKeypadEvents()
    {
        // Key events are wanted exactly when a parsed document is attached. After dispose nulls
        // the document, this returns false.
        if (xsiDispObject == null)
        {
            return false;
        }
        return true;
    }

    void register()
    {
        // The dialer registers its reservation only when one exists.
        theDialer.register();
    }

    /**
     * This function MUST be called after creating an instance of this component.
     * It handles all the connections and sets up the class.
     */
    final void initialize(XsiModel.ComponentProxy theComponentProxy)
    {
        this.theComponentProxy = theComponentProxy;
        // The requestor is looked up by the module name, replacing any requestor passed to the
        // constructor.
        this.xsiRequestor = XsiRequestor.getInstance(getApplicationProxy().getModuleName());

        //XsiResponse is now subscribed to the Xsi-requestor.
        xsiRequestor.subscribe(this);

        // This timer call back proxy fires events into the timer interface.
        this.timerProxy = (ITimerListener.Proxy)
                          subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(this));

        // The timer delivers its events through timerProxy back to timerFired. It gets an interval
        // only from startRefreshTimer or from httpFailed during a refresh.
        this.refreshTimer = new Timer(timerProxy, "XsiResponse");// name is for debug

        // The subclass hook runs after the proxy, requestor and timer exist, so overrides can use
        // them.
        initialize();

        // setup alternate softkeys
        alternateFeatureSet[0] = Features.createApplicationFeature(Features.CANCEL);
        alternateFeatureSet[1] = Features.createApplicationFeature(Features.EXIT);
        alternateFeatureSet[2] = null;
    }

    /**
     * Empty hook called at the end of initialize(ComponentProxy).
     */
    void initialize()
    {
    }

    void dispose()
    {
        // Releases everything this response holds once it is replaced or removed. The proxy is
        // still set here, so stopNotification and unsubscribe can still reach the component. After
        // the fields are nulled, methods that use the requestor, timer, listener or document must
        // not be called on this response.
        TraceDefaults.debug(getClass().getName(), "dispose", "to set xsiDispObject to be null");
        stopNotification(5);

        xsiRequestor.unsubscribe(this);
        refreshTimer.cancel();
        //Unsubscribe from timer messages
        unsubscribe(timerProxy);

        callFeaturesEnabled.removeListener(thePropertyListener);

        if (lockStateProperty != null)
        {
            // Remove the listener so that no property change is delivered
            // after xsiDispObject has been released.
            lockStateProperty.removeListener(thePropertyListener);
            lockStateProperty = null;
        }

        theDialer.dispose();

        // Release the Xml document and response so the memory is reclaimed
        httpResponse = null;
        xsiDispObject = null;

        refreshTimer = null;
        callFeaturesEnabled = null;
        thePropertyListener = null;
    }

    /**
     * The feature has been invoked.  Do something with <u>this</u> feature.
     */
    void featureInvoked(Feature entryFeat, int softkeyListType)
    {
        // Dispatches a pressed softkey. A dial feature acts only when call features are enabled.
        // It sends digits first if flagged, else dials an explicit line, else an explicit DN, else
        // a dial URI. Edit-dial opens an edit child. Built-in data values cancel, close, refresh
        // or unlock. An XML softkey runs its macro URIs in order, and anything else is deferred to
        // the component.
        this.lastFeature = entryFeat;

        if (entryFeat.getClass() == DialerFeature.class && callFeaturesEnabled.getValue())
        {
            DialerFeature.DialerFeatureData data = (DialerFeature.DialerFeatureData) entryFeat.getData();
            // The dial string is set first because setDialString creates the phone reservation
            // that the dial calls below work through.
            setDialString(data.dialNumber);

            if (data.sendDigitsUri)
            {
                sendDigitsUri(data.dialNumber, data.externalAppId, data.audibleFeedback);
                // The flag is cleared on the feature's data object, so the next press of the same
                // feature dials normally.
                data.sendDigitsUri = false;
            }
            else if (data.lineInstance != 0)
            {
                dial(data.lineInstance);
            }
            else if (!data.dn.equals(""))
            {
                dial(data.dn);
            }
            else
            {
                dialUri(data.externalAppId, data.useExternalAppUI, data.audibleFeedback);
            }
        }
        else if (entryFeat.getClass() == EditDialFeature.class)
        {
            // Opens an edit-dial child prefilled with the feature's string. Its cancel feature
            // uses phrase 3996 as both label and title.
            String title = PhraseTags.getPhraseText(3996);
            ComponentFeature cancelFeature = new ComponentFeature(PhraseTags.getPhraseText(3996), true,
                    1, null);

            cancelFeature.setTitle(title);

            String dialStr = (String) entryFeat.getData();
            EditDialModel editDialModel = new EditDialModel(cancelFeature, dialStr, true);
            SLFullDisplay fullDisplay = new SLFullDisplay("");
            SLComponentView editDialView = new SLComponentView(editDialModel, fullDisplay);
            addChild(editDialModel);
            openChild(editDialModel.getName());
        }
        else
        {
            Object data = entryFeat.getData();

            if (data == Features.CANCEL)
            {
                // Cancel acts only while a request is pending: the throbber stops and the
                // requestor's request is cancelled.
                if (isRequestPending())
                {
                    stopNotification(5);
                    xsiRequestor.cancel();
                }
            }
            else if ((data == Features.EXIT) || (data == Features.BACK))
            {
                // Exit and Back both ask the component to remove this page.
                theComponentProxy.sendRemoveMeEvent();
            }
            else if (data == Features.NEXT)
            {
                // Perform the same refresh operation as the timer does
                processRefresh();
            }
            else if (data == Features.UPDATE)
            {
                // Ignore Update when there is no URL to refresh
                if (httpResponse != null && httpResponse.getUrl() != null && httpResponse.getUrl().trim().length() > 0)
                {
                    // The Update refetch is flagged as a refresh. A failure then schedules a retry
                    // instead of showing an error, and a success can replace the page in place.
                    isRefresh = true;
                    this.makeHttpRequest(httpResponse.getUrl());
                }
                else
                {
                    TraceDefaults.notice(getClass().getName(), "featureInvoked", "ignore Update softkey pressing in that url is empty");
                }
            }
            // This is the place to unlock, for example, the login screen.
            else if (data == Features.UNLOCK)
            {
                TraceDefaults.notice(getClass().getName(), "XsiResponse::featureInvoked", "Unlock keypad on current XSI page.");
                LockScreenUI.getInstance().xsiUnlockKeypad();
            }
            else if (data.getClass() == XmlSoftKeyElement.class)
            {
                String theURL;
                // List type 2 uses the softkey's key-down URL, and any other type uses its normal
                // URL.
                if(softkeyListType == 2)
                    theURL = ((XmlSoftKeyElement) data).getUrlDown();
                else
                    theURL = ((XmlSoftKeyElement) data).getUrl();

                // A softkey may have no URL
                if (!theURL.equals(""))
                {
                    // The URL is parsed as a macro of one or more URIs. An invalid macro abandons
                    // the whole softkey with a warning.
                    XsiMacro macKeysObj = new XsiMacro(theURL);
                    if (!macKeysObj.isValid())
                    {
                        TraceDefaults.warn(getClass().getName(), "XsiResponse::featureInvoked", "Macro:(" + theURL + ") is INVALID" + ")" + "\n");
                        return;
                    }
                    else
                    // the macro is valid at this point
                    {
                        ListIterator macroUriListIter = macKeysObj.getUriList().listIterator();
                        // The model number is read again here to decide whether SoftKey URIs
                        // written in other letter case are accepted.
                        String modelNumber = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
                        while (macroUriListIter.hasNext())
                        {
                            // Each URI runs in order. http and https are fetched, and exact
                            // SoftKey URIs map to built-in features. EditDial opens an edit child
                            // with the text after the first colon. Other-case SoftKey spellings
                            // are accepted only on matching models, and any remaining URI is
                            // executed.
                            String currentURI = (String) macroUriListIter.next();
                            //
                            if (currentURI.startsWith("http:") || currentURI.startsWith("https:"))
                            {
                                this.makeHttpRequest(currentURI);
                            }
                            else if (currentURI.startsWith("SoftKey:"))
                            {
                                processSoftkeyUri(currentURI);
                            }
                            else if (currentURI.startsWith("EditDial:"))
                            {
                                // Example: EditDial:5551234 gives the dial string 5551234.
                                String dialStr = currentURI.substring(currentURI.indexOf(':') + 1, currentURI.length());

                                String labelStr = PhraseTags.getPhraseText(3996);
                                ComponentFeature cancelFeatureObj = new ComponentFeature(PhraseTags.getPhraseText(3996),
                                        true, 1, null);
                                cancelFeatureObj.setTitle(labelStr);

                                EditDialModel editDialComModel = new EditDialModel(cancelFeatureObj, dialStr, true);
                                SLFullDisplay cnclDiplay = new SLFullDisplay("");
                                SLComponentView editDialView = new SLComponentView(editDialComModel, cnclDiplay);
                                addChild(editDialComModel);
                                openChild(editDialComModel.getName());
                            }
                            else if (currentURI.toLowerCase().startsWith("SoftKey:".toLowerCase()))
                            {
                                // case-insensitive SoftKey URIs are only handled on 8821 models
                                if (modelNumber != null && modelNumber.indexOf("8821") >= 0)
                                {
                                    // Reached only for a SoftKey prefix in another letter case,
                                    // because the exact spelling was matched earlier. On other
                                    // models such a URI is skipped without a message.
                                    processSoftkeyUri(currentURI);
                                }
                            }
                            else
                            {
                                UriRegistry.executeUri(currentURI);
                            }
                        }
                    }
                }
            }
            else // has to be a dynamic softkey
            {
                // Data this response does not recognise is passed back to the component together
                // with the list type.
                deferFeature(entryFeat, softkeyListType);
            }
        }
    }

    void pauseMe()
    {
        // Pauses the phone reservation, if one exists, while the page is suspended. resumeMe
        // resumes it only when a dial string is still set.
        theDialer.pause();
    }

    void resumeMe()
    {
        theDialer.resume();
    }

    private final void startThrobber()
    {
        // setup alternate softkeys
        if (theComponentProxy.allowAlternateFeatures())
        {
            theComponentProxy.setAlternateFeatures(alternateFeatureSet);
        }

        theComponentProxy.startThrobber();

        // used to know if alt softkeys were set on window.
        // if not set on window, then they shouldn't be cleared there.
        if (theComponentProxy.allowAlternateFeatures())
        {
            isAlternateSet = true;
        }

    }

    /**
     * Start or reset the refresh timer that comes from the HttpResponse with the designated refresh time.
     */
    protected final void startRefreshTimer()
    {
        // Only a response whose HTTP result asks for a refresh gets a timer. It is cancelled
        // before it is rearmed, so repeated calls never stack, and the refresh time is used as the
        // interval.
        if (httpResponse != null && httpResponse.haveRefreshTimer())
        {
            refreshTimer.cancel();
            refreshTimer.setInterval(httpResponse.getRefreshTime(), 1);
        }
    }

    /** Stop refresh timer. */
    private void stopRefreshTimer()
    {
        if (refreshTimer != null)
        {
            refreshTimer.cancel();
        }
    }

    /**
     * The refresh timer fired; refresh the current response.
     *
     * @param timer The timer that fired.
     */
    public final void timerFired(Timer timer)
    {
        // The timer is cancelled before processRefresh, which cancels it again and then issues the
        // refresh.
        refreshTimer.cancel();
        processRefresh();
    }

    public final void timerCanceled(Timer timer)
    {
    }

    private void processRefresh()
    {
        // Refetches the page. A refresh URL from the result takes priority over the page URL. http
        // and https targets are fetched with isRefresh set, so the result may replace this page in
        // place. Any other target is executed as a URI, and isRefresh stays unchanged.
        stopRefreshTimer();

        String url = httpResponse.getUrl();

        if (httpResponse.haveRefreshUrl())
        {
            url = httpResponse.getRefreshPath();
        }

        if (url.startsWith("http:") || url.startsWith("https:"))
        {
            isRefresh = true;
            this.makeHttpRequest(url);
        }
        else
        {
            UriRegistry.executeUri(url);
        }
    }

    protected final void makeHttpRequest(Url url, boolean isPushedRequest, boolean throbber)
    {
        // Convenience overload with no request bits and an empty proxy string.
        makeHttpRequest(url, isPushedRequest, throbber, 0, "");
    }

    protected final void makeHttpRequest(Url url, int requestBits, String proxy)
    {
        // Non-pushed request that shows the throbber and passes the request bits and proxy
        // through.
        makeHttpRequest(url, false, true, requestBits, proxy);
    }

    protected final void makeHttpRequest(Url url, boolean isPushedRequest, boolean throbber, int requestBits, String proxy)
    {
        // Central request path. The refresh timer stops first, so a timed refresh cannot overlap
        // this request. Only one request may be pending: a second is dropped and httpPending
        // clears isRefresh. An invalid connection reports code 19, so httpFailed's retry logic
        // runs. Otherwise the throbber starts if asked. A URL ending in .jad launches an
        // application without any HTTP request, and everything else goes to the requestor.
        this.isPushedRequest = isPushedRequest;
        stopRefreshTimer();

        // Only one pending request at a time is supported
        if (xsiRequestor.isRequestPending())
        {
            TraceDefaults.info(getClass().getName(), "?", "makeHttpRequest (" + url + ") " +
                               " -> IGNORING REQUEST. There is a pending request");
            httpPending(); //this is for HTTP pending handling for subclass.
        }
        else if (!xsiRequestor.isHttpConnectionValid())
        {
            //Make a call to httpfailed to initiate the auto-retry mechanism
            httpFailed(19);
        }
        else //Not pending request and connection is valid
        {
            if (throbber)
            {
                this.startThrobber();
            }

            //Check if the URL is a MIDlet jad, if so handle it as a MIDlet response
            if (url.toString().endsWith(".jad") == true)
            {
                processMIDletResponse(url);
                return;
            }

            xsiRequestor.makeHttpRequest(url, requestBits, proxy);
        } // end-if(isRequestPending())
    }

    protected final void makeHttpRequest(Url url)
    {
        makeHttpRequest(url, false, true);
    }

    protected final void makeHttpRequest(String stringUrl)
    {
        // Wraps the string in a Url and makes a non-pushed request that shows the throbber.
        makeHttpRequest(new Url(stringUrl), false, true);
    }

    protected final void makeHttpRequest(String stringUrl, boolean isPushedRequest)
    {
        // Same as above, but records whether the request was pushed, which isPushedRequest then
        // reports.
        makeHttpRequest(new Url(stringUrl), isPushedRequest, true);
    }

    protected final boolean isRequestPending()
    {
        // Pending state lives in the requestor, not in this response.
        return xsiRequestor.isRequestPending();
    }

    //Check if the current request is external provision request or not
    public boolean isExternalProvisionRequest()
    {
        // One of the two requestor checks that httpFailed combines with the label to decide
        // whether code 19 shows an error page.
        return xsiRequestor.isExternalProvisionRequest();
    }
    
    public boolean isCMEServiceUriRequest()
    {
        return xsiRequestor.isCMEServiceUriRequest();
    }

    protected boolean tryToShowUnLockSoftkey(String who)
    {
        // On the checked device type with the keypad locked, replaces all softkeys with a single
        // Unlock softkey and returns true, so callers skip the normal softkeys. Otherwise it
        // changes nothing and returns false. The caller name only labels the trace.
        if (DeviceType.isHeracles() && lockStateProperty != null && lockStateProperty.getValue())
        {
            TraceDefaults.notice(getClass().getName(), "\"" + who + "\"=>tryToShowUnLockSoftkey", "to show Unlock softkey");
            Feature[] unlock = new Feature[1];
            unlock[0] = Features.createApplicationFeature(Features.UNLOCK);
            setDynamicFeatures(unlock);
            return true;
        }

        return false;
    }

    protected final void processSoftKeys(XmlSoftKeyElement[] xmlSoftKeys)
    {
        // Builds the softkey array from the document's softkeys, placing each by its position. A
        // locked keypad shows only Unlock. Keys with an empty URL are disabled, and dialable keys
        // follow the call-features setting. An empty softkey list leaves the current softkeys
        // untouched.
        TraceDefaults.notice(getClass().getName(), "processSoftKeys", "keypad locked?" + LockScreenUI.getInstance().isKeypadLocked());

        if (tryToShowUnLockSoftkey("processSoftKeys"))
        {
            return;
        }

        int soflListCount = xmlSoftKeys.length;

        // -2 is only an initial value; each key assigns its own index before the index is used.
        int currentSoftKeyMapIdx = -2;

        if (soflListCount > 0) // There are some soft keys
        {
            Feature[] dynamicFeatures;
            // Matching models get 18 slots and all others get 16.
            if (modelNumber.indexOf("8821") != -1)
            {
                dynamicFeatures = new Feature[HE_MAX_SOFTKEY_COUNT];
            }
            else
            {
                dynamicFeatures = new Feature[MAX_SOFTKEY_COUNT];
            }

            for (int i = 0; i < soflListCount; i++)
            {
                if (xmlSoftKeys[i] != null)
                {
                    boolean enabled = true;
                    if (xmlSoftKeys[i].getUrl().equals("")) // Disable feature if url is empty
                    {
                        enabled = false;
                    }
                    else if (isDialableUri(xmlSoftKeys[i].getUrl()))
                    {
                        enabled = callFeaturesEnabled.getValue();
                    }

                    // On 8821 models position -1 is a separate feature and
                    // positions 0 and 1 are swapped; elsewhere positions are 1-based.
                    if (modelNumber.indexOf("8821") != -1)
                    {
                        // Example on matching models: position 0 goes to slot 1 and position 1 to
                        // slot 0. Position 5 stays in slot 5, and position 18 fails the range
                        // check for 18 slots.
                        currentSoftKeyMapIdx = xmlSoftKeys[i].getPosition();
                        if (currentSoftKeyMapIdx == -1)
                        {
                            ApplicationFeature dfFeature = new ApplicationFeature(xmlSoftKeys[i].getName(), 10, false,
                                    0, xmlSoftKeys[i]);
                            // A key at position -1 is given to the proxy as a separate feature and
                            // takes no slot.
                            theComponentProxy.setNegativeOneFeature(dfFeature);
                            continue;
                        }
                        else if (currentSoftKeyMapIdx == 0)
                            currentSoftKeyMapIdx = 1;
                        else if (currentSoftKeyMapIdx == 1)
                            currentSoftKeyMapIdx = 0;
                    }
                    else{
                        // Example: positions 1 to 16 map to slots 0 to 15, so position 3 lands in
                        // slot 2. Positions 0 and 17 fail the range check.
                        currentSoftKeyMapIdx = xmlSoftKeys[i].getPosition() - 1;
                    }

                    // Positions are not checked for duplicates, so a later key with the same
                    // position overwrites the earlier one in its slot.
                    if (currentSoftKeyMapIdx < 0 || currentSoftKeyMapIdx >= dynamicFeatures.length)
                    {
                        TraceDefaults.warn(getClass().getName(), "processSoftKeys", "Softkey position out of range: " + xmlSoftKeys[i].getPosition());
                        continue;
                    }

                    String softKeyName = xmlSoftKeys[i].getName();
                    if (softKeyName.equals(""))
                    {
                        // An unnamed key takes the default label for its URL, or an empty label
                        // when the URL is not one of the known SoftKey values.
                        softKeyName = getDefaultSoftkeyName(xmlSoftKeys[i].getUrl());
                    } // if (softKeyName.equals(""))

                    dynamicFeatures[currentSoftKeyMapIdx] = new ApplicationFeature(softKeyName, 6,
                                                            enabled, 0, xmlSoftKeys[i]);

                    if (xmlSoftKeys[i].getUrl().equals("SoftKey:Back"))
                    {
                        // Back and << keys also get an icon and a disabled icon from the image
                        // resources.
                        dynamicFeatures[currentSoftKeyMapIdx].setIcon(ImageResource.SOFTKEY_BACK.getPath());
                        dynamicFeatures[currentSoftKeyMapIdx].setDisabledIcon(ImageResource.SOFTKEY_BACK_DISABLED.getPath());
                        //Rtl Mirror the Icon
                        dynamicFeatures[currentSoftKeyMapIdx].setRtl(true);
                    }
                    else if (xmlSoftKeys[i].getUrl().equals("SoftKey:<<"))
                    {
                        dynamicFeatures[currentSoftKeyMapIdx].setIcon(ImageResource.SOFTKEY_DELETE.getPath());
                        dynamicFeatures[currentSoftKeyMapIdx].setDisabledIcon(ImageResource.SOFTKEY_DELETE_DISABLED.getPath());
                        //Rtl Mirror the Icon
                        dynamicFeatures[currentSoftKeyMapIdx].setRtl(true);

                    }

                }
            }

            // Slots no key filled stay null in the array handed to the component.
            setDynamicFeatures(dynamicFeatures);
        }
    } // void processSoftKeys(XmlSoftKeyElement[] xmlSoftKeys)

    private static String getDefaultSoftkeyName(String softKeyUrl)
    {
        // Maps exact SoftKey URLs to localized labels. Matching is case-sensitive, so any other
        // string, including other-case spellings, gives an empty label.
        if (softKeyUrl.equals("SoftKey:Select"))
        {
            return PhraseTags.getPhraseText(590);
        }
        else if (softKeyUrl.equals("SoftKey:Exit"))
        {
            return PhraseTags.getPhraseText(589);
        }
        else if (softKeyUrl.equals("SoftKey:Update"))
        {
            return PhraseTags.getPhraseText(571);
        }
        else if (softKeyUrl.equals("SoftKey:Search"))
        {
            return PhraseTags.getPhraseText(4576);
        }
        else if (softKeyUrl.equals("SoftKey:Submit"))
        {
            return PhraseTags.getPhraseText(569);
        }
        else if (softKeyUrl.equals("SoftKey:<<"))
        {
            return PhraseTags.getPhraseText(1466);
        }
        else if (softKeyUrl.equals("SoftKey:Cancel"))
        {
            return PhraseTags.getPhraseText(586);
        }
        else if (softKeyUrl.equals("SoftKey:Dial"))
        {
            return PhraseTags.getPhraseText(581);
        }
        else if (softKeyUrl.equals("SoftKey:EditDial"))
        {
            return PhraseTags.getPhraseText(580);
        }
        else if (softKeyUrl.equals("SoftKey:Next"))
        {
            return PhraseTags.getPhraseText(572);
        }
        else if (softKeyUrl.equals("SoftKey:Back"))
        {
            return PhraseTags.getPhraseText(1467);
        }
        else
        {
            return ("");
        }
    }

    protected void setDefaultFeatures(Feature[] softKeyFeatures)
    {
        // Lets a subclass supply fallback softkeys. They are applied when there is no document or
        // the document declares no softkeys. They are ignored when the document's own softkeys
        // exist.
        if (this.xsiDispObject == null)
        {
            this.setDynamicFeatures(softKeyFeatures);
            return;
        }
        else	     // if softKeys length is>0, it is already set in processSoftKeys
        if (this.xsiDispObject.getSoftKeys().length > 0)
        {
            return;
        }
        this.setDynamicFeatures(softKeyFeatures);
    }

    protected boolean isDialableUri(String uriValue)
    {
        // True when any URI in the macro dials: exactly SoftKey:Dial, or a Dial:, DialLine: or
        // SendDigits: prefix. Empty or invalid macros are not dialable, and the scan stops at the
        // first match.
        boolean retValue = false;

        if (uriValue.equals(""))
        {
            return retValue;
        }

        XsiMacro macKeysObj = new XsiMacro(uriValue);
        if (!macKeysObj.isValid())
        {
            return retValue;
        }

        ListIterator macroUriListIter = macKeysObj.getUriList().listIterator();

        while (macroUriListIter.hasNext())
        {
            String currentURI = (String) macroUriListIter.next();
            // A SoftKey:Dial URI counts as dialable
            if (currentURI.startsWith("SoftKey:"))
            {
                // The prefix length is 8, the number of characters in SoftKey:, so SoftKey:Dial
                // leaves Dial.
                int softKeyPrefLenght = "SoftKey:".length();
                String softKeyName = currentURI.substring(softKeyPrefLenght, currentURI.length());
                if (softKeyName.equals("Dial"))
                {
                    retValue = true;
                    break;
                }
            }
            else if (currentURI.startsWith("Dial:") || currentURI.startsWith("DialLine:") || currentURI.startsWith("SendDigits:"))
            {
                retValue = true;
                break;
            }
        }

        return retValue;
    }

    protected final void setFeatures(Feature[] featureList)
    {
        // Do not update features if there is a pending Request
        if (isRequestPending() == false)
        {
            // Nothing changes while a request is pending. If slot 1 is empty and an HTTP result is
            // attached, it gets Next when the result has a refresh URL and Update otherwise, so
            // the page can always be refetched. The caller's array is changed in place and must
            // have at least two slots.
            if (featureList[1] == null && httpResponse.haveResponse())
            {
                if (httpResponse.haveRefreshUrl())
                {
                    featureList[1] = Features.createApplicationFeature(Features.NEXT);
                }
                else
                {
                    featureList[1] = Features.createApplicationFeature(Features.UPDATE);
                }
            }

            setDynamicFeatures(featureList);
        }  // if
    } // setFeatures

    protected Feature[] getFeatures()
    {
        // Re-evaluates the current softkeys against the call-features setting and changes the
        // feature objects in place. XML softkeys with a dialable URL follow the setting, and the
        // others keep their state. A built-in Select feature is judged by the fixed URI
        // SoftKey:Select, which isDialableUri never counts as dialable, so it is enabled each
        // time.
        Feature[] ftrs = theComponentProxy.getDynamicFeatures();
        if (ftrs != null)
        {
            for (int i = 0; i < ftrs.length; i++)
            {
                Feature theFeature = ftrs[i];
                if (theFeature != null)
                {
                    String uri = "";
                    if (theFeature.getData() instanceof XmlSoftKeyElement)
                    {
                        uri = ((XmlSoftKeyElement) theFeature.getData()).getUrl();
                        if (isDialableUri(uri))
                        {
                            theFeature.setEnabled(callFeaturesEnabled.getValue());
                        }
                    }
                    else if (theFeature.getData() == Features.SELECT)
                    {
                        // For Softkey:Select with DialString
                        uri = getSoftkeyUri("Select");
                        if (isDialableUri(uri))
                        {
                            theFeature.setEnabled(callFeaturesEnabled.getValue());
                        }
                        else
                        {
                            //Dial string missing from Select URI, so enable always
                            theFeature.setEnabled(true);
                        }
                    }
                }
            }
        }

        return ftrs;
    }

    protected final void setPrompt(String prompt)
    {
        // Do not Set the prompt if there is a pending Request
        if (isRequestPending() == false)
        {
            setStatus(prompt);
        }
    }

    private final void processTitle(String theTitle)
    {
        // Display the title if it exists
        if (!theTitle.equals(""))
        {
            setTitle(theTitle);
        }
        else // Default, display the label on  this menu
        {
            String myLabel = getLabel();
            if (myLabel != null)
            {
                setTitle(myLabel);
            }
            else
            {
                setTitle(PhraseTags.getPhraseText(3313));
            }
        } // end-if (! theTitle.equals(""))
    }

    final XsiResponse getCurrentXsiResponse()
    {
        // This and the helpers below delegate to the component proxy set by initialize. Calling
        // any of them before initialize throws NullPointerException.
        return theComponentProxy.getCurrentXsiResponse();
    }

    final boolean expirationIsAllowed()
    {
        return theComponentProxy.allowExpiration();
    }

    /**
     * Set the current XsiResponse
     *
     * @param newXsiResponse - the new XsiResponse.
     */
    final void setCurrentXsiResponse(XsiResponse newXsiResponse)
    {
        theComponentProxy.setCurrentXsiResponse(newXsiResponse);
    }

    final String getLabel()
    {
        return theComponentProxy.getLabel();
    }

    final SLTaskModel.ApplicationProxy getApplicationProxy()
    {
        return theComponentProxy.getApplicationProxy();
    }

    final void setData(Object data)
    {
        theComponentProxy.setData(data);
    }

    final void startNotification(String status, int duration, int notifyType)
    {
        theComponentProxy.startNotification(status, duration, notifyType);
    }

    final void startNotification(String title, int duration, int notifyType, int notificationGroup)
    {
        theComponentProxy.startNotification(title, duration, notifyType, notificationGroup);
    }

    final void startNotificationNoTimeout(String title, int notifyType)
    {
        theComponentProxy.startNotificationNoTimeout(title, notifyType);
    }

    final void startNotificationNoTimeout(String title, int notifyType, int notificationGroup)
    {
        theComponentProxy.startNotificationNoTimeout(title, notifyType, notificationGroup);
    }

    final void stopNotification(int group)
    {

        // Stops the throbber and clears the alternate softkeys only if startThrobber installed
        // them. The flag is then reset, so a second call only stops the throbber again.
        theComponentProxy.stopThrobber();

        if (isAlternateSet)
        {
            theComponentProxy.clearAlternateFeatures();
            isAlternateSet = false;
        }
    }

    final void setDynamicFeatures(Feature[] featureList)
    {
        theComponentProxy.setDynamicFeatures(featureList);
    }

    final void setStatus(String status)
    {
        theComponentProxy.setStatus(status);
    }

    public void setTitle(String title)
    {
        theComponentProxy.setTitle(title);
    }

    final Object get(int pos)
    {
        return theComponentProxy.getListItem(pos);
    }

    /**
     * Update the list item at the given position.
     *
     * @param pos The position in the list to update.
     */
    final void updateListItem(int pos)
    {
        theComponentProxy.updateListItem(pos);
    }

    /**
     * Add the object to the current list. Behavior may vary according to the implementation of the list.
     *
     * @param obj The object to add.
     */
    final void add(Object obj)
    {
        theComponentProxy.add(obj);
    }

    final void setList(List menuItems, boolean clear)
    {
        theComponentProxy.setList(menuItems, clear);
    }

    /**
     * Set the selected item index in the list.
     *
     * @param pos The position of the item.
     */
    final void setSelectedIndex(int pos)
    {
        theComponentProxy.setSelectedIndex(pos);
    }

    /**
     * Get the selected item position.
     *
     * @return The selected position.
     */
    final int getSelectedIndex()
    {
        return theComponentProxy.getSelectedIndex();
    }

    final List getList()
    {
        // Unwraps the list held by the proxy's list object.
        return theComponentProxy.getList().get();
    }

    final void clearList()
    {
        theComponentProxy.clearList();
    }

    final Object getMenuObject(String objName)
    {
        return theComponentProxy.getMenuObject(objName);
    }

    final ListItemModel getMenuItem(String objName)
    {
        return theComponentProxy.getMenuItem(objName);
    }

    final void addChild(SLComponentModel child)
    {
        theComponentProxy.addChild(child);
    }

    /**
     * Add the specified array of children as components in the current menu.
     *
     * @param modelArray The child models.
     */
    final void addChildren(SLComponentModel[] modelArray)
    {
        theComponentProxy.addChildren(modelArray);
    }

    /**
     * Send an event.
     *
     * @param e The event name to fire.
     */
    final void sendEvent(String e)
    {
        theComponentProxy.sendEvent(e);
    }

    final void sendEvent(String e, Object o)
    {
        theComponentProxy.sendEvent(e, o);
    }

    final void sendParentEvent(String e, Object o)
    {
        theComponentProxy.sendParentEvent(e, o);
    }

    final void sendUpdateEvent()
    {
        theComponentProxy.sendUpdateEvent();
    }// sendUpdateEvent()

    final String getHighlitedName()
    {
        return theComponentProxy.getHighlitedName();
    }// getHighlitedName()

    public final InterfaceProxy subscribe(MessageFamily family, MessageSink sink)
    {
        return theComponentProxy.subscribe(family, sink);
    }

    public final void unsubscribe(InterfaceProxy proxy)
    {
        theComponentProxy.unsubscribe(proxy);
    }

    final void sendRemoveMeEvent()
    {
        theComponentProxy.sendRemoveMeEvent();
    }// sendRemoveMeEvent()

    final boolean displayErrors()
    {
        return theComponentProxy.displayErrors();
    }

    final boolean isValidResponseType(int newResponseType)
    {
        return theComponentProxy.isValidResponseType(newResponseType);
    }

    final boolean allowReplacement()
    {
        return theComponentProxy.allowReplacement();
    }

    final void uriFired(String response, PendingElement headerFrame)
    {
        theComponentProxy.uriFired(response, headerFrame);
    }

    public void notifyResponseDispose()
    {
        theComponentProxy.notifyResponseDispose(this);
    }

    public void requestEditForSelectedListItem()
    {
        theComponentProxy.requestEditForSelectedListItem();
    }

    /**
     * Set the string to dial.
     */
    protected final void setDialString(String number)
    {
        // A non-empty string reserves the phone, and an empty string releases the reservation and
        // clears the string.
        this.theDialer.setDialString(number);
    }

    /** Dial the constructed phone number. */
    protected void dial()
    {
        this.theDialer.dial();
    }

    protected void dialUri(String externalAppId, int useExternalAppUI, int audibleFeedback)
    {
        TraceDefaults.debug(getClass().getName(), "?", "XsiResponse::dialUri--" + "(externalAppId:" + externalAppId + ",useExternalAppUI:" + useExternalAppUI + ",audibleFeedback:" + audibleFeedback + ")" + "\n");
        // The external app id is kept so that callComplete leaves the application open after the
        // call when an id was given.
        this.externalAppId = externalAppId;
        this.theDialer.dialUri(externalAppId, useExternalAppUI, audibleFeedback);
    }

    /** Send digits Uri. */
    protected void sendDigitsUri(String dtmf, String externalAppId, int audibleFeedback)
    {
        TraceDefaults.debug(getClass().getName(), "?", "XsiResponse::sendDigitsUri--" + "(externalAppId:" + externalAppId + ",audibleFeedback:" + audibleFeedback + ")" + "\n");
        this.theDialer.sendDigitsUri(dtmf, externalAppId, audibleFeedback);
    }

    /**
     * Dial with explicit DN
     */
    protected void dial(String dn)
    {
        this.theDialer.dial(dn);
    }

    /**
     * Dial with explicit lineInstance
     */
    protected void dial(int lineInst)
    {
        this.theDialer.dial(lineInst);
    }

    final boolean isOpened()
    {
        return theComponentProxy.isOpened();
    }

    final void openChild(String compName)
    {
        // Stop the refresh timer before opening children
        stopRefreshTimer();

        // Pause the dialer as the child has the focus
        this.theDialer.pause();

        theComponentProxy.openChild(compName);
    }

    final void openMe()
    {
        theComponentProxy.openMe();
    }

    final void deferFeature(Feature feat, int type)
    {
        theComponentProxy.deferFeature(feat, type);
    }

    final void backspace()
    {
        theComponentProxy.backspace();
    }


    final void onProcessResponse()
    {
        // Finishes showing a result. Normally the component opens the page. When needOpen was
        // cleared, because a document went to another app or a URI was executed, only this page's
        // softkeys are redrawn. needOpen is then reset, so the next result opens again.
        if (needOpen)
        {
            theComponentProxy.onProcessResponse();
        }
        else //need to update softkeys only
        {
            if (xsiDispObject != null)
            {
                processSoftKeys(xsiDispObject.getSoftKeys());
            }
            needOpen = true;
        }
    }

    final Feature getFeature()
    {
        return theComponentProxy.getFeature();
    }

    final String getName()
    {
        return theComponentProxy.getName();
    }

    final void update(int updateFlag)
    {
        theComponentProxy.notifyUpdateToView(updateFlag);
    }

    /**
     * Set all the images in the list.
     */
    final void setImages(Vector imageList)
    {
        theComponentProxy.setImages(imageList);
    }

    private String getSoftkeyUri(String softkeyValue)
    {
        // Example: Select gives SoftKey:Select.
        return (new StringBuffer().append("SoftKey:").append(softkeyValue)).toString();
    }

    final void processSoftkeyUri(String softKeyUri)
    {
        // 8821 models match SoftKey URIs case-insensitively
        String modelNumber = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();

        // Maps the value after the SoftKey: prefix to a built-in feature and invokes it with list
        // type 0. Matching models compare case-insensitively and keep Back separate from Exit,
        // while other models map Back to Exit. Any unrecognised value, such as SoftKey:Foo,
        // invokes Next, which refreshes the page. On other models a prefix in the wrong case does
        // nothing.
        if (modelNumber != null && modelNumber.indexOf("8821") >= 0)
        {
            if (softKeyUri.toLowerCase().startsWith("SoftKey:".toLowerCase()))
            {
                int softKeyPrefLenght = "SoftKey:".length();
                String softKeyValue = softKeyUri.substring(softKeyPrefLenght, softKeyUri.length());

                if (softKeyValue.equalsIgnoreCase("Submit") || softKeyValue.equalsIgnoreCase("Search"))
                {
                    featureInvoked(Features.createApplicationFeature(Features.SUBMIT), 0);
                }
                else if (softKeyValue.equalsIgnoreCase("<<"))
                {
                    featureInvoked(Features.createApplicationFeature(Features.BKSP), 0);
                }
                else if (softKeyValue.equalsIgnoreCase("Exit"))
                {
                    featureInvoked(Features.createApplicationFeature(Features.EXIT), 0);
                }
                else if (softKeyValue.equalsIgnoreCase("Back"))
                {
                    featureInvoked(Features.createApplicationFeature(Features.BACK), 0);
                }
                else if (softKeyValue.equalsIgnoreCase("Select"))
                {
                    featureInvoked(Features.createApplicationFeature(Features.SELECT), 0);
                }
                else if (softKeyValue.equalsIgnoreCase("Cancel"))
                {
                    featureInvoked(Features.createApplicationFeature(Features.CANCEL), 0);
                }
                else if (softKeyValue.equalsIgnoreCase("EditDial"))
                {
                    featureInvoked(Features.createApplicationFeature(Features.EDIT_DIAL), 0);
                }
                else if (softKeyValue.equalsIgnoreCase("Dial"))
                {
                    featureInvoked(Features.createApplicationFeature(Features.DIAL), 0);
                }
                else
                {
                    featureInvoked(Features.createApplicationFeature(Features.NEXT), 0);
                }
            }
        }
        else
        {
            if (softKeyUri.startsWith("SoftKey:"))
            {
                int softKeyPrefLenght = "SoftKey:".length();
                String softKeyValue = softKeyUri.substring(softKeyPrefLenght, softKeyUri.length());
                if (softKeyValue.equals("Submit") || softKeyValue.equals("Search"))
                {
                    featureInvoked(Features.createApplicationFeature(Features.SUBMIT), 0);
                }
                else if (softKeyValue.equals("<<"))
                {
                    featureInvoked(Features.createApplicationFeature(Features.BKSP), 0);
                }
                else if (softKeyValue.equals("Exit") || softKeyValue.equals("Back"))
                {
                    featureInvoked(Features.createApplicationFeature(Features.EXIT), 0);
                }
                else if (softKeyValue.equals("Select"))
                {
                    featureInvoked(Features.createApplicationFeature(Features.SELECT), 0);
                }
                else if (softKeyValue.equals("Cancel"))
                {
                    featureInvoked(Features.createApplicationFeature(Features.CANCEL), 0);
                }
                else if (softKeyValue.equals("EditDial"))
                {
                    featureInvoked(Features.createApplicationFeature(Features.EDIT_DIAL), 0);
                }
                else if (softKeyValue.equals("Dial"))
                {
                    featureInvoked(Features.createApplicationFeature(Features.DIAL), 0);
                }
                else
                {
                    featureInvoked(Features.createApplicationFeature(Features.NEXT), 0);
                }
            }
        }
    }

    void setIsReplacementChild(boolean isReplacementChild)
    {
        this.isReplacementChild = isReplacementChild;
    }

    //
    // Hooks for subclasses handling external application events
    // and key down/up events.
    //
    protected void onExternalAppEventHandler(int eventId)
    {
        // default does nothing
    }

    protected boolean processKeyDownEvent(KeypadKey keypadKey)
    {
        // default does nothing
        return false;
    }

    protected boolean processKeyUpEvent(KeypadKey keypadKey)
    {
        // default does nothing
        return false;
    }


    private void displayErrorTextResponse(String text)
    {
        // Shows an error text as a page. It builds a small text-object document, copies the
        // current page's app id into it, and runs it through processResponse(XsiResponse).
        // Carrying the app id over keeps the error page from being routed to another app by the
        // app-id check. When the application is not active nothing is shown. On matching models, a
        // toast with phrase 7353 appears instead if the app button was pushed. A parse failure is
        // only logged.
        if (!theComponentProxy.getApplicationProxy().isApplicationActive())
        {
            TraceDefaults.notice(getClass().getName(), "XsiResponse::displayErrorTextResponse", " Invalid data: " + text);
            
            String modelNumber = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();

            if (modelNumber != null && modelNumber.indexOf("8821") >= 0)
            {
                if (InputManager.appButtonPushed)
                {
                    INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
                    SLNotification notify = new SLNotification(1, 2000, PhraseTags.getPhraseText(7353), "", 5);
                    if (notifier != null && notify != null)
                    {
                        notifier.startToastNotification(notify);
                    }
                }
            }
            
            return;
        }

        StringBuffer strBuffer = null;
        strBuffer = new StringBuffer("<CiscoIPPhoneText");

        if ((getCurrentXsiResponse().xsiDispObject != null)
                && (getCurrentXsiResponse().xsiDispObject.getAppId().length() > 0))
        {
            strBuffer.append(" appId='");
            // The app id and the text are both XML-encoded before they go into the wrapper.
            strBuffer.append(XmlUtil.encode(getCurrentXsiResponse().xsiDispObject.getAppId()));
            strBuffer.append("'");
        }
        strBuffer.append("><Title></Title><Prompt>");

        strBuffer.append("</Prompt><Text>");
        String escData = XmlUtil.encode(text);
        strBuffer.append(escData);

        strBuffer.append("</Text></CiscoIPPhoneText>");
        XmlParser xsiParser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);
        try
        {
            XmlDocument xmlDocument = xsiParser.parseString(strBuffer.toString(), true, "utf-8");
            if (xmlDocument != null && xmlDocument.getClass() == XmlTextObject.class)
            {
                XmlTextObject xmlGraphDoc = (XmlTextObject) xmlDocument;
                // The error page has no HTTP result attached. It therefore counts as expired, has
                // no refresh timer, and an Update pressed on it is ignored because its URL is
                // empty.
                XsiResponse responseObject = new XsiTextResponse(xsiRequestor, null, xmlGraphDoc);
                processResponse(responseObject);
                // Cleared only after a successful display, so the next result follows the normal
                // replace-or-child decision.
                isGraphObjWithInvalidURL = false;
            }
        }
        catch (XmlParserException xpe)
        {
            TraceDefaults.error(getClass().getName(), "XsiResponse::displayErrorTextResponse", "Error Parsing Not Supported text:" + text);
        }
    }

    public List getModeInfoItemsList()
    {
        // Only a text response, type 8, contributes an item, named with its text. Any other type
        // returns null rather than an empty list.
        DoublyLinkedList modeInfoList = new DoublyLinkedList();

        //only add text response message ONLY
        switch (getResponseType())
        {
            case 8:
                XsiTextResponse xsiTextResponse = (XsiTextResponse) this;
                ModeInfoIF.ModeInfoItemData mi = new ModeInfoIF.ModeInfoItemData();

                mi.name = xsiTextResponse.getText();

                modeInfoList.add(mi);
                break;
            default:
                break;
        }

        return ((modeInfoList.size() > 0) ? modeInfoList : null);
    }

    /**
     * Holds the phone reservation needed to dial from a page. The reservation exists only while a
     * non-empty dial string is set. Without one, dial(), dialUri, sendDigitsUri, pause and
     * register do nothing, but dial(String) and dial(int) expect it to exist. Its callbacks close
     * the application or give up focus after calls.
     */
    private final class Dialer implements DialReservationIF
    {
        /**
         * The dialer reservation proxy. Used to reserve the dial phone.
         */
        private DialReservationProxy dialerReservation;

        /**
         * The string to dial.
         */
        private String dialString;

        void setDialString(String number)
        {
            // Example: setDialString("1234") creates and initializes a reservation holding 1234. A
            // later setDialString("") disposes it and clears the string. With a reservation
            // already present, a new number only updates it.
            this.dialString = number;

            if (this.dialerReservation != null)
            {
                this.dialerReservation.setDialString(number);
            }

            // reserve a phone
            if (!number.equals(""))
            {
                initialize();
            }
            else
            {
                dispose();
            }
        }

        void initialize()
        {
            // Creates the reservation at most once and only for a non-empty string, so repeated
            // calls such as the one from activated change nothing.
            if (this.dialerReservation == null && this.dialString != null && !this.dialString.equals(""))
            {
                this.dialerReservation = new DialReservationProxy(this, getApplicationProxy());
                this.dialerReservation.initialize();
                this.dialerReservation.setDialString(this.dialString);
            }
        }

        void dispose()
        {
            if (this.dialerReservation != null)
            {
                this.dialerReservation.dispose();
                this.dialerReservation = null;
            }
            // Clearing the string means initialize and resume do nothing until a new string is
            // set.
            this.dialString = null;
        }

        void pause()
        {
            if (this.dialerReservation != null)
            {
                this.dialerReservation.pause();
            }
        }

        void resume()
        {
            if (this.dialString != null && this.dialerReservation != null)
            {
                this.dialerReservation.resume();
            }
        }

        public InterfaceProxy subscribe(MessageFamily fam, MessageSink sink)
        {
            // Subscriptions go through the enclosing response, and from there through its
            // component proxy.
            return XsiResponse.this.subscribe(fam, sink);
        }

        public void unsubscribe(InterfaceProxy proxy)
        {
            XsiResponse.this.unsubscribe(proxy);
        }

        void dial()
        {
            if (this.dialerReservation != null)
            {
                // Dials on the line that the call UI chooses for dialing.
                int callFocusIdx = CallUi.getCallUIModel().getLineIndexToDialWith();
                this.dialerReservation.dialEnblocOnLine(callFocusIdx, dialString);
            }
        }

        void dialUri(String externalAppId, int useExternalAppUI, int audibleFeedback)
        {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "XsiResponse::Dialer::dialUri--" + "(externalAppId:" + externalAppId + ",useExternalAppUI:" + useExternalAppUI + ",audibleFeedback:" + audibleFeedback + ")" + "\n");
            if (this.dialerReservation != null)
            {
                this.dialerReservation.dialUri(dialString, externalAppId, useExternalAppUI, audibleFeedback);
            }
        }

        void sendDigitsUri(String dtmf, String externalAppId, int audibleFeedback)
        {
            TraceDefaults.debug(getClass().getName(), "?", "XsiResponse::Dialer::sendDigitsUri--" + "(externalAppId:" + externalAppId + ",audibleFeedback:" + audibleFeedback + ")" + "\n");
            if (this.dialerReservation != null)
            {
                this.dialerReservation.sendDigitsUri(dtmf, externalAppId, audibleFeedback);
            }
        }

        void dial(String dn)
        {
            this.dialerReservation.dialEnbloc(dialString, dn);
        }

        void dial(int lineInst)
        {
            this.dialerReservation.dialEnblocOnLine(lineInst, dialString);
        }

        public void callBusy(Component comp)
        {
        }

        public void emptyStrDialed()
        {
        }

        public void callComplete()
        {
            TraceDefaults.info(getClass().getName(), "?", "Call complete");

            //Close the app only if no external app id is set
            if (externalAppId == null || externalAppId.length() == 0)
            {
                dispose();
                getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
            }
        }

        public void callRestricted()
        {
        }

        public void setExternalAppId(String externalAppId)
        {
            XsiResponse.this.externalAppId = externalAppId;
        }

        // displays call error notification to the user
        public void callError()
        {
            // Shows phrase 4009 through the application proxy before focus is given up.
            getApplicationProxy().startNotification(PhraseTags.getPhraseText(4009), 3000, 5);
            //yield focus from this app here
            getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.DIAL_FEATURE_INACTIVE);
        }

        public void register()
        {
            if (this.dialerReservation != null)
            {
                this.dialerReservation.register();
            }
        }
    }

    /**
     * Wrapper that tolerates a missing HTTP result. With no result attached it reports expired, no
     * refresh timer and no refresh URL. URL, refresh path and file name come back empty, the
     * result type is 1 and the MIME code is 0.
     */
    final class MyHttpClientResponse
    {
        private HttpClientResponse httpResponse = null;

        MyHttpClientResponse(HttpClientResponse httpResponse)
        {
            this.httpResponse = httpResponse;
        }

        boolean isExpired()
        {
            if (this.httpResponse != null)
            {
                return httpResponse.isExpired();
            }

            // Must be true if the httpResponse is not attached
            return true;
        }

        String getUrl()
        {
            if (httpResponse != null)
            {
                return httpResponse.getUrl();
            }

            return "";
        }

        boolean haveRefreshTimer()
        {
            if (httpResponse != null)
            {
                return httpResponse.haveRefreshTimer();
            }

            return false;
        }

        long getRefreshTime()
        {
            if (httpResponse != null)
            {
                return httpResponse.getRefreshTime();
            }

            return 0;
        }

        boolean haveRefreshUrl()
        {
            if (httpResponse != null)
            {
                return httpResponse.haveRefreshUrl();
            }

            return false;
        }

        String getRefreshPath()
        {
            if (httpResponse != null)
            {
                return httpResponse.getRefreshPath();
            }

            return "";
        }

        // Return the ResultType from the http response
        int getResultType()
        {
            if (httpResponse != null)
            {
                return httpResponse.getResultType();
            }
            return (1);
        }

        // Return the MIME type from the http response
        int getMime()
        {
            if (httpResponse != null)
            {
                return httpResponse.getMime();
            }
            return (0);
        }

        String getResponseFileName()
        {
            if (httpResponse != null)
            {
                return httpResponse.getResponseFileName();
            }
            return "";
        }

        boolean haveResponse()
        {
            return (httpResponse != null);
        }
    } // class MyHttpClientResponse
}
