package cip.app;

/**
 * The object that shows a Feature (an item, a display, a softkey). A Feature tells its manager
 * whenever it has changed, so the manager can show the new label, state, enabled flag or data.
 */
public interface FeatureManager {

    /**
     * Called by Feature.changed.
     *
     * @param feature the feature that changed.
     */
    public void featureChanged(Feature feature);
}
