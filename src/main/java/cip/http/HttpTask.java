package cip.http;

import java.util.Vector;

/**
 * Hands out the connections of the HTTP client, at most HttpDefs.MAX_CONNECTIONS at a time.
 * When all are in use, the one handed out first is taken back from its holder (who is told
 * through IRevocableHttpRequestor) and given to the new holder.
 */
public final class HttpTask {

    /** The connections in use, oldest first. */
    private static final Vector connections = new Vector();

    private static int nextConnectionId = 1;

    private HttpTask() {
    }

    /**
     * Returns a new connection for the holder, revoking the oldest one if none is free.
     */
    public static HttpClientConnection getClientConnection(IRevocableHttpRequestor holder) {
        HttpClientConnection oldest = null;
        HttpClientConnection connection;
        synchronized (connections) {
            if (connections.size() >= HttpDefs.MAX_CONNECTIONS) {
                oldest = (HttpClientConnection) connections.elementAt(0);
                connections.removeElementAt(0);
            }
            connection = new HttpClientConnection(nextConnectionId, holder);
            nextConnectionId = (nextConnectionId % 0x7FFF) + 1;
            connections.addElement(connection);
        }
        if (oldest != null) {
            oldest.revoke();
        }
        return connection;
    }

    /** A connection was closed and is free again. */
    static void release(HttpClientConnection connection) {
        synchronized (connections) {
            connections.removeElement(connection);
        }
    }
}
