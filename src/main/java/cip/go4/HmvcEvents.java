/*
 * Holds one event code constant; the private constructor prevents instances.
 */
package cip.go4;

public class HmvcEvents
{
	private HmvcEvents() { }
	
	public static final int OPEN_SELECTED_CHILD = 5242881;
}
