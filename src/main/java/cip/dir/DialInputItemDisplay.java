/*
 * An input row whose character limit follows the input mode. Numeric modes keep the limit given at
 * construction, and other modes allow up to the URL limit.
 */
package cip.dir;

import cip.app.Feature;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextPositionRef;
import cip.go4.InputItemDisplay;
import cip.util.StringEnum;

public class DialInputItemDisplay extends InputItemDisplay {
	/**
	 * Kept because setMaxCharacters overwrites the active limit, and setMode needs this value to
	 * return to numeric entry.
	 */
	private int defaultMaxCharacters;
	public DialInputItemDisplay(String itemName, String displayName, ItemDrawFactoryIF idfif, 
								Feature feature, String queryString,
								StringEnum inputMode, String defaultValue,
								boolean isPassword, int maxInputData) {
		super(itemName, displayName, idfif, feature,
			queryString,
			inputMode,defaultValue,
			isPassword,
			maxInputData);
		defaultMaxCharacters = maxInputData;
	}
	public void invoke() {
		theComponent.activate();
	}
	public boolean useAlpha() {
		return !(inputModeProperty.isNumeric());
	}
	public void setMode() {
		super.setMode();
		if (useAlpha()) {
			// Non-numeric input, for example a URI, gets the larger URL character limit.
			setMaxCharacters(TextPositionRef.MAX_CHARACTERS_URL);
		} else {
			setMaxCharacters(defaultMaxCharacters);
		}
	}

	/**
	 * Mirrors within the line window width less 11, using 11 as the offset.
	 */
	protected Rect mirrorRect(Rect rect) {
		int w = Skin.RECT_LINE_WINDOW.getWidth() - 11;
		int x = Skin.mirrorX(rect.getX(),rect.getWidth(),w,11);
		return new Rect(x,rect.getY(),rect.getWidth(),rect.getHeight());
	} 

}
