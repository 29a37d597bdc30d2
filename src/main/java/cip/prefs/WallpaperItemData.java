package cip.prefs;

import cip.io.FileSystem;
import cip.qt.JniNativeQtApi;
import cip.skin.ImageResource;

import java.io.File;

/**
 * class defines all the wallpaper attributes we required.
 * 
 * 
 */
public class WallpaperItemData {

    /**
     * Type and timestamp are fixed at construction. The thumbnail fields change only through the
     * create methods.
     */
    private String remoteTNFilename = ""; 

    private String imageFilename = "";

    private String localTNFilename = ""; 

    private String thumbNailImage = null; 

    private final int type;

    private final long date;

    public static final int BLANK_WALLPAPER = 4; 

    public static final int ADMIN_WALLPAPER = 3; 

    public static final int SYSTEM_WALLPAPER = 2; 

    public static final int PERSONAL_WALLPAPER = 1; 

    private boolean hasReceivedThumbNail = false;

    /**
     * A shared fallback path, used whenever a thumbnail is missing or fails the resolution check.
     */
    private static String brokenImage = ImageResource.BROKEN_IMAGE_DEFAULT.getPath();

    /**
     * Prefix added to a checked local path, e.g. "/d/t.jpg" becomes "file:/d/t.jpg".
     */
    private final String FileDir = "file:";

    /** 
     * Constructor
     * 
     * @param remoteTNFileName
     *            thumbnail image filename on the server e.g. dogs/retriever.jpg
     * @param imageFileName
     *            image filename on the server
     * @param filetype
     *            one of the WallpaperItemData wallpaper type constants
     */
    public WallpaperItemData(String remoteTNFileName, String imageFileName, int filetype) {
        this.remoteTNFilename = remoteTNFileName;
        this.imageFilename = imageFileName;

        this.type = filetype;
        // Creation time in milliseconds, returned by getWallpaperTimeStamp.
        this.date = System.currentTimeMillis();
    }

    /** 
     * Constructor for system (default) wallpaper
     * 
     * 
     * @param thumbNailResource
     *            the thumbNailResource
     * @param fullImage
     *            the resource for the wallpaper on the device
     */
    public WallpaperItemData(ImageResource thumbNailResource, ImageResource fullImage) {
        this(thumbNailResource.getPath(), fullImage.getPath(), SYSTEM_WALLPAPER);

        // Setting the thumbnail here makes later createThumbnailImage calls leave it unchanged.
        thumbNailImage = thumbNailResource.getPath();
    }

    /**
     * Request thumbnail image.
     * 
     * @param localfilename
     *            localfilename
     */
    public void createThumbnailImage(String localfilename) {
        // The local name is stored even when the thumbnail is already set and nothing else
        // changes.
        this.localTNFilename = localfilename;
        // The thumbnail is worked out once. While it is non-null, later calls keep it.
        if (thumbNailImage == null) {

            // A system wallpaper uses the given name as is. It is not checked, and
            // hasReceivedThumbNail is not set.
            if (type == SYSTEM_WALLPAPER) {
                thumbNailImage = localTNFilename;
            } else {
                // Only an existing file supplies a thumbnail, and then as its resolved path.
                if ((new File(FileSystem.getActualPath(localTNFilename))).exists()) {
                    thumbNailImage = FileSystem.getActualPath(localTNFilename); 
                }

                // A blank wallpaper keeps the raw path or null, with no prefix and no fallback
                // image.
                if (type != BLANK_WALLPAPER) {

                    if ((thumbNailImage != null) && (isThumbnailResolutionValid(thumbNailImage))) {
                        thumbNailImage = FileDir + thumbNailImage;
                    } else {
                        thumbNailImage = brokenImage;
                    }
                }
                // Set for every non-system type, including when the fallback image was used.
                hasReceivedThumbNail = true;
            }
        }
    }

    /** 
     * Return the thumbnail image
     * 
     * 
     */
    public String getThumbnailImage() {
        return thumbNailImage;
    }
    
