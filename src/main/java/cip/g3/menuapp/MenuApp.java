/*
 * Runs the phone's Applications menu and routes pushed URIs and XML objects to the matching
 * handler. onPreload makes sure the needed properties exist and creates the empty menu, and myLoad
 * then builds the overview model and view, the CTI and URI proxies, one URI registry entry per
 * handled prefix, the custom HTTP headers and the property listeners. A feature press goes to
 * applications(), which opens or closes the menu depending on which application has focus.
 * uriFired picks a branch by URI prefix, and the Dial, DialLine and SendDigits branches register
 * with the CTI service and leave their state in uriString and dialUriString for callStatus to
 * read. updateProvisioning rebuilds the menu from the settings restriction and the phone services
 * property whenever needToUpdateProvisioning is set.
 */
package cip.g3.menuapp;

import cip.app.Application;
import cip.app.ApplicationEnvironment;
import cip.app.ApplicationFeature;
import cip.app.ApplicationManager;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallInfo;
import cip.callagent.ICti;
import cip.callagent.ICtiListener;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.comp.ComponentApplication;
import cip.comp.SLFullDisplay;
import cip.comp.DrawFactoryIF;
import cip.dir.DirData;
import cip.dir.DirItem;
import cip.dir.DirItemData;
import cip.g3.userio.KeyAction;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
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
import cip.props.XmlProperty;
import cip.push.IUriListener;
import cip.push.IXmlListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.srvc.ApplicationUri;
import cip.srvc.DialUri;
import cip.srvc.SendDigitsUri;
import cip.srvc.ServicesUrl;
import cip.srvc.Uri;
import cip.srvc.Url;
import cip.srvc.XsiCapabilities;
import cip.srvc.XsiModel;
import cip.srvc.XsiOverviewModel;
import cip.srvc.XsiRequestor;
import cip.sys.SystemManager;
import cip.sys.SystemThreadGroup;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;
import cip.xml.XmlDeviceCapsResponseObject;
import cip.xml.XmlDocument;
import cip.xml.XmlErrorObject;
import cip.xml.XmlGetDeviceCapsObject;
import cip.xsi.XsiApplication;

import java.util.Iterator;

/**
 * Applications menu: builds menu items from the provisioned phone services and handles pushed URIs and
 * XML objects.
 */
public class MenuApp extends XsiApplication implements IUriListener, IXmlListener, ICtiListener, IPropertyListener {
    /**
     * Feature descriptor handed back by getResourceFeature; its label is phrase 827, the same text
     * used for pushed and idle menu items below.
     */
    private ApplicationFeature feature = new ApplicationFeature(PhraseTags.getPhraseText(827),
            2, true, 0, null);
    /**
     * Set by idleUrl and cleared by uriFired, onFocusMessage and onLostFocus; while set,
     * onLostFocus closes the app fully and propertyChanged defers the menu rebuild.
     */
    private boolean isIdle;

    /**
     * Static and shared; applications() sets it true after raising the menu and false when it
     * hands focus back, and onLostFocus clears it when the app is only paused.
     */
    public static boolean menuFlag = false;
    /**
     * Queue proxy that delivers CTI callbacks to callStatus; it is registered with ctiService only
     * when a dial or send-digits request starts.
     */
    private ICtiListener.Proxy ctiEventProxy;
    private IUriListener.Proxy uriProxy;
    private ICti ctiService;
    /**
     * Digits of the last Dial or DialLine request, reused by callStatus to redial on BUSY and
     * reset to "" after every status.
     */
    private String dialUriString;
    /**
     * Full URI of the last CTI request; callStatus checks its prefix to decide whether an OK
     * status closes the app.
     */
    private String uriString;
    /**
     * One registry entry per URI prefix, each bound to uriProxy in myLoad and disposed in
     * myUnload; applUri and contextUri are null-checked there because they are not created in
     * myLoad.
     */
    private UriRegistryEntry httpsUri;
    private UriRegistryEntry httpUri;
    private UriRegistryEntry editDialUri;
    private UriRegistryEntry midletSuiteUri;
    private UriRegistryEntry midletUri;
    private UriRegistryEntry dialUri;
    private UriRegistryEntry dialLineUri;
    private UriRegistryEntry sendDigitsUri;
    private UriRegistryEntry applUri;
    private UriRegistryEntry contextUri;

    /**
     * Response texts for the priority-based uriFired; xmlPushed sends SUCCESS_STR in upper case.
     */
    private static final String SUCCESS_STR = "Success";
    private static final String BUSY_STR = "Busy";

    private IUriListener.Proxy uriListenerProxy;

    /**
     * Settings restriction level; stays null if the lookup in onPreload throws, in which case
     * updateProvisioning adds none of the settings-dependent items.
     */
    IntegerProperty settingsAccess;

    /**
     * Cached results of checkZeroServices and checkSingleService; if the check throws, the values
     * from the previous check are kept and used.
     */
    private boolean zeroService;
    private boolean oneService;

    /**
     * Static list of applications that applications() deactivated while handing focus back to
     * callui; the next time the menu opens they are asked to close and the list is cleared.
     */
    public static List reqToCloseAppList = new DoublyLinkedList();

