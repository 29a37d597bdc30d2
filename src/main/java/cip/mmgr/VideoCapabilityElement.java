/*
 * Holds one video capability entry: its media type, direction, two capability words and up to
 * MAX_LEVEL_PREFERENCES per-level preference records. CapabilityList wraps an array of such
 * entries. The constructor sets the scalar fields, and setLevelPreferences fills the level slots
 * afterwards.
 */
package cip.mmgr;

public class VideoCapabilityElement
{
	public final static int MAX_LEVEL_PREFERENCES = 4;
	public final static int CLASS_SIZE = 116;
	
	private int mediaType;
	private int videoCapabilityDirection;
	private int levelPreferenceCount;
    /**
     * Slots stay null until setLevelPreferences fills them, and levelPreferenceCount is stored as
     * given, never checked against how many slots are filled.
     */
    VideoLevelPreferences[] levelPrefs = new VideoLevelPreferences[MAX_LEVEL_PREFERENCES];
    private int capability1 = 0;
    private int capability2 = 0;
 
	public VideoCapabilityElement(int mediaType, int videoCapabilityDirection, int levelPreferenceCount, int capability1, int capability2)
	{
		this.mediaType = mediaType;
		this.videoCapabilityDirection = videoCapabilityDirection;
		this.levelPreferenceCount = levelPreferenceCount;
		this.capability1 = capability1;
		this.capability2 = capability2;
	}

	public void setLevelPreferences(int level, int spatialResolution, int frameRate, int spatialPreference, int frameRatePreference, int frameInterval, int intraFrameIntervalPreference)
	{
		// level must be 0 to 3, otherwise the array store throws ArrayIndexOutOfBoundsException;
		// setting the same level twice replaces the earlier record.
		this.levelPrefs[level] = new VideoLevelPreferences(spatialResolution, frameRate, spatialPreference, frameRatePreference, frameInterval, intraFrameIntervalPreference);
	}
	
	//
	// Accessors
	//
	public int getMediaType()
	{
		return mediaType;
	}
	
	public int getVideoCapabilityDirection() {
		return videoCapabilityDirection;
	}

	public int getLevelPreferenceCount() {
		return levelPreferenceCount;
	}
	
	public VideoLevelPreferences getLevelPreference(int index)
	{
		return levelPrefs[index];
	}
	
	public int getCapability1() {
		return capability1;
	}

	public int getCapability2() {
		return capability2;
	}
	
	public final static class CapabilityList
	{
		private VideoCapabilityElement[] capabilities;
		
		public CapabilityList(VideoCapabilityElement[] capabilities)
		{
			// Keeps the caller's array itself, so later changes to it show through
			// getCapabilities.
			this.capabilities = capabilities;
		}

		public VideoCapabilityElement[] getCapabilities()
		{
			return this.capabilities;
		}
	}
}
