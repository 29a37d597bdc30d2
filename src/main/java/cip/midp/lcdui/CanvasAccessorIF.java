/*
 * Interface for the canvas callbacks: repaint requests, key events as key codes, pointer events as
 * x and y coordinates, and a query for current key states.
 */
package cip.midp.lcdui;

/**
 * Defines the interface of the Canvas Accessor
 */
public interface CanvasAccessorIF {

    public void repaint();
    
    public void keyPressed(int keyCode);

    public void keyReleased(int keyCode);
    
    public void keyRepeated(int keyCode);

    public void pointerPressed(int x, int y);

    public void pointerReleased(int x, int y);

    public void pointerDragged(int x, int y);

    public int getKeyStates();

}
