package cip.xml;

/**
 * A bitmap read from an XML page: <i>width</i> by <i>height</i> pixels of <i>depth</i> bits each,
 * packed row after row without padding in <i>bitStream</i>.
 */
public final class XmlGraphicItem
{
    public final int width;
    public final int height;
    public final int depth;
    public final byte[] bitStream;

    /**
     * @param data The pixel data; bytes beyond the bitmap's size are ignored.
     * @throws XmlParserException if a size is not positive or the data is too short.
     */
    public XmlGraphicItem(int width, int height, int depth, byte[] data) throws XmlParserException
    {
        if (width <= 0 || height <= 0 || depth <= 0) {
            throw new XmlParserException("bad bitmap size " + width + "x" + height + "x" + depth);
        }
        int length = (int)(((long)width * height * depth + 7) / 8);
        if (data == null || data.length < length) {
            throw new XmlParserException("bitmap data shorter than " + length + " bytes");
        }
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.bitStream = new byte[length];
        System.arraycopy(data, 0, bitStream, 0, length);
    }
}
