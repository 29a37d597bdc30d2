/*
 * Fixes the six precedence levels of a call as IntEnum constants, with ids 0 (ROUTINE) to 5
 * (EXEC_OVERRIDE), each printing as its name, and creates one softkey state for each level above
 * ROUTINE.
 */
package cip.callagent;

import cip.app.State;
import cip.util.IntEnum;

/**
 * The precedence level of a call (multilevel precedence and preemption), lowest first.
 */
public final class CallPrecedence extends IntEnum {

    /**
     * Ids rise with precedence, so ROUTINE at 0 is the lowest level and EXEC_OVERRIDE at 5 the
     * highest.
     */
    public static final CallPrecedence ROUTINE = new CallPrecedence(0, "ROUTINE");
    public static final CallPrecedence PRIORITY = new CallPrecedence(1, "PRIORITY");
    public static final CallPrecedence OVERRIDE = new CallPrecedence(2, "OVERRIDE");
    public static final CallPrecedence FLASH = new CallPrecedence(3, "FLASH");
    public static final CallPrecedence FLASH_OVERRIDE = new CallPrecedence(4, "FLASH_OVERRIDE");
    public static final CallPrecedence EXEC_OVERRIDE = new CallPrecedence(5, "EXEC_OVERRIDE");

    /**
     * States of the softkeys that pick a precedence level for a call being dialed.
     */
    public static final State PRECEDENCE_PRIORITY_STATE = State.createState();
    /**
     * ROUTINE has no state of its own; these five match the levels PRIORITY to EXEC_OVERRIDE.
     */
    public static final State PRECEDENCE_OVERRIDE_STATE = State.createState();
    public static final State PRECEDENCE_FLASH_STATE = State.createState();
    public static final State PRECEDENCE_FLASH_OVERRIDE_STATE = State.createState();
    public static final State PRECEDENCE_EXECUTIVE_OVERRIDE_STATE = State.createState();

    private final String name;

    /**
     * Private, so the six constants above are the only precedence levels.
     */
    private CallPrecedence(int id, String name) {
        super(id);
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
