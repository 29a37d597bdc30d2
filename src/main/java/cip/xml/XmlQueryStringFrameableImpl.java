package cip.xml;

import cip.io.FileWriter;

/**
 * Frames part <i>n</i> of an object in an element: toXml writes the start tag, the part and the
 * end tag. A subclass writes the tag name and the part.
 */
public abstract class XmlQueryStringFrameableImpl implements XmlQueryStringFrameable
{
    /**
     * Write the element name.
     */
    protected abstract void printTagName(FileWriter file);

    /**
     * Write part <i>n</i> as the element content.
     */
    protected abstract void printValue(FileWriter file, int n);

    public void toXml(FileWriter file, int n)
    {
        file.print("<");
        printTagName(file);
        file.print(">");
        printValue(file, n);
        file.print("</");
        printTagName(file);
        file.print(">");
    }
}
