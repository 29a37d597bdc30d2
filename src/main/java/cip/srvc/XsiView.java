/*
 * A menu view that forwards URI firings, up/down moves and one view signal to the model as numeric
 * events, with all other keys and opening left to MenuView.
 */
package cip.srvc;

import cip.app.NavigationKey;
import cip.comp.Component2ControlIF;
import cip.go4.MenuView;
import cip.push.PendingElement;

public class XsiView extends MenuView {
	public XsiView(Component2ControlIF c) {
		super(c);
	}

	protected void processOpen() {
		super.processOpen();
	}

	public void uriFired(String uri, PendingElement pending) {
		notifyModel(4194304,
				new ServicesHmvcEvents.UriFiredEventData(uri, pending));
	}

	/**
	 * Up and down move the control's position first, then send 4194306 so the model sees the new
	 * position.
	 */
	protected void processNavigationKey(NavigationKey key) {
		if (key == NavigationKey.UP) {
			this.theControl.previous();
			notifyModel(4194306);
		} else if (key == NavigationKey.DOWN) {
			this.theControl.next();
			notifyModel(4194306);
		} else {
			super.processNavigationKey(key);
		}

	}

	// handle view events
	protected void myPerformAction(int signal, Object data1, Object data2) {
		// Only signal 4194305 is forwarded, carrying data2; data1 and all other signals are
		// dropped.
		switch (signal) {
		case 4194305:
			notifyModel(4194305, data2);
			break;
		default:
			break;
		}
	}

}
