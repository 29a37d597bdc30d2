package cip.accessories;

import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Whether the phone book access profile (contacts and call history of a connected mobile phone) is enabled ("device.settings.accessories.btpbap"): an integer that packs two flags, bit 0 for the user and bit 1
 * for the admin, as BluetoothEnabledProperty does. The profile is enabled only when both are set.
 */
public class BluetoothPBAPProperty extends IntegerProperty {

    public static final String PROPERTY_NAME = "device.settings.accessories.btpbap";

    public BluetoothPBAPProperty() {
        super();
        setValue(BluetoothEnabledProperty.USER_AND_ADMIN_ENABLED);
    }

    /** Stores a value of 0 to 3; other values are refused. */
    public boolean setValue(int newVal) {
        if (newVal >= 0 && newVal <= BluetoothEnabledProperty.USER_AND_ADMIN_ENABLED) {
            return setPersistentValue(new Integer(newVal));
        }
        return false;
    }

    public void setUserEnabled(boolean enabled) {
        setValue(enabled ? (getValue() | 1) : (getValue() & ~1));
    }

    public void setAdminEnabled(boolean enabled) {
        setValue(enabled ? (getValue() | 2) : (getValue() & ~2));
    }

    public boolean getUserEnabled() {
        return (getValue() & 1) != 0;
    }

    public boolean getAdminEnabled() {
        return (getValue() & 2) != 0;
    }

    public boolean getEnabled() {
        return getUserEnabled() && getAdminEnabled();
    }

    public void readAttributes(DataInput di) throws EOFException, IOException {
        setValue(di.readInt());
    }

    public void writeAttributes(DataOutput dout) throws IOException {
        dout.writeInt(getValue());
    }

    /**
     * Gives "true" only when both flags are set.
     */
    public String toString() {
        return getEnabled() ? "true" : "false";
    }
}
