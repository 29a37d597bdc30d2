package cip.snf;

import cip.app.State;

/**
 * States of a busy lamp field: the state of a watched number, as a subscription reports it.
 */
public final class BLFStates {

    public static final State UNKNOWN = State.createState();
    public static final State IDLE = State.createState();
    public static final State IN_USE = State.createState();
    public static final State ALERTING = State.createState();
    public static final State DND = State.createState();

    private BLFStates() {
    }
}
