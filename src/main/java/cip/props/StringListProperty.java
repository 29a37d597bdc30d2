package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * A property holding a list of strings of fixed length; an entry may be null. setValue(int,
 * String) changes one entry without telling the listeners, so a subclass fills the whole list
 * and then calls setPropertyChanged once.
 */
public class StringListProperty extends Property {

    public StringListProperty() {
        this(new String[0]);
    }

    public StringListProperty(String[] value) {
        super();
        setPersistentValue(value == null ? new String[0] : value, false);
    }

    /** Returns the list itself. */
    public String[] getValue() {
        Object value = getPersistentValue();
        return value == null ? new String[0] : (String[]) value;
    }

    /** Returns entry <i>index</i>. */
    public String getValue(int index) {
        return getValue()[index];
    }

    /**
     * Replaces the list; a new list marks the property changed and tells the listeners.
     *
     * @return true if the list changed.
     */
    public boolean setValue(String[] value) {
        return setPersistentValue(value == null ? new String[0] : value, true);
    }

    /** Sets entry <i>index</i>, silently. */
    public void setValue(int index, String value) {
        getValue()[index] = value;
    }

    public void readAttributes(DataInput input) throws EOFException, IOException {
        String[] list = new String[input.readInt()];
        for (int i = 0; i < list.length; i++) {
            list[i] = input.readBoolean() ? input.readUTF() : null;
        }
        setPersistentValue(list, false);
    }

    public void writeAttributes(DataOutput output) throws IOException {
        String[] list = getValue();
        output.writeInt(list.length);
        for (int i = 0; i < list.length; i++) {
            output.writeBoolean(list[i] != null);
            if (list[i] != null) {
                output.writeUTF(list[i]);
            }
        }
    }

    public int getClassVersion() {
        return 1;
    }

    /** Takes the entries separated by commas. */
    public void fromString(String value) throws PropertyFormatException {
        if (value == null || value.length() == 0) {
            setValue(new String[0]);
            return;
        }
        java.util.Vector entries = new java.util.Vector();
        int start = 0;
        int comma;
        while ((comma = value.indexOf(',', start)) >= 0) {
            entries.addElement(value.substring(start, comma));
            start = comma + 1;
        }
        entries.addElement(value.substring(start));
        String[] list = new String[entries.size()];
        entries.copyInto(list);
        setValue(list);
    }

    public String toString() {
        String[] list = getValue();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < list.length; i++) {
            if (i > 0) {
                text.append(',');
            }
            if (list[i] != null) {
                text.append(list[i]);
            }
        }
        return text.toString();
    }
}
