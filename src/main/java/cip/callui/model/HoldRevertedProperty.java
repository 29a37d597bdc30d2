/*
 * Property holding a boolean hold state together with the name of the call it refers to; the
 * getters return the stored values and NAME gives its property name.
 */
package cip.callui.model;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class HoldRevertedProperty extends Property {
    private boolean isHoldreverted;
    private String callName;

    /**
     * Creates a new instance of HoldRevertedProperty
     */
    public HoldRevertedProperty(boolean value, String callName) {
        setValue(value, callName);
    }

    /**
     * Assigns both fields without setPropertyChanged, so construction and this call raise no
     * change notice, while setHoldState and setCallName each do.
     */
    public void setValue(boolean value, String callName) {
        this.isHoldreverted = value;
        this.callName = callName;
    }

    public void setHoldState(boolean value) {
        this.isHoldreverted = value;
        setPropertyChanged();
    }

    public void setCallName(String callName) {
        this.callName = callName;
        setPropertyChanged();
    }

    public boolean getHoldState() {
        return this.isHoldreverted;
    }

    public String getCallName() {
        return this.callName;
    }

    /** Property implementation */
    public int getClassVersion() {
        return 1;
    }

    public void writeAttributes(DataOutput dataoutput) throws IOException {
    }

    /**
     * Reading and writing handle no attributes, and getClassVersion reports version 1.
     */
    public void readAttributes(DataInput datainput) throws EOFException, IOException {
    }

    public static final String NAME = "device.settings.holdreverted";
}
