package javax.microedition.media;

/**
 * Receives the events of a Player.
 */
public interface PlayerListener {

    /** The player has started; eventData is the media time (Long). */
    public static final String STARTED = "started";

    /** The player has stopped; eventData is the media time (Long). */
    public static final String STOPPED = "stopped";

    /** The end of the media was reached; eventData is the media time (Long). */
    public static final String END_OF_MEDIA = "endOfMedia";

    /** The player was closed; eventData is null. */
    public static final String CLOSED = "closed";

    /** The player lost the audio device; eventData names the device. */
    public static final String DEVICE_UNAVAILABLE = "deviceUnavailable";

    /** The player may use the audio device again; eventData names the device. */
    public static final String DEVICE_AVAILABLE = "deviceAvailable";

    /**
     * Called on each event of the player.
     */
    public void playerUpdate(Player player, String event, Object eventData);
}
