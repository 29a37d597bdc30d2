package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * What the deregistration alarm reports about the last loss of registration
 * ("device.deregistration.alarm.info.0"): the reason of the last deregistration, the status of
 * the last configuration file download, and the DNS status of the first three call managers for
 * IPv4 and IPv6. Each setter commits, so a persistent instance keeps the values across a reset.
 */
public class EnhancedAlarmInfo extends Property {

    /** Number of call managers whose DNS status is kept. */
    private static final int CUCM_COUNT = 3;

    private int lastDeregistrationReason;
    private int tftpConfigFileStatus;
    private final int[] cucmDnsv4Status = new int[CUCM_COUNT];
    private final int[] cucmDnsv6Status = new int[CUCM_COUNT];

    public EnhancedAlarmInfo() {
        super();
    }

    public void setLastDeregistrationReason(int reason) {
        lastDeregistrationReason = reason;
        changed();
    }

    public void setTFTPConfigFileStatus(int status) {
        tftpConfigFileStatus = status;
        changed();
    }

    /**
     * Sets the IPv4 DNS status of call manager <i>index</i>, counted from 1; other indexes are
     * ignored.
     */
    public void setCucmDnsv4Status(Integer index, int status) {
        if (setStatus(cucmDnsv4Status, index.intValue(), status)) {
            changed();
        }
    }

    /**
     * Sets the IPv6 DNS status of call manager <i>index</i>, counted from 1; other indexes are
     * ignored.
     */
    public void setCucmDnsv6Status(Integer index, int status) {
        if (setStatus(cucmDnsv6Status, index.intValue(), status)) {
            changed();
        }
    }

    private static boolean setStatus(int[] statuses, int index, int status) {
        if (index < 1 || index > statuses.length) {
            return false;
        }
        statuses[index - 1] = status;
        return true;
    }

    private void changed() {
        setPropertyChanged();
        commit();
    }

    public void readAttributes(DataInput input) throws EOFException, IOException {
        lastDeregistrationReason = input.readInt();
        tftpConfigFileStatus = input.readInt();
        for (int i = 0; i < CUCM_COUNT; i++) {
            cucmDnsv4Status[i] = input.readInt();
            cucmDnsv6Status[i] = input.readInt();
        }
    }

    public void writeAttributes(DataOutput output) throws IOException {
        output.writeInt(lastDeregistrationReason);
        output.writeInt(tftpConfigFileStatus);
        for (int i = 0; i < CUCM_COUNT; i++) {
            output.writeInt(cucmDnsv4Status[i]);
            output.writeInt(cucmDnsv6Status[i]);
        }
    }

    public int getClassVersion() {
        return 1;
    }

    public String toString() {
        StringBuffer text = new StringBuffer();
        text.append("reason=").append(lastDeregistrationReason);
        text.append(" tftp=").append(tftpConfigFileStatus);
        for (int i = 0; i < CUCM_COUNT; i++) {
            text.append(" cucm").append(i + 1).append("=").append(cucmDnsv4Status[i]).append('/').append(cucmDnsv6Status[i]);
        }
        return text.toString();
    }
}
