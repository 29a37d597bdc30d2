package cip.callagent;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * The property device.callagent.dynamicfeatures.N of the dynamic feature (or local feature) on
 * line key instance N, with the ordinal position of its key. It lives while the call control
 * reports the feature and is not stored.
 */
public class DynamicFeatureProperty extends Property {

    /** The name of the property of a dynamic feature without its instance. */
    public static final String PROPERTY_NAME = "device.callagent.dynamicfeatures.";

    private final int ordinalPosition;
    private DynamicFeature dynamicFeature;

    /**
     * @param ordinalPosition the ordinal position of the key.
     * @param dynamicFeature the feature on the key.
     */
    DynamicFeatureProperty(int ordinalPosition, DynamicFeature dynamicFeature) {
        this.ordinalPosition = ordinalPosition;
        this.dynamicFeature = dynamicFeature;
    }

    /**
     * The name of the property of the feature on line key instance <i>index</i>.
     */
    public static String createPropertyName(int index) {
        return PROPERTY_NAME + index;
    }

    public int getOrdinalPosition() {
        return ordinalPosition;
    }

    public DynamicFeature getDynamicFeature() {
        return dynamicFeature;
    }

    /**
     * The call control reported the feature again: the new one replaces it and the listeners are
     * told.
     */
    void setFeature(DynamicFeature dynamicFeature) {
        this.dynamicFeature = dynamicFeature;
        setPropertyChanged();
    }

    /** Nothing is stored: the call control reports the features again after a restart. */
    public void readAttributes(DataInput input) {
    }

    public void writeAttributes(DataOutput output) {
    }

    public int getClassVersion() {
        return 1;
    }

    public String toString() {
        return ordinalPosition + " " + dynamicFeature.getLabel();
    }
}
