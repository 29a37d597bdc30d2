package cip.setg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * A pushed request to set the background of the phone: one background element
 * (XmlSetBackgroundElement) naming the image and its icon. SetBackgroundHandler carries it out.
 */
public class XmlSetBackground extends XmlDocument
{
    private static final String BACKGROUND = "background";

    public XmlSetBackground(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new ComplexElementFactory(BACKGROUND, XmlSetBackgroundElement.class, 1, 1)
        });
    }

    public XmlSetBackgroundElement getBackground()
    {
        return (XmlSetBackgroundElement) getElement(BACKGROUND);
    }
}
