/*
 * Declares the Java side of a native 2D renderer held in the NativeR2D library. It covers windows,
 * clip regions, fonts and text, drawing primitives, off-screen surfaces, image resources, video
 * codecs and display brightness. Most native objects travel as int handles: a create, clone or
 * from-file method returns one, the other methods of the same group take it as their first
 * argument, and a destroy method takes it back. The static initializer loads the library the first
 * time any member of the class is used. Option arguments are bit masks built by OR-ing the
 * constants at the end of the class.
 */
package cip.g3.r2d;

/**
 * Package-private and final with only static members, so the renderer is reached through static
 * calls from classes in cip.g3.r2d and never through an instance.
 */
final class NativeR2d {

    static boolean initialized = false;

    /**
     * Set only through setMaxBrightness, which stores its argument with no range check. The native
     * getMaxBrightness is a separate query whose result is not stored here.
     */
    static int maxBrightness;

    // used to interact with the native platform

    static native void init();

    static native void destroy();

    static native void setColorKey(int paramInt);

    static int nativeColorFormat;

    static native void setPrintFlag(int paramInt);

    static native void synch();

    static void batchBegin() {
        // Uses R2D_BATCH0 as the batch id, and batchEnd() passes the same id, so the no-argument
        // pair always names one batch. Code using R2D_BATCH1 or R2D_BATCH2 calls the int overloads
        // and should keep the begin and end ids equal, as these wrappers do.
        batchBegin(R2D_BATCH0);
    }

    static void batchEnd() {
        // Closes R2D_BATCH0 only. If a batch was opened with batchBegin(R2D_BATCH1), this call
        // names a different id from the one opened.
        batchEnd(R2D_BATCH0);
    }

    static native void batchBegin(int paramInt);

    static native void batchEnd(int paramInt);

    /**
     * Returns the int window handle that every other window method takes. The parent is passed as
     * an Object here and in windowCreateFromSurface, while windowGetParent returns an int.
     */
    native static int windowCreate(String name,
                                   Object parent,
                                   int x,
                                   int y,
                                   int width,
                                   int height,
                                   int flags1,
                                   int flags2);

    /**
     * Returns an int in the same form the blit, fill and text methods take for a surface argument.
     */
    native static int windowGetSurface(int wnd);

    native static void windowShow(int wnd, boolean show, boolean activate);

    /**
     * windowGetOrigin and windowGetExtent return a plain Object, so callers must cast it to
     * whatever the library builds. Their setters take plain ints instead.
     */
    native static Object windowGetOrigin(int wnd);

    native static void windowSetOrigin(int wnd, int x, int y);

    native static Object windowGetExtent(int wnd);

    native static void windowSetExtent(int wnd, int width, int height, boolean grow);

    native static void windowDestroy(int wnd);

    native static void windowInvalidate(int wnd, int x, int y, int width, int height);

    native static void windowWholeInvalidate(int wnd);

    native static void windowAllInvalidate();

    /**
     * Takes an existing surface handle as its third argument rather than creating one, and it has
     * no flags arguments, unlike windowCreate.
     */
    native static int windowCreateFromSurface(String name,
                                              Object parent,
                                              int surface,
                                              int x,
                                              int y,
                                              int width,
                                              int height);

    native static String windowGetName(int wnd);

    native static void windowSetZWrt(int wnd, int relativeWnd, boolean above);

    native static int windowGetTopMost();

    native static int windowGetRoot(Object o);

    native static int windowExchangeClipRegion(int wnd, int region);

    native static int windowGetClipRegion(int wnd);

    native static int windowExchangeSurface(int wnd, int newSurface);

    native static int windowFindByCoords(int x, int y);

    native static int windowGetParent(int wnd);

    native static void windowSetAlpha(int wnd, int sourceAlpha, int destAlpha);

    /**
     * Returns a region handle. regionIntersect, regionUnion and regionXor each have a WithRect
     * twin that takes x, y, width and height in place of a second region handle. All six return
     * void, so their result can only land in the first handle.
     */
    native static int regionCreate(int x, int y, int width, int height);

    native static void regionDestroy(int region);

    native static int regionClone(int region);

    native static void regionIntersect(int region, int otherRegion);

    native static void regionIntersectWithRect(int region, int x, int y, int width, int height);

    native static void regionUnion(int region, int otherRegion);

    native static void regionUnionWithRect(int region, int x, int y, int width, int height);

    native static void regionXor(int region, int otherRegion);

    native static void regionXorWithRect(int region, int x, int y, int width, int height);

