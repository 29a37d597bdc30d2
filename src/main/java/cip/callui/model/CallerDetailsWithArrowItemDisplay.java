/*
 * Extends ExtMenuItemDisplay, putting each new entry into state 0 and answering false to
 * showItemNumber.
 */
package cip.callui.model;

import cip.app.Feature;
import cip.comp.ItemDrawFactoryIF;
import cip.go4.ExtMenuItemDisplay;

public class CallerDetailsWithArrowItemDisplay extends ExtMenuItemDisplay {

	public CallerDetailsWithArrowItemDisplay(String name,ItemDrawFactoryIF itemDrawFactory,Feature feature){

		super(name,itemDrawFactory,feature);
		setState(0);
	}
	public boolean showItemNumber(){
		return false;
	}
}
