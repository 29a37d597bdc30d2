package cip.io;

import java.io.File;

/**
 * The device's file systems. A file is named by a path relative to a file system: a name
 * starting with RAM_FILESYSTEM lies in RAM (lost at a restart), one starting with
 * CACHE_FILESYSTEM in the cache (downloads and scratch files), and any other relative name in
 * flash, the file system's root. getActualPath turns such a name into the path of the real file.
 * <p>
 * Here the three file systems are the folders "ram", "cache" and "flash" of the data directory,
 * named by the system property <code>cip.datadir</code> (default "data" in the working
 * directory). A folder is created when a name in it is first mapped.
 */
public final class FileSystem
{
    /** Prefix of the names of files in RAM. */
    public static final String RAM_FILESYSTEM = "ram/";

    /** Prefix of the names of files in the cache. */
    public static final String CACHE_FILESYSTEM = "cache/";

    private static final String FLASH_FOLDER = "flash";

    private static File dataDirectory;

    private FileSystem()
    {
    }

    /**
     * Return the path of the real file named <i>name</i>. An absolute path is returned as it is,
     * so the result of getActualPath may be mapped again.
     */
    public static String getActualPath(String name)
    {
        if (name == null) {
            name = "";
        }
        if (new File(name).isAbsolute()) {
            return name;
        }
        String folder;
        String rest;
        if (name.startsWith(RAM_FILESYSTEM)) {
            folder = RAM_FILESYSTEM.substring(0, RAM_FILESYSTEM.length() - 1);
            rest = name.substring(RAM_FILESYSTEM.length());
        } else if (name.startsWith(CACHE_FILESYSTEM)) {
            folder = CACHE_FILESYSTEM.substring(0, CACHE_FILESYSTEM.length() - 1);
            rest = name.substring(CACHE_FILESYSTEM.length());
        } else {
            folder = FLASH_FOLDER;
            rest = name;
        }
        File root = new File(getDataDirectory(), folder);
        if (!root.isDirectory()) {
            root.mkdirs();
        }
        return rest.length() == 0 ? root.getPath() : new File(root, rest).getPath();
    }

    /**
     * Return the separator of the parts of a path.
     */
    public static String getDirectorySeparator()
    {
        return File.separator;
    }

    private static synchronized File getDataDirectory()
    {
        if (dataDirectory == null) {
            dataDirectory = new File(System.getProperty("cip.datadir", "data")).getAbsoluteFile();
        }
        return dataDirectory;
    }
}
