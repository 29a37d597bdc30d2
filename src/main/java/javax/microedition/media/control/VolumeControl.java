package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Controls the volume (0 to 100) and the muting of a Player.
 */
public interface VolumeControl extends Control {

    public void setMute(boolean mute);

    public boolean isMuted();

    /**
     * @param level the new volume, clipped to 0..100
     * @return the volume that was set
     */
    public int setLevel(int level);

    public int getLevel();
}
