package cip.mmgr;

import cip.app.IFeatureListener;
import cip.sys.Resource;

/**
 * The media manager side of a MediaResource: the holder of a media resource's reservation
 * subscribes to the resource's feature (a media key or the hook switch) and unsubscribes again.
 */
public interface IMediaResourceManager {

    /** Makes <i>listener</i> the listener of the feature of <i>resource</i>. */
    public void subscribe(IFeatureListener listener, Resource resource, int helpIndex);

    /** Takes the listener off the feature of <i>resource</i>. */
    public void unsubscribe(Resource resource);

    /** Sets the help index of the feature of <i>resource</i>. */
    public void setHelpId(Resource resource, int helpIndex);
}
