/*
 * Shows the device authentication state as a menu and keeps it current while the menu is active.
 * Each activate rebuilds the item list from the security service and starts a repeating timer. The
 * list holds a status line first and, when an EAP protocol string is reported, a submenu listing
 * it. Every timer tick calls setAuthInfo, which rewrites the first item's data only when the
 * reported state text has changed. The timer is cancelled on deactivation, pause and dispose, and
 * restarted on resume. The timer subscription proxy is created on first use and released only in
 * dispose.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.comp.SettingListItem;
import cip.g3.menuapp.ApplicationMenuItem;
import cip.go4.Features;
import cip.go4.Menu;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.go4.SubMenuFeature;
import cip.l10n.PhraseTags;
import cip.sec.DeviceAuthStateObject;
import cip.sec.ISecurity;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;

/**
 * Device Authentication Status model
 */
class DeviceAuthStatusModel extends MenuModel implements ITimerListener
{
    /**
     * Refresh interval given to each Timer this model creates, and the interval set on a running
     * one.
     */
    private final long TIMER_INTERVAL = 1000;
    private final ITimerListener.Dispatcher theTimerDispatcher = new ITimerListener.Dispatcher(this);
    private final ISecurity security = (ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
    /**
     * NULL_TIMER marks that no timer is running. cancelTimer restores it, so the next setTimer
     * builds a fresh Timer instead of resetting a cancelled one.
     */
    private Timer theTimer = Timer.NULL_TIMER;
    private ITimerListener.Proxy proxy;
    
    /**
     * Last state text written to the status item. Because it starts empty, the first non-empty
     * state reported is always written.
     */
    private String authString = "";
    
    public DeviceAuthStatusModel(String itemName, MenuItems menu, String defaultVal, Feature feature, ItemComponentInterface modelView)
    {
        super(itemName, menu, defaultVal, modelView, feature, 0, 0, false);
    }

    /**
     * Initialize the model.
     */
    protected void initialize()
    {
        super.initialize();
    }

    public void timerFired(Timer timer)
    {
        setAuthInfo();
    }

    public void timerCanceled(Timer timer)
    {
        //Not implemented
    }

    /**
     * This method is called when the component is activated
     * @param index an integer representing the index value.
     */    
    protected void activated(int index)
    {
        // The status line is refreshed before the base activation runs. The features are set after
        // super.activated, so this model's BACK-only set is the one left in place.
        setAuthInfo();
        super.activated(index);
        setDynamicFeatures(getFeatures());
    }
    
    
    /**
     * This method is called when the menu needs to be highlighted.
     */
    protected void highlite(String filterString)
    {
        // While the menu is opened, a highlight is ignored. Otherwise the features shrink to BACK
        // before the base highlight runs.
        if(!opened)
        {
            setMinFeatures();
            super.highlite(filterString);
        }
    }
    
    /**
     * Set the features for this modal component
     */
    protected void setMinFeatures()
    {
        Feature[] saveFeatures = new Feature[1];
        saveFeatures[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);
        setDynamicFeatures(saveFeatures);
    }

    protected Feature[] getFeatures()
    {
        Feature[] saveFeatures = new Feature[1];
        saveFeatures[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);
        return  saveFeatures;
    }


    /**
     * This method is called when activate the menu, this is the time to get the current authentication Status and display in the first line
     */
    protected void activate() 
    {
        // The old list is emptied before theMenu is replaced by a fresh MenuItems. Repeated
        // activation, including from SELECT, therefore never stacks duplicate items.
        theMenu.itemMenuList.clear();
        DeviceAuthStateObject authInfo = security.getAuthInfo();
        
        theMenu = new MenuItems("DeviceAuthStatus");
	
        MenuItem statusItem = new MenuItem(PhraseTags.getPhraseText(912) + ": " +
                (authInfo == null ? "" : authInfo.toString()), 
                null,
                SettingListItem.class, 
                PhraseTags.getPhraseText(906),
                DrawInfo.drawInfo, 
                1211);
        theMenu.itemMenuList.add(statusItem);
        String protocols = authInfo == null ? "": authInfo.getEapAuthentication();
        // The submenu is added only for a non-empty protocol string other than "NONE". With no
        // auth info the string is empty, so only the status line appears.
        if (!protocols.equals("") && !protocols.equals("NONE") )
        {
            MenuItems protocolMenu = new MenuItems("Protocols Menu");
            MenuItem protocolItem = new MenuItem( (protocols),
                    "",
                    ApplicationMenuItem.class, 
                    PhraseTags.getPhraseText(646),
                    DrawInfo.drawInfo, 			
     	            1211);
            
            protocolMenu.itemMenuList.add(protocolItem);
            MenuItem subMenu = new MenuItem(SubMenuFeature.SUBMENU_STATE, 
                                    PhraseTags.getPhraseText(1335),
                                    new Menu.MyData(protocolMenu, 1015, 1016),
                                    Menu.class,
                                    PhraseTags.getPhraseText(734), 
                                    DrawInfo.drawInfo, 
                                    1211);
            theMenu.itemMenuList.add(subMenu);
        }

        //Start the timer that refreshes the authentication status
        setTimer(TIMER_INTERVAL);
        super.activate();
    }

    public void setAuthInfo()
    {
        // Relies on activate having put the status item first in the list.
        MenuItem item1 = (MenuItem)theMenu.itemMenuList.getFirst(); 
        DeviceAuthStateObject authInfo = security.getAuthInfo();
        // A null state leaves the item unchanged, and an unchanged string skips setData. For
        // example, ticks reporting "A", "A", "B" call setData twice.
        if (authInfo != null && !authString.equals(authInfo.toString()))
        {
            authString = authInfo.toString();
            item1.setData(authString);
        }
    }
    
    private void cancelTimer()
    {
        if (theTimer != Timer.NULL_TIMER)
        {
            theTimer.cancel();
            theTimer = Timer.NULL_TIMER;
        }
    }
    
    private void setTimer(long alarm)
    {
        // The proxy is subscribed once and reused by every later Timer until dispose unsubscribes
        // it.
        if (proxy == null)
        {
            proxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY, theTimerDispatcher);
        }

        // A cancelled or never-started timer is replaced by a new Timer. A live one only has its
        // interval reset to TIMER_INTERVAL.
        if (theTimer == Timer.NULL_TIMER)
        {
            theTimer = new Timer(proxy, alarm, getName());
        }
        else
        {
            theTimer.setInterval(TIMER_INTERVAL);
        }
    }

