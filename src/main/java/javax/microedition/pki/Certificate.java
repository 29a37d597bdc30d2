package javax.microedition.pki;

/**
 * A certificate: the subject, issuer, type, version, signature algorithm, serial number and
 * validity period.
 */
public interface Certificate {

    public String getSubject();

    public String getIssuer();

    public String getType();

    public String getVersion();

    public String getSigAlgName();

    public long getNotBefore();

    public long getNotAfter();

    public String getSerialNumber();
}
