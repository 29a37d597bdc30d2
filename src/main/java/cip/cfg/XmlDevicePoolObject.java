package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * The devicePool element of the device configuration: the date and time setting, the call
 * manager group, the SRST settings, the hold reversion priority and the connection monitor
 * duration.
 */
public final class XmlDevicePoolObject extends XmlElement
{
    private static final String DATE_TIME_SETTING = "dateTimeSetting";
    private static final String CALL_MANAGER_GROUP = "callManagerGroup";
    private static final String SRST_INFO = "srstInfo";
    private static final String REVERT_PRIORITY = "revertPriority";
    private static final String CONNECTION_MONITOR_DURATION = "connectionMonitorDuration";

    public XmlDevicePoolObject(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new ComplexElementFactory(DATE_TIME_SETTING, XmlDateTimeSettingObject.class, 0, 1),
            new ComplexElementFactory(CALL_MANAGER_GROUP, XmlCallManagerGroupObject.class, 0, 1),
            new ComplexElementFactory(SRST_INFO, XmlSrstInfoObject.class, 0, 1),
            new IntegerValue.ElementFactory(REVERT_PRIORITY, false, 0, 255, 0),
            new IntegerValue.ElementFactory(CONNECTION_MONITOR_DURATION, false, 0, Integer.MAX_VALUE, 120)
        });
    }

    /**
     * Returns the date and time setting, or null.
     */
    public XmlDateTimeSettingObject getDateTimeSetting()
    {
        return (XmlDateTimeSettingObject) getElement(DATE_TIME_SETTING);
    }

    /**
     * Returns the call manager group, or null.
     */
    public XmlCallManagerGroupObject getCallManagerGroup()
    {
        return (XmlCallManagerGroupObject) getElement(CALL_MANAGER_GROUP);
    }

    /**
     * Returns the SRST settings, or null.
     */
    public XmlSrstInfoObject getSrstInfo()
    {
        return (XmlSrstInfoObject) getElement(SRST_INFO);
    }

    public int getRevertPriority()
    {
        return getIntegerElement(REVERT_PRIORITY);
    }

    public int getConnMonDuration()
    {
        return getIntegerElement(CONNECTION_MONITOR_DURATION);
    }
}
