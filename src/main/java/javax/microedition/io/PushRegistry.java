package javax.microedition.io;

import cip.midp.pushregistry.PushRegistryImpl;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * The PushRegistry class maintains an application registration for
 * Generic Connections and for alarms that launch a MIDlet at a later
 * time. All requests are delegated to the platform push registry
 * implementation.
 */
public class PushRegistry {
    
    /**
     * Private constructor; this class only has static methods.
     */
    private PushRegistry() {
    }
    
    /**
     * Register a connection and the MIDlet to be launched when
     * external data is received on the connection.
     *
     * @param connection Target URI of the connection
     *
     * @param midlet Class name of the MIDlet to be launched when
     * external data is present for the connection.
     *
     * @param filter Matching pattern for the sender of an incoming
     * connection that will launch the specified midlet.
     *
     * @exception ClassNotFoundException If the MIDlet class
     * specified cannot be found
     *
     * @exception IOException If unable to register the connection
     * for some other reason
     */
    public static void registerConnection(final String connection, final String midlet,
            final String filter) throws ClassNotFoundException, IOException{
        // The registry call runs inside a privileged block, so its permission checks stop at this
        // class instead of covering every caller on the stack.
        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction(){
                public Object run() throws ClassNotFoundException, IOException{
                    // Checked exceptions thrown here reach the caller wrapped in a
                    // PrivilegedActionException, which is unwrapped below.
                    PushRegistryImpl.getSingleton().registerConnection(connection,
                            midlet, filter);
                    return null;
                }
            });
        } catch (PrivilegedActionException pae) {
            // Unwrap so callers see the declared ClassNotFoundException or IOException itself
            // rather than the wrapper.
            if (pae.getException() instanceof ClassNotFoundException) {
                throw (ClassNotFoundException)pae.getException();
            } else if (pae.getException() instanceof IOException) {
                throw (IOException)pae.getException();
            } else {
                // Any other checked cause becomes an IOException carrying the wrapper's message,
                // so the throws clause stays complete.
                throw new IOException(pae.getMessage());
            }
        }
    }
    
    /**
     * Unregister the connection.
     *
     * @param connection Target URI of the connection
     *
     * @return true if the unregistration succeeds, false otherwise
     */
    public static boolean unregisterConnection(final String connection) {
        // PrivilegedAction returns Object, so the registry's boolean is boxed inside the action
        // and unboxed here.
        return ((Boolean) AccessController.doPrivileged(new PrivilegedAction(){
            public Object run(){
                return new Boolean(PushRegistryImpl.getSingleton().unregisterConnection(connection));
            }
        })).booleanValue();
    }
    
    /**
     * Return the list of registered connections for this MIDlet suite.
     *
     * @param available When true, then only currently available
     * connections will be returned.
     *
     * @return A list of connections registered
     */
    public static String [] listConnections(boolean available) {
        // Called directly, without a privileged block, so checks made by the registry apply to the
        // whole calling stack.
        return PushRegistryImpl.getSingleton().listConnectionNames(available);
    }
    
    /**
     * Return the class name of the MIDlet registered for the
     * connection.
     *
     * @param connection Target URI of the connection
     *
     * @return the class name of the MIDlet registered for the
     * connection
     */
    public static String getMIDlet(String connection) {
        return PushRegistryImpl.getSingleton().getMIDlet(connection);
    }
    
    /**
     * Return the filter string for the connection
     *
     * @param connection Target URI of the connection
     *
     * @return the filter string registered for the connection
     */
    public static String getFilter(String connection) {
        return PushRegistryImpl.getSingleton().getFilter(connection);
    }
    
    /**
     * Register a timer alarm for launching a MIDlet.
     *
     * @param midlet - The MIDlet to launch when the timer expires.
     *
     * @param time - Time in milliseconds at which the alarm fires.
     *
     * @return The value returned by the registry for the alarm.
     *
     * @exception ClassNotFoundException if the class named by
     * midlet does not exist
     *
     * @exception ConnectionNotFoundException if the alarm could not
     * be set
     */
    public static long registerAlarm(final String midlet, final long time)
    throws ClassNotFoundException, ConnectionNotFoundException {
        try {
            // The alarm value is boxed as a Long inside the action and unboxed on return.
            return ((Long) AccessController.doPrivileged(new PrivilegedExceptionAction(){
                public Object run() throws ClassNotFoundException, ConnectionNotFoundException{
                    return new Long(PushRegistryImpl.getSingleton().registerAlarm(midlet, time));
                }
            })).longValue();
        } catch (PrivilegedActionException pae) {
            // Same unwrapping as registerConnection; an unexpected checked cause becomes a
            // ConnectionNotFoundException with the wrapper's message.
            if (pae.getException() instanceof ClassNotFoundException) {
                throw (ClassNotFoundException)pae.getException();
            } else if (pae.getException() instanceof ConnectionNotFoundException) {
                throw (ConnectionNotFoundException)pae.getException();
            } else {
                throw new ConnectionNotFoundException(pae.getMessage());
            }
        }
    }
}