    native static void regionTranslate(int region, int dx, int dy);

    native static boolean regionContainsPoint(int region, int x, int y);

    native static boolean regionIntersectTest(int region, int otherRegion);

    native static int regionCreateFromSurface(int surface, int colorKey, int bytesPerPixel, int bitsPerSample, boolean isGreyscale);

    native static int fontVerify(String name, int attributes);

    native static int fontCreate(String fontPathName,
                                 int fontPointSize,
                                 int characterSet,
                                 int flags,
                                 int glyphBufferType);

    native static void fontDestroy(int font);

    /**
     * Draws text at a position on a surface handle, with the four region values bounding where it
     * may appear.
     */
    native static void fontTextOut(int font,
                                   int xPosition,
                                   int yPosition,
                                   int surface,
                                   String text,
                                   int color,
                                   int regionX,
                                   int regionY,
                                   int regionWidth,
                                   int regionHeight);

    /**
     * Takes the same leading arguments as fontTextOut, with a clip_ box in place of the region
     * box, and adds a shadow colour, x and y offsets and a blur value at the end.
     */
    native static void fontTextOutWithClip(int font,
                                           int xPosition,
                                           int yPosition,
                                           int surface,
                                           String text,
                                           int color,
                                           int clip_left,
                                           int clip_top,
                                           int clip_width,
                                           int clip_height,
                                           int shadowColor,
                                           int shadowX,
                                           int shadowY,
                                           int shadowBlur);

    // default for text_length and tabDistance is 0
    static Object fontTextGetExtent(int font, String text) {
        // Fills both defaults with 0, so fontTextGetExtent(f, "ab") reaches the native as (f,
        // "ab", 0, 0).
        return fontTextGetExtent(font, text, 0, 0);
    }

    // default for tabDistance is 0
    static Object fontTextGetExtent(int font, String text, int textLength) {
        // Keeps the caller's length and adds only the tab default, so fontTextGetExtent(f, "ab",
        // 1) reaches the native as (f, "ab", 1, 0).
        return fontTextGetExtent(font, text, textLength, 0);
    }

    native static Object fontTextGetExtent(int font,
                                           String text,
                                           int text_length,
                                           int tabDistance);

    /**
     * Returns raw bytes rather than the Object that fontTextGetExtent gives. It also takes an
     * align mode and a bytes-per-line count instead of a length and tab distance.
     */
    native static byte[] fontTextGetExtentEx(int font,
                                             String text,
                                             int alignMode,
                                             int bytesPerLine);

    native static void fontSetTabDistance(int font,
                                          int tabDistance,
                                          int dpi);


    native static int fontGetMetrics(int font,
                                     int isAscendent);

    native static String getDisplayString(String text);

    // default for type is zero
    static Object[] fontStringLineFeedParse(int font, String text, int maxWidth) {
        // The caller's maxWidth goes into the native's advance position, and type is fixed at 0.
        return fontStringLineFeedParse(font, text, maxWidth, 0);
    }

    // Returns an array, unlike fontTextGetExtent.
    native static Object[] fontStringLineFeedParse(int font, String source, int advance, int type);

    /**
     * primLine, primRect and primRoundRect end with colour, line size and alpha. The draw methods
     * below take further styling ints after those. Each one draws into the surface handle given
     * first.
     */
    native static void primLine(int surface, int x1, int y1, int x2, int y2, int color, int size, int alpha);

    native static void primRect(int surface, int x, int y, int width, int height, int color, int size, int alpha);

    native static void primRoundRect(int surface, int x, int y, int width, int height,
                                     int bX, int bY, int color, int size, int alpha);

    native static void drawLine(int surface,
                                int xx1, int yy1,
                                int xx2, int yy2,
                                int color,
                                int width,
                                int alpha,
                                int flags1,
                                int antiAlias,
                                int flags2,
                                int flags3);

    native static void drawRect(int surface,
                                int xx1,
                                int yy1,
                                int width,
                                int height,
                                int colorFill,
                                int colorBorder,
                                int borderSize,
                                int size,
                                int antiAlias,
                                int color,
                                int acolor);

    native static void drawArc(int surface,
                               int xx1, int yy1, // center coordinates
                               int radiusX, // x radius
                               int radiusY, // y radius
                               int arc,
                               int color, int colorDestAlpha, int colorSourceAlpha,
                               int width, int steps, int flags1, int flags2);

    native static void drawTriangle(int surface,
                                    int xx1, int yy1, int xx2, int yy2, int xx3, int yy3, int color,
                                    int lineSize,
                                    int borderColor, int isFilled,
                                    int lineDashAttribute, int mergeMode);

