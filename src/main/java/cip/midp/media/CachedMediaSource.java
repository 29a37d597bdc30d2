package cip.midp.media;

import cip.io.FileSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * Subclasses implement a MediaSource that can write its streamed data to a
 * persistent cache file.
 */
public abstract class CachedMediaSource implements MediaSource
{
	/**
	 * Shared counter that gives each cache file a distinct name suffix.
	 */
	private static int fileId = 0;
	protected CachedMediaInfo mediaInfo;
	private File mediaFile;

	/*
	 * Get a unique file identifier (for the persistent store file).
	 */
	private static synchronized int getFileId()
	{
		return fileId++;
	}

	/**
	 * Write the data from a media source to a cache file in the filesystem.
	 */
	protected CachedMediaInfo loadMediaFile() throws IOException
	{
		// The cache file is written only once, and later calls return the same info.
		if (mediaInfo == null)
		{
			CachedMediaInfo info = new CachedMediaInfo();
			info.mediaFileName = FileSystem.CACHE_FILESYSTEM + "MIDP_Media" + getFileId();
			mediaFile = new File(FileSystem.getActualPath(info.mediaFileName));

			FileOutputStream output = null;

			// Any file left under the same name is deleted first. File access runs privileged.
			AccessController.doPrivileged(new PrivilegedAction()
				{
					public Object run()
					{
						mediaFile.delete();
						return null;
					}
				});

			try
			{
				output = (FileOutputStream)AccessController.doPrivileged(new PrivilegedExceptionAction()
					{
						public Object run() throws IOException
						{
							return new FileOutputStream(mediaFile);
						}
					});
			}
			catch (PrivilegedActionException pae)
			{
				// An IOException from opening the file is passed on unwrapped.
				if (pae.getException() instanceof IOException) throw (IOException)pae.getException();
			}
			catch (Exception e)
			{
				throw new IOException(e.getMessage());
			}

			// The duration comes from the subclass writer, in microseconds.
			try
			{
				info.mediaDuration = writeMediaData(output);
			}
			finally
			{
				output.close();
			}
			mediaInfo = info;
		}

		return mediaInfo;
	}

	/**
	 * Remove the cache file previously created by the CachedMediaSource.
	 */
	protected void removeMediaFile() throws IOException
	{
		if (mediaFile != null)
		{
			AccessController.doPrivileged(new PrivilegedAction()
				{
					public Object run()
					{
						mediaFile.delete();
						return null;
					}
				});
		}
	}

	/**
	 * Write the media data to the specified output stream.  This should be implemented by subclasses.
	 *
	 * @return  The duration of the media in microseconds.
	 */
	protected abstract long writeMediaData(FileOutputStream output) throws IOException;

	/**
	 * Get the duration of the media source.
	 *
	 * @return  The duration of the media in microseconds.
	 */
	public long getMediaDuration()
	{
		// Stays UNKNOWN_DURATION (-1) until loadMediaFile has run.
		long duration = UNKNOWN_DURATION;

		if (mediaInfo != null)
		{
			duration = mediaInfo.mediaDuration;
		}

		return duration;
	}
}
