package cip.g3.r2d;

/**
 * A pixel position. The delta and set methods change this point in place and return it, so calls
 * can be chained; the constructors make new points.
 */
public class Point implements Cloneable {
    /**
     * The position (0,0). It is shared, so it must not be moved with delta or set.
     */
    public static final Point ORIGIN = new Point(0, 0);

    public int x;
    public int y;

    public Point() {
        this(0, 0);
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Simple copy constructor
     */
    public Point(Point p) {
        this(p.x, p.y);
    }

    /**
     * The sum of two points: (1,2) and (10,20) give (11,22).
     */
    public Point(Point p, Point offset) {
        this(p.x + offset.x, p.y + offset.y);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Point set(int x, int y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Point setX(int x) {
        this.x = x;
        return this;
    }

    public Point setY(int y) {
        this.y = y;
        return this;
    }

    public Point deltaX(int dx) {
        x += dx;
        return this;
    }

    public Point deltaY(int dy) {
        y += dy;
        return this;
    }

    public Point deltaXY(int dx, int dy) {
        x += dx;
        y += dy;
        return this;
    }

    public Object clone() {
        return new Point(this);
    }

    public boolean equals(Object obj) {
        if (obj instanceof Point) {
            Point p = (Point) obj;
            return p.x == x && p.y == y;
        }
        return false;
    }

    public int hashCode() {
        return (x << 16) ^ y;
    }

    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
