/*
 * Listens for incoming TCP connections on a local port and hands each one out as a socket
 * connection. open binds the listening socket from a name such as "//:5000". acceptAndOpen then
 * returns either a connection queued earlier for the same port or the next one accepted from the
 * network. Queued connections live in a table shared by every instance and keyed by local port, so
 * any instance bound to that port can pick one up.
 */
package cip.midp.io.j2me.serversocket;

import cip.midp.io.j2me.MidpConnectionBase;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import javax.microedition.io.ServerSocketConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.StreamConnection;

/**
 * Implement a complete protocol handler. This handles the server sockets.
 * Sockets are implemented with the socket package.
 */
public class Protocol extends MidpConnectionBase implements ServerSocketConnection
{
	private static final String URI_PREFIX = "socket://:";
	/**
	 * Shared by all instances, with at most one queued connection per local port, keyed by the
	 * port as an Integer.
	 */
	private static Hashtable queuedConnections = new Hashtable();
	private boolean closed = false;
	ServerSocket ssocket;
	
	public void open(String name, int mode, boolean timeouts) throws IOException
	{
		if ((name.length() < 2) || (name.charAt(0) != '/') || (name.charAt(1) != '/'))
		{
			throw new IllegalArgumentException("Protocol must start with \"//\" " + name);
		
		}
		try 
		{
			int port = 0;
			// A name of just "//" or "//:" leaves port 0, so the system picks a free port.
			// Otherwise everything after the third character is the port, so "//:5000" gives 5000.
			if ((name.length() != 3) && (name.length() != 2)) 
				port = Integer.parseInt(name.substring(3));
			ssocket = new ServerSocket(port);
		}
		catch (NumberFormatException e) 
		{
			throw new IllegalArgumentException("Invalid port number in " + name);
		}
		
		checkPermission();
	}
	
    public StreamConnection acceptAndOpen() throws IOException
    {
        if (ssocket.isClosed())
        {
            throw new IOException("The server socket is already closed.");
        }
        // A queued connection for this port is served first and removed, so it is returned only
        // once. Otherwise accept blocks until a client connects.
        SocketConnection connection = (SocketConnection) queuedConnections.remove(new Integer(ssocket.getLocalPort()));
        if (connection != null)
        {
            return connection;    
        }
        else
        {
            Socket socket =  ssocket.accept();
            cip.midp.io.j2me.socket.Protocol con = new cip.midp.io.j2me.socket.Protocol();
            con.open(socket);
            return con;
        }
	}

	public void close() throws IOException
	{
		if (!closed)
		{
			closed = true;
			ssocket.close();
		}
	}
	
	public String getLocalAddress() throws IOException 
	{
		checkClosed();
		InetAddress addr = ssocket.getInetAddress();
		// A socket bound without an address listens on every interface, so the local host's
		// address is reported instead of the wildcard.
		if (addr.isAnyLocalAddress()) 
			return InetAddress.getLocalHost().getHostAddress();
		else return addr.getHostAddress();
	}
	
	public int getLocalPort() throws IOException 
	{
		checkClosed();
		return ssocket.getLocalPort();
	}
	
	private void checkClosed() throws IOException 
	{
		if (closed) throw new IOException("connection closed"); 
	}
	
	protected String getPermissionName()
	{
		return "javax.microedition.io.Connector.serversocket";
	}
	
    public boolean queueConnection(Object connection)
    {
        synchronized (queuedConnections)
        {
            // Refuses a second connection while one is still queued for this port, leaving the
            // first in place.
            if (((SocketConnection) queuedConnections.get(new Integer(ssocket.getLocalPort()))) != null)
                return false;
            
            queuedConnections.put(new Integer(ssocket.getLocalPort()), connection);
            return true;
        }
    }

    public Object removeQueuedConnection()
    {
        synchronized (queuedConnections)
        {
            return queuedConnections.remove(new Integer(ssocket.getLocalPort()));
        }
    }
    
    public boolean hasQueuedConnection()
    {
        // True if any port has a queued connection, not only this instance's port.
        return !queuedConnections.isEmpty();
    }

    public boolean isSupportedPushConnection(String url)
    {
        if (url.indexOf(URI_PREFIX) != 0)
            return false;

        int localPort = -1;
        try
        {
            localPort = Integer.parseInt(url.substring(URI_PREFIX.length()));
        }
        catch (Exception e)
        {

        }
        if (localPort < 1)
            return false;
        
        return true;
    }

}
