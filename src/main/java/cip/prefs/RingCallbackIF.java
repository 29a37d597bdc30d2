package cip.prefs;

/**
 * Told by the ring list property how the download of a ring file that it was asked to play or
 * keep ends.
 */
public interface RingCallbackIF
{
    /**
     * The download of the ring file starts.
     */
    public void startDownload();

    /**
     * The ring file is in the cache.
     */
    public void ringDownloadComplete();

    /**
     * Shows the ring tone alert of <i>type</i>; the property uses 4 when the download failed.
     */
    public void displayRingtoneAlert(int type);
}
