package cip.logger;

/**
 * One trace message: its level, the class and method that traced it and
 * the message, or an exception.
 */
public class LogRecord
{

private final Level level;

private final String className;

private final String methodName;

private final String message;

private final Throwable thrown;

/**
 * Creates a record of a message.
 */
public LogRecord (Level level, String className, String methodName, String message)
    {
    this.level = level;
    this.className = className;
    this.methodName = methodName;
    this.message = message;
    this.thrown = null;
    }

/**
 * Creates a record of an exception, at level ERROR.
 */
public LogRecord (Throwable thrown)
    {
    this.level = Level.ERROR;
    this.className = null;
    this.methodName = null;
    this.message = null;
    this.thrown = thrown;
    }

/** Returns true if the record holds an exception. */
public boolean isException ()
    {
    return thrown != null;
    }

public Level getLevel ()
    {
    return level;
    }

public String getClassName ()
    {
    return className;
    }

public String getMethodName ()
    {
    return methodName;
    }

public String getMessage ()
    {
    return message;
    }

public Throwable getThrown ()
    {
    return thrown;
    }

} // LogRecord
