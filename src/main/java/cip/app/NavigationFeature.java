package cip.app;

/**
 * The feature of a navigation key. Each application environment holds one per key; the
 * application manager invokes the feature of the key pressed on the environment in focus.
 */
public class NavigationFeature extends ApplicationFeature {

    private final NavigationKey key;

    /**
     * @param key the navigation key; it is also the data of the feature.
     */
    public NavigationFeature(NavigationKey key) {
        super(key.toString(), true, 0, key);
        this.key = key;
    }

    /**
     * Returns the navigation key of the feature.
     */
    public NavigationKey getKey() {
        return key;
    }
}
