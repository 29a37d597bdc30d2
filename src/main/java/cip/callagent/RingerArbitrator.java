package cip.callagent;

import cip.logger.Level;
import cip.sys.MessageQueueManager;

import java.util.Vector;

/**
 * Decides who may ring: every party that wants the ringer requests it at a priority
 * (RingControlIF), and the highest pending priority rings. The listeners hear when the ringer
 * starts for a priority and when it stops for it; a request of a higher priority stops the one
 * ringing, and releasing the one ringing starts the highest one left.
 */
public class RingerArbitrator implements RingControlIF {

    /** The priority ringing, NONE while nothing rings. */
    private static final int NONE = Integer.MIN_VALUE;

    /** The pending requests, one Integer priority each. */
    private final Vector requests = new Vector();
    private final Vector listeners = new Vector();
    private int ringing = NONE;

    /**
     * Starts the arbitrator for the module whose queue is given: no request is pending. The
     * listeners are told on their own queues (they are proxies), so the queue is not kept.
     */
    public synchronized void initialize(MessageQueueManager queueManager) {
        requests.removeAllElements();
        ringing = NONE;
    }

    public synchronized void addListener(IRingerArbitratorListener.Proxy listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public synchronized void removeListener(IRingerArbitratorListener.Proxy listener) {
        listeners.removeElement(listener);
    }

    public synchronized void requestRing(int priority) {
        requests.addElement(new Integer(priority));
        arbitrate();
    }

    public synchronized void releaseRing(int priority) {
        requests.removeElement(new Integer(priority));
        arbitrate();
    }

    /**
     * Drops every pending request at <i>priority</i> or higher; the ringer stops when the one
     * ringing is among them.
     */
    public synchronized void stopRing(int priority) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (((Integer) requests.elementAt(i)).intValue() >= priority) {
                requests.removeElementAt(i);
            }
        }
        arbitrate();
    }

    /**
     * Starts the ringer again for the priority ringing (after something else used the ringer).
     */
    public synchronized void kickStartRing() {
        if (ringing != NONE) {
            fireStarted(ringing);
        }
    }

    /**
     * Drops the requests and the listeners.
     */
    public synchronized void dispose() {
        requests.removeAllElements();
        ringing = NONE;
        listeners.removeAllElements();
    }

    /**
     * Lets the highest pending priority ring.
     */
    private void arbitrate() {
        int highest = NONE;
        for (int i = 0; i < requests.size(); i++) {
            int priority = ((Integer) requests.elementAt(i)).intValue();
            if (priority > highest) {
                highest = priority;
            }
        }
        if (highest == ringing) {
            return;
        }
        if (ringing != NONE) {
            fireStopped(ringing);
        }
        ringing = highest;
        if (ringing != NONE) {
            fireStarted(ringing);
        }
    }

    private void fireStarted(int priority) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "ring", "started " + priority);
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((IRingerArbitratorListener) listeners.elementAt(i)).ringStarted(priority);
        }
    }

    private void fireStopped(int priority) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "ring", "stopped " + priority);
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((IRingerArbitratorListener) listeners.elementAt(i)).ringStopped(priority);
        }
    }
}
