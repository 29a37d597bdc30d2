package cip.xml;

import cip.io.FileWriter;

/**
 * An object that writes itself as an XML element, as the phone's web pages and XML queries
 * report its state.
 */
public interface XmlFrameable
{
    /**
     * Write this object as XML to <i>file</i>.
     */
    public void toXml(FileWriter file);
}
