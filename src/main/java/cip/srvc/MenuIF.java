/*
 * Declares what a menu-backed XSI response supports: activating and selecting items by index,
 * soft-key handling, disposal, and a link back to a MenuResponse.
 */
package cip.srvc;

import cip.app.Feature;
import cip.comp.ListItemModel;

interface MenuIF {
	
		void activate(int index);
	
		ListItemModel getActivatedItem();
	
		void childRemoved(String childName);
	
		void initialize();
	
		void dispose();
	
		boolean menuFeatureInvoked(Feature feature, int featureIndex);
		
		void onItemSelected(Object item);
		
		void setMenuReference(MenuResponse menuResponse);

        boolean isDialableItemSelected(int selectedIndex);


}
