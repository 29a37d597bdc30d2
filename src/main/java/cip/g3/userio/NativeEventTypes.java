/*
 * Numeric native event type codes from 1 to 17, with no constant for 11; each names the kind of
 * input a native event reports, such as DTMF or hook switch.
 */
package cip.g3.userio;

final class NativeEventTypes {
    private NativeEventTypes() {
    }

    static final int DTMF = 1;
    static final int NAVIGATION = 2;
    static final int LINE = 3;
    static final int GANGOFFOUR = 4;
    static final int SOFT = 5;
    static final int MEDIA = 6;
    static final int HOOK_SWITCH = 7;
    static final int MWL = 8;
    static final int R2D = 9;
    static final int SCREENCTRL = 10;
    static final int VIDEO = 12;
    static final int CHAR = 13;
    static final int APPLICATION = 14;
    static final int CALLSERVICES = 15;
    static final int PAGING = 16;
    static final int BEIGNETSPECIFIC = 17;
}
