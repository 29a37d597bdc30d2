/*
 * Builds and keeps refreshing a menu of network statistics: Ethernet counters, network-port
 * details, the last reset cause, negotiated port modes and the IPv4/IPv6 stack states. initialize
 * creates the native statistics properties, looks up the other properties by name, then calls
 * getValue to build the first item list through setItem. activated subscribes a timer listener
 * through the application proxy and arms a 1000 ms timer, and each firing calls updateItems.
 * updateItems disposes the old items, rebuilds them with setItem, wires each new item to the
 * proxy, this menu and the component, and passes the list to setList. deactivated, pauseMe and
 * resumeMe stop or re-arm that timer, and the Clear feature resets the counters and rebuilds at
 * once.
 */
package cip.setg;

import cip.app.Feature;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.NativeEthernetInfoProperty;
import cip.props.NativePortInfoProperty;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;
import cip.util.Iterator;
import cip.util.List;
import cip.util.ListIterator;

public class NetworkStatsModel extends MenuModel
{
    /**
     * Cached class for every row, shared by all instances. It is filled by loadClass the first
     * time setItem needs it and reused after that.
     */
    static Class netWorkStatisticsItemClass;

    /*
     *
     * Network statistics menu. The items are rebuilt on every tick of the
     * timer while the model is active.
     *
     */

    public NetworkStatsModel(
        String theDomain,
        MenuItems theMenu,
        String theMenuName,
        cip.comp.ItemComponentInterface theComponent,
        cip.app.Feature refreshFeature)
    {
        super(theDomain, theMenu, theMenuName , theComponent, refreshFeature);

        // timerFired reads the outer theTimer field when it runs. A firing that arrives while that
        // timer does not report itself running causes no rebuild.
        ITimerListener o = new ITimerListener()
        {
            public void timerFired(cip.sys.Timer timer)
            {
                if (theTimer.getIsRunning())
                {
                    updateItems();
                }
            }

            public void timerCanceled(cip.sys.Timer timer)
            {
            }
        };

        // Built once per model and reused each time activated subscribes, so every subscription
        // delivers to the same listener.
        theTimerDispatcher = new ITimerListener.Dispatcher(o);
    }

    /**
     * Only Clear and Back are handled; any other feature is ignored.
     */
    protected void featureInvoked(cip.app.Feature f, int itemIndex)
    {
        if (f.getData().equals(cip.go4.Features.CLEAR))
        {
            // The counters are reset and then updateItems runs straight away, so the zeroed values
            // appear without waiting for the next timer tick.
            theEthernetStatsProperty.clear();
            theAccessPortStatsProperty.clear();
            theNetworkPortStatsProperty.clear();
            updateItems();
        }
        else if (f.getData().equals(cip.go4.Features.BACK))
            removeMe();
    }

    private void updateItems()
    {
        // Old items are disposed before the clear, because once the list is cleared they can no
        // longer be reached to dispose.
        Iterator i = theMenu.itemMenuList.listIterator();

        while (i.hasNext())
        {
            MenuItem theMenuItem = (MenuItem)i.next();
            theMenuItem.dispose();
        }

        theMenu.itemMenuList.clear();

        // setItem appends to the list that was just emptied, so the list holds only the fresh
        // rows.
        setItem();

        ListIterator li = theMenu.itemMenuList.listIterator();
        // setList receives a separate list object, not itemMenuList itself.
        List theTempMenuList = new DoublyLinkedList();

        while (li.hasNext())
        {
            MenuItem theMenuItem = (MenuItem)li.next();

            // This wiring happens only on the refresh path; the first build in getValue does not
            // do it.
            theMenuItem.setApplicationProxy(getApplicationProxy());
            theMenuItem.setMenu(NetworkStatsModel.this);
            theMenuItem.register(theComponent);
            theTempMenuList.add(theMenuItem);
        }

        // set menu list of the submenu prior to building the menu
        setList(theTempMenuList);
    }

    /**
     * Replaces the menu container with a new one named "Network Stats" and fills it. initialize
     * calls it after every property it reads has been assigned.
     */
    public void getValue()
    {
        theMenu = new MenuItems("Network Stats");
        setItem();
    }

