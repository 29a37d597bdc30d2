package cip.accessories.kem;

/**
 * Listener of the feature keys of the key expansion modules: a key was created or removed, its
 * label or its state changed.
 */
public interface KEMFeatureKeyListener {

    public void featureKeyCreated(KEMFeatureKey key);

    public void featureKeyRemoved(int instance);

    public void labelUpdated(int instance, String label, int labelFlag);

    public void stateUpdated(int instance, int featureState, int selected, int notification, int count);
}
