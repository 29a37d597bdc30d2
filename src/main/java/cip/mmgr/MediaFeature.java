package cip.mmgr;

import java.util.Vector;

import cip.app.Feature;
import cip.app.FeatureManager;
import cip.app.IFeatureListener;

/**
 * A feature of the media manager (a media key, the hook switch, the volume slider, the audio path
 * and streaming indicators). Invoking it tells its listener, the module that subscribed to its
 * resource; a change is shown by its manager and by every full display added with addFullManager.
 */
public class MediaFeature extends Feature {

    /** The resource name of the feature ("volumeup", "mute", ...), or null. */
    public final String name;

    private IFeatureListener listener;

    /** Full displays that show this feature (FeatureManager). */
    private final Vector fullManagers = new Vector();

    public MediaFeature(String label, boolean enabled, int state, Object data) {
        super(label, enabled, state, data);
        this.name = null;
    }

    /**
     * @param name the resource name of the feature.
     */
    public MediaFeature(String label, boolean enabled, int state, Object data, String name) {
        super(label, enabled, state, data);
        this.name = name;
    }

    /**
     * @param invocationFlags the key edges the feature is invoked on.
     * @param name the resource name of the feature.
     */
    public MediaFeature(String label, boolean enabled, int invocationFlags, int state, Object data, String name) {
        super(label, invocationFlags, enabled, state, data, 0, -1);
        this.name = name;
    }

    /** Sets the listener told of each invocation; null for none. */
    public void setListener(IFeatureListener listener) {
        this.listener = listener;
    }

    /** Adds a full display that shows this feature. */
    public void addFullManager(FeatureManager manager) {
        if (!fullManagers.contains(manager)) {
            fullManagers.addElement(manager);
        }
    }

    protected void onInvoke(int reason) {
        IFeatureListener theListener = listener;
        if (theListener != null) {
            theListener.featureInvoked(this, reason);
        }
    }

    /** Tells the manager and the full displays that the feature changed. */
    public void changed() {
        super.changed();
        Object[] all = fullManagers.toArray();
        for (int i = 0; i < all.length; i++) {
            ((FeatureManager) all[i]).featureChanged(this);
        }
    }
}
