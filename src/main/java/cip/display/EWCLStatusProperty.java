package cip.display;

/**
 * Values of the energywise protocol status (property "device.settings.energywise.servicestatus").
 * Only ACTIVE is named by the callers; other values are shown by number.
 */
final class EWCLStatusProperty {
    static final int ACTIVE = 3;

    private EWCLStatusProperty() {
    }

    /**
     * The status as text for traces, such as "3 (active)".
     */
    static String toString(int status) {
        return status == ACTIVE ? status + " (active)" : String.valueOf(status);
    }
}
