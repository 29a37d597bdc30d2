/*
 * Shows one menu row for each image the upgrade service reports with a parsed state above zero.
 * While the model is active, it refreshes those rows' states every 2000 ms. The constructor builds
 * the rows and records each row's name in rowNames in the same order, so a name's position in
 * rowNames is its row index. A timer listener is subscribed on activation and dropped on
 * deactivation, and it drives the refresh. BACK removes the model, and every other feature is
 * deferred.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeService;
import cip.sys.ImageFileStatusIF;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.Iterator;

import java.util.ArrayList;
import java.util.List;

public class SeamlessUpgradeModel  extends MenuModel{

	  private ITimerListener.Proxy timeproxy;
	  private Timer theTimer;
	  private ITimerListener.Dispatcher theTimerDispatcher;
	  private final List rowNames = new ArrayList();
	   public SeamlessUpgradeModel(String name, MenuItems newMenu, String newTitle, ItemComponentInterface iii, Feature feature) {
		   super(name, newMenu, newTitle, iii, feature, 1015, 1016);
                   // This replaces the menu handed to the constructor before any rows are added.
                   theMenu = new MenuItems("reset settings");  
                   startreordeMenu();
		
		    // The listener refreshes only while the timer reports it is running; a cancel
		    // notification does nothing.
		    ITimerListener timerlistener = new ITimerListener()
		     {
   
				public void timerFired(cip.sys.Timer timerfired) {
				      if (theTimer.getIsRunning()) {
					          reorderMenu();
					         
				      }
					
				}

				public void timerCanceled(cip.sys.Timer timercanceled) {
					

				}
		     };

		    // The dispatcher is created once here and reused by every subscription made in
		    // activated.
		    theTimerDispatcher = new  ITimerListener.Dispatcher(timerlistener);

		}
   
        
        private void startreordeMenu(){
            MenuItem g = null;
           
            String str_list[] = null;
            
              IUpgradeService pmService = (IUpgradeService) SystemManager.getService(IUpgradeService.class)
                      .getInterface(IUpgradeService.class);
              List pMStatus = 
              pmService.getStatus();
              for(int i=0; i<pMStatus.size(); i++) {
                  String obj = ((ImageFileStatusIF)pMStatus.get(i)).toString();
                 
                     // The name runs from two characters after the first '(' up to the first ')';
                     // for the text "x( ab)" that gives "ab".
                     String objName = obj.substring(obj.indexOf("(") + 2, obj.indexOf(")"));
                     // The state is the text from just after "State: " to one character before
                     // "Erate:", parsed as an int. For example, "State: 3 Erate:" yields 3. A
                     // missing marker or non-numeric text throws.
                     int objState = Integer.parseInt(obj.substring(obj.indexOf("State: ") + 7, obj.indexOf("Erate:")-1));
                     if(objState > 0 && objName != null){
                     g = new MenuItem(objState,objName, "", cip.setg.SeamlessUpgradeItem.class, "", DrawInfo.drawInfo, 1096);
                     theMenu.itemMenuList.add(g);
                     // rowNames is appended in step with the menu list, so the index lookups in
                     // reorderMenu match menu rows.
                     rowNames.add(objName);
                     }
              }
             
        }
        
        private void  reorderMenu() {
            
              IUpgradeService pmService = (IUpgradeService) SystemManager.getService(IUpgradeService.class)
                      .getInterface(IUpgradeService.class);
              List pMStatus = 
              pmService.getStatus();
              // Each status is matched to its menu row by the name the row was built with.
              MenuItem g[] = new MenuItem[pMStatus.size()];
              
              for(int i=0; i<pMStatus.size(); i++){
                  String obj = ((ImageFileStatusIF)pMStatus.get(i)).toString();
                  int objState = Integer.parseInt(obj.substring(obj.indexOf("State: ") + 7, obj.indexOf("Erate:")-1));
                  String objName = obj.substring(obj.indexOf("(") + 2, obj.indexOf(")"));
                  // A status whose name was never given a row, or whose state is zero or below,
                  // leaves the menu unchanged; images that appear after construction get no row.
                  int row = rowNames.indexOf(objName);
                  if(objState > 0 && row >= 0){
                      // The array only collects the rows touched in this pass; the update itself
                      // goes through setState on the row already in the menu.
                      g[i]=(MenuItem)theMenu.itemMenuList.get(row);
                      g[i].setState(objState);
                  }
                 
              }
        }
        
        public void childRemoved (int num, Object childData, Object data) {

    	}
        

        protected void initialize() {
            
	       setStatus(createStatus(statusText));

        }

        protected void dispose() {

            Iterator i = theMenu.itemMenuList.listIterator();

            while (i.hasNext()) {
			  ((MenuItem)i.next()).dispose();
            }

	        theMenu.itemMenuList.clear();
	        // rowNames is cleared together with the menu so the two stay aligned.
	        rowNames.clear();
       }
        
        protected void featureInvoked(Feature feature, int eventType) {
            if (feature.getData().equals(Features.BACK)) {
                removeMe();
            }
            else {
                // All features other than BACK are deferred instead of handled here.
                deferFeature(feature, eventType);
            }
        }
        
        protected void activated(int k) {
            // Subscribes when no proxy is held. A new subscription needs a new timer.
            if(timeproxy == null) {
              timeproxy = 
                      (ITimerListener.Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY,
                                                     theTimerDispatcher);
              theTimer = null;
            }
          
            if (theTimer == null) {
              // An activation with a new subscription creates the 2000 ms timer. Otherwise only
              // its interval is reset.
              theTimer = new Timer(timeproxy, 2000,
                                           "SeamlessUpgradeDetailsModel");
            } else {
             theTimer.setInterval(2000);
            }


            // The superclass activation runs only after the timer is in place.
            super.activated(k);
          }

          protected void deactivated() {
            if (timeproxy != null) {
              // Clearing the proxy makes the next activation subscribe again and create a fresh
              // timer.
              getApplicationProxy().unsubscribe(timeproxy);
              timeproxy = null;
            }
            
            // This requires a prior activated call, which is what creates theTimer.
            theTimer.cancel();
            super.deactivated();
          }

          public void pauseMe() {
            // Cancelling stops the periodic refresh until resumeMe or the next activation restarts
            // it.
            theTimer.cancel();
          }

          public void resumeMe() {
            // resumeMe reuses the current proxy. It creates a timer only when none exists, and
            // otherwise resets the interval to 2000 ms.
            if (theTimer == null) {
              theTimer = new Timer(timeproxy, 2000,
                                   "NetworkStatsModel");
            }
            else {
              theTimer.setInterval(2000);
            }
          }
          
        protected Feature[] getFeatures() {
            Feature[] features = new Feature[1];
            
            // The single BACK feature uses exitHelpId and soft-key type 1, and is enabled
            // explicitly below.
            features[0] = Features.createApplicationFeature(Features.BACK,exitHelpId).setSKType(1);
            features[0].setEnabled(true);
            return features;
            }
}
