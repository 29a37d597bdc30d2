package cip.prefs;

import cip.http.HttpClientResponse;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.props.Property;
import cip.push.PendingElement;
import cip.setg.LineRingProperty;
import cip.srvc.XsiRequestor;
import cip.xml.XmlDocument;

import java.io.IOException;

/**
 * Handles the HTTP response for a downloaded ringtone. It installs the file into the custom or an
 * empty ring slot and assigns it to a line when no line uses the custom tone yet.
 */
public class SetRingToneHandler extends PreviewRingToneHandler
{
    String ringFile = "";
    private LineRingProperty theLineRingProperty = null;

    public SetRingToneHandler(final XmlDocument xml, final PendingElement pendingServiceRequest, final XsiRequestor xsiReq)
    {
        super(xml, pendingServiceRequest, xsiReq);
        theLineRingProperty = (LineRingProperty) Property.getProperty("device.preferences.rings.lines");
    }

    public void httpRsp(final HttpClientResponse resp)
    {
        // logic depends on the value of the rsp object
        if (resp.getResultType() == 200)
        {
            if (processRingFile(resp.getResponseFileName(), resp.getUrl()))
            {
                // The handler can be disposed while the request is still in flight. In that case
                // ringListProp is null and nothing is installed.
                if (ringListProp == null)
                {
                    if (TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.traceInterface.info(this.getClass().getName(), "prefs.httpRsp", "ringListProp is null, alreay disposed");
                    }
                    return;
                }

                int emptyRingSlot = ringListProp.getEmptyRingSlot();
                int customRingSlot = ringListProp.getCustomRingIndex();

                // The custom slot is preferred over an empty slot. When both are -1 there is no
                // room, and an error is sent.
                if (customRingSlot == -1 && emptyRingSlot == -1)
                {
                    String errMsg = "The ringtone could not be installed because maximum number of ringtones has been exceeded";
                    sendInvalidResourceError(errMsg);
                    dispose();
                    return;
                }

                // The scratch name is created once per handler, so a later response overwrites the
                // same file.
                if (ringFile.equals(""))
                {
                    ringFile = FileUtil.createScratchFileName() + ".raw";
                }
                try
                {
                    // Once processRingFile succeeds and a slot is found, the response file is
                    // deleted in finally, even when the copy throws.
                    FileUtil.fileCopy(resp.getResponseFileName(), ringFile);
                    ringListProp.setLastModifiedSource(2);

                    // Always create personal custom ringtone, the label should not be changed even if it's not configured
                    int ringTone = -1;
                    if (customRingSlot != -1)
                    {
                        ringTone = customRingSlot;
                    }
                    else
                    {
                        ringTone = emptyRingSlot;
                    }
                    String label = parseFilename(resp.getUrl());
                    ringListProp.setRing(ringFile, label, ringTone, 1, null);

                    ringListProp.commitPropertyAndNotify();

                    // Now personal custom ringtone is created.
                    // First of all, check whether a line has configured the personal custom ringtone.
                    // If not - configure the line using the new ringtone automatically;
                    // If yes - do not configure anything, just update the label as the commit above does.
                    boolean personalTonePlayed = isPersonalRingtoneConfigured();
                    if (personalTonePlayed == false)
                    {
                        // Configure it automatically
                        theLineRingProperty.set(1, ringTone);
                        theLineRingProperty.commit();
                    }
                    else
                    {
                        // Marks the property changed without a new value, so listeners pick up the
                        // updated label.
                        theLineRingProperty.setPropertyChanged();
                    }
                }
                catch (IOException e)
                {
                    if (TraceDefaults.checkLevel(Level.WARN)) TraceDefaults.traceInterface.printStackTrace(e);
                    sendInvalidResourceError("The ringtone could not be installed because the ringtone file could not be copied");
                    dispose();
                }
                finally
                {
                    FileUtil.deleteFile(resp.getResponseFileName());
                }
            }
        }
        else
        {
            // Any non-200 result is reported as InvalidURL with the URL and status, sent with code
            // 400.
            sendErrorResponse("InvalidURL", resp.getUrl() + "  " + Integer.toString(resp.getResultType()), 400);
        }
    }

    /**
     * It checks whether a line has configured the personal custom ringtone.
     *
     * @return true if some line uses the personal custom ringtone
     */
    public boolean isPersonalRingtoneConfigured()
    {
        // Check whether some line is using the personal custom ringtone
        boolean personalTonePlayed = false;
        int customRingSlot = ringListProp.getCustomRingIndex();
        if (customRingSlot >= 0)
        {
            // The custom ringtone exists. check whether lines are playing it
            int numberOfLinesUsingCustomRing = theLineRingProperty.getNumberUsingRing(customRingSlot, true);
            if (numberOfLinesUsingCustomRing > 0)
            {
                personalTonePlayed = true;
            }
        }
        return personalTonePlayed;
    }

    /**
     * This method is used for parsing the filename
     *
     * @param url : fully qualified url
     */
    private String parseFilename(final String url)
    {
        String ringName = "";
        String strToParse = "_tone_";
        // Example: ".../x_tone_bell.raw" gives "bell". The +5 plus the +1 below skip all six
        // characters of "_tone_". Without "_tone_", the text after the last "/" is used; without
        // either, the whole URL is used.
        int index = url.lastIndexOf(strToParse);
        if (index == -1)
            index = url.lastIndexOf("/");
        else
            index += 5;

        String fileNameStr = url.substring(index + 1);
        // Cuts at the first dot, so "a.b.raw" gives "a".
        index = fileNameStr.indexOf(".");
        if (index == -1)
            ringName = ringName + fileNameStr;
        else
            ringName = ringName + fileNameStr.substring(0, index);

        return ringName;
    }

    public void dispose()
    {
        // Deletes the scratch copy whenever one was created.
        if (ringFile != null && ringFile.length() > 0)
        {
            FileUtil.deleteFile(ringFile);
        }
        theLineRingProperty = null;

        super.dispose();
    }
}
