/*
 * Native lamp color codes 0 to 3, with the same values as the public LampColorValues.
 */
package cip.g3.userio;

final class NativeLampColorValues {
    private NativeLampColorValues() {
    }

    static final int FIXED = 0;
    static final int RED = 1;
    static final int GREEN = 2;
    static final int AMBER = 3;
}
