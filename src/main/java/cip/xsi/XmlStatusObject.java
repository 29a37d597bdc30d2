package cip.xsi;

import cip.g3.r2d.Skin;
import cip.xml.HexByteArrayValue;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * A status message with a bitmap: the text (Text, up to 32 characters), how long to show it
 * (Timer, in seconds, 0 for as long as it is not replaced) and the bitmap (Width, Height,
 * Depth, hex Data, LocationX, LocationY).
 */
public final class XmlStatusObject extends XmlDocument {

    public XmlStatusObject(XmlPathName pathName) {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new StringValue.ElementFactory("Text", false, 0, 32, ""),
                new IntegerValue.ElementFactory("Timer", false, 0, Integer.MAX_VALUE, 0),
                new IntegerValue.ElementFactory("Width", true, 1, Skin.XSI_IMAGE_MAX_WIDTH),
                new IntegerValue.ElementFactory("Height", true, 1, Skin.XSI_IMAGE_MAX_HEIGHT),
                new IntegerValue.ElementFactory("Depth", true, 1, Skin.XSI_IMAGE_MAX_DEPTH),
                new HexByteArrayValue.ElementFactory("Data", true, 0, Skin.XSI_IMAGE_MAX_DATA_SIZE, null, true),
                new IntegerValue.ElementFactory("LocationX", false, -1, Skin.XSI_IMAGE_MAX_LOCATIONX, 0),
                new IntegerValue.ElementFactory("LocationY", false, -1, Skin.XSI_IMAGE_MAX_LOCATIONY, 0)
            });
    }

    public String getText() { return getStringElement("Text"); }

    public int getTimer() { return getIntegerElement("Timer"); }

    public int getWidth() { return getIntegerElement("Width"); }

    public int getHeight() { return getIntegerElement("Height"); }

    public int getDepth() { return getIntegerElement("Depth"); }

    public byte[] getData() { return getByteArrayElement("Data"); }

    public int getLocationX() { return getIntegerElement("LocationX"); }

    public int getLocationY() { return getIntegerElement("LocationY"); }
}
