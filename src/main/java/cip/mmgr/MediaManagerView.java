/*
 * Task container view for the media manager whose initialize and dispose hooks do nothing.
 */
package cip.mmgr;

import cip.comp.Component2ControlIF;
import cip.comp.TaskContainerView;

public class MediaManagerView extends TaskContainerView {

	public MediaManagerView(Component2ControlIF ccif) {
		super(ccif);

	}

	protected void onInitialize() {

	}

	protected void onDispose() {

	}

}
