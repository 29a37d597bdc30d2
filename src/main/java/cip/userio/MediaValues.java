/*
 * Public copies of the package-private NativeMediaValues codes, so code outside this package can
 * test media control input. Each constant equals its native counterpart; for example, MUTE is 3
 * and DOCK_MUTE is 11. Because these are compile-time constants, they are copied into callers when
 * those callers are compiled.
 */
package cip.userio;

/**
* Values for all posable media control input.
*/

public final class MediaValues {
           public static final int SPEAKER     = NativeMediaValues.SPEAKER;
           public static final int HEADSET     = NativeMediaValues.HEADSET;
           public static final int MUTE        = NativeMediaValues.MUTE;
           public static final int VOLUME_UP   = NativeMediaValues.VOLUME_UP;
           public static final int VOLUME_DOWN = NativeMediaValues.VOLUME_DOWN;
           public static final int USB_HEADSET_MUTE = NativeMediaValues.USB_HEADSET_MUTE;
           public static final int USB_HEADSET_VOL_DOWN = NativeMediaValues.USB_HEADSET_VOL_DOWN;
           public static final int USB_HEADSET_VOL_UP = NativeMediaValues.USB_HEADSET_VOL_UP;
           public static final int USB_HEADSET_HOOK_SWITCH = NativeMediaValues.USB_HEADSET_HOOK_SWITCH;
           public static final int USB_HEADSET_HOLD = NativeMediaValues.USB_HEADSET_HOLD;
           public static final int DOCK_MUTE = NativeMediaValues.DOCK_MUTE;
   
   private MediaValues() {}
  
}
