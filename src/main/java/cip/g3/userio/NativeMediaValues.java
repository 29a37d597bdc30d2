/*
 * Native media-key codes, 1 to 5 for phone keys and 6 to 10 for USB headset controls, with the
 * same values as MediaValues.
 */
package cip.g3.userio;

final class NativeMediaValues {
    private NativeMediaValues() {
    }

    static final int SPEAKER = 1;
    static final int HEADSET = 2;
    static final int MUTE = 3;
    static final int VOLUME_UP = 4;
    static final int VOLUME_DOWN = 5;
    static final int USB_HEADSET_MUTE = 6;
    static final int USB_HEADSET_VOL_DOWN = 7;
    static final int USB_HEADSET_VOL_UP = 8;
    static final int USB_HEADSET_HOOK_SWITCH = 9;
    static final int USB_HEADSET_HOLD = 10;
}
