package cip.logger;

import cip.util.CircularBuffer;

/**
 * The {\tt TraceHandler} class implements writing formatted logging 
 * record to a native JNI call. The JNI streams the messages to the
 * appropriate native trace service handler.
 * 
 */

public class TraceHandler
{

protected Formatter formatter;

protected int bufferSize = 32;

/**
 * Sized from bufferSize at construction; changing the field later has no effect, so use
 * setBufferSize.
 */
protected CircularBuffer cb = new CircularBuffer (bufferSize);

/**
 * Default constructor.
 */
public TraceHandler ()
    {
    }


/**
 * Construct a trace handler with a formatter.
 */
public TraceHandler (Formatter formatter)
    {
    this.formatter = formatter;
    }


/**
 * Trace the specified log record.
 * @param record the trace record.
 * @see cip.logger.LogRecord
 */
public void write (LogRecord record)
    {
    // If the record contains an exception, keep it in the exception buffer.
    if (record.isException())
        {
        // Exceptions are always sent at ERROR's syslog level, whatever the record's own level, and
        // are also kept for getExceptionBuffer.
        logMessage (Level.ERROR.getSyslogEquivalent(), formatter.formatEx(record));
        cb.add (record);
        }
    else
        logMessage (record.getLevel().getSyslogEquivalent(), formatter.format(record));
    }
    
/**
 * Handle logging of the message.  If the length of the message is
 * larger than the buffer used to dispatch the message (1024 characters),
 * break up the call to support the larger message.
 */
private void logMessage (int level, String message)
    {    
    // A null message is dropped without output.
    if (message == null)
        return;
    // Each native call takes at most 1024 characters; a 2500-character message goes out as 1024,
    // 1024 and 452.
    if (message.length() > 1024)
        {
        NativeTraceManager.traceMessage (level, message.substring(0, 1024), true);
        logMessage (level, message.substring(1024, message.length()));
    	System.err.println (message.substring(0, 1024));
        }
    else
        {
        NativeTraceManager.traceMessage (level, message.substring(0, message.length()), true);
    	System.err.println (message.substring(0,  message.length()));
        }
    }

/**
 * Fire the register command event.
 */
public void fireRegisterCmdEvent ()
    {
    NativeTraceManager.fireRegisterCmdEvent();
    }


/**
 * Return the contents of the exception buffer.
 */
public String getExceptionBuffer ()
    {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < cb.length(); i ++)
        { 
        // The buffer only ever holds exception records added by write.
        sb.append (formatter.formatEx((LogRecord)cb.getElement (i)));
        sb.append (Formatter.LINE_SEP);
        }
    return sb.toString();

    }


/**
 * Set the exception buffer size.
 * @param size of buffer.
 */
public void setBufferSize (int size)
    {
    cb.resize (size);
    }    

} // TraceHandler
