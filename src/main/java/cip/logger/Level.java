package cip.logger;

/**
 * The severity of a trace message. The levels in ascending order are
 * DEBUG, INFO, NOTICE, WARN, ERROR and CRIT. Each level maps to the
 * syslog priority used by the native trace service.
 */
public final class Level
{

/** Debugging detail. */
public static final Level DEBUG = new Level ("DEBUG", 0, 7);

/** Informational message. */
public static final Level INFO = new Level ("INFO", 1, 6);

/** Normal but significant condition. */
public static final Level NOTICE = new Level ("NOTICE", 2, 5);

/** Warning condition. */
public static final Level WARN = new Level ("WARN", 3, 4);

/** Error condition. */
public static final Level ERROR = new Level ("ERROR", 4, 3);

/** Critical condition. */
public static final Level CRIT = new Level ("CRIT", 5, 2);

private static final Level[] LEVELS = { DEBUG, INFO, NOTICE, WARN, ERROR, CRIT };

private final String name;

private final int value;

private final int syslog;

private Level (String name, int value, int syslog)
    {
    this.name = name;
    this.value = value;
    this.syslog = syslog;
    }

/**
 * Tests whether this level is as severe as or more severe than
 * the given one.
 * @param other the level to compare with.
 * @return true if this level is greater or equal to <i>other</i>.
 */
public boolean isGreaterOrEqual (Level other)
    {
    return value >= other.value;
    }

/**
 * Returns the syslog priority of this level (2 for CRIT up to 7 for DEBUG).
 */
public int getSyslogEquivalent ()
    {
    return syslog;
    }

/**
 * Returns the name of the level, e.g. "NOTICE".
 */
public String toString ()
    {
    return name;
    }

/**
 * Returns the level with the given name (case is ignored), or null
 * if no level has that name.
 * @param levelName the name as returned by toString.
 */
static Level parse (String levelName)
    {
    if (levelName == null)
        return null;
    for (int i = 0; i < LEVELS.length; i++)
        {
        if (LEVELS[i].name.equalsIgnoreCase (levelName.trim()))
            return LEVELS[i];
        }
    return null;
    }

} // Level
