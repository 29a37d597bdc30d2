package cip.callagent;

import cip.util.IntEnum;

/**
 * The privacy of a call on a shared line: with full privacy, other phones sharing the line see
 * nothing of the call.
 */
public final class PrivacySetting extends IntEnum {

    public static final PrivacySetting PRIVACY_NONE = new PrivacySetting(0, "NONE");
    public static final PrivacySetting PRIVACY_FULL = new PrivacySetting(1, "FULL");

    private final String name;

    private PrivacySetting(int id, String name) {
        super(id);
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
