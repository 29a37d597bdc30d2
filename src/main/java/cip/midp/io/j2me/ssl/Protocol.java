/*
 * Opens a secure client connection from a name of the form "//host:port" through SecureSocket, and
 * exposes its streams, socket options and the negotiated security details. openPrim validates the
 * name and connects, turning a ConnectException into a CertificateException. As in the plain
 * socket handler, the connection and each opened stream hold a share in opens, and the socket
 * closes when the last share is released. getSecurityInfo reads the session and certificate
 * attributes from the socket on its first call and caches them. Push is never supported for this
 * scheme.
 */
package cip.midp.io.j2me.ssl;

import cip.midp.io.j2me.MidpConnectionBase;
import cip.stub.SecureSocket;
import cip.stub.UniversalFilterInputStream;
import cip.stub.UniversalFilterOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;

import javax.microedition.io.Connection;
import javax.microedition.io.SecureConnection;
import javax.microedition.io.SecurityInfo;
import javax.microedition.pki.Certificate;
import javax.microedition.pki.CertificateException;

/**
 * A secure socket connection.
 *
 */
public class Protocol extends MidpConnectionBase implements SecureConnection
{
	int tcpDelayOption;
	/**
	 * Built by getSecurityInfo on first use and reused after that. It stays null until then.
	 */
	SrvSecurityInfo securityInfo = null;
	SecureSocket socket;
	InputStream is;
	OutputStream os;
	/**
	 * Passed to SecureSocket.createSocket when connecting.
	 */
	int CLNT_HTTPS_MIDLET = 2;
	/**
	 * One share for the connection after openPrim, plus one for each opened stream.
	 */
	int opens = 0;
	boolean closed = false;
	/**
	 * Set by openPrimInternal so that openPrim skips the permission check.
	 */
	boolean internal = false;
	/**
	 * What each opened stream closes: its own share, so the socket closes once the connection
	 * and each stream have been closed.
	 */
	Connection streamShare = new Connection()
	{
		public void close() throws IOException
		{
			opens -= 1;
			if (opens == 0) socket.close();
		}
	};

	public void open(String name, int mode, boolean timeouts) throws IOException
	{
		throw new RuntimeException("Should not be called");
	}
	
	public Connection openPrimInternal(String name, int mode, boolean timeouts) throws IOException
	{
		internal = true;
		return openPrim(name, mode, timeouts);
	}

	
	public Connection openPrim(String name, int mode, boolean timeouts) throws IOException
	{
		if (!internal) checkPermission();
		// Needs "//" plus at least one character that is not a third slash, so "//" and "///x:1"
		// are rejected before any parsing.
		if ((name.length() < 3) || (name.charAt(0) != '/') || (name.charAt(1) != '/') || name.charAt(2) == '/')
		{
			throw new IllegalArgumentException (
				"Protocol must start with \"//\" " + name);
		
		}
		name = name.substring(2);
		try {
			String address;
			// A name without a colon is rejected, since a port is required here. The plain socket
			// handler instead falls back to listening.
			int portSep = name.indexOf(':');
			if (portSep==-1) 
				throw new IllegalArgumentException ("Bad protocol specification in " + name);
			address = name.substring(0, portSep);
			if (address.length() == 0)
				throw new IllegalArgumentException ("Missing host name");
			// For "//host:443" the stripped name is "host:443", giving address "host" and port
			// 443. A port such as "443x" fails parsing and is reported as an
			// IllegalArgumentException below.
			String sport = name.substring(portSep + 1);
			int port = Integer.parseInt(sport);
			try {
				socket = SecureSocket.createSocket(address, port, 0, CLNT_HTTPS_MIDLET, 0);
			} catch (ConnectException e) {
				// A ConnectException while connecting reaches the caller as a
				// CertificateException. It carries a certificate with all fields empty and both
				// validity times zero.
				SrvCertificate cert = new SrvCertificate("","","","","","",0,0);
				throw new CertificateException(cert, (byte) 14);
			}
		}
		catch (NumberFormatException e)
		{
			throw new IllegalArgumentException("Invalid port number in " + name);
		}

		opens += 1;
		return this;
	}

