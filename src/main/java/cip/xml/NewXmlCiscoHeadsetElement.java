/*
 * Describes one headset firmware entry as an XML element with three optional text children (model,
 * version and filename), each read back as a string through the inherited getStringElement.
 */
package cip.xml;

/**
 * The firmware of one headset model: the model name, the firmware version and the firmware
 * bundle's file name.
 */
public final class NewXmlCiscoHeadsetElement extends XmlElement
{
    private static final String MODEL = "model";
    private static final String VERSION = "version";
    private static final String FILENAME = "filename";

    public NewXmlCiscoHeadsetElement(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        // Each child may be absent and may hold 0 to Integer.MAX_VALUE characters, and each is
        // given an empty-string default value.
        return new XmlNodeFactory[] {
            new StringValue.ElementFactory(MODEL, false, 0, Integer.MAX_VALUE, ""),
            new StringValue.ElementFactory(VERSION, false, 0, Integer.MAX_VALUE, ""),
            new StringValue.ElementFactory(FILENAME, false, 0, Integer.MAX_VALUE, "")
        };
    }

    public String getCiscoHeadsetModel()
    {
        return getStringElement(MODEL);
    }

    public String getCiscoHeadsetVerison()
    {
        return getStringElement(VERSION);
    }

    public String getCiscoHeadsetFilename()
    {
        return getStringElement(FILENAME);
    }
}
