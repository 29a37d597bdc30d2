package cip.setg;

import cip.xml.XmlPathName;

/**
 * A pushed request to make a ring tone the personal ring: the URL of the ring file, as in the
 * preview request (SetRingToneHandler fetches it the way PreviewRingToneHandler does).
 */
public class XmlSetRingTone extends XmlSetRingTonePreview
{
    public XmlSetRingTone(XmlPathName pathName)
    {
        super(pathName);
    }
}
