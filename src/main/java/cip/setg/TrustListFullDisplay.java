/*
 * Full-screen trust list display that passes key presses to its base class only on matching device
 * models.
 */
package cip.setg;

import cip.app.KeypadKey;
import cip.comp.SLFullDisplay;
import cip.props.StringProperty;
import cip.sys.SystemManager;

public class TrustListFullDisplay extends SLFullDisplay {
    /**
     * Read once when the display is created, so later changes to the model number property are not
     * seen.
     */
    String modelNumber = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();

	/**
	 * Constructor.
	 */
	public TrustListFullDisplay(String id) {
		super (id);
	}

	/**
	 * Updates the view.
	 */
	protected void setData() {
		update(9);
	}

	// Keys are only handled on 8821 models
	public void processKeyDown(KeypadKey key) {
		if(modelNumber != null && modelNumber.indexOf("8821") >= 0) {
			super.processKeyDown(key);
		}
	}
}
