package cip.app;

import cip.util.IntEnum;

/**
 * The key actions as the application layer sees them. The input packages translate their own
 * key actions to these, and Feature.getInvokeReason turns them into the reason a feature is
 * invoked with.
 */
public final class KeyAction extends IntEnum {

    public static final KeyAction DOWN = new KeyAction();
    public static final KeyAction UP = new KeyAction();
    public static final KeyAction REPEAT = new KeyAction();
    public static final KeyAction RELEASE = new KeyAction();
    /**
     * A key press that an XML service pushed, not a key edge.
     */
    public static final KeyAction XSI = new KeyAction();

    private KeyAction() {
    }
}
