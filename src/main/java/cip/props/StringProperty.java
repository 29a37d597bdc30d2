package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * A property holding a string; null is kept as the empty string.
 */
public class StringProperty extends Property {

    public StringProperty() {
        this("");
    }

    public StringProperty(String value) {
        super();
        setPersistentValue(value == null ? "" : value, false);
    }

    public String getValue() {
        Object value = getPersistentValue();
        return value == null ? "" : value.toString();
    }

    /** Returns the value the platform holds; here the property keeps it. */
    public String getNativeValue() {
        return getValue();
    }

    /**
     * Sets the value; a new value marks the property changed and tells the listeners.
     *
     * @return true if the value changed.
     */
    public boolean setValue(String value) {
        return setPersistentValue(value == null ? "" : value, true);
    }

    /** The text is written as its length and its UTF-8 bytes, so no length limit applies. */
    public void readAttributes(DataInput input) throws EOFException, IOException {
        byte[] bytes = new byte[input.readInt()];
        input.readFully(bytes);
        setPersistentValue(new String(bytes, "UTF-8"), false);
    }

    public void writeAttributes(DataOutput output) throws IOException {
        byte[] bytes = getValue().getBytes("UTF-8");
        output.writeInt(bytes.length);
        output.write(bytes);
    }

    public int getClassVersion() {
        return 1;
    }

    public void fromString(String value) throws PropertyFormatException {
        setValue(value);
    }

    public String toString() {
        return getValue();
    }
}
