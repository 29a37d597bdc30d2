/*
 * Drives the phone information menu screen and keeps its upgrade line current. initialize looks up
 * the upgrade service, wraps an anonymous upgrade listener in a queue-manager proxy and subscribes
 * it; each status change recomputes the upgrade text and pushes it through setData and
 * setFullData. featureInvoked opens the highlighted item's component on DETAILS, removes the menu
 * on EXIT or BACK, and defers anything else. getFeatures chooses the softkeys from the current
 * upgrade status, and dispose unsubscribes and removes the proxies created in initialize.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ComponentFeature;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;
import cip.props.LongProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;
import cip.util.TimeFormat;

import java.util.Calendar;
import java.util.Date;

/**
 * PhoneInfoMenuModel.
 */
final class PhoneInfoMenuModel extends MenuModel
{
    private MenuItem activatedItem;
    private IUriListener.Proxy uriListenerProxy;
    private boolean showDetails = false;
    private IUpgradeListener.Proxy upgradeProxy;
    private IUpgradeService upgradeService;
    /**
     * The status passed in is only logged; the displayed text comes from a fresh getUpgradeStatus
     * query. Statuses 0 and 2 map to the same phrases the builder uses; otherwise the formatted
     * last upgrade time is shown as-is, without the builder's AM/PM rewriting. It is empty when
     * neither case applies.
     */
    private IUpgradeListener upgradeListener = new IUpgradeListener()
                            {                               
                                public void statusChanged(UpgradeStatusIF upgradeStatus)
                                {
                                    String statusValue="";
                                    int status = upgradeStatus.getStatus();
                                    TraceDefaults.traceInterface.warn("PhoneInfoMenuModel", "?", "PhoneInfoMenuModel----------------upgradeListener--------statusChanged---------statusVal="+status);
                                    UpgradeStatusIF upgradeStatus1=  upgradeService.getUpgradeStatus();

                                    if(upgradeStatus1.getStatus()==0)
                                    {
                                        statusValue=PhraseTags.getPhraseText(1365);
                                    }
                                    else if(upgradeStatus1.getStatus()==2)
                                    {
                                        statusValue=PhraseTags.getPhraseText(1364);
                                    }
                                    else if (SystemManager.getPropertyManager().propertyExists("device.settings.lastupgradetime"))
                                    {
                                        LongProperty lt = (LongProperty)SystemManager.getPropertyManager().getProperty("device.settings.lastupgradetime");
                                        Date lastUpgradeTime = new Date(lt.getValue());
                                        Calendar c = Calendar.getInstance();
                                        c.setTime(lastUpgradeTime);    
                                        c.setTimeZone(c.getTimeZone());        
                                        statusValue = TimeFormat.formatDateTimeString(lastUpgradeTime, false );

                                    }

                                 setData(statusValue);
                                 setFullData(this);
                                }
                                };


    /**
     * Cached Class for the upgrade service, filled on first use through loadClass.
     */
    static Class iUpgradeServiceClass;



    // PUSH message handlers
    /**
     * exits the menu when a URI is fired
     */
    public void uriFired(String uri, PendingElement elem)
    {
        // Any URI firing closes the menu by routing a synthesized EXIT feature, with event type 0,
        // through the normal feature handler.
        featureInvoked (Features.createApplicationFeature (Features.EXIT), 0);
    }

    /**
     * exits the menu when a URI is fired
     */
    public void uriFired(String uri, int funcKey, PendingElement elem)
    {
        // The function key is ignored, so both overloads behave the same.
        uriFired (uri, elem);
    }

    // standard methods
    protected void dispose()
    {
            // Unsubscribes only when initialize obtained both the service and the proxy; the
            // proxies are then removed from the queue manager before the parent disposes.
            if ((upgradeService != null) && (upgradeProxy != null))
        {
            upgradeService.unsubscribe(upgradeProxy);
        }

        // un-register for messages with QueueManager
        getApplicationProxy().getQueueManager().removeProxy(uriListenerProxy);
        getApplicationProxy().getQueueManager().removeProxy(upgradeProxy);
        super.dispose();
    }

    /**
     * Constructor
     * @param name Name
     * @param topMenu Top Menu Items
     * @param statText Status Display Text
     * @param statusComponent Status Display Component
     * @param helpNumber Help number
     */
    public PhoneInfoMenuModel(String name, MenuItems topMenu, String statText,
                              ItemComponentInterface statusComponent, ComponentFeature helpNumber)
    {
        super(name, topMenu, statText, statusComponent, helpNumber);
    }

    protected void activate()
    {
        super.activate();
    }

    protected void deactivated()
    {
        super.deactivated();
    }

    public void pauseMe()
    {
        super.pauseMe();
    }

