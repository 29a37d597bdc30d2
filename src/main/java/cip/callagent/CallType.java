package cip.callagent;

import cip.util.IntEnum;

/**
 * The direction of a call: placed by this phone, received, or received as a forwarded call.
 */
public final class CallType extends IntEnum {

    public static final CallType UNKNOWN = new CallType(0, "UNKNOWN");
    public static final CallType INBOUND = new CallType(1, "INBOUND");
    public static final CallType OUTBOUND = new CallType(2, "OUTBOUND");
    public static final CallType FORWARD = new CallType(3, "FORWARD");

    private final String name;

    private CallType(int id, String name) {
        super(id);
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
