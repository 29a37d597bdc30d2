/*
 * Reserves the soft-key bar resource named "application.softkeybar" at a caller-given priority and
 * shows a caller-supplied array of features on it as soft keys. setDynamicFeatures stores the
 * array and requests the reservation, or withdraws the request when given null, then pushes the
 * keys to the bar at once. A later grant arrives at the inner Listener, either directly or through
 * a message-queue proxy, and pushes the keys again together with the skin's soft-key bundle.
 * Soft-key events are passed on to the bar only while the reservation is requested, and all access
 * to the features array is made under the instance lock.
 */
package cip.app;

import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;
import cip.sys.IResourceListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;

public class DynamicFeatureManager
{
    /**
     * Kept so that dispose can remove the proxy that was created from it.
     */
    private final MessageQueueManager queueManager;
    private final Listener listener;
    /**
     * Null when no queue manager is given, and in that case the reservation calls the listener
     * directly.
     */
    private final InterfaceProxy listenerProxy;
    private final ResourceReservation reservation;
    private final ResourceBundle.SoftKeyBundle resourceBundle;
    /**
     * Holds the last array passed to setDynamicFeatures; updateSoftkeys reads it while holding the
     * instance lock.
     */
    private Feature[] features;

    public DynamicFeatureManager(int priority, MessageQueueManager queueManager, int maxFeatures)
    {
        this.features = null;
        this.queueManager = queueManager;
        this.listener = new Listener();
        this.listenerProxy = (queueManager != null) ?
            queueManager.createProxy(new IResourceListener.Dispatcher(this.listener), IResourceListener.FAMILY) : null;
        // The reservation is given the proxy when there is one, so that grant and revoke callbacks
        // are dispatched through queueManager rather than by direct call.
        this.reservation = SystemManager.getResource("application.softkeybar").createReservation(
            (this.listenerProxy != null) ? (IResourceListener)this.listenerProxy : this.listener, priority
        );
        this.resourceBundle = (ResourceBundle.SoftKeyBundle)Skin.getBundle(ResourceBundle.SoftKeyBundle.class, maxFeatures);
    }

    public void dispose()
    {
        // The reservation is disposed before its listener proxy is removed.
        this.reservation.dispose();
        if (this.listenerProxy != null)
        {
            queueManager.removeProxy(this.listenerProxy);
        }
        if (this.resourceBundle != null)
        {
            this.resourceBundle.dispose();
        }
    }

    public void setDynamicFeatures(Feature[] dynamicFeatures)
    {
        synchronized (this)
        {
            this.features = dynamicFeatures;
            // A null array withdraws the request, which makes getSoftkeyBar return null, so
            // updateSoftkeys returns without reading the null array.
            this.reservation.setRequested(dynamicFeatures != null);
            // Passing false sends the keys without the skin bundle, which is only passed once the
            // reservation is granted.
            this.updateSoftkeys(false);
        }
    }

    public boolean isAvailable()
    {
        return this.reservation.isGranted();
    }

    /**
     * Wraps each feature in a FireboxSoftkey whose callback is the inner listener, so that presses
     * on the bar come back through Listener. The caller must hold the instance lock.
     */
    private final void updateSoftkeys(boolean commit)
    {
        final AppFrameSoftkeyBar softkeyBar = this.getSoftkeyBar();
        if (softkeyBar != null)
        {
            final int length = this.features.length;
            final FireboxSoftkey[] textContents = new FireboxSoftkey[length];
            for (int i = 0; i < length; i++)
            {
                textContents[i] = new FireboxSoftkey(this.listener, this.features[i]);
            }
            softkeyBar.softkeySetChanged(textContents, commit ? this.resourceBundle : null);
        }
    }

    final private AppFrameSoftkeyBar getSoftkeyBar()
    {
        // Assumes that the reserved resource is a SoftkeyBarResource, and returns null whenever no
        // request is outstanding.
        return (this.reservation.isRequested()) ?
            ((SoftkeyBarResource)this.reservation.getResource()).getSoftkeyBar() : null;
    }

    private final class Listener implements IResourceListener, FireboxSoftkeyListener
    {
        public void resourceAdded(final ResourceReservation r, final Resource resource)
        {
        }

        public void resourceRemoved(final ResourceReservation r, final Resource resource)
        {
        }

        /**
         * A grant pushes the current keys again, this time with commit true so that the bar also
         * receives resourceBundle.
         */
        public void reservationGranted(final ResourceReservation r, final Resource resource)
        {
            synchronized (DynamicFeatureManager.this)
            {
                DynamicFeatureManager.this.updateSoftkeys(true);
            }
        }

        public void reservationRevoked(final ResourceReservation r, final Resource resource, final boolean preempted)
        {
            synchronized (DynamicFeatureManager.this)
            {
                // The reservation is always yielded at once, whatever the preempted flag says.
                r.yield();
            }
        }

        /**
         * A press is forwarded only while the reservation is requested, and is otherwise dropped.
         */
        public void softkeyInvoked(final FireboxSoftkey softkey)
        {
            synchronized (DynamicFeatureManager.this)
            {
                final AppFrameSoftkeyBar softkeyBar = DynamicFeatureManager.this.getSoftkeyBar();
                if (softkeyBar != null)
                {
                    softkeyBar.softkeyInvoked(softkey);
                }
            }
        }

        public void softkeyChanged(final FireboxSoftkey softkey)
        {
            synchronized (DynamicFeatureManager.this)
            {
                final AppFrameSoftkeyBar softkeyBar = DynamicFeatureManager.this.getSoftkeyBar();
                if (softkeyBar != null)
                {
                    softkeyBar.softkeyChanged(softkey);
                }
            }
        }
    }
}
