/*
 * Four fixed key-action constants; the private constructor keeps any other instance from being
 * created.
 */
package cip.g3.userio;

import cip.util.IntEnum;

public final class KeyAction extends IntEnum {
    public static final KeyAction DOWN = new KeyAction();
    public static final KeyAction UP = new KeyAction();
    public static final KeyAction REPEAT = new KeyAction();
    public static final KeyAction RELEASE = new KeyAction();

    private KeyAction() {
    }
}
