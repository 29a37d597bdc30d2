/*
 * Represents an animated, transformable game sprite whose frames are equal-sized cells cut from
 * one source image. loadFrames records where each raw frame sits in the image, and a frame
 * sequence maps animation steps to raw frame indices. A transform and a reference pixel decide
 * where the current frame is drawn. Each change of transform or image moves the layer position so
 * that the reference pixel stays at the same screen point, and recomputes the transformed
 * collision rectangle used by the three collidesWith overloads. All public state changes and reads
 * are serialized on one private lock.
 */
package javax.microedition.lcdui.game;

import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.logger.Level;
import cip.logger.TraceDefaults;
import cip.midp.lcdui.DisplayAccessorIF;
import cip.midp.lcdui.ImageCache;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {
    public static final int TRANS_NONE = 0;

    public static final int TRANS_ROT90 = 5;

    public static final int TRANS_ROT180 = 3;

    public static final int TRANS_ROT270 = 6;

    public static final int TRANS_MIRROR = 2;

    public static final int TRANS_MIRROR_ROT90 = 7;

    public static final int TRANS_MIRROR_ROT180 = 1;

    public static final int TRANS_MIRROR_ROT270 = 4;

    /**
     * The OR of all eight transform values is 7, so setTransform's mask test accepts exactly the
     * values 0 to 7.
     */
    static int TRANSFORM_MASK = TRANS_NONE | TRANS_ROT90 | TRANS_ROT180 | TRANS_ROT270 | TRANS_MIRROR | TRANS_MIRROR_ROT90 | TRANS_MIRROR_ROT180 | TRANS_MIRROR_ROT270;

    private Image theImage;

    private int frameWidth;

    private int frameHeight;

    private int frameCount;

    private int frameRows;

    private int frameColumns;

    private int currentFrame;

    private int transform;

    /**
     * Top-left x of each raw frame inside theImage, indexed by raw frame number; framesY holds the
     * matching y.
     */
    private int framesX[];

    private int framesY[];

    /**
     * Maps each animation step to a raw frame index; currentFrame indexes this array, not the raw
     * frames.
     */
    private int frameSequence[];

    private int refPixelX;

    private int refPixelY;

    /**
     * The collRect fields are in untransformed frame coordinates, while the transCollRect fields
     * hold the same box after the current transform, relative to the layer position.
     */
    private int collRectX;

    private int collRectY;

    private int collRectW;

    private int collRectH;

    private int transCollRectX;

    private int transCollRectY;

    private int transCollRectW;

    private int transCollRectH;

    /**
     * When true, loadFrames keeps the caller's sequence instead of rebuilding the identity
     * sequence.
     */
    private boolean customSequenceDefined = false;

    private Rect frameRect = new Rect();

    private Rect srcClipRect = new Rect();

    private DisplayAccessorIF displayAccessor;

    /**
     * Guards every public read and write of frame, position, transform and collision state.
     */
    private final Object lock = new Object();

    public Sprite(Image image) {
        this(image, image.getWidth(), image.getHeight());
    }

    public Sprite(Image image, int frameWidth, int frameHeight) {
        if (image == null) {
            throw new NullPointerException("Image cannot be null");
        } else {
            // The order matters: initCollisionRect reads the size that loadFrames sets, and
            // setTransformImpl then derives the transformed collision box from that rectangle.
            loadFrames(image, frameWidth, frameHeight);
            initFrameSequence();
            initCollisionRect();
            currentFrame = 0;
            setPosition(0, 0);
            setTransformImpl(TRANS_NONE);
            setVisible(true);
            return;
        }
    }

    public Sprite(Sprite s) {
        if (s == null) {
            throw new NullPointerException("Sprite cannot be null");
        }

        // frameCount must be copied before setFrameSequence, which validates the copied indices
        // against it; a non-null sequence also marks the copy as having a custom sequence.
        frameCount = s.frameCount;
        theImage = s.theImage;
        frameWidth = s.frameWidth;
        frameHeight = s.frameHeight;

        setFrameSequence(s.frameSequence);

        // framesX and framesY must be non-null
        framesX = new int[s.framesX.length];
        framesY = new int[s.framesY.length];
        System.arraycopy(s.framesX, 0, framesX, 0, framesX.length);
        System.arraycopy(s.framesY, 0, framesY, 0, framesY.length);

        setFrame(s.currentFrame);
        setVisible(s.isVisible());

        defineReferencePixel(s.refPixelX, s.refPixelY);
        // This call reapplies the copy's still-default transform, so setTransformImpl must follow
        // to install the source transform; setPosition then overrides whatever shift those calls
        // made.
        defineCollisionRectangle(s.collRectX, s.collRectY, s.collRectW, s.collRectH);
        setTransformImpl(s.transform);
        setPosition(s.getX(), s.getY());
        width = s.getWidth();
        height = s.getHeight();
    }

    public void setFrameSequence(int sequence[]) {
        // A null sequence restores the identity order 0..frameCount-1; otherwise the array is
        // validated, then copied so later changes by the caller have no effect. Example: with 4
        // raw frames, {0, 2, 5} throws because 5 is greater than 3. Both branches restart at step
        // 0.
        synchronized (lock) {
            if (sequence == null) {
                currentFrame = 0;
                customSequenceDefined = false;
                frameSequence = new int[frameCount];
                for (int i = 0; i < frameCount; i++) {
                    frameSequence[i] = i;
                }
            } else {
                if (sequence.length < 1) {
                    throw new IllegalArgumentException("Frame sequence must contain at least one frame index");
                }
                for (int i = 0; i < sequence.length; i++) {
                    if (sequence[i] < 0 || frameCount > 0 && sequence[i] > frameCount - 1) {
                        throw new ArrayIndexOutOfBoundsException("Frame sequence contains invalid frame index");
                    }
                }

                frameSequence = new int[sequence.length];
                System.arraycopy(sequence, 0, frameSequence, 0, sequence.length);
                currentFrame = 0;
                customSequenceDefined = true;
            }
        }
    }

    public int getRawFrameCount() {
        synchronized (lock) {
            return frameCount;
        }
    }

    public int getFrameSequenceLength() {
        synchronized (lock) {
            return frameSequence.length;
        }
    }

    public void setFrame(int sequenceIndex) {
        synchronized (lock) {
            // The index is a position in the frame sequence, so it must lie between 0 and
            // frameSequence.length - 1.
            if (sequenceIndex < 0 || sequenceIndex > frameSequence.length - 1) {
                throw new IndexOutOfBoundsException("Illegal sequence index");
            } else {
                currentFrame = sequenceIndex;
            }
        }
    }

    public void nextFrame() {
        synchronized (lock) {
            // Wraps around: with a sequence of length 3, step 2 advances to step 0.
            currentFrame = (currentFrame == frameSequence.length - 1) ? 0 : currentFrame + 1;
        }
    }

    public void prevFrame() {
        synchronized (lock) {
            // Wraps backwards: step 0 goes to the last step.
            currentFrame = (currentFrame == 0) ? frameSequence.length - 1 : currentFrame - 1;
        }
    }

    public final int getFrame() {
        synchronized (lock) {
            return currentFrame;
        }
    }

    public void setPosition(int x, int y) {
        synchronized (lock) {
            super.setPosition(x, y);
        }
    }

    public void move(int dx, int dy) {
        synchronized (lock) {
            super.move(dx, dy);
        }
    }

    public void defineCollisionRectangle(int x, int y, int width, int height) {
        // Sizes are checked before taking the lock; the position may be negative or lie outside
        // the frame.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("the specified width or height is less than 0");
        }
        synchronized (lock) {
            collRectX = x;
            collRectY = y;
            collRectW = width;
            collRectH = height;
            // Reapplying the current transform leaves x and y unchanged, since the old and new
            // reference offsets cancel, but it recomputes the transformed collision box from the
            // new rectangle.
            setTransformImpl(transform);
        }
    }

    public void defineReferencePixel(int x, int y) {
        synchronized (lock) {
            refPixelX = x;
            refPixelY = y;
        }
    }

    public int getRefPixelX() {
        synchronized (lock) {
            // Example: with a 16-pixel-wide frame, refPixelX 3 and TRANS_MIRROR, the offset is 16
            // - 3 - 1 = 12, so at x = 10 this returns 22.
            return x + getTransformedPtX(refPixelX, refPixelY, transform);
        }
    }

    public int getRefPixelY() {
        synchronized (lock) {
            return y + getTransformedPtY(refPixelX, refPixelY, transform);
        }
    }

    public void setRefPixelPosition(int x, int y) {
        synchronized (lock) {
            // Inverse of getRefPixelX/Y: places the layer so that the transformed reference pixel
            // lands on the given point.
            this.x = x - getTransformedPtX(refPixelX, refPixelY, transform);
            this.y = y - getTransformedPtY(refPixelX, refPixelY, transform);
        }
    }

    public final boolean collidesWith(Sprite s, boolean pixelLevel) {
        synchronized (lock) {
            // Invisible sprites never collide. Only this sprite's lock is held while the other
            // sprite's fields are read.
            if (!isVisible() || !s.isVisible()) {
                return false;
            }

            // Both boxes are put in screen coordinates from each sprite's position plus its
            // transformed collision rectangle.
            Rect r1 = new Rect(getX() + transCollRectX, getY() + transCollRectY, transCollRectW, transCollRectH);
            Rect r2 = new Rect(s.getX() + s.transCollRectX, s.getY() + s.transCollRectY, s.transCollRectW, s.transCollRectH);
            // Offset of the other box's origin from this box's origin, passed on for the pixel
            // test.
            int relX = r2.getX() - r1.getX();
            int relY = r2.getY() - r1.getY();

            Rect intersection = Rect.intersectRects(r1, r2);

            if (intersection.getWidth() <= 0 || intersection.getHeight() <= 0) {
                return false;
            }

            // Without pixel checking, overlapping collision boxes count as a hit.
            if (!pixelLevel) {
                return true;
            }

            // The pixel test gets each image handle, its transformed collision box, the source
            // position of its current frame, the offset between the boxes and both transforms.
            if (R2d.collisionCheck(ImageCache.getR2dImage(theImage).getHandle(), transCollRectX, transCollRectY, transCollRectW, transCollRectH, framesX[frameSequence[currentFrame]],
                    framesY[frameSequence[currentFrame]], ImageCache.getR2dImage(s.theImage).getHandle(), s.transCollRectX, s.transCollRectY, s.transCollRectW, s.transCollRectH,
                    s.framesX[s.frameSequence[s.currentFrame]], s.framesY[s.frameSequence[s.currentFrame]], relX, relY, transform, s.transform)) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "///Sprite Collided with Sprite", "at PixelLevel///");
                }

                return true;

            } else {

                return false;
            }
        }
    }

    public final boolean collidesWith(Image image, int x, int y, boolean pixelLevel) {
        synchronized (lock) {
            if (!isVisible()) {
                return false;
            }
            // The image takes part whole and untransformed, so its box is its full size at (x, y).
            Rect r1 = new Rect(getX() + transCollRectX, getY() + transCollRectY, transCollRectW, transCollRectH);
            Rect r2 = new Rect(x, y, image.getWidth(), image.getHeight());
            int relX = r2.getX() - r1.getX();
            int relY = r2.getY() - r1.getY();

            Rect intersection = Rect.intersectRects(r1, r2);

            if (intersection.getWidth() <= 0 || intersection.getHeight() <= 0) {
                return false;
            }

            if (!pixelLevel) {
                return true;
            }

            if (R2d.collisionCheck(ImageCache.getR2dImage(theImage).getHandle(), transCollRectX, transCollRectY, transCollRectW, transCollRectH, framesX[frameSequence[currentFrame]],
                    framesY[frameSequence[currentFrame]], ImageCache.getR2dImage(image).getHandle(), 0, 0, image.getWidth(), image.getHeight(), 0, 0, relX, relY, transform, TRANS_NONE)) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "///Sprite Collided with Image", "at PixelLevel///");
                }

                return true;

            } else {

                return false;
            }
        }
    }

    public final boolean collidesWith(TiledLayer t, boolean pixelLevel) {
        synchronized (lock) {
            if (!isVisible() || !t.isVisible()) {
                return false;
            }
            Rect r1 = new Rect(getX() + transCollRectX, getY() + transCollRectY, transCollRectW, transCollRectH);
            // Visits every cell, computing its screen rectangle from the layer origin and the cell
            // size, and skips cells that do not overlap the collision box.
            for (int i = 0; i < t.getRows(); i++) {
                int tileY = t.getY() + i * t.getCellHeight();
                for (int j = 0; j < t.getColumns(); j++) {
                    int tileX = t.getX() + j * t.getCellWidth();
                    Rect r2 = new Rect(tileX, tileY, t.getCellWidth(), t.getCellHeight());
                    Rect intersection = Rect.intersectRects(r1, r2);
                    if (intersection.getWidth() <= 0 || intersection.getHeight() <= 0) {
                        continue;
                    }
                    int tileIndex = t.getCell(i, j);
                    // cell value 0 means an empty cell
                    if (!pixelLevel) {
                        // Any non-zero cell counts in the rectangle test, including negative
                        // animated-tile values.
                        if (tileIndex != 0) {
                            return true;
                        }
                    } else {
                        if (tileIndex < 0) {
                            // A negative value names an animated tile and is first resolved to the
                            // static tile it currently shows; a result of 0 is treated as empty.
                            tileIndex = t.getAnimatedTile(tileIndex);
                        }
                        if (tileIndex != 0) {
                            // Static tile numbers start at 1, so after decrementing the tile's
                            // source position is found row-major in the tile set. Example: 4
                            // tile-set columns, 16x16 tiles, cell value 6 gives index 5, row 1,
                            // column 1, source (16, 16).
                            tileIndex--;
                            int tileRow = tileIndex / t.getTileSetColumns();
                            int tileX1 = (tileIndex % t.getTileSetColumns()) * t.getTileWidth();
                            int tileY1 = tileRow * t.getTileHeight();
                            // The last two offsets place the tile relative to this sprite's
                            // collision box origin.
                            if (R2d.collisionCheck(ImageCache.getR2dImage(theImage).getHandle(), transCollRectX, transCollRectY, transCollRectW, transCollRectH, framesX[frameSequence[currentFrame]],
                                    framesY[frameSequence[currentFrame]], ImageCache.getR2dImage(t.theImage).getHandle(), 0, 0, t.getTileWidth(), t.getTileHeight(), tileX1, tileY1, tileX - (getX() + transCollRectX),
                                    tileY - (getY() + transCollRectY), transform, TRANS_NONE)) {
                                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug(getClass().getName(), "///Sprite Collided with TiledLayer", "at PixelLevel///");
                                }

                                return true;
                            }
                        }
                    }
                }
            }

            return false;

        }
    }

    public void setImage(Image img, int newFrameWidth, int newFrameHeight) {
        synchronized (lock) {
            // Frames must be at least 1x1 and must divide the image exactly in both directions.
            if (newFrameWidth < 1 || newFrameHeight < 1 || img.getWidth() % newFrameWidth != 0 || img.getHeight() % newFrameHeight != 0) {
                throw new IllegalArgumentException();
            }
            int frameCount = img.getWidth() / newFrameWidth * (img.getHeight() / newFrameHeight);
            boolean animationRestartNeeded = true;
            // When the new image yields fewer raw frames, the custom sequence is dropped so
            // loadFrames rebuilds the identity sequence, and the current step is reset to 0 below.
            if (frameCount < this.frameCount) {
                animationRestartNeeded = false;
                customSequenceDefined = false;
            }

            // With the same frame size, position and collision rectangle stay; only frame data and
            // transformed bounds are refreshed.
            if (this.frameWidth == newFrameWidth && this.frameHeight == newFrameHeight) {
                loadFrames(img, newFrameWidth, newFrameHeight);
                computeTransformedBounds(transform);

            } else {
                // Records the reference pixel's screen position before the size changes, so the
                // layer can be moved back under it afterwards.
                int ptX = x + getTransformedPtX(refPixelX, refPixelY, transform);
                int ptY = y + getTransformedPtY(refPixelX, refPixelY, transform);

                setSize(newFrameWidth, newFrameHeight);
                loadFrames(img, newFrameWidth, newFrameHeight);
                // A new frame size resets the collision box to the whole untransformed frame.
                initCollisionRect();

                this.x = ptX - getTransformedPtX(refPixelX, refPixelY, transform);
                this.y = ptY - getTransformedPtY(refPixelX, refPixelY, transform);

                // Recomputing here also swaps width and height again for 90 and 270 degree
                // transforms.
                computeTransformedBounds(transform);
            }

            if (!animationRestartNeeded) {
                currentFrame = 0;
            }
        }
    }

    public void setTransform(int t) {
        synchronized (lock) {
            // Any bit outside the mask is rejected; for example 8 & 7 = 0 differs from 8, and -1 &
            // 7 = 7 differs from -1.
            if ((t & TRANSFORM_MASK) != t) {
                throw new IllegalArgumentException("Invalid image transform value");
            }
            setTransformImpl(t);
        }
    }

    public final void paint(Graphics g) {
        synchronized (lock) {
            if (isVisible()) {
                // Draws the current frame's source region with the transform, anchored top-left at
                // the layer position.
                g.drawRegion(theImage, framesX[frameSequence[currentFrame]], framesY[frameSequence[currentFrame]], frameWidth, frameHeight, transform, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    private void initFrameSequence() {
        // Assumes frameSequence has already been sized to at least frameCount.
        for (int i = 0; i < frameCount; i++) {
            frameSequence[i] = i;
        }
    }

    private void initCollisionRect() {
        collRectX = 0;
        collRectY = 0;
        // Reads width and height, so it must run after loadFrames, whose setSize call sizes the
        // layer to one frame.
        collRectW = width;
        collRectH = height;
    }

    private void loadFrames(Image img, int newFrameWidth, int newFrameHeight) {
        if (img == null) {
            throw new NullPointerException("Image must not be null");
        }
        // Example: a 48x32 image with 16x16 frames gives 3 columns, 2 rows and 6 frames, while
        // 20-pixel-wide frames fail because 48 % 20 is 8.
        if (newFrameWidth < 1 || newFrameHeight < 1 || img.getWidth() % newFrameWidth != 0 || img.getHeight() % newFrameHeight != 0) {
            throw new IllegalArgumentException("Invalid image frame size [imgW,imgH,frmW,frmH=" + img.getWidth() + "," + img.getHeight() + "," + newFrameWidth + "," + newFrameHeight + "]");
        }
        theImage = img;
        frameWidth = newFrameWidth;
        frameHeight = newFrameHeight;
        setSize(frameWidth, frameHeight);
        frameRows = img.getHeight() / frameHeight;
        frameColumns = img.getWidth() / frameWidth;
        frameCount = frameRows * frameColumns;
        // A custom sequence is kept unchanged here; setImage clears the flag first when its
        // indices could exceed the new frame count.
        if (!customSequenceDefined) {
            frameSequence = new int[frameCount];
            initFrameSequence();
        }
        framesX = new int[frameCount];
        framesY = new int[frameCount];
        int index = 0;
        // Raw frames are numbered row by row; in the 48x32 example, frame 4 is at (16, 16).
        for (int j = 0; j < frameRows; j++) {
            for (int k = 0; k < frameColumns; k++) {
                framesX[index] = k * frameWidth;
                framesY[index++] = j * frameHeight;
            }
        }
    }

    /**
     * Maps a point in untransformed frame coordinates to its x in the transformed frame; 90 and
     * 270 degree cases take it from y and the frame height. Example: TRANS_ROT90, frame height 24,
     * point (3, 5) gives 24 - 5 - 1 = 18.
     */
    int getTransformedPtX(int x, int y, int t) {
        int result = 0;
        switch (t) {
            case TRANS_NONE:
                result = x;
                break;
            case TRANS_MIRROR_ROT180:
                result = x;
                break;
            case TRANS_MIRROR:
                result = frameWidth - x - 1;
                break;
            case TRANS_ROT180:
                result = frameWidth - x - 1;
                break;
            case TRANS_MIRROR_ROT270:
                result = y;
                break;
            case TRANS_ROT90:
                result = frameHeight - y - 1;
                break;
            case TRANS_ROT270:
                result = y;
                break;
            case TRANS_MIRROR_ROT90:
                result = frameHeight - y - 1;
                break;
            default:
                throw new IllegalArgumentException();
        }

        return result;
    }

    /**
     * Companion of getTransformedPtX for y; for TRANS_ROT90 the point (3, 5) maps to y = 3. Values
     * outside the eight transforms throw.
     */
    int getTransformedPtY(int x, int y, int t) {
        int result = 0;
        switch (t) {
            case TRANS_NONE:
                result = y;
                break;
            case TRANS_MIRROR_ROT180:
                result = frameHeight - y - 1;
                break;
            case TRANS_MIRROR:
                result = y;
                break;
            case TRANS_ROT180:
                result = frameHeight - y - 1;
                break;
            case TRANS_MIRROR_ROT270:
                result = x;
                break;
            case TRANS_ROT90:
                result = x;
                break;
            case TRANS_ROT270:
                result = frameWidth - x - 1;
                break;
            case TRANS_MIRROR_ROT90:
                result = frameWidth - x - 1;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return result;
    }

    /**
     * Moves the collision box into transformed frame coordinates and sets the layer size to the
     * transformed frame. Example: TRANS_ROT90, 16x24 frame, box (2, 3, 10, 12) gives x 24 - 15 =
     * 9, y 2, width 12, height 10, and a layer size of 24x16.
     */
    private void computeTransformedBounds(int t) {
        switch (t) {
            case TRANS_NONE:
                transCollRectX = collRectX;
                transCollRectY = collRectY;
                transCollRectW = collRectW;
                transCollRectH = collRectH;
                width = frameWidth;
                height = frameHeight;
                break;
            case TRANS_MIRROR_ROT180:
                transCollRectY = frameHeight - (collRectY + collRectH);
                transCollRectX = collRectX;
                transCollRectW = collRectW;
                transCollRectH = collRectH;
                width = frameWidth;
                height = frameHeight;
                break;
            case TRANS_MIRROR:
                transCollRectX = frameWidth - (collRectX + collRectW);
                transCollRectY = collRectY;
                transCollRectW = collRectW;
                transCollRectH = collRectH;
                width = frameWidth;
                height = frameHeight;
                break;
            case TRANS_ROT180:
                transCollRectX = frameWidth - (collRectW + collRectX);
                transCollRectY = frameHeight - (collRectH + collRectY);
                transCollRectW = collRectW;
                transCollRectH = collRectH;
                width = frameWidth;
                height = frameHeight;
                break;
            case TRANS_MIRROR_ROT270:
                transCollRectY = collRectX;
                transCollRectX = collRectY;
                transCollRectH = collRectW;
                transCollRectW = collRectH;
                width = frameHeight;
                height = frameWidth;
                break;
            case TRANS_ROT90:
                transCollRectX = frameHeight - (collRectH + collRectY);
                transCollRectY = collRectX;
                transCollRectH = collRectW;
                transCollRectW = collRectH;
                width = frameHeight;
                height = frameWidth;
                break;
            case TRANS_ROT270:
                transCollRectX = collRectY;
                transCollRectY = frameWidth - (collRectW + collRectX);
                transCollRectH = collRectW;
                transCollRectW = collRectH;
                width = frameHeight;
                height = frameWidth;
                break;
            case TRANS_MIRROR_ROT90:
                transCollRectX = frameHeight - (collRectH + collRectY);
                transCollRectY = frameWidth - (collRectW + collRectX);
                transCollRectH = collRectW;
                transCollRectW = collRectH;
                width = frameHeight;
                height = frameWidth;
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    private void setTransformImpl(int t) {
        // Shifts the position by the old minus the new transformed reference offset so the
        // reference pixel stays put on screen. Example: 16-pixel-wide frame, reference (3, 0),
        // NONE to MIRROR: x changes by 3 - 12 = -9.
        this.x = this.x + getTransformedPtX(refPixelX, refPixelY, transform)
                - getTransformedPtX(refPixelX, refPixelY, t);
        this.y = this.y + getTransformedPtY(refPixelX, refPixelY, transform)
                - getTransformedPtY(refPixelX, refPixelY, t);
        // The old transform must still be stored while the shift is computed, so it is replaced
        // only at the end.
        computeTransformedBounds(t);
        this.transform = t;
    }
}
