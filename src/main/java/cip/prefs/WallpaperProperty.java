package cip.prefs;

import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;

/**
 * The wallpaper of the phone (device.preferences.wallpaper): the name of the image on the server,
 * the names of the image and of its thumbnail on the phone, and its type (a WallpaperItemData
 * wallpaper type). A new image is only marked changed by setFilename; the commit moves it into
 * the storage file of the wallpaper, revert() comes back to the stored one.
 */
public class WallpaperProperty extends Property
{
    /** The image built into the phone. */
    public static final String DEFAULT_IMAGE = "/images/Desktop.png";
    static final String DEFAULT_TN_IMAGE = "/images/TN-Desktop.png";
    /** The files a committed image and its thumbnail are kept in. */
    static final String WALLPAPER_STORAGE_FILE = "Desktop";
    static final String WALLPAPER_TN_STORAGE_FILE = "TN-Desktop";

    private String remoteFilename = DEFAULT_IMAGE;
    private String localFilename = DEFAULT_IMAGE;
    private String localTNFilename = DEFAULT_TN_IMAGE;
    private int wallpaperType = WallpaperItemData.SYSTEM_WALLPAPER;
    /** Who set the wallpaper last: 0 nobody in particular, 1 the wallpaper menu, 2 a push. */
    private int lastModifiedSource;

    public WallpaperProperty()
    {
        super();
    }

    /**
     * Takes a new image and marks the property changed; the listeners are told.
     *
     * @param remoteFilename the name of the image on the server.
     * @param localFilename the file of the image on the phone.
     * @param localTNFilename the file of its thumbnail, or null for none.
     * @param wallpaperType the WallpaperItemData type of the image.
     */
    public void setFilename(String remoteFilename, String localFilename, String localTNFilename, int wallpaperType)
    {
        // An image taken before and not committed gives way to the new one.
        if (hasChanged() && !this.localFilename.equals(DEFAULT_IMAGE) && !this.localFilename.equals(localFilename)
            && !this.localFilename.equals(WALLPAPER_STORAGE_FILE))
        {
            new File(FileSystem.getActualPath(this.localFilename)).delete();
        }
        this.remoteFilename = remoteFilename == null ? "" : remoteFilename;
        this.localFilename = DEFAULT_IMAGE.equals(remoteFilename) ? DEFAULT_IMAGE
                             : (localFilename == null ? "" : localFilename);
        this.localTNFilename = localTNFilename == null ? "" : localTNFilename;
        this.wallpaperType = wallpaperType;
        setPropertyChanged();
    }

    public String getFilename()
    {
        return remoteFilename;
    }

    public String getLocalFilename()
    {
        return localFilename;
    }

    public int getWallpaperType()
    {
        return wallpaperType;
    }

    public int getLastModifiedSource()
    {
        return lastModifiedSource;
    }

    public void setLastModifiedSource(int source)
    {
        lastModifiedSource = source;
    }

    /**
     * A new image is moved into the storage files before it is written.
     */
    public void writeAttributes(DataOutput output) throws IOException
    {
        if (localFilename.length() > 0 && !localFilename.equals(DEFAULT_IMAGE)
            && !localFilename.equals(WALLPAPER_STORAGE_FILE))
        {
            try
            {
                FileUtil.fileMove(localFilename, WALLPAPER_STORAGE_FILE);
                if (localTNFilename.length() > 0)
                {
                    FileUtil.fileMove(localTNFilename, WALLPAPER_TN_STORAGE_FILE);
                    localTNFilename = WALLPAPER_TN_STORAGE_FILE;
                }
                localFilename = WALLPAPER_STORAGE_FILE;
            }
            catch (IOException e)
            {
                if (TraceDefaults.checkLevel(Level.WARN))
                {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
        }
        output.writeUTF(remoteFilename);
        output.writeUTF(localFilename);
        output.writeUTF(localTNFilename);
        output.writeInt(wallpaperType);
    }

    public void readAttributes(DataInput input) throws EOFException, IOException
    {
        remoteFilename = input.readUTF();
        localFilename = input.readUTF();
        localTNFilename = input.readUTF();
        wallpaperType = input.readInt();
        // A stored image whose file is gone gives way to the built-in one.
        if (!localFilename.equals(DEFAULT_IMAGE) && !new File(FileSystem.getActualPath(localFilename)).exists())
        {
            remoteFilename = DEFAULT_IMAGE;
            localFilename = DEFAULT_IMAGE;
            localTNFilename = DEFAULT_TN_IMAGE;
            wallpaperType = WallpaperItemData.SYSTEM_WALLPAPER;
        }
    }

    public int getClassVersion()
    {
        return 1;
    }

    public String toString()
    {
        return remoteFilename;
    }
}
