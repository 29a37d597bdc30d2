/*
 * Native navigation codes: 1 to 8 are the eight directions in NavigationKey order, and 9 is
 * Select.
 */
package cip.g3.userio;

final class NavigationValues {
    private NavigationValues() {
    }

    static final int Up = 1;
    static final int Down = 2;
    static final int Left = 3;
    static final int Right = 4;
    static final int UpLeft = 5;
    static final int UpRight = 6;
    static final int DownLeft = 7;
    static final int DownRight = 8;

    static final int Select = 9;
}
