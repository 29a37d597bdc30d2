/*
 * Lists what a display implementation provides: flushing an image region of a game canvas,
 * showing, hiding and closing, and reporting its size and window.
 */
package cip.midp.lcdui;

import cip.g3.r2d.Rect;
import cip.g3.r2d.Window;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public interface DisplayAccessorIF {

    public void flushGraphics(GameCanvas gameCanvas, Image image, Rect rect);
    public void hideDisplay();
    public void showDisplay();
    public void closeDisplay();
    public int  getWidth();
    public int  getHeight();
    public Window getWindow();
}
