package cip.go4;

import cip.app.State;
import cip.comp.ComponentFeature;

/**
 * A feature that dials. Its items and softkeys are in DIAL_STATE, whose icon shows that selecting
 * them places a call.
 */
public abstract class DialableFeature
				extends
				ComponentFeature
{
	public static final State DIAL_STATE = State.createState();

	protected DialableFeature(String name, boolean enabled, Object data)
	{
	    super(name, enabled, DIAL_STATE.getId(), data);
	}
}