    /**
     * Appends rows in a fixed order. Ethernet values come first, read at indices 0, 1, 2, 4, 5 and
     * 6. Network-port headings follow, with values at indices 31 to 34. Then come the last reset
     * cause, one or two port-mode rows and the two IP stack rows. Depending on the optional rows,
     * the list ends up with 16 to 19 items.
     */
    private void setItem()
    {
        // Each native property is refreshed before its values are read, so a row shows the value
        // current at this build.
        theEthernetStatsProperty.update();
        
        // Every row uses the same lazy-load expression: the first evaluation calls loadClass, and
        // later ones reuse the cached field.
        MenuItem anItem = 
            new MenuItem(PhraseTags.getPhraseText(298) + ":", theEthernetStatsProperty.getValue(0), 
                        (netWorkStatisticsItemClass == null) ? (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                        "", DrawInfo.drawInfo, 1016);
        theMenu.itemMenuList.add(anItem);
        
        MenuItem anItem1 = 
            new MenuItem(PhraseTags.getPhraseText(287) + ":", theEthernetStatsProperty.getValue(1), 
                        (netWorkStatisticsItemClass == null) ? (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                        "", DrawInfo.drawInfo, 1016);
        theMenu.itemMenuList.add(anItem1);
       
        MenuItem anItem2 = 
            new MenuItem(PhraseTags.getPhraseText(856) + ":", theEthernetStatsProperty.getValue(2), 
                        (netWorkStatisticsItemClass == null) ? (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                        "", DrawInfo.drawInfo, 1016);
        theMenu.itemMenuList.add(anItem2);
        
        MenuItem anItem3 = 
            new MenuItem(PhraseTags.getPhraseText(305) + ":", theEthernetStatsProperty.getValue(4), 
                        (netWorkStatisticsItemClass == null) ? (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                        "", DrawInfo.drawInfo, 1016);
        theMenu.itemMenuList.add(anItem3);

        MenuItem anItem4 = 
            new MenuItem(PhraseTags.getPhraseText(267) + ":", theEthernetStatsProperty.getValue(5), 
                        (netWorkStatisticsItemClass == null) ? (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                        "", DrawInfo.drawInfo, 1016);
        theMenu.itemMenuList.add(anItem4);

        MenuItem anItem5 = 
            new MenuItem(PhraseTags.getPhraseText(268) + ":", theEthernetStatsProperty.getValue(6), 
                        (netWorkStatisticsItemClass == null) ? (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                        "", DrawInfo.drawInfo, 1016);
        theMenu.itemMenuList.add(anItem5);

        theNetworkPortStatsProperty.update();

        MenuItem anItem6 = 
            new MenuItem(PhraseTags.getPhraseText(1517), "", 
                        (netWorkStatisticsItemClass == null) ? (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                        "", DrawInfo.drawInfo, 1016);
        theMenu.itemMenuList.add(anItem6);

        MenuItem anItem7 = 
            new MenuItem(theNetworkPortStatsProperty.getValue(31), "", 
                        (netWorkStatisticsItemClass == null) ? (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                        "", DrawInfo.drawInfo, 1016);
        theMenu.itemMenuList.add(anItem7);   

        // The heading row is always added; the value row at index 32 is added only when that value
        // is not an empty string.
        if (!theNetworkPortStatsProperty.getValue(32).equals(""))
        {
            MenuItem anItem8 = 
                new MenuItem(PhraseTags.getPhraseText(1518), "", 
                            (netWorkStatisticsItemClass == null) ? (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                            "", DrawInfo.drawInfo, 1016);
            theMenu.itemMenuList.add(anItem8);

            MenuItem anItem9 = 
                new MenuItem(theNetworkPortStatsProperty.getValue(32), "", 
                            (netWorkStatisticsItemClass == null) ? (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                            "", DrawInfo.drawInfo, 1016);
            theMenu.itemMenuList.add(anItem9);
        }
        else
        {
            MenuItem anItem8 = 
                new MenuItem(PhraseTags.getPhraseText(1518), "", 
                            (netWorkStatisticsItemClass == null) ? (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                            "", DrawInfo.drawInfo, 1016);
            theMenu.itemMenuList.add(anItem8);
        }

        // Same rule for index 33: the heading always appears, and its value row appears only when
        // non-empty.
        if (!theNetworkPortStatsProperty.getValue(33).equals(""))
        {
            MenuItem anItem8 = 
                new MenuItem(PhraseTags.getPhraseText(1520), "", 
                            (netWorkStatisticsItemClass == null) ? (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                            "", DrawInfo.drawInfo, 1016);
            theMenu.itemMenuList.add(anItem8);
             
            MenuItem anItem9 = 
                new MenuItem(theNetworkPortStatsProperty.getValue(33), "", 
                            (netWorkStatisticsItemClass == null) ? (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                            "", DrawInfo.drawInfo, 1016);
            theMenu.itemMenuList.add(anItem9); 
        }
        else
        {
            MenuItem anItem8 = 
                new MenuItem(PhraseTags.getPhraseText(1520), "", 
                            (netWorkStatisticsItemClass == null) ? (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                            "", DrawInfo.drawInfo, 1016);
            theMenu.itemMenuList.add(anItem8);
        }

        MenuItem anItem8 = 
            new MenuItem(PhraseTags.getPhraseText(1519), "", 
                        (netWorkStatisticsItemClass == null) ? (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                        "", DrawInfo.drawInfo, 1016);
        theMenu.itemMenuList.add(anItem8);
         
        MenuItem anItem9 = 
            new MenuItem(theNetworkPortStatsProperty.getValue(34), "", 
                        (netWorkStatisticsItemClass == null) ? (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                        "", DrawInfo.drawInfo, 1016);
        theMenu.itemMenuList.add(anItem9); 
        
        // The integer held by the reset-cause property is used directly as a phrase id to produce
        // the row's text.
        MenuItem anItem10 = 
            new MenuItem(PhraseTags.getPhraseText(1507) + ":", 
                         getLastResetReason(theLastTimeResetProperty.getValue()), 
                         (netWorkStatisticsItemClass == null) ? (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                         "", DrawInfo.drawInfo, 1016);
        
        theMenu.itemMenuList.add(anItem10);

        // The port labels are computed only once; later rebuilds reuse the cached strings.
        if (port0 == null)
        {
            port0 = PhraseTags.Portd.toString(1);
        }

        if (port1 == null)
        {
            port1 = PhraseTags.Portd.toString(2);
        }
        
        // A single PortConfigProperty serves both port rows. It is set to the network port mode,
        // read, and then set to the access port mode for the second row.
        PortConfigProperty  portConfigProperty = new PortConfigProperty();  
       
        portConfigProperty.setValue(networkPortMode.getValue());
        
        MenuItem item = new MenuItem(port0, portConfigProperty.getNegotiatedValue(), 
                        (netWorkStatisticsItemClass == null) ? (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                        "", DrawInfo.drawInfo, 1016);
        
        theMenu.itemMenuList.add(item);

        // The second port row exists only when the device reports a PC port, which is one reason
        // the item count varies.
        if (cip.cfg.DeviceNetworkCapabilities.hasPCPort())
        {
            portConfigProperty.setValue(accessPortMode.getValue());
        
            MenuItem item1 = new MenuItem(port1, portConfigProperty.getNegotiatedValue(), 
                                          (netWorkStatisticsItemClass == null) ? 
                                          (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                                          "", DrawInfo.drawInfo, 1016);
        
            theMenu.itemMenuList.add(item1); 
        }
        
        MenuItem item2 = new MenuItem(PhraseTags.IPV4_STATE.toString(""), ipStacksStateProp.IPv4StatetoString(),
                        (netWorkStatisticsItemClass == null) ? (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                        "", DrawInfo.drawInfo, 1016);
        
        theMenu.itemMenuList.add(item2);
        MenuItem item3 = new MenuItem(PhraseTags.IPV6_STATE.toString(""), ipStacksStateProp.IPv6StatetoString(),
                        (netWorkStatisticsItemClass == null) ? (netWorkStatisticsItemClass = loadClass("cip.setg.NetWorkStatisticsItem")) : netWorkStatisticsItemClass, 
                        "", DrawInfo.drawInfo, 1016);
       
        theMenu.itemMenuList.add(item3);
    }

    /**
     * The reason value goes straight to the phrase lookup, with no range check or mapping.
     */
    private String getLastResetReason(int reasonEnum)
    {
        return PhraseTags.getPhraseText(reasonEnum);
    }

    protected cip.app.Feature getDynamicFeature()
    {
        // Supplies Clear as the model's dynamic soft key, with the same arguments as the Clear
        // entry in getFeatures.
        return cip.go4.Features.createApplicationFeature(cip.go4.Features.CLEAR, 1103);
    }

    protected void initialize()
    {
        // The three statistics properties are created fresh on each initialize, so counts cleared
        // earlier are not carried over.
        theEthernetStatsProperty = new cip.props.NativeEthernetInfoProperty();
        theAccessPortStatsProperty = new cip.props.NativePortInfoProperty(4);
        theNetworkPortStatsProperty = new cip.props.NativePortInfoProperty(5);

        cip.props.PropertyManagerServices pm = cip.sys.SystemManager.getPropertyManager();
        
        // Each lookup is cast to a fixed type; a property registered under these names with
        // another type would throw ClassCastException here.
        networkPortMode = (IntegerProperty)pm.getProperty("device.settings.network.swportstatus");
        accessPortMode = (IntegerProperty)pm.getProperty("device.settings.network.pcportstatus");
        theLastTimeResetProperty = (IntegerProperty)pm.getProperty("device.status.lastresetcause2");

        ipStacksStateProp = (IpStacksStateProperty)pm.getProperty("device.settings.network.ipstacksstate");
        // Must come last, because setItem reads every property assigned above.
        getValue();
    }

    /**
     * Releases the rows the same way updateItems does, but builds nothing in their place.
     */
    protected void dispose()
    {
        Iterator i = theMenu.itemMenuList.listIterator();

        while (i.hasNext())
        {
            MenuItem theMenuItem = (MenuItem)i.next();
            theMenuItem.dispose();
        }

        theMenu.itemMenuList.clear();
    }

    protected Feature[] getFeatures()
    {
        // Two soft keys in a fixed order: Back in slot 0 and Clear in slot 1.
        Feature f[] = new Feature[2];
        f[0] = cip.go4.Features.createApplicationFeature(cip.go4.Features.BACK, 1016).setSKType(1);
        f[1] = cip.go4.Features.createApplicationFeature(cip.go4.Features.CLEAR, 1103);
        return f;
    }

    protected boolean validate()
    {
        // No input is edited here, so validation always succeeds.
        return true;
    }

    /**
     * Subscribes when no proxy is held; a timer with a 1000 ms interval is created for each new
     * proxy and re-armed on other activations.
     */
    protected void activated(int itemIndex)
    {
        if (proxy == null)
        {
            proxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY, theTimerDispatcher);
            // The timer is constructed with a proxy, so a timer tied to an earlier proxy is
            // dropped to force a new one below.
            theTimer = null;
        }

        if (theTimer == null)
        {
            theTimer = new cip.sys.Timer(proxy, 1000, "NetworkStatsModel");
        }
        else
        {
            theTimer.setInterval(1000);
        }

        super.activated(itemIndex);
    }

    /**
     * Unsubscribes and nulls proxy so the next activated call subscribes again and builds a new
     * timer.
     */
    protected void deactivated()
    {
        if (proxy != null)
        {
            getApplicationProxy().unsubscribe(proxy);
            proxy = null;
        }

        theTimer.cancel();
        super.deactivated();
    }

    /**
     * Cancels only; the subscription and the timer object stay, so resumeMe can re-arm the same
     * timer with setInterval.
     */
    public void pauseMe()
    {
            theTimer.cancel();
    }
    
    public void resumeMe()
    {
        // Creates a timer with the current proxy value if none exists; otherwise re-arms the
        // existing one.
        if (theTimer == null)
        {
            theTimer = new cip.sys.Timer(proxy, 1000, "NetworkStatsModel");
        }
        else
        {
            theTimer.setInterval(1000);
        }
    }

    // Resolves the menu item class by name; a missing class is reported as NoClassDefFoundError.
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // initCause keeps the original ClassNotFoundException attached as the cause of the
            // thrown error.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Port row labels, null until setItem first fills them.
     */
    private String port0;
    private String port1;

    private Timer theTimer;
    
    private NativeEthernetInfoProperty theEthernetStatsProperty;
    private NativePortInfoProperty theAccessPortStatsProperty;
    private NativePortInfoProperty theNetworkPortStatsProperty;
    /**
     * Non-null only between a subscribe in activated and the unsubscribe in deactivated.
     */
    private ITimerListener.Proxy proxy;
    private ITimerListener.Dispatcher theTimerDispatcher;  
    private IntegerProperty networkPortMode;
    private IntegerProperty accessPortMode;
    private IntegerProperty theLastTimeResetProperty;
    private IpStacksStateProperty ipStacksStateProp;
}
