/*
 * Full-screen display that passes drawing and pointer input to a CanvasAccessorIF. drawContent
 * asks the accessor to repaint. down, up and moved pass a point's coordinates on as pointer
 * pressed, released and dragged. fullOpen turns on keypad, navigation and feature events for
 * theComponent, and fullClose turns all three off again, so the two calls are paired.
 */
package cip.midp.lcdui;

import cip.comp.DrawFactoryIF;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.Point;

public class CanvasFullDisplay extends FireboxFullDisplay {

    /**
     * Receives every repaint and pointer call; it is set once, in the constructor.
     */
    CanvasAccessorIF canvasAccessor;
    
    public CanvasFullDisplay(DrawFactoryIF dfif, CanvasAccessorIF canvasAccessor) {
        // The accessor is kept here rather than passed to the superclass.
        super(dfif, null);
        this.canvasAccessor = canvasAccessor;
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Event Receiver Methods  
    ///////////////////////////////////////////////////////////////////////////
    protected void fullOpen() {
        theComponent.receiveKeypadEvents(true);
        theComponent.receiveNavigationEvents(true);
        theComponent.receiveFeatureEvents(true);
    }

    protected void fullClose() {
        theComponent.receiveKeypadEvents(false);
        theComponent.receiveNavigationEvents(false);
        theComponent.receiveFeatureEvents(false);
    }

    protected void fullInitialize() {
    }

    public void setFullData(Object data) {
    }

    protected void redraw(Object theSelectedItem) {
    }

    protected void drawContent() {
        canvasAccessor.repaint();
    }

    public void down(Point p) {
        canvasAccessor.pointerPressed(p.getX(), p.getY());
    }

    public void up(Point p) {
        canvasAccessor.pointerReleased(p.getX(), p.getY());
    }

    public void moved(Point p) {
        canvasAccessor.pointerDragged(p.getX(), p.getY());
    }

    protected void fullDispose() {
    }

    protected void fullShow() {
    }

    protected void fullHide() {
    }
}
