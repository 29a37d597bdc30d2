/*
 * Public screen-control code; DISPLAY, value 1, is the only one defined.
 */
package cip.g3.userio;

public final class ScreenCtrlValues {
    private ScreenCtrlValues() {
    }

    public static final int DISPLAY = 1;
}
