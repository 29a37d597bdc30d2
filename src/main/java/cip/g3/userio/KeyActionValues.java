/*
 * Native numeric codes for key actions, which KeyActionFactory turns into KeyAction constants.
 */
package cip.g3.userio;

final class KeyActionValues {
    private KeyActionValues() {
    }

    static final int KEY_UP = 1;
    static final int KEY_DOWN = 2;
    static final int KEY_REPEAT = 3;
    static final int KEY_RELEASE = 4;
}
