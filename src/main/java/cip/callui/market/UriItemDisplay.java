/*
 * Item display that adds nothing to MyItemDisplay: drawing, placement, initialization and disposal
 * all go straight to the superclass, and the class cannot be extended.
 */
package cip.callui.market;

import cip.app.Feature;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.Skin;
import cip.g3.r2d.WidgetWindow;

public final class UriItemDisplay extends MyItemDisplay {

	WidgetWindow rootWindow;
	BackgroundIF background = Skin.SURFACE_DESKTOP;
	
    public UriItemDisplay(Feature feature, int level){
        super(feature, level);
    }

    protected void onDraw() {
		super.onDraw();
	}
    
    protected void onSetLocation() {
		// Call super
		super.onSetLocation();
	}

    protected final void itemInitialize() {
    	super.itemInitialize();
    }
    
    protected final void itemDispose() {
    	super.itemDispose();
    }
}
