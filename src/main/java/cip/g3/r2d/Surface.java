/*
 * Wraps a native R2d drawing surface, identified by an integer handle, and offers fills, text,
 * lines, shapes and block transfers between surfaces, each forwarded to a static R2d call on that
 * handle. A surface either owns its handle, when the size-and-flags constructor creates it, or
 * wraps an existing handle marked captive, which dispose leaves alone. The cached Rect at origin
 * 0,0, sized like the surface, is the default region whenever a caller passes null bounds. Every
 * drawing method first asks checkHandle, so once dispose zeroes the handle, drawing calls do
 * nothing. The render overloads meet BackgroundIF by delegating to blt.
 */
package cip.g3.r2d;

import cip.props.IntegerProperty;
import cip.sys.SystemManager;

public class Surface implements BackgroundIF {
    /**
     * Region covering the whole surface from 0,0; it serves as the default whenever a bounds or
     * clip argument is null.
     */
    private Rect rect;
    /**
     * Native surface id; 0 means no surface or already disposed, which checkHandle treats as
     * invalid.
     */
    private int handle;
    /**
     * When true the handle is not owned here and dispose will not destroy it.
     */
    private final boolean captive;

    /**
     * Wraps an existing native handle without creating one; the size is read back from the native
     * surface, and cap decides whether dispose may destroy it. The window argument is not stored.
     */
    public Surface(int handle, boolean cap, Window pdwin) {
        this.handle = handle;
        this.captive = cap;
        this.rect = new Rect(0, 0, R2d.surfaceGetWidth(this.handle), R2d.surfaceGetHeight(this.handle));
    }

    /**
     * Creates and owns a new native surface; its rect comes from the requested width and height
     * rather than from a native query.
     */
    public Surface(int width, int height, int flags) {
        this.handle = R2d.surfaceCreate(width, height, flags);
        this.captive = false;
        this.rect = new Rect(0, 0, width, height);
    }

    public int getHandle() {
        return this.handle;
    }

    /**
     * Destroys an owned handle once: the handle is reset to 0 afterward, so a second call skips
     * everything and later drawing calls fail checkHandle. A captive surface is never destroyed
     * here.
     */
    @Override // cip.g3.r2d.BackgroundIF
    public void dispose() {
        if (!this.captive && this.handle != 0) {
            StringBuffer loggmsg = new StringBuffer();
            loggmsg.append("Surface Resource disposed\n");
            loggmsg.append("Surface reference: (" + toString() + ")");
            TraceDefaults.traceInterface.info(getClass().getName(), "?", loggmsg.toString());
            R2d.surfaceDestroy(this.handle);
            this.handle = 0;
        }
    }

    /**
     * Fills the whole surface, adding no extra flags.
     */
    public void fill(PaletteEntry pe) {
        fill(pe, getRect(), 0);
    }

    public void fill(PaletteEntry pe, Rect rct, int flags) {
        if (checkHandle()) {
            if (rct == null) {
                rct = getRect();
            }
            // A null region has already become the whole surface; a region with zero or negative
            // width or height is skipped before the native call. The native call gets style 0 and
            // the caller's flags plus 4.
            if (rct.getWidth() > 0 && rct.getHeight() > 0) {
                R2d.primitiveRect(this.handle, rct, pe.color(), 0, 4 + flags);
            }
        }
    }

    public void fill(PaletteEntry pe, Rect clip, Rect rect, int flags) {
        if (checkHandle()) {
            if (clip == null) {
                clip = getRect();
            }
            // Only the overlap of clip and rect is filled, and a null clip means the whole
            // surface; when the two do not overlap, the intersection has no positive size and
            // nothing is drawn.
            Rect target = Rect.intersectRects(clip, rect);
            if (target.getWidth() > 0 && target.getHeight() > 0) {
                R2d.primitiveRect(this.handle, target, pe.color(), 0, 4 + flags);
            }
        }
    }

    /**
     * Text is placed at the corner of bounds (the whole surface if null) shifted by opos: bounds
     * at 10,20 with opos 3,4 give an origin of 13,24, while the box keeps the width and height of
     * bounds.
     */
    public void text(String str, Font font, PaletteEntry f, PaletteEntry b, Rect bounds, Point opos, boolean is3d, boolean focused) {
        if (checkHandle()) {
            Rect clip = bounds == null ? getRect() : bounds;
            if (clip == null) {
                clip = getRect();
            }
            // is3d sets the value 1 and focused ORs in 1024, so both together give 1025; this
            // overload accepts no caller flags.
            int flags = 0;
            if (is3d) {
                flags = 0 | 1;
            }
            if (focused) {
                flags |= 1024;
            }
            R2d.fontTextOut(font.getHandle(), this.handle, f.color(), b.color(), str, clip.getX() + opos.getX(), clip.getY() + opos.getY(), clip.getWidth(), clip.getHeight(), flags);
        }
    }

