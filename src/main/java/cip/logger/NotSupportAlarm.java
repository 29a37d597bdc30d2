package cip.logger;

/**
 * Alarm raised when a configured feature is not supported in the current mode.
 */
public class NotSupportAlarm extends Alarm
{

/**
 * @param text the text telling what is not supported.
 */
public NotSupportAlarm (String text)
    {
    super ("NotSupport", text);
    }

} // NotSupportAlarm
