package cip.logger;

import cip.sys.Interface;

/**
 * The trace interface. Each method writes one trace message at its level;
 * the caller decides beforehand whether the level is enabled (see the
 * checkLevel method of each package's TraceDefaults).
 */
public interface ITrace extends Interface
{

/**
 * @param className the tracing class.
 * @param methodName the tracing method.
 * @param message the message.
 */
void debug (String className, String methodName, String message);

void info (String className, String methodName, String message);

void notice (String className, String methodName, String message);

void warn (String className, String methodName, String message);

void error (String className, String methodName, String message);

void crit (String className, String methodName, String message);

/**
 * Traces an exception with its stack trace.
 * @param t the exception.
 */
void printStackTrace (Throwable t);

} // ITrace
