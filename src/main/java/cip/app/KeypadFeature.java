package cip.app;

/**
 * The feature of a keypad key. Each application environment holds one per key; the application
 * manager invokes the feature of the key pressed on the environment in focus.
 */
public class KeypadFeature extends ApplicationFeature {

    private final KeypadKey key;

    /**
     * @param key the keypad key; it is also the data of the feature.
     */
    public KeypadFeature(KeypadKey key) {
        super(key.toString(), true, 0, key);
        this.key = key;
    }

    /**
     * Returns the keypad key of the feature.
     */
    public KeypadKey getKey() {
        return key;
    }
}
