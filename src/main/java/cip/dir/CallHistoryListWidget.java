/*
 * Keeps BLF state on call history list items, subscribing through the subscribe service only for
 * items while they are loaded into the list. The subscriptions table maps each transaction id to a
 * table of loaded items that share the same subscription data, so items for one target share one
 * subscription. loadItem and unLoadItem add and remove items and subscriptions; status,
 * unavailable and reject push states to the items of a transaction; and changes to the blfenabled
 * property unsubscribe or resubscribe all recorded ids. No bookkeeping happens when the
 * blfsupported property is false or missing.
 */
package cip.dir;

import cip.app.State;
import cip.comp.List2DisplayIF;
import cip.comp.ListItemInterface;
import cip.comp.ListWidget;
import cip.comp.Widget2DisplayIF;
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

public class CallHistoryListWidget extends ListWidget implements INotify, IPropertyListener
{
    ISubscribe subscribeService;
    INotify.Proxy subscribeProxy;
    IPropertyListener.Proxy propertyProxy;
    /**
     * Current value of the blfenabled property; subscribe and unsubscribe calls are made only
     * while it is true.
     */
    boolean isBLFEnabled;
    /**
     * Read once in the constructor; when false, loading and unloading skip all subscription
     * bookkeeping and no blfenabled listener is added.
     */
    boolean isBlfSupported;
    /**
     * Maps a transaction id to a table whose keys and values are the same list items; unLoadItem
     * removes an entry together with its last item, and loadItem and propertyChanged read the
     * first item of each entry.
     */
    Hashtable subscriptions = new Hashtable();

