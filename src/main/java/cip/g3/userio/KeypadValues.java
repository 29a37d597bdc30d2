/*
 * Native keypad codes: digits one to nine use their own value, while star is 10, zero 11 and pound
 * 12, the order KeypadKey.getKeypadKey expects.
 */
package cip.g3.userio;

final class KeypadValues {
    private KeypadValues() {
    }

    static final int KEYPAD_ONE = 1;
    static final int KEYPAD_TWO = 2;
    static final int KEYPAD_THREE = 3;
    static final int KEYPAD_FOUR = 4;
    static final int KEYPAD_FIVE = 5;
    static final int KEYPAD_SIX = 6;
    static final int KEYPAD_SEVEN = 7;
    static final int KEYPAD_EIGHT = 8;
    static final int KEYPAD_NINE = 9;
    static final int KEYPAD_STAR = 10;
    static final int KEYPAD_ZERO = 11;
    static final int KEYPAD_POUND = 12;
}
