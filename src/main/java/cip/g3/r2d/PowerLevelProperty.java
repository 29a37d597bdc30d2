package cip.g3.r2d;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * The PowerLevelProperty object is used to store the G3's property
 * information on EnergyWise power level.
 *
 */
public final class PowerLevelProperty extends IntegerProperty {
    /**
     * The value -1 is shared with ENERGYWISE_POWERSETTING_REJECTION and
     * ENERGYWISE_POWERDOWNSTATUS_NAK. It lies outside 0 to 10, so isStandby, isNoOperative and
     * isOperative all return false for it, and toString falls to its default phrase.
     */
    public static final int REJECT_CHANGE = -1;

    // Power level values
    public static final int ENERGYWISE_OP_FULL = 10;  // Full operational level
    /**
     * Levels 0 to 10 fall into the three groups tested below: 8 to 10 operative, 3 to 7 standby, 0
     * to 2 no-operative.
     */
    public static final int ENERGYWISE_OP_HIGH = 9;   // High operational level
    public static final int ENERGYWISE_OP_REDUCED = 8; // Reduced operational level
    public static final int ENERGYWISE_SB_MEDIUM = 7; // Medium standby level
    public static final int ENERGYWISE_SB_FRUGAL = 6; // Frugal standby level
    public static final int ENERGYWISE_SB_LOW = 5;    // Low standby level
    public static final int ENERGYWISE_SB_READY = 4;  // Ready standby level
    public static final int ENERGYWISE_SB_STANDBY = 3;  // Standby level
    public static final int ENERGYWISE_NOOP_SLEEP = 2;  // Sleep level
    public static final int ENERGYWISE_NOOP_HIBERNATE = 1; // Hibernate level
    public static final int ENERGYWISE_NOOP_SHUT = 0;   // Shut level

    public static final int ENERGYWISE_POWERSETTING_REJECTION = -1;

    public static final int ENERGYWISE_POWERDOWNSTATUS_ACK = 0;
    public static final int ENERGYWISE_POWERDOWNSTATUS_NAK = -1;
    public static final int ENERGYWISE_EWPHONE_UNCONNECTED_TO_SWITCH = -2;

    public static final String ENERGYWISE_CONFIG = "device.settings.energywise.config";
    public static final String ENERGYWISE_POWERDOWN_STATUS = "device.settings.energywise.powerdownstatus";
    public static final String ENERGYWISE_SWITCH_POWER_LEVEL = "device.settings.energywise.swpowerlevel";
    public static final String ENERGYWISE_PHONE_POWER_LEVEL = "device.settings.energywise.phonepowerlevel";
    public static final String ENERGYWISE_OVERRIDES = "device.settings.energywise.overrides";
    public static final String ENERGYWISE_DOMAIN = "device.settings.energywise.domain";
    public static final String ENERGYWISE_SECRET = "device.settings.energywise.secret";
    public static final String ENERGYWISE_KEYWORDS = "device.settings.energywise.keywords";
    public static final String ENERGYWISE_AUDIBLEALERT = "device.settings.display.audiblealerts";

    private static final int PROPERTY_VERSION = 2;

    private boolean initialized = false;

    /**
     * Create the power level property and default to a value of 10
     * that represents the EnergyWise full power level.
     */

    public PowerLevelProperty() {
        // Field initializers run before this body, so initialized is still false here and the
        // default 10 is always persisted.
        setValue(ENERGYWISE_OP_FULL);
    }

    /**
     * Set the power level associated with this object.
     */

    public boolean setValue(int powerLevel) {
        // The first call always persists, even when the value already matches. After that, an
        // unchanged value only marks the property changed without writing it again. The method
        // always returns true, so a caller never sees a rejection through the result.
        if ((initialized == true) && (getValue() == powerLevel)) {
            setPropertyChanged();
        } else {
            initialized = true;
            setPersistentValue(new Integer(powerLevel));
        }

        return true;
    }

    /**
     * Return the version of this property that is used to check when persisted
     * values need to be reset.
     */

    public int getClassVersion() {
        return PROPERTY_VERSION;
    }

    /**
     * Return a value of true if the phone is in a standby state.
     */

    public boolean isStandby() {
        int value = getValue();
        return ((value == ENERGYWISE_SB_STANDBY) || (value == ENERGYWISE_SB_READY) ||
                (value == ENERGYWISE_SB_LOW) || (value == ENERGYWISE_SB_FRUGAL) ||
                (value == ENERGYWISE_SB_MEDIUM));
    }

    /**
     * Return a value of true if the phone is in a no-operative state.
     */

    public boolean isNoOperative() {
        int value = getValue();
        return ((value == ENERGYWISE_NOOP_SHUT)
                || (value == ENERGYWISE_NOOP_HIBERNATE) || (value == ENERGYWISE_NOOP_SLEEP));
    }

    /**
     * Return a value of true if the phone is in a fully operative state.
     */

    public boolean isOperative() {
        int value = getValue();
        return ((value == ENERGYWISE_OP_REDUCED) || (value == ENERGYWISE_OP_HIGH)
                || (value == ENERGYWISE_OP_FULL));

    }

    /**
     * Return a descriptive string according to the power level.
     */

    public String toString() {
        // Any value outside 0 to 10 gets the default phrase.
        switch (getValue()) {
            case ENERGYWISE_OP_FULL:
                return PhraseTags.getPhraseText(431);

            case ENERGYWISE_OP_HIGH:
                return PhraseTags.getPhraseText(7052);

            case ENERGYWISE_OP_REDUCED:
                return PhraseTags.getPhraseText(1226);

            case ENERGYWISE_SB_MEDIUM:
                return PhraseTags.getPhraseText(1227);

            case ENERGYWISE_SB_FRUGAL:
                return PhraseTags.getPhraseText(1228);

            case ENERGYWISE_SB_LOW:
                return PhraseTags.getPhraseText(7051);

            case ENERGYWISE_SB_READY:
                return PhraseTags.getPhraseText(1229);

            case ENERGYWISE_SB_STANDBY:
                return PhraseTags.getPhraseText(7050);

            case ENERGYWISE_NOOP_SLEEP:
                return PhraseTags.getPhraseText(1231);

            case ENERGYWISE_NOOP_HIBERNATE:
                return PhraseTags.getPhraseText(1232);

            case ENERGYWISE_NOOP_SHUT:
                return PhraseTags.getPhraseText(7049);

            default:
                return PhraseTags.getPhraseText(879);

        }
    }

}
