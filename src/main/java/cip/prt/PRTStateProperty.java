package cip.prt;

import cip.props.IntegerProperty;
import cip.props.Property;

/**
 * The state of the problem reporting tool (device.settings.config.prt.state): IDLE, COLLECTING,
 * COLLECTING_FAILED, COLLECTED, UPLOADING, UPLOADING_FAILED, UPLOADED, DEBUGSH_RUNNING (a debug
 * shell blocks the collection) or BUSY (a collection was already running). The static methods
 * work on the property of the tree, which setState creates on first use.
 */
public class PRTStateProperty extends IntegerProperty {

    public static final String PROPERTY_NAME = "device.settings.config.prt.state";

    public static final int IDLE = 0;
    public static final int COLLECTING = 1;
    public static final int COLLECTING_FAILED = 2;
    public static final int COLLECTED = 3;
    public static final int UPLOADING = 4;
    public static final int UPLOADING_FAILED = 5;
    public static final int UPLOADED = 6;
    public static final int DEBUGSH_RUNNING = 7;
    public static final int BUSY = 8;

    private static final String[] NAMES = {"idle", "collecting", "collecting-failed", "collected", "uploading",
        "uploading-failed", "uploaded", "debugsh is running", "busy"};

    public PRTStateProperty() {
        super(IDLE);
    }

    /** Returns the state, IDLE if the tree holds none. */
    public static int getState() {
        if (!Property.propertyExists(PROPERTY_NAME)) {
            return IDLE;
        }
        return ((IntegerProperty) Property.getProperty(PROPERTY_NAME)).getValue();
    }

    /** Sets the state; a new state tells the listeners of the property. */
    public static synchronized void setState(int state) {
        if (!Property.propertyExists(PROPERTY_NAME)) {
            Property.addProperty(PROPERTY_NAME, new PRTStateProperty());
        }
        ((IntegerProperty) Property.getProperty(PROPERTY_NAME)).setValue(state);
    }

    /**
     * Returns the name of a state.
     *
     * @param localized true for the text shown to the user, false for a fixed identifier; the
     *        names are the same in both.
     */
    public static String toString(int state, boolean localized) {
        return state >= 0 && state < NAMES.length ? NAMES[state] : "unknown";
    }

    public String toString() {
        return toString(getValue(), false);
    }
}
