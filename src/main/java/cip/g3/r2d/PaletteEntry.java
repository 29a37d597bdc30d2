/*
 * Holds a named color as separate alpha, red, green and blue components, plus one packed ARGB int
 * built once in the constructor. The standard opaque colors use the private three-channel
 * constructor, which fills alpha with 255. Alpha-bearing entries and public custom colors use the
 * five-argument form, where alpha comes first. darker() builds a new opaque custom entry from the
 * stored channels.
 */
package cip.g3.r2d;

/**
 *  Mainly a storage container so far.
 */
public class PaletteEntry
{
    // standard color palette
    public static PaletteEntry BLACK = new PaletteEntry("Black", 0, 0, 0);
    public static PaletteEntry DARK_RED = new PaletteEntry("DarkRed", 128, 0, 0);
    public static PaletteEntry DARK_GREEN = new PaletteEntry("DarkGreen", 0, 128, 0);
    public static PaletteEntry DARK_YELLOW = new PaletteEntry("DarkYellow", 128, 128, 0);
    public static PaletteEntry DARK_BLUE	 = new PaletteEntry("DarkBlue", 0, 0, 128);
    public static PaletteEntry DARK_MAGENTA	= new PaletteEntry("DarkMagenta", 128, 0, 128);
    public static PaletteEntry DARK_CYAN	= new PaletteEntry("DarkCyan", 0, 128, 128);
    public static PaletteEntry LIGHT_GRAY = new PaletteEntry("LightGray", 192, 192, 192);
    public static PaletteEntry MONEY_GREEN = new PaletteEntry("MoneyGreen", 192, 220, 192);
    public static PaletteEntry SKY_BLUE	= new PaletteEntry("SkyBlue", 166, 202, 240);
    public static PaletteEntry CREAM = new PaletteEntry("Cream", 255, 251, 240);
    public static PaletteEntry MEDIUM_GRAY = new PaletteEntry("MediumGray", 160, 160, 164);
    public static PaletteEntry DARK_GRAY  = new PaletteEntry("DarkGray", 128, 128, 128);
    public static PaletteEntry RED = new PaletteEntry("Red", 255, 0, 0);
    public static PaletteEntry GREEN = new PaletteEntry("Green", 0, 255, 0);
    public static PaletteEntry YELLOW = new PaletteEntry("Yellow", 255, 255, 0);
    public static PaletteEntry BLUE = new PaletteEntry("Blue", 0, 0, 255);
    public static PaletteEntry MAGENTA = new PaletteEntry("Magenta", 255, 0, 255);
    public static PaletteEntry CYAN = new PaletteEntry("Cyan", 0, 255, 255);
    public static PaletteEntry WHITE = new PaletteEntry("White", 255, 255, 255);
    // special color(s)
    public static PaletteEntry TRANSPARENT = new PaletteEntry("Transparent", 255, 255, 8, 255);
    public static PaletteEntry ALPHAMASK_100 = new PaletteEntry("AlphaMask-100", 100, 0, 0, 0);
    public static PaletteEntry ALPHA_WHITE_100 = new PaletteEntry("Alpha-White-100", 100, 255, 255, 255);
    public static PaletteEntry ALPHA_WHITE_165 = new PaletteEntry("Alpha-White-165", 255, 192, 213, 213);
    public static PaletteEntry ALPHAMASK =  		new PaletteEntry("AlphaMask", 0, 0, 0, 0);
    public static PaletteEntry ALPHA_BLUE_255	= 	new PaletteEntry("Alpha-Blue-255", 255, 124, 156, 176);
    // textbox entry colors
    public static PaletteEntry NOALPHAMASK = new PaletteEntry("NoAlphaMask", 161, 219, 219, 219);
    public static PaletteEntry NOHIGHKATE = new PaletteEntry("NoHighKate", 255, 219, 219, 219);

    /**
     * The three-channel form always yields an opaque color by passing 255 as alpha to the
     * five-argument constructor.
     */
    private PaletteEntry(String name, int red, int green, int blue)
    {
        this(name, 255, red, green, blue);
    }

    /**
     * Packs the channels as alpha in bits 24-31, red in 16-23, green in 8-15 and blue in 0-7. For
     * example, DARK_RED gives (255<<24)+(128<<16) = 0xFF800000, which is a negative int because
     * alpha 255 sets the sign bit. Channels are not range-checked, so values above 255 spill into
     * neighbouring bytes.
     */
    private PaletteEntry(String name, int alpha, int red, int green,int blue)
    {
        this.name = name;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        color = 0 + (alpha << 24) + (red << 16) + (green << 8) + blue ;
    }

    /**
     * Public entries are always named "Custom", with alpha as the first argument.
     */
    public PaletteEntry(int alpha, int red, int green, int blue)
    {
        this("Custom" , alpha, red, green, blue);// name will be "Custom"
    }


    public int color()
    {
        return color;
    }


    /**
     *  Returns a darker, opaque copy of the current color
     */
    public PaletteEntry darker()
    {
        // Each channel is scaled by 8/10 with integer division, so 128 becomes 102 and 255 becomes
        // 204. Alpha is reset to 255 whatever the source alpha was.
        return new PaletteEntry(255, (red * 8) / 10, (green * 8) / 10, (blue * 8) / 10);
    }


    /**
     * These fields are visible within the package, but color is computed only in the constructor,
     * so changing a channel afterwards does not update color().
     */
    String name;
    int red;
    int green;
    int blue;
    int alpha;
    private int color;
}
