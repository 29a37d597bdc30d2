package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.State;

/**
 * The messages key of a line (instance 0: the voice mail summary of the phone). It keeps the
 * message counts the call control reports for the line, by the index it reports them with;
 * index 0 counts the new messages. Its state is STATE_ACTIVE while there are new messages,
 * STATE_INACTIVE otherwise. Invoking it reaches the call agent, which opens the messages.
 */
public class MessageFeature extends Feature {

    public static final State STATE_ACTIVE = State.createState();
    public static final State STATE_INACTIVE = State.createState();

    /** The number of counts a line reports. */
    private static final int MAX_COUNTS = 8;

    private final int instance;
    private final int[] counts = new int[MAX_COUNTS];
    private IFeatureListener listener;

    /**
     * @param label the label of the key.
     * @param instance the line instance, 0 for the summary.
     */
    MessageFeature(String label, int instance) {
        super(label, true, STATE_INACTIVE.getId(), null);
        this.instance = instance;
    }

    void setListener(IFeatureListener listener) {
        this.listener = listener;
    }

    /**
     * Without a listener, the invocation is dropped.
     */
    protected void onInvoke(int reason) {
        if (listener != null) {
            listener.featureInvoked(this, reason);
        }
    }

    public int getInstance() {
        return instance;
    }

    /**
     * The number of new messages (index 0).
     */
    public int getMessageCount() {
        return counts[0];
    }

    /**
     * The number of messages of every index.
     */
    public int getMessageStatus() {
        int total = 0;
        for (int i = 0; i < counts.length; i++) {
            total += counts[i];
        }
        return total;
    }

    /**
     * Takes a count; an index outside the counts kept is ignored.
     *
     * @return true if the count or the state changed.
     */
    boolean setMessageCount(int index, int count) {
        if (index < 0 || index >= counts.length || counts[index] == count) {
            return false;
        }
        counts[index] = count;
        setState(counts[0] > 0 ? STATE_ACTIVE.getId() : STATE_INACTIVE.getId());
        return true;
    }
}
