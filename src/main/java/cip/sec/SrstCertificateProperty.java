package cip.sec;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * The SRST router of the configuration and its certificate (device.settings.srst.cert): the
 * router address, the certificate bytes (empty if the configuration gives none) and whether the
 * router is secure.
 */
public class SrstCertificateProperty extends Property {

    private static final int PROPERTY_VERSION = 1;

    private String address = "";
    private byte[] certificate = new byte[0];
    private boolean secure;

    public SrstCertificateProperty() {
        super();
    }

    /**
     * Sets the router; a change marks the property changed and tells the listeners.
     */
    public void setValue(String address, byte[] certificate, boolean secure) {
        String newAddress = address == null ? "" : address;
        byte[] newCertificate = certificate == null ? new byte[0] : certificate;
        synchronized (this) {
            if (newAddress.equals(this.address) && java.util.Arrays.equals(newCertificate, this.certificate)
                    && secure == this.secure) {
                return;
            }
            this.address = newAddress;
            this.certificate = newCertificate;
            this.secure = secure;
        }
        setPropertyChanged();
    }

    public synchronized String getAddress() {
        return address;
    }

    /** Returns true if a certificate of the router is known. */
    public synchronized boolean hasCert() {
        return certificate.length > 0;
    }

    public synchronized void readAttributes(DataInput input) throws EOFException, IOException {
        address = input.readUTF();
        certificate = new byte[input.readInt()];
        input.readFully(certificate);
        secure = input.readBoolean();
    }

    public synchronized void writeAttributes(DataOutput output) throws IOException {
        output.writeUTF(address);
        output.writeInt(certificate.length);
        output.write(certificate);
        output.writeBoolean(secure);
    }

    public int getClassVersion() {
        return PROPERTY_VERSION;
    }
}
