/*
 * Full display for call-history pages. After the inherited left or right handling, the forward key
 * is passed to the view's model as a nav-key action; that is right normally and left when the
 * interface is reversed. On hide, models containing "8821" have their status text cleared.
 */
package cip.callhist;

import cip.g3.r2d.Skin;
import cip.props.Property;
import cip.props.StringProperty;
import cip.srch.SearchFullDisplay;
import cip.sys.SystemManager;

public class CallHistoryFullDisplay extends SearchFullDisplay {
	Property theProperty = SystemManager.getPropertyManager()
			.getProperty("device.settings.modelnumber");

	String modelNumber = ((StringProperty) theProperty).getValue();

	public CallHistoryFullDisplay(String text) {
		super(text);
	}

	protected void right() {
		super.right();
		if(!Skin.isUserInterfaceReversed()) {
			getView().getModel().handleNavKeyAction(null);
		}
	}
    protected void left() {
    	super.left();
    	if(Skin.isUserInterfaceReversed()) {
			getView().getModel().handleNavKeyAction(null); 
		}
    }
    
 	public void hide() {
		// On models not containing "8821", the status text is left as it is.
		if (null != modelNumber && modelNumber.indexOf("8821") >= 0) {
			// The status is first set to a non-empty value and then emptied, so it ends cleared.
			setStatusText("null");
			setStatusText("");
		}
		super.hide();
	}
	
	
}
