package cip.callagent;

import cip.props.IntegerProperty;

/**
 * The priority of a reverted held call, as the vendor configuration gives it (0 to 2).
 * The configuration creates and commits it; the call screens read it.
 */
public class HoldReversionPriorityProperty extends IntegerProperty {

    public HoldReversionPriorityProperty() {
        super();
    }

    public HoldReversionPriorityProperty(int priority) {
        super(priority);
    }
}
