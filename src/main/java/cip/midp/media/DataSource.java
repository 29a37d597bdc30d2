package cip.midp.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * A DataSource provides raw byte data to the player.
 */
public abstract class DataSource
{
	/**
	 * 256 * 1000 = 256,000 bytes.
	 */
	public static final int MAX_DATA_SIZE = 256 * 1000;
	public static final int LENGTH_UNKNOWN = -1;
	/**
	 * Chunk size for copying data, e.g. by RawAudioSource.
	 */
	public static final int READ_BUFFER_SIZE = 1024;

	protected InputStream is;
	protected String locator;

	/**
	 * Construct a DataSource.
	 */
	public DataSource(String locator)
	{
		this.locator = locator;
	}

	/**
	 * Construct a DataSource.
	 */
	public DataSource(InputStream is)
	{
		this.is = is;
	}

	/**
	 * Gets the InputStream associated with this DataSource.
	 *
	 * @throws java.io.IOException  If operation is unsuccessful.
	*/
	public InputStream getInputStream() throws IOException
	{
		// The stream opens on first request; one given to the constructor is returned as is.
		if (is == null)
		{
			openInputStream();
		}

		return is;
	}

	/**
	 * Opens an InputStream for the data source.
	 *
	 * @throws java.io.IOException  If operation is unsuccessful.
	*/
	protected abstract void openInputStream() throws IOException;

	/**
	 * Closes this data source.
	 */
	protected abstract void close();

	/**
	 * Returns the length of the data.
	 *
	 * @throws java.io.IOException  If operation is unsuccessful.
	*/
	protected abstract int getContentLength() throws IOException;
}
