package cip.callagent;

/**
 * The identifier the call server gives a call (the id of its call leg).
 */
public final class CallId {

    public static final CallId UNSPECIFIED_CALL_ID = new CallId(0);

    private final int id;

    public CallId(int id) {
        this.id = id;
    }

    /** The call id <i>id</i>; 0 gives UNSPECIFIED_CALL_ID. */
    public static CallId getCallId(int id) {
        return id == 0 ? UNSPECIFIED_CALL_ID : new CallId(id);
    }

    public int getId() {
        return id;
    }

    public boolean equals(Object o) {
        return (o instanceof CallId) && ((CallId) o).id == id;
    }

    public int hashCode() {
        return id;
    }

    public String toString() {
        return String.valueOf(id);
    }
}
