package cip.callagent;

import cip.props.IntegerProperty;

/**
 * How join and direct transfer across lines behave, as the vendor configuration gives it (0 to 2).
 * The configuration creates and commits it; the call screens read it.
 */
public class JoinAndDirectXferProperty extends IntegerProperty {

    public JoinAndDirectXferProperty() {
        super();
    }

    public JoinAndDirectXferProperty(int value) {
        super(value);
    }
}
