package cip.setg;

import cip.xml.XmlDocument;
import cip.xml.XmlPathName;

/**
 * A pushed request to end the preview of a background; it holds nothing else.
 */
public class XmlCancelBgPreview extends XmlDocument
{
    public XmlCancelBgPreview(XmlPathName pathName)
    {
        super(pathName);
    }
}
