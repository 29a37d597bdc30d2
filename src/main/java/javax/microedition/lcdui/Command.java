package javax.microedition.lcdui;

/**
 * A command of a Displayable or an Item: a label, a type, which places it on a softkey (see
 * cip.midp.lcdui.PackageConstants.COMMAND_POSITIONS), and a priority.
 */
public class Command {

    public static final int SCREEN = 1;

    public static final int BACK = 2;

    public static final int CANCEL = 3;

    public static final int OK = 4;

    public static final int HELP = 5;

    public static final int STOP = 6;

    public static final int EXIT = 7;

    public static final int ITEM = 8;

    private final String label;
    private final String longLabel;
    private final int commandType;
    private final int priority;

    /**
     * @param label the short label
     * @param commandType one of the type constants
     * @param priority the priority; a lower value is more important
     */
    public Command(String label, int commandType, int priority) {
        this(label, null, commandType, priority);
    }

    /**
     * @param shortLabel the short label
     * @param longLabel the long label, or null
     * @param commandType one of the type constants
     * @param priority the priority; a lower value is more important
     */
    public Command(String shortLabel, String longLabel, int commandType, int priority) {
        if (shortLabel == null) {
            throw new NullPointerException("Command label cannot be null");
        }
        if (commandType < SCREEN || commandType > ITEM) {
            throw new IllegalArgumentException("Invalid command type " + commandType);
        }
        this.label = shortLabel;
        this.longLabel = longLabel;
        this.commandType = commandType;
        this.priority = priority;
    }

    public String getLabel() {
        return label;
    }

    public String getLongLabel() {
        return longLabel;
    }

    public int getCommandType() {
        return commandType;
    }

    public int getPriority() {
        return priority;
    }
}
