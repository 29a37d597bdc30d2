/*
 * Adds ring tone start, stop and playing callbacks plus a status query to widgets.
 */
package cip.comp;

/**
 * For ring tone association with individual widget
 */
public interface RingToneWidget2DisplayIF extends Widget2DisplayIF {

    /**
     * Interface fields are implicitly final, so these three codes act as constants.
     */
    public static int RING_TONE_START = 1;
    public static int RING_TONE_PLAYING = 2;
    public static int RING_TONE_END = 3;

    public void RingToneStart();

    public void RingToneStop();

    public int ringTonePlayStatus();

    public void RingTonePlaying();
}
