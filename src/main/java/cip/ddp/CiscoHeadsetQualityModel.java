/*
 * Wideband audio page with one toggle row; the fourth soft key flips the wideband property and
 * refreshes the row and the key label. property is only read in initialize, so getKeyLabel,
 * getToggleValue and getFeatures depend on initialize having run first.
 */
package cip.ddp;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.mmgr.WidebandHeadsetProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class CiscoHeadsetQualityModel extends CiscoHeadsetConfigModel {    
 	WidebandHeadsetProperty property;
 	/**
 	 * Separate from the parent's private array of the same name.
 	 */
 	private Feature[] myFeatureSet = new Feature[4];
 	
    public CiscoHeadsetQualityModel() { 
    	
		super("WiredHeadsetQuality");		
	}
			
	private String getKeyLabel() {
		String onOff;
	    // The key shows phrase 1304 while wideband is on and phrase 1303 while it is off.
	    if (property.getValue()) {
	    	onOff = PhraseTags.getPhraseText(1304);
	    } else {
			onOff = PhraseTags.getPhraseText(1303);
	    }
	    
	    return onOff;
	}
	
	private String getToggleValue() {
		String onOff;
	    if (property.getValue()) {
	    	// Text used as the row value: "true" or "false".
	    	onOff = "true";
	    } else {
			onOff = "false";
	    }
	    
	    return onOff;	
	}

	protected Feature[] getFeatures()
    {
        myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);        
        
        myFeatureSet[1] = Features.createApplicationFeature(Features.UNDEFINED);
        
        myFeatureSet[2] = Features.createApplicationFeature(Features.UNDEFINED);
        
        // The OFF feature is the toggle key in both states; only its label changes.
        myFeatureSet[3] = Features.createApplicationFeature(Features.OFF);
        myFeatureSet[3].setLabel(getKeyLabel());
        
        return myFeatureSet;
    }

    protected void initialize()
	{ 
        int counter = 0;
        HeadsetUtils.debug(getClass().getName(), "initialize", "CiscoHeadsetQualityModel init");
        setTitle(PhraseTags.getPhraseText(5334));
        
        property = (WidebandHeadsetProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.widebandheadset");
        List itemList = new DoublyLinkedList();
       
        itemList.add(new ListItemModel(3, "Wideband",
                counter++, PhraseTags.getPhraseText(5346), "", property, true, false));
        setMenuItems(itemList.toArray());

        setDynamicFeatures(getFeatures());
    }
    
    protected void featureInvoked(Feature theFeature, int theEvent) {
		Object data = theFeature.getData();
		if (data.equals(Features.BACK)|| data.equals(Features.EXIT)) {
			removeMe();
		} else if (data.equals(Features.OFF)) {
		    performDefaultAction();	       
		}
		
    }
       
    public void performDefaultAction()
    {
	    // Flips the stored value, e.g. true becomes false.
	    boolean newValue = !property.getValue();
 	    
		property.setValue(newValue);
		        		        		    
		ListItemModel curEntry = (ListItemModel)getSelectedEntry();
		// With no selected row the property still flips, but the row text and key label are not
		// refreshed.
		if (curEntry != null)
		{				
			curEntry.setLabelValue(getToggleValue());   
			updateListItem(getSelectedIndex());
			// Rebuilding the features picks up the new on/off key label.
			setDynamicFeatures(getFeatures());
		}
    }
            
}
