package cip.sys;

import cip.app.ApplicationFeature;

/**
 * Manager of the features subscribed to its resources.
 */
public interface ResourceManagerIF {

    /** Subscribes <i>feature</i> to <i>resource</i>. */
    public void subscribe(ApplicationFeature feature, Resource resource);

    /** Removes the subscriptions of <i>resource</i>. */
    public void unsubscribe(Resource resource);
}
