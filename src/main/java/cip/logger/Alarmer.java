package cip.logger;

/**
 * Raises alarms. Each alarm is written to the trace output at NOTICE level.
 */
public final class Alarmer
{

private Alarmer ()
    {
    }

/**
 * Raises an alarm.
 * @param alarm the alarm.
 */
public static void alarm (Alarm alarm)
    {
    if (TraceDefaults.traceInterface != null)
        TraceDefaults.traceInterface.notice ("cip.logger.Alarmer", "alarm", alarm.toString());
    }

} // Alarmer
