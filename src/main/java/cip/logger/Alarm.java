package cip.logger;

/**
 * An alarm raised through {@link Alarmer}: a named event with its details.
 */
public abstract class Alarm
{

private final String name;

private final String details;

/**
 * @param name the name of the alarm.
 * @param details the values the alarm reports.
 */
protected Alarm (String name, String details)
    {
    this.name = name;
    this.details = details;
    }

/**
 * Returns the alarm as text: its name followed by its details.
 */
public String toString ()
    {
    return name + ": " + details;
    }

} // Alarm
