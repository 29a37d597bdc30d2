package cip.xsi;

import cip.app.AppUri;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.app.Notification;
import cip.cfg.XmlServiceObject;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.SLApplication;
import cip.midp.midlet.MIDletInfo;
import cip.midp.midlet.MIDletManager;
import cip.msg.Messages;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.srvc.DrawInfo;
import cip.srvc.ServicesUrl;
import cip.srvc.Uri;
import cip.sys.SystemManager;
import cip.util.ListIterator;

/**
 * Base of the applications that show XSI pages (external, XML service applications). Each keeps
 * the id of the external application whose pages it shows ("" while it shows none) and answers
 * the App: URIs the application manager offers it for that external application.
 */
public abstract class XsiApplication extends SLApplication implements XsiApplicationIF, IPropertyListener {

    /** The id of the external application shown, "" if none. */
    private String externalAppId = "";

    /**
     * The menu of the older (R2d) applications: their built-in entries and the provisioned
     * services; null until the application builds it.
     */
    protected MenuItems menu;

    /** True while the menu must be built again from the provisioning before it is shown. */
    protected boolean needToUpdateProvisioning = true;

    /** The queue proxy of this application for the properties it listens to; set while loaded. */
    protected IPropertyListener.Proxy propertyListener;

    private INotifier notifier;
    private Notification notification;

