package javax.microedition.io;

/**
 * A connection that has both an input and an output stream.
 */
public interface StreamConnection extends InputConnection, OutputConnection {
}
