package cip.callagent;

import cip.sys.Interface;

/**
 * Ring requests to the ringer arbitrator: the highest pending priority rings.
 */
public interface RingControlIF extends Interface {

    /** Asks for the ringer at <i>priority</i> (higher wins). */
    public void requestRing(int priority);

    /** Withdraws the request made at <i>priority</i>. */
    public void releaseRing(int priority);
}
