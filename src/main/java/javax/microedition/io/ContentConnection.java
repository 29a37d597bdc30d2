package javax.microedition.io;

/**
 * A stream connection whose content has a type, an encoding and a length.
 */
public interface ContentConnection extends StreamConnection {

    /**
     * Returns the type of content that the resource connected to is providing, or null.
     */
    public String getType();

    /**
     * Returns a string describing the encoding of the content, or null.
     */
    public String getEncoding();

    /**
     * Returns the length of the content, or -1 if it is not known.
     */
    public long getLength();
}
