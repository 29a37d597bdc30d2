package cip.callui;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.sys.Resource;

/**
 * A resource of line keys (lines, speed dials or dynamic features). The screen that holds it
 * subscribes to it for the keys; the subscription and the features set on the resource go to the
 * manager of the keys.
 */
public class LineResource extends Resource
{
    private final ILineResourceManagerDelegate manager;
    private final int[] helpIds;

    /**
     * @param name the name of the resource.
     * @param available whether it is available at once.
     * @param manager the manager of the keys.
     * @param helpIds the help ids of the keys, by key instance.
     */
    public LineResource(String name, boolean available, ILineResourceManagerDelegate manager, int[] helpIds)
    {
        super(name, available);
        this.manager = manager;
        this.helpIds = helpIds;
    }

    /**
     * The listener gets the keys of the resource, with the help ids the resource was made with.
     */
    public void subscribe(IFeatureListener listener)
    {
        manager.subscribe(listener, this, helpIds);
    }

    /**
     * The listener gets the keys of the resource, with the help ids given.
     */
    public void subscribe(IFeatureListener listener, int[] ids)
    {
        manager.subscribe(listener, this, ids);
    }

    public void unsubscribe()
    {
        manager.unsubscribe(this);
    }

    public void setFeature(Feature feature)
    {
        manager.setFeature(feature, this);
    }
}