    /**
     * Unlike createThumbnailImage, this recomputes a thumbnail that is already set. It applies to
     * every type, and the result is always either prefixed or the fallback image.
     */
    public void createCustomThumbnailImage(String localfilename)
    {
        if (thumbNailImage == null) 
        {
            createThumbnailImage(localfilename);
        }
        else{
            thumbNailImage = null;
            this.localTNFilename = localfilename;
            
            // This file is only checked for existence here.
            File fileToDelete = new File(FileSystem.getActualPath(localTNFilename));
            TraceDefaults.traceInterface.crit(getClass().getName(),"","removeAllElementsAndFileAndFile " + 
            		"thumbNailImage= " + thumbNailImage +
    				" localTNFilename= " + localTNFilename +
    				" getActualPath= " + FileSystem.getActualPath(localTNFilename));
            
            if ((fileToDelete).exists() ) {
             thumbNailImage = FileSystem.getActualPath(localTNFilename); 
             
            }

            if (thumbNailImage == null || !(isThumbnailResolutionValid(thumbNailImage))) {
                thumbNailImage = brokenImage;
            } else {

                thumbNailImage = FileDir + thumbNailImage;

            }
            hasReceivedThumbNail = true;
        }
    }

    /**
     * Returns the thumbnail image file name on the server, e.g.
     * <i>abstract/mountains.jpg<i>
     * 
     * 
     */
    public String getRemoteThumbNailFileName() {
        return remoteTNFilename;
    }

    /**
     * Returns the thumbnail image file name on the device, e.g.
     * <i>thumnails/abstract/mountains.jpg<i>
     * 
     * 
     */
    public String getLocalThumbNailFileName() {
        return localTNFilename;
    }

    /** 
     * Returns the wallpaper image name on the server, e.g.
     * <i>abstractandsuch/mountains_snowy.jpg<i>
     * 
     * 
     */
    public String getWallpaperImageName() {
        return imageFilename;
    }

    /** 
     * Return whether the wallpaper is a personal (user-defined) image
     * 
     * 
     */
    public boolean isPersonalWallpaper() {
        return type == PERSONAL_WALLPAPER;
    }

    /** 
     * Return whether the wallpaper is a system (default) image
     * 
     * 
     */
    public boolean isSystemWallpaper() {
        return type == SYSTEM_WALLPAPER;
    }

    /** 
     * Return whether the wallpaper is an admin (downloadable) image
     * 
     * 
     */
    public boolean isAdminWallpaper() {
        return type == ADMIN_WALLPAPER;
    }

    /**
     * Return whether the wallpaper is a blank
     * 
     * 
     */
    public boolean isBlankWallpaper() {
        return type == BLANK_WALLPAPER;
    }

    /**
     * Checks that the image is valid
     * 
     * @param fName,
     *            The file name
     * 
     * @return <code>true</code> if the image is valid, else <code>false</code>
     */

    public static boolean isValidImage(String fName) 
    {
    	String fileNameFullPath = FileSystem.getActualPath(fName);
        

        // Both 117 by 117 checks resolve the name with getActualPath first, but pass a different
        // last argument than isThumbnailResolutionValid.
        return JniNativeQtApi.isValidImage(fileNameFullPath, 117,
            117, 3);
    }

    /**
     * * Checks that the wallpaper thumbnail resolution is valid
     * 
     * @param fName,
     *            The file name
     * 
     * @return <code>true</code> if the image is valid, else <code>false</code>
     */
    public static boolean isThumbnailResolutionValid(String fName) {
        return JniNativeQtApi.isValidImage(FileSystem.getActualPath(fName), 117, 117,
            0);
    }

    /**
     * * Checks that the wallpaper image resolution is valid
     * 
     * @param fName
     *            The file name
     * 
     * @return <code>true</code> if the image is valid, else <code>false</code>
     */

    public static boolean isWallpaperResolutionValid(String fName) {
        // The full wallpaper is checked against 240 by 320, after resolving the name with
        // getActualPath.
        return JniNativeQtApi.isValidImage(FileSystem.getActualPath(fName), 240, 320,
            1);
    }

    /**
     * Returns the type of WallpaperItemData (admin, personal, system or blank).
     */
    public int getWallpaperType() {
        return type;
    }

    /**
     * Returns the time this wallpaper was created
     */
    public long getWallpaperTimeStamp() {
        return date;
    }

    /**
     * Returns true if WallpaperItemData has received a thumbnail image
     */
    public boolean hasReceivedThumbNail() {
        return hasReceivedThumbNail;
    }

}
