package cip.callagent;

import cip.app.State;

/**
 * States of a directed call park slot shown on a line key.
 */
public final class DirectedCallParkStates {

    public static final State IDLE = State.createState();
    public static final State IN_USE = State.createState();

    private DirectedCallParkStates() {
    }
}
