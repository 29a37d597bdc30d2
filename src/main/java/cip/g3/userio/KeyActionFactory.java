/*
 * Maps a native key-action number to its KeyAction constant, following KeyActionValues (1 up, 2
 * down, 3 repeat, 4 release); any other number yields null.
 */
package cip.g3.userio;

class KeyActionFactory {
    private KeyActionFactory() {
    }

    public static KeyAction getKeyAction(int i) {
        KeyAction keyaction = null;
        switch (i) {
        case 2:
            keyaction = KeyAction.DOWN;
            break;
        case 1:
            keyaction = KeyAction.UP;
            break;
        case 4:
            keyaction = KeyAction.RELEASE;
            break;
        case 3:
            keyaction = KeyAction.REPEAT;
            break;
        }
        return keyaction;
    }
}
