/*
 * A plain MenuView; its constructor only passes the control object on to MenuView.
 */
package cip.callui.model;

import cip.comp.Component2ControlIF;
import cip.go4.MenuView;

public class FacCmcView extends MenuView
{
	/**
	 * Constructor FacCmcView
	 *
	 * @param control
	 */
	public FacCmcView (final Component2ControlIF control)
	{
		super(control);
	}
}
