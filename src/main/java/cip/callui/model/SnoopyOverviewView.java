/*
 * An overview view that turns the up and down navigation keys into URI launches and gives both
 * keys the same help entry.
 */
package cip.callui.model;

import cip.app.NavigationKey;
import cip.callui.market.LineKeyManager;
import cip.callui.market.OverviewView;
import cip.comp.Component2ControlIF;
import cip.push.UriRegistry;

public final class SnoopyOverviewView extends OverviewView {
	public SnoopyOverviewView(final Component2ControlIF c2cIF, final LineKeyManager lineKeyManager) {
		super(c2cIF, lineKeyManager);
	}

	/** 
 	* Other warp action.
 	* @param aNavigationKey NavigationKey 
 	*/
   protected void onNavigationKey(NavigationKey aNavigationKey) {
	   	// Up opens placed-call history and down opens speed dial through the URI registry; any
	   	// other navigation key does nothing here.
	   	if(aNavigationKey == NavigationKey.UP) {
	   		UriRegistry.executeUri("Key:CallHistory?placed");
	   	} else if(aNavigationKey == NavigationKey.DOWN) {
	   		UriRegistry.executeUri("Internal:SpeedDial");
	   	}
   }
   
	/**
	* To set Help Feature Ids for Up and Down Navigation Keys.
	*/
   protected void setNavigationHelpIds() {
	   // Both navigation features get the same help index.
	   getApplicationProxy().getNavigationFeature(NavigationKey.UP).setHelpIndex(8087);
	   getApplicationProxy().getNavigationFeature(NavigationKey.DOWN).setHelpIndex(8087);
   }
}
