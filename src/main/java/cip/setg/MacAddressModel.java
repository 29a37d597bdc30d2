/*
 * Shows a MAC address item with a single Exit softkey, formatting the stored hex string with
 * colons unless a provisional value is pending.
 */
package cip.setg;

import cip.app.Feature;
import cip.go4.Features;

public class MacAddressModel extends ItemModel {
    MacAddressModel(String title,
		    String status, 
		    String prop,
		    String url,			
		    Feature f,
		    boolean row) {
	super(title, status, prop, url, f, row);
    }
    public String getValue() {
 	String mac_str;
	if (getItemProperty() != null) {
	    if (!getItemProperty().getProvisionalIF().hasProvisionalValue()) {
		String temp = getItemProperty().toString();
		StringBuffer tempbuffer = new StringBuffer(temp);
		// insert a colon after every byte pair
		for(int count=1; count < temp.length()/2 ; count++) {
		    // Each insertion shifts later text one place right, hence the extra count-1: for
		    // "001122334455" colons go in at 2, 5, 8, 11 and 14, giving "00:11:22:33:44:55";
		    // strings shorter than four characters get none.
		    tempbuffer.insert(2*count + (count-1), ':');
		}
		mac_str = tempbuffer.toString();
	    } else {
		mac_str = getItemProperty().getProvisionalIF().getProvisionalValue().toString();
	    }
	} else {
	    mac_str = (String)getFeature().getData();
	}
	return mac_str;			
    }   
    
    protected void setMinFeatures () {
	Feature f[] = new Feature [1];
	f[0] = Features.createApplicationFeature(Features.EXIT, 
						 1016);
	f[0].setEnabled(true);
	setDynamicFeatures(f);
    }
}
