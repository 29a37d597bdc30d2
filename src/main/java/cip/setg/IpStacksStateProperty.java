package cip.setg;

import cip.io.IpAddress;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * The states of the IPv4 and the IPv6 stack of the phone (device.settings.network.ipstacksstate).
 * The network stack reports its states here (STATE_*); the settings write requests for it in the
 * same values (REQUEST_*): setValue(REQUEST_ERASE, REQUEST_ERASE) drops the configuration of both
 * stacks, reDhcp(REQUEST_DHCP, REQUEST_KEEP) restarts DHCP on IPv4 only, REQUEST_STATIC applies
 * the static configuration again.
 * <p>
 * Until a stack reports (STATE_UNKNOWN), it counts as valid if the phone has an address of its
 * family.
 */
public class IpStacksStateProperty extends Property {

    private static final int PROPERTY_VERSION = 1;

    /** Request: drop the configuration of the stack. */
    public static final int REQUEST_ERASE = -100;
    /** Request: leave the stack as it is. */
    public static final int REQUEST_KEEP = -99;
    /** Request: apply the static configuration again. */
    public static final int REQUEST_STATIC = -1;
    /** Request: restart DHCP. */
    public static final int REQUEST_DHCP = 0;

    /** The stack has not reported. */
    public static final int STATE_UNKNOWN = 1;
    /** The stack is getting its address. */
    public static final int STATE_PENDING = 2;
    /** The stack has its address. */
    public static final int STATE_VALID = 3;
    /** Another host uses the stack's address. */
    public static final int STATE_DUPLICATE_ADDRESS = 4;
    /** The stack released its address, or is disabled. */
    public static final int STATE_RELEASED = 5;

    private int ipv4State = STATE_UNKNOWN;
    private int ipv6State = STATE_UNKNOWN;

    public IpStacksStateProperty() {
        super();
    }

    /**
     * Sets both states (or requests); a change marks the property changed and tells the
     * listeners.
     */
    public void setValue(int ipv4, int ipv6) {
        synchronized (this) {
            if (ipv4 == ipv4State && ipv6 == ipv6State) {
                return;
            }
            ipv4State = ipv4;
            ipv6State = ipv6;
        }
        setPropertyChanged();
    }

    /**
     * Requests DHCP (REQUEST_DHCP) or the static configuration (REQUEST_STATIC) again for each
     * stack not given REQUEST_KEEP, and commits the request.
     */
    public void reDhcp(int ipv4, int ipv6) {
        int v4;
        int v6;
        boolean changed;
        synchronized (this) {
            v4 = ipv4 == REQUEST_KEEP ? ipv4State : ipv4;
            v6 = ipv6 == REQUEST_KEEP ? ipv6State : ipv6;
            changed = v4 != ipv4State || v6 != ipv6State;
            ipv4State = v4;
            ipv6State = v6;
        }
        if (changed) {
            setPropertyChanged();
        }
        commit();
    }

    public synchronized int getIPv4State() {
        return ipv4State;
    }

    public synchronized int getIPv6State() {
        return ipv6State;
    }

    public boolean isIPv4Valid() {
        int state = getIPv4State();
        return state == STATE_VALID || (state == STATE_UNKNOWN && IpAddress.isIpv4AddressValid());
    }

    public boolean isIPv6Valid() {
        int state = getIPv6State();
        return state == STATE_VALID || (state == STATE_UNKNOWN && IpAddress.isIpv6AddressValid());
    }

    public boolean isDuplicateIPv4Address() {
        return getIPv4State() == STATE_DUPLICATE_ADDRESS;
    }

    public boolean isDuplicateIPv6Address() {
        return getIPv6State() == STATE_DUPLICATE_ADDRESS;
    }

    /** Returns true if either stack's address is used by another host. */
    public boolean isDuplicateIPAddress() {
        return isDuplicateIPv4Address() || isDuplicateIPv6Address();
    }

    public String IPv4StatetoString() {
        return stateToString(getIPv4State());
    }

    public String IPv6StatetoString() {
        return stateToString(getIPv6State());
    }

    /**
     * Returns true if the property tree holds the stacks' states and one of the stacks is valid.
     */
    public static boolean isNetWorkReady() {
        if (!Property.propertyExists("device.settings.network.ipstacksstate")) {
            return false;
        }
        IpStacksStateProperty stacks = (IpStacksStateProperty) Property.getProperty(
                "device.settings.network.ipstacksstate");
        return stacks.isIPv4Valid() || stacks.isIPv6Valid();
    }

    private static String stateToString(int state) {
        switch (state) {
            case REQUEST_ERASE:
                return "ERASE";
            case REQUEST_STATIC:
                return "STATIC";
            case REQUEST_DHCP:
                return "DHCP";
            case STATE_UNKNOWN:
                return "UNKNOWN";
            case STATE_PENDING:
                return "PENDING";
            case STATE_VALID:
                return "VALID";
            case STATE_DUPLICATE_ADDRESS:
                return "DUPLICATE_ADDRESS";
            case STATE_RELEASED:
                return "RELEASED";
            default:
                return String.valueOf(state);
        }
    }

    public String toString() {
        return IPv4StatetoString() + "/" + IPv6StatetoString();
    }

    public synchronized void readAttributes(DataInput input) throws EOFException, IOException {
        ipv4State = input.readInt();
        ipv6State = input.readInt();
    }

    public synchronized void writeAttributes(DataOutput output) throws IOException {
        output.writeInt(ipv4State);
        output.writeInt(ipv6State);
    }

    public int getClassVersion() {
        return PROPERTY_VERSION;
    }
}
