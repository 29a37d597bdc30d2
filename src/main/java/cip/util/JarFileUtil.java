package cip.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cip.io.FileSystem;

/**
 * Copies resources shipped inside the program's jar into files, for code
 * that reads them by file name.
 *
 */
public final class JarFileUtil {

	private static final JarFileUtil singleton = new JarFileUtil();

	private JarFileUtil() {
	}

	/**
	 * Returns the single instance.
	 *
	 * @return JarFileUtil the instance.
	 */
	public static JarFileUtil getSingleton() {

		return singleton;
	}

	/**
	 * Copies a resource into the cache file system, as
	 * <code>FileSystem.CACHE_FILESYSTEM + fileName</code>.
	 *
	 * @param fileName
	 *            name of the file to write.
	 * @param resourceName
	 *            name of the resource; one without a leading '/' is taken
	 *            from the root of the jar.
	 * @return String the actual path of the file written, or
	 *         <code>null</code> if the resource is missing or cannot be
	 *         copied.
	 */
	public String generateCacheFileFromResource(String fileName,
			String resourceName) {

		return generateFile(FileSystem.CACHE_FILESYSTEM + fileName, resourceName);
	}

	/**
	 * Copies a resource into the RAM file system, as
	 * <code>FileSystem.RAM_FILESYSTEM + fileName</code>.
	 *
	 * @param fileName
	 *            name of the file to write.
	 * @param resourceName
	 *            name of the resource; one without a leading '/' is taken
	 *            from the root of the jar.
	 * @return String the actual path of the file written, or
	 *         <code>null</code> if the resource is missing or cannot be
	 *         copied.
	 */
	public String generateRamFileFromResource(String fileName,
			String resourceName) {

		return generateFile(FileSystem.RAM_FILESYSTEM + fileName, resourceName);
	}

	private String generateFile(String fileName, String resourceName) {

		String path = FileSystem.getActualPath(fileName);
		InputStream in = JarFileUtil.class.getResourceAsStream(resourceName
				.startsWith("/") ? resourceName : "/" + resourceName);
		if (in == null)
			return null;
		OutputStream out = null;
		try {
			File parent = new File(path).getParentFile();
			if (parent != null)
				parent.mkdirs();
			out = new FileOutputStream(path);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			return path;
		} catch (IOException e) {
			return null;
		} finally {
			try {
				in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
