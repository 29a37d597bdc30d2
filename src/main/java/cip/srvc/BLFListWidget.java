/*
 * Keeps list items that share the same subscription data in one group under a single
 * TransactionId, sends one BLF subscribe per group through the subscribe service, and applies each
 * incoming notification to every item in that group. Loading an item joins or creates a group, and
 * unloading removes it; when the last item of a group leaves, the group is unsubscribed and its id
 * disposed. Notifications and changes to the blfenabled property arrive through queue proxies
 * built in initialize. isBLFEnabled only becomes true in initialize or propertyChanged, both of
 * which run after those proxies and the service exist.
 */
package cip.srvc;

import cip.app.State;
import cip.comp.List2DisplayIF;
import cip.comp.ListItemInterface;
import cip.comp.ListWidget;
import cip.comp.Widget2DisplayIF;
import cip.dir.DirData;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.snf.BLFStates;
import cip.snf.INotify;
import cip.snf.ISubscribe;
import cip.snf.SubscriptionFeatureId;
import cip.snf.TransactionId;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

public class BLFListWidget extends ListWidget implements INotify, IPropertyListener
{
    /**
     * Set in initialize; it is used only while isBLFEnabled is true.
     */
    ISubscribe subscribeService;
    /**
     * Callback handed to subscribe and unsubscribe; notifications reach reject, unavailable and
     * status through the display's queue manager.
     */
    INotify.Proxy subscribeProxy;
    IPropertyListener.Proxy propertyProxy;
    /**
     * Mirrors device.config.blfenabled, read only when BLF is supported; it decides whether
     * subscribe and unsubscribe requests are sent at all.
     */
    boolean isBLFEnabled;
    /**
     * Read once in the constructor; when false, loadItem and unLoadItem skip all group bookkeeping
     * and only call the base class.
     */
    boolean isBlfSupported;

    // a collection of <TransactionId, Hashtable<ListItem, ListItem>>
    Hashtable subscriptions = new Hashtable();

    /**
     * The message string is built by the caller even when DEBUG is off; only the logging call is
     * skipped.
     */
    private void trace(String message)
    {
        if(TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", message);
        }
    }

    public BLFListWidget(List2DisplayIF ldif)
    {
        super(ldif);

        // Get to know switch supports BLF or not, only then try subscribing for using BLF
        isBlfSupported = ((BooleanProperty) SystemManager.getPropertyManager().
                        getProperty("device.config.blfsupported")).getValue();
    }

    /**
     * Searches the groups for one whose representative item has equal subscriptionData; if found,
     * the item joins it, otherwise a new id and group are created.
     */
    protected void loadItem(ListItemInterface lii)
    {
        if(isBlfSupported)
        {
            boolean exists = false;

            DirData data = (DirData) lii.getFeature().getData();

            Enumeration keysEnum = subscriptions.keys();
            while(keysEnum.hasMoreElements())
            {
                TransactionId id = (TransactionId) keysEnum.nextElement();
                Hashtable itemList = (Hashtable) subscriptions.get(id);
                // Any key can stand for the group, because every item in a group was added with
                // equal subscriptionData.
                ListItemInterface item = (ListItemInterface) itemList.keys().nextElement();
                DirData itemData = (DirData) item.getFeature().getData();
                if(itemData.subscriptionData.equals(data.subscriptionData))
                {
                    itemList.put(lii,lii);
                    trace("(BLF-1)Putting Item : " + lii.getName());

                    // Copy feature state of the existing feature to the new feature.
                    lii.getFeature().setState(item.getFeature().getState());

                    exists = true;
                    break;
                }
            }

            if(!exists)
            {
                // The id is created even when BLF is disabled, so propertyChanged can later
                // subscribe the group with it.
                TransactionId id = TransactionId.get();
                if (isBLFEnabled)
                {
                    trace("subscribe: " + data.directoryNumber);
                    subscribeService.subscribe(SubscriptionFeatureId.BLFFeatureId, id,
                                               data.subscriptionData, subscribeProxy);
                }
                else
                {
                    trace("loadItem:isBLFEnabled=false listItem=" + lii.getName() + " current state=" +
                                lii.getFeature().getState() + " setting state to " + BLFStates.UNKNOWN.getId());
                    // With BLF off, a freshly grouped item is shown as UNKNOWN rather than keeping
                    // a stale state.
                    lii.getFeature().setState(BLFStates.UNKNOWN.getId());
                }
                // Add one more entry to the subscriptions.
                Hashtable itemList = new Hashtable();
                trace("(BLF-2)Putting Item: " + lii.getName());
                itemList.put(lii,lii);
                subscriptions.put(id,itemList);
            }
        }

        // The base class loads the item whether or not BLF is supported.
        super.loadItem(lii);
    }

