/*
 * Handles a push request to change the desktop background. It downloads the image and then the
 * icon named in the request's XML, validates each one, and copies each to a flash file. Finally it
 * stores both flash names in the desktop property and adds a success response. The two downloads
 * run one after the other through the same requestor, and downloadedImageFile tells httpRsp which
 * file a response belongs to. An invalid image, a failed copy or a non-200 result ends the handler
 * through dispose, and a non-200 result also sends an InvalidURL error with code 400.
 */
package cip.setg;

import cip.http.HttpClientResponse;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.push.PendingElement;
import cip.srvc.Url;
import cip.srvc.XsiRequestor;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;

import java.io.IOException;

public class SetBackgroundHandler extends PersonalizationHandler{
 
    DesktopProperty myProp = null;
    private String imageFileName = null;
    private String iconFileName = null;
    private boolean downloadedImageFile = false;
    
    public SetBackgroundHandler(XmlDocument document, PendingElement element, XsiRequestor requestor) {
        super(document, element, requestor);
        XmlSetBackgroundElement xml = ((XmlSetBackground)theXml).getBackground();
        imageFileName = xml.getImageFileName();
        iconFileName = xml.getIconFileName();
        // The download starts from the constructor, so work begins as soon as the handler exists.
        startDownload();
    }
    
    
    protected void startDownload(){
   
     
     myProp = (DesktopProperty) SystemManager.getPropertyManager().getProperty(
                  "device.settings.desktop");
     // This replaces the requestor given to the constructor, and the handler subscribes to it
     // before the first request.
     theRequestor=XsiRequestor.getInstance(100);
     theRequestor.subscribe(this);
     theRequestor.makeHttpRequest(new Url(imageFileName));
     
    }
    
    
    public void httpRsp(HttpClientResponse response) {
       // Only a result of 200 counts as success; any other result code goes to the error branch.
       if (response.getResultType() == 200) {
          boolean isValid = true;
          if(TraceDefaults.checkLevel(Level.DEBUG)){
                  TraceDefaults.traceInterface.debug(getClass().getName(),"?", "SetBG:  Response is ok");
            }
          
         // The pending element is passed along with the file, and a failed check ends the handler
         // here without this class adding a response.
         isValid = PersonalizationHandler.validateImage(thePending, response.getResponseFileName());
         
         if (!isValid) {
            dispose();
         }else{
             if(TraceDefaults.checkLevel(Level.DEBUG)){
                 TraceDefaults.traceInterface.debug(getClass().getName(),"?", "SetBG:  Image is valid"+response.getResponseFileName());
              }
             // The first successful response is the image; setting the flag before copying makes
             // the next response count as the icon.
             if(!downloadedImageFile){
                downloadedImageFile = true;
                imageFileName = copyFileToFlash(response.getResponseFileName());
                if (imageFileName == null) {
                    dispose();
                    return;
                }
                // The icon is requested only after the image copy succeeded.
                theRequestor.makeHttpRequest(new Url(iconFileName));
            }else{
                iconFileName = copyFileToFlash(response.getResponseFileName());
                if (iconFileName == null) {
                    dispose();
                    return;
                }
                if(TraceDefaults.checkLevel(Level.DEBUG)){
                    TraceDefaults.traceInterface.debug(getClass().getName(),"?", "SetBG:  Before setFilename() image "+imageFileName+" icon "+iconFileName);
                } 
                // Both names are written in one setFilename call, so a failure on the icon leaves
                // the desktop setting as it was.
                myProp.setLastModifiedSource(2);
                myProp.setFilename("Desktop", imageFileName, iconFileName, true); 
                //send OK uri pushURIResponse
                thePending.addUriResponse("", "Success", 0);
                dispose();
             }
         }
         
       }//end if result type was successful
       else{ // something happened with the image
           sendErrorResponse("InvalidURL", 
                   response.getUrl() + " " + response.getResultType(), 
                   400);
           dispose();
       }
    }
    
    /**
     * Copies the temporary file to a new flash file name and deletes the temporary file. If an IO
     * error occurs, it returns null.
     */
    private String copyFileToFlash(String tempFileName){
        // The target name is obtained before any copying starts.
        String flashFile = FileUtil.createFlashFileName();
        try {

            FileUtil.fileCopy(tempFileName, flashFile);
            // The temporary file is deleted only after the copy succeeds; if the copy throws, the
            // temporary file is left in place.
            FileUtil.deleteFile(tempFileName);
        }
        catch (IOException ex) {
            if(TraceDefaults.checkLevel(Level.ERROR)){
                TraceDefaults.traceInterface.printStackTrace(ex);
            }
            return null;
        }
        return flashFile;
    }
}