    native static void drawRoundRect(int surface, int dRectX, int dRectY,
                                     int dRectWidth, int dRectHeight,
                                     int cornerX, int cornerY, int lineColor,
                                     int lineThickness, int lineType,
                                     int fillColor, int fillType,
                                     int maskMode, int flags);

    /**
     * surfaceCreate, surfaceCreateFromFile, surfaceCreateFromIPPhoneImage and surfaceClone all
     * return a surface handle as an int. surfaceDestroy is the only method here that takes one
     * back.
     */
    native static int surfaceCreate(int width, int height, int flags);

    native static void surfaceDestroy(int surface);

    native static void surfaceFillX(int surface,
                                    int xx1,
                                    int yy1,
                                    int xx2,
                                    int yy2,
                                    int color,
                                    int alpha);

    native static void surfaceLineX(int surface,
                                    int x1,
                                    int y1,
                                    int x2,
                                    int y2,
                                    int color,
                                    int size,
                                    int line_type);

    // default for dpi is 0
    static void surfaceBlt(int destSurface,
                           int destXCoordinate, int destYCoordinate,
                           int sourceSurface,
                           int sourceXCoordinate, int sourceYCoordinate,
                           int width,
                           int height,
                           int flags) {
        // Inserts dpi 0 just before flags and leaves every other argument in place. surfaceBlt(d,
        // 1, 2, s, 3, 4, 10, 20, BLT_USE_COLOR_KEY) therefore reaches the native as (d, 1, 2, s,
        // 3, 4, 10, 20, 0, 1).
        surfaceBlt(destSurface, destXCoordinate, destYCoordinate,
                sourceSurface, sourceXCoordinate, sourceYCoordinate,
                width, height, 0, flags);
    }

    native static void surfaceBlt(int destSurface,
                                  int destX, int destY,
                                  int srcSurface,
                                  int srcX, int srcY,
                                  int width,
                                  int height,
                                  int dpi,
                                  int flags);

    native static void surfaceBltEx(int destSurface,
                                    int destX, int destY,
                                    int srcSurface,
                                    int srcX, int srcY,
                                    int width, int height,
                                    int dislay,
                                    int dpi,
                                    int flags,
                                    int something);

    native static int surfaceCreateFromFile(String fileName, int flags);

    /**
     * Takes an int[] palette and a byte[] of data. resourceCreateFromIPPhoneImage has the same
     * parameter list but returns a resource handle instead of a surface handle.
     */
    native static int surfaceCreateFromIPPhoneImage(int width, int height, int[] palette, byte[] data, boolean flag);

    native static int surfaceClone(int surface);

    native static int surfaceGetWidth(int surface);

    native static int surfaceGetHeight(int surface);

    native static void surfaceSetAlpha(int surface, int sourceAlpha, int destAlpha);

    native static void surfaceSetColor(int surface, int color);


    /**
     * Returns the requested area as an int[]. resourceGetPixels gives the same form for a
     * resource, and resourceCreateFromPixels takes such an array back together with a width and
     * height.
     */
    native static int[] surfaceGetPixels(int surface, int xStart, int yStart, int x_len, int y_len);


    native static void vcodecInit();

    /**
     * Returns an Object, while vcodecCamActivate and the other camera methods take an int
     * vcodecCam. The value returned here is therefore not itself the argument those methods take.
     */
    native static Object vcodecCamInit(String videoDevName);

    native static void vcodecCamActivate(int vcodecCam, boolean activate);

    native static void vcodecCamSetPosition(int vcodecCam,
                                            int destX, int destY,
                                            int destWidth,
                                            int destHeight);

    native static Object vcodecCamGetPosition(int vcodecCam);

    native static int vcodecCamGetWindow(int vcodecCam);

    native static int vcodecDecCreate(Object apErr, //apErr is Object * to contain error value
                                      int payloadFormat,
                                      int payloadSize,
                                      int clockRate,
                                      int width);

    native static void vcodecDecDestroy(int vcodecDec);

    native static void vcodecDecActivate(int vcodecDec, boolean activate);

    native static void vcodecDecPostProcessMode(int vcodecDec, int postProcessMode);

    native static int vcodecDecGetWindow(int vcodecDec);

    native static void vcodecDecSetOptions(int vcodecDec, byte[] options);

    native static int vcodecEncCreate(Object apErr, //apErr is Object * to contain error value
                                      int payloadFormat,
                                      int payloadSize,
                                      int clockRate,
                                      int RfEncoder);