    /**
     * Loads the application of the older form: the property proxy is made, then myLoad builds the
     * task.
     */
    protected boolean myAppLoad() {
        propertyListener = (IPropertyListener.Proxy) getQueueManager().createProxy(
                new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        return myLoad();
    }

    protected void myAppUnload() {
        myUnload();
        getQueueManager().removeProxy(propertyListener);
        propertyListener = null;
    }

    /**
     * Builds the task of an application of the older form; false when it cannot load.
     */
    protected boolean myLoad() {
        return true;
    }

    /**
     * Releases what myLoad set up.
     */
    protected void myUnload() {
    }

    /**
     * A change of the provisioned services or of the context URL marks the menu for rebuilding.
     */
    public void propertyChanged(Property property) {
        if (property.getName().equals("device.settings.config.phoneservices")
                || property.getName().equals(getContextExternalUrlPropertyName())) {
            needToUpdateProvisioning = true;
        }
    }

    public void propertyAdded(Property property) {
        propertyChanged(property);
    }

    public void propertyRemoved(Property property) {
        propertyChanged(property);
    }

    /**
     * The name of the string property that holds the URL of the page the menu shows (the services
     * or directories URL); null when there is none.
     */
    protected String getContextExternalUrlPropertyName() {
        return null;
    }

    /**
     * The top level entry for the menu and the URL of its page; none here.
     */
    protected MenuItem getContextTopLevelMenuItem(MenuItems top, ServicesUrl url) {
        return null;
    }

    /**
     * The top level entry: the menu with the page of the context URL.
     */
    protected MenuItem getTopLevelMenuItem() {
        String name = getContextExternalUrlPropertyName();
        return getContextTopLevelMenuItem(menu, (name == null) ? null : new ServicesUrl(name));
    }

    /**
     * True when the menu has nothing to show: no entry and no page at the context URL.
     */
    protected boolean checkZeroServices() throws PropertyException {
        return getMenuSize() == 0 && !hasContextUrl();
    }

    /**
     * True when the menu has one entry only and no page at the context URL.
     */
    protected boolean checkSingleService() throws PropertyException {
        return getMenuSize() == 1 && !hasContextUrl();
    }

    private int getMenuSize() {
        return (menu == null) ? 0 : menu.getMenuList().size();
    }

    private boolean hasContextUrl() {
        String name = getContextExternalUrlPropertyName();
        return name != null && !new ServicesUrl(name).isEmptyUrl();
    }

    /**
     * The menu entry of a provisioned service, labelled with its name and carrying its URL; null
     * for a service without a URL.
     */
    protected MenuItem getMenuItem(XmlServiceObject service) {
        String url = service.getUrl();
        if (url == null || url.length() == 0) {
            return null;
        }
        return new MenuItem(service.getName(), url, null, "", DrawInfo.drawInfo, 0);
    }

    /**
     * True when the URI is what an entry of the menu opens (of this application's menu when items
     * is null).
     */
    protected boolean validInternalMenuItem(String uri, MenuItems items) {
        return findMenuItem((items == null) ? menu : items, uri, null) != null;
    }

    /**
     * The entry of the menu that opens the URI, else the entry labelled name; null if none.
     */
    protected MenuItem getInternalMenuItem(String uri, String name) {
        return findMenuItem(menu, uri, name);
    }

    /**
     * The label of the menu entry that opens the URI; else name, or defaultName when name is empty.
     */
    protected String getProperName(String uri, String name, String defaultName) {
        MenuItem item = findMenuItem(menu, uri, null);
        if (item != null) {
            return item.getFeature().getLabel();
        }
        return (name != null && name.length() > 0) ? name : defaultName;
    }

    private static MenuItem findMenuItem(MenuItems items, String uri, String name) {
        if (items == null) {
            return null;
        }
        ListIterator iter = items.getMenuList().listIterator();
        while (iter.hasNext()) {
            MenuItem item = (MenuItem) iter.next();
            Object data = (item.data instanceof Uri) ? ((Uri) item.data).getUri() : item.data;
            if ((data != null && data.equals(uri))
                    || (name != null && name.length() > 0 && name.equals(item.getFeature().getLabel()))) {
                return item;
            }
        }
        return null;
    }

    /**
     * Calls the voice mail, the one service of a menu that holds only the voice mail.
     */
    protected void invokeUnityMessaging() {
        Messages.invokeUnityMessaging();
    }

    /**
     * True while a MIDlet runs.
     */
    protected boolean isMidletRunning() {
        MIDletInfo[] midlets = MIDletManager.getRunningMIDlets();
        return midlets != null && midlets.length > 0;
    }

    /**
     * Shows the text as a notification for the duration (ms), replacing the one shown before.
     */
    protected void setNotification(String text, int duration, int priority) {
        if (notifier == null) {
            notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
        }
        if (notification != null) {
            notifier.cancelNotification(notification);
        }
        notification = new Notification(text, priority);
        notifier.startNotification(notification, duration);
    }

    /**
     * @return the id of the external application this application shows, "" if none.
     */
    public String getExternalAppId() {
        return externalAppId;
    }

    /**
     * @param appId the id of the external application this application shows; null is "".
     */
    public void setExternalAppId(String appId) {
        externalAppId = (appId == null) ? "" : appId;
    }

    /**
     * @return true if an external application id is set.
     */
    public boolean isExternalAppIdSet() {
        return externalAppId.length() > 0;
    }

    /**
     * Returns true if the URI names the external application of this application; a URI that
     * names none stands for the active application.
     */
    private boolean isAddressed(AppUri appUri) {
        String id = appUri.getExternalAppId();
        if (id == null || id.length() == 0) {
            return isActive();
        }
        return id.equals(externalAppId);
    }

    /**
     * Raises this application when it shows the named external application.
     */
    public void processAppRequestFocus(AppUri appUri) {
        if (!isAddressed(appUri)) {
            appUri.setUnKnownExternalAppResponse();
        } else if (!isActive()) {
            appUri.setInactiveExternalAppResponse();
        } else {
            raise();
            appUri.setSuccessResponse();
        }
    }

    /**
     * Gives up the focus when this application shows the named external application.
     */
    public void processAppReleaseFocus(AppUri appUri) {
        if (!isAddressed(appUri)) {
            appUri.setUnKnownExternalAppResponse();
        } else if (!isActive()) {
            appUri.setInactiveExternalAppResponse();
        } else {
            requestToLoseFocus(IApplicationListener.ActiveStateChangeCause.URI_INACTIVE);
            appUri.setSuccessResponse();
        }
    }

    /**
     * Minimizes this application when it shows the named external application.
     */
    public void processAppMinimize(AppUri appUri) {
        if (!isAddressed(appUri)) {
            appUri.setUnKnownExternalAppResponse();
        } else if (!isActive()) {
            appUri.setInactiveExternalAppResponse();
        } else {
            requestToMinimize();
            appUri.setSuccessResponse();
        }
    }

    /**
     * Closes this application when it shows the named external application.
     */
    public void processAppClose(AppUri appUri) {
        if (!isAddressed(appUri)) {
            appUri.setUnKnownExternalAppResponse();
        } else if (!isActive()) {
            appUri.setInactiveExternalAppResponse();
        } else {
            requestToClose(IApplicationListener.ActiveStateChangeCause.URI_INACTIVE);
            appUri.setSuccessResponse();
        }
    }

    /**
     * Returns the external application id while this application is active, else "".
     */
    public String getCurrentActiveExternalAppId() {
        return isActive() ? externalAppId : "";
    }
}
