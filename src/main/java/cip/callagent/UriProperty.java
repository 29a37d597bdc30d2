package cip.callagent;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * The property device.callagent.uri.N of the service URI on line key instance N, with the
 * ordinal position of its key.
 */
public class UriProperty extends Property {

    private static final String PREFIX = "device.callagent.uri.";

    private final int ordinalPosition;
    private UriFeature uriFeature;

    /**
     * @param ordinalPosition the ordinal position of the key.
     * @param uriFeature the service on the key.
     */
    UriProperty(int ordinalPosition, UriFeature uriFeature) {
        this.ordinalPosition = ordinalPosition;
        this.uriFeature = uriFeature;
    }

    /**
     * The name of the property of the service on line key instance <i>index</i>.
     */
    public static String createPropertyName(int index) {
        return PREFIX + index;
    }

    public int getOrdinalPosition() {
        return ordinalPosition;
    }

    public UriFeature getUriFeature() {
        return uriFeature;
    }

    /**
     * The call control reported the service again: the new one replaces it and the listeners
     * are told.
     */
    void setFeature(UriFeature uriFeature) {
        this.uriFeature = uriFeature;
        setPropertyChanged();
    }

    /**
     * Only the text form is kept: the call control reports the services again after a restart,
     * and this property is built from that report.
     */
    public void readAttributes(DataInput input) {
    }

    public void writeAttributes(DataOutput output) {
    }

    public int getClassVersion() {
        return 1;
    }

    public String toString() {
        return ordinalPosition + " " + uriFeature.getLabel() + " " + uriFeature.getUri();
    }
}
