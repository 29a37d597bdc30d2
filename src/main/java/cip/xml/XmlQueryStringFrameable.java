package cip.xml;

import cip.io.FileWriter;

/**
 * An object that writes one of its parts as an XML element, the part chosen by a number taken
 * from the query (such as a line number).
 */
public interface XmlQueryStringFrameable
{
    /**
     * Write part <i>n</i> of this object as XML to <i>file</i>.
     */
    public void toXml(FileWriter file, int n);
}
