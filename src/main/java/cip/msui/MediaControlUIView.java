/*
 * Task container view that passes its control to the base class; its initialize and dispose hooks
 * do nothing.
 */
package cip.msui;

import cip.comp.Component2ControlIF;
import cip.comp.TaskContainerView;

public class MediaControlUIView extends TaskContainerView {

	public MediaControlUIView(Component2ControlIF control) {
		super( control );
	}

	protected void onInitialize() { }
	protected void onDispose() { }

}
