/*
 * Seven media-key singletons compared by identity; the private constructor allows no others, and
 * unlike the codes in MediaValues they carry no number.
 */
package cip.g3.userio;

class MediaKey {
    private MediaKey() {
    }

    public static final MediaKey OnHook = new MediaKey();
    public static final MediaKey OffHook = new MediaKey();
    public static final MediaKey Speaker = new MediaKey();
    public static final MediaKey Mute = new MediaKey();
    public static final MediaKey Headset = new MediaKey();
    public static final MediaKey VolumeUp = new MediaKey();
    public static final MediaKey VolumeDown = new MediaKey();
}