    native static void vcodecEncSetInput(int vcodecEnc, int something__TBD);

    native static void vcodecEncSetBitRate(int vcodecEnc, int bps);

    native static void vcodecEncSetFrameRate(int vcodecEnc, int bps);

    native static void vcodecEncDestroy(int vcodecEnc);

    native static void vcodecEncSetOptions(int vcodecEnc, byte[] options);

    native static void vcodecEncActivate(int vcodecEnc, boolean activate);

    native static int vcodecEncGetWindow(int vcodecEnc);

    native static int resourceCreateFromIPPhoneImage(int width, int height,
                                                     int[] palette,
                                                     byte[] data,
                                                     boolean flag);

    native static int resourceCreateFromFile(String filePath);

    native static void resourceSetFlags(int resource, int flags);

    native static void resourceDestroy(int resource);

    // width and height
    native static Object resourceGetSize(int resource);

    static void resourceDraw(int resource, int destSurface, int destX, int destY,
                             int srcX, int srcY, int width, int height, int flags) {
        // Applies the same default as the surfaceBlt wrapper: dpi 0 goes in the ninth position and
        // the caller's flags move to resflags at the end.
        resourceDraw(resource, destSurface, destX, destY,
                srcX, srcY, width, height, 0, flags);
    }

    native static void resourceDraw(int resource, int destSurface, int destX, int destY,
                                    int srcX, int srcY,
                                    int width, int height, int dpi, int resflags);

    native static int[] resourceGetPixels(int resource, int srcX, int srcY, int width, int height);

    native static int resourceGetOnePixel(int resource, int srcX, int srcY);

    native static int resourceCreateFromPixels(int[] pixels, int width, int height);

    native static int resourceCreateFromResource(int resource, int srcX, int srcY, int width, int height, int depth);

    native static int resourceCreateFromSurface(int surface,
                                                int xx, int yy, int width, int height, int flags);


    /**
     * Takes four rectangles, each given as x, y, width and height, then dpi and flags, and answers
     * with one boolean.
     */
    native static boolean collisionCheck(int xx, int yy, int width, int height,
                                         int xx1, int yy1, int width1, int height1,
                                         int xx2, int yy2, int width2, int height2,
                                         int xx3, int yy3, int width3, int height3,
                                         int dpi,
                                         int flags);

    /**
     * Like windowGetOrigin, returns an untyped Object that the caller must cast.
     */
    native static Object mapCoordinateToWindow(int wnd, int x, int y);

    native static void setBrightness(int percentBrightness);

    /**
     * Only records the value and makes no native call, so it does not change the display
     * brightness by itself. The native getMaxBrightness neither reads nor updates this field.
     */
    public static void setMaxBrightness(int _maxBrightness) {
        maxBrightness = _maxBrightness;
    }

    native static int getMaxBrightness(boolean save);

    native static void adjustLCD(int setting, int value);

    native static void updateScreen();

    native static void setDebug(int debug);


    //---------------------------------------------------------
    // constants
    //---------------------------------------------------------
    static final int BLT_NO_INVALIDATE = 0x00008000;

    // here are possible flags for methods that take a flags argument

    static final int BLT_USE_COLOR_KEY = (1 << 0);

    /**
     * An alias for bit 0, equal to BLT_USE_COLOR_KEY, so either name sets the same flag.
     * R2D_SURF_PER_PIXEL_ALPHA below likewise equals R2D_PER_PIXEL_ALPHA.
     */
    static final int R2D_SURF_BLIT_COLOURKEY = BLT_USE_COLOR_KEY;
    static final int R2D_PRIM_AA = (1 << 1);
    static final int R2D_PRIM_FILL = (1 << 2);
    static final int R2D_PRIM_DOTTED = (1 << 3);
    static final int R2D_SURF_BLIT_FAST_FILTER = (1 << 7);
    static final int R2D_AUTO_INVALIDATE = (1 << 10);
    static final int R2D_PER_PIXEL_ALPHA = (1 << 11);
    static final int R2D_SURF_PER_PIXEL_ALPHA = R2D_PER_PIXEL_ALPHA;
    static final int R2D_ALPHA_BLEND = (1 << 12);
    static final int R2D_NO_ALPHA = (1 << 13);
    static final int R2D_WND_HIDE = (1 << 14);
    /**
     * Bit 15, 0x8000, has the same value as BLT_NO_INVALIDATE, so a mask with this bit set carries
     * both names to the library.
     */
    static final int R2D_SOURCE_IN_VRAM = (1 << 15);

