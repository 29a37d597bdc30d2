package cip.xsi;

import cip.g3.r2d.Skin;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * A status message with an image file: the text (Text, up to 32 characters), how long to show
 * it (Timer, in seconds, 0 for as long as it is not replaced), the URL of the image file and
 * where to show it (LocationX, LocationY).
 */
public final class XmlStatusFileObject extends XmlDocument {

    public XmlStatusFileObject(XmlPathName pathName) {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new StringValue.ElementFactory("Text", false, 0, 32, ""),
                new IntegerValue.ElementFactory("Timer", false, 0, Integer.MAX_VALUE, 0),
                new StringValue.ElementFactory("URL", true, 1, 256),
                new IntegerValue.ElementFactory("LocationX", false, -1, Skin.XSI_STATUSFILE_MAX_LOCATIONX, 0),
                new IntegerValue.ElementFactory("LocationY", false, -1, Skin.XSI_STATUSFILE_MAX_LOCATIONY, 0)
            });
    }

    public String getText() { return getStringElement("Text"); }

    public int getTimer() { return getIntegerElement("Timer"); }

    public String getUrl() { return getStringElement("URL"); }

    public int getLocationX() { return getIntegerElement("LocationX"); }

    public int getLocationY() { return getIntegerElement("LocationY"); }
}
