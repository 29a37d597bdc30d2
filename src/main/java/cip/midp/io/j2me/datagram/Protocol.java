package cip.midp.io.j2me.datagram;

import cip.midp.io.j2me.MidpConnectionBase;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.Hashtable;

import javax.microedition.io.Datagram;
import javax.microedition.io.UDPDatagramConnection;

public class Protocol extends MidpConnectionBase implements UDPDatagramConnection {
    private static final String URI_PREFIX = "datagram://";
    private static final String MODE_PARAM_NAME = ";mode=";
    private static final String MODE_PARAM_VALUE_SERVER = "server";
    private static final Hashtable queuedConnections = new Hashtable();

    private String host = null;
    private int port;
    private boolean serverMode;
    private boolean closed = false;

    MulticastSocket endpoint;

    /**
     * Get address from URI.
     *
     * @param uri the URI to parse
     * @return the address
     */
    protected static String getAddress(String uri) {
        int colon;
        if ((colon = uri.indexOf(':')) < 0) {
            throw new IllegalArgumentException(
                    "No ':' in protocol name " + uri);
        }

        if (colon == 0) {
            return null;
        } else {
            return uri.substring(0, colon);
        }

    }

    /**
     * Get URI port.
     *
     * @param uri the URI to parse
     * @return the port number
     * @throws IllegalArgumentException
     */
    protected static int getPort(String uri) {
        int colon;
        String portName;

        if ((colon = uri.indexOf(':')) < 0) {
            throw new IllegalArgumentException(
                    "No ':' in protocol name " + uri);
        }

        int param_ind = uri.indexOf(';');
        if (param_ind == -1) {
            portName = uri.substring(colon + 1);
        } else {
            portName = uri.substring(colon + 1, param_ind);
        }

        if (portName.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(portName);
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("Invalid port: " + portName);
        }
    }

    /**
     * Get 'mode' parameter from the URI options.
     *
     * @param uri the URI to parse
     * @return the mode value if present, null otherwise
     */
    protected static String getModeParam(String uri) {
        int param_ind = uri.indexOf(MODE_PARAM_NAME);
        return param_ind == -1 ?
                null : uri.substring(param_ind + MODE_PARAM_NAME.length());
    }

    /**
     * Parses the IP address.
     *
     * @param host the address
     * @return the leading bytes of the IP address or null if
     *         the address is not a valid IP address
     */
    protected static int[] getIpAddress(String host) {
        if (host == null) {
            return null;
        }

        int start = 0;
        int[] addr = new int[4];

        // Parse the first three bytes of form xxx.xxx.xxx.xxx
        int i = 0;
        for (; i < 3; i++) {
            int end = host.indexOf('.', start);

            if (end == -1) {
                break;
            }
            try {
                addr[i] = Integer.parseInt(host.substring(start, end));
            } catch (Exception e) {
                return null;
            }
            if (addr[i] < 0 || addr[i] > 255) {
                return null;
            } else {
                start = end + 1;
            }
        }

        // Gracefully fail if bad IP address.
        if (i != 3) {
            return null;
        }
        return addr;
    }

