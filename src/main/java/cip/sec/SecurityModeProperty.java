package cip.sec;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * The security mode of the device (device.settings.security.securityMode2), as the
 * configuration gives it: NON_SECURE (1), AUTHENTICATED (2) or ENCRYPTED (3).
 */
public class SecurityModeProperty extends IntegerProperty {

    public static final int NON_SECURE = 1;
    public static final int AUTHENTICATED = 2;
    public static final int ENCRYPTED = 3;

    public SecurityModeProperty() {
        super(NON_SECURE);
    }

    public int getSecurityMode() {
        return getValue();
    }

    /** Sets the mode; a new mode marks the property changed and tells the listeners. */
    public void setSecurityValue(int mode) {
        setValue(mode);
    }

    /** Returns true if <i>value</i> (a mode number, or its text) is the current mode. */
    public boolean isEqual(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue() == getValue();
        }
        return super.isEqual(value);
    }

    public String toString() {
        return toString(true);
    }

    /**
     * @param localized true for the text shown to the user, false for a fixed identifier. Only
     *        the encrypted mode has a phrase; the other modes show their identifier.
     */
    public String toString(boolean localized) {
        switch (getValue()) {
            case ENCRYPTED:
                return localized ? PhraseTags.getPhraseText(732) : "Encrypted";
            case AUTHENTICATED:
                return "Authenticated";
            default:
                return "Non-Secure";
        }
    }
}
