/*
 * Native lamp state codes 1 to 9, from off and on through blink patterns to two custom states.
 */
package cip.g3.userio;

class NativeLampStateValues {
    private NativeLampStateValues() {
    }

    static final int OFF = 1;
    static final int ON = 2;
    static final int WINK = 3;
    static final int FLASH = 4;
    static final int BLINK = 5;
    static final int HOLD = 6;
    static final int RING = 7;
    static final int CUSTM1 = 8;
    static final int CUSTM2 = 9;
}
