/*
 * Public lamp state codes from 1 to 9, each equal to the same-named constant in
 * NativeLampStateValues.
 */
package cip.g3.userio;

public class LampStateValues {
    private LampStateValues() {
    }

    public static final int OFF = 1;
    public static final int ON = 2;
    public static final int WINK = 3;
    public static final int FLASH = 4;
    public static final int BLINK = 5;
    public static final int HOLD = 6;
    public static final int RING = 7;
    public static final int CUSTM1 = 8;
    public static final int CUSTM2 = 9;
}
