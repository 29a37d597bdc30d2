package cip.xml;

import cip.io.FileWriter;

/**
 * Frames a value in an element: toXml writes the start tag, the value and the end tag. A
 * subclass writes the tag name and the value.
 */
public abstract class XmlFrameableImpl implements XmlFrameable
{
    /**
     * Write the element name.
     */
    protected abstract void printTagName(FileWriter file);

    /**
     * Write the element content.
     */
    protected abstract void printValue(FileWriter file);

    public void toXml(FileWriter file)
    {
        file.print("<");
        printTagName(file);
        file.print(">");
        printValue(file);
        file.print("</");
        printTagName(file);
        file.print(">");
    }
}
