package cip.snf;

/**
 * The feature a subscription (ISubscribe) is for.
 */
public final class SubscriptionFeatureId {

    /** The busy lamp field: the state of a number. */
    public static final SubscriptionFeatureId BLFFeatureId = new SubscriptionFeatureId(1, "BLF");

    private final int id;
    private final String name;

    private SubscriptionFeatureId(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String toString() {
        return name;
    }
}
