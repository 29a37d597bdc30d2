package cip.setg;

import cip.props.IntegerProperty;

/**
 * The IP family the phone prefers where both can serve (the configuration's IP preference mode):
 * IPV4 (0) or IPV6 (1).
 */
public class IPPreferenceModeProperty extends IntegerProperty {

    public static final int IPV4 = 0;
    public static final int IPV6 = 1;

    public IPPreferenceModeProperty() {
        super(IPV4);
    }

    public IPPreferenceModeProperty(int value) {
        super(value);
    }

    /**
     * Returns the name of the preferred family.
     *
     * @param localized true for the text shown to the user, false for a fixed identifier; the
     *        names are the same in both.
     */
    public String toString(boolean localized) {
        switch (getValue()) {
            case IPV4:
                return "IPv4";
            case IPV6:
                return "IPv6";
            default:
                return String.valueOf(getValue());
        }
    }
}
