/*
 * Text display for the FIPS status screen. Its body is always one fixed localized phrase, wrapped
 * to the width of the text area, and the data passed in is ignored.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.Skin;
import cip.go4.TextFullDisplay;
import cip.l10n.PhraseTags;

public class FIPSStatusFullDisplay extends TextFullDisplay {

	/**
	 * @param theFactory display factory
	 * @param theFeature feature
	 * 
	 */
	public FIPSStatusFullDisplay(final DrawFactoryIF theFactory, 
									final Feature theFeature) {
		super(theFactory, theFeature);
	}

	public void setTitle(final String theTitle) {
		title.set(theTitle);
		// The title field is stored first in every case, but the widget is updated and redrawn
		// only when the new title is non-null and differs from what is shown.
		if(!(theTitle != null && !theTitle.equals(titleWidget.getText()))) {
			return;
		}

		titleWidget.setText(theTitle);
		titleWidget.setVerticalAlignment(2);
		titleWidget.setHorizontalAlignment(2);
		draw();
	}

	/** @inheritDoc */
	protected void setFullData(final Object theData) {
		text = PhraseTags.getPhraseText(1441);
		createItems(Skin.FONT_TEXT.textParse(text, Skin.RECT_MODE_TEXT.getWidth()));
	}
}
