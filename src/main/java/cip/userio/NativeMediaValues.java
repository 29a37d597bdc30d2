/*
 * Integer codes 1 to 11 for media control input, one per constant. They are package-private, and
 * MediaValues republishes them one for one.
 */
package cip.userio;

/**
* Values for all posable media control input.
*/

final class NativeMediaValues {
             static final int  SPEAKER =  1;
             static final int  HEADSET =  2;
             static final int  MUTE = 3;
             static final int VOLUME_UP = 4;
             static final int VOLUME_DOWN = 5;
             static final int USB_HEADSET_MUTE = 6;
             static final int USB_HEADSET_VOL_DOWN = 7;
             static final int USB_HEADSET_VOL_UP = 8;
             static final int USB_HEADSET_HOOK_SWITCH = 9;
             static final int USB_HEADSET_HOLD = 10;
             static final int DOCK_MUTE = 11;
	
   private NativeMediaValues() {}
}