    protected void unLoadItem(ListItemInterface lii)
    {     
        if(isBlfSupported)
        {
            Enumeration keysEnum = subscriptions.keys();
            while(keysEnum.hasMoreElements())
            {
                TransactionId id = (TransactionId) keysEnum.nextElement();
                Hashtable itemList = (Hashtable) subscriptions.get(id);

                // An item sits in at most one group, so the search stops at the first match.
                if(itemList.containsKey(lii))
                {
                    if (isBLFEnabled)
                    {
                        lii.getFeature().setState(BLFStates.UNKNOWN.getId());
                    }
                    // If this is the group's last item, the group is unsubscribed (when enabled),
                    // removed from the map, and its id is disposed; otherwise only the item leaves
                    // the group.
                    if(itemList.size() == 1)
                    {
                        if (isBLFEnabled)
                        {
                            subscribeService.unsubscribe(
                                    SubscriptionFeatureId.BLFFeatureId, id,
                                    subscribeProxy);
                        }
                        // remove transactionId from Subscriptions
                        subscriptions.remove(id);
                        trace("(BLF)Removing Key: "+ id+" Item: "+lii.getName());
                        // dispose the id
                        id.dispose();
                        itemList.clear();
                    }
                    else
                    {
                        // remove item from the respective hashtable
                        trace("(BLF)Removing Item: "+lii.getName());
                        itemList.remove(lii);
                    }
                    break;
                }
            }
        }

        super.unLoadItem(lii);
    }

