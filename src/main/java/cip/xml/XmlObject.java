package cip.xml;

/**
 * Base of the objects built from XML: the parsed elements and documents, and the skin.
 */
public abstract class XmlObject
{
    /**
     * Dispose of any resources; the base holds none.
     */
    public void dispose()
    {
    }
}
