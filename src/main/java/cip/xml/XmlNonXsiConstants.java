package cip.xml;

import cip.cfg.XmlConfigParmObject;
import cip.cfg.XmlDefaultConfigParmObject;

/**
 * The documents that are no XML service pages: the device configuration files.
 */
public final class XmlNonXsiConstants
{
    private XmlNonXsiConstants()
    {
    }

    /**
     * The documents the configuration parser reads, by root element name: the device's own
     * configuration file and the default configuration file.
     */
    public static final XmlDocumentFactory[] SUPPORTED_OBJECTS = new XmlDocumentFactory[] {
        new XmlDocumentFactory("device", XmlConfigParmObject.class),
        new XmlDocumentFactory("Default", XmlDefaultConfigParmObject.class)
    };
}
