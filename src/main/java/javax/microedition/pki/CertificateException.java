package javax.microedition.pki;

import java.io.IOException;

/**
 * Thrown when a certificate cannot be used; the reason is one of the byte codes below.
 */
public class CertificateException extends IOException {

    /** Certificate verification failed. */
    public static final byte VERIFICATION_FAILED = 14;

    private final Certificate certificate;
    private final byte reason;

    /**
     * @param certificate the certificate that caused the exception
     * @param status the reason code
     */
    public CertificateException(Certificate certificate, byte status) {
        super("Certificate error, reason " + status);
        this.certificate = certificate;
        this.reason = status;
    }

    public Certificate getCertificate() {
        return certificate;
    }

    public byte getReason() {
        return reason;
    }
}
