package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * The commonProfile element of the device configuration: the phone password, the background
 * image settings and the call log BLF setting.
 */
public final class XmlCommonProfileObject extends XmlElement
{
    private static final String PHONE_PASSWORD = "phonePassword";
    private static final String DEFAULT_BACKGROUND = "defaultBackground";
    private static final String BACKGROUND_IMAGE_ACCESS = "backgroundImageAccess";
    private static final String CALL_LOG_BLF_ENABLED = "callLogBlfEnabled";

    public XmlCommonProfileObject(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new StringValue.ElementFactory(PHONE_PASSWORD, false, 0, 64, ""),
            new StringValue.ElementFactory(DEFAULT_BACKGROUND, false, 0, 256, ""),
            new StringValue.ElementFactory(BACKGROUND_IMAGE_ACCESS, false, 0, 5, "true"),
            new IntegerValue.ElementFactory(CALL_LOG_BLF_ENABLED, false, 0, 255, 2)
        });
    }

    public String getPhonePasswd()
    {
        return getStringElement(PHONE_PASSWORD);
    }

    public String getDefBackground()
    {
        return getStringElement(DEFAULT_BACKGROUND);
    }

    /**
     * Returns true unless backgroundImageAccess is "false": the user may change the background.
     */
    public boolean getBackGroundImage()
    {
        return !getStringElement(BACKGROUND_IMAGE_ACCESS).trim().equalsIgnoreCase("false");
    }

    /**
     * Returns the call log BLF setting; 3 turns BLF in the call logs on.
     */
    public int getCallLogBlfEn()
    {
        return getIntegerElement(CALL_LOG_BLF_ENABLED);
    }
}
