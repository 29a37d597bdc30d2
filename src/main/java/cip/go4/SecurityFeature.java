package cip.go4;

import cip.app.State;

/**
 * SECURITY_STATE marks phone information items whose value concerns security; their displays
 * show them in that state.
 */
public final class SecurityFeature
{
	public static final State SECURITY_STATE = State.createState();

	private SecurityFeature()
	{
	}
}
