/*
 * Settings item view that turns off dispose-all at construction and adds no initialize or dispose
 * work.
 */
package cip.setg;

import cip.comp.Component2ControlIF;
import cip.comp.ComponentView;

public class ItemView extends ComponentView
{
	public ItemView(Component2ControlIF control)
	{
		super(control);
		setDisposeAll(false);
	}

	protected void onInitialize()
	{
	}
	protected void onDispose()
	{
	}

}
