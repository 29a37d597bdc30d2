package cip.edge;

import cip.props.IntegerProperty;
import cip.props.Property;

/**
 * How the phone reaches its call control (device.settings.config.deploymode): UNDEFINED (0), CUCM
 * (1, on premises), EDGE (2, through the collaboration edge) or HURON (3, the cloud service). The
 * static methods work on the property of the tree, which setMode creates on first use.
 */
public class DeviceAccessModeProperty extends IntegerProperty {

    public static final String PROPERTY_NAME = "device.settings.config.deploymode";

    public static final int UNDEFINED = 0;
    public static final int CUCM = 1;
    public static final int EDGE = 2;
    public static final int HURON = 3;

    public DeviceAccessModeProperty() {
        super(UNDEFINED);
    }

    /** Returns the mode, UNDEFINED if the tree holds none. */
    public static int getMode() {
        if (!Property.propertyExists(PROPERTY_NAME)) {
            return UNDEFINED;
        }
        return ((IntegerProperty) Property.getProperty(PROPERTY_NAME)).getValue();
    }

    /** Sets and commits the mode; a new mode tells the listeners of the property. */
    public static synchronized void setMode(int mode) {
        if (!Property.propertyExists(PROPERTY_NAME)) {
            Property.addProperty(PROPERTY_NAME, new DeviceAccessModeProperty(), true);
        }
        IntegerProperty property = (IntegerProperty) Property.getProperty(PROPERTY_NAME);
        property.setValue(mode);
        property.commit();
    }

    /**
     * Returns the name of a mode.
     *
     * @param localized true for the text shown to the user, false for a fixed identifier; the
     *        names are the same in both.
     */
    public static String deviceAccessModeToString(int mode, boolean localized) {
        switch (mode) {
            case UNDEFINED:
                return "Undefined";
            case CUCM:
                return "CUCM";
            case EDGE:
                return "Edge";
            case HURON:
                return "Huron";
            default:
                return String.valueOf(mode);
        }
    }

    public String toString() {
        return deviceAccessModeToString(getValue(), false);
    }
}
