package cip.srvc;

/**
 * One image of an XSI page as the Qt UI draws it: where it goes (LocationX, LocationY; -1
 * centres), its size and depth, the icon index and icon name it is known by (for the icons of
 * an icon menu), and either the URL of an image file or the hex text of the raw bitmap.
 *
 * @see XsiGraphicResponse
 * @see XsiIconMenuResponse
 */
public final class XsiGraphicItem
{
    private final int locationX;
    private final int locationY;
    private final int width;
    private final int height;
    private final int depth;
    private final int iconIndex;
    private final String iconId;
    private final String url;
    private final String rawData;

    /**
     * @param iconIndex The icon index, or -1 for an image that is no icon.
     * @param iconId    The name of the icon, or "".
     * @param url       The URL of the image file, or "".
     * @param rawData   The bitmap as hex text, or "".
     */
    public XsiGraphicItem(int locationX, int locationY, int width, int height, int depth,
                   int iconIndex, String iconId, String url, String rawData)
    {
        this.locationX = locationX;
        this.locationY = locationY;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.iconIndex = iconIndex;
        this.iconId = (iconId == null) ? "" : iconId;
        this.url = (url == null) ? "" : url;
        this.rawData = (rawData == null) ? "" : rawData;
    }

    /**
     * Returns the hex text of the bytes, two upper case digits a byte.
     */
    public static String toHex(byte[] data)
    {
        if (data == null)
        {
            return "";
        }
        StringBuffer sb = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++)
        {
            sb.append(Character.toUpperCase(Character.forDigit((data[i] >> 4) & 0xF, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(data[i] & 0xF, 16)));
        }
        return sb.toString();
    }

    public int getLocationX()
    {
        return locationX;
    }

    public int getLocationY()
    {
        return locationY;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getDepth()
    {
        return depth;
    }

    public int getIconIndex()
    {
        return iconIndex;
    }

    public String getIconId()
    {
        return iconId;
    }

    public String getUrl()
    {
        return url;
    }

    public String getRawData()
    {
        return rawData;
    }
}
