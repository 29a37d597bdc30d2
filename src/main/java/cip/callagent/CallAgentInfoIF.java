package cip.callagent;

import cip.sys.Interface;

/**
 * Read access to the lines and calls the call agent holds.
 */
public interface CallAgentInfoIF extends Interface {

    public LineInfoIF[] getAllLines();

    public CallInfoIF[] getAllCallsOnAllLines();
}
