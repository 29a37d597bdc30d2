package cip.mmgr;

/**
 * The call statistics of a stream as a feature; its data is the stream's counters (pegs).
 */
public class CallStatsFeature extends MediaFeature {

    public CallStatsFeature(String label, boolean enabled, int state, int[] pegs) {
        super(label, enabled, state, pegs);
    }

    public int[] getPegs() {
        return (int[]) getData();
    }
}
