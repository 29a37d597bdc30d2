package cip.midp.media;

/**
 * This class holds information about a stream that is used by a MediaSource.
 */
public class CachedMediaInfo
{
	/**
	 * The name of the stream data filename.
	 */
	public String mediaFileName;

	/**
	 * The duration of the stream.
	 */
	public long mediaDuration;

	/**
	 * Create a CachedMediaInfo object.
	 */
	public CachedMediaInfo()
	{
		// Empty name and zero duration until loadMediaFile fills them.
		mediaFileName = "";
		mediaDuration = 0L;
	}
}