    /**
     * Seeds the two BLF properties with defaults only when they are missing, so values that
     * already exist are left as they are.
     */
    protected boolean onPreload() {
        // Whether the BLF feature is enabled; if the property doesn't exist add it set to false
        if (!SystemManager.getPropertyManager().propertyExists("device.config.blfenabled")) {
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(false), "device.config.blfenabled", true);
        }

        // Whether icons are supported; if the property doesn't exist add it with the current capability
        if (!SystemManager.getPropertyManager().propertyExists("device.config.blfsupported")) {
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(XsiCapabilities.supportsIcons()), "device.config.blfsupported");
        }

        try {
            // The cast assumes the restriction property is an IntegerProperty; a missing property
            // only produces a debug trace.
            settingsAccess = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.settingsrestriction");
        } catch (PropertyException e) {
            if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG)) {
                cip.callui.TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
            }
        }
        // Creating the menu here means it is non-null from then on, so whether updateProvisioning
        // rebuilds depends only on needToUpdateProvisioning.
        createBuiltIn();
        return super.onPreload();
    }

    private void createBuiltIn() {
        // Starts with an empty item list; updateProvisioning adds the built-in and provisioned
        // items later.
        menu = new MenuItems("Applications:");
    }

    /**
     * overviewModel and theTaskContainer refer to the same XsiOverviewModel object, so a menu item
     * set on one is visible through the other.
     */
    protected boolean myLoad() {
        theTaskContainer = new XsiOverviewModel(this, null);
        overviewView = new OverviewView((OverviewModel) theTaskContainer, new SLFullDisplay(""));
        overviewModel = (OverviewModel) theTaskContainer;
        theTaskContainer.initialize();

        ctiEventProxy = (ICtiListener.Proxy) getQueueManager().createProxy(new ICtiListener.Dispatcher(this), ICtiListener.FAMILY);
        ctiService = (ICti) SystemManager.getService(ICti.class).getInterface(ICti.class);

        // Headers are set before any URI entry exists, so they are in place before the first
        // pushed http or https request is fetched.
        initializeHttpHeaders();

        // register for all URIs
        uriProxy = (IUriListener.Proxy) getQueueManager().createProxy(new IUriListener.Dispatcher(this), IUriListener.FAMILY);

        // The http and https entries send web URLs to the final branch of uriFired.
        httpsUri = new UriRegistryEntry(uriProxy, "https:");
        httpUri = new UriRegistryEntry(uriProxy, "http:");

        editDialUri = new UriRegistryEntry(uriProxy, "EditDial:");

        midletSuiteUri = new UriRegistryEntry(uriProxy, "midletsuite:");
        midletUri = new UriRegistryEntry(uriProxy, "midlet:");

        dialUri = new UriRegistryEntry(uriProxy, "Dial:");
        dialLineUri = new UriRegistryEntry(uriProxy, "DialLine:");
        sendDigitsUri = new UriRegistryEntry(uriProxy, "SendDigits:");

        // A listener is added only when the property already exists at load time; changes then
        // arrive in propertyChanged.
        try {
            if (SystemManager.getPropertyManager().propertyExists("device.config.io.dscp.services")) {
                SystemManager.getPropertyManager().addListener(propertyListener, "device.config.io.dscp.services");
            }

            if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
                SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.config.phoneservices");
            }
        } catch (PropertyException e) {

            if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG)) {
                cip.callui.TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.toString());
            }
        }

        loadMIDletManager();

        return true;
    }

    /**
     * Every header line ends with CRLF. For a 320 by 240 colour screen with 16-bit depth, the
     * display header becomes "x-CiscoIPPhoneDisplay: 320,240,16,C"; a grey-scale screen gets "G"
     * instead of "C".
     */
    private void initializeHttpHeaders() {
        // Headers carry model number, SDK version, display size in pixels, bit depth and color or gray.
        String modelNumber = "";
        // If the model number property is missing, the model header is still sent with an empty
        // value.
        try {
            modelNumber = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
        } catch (PropertyException e) {
            if (cip.callui.TraceDefaults.checkLevel(Level.ERROR)) {
                cip.callui.TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Could not find such property: device.settings.modelnumber");
            }
        }

        // Build the Custom HTTP Headers.
        StringBuffer buffer = new StringBuffer();
        buffer.append("x-CiscoIPPhoneModelName: " + modelNumber + "\r\n");
        buffer.append("x-CiscoIPPhoneSDKVersion: 8.5.1\r\n");
        buffer.append("x-CiscoIPPhoneDisplay: ");
        buffer.append(((cip.srvc.DrawInfo) cip.srvc.DrawInfo.drawInfo).getWindowWidth() + ",");
        buffer.append(((cip.srvc.DrawInfo) cip.srvc.DrawInfo.drawInfo).getWindowHeight() + ",");
        buffer.append(((cip.srvc.DrawInfo) cip.srvc.DrawInfo.drawInfo).getWindowColorBitDepth() + ",");
        buffer.append((((cip.srvc.DrawInfo) cip.srvc.DrawInfo.drawInfo).isWindowColor() ? "C" : "G") );
        buffer.append("\r\n");
        if (cip.callui.TraceDefaults.checkLevel(Level.INFO)) {
            cip.callui.TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Custom HTTP headers: " + buffer);
        }
        // Set the headers.
        IHttp http = (IHttp) SystemManager.getService(IHttp.class).getInterface(IHttp.class);

        http.setCustomHttpHeaders(buffer.toString());
        // Lists the phone XML object types the HTTP service should accept, followed by the generic
        // text and wildcard types.
        http.setAcceptHeader("x-CiscoIPPhone/Menu, x-CiscoIPPhone/Text,  x-CiscoIPPhone/IconMenu, x-CiscoIPPhone/IconFileMenu, x-CiscoIPPhone/Directory, x-CiscoIPPhone/Input, x-CiscoIPPhone/Execute, text/*, */*");
    }

    private void loadMIDletManager() {
        // Any exception from the property lookup is ignored, and the property is not used further.
        Property property = null;
        try {
            property = SystemManager.getPropertyManager().getProperty("device.midp.midletmanager");
        } catch (Exception e) {
        }
    }

    /**
     * All teardown runs inside one try block, so an exception in any step skips the steps after it
     * and is only traced at debug level.
     */
    protected void myUnload() {
        try {
            httpUri.dispose();
            httpsUri.dispose();
            editDialUri.dispose();
            midletSuiteUri.dispose();
            midletUri.dispose();
            dialUri.dispose();
            dialLineUri.dispose();
            sendDigitsUri.dispose();
            if (applUri != null) {
                applUri.dispose();
            }
            if (contextUri != null) {
                contextUri.dispose();
            }
            try {
                if (SystemManager.getPropertyManager().propertyExists("device.config.io.dscp.services")) {
                    SystemManager.getPropertyManager().removeListener(propertyListener, "device.config.io.dscp.services");
                }

                if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
                    SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.phoneservices");
                }
            } catch (PropertyException e) {
                if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG)) {
                    cip.callui.TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.toString());
                }
            }

            // Removes both queue proxies and unregisters the CTI proxy, so CTI and URI callbacks
            // stop reaching this application.
            getQueueManager().removeProxy(ctiEventProxy);
            getQueueManager().removeProxy(uriProxy);
            ctiService.unregister(ctiEventProxy);
            getQueueManager().removeProxy(uriListenerProxy);


        } catch (Exception e) {
            if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG)) {
                cip.callui.TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.toString());
            }
        }

    }

    /**
     * Toggles the menu for the Applications feature key by choosing a case from the focused
     * application and this app's own state; only the third case rebuilds the menu unconditionally
     * and can refuse to open when no services exist.
     */
    private void applications() {

        ApplicationManager aManager = SystemManager.getApplicationManager();
        Application[] supportedApps = aManager.getApplications();
        //FOCUS APPLICATION
        Application focusComponent = aManager.getApplicationInFocus();

        // Pressing the key while the menu has focus closes it.
        if (isInFocus())
        {
            requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
            menuFlag = false;
        } else if (focusComponent.getShortName().equals("callhistory")) {

            // From call history, focus returns to callui; call history is asked to close, and
            // every other active app is deactivated and remembered in reqToCloseAppList.
            Application callUi = aManager.getApplicationByName("callui");
            callUi.raise();
            menuFlag = false;

            // The list is cleared first, so it holds only the apps deactivated by this press.
            reqToCloseAppList.clear();

            for (int j = 0; j < supportedApps.length; j++) {
                if ((supportedApps[j].isActive() || supportedApps[j].isInFocus()) &&
                        supportedApps[j].getShortName().equals("callui")) {

                    // raise from background.
                } else if ((supportedApps[j].isActive() || supportedApps[j].isInFocus()) &&
                        supportedApps[j].getShortName().equals("callhistory")) {

                    ((ComponentApplication) supportedApps[j]).requestToClose(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
                } else if (supportedApps[j].isActive() || supportedApps[j].isInFocus()) {

                    // Remembered apps are only deactivated here; they are asked to close the next
                    // time the menu opens.
                    reqToCloseAppList.add(supportedApps[j]);
                    supportedApps[j].setActive(false, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
                }
            }

        } else if (!isActive()) {

            // Setting the flag forces a full rebuild even if no property change was seen.
            needToUpdateProvisioning = true;
            updateProvisioning();

            try {
                // If the check throws, the values from the previous check are used below.
                zeroService = checkZeroServices();
                oneService = checkSingleService();
            } catch (PropertyException pe) {
                if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG)) {
                    cip.callui.TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Failed to check services");
                }
            }

            // With no services, a 4000 ms notification is shown instead of an empty menu, and the
            // app is not raised.
            if (zeroService) {
                /** To inform the user, when a Services Button is clicked instead of running the Applications App in Foreground and displaying that there are no Menu Items**/
                setNotification(PhraseTags.getPhraseText(1098), 4000, 0);
                return; // don't raise if there are no services
            }

            overviewModel.activateInForeground(true);

            // Closes the apps that an earlier press deactivated when it handed focus back to
            // callui.
            ListIterator currentList = reqToCloseAppList.listIterator();
            ComponentApplication currAppInFocus = null;
            while ((currentList != null) && (currentList.hasNext())) {
                currAppInFocus = (ComponentApplication) currentList.next();

                if (currAppInFocus != null)
                currAppInFocus.requestToClose(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
            }


            reqToCloseAppList.clear();

            // The focused app is closed unless it is callui, which stays underneath the menu.
            if (!focusComponent.getShortName().equals("callui")) {
                ((ComponentApplication) focusComponent).requestToClose(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
            }

            // A single voicemail service opens directly; its menu item data must match the
            // "Application:Cisco/Voicemail" URI exactly.
            if (oneService) {
                // if this is the unity messaging case, automatically open it
                MenuItem item = (MenuItem) menu.getMenuList().getFirst();
                if (item.data.equals("Application:Cisco/Voicemail")) {
                    invokeUnityMessaging();
                    return;
                } else {
                    overviewModel.setMenuItem(getTopLevelMenuItem());
                }
            } else {
                overviewModel.setMenuItem(getTopLevelMenuItem());
            }

            // Raising and setting menuFlag happen only on the paths that did not return early.
            raise();
            menuFlag = true;


        } else if (focusComponent.getShortName().equals("callui") || focusComponent.getShortName().equals("directories")) {
            // Unlike the branch above, the flag is not forced here, so the menu is rebuilt only if
            // a property change marked it stale.
            updateProvisioning();

            for (int k = 0; k < supportedApps.length; k++) {
                Application app = supportedApps[k];
                // Every active or focused app except callui is asked to close before the menu is
                // raised.
                if ((app.isActive() || app.isInFocus()) && !app.getShortName().equals("callui")) {
                    ((ComponentApplication) app).requestToClose(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
                }
            }
            raise();
            menuFlag = true;
        } else {

            // Any other focus: callui is raised and the other active apps are deactivated and
            // remembered for the next opening.
            Application callUi = aManager.getApplicationByName("callui");
            callUi.raise();
            menuFlag = false;

            reqToCloseAppList.clear();

            for (int a = 0; a < supportedApps.length; a++) {
                if ((supportedApps[a].isActive() || supportedApps[a].isInFocus()) && !supportedApps[a].getShortName().equals("callui")) {

                    reqToCloseAppList.add(supportedApps[a]);
                    supportedApps[a].setActive(false, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
                }
            }

        }
    }

    protected String getResourceName() {
        return "applications";
    }

    protected ApplicationFeature getResourceFeature() {
        return feature;
    }

    protected String getInitUri() {
        return "Init:Applications";
    }

    /**
     * The feature argument is not read; each invocation toggles the menu through applications().
     */
    protected void featureInvoked(Feature feature) {
        applications();
    }

    /**
     * The uriString parameter hides the field of the same name, so only the CTI helpers change the
     * field. Unless a branch returns early or sets uriHandled, the request is answered with
     * "Success" and code 0 at the end.
     */
    public void uriFired(String uriString, PendingElement pendingElement) {
        isIdle = false;

        boolean uriHandled = false;

        // Remove ContextServices context if present
        if (uriString.startsWith("ContextServices:")) {
            // For example, "ContextServices:Dial:1234" is handled as "Dial:1234".
            uriString = uriString.substring("ContextServices:".length());
        }

        if (uriString.startsWith("Application:")) {
            // While the menu is active, an application URI that does not match an internal menu
            // item goes to the focused component instead of replacing the current item.
            if (isActive() && !validInternalMenuItem(uriString, null)) {
                processedByFocusComponent(uriString, pendingElement, true);
            } else {
                String cat = getProperName(uriString, "", "");
                MenuItem item;
                item = getInternalMenuItem(uriString, cat);
                // With no matching internal item, a raw item is built and labelled with the suite
                // name parsed from the URI.
                if (item == null) {
                    // create a raw application URI
                    ApplicationUri u = (ApplicationUri) Uri.createUri(uriString);
                    String label = u.getSuiteName();

                    item = new MenuItem(label, u, null, "", cip.srvc.DrawInfo.drawInfo, 0);
                    item.setComponentUsesItemDisplay(false);
                }
                overviewModel.activateInForeground(true);
                overviewModel.setMenuItem(item);
                raise();
            }
        }
        else if (uriString.startsWith("EditDial:")) {
            // When inactive, "EditDial:5551234" opens a directory item with "5551234" filled in so
            // the user can edit it before dialling; when active, the focused component handles it.
            if (!isActive()) {
                // take whatever was after the scheme and use that as the dial string
                String dial = uriString.substring(uriString.indexOf(':') + 1, uriString.length());
                overviewModel.activateInForeground(true);
                overviewModel.setMenuItem(new MenuItem(0, dial, new DirData(dial, "", null), DirItem.class, PhraseTags.getPhraseText(762), cip.srvc.DrawInfo.drawInfo, 0, 0));
                overviewModel.activate();
                raise();
            } else {
                processedByFocusComponent(uriString, pendingElement, true);
            }
        } else if (uriString.startsWith("Dial:")) {
            DialUri u = new DialUri(uriString);
            // A URI that fails to parse is answered with "Invalid URI" and code 1, and no CTI
            // request is made.
            if (!u.parseUri()) {
                if (cip.callui.TraceDefaults.checkLevel(Level.WARN)) {
                    cip.callui.TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "Services::uriFired--" +
                            "(DialURI parse Failed--" + uriString + ")\n");
                }
                pendingElement.addUriResponse(uriString, "Invalid URI", 1);
                return;
            }
            if (!isActive()) {
                dialUri(uriString, u);
            } else {
                processedByFocusComponent(uriString, pendingElement, false);
            }
        } else if (uriString.startsWith("DialLine:")) {
            int index;
            try {
                // The line index is validated here, before any CTI call, so dialLineUri itself can
                // rely on it parsing.
                index = getDialLineIndex(uriString);
            } catch (NumberFormatException e) {
                if (cip.callui.TraceDefaults.checkLevel(Level.WARN)) {
                    cip.callui.TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "Services::uriFired--" +
                            "(DialLineURI parse Failed--" + uriString + ")\n");
                }
                pendingElement.addUriResponse(uriString, "Invalid URI", 1);
                return;
            }
            // When the call agent does not allow dialling on that line, the answer is "BusyError"
            // with code 0.
            if (!CallAgent.getInstance().isDialingAllowed(index)) {
                pendingElement.addUriResponse(uriString, "BusyError", 0);
                return;
            }
            if (!isActive()) {
                dialLineUri(uriString);
            } else {
                processedByFocusComponent(uriString, pendingElement, false);
            }
        }
        else if (uriString.startsWith("SendDigits:")) {
            // SendDigits is handled whether or not the menu is active; the pending element goes to
            // externalAppSendDigits, which writes the response, so uriHandled suppresses the
            // default "Success".
            SendDigitsUri u = new SendDigitsUri(uriString);
            //SendDigitsUri parses the uri.  The result of processing uriString will be retrieved from SendDigitsUri.
            if (!u.parseUri()) {
                if (cip.callui.TraceDefaults.checkLevel(Level.ERROR)) {
                    cip.callui.TraceDefaults.traceInterface.error(this.getClass().getName(), "uriFired", "SendDigits parse Failed--" + uriString);
                }
                pendingElement.addUriResponse(uriString, "Invalid URI", 1);
                return;
            }

            sendDigitsUri(uriString, u, pendingElement);
            // the response is left to externalAppSendDigits
            uriHandled = true;
        } else {
            // With no focused model, the URL opens as a new menu item; a path ending in ".jad" is
            // brought to the foreground, any other URL is not.
            if (theTaskContainer.theFocusModel == null) {
                if (Url.getPath(uriString).endsWith(".jad")) {
                    overviewModel.activateInForeground(true);
                } else {
                    overviewModel.activateInForeground(false);
                }

                overviewModel.setMenuItem(new MenuItem(PhraseTags.getPhraseText(390), Uri.createUri(uriString), null, "", cip.srvc.DrawInfo.drawInfo, 0));
                overviewModel.activate();
            } else {
                // While the focused model still waits for an earlier request, the new one is
                // refused with XML error 4 and status 503.
                if (isRequestPending()) {
                    if (cip.callui.TraceDefaults.checkLevel(Level.INFO)) {
                        cip.callui.TraceDefaults.traceInterface.info(this.getClass().getName(),
                                "?", "Services::uriFired--" + "(" + uriString + ")" + " -> IGNORING REQUEST. There is a pending request");
                    }
                    pendingElement.addXmlResponse(new XmlErrorObject(4), 503);
                    return;
                }
                processedByFocusComponent(uriString, pendingElement, true);
            }
        }
        if (!uriHandled) {
            pendingElement.addUriResponse(uriString, "Success", 0);
        }
    }

    /**
     * Needs a focused model; otherwise the URI is dropped with a warning trace. When the current
     * thread group carries application data, a new menu item is selected first: a browser item for
     * http or https, the single service, or the top-level menu.
     */
    private void processedByFocusComponent(String uriString, PendingElement references, boolean raiseIfUnfocused) {
        if (theTaskContainer != null && theTaskContainer.theFocusModel != null) {
            boolean newSelectedMenu = false;
            SystemThreadGroup stg = (SystemThreadGroup) Thread.currentThread().getThreadGroup();
            Object obj = stg.getData();
            if (obj != null) // application specific data attached to the thread
            {
                if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG)) {
                    cip.callui.TraceDefaults.traceInterface.debug(this.getClass().getName(),
                            "processedByFocusComponent", "uri=" + uriString + " obj=" + obj);
                }
                newSelectedMenu = true;

                if (uriString.startsWith("http:") || uriString.startsWith("https:")) {
                    overviewModel.setMenuItem(
                            new MenuItem(PhraseTags.getPhraseText(390), Uri.createUri(uriString),
                                    null, "", cip.srvc.DrawInfo.drawInfo, 0));

                } else {
                    // checkSingleService may throw PropertyException; this method does not catch
                    // it.
                    if (checkSingleService()) {
                        // there is one service, open it directly
                        overviewModel.setMenuItem((MenuItem) menu.getMenuList().getFirst());
                    } else {
                        overviewModel.setMenuItem(getTopLevelMenuItem());
                    }
                }
            }

            // Checked again after the menu item may have been replaced above; when it is null, the
            // URI gets only a debug trace here.
            if (theTaskContainer.theFocusModel != null) {
                ((XsiModel) theTaskContainer.theFocusModel).uriFired(uriString, references);
            } else {
                if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG)) {
                    cip.callui.TraceDefaults.traceInterface.debug(this.getClass().getName(),
                            "processedByFocusComponent", "task=" + theTaskContainer + " focus=" +
                                    theTaskContainer.theFocusModel + " view=" + theTaskContainer.getView());
                }
            }

            // The app is raised only if it is not in focus, no new menu item was selected above
            // and the caller asked for it; the Dial and DialLine branches pass false.
            if (!isInFocus() && !newSelectedMenu && raiseIfUnfocused) {
                raise();
            }
        } else {
            if (cip.callui.TraceDefaults.checkLevel(Level.WARN)) {
                cip.callui.TraceDefaults.traceInterface.warn(this.getClass().getName(), "?",
                        "URI post will not be processed, focuscomponent NULL");
            }
        }
    }

    /**
     * Looks up the requestor by the focused model's application id; a missing container, focus
     * model or requestor counts as no pending request.
     */
    private boolean isRequestPending() {
        if (theTaskContainer != null) {
            if (theTaskContainer.theFocusModel != null) {
                XsiRequestor requestor = XsiRequestor.getInstance(theTaskContainer.theFocusModel.getApplicationProxy().getAppId());
                if (requestor == null)
                    return false;
                else
                    return requestor.isRequestPending();
            }
        }
        return false;
    }

    /**
     * Priority 0 runs the full dispatch, priority 1 is answered "Success" without processing, and
     * any other value, for example 2, is answered "Busy".
     */
    public void uriFired(String uri, int priority, PendingElement pendingElement) {
        if (priority == 1) {
            pendingElement.addUriResponse(uri, SUCCESS_STR, 0);
        } else if (priority == 0) {
            uriFired(uri, pendingElement);
        } else {
            pendingElement.addUriResponse(uri, BUSY_STR, 0);
        }
    }

    /**
     * Stores the URI and dial sequence for callStatus, then registers the CTI proxy before placing
     * the call so its result is delivered.
     */
    private void dialUri(String uri, DialUri u) {
        uriString = uri;

        ctiService.register(ctiEventProxy);

        dialUriString = u.getDialSequence();
        ctiService.externalAppCall(dialUriString, u.getExternalAppId(), u.getUseExternalAppUI(), u.getAudibleFeedback());
    }

    private void dialLineUri(String uri) {

        uriString = uri;
        // For "DialLine:2:5551234", the digits after the last ':' give "5551234" and the line
        // index is 2.
        dialUriString = uri.substring(uri.lastIndexOf(':') + 1);
        // the line index sits between the first ':' and the last ':'
        int index = getDialLineIndex(uri);
        ctiService.register(ctiEventProxy);

        ctiService.callEnbloc(index, dialUriString);
    }

    /**
     * Takes the text between the first ':' and the last ':'. For "DialLine:2:5551234", start is 9
     * and end is 10, giving "2". For "DialLine:2", which has a single colon, end is 8, which is
     * below start, so the method throws. A negative value such as "-1" also throws, as does
     * non-numeric text through parseInt.
     */
    private static int getDialLineIndex(String uri) throws NumberFormatException {
        int start = uri.indexOf(':') + 1;
        int end = uri.indexOf(':', uri.lastIndexOf(':') - 1);
        if (start <= 0 || end < start) {
            throw new NumberFormatException(uri);
        }
        int index = Integer.parseInt(uri.substring(start, end));
        if (index < 0) {
            throw new NumberFormatException(uri);
        }
        return index;
    }

    /**
     * The pending element travels with the CTI request, so the response to the pushed URI is
     * written when the digits have been sent.
     */
    private void sendDigitsUri(String uri, SendDigitsUri u, PendingElement waitHandler) {
        uriString = uri;
        ctiService.register(ctiEventProxy);
        ctiService.externalAppSendDigits(u.getSendDigitsSequence(), u.getExternalAppId(),
                u.getAudibleFeedback(), uri, waitHandler);
    }

    // from ICtiListener
    public void callStatus(CtiResultCodes status, CallInfo callInfo, CallControlState callState, String deviceName) {
        // OK closes the app only when the last request was not a Dial, DialLine or SendDigits URI.
        // BUSY while inactive redials dialUriString on the reported device, putting a connected
        // call on hold or ending any other call first. ERROR shows a 3000 ms notification and
        // gives up focus.
        if (status.equals(ICtiListener.CtiResultCodes.OK) && !uriString.startsWith("Dial:")
                && !uriString.startsWith("DialLine:") && !uriString.startsWith("SendDigits:")) {
            requestToClose(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        } else if (status.equals(ICtiListener.CtiResultCodes.BUSY)) {
            if (!isActive()) {
                // if a call is connected and a new one comes in put the existing one on hold
                if (callState == CallControlState.CONNECTED) {
                    ctiService.callEnbloc(deviceName, dialUriString, ICti.CtiDispatchFeature.CALL_DISPATCH_HOLD);
                } else {
                    ctiService.callEnbloc(deviceName, dialUriString, ICti.CtiDispatchFeature.CALL_DISPATCH_END);
                }
            }
        } else if (status.equals(ICtiListener.CtiResultCodes.ERROR)) {
            theTaskContainer.proxy.startNotification(PhraseTags.getPhraseText(532), 3000, 5);
            requestToLoseFocus(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        }

        // reset for the next dial
        dialUriString = "";
    }

    /**
     * Device capability requests are answered directly without touching the UI; any other XML
     * object is shown as a new menu item and answered with "SUCCESS".
     */
    public void xmlPushed(XmlDocument xmlObj, PendingElement pendingElement) {
        // answer a device capabilities request directly
    	if (xmlObj.getClass() == XmlGetDeviceCapsObject.class) {
            pendingElement.addXmlResponse(new XmlDeviceCapsResponseObject());
        } else {
            overviewModel.activateInForeground(true);
            overviewModel.setMenuItem(new MenuItem(PhraseTags.getPhraseText(827), xmlObj, null, "", cip.srvc.DrawInfo.drawInfo, 0));
            raise();
            pendingElement.addUriResponse(xmlObj.toString(), SUCCESS_STR.toUpperCase(), 0);
        }
    }

    /**
     * Marks the app idle so the next loss of focus closes it fully instead of pausing it.
     */
    public void idleUrl(Url idleUrl) {
        isIdle = true;
        overviewModel.activateInForeground(true);
        overviewModel.setMenuItem(new MenuItem(PhraseTags.getPhraseText(827), idleUrl, null, "", cip.srvc.DrawInfo.drawInfo, 0));
        raise();

    }

    /**
     * Shows the same kind of item as idleUrl but leaves isIdle unchanged, so losing focus
     * afterwards can pause the app instead of closing it.
     */
    public void idlePush(Url idleXML) {
        overviewModel.activateInForeground(true);
        overviewModel.setMenuItem(new MenuItem(PhraseTags.getPhraseText(827), idleXML, null, "", cip.srvc.DrawInfo.drawInfo, 0));
        raise();
    }

    /**
     * Features are disabled in both cases. When background is allowed or the app was showing an
     * idle URL, it is lowered, deactivated and closed; otherwise it is only paused and menuFlag is
     * cleared.
     */
    protected void onLostFocus(ApplicationEnvironment nextApp, boolean backgroundAllowed) {
        theTaskContainer.disableFeatures();

        if (backgroundAllowed || isIdle)
        {
            isIdle = false;
            lowerFully();
            overviewModel.deactivated();
            overviewView.deactivated();
            this.setActive(false, closeCause);
            theTaskContainer.closeApp();
        }
        else
        {
            theTaskContainer.pauseApp();
            menuFlag = false;
        }
    }

    protected boolean grantFocus() {
        return false;
    }

    /**
     * Gaining focus ends the idle state, so a later loss of focus follows the normal rules.
     */
    protected void onFocusMessage() {
        if (isIdle) {
            isIdle = false;
        }
    }

    public int getMoreHelpId() {
        return 6022;
    }

    /**
     * The superclass handles the property first. A phone services change always marks the menu
     * stale; the rebuild runs now only when the menu is in focus, no MIDlet is running and the app
     * is not idle.
     */
    public void propertyChanged(Property property) {
        super.propertyChanged(property);

        if (property.getName().equals("device.settings.config.phoneservices")) {
            needToUpdateProvisioning = true;

            if (isIdle) {
                return;
            }

            if (isInFocus() && !isMidletRunning()) {
                updateProvisioning();

                try {
                    zeroService = checkZeroServices();
                    oneService = checkSingleService();
                } catch (PropertyException pe) {

                    if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG)) {
                        cip.callui.TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Failed to check services");
                    }
                }

                // With no services left, the currently shown item is not changed.
                if (zeroService) {
                    return;
                } else {
                    overviewModel.activateInForeground(true);
                    // Unlike applications(), a single service that is not voicemail is opened
                    // directly here instead of showing the top-level menu.
                    if (oneService) {
                        // if this is the unity messaging case, automatically open it
                        MenuItem menuItem = (MenuItem) menu.getMenuList().getFirst();
                        if (menuItem.data.equals("Application:Cisco/Voicemail")) {
                            invokeUnityMessaging();
                            return;
                        } else {
                            overviewModel.setMenuItem((MenuItem) menu.getMenuList().getFirst());
                        }
                    } else {
                        overviewModel.setMenuItem(getTopLevelMenuItem());
                    }
                }
            }
        } else if (property.getName().equals("device.config.io.dscp.services")) {
            IHttp ihttp = (IHttp) SystemManager.getService(IHttp.class).getInterface(IHttp.class);
            // A DSCP change is passed straight to the HTTP service as the new type-of-service
            // value.
            ihttp.changeTOS(((IntegerProperty) property).getValue());
        }
    }


    public void propertyRemoved(Property property) {
        if (property.getName().equals("device.settings.config.phoneservices")) {
            // Without the property only the built-in items remain, so the menu must be rebuilt.
            needToUpdateProvisioning = true;
        }
    }

    /**
     * An added property gets the same handling as a changed one.
     */
    public void propertyAdded(Property property) {
        propertyChanged(property);
    }

    protected Object getDynamicFeatureBundle() {
        return cip.srvc.DrawInfo.drawInfo.getDynamicFeatureBundle();
    }

    public int getBundleId() {
        return cip.srvc.DrawInfo.drawInfo.getBundleId();
    }

    protected DrawFactoryIF getDrawInfo() {
        return cip.srvc.DrawInfo.drawInfo;
    }

    /**
     * Returns the property name only when the services URL is set and non-empty; otherwise it
     * returns null. Both outcomes are logged at notice level.
     */
    protected String getContextExternalUrlPropertyName() {

        StringProperty property;
        property = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.servicesurl");
        if (property != null && !property.getValue().equals("")) {
            cip.callui.TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "Service url used " + property.getValue());
            return "device.settings.config.servicesurl";
        } else {
            cip.callui.TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "NO SERVICE URL Configured");
            return null;
        }
    }

    /**
     * updateProvisioning turns only services whose type equals this value into menu items.
     */
    protected String getContextServiceType() {
        return "0";
    }

    protected MenuItem getContextTopLevelMenuItem(MenuItems top, ServicesUrl url) {
        // Falls back to page type "0" when the phone services property is missing or cannot be
        // parsed.
        String pageType = "0";
        //check phone services configuration for provisioning type.
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            XmlProperty property = (XmlProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
            XmlServicesObject services = (XmlServicesObject) property.getParsedItem();
            if (services != null) {
                pageType = services.getProvisioningType();
            }
        }
        return new MenuItem(PhraseTags.getPhraseText(827), new DirItemData(top, url, pageType) , null, "", cip.srvc.DrawInfo.drawInfo, 0);

    }

    protected boolean getUsesSystemQueue() {
        return false;
    }

    protected void setHelpIds() {

    }

    /**
     * Key input is ignored here.
     */
    public void processInput(int key, int status, KeyAction input) {
    }

    /**
     * Provisioning type from the phone services property, "0" when it is not set.
     */
    public String getServiceProvisionType() {
        // Also returns "0" when the property is missing, fails to parse, or has a null or empty
        // provisioning type.
        String retVal = "0";

        // get it at the source from the property.
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            return retVal;
        }
        XmlProperty property = (XmlProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
        XmlServicesObject services = (XmlServicesObject) property.getParsedItem();

        if (services == null) {
            return retVal;
        }

        retVal = services.getProvisioningType();

        if ((retVal == null) || (retVal.equals(""))) {
            retVal = "0";
        }

        return retVal;
    }

    /**
     * <b>Summary: </b>update provisioning to include any built in items that are pseudo services or are provisioned via the
     * phone configuration.
     */
    protected void updateProvisioning() {
        // Skips the rebuild when nothing is marked stale and a menu already exists.
        if ((needToUpdateProvisioning == false) && (menu != null)) {
            return;
        }

        // get rid of the old ones.
        if (menu != null) {
            // Each old item is removed and disposed one at a time until the list is empty.
            List list = menu.getMenuList();
            while (list.size() > 0) {
                MenuItem item = (MenuItem) list.getFirst();
                list.remove(item);
                item.dispose();
            }
        }

        if (menu == null) {
            menu = new MenuItems("XsiApplication");
        }
        MenuItem item;

        // The first built-in item is added unless the provisioning type is "1".
        if (!getServiceProvisionType().equals("1")) {
            item = new MenuItem(PhraseTags.getPhraseText(1334), "", ApplicationMenuItem.class, "", cip.srvc.DrawInfo.drawInfo, 0, 0);
            menu.itemMenuList.add(item);
        }

        // Settings restriction sets the built-in items: 0 or null adds none, 2 adds the two items
        // checked next, and any other value such as 1 adds all four.
        if (settingsAccess != null && settingsAccess.getValue() != 0) {
            item = new MenuItem(PhraseTags.getPhraseText(640), "", ApplicationMenuItem.class, "", cip.srvc.DrawInfo.drawInfo, 0, 0);
            menu.itemMenuList.add(item);
        }

        if (settingsAccess != null && settingsAccess.getValue() != 0) {
            item = new MenuItem(PhraseTags.getPhraseText(1254), "", ApplicationMenuItem.class, "", cip.srvc.DrawInfo.drawInfo, 0, 0);
            menu.itemMenuList.add(item);
        }

        if (settingsAccess != null && settingsAccess.getValue() != 0 && settingsAccess.getValue() != 2) {
            item = new MenuItem(PhraseTags.getPhraseText(623), "", ApplicationMenuItem.class, "", cip.srvc.DrawInfo.drawInfo, 0, 0);
            menu.itemMenuList.add(item);
            item = new MenuItem(PhraseTags.getPhraseText(358), "", ApplicationMenuItem.class, "", cip.srvc.DrawInfo.drawInfo, 0, 0);
            menu.itemMenuList.add(item);
        }

        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            // Returning here leaves needToUpdateProvisioning set, so the next call rebuilds again.
            return;
        }
        XmlProperty property = (XmlProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
        XmlServicesObject services = (XmlServicesObject) property.getParsedItem();


        if (services == null) {
            return;
        }

        String pageType = services.getProvisioningType();
        MenuItem menuItem;

        // Provisioned services are added only when the page type is not "1", after the built-in
        // items; getMenuItem results that are null are skipped.
        if (!"1".equals(pageType)) {
            Iterator iter = services.getServiceIter();
            XmlServiceObject service;
            String type = "";
            while ((iter != null) && (iter.hasNext())) {
                service = (XmlServiceObject) iter.next();
                if (service != null) {
                    type = service.getServiceType();
                }
                if ((type != null) && (type.equals(getContextServiceType()))) {
                    menuItem = getMenuItem(service);
                    if (menuItem != null) {
                        menu.itemMenuList.add(menuItem);
                    }
                }
            }
        }

        // The flag is cleared only after a complete rebuild.
        needToUpdateProvisioning = false;
    }
}
