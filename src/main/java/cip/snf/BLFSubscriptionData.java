package cip.snf;

/**
 * What a busy lamp field subscription watches: the number (subscribee) as seen from the line
 * with the directory number given (subscriber). Two subscriptions with equal data watch the same.
 */
public final class BLFSubscriptionData {

    private final String subscriber;
    public final String subscribee;

    /**
     * @param subscriber the directory number of the line that subscribes.
     * @param subscribee the number watched.
     */
    public BLFSubscriptionData(String subscriber, String subscribee) {
        this.subscriber = subscriber == null ? "" : subscriber;
        this.subscribee = subscribee == null ? "" : subscribee;
    }

    public String getSubscriber() {
        return subscriber;
    }

    public String getSubscribee() {
        return subscribee;
    }

    public boolean equals(Object o) {
        if (!(o instanceof BLFSubscriptionData)) {
            return false;
        }
        BLFSubscriptionData other = (BLFSubscriptionData) o;
        return subscriber.equals(other.subscriber) && subscribee.equals(other.subscribee);
    }

    public int hashCode() {
        return subscriber.hashCode() * 31 + subscribee.hashCode();
    }

    public String toString() {
        return subscriber + "->" + subscribee;
    }
}
