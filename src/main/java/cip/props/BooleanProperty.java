package cip.props;

import cip.l10n.PhraseTags;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * A property holding a boolean. Its provisional value is a Boolean.
 */
public class BooleanProperty extends Property {

    public BooleanProperty() {
        this(false);
    }

    public BooleanProperty(boolean value) {
        super();
        setPersistentValue(Boolean.valueOf(value), false);
    }

    public boolean getValue() {
        Object value = getPersistentValue();
        return value instanceof Boolean && ((Boolean) value).booleanValue();
    }

    /**
     * Sets the value; a new value marks the property changed and tells the listeners.
     *
     * @return true if the value changed.
     */
    public boolean setValue(boolean value) {
        return setPersistentValue(Boolean.valueOf(value), true);
    }

    /** Sets the opposite value. */
    public boolean toggleValue() {
        return setValue(!getValue());
    }

    /**
     * Sets the opposite of the provisional value (or of the value, when none is set) as the
     * provisional value.
     */
    public boolean toggleProvisionalValue() {
        Object current = getProvisionalIF().getProvisionalValue();
        boolean value = current instanceof Boolean && ((Boolean) current).booleanValue();
        return getProvisionalIF().setProvisionalValue(Boolean.valueOf(!value));
    }

    public void readAttributes(DataInput input) throws EOFException, IOException {
        setPersistentValue(Boolean.valueOf(input.readBoolean()), false);
    }

    public void writeAttributes(DataOutput output) throws IOException {
        output.writeBoolean(getValue());
    }

    public int getClassVersion() {
        return 1;
    }

    /** Takes "true"/"false" (any case) or "1"/"0". */
    public void fromString(String value) throws PropertyFormatException {
        String text = value == null ? "" : value.trim();
        if (text.equalsIgnoreCase("true") || text.equals("1")) {
            setValue(true);
        } else if (text.equalsIgnoreCase("false") || text.equals("0")) {
            setValue(false);
        } else {
            throw new PropertyFormatException("not a boolean: " + value);
        }
    }

    public String toString() {
        return getValue() ? "true" : "false";
    }

    /**
     * Returns the value as text: with <i>translated</i>, the phrases for yes and no; otherwise as
     * toString().
     */
    public String toString(boolean translated) {
        if (translated) {
            return PhraseTags.getPhraseText(getValue() ? 583 : 584);
        }
        return toString();
    }

    /** Returns the phrase for yes or no. */
    public String toLocalizedString() {
        return toString(true);
    }
}