    /**
     * Checks if host string is a valid multicast address
     *
     * @param host the host as a string
     * @return true if host is a valid multicast address, false otherwise
     */
    protected static boolean isValidMcastIpAddress(String host) {
        int[] addr;

        if ((addr = getIpAddress(host)) == null) {
            return false;
        }

        if (addr[0] >= 224) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens connection to server.
     * All the parameters are extracted from the string that was passed to Connector.open() method.
     *
     * @param uri     URI for connection
     * @param timeout communications timeout
     * @param write   if this connection opened for write
     * @see Connector
     */
    public void open(String uri, int timeout, boolean write) throws IOException {
        if (uri.length() < 2 || uri.charAt(0) != '/' || uri.charAt(1) != '/') {
            throw new IllegalArgumentException("Protocol must start with" +
                    " \"//\" " + uri);
        }

        uri = uri.substring(2);
        host = getAddress(uri);

        port = getPort(uri);
        if (port < 0) {
            throw new IllegalArgumentException("Bad port number \"//\" " + uri);
        }

        checkPermission();

        serverMode = (host == null) || ((getModeParam(uri) != null) &&
                (getModeParam(uri).equals(MODE_PARAM_VALUE_SERVER)));

        if (serverMode) {
            try {
                if ((DatagramObject) queuedConnections.get(new Integer(port)) != null) {
                    // this is push connection to allocate next incoming datagram
                    // we bind only to port without address
                    endpoint = new MulticastSocket(port);
                } else {
                    // bind an unbound socket to the port explicitly
                    endpoint = new MulticastSocket(null);
                    
                    // a second connection on the same port must fail
                    endpoint.setReuseAddress(false); 
                    
                    endpoint.bind(new InetSocketAddress(port));
                }
            } catch (SocketException ex) {
                throw new IOException("Second attempt to allocate " +
                        "UDPDatagramConnection on the same port will fail"); 
            }
            if (isValidMcastIpAddress(host)) {
                try {
                    endpoint.joinGroup(InetAddress.getByName(host));
                } catch (IOException e) {
                    endpoint.close();
                    throw e;
                }
            }

        } else { // client
            endpoint = new MulticastSocket(0);
        }
    }

    /**
     * Returns the maximum length of a datagram packet for this connection.
     *
     * @return the maximum length of a datagram.
     * @throws IOException Connection is closed.
     */
    public int getMaximumLength() throws IOException {
        checkClosed();
        try {
            return endpoint.getReceiveBufferSize();
        } catch (SocketException ex) {
            throw new IOException(ex.getMessage());
        }
    }

    /**
     * Returns the nominal length of a datagram packet for this connection.
     *
     * @return the nominal length of a datagram packet for this connection.
     * @throws IOException Connection is closed.
     */
    public int getNominalLength() throws IOException {
        checkClosed();
        return getMaximumLength();
    }

    /**
     * Sends a datagram object.
     *
     * @param dgram Datagram object for sending. Method will get destination and data from the datagram.
     * @throws IOException            if there are some problems with I/O
     */
    public void send(Datagram dgram) throws IOException {
        try {
            Thread.currentThread().sleep(100);
        } catch (Exception e) {
        }

        checkClosed();
        DatagramObject dgobj = (DatagramObject) dgram;
        endpoint.send(dgobj.dgram);
    }

    /**
     * Receives a datagram object.
     *
     * @param dgram Datagram object for receiving. A Datagram.getData() must return array of required length.
     *              Method will fill this array with data.
     * @throws IOException            if there are some problems with I/O
     */
    public void receive(Datagram dgram) throws IOException {
        try {
            Thread.currentThread().sleep(100);
        } catch (Exception e) {
        }

        checkClosed();

        DatagramObject dgobj = (DatagramObject) dgram;
        DatagramObject dgramConn = null;
        synchronized (queuedConnections) {
            dgramConn = (DatagramObject) queuedConnections.remove(new Integer(port));
        }
        if (dgramConn != null) {
            dgobj.setAddress(dgramConn);
            dgobj.setData(dgramConn.getData(), 0, dgramConn.getLength());
        } else {
            endpoint.receive(dgobj.dgram);
            dgobj.pointer = 0;
        }
    }

    /**
     * Queues the specified connection with this url, until the midlet will handle
     * it.
     *
     * @param connectionBase the incoming connection
     * @return true if the connection has been queued
     *         false if a connection has aready been queued for this midlet
     */
    public boolean queueConnection(Object connectionBase) {
        synchronized (queuedConnections) {
            if ((DatagramObject) queuedConnections.get(new Integer(port)) != null) {
                return false;
            }
            queuedConnections.put(new Integer(port), connectionBase);
        }
        return true;
    }

    /**
     * Removes the connection queued with this url.
     *
     * @return the removed queued connection
     */
    public Object removeQueuedConnection() {
        Object obj = null;
        synchronized (queuedConnections) {
            obj = queuedConnections.remove(new Integer(port));
        }
        return obj;
    }

    /* @see cip.midp.io.j2me.MidpConnectionBase#isSupportedPushConnection
         */
    public boolean isSupportedPushConnection(String protocol) {

        if (protocol == null)
            return false;

        if (protocol.indexOf(URI_PREFIX) != 0)
            return false; // no address etc

        String uri = protocol.substring(URI_PREFIX.length());

        String host = null;
        int port = 0;

        try {
            host = getAddress(uri);
            port = getPort(uri);
        } catch (Exception e) {
            // ignore
        }

        if (port < 1)
            return false;

        if (host == null)
            return true;

        if (isValidMcastIpAddress(host))
            return true;

        return false;


    }

    /**
     * Returns true if there are queued inbound datagram connections and
     * false otherwise.
     */
    public boolean hasQueuedConnection() {
        return !queuedConnections.isEmpty();
    }

    /**
     * Closes the connection.
     *
     * @throws IOException
     */
    public void close() throws IOException {
        if (!closed) {
            try {
                if (serverMode && isValidMcastIpAddress(host)) {
                    endpoint.leaveGroup(InetAddress.getByName(host));
                }
            } finally {
                endpoint.close();

                closed = true;
            }
        }
    }

    public Datagram newDatagram(int size) throws IOException {
        if (size < 0) {
            throw new IllegalArgumentException("param size cannot be -ve");
        }
        return newDatagram(new byte[size], size);
    }

    public Datagram newDatagram(int size, String addr) throws IOException {
        if (size < 0) {
            throw new IllegalArgumentException("param size cannot be -ve");
        }
        if ((null == addr) || (0 == addr.length())) {
            throw new IllegalArgumentException("param addr cannot be null or zero length");
        }
        return newDatagram(new byte[size], size, addr);
    }

    public Datagram newDatagram(byte[] buf, int size) throws IOException {
        if (null == buf) {
            throw new IllegalArgumentException("param buf cannot be null");
        }
        if (size < 0) {
            throw new IllegalArgumentException("param size cannot be -ve");
        }
        checkClosed();
        DatagramObject dgramobj = new DatagramObject(new DatagramPacket(buf, size));
        if (host != null) {
            try {
                dgramobj.setAddress(URI_PREFIX + host + ":" + port);
            } catch (IOException e) {
                // this is extremely unlikely assuming that host and port has been preparsed
                throw new RuntimeException("IOException in datagram::newDatagram");
            }

        }
        return dgramobj;
    }

    public Datagram newDatagram(byte[] buf, int size, String addr) throws IOException {
        if (null == buf) {
            throw new IllegalArgumentException("param buf cannot be null");
        }
        if (size < 0) {
            throw new IllegalArgumentException("param size cannot be -ve");
        }
        if ((null == addr) || (0 == addr.length())) {
            throw new IllegalArgumentException("param addr cannot be null or zero length");
        }

        checkClosed();
        DatagramObject dgramobj = (DatagramObject) newDatagram(buf, size);
        dgramobj.setAddress(addr);
        return dgramobj;
    }

    public String getLocalAddress() throws IOException {
        checkClosed();
        return endpoint.getLocalAddress().getHostAddress();
    }

    public int getLocalPort() throws IOException {
        checkClosed();
        return endpoint.getLocalPort();
    }

    private void checkClosed() throws IOException {
        if (closed) {
            throw new IOException("connection is closed");
        }
    }


    protected String getPermissionName() {
        return serverMode ?
                "javax.microedition.io.Connector.datagramreceiver" :
                "javax.microedition.io.Connector.datagram";
    }
}