	public InputStream openInputStream() throws IOException
	{
		// Each stream can be opened only once, and only before close.
		if (is != null)
			throw new IOException("InputStream already opened");
		checkClosed();
		is = new UniversalFilterInputStream(streamShare, socket.getInputStream());
		// Released through streamShare when the returned stream is closed.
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
		// The socket closes only when the connection and each opened stream have all been closed
		// once. A second close of the connection does nothing; its methods fail from the first.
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
		InetAddress addr = socket.getLocalAddress();
		// A socket bound to the wildcard address reports the local host's address instead.
		if (addr.isAnyLocalAddress())
			return InetAddress.getLocalHost().getHostAddress();
		else
			return addr.getHostAddress();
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
				return tcpDelayOption;   // stored only, not applied to the socket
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
		// Negative values are rejected for every option, DELAY included.
		if (value < 0) throw new IllegalArgumentException("Option value must be non-negative");
		if ((option != DELAY) && (option != KEEPALIVE) && 
			(option != LINGER) && (option != RCVBUF) &&
			(option != SNDBUF))
			throw new IllegalArgumentException("Invalid option enum");
		switch(option)
		{
			case DELAY:
				// DELAY returns at once, so the socket itself is untouched, and getSocketOption
				// later echoes the stored value.
				tcpDelayOption=value; return;
			case KEEPALIVE: socket.setKeepAlive(value != 0); break;
			// A LINGER of 0 turns lingering off. A positive value turns it on with that value as
			// the timeout.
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
		return "javax.microedition.io.Connector.ssl";
	}
	
	public boolean isSupportedPushConnection(String url)
	{
		return false;
	}

	/**
	 * Plain holder for certificate fields, filled from the socket's attributes or left empty when
	 * reporting a failed connection.
	 */
	class SrvCertificate implements Certificate
	{
		private String subject;
		private String issuer;
		private String type;
		private String version;
		private String sigAlgName;
		private String serialNumber;
		private long notBefore;
		private long notAfter;

		SrvCertificate(String subject, String issuer, String type, String version,
						String sigAlgName, String serialNumber, long notBefore, long notAfter)
		{
			this.subject = subject; this.issuer = issuer; this.type = type; this.version = version;
			this.sigAlgName = sigAlgName; this.serialNumber = serialNumber; this.notBefore = notBefore;
			this.notAfter = notAfter;
		}

		public String getSubject() { return subject; }
		public String getIssuer() { return issuer; }
		public String getType() { return type; }
		public String getVersion() { return version; }
		public String getSigAlgName() { return sigAlgName;}
		public String getSerialNumber() {return serialNumber;}
		public long getNotBefore() { return notBefore;}
		public long getNotAfter() {return notAfter;}
		
	}

	/**
	 * Plain holder for the server certificate and the protocol and cipher names read from the
	 * socket.
	 */
	class SrvSecurityInfo implements SecurityInfo
	{
		private Certificate certificate;
		private String protocolVersion;
		private String protocolName;
		private String cipherSuite;

		SrvSecurityInfo(Certificate certificate, String protocolVersion, String protocolName, String cipherSuite)
		{
			this.certificate = certificate;
			this.protocolVersion = protocolVersion;
			this.protocolName = protocolName;
			this.cipherSuite = cipherSuite;
		}

		public Certificate getServerCertificate() { return certificate; }
		public String getProtocolVersion() { return protocolVersion; }
		public String getProtocolName() { return protocolName; }
		public String getCipherSuite() { return cipherSuite; }
	}

	public SecurityInfo getSecurityInfo() throws IOException
	{
		checkClosed();
		// Attributes are read only once. Later calls return the cached object without querying the
		// socket again.
		if (securityInfo == null) {
			// Each value is fetched from the socket by its numeric attribute code.
			String protocolVersion = socket.getAttrString(58);
			String protocolName = socket.getAttrString(59);
			String cipherSuite = socket.getAttrString(60);

			String subject = socket.getAttrString(50);
			String issuer = socket.getAttrString(51);
			String type = socket.getAttrString(52);
			String version = socket.getAttrString(53);
			String sigAlgName = socket.getAttrString(54);
			String serialNumber = socket.getAttrString(57);
			long notBefore=0;
			try {
				// The attribute is parsed and multiplied by 1000, so "60" becomes 60000. Text that
				// does not parse, null included, leaves the start of validity at 0.
				notBefore = 1000 * (Long.parseLong(socket.getAttrString(55)));
			} catch (NumberFormatException e) {
				notBefore = 0;
			}
			// Same as above for the end of validity, except that an unparseable value gives
			// Long.MAX_VALUE, meaning no end.
			long notAfter=Long.MAX_VALUE;
			try {
				notAfter = 1000*(Long.parseLong(socket.getAttrString(56)));
			} catch (NumberFormatException e) {
				notAfter = Long.MAX_VALUE;
			}
			Certificate certificate = new SrvCertificate(subject, issuer, type, version, 
														 sigAlgName, serialNumber, notBefore,notAfter);
			securityInfo = new SrvSecurityInfo(certificate, protocolVersion, protocolName, cipherSuite);
		}
		return securityInfo;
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
