package cip.go4;

public class ImageItemData
{
	public final String tnFilename;    // logical name of thumbnail graphic file
	public final String imageFilename; // logical name of full image graphic file
	/**
	 * Stays null until createThumbnailGraphicDesc is first called.
	 */
	private Object tnGraphicDesc = null;

	public ImageItemData(String tnFilename, String imageFilename)
	{
		this.tnFilename = tnFilename;
		this.imageFilename = imageFilename;
	}

	public void createThumbnailGraphicDesc(String pathName)
	{
		// Same as the two-argument call, without preloading.
		createThumbnailGraphicDesc(pathName, false);
	}

	// creates the descriptor only once
	public void createThumbnailGraphicDesc(String pathName, boolean preload)
	{
		// Later calls keep the first descriptor, even with a different path or preload flag.
		if (tnGraphicDesc == null)
		{
			tnGraphicDesc = GraphicDescFactory.createGraphicDesc(pathName, preload);
		}
	}

	public Object getThumbnailGraphicDesc()
	{
		return tnGraphicDesc;
	}
}
