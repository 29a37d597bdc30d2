package cip.accessories.kem;

import java.util.Hashtable;

/**
 * The feature keys of the key expansion modules that have a label, by instance.
 */
public class KEMFeatureKeyList {

    private static final Hashtable keys = new Hashtable();

    private KEMFeatureKeyList() {
    }

    /** Returns the feature key of <i>instance</i>, or null. */
    public static KEMFeatureKey getKEMFeatureKey(int instance) {
        return (KEMFeatureKey) keys.get(new Integer(instance));
    }

    static void add(KEMFeatureKey key) {
        keys.put(new Integer(key.getInstance()), key);
    }

    static void remove(int instance) {
        keys.remove(new Integer(instance));
    }
}
