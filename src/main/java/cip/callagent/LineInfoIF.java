package cip.callagent;

/**
 * Read access to one line: its feature and its calls.
 */
public interface LineInfoIF {

    public LineFeature getLineFeature();

    /** The calls of the line, without the private calls of other phones on a shared line. */
    public CallInfoIF[] getAllCalls();

    public CallInfoIF[] getAllCallsIncludePrivate();
}
