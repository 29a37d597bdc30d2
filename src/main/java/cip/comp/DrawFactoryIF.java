package cip.comp;

/**
 * A generic DrawFactory interface. This has the FullDrawFactory and ItemDrawFactory, plus
 *  the window size Methods.
 */
public interface DrawFactoryIF 
extends FullDrawFactoryIF, ItemDrawFactoryIF
{
    /**
     * Returns the width of the window.
     *
     * Used to properly size and center the dialog boxes.
     * @return int   the window width.
     */

    public int getWindowWidth();

    /**
     * Returns the height of the window.
     *
     * Used to properly size and center the dialog boxes.
     * @return int   the window height.
     */

    public int getWindowHeight();

    /**
     * returns the Bundle Id.
     *
     * @return int   the bundle Id
     */
    public int getBundleId();

}
