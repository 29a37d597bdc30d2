/*
 * Bundles a surface, a background, two points, a relative flag and a rectangle given to the
 * constructor; the public rr is never set by it.
 */
package cip.g3.r2d;

public class RenderPair {
  Surface s;
  BackgroundIF r;
  boolean isRelative;
  public Rect rr;
  public Point rp;
  public Point p;
  public Rect crr;

  public RenderPair(Surface surface, Point p, BackgroundIF background, Point rp, boolean isRelative, Rect crr) {
    this.s = surface;
    this.p = p;
    this.r = background;
    this.rp = rp;
    this.isRelative = isRelative;
    this.crr = crr;
  }
}
