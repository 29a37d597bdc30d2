/*
 * Public media-key codes equal to NativeMediaValues one for one: 1 to 5 for speaker, headset, mute
 * and volume keys, and 6 to 10 for USB headset controls.
 */
package cip.g3.userio;

public final class MediaValues {
    private MediaValues() {
    }

    public static final int SPEAKER = 1;
    public static final int HEADSET = 2;
    public static final int MUTE = 3;
    public static final int VOLUME_UP = 4;
    public static final int VOLUME_DOWN = 5;

    public static final int USB_HEADSET_MUTE = 6;
    public static final int USB_HEADSET_VOL_DOWN = 7;
    public static final int USB_HEADSET_VOL_UP = 8;
    public static final int USB_HEADSET_HOOK_SWITCH = 9;
    public static final int USB_HEADSET_HOLD = 10;
}
