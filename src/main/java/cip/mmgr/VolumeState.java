/*
 * Holds three volume levels that are fixed at construction, so a saved snapshot cannot change
 * before it is restored; each getter returns the value given to the constructor.
 */
package cip.mmgr;

/**
 * The handset, headset and speaker volume levels, kept to be restored later.
 */
public class VolumeState {

    private final int handsetVolume;
    private final int headsetVolume;
    private final int speakerVolume;

    public VolumeState(int handsetVolume, int headsetVolume, int speakerVolume) {
        this.handsetVolume = handsetVolume;
        this.headsetVolume = headsetVolume;
        this.speakerVolume = speakerVolume;
    }

    public int getHandsetVolume() {
        return handsetVolume;
    }

    public int getHeadsetVolume() {
        return headsetVolume;
    }

    public int getSpeakerVolume() {
        return speakerVolume;
    }
}