    public void resumeMe()
    {
        super.resumeMe();
    }

    /**
     * Initialize menu
     */
    protected void initialize()
    {
        // Set status
        setStatus(createStatus(statusText));

        // Get services
        upgradeService = (IUpgradeService)SystemManager.getService(iUpgradeServiceClass == null ? (iUpgradeServiceClass = loadClass("cip.sys.IUpgradeService")) : iUpgradeServiceClass).getInterface(iUpgradeServiceClass == null ? (iUpgradeServiceClass = loadClass("cip.sys.IUpgradeService")) : iUpgradeServiceClass);

        // Create proxies
        upgradeProxy = (IUpgradeListener.Proxy)getApplicationProxy().getQueueManager().createProxy(new IUpgradeListener.Dispatcher(upgradeListener), IUpgradeListener.FAMILY);

        // Subscribe proxies
        if ((upgradeService != null) && (upgradeProxy != null))
        {
            // The listener is reached only through the proxy and Dispatcher, so upgrade callbacks
            // are delivered via the application's queue manager rather than called on it directly.
            upgradeService.subscribe(upgradeProxy);
        }
    }

    /**
     * Updates the menu model
     */
    protected void updateMenuModel()
    {
        // Rebuilding is delegated to the inherited createMenuList.
        createMenuList();        
    }

    protected void activate(int activateMessage)
    {
    }

    /**
     * Implements Feature Click Handler.
     *
     * @param feature    Feature
     * @param cookie     Security cookie
     */
    protected void featureInvoked(Feature feature, int eventType)
    {
        if (feature.getData().equals(Features.DETAILS))
        {
            // Only a highlighted entry that is a MenuItem can open; the item is then fetched by
            // its position in theList.
            Object obj = getListItem(highlitedName);
            if (obj != null && obj instanceof MenuItem )
            {
                activatedItem  = (MenuItem) theList.look().get (getListItemNumber (highlitedName));
                // A child screen is opened, under the component's name, only when the item's
                // factory reports that the item's data needs no component.
                if (((MenuItemFactory)activatedItem.getItemFactory()).needComponent(activatedItem.data) == false)                    
                {
                    openChild((activatedItem.getItemComponent(getApplicationProxy())).getName());
                }
            }                        
        }
        else if ((feature.getData().equals(Features.EXIT)) ||
                (feature.getData().equals(Features.BACK)))
        {
            removeMe();
        }
        else
        {
            // Features this menu does not handle are passed on through deferFeature together with
            // their event type.
            deferFeature(feature, eventType);
        }
    }

    private void showdetails()
    {
        IUpgradeService iUpgradeService = (IUpgradeService)SystemManager.getService(iUpgradeServiceClass == null ? (iUpgradeServiceClass = loadClass("cip.sys.IUpgradeService")) : iUpgradeServiceClass).getInterface(iUpgradeServiceClass == null ? (iUpgradeServiceClass = loadClass("cip.sys.IUpgradeService")) : iUpgradeServiceClass);
        UpgradeStatusIF upgradeStatus=  iUpgradeService.getUpgradeStatus();

        int status = upgradeStatus.getStatus();

        // Upgrade statuses 0, 1 and 2 enable the DETAILS softkey; 3 and every other value disable
        // it.
        if (status == 0)
        {
            showDetails = true;
        }
        else if (status == 1)
        {
            showDetails = true;
        }
        else if (status == 2)
        {
            showDetails = true;
        }         
        else if(status == 3)
        {
            showDetails = false;
        }
        else
        {
            showDetails = false;
        }
    }
    /**
     * Return all features that the phone info menu owns.
     */
    protected Feature[] getFeatures()
    {

        showdetails();
        // The array always has two slots. For the menu labelled with phrase 623 it holds EXIT plus
        // DETAILS, or EXIT and a null slot. Under any other label both slots stay null.
        Feature[] tmpFeatures = new Feature[2];
        if(getLabel().equals(PhraseTags.getPhraseText(623)))
        {
            if (showDetails)
            {
                tmpFeatures[0] = Features.createApplicationFeature(Features.EXIT, exitHelpId);
                tmpFeatures[0].setEnabled(true);
                tmpFeatures[1] = Features.createApplicationFeature(Features.DETAILS, 1016);
                tmpFeatures[1].setEnabled(true);
            }
            else
            {
                tmpFeatures[0] = Features.createApplicationFeature(Features.EXIT, exitHelpId);
                tmpFeatures[0].setEnabled(true);
            }

        }

        return tmpFeatures;
    }
    /**
     * Same wrapping as in the builder: a missing class surfaces as a NoClassDefFoundError carrying
     * the original exception as its cause.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
