package cip.callagent;

import cip.props.IntegerProperty;

/**
 * Single button barge, as the vendor configuration gives it (0 to 2).
 * The configuration creates and commits it; the call screens read it.
 */
public class SingleButtonBargeProperty extends IntegerProperty {

    public SingleButtonBargeProperty() {
        super();
    }

    public SingleButtonBargeProperty(int value) {
        super(value);
    }
}
