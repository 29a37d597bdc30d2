package cip.app;

/**
 * The keys of the keypad as the applications see them: the digits, '*', '#', '+' and the DTMF
 * keys A to D. Each key is a single instance, compared by identity; value is the character it
 * dials and toString gives it as a string.
 */
public final class KeypadKey {

    /** The character the key dials. */
    public final char value;

    public static final KeypadKey ONE = new KeypadKey('1');
    public static final KeypadKey TWO = new KeypadKey('2');
    public static final KeypadKey THREE = new KeypadKey('3');
    public static final KeypadKey FOUR = new KeypadKey('4');
    public static final KeypadKey FIVE = new KeypadKey('5');
    public static final KeypadKey SIX = new KeypadKey('6');
    public static final KeypadKey SEVEN = new KeypadKey('7');
    public static final KeypadKey EIGHT = new KeypadKey('8');
    public static final KeypadKey NINE = new KeypadKey('9');
    public static final KeypadKey ZERO = new KeypadKey('0');
    public static final KeypadKey STAR = new KeypadKey('*');
    public static final KeypadKey POUND = new KeypadKey('#');
    public static final KeypadKey PLUS = new KeypadKey('+');
    public static final KeypadKey A = new KeypadKey('A');
    public static final KeypadKey B = new KeypadKey('B');
    public static final KeypadKey C = new KeypadKey('C');
    public static final KeypadKey D = new KeypadKey('D');

    /** The keys getKey finds, by the character they dial. */
    private static final KeypadKey[] DIAL_KEYS = {
        ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, ZERO, STAR, POUND, PLUS };

    private KeypadKey(char value) {
        this.value = value;
    }

    /**
     * Returns the key that dials the character: '0' to '9', '*', '#' or '+'. Any other
     * character (letters included) gives null.
     */
    public static KeypadKey getKey(char c) {
        for (int i = 0; i < DIAL_KEYS.length; i++) {
            if (DIAL_KEYS[i].value == c) {
                return DIAL_KEYS[i];
            }
        }
        return null;
    }

    /**
     * Returns the key that dials the one-character string, or null if the string is not one
     * such character.
     */
    public static KeypadKey getKey(String s) {
        if (s == null || s.length() != 1) {
            return null;
        }
        return getKey(s.charAt(0));
    }

    /**
     * Returns the key of a keypad code as the input manager reports it (user activity of type
     * DTMF): 1 to 9 are the digits, 10 is '*', 11 is '0' and 12 is '#'. Other codes give null.
     */
    public static KeypadKey getDTMFKey(Integer code) {
        if (code == null) {
            return null;
        }
        switch (code.intValue()) {
        case 1:
            return ONE;
        case 2:
            return TWO;
        case 3:
            return THREE;
        case 4:
            return FOUR;
        case 5:
            return FIVE;
        case 6:
            return SIX;
        case 7:
            return SEVEN;
        case 8:
            return EIGHT;
        case 9:
            return NINE;
        case 10:
            return STAR;
        case 11:
            return ZERO;
        case 12:
            return POUND;
        default:
            return null;
        }
    }

    /**
     * Returns the character the key dials, as a string.
     */
    public String toString() {
        return String.valueOf(value);
    }
}
