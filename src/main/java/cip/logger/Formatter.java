package cip.logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns a {@link LogRecord} into the text that the {@link TraceHandler}
 * writes: the level, the class, the method and the message, or the
 * stack trace of an exception.
 */
public class Formatter
{

/** The line separator of the platform. */
public static final String LINE_SEP = System.getProperty ("line.separator", "\n");

/**
 * Formats a message record as "LEVEL class method: message".
 */
public String format (LogRecord record)
    {
    StringBuffer sb = new StringBuffer();
    sb.append (record.getLevel());
    sb.append (' ');
    sb.append (record.getClassName());
    sb.append (' ');
    sb.append (record.getMethodName());
    sb.append (": ");
    sb.append (record.getMessage());
    return sb.toString();
    }

/**
 * Formats an exception record as "EXCEPTION" followed by the stack trace.
 */
public String formatEx (LogRecord record)
    {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter (sw);
    record.getThrown().printStackTrace (pw);
    pw.flush();
    String trace = sw.toString();
    if (trace.endsWith (LINE_SEP))
        trace = trace.substring (0, trace.length() - LINE_SEP.length());
    return "EXCEPTION " + trace;
    }

} // Formatter
