package cip.comp;

import cip.app.Feature;

/**
 * <p>Title: </p>
 * <p>Description: This interface is the basic callback that facilitates
 * the list display to interface with its display items bundled into the
 * display.</p>
 */
public interface ListItemInterface extends ItemInterface {
    public void draw();

    public DrawInformation draw(int position);

    public DrawInformation draw(int position, DrawInformation row);

    /**
     * Position and length are stored before drawing at the location; returns the drawn geometry.
     */
    public DrawInformation draw(int position, int length, DrawInformation location);

    public DrawInformation draw(DrawInformation row);

    /**
     * Focus calls tell the owning component through select.
     */
    public void processLoseFocus();

    public void processGainFocus();

    public DrawInformation processGainFocus(int position, DrawInformation row);

    public DrawInformation processGainFocus(int position, int length, DrawInformation location);

    /**
     * In ListItemDisplay this takes focus without an immediate redraw, moves to the location, then
     * draws once.
     */
    public DrawInformation processGainFocus(DrawInformation location);

    public void hide();

    public void show();

    public void activate();

    public DrawInformation getDrawCompleteInformation(DrawInformation hint);

    public String getName();

    public boolean contains(Object displayItem);

    public Feature getFeature();

    public void stopIconAnimationRender();

    public void startIconAnimationRender();

    /**
     * ListItemDisplay always answers false.
     */
    public boolean isDisposed();
}
