package cip.g3.r2d;

import cip.comp.Widget2DisplayIF;

/**
 * TouchWidget2DisplayIF and TouchWidget work together to pass touch
 * messages from the TouchWidget on to its parent display.
 *
 */
public interface TouchWidget2DisplayIF extends Widget2DisplayIF
{
	/**
	 * Handles a down action at the given location.
	 */
	public void down(Point point);
	
	/**
	 * Handles an up action at the given location.
	 */
	public void up(Point point);
	
	/**
	 * Handles a move action to the given location.
	 */
	public void moved(Point point);
	
	/**
	 * Handles the release of the selector.
	 */
	public void released();

}
