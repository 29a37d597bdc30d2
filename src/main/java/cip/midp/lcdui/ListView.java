/*
 * Menu view for lists that turns navigation key events into controller moves. Only event types 4
 * and 8 are acted on. Each of the nine handled keys calls one controller method, and any other key
 * does nothing.
 */
package cip.midp.lcdui;

import cip.app.Feature;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.comp.Component2ControlIF;
import cip.go4.MenuView;

public class ListView extends MenuView {

	public ListView(Component2ControlIF view) {
		super(view);
	}

	/**
	 * Nothing needs releasing when the view is disposed.
	 */
	protected void onDispose() {}
    
    protected void invokeNavigationFeature(Feature nav, int eventType){
        if((eventType == 4) 
                || (eventType == 8)) {
            NavigationKey navKey = ((NavigationFeature) nav).getKey();
			if (navKey == NavigationKey.UP){
				theControl.previous();
			} else if (navKey == NavigationKey.DOWN) {
				theControl.next();
			} else if (navKey == NavigationKey.RIGHT) {
				theControl.right();
			} else if (navKey == NavigationKey.LEFT) {
				theControl.left();
			} else if (navKey == NavigationKey.UP_LEFT) {
				theControl.previousLeft();
			} else if (navKey == NavigationKey.UP_RIGHT) {
				theControl.previousRight();
			} else if (navKey == NavigationKey.DOWN_LEFT) {
				theControl.nextLeft();
			} else if (navKey == NavigationKey.DOWN_RIGHT) {
				theControl.nextRight();
			} else if (navKey == NavigationKey.SELECT) {
				theControl.navSelect();
			} 
        }
    }
}