    /**
     * Surface depth bits 16 to 18 are 0x10000, 0x20000 and 0x40000.
     */
    static final int R2D_SURF_32BIT = (1 << 16);
    static final int R2D_SURF_16BIT = (1 << 17);
    static final int R2D_SURF_8BIT = (1 << 18);

    /**
     * Weight bits 19 to 21, with NORMAL as 0, so a mask with no weight bit set means normal
     * weight. ITALIC is bit 22 and combines with any weight.
     */
    static final int R2D_FONT_WEIGHT_LIGHT = (1 << 19);
    static final int R2D_FONT_WEIGHT_NORMAL = 0;
    static final int R2D_FONT_WEIGHT_BOLD = (1 << 20);
    static final int R2D_FONT_WEIGHT_UBER_BOLD = (1 << 21);
    static final int R2D_FONT_ITALIC = (1 << 22);
    /**
     * RUN_TIME_HINTING and ENABLE_SBITS both equal 1 << 20, the same value as
     * R2D_FONT_WEIGHT_BOLD, so a mask holding that bit cannot tell the three names apart.
     */
    static final int R2D_FONT_RUN_TIME_HINTING = (1 << 20);
    static final int R2D_FONT_ENABLE_SBITS = (1 << 20);
    static final int R2D_FONT_NO_CRLF_WORD_WRAP = (1 << 23);
    static final int R2D_FONT_NO_AUTO_WORD_WRAP = (1 << 24);
    /**
     * Each ellipsis mode holds both no-wrap bits plus its own bit. LEFT is 0x00800000 | 0x01000000
     * | 0x02000000 = 0x03800000, and RIGHT uses 0x04000000 instead, giving 0x05800000. A test of
     * the no-wrap bits alone is therefore also true for an ellipsis mode. To test for an ellipsis
     * mode, compare the masked value with the whole constant, as in (flags &
     * R2D_FONT_ELLIPSIS_LEFT) == R2D_FONT_ELLIPSIS_LEFT.
     */
    static final int R2D_FONT_ELLIPSIS_LEFT = (1 << 23) | (1 << 24) | (1 << 25);
    static final int R2D_FONT_ELLIPSIS_RIGHT = (1 << 23) | (1 << 24) | (1 << 26);
    static final int R2D_FONT_DROP_SHADOW = (1 << 27);

    /**
     * Batch ids sit in bits 29 and 30: 0x20000000, 0x40000000 and 0x60000000. R2D_BATCH2 is
     * numerically R2D_BATCH0 | R2D_BATCH1, and bit 31 stays clear, so all three are positive. They
     * do not overlap any flag bit above, the highest of which is bit 27.
     */
    static final int R2D_BATCH0 = (0x2 << 28);
    static final int R2D_BATCH1 = (0x4 << 28);
    static final int R2D_BATCH2 = (0x6 << 28);

    /**
     * Plain message codes from 0 to 5, not bits, so compare them with == rather than masking.
     */
    static final int R2D_MSG_DESTROY = 0;
    static final int R2D_MSG_LMOUSE_DOWN = 1;
    static final int R2D_MSG_LMOUSE_UP = 2;
    static final int R2D_MSG_MOUSEMOVE = 3;
    static final int R2D_MSG_RMOUSE_DOWN = 4;
    static final int R2D_MSG_RMOUSE_UP = 5;

    /**
     * Plain selector values from 0 to 3, not bits.
     */
    static final int R2D_FONT_ASCENDER = 0;
    static final int R2D_FONT_DESCENDER = 1;
    static final int R2D_FONT_LINEGAP = 2;
    static final int R2D_FONT_MAX_ADVANCE_WIDTH = 3;

    // for r2dFontCreate
    static final int R2D_ERR_FONT_OK = 0;
    static final int R2D_ERR_FONT_MISC = 1;
    static final int R2D_ERR_FONT_MALLOC = 2;
    static final int R2D_ERR_FONT_BAD_FORMAT = 3;

    // for r2dLCD_SetValue IDs
    static final int R2D_LCD_SET_VCOM_DC = 0;
    static final int R2D_LCD_SWITCH_ON_OFF = 1;
    static final int R2D_LCD_SET_REFRESH_RATE = 2;


    static {
        // Throwable is caught and printed, so a missing or unloadable library does not stop
        // NativeR2d from loading. Each native method then throws UnsatisfiedLinkError when it is
        // called.
        try {
            System.loadLibrary("NativeR2D");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
