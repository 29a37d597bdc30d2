/*
 * Handles the HTTP reply to a ring tone download. On status 200 the inherited processRingFile
 * checks the downloaded file. If it accepts it, the file is copied to a scratch ".raw" file and
 * registered as the custom ring under a name taken from the URL. Any other status answers with an
 * "InvalidURL" error and code 400, and the handler disposes itself after either branch.
 */
package cip.setg;

import cip.http.HttpClientResponse;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.push.PendingElement;
import cip.srvc.XsiRequestor;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;

import java.io.IOException;

public class SetRingToneHandler extends PreviewRingToneHandler{
    RingListProperty ringListProp = null;
    /**
     * Empty until the first accepted reply; from then on the same scratch path is reused, so a
     * later reply on this handler overwrites the earlier copy.
     */
    String ringFile = "";
    
    public SetRingToneHandler( XmlDocument reqDocument, PendingElement e,XsiRequestor xsr) {
        super(reqDocument, e, xsr);        
        ringListProp = (RingListProperty) SystemManager.getPropertyManager().
        getProperty("device.settings.rings.info");
    }
    
    public void httpRsp(HttpClientResponse hcr) {
        if (hcr.getResultType() == 200) {
            // A file that processRingFile rejects is not saved and leaves the ring list untouched,
            // but the handler is still disposed below.
            if( processRingFile( hcr.getResponseFileName(), hcr.getUrl())) {
                if( ringFile.equals("")) { //Not been set
                    ringFile = FileUtil.createScratchFileName() + ".raw";
                }
                //Save the ringfile only if the ring file was processed
                try{
                    // If the copy throws, the source and custom ring updates below are skipped,
                    // the failure is only traced at WARN level, and no error response is sent.
                    FileUtil.fileCopy( hcr.getResponseFileName(), ringFile);
                    ringListProp.setLastModifiedSource( 2);
                    // The display name comes from parseFilename, e.g. "h/a_tone_bell.raw" is
                    // listed as "bell".
                    ringListProp.setCustomRing(ringFile, parseFilename(hcr.getUrl()), 0);
                }
                catch(IOException e){
                    if (TraceDefaults.checkLevel(Level.WARN)) {
                        TraceDefaults.traceInterface.printStackTrace(e);
                    } 
                }
            }
        } else {
            this.sendErrorResponse("InvalidURL", hcr.getUrl() + "  "+ hcr.getResultType(), 400);
            
        }
        dispose();        
    }
    
    /**
     * Takes the text after the last "_tone_" or, failing that, after the last "/", and cuts it at
     * its first ".", e.g. "h/sounds/chime.wav" gives "chime"; with neither marker pos is -1 and
     * the whole URL is used.
     */
    private String parseFilename( String url){
        String rc = "";
        int pos;
        int subPos;
        String name = null;
        
        //The name follows "_tone_" if present, otherwise the last "/"
        pos = url.lastIndexOf( "_tone_");
        
        if( pos == -1) { //Did not find _tone_
            //Let's try to find /
            pos = url.lastIndexOf( "/");
        }
        else {
            // lastIndexOf gives the start of "_tone_"; adding 5 here and 1 in the substring skips
            // all six characters.
            pos += 5;
        }
        name = url.substring( pos +1);
        subPos = name.indexOf( ".");
        if( subPos == -1) { //Did not find .xxx part
            rc += name;
        }
        else {
            rc += name.substring( 0, subPos);
        }
        return rc;
    }    
}