    public void text(String txt, Font font, PaletteEntry ntry, PaletteEntry ntry1, Rect rect, Point point, int flags) {
        // Passes a null clipping rectangle, so the eight-argument overload clips to the whole
        // surface.
        text(txt, font, ntry, ntry1, rect, point, null, flags);
    }

    public void text(String str, Font font, PaletteEntry f, PaletteEntry b, Rect bounds, Point opos, Rect clippingRectangle, int flags) {
        if (checkHandle()) {
            // Layout box and clip are separate: text is placed relative to lbounds, but the native
            // call limits drawing to clipr; either one defaults to the whole surface when null.
            Rect lbounds = bounds == null ? getRect() : bounds;
            Rect clipr = clippingRectangle == null ? getRect() : clippingRectangle;
            R2d.fontTextOut(font.getHandle(), this.handle, f.color(), b.color(), str, lbounds.getX() + opos.getX(), lbounds.getY() + opos.getY(), lbounds.getWidth(), lbounds.getHeight(), clipr.getX(), clipr.getY(), clipr.getWidth(), clipr.getHeight(), flags);
        }
    }

    /**
     * Same flag scheme as the offset overload, but the text origin is the corner of bounds itself.
     */
    public void text(String str, Font font, PaletteEntry f, PaletteEntry b, Rect bounds, boolean is3d, boolean focused) {
        if (checkHandle()) {
            Rect clip = bounds == null ? getRect() : bounds;
            int flags = 0;
            if (is3d) {
                flags = 0 | 1;
            }
            if (focused) {
                flags |= 1024;
            }
            R2d.fontTextOut(font.getHandle(), this.handle, f.color(), b.color(), str, clip.getX(), clip.getY(), clip.getWidth(), clip.getHeight(), flags);
        }
    }

    public void text(String str, Font font, PaletteEntry f, PaletteEntry b, Rect bounds, int flags) {
        if (checkHandle()) {
            // The caller supplies the native flags directly.
            Rect lbounds = bounds == null ? getRect() : bounds;
            R2d.fontTextOut(font.getHandle(), this.handle, f.color(), b.color(), str, lbounds.getX(), lbounds.getY(), lbounds.getWidth(), lbounds.getHeight(), flags);
        }
    }

    public void drawLine(int innerRight, int innerBottom, int outerRight, int outerBottom, int width, PaletteEntry color, int flags) {
        if (checkHandle()) {
            R2d.primitiveLine(this.handle, innerRight, innerBottom, outerRight, outerBottom, color.color(), width, flags);
        }
    }

    public void drawRect(Rect rectangle, Point linewidth, PaletteEntry color, int style, int flags) {
        if (checkHandle()) {
            // The native call receives a Rect built from the rectangle and the line-width point,
            // not the rectangle itself.
            R2d.primitiveRect(this.handle, new Rect(rectangle, linewidth), color.color(), style, flags);
        }
    }

    public void drawRoundedRect(Point lowerleft, Point upperright, int arcWidth, int arcHeight, PaletteEntry color, int style, int flags) {
        if (checkHandle()) {
            R2d.primitiveRoundedRect(this.handle, lowerleft.getX(), lowerleft.getY(), upperright.getX(), upperright.getY(), arcWidth, arcHeight, color.color(), style, flags);
        }
    }

    public void drawRoundedRect(Rect rectangle, Point thickness, int arcWidth, int arcHeight, PaletteEntry color, int style, int flags) {
        // Converts the rectangle into two corners, the position of lrect and that position plus
        // its size: lrect at 5,5 with width 10 and height 4 gives 5,5 and 15,9. The point overload
        // then does the handle check.
        Rect lrect = new Rect(rectangle, thickness);
        drawRoundedRect(lrect.getPosition(), new Point(lrect.getPosition().getX() + lrect.getWidth(), lrect.getPosition().getY() + lrect.getHeight()), arcWidth, arcHeight, color, style, flags);
    }

    public final void drawLineWithClip(int x0, int y0, int x1, int y1, PaletteEntry color, int lthick, Rect clip, int flags) {
        if (checkHandle()) {
            // Clip edges go to the native call as left, top, right and bottom with no adjustment.
            R2d.drawLine(this.handle, x0, y0, x1, y1, color.color(), lthick, clip.getLeft(), clip.getTop(), clip.getRight(), clip.getBottom(), flags);
        }
    }

