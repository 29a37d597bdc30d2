/*
 * Turns corner coordinates into a Rect: x1 10, x2 50, y1 20, y2 80 gives width 40, height 60.
 */
package cip.go4;

import cip.g3.r2d.Rect;

public final class TouchAreaFactory
{
    private TouchAreaFactory()
    { 
    }

    public static Object createTouchArea(int x1, int x2, int y1, int y2)
    {
        return new Rect(x1, y1, x2 - x1, y2 - y1);
    }
}