    /**
     * Process invoked feature.
     * @param feature the feature received.
     * @param type the type of the feature received. 
     */
    protected  void featureInvoked(Feature feature, int type)
    {
        // SELECT re-runs activate, rebuilding the list and keeping the timer running. EXIT and
        // BACK close an opened menu and otherwise pass the feature on through deferFeature.
        if(feature.getData().equals(Features.SELECT))
        {
            activate();
        }
        else if(feature.getData().equals(Features.EXIT))
        {
            if (opened)
                closeMe();
            else
                deferFeature(feature, type);
        }
        else if (feature.getData().equals(Features.BACK))
        {
            if (opened)
                closeMe();
            else
                deferFeature(feature, type);
        }
    }

    protected void dispose()
    {
        // The timer is cancelled before the proxy it fires through is unsubscribed.
        cancelTimer();
        if (proxy != null)
        {
            getApplicationProxy().unsubscribe(proxy);
            proxy = null;
        }
        super.dispose();
    }

    protected void deactivated()
    {
        super.deactivated();
        cancelTimer();
    }

    public void pauseMe()
    {
        cancelTimer();
        super.pauseMe();
    }

    public void resumeMe()
    {
        // Resuming restarts the refresh that pauseMe stopped.
        setTimer(TIMER_INTERVAL);
        super.resumeMe();
    }
}
