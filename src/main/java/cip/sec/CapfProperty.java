package cip.sec;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * The CAPF server of the configuration (device.settings.capf): its IPv4 address or host name,
 * its IPv6 address, its port, the authentication mode of certificate operations, the IP
 * addressing mode and the DSCP value. processCapf hands a certificate request to the security
 * host and records it in CapfStatusObject.
 */
public class CapfProperty extends Property {

    private static final int PROPERTY_VERSION = 1;

    /** processCapf: the configuration was applied. */
    public static final int REASON_CONFIG = 2;
    /** processCapf: the configuration's certificate does not match the phone's. */
    public static final int REASON_CERT_MISMATCH = 3;

    private String ipv4Address = "";
    private String ipv6Address = "";
    private int port;
    private int authMode;
    private int ipMode;
    private int dscpValue;

    public CapfProperty() {
        super();
    }

    /**
     * Sets the server with the IP addressing mode and DSCP value kept; a change marks the
     * property changed and tells the listeners.
     */
    public void setValue(String ipv4Address, String ipv6Address, int port, int authMode) {
        setValue(ipv4Address, ipv6Address, port, authMode, ipMode, dscpValue);
    }

    /**
     * Sets the server; a change marks the property changed and tells the listeners.
     */
    public void setValue(String ipv4Address, String ipv6Address, int port, int authMode, int ipMode, int dscp) {
        String v4 = ipv4Address == null ? "" : ipv4Address;
        String v6 = ipv6Address == null ? "" : ipv6Address;
        synchronized (this) {
            if (v4.equals(this.ipv4Address) && v6.equals(this.ipv6Address) && port == this.port
                    && authMode == this.authMode && ipMode == this.ipMode && dscp == this.dscpValue) {
                return;
            }
            this.ipv4Address = v4;
            this.ipv6Address = v6;
            this.port = port;
            this.authMode = authMode;
            this.ipMode = ipMode;
            this.dscpValue = dscp;
        }
        setPropertyChanged();
    }

    /**
     * Asks the security host to run the certificate operation with the CAPF server, for
     * <i>reason</i> (REASON_CONFIG or REASON_CERT_MISMATCH). Without a server nothing is asked.
     */
    public void processCapf(int reason) {
        String server;
        int serverPort;
        int mode;
        synchronized (this) {
            server = ipv4Address.length() > 0 ? ipv4Address : ipv6Address;
            serverPort = port;
            mode = authMode;
        }
        if (server.length() == 0) {
            CapfStatusObject.setStatus("Idle", "No CAPF server");
            return;
        }
        NativeSecurity.requestCapf(server, serverPort, mode, reason);
        CapfStatusObject.setStatus("Requested",
                reason == REASON_CERT_MISMATCH ? "Certificate mismatch" : "Configuration");
    }

    public synchronized String getIPv4Address() {
        return ipv4Address;
    }

    public synchronized String getIPv6Address() {
        return ipv6Address;
    }

    public synchronized int getPort() {
        return port;
    }

    public synchronized int getAuthMode() {
        return authMode;
    }

    public synchronized int getIpMode() {
        return ipMode;
    }

    public synchronized int getDscpValue() {
        return dscpValue;
    }

    /**
     * Returns the name of an authentication mode of certificate operations.
     */
    public static String getAuthModeString(int mode) {
        switch (mode) {
            case 1:
                return "By Authentication String";
            case 2:
                return "By Null String";
            case 3:
                return "By Existing Certificate (precedence LSC)";
            case 4:
                return "By Existing Certificate (precedence MIC)";
            default:
                return "None";
        }
    }

    public synchronized void readAttributes(DataInput input) throws EOFException, IOException {
        ipv4Address = input.readUTF();
        ipv6Address = input.readUTF();
        port = input.readInt();
        authMode = input.readInt();
        ipMode = input.readInt();
        dscpValue = input.readInt();
    }

    public synchronized void writeAttributes(DataOutput output) throws IOException {
        output.writeUTF(ipv4Address);
        output.writeUTF(ipv6Address);
        output.writeInt(port);
        output.writeInt(authMode);
        output.writeInt(ipMode);
        output.writeInt(dscpValue);
    }

    public int getClassVersion() {
        return PROPERTY_VERSION;
    }
}
