package cip.midp.media;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Provides a MediaSource from raw audio data, assumed to be 8-bit, 8KHz audio.
 */
public class RawAudioSource extends SampledAudioSource
{
	/**
	 * At 8000 one-byte samples per second, 1,000,000 / 8000 = 125 microseconds per byte.
	 */
	private static final int MICROS_PER_SAMPLE = 125;  // microseconds per sample:  1/8000 * 1000000

	private DataSource dataSource;

	/**
	 * Construct
	 */
	public RawAudioSource(DataSource dataSource)
	{
		this.dataSource = dataSource;
	}

	/**
	 * Get the MIME content type of the media source.
	 */
	public String getContentType()
	{
		return "audio/basic";
	}

	/**
	 * Write the raw audio data to the specified output stream.  The media duration is determined by
	 * multiplying the number of bytes written by the microseconds per sample.
	 *
	 * @return  The duration of the media in microseconds.
	 */
	protected long writeMediaData(FileOutputStream output) throws IOException
	{
		byte data[] = new byte[DataSource.READ_BUFFER_SIZE];
		InputStream input = dataSource.getInputStream();
		int bytesRead;
		int dataSize = 0;

		try
		{
			while ((bytesRead = input.read(data)) != -1)
			{
				output.write(data, 0, bytesRead);
				dataSize += bytesRead;
			}
		}
		finally
		{
			input.close();
		}

		// Each byte is one sample, so 8000 bytes give 8000 * 125 = 1,000,000 microseconds, one
		// second.
		return ((long) dataSize * MICROS_PER_SAMPLE);
	}
}
