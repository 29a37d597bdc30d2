package cip.xml;

import cip.io.FileWriter;

/**
 * Frames a list of values in an element: toXml writes the element, and in it one child element
 * per tag of the tag list, holding the value of the same index.
 */
public abstract class XmlFrameableListImpl implements XmlFrameable
{
    /**
     * Return the child element names, one per value.
     */
    protected abstract String[] getTagList();

    /**
     * Write the value of index <i>index</i>.
     */
    protected abstract void printValue(FileWriter file, int index);

    /**
     * Write the element name.
     */
    protected abstract void printTagName(FileWriter file);

    public void toXml(FileWriter file)
    {
        String[] tags = getTagList();
        file.print("<");
        printTagName(file);
        file.print(">");
        for (int i = 0; i < tags.length; i++) {
            file.print("<" + tags[i] + ">");
            printValue(file, i);
            file.print("</" + tags[i] + ">");
        }
        file.print("</");
        printTagName(file);
        file.print(">");
    }
}
