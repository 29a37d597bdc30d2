package cip.callagent;

/**
 * A handle that names a line rather than a call: the call number is -1 unless given, so it equals
 * NO_CALL_HANDLE while naming its line instance.
 */
public class LineHandle extends CallHandle {

    public LineHandle(int lineInstance) {
        super(-1, lineInstance);
    }

    public LineHandle(int lineInstance, int callNumber) {
        super(callNumber, lineInstance);
    }
}