    public final void drawRectWithClip(Rect rect, PaletteEntry color, int lthick, Rect clip, int flags) {
        if (checkHandle()) {
            // Unlike the line and round-rect variants, the right and bottom of both rect and clip
            // are passed plus one, so a right edge of 19 reaches the native call as 20.
            R2d.drawRect(this.handle, rect.getLeft(), rect.getTop(), rect.getRight() + 1, rect.getBottom() + 1, color.color(), lthick, clip.getLeft(), clip.getTop(), clip.getRight() + 1, clip.getBottom() + 1, flags);
        }
    }

    public final void drawRoundRectWithClip(Rect rect, int arcWidth, int arcHeight, PaletteEntry color, int lthick, Rect clip, int flags) {
        if (checkHandle()) {
            R2d.drawRoundRect(this.handle, rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom(), arcWidth, arcHeight, color.color(), lthick, clip.getLeft(), clip.getTop(), clip.getRight(), clip.getBottom(), flags);
        }
    }

    public final void drawArcWithClip(Point p, int pad, int lineInset, int startAngle, int arcAngle, PaletteEntry color, Rect clip, int flags) {
        if (checkHandle()) {
            R2d.drawArc(this.handle, p.getX(), p.getY(), pad, lineInset, startAngle, arcAngle, color.color(), clip.getLeft(), clip.getTop(), clip.getRight(), clip.getBottom(), flags);
        }
    }

    public final void drawTriangleWithClip(Point p0, Point p1, Point p2, PaletteEntry color, Rect clip, int flags) {
        if (checkHandle()) {
            R2d.drawTriangle(this.handle, p0.getX(), p0.getY(), p1.getX(), p1.getY(), p2.getX(), p2.getY(), color.color(), clip.getLeft(), clip.getTop(), clip.getRight(), clip.getBottom(), flags);
        }
    }

    public void blt(Surface src, Point opos) {
        // Copies src onto this whole surface from source offset opos, with transparent and blend
        // both false, which encodes as 32768.
        blt(getRect(), src, opos, false, false);
    }

    public void blt(Rect destRect, Surface src, Point border, Point top, int clipMask) {
        if (checkHandle()) {
            // The source position is the sum of top and border: top 100,0 plus border 2,3 reads
            // from 102,3. The destination's right and bottom are passed plus one, as in the other
            // blits.
            R2d.surfaceBlt(this.handle, destRect.getX(), destRect.getY(), destRect.getRight() + 1, destRect.getBottom() + 1, src.handle, top.getX() + border.getX(), top.getY() + border.getY(), clipMask);
        }
    }

    public void blt(Rect destRect, Surface src, Point border, Point top, int clipMask, int alpha) {
        if (checkHandle()) {
            R2d.surfaceBlt(this.handle, destRect.getX(), destRect.getY(), destRect.getRight() + 1, destRect.getBottom() + 1, src.handle, top.getX() + border.getX(), top.getY() + border.getY(), clipMask, alpha);
        }
    }

    public void blt(Rect destRect, Surface src, Point transparent, Point blend, Rect flags, int clipMask) {
        if (checkHandle()) {
            // The Rect named flags is passed as a source region (x, y, right plus one, bottom plus
            // one) after the summed source offset.
            R2d.surfaceBlt(this.handle, destRect.getX(), destRect.getY(), destRect.getRight() + 1, destRect.getBottom() + 1, src.handle, transparent.getX() + blend.getX(), transparent.getY() + blend.getY(), flags.getX(), flags.getY(), flags.getRight() + 1, flags.getBottom() + 1, clipMask);
        }
    }

    /**
     * Combines the alpha overload with the source-region overload; flags2 is the last native
     * argument.
     */
    public void blt(Rect destRect, Surface src, Point transparent, Point blend, int clipMask, int alpha, Rect flags, int flags2) {
        if (checkHandle()) {
            R2d.surfaceBlt(this.handle, destRect.getX(), destRect.getY(), destRect.getRight() + 1, destRect.getBottom() + 1, src.handle, transparent.getX() + blend.getX(), transparent.getY() + blend.getY(), clipMask, alpha, flags.getX(), flags.getY(), flags.getRight() + 1, flags.getBottom() + 1, flags2);
        }
    }

    public void blt(Rect destRect, Surface src, Point transparent, int clipMask) {
        if (checkHandle()) {
            R2d.surfaceBlt(this.handle, destRect.getX(), destRect.getY(), destRect.getRight() + 1, destRect.getBottom() + 1, src.handle, transparent.getX(), transparent.getY(), clipMask);
        }
    }

