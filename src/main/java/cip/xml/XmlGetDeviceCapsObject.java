package cip.xml;

/**
 * A push asking for the capabilities of the phone; it holds nothing. The answer is an
 * XmlDeviceCapsResponseObject.
 */
public class XmlGetDeviceCapsObject extends XmlDocument
{
    public XmlGetDeviceCapsObject(XmlPathName pathName)
    {
        super(pathName);
    }
}
