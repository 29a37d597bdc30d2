package cip.callagent;

import cip.app.State;

/**
 * A line key that opens a local application of the phone (services, settings, directories,
 * messages, information, headset, applications, settings menu). Its state names the application;
 * the call agent opens it on invocation and sets the lamp from the application's active state.
 */
public class LocalFeature extends DynamicFeature {

    public static final State STATE_SERVICES = State.createState();
    public static final State STATE_SETTINGS = State.createState();
    public static final State STATE_DIRECTORIES = State.createState();
    public static final State STATE_MESSAGES = State.createState();
    public static final State STATE_INFORMATION = State.createState();
    public static final State STATE_HEADSET = State.createState();
    public static final State STATE_APPMENU = State.createState();
    public static final State STATE_SETTINGSMENU = State.createState();

    private int lampState;
    private int lampColor;

    /**
     * @param label the label of the key.
     * @param instance the line key instance (1-based).
     * @param position the ordinal position of the key.
     * @param featureId the feature id the call control reported.
     * @param lampState the lamp state to start with.
     * @param state the id of the State naming the application.
     */
    LocalFeature(String label, int instance, int position, int featureId, int lampState, int state) {
        super(label, instance, position, lampState, featureId, state, instance, 0, featureId);
        this.lampState = lampState;
    }

    public int getLampState() {
        return lampState;
    }

    public int getLampColor() {
        return lampColor;
    }

    void setLampState(int lampState) {
        this.lampState = lampState;
        changed();
    }

    void setLampColor(int lampColor) {
        this.lampColor = lampColor;
        changed();
    }
}
