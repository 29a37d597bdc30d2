package cip.prefs;

import cip.push.PendingElement;
import cip.xml.XmlDocument;

/**
 * The preview of a pushed background.
 */
public class PreviewBgModel
{
    /**
     * A pushed background preview: the request, its pending answer and the file of the image.
     */
    public static final class MyData
    {
        final XmlDocument myXmlObject;
        final PendingElement myPending;
        final String myFilename;

        public MyData(XmlDocument xmlObject, PendingElement pending, String filename)
        {
            myXmlObject = xmlObject;
            myPending = pending;
            myFilename = filename;
        }
    }
}
