package cip.xml;

/**
 * A soft key of a set: the key id of its definition ("Null" or "Undefined" for an empty key).
 */
public final class XmlSoftKey extends XmlElement
{
    private static final String KEY_ID = "keyId";

    public XmlSoftKey(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return new XmlNodeFactory[] {
            new StringValue.ElementFactory(KEY_ID, false, 1, Integer.MAX_VALUE)
        };
    }

    /**
     * Return the key id, or null if the key has none.
     */
    public String getKeyId()
    {
        try {
            return getStringElement(KEY_ID);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
