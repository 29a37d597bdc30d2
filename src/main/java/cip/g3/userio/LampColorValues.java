/*
 * Public lamp color codes 0 to 3, with the same values as NativeLampColorValues.
 */
package cip.g3.userio;

public final class LampColorValues {
    private LampColorValues() {
    }

    public static final int FIXED = 0;
    public static final int RED = 1;
    public static final int GREEN = 2;
    public static final int AMBER = 3;
}
