/*
 * Declares the nodes of a directory page by adding a DirectoryEntry factory to the inherited
 * displayable map, so a directory page also accepts a title, prompt, keys and app attributes.
 * getDirectoryEntries copies the parsed entries into a typed array, and each entry reads its own
 * Name and Telephone nodes.
 */
package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Vector;

/**
 * A directory page: up to 32 DirectoryEntry elements, each a name (Name) and a number to dial
 * (Telephone).
 */
public final class XmlDirectoryObject extends XmlDisplayableObject {

    private static final String DIRECTORY_ENTRY = "DirectoryEntry";

    public XmlDirectoryObject(XmlPathName pathName) {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap() {
        // The directory accepts from 0 to 32 DirectoryEntry elements, each built as a
        // DirectoryEntry.
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new ComplexElementFactory(DIRECTORY_ENTRY, DirectoryEntry.class, 0, 32)
            });
    }

    /**
     * Returns the entries in document order.
     */
    public DirectoryEntry[] getDirectoryEntries() {
        Vector v = getElements(DIRECTORY_ENTRY);
        // The array is sized from the vector, so copyInto fills it exactly; a page with no entries
        // gives a zero-length array.
        DirectoryEntry[] entries = new DirectoryEntry[v.size()];
        v.copyInto(entries);
        return entries;
    }

    /**
     * One entry of the directory.
     */
    public static final class DirectoryEntry extends XmlElement {

        public DirectoryEntry(XmlPathName pathName) {
            super(pathName);
        }

        protected XmlNodeFactory[] getXmlNodeMap() {
            // Both are optional with "" as default, Name up to 64 characters and Telephone up to
            // 32.
            return new XmlNodeFactory[] {
                new StringValue.ElementFactory("Name", false, 0, 64, ""),
                new StringValue.ElementFactory("Telephone", false, 0, 32, "")
            };
        }

        public String getName() { return getStringElement("Name"); }

        public String getTelephone() { return getStringElement("Telephone"); }
    }
}
