package cip.mmgr;

import cip.app.IFeatureListener;
import cip.sys.Resource;

/**
 * A media key or the hook switch as a resource: the module whose reservation is granted subscribes
 * to the feature behind it through the media manager.
 */
public class MediaResource extends Resource {

    private final IMediaResourceManager manager;
    private final int helpIndex;

    public MediaResource(String name, boolean available, IMediaResourceManager manager) {
        this(name, available, manager, 0);
    }

    /**
     * @param helpIndex the help index of the feature, 0 for none.
     */
    public MediaResource(String name, boolean available, IMediaResourceManager manager, int helpIndex) {
        super(name, available);
        this.manager = manager;
        this.helpIndex = helpIndex;
        if (helpIndex != 0) {
            manager.setHelpId(this, helpIndex);
        }
    }

    /** Makes <i>listener</i> the listener of this resource's feature. */
    public void subscribe(IFeatureListener listener) {
        manager.subscribe(listener, this, helpIndex);
    }

    /** Gives the feature another help index until useDefaultHelpId. */
    public void setHelpId(int helpId) {
        manager.setHelpId(this, helpId);
    }

    /** Gives the feature its own help index again. */
    public void useDefaultHelpId() {
        manager.setHelpId(this, helpIndex);
    }

    public void unsubscribe() {
        manager.unsubscribe(this);
    }
}
