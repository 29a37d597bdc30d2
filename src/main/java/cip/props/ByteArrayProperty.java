package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * A property holding a byte array; null is kept as an empty array. Its text form is hex.
 */
public class ByteArrayProperty extends Property {

    public ByteArrayProperty() {
        this(new byte[0]);
    }

    public ByteArrayProperty(byte[] value) {
        super();
        setPersistentValue(value == null ? new byte[0] : value, false);
    }

    public byte[] getValue() {
        Object value = getPersistentValue();
        return value == null ? new byte[0] : (byte[]) value;
    }

    /**
     * Sets the value; a new value marks the property changed and tells the listeners.
     *
     * @return true if the value changed.
     */
    public boolean setValue(byte[] value) {
        return setPersistentValue(value == null ? new byte[0] : value, true);
    }

    public void readAttributes(DataInput input) throws EOFException, IOException {
        byte[] bytes = new byte[input.readInt()];
        input.readFully(bytes);
        setPersistentValue(bytes, false);
    }

    public void writeAttributes(DataOutput output) throws IOException {
        byte[] bytes = getValue();
        output.writeInt(bytes.length);
        output.write(bytes);
    }

    public int getClassVersion() {
        return 1;
    }

    /** Takes an even number of hex digits. */
    public void fromString(String value) throws PropertyFormatException {
        String text = value == null ? "" : value.trim();
        if (text.length() % 2 != 0) {
            throw new PropertyFormatException("odd number of hex digits: " + value);
        }
        byte[] bytes = new byte[text.length() / 2];
        try {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
            }
        } catch (NumberFormatException e) {
            throw new PropertyFormatException("not hex: " + value);
        }
        setValue(bytes);
    }

    public String toString() {
        byte[] bytes = getValue();
        StringBuffer text = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                text.append('0');
            }
            text.append(hex);
        }
        return text.toString().toUpperCase();
    }
}
