package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.State;
import cip.cfg.FeatureID;

/**
 * A feature that the platform defines on a line key at run time (busy lamp field, directed call
 * park, privacy, and the other programmable keys), with the state and lamp it reports for it. The
 * call agent creates one for each feature status the platform reports and sets itself as its
 * listener, so an invocation reaches the call agent as featureInvoked.
 */
public class DynamicFeature extends Feature {

    /**
     * Feature ids, as getFeatureId returns them.
     */
    public static final Integer PRIVACY = new Integer(FeatureID.FEATURE_PRIVACY);
    public static final Integer BUSY_LAMP_FIELD = new Integer(FeatureID.FEATURE_SPEEDDIAL_BLF);
    public static final Integer DIRECTED_CALL_PARK = new Integer(FeatureID.FEATURE_DPARK_BLF);

    /**
     * States of a feature that is on or off; the custom lamp states leave the lamp to
     * getLampState and getLampColor.
     */
    public static final State STATE_ON = State.createState();
    public static final State STATE_OFF = State.createState();
    public static final State STATE_ON_CUSTOM_LAMP = State.createState();
    public static final State STATE_OFF_CUSTOM_LAMP = State.createState();
    public static final State STATE_DEFAULT_CUSTOM_LAMP = State.createState();

    private final int instance;
    private final int position;
    private final int featureId;
    private final int buttonStimulusId;
    private final int lampState;
    private final int lampColor;

    private IFeatureListener listener;

    /**
     * The target instance is not kept: nothing reads it from the feature.
     *
     * @param label the label of the key.
     * @param instance the line key instance the feature sits on (1-based).
     * @param position the ordinal position of the key.
     * @param lampState the lamp state reported for the feature.
     * @param featureId the feature id (PRIVACY, BUSY_LAMP_FIELD, ...), 0 for none.
     * @param state the id of the feature's State.
     * @param targetInstance the line the feature acts on.
     * @param lampColor the lamp colour reported for the feature.
     * @param buttonStimulusId the feature id of the button that invokes it.
     */
    DynamicFeature(String label, int instance, int position, int lampState, int featureId, int state,
            int targetInstance, int lampColor, int buttonStimulusId) {
        super(label, true, state, null);
        this.instance = instance;
        this.position = position;
        this.featureId = featureId;
        this.buttonStimulusId = buttonStimulusId;
        this.lampState = lampState;
        this.lampColor = lampColor;
    }

    /** Returns the ordinal position of the feature's key. */
    public int getPosition() {
        return position;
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

    public int getFeatureId() {
        return featureId;
    }

    public int getButtonStimulusId() {
        return buttonStimulusId;
    }

    public int getLampState() {
        return lampState;
    }

    public int getLampColor() {
        return lampColor;
    }
}
