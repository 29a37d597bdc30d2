/*
 * Fixes the four security levels the call control can report, with ids 0 (UNKNOWN) to 3
 * (ENCRYPTED); the private constructor keeps these the only instances.
 */
package cip.callagent;

import cip.util.IntEnum;

/**
 * The end-to-end security the call control reports for a call.
 */
public final class CallSecurity extends IntEnum {

    public static final CallSecurity UNKNOWN_CALL_SECURITY = new CallSecurity(0, "UNKNOWN");
    public static final CallSecurity UNAUTHENTICATED_CALL_SECURITY = new CallSecurity(1, "UNAUTHENTICATED");
    public static final CallSecurity AUTHENTICATED_CALL_SECURITY = new CallSecurity(2, "AUTHENTICATED");
    public static final CallSecurity ENCRYPTED_CALL_SECURITY = new CallSecurity(3, "ENCRYPTED");

    private final String name;

    private CallSecurity(int id, String name) {
        super(id);
        this.name = name;
    }

    /**
     * Gives the short name without the suffix, for example ENCRYPTED for ENCRYPTED_CALL_SECURITY.
     */
    public String toString() {
        return name;
    }
}
