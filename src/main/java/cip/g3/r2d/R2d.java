/*
 * Static front for the native 2D window server. initialize must run before windowGetRoot or the
 * touch mapping return anything, and dispose undoes it so that initialize can run again. Most
 * methods forward to NativeR2d unchanged. The blit and resource-draw families clip in Java, then
 * reach the shortest form, which drops empty areas before any native call. Touch input goes from
 * mapPixelCoordinatesToWindow, which asks the server for the window under a pixel starting at the
 * root, to notifyEvent, which turns the action into a selector event on that window.
 */
package cip.g3.r2d;

import cip.comp.DrawInformation;
import cip.io.FileSystem;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Public face of the 2D window server. Handles are the int handles of NativeR2d; 0 means none.
 * Calls whose arguments match a NativeR2d native pass through in order. Blits and resource draws
 * take the source edges one past the inclusive right and bottom edge (as Surface and Resource pass
 * them) and are turned into the position-and-size form of NativeR2d; the optional alpha and clip
 * rectangle of the longer forms are applied here. The Java side keeps the root window, the window
 * lists and the touch state.
 */
public final class R2d {
    /**
     * Null before initialize and after dispose; mapPixelCoordinatesToWindow returns null while it
     * is null.
     */
    private static WidgetWindow root = null;
    /**
     * The add methods skip a window that contains (equals) already finds, so each window is listed
     * at most once.
     */
    private static final Vector topLevelWindows = new Vector();
    private static final Vector childLevelWindows = new Vector();
    /**
     * Starts enabled; while false, mapPixelCoordinatesToWindow finds no window, so no touch
     * reaches notifyEvent through it.
     */
    private static boolean touchState = true;

    private R2d() {
    }

    /**
     * Starts the window server once and wraps its root window.
     */
    public static synchronized void initialize() {
        // The flag on NativeR2d makes repeated initialize calls start the server only once;
        // dispose clears it again.
        if (!NativeR2d.initialized) {
            NativeR2d.init();
            NativeR2d.initialized = true;
        }
        if (root == null) {
            // The wrapper is made with handle 0 so it can be passed to the native call, then takes
            // the handle that call returns.
            root = new WidgetWindow(0);
            root.setHandle(NativeR2d.windowGetRoot(root));
        }
    }

    public static synchronized void dispose() {
        if (root != null) {
            // removeElement does nothing for a window that is not in the list, so this step works
            // whether or not root was ever added.
            removeTopLevelWindow(root);
            root = null;
        }
        if (NativeR2d.initialized) {
            // Runs after root is cleared, so windowGetRoot returns null once the server is
            // destroyed.
            NativeR2d.destroy();
            NativeR2d.initialized = false;
        }
    }

    /**
     * The root window, or null before initialize.
     */
    public static Window windowGetRoot() {
        return root;
    }

    public static void addTopLevelWindow(Window window) {
        if (!topLevelWindows.contains(window)) {
            topLevelWindows.addElement(window);
        }
    }

    public static void removeTopLevelWindow(Window window) {
        topLevelWindows.removeElement(window);
    }

    public static void addChildLevelWindow(Window window) {
        if (!childLevelWindows.contains(window)) {
            childLevelWindows.addElement(window);
        }
    }

    public static void removeChildLevelWindow(Window window) {
        childLevelWindows.removeElement(window);
    }

    // ---------------------------------------------------------------- windows

    /**
     * The owner is the Java window the server reports back for touch hits.
     */
    public static int windowCreate(String name, Window owner, int parentHandle, int x, int y, int width, int height, int flags) {
        // NativeR2d takes the parent handle after the rectangle, not before it as this method
        // does, so keep the reordering when changing either signature.
        return NativeR2d.windowCreate(name, owner, x, y, width, height, parentHandle, flags);
    }

    public static int windowGetSurface(int wnd) {
        return NativeR2d.windowGetSurface(wnd);
    }

    public static void windowShow(int wnd, boolean show, boolean activate) {
        NativeR2d.windowShow(wnd, show, activate);
    }

    public static Point windowGetOrigin(int wnd) {
        // The native side returns an Object; anything other than a Point would fail here with a
        // ClassCastException.
        return (Point) NativeR2d.windowGetOrigin(wnd);
    }

