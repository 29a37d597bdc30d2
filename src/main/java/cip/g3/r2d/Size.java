package cip.g3.r2d;

/**
 * A width (x) and a height (y) in pixels.
 */
public class Size {
    /**
     * The empty size. It is shared, so its fields must not be changed.
     */
    public static final Size ZERO_ZERO = new Size(0, 0);

    public int x;
    public int y;

    public Size(int width, int height) {
        this.x = width;
        this.y = height;
    }

    /**
     * Returns the width.
     */
    public int getX() {
        return x;
    }

    /**
     * Returns the height.
     */
    public int getY() {
        return y;
    }

    public boolean equals(Object obj) {
        if (obj instanceof Size) {
            Size s = (Size) obj;
            return s.x == x && s.y == y;
        }
        return false;
    }

    public int hashCode() {
        return (x << 16) ^ y;
    }

    public String toString() {
        return x + "x" + y;
    }
}
