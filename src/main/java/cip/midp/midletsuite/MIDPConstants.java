package cip.midp.midletsuite;

/**
 * This class contains a set of MIDP constants. Same as
 * AMS constants and system property constants.
 * It's only purpose is to gather all these constants in
 * one place.
 *
 */
public final class MIDPConstants {

    /**
     * Supported configuration (CLDC).  Naming: The version for
     * a J2ME Connected Limited Device Configuration is identified
     * with the string "CLDC-" followed by a string identifying
     * the version of the specification; e.g., "CLDC-1.0".
     */
    static final String SUPPORTED_CONFIGURATION = "CLDC-1.1";

    /**
     * Version of the profile (MIDP).  Naming: The version for
     * a J2ME Profile is identified with the string "MIDP-" followed by
     * a string identifying the version of the specification; e.g., "MIDP-1.0".
     * There can be multiple versions of a profile supported by a device.
     */
    public static final String[] SUPPORTED_PROFILES = {"MIDP-2.0"};

    /** Maximum priority of a MIDlet thread */
    public static final int MIDLET_THREAD_MAX_PRIORITY =
        Thread.MIN_PRIORITY;

    /** Fake maximum priority of a MIDlet thread during MIDP TCK run */
    public static final int MIDLET_THREAD_MAX_PRIORITY_TCK =
        Thread.MAX_PRIORITY;

    /** The name of the JAD used for MIDP TCK */
    public static final String MIDP_TCK_JAD = "/getNextApp.jad";

    /**
     * Hard-coded phrases for high-level events.
     *
     * Phrase starts for Up, Down, Left and Right
     * High-level events.
     */
    public static final String PHRASE_UP = "NavUp";
    /**
     * Down, Left and Right use the same "Nav" plus direction pattern as PHRASE_UP.
     */
    public static final String PHRASE_DOWN = "NavDown";
    public static final String PHRASE_LEFT = "NavLeft";
    public static final String PHRASE_RIGHT = "NavRight";

    /** Phrase start for a Soft Button High-level event */
    public static final String PHRASE_SOFTKEY = "Soft";

    /**
     * Select shares the "Nav" prefix with the four directions, so only the full phrase tells them
     * apart. It is not listed among the phrase starts above.
     */
    public static final String PHRASE_SELECT = "NavSelect";

    /** Make sure no one instantiates this class */
    private MIDPConstants() {}
}
