package cip.sec;

/**
 * The state of the last certificate operation with the CAPF server (installing, updating or
 * removing the locally significant certificate), and the reason of its result. CapfProperty
 * records it; getStatus returns a copy.
 */
public class CapfStatusObject {

    public final String status;
    public final String reason;

    private static CapfStatusObject current = new CapfStatusObject("Idle", "");

    public CapfStatusObject(String status, String reason) {
        this.status = status == null ? "" : status;
        this.reason = reason == null ? "" : reason;
    }

    /** Returns the state of the last CAPF operation. */
    public static synchronized CapfStatusObject getStatus() {
        return current;
    }

    /** Records the state of the CAPF operation. */
    static synchronized void setStatus(String status, String reason) {
        current = new CapfStatusObject(status, reason);
    }
}
