/*
 * Sets a pushed background through two HTTP downloads chained in httpRsp. The constructor requests
 * the image; the first good response is copied to flash and triggers the icon request. The second
 * response is copied and committed to the wallpaper property before the push is answered with
 * Success. downloadedImageFile is the only state that tells the two responses apart. A non-200
 * result, a rejected image or a failed copy disposes the handler before the property is touched.
 */
package cip.prefs;

import cip.http.HttpClientResponse;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.push.PendingElement;
import cip.setg.XmlSetBackground;
import cip.setg.XmlSetBackgroundElement;
import cip.srvc.Url;
import cip.srvc.XsiRequestor;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;

import java.io.IOException;

/**
 * Sets a pushed background: downloads the image, then its icon, and makes them the personal
 * wallpaper (device.preferences.wallpaper), set by a push (source 2).
 */
public class SetBackgroundHandler extends PersonalizationHandler
{
    private WallpaperProperty myProp;
    private String imageUrl;
    private String imageFileName;
    private String iconFileName;
    /** False while the image is awaited, true while the icon is. */
    private boolean downloadedImageFile = false;

    public SetBackgroundHandler(XmlDocument document, PendingElement element, XsiRequestor requestor)
    {
        super(document, element, requestor);
        XmlSetBackgroundElement xml = ((XmlSetBackground) theXml).getBackground();
        imageUrl = xml.getImageFileName();
        // imageFileName starts as the URL and is replaced by the flash file name after the first
        // download, while imageUrl keeps the URL as the remote name.
        imageFileName = imageUrl;
        iconFileName = xml.getIconFileName();
        myProp = (WallpaperProperty) SystemManager.getPropertyManager().getProperty("device.preferences.wallpaper");
        // The requestor is replaced by this instance and subscribed to, so that the downloads'
        // responses reach httpRsp.
        theRequestor = XsiRequestor.getInstance(100);
        theRequestor.subscribe(this);
        theRequestor.makeHttpRequest(new Url(imageFileName));
    }

    public void httpRsp(HttpClientResponse response)
    {
        // The same checks apply to the image and to the icon response.
        if (response.getResultType() != 200)
        {
            sendErrorResponse("InvalidURL", response.getUrl() + " " + response.getResultType(), 400);
            dispose();
            return;
        }
        if (!validateImage(thePending, response.getResponseFileName()))
        {
            dispose();
            return;
        }
        if (!downloadedImageFile)
        {
            // The flag is set before the copy, so the next response is handled as the icon.
            downloadedImageFile = true;
            imageFileName = copyFileToFlash(response.getResponseFileName());
            if (imageFileName == null)
            {
                dispose();
                return;
            }
            theRequestor.makeHttpRequest(new Url(iconFileName));
        }
        else
        {
            iconFileName = copyFileToFlash(response.getResponseFileName());
            if (iconFileName == null)
            {
                dispose();
                return;
            }
            // Source 2 marks the change as made by a push; the commit moves the flash files into
            // the wallpaper storage files.
            myProp.setLastModifiedSource(2);
            myProp.setFilename(imageUrl, imageFileName, iconFileName, WallpaperItemData.PERSONAL_WALLPAPER);
            myProp.commitPropertyAndNotify();
            // Success is answered only after the commit.
            thePending.addUriResponse("", "Success", 0);
            dispose();
        }
    }

    /**
     * Moves a downloaded file to a new flash file; returns the name of the flash file, or null when
     * the copy failed (the push is then answered with an error).
     */
    private String copyFileToFlash(String tempFileName)
    {
        // The temporary file is deleted only after the copy succeeds; when the copy fails, null is
        // returned and the caller disposes.
        String flashFile = FileUtil.createFlashFileName();
        try
        {
            FileUtil.fileCopy(tempFileName, flashFile);
            FileUtil.deleteFile(tempFileName);
        }
        catch (IOException e)
        {
            if (TraceDefaults.checkLevel(Level.ERROR))
            {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
            sendInvalidResourceError("Unable to Save");
            flashFile = null;
        }
        return flashFile;
    }
}