    /**
     * Construct a CallHistoryListWidget, using the specified List2DisplayIF
     */
    public CallHistoryListWidget(List2DisplayIF display)
    {
        super( display );
        BooleanProperty property =
            (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.config.blfsupported");
        if (property != null)
            isBlfSupported = property.getValue();
    }

    protected boolean needToActivate(int index)
    {
        // Only the currently selected entry is activated.
        if ( index != selectedEntry )
            return false;
        else
            return true;
    }

    protected void loadItem(ListItemInterface item)
    {
        if (isBlfSupported)
        {
            TransactionId id;
            boolean found = false;
            CallHistoryData myData = (CallHistoryData) item.getFeature().getData();

            // Looks for a transaction whose first item has equal subscription data; the new item
            // joins it and takes its current state, e.g. two entries for the same number share one
            // subscription.
            for (Enumeration e = subscriptions.keys(); e.hasMoreElements() ; )
            {
                id = (TransactionId) e.nextElement();
                Hashtable ht = (Hashtable) subscriptions.get(id);
                ListItemInterface tempItem = (ListItemInterface) ht.keys().nextElement();
                CallHistoryData tempData = (CallHistoryData) tempItem.getFeature().getData();
    
                if ( tempData.subscriptionData.equals(myData.subscriptionData) )
                {
                    found = true;
                    ht.put(item,item);
                    item.getFeature().setState( tempItem.getFeature().getState() );
                    break;
                }
            }
    
            // Otherwise a new transaction is recorded even when BLF is disabled, so that enabling
            // it later lets propertyChanged subscribe this id.
            if (!found)
            {
                id = TransactionId.get();
                if (isBLFEnabled)
                {
                        subscribeService.subscribe(SubscriptionFeatureId.BLFFeatureId, id,
                            myData.subscriptionData, subscribeProxy);
    
                }
                else            
                {
                    //No BLF Required Display as unknown state
                    item.getFeature().setState( BLFStates.UNKNOWN.getId() );
                }
                Hashtable ht = new Hashtable();
                ht.put(item,item);
                subscriptions.put(id,ht);
            }
        }

        super.loadItem(item);
    }

    protected void unLoadItem(ListItemInterface item)
    {
        if (isBlfSupported)
        {
            for (Enumeration e = subscriptions.keys(); e.hasMoreElements() ; )
            {
                TransactionId id = (TransactionId) e.nextElement();
                Hashtable ht = (Hashtable) subscriptions.get(id);
                // The last item of a transaction ends the subscription and frees the id; a shared
                // item just leaves the table, keeping the subscription for the others.
                if ( ht.containsKey(item) )
                {
                    // With BLF enabled the item is shown in the unknown state as it leaves the
                    // list.
                    if (isBLFEnabled)
                        item.getFeature().setState( BLFStates.UNKNOWN.getId() );
                    if ( ht.size() == 1 )
                    {
                        if (isBLFEnabled)
                            subscribeService.unsubscribe(SubscriptionFeatureId.BLFFeatureId, id, subscribeProxy);
                        subscriptions.remove(id);
                        id.dispose();
                        ht.clear();
                    }
                    else
                    {
                        ht.remove(item);
                    }
                    break;
                }
            }
        }
        super.unLoadItem(item);
    }

    /**
     * Create the proxies used to control this list
     */
    public void initialize()
    {
        // Proxies are created on the display's queue manager so subscription and property
        // callbacks arrive through that queue.
        subscribeService =
            (ISubscribe) SystemManager.getService( ISubscribe.class).getInterface( ISubscribe.class );

        // instantiate the subscribe/unsubscribe proxy
        MessageQueueManager qmgr = ((Widget2DisplayIF)theDisplay).getQueueManager();
        subscribeProxy = (INotify.Proxy)
            qmgr.createProxy( new INotify.Dispatcher( this ), INotify.FAMILY );
        propertyProxy = (IPropertyListener.Proxy )
            qmgr.createProxy( new IPropertyListener.Dispatcher( this ), IPropertyListener.FAMILY );

        BooleanProperty property =
            (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.config.blfenabled");
        // The blfenabled listener is added and its value read only when BLF is supported, so
        // isBLFEnabled stays false otherwise.
        if (isBlfSupported)
        {
            property.addListener(propertyProxy);
            isBLFEnabled = property.getValue();
        }
    }

    /**
     * Destroy our proxies
     */
    public void dispose()
    {
        MessageQueueManager qmgr = ((Widget2DisplayIF)theDisplay).getQueueManager();
        qmgr.removeProxy( subscribeProxy );
        // Detaches from blfenabled only when initialize attached to it.
        if (isBlfSupported)
            SystemManager.getPropertyManager().getProperty("device.config.blfenabled").removeListener(propertyProxy);
        qmgr.removeProxy( propertyProxy );

        // Unsubscribes each transaction id before the table entries are emptied, their ids are
        // disposed and the table is cleared.
        removeSubscriptions(false);

        for (Enumeration e = subscriptions.keys(); e.hasMoreElements() ; )
        {
            TransactionId id = (TransactionId) e.nextElement();
            Hashtable ht = (Hashtable) subscriptions.get(id);
            for (Enumeration e1 = ht.keys(); e1.hasMoreElements() ; )
            {
                ListItemInterface item = (ListItemInterface) e1.nextElement();
                ht.remove(item);
            }
            ht.clear();
            subscriptions.remove(id);
            id.dispose();
        }
        subscriptions.clear();
        super.dispose();
    }

    //Overrides of INotify methods

    public void reject(SubscriptionFeatureId feature, TransactionId id)
    {
        // A rejected subscription marks its items unknown, then drops the entry and frees the id;
        // those items are no longer tracked, so unloading them later finds nothing to remove.
        if (feature.equals(SubscriptionFeatureId.BLFFeatureId))
        {
            setFeatureState(BLFStates.UNKNOWN, id);
            subscriptions.remove(id);
            id.dispose();
        }
    }

    public void unavailable(SubscriptionFeatureId feature, TransactionId id)
    {
        if (feature.equals(SubscriptionFeatureId.BLFFeatureId))
        {
            // Unlike reject, the entry is kept so a later status can update the items again.
            setFeatureState(BLFStates.UNKNOWN, id);
        }
    }

    public void status(SubscriptionFeatureId feature, TransactionId id, State state)
    {
        if (feature.equals(SubscriptionFeatureId.BLFFeatureId))
        {
            setFeatureState(state, id);
        }
    }

    //Property Change Handler
    public void propertyChanged( Property prop )
    {
        // Disabling unsubscribes while isBLFEnabled is still true, because removeSubscriptions
        // only unsubscribes when the flag is set; the entries stay so that re-enabling can reuse
        // them.
        if (((BooleanProperty)prop).getValue() == false)
        {
            removeSubscriptions(true);
            isBLFEnabled = false;
        }
        else
        {
            // Re-enabling resubscribes every recorded id, using the subscription data of its first
            // item.
            isBLFEnabled = true;
            TransactionId id;
            for (Enumeration e = subscriptions.keys(); e.hasMoreElements() ; )
            {
                id = (TransactionId) e.nextElement();
                Hashtable ht = (Hashtable) subscriptions.get(id);
                ListItemInterface temp = (ListItemInterface) ht.keys().nextElement();
                CallHistoryData myData = (CallHistoryData) temp.getFeature().getData();
                subscribeService.subscribe(SubscriptionFeatureId.BLFFeatureId, id,
                    myData.subscriptionData, subscribeProxy);
            }
        }
    }

    public void propertyAdded( Property prop )
    {
    }

    public void propertyRemoved( Property prop )
    {
    }


    private void setFeatureState(State state, TransactionId id)
    {
        Hashtable ht = (Hashtable)subscriptions.get(id);
        // Ids no longer in the table, such as after reject, are ignored.
        if (ht != null)
        {
            for (Enumeration e = ht.keys(); e.hasMoreElements() ; )
            {
                ListItemInterface temp = (ListItemInterface) e.nextElement();
                temp.getFeature().setState( state.getId() );
            }
        }
    }

    private void removeSubscriptions(boolean uiOnly)
    {
        //Unsubscribes each transaction but keeps the table entries and their ids;
        //when uiOnly is set the items of each entry are shown in the unknown state
        for (Enumeration e = subscriptions.keys(); e.hasMoreElements() ; )
        {
            TransactionId id = (TransactionId) e.nextElement();
            // Unsubscribing only when enabled matches loadItem, which subscribes only then.
            if (isBLFEnabled)
                subscribeService.unsubscribe(SubscriptionFeatureId.BLFFeatureId, id, subscribeProxy);
            if (uiOnly)
            {
                Hashtable ht = (Hashtable)subscriptions.get(id);
                for (Enumeration e1 = ht.keys(); e1.hasMoreElements() ; )
                {
                    ListItemInterface temp = (ListItemInterface) e1.nextElement();
                    temp.getFeature().setState( BLFStates.UNKNOWN.getId() );
                }
            }
        }

    }

    // Double Dispatch Methods

    public void next()
    {
        // This method and the three after it forward navigation and content updates to the base
        // list's own methods.
        super.nextOne();
    }



    public void previous()
    {
        super.previousOne();
    }

    public void scrollTo( int item )
    {
        super.scrollToTop( item );
    }

    public void set( Object[] objs, boolean scroll )
    {
        super.onSet(objs, scroll);
    }
}
