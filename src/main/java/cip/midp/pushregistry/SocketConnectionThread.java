/*
 * Runs the listener for one server-socket push entry. It first closes any connection left queued
 * on the server socket. It then loops, accepting connections, checking each sender address against
 * the IP filter, queueing the socket on the Protocol and reporting it to the entry. Status 0 ends
 * the loop. Any other status closes the accepted socket and pauses 30 seconds for status 2 or 3,
 * or 10 seconds otherwise. Whether it exits by break or by exception, it closes the server socket
 * and then sets the deactivate Condition.
 */
package cip.midp.pushregistry;

import cip.logger.Level;
import cip.midp.io.j2me.serversocket.Protocol;
import cip.util.Condition;

import java.io.IOException;

import javax.microedition.io.ServerSocketConnection;
import javax.microedition.io.SocketConnection;

/**
 * Threads listening for Socket connections
 */

class SocketConnectionThread extends ConnectionThread {
    /**
     * The dynamic connection
     */
    private final ServerSocketConnection connection;

    /**
     * Create a new Socket connection thread with the specified name for the
     * specified ConnectionEntry
     */
    public SocketConnectionThread(ConnectionEntry baseConnection, String name,
            ServerSocketConnection socket, Condition deactivate) {

        super("SocketConnectionThread", baseConnection, deactivate, name);

        connection = socket;
    }

    /**
     * Run the Socket thread waiting for connections
     */
    public void run() {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(this.getClass().toString(), "?",
                    "Starting SocketConnectionThread: " + connection);

        // If there are any connections already queued
        // then we will discard them (as there are now
        // being new listener
        SocketConnection sc = (SocketConnection) ((Protocol) connection)
                .removeQueuedConnection();
        // At most one queued connection is taken off here. Closing it drops a socket that an
        // earlier listener accepted but that was never claimed.
        if (sc != null) {
            try {
                if (TraceDefaults.checkLevel(Level.NOTICE))
                    TraceDefaults.traceInterface.notice(this.getClass()
                            .toString(), "?",
                            "Closing unhandled PushRegistry"
                                    + " SocketConnection on port: "
                                    + sc.getLocalPort());

                sc.close();

            } catch (IOException e) {
                if (TraceDefaults.checkLevel(Level.NOTICE))
                    TraceDefaults.traceInterface.notice(this.getClass()
                            .toString(), "?",
                            "Exception closing SocketConnection: " + e);

            }
        }

        try {
            while (true) {
                // accept connections
                SocketConnection socketConnection = (SocketConnection) connection
                        .acceptAndOpen();
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass()
                            .toString(), "?",
                            "Accepted socket connection: " + socketConnection);

                // Status 1 marks a socket that failed the filter or could not be queued. It takes
                // the 10-second branch.
                int status = 1;
                // Short-circuit evaluation means only sockets that pass the filter are queued, and
                // only queued ones are reported.
                if (socketPassesFilter(socketConnection)
                        && ((Protocol) connection)
                                .queueConnection(socketConnection)) {
                    status = connectionEntry
                            .connectionReceived(socketConnection);
                }

                // Attempt to clean up underlying sockets etc.
                if (0 == status) {
                    // On success the accepted socket is left open and queued. The finally block
                    // still closes the server socket.
                    break;
                }

                if (TraceDefaults.checkLevel(Level.NOTICE))
                    TraceDefaults.traceInterface.notice(this.getClass()
                            .toString(), "?",
                            "Socket filtered, closing connection: "
                                    + socketConnection);

                // With status 2 or 3, this socket was already queued on the Protocol before being
                // closed.
                socketConnection.close();
                try {
                    // The pauses limit how often rejected connections are accepted, for example at
                    // most one every 30 seconds while push is disabled.
                    if ((2 == status)
                            || (3 == status)) {
                        if (TraceDefaults.checkLevel(Level.NOTICE)) {

                            TraceDefaults.traceInterface
                                    .notice(this.getClass().getName(),
                                            "?",
                                            "Phone Not registered or Push disabled sleeping for 30 sec");
                        }
                        // Sleep on this thread.
                        sleep(30000);
                    } else {
                        if (TraceDefaults.checkLevel(Level.NOTICE)) {

                            TraceDefaults.traceInterface.notice(this.getClass()
                                    .getName(), "?",
                                    "General Failure sleeping for 10 sec");
                        }
                        // General failure. Lets not go into
                        // a hard spin.
                        // Sleep on this thread for 10 secs.
                        sleep(10000);
                    }

                } catch (Exception e) {
                    // Ignore this.
                }
            }
        } catch (Exception e) {
            // Any failure, including one from acceptAndOpen, ends the thread. An interrupt during
            // a pause is swallowed by the inner catch and the loop continues.
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(this.getClass().toString(),
                        "?", "Exception in SocketConnectionThread thread: "
                                + e.toString());
        } finally {
            try {
                if (connection != null)
                    connection.close();
            } catch (IOException e) {
                if (TraceDefaults.checkLevel(Level.NOTICE))
                    TraceDefaults.traceInterface.notice(this.getClass()
                            .toString(), "?",
                            "Exception closing serverSocket: " + e);
            }
        }
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(
                    this.getClass().toString(),
                    "?",
                    "SocketConnectionThread thread exiting: "
                            + SocketConnectionThread.this);
        // Set only after the server socket has been closed.
        deactivateCondition.set();
    }

    boolean socketPassesFilter(SocketConnection socket) {

        String connectedIPAddress = null;
        try {
            // get ip address of sender
            connectedIPAddress = socket.getAddress();
        } catch (IOException e1) {
            // An address that cannot be read is rejected.
            return false;
        }

        for (int i = 0; i < connectedIPAddress.length(); i++) {
            if (i == filter.length()) {
                // filter exhausted
                return false;
            }
            if (filter.charAt(i) == '*') {
                return true;
            }
            if ((connectedIPAddress.charAt(i) != filter.charAt(i))
                    && (filter.charAt(i) != '?')) {
                return false;
            }
        }
        // the rest of the filter must be empty or start with a wildcard
        return connectedIPAddress.length() == filter.length()
                || filter.charAt(connectedIPAddress.length()) == '*';
    }
}
