package javax.microedition.io;

import javax.microedition.pki.Certificate;

/**
 * Information about a secure network connection.
 */
public interface SecurityInfo {

    public Certificate getServerCertificate();

    public String getProtocolVersion();

    public String getProtocolName();

    public String getCipherSuite();
}
