package cip.logger;

/**
 * A trace category or trace command, as registered with {@link ITraceCmd}.
 * The type is "debug" for a trace category whose level can be changed, or
 * the first word of a command ("show", "set", "clear", ...); together with
 * the display name it forms the command the user enters in the debug shell,
 * e.g. type "show" and display name "capabilities" give "show capabilities".
 */
public class Category
{

private final String name;

private final String type;

private final String displayName;

private final String tooltip;

private final String level;

/**
 * Creates a category at the default level (NOTICE).
 * @param name the trace name, the package name, e.g. "cip.cfg".
 * @param type "debug" or the first word of the command.
 * @param displayName the name shown and typed in the debug shell.
 * @param tooltip a short description.
 */
public Category (String name, String type, String displayName, String tooltip)
    {
    this (name, type, displayName, tooltip, Level.NOTICE.toString());
    }

/**
 * Creates a category starting at the given level.
 * @param level the name of the initial level (see Level.toString).
 */
public Category (String name, String type, String displayName, String tooltip, String level)
    {
    this.name = name;
    this.type = type;
    this.displayName = displayName;
    this.tooltip = tooltip;
    this.level = level;
    }

/**
 * Creates a command.
 * @param help the help text of the command.
 * @param possibleValues the values the command accepts.
 */
public Category (String name, String type, String displayName, String tooltip, String help,
                 String possibleValues)
    {
    this (name, type, displayName, tooltip, Level.NOTICE.toString());
    }

/**
 * Creates a command; the last argument is a flag that the trace service of
 * the device evaluates; the debug shell here treats every command alike.
 */
public Category (String name, String type, String displayName, String tooltip, String help,
                 String possibleValues, boolean flag)
    {
    this (name, type, displayName, tooltip, help, possibleValues);
    }

/** Returns the trace name. */
public String getName ()
    {
    return name;
    }

/** Returns the type, "debug" or the first word of the command. */
public String getType ()
    {
    return type;
    }

/** Returns the display name. */
public String getDisplayName ()
    {
    return displayName;
    }

/** Returns the tooltip. */
public String getTooltip ()
    {
    return tooltip;
    }

/** Returns the name of the initial level. */
public String getLevel ()
    {
    return level;
    }

} // Category
