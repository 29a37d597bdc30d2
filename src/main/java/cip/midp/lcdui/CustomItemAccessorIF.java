/*
 * Calls through which the display drives a custom item: traversal with a visible-rectangle array,
 * key and pointer events, minimum and preferred content sizes, show and hide notices, resizing,
 * and painting into a window.
 */
package cip.midp.lcdui;

import cip.g3.r2d.Rect;
import cip.g3.r2d.Window;

public interface CustomItemAccessorIF {
    boolean traverse(int dtraver, int adjHeight, int adjY,int[] visRect);
    void traverseOut();

    void keyPressed(int keyCode);
    void keyReleased(int keyCode);
    void keyRepeated(int keyCode);

    void pointerPressed(int x, int y);
    void pointerReleased(int x, int y);
    void pointerDragged(int x, int y);

    int getMinContentWidth();
    int getMinContentHeight();

    int getPrefContentWidth(int width);
    int getPrefContentHeight(int height);

    void hideNotify();
    void showNotify();
    void sizeChanged(int w, int h);
    void paint(Rect paintContext, Rect visibleRegion, Rect actualVisibleRegion, 
            Window w);
}
