package cip.callui;

import cip.app.Feature;
import cip.app.IFeatureListener;

/**
 * The manager of the line key resources ("resource.line", "resource.speed",
 * "resource.dynamicfeature"): a LineResource hands it who listens to its keys and the features
 * set on it.
 */
public interface ILineResourceManagerDelegate
{
    /**
     * @param listener the listener of the keys of the resource.
     * @param resource the resource.
     * @param helpIds the help ids of the keys, by key instance.
     */
    void subscribe(IFeatureListener listener, LineResource resource, int[] helpIds);

    void unsubscribe(LineResource resource);

    void setFeature(Feature feature, LineResource resource);
}
