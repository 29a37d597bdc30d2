package cip.setg;

import cip.props.BooleanProperty;

/**
 * Tells a page whether the child page it opened was left by cancelling: the child raises the
 * flag when it is cancelled, the parent clears it before opening the child and reads it when
 * the child is removed.
 */
public class CancelProperty extends BooleanProperty {

    private static final CancelProperty instance = new CancelProperty();

    private CancelProperty() {
        super(false);
    }

    /** Raises (true) or clears (false) the flag. */
    public static void cancel(boolean cancelled) {
        instance.setValue(cancelled);
    }

    /** Returns true if the flag is raised. */
    public static boolean cancelled() {
        return instance.getValue();
    }
}
