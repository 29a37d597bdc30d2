/*
 * Keeps one long as a Long persistent value, writes it as eight bytes under class version 1, and
 * parses and prints it in decimal.
 */
package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * A property holding a long.
 */
public class LongProperty extends Property {

    public LongProperty() {
        this(0L);
    }

    public LongProperty(long value) {
        super();
        // Set silently, so construction neither marks the property changed nor tells listeners.
        setPersistentValue(new Long(value), false);
    }

    public long getValue() {
        Object value = getPersistentValue();
        // Any Number counts, so an Integer 7 stored by a provisional commit reads as 7L; null or
        // another type reads as 0.
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    /**
     * Sets the value; a new value marks the property changed and tells the listeners.
     *
     * @return true if the value changed.
     */
    public boolean setValue(long value) {
        return setPersistentValue(new Long(value), true);
    }

    public void readAttributes(DataInput input) throws EOFException, IOException {
        setPersistentValue(new Long(input.readLong()), false);
    }

    public void writeAttributes(DataOutput output) throws IOException {
        output.writeLong(getValue());
    }

    public int getClassVersion() {
        return 1;
    }

    public void fromString(String value) throws PropertyFormatException {
        try {
            // Only plain decimal text parses after trimming; null, empty text or a suffix as in
            // 12L fails and is rethrown as PropertyFormatException.
            setValue(Long.parseLong(value == null ? "" : value.trim()));
        } catch (NumberFormatException e) {
            throw new PropertyFormatException("not a long: " + value);
        }
    }

    public String toString() {
        return Long.toString(getValue());
    }
}
