package cip.callagent;

import cip.app.Feature;

/**
 * A request to dial the abbreviated dial (speed dial) with an index the user entered. The dial
 * screens invoke it through the line list; it reaches the call control, which dials the number
 * stored for the index. It has no listener of its own: invoking it does nothing.
 */
public class AbbreviatedDialFeature extends Feature {

    private final int speedDialIndex;

    /**
     * @param speedDialIndex the abbreviated dial index.
     */
    public AbbreviatedDialFeature(int speedDialIndex) {
        super("", true, 0, null);
        this.speedDialIndex = speedDialIndex;
    }

    public int getSpeedDialIndex() {
        return speedDialIndex;
    }

    protected void onInvoke(int reason) {
    }
}
