package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * A property holding an int. Its provisional value is an Integer (any Number is taken).
 */
public class IntegerProperty extends Property {

    public IntegerProperty() {
        this(0);
    }

    public IntegerProperty(int value) {
        super();
        setPersistentValue(new Integer(value), false);
    }

    public int getValue() {
        Object value = getPersistentValue();
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * Sets the value; a new value marks the property changed and tells the listeners.
     *
     * @return true if the value changed.
     */
    public boolean setValue(int value) {
        return setPersistentValue(new Integer(value), true);
    }

    public void readAttributes(DataInput input) throws EOFException, IOException {
        setPersistentValue(new Integer(input.readInt()), false);
    }

    public void writeAttributes(DataOutput output) throws IOException {
        output.writeInt(getValue());
    }

    public int getClassVersion() {
        return 1;
    }

    public void fromString(String value) throws PropertyFormatException {
        try {
            setValue(Integer.parseInt(value == null ? "" : value.trim()));
        } catch (NumberFormatException e) {
            throw new PropertyFormatException("not an integer: " + value);
        }
    }

    public String toString() {
        return Integer.toString(getValue());
    }
}
