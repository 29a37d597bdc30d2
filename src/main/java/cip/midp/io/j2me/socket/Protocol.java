/*
 * Opens an outgoing TCP connection from a name such as "//host:80", or wraps a socket already
 * accepted by a server connection, and exposes its streams and socket options. openPrim parses the
 * name and connects. A name with no host is handed to the server-socket handler instead, and that
 * handler's object is returned. The connection and each stream it opens hold one share counted in
 * opens. The underlying socket closes only when the last share is released, whichever is closed
 * last.
 */
package cip.midp.io.j2me.socket;

import cip.midp.io.j2me.MidpConnectionBase;
import cip.stub.UniversalFilterInputStream;
import cip.stub.UniversalFilterOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.microedition.io.Connection;
import javax.microedition.io.SocketConnection;

/**
 * A socket connection.
 *
 */
public class Protocol extends MidpConnectionBase implements SocketConnection
{
	Socket socket;
	InputStream is;
	OutputStream os;
	/**
	 * Counts the connection plus each opened stream; the socket closes only when every one has
	 * been closed. Opening both streams makes 3: the connection and both streams must be closed.
	 */
	int opens = 0;
	boolean closed = false;
	/**
	 * Set by openPrimInternal so that openPrim skips the permission check.
	 */
	boolean internal = false;
	/**
	 * What each opened stream closes: its own share of the connection.
	 */
	Connection streamShare = new Connection()
	{
		public void close() throws IOException
		{
			opens -= 1;
			if (opens == 0) socket.close();
		}
	};
    /**
     * Receive buffer size applied before connecting. The value -1, kept by the no-argument
     * constructor, leaves the platform default.
     */
    private int rcvBufferSize = -1;

    public Protocol(int rcvBufferSize)
    {
        super();
        this.rcvBufferSize = rcvBufferSize;
    }

    public Protocol()
    {
        super();
    }

	public void open(String name, int mode, boolean timeouts) throws IOException {
		throw new RuntimeException("Should not be called");
	}

	public Connection openPrimInternal(String name, int mode, boolean timeouts) throws IOException
	{
		internal = true;
		return (openPrim(name, mode, timeouts));
	}
	
	public Connection openPrim(String name, int mode, boolean timeouts) throws IOException
	{
		if (!internal) checkPermission();
		if ((name.length() < 2) || (name.charAt(0) != '/') || (name.charAt(1) != '/'))
		{
			throw new IllegalArgumentException (
				"Protocol must start with \"//\" " + name);
		}
		// Strips the leading "//". For example, "//host:80" becomes "host:80" with the colon at
		// index 4, giving address "host" and port 80.
		name = name.substring(2);
		try {
			String address = "";
			int port = 0;
			int portSep = name.indexOf(':');
			// A name with no colon, such as "//host", also leaves address empty and so takes the
			// server-socket path below. Any later code therefore always has a colon.
			if (portSep!=-1) address = name.substring(0, portSep);
			
			// Without an address a ServerSocketConnection is opened instead
            if(address.length()==0)
            {
                cip.midp.io.j2me.serversocket.Protocol proto = new cip.midp.io.j2me.serversocket.Protocol();
                proto.open("//"+name, mode, timeouts);
                return proto;
            }
            
            //If the name contain "/" then it's not allow
            if(address.indexOf("/") >= 0)
            {
                throw new IllegalArgumentException (
				"Bad protocol specification in " + name);
            }
            
			if (portSep != -1) port = Integer.parseInt(name.substring(portSep +1));
            if (rcvBufferSize > 0)
            {
                // The size is set on the unconnected socket so that it is already in place when
                // the connect handshake runs.
                socket = new Socket();
                socket.setReceiveBufferSize(rcvBufferSize);
                socket.connect(new InetSocketAddress(address, port));
            }
            else
            {
                socket = new Socket(address, port);
            }
		}
		catch (NumberFormatException e)
		{
			throw new IllegalArgumentException("Invalid port number in " + name);
		}

		// Counts the connection's own share, which close releases.
		opens += 1;
		return this;
	}

