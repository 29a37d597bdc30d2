package cip.app;

/**
 * One softkey of a softkey set: it shows a feature on the softkey bar (AppFrameSoftkeyBar). It is
 * the feature's manager, so a change of the feature is passed on to the softkey's owner, and an
 * invocation invokes the feature and tells the owner.
 */
public class FireboxSoftkey implements FeatureManager {

    private final FireboxSoftkeyListener listener;
    private final Feature feature;

    /**
     * @param listener the owner of the softkey, or null.
     * @param feature the feature the softkey shows, or null for an empty softkey.
     */
    public FireboxSoftkey(FireboxSoftkeyListener listener, Feature feature) {
        this.listener = listener;
        this.feature = feature;
        if (feature != null) {
            feature.setManager(this);
        }
    }

    public Feature getFeature() {
        return feature;
    }

    /**
     * Returns true if the feature is enabled.
     */
    public boolean isEnabled() {
        return feature != null && feature.getEnabled();
    }

    /**
     * Returns true if the softkey shows a feature.
     */
    public boolean isVisible() {
        return feature != null;
    }

    /**
     * Invokes the feature with the key edge (see Feature) and tells the owner.
     */
    public void invoke(int reason) {
        if (feature != null) {
            feature.invoke(reason);
        }
        if (listener != null) {
            listener.softkeyInvoked(this);
        }
    }

    /**
     * The feature changed: the owner is told.
     */
    public void featureChanged(Feature changed) {
        if (listener != null) {
            listener.softkeyChanged(this);
        }
    }

    /**
     * Stops managing the feature.
     */
    public void dispose() {
        if (feature != null && feature.getManager() == this) {
            feature.setManager(null);
        }
    }
}
