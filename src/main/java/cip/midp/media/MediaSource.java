package cip.midp.media;

/**
 * Represents a generic media source that has information about the
 * media content.
 */
public interface MediaSource
{
	/**
	 * Returned by getMediaDuration when the length isn't known. Durations are in microseconds.
	 */
	public static final int UNKNOWN_DURATION = -1;

	/**
	 * Get the duration of the media source, in microseconds.
	 * If the duration is unknown this will be 'UNKNOWN_DURATION'.
	 */
	public long getMediaDuration();

	/**
	 * Get the content type of the media source.
	 */
	public String getContentType();
}
