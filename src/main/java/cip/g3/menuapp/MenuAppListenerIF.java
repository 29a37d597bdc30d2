/*
 * Receives notice of an application's new active state and whether it was activated.
 */
package cip.g3.menuapp;

public interface MenuAppListenerIF 
{
	public void applicationActiveStateChanged(int newState, boolean activated);


}