	/**
	 * Adopts a socket already connected by a server's accept and counts the connection's share,
	 * just as openPrim does after connecting.
	 */
	public void open(Socket socket) throws IOException
	{
		this.socket = socket;
		opens += 1;
	}

	public InputStream openInputStream() throws IOException
	{
		// Each stream can be opened only once per connection, and not after close.
		if (is != null)
			throw new IOException("InputStream already opened");
		checkClosed();
		is = new UniversalFilterInputStream(streamShare, socket.getInputStream());
		// This stream's share is released through streamShare when the returned stream is closed.
		opens += 1;
		return is;
	}

	public OutputStream openOutputStream() throws IOException
	{
		if (os != null)
			throw new IOException("OutputStream already opened");
		checkClosed();
		os = new UniversalFilterOutputStream(streamShare, socket.getOutputStream());
		opens += 1;
		return os;
	}

	public void close() throws IOException
	{
		// A second close of the connection does nothing; its methods fail from the first.
		if (closed) return;
		closed = true;
		opens -= 1;
		if (opens == 0) 
		{
			socket.close();
		}
	}

	public String getAddress() throws IOException
	{
		checkClosed();
		return socket.getInetAddress().getHostAddress();
	}

	public String getLocalAddress() throws IOException 
	{
		checkClosed();
		return socket.getLocalAddress().getHostAddress();
	}

	public int getPort() throws IOException
	{
		checkClosed();
		return socket.getPort();
	}

	public int getLocalPort() throws IOException 
	{
		checkClosed();	
		return socket.getLocalPort();
	}

	public int getSocketOption(byte option) throws IllegalArgumentException,
			IOException
	{
		checkClosed();
		if ((option != DELAY) && (option != KEEPALIVE) && 
			(option != LINGER) && (option != RCVBUF) && 
			(option != SNDBUF))
			throw new IllegalArgumentException("Invalid option enum");
		switch (option)
		{
			case DELAY:
				// DELAY reads 0 when TCP_NODELAY is on, so small writes go out at once, and 1 when
				// they may be held back. setSocketOption uses the same mapping.
				return socket.getTcpNoDelay() ? 0 : 1;
			case KEEPALIVE:
				return socket.getKeepAlive() ? 1 : 0;
			case LINGER:
				return socket.getSoLinger();
			case RCVBUF:
				return socket.getReceiveBufferSize();
			case SNDBUF:
				return socket.getSendBufferSize();
		}
		return -1;
	}

	public void setSocketOption(byte option, int value)
			throws IllegalArgumentException, IOException
	{
		checkClosed();
		if (value < 0) throw new IllegalArgumentException("Option value must be non-negative");
		if ((option != DELAY) && (option != KEEPALIVE) && 
			(option != LINGER) && (option != RCVBUF) &&
			(option != SNDBUF))
			throw new IllegalArgumentException("Invalid option enum");
		switch(option)
		{
			case DELAY: socket.setTcpNoDelay(value == 0); break;
			case KEEPALIVE: socket.setKeepAlive(value != 0); break;
			// A LINGER of 0 turns lingering off. A positive value turns it on with that many
			// seconds as the timeout.
			case LINGER: socket.setSoLinger(value != 0, value); break;
			// A value of 0 for RCVBUF or SNDBUF is accepted but leaves the size unchanged.
			case RCVBUF: if (value>0) socket.setReceiveBufferSize(value); break;
			case SNDBUF: if (value>0) socket.setSendBufferSize(value); break;
		}
	}

	private void checkClosed() throws IOException 
	{
		if (closed) throw new IOException("Action not allowed on closed connections");
	}
	
	protected String getPermissionName()
	{
		return "javax.microedition.io.Connector.socket";
	}
	
    public boolean isSupportedPushConnection(String url)
    {
        return (new cip.midp.io.j2me.serversocket.Protocol()).isSupportedPushConnection(url);
    }

    public DataInputStream openDataInputStream() throws IOException
    {
        // Wraps openInputStream, so the same once-only rule and share counting apply.
        return new DataInputStream(openInputStream());
    }

    public DataOutputStream openDataOutputStream() throws IOException
    {
        return new DataOutputStream(openOutputStream());
    }
}
