package cip.comp;

import cip.app.KeypadKey;

/**
 * The interface from a full container to its display object
 * FullContainer to Display (FC2D)
 * 
 * Actions not related to intrinsic container functionality
 * Actions for item focused response.(primarily from a keyboard
 * 
 */
public interface Full2ListIF
{
    /**
     * These are calls a full container makes on its list display. The trailing comments mark each
     * call as run-related or access.
     */
    public void set(final Object[] batch, boolean retainSelection); // run-related

    public void next(); // run-related

    public void previous(); // run-related

    public void left(); // run-related

    public void right(); // run-related

    public void previousLeft(); // run-related

    public void previousRight(); // run-related

    public void nextLeft(); // run-related

    public void nextRight(); // run-related

    public void top(); // run-related

    public void bottom(); // run-related

    public void navSelect(); // run-related

    /**
     * Three overloads take one old highlight, several old highlights, or one highlight plus a
     * range from firstNew to lastNew.
     */
    public void showElements( DrawInformation highlightOld ); // run-related

    // The following are implemented if the display can interact with visible
    // items directly (mouse)
    public void showElements( DrawInformation[] highlightOld ); // run-related

    public void showElements( DrawInformation highlightOld, int firstNew,
            int lastNew ); // run-related

    public int getSelectedEntry(); // access

    public void setSelectedEntry( String callID, boolean optSendToDisplay ); // access

    public int getFirstDisplayed(); // access

    public int getFirstFullyDisplayed(); // access

    public int getLastDisplayed(); // access

    public Object getItem( int index ); // access

    public boolean isLastDisplayedOffScreen(); // access

    public int getListSize(); // run-related

    public void reset(); // run-related

    public void hide();

    public void show();
    public void processKeyDown( KeypadKey key );
    public void processKeyUp( KeypadKey key );
    public void processKeyRepeat( KeypadKey key );
    /**
     * Two redraw forms: one takes a reason and returns boolean, the other takes nothing and
     * returns nothing.
     */
    public boolean redraw( String reason);
    public void redraw();
    public void initialize();
    public void dispose();

    // touch event interface
    public void processTouchDown(Object pointF);
    /**
     * Touch points are typed as Object, leaving the point type to each implementation.
     * processTouchReleased carries no point.
     */
    public void processTouchUp(Object pointF);
    public void processTouchMove(Object pointF);
    public void processTouchReleased();

    /**
     * @return the items currently displayed
     */
    public ListItemInterface[] getDisplayedItems();

    /**
     * @return the currently selected item
     */
    public ListItemInterface getSelectedItem();
}
