package cip.callagent;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * The property device.callagent.speeddials.N of the speed dial on line key instance N. It lives
 * while the call control reports the speed dial and is not stored.
 */
public class SpeedDialProperty extends Property {

    private static final String PREFIX = "device.callagent.speeddials.";

    private final int instance;
    private final int ordinalPosition;
    private SpeedDialFeature speedDialFeature;

    /**
     * @param instance the line key instance (1-based).
     * @param ordinalPosition the ordinal position of the key.
     * @param speedDialFeature the speed dial on the key.
     */
    SpeedDialProperty(int instance, int ordinalPosition, SpeedDialFeature speedDialFeature) {
        this.instance = instance;
        this.ordinalPosition = ordinalPosition;
        this.speedDialFeature = speedDialFeature;
    }

    /**
     * The name of the property of the speed dial on line key instance <i>instance</i>.
     */
    public static String createPropertyName(int instance) {
        return PREFIX + instance;
    }

    public int getInstance() {
        return instance;
    }

    public int getOrdinalPosition() {
        return ordinalPosition;
    }

    public SpeedDialFeature getSpeedDialFeature() {
        return speedDialFeature;
    }

    /**
     * The call control reported the speed dial again: the new one replaces it and the listeners
     * are told.
     */
    void setFeature(SpeedDialFeature speedDialFeature) {
        this.speedDialFeature = speedDialFeature;
        setPropertyChanged();
    }

    /** Nothing is stored: the call control reports the speed dials again after a restart. */
    public void readAttributes(DataInput input) {
    }

    public void writeAttributes(DataOutput output) {
    }

    public int getClassVersion() {
        return 1;
    }

    public String toString() {
        return instance + " " + speedDialFeature.getLabel() + " " + speedDialFeature.getDestinationAddress();
    }
}
