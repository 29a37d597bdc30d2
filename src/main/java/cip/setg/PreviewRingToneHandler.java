/*
 * Downloads a ring tone named in an XmlSetRingTonePreview request and plays it. The constructor
 * starts the download at once through requestor instance 100. On HTTP 200 the file is checked for
 * size and sample alignment, copied to a scratch .raw file and played through the PlayInternal
 * URI, and the pending request gets a success response. Other results get an InvalidURL error with
 * status 400, and the handler disposes itself after each response.
 */
package cip.setg;

import cip.http.HttpClientResponse;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.srvc.Url;
import cip.srvc.XsiRequestor;
import cip.xml.XmlDocument;

import java.io.File;
import java.io.IOException;

public class PreviewRingToneHandler extends PersonalizationHandler
{
   protected String audioFile = "";

   /**
    * Upper limit in bytes. 160800 = 670 × 240, so a file of exactly this size passes both checks.
    */
   private int MAX_RING_TONE_SIZE = 160800;
   private int MIN_RING_SAMPLE = 240;

   public PreviewRingToneHandler(XmlDocument doc, PendingElement pending,
      XsiRequestor parentRequestor)
   {
      super(doc,pending,parentRequestor);
      startDownload();
   }

   protected void startDownload()
   {
      theRequestor = XsiRequestor.getInstance(100);
      theRequestor.subscribe(this);
      // theXml must be an XmlSetRingTonePreview, or the cast fails.
      theRequestor.makeHttpRequest(new Url(((XmlSetRingTonePreview)theXml).getRingToneFile()));
   }

   public void httpRsp(HttpClientResponse response)
   {
      if ( (response.getResultType() == 200) )
      {
         processRingFile( response.getResponseFileName(), response.getUrl());
      }
      else
      {
         // Return an error to the XMSP Client.
         sendErrorResponse("InvalidURL",
            response.getUrl()+"  "+response.getResultType(),400);
      }
      // Runs on success and error alike, so one handler serves a single download.
      dispose();
   }


   protected boolean processRingFile( final String fileName, final String url)
   {
      if(this.validateRingFile(fileName, url))
      {
   
         // The scratch name is created once and reused if processRingFile runs again.
         if (audioFile.equals(""))
         {
            audioFile = FileUtil.createScratchFileName() + ".raw";
         }
   
         try
         {
            // Copy to Scratch Directory
            FileUtil.fileCopy(fileName, audioFile);
            UriRegistry.executeUri("PlayInternal:" + FileSystem.getActualPath(audioFile));
            thePending.addUriResponse("", "Success", 0);
         }
         catch (IOException e)
         {
            // If copying or playing throws IOException, an invalid-resource error is sent and
            // false returned, so no success response follows.
            e.printStackTrace();
            sendInvalidResourceError(" Unable to play Ring Tone: " + url + "  " + e.getMessage());
            return false;
         }
         return true;
      }
      return false;
   }

   protected boolean validateRingFile(String ringtoneFile, String uri)
   {
      File f = new File(FileSystem.getActualPath(ringtoneFile));
      // File.length gives 0 for a missing file, and 0 passes both checks. Example: 48000 bytes
      // passes, while 48100 fails because 48100 % 240 = 100.
      long size = f.length();

      if(size > MAX_RING_TONE_SIZE)
      {
         sendInvalidResourceError(" Ring Tone Too Large: " + uri + "  Size is " + size);
         return false;
      }
      if(size % MIN_RING_SAMPLE != 0)
      {
         sendInvalidResourceError(" Invalid Ring Tone: Number of Ring " +
                                  "samples in the ring not evenly divisible by "+ MIN_RING_SAMPLE +
                                  ": " + uri );

         return false;
      }
      return true;
   }
}
