package cip.g3.r2d;

import cip.comp.DrawLocation;
import cip.logger.Level;

/**
 * Edges are inclusive: the right edge is x + width - 1 and the bottom edge is y + height - 1. A
 * rect with width or height 0 therefore contains no point.
 */
public class Rect implements DrawLocation {
  private int x;
  private int y;
  private int width;
  private int height;

  /**
   * Simple construction for a Rect having x == y == width == height == 0
   */
  public Rect() {
    this.x = 0;
    this.y = 0;
    this.width = 0;
    this.height = 0;
  }

  /**
   * Simple copy constructor
   *
   * @param srcRect The Rect object to use for initial data
   */
  public Rect(Rect srcRect) {
    this.x = srcRect.x;
    this.y = srcRect.y;
    this.width = srcRect.width;
    this.height = srcRect.height;
  }

  /**
   * Create a new Rect using srcRect's width and height but offsetting its location
   * by offsetAmount
   *
   * @param srcRect      Source rectangle
   * @param offsetAmount Offset amount
   */
  public Rect(Rect srcRect, Point offsetAmount) {
    // Only the position is offset. The size is copied unchanged, so (2,3,10,4) offset by (5,-1)
    // gives (7,2,10,4).
    this.x = srcRect.x + offsetAmount.getX();
    this.y = srcRect.y + offsetAmount.getY();
    this.width = srcRect.width;
    this.height = srcRect.height;
  }

  /**
   * Create a new Rect given position and size
   *
   * @param position Desired position of rectangle
   * @param size     Desired size of rectangle
   */
  public Rect(Point position, Size size) {
    this.x = position.getX();
    this.y = position.getY();
    // Size's x is taken as the width and its y as the height.
    this.width = size.getX();
    this.height = size.getY();
  }

