/*
 * Level adjust page. It holds an integer between 0 and a maximum, shows it as a fraction of that
 * maximum in the reserved field, and writes each change straight back to the property it was built
 * on. Soft keys, or the left and right keys of CiscoHeadsetAdjustFullDisplay, call turnDown and
 * turnUp.
 */
package cip.ddp;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.props.IntegerProperty;

import java.text.DecimalFormat;

public class CiscoHeadsetAdjustModel extends SLComponentModel {

	private Feature[] myFeatureSet = null;
		    
	private String appDisplayName = "";
	private int adjustLevel = 0;	
	private int maxLevel = 0;
	private IntegerProperty property = null;
	
		   		 
    public CiscoHeadsetAdjustModel(String displayName, IntegerProperty property, int maxValue) {
	
		super("WiredHeadsetAdjust");	
		appDisplayName = displayName;
		this.property = property;
		// The level is read once here; later outside changes to the property are not picked up by
		// this page.
		adjustLevel = property.getValue();
		maxLevel = maxValue;
	}

	protected Feature[] getFeatures() {

		// Built once and cached; slots 1 and 2 are relabeled as arrow keys.
		if (myFeatureSet == null) {
            myFeatureSet = new Feature[3];
            myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
			myFeatureSet[1] = Features.createApplicationFeature(Features.DOWN);
						myFeatureSet[1].setLabel("<<"); 		
            myFeatureSet[2] = Features.createApplicationFeature(Features.UP);
						myFeatureSet[2].setLabel(">>");
		}

        return myFeatureSet;
    }
	
	
	protected void initialize() {
			    
		setTitle(appDisplayName);
		setReservedField(getPercentString(), true);
		setDynamicFeatures(getFeatures());
	}
	
	
	protected void featureInvoked(Feature theFeature, int theEvent) {

		Object data  = theFeature.getData();
		
		// Exit and back both leave the page; any other unrecognized feature only logs.
		if (data.equals(Features.EXIT)||data.equals(Features.BACK)) {
		        removeMe();
		} else if (data.equals(Features.DOWN)) {
		        turnDown();
		} else if (data.equals(Features.UP)) {
				turnUp();
		} else{
			HeadsetUtils.debug(getClass().getName(), "featureInvoked", "undefined feature in this page");
		}
	}
	
	
	private void saveSettings() {
		
	     // Runs after every step, so each key press is persisted immediately.
	     HeadsetUtils.installProperty(property, adjustLevel);	     
	}	
    

    protected SLComponentModel createChildModel(ListItemModel theItem) {

		//This page has no children.
        return null;
    }

    
    protected void turnDown() {
		
		HeadsetUtils.debug(getClass().getName(), "turnDown", "adjustLevel="+adjustLevel);
    	
		// Clamped at 0: pressing down at 0 leaves 0 but still redisplays and saves.
		if (adjustLevel >0) {
		    adjustLevel--;
		} else {
			adjustLevel = 0;
		}
				
		setReservedField(getPercentString(), true);	
		saveSettings();
               
    }

          
    protected void turnUp() { 
		
		HeadsetUtils.debug(getClass().getName(), "turnup", "adjustLevel="+adjustLevel);

		// Clamped at maxLevel, e.g. with a maximum of 4 a press at 4 stays at 4.
		if (adjustLevel < maxLevel) {
		    adjustLevel++;
		} else {
			adjustLevel = maxLevel;
		}
		
		setReservedField(getPercentString(), true);	
		saveSettings();
    }
    
    private String getPercentString() {
    	  		
		// Fraction of the maximum with two decimals, e.g. level 2 of 4 gives 0.5, shown as 0.50,
		// and level 4 of 4 gives 1.00.
		String percent = new DecimalFormat("##0.00").format((float)adjustLevel/maxLevel);
		HeadsetUtils.debug(getClass().getName(), "getPercent", "percent="+percent);
		return percent;
    }

}
