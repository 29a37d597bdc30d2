/*
 * Maps the userLocale XML element onto five children declared in getXmlNodeMap and read back by
 * name through the inherited getters. Each constant is both the XML tag and the lookup key, so a
 * getter must use the constant its factory was declared with.
 */
package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * The userLocale element of the device configuration: the user locale's name, id, language
 * code, version and character set.
 */
public final class XmlUserLocaleObject extends XmlElement
{
    private static final String NAME = "name";
    private static final String UID = "uid";
    private static final String LANG_CODE = "langCode";
    private static final String VERSION = "version";
    private static final String WIN_CHAR_SET = "winCharSet";

    public XmlUserLocaleObject(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        // uid is the only child declared through IntegerValue, so it is read with
        // getIntegerElement, while the other four use getStringElement; the superclass's factories
        // are kept ahead of these.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new StringValue.ElementFactory(NAME, false, 0, 64, ""),
            new IntegerValue.ElementFactory(UID, false, 0, Integer.MAX_VALUE, 0),
            new StringValue.ElementFactory(LANG_CODE, false, 0, 16, ""),
            new StringValue.ElementFactory(VERSION, false, 0, 64, ""),
            new StringValue.ElementFactory(WIN_CHAR_SET, false, 0, 32, "")
        });
    }

    public String getName()
    {
        return getStringElement(NAME);
    }

    /**
     * Reads the child tagged uid, not one named after this method, as an int.
     */
    public int getlocaleId()
    {
        return getIntegerElement(UID);
    }

    public String getlangCode()
    {
        return getStringElement(LANG_CODE);
    }

    public String getVersion()
    {
        return getStringElement(VERSION);
    }

    public String getWinCharSet()
    {
        return getStringElement(WIN_CHAR_SET);
    }
}
