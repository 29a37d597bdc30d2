package cip.automationSvc;

import java.text.SimpleDateFormat;

/**
 * This class stores all the constants required by the cip.automationSvc
 * package.
 * <p>
 * <p>
 * The general idea behind this class is to keep magic numbers and/or strings
 * isolated so that any new values can be specified in one single place instead
 * of having to traverse through the entire automationSvc package.
 *
 */

public class PackageConstants {

    /**
     * Displaying the information in tabulated form.
     * Keeping a max length after which the string will be truncated
     * Also need to change the tabbing if the actual length of the string is less.
     */
    public static final int MAX_LENGTH_OF_NUMBER_IN_CALLHISTORY_SUMMARY = 31;

    /**
     * Max length of the name
     */
    public static final int MAX_LENGTH_OF_NAME_IN_CALLHISTORY_SUMMARY = 31;

    /**
     * Max length of the uri
     */
    public static final int MAX_LENGTH_OF_URI_IN_CALLHISTORY_SUMMARY = 254;

    /**
     * Max length of the applications name
     */
    public static final int MAX_LENGTH_OF_NAME_IN_APPLICATIONS = 23;

    /**
     * Max length of the application's "background image" property
     */
    public static final int MAX_LENGTH_OF_BACKGROUND_IMAGE_IN_WINDOW_DETAILS = 39;

    /**
     * Max length of the application's window state
     */
    public static final int MAX_LENGTH_OF_LEVEL_IN_WINDOWS_ALL = 15;

    /**
     * Max length of the softkey status
     */
    public static final int MAX_LENGTH_OF_STATUS_IN_SOFTKEY = 15;

    /**
     * Max length of the bounds of softkey
     */
    public static final int MAX_LENGTH_OF_BOUNDS_IN_SOFTEKY = 15;

    /**
     * Max length of the background image of softkey
     */
    public static final int MAX_LENGTH_OF_BACKGROUND_IMAGE_IN_SOFTEKY = 23;

    /**
     * Max length of the content of softkey
     */
    public static final int MAX_LENGTH_CONTENT_IN_SOFTEKY = 23;

    /**
     * Max length of the name in the power save output
     */
    public static final int MAX_LENGTH_OF_NAME_IN_POWER_SAVE = 35;

    /**
     * Variable for storing null with which the appName etc could be checked against
     */
    public static final String COMPONENT_NAME_NULL = "NULL";

    /**
     * Softkey status text. Both values fit within MAX_LENGTH_OF_STATUS_IN_SOFTKEY (15), so the
     * softkey table does not truncate them.
     */
    public static final String SOFTKEY_ENABLED = "Enabled";
    public static final String SOFTKEY_DISABLED = "Disabled";

    /**
     * Empty String
     */
    public static final String BLANK_STRING = "";

    /**
     * tab char for use in building string
     */
    public static final String TAB = "\t";

    /**
     * new line char for use in building string
     */
    public static final String NEWLINE = "\n";

    /**
     * comma char for use in building string
     */
    public static final String COMMA = ",";


    public static final String CONTENTS = "Contents";


    /**
     * String that holds the invalid value of the component given over the command line
     */
    public static final String INVALID_VALUE_OF_OBJ_IN_FOCUS = "invalidValueOfObj";

    /**
     * Label for the location field. The values below are the possible locations: four corners by
     * compass initials plus "Middle".
     */
    public static final String LOCATION = "Loc";

    /**
     * Fallback location value when none of the compass codes below applies.
     */
    public static final String LOCATION_Unknown = "unknown";

    public static final String LOCATION_SouthEast = "SE";

    public static final String LOCATION_NorthEast = "NE";

    public static final String LOCATION_SouthWest = "SW";

    public static final String LOCATION_NorthWest = "NW";

    public static final String LOCATION_Middle = "Middle";

    /**
     * The return string in case of a failed command
     */
    public static final String COMMAND_EXECUTED_FAIL = "\ncommand failed\n";


    /**
     * Call History constants
     */
    static public final String CALL_TYPE_MISSED = "missed";
    /**
     * Full call-type names. Each one pairs with the abbreviation below that has the same name plus
     * _ABBR.
     */
    static public final String CALL_TYPE_PLACED = "placed";
    static public final String CALL_TYPE_RECEIVED = "received";
    static public final String CALL_TYPE_REMOTE_PLACED = "remote placed";
    static public final String CALL_TYPE_REMOTE_RECEIVED = "remote received";

    /**
     * These are listed in a different order from the full names above, so pair them by name, not
     * by position.
     */
    static public final String CALL_TYPE_MISSED_ABBR = "M";
    static public final String CALL_TYPE_RECEIVED_ABBR = "R";
    static public final String CALL_TYPE_PLACED_ABBR = "P";
    static public final String CALL_TYPE_REMOTE_RECEIVED_ABBR = "RR";
    static public final String CALL_TYPE_REMOTE_PLACED_ABBR = "RP";

    /**
     * Place holder for information that might be missing
     */
    public static final String PLACE_HOLDER = "-";

    /**
     * Formatters for getting date and time as strings
     */
    public static final SimpleDateFormat FORMAT_TIME = new SimpleDateFormat("HH:mm");
    /**
     * SimpleDateFormat keeps mutable state, so these shared static instances must not be used from
     * several threads at once without external synchronization.
     */
    public static final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("MM/dd/yyyy");


    private void packageConstants() {
    }
}
