package cip.logger;

/**
 * The class provides the means for managing
 * tracing from the native end of CIP.  CIP
 * trace management is performed in JAVA while the 
 * trace processing is performed natively.
 *
 */
final class NativeTraceManager
{

/**
 * IPC mode is synchronous.
 */
final static int SYNC = 0;

/**
 * IPC mode is asynchronous.
 */
final static int ASYNC = 1;

/**
 * IPC Syslog mode is on.
 */
final static int START = 1;

/**
 * IPC Syslog mode is off.
 */
final static int STOP = 0;

static
    {
    try
        {
    	// The library is loaded once, when the class is first used.
    	System.loadLibrary ("TraceServiceDll");
        }
    catch (Throwable t)
       {
       // A load failure is only printed, so the class still initializes and any later native call
       // fails with UnsatisfiedLinkError.
       t.printStackTrace ();
       }
    }


private NativeTraceManager()
    {
    }

/**
 * Initializes the JNI components of the trace
 * service.
 * @param ipcMode the trace IPC mechanism to use.
 * @see #SYNC
 * @see #ASYNC
 */
static native void init (int ipcMode);

/**
 * Starts handling incoming IPC messages.
 */
static native void handleIPCConnections ();


static native int traceMessage (int level, String message, boolean logToSyslog);

static native void fireRegisterCmdEvent ();


static native void setLoggingEnabled (boolean logIPCMessage);


static native void setLoggingMode (int ipcMode);


static native void showLoggingMode ();


static native String showJNIDebug ();


static native void debugJNI (String moduleName, boolean mode);


static native void setLogProfile (int profileNumber);

}
