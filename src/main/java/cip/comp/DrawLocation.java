package cip.comp;

/**
 *  Represents and absractized form of a position to draw the list.  This is an interface to be
 *  implemented to allow different types of drawing known to the DrawFactory.
 */
public interface DrawLocation extends Cloneable
{

    /**
     * Method (required by Cloneable) to return a deep copy of this DrawLocation
     * which is to be used at a later time by the ListContainer as a basis for drawing the
     * locations of the different items in the window.
     */
    public Object clone() ;
    
}
