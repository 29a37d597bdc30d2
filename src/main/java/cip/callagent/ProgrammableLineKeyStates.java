package cip.callagent;

import cip.app.State;

/**
 * States of the programmable line keys that carry a call feature and show no state of their own.
 */
public final class ProgrammableLineKeyStates {

    public static final State PLK_GENERIC_NO_STATE = State.createState();
    public static final State PLK_MOBILITY_NO_STATE = State.createState();
    public static final State PLK_HOLD_NO_STATE = State.createState();
    public static final State PLK_CONFERENCE_NO_STATE = State.createState();
    public static final State PLK_TRANSFER_NO_STATE = State.createState();

    private ProgrammableLineKeyStates() {
    }
}