    /**
     * Must run before BLF can become enabled: it fetches the subscribe service, creates both
     * proxies on the display's queue manager, and listens to blfenabled only when BLF is
     * supported.
     */
    public void initialize()
    {
        subscribeService =
            (ISubscribe) SystemManager.getService(ISubscribe.class).getInterface(ISubscribe.class);

        MessageQueueManager queueMgr = ((Widget2DisplayIF)theDisplay).getQueueManager();

        subscribeProxy = (INotify.Proxy) queueMgr.createProxy(new INotify.Dispatcher(this), INotify.FAMILY);

        propertyProxy = (IPropertyListener.Proxy) queueMgr.createProxy(
                new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

        BooleanProperty blfProperty =
        	(BooleanProperty)SystemManager.getPropertyManager().getProperty("device.config.blfenabled");
        if(isBlfSupported)
        {
            blfProperty.addListener(propertyProxy);
            // The initial value is read after the listener is registered.
            isBLFEnabled = blfProperty.getValue();
        }
    }

    /**
     * Detaches the proxies and the property listener, unsubscribes every group while leaving item
     * states alone, then empties every group, disposes each id and clears the map before the base
     * dispose.
     */
    public void dispose()
    {
        trace(" --> BLF dispose()");
        MessageQueueManager queueMgr = ((Widget2DisplayIF)theDisplay).getQueueManager();

        queueMgr.removeProxy(subscribeProxy);
        if(isBlfSupported)
        {
            SystemManager.getPropertyManager().getProperty("device.config.blfenabled").removeListener(propertyProxy);
        }
        queueMgr.removeProxy(propertyProxy);

        // Passes false because the items are going away, so their states are not reset;
        // unsubscribe is still sent if isBLFEnabled is true.
        removeSubscriptions(false);

        Enumeration keysEnum = subscriptions.keys();
        while(keysEnum.hasMoreElements())
        {
            TransactionId id = (TransactionId) keysEnum.nextElement();
            Hashtable itemList = (Hashtable) subscriptions.get(id);
            // clear items from the respective Hashtable
            Enumeration hash = itemList.keys();
            while(hash.hasMoreElements())
            {
                ListItemInterface item = (ListItemInterface) hash.nextElement();
                itemList.remove(item);
                trace("(BLF-dispose)Removing: "+item.getName());
            }
            itemList.clear();

            subscriptions.remove(id);
            trace("(BLF-dispose)Removing: "+itemList);

            // dispose the id
            id.dispose();
        }
        subscriptions.clear();

        super.dispose();
        trace(" <-- BLF dispose()");
    }

    /**
     * Marks the group UNKNOWN, then drops the group and disposes its id; its items stay loaded, so
     * a later unLoadItem finds no group for them and only calls the base class.
     */
    public void reject(SubscriptionFeatureId fId, TransactionId tId)
    {
        if(fId.equals(SubscriptionFeatureId.BLFFeatureId))
        {
            // This must come before the map removal, because setFeatureState finds the group by
            // tId.
            setFeatureState(BLFStates.UNKNOWN, tId);
            // remove tId from the subscriptions Hashtable and dispose it
            subscriptions.remove(tId);
            trace("Removing: "+tId);
            tId.dispose();
        }
    }

    /**
     * Unlike reject, the group and its id are kept, so later status notifications still reach
     * these items.
     */
    public void unavailable(SubscriptionFeatureId fId, TransactionId tId)
    {
        if(fId.equals(SubscriptionFeatureId.BLFFeatureId))
        {
            setFeatureState(BLFStates.UNKNOWN, tId);
        }
    }

    /**
     * The state from the notification is copied to every item in the group by its id.
     */
    public void status(SubscriptionFeatureId fId, TransactionId tId, State state)
    {
        if(fId.equals(SubscriptionFeatureId.BLFFeatureId))
        {
            setFeatureState(state, tId);
        }
    }

    public void propertyChanged(Property property)
    {
        if(!((BooleanProperty)property).getValue())
        {
            // This runs while isBLFEnabled is still true, because removeSubscriptions only sends
            // unsubscribe when the flag is set; the flag is cleared afterwards.
            removeSubscriptions(true);
            isBLFEnabled = false;
        }
        else
        {
            isBLFEnabled = true;
            // subscribe all the elements again.
            Enumeration e1 = subscriptions.keys();
            while(e1.hasMoreElements())
            {
                TransactionId id = (TransactionId) e1.nextElement();
                Hashtable itemList = (Hashtable) subscriptions.get(id);
                // we need to subscribe for only one of the elements
                ListItemInterface item = (ListItemInterface) itemList.keys().nextElement();
                DirData data = (DirData) item.getFeature().getData();
                subscribeService.subscribe(SubscriptionFeatureId.BLFFeatureId, id,
                                           data.subscriptionData, subscribeProxy);
            }
        }
    }

    /**
     * A tId that is not in the map, for example after reject or removal, is ignored.
     */
    private void setFeatureState(State state, TransactionId tId)
    {
        Object obj = subscriptions.get(tId);
        if(obj != null)
        {
            Hashtable itemList = (Hashtable) obj;
            Enumeration e1 = itemList.keys();
            while(e1.hasMoreElements())
            {
                ListItemInterface item = (ListItemInterface) e1.nextElement();
                item.getFeature().setState(state.getId());
            }
        }
    }

    /**
     * Only value changes matter; the added and removed events are ignored.
     */
    public void propertyAdded(Property property)
    {
    }

    public void propertyRemoved(Property property)
    {
    }

    /**
     * Sends unsubscribe only while isBLFEnabled is true. The map entries and their ids are left in
     * place.
     */
    private void removeSubscriptions(boolean updateFeatureState)
    {
        // Unsubscribe for all the subscribed elements.
        Enumeration e1 = subscriptions.keys();
        while(e1.hasMoreElements())
        {
            TransactionId id = (TransactionId) e1.nextElement();
            if (isBLFEnabled)
            {
                // Unsubscribe for the BLF Elements.
                subscribeService.unsubscribe(SubscriptionFeatureId.BLFFeatureId, id, subscribeProxy);
            }
            // True when called from propertyChanged on disable, so items show UNKNOWN; false when
            // called from dispose.
            if(updateFeatureState)
            {
                // update the state of the elements to unknown.
                Enumeration e2 = ((Hashtable)subscriptions.get(id)).keys();
                while(e2.hasMoreElements())
                {
                    ((ListItemInterface) e2.nextElement()).
                        getFeature().setState(BLFStates.UNKNOWN.getId());
                }
            }
        }
    }
}