  /**
   * Create a new Rect given (x, y, width, height)
   *
   * @param x      Desired x value
   * @param y      Desired y value
   * @param width  Desired width
   * @param height Desired height
   */
  public Rect(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  /**
   * Builds the copy through the copy constructor, so the class does not need Cloneable.
   */
  public Object clone() {
    return new Rect(this);
  }

  /**
   * Returns the x coordinate of the rectangle.
   * Note: leftmost pixel on rectangle has this coordinate.
   *
   * @return The x coordinate of the rectangle
   */
  public int getX() {
    return x;
  }

  /**
   * Returns the y coordinate of the rectangle.
   *
   * @return The y coordinate of the rectangle
   */
  public int getY() {
    return y;
  }


  /**
   * Returns the width of the rectangle.
   *
   * @return Rectangle width
   */
  public int getWidth() {
    return width;
  }

  /**
   * Returns the height of the rectangle.
   *
   * @return Rectangle height
   */
  public int getHeight() {
    return height;
  }

  public int getLeft() {
    return x;
  }

  public int getTop() {
    return y;
  }

  /**
   * Inclusive edge: x=10 and width=5 give 14. With width 0 the result is x - 1, left of x.
   */
  public int getRight() {
    return x + width - 1;
  }

  /**
   * Inclusive edge: y=4 and height=3 give 6. With height 0 the result is y - 1.
   */
  public int getBottom() {
    return y + height - 1;
  }

  public Point getUpperLeft() {
    return new Point(x, y);
  }

  /**
   * Corner points use the inclusive edges, so for (0,0,10,5) this is (0,4).
   */
  public Point getLowerLeft() {
    return new Point(x, y + height - 1);
  }

  /**
   * For (0,0,10,5) this is (9,4), the last pixel inside the rect.
   */
  public Point getLowerRight() {
    return new Point(x + width - 1, y + height - 1);
  }

  public Point getUpperRight() {
    return new Point(x + width - 1, y);
  }

  public Size getSize() {
    return new Size(width, height);
  }

  public Point getPosition() {
    return new Point(x, y);
  }

  /**
   * Moves the rectangle left or right depending upon the sign of n.
   * The width remains unchanged.
   *
   * @param n    The number of panels to move. A positive number
   *             move the rectangle to the right, and a negative
   *             number moves to the left. Zero is okay, but
   *             will do nothing.
   * @return A reference to itself
   */
  public Rect moveX(int n) {
    // No bounds are checked, and the width is never touched.
    this.x += n;
    return this;
  }

  /**
   * Moves the rectangle up or down depending upon the sign of n.
   * The height remains unchanged.
   *
   * @param n    The number of panels to move. A positive number
   *             move the rectangle to the bottom, and a negative
   *             number moves to the top. Zero is okay, but
   *             will do nothing.
   * @return A reference to itself
   */
  public Rect moveY(int n) {
    this.y += n;
    return this;
  }

  /**
   * Moves the rectangle so that the left edge of the rectangle matches
   * panel n. Equivalent to calling moveX() with delta == n - x
   *
   * @param n The panel which will match the left edge of the
   *          rectangle
   * @return A reference to itself
   */
  public Rect setX(int n) {
    // Expressed as a delta: with x=3 and n=10, the move is 7.
    return moveX(n - this.x);
  }

  /**
   * Moves the rectangle so that the top edge of the rectangle matches
   * panel n. Equivalent to calling moveY() with delta == n - y
   *
   * @param n The panel which will match the top edge of the
   *          rectangle
   * @return A reference to itself
   */
  public Rect setY(int n) {
    return moveY(n - this.y);
  }

  /**
   * Decreases the height of the rectangle by moving the top edge.
   * The opposite edge remains unchanged.
   *
   * @param n    The number of panels to move the top edge down by.
   *             The height is never reduced below zero.
   * @return A reference to itself
   */
  public Rect deltaTop(int n) {
    // Clamping keeps the height from going negative. With height 5 and n=8, y moves by 5 and the
    // height becomes 0. A negative n is not clamped: it raises the top edge and grows the height
    // by the same amount.
    if (n > height)
      n = height;
    y += n;
    height -= n;
    return this;
  }

  /**
   * Decreases the width of the rectangle by moving the left edge.
   * The opposite edge remains unchanged.
   *
   * @param n    The number of panels to move. A positive number
   *             moves the left edge toward the right, and a negative
   *             number moves the left edge towards the left. Zero is okay, but
   *             will do nothing. (Note that moving the left edge towards the
   *             right actually decreases the width. The opposite is also true.)
   * @return A reference to itself
   */
  public Rect deltaLeft(int n) {
    // Same clamp as deltaTop. With width 5 and n=8, x moves by 5 and the width becomes 0. A
    // negative n widens the rect leftward without limit.
    if (n > width)
      n = width;
    x += n;
    width -= n;
    return this;
  }

  /**
   * Increases the width of the rectangle by moving the right edge.
   * The opposite edge remains unchanged.
   *
   * @param n    The number of panels to move. A positive number
   *             moves the right edge toward the right, and a negative
   *             number moves the right edge towards the left. Zero is okay, but
   *             will do nothing. (Note that moving the right edge towards the
   *             right actually increases the width. The opposite is also true.)
   * @return A reference to itself
   */
  public Rect deltaRight(int n) {
    // A shrink of the full width or more is clamped to zero width. With width 5 and n=-7, n
    // becomes -5 and the width 0. A positive n is not limited.
    if (-n >= width)
      n = -width;
    width += n;
    return this;
  }

  /**
   * Increases the height of the rectangle by moving the bottom edge.
   * The opposite edge remains unchanged.
   *
   * @param n    The number of pixels to move. A positive number
   *             moves the bottom edge toward the bottom, and a negative
   *             number moves the bottom edge towards the top. Zero is okay, but
   *             will do nothing.
   * @return A reference to itself
   */
  public Rect deltaBottom(int n) {
    // Same rule as deltaRight, applied to the height. x and y never change here.
    if (-n >= height)
      n = -height;
    height += n;
    return this;
  }

/**
   * Sets the width of the rectangle
   *
   * @param n    The new width of the rectangle.
   */
  public void setWidth(int n) {
    // A negative value is ignored and the old width is kept.
    if (n >= 0) width = n;
  }
/**
   * Sets the height of the rectangle
   *
   * @param n    The new height of the rectangle.
   */
  public void setHeight(int n) {
    // A negative value is ignored and the old height is kept.
    if (n >= 0) height = n;
  }

  /**
   * Sets the size and position of the rectangle
   *
   * @param left  New left edge of the rectangle
   * @param top   New top edge of the rectangle
   * @param w     New width of the rectangle
   * @param h     New height of the rectangle
   */
  public void set(int left, int top, int w, int h) {
    // The position is set before the size. A negative w or h leaves that dimension as it was,
    // while the position still changes.
    setX(left);
    setY(top);
    setWidth(w);
    setHeight(h);
  }
/**
   * Decreases the height of the rectangle by n panels on
   * the top and on the bottom, preserving the same
   * x axis center line. If required, enough top and bottom
   * lines are chopped off until the remaining height is zero.
   *
   * @param n    The number of panels to decrease the height
   *             by. Must be positive.
   */
  public void deflateVertical(int n) {
    // Doubled first because both edges lose n. Height 10 and n=3 give height 4 and y+3. If the
    // doubled amount exceeds the height it is clamped to the height, and y moves by half of it
    // rounded down: height 7 and n=4 give height 0 and y+3.
    n = n * 2;
    if (n > height) n = height;
    height -= n;
    n = n / 2;
    y += n;
  }
  /**
   * Decreases the width and height of the rectangle by
   * n panels on every vertex.
   * To preserve the original center, the rectangle will
   * lose 2*n panels from the width and height.
   *
   * @param n    The number of panels to decrease the width
   *             and height by. Must be positive.
   */
  public void deflate(int n) {
    // One amount, clamped to the smaller dimension, is used for both axes so neither goes
    // negative. Width 10, height 6 and n=4 give 8, clamped to 6, so the width is 4, the height 0
    // and x and y each move 3.
    n = n * 2; // we need to lose 2n on each axis
    if (n > width) n = width;
    if (n > height) n = height;
    width -= n;
    height -= n;
    x += (n / 2);
    y += (n / 2);
  }
/**
   * Increases the width and height of the rectangle by
   * n panels on every vertex.
   * To preserve the original center, the width and height
   * are increased by 2*n.
   *
   * @param n    The number of panels to increase the width
   *             and height by. Must be positive.
   */
  public void inflate(int n) {
    // No clamping is done. (5,5,10,10) with n=2 becomes (3,3,14,14).
    width += (n * 2);
    height += (n * 2);
    x -= n;
    y -= n;
  }
/**
   * Determines if an object is equal to this rectangle
   */
  public boolean equals(Object other) {
    // Exact class comparison: a subclass instance never equals a plain Rect, even with the same
    // fields.
    if ((other == null) || (other.getClass() != getClass())) {
      return false;
    } else {
      return ((((Rect) other).x == this.x) &&
              (((Rect) other).y == this.y) &&
              (((Rect) other).width == this.width) &&
              (((Rect) other).height == this.height));
    }
  }

  /**
   * Returns a hash code consistent with equals
   */
  public int hashCode() {
    int result = x;
    result = 31 * result + y;
    result = 31 * result + width;
    result = 31 * result + height;
    return result;
  }

  /**
   * Tests if the point (px, py) is inside the
   * rectangle's boundary.
   *
   * @param px   x position of point
   * @param py   y position of point
   * @return true if (px, py) is within rectangle
   */
  boolean contains(int px, int py) {
    // Both bounds are inclusive, so (x, y) and (getRight(), getBottom()) are inside.
    return ((px >= x) && (px <= getRight()) &&
            (py >= y) && (py <= getBottom()));
  }

/**
   * Tests if the given point is inside with the
   * rectangle's boundary.
   *
   * @param point The point to test
   * @return true if "point" is within rectangle
   */
  public boolean contains(Point point) {
    return ((point.getX() >= x) && (point.getX() <= getRight()) &&
            (point.getY() >= y) && (point.getY() <= getBottom()));
  }

/**
   * Tests if the rectangle lies to the left of the given point,
   * within the rectangle's vertical range.
   *
   * @param point The point to test
   * @return true if "point" is to the right of
   *              the rectangle's right edge
   */
  public boolean isLeftOf(Point point) {
    // The point must be strictly past the right edge and within the inclusive vertical span. A
    // point level with the rect but beyond its bottom gives false.
    return ((point.getY() >= y) && (point.getY() <= getBottom()) &&
            (point.getX() > getRight()));
  }

/**
   * Tests if the rectangle lies to the right of the given point,
   * within the rectangle's vertical range.
   *
   * @param point The point to test
   * @return true if "point" is to the left of
   *              the rectangle's left edge.
   */
  public boolean isRightOf(Point point) {
    // The point must be strictly left of x and within the inclusive vertical span.
    return ((point.getY() >= y) && (point.getY() <= getBottom()) &&
            (point.getX() < x));
  }

/**
   * Tests if the rectangle lies above the given point,
   * within the rectangle's horizontal range.
   *
   * @param point The point to test
   * @return true if point is below the rectangle's bottom edge
   */
  public boolean isAbove(Point point) {
    // The point must be strictly below the bottom edge and within the inclusive horizontal span.
    return ((point.getX() >= x) && (point.getX() <= getRight()) &&
            (point.getY() > getBottom()));
  }

/**
   * Tests if the rectangle lies below the given point,
   * within the rectangle's horizontal range.
   *
   * @param point The point to test
   * @return true if point is above the rectangle's top edge
   */
  public boolean isBelow(Point point) {
    // The point must be strictly above y and within the inclusive horizontal span.
    return ((point.getX() >= x) && (point.getX() <= getRight()) &&
            (point.getY() < y));
  }


  /**
   * Tests if the rectangle "this" overlaps any part of the
   * rectangle "other". Returns true if so.
   *
   * @param other The rectangle to check overlap with.
   * @return true if rectangles overlap
   */
  boolean overlaps(Rect other) {
    // Inclusive comparison: rects sharing a single edge column overlap. Right edge 14 against left
    // edge 14 is true, against 15 false.
    if ((getLeft() <= other.getRight())
        && (other.getLeft() <= getRight()) &&
        (getTop() <= other.getBottom()) &&
        (other.getTop() <= getBottom()))
      return true;
    else return false;
  }
/**
   * Changes this rectangle so that it is the intersection of this
   * and the argument rectangle other. If there is no intersection,
   * this's values are all set to 0 (x = y = width = height = 0).
   * If other is this, this will be unchanged.
   */
  public void intersectWith(Rect other) {
    // All four edges are read before set() runs, because set() changes x and y first. That order
    // also leaves this unchanged when other is this.
    int ix1;
    int ix2;
    int iy1;
    int iy2;
    // the new x1 will be the max(this.x1, other.x1)
    ix1 = getLeft() < other.getLeft() ? other.getLeft() : getLeft();
    // the new x2 will be the min(this.x2, other.x2)
    ix2 = getRight() < other.getRight() ? getRight() : other.getRight();
    // set the new y1
    iy1 = getTop() < other.getTop() ? other.getTop() : getTop();
    // set the new y2
    iy2 = getBottom() < other.getBottom() ? getBottom() : other.getBottom();
    // Widths are rebuilt from inclusive edges: edges 3..7 give width 5.
    if ((ix1 <= ix2) && (iy1 <= iy2)) {
      set(ix1, iy1, ix2 - ix1 + 1, iy2 - iy1 + 1);
    } else {
      // no intersection, set to 0
      set(0, 0, 0, 0);
    }
  }

  /**
   * Returns a new Rect which represents the intersection of rect1
   * and rect2. If the intersection is empty, then
   * the returned Rectangle's x, y, width, and height are 0.
   *
   * @param rect1 a Rect to test
   * @param rect2 a Rect to test
   * @return an intersection of rect1 and rect2
   */
  public static Rect intersectRects(Rect rect1, Rect rect2) {
    // Same rule as intersectWith, but both inputs stay unchanged and a new Rect is returned.
    int ix1;
    int ix2;
    int iy1;
    int iy2;
    // the new x1 will be the max(rect1.x1, rect2.x1)
    ix1 = rect1.getLeft() < rect2.getLeft() ? rect2.getLeft() : rect1.getLeft();
    // the new x2 will be the min(rect1.x2, rect2.x2)
    ix2 = rect1.getRight() < rect2.getRight() ? rect1.getRight() : rect2.getRight();
    // set the new y1
    iy1 = rect1.getTop() < rect2.getTop() ? rect2.getTop() : rect1.getTop();
    // set the new y2
    iy2 = rect1.getBottom() < rect2.getBottom() ? rect1.getBottom() : rect2.getBottom();

    if ((ix1 <= ix2) && (iy1 <= iy2)) {
      return (new Rect(ix1, iy1, ix2 - ix1 + 1, iy2 - iy1 + 1));
    } else {
      // no intersection
      return (new Rect(0, 0, 0, 0));
    }
  }

  public static void intersectRects(Rect rect1, Rect rect2, Rect result_out) {
    int ix1;
    int ix2;
    int iy1;
    int iy2;

    // With no output rect, the call only traces at INFO and returns. rect1 and rect2 are not
    // checked.
    if (result_out == null) {
      if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.traceInterface.info("Rect", "?",
            "Rect.intersectRects() : result_out should not be null");
      }
      return;
    }

    // the new x1 will be the max(rect1.x1, rect2.x1)
    ix1 = rect1.getLeft() < rect2.getLeft() ? rect2.getLeft() : rect1.getLeft();
    // the new x2 will be the min(rect1.x2, rect2.x2)
    ix2 = rect1.getRight() < rect2.getRight() ? rect1.getRight() : rect2.getRight();
    // set the new y1
    iy1 = rect1.getTop() < rect2.getTop() ? rect2.getTop() : rect1.getTop();
    // set the new y2
    iy2 = rect1.getBottom() < rect2.getBottom() ? rect1.getBottom() : rect2.getBottom();

    if ((ix1 <= ix2) && (iy1 <= iy2)) {
      // Inclusive edges 3..7 and 2..2 give a 5 by 1 result.
      result_out.set(ix1, iy1, ix2 - ix1 + 1, iy2 - iy1 + 1);
    } else {
      // no intersection
      result_out.set(0, 0, 0, 0);
    }
  }