    public static void windowSetOrigin(int wnd, int x, int y) {
        NativeR2d.windowSetOrigin(wnd, x, y);
    }

    public static Size windowGetExtent(int wnd) {
        return (Size) NativeR2d.windowGetExtent(wnd);
    }

    public static void windowSetExtent(int wnd, int width, int height, boolean show) {
        NativeR2d.windowSetExtent(wnd, width, height, show);
    }

    public static void windowDestroy(int wnd) {
        NativeR2d.windowDestroy(wnd);
    }

    public static void windowInvalidate(int wnd) {
        // The whole-window form is a native of its own, not the rectangle form with the window's
        // extent.
        NativeR2d.windowWholeInvalidate(wnd);
    }

    public static void windowInvalidate(int wnd, int x, int y, int width, int height) {
        NativeR2d.windowInvalidate(wnd, x, y, width, height);
    }

    public static void windowSetAlpha(int wnd, int level, int flags) {
        NativeR2d.windowSetAlpha(wnd, level, flags);
    }

    public static void windowSetZWrt(int wnd, int relativeWnd, boolean fromTop) {
        NativeR2d.windowSetZWrt(wnd, relativeWnd, fromTop);
    }

    // ---------------------------------------------------------------- surfaces and primitives

    public static int surfaceCreate(int width, int height, int flags) {
        return NativeR2d.surfaceCreate(width, height, flags);
    }

    public static void surfaceDestroy(int surface) {
        NativeR2d.surfaceDestroy(surface);
    }

    public static int surfaceGetWidth(int surface) {
        return NativeR2d.surfaceGetWidth(surface);
    }

    public static int surfaceGetHeight(int surface) {
        return NativeR2d.surfaceGetHeight(surface);
    }

    public static int[] surfaceGetPixels(int surface, int x, int y, int width, int height) {
        return NativeR2d.surfaceGetPixels(surface, x, y, width, height);
    }

