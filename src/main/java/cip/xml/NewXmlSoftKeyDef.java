package cip.xml;

/**
 * A soft key definition: the key id the sets name it by, the event the key sends, the tag its
 * label comes from and its help id.
 */
public final class NewXmlSoftKeyDef extends XmlElement
{
    private static final String KEY_ID = "keyId";
    private static final String EVENT_ID = "eventId";
    private static final String TAG = "tag";
    private static final String HELP_ID = "helpId";

    public NewXmlSoftKeyDef(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return new XmlNodeFactory[] {
            new StringValue.ElementFactory(KEY_ID, true, 1, Integer.MAX_VALUE),
            new IntegerValue.ElementFactory(EVENT_ID, true, 0, Integer.MAX_VALUE),
            new IntegerValue.ElementFactory(TAG, false, 0, 0xFFFF, 0),
            new IntegerValue.ElementFactory(HELP_ID, false, 0, Integer.MAX_VALUE, 0)
        };
    }

    public String getKeyId()
    {
        return getStringElement(KEY_ID);
    }

    public int getEventId()
    {
        return getIntegerElement(EVENT_ID);
    }

    public int getTag()
    {
        return getIntegerElement(TAG);
    }

    public int getHelpId()
    {
        return getIntegerElement(HELP_ID);
    }
}
