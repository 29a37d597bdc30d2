/*
 * Wraps one TCP connection, plain or over SSL/TLS depending on the security mode, behind a small
 * socket-like API. createSocket rejects hosts that contain a colon and otherwise calls the
 * constructor. The constructor creates the socket, sets its traffic class and connects at once, so
 * every instance it returns is already connected. Streams and socket options go straight to the
 * wrapped socket. getAttrString reads the TLS session and the peer's first certificate for SSL
 * sockets, and returns an empty string for plain ones.
 */
package cip.stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class SecureSocket {

    private static class MyTrustManager {

        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            System.out.println("SecureSocket.MyTrustManager.checkClientTrusted()");

            for (int i = 0; i < chain.length; i++) {
                X509Certificate cert = chain[i];
                System.out.println("   X509Certificate name=" + cert.getIssuerDN().getName());
            }
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            System.out.println("SecureSocket.MyTrustManager.checkServerTrusted()");

            for (int i = 0; i < chain.length; i++) {
                X509Certificate cert = chain[i];
                System.out.println("   X509Certificate name=" + cert.getIssuerDN().getName());
            }
        }

        MyTrustManager() {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Set once in the constructor; it is a javax.net.ssl.SSLSocket exactly when securityMode was
     * not NONE, which getAttrString tests with instanceof.
     */
    private Socket m_socket;

    /**
     * The constructor only compares against NONE, so NONE gives a plain socket and every other
     * value, including the ones listed here, gives an SSL socket.
     */
    public static final int NONE = 0;
    public static final int CLNT_SCCP = 1;
    public static final int CLNT_HTTPS_MIDLET = 2;
    public static final int CLNT_HTTPS_TLSv1 = 3;
    public static final int CLNT_802_1x = 4;

    /**
     * Attribute ids for getAttrString.
     */
    public static final int CERT_SUBJECT = 50;
    public static final int CERT_ISSUER = 51;
    public static final int CERT_TYPE = 52;
    public static final int CERT_VERSION = 53;
    public static final int CERT_SIGALGNAME = 54;
    public static final int CERT_NOTBEFORE = 55;
    public static final int CERT_NOTAFTER = 56;
    public static final int CERT_SERIALNUMBER = 57;
    public static final int PROT_VERSION = 58;
    public static final int PROT_NAME = 59;
    public static final int CIPHER_SUITE = 60;

    public static SecureSocket createSocket(String host, int port, int tos, int securityMode) throws IOException {
        return createSocket(host, port, tos, securityMode, 0);
    }

    public static SecureSocket createSocket(String host, int port, int tos, int securityMode, int trustId)
            throws IOException {
        // Any colon in host, as in an IPv6 literal such as "::1", makes this throw before any
        // socket is created.
        int i = host.indexOf(":");
        if (i > -1) {
            throw new IOException("IPv6 SecureSockets are not supported on JBuilder!");
        }

        return new SecureSocket(host, port, tos, securityMode, trustId);
    }

    public SecureSocket(String host, int port, int tos, int securityMode, int trustId) throws IOException {
        super();

        try {
            // The SSL socket is created unconnected so the traffic class can be set before
            // connect; its handshake waits for the first I/O or getSession call.
            if (securityMode == NONE) {
                m_socket = new Socket();
            } else {
                m_socket = javax.net.ssl.SSLSocketFactory.getDefault().createSocket();
            }

            m_socket.setTrafficClass(tos);
            // connect has no timeout here, so it blocks until the connection is made or fails; a
            // host name that cannot be resolved makes it throw.
            m_socket.connect(new InetSocketAddress(host, port));

        } catch (IOException e) {
            System.out.println("SecureSocket exception: " + e);
            e.printStackTrace();
            throw e;
        }

        System.out.println("SecureSocket.<init> host=" + host + " tos=" + tos + " securityMode=" + securityMode
                + " socket=" + m_socket);
        
    }

    public void connect(InetSocketAddress inetSocketAddress) throws IOException {}

    /**
     * Closing the socket also closes any streams obtained from getInputStream and getOutputStream.
     */
    public void close() throws IOException {
        m_socket.close();
    }

    /**
     * Returns the attribute of the TLS session (protocol, cipher suite) or of the peer's first
     * certificate; "" for a plain socket or an unknown id. Validity times are in seconds.
     */
    public String getAttrString(int attrId) {
        if (!(m_socket instanceof javax.net.ssl.SSLSocket)) {
            return "";
        }
        // getSession starts the handshake if none has run yet; if the handshake fails, the
        // returned session has no peer certificates, which leads to the catch below.
        javax.net.ssl.SSLSession session = ((javax.net.ssl.SSLSocket) m_socket).getSession();
        if (attrId == PROT_VERSION) {
            return session.getProtocol();
        } else if (attrId == PROT_NAME) {
            // A protocol of "TLSv1.2" yields "TLS", and "SSLv3" yields "SSL".
            return session.getProtocol().startsWith("SSL") ? "SSL" : "TLS";
        } else if (attrId == CIPHER_SUITE) {
            return session.getCipherSuite();
        }
        X509Certificate cert;
        try {
            // Only the first certificate, the peer's own, is read; any exception, such as an
            // unverified peer, makes every certificate id return "".
            cert = (X509Certificate) session.getPeerCertificates()[0];
        } catch (Exception e) {
            return "";
        }
        switch (attrId) {
        case CERT_SUBJECT: return cert.getSubjectX500Principal().getName();
        case CERT_ISSUER: return cert.getIssuerX500Principal().getName();
        case CERT_TYPE: return cert.getType();
        case CERT_VERSION: return String.valueOf(cert.getVersion());
        case CERT_SIGALGNAME: return cert.getSigAlgName();
        // getTime gives milliseconds and the integer division drops the rest, so 1500 ms gives
        // "1".
        case CERT_NOTBEFORE: return String.valueOf(cert.getNotBefore().getTime() / 1000);
        case CERT_NOTAFTER: return String.valueOf(cert.getNotAfter().getTime() / 1000);
        // Lowercase hex with no prefix, so a serial number of 255 gives "ff".
        case CERT_SERIALNUMBER: return cert.getSerialNumber().toString(16);
        default: return "";
        }
    }

    /**
     * This method and the accessors below call the wrapped socket directly; on an SSL socket the
     * streams carry plaintext that the socket encrypts and decrypts.
     */
    public InputStream getInputStream() throws IOException {
        return m_socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return m_socket.getOutputStream();
    }

    public InetAddress getInetAddress() {
        return m_socket.getInetAddress();
    }

    public InetAddress getLocalAddress() {
        return m_socket.getLocalAddress();
    }

    public int getPort() {
        return m_socket.getPort();
    }

    public int getLastErrorNo() {
        // TODO Return proper error number
        return -1;
    }

    public int getLocalPort() {
        return m_socket.getLocalPort();
    }

    public boolean getKeepAlive() throws SocketException {
        return m_socket.getKeepAlive();
    }

    public void setKeepAlive(boolean on) throws SocketException {
        m_socket.setKeepAlive(on);
    }

    public int getReceiveBufferSize() throws SocketException {
        return m_socket.getReceiveBufferSize();
    }

    public void setReceiveBufferSize(int size) throws SocketException {
        m_socket.setReceiveBufferSize(size);
    }

    public int getSendBufferSize() throws SocketException {
        return m_socket.getSendBufferSize();
    }

    public void setSendBufferSize(int size) throws IOException {
        m_socket.setSendBufferSize(size);
    }

    public int getSoLinger() throws SocketException {
        return m_socket.getSoLinger();
    }

    public void setSoLinger(boolean on, int linger) throws SocketException {
        m_socket.setSoLinger(on, linger);
    }

}
