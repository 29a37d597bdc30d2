package cip.go4;

import cip.app.State;
import cip.comp.ComponentFeature;

/**
 * InputFullDisplay compares a feature's state to SECURED_STATE's id to decide whether to draw the
 * lock icon.
 */
public final class LockFeature
				extends
				ComponentFeature
{
	// State Machine defs
	public static final State SECURED_STATE = State.createState();
	public static final State UNSECURED_STATE = State.createState();
	public static final State AUTHENTICATED_STATE = State.createState();

				public LockFeature(String name, boolean introduction, int fmc, Object object)
				{
				    super(name, introduction, fmc, object);
				}

				public LockFeature(String name, boolean introduction, int fmc, Object object, int softkeyId1)
				{
				    super(name, introduction, fmc, object, softkeyId1);
				}

				public LockFeature(String name, boolean introduction, int fmc, Object object, int padding1, int softkeyId1)
				{
				    super(name, introduction, fmc, object, padding1, softkeyId1);
				}

}
