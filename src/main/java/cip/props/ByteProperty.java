/*
 * Keeps one signed byte as a Byte persistent value, writes it as a single byte under class version
 * 1, and parses and prints it in decimal.
 */
package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * A property holding a byte.
 */
public class ByteProperty extends Property {

    public ByteProperty() {
        this((byte) 0);
    }

    public ByteProperty(byte value) {
        super();
        // Notify is false, so a new property is neither marked changed nor announces its first
        // value to listeners.
        setPersistentValue(new Byte(value), false);
    }

    public byte getValue() {
        Object value = getPersistentValue();
        // Any Number is narrowed by byteValue, so an Integer 300 reads as 44; null or a non-number
        // reads as 0.
        return value instanceof Number ? ((Number) value).byteValue() : 0;
    }

    /**
     * Sets the value; a new value marks the property changed and tells the listeners.
     *
     * @return true if the value changed.
     */
    public boolean setValue(byte value) {
        return setPersistentValue(new Byte(value), true);
    }

    public void readAttributes(DataInput input) throws EOFException, IOException {
        setPersistentValue(new Byte(input.readByte()), false);
    }

    public void writeAttributes(DataOutput output) throws IOException {
        output.writeByte(getValue());
    }

    public int getClassVersion() {
        return 1;
    }

    public void fromString(String value) throws PropertyFormatException {
        try {
            // Null becomes empty text, which parseByte rejects; out-of-range text such as 128 also
            // fails, and both surface as PropertyFormatException.
            setValue(Byte.parseByte(value == null ? "" : value.trim()));
        } catch (NumberFormatException e) {
            throw new PropertyFormatException("not a byte: " + value);
        }
    }

    public String toString() {
        return Byte.toString(getValue());
    }
}
