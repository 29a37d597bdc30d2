package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.cfg.FeatureID;

/**
 * A speed dial configured on a line key: a label and the address it dials. The call agent creates
 * one for each speed dial the platform reports and sets itself as its listener, so an invocation
 * reaches the call agent as featureInvoked.
 */
public class SpeedDialFeature extends Feature {

    /**
     * The feature id of a speed dial key in the line key configuration.
     */
    public static final Integer SPEED_DIAL_FEATURE_ID = new Integer(FeatureID.FEATURE_SPEEDDIAL);

    private final int instance;
    private final int position;
    private final String destinationAddress;
    private final int speedIndx;

    private IFeatureListener listener;

    /**
     * @param label the label of the key; an empty label shows the address instead.
     * @param instance the line key instance the speed dial sits on (1-based).
     * @param position the ordinal position of the key.
     * @param destinationAddress the number or address dialed.
     * @param speedIndx the abbreviated dial index, 0 when none is configured.
     */
    SpeedDialFeature(String label, int instance, int position, String destinationAddress, int speedIndx) {
        super(label, true, 0, null);
        this.instance = instance;
        this.position = position;
        this.destinationAddress = destinationAddress;
        this.speedIndx = speedIndx;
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

    public int getPosition() {
        return position;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public int getSpeedIndx() {
        return speedIndx;
    }
}
