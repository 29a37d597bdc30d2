package cip.go4;

import cip.app.State;
import cip.comp.ComponentFeature;

/**
 * Adds only the two shared states; every constructor passes its arguments straight to
 * ComponentFeature.
 */
public final class RadioButtonFeature extends ComponentFeature
{
  /**
   * Static, so every radio button feature shares these two state objects.
   */
  public static final State SELECTED_STATE = State.createState();

  public static final State UNSELECTED_STATE = State.createState();

  public RadioButtonFeature(String title, boolean supported, int max, Object lineInstance)
  {
    super(title, supported, max, lineInstance);
  }

  public RadioButtonFeature(String title, boolean supported, int max,
	                           Object lineInstance, int numberAccessRings)
  {
	super(title, supported, max, lineInstance, numberAccessRings);
  }

  public RadioButtonFeature(String title, boolean supported, int max,
		  					   Object lineInstance, int numberAccessRings, int lineNbr)
  {
	super(title, supported, max, lineInstance, numberAccessRings, lineNbr);
  }

}
