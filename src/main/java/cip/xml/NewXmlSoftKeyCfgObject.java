package cip.xml;

/**
 * A soft key template: the soft key definitions and the soft key sets of the call states.
 * <pre>
 * &lt;softKeyCfg&gt;
 *   &lt;versionStamp&gt;...&lt;/versionStamp&gt;
 *   &lt;typeSoftKey&gt;
 *     &lt;softKeyDef&gt;&lt;keyId&gt;...&lt;/keyId&gt;&lt;eventId&gt;..&lt;/eventId&gt;&lt;tag&gt;..&lt;/tag&gt;&lt;helpId&gt;..&lt;/helpId&gt;&lt;/softKeyDef&gt; ...
 *   &lt;/typeSoftKey&gt;
 *   &lt;softKeySets&gt;
 *     &lt;softKeySet&gt;&lt;id&gt;...&lt;/id&gt;&lt;softKey&gt;&lt;keyId&gt;...&lt;/keyId&gt;&lt;/softKey&gt; ...&lt;/softKeySet&gt; ...
 *   &lt;/softKeySets&gt;
 * &lt;/softKeyCfg&gt;
 * </pre>
 * Numbers are decimal.
 */
public final class NewXmlSoftKeyCfgObject extends XmlDocument
{
    private static final String VERSION_STAMP = "versionStamp";
    private static final String TYPE_SOFT_KEY = "typeSoftKey";
    private static final String SOFT_KEY_SETS = "softKeySets";

    public NewXmlSoftKeyCfgObject(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new StringValue.ElementFactory(VERSION_STAMP, false, 0, Integer.MAX_VALUE, ""),
            new ComplexElementFactory(TYPE_SOFT_KEY, XmlTypeSoftKeyElement.class, 1, 1),
            new ComplexElementFactory(SOFT_KEY_SETS, XmlSoftKeySetsElement.class, 1, 1)
        });
    }

    public String getVersionStamp()
    {
        return getStringElement(VERSION_STAMP);
    }

    /**
     * Return the soft key definitions.
     */
    public XmlTypeSoftKeyElement getTypeSoftKey()
    {
        return (XmlTypeSoftKeyElement)getElement(TYPE_SOFT_KEY);
    }

    /**
     * Return the soft key sets.
     */
    public XmlSoftKeySetsElement getSoftKeySets()
    {
        return (XmlSoftKeySetsElement)getElement(SOFT_KEY_SETS);
    }

    /**
     * Return the number of soft key sets.
     */
    public int getSoftKeySetsCount()
    {
        return getSoftKeySets().getSoftKeySetsCount();
    }
}