    public void bltX(Rect destRect, Surface src, Rect bounds, int yFlip) {
        if (checkHandle()) {
            // Like the region blit but through surfaceBltX; both rects go as x, y, right plus one
            // and bottom plus one, with yFlip last.
            R2d.surfaceBltX(this.handle, destRect.getX(), destRect.getY(), destRect.getRight() + 1, destRect.getBottom() + 1, src.handle, bounds.getX(), bounds.getY(), bounds.getRight() + 1, bounds.getBottom() + 1, yFlip);
        }
    }

    public void blt(Rect destRect, Surface src, Point opos, boolean transparent, boolean blend) {
        if (checkHandle()) {
            Rect lbounds = destRect == null ? getRect() : destRect;
            // transparent false adds 32768 and blend true adds 1, so false/true gives 32769 and
            // true/false gives 0; a null destRect means the whole surface.
            R2d.surfaceBlt(this.handle, lbounds.getX(), lbounds.getY(), lbounds.getRight() + 1, lbounds.getBottom() + 1, src.handle, opos.getX(), opos.getY(), (transparent ? 0 : 32768) + (blend ? 1 : 0));
        }
    }

    @Override // cip.g3.r2d.BackgroundIF
    public void render(Surface target, Point p) {
        // Each render overload forwards its arguments in order to the blt overload of the same
        // shape, with the given surface as blt's source and this surface as destination. The int
        // arguments fill blt's clipMask, alpha and flag slots in that order.
        blt(target, p);
    }

    @Override // cip.g3.r2d.BackgroundIF
    public void render(Surface target, Point p, int tintStyle) {
        blt(getRect(), target, p, tintStyle);
    }

    @Override // cip.g3.r2d.BackgroundIF
    public void render(Rect src, Surface target, Point p, int tintStyle) {
        blt(src, target, p, tintStyle);
    }

    @Override // cip.g3.r2d.BackgroundIF
    public void render(Rect src, Surface target, Point p, Point ref, int tintStyle) {
        blt(src, target, p, ref, tintStyle);
    }

    @Override // cip.g3.r2d.BackgroundIF
    public void render(Rect src, Surface target, Point p, Point ref, int iSrcSurfaceMask, int tintStyle) {
        blt(src, target, p, ref, iSrcSurfaceMask, tintStyle);
    }

    @Override // cip.g3.r2d.BackgroundIF
    public void render(Rect src, Surface target, Point p, Point ref, Rect rClip, int iClipStyle) {
        blt(src, target, p, ref, rClip, iClipStyle);
    }

    @Override // cip.g3.r2d.BackgroundIF
    public void render(Rect src, Surface target, Point p, Point ref, int iSrcSurfaceMask, int tintStyle, Rect rClip, int iClipStyle) {
        blt(src, target, p, ref, iSrcSurfaceMask, tintStyle, rClip, iClipStyle);
    }

    @Override // cip.g3.r2d.BackgroundIF
    public Rect getRect() {
        // Returns the stored Rect instance itself, not a new one.
        return this.rect;
    }

    @Override // cip.g3.r2d.BackgroundIF
    public int getWidth() {
        return this.rect.getWidth();
    }

    @Override // cip.g3.r2d.BackgroundIF
    public int getHeight() {
        return this.rect.getHeight();
    }

    @Override // cip.g3.r2d.BackgroundIF
    public Size getSize() {
        return this.rect.getSize();
    }

    public int[] getPixels(Rect rectangle) {
        // The region is passed as x, y, width and height, unlike the blits, which pass right and
        // bottom.
        return R2d.surfaceGetPixels(getHandle(), rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
    }

    /**
     * Gate for every drawing call: true only when the handle is nonzero.
     */
    private boolean checkHandle() {
        if (this.handle == 0) {
            // No report while the system state property is 2
            if (SystemManager.getPropertyManager().propertyExists("device.system.systemstate")) {
                IntegerProperty prop = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.system.systemstate");
                if (prop != null && prop.getValue() == 2) {
                    return false;
                }
            }
            // Otherwise logs the rect and reference at info level and prints the stack trace of an
            // exception that is created but not thrown. The caller sees only false and skips its
            // native call.
            StringBuffer loggmsg = new StringBuffer();
            loggmsg.append("R2d Surface handle not valid for surface with rect: (" + this.rect.toString() + ")\n");
            loggmsg.append("Surface reference: (" + toString() + ")");
            TraceDefaults.traceInterface.info(getClass().getName(), "?", loggmsg.toString());
            RuntimeException excp = new RuntimeException("R2d Surface handle not valid for surface with rect: (" + this.rect.toString() + ")");
            TraceDefaults.traceInterface.printStackTrace(excp);
            return false;
        }
        return true;
    }
}
