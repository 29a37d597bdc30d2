/*
 * Reads the background element of a set-background push: getXmlNodeMap adds string element
 * factories for the image and icon children to the inherited node map, and the two getters return
 * those children's text under the same names.
 */
package cip.setg;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * The background of an XmlSetBackground: the URLs of the image (image) and of its icon (icon).
 */
public class XmlSetBackgroundElement extends XmlElement
{
    private static final String IMAGE = "image";
    private static final String ICON = "icon";

    public XmlSetBackgroundElement(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        // Combining with the superclass map keeps every node the base element already declares.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new StringValue.ElementFactory(IMAGE, true, 1, 256),
            new StringValue.ElementFactory(ICON, true, 1, 256)
        });
    }

    public String getImageFileName()
    {
        return getStringElement(IMAGE);
    }

    public String getIconFileName()
    {
        return getStringElement(ICON);
    }
}
