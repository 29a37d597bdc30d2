package cip.callui.market;

import cip.app.Feature;
import cip.callagent.SpeedDialFeature;
import cip.g3.r2d.Skin;

/**
* Speeds uses a dynamic list 
*/ 
public class SpeedItemDisplay extends DynamicFeatureItemDisplay {

	/**
	 * Creates a speeds display
	 * 
	 * @param feature The base feature the list is created from
	 * @param level the item's position
	 */
	public SpeedItemDisplay(Feature feature, int level) {
		super(feature, level);
	}

    protected void onDraw() {
        super.onDraw();
    }
           
    protected void onFeatureChanged(Feature feature){
    	// An empty label falls back to the destination address. The cast requires the feature to
    	// be a SpeedDialFeature.
    	if(feature.getLabel().equals("")){
    	    SpeedDialFeature mySDFeature = (SpeedDialFeature)feature;
    		setLabel(mySDFeature.getDestinationAddress());
    	}
   	}
    
	protected void setIcon(){
		feature_IconAGW.setAG(Skin.AG_PLK_GENERIC.copy());		
	}

    protected void controlLed() {   
    }
    
    protected void itemInitialize() {
    	super.itemInitialize();
    }

	/**
	 * Invoked with this item's list order number.
	 * Calls the owner feature's invoke(order) function.
	 * 
	 * @param order the list order number of this item.
	 */	
	public void invoke(int order) {
        // With no feature attached, invoking the item does nothing.
        if (feature != null) {
		    feature.invoke(order);
        }
	}

}