    public static void primitiveRect(int surface, Rect rect, int color, int style, int flags) {
        NativeR2d.primRect(surface, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), color, style, flags);
    }

    public static void primitiveLine(int surface, int x1, int y1, int x2, int y2, int color, int width, int flags) {
        NativeR2d.primLine(surface, x1, y1, x2, y2, color, width, flags);
    }

    /**
     * Takes two opposite corners.
     */
    public static void primitiveRoundedRect(int surface, int x1, int y1, int x2, int y2, int arcWidth, int arcHeight, int color, int style, int flags) {
        // Turns two corners into position and size: (30,40) and (10,10) give x 10, y 10, width 20,
        // height 30, in either corner order.
        NativeR2d.primRoundRect(surface, Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), arcWidth, arcHeight, color, style, flags);
    }

    public static void drawLine(int surface, int x0, int y0, int x1, int y1, int color, int thickness, int clipLeft, int clipTop, int clipRight, int clipBottom, int flags) {
        NativeR2d.drawLine(surface, x0, y0, x1, y1, color, thickness, clipLeft, clipTop, clipRight, clipBottom, flags);
    }

    public static void drawRect(int surface, int left, int top, int right, int bottom, int color, int thickness, int clipLeft, int clipTop, int clipRight, int clipBottom, int flags) {
        NativeR2d.drawRect(surface, left, top, right, bottom, color, thickness, clipLeft, clipTop, clipRight, clipBottom, flags);
    }

    public static void drawRoundRect(int surface, int left, int top, int right, int bottom, int arcWidth, int arcHeight, int color, int thickness, int clipLeft, int clipTop, int clipRight, int clipBottom, int flags) {
        NativeR2d.drawRoundRect(surface, left, top, right, bottom, arcWidth, arcHeight, color, thickness, clipLeft, clipTop, clipRight, clipBottom, flags);
    }

    public static void drawArc(int surface, int x, int y, int width, int height, int startAngle, int arcAngle, int color, int clipLeft, int clipTop, int clipRight, int clipBottom, int flags) {
        NativeR2d.drawArc(surface, x, y, width, height, startAngle, arcAngle, color, clipLeft, clipTop, clipRight, clipBottom, flags);
    }

    public static void drawTriangle(int surface, int x0, int y0, int x1, int y1, int x2, int y2, int color, int clipLeft, int clipTop, int clipRight, int clipBottom, int flags) {
        NativeR2d.drawTriangle(surface, x0, y0, x1, y1, x2, y2, color, clipLeft, clipTop, clipRight, clipBottom, flags);
    }

    /**
     * Copies src from (srcX,srcY) into the destination area left..right-1, top..bottom-1.
     */
    public static void surfaceBlt(int dest, int left, int top, int right, int bottom, int src, int srcX, int srcY, int flags) {
        // Right and bottom are exclusive: left 5 and right 15 give a width of 10. An empty or
        // inverted area makes no native call.
        if (right > left && bottom > top) {
            NativeR2d.surfaceBlt(dest, left, top, src, srcX, srcY, right - left, bottom - top, flags);
        }
    }

    /**
     * As above, blending the source with the given alpha.
     */
    public static void surfaceBlt(int dest, int left, int top, int right, int bottom, int src, int srcX, int srcY, int flags, int alpha) {
        // The alpha is set on the source, not the destination, and the blend flag is added to the
        // caller's flags.
        NativeR2d.surfaceSetAlpha(src, alpha, 255);
        surfaceBlt(dest, left, top, right, bottom, src, srcX, srcY, flags | NativeR2d.R2D_ALPHA_BLEND);
        // Resets the source to 255, 255 after the blit, so later blits from the same source are
        // not blended with this alpha.
        NativeR2d.surfaceSetAlpha(src, 255, 255);
    }

    /**
     * As the nine-argument form, drawing only inside the clip edges clipLeft..clipRight-1,
     * clipTop..clipBottom-1 of the destination.
     */
    public static void surfaceBlt(int dest, int left, int top, int right, int bottom, int src, int srcX, int srcY,
                                  int clipLeft, int clipTop, int clipRight, int clipBottom, int flags) {
        // Raises left and top to the clip and moves the source start by the same amount. For
        // example, area 0,0 to 100,50 with clip 10,5 to 60,40 copies 50 by 35 pixels from srcX+10,
        // srcY+5 to (10,5). If the clip leaves nothing, the nine-argument form skips the call.
        int l = Math.max(left, clipLeft);
        int t = Math.max(top, clipTop);
        surfaceBlt(dest, l, t, Math.min(right, clipRight), Math.min(bottom, clipBottom), src, srcX + l - left, srcY + t - top, flags);
    }

    public static void surfaceBlt(int dest, int left, int top, int right, int bottom, int src, int srcX, int srcY, int flags, int alpha,
                                  int clipLeft, int clipTop, int clipRight, int clipBottom, int clipFlags) {
        int l = Math.max(left, clipLeft);
        int t = Math.max(top, clipTop);
        // The clip flags are merged into the blit flags before the alpha form runs.
        surfaceBlt(dest, l, t, Math.min(right, clipRight), Math.min(bottom, clipBottom), src, srcX + l - left, srcY + t - top, flags | clipFlags, alpha);
    }

    /**
     * Copies the source area srcLeft..srcRight-1, srcTop..srcBottom-1; with yFlip not 0 its rows go
     * in reverse order.
     */
    public static void surfaceBltX(int dest, int left, int top, int right, int bottom, int src, int srcLeft, int srcTop, int srcRight, int srcBottom, int yFlip) {
        // Copies only what both areas hold: the smaller of the destination and source widths, and
        // of their heights.
        int width = Math.min(right - left, srcRight - srcLeft);
        int height = Math.min(bottom - top, srcBottom - srcTop);
        if (yFlip == 0) {
            surfaceBlt(dest, left, top, left + width, top + height, src, srcLeft, srcTop, 0);
            return;
        }
        // Flipping is done one row at a time: with height 3, source row 0 lands on destination row
        // top+2 and row 2 on top, one native call per row.
        for (int row = 0; row < height; row++) {
            surfaceBlt(dest, left, top + height - 1 - row, left + width, top + height - row, src, srcLeft, srcTop + row, 0);
        }
    }

    // ---------------------------------------------------------------- fonts and text

    public static int fontCreate(String name, int height, int hppi, int vppi, int flags) {
        return NativeR2d.fontCreate(name, height, hppi, vppi, flags);
    }

    public static void fontDestroy(int font) {
        NativeR2d.fontDestroy(font);
    }

    /**
     * metric: 0 ascender, 1 descender, 2 line gap, 3 maximum advance width.
     */
    public static int fontGetMetric(int font, int metric) {
        // The metric number goes to the native unchanged.
        return NativeR2d.fontGetMetrics(font, metric);
    }

    public static Size fontTextGetExtent(int font, String text) {
        return (Size) NativeR2d.fontTextGetExtent(font, text);
    }

    public static Size fontTextGetExtent(int font, String text, int length) {
        return (Size) NativeR2d.fontTextGetExtent(font, text, length);
    }

    public static Size fontTextGetExtent(int font, String text, int length, int startX) {
        return (Size) NativeR2d.fontTextGetExtent(font, text, length, startX);
    }

    public static byte[] fontTextGetExtentEx(int font, String text, int offset, int width) {
        return NativeR2d.fontTextGetExtentEx(font, text, offset, width);
    }

    public static void fontSetTabDistance(int font, int tabWidth, int tabTolerance) {
        NativeR2d.fontSetTabDistance(font, tabWidth, tabTolerance);
    }

    /**
     * Breaks text into lines no wider than width.
     */
    public static String[] fontTextParse(int font, String text, int width) {
        Object[] lines = NativeR2d.fontStringLineFeedParse(font, text, width);
        // A null from the native gives an empty array, so callers can loop over the result without
        // a null check.
        if (lines == null) {
            return new String[0];
        }
        String[] result = new String[lines.length];
        for (int i = 0; i < lines.length; i++) {
            // Each element is cast, so the native must return only strings.
            result[i] = (String) lines[i];
        }
        return result;
    }

    public static void fontTextOut(int font, int surface, int foreground, int background, String text, int x, int y, int width, int height, int flags) {
        NativeR2d.fontTextOut(font, surface, foreground, background, text, x, y, width, height, flags);
    }

    public static void fontTextOut(int font, int surface, int foreground, int background, String text, int x, int y, int width, int height,
                                   int clipX, int clipY, int clipWidth, int clipHeight, int flags) {
        NativeR2d.fontTextOutWithClip(font, surface, foreground, background, text, x, y, width, height, clipX, clipY, clipWidth, clipHeight, flags);
    }

    /**
     * The text as the display shows it (right-to-left runs reordered).
     */
    public static String getDisplayString(String text) {
        return NativeR2d.getDisplayString(text);
    }

    /**
     * Text flags that cut text too long for its area with an ellipsis: at the start for a
     * right-to-left user interface, at the end otherwise.
     */
    public static int getDefaultEllipsis() {
        return Skin.isUserInterfaceReversed() ? NativeR2d.R2D_FONT_ELLIPSIS_LEFT : NativeR2d.R2D_FONT_ELLIPSIS_RIGHT;
    }

    // ---------------------------------------------------------------- resources (images)

    /**
     * Loads an image by its resource name, such as "/images/BadImage.png".
     */
    public static int resourceCreateFromFile(String name) {
        return NativeR2d.resourceCreateFromFile(name);
    }

    /**
     * Loads an image from a path in the file system (a cip.io.FileSystem name).
     */
    public static int resourceCreateFromFilePath(String path) {
        // The file-system name is mapped to an actual path first; the native then loads it as it
        // loads a resource name.
        return NativeR2d.resourceCreateFromFile(FileSystem.getActualPath(path));
    }

    /**
     * Decodes an image stream (PNG and the other formats ImageIO reads); 0 when it cannot be read.
     */
    public static int resourceCreateFromInputStream(InputStream in) throws IOException {
        // ImageIO.read returns null when no reader knows the format, which gives 0 here; read
        // errors from the stream pass on as IOException.
        BufferedImage image = ImageIO.read(in);
        if (image == null) {
            return 0;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        // getRGB returns the whole image as default ARGB ints, row after row, with a row length
        // equal to the width, which is the layout passed to the native.
        return NativeR2d.resourceCreateFromPixels(image.getRGB(0, 0, width, height, null, 0, width), width, height);
    }

    public static int resourceCreateFromIPPhoneImage(int width, int height, int[] palette, byte[] data, boolean enlarged) {
        return NativeR2d.resourceCreateFromIPPhoneImage(width, height, palette, data, enlarged);
    }

    public static int resourceCreateFromPixels(int[] pixels, int width, int height) {
        return NativeR2d.resourceCreateFromPixels(pixels, width, height);
    }

    public static int resourceCreateFromResource(int resource, int x, int y, int width, int height, int flags) {
        return NativeR2d.resourceCreateFromResource(resource, x, y, width, height, flags);
    }

    public static int resourceCreateFromSurface(int surface, int x, int y, int width, int height, int flags) {
        return NativeR2d.resourceCreateFromSurface(surface, x, y, width, height, flags);
    }

    public static Size resourceGetSize(int resource) {
        return (Size) NativeR2d.resourceGetSize(resource);
    }

    public static int[] resourceGetPixels(int resource, int x, int y, int width, int height) {
        return NativeR2d.resourceGetPixels(resource, x, y, width, height);
    }

    public static void resourceSetFlags(int resource, int flags) {
        NativeR2d.resourceSetFlags(resource, flags);
    }

    public static void resourceDestroy(int resource) {
        NativeR2d.resourceDestroy(resource);
    }

    /**
     * Draws the resource area srcLeft..srcRight-1, srcTop..srcBottom-1 at (x,y) of the surface.
     */
    public static void resourceDraw(int resource, int srcLeft, int srcTop, int srcRight, int srcBottom, int surface, int x, int y, int flags) {
        // As with surfaceBlt, the source right and bottom are exclusive, and an empty source area
        // draws nothing.
        if (srcRight > srcLeft && srcBottom > srcTop) {
            NativeR2d.resourceDraw(resource, surface, x, y, srcLeft, srcTop, srcRight - srcLeft, srcBottom - srcTop, flags);
        }
    }

    /**
     * As above, blended with the given alpha through a scratch surface.
     */
    public static void resourceDraw(int resource, int srcLeft, int srcTop, int srcRight, int srcBottom, int surface, int x, int y, int alpha, int flags) {
        int width = srcRight - srcLeft;
        int height = srcBottom - srcTop;
        if (width <= 0 || height <= 0) {
            return;
        }
        // The area is first drawn unblended onto a scratch surface of its own size with per-pixel
        // alpha, so the alpha blit can blend it as a whole.
        int scratch = NativeR2d.surfaceCreate(width, height, NativeR2d.R2D_SURF_32BIT | NativeR2d.R2D_SURF_PER_PIXEL_ALPHA);
        if (scratch == 0) {
            // If the scratch surface cannot be made, nothing is drawn and no error is raised.
            return;
        }
        NativeR2d.resourceDraw(resource, scratch, 0, 0, srcLeft, srcTop, width, height, 0);
        surfaceBlt(surface, x, y, x + width, y + height, scratch, 0, 0, flags, alpha);
        // The scratch surface lives only for this call. surfaceBlt has already reset its alpha,
        // and it is destroyed here.
        NativeR2d.surfaceDestroy(scratch);
    }

    /**
     * As the nine-argument form, drawing only inside the clip edges of the surface.
     */
    public static void resourceDraw(int resource, int srcLeft, int srcTop, int srcRight, int srcBottom, int surface, int x, int y,
                                    int clipLeft, int clipTop, int clipRight, int clipBottom, int flags) {
        // Clips in destination coordinates and shifts the source edges by the same offsets. For
        // example, x,y 0,0 with source 0..20 by 0..20 and clip 5,5 to 15,30 draws source 5..15 by
        // 5..20 at (5,5). An area clipped away reaches the inner form empty and is skipped.
        int l = Math.max(x, clipLeft);
        int t = Math.max(y, clipTop);
        int r = Math.min(x + srcRight - srcLeft, clipRight);
        int b = Math.min(y + srcBottom - srcTop, clipBottom);
        resourceDraw(resource, srcLeft + l - x, srcTop + t - y, srcLeft + r - x, srcTop + b - y, surface, l, t, flags);
    }

    public static void resourceDraw(int resource, int srcLeft, int srcTop, int srcRight, int srcBottom, int surface, int x, int y, int alpha, int flags,
                                    int clipLeft, int clipTop, int clipRight, int clipBottom, int clipFlags) {
        int l = Math.max(x, clipLeft);
        int t = Math.max(y, clipTop);
        int r = Math.min(x + srcRight - srcLeft, clipRight);
        int b = Math.min(y + srcBottom - srcTop, clipBottom);
        // The clip flags join the caller's flags; the blend then goes through the scratch-surface
        // form.
        resourceDraw(resource, srcLeft + l - x, srcTop + t - y, srcLeft + r - x, srcTop + b - y, surface, l, t, alpha, flags | clipFlags);
    }

    /**
     * Pixel-level test whether two image areas overlap in a non-transparent pixel.
     */
    public static boolean collisionCheck(int resource1, int x1, int y1, int width1, int height1, int frameX1, int frameY1,
                                         int resource2, int x2, int y2, int width2, int height2, int frameX2, int frameY2,
                                         int relX, int relY, int transform1, int transform2) {
        return NativeR2d.collisionCheck(resource1, x1, y1, width1, height1, frameX1, frameY1,
                resource2, x2, y2, width2, height2, frameX2, frameY2, relX, relY, transform1, transform2);
    }

    // ---------------------------------------------------------------- batches, LCD, touch

    public static void batchBegin(int batch) {
        NativeR2d.batchBegin(batch);
    }

    public static void batchEnd(int batch) {
        NativeR2d.batchEnd(batch);
    }

    /**
     * setting: 0 contrast (VCOM), 1 LCD on (1) or off (0), 2 refresh rate.
     */
    public static void adjustLCD(int setting, int value) {
        NativeR2d.adjustLCD(setting, value);
    }

    public static void setBrightness(int percent) {
        NativeR2d.setBrightness(percent);
    }

    public static int getMaxBrightness(boolean save) {
        // Asks the native for the maximum, hands it to setMaxBrightness, and returns the NativeR2d
        // field read afterwards.
        NativeR2d.setMaxBrightness(NativeR2d.getMaxBrightness(save));
        return NativeR2d.maxBrightness;
    }

    public static void setTouchState(boolean enabled) {
        touchState = enabled;
    }

    public static boolean touchEnabled() {
        return touchState;
    }

    /**
     * The window under the pixel, or null when touch is off or no window is hit.
     */
    public static Object mapPixelCoordinatesToWindow(int x, int y, int action) {
        // Hit testing starts from the root's handle, so no window can be found before initialize.
        if (!touchState || root == null) {
            return null;
        }
        return NativeR2d.mapCoordinateToWindow(root.getHandle(), x, y);
    }

    /**
     * Hands a touch to the window that mapPixelCoordinatesToWindow found: action 2 (down) is
     * selector type 0, 1 (up) type 1, and 3 (repeat, the finger moving) type 2.
     */
    public static void notifyEvent(int action, Object target, int x, int y) {
        // Null or any non-window target is ignored, because instanceof is false for null.
        if (!(target instanceof Window)) {
            return;
        }
        int type;
        switch (action) {
        case 2:
            type = 0;
            break;
        case 1:
            type = 1;
            break;
        case 3:
            type = 2;
            break;
        default:
            // Any action other than 1, 2 or 3 is dropped without an event.
            return;
        }
        ((Window) target).selectorEvent(0, type, new Point(x, y));
    }

    /**
     * One DrawInformation a column, each with a copy of the row's location and the same window.
     */
    public static DrawInformation[] splitDrawInfo(DrawInformation info, int columns) {
        // Zero columns give an empty array, and a negative count throws
        // NegativeArraySizeException.
        DrawInformation[] result = new DrawInformation[columns];
        for (int i = 0; i < columns; i++) {
            // Each column gets its own clone of the location, so changing one column's location
            // leaves the others alone; the window object is shared. A null location stays null.
            result[i] = new DrawInformation(info.location == null ? null : (cip.comp.DrawLocation) info.location.clone(), info.window);
        }
        return result;
    }
}
