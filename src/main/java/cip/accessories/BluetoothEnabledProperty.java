/*
 * Bluetooth enable setting stored as an integer of two flags: bit 0 is the user's choice and bit 1
 * the admin's, giving values 0 to 3 with 2 as the default. Bluetooth counts as enabled only when
 * both bits are set. A BitSet mirrors the bits, and every accepted change is written through
 * setPersistentValue. It is serialized as a marker int followed by the value.
 */
package cip.accessories;

import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.BitSet;

public class BluetoothEnabledProperty extends IntegerProperty {

    public static final String PROPERTY_NAME = "device.settings.accessories.bluetooth";
    private static final int USER_BIT = 0;
    private static final int ADMIN_BIT = 1;
    private static final int MAX_VALUE = 3;

    public static final int USER_AND_ADMIN_ENABLED = 3;
    public static final int USER_ONLY_ENABLED = 1;
    public static final int ADMIN_ONLY_ENABLED = 2; // Default
    public static final int DISABLED = 0;

    private BitSet bitset = new BitSet();

    public BluetoothEnabledProperty() {
        super();
        setValue(ADMIN_ONLY_ENABLED);
    }

    /** Sets the user and admin bits from the given value and stores it persistently.
     *
     * @return whether the new value was valid
     */
    public boolean setValue(int newVal) {
        // Values outside 0 to 3 are rejected and leave the bits untouched; 3, for example, sets
        // both.
        if ((newVal >= 0) & (newVal <= MAX_VALUE)) {
            bitset.set(USER_BIT, ((newVal & 0x01) == 0x01));
            bitset.set(ADMIN_BIT, ((newVal & 0x02) == 0x02));
            return setPersistentValue(new Integer(newVal));
        }
        return false;
    }

    /**
     * Rebuilds the integer from the bits, so user only gives 1 and admin only gives 2.
     */
    private int calculateValue() {
        return (bitset.get(USER_BIT) ? 1 : 0) + (bitset.get(ADMIN_BIT) ? 2 : 0);
    }

    /**
     * Changes one bit and keeps the other: from 2, setUserEnabled(true) gives 3.
     */
    public void setUserEnabled(boolean newBTval) {
        bitset.set(USER_BIT, newBTval);
        this.setValue(this.calculateValue());
    }

    public void setAdminEnabled(boolean newBTval) {
        bitset.set(ADMIN_BIT, newBTval);
        this.setValue(this.calculateValue());
    }

    public boolean getUserEnabled() {
        return bitset.get(USER_BIT);
    }

    public boolean getAdminEnabled() {
        return bitset.get(ADMIN_BIT);
    }

    public boolean getEnabled() {
        return (getUserEnabled() && getAdminEnabled());
    }

    /**
     * A leading 0 means no stored value and restores the admin-only default; otherwise the next
     * int is applied, and an invalid one leaves the bits as they were.
     */
    public void readAttributes(DataInput di) throws EOFException, IOException {
        int c = di.readInt();
        if (c == 0) {
            this.setValue(ADMIN_ONLY_ENABLED);
        } else {
            this.setValue(di.readInt());
        }
    }

    public void writeAttributes(DataOutput dout) throws IOException {
        dout.writeInt(1);
        dout.writeInt(getValue());
    }

    /**
     * Reads "true" only when both bits are set, value 3.
     */
    public String toString() {
        return getValue() == BluetoothEnabledProperty.USER_AND_ADMIN_ENABLED ? "true" : "false";
    }
}
