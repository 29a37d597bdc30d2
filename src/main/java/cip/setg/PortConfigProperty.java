package cip.setg;

import cip.props.IntegerProperty;

/**
 * The speed and duplex of an Ethernet port: as configured (AUTO, TEN_HALF, TEN_FULL, HUNDRED_HALF,
 * HUNDRED_FULL or THOUSAND_FULL), or as the port reports it (device.settings.network.swportstatus
 * and pcportstatus): the negotiated mode, with AUTO_NEGOTIATED added when it was negotiated, or
 * NO_LINK.
 */
public class PortConfigProperty extends IntegerProperty {

    public static final int AUTO = 0;
    public static final int TEN_HALF = 1;
    public static final int HUNDRED_HALF = 2;
    public static final int TEN_FULL = 3;
    public static final int HUNDRED_FULL = 4;
    public static final int THOUSAND_FULL = 15;

    /** Added to a reported mode that the port negotiated. */
    public static final int AUTO_NEGOTIATED = 0x100;
    /** Reported when the port has no link. */
    public static final int NO_LINK = -1;

    public PortConfigProperty() {
        super(AUTO);
    }

    public PortConfigProperty(int value) {
        super(value);
    }

    private int getMode() {
        return getValue() & 0xff;
    }

    public boolean isNoLink() {
        return getValue() == NO_LINK;
    }

    /** Returns true if the mode is negotiated (configured AUTO, or reported as negotiated). */
    public boolean isInAutoMode() {
        return !isNoLink() && (getMode() == AUTO || (getValue() & AUTO_NEGOTIATED) != 0);
    }

    public boolean isTenHalf() {
        return !isNoLink() && getMode() == TEN_HALF;
    }

    public boolean isTenFull() {
        return !isNoLink() && getMode() == TEN_FULL;
    }

    public boolean isHundredHalf() {
        return !isNoLink() && getMode() == HUNDRED_HALF;
    }

    public boolean isHundredFull() {
        return !isNoLink() && getMode() == HUNDRED_FULL;
    }

    public boolean isThousandFull() {
        return !isNoLink() && getMode() == THOUSAND_FULL;
    }

    /**
     * Returns the mode as text, for example "Auto 100 Full", "10 Half" or "No Link".
     */
    public String getNegotiatedValue() {
        if (isNoLink()) {
            return "No Link";
        }
        String mode;
        switch (getMode()) {
            case TEN_HALF:
                mode = "10 Half";
                break;
            case TEN_FULL:
                mode = "10 Full";
                break;
            case HUNDRED_HALF:
                mode = "100 Half";
                break;
            case HUNDRED_FULL:
                mode = "100 Full";
                break;
            case THOUSAND_FULL:
                mode = "1000 Full";
                break;
            default:
                mode = "";
        }
        if (isInAutoMode()) {
            return mode.length() == 0 ? "Auto" : "Auto " + mode;
        }
        return mode;
    }

    /**
     * Returns the mode as text (getNegotiatedValue).
     *
     * @param localized true for the text shown to the user, false for a fixed identifier; the
     *        texts are the same in both.
     */
    public String toString(boolean localized) {
        return getNegotiatedValue();
    }
}
