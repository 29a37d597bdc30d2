/*
 * Component feature with three lock states, each created once as a static State. InputFullDisplay
 * compares a feature's int state with SECURED_STATE's id to decide whether to show its lock icon.
 * The three constructors only hand their arguments to the matching ComponentFeature constructors.
 */
package cip.go4;

import cip.app.State;
import cip.comp.ComponentFeature;

public final class LockFeature
				extends
				ComponentFeature
{
	// State Machine defs
	public static final State SECURED_STATE = State.createState();
	public static final State UNSECURED_STATE = State.createState();
	public static final State AUTHENTICATED_STATE = State.createState();

				public LockFeature(String label, boolean enabled, int state, Object data)
				{
				    super(label, enabled, state, data);
				}

				public LockFeature(String label, boolean enabled, int state, Object data, int stateCodes)
				{
				    super(label, enabled, state, data, stateCodes);
				}

				public LockFeature(String label, boolean enabled, int state, Object data, int optionCodes, int stateCodes)
				{
				    super(label, enabled, state, data, optionCodes, stateCodes);
				}

}
