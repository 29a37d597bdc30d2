package cip.comp;

import cip.app.State;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.snf.BLFStates;
import cip.snf.INotify;
import cip.snf.ISubscribe;
import cip.snf.SubscriptionFeatureId;
import cip.snf.TransactionId;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps the busy lamp field (BLF) state of the items of a BLFListIF list. Items with equal
 * subscription data share one TransactionId and one subscription, so a state notification updates
 * every item of that group; the list is then told to show its items again. BLF works only when
 * the call control supports it (device.config.blfsupported) and it is switched on
 * (device.config.blfenabled); a change of the switch goes to the list.
 */
public class BLFSubscribeProxy implements INotify, IPropertyListener {

    private final BLFListIF list;
    private final SLTaskModel.ApplicationProxy appProxy;

    private ISubscribe subscribeService;
    private INotify.Proxy notifyProxy;
    private IPropertyListener.Proxy propertyProxy;
    private boolean isBlfSupported;
    private boolean isBlfEnabled;

    /** TransactionId to the Hashtable of the items of its group. */
    private final Hashtable subscriptions = new Hashtable();

    public BLFSubscribeProxy(BLFListIF list, SLTaskModel.ApplicationProxy appProxy) {
        this.list = list;
        this.appProxy = appProxy;
    }

    /**
     * Looks up the subscribe service and listens to notifications and to the BLF switch, through
     * the queue of the application.
     */
    public void initialize() {
        subscribeService = (ISubscribe) SystemManager.getService(ISubscribe.class).getInterface(ISubscribe.class);
        notifyProxy = (INotify.Proxy) appProxy.subscribe(INotify.FAMILY, new INotify.Dispatcher(this));
        isBlfSupported = ((BooleanProperty) SystemManager.getPropertyManager()
            .getProperty("device.config.blfsupported")).getValue();
        if (isBlfSupported) {
            BooleanProperty blfProperty = (BooleanProperty) SystemManager.getPropertyManager()
                .getProperty("device.config.blfenabled");
            propertyProxy = (IPropertyListener.Proxy) appProxy.subscribe(IPropertyListener.FAMILY,
                new IPropertyListener.Dispatcher(this));
            blfProperty.addListener(propertyProxy);
            isBlfEnabled = blfProperty.getValue();
        }
    }

    public void dispose() {
        removeSubscriptions(false);
        subscriptions.clear();
        if (propertyProxy != null) {
            SystemManager.getPropertyManager().getProperty("device.config.blfenabled").removeListener(propertyProxy);
            appProxy.unsubscribe(propertyProxy);
            propertyProxy = null;
        }
        if (notifyProxy != null) {
            appProxy.unsubscribe(notifyProxy);
            notifyProxy = null;
        }
    }

    /**
     * @return whether BLF is supported and switched on.
     */
    public boolean isBlfEnabled() {
        return isBlfSupported && isBlfEnabled;
    }

    /**
     * Subscribes to the state of the item: it joins the group of equal subscription data, or
     * starts a new group with its own subscription.
     */
    public void subscribeItem(BLFListItemModel item) {
        if (!isBlfEnabled() || findGroup(item) != null) {
            return;
        }
        item.setBlfEnabled(true);
        Enumeration ids = subscriptions.keys();
        while (ids.hasMoreElements()) {
            TransactionId id = (TransactionId) ids.nextElement();
            Hashtable group = (Hashtable) subscriptions.get(id);
            BLFListItemModel member = (BLFListItemModel) group.keys().nextElement();
            if (member.getBLFSubscriptionData().equals(item.getBLFSubscriptionData())) {
                group.put(item, item);
                item.setState(member.getState());
                return;
            }
        }
        TransactionId id = TransactionId.get();
        Hashtable group = new Hashtable();
        group.put(item, item);
        subscriptions.put(id, group);
        subscribeService.subscribe(SubscriptionFeatureId.BLFFeatureId, id, item.getBLFSubscriptionData(),
            notifyProxy);
    }

    /**
     * Ends the subscription for the item; the last item of a group ends the subscription of the
     * group.
     */
    public void unsubscribeItem(BLFListItemModel item) {
        TransactionId id = findGroup(item);
        if (id == null) {
            return;
        }
        Hashtable group = (Hashtable) subscriptions.get(id);
        group.remove(item);
        item.setState(BLFStates.UNKNOWN.getId());
        if (group.isEmpty()) {
            subscriptions.remove(id);
            subscribeService.unsubscribe(SubscriptionFeatureId.BLFFeatureId, id, notifyProxy);
            id.dispose();
        }
    }

    /**
     * Ends every subscription.
     *
     * @param updateState whether the items are shown in the unknown state.
     */
    public void removeSubscriptions(boolean updateState) {
        Enumeration ids = subscriptions.keys();
        while (ids.hasMoreElements()) {
            TransactionId id = (TransactionId) ids.nextElement();
            Hashtable group = (Hashtable) subscriptions.get(id);
            subscribeService.unsubscribe(SubscriptionFeatureId.BLFFeatureId, id, notifyProxy);
            id.dispose();
            if (updateState) {
                Enumeration items = group.keys();
                while (items.hasMoreElements()) {
                    ((BLFListItemModel) items.nextElement()).setState(BLFStates.UNKNOWN.getId());
                }
            }
        }
        subscriptions.clear();
        if (updateState) {
            list.updateList();
        }
    }

    private TransactionId findGroup(BLFListItemModel item) {
        Enumeration ids = subscriptions.keys();
        while (ids.hasMoreElements()) {
            TransactionId id = (TransactionId) ids.nextElement();
            if (((Hashtable) subscriptions.get(id)).containsKey(item)) {
                return id;
            }
        }
        return null;
    }

    private void setState(TransactionId id, State state) {
        Hashtable group = (Hashtable) subscriptions.get(id);
        if (group != null) {
            Enumeration items = group.keys();
            while (items.hasMoreElements()) {
                ((BLFListItemModel) items.nextElement()).setState(state.getId());
            }
            list.updateList();
        }
    }

    // ------------------------------------------------------------------ INotify

    public void status(SubscriptionFeatureId featureId, TransactionId id, State state) {
        if (SubscriptionFeatureId.BLFFeatureId.equals(featureId)) {
            setState(id, state);
        }
    }

    public void unavailable(SubscriptionFeatureId featureId, TransactionId id) {
        if (SubscriptionFeatureId.BLFFeatureId.equals(featureId)) {
            setState(id, BLFStates.UNKNOWN);
        }
    }

    /**
     * The subscription was refused: the group shows the unknown state and is dropped.
     */
    public void reject(SubscriptionFeatureId featureId, TransactionId id) {
        if (SubscriptionFeatureId.BLFFeatureId.equals(featureId)) {
            setState(id, BLFStates.UNKNOWN);
            subscriptions.remove(id);
            id.dispose();
        }
    }

    // ------------------------------------------------------------------ IPropertyListener

    /**
     * BLF was switched on or off.
     */
    public void propertyChanged(Property property) {
        isBlfEnabled = ((BooleanProperty) property).getValue();
        list.enableBlf(isBlfEnabled);
    }

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }
}
