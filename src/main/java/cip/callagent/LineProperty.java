package cip.callagent;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * The property device.callagent.lines.N of line instance N: the line's feature and how its
 * calls show the parties. It lives while the call control reports the line and is not stored.
 */
public class LineProperty extends Property {

    private static final String PREFIX = "device.callagent.lines.";

    private final LineFeature lineFeature;
    private final boolean displayCallingLineId;
    private final boolean displayCallingNameId;
    private final boolean displayOriginalDialedNumber;
    private final boolean displayRedirectedDialedNumber;
    private final boolean privacy;

    LineProperty(LineFeature lineFeature, boolean displayCallingLineId, boolean displayCallingNameId,
            boolean displayOriginalDialedNumber, boolean displayRedirectedDialedNumber, boolean privacy) {
        this.lineFeature = lineFeature;
        this.displayCallingLineId = displayCallingLineId;
        this.displayCallingNameId = displayCallingNameId;
        this.displayOriginalDialedNumber = displayOriginalDialedNumber;
        this.displayRedirectedDialedNumber = displayRedirectedDialedNumber;
        this.privacy = privacy;
    }

    /**
     * The name of the property of line <i>instance</i>.
     */
    public static String createPropertyName(int instance) {
        return PREFIX + instance;
    }

    public LineFeature getLineFeature() {
        return lineFeature;
    }

    public int getInstance() {
        return lineFeature.getInstance();
    }

    public int getPosition() {
        return lineFeature.getPosition();
    }

    public int getLineType() {
        return lineFeature.getLineType();
    }

    public String getDn() {
        return lineFeature.getDn();
    }

    public String getFullyQualifiedDn() {
        return lineFeature.getFullyQualifiedDn();
    }

    public String getLabel() {
        return lineFeature.getLabel();
    }

    public boolean getDisplayCallingLineId() {
        return displayCallingLineId;
    }

    public boolean getDisplayCallingNameId() {
        return displayCallingNameId;
    }

    public boolean getDisplayOriginalDialedNumber() {
        return displayOriginalDialedNumber;
    }

    public boolean getDisplayRedirectedDialedNumber() {
        return displayRedirectedDialedNumber;
    }

    public boolean getPrivacy() {
        return privacy;
    }

    /**
     * Whether the line rings a fixed number when it goes off hook (PLAR). The call control
     * reports no such line, so none is.
     */
    public boolean isPlar() {
        return false;
    }

    /** Each setter changes the feature and tells the property's listeners. */
    public void setLabel(String label) {
        lineFeature.setLabel(label);
        setPropertyChanged();
    }

    public void setDn(String dn) {
        lineFeature.setDn(dn);
        setPropertyChanged();
    }

    public void setFullyQualifiedDn(String fullyQualifiedDn) {
        lineFeature.setFullyQualifiedDn(fullyQualifiedDn);
        setPropertyChanged();
    }

    /** Nothing is stored: the call control reports the lines again after a restart. */
    public void readAttributes(DataInput input) {
    }

    public void writeAttributes(DataOutput output) {
    }

    public int getClassVersion() {
        return 1;
    }

    public String toString() {
        return lineFeature.getInstance() + " " + lineFeature.getDn() + " " + lineFeature.getLabel();
    }
}
