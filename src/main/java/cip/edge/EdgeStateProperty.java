package cip.edge;

import cip.props.IntegerProperty;
import cip.props.Property;

/**
 * The state of the phone's connection to the Edge or Huron service
 * (device.settings.config.edge.state): IDLE, CONNECTING, CONNECTED, CONNECT_ERROR,
 * DOWNLOADING_CONFIG (connected, fetching the phone's configuration), DETECTING (looking for the
 * service while TFTP can be bypassed) or SERVICE_ERROR (the gateway reported an error). The static
 * methods work on the property of the tree, which setState creates on first use.
 */
public class EdgeStateProperty extends IntegerProperty {

    public static final String PROPERTY_NAME = "device.settings.config.edge.state";

    public static final int IDLE = 0;
    public static final int CONNECTING = 2;
    public static final int CONNECTED = 3;
    public static final int CONNECT_ERROR = 4;
    public static final int DOWNLOADING_CONFIG = 5;
    public static final int DETECTING = 6;
    public static final int SERVICE_ERROR = 7;

    public EdgeStateProperty() {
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
            Property.addProperty(PROPERTY_NAME, new EdgeStateProperty());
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
        switch (state) {
            case IDLE:
                return "Idle";
            case CONNECTING:
                return "Connecting";
            case CONNECTED:
                return "Connected";
            case CONNECT_ERROR:
                return "Connect Error";
            case DOWNLOADING_CONFIG:
                return "Downloading Config";
            case DETECTING:
                return "Detecting";
            case SERVICE_ERROR:
                return "Service Error";
            default:
                return String.valueOf(state);
        }
    }

    public String toString() {
        return toString(getValue(), false);
    }
}
