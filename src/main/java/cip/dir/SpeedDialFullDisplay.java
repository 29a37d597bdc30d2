package cip.dir;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.go4.MenuFullDisplay;

/**
 * This class overrides title drawing functionality
 */
public class SpeedDialFullDisplay extends MenuFullDisplay {
	/**
	 * Constructor
	 * 
	 * @param dif
	 *            the draw factory interface.
	 * @param context
	 *            the feature
	 */
	public SpeedDialFullDisplay(final DrawFactoryIF dif, final Feature context) {
		super(dif, context);
	}
	/**
     * @overide cip.comp.FullDisplay.drawTitle()
     */
	protected void drawTitle() {
		if (showTitle()) {
			boolean rtl = reverseUI;
			title.get();
			// wrap the title in a right-to-left embedding for rtl
			String newTitle;
			if(rtl){
				// The colon sits inside the embedding, so it stays at the end of the title in
				// right-to-left text.
				newTitle = "\u202b"+this.getTitle()+":"+"\u202c";
			}else{
				newTitle =this.getTitle()+":";
			}
			titleWidget.setText(newTitle);

			titleWidget.show();
			titleWidget.render();
		}
	}

}
