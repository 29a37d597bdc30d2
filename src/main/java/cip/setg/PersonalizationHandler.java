/*
 * Receives the outcome of an HTTP request made for a personalization push and reports it on the
 * pending element. Success is reported with code 0; errors are reported as a response carrying a
 * type, a message and a code. Each final callback unsubscribes the handler from its requestor.
 * Static helpers let other code send the same error responses and check an image's file size and
 * decodability.
 */
package cip.setg;

import cip.g3.r2d.Resource;
import cip.go4.GraphicDescFactory;
import cip.http.HttpClientResponse;
import cip.http.IHttpClientListener;
import cip.io.FileSystem;
import cip.logger.Level;
import cip.push.PendingElement;
import cip.srvc.XsiRequestor;
import cip.xml.XmlDocument;
import cip.xml.XmlPersonalizationErrRsp;

import java.io.File;

public class PersonalizationHandler implements IHttpClientListener
{
    protected XmlDocument theXml = null;
    protected PendingElement thePending = null;
    protected XsiRequestor theRequestor = null;
    protected XmlPersonalizationErrRsp errRsp = null;

    public PersonalizationHandler(XmlDocument theXml, PendingElement thePending, XsiRequestor theRequestor)
    {
        this.theXml = theXml;
        this.thePending = thePending;
        this.errRsp = new XmlPersonalizationErrRsp("","");
        this.theRequestor = theRequestor;
    }

    public void dispose()
    {
        if (theRequestor != null)
            theRequestor.unsubscribe(this);
    }

    /**
     * The response content is not inspected; any delivered response is reported as success.
     */
    public void httpRsp(HttpClientResponse response)
    {
        String message = "Success";
        thePending.addUriResponse("", message, 0);
        dispose();
    }

    public void httpFailed(int errorCode)
    {
        sendErrorResponse("InvalidURL"," Http Failed ", errorCode);
        dispose();
    }

    public void httpAuth(HttpClientResponse response)
    {
        // The response's result type serves as the error code.
        sendErrorResponse("InvalidURL"," Http Auth Failed ", response.getResultType());
        dispose();
    }

    /**
     * Refresh needs no work, and the handler stays subscribed.
     */
    public void httpRefresh()
    {

    }

    protected void sendErrorResponse(String errorType, String errorData,int errorCode)
    {
        sendErrorResponse(thePending,errorType,errorData,errorCode);
    }

    /**
     * Logs at WARN when that level is enabled, then attaches the error object to the pending
     * element. The instance overload passes thePending.
     */
    protected static void sendErrorResponse(PendingElement pending, String errorType, String errorData,int errorCode)
    {
        if ( TraceDefaults.checkLevel(Level.WARN) ) {
            TraceDefaults.traceInterface.warn("PersonalizationHandler", "?", ("Personalization Error: type: " + errorType + " " + errorData + " Http Error code " + errorCode) );
        }
        pending.addXmlRspObject(new XmlPersonalizationErrRsp(errorType, errorData), 3, errorCode );
    }

    protected void sendInvalidResourceError(String errorData)
    {
        sendInvalidResourceError(thePending, errorData);
    }


    /**
     * Reports the same way as sendErrorResponse, but with a fixed type and the fixed code 400.
     */
    protected static void sendInvalidResourceError(PendingElement pending,String errorData)
    {
        String errorType = "InvalidResource";
        if ( TraceDefaults.checkLevel(Level.WARN) ) {
            TraceDefaults.traceInterface.warn("PersonalizationHandler", "?", ("Personalization Error, Type: " + errorType + " : Data : " + errorData ) );
        }

        pending.addXmlRspObject(new XmlPersonalizationErrRsp(errorType, errorData), 3, 400 );
    }

    static final int MAX_DESKTOP_IMAGE_SIZE = 250000;

    /**
     * Compares the file length with the limit: 250000 bytes passes and 250001 fails. A missing
     * file has length 0 under java.io.File, so it passes.
     */
    public static boolean validateImageSize(String imgPath)
    {
        File imgFile = new File(FileSystem.getActualPath(imgPath) );
        long len = imgFile.length();
        if(len > MAX_DESKTOP_IMAGE_SIZE) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Size is checked before decoding, so an oversized file is never decoded. The resource is
     * disposed on both decode outcomes, and each failure has already sent its error before false
     * is returned.
     */
    public static boolean validateImage(PendingElement pending,String imgFile )
    {
        if( validateImageSize( imgFile ) == false ){
            PersonalizationHandler.sendInvalidResourceError(pending, "Image Too Large" );
            return false;
        }
        Resource image = (Resource)GraphicDescFactory.createGraphicDesc(imgFile, false);
        if(!image.isValidImage()) {
            image.dispose();
            PersonalizationHandler.sendInvalidResourceError(pending, "Unable to Decode" );
            return false;
        }
        image.dispose();
        return true;
    }


}