  /**
   * Changes this rectangle so that it circumscribes itself
   * and rect2_in. Thus, any point which is in either of the two
   * rectangles will be enclosed in the resulting rectangle.
   * If the two rectangles do not touch, the resultant Rectangle
   * may include a point which is in neither of the original two.
   *
   * @param rect2_in Rectangle to coalesce with
   */
  public void coalesceWith(Rect rect2_in) {
    // A width or height below 1, including negative, counts as empty, so an empty rect never
    // stretches the bounding box. The result is the bounding box: (0,0,5,5) with (10,10,2,2) gives
    // (0,0,12,12).
    int nx1;
    int nx2;
    int ny1;
    int ny2;

    // Empty rectangles leave us unchanged
    if (rect2_in.getWidth() < 1 || rect2_in.getHeight() < 1) return;

    // If this is empty, use rect2
    if (getWidth() < 1 || getHeight() < 1) {
      set(rect2_in.getX(), rect2_in.getY(), rect2_in.getWidth(), rect2_in.getHeight());
      return;
    }

    // the new x1 will be the min(this.x1, rect2.x1)
    nx1 = getLeft() > rect2_in.getLeft() ? rect2_in.getLeft() : getLeft();
    // the new x2 will be the max(this.x2, rect2.x2)
    nx2 = getRight() > rect2_in.getRight() ? getRight() : rect2_in.getRight();
    // set the new y1
    ny1 = getTop() > rect2_in.getTop() ? rect2_in.getTop() : getTop();
    // set the new y2
    ny2 = getBottom() > rect2_in.getBottom() ? getBottom() : rect2_in.getBottom();
    set(nx1, ny1, nx2 - nx1 + 1, ny2 - ny1 + 1);
  }

  public String toString() {
    return "Rect( x=" + x + ", y=" + y + ", w=" + width + ", h=" + height + ")";
  }

}
