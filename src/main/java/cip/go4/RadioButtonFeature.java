/*
 * Radio-button component feature that adds no behavior and passes every constructor argument
 * straight to ComponentFeature. The two shared State constants come from separate
 * State.createState calls and let callers mark entries as selected or unselected.
 */
package cip.go4;

import cip.app.State;
import cip.comp.ComponentFeature;

public final class RadioButtonFeature extends ComponentFeature
{
  public static final State SELECTED_STATE = State.createState();

  public static final State UNSELECTED_STATE = State.createState();

  public RadioButtonFeature(String label, boolean enabled, int state, Object data)
  {
    super(label, enabled, state, data);
  }

  public RadioButtonFeature(String label, boolean enabled, int state,
	                           Object data, int stateCodes)
  {
	super(label, enabled, state, data, stateCodes);
  }

  public RadioButtonFeature(String label, boolean enabled, int state,
		  					   Object data, int optionCodes, int stateCodes)
  {
	super(label, enabled, state, data, optionCodes, stateCodes);
  }

}
